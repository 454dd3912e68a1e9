/*
 * Proxies a top-level AWT window for recording and playback. During recording it turns mouse
 * actions into proxy method specifications: close, minimize, maximize, restore, move, resize, or a
 * click or drag variant. During playback it performs those methods, preferring a click on the
 * native title-bar icons and falling back to AWT or reflective calls. Most work goes through
 * getTopLevelWindow, which maps the AWT component to a native TopLevelWindow and caches it in
 * topLevelWindow; once set, later calls return it directly. processSingleMouseEvent keeps
 * per-action state in fields between events, so each action must reach it with event count 1
 * before its later events.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.WindowActivateFailedException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.script.CaptionText;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.AmbiguousWindowException;
import com.bravoria.test.ft.sys.graphical.NoMatchingWindowException;
import com.bravoria.test.ft.sys.graphical.RootWindow;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * Subclasses supply only getCaption; theTestObject, topLevelWindow, debug, preDownState and
 * vomClippedRectangle are used here but declared higher in the class hierarchy.
 */
public abstract class TopLevelWindowProxy
extends ComponentProxy
implements ITopWindow
{
	/**
	 * Property name passed to getProperty when a native window is matched by its caption text.
	 */
	public static final String CAPTION = ".captionText";
	
	/**
	 * During processSingleMouseEvent, true when the action hit the close, minimize or maximize
	 * icon; cleared at the start of each examined event.
	 */
	private boolean isTitleBarIcon = false;


public TopLevelWindowProxy(Object theObjectInTheSUT) {
	super(theObjectInTheSUT);
}

/**
 * A window counts as top level only when it has no mappable parent.
 */
protected boolean isTopLevel() {
	if (getMappableParent() == null) {
		return true;
	}
	return false;
}

/**
 * Returns the caption of this top-level window.
 */
protected abstract CaptionText getCaption(); 

/**
 * Uses the caption only when it is non-null and not blank after trimming; a caption of "   " falls
 * back to the superclass name.
 */
public String getDescriptiveName() {
	CaptionText caption = getCaption();
	if ((caption != null) && (caption.getCaption() != null) &&
		 !(caption.getCaption().trim().equals("")))
	{
		return ProxyUtilities.getIdentifier(caption.getCaption(), 64);
	}
	return super.getDescriptiveName();
}


/**
 * Can only turn the enabled flag off, never on. Flags reported enabled by the superclass are
 * disabled when the native window says it is disabled. Null flags are returned as they are.
 */
public ScriptCommandFlags getScriptCommandFlags() {
	ScriptCommandFlags flags = super.getScriptCommandFlags();
	TopLevelWindow tlw = null;
	if (flags != null && flags.isEnabled()) {
		if ((tlw = getTopLevelWindow()) != null && !tlw.isEnabled()) {
			flags.setEnabled(false);
		}
	}
	return flags;
}

 /**
  * These three fields are filled on the first event of an action and read on its later events, so
  * they carry state across calls.
  */
 private boolean preActionIsMaximized = false;
 private Rectangle preActionScreenRect = null;
 private ScriptCommandFlags preActionScriptCommandFlags = null;

/**
 * Examines one event of a growing mouse action and stores on the action the proxy method that
 * should replay it. Each call re-derives the whole decision from event 0 and the latest event, so
 * a later call replaces an earlier specification. Title-bar icon hits win over move/resize, which
 * win over click and drag variants.
 */
public void processSingleMouseEvent(IMouseActionInfo action) {
	// The script command flags are captured on the first event of the action
	// and reused for the rest of it.
	if (action.getEventCount() == 1) {
		// Later events read this field, so an action must deliver its count-1 event before any
		// other.
		preActionScriptCommandFlags = getScriptCommandFlags();
	}
	if (!preActionScriptCommandFlags.isEnabled()) {
		// If the window is disabled, we act like a disabled component
		if (action.getEventCount() == 1) {
			// A disabled window records clickDisabled with no arguments on the first event; later
			// events of the action return without changing it.
			action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, "clickDisabled", (Object[])null, null, preActionScriptCommandFlags));
		}
		return;
	}
	boolean isDrag = isDrag(action);
	boolean isPostUp = action.getEventState() == IMouseActionInfo.POST_UP;
	// clobber first
	isTitleBarIcon = false;
	// Only button-down events, drags, modifier changes and longer event
	// sequences need to be examined here; anything else is ignored.
	if ((action.getEventState() != IMouseActionInfo.PRE_DOWN && !isDrag && !modifiersChanged(action) && action.getEventCount() < 3)
			|| isTitleBarIcon) {
		return;
	}

	// State transitions:
	// CloseBox == close (proxied)
	// MaximizeBox = maximize/restore (proxied)
	// MinimizeBox = minimize (proxied)
	// window position changed after the button is released == move (proxied)
	// window size changed after the button is released == resize (proxied)
	// anything else = click / doubleClick / nClick / drag variants


	TopLevelWindow tlw = getTopLevelWindow();
	// Reset only on the first event. The rectangle is nulled first, so without a native window it
	// stays null and move/resize detection is skipped for the whole action.
	if (action.getEventCount() == 1) {
		// we only want to reset on the down
		preDownState = getScriptCommandFlags();
		preActionScreenRect = null;
		if (tlw != null) { 
			preActionIsMaximized = tlw.isMaximized();
			preActionScreenRect = tlw.getScreenRectangle();
		}
	}
	MethodSpecification dropPoint = action.getDropPointMethodSpecification();
	// n indexes the latest event, so eventN is the current event and event0 the press.
	int n = action.getEventCount() - 1;
	IMouseEventInfo eventN = action.getEventInfo(n);
	int modifiers = eventN.getModifiers();
	// With modifiers LEFT|SHIFT, leftButton is true but justLeftButton is false, so the modifiers
	// become an argument further down.
	boolean leftButton = (modifiers == 0) || ((modifiers & MouseModifiers.MOUSE_LEFT) != 0);
	boolean justLeftButton = (modifiers == 0) || (modifiers == MouseModifiers.MOUSE_LEFT);
	Rectangle rect = (tlw != null) ? tlw.getScreenRectangle() : getScreenRectangle();
	
	// The window origin is cached on the first event, and both points are made relative to it. A
	// window at (100,50) clicked at (130,60) gives point0 (30,10) even if the window moves during
	// a drag.
	if (n == 0) {
	// Always keep the absolute position of the first event (for the 
	// purposes of hittesting)
		action.setCachedRectX(rect.x);
		action.setCachedRectY(rect.y);
	}
	IMouseEventInfo event0 = action.getEventInfo(0);
	Point point0 = new Point(event0.getX() - action.getCachedRectX(), 
							 event0.getY() - action.getCachedRectY());
	Point pointN = new Point(eventN.getX() - action.getCachedRectX(), 
							 eventN.getY() - action.getCachedRectY());
	boolean isClose = false;
	boolean isMinimize = false;
	boolean isMaximize = false;
	boolean isRestore = false;
	boolean isMove = false;
	boolean isResize = false;
	if (tlw != null) {
		// The press and the latest point must both lie in the icon. Pressing on the close box and
		// dragging off it does not count as close.
		isClose = leftButton && tlw.isPointInCloseIcon(point0) && tlw.isPointInCloseIcon(pointN);
		isMinimize = leftButton && tlw.isPointInMinimizeIcon(point0) && tlw.isPointInMinimizeIcon(pointN);
		if (leftButton && tlw.isPointInMaximizeIcon(point0) && tlw.isPointInMaximizeIcon(pointN)) {
			if (tlw.isMaximized()) {
				isRestore = true;
			} else {
				isMaximize = true;
			}
		} else if (isPostUp && tlw.isMaximized() != preActionIsMaximized) {
			if (preActionIsMaximized) {
				isRestore = true;
			} else {
				isMaximize = true;
			}
		}
		isTitleBarIcon = isClose || isMinimize || isMaximize || isRestore;
		// Move and resize are decided only at POST_UP, against the first-event rectangle. A width
		// going from 400 to 500 yields resize(500, height).
		if (isPostUp && !isTitleBarIcon && preActionScreenRect != null) { 
			// compare against the rectangle captured on the first event
			isResize = (rect.width != preActionScreenRect.width) || (rect.height != preActionScreenRect.height);
			isMove = (rect.x != preActionScreenRect.x) || (rect.y != preActionScreenRect.y);
		}
	}
	Vector args = new Vector(20);
	Vector moveArgs = new Vector(20);
	int clicks = action.getClickCount();
	// More than two clicks, or a drag with two or more, is an nClick variant. Two clicks without a
	// drag end up as doubleClick.
	boolean multiClickAction = (clicks > 2 || (isDrag && clicks > 1));
	// For a resize that also moved, moveArgs gets the new top-left point for a separate move call
	// before the resize.
	if (isResize) {
		args.addElement(new Integer(rect.width));
		args.addElement(new Integer(rect.height));
		if (isMove) { // do we add an "absolute" translation as an extra move
			moveArgs.addElement(new Point(rect.x, rect.y));
		}
	} else if (isMove) {
		args.addElement(new Point(rect.x, rect.y));
	} else if (!isTitleBarIcon) {
		if (multiClickAction) {
			args.addElement(new Integer(clicks));
		}
		if (!justLeftButton || multiClickAction) {
			args.addElement(new MouseModifiers(modifiers));
		}
		// always the point
		args.addElement(point0);
		if (isDrag) {
			if (dropPoint != null) {
				args.addElement(dropPoint);
			} else {
				args.addElement(new Point(eventN.getX() - action.getCachedRectX(), 
										  eventN.getY() - action.getCachedRectY()));
			}
		}
	} // title bar icon actions take no arguments
	// The proxy method API takes an Object array, so the Vector is copied into one.
	int argCount = args.size();
	Object[] argsArr = new Object[argCount];
	for (int index = 0; index < argCount; index++) {
		argsArr[index] = args.elementAt(index);
	}
	String method = "click"; // fall back case
	// Checked first because both flags are true here and the later branches would record only one
	// of them. A sequence of move then resize is built, both carrying the flags taken at the
	// press.
	if (isMove && isResize) { // must check first
		debug.debug("both resize and move");
		int moveArgCount = moveArgs.size();
		Object[] moveArgsArr = new Object[moveArgCount];
		for (int index = 0; index < moveArgCount; index++) {
			moveArgsArr[index] = moveArgs.elementAt(index);
		}
		try {
			MethodSpecification[] methodSpec = new MethodSpecification[2];
			methodSpec[0] = MethodSpecification.proxyMethod(this, "move", moveArgsArr, preDownState);
			methodSpec[1] = MethodSpecification.proxyMethod(this, "resize", argsArr, preDownState);
			action.setActionMethodSpecification(MethodSpecification.sequence(methodSpec));
			debug.debug("set the method");
			return;
		} catch (Throwable exc) {
			debug.error(new StringBuffer("Exception constructing proxy method spec[").append(exc).append("]").toString());
			
		}
	} else if (isClose) {
		method = "close";
	} else if (isMinimize) {
		method = "minimize";
	} else if (isMaximize) {
		method = "maximize";
	} else if (isRestore) {
		method = "restore";
	} else if (isMove) { 
		method = "move";
	} else if (isResize) { 
		method = "resize";
	} else if (multiClickAction) {
		if (!isDrag) {
			method = "nClick";
		} else {
			if (dropPoint != null) {
				method = "nClickDragToScreenPoint";
			} else { 
				method = "nClickDrag";
			}
		}
	} else if (clicks == 2) {
		method = "doubleClick";
	} else if (isDrag) { 
		if (dropPoint == null) {
			method = "drag";
		} else {
			method = "dragToScreenPoint";
		}
	} 	
	if (FtDebug.DEBUG) {
		debug.debug(new StringBuffer("ProxyMethod[").append(method).append("]").toString());
		for (int index = 0; index < argsArr.length; index++) { 
			debug.debug(new StringBuffer("\targ[").append(argsArr[index]).append("]").toString());
		}
	}
	try {
		// Single methods carry the flags captured on the first event, not the current ones.
		action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr, preActionScriptCommandFlags));
		action.setMouseEventFilter(2);
	} catch (Throwable exc) {
		debug.error(new StringBuffer("Exception constructing proxy method spec[").append(exc).append("]").toString());
	}
}

