/*
 * Tracks the AWT top-level windows of the current process and maps native windows, menus,
 * tooltips, combo drop-down lists and embedded shells to the test proxies that represent them. A
 * toolkit listener feeds eventDispatched: initialize registers it for window events, and goActive
 * widens it to paint events. eventDispatched keeps weak references to root windows in
 * topLevelWindows and a weak reference to the focused window, and the methods that read or change
 * that vector synchronize on it. TopLevelEnumerator snapshots those windows together with SWT
 * shells gathered through channels, and getTopLevelObjectInternal walks that snapshot to find the
 * proxy whose handle, bounds, or size and caption match a native window. Lookups for SWT windows
 * are wrapped in ChannelRunnable subclasses and sent through a channel from SwtChannelMap, and the
 * caller uses the value that send returns.
 */
package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.NotSupportedOnUnixException;
import com.bravoria.test.ft.domain.ChannelObjectMethodInvoker;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.DescribedObject;
import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.NestedDomainHelpers;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.AppletHelper;
import com.bravoria.test.ft.domain.java.awt.ComponentProxy;
import com.bravoria.test.ft.domain.java.awt.TopLevelWindowProxy;
import com.bravoria.test.ft.domain.java.eclipse.Finder;
import com.bravoria.test.ft.domain.java.swt.ControlProxy;
import com.bravoria.test.ft.domain.java.swt.DialogProxy;
import com.bravoria.test.ft.domain.java.swt.EmbeddedShellProxy;
import com.bravoria.test.ft.domain.java.swt.ShellFinder;
import com.bravoria.test.ft.domain.java.swt.SwtChannelMap;
import com.bravoria.test.ft.object.manager.FindResult;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.TestContextJava;
import com.bravoria.test.ft.sys.graphical.ComboListBox;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.util.regex.Regex;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.PaintEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Java test domain, loaded as a single object per process.
 * Maintains a single list of the AWT top level windows (Frames and Dialogs)
 * and finds the proxies for top level windows.
 */
public class Java2TestDomainImplementation extends TestDomainImplementationJava implements AWTEventListener {

	/**
	 * Logger shared by all instances; the calls guarded by FtDebug.DEBUG build their messages only
	 * when that flag is set.
	 */
	protected static FtDebug debug = new FtDebug("spy");
	/**
	 * Result of AppletHelper.create, held statically so the constructor tries to create it only
	 * while it is still null; it stays null when creation throws or is skipped.
	 */
	private static Object appletHelper = null;
	/**
	 * WeakReference objects, built by createWeakReference, to the root AWT windows seen by
	 * eventDispatched. An entry dereferences to null once its window is collected, and such
	 * entries are pruned by the enumerator, clearOutClosedWindows and getTopLevelWindows. The
	 * vector is also the lock object for its readers and writers.
	 */
	private Vector topLevelWindows = new Vector();
	/**
	 * Set on WINDOW_ACTIVATED and cleared on WINDOW_DEACTIVATED or WINDOW_CLOSED of the same
	 * window; read through getTopLevelWindowWithFocus, which dereferences it by reflection.
	 */
	private Object /*WeakReference*/ topLevelWindowWithFocus = null;
	/**
	 * False after initialize and true after goActive; getTopLevelObjects calls goActive only while
	 * it is false, so paint events are subscribed on the first enumeration.
	 */
	private boolean isComponentMonitoringActive = false;
	/**
	 * Cleared by the constructor on SunOS when the bootstrap property is absent; while it is
	 * false, initialize and goActive return at once and no toolkit listener is registered.
	 */
	private static boolean okToInitializeToolkit = true;

	private static boolean ld_preload_message_given = false; //Only put out the LD_PRELOAD warning message once

	/**
	 * Set when java.version starts with 1.2; clearOutClosedWindows then keeps invisible windows
	 * and drops only collected ones.
	 */
	private boolean isJre12 = false;

	/**
	 * Matches window class names beginning with SWT_; used to tell SWT windows and their owners
	 * apart from AWT ones.
	 */
	static Regex expSWT = new Regex("^SWT_", 1);
	
	/**
	 * Native class name of a window that embeds a shell, compared in getDescribedObject.
	 */
	public static String SHELL_EMBEDDING =  "Shell Embedding";

	// On SunOS the AWT toolkit is only initialized when this property is set.
	private static final String bootstrapExtensibleProperty = "rational.test.ft.bootstrap.extensible";

	/**
	 * Sets up the domain only in the instance for which IAmTheOne() is true; any other instance
	 * returns right after super, with no listener registered and no test context created.
	 */
	public Java2TestDomainImplementation() {

		super(TestDomainJava.NAME);

		if ( ! IAmTheOne()) {
			return;
		}

		if(FtDebug.DEBUG) {
			debug.debug("Init Java2TestDomainImplementation");
		}

		// This must run before initialize, which reads okToInitializeToolkit and does nothing once
		// it is false.
		if(OperatingSystem.getVersion().startsWith("SunOS")) {
			String prop = System.getProperty(bootstrapExtensibleProperty);
			if (prop == null)
				okToInitializeToolkit = false;
		}

		// Registers this object for window events so top-level windows are recorded from here on.
		initialize();

		/*
		 * Check whether the parent (launching) process supports the html domain.
		 */
		int ppid = TestContext.getParentProcessId();
		// found becomes true when the launching process's test context lists a domain named html,
		// ignoring case; a ppid of 0 skips the lookup and leaves it false.
		boolean found = false;
		if(ppid != 0) {
			TestContext.Reference tcRef = TestContext.getTcRefMatchingPid(new Integer(ppid));
			if  (tcRef != null) {
				Object[] obj = tcRef.getSupportedDomainNames();
				if (obj != null) {
					// The loop stops at the first matching name; null and non-String entries are
					// skipped.
					for (int i = 0; i < obj.length && found == false; i++)  {
						if(obj[i] == null) continue; 
						if (obj[i] instanceof String) {
							found = ((String)obj[i]).equalsIgnoreCase("html");
						}
					}
				}
			}	
		}

		// The helper is created on any non-Windows system, and on Windows only when the parent
		// process supports the html domain. A failure is logged and leaves appletHelper null, so a
		// later instance would try again.
		if(!OperatingSystem.isWindows ()|| found) {
			// Only create once....
			if (appletHelper == null) {
				try {
					appletHelper = AppletHelper.create();

				}
				catch (Throwable eApplet) {
					debug.warning("AppletHelper.create: exception" + eApplet);
				}
			}
		}
		
		
		try {
			if(FtDebug.DEBUG) {
				debug.debug("Init TestContext");
			}

			// Any throwable from creating the Java test context is logged with its stack trace and
			// does not stop construction.
			TestContextJava.create(this);

		} catch (Throwable exc) {
			debug.stackTrace("*** Exception loading TestContext[" + exc + "]", exc, 0);
		}

		String version = System.getProperty("java.version");
		isJre12 = version!=null && version.startsWith("1.2");
				
	}

	/**
	 * Enumerates top-level objects with no specific channel, so the shells are gathered from every
	 * registered SWT channel.
	 */
	public Enumeration getTopLevelObjects() {
		return getTopLevelObjects(null);
	}

	/**
	 * Returns null, and logs the preload error only on the first such call in the process, when
	 * the event library is not preloaded. Otherwise it switches to active monitoring on first use
	 * and returns a new snapshot enumerator.
	 */
	public Enumeration getTopLevelObjects(IChannel channel) {
		if(!OperatingSystem.eventLibPreloaded()) {
		
			if(ld_preload_message_given == false) {
				String msg = "LD_PRELOAD not set correctly";
				debug.error(msg);
				ld_preload_message_given = true;
			}
			return null;
		}
		if (!isComponentMonitoringActive) goActive();
		return new TopLevelEnumerator(channel);
	}

 

	/**
	 * Snapshot enumeration: the constructor fixes the AWT windows and SWT shells in topObjects.
	 * nextElement first yields their proxies from the last index down, then the entries of
	 * otherWindows, which grows during iteration with owners and applet children. For two AWT
	 * windows and one shell, next starts at 3 and the order is the shell, the second window, the
	 * first window, then any queued extras.
	 */
	private class TopLevelEnumerator implements Enumeration {
		
		/**
		 * Raw AWT windows followed by SWT shell objects; their proxies are looked up only in
		 * nextElement.
		 */
		private Object[] topObjects;
		private int next; // must be a signed type
		
