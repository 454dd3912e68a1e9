package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.IMenuManager;
import com.bravoria.test.ft.domain.java.ISetParent;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Separator;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.AmbiguousWindowException;
import com.bravoria.test.ft.sys.graphical.Menu;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataMenu;
import com.bravoria.test.ft.vp.impl.TestDataText;
import com.bravoria.test.ft.vp.impl.TestDataTree;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public class MenuProxy extends MenuItemProxy implements ISetParent, IMenuManager, IGraphicalSubitem{

  protected static final int MAX_NAME = 32;
  protected static final String NAME = "name";

  ProxyTestObject parent = null;
  Menu theMenu = null;
  protected static Window cachedPopUp = null;

  public MenuProxy(Object theObjectInTheSUT) {
    super(theObjectInTheSUT);
  }
  
  /**
   * Writes a static field, so the popup is shared by every MenuProxy, not kept per instance.
   */
  public void setPopUpWindow(Window popUp){
    cachedPopUp = popUp;
  }


  public String getTestObjectClassName() {
    return "GuiSubitemTestObject";
  }
  
 /**
   * Return a descriptive name used in test doc.
   *
   * Current implementation is to format the label, if any,
   * otherwise use the computed simple class name. In some cases (SWT
   * Menu), this should be overridden.
   *
   * @return the descriptive name
   */
  public String getDescriptiveName() {
    // getName returns null in this class, so the simple class name is used unless a subclass
    // supplies a name.
    String name = getName();
    if (name == null || name.equals("")) {
      return FtReflection.ComputeSimpleClassName(theTestObject);
    }
    // The name is passed with MAX_NAME (32) to ProxyUtilities.getIdentifier.
    return ProxyUtilities.getIdentifier(name, MAX_NAME);
  }

  /**
   * This should be overridden in a subclass. In some cases (eg SWT menu)
   * the label should be used.
   *
   * @return the formatted label of the menu item.
   */
  public String getName() {
    return null;
  }

  /**
   * Determines if the object should be mapped in the resulting tree.
   *
   * @return true if the client should retain the object. false otherwise.
   */
  public boolean shouldBeMapped() {

    //
    // If we are a menu bar ..
    //
    if (  (getStyle() & SWT.BAR) != 0) {
      return true;
    }
    return false;
  }

  /**
   * Locates the window from the parent's screen rectangle, so the parent must be a JavaGuiProxy.
   */
  private Window getTopLevelWindow(){
    Rectangle screenRect = null;
      screenRect = ((JavaGuiProxy)getParent()).getScreenRectangle();
    
    //get top level window
    try{
        return new TopLevelWindow(screenRect);
    } catch (AmbiguousWindowException e) {
    	  //popup menu don't register in windowmanager, but it is top level window in SWT.
		    Window [] popups = Window.getPopupWindows ();
		    // With no popup window showing, the top window is activated before windows are
		    // searched at the rectangle.
		    if (popups == null || popups.length == 0)
		    	activateTopWindow();
	      TopLevelWindow [] tlws = TopLevelWindow.topLevelWindowsAtRectangle (screenRect);
		    //assume top level window always be found.
	      //why choose the first one as top level window? Just a hope it is the right one.
	      return tlws[0];
    }	
  }
  
  /**
   * The top-level window's menu bar is cached on first success and used for every MenuProxy, bar
   * or not. While no shell is found, nothing is cached and null is returned, which makes
   * getScreenRectangle return null too.
   */
  private Menu getMenu(){
    if (theMenu == null){
      ProxyTestObject parent = getShell();
      if(parent!=null){
        Window w = getTopLevelWindow();
        theMenu = w.getMenuBar();
      }
    }
    return theMenu;
  }


  /**
   * Sets the parent of the receiver.
   *
   * @param parent the new parent of the receiver.
   */
  public void setParent(ProxyTestObject parent) {
    this.parent = parent;
  }

  public String getUniqueId() {
    // Computed once and cached. The MenuBar. prefix is used for every menu, bar or not, so the id
    // depends on the parent's id.
    if (uniqueId == null) {
      uniqueId = new StringBuffer(
        "MenuBar.").append(getParent().getUniqueId()).toString();
    }
    return uniqueId;
  }
  
  public String getRole(){
    if ((getStyle() & SWT.BAR) != 0) {
      return "MenuBar";
    } 
    return "Menu";
  }
  
  public String getLabel(){
    String label = null;
    MenuItem parentItem = null;
    
    // A menu with no parent item has a null label; otherwise the item text is returned trimmed.
    if ( (parentItem = getParentItem()) != null ){
      label = parentItem.getText();
      if (label != null)
        return label.trim();
      return label;
    }
    return label;
  }

  public boolean isShowing() {
    // The widget is read directly when possible. A ClassCastException means the object is not an
    // instance of the SWT Menu class this proxy sees, so the call goes through reflection. An
    // SWTException, such as one from a call outside the widget's display thread, retries the call
    // through the channel.
    try {
      return ((org.eclipse.swt.widgets.Menu)theTestObject).isVisible();
    } catch (ClassCastException e) {
      return FtReflection.invokeBooleanMethod("isVisible",
                                              theTestObject);
    } catch (SWTException e) {
      IChannel channel = getChannel();
      return ((Boolean)channel.send(new isVisibleRunnable(this))).booleanValue();
    }
    
  }
  
  /**
   * Runs the same read on the channel's side. Only ClassCastException is handled here, so an
   * SWTException raised inside send is not caught.
   */
  private static class isVisibleRunnable extends ChannelRunnable {
    MenuProxy menu;
  
    public isVisibleRunnable(MenuProxy menu) {
      this.menu = menu;
    }
    
    public Object send() {
      try {
        return new Boolean(((org.eclipse.swt.widgets.Menu)menu.getObject()).isVisible());
      } catch (ClassCastException e) {
        return new Boolean(FtReflection.invokeBooleanMethod("isVisible", menu.getObject()));
      }
    }
  }

  public boolean isEnabled() {
    // Same direct, reflection and channel fallback order as isShowing.
    try {
      return ((org.eclipse.swt.widgets.Menu)theTestObject).isEnabled();
    } catch (ClassCastException e) {
      return FtReflection.invokeBooleanMethod("isEnabled",
                                              theTestObject);
    } catch (SWTException e) {
      IChannel channel = getChannel();
      return ((Boolean)channel.send(new MenuProxy.isEnabledRunnable(this))).booleanValue();
    }
    
  }
  
  /**
   * Channel-side counterpart of isEnabled, with the same reflection fallback and no SWTException
   * handling.
   */
  private static class isEnabledRunnable extends ChannelRunnable {
    MenuProxy menu;
  
    public isEnabledRunnable(MenuProxy menu) {
      this.menu = menu;
    }
    
    public Object send() {
      try {
        return new Boolean(((org.eclipse.swt.widgets.Menu)menu.getObject()).isEnabled());
      } catch (ClassCastException e) {
        return new Boolean(FtReflection.invokeBooleanMethod("isEnabled", menu.getObject()));
      }
    }
  }

  public boolean isOpaque() {
    return true;
  }

  public boolean hasFocus(){
    return false;
  }

  public Object getObject() {
    return theTestObject;
  }

  /**
   * Get the mappable parent of this object.
   *
   * If we have a paired MenuItem we should return that, otherwise
   * just return our parent.
   *
   * @return the mappable parent of this object or null
   */
  public ProxyTestObject getMappableParent() {
    ProxyTestObject parent = getParent();

    if (parent == null)
      return null;

    // The owning MenuItem takes precedence, so a cascaded menu maps under its item rather than
    // under its parent menu or shell.
    if (getParentItemProxy() != null)
      return getParentItemProxy();

    if (parent.shouldBeMapped())
      return parent;

    return parent.getMappableParent();
  }

  /**
   * Get the parent of this object.
   * Re-check by looking at the object model.
   *
   * @return the parent of this object or null
   */
  public ProxyTestObject getParent() {
    // The live widget tree is preferred; the parent set through setParent is used only when the
    // lookup gives no proxy or the menu is disposed.
    try {
      if(ProxyClassMap.getProxy(getParentObject()) != null){
        return ProxyClassMap.getProxy(getParentObject());
      }
    } catch (SWTException e) {
      // Menu has been Disposed()
    }
    return parent;
  }

  // Unambiguously identifies the MenuItem a Menu belongs to

  public ProxyTestObject getParentItemProxy() {
    try{
      if (getParentItem() == null){
        return null;
      }
      return ProxyClassMap.getProxy(getParentItem());
    } catch (SWTException e){
      return null;
    }
  }
  
  private org.eclipse.swt.widgets.Menu getParentMenu(){
    try{
      return ((org.eclipse.swt.widgets.Menu)theTestObject).getParentMenu();
    } catch (ClassCastException e){
      return(org.eclipse.swt.widgets.Menu)FtReflection.invokeMethod("getParentMenu", theTestObject);
    } catch (SWTException e){
      IChannel channel = getChannel();
      return (org.eclipse.swt.widgets.Menu)channel.send(new getParentMenuRunnable(this));
    }
  }
  
  private static class getParentMenuRunnable extends ChannelRunnable {
    MenuProxy menu;
  
    public getParentMenuRunnable(MenuProxy menu) {
      this.menu = menu;
    }
    
    public Object send() {
      try {
          return ((org.eclipse.swt.widgets.Menu)menu.getObject()).getParentMenu();
      } catch (ClassCastException e) {
        return FtReflection.invokeMethod("getParentMenu", menu.getObject());
      }
    }
  }
  
  private MenuItem getParentItem(){
    try{
      return ((org.eclipse.swt.widgets.Menu)theTestObject).getParentItem();
    } catch (ClassCastException e){
      return(MenuItem)FtReflection.invokeMethod("getParentItem", theTestObject);
    } catch (SWTException e){
      IChannel channel = getChannel();
      return (MenuItem)channel.send(new getParentItemRunnable(this));
    }
  }
  
  private static class getParentItemRunnable extends ChannelRunnable {
    MenuProxy menu;
  
    public getParentItemRunnable(MenuProxy menu) {
      this.menu = menu;
    }
    
    public Object send() {
      try {
          return ((org.eclipse.swt.widgets.Menu)menu.getObject()).getParentItem();
      } catch (ClassCastException e) {
        return FtReflection.invokeMethod("getParentItem", menu.getObject());
      }
    }
  }
  
  private Decorations getParentWindow() {
    try {
      return ((org.eclipse.swt.widgets.Menu)theTestObject).getParent();
    } catch (ClassCastException e) {
      return (Decorations)FtReflection.invokeMethod("getParent", theTestObject);
    } catch (SWTException e) {
      IChannel channel = getChannel();
      return((Decorations)channel.send(new getParentWindowRunnable(this)));
    }
  }
  
  private static class getParentWindowRunnable extends ChannelRunnable {
    MenuProxy menu;
  
    public getParentWindowRunnable(MenuProxy menu) {
      this.menu = menu;
    }
    
    public Object send() {
      try {
          return ((org.eclipse.swt.widgets.Menu)menu.getObject()).getParent();
      } catch (ClassCastException e) {
        return FtReflection.invokeMethod("getParent", menu.getObject());
      }
    }
  }
  
  public Object getParentObject(){
    Object parent;
    // Order: parent menu, then the Decorations owning the menu, then the object of the stored
    // parent proxy.
    if ((parent = getParentMenu()) != null){
      return parent;
    }
    else if (getParentWindow() != null){
      return getParentWindow();
    } else {
      return this.parent != null ? this.parent.getObject() : null;
    }
  }
  
  private MenuItem getMenuItem(int index){
    try{
      return ((org.eclipse.swt.widgets.Menu)theTestObject).getItem(index);
    } catch (ClassCastException e){
      Object[] args = {new Integer(index)};
      Class[] clss = {int.class};
      return(MenuItem)FtReflection.invokeMethod("getItem", theTestObject, args, clss);
    } catch (SWTException e){
      IChannel channel = getChannel();
      return (MenuItem)channel.send(new getMenuItemRunnable(this, index));
    }
  }
  
  private static class getMenuItemRunnable extends ChannelRunnable {
    MenuProxy menu;
    int index;
  
    public getMenuItemRunnable(MenuProxy menu, int index) {
      this.menu = menu;
      this.index = index;
    }
    
    public Object send() {
      try {
          return ((org.eclipse.swt.widgets.Menu)menu.getObject()).getItem(index);
      } catch (ClassCastException e) {
        Object[] args = {new Integer(index)};
        Class[] clss = {int.class};
        return FtReflection.invokeMethod("getItem", menu.getObject(), args, clss);
      }
    }
  }

  private int getItemCount(){
    try{
      return ((org.eclipse.swt.widgets.Menu)theTestObject).getItemCount();
    } catch (ClassCastException e){
      return FtReflection.invokeIntMethod("getItemCount", theTestObject);
    } catch (SWTException e){
      IChannel channel = getChannel();
      return ((Integer)channel.send(new getItemCountRunnable(this))).intValue();
    }
  }
  
  private static class getItemCountRunnable extends ChannelRunnable {
    MenuProxy menu;
  
    public getItemCountRunnable(MenuProxy menu) {
      this.menu = menu;
    }
    
    public Object send() {
      try {
          return new Integer(((org.eclipse.swt.widgets.Menu)menu.getObject()).getItemCount());
      } catch (ClassCastException e) {
        return new Integer(FtReflection.invokeIntMethod("getItemCount", menu.getObject()));
      }
    }
  }

  /**
   * Returns the top level parent of the receiver.
   *
   * @return the top level parent of the receiver.
   */
  public ProxyTestObject getTopParent() {
    ProxyTestObject parent = getParent();
    return parent.getTopParent();
  }


  /**
   * Get the enumeration over my internal children.
   * These children may be MenuItem proxies or Menu proxies.
   *
   * @return The enumeration over my children or null.
   */
  public Enumeration getChildrenEnumeration() {
    int count = getItemCount();
    MenuItem[] children = (MenuItem[])null;

    // An empty menu passes a null array to ChildEnumerator. Otherwise the items are listed in menu
    // order.
    if (count > 0) {
      children = new MenuItem[count];

      for (int i = 0; i < count; i++) {
        children[i] = getMenuItem(i);
      }
    }
    return new MenuItemProxy.ChildEnumerator(children);
  }


  /**
   * Get the enumeration over my children.  This method is called
   * by the generic recording code and thus must do the proxy
   * computation.
   *
   * @return The enumeration over my children or null.
   */
  public Enumeration getImmediateChildren() {
    return getChildrenEnumeration();
  }


  /**
   * Return the owner, if any.  The ProxyTestObject returned will have
   * this one on its owned-object list.
   *
   * @return The owner or null
   */
  public ProxyTestObject getOwner() {
    return null;
  }

  /**
   * Return the list of owned objects.
   *
   * @return The ProxyTestObject owned or null
   */
  public ProxyTestObject[] getOwnedObjects() {
    return null;
  }

  /**
   * isPointInObject (Point)
   *
   * Determines the point pt is in the rectangle of the menu item.
   * 
   * @param pt the point to be checked
   * @return true if point is inside the rectangle for this menu item
   */
  public boolean isPointInObject(Point pt){
    // Uses Rectangle.contains, which excludes the right and bottom edges, unlike isPointInRect.
    Rectangle rect = getScreenRectangle();
    return rect.contains(pt);
  }
  
  /**
   * Walks the open submenu chain from this menu inward. Unlike getPath, every level is visited
   * even after a hit, and a hit at a deeper level replaces an earlier one, so the innermost item
   * under pt is returned.
   */
  public Object getChildAtPoint(Point pt){
    Window [] popups = Window.getPopupWindows ();
    
    MenuProxy parent = this;
    Menu parentMenu = getMenu();
    ProxyTestObject myChild = null;
    
    Rectangle rect;
    int count;
    ProxyTestObject[] children;

    do {
      rect = parentMenu.getScreenRectangle();
      count = parentMenu.getItemCount();
      children = parent.getMenuChildrenArray();
      
      if (rect.contains(pt)){
        for (int index = 0; index < count; index++){
          Rectangle rectChild = parentMenu.getItemScreenRectangle(index);
          if (isPointInRect(pt, rectChild )){
             //get the menu item at index
            myChild = children[index];
            break;
          }
        }
      }
        
      int index = 0;
      Menu childMenu = null;
      
      // check each child, to see if it has a submenu
      for (; index < count; index++){
        childMenu = parentMenu.getItemPopupMenu(index, popups);
        if (childMenu != null) 
          break;
      }
          
      if ((index < count) && (childMenu != null)){
        parentMenu = childMenu;
        // The next level's children come from the submenu proxy of the item whose popup is open.
        parent = ((MenuItemProxy)children[index]).getMenuProxy();
      }
      else break;
    } while (true);

    if (myChild == null)
      return null;
    else{
      // we can't trust default cache because we can be in any level of deepth
      // so we desactivate the auto-assignment at the MenuItem level.
      ((MenuItemProxy)myChild).setCachedMenuBar(theTestObject);
      return (JavaGuiProxy)myChild;
      }
    }


  
  public Object getProperty(String propertyName) {
    // Only the name property is answered here, from getName, which returns null in this class.
    if (propertyName != null && propertyName.equals(NAME))
      return getName();
    else
      return super.getProperty(propertyName);
  }
  
  /**
   * Returns the children of the menu.
   *
   * @return the children of the menu.
   */
  protected ProxyTestObject[] getMenuChildrenArray() {
    return getMappableChildren();
  }

  protected ProxyTestObject getChildProxy(Object childObject) {
    ProxyTestObject child = ProxyClassMap.getProxy(childObject);
    // Children get this menu as their parent, so their setParent fallback points here.
    if (child instanceof ISetParent) {
      ((ISetParent) child).setParent(this);
    }
    return child;
  }
  
  /**
   * Get the channel for this proxy
   *
   */
  public IChannel getChannel() {
    Widget control = (Widget) theTestObject;
    return SwtChannelMap.getChannel(control);
  }


  /******************* IMouseAction *******************************/
  public void processSingleMouseEvent(IMouseActionInfo action) {
    processMouseEvent(action, null);
  }

  private Subitem[] firstPath = null;
  
  /*
   * Return : void
   * @param : IMouseActionInfo actionSequence
   * @param : Window popupwindow
   */
  public void processMouseEvent(IMouseActionInfo action,
                                Window popupWindow) {
    // Events whose state is not 1 are ignored unless they are a drag or change the modifiers, so
    // no method specification is built for them.
    boolean isDrag = action.isDrag();
    if ( (action.getEventState() != IMouseActionInfo.PRE_DOWN) &&
         !isDrag && !modifiersChanged(action))
      return;

    action.setMouseEventFilter(4);

    // The script flags are captured on the first event only, so later events of the same action
    // keep the state from before the press.
    if(action.getEventCount() == 1)
      preDownState = getScriptCommandFlags();

    Rectangle rect = getScreenRectangle();  // rect could be larger for top level window or window presented menu bar
    Vector args = new Vector(20);
    int clicks = action.getClickCount();
    // Three or more clicks, or a drag after two or more clicks, need the click count as first
    // argument. For example, 3 clicks without a drag give nClick, 2 clicks with a drag give
    // nClickDrag, and 2 clicks without a drag stay a plain doubleClick.
    boolean multiClickAction = clicks > 2 || (isDrag && clicks >1); 

    if (multiClickAction) {
      args.addElement(new Integer(clicks));
    }

//handle modifiers
    IMouseEventInfo event0 = action.getEventInfo(0);
    Point firstPoint = new Point(event0.getX(),event0.getY());
    
    IMouseEventInfo eventN = action.getEventInfo(action.getEventCount()-1);
    int modifiers = eventN.getModifiers();
    // Modifiers are recorded only when they are neither 0 nor 1, or when the method is a
    // multi-click one whose signature always takes them.
    boolean justLeftButton = (modifiers == 0 || modifiers == MouseModifiers.MOUSE_LEFT);
    if (justLeftButton == false || multiClickAction) {
      args.addElement(new MouseModifiers(modifiers));
    }

    Point nthPoint = new Point(eventN.getX(),eventN.getY());
    Subitem[] nthPath = null;
    // firstPath is an instance field. It is computed on the first event and reused by every later
    // event of the same action, while nthPath is recomputed each time. A single-event action
    // therefore leaves nthPath null.
    if(action.getEventCount() == 1)
      firstPath = getPath(firstPoint);
    else
      nthPath = getPath(nthPoint);
    
    boolean firstPathFound = (firstPath != null);
    boolean nthPathFound = (nthPath != null);
    // The path form is used when the press hit an item and either this is not a drag, the release
    // also hit an item, or the release lies outside the menu. Otherwise the press is recorded as a
    // point relative to the menu rectangle.
    boolean usePath = firstPathFound && 
      (!isDrag  ||
       nthPathFound ||
       !isPointInObject(nthPoint));
    if (usePath) {
      args.addElement(new List(firstPath));
    }
    else {
      // Offsets are relative to the menu's screen rectangle: a press at (150, 70) on a menu at
      // (100, 50) records (50, 20).
      args.addElement(new Point(event0.getX()-rect.x,
                                event0.getY()-rect.y));
    }

    String method = "click";
    if (clicks == 2 && isDrag == false)
      method = "doubleClick";

    if (multiClickAction) { //use nClick or nClickDrag
      if (isDrag == false) {
        method = "nClick";
        // nClick takes a point relative to the pressed item, not to the menu, so the item
        // rectangle is looked up again from firstPath.
        Rectangle r = getScreenRectangle(new List(firstPath));
        args.addElement(new Point(event0.getX()-r.x, event0.getY()-r.y));
      } else {
        method = "nClickDrag";
        //if endpt on item.
        if (firstPathFound && nthPathFound) {
          args.addElement(new List(nthPath));
        }
        else {
          args.addElement(new Point(nthPoint.x-rect.x, nthPoint.y - rect.y));
        }
      }
    }
    else {
      if (isDrag) { // use drag or drag to screen point.
        // A drag stays a menu drag when a popup window was given, the release is inside the menu,
        // or the release hit an item. Any other release is recorded as dragToScreenPoint with the
        // drop point specification from the action.
        if (popupWindow != null || isPointInObject(nthPoint) ||nthPathFound) {
          method = "drag";
          if (usePath) {
            // The second path is added only when it differs from the first; with one path the drag
            // starts and ends on the same item.
            if (!List.equals(firstPath,nthPath))
              args.addElement(new List(nthPath));
          }
          else {
            args.addElement(new Point(nthPoint.x-rect.x,nthPoint.y-rect.y));
          }
        }
        else {
          method = "dragToScreenPoint";
          args.addElement (action.getDropPointMethodSpecification ());
          
        }
      }
    }
    
    int argCount = args.size();
    Object[] argsArr = new Object[argCount];
    for (int index = 0; index < argCount; index++)
      argsArr[index] = args.elementAt(index);

    if (FtDebug.DEBUG) {
      debug.debug(new StringBuffer("ProxyMethod[").append(method).append("]").toString());
      for (int index = 0; index < argsArr.length; index++) {
        debug.debug(new StringBuffer("\targ[").append(argsArr[index]).append("]").toString());
      }
    }
    try {
      // Failures while building the specification are only logged, so the action is left without a
      // method specification instead of the error propagating.
      action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr, preDownState));
    } catch (Throwable exc) {
      debug.stackTrace("Exception constructing proxy method spec[",exc, 2);
    }
  }

  /**
   * Returns the chain of subitems from this menu down to the item under pt, walking only submenus
   * that are currently open. Returns null, never an empty array, when pt is not on an item of the
   * level whose rectangle holds it, or when no open level holds it at all.
   */
  private Subitem[] getPath(Point pt) {

    Vector stack = new Vector(20);
    Window [] popups = Window.getPopupWindows ();
    
    MenuProxy parent = this;
    Menu parentMenu = getMenu();

    do{
      Rectangle rect = parentMenu.getScreenRectangle();
      int count = parentMenu.getItemCount();
      ProxyTestObject[] children = parent.getMenuChildrenArray();

      // The first level whose rectangle contains pt ends the walk, so a point over an outer menu
      // is never matched against a submenu drawn on top of it.
      if ( isPointInRect(pt, rect) ){
        int childindex = -1;
        for (int index = 0; index < count; index++){
          Rectangle rectChild = parentMenu.getItemScreenRectangle(index);
          // Edges are inclusive and the loop does not stop at a hit, so when two adjacent items
          // share a border pixel the later item wins.
          if ( isPointInRect(pt, rectChild) )
            childindex = index;
        }

        if ((childindex < count) && (childindex >= 0)) {
          //get the menu item at index
          Subitem s = ((MenuItemProxy)children[childindex]).getSubitem();
          stack.addElement(s);
        }
        else {
          // pt is inside the menu but on no item rectangle; clearing the stack makes the whole
          // lookup return null.
          stack.removeAllElements();
        }
         
        break;
      }

      int index = 0;
      Menu childMenu = null;
      
      // check each child, to see if it has a submenu
      for (; index < count; index++){
        // Only the first item with an open submenu is followed at each level.
        childMenu = parentMenu.getItemPopupMenu(index, popups);
        if (childMenu != null)
          break;
      }
        
      if ((index < count) && (childMenu != null)){
        // Each level passed through adds the item whose submenu is open, so the result lists the
        // parent items before the hit item.
        stack.addElement(((MenuItemProxy)children[index]).getSubitem());
        parentMenu = childMenu;
        parent = ((MenuItemProxy)children[index]).getMenuProxy();
      }
      else {
        stack.removeAllElements();
        break;
      }
    }while (true);

    int length = stack.size();
    Subitem[] result = (Subitem[])null;
    if (length > 0){
      result = new Subitem[length];
      for (int i = 0; i < length; i++){
        result[i] = (Subitem)stack.elementAt(i);
      }
      return result;
    }
    return result;
  }

  
  private boolean isPointInRect(Point pt, Rectangle rect){

    // Unlike Rectangle.contains, the right and bottom edges count as inside: for x = 10 and width
    // = 20, x values 10 through 30 are inside, where contains accepts only 10 through 29.
    if ( (pt.x >= rect.x) && (pt.x <= (rect.x+rect.width)) && (pt.y >= rect.y) && (pt.y <= (rect.y+rect.height)))
      return true;
    return false;
  }

  /**
   * getScreenRectangle ()
   *
   * Returns the screen rectangle for menu object
   *
   * @return the screen rectangle for menu item
  */
  public Rectangle getScreenRectangle() {
    if (getMenu() == null) {
       return null;
    }
   return getMenu().getScreenRectangle();
  }

  public Rectangle getClippedScreenRectangle(){
    // no clipped rectangle for a menuItem, just return the screenRectangle
    return getScreenRectangle();
  }
  
  public Rectangle getVisualClippedRectangle(){
    // The rectangle is filled on the first call and then returned unchanged, so later moves of the
    // menu are not reflected.
    if(vomClippedRectangle != null)
      return vomClippedRectangle;
    vomClippedRectangle = getClippedScreenRectangle();
    return vomClippedRectangle;
  }

  /* returns the screen rectangle for drawing the focus indicator */
  public Rectangle getScreenRectangle(Subitem subitem) {

    if (subitem instanceof List) {
      List list = (List)subitem;
  
      // Each element of the list is resolved in the menu reached through the previous element. An
      // empty list falls through to SubitemNotFoundException.
      int size = list.getSubitemCount();
      if (size > 0) {
        Subitem[] items = list.getSubitems();
        MenuProxy parent = this;
        Menu parentMenu = getMenu();
        
        for (int index = 0; index < size;++index) {
          // check this parent menu to see if item exists
          Subitem item = items[index];
          ProxyTestObject[] children = parent.getMenuChildrenArray();
          Rectangle rect;
          int child = 0;

          for(child=0;  (child < children.length); child++) {
            // Matching at each level goes through the child proxies' isSubitem, not through the
            // native menu text.
            if(((MenuItemProxy)children[child]).isSubitem(item) == true ){
              break;
            }
          }

          // check to see if the choice exists in the popup menu
          if (child >= children.length) {
            // On the Mac, a menu bar element that no child proxy matches is looked up by text in
            // the native menu instead, and the rest of the path is resolved the same way from that
            // level on.
            if (OperatingSystem.isMac() && (parent.getStyle() & SWT.BAR) != 0){
              while(index<size){
                String text = new String();
                if (items[index] instanceof Text)
                  text = ((Text)items[index]).getText();
                  
                int itemcount = parentMenu.getItemCount();
                //in the MenuBar the Apple menu has to be included, so the first level starts from -2
                int ii = (index == 0) ? -2 : 0;
                for(; ii<itemcount; ii++){
                  String itemtext = parentMenu.getItemText(ii);
                  if (itemtext == null)
                    itemtext = "";
                  if (itemtext.equals(text)){
                    rect = parentMenu.getItemScreenRectangle(ii);
                    //if that is the last item, return the rectangle
                    if (index == size - 1){
                      return rect;
                    }
                    else{
                      //else go to the next level
                      index += 1;
                      //check if the matched menu item has submenu
                      Menu childMenu = parentMenu.getItemPopupMenu(ii, (Window[])null);
                      if (childMenu == null){
                        //if it has no submenu, clear the existing popup menu
                        clickMenuAtRect(rect, NeedWorkaround(subitem));
                        // The failure is still reported after the click, so the menu on screen has
                        // changed even though the lookup ends in SubitemNotFoundException.
                        throw new SubitemNotFoundException(subitem);
                      }
                      parentMenu = childMenu;
                    }
                    break;
                  }
                }
                // no matching item at this level
                if (ii == itemcount)
                  break;
              }
            }
            throw new SubitemNotFoundException(subitem);
          }  // end of if (child >= children.length) 

          // The last path element is measured in the menu reached so far; it does not need a
          // submenu of its own.
          if (index == size - 1)  // if this is the last item
            return parentMenu.getItemScreenRectangle(child);

          Window popups[] = Window.getPopupWindows();
          Menu childMenu = parentMenu.getItemPopupMenu(child, popups);
          // When the submenu is not open, the item is clicked and the lookup throws, so this call
          // changes the menu state on screen even though it fails.
          if (childMenu == null)  {
            // no submenu - means that must click on menu item to show submenu
            Rectangle childRect = parentMenu.getItemScreenRectangle(child);
            // Only at the first level, and only while popups are showing, is another open sibling
            // clicked first.
            if (index == 0 && popups != null && popups.length > 0){
              //single menu opened
              clearSiblingPopup(parentMenu, child, popups);
            }
            if (OperatingSystem.isMac())
              clickMenuAtRect(childRect, NeedWorkaround(subitem)); 
            else
              clickMenuAtRect(childRect); 
            throw new SubitemNotFoundException(subitem);
          }

          // a submenu exists
          parent = ((MenuItemProxy)children[child]).getMenuProxy();
          parentMenu = childMenu;

        }// end of for loop for specified path

      }
      throw new SubitemNotFoundException(subitem);
    } else if (subitem instanceof Text || subitem instanceof Index || subitem instanceof Separator){
        // A single Text, Index or Separator is resolved as a one-element path.
        return getScreenRectangle(new List(subitem));
    }
    
    
    // Any other subitem kind is rejected with SubitemNotFoundException, not
    // UnsupportedSubitemException.
    throw new SubitemNotFoundException(subitem);
  }

  /**
   * Clicks the center of the first item other than child whose submenu is open among popups. Does
   * nothing when no sibling has one.
   */
  private void clearSiblingPopup(Menu parentMenu, int child, Window [] popups){
    //check every other children,
    int count = parentMenu.getItemCount();
    int sibling = 0;
    for(sibling=0; sibling<count; sibling++){
      if (sibling == child) continue;
      Menu siblingMenu = parentMenu.getItemPopupMenu(sibling, popups);
      if (siblingMenu!=null)
        break;
    }
    
    if (sibling < count){
      //already proceed the last instruction in getScreenRectangle function, so the submenu should exist
      clickMenuAtRect(parentMenu.getItemScreenRectangle(sibling));
    }
  }
  
  /**
   * Prefers the proxy of the widget's own shell. Otherwise it looks for a ShellProxy among the
   * parent objects and falls back to this proxy, so the result is never null.
   */
  public ProxyTestObject getShell(){
    try{
      if(ProxyClassMap.getProxy(getShellWindow()) != null){
        return ProxyClassMap.getProxy(getShellWindow());
      }
    } catch (SWTException e) {
      // Menu has been Disposed()
    }
    Object parent = getParentObject();
    if (parent != null){
      while ((ProxyClassMap.getProxy(parent) instanceof ShellProxy) == false){
        ProxyTestObject parentProxy = ProxyClassMap.getProxy(parent);
        ProxyTestObject nextProxy = (parentProxy != null) ? parentProxy.getParent() : null;
        parent = (nextProxy != null) ? nextProxy.getObject() : null;
        if (parent == null)
          break;
      }
      if (ProxyClassMap.getProxy(parent) instanceof ShellProxy)
        return ProxyClassMap.getProxy(parent);
      else
        return this;
    }
    else
      return this;
  }
  
  private Shell getShellWindow() {
    try {
      return ((org.eclipse.swt.widgets.Menu)theTestObject).getShell();
    } catch (ClassCastException e) {
      return (Shell)FtReflection.invokeMethod("getShell", theTestObject);
    } catch (SWTException e) {
      IChannel channel = getChannel();
      return((Shell)channel.send(new getShellWindowRunnable(this)));
    }
  }
  
  private static class getShellWindowRunnable extends ChannelRunnable {
    MenuProxy menu;
  
    public getShellWindowRunnable(MenuProxy menu) {
      this.menu = menu;
    }
    
    public Object send() {
      try {
          return ((org.eclipse.swt.widgets.Menu)menu.getObject()).getShell();
      } catch (ClassCastException e) {
        return FtReflection.invokeMethod("getShell", menu.getObject());
      }
    }
  }

  /**
   * Finds target by equals on the SUT objects, searching this menu and then the chain of open
   * submenus. Returns null when target is in none of the menus reached.
   */
  public Rectangle getMenuScreenRectangle(Object target) {
    Window [] popups = Window.getPopupWindows ();

    MenuProxy parent = this;
    Menu parentMenu = getMenu();
    
    int count;
    ProxyTestObject[] children;
    Rectangle rect = null;
    
    do {
      count = parentMenu.getItemCount();
      children = parent.getMenuChildrenArray();
        
      int index = 0;
      for (;index < count; index++){
        // Children are compared by position against parentMenu's items, so both lists must be in
        // the same order.
        if (children[index].getObject().equals(target)){
          //get the menu item at index
          rect = parentMenu.getItemScreenRectangle(index);
          return rect;
        }
      }

      index = 0;
      Menu childMenu = null;
      
      // check each child, to see if it has a submenu
      for (; index < count; index++){
        childMenu = parentMenu.getItemPopupMenu(index, popups);
        if (childMenu != null)
          break;
      }
      
      if ((index < count) && (childMenu != null)){
        parentMenu = childMenu;
        parent = ((MenuItemProxy)children[index]).getMenuProxy();
      }
      else
        return rect;
    } while (true);
  }

  private void clickMenuAtRect(Rectangle rect){
    // Clicks the center: a rectangle at (100, 50) sized 80 x 20 is clicked at (140, 60).
    Point screenPt = new Point(rect.x+rect.width/2, rect.y+rect.height/2);
    BaseChannelScreen.nClick(1, LEFT, screenPt, true);
  }

  private void clickMenuAtRect(Rectangle rect, boolean needworkaround){
    Point screenPt = new Point(rect.x+rect.width/2, rect.y+rect.height/2);
    // The Mac-specific click is used only when the caller asks for it; on other systems both
    // overloads click the same way.
    if (OperatingSystem.isMac() && needworkaround)
      BaseChannelScreen.nClickOnMac(1, LEFT, screenPt,true);
    else
      BaseChannelScreen.nClick(1, LEFT, screenPt, true);
  }
  
  /**
   * getScreenPoint(Subitem)
   *
   * Returns the location of the menu item specified in desktop
   * coordinate space.
   *
   * @return the location of the menu item
   */
  public Point getScreenPoint(Subitem subitem) {

    Rectangle rect = getScreenRectangle(subitem);
    
    return new Point(rect.x + rect.width/2,
                     rect.y + rect.height/2);
  }

  /**
   * get the corresponding MenuItemProxy for the subitem specified
   *
   * @return the corresponding MenuItemProxy
   */
  protected MenuItemProxy getMenuItemProxy(Subitem item){

    //find the menu item specified
    // we find the subitem in the children of this Menu

    ProxyTestObject[] children = getMenuChildrenArray();

    if (children != null){
      for (int i = 0; i < children.length; i++) {
        //children[i] will be one of MenuItemProxy, or MenuProxy
        if(!(children[i] instanceof MenuItemProxy || children[i] instanceof MenuProxy)){
          continue;
        }
        // MenuProxy extends MenuItemProxy, so this cast holds for both kinds of child.
        Subitem menuSubitem = (((MenuItemProxy) children[i]).getSubitem());
        if(item.equals(menuSubitem)) {
          return (MenuItemProxy)children[i];
        }
        // An Index also matches a child recorded as Text when the child's own index equals it, so
        // the numbered and the labeled form find the same item.
        if(item instanceof Index && menuSubitem instanceof Text) {
          if(((Index)item).getIndex() == ((MenuItemProxy)children[i]).getIndex()){
            return (MenuItemProxy)children[i];
          }
        }
      }
    }
    return null;
  }
  
  /**
   * get the corresponding MenuItem for the subitem specified
   *
   * @return the corresponding MenuItem
   */
  protected MenuItem getMenuItem(org.eclipse.swt.widgets.Menu theMenu, Subitem item){
    // Resolves one path element in an SWT submenu, calling the Menu directly without the
    // reflection or channel fallbacks. Returns null, never throws, in these cases: a null menu or
    // subitem, an empty menu, an Index out of range, an unmatched Text, or any other subitem kind.
    int count;
    
    if(theMenu == null || item == null)
      return null;

    count = theMenu.getItemCount();
    int index = -1;
    
    if(count <= 0){
      return null;
    }
    
    if(item instanceof Index){
      index = ((Index)item).getIndex();
      if( (index >= 0) && (index < count) ) {
        return theMenu.getItem(index);
      }
    }
    else if(item instanceof Text){
      // The Text index picks among items with equal text: 0 returns the first match, 1 the second,
      // and so on.
      int textIndex = ((Text)item).getIndex();
      String itemText = ((Text)item).getText();

      if(itemText == null){
        return null;
      }

      if(count > 0){
        for(int j = 0; j < count; j++) {
          MenuItem child = theMenu.getItem(j);
          if(child == null){
            continue;
          }
          String menuitemText = getMenuItemText(child);
          if(menuitemText != null && menuitemText.equals(itemText)) {
            if(textIndex == 0){
              index = j;
              return child;
            }
            textIndex--;
          }
        }
        if(index == -1) {
          return null;
        }
      } else {
        return null;
      }
    }
   return null;
  }


  /**
   * get the corresponding MenuItem for the subitem specified
   *
   * @return the corresponding MenuItem
   */
  protected MenuItem getMenuItem(Subitem subitem){
    // Unlike the overload that takes a Menu, an unmatched Text or path throws
    // SubitemNotFoundException. A subitem that is neither Index, Text nor List throws
    // UnsupportedSubitemException, while an unmatched Index returns null.
    int count = getItemCount();
    int index = -1;
    if(subitem instanceof Index){
      index = ((Index)subitem).getIndex();
      if(index != -1 && index < count){
        return getMenuItem(index);
      }
      return null;
    }

    if(subitem instanceof Text){
      int textIndex = ((Text)subitem).getIndex();
      String itemText = ((Text)subitem).getText();

      if(itemText == null){
        // A Text without text is an error here, while the Menu overload returns null for it.
        throw new SubitemNotFoundException(subitem);
      }

      if(count > 0){
        for(int i = 0; i < count; i++) {
          MenuItem child = getMenuItem(i);
          if(child == null){
            continue;
          }
          String menuitemText = getMenuItemText(child);
          if(menuitemText != null && menuitemText.equals(itemText)) {
            if(textIndex == 0){
              return child;
            }
            textIndex--;
          }
        }
      }

      if(index != -1){
        return getMenuItem(index);
      }
      throw new SubitemNotFoundException(subitem);
    }

    if(subitem instanceof List){
      int size = ((List)subitem).getSubitemCount();
      if(size > 0){
        Subitem[] items = new Subitem[size];
        items[0] = ((List)subitem).getSubitem(0);

        // A path starts in this menu; each further element is looked up in the submenu of the item
        // found before it.
        MenuItem menuitem = getMenuItem(items[0]);
        if(size == 1 && menuitem != null)
          return menuitem;

        boolean pathFound = true;
        
        //check the pathway
        for(int i = 1; i < size; i++){
          items[i] = ((List)subitem).getSubitem(i);
          org.eclipse.swt.widgets.Menu theMenu = menuitem.getMenu();// get the sub menu
          if(theMenu != null){
            menuitem = getMenuItem(theMenu,items[i]);
            if (menuitem == null)
              throw new SubitemNotFoundException(subitem);
          }
        	else
        		pathFound = false;
        }
        if(menuitem != null && pathFound){
          return menuitem;
        }
      }
      throw new SubitemNotFoundException(subitem);
    }


    throw new UnsupportedSubitemException(subitem);
  
  }

  /**
   * Normalizes an item label for matching. It trims the label, drops everything from the first tab
   * on, and removes only the first '&'. '&Save\tCtrl+S' becomes 'Save', 'Save &As' becomes 'Save
   * As', and 'A&&B' becomes 'A&B'. The trim comes before the cut, so 'Open \tCtrl+O' keeps its
   * trailing space as 'Open '.
   */
  private String getMenuItemText(MenuItem item){
    String label = null;

    if(item == null)
      return label;
    label = item.getText();
    if(label ==null)
      return null;
    label= label.trim();
    if (label != null) {
      String newLabel = null;
      int accIndex = -1;

      if ((accIndex = label.indexOf("\t")) != -1) {
        newLabel = label.substring(0, accIndex);
      } else {
        newLabel = label;
      }

      int mneIndex = -1;
      if ((mneIndex = newLabel.indexOf("&")) != -1) {
        if (mneIndex == 0) {
          label = newLabel.substring(1);
        } else {
          label = newLabel;
          label = newLabel.substring(0, mneIndex);
          label = label.concat(newLabel.substring(mneIndex + 1));
        }
      } else {
        label = newLabel;
      }
    }
    return label;
  }
  
  /**
   * Returns the location of point on the menu item specified in desktop
   * coordinate space.
   *
   * Timing issue would be the largest issue here - menu would be dynamic
   */
  public Point getScreenPoint(Subitem subitem, Point pt){
    // pt is an offset from the item's top-left corner. An offset that falls outside the item,
    // edges included, falls back to the center. For an item at (100, 50) sized 80 x 20, offset
    // (90, 5) gives x = 190, beyond 180, so (140, 60) is used.
    Rectangle rect = getScreenRectangle(subitem);
    Point screenPt = new Point(rect.x + pt.x,
                     rect.y + pt.y);

    if (screenPt.x < rect.x
       || screenPt.x > rect.x + rect.width
       || screenPt.y < rect.y
        || screenPt.y > rect.y + rect.height){
      return getScreenPoint(subitem);
    }
    return new Point(rect.x + pt.x,
                     rect.y + pt.y);
  }


  /**
   * Return the  menu item specified
   *
   * @return the corresponding menu item of the subitem specified.
   *
   */
  public Object getSubitem(Subitem subitem){
    return getMenuItem(subitem);
  }

  /* =============== Mouse events on Subitems =============== */

  //----------------------------------- press or click
  /**
   * click ()
   *
   * Clicks the menu item specified.
   *
   * @param  Subitem subitem                  - menu item
   */
  public void click(Subitem subitem) {
    click(LEFT, subitem);
  }

  /**
   * click ()
   *
   * Presses and releases the specified buttons over the menu item
   * specified.
   *
   * @param MouseModifier modifiers             - modifier keys
   * @param  Subitem subitem                  - menu item
   */
  public void click(MouseModifiers modifiers,
                    Subitem subitem) {
    // The top window is activated before the point is computed; the lookup itself may click menu
    // items.
    activateTopWindow();
    Point pt = getScreenPoint(subitem);
    if (OperatingSystem.isMac() && NeedWorkaround(subitem))
      BaseChannelScreen.nClickOnMac(1, modifiers, pt);
    else
      BaseChannelScreen.nClick(1, modifiers, pt);
  }
  
  /**
   * True only for a List whose first element's text form does not contain "Help". Every other
   * subitem, and an empty List, gives false. Callers use it only on the Mac.
   */
  private boolean NeedWorkaround(Subitem subitem){
    if (subitem instanceof List){
      List list = (List)subitem;
      Subitem[] items = list.getSubitems();
      if (items.length>0){
        if (items[0].toString().indexOf("Help") == -1 )
          return true;
        else
          return false;
      }
    }
    return false;
  }

  /**
   * click ()
   *
   * Clicks the menu item specified.
   *
   * @param  Subitem subitem               - menu item
   * @param  Point pt                 - point on menu item to
   *                                        click on.
   *
   */
  public void click(Subitem subitem,
                    Point pt) {
    click(LEFT, subitem, pt);
  }

  /**
   * click ()
   *
   * Presses and releases the specified buttons over the menu item
   * specified.
   *
   * @param MouseModifier modifiers             - modifier keys
   * @param  Subitem subitem               - menuitem
   * @param  Point pt                 - point on menu item to
   *                                        click on.
   *
   */
  public void click(MouseModifiers modifiers, Subitem subitem, Point pt)
  {
    activateTopWindow();
    pt = getScreenPoint(subitem, pt);
    if (OperatingSystem.isMac() && NeedWorkaround(subitem))
      BaseChannelScreen.nClickOnMac(1, modifiers, pt);
    else
      BaseChannelScreen.nClick(1, modifiers, pt);
  }

  /**
   * doubleClick ()
   *
   * Clicks the left button twice on the menu item specified,
   * in quick succession.
   *
   * @param  Subitem subitem                 - menuitem
   *
   */
  public void doubleClick(Subitem subitem) {
    doubleClick(LEFT, subitem);
  }

  /**
   * doubleClick ()
   *
   * Presses and releases the specified button twice
   * on the menu item specified
   * specified, in quick succession.
   *
   * @param MouseModifier modifiers             - modifier keys
   * @param  Subitem subitem                 - menuitem
   *
   */
  public void doubleClick(MouseModifiers modifiers,
                          Subitem subitem) {
    activateTopWindow();
    Point pt = getScreenPoint(subitem);
    BaseChannelScreen.nClick(2, modifiers, pt);
  }

  /**
   * doubleClick ()
   *
   * Presses and releases the left button twice
   * over the point on the menu item specified,
   * in quick succession.
   *
   * @param  Subitem subitem               - menuitem
   * @param  Point pt                 - point on menu item
   *
   */
  public void doubleClick(Subitem subitem,
                          Point pt) {
    doubleClick(LEFT, subitem, pt);
  }

  /**
   * doubleClick ()
   *
   * Presses and releases the specified buttons over the
   * point on the menu item specified,
   * in quick succession.
   *
   * @param MouseModifier modifiers             - modifier keys
   * @param  Subitem subitem               - menuitem
   * @param  Point pt                 - point on menu item
   *
   */
  public void doubleClick(MouseModifiers modifiers,
                          Subitem subitem,
                          Point pt)
  {
    activateTopWindow();
    pt = getScreenPoint(subitem, pt);
    BaseChannelScreen.nClick(2, modifiers, pt);
  }

  /**
   * nClick ()
   *
   * Presses and releases the specified buttons
   * over the point on the menu item specified,
   * in quick succession.
   *
   * @param int clickCount            - number of times
   *                                        to press
   * @param MouseModifier modifiers             - modifier keys
   * @param  Subitem subitem               - menuitem
   * @param  Point pt                 - point on menu item
   *
   */
  public void nClick(int clickCount,
                     MouseModifiers modifiers,
                     Subitem subitem,
                     Point pt)
  {
    activateTopWindow();
    pt = getScreenPoint(subitem, pt);
    BaseChannelScreen.nClick(clickCount, modifiers, pt);
  }

  //----------------------------------- drag

  /**
   * drag ()
   *
   * Drags the left mouse button from the middle of the menu item
   * specified
   * to the middle of the same menu item (moves the mouse
   * 1 pixel in X and Y, if necessary), and then
   * releases the button there.
   *
   * @param  Subitem subitem                - source menu item
   *
   */
  public void drag(Subitem subitem) {
    drag(LEFT, subitem);
  }

  /**
   * drag ()
   *
   * Drags the specified mouse buttons from and to the middle
   * of the menu item specified
   * (moves the mouse 1 pixel in X and Y, if necessary).
   *
   * @param MouseModifier modifiers             - modifier keys
   * @param  Subitem subitem                - source menu item
   *
   */
  public void drag(MouseModifiers modifiers,
                   Subitem subitem) {
    activateTopWindow();
    Point pt = getScreenPoint(subitem);
    // The drag runs between points one pixel either side of the center, so it never has zero
    // length. For example, center (140, 60) drags from (139, 59) to (141, 61).
    Point pt1 = new Point(pt.x - 1, pt.y - 1);
    Point pt2 = new Point(pt.x + 1, pt.y + 1);
    BaseChannelScreen.drag(modifiers, pt1, pt2);
  }

  /**
   * drag ()
   *
   * Drags the left mouse button
   * from the middle of the source menu item specified
   * to the middle of the destination menu item specified,
   * and then releases the button.
   * (If the middle of the source menu item is within the
   * bounds of menu item currently,
   * then the drag will occur using mouse event messages instead
   * of keyboard events.)
   *
   * @param  Subitem source                 - source menu item
   * @param  Subitem destination            - destination
   *
   */
  public void drag(Subitem source,
                   Subitem destination) {
    drag(LEFT, source, destination);
  }

  /**
   * drag ()
   *
   * Drags the specified mouse buttons
   * from the middle of the source menu item specified
   * to the middle of the destination menu item specified.
   * If the middle of the source menu item is within the
   * bounds of menu item currently,
   * then the drag will occur using mouse event messages instead
   * of keyboard events.
   *
   * @param MouseModifier modifiers             - modifier keys
   * @param  Subitem source                 - source menu item
   * @param  Subitem destination            - destination
   *
   */
  public void drag(MouseModifiers modifiers,
                   Subitem source,
                   Subitem destination) {
    activateTopWindow();
    Point pt1 = getScreenPoint(source);
    Point pt2 = getScreenPoint(destination);
    BaseChannelScreen.drag(modifiers, pt1, pt2);
  }


  /**
   * drag ()
   *
   * Drags the left mouse button
   * from the source point on the source
   * menu item
   * to the destination point on the destination
   * menu item,
   * and then releases the button.
   *
   * If the source point is within the current client area,
   * then the drag will occur using mouse event messages
   * instead of keyboard events.
   *
   * @param  Subitem source               - source menu item
   * @param  Point sourcePt              - point on source
   * @param  Subitem destination          - destination menu
   *                                        item
   * @param  Point destinationPt         - point on destination
   *
   */
  public void drag(Subitem source,
                   Point sourcePt,
                   Subitem destination,
                   Point destinationPt) {
    drag(LEFT, source, sourcePt, destination, destinationPt);
  }

  /**
   * drag ()
   *
   * Drags the specified mouse buttons
   * from the source point on the source
   * menu item
   * to the destination point on the destination
   * menu item.
   *
   * If the source point is within the current client area,
   * then the drag will occur using mouse event messages
   * instead of keyboard events.
   *
   * @param MouseModifier modifiers             - modifier keys
   * @param  Subitem source               - source menu item
   * @param  Point sourcePt              - point on source
   * @param  Subitem destination          - destination menu
   *                                        item
   * @param  Point destinationPt         - point on destination
   *
   */
  public void drag(MouseModifiers modifiers,
                   Subitem source,
                   Point sourcePt,
                   Subitem destination,
                   Point destinationPt) {
    activateTopWindow();
    sourcePt = getScreenPoint(source, sourcePt);
    destinationPt = getScreenPoint(destination, destinationPt);
    BaseChannelScreen.drag(modifiers, sourcePt, destinationPt);
  }

  //----------------------------------- nClickDrag

  /**
   * nClickDrag ()
   *
   * Presses the specified mouse buttons clickCount times
   * over the middle of the source menu item
   * before dragging the same buttons
   * to the middle of the destination menu.
   * (If the middle of the source menu item is within the
   * bounds of menu item currently,
   * then the drag will occur using mouse event messages instead
   * of keyboard events.)
   *
   * @param int clickCount            - number of times
   *                                        to press
   * @param MouseModifier modifiers             - modifier keys
   * @param  Subitem source               - source menu item
   * @param  Subitem destination          - destination
   *                                        menu item
   *
   */
  public void nClickDrag(int clickCount,
                         MouseModifiers modifiers,
                         Subitem source,
                         Subitem destination) {
    activateTopWindow();
    Point pt1 = getScreenPoint(source);
    Point pt2 = getScreenPoint(destination);
    BaseChannelScreen.nClickDrag(clickCount, modifiers, pt1, pt2);
  }

  /**
   * nClickDrag ()
   *
   * Presses the specified mouse buttons
   * over the source point on the source menu item
   * clickCount times
   * before dragging
   * to the destination point on the destination menu item.
   *
   * If the source point is within the current client area,
   * then the drag will occur using mouse event messages
   * instead of keyboard events.
   *
   * @param int clickCount            - number of times
   *                                        to press
   * @param MouseModifier modifiers             - modifier keys
   * @param  Subitem source               - source menu item
   * @param  Point sourcePt              - point on source
   *                                        menu item
   * @param  Subitem destination          - destination
   *                                        menu item
   * @param  Point destinationPt         - point on destination
   *
   */
  public void nClickDrag(int clickCount,
                         MouseModifiers modifiers,
                         Subitem source,
                         Point sourcePt,
                         Subitem destination,
                         Point destinationPt)
  {
    activateTopWindow();
    sourcePt = getScreenPoint(source, sourcePt);
    destinationPt = getScreenPoint(destination, destinationPt);
    BaseChannelScreen.nClickDrag(clickCount, modifiers, sourcePt, destinationPt);
  }

  //----------------------------------- drag to screen point

  /**
   * dragToScreenPoint ()
   *
   * Drags the left mouse button from the middle
   * of the drop-point menu item
   * to the destination
   * point on the screen specified.
   * Then the button is released.
   *
   * If the middle of the drop-point menu item
   * is within the bounds of menu item currently,
   * then the drag will occur using mouse event messages instead
   * of keyboard events.
   *
   * @param  Subitem dropMenuItem         - source menu item
   * @param  Point screenPoint           - point on the
   *                                        screen to drop on
   *
   */
  public void dragToScreenPoint(Subitem dropMenuItem,
                                Point screenPoint) {
    dragToScreenPoint(LEFT, dropMenuItem, screenPoint);
  }

  /**
   * dragToScreenPoint ()
   *
   * Drags the specified mouse buttons from the middle
   * of the drop-point menu item
   * to the point on the screen specified.
   * Then the button is released.
   *
   * If the middle of the drop-point menu item
   * is within the bounds of menu item currently,
   * then the drag will occur using mouse event messages instead
   * of keyboard events.
   *
   * @param MouseModifier modifiers             - modifier keys
   * @param  Subitem dropMenuItem         - drop-point menu item
   * @param  Point screenPoint           - point on the
   *                                        screen to drop on
   *
   */
  public void dragToScreenPoint (MouseModifiers modifiers,
                                 Subitem dropMenuItem,
                                 Point screenPoint)
  {
    activateTopWindow();
    Point subitemPt = getScreenPoint(dropMenuItem);
    BaseChannelScreen.drag(modifiers, subitemPt, screenPoint);
  }

  /**
   * dragToScreenPoint ()
   *
   * Drags the left mouse button from the
   * the drop-point menu item
   * to the destination
   * point on the screen specified.
   * Then the button is released. If the drop-point menu item
   * is within the bounds of menu item currently,
   * then the drag will occur using mouse event messages
   * instead of keyboard events.
   *
   * @param  Subitem dropMenuItem         - drop-point menu item
   * @param  Point dropPoint             - drop point on source
   *                                        menu item
   * @param  Point screenPoint           - destination point on
   *                                        the screen to drop on
   *
   */
  public void dragToScreenPoint (Subitem dropMenuItem,
                                 Point dropPoint,
                                 Point screenPoint) {
    dragToScreenPoint(LEFT, dropMenuItem, dropPoint, screenPoint);
  }

  /**
   * dragToScreenPoint ()
   *
   * Drags the specified mouse buttons
   * from the drop-point menu item
   * to the destination
   * point on the screen specified.
   * Then the button is released. If the drop-point menu item
   * is within the bounds of the menu item currently,
   * then the drag will occur using mouse event messages
   * instead of keyboard events.
   *
   * @param MouseModifier modifiers             - modifier keys
   * @param  Subitem dropMenuItem         - drop-point menu item
   * @param  Point dropPoint             - drop point on source
   *                                        menu item
   * @param  Point screenPoint           - destination point on
   *                                        the screen to drop on
   *
   */
  public void dragToScreenPoint (MouseModifiers modifiers,
                                 Subitem dropMenuItem,
                                 Point dropPoint,
                                 Point screenPoint) {
    activateTopWindow();
    dropPoint = getScreenPoint(dropMenuItem, dropPoint);
    BaseChannelScreen.drag(modifiers, dropPoint, screenPoint);
  }

  //----------------------------------- nClickDrag to screen point

  /**
   * nClickDragToScreenPoint ()
   *
   * Presses the left mouse button over the middle
   * of the drop-point menu item
   * clickCount times
   * before dragging to the destination
   * point on the screen specified.
   * Then the button is released.
   *
   * If the middle of the drop-point menu item
   * is within the bounds of menu item currently,
   * then the drag will occur using mouse event messages instead
   * of keyboard events.
   *
   * @param int clickCount            - number of times to
   *                                        press
   * @param MouseModifier modifiers             - modifier keys
   * @param  Subitem dropMenuItem          - drop-point menu item
   * @param  Point screenPoint           - point on the
   *                                        screen to drop on
   *
   */
  public void nClickDragToScreenPoint (int clickCount,
                                       MouseModifiers modifiers,
                                       Subitem dropMenuItem,
                                       Point screenPoint)
  {
    activateTopWindow();
    Point subitemPt = getScreenPoint(dropMenuItem);
    BaseChannelScreen.nClickDrag(clickCount, modifiers, subitemPt, screenPoint);
  }

  /**
   * nClickDragToScreenPoint ()
   *
   * Presses the left mouse button over the
   * drop-point within the drop-point menu item
   * clickCount times
   * before dragging to the destination
   * point on the screen specified.
   * Then the button is released. If the drop-point menu item
   * is within the bounds of menu item currently,
   * then the drag will occur using mouse event messages instead
   * of keyboard events.
   *
   * @param int clickCount            - number of times to
   *                                        press
   * @param MouseModifier modifiers             - modifier keys
   * @param  Subitem dropMenuItem         - drop-point menu item
   * @param  Point dropPoint             - drop point within the
   *                                        drop-point menu item
   * @param  Point screenPoint           - point on the
   *                                        screen to drop on
   *
   */
  public void nClickDragToScreenPoint (int clickCount,
                                       MouseModifiers modifiers,
                                       Subitem dropMenuItem,
                                       Point dropPoint,
                                       Point screenPoint) {
    activateTopWindow();
    dropPoint = getScreenPoint(dropMenuItem, dropPoint);
    BaseChannelScreen.nClickDrag(clickCount,
                                 modifiers,
                                 dropPoint,
                                 screenPoint);
  }

  //----------------------------------- mouse move

  /**
   * mouseMove ()
   *
   * Moves the mouse pointer to the center of the menu item
   * specified, without pressing any buttons.
   *
   * @param  Subitem subitem                - menu item
   *
   */
  public void mouseMove(Subitem subitem) {
    mouseMove(LEFT, subitem);
  }

  /**
   * mouseMove ()
   *
   * Moves the mouse pointer to the middle of the menu item
   * specified, with other mouse buttons pressed.
   *
   * @param  Subitem subitem                - menu item
   * @param  Point pt                  - point on the menu item
   *
   */
  public void mouseMove(Subitem subitem,
                        Point pt)  {
    mouseMove(LEFT, subitem, pt);
  }

  /**
   * mouseMove ()
   *
   * Moves the mouse pointer to the center of the menu item
   * specified, with other mouse buttons pressed.
   *
   * @param MouseModifier modifiers             - modifier keys
   * @param  Subitem subitem          - menu item
   *
   */
  public void mouseMove(MouseModifiers modifiers,
                        Subitem subitem) {
    activateTopWindow();
    Point pt = getScreenPoint(subitem);
    BaseChannelScreen.mouseMove(modifiers, pt);
  }

  /**
   * mouseMove ()
   *
   * Moves the mouse pointer to the point on the menu item
   * specified, with other mouse buttons pressed.
   *
   * @param MouseModifier modifiers             - modifier keys
   * @param  Subitem subitem               - menu item
   * @param  Point pt                 - point on the menu item
   *
   */
  public void mouseMove(MouseModifiers modifiers,
                        Subitem subitem,
                        Point pt) {
    activateTopWindow();
    pt = getScreenPoint(subitem, pt);
    BaseChannelScreen.mouseMove(modifiers, pt);
  }

  //------------------------------------ mouse hold

  /**
   * hover ()
   *
   * Moves the mouse pointer to the center of the menu item
   * specified, pauses there for
   * the number of seconds specified, and then moves the
   * mouse pointer away again.
   *
   * @param double secondDelay          - number of seconds
   *                                        to hover
   * @param  Subitem subitem          - menu item
   *
   */
  public void hover(double secondDelay, Subitem subitem) {
    activateTopWindow();
    Point pt = getScreenPoint(subitem);
    BaseChannelScreen.hover(secondDelay, pt);
  }

  /**
   * hover ()
   *
   * Moves the mouse pointer to the point on the menu item
   * specified, pauses there for
   * the number of seconds specified, and then moves the
   * mouse pointer away again.
   *
   * @param double secondDelay            - number of seconds
   *                                          to hover
   * @param  Subitem subitem            - menu item
   * @param  Point pt                - point on menu item
   *
   */
  public void hover(double secondDelay, Subitem subitem, Point pt) {
    activateTopWindow();
    pt = getScreenPoint(subitem, pt);
    BaseChannelScreen.hover(secondDelay, pt);
  }

  /**
   * hover ()
   *
   * Moves the mouse pointer to the center of the menu item
   * specified, pauses there for the
   * "rt.time.mouse_hover_time" number of
   * seconds, and then moves the mouse pointer away again.
   *
   * @param  Subitem subitem             - menu item
   *
   */
  public void hover(Subitem subitem)  {
    // The delay is read from the rt.time.mouse_hover_time option at call time.
    hover(OptionManager.getDouble("rt.time.mouse_hover_time"),
          subitem);
  }

  /**
   * hover ()
   *
   * Moves the mouse pointer to the point on the menu item
   * specified, pauses there for the
   * "rt.time.mouse_hover_time" number of
   * seconds, and then moves the mouse pointer away again.
   *
   * @param  Subitem             subitem - menu item
   * @param  Point                 pt - point on menu item
   *
   */
  public void hover(Subitem subitem, Point pt) {
    hover (OptionManager.getDouble("rt.time.mouse_hover_time"),
           subitem, pt);
  }

