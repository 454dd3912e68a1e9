/*
 * Proxies an SWT Shell as a top-level test object by pairing calls on the Shell widget with a
 * native TopLevelWindow, found either by handle or by screen rectangle. Window actions such as
 * close, minimize, maximize, move and resize act on the Shell. Clicks, key input and the enabled
 * state go through the TopLevelWindow. Widget reads first try a direct Shell cast, fall back to
 * reflection on ClassCastException, and on SWTException send a small ChannelRunnable through
 * getChannel(). processMouseEvent keeps state in instance fields across the events of one mouse
 * action and turns it into a recorded method specification such as close, move, resize or click.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.ChannelSwitchException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.IMenuBarHost;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.script.CaptionText;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.AmbiguousWindowException;
import com.bravoria.test.ft.sys.graphical.NoMatchingWindowException;
import com.bravoria.test.ft.sys.graphical.RootWindow;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * Shell proxy - uses top-level window functions for actions.
 */
public class ShellProxy extends ControlProxy implements ITopWindow, IMenuBarHost
{
	/**
	 * The recognition property string constant for matching on the caption text
	 * of the top level window.
	 */
	protected static final String CAPTION = ".captionText";
	private Menu menuBar = null;
	private Rectangle screenRectangle = null;
	public	static	final	String	INPUTKEYS_METHOD = "inputKeys";

    public ShellProxy(Object h)
    {
        super(h);
	}
	public String getRole()
	{
		return "Frame";
	}
	public String getDescriptiveName()
	{
		// getText already trims the caption, so a caption of only spaces counts as empty here and
		// falls back to the superclass name.
		String caption = getText();
		if (caption != null && !caption.equals("")) {
			return ProxyUtilities.getIdentifier(caption, 32);
		}
		return super.getDescriptiveName();
	}
	
	/** 
	 * Inputs typed keyboard events (i.e. characters) to this shell.
	 */
	public void inputKeys(String keys) {
		// Always throws instead of returning; the exception carries an InputKeysMessage holding
		// this shell's handle and the keys, and that message's send() emits them to the native
		// window.
		throw new ChannelSwitchException(new InputKeysMessage(getHandle(), keys));
	}
	
	/** 
	 * Inputs key events (i.e. characters) to this shell.  Non-printable keys are not allowed.
	 */
	public void inputChars(String keys) {
		// Uses the same hand-off as inputKeys, but the message's send() calls keyEmitUninterpreted
		// instead of keyEmit.
		throw new ChannelSwitchException(new InputCharsMessage(getHandle(), keys));
	}
	public void activate() {
		Shell shell = (Shell) theTestObject;
		// A minimized shell is restored first, so the native activation that follows applies to a
		// visible window.
		if (shell.getMinimized())
			shell.setMinimized(false);
		new TopLevelWindow(getHandle()).activate();
	}
	public void close() {
		TopLevelWindow win = getTopLevelWindow();
		// Without a usable native window, the shell's own close() is called instead.
		if (win != null && !win.isNullWindow()) {
			Rectangle icon = win.getCloseIconRectangle();
			// A zero-sized close icon gives no point to click, so the shell is hidden and disposed
			// directly.
			if (icon.height == 0 || icon.width == 0) {
				((Shell) theTestObject).setVisible(false);
				((Shell) theTestObject).dispose();
			} else {
				activate();
				// Clicks the icon's centre: an icon at x 100, y 5, 20 wide and 18 high is clicked
				// at (110, 14). activate() runs first so the click lands on this window.
				win.click(new Point(icon.x + icon.width/2, icon.y + icon.height/2));
			}
		} else {
			((Shell) theTestObject).close();
		}
		
	}
	public void maximize() {
		((Shell) theTestObject).setMaximized(true);
	}
	public void minimize() {
		((Shell) theTestObject).setMinimized(true);
	}
	public void restore() {
		Shell shell = (Shell) theTestObject;
		// Minimized is cleared before maximized, so a shell that is both ends in its normal state.
		if (shell.getMinimized())
			shell.setMinimized(false);
		if (shell.getMaximized())
			shell.setMaximized(false);
	}
	public boolean isIconified()
	{
		TopLevelWindow win = getTopLevelWindow();
		if (win == null) return ((Shell) theTestObject).getMinimized();
		return win.isIconified();
	}
	public void resize(int w, int h) {
		((Shell) theTestObject).setSize(w,h);
	}
	public void move(Point p) {
		((Shell) theTestObject).setLocation(p.x,p.y);
	}
	public void contextHelp() {
	}