/**
 * Keys go through the native window; without one the call throws rather than falling back to AWT.
 */
public void inputKeys(String keys) { 
	TopLevelWindow tlw = getTopLevelWindow();
	if ((tlw != null) && !(tlw.isNullWindow())) {
		tlw.keyEmit(keys);
	}else {
		throw new UnsupportedActionException(Message.fmt("java.awt.frame.unable_to_send_keys"));
	}
}
/**
 * Same as inputKeys, but uses the uninterpreted emit, so the string is sent as literal characters.
 */
public void inputChars(String keys) { 
	TopLevelWindow tlw = getTopLevelWindow();
	if ((tlw != null) && !(tlw.isNullWindow())) {
		tlw.keyEmitUninterpreted(keys);
	}else {
		throw new UnsupportedActionException(Message.fmt("java.awt.frame.unable_to_send_keys"));
	}
}


/**
 * For a Frame, an iconified state is first set back to NORMAL. The native lookup is then retried
 * once after 500 ms, giving a freshly restored window time to appear. Other windows get no retry
 * and report failure with a different message key.
 */
public void activate() {
	if (theTestObject instanceof java.awt.Frame) {
		if (getState() == FtReflection.getStaticIntField("ICONIFIED", theTestObject.getClass())) {
			setState(FtReflection.getStaticIntField("NORMAL", theTestObject.getClass()));
		}
		TopLevelWindow tlw = getTopLevelWindow();
		// retry once after a short wait
		if((tlw == null || tlw.isNullWindow()) ) {
			Transaction.sleep(500);
			tlw = getTopLevelWindow();
		}
		if ((tlw == null) || tlw.isNullWindow()) {
			throw new WindowActivateFailedException(Message.fmt("java.awt.frame.unable_to_activate_window"));
		}
		tlw.activate();
	} else {
		TopLevelWindow tlw = getTopLevelWindow();
		if (tlw == null || tlw.isNullWindow()) {
			throw new WindowActivateFailedException(Message.fmt("awt.dialog.unable_to_activate_window"));
		}
		tlw.activate();
	}
}

