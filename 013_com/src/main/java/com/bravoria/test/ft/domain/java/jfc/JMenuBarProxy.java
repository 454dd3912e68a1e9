/*
 * Acts as the test-automation proxy for a Swing menu bar. It resolves menu paths, given as List
 * subitems, to menu item objects or screen rectangles, builds tree-shaped test data of the menu
 * hierarchy, and turns recorded mouse actions into method specifications. getMenuChildrenArray
 * wraps each component of the bar in a proxy through ProxyClassMap, and path lookup, test data
 * building and mouse recording all scan that array. Path resolution matches the first element
 * among the bar's children, then descends through each item proxy's own getMenuItemProxy.
 * ChildEnumerator walks child components lazily, flattening those that should not be mapped.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.domain.java.awt.ComponentProxy;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataMenu;
import com.bravoria.test.ft.vp.impl.TestDataTree;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

/**
 * Proxy for JMenuBar's
 */
public class JMenuBarProxy extends JfcGraphicalSubitemProxy {
   //Test Data Types
   private static final String TESTDATA_MENU = "menu";
   /**
    * Human-readable descriptions are the values stored against the type keys in getTestDataTypes.
    */
   private static final String TESTDATA_MENU_DESCRIPTION = "Menu Hierarchy";

   /**
    * For this type key, getTestData passes true to getRootNodes, so each node also carries the
    * item's masked property set.
    */
   private static final String TESTDATA_PROPERTIES = "extendedMenu";
   private static final String TESTDATA_PROPERTIES_DESCRIPTION = "Menu Hierarchy with Properties";

   /**
    * JMenuBarProxy Standard Constructor
    */
   public JMenuBarProxy(Object referenceObject) 
   {
      super(referenceObject);
	}
      
   public String getRole()
   {
      return "MenuBar";
   }

   private Component [] getSubMenus()
   {
      Object d = null;
      try
      {
         ((MenuElement)theTestObject).getSubElements();
      }
      catch (ClassCastException cce) { }

		// getSubElements is called reflectively so no cast is required; a null result is passed
		// back as null, which ChildEnumerator treats as having no children.
		MenuElement[] subMenus = (MenuElement[])
			FtReflection.invokeMethod("getSubElements", theTestObject);

      if (subMenus == null)
         return null;

      // Holds one Component per sub-element, kept in the same order as getSubElements returned
      // them.
      Component [] subComponents = new Component[subMenus.length];
      for (int i = 0; i < subMenus.length; i++)
         subComponents[i] = subMenus[i].getComponent();

      return subComponents;
   }
   
   /**
    * If building the list throws ClassCastException, an enumerator over null is returned, which
    * reports no elements.
    */
   public java.util.Enumeration getChildrenEnumeration() 
   {
      try
      {
         return new ChildEnumerator(getSubMenus());
      }
      catch (ClassCastException cse) { }
      return new ChildEnumerator(null);
   }


