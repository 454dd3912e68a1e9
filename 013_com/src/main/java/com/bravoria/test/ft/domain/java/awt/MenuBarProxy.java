/*
 * Exposes an AWT menu bar to the test tool as one object whose menu items are addressed by subitem
 * paths. During recording, processMouseEvent turns mouse events into a method specification. It
 * uses getPath to map screen points to item paths through whichever popups are open, and the
 * firstPath field carries the path found at the first event into later calls. During playback, the
 * public action methods resolve a path through getScreenRectangle, which clicks items to open
 * submenus as needed, and then send the mouse input to the screen. Test data walks the item
 * proxies into a tree of menu nodes, and a parent must be set through setParent before menus,
 * windows or ids are looked up.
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
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.RegisteredObject;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.Menu;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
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

import java.awt.MenuComponent;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides support for java.awt.MenuBar.
 * @see MenuComponentProxy
 */

public class MenuBarProxy extends MenuComponentProxy implements ISetParent,IMenuManager
{
    /**
     * Owning proxy stored by setParent. getParentWindow casts it to JavaGuiProxy and
     * getParentObject casts it to RegisteredObject, so it must be set, with a type that allows
     * both casts, before those methods run.
     */
    ProxyTestObject parent = null;
    /**
     * Native menu handle cached by getMenu on the first successful lookup and never cleared, so
     * later lookups reuse it even if the parent changes.
     */
    com.bravoria.test.ft.sys.graphical.Menu theMenu = null;

    /**
     * Test data type key for the menu item tree without properties.
     */
    private static final String TESTDATA_MENU = "menu";
    /**
     * Test data type key for the same tree with each item's property set attached.
     */
    private static final String TESTDATA_PROPERTIES = "extendedMenu";
    /**
     * Path under the pointer at the first event of a recorded action. It is set only when the
     * event count is 1 and is read by later calls for the same action, so the events must arrive
     * in order on this one proxy. processMouseEvent may also overwrite it with the later path when
     * it holds only the no-op marker.
     */
    private Subitem[] firstPath = null;

    public MenuBarProxy(Object registeredObj)
    {
        super(registeredObj);
    }

    /**
     * Returns null while there is no parent. Once a parent exists, the menu bar of the parent
     * window is looked up and cached in theMenu.
     */
    private Menu getMenu()
    {
        if(theMenu == null)
            if(getParent() != null)
                theMenu = getParentWindow().getMenuBar();

        return theMenu;
    }

    /**
     * Scripts drive this proxy through the subitem-based test object interface, which matches the
     * path arguments taken by the action methods below.
     */
    public String getTestObjectClassName()
    {
        return "com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject";
    }

    /**
    * Returns the role string of this object
    */
    public String getRole()
    {
        return ("MenuBar");
    }

    /**
    * Returns the unique instance id for the proxy.
    * The format is RoleString'.'parentUniqueId
    */
    public String getUniqueId()
    {
        // Built once and cached, so a later setParent does not change it. For a parent whose id is
        // "Frame.1", the result is "MenuBar.Frame.1". A parent must be set before the first call.
        if(uniqueId == null)
            uniqueId = new StringBuffer().append("MenuBar.").append(getParent().getUniqueId()).toString();

        return uniqueId;
    }

    public void setParent(ProxyTestObject p)
    {
        parent = p;
    }

    /**
    * Returns the parent ProxyTestObject
    */
    public ProxyTestObject getParent()
    {
        if(parent == null)
        {
        }

        // Returns the value last given to setParent, or null if none was given.
        return parent;
    }

    public Object getParentObject()
    {
        // Unwraps the parent proxy to the object it registers. With no parent, the result is null.
        RegisteredObject parent = (RegisteredObject)getParent();

        return (parent != null) ? (Object)parent.getObject(): (Object)null;
    }

    public boolean isShowing()
    {
        // Showing state follows the parent GUI proxy. Any other kind of parent, or no parent,
        // counts as not showing.
        ProxyTestObject parent = getParent();
        if(parent instanceof JavaGuiProxy)
            return((JavaGuiProxy)parent).isShowing();

        return false;
    }

    public Enumeration getChildrenEnumeration()
    {
        // Asks the wrapped AWT menu bar for its menus by index, so the enumeration follows the
        // order of the menus on the bar. With no menus, null is passed to the enumerator instead
        // of an empty array.
        int menuCount = ((java.awt.MenuBar)theTestObject).getMenuCount();
        MenuComponent[] menus = null;

        if(menuCount > 0)
        {
            menus = new MenuComponent[menuCount];
            for(int i = 0; i < menuCount; i++)
                menus[i] = ((java.awt.MenuBar)theTestObject).getMenu(i);
        }

        return new ChildEnumerator(menus);
    }

    public Enumeration getImmediateChildren()
    {
        // Same result as getChildrenEnumeration: the bar's direct children are its menus, and no
        // deeper level is listed here.
        return getChildrenEnumeration();
    }

    /**
    * Returns true if the point lies within the bounds of the menu bar.
    */
    public boolean isPointInObject(Point p)
    {
        // False when no native menu is found or it reports no rectangle. Otherwise the test goes
        // through isPointInRect, so points on the right and bottom edges count as inside.
        com.bravoria.test.ft.sys.graphical.Menu m = getMenu();
        Rectangle bounds = m != null
            ? m.getScreenRectangle()
            : null;

        return(bounds != null) ? isPointInRect(p, bounds): false;
    }

    /**
    * Identifies and returns the proxy that occupies the Point p. We do not
    * support a sub-hierarchy of child menu items. Therefore, we return null.
    */
    public Object getChildAtPoint(Point p)
    {
        return null;
    }

    //
    //  Test data support
    //
    public Hashtable getTestDataTypes()
    {
        // Adds the two menu tree types, each with a localized description, to the types from the
        // superclass. These keys are what getTestData matches later.
        Hashtable table = super.getTestDataTypes();
        table.put(TESTDATA_MENU,
            Message.fmt("awt.menubar.testdata.menu"));
        table.put(TESTDATA_PROPERTIES,
            Message.fmt("awt.menubar.testdata.menuproperties"));

        return table;
    }

