package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.Screen;

import java.awt.Point;

/**
 * This is a helper class for the Screen class methods.
 * When you call one of these methods in some channels
 * (ones other than the BaseChannel), it redirects 
 * the call to the BaseChannel by throwing a 
 * ChannelSwitchException.  The drawback with this
 * technique is that the stack frames above where
 * the ChannelSwitchException is thrown are thrown away.
 * The exception to that is the use of the ComeBack
 * interface which requires a throwit() after post-processing
 * the exception.
 * To hopefully ameliorate the lack of higher level
 * call stack frames, we place these calls into 
 * a separate function to provide one known
 * "higher" (well, two frames higher than a direct
 * screen.inputkeys() call) frame.
 */
public class BaseChannelScreen
{
	/**
	 * Fetched once when the class loads; every method below tests the current thread against it.
	 */
	private static BaseChannel baseChannel = TestContext.getBaseChannel();

    /**
     * The ChannelSwitchException carries the NClick runnable, so the same click can be performed
     * on the base channel instead.
     */
    public static void nClick(int clickCount, MouseModifiers modifiers, Point pt)
	{
    	// we are always on the base channel here, so things are
    	// implicit - this is here for symmetry with the other
    	// methods and it is called, of course, once on the base channel
		if (baseChannel.isCurrentChannel())
		{
			Screen.get().nClick(clickCount, modifiers, pt);
		}
		else
		{
			throw new ChannelSwitchException(new NClick(clickCount, modifiers, pt));
		}
	}
	
    /**
     * needComeback has no effect when already on the base channel; only the NClick path can throw
     * SubitemNotFoundException.
     */
    public static void nClick(int clickCount, MouseModifiers modifiers, Point pt, boolean needComeback)
	{
		if (baseChannel.isCurrentChannel())
		{
			Screen.get().nClick(clickCount, modifiers, pt);
		}
		else
		{
			throw new ChannelSwitchException(new NClick(clickCount, 
				modifiers, pt, needComeback));
		}
	}
    
    /**
     * Each runnable holds the call's arguments so the same Screen call can be repeated on the base
     * channel.
     */
    private static class NClick extends ChannelRunnable
    {
    	private int clickCount;
        private MouseModifiers modifiers;
        private Point pt;
        private boolean needComeback = false;
        
        NClick(int clickCount, MouseModifiers modifiers, Point pt, boolean needComeback)
    	{
			this.clickCount = clickCount;
			this.modifiers = modifiers;
			this.pt = pt;
			this.needComeback = needComeback;
    	}
        
        /**
         * needComeback stays false, so send() returns normally after the click.
         */
        NClick(int clickCount, MouseModifiers modifiers, Point pt)
    	{
			this.clickCount = clickCount;
			this.modifiers = modifiers;
			this.pt = pt;
    	}
        
        public Object send()
    	{
        	Screen.get().nClick(clickCount, modifiers, pt);
        	// With needComeback set, the click still happens first; the exception then tells the
        	// caller another click is needed.
        	if (!needComeback)
        		return null;
        	throw new SubitemNotFoundException("Need to do another click...");      	
    	}    	
    }
    
    public static void drag(MouseModifiers modifiers, Point pt1, Point pt2)
	{
    	// we are always on the base channel here, so things are
    	// implicit - this is here for symmetry with the other
    	// methods and it is called, of course, once on the base channel
		if (baseChannel.isCurrentChannel())
			Screen.get().drag(modifiers, pt1, pt2);
		else
			throw new ChannelSwitchException(new Drag(
				modifiers, pt1, pt2));
	}

    private static class Drag extends ChannelRunnable
    {
        private MouseModifiers modifiers;
        private Point pt1;
        private Point pt2;
        
        Drag(MouseModifiers modifiers, Point pt1, Point pt2)
        {
            this.modifiers = modifiers;
            this.pt1 = pt1;
            this.pt2 = pt2;
        }
        
        public Object send()
        {
            Screen.get().drag(modifiers, pt1, pt2);
            return null;
        }    	
    }
    
    public static void nClickDrag(int clickCount, MouseModifiers modifiers, Point pt1, Point pt2)
	{
    	// we are always on the base channel here, so things are
    	// implicit - this is here for symmetry with the other
    	// methods and it is called, of course, once on the base channel
		if (baseChannel.isCurrentChannel())
			Screen.get().nClickDrag(clickCount, modifiers, pt1, pt2);
		else
			throw new ChannelSwitchException(new NClickDrag(
				clickCount, modifiers, pt1, pt2));
	}