		/**
		 * Extra proxies queued behind topObjects: the top context menu added by the constructor,
		 * and the owners and applet children found while iterating.
		 */
		private Vector otherWindows = new Vector(20);
		private int otherWindowsNext = 0;
		
 		public TopLevelEnumerator() {
			this(null);
		}
		/**
		 * The whole snapshot is built while holding the vector's lock, so window events arriving
		 * meanwhile wait for it.
		 */
		public TopLevelEnumerator(IChannel channel) {

			synchronized(topLevelWindows) {
				int nLength = topLevelWindows.size();

				// go backward since we clear out as we go
				for(int nIndex = nLength - 1; nIndex >= 0; nIndex--) {
					// A null here means the window behind the weak reference was collected.
					if (elementAt(nIndex) == null) {
						topLevelWindows.removeElementAt(nIndex);
					}
				}

				Object[] shells = (Object[])null;
				// With a channel, only that channel's shells are collected, with a ShellFinder
				// timeout of 5000. Without one, every registered SWT channel is queried in turn
				// and the results are concatenated.
				if (channel != null) {
					ChannelRunnable shellFinder = new ShellFinder();
					shellFinder.setTimeout(5000);
					shells = (Object[])channel.send(shellFinder);
				} else {
					IChannel swtChannels[] = SwtChannelMap.getChannels();
					if (swtChannels != null) {
						Vector shellVector = new Vector();
						for (int i = 0; i< swtChannels.length; i++) {
							if (swtChannels[i] != null) {
								ChannelRunnable sFinder = new ShellFinder();
								sFinder.setTimeout(5000);
								Object[] tempShells = (Object[])swtChannels[i].send(sFinder);
								// A channel that returns null contributes no shells.
								for (int j = 0; tempShells != null && j < tempShells.length; j++) {
									shellVector.add(tempShells[j]);
								}
							}
						}
						shellVector.trimToSize();
						shells = shellVector.toArray();
					}
				}


				// The size is read after pruning, so the copy below covers only the entries that
				// survived it.
				int nWindows = topLevelWindows.size();
				int nShells = shells==null?0:shells.length;

				// next also counts the snapshot entries still to be returned; nextElement
				// decrements it before indexing.
				next = nWindows+nShells;
				topObjects = new Object[next];

				for(int i=0;i<nWindows;i++) {
					topObjects[i] = elementAt(i);
				}
				for(int i=nWindows;i<next;i++) {
					topObjects[i] = shells[i-nWindows];
				}

				// Add the top context menu unless it is an HTML menu
				
				if(next > 0) {
					
					// The context menu is looked up only when at least one window or shell exists,
					// and an HTML popup menu is not added.
					Window top = getTopContextMenu();
					
					if(FtDebug.DEBUG) debug.debug("TopContextMenu: " + top);
					
					if((top!=null)&&!top.getPopupMenu().isHTMLMenu()) {
						if(FtDebug.DEBUG) debug.debug("Add TopContextMenu");
						// The menu proxy is created with no parent window and no parent proxy.
						otherWindows.addElement(new PopupMenuProxy(new TopLevelWindow(top.getHandle()), null, null));
					}
				}
				
			}
		}

		/**
		 * Checks both sources; because nextElement may append to otherWindows, this can stay true
		 * after the snapshot is used up.
		 */
		public boolean hasMoreElements() {
			if((next > 0) || (otherWindowsNext < otherWindows.size())) {
				return true;
			}
			return false;
		}

		/**
		 * Returns null when the enumeration is exhausted or when ProxyClassMap gives no proxy for
		 * the object, so callers can receive null elements.
		 */
		public Object nextElement() {
			
			ProxyTestObject w = null;

			if (hasMoreElements()) {
			
				if(next > 0) {
					// The pre-decrement makes the first call read index next-1, which is the last
					// shell when any shell exists.
					w = ProxyClassMap.getProxy(topObjects[--next]);
				}
				else {
					w = (ProxyTestObject) otherWindows.elementAt(otherWindowsNext++);
				}

				if(w != null) {
					
					if(FtDebug.DEBUG) debug.debug("Java: Top Level: " + w);
					
					ProxyTestObject owner = w.getOwner();
					

					if(FtDebug.DEBUG) debug.debug("Java: Top Level: Owner: " + owner);
					
					// An owner is queued only when its object is not in topObjects and the same
					// proxy instance is not already queued, so an owner shared by several windows
					// is returned once.
					if((owner != null) && !alreadyInList(owner)) otherWindows.addElement(owner);
					
					// An applet viewer's applet child is queued without the duplicate check.
					if(w instanceof IAppletViewer) {
						ProxyTestObject applet = ((IAppletViewer) w).getAppletChild();
						if(applet != null) otherWindows.addElement(applet);
					}
				}
			}
			
			if(FtDebug.DEBUG) debug.debug("Java: TopLevelEnumerator: " + w);
			
			return w;
		}
		
		
		/**
		 * Compares the proxy's underlying object by identity with the snapshot entries, and the
		 * proxy itself by identity with the queued extras.
		 */
		private boolean alreadyInList(ProxyTestObject proxy) {
			
			Object o = proxy.getObject();
			
			int length = (topObjects!=null)? topObjects.length : 0;
			
			for(int i=0;i<length;i++) {
				if(topObjects[i] == o) return true;
			}
			
			length = otherWindows.size();
			
			for(int i=0;i<length;i++) {
				if(otherWindows.elementAt(i) == proxy) return true;
			}
			
			return false;
		}
	}

	/**
	 * On Windows, or when no SWT channel is registered, the menu is read directly; otherwise the
	 * lookup runs on the SWT channel through TopContextMenuWrapper.
	 */
	private Window getTopContextMenu() {
		IChannel swtChannel = SwtChannelMap.getChannel();
		
		if (OperatingSystem.isWindows() || swtChannel == null)
			return Window.getTopContextMenu();
		else
			return (Window)swtChannel.send(new TopContextMenuWrapper());
	}

	/**
	 * Channel task that returns Window.getTopContextMenu() as computed on the channel's thread.
	 */
	private static class TopContextMenuWrapper extends ChannelRunnable {

		public Object send() {
			return Window.getTopContextMenu();
		}
	}

	/**
	 * Channel task that runs getTopLevelObjectInternal for one window and domain on the channel's
	 * thread.
	 */
	private static class GetTopLevelObjectRunnable extends ChannelRunnable {

		private Window window;
		private Java2TestDomainImplementation theDomain;

		public GetTopLevelObjectRunnable(Window window, Java2TestDomainImplementation theDomain) {
			this.window = window;
			this.theDomain = theDomain;
		}

		public Object send() {
			return Java2TestDomainImplementation.getTopLevelObjectInternal(window, theDomain);
		}
	}

	/**
	 * A window with its own SWT channel is resolved by running getTopLevelObjectInternal on that
	 * channel; other windows are resolved on the calling thread.
	 */
	public ProxyTestObject getTopLevelObject(Window window) {

		IChannel swtChannel = SwtChannelMap.getChannel(window);

		if(swtChannel != null) { // Swt toplevel
			return (ProxyTestObject) swtChannel.send(new GetTopLevelObjectRunnable(window, this));
		}
		else {
			return getTopLevelObjectInternal(window, this);
		}
	}

	/**
	 * Falls back to the point window when no top-level proxy matches topWindow: the AWT component
	 * behind the point window's handle is proxied and its top parent is returned. The result is
	 * null when neither step finds one.
	 */
	public ProxyTestObject getTopLevelObject(Window topWindow, Window pointWindow) {
		ProxyTestObject topLevelProxy = getTopLevelObject(topWindow);
		if (topLevelProxy == null) {
			Component comp = Window.componentFromWindowHandle(pointWindow.getHandle());
			if (comp != null) {
				topLevelProxy = ProxyClassMap.getProxy(comp).getTopParent();
			}
		}
		return topLevelProxy;
	}