    public ITestData getTestData(String type)
    {
        // "menu" builds the tree without properties and "extendedMenu" builds it with them. Both
        // trees are rebuilt from the live item proxies on every call, and any other type goes to
        // the superclass.
        if(type.equals(TESTDATA_MENU))
            return new TestDataTree(getRootNodes(false));
        else
            if(type.equals(TESTDATA_PROPERTIES))
                return new TestDataTree(getRootNodes(true));

        return super.getTestData(type);
    }

    private ITestDataTreeNodes getRootNodes(boolean includeProperties)
    {
        // Collects one root node per menu on the bar, in child order and with no parent node;
        // every child is cast to MenuItemProxy. An empty bar gives an empty node array rather than
        // null.
        Vector vec = new Vector(20);
        ProxyTestObject[] kids = getMenuChildrenArray();
        if(kids != null)
            for(int i = 0; i < kids.length; i++)
                vec.addElement(getNode((MenuItemProxy)kids[i], null, includeProperties));

        ITestDataTreeNode[] nodes = new TestDataTreeNode[vec.size()];
        for(int i = 0; i < nodes.length; i++)
            nodes[i] = (ITestDataTreeNode)vec.elementAt(i);

        return new TestDataTreeNodes(nodes);
    }

    private ITestDataTreeNode getNode(MenuItemProxy proxy, ITestDataTreeNode parent, boolean includeProperties)
    {
        // Each node carries the item label, the "shortcut" property as accelerator text when
        // present, a checkbox flag taken from the proxy type, a radio flag that is always false,
        // and the item's state as its selected flag.
        TestDataMenu data = new TestDataMenu(proxy.getLabel());

        // annotate with the accelerator key
        Object accel = proxy.getProperty("shortcut");
        if(accel != null)
            data.setAccelerator(accel.toString());

        data.setCheckboxMenuItem(proxy instanceof CheckboxMenuItemProxy);
        data.setRadioMenuItem(false);
        data.setSelected(proxy.getState());
        // The property set is attached under the name "properties" only for the extended type,
        // wrapped as a masked property set.
        if(includeProperties)
            data.setProperty("properties", new MaskedPropertySet(proxy.getProperties(), false), false);

        ITestDataTreeNode node = new TestDataTreeNode(data);
        if(parent != null)
            node.setParent(parent);

        node.setMasked(false);
        Vector vec = new Vector(20);
        // Children are built recursively with this node as their parent, so the tree mirrors the
        // submenu nesting at any depth. setChildren is called only when at least one child exists,
        // so leaf nodes get no child array.
        ProxyTestObject[] kids = proxy.getMenuChildrenArray();
        if(kids != null)
            for(int i = 0; i < kids.length; i++)
                vec.addElement(getNode((MenuItemProxy)kids[i], node, includeProperties));

        int kidCount = vec.size();
        if(kidCount > 0)
        {
            ITestDataTreeNode[] kidNodes = new TestDataTreeNode[kidCount];
            for(int i = 0; i < kidCount; i++)
                kidNodes[i] = (ITestDataTreeNode)vec.elementAt(i);

            node.setChildren(kidNodes);
        }

        return node;
    }

    /**
    * Returns the test data identified by type. The data is not updated in place,
    * but rather newly allocated.
    */
    public ITestData updateTestData(String type, ITestData data)
    {
        // The incoming data is ignored and a fresh snapshot is read, so callers must use the
        // returned value.
        return getTestData(type);
    }

    //************************************************************************
    //*   BEGIN: Utility interface implementation
    //************************************************************************
    public void processMouseEvent(IMouseActionInfo info)
    {
        // Records with no release window, so in the drag branch the release window alone cannot
        // select "drag".
        processMouseEvent(info, null);
    }