   /**
    * Resolves a List path such as List(Text("File"), Text("Open")): the first element is matched
    * among the bar's children, middle elements must be JMenus with popups, and the last is looked
    * up in the deepest menu reached. A one-element list returns the top-level item itself. A
    * non-List throws UnsupportedSubitemException; an empty or unresolved list throws
    * SubitemNotFoundException.
    */
   public Object getSubitem(Subitem item)
   {
      if (item instanceof List) 
      {
         int subitemCount = ((List)item).getSubitemCount();

         if (subitemCount > 0)
         {
            Subitem [] paths = new Subitem[subitemCount];
            paths[0] = ((List)item).getSubitem(0);
         	JMenuItemProxy mip = getMenuItemProxy(paths[0]);
         	if (mip == null)
         		throw new SubitemNotFoundException(item);
         	if (subitemCount == 1 && mip != null)
         		return mip.getObject();
            boolean isMenu = true;;
            if(((JMenu)mip.getObject()).getPopupMenu() != null)
            	((JMenu)mip.getObject()).getPopupMenu();

            // Covers only the middle elements; for a two-element path it runs zero times, so the
            // last element is looked up directly in the first menu.
            for (int i = 1; i < (subitemCount-1); i++) {
               paths[i] = ((List)item).getSubitem(i);
               mip = mip.getMenuItemProxy(paths[i]);
               // A middle element that is not a JMenu, or has no popup, ends the descent and leads
               // to SubitemNotFoundException.
               if (mip == null || !(mip.getObject() instanceof javax.swing.JMenu)) {
                  isMenu = false;
                  break;
               }
               if (((JMenu)mip.getObject()).getPopupMenu() == null)
               {
                  isMenu = false;
                  break;
               }
               ((JMenu)mip.getObject()).getPopupMenu();
            }

            if (isMenu && mip != null)
            {
               // The final element is looked up in the menu reached by the loop, and its component
               // object is returned.
               paths[subitemCount-1] = ((List)item).getSubitem(subitemCount-1);
               mip = mip.getMenuItemProxy(paths[subitemCount-1]);
               if (mip != null)
                  return mip.getObject();
            }

            throw new SubitemNotFoundException(item);
         }
         throw new SubitemNotFoundException(item);
      }
      throw new UnsupportedSubitemException(item);
   }

   /** 
    * Returns the list of TestData types supported for this test object.
    * This should only be called by the user interface creating test data.
    *
    * @return A list of the TestData types supported along with an english description.
    */
   public Hashtable getTestDataTypes() 
   {
   	// Builds on the superclass table, so every type supported there stays available alongside the
   	// two menu types.
   	Hashtable result = super.getTestDataTypes();

      // add to the list of test data supported
      result.put(TESTDATA_MENU, TESTDATA_MENU_DESCRIPTION);
      result.put(TESTDATA_PROPERTIES, TESTDATA_PROPERTIES_DESCRIPTION);
   	
   	return result;
   }

   /** 
    * Get the test data for the specific type.
    *
    * @return The appropriate test data instance for the test object.
    */
   public ITestData getTestData(String type) 
   {
		// Types other than the two menu keys are handed to the superclass.
		if (type.equals(TESTDATA_MENU))
			return new TestDataTree(getRootNodes(false));
		else if (type.equals(TESTDATA_PROPERTIES))
			return new TestDataTree(getRootNodes(true));
		else
	   	return super.getTestData(type);
	}

   /**
    * Builds one node per bar child that is a separator or a menu item, kept in component order.
    * Null slots and other proxies fail both instanceof tests and are skipped, so an empty bar
    * yields a zero-length node array.
    */
   private ITestDataTreeNodes getRootNodes(boolean includeProperties)
   {
      Vector rootNodes = new Vector(20);
   	ProxyTestObject[] childArray = (ProxyTestObject[])getMenuChildrenArray();
		if(childArray != null)
		{
      	for (int i = 0; i < childArray.length; i++)
      	{
				if(childArray[i] instanceof JSeparatorProxy)
				{
	            rootNodes.addElement(getNode((JSeparatorProxy)childArray[i], null, includeProperties));
	         }
				else if(childArray[i] instanceof JMenuItemProxy)
				{
            	rootNodes.addElement(getNode((JMenuItemProxy)childArray[i], null, includeProperties));
         	}
      	}
		}
      ITestDataTreeNode[] treeNodes = new TestDataTreeNode[rootNodes.size()];
      for (int i = 0; i < treeNodes.length; i++)
         treeNodes[i] = (ITestDataTreeNode)rootNodes.elementAt(i);
      return new TestDataTreeNodes(treeNodes);
   }

  /**
   * A separator node takes its label from the separator's subitem text, is never masked and has no
   * children; with properties requested, the properties entry is set to null.
   */
  private ITestDataTreeNode getNode(JSeparatorProxy separator, ITestDataTreeNode parent, boolean includeProperties)
  {
		TestData td = new TestDataMenu(separator.getSubitem().toString());

      if (includeProperties)
      {
	      td.setProperty("properties", null, false);
		}

  		ITestDataTreeNode node = new TestDataTreeNode(td);
      if (parent != null)
  		   node.setParent(parent);
  		node.setMasked(false);

      return node;
  }