/**
 * Prefers a real click at the centre of the close icon after activating. An icon at (580,5,16,14)
 * is clicked at (588,12). With no usable icon, or any exception, it falls back: a Frame receives
 * WINDOW_CLOSING, other windows are just hidden.
 */
public void close() {
	TopLevelWindow tlw = getTopLevelWindow();
	Rectangle rect = (tlw == null || tlw.isNullWindow()) ? null : tlw.getCloseIconRectangle();
	if (rect != null && (rect.height > 0) && (rect.width > 0)) {
		try {
			activate();
			Point point = new Point((rect.x + (rect.width/2)), (rect.y + (rect.height/2)));
			tlw.click(point);
			return;
		} catch (Exception exc) {}
	} if (theTestObject instanceof java.awt.Frame) {
		try {
			// On Windows the close event is queued without waiting; elsewhere the caller waits for
			// it. If queueing fails, the event is dispatched on the calling thread.
			if (OperatingSystem.isWindows()) {
				EventQueue.invokeLater(new SendWindowCloseEvent());
			} else {
				EventQueue.invokeAndWait(new SendWindowCloseEvent());
			}
		} catch (Throwable exc) {
			WindowEvent event = new WindowEvent((Window)theTestObject, WindowEvent.WINDOW_CLOSING);
			((Frame)theTestObject).dispatchEvent(event);
		}	
	} else {
		((Window)theTestObject).setVisible(false);
	}
}

