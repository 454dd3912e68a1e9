package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Separator;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

/**
 * Proxy for Swing menu items. An item is identified by its path of Subitems, from the top menu
 * down to the item, and recorded actions are aimed at its associate proxy.
 */
public class JMenuItemProxy extends AbstractButtonProxy {
public JMenuItemProxy(Object theObjectInTheSUT) {
  super(theObjectInTheSUT);
}

public String getDescriptiveName() {
    // The path text joined with "_" is preferred and capped at NAME_LENGTH. The tooltip, capped at
    // 64, is the next choice, and the superclass name is the last resort.
    String s = getPathText("_");  
    if (s != null && !s.equals("")) {
	return ProxyUtilities.getIdentifier(s, NAME_LENGTH);
    }
    
    try {
      s = (String) getProperty("toolTipText");
      if (s != null && !s.equals("")) {
        return ProxyUtilities.getIdentifier(s, 64);  
      }
    }
    catch (Throwable th) {/* ignore */}
    return super.getDescriptiveName();
}

public String getRole() {
  return "MenuItem";
}

/**
 * Returns the item's sub-element components, or null when there are none. Objects that are not a
 * MenuElement are queried through reflection. A JMenu with no sub elements falls back to its popup
 * menu's components.
 */
private Component[] getSubMenus() {
  MenuElement[] subEles = null;

  try {
        subEles = ((MenuElement) theTestObject).getSubElements();
  }
  catch (ClassCastException cce) {
        subEles = (MenuElement[]) FtReflection.invokeMethod("getSubElements", theTestObject);
  }

  if ((subEles == null || subEles.length == 0) &&
      (theTestObject instanceof JMenu)) {
        JMenu m = (JMenu) theTestObject;
        JPopupMenu p = m.getPopupMenu();
        if (p == null) {
                return null;
        }
        int length = p.getComponentCount();
        if (length > 0) {
                return p.getComponents();
        }
        return null;
  }
  else {
        if (subEles == null || subEles.length == 0) {
                return null;
        }
        Component[] subComps = new Component[subEles.length];
        for (int i = 0; i < subEles.length; i++) {
                subComps[i] = subEles[i].getComponent();
        }
        return subComps;
  }
}

public Enumeration getChildrenEnumeration() {

  Component[] components = ((Container) theTestObject).getComponents();

  // With zero or one direct component, the children come from getSubMenus instead.
  if (components != null && components.length > 1) {
    return new ChildEnumerator(components);
  }

  try {
    return new ChildEnumerator(getSubMenus());
  }
  catch (ClassCastException cce) {
    return new ChildEnumerator(null);
  }
}

/**
 * Flattens children that should not be mapped by splicing their menu sub elements in place. A null
 * array gives an enumerator with no elements.
 */
protected class ChildEnumerator implements Enumeration {
  private Vector children = null;
  private boolean hasChildren = false;
  private int next = 0;

  public ChildEnumerator(Component[] children) {
    int length = 0;

    length = children != null ? children.length : 0;

    this.children = new Vector(length);

    for (int i = 0; i < length; i++) {
       this.children.addElement(children[i]);
    }

    // An empty array also yields nothing, because hasMoreElements compares against a size of 0.
    this.hasChildren = children != null;
  }

  public boolean hasMoreElements() {
    return (hasChildren && (next < children.size()));
  }

