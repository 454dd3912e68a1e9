package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.domain.java.awt.SwingThreadUtilities;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;

/**
 * This class is the handler for the JInternalFrame.JDesktopIcon class.  It implements the ProxyTestObject interface.
 *
 */

public class JDesktopIconProxy extends JComponentProxy
{
	/**
	 * The wrapped object is expected to be a JInternalFrame.JDesktopIcon. Methods that cannot cast
	 * it fall back to reflection or the Swing thread.
	 */
	public JDesktopIconProxy(Object theObjectInTheSUT)
	{
		super(theObjectInTheSUT);
	}

	public String getRole()
	{
		return "InternalFrame";
	}

	public String getTestObjectClassName()
	{
		return "InternalFrameTestObject";
	}

	// override property access for the properties we support - defaults to
	// super.getProperty() for all others.
	public Object getProperty(String propertyName)
	{
		// Only "title" is answered here, and it comes from the internal frame. A null property
		// name throws before the superclass is reached.
		if (propertyName.equals("title"))
			return getInternalFrameTitle();
		else
			return super.getProperty(propertyName);
	}
	
	/**
	 * This method returns a description for the icon based on the
	 *  title of its internal frame, falling back to the default one.
	 * 
	 * @returns String à descriptive name for the icon
	 */
	public String getDescriptiveName()
	{
		// A non-empty frame title is used, shortened to at most 64 by getIdentifier. A null or
		// empty title falls back to the default description.
		String title = this.getInternalFrameTitle();

		if (title != null && !title.equals(""))
			return ProxyUtilities.getIdentifier(title, 64);

		return super.getDescriptiveName();
	}

