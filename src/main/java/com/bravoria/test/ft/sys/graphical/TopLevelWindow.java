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

/** Top level window wrapper.
 *
 */
public class TopLevelWindow extends Window implements ITopWindow
{
    /**
     * A handle of 0 means no window.
     */
    public TopLevelWindow()
    {
        handle = 0;
    }

    public TopLevelWindow(long handle)
    {
        this.handle = handle;
    }

    /** Finds the top level window at the given screen point by walking up
     * the parent chain until the root window is reached.
     */
    public TopLevelWindow(Point point) {
        // TopLevelWindows are top level windows.  This will always be top-level.
        handle = 0;

        // The handle stays 0 whenever no top-level window is found below.
        Window window = new Window( point );
        if( window==null ) return;			// It wasn't even a window.

        Window parent = window.getParentWindow();
        if( parent==null ) return;			// No parent, so nothing to walk up.

        Window root = RootWindow.get();

        // The walk stops at the child of the root window. If the chain ends in null first, the
        // handle stays 0.
        if(OperatingSystem.isWindows() || OperatingSystem.isMac()) {
            while( !parent.equals(root) ) {
                window = parent;
                parent = window.getParentWindow();
                if (parent == null) return;
            }
            handle = window.handle;
        } else {
            // On other platforms, a window with an empty class name is not
            // targeted; the last window on the way up that has a class name
            // is used instead.
            Window lastGoodWindow = null;

            while( !parent.equals(root) ) {
                if (window.getWindowClassname().length() != 0)
                    lastGoodWindow = window;

                window = parent;
                parent = window.getParentWindow();
                if (parent == null) return;
            }

            //handle exception conditions in the case the parent returned is the root window
            if (lastGoodWindow != null)
                handle = lastGoodWindow.handle;
            else
                handle = window.handle;
        }
   }

   public TopLevelWindow(java.awt.Rectangle rect)
            throws AmbiguousWindowException, NoMatchingWindowException
    {
        if (rect == null)
            throw new NoMatchingWindowException(rect);

        // One candidate is taken as is. With several candidates, exactly one must be showing: none
        // showing gives NoMatchingWindowException and more than one gives
        // AmbiguousWindowException.
        TopLevelWindow w[] = topLevelWindowsAtRectangle(rect);

        //Bail out if there is not window found
        if(w.length == 0)
            throw new NoMatchingWindowException(rect);

        // If there are multiple top level windows for the rectangle,
        // choose the one that is visible.
        if (w.length > 1){

            //Determine if there is exactly one visible window
            int visibleWindows = 0;
            // The value -1 survives only when no window is showing, and that case throws before it
            // is used.
            int showingWindow = -1;
            for(int i=0;i<w.length;i++)
            {
                if(w[i].isShowing())
                {
                    visibleWindows++;
                    showingWindow = i;
                }
            }

            //If there are no visible top-windows then throw an error
            if(visibleWindows == 0)
                throw new NoMatchingWindowException(rect);

            //If there are more than one visible top-windows then throw an error
            if(visibleWindows > 1)
                throw new AmbiguousWindowException(rect);

            //Else there is only one visible window so choose it
            //handle will be set with the handle of the visible window.
            handle = w[showingWindow].handle;
        }
        else
          handle = w[0].handle;

        //If the toplevel window is not Windows then walk up until you
        //find the previous parent.
        if (OperatingSystem.isWindows())
          return;

        Window root = RootWindow.get();
        Window lastGoodWindow = null;
        // The walk starts at the chosen window. The parent lookup relies on this object's handle
        // already being set above.
        Window windowWithAncestry = new Window(handle);

        // A window with an empty class name is not targeted; the last
        // window on the way up that has a class name is used instead.
        Window parent = getParentWindow();
        while( !parent.equals(root) ) {
	        if (windowWithAncestry.getWindowClassname().length() != 0)
	            lastGoodWindow = windowWithAncestry;

            windowWithAncestry = parent;
            parent = windowWithAncestry.getParentWindow();
        }

        //handle exception conditions in the case the parent returned is the root window
        if (lastGoodWindow != null)
            handle = lastGoodWindow.handle;
    }

