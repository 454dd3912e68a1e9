/*
 * Tracks the top-level AWT windows of this VM and maps native Window objects to domain proxies.
 * The constructor registers this object as an AWT listener for window events only. The first
 * successful getTopLevelObjects call re-registers it with component events (on Windows) or paint
 * events (elsewhere). eventDispatched keeps topLevelWindows, a vector of weak references, and the
 * weak focus reference up to date. TopLevelEnumerator snapshots that vector plus any SWT shells
 * into proxies, and getTopLevelObject matches a native Window against them by handle, rectangle or
 * properties. All access to the vector's contents synchronizes on the vector itself.
 */
package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.domain.ChannelObjectMethodInvoker;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.swt.ControlProxy;
import com.bravoria.test.ft.domain.java.swt.ShellFinder;
import com.bravoria.test.ft.domain.java.swt.SwtChannelMap;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContextJava;
import com.bravoria.test.ft.sys.graphical.ComboListBox;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.PaintEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Maps native windows to the ProxyTestObjects of the Java domain. That is, it
 * is able to map a Button Window object to the appropriate domain proxy.
 * <p>
 * It keeps track of the top level windows of this VM and maps windows to them.
 * <p>
 * This implementation uses AWT event listeners to learn about windows opening
 * and closing.
 */
public class Java2TestDomainImplementation extends TestDomainImplementationJava implements AWTEventListener 
{
	/*-----------------------------------------------------------------------------------
	 *  F I E L D S
	 *----------------------------------------------------------------------------------*/
	protected static FtDebug debug = new FtDebug("spy");
	/**
	 * Holds java.lang.ref.WeakReference objects built reflectively, never the windows themselves;
	 * read entries through elementAt, which yields null once a window has been collected.
	 */
	private Vector topLevelWindows = new Vector();
	/**
	 * Set on WINDOW_ACTIVATED and cleared when that same window is deactivated or closed; read
	 * through getTopLevelWindowWithFocus.
	 */
	private Object /* WeakReference*/ topLevelWindowWithFocus = null;
	/**
	 * False after initialize or goInactive, true after goActive; getTopLevelObjects uses it so the
	 * wider event mask is installed only once.
	 */
	private boolean isComponentMonitoringActive = false;
	/**
	 * Makes the preload error be logged at most once per instance, while every call still returns
	 * null.
	 */
	private boolean ld_preload_message_given = false;
	/**
	 * Lazily cached by createWeakReference as the parameter type for the WeakReference(Object)
	 * constructor.
	 */
	static Class objectClass; // for java.lang.ref.WeakReference mgmt.  


	/*-----------------------------------------------------------------------------------
	 *  C O N S T R U C T O R S
	 *----------------------------------------------------------------------------------*/
	public Java2TestDomainImplementation()
	{
		super("Java");
		
		// When IAmTheOne returns false the constructor stops here, so no listener is registered
		// and no test context is created.
		if (!IAmTheOne())
			return;
			
		initialize();

		// A failure creating the test context is only logged; the listener registered by
		// initialize stays in place.
		try
		{
			// Initialize the TestContext.
			TestContextJava.create(this);
		}
		catch(Throwable t)
		{
			debug.stackTrace("*** Exception loading TestContext["+t+"]", t, 0);
		}

	}
	/*-----------------------------------------------------------------------------------
	 *  S U P E R   C L A S S   I M P L E M E N T A T I O N
	 *----------------------------------------------------------------------------------*/


	/**
	 * Return an enumeration of top level ProxyTestObjects.  They will be returned in the
	 * Enumeration in the reverse order as the implementation itself keeps track of.
	 * Returns null when the event library has not been preloaded.
	 * <p>
	 * In the java domain, this method is responsible for making sure AWT eventing has
	 * been activated.
	 */
	public Enumeration getTopLevelObjects()
	{
		// Callers must handle the null return; no enumeration is produced and monitoring is not
		// activated until the event library is preloaded.
		if(!OperatingSystem.eventLibPreloaded())
		{
			//the user has not preloaded the proper libraries to get full java spying in place
			if(!ld_preload_message_given)
			{
				String msg = Message.fmt("java2testdomainimplementation.ld_preload");
				debug.error(msg);

				ld_preload_message_given = true;
			}
			return null;
		}
		// Widening the event mask here means component and paint events are only observed once
		// something has asked for the top-level objects.
		if (!isComponentMonitoringActive)
			goActive();				
		// Each call builds a fresh snapshot, so windows opened later are not seen by an existing
		// enumerator.
		return new TopLevelEnumerator();
	}
	
