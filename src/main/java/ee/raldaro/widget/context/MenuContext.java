/*
 * Registers SWT menus and menu items under unique string names, so later calls can reach them by
 * name. Menus and items live in separate maps, so a menu and an item may share a name. Adding a
 * name twice or looking up an unknown one throws RuntimeException. addMenubar must run before
 * addMenuToMenubar or addSubmenu, because both take their shell from the menubar.
 */
package ee.raldaro.widget.context;

import ee.raldaro.listener.ProxySelectionListener;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * {@link Menu} and {@link MenuItem} instances manager. This class is used to
 * manage instances of menus and menu items so that they can be easily accessed
 * and manipulated.
 * 
 * 
 */
public class MenuContext { 
	/**
	 * The key the menubar is stored under in menuCtx; a menu added under this name makes
	 * addMenubar refuse.
	 */
	private static final String	MENU_BAR	= "menuBar";
	
	private Map<String, Menu> menuCtx 		= new HashMap<String, Menu>();
	private Map<String, MenuItem> itemCtx 	= new HashMap<String, MenuItem>();
	
	/**
	 * Creates a popup menu on the control's shell and makes it the control's context menu.
	 */
	public Menu addMenu(Control control, String name) {
		checkMenu(name);
		
		Menu popup = new Menu(control.getShell(), SWT.POP_UP);
		control.setMenu(popup);
		menuCtx.put(name, popup);
		
		return popup;
	}

	/**
	 * Adds a cascade entry to the menubar and registers its drop-down under name. It returns the
	 * entry, not the drop-down; the drop-down is reached through getMenu(name).
	 */
	public MenuItem addMenuToMenubar(String name, String label){
		checkMenu(name);
		MenuItem menuItem = new MenuItem(getMenubar(), SWT.CASCADE);
		menuItem.setText(label);

		Menu barMenu = new Menu(getMenubar().getShell(), SWT.DROP_DOWN);
		menuItem.setMenu(barMenu);
		menuCtx.put(name, barMenu);
		
		return menuItem;
	}

	private void checkMenu(String name) {
		if (menuCtx.containsKey(name)) {
			throw new RuntimeException("Menu context already contains menu named '" + name + "'!");
		}
	}
	
	/**
	 * Item names are checked only against other items. Without a handler the item gets no
	 * listener; with one, selections go through a ProxySelectionListener built from handler and
	 * the item's name.
	 */
	public MenuItem addMenuItem(String menu, String name, String label, Object handler) {
		if (itemCtx.containsKey(name)) {
			throw new RuntimeException("Menu context already contains item named '" + name + "'!");
		}
		
		MenuItem item = new MenuItem(getMenu(menu), SWT.CASCADE);
		item.setText(label);
		if (handler != null) {
			item.addSelectionListener(new ProxySelectionListener(handler, name));
		}
		itemCtx.put(name, item);
		
		return item;
	}

	public Menu getMenu(String menu) {
		if (!menuCtx.containsKey(menu)) {
			throw new RuntimeException("There is no menu named '" + menu + "'!");
		}
		
		return menuCtx.get(menu);
	}

	/**
	 * Attaches a new drop-down to an item that is already registered and registers the drop-down
	 * under name, so addMenuItem can fill it.
	 */
	public Menu addSubmenu(String menuItem, String name) {
		checkMenu(name);
		
		Menu submenu = new Menu(getMenubar().getShell(), SWT.DROP_DOWN);
		getMenuItem(menuItem).setMenu(submenu);
		menuCtx.put(name, submenu);
		
		return submenu;
	}
	
	public MenuItem getMenuItem(String menuItem) {
		if (!itemCtx.containsKey(menuItem)) {
			throw new RuntimeException("There is no item named '" + menuItem + "'!");
		}
		
		return itemCtx.get(menuItem);
	}

	/**
	 * Allows one menubar per context, and it becomes the shell's menubar.
	 */
	public Menu addMenubar(Shell shell) {
		if (menuCtx.containsKey(MENU_BAR)) {
			throw new RuntimeException("This shell already contains menubar!");
		}
		Menu menu = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menu);
		
		menuCtx.put(MENU_BAR, menu);
		
		return menu;
	}
	
	public Menu getMenubar() {
		if (!menuCtx.containsKey(MENU_BAR)) {
			throw new RuntimeException("There is no menubar!");
		}
		return getMenu(MENU_BAR);
	}
}
