/*
 * Checks that ShellUtils centres a shell over its parent shell or over the display, and that
 * Buttons and Labels keep the style, bounds and caption they are given.
 */
package ee.raldaro.widget.util;

import static org.junit.Assert.assertEquals;

import ee.raldaro.SwtTest;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class UtilsTest extends SwtTest {

    @Test
    public void moveToCentreCentresOverTheParentOrTheDisplay() {
        Shell dialog = new Shell(shell);
        dialog.setSize(200, 100);
        ShellUtils.moveToCentre(dialog);
        // A 200 by 100 dialog at (300, 250) has its centre at (400, 300), the expected centre of
        // the parent shell.
        assertEquals(new Point(300, 250), dialog.getLocation());

        Shell top = new Shell(display);
        top.setSize(200, 100);
        ShellUtils.moveToCentre(top);
        Rectangle screen = display.getBounds();
        // On a 1920 by 1080 display, for example, this gives (860, 490).
        assertEquals(new Point(screen.width / 2 - 100, screen.height / 2 - 50), top.getLocation());
        dialog.dispose();
        top.dispose();
    }

    @Test
    public void buttonsAndLabelsKeepStyleBoundsAndCaption() {
        Rectangle bounds = new Rectangle(5, 6, 70, 20);
        Button check = Buttons.createButton(shell, SWT.CHECK, bounds, "Active");
        // Masking with SWT.CHECK isolates that bit, because getStyle also reports other bits.
        assertEquals(SWT.CHECK, check.getStyle() & SWT.CHECK);
        assertEquals("Active", check.getText());
        assertEquals(bounds, check.getBounds());
        assertEquals(SWT.PUSH, Buttons.createButton(shell, "Save").getStyle() & SWT.PUSH);

        Label label = Labels.createLabel(shell, SWT.NONE, bounds, "A much longer caption than fits");
        // The long caption does not resize the label; the bounds stay as given.
        assertEquals(bounds, label.getBounds());
        assertEquals("Name", Labels.createLabel(shell, "Name").getText());
    }
}
