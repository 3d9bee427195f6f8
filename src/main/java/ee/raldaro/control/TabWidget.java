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
            	
                // Only the first selected item is used; it is built on its first showing.
                TabItem[] s = tf.getSelection();
                initTab(s[0]);
            }
        });
    }

    /**
    * Add tabs with specified names.
    *
    * @param tabs tab names
    */
    public void addTabs(String... tabs) {
        for (String string : tabs) {
            TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
            tabItem.setText(string);
            items.put(string, tabItem);
        }
    }

    public void changeTab(String tab) {
        if (!items.containsKey(tab)) {
            TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
            tabItem.setText(tab);
            items.put(tab, tabItem);
        }
        TabItem tabItem = items.get(tab);
        // Programmatic selection raises no SelectionEvent, so the listener does not run here.
        tabFolder.setSelection(tabItem);
        selectedTab = tabItem;
        initTab(tabItem);
    }

    /**
     * On a tab's first showing, its composite is built once and filled by initContext.
     */
    private void initTab(TabItem tabItem) {
        if (tabItem.getControl() == null) {
            Composite composite = new Composite(tabFolder, SWT.NONE);
            tabItem.setControl(composite);
            initContext(tabItem.getText(), composite);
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
