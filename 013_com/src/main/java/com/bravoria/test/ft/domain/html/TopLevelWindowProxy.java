/*
 * Gives HTML top-level browser windows their window behaviour in the test domain by delegating to
 * the TopLevelWindow returned from the abstract getWindow(). For mouse actions, event state 1 goes
 * to processBrowserPreDownMouseEvent, which picks a provisional method from where the press
 * landed: clickDisabled, minimize, maximize or close. Event state 4 goes to
 * processBrowserPostUpMouseEvent, which confirms that method against the window's new state or
 * records a drag, resize or move instead. The window rectangle saved on the first press is the
 * only state the two handlers share, so the press handler must run before the release handler.
 * Playback methods act on the window directly, and key input leaves through a
 * ChannelSwitchException carrying a ChannelRunnable.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.ChannelSwitchException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public abstract class TopLevelWindowProxy
	extends HtmlGuiProxy
	implements ITopWindow
{
    // Window rectangle before the mouse action, used to detect a move or resize.
    private Rectangle preActionScreenRect = null;
    
	/**
	 * Creates an IObject having an object reference of targetRef, a communication channel of cachedChannel, within the targetDomain test domain.
	 */
	public TopLevelWindowProxy(
		HtmlTestDomainImplementation targetDomain,
		IChannel cachedChannel,
		long targetRef)
	{
		super(targetDomain, cachedChannel, targetRef);
	}

    
    /**
     * Process mouse events within the context of the AUT channel.
     * @see IMouseActionInfo
     */
    public void processMouseEvent(IMouseActionInfo actionInfo)
    {
        // When we're dealing with the IE browser proxy we usually need to 
        // identify a method to perform based on the pre-action state and post-action state.
        // For example, this lets us distinguish between a maximize and a restore operation.
        // The methods for pre and post action processing look at the state of the 
        // first and last mouse movement respectively. This currently allows us to know 
        // that a button-1 mouse press occurred within the confines of the 
        // minimize box. If we needed to know that the mouse entered and left
        // that box (to be sure that the user didn't use the button accidentally)
        // then we'd have to enhance the preAction logic to process all the mouse movements.
        if (actionInfo.getEventState() == 1)
        {
            // Event state 1 is handled here; when the press lands outside the title bar boxes,
            // that handler itself falls back to the inherited processing.
            processBrowserPreDownMouseEvent(actionInfo);
        }
        else if (actionInfo.getEventState() == 4)
        {
            processBrowserPostUpMouseEvent(actionInfo);
        }
        else
        {
            // Any event state other than 1 or 4 gets the inherited processing unchanged.
            super.processMouseEvent(actionInfo);
        }
    }

    
    
    public boolean isShowing()
    {
    	// Also used by the release handler to check whether a close actually removed the window.
    	return getWindow().isShowing();
    }
    
    /**
     * Return the TopLevelWindow for this browser.
     */
    public abstract TopLevelWindow getWindow();


    /**
     * Handles the mouse press: selects the method to record when the press
     * is on the minimize, maximize or close box of the title bar.
     * @see TopLevelWindow#isPointInMinimizeIcon 
     */
    public void processBrowserPreDownMouseEvent(IMouseActionInfo a)
    {
        final TopLevelWindow win = getWindow();
        IMouseEventInfo evElement = a.getEventInfo(0);
        Point pt =  new Point(evElement.getX(), evElement.getY());
        Rectangle winRect = win.getScreenRectangle();                            
        if (a.getEventCount() == 1)
        {
            // Saved only on the first event of the action, so the release handler compares against
            // the size and position before any movement. It stays null until such a press is seen.
            preActionScreenRect = winRect;
        }        
        
        // Transform the given point into one that is 0-based from the upper left corner
        // of the window. This is used by the isPointInMinimizeIcon method.
        pt.x = pt.x - winRect.x;
        // For example, a press at screen point (1210, 105) on a window at (200, 100) becomes
        // (1010, 5) in window coordinates.
        pt.y = pt.y - winRect.y;
    
        ScriptCommandFlags cmdFlags = null;
        // The disabled check also requires the first event, and the assignment inside the
        // condition keeps cmdFlags for the call below. getScriptCommandFlags never returns null,
        // so on the first event a disabled window always takes this branch before any box test.
        if (a.getEventCount() == 1 && (cmdFlags = this.getScriptCommandFlags()) != null && (!cmdFlags.isEnabled()))
        {
            cmdFlags.setReady(0);
            // Set the specifiction to perform when post-processing.
            this.setMethodSpecification(a, "clickDisabled", null, cmdFlags);
            // The disabled case uses filter value 7, while the title bar boxes below use 2; the
            // four-argument setMethodSpecification also passes the flags along with clickDisabled.
            a.setMouseEventFilter(7);
        } 
        else if (win.isPointInMinimizeIcon(pt))
        {
            // Set the specifiction to perform when post-processing.
            this.setMethodSpecification(a, "minimize", null);
            // Set the mouse buttons that we're going to allow. Used when the first mouse button-1 down 
            // event occurs (because we don't have enough info).
            a.setMouseEventFilter(2);
        }
        else if (win.isPointInMaximizeIcon(pt))
        {
            // Set the specifiction to perform when post-processing.
            this.setMethodSpecification(a, "maximize", null);
            // Set the mouse buttons that we're going to allow.
            a.setMouseEventFilter(2);
        }
        else if (win.isPointInCloseIcon(pt))
        {
            // Set the specifiction to perform when post-processing.
            this.setMethodSpecification(a, "close", null);
            // Set the mouse buttons that we're going to allow.
            a.setMouseEventFilter(2);
        }
        else
        {
            // A press away from the boxes of an enabled window gets the inherited processing, and
            // no method is preset.
            super.processMouseEvent(a);
        }
    }

    
    /**
     * Handles the mouse release: confirms the method chosen on the press
     * against the window state, or records a drag, resize or move.
     * @see TopLevelWindow#isPointInMinimizeIcon 
     */
    public void processBrowserPostUpMouseEvent(IMouseActionInfo a)
    {
        // The first and last events give the press and release points; pt1 and pt2 stay in screen
        // coordinates for setDrag.
        IMouseEventInfo evElement1 = a.getEventInfo(0);
        IMouseEventInfo evElement2 = a.getEventInfo(a.getEventCount()-1);
        Point pt1 =  new Point(evElement1.getX(), evElement1.getY());  
        Point pt2 =  new Point(evElement2.getX(), evElement2.getY());   

        final TopLevelWindow win = getWindow();
        Rectangle winRect = win.getScreenRectangle();                            

        // Transform the given point into one that is 0-based from the upper left corner
        // of the window. This is used by the isPointInMinimizeIcon method.
        Point pt =  new Point(pt2.x - winRect.x, pt2.y - winRect.y);        
        // We really don't need this point. 
        Point oldPt =  new Point(pt1.x - winRect.x, pt1.y - winRect.y);
        
        // We need to know what the current method specification is set to because
        // we're going to try to perform alternate processing based on the 
        // state of the window both pre and post the mouse event. I.e. if we're
        // executing a minimize but the window is not minimized now then we'd want
        // to run a drag method instead.
        String currMethod = "";
        // Defaults to the empty string so the equals checks below need no null test when no method
        // was preset.
        if (a.getActionMethodSpecification() != null)
        currMethod = a.getActionMethodSpecification().getMethod();
        if (currMethod.equals("minimize"))
        {
            // A preset minimize is kept only if the window is now iconified; otherwise the action
            // is recorded as a drag from pt1 to pt2 using the release event's modifiers.
            if (win.isIconified())
            {
                this.setMethodSpecification(a, "minimize", null);             
            }
            else
            {
                this.setMethodSpecification(a, "drag", setDrag(a, evElement2.getModifiers(), pt1, pt2));
            }
        } 
        else if (currMethod.equals("maximize"))
        {
            // Note: The maximize icon is set to maximize when the window is at normal size, 
            // and set to a restore icon when at maximum size.
            if (win.isMaximized())
            {
                this.setMethodSpecification(a, "maximize", null);             
            }
            else
            {
                // When the window is not maximized after the press on the maximize box, a drag
                // gesture is recorded as a drag and a plain click as restore.
                if (a.isDrag())
                    this.setMethodSpecification(a, "drag", setDrag(a, evElement2.getModifiers(), pt1, pt2));
                else
                    this.setMethodSpecification(a, "restore", null);         
            }
        }  
        else if (currMethod.equals("close"))
        {
            // Since the close could be canceled by a dialog, I can't just rely on what the 
            // method spec correctly is. So check to see if the window still exists.
            if (!isShowing())
            {
                this.setMethodSpecification(a, "close", null);             
            }
            else
            {
                this.setMethodSpecification(a, "drag", setDrag(a, evElement2.getModifiers(), pt1, pt2));
            }
        }
        else if (currMethod.equals("clickDisabled"))
        {
            // Keep the clickDisabled method preset on the press.
        }
        else if (win.isPointInMinimizeIcon(pt) 
                || win.isPointInMaximizeIcon(pt) 
                || win.isPointInCloseIcon(pt))
        {
            // In this case, we don't want to be smart because we don't want to set the minimize
            // (or maximize, etc.) method when we're really doing a drag.
            this.setMethodSpecification(a, "drag", setDrag(a, evElement2.getModifiers(), pt1, pt2));
        }
        else if (winRect.width != preActionScreenRect.width  
                || winRect.height != preActionScreenRect.height)
        {
            // A size change takes precedence over a position change; for example, 800x600 before
            // and 1024x600 after records resize with the arguments 1024 and 600.
            Vector newDim = new Vector();
            newDim.addElement(new Integer(winRect.width));
            newDim.addElement(new Integer(winRect.height));
            this.setMethodSpecification(a, "resize", newDim);            
        }
        else if (winRect.x != preActionScreenRect.x 
                || winRect.y != preActionScreenRect.y)
        {
            // Only the new upper-left corner is recorded, so a window moved from (0, 0) to (50,
            // 40) records move with the point (50, 40). When neither size nor position changed, no
            // method is set here.
            Vector pointList = new Vector();
            Point upperLeftCorner = new Point(winRect.x, winRect.y);
            pointList.addElement(upperLeftCorner);
            this.setMethodSpecification(a, "move", pointList);            
        }          
    }


    /**
     * Obtain script command flags for this LevelWindow.
     * The flags are marked disabled when the window is not enabled.
     */
    public ScriptCommandFlags getScriptCommandFlags()
    {
        // Builds new flags from 0L on every call; only the enabled setting changes, and only when
        // the window reports itself disabled.
        ScriptCommandFlags cmdFlags = new ScriptCommandFlags(0L);
        if (getWindow().isEnabled() == false)
                cmdFlags.setEnabled(false);
        return cmdFlags;
    }


        
	/**
	 * Activates the window associated with this object.
	 */
	public void activate()
	{
	    getWindow().activate();
	}	

	/**
	 * The window associated with this object is closed.
	 */
	public void close()
	{
        final TopLevelWindow win = getWindow();
        win.activate();                        
        final Rectangle closeIcon = win.getCloseIconRectangle();  
		// A close box with zero width or height counts as absent. Otherwise its center is clicked:
		// a box at (980, 5) of size 20x16 is clicked at (990, 13).
		if (closeIcon.height != 0 && closeIcon.width != 0)
        {
            final Point loc = new Point(closeIcon.x+closeIcon.width/2,closeIcon.y+closeIcon.height/2);
            win.click(loc);
        }
        else
            win.close();	                    // no close icon
	}

	/**
	 * Selects the Help pointer to click "What's This Help".
	 * To close the Help dialog use <code>pressEscape()</code>
	 */
	public void contextHelp()
	{
        final TopLevelWindow win = getWindow();
        win.activate();
        final Rectangle helpIconRect = win.getHelpIconRectangle();
        // Unlike close, there is no zero-size check; the center of whatever rectangle is returned
        // gets clicked.
        final Point loc = new Point(helpIconRect.x+helpIconRect.width/2, helpIconRect.y + helpIconRect.height/2);
        win.click(loc);	    
	}

	/**
	 * Maximize the window associated with this object.
	 */
	public void maximize()
	{
	    getWindow().maximize();
	}

	/**
	 * Minimize the window associated with this object.
	 */
	public void minimize()
	{
	    getWindow().iconify();
	}

	/**
	 * Restore the window associated with this object.  If the window is
	 * minimized, the window is restored from being an icon to being a
	 * window.  If the window is maximized, the window is restored from
	 * being a maximized window to being a window.
	 */
	public void restore()
	{
	    getWindow().restore();
	}

	/**
	 * Resize the window associated with this object.
	 *	@param width The desired width in pixels of the window.
	 *	@param height The desired height in pixels of the window.
	 *	@exception BadArgumentException Thrown if width or height is negative.
	 */
	public void resize(int width, int height)
	{
        // Zero is accepted; only negative sizes are rejected, before the window is touched.
        if (width < 0 || height < 0)
        {
			throw new BadArgumentException(Message.fmt("html.window.resize.bad_dimensions",new Integer(width),new Integer(height)));
        }
		getWindow().resize(width,height);
	}

	/**
	 * Move the component to a new location.  The window is
	 * specified by the upper left corner.
	 *	@param preferredPoint The new upper left corner of the window.
	 *	@exception BadArgumentException Thrown if preferredPoint is null.
	 */
	public void move(Point preferredPoint)
	{
        if ( preferredPoint == null )
        {
			throw new BadArgumentException(Message.fmt("html.window.move.null_point"));
		}
		getWindow().move(preferredPoint);
	}

	/**
	 * Indicates whether the window associated with this object is iconified.
	 *	@return true if the window is an icon.
	 */
	public boolean isIconified()
	{
	    return getWindow().isIconified();
	}
	
    public void clickDisabled()
    {
        getWindow().clickDisabled();
    }

    public void inputKeys(String text)
    {
        // Never returns normally: the text is packed into a KeyEmiter and thrown inside a
        // ChannelSwitchException, so the keys are emitted only when that runnable's send() is run.
        throw new ChannelSwitchException(new KeyEmiter(getWindow(), text));
    }
    protected class KeyEmiter extends ChannelRunnable
    {
        /**
         * Captures the window and text when the exception is built, so send() needs no further
         * lookup.
         */
        KeyEmiter(TopLevelWindow w, String text)
        {
            window = w;
            keys = text;
        }
        TopLevelWindow window;
        String keys;

        public Object send()
        {
            // Returns null because emitting keys yields no result.
            window.keyEmit(keys);
            return null;
        }
    }

    public void inputChars(String text)
    {
        // Same pattern as inputKeys, except that CharEmiter sends the text through
        // keyEmitUninterpreted instead of keyEmit.
        throw new ChannelSwitchException(new CharEmiter(getWindow(), text));
    }
    protected class CharEmiter extends ChannelRunnable
    {
        CharEmiter(TopLevelWindow w, String text)
        {
            window = w;
            keys = text;
        }
        TopLevelWindow window;
        String keys;

        public Object send()
        {
            window.keyEmitUninterpreted(keys);
            return null;
        }
    }
}
