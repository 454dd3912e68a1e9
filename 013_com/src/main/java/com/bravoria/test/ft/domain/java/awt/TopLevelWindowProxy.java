/*
 * Records and plays back actions on AWT top-level windows, both frames and dialogs, through a
 * native window handle. processMouseEvent runs once per event of a mouse action. It saves the
 * flags, maximized state and screen rectangle at the first event, then chooses a method name and
 * parameters: a title-bar icon action, a maximize or restore change, a resize, a move, a click or
 * a drag. Playback methods act on the native window found by getTopLevelWindow, which caches its
 * result. When no native window is found they fall back to AWT calls, or to getState/setState,
 * which are reached reflectively.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.WindowActivateFailedException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.JavaProxy;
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
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * Applies to both Java Frames and Dialogs.
 */
public abstract class TopLevelWindowProxy extends ComponentProxy implements ITopWindow
{
    /** caption property name */
    public static final String CAPTION	= ".captionText";

    /**
     * Set when the current action has been classified as a title-bar icon action. A later release
     * (state 4) is then ignored, and any event other than a release clears it.
     */
    private boolean isTitleBarIcon = false;

    /**
     * Maximized state captured at the first event of an action. At release it is compared with the
     * current state, so a maximize or restore not done through the maximize icon is still
     * recorded.
     */
    private boolean preActionIsMaximized = false; 

    /**
     * Native window rectangle captured at the first event. At release it is compared with the
     * current rectangle to classify the action as a resize or a move.
     */
    private Rectangle preActionScreenRect = null;

    /**
     * Flags captured at the first event and reused for every later event of the same action, so
     * the enabled test always reflects the state when the action began.
     */
    private ScriptCommandFlags preActionScriptCommandFlags = null;

	public TopLevelWindowProxy(java.lang.Object toWrap)
	{
		super(toWrap);
	}

	/**
	 * WindowProxy uses this to report a top-level or a plain GUI test object class.
	 */
	protected boolean isTopLevel()
	{
		return (getMappableParent() == null);
	}

	protected abstract CaptionText getCaption();

	/**
	 * Only objects whose class name starts with java.awt. use their caption, shortened by
	 * ProxyUtilities.getIdentifier with a limit of 32. When the caption or its text is null, or
	 * for other classes, the inherited name is used.
	 */
	public String getDescriptiveName()
	{
		if( getObjectClassName().startsWith("java.awt.") )
		{
			CaptionText theCaption = getCaption();
			if( (theCaption != null) && (theCaption.getCaption() != null) )
				return ProxyUtilities.getIdentifier(theCaption.getCaption(), 32);
		}

		return super.getDescriptiveName();
	}

	/**
	 * Keeps the inherited flags but clears enabled when a native window is found and reports
	 * itself disabled. A null result from the superclass is returned as is.
	 */
	public ScriptCommandFlags getScriptCommandFlags()
	{
		ScriptCommandFlags result = super.getScriptCommandFlags();
		TopLevelWindow window = null;

		// A disabled top-level window disables the command
		if( (result != null) && result.isEnabled() )
		{
			if( ((window = getTopLevelWindow()) != null) && !window.isEnabled() )
				result.setEnabled(false);
		}

		return result;
	}

