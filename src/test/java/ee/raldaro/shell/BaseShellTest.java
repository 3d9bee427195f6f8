/*
 * Builds BaseShell subclasses as Spring beans and checks their life cycle. refresh runs init, and
 * start opens the shell and runs it until it is stopped. A failing init shows the stack trace in a
 * modal error shell over the failing shell, and that shell is then disposed.
 */
package ee.raldaro.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ee.raldaro.SwtTest;

import java.util.Locale;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.context.support.StaticMessageSource;

public class BaseShellTest extends SwtTest {

    public static class AppShell extends BaseShell {
        boolean visibleAfterOpen;

        protected void init() throws Exception {
            setText(t("title"));
            menuContext.addMenubar(this);
            menuContext.addMenuToMenubar("file", "File");
        }

        /**
         * Records visibility once the shell is open and schedules stop after 100 ms, so
         * context.start returns without waiting for a user.
         */
        protected void afterOpen() {
            visibleAfterOpen = isVisible();
            display.timerExec(100, this::stop);
        }
    }

    public static class FailingShell extends BaseShell {
        protected void init() throws Exception {
            // Bounds are set before the throw so the error shell has a known parent rectangle to
            // centre over.
            setBounds(100, 50, 600, 400);
            throw new IllegalStateException("init failed");
        }
    }

    private GenericApplicationContext context(Class<? extends BaseShell> type) {
        StaticMessageSource messages = new StaticMessageSource();
        messages.addMessage("title", Locale.getDefault(), "Orders");
        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBean("messageSource", StaticMessageSource.class, () -> messages);
        // Both tests need the open property set to true; the message source supplies the title key
        // that AppShell's init looks up.
        context.registerBean("shell", type, definition -> definition.getPropertyValues().add("open", true));
        return context;
    }

    @Test
    public void springBuildsStartsAndStopsTheShell() {
        GenericApplicationContext context = context(AppShell.class);
        context.refresh();
        AppShell app = context.getBean(AppShell.class);
        assertEquals("Orders", app.getText());
        assertEquals("File", app.getMenuBar().getItem(0).getText());

        context.start();
        // By the time start returns, the shell was visible in afterOpen and is now disposed and no
        // longer running.
        assertTrue(app.visibleAfterOpen);
        assertTrue(app.isDisposed());
        assertFalse(app.isRunning());
        context.close();
    }

    @Test
    public void failureShowsTheStackTraceCentredOverItsParentThenDisposes() {
        final String[] shown = new String[2];
        // The timer is scheduled before refresh because refresh does not return until the error
        // shell is closed; the test expects that shell to be up after 500 ms.
        display.timerExec(500, () -> {
            for (Shell error : display.getShells()) {
                if (error.getParent() instanceof FailingShell) {
                    Rectangle parent = error.getParent().getBounds();
                    Point size = error.getSize();
                    // Expected position: for a parent at 100,50 sized 600x400 and an error shell
                    // of 300x200, x = 100 + 300 - 150 = 250 and y = 50 + 200 - 100 = 150.
                    Point centred = new Point(parent.x + parent.width / 2 - size.x / 2, parent.y + parent.height / 2 - size.y / 2);
                    shown[0] = error.getText() + " " + centred.equals(error.getLocation());
                    shown[1] = ((Text) error.getChildren()[0]).getText();
                    error.close();
                    return;
                }
            }
        });
        GenericApplicationContext context = context(FailingShell.class);
        context.refresh();
        assertEquals("Fatal error - application will close! true", shown[0]);
        assertTrue(shown[1].startsWith("java.lang.IllegalStateException: init failed"));
        assertTrue(context.getBean(FailingShell.class).isDisposed());
        // start and close must still pass on a context whose shell is already disposed.
        context.start();
        context.close();
    }
}