   /**
    * Builds the node for one menu item from its text, mnemonic, accelerator and check or radio
    * state, with optional masked properties. It then recurses through mi.getMenuChildrenArray with
    * this node as parent, so the whole submenu tree is captured.
    */
   private ITestDataTreeNode getNode(JMenuItemProxy mi, ITestDataTreeNode parent, boolean includeProperties)
   {
     	TestDataMenu td = new TestDataMenu(mi.getText());

      // mnemonic
      Object mnemonic = mi.getProperty("mnemonic");
      if(mnemonic != null)
         td.setMnemonic(mnemonic.toString());

      // accelerator
      Object accel = mi.getProperty("accelerator");
      if(accel != null)
      {
         // When the keystroke's key char is not '\0' that char is the key text; otherwise the key
         // code's text is used. The modifiers text is prepended with no separator.
         KeyStroke ks = (KeyStroke)accel;
         char cktmp = ks.getKeyChar();
         String ac = "";
         if( cktmp != '\0')
            ac = new String(new char[]{ks.getKeyChar()});
         else
            ac = KeyEvent.getKeyText(ks.getKeyCode());

         String modifString = KeyEvent.getKeyModifiersText(ks.getModifiers());
          td.setAccelerator(modifString + ac);
      }
     
      // checkbox menuitem
		if(mi.getObject() instanceof javax.swing.JCheckBoxMenuItem)
		{
         td.setCheckboxMenuItem(true);
         if(mi.getState().isSelected())
            td.setSelected(true);
         else
            td.setSelected(false);
      }
      else
      {
         td.setCheckboxMenuItem(false);
         // radio menu item
         if(mi.getObject() instanceof javax.swing.JRadioButtonMenuItem)
         {
            td.setRadioMenuItem(true);
            if(mi.getState().isSelected())
               td.setSelected(true);
            else
               td.setSelected(false);
         }
         else
         {
            td.setRadioMenuItem(false);
            td.setSelected(false);
         }
      }
      if (includeProperties)
      {
	      // Properties are wrapped in a MaskedPropertySet constructed with true.
	      td.setProperty("properties", new MaskedPropertySet(mi.getProperties(), true), false);
	   }

  		ITestDataTreeNode node = new TestDataTreeNode(td);
      if (parent != null)
  		   node.setParent(parent);
  		node.setMasked(false);

      // set the children
      Vector children = new Vector(20);
		// if there are children, create and add.
   	ProxyTestObject[] childArray = (ProxyTestObject[])mi.getMenuChildrenArray();
		if(childArray != null)
		{
	      for (int i = 0; i < childArray.length; i++)
	      {
	      	// get the node for this child and add it to the children vector
				if(childArray[i] instanceof JSeparatorProxy)
				{
	      		children.addElement(getNode((JSeparatorProxy)childArray[i], node, includeProperties));
	      	}
				else if(childArray[i] instanceof JMenuItemProxy)
				{
			      children.addElement(getNode((JMenuItemProxy)childArray[i], node, includeProperties));
			   }
	      }
		}

      int n = children.size();
      // Children are set only when at least one separator or menu item child exists, so leaf nodes
      // are left without a children array.
      if (n > 0) {
       	ITestDataTreeNode[] nodes = new TestDataTreeNode[n];
       	for (int i = 0; i < n; i++)
      		nodes[i] = (ITestDataTreeNode)children.elementAt(i);
				node.setChildren(nodes);
     }
     
     return node;
   }
    