    /**
     * Each call sees the event list grown by one event and overwrites the action's method
     * specification, so the last event that is not filtered out decides what is recorded. Early
     * returns leave the previous specification in place.
     */
    public void processMouseEvent(IMouseActionInfo theActionInfo)
    {
		int eventState = 0;
		boolean isDrag = false;

		// Save the script command flags before firing the MEvent
		if( theActionInfo.getEventCount() == 1 )
			preActionScriptCommandFlags = getScriptCommandFlags();

		// Do not play back clicking to anything that is disabled
		if( !preActionScriptCommandFlags.isEnabled() )
		{
			// See that all we do with it is throw an error
			if( theActionInfo.getEventCount() == 1 )
				theActionInfo.setActionMethodSpecification(MethodSpecification.proxyMethod(this, "clickDisabled", null, null, preActionScriptCommandFlags));

			// Later events of a disabled action keep the clickDisabled specification set on the
			// first event.
			return;	
		}

		eventState = theActionInfo.getEventState();
		// A drag changes the recorded method and adds a second point or drop specification.
		isDrag = isDrag(theActionInfo);
		
		// Clear the TitleBarIcon state on anything but a release (state 4)
		if( eventState != 4 )
			isTitleBarIcon = false;
		
		/*
		 * Keep the event only if it is a press (state 1), a drag, a modifier
		 * change or the third or later event, and never while a title bar icon
		 * action is pending.
		 */
		if( ((eventState != 1)
			&& !isDrag
			&& !modifiersChanged(theActionInfo)
			&& (theActionInfo.getEventCount() < 3
		)) || isTitleBarIcon )
			return;

		// When this is null, icon, maximize, resize and move detection are all skipped, and only
		// click and drag methods can be recorded.
		TopLevelWindow tlw = getTopLevelWindow();

		// Remember the window state at the start of the action
		if( theActionInfo.getEventCount() == 1 )
		{
			// Also stores the flags at the start of the action in preDownState.
			preDownState = getScriptCommandFlags();
			preActionScreenRect = null;
			if( tlw != null )
			{
				preActionIsMaximized = tlw.isMaximized();
				// Stays null when no native window exists at the first event; geometry is then
				// not compared at release.
				preActionScreenRect = tlw.getScreenRectangle();
			}
		}

		/* 		
		 * Now we want to create a method specification based on the eventState & xCoord/yCoord/keyDown
		 */
		Vector theParameters = new Vector(20);
		// When non-null, it replaces the second drag point and selects the ToScreenPoint method
		// variants.
		MethodSpecification dropPointMethodSpecification = theActionInfo.getDropPointMethodSpecification();

		boolean instChangedSize = false;
		boolean instChangedLocn = false;
		boolean istoRestoreWdw	= false;
		boolean istoMaxWdw 		= false;
		boolean istoMinWdw 		= false;
		boolean istoCloseWdw 	= false;

		// Default when no other case applies; the chain after the parameter list decides the final
		// name.
		String theMethodName = "click";

		// Short-hand notation
		int theCount = theActionInfo.getEventCount();
		int theLastPos = theCount-1;
		IMouseEventInfo lastEvent = theActionInfo.getEventInfo(theLastPos);

		// Check to see which button the PRESS was done with
 		int buttonStateMatches = lastEvent.getModifiers();

		// Title bar icons only respond to the first button
		boolean firstButton = ((buttonStateMatches == 0) || ((buttonStateMatches & 1) != 0));
	    		
		// Both tests use the modifiers of the newest event. For example, modifiers 3 count as
		// firstButton but not as plainButton, so a MouseModifiers parameter is recorded.
		boolean plainButton = ((buttonStateMatches == 0) || (buttonStateMatches == 1));

		/* 
		 * Find out if the coordinates are inside any sensitive region of the window.
		 * First convert absolute coordinates back to relative for the window	    		
		 */
		Rectangle curRect = null;

		// Prefers the native window's rectangle and falls back to this component's own rectangle.
		if( tlw != null )
            curRect = tlw.getScreenRectangle();
		else
			curRect = getScreenRectangle();

		// On the first event, cache the window origin so later points stay relative to it
		if( theLastPos == 0 )
		{
			// The origin is cached only once per action, so every point stays relative to where
			// the window started. For example, with the window at (100,50), a press at screen
			// (130,60) becomes (30,10). If the window then moves to (200,50), a release at
			// (230,60) becomes (130,10).
			theActionInfo.setCachedRectX(curRect.x);
			theActionInfo.setCachedRectY(curRect.y);
		}

		IMouseEventInfo firstEvent = theActionInfo.getEventInfo(0);

		// Calculate X,Y points & account for a moving screen
		Point lastPoint = new Point(lastEvent.getX()-theActionInfo.getCachedRectX(), lastEvent.getY()-theActionInfo.getCachedRectY());
		Point firstPoint = new Point(firstEvent.getX()-theActionInfo.getCachedRectX(), firstEvent.getY()-theActionInfo.getCachedRectY());

		// An icon counts only when both the first and the last point fall inside it, so pressing
		// on an icon and releasing elsewhere is not recorded as an icon action.
		if( tlw != null )
		{
			// CLOSE
			if( firstButton && tlw.isPointInCloseIcon(firstPoint) && tlw.isPointInCloseIcon(lastPoint) )
			{
				istoCloseWdw = true;
				theMethodName = "close";
			}
			// MINIMIZE
			if( firstButton && tlw.isPointInMinimizeIcon(firstPoint) && tlw.isPointInMinimizeIcon(lastPoint) )
			{
				istoMinWdw = true;
				theMethodName = "minimize";
			}
			// MAXIMIZE
			if( firstButton && tlw.isPointInMaximizeIcon(firstPoint) && tlw.isPointInMaximizeIcon(lastPoint) )
			{
				// The maximize icon toggles state, so hitting it on a maximized window records
				// restore.
				if (tlw.isMaximized())
				{
					istoRestoreWdw = true;
					theMethodName = "restore";
				}
				else
				{
					istoMaxWdw = true;
					theMethodName = "maximize";
				}
			}
			else if (eventState == 4)
			{
				// At release with no maximize icon hit, any change in maximized state since the
				// first event is still recorded as maximize or restore.
				if (tlw.isMaximized() != preActionIsMaximized)
				{
					// Went from maximized to not maximized
					if (preActionIsMaximized)
					{
						istoRestoreWdw = true;
						theMethodName = "restore";
					}
					else
					{
						// Went from not maximized to maximized
						istoMaxWdw = true;
						theMethodName = "maximize";
					}
				}
			}		 		

			// We "expect to play back" to a title bar icon, don't play other "evnts" within this range!
			isTitleBarIcon = (istoCloseWdw || istoMinWdw || istoMaxWdw || istoRestoreWdw);

			// Geometry is only checked at release, and only when no title-bar action was found. A
			// size change wins over a position change, because dragging the top or left edge
			// changes both.
			if( !isTitleBarIcon && (eventState == 4) && (preActionScreenRect != null) )
			{
				if (curRect.width != preActionScreenRect.width || curRect.height != preActionScreenRect.height)
				{
					instChangedSize = true;
					theMethodName = "resize";
				}
				else if (curRect.x != preActionScreenRect.x || curRect.y != preActionScreenRect.y)
				{
					instChangedLocn = true;
					theMethodName = "move";
				}
			}
		}

		// No other checks needed for determining what to do with the action, one just "appends/adds"
		// to the MethodSpecification all the parameters ONLY if they are needed
		int nClickCount = theActionInfo.getClickCount();
		// With a count of 2 and no drag, the action becomes doubleClick with no count parameter.
		// With a count of 2 and a drag, it becomes nClickDrag with the count recorded.
		boolean isnClick = ((nClickCount > 2) || (isDrag && (nClickCount > 1)));

		// Parameter order is (width, height) for resize, a point for move, and otherwise
		// [count][modifiers] first point [second point or drop specification]. Title-bar actions
		// get no parameters.
		if( instChangedSize )
		{
			theParameters.addElement(new Integer(curRect.width));
			theParameters.addElement(new Integer(curRect.height));
		}
		else if( instChangedLocn )
			theParameters.addElement(new Point(curRect.x, curRect.y));
		// OTHER typical actions, may add clickcount/modifier/point/mspec
 		else if( !isTitleBarIcon )
		{ 
			// <clickcount>
	 		if( isnClick )
				theParameters.addElement(new Integer(nClickCount));

	 		// <button> 
	 		if( !plainButton || isnClick )
				theParameters.addElement(new MouseModifiers(buttonStateMatches));

			// <point> - first point
				theParameters.addElement(firstPoint);

			// <mspec>/<point> - second point, ONLY for drags!
			if( isDrag )
			{
				if( dropPointMethodSpecification != null )
					theParameters.addElement(dropPointMethodSpecification);
				else
					theParameters.addElement(new Point(lastEvent.getX()-theActionInfo.getCachedRectX(),
							lastEvent.getY()-theActionInfo.getCachedRectY()));
			}
		}

		// Build the final parameter list Object[] from theParameters Vector list
		int theParameterCount = theParameters.size();
		// After the copy, the name is chosen by fixed priority: close, minimize, maximize,
		// restore, move, resize, then n-click, double-click and drag kinds. If none applies, the
		// name stays click.
		Object[] theParameterList = new Object[theParameterCount];
		for( int ii=0; ii<theParameterCount; ii++ )
			theParameterList[ii] = theParameters.elementAt(ii);

		// At this point we can specify what type of method "call" we want to define
		if( istoCloseWdw )			theMethodName = "close";
		else if( istoMinWdw )		theMethodName = "minimize";
		else if( istoMaxWdw )		theMethodName = "maximize";
		else if( istoRestoreWdw )	theMethodName = "restore";
		else if( instChangedLocn )	theMethodName = "move";
		else if( instChangedSize )	theMethodName = "resize";
		else if( isnClick )
		{
			if( !isDrag )							theMethodName = "nClick";
			else if( dropPointMethodSpecification != null )	theMethodName = "nClickDragToScreenPoint";
			else									theMethodName = "nClickDrag";
		}
		else if( nClickCount == 2 )	/* isDoubleClick */	theMethodName = "doubleClick";
		else if (isDrag)
		{
			// A drag ending without a drop specification carries two window-relative points.
			if( dropPointMethodSpecification == null )	theMethodName = "drag";
			else										theMethodName = "dragToScreenPoint";
		}

		// A failure here is only logged, leaving any earlier specification on theActionInfo
		// unchanged.
		try {
			theActionInfo.setActionMethodSpecification(MethodSpecification.proxyMethod(this, theMethodName, theParameterList));	
		} catch( Throwable ae ) { JavaProxy.debug.error("Exception constructing proxy method spec["+ae+"]"); }
    }

