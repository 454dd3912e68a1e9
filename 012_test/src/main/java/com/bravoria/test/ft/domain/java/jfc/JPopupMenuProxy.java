package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataMenu;
import com.bravoria.test.ft.vp.impl.TestDataTree;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.MenuElement;

/**
 * Proxy for extension and integration with the RFT object map.
 *
 * Supports JPopupMenu and PopupMenu.
 *
 */
public class JPopupMenuProxy extends JfcGraphicalSubitemProxy {

	//see the getTestDataTypes() method
	private static final String TESTDATA_MENU = "menu";
	private static final String TESTDATA_PROPERTIES = "extendedMenu";

	/**
	 * JPopupMenuProxy constructor comment.
	 * @param theObjectInTheSUT The instance of the real JPopupMenu object from the test application.
	 */
	public JPopupMenuProxy(java.lang.Object theObjectInTheSUT) {
		// Keep the wrapped object as given; the accessors below cast it to Swing types first and
		// fall back to reflection by method name.
		super(theObjectInTheSUT);
	}
	/**
	 * @return String
	 */
	public String getRole() {
		return "PopupMenu";
	}

	/**
	 * Objects that are not a JPopupMenu are asked for getInvoker through reflection by method
	 * name.
	 */
	public Component getInvoker() {
		try {
			Component temp = ((JPopupMenu) this.theTestObject).getInvoker();
			return temp;
		} catch (ClassCastException e) {}

		return (Component) FtReflection.invokeMethod("getInvoker", this.theTestObject);
	}

	/**
	* Returns the parent of this object.
	*/
	public java.lang.Object getParentObject() {
		Component invoker = this.getInvoker();
		// Checks run in this order: a JMenu invoker becomes the parent, a combo box invoker means
		// no parent, anything else defers to the superclass.
		if (invoker instanceof JMenu)
			//mappable parent when invoked from a menu item
			return invoker;
		if (invoker instanceof JComboBox) {
			//JPopupMenu created internally by the combo box. No parent exists for it
			return null;
		}
		return super.getParentObject();
	}

	/**
	* Returns the parent of this object.
	*/
	public ProxyTestObject getParent() {
		Component invoker = this.getInvoker();
		if (invoker instanceof JMenu)
			//mappable parent when invoked from a menu item
			return ProxyClassMap.getProxy (invoker);
		if (invoker instanceof JComboBox) {
			//JPopupMenu created internally by the combo box. No parent exists for it
			return null;
		}
		return super.getParent();
	}

	/**
	 * Returns the owner of this object.
	 */
	public ProxyTestObject getOwner() {
		Component invoker = this.getInvoker();
		// A combo box popup has no parent, but its owner is the combo box itself, so it still
		// resolves to a real control.
		if (invoker instanceof JComboBox) {
			//JPopupMenu created internally by the combo box.
			//Owner is the invoker
			return ProxyClassMap.getProxy(invoker);
		}
		return super.getOwner();
	}

	/**
	 * Returns sub menu elements contained by the JPopupMenu, as components.
	 *
	 * @return Component[]
	 */
	private Component[] getSubMenus() {
		MenuElement[] subEles = (MenuElement[]) null;
		try {
			subEles = ((javax.swing.MenuElement) this.theTestObject).getSubElements();
		} catch (ClassCastException e) {}

		// Reflection covers objects that are not MenuElement instances, and its result is the one
		// the rest of this method uses.
		subEles = (MenuElement[]) FtReflection.invokeMethod("getSubElements", this.theTestObject);

		if (subEles == null)
			return null;

		Component[] subComps = new Component[subEles.length];

		for (int i = 0; i < subEles.length; i++)
			subComps[i] = subEles[i].getComponent();

		return subComps;
	}

	/**
	 * Invoked by the framework when loading a proxy's children.
	 * Ignore, as we choose our children and know they are mappable.
	 *
	 * @param child the child to register.
	 */
	public void childConstructed(ProxyTestObject child) {

		//IGNORE
		//JPopupMenu children of this object are mappable, as
		//we choose our own children and guarantee
		//any we choose will be mappable.
	}