	/**
	 * Maps a native window to a proxy in stages: a tooltip is replaced by its owner, a combo
	 * drop-down list gets a ComboListBoxProxy, a menu gets a PopupMenuProxy, and any other window
	 * is matched against the domain's top-level objects. When nothing matches, HTML support may be
	 * checked for an SWT owner, and a dialog window may be returned as a cross-domain container
	 * reference for the Win domain.
	 */
	private static ProxyTestObject getTopLevelObjectInternal(Window window, Java2TestDomainImplementation domain) {

		// a tooltip is looked up through its owner window
		String windowClassName = window.getWindowClassname();
		// A null owner, or an owner that is a null window, keeps the tooltip itself as the window
		// to resolve.
		if (windowClassName != null && windowClassName.equalsIgnoreCase("tooltips_class32")) {
			Window owner = window.getOwnerWindow();
			if (owner != null && !owner.isNullWindow()) {
				window = owner;
			}
		}

		// Checked after the tooltip redirect; it shares the log-once flag with getTopLevelObjects.
		if(!OperatingSystem.eventLibPreloaded()) {
			if(ld_preload_message_given == false) {
				String msg = "LD_PRELOAD not set correctly";
				debug.error(msg);
				ld_preload_message_given = true;
			}
			return null;
		}

		// The list is parented to the proxy found for its combo box, and a PseudoTopLevelProxy is
		// first unwrapped to the real top-level proxy; with no parent the result is null.
		if(window.isComboListBox()) {

			if(FtDebug.DEBUG) debug.debug("getTopLevelObject: window.isComboListBox");
			
			ComboListBox clb = new ComboListBox(window.getHandle());
			Window cb = clb.getComboBox();
			
			if(FtDebug.DEBUG) debug.debug("getTopLevelObject: comboBox: " + cb);
			
			ProxyTestObject parent = domain.getDomainParentProxy(cb);
			if(parent instanceof PseudoTopLevelProxy) parent = ((PseudoTopLevelProxy)parent).getTopLevelProxy();
			
			if (parent != null)
				return new ComboListBoxProxy(clb, parent, cb);
			else
				return null;
		}

		Window testWindow = window;
		// Outside Windows, a window that is not itself a menu is replaced by the first menu among
		// its descendants, searched depth-first. testWindow becomes null when there is none, and
		// the menu branch is then skipped.
		if (!OperatingSystem.isWindows() && !testWindow.isMenu()) {
			if(FtDebug.DEBUG) {
				debug.debug("Children ===================================================================");
				printOutDescendents(window);
				debug.debug("Parents ===================================================================");
				printOutParents(window);
				debug.debug("Done ===================================================================");
			}
			testWindow = getChildWindowMenu(window);
			if (FtDebug.DEBUG) debug.debug("Menu window found: " + testWindow);
		}
		
		if(testWindow != null && testWindow.isMenu()) {

			if(FtDebug.DEBUG) debug.debug("getTopLevelObject: window.isMenu");

			Window popupParent = testWindow.getMenuParentWindow();

			if(FtDebug.DEBUG) debug.debug("getTopLevelObject: menu parent: " + popupParent);

			Window[] popups = Window.getPopupWindows();

			// A menu is claimed only when it is among this process's popup windows, is not an HTML
			// menu, and the domain has at least one top-level object. Otherwise the method returns
			// null without trying the general matching below.
			if(domain.isProcessLocalPopupMenu(popups, testWindow) && !domain.isHTMLMenu(testWindow) && domain.haveJavaTopLevelObjects()) {
		
				// Don't attempt to look up the parent if the menu is the context menu.
				ProxyTestObject parent = domain.isContextMenuPopup(popups, testWindow) ? null : getTopLevelObjectInternal(popupParent, domain);

				// Off Windows, when an SWT channel exists and the menu parent did not resolve,
				// popupParent is replaced by the descendant window matching one of the SWT shells
				// and resolved again. If no shell matches, popupParent becomes null and the
				// PopupMenuProxy gets neither a parent window nor a parent proxy.
				if ((!OperatingSystem.isWindows()) && (parent == null) && (SwtChannelMap.getChannel() != null)) {
					Object swtShells[] = (Object[])(SwtChannelMap.getChannel().send(new ShellFinder()));
					popupParent = (swtShells != null) ? findWindowMatchingShell(swtShells, popupParent) : null;
					if (popupParent != null) {
						parent = domain.isContextMenuPopup(popups, testWindow) ? null : getTopLevelObjectInternal(popupParent, domain);
					}
				}
				if((parent != null) && (parent instanceof PseudoTopLevelProxy)) {
					parent = ((PseudoTopLevelProxy)parent).getTopLevelProxy();
				}
				
				if(FtDebug.DEBUG) debug.debug("getTopLevelObject: return PopupMenuProxy");

				// System menus yield null, and this check comes after the parent lookup.
				if (domain.isSystemMenu(testWindow)) {
					return null;
				}

				return new PopupMenuProxy(testWindow, popupParent, parent);
			}
			else {
				return null;
			}
		
		}

		// Popup windows of this process; any entry means a context menu is showing, which changes
		// how candidates are matched below.
		Window[] processRelativePopups = Window.getPopupWindows();

		boolean found = false;

		Rectangle topLevelRect = window.getScreenRectangle();

		if(FtDebug.DEBUG) debug.debug("Java2TestDomain::getTopLevelObject: " + window.getWindowClassname() + ": " + window.getWindowCaption() + ": " + topLevelRect);
		
		Enumeration domainWindows = domain.getTopLevelObjects();

		boolean hasContextMenuDisplaying = ((processRelativePopups!=null) && (processRelativePopups.length>0));

		// Child windows are listed only off Windows and only with an SWT channel, for matching
		// shells embedded below this window.
		Window swtWindows[] = (Window[])null;
		if (! OperatingSystem.isWindows()
			&& SwtChannelMap.getChannel() != null) {
			swtWindows = window.enumChildWindows();
		}

		// Each candidate is tested by one rule chosen by its type: dialog owner, SWT control
		// handle, screen bounds, or size and caption while a context menu is displayed. The first
		// match is returned, and a ClassCastException on a candidate moves on to the next one.
		while(domainWindows.hasMoreElements()) {

			try {
				ProxyTestObject windowProxy = (ProxyTestObject) domainWindows.nextElement();

				// A DialogProxy matches a window owned by the dialog's parent Shell, the way the
				// dialog finds its own window.
				if (windowProxy instanceof DialogProxy) {
					// A dialog matches when its owner is an SWT control whose handle equals the
					// handle of the window's native owner.
					ProxyTestObject dialogOwner = ((DialogProxy)windowProxy).getOwner();
					Window windowOwner = window.getOwnerWindow();
					found = (dialogOwner instanceof ControlProxy) && (windowOwner != null)
						&& isTheSameHandle(((ControlProxy)dialogOwner).getHandle(), windowOwner.getHandle());
				} else if (windowProxy instanceof ControlProxy && ((ControlProxy)windowProxy).getHandle() > 0L) {
					if (FtDebug.DEBUG) {
						debug.debug("Shell handle: " + ((ControlProxy)windowProxy).getHandle() + " searching for: " + window.getHandle());
					}
					// Controls with a positive handle are compared by handle. Off Windows, the
					// shell may sit on one of the window's children or grandchildren, which are
					// searched until one matches.
					found = isTheSameHandle( ((ControlProxy)windowProxy).getHandle(), window.getHandle());
					// in case of embedded Unix; we might have a shell somewhere other than this window..
					if (!found && !OperatingSystem.isWindows() && swtWindows != null) {
						for (int iWin = 0; found == false && iWin < swtWindows.length; iWin++) {
							found = isTheSameHandle(((ControlProxy)windowProxy).getHandle(),  swtWindows[iWin].getHandle());
							if (!found) {
								Window gChilds[] = swtWindows[iWin].enumChildWindows();
								for (int igWin=0; found==false && igWin<gChilds.length; igWin++) {
									found = isTheSameHandle(((ControlProxy)windowProxy).getHandle(),  gChilds[igWin].getHandle());
								}
							}
						}
					}
				} else if(hasContextMenuDisplaying==false) {
					
					// Bounds matching requires the same origin and a size within five pixels. Off
					// Windows, the grandparent window and then the parent window are tried as
					// well.
					found = domain.matchRect(windowProxy, window, topLevelRect);
					if (!found && !OperatingSystem.isWindows()) {
						// In embedded Unix the proxy may match the grandparent or the parent window.
						Window gdaddy = window.getParentWindow().getParentWindow();
						found = domain.matchRect(windowProxy, gdaddy, gdaddy.getScreenRectangle());
						if (! found && ! OperatingSystem.isWindows() ) {
							Window parentWindow = window.getParentWindow();
							found = domain.matchRect(windowProxy, parentWindow, parentWindow.getScreenRectangle());
						}
					}
					// Windows (Shells) may have the same screen bounds; compare the handles directly
					if(found && domainWindows.hasMoreElements() && windowProxy instanceof TopLevelWindowProxy)
					{
						// The handle check runs only while more candidates remain, so the last
						// candidate can still match on bounds alone. Example: two shells both at
						// (0,0,800,600) both pass matchRect, and only the one whose handle equals
						// the window's is kept.
						long windowProxyHandle = ((TopLevelWindowProxy)windowProxy).getHandle();
						found = (window.getHandle() == windowProxyHandle)? true : false;
					}
				}  else {
					// While a context menu is showing, matchProperties compares size and caption
					// first; off Windows, bounds are then tried as the last effort.
					found = domain.matchProperties(windowProxy, window, topLevelRect);
					if (!found && !OperatingSystem.isWindows()) {
						// last effort: match the rectangle of the window passed.
						found = domain.matchRect(windowProxy, window, topLevelRect);
					}
				}

				if(found == false) continue;
	
				if(FtDebug.DEBUG) debug.debug("Java2TestDomain::getTopLevelObject return " + windowProxy);
				
				// Records the native top-level window on the matched AWT proxy.
				if(windowProxy instanceof JavaGuiProxy && window instanceof TopLevelWindow ) {
					((JavaGuiProxy)windowProxy).setTopLevelWindow((TopLevelWindow)window);
				}

				// While a context menu is displayed, the proxy is wrapped together with the native
				// window and its bounds; the combo and menu branches above unwrap such a wrapper.
				if(hasContextMenuDisplaying) {
					windowProxy = new PseudoTopLevelProxy(windowProxy, window, topLevelRect);
				}
				
				return windowProxy;
			} catch (ClassCastException exc) {
				if(FtDebug.DEBUG) {
					debug.debug("!!! Warning:Domain cast error - " + exc);
				}
			}
		} // end while

		if(FtDebug.DEBUG) debug.debug("Java2TestDomain::getTopLevelObject return null");

		// For an SWT window or owner, let the HTML domain check the owner window.
		Window theOwner = window.getOwnerWindow();
		// With no match, NestedDomainHelpers.checkAndLoadHtml is called on the owner only when the
		// window or its owner has an SWT class name and the window's SWT channel is the current
		// one.
		String winClass = window.getWindowClassname();
		String ownerClass = (theOwner!=null)? theOwner.getWindowClassname() : null;
		if ((theOwner != null) &&
			( ((winClass!=null) && expSWT.matches(winClass))||((ownerClass!=null)&&expSWT.matches(ownerClass)))) {
			IChannel channel = SwtChannelMap.getChannel(window);
			if (channel != null && channel.isCurrentChannel()) {
				NestedDomainHelpers.checkAndLoadHtml(theOwner);
			}
		}  

		// A Windows dialog not found here is handed to the Windows domain as a cross-domain container.
		if(looksLikeWindowsDialog(winClass) 
			&& !isHTMLTestDomainInited()) 
		{
			// Returned only for a window whose class name passes looksLikeWindowsDialog while no
			// Html domain implementation is running. The reference is registered transiently and
			// carries the Win target domain, the window handle, the process id and the thread id.
			DescribedObjectReference descObjectRef = new DescribedObjectReference("CrossDomainContainer");
			descObjectRef.setProperty(".targetDomain", "Win");
			descObjectRef.setProperty(".window", new Long(window.getHandle()));
			descObjectRef.setProperty(".pid", new Integer(window.getPid()));
			descObjectRef.setProperty(".tid", new Integer(window.getTid()));
			descObjectRef.registerTransiently();
			return descObjectRef;
		} else {
			return null;
		}
	}	
			