/**
 * Runs on the AWT event thread and casts the test object to Frame; it is only created in close's
 * Frame branch.
 */
private class SendWindowCloseEvent
implements Runnable {

	/**
	 * Run method for the <code>Runnable</code> interface.
	 */
	public void run() { 
		WindowEvent e = new WindowEvent((Window)theTestObject, WindowEvent.WINDOW_CLOSING);
		((Frame)theTestObject).dispatchEvent(e);
	}	
}

/**
 * An iconified Frame is restored first. The method then does nothing without a native window or
 * when already maximized; otherwise it clicks the maximize icon centre, or calls the native
 * maximize.
 */
public void maximize() {
	if (theTestObject instanceof java.awt.Frame) {
		if (getState() == FtReflection.getStaticIntField("ICONIFIED", theTestObject.getClass())) {
			restore();
		}
	}
	TopLevelWindow tlw = getTopLevelWindow();
	if ((tlw == null) || (tlw.isNullWindow())) {
		return;
	}
	if (tlw.isMaximized()) {
		return;
	}
	Rectangle rect = tlw.getMaximizeIconRectangle();
	if (rect != null && (rect.height > 0) && (rect.width > 0)) {
		try {
			activate();
			Point point = new Point((rect.x + (rect.width/2)), (rect.y + (rect.height/2)));
			tlw.click(point);
			return;
		} catch (Exception exc) {}
	}
	tlw.maximize();
}

/**
 * An already iconified Frame is left alone. Without a native window or a usable icon, the
 * ICONIFIED state is applied through setState.
 */
public void minimize() {
	if (theTestObject instanceof java.awt.Frame) {
		if (getState() == FtReflection.getStaticIntField("ICONIFIED", theTestObject.getClass())) {
			return;
		}
	}
	TopLevelWindow tlw = getTopLevelWindow();
	if ((tlw == null) || (tlw.isNullWindow())) {
		setState(FtReflection.getStaticIntField("ICONIFIED", theTestObject.getClass()));
		return;
	}
	Rectangle rect = tlw.getMinimizeIconRectangle();
	if (rect != null && (rect.height > 0) && (rect.width > 0)) {
		try {
			activate();
			Point point = new Point((rect.x + (rect.width/2)), (rect.y + (rect.height/2)));
			tlw.click(point);
			return;
		} catch (Exception exc) {}
	}
	setState(FtReflection.getStaticIntField("ICONIFIED", theTestObject.getClass()));
}

/**
 * An iconified Frame is returned to NORMAL and nothing else happens. Only a maximized window goes
 * on; the maximize icon centre is clicked to toggle it back. Unlike maximize and minimize, the
 * window is not activated before the click.
 */
public void restore() {
	if (theTestObject instanceof java.awt.Frame) {
		if (getState() == FtReflection.getStaticIntField("ICONIFIED", theTestObject.getClass())) {
			setState(FtReflection.getStaticIntField("NORMAL", theTestObject.getClass()));
			return;
		}
	}
	TopLevelWindow tlw = getTopLevelWindow();
	if ((tlw == null) || (tlw.isNullWindow())) {
		return;
	}
	if (!tlw.isMaximized()) {
		return;
	}
	Rectangle rect = tlw.getMaximizeIconRectangle();
	if (rect != null && (rect.height > 0) && (rect.width > 0)) {
		try {
			Point point = new Point((rect.x + (rect.width/2)), (rect.y + (rect.height/2)));
			tlw.click(point);
			return;
		} catch (Exception exc) {}
	}
	tlw.restore();
}

/**
 * Zero sizes pass this check; only negative values are rejected. Without a native window, the AWT
 * component is resized directly.
 */
public void resize(int width, int height) { 
	if ((width < 0) || (height < 0)) {
		throw new BadArgumentException(Message.fmt("awt.window.resize.bad_dimensions", new Integer(width), new Integer(height)));
	}
	TopLevelWindow tlw = getTopLevelWindow();
	if ((tlw == null) || (tlw.isNullWindow())) {
		((Component)theTestObject).setSize(width, height);
		return;
	}
	tlw.resize(width, height);
}

/**
 * The point is in screen coordinates; the AWT fallback passes it straight to setLocation.
 */
public void move(Point screenPt) {
	if (screenPt == null) {
		throw new BadArgumentException(Message.fmt("awt.window.move.null_point"));
	}
	TopLevelWindow tlw = getTopLevelWindow();
	if ((tlw == null) || (tlw.isNullWindow())) {
		((Component)theTestObject).setLocation(screenPt.x, screenPt.y);
		return;
	}
	tlw.move(screenPt);
}

/**
 * Without a native window, falls back to getState compared with Frame.ICONIFIED.
 */
public boolean isIconified() {
	TopLevelWindow tlw = getTopLevelWindow();
	if (tlw == null)
		return getState() == Frame.ICONIFIED;
	return tlw.isIconified();
}

