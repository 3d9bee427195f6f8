/*
 * Checks that a TabContext subclass builds a tab's content only when the tab is first selected,
 * and that changeTab also selects the tab that holds a nested folder. Tabs sit in named folders:
 * the main folder, and a nested folder placed under the settings tab.
 */
package ee.raldaro.widget.context;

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
import org.eclipse.swt.widgets.TabItem;
import org.junit.Test;

public class TabContextTest extends SwtTest {

    @Test
    public void tabsAreBuiltOnFirstSelectionAndChangeTabSelectsAncestors() {
        final List<String> built = new ArrayList<String>();
        // initContext is overridden only to log tab names, so the list shows when each tab was
        // built and in what order.
        TabContext context = new TabContext(shell) {
            protected Control initContext(String tabName, TabItem item, Composite composite) {
                built.add(tabName);
                return new Label(composite, SWT.NONE);
            }
        };
        context.addTabItem("home", "Home");
        context.addTabItem("settings", "Settings");
        context.addTabItem("home", "help", "Help");
        context.addTabItem("home", "Again");
        context.addTabFolder("settings", "settingsFolder");
        context.addTabItem("settingsFolder", "general", "General");
        context.addTabItem("settingsFolder", "advanced", "Advanced");
        // Only the first tab of each folder is built when it is added; settings, help and advanced
        // are not built yet.
        assertEquals(Arrays.asList("home", "general"), built);
        TabFolder main = context.folders.get(TabContext.MAIN_FOLDER);
        assertEquals(3, main.getItemCount());
        assertEquals("Home", main.getItem(0).getText());

        context.changeTab("advanced");
        assertEquals(Arrays.asList("home", "general", "advanced"), built);
        // Reaching advanced also selected settings in the main folder, yet settings is never added
        // to built.
        assertEquals(context.items.get("settings"), main.getSelection()[0]);
        assertEquals(context.items.get("advanced"), context.folders.get("settingsFolder").getSelection()[0]);

        main.setSelection(2);
        // In SWT, setSelection sends no Selection event, so the event is fired by hand, as a user
        // switching tabs would.
        main.notifyListeners(SWT.Selection, new Event());
        main.setSelection(0);
        main.notifyListeners(SWT.Selection, new Event());
        context.changeTab("help");
        // After the tab switches and changeTab, help appears exactly once, so a tab is not built
        // twice.
        assertEquals(Arrays.asList("home", "general", "advanced", "help"), built);
    }
}