    public void processMouseEvent(IMouseActionInfo info, Window releaseWindow)
    {
        boolean isDrag = info.isDrag();
        // Only events with state 1, drags, or events whose modifiers changed are turned into an
        // action. Any other call returns without touching the action spec in info.
        if(info.getEventState() != 1 &&
                isDrag == false && !modifiersChanged(info))
            return;

        info.setMouseEventFilter(4);
        // The script command flags are captured only at the first event and are handed to
        // proxyMethod at the end, so later events of the same action reuse that snapshot.
        if(info.getEventCount() == 1)
            preDownState = getScriptCommandFlags();

        // The bar bounds are used below to turn screen points into points relative to the bar.
        Rectangle bounds = getScreenRectangle();

        // Holds the actual arguments in the order of the chosen method's parameters: click count,
        // then modifiers, then the path or point, then any second path or point.
        Vector vec = new Vector(20);		// Vector is not using generics
        int nclicks = info.getClickCount();
        // True for three or more clicks, or for a drag after at least two clicks. For example, 3
        // clicks without a drag give nClick and 2 clicks with a drag give nClickDrag, while 2
        // clicks without a drag stay false and become doubleClick below.
        boolean doesNClick = (nclicks > 2 || (isDrag && nclicks > 1));

        // The count leads the argument list only for the n-click methods, whose first parameter is
        // the count.
        if(doesNClick)
            vec.addElement(new Integer(nclicks));

        // mouse down location
        IMouseEventInfo mouse = info.getEventInfo(0);
        Point downPoint = new Point(mouse.getX(), mouse.getY());

        // add any modifiers set at subsequent moments
        IMouseEventInfo lastMouse = info.getEventInfo(info.getEventCount() - 1);
        // Modifiers are read from the last event, so keys pressed after the button went down are
        // recorded too.
        int mods = lastMouse.getModifiers();
        boolean justLeftOrRight = (mods == 0 || mods == 1);
        // A modifiers argument is added when the modifiers are anything other than 0 or 1. It is
        // always added for the n-click methods, whose signatures take modifiers before the
        // subitem.
        if(justLeftOrRight == false || doesNClick)
        {
            MouseModifiers mm = new MouseModifiers(mods);
            vec.addElement(mm);
        }

        Point point = new Point(lastMouse.getX(), lastMouse.getY());
        Subitem[] subitems = null;

        // At the first event, the path is stored in the firstPath field for later calls and
        // subitems stays null. At later events, subitems holds the path under the current point
        // while firstPath keeps the earlier one.
        if(info.getEventCount() == 1)
            firstPath = getPath(point);
        else
            subitems = getPath(point);

        boolean useFirstPath = (firstPath != null);
        boolean useSecondPath = (subitems != null);

        // A later path that is only the no-op marker is dropped and the action stops being a drag.
        // A press on an item that is released on empty menu area therefore records as a click or
        // double-click on the pressed item.
        if(useSecondPath && isNoopPath(subitems))
        {
            useSecondPath = false;
            isDrag = false;
        }

        // When the first path is the marker, nothing is recorded and the spec is cleared if there
        // is no usable later path. Otherwise the later path replaces firstPath and useFirstPath
        // stays true.
        if(useFirstPath && isNoopPath(firstPath))
        {
            if(useSecondPath == false)
            {
                info.setActionMethodSpecification(null);
                return;
            }
            else
            {
                // the first path is a no-op, so use the second path
                firstPath = subitems;
            }
        }

        // simplest case is to assume the first path is the path of the operation
        boolean pathAction = (useFirstPath == false ||
            (isDrag && useSecondPath == false &&            // annoying test
                isPointInObject(point))                     //   condition
            ? false
            : true);

        // if we have no first path, follow the second path
        if(pathAction)
        {
            // Reached whenever a first path exists, except for a drag that found no later path but
            // ended inside the bar. The first path then becomes the subitem argument of the
            // click-style methods.
            List theList = new List(firstPath);
            vec.addElement(theList);
        }
        else
            if(useFirstPath == false && useSecondPath)
                pathAction = true;
            else
            {
                // Falls back to the press point relative to the bar. For example, a press at
                // screen (105, 42) over bar bounds at (100, 30) gives (5, 12).
                vec.addElement(new Point(mouse.getX() - (int)bounds.getX(),
                    mouse.getY() - (int)bounds.getY()));
            }

        // Default method name. doubleClick, nClick, nClickDrag, drag or dragToScreenPoint replace
        // it according to the click count and the drag state.
        String methodName = "click";

        if(nclicks == 2 && isDrag == false)
            methodName = "doubleClick";

        if(doesNClick)
        {
            if(isDrag == false)
            {
                methodName = "nClick";
                // nClick takes a point relative to the item, so the press point is made relative
                // to the rectangle of the first path's item. Resolving that rectangle may click
                // menu items to open submenus that are not showing.
                Rectangle topBounds = getScreenRectangle(new List(firstPath));
                vec.addElement(new Point(mouse.getX() - (int)topBounds.getX(),
                    mouse.getY() - (int)topBounds.getY()));
            }
            else
            {
                methodName = "nClickDrag";
                // With both paths present, the later path is the drag target. Otherwise the
                // release point relative to the bar is used.
                if(useFirstPath && useSecondPath)
                    vec.addElement(new List(subitems));
                else
                    vec.addElement(new Point(point.x - (int)bounds.getX(),
                        point.y - (int)bounds.getY()));
            }
        }
        else
            if(isDrag)
            {
                // "drag" is chosen when a release window was given, a later path exists, or the
                // release point is on the bar. Otherwise the drop is recorded as the screen point
                // spec supplied by info.
                if(releaseWindow != null || useSecondPath ||
                   isPointInObject(point))
                {
                    methodName = "drag";
                    // Without a path action, the release point relative to the bar is added. With
                    // one, a second list is added only when the later path differs, so a press and
                    // release on the same item records the single-path drag form.
                    if(pathAction == false)
                        vec.addElement(new Point(point.x - (int)bounds.getX(),
                            point.y - (int)bounds.getY()));
                    else
                        if(List.equals(firstPath, subitems) == false)
                            vec.addElement(new List(subitems));
                }
                else
                {
                    methodName = "dragToScreenPoint";
                    vec.addElement(info.getDropPointMethodSpecification());
                }
            }

        Object[] actuals = new Object[vec.size()];
        for(int i = 0; i < actuals.length; i++)
            actuals[i] = vec.elementAt(i);

        if(actuals.length > 0)
        {
            // Only the last argument is checked, so for a drag between two paths it is the target
            // path whose final subitem decides.
            Object ob = actuals[actuals.length -1];

            // a path ending in an empty text subitem records no action
            if(ob instanceof List)
            {
                List l = (List)ob;
                ob = l.getSubitem(l.getSubitemCount() -1);
                if(ob instanceof Text)
                {
                    if(((Text)ob).toString().equals(""))
                    {
                        info.setActionMethodSpecification(null);
                        return;
                    }
                }
            }
        }

        // Any failure while building the spec is written to the debug trace and swallowed, so this
        // call sets no action spec in info.
        try
        {
            MethodSpecification ms = MethodSpecification.proxyMethod(this, methodName, actuals, preDownState);
            info.setActionMethodSpecification(ms);
        }
        catch(Throwable rex)
        {
            JavaProxy.debug.stackTrace("Exception constructing proxy method spec[", rex, 2);
        }
    }