	/**
	 * Click command on disabled object.
	 */
	public void clickDisabled()
	{
	    // With a native window the disabled click goes to it; otherwise the shell is only
	    // activated, and any failure from that is ignored.
	    TopLevelWindow win = getTopLevelWindow();
	    if (win != null && !win.isNullWindow())
	        win.clickDisabled();
	    else
	        try {
                activate();
            } catch (Exception e) {
            }
	}
	protected CaptionText getCaption() {
		String text = getText();
        return new CaptionText(text);
	}
	
    public Hashtable getRecognitionProperties() {
        Hashtable p = super.getRecognitionProperties();
        p.put(CAPTION, getCaption());
        return p;
    }
    
    public int getRecognitionPropertyWeight(String property) {
        if (property.equals(CAPTION))
            return 75;
        return super.getRecognitionPropertyWeight(property);
    }
    
    public Object getProperty(String name) {
        if (name.equals(CAPTION))
            return getCaption();
        return super.getProperty(name);
    }
	public String getTestObjectClassName() {
		return "com.bravoria.test.ft.object.interfaces.TopLevelTestObject";
	}
	/**
	 * Method to determine if a point is inside a rectangle.
	 * @param p The point to check.
	 * @param rect The rectangle to check in.
	 * @return true if inside, else false.
	 */
	private boolean isPointInRect(Point p, Rectangle rect) {
		// Both edges are inclusive: a rectangle at (0,0) that is 10 wide and 10 high contains
		// (10,10).
		if (p.x >= rect.x && p.x <= (rect.x + rect.width))
			if (p.y >= rect.y && p.y <= (rect.y + rect.height))
				return true;
		return false;
	}
	/**
	 * Return the caption text of the top-level window represented by the object instance.
	 * @return The caption of the top-level window for this object.
	 */
	public String getText() {
		try {
			// The result is trimmed, so " Editor " yields "Editor" both for the descriptive name
			// and for the recognition caption.
			return ((Shell) theTestObject).getText().trim();
		} catch (ClassCastException e) {
		}
		// Reached when theTestObject cannot be cast to Shell; the same getText is then called by
		// reflection.
		return FtReflection.invokeStringMethod("getText", theTestObject).trim();
	}
	/**
	 * Get the menu bar for this object, if it has one. The return is
	 * null if none is available.
	 * @return A ProxyTestObject representing the menu bar associated with this object
	 * or null if there is no menu bar. 
	 */
	public ProxyTestObject getMenuBar() {
		Menu menuBar = null;
		try {
			menuBar = ((Shell) theTestObject).getMenuBar();
		} catch (SWTException e) {
			// When the direct call raises SWTException, the read is repeated by sending
			// getMenuBarRunnable through the channel.
			menuBar = (Menu) getChannel().send(new getMenuBarRunnable(this));
		}
		if (menuBar != null)
			return getChildProxy(menuBar);
		return null;
	}
	/**
	 * Return an enumeration of subitems in this ShellProxy.
	 */
	public Enumeration getChildrenEnumeration() {
		try {
			// A ClassCastException while gathering children yields an enumerator over null instead
			// of propagating.
			return new ChildEnumerator(getAllChildren());
		} catch(ClassCastException e) {
			return new ChildEnumerator((Object[]) null);
		}
	}
    
	/**
	 * Returns the shell's children with the menu bar, if there is one, placed first. Children [a,
	 * b] with menu bar m give [m, a, b], and null children with m give [m]. Without a menu bar the
	 * children come back unchanged, possibly null.
	 */
	private Object[] getAllChildren() {
		Object[] children;
		try {
			children = ((Shell) theTestObject).getChildren();
		} catch (SWTException e) {
			children = (Object[]) getChannel().send(new getChildrenRunnable(this));
		}
        
		Menu menuBar = null;
        
		try {
			menuBar = ((Shell) theTestObject).getMenuBar();
		} catch (SWTException e) {
			menuBar = (Menu) getChannel().send(new getMenuBarRunnable(this));
		}
        
		if (menuBar != null) {
			if (children != null) {
				Object[] newChildren = new Object[children.length + 1];
				newChildren[0] = menuBar;
				for (int i=0; i<children.length; i++)
					newChildren[i+1] = children[i];
				return newChildren;
			} else {
				children = new Object[1];
				children[0] = menuBar;
			}
		}
		return children;
	}
	/**
	 * Return an enumeration of the immediate children in this ShellProxy.
	 */
	public Enumeration getImmediateChildren() {
		try {
			return new ImmediateChildEnumerator(getAllChildren());
		} catch(ClassCastException e) {
			return new ChildEnumerator((Object[]) null);
		}
	}
    