	/**
	 * Throws when no usable native window exists. keyEmit is given the keystroke string, while
	 * inputChars uses keyEmitUninterpreted.
	 */
	public void inputKeys(String keystroke)
	{
		TopLevelWindow topWindow = getTopLevelWindow();

		if( (topWindow == null) || topWindow.isNullWindow() )
			throw new UnsupportedActionException(Message.fmt("java.awt.frame.unable_to_send_keys"));

		topWindow.keyEmit(keystroke);
	}

	public void inputChars(String track)
	{
		TopLevelWindow topWindow = getTopLevelWindow();

		if( (topWindow == null) || topWindow.isNullWindow() )
			throw new UnsupportedActionException(Message.fmt("java.awt.frame.unable_to_send_keys"));

		topWindow.keyEmitUninterpreted(track);
	}

	/**
	 * A frame is first brought out of the iconified state, and the native window lookup is retried
	 * once after 500 ms. A dialog or other window fails at once if no native window is found.
	 */
	public void activate()
	{
	    if( theTestObject instanceof java.awt.Frame )
	    {
			java.awt.Frame frame = (java.awt.Frame)theTestObject;

			// The state constants are read reflectively from the object's own class.
			int iIconified = FtReflection.getStaticIntField("ICONIFIED", theTestObject.getClass());
			int iCurrent = getState();

			if (iCurrent == iIconified)
			{
				int iNormal = FtReflection.getStaticIntField("NORMAL", theTestObject.getClass());
				setState(iNormal);
			}

	        TopLevelWindow theWindow = getTopLevelWindow();

	        if( (theWindow == null) || theWindow.isNullWindow() )
	        {
				// Give the window a moment to appear
				Transaction.sleep(500);
				// getTopLevelWindow caches its result, so this retry only searches again when the
				// first lookup found nothing.
				theWindow = getTopLevelWindow();
			}

			if( (theWindow == null) || theWindow.isNullWindow() )
				throw new WindowActivateFailedException(Message.fmt("java.awt.frame.unable_to_activate_window"));

			theWindow.activate();
    	}
		else
		{
			TopLevelWindow dlgWindow = getTopLevelWindow();
	        if( (dlgWindow == null) || dlgWindow.isNullWindow() )
				throw new WindowActivateFailedException(Message.fmt("awt.dialog.unable_to_activate_window"));
			dlgWindow.activate();
		}
	}

