/*
 * Proxy for a Swing menu bar in the application under test that lets scripts address its menus by
 * a List of Subitem steps, exposes the menu contents as tree test data, and turns recorded mouse
 * actions into proxy method specifications. Path lookups start from getMenuChildrenArray.
 * getMenuItemProxy matches the first step there, and each later step is handed to the matched item
 * proxy's own getMenuItemProxy. getSubitem walks a path without touching the UI, while
 * getScreenRectangle clicks each JMenu on the way until its popup shows. Test data comes from the
 * recursive getNode overloads. Recording prefers an item's getPath over raw coordinates.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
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
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.MenuElement;

/**
 * Adds menu-path subitems on top of JfcGraphicalSubitemProxy. Depending on the method,
 * theTestObject is cast to JMenuBar, Container or MenuElement.
 */
public class JMenuBarProxy
extends JfcGraphicalSubitemProxy
{
   /**
   * Menu Test Data type name.
   */
  private static final String TESTDATA_MENU       = "menu";

  /**
   * Extended Menu Test Data type name.
   */
  private static final String TESTDATA_PROPERTIES = "extendedMenu";

  public JMenuBarProxy(Object theObjectInTheSUT)
  {
    super(theObjectInTheSUT);
  }

  public String getRole()
  {
    return "MenuBar";
  }

  /**
   * Maps each MenuElement sub-element to its Component, keeping order. A direct cast is tried
   * first; if the object is not a MenuElement, getSubElements is invoked through reflection
   * instead. Returns null only when the sub-element array itself is null.
   */
  private Component[] getSubMenus()
  {
    MenuElement[] subEles = (MenuElement [])null;
    try 
    {
      subEles = ((MenuElement)theTestObject).getSubElements();
    } 
    catch (ClassCastException e1)
    {
      subEles =(MenuElement[])FtReflection.invokeMethod("getSubElements",theTestObject);
    }
    if(subEles == null) return null;

    Component[] subComps = new Component[subEles.length];
    for (int i = 0; i < subEles.length; i++)
    {
      subComps[i] = subEles[i].getComponent();
    }
    return subComps;
  }
  
  /**
   * Container components are used only when there are two or more of them. With zero or one, the
   * menu sub-elements are enumerated instead, and if that path throws ClassCastException an empty
   * enumerator is returned.
   */
  public Enumeration getChildrenEnumeration()
  {
    // try component children
    Component[] components = ((Container)theTestObject).getComponents();
    
    // has more than one component, return iterator for them
    if (components != null && components.length > 1) 
      return new ChildEnumerator(components);
      
    // no components, maybe menu elements
    try 
    { 
      return new ChildEnumerator(getSubMenus());
    }
    catch (ClassCastException cce) {}

    return new ChildEnumerator(null);
  }
  
  /**
   * Yields proxies rather than raw components. It flattens entries whose proxy should not be
   * mapped by splicing their menu sub-elements into its own list in place.
   */
  protected class ChildEnumerator
    implements Enumeration
  {
    /**
     * Working list that nextElement edits as it replaces unmapped entries; the constructor fills
     * it element by element from the given array.
     */
    private Vector     children    = null;
    /**
     * False only when built from a null array; hasMoreElements then reports nothing.
     */
    private boolean    hasChildren = false;
    /**
     * Index of the next list entry to examine; entries before it are never revisited.
     */
    private int        next        = 0;
    
    public ChildEnumerator(Component[] children)
    {
      int length = children != null ? children.length : 0;
      this.children = new Vector(length);
      for (int i = 0; i < length; i++)
      {
        this.children.addElement(children[i]);
      }
      hasChildren = children != null;
    }
    
    public boolean hasMoreElements()
    {
      if (hasChildren && next < children.size())
        return true;
      
      return false;
    }
    
    public Object nextElement()
    {
      // Returns null instead of throwing once the list is exhausted.
      if (! hasMoreElements()) return null;
      
      ProxyTestObject child = ProxyClassMap.getProxy(children.elementAt(next));
    
      // Loops until a mappable proxy is found. For example, with list [A, B] where A is unmapped
      // and holds sub-elements [x, y], the list becomes [x, y, B] and x is tried next. An unmapped
      // entry without sub-elements is skipped, except when it is last, in which case it is
      // returned as it is.
      while (! child.shouldBeMapped())
      {
        Component [] grandChildren = (Component [])null; 
        // Any Throwable while reading sub-elements, such as the object not being a MenuElement,
        // leaves grandChildren null, so the entry is handled as a leaf.
        try 
        {
          // get its children
          MenuElement[] grandMenus = ((MenuElement) child.getObject()).getSubElements();
          if (grandMenus != null && grandMenus.length > 0)
          {
            grandChildren = new Component [grandMenus.length];
            for (int i = 0; i < grandMenus.length; i++)
            {
              grandChildren[i] = grandMenus[i].getComponent();
            }
          }
        } 
        catch (Throwable cce ) { }

        // if no children for this one just take the next one
        if (grandChildren == null || grandChildren.length == 0) 
        {
          // if last one in list, close up
          if ( next + 1 >= children.size()) break;
          next++;
          child = ProxyClassMap.getProxy(children.elementAt(next));
        } 
        else 
        {
          // replace the unmapped child by its children
          children.removeElementAt(next);
          int length = grandChildren.length;
          for ( int i = 0; i < length; i++)
          {
            // Inserting at next + i keeps the sub-elements in their original order at the removed
            // entry's position.
            children.insertElementAt(grandChildren[i], next + i);
          }
          child = ProxyClassMap.getProxy(children.elementAt(next));
        }
      }
      // Moves past the returned entry so the following call starts after it.
      next++;
      return child;    
    }   
  }
  
  /**
   * Resolves a List path to the object in the application. The first step is matched among the
   * bar's own items. Each middle step must resolve to a JMenu with a non-null popup menu, and the
   * last step may be any item. A one-step path returns the top item directly. Any unmatched step
   * throws SubitemNotFoundException, an empty List does too, and non-List subitems throw
   * UnsupportedSubitemException.
   */
  public Object getSubitem(Subitem subitem)
  {
    if ( subitem instanceof List)
    {
      int size=((List)subitem).getSubitemCount();
      if(size>0)
      {
        Subitem [] items=new Subitem[size];
        items[0]=((List)subitem).getSubitem(0);
        JMenuItemProxy menuitemproxy=getMenuItemProxy(items[0]);
        
        if(size==1 && menuitemproxy != null)
           return (menuitemproxy.getObject());
           
        boolean pathFound=true;
        
        // Covers middle steps only, indices 1 to size - 2. For [File, Recent, a.txt] only Recent
        // is handled here; for a two-step path the loop body never runs.
        for(int i=1;i<size-1 && menuitemproxy!=null;i++)
        {
           items[i]=((List)subitem).getSubitem(i);
           menuitemproxy=menuitemproxy.getMenuItemProxy(items[i]);
           if(menuitemproxy!=null && menuitemproxy.getObject() instanceof JMenu)
           {
              if(((JMenu)menuitemproxy.getObject()).getPopupMenu() != null)
              {
              }
              else
              {
                pathFound=false;
                break;
              }
           }
           else
           {
             pathFound=false;
             break;
           }
        }
      
        // A null proxy here, for example when the first step matched nothing, falls through to the
        // not-found exception.
        if(pathFound && menuitemproxy!=null)
        {
          items[size-1]=((List)subitem).getSubitem(size-1);
          menuitemproxy=menuitemproxy.getMenuItemProxy(items[size-1]);
          if(menuitemproxy!=null)
          {
             return(menuitemproxy.getObject());
          }
        }
        throw new SubitemNotFoundException(subitem);
      }
      throw new SubitemNotFoundException(subitem);
    }
    throw new UnsupportedSubitemException(subitem);
  }
    
  /**
   * Extends the superclass's type table with the two menu tree types; values are localized display
   * names looked up by message key.
   */
  public Hashtable getTestDataTypes()
  {
    Hashtable result = super.getTestDataTypes();
    
    result.put(TESTDATA_MENU, Message.fmt("java.jfc.jmenubar.menu_data"));
    result.put(TESTDATA_PROPERTIES, Message.fmt("java.jfc.jmenubar.menu_data_plus"));
    return result;
  }
  
  /**
   * Menu types build a TestDataTree whose roots are the bar's items; the flag decides whether item
   * properties are included. Every other type is delegated to the superclass.
   */
  public ITestData getTestData(String testDataType)
  {
    if (FtDebug.DEBUG) debug.debug("JMenuBarProxy.getTestData: " + testDataType);
    ITestData result;
    
    if (testDataType.equals(TESTDATA_MENU))
    {
      result = new TestDataTree(getRootNodes(false));
    }
    else if (testDataType.equals(TESTDATA_PROPERTIES))
    {
      result = new TestDataTree(getRootNodes(true));
    }
    else
    {
      result = super.getTestData(testDataType);
    }
    return result;
  }
  
  /**
   * Root nodes have no parent. Slots that are neither separator nor menu-item proxies, including
   * null slots from getMenuChildrenArray, are skipped, so the result may be shorter than the
   * component count.
   */
  private ITestDataTreeNodes getRootNodes(boolean includeProperties)
  {
    Vector nodeCache = new Vector(20);
    ProxyTestObject[] children = getMenuChildrenArray();
    if (children != null)
    {
      for (int i = 0; i < children.length; i++)
      {
        if (children[i] instanceof JSeparatorProxy)
        {
          nodeCache.addElement(getNode((JSeparatorProxy) children[i], null, includeProperties));
        }
        else if (children[i] instanceof JMenuItemProxy)
        {
          nodeCache.addElement(getNode((JMenuItemProxy) children[i], null, includeProperties));
        }
      }
    }

    ITestDataTreeNode[] nodes = new TestDataTreeNode[nodeCache.size()];
    for (int i = 0; i < nodes.length; i++)
    {
      nodes[i] = (ITestDataTreeNode) nodeCache.elementAt(i);    
    }
        
    return (new TestDataTreeNodes(nodes));
  }
  
  /**
   * A separator is labelled with its subitem's string form. In the extended variant its
   * "properties" entry is present but set to null.
   */
  private ITestDataTreeNode getNode(JSeparatorProxy item, ITestDataTreeNode parent, boolean includeProperties)
  {
    TestDataMenu data = new TestDataMenu(item.getSubitem().toString());

    if (includeProperties)
    {
      data.setProperty("properties", // DO NOT NLS!!!
                       null, false);
    }
        
    ITestDataTreeNode node = new TestDataTreeNode(data);
    
    if (parent != null)
    {
      node.setParent(parent);
    }
    // Nodes are created unmasked in both overloads.
    node.setMasked(false);
    
    return (node);
  }

  /**
   * Builds the node for one menu item and, recursively, its whole submenu, passing the new node as
   * parent to each child call. Each recursion adds one tree level.
   */
  private ITestDataTreeNode getNode(JMenuItemProxy item, ITestDataTreeNode parent, boolean includeProperties)
  {
    TestDataMenu data = new TestDataMenu(item.getText()); // source data
    
    // mnemonic
    Object mnemonic = item.getProperty("mnemonic"); // DO NOT NLS!!!
    if (mnemonic != null)
    {
      data.setMnemonic(mnemonic.toString());
    }
        
    // accelerator
    Object accelerator = item.getProperty("accelerator"); // DO NOT NLS!!!
    // The accelerator is read through reflection via getKeyChar, getKeyCode and getModifiers
    // rather than by a cast. The modifier text and the key text are joined with no separator.
    if (accelerator != null)
    {
      // read its key char, key code and modifiers by reflection, convert to text
      Object key      = accelerator; // DO NOT NLS!!!
      char kcChar     = (char)FtReflection.invokeIntMethod("getKeyChar", key); // DO NOT NLS!!!
      String kcText   = ""; // DO NOT NLS!!!
      String modifier = ""; // DO NOT NLS!!!

      // Both '\0' and CHAR_UNDEFINED mean no typed character, so the key code's name is used
      // instead.
      if (kcChar != '\0' && kcChar != KeyEvent.CHAR_UNDEFINED)
        kcText = (new String(new char [] {kcChar}));
      else
        kcText = KeyEvent.getKeyText(FtReflection.invokeIntMethod("getKeyCode", key)); // DO NOT NLS!!!
      
      modifier = KeyEvent.getKeyModifiersText(FtReflection.invokeIntMethod("getModifiers", key)); // DO NOT NLS!!!

      data.setAccelerator(modifier + kcText);
    }
    
    // checkbox, radio, checked, unchecked, selected, etc
    if (item.getObject() instanceof JCheckBoxMenuItem)
    {
      // The check-box and radio flags are exclusive here. Selection is taken from the proxy's
      // state only for those two kinds, and plain items are always recorded as unselected.
      data.setCheckboxMenuItem(true);
      if (item.getState().isSelected()) 
        data.setSelected(true);
      else
        data.setSelected(false);
    }
    else // not checkbox menu item
    {
      data.setCheckboxMenuItem(false);

      if (item.getObject() instanceof JRadioButtonMenuItem)
      {
        data.setRadioMenuItem(true);
        if (item.getState().isSelected()) 
          data.setSelected(true);
        else
          data.setSelected(false);
      }
      else // not radio button either
      {
        data.setRadioMenuItem(false);
        data.setSelected(false);
      }
    }
    
    // The extended variant attaches all of the item's properties as a MaskedPropertySet.
    if (includeProperties)
    {
      data.setProperty("properties", // DO NOT NLS!!!
                       new MaskedPropertySet(item.getProperties(), true), false);
    }
                     
    // children
    ITestDataTreeNode node = new TestDataTreeNode(data);
    
    if (parent != null)
    {
      node.setParent(parent);
    }
    node.setMasked(false);
        
    Vector nodeCache = new Vector(20);
    // Children come from the item proxy's own getMenuChildrenArray and are filtered the same way
    // as root nodes.
    ProxyTestObject[] children = item.getMenuChildrenArray();
    if (children != null)
    {
      for (int i = 0; i < children.length; i++)
      {
        if (children[i] instanceof JSeparatorProxy)
        {
          nodeCache.addElement(getNode((JSeparatorProxy) children[i], node, includeProperties));
        }
        else if (children[i] instanceof JMenuItemProxy)
        {
          nodeCache.addElement(getNode((JMenuItemProxy) children[i], node, includeProperties));
        }
      }
    }
    
    // setChildren is called only when at least one child node was built; a leaf item's node is
    // returned without it.
    int length = nodeCache.size();
    if (length > 0)
    {
      ITestDataTreeNode[] childNodes = new TestDataTreeNode[length];
      for (int i = 0; i < length; i++)
      {
        childNodes[i] = (ITestDataTreeNode) nodeCache.elementAt(i);
      }
      node.setChildren(childNodes);
      
      return (node);
    }
    else
    {
      return (node);
    }
  }

  /**
   * Returns one slot per menu bar component, in component order. Each component is fetched through
   * reflection, preferring getComponentAtIndex(int) and falling back to getComponent(int). A slot
   * stays null when neither method exists or the call returns null, so callers must allow null
   * entries.
   */
  protected ProxyTestObject[] getMenuChildrenArray()
  {
    JMenuBar menuBar = (JMenuBar)theTestObject;
    int length = menuBar.getComponentCount();
    ProxyTestObject[] proxies = new JavaProxy[length];
    for (int i = 0; i < length; i++)
    {
      Component c = null;
      Class [] paramTypes = { Integer.TYPE };
      Object [] args = { new Integer(i) };
      if (FtReflection.hasMethod("getComponentAtIndex", theTestObject, paramTypes)) // DO NOT NLS!!!
        c = (Component) FtReflection.invokeMethod("getComponentAtIndex", theTestObject, args, paramTypes);
      else if (FtReflection.hasMethod("getComponent", theTestObject, paramTypes)) // DO NOT NLS!!!
        c = (Component) FtReflection.invokeMethod("getComponent", theTestObject, args, paramTypes);
      if(c != null)
        proxies[i] = ProxyClassMap.getProxy(c);
      else
        proxies[i] = null;
    }
    return proxies;
  }

  // returns the test data unchanged.
  public ITestData updateTestData(String testDataType, ITestData testData)
  {
    return (testData);
  }

  /**
   * Finds the top-level item matching one path step. An equals match on the item's subitem wins
   * first. Otherwise an Index step is compared with the index of an item named by Text, and a Text
   * step with the text of an item named by Index. For example, Index 2 matches the Text-named item
   * whose getIndex() is 2. Returns null when nothing matches.
   */
  public JMenuItemProxy getMenuItemProxy(Subitem item)
  {
    ProxyTestObject[] children = getMenuChildrenArray();
    if(children != null)
    {
       for (int i=0; i<children.length; i++)
       {
         if ((children[i] instanceof JMenuItemProxy)||(children[i] instanceof JMenuProxy))
         {
            Subitem menuSubitem=((JMenuItemProxy)children[i]).getSubitem();
            if(item.equals(menuSubitem))
            {
               return (JMenuItemProxy)children[i];
            }
            else if(item instanceof Index && menuSubitem instanceof Text)
            {
              if(((Index)item).getIndex()==((JMenuItemProxy)children[i]).getIndex())
              {
                 return (JMenuItemProxy)children[i];
              }
            }
            else if(item instanceof Text && menuSubitem instanceof Index)
            {
              if( (((Text)item).getText()).equals(((JMenuItemProxy)children[i]).getText()) )
              {
                 return (JMenuItemProxy)children[i];
              }
            }
            else continue;
         }
       } // end for
    }
    return null;
  }

  /**
   * Centre of the subitem's rectangle using integer halves; for example, x 10 and width 31 give x
   * 25.
   */
  public Point getScreenPoint(Subitem subitem)
  {
    Rectangle rect=getScreenRectangle(subitem);
    if(rect==null)
      return null;
    else
      return new Point(rect.x+(rect.width/2),rect.y+(rect.height/2));
  }

  /**
   * Resolves the path like getSubitem, except that when the path has more than one step the first
   * step must be a JMenu. Every JMenu before the last step is clicked and hovered until its popup
   * is visible, so the next step is looked up in a shown popup. Non-List subitems throw
   * SubitemNotFoundException here.
   */
  public Rectangle getScreenRectangle(Subitem subitem)
  {
    if ( subitem instanceof List)
    {
      int size=((List)subitem).getSubitemCount();
      if(size>0)
      {
        Subitem [] items=new Subitem[size];
        items[0]=((List)subitem).getSubitem(0);
        JMenuItemProxy menuitemproxy=getMenuItemProxy(items[0]);
                
        if(size==1 && menuitemproxy != null)
           return (menuitemproxy.getScreenRectangle());
        else if(menuitemproxy == null)
        {
           throw new SubitemNotFoundException(subitem);
        }
        else if(!(menuitemproxy.getObject() instanceof JMenu))
        {
           throw new SubitemNotFoundException(subitem);
        }
        
        boolean pathFound=true;

        if(((JMenu)menuitemproxy.getObject()).getPopupMenu() != null)
        {
           JPopupMenu popup=((JMenu)menuitemproxy.getObject()).getPopupMenu();
           // The counter runs from 0 to 100, so there are at most 101 click-and-hover attempts.
           // After that the loop gives up and lookup continues even if the popup is still hidden.
           int timecounter=0;
           while(!popup.isVisible())
           {
            if (timecounter <= 100)
            {
              menuitemproxy.click();
              menuitemproxy.hover(0.02);
              timecounter++;
            }
            else{ break;}
           }
        }
        // Middle steps only, with the same JMenu and popup checks as getSubitem plus the same
        // bounded open loop.
        for(int i=1;i<size-1;i++)
        {
           items[i]=((List)subitem).getSubitem(i);
           menuitemproxy=menuitemproxy.getMenuItemProxy(items[i]);
           if(menuitemproxy!=null && menuitemproxy.getObject() instanceof JMenu)
           {
              if(((JMenu)menuitemproxy.getObject()).getPopupMenu() != null)
              {
                JPopupMenu popup=((JMenu)menuitemproxy.getObject()).getPopupMenu();
                int timecounter=0;
                // wait for popup to be visible
                while(!popup.isVisible())
                {
                  if (timecounter <= 100)
                  {
                    menuitemproxy.click();
                    menuitemproxy.hover(0.02);
                    timecounter++;
                  }
                  else{ break;}
                }
              }
              else
              {
                pathFound=false;
                break;
              }
           }
           else
           {
             pathFound=false;
             break;
           }
        }
      
        if(pathFound && menuitemproxy!=null)
        {
          items[size-1]=((List)subitem).getSubitem(size-1);
          menuitemproxy=menuitemproxy.getMenuItemProxy(items[size-1]);
          if(menuitemproxy!=null)
          {
             return(menuitemproxy.getScreenRectangle());
          }
        }
        throw new SubitemNotFoundException(subitem);
      }
      throw new SubitemNotFoundException(subitem);
    }
    throw new SubitemNotFoundException(subitem);
  }

  // Records a mouse action on the menu bar as a proxy method specification.
  public void processSingleMouseEvent(IMouseActionInfo action)
  {
    // The bar's screen rectangle is the origin for every point argument recorded below.
    Rectangle rect=getScreenRectangle();

    ProxyTestObject[] menuChildren = getMenuChildrenArray();
    boolean isDrag = action.isDrag();

    // A spec is built only at the pre-down state, for drags, or when modifiers changed. Other
    // events leave the action untouched.
    if (((action.getEventState() == IMouseActionInfo.PRE_DOWN) || 
        isDrag || modifiersChanged(action)))
    { 
      // preDownState is captured on the first event of an action and passed to proxyMethod when
      // the spec is built.
      if (action.getEventCount() == 1) // Beginning of action, save up/down...
        preDownState = getScriptCommandFlags();

      Vector args = new Vector(20);

      int clicks = action.getClickCount();
      // Two clicks without a drag become doubleClick and need no count argument. Counts above 2,
      // or above 1 while dragging, become the first argument; for example, three clicks give args
      // starting [3, modifiers, ...].
      boolean multiClickAction = ((clicks > 2) || (isDrag && clicks > 1));
      if (multiClickAction) args.addElement(new Integer(clicks));

      final IMouseEventInfo firstEvent = action.getEventInfo(0);
      Point firstPoint = new Point(firstEvent.getX(),firstEvent.getY());

      final IMouseEventInfo lastEvent = action.getEventInfo(action.getEventCount()-1);
      final int modifiers = lastEvent.getModifiers();
      // Modifiers are recorded when anything other than no button or the left button alone was
      // held, or for any multi-click action.
      final boolean justLeftButton = (modifiers == 0 || modifiers == MouseModifiers.MOUSE_LEFT) ? true : false;
      if (!justLeftButton || multiClickAction) 
        args.addElement(new MouseModifiers(modifiers));

      
      Point nthPoint = new Point(lastEvent.getX(),lastEvent.getY());
      
      Subitem[] firstPath = (Subitem[])null;
      Subitem[] nthPath = (Subitem[])null;
      boolean firstPathFound = false;
      boolean nthPathFound = false;
      // Each top-level item containing the first or the last point supplies its getPath. Null
      // slots are skipped, and slots that are not JMenuItemProxy are skipped through the caught
      // ClassCastException. If several items contain a point, the last one wins.
      if(menuChildren != null){
        for (int i=0; i<menuChildren.length; i++){
          if(menuChildren[i] != null){
          try{
          if (((JMenuItemProxy)menuChildren[i]).isPointInObject(firstPoint) == true){
            firstPath = ((JMenuItemProxy)menuChildren[i]).getPath();
            if (firstPath != null){
              firstPathFound = true;
            }
          }
          if (((JMenuItemProxy)menuChildren[i]).isPointInObject(nthPoint) == true){
            nthPath = ((JMenuItemProxy)menuChildren[i]).getPath();
            if (nthPath != null){
              nthPathFound = true;
            }            
          }
          }
          catch(ClassCastException cce){
          }          
          }          
        }        
      }

      // The start is recorded as a menu path when the first point hit an item and either this is
      // not a drag, the drag also ended on an item, or the drag ended outside the bar. Otherwise
      // it is recorded as a point relative to the bar.
      if((firstPathFound) && ((!isDrag || (nthPathFound)) || ((isDrag) && !isPointInObject(nthPoint)))) {
        args.addElement(new List(firstPath));
      }
      else{
        // For example, screen point (130, 45) on a bar at (100, 40) is recorded as (30, 5).
        args.addElement(new Point(firstPoint.x-rect.x,firstPoint.y-rect.y));
      }
          
      String method = "click"; // default - assume a simple click   
      if (clicks == 2 && !isDrag) method = "doubleClick"; // DO NOT NLS!!!

      if (multiClickAction) 
      {
        if(!isDrag) 
        {
          // just n clicks, offset relative to the first point's path
          method = "nClick"; // DO NOT NLS!!!
          // For nClick on a path, the offset inside that path's rectangle is appended. Computing
          // it through getScreenRectangle may open menus along the path.
          if(firstPathFound) {
            args.addElement(new Point(firstPoint.x-getScreenRectangle(new List(firstPath)).x,
                                      firstPoint.y-getScreenRectangle(new List(firstPath)).y));
          }
        }
        else
        {
          // n clicks and drag
          method = "nClickDrag"; // DO NOT NLS!!!
          if(firstPathFound && nthPathFound) {
            args.addElement(new List(nthPath));
          }
          else{
            args.addElement(new Point(nthPoint.x-rect.x,nthPoint.y-rect.y));
          }
        }        
      }
      else if (isDrag)
      {
        // A drag inside the bar becomes drag, with the end path added only when it differs from
        // the start path, or a relative end point when either path is missing. A drag leaving the
        // bar becomes dragToScreenPoint with the drop-point spec. A drag starting outside is
        // handed to the superclass, and this method builds no spec of its own.
        if((isPointInObject(firstPoint)) && (isPointInObject(nthPoint))){          
          method = "drag"; // DO NOT NLS!!!    
          if(firstPathFound && nthPathFound) {
            if (!Arrays.equals(nthPath, firstPath)){
              args.addElement(new List(nthPath));
            }
          }
          else{
            args.addElement(new Point(nthPoint.x-rect.x,nthPoint.y-rect.y));
          }
        }
        else if((isPointInObject(firstPoint)) && !(isPointInObject(nthPoint)))
        {
          method = "dragToScreenPoint"; // DO NOT NLS!!!
          args.addElement(action.getDropPointMethodSpecification());
        }
        else{
          super.processSingleMouseEvent(action);
          return;
        }   
          
      }
    
      // create the args
      int argCount = args.size();
      Object [] argsArr = new Object[argCount];
      for (int index = 0; index < argCount; index++)
      {
        argsArr[index] = args.elementAt(index);
      }

      if (FtDebug.DEBUG) 
      {
        debug.debug("ProxyMethod[" + method + "]"); // DO NOT NLS!!!
        for (int index = 0; index < argsArr.length; index++)
        {
          debug.debug("\targ[" + argsArr[index] + "]"); // DO NOT NLS!!!
        }
      }

       
      MethodSpecification mSpec;
      try 
      {
        // Errors while building the spec are only logged, and setActionMethodSpecification is then
        // not called.
        mSpec =  MethodSpecification.proxyMethod(this, method, argsArr, preDownState);      
        action.setActionMethodSpecification(mSpec);
      } 
      catch (Throwable exc)
      {
        debug.stackTrace("Exception constructing proxy method spec[", exc, 2);// DO NOT NLS!!!
      }
    }
  }

  /**
   * Produces a getScreenPoint call carrying the path of the first top-level item that contains the
   * point. Points outside the bar, points over no item, and spec-building errors all fall back to
   * the superclass.
   */
  public MethodSpecification getMethodSpecForPoint(Point pt)
  {
    if (!isPointInObject(pt)) 
      return super.getMethodSpecForPoint(pt);

    Vector args = new Vector(20);

    ProxyTestObject[] menuChildren = getMenuChildrenArray(); 
    Subitem[] path = (Subitem[])null;
    if(menuChildren != null)
      {
        for (int i=0; i<menuChildren.length; i++)
           {
             if(menuChildren[i] != null)
            {
           try{
          // Non-item slots are skipped through the caught ClassCastException, and the loop stops
          // at the first item containing the point.
          if (((JMenuItemProxy)menuChildren[i]).isPointInObject(pt) == true)
          {
          path = ((JMenuItemProxy)menuChildren[i]).getPath();
             break;
            }
           }
           catch(ClassCastException cce)
           {
           }
             }
           }
      }

    if(path != null){
        args.addElement(new List(path));
    }
    else{
        return super.getMethodSpecForPoint(pt);
    }
    // create the args
    int argCount = args.size();
    Object [] argsArr = new Object[argCount];
    for (int index = 0; index < argCount; index++)
    {
      argsArr[index] = args.elementAt(index);
    }

    try 
    {
      return MethodSpecification.proxyMethod(this, "getScreenPoint", argsArr);      
    } 
    catch (Throwable exc)
    {
      debug.error("Exception constructing proxy method spec[" + exc + "]"); // DO NOT NLS!!!
    }


    return super.getMethodSpecForPoint(pt);
  }
}