  public Object nextElement() {
       // When exhausted it returns null rather than throwing NoSuchElementException.
       if (!hasMoreElements()) {
      return null;
    }

    ProxyTestObject proxyTestObject = ProxyClassMap.getProxy(children.elementAt(next));

    // find the "next" child that should be returned.
    // this is so we expand JMenus where appropriate
    while (proxyTestObject.shouldBeMapped() == false) {
      Component[] subComps = null;
      try {
        MenuElement[] subEles = ((MenuElement)proxyTestObject.getObject()).getSubElements();
        if (subEles != null && subEles.length > 0) {
         subComps = new Component[subEles.length];
         for (int i = 0; i < subEles.length; i++) {
          subComps[i] = subEles[i].getComponent();
         }
        }
      }
      catch (Throwable t) {/*ignore*/}

      // An unmapped child with no sub elements is skipped. If it is the last one, the loop stops
      // and that unmapped proxy is returned anyway.
      if (subComps == null || subComps.length == 0) {
        if ((next + 1) < children.size()) {
          proxyTestObject = ProxyClassMap.getProxy(children.elementAt(++next));
        }
        else {
          break;
        }
      }
      else { // replace children with subComps
        // Example: children [A, B], where A is unmapped with sub elements [x, y], become [x, y,
        // B]. next is unchanged, so x is checked on the next pass.
        children.removeElementAt(next);
        int length = subComps.length;
        for (int i = 0; i < length; i++) {
          children.insertElementAt(subComps[i], next + i);
        }
        proxyTestObject = ProxyClassMap.getProxy(children.elementAt(next));
      }
    }
    next++;
    return proxyTestObject;
  }
}


/**
 * Joins the path with "_", using "Index_n" and "Sep_n" tokens. Example: Text("File"), Text("Save",
 * 1), Index(3) gives "File_Save(1)_Index_3". This differs from getPathText, which writes "Index3".
 */
public String getName() {
  if (thePathList == null) {
    thePathList = getPath();
  }

  String s = null;

   // if there are less than one menu items, return null
   if (thePathList.length <= 0) {
    return null;
    }

  if (thePathList[0] instanceof Text) {
        s = ((Text)thePathList[0]).getText();
        int index = ((Text)thePathList[0]).getIndex();
        // An occurrence index of 0 is the first match and is not written.
        if (index > 0) {
          s = s.concat("(" + Integer.toString(index) + ")");
        }
  }
  else if (thePathList[0] instanceof Index) {
        s = "Index_".concat(Integer.toString(((Index)
thePathList[0]).getIndex()));
  }
  else if (thePathList[0] instanceof Separator) {

        s = "Sep_".concat(Integer.toString(((Separator)
thePathList[0]).getSeparator()));
  }

  if (thePathList.length == 1) {
        return s;
  }

  for (int i=1; i < thePathList.length; i++) {
        s = s.concat("_");
        if (thePathList[i] instanceof Text) {
          s = s.concat(((Text)thePathList[i]).getText());
          int index = ((Text)thePathList[i]).getIndex();
          if (index > 0) {
             s = s.concat("(" + Integer.toString(index) + ")");
          }
        }
        else if (thePathList[i] instanceof Index) {
          s = s.concat("Index_" +
Integer.toString(((Index)thePathList[i]).getIndex()));
        }
        else if (thePathList[i] instanceof Separator) {
          s = s.concat("Sep_" +
Integer.toString(((Separator)thePathList[i]).getSeparator()));
        }
  }

  return s;
  }