    private static class NClickDrag extends ChannelRunnable
    {
    	private int clickCount;
        private MouseModifiers modifiers;
        private Point pt1;
        private Point pt2;
        
        NClickDrag(int clickCount, MouseModifiers modifiers, Point pt1, Point pt2)
        {
			this.clickCount = clickCount;
			this.modifiers = modifiers;
            this.pt1 = pt1;
            this.pt2 = pt2;
        }
        
        public Object send()
        {
            Screen.get().nClickDrag(clickCount, modifiers, pt1, pt2);
            return null;
        }    	
    }
    
    public static void mouseMove(MouseModifiers modifiers, Point pt)
	{
    	// we are always on the base channel here, so things are
    	// implicit - this is here for symmetry with the other
    	// methods and it is called, of course, once on the base channel
		if (baseChannel.isCurrentChannel())
			Screen.get().mouseMove(modifiers, pt);
		else
			throw new ChannelSwitchException(new MouseMove(modifiers, pt));
	}

	private static class MouseMove extends ChannelRunnable
	{
		private MouseModifiers modifiers;
		private Point pt;

		MouseMove(MouseModifiers modifiers, Point pt)
		{
			this.modifiers = modifiers;
			this.pt = pt;
		}

		public Object send()
		{
			Screen.get().mouseMove(modifiers, pt);
			return null;
		}
	}
	    
    public static void hover(double secondDelay, Point pt)
	{
		if (baseChannel.isCurrentChannel())
			Screen.get().hover(secondDelay, pt);
		else
			throw new ChannelSwitchException(new Hover(secondDelay, pt));
	}

    private static class Hover extends ChannelRunnable
	{
		double secondDelay;
		Point pt;
		
        Hover(double secondDelay, Point pt)
        {
        	this.secondDelay = secondDelay;
			this.pt = pt;
        }
        
        public Object send()
        {
            Screen.get().hover(secondDelay, pt);
            return null;
        }    	
    }    
    
    /**
     * Runnable used only when the click is redirected to the base channel.
     */
    private static class NClickOnMac extends ChannelRunnable
    {
    	private int clickCount;
        private MouseModifiers modifiers;
        private Point pt;
        private boolean needComeback = false;
        
        NClickOnMac(int clickCount, MouseModifiers modifiers, Point pt, boolean needComeback)
    	{
			this.clickCount = clickCount;
			this.modifiers = modifiers;
			this.pt = pt;
			this.needComeback = needComeback;
    	}
        
        NClickOnMac(int clickCount, MouseModifiers modifiers, Point pt)
    	{
			this.clickCount = clickCount;
			this.modifiers = modifiers;
			this.pt = pt;
    	}
        
        public Object send()
    	{
        	// on the Mac, below the menu bar, hover and press space instead of clicking
        	if(OperatingSystem.isMac() && pt.y > 22){
        		Screen.get().mouseMove(pt);
        		try{
        			// The pointer rests for 500 ms before the key press. An interrupt only
        			// shortens the wait and is otherwise ignored.
        			Thread.sleep(500);
        		}
        		catch(InterruptedException ie){}
        		Screen.get().inputKeys("{SPACE}");
        	}
        	else
        		Screen.get().nClick(clickCount, modifiers, pt);
        	if (!needComeback)
        		return null;
        	throw new SubitemNotFoundException("Need to do another click...");      	
    	}    	
    }
    
    /**
     * Already on the base channel, the Mac hover-and-space substitution is not applied; a plain
     * nClick is done. Only the redirected runnable applies it.
     */
    public static void nClickOnMac(int clickCount, MouseModifiers modifiers, Point pt, boolean needComeback)
	{
		if (baseChannel.isCurrentChannel())
		{
			Screen.get().nClick(clickCount, modifiers, pt);
		}
		else
		{
			throw new ChannelSwitchException(new NClickOnMac(clickCount, modifiers, pt, needComeback));
		}
	}
    public static void nClickOnMac(int clickCount, MouseModifiers modifiers, Point pt)
   	{
   		if (baseChannel.isCurrentChannel())
   		{
   			Screen.get().nClick(clickCount, modifiers, pt);
   		}
   		else
   		{
   			throw new ChannelSwitchException(new NClickOnMac(clickCount, modifiers, pt));
   		}
   	}
}
