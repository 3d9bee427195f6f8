/*
 * Checks that TabWidget builds a tab's contents lazily. initContext runs for a tab only the first
 * time it is shown, whether the user selects it or changeTab names it, and changeTab adds a tab it
 * does not have yet.
 */
package ee.raldaro.control;

import static org.junit.Assert.assertEquals;

import ee.raldaro.SwtTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.junit.Test;

public class TabWidgetTest extends SwtTest {

    private final List<String> built = new ArrayList<String>();

    /**
     * The anonymous subclass logs each tab name it builds and puts a label with that name into the
     * tab's composite, so the log and the labels show when and where each tab was built.
     */
    private final TabWidget tabs = new TabWidget(shell) {
        protected void initContext(String tab, Control composite) {
            built.add(tab);
            new Label((Composite) composite, SWT.NONE).setText(tab);
        }
    };

    /**
     * Sets the selection and then fires Selection by hand, since setSelection alone raises no
     * event.
     */
    private void userSelects(int index) {
        TabFolder folder = tabs.getTabFolder();
        folder.setSelection(index);
        folder.notifyListeners(SWT.Selection, new Event());
    }

    @Test
    public void eachTabIsBuiltOnceOnItsFirstShowing() {
        tabs.addTabs("One", "Two");
        userSelects(1);
        // Adding the tabs built nothing; only the first showing of Two did.
        assertEquals(Arrays.asList("Two"), built);
        userSelects(0);
        userSelects(1);
        tabs.changeTab("One");
        tabs.changeTab("Three");
        // Showing One again after its first build adds nothing to the log, while changeTab both
        // adds Three and builds it.
        assertEquals(Arrays.asList("Two", "One", "Three"), built);
        TabFolder folder = tabs.getTabFolder();
        assertEquals(3, folder.getItemCount());
        assertEquals("Three", folder.getSelection()[0].getText());
        // Two's composite still holds the label built on its first showing, at index 1.
        assertEquals("Two", ((Label) ((Composite) folder.getItem(1).getControl()).getChildren()[0]).getText());
    }
}
