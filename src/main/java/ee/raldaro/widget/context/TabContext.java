/*
 * Resolves TabFolders and TabItems by name, and builds each tab's content lazily through the
 * subclass's initContext. Content is built the first time a tab is selected, when changeTab brings
 * it forward, or at once for the first tab of a folder. The constructor creates the main folder.
 * Folders can be nested inside tabs, and each nested folder stores the name of the tab holding it
 * so changeTab can walk upward.
 */
package ee.raldaro.widget.context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Context that is able to resolve tabs and tab folders by name. By default
 * there is one main folder, which is used in {@link #addTabItem(String, String)}.
 */
public abstract class TabContext {
	public static final String	MAIN_FOLDER	= "mainFolder";
	
	protected Map<String, TabFolder> folders 	= new HashMap<String, TabFolder>();
	protected Map<String, TabItem> items 		= new HashMap<String, TabItem>();
	
	/**
	 * Creates the main folder directly in parent.
	 */
	public TabContext(Composite parent) {
		addTabFolder(parent, MAIN_FOLDER);
	}
	
	public void addTabFolder(Composite parent, final String name) {
		final TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
		// Builds the newly selected tab's content on first selection.
		tabFolder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TabItem[] selection = tabFolder.getSelection();
				checkTab(selection[0]);
			}
		});
		tabFolder.setData("name", name);
		folders.put(name, tabFolder);
	}
	
	/**
	 * parent names a tab, not a folder. The new folder is created inside that tab's own folder and
	 * set as the tab's content, so initContext is never called for that tab. The name must exist,
	 * or items.get returns null and a NullPointerException follows.
	 */
	public void addTabFolder(String parent, String name) {
		TabItem tabItem = items.get(parent);
		addTabFolder(tabItem.getParent(), name);
		TabFolder tabFolder = folders.get(name);
		tabFolder.setData("parent", parent);
		tabItem.setControl(tabFolder);
	}
	
	private void checkTab(TabItem tabItem) {
		// Tabs that already have content are left alone. Otherwise the tab's name is found by
		// scanning items, and any failure in initContext is rethrown unchecked.
		if (tabItem.getControl() == null) {
			for (Iterator<Map.Entry<String, TabItem>> iter = items.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<String, TabItem> entry =  iter.next();
				if (entry.getValue().equals(tabItem)) {
					try {
						Control control = initContext(entry.getKey(), tabItem, tabItem.getParent());
						tabItem.setControl(control);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	public void addTabItem(String name, String label) {
		addTabItem(MAIN_FOLDER, name, label);
	}
	
	/**
	 * A name that is already registered is ignored. target may name a folder or a tab; when it
	 * names a tab, the new tab is added beside it in that tab's folder.
	 */
	public void addTabItem(String target, String name, String label) {
		if (!items.containsKey(name)) {
			TabItem parent = items.get(target);
			
			TabItem tabItem = null;
			TabFolder folder = null;
			if (parent == null) {
				folder = folders.get(target);
				tabItem = createTabItem(target, name, folder);
			} else {
				tabItem = createTabItem(target, name, parent.getParent());
			}
			tabItem.setText(label);
			items.put(name, tabItem);
			
			// the first tab of a folder is initialized at once
			if (folder != null && folder.getItemCount() == 1) {
				checkTab(tabItem);
			}
		}
	}

	private TabItem createTabItem(String target, String name, TabFolder parent) {
		TabItem tabItem = new TabItem(parent, SWT.NONE);
		tabItem.setData("name", name);
		tabItem.setData("parent", target);
		return tabItem;
	}
	
	/**
	 * Walks up the chain of nested folders. For tab b in a folder nested in tab a, it builds b,
	 * then recurses for a, which builds and selects a in the main folder. The main folder has no
	 * "parent" data, so items.get(null) returns null and the recursion stops. Then b is selected
	 * in the nested folder. Content is built here directly rather than through the selection
	 * listener.
	 */
	public void changeTab(String name) {
		TabItem tabItem = items.get(name);
		if (tabItem != null) {
			checkTab(tabItem);
			TabFolder parent = tabItem.getParent();
			changeTab((String) parent.getData("parent"));
			parent.setSelection(tabItem);
		}
	}

	/**
	 * Must return the tab's content control; composite is the tab's folder, which SWT requires to
	 * be that control's parent.
	 */
	protected abstract Control initContext(String tabName, TabItem item, Composite composite) throws Exception;

	/**
	 * Applies only to the main folder; nested folders keep their own layout data.
	 */
	public void setLayoutData(GridData gridData) {
		folders.get(MAIN_FOLDER).setLayoutData(gridData);
	};
}
