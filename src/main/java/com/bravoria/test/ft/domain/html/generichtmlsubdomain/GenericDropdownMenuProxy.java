package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;

/**
 * Menu proxy. Paths resolve by following the active item of each open menu down from this one.
 */
public class GenericDropdownMenuProxy extends GenericHtmlGuiProxy {
    
    String pathToPoint = null;
    
    public GenericDropdownMenuProxy(HtmlTestDomainImplementation domain,
            IChannel channel, long handle) {
        super(domain,channel,handle);
    }
    
    public static final String GENERICDROPDOWNMENUTESTOBJECT_CLASSNAME =
			"GenericDropdownMenuTestObject";

    public String getTestObjectClassName() {
    	return GENERICDROPDOWNMENUTESTOBJECT_CLASSNAME;
    }
    
    
    public String getRole(){
		return "Menu";
	}
    
    public GenericDropdownMenuProxy getParentDropdownMenu() {
		return null;
	}
	

	public GenericDropdownMenuProxy getActiveChildDropdownMenu() {
		return null;
		}

	/*
	 * Function gets the active menuItemProxy for this Menu. When a Menu is open, at most one MenuItem can
	 * be active.
	 */

	public GenericDropdownMenuItemProxy getActiveDropdownMenuItem() {
		GenericDropdownMenuItemProxy activeMenuItemProxy = null;
		ProxyTestObject [] childMenuItems = getChildMenuItems();
		// getChildMenuItems() must not return null; an empty array means no active item.
		int childCount = childMenuItems.length;
		for(int i=0 ; (i < childCount); i++)
		{

			if(childMenuItems[i] instanceof GenericDropdownMenuItemProxy) {
				if(((GenericDropdownMenuItemProxy)childMenuItems[i]).isActiveMenuItem()) {

					activeMenuItemProxy = (GenericDropdownMenuItemProxy) childMenuItems[i];
					break;
				}
			}
		}
		return activeMenuItemProxy;
	}
	

	/*
	 * Get the MenuItemProxies corresponding to all the MenuItems 
	 * in this Menu, returns an array of these MenuItemProxies.
	 */

	public ProxyTestObject[] getChildMenuItems() {
		
		return new ProxyTestObject[0];
	}
	

	/*
	 * Function that gets the MenuItemProxy corresponding to the MenuItem 
	 * with the label passed in as argument.
	 */

	public GenericDropdownMenuItemProxy getDropdownMenuItem(String menuItemLabel) {
		
		ProxyTestObject [] childMenuItems = getChildMenuItems();
		int childCount = childMenuItems.length;
		for(int i=0 ; (i < childCount); i++)
		{

			if(childMenuItems[i] instanceof GenericDropdownMenuItemProxy) {
				GenericDropdownMenuItemProxy menuItem = (GenericDropdownMenuItemProxy )childMenuItems[i];
				// Every item's label must be non-null. The first item with a matching label wins.
				if (menuItem.getLabel().equals(menuItemLabel)) {
					return menuItem;
				}
			}
    	}
		return null;
	}
	
	/**
	 * Subitems other than List are ignored. A path that does not resolve throws
	 * SubitemNotFoundException.
	 */
	public void click(Subitem path) {
		
		/*Only a List subitem is handled*/
		
		if(path instanceof List) {
			GenericDropdownMenuItemProxy menuItem = getDropdownMenuItem((List)path);
			if(menuItem == null)
				throw new SubitemNotFoundException(path);
			menuItem.click();
		}
	}
	
	public void hover(Subitem path) {
		
		/*Only a List subitem is handled*/
		
		if(path instanceof List) {
			GenericDropdownMenuItemProxy menuItem = getDropdownMenuItem((List)path);
			if(menuItem == null)
				throw new SubitemNotFoundException(path);
			menuItem.hover();
		}
	}
	
	/**
	 * Every entry but the last must be a Text naming the active item of each successive open menu.
	 * The last entry is searched among all items of the final menu. For ["File","Open"], File must
	 * be active here and Open is looked up in its open submenu.
	 */
	public GenericDropdownMenuItemProxy getDropdownMenuItem(List path) {
		int numNodes = path.getSubitemCount();
		GenericDropdownMenuProxy menuIterator = this;
		String menuItemLabel ="";
		/*Walk the already open menus down to the last Menu in the menu path*/
		for(int i =0; i < numNodes - 1; i++)
		{
			menuItemLabel = ((Text)path.getSubitem(i)).getText();
			GenericDropdownMenuItemProxy menuItem = menuIterator.getActiveDropdownMenuItem();
			if(menuItem == null || !menuItem.getLabel().equals(menuItemLabel)) {
				/*Next menu item proxy on the path is not active, return as not found*/
				return null;

			}
			
			menuIterator = menuIterator.getActiveChildDropdownMenu();
			if(menuIterator == null)
				return null;
		}
		menuItemLabel = ((Text)path.getLastSubitem()).getText();
		// The last step may find no open child menu, which gives null.
		if(menuIterator != null) {
			return menuIterator.getDropdownMenuItem(menuItemLabel);
		}
		return null;
	}
}