    /**
     * Walks from the menu bar down the chain of open popups. At each level whose rectangle
     * contains the point, accepted is reset to the items opened so far plus the item under the
     * point, or emptied when no item is under it. The walk then descends into the first item at
     * that level whose popup is showing. For example, with File's popup open and the point on its
     * Open item, the bar level leaves accepted unset and vec becomes [File], and the popup level
     * yields [File, Open].
     */
    private Subitem[] getPath(Point point)
    {
        Vector vec = new Vector(20);
        Window parent = getParentWindow();
        Window[] popups = Window.getPopupWindows();
        boolean matchAtLevel = false;
        ProxyTestObject[] kids = null;
        MenuComponentProxy thisMenu = this;
        Menu theMenu = getMenu();
        Vector accepted = null;

        while(true)
        {
            int matchIndex = -1;
            Rectangle rect = theMenu.getScreenRectangle();
            int subCount = theMenu.getItemCount();
            // thisMenu tracks the proxy for the current level, starting with this bar, so that
            // kids and theMenu always describe the same depth.
            kids = thisMenu.getMenuChildrenArray();
            if(isPointInRect(point, rect))
            {
                accepted = new Vector(20);
                int vecSize = vec.size();
                for(int i = 0; i < vecSize; i++)
                    accepted.addElement(vec.elementAt(i));

                // The native item index found here is used directly into kids, so the native items
                // and the child proxies must be in the same order.
                for(matchIndex = 0; matchIndex < subCount; matchIndex++)
                    if(isPointInRect(point, theMenu.getItemScreenRectangle(matchIndex)))
                        break;

                if(matchIndex < subCount)
                {
                    Subitem subitem = ((MenuItemProxy)kids[matchIndex]).getSubitem();
                    accepted.addElement(subitem);
                }
                else
                {
                    accepted.removeAllElements();
                    matchAtLevel = true;
                }
            }

            Menu submenu = null;
            int matchKidIndex = 0;

            // Only the first item with a showing popup is followed, so the walk never searches the
            // popups of later items at the same level.
            for(; matchKidIndex < subCount; matchKidIndex++)
                if((submenu = theMenu.getItemPopupMenu(matchKidIndex, popups)) != null)
                    break;

            if(matchKidIndex < subCount && submenu != null)
            {
                // Recording the opened item in vec means deeper matches are reported as full paths
                // from the bar.
                vec.addElement(((MenuItemProxy)kids[matchKidIndex]).getSubitem());
                theMenu = submenu;
                thisMenu = (MenuComponentProxy)kids[matchKidIndex];
            }
            else
                break;
        }

        // The result is the path from the deepest level that contains the point. It is null when
        // no level contains the point, and it is the one-null marker tested by isNoopPath when
        // that deepest level had no item under the point.
        Subitem[] subItemPath = null;
        int kidCount = (accepted != null)
            ? accepted.size()
            : 0;
            if(kidCount > 0)
            {
                subItemPath = new Subitem[kidCount];
                for(int i = 0; i < kidCount; i++)
                    subItemPath[i] = (Subitem)accepted.elementAt(i);
            }
            else
            {
                if(matchAtLevel)
                    subItemPath = new Subitem[] { null };
            }

                return subItemPath;
    }

    private boolean isPointInRect(Point point, Rectangle rect)
    {
        // Both edges are inclusive. For a rectangle at x 10 with width 20, x values 10 through 30
        // pass, one column more than the width.
        return(point.x >= (int)rect.getX() && point.x <= rect.getX() + rect.getWidth() &&
               point.y >= (int)rect.getY() && point.y <= rect.getY() + rect.getHeight());
    }

    private boolean isNoopPath(Subitem[] subItemPath)
    {
        // Matches only the marker that getPath returns for a point on a menu but on none of its
        // items. Null and real paths both give false.
        return (subItemPath != null && subItemPath.length == 1 &&
            subItemPath[0] == null);
    }

    /**
    * Returns the rectangle for the TestObject in screen space.
    * For i.e. origin is upper left of screen.
    */
    public Rectangle getScreenRectangle()
    {
        // Whole-bar bounds taken from the native menu. getMenu returns null without a parent, so a
        // parent must be set first.
        return(getMenu().getScreenRectangle());
    }

    public Rectangle getScreenRectangle(Subitem subitem)
    {
        // Resolves a path level by level. Each element is matched against the current level's
        // child proxies with isSubitem, and the rectangle of the last element's item is returned.
        // Every earlier element must lead into an open popup, which is opened by clicking when
        // needed, so this call can click on the screen and change which menus are open. A single
        // Index or Text is resolved as a one-element list, and any other subitem type throws
        // SubitemNotFoundException.
        if(subitem instanceof List)
        {
            List topPath = (List)subitem;
            int subCount = topPath.getSubitemCount();

            // An empty list, or a step with no matching child, throws SubitemNotFoundException.
            if(subCount > 0)
            {
                Window parent = getParentWindow();
                Subitem[] subitems = topPath.getSubitems();
                ProxyTestObject[] kids = null;
                MenuComponentProxy thisMenu = this;
                Menu theMenu = getMenu();

                for(int i = 0; i < subCount; i++)
                {
                    Subitem candidate = subitems[i];
                    kids = thisMenu.getMenuChildrenArray();

                    int matchIndex = 0;
                    // If several children accept the candidate, the earliest one is used.
                    for(; matchIndex < kids.length; matchIndex++)
                        if(((MenuItemProxy)kids[matchIndex]).isSubitem(candidate))
                            break;

                    if(matchIndex < kids.length)
                    {
                        if(i == subCount - 1)
                            return theMenu.getItemScreenRectangle(matchIndex);
                        else
                        {
                            Window[] popupWindows = Window.getPopupWindows();
                            Menu popup = theMenu.getItemPopupMenu(matchIndex, popupWindows);
                            // To open a submenu at the top level, another item whose popup is
                            // showing is clicked first through clearSiblingPopup. If no popups
                            // show at all, the parent top-level window is activated instead. The
                            // item's center is then clicked and the popup is polled for about ten
                            // seconds.
                            if(popup == null)
                            {
                                Rectangle rect = theMenu.getItemScreenRectangle(matchIndex);

                                if(i == 0)
                                    if(popupWindows != null && popupWindows.length > 0)
                                        clearSiblingPopup(theMenu, matchIndex, popupWindows);
                                    else
                                        if((popupWindows == null || popupWindows.length == 0)
                                            && parent instanceof TopLevelWindow)
                                            ((TopLevelWindow)parent).activate(); // i.e. front it

                                clickMenuAtRect(rect);
                                popup = waitForPopupMenu(theMenu, matchIndex, parent);
                            }

                            // thisMenu and theMenu advance together, to the opened item's proxy
                            // and its popup, for the next path element.
                            thisMenu = (MenuItemProxy)kids[matchIndex];
                            theMenu = popup;

                            // If there is still no popup after the wait, the walk ends with
                            // UnableToPerformActionException naming the item.
                            if(theMenu == null)
                            {
                                throw new UnableToPerformActionException(Message.fmt(
                                    "awt.menubar.unable_to_raise_child_menu", thisMenu.getName()));
                            }
                        }
                    }
                    else
                        throw new SubitemNotFoundException(subitem);
                }
            }
            else
                throw new SubitemNotFoundException(subitem);
        }
        else
            if(subitem instanceof Index ||
                subitem instanceof Text)
                return getScreenRectangle(new List(subitem));
            else
                throw new SubitemNotFoundException(subitem);

        return null;
    }