	/**
	 * Return a rectangle describing the bounds of the UI object.
	 * @return the screen coordinates.
	 */
	public Rectangle getScreenRectangle() {
		// On Windows the bounds come from the Shell and are converted to an AWT Rectangle, with
		// reflection and channel fallbacks like those in getText and getMenuBar. On other
		// platforms the native window found by handle supplies the rectangle.
		if (OperatingSystem.isWindows()) {
			RectangleValueConverter c = new RectangleValueConverter();
			try {
				return (Rectangle) c.convertToValue(((Shell) theTestObject).getBounds());
			} catch (ClassCastException e) {
				return (Rectangle) c.convertToValue((org.eclipse.swt.graphics.Rectangle) FtReflection.invokeMethod("getBounds", theTestObject));
			} catch (SWTException e) {
				return (Rectangle) c.convertToValue((org.eclipse.swt.graphics.Rectangle) getChannel().send(new getBoundsRunnable(this)));
			}
		}
		long handle = getHandle();
		TopLevelWindow topLevelWindow = new TopLevelWindow(handle);
		return topLevelWindow.getRectangle();
	}
	/**
	 * Reports the shell as disabled when its top-level window is disabled.
	 */
	public ScriptCommandFlags getScriptCommandFlags()
	{
	    ScriptCommandFlags flags = super.getScriptCommandFlags();
        
	    // Only ever turns enabled flags off; flags that are already disabled are returned
	    // unchanged, and so are flags when no native window is found.
	    if (flags.isEnabled()) {
	        TopLevelWindow win = null;
	        if ((win = getTopLevelWindow()) != null && !win.isEnabled())
		        flags.setEnabled(false);
	    }
        
	    return flags;
	}
    