	/**
	 * Returns the mappable children of this object
	 *
	 * @return ProxyTestObject[]
	 */
	public com.bravoria.test.ft.domain.ProxyTestObject[] getMappableChildren() {
		java.util.Vector v = new java.util.Vector();

		java.util.Enumeration children = this.getChildrenEnumeration();

		//fall back to the superclass enumeration when this one is empty
		if (!children.hasMoreElements()) {
			children = super.getChildrenEnumeration();
		}

		addMappableChildrenToVector(children, v);
		int n = v.size();
		JavaProxy[] proxies = new JavaProxy[n];
		// An entry that is not a JavaProxy is logged and leaves a null slot, so the returned array
		// can contain nulls.
		for (int i = 0; i < v.size(); i++) {
			try {
				proxies[i] = (JavaProxy) v.elementAt(i);
			} catch (ClassCastException cce) {
				debug.debug("There has been a ClassCastException in JPopupMenuProxy "
						+ cce.getMessage());
			}
		}
		return proxies;
	}

	/**
	 * Get children enumeration.
	 *
	 * @return java.util.Enumeration
	 */
	public java.util.Enumeration getChildrenEnumeration() {
		try {
			return new ChildEnumerator(this.getSubMenus());
		} catch (ClassCastException e) {
		}

		// A null array gives an enumeration that reports no elements.
		return new ChildEnumerator((java.awt.Component[]) null);
	}

	/**
	 * Enumerate children proxies.
	 */
	protected class ChildEnumerator implements Enumeration {

		private Vector children = null;

		private boolean hasChildren = false;
		private int next = 0;

		/**
		 * Constructor.
		 */
		public ChildEnumerator(java.awt.Component[] children) {
			//load the array of children
			int length = (children != null) ? children.length : 0;
			this.children = new Vector(length);
			for (int i = 0; i < length; i++)
				this.children.addElement(children[i]);

			// Null input and an empty array both end up reporting no elements.
			hasChildren = (children != null);
		}

		/**
		 * Indicates if there are more elements in the enumeration.
		 *
		 * @return boolean
		 */
		public boolean hasMoreElements() {
			if (hasChildren && next < children.size())
				return true;
			return false;
		}

		/**
		 * Returns the next element in the enumeration, or null
		 * if there are no more elements to be returned.
		 *
		 * @return Object
		 */
		public Object nextElement() {
			// Returns null rather than throwing when exhausted.
			if (!hasMoreElements())
				return null;

			java.awt.Component[] grandChildren;

			ProxyTestObject child =
				(ProxyTestObject) ProxyClassMap.getProxy(children.elementAt(next));
			//loop through looking for first mappable Child
			while (!child.shouldBeMapped()) {
				grandChildren = (java.awt.Component[]) null;
				// A child that is not mappable may have children of its own,
				// so continue looking for our mappable descendent.
				try {
					MenuElement[] grandMenus = ((javax.swing.MenuElement) child.getObject()).getSubElements();
					if (grandMenus != null && grandMenus.length > 0) {
						grandChildren = new java.awt.Component[grandMenus.length];
						for (int i = 0; i < grandMenus.length; i++) {
							grandChildren[i] = grandMenus[i].getComponent();
						}
					}
				} catch (Throwable t) {
				}

				if (grandChildren != null && grandChildren.length != 0) {
					// there are grandchildren, so replace the child with them in the children vector.
					children.removeElementAt(next);
					int length = grandChildren.length;
					for (int i = 0; i < length; i++)
						children.insertElementAt(grandChildren[i], next + i);

					// recalculate the child proxy
					child = (ProxyTestObject) ProxyClassMap.getProxy(children.elementAt(next));
				} else {
					//short circuit here to avoid skipping past the end of the vector.
					if (next + 1 >= children.size())
						break;

					// change 'next' to get next sibling and make its proxy.
					next++;
					child = (ProxyTestObject) ProxyClassMap.getProxy(children.elementAt(next));
				}
			}
			next++;
			return child;
		}
	} // end class ChildEnumerator

