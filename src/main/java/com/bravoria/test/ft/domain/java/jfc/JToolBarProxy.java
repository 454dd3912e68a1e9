/*
 * Proxies a Swing JToolBar for recording and replaying mouse actions, and treats its JSeparator
 * children as subitems that are located through their own JSeparatorProxy. processMouseEvent turns
 * a recorded gesture into a proxy method spec such as click, nClick, drag or dragToScreenPoint.
 * Points are stored relative to the toolbar rectangle saved when the gesture's first event
 * arrives, and that rectangle and preDownState are shared between the calls for one gesture. The
 * replay methods of the same names scroll the toolbar, turn those offsets back into screen points,
 * act through Screen and then pause. Child enumeration hides separators and gives each child it
 * returns a .classIndex.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Separator;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JSeparator;
import javax.swing.JToolBar;

public class JToolBarProxy extends JfcGraphicalSubitemProxy {
  /**
   * Screen rectangle of the toolbar, captured when a gesture's first event is processed. Recorded
   * offsets are measured from its corner, and in event state 4 any difference from the current
   * rectangle means the toolbar itself moved.
   */
  private Rectangle originalRect = null;

  public JToolBarProxy(Object testObject)
  {
    super(testObject);
  }
  
  public String getRole()
  {
    return "Text";
  }
  
  public void childConstructed(ProxyTestObject node)
  {
  }
  
  public Enumeration getChildrenEnumeration()
  {
    // If theTestObject is not a Container, comps stays null, and ChildEnumerator treats that as
    // having no children.
    Component[] comps = null;
    try {
        comps = ((Container) theTestObject).getComponents();
    } catch (ClassCastException e) {
        /* Not a Container: enumerate no children. */
    }
    
    return new ChildEnumerator(comps);
  }
  
  protected ProxyTestObject[] getSeparatorsArray()
  {
    // Collects the JSeparator components in toolbar order and then maps each one through
    // ProxyClassMap. The result is never null but may be empty.
    JToolBar jtb = (JToolBar) theTestObject;
    int ncomps = jtb.getComponentCount();
    Vector vect = new Vector(ncomps);
    for (int i = 0; i < ncomps; i++) {
      if (jtb.getComponentAtIndex(i) instanceof JSeparator)
        vect.addElement(jtb.getComponentAtIndex(i));
    }
    
    int size = vect.size();
    ProxyTestObject[] proxyarray = new JavaProxy[size];
    for (int i = 0; i < size; i++)
      proxyarray[i] = com.bravoria.test.ft.domain.java.ProxyClassMap.getProxy(vect.elementAt(i));
    
    return proxyarray;
  }
  
  public JSeparatorProxy getSeparatorProxy(Subitem st)
  {
    // Linear search over freshly built separator proxies for one whose Subitem equals st. Entries
    // that are not JSeparatorProxy are skipped, and the method returns null when st is not a
    // Separator or when no separator matches.
    ProxyTestObject[] proxys = getSeparatorsArray();
    int i;
    if (proxys == null)
      return null;
    
    for (i = 0; i < proxys.length; i++)
    {
      if (!(proxys[i] instanceof JSeparatorProxy))
        continue;
      JSeparatorProxy separProxy = (JSeparatorProxy) proxys[i];
      Subitem jtst = separProxy.getSubitem();
      if (st instanceof Separator && jtst instanceof Separator && ((Separator)st).equals((Separator)jtst))
        return (JSeparatorProxy) proxys[i];
    }
    
    return null;
  }
  
  /*
   * Records a click, drag or nClick on the toolbar or one of its separators.
   * On release, records a drag if the toolbar has moved since the press.
   */
  public void processMouseEvent(IMouseActionInfo info)
  {
    // Event state 4 only checks whether the toolbar's screen rectangle has changed since the first
    // event. If it has, a drag is recorded with the first and last event points as offsets from
    // originalRect; otherwise nothing is recorded.
    if (info.getEventState() == IMouseActionInfo.POST_UP)
    {
      if (!originalRect.equals(getScreenRectangle()))
      {
        String methodName = "drag";
        Vector toolVect = new Vector(20);
        IMouseEventInfo ev = info.getEventInfo(0);
        Point p1 = new Point(ev.getX(), ev.getY());
        ev = info.getEventInfo(info.getEventCount() - 1);
        Point p2 = new Point(ev.getX(), ev.getY());
        /* make these relative to the original rectangle of this component. */
        toolVect.addElement(new Point(p1.x - originalRect.x, p1.y - originalRect.y));
        toolVect.addElement(new Point(p2.x - originalRect.x, p2.y - originalRect.y));
        
        Object[] objectParams = new Object[toolVect.size()];
        int i;
        for (i = 0; i < objectParams.length; i++)
          objectParams[i] = toolVect.elementAt(i);
        if (objectParams.length > 0)
            try {
            info.setActionMethodSpecification(MethodSpecification.proxyMethod(this, methodName, objectParams, preDownState));
        } catch (Throwable t) {
            JavaProxy.debug.error("Exception constructing proxy method spec[" + t + "]");
        }
        return;
      }
      return;
    }
    
    ProxyTestObject[] proxys = getSeparatorsArray();
    boolean dragFlag = info.isDrag();
    // Other states are recorded only when the state is 1, the gesture is a drag, or the modifiers
    // changed.
    if ((info.getEventState() != IMouseActionInfo.PRE_DOWN) && !dragFlag && !modifiersChanged(info))
      return;
    
    // The first event of a gesture takes a snapshot of preDownState and originalRect, and later
    // events and the state-4 branch depend on both.
    if (info.getEventCount() == 1) {
        /* Remember the preDown state. */
        preDownState = getScriptCommandFlags();

        /* Remember here where we started from on the screen. The original-position rectangle. */
        originalRect = getScreenRectangle();
    }

    String methodName;
    Vector toolVect = new Vector(20);
    
    /* Save click count */
    int clickCount = info.getClickCount();
    // nClick mode means three or more clicks, or a drag with two or more. For example, clickCount
    // 3 without a drag gives nClick, and clickCount 2 with a drag gives nClickDrag; in both cases
    // the count becomes the first parameter.
    boolean nClickFlag = (clickCount > 2) || (dragFlag && (clickCount > 1));
    if (nClickFlag)
        toolVect.addElement(new Integer(clickCount));
    
    /* Down-stroke point, and the modifiers of the last event. */
    IMouseEventInfo ev = info.getEventInfo(0);
    Point p1 = new Point(ev.getX(), ev.getY());
    ev = info.getEventInfo(info.getEventCount() - 1);
    int mods = ev.getModifiers();
    // Modifiers are recorded when they are neither 0 nor 1, and always in nClick mode, so that the
    // parameters line up with nClick(int, MouseModifiers, ...) and nClickDrag(int, MouseModifiers,
    // ...).
    if (((mods != 0) && (mods != 1)) || nClickFlag)
        toolVect.addElement(new MouseModifiers(mods));
    
    /* Up-stroke point; then find the separators under both points. */
    Point p2 = new Point(ev.getX(), ev.getY());
    Subitem pressedSubitem = null;
    Subitem releasedSubitem = null;
    
    // Every separator proxy is tested against both points. When several contain a point the last
    // one wins, and the first element of its path becomes the subitem; entries that are not
    // JSeparatorProxy are skipped through the caught ClassCastException.
    if (proxys != null) {
      for (int i = 0; i < proxys.length; i++) {
        try {
          if (((JSeparatorProxy)proxys[i]).isPointInObject(p1)) {
            Subitem[] subitems = ((JSeparatorProxy)proxys[i]).getPath();
            if (subitems != null)
              pressedSubitem = subitems[0];
          }
          if (((JSeparatorProxy)proxys[i]).isPointInObject(p2)) {
            Subitem[] subitems = ((JSeparatorProxy)proxys[i]).getPath();
            if (subitems != null)
              releasedSubitem = subitems[0];
          }
        } catch (ClassCastException cce) {}
      }
    }
    
    // The start location is the pressed separator, or else p1 as an offset from originalRect. For
    // example, p1 (120,40) with originalRect at (100,30) gives Point(20,10).
    if (pressedSubitem != null)
      toolVect.addElement(pressedSubitem);
    /* If there was no separator found, add the actual offset point. */
    else
        toolVect.addElement(new Point(p1.x - originalRect.x, p1.y - originalRect.y));

    // The method is click by default and doubleClick for exactly two clicks without a drag. nClick
    // mode overrides both with nClick or nClickDrag.
    methodName = "click";
    if ((clickCount == 2) && !dragFlag)
      methodName = "doubleClick";
    if (nClickFlag) {
      if (dragFlag) {
        methodName = "nClickDrag";
      } else {
        /* nClick also records the offset within the pressed separator. */
        methodName = "nClick";
        // The offset is p1 minus the separator's screen corner; for example, p1 (120,40) in a
        // separator at (115,32) gives Point(5,8).
        if (pressedSubitem != null)
            toolVect.addElement(new Point(p1.x - getScreenRectangle(pressedSubitem).x, p1.y - getScreenRectangle(pressedSubitem).y));
      }
    }
        
    if (dragFlag) {
      // When both points are inside the toolbar this is a drag within it, and nClickDrag keeps its
      // name. The drop location is appended after the start location.
      if (isPointInObject(p1) && isPointInObject(p2))
      {
        if (!methodName.equals("nClickDrag")) {
          methodName = "drag";
        }
        /* Add the drop location: the released separator or an offset point. */
        if (pressedSubitem == null)
            toolVect.addElement(new Point(p2.x - originalRect.x, p2.y - originalRect.y));
        else
        if (releasedSubitem != null) {
          // The released separator is appended unless it equals the pressed one on a single click,
          // which leaves only the pressed separator as the drag target.
          if (!releasedSubitem.equals(pressedSubitem) || (clickCount != 1))
            toolVect.addElement(releasedSubitem);
        } else
            toolVect.addElement(new Point(p2.x - originalRect.x, p2.y - originalRect.y));
      } else
      /* this will support dragging the jtoolbar out into the desktop. */
      if (isPointInObject(p1)) {
        // When the press is inside but the release is outside, the drop point is taken from info
        // as a method spec argument, and replay goes through dragToScreenPoint below.
        methodName = "dragToScreenPoint";
        toolVect.addElement(info.getDropPointMethodSpecification());
      } else { /* Let the superclass handle drags that start outside. */
        super.processMouseEvent(info);
        return;
      }
    }

    // The collected parameters become the spec arguments in the order they were added, and the
    // spec is recorded with the preDownState from the gesture's first event. A failure to build
    // the spec is logged, not thrown.
    Object[] objectParams = new Object[toolVect.size()];
    int i;
    for (i = 0; i < objectParams.length; i++)
      objectParams[i] = toolVect.elementAt(i);
    if (objectParams.length > 0)
        try {
            info.setActionMethodSpecification(MethodSpecification.proxyMethod(this, methodName, objectParams, preDownState));
        } catch (Throwable t) {
            JavaProxy.debug.error("Exception constructing proxy method spec[" + t + "]");
        }    
  }
  
    /**
     * Over a separator, returns a getScreenPoint spec whose argument is the separator's path
     * wrapped in a List. The first matching separator is used, whereas processMouseEvent keeps the
     * last. A point outside the toolbar, a point over no separator, or a failure to build the spec
     * all fall back to the superclass.
     */
    public MethodSpecification getMethodSpecForPoint(Point p) {
        if (isPointInObject(p)) {
            // need to return a method spec for the sub-object of a JToolBar 
            Vector toolVect = new Vector(20);
            ProxyTestObject[] proxys = getSeparatorsArray();
            Subitem[] subitems = null;

            if (proxys != null) {
                for (int i = 0; i < proxys.length; i++) {
                    try {
                        if (((JSeparatorProxy)proxys[i]).isPointInObject(p)) {
                            subitems = ((JSeparatorProxy)proxys[i]).getPath();
                            break;
                        }
                    } catch (ClassCastException cce) {
                    // Ignore -- it just wasn't a JSeparatorProxy.
                    }
                }
            }

            if (subitems != null) {  
                toolVect.addElement(new List(subitems));       

                Object[] objectParams = new Object[toolVect.size()];
                int i;
                for (i = 0; i < objectParams.length; i++)
                  objectParams[i] = toolVect.elementAt(i);

                try {
                    return MethodSpecification.proxyMethod(this, "getScreenPoint", objectParams);
                } catch(Throwable e) {
                    JavaProxy.debug.error("Exception constructing proxy method spec[" + e + "]");
                    return super.getMethodSpecForPoint(p);   
                }
            }            
        }
        // Otherwise, default to the base class.
        return super.getMethodSpecForPoint(p);   
    }
  
  /**
   * Only Separator subitems are supported, and they are resolved through getSeparatorProxy. A
   * non-null rectangle is returned and a null one raises SubitemNotFoundException; any other
   * subitem type raises UnsupportedSubitemException.
   */
  public Rectangle getScreenRectangle(Subitem st)
  {
    if (st instanceof Separator)
    {
      JSeparatorProxy separProxy = getSeparatorProxy(st);
      Rectangle rect;
      if (separProxy != null && (rect = separProxy.getScreenRectangle()) != null)
        return rect;
      throw new SubitemNotFoundException(st);
    }
    throw new UnsupportedSubitemException(st);
  }
  
  /**
   * Replays a recorded drag. After the action rectangle's center is scrolled into view, the
   * rectangle is read again because scrolling can move it, and the offsets are added to its
   * corner. For example, corner (200,50) and p1 (20,10) give the screen point (220,60).
   */
  public void drag(MouseModifiers pressMods, Point p1, Point p2)
  {
    activateTopWindow();

    /* Need to do a few things here first. Most importantly, _make sure
      the drag stroke will go to this window_ by scrolling to the
      center of the element to drag . */
    Rectangle rect = getActionRect();
    // A 1x1 rectangle at the center is enough to bring that point into the visible area.
    scrollRectToVisible(new Rectangle(new Point(rect.x + rect.width/2, rect.y + rect.height/2), new Dimension(1, 1)));
    
    Rectangle imageRect = getActionRect();
    p1 = new Point(p1.x + imageRect.x, p1.y + imageRect.y);
    p2 = new Point(p2.x + imageRect.x, p2.y + imageRect.y);
    Screen scr = new Screen();
    scr.drag(pressMods, p1, p2);
    frameDelay();
  }
  
  /**
   * Uses the same scroll-and-offset steps as drag and passes the click count through to
   * Screen.nClickDrag.
   */
  public void nClickDrag(int nClicks, MouseModifiers pressMods, Point p1, Point p2)
  {
    /* Need to do a few things here first. Most importantly, _make sure
       the move stroke will go to this window_ */
    activateTopWindow();

    /* Then, we have to scroll the center of the action rectangle into view. */
    Rectangle rect = getActionRect();
    scrollRectToVisible(new Rectangle(new Point(rect.x + rect.width/2, rect.y + rect.height/2), new Dimension(1, 1)));

    Rectangle imageRect = getActionRect();
    p1 = new Point(p1.x + imageRect.x, p1.y + imageRect.y);
    p2 = new Point(p2.x + imageRect.x, p2.y + imageRect.y);
    Screen scr = new Screen();
    scr.nClickDrag(nClicks, pressMods, p1, p2);
    frameDelay();
  }
  
  /**
   * Drags this object to the specified absolute location on the screen
   */
