/*
 * Acts as the base proxy for top-level browser windows: it turns recorded mouse actions on the
 * window frame into script commands and forwards window operations to the TopLevelWindow from
 * getWindow. The press goes to processBrowserPreDownMouseEvent, which classifies it by the caption
 * button hit and saves the window rectangle. The release goes to processBrowserPostUpMouseEvent,
 * which checks the window afterwards to settle on minimize, maximize, restore, close, drag, resize
 * or move. Keyboard input is handed off by throwing ChannelSwitchException carrying a runnable
 * that emits the keys on the window.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.NotSupportedOnUnixException;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.ChannelSwitchException;
import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public abstract class TopLevelWindowProxy extends HtmlGuiProxy 
implements ITopWindow
{
	static final String CAPTIONPROPERTY = ".caption";
	
	public TopLevelWindowProxy (
			HtmlTestDomainImplementation d,
			IChannel c,
			long       h)
	{
		super (d, c, h);
	}
	
	/**
	 * Window rectangle captured on the first press of an action. The release handler compares
	 * against it to detect a resize or move, so a pre-down must set it before a post-up reaches
	 * that comparison.
	 */
	private Rectangle preActionScreenRect = null;
	
	public void processMouseEvent (IMouseActionInfo action) {
		if (FtDebug.DEBUG_HTML)
			debug.verbose(getClass().getName() + ".processMouseEvent() for mouse " + (action.getEventInfo(action.getEventCount()-1).isDown() ? "down" : "up"));
		// Only the pre-down and post-up states get window-frame handling; every other state uses
		// the inherited behaviour.
		if (action.getEventState() == IMouseActionInfo.PRE_DOWN)
			processBrowserPreDownMouseEvent(action);
		else if (action.getEventState() == IMouseActionInfo.POST_UP)
			processBrowserPostUpMouseEvent(action);
		else
			super.processMouseEvent(action);
	}
	
	public boolean isShowing(){
		return (getWindow().isShowing());
	}
	
	/**
	 * return this window
	 * @return the TopLevelWindow of this one.
	 */
	public abstract TopLevelWindow getWindow();
	
	
	public void processBrowserPreDownMouseEvent   (IMouseActionInfo action){
		TopLevelWindow window = getWindow();
		
		// check if the click is on one of the window buttons
		IMouseEventInfo eventInfo = action.getEventInfo(0);
		Point clickPoint_in = new Point(
				eventInfo.getX(),
				eventInfo.getY());
		Rectangle screenRect = window.getScreenRectangle();
		
		// Only the first press records the starting rectangle, so later presses in a multi-event
		// action keep the original for comparison.
		if (action.getEventCount() == 1)
			preActionScreenRect = screenRect;
		
		// Converts the screen click to window-relative coordinates for the caption hit tests. For
		// example, a click at (520, 110) on a window at (500, 100) becomes (20, 10).
		Point clickPoint_in_Window =
			new Point(
					clickPoint_in.x - screenRect.x,
					clickPoint_in.y - screenRect.y);
		
		ScriptCommandFlags flags = null;
		
		// A disabled window takes precedence on the first press: the action is recorded as
		// clickDisabled wherever it landed, and the flags are marked ready.
		if ((action.getEventCount() == 1)
		&&   (flags = getScriptCommandFlags()) != null
		&&   !flags.isEnabled())
		{
			Vector args = null;
			flags.setReady(0);
			setMethodSpecification(action, "clickDisabled", args, flags);
			action.setMouseEventFilter(7);
		}
		else if(window.isPointInMinimizeIcon(clickPoint_in_Window)) {
			Vector args = null;
			setMethodSpecification(action, "minimize", args);
			action.setMouseEventFilter(2);
		}
		else if(window.isPointInMaximizeIcon(clickPoint_in_Window)) {
			Vector args = null;
			setMethodSpecification(action, "maximize", args);
			action.setMouseEventFilter(2);
		}
		else if(window.isPointInCloseIcon(clickPoint_in_Window)) {
			Vector args = null;
			setMethodSpecification(action, "close", args);
			action.setMouseEventFilter(2);
		}
		else if(window.isPointInSystemMenu(clickPoint_in_Window)) {
			// A click in the system menu is recorded as close, the same as the close icon.
			Vector args = null;
			setMethodSpecification(action, "close", args);
			action.setMouseEventFilter(2);
		} else {
			super.processMouseEvent(action);
			
		}
	}
	
	/**
	 * Takes the first event as the press point and the last as the release point. It then settles
	 * the method chosen on press by inspecting the window state after release.
	 */
	public void processBrowserPostUpMouseEvent(IMouseActionInfo action) {
		IMouseEventInfo eventInfo = action.getEventInfo(0);
		IMouseEventInfo eventInfo_up = action.getEventInfo(action.getEventCount()-1);
		Vector args = null;
		Point clickPoint_in = new Point(
				eventInfo.getX(),
				eventInfo.getY());
		Point clickPoint_1_in = new Point(
				eventInfo_up.getX(),
				eventInfo_up.getY());
		
		TopLevelWindow window = getWindow();
		Rectangle screenRect = window.getScreenRectangle();
		
		Point clickPoint_in_Window =
			new Point(
					clickPoint_1_in.x - screenRect.x,
					clickPoint_1_in.y - screenRect.y);
		
		// An empty string stands for "no method chosen on press", so the equals checks below need
		// no null test.
		String actionMethod = "";
		if (action.getActionMethodSpecification()!=null)
			actionMethod = action.getActionMethodSpecification().getMethod();
		
		if (actionMethod.equals ("minimize")) {
			if (window.isIconified()) {
				// click was on minimize icon
				setMethodSpecification(action, "minimize", args);
			} else {
				// Mouse was released outside of minimize icon.  Will
				// always drag.
				args = setDrag(action,
						eventInfo_up.getModifiers(),
						clickPoint_in,
						clickPoint_1_in);
				setMethodSpecification(action, "drag", args);
			}
		}
		else if (actionMethod.equals ("maximize")) {
			// If the window did not end up maximized, the gesture becomes a drag when the mouse
			// moved, and otherwise counts as a click on restore.
			if (window.isMaximized()) {
				// click was on Maximize icon
				setMethodSpecification(action, "maximize", args);
			} else if (action.isDrag()) {
				// Drag occurred.  Will always drag.
				args = setDrag(action,
						eventInfo_up.getModifiers(),
						clickPoint_in,
						clickPoint_1_in);
				setMethodSpecification(action, "drag", args);
			} else {
				// click was on restore icon
				setMethodSpecification(action, "restore", args);
			}
		}
		else if (actionMethod.equals("close")) {
			// A window still showing after a close press was not closed, so the gesture is
			// recorded as a drag. If the window is gone, the close chosen on press stands.
			if (isShowing()) {
				// drag occured
				args = setDrag(action,
						eventInfo_up.getModifiers(),
						clickPoint_in,
						clickPoint_1_in);
				setMethodSpecification(action, "drag", args);
			}
		}
		else if (actionMethod.equals("clickDisabled")) {
			// Keep the clickDisabled method preset on the press.
		}
		// Drags will always contain some sort of move.  However, the
		// classification of the drag might not always be a "move".
		// It could also be a minimize or a maximize.
		else if (window.isPointInMinimizeIcon(clickPoint_in_Window)
		||       window.isPointInMaximizeIcon(clickPoint_in_Window)
		||       window.isPointInCloseIcon   (clickPoint_in_Window))
		{
			args = setDrag(action,
					eventInfo_up.getModifiers(),
					clickPoint_in,
					clickPoint_1_in);
			setMethodSpecification(action, "drag", args);
		} else {
			// A size change takes priority over a position change. For example, an 800x600 window
			// at (0,0) that ends 900x600 at (10,0) records resize(900, 600), not move. If neither
			// changed, nothing new is recorded.
			if (screenRect.width != preActionScreenRect.width
			||  screenRect.height != preActionScreenRect.height)
			{
				// resize occured
				args = new Vector();
				args.addElement(new Integer(screenRect.width));
				args.addElement(new Integer(screenRect.height));
				setMethodSpecification(action, "resize", args);
			}
			else if (screenRect.x != preActionScreenRect.x
			||       screenRect.y != preActionScreenRect.y)
			{
				// move occured
				args = new Vector();
				args.addElement(new Point(screenRect.x, screenRect.y));
				setMethodSpecification(action, "move", args);
			}
		}
	}

	

    /**
     * Flags start from zero and are marked disabled only when the window reports it is not
     * enabled. The pre-down handler reads them to decide on clickDisabled.
     */
    public ScriptCommandFlags getScriptCommandFlags() {
		ScriptCommandFlags flags =
			new ScriptCommandFlags (0L);
		if (!getWindow().isEnabled())
			flags.setEnabled (false);
		return flags;
	}
	
	public void activate(){
		getWindow().activate();
	}
	
	public void close() {
		TopLevelWindow browserWindow = getWindow();
		browserWindow.activate();
		
        Rectangle rectCloseIcon = browserWindow.getCloseIconRectangle();
		// Both corners of the close icon are mapped through getScreenPoint before being tested
		// against the whole screen rectangle.
		Rectangle r1 = Screen.get().getScreenRectangle();
		
		// The icon is clicked only when it is non-empty and both its corners are on screen;
		// otherwise the window's own close() is used.
		if ((rectCloseIcon.height!=0)&&
			(rectCloseIcon.width!=0)&&
			r1.contains (getScreenPoint(new Point(rectCloseIcon.x, rectCloseIcon.y)))&&
			r1.contains (getScreenPoint(new Point(rectCloseIcon.x+rectCloseIcon.width, rectCloseIcon.y+rectCloseIcon.height)))) {
			if (FtDebug.DEBUG_HTML)
				debug.verbose(getClass().getName() + ".close() close icon is on screen, click on it");
			// Clicks the icon's centre. For example, an icon at (780, 5) sized 20x16 is clicked at
			// (790, 13) before mapping to the screen.
			Point clickPoint = new Point (rectCloseIcon.x + rectCloseIcon.width/2,
					rectCloseIcon.y + rectCloseIcon.height/2 );
			clickAtScreenPoint(LEFT, getScreenPoint(clickPoint));
			return;
		}
		if (FtDebug.DEBUG_HTML)
			debug.verbose(getClass().getName() + ".close() could not click on close icon, close programatically");
		browserWindow.close();
		return;
	}

	public void contextHelp() {
		TopLevelWindow browserWindow = getWindow();
		browserWindow.activate();
        
		Rectangle rectHelpIcon = browserWindow.getHelpIconRectangle();
		// Unlike close, the help icon is clicked without checking that it is non-empty or on
		// screen, and the window-relative point goes to the window's own click.
		Point clickPoint = new Point (rectHelpIcon.x + rectHelpIcon.width/2,
									  rectHelpIcon.y + rectHelpIcon.height/2 );
		browserWindow.click(clickPoint);

		return;
	}
	
	public void maximize(){
		getWindow().maximize();
	}
    
    public void minimize() {
        getWindow().iconify();
    }
    
    public void restore() {
        getWindow().restore();
    }
    
    public void resize(int width, int height) {
        // Zero sizes pass; only negative width or height is rejected.
        if (width < 0 || height < 0) {
            throw new BadArgumentException(Message.fmt("html.window.resize.bad_dimensions", new Integer(width), new Integer(height)));
        }
        
        getWindow().resize(width, height);
    }
    
    public void move(Point screenPt) {
        if (screenPt == null) {
            throw new BadArgumentException(Message.fmt("html.window.move.null_point"));
        }
        
        getWindow().move(screenPt);
    }
    
	public boolean isIconified(){
		return getWindow().isIconified();
	}
    
	public void clickDisabled() {
		getWindow().clickDisabled();
	}
    
    /**
     * Holds a window and key string so that send() can emit them later through keyEmit. inputKeys
     * hands it off inside a ChannelSwitchException rather than typing directly.
     */
    protected class KeyEmiter extends ChannelRunnable {
		com.bravoria.test.ft.sys.graphical.TopLevelWindow window;
		String keys;
		KeyEmiter(com.bravoria.test.ft.sys.graphical.TopLevelWindow w, String k)
		{
			window = w;
			keys   = k;
		}
		public Object send() {
			window.keyEmit(keys);
			return null;
		}
    }
    
    /**
     * Same shape as KeyEmiter, but send() uses keyEmitUninterpreted instead of keyEmit.
     */
    protected class CharEmiter extends ChannelRunnable {
		com.bravoria.test.ft.sys.graphical.TopLevelWindow window;
		String keys;
		CharEmiter(com.bravoria.test.ft.sys.graphical.TopLevelWindow w, String k)
		{
			window = w;
			keys   = k;
		}
		public Object send() {
			window.keyEmitUninterpreted(keys);
			return null;
		}
    }

    /**
     * Never returns normally; the emission is left to whatever handles the ChannelSwitchException.
     */
    public void inputKeys (String keys) {
		throw new ChannelSwitchException(new KeyEmiter(getWindow(), keys));
    }
    
    public void inputChars (String keys) {
		throw new ChannelSwitchException(new CharEmiter(getWindow(), keys));
    }
    
    
	
	/**
	 * Describes the owning window by handle, process id, thread id and target domain under the
	 * class name CrossDomainContainer, and registers itself transiently when constructed.
	 */
	static class OwningWindow extends DescribedObjectReference {
		OwningWindow (com.bravoria.test.ft.sys.graphical.Window owner, String target) {
			super("CrossDomainContainer");
			setProperty(".window", new Long(owner.getHandle()));
			setProperty(".pid", new Integer(owner.getPid()));
			setProperty(".tid", new Integer(owner.getTid()));
			setProperty(".targetDomain", target);
			registerTransiently();
		}
		public void release() {
			TopLevelWindowProxy.debug.debug(getClass().getName() + ".release()");
			super.release();
		}
	}
	
	/**
	 * Returns an OwningWindow only when a window exists and the domain reports a target for its
	 * owner. With no target, or if building it throws NotSupportedOnUnixException, the inherited
	 * owner is returned.
	 */
	public ProxyTestObject getOwner ()
	{
		String target = null;
		com.bravoria.test.ft.sys.graphical.TopLevelWindow  win = getWindow();
		if (win != null) {
			com.bravoria.test.ft.sys.graphical.Window owner = win.getOwnerWindow();
			if ((target = domain.getTargetDomain (owner)) != null){
				try {
					if (FtDebug.DEBUG)
						debug.debug("TopLevelWindowProxy.getOwner(), target: "+target+" handle="+win.getHandle());
					return new OwningWindow(owner, target);
				}
				catch (NotSupportedOnUnixException e) {
				}
			}
		}
		return super.getOwner();
	}

}
