/*
 * Builds a menubar, a submenu hung on a menu item and a popup menu through one MenuContext, then
 * fires selection on items to check that each reaches its Handler method, in order. The second
 * test runs calls the context should refuse: names already taken, names never registered, a
 * handler with no matching method, and a menubar menu on a context with no menubar. Each test uses
 * its own child Shell and disposes it at the end.
 */
package ee.raldaro.widget.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import ee.raldaro.SwtTest;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class MenuContextTest extends SwtTest {

    /**
     * Records calls in order, so one string comparison checks both which methods ran and their
     * sequence.
     */
    public static class Handler {
        private final List<String> calls = new ArrayList<String>();

        public void handleOpen() {
            calls.add("open");
        }

        public void handleRecent() {
            calls.add("recent");
        }

        /**
         * Unlike the other two, this method takes a parameter, so the test also covers a handler
         * method with an argument.
         */
        public void handleCopy(Object event) {
            calls.add("copy");
        }
    }

    @Test
    public void itemsOfMenubarSubmenuAndPopupCallTheirHandlerMethods() {
        Shell window = new Shell(shell);
        MenuContext menus = new MenuContext();
        Handler handler = new Handler();
        Menu bar = menus.addMenubar(window);
        assertSame(bar, window.getMenuBar());
        menus.addMenuToMenubar("file", "File");
        menus.addMenuItem("file", "open", "Open", handler);
        // No handler here, because this item carries the submenu added on the next line.
        menus.addMenuItem("file", "history", "History", null);
        Menu submenu = menus.addSubmenu("history", "historyMenu");
        menus.addMenuItem("historyMenu", "recent", "Recent", handler);
        Label label = new Label(window, SWT.NONE);
        Menu popup = menus.addMenu(label, "popup");
        assertSame(popup, label.getMenu());
        menus.addMenuItem("popup", "copy", "Copy", handler);

        assertSame(submenu, menus.getMenuItem("history").getMenu());
        assertEquals("File", window.getMenuBar().getItem(0).getText());
        for (String item : new String[] { "open", "recent", "copy" }) {
            menus.getMenuItem(item).notifyListeners(SWT.Selection, new Event());
        }
        assertEquals("[open, recent, copy]", handler.calls.toString());
        window.dispose();
    }

    @Test
    public void duplicateAndUnknownNamesAreRefused() {
        Shell window = new Shell(shell);
        final MenuContext menus = new MenuContext();
        menus.addMenubar(window);
        menus.addMenuToMenubar("file", "File");
        menus.addMenuItem("file", "open", "Open", null);
        // The save entry is refused because Handler has no method for save; the last entry uses a
        // fresh context that never got a menubar.
        Runnable[] refused = {
            () -> menus.addMenubar(window),
            () -> menus.addMenuToMenubar("file", "File"),
            () -> menus.addMenu(window, "file"),
            () -> menus.addMenuItem("file", "open", "Open", null),
            () -> menus.getMenu("edit"),
            () -> menus.getMenuItem("save"),
            () -> menus.addMenuItem("file", "save", "Save", new Handler()),
            () -> new MenuContext().addMenuToMenubar("file", "File"),
        };
        for (Runnable call : refused) {
            try {
                call.run();
                // fail throws AssertionError, which the RuntimeException catch does not trap, so
                // any call that returns normally fails the test.
                fail();
            } catch (RuntimeException e) {
            }
        }
        window.dispose();
    }
}