	public void close()
	{
		TopLevelWindow topWindow = getTopLevelWindow();
		// With a non-empty close icon, the window is activated and the icon's centre is clicked;
		// for example, an icon at (600,5) sized 20x18 is clicked at (610,14). Otherwise a Frame
		// receives WINDOW_CLOSING, leaving its listeners to decide, and any other window is
		// hidden.
		Rectangle closeButtonRect = (topWindow == null || topWindow.isNullWindow()) ? null : topWindow.getCloseIconRectangle();

		if( (closeButtonRect != null) && (closeButtonRect.height != 0) && (closeButtonRect.width != 0) )
		{
			// Activate the window and then click it
			activate();
			topWindow.click(new Point(closeButtonRect.x+(closeButtonRect.width/2), closeButtonRect.y+(closeButtonRect.height/2)));
		}
		else
			// No title bar icon, fall back to the Java window
			if( theTestObject instanceof Frame )
			{
    			WindowEvent winClosingEvent = new WindowEvent((java.awt.Window)theTestObject, WindowEvent.WINDOW_CLOSING);
    			((Frame)theTestObject).dispatchEvent(winClosingEvent);
			}
			else
				((java.awt.Window)theTestObject).setVisible(false);
	}

	/**
	 * Does nothing when there is no native window or the window is already maximized.
	 */
	public void maximize()
	{
		TopLevelWindow topWindow = getTopLevelWindow();

		if( (topWindow == null) || topWindow.isNullWindow() )
			return;

		if (topWindow.isMaximized()) return;

		// A zero width or height means there is no maximize icon, so the native maximize is used
		// instead.
		Rectangle maxButtonRect = topWindow.getMaximizeIconRectangle();

		if( (maxButtonRect.height != 0) && (maxButtonRect.width != 0) )
		{
			// Activate the window and then click it
			activate();
			topWindow.click(new Point(maxButtonRect.x+(maxButtonRect.width/2), maxButtonRect.y+(maxButtonRect.height/2)));
		}
		else
			// No title bar icon, maximize the window directly
			topWindow.maximize();
	}

