/*
 * Lets scripts address the items of a Java popup (context) menu as paths of subitems, and replays
 * clicks, drags, moves and hovers on them. While recording, processMouseEvent either hands each
 * mouse event to the host's menu bar or, when there is none, maps the mouse points to item paths
 * through getPath and builds a method specification that names one of this class's own action
 * methods. On playback each action resolves its subitem through getScreenRectangle(Subitem). That
 * method walks from the top context menu down through the cascades, clicking closed cascade items
 * open and polling until they appear, and the item rectangle is then turned into a screen point.
 * The field firstPath is the only state carried from one mouse event of a gesture to the next.
 */
package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredObject;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.Menu;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Proxy for Java popup menus; menu items are addressed as subitems.
 */
public class PopupMenuProxy extends JavaGuiProxy implements IGraphicalSubitem
{
    /**
     * Static, so one logger is shared by all instances; here it only logs failures while building
     * the recorded method specification.
     */
    protected static FtDebug debug = new FtDebug("proxy"); //$NON-NLS-1$
	/**
	 * Source of getScreenRectangle(), so it must be non-null for any call that measures this menu.
	 */
	Window popupWindow = null;
	Window parentWindow = null;
	/**
	 * Null when the one-argument constructor is used, in which case getMenuBar returns null and
	 * processMouseEvent records events itself.
	 */
	ProxyTestObject parentProxy = null;
	/**
	 * Filled lazily by getMenuBar and then reused on later calls.
	 */
	ProxyTestObject menuBar = null;
	/**
	 * Path under the mouse at the first event of a gesture, kept so that later events of the same
	 * gesture can compare their end path with it.
	 */
	private Subitem[] firstPath = null;
	
public PopupMenuProxy(Window popupWindow, Window parentWindow, ProxyTestObject parentProxy)
{
    super((Window)popupWindow);
    this.popupWindow = popupWindow;
    this.parentWindow = parentWindow;
    this.parentProxy = parentProxy;
}
/**
 * Leaves parentWindow and parentProxy null, so this proxy never has a menu bar and always records
 * mouse events itself.
 */
public PopupMenuProxy(Window popupWindow)
{
    super((Window)popupWindow);
    this.popupWindow = popupWindow;
}
/**
 * No property tables are exposed; both property getters return null.
 */
public Hashtable getProperties()
{
    return null;
}
public Hashtable getStandardProperties()
{
    return null;
}
/**
 * The menu bar is looked up only when the parent implements IMenuBarHost. A non-null result is
 * cached, while a null result leaves the lookup to be repeated on the next call.
 */
private ProxyTestObject getMenuBar()
{
	if ( parentProxy == null )
	{
		return( null );
	}
	if ( menuBar == null && parentProxy instanceof IMenuBarHost )
	{
		menuBar = ((IMenuBarHost)parentProxy).getMenuBar();
	}
	return( menuBar );
}
/**
 * Root of every path built or resolved here, taken from the window system and not from
 * popupWindow.
 */
private Menu getTopContextMenu()
{
    return( Window.getTopContextMenu().getPopupMenu() );
}
public String getTestObjectClassName()
{
    return( "com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject" ); //$NON-NLS-1$
}
/**
 * The menu bar stands in as the parent, so getParentObject and getMappableParent are null whenever
 * getMenuBar is null.
 */
public ProxyTestObject getParent()
{
    return( getMenuBar() );
}
public Object getParentObject()
{
    RegisteredObject parent = getParent();
    return( (parent != null) ? parent.getObject() : null );
}
public ProxyTestObject getMappableParent()
{
    return( getParent() );
}
public String getDescriptiveName()
{
    return( Message.fmt( "java.menu.popup_menu_proxy.descriptive_name" ) ); //$NON-NLS-1$
}
public String getObjectClassName()
{
    return( "Java.PopupMenu" ); //$NON-NLS-1$
}
public String getRole()
{
    return( "PopupMenu" ); //$NON-NLS-1$
}
public boolean shouldBeMapped()
{
    return( true );
}
public ITopWindow getTopWindow()
{
    return( null );
}
public ITopWindow getTopMappableWindow()
{
    return( null );
}
public Enumeration getChildrenEnumeration()
{
    return( null );
}
public Enumeration getImmediateChildren()
{
    return( null );
}
/**
 * Records the point relative to the menu origin, and getScreenPoint(Point) adds the current origin
 * back on replay. For example, with the menu at (300,200) the point (350,230) is stored as
 * (50,30), and it replays as (450,330) if the menu later opens at (400,300).
 */
public MethodSpecification getMethodSpecForPoint( Point p )
{
    Rectangle r = getScreenRectangle();
    return( MethodSpecification.proxyMethod( this, "getScreenPoint", new Object[]{ new Point( p.x - r.x, p.y - r.y ) } ) ); //$NON-NLS-1$
}
public boolean isShowing()
{
    return( true );
}
public boolean isEnabled()
{
    return( true );
}
public ScriptCommandFlags getScriptCommandFlags()
{
    return( new ScriptCommandFlags( 0L ) );
}
public boolean isOpaque()
{
    return( true );
}
public boolean hasFocus()
{
    return( true );
}
/**
 * Edges are inclusive on all four sides, so a point exactly at x + width still counts as inside.
 */
public boolean isPointInObject( Point p )
{
    Rectangle r = getScreenRectangle();
    return( p.x >= r.x && p.x <= r.x + r.width && p.y >= r.y && p.y <= r.y + r.height );
}
public Object getChildAtPoint( Point p )
{
    return( null );
}
public Point getScreenPoint( Point p )
{
    Rectangle r = getScreenRectangle();
    return( new Point( r.x + p.x, r.y + p.y ) );
}
/**
 * Returns the menu rectangle for actions, and throws UnsupportedActionException when none can be
 * found.
 */
protected Rectangle getActionRect()
{
    Rectangle r = getScreenRectangle();
    if ( r != null )
    {
        return( r );
    }
    // throw something if we could not find screen point for this popup
    throw( new UnsupportedActionException( Message.fmt( "java.gui.popupmenu.no_screen_rectangle" ) ) ); //$NON-NLS-1$
}
/**
 * Left empty on purpose, so the inherited action code does not bring any window forward before
 * acting on the menu.
 */
protected void activateTopWindow()
{
    // popup menus do not activate a top window
}
public void processMouseEvent( IMouseActionInfo mouseInfo )
{
	ProxyTestObject menuBar = getMenuBar();
	// With no menu bar, the recording is built here from menu paths and points; otherwise the
	// event is delegated in the else branch.
	if ( menuBar == null )
	{
		boolean isDrag = mouseInfo.isDrag();
	    // Returns without setting any specification unless the event state is 1, the gesture is a
	    // drag, or the modifiers changed.
	    if ( mouseInfo.getEventState() != 1 && !isDrag && !modifiersChanged( mouseInfo ) )
	    {
	        return;
	    }
	    mouseInfo.setMouseEventFilter( 4 );
	    // save state on mouse down
	    if ( mouseInfo.getEventCount() == 1 )
	    {
	        // Taken at the first event only and passed into the specification built at the end, so
	        // the recorded flags reflect the state before the mouse went down.
	        preDownState = getScriptCommandFlags();
	    }
	    // get the screen rectangle for the menu - recorded points are made relative to it
	    Rectangle menuRect = getScreenRectangle();
	    // holds the arguments of the recorded method
	    Vector args = new Vector( 20 );
	    // see if this is a multiclick
	    int clicks = mouseInfo.getClickCount();
	    // A triple click (3) is a multiclick, while a plain double click (2, no drag) is not and
	    // is recorded as doubleClick. A double click that drags (2, drag) counts as a multiclick
	    // and ends up as nClickDrag.
	    boolean isMultiClick = ( clicks > 2 || isDrag && clicks > 1 );
	    // if it is multiclick, add that first
	    if ( isMultiClick )
	    {
	        // The click count comes first so that the arguments line up with nClick and
	        // nClickDrag, which take (int clicks, MouseModifiers, ...).
	        args.addElement( new Integer( clicks ) );
	    }
	    IMouseEventInfo startEvent = mouseInfo.getEventInfo(0);
	    // Takes the latest event of the gesture, whose position serves as the end point below.
	    IMouseEventInfo firstEventInfo = mouseInfo.getEventInfo( mouseInfo.getEventCount() - 1 );
	    // modifiers are recorded unless they are plain (0 or 1), and always for multiclicks
        int modifiers = firstEventInfo.getModifiers();
        // Modifiers 0 or 1 are left out of the arguments, except for multiclicks, because the
        // nClick methods always take a MouseModifiers argument.
        boolean newModifiers =( ( modifiers == 0 ) || ( modifiers == 1 ) );
        if ( !newModifiers || isMultiClick )
        {
            args.addElement(new MouseModifiers( modifiers ) );
        }
	    Point firstEndPoint = new Point( firstEventInfo.getX(), firstEventInfo.getY() );
	    Subitem[] firstEndPath = null;
	    // The first event stores its path in firstPath, and later events of the gesture only
	    // compute a local end path, so the start path survives across events.
	    if ( mouseInfo.getEventCount() == 1 )
	    {
	        // single event: remember the path under the mouse for later events
	        firstPath = getPath( firstEndPoint );
	    }
	    else
	    {
	        // multiple events (drag): path under the last event point
	        firstEndPath = getPath( firstEndPoint );
	    }

	    // indicates whether original firstPath is good
	    boolean isFirstPathOK = ( firstPath != null );
	    // indicates whether firstEndPath is good
	    boolean isFirstEndPathOK = ( firstEndPath != null );
        // A no-op path means the point lies inside a menu but over none of its items.
        if ( isFirstEndPathOK && isNoopPath( firstEndPath ) )
        {
            // not going to process the second point
            isFirstEndPathOK = false;
            // make this a click - even if originally specified as a drag
            isDrag = false;
        }
        if ( isFirstPathOK && isNoopPath( firstPath ) )
        {
            // if second path is not ok, have mouse down in no-op range
            if ( !isFirstEndPathOK )
            {
                // set the mouse info to null to cause no processing to occur and have the system
                // filter simply resume propagation of the event
                mouseInfo.setActionMethodSpecification( null );
                // Nothing is recorded for a press in the empty part of a menu when the end gives
                // no usable path either.
                return;
            }
            // otherwise, use the end path in place of the first path
            firstPath = firstEndPath;
        }
	    // use firstPath unless this is a drag with no valid end path that ends inside the menu
	    boolean useFirstPath = isFirstPathOK && ( !isDrag || isFirstEndPathOK || !isPointInObject( firstEndPoint ) );
	    // False only for a drag whose end has no usable path yet still lies within this menu's
	    // rectangle; the start is then recorded as a menu-relative point instead of a path.
	    if ( useFirstPath )
	    {
	        // when path is used, always add it
	        args.addElement( new List( firstPath ) );
	    }
	    // if firstPath was null and firstEndPath is ok, the end path is used later
	    else if ( !isFirstPathOK && isFirstEndPathOK )
	    {
	        useFirstPath = true;
	    }
	    else
	    {
	        // otherwise, use the start point relative to the menu
            args.addElement( new Point( startEvent.getX() - menuRect.x, startEvent.getY() - menuRect.y ) );
	    }
	    // pick method name
        String methodName = "click"; //$NON-NLS-1$
        // The method stays click for one click and any other count, and becomes doubleClick only
        // for exactly two clicks without a drag.
        if ( clicks == 2 && !isDrag ) methodName = "doubleClick"; //$NON-NLS-1$
        // figure out method name, additional args, and if a new point has to be calculated
	    if ( isMultiClick )
	    {
	        if ( !isDrag )
	        {
	            // The point is made relative to the item's own rectangle, which is found by the
	            // same walk used on playback, so it matches the offset nClick later adds back.
	            methodName = "nClick";	 //$NON-NLS-1$
	            if ( !isFirstPathOK )
	            {
	                mouseInfo.setActionMethodSpecification( null );
	                return;
	            }
		        List list = new List( firstPath );
		        Rectangle r = getScreenRectangle( list );
	            args.addElement( new Point( startEvent.getX() - r.x, startEvent.getY() - r.y ) );
	        }
	        else
	        {
	            methodName = "nClickDrag"; //$NON-NLS-1$
	            // Both paths are needed to name the end by path; otherwise the end is recorded as
	            // a point relative to the menu origin.
	            if ( isFirstPathOK && isFirstEndPathOK )
	            {
		            args.addElement( new List( firstEndPath ) );
	            }
	            else
	            {
	                // use the point instead
		            args.addElement( new Point( firstEndPoint.x - menuRect.x, firstEndPoint.y - menuRect.y ) );
	            }
	        }
	    }
	    else if ( isDrag )
	    {
	       // if this is a drag from the root popup menu to a point outside
	        // of it, need to do a drag-to-screen-point
	        if ( !isFirstEndPathOK && !isPointInObject( firstEndPoint) )
	        {
	            // The drop point is recorded as a method specification supplied by the mouse info
	            // rather than as plain coordinates.
	            methodName = "dragToScreenPoint"; //$NON-NLS-1$
	            args.addElement( mouseInfo.getDropPointMethodSpecification() );
	        }
	        else
	        {
	            methodName = "drag"; //$NON-NLS-1$
		        if ( useFirstPath )
		        {
		            // first point was used, see if it is different & only if different add to args
		            if ( !List.equals( firstPath, firstEndPath ) )
    		        {
		                args.addElement( new List( firstEndPath ) );
    		        }
		        }
		        else
		    	{
		    	    // otherwise, got the point that was used instead, add it
		    	    args.addElement( new Point( firstEndPoint.x - menuRect.x, firstEndPoint.y - menuRect.y ) );
		    	}
	        }
	    }
	    // The arguments are copied into an array because proxyMethod takes an Object[].
	    int count = args.size();
	    Object[] objs = new Object[ count ];
	    for ( int i = 0; i < count; i++ )
	    {
	        objs[i] = args.elementAt( i );
	    }
        // a list whose last subitem is empty text is not recorded
	        if ( (count > 0) && objs[objs.length -1] instanceof List )
	        {
	            List list = (List)objs[objs.length -1];
	            Subitem sub = list.getSubitem( list.getSubitemCount() - 1 );
	            if ( sub instanceof Text && sub.toString().equals( "" ) )
	            {
	                // Clearing the specification lets the event pass on with nothing recorded,
	                // just as in the no-op case above.
	                mouseInfo.setActionMethodSpecification( null );
	                return;
	            }
	    }

	    try
	    {
	        // Any exception is logged and swallowed, so the gesture then yields no new
	        // specification.
	        mouseInfo.setActionMethodSpecification( MethodSpecification.proxyMethod( this, methodName, objs, preDownState ) );
	    }
	    catch ( Throwable t )
	    {
	        debug.stackTrace( "Exception constructing proxy method spec[", t, 2 ); //$NON-NLS-1$
	    }
	}
	else
	{
		// A menu manager is given popupWindow so that it can tell which popup the event belongs
		// to; any other menu bar falls back to the inherited handling.
		if (menuBar instanceof IMenuManager)
		{
			((IMenuManager)menuBar).processMouseEvent(mouseInfo, popupWindow);
		}
		else
		{
	        super.processMouseEvent( mouseInfo );
		}
	}
}
/**
 * Walks from the top context menu down the chain of open cascades. Each menu that contains p
 * replaces the result with the cascade path so far plus the item under p, so the deepest
 * containing menu wins. For example, with File > Recent open and p over a.txt, the result is
 * [File, Recent, a.txt]. It returns null when p lies in no menu, and the no-op path {null} when
 * the deepest containing menu has p over no item.
 */
private Subitem[] getPath( Point p )
{
    // path of cascade items leading to the current menu
    Vector path = new Vector( 20 );
    // get all of the popup windows in this application
    Window[] popups = Window.getPopupWindows();
    // start with top context menu. Get the popup menu shim which holds the menu
    // contents as subitems
    Menu menu = getTopContextMenu();
    // a vector to hold the final result
    Vector result = null;
    // set when the point is inside a menu but over none of its items
    boolean bClicked = false;
    // crawl the possible paths
    while ( true )
    {
        // get the screen rectangle of the menu - used for position determination of
        // the point within the menu
        Rectangle r = menu.getScreenRectangle();
        // get number of items in this menu
        int count = menu.getItemCount();
        // if the given point is in this rectangle, need to save state
        if ( isPointInRect( p, r ) )
        {
            // create retaining vector
            result = new Vector( 20 );
            // copy all of the current elements to the result
            int len = path.size();
            // The path so far is copied, so that later cascade steps added to path do not change
            // this result.
            for ( int i = 0; i < len; i++ )
            {
                result.addElement( path.elementAt( i ) );
            }
            // determine which child item the point is over
	        int i;
            // The first item whose rectangle contains p is taken, so a point on a boundary shared
            // by two items goes to the upper one.
            for ( i = 0; i < count; i++ )
	        {
	            // get the screen rectangle of the item
	            r = menu.getItemScreenRectangle( i );
    		    if ( isPointInRect( p, r ) )
    		    {
    		        break;
    		    }
		    }
            // place the subitem for this menu item into the list
            if ( i < count )
            {
                result.addElement( getSubitem( menu, i) );
            }
            else
            {
                // otherwise, invalidate path because the point is over no item
                result.removeAllElements();
                // Remembers that p landed inside a menu, which later turns an empty result into
                // the no-op path instead of null.
                bClicked = true;
            }
        }
        // see if there is an open cascading menu to descend into
        int i;
        Menu menuCascade = null;
	    // Only the first item with an open cascade is followed, so just one branch of the menu
	    // tree is ever searched.
	    for ( i = 0; i < count; i++ )
	    {
	        // if not a cascade menu, this should be null
	        menuCascade = menu.getItemPopupMenu( i, popups );
	        // break out if a popup menu was found
	        if ( menuCascade != null )
	        {
	            break;
	        }
	    }
	    // The walk ends at the first menu that has no open cascade.
	    if ( i >= count || menuCascade == null )
	    {
	        // exit loop if could not find
	        break;
	    }
	    // add item to path list
	    path.addElement( getSubitem( menu, i ) );
	    // use as new menu for next round
	    menu = menuCascade;
    }
    // check if a valid final can be formed
    int len = ( result != null ) ? result.size() : 0;
    // The length is zero when p lay in no menu, or when the deepest menu containing it had p over
    // no item.
    if ( len > 0 )
    {
        Subitem[] subitems = new Subitem[ len ];
        for ( int i = 0; i < len; i++ )
        {
            subitems[i] = (Subitem)result.elementAt( i );
        }
        return( subitems );
    }
    // the point was inside a menu but over no item - return a no-op path
    return( (bClicked) ? new Subitem[]{ null } : null );
}
/**
 * Uses the same inclusive-edge test as isPointInObject, but against any given rectangle.
 */
private boolean isPointInRect( Point p, Rectangle r )
{
    return( p.x >= r.x && p.x <= r.x + r.width && p.y >= r.y && p.y <= r.y + r.height );
}
// used to tag paths that did not contain a terminating item - this
// no-op path can be filtered (ignored) in SOME conditions
private boolean isNoopPath( Subitem[] path )
{
    // Matches exactly the one-element {null} array that getPath returns for a point over no item.
    return( path != null && path.length == 1 && path[0] == null );
}
/**
 * Builds the subitem for item i from its text, cutting everything from the first tab and dropping
 * only the first '&'. For example, "&Save\tCtrl+S" becomes Text("Save"), and "Save && Exit"
 * becomes Text("Save & Exit"). An item with null text becomes Index(i).
 */
private Subitem getSubitem( Menu menu, int i )
{
	// For Java, for all strings, always strip the tab portion
	String s = menu.getItemText(i);
	if (s != null)
	{
		String base = null;
		int nEnd = -1;
		if ((nEnd = s.indexOf("\t")) != -1) //$NON-NLS-1$
			base = s.substring(0, nEnd);
		else
			base = s;
	
		// remove the first '&' (mnemonic marker)
		nEnd = -1;
		if ((nEnd = base.indexOf("&")) != -1) //$NON-NLS-1$
		{
			if (nEnd == 0)
				// ignore the first character
				s = base.substring(1);
			else // must be not the first element so skip
				s = base.substring(0, nEnd).concat(base.substring(nEnd + 1));
		}
		else
			// no mnemonic marker present, keep as-is
			s = base;
	}
		
	// items without text are addressed by index
	Object subitem = ( s != null ) ? new Text( s ) : new Index( i );
    return( (Subitem)subitem );
}
/**
 * Measures this menu from the popup menu held by popupWindow, which must therefore be set.
 */
public Rectangle getScreenRectangle()
{
    return( popupWindow.getPopupMenu().getScreenRectangle() );
}
public Rectangle getClippedScreenRectangle()
{
    return( getScreenRectangle() );
}
/**
 * Resolves a path one level at a time, starting from the top context menu. It throws
 * SubitemNotFoundException when a level has no match, when the list is empty, or when the subitem
 * is of another kind. Cascades that are not open are clicked open along the way, so resolving a
 * rectangle can change what is on screen.
 */
public Rectangle getScreenRectangle( Subitem subitem )
{
    if ( subitem instanceof List )
    {
        List list = (List)subitem;
        int rowCount = list.getSubitemCount();
        if ( rowCount > 0 )
        {
		    Subitem[] path = list.getSubitems();
            Menu menu = getTopContextMenu();
            for ( int i = 0; i < rowCount; i++ )
            {
                Subitem subitem1 = path[i];
                // search through children for the item which matches the reference
                int j, itemCount = menu.getItemCount();
    		    for ( j = 0; j < itemCount; j++ )
                {
                    // Items are compared with the same text normalising used when the path was
                    // recorded.
                    if ( isSubitem( subitem1, menu, j ) )
		            {
		                break;
		            }
                }
                // could not find subitem
                if ( j >= itemCount )
                {
                    // The whole subitem is reported in the exception, not only the level that
                    // failed.
                    throw new SubitemNotFoundException( subitem );
                }
                // found subitem and no more rows are specified in step
                if ( i == rowCount - 1 )
                {
                    // The last level of the path yields the item's own rectangle, not the
                    // rectangle of its menu.
                    return( menu.getItemScreenRectangle( j ) );
                }
                else
                {
                    // get the child menu
                    Menu popupMenu = menu.getItemPopupMenu( j, Window.getPopupWindows() );
                    if ( popupMenu == null )
                    {
                        // the cascade menu is not open - click the item to open it
                        clickMenuAtRect( menu.getItemScreenRectangle( j ) );
                        // look again and see if operation succeeded
                        popupMenu = waitForPopupMenu( menu, j, popupWindow );
                    }
                    menu = popupMenu;
                    if ( menu == null )
                    {
                        // Raised when the cascade is still not open after the wait.
                        throw new UnableToPerformActionException( Message.fmt( "awt.context_menu.unable_to_raise_child_menu", subitem ) );
                    }
                }
            }
        }
        // Reached only for an empty list, since every level either returns or throws inside the
        // loop.
        throw new SubitemNotFoundException( subitem );
    }
    // single Text and Index subitems are handled as a one-element List
   else if ( subitem instanceof Text || subitem instanceof Index )
    {
        // A single Text or Index is wrapped as a one-element List, so it is only looked up in the
        // top context menu.
        return( getScreenRectangle( new List( subitem ) ) );
    }
    throw new SubitemNotFoundException( subitem );
}
/**
 * An Index matches by position. A Text matches the item text after the same tab and '&' stripping
 * as getSubitem, and an item with null text never matches a Text. Any other kind of subitem throws
 * SubitemNotFoundException.
 */
private boolean isSubitem( Subitem subitem, Menu menu, int pos )
{
    if ( subitem instanceof Index )
    {
        // convert type to integer
        return( ((Index)subitem).getIndex() == pos );
    }
    else if ( subitem instanceof Text )
    {
        // convert type to string
        String text = ((Text)subitem).getText();
        // get item text
        String text2 = menu.getItemText( pos );
        // strip the tab portion and the first '&' as in getSubitem
        if ( text2 != null )
        {
            int nEnd;
            if ( (nEnd = text2.indexOf( "\t" )) != -1 ) //$NON-NLS-1$
            {
                text2 = text2.substring( 0, nEnd );
            }
            if ( (nEnd = text2.indexOf( "&" )) != -1 ) //$NON-NLS-1$
            {
                if ( nEnd == 0 )
                {
                    text2 = text2.substring( 1 );
                }
                else
                {
                    text2 = text2.substring( 0, nEnd ) + text2.substring( nEnd + 1 );
                }
            }
        }
        return( text != null && text.equals( text2 ) );
    }
    // error out for bad reference specification
    throw new SubitemNotFoundException( subitem );
}
/**
 * Clicks the centre once with the left button. For example, the rectangle (10,20,80,18) is clicked
 * at (50,29); a null rectangle does nothing.
 */
private void clickMenuAtRect( Rectangle rect )
{
    if ( rect != null )
    {
        // click middle of the rectangle
        Point point = new Point( rect.x + rect.width/2, rect.y + rect.height/2 );
        BaseChannelScreen.nClick( 1, JavaGuiProxy.LEFT, point );
    }
}
/**
 * Polls every 100 ms until the cascade shows or the 10000 ms budget is spent. That gives at most
 * 101 checks with 100 sleeps, and it returns null on timeout.
 */
private Menu waitForPopupMenu( Menu menu, int pos, Window popupWindow )
{
	Menu popupMenu = null;
	int nMaxWaitTime = 10000;
	int nInterval = 100;
	while ( true )
	{
	    popupMenu = menu.getItemPopupMenu( pos, Window.getPopupWindows() );
	    if ( popupMenu != null || nMaxWaitTime <= 0 ) break;
	    Transaction.sleep( nInterval) ; // Let the application catch up.
		nMaxWaitTime -= nInterval;
    }
    return( popupMenu );
}
public Point getScreenPoint( Subitem subitem )
{
    Rectangle r = getScreenRectangle( subitem );
	// Uses the centre of the item's rectangle, with integer division rounding down.
	return( new Point( r.x + r.width/2, r.y + r.height/2 ) );
}
public Point getScreenPoint( Subitem subitem, Point point )
{
    Rectangle r = getScreenRectangle( subitem );
	Point p = new Point( r.x + point.x, r.y + point.y );
    // use the point if it lies within the item, otherwise use the item's center
    if ( p.x >= r.x && p.x <= r.x + r.width && p.y >= r.y && p.y <= r.y + r.height )
    {
        return( new Point( r.x + point.x, r.y + point.y ) );
    }
    else
    {
        // An offset that falls outside the item is replaced by the item centre. For example, for a
        // 100x20 item the point (120,5) is outside, so (50,10) is used.
        return( getScreenPoint( subitem ) );
    }
}
/**
 * Always returns null.
 */
public Object getSubitem( Subitem subitem )
{
    // not needed for now
    return( null );
}
/**
 * The overloads without MouseModifiers use the left button, and those without a Point act at the
 * item centre.
 */
public void click( Subitem subitem )
{
    click( JavaGuiProxy.LEFT, subitem );
}
public void click( MouseModifiers mouseModifiers, Subitem subitem )
{
    Point p = getScreenPoint( subitem );
    new Screen().click( mouseModifiers, p );
}
public void click( Subitem subitem, Point point )
{
    click( JavaGuiProxy.LEFT, subitem, point );
}
public void click( MouseModifiers mouseModifiers, Subitem subitem, Point point )
{
    Point p = getScreenPoint( subitem, point );
    new Screen().click( mouseModifiers, p );
}
public void doubleClick( Subitem subitem )
{
    doubleClick( JavaGuiProxy.LEFT, subitem );
}
public void doubleClick( MouseModifiers mouseModifiers, Subitem subitem )
{
    Point p = getScreenPoint( subitem );
    new Screen().doubleClick( mouseModifiers, p );
}
public void doubleClick( Subitem subitem, Point point )
{
    doubleClick( JavaGuiProxy.LEFT, subitem, point );
}
public void doubleClick( MouseModifiers mouseModifiers, Subitem subitem, Point point )
{
    Point p = getScreenPoint( subitem, point );
    new Screen().doubleClick( mouseModifiers, p );
}
public void nClick( int clicks, MouseModifiers mouseModifiers, Subitem subitem, Point point )
{
    Point p = getScreenPoint( subitem, point );
    new Screen().nClick( clicks, mouseModifiers, p );
}
public void drag( Subitem subitem )
{
    drag( JavaGuiProxy.LEFT, subitem );
}
/**
 * Replays a one-item drag as a two-pixel diagonal drag across the centre. For example, a centre of
 * (100,50) drags from (99,49) to (101,51).
 */
public void drag( MouseModifiers mouseModifiers, Subitem subitem )
{
    Point p = getScreenPoint( subitem );
    Point p1 = new Point( p.x - 1, p.y - 1 );
    Point p2 = new Point( p.x + 1, p.y + 1 );
    new Screen().drag( mouseModifiers, p1, p2 );
}
public void drag( Subitem subitem1, Subitem subitem2 )
{
    drag( JavaGuiProxy.LEFT, subitem1, subitem2 );
}
/**
 * When the paths do not share a parent, only the target item is dragged over.
 */
public void drag( MouseModifiers mouseModifiers, Subitem subitem1, Subitem subitem2 )
{
    if ( related( subitem1, subitem2 ) )
    {
	    Point p1 = getScreenPoint( subitem1 );
	    Point p2 = getScreenPoint( subitem2 );
	    new Screen().drag( mouseModifiers, p1, p2 );
    }
    else
    {
        // cannot really do a drag operation
        drag( mouseModifiers, subitem2 );
    }
}
/**
 * Compares all but the last element of the shorter list. [File, Open] and [File, Save] are
 * related, [Edit, Copy] and [File, Save] are not, and any one-element list is always related.
 */
private boolean related( Subitem subitem1, Subitem subitem2 )
{
    if ( subitem1 instanceof List && subitem2 instanceof List )
    {
        List list1 = (List)subitem1;
        List list2 = (List)subitem2;
        // the leading path elements must be the same to do a drag
        int len = Math.min( list1.getSubitemCount(), list2.getSubitemCount() );
        for ( int i = 0; i < len - 1; i++ )
        {
            if ( !list1.getSubitem( i ).equals( list2.getSubitem( i ) ) )
            {
                return( false );
            }
        }
        return( true );
    }
    // other subitem kinds are assumed to be related
    return( true );
}
public void drag( Subitem subitem1, Point p1, Subitem subitem2, Point p2 )
{
    drag( JavaGuiProxy.LEFT, subitem1, p1, subitem2, p2 );
}
public void drag( MouseModifiers mouseModifiers, Subitem subitem1, Point p1, Subitem subitem2, Point p2 )
{
    if ( related( subitem1, subitem2 ) )
    {
	    Point point = getScreenPoint( subitem1, p1 );
	    Point point2 = getScreenPoint( subitem2, p2 );
	    new Screen().drag( mouseModifiers, point, point2 );
    }
    else
    {
        // cannot do drag so just do a subitem point
        drag( mouseModifiers, subitem2 );
    }
}
/**
 * Unlike drag, these overloads do no relatedness check and always drag between the two resolved
 * points.
 */
public void nClickDrag( int clicks, MouseModifiers mouseModifiers, Subitem subitem1, Subitem subitem2 )
{
    Point p1 = getScreenPoint( subitem1 );
    Point p2 = getScreenPoint( subitem2 );
    new Screen().nClickDrag( clicks, mouseModifiers, p1, p2 );
}
public void nClickDrag( int clicks, MouseModifiers mouseModifiers, Subitem subitem1, Point p1, Subitem subitem2, Point p2 )
{
    Point point = getScreenPoint( subitem1, p1 );
    Point point2 = getScreenPoint( subitem2, p2 );
    new Screen().nClickDrag( clicks, mouseModifiers, point, point2 );
}
/**
 * The drop point is passed on unchanged as a screen point, while the start comes from the item.
 */
public void dragToScreenPoint( Subitem subitem, Point point )
{
    dragToScreenPoint( JavaGuiProxy.LEFT, subitem, point );
}
public void dragToScreenPoint( MouseModifiers mouseModifiers, Subitem subitem, Point point )
{
    Point p = getScreenPoint( subitem );
    new Screen().dragToScreenPoint( mouseModifiers, p, point );
}
public void dragToScreenPoint( Subitem subitem, Point p1, Point p2 )
{
    dragToScreenPoint( JavaGuiProxy.LEFT, subitem, p1, p2 );
}
public void dragToScreenPoint( MouseModifiers mouseModifiers, Subitem subitem, Point p1, Point p2 )
{
    Point p = getScreenPoint( subitem, p1 );
    new Screen().dragToScreenPoint( mouseModifiers, p, p2 );
}
public void nClickDragToScreenPoint( int clicks, MouseModifiers mouseModifiers, Subitem subitem, Point p )
{
    Point p1 = getScreenPoint( subitem );
    new Screen().nClickDragToScreenPoint( clicks, mouseModifiers, p1, p );
}
public void nClickDragToScreenPoint( int clicks, MouseModifiers mouseModifiers, Subitem subitem, Point p1, Point p2 )
{
    Point p = getScreenPoint( subitem, p1 );
    new Screen().nClickDragToScreenPoint( clicks, mouseModifiers, p, p2 );
}
public void mouseMove( Subitem subitem )
{
    mouseMove( JavaGuiProxy.LEFT, subitem );
}
public void mouseMove( MouseModifiers mouseModifiers, Subitem subitem )
{
    Point p = getScreenPoint( subitem );
    new Screen().mouseMove( mouseModifiers, p );
}
public void mouseMove( Subitem subitem, Point point )
{
    mouseMove( JavaGuiProxy.LEFT, subitem, point );
}
public void mouseMove( MouseModifiers mouseModifiers, Subitem subitem, Point point )
{
    Point p = getScreenPoint( subitem, point );
    new Screen().mouseMove( mouseModifiers, p );
}
/**
 * Waits for the given timeout at the item centre, or at the offset point when it lies inside the
 * item.
 */
public void hover(double timeout, Subitem subitem)
{
	Point p = getScreenPoint(subitem);
	new Screen().hover(timeout, p);
}
public void hover(double timeout, Subitem subitem, Point point)
{
	Point p = getScreenPoint(subitem, point);
	new Screen().hover(timeout, p);
}
public void hover(Subitem subitem)
{
    // The default hover time is read from the option rt.time.mouse_hover_time on every call.
    hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem); //$NON-NLS-1$
}
public void hover(Subitem subitem, Point point)
{
    hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem, point); //$NON-NLS-1$
}
}