   /**
    * Returns an array as long as the bar's component count. Each slot holds the proxy of the
    * component at that index, fetched reflectively through getComponentAtIndex or, failing that,
    * getComponent(int). A slot is null when neither method exists or the call returns null, so
    * every caller must tolerate null entries.
    */
   protected ProxyTestObject[] getMenuChildrenArray()
   {
		int len = ((JMenuBar)theTestObject).getComponentCount();
		ProxyTestObject[] childArray = new JavaProxy[len];
		for(int i = 0; i < len; i++)
		{
			Component comp = null;
			Class[] pTypes = { int.class };
			Object[] argList = { new Integer(i) };
        	if(FtReflection.hasMethod("getComponentAtIndex", theTestObject, pTypes))
        		comp = (Component)FtReflection.invokeMethod("getComponentAtIndex",theTestObject, argList, pTypes);
		    else if(FtReflection.hasMethod("getComponent", theTestObject, pTypes))
        		comp = (Component)FtReflection.invokeMethod("getComponent",theTestObject, argList, pTypes);

			if(comp != null)
			{
				childArray[i] = (ProxyTestObject)ProxyClassMap.getProxy(comp);
			}
			else
				childArray[i] = null;
		}

		return childArray;
	}

   /**
    * Returns the given test data unchanged; no update is made for any type.
    */
   public ITestData updateTestData(String type, ITestData value)
   {
   	return value;
   }

	/**
	 * Scans the bar's children in order and returns the first item whose subitem equals the
	 * requested one. An Index request is also matched against an item with a Text subitem by
	 * comparing the item's index. Returns null when nothing matches.
	 */
	public JMenuItemProxy getMenuItemProxy(Subitem item)
	{
		ProxyTestObject[] childArray = (ProxyTestObject[])getMenuChildrenArray();
		if(childArray != null)
		{
			for(int i = 0; i < childArray.length; i++)
			{
				if((childArray[i] instanceof JMenuItemProxy) || (childArray[i] instanceof JMenuProxy))
				{
        		   Subitem menuString = ((JMenuItemProxy)childArray[i]).getSubitem();

			   		if(item.equals(menuString))
			   		{
			      		return (JMenuItemProxy)childArray[i];
			   		}

			   		// check if it's an Index/Text comparison
			   		if ((item instanceof Index) && (menuString instanceof Text))
			   		{
			   			// compare only the index portion
			   			if (((Index)item).getIndex() == ((JMenuItemProxy)childArray[i]).getIndex())
			   			{
			      			return (JMenuItemProxy)childArray[i];
			      		}
			      	}
				}
			}
			
			return null;
		}
		return null;
	}    

	/**
	 * Uses the same path resolution as getSubitem, but opens each menu along the way so the target
	 * item is on screen before its rectangle is read. Unlike getSubitem, a non-List subitem throws
	 * SubitemNotFoundException here.
	 */
	public Rectangle getScreenRectangle(Subitem item)
	{
		if (item instanceof List)
		{
			int subitemCount = ((List)item).getSubitemCount();
			if (subitemCount > 0)
			{
				Subitem [] paths = new Subitem[subitemCount];
				paths[0] = ((List)item).getSubitem(0);
	        	JMenuItemProxy mip = getMenuItemProxy(paths[0]);
	        	if (mip == null)
	        		throw new SubitemNotFoundException(item);
	        	if (subitemCount == 1 && mip != null)
	        		return mip.getScreenRectangle();
				boolean isMenu = true;;
				if(((JMenu)mip.getObject()).getPopupMenu() != null)
				{
					// open the menu until its popup is showing
					JPopupMenu popup = ((JMenu)mip.getObject()).getPopupMenu();
					// Clicks and hovers for 0.02 until the popup shows, at most 101 rounds; if it
					// never becomes visible, resolution carries on regardless.
					for(int x = 0; !popup.isVisible() && x <= 100; x++)
					{
						mip.click();
						mip.hover(.02);
					}
				}

				for(int i = 1; i < (subitemCount-1); i++)
				{
				   paths[i] = ((List)item).getSubitem(i);
				   mip = (JMenuItemProxy)mip.getMenuItemProxy(paths[i]);
				   if(mip == null || !(mip.getObject() instanceof javax.swing.JMenu))
				   {
				      isMenu = false;
				      break;
				   }
				   if(((JMenu)mip.getObject()).getPopupMenu() == null)
				   {
						isMenu = false;
						break;
				   }
					JPopupMenu popup = ((JMenu)mip.getObject()).getPopupMenu();
					for(int x = 0; !popup.isVisible() && x <= 100; x++)
					{
						mip.click();
						mip.hover(.02);
					}
				}
				   
				if(isMenu && mip != null)
				{
				   paths[subitemCount-1] = ((List)item).getSubitem(subitemCount-1);
				   ComponentProxy compProxy = mip.getMenuItemProxy(paths[subitemCount-1]);
				   if(compProxy != null)
				      return compProxy.getScreenRectangle();
				}
			
				throw new SubitemNotFoundException(item);      
			}
			throw new SubitemNotFoundException(item);   
		}
		throw new SubitemNotFoundException(item);
   
	}

