/*
 * Performs screen clicks only on the base channel's thread. From any other thread, the click is
 * packed into an NClick request inside a ChannelSwitchException, so the request can be replayed
 * where clicking is allowed. ChannelRunnable.throwException does this by calling the exception's
 * run, which, with no channel given, calls NClick.send directly.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;

public class BaseChannelScreen
{
    /**
     * Captured once at class load; isCurrentChannel compares the caller with the thread that
     * created that channel.
     */
    private static BaseChannel baseChannel = TestContext.getBaseChannel(); 
    private static Screen screen = new Screen();
    private static FtDebug debug = new FtDebug("channel");
    
    public static void nClick(int type, MouseModifiers modifiers, Point pt)
    {
        if (baseChannel.isCurrentChannel())
            screen.nClick(type, modifiers, pt);
        else
            throw new ChannelSwitchException(new NClick(type, modifiers, pt));
    }
    
    public static void nClick(int type, MouseModifiers modifiers, Point pt, boolean needComeback)
    {
        if (baseChannel.isCurrentChannel())
            screen.nClick(type, modifiers, pt);
        else
            throw new ChannelSwitchException(new NClick(type, modifiers, pt, needComeback));
    }
    
    private static class NClick extends ChannelRunnable
    {
        private int type;
        private MouseModifiers modifiers;
        private Point pt;       
        private boolean needComeback = false;
        
        NClick(int t, MouseModifiers m, Point p)
        {
            type = t;
            modifiers = m;
            pt = p;
        }
        
        // When comeback is set, the click is followed by a request for another click
        NClick(int t, MouseModifiers m, Point p, boolean comeback)
        {
            type = t;
            modifiers = m;
            pt = p;
            needComeback = comeback;
        }
       

        public Object send()
        {
            // The click always happens first; with needComeback set, the exception that follows
            // tells the caller that another click is required.
            screen.nClick(type, modifiers, pt);
            if (!needComeback)
                return null;
            
            throw new SubitemNotFoundException("Need to do another click...");	
        }
    }
}