	/**
	 * Return a Window object for a top-level context menu. If there is an SWT channel,
	 * the lookup runs on the channel.
	 */
	private Window getTopContextMenu()
	{
		// With an SWT channel the lookup is sent through it so it runs on that channel's thread.
		IChannel channel = SwtChannelMap.getChannel();
		if (channel == null)
			return Window.getTopContextMenu(); // direct call when there is no SWT channel
		return (Window) channel.send(new TopContextMenuWrapper());
	}
	
	/**
	 * Looks up the top context menu on the channel thread.
	 */
	private static class TopContextMenuWrapper extends ChannelRunnable
	{
		public Object send() { return Window.getTopContextMenu(); }
	}
	
	/**
	 * This function returns a ProxyTestObject for the passed in Window object that makes
	 * up part of the physical hierarchy.  Keep in mind that this physical hierarchy is not
	 * the totality of the scripting hierarchy, as very often the scripting hierarchy will
	 * have more than one node resolving to the same physical node (as is the case of many
	 * proxy objects resolving to the same Control psysical object).
	 * <p>
	 * In this method, this implementation first checks to see whether the Window intance
	 * is a comboListBox or a popup menu.  If it is not, the Test Domain Implementation
	 * goes through its list of known top level windows and attempts to match them by
	 * searching for matching handles or rectangles when it can and properties when it has to.
	 * <p>
	 * Through getTopLevelObjects, this method also makes sure that AWT event monitoring
	 * has been activated.
	 */
	public ProxyTestObject getTopLevelObject(Window gwin)
	{	
		// this is the special case for the popup list for combo boxes
		if (gwin.isComboListBox()) 
		{
			// The popup list of a combo box is resolved through the proxy of its owning combo box;
			// with no parent proxy found, the list gets no proxy either.
			ComboListBox clb = new ComboListBox(gwin.getHandle());
			Window cb = clb.getComboBox();
			ProxyTestObject parentProxy = getDomainParentProxy(cb);
			
			if(parentProxy!=null)
				return new ComboListBoxProxy(clb, parentProxy,cb);
			else
				return null;
		} 

		// this is the special case for an popupmenu
		if (gwin.isMenu()) 
		{
			Window parentWin = gwin.getMenuParentWindow();
			// Only popup windows of this process are accepted, compared by handle.
			Window [] pups = Window.getPopupWindows();
			
			// is this menu the popup menu?: get the handle for this, 
			// and check for this handle in the array of popup handles returned.
			if (!isProcessLocalPopupMenu(pups, gwin))
				return null;
			// html popup menus are not handled here
			if (gwin.getPopupMenu().isHTMLMenu())
				return null;
			// see if the popup is a context menu; if it is not, look up its parent proxy
			ProxyTestObject parent = 
				isContextMenuPopup(pups, gwin) 
					? null // no parent 
					: getTopLevelObject(parentWin); // get the parent proxy
			// The parent is null for a context menu, otherwise the proxy found recursively for the
			// menu's parent window.
			return new PopupMenuProxy(gwin, parentWin, parent);
		} 
			
		// Always zero, so the comparison below only tests whether the list of known windows is
		// empty.
		int gwinShellChildren = 0;
		Rectangle r = gwin.getScreenRectangle();
		// Besides producing candidates, this call activates full event monitoring on first use.
		Enumeration dwins = getTopLevelObjects();
		if (dwins == null)
			return null;
		// An empty list gives false; otherwise the presence of a top context menu switches
		// matching from rectangles to size and caption, since a menu over the window can disturb
		// rectangle geometry.
		boolean topMenuIsPopup = topLevelWindows.size() == gwinShellChildren  
			? false // no known top level windows 
			: Window.getTopContextMenu() != null; // exists top menu, so use a property match test
		while (dwins.hasMoreElements()) 
		{
			try {
				ProxyTestObject dwin = (ProxyTestObject) dwins.nextElement();
				boolean match = false;
				// A proxy with a positive handle is matched on the handle alone; proxies without
				// one fall back to rectangle or property matching.
				if (dwin instanceof ControlProxy && (((ControlProxy) dwin).getHandle()) > 0)
					match = ((ControlProxy) dwin).getHandle() == gwin.getHandle();  	
				else if (!topMenuIsPopup)
					match = matchRect(dwin, gwin, r);
				else
					match = matchProperties(dwin, gwin, r);
				// The first match wins, and the enumerator yields the most recently added windows
				// first.
				if (match)
				{
					// Set the TopLevelWindow for this object, which could be different than the
					// topLevelWindow that it would end up with from other code paths.
					if (dwin instanceof JavaGuiProxy && gwin instanceof TopLevelWindow) 
					{
						((JavaGuiProxy) dwin).setTopLevelWindow((TopLevelWindow)gwin);
					}

					return dwin;
				}
			} catch (ClassCastException e) {
				// if we get a ClassCastException just continue
			} 

		}
		return null;
	}
	