	/**
	 * This method gets the internal frame running in the correct thread.
	 * 
	 * @returns JInternalFrame à the internal frame associated with this icon
	 */
	protected JInternalFrame getInternalFrame()
	{
		// With thread affinity on, the frame is fetched on the Swing thread. A result that is not
		// a JInternalFrame, including null, falls through to the direct call. Any exception
		// retries the call by reflection.
		try
		{
			if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED){
				Object obj = SwingThreadUtilities.invokeInSwingThread(theTestObject, "getInternalFrame");
				if (obj instanceof JInternalFrame)
					return (JInternalFrame)obj;
			}
			
			return ((JInternalFrame.JDesktopIcon) theTestObject).getInternalFrame();
		} catch (Exception e)
		{
			return (JInternalFrame) FtReflection.invokeMethod("getInternalFrame", theTestObject);
		}
	}

	/**
	 * This method returns the title of the internal frame.
	 * 
	 * @returns String à title of the internal frame
	 */
	protected String getInternalFrameTitle()
	{
		// The frame is fetched twice, once for the check and once for the title. A null frame
		// yields a null title.
		if (getInternalFrame() != null)
			return getInternalFrame().getTitle();
		else
			return null;
	}

	/**
	 * This method returns an array of ProxyTestObjects for the mappable
	 * children of the JDesktopIcon.  Each GUI child gets this proxy as
	 * its mouse event handler.
	 *
	 * @returns ProxyTestObject[]  -- the mappable children of the JDesktopIcon
	 */
	public ProxyTestObject[] getMappableChildren()
	{
		// Registers this proxy as the mouse event handler of each GUI child.
		Vector v = new Vector();
		Enumeration children = this.getChildrenEnumeration();
		addMappableChildrenToVector(children, v);
		int n = v.size();

		// Every element must be a JavaProxy, or the cast below throws ClassCastException.
		JavaProxy []proxies = new JavaProxy[n];

		for (int i = 0; i < n; i++)
		{
			proxies[i] = (JavaProxy) v.elementAt(i);
			if (proxies[i] instanceof JavaGuiProxy)
			{
				debug.debug("proxies[" + i + "] is: " + proxies[i].getDescriptiveName());
				((JavaGuiProxy) proxies[i]).setProcessMouseEventHandler(this);
			}
		}

		return proxies;
	}

	private void getTitleBarButtons()
	{
		// Refreshes the three button fields from the title pane children. If there are several
		// panes, the last one wins. A null frame or no children leaves the fields holding their
		// previous values.
		JInternalFrame theFrame = getInternalFrame();

		if (theFrame == null)
			return;

		ProxyTestObject []proxies = getMappableChildren();

		if (proxies == null || proxies.length <= 0)
			return;

		for (int i = 0; i < proxies.length; i++)
		{
			if (!(proxies[i] instanceof InternalFrameTitlePaneProxy))
				continue;

			InternalFrameTitlePaneProxy proxy = (InternalFrameTitlePaneProxy) proxies[i];

			proxy.getTitleBarButtons(theFrame);

			closeButton = proxy.getCloseButton();
			minimizeButton = proxy.getMinimizeButton();
			maximizeButton = proxy.getMaximizeButton();
		}
	}

	// These are the title bar buttons within the InternalFrame associated with this icon if it exists.
	//
	private JButton closeButton = null;
	private JButton minimizeButton = null;
	private JButton maximizeButton = null;

	// Find out if the given point is within the minimize icon area
	//
	private boolean isPointInMinimizeIcon(Point pt)
	{
		// A null button never contains the point. The button's location is compared with the point
		// as given, with no coordinate conversion.
		if (minimizeButton != null)
		{
			Rectangle rect = new Rectangle(minimizeButton.getLocation(), minimizeButton.getSize());

			return rect.contains(pt);
		}

		return false;
	}

	// find out if the given point is within the maximize icon area
	//
	private boolean isPointInMaximizeIcon(Point pt)
	{
		if (maximizeButton != null)
		{
			Rectangle rect = new Rectangle(maximizeButton.getLocation(), maximizeButton.getSize());
			return rect.contains(pt);
		}

		return false;
	}

	// Find out if the given point is within the close icon area
	//
	private boolean isPointInCloseIcon(Point pt)
	{
		if (closeButton != null)
		{
			Rectangle rect = new Rectangle(closeButton.getLocation(), closeButton.getSize());

			return rect.contains(pt);
		}

		return false;
	}
	
	/**
	 * Kept across calls so that later events of one mouse action see how earlier events were
	 * classified.
	 */
	private boolean isTitleBarIcon = false;		// does the current mouse action target a title bar action?

	private JInternalFrame theFrame = null;			// The frame associated with this icon (can be null!!)

	/**
	 * Both are captured on the first event of an action and read on later events of the same
	 * action.
	 */
	private Rectangle preActionScreenRect = null;
	private ScriptCommandFlags preActionScriptCommandFlags = null;

	/**
	 * This method processes mouse actions that are aimed at the JDesktopIcon.
	 * It knows how to detect: click, doubleClick, nClick, close, restore, maximize,
	 * move, drag and nClickDrag, with or without a drop point.
	 *
	 * @param action -- the structure that containes the mouse events to be analyzed
	 * @returns nothing
	 */

	public void processSingleMouseEvent(IMouseActionInfo action)
	{
		// Get the internal frame and it's title bar buttons
		//
		getTitleBarButtons();

		// Flags are captured only on the first event. Later events reuse them, so the first event
		// must always pass through here before any later one.
		if (action.getEventCount() == 1)
			preActionScriptCommandFlags = getScriptCommandFlags();

		// Is this icon disabled?
		if (!preActionScriptCommandFlags.isEnabled()){
			
			// A disabled icon records clickDisabled once, on the first event. Later events change
			// nothing.
			if (action.getEventCount() == 1){
				action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, "clickDisabled", null, null, preActionScriptCommandFlags));
			}		
			
			return;
		}

		// Check if this is a drag operation
		//
		boolean isDrag = isDrag(action);
		
		// An event state of 4 is treated as the post-up pass. Only that pass can detect a move,
		// and only that pass keeps the title bar flag.
		boolean isPostUp = (action.getEventState() == 4);
		
		//If this is a new click event.
		//we need to reset the isTitleBarIcon flag.
		if (!isPostUp)
			isTitleBarIcon = false;

		// Events that add nothing are skipped: state other than 1, no drag, unchanged modifiers,
		// and fewer than three events.
		if ((action.getEventState() != 1)
			&& ! isDrag && ! modifiersChanged(action) && action.getEventCount() < 3)
		{
			return;
		}

		// A title bar action already recorded in this sequence is not replaced by the post-up
		// pass.
		if(isTitleBarIcon)
			return;

		// Snapshot of state, bounds and frame taken before the action; the move check at the
		// post-up pass compares against these bounds.
		if (action.getEventCount() == 1)
		{
			preDownState = getScriptCommandFlags();
			preActionScreenRect = getScreenRectangle();
			theFrame = getInternalFrame();
		}

		MethodSpecification dropPoint = action.getDropPointMethodSpecification();

		// grab the last mouse event
		//
		int n = action.getEventCount() - 1;
		IMouseEventInfo eventN = action.getEventInfo(n);

		// determine the modifiers that are on the action
		//
		int modifiers = eventN.getModifiers();
		// Modifiers of 0 or with the low bit set count as the left button. justLeftButton also
		// requires that no other bit is set.
		boolean leftButton = ((modifiers == 0) || ((modifiers & 1) != 0));
		boolean justLeftButton = modifiers == 0 || modifiers == 1;
		Vector args;

		Rectangle rect = getScreenRectangle();

		// save the cached screen bounds used to convert global points to local points.
		//
		if (n == 0){
			action.setCachedRectX(rect.x);
			action.setCachedRectY(rect.y);
		}

		// grab the mouse events that may bound a mouse click at the local point *not the screen point*.
		// These mouse clicks will be used to determine if we should send click to the icon or
		// the title bar buttons of its internal frame.
		//
		IMouseEventInfo event0 = action.getEventInfo(0);

		// Example: with the icon at (100, 200) and an event at (112, 205), the local point is (12,
		// 5).
		Point point0 = new Point(event0.getX() - action.getCachedRectX(), event0.getY() - action.getCachedRectY());
		Point pointN = new Point(eventN.getX() - action.getCachedRectX(), eventN.getY() - action.getCachedRectY());

		boolean isClose = false;
		boolean isMaximize = false;
		boolean isRestore = false;
		boolean isMove = false;
		// A button action needs both the first and the last point inside the same button.
		isClose = leftButton
			&& isPointInCloseIcon(point0)
			&& isPointInCloseIcon(pointN);
		isRestore = leftButton
			&& isPointInMinimizeIcon(point0)
			&& isPointInMinimizeIcon(pointN);
		isMaximize = leftButton
			&& isPointInMaximizeIcon(point0)
			&& isPointInMaximizeIcon(pointN);
				
		// If no button was hit, the frame's state decides. A frame no longer iconified is recorded
		// as maximize, close or restore according to that state.
		if ((! isRestore && ! isMaximize && ! isClose && !isMove) && theFrame != null){
			debug.debug("theframe state; " + theFrame.isIcon());
			if (!theFrame.isIcon()){
				if (theFrame.isMaximum())
					isMaximize = true;
				else if (theFrame.isClosed())
					isClose = true;
				else
					isRestore = true;
			}
		}

		// Cache if this a mouse action sequence on the title bar actions
		//
		isTitleBarIcon = isClose || isMaximize || isRestore;

		// Detect a move by comparing the current location of the icon
		// with its location before the action.
		//
		if (isPostUp && ! isTitleBarIcon)
		{
			// A move is detected only on the post-up pass, against the bounds saved on the first
			// event.
			isMove = !(rect.x == preActionScreenRect.x &&
					rect.y == preActionScreenRect.y);
		}

		args = new Vector(20);

		// Determine the click count for the click actions
		//
		int clicks = action.getClickCount();

		// Determine if this is any kind of click or drag of the frame
		//
		boolean multiClickAction = clicks > 2 || (isDrag && clicks > 1);

		int argCount;
		Object []argsArr;

		if (isMove)
		{
			// The argument is the icon's position relative to its mappable parent, which must be a
			// JavaGuiProxy. Example: icon (300, 400) with parent (100, 100) gives (200, 300).
			ProxyTestObject parent = getMappableParent();
			Rectangle parentRect = ((JavaGuiProxy) parent).getScreenRectangle();

			args.addElement(new Point(rect.x - parentRect.x, rect.y - parentRect.y));
		}

		// Specify the arguments to the proxy method
		//
		else if (!isTitleBarIcon)
		{
			// Argument order is click count, modifiers, start point, then the drop point or end
			// point. A multi-click is more than two clicks, or a drag with more than one.
			if (multiClickAction)
				args.addElement(new Integer(clicks));

			if (! justLeftButton || multiClickAction)
				args.addElement(new MouseModifiers(modifiers));

			args.addElement(point0);

			if (isDrag)
			{
				if (dropPoint != null)
					args.addElement(dropPoint);
				else
					args.addElement(new Point(eventN.getX() - action.getCachedRectX(),
						eventN.getY() - action.getCachedRectY()));
			}
		}

		argCount = args.size();
		argsArr = new Object[argCount];
		for (int index=0; index < argCount; index++)
			argsArr[index] = args.elementAt(index);

        // Precedence is close, maximize, restore and move, then the click and drag variants. Title
        // bar actions and move take no point arguments.
        String method = "click";

		// determine the proxy method name
		//
		if (isClose)
            method = "close";

        else if (isMaximize)
            method = "maximize";

        else if (isRestore)
            method = "restore";

        else if (isMove)
            method = "move";

        else if (multiClickAction)
        {
            if (!isDrag)
                method = "nClick";

            else if (dropPoint != null)
                method = "nClickDragToScreenPoint";

             else
                method = "nClickDrag";
        }
        else if (clicks == 2)
            method = "doubleClick";

        else if (isDrag)
        {
            if (dropPoint == null)
                method = "drag";

            else
                method = "dragToScreenPoint";
        }

        if (FtDebug.DEBUG)
		{
			debug.debug("ProxyMethod[" + method + "]");

			for (int index=0; index < argsArr.length; index++)
                debug.debug("\targ[" + argsArr[index] + "]");
		}

		try
		{
			// A failure building the spec is logged and not rethrown.
			action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr));
		}

		catch (Throwable exc)
		{
			debug.error("Exception constructing proxy method spec[" + exc + "]");
		}
	}
	

	/**
	 * This method closes the JInternalFrame.
	 *
	 * @param none
	 * @returns nothing
	 */
	public void close() 
	{
		// Clicks the centre of the close button. Example: bounds (10, 5, 16, 14) give (18, 12).
		// With no button or empty bounds, the frame is closed directly, and a refused close is
		// ignored.
		getTitleBarButtons();
		
		if (closeButton != null){
			Rectangle buttonBounds = closeButton.getBounds();
			if (!buttonBounds.isEmpty()){
				Point pt = new Point( buttonBounds.x+(buttonBounds.width/2), buttonBounds.y+(buttonBounds.height/2));
				click(pt);						
				return;
			}
		}

		try{
			if (getInternalFrame() == null )
				return;

			getInternalFrame().setClosed(true);			
			return;
		}
		catch(Exception e){}
	}

	/**
	 * This method maximizes the JInternalFrame.
	 *
	 * @param none
	 * @returns nothing
	 */
	public void maximize() 
	{ 
		// Same approach as close: clicks the maximize button centre, else calls setMaximum,
		// ignoring exceptions.
		getTitleBarButtons();
		
		if (maximizeButton != null){
			Rectangle buttonBounds = maximizeButton.getBounds();
			if (!buttonBounds.isEmpty()){
				Point pt = new Point( buttonBounds.x+(buttonBounds.width/2), buttonBounds.y+(buttonBounds.height/2));
				click(pt);		
				return;
			}	
		}

		try{
			if (getInternalFrame() == null )
				return;
		
			getInternalFrame().setMaximum(true);
			return;
		}
		catch(Exception e){}	
	}

	/**
	 * Minimizing is not supported for a JDesktopIcon.
	 *
	 * @param none
	 * @returns nothing
	 */
	public void minimize()
	{ 
		throw new UnsupportedActionException(Message.fmt("jfc.jdesktopicon.minimize"));
	}

	/**
	 * This method restores the JInternalFrame from its iconified state.
	 *
	 * @param none
	 * @returns nothing
	 */
	public void restore()
	{ 
		// Restore uses the frame's minimize button, matching processSingleMouseEvent, which
		// records clicks on that button as restore.
		getTitleBarButtons();
		
		if (minimizeButton != null){
			Rectangle buttonBounds = minimizeButton.getBounds();
			if (!buttonBounds.isEmpty()){
				Point pt = new Point( buttonBounds.x+(buttonBounds.width/2), buttonBounds.y+(buttonBounds.height/2));
				click(pt);
				return;
			}
		}

		try{
			if (getInternalFrame() == null )
				return;

			getInternalFrame().setIcon(false);		
		}
		catch(Exception e){}	
	}


	/**
	 * Resizing is not supported for a JDesktopIcon.
	 *
	 * @param int width
	 * @param int height
	 * @returns nothing
	 */
	public void resize(int width, int height)
	{
		throw new UnsupportedActionException(Message.fmt("jfc.jdesktopicon.resize"));
	}

	/**
	 * This method moves the JDesktopIcon.
	 *
	 * @param Point pt
	 * @returns nothing
	 */
	public void move(Point pt)
	{
		// A null point is rejected. The point is in the parent's coordinates, matching what
		// processSingleMouseEvent records for move.
		if (pt == null)
			throw new BadArgumentException(Message.fmt("jfc.jdesktopicon.move.null_point"));
		
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED){
			SwingThreadUtilities.setInSwingThread(theTestObject, "setLocation", new Object[] {pt}, 
					new Class[] { Point.class });	
		}
		else
			((JInternalFrame.JDesktopIcon)theTestObject).setLocation(pt);
	}

	/**
	 * This method returns if JInternalFrame is currently
	 * iconified.
	 *
	 * @param none
	 * @return boolean
	 */
	public boolean isIconified()
	{
		if (getInternalFrame() != null )
			return getInternalFrame().isIcon();		
		else
			return false;
	}

	/**
	 * This method returns if JInternalFrame is currently
	 * maximized.
	 *
	 * @param none
	 * @return boolean
	 */
	public boolean isMaximized()
	{
		if (getInternalFrame() != null )
			return getInternalFrame().isMaximum();	
		else
			return false;
	}


	/**
	 * Bringing to front is not supported for a JDesktopIcon.
	 *
	 * @param none.
	 * @return nothing
	 */
	public void toFront(){ throw new UnsupportedActionException(Message.fmt("jfc.jdesktopicon.tofront")); }
}