	/**
	 * Returns the mappable parent of this object.
	 *
	 * @return ProxyTestObject
	 */
	public ProxyTestObject getMappableParent() {

		Component invoker = this.getInvoker();
		if (invoker instanceof JMenu) {
			//mappable parent when invoked from a menu item
			return ProxyClassMap.getProxy(invoker);
		}
		if (invoker instanceof JComboBox) {
			//JPopupMenu internally created by the combo box. No parent exists for it
			return null;
		}

		// iterate through this proxy's parents to find a PopupMenuWindow;
		// if one is found, its owner is the mappable parent
		ProxyTestObject parent = this.getParent();
		while (parent != null) {
			if (parent instanceof JPopupMenuWindowProxy)
				//if there is a popup window parent, then we know we are directly attached
				return parent.getOwner();

			parent = parent.getParent();
		}
		return super.getMappableParent();
	}

	/** Checks whether this object should be mapped. A popup menu invoked
	  * from a JMenu is not mapped.
	  *
	  *@return boolean
	  */
	public boolean shouldBeMapped() {
		Object invoker = getInvoker();
		return !(invoker instanceof javax.swing.JMenu);
	}
	/** Overridden for JPopupMenu specific properties
	  *
	  *@return java.lang.Object
	  */
	public java.lang.Object getProperty(java.lang.String propertyName) {
		if (propertyName.equals("label"))
			return getText(theTestObject);

		return super.getProperty(propertyName);
	}

	/**
	 * getSubitem method comment.
	 */
	public Subitem getSubitem() {
		//if the popup menu has a label use it as a Subitem
		if (getText(this.theTestObject) != null)
			return new com.bravoria.test.ft.script.Text(getText(this.theTestObject));

		return null;
	}

	/**
	 * getSubitem method comment.
	 *
	 * @return Object
	 * @param subitem com.bravoria.test.ft.script.Subitem
	 */
	public Object getSubitem(Subitem subitem) {
		if (subitem instanceof com.bravoria.test.ft.script.List) {
			int size = ((com.bravoria.test.ft.script.List) subitem).getSubitemCount();
			if (size > 0) {
				Subitem[] items = new Subitem[size];
				items[0] = ((com.bravoria.test.ft.script.List) subitem).getSubitem(0);
				JMenuItemProxy menuitemproxy = this.getMenuItemProxy(items[0]);

				if (size == 1 && menuitemproxy != null)
					return menuitemproxy.getObject();

				// The first name must match a direct item of this popup.
				if (menuitemproxy == null)
					throw new com.bravoria.test.ft.SubitemNotFoundException(subitem);

				boolean pathFound = true;
				// test for valid path

				if (!(menuitemproxy.getObject() instanceof JMenu))
					throw new com.bravoria.test.ft.SubitemNotFoundException(subitem);
				((JMenu) menuitemproxy.getObject()).getPopupMenu();

				for (int i = 1; i < size - 1; i++) {
					items[i] = ((com.bravoria.test.ft.script.List) subitem).getSubitem(i);
					menuitemproxy = menuitemproxy.getMenuItemProxy(items[i]);
					if (menuitemproxy == null || !(menuitemproxy.getObject() instanceof JMenu)) {
						pathFound = false;
						break;
					}
					if (((JMenu) menuitemproxy.getObject()).getPopupMenu() == null) {
						pathFound = false;
						break;
					}
				}

				if (pathFound && menuitemproxy != null) {
					items[size - 1] = ((com.bravoria.test.ft.script.List) subitem).getSubitem(size - 1);
					menuitemproxy = menuitemproxy.getMenuItemProxy(items[size - 1]);
					if (menuitemproxy != null)
						return menuitemproxy.getObject();
				}
			}
			throw new com.bravoria.test.ft.SubitemNotFoundException(subitem);
		} else
			throw new UnsupportedSubitemException(subitem);
	}