	/**
	 * With no native window, setState is used. That only has an effect when the object has
	 * setState(int) or when a native window turns up later.
	 */
	public void minimize()
	{
		// Nothing to do if the frame is already iconified
		if( (theTestObject instanceof Frame) && (getState() == FtReflection.getStaticIntField("ICONIFIED", theTestObject.getClass())) )
			return;

		TopLevelWindow topWindow = getTopLevelWindow();

		if( (topWindow == null) || topWindow.isNullWindow() )
		{
			setState(FtReflection.getStaticIntField("ICONIFIED", theTestObject.getClass()));
			return;
		}		

		Rectangle minButtonRect = topWindow.getMinimizeIconRectangle();

		if( (minButtonRect.height != 0) && (minButtonRect.width != 0) )
		{
			// Activate the window and then click it
			activate();
			topWindow.click(new Point(minButtonRect.x+(minButtonRect.width/2), minButtonRect.y+(minButtonRect.height/2)));
		}
		else
			// No title bar icon, set the iconified state instead
			setState(FtReflection.getStaticIntField("ICONIFIED", theTestObject.getClass()));
	}

	/**
	 * An iconified frame is set to NORMAL. Otherwise only a maximized native window is restored,
	 * by clicking the maximize icon, which toggles its state. Unlike maximize and minimize, this
	 * path does not activate the window first.
	 */
	public void restore()
	{
		// An iconified frame is brought back to the normal state
		if( (theTestObject instanceof Frame) && (getState() == FtReflection.getStaticIntField("ICONIFIED", theTestObject.getClass())) )
		{
			int iNormal = FtReflection.getStaticIntField("NORMAL", theTestObject.getClass());
			setState(iNormal);
			return;
		}

		TopLevelWindow topWindow = getTopLevelWindow();

		if( (topWindow == null) || topWindow.isNullWindow() )
			return;

		// only do something if the window is actually maximized
		if (topWindow.isMaximized())
		{
			Rectangle maxButtonRect = topWindow.getMaximizeIconRectangle();

			if( maxButtonRect.width == 0 && maxButtonRect.height == 0 )
			{
				// No title bar icon, restore the window directly
				topWindow.restore();
			}
			else
				// Click the maximize icon to restore the window
				topWindow.click(new Point(maxButtonRect.x+(maxButtonRect.width/2),  maxButtonRect.y+(maxButtonRect.height/2)));
		}
	}