  public Object getParentObject() {

    Object parent = null;

    try {
      parent = ((Component) theTestObject).getParent();
    } catch (ClassCastException cce) { /* ignore */ }

    parent = FtReflection.invokeMethod("getParent", theTestObject);
    return parent;
  }

/**
 * The proxy that recorded methods target is the menu bar, or a popup not invoked by a JMenu, or
 * this item when it has neither. A popup invoked by a JMenu defers recursively to that menu's
 * associate.
 */
public ProxyTestObject getAssociateProxy() {
  if (getParent() instanceof JMenuBarProxy) {
    return (JMenuBarProxy) getParent();
  }

  if (getParent() instanceof JPopupMenuProxy) {
    JPopupMenuProxy jPopupMenuProxy = (JPopupMenuProxy) getParent();
    if (jPopupMenuProxy.getInvoker() instanceof JMenu) {
      return ((JMenuProxy) jPopupMenuProxy.getParent()).getAssociateProxy();
    } else {
      return jPopupMenuProxy;
    }
  }
  return this;
}

/**
 * Returns a Subitem object which represents the menu item in a path
 * (used to uniquely identify a menu item in a menu bar). If the
 * menu item has text, it returns a Text object, otherwise an Index
 * object is returned.
 */
public Subitem getSubitem() {
  // The cached subitem is returned unchanged once set.
  if (theSubitem != null) {
        return theSubitem;
  }

  int index = getIndex();
  String text = getText(theTestObject);
  // A text item becomes Text(text, nth), where nth counts earlier siblings with equal text.
  // Example: the third "Open" gives Text("Open", 2). Counting only happens under a JMenuProxy
  // parent; elsewhere nth stays 0.
  if (text != null) {
          // count the earlier items in the parent menu that have the same text

          int nth = 0; // the resulting nth subitem
          ProxyTestObject parent;

          if (index > 0 && (parent = getMappableParent()) instanceof JMenuProxy) { // not first in menu
                ProxyTestObject[] menuItems = ((JMenuProxy)parent).getMenuChildrenArray();
                // Skips counting when the index is past the end of the children array.
                if (menuItems.length >= index) {
                  for (int i = 0; i < index; i++) {
                    String str = getText(menuItems[i].getObject());
                    if (str != null && str.equals(text)) {
                          nth++;
                    }
                  }
                }
          }
          if (nth == 0) {
                return new Text(text);
          }
          else {
                return new Text(text, nth);
          }
  }
  else if (index >= 0) {
          return new Index(index);
  }
  return null;
}

/**
 * Returns the index of object in its parent container. If the
 * index is negative, the item is not in a container.
 */
public int getIndex() {
  // Stays -1 unless the parent is a JPopupMenu, JMenu or JMenuBar.
  int index = -1;

  Component parent = (Component) getParentObject();

  if (parent instanceof JPopupMenu) {
         index = ((JPopupMenu)parent).getComponentIndex((Component)getObject());
  }
  else if (parent instanceof JMenu) {
         index = ((JMenu)parent).getPopupMenu().getComponentIndex((Component)getObject());
  }
  else if (parent instanceof JMenuBar) {
         index = ((JMenuBar)parent).getComponentIndex((Component)getObject());
  }
  return index;
}

/**
 * Returns the path to this menu item, going back through the parent
 * menus. For example, if the menu hierarchy looks like
 * this: File->Export->Plain_Text, getPath on the Plain_Text menu
 * item will return File->Export->Plain_Text and will NOT return
 * File->Export.
 *
 * Returns a single element array if this item has no parent
 */
public Subitem[] getPath() {
  // The path is computed once and cached; later calls return the same array.
  if (thePathList != null) {
        return thePathList;
  }

  if (theSubitem == null) {
        theSubitem = getSubitem();
  }

  // Subitems are collected leaf first and reversed at the end, so index 0 is the top menu.
  Vector p = new Vector(20);
  ProxyTestObject theParent = null;
  p.addElement(theSubitem);

  theParent = getParent();

  // walk up through menu items and popup menus, stopping at anything else
  while (theParent != null) {
    if (theParent instanceof JMenuItemProxy) {
          p.addElement(((JMenuItemProxy)theParent).getSubitem());
          theParent = theParent.getParent();
    }
    else if (theParent instanceof JPopupMenuProxy) {
          // A popup invoked by a JMenu contributes that menu's subitem, and the walk continues
          // from the menu's parent. Any other popup contributes nothing.
          if (theParent.getParent() instanceof JMenuProxy) {
            theParent = (JMenuProxy)((JPopupMenuProxy)theParent).getParent();
            p.addElement(((JMenuProxy)theParent).getSubitem());
          }
          theParent = theParent.getParent();
    }
    else {
          break;
    }
  }

  int pathCount = p.size();
  Subitem[] pathArray = new Subitem[pathCount];
  for (int i = 0; i < pathCount; i++) {
    // A null subitem leaves a null slot at its position in the array.
    if ((Subitem)p.elementAt(i) != null) {
          pathArray[pathCount - 1 - i] = (Subitem)p.elementAt(i);
    }
  }
  return pathArray;
}

  /**
   * Returns this proxy's path as a String with each token in the path
   * separated by the specified separator. For example, the path to the
   * Find Next menu item could be represented as this
   * (with "_" being the separator):
   * <pre>
   * "Edit_Find_Find Next"
   * </pre>
   *
   * @param separator the path separator to use
   * @return the path string
   */
  protected String getPathText(String separator) {
    if (thePathList == null) {
      thePathList = getPath();
    }

    StringBuffer pathString = new StringBuffer();
    boolean firstToken = true;

    // Example: Text("Edit") followed by Index(3) gives "Edit_Index3". Any other token type is
    // written with toString.
    int length = thePathList != null ? thePathList.length : 0;

    for (int i = 0; i < length; i++) {
      if (!firstToken) {
        pathString.append(separator);
      }
      else {
        firstToken = false;
      }

      Subitem token = thePathList[i];
      if (token instanceof Text) {
        pathString.append(((Text)token).getText());
      }
      else if (token instanceof Index) {
        pathString.append("Index" + ((Index)token).getIndex());
      }
      else if (token instanceof Separator) {
        pathString.append("Separator" + ((Separator)token).getSeparator());
      }
      else if (token != null) {
        pathString.append(token.toString());
      }
    }

    return pathString.toString();
  }