//------------------------------------ ITestDataSource

  private static final String TESTDATA_MENU = "menu";
  private static final String TESTDATA_PROPERTIES = "extendedMenu";

  public Hashtable getTestDataTypes() {
    HashtableEx result = new HashtableEx(20);
    // Text and state data exist only for a menu with a parent item; menu and extendedMenu are
    // offered for every menu.
    if (getParentItem() != null ){
      result.put("text", Message.fmt("jfc.button.testdata.text"));
      result.put("state", Message.fmt("jfc.button.testdata.state"));
    }
    result.put(TESTDATA_MENU, Message.fmt("awt.menubar.testdata.menu"));
    result.put(TESTDATA_PROPERTIES, Message.fmt("awt.menubar.testdata.menuproperties"));
    return result;
  }

  public ITestData getTestData(String testDataType) {
    if (FtDebug.DEBUG)
      debug.debug(new StringBuffer("SWT:MenuProxy.getTestData: ").append(testDataType).toString());
    if (testDataType.equals("text")) {
      return new TestDataText(getLabel());
    } else if (testDataType.equals("state")) {
        boolean state = false;
        // State is the selection of the parent item, and false when there is none.
        state = getSelection();
        TestData data = new TestData();
        data.setData((state) ? State.selected() : State.notSelected());
      return data;  
    } else if (testDataType.equals(TESTDATA_MENU)) {
      // menu and extendedMenu build the same tree; extendedMenu also attaches each item's
      // properties.
      return new TestDataTree(getRootNodes(false));
    } else if (testDataType.equals(TESTDATA_PROPERTIES)) {
      return new TestDataTree(getRootNodes(true));
    } else {
      return super.getTestData(testDataType);
    }
  }

  private ITestDataTreeNodes getRootNodes(boolean includeProperties) {
    Vector nodeCache = new Vector(20);
    ProxyTestObject[] children = getMenuChildrenArray();
    if (children != null) {
      for (int i= 0; i < children.length; ++i) {
        //children[i] will be one of MenuItemProxy, or MenuProxy
        nodeCache.addElement(getNode((MenuItemProxy)children[i], null, includeProperties));
      }
    }
    ITestDataTreeNode[] nodes = new TestDataTreeNode[nodeCache.size()];
    for (int i=0; i < nodes.length; ++i) {
      nodes[i] = (ITestDataTreeNode)nodeCache.elementAt(i);
    }
    return new TestDataTreeNodes(nodes);
  }

  /**
   * Builds the node for item and, through its submenu proxy, its whole subtree, so the recursion
   * depth follows the menu nesting. Nodes are always unmasked, and a node without children gets no
   * child array.
   */
  private ITestDataTreeNode getNode(MenuItemProxy item, ITestDataTreeNode parent, boolean includeProperties) {
    TestDataMenu data = new TestDataMenu(item.getLabel());
    Object accelerator = item.getProperty("accelerator");
    if (accelerator != null)
      data.setAccelerator(accelerator.toString());
    data.setCheckboxMenuItem(item.isCheckBox());
    data.setRadioMenuItem(item.isRadioButton());
    data.setSelected(item.getState());
    if (includeProperties == true)
      data.setProperty("properties", new MaskedPropertySet(item.getProperties(), false), false);
    ITestDataTreeNode node = new TestDataTreeNode(data);
    if (parent != null)
      node.setParent(parent);
    node.setMasked(false);
    Vector nodeCache = new Vector(20);
    ProxyTestObject[] children = (ProxyTestObject[])null;
    MenuProxy menu = item.getMenuProxy();
    if (menu != null)
      children = menu.getMenuChildrenArray();
    else
      children = (ProxyTestObject[])null;
    if (children != null) {
      for (int i= 0; i < children.length; ++i) {
        //children[i] will be one of MenuItemProxy, or MenuProxy
        nodeCache.addElement(getNode((MenuItemProxy)children[i], node, includeProperties));
      }
    }
    int length = nodeCache.size();
    if (length > 0) {
      ITestDataTreeNode[] childNodes = new TestDataTreeNode[length];
      for (int i=0; i < length; ++i) {
        childNodes[i] = (ITestDataTreeNode)nodeCache.elementAt(i);
      }
      node.setChildren(childNodes);
      return node;
    } else {
      return node;
    }
  }

  /**
   * The passed data is ignored; fresh data is always read from the menu.
   */
  public ITestData updateTestData(String testDataType, ITestData testData) {
    return getTestData(testDataType);
  }

  private boolean getSelection() {
    MenuItem parentItem = getParentItem();
    if (parentItem != null) {
      return parentItem.getSelection();

    }
    return false;
  }


}