    private void clearSiblingPopup(Menu theMenu, int self, Window[] windows)
    {
        // Clicks the center of the first item other than self whose popup is showing among
        // windows. When no such item exists, nothing is clicked.
        int subCount = theMenu.getItemCount();
        int matchIndex = 0;

        for(; matchIndex < subCount; matchIndex++)
            if(matchIndex != self && theMenu.getItemPopupMenu(matchIndex, windows) != null)
                break;

        if(matchIndex < subCount)
            clickMenuAtRect(theMenu.getItemScreenRectangle(matchIndex));
    }

    private void clickMenuAtRect(Rectangle rect)
    {
        // Integer halving gives the center rounded down. For example, a rectangle at (100, 20)
        // sized 41 by 18 is clicked at (120, 29).
        Point point = new Point(rect.x + rect.width/2, rect.y + rect.height/2);
        BaseChannelScreen.nClick(1, JavaGuiProxy.LEFT, point);
    }

    private Window getParentWindow()
    {
        // Prefers the top-level window registered for the parent proxy. Otherwise it uses the
        // first of the top-level windows covering the parent's screen rectangle. On Windows, when
        // more than one covers it and the first belongs to another process, the first candidate
        // owned by the current process is chosen; if none is, the first candidate stays. Returns
        // null when nothing is found.
        Window parent = ((JavaGuiProxy)this.parent).getRegisteredTopLevelWindow();
        if(parent == null)
        {
            TopLevelWindow[] candidates = TopLevelWindow.topLevelWindowsAtRectangle(
                ((JavaGuiProxy)(this.parent)).getScreenRectangle());

            int candidateCount = (candidates != null)
                ? candidates.length
                : 0;

            parent = (candidateCount >= 1)
                ? candidates[0]
                : null;

            if(candidateCount > 1 && OperatingSystem.isWindows())
            {
                int pid = OperatingSystem.getCurrentProcess().processId;

                if(parent == null || parent.getPid() != pid)
                {
                    for(int j = 0; j < candidateCount; j++)
                        if(candidates[j].getPid() == pid)
                        {
                            parent = candidates[j];
                            break;
                        }
                }
            }
        }

        return parent;
    }

    private Menu waitForPopupMenu(Menu theMenu, int index, Window parent)
    {
        Menu result = null;
        // The budget is 10000 ms in 100 ms steps, so the popup is checked up to 101 times with 100
        // sleeps between, about ten seconds. Null is returned if the popup never appears.
        final int timeOut = 10000;
        final int samplePeriod = 100;
        int accumulator = timeOut;

        do
        {
            result = theMenu.getItemPopupMenu(index, Window.getPopupWindows());
            if(result == null && accumulator > 0)
            {
                Transaction.sleep(samplePeriod);
                accumulator -= samplePeriod;
            }
            else
                break;
        }
        while(true);

        return result;
    }

    public Point getScreenPoint(Subitem subitem)
    {
        // Center of the item's rectangle, rounded down as in clickMenuAtRect. Resolving the
        // rectangle may open submenus on the way.
        Rectangle rect = getScreenRectangle(subitem);
        Point point = new Point(rect.x + rect.width/2,
                                rect.y + rect.height/2);
        return point;
    }

    public Point getScreenPoint(Subitem subitem, Point point)
    {
        Rectangle rect = getScreenRectangle(subitem);
        // The given point is an offset from the item's top-left corner. For example, for an item
        // at (50, 100) sized 80 by 20, offset (10, 5) gives (60, 105).
        Point newPoint = new Point((int)(rect.getX() + point.x),
                                (int)(rect.getY() + point.y));

        // An offset that lands outside the item, edges included, falls back to the item's center.
        // Offset (90, 5) on that item gives x 140, past 130, so (90, 110) is used.
        if(newPoint.x < (int)rect.getX() || newPoint.x > (int)(rect.getX() + rect.getWidth()) ||
           newPoint.y < (int)rect.getY() || newPoint.y > (int)(rect.getY() + rect.getHeight()))
            return getScreenPoint(subitem);

        return newPoint;
    }

    private void preActionActivate()
    {
        // Activation is skipped whenever any popup window is showing, so an action that continues
        // inside menus that are already open does not activate the parent first.
        Window parent = getParentWindow();
        Window[] windows = Window.getPopupWindows();

        if((windows == null || windows.length == 0) && parent instanceof TopLevelWindow)
            ((TopLevelWindow)parent).activate();
    }

    /**
    * Subitem lookup is not supported; always returns null.
    */
    public Object getSubitem(Subitem subitem)
    {
        return null;
    }

    /**
    * Performs a single left mouse click at the center of a specified subitem.
    * 
    */
    public void click(Subitem subitem1)
    {
        click(JavaGuiProxy.LEFT, subitem1);
    }

    /**
    * Performs a single mouse click at the center of a specified subitem with the specified modifiers.
    * @param modifier modifier(s) to hold down while performing the click.
    * @param subitem1 the subitem(s) identifying the item to click on.
    * The subitem(s) must identify only one subelement.
    */
    public void click(MouseModifiers modifier,Subitem subitem1)
    {
        // Every playback action follows the same order. It activates the parent window if no
        // popups show, then resolves the point, which may click to open submenus, then sends the
        // input through a new Screen.
        preActionActivate();
        Point point = getScreenPoint(subitem1);
        new com.bravoria.test.ft.sys.graphical.Screen().click(modifier,point);
    }