public void contextHelp() {
}

/**
 * Assumes a native window can be found; the result is used without a null check.
 */
public void clickDisabled() {
	getTopLevelWindow().clickDisabled();
}

public long getHandle() {
	return getTopLevelWindow().getHandle();
}


/**
 * Maps the component to a native window. It tries, in order: the cache, a handle taken from the
 * component, then up to ten passes matching by rectangle. Those passes handle no-match cases on X
 * and ambiguous matches. A null result is not cached, so the next call searches again.
 */
protected TopLevelWindow getTopLevelWindow() {
	if (topLevelWindow != null) {
		return topLevelWindow;
	}
	// try with the handle from the component
	long hndl = com.bravoria.test.ft.sys.graphical.Window.windowHandleFromComponent((Component)theTestObject);
	// A handle of 0 means none was found, and the rectangle search follows.
	if(hndl != 0) {
		topLevelWindow = new TopLevelWindow (hndl); 
		return topLevelWindow;
	}

	boolean tryAgain = true;
	int tryCounter = 0;
	Rectangle rect = null;
	Vector remaximize = null;
	Vector iconify = null;
	Vector moved_tlws = null;
	Vector moved_from = null;
	Rectangle orig_rect = null;
	while (tryAgain) {
	 try {
		tryCounter++;
		// While a context menu is open on Windows, the first showing root child with matching size
		// and caption wins. If none matches, the loop still ends with no window.
		if (OperatingSystem.isWindows() && com.bravoria.test.ft.sys.graphical.Window.getTopContextMenu() != null) {
			// a context menu is up: match the window by size and caption
			// among the children of the root window.
			com.bravoria.test.ft.sys.graphical.Window root = RootWindow.get();
			com.bravoria.test.ft.sys.graphical.Window[] children = root.enumChildWindows();
			int length = (children != null) ? children.length : 0;
			for (int index = 0; index < length; index++) {
				if (matchProperties(children[index])) {
					topLevelWindow = new TopLevelWindow(children[index].getHandle()); 
					break;
				}
			}
		} else {
			// The TopLevelWindow(Rectangle) constructor signals failure through the two exceptions
			// caught below.
			rect = super.getScreenRectangle();
			if (rect != null) {
				topLevelWindow = new TopLevelWindow(rect);
			}
		}
		tryAgain = false;
	} catch (NoMatchingWindowException exc) {
		if (!OperatingSystem.isWindows()) {
			// On X windows, match the caption and location to the
			// top level child found under the root window.
			com.bravoria.test.ft.sys.graphical.Window root = RootWindow.get();
			com.bravoria.test.ft.sys.graphical.Window[] wins = root.enumChildWindows();
			int length = (wins != null) ? wins.length : 0;
			// Scans root children from last to first. A top-level child matches only with the same
			// x and y as the component and an equal caption.
			for(int i=length-1; i>=0; i--) {
				TopLevelWindow tlc = wins[i].getTopLevelChild();
				if (tlc != null) {
					Rectangle tlcrect = tlc.getRectangle();
					Object caption = getProperty(CAPTION);
					if ( caption != null && 
						 tlcrect.x == rect.x && tlcrect.y == rect.y &&
						 caption.toString().equals(tlc.getWindowCaption()) ) {
						topLevelWindow = tlc;
						break;
					}
				}
			}
			// if there was no match, we may be on KDE3.2 or higher
			if (topLevelWindow == null) {
				// Adjusts the rectangle for window-manager decorations, then accepts a contained
				// window under these conditions: its grandparent has exactly two children, one of
				// them has a class name containing "kwin", and its rectangle matches within 5
				// pixels.
				rect = fixupRectForKDEThreeTwoPlus(rect);
				com.bravoria.test.ft.sys.graphical.Window[] contained = getWindowsContainedByRect(RootWindow.get(), rect);
				if (FtDebug.DEBUG) {
					debug.debug(new StringBuffer("Contained: ").append(contained.length).toString());
				}
				for (int iContained = 0; iContained < contained.length; iContained++) {
					if (FtDebug.DEBUG) {
						debug.debug(new StringBuffer("contained[").append(iContained).append("]: ").append(contained[iContained]).toString());
					}
					com.bravoria.test.ft.sys.graphical.Window checker = contained[iContained].getParentWindow();
					checker = (checker == null) ? null : checker.getParentWindow();
					if (checker != null) {
						com.bravoria.test.ft.sys.graphical.Window[] winChildren = checker.enumChildWindows();
						if (winChildren.length == 2) {
							com.bravoria.test.ft.sys.graphical.Window kwin = null;
							// look for a kwin window among the siblings
							for (int iChild = 0; iChild < winChildren.length; iChild++) {
								String clsname = winChildren[iChild].getWindowClassname();
								if (FtDebug.DEBUG) {
									debug.debug(new StringBuffer("child[").append(iChild).append("]: ").append(winChildren[iChild]).append(" clsname: ").append(clsname).toString());
								}
								if (clsname != null && clsname.toLowerCase().indexOf("kwin") != -1) {
									kwin = winChildren[iChild];
									break;
								}
							}
							if (kwin != null) {
								Rectangle topLevelRect = contained[iContained].getRectangle();
								if (matchRect(rect, topLevelRect)) {
									topLevelWindow = new TopLevelWindow(contained[iContained].getHandle());
									break;
								}
							}
						}
					}
				}
			}
		}
		if (FtDebug.DEBUG && topLevelWindow == null) {
			debug.error(new StringBuffer("Exception mapping top level window[").append(exc).append("]").toString());
		}
		tryAgain = false;
	} catch(AmbiguousWindowException e) {
		// Without a rectangle the ambiguity cannot be resolved; continue re-tests the loop
		// condition, which is now false, and leaves.
		if (rect == null) {
			tryAgain = false;
			continue;
		}
		// another top level window covers the same rectangle
   	 	TopLevelWindow[] tlws = TopLevelWindow.topLevelWindowsAtRectangle(rect); 
		if (tlws != null) { 
            TopLevelWindow onTop = tlws[0];
            // A maximized or iconified top window is restored and recorded so its state can be put
            // back after the loop. The loop then tries again.
            if (onTop.isMaximized() || onTop.isIconified()) {
			 // restore the window now and put it back in its state afterwards
               if (onTop.isMaximized()) {
				if (remaximize == null) {
					remaximize = new Vector(10);
				}
				remaximize.addElement(onTop);
			} else {
				// handle minimize
				if (iconify == null) {
					iconify = new Vector(10);
				}
				iconify.addElement(onTop); 
			}
			onTop.restore();
		} else {
		  // shift a window by one pixel so the rectangle becomes unique;
		  // the original position is restored after the loop.
		   if(OperatingSystem.isWindows()) {
			   if(!onTop.moveWindow(rect.x+1, rect.y+1, rect.width, rect.height)) {
				   if(!onTop.moveWindow(rect.x+1, rect.y, rect.width, rect.height)) {
					   if(!onTop.moveWindow(rect.x, rect.y+1, rect.width, rect.height)) {
						   tryAgain = false;
					   }
				   }
			   }
			   if (tryAgain) {
				   // if we got here it moved, otherwise we would have exited above
				   if (moved_tlws == null) {
					   moved_tlws = new Vector(10);
					   moved_from = new Vector(10);
				   }
				   moved_tlws.addElement(onTop);
				   moved_from.addElement(rect);
			   }
		   } else {
			   // Elsewhere the test object's own component is shifted instead. getLocation shows
			   // whether the move took, and only the first original rectangle is kept.
			   Component frame = (Component)theTestObject;
			   Point newpt = new Point(rect.x+1, rect.y+1);
			   frame.setLocation(newpt);
			   // if the location did not take, try the other directions
			   if (!(frame.getLocation().equals(newpt))) {
				   newpt = new Point(rect.x+1, rect.y);
				   frame.setLocation(newpt);
				   if (!(frame.getLocation().equals(newpt))) {
					   newpt = new Point(rect.x, rect.y+1);
					   frame.setLocation(newpt);
					   if (!(frame.getLocation().equals(newpt))) {
						   tryAgain = false;
					   }
				   }
			   }
			   if (tryAgain && orig_rect == null) {
				   orig_rect = rect;
			   }
		   }
		  }
		  // Caps the disambiguation at ten passes.
		  if (tryCounter >= 10) {
			tryAgain = false;
		  }
       } else {
	 	  tryAgain = false;
       }
	 } catch(Exception exc) {
		 if (FtDebug.DEBUG) {
			 debug.error(new StringBuffer("Exception mapping top level window[").append(exc).append("]").toString());
		 }
		 tryAgain = false;
	 } 
	} 
	// Undo runs after the loop in this order: the component's location, then the moved windows,
	// then re-maximizing, then re-iconifying. Each list is walked from last recorded to first.
	if (orig_rect != null) {
		Component frame = (Component)theTestObject;
		frame.setLocation(new Point(orig_rect.x, orig_rect.y));
	}
	int length = (moved_tlws != null) ? moved_tlws.size() : 0;
	for(int i = length-1; i >= 0; i--) {
        TopLevelWindow moved_win = (TopLevelWindow)moved_tlws.elementAt(i);
        Rectangle moved_rect = (Rectangle)moved_from.elementAt(i);
        moved_win.moveWindow(moved_rect.x, moved_rect.y, moved_rect.width, moved_rect.height);
    }

	length = (remaximize != null) ? remaximize.size() : 0;
	for(int i = length-1; i >= 0; i--) {
        TopLevelWindow tmp_win = (TopLevelWindow)remaximize.elementAt(i);
        tmp_win.maximize();
    }

	length = (iconify != null) ? iconify.size() : 0;
	for(int i = length-1; i >= 0; i--) {
        TopLevelWindow tmp_win = (TopLevelWindow)iconify.elementAt(i);
        tmp_win.iconify();
    }
	return topLevelWindow;
}

	/**
	 * Position must match exactly; width and height may differ by up to 5 inclusive. A width of
	 * 400 matches 395 through 405, and a null rect never matches.
	 */
	private boolean matchRect(Rectangle rect, Rectangle topLevelRect) {
		boolean found = (rect != null) &&
			rect.x == topLevelRect.x &&
			rect.y == topLevelRect.y &&
			(rect.width <= topLevelRect.width+5 &&
			 rect.width >= topLevelRect.width-5) &&
			(rect.height <= topLevelRect.height+5 &&
			 rect.height >= topLevelRect.height-5);
		return found;
	}


	/**
	 * Derives decoration sizes from the kwin frame and its single sibling. With kwin (0,0,410,330)
	 * and sibling (5,25,400,300): border 5, title bar 25, bottom 5. So (100,100,400,300) becomes
	 * (105,125,400,295). If there is no kwin or it has a different sibling count, the rectangle is
	 * returned unchanged.
	 */
	private Rectangle fixupRectForKDEThreeTwoPlus(Rectangle rect) {
		com.bravoria.test.ft.sys.graphical.Window theRoot = RootWindow.get();
		com.bravoria.test.ft.sys.graphical.Window kwin = getKwinWindow(theRoot);
		if (kwin != null) {
			// this will be the frame w/ buffer
			Rectangle kwinRect = kwin.getRectangle();
			com.bravoria.test.ft.sys.graphical.Window parent = kwin.getParentWindow();
			com.bravoria.test.ft.sys.graphical.Window[] children = parent.enumChildWindows();
			if (children.length != 2) {
				// we wouldn't know how to map to the TLW here.
				return rect;
			}
			for (int iChild = 0; iChild < children.length; iChild++) {
				if (!(children[iChild].equals(kwin))) {
					Rectangle childRect = children[iChild].getRectangle();
					// derive the border and title bar sizes from the sibling
					int border = (kwinRect.width - childRect.width) / 2;
					int titlebar = (childRect.y - kwinRect.y);
					int bottom = (kwinRect.height - childRect.height) - titlebar;
					return new Rectangle(rect.x+border, rect.y+titlebar, rect.width, rect.height - bottom);
				}
			}
		}
		return rect;
	}

			 
	/**
	 * Depth-first search. A child whose class name contains "kwin kwin" is returned only if its
	 * parent has exactly two children and the other one starts at a different y. Otherwise the
	 * search descends into that child and stops at the first hit.
	 */
	private com.bravoria.test.ft.sys.graphical.Window getKwinWindow(com.bravoria.test.ft.sys.graphical.Window parent) {
		com.bravoria.test.ft.sys.graphical.Window[] children = parent.enumChildWindows();
		com.bravoria.test.ft.sys.graphical.Window kwin = null;
		for (int iChild = 0; kwin == null && iChild < children.length; iChild++) {
			String clsname = children[iChild].getWindowClassname();
			if (clsname != null && clsname.toLowerCase().indexOf("kwin kwin") != -1) {
				com.bravoria.test.ft.sys.graphical.Window kwinparent = children[iChild].getParentWindow();
				// this rectangle is the border area
				Rectangle kwinRect = children[iChild].getRectangle();

				com.bravoria.test.ft.sys.graphical.Window[] childs = kwinparent.enumChildWindows();
				if (childs.length == 2) {
					for (int iKid = 0; iKid < childs.length; iKid++) {
						if (!(childs[iKid].equals(children[iChild]))) { 
							Rectangle winRect = childs[iKid].getRectangle();
							if (winRect.y != kwinRect.y) {
								return children[iChild];
							}
						}
					}
				}
			}
			kwin = getKwinWindow(children[iChild]);
		}
		return kwin;
	}

	/**
	 * Collects every descendant lying fully inside rect, with shared edges counting as inside. The
	 * list is pre-order, so each window comes before its own descendants.
	 */
	private com.bravoria.test.ft.sys.graphical.Window[] getWindowsContainedByRect(com.bravoria.test.ft.sys.graphical.Window parent, Rectangle rect) {
		com.bravoria.test.ft.sys.graphical.Window[] children = parent.enumChildWindows();
		Vector childArray = new Vector(2);
		for (int iChild = 0; iChild < children.length; iChild++) {
			Rectangle childRect = children[iChild].getRectangle();
			if (rect.x <= childRect.x && rect.y <= childRect.y &&
				rect.x+rect.width >= childRect.x+childRect.width &&
				rect.y+rect.height >= childRect.y+childRect.height) {
				childArray.add(children[iChild]);
			}
			com.bravoria.test.ft.sys.graphical.Window[] subWins = getWindowsContainedByRect(children[iChild], rect);
			for (int iSubWins = 0; iSubWins < subWins.length; iSubWins++) {
				childArray.add(subWins[iSubWins]);
			}
		}
		com.bravoria.test.ft.sys.graphical.Window[] contained = (com.bravoria.test.ft.sys.graphical.Window[])(childArray.toArray(new com.bravoria.test.ft.sys.graphical.Window[0]));
		return contained;
	}


	/**
	 * Only a showing window can match. Its screen size must equal the "size" property, which must
	 * be a Dimension, and its caption must equal the caption property. Any exception counts as no
	 * match.
	 */
	private boolean matchProperties (com.bravoria.test.ft.sys.graphical.Window window) {
		boolean match = false;
		try {
			if (window.isShowing()) { 
				Rectangle topLevelRect = window.getScreenRectangle();
				Object size = getProperty("size");
				if (size != null && size instanceof java.awt.Dimension) {
					match = ((Dimension)size).width == topLevelRect.width &&
						((Dimension)size).height == topLevelRect.height;
				}
				Object caption = getProperty(CAPTION);
				match = match && caption != null && caption.toString().equals(window.getWindowCaption());
			}
		} catch (Exception exc) {
			if (FtDebug.DEBUG ) {
				debug.stackTrace(new StringBuffer("AWT.TopLevelProxy.matchProperties for [").append(getObject()).append("]").toString(), exc, 1);
			}
			match = false;
		}
		return match;
	}

	/**
	 * java.awt.Frame loaded by name on first need and shared by all instances afterwards.
	 */
	static Class frameClassCache;
	
	/**
	 * Defaults to Frame.NORMAL, read reflectively. If the test object has getState, that value is
	 * returned. Otherwise the native window decides between ICONIFIED and NORMAL only, and with no
	 * native window NORMAL is returned.
	 */
	private int getState()
	{
	    Class frameClass = frameClassCache;
	    if(frameClass == null) {
	        try {
				frameClass = Class.forName("java.awt.Frame");
			}catch(ClassNotFoundException e) {
				// The checked ClassNotFoundException is rethrown as an unchecked
				// NoClassDefFoundError.
				throw new NoClassDefFoundError(e.getMessage());
			}
	        frameClassCache = frameClass;
	    }
	    int state =FtReflection.getStaticIntField("NORMAL", frameClass);
		if (FtReflection.hasMethod("getState", theTestObject))
		{
			state = FtReflection.invokeIntMethod("getState", theTestObject);
		} else {
			TopLevelWindow tlw = getTopLevelWindow();
			if (tlw != null) {
				if (tlw.isIconified()) {
					Class frameClassCopy = frameClassCache;
					if(frameClassCopy == null) {
						try {
							frameClassCopy = Class.forName("java.awt.Frame");
						}catch(ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}
						frameClassCache = frameClassCopy;
					}
					state = FtReflection.getStaticIntField("ICONIFIED", frameClassCopy);
				} else {
					Class frameClassCopy = frameClassCache;
					if(frameClassCopy == null) {
						try {
							frameClassCopy = Class.forName("java.awt.Frame");
						}catch(ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}
						frameClassCache = frameClassCopy;
					}
					state = FtReflection.getStaticIntField("NORMAL", frameClassCopy);
				}
			}
		}
		return state;
	}
	
	
	/**
	 * Calls setState(int) reflectively when the test object has it. Otherwise ICONIFIED maps to a
	 * native iconify and NORMAL to deiconify. Any other value, or no native window, does nothing.
	 */
	private void setState(int state)
	{
	    Class paramTypes[] = new Class[1];
	    paramTypes[0] = int.class;
		if (FtReflection.hasMethod("setState", theTestObject, paramTypes))
		{
		    Object args[] = new Object[1];
		    args[0] = new Integer(state);
			FtReflection.invokeMethod("setState", theTestObject, args, paramTypes);
		} else {
			TopLevelWindow tlw = getTopLevelWindow();
			if (tlw != null) {
				Class frameClass = frameClassCache;
				if(frameClass == null) {
					try {
						frameClass = Class.forName("java.awt.Frame");
					}catch(ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					frameClassCache = frameClass;
				}
				if (state == FtReflection.getStaticIntField("ICONIFIED", frameClass)) {
					tlw.iconify();
				} else {
					Class frameClassCopy = frameClassCache;
					if(frameClassCopy == null) {
						try {
							frameClassCopy = Class.forName("java.awt.Frame");
						}catch(ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}
						frameClassCache = frameClassCopy;
					}
					if (state == FtReflection.getStaticIntField("NORMAL", frameClassCopy)) {
						tlw.deiconify();
					}
				}
			}
		}
	}

	/**
	 * On Windows with a context menu open this returns null. Elsewhere a found AWT rectangle is
	 * replaced by the native window's rectangle when one is mapped.
	 */
	public Rectangle getScreenRectangle() {
		Rectangle rect = null;
		if (!OperatingSystem.isWindows() || com.bravoria.test.ft.sys.graphical.Window.getTopContextMenu() == null) {
			rect = super.getScreenRectangle();
		}
		if (rect != null && !OperatingSystem.isWindows()) {
			// prefer the rectangle of the native top level window
			TopLevelWindow tlw = getTopLevelWindow();
			if (tlw != null) {
				rect = tlw.getScreenRectangle();
			}
		}
		return rect;
	}

	/**
	 * An iconified Frame has no visible area, so an empty rectangle at the origin is returned.
	 */
	public Rectangle getClippedScreenRectangle() {
		if (theTestObject instanceof java.awt.Frame && (getState() == FtReflection.getStaticIntField("ICONIFIED", theTestObject.getClass()))) {
			// an iconified frame has no visible area
			return new Rectangle(0,0,0,0);
		}
		return getScreenRectangle();
	}

	/**
	 * Computed on the first call and then reused until vomClippedRectangle is cleared, even if the
	 * window moves or changes state.
	 */
	public Rectangle getVisualClippedRectangle() {
		if (vomClippedRectangle == null) {
			vomClippedRectangle = getClippedScreenRectangle();
		}
		return vomClippedRectangle;
	}

}