public void dragToScreenPoint(Point dropLoc)
  {
    super.dragToScreenPoint(dropLoc);
    frameDelay();
  }
  
  public void dragToScreenPoint(Point startLoc, Point dropLoc)
  {
    // Sets the button to LEFT and goes through the override below, so the pause still follows.
    dragToScreenPoint(JavaGuiProxy.LEFT, startLoc, dropLoc);
  }
  
  /**
   * Drags at the specified mouse-down point (in the receiver's coordinate
   * system) to the specified absolute location on the screen, pressing the
   * specified mouse modifier buttons
   */
public void dragToScreenPoint(MouseModifiers modifiers, Point startLoc, Point dropLoc)
  {
    super.dragToScreenPoint(modifiers, startLoc, dropLoc);
    frameDelay();
  }
  
  /**
   * Drags at the specified mouse-down point (in the receiver's coordinate
   * system) to the specified absolute location on the screen, pressing the
   * specified mouse modifier buttons
   */
public void nClickDragToScreenPoint(int nClicks, MouseModifiers pressMods, Point startLoc, Point dropLoc)
  {
    super.nClickDragToScreenPoint(nClicks, pressMods, startLoc, dropLoc);
    frameDelay();
  }
  
  /**
   * Pauses through Transaction.sleep(1000) after each replayed toolbar drag, before control
   * returns to the caller.
   */
  private void frameDelay()
  {
    Transaction.sleep(1000);
  }
  
  /**
   * A mutable count kept per class name in ChildEnumerator.classMap, so incrementing next updates
   * the stored entry without a second put.
   */
  private static class Counter {
    int next = 0;
  }
  
  /**
   * Enumerates the toolbar's non-separator components as proxies and flattens any container whose
   * proxy should not be mapped into that container's own components. Its state belongs to one
   * enumeration: next indexes children, and classMap numbers the proxies returned.
   */
  private class ChildEnumerator implements Enumeration
  {
    private Vector children = null;
    private boolean hasChildren = false;
    private int next = 0;
    private Hashtable classMap = null;
    
    public ChildEnumerator(Component[] childrenArray)
    {
      // A null array gives an empty list and sets hasChildren to false. Separators are dropped
      // here because they are reached as subitems instead.
      int childCount = (childrenArray != null) ? childrenArray.length : 0;
      children = new Vector(childCount);
      for (int i = 0; i < childCount; i++) {
        if (!(childrenArray[i] instanceof javax.swing.JSeparator)) {
          children.addElement(childrenArray[i]);
        }
      }
      hasChildren = (childrenArray != null);
      classMap = new Hashtable(32);
    }
    
    public boolean hasMoreElements()
    {
      return hasChildren && next < children.size();
    }
    
    public Object nextElement()
    {
      // Returns null rather than throwing once the children are exhausted.
      if (!hasMoreElements())
        return null;
      
      ProxyTestObject proxy = ProxyClassMap.getProxy(children.elementAt(next));

      // Unmapped containers are replaced by their own components.
      while (!proxy.shouldBeMapped()) {
        Component[] components = null;
          
        try {
          components = ((Container)proxy.getObject()).getComponents();
        } catch (Throwable t) {
        }
        // A container with no components, or one whose components cannot be read, is skipped by
        // advancing next. If it is the last child, the loop breaks and that unmapped proxy is
        // returned.
        if ((components == null) || (components.length == 0)) {
          if (next+1 < children.size())
            proxy = ProxyClassMap.getProxy(children.elementAt(++next));
          else
            break;
          continue;
        }

        // Replaces the unmapped child in place with its components. For example, [A, P, B] with P
        // holding [x, y] becomes [A, x, y, B], and the loop then tests x, so nested unmapped
        // containers are flattened too.
        children.removeElementAt(next);
        int ncomps = components.length;
        for (int itr = 0; itr < ncomps; itr++) {
          children.insertElementAt(components[itr], next+itr);
        }
        proxy = ProxyClassMap.getProxy(children.elementAt(next));
      }
      next++;
      
      try {
        // Assign the .classIndex property here, since the enumerator
        // knows the set of children.
        
        String classname = proxy.getObject().getClass().getName();
        // The counter key is the child's class name, so children of each class receive .classIndex
        // 0, 1, 2 in order. A failure here only logs a warning, and the proxy is still returned.
        Counter count = (Counter)classMap.get(classname);
        if (count == null) {
            count = new Counter();
            classMap.put(classname, count);
        }
          
        proxy.addRecognitionProperty(".classIndex", new Integer(count.next), 50);
        count.next++;
      } catch (Exception e) {
        new FtDebug("proxy").warning("Exception adding class index recognition property: " + e);
      }
      return proxy;
    }
  };
}