	/**
	 * Determine if the window is one of the popup windows of this process.
	 * @return true if the handle of the window is among the handles of the popup windows.
	 */
	private boolean isProcessLocalPopupMenu(Window[] pups, Window window) {
		// Identity is decided only by handle equality; a null array counts as no popups.
		long gwinph = window.getHandle(); // popup menu handle
		int npups = pups != null ? pups.length : 0;
		for (int i = 0; i < npups; i++) {
			if (pups[i].getHandle() == gwinph) // handles must match
				return true;
		}
		return false;	// not a process local popup menu
	}
		/**
		 * Return true if one of the popup windows is a menu without a
		 * parent window, that is, a context menu
		 */
		private boolean isContextMenuPopup(Window[] pups, Window window) {
			int k = pups != null ? pups.length : 0;
			// True if any popup is a menu without a parent window; the window argument is not
			// consulted.
			for (int i = k-1; i >= 0; i--) {
				if (pups[i].isMenu() && pups[i].getMenuParentWindow() == null)
					return true;
			}
			return false;
		}

	/*-----------------------------------------------------------------------------------
	 * Helper Methods for Mapping Objects
	 *-----------------------------------------------------------------------------------*/
	/**
	 * Match window rectangles with proxy objects
	 */
	private boolean matchRect(ProxyTestObject dwin, Window gwin, Rectangle r) {
		Rectangle domainRect;
		try {
			// Runs getScreenRectangle through the channel invoker; any exception becomes a null
			// rectangle, which never matches.
			domainRect = (Rectangle) ChannelObjectMethodInvoker.invokeMethod(dwin,
				"getScreenRectangle", null, null);
		} catch (Exception e) {
			domainRect = null;
		}
		return matchRect(dwin, domainRect, gwin, r);
	}
	private boolean matchRect(ProxyTestObject dwin, Rectangle domainRect, Window gwin, Rectangle r) {
		// the position must match exactly, the sizes may differ by up to 5 pixels
		boolean match = domainRect != null;
		if (match)
		{
			// Example: native rectangle (100,200,300,150); a proxy rectangle (100,200,304,146)
			// matches, while (100,200,306,150) fails on width and (101,200,300,150) fails on
			// position.
			match = domainRect.x == r.x && domainRect.y == r.y;
			match = match && domainRect.width <= r.width + 5 && domainRect.width >= r.width-5;
			match = match && domainRect.height <= r.height + 5 && domainRect.height >= r.height-5;
		}
		return match;
	}
	/*
	 * Match window properties with proxy objects
	 */
	private boolean matchProperties(ProxyTestObject dwin, Window gwin, Rectangle r) {
		boolean match = false;
		try {
			match = false;
			// Size must match exactly and the caption text must equal the native window caption; a
			// missing or non-Dimension size leaves match false, and any exception yields false.
			Object s_size = dwin.getProperty("size");
			if (s_size != null && s_size instanceof Dimension) 
				match = ((Dimension) s_size).width == r.width
					&& ((Dimension) s_size).height == r.height;
			Object s_ctext = dwin.getProperty(".captionText");
			match = match 
				&& s_ctext != null 
				&& s_ctext.toString().equals(gwin.getWindowCaption());
		} catch (Exception e) {
			match = false;
		}
		return match;
	}
	/**
	 * Return the domain parent proxy
	 */
	private ProxyTestObject getDomainParentProxy(Window gwin)
	{
		ProxyTestObject parentProxy = null;
		
		if(gwin==null)
			return null;
		
		// With a focused window, the candidate parent is that window's proxy and must then be
		// confirmed against gwin's ancestors.
		java.awt.Window tlwf = getTopLevelWindowWithFocus();
		
		if(tlwf!=null)
		{
			parentProxy = ProxyClassMap.getProxy(tlwf);
			
			// set the proxy to the appletChild, if the parentProxy is an IApplet Viewer.
			if(parentProxy instanceof IAppletViewer)
			{
				// For an applet viewer the applet child is used as the parent instead, when it
				// exists.
				ProxyTestObject appletChild = ((IAppletViewer)parentProxy).getAppletChild();
				if (appletChild != null)
					parentProxy = appletChild;
			}

			/*
			 * the proxy is only the parent if its
			 * rectangle matches one of the parent
			 * windows of the window passed
			 */
			Rectangle dpRect = null;
			boolean match = false;
			try {
				// A failed rectangle lookup leaves match false, so parentProxy is discarded below.
				dpRect = (Rectangle) ChannelObjectMethodInvoker.invokeMethod(parentProxy, "getScreenRectangle", null, null);
			} catch (Exception e) {
				dpRect = null;
			}
			if (dpRect != null) {
				// we see if this is in the chain of parent windows
				Window testw = gwin.getParentWindow();
				while (testw != null) {
					match = matchRect(parentProxy, dpRect, testw, testw.getScreenRectangle()); 
					if (match) {
						if (parentProxy instanceof JavaGuiProxy && testw instanceof TopLevelWindow) {
							((JavaGuiProxy) parentProxy).setTopLevelWindow((TopLevelWindow) testw);
						}	
						break;
					}
					// not match lets continue to try
					testw = testw.getParentWindow();
				}
			}
			// A focused window that is not an ancestor of gwin gives no parent.
			if (!match) {
				parentProxy = null;
			}
		}
		else
		{	// there is no window with focus, so map the top level window of the passed window
			// Without focus, the native top-level window of gwin is mapped recursively, which may
			// enumerate and activate monitoring.
			parentProxy = getTopLevelObject(gwin.getTopLevelWindow());
		}

		return parentProxy;
	}
	
	
	/*-----------------------------------------------------------------------------------
	 * Methods that implement AWTEventingl functionality for the purpose of mapping Windows
	 *-----------------------------------------------------------------------------------*/
	public void initialize()
	{
		// Install a listener for window events. The listener is registered
		// reflectively through the default toolkit.
		Object [] methargs =
			new Object[] { 
				this,
				new Long(AWTEvent.WINDOW_EVENT_MASK)
			};
		// Parameter types select addAWTEventListener(AWTEventListener, long) on the toolkit.
		Class [] methparms =
			new Class[] { 
				FtReflection.loadClass("java.awt.event.AWTEventListener"), 
				long.class
			};
	
		FtReflection.invokeMethod("addAWTEventListener", 
			Toolkit.getDefaultToolkit(), methargs, methparms);
		// Only window events are observed at this point; goActive widens the mask later.
		isComponentMonitoringActive = false;
	}