    public static native TopLevelWindow[] topLevelWindowsAtRectangle(java.awt.Rectangle rect);

    public native TopLevelWindow[] getOwnedWindows();

    //
    // These methods only work for Windows.
    //
    public native java.awt.Rectangle getTitleBarRectangle();
    public native boolean isPointInCloseIcon(java.awt.Point pt);
    public native boolean isPointInSystemMenu(java.awt.Point pt);
    public native boolean isPointInMinimizeIcon(java.awt.Point pt);
    public native boolean isPointInMaximizeIcon(java.awt.Point pt);
    public native boolean isPointInHelpIcon(java.awt.Point pt);

    public native java.awt.Rectangle getCloseIconRectangle();
    public native java.awt.Rectangle getMinimizeIconRectangle();
    public native java.awt.Rectangle getMaximizeIconRectangle();
    public native java.awt.Rectangle getHelpIconRectangle();

    public native boolean isMaximized();
    public native void maximize();
    public native void restore();
    public native boolean isIconified();
    public native void iconify();
    public void minimize() { iconify(); }
    public native void deiconify();

    /**
     * Both sizes must be positive, otherwise BadArgumentException is thrown. The position is kept:
     * a window at (10,20) with resize(300,200) calls moveWindow(10,20,300,200).
     */
    public void resize(int width, int height)
    {
        if(width > 0 && height > 0)
        {
            Rectangle rect = getScreenRectangle();

            if (!moveWindow(rect.x,rect.y,width,height))
                throw new UnableToPerformActionException(Message.fmt("toplevelwindow.resize.invalid_action",new Integer(width),new Integer(height)));

        }
        else
          throw new BadArgumentException(Message.fmt("toplevelwindow.move.invalid_argument",new Integer(width),new Integer(height)));

    }

    /**
     * The size is kept and only the origin changes. A null point gives BadArgumentException.
     */
    public void move(Point screenPt)
    {
        if(screenPt != null)
        {
            Rectangle rect = getScreenRectangle();

            if(!moveWindow(screenPt.x, screenPt.y, rect.width, rect.height))
                throw new UnableToPerformActionException(Message.fmt("toplevelwindow.move.invalid_action",new Integer(screenPt.x),new Integer(screenPt.y)));
        }
        else
          throw new BadArgumentException(Message.fmt("toplevelwindow.move.invalid_argument","null"));

    }

    public native boolean moveWindow(int x, int y, int width, int height);

    public native void close();

    /**
     * This is read once when the class loads.
     */
    private static final boolean isWindows = OperatingSystem.isWindows();


    public void activate()
    {
        // The delay and interpolation options are reapplied on every activation.
        LowLevelPlayer.setDelaysFromOptions();
        LowLevelPlayer.setMouseMoveInterpolationPxFromOptions();

        // A disabled or hidden window fails before any native call is made.
        if (!isEnabled())
            throw new WindowActivateFailedException
                    (Message.fmt("window.activatefailed.disabled"));

        if (!isShowing())
            throw new WindowActivateFailedException
                    (Message.fmt("window.activatefailed.notshowing"));

        if (isIconified()) {
            restore();
            // Wait for the restored window to settle before going on.
            double multiplier = 1000. * OptionManager.getDouble("rt.time_multiplier");
            int delayWindowActivate =
              (int)(multiplier * OptionManager.getDouble("rt.time.delay_after_window_activate"));
            Transaction.sleep(delayWindowActivate);
        }

        if(isWindows)
        {
            // Nothing to do if the window is already in the foreground.
            Window w = Window.getForeground();

            if (equals( w ))
                return;
        }

        int code = nativeActivate();

        // Off Windows, the native result is not checked.
        if (!isWindows)
            return;

        Window w = Window.getForeground();

        // Success is judged by the foreground window, not by the code. Codes 1 to 3 map to
        // specific messages, and any other code, including 0, reports an unknown failure.
        if (!equals(w)) {

            // code tells why the native activation failed
            switch (code) {
            case 1:

                throw new WindowActivateFailedException(Message
                                                        .fmt("window.activatefailed.foregroundlocktimeout"));

            case 2:

                throw new WindowActivateFailedException(Message
                                                        .fmt("window.activatefailed.remotesession"));

            case 3:

                throw new WindowActivateFailedException(Message
                                                        .fmt("window.activatefailed.openinputdesktop"));

            default:

                throw new WindowActivateFailedException(Message
                                                        .fmt("window.activatefailed.unknown"));
            }
        }
    }

