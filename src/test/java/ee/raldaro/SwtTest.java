package ee.raldaro;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * One SWT display for the test run and one shell for a test class, on the test thread.
 */
public abstract class SwtTest {

    protected static Display display;
    protected static Shell shell;

    @BeforeClass
    public static void openShell() {
        display = Display.getDefault();
        shell = new Shell(display);
        shell.setLayout(new GridLayout());
        shell.setBounds(0, 0, 800, 600);
        shell.open();
    }

    @AfterClass
    public static void disposeShell() {
        shell.dispose();
    }

    /** Dispatches the pending events. */
    protected static void flush() {
        while (display.readAndDispatch()) {
        }
    }
}
