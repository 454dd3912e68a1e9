/*
 * Wraps a Swing popup menu for the test tool and places it in the object tree according to its
 * invoker. A popup opened from a JMenu hangs under that menu and is not mapped itself. A popup
 * opened from a combo box has no parent and is owned by the combo box. Any other popup falls back
 * to the superclass rules. ChildEnumerator walks the menu-element tree and flattens unmapped
 * entries; subitem lookups follow a List path of labels through nested menu item proxies; test
 * data is built as a tree of TestDataMenu nodes that recurses into sub-menus.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.domain.java.awt.ComponentProxy;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataMenu;
import com.bravoria.test.ft.vp.impl.TestDataTree;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

public class JPopupMenuProxy extends JfcGraphicalSubitemProxy 
{
	/**
	 * Keys for the test data types that getTestDataTypes offers and getTestData handles: the plain
	 * menu tree, and the same tree with each item's properties attached.
	 */
	private static final String TESTDATA_MENU = "menu";
	private static final String TESTDATA_MENU_DESCRIPTION = "Menu Hierarchy";

	private static final String TESTDATA_PROPERTIES = "extendedMenu";
	private static final String TESTDATA_PROPERTIES_DESCRIPTION = "Menu Hierarchy with Properties";
  
	public JPopupMenuProxy(Object o ) 
	{
		super(o);
	}
  	
	public String getRole() 
	{ 
		return "PopupMenu";
	}
	
	/**
	 * A popup invoked by a JMenu or a JComboBox is treated as a
	 * plain GuiTestObject.
	 */
	public String getTestObjectClassName()
	{
		Component invoker = this.getInvoker();
		if((invoker instanceof JMenu) || (invoker instanceof JComboBox))
		{
			return "com.bravoria.test.ft.object.interfaces.GuiTestObject";
		}
		return super.getTestObjectClassName();
	}
  
	public Component getInvoker() { 
		// When the wrapped object can't be cast to JPopupMenu, the method of the same name is
		// called by reflection instead, so any object exposing getInvoker still works.
		try {
			return ((JPopupMenu)theTestObject).getInvoker();		
		} catch(ClassCastException e) {
			// do this using reflection.
			return (Component)FtReflection.invokeMethod("getInvoker",this.theTestObject);
		}		
	}


	/**
	 * The parent follows the invoker. A JMenu invoker is itself the parent, a combo box popup is
	 * detached from the tree (its link is through getOwner), and anything else uses the superclass
	 * rule.
	 */
	public Object getParentObject()
	{
		Component invoker = getInvoker();
		if(invoker instanceof JMenu)
			return invoker;
		else if(invoker instanceof JComboBox)
			return null; // combo box popups get no parent
		return super.getParentObject();
	}

	public ProxyTestObject getParent()
	{
		Component invoker = getInvoker();
		if(invoker instanceof JMenu)
		{
			// The proxy of the invoking JMenu is returned so the popup's items appear under that
			// menu.
			return ProxyClassMap.getProxy(invoker);
		}
		else if(invoker instanceof JComboBox)
			return null; // combo box popups get no parent
		return super.getParent();	
	}

	/**
	 * Only combo box popups answer differently from the superclass; the combo box proxy takes the
	 * place of the parent that getParent leaves null.
	 */
	public ProxyTestObject getOwner()
	{
		Component invoker = getInvoker();
		if(invoker instanceof JComboBox) {
			return ProxyClassMap.getProxy(invoker);
		}			
		return super.getOwner();	
	}
	
	/**
	 * Turns the popup's menu sub-elements into their components, one per element and in the same
	 * order; returns null when no sub-element array is obtained.
	 */
	private Component[] getSubMenus()
	{
    	MenuElement[] kids = null;
    	try{
    		((MenuElement)theTestObject).getSubElements();
        } catch(ClassCastException e){}
        
        // get the sub elements by reflection.
        if (kids == null){
            // The reflective call runs whenever kids is still null at this point.
            kids = (MenuElement[])FtReflection.invokeMethod("getSubElements",this.theTestObject);
        }
        
    	if(kids == null) 
    		return null;
    	Component[] result = new Component[kids.length];
    	for(int i=0; i< kids.length; i++) {
    		result[i] = kids[i].getComponent();
    	}
    	
    	return result;
	}
  
	/**
	 * No setup is done when child proxies are built.
	 */
	public void childConstructed(ProxyTestObject o) { }
	
	/**
	 * Override to use MenuElement
	 */
	public java.util.Enumeration getChildrenEnumeration()
	{
		// A failed cast while reading the sub-elements yields an empty enumeration instead of an
		// exception.
		try
		{
			return new ChildEnumerator(getSubMenus());
		}
		catch(ClassCastException e){
			return new ChildEnumerator(null);
		}
	}
	
	/**
	 * Same three-way invoker rule as getParent: JMenu proxy, null for combo box popups, superclass
	 * otherwise.
	 */
	public ProxyTestObject getMappableParent()
	{
		Component invoker = getInvoker();
		if(invoker instanceof JMenu)
		{
			return ProxyClassMap.getProxy(invoker);
		}
		else if(invoker instanceof JComboBox)
			return null; // combo box popups get no parent
		return super.getMappableParent();
	}
	
	/**
	 * Popups from a JMenu or combo box are not mapped; ChildEnumerator replaces such a proxy with
	 * its sub-elements.
	 */
	public boolean shouldBeMapped()
    {
    	Component invoker = getInvoker();
    	return !((invoker instanceof JMenu) || (invoker instanceof JComboBox));	
    }

	/**
	 * The label property is the popup's text, the same value used for recognition and for the
	 * descriptive name.
	 */
	public Object getProperty(String functionName)
	{
		if(functionName.equals("label"))
			return getText(theTestObject);
		else
			return super.getProperty(functionName);
	}
	
	public Subitem getSubitem()
	{
		String txt = getText(theTestObject);
		if((txt != null))
			return new Text(getText(theTestObject));
		else
			return null;	
	}
	
	/**
	 * Resolves a List path such as File, Recent, a.txt. The first label is matched among this
	 * popup's items and each middle label inside the previous item's menu. The last label gives
	 * the returned component, and a one-element path returns the first match directly. An
	 * unmatched step, or a middle step that is not a JMenu with a popup, throws
	 * SubitemNotFoundException. Non-List criteria throw UnsupportedSubitemException.
	 */
	public Object getSubitem(Subitem searchcriteria)
	{
		Subitem[] subs = null;
		JMenuItemProxy proxy = null;
		boolean isHere = true;
		if (searchcriteria instanceof List)
		{
			subs = new Subitem[((List)searchcriteria).getSubitemCount()];
			if (subs.length > 0)
			{
				subs[0] = ((List)searchcriteria).getSubitem(0);
				proxy = this.getMenuItemProxy(subs[0]);
				if ((subs.length == 1) && (proxy != null))
				{
					return proxy.getObject();
				}
				else
				{
					if (proxy == null || !(proxy.getObject() instanceof JMenu))
						throw new SubitemNotFoundException(searchcriteria);
					if (((JMenu)proxy.getObject()).getPopupMenu() != null)
						((JMenu)proxy.getObject()).getPopupMenu();
					
					// Middle elements run from index 1 to length-2; for a two-element path the
					// loop body never runs and the last label is looked up under the first match.
					for (int i = 1; i < subs.length - 1; i++)
					{
						subs[i] = ((List)searchcriteria).getSubitem(i);
						proxy = proxy.getMenuItemProxy(subs[i]);
						if (proxy != null && proxy.getObject() instanceof JMenu)
						{
							if (((JMenu)proxy.getObject()).getPopupMenu() != null)
								((JMenu)proxy.getObject()).getPopupMenu();
							else
							{
								isHere = false;
								break;
							}
						}
						else
						{
							isHere = false;
							break;
						}	
					}
					
					if (isHere && (proxy != null))
					{
						subs[subs.length - 1] = ((List)searchcriteria).getSubitem(subs.length - 1);
						
						JMenuItemProxy retVal = proxy.getMenuItemProxy(subs[subs.length - 1]);
						if (retVal != null) return retVal.getObject();
					}
					
					throw new SubitemNotFoundException(searchcriteria);
				}
			}
			else
			{
				throw new SubitemNotFoundException(searchcriteria);
			}	
		}			
		else
		{
			throw new UnsupportedSubitemException(searchcriteria);
		}
	}

	/**
	 * The label goes through ProxyUtilities.getIdentifier with a limit of 32 and gets a
	 * _JPopupMenu suffix; an empty or null label falls back to the superclass name.
	 */
	public String getDescriptiveName() 
	{
		String label = getText(theTestObject);
		if((label == null) || label.equals(""))
			return super.getDescriptiveName();
		else
			return ProxyUtilities.getIdentifier(label, 32)+"_JPopupMenu";			
	}
  
	public Hashtable getRecognitionProperties() 
	{
		Hashtable result = super.getRecognitionProperties();		
		result.put("label", getText(theTestObject));
		return result;		
	}
    
	/**
	 * The label weighs 75; every other property keeps the superclass weight.
	 */
	public int getRecognitionPropertyWeight(String propName){
		if(propName != null && propName.equals("label"))
			return 75;
		else
			return super.getRecognitionPropertyWeight(propName);
	}
    
	/**
	 * Scans this popup's children in order and returns the first menu item or menu proxy whose
	 * subitem equals s. Separators, null entries and other proxies are skipped, and null means
	 * nothing matched.
	 */
	public JMenuItemProxy getMenuItemProxy(Subitem s) {
		ProxyTestObject[] children = this.getMenuChildrenArray();		

		if(children != null) {
			for(int i=0;i<children.length;i++) {
				if(!(children[i] instanceof JMenuItemProxy) && !(children[i] instanceof JMenuProxy))
					continue;
				else {
					if(s.equals(((JMenuItemProxy)children[i]).getSubitem()))
						return (JMenuItemProxy)children[i];
				}
			}
		}
		return null;
	}
	
	/**
	 * Walks the same List path as getSubitem, but opens each menu along the way so its items are
	 * on screen before the next rectangle is read. Unlike getSubitem, non-List criteria throw
	 * SubitemNotFoundException.
	 */
	public Rectangle getScreenRectangle(Subitem searchcriteria)
	{
		if (searchcriteria instanceof List)
		{
			Subitem[] subs = null;
			JMenuItemProxy proxy = null;
			boolean isHere = true;
			subs = new Subitem[((List)searchcriteria).getSubitemCount()];
			
			if (subs.length > 0)
			{
				subs[0] = ((List)searchcriteria).getSubitem(0);
				proxy = this.getMenuItemProxy(subs[0]);
				if ((subs.length == 1) && (proxy != null))
				{
					return proxy.getScreenRectangle();
				}
				else
				{
					if (proxy == null || !(proxy.getObject() instanceof JMenu))
						throw new SubitemNotFoundException(searchcriteria);
					if (((JMenu)proxy.getObject()).getPopupMenu() != null)
					{
						JPopupMenu pop = ((JMenu)proxy.getObject()).getPopupMenu();
						
						// The counter runs from 0 to 100, so there are at most 101 click-and-hover
						// rounds, each hovering with .02. The loop stops as soon as the sub-popup
						// is visible.
						for (int i = 0; (!pop.isVisible()) && (i <= 100); ++i) 
						{
							proxy.click();
							proxy.hover(.02);	
						}
					}
					
					for (int i = 1; i < subs.length - 1; i++)
					{
						subs[i] = ((List)searchcriteria).getSubitem(i);
						proxy = proxy.getMenuItemProxy(subs[i]);
						if (proxy != null && proxy.getObject() instanceof JMenu)
						{
							if (((JMenu)proxy.getObject()).getPopupMenu() != null)
							{
								JPopupMenu pop = ((JMenu)proxy.getObject()).getPopupMenu();
								for (int j = 0; (!pop.isVisible()) && (j <= 100); ++j) 
								{
									proxy.click();
									proxy.hover(.02);	
								}
							}
							else
							{
								isHere = false;
								break;
							}							
						}
						else
						{
							isHere = false;
							break;
						}
					}
					
					if (isHere && (proxy != null))
					{
						subs[subs.length - 1] = ((List)searchcriteria).getSubitem(subs.length - 1);
						
						// Only the final path element's rectangle is returned; the intermediate
						// menus are just opened.
						ComponentProxy retVal = proxy.getMenuItemProxy(subs[subs.length - 1]);
						if (retVal != null) return retVal.getScreenRectangle();
					}
					
					throw new SubitemNotFoundException(searchcriteria);
				}
			}
			else
			{
				throw new SubitemNotFoundException(searchcriteria);
			}	
		}			
		else
		{
			throw new SubitemNotFoundException(searchcriteria);
		}
	}
	 
	/*
	 * getTestDataTypes():  returns a hashtable of the available test data
	 * functions for this component type.  The key in the hashtable
	 * is the public (java) test data type name, and the associated value
	 * is the one line name string. These types are used to call getTestData 
	 * 
	 */
	public java.util.Hashtable getTestDataTypes() {
		// The two menu keys are added on top of whatever types the superclass offers.
		Hashtable ht = super.getTestDataTypes();
		ht.put(TESTDATA_MENU, TESTDATA_MENU_DESCRIPTION);
		ht.put(TESTDATA_PROPERTIES, TESTDATA_PROPERTIES_DESCRIPTION);
		return ht;
	}  

	/*
	 * getTestData(String): returns test data for component
	 * The component should expect this function to be called with
	 * any valid testdata type, indicated by the contents of the 
	 *  Hashtable returned from getTestDataTypes().
	 * A testData object of the appropriate type will be returned.
	 * 
	 */
	public ITestData getTestData(String type)
	{
		if (type.equals(TESTDATA_MENU))
		{
			// false builds the tree without per-item properties; the extendedMenu branch passes
			// true to attach them.
			return new TestDataTree(getRootNodes(false));
		}
		else if (type.equals(TESTDATA_PROPERTIES))
		{
			return new TestDataTree(getRootNodes(true));
		}
		else
		{
			return super.getTestData(type);
		}
	}  

	/* 
	 * updateTestData(String type, ITestData td)
	 * 
	 * Returns the test data object unchanged.
	 * 
	 * @param type the language-specific type name.
	 * @param td the test data object for processing.
	 */
	public ITestData updateTestData(String type, ITestData td)
	{
		return td;
	}

    /**
     * Builds one top-level node per separator or menu item child, in component order. Null entries
     * and other proxies are left out, and an empty popup yields an empty node set. extended is
     * passed down so that every node in the tree either gets or omits properties alike.
     */
    private ITestDataTreeNodes getRootNodes(boolean extended)
    {
    	Vector nodes = new Vector(20);
    	ProxyTestObject[] menus = getMenuChildrenArray();
    	if (menus != null)
    	{
	    	for (int i=0; i<menus.length; i++)
	    	{
		    	if (menus[i] instanceof JSeparatorProxy)
		    	{	
		    		nodes.addElement(this.getNode((JSeparatorProxy)menus[i],null,extended));
		    	} 
		    	else if (menus[i] instanceof JMenuItemProxy) 
		    	{ 
		    		nodes.addElement(this.getNode((JMenuItemProxy)menus[i],null,extended));
		    	}
	    	}
		}
		ITestDataTreeNode[] trees = new TestDataTreeNode[nodes.size()];
		for (int i=0; i<trees.length; i++)
		{
			trees[i] = (ITestDataTreeNode)nodes.elementAt(i);
		}		
		return new TestDataTreeNodes(trees);
    }

	/**
	 * A separator node carries the subitem text and, in extended mode, a properties entry set to
	 * null.
	 */
	private ITestDataTreeNode getNode(JSeparatorProxy component, ITestDataTreeNode parent, boolean extended)
	{
  		TestDataMenu td = new TestDataMenu(component.getSubitem().toString());
  		if (extended) 
  		{
  			td.setProperty("properties", null, false);  		
  		}
		ITestDataTreeNode node = new TestDataTreeNode(td);
		
		if (parent != null)
		{
			node.setParent(parent);
		}
		
		node.setMasked(false);
  		return node;
	}

	/**
	 * Describes one menu item: its text, mnemonic, accelerator text, and check box or radio kind
	 * with its selection, plus its properties in extended mode. It then recurses into the item's
	 * own menu children, so a sub-menu becomes a subtree whose nodes name this node as parent.
	 */
	private ITestDataTreeNode getNode(JMenuItemProxy component, ITestDataTreeNode parent, boolean extended)
	{
		TestDataMenu td = new TestDataMenu(component.getText());
  		Object o = component.getProperty("mnemonic");
  		if (o != null)
  		{
  			td.setMnemonic(o.toString());
  		}
  		o = component.getProperty("accelerator");
  		if (o != null)
  		{
  			// build the accelerator text from the modifiers and the key
  			KeyStroke keyStroke = (KeyStroke)o;
	        String modifiersText = "";
	        String keyText = "";
	        // A defined key char is used as the key text, otherwise the key code's name from
	        // KeyEvent. The modifiers text is placed directly in front, so a Ctrl modifier with
	        // key S gives Ctrl followed by S.
	        char ch = keyStroke.getKeyChar();
	        if (ch != '\0' && ch != KeyEvent.CHAR_UNDEFINED) 
	        {
				keyText = new String(new char[] {ch});
	        } 
	        else 
	        {
				keyText = KeyEvent.getKeyText(keyStroke.getKeyCode());
	        }
	        modifiersText = KeyEvent.getKeyModifiersText(keyStroke.getModifiers());
	        td.setAccelerator(modifiersText + keyText);
  		}
 		
  		// Check box and radio items record their selection from the proxy state; any other item is
  		// marked as neither kind and unselected.
  		if (component.getObject() instanceof JCheckBoxMenuItem)
  		{
  			td.setCheckboxMenuItem(true);
  			if (component.getState().isSelected())
  			{
  				td.setSelected(true);
  			}
  			else
  			{
  				td.setSelected(false);
  			}
  		}
  		else
  		{
  			td.setCheckboxMenuItem(false);
  			if (component.getObject() instanceof JRadioButtonMenuItem)
  			{
	  			td.setRadioMenuItem(true);
	  			if (component.getState().isSelected())
	  			{
	  				td.setSelected(true);
	  			}
	  			else
	  			{
	  				td.setSelected(false);
	  			}  				
  			}
  			else
  			{
	  			td.setRadioMenuItem(false);
	  			td.setSelected(false);
  			}
  		}

  		
  		if (extended)
  		{
			// Extended mode attaches the item's full property set, wrapped in a MaskedPropertySet
			// created with true.
			td.setProperty("properties", new MaskedPropertySet(component.getProperties(),true), false);
  		}		
		ITestDataTreeNode node = new TestDataTreeNode(td);
		
		if (parent != null)
		{
			node.setParent(parent);
		}
		
		node.setMasked(false);
		

		Vector nodes = new Vector(20);

        // Recursion ends at items with no menu children; each child node is built with this node
        // as its parent.
        ProxyTestObject[] menus = component.getMenuChildrenArray();
		if (menus != null)
		{
			for (int i=0; i<menus.length; i++)
			{
		    	if (menus[i] instanceof JSeparatorProxy)
		    	{
		    		nodes.addElement(this.getNode((JSeparatorProxy)menus[i],node,extended));
		    	} 
		    	else if (menus[i] instanceof JMenuItemProxy) 
		    	{ 
		    		nodes.addElement(this.getNode((JMenuItemProxy)menus[i],node,extended));
		    	}
			}
		}

		int nodesNum = nodes.size();
		
		// Children are set only when at least one separator or item was found, so leaf items get
		// no child array.
		if (nodesNum > 0)
		{		
			ITestDataTreeNode[] children = new TestDataTreeNode[nodesNum];
			for (int i=0; i<nodesNum; i++)
			{
				children[i] = (ITestDataTreeNode)nodes.elementAt(i);
			}
			node.setChildren(children);
			return node;
		}
		else
		{
			return node;
		}
	}

	/**
	 * Returns proxies for the popup's components, looked up by reflection.
	 * Entries whose component is null stay null.
	 */
	protected ProxyTestObject[] getMenuChildrenArray()
	{
		// The array length equals the component count, and slot i is filled from
		// getComponentAtIndex when the popup has it, else from getComponent(int), so index i
		// always lines up with component i.
		int count = ((JPopupMenu)theTestObject).getComponentCount();
		
		ProxyTestObject []result = new JavaProxy[count];
		for(int i= 0 ; i< count; i++) // get unfiltered array of panel children.
		{
			Component c = null;
			
			Class [] paramTypes = new Class[] { int.class};
			Object [] parameters = new Object[] { new Integer(i)};
			if (FtReflection.hasMethod("getComponentAtIndex", 
					this.theTestObject,
					paramTypes) ) 
			{
				c= (Component)FtReflection.invokeMethod("getComponentAtIndex",
						this.theTestObject,
						parameters,
						paramTypes);
				
			} else if ( FtReflection.hasMethod("getComponent",
					this.theTestObject,
					paramTypes) ) {
				c= (Component)FtReflection.invokeMethod("getComponent",
							this.theTestObject,
							parameters,
							paramTypes);
			}
			if (c != null)
				result[i] = ProxyClassMap.getProxy(c);
			else
				result[i] = null;
		}
		return result;				
	}	
	
	/**
	 * Enumerates children as proxies, flattening those whose shouldBeMapped is false. Such an
	 * element is replaced in place by its menu sub-element components, so its items come through
	 * directly. The children Vector changes during enumeration, and next always indexes into its
	 * current contents.
	 */
	protected class ChildEnumerator
		implements Enumeration
		{
		
		private Vector children = null;
		
		private boolean hasChildren = false;
		private int next = 0;
		private java.util.Hashtable classMap=null;
		
		public ChildEnumerator(Component[] children) {
			int size = children != null ? children.length : 0 ;
			this.children = new Vector(size);
			for(int i=0;i<size;i++)
				this.children.addElement(children[i]);
			// hasChildren records whether an array was given at all; with null, hasMoreElements is
			// always false.
			hasChildren = children != null;
			classMap = new Hashtable(32);
		}
		
		public boolean hasMoreElements() {
			return hasChildren && (next < children.size());
		}
		
		public Object nextElement() {
			// An exhausted enumerator returns null instead of throwing NoSuchElementException.
			if(!hasMoreElements()) return null;
			ProxyTestObject proxy = ProxyClassMap.getProxy(children.elementAt(next));
			// Example: with children A, P, where P is unmapped with sub-elements x and y, at
			// next=1 P is removed and x, y are inserted, giving A, x, y, and x is then tested
			// again.
			while(!proxy.shouldBeMapped()) {
				// expand one level down
				Component[] newChildren = null;
				// Any failure while reading sub-elements, including a failed cast, is treated as
				// having none.
				try {	
					MenuElement[] kids = ((MenuElement)proxy.getObject()).getSubElements();
					if((kids != null) && (kids.length > 0)) {
						newChildren = new Component[kids.length];
						for(int i=0;i<kids.length; i++) {
							newChildren[i] = kids[i].getComponent();
						}
					}
				} catch(Throwable t){}
				
				// An unmapped element without sub-elements is skipped by moving next forward; if
				// it is the last one, the loop stops and that unmapped proxy is returned.
				if((newChildren == null) || (newChildren.length == 0)) {
					if(next+1 < children.size()) {
						proxy = ProxyClassMap.getProxy(children.elementAt(++next));
						continue;
					}
					else break;
				} // end if children are null
				else {
					// need to unroll these into the children array
					children.removeElementAt(next);
					int size = newChildren.length;
					for(int i=0; i<size; i++) {
						children.insertElementAt(newChildren[i], next+i);
					}
					proxy = ProxyClassMap.getProxy(children.elementAt(next));
				}
			}
			// next advances only after flattening, so inserted components are returned on later
			// calls.
			next += 1;			
			return proxy;		
		} // end nextElement()
	} // end ChildEnumerator
	
	private static class Counter {
		int next = 0;
	}
}