	/**
	 * Re-register the listener to observe window events and, in addition,
	 * component events on Windows or paint events on other systems.
	 */
	private void goActive()
	{
		Class domainClass = FtReflection.loadClass("java.awt.event.AWTEventListener");
		Toolkit t = Toolkit.getDefaultToolkit();

		// The listener is removed first so that it ends up registered with the new mask alone.
		FtReflection.invokeMethod( "removeAWTEventListener", t, new Object[] { this },
			new Class[] { domainClass } );
											
		// default event mask
		long eventMask = AWTEvent.WINDOW_EVENT_MASK;

		// Windows gets component events, so COMPONENT_SHOWN adds windows; other systems get paint
		// events, used below only for Swing popup windows.
		if (OperatingSystem.isWindows()) {
			eventMask |= AWTEvent.COMPONENT_EVENT_MASK;
		} else {
        	eventMask |= AWTEvent.PAINT_EVENT_MASK;		
        }
			
		FtReflection.invokeMethod("addAWTEventListener", t,	new Object[] { this, new Long(eventMask) },
				new Class[] { domainClass, long.class } );
			
		isComponentMonitoringActive = true;
	}


	/**
	 * Re-register the listener to observe window events only.
	 */
	private void goInactive()
	{
		Class domainClass = FtReflection.loadClass("java.awt.event.AWTEventListener");
		Toolkit t = Toolkit.getDefaultToolkit();

		FtReflection.invokeMethod( "removeAWTEventListener", t, new Object[] { this },
			new Class[] { domainClass } );
											
		// default event mask
		long eventMask = AWTEvent.WINDOW_EVENT_MASK;
		// Re-registers with the window mask only, undoing goActive.
		FtReflection.invokeMethod("addAWTEventListener", t,	new Object[] { this, new Long(eventMask) },
				new Class[] { domainClass, long.class } );
		isComponentMonitoringActive = false;
	}
	