  /**
   * Turns a recorded mouse action into a method specification. It chooses click, doubleClick,
   * nClick, nClickDrag, drag or dragToScreenPoint. Arguments are an optional click count, optional
   * modifiers, then a menu path List or a point relative to the bar's screen rectangle.
   */
  public void processMouseEvent(IMouseActionInfo eventInfo)
   {
		Rectangle sRect = getScreenRectangle();
		ProxyTestObject[] childArray = (ProxyTestObject[])getMenuChildrenArray();
		// is this a drag or a click?
		boolean isDrag = eventInfo.isDrag();
		// Nothing is recorded unless the event state is 1, the action is a drag, or the modifiers
		// changed.
		if (eventInfo.getEventState() != 1 && !isDrag && !modifiersChanged(eventInfo))
		{
			return;
		}
		
		// Flags are captured only on the first event of the action and are passed to the method
		// specification at the end.
		if (eventInfo.getEventCount() == 1)
         preDownState = getScriptCommandFlags();

		// construct the argument list
		Vector v = new Vector(20);
	   int clicks = eventInfo.getClickCount();
	   // With 3 clicks and no drag this becomes nClick; 2 clicks with a drag becomes nClickDrag; 2
	   // clicks without a drag stays below nClick and later becomes doubleClick.
	   boolean nClick = ((clicks > 2) || (isDrag && (clicks > 1)));
	   if(nClick)
			v.addElement(new Integer(clicks));
			
	    IMouseEventInfo startEvent = (IMouseEventInfo)eventInfo.getEventInfo(0);
	    Point dragStart = new Point(startEvent.getX(), startEvent.getY());
	    IMouseEventInfo lastEvent = (IMouseEventInfo)eventInfo.getEventInfo(eventInfo.getEventCount() - 1);
		int mods = lastEvent.getModifiers();
		// Modifier values 0 and 1 add no MouseModifiers argument unless this is an n-click.
		boolean subMouseFlags = ((mods == 0) || (mods == 1)) ;
		if(!subMouseFlags || nClick)
			v.addElement(new MouseModifiers(mods));
	    Point dragEnd = new Point(lastEvent.getX(), lastEvent.getY());
	 	Subitem[] pathStart = null;   
	    Subitem[] pathEnd = null;
	 	boolean foundStart = false;
	 	boolean foundEnd = false;
	 	// Slots that are not JMenuItemProxy throw ClassCastException and are skipped; a later
	 	// child containing the same point replaces the earlier path.
	 	for(int x = 0; childArray != null && x < childArray.length; x++)
	 	{
	 		if(childArray[x] != null)
	 		{
	 			try
	 			{
		            if(((JMenuItemProxy)childArray[x]).isPointInObject(dragStart))
		            {
		               pathStart = ((JMenuItemProxy)childArray[x]).getPath();
		               if(pathStart != null)
		                  foundStart = true;
		            }
		            if(((JMenuItemProxy)childArray[x]).isPointInObject(dragEnd))
		            {
		               pathEnd = ((JMenuItemProxy)childArray[x]).getPath();
		               if(pathEnd != null)
		                  foundEnd = true;
		            }
		        }
		        catch(ClassCastException cce) { }
		      }
		   }

		// A point is recorded when the press hit no item, or when a drag ends inside the bar but
		// not on an item. For example, a press at screen (130,45) on a bar at (100,40) records
		// Point(30,5).
		if(!(foundStart) || (isDrag && !(foundEnd) && isPointInObject(dragEnd)))
			v.addElement(new Point(dragStart.x - sRect.x, dragStart.y - sRect.y));
		else
		{
			v.addElement(new List(pathStart));
		}

		String methodName = "click";
		if(clicks == 2 && !isDrag)
			methodName = "doubleClick";
		
		if (nClick)
		{
			if (!isDrag)
			{
				methodName = "nClick";				
				// The offset is taken from the item's own rectangle; resolving it through
				// getScreenRectangle may click menus open.
				if (foundStart)
					v.addElement(new Point(dragStart.x - getScreenRectangle(new List(pathStart)).x, dragStart.y - getScreenRectangle(new List(pathStart)).y));
			}
			else
			{
				methodName = "nClickDrag";
				if((foundStart) && (foundEnd))
					v.addElement(new List(pathEnd));
				else
					v.addElement(new Point(dragEnd.x - sRect.x, dragEnd.y - sRect.y));
			}
		}
		else
		{
			if (isDrag)
			{
				// drag where begin is in this tree
				if((isPointInObject(dragStart) == true) && (isPointInObject(dragEnd) == true))
				{
					methodName = "drag";											
					if((foundStart) && (foundEnd))
					{
						if (!pathEnd.equals(pathStart))
						{
							v.addElement(new List(pathEnd));
						}
					}
					else
						v.addElement(new Point(dragEnd.x - sRect.x, dragEnd.y - sRect.y));
				}
				else if(isPointInObject(dragStart) == true)
				{
					// A drag leaving the bar records the drop point's method specification
					// supplied by the event info.
					methodName = "dragToScreenPoint";												
					v.addElement(eventInfo.getDropPointMethodSpecification());
				}
		   	else
				super.processMouseEvent(eventInfo);
			}
			else
			{
		   	//mouse click without subitem information
			}
		}

		// Now create the method spec and set the flag.
		MethodSpecification spec = null;
		// Arguments are copied from the vector in the order they were added, which is the order
		// the method specification receives them.
		Object[] argList = new Object[v.size()];

		for (int i = 0; i < argList.length; i++)
			argList[i] = v.elementAt(i);

		try
		{
			// If building the specification fails, the error is logged and nothing is stored on
			// the event info.
			spec = MethodSpecification.proxyMethod(this, methodName, argList, preDownState);
		}
		catch (Throwable t)
		{
			JavaProxy.debug.stackTrace("Exception constructing proxy method spec[", t, 2);
			return;
		}

		// save the method specification in the info
		eventInfo.setActionMethodSpecification(spec);
	}