    /**
    * Performs a single mouse click at a specified point on a specified subitem.
    * @param subitem1 the subitem(s) identifying the item to click on.
    * The subitem(s) must identify only one subelement.
    * @param inpoint the point, relative to the identified subitem, to click at.
    */
    public void click(Subitem subitem1, Point inpoint)
    {
        click(JavaGuiProxy.LEFT,subitem1,inpoint);
    }

    /**
    * Performs a single mouse click at a specified point on a specified subitem with the specified
    * modifiers.
    * @param modifier modifier(s) to hold down while performing the click.
    * @param subitem1 the subitem(s) identifying the item to click on.
    * The subitem(s) must identify only one subelement.
    * @param inpoint the point, relative to the identified subitem, to click at.
    */
    public void click(MouseModifiers modifier, Subitem subitem1, Point inpoint)
    {
        preActionActivate();
        Point point = getScreenPoint(subitem1, inpoint);
        new com.bravoria.test.ft.sys.graphical.Screen().click(modifier,point);
    }

    /**
    * Performs a double-click with the left mouse button on a specified subitem.
    * @param subitem1 the subitem(s) identifying the item to click on.
    * The subitem(s) must identify only one subelement.
    */
    public void doubleClick(Subitem subitem1)
    {
        doubleClick(JavaGuiProxy.LEFT,subitem1);
    }

    /**
    * Performs a double-click at a specified subitem with the specified modifiers.
    * @param modifier modifier(s) to hold down while performing the click.
    * @param subitem1 the subitem(s) identifying the item to click on.
    * The subitem(s) must identify only one subelement.
    */
    public void doubleClick(MouseModifiers modifier,Subitem subitem1)
    {
        preActionActivate();
        Point point = getScreenPoint(subitem1);
        new com.bravoria.test.ft.sys.graphical.Screen().doubleClick(modifier,point);
    }

    /**
    * Performs a double-click on a specified point on a specified subitem.
    * @param subitem1 the subitem(s) identifying the item to click on.
    * The subitem(s) must identify only one subelement.
    * @param inpoint the point, relative to the identified subitem, to click at.
    */
    public void doubleClick(Subitem subitem1,Point inpoint)
    {
        doubleClick(JavaGuiProxy.LEFT,subitem1,inpoint);
    }

    /**
    * Performs a double-click on a specified point on a specified subitem with the specified modifiers.
    * @param modifier modifier(s) to hold down while performing the click.
    * @param subitem1 the subitem(s) identifying the item to click on.
    * The subitem(s) must identify only one subelement.
    * @param inpoint the point, relative to the identified subitem, to click at.
    */
    public void doubleClick(MouseModifiers modifier,Subitem subitem1, Point inpoint)
    {
        preActionActivate();
        Point point = getScreenPoint(subitem1,inpoint);
        new com.bravoria.test.ft.sys.graphical.Screen().doubleClick(modifier,point);
    }

    /**
    * Peforms a specified number of clicks on a specified point on a specified subitem with the
    * specified modifier(s).
    * @param count the number of clicks to perform.
    * @param modifier the modifier(s) to hold down while clicking.
    * @param key the subitem(s) identifying the item to click on.
    * The subitem(s) must identify only one subelement.
    * @param point the point, relative to the identified subitem, to click at.
    */
    public void nClick(int count,MouseModifiers modifier,Subitem key, Point point)
    {
        preActionActivate();
        Point sPoint = getScreenPoint(key,point);
        new com.bravoria.test.ft.sys.graphical.Screen().nClick(count,modifier,sPoint);
    }

    /**
    * Drags from the specified subelement to the initially located subitem.
    * @param subitem1 the subitem(s) identifying the item to click on.
    * The subitem(s) must identify only one subelement.
    */
    public void drag(Subitem subitem1)
    {
        drag(JavaGuiProxy.LEFT,subitem1);
    }

    /**
    * Drags from the specified subelement to the the initially located subitem) with the specified modifiers.
    * @param modifier modifier(s) to hold down while performing the drag.
    * @param subitem1 the subitem(s) identifying the item to click on.
    * The subitem(s) must identify only one subelement.
    */
    public void drag(MouseModifiers modifier,Subitem subitem1)
    {
        preActionActivate();
        Point point = getScreenPoint(subitem1);
        com.bravoria.test.ft.sys.graphical.Screen sc = new com.bravoria.test.ft.sys.graphical.Screen();
        // The drag runs from one pixel up-left to one pixel down-right of the item's center, so
        // press and release land on the same item. For example, center (120, 29) gives a drag from
        // (119, 28) to (121, 30).
        Point point1 = new Point(point.x -1, point.y -1);
        Point point2 = new Point(point.x +1, point.y +1);
        sc.drag(modifier,point1,point2);
    }

    /**
    * Drags from the subelement identified by sitem1 to the subelement identified by subItem2.
    * @param subitem1 the subitem(s) identifying the item to click on.
    * The subitem(s) must identify only one subelement.
    * @param subitem2 the subitem(s) identifying the item to click on.
    */
    public void drag(Subitem subitem1,Subitem subitem2)
    {
        drag(JavaGuiProxy.LEFT,subitem1,subitem2);
    }

    /**
    * Drags from the subelement identified by subitem1 to the subelement specified by subItem2 with
    * the specified modifiers held down.
    * @param modifier modifier(s) to hold down while performing the drag.
    * @param subitem1 the subitem(s) identifying the item to click on.
    * The subitem(s) must identify only one subelement.
    * @param subitem2 the subitem(s) identifying the item to click on.
    */
    public void drag(MouseModifiers modifier,Subitem subitem1,Subitem subitem2)
    {
        // Unrelated paths fall back to the single-path drag on subitem2, so subitem1 is not used
        // in that case.
        if(related(subitem1, subitem2))
        {
            preActionActivate();
            Point point1 = getScreenPoint(subitem1);
            Point point2 = getScreenPoint(subitem2);
            com.bravoria.test.ft.sys.graphical.Screen sc = new com.bravoria.test.ft.sys.graphical.Screen();
            sc.drag(modifier,point1,point2);
        }
        else
            drag(modifier, subitem2);
    }