	/**
	 * Listen for shown, open, close, activation and paint events to determine what top
	 * level windows the system is visibly displaying, and which of them has focus.
	 * <p>
	 * Any exception thrown while handling the event is caught and ignored, so that
	 * the application is not interrupted.
	 */
	public void eventDispatched(AWTEvent event) {
		try 
		{	
			Object src = event.getSource();		
			// Events from non-window components are ignored entirely.
			if (src == null || !(src instanceof java.awt.Window))
				return; // no source or not a window
			java.awt.Window w = (java.awt.Window) src;		
			// take off anything that has a 0 width or height
			Rectangle r = w.getBounds();
			// have to special case a FileDialog as this is a window with a 0 height & width
			if ((r.height == 0 || r.width == 0) && !w.getClass().getName().equals("java.awt.FileDialog"))
				return;			
				
			switch (event.getID()) 
			{
				case ComponentEvent.COMPONENT_SHOWN:
					addTopLevelWindow(w);
					break;
				case WindowEvent.WINDOW_OPENED:
					addTopLevelWindow(w);
					// Opening and activation also prune entries that are collected or no longer
					// visible.
					clearOutClosedWindows();
					break;
				case WindowEvent.WINDOW_CLOSED:
					// Deliberately falls through so a closed window that held focus also clears
					// the focus reference.
					removeTopLevelWindow(w);
					// fall through: a closed window no longer has focus
				case WindowEvent.WINDOW_DEACTIVATED:
					if (w == getTopLevelWindowWithFocus())
						topLevelWindowWithFocus = null;
					break;
				case WindowEvent.WINDOW_ACTIVATED:
					topLevelWindowWithFocus = createWeakReference(w);
					addTopLevelWindow(w);
					clearOutClosedWindows();
					break;
				case PaintEvent.PAINT:
				case PaintEvent.UPDATE:
					// Paint events only matter for this Swing popup window class, which is added
					// as a top-level window.
					if (w.getClass().getName().equals("javax.swing.DefaultPopupFactory$WindowPopup")) {
						debug.debug("adding window " + w);
						addTopLevelWindow(w);
					}
					break;
			}
		} catch (Throwable t) { 
			// event handling must never disturb the application
		}
	}
	
