/*
 * Acts as the test-side proxy for an AWT MenuBar in the application under test. It records mouse
 * actions on the bar and its open popup menus as paths of Subitems. It replays actions by walking
 * such a path, clicking items to raise each submenu, and then sending the mouse action to a screen
 * point. It also builds menu verification data as a tree. State shared across methods is the
 * parent proxy from setParent, the Menu resolved lazily through the parent window and cached in
 * theMenu, the static cachedPopUp, and firstPath, which spans the events of one recorded action.
 * setParent must run before any method that reaches getMenu, getUniqueId or getParentWindow.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.IMenuManager;
import com.bravoria.test.ft.domain.java.ISetParent;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.Menu;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataMenu;
import com.bravoria.test.ft.vp.impl.TestDataTree;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MenuBarProxy extends MenuComponentProxy implements ISetParent, IMenuManager {
   /**
    * Set only by setParent; getParentWindow casts it to JavaGuiProxy, so window lookups need a
    * JavaGuiProxy parent.
    */
   ProxyTestObject parent = null;
   /**
    * Cached once found; while parent is null it stays null and getMenu tries again on the next
    * call.
    */
   Menu      theMenu = null;

   /**
    * Static, so one value is shared by every MenuBarProxy; processMouseEvent reads it in place of
    * its own popupWindow argument.
    */
   static Window cachedPopUp = null;

   public MenuBarProxy(Object theObjectInTheSUT) {
      super(theObjectInTheSUT);
      if (FtDebug.DEBUG)
         debug.debug("AWT MenuBar: " + (MenuBar)theObjectInTheSUT);
   }

   public void setPopUpWindow(Window popUp) {
      cachedPopUp = popUp;
      if (FtDebug.DEBUG)
         debug.debug("********** MenuBarProxy: this.popUpWindow = " +cachedPopUp);
   }

   /**
    * Resolves the native menu through the parent's top-level window the first time a parent is
    * present, then returns the cached value on later calls.
    */
   private Menu getMenu() {
      if (theMenu == null) {
         ProxyTestObject parent = getParent();
         if (parent != null) {
            Window w = getParentWindow();
            theMenu = w.getMenuBar();
         }
         else if (FtDebug.DEBUG)
            debug.warning("AWT MenuBar: getParent() == null???");
      }
      return theMenu;
   }

   public String getTestObjectClassName() {
      return "GuiSubitemTestObject";
   }

   public String getRole() {
      return "MenuBar";
   }

   /**
    * Built once from the parent's id and then cached, so a parent must be set before the first
    * call.
    */
   public String getUniqueId() {
      if (uniqueId == null)
         uniqueId = "MenuBar." + getParent().getUniqueId();
      return uniqueId;
   }

   public void setParent(ProxyTestObject parent) {
      this.parent = parent;
   }

   public ProxyTestObject getParent() {
      return parent;
   }

   public Object getParentObject() {
      ProxyTestObject p = getParent();
      return p != null ? p.getObject() : null;
   }

   /**
    * Only a JavaGuiProxy parent is asked; any other parent, including none, reports not showing.
    */
   public boolean isShowing() {
      ProxyTestObject p = getParent();
      if (p instanceof JavaGuiProxy)
         return ((JavaGuiProxy)p).isShowing();
      else
         return false;
   }

   /**
    * Collects the bar's menus in index order; when the bar has no menus the array stays null and
    * is handed to ChildEnumerator as is.
    */
   public Enumeration getChildrenEnumeration() {
      int count = ((MenuBar)theTestObject).getMenuCount();
      MenuComponent[] children = null;

      if (count > 0) {
         children = new MenuComponent[count];

         for (int i = 0; i < count; i++)
            children[i] = ((MenuBar)theTestObject).getMenu(i);
      }

      return new ChildEnumerator(children);
   }

   public Enumeration getImmediateChildren() {
      return getChildrenEnumeration();
   }

   /**
    * Reports false when no native menu can be found, as well as when the point is outside the bar.
    */
   public boolean isPointInObject(Point pt) {
      Menu menubar = getMenu();
      Rectangle rect =  (menubar != null) ? menubar.getScreenRectangle() : null;
      return (rect != null) ? isPointInRect(pt, rect) : false;
   }

   /**
    * Walks from the bar down the chain of open popups. At each level it notes the item under the
    * point, then descends into the first item whose popup is open. A hit at a deeper level
    * replaces one found higher up. A miss deeper down keeps the earlier hit, so the deepest level
    * that holds the point decides.
    */
   public Object getChildAtPoint(Point pt) {
      if (FtDebug.DEBUG)
         debug.debug("#### MenubarProxy------getChildAtPoint( ) pt: " + pt);

      // One snapshot of popup windows serves every level of the walk.
      Window[] popups = Window.getPopupWindows();
      MenuComponentProxy parent = this;
      Menu parentMenu = getMenu();
      ProxyTestObject[] children = null;
      ProxyTestObject myChild = null;

    // Ends only when no item at the current level has an open popup.
    findChild:
      while (true) {
         Rectangle rect = parentMenu.getScreenRectangle();
         int      count = parentMenu.getItemCount();
         children = parent.getMenuChildrenArray();

         if (FtDebug.DEBUG)
            debug.debug("### getChildAtPoint: count = " + count + " at " + rect);

         if (isPointInRect(pt, rect)) {
            for (int index = 0; index < count; index++) {
               Rectangle rectChild = parentMenu.getItemScreenRectangle(index);
               if (isPointInRect(pt, rectChild)) {

                  if (rectChild != null) {

                     if (FtDebug.DEBUG)
                        debug.debug("----$$$$$$$$$---- found child   children[index].getObject() = " + children[index].getObject());

                     if (FtDebug.DEBUG)
                        debug.debug("###  --- children[index]: index = " + index) ;

                     // Relies on the proxy children array lining up with the native item indexes.
                     myChild = children[index];
                     break;
                  }
               }

            }
         }

         // look for a corresponding popup menu.
         // continue if it is there.
         // break out of loop if we are done.
         if (FtDebug.DEBUG)
            debug.debug("### getChildAtPoint(): look for menu popup");

         int index = 0;
         Menu childMenu = null;
       lookPopup:
         while (index < count) {
            // Stops at the first item with an open popup, so only one branch is followed per
            // level.
            childMenu = parentMenu.getItemPopupMenu(index, popups);
            if (childMenu != null) {
               break;
            }
            else {
               index++;
            }
         }

         if ((index < count) &&(childMenu != null)) {
            if (FtDebug.DEBUG)
               debug.debug("### Find popUpMenu for children[index].getObject()= "+ children[index].getObject());
            // go down to the next node with the corresponding popupMenu.
            parentMenu = childMenu;
            // The item proxy becomes the parent, so the next level's children come from its
            // submenu.
            parent = (MenuComponentProxy)children[index];
         }
         else {
            if (FtDebug.DEBUG)
               debug.debug("### Break out of while loop");
            break findChild;
         }
      }

      // Null when the point hit no item at any level of the walk.
      if (myChild == null) {
         debug.debug("#### return null proxy in MenuBarProxy--theTestObject = " + theTestObject);
         return null;
      }
      else {
         return (JavaGuiProxy)myChild;
      }
   }

   /**
    * Uses the same walk as getChildAtPoint, but matches children by object equality with target.
    * It stops at the first level that contains target. It returns null when target is in neither
    * the bar nor any open popup on the chain.
    */
   public Rectangle getMenuScreenRectangle(Object target) {
      if (FtDebug.DEBUG)
         debug.debug("####*******------MenuBarProxy.getMenuScreenRectangle: " + target);

     Window[] popups = Window.getPopupWindows();
      MenuComponentProxy parent = this;
      Menu parentMenu = getMenu();

      Rectangle myRect = null;
      ProxyTestObject[] children = null;

    findChild:
      while (parentMenu != null) {
         Rectangle rect = parentMenu.getScreenRectangle();
         int      count = parentMenu.getItemCount();
         children = parent.getMenuChildrenArray();

         if (FtDebug.DEBUG)
            debug.debug("### getMenuScreenRectangle(): parent: " + count + " at " + rect);

         // The children array is indexed up to the native item count, so the two counts must
         // agree.
         for (int index = 0; index < count; ++index) {
            if (children[index].getObject().equals(target)) {
               myRect = parentMenu.getItemScreenRectangle(index);
               if (FtDebug.DEBUG)
                  debug.debug("### getMenuScreenRectangle(): found myRect = "+myRect);
               break findChild;
            }
         }

         // look for a corresponding popup menu.
         // continue if it is there.
         // break out of loop if we are done.
         int index = 0;
         Menu childMenu = null;
       lookPopup:
         while (index < count) {
            childMenu = parentMenu.getItemPopupMenu(index, popups);
            if (childMenu != null) {
               break;
            }
            else {
               index++;
            }
         }

         // A debug message is logged here even when debugging is off, unlike most other messages
         // in this class.
         if ((index < count) &&(childMenu != null)) {
            // go down to the next node with the corresponding popupMenu.
            debug.debug("### Find popUpMenu for children[index].getObject()= "
                        + children[index].getObject());
            parentMenu = childMenu;
            parent = (MenuComponentProxy)children[index];
         }
         else {
            debug.debug("### Break out of while loop");
            break findChild;
         }
      }

     if(myRect != null)
         return myRect;

      return null;
   }
   /**
    * Adds the plain menu and the extended menu-with-properties types to those of the superclass.
    */
   public Hashtable getTestDataTypes() {
      Hashtable result = super.getTestDataTypes();
      result.put(TESTDATA_MENU, Message.fmt("awt.menubar.testdata.menu"));
      result.put(TESTDATA_PROPERTIES, Message.fmt("awt.menubar.testdata.menuproperties"));
      return result;
   }

   /**
    * Both menu types build the same tree; they differ only in whether each node carries its item
    * properties.
    */
   public com.bravoria.test.ft.vp.ITestData getTestData(String testDataType) {
      if(FtDebug.DEBUG)
         debug.debug("JMenuBarProxy.getTestData: " + testDataType);
      if(testDataType.equals(TESTDATA_MENU)) {
         return new TestDataTree(getRootNodes(false));
      }
      else if(testDataType.equals(TESTDATA_PROPERTIES))
         return new TestDataTree(getRootNodes(true));
      else
         return super.getTestData(testDataType);
   }

   /**
    * Produces one top-level node per child of the bar, each with its full subtree from getNode;
    * every child must be a MenuItemProxy.
    */
   private ITestDataTreeNodes getRootNodes(boolean includeProperties) {
      Vector nodeCache = new Vector(20);

      ProxyTestObject[] children = getMenuChildrenArray();
      if(children != null) {
         for (int i = 0; i < children.length; i++) {
            nodeCache.addElement(getNode((MenuItemProxy)children[i], null, includeProperties));
         }
      }

      ITestDataTreeNode nodes[] = new TestDataTreeNode[nodeCache.size()];

      for (int i = 0; i < nodes.length; i++)
         nodes[i] = (ITestDataTreeNode) nodeCache.elementAt(i);

      return new TestDataTreeNodes(nodes);
   }

   /**
    * Builds one node depth-first. The parent link is set before the children are built, so each
    * child node points at this node. The accelerator is the string form of the shortcut property,
    * and the radio flag is always false. For example, File containing Open gives a File node with
    * one child, Open.
    */
   private ITestDataTreeNode getNode(MenuItemProxy item, ITestDataTreeNode parent, boolean includeProperties) {
      if (FtDebug.DEBUG)
         debug.debug("MenuBar: add VP: " + item.getLabel());

      TestDataMenu data = new TestDataMenu(item.getLabel());
      Object accelerator = item.getProperty("shortcut");
      if(accelerator != null) {
         if (FtDebug.DEBUG)
            debug.verbose("Menu Data: " + item.getLabel() + ": " + accelerator);

         data.setAccelerator(accelerator.toString());
      }
      data.setCheckboxMenuItem(item instanceof CheckboxMenuItemProxy);
      data.setRadioMenuItem(false);
      data.setSelected(item.getState());
      if(includeProperties)
         data.setProperty("properties", new MaskedPropertySet(item.getProperties(), false), false);

      ITestDataTreeNode node = new TestDataTreeNode(data);
      if(parent != null)
         node.setParent(parent);
      node.setMasked(false);

      // Recursion stops at items whose children array is null or empty.
      Vector nodeCache = new Vector(20);

      ProxyTestObject[] children = item.getMenuChildrenArray();
      if(children != null) {
         for (int i = 0; i < children.length; i++) {
            nodeCache.addElement(getNode((MenuItemProxy)children[i], node, includeProperties));
         }
      }


      // setChildren is called only when there is at least one child; leaves never get the call.
      int l = nodeCache.size();
      if(l > 0) {
         ITestDataTreeNode childNodes[] = new TestDataTreeNode[l];
         for (int i = 0; i < l; i++)
            childNodes[i] = (ITestDataTreeNode) nodeCache.elementAt(i);
         node.setChildren(childNodes);
         return node;
      }
      else
         return node;
   }

   /**
    * The supplied test data is ignored and a fresh snapshot is returned.
    */
   public com.bravoria.test.ft.vp.ITestData updateTestData(String testDataType, com.bravoria.test.ft.vp.ITestData testData) {
      return getTestData(testDataType);
   }

   /**
    * The null popup has no effect, because processMouseEvent replaces it with cachedPopUp.
    */
   public void     processSingleMouseEvent(com.bravoria.test.ft.domain.IMouseActionInfo action) {
      processMouseEvent(action, null);
   }

   /**
    * The path under the first event of an action, kept in a field so later events of the same
    * action can be compared with it.
    */
   private Subitem[] firstPath = null;
   /**
    * Records default mouse events.
    */
   public void processMouseEvent(IMouseActionInfo action, Window popupWindow) {

      // The caller's argument is discarded in favour of the static popup set through
      // setPopUpWindow.
      popupWindow = cachedPopUp;
      boolean isDrag = action.isDrag();

      // Later events of an action are handled only when they are drags or change the modifiers, so
      // the spec is built at the first event and rebuilt as a drag goes on.
      if (action.getEventState() != IMouseActionInfo.PRE_DOWN &&
          ! isDrag &&
          ! modifiersChanged(action))
         return;    // only get here for single mouse event or 1st event.

      action.setMouseEventFilter(4);

      // The script flags are captured once, at the first event, and passed into every spec built
      // for this action.
      if (action.getEventCount() == 1)
         preDownState = getScriptCommandFlags();

      Rectangle rect = getScreenRectangle();
      if (FtDebug.DEBUG) {
         debug.debug("MenuBar rect: "+rect);
      }

      Vector args = new Vector(20);
      int clicks = action.getClickCount();
      // Example: three clicks give a multi-click, and so do two clicks with a drag; two clicks
      // without a drag stay a double click.
      boolean multiClickAction = (clicks > 2 ||
                                  isDrag && clicks > 1);
      if (multiClickAction)
         args.addElement(new Integer(clicks));

      IMouseEventInfo event0 = action.getEventInfo(0);
      IMouseEventInfo eventN = action.getEventInfo(action.getEventCount() - 1);

      int modifiers = eventN.getModifiers();
      // Plain left-button modifiers are left out unless the action is a multi-click, whose methods
      // always take a modifiers argument.
      boolean justLeftButton = (modifiers == 0 ||
                                modifiers == MouseModifiers.MOUSE_LEFT);
      if (!justLeftButton || multiClickAction)
         args.addElement(new MouseModifiers(modifiers));

      Point nthPoint = new Point(eventN.getX(), eventN.getY());
      Subitem[] nthPath = null;
      // The first event fills firstPath; later events fill only nthPath, so firstPath keeps the
      // value from the start of the action.
      if (action.getEventCount() == 1)
         firstPath = getPath(nthPoint);
      else
         nthPath = getPath(nthPoint);

      boolean firstPathFound = firstPath != null;
      boolean nthPathFound = nthPath != null;
      // An end point on a menu but on none of its items is treated as if the drag had not
      // happened.
      if (nthPathFound &&
          isNoopPath(nthPath)) {
         nthPathFound = false;
         isDrag = false;
      }

      // If the start hit a menu but no item, nothing is recorded unless the end hit an item, in
      // which case the end path stands in as the start.
      if (firstPathFound &&
          isNoopPath(firstPath)) {
         if (! nthPathFound) {
            action.setActionMethodSpecification(null);
            return;
         }
         else {
            firstPath = nthPath;
         }
      }

      if (FtDebug.DEBUG)
         debug.debug("first path: "+firstPathFound+": "+firstPath);

      if (FtDebug.DEBUG)
         debug.debug("nth path: "+nthPathFound+": "+nthPath);

      // Example: a drag that starts on File and ends on an item uses the path. A drag that ends
      // outside the bar also uses the path. A drag that ends inside the bar but on no item falls
      // back to coordinates.
      boolean usePath = (firstPathFound &&
                         (! isDrag ||
                          nthPathFound ||
                          ! isPointInObject(nthPoint)));
      if (FtDebug.DEBUG)
         debug.debug("use path: "+usePath);

      if (usePath) {
         args.addElement(new List(firstPath));
      }
      else {
         if (!firstPathFound && nthPathFound)  {
            usePath = true;
         }
         else  {
            // Coordinates are relative to the bar: an event at (120,45) on a bar at (100,40)
            // records (20,5).
            args.addElement(new Point(event0.getX() - rect.x,
                                      event0.getY() - rect.y));
         }
      }

      String method = "click";
      if (clicks == 2 &&
          ! isDrag)
         method = "doubleClick";

      Rectangle r;
      if (multiClickAction) {
         if (!isDrag) {
            method = "nClick";
            // The nClick point is relative to the first path's rectangle; for paths deeper than
            // one level, getScreenRectangle may click to raise submenus.
            r = getScreenRectangle(new List(firstPath));
            args.addElement(new Point(event0.getX() - r.x,
                                      event0.getY() - r.y));
         }
         else {
            method = "nClickDrag";
            if (firstPathFound && nthPathFound)
               args.addElement(new List(nthPath));
            else  {
               args.addElement(new Point(nthPoint.x - rect.x,
                                         nthPoint.y - rect.y));
            }
         }
      }
      else if (isDrag) {
         // The action stays a drag when a popup is cached, when the end is on an item, or when the
         // end is inside the bar; otherwise it becomes a drag to the recorded drop point.
         if (popupWindow != null ||
             nthPathFound ||
             isPointInObject(nthPoint)) {
            method = "drag";
            if (usePath) {
               // The end path is added only when it differs from the start, so a press and release
               // on the same item records a single path.
               if (! List.equals(firstPath, nthPath))
                  args.addElement(new List(nthPath));
            }
            else  {
               args.addElement(new Point(nthPoint.x - rect.x,
                                         nthPoint.y - rect.y));
            }
         }
         else  {
            method = "dragToScreenPoint";
            args.addElement(action.getDropPointMethodSpecification());
         }
      }
      int argCount = args.size();
      Object[] argsArr = new Object[argCount];
      for (int i = 0; i < argCount; i++) {
         argsArr[i] = args.elementAt(i);
      }
      if (FtDebug.DEBUG) {
         debug.debug("ProxyMethod[" +method+"]");
         for(int i=0; i<argsArr.length; i++){
            debug.debug("\targ["+argsArr[i]+"]");
         }
      }

      // When the final argument is a path whose last subitem is a Text with an empty string, no
      // spec is recorded.
      if (argCount > 0 &&
          argsArr[argsArr.length-1] instanceof List) {
         List list = (List)argsArr[argsArr.length-1];
         Subitem lastSubitem = list.getSubitem(list.getSubitemCount()-1);
         if (lastSubitem instanceof Text &&
             lastSubitem.toString().equals("")) {
            action.setActionMethodSpecification(null);
            return;
         }
      }

      // Any failure while building the spec is logged and swallowed, and the action's spec is left
      // as it was.
      try {
         action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr, preDownState));
      }
      catch (Throwable exc) {
         debug.stackTrace("Exception constructing proxy method spec[", exc, 2);
      }
   }

   /**
    * Returns the Subitem path to the item under the point. stack holds the subitems of the items
    * whose popups have been descended into. Each level whose rectangle holds the point restarts
    * foundStack from stack and adds the hit item. Example: with File's popup open and the point on
    * Open inside it, the bar level misses, stack becomes [File], and the popup level yields [File,
    * Open].
    */
   private Subitem[] getPath(Point pt) {
      if (FtDebug.DEBUG) {
         debug.debug("getPath: pt: "+pt);
      }

      Vector stack = new Vector(20);

      Window[] popups = Window.getPopupWindows();

      if (FtDebug.DEBUG) {
         if (popups != null) {
            for (int d = 0; d < popups.length; d++) {
               debug.debug("getPath: Popup "+d+": "+popups[d]);
            }
         }
         else  {
            debug.debug("getPath: NO POPUP WINDOWS, must be click on menubar");
         }
      }

      MenuComponentProxy parent = this;
      Menu parentMenu = getMenu();
      Vector foundStack = null;

      boolean noopPath = false;

    findChild:
      while (true) {
         Rectangle rect = parentMenu.getScreenRectangle();
         int      count = parentMenu.getItemCount();
         ProxyTestObject[] children = parent.getMenuChildrenArray();

         if (FtDebug.DEBUG)
            debug.debug("getPath: parent: " + count + " at " + rect);

         if (isPointInRect(pt, rect)) {
            // Copied so that later pushes onto stack do not change a path already found.
            foundStack = new Vector(20);
            int stackLength = stack.size();
            for (int i = 0; i < stackLength; i++) {
               foundStack.addElement(stack.elementAt(i));
            }

          getPathChild:
            if (FtDebug.DEBUG)
               debug.debug("getPath: look for item");

            int index = 0;
          lookPath:
            while (index < count) {
               Rectangle rectChild = parentMenu.getItemScreenRectangle(index);

               if (FtDebug.DEBUG)
                  debug.debug("getPath: check child: " + index + " at " + rectChild);

               if (isPointInRect(pt, rectChild))
                  break;
               else
                  index++;
            }

            if (index < count) {
               if (FtDebug.DEBUG)
                  debug.debug("getPath: found child: "+index+": "+children[index]);

               Subitem s = ((MenuItemProxy)children[index]).getSubitem();

               if (FtDebug.DEBUG)
                  debug.debug("getPath: found child: "+s);

               foundStack.addElement(s);
            }
            else  {
               // The point is on this menu but on none of its items, so the ancestors gathered so
               // far are dropped.
               foundStack.removeAllElements();
               noopPath = true;
            }
         }

         // look for a corresponding popup menu.
         // continue if it is there.
         // break out of loop if we are done.
         if (FtDebug.DEBUG)
            debug.debug("getPath: look for menu popup");

         int index = 0;
         Menu childMenu = null;
       lookPopup:
         while (index < count) {
            childMenu = parentMenu.getItemPopupMenu(index, popups);
            if (childMenu != null) {
               break;
            }
            else {
               index++;
            }
         }

         if ((index < count) &&(childMenu != null)) {
            // go down to the next node with the corresponding popupMenu.
            stack.addElement(((MenuItemProxy)children[index]).getSubitem());
            parentMenu = childMenu;
            parent = (MenuComponentProxy)children[index];
         }
         else {
            // Null when no level held the point; a single null entry when it was on a menu but on
            // no item; otherwise the path found.
            int length = (foundStack != null) ? foundStack.size() : 0;

            Subitem[] result = null;
            if (length > 0) {
               result = new Subitem[length];
               for (int i = 0; i < length; i++)
                  result[i] = (Subitem)foundStack.elementAt(i);
            }
            else if (noopPath) {
               // a single null entry marks a hit on a menu but on none of its items
               result = new Subitem[1];
            }
            return result;
         }
      }
   }

   /**
    * All four edges are inclusive, so a rect at (10,10) sized 20 by 5 takes x from 10 to 30. Where
    * items share an edge, the lower index wins, because callers stop at the first match.
    */
   private boolean isPointInRect(Point pt, Rectangle rect) {
      if (pt.x >= rect.x &&
          pt.x <= rect.x + rect.width &&
          pt.y >= rect.y &&
          pt.y <= rect.y + rect.height) {
         return true;
      }
      else {
         return false;
      }
   }

   /**
    * Matches the one-null-entry marker that getPath returns for a hit on a menu but on no item.
    */
   private boolean isNoopPath(Subitem[] path) {
      if (path != null &&
          path.length == 1 &&
          path[0] == null)
         return true;
      else
         return false;
   }

   public Rectangle getScreenRectangle() {
      return getMenu().getScreenRectangle();
   }

   /**
    * Walks a List path level by level, matching each subitem with isSubitem. It returns the last
    * item's rectangle. For each earlier item it uses the item's open popup, or clicks the item and
    * waits up to about ten seconds for one. A Text or Index is wrapped into a one-entry List.
    * Other subitem types, an empty list, or an unmatched subitem throw SubitemNotFoundException.
    */
   public Rectangle getScreenRectangle(Subitem subitem) {
      if (subitem instanceof List) {
         List list = (List)subitem;
         int size = list.getSubitemCount();
         if (size > 0) {
            Window window = getParentWindow();
            Subitem[] items = list.getSubitems();

            MenuComponentProxy parent = this;
            Menu parentMenu = getMenu();

           childIter:
            for (int i = 0; i < size; i++) {
               Subitem item = items[i];
               ProxyTestObject[] children = parent.getMenuChildrenArray();
               int child = 0;

            lookChild:
               for (child = 0; child < children.length; child++) {
                  if (((MenuItemProxy)children[child]).isSubitem(item))
                     break lookChild;
               }

               if (child < children.length) {
                  Menu childMenu;
                  if (i == size - 1) {
                     return parentMenu.getItemScreenRectangle(child);
                  }
                  else   {
                     Window[] popups = Window.getPopupWindows();
                     childMenu = parentMenu.getItemPopupMenu(child,
                                                             popups);
                     if (childMenu == null) {

                        Rectangle childRect = parentMenu.getItemScreenRectangle(child);

                        // At the bar level only: when popups are open, first clicks another bar
                        // item whose popup is open. When none are open, it activates the top-level
                        // window.
                        if (i == 0) {
                           if (popups != null &&
                               popups.length > 0) {
                              clearSiblingPopup(parentMenu, child, popups);
                           }
                           else if (popups == null ||
                                    popups.length == 0) {
                              if (window instanceof TopLevelWindow)
                                 ((TopLevelWindow)window).activate();
                           }
                        }

                        clickMenuAtRect(childRect);
                        childMenu = waitForPopupMenu(parentMenu, child, window);
                     }
                  }

                  parent = (MenuItemProxy)children[child];
                  parentMenu = childMenu;

                  // A submenu that never appeared ends the walk with an exception naming the item
                  // that failed to open it.
                  if (parentMenu == null)    {
                     throw new UnableToPerformActionException(Message.fmt("awt.menubar.unable_to_raise_child_menu",
                                                                          parent.getName()));
                  }
               }
               else
                  throw new SubitemNotFoundException(subitem);
            }
            throw new SubitemNotFoundException(subitem);
         }
         else
            throw new SubitemNotFoundException(subitem);
      }
      else if (subitem instanceof Text ||
               subitem instanceof Index) {
         return getScreenRectangle(new List(subitem));
      }
      else
         throw new SubitemNotFoundException(subitem);
   }

   /**
    * Finds the first item other than child whose popup is open and clicks its centre; does nothing
    * if there is none.
    */
   private void clearSiblingPopup(Menu parentMenu, int child, Window[] popups) {
      int count = parentMenu.getItemCount();
      int sibling = 0;

    lookSibling:
      while (sibling < count) {
         if (sibling != child &&
             parentMenu.getItemPopupMenu(sibling, popups) != null)
            break;
         else
            sibling++;
      }

      if (sibling < count)
         clickMenuAtRect(parentMenu.getItemScreenRectangle(sibling));
   }

   /**
    * One left click at the centre: a rect at (100,40) sized 60 by 20 is clicked at (130,50).
    */
   private void clickMenuAtRect(Rectangle rect) {
      Point screenPt = new Point(rect.x + rect.width / 2,
                                 rect.y + rect.height / 2);

      BaseChannelScreen.nClick(1, LEFT, screenPt);
   }


   /**
    * Prefers the parent's registered top-level window and asks again after reading the parent's
    * rectangle. Failing that, it takes the first top-level window at that rectangle. On Windows,
    * when several match, it picks one owned by the current process if the first is not.
    */
   private Window getParentWindow() {
      Window w = ((JavaGuiProxy)parent).getRegisteredTopLevelWindow();
      if (w == null) {
         Rectangle rect = ((JavaGuiProxy)parent).getScreenRectangle();
         w = ((JavaGuiProxy)parent).getRegisteredTopLevelWindow();

         if (w != null)
            return w;

         TopLevelWindow[] wins = TopLevelWindow.topLevelWindowsAtRectangle(rect);
         int length = (wins != null) ? wins.length : 0;

         w = (length >= 1)
            ? wins[0]
            : null;

         if (length > 1 &&
             OperatingSystem.isWindows()) {
            int currentPid = OperatingSystem.getCurrentProcess().processId;
            if (w == null ||
                w.getPid() != currentPid) {
               for (int i = 0; i < length; i++) {
                  if (wins[i].getPid() == currentPid) {
                     w = wins[i];
                     break;
                  }
               }
            }
         }
      }
      return w;
   }

   /**
    * Polls every 100 ms from a 10000 ms budget: at most 101 checks with 100 sleeps in between. It
    * returns null if the popup never shows.
    */
   private Menu waitForPopupMenu(Menu parentMenu, int child, Window window) {
      Menu result = null;
      int countdown = 10000;
      int increment = 100;

      while (true) {
         Window[] popups = Window.getPopupWindows();
         result = parentMenu.getItemPopupMenu(child, popups);

         if (result != null ||
             countdown <= 0)
            break;
         else  {
            Transaction.sleep(increment);
            countdown -= increment;
         }
      }
      return result;
   }

   /**
    * Finding the rectangle may click through parent menus to open them.
    */
   public Point getScreenPoint(Subitem subitem) {
      Rectangle rect = getScreenRectangle(subitem);
      return new Point(rect.x + rect.width/2, rect.y + rect.height/2);
   }


   /**
    * pt is an offset from the subitem's corner. One that lands outside the rect falls back to the
    * centre: rect (100,40,60,20) with pt (70,5) gives x 170, past 160, so (130,50) is used.
    */
   public Point getScreenPoint(Subitem subitem, Point pt) {
      Rectangle rect = getScreenRectangle(subitem);
      Point screenPt = new Point(rect.x + pt.x, rect.y + pt.y);
      if (screenPt.x >= rect.x &&
          screenPt.x <= rect.x+rect.width &&
          screenPt.y >= rect.y &&
          screenPt.y <= rect.y+rect.height)
         return new Point(rect.x + pt.x, rect.y + pt.y);
      else
         return getScreenPoint(subitem);
   }

   /**
    * The window is activated only when no popup is open; with a menu already open, nothing is
    * activated.
    */
   private void preActionActivate() {
      Window window = getParentWindow();
      Window[] popups = Window.getPopupWindows();
      if (popups == null ||
          popups.length == 0) {

         if (window instanceof TopLevelWindow)
            ((TopLevelWindow)window).activate();
      }
   }

   /**
    * Always returns null, whatever subitem is given.
    */
   public Object getSubitem(Subitem subitem) {
      return null;
   }


   public void click(Subitem subitem) {
      click(LEFT, subitem);
   }
   /**
    * Each replay method follows the same order: activate if needed, resolve the screen point
    * (which may open submenus), then perform the screen action.
    */
   public void click(MouseModifiers modifiers, Subitem subitem) {
      preActionActivate();
      Point pt = getScreenPoint(subitem);
      (new Screen()).click(modifiers, pt);

   }
   public void click(Subitem subitem, Point pt) {
      click(LEFT, subitem, pt);
   }
   public void click(MouseModifiers modifiers, Subitem subitem, Point pt) {
      preActionActivate();
      pt = getScreenPoint(subitem, pt);
      (new Screen()).click(modifiers, pt);
   }

   public void doubleClick(Subitem subitem) {
      doubleClick(LEFT, subitem);
   }
   public void doubleClick(MouseModifiers modifiers, Subitem subitem) {
      preActionActivate();
      Point pt = getScreenPoint(subitem);
      (new Screen()).doubleClick(modifiers, pt);
   }
   public void doubleClick(Subitem subitem, Point pt) {
     doubleClick(LEFT, subitem, pt);
   }
   public void doubleClick(MouseModifiers modifiers, Subitem subitem, Point pt) {
      preActionActivate();
      pt = getScreenPoint(subitem, pt);
      (new Screen()).doubleClick(modifiers, pt);
   }

   public void nClick(int clickCount, MouseModifiers modifiers, Subitem subitem, Point pt) {
      preActionActivate();
      pt = getScreenPoint(subitem, pt);
      new Screen().nClick(clickCount, modifiers, pt);
   }

   public void drag(Subitem subitem) {
      drag(LEFT, subitem);
   }
   /**
    * Drags across a 2-pixel diagonal around the centre, e.g. from (129,49) to (131,51) for a
    * centre of (130,50).
    */
   public void drag(MouseModifiers modifiers, Subitem subitem) {
      preActionActivate();
      Point pt = getScreenPoint(subitem);
      Point pt1 = new Point(pt.x-1, pt.y-1);
      Point pt2 = new Point(pt.x+1, pt.y+1);
      (new Screen()).drag(modifiers, pt1, pt2);
   }

   public void drag(Subitem subitem1, Subitem subitem2) {
      drag(LEFT, subitem1, subitem2);
   }
   public void drag(MouseModifiers modifiers, Subitem subitem1, Subitem subitem2) {

      // When the paths are unrelated, only a short drag on the second subitem is performed.
      if (related(subitem1, subitem2)) {
         preActionActivate();
         Point pt1 = getScreenPoint(subitem1);
         Point pt2 = getScreenPoint(subitem2);
         (new Screen()).drag(modifiers, pt1, pt2);
      }
      else // pretend you started at end of drag.
         drag(modifiers, subitem2);
   }
   /**
    * Compares every shared level except the deepest. [File,Open] and [File,Save] are related
    * because only index 0 is checked. [File,Open] and [Edit,Cut] are not. One-entry lists, and any
    * non-List subitems, are always related.
    */
   private boolean related(Subitem subitem1, Subitem subitem2) {
      if (subitem1 instanceof List &&
          subitem2 instanceof List) {
          List list1 = (List)subitem1;
          List list2 = (List)subitem2;

          int sharedDepth = Math.min(list1.getSubitemCount(), list2.getSubitemCount());
          for (int i = 0; i < sharedDepth - 1; ++i)
             if (! list1.getSubitem(i).equals(list2.getSubitem(i)))
                return false;

         return true;
      }
      else
         return true;
   }

   public void drag(Subitem subitem1, Point pt1, Subitem subitem2, Point pt2) {
      drag(LEFT, subitem1, pt1, subitem2, pt2);
   }

   public void drag(MouseModifiers modifiers, Subitem subitem1, Point pt1,
                    Subitem subitem2, Point pt2) {
      // Same relation test as the two-subitem drag; the given offsets are dropped when it falls
      // back to the end subitem.
      if (related(subitem1, subitem2)) {
         preActionActivate();
         pt1 = getScreenPoint(subitem1, pt1);
         pt2 = getScreenPoint(subitem2, pt2);
         (new Screen()).drag(modifiers, pt1, pt2);
      }
      else  // pretend you started at end of drag.
         drag(modifiers, subitem2);
   }

   /**
    * Unlike drag, no relation check is made, so both paths are resolved in turn.
    */
   public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Subitem subitem2) {
      preActionActivate();
      Point pt1 = getScreenPoint(subitem1);
      Point pt2 = getScreenPoint(subitem2);
      new Screen().nClickDrag(clickCount, modifiers, pt1, pt2);
   }

   public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Point pt1, Subitem subitem2, Point pt2) {
      preActionActivate();
      pt1 = getScreenPoint(subitem1, pt1);
      pt2 = getScreenPoint(subitem2, pt2);
      new Screen().nClickDrag(clickCount, modifiers, pt1, pt2);
   }

   public void dragToScreenPoint(Subitem subitem, Point screenPt) {
      dragToScreenPoint(LEFT, subitem, screenPt);
   }

   /**
    * The subitem point is resolved to screen coordinates; screenPt is used as given.
    */
   public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, Point screenPt) {
      preActionActivate();
      Point subitemPt = getScreenPoint(subitem);
      new Screen().dragToScreenPoint(modifiers, subitemPt, screenPt);
   }

   public void dragToScreenPoint(Subitem subitem, Point subitemPt, Point screenPt) {
      dragToScreenPoint(LEFT, subitem, subitemPt, screenPt);
   }

   public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, Point subitemPt, Point screenPt) {
      preActionActivate();
      subitemPt = getScreenPoint(subitem, subitemPt);
      new Screen().dragToScreenPoint(modifiers, subitemPt, screenPt);
   }

   public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point screenPt) {
      preActionActivate();
      Point subitemPt = getScreenPoint(subitem);
      new Screen().nClickDragToScreenPoint(clickCount, modifiers, subitemPt, screenPt);
   }

   public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point subitemPt, Point screenPt) {
      preActionActivate();
      subitemPt = getScreenPoint(subitem, subitemPt);
      new Screen().nClickDragToScreenPoint(clickCount, modifiers, subitemPt, screenPt);
   }

   public void mouseMove(Subitem subitem) {
      mouseMove(LEFT, subitem);
   }

   public void mouseMove(Subitem subitem, Point subitemPt) {
      mouseMove(LEFT, subitem, subitemPt);
   }

   public void mouseMove(MouseModifiers modifiers, Subitem subitem) {
      preActionActivate();
      Point pt = getScreenPoint(subitem);
      (new Screen()).mouseMove(modifiers, pt);
   }

   public void mouseMove(MouseModifiers modifiers, Subitem subitem, Point pt) {
      preActionActivate();
      pt = getScreenPoint(subitem, pt);
      (new Screen()).mouseMove(modifiers, pt);
   }

   public void hover(double secondDelay, Subitem subitem) {
      preActionActivate();
      Point pt = getScreenPoint(subitem);
      (new Screen()).hover(secondDelay, pt);
   }
   public void hover(double secondDelay, Subitem subitem, Point pt) {
      preActionActivate();
      pt = getScreenPoint(subitem, pt);
      (new Screen()).hover(secondDelay, pt);
   }

   /**
    * The delay comes from the rt.time.mouse_hover_time option.
    */
   public void hover(Subitem subitem) {
    hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem);
   }
   public void hover(Subitem subitem, Point pt) {
    hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem, pt);
   }

   /**
    * Keys registered in getTestDataTypes and recognised by getTestData; any other key goes to the
    * superclass.
    */
   private static final String TESTDATA_MENU= "menu"; //$NON-NLS-1$
   private static final String TESTDATA_PROPERTIES = "extendedMenu"; //$NON-NLS-1$
}