	/** We override getDescriptiveName method to produce a more readable identifier for code generation
	  *
	  *@return java.lang.String
	  */
	public java.lang.String getDescriptiveName() {
		// A null or empty label falls back to the superclass name; otherwise the label-based
		// identifier gets the "_JPopupMenu" suffix.
		String label = getText(theTestObject);
		if (label == null) {
			return super.getDescriptiveName();
		}
		if (label.equals("")) {
			return super.getDescriptiveName();
		}

		return ProxyUtilities.getIdentifier(label, 64) + "_JPopupMenu";
	}
	/** Returns a JMenuItemProxy if the subitem is found among this popup menu's subitems, else returns null
	  *
	  *@return JMenuItemProxy
	  */
	public JMenuItemProxy getMenuItemProxy(Subitem item) {
		// Null slots from getMenuChildrenArray fail both instanceof checks and are skipped. The
		// first item whose subitem equals the argument wins.
		ProxyTestObject[] children = getMenuChildrenArray();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				if ((children[i] instanceof JMenuItemProxy) || (children[i] instanceof JMenuProxy)) {
					Subitem menuSubitem = ((JMenuItemProxy) children[i]).getSubitem();
					if (item.equals(menuSubitem))
						return (JMenuItemProxy) children[i];
				}
			}
		} else
			return null;

		return null;
	}

	/** Override to point to the location of the sub-item that is specified,
	  * opening the intermediate sub menus along the path.
	  *
	  * Throws a SubitemNotFoundException if the subitem is not a List or cannot be found.
	  *
	  *@return Rectangle
	  */
	public java.awt.Rectangle getScreenRectangle(Subitem item) {
		if (item instanceof com.bravoria.test.ft.script.List) {
			int size = ((com.bravoria.test.ft.script.List) item).getSubitemCount();
			if (size > 0) {
				Subitem[] items = new Subitem[size];
				items[0] = ((com.bravoria.test.ft.script.List) item).getSubitem(0);
				JMenuItemProxy menuitemproxy = this.getMenuItemProxy(items[0]);

				if (size == 1 && menuitemproxy != null)
					return menuitemproxy.getScreenRectangle();

				if (menuitemproxy != null) {
					boolean pathFound = true;
					// test for valid path

					if (!(menuitemproxy.getObject() instanceof JMenu))
						throw new SubitemNotFoundException(item);
					if (((JMenu) menuitemproxy.getObject()).getPopupMenu() != null) {
						JPopupMenu popup = ((JMenu) menuitemproxy.getObject()).getPopupMenu();

						int timecounter = 0;
						// Clicks and hovers for 0.02 at a time until the submenu shows, for at
						// most 101 attempts (counter 0 through 100), then carries on even if it
						// never became visible.
						while ((!popup.isVisible()) && (timecounter <= 100)) {
							menuitemproxy.click();
							menuitemproxy.hover((double) .02);
							timecounter++;
						}
					}

					for (int i = 1; i < size - 1; i++) {
						items[i] = ((com.bravoria.test.ft.script.List) item).getSubitem(i);
						menuitemproxy = menuitemproxy.getMenuItemProxy(items[i]);
						if (menuitemproxy == null || !(menuitemproxy.getObject() instanceof JMenu)) {
							pathFound = false;
							break;
						}
						if (((JMenu) menuitemproxy.getObject()).getPopupMenu() == null) {
							pathFound = false;
							break;
						}

						JPopupMenu popup = ((JMenu) menuitemproxy.getObject()).getPopupMenu();

						int timecounter = 0;
						while ((!popup.isVisible()) && (timecounter <= 100)) {
							menuitemproxy.click();
							menuitemproxy.hover((double) .02);
							timecounter++;
						}
					}

					if (pathFound && menuitemproxy != null) {
						items[size - 1] = ((com.bravoria.test.ft.script.List) item).getSubitem(size - 1);
						menuitemproxy = menuitemproxy.getMenuItemProxy(items[size - 1]);
						if (menuitemproxy != null)
							return menuitemproxy.getScreenRectangle();
					}
				}
			}
		}
		// Every failure path ends here, including a non-List subitem and an empty list.
		throw new SubitemNotFoundException(item);
	}

	/**
	 * Overridden as a no-op, so no top window is activated for a popup.
	 */
	protected void activateTopWindow() {
		return;
	}

	/** Adds the menu test data types supported by this proxy.
	 *
	 * @return Hashtable
	 */
	public Hashtable getTestDataTypes() {
		// "menu" yields the item tree alone; "extendedMenu" also attaches each item's property
		// set.
		Hashtable result = super.getTestDataTypes();
		result.put(TESTDATA_MENU, Message.fmt("java.jfc.jpopupmenu.menu_data"));
		result.put(TESTDATA_PROPERTIES, Message.fmt("java.jfc.jpopupmenu.menu_data_plus"));

		return result;
	}

	/** Returns the test data for the given type.
	  *
	  * @param type
	  * @return ITestData
	  */
	public ITestData getTestData(String type) {
		if (FtDebug.DEBUG)
			debug.debug("JPopupMenuProxy.getTestData: " + type);

		if (type.equals(TESTDATA_MENU))
			return new TestDataTree(getRootNodes(false));
		if (type.equals(TESTDATA_PROPERTIES))
			return new TestDataTree(getRootNodes(true));

		return super.getTestData(type);
	}

	/** Gets the root nodes for this menu. Does NOT include the root popup menu object
	  *
	  *@return ITestDataTreeNodes
	  */
	private ITestDataTreeNodes getRootNodes(boolean includeProperties) {

		// Only separators and menu items become nodes, in menu order; other proxies are left out.
		Vector nodeCache = new Vector(20);

		ProxyTestObject[] children = getMenuChildrenArray();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				if ((children[i] instanceof JSeparatorProxy))
					nodeCache.addElement(getNode((JSeparatorProxy) children[i], null, includeProperties));
				else
					if ((children[i] instanceof JMenuItemProxy))
						nodeCache.addElement(getNode((JMenuItemProxy) children[i], null, includeProperties));
			}
		}

		ITestDataTreeNode[] nodes = new TestDataTreeNode[nodeCache.size()];
		for (int i = 0; i < nodes.length; i++)
			nodes[i] = (ITestDataTreeNode) nodeCache.elementAt(i);

		return new TestDataTreeNodes(nodes);
	}
	/** Gets a <code>ITestDataTreeNode</code> for the JSeparatorProxy
	  * and set its <code>parent</code>
	  *@param item JSeparatorProxy
	  *@param parent ITestDataTreeNode
	  *@return ITestDataTreeNode
	  */
	private ITestDataTreeNode getNode(JSeparatorProxy item, ITestDataTreeNode parent, boolean includeProperties) {
		if (FtDebug.DEBUG)
			debug.debug("JPopupMenu: add VP: " + item.getSubitem().toString());

		TestDataMenu data = new TestDataMenu(item.getSubitem().toString());
		if (includeProperties) {
			// In the extended tree a separator also carries a "properties" entry, with no values.
			data.setProperty("properties", null, false);
		}

		ITestDataTreeNode node = new TestDataTreeNode(data);

		if (parent != null)
			node.setParent(parent);

		//need this no matter what
		node.setMasked(false);

		return node;
	}
	/** Gets a basic <code>ITestDataTreeNode</code> for the JMenuItemProxy,
	  * get <code>ITestDataTreeNode</code> for its children and set its <code>parent</code>
	  *
	  * This method calls itself recursively to get all children nodes
	  *@param parent ITestDataTreeNode
	  *@param item JMenuItemProxy
	  *@return ITestDataTreeNode
	  */
	private ITestDataTreeNode getNode(JMenuItemProxy item, ITestDataTreeNode parent, boolean includeProperties) {
		if (FtDebug.DEBUG)
			debug.debug("JPopupMenu: add VP: " + item.getText());

		TestDataMenu data = new TestDataMenu(item.getText());

		Object mnemonic = item.getProperty("mnemonic");
		if (mnemonic != null)
			data.setMnemonic(mnemonic.toString());

		Object accelerator = item.getProperty("accelerator");
		if (accelerator != null) {
			Object key = accelerator;

			// A zero key char falls back to the text of the key code.
			char keyChar = (char) FtReflection.invokeIntMethod("getKeyChar", key);

			String keyText = "";

			if (keyChar != '\0') {
				keyText = new String(new char[] { keyChar });
			} else
				keyText = KeyEvent.getKeyText(FtReflection.invokeIntMethod("getKeyCode", key));

			// The modifier text is prepended with no separator, so "Ctrl" and "S" give "CtrlS".
			String modifiers = KeyEvent.getKeyModifiersText(FtReflection.invokeIntMethod("getModifiers", key));

			if (FtDebug.DEBUG)
				debug.verbose("Menu Data: " + item.getText() + ": " + modifiers + keyText);

			data.setAccelerator(modifiers + keyText);
		}

		//Set the checkboxMenuItem
		if (item.getObject() instanceof JCheckBoxMenuItem) {
			data.setCheckboxMenuItem(true);
			if (item.getState().isSelected()) {
				data.setSelected(true);
			} else {
				data.setSelected(false);
			}
		} else {
			//Set the checkboxMenuItem property
			data.setCheckboxMenuItem(false);
			//Set the radioMenuItem
			if (item.getObject() instanceof JRadioButtonMenuItem) {
				data.setRadioMenuItem(true);
				if (item.getState().isSelected()) {
					data.setSelected(true);
				} else {
					data.setSelected(false);
				}
			} else {
				//Set the radioMenuItem property
				data.setRadioMenuItem(false);
				//Set the selected property
				data.setSelected(false);
			}
		}

		if (includeProperties) {
			data.setProperty("properties", new MaskedPropertySet(item.getProperties(), true), false);
		}

		ITestDataTreeNode node = new TestDataTreeNode(data);

		if (parent != null)
			node.setParent(parent);

		//need this no matter what
		node.setMasked(false);

		// now get the children
		Vector nodeCache = new Vector(20);

		// Recurses through submenus, passing this node as the parent so the whole tree is linked.
		ProxyTestObject[] children = item.getMenuChildrenArray();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				if ((children[i] instanceof JSeparatorProxy))
					nodeCache.addElement(getNode((JSeparatorProxy) children[i], node, includeProperties));
				else
					if ((children[i] instanceof JMenuItemProxy))
						nodeCache.addElement(getNode((JMenuItemProxy) children[i], node, includeProperties));
			}
		}

		int length = nodeCache.size();
		if (length > 0) {
			ITestDataTreeNode[] childNodes = new TestDataTreeNode[length];
			for (int i = 0; i < length; i++)
				childNodes[i] = (ITestDataTreeNode) nodeCache.elementAt(i);

			node.setChildren(childNodes);
			return node;
		}
		//this is a leaf
		return node;
	}

	/** Returns an array of proxies for the components within the popup menu,
	  * with null entries where a component could not be obtained.
	  *
	  *@return ProxyTestObject[]
	  */
	protected ProxyTestObject[] getMenuChildrenArray() {
		// This cast requires a real JPopupMenu; only the per-index lookup below goes through
		// reflection.
		JPopupMenu popupMenu = (JPopupMenu) theTestObject;
		int length = popupMenu.getComponentCount();
		// The array length always equals the component count. A slot is null when neither
		// getComponentAtIndex nor getComponent(int) exists or the lookup returns null.
		ProxyTestObject[] proxies = new JavaProxy[length];
		for (int i = 0; i < length; i++) {
			Component c = (Component) null;
			Class[] paramTypes = new Class[1];
			Object[] args = new Object[1];
			paramTypes[0] = int.class;
			args[0] = new Integer(i);
			// getComponentAtIndex is preferred when present; getComponent(int) is the fallback.
			if (FtReflection.hasMethod("getComponentAtIndex", theTestObject, paramTypes))
				c = (Component) FtReflection.invokeMethod("getComponentAtIndex", theTestObject, args, paramTypes);
			else
				if (FtReflection.hasMethod("getComponent", theTestObject, paramTypes))
					c = (Component) FtReflection.invokeMethod("getComponent", theTestObject, args, paramTypes);

			if (c != null)
				proxies[i] = ProxyClassMap.getProxy(c);
			else
				proxies[i] = null;
		}
		return proxies;
	}

	/** Returns the given test data unchanged.
	  *
	  * @param type String
	  * @param data ITestData
	  * @return ITestData
	  */
	public ITestData updateTestData(String type, ITestData data) {
		// Recorded menu data is returned as is, with no update applied.
		return data;
	}
}