	/**
	 * Negative sizes are rejected, while zero is passed through. Without a native window, the AWT
	 * component is resized directly.
	 */
	public void resize(int width, int height)
	{
		if( (width < 0) || (height < 0) )
			throw new BadArgumentException(Message.fmt("awt.window.resize.bad_dimensions", new Integer(width), new Integer(height)));

		TopLevelWindow topWindow = getTopLevelWindow();

		if( (topWindow == null) || topWindow.isNullWindow() )
			((java.awt.Component)theTestObject).setSize(width, height);
		else
			topWindow.resize(width, height);
	}

	/**
	 * A null point is rejected. Without a native window, the AWT component's location is set
	 * directly.
	 */
	public void move(Point theNewPoint)
	{
		if( theNewPoint == null )
			throw new BadArgumentException(Message.fmt("awt.window.move.null_point"));

		TopLevelWindow topWindow = getTopLevelWindow();

		if( (topWindow == null) || topWindow.isNullWindow() )
			((Component)theTestObject).setLocation((int)theNewPoint.x, (int)theNewPoint.y);
		else
			topWindow.move(theNewPoint);
	}

	public boolean isIconified()
	{
		TopLevelWindow topWindow = getTopLevelWindow();

		if( topWindow == null )
			return getState() == FtReflection.getStaticIntField("ICONIFIED", frameClass == null ? (frameClass = loadClass("java.awt.Frame")) : frameClass);

		return topWindow.isIconified();
	}

	public void contextHelp()
	{
		// not yet implemented
	}

	/**
	 * Target of the clickDisabled specification that processMouseEvent records for disabled
	 * windows.
	 */
	public void clickDisabled()
	{
		getTopLevelWindow().clickDisabled();
	}

	private int abs(int i)
	{
		if (i < 0)
			return -i;

		return i;
	}

    ///////////////////////////////////////////////////
    // Internal methods
    ///////////////////////////////////////////////////