	/**
	 * Add the top level parent of the component to the list of top level windows.
	 * @return true if it was added
	 */
	boolean addTopLevelWindow(Component comp) {
		boolean ret = false;
		// For a Window this is the window itself; for any other component it is the root of its
		// parent chain.
		Container next = locateParent(comp);		
		if (next == null)
			return false;
		synchronized (topLevelWindows) {
			// Identity comparison on dereferenced entries keeps each window in the list at most
			// once.
			if (!contains(next)) {
				addElement(next);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Remove the top level parent of the window from the list of top level windows.
	 * The list holds weak references to the windows.
	 */
	void removeTopLevelWindow(java.awt.Window w) 
	{
		try 
		{
			// Resolves to the same container addTopLevelWindow would store, so the identity lookup
			// finds it.
			Container next = locateParent(w);
			if (next == null) return ;
			synchronized (topLevelWindows) {
				if (contains(next)) {
					removeElement(next);
				}
			}
		} catch (Throwable t) {
			// failures while removing are ignored
		}
	}
	/**
	 * Get the ancestral parent of this component, and return it as top level or null if the container
	 * can not be obtained
	 */
	private Container locateParent(Component comp) {
		// Example: a Button inside a Panel inside a Frame recurses to the Frame; a parentless
		// non-window component returns itself if it is a Container, and any failed cast yields
		// null.
		Container next = null;
		try {
			if (comp instanceof java.awt.Window) {
				next = (Container)comp; // cast should be ok
			} else {
				next = comp.getParent();
				if (next != null)
					return locateParent(next);
			}
			if (next == null)
				next = (Container) comp; // cast should also be ok
		} catch (Throwable t) {
			next = null;
		}
		return next;
	}

	/**
	 * Clear out closed (or hidden) windows from the topLevelWindows.
	 */
	private void clearOutClosedWindows() 
	{
		synchronized (topLevelWindows) {
			// Iterating backwards keeps indices of unvisited entries valid as entries are removed.
			for (int i = topLevelWindows.size()-1; i >= 0 ; i--) {
				java.awt.Window check = (java.awt.Window) elementAt(i);
				if (check == null || !check.isVisible()) {
					removeElementAt(i);
				}
			}	
		}
	}
	 	
	/**
	 * Prunes like clearOutClosedWindows, then copies the dereferenced windows in list order into a
	 * new array.
	 */
	protected java.awt.Window [] getTopLevelWindows() {
		synchronized (topLevelWindows) {
			for (int i = topLevelWindows.size()-1; i >= 0 ; i--) {
				java.awt.Window check = (java.awt.Window) elementAt(i);
				if (check == null || !check.isVisible()) {
					topLevelWindows.removeElementAt(i);
				}
			}	
			int k = topLevelWindows.size();
			java.awt.Window [] ret = new java.awt.Window[k];
			for (int i = 0; i < k; i++) {
				ret[i] = (java.awt.Window) elementAt(i);
			}
			return ret;
		}
	}

	/**
	 * Returns the top level window that was most recently activated and has not
	 * been deactivated since, or null.
	 */
	public java.awt.Window getTopLevelWindowWithFocus()
	{
		// Dereferences the weak reference reflectively; null once the window is collected.
		return topLevelWindowWithFocus != null ? 
			(java.awt.Window)FtReflection.invokeMethod("get", topLevelWindowWithFocus) : null; // deref 
	}
	
	/*******************************************************************************
	 * Utility Methods to manage focus windows and containment in topLevelWindows
	 ********************************************************************************/
	private boolean contains(Object o) {
		boolean ret = false;
		int k = topLevelWindows.size();
		for (int i = 0; i < k; i++) {
			// Compares dereferenced windows by identity, not equals.
			if (elementAt(i) == o) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	private void removeElement(Object o) {
		int k = topLevelWindows.size();
		for (int i = 0; i < k; i++) {
			if (elementAt(i) == o) {
				// Removes only the first identical entry; duplicates are not expected because
				// addTopLevelWindow checks contains.
				removeElementAt(i);
				break;
			}
		}
	}
	/**
	 * Dereferences the stored WeakReference reflectively; a collected entry yields null.
	 */
	private Object elementAt(int k) {
		Object ret = topLevelWindows.elementAt(k);
		return ret != null ? 
			FtReflection.invokeMethod("get", ret) :
			null; // deref 
	}
	private void addElement(Object o) {
		// Wrapped before storing, so the list never keeps a window alive.
		o = createWeakReference(o);
		topLevelWindows.addElement(o);
	}
	private void removeElementAt(int k) {
		topLevelWindows.removeElementAt(k);
	}

	/**
	 * Builds java.lang.ref.WeakReference through its (Object) constructor reflectively.
	 */
	private Object createWeakReference(Object o)
	{
		Object [] args = new Object [] { o };
		Class [] params = new Class[] { objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")) };
		return FtReflection.invokeConstructor("java.lang.ref.WeakReference", args, params);
	}
	
	/**
	 * Converts the checked exception into an error so the cached lookup needs no handling.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnf) {
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}

	/**
	 * Yields the snapshot array from last to first, then drains otherWindows, a queue that grows
	 * during iteration with owners and applet children of yielded proxies.
	 */
	private class TopLevelEnumerator implements Enumeration
	{
		
		private Object [] topObjects;
		private int next;
		private Vector otherWindows = new Vector(20); // to help us get indirect top level windows
		private int otherWindowsNext = 0;

		/**
		 * Create the iterator over the known top level windows and the SWT shells,
		 * listing the last ones first.
		 */
		public TopLevelEnumerator() {
			synchronized (topLevelWindows) {
				for (int i = topLevelWindows.size()-1; i >= 0 ; i--) {
					// Collected entries are removed before the snapshot so the array holds no
					// nulls from the AWT list.
					if (elementAt(i) == null)
						topLevelWindows.removeElementAt(i);
				}	
				Object [] swtmenus = null;
				IChannel channel = SwtChannelMap.getChannel();
				if (channel != null)
					swtmenus = (Object []) channel.send(new ShellFinder());
				int nwins = topLevelWindows.size();
				// Example: 3 AWT windows and 2 shells give next = 5; indices 0 to 2 hold windows,
				// 3 and 4 hold shells, and index 4 is yielded first.
				next = nwins + (swtmenus != null ? swtmenus.length : 0);
				topObjects = new Object[next];
				int i = 0;
				for ( i = 0; i < nwins; i++) {
					topObjects[i] = elementAt(i);
				}
				for (; i < next; i++)
					topObjects[i] = swtmenus[i - nwins];	 
				
				// now add the top context menu, unless it is an HTML menu
				if (next > 0) {
					Window topContext = getTopContextMenu();
					if (topContext != null) {
						if (topContext.getPopupMenu().isHTMLMenu() == false) {
							Object topWin = new PopupMenuProxy(new TopLevelWindow(topContext.getHandle()), null, null);
							otherWindows.addElement(topWin);
						}
					}
				}
			}
		}

		public boolean hasMoreElements() {
			// True while snapshot entries remain or queued proxies have not yet been returned.
			return next > 0 || otherWindowsNext < otherWindows.size();
		}

		public Object nextElement() {
			ProxyTestObject ret = null;
			if (hasMoreElements()) {
				if (next > 0) {
					// Pre-decrement walks the snapshot backwards; an object with no mapped proxy
					// is returned as a null element.
					ret = ProxyClassMap.getProxy(topObjects[--next]);
				} else {
					ret = (ProxyTestObject) otherWindows.elementAt(otherWindowsNext++); 
				}
				if (ret != null) {
					// it may have an owner, which is enumerated as well
					ProxyTestObject owner = ret.getOwner();
					if (owner != null && !alreadyInList(owner)) {
						otherWindows.addElement(owner);
					}
					if (ret instanceof IAppletViewer) {
						ProxyTestObject appletChild = ((IAppletViewer)ret).getAppletChild();
						if (appletChild != null) {
							// Applet children are appended without a duplicate check.
							otherWindows.addElement(appletChild);
						}
					}
				}
			}
			return ret;
		}
		private boolean alreadyInList(ProxyTestObject owner) {
			boolean ret = false;
			// The snapshot holds underlying objects, so the owner's delegate is compared;
			// otherWindows holds proxies, compared directly.
			Object delegate = owner.getObject();
			// top objects hold the underlying windows, so compare with the delegate
			int k = topObjects != null ? topObjects.length : 0;
			for (int i = 0; i < k; i++) {
				if (topObjects[i] == delegate) {
					ret = true;
					break;
				}
			}	
			if (!ret ) {
				/* test other collected windows, which hold proxies */
				k = otherWindows.size();
				for (int i = 0; i < k; i++) { 
					if (otherWindows.elementAt(i) == owner) {
						ret = true;
						break;
					}
				}
			}
			return ret;
		}

	}

}