    /*
	 * Returns the MethodSpecification for getting the screen point of the
	 * menu item under the given point, or the superclass's specification
	 * when no menu item path is found there.
	 * 
	 * @param pointRelToScreen
	 */
   public MethodSpecification getMethodSpecForPoint(Point pointRelToScreen)
   {
		// For a point inside the bar, the first child item containing it yields its path, recorded
		// as getScreenPoint with that List. Otherwise, or if building the specification fails, the
		// superclass decides.
		if (isPointInObject(pointRelToScreen))
		{
			Vector v = new Vector(20);
			Point pointRelToObj = new Point(pointRelToScreen.x, pointRelToScreen.y);
			ProxyTestObject[] childArray = (ProxyTestObject[])getMenuChildrenArray();
		 	Subitem[] pathStart = null;   
		 	for(int x = 0; childArray != null && x < childArray.length; x++)
		 	{
		 		if(childArray[x] != null)
		 		{
		 			try
		 			{
			            if(((JMenuItemProxy)childArray[x]).isPointInObject(pointRelToObj))
			            {
			               pathStart = ((JMenuItemProxy)childArray[x]).getPath();
			               break;
			            }
			        }
			        catch(ClassCastException cce) { }
			      }
			   }
			   
			if (pathStart != null)
			{
				v.addElement(new List(pathStart));

   			// Now create the method spec and set the flag.
   			MethodSpecification spec = null;
   			Object[] argList = new Object[v.size()];
   			for (int i = 0; i < argList.length; i++)
   				argList[i] = v.elementAt(i);

				try
   				{
   					spec = MethodSpecification.proxyMethod(this, "getScreenPoint", argList);
					return spec;
   				}
	   			catch (Throwable t)
   				{
   					JavaProxy.debug.error("Exception constructing proxy method spec["+t+"]");
					return super.getMethodSpecForPoint(pointRelToScreen);
   				}
			}
			else				
				return super.getMethodSpecForPoint(pointRelToScreen);
		}

		// Else this it not a point we can handle so pass the method spec on up.
		return super.getMethodSpecForPoint(pointRelToScreen);
   }




   
   /**
    * Yields proxies for a list of components. Any component whose proxy says it should not be
    * mapped is replaced in place by the components of its sub-elements, or skipped, so nested menu
    * elements are flattened into one sequence.
    */
   protected class ChildEnumerator implements Enumeration
   {
   	 private Vector children = null;
   	 private boolean hasChildren = false;
   	 private int next = 0;
   	 private Hashtable classMap = null;
   	 