	protected TopLevelWindow getTopLevelWindow()
	{
		// Once a window is found, it is kept in topLevelWindow and returned on every later call
		// without searching. A null result is not cached, so the search runs again next time.
		if( topLevelWindow != null )
			return topLevelWindow;

		boolean tryAgain = true;
		Rectangle holeRect = null;
		Vector maximizedWindows = null;
		int iterations = 0;

		// Retry while an ambiguous match can be resolved by nudging the matching window
		while (tryAgain)
		{
			try
			{
				iterations++;

				// Windows requires special handling for Context (or pop-up) menus
				if( OperatingSystem.isWindows() && (Window.getTopContextMenu() != null) )
				{
					// While a context menu is showing, the window is chosen by matching size and
					// caption: first the root's top-level window, then each child of the root.
					Window theRootWindow = RootWindow.get();
		    		TopLevelWindow tlWindow = theRootWindow.getTopLevelWindow();

		    		if( !matchProperties(tlWindow) )
		    		{
		    			// Search through all the children
		    			Window[] descendants = theRootWindow.enumChildWindows();

		    			int len = (descendants != null ? descendants.length : 0);
		    			for( int ii=0; ii<len; ii++ )
			    			if( matchProperties(descendants[ii]) )
			    			{
								// Hold on to the found item
								topLevelWindow = new TopLevelWindow(descendants[ii].getHandle());
								// The first matching child wins.
								break;
			    			}
					}
					else
						// Done, hold on to the found item
						topLevelWindow = tlWindow;
				}
	    		else
				{
					// All other cases, base on the screen rect of this object
					holeRect = super.getScreenRectangle();
			    	// Otherwise the native window is located from this component's screen
			    	// rectangle; a null rectangle leaves the result null.
			    	if( holeRect != null )
	    				topLevelWindow = new TopLevelWindow(holeRect);
				}

		    	// Unless we had to adjust the pixels of a window
	    	    tryAgain = false;
			}
	    	catch (NoMatchingWindowException e)
			{
        		// Just leave, this exception may be ignored.
    			tryAgain = false;
	    	}
	    	catch (AmbiguousWindowException e)
			{
				// An ambiguity on the context-menu path has no rectangle to work with, so the
				// search ends with no window.
				if( holeRect == null )
				{
	    			// This exception should NOT be ignored
	    			tryAgain = false;
	    			continue;
				}

				// The first window found at the rectangle is either restored, if it is maximized,
				// or moved by one pixel: first diagonally, then in x, then in y. The lookup is
				// then repeated. If all three moves fail, the search stops.
				TopLevelWindow[] matchedTLW = TopLevelWindow.topLevelWindowsAtRectangle(holeRect);

				if (matchedTLW != null)
				{
					TopLevelWindow aWin = matchedTLW[0];

					// A maximized window is restored now and maximized again at the end
					if (aWin.isMaximized())
					{
						if( maximizedWindows == null )
							maximizedWindows = new Vector(10);

	    				maximizedWindows.addElement(aWin);
						aWin.restore();
					}
					else if( !aWin.moveWindow(holeRect.x+1, holeRect.y+1, holeRect.width, holeRect.height) )
					{
						if(!aWin.moveWindow(holeRect.x+1, holeRect.y, holeRect.width, holeRect.height))
							if(!aWin.moveWindow(holeRect.x, holeRect.y+1, holeRect.width, holeRect.height))
					    		tryAgain = false;
					}

					// Caps the loop at ten lookups.
					if (iterations >= 10)
						tryAgain = false;
				}
				else
					// This exception should NOT be ignored
	    			tryAgain = false;
	    	}
			catch( Exception ee )
			{
	        	// Do nothing. Just leave.
	        	tryAgain = false;
			}
		}

		// Now, reset all Maximized Windows that had to use the restore() w/ coord adjustments
		for( int ii=(maximizedWindows != null ? maximizedWindows.size() : 0)-1; ii>=0; ii-- )
			((TopLevelWindow)maximizedWindows.elementAt(ii)).maximize();

		// By this point, windows restored during the search have been maximized again in reverse
		// order. The result may be null when no unique window was found.
		return topLevelWindow;	
	}