	/**
	 * True when the running test context has a domain implementation named Html.
	 */
	private static boolean isHTMLTestDomainInited() {

		if (TestContext.getRunningTestContext().findDomainImplementation("Html") != null) {
			return true;
		}
		return false;
	}
				
	/**
	 * Compares against one fixed native class name; a null name is never a dialog.
	 */
	private static boolean looksLikeWindowsDialog(String winClass) {
		if (winClass != null && winClass.equals("#32770")) {
			return true;
		}
		return false;
	}

	/**
	 * On Mac the handles are compared through Window.AXUIElementGetHIObject, so two handles that
	 * map to the same object count as equal; elsewhere plain equality is used.
	 */
	static boolean isTheSameHandle(long handle1, long handle2) {
		boolean found;
		if(OperatingSystem.isMac()) {
			found = (Window.AXUIElementGetHIObject(handle1) == Window.AXUIElementGetHIObject(handle2));
		} else {
			found = (handle1 == handle2);
		}
		return found;
	}

	/**
	 * Checks the direct children of parent against every shell's handle first, then recurses into
	 * each child in order, returning the first window found or null. Each element of swtShells
	 * must have a ControlProxy as its proxy, or the cast throws.
	 */
	private static Window findWindowMatchingShell(Object swtShells[], Window parent) {
		Window matchingWindow = null;
		Window children[] = parent.enumChildWindows();
		for (int iShell = 0; matchingWindow == null && iShell < swtShells.length; iShell++) {
			ControlProxy proxy = (ControlProxy)ProxyClassMap.getProxy(swtShells[iShell]);

			for (int iWin = 0; matchingWindow == null && iWin < children.length; iWin++) {
				if(FtDebug.DEBUG) {
					debug.debug("findWindowMathcingShell - shell window: " + proxy.getHandle() + " window handle: " + children[iWin].getHandle());
				}
				if (proxy.getHandle() == children[iWin].getHandle()) {
					matchingWindow = children[iWin];
					if (FtDebug.DEBUG) {
						debug.debug("findWindowMatchingShell - matching window: " + children[iWin]);
					}
				}
			}
		}
		// search through children of children...
		for (int iWin = 0; matchingWindow == null && iWin < children.length; iWin++) {
			matchingWindow = findWindowMatchingShell(swtShells, children[iWin]);
		}
		return matchingWindow;
	}
	

	/**
	 * Debug output of the whole descendant tree, depth-first.
	 */
	private static void printOutDescendents(Window window) {
		Window[] descendents = window.enumChildWindows();
		for (int iDesc = 0; iDesc < descendents.length; iDesc++) {
			debug.debug ("Child: " + descendents[iDesc] + " Parent: " + window);
			printOutDescendents(descendents[iDesc]);
		}
	}

	/**
	 * Walks upward and stops when the window is null or is its own parent.
	 */
	private static void printOutParents(Window window) {
		if (window != null) {
			debug.debug ("Parent window: " + window.getParentWindow());
			if (!window.equals(window.getParentWindow())) {
				printOutParents(window.getParentWindow());
			}
		}
	}

	/**
	 * Depth-first search for the first descendant that is a menu: a child that is not a menu is
	 * searched fully before its later siblings. Returns null when the subtree has no menu.
	 */
	private static Window getChildWindowMenu(Window window) {
		Window menu = null;
		Window children[] = window.enumChildWindows();
		for (int iChild = 0; menu == null && iChild < children.length; iChild++) {
			if (!children[iChild].isMenu()) {
				menu = getChildWindowMenu(children[iChild]);
			} else {
				menu = children[iChild];
			}
		}
		return menu;
	}

	/**
	 * True when a popup with the same handle is in the list; a null list counts as empty.
	 */
	private boolean isProcessLocalPopupMenu(Window[] popups, Window window) {

		long handle = window.getHandle();

		int length = (popups!=null)? popups.length : 0;

		for(int i=0;i<length;i++) {
			if(popups[i].getHandle() == handle) {
				if(FtDebug.DEBUG) debug.debug("isProcessLocalPopupMenu: true");
				return true;
			}
		}

		if(FtDebug.DEBUG) debug.debug("isProcessLocalPopupMenu: false");
		return false;
	}
	
	/**
	 * Scans the popups from the last one and reports true when any of them is a menu without a
	 * menu parent window.
	 */
	private boolean isContextMenuPopup(Window[] popups, Window window) {

		int length = (popups!=null)? popups.length : 0;

		for(int i=length-1;i>=0;i--) {
			if(popups[i].isMenu() && (popups[i].getMenuParentWindow() == null)) {
				return true;
			}
		}
		
		return false;
	}
	