    public void keyEmit(String characters)
    {
        // The window is activated first, so a failed activation throws before any key is sent.
        activate();
        HLKeyEvent ke = new HLKeyEvent();
	ke.toplevelwindow = this;
        ke.keystring = characters;
        ke.emit();
    }

    public void inputKeys(String characters)
    {
        if( characters == null )
        {
          throw new BadArgumentException( Message.fmt("toplevel.inputkeys.can_not_be_null") );
        }
        keyEmit( characters );
    }

    public void keyEmitUninterpreted(String keystring) {
    	activate();
        // key mode INPUTCHARS: the string is sent as is, without interpreting key names
        HLKeyEvent ke = new HLKeyEvent(0, LLKeyEvent.INPUTCHARS, keystring, null, this);
        // The window field is cleared after construction, leaving only this top-level window set
        // on the event.
        ke.window = null;
	    ke.emit();
    }

    public void inputChars(String characters)
    {
        if ( characters == null ) {
            throw new BadArgumentException(Message.fmt("toplevel.inputkeys.can_not_be_null"));
        }
        keyEmitUninterpreted( characters );
    }

    public void contextHelp()
    {
        throw new UnsupportedMethodException( Message.fmt("toplevelwindow.contexthelp") );
    }

    // Make it possible to click on a disabled top level window,
    // by trying 8 points to see which one is on the disabled window,
    // then clicking on it.
    public void clickDisabled()
    {
        // On other platforms this returns without clicking or throwing.
        if(!OperatingSystem.isWindows())
        {
            return;
        }

        // The native check runs before the delay and any probing.
        assertDisabledWindow();

        double multiplier = 1000. * OptionManager.getDouble("rt.time_multiplier");
        int delayWindowActivate =
          (int)(multiplier * OptionManager.getDouble("rt.time.delay_after_window_activate"));
        Transaction.sleep(delayWindowActivate);

        // Try 8 points on and off the disabled window.
        // Start off in the upper left hand corner, which may be just
        // offset from the main window.
        Rectangle rect = getScreenRectangle();
        // With a 200x100 window the probes sit at offsets (1,1), (100,1), (199,1), (1,50),
        // (199,50), (1,99), (100,99) and (199,99).
        int w = rect.width, h = rect.height;

        // Offsets from the upper left hand corner of the window.
        final int[] trys = new int[] {
            1 , 1,		// Upper left hand corner, just offset from window
            w/2,  1,		// Top/middle
            w-1,  1,		// and the top right hand corner.
            1,    h/2, 		// Middle/left 
            w-1,  h/2, 		// Middle/right
            1,    h-1,		// Bottom/left
            w/2,  h-1,		// Bottom/middle
            w-1,  h-1		// Bottom/right
        };

        // Prepare the screen point used by each way we run through.
        Point pt = new Point(rect.x, rect.y);
        // Run through once for each point.
        for (int i = 0; i < trys.length; i+=2)
        {
            // One Point is reused for every probe. The offsets are read in x,y pairs, stepping by
            // 2.
            pt.x = rect.x + trys[i];
            pt.y = rect.y + trys[i + 1];

            // Ask for the top level window at this point.
            TopLevelWindow tlw = new TopLevelWindow(pt);

            // if this point is on the disabled window, click here
            if(tlw.handle == handle)
            {
                new Screen().click(pt);

                // and finally we are done.
                break;
            }
        }
    }

    private native void assertDisabledWindow();

}
