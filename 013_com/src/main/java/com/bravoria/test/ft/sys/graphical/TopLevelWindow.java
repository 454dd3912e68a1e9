/*
 * Represents an on-screen top-level window by the native handle inherited from Window, and adds
 * title bar queries, sizing, minimizing, activation and keyboard input. The constructors find a
 * handle from a point by climbing parent windows, or from a rectangle by picking the single
 * showing match. A handle of 0 means no window was found. keyEmit and keyEmitUninterpreted call
 * activate before any keystroke is sent, and activate first pushes delay and interpolation options
 * to LowLevelPlayer.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.WindowActivateFailedException;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Point;
import java.awt.Rectangle;

/*
 * Native OS window on screen.
 *
 */
public class TopLevelWindow extends Window implements ITopWindow
{
	/**
	 * Cached once when the class loads; activate uses it, while the point constructor and
	 * clickDisabled query OperatingSystem on each call.
	 */
	private final static boolean isWindows = OperatingSystem.isWindows();

	public TopLevelWindow()
	{
		this.handle = 0;
	}

	public TopLevelWindow(long handle)
	{
		this.handle = handle;
	}

	public TopLevelWindow(Point point)
	{
		// Stays 0 whenever the climb below stops early, so callers can test the result with
		// isNullWindow.
		this.handle = 0;
		
		Window window = new Window(point);
		if (window == null)
			return;
		Window parent = window.getParentWindow();
		// A window without a parent gives nothing to climb, so the handle stays 0.
		if (parent == null)
			return;
		Window root = RootWindow.get();
		// On Windows the climb stops at the ancestor whose parent is the root window, and gives up
		// with handle 0 if a parent is null before that. Elsewhere it stops at the first window
		// with a non-empty class name or whose parent is the root.
		if (OperatingSystem.isWindows())
		{
			//
			// Get ancestor that is child of root window.
			//
			while (!parent.equals(root))
			{
				window = parent;
				parent = window.getParentWindow();
				if (parent == null)
					return;
			}
		}
		else
		{
			//
			// Get ancestor that has class name and ID and is child of root window.
			//
			while ((window.getWindowClassname().length() == 0) && !parent.equals(root))
			{
				window = parent;
				parent = window.getParentWindow();
				if (parent == null)
					return;
			}
		}
		this.handle = window.handle;
	}

	public TopLevelWindow(Rectangle rect) throws AmbiguousWindowException, NoMatchingWindowException
	{
		if (rect == null)
			throw new NoMatchingWindowException(rect);
		// When several windows match the rectangle, exactly one of them must be showing. For
		// example, three matches with one showing selects that one; two showing throws
		// AmbiguousWindowException, and none showing throws NoMatchingWindowException.
		TopLevelWindow[] matchedWindows = topLevelWindowsAtRectangle(rect);
		if (matchedWindows.length == 0)
			throw new NoMatchingWindowException(rect);
		else if (matchedWindows.length > 1)
		{
			//
			// Multiple absolute matches, only one of them is showing. Ignore the rest.
			//
			int showingCount = 0, showingIndex = -1;
			for (int i = 0; i < matchedWindows.length; i++)
				if (matchedWindows[i].isShowing())
				{
					showingIndex = i;
					showingCount++;
				}
			if (showingCount == 0)
				throw new NoMatchingWindowException(rect);
			else if (showingCount > 1)
				throw new AmbiguousWindowException(rect);
			else
				this.handle = matchedWindows[showingIndex].handle;
		}
		else
			this.handle = matchedWindows[0].handle;
	}

	public native static TopLevelWindow[] topLevelWindowsAtRectangle(Rectangle rect);

	public native TopLevelWindow[] getOwnedWindows();

	public native Rectangle getTitleBarRectangle();

	/**
	 * Returns if the point is in the close icon.
	 */
	public native boolean isPointInCloseIcon(Point point);

	/**
	 * Returns if the point is in the system menu.
	 */
	public native boolean isPointInSystemMenu(Point point);

	/**
	 * Returns if the point is in the minimize icon.
	 */
	public native boolean isPointInMinimizeIcon(Point point);