	private boolean isHTMLMenu(Window window) {
		boolean result = window.getPopupMenu().isHTMLMenu();
		if(FtDebug.DEBUG) debug.debug("isHTMLMenu: " + result);
		return result;
	}

	/**
	 * Return true if the passed in Window is a system menu and should be ignored.
	 *
	 * @param window window or menu that you want to know if it is a system menu
	 * @return boolean true if window is a system menu
	 */
	private boolean isSystemMenu(Window window) {
		boolean result = window.getPopupMenu().isSystemMenu();
		if(FtDebug.DEBUG) debug.debug("isSystemMenu: " + result);
		return result;
	}
	

	/**
	 * Builds a full enumerator only to test for emptiness, so it also triggers goActive and the
	 * shell queries of the enumerator's constructor.
	 */
	private boolean haveJavaTopLevelObjects() {
		Enumeration enumeration = getTopLevelObjects();
		boolean result = ((enumeration != null) && enumeration.hasMoreElements());
		if(FtDebug.DEBUG) debug.debug("haveJavaTopLevelObjects: " + result);
		return result;
	}

	/**
	 * Asks the proxy for its screen rectangle through ChannelObjectMethodInvoker; any exception
	 * leaves the rectangle null, and a null rectangle never matches.
	 */
	private boolean matchRect(ProxyTestObject windowProxy, Window window, Rectangle topLevelRect) {
		Rectangle rect = null;
		try {
			rect = (Rectangle)ChannelObjectMethodInvoker.invokeMethod(windowProxy, "getScreenRectangle", null, null);
		} catch (Exception exc) {
			rect = null;
			if (FtDebug.DEBUG) {
				debug.debug("Exception in getScreenRectangle for [" + windowProxy.getObject() + "]");
				debug.verbose("Exception[" + exc + "]");
			}
		}
		
		if(FtDebug.DEBUG) debug.debug("getTopObject: matchRect: " + windowProxy.getDescriptiveName() + ": " + rect);
		
		return matchRect(windowProxy, rect, window, topLevelRect);
	}

	/**
	 * x and y must be equal, and width and height may each differ by at most 5. Example: a proxy
	 * at (100,50,404,297) matches a native (100,50,400,300); a width of 406 would not.
	 */
	private boolean matchRect(ProxyTestObject windowProxy, Rectangle rect, Window window, Rectangle topLevelRect) {
		
		boolean found = ((rect !=null) && (rect.x == topLevelRect.x) && (rect.y == topLevelRect.y) && (rect.width <= topLevelRect.width+5) && (rect.width >= topLevelRect.width-5) && (rect.height <= topLevelRect.height+5) && (rect.height >= topLevelRect.height-5)) ;

		return found;
	}
	

	/**
	 * Matches when the proxy's size equals the native size and its caption text equals the native
	 * caption. If only the size agrees, the native window is grown by 10 in each direction and the
	 * proxy is asked for its size again. A proxy that reports the new native size is taken as the
	 * match, and the finally block restores the original bounds. Any exception yields false.
	 */
	private boolean matchProperties(ProxyTestObject windowProxy, Window window, Rectangle topLevelRect) {

		boolean match = false;

		try {
			Object size = windowProxy.getProperty("size");

			if(FtDebug.DEBUG) debug.debug("Window size: " + size + " and other: " + topLevelRect);

			if ((size != null) && (size instanceof Dimension)) {
				match = ((((Dimension) size).width == topLevelRect.width) && (((Dimension) size).height == topLevelRect.height));
			}

			Object caption = windowProxy.getProperty(".captionText");

			if(FtDebug.DEBUG) debug.warning("Window caption: " + caption + " and other: " + window.getWindowCaption());

			match = match && (caption != null) && caption.toString().equals(window.getWindowCaption());

			if(match == false) {
				Dimension theSize = (size instanceof Dimension) ? (Dimension) size : null;
				if((theSize!=null) && (theSize.width == topLevelRect.width) && (theSize.height == topLevelRect.height)) {

					// Resize the window briefly and check whether the proxy follows the new size
					TopLevelWindow topWin = new TopLevelWindow(window.getHandle());

					// Example: a native 400x300 window is moved to 410x310 at the same origin, and
					// a proxy now reporting 410x310 is taken to be that window.
					topWin.moveWindow(topLevelRect.x, topLevelRect.y, topLevelRect.width + 10, topLevelRect.height + 10);

					try {
					Object nextSize = windowProxy.getProperty("size");

					Dimension nSize = (nextSize instanceof Dimension) ? (Dimension) nextSize : null;

					Rectangle newRect = window.getScreenRectangle();

					if ((nSize != null) && (nSize.width == newRect.width) && (nSize.height == newRect.height)) {
						match = true;
					}

					} finally {
						// Runs even when the size query throws, so the window is put back to its
						// original bounds.
						topWin.moveWindow(topLevelRect.x, topLevelRect.y, topLevelRect.width, topLevelRect.height);
					}
				}
			}
		}
		catch(Exception e) {
			match = false;
		}
		
		if(FtDebug.DEBUG) debug.debug("getTopObject: matchProperties: " + windowProxy.getDescriptiveName() + ": " + match);
		return match;
	}
	

	/**
	 * With a focused AWT window, its proxy, or its applet child when it is an applet viewer,
	 * becomes the parent if its screen rectangle matches one of childWindow's native ancestors,
	 * starting at the direct parent. A failed rectangle query leaves parent null. Without a
	 * focused window, the parent is the top-level proxy of childWindow's top-level native window,
	 * and a null childWindow yields null.
	 */
	private ProxyTestObject getDomainParentProxy(Window childWindow) {

		ProxyTestObject parent = null;
		
		if(childWindow != null) {
			java.awt.Window parentWindow = getTopLevelWindowWithFocus();

			if(parentWindow != null) {
				ProxyTestObject parentProxy = ProxyClassMap.getProxy(parentWindow);

				if(parentProxy instanceof IAppletViewer) {
					ProxyTestObject appletProxy = ((IAppletViewer) parentProxy).getAppletChild();
					if(appletProxy!=null) parentProxy = appletProxy;
				}
				
				Rectangle rect = null;
				
				try {
					rect = (Rectangle)ChannelObjectMethodInvoker.invokeMethod(parentProxy, "getScreenRectangle", null, null);
				}
				catch(Exception e) {
				}

				if(rect != null) {
					Window w = childWindow.getParentWindow();
					while(w != null) {
						Rectangle wRect = w.getScreenRectangle();
	
						if(matchRect(parentProxy, rect, w, wRect)) {
							parent = parentProxy;
							// Records the matching native ancestor on the AWT proxy.
							if(parent instanceof JavaGuiProxy && w instanceof TopLevelWindow ) {
								((JavaGuiProxy)parent).setTopLevelWindow((TopLevelWindow)w);
							}
							break;
						}
						w = w.getParentWindow();
					}
				}
			}
			else {
				parent = getTopLevelObject(childWindow.getTopLevelWindow());
			}
		}

		return parent;
	}
	
	/**
	 * Registers the calling thread, the UI thread of an SWT display, as the channel of that
	 * display's objects.
	 */
	public void registerFromSwtUIThread() {
		SwtChannelMap.register();
	}

	/**
	 * Registers this listener for window events only, through reflection on the default toolkit.
	 * It also marks monitoring inactive, so the next enumeration widens the mask.
	 */
	public void initialize() {

		if(!okToInitializeToolkit)
			return;

		if (FtDebug.DEBUG) { 
			debug.debug("rational_ft: initialize");
		}

		long eventMask = AWTEvent.WINDOW_EVENT_MASK;

		Object objs[] = new Object[]{this, new Long(eventMask)};
		Class clss[] = new Class[]{FtReflection.loadClass("java.awt.event.AWTEventListener"), long.class};
		FtReflection.invokeMethod("addAWTEventListener", Toolkit.getDefaultToolkit(), objs, clss);
	
		isComponentMonitoringActive = false;
	}

