/*
 * Drives an SWT Shell as a top-level test window. Window actions (close, maximize, minimize,
 * restore) first try to click the centre of the matching title-bar icon on the native
 * TopLevelWindow. They fall back to the Shell's own setters when there is no native window or the
 * icon rectangle is empty. Key input is sent by throwing a ChannelSwitchException that carries a
 * ChannelRunnable, and Shell reads that throw SWTException are retried through getChannel().send
 * with a small runnable. processSingleMouseEvent turns recorded mouse sequences into proxy method
 * specs. It relies on fields captured at the first event to spot icon clicks, moves and resizes at
 * post-up.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.ChannelSwitchException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.IMenuBarHost;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.domain.java.eclipse.Util;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.script.CaptionText;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.NativeWindow;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class ShellProxy extends ControlProxy implements ITopWindow,IMenuBarHost
{
	/**
	 * Property name that getProperty answers with a CaptionText built from the trimmed title,
	 * instead of passing it to the superclass.
	 */
	protected static final String CAPTION = ".captionText";
	public static final String INPUTKEYS_METHOD = "inputKeys";
	
	public ShellProxy(Object theObjectInTheSUT)
	{
	    super(theObjectInTheSUT);
	}

	public String getRole() { return "Frame"; }

	/**
	 * A non-empty title is passed through ProxyUtilities.getIdentifier with a limit of 64; a null
	 * or empty title falls back to the superclass name.
	 */
	public String getDescriptiveName()
	{
		// Look to the window title (which is the label) to get the name.
		String title = getText();
		if( title != null && ! title.equals( "" ) )
			return ProxyUtilities.getIdentifier( title, 64 );
		return super.getDescriptiveName();
	}

	/**
	 * Never returns normally. The thrown exception carries an InputKeysMessage, and the handle is
	 * read now so that send needs only the native window, not the Shell.
	 */
	public void inputKeys(final String keys)
	{
		throw new ChannelSwitchException(new InputKeysMessage(getHandle(), keys));
	}
	
	public void inputChars(final String keys)
	{
		throw new ChannelSwitchException(new InputCharsMessage(getHandle(), keys));
	}
	
	/**
	 * Captures a native handle and key string; send wraps the handle in a TopLevelWindow and emits
	 * the keys, throwing UnableToPerformActionException if the handle gives a null window.
	 */
	private class InputKeysMessage extends ChannelRunnable
	{
		long handle;
		String keys;
		
		InputKeysMessage(long handle, String keys)
		{
			this.handle = handle;
			this.keys = keys;
		}
	
		public Object send()
		{
			TopLevelWindow tlw = new TopLevelWindow(handle);
			if (!tlw.isNullWindow())
			{
				tlw.keyEmit(keys);
				return null;
			}
			throw new UnableToPerformActionException(Message.fmt("java.awt.frame.unable_to_send_keys"));
		}
	}
	
	/**
	 * Same as InputKeysMessage, except that send uses keyEmitUninterpreted, so the string goes in
	 * as plain characters rather than key sequences.
	 */
	private class InputCharsMessage extends ChannelRunnable
	{
		long handle;
		String keys;
		
		InputCharsMessage(long handle, String keys)
		{
			this.handle = handle;
			this.keys = keys;
		}
	
		public Object send()
		{
			TopLevelWindow tlw = new TopLevelWindow(handle);
			if (!tlw.isNullWindow())
			{
				tlw.keyEmitUninterpreted(keys);
				return null;
			}
			throw new UnableToPerformActionException(Message.fmt("java.awt.frame.unable_to_send_keys"));
		}
	}

	/**
	 * Un-minimizes through the Shell before activating the native window, since activation alone
	 * is not relied on to restore an iconified shell.
	 */
	public void activate()
	{
	    // un-minimize window if necessary.
        Shell shell = (Shell)theTestObject;
	    if(shell.getMinimized()) {
	        shell.setMinimized(false);
	    }
	    
	    TopLevelWindow w = getTopLevelWindow();
	    w.activate();
	}

	/**
	 * Without a native window the Shell is closed directly. Otherwise it clicks the close icon,
	 * then tries the native close, and on Mac also closes the Shell.
	 */
	public void close()
	{
	    TopLevelWindow tlw = getTopLevelWindow();
	    if (tlw == null || tlw.isNullWindow()) {
	        ((Shell)theTestObject).close();
	    } else {
	        
	        // Clicks the icon's centre; for example, a rectangle at (100,5) sized 20x16 gives the
	        // point (110,13). An empty or missing rectangle skips the click.
	        Rectangle rect = tlw.getCloseIconRectangle();
	        if (rect != null && rect.height > 0 && rect.width > 0) {
	            try {
	                // Activation comes first so that the click lands on this window rather than on
	                // one above it; any exception here drops to the native close below.
	                activate();
		            Point point = new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
		            tlw.click( point );
		            return;
		        }
		        catch (Exception e) { } // just fall through
		        
	        }
	        // if the close icon stuff didn't work, then invoke the close
	        // method on this shell.  It is possible that this isn't in 
	        // the foreground.
            activate();
	        // Reached when there is no usable close icon or the click threw.
	        tlw.close();
	        
	        // On Mac we have to actually close the Shell object as well.
	        if (OperatingSystem.isMac()){
	            Shell shell = (Shell)theTestObject;
	            shell.close();
	        }
	    }
	}
		
	/**
	 * Un-minimizes first, returns early if the native window is already maximized, then tries the
	 * maximize icon before falling back to Shell.setMaximized.
	 */
	public void maximize()
	{
	    // if we are minimized, then we should unminimize
        Shell shell = (Shell)theTestObject;
	    if(shell.getMinimized()) {
	        shell.setMinimized(false);
	    }
	    
	    TopLevelWindow tlw = getTopLevelWindow();
	    
	    if (tlw == null || tlw.isNullWindow()) {
	        shell.setMaximized(true);
	    } else {
	        if (tlw.isMaximized()) {
	            return;
	        }

	        Rectangle rect = tlw.getMaximizeIconRectangle();
	        if (rect != null && rect.height > 0 && rect.width > 0) {
	            try {
	                activate();
		            Point point = new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
		            tlw.click( point );
		            return;
		        }
		        catch (Exception e) { } // just fall through
	        }

	        shell.setMaximized(true);
	    }
	}

	/**
	 * Unlike maximize there is no un-minimize step; an already iconified native window makes this
	 * a no-op.
	 */
	public void minimize()
	{
        Shell shell = (Shell)theTestObject;
	    TopLevelWindow tlw = getTopLevelWindow();
	    
	    if (tlw == null || tlw.isNullWindow()) {
	        shell.setMinimized(true);
	    } else {
	        if (tlw.isIconified()) {
	            return;
	        }

	        Rectangle rect = tlw.getMinimizeIconRectangle();
	        if (rect != null && rect.height > 0 && rect.width > 0) {
	            try {
	                activate();
		            Point point = new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
		            tlw.click( point );
		            return;
		        }
		        catch (Exception e) { } // just fall through
	        }

	        shell.setMinimized(true);

	    }
	}
	
	/**
	 * If minimized, un-minimizing is the whole restore. Otherwise only a maximized window is
	 * changed, and a window in neither state is left as is.
	 */
	public void restore()
	{
	    // if we are minimized, then we should unminimize
        Shell shell = (Shell)theTestObject;
	    if(shell.getMinimized()) {
	        shell.setMinimized(false);
	    }  else {
		    TopLevelWindow tlw = getTopLevelWindow();
		    if (tlw == null || tlw.isNullWindow()) {
		        if (shell.getMaximized()) {
		            shell.setMaximized(false);   
		        }
		    } else {
			    if (tlw.isMaximized()) {
				    // Clicks the maximize icon of an already maximized window, matching
				    // processSingleMouseEvent, which records a click there on a maximized window
				    // as restore. Unlike the other actions, there is no activate before the click.
				    Rectangle rect = tlw.getMaximizeIconRectangle();
		            
				    if (rect != null && rect.height > 0 && rect.width > 0) {
			            try {
				            Point point = new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
				            tlw.click( point );
				            return;
				        }
				        catch (Exception e) { } // just fall through
				    }
				    tlw.restore();
			    }
		    }
		}
	}

	/**
	 * Uses the Shell's minimized flag only when no native window was found; a null native window
	 * is still asked through tlw.
	 */
	public boolean isIconified()
	{
		TopLevelWindow tlw = getTopLevelWindow();
		if (tlw == null) return ((Shell)theTestObject).getMinimized();
		return tlw.isIconified();
	}
	
	public void resize(int width, int height)
	{
	    Shell shell = (Shell)theTestObject;
        shell.setSize(width, height);
	}
	
	/**
	 * The point is taken as screen coordinates and passed to Shell.setLocation as is.
	 */
	public void move(Point screenPt)
	{
	    Shell shell = (Shell)theTestObject;
		shell.setLocation(screenPt.x, screenPt.y);
	}

	/**
	 * Deliberately does nothing for shells.
	 */
	public void contextHelp()
	{
	}

	/**
	 * Replays a click on a disabled shell. With no native window it only tries to activate, and
	 * any failure is swallowed.
	 */
	public void clickDisabled()
	{
	    TopLevelWindow tlw = getTopLevelWindow();
	    if (tlw == null || tlw.isNullWindow()) {
	        try {
	            activate();
	        } catch (Exception e) {
	            // ignore as this is just a hook for disabled support
	        }
	    } else {
	        tlw.clickDisabled();
	    }   
	}

	/**
	 * getCaption
	 * 
	 * changes the return type of getText to a CaptionText object
	 */
	protected CaptionText getCaption()
	{
		return new CaptionText(getText());
	}

	public Object getProperty(String propertyName)
	{
		// reassign handling if necessary
		if(propertyName.equals(CAPTION)){
			return getCaption();
		} 
		return super.getProperty(propertyName);
	}

	public String getTestObjectClassName()
	{
		return "ShellTestObject";
	}

	/**
	 * Titles are trimmed. When the object can't be cast to Shell, getText is called reflectively
	 * on it instead.
	 */
	public String getText()
	{
	    try {
	        // most of time it should be Shell
	        return ((Shell)theTestObject).getText().trim();
	    } catch (ClassCastException cce) {
	        return FtReflection.invokeStringMethod("getText", theTestObject).trim();
	    }
	}

	/**
	 * A direct getMenuBar that throws SWTException is retried as getMenuBarRunnable through the
	 * channel; no menu bar yields null rather than a proxy.
	 */
	public ProxyTestObject getMenuBar()
	{
		Menu menuBar = null;
		try
		{
		    menuBar = ((Shell)theTestObject).getMenuBar();
		}
		catch (SWTException swtE)
		{
		    IChannel channel = getChannel();
		    menuBar = (Menu) channel.send(new getMenuBarRunnable(this));
		}
		if(menuBar != null)
		    return getChildProxy(menuBar);
		else
			return null;
	}
	
    /**
     * Channel task that reads the menu bar, reflectively if the object is not castable to Shell.
     */
    private static class getMenuBarRunnable extends ChannelRunnable
    {
        ShellProxy shell;

        public getMenuBarRunnable(ShellProxy shell)
        {
            this.shell = shell;
        }

        /**
         * @see ChannelRunnable#send()
         */
        public Object send()
        {
            try {
                return ((Shell)shell.getObject()).getMenuBar();
            } catch (ClassCastException e) {
                return FtReflection.invokeMethod("getMenuBar", shell.getObject());
            }
        }
    }
	/**
	 * A ClassCastException from getAllChildren yields an enumerator over null, so callers get an
	 * empty enumeration rather than an exception.
	 */
	public Enumeration getChildrenEnumeration()
	{
	    try {
	        return new ChildEnumerator( getAllChildren() );
	    } catch (ClassCastException e) {
	        return new ChildEnumerator( null );
	    }
	}
	
	/**
	 * Returns the Shell's children with the menu bar prepended at index 0. For example, children
	 * [a,b] and menu bar m give [m,a,b]; null children with m give [m]; no menu bar returns the
	 * children unchanged, possibly null.
	 */
	private Object[] getAllChildren()
	{
	    Object[] c;
	    try{
	        c = ((Shell)theTestObject).getChildren();
	    }catch (SWTException swtE) {
	        IChannel channel = getChannel();
	        c = (Object[]) channel.send(new getChildrenRunnable(this));
	    }
        Menu mb = null;
        try {
            mb = ((Shell)theTestObject).getMenuBar();
        }catch (SWTException swtE) {
	        IChannel channel = getChannel();
	        mb = (Menu)channel.send(new getMenuBarRunnable(this));
        }
        
        if(mb != null){
            if(c != null){
            	// Copy into an array one longer so the menu bar comes first and the children keep
            	// their order.
            	Object[] x= new Object[c.length + 1];
            	x[0] = mb;
                for (int i = 0; i < c.length; i++) {
					x[i+1] = c[i];
				}
                c = x;
            } else {
                c = new Object[1];
                c[0] = mb;
                
            }
        }
        return c;
	}
	
    /**
     * Channel task that reads the children, reflectively if the object is not castable to Shell.
     */
    private static class getChildrenRunnable extends ChannelRunnable
    {
        ShellProxy shell;

        public getChildrenRunnable(ShellProxy shell)
        {
            this.shell = shell;
        }

        /**
         * @see ChannelRunnable#send()
         */
        public Object send()
        {
            try {
                return ((Shell)shell.getObject()).getChildren();
            } catch (ClassCastException e) {
                return FtReflection.invokeMethod("getChildren", shell.getObject());
            }
        }
    }
	
	/**
	 * Same child list as getChildrenEnumeration but wrapped in ImmediateChildEnumerator; a cast
	 * failure still falls back to a plain ChildEnumerator over null.
	 */
	public Enumeration getImmediateChildren(){
	    try {
	        return new ImmediateChildEnumerator( getAllChildren() );
	    } catch (ClassCastException e) {
	        return new ChildEnumerator( null );
	    }
	}

	public Rectangle getScreenRectangle()
	{
		// On Windows, on Mac, or when there is no native handle, the Shell bounds are converted;
		// on other platforms the native top-level rectangle is used.
		if(OperatingSystem.isWindows() || getHandle() ==0 || OperatingSystem.isMac()){
		    RectangleValueConverter converter = new RectangleValueConverter();
		    try {
		        return (Rectangle) converter.convertToValue(
		                (((Shell)theTestObject).getBounds()));
		    } catch (ClassCastException e) {
		        return (Rectangle) converter.convertToValue(
		                (org.eclipse.swt.graphics.Rectangle) FtReflection.invokeMethod("getBounds", theTestObject) );
		    } catch (SWTException swtE) {
		        IChannel channel = getChannel();
		        return (Rectangle) converter.convertToValue(
		                (org.eclipse.swt.graphics.Rectangle)channel.send(new getBoundsRunnable(this)));
		    }
		    
		} else {
			// Use the native top level window's rectangle.
			TopLevelWindow tlw = getTopLevelWindow();
			Rectangle rect = tlw.getRectangle();
			return rect;
		}
	}
	
    /**
     * Channel task that reads the bounds, reflectively if the object is not castable to Shell.
     */
    private static class getBoundsRunnable extends ChannelRunnable
    {
        ShellProxy shell;

        public getBoundsRunnable(ShellProxy shell)
        {
            this.shell = shell;
        }

        /**
         * @see ChannelRunnable#send()
         */
        public Object send()
        {
            try {
                return ((Shell)shell.getObject()).getBounds();
            } catch (ClassCastException e) {
                return FtReflection.invokeMethod("getBounds", shell.getObject());
            }
        }
    }
	/**
	 * FOr shells, the flags need to be treated slightly different.  You need to check
	 * the actual enabled state of the window to see if it is really 
	 * enabled or not
	 * @return the flags - guaranteed to be not null
	 */
	public ScriptCommandFlags getScriptCommandFlags()
	{
		ScriptCommandFlags flags = super.getScriptCommandFlags();
		TopLevelWindow tlw = null;
		// Only ever downgrades enabled to disabled; flags that are already disabled, or a missing
		// native window, leave the superclass flags unchanged.
		if (flags.isEnabled()
		&&  (tlw = getTopLevelWindow()) != null 
		&&  !tlw.isEnabled())
		{
			flags.setEnabled(false);
		}
		return flags;
	}

    /**
     * Per-sequence state: these are set when the event count is 1 and read on later events of the
     * same mouse action.
     */
    private Rectangle preActionScreenRect = null;
	private ScriptCommandFlags preActionScriptCommandFlags = null;
	private boolean preActionIsMaximized = false;
	/**
	 * True once the current sequence was recognised as a title-bar icon press; it makes the
	 * post-up event return early.
	 */
	private boolean isTitleBarIcon = false;
    
	/**
	 * Called once per mouse event of an action. It sets the action's method spec only on events
	 * that pass the early-return filter below, and a later call overwrites the spec.
	 */
	public void processSingleMouseEvent(IMouseActionInfo action)
    {
       
        if (action.getEventCount() == 1)
        {
	        // starting a sequence.  Get the preDown command flags.
	        preActionScriptCommandFlags = getScriptCommandFlags();
        }
        
		// While disabled, only the first event records clickDisabled with the captured flags;
		// every later event of the sequence returns with no spec.
		if (!preActionScriptCommandFlags.isEnabled())
		{
		    // frame is disabled, just return the disabled click
		    if (action.getEventCount() == 1) {
        		action.setActionMethodSpecification(MethodSpecification.proxyMethod(
				this, "clickDisabled", null, null, preActionScriptCommandFlags));
        	}
			return;
		}
		
		boolean isDrag = isDrag(action);
		boolean isPostUp = action.getEventState() == 4;
		// Cleared on every event except post-up (state 4), so a stale icon flag can only suppress
		// the post-up event of the same sequence.
		if ( ! isPostUp ) {
		    isTitleBarIcon = false;
		}
        
        // only do one channel switch per action, so if this isn't the last
        // modifier state change or we are already handling this as a 
        // window manager icon, then just bail out.
		if ( action.getEventState() != 1 &&
		     !isDrag &&
		     !modifiersChanged(action) &&
		     action.getEventCount() < 3 
		     || isTitleBarIcon ) {
            return;
        }
        
        TopLevelWindow tlw = getTopLevelWindow();
        // First event: records the flags plus the maximized state and screen rectangle that the
        // post-up comparison needs; without a native window these are not captured.
        if (action.getEventCount() == 1)
        {
	        // starting a sequence.  
	        preDownState = getScriptCommandFlags();
	        if (tlw != null) {
	            preActionIsMaximized = tlw.isMaximized();
            	preActionScreenRect = tlw.getScreenRectangle();
	        }
        }

        String method;
        int i, n, modifiers;
        IMouseEventInfo event0, eventN;
        Point point0, pointN;
        Object[] argsArr;
        
        MethodSpecification dropPoint = action.getDropPointMethodSpecification();
        n = action.getEventCount() - 1;
        eventN = action.getEventInfo(n);
        modifiers = eventN.getModifiers();

        // A modifiers value of 0 counts as the left button, as does any value with bit 0 set.
        // isLeftButtonOnly accepts only 0 or 1, so any other value adds a MouseModifiers argument.
        boolean isLeftButton = modifiers == 0 || (modifiers & 1) != 0;
        boolean isLeftButtonOnly = modifiers == 0 || modifiers == 1;
        Vector args = new Vector(20);

        // get the bounds.  If the bounds have
        // changed as a result of this event, then set that accordingly
        Rectangle rect = (tlw != null) ? tlw.getScreenRectangle() : getScreenRectangle();
        // On the first event the window origin is cached, and every point is made relative to it,
        // so later window movement does not shift recorded points. For example, origin (200,100)
        // and event (230,110) give (30,10).
        if (n == 0) {
        	action.setCachedRectX(rect.x);
        	action.setCachedRectY(rect.y);
        }

		event0 = action.getEventInfo(0);
		point0 = new Point(event0.getX() - action.getCachedRectX(), 
		                   event0.getY() - action.getCachedRectY());
		pointN = new Point(eventN.getX() - action.getCachedRectX(),
		                   eventN.getY() - action.getCachedRectY());
           
		boolean isClose = false;
		boolean isMinimize = false;
		boolean isMaximize = false;
		boolean isRestore = false;
		boolean isMove = false;
		boolean isResize = false;
			               

        if (tlw != null) {
			isClose = isLeftButton && tlw.isPointInCloseIcon(point0) && tlw.isPointInCloseIcon(pointN);
			isMinimize = isLeftButton && tlw.isPointInMinimizeIcon(point0) && tlw.isPointInMinimizeIcon(pointN);
			
			
			// A press and release both inside the maximize icon mean restore if the window is now
			// maximized and maximize otherwise.
			if (isLeftButton && tlw.isPointInMaximizeIcon(point0) && tlw.isPointInMaximizeIcon(pointN))
			{
				if (tlw.isMaximized()) 
				{
					isRestore = true;
				}
				else
				{
					isMaximize = true;
				}
			}
			else
			{
				// Away from the icon, a change in maximized state between the first event and
				// post-up is still recorded, as restore or maximize according to the state before.
				if(isPostUp && tlw.isMaximized() != preActionIsMaximized ){
					if (preActionIsMaximized) 
					{
						isRestore = true;
					}
					else
					{
						isMaximize = true;
					}				
				}
			}
			
			isTitleBarIcon = isClose || isMinimize || isMaximize || isRestore;
			if (isTitleBarIcon) {
				action.setMouseEventFilter(6);
			}
			
			// A size change wins over a position change, so dragging a left edge, which changes
			// both, is recorded as resize; move is checked only when the size is unchanged.
			if (isPostUp && !isTitleBarIcon ) {
				isResize = rect.width != preActionScreenRect.width ||
						rect.height != preActionScreenRect.height;
				
				if ( ! isResize) {
				    isMove = rect.x != preActionScreenRect.x ||
							 rect.y != preActionScreenRect.y;
				}
			}
        }
            
        int clicks = action.getClickCount();
		// A triple click is multi-click, and so is a drag with two or more clicks; a plain double
		// click is not and becomes doubleClick below.
		boolean multiClickAction = clicks > 2 || (isDrag && clicks > 1);

        // Argument layouts: resize takes width and height, move takes the new origin, and other
        // non-icon actions take an optional click count, optional modifiers, the start point and,
        // for drags, the drop target. Icon actions take no arguments.
        if (isResize) {
            args.addElement(new Integer(rect.width));
            args.addElement(new Integer(rect.height));
        }
        else if (isMove) {
            args.addElement(new Point(rect.x, rect.y));
        }
        else if (!isTitleBarIcon) {
            if (multiClickAction) {
                args.addElement(new Integer(clicks));
            }
            if ( !isLeftButtonOnly || multiClickAction) {
                args.addElement( new MouseModifiers(modifiers));
            }
            
            args.addElement(point0);
            if (isDrag) {
                // A drop-point spec from the action replaces the relative end point, and the
                // method name switches to its ScreenPoint variant below.
                if(dropPoint != null) {
                    args.addElement(dropPoint);
                } else {
                    args.addElement(new Point(eventN.getX() - action.getCachedRectX(),
                                              eventN.getY()  - action.getCachedRectY()));
                }
            }
        }

        int argCount = args.size();
        argsArr = new Object[argCount];
        for (i = 0 ; i < argCount ; i++) {
            argsArr[i] = args.elementAt( i );
        }
        
        // Name precedence follows this chain: icon actions, then move and resize, then
        // multi-click, double click, drag, and plain click last.
        method = "click";
        if (isClose) {
            method = "close";
        } else if (isMinimize) {
            method = "minimize";
        } else if (isMaximize) {
            method = "maximize";
        } else if (isRestore) {
            method = "restore";
        }  else if (isMove) {
            method = "move";
        } else if (isResize) {
            method = "resize";
        } else if (multiClickAction) {
            if ( !isDrag) {
                method = "nClick";
            }
            else if(dropPoint != null) {
                method = "nClickDragToScreenPoint";
            } else {
                method = "nClickDrag";
            }
        } else if (clicks == 2) {
            method = "doubleClick";
        } else if (isDrag) {
            if(dropPoint == null) {
                method = "drag";
            } else {
                method = "dragToScreenPoint";
            }
        }
        
        if (FtDebug.DEBUG)
        {
            debug.debug("ProxyMethod[" + method + "]");
            for (i = 0 ; i < argsArr.length ; i++) {
                debug.debug("\targ[" + argsArr[i] + "]");
            }
        }
	    // A failure to build the spec is only logged, which leaves the spec from any earlier event
	    // in place.
	    try {
			action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr));
		} catch (Throwable exc)
		{
			debug.error("Exception constructing proxy method spec[" + exc + "]");
		}
    }

	/**
	 * Returns the cached window once one with a non-zero handle was found. Otherwise it resolves
	 * again on each call and may return null or an uncached zero-handle window; Windows wraps the
	 * handle directly, and other platforms ask the Window for its top level.
	 */
	private TopLevelWindow getTopLevelWindow()
	{
		if (topLevelWindow != null) return topLevelWindow;
		TopLevelWindow tlw = null;
		// We should use the handle if we have one
		long h = getHandle();
		if (h != 0) {
			if (OperatingSystem.isWindows()) {
				tlw = new TopLevelWindow(h);
			} else {
				tlw = new Window( getHandle() ).getTopLevelWindow();
			}
			if(tlw != null && tlw.getHandle() != 0){
				setTopLevelWindow(tlw);
				return tlw;
			}
		}
		
		return tlw;
	}

	/**
	 * Windows returns the Shell's handle field, and Mac uses the superclass handle. Elsewhere,
	 * non-GTK maps the handle through XtWindow (narrowed to int), while GTK takes the widget's GDK
	 * window and returns its XID.
	 */
	public long getHandle() {
	    long handle = ((Shell)theTestObject).handle;
	    if(OperatingSystem.isWindows()){
	        return handle;
	    }
	    
	    if(OperatingSystem.isMac()){
	        return super.getHandle();
	    }
	    
	    long window;
        if(!isGTK()){
            window = Window.XtWindow((int)handle);
        }
        else{
            long gdkwin = NativeWindow.nativeGTK_WIDGET_WINDOW(handle);
            window = NativeWindow.nativeGDK_WINDOW_XID(gdkwin);
        }
        return window;
	}

    /**
     * Wraps the Eclipse platform UI object in its mapped proxy, or returns null when Util finds
     * none.
     */
    public ProxyTestObject getEclipsePlatformObject()
    {
        Object obj = Util.getEclipsePlatformUI();
        if (obj != null) return ProxyClassMap.getProxy(obj);
        return null;
    }
}