	/**
	 * Returns if the point is in the maximize icon.
	 */
	public native boolean isPointInMaximizeIcon(Point point);

	/**
	 * Returns if the point is in the help icon.
	 */
	public native boolean isPointInHelpIcon(Point point);

	/**
	 * Returns the rectangle of the close icon or a null rectangle.
	 * Zero Height and/or zero Width for not found
	 */
	public native Rectangle getCloseIconRectangle();

	/**
	 * Returns the rectangle of the minimize icon or a null rectangle.
	 * Zero Height and/or zero Width for not found
	 */
	public native Rectangle getMinimizeIconRectangle();

	/**
	 * Returns the rectangle of the maximize icon or a null rectangle.
	 * Zero Height and/or zero Width for not found
	 */
	public native Rectangle getMaximizeIconRectangle();

	/**
	 * Returns the rectangle of the help icon or a null rectangle.
	 * Zero Height and/or zero Width for not found
	 */
	public native Rectangle getHelpIconRectangle();

	/**
	 * Is window maximized?
	 */
	public native boolean isMaximized();

	/**
	 * Maximize window.
	 */
	public native void maximize();

	/**
	 * Restore window.
	 */
	public native void restore();

	/**
	 * Is window iconified (minimized)?
	 */
	public native boolean isIconified();

	/**
	 * Iconify (Minimize) window.
	 */
	public native void iconify();

	/**
	 * Iconify (Minimize) window. Alias for iconify()
	 */
	public void minimize()
	{
		iconify();
	}

	public native void deiconify();

	/**
	 * Resize
	 * If value of width and/or height are zero or negative, then BadArgumentException is thrown.
	 */
	public void resize(int width, int height)
	{
		if (width <= 0 || height <= 0)
			throw new BadArgumentException(Message.fmt("toplevelwindow.move.invalid_argument", new Integer(width), new Integer(height)));
			
		// The current screen position is kept and only the size changes; a false result from
		// moveWindow becomes UnableToPerformActionException.
		Rectangle aptxWindowRect = getScreenRectangle();		
		boolean moveWindow = moveWindow(aptxWindowRect.x, aptxWindowRect.y, width, height);
	
		if(!moveWindow)
			throw new UnableToPerformActionException(Message.fmt("toplevelwindow.resize.invalid_action", new Integer(width), new Integer(height)));
	}

	/**
	 * Move
	 * If null, then BadArgumentException is thrown.
	 */
	public void move(Point point)
	{
		if (point == null)
			throw new BadArgumentException(Message.fmt("toplevelwindow.move.invalid_argument", "null"));

		Rectangle winRect = getScreenRectangle();
		// The current width and height are kept and only the position changes.
		boolean moveWindow = moveWindow(point.x, point.y, winRect.width, winRect.height);
		if (!moveWindow)
			throw new UnableToPerformActionException(Message.fmt("toplevelwindow.move.invalid_action", new Integer(point.x), new Integer(point.y)));
	}

	public native boolean moveWindow(int x, int y, int cx, int cy);

	/**
	 * Close this window.
	 */
	public native void close();