    /**
     * Two lists are related when they agree at every index before the last index of the shorter
     * list. For example, [File, Open] and [File, Save] compare only index 0 and match, while
     * [File, Open] and [Edit, Copy] do not. One-element lists, and any pair that is not two lists,
     * always count as related.
     */
    private boolean related(Subitem i1, Subitem i2)
    {
        if(i1 instanceof List && i2 instanceof List)
        {
            List t1 = (List)i1;
            List t2 = (List)i2;
            int lim = Math.min(t1.getSubitemCount(), t2.getSubitemCount());

            for(int k = 0; k < lim -1; k++)
                if(t1.getSubitem(k).equals(t2.getSubitem(k)) == false)
                    return false;
        }

        return true;
    }

    /**
    * Dragsfrom the specified point on the first subelement to the specified point on the second subelement.
    * @param subitem1 the subitem(s) identifying the item to click on.
    * The subitem(s) must identify only one subelement.
    * @param point1 the point to click at. This point should be relative to the first subitem.
    * @param subitem2 the subitem(s) identifying the item to drag to.
    * The subitem(s) must identify only one subelement.
    * @param point2 the point, relative to the second subitem, to drag to.
    */
    public void drag(Subitem subitem1, Point point1, Subitem subitem2, Point point2)
    {
        drag(JavaGuiProxy.LEFT,subitem1,point1,subitem2,point2);
    }

    /**
    * Dragsfrom the specified point on the first subelement to the specified point on the second subelement with the specified
    * modifiers held down.
    * @param modifier modifier(s) to hold down while performing the drag.
    * @param subitem1 the subitem(s) identifying the item to click on.
    * The subitem(s) must identify only one subelement.
    * @param point1 the point to click at. This point should be relative to the first subitem.
    * @param subitem2 the subitem(s) identifying the item to drag to.
    * The subitem(s) must identify only one subelement.
    * @param point2 the point, relative to the second subitem, to drag to.
    */
    public void drag(MouseModifiers modifier,Subitem subitem1, Point point1, Subitem subitem2, Point point2)
    {
        // Uses the same test as the two-path drag. Unrelated paths ignore both points and subitem1
        // and drag on the center of subitem2.
        if(related(subitem1, subitem2))
        {
            preActionActivate();
            Point sPoint1 = getScreenPoint(subitem1,point1);
            Point sPoint2 = getScreenPoint(subitem2,point2);
            new com.bravoria.test.ft.sys.graphical.Screen().drag(modifier,sPoint1,sPoint2);
        }
        else
            drag(modifier, subitem2);
    }

    /**
    * Peforms the specified number of clicks on a specified subitem, then drags from the subelement identified by fromp to the subelement
    * identified by top.
    * @param count the number of clicks to perform.
    * @param modifier the modifier(s) to hold down while peforming the drag.
    * @param fromp the subitem identifying the item to click on.
    * @param top the subitem to drag to.
    */
    public void nClickDrag(int count,MouseModifiers modifier,Subitem fromp, Subitem top)
    {
        // The two item centers are resolved one after the other. Any submenus the second item
        // needs are opened after the first point was computed but before the clicks are sent.
        preActionActivate();
        Point point1 = getScreenPoint(fromp);
        Point point2 = getScreenPoint(top);
        new com.bravoria.test.ft.sys.graphical.Screen().nClickDrag(count,modifier,point1,point2);
    }

    /**
    * Performs a specified number of clicks at a point on a specified subitem then drags, with the specified modifiers held down,
    * to a point on the subitem identified by top.
    * @param count the number of clicks to perform.
    * @param modifier the modifier(s) to hold down while peforming the drag.
    * @param fromp the subitem identifying the item to click on.
    * @param point1 the initial point, relative to the subitem identified by fromp.
    * @param top the subitem to drag to.
    * @param point2 the point, relative to the subitem identified by top, to drag to.
    */
    public void nClickDrag(int count,MouseModifiers modifier,Subitem fromp, Point point1, Subitem top, Point point2)
    {
        preActionActivate();
        Point sPoint1 = getScreenPoint(fromp,point1);
        Point sPoint2 = getScreenPoint(top,point2);
        new com.bravoria.test.ft.sys.graphical.Screen().nClickDrag(count,modifier,sPoint1,sPoint2);
    }

    /**
    * Drags from the specified subelement to the specified screen point with the left mouse button held down.
    * @param subitem1 the subitem(s) identifying the item to click on.
    * The subitem(s) must identify only one subelement.
    * @param screennewpoint the screen point to drag to.
    */
    public void dragToScreenPoint(Subitem subitem1,Point screennewpoint)
    {
        dragToScreenPoint(JavaGuiProxy.LEFT,subitem1,screennewpoint);
    }

    /**
    * Drags from the specified subelement to the specified screen point with the specified mouse modifiers
    * @param modifier the modifier(s) to hold down while dragging.
    * @param subitem1 the subitem(s) identifying the item to click on.
    * The subitem(s) must identify only one subelement.
    * @param screennewpoint the screen point to drag to.
    */
    public void dragToScreenPoint(MouseModifiers modifier,Subitem subitem1,Point screennewpoint)
    {
        preActionActivate();
        Point point = getScreenPoint(subitem1);
        com.bravoria.test.ft.sys.graphical.Screen sc = new com.bravoria.test.ft.sys.graphical.Screen();
        sc.dragToScreenPoint(modifier,point,screennewpoint);
    }

    /**
    * Drags from a point on the specified subelement to the specified screen point with the left mouse button held down.
    */
    public void dragToScreenPoint(Subitem subitem1,Point screenpoint,Point screennewpoint)
    {
        dragToScreenPoint(JavaGuiProxy.LEFT,subitem1,screenpoint,screennewpoint);
    }

    /**
     * Despite its name, screenpoint is an offset relative to the item, as taken by getScreenPoint.
     * Only screennewpoint is in screen coordinates.
     */
    public void dragToScreenPoint(MouseModifiers modifier,Subitem subitem1,
                                       Point screenpoint,Point screennewpoint)
    {
        preActionActivate();
        Point point = getScreenPoint(subitem1,screenpoint);
        com.bravoria.test.ft.sys.graphical.Screen sc = new com.bravoria.test.ft.sys.graphical.Screen();
        sc.dragToScreenPoint(modifier,point,screennewpoint);
    }