  /**
   * Only responsible for generating the proxy method for a mouse action,
   * not for playing it back. Mouse actions with more than one event can be
   * a drag, a multi-click, a click with no button 1 modifiers, etc.
   */
public void processSingleMouseEvent (IMouseActionInfo actionInfo) {
  // If the event state does not call for recording a proxy method yet,
  // then we are done processing the event.
  boolean isDragAction = actionInfo.isDrag();
  // State 4 never records. Any other state records only when it is 1, the action is a drag, or the
  // modifiers changed.
  if (actionInfo.getEventState() == IMouseActionInfo.POST_UP ||
      (actionInfo.getEventState() != IMouseActionInfo.PRE_DOWN &&
      !isDragAction && !modifiersChanged(actionInfo))) {
    return;
  }

  // This is a new event that we haven't processed yet
  if (actionInfo.getEventCount() == 1) {
    // Get the state of the key flags from the associateProxy
    // This is the state of the specific keys before the event.
    preDownState = getAssociateProxy().getScriptCommandFlags();

    if (thePathList == null) {
      thePathList = getPath();
    }

    initRect = getScreenRectangle();
  }

  Vector argsVector = new Vector(20);

  int clickCount = actionInfo.getClickCount();
  boolean needNClickOrNClickDrag = false;

  // if clickCount > 2 then we don't care about drag, just nClick
  if (clickCount > 2 || (isDragAction && clickCount > 1)) {
    argsVector.addElement(Integer.valueOf(clickCount));
    needNClickOrNClickDrag = true;
  }

  IMouseEventInfo firstEvent = actionInfo.getEventInfo(0);
  Point firstPoint = new Point(firstEvent.getX(), firstEvent.getY());

  IMouseEventInfo lastEvent = actionInfo.getEventInfo(actionInfo.getEventCount() -1);
  int modifiers = lastEvent.getModifiers();
  // both "0" and "1" are treated as the plain left mouse button
  boolean noRealModifiers = modifiers == 0 || modifiers == MouseModifiers.MOUSE_LEFT;
  // N-click methods always carry the modifiers. Other methods carry them only when they differ
  // from plain button 1.
  if (noRealModifiers == false || needNClickOrNClickDrag) {
    argsVector.addElement(new MouseModifiers(modifiers));
  }

  Point lastPoint = new Point(lastEvent.getX(), lastEvent.getY());

  argsVector.addElement(new List(thePathList));

  String proxyMethod = "click";
  if (clickCount == 2 && !isDragAction) {
    proxyMethod = "doubleClick";
  }

  if (needNClickOrNClickDrag) {
    if (isDragAction == false) {
      proxyMethod = "nClick";
      // The point is relative to the item's screen rectangle at the first event. Example: first
      // point (110,205) with the rectangle at (100,200) gives (10,5).
      argsVector.addElement(new Point(firstPoint.x - initRect.x, firstPoint.y - initRect.y));
    } else {
      proxyMethod = "nClickDrag";
    }
  } else if (isDragAction) { // this must be the only case left -- not n-click and drag
    MethodSpecification dropPointMS = actionInfo.getDropPointMethodSpecification();

    if (isPointInObject(firstPoint) && isPointInObject(lastPoint)) {
      // the drag stays within this menu item, so use a drag method.
      proxyMethod = "drag";
    } else {
      if (dropPointMS == null) {
        // With no drop target known, recording is left entirely to the superclass.
        super.processSingleMouseEvent(actionInfo);
        return;
      } else if (dropPointMS.isSameObject(getAssociateProxy())) {
        proxyMethod = "drag";
        // The path List is the last argument at this point. It is replaced by the drop
        // specification's last argument, because the drop lands on the same associate.
        argsVector.removeElementAt(argsVector.size()-1);
        Object[] proxyMethodArgs = dropPointMS.getArgs();
        argsVector.addElement(proxyMethodArgs[proxyMethodArgs.length - 1]);
      } else {
        proxyMethod = "dragToScreenPoint";
        argsVector.addElement(dropPointMS);
      }
    }
  }

  Object[] args = new Object[argsVector.size()];
  for (int i = 0; i < args.length; i++) {
    args[i] = argsVector.elementAt(i);
  }

  if (FtDebug.DEBUG) {
      debug.debug("ProxyMethod[" + proxyMethod + "]");
      for (int i = 0; i < args.length; i++) {
        debug.debug("\targ[" + args[i] + "]");
      }
  }

  try {
    // A failure here is only logged, and the action's method specification stays unset.
    actionInfo.setActionMethodSpecification(MethodSpecification.proxyMethod(getAssociateProxy(), proxyMethod, args, preDownState));
  } catch (Throwable th) {
    debug.stackTrace("Exception constructing proxy method spec", th, 3);
  }
}

/**
 * getMethodSpecForPoint - return a MethodSpecification for a screen point.
 */
public MethodSpecification getMethodSpecForPoint(Point point) {

  Vector argsVector = null;
  // A point inside the item is expressed as getScreenPoint(List(path)) on the associate. Points
  // outside, or a failure to build that specification, fall back to the superclass.
  if (isPointInObject(point)) {
    argsVector = new Vector(20);
    if (thePathList == null) {
      thePathList = getPath();
    }

    if (thePathList != null) {
      argsVector.addElement(new List(thePathList));
      Object[] args = new Object[argsVector.size()];
      for (int i = 0; i < args.length; i++) {
        args[i] = argsVector.elementAt(i);
      }

      try {
        return MethodSpecification.proxyMethod(getAssociateProxy(), "getScreenPoint", args);
      } catch (Throwable th) {
        debug.stackTrace("Exception constructing proxy method spec", th, 2);
      }
    }
    return super.getMethodSpecForPoint(point);
  }
  else {
    return super.getMethodSpecForPoint(point);
  }
}

/**
 * Finds the child matching a subitem, either exactly or across kinds: an Index is checked against
 * the child's position, and a Text against the child's text. Returns null when there is no match
 * or no children.
 */
public JMenuItemProxy getMenuItemProxy(Subitem theSubitem) {
    ProxyTestObject[] children = getMenuChildrenArray();
    if (children == null) {
        return null;
    }
    else {
        for (int i = 0; i < children.length; i++) {
          if (children[i] instanceof JMenuItemProxy || children[i] instanceof JMenuProxy) {
            Subitem itemCompare = ((JMenuItemProxy)children[i]).getSubitem();
            if (theSubitem.equals(itemCompare)) {
              return (JMenuItemProxy)children[i];
            } else if (theSubitem instanceof Index && itemCompare instanceof Text) {
              // the item is identified by text, so compare its index instead
              if (((Index)theSubitem).getIndex() == ((JMenuItemProxy)children[i]).getIndex()) {
                return (JMenuItemProxy)children[i];
              }
            } else if (theSubitem instanceof Text && itemCompare instanceof Index) {
              // the item is identified by index, so compare its text instead
              if (((Text)theSubitem).getText().equals(((JMenuItemProxy)children[i]).getText())) {
                return (JMenuItemProxy)children[i];
              }
            }
          }
        }
    }
    return null; // return null if jMenuItemProxy not found
}
  