   	 public ChildEnumerator(Component[] list)
   	 {
   	 	 // A null list gives an empty vector and hasChildren false, so hasMoreElements is false
   	 	 // from the start.
   	 	 int len = (list != null)? list.length:0;
   	 	 children = new Vector(len);
   	 	 for (int i = 0; i < len; i++)
   	 		children.addElement(list[i]);
   	 		
   	 	 hasChildren = (list != null);
   	 	 classMap = new Hashtable(32);
   	 }
   	 

     public boolean hasMoreElements () 
     {
		return (hasChildren && (next < children.size()));
     }

     public Object nextElement ()
   	 {
   	 	// no more children
   	 	if (!hasMoreElements())
   	 		return null;

   	 	// If the element at next is unmapped and has two sub-elements, it is removed, those two
   	 	// are inserted at next and next+1, and the first is checked again. Deeper nesting is
   	 	// therefore flattened depth-first.
   	 	ProxyTestObject result = ProxyClassMap.getProxy(children.elementAt(next));

		// replace unmapped children by their sub-elements, or skip them
		while (!result.shouldBeMapped())
		{
			Component[] sub = null;
			try
			{
				MenuElement[] elements = ((MenuElement)result.getObject()).getSubElements();
            if( (elements != null) && (elements.length > 0) )
            {
			   	sub = new Component[elements.length];
		   		for (int i = 0; i < elements.length; i++)
		   			sub[i] = elements[i].getComponent();
            }
			}
			catch (Throwable t) { }

			if (sub != null && sub.length != 0)
   	 		{
   	 			children.removeElementAt(next);
   	 			for (int i = 0, limit = sub.length; i < limit; i++)
   	 				children.insertElementAt(sub[i], next + i);
   	 				
   	 			// pull the next out now
   	 			result = ProxyClassMap.getProxy(children.elementAt(next));
   	 		}
   	 		else
   	 		{
		        // An unmapped element with no sub-elements is skipped by advancing next. If it is
		        // the last one, the loop ends and that unmapped proxy is returned as it stands.
		        if ((next + 1) < children.size())
		        {
		        	next++;
   	 				result = ProxyClassMap.getProxy(children.elementAt(next));
   	 			}
   	 			else
   	 				break;
   	 		}
   	 	}

		// Moves past the returned element so the next call starts after it.
		next++;
		return result;
   	 }
   }

	private static class Counter
	{
		int next;
		Counter()
		{
			next = 0;
		}
	}
}