    /**
    * Clicks the specified number of times and drags the object to the specified screen point.
    * @param count the number of clicks to perform.
    * @param modifier the modifier(s) to hold down while making the drag.
    * @param subitem the subitem(s) identifying the component on which the click is initiated.
    * @param screennewpoint the point, in screen coordinates, to drag to.
    */
    public void nClickDragToScreenPoint(int count,MouseModifiers modifier,Subitem subitem, Point screennewpoint)
    {
        preActionActivate();
        Point point = getScreenPoint(subitem);
        com.bravoria.test.ft.sys.graphical.Screen sc = new com.bravoria.test.ft.sys.graphical.Screen();
        sc.nClickDragToScreenPoint(count,modifier,point,screennewpoint);
    }

    /**
    * Peforms the indicated number of clicks at a particular point on a subitem,
    * then drags the object to the specified screen point with the specified mouse modifiers.
    * @param count the number of clicks to perform.
    * @param modifier the modifiers to hold down while dragging.
    * @param subitem the subitem(s) identifying the component from which to initiate the drag.
    * @param point the point, relative to the initial component in the drag operation,
    * to begin the drag at.
    * @param screennewpoint the point, in screen coordinates, to drag to.
    */
    public void nClickDragToScreenPoint(int count,MouseModifiers modifier,Subitem subitem,
                                            Point point, Point screennewpoint)
    {
        preActionActivate();
        Point screenpoint = getScreenPoint(subitem,point);
        new com.bravoria.test.ft.sys.graphical.Screen().nClickDragToScreenPoint(
            count,modifier,screenpoint,screennewpoint);
    }

    /**
    * Moves the mouse to a single subitem.
    * @param subitem1 the subitem(s) to which the mouse should be moved.
    * The subitem(s) must identify only one subelement.
    */
    public void mouseMove(Subitem subitem1)
    {
        mouseMove(JavaGuiProxy.LEFT,subitem1);
    }

    /**
    * Moves the mouse to a subitem, with the specified modifier(s).
    * @param modifier the modifier(s) to hold down while moving the mouse.
    * @param subitem1 the subitem(s) to which the mouse should be moved.
    * The subitem(s) must identify only one subelement.
    */
    public void mouseMove(MouseModifiers modifier,Subitem subitem1)
    {
        preActionActivate();
        Point point = getScreenPoint(subitem1);
        com.bravoria.test.ft.sys.graphical.Screen sc = new com.bravoria.test.ft.sys.graphical.Screen();
        sc.mouseMove(modifier,point);
    }

    /**
    * Moves the mouse to a the point specified by inp on the subitem identified by subitem1.
    * @param subitem1 the subitem(s) to which the mouse should be moved.
    * The subitem(s) must identify only one subelement.
    * @param inp the point relative to the component identified by subitem, where the mouse should be moved to.
    */
    public void mouseMove(Subitem subitem1, Point inp)
    {
        mouseMove(JavaGuiProxy.LEFT,subitem1,inp);
    }

    /**
    * Moves the mouse to the point specified by inp on the on the subitem identified by subitem, with the
    * specified modifier(s) held down.
    * @param modifier the modifier(s) to hold down while moving the mouse.
    * @param subitem1 the subitem(s) to which the mouse should be moved.
    * The subitem(s) must identify only one subelement.
    * @param inp the point relative to the component identified by subitem, where the mouse should be moved to.
    */
    public void mouseMove(MouseModifiers modifier,Subitem subitem1,Point inp)
    {
        preActionActivate();
        Point point = getScreenPoint(subitem1,inp);
        com.bravoria.test.ft.sys.graphical.Screen sc = new com.bravoria.test.ft.sys.graphical.Screen();
        sc.mouseMove(modifier,point);
    }

    /**
    * Hovers the mouse over a specified subitem for a specified time.
    * @param seconds the number of seconds to hover for.
    * @param subitem1 the subitem(s) identifying the item to hover on.
    * The subitem(s) must identify only one subelement.
    */
    public void hover(double seconds, Subitem subitem1)
    {
        preActionActivate();
        Point point = getScreenPoint(subitem1);
        com.bravoria.test.ft.sys.graphical.Screen sc = new com.bravoria.test.ft.sys.graphical.Screen();
        sc.hover(seconds,point);
    }

    /**
    * Hovers the mouse at a specified point on a subitem for a specified time.
    * @param seconds the number of seconds to hover for.
    * @param subitem1 the subitem(s) identifying the item to hover on.
    * The subitem(s) must identify only one subelement.
    * @param inp the point, relative to the component identified by subitem, where the mouse should be hovered.
    */
    public void hover(double seconds, Subitem subitem1, Point inp)
    {
        preActionActivate();
        Point point = getScreenPoint(subitem1,inp);
        com.bravoria.test.ft.sys.graphical.Screen sc = new com.bravoria.test.ft.sys.graphical.Screen();
        sc.hover(seconds,point);
    }

    /**
    * Hovers the mouse over the subitem identified by subitem, using the time specified by the option
    * rt.time.mouse_hover_time.
    * @param subitem1 the subitem(s) identifying the item to hover on.
    * The subitem(s) must identify only one subelement.
    */
    public void hover(Subitem subitem1)
    {
        // The hover time is read from the rt.time.mouse_hover_time option at each call, and the
        // timed overload does the work.
        hover(OptionManager.getDouble("rt.time.mouse_hover_time"),subitem1);
    }

    /**
    * Hovers the mouse at the specified point on the subitem identified by subitem, using
    * the rt.time.mouse_hover_time option to determine the time to hover.
    * @param subitem1 the subitem(s) identifying the item to hover on.
    * The subitem(s) must identify only one subelement.
    * @param inp the point, relative to the component identified by subitem, where the mouse should be hovered.
    */
    public void hover(Subitem subitem1, Point inp)
    {
        hover(OptionManager.getDouble("rt.time.mouse_hover_time"),subitem1,inp);
    }

}