  /**
   * Returns null for anything that is not a JMenu, and may return an empty array. A JMenu
   * reporting zero items falls back to its popup menu's components.
   */
  protected ProxyTestObject[] getMenuChildrenArray() {
    if (theTestObject instanceof JMenu) {
    JMenu menu = (JMenu) theTestObject;
    int length = menu != null ? menu.getItemCount() : 0;
    // no items reported: fall back to the popup menu's components
    if (length == 0) {
      JPopupMenu popupMenu = ((JMenu)theTestObject).getPopupMenu();
      length = popupMenu.getComponentCount();
      if (length > 0) {
        ProxyTestObject[] children = new ProxyTestObject[length];
        for (int i = 0; i < length; i++) {
          children[i] = ProxyClassMap.getProxy(popupMenu.getComponent(i));
        }
        return children;
      }
    }
    ProxyTestObject[] children = new ProxyTestObject[length];
    for (int i = 0; i < length; i++) {
      children[i] = ProxyClassMap.getProxy(menu.getMenuComponent(i));
    }
    return children;
    } else {
      return null;
    }
  }

  /**
   * Cap on the descriptive name built from the path; the tooltip name uses 64.
   */
  protected static final int NAME_LENGTH = 50;

  protected Subitem theSubitem = null; // this item's own element of the path

  // this is the list of subitems that make up the path to this item.
  protected Subitem[] thePathList = null;

  // screen rectangle of this item when the mouse action started
  protected Rectangle initRect = null;
  
}
