/*
 * Proxies one item of an HTML dropdown menu, with its label read once from ".text" when the proxy
 * is constructed. When a press or hover is recorded, getRootDropdownMenu climbs the parent menus
 * to the top one and refills menuItemsPath with the labels leading to this item. getActionArgs
 * then turns that path into a List of Text subitems, and the action is recorded on the root menu
 * rather than on the item. getHierarchy builds verification tree data from this item's label and,
 * while this item is active, the items of its open child menu, recursing into the active child.
 */
package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTree;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

public class GenericDropdownMenuItemProxy extends GenericHtmlGuiProxy {
	/**
	 * Cached at construction and not refreshed afterwards.
	 */
	private String label;
	private final static String TESTDATA_MENUITEM	= "menuitem";
	/*Vector that will contain all the Menu Items labels that have to be individually clicked on before this item can be clicked on*/
	private Vector menuItemsPath = new Vector();
	public GenericDropdownMenuItemProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
		// getDropdownMenuItemLabel swallows any exception, so label can be null.
		label = getDropdownMenuItemLabel();
	}
	public String getRole() {
		return "MenuItem";
	}
	public Object getChildAtPoint(Point pt) {
   		return null;
   	}
	
	/**
	 * Rebuilds menuItemsPath on each call, starting with this item's own label. Each ancestor
	 * above the item's own menu puts its active item's label at the front. Example: item "Save"
	 * sits in menu M2, whose parent M1 has active item "File" and no parent. The first pass sets
	 * root to M2 with no insert; the second sets root to M1 and inserts "File", giving [File,
	 * Save] with root M1. The result is null when there is no parent menu.
	 */
	protected GenericDropdownMenuProxy getRootDropdownMenu() {
		GenericDropdownMenuProxy parentMenu = getParentDropdownMenu();
		GenericDropdownMenuProxy rootMenu = parentMenu;
		/*Add own label to the menuItemsPath, so all MenuItems leading up to this one are
		  in some order*/
		menuItemsPath.removeAllElements();
		menuItemsPath.add(label);
		int pathCount = 1;
		
		while(parentMenu != null){
			rootMenu = parentMenu;
			// The item's own menu is skipped because its active item is this one, already in the
			// path.
			if (pathCount > 1)
				menuItemsPath.add(0,parentMenu.getActiveDropdownMenuItem().label);
			parentMenu = parentMenu.getParentDropdownMenu();
			pathCount++;
		}
		
		
		return rootMenu;
	}
	
	
	public String getLabel() {
		return label;
	}
	public String getDropdownMenuItemLabel() {
		String label = null;

		try {
			label = (String)getPropertyInternal(".text");
		} catch(Exception e) {

		}
		return label;
	}

	public ProxyTestObject[] getMappableChildren() {
			return null;
		}
	public ProxyTestObject[] getChildren() {
		return null;
		}
	public GenericDropdownMenuProxy getParentDropdownMenu() {
		return null;
		}
	public int getState() {
	    return 0;
	}
	public boolean isActiveMenuItem() {
		return false;
		}
	/**
	 * getRootDropdownMenu must run before getActionArgs because it fills menuItemsPath. The click
	 * is recorded on the root menu with the path as argument, and nothing is recorded when there
	 * is no root menu.
	 */
	public void processPreDownMouseEvent(IMouseActionInfo action) {
		if (FtDebug.DEBUG_HTML) {
			debug.verbose(getClass().getName() + ".processPreDownMouseEvent() for mouse PRE_DOWN");
		}
		GenericDropdownMenuProxy rootMenuProxy = getRootDropdownMenu();
		IMouseEventInfo mouseEventInfo = action.getEventInfo(0);
		int maxEventIndex = action.getEventCount() - 1;
		mouseEventInfo = action.getEventInfo(maxEventIndex);
		int maxModifierMask = mouseEventInfo.getModifiers();
		Vector args = getActionArgs();
		args = setClickArgs(maxModifierMask, args);
		String proxyMethodName =  "click";
		if (rootMenuProxy != null)
			setMethodSpecification(rootMenuProxy, action, proxyMethodName, args);
		
}
	
	/**
	 * Same flow as the press handler, but recorded as "hover".
	 */
	public void processHoverMouseEvent(IMouseActionInfo action) {
		if (FtDebug.DEBUG_HTML) {
			debug.verbose(getClass().getName() + ".processPreDownMouseEvent() for mouse PRE_DOWN");
		}
		GenericDropdownMenuProxy rootMenuProxy = getRootDropdownMenu();
		IMouseEventInfo mouseEventInfo = action.getEventInfo(0);
		int maxEventIndex = action.getEventCount() - 1;
		mouseEventInfo = action.getEventInfo(maxEventIndex);
		int maxModifierMask = mouseEventInfo.getModifiers();
		Vector args = getActionArgs();
		args = setClickArgs(maxModifierMask, args);
		String proxyMethodName =  "hover";
		if (rootMenuProxy != null)
			setMethodSpecification(rootMenuProxy, action, proxyMethodName, args);
		
}
	
	
	/**
	 * With modifiers 5, for example, the result becomes [MouseModifiers(5), path].
	 */
	protected Vector setClickArgs(int modifers, Vector p) {
		Vector myArgument = this.setDownPointArgs(modifers, p);
		// Modifiers are only recorded when they are neither none nor the plain first button
		if (modifers != 0 && modifers != 1) {
			myArgument.insertElementAt(new MouseModifiers(modifers), 0);
		}
		return myArgument;
	}
	
	/**
	 * Copies p element by element into a new vector, so the caller's vector is left unchanged; a
	 * null p gives an empty vector.
	 */
	protected Vector setDownPointArgs(int maxModifierMask, Vector p) {
		Vector myArgument = null;
		int size = 0;
		if (p != null) {
			size = p.size();
		}
		myArgument = new Vector(size);
		for (int idx = 0; idx < size; ++idx) {
			myArgument.addElement(p.elementAt(idx));
		}
		return myArgument;
	}
	
	/**
	 * Produces one element, a List of Text subitems ordered from the outermost menu's item down to
	 * this item.
	 */
	protected Vector getActionArgs()
	{
		Vector args = null;
		args = new Vector(2);
	
	
		List path = new List();
		for( int i = 0; i < menuItemsPath.size(); ++i)
			path.append(new Text((String)menuItemsPath.elementAt(i)));
		args.addElement(path);
		
		return args;
	}
	
	/**
     * Returns the test data types supported.
     * 
     * @return Hashtable
     */
    public Hashtable getTestDataTypes() {
		HashtableEx result = new HashtableEx(20);
		result.put(TESTDATA_MENUITEM, Message.fmt("dojo.menuitemproxy.datavp_menuitem"));
		return result;
	}
    
    /**
     * Returns the requested test data asset.
     * 
     * @param type the requested test data type
     * 
     * @return ITestData
     */
    public ITestData getTestData(String type) {
		// Only "menuitem" is handled; other types, or a null hierarchy, return null without
		// consulting the superclass.
		if (type.equals(TESTDATA_MENUITEM)) {
			ITestDataTreeNode rootNode = getHierarchy();
			if(rootNode != null)
				return new TestDataTree(new TestDataTreeNodes(rootNode));
		}
		
		return null;
	}
	
	/**
	 * Requires a non-null parent menu. Children are added only when the parent's active item has
	 * this label and a child menu is open. The active child recurses, while other children become
	 * leaf nodes, and null or empty labels are skipped.
	 */
	public ITestDataTreeNode getHierarchy()
	{
		ITestDataTreeNode tempItem = null;
		ITestDataTreeNode [] items = (ITestDataTreeNode [])null;
		ITestDataTreeNode parent = new TestDataTreeNode(null, this.getLabel(), null, false);
		
		GenericDropdownMenuProxy parentMenu = getParentDropdownMenu();
		/*TO be able to open the next dropdown menu, this item has to be the active menu item*/
		if(parentMenu.getActiveDropdownMenuItem().getLabel().equals(this.getLabel()))
		{	
			GenericDropdownMenuProxy childMenu = parentMenu.getActiveChildDropdownMenu();
			if (childMenu != null) {
				ProxyTestObject[] children = childMenu.getChildren();
				GenericDropdownMenuItemProxy childActiveMenuItem = childMenu.getActiveDropdownMenuItem();
				Vector nodes = new Vector();
				if(children != null)
				{
					for(int i = 0; i < children.length; i++)
					{
						
						if(children[i] instanceof GenericDropdownMenuItemProxy)
						{
							String childlabel =((GenericDropdownMenuItemProxy)children[i]).label;
							if(childlabel == null || childlabel.equals(""))
								continue;
							
							if(childActiveMenuItem != null && childlabel.equals(childActiveMenuItem.getLabel()))
							{		
								tempItem = childActiveMenuItem.getHierarchy();
							}
							else
							{
								tempItem = new TestDataTreeNode(parent ,childlabel, null, false);
							}
							nodes.addElement(tempItem);
						}
					}
					
					
					// When the child menu has children but none qualify, the node is returned with
					// an empty child array.
					items = new TestDataTreeNode[nodes.size()];
					debug.debug("Number of Nodes in tree " + items.length);
					
					for(int i = 0; i < items.length; i++)
					{
						items[i] = (ITestDataTreeNode)nodes.elementAt(i);
					}
					
					parent.setChildren(items);
					return parent;
					
					
				}
				
			}
		
		}
		return parent;
	}
}