	/**
	 * Override basic mouse actions if the action is on the window action 
	 * buttons on the title bar or the title bar itself.
	 */
	private ScriptCommandFlags preActionScriptCommandFlags = null;
	private Rectangle initIconRect = null;
	private Rectangle preActionScreenRect = null;
	/**
	 * preActionIsMaximized and preActionScreenRect are captured at the first event of an action
	 * and compared with the window at later events to detect maximize, restore, move and resize.
	 */
	private boolean preActionIsMaximized = false;
	private boolean isClose = false;
	private boolean isMinimize = false;
	private boolean isMaximize = false;
	private boolean isRestore = false;
	/**
	 * Persists between calls: once an action is recognised as a title-bar icon action, later calls
	 * with event state 4 return early; any other event state clears it.
	 */
	private boolean isTitleBarIcon = false;
	public void processMouseEvent(IMouseActionInfo actionInfo) {
		// The flags are captured only at the first event, so every later event of the same action
		// judges enablement as it stood when the action began.
		if (actionInfo.getEventCount() == 1)
			preActionScriptCommandFlags = getScriptCommandFlags();
		if (!preActionScriptCommandFlags.isEnabled()) {
			// A disabled shell records clickDisabled once, at the first event, and no other
			// action.
			if (actionInfo.getEventCount() == 1)
				actionInfo.setActionMethodSpecification(MethodSpecification.proxyMethod(this, "clickDisabled", null, null, preActionScriptCommandFlags));
			return;
		}
		boolean isDrag = isDrag(actionInfo);
		boolean button1 = actionInfo.getEventState() == IMouseActionInfo.POST_UP;
		if (!button1)
			isTitleBarIcon = false;
		// Events that are not PRE_DOWN, are not drags, don't change modifiers and come before the
		// third event are skipped without recording anything.
		if ((actionInfo.getEventState() != IMouseActionInfo.PRE_DOWN) &&
			(!isDrag) && 
			(!modifiersChanged(actionInfo)) && 
			(actionInfo.getEventCount() < 3)) return;
		if (isTitleBarIcon) return;
        
		TopLevelWindow win = getTopLevelWindow();
		if (actionInfo.getEventCount() == 1) {
			preDownState = getScriptCommandFlags();
			if (win != null) {
				preActionIsMaximized = win.isMaximized();
				preActionScreenRect = win.getScreenRectangle();
			}
		}
        
		MethodSpecification newDropPoint = actionInfo.getDropPointMethodSpecification();
		int downEventIndex = 0;
		int lastEventIndex = actionInfo.getEventCount () - 1;
		IMouseEventInfo lastEvent = actionInfo.getEventInfo(lastEventIndex);
		int buttonState = lastEvent.getModifiers();
		// button03 holds when the modifiers are 0 or include MOUSE_LEFT; button1UpOnly holds
		// only for exactly 0 or MOUSE_LEFT, and it decides below whether MouseModifiers is recorded.
		boolean button03 = buttonState == 0
			|| ((buttonState & MouseModifiers.MOUSE_LEFT) != 0);
		boolean button1UpOnly = buttonState == 0
			|| buttonState == MouseModifiers.MOUSE_LEFT;
        
		Rectangle rect = win != null ? win.getScreenRectangle() : getScreenRectangle();

		// The window origin is cached at the first event, so every point is relative to where the
		// window stood when the action began, even if the window moves during a drag.
		if (lastEventIndex == 0) {
			actionInfo.setCachedRectX(rect.x);
			actionInfo.setCachedRectY(rect.y);
		}

		IMouseEventInfo firstEvent = actionInfo.getEventInfo(downEventIndex);
		// Example: with the window at (200, 100), a press at screen (450, 110) gives startPoint
		// (250, 10).
		Point startPoint = new Point(firstEvent.getX() - actionInfo.getCachedRectX(),
				firstEvent.getY() - actionInfo.getCachedRectY());
		Point endPoint = new Point(lastEvent.getX() - actionInfo.getCachedRectX(),
				lastEvent.getY() - actionInfo.getCachedRectY());

		boolean closeAction = false;
		boolean minimizeAction = false;
		boolean maximizeAction = false;
		boolean restoreAction = false;
		boolean moveAction = false;
		boolean resizeAction = false;

		if (win != null) {
			// Press and release must both fall on the same icon for it to count.
			if (button03 && win.isPointInCloseIcon(startPoint) && win.isPointInCloseIcon(endPoint))
				closeAction = true;
			if (button03 && win.isPointInMinimizeIcon(startPoint) && win.isPointInMinimizeIcon(endPoint))
				minimizeAction = true;
			// The maximize icon records restore when the window is maximized now, and maximize
			// otherwise.
			if (button03 && win.isPointInMaximizeIcon(startPoint) && win.isPointInMaximizeIcon(endPoint)) {
				if (win.isMaximized())
					restoreAction = true;
				else
					maximizeAction = true;
			} else if (button1 && (win.isMaximized() != preActionIsMaximized)) {
				// Without the icon, a button1 action that changed the maximized state since the
				// first event is recorded by its direction: restore if the window was maximized
				// before, and maximize if it wasn't.
				if (preActionIsMaximized)
					restoreAction = true;
				else
					maximizeAction = true;
			}
			isTitleBarIcon = closeAction || minimizeAction || maximizeAction || restoreAction;
			if (isTitleBarIcon)
				actionInfo.setMouseEventFilter(6);
			if (button1 && !isTitleBarIcon) {
				// A size change wins over a position change. A window that was 800x600 at (10,10)
				// and is now 800x600 at (50,30) records move(Point(50,30)); one that is now
				// 900x600 records resize(900, 600).
				resizeAction = (rect.width != preActionScreenRect.width || rect.height != preActionScreenRect.height);
				if (!resizeAction)
					moveAction = (rect.x != preActionScreenRect.x || rect.y != preActionScreenRect.y);
			}
		}

		Vector parameters = new Vector(20);
		int clickCount = actionInfo.getClickCount();
		// Three or more clicks, or a drag with two or more, count as n-clicks; for example, a
		// double-click drag records nClickDrag.
		boolean isNClick = clickCount > 2 || (isDrag && clickCount > 1);
		if (resizeAction) {
			parameters.addElement(new Integer(rect.width));
			parameters.addElement(new Integer(rect.height));
		} else if (moveAction) {
			parameters.addElement(new Point(rect.x, rect.y));
		} else if (!isTitleBarIcon) {
			if (isNClick)
				parameters.addElement(new Integer(clickCount));
			// Modifiers are added when buttonState is anything other than 0 or 1, and always for
			// n-clicks.
			if (!button1UpOnly || isNClick)
				parameters.addElement(new MouseModifiers(buttonState));
			parameters.addElement(startPoint);
			if (isDrag) {
				// A drop point supplied by actionInfo takes precedence; otherwise the release
				// point, relative to the cached origin, is used.
				if (newDropPoint != null)
					parameters.addElement(newDropPoint);
				else
					parameters.addElement(new Point(lastEvent.getX()- actionInfo.getCachedRectX(),
						lastEvent.getY() - actionInfo.getCachedRectY()));
			}
		}
		Object[] aParameters = new Object[parameters.size()];
		for (int index = 0; index < aParameters.length; index++)
			aParameters[index] = parameters.elementAt(index);
		String methodName = "click";
		// Title-bar actions take precedence, then move, then resize, then the click variants
		// chosen by click count and drag.
		if (closeAction)
			methodName = "close";
		else if (minimizeAction)
			methodName = "minimize";
		else if (maximizeAction)
			methodName = "maximize";
		else if (restoreAction)
			methodName = "restore";
		else if (moveAction)
			methodName = "move";
		else if (resizeAction)
			methodName = "resize";
		else if (isNClick) {
			if (!isDrag)
				methodName = "nClick";
			else if (newDropPoint != null)
				methodName = "nClickDragToScreenPoint";
			else
				methodName = "nClickDrag";
		} else if (clickCount == 2) {
			methodName = "doubleClick";
		} else if (isDrag) {
			if (newDropPoint == null)
				methodName = "drag";
			else
				methodName = "dragToScreenPoint";
		}
		try {
			actionInfo.setActionMethodSpecification(MethodSpecification.proxyMethod(this, methodName, aParameters));
		} catch (Throwable ex) {
			JavaProxy.debug.error("Exception constructing proxy method spec[" + ex + "]");
		}
		return;
	}
    