	/**
	 * Removes the window-only registration and adds the listener again with paint events included.
	 * It then marks monitoring active so that getTopLevelObjects does not repeat this.
	 */
	private void goActive() {
		
		if(!okToInitializeToolkit) return;

		Class eventListenerClass = FtReflection.loadClass("java.awt.event.AWTEventListener");
		Toolkit toolkit = Toolkit.getDefaultToolkit();

		Object objs0[] = new Object[]{this};
		Class clss0[] = new Class[]{eventListenerClass};

		FtReflection.invokeMethod("removeAWTEventListener", toolkit, objs0, clss0);


		long eventMask = AWTEvent.WINDOW_EVENT_MASK;

		eventMask |= AWTEvent.PAINT_EVENT_MASK;

		Object objs[] = new Object[]{this, new Long(eventMask)};
		Class clss[] = new Class[]{eventListenerClass, long.class};
		FtReflection.invokeMethod("addAWTEventListener", toolkit, objs, clss);
		
		isComponentMonitoringActive = true;
	}
	
	/**
	  * Called by the AWT toolkit for the monitored events.
	  * Records the top-level windows and the window with focus.
	  */
	public void eventDispatched(AWTEvent theEvent) {

		try {

			Object source = theEvent.getSource();

			if((source==null)||!(source instanceof java.awt.Window)) {
				return;
			}

			java.awt.Window window = (java.awt.Window) source;

			if(FtDebug.DEBUG) debug.debug("=== Window Event[" + theEvent.paramString() + "] on [" + window + "]");

			Rectangle bounds = window.getBounds();
			if((bounds.height==0)||(bounds.width==0)) {
				// Ignore this, except for a FileDialog
				if (!"java.awt.FileDialog".equals(window.getClass().getName()))
					return;
			}

			switch(theEvent.getID()) {
			
				// Opening records the window's root container and then prunes collected or hidden
				// windows.
				case WindowEvent.WINDOW_OPENED:
					addTopLevelWindow(window);
					clearOutClosedWindows();
					break;
				// WINDOW_CLOSED falls through into the WINDOW_DEACTIVATED case, so a closed window
				// is removed and also loses the focus reference when it held it.
				case WindowEvent.WINDOW_CLOSED:
					removeTopLevelWindow(window);
				case WindowEvent.WINDOW_DEACTIVATED:
					if(window==getTopLevelWindowWithFocus()) {
						topLevelWindowWithFocus = null;
					}
					return;
				case WindowEvent.WINDOW_ACTIVATED:
					// Activation stores a new weak reference to the focused window before
					// recording the window.
					topLevelWindowWithFocus = createWeakReference(window);

					addTopLevelWindow(window);
					clearOutClosedWindows();

					break;
					
				// Paint and update events arrive only after goActive; they add Swing heavyweight
				// popup windows, recognised by their class names.
				case PaintEvent.PAINT:
				case PaintEvent.UPDATE:
					String clName = window.getClass().getName();

					boolean addIt = clName.equals("javax.swing.DefaultPopupFactory$WindowPopup")||
									clName.equals("javax.swing.Popup$HeavyWeightWindow")||
									clName.equals("com.sun.java.swing.plaf.windows.WindowsPopupWindow");

					if(addIt) {
						addTopLevelWindow(window);
					}
					break;
				default:
                    break;
			}

		}
		catch(Throwable e) {
		}
	}

	/**
	 * Records the root container of c once. Returns false when there is no root or the root is
	 * already listed by identity, and true when a new weak reference was added.
	 */
	boolean addTopLevelWindow(Component c) {
	

		Container parent = locateParent(c);

		if (parent == null) {
			return false;
		}
		synchronized(topLevelWindows) {
			if(contains(parent)) {
				return false;
			}
			else {
				addElement(parent);
				if(FtDebug.DEBUG) {
					debug.debug("+++ Top Level Window[" + parent + "]");
				}
				return true;
			}
		}
	}
	

	/**
	 * Removes the first entry that dereferences to the root container of w; any throwable is
	 * logged in debug mode and ignored.
	 */
	void removeTopLevelWindow(java.awt.Window w) {
	
		try {
			Container parent = locateParent(w);

			if (parent == null) {
				return ;
			}

			synchronized (topLevelWindows) {
				if(FtDebug.DEBUG) {
					debug.debug("\tGot Parent");
				}

				if(contains(parent)) {
					removeElement(parent);
					if(FtDebug.DEBUG) {
						debug.debug("--- Remove Top Level Window[" + parent + "]");
					}
				}
			}
		}
		catch(Throwable exc) {
			if(FtDebug.DEBUG) {
				debug.debug("\tException in remove[" + exc + "]");
			}
		}
		

	}

	/**
	 * Climbs getParent until it reaches a java.awt.Window or a component without a parent, and
	 * returns that container. A parentless component that is not a Container ends in a
	 * ClassCastException, and a null c ends in a NullPointerException; the catch turns either into
	 * null.
	 */
	private Container locateParent(Component c) {

		Container parent = null;
		try {

			if( c instanceof java.awt.Window)
			{
				parent = (Container) c;
			}
			else {
				parent = c.getParent();

				if(parent!=null) {
					return locateParent(parent);
				}
			}

			if (parent == null) {
				parent = (Container) c;
			}
		}
		catch(Throwable e) {
			parent = null;
		}

		return parent;
	}


	/**
	 * Drops collected windows and, unless isJre12 is set, windows that are no longer visible.
	 */
	private void clearOutClosedWindows() {
		
		synchronized(topLevelWindows) {
			int nLength = topLevelWindows.size();
	
			// go backward since we clear out as we go
			for(int nIndex = nLength - 1; nIndex >= 0; nIndex--) {
	
				java.awt.Window win = (java.awt.Window)elementAt(nIndex);
	
				if((win == null)||(!isJre12 && (win.isVisible() == false))) {
	
				   removeElementAt(nIndex);
				}
			}
		}
	}


	/**
	 * Prunes collected and invisible windows whatever isJre12 says, then copies the remaining
	 * windows into a new array in insertion order.
	 */
	protected java.awt.Window[] getTopLevelWindows() {

		java.awt.Window[] w = (java.awt.Window[])null;
		
		synchronized(topLevelWindows) {
			int nLength = topLevelWindows.size();
	
			// go backward since we clear out as we go
			for(int nIndex = nLength - 1; nIndex >= 0; nIndex--) {
	
				java.awt.Window win = (java.awt.Window)elementAt(nIndex);
	
				if((win == null)||(win.isVisible() == false)) {
	
				   topLevelWindows.removeElementAt(nIndex);
				}
			}
	
			int count = topLevelWindows.size();
			w = new java.awt.Window[count];
	
			for(int i=0;i<count;i++) w[i] = (java.awt.Window)elementAt(i);
		}
		return w;
	}

	/**
	 * Dereferences the stored weak reference by reflection; null when none is stored or the window
	 * was collected.
	 */
	public java.awt.Window getTopLevelWindowWithFocus()	{
		return (topLevelWindowWithFocus != null) ? (java.awt.Window)FtReflection.invokeMethod("get", topLevelWindowWithFocus) : null;
	}
	