	/**
	 * A match needs a showing window, a size property equal to the window's width and height, and
	 * a caption property whose text equals the window caption. Any exception counts as no match.
	 */
	private boolean matchProperties(Window theWindow)
	{
		boolean matchedSome = false;

		try
		{
	    	if( theWindow.isShowing() )
			{
	  			// Convenient to get a hold of this Rectangle for the given window
	    		Rectangle theRect = theWindow.getScreenRectangle();
				Object objVal = null;

				if( (objVal = getProperty("size")) != null )
					if( (matchedSome = objVal instanceof Dimension) )
						matchedSome = ((Dimension)objVal).width == theRect.width && ((Dimension)objVal).height == theRect.height;

				// The caption must match as well
				objVal = getProperty(CAPTION);
				return matchedSome && (objVal != null) && (objVal.toString().equals(theWindow.getWindowCaption()));
			}
		}
		catch( Exception ee )
		{
			matchedSome = false;
		}

		return matchedSome;
    }

    private int getState() // e.g. NORMAL, MAXIMIZED, and ICONIFIED
    {
    	// Defaults to NORMAL. frameClass is loaded lazily and shared by all instances.
    	int result = FtReflection.getStaticIntField("NORMAL", frameClass == null ? (frameClass = loadClass("java.awt.Frame")) : frameClass);

    	// Uses the object's own getState when it has one. Otherwise only ICONIFIED or NORMAL can
    	// come from the native window, so maximized is never reported on that path.
    	if( FtReflection.hasMethod("getState", theTestObject) )
			result = FtReflection.invokeIntMethod("getState", theTestObject);
		else
		{
    		TopLevelWindow topWindow = getTopLevelWindow();

        	if( topWindow != null )
        	{
				if( topWindow.isIconified() )
					result = FtReflection.getStaticIntField("ICONIFIED", frameClass == null ? (frameClass = loadClass("java.awt.Frame")) : frameClass);
				else
					result = FtReflection.getStaticIntField("NORMAL", frameClass == null ? (frameClass = loadClass("java.awt.Frame")) : frameClass);
        	}
        }

        return result;
    }

    /**
     * Calls setState(int) reflectively when available. Otherwise only ICONIFIED and NORMAL are
     * mapped to native iconify and deiconify; other values, or no native window, do nothing.
     */
    private void setState(int state)
    {
		Class[] classArray = new Class[1];
		classArray[0] = int.class;

    	if( FtReflection.hasMethod("setState", theTestObject, classArray) )
    	{
			Object[] valueArray = {new Integer(state)};
			FtReflection.invokeMethod("setState", theTestObject, valueArray, classArray);
		}
		else
		{
			TopLevelWindow topWindow = getTopLevelWindow();

        	if( topWindow != null )
        	{
				if( state == FtReflection.getStaticIntField("ICONIFIED", frameClass == null ? (frameClass = loadClass("java.awt.Frame")) : frameClass) )
					topWindow.iconify();
				else if( state == FtReflection.getStaticIntField("NORMAL", frameClass == null ? (frameClass = loadClass("java.awt.Frame")) : frameClass) )
					topWindow.deiconify();
        	}
		}
    }

	/**
	 * On Windows with a context menu showing, the result is null. On other systems, a non-null
	 * component rectangle is replaced by the native window's rectangle when one is found. On
	 * Windows without a menu, the component rectangle is returned.
	 */
	public Rectangle getScreenRectangle()
	{
		Rectangle theRect = null;

		// Windows requires special handling for Context (or pop-up) menus
		if( !OperatingSystem.isWindows() || (Window.getTopContextMenu() == null) )
			theRect = super.getScreenRectangle();

	    // For all else, it is a top-level window
		if( (theRect != null) && !OperatingSystem.isWindows() )
		{
	    	Window theWindow = getTopLevelWindow();

        	if( theWindow != null )
		    	theRect = theWindow.getScreenRectangle();
		}

		return theRect;
    }

	/**
	 * No clipping is applied; the result equals getScreenRectangle.
	 */
	public Rectangle getClippedScreenRectangle()
	{
		return getScreenRectangle();
	}

	/**
	 * Converts ClassNotFoundException into an unchecked NoClassDefFoundError so callers need no
	 * handler.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class frameClass;
}