	/**
	 * Get the top level window that corresponds to this shell, if there is one.
	 * @return The TopLevelWindow instance, or null if none is found.
	 */
	private TopLevelWindow getTopLevelWindow() {
		// A topLevelWindow already held is returned without a lookup.
		if( topLevelWindow != null )
			return topLevelWindow;
		int count = 0;
		boolean retrying = true;
		TopLevelWindow win = null;
		Rectangle r = null;
		Rectangle rr = null;
		// Looks the window up by the shell's screen rectangle. No match ends the loop with null;
		// an ambiguous match leads to nudging the shell and retrying.
		while (retrying) {
			try {
				count++;
				r = getScreenRectangle();
				win = new TopLevelWindow(r);
				retrying = false;
			} catch (NoMatchingWindowException ex) {
				retrying = false;
			} catch (AmbiguousWindowException ex) {
				if (r == null)
					retrying = false;
				else { 
					if (rr == null) {
						// The root rectangle is fetched once and reused on every retry.
						rr = RootWindow.get().getRectangle();
					}
                    
					// See if current rectangle is approximate to the root rectangle
					if (fuzzyEquals(r, rr, 25)) {
						retrying = false;
					}
					else {
						// Nudge the shell by one pixel and try again, at most five times
						Object[] args = {null,null};
						Class[] types = {Integer.TYPE, Integer.TYPE};
						args[0] = new Integer(r.x+1);
						args[1] = new Integer(r.y+1);
						FtReflection.invokeMethod("setLocation", theTestObject, args, types);
						// count includes every lookup, so the fifth attempt ends the loop, and win
						// stays null unless a lookup succeeded.
						if (count >= 5)
							retrying = false;
					}
				}
			} catch (Exception ex) {
				// no good, something is wrong.
				retrying = false;
			}
		}
		return win;
	}
	private int abs (int n) {
		if (n < 0) return (-n);
		return n;
	} 
    