	/**
	 * Activate window in order to perform keystroke on it.
	 */
	public void activate()
	{
		// Pushes the current timing and interpolation options to native playback before any later
		// input uses them.
		LowLevelPlayer.setDelaysFromOptions();
		LowLevelPlayer.setMouseMoveInterpolationPxFromOptions();

		/*
		 * If the window is disabled, or hidden, it cannot be activated.
		 */
		if (!isEnabled())
			throw new WindowActivateFailedException(Message.fmt("window.activatefailed.disabled"));
		else if (!isShowing())
			throw new WindowActivateFailedException(Message.fmt("window.activatefailed.notshowing"));
		else
		{
			if (isIconified())
			{
				restore();
				// Waits for the restore to settle: a multiplier of 1.0 and a delay of 0.5 sleep
				// 500 ms.
				Transaction.sleep((int) (1000 * OptionManager.getDouble("rt.time_multiplier") * OptionManager.getDouble("rt.time.delay_after_window_activate")));
			}
			
			/*
			 * On Windows, call nativeActivate() only when not already the foreground window.
			 */
			if(isWindows && this.equals(getForeground())){
				// On Windows, a window that is already in the foreground needs no native
				// activation.
				return;
			}
			int rc = nativeActivate();
			
			// If I cannot become foreground window, throw an exception with the bad news.
			if(!isWindows){
				// Outside Windows the return code is not checked and no foreground test is made.
				return;
			}
			if (!this.equals(getForeground())){
				// The return code chooses the message. Codes 1, 2 and 3 each map to their own
				// message key, and any other code maps to the unknown message.
				switch(rc){
				case (1):
					throw new WindowActivateFailedException(Message.fmt("window.activatefailed.foregroundlocktimeout"));
				case (2):
					throw new WindowActivateFailedException(Message.fmt("window.activatefailed.remotesession"));
				case (3):
					throw new WindowActivateFailedException(Message.fmt("window.activatefailed.openinputdesktop"));
				default:
					throw new WindowActivateFailedException(Message.fmt("window.activatefailed.unknown"));
				}
			}			
		}
	}

	/**
	 * Emit keystrokes on this window.
	 */
	public void keyEmit(String keyString)
	{
		// activate throws WindowActivateFailedException before any key is sent if the window is
		// disabled, hidden or cannot come to the front.
		activate();
		HLKeyEvent ke = new HLKeyEvent();
		ke.toplevelwindow = this;
		ke.keystring = keyString;
		ke.emit();
	}
	public void inputKeys(String keyString)
	{
		keyEmit(keyString);
	}
	public void keyEmitUninterpreted(String chars)
	{
		activate();
		HLKeyEvent ch = new HLKeyEvent(0, 4, chars, null, this);
		// The event is tied only to this top-level window; its window field is cleared after
		// construction.
		ch.window = null;
		ch.emit();
	}
	public void inputChars(String chars)
	{
		keyEmitUninterpreted(chars);
	}

	/**
	 * Context sensitive help is not supported; always throws UnsupportedMethodException.
	 */
	public void contextHelp(){
		throw new UnsupportedMethodException(Message.fmt("toplevelwindow.contexthelp"));
	}
	
	/**
	 * Click disabled window. Disabled windows most of the time ignore mouse events.
	 * Only WINDOWS will be supported
	 */
	public void clickDisabled()
	{
		if (!OperatingSystem.isWindows())
			return;
		// This native check requires the window to be disabled; the probing clicks below are meant
		// only for that case.
		assertDisabledWindow();
		//
		// Window must be disabled, otherwise don't use this function.
		//
		Transaction.sleep((int) (1000 * OptionManager.getDouble("rt.time_multiplier") * OptionManager.getDouble("rt.time.delay_after_window_activate")));
		Rectangle screenRect = getScreenRectangle();
		int cx = screenRect.width;
		int cy = screenRect.height;
		// Eight probe offsets, each one pixel inside the edges: the four corners and the four edge
		// midpoints. For a 200 by 100 window they are (1,1), (100,1), (199,1), (1,50), (199,50),
		// (1,99), (100,99) and (199,99), each added to the window origin.
		int offsetArray[] = new int[]{ 1, 1, cx / 2, 1, cx - 1, 1, 1, cy / 2, cx - 1, cy / 2, 1, cy - 1, cx / 2, cy - 1, cx - 1, cy - 1 };
		Point childAtPoint = new Point(screenRect.x, screenRect.y);
		for (int i = 0; i < offsetArray.length; i += 2)
		{
			childAtPoint.x = screenRect.x + offsetArray[i];
			childAtPoint.y = screenRect.y + offsetArray[i + 1];
			// Clicks the first probe whose top-level ancestor is this window, so points covered by
			// other windows are skipped. If no probe matches, nothing is clicked.
			TopLevelWindow topLevelChild = new TopLevelWindow(childAtPoint);
			if (topLevelChild.handle == handle)
			{
				Screen screen = new Screen();
				screen.click(childAtPoint);
				break;
			}
		}
	}
	
	private native void assertDisabledWindow();
}
