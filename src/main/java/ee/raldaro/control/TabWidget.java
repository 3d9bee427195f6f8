package ee.raldaro.control;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Widget which provides wrapper around SWT TabFolder.
 * User uses it by adding tabs and changing between those tabs.
 * Control is created lazily - only when a certain tab is loaded for the first time.
 * Users creates the content of a tab by overriding the initContext() method.
 * Tab item is represented by composite.
 *
 */
public abstract class TabWidget {

    protected TabItem selectedTab;

    protected Composite composite;

    protected TabFolder tabFolder;

    private Map<String, TabItem> items = new HashMap<String, TabItem>();

    public TabWidget(Composite composite) {
        this.composite = composite;
        tabFolder = new TabFolder(composite, SWT.NONE);
        tabFolder.setLayout(new FillLayout());

        tabFolder.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
            	TabFolder tf = (TabFolder) e.getSource();
            	
                // Only the first selected item is used. Items made by addTabs have no control, so
                // initContext then receives null.
                TabItem[] s = tf.getSelection();
                // This runs on every user switch, so initContext is called again for tabs already
                // built by changeTab.
                initContext(s[0].getText(), s[0].getControl());
            }
        });
    }

    /**
    * Add tabs with specified names.
    *
    * @param tabs tab names
    */
    public void addTabs(String... tabs) {
        // These items are not recorded in items, so changeTab with the same name adds a separate
        // tab.
        for (String string : tabs) {
            TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
            tabItem.setText(string);
        }
    }

    public void changeTab(String tab) {
        if (items.containsKey(tab)) {
            TabItem tabItem = items.get(tab);
            // Programmatic selection raises no SelectionEvent, so the listener does not run here.
            tabFolder.setSelection(tabItem);
            selectedTab = tabItem;
        } else {
            // On the first request for this name, the composite is built once and filled by
            // initContext.
            Composite composite = new Composite(tabFolder, SWT.NONE);
            TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
            tabItem.setText(tab);
            tabItem.setControl(composite);
            items.put(tab, tabItem);
            tabFolder.setSelection(tabItem);
            selectedTab = tabItem;
            initContext(tab, composite);
            // Lays out the children added by initContext.
            composite.layout();
        }
    }

    /**
     * Template method to set tab contents.
     *
     * @param tab      tab name
     * @param composite parent composite for tab contents
     */
    protected abstract void initContext(String tab, Control composite);

    public TabFolder getTabFolder() {
        return tabFolder;
    }

    public void setTabFolder(TabFolder tabFolder) {
        this.tabFolder = tabFolder;
    }
}