	/**
	 * Compares all four edges, each within the tolerance: (0,0,1280,1024) and (0,0,1280,1000)
	 * differ by 24 at the bottom, so with 25 they match.
	 */
	private boolean fuzzyEquals (Rectangle r1, Rectangle r2, int tolerance ) {
		if( abs(r1.x - r2.x) > tolerance) return false;
		if( abs(r1.y - r2.y) > tolerance) return false;
		if( abs((r1.x+r1.width) - (r2.x+r2.width)) > tolerance ) return false;
		if( abs((r1.y+r1.height) - (r2.y+r2.height)) > tolerance ) return false;
		return true;
	}
	/**
	 * Returns the native window handle of this shell. On platforms other than
	 * Windows the X window is looked up through the SWT Motif OS class.
	 * @return The hWnd.
	 */
	public long getHandle() {
		// The raw handle is read straight from the Shell's handle field.
		long handle = ((Shell) theTestObject).handle;
		if (OperatingSystem.isWindows())
			return handle;
		Class osClass = null;
		try {
			osClass = TestContext.getClassLoader().loadClass("org.eclipse.swt.internal.motif.OS");
		} catch (Exception ex) {
			JavaProxy.debug.error("Exception loading SWT Motif class [" + ex + "]");
			// If the class can't be loaded, the raw Shell handle is returned unchanged.
			return handle;
		}
		// The handle is narrowed to int for the XtWindow call, and the Integer result is widened
		// back to long.
		Object[] args = {new Integer((int) handle)};
		Class[] types = {Integer.TYPE};
		// Clears any earlier reflection error before the call.
		FtReflection.clearLastException();
		Object ret = FtReflection.invokeStaticMethod("XtWindow", osClass, args, types);
		return ((Integer) ret).longValue();
	}
    
	private class InputKeysMessage extends ChannelRunnable {
		long handle;
		String keys;
		InputKeysMessage(long handle, String keys) {
			this.handle = handle;
			this.keys = keys;
		}
		public Object send() {
			// Builds the window from the handle captured when the message was created; a null
			// window is reported as UnableToPerformActionException.
			TopLevelWindow w = new TopLevelWindow(handle);
			if (!w.isNullWindow()) {
				w.keyEmit(keys);
				return null;
			} else {
				throw new UnableToPerformActionException("Unable to send input keys - top level window not found");
			}
		}
	}
	private class InputCharsMessage extends ChannelRunnable {
		long handle;
		String keys;
		InputCharsMessage(long handle, String keys) {
			this.handle = handle;
			this.keys = keys;
		}
		public Object send() {
			// Matches InputKeysMessage.send(), including the exception when no window is found.
			TopLevelWindow w = new TopLevelWindow(handle);
			if (!w.isNullWindow()) {
				w.keyEmitUninterpreted(keys);
				return null;
			} else {
				throw new UnableToPerformActionException("Unable to send input keys - top level window not found");
			}
		}
	}
    
	/**
	 * Each of these runnables repeats one Shell read when it is sent through the channel, falling
	 * back to reflection if the cast fails.
	 */
	private static class getBoundsRunnable extends ChannelRunnable 
	{
		ShellProxy shell;
		public getBoundsRunnable(ShellProxy shell)
		{
			super();
			this.shell = shell;
		}
		public Object send() {
		    try {
			return ((Shell) shell.getObject()).getBounds();
		    } catch (ClassCastException e) {
			return FtReflection.invokeMethod("getBounds", shell.getObject());
		    }
		}

	}
    
	private static class getMenuBarRunnable extends ChannelRunnable 
	{
		ShellProxy shell;
		public getMenuBarRunnable(ShellProxy shell)
		{
			super();
			this.shell = shell;
		}
		public Object send() {
		    try {
			return ((Shell) shell.getObject()).getMenuBar();
		    } catch (ClassCastException e) {
			return FtReflection.invokeMethod("getMenuBar", shell.getObject());
		    }
		}
	}
	private static class getChildrenRunnable extends ChannelRunnable 
	{
		ShellProxy shell;
		public getChildrenRunnable(ShellProxy shell)
		{
			super();
			this.shell = shell;
		}
		public Object send() {
		    try {
			return ((Shell) shell.getObject()).getChildren();
		    } catch (ClassCastException e) {
			return FtReflection.invokeMethod("getChildren", shell.getObject());
		    }
		}

	}

}