	/**
	 * Identity search over the dereferenced entries; its callers hold the vector's lock.
	 */
	private boolean contains(Object element) {

		boolean result = false;
		int length = topLevelWindows.size();
		for(int index=0; index<length; index++) {
			if(elementAt(index) == element) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Removes only the first entry that dereferences to element.
	 */
	private void removeElement(Object element) {

		int length = topLevelWindows.size();
		for(int index=0; index<length; index++) {
			if(elementAt(index) == element) {
				removeElementAt(index);
				break;
			}
		}
	}

	/**
	 * Dereferences the weak reference at index through a reflective get call; a null slot gives
	 * null.
	 */
	private Object elementAt(int index) {

		Object ref = topLevelWindows.elementAt(index);

		if (ref != null) {
			return FtReflection.invokeMethod("get", ref);
		}
		else {
			return null;
		}
	}

	private void addElement(Object win) {

		Object ref = createWeakReference(win);
		topLevelWindows.addElement(ref);
	}
	
	private void removeElementAt(int nIndex) {
		
		topLevelWindows.removeElementAt(nIndex);
	}

	/**
	 * Cached Class of java.lang.Object, used as the parameter type for the reflective
	 * WeakReference constructor.
	 */
	private static Class objectClass;

	/**
	 * Create a java.lang.ref.WeakReference to the given object through reflection.
	 */
	private Object createWeakReference(Object toObject) {
		Object[] args = new Object[] {toObject};
		Class[] clss = new Class[]{getObjectClass()};
		return FtReflection.invokeConstructor("java.lang.ref.WeakReference", args, clss);
		
	}

	/**
	 * Loads and caches the class on first use; a ClassNotFoundException is rethrown as
	 * NoClassDefFoundError.
	 */
	private static Class getObjectClass() {
		if (objectClass != null) {
			return objectClass;
		}
		try {
			objectClass = Class.forName("java.lang.Object");
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
		return objectClass;
	}

	/**
	 * Resolves a described object from its .window and .parentprocesswindow properties, both of
	 * which must be Long or the cast throws. A parent process window takes precedence and goes to
	 * getProxyMatchingWindow. With only a window handle, a shell-embedding window inside a browser
	 * server resolves through its top-level SWT or AWT window. A window that is its own top level
	 * resolves as an SWT top level or through its AWT component. On Windows, a window whose parent
	 * belongs to another process resolves through its AWT component. Every other case gives null.
	 */
	public ProxyTestObject getDescribedObject(DescribedObject describedObject) 
	{
		debug.debug(getClass().getName()+".getDescribedObject()");
		Long  windowHandle =  (Long)describedObject.getProperty(".window");
		Long processParentHandle = (Long)describedObject.getProperty(".parentprocesswindow");
		if(processParentHandle==null &&  windowHandle!=null )
		{
			long handle = windowHandle.longValue();
			Window win = new Window(handle);
			if(win!=null)
			{
				String classname = win.getWindowClassname();	
				//SWT or AWT embedded in the IE
				if(SHELL_EMBEDDING.equals(classname) &&
				   NestedDomainHelpers.getInternetExplorerServer(win) != null)
				{	
					TopLevelWindow top = win.getTopLevelWindow();
				
					if(top!=null)
					{
						String topclass = top.getWindowClassname();
				
						// An SWT top level is searched on its channel by
						// FindEmbeddedShellProxyRunnable; without a channel the method goes on to
						// return null.
						if(expSWT.matches(topclass))          
						{
							IChannel channel = SwtChannelMap.getChannel(win);

							if(FtDebug.DEBUG) debug.debug("Trying to find the shell proxy");
				
							if(channel != null)
								return (ProxyTestObject) channel.send(new FindEmbeddedShellProxyRunnable(channel, win));
						}
						else
						{
							if(FtDebug.DEBUG) debug.debug("The top level window is not SWT, try for AWT");
							Component test = Window.componentFromWindowHandle(top.getHandle());
		
							if(test!=null) 
								return ProxyClassMap.getProxy(test);
						}                        
					}                     
				}   //This is a top level SWT or AWT window 
				else if(win.getTopLevelWindow() != null && win.getTopLevelWindow().getHandle() == win.getHandle())
				{ 
					// A top-level window whose class starts with SWT_ goes through
					// getTopLevelObject; otherwise the AWT component at its handle is proxied.
					if(classname != null && expSWT.matches(classname))
					{
						if(FtDebug.DEBUG) debug.debug("This is a top level SWT window");
						return getTopLevelObject(win);
					}
					else
					{
						if(FtDebug.DEBUG) debug.debug("This is a top level AWT Window");
						Component test = Window.componentFromWindowHandle(win.getHandle	());
					
						if(test!=null)
						{
							if(FtDebug.DEBUG) debug.debug("The top level AWT window is found. Returning Proxy for the AWT component");
							return ProxyClassMap.getProxy(test);
						}
					}
				}   //A window whose parent belongs to another process
				else if(OperatingSystem.isWindows()&& win.getParentWindow()!= null && win.getParentWindow().getPid()!= win.getPid())
				{
				    
				    Component appletWindow = Window.componentFromWindowHandle(win.getHandle());
				    
				    if(appletWindow != null)
				    {
				        if(FtDebug.DEBUG)debug.debug("The top level AWT window is found. Returning Proxy for the AWT component");
				        return ProxyClassMap.getProxy(appletWindow);
				    }
				}
			
			}
		}
		
		//This is a cross process embedded browser
		if(processParentHandle!=null)
		{
			if(FtDebug.DEBUG) debug.debug("This is a cross proces embeded browser. Looking for the process handle"+processParentHandle);
			return getProxyMatchingWindow(new Window(processParentHandle.longValue()));
		}
        
		if(FtDebug.DEBUG) debug.debug("Not able to find a the Java Proxy for the described object");
		return null;
	}

	/**
	 * Resolves the proxy from the top-level window above win. An SWT top level is searched on its
	 * channel by FindProxyContainingWindow, giving null when no channel exists; otherwise the AWT
	 * component at the top level's handle is proxied.
	 */
	private ProxyTestObject getProxyMatchingWindow(Window win) 
	{
		ProxyTestObject found = null;
		Window topLevel = win.getTopLevelWindow();
		String topLevelClassname = null;
	
		if(topLevel != null)
		{
			topLevelClassname = topLevel.getWindowClassname();
		}
	
		if(FtDebug.DEBUG) {debug.debug("getProxyMatchingWindow -- " + topLevel);}

		if(topLevelClassname != null) 
		{
			if(expSWT.matches(topLevelClassname))
			{
				if(FtDebug.DEBUG) debug.debug("The top Level is SWT window" + topLevelClassname);
				IChannel channel = SwtChannelMap.getChannel(topLevel);
				if(channel != null)
				{
					return  (ProxyTestObject) channel.send(new FindProxyContainingWindow(channel, win));
				}
			}
			else
			{
				Component test = Window.componentFromWindowHandle(topLevel.getHandle());
				if(test!=null)
				{
					if(FtDebug.DEBUG)  debug.debug("Found the top level window is AWT " + test.getClass());
					found = ProxyClassMap.getProxy(test);
				}
			}
		}
		return found;
	}
    
	/**
	 * Channel task that enumerates the channel's top-level objects on the channel thread and
	 * returns the embedded shell proxy whose handle equals the handle of winToMatch's parent.
	 */
	class FindEmbeddedShellProxyRunnable extends ChannelRunnable 
	{
		IChannel channel;
		Window   winToMatch;
        
		public FindEmbeddedShellProxyRunnable() 
		{ 
			super(); 
		}  
		  
		public FindEmbeddedShellProxyRunnable(IChannel channel) 
		{ 
			super(); 
			this.channel = channel;
		}  
                 
		public FindEmbeddedShellProxyRunnable(IChannel channel, Window win) 
		{       
			this(channel);
			winToMatch = win;
		}  
        
		public Object send() 
		{
			//Look for the embedded shell among the top level objects
			return  findEmbeddedShellProxy(
			    getTopLevelObjects(channel),
			    winToMatch);        
		}    
         
	}  
        
	/**
	 * Runs on the channel and returns the proxy of the AWT or SWT control
	 * that hosts the embedded window.
	 */      
	class FindProxyContainingWindow extends ChannelRunnable 
	{
		IChannel channel;
		Window win;
		public  FindProxyContainingWindow(IChannel channel, Window win) 
		{
			super();  
			this.channel = channel;
			this.win = win;
		}
		public Object send() 
		{
			if(FtDebug.DEBUG) debug.debug("Finding the proxy matching window"+win);
			// Collects, from the channel's top-level objects, the AWT components that report
			// embedded browsers and the SWT embedded shell proxies found in control subtrees. It
			// returns the first AWT entry whose window is an ancestor of win, or the first SWT
			// entry whose handle equals the handle of win's parent; null when none qualifies.
			ArrayList arr = new ArrayList();
			ProxyTestObject pto;
			//Find the possible open entry points into an embeded shell (in this domain)
			java.util.Enumeration objects = getTopLevelObjects(channel);
			while (objects!=null && objects.hasMoreElements()) 
			{
				Object proxy = objects.nextElement();
				if( proxy instanceof ProxyTestObject) 
				{
					//check for a shell embedded in the AWT or SWT component and append the container 
					appendAWTEmbedShellContainer((ProxyTestObject)proxy, arr);
					appendSWTEmbedShellContainer((ProxyTestObject)proxy, arr);
				}        
            }
            
            int size = arr.size();
            for(int i =0; i<size;i++)
            {
                pto = (ProxyTestObject) arr.get(i);
                
                if(pto instanceof ComponentProxy)
                {
                	if ( isWindowParent(((ComponentProxy)pto).getWindow(), win))
                		return pto;
                } 
                else if(pto instanceof ControlProxy)
                {
                   // SWT entries are compared by raw handle against win's parent, without
                   // isTheSameHandle.
                   Window swt_window = win.getParentWindow();
                   if(((ControlProxy)pto).getHandle() == swt_window.getHandle())
                        return pto;
                }                
            }//..for
		
		return null;
	}
}
	/**
	 * True when parentWindow is window itself or one of its ancestors, compared with equals; a
	 * null argument gives false.
	 */
	private boolean isWindowParent(Window parentWindow, Window  window)
	{
		boolean found = false;
		if ( (window == null ) || (parentWindow == null)) return false;
		Window temp = window;
		while ( ( temp != null ) && !temp.equals(parentWindow) )
		{
			temp = temp.getParentWindow();
		}
		
		if ( ( temp != null ) && temp.equals(parentWindow) )
			found = true;
		
		return found;
	}
    
	/**
	 * Adds pto only if it is a ComponentProxy that reports at least one embedded browser.
	 */
	private void appendAWTEmbedShellContainer( ProxyTestObject pto, ArrayList arr)
	{
		if(FtDebug.DEBUG) {debug.debug("appendAWTEmbedShellContainer");}
		
		ProxyTestObject embedShell[];

		if( pto == null || pto instanceof ComponentProxy == false ) {return;}

		if(FtDebug.DEBUG) debug.debug("Finding AWT control that hosts the Embeded browser");

		embedShell = ((ComponentProxy)pto).getEmbeddedBrowsers();
		
		if(embedShell != null && embedShell.length > 0) 
		{
			arr.add(pto);
		}        
	}
	
	/**
	 * For an SWT control, searches its whole control subtree for embedded shell proxies.
	 */
	private void appendSWTEmbedShellContainer(ProxyTestObject pto,ArrayList arr) 
	{
		
		if(FtDebug.DEBUG) {debug.debug("appendSWTEmbedShellContainer");}
		
		if(pto==null || pto instanceof ControlProxy == false) {return;}
			
		if(FtDebug.DEBUG) debug.debug("Finding SWT control that hosts the Embeded browser");
			
		findEmbeddedShellProxies( pto.getChildren(), arr);
	}

	/**
	 * Recursion descends only through ControlProxy children; an EmbeddedShellProxy that is also a
	 * ControlProxy is both added and descended into.
	 */
	private void findEmbeddedShellProxies(	ProxyTestObject[] proxies, ArrayList arr) 
	{
		if(FtDebug.DEBUG) {debug.debug("findEmbeddedShellProxies");}
		
		for(int iObj=0; proxies!=null && iObj<proxies.length; iObj++) 
		{
			if(proxies[iObj] instanceof EmbeddedShellProxy) 
			{
				if(FtDebug.DEBUG) debug.debug("Found embedded shell proxy");
				arr.add(proxies[iObj]);
			}
			if(proxies[iObj] instanceof ControlProxy)
			{
				findEmbeddedShellProxies( proxies[iObj].getChildren(), arr);
			}        
		}
	}  

/**
 * Channel task that returns getTopLevelObjects() with no channel argument, computed on the
 * channel's thread.
 */
class GetTopLevelObjectsRunnable extends ChannelRunnable 
	{
	    public GetTopLevelObjectsRunnable() {}
	    
	    public Object send() 
	    {
	        return getTopLevelObjects();
	    }
	}

    /**
     * Gathers each EmbeddedShellProxy among the enumerated objects and all their descendants. It
     * then returns the first one whose handle equals the handle of winToMatch's parent; null when
     * that parent is null or nothing matches.
     */
    private ProxyTestObject  findEmbeddedShellProxy(Enumeration objects, Window winToMatch) 
	{
		ArrayList arr = new ArrayList();
        
		Window swt_window = winToMatch.getParentWindow();
	 	while (objects!=null && objects.hasMoreElements()) 
	 	{
	 		Object proxy = objects.nextElement();
	 		if( proxy instanceof EmbeddedShellProxy) 
	 		{
	 			if(FtDebug.DEBUG) debug.debug("Found embedded shell proxy");
	 			arr.add(proxy);
            }
            
            if( proxy instanceof ProxyTestObject)
            {
                findEmbeddedShellProxy( ((ProxyTestObject)proxy).getChildren(), arr);    
            }
            
        }
        
        if(arr.size() > 0)
        {
            int size = arr.size();
            for(int i =0; i<size;i++)
            {
                Object obj = arr.get(i);
                if(obj !=null && obj instanceof EmbeddedShellProxy )
                {
                    if (swt_window != null && ((EmbeddedShellProxy)obj).getHandle() == swt_window.getHandle() )
	                  return (ProxyTestObject)obj;
                }
            }//..for
        }
        return null;
    }
    
    /**
     * Unlike findEmbeddedShellProxies, descends into every child whatever its type.
     */
    private void findEmbeddedShellProxy(ProxyTestObject[] proxies, ArrayList arr) 
	{
		for(int iObj=0; proxies!=null && iObj<proxies.length; iObj++) 
		{
			if(proxies[iObj] instanceof EmbeddedShellProxy) 
			{
				if(FtDebug.DEBUG) debug.debug("Found embedded shell proxy");
				arr.add(proxies[iObj]);
			}
			findEmbeddedShellProxy( proxies[iObj].getChildren(), arr);
		}
	}  
    

    
   /**
 * Return the list of proxies for an hwnd: the cross-domain HTML container,
 * if the window belongs to the HTML domain, and the top level SWT control
 * whose handle matches the window.
 */
    public ProxyTestObject[] getProxiesForWindow(Window hwnd)  
    {
        Vector v = new Vector(10);
        ProxyTestObject proxy = getCrossDomainProxy(hwnd);
        if (proxy != null) {
        		v.addElement(proxy);
        }
        
        // When the window has an SWT channel, the top-level objects are enumerated on that
        // channel; otherwise they are enumerated on the calling thread.
        IChannel channel = SwtChannelMap.getChannel(hwnd);
        
        Enumeration topObjects = null;
        
        if (channel != null) {
        		topObjects = (Enumeration)channel.send(new GetTopLevelObjectsRunnable());	
        } else {
        		topObjects = getTopLevelObjects();
        }
        
        if (topObjects != null) {
	        while (topObjects.hasMoreElements()) {
	        		proxy = (ProxyTestObject)topObjects.nextElement();
	        		// SWT Control....
	        		if ((proxy instanceof ControlProxy) && (((ControlProxy)proxy).getHandle() == hwnd.getHandle())) {
	        			// Only the first top-level SWT control with the window's handle is added,
	        			// so the result holds at most two entries, the cross-domain proxy coming
	        			// first.
	        			v.addElement(proxy);
	        			break;
	        		}
	        }
        }
        
        int num = v.size();
        ProxyTestObject[] proxies = new ProxyTestObject[num];
        for ( int iProxy = 0; iProxy < num; iProxy++ ) {
            proxies[iProxy] = (ProxyTestObject)v.elementAt ( iProxy );
        }
        return proxies;
    }

    
    /**
     * Builds a transient CrossDomainContainer reference aimed at the Html domain and its
     * sub-domain when the window belongs to the HTML domain. Returns null otherwise, or when the
     * check throws NotSupportedOnUnixException.
     */
    public ProxyTestObject getCrossDomainProxy(Window hwnd) 
	{
		DescribedObjectReference ownerRef = null;
		try {
			if (NestedDomainHelpers.doesWindowBelongToHtmlDomain(hwnd)) {
				ownerRef = new DescribedObjectReference("CrossDomainContainer");
				ownerRef.setProperty(".targetDomain", "Html");
				ownerRef.setProperty(".window", new Long(hwnd.getHandle()));
				ownerRef.setProperty(".pid", new Integer(hwnd.getPid()));
				ownerRef.setProperty(".tid", new Integer(hwnd.getTid()));
				ownerRef.setProperty(".targetSubDomain", NestedDomainHelpers.getHtmlTargetSubDomain(hwnd));
				ownerRef.registerTransiently();
			}
		} catch (NotSupportedOnUnixException e) {
			ownerRef = null;
		}
		return ownerRef;
	
    }

	/**
	 * Delegates the search for the mapped-object path to Finder.find, passing this domain.
	 */
	public FindResult find( IMappedTestObject[] pathToFind ) {
		return Finder.find(pathToFind, this);
	}
}
