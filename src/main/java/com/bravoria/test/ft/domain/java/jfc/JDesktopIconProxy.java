/*
 * Maps recorded mouse gestures on the desktop icon of an iconified internal frame to script
 * actions, and plays those actions back. processSingleMouseEvent runs once for each mouse event in
 * a gesture. It refreshes the title-bar button references through getTitleBarButtons and keeps
 * state between calls in isTitleBarIcon, theFrame, preActionScreenRect and
 * preActionScriptCommandFlags, which are captured on the first event. It then sets a proxy method
 * specification such as click, drag, move, close, maximize or restore. At playback, close,
 * maximize and restore click the centre of the matching title-bar button, and fall back to the
 * internal frame's own state setters when the button is missing or has empty bounds.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;

public class JDesktopIconProxy extends JComponentProxy
{
	/**
	 * The title-bar buttons come from the title pane child proxy. getTitleBarButtons refreshes
	 * them before each recorded event and before each close, maximize or restore. They stay null
	 * until then, or when there is no title pane child.
	 */
	private JButton closeButton;
	private JButton minimizeButton;
	private JButton maximizeButton;
	/**
	 * Becomes true once the current gesture is classified as a close, maximize or restore on the
	 * title bar. While it is true, later events of that gesture are not classified again.
	 */
	private boolean isTitleBarIcon;
	/**
	 * Captured on the first event of a gesture. Later events use it to decide between a button
	 * action and a frame-state action.
	 */
	private JInternalFrame theFrame;
	/**
	 * The icon's screen rectangle on the first event of a gesture. It is compared with the current
	 * rectangle to detect a move.
	 */
	private java.awt.Rectangle preActionScreenRect;
	/**
	 * Captured on the first event of a gesture and reused for every later event. The enabled check
	 * therefore reflects the state at the start of the gesture.
	 */
	private ScriptCommandFlags preActionScriptCommandFlags;
	
	public JDesktopIconProxy(Object testObject)
	{
		super(testObject);
		isTitleBarIcon = false;
		theFrame = null;
		preActionScreenRect = null;
		preActionScriptCommandFlags = null;
		closeButton = null;
		minimizeButton = null;
		maximizeButton = null;
	}
	
	public String getRole()
	{
		return "InternalFrame";
	}
	
	public String getTestObjectClassName() 
	{
		return "InternalFrameTestObject";
	}
	
	/**
	 * Adds the internal frame's title under "title". Hashtable rejects null values, so a null
	 * title throws; that exception, like any other from the lookup, is swallowed and the inherited
	 * properties are still returned.
	 */
	public Hashtable getRecognitionProperties() 
	{
		Hashtable recognitionProperties = super.getRecognitionProperties();
		try
		{
			Object obj = getProperty("title");
			
			if (recognitionProperties != null)
				recognitionProperties.put("title", obj);
				
		}
		catch (Exception e)
		{
		}
		
		return recognitionProperties;
	}
	
	/**
	 * Any property whose name starts with "title" gets weight 75. A null name or any other name
	 * uses the inherited weight.
	 */
	public int getRecognitionPropertyWeight(String propName)
	{
		if (propName != null)
		{
			if (propName.startsWith("title"))
				return 75; 
		}
		
		return super.getRecognitionPropertyWeight(propName);
	}
	
	/**
	 * propName must not be null, because equals is called on it directly.
	 */
	public Object getProperty(String propName)
	{
		if (propName.equals("title"))
			return getInternalFrameTitle();
		
		return super.getProperty(propName);
	}
	
	/**
	 * Prefers the internal frame's title, passed to ProxyUtilities.getIdentifier with the limit
	 * 32. A null or empty title falls back to the inherited name.
	 */
	public String getDescriptiveName()
	{
		String internalFrameTitle = getInternalFrameTitle();
		
		if (internalFrameTitle != null && !internalFrameTitle.equals(""))
			return ProxyUtilities.getIdentifier(internalFrameTitle, 32);
		else
			return super.getDescriptiveName();		
	}
	
	/**
	 * Tries a direct cast to JDesktopIcon and a call to getInternalFrame first. If the cast or
	 * call throws, the same method is invoked by name through FtReflection.
	 */
	protected JInternalFrame getInternalFrame()
	{
		JInternalFrame internalFrame = null;
		
		try
		{
			internalFrame = ((JInternalFrame.JDesktopIcon) theTestObject).getInternalFrame();
		}
		catch (Exception e)
		{
			//need to go by reflection
			internalFrame = (JInternalFrame) FtReflection.invokeMethod("getInternalFrame", theTestObject);
		}
		
		return internalFrame;
	}
	
	/**
	 * Returns null when no internal frame can be found.
	 */
	protected String getInternalFrameTitle()
	{
		if (getInternalFrame() != null)
			return getInternalFrame().getTitle();
		else
			return null;
	}
	
	/**
	 * Returns every mappable child and makes this proxy the mouse-event handler of each GUI child.
	 * Clicks on the title pane and its buttons are therefore recorded here, through
	 * processSingleMouseEvent, and not on the children.
	 */
	public ProxyTestObject[] getMappableChildren()
	{
		// fetch the children and route their mouse events to this proxy
		Vector vect = new Vector();
		addMappableChildrenToVector(getChildrenEnumeration(), vect);

		int len =vect.size(); 
		JavaProxy [] proxies = new JavaProxy[len];
		
		// set process mouse eventhandler = title bar eventhandler
		for (int index=0; index < len; index++)
		{
			proxies[index] = (JavaProxy) vect.elementAt(index);
			
			if (proxies[index] instanceof JavaGuiProxy)
			{
				debug.debug("proxies["+index+"] is: " 
						+ ((JavaGuiProxy)proxies[index]).getDescriptiveName());
				//all other components will be sent here and the parent can ask its
				//children to report about it
				((JavaGuiProxy)proxies[index]).setProcessMouseEventHandler(this);
			}
		}
		
		return proxies;
	}
	
	/**
	 * Refreshes the three button fields from the InternalFrameTitlePaneProxy child. It returns
	 * early with the previous values unchanged when there is no internal frame or no children.
	 * Calling getMappableChildren also registers this proxy again as the children's mouse handler.
	 */
	private void getTitleBarButtons()
	{
		JInternalFrame internalFrame = getInternalFrame();
		if (internalFrame == null)
			return;
		
		ProxyTestObject[] childProxies = getMappableChildren();
		
		if ((childProxies == null || childProxies.length <= 0))
			return;
		else
		{
			for (int index = 0; index < childProxies.length; index++)
			{
				if (childProxies[index] instanceof InternalFrameTitlePaneProxy)
				{
					InternalFrameTitlePaneProxy paneProxy = (InternalFrameTitlePaneProxy) childProxies[index];
					
						// The pane resolves its buttons against the frame first; the getters below
						// read what it found.
						paneProxy.getTitleBarButtons(internalFrame);
						closeButton = paneProxy.getCloseButton();
						minimizeButton = paneProxy.getMinimizeButton();
						maximizeButton = paneProxy.getMaximizeButton();
				}
			}
		}
		
	}
	
	/**
	 * p is tested against the button's location, which is in the coordinates of the button's
	 * parent. processSingleMouseEvent passes points made relative to the icon's cached screen
	 * origin.
	 */
	private boolean isPointInMinimizeIcon(Point p)
	{
		if (minimizeButton != null)
		{
			java.awt.Rectangle minBtnRect = new java.awt.Rectangle(minimizeButton.getLocation(),
												minimizeButton.getSize());
			return minBtnRect.contains(p);
		}											
		
		return false;
	}
	
	private boolean isPointInMaximizeIcon(Point p)
	{
		if (maximizeButton != null)
		{
			java.awt.Rectangle maxBtnRect = new java.awt.Rectangle(maximizeButton.getLocation(),
												maximizeButton.getSize());
			
			return maxBtnRect.contains(p);
		}	
		
		return false;
	}
	
	private boolean isPointInCloseIcon(Point p)
	{
		
		if (closeButton != null)
		{
			java.awt.Rectangle closeBtnRect = new java.awt.Rectangle(closeButton.getLocation(),
												closeButton.getSize());
			return closeBtnRect.contains(p);
		}	
		
		return false;
	}
		
	/**
	 * Classifies one event of a recorded gesture and stores the resulting proxy method on
	 * actionInfo. Each qualifying event overwrites the specification set by the previous one, so
	 * the last classified event decides the recorded action.
	 */
	public void processSingleMouseEvent(IMouseActionInfo actionInfo)
	{
		//we need to get the title bar buttons so that we can verify if 
		//action was on minimize/maximize/icon...
		getTitleBarButtons();
		
		// Flags are captured only on the first event. Later events reuse the value stored in the
		// field.
		if (actionInfo.getEventCount() == 1)
			preActionScriptCommandFlags = getScriptCommandFlags();

		// A disabled icon records clickDisabled once, on the first event, and ignores the rest of
		// the gesture.
		if (!preActionScriptCommandFlags.isEnabled())
		{
			if (actionInfo.getEventCount() == 1)
				actionInfo.setActionMethodSpecification(MethodSpecification.proxyMethod(
					this,
					"clickDisabled",
					null,
					null,
					preActionScriptCommandFlags));
			return;
		}
		boolean dragFlag = isDrag(actionInfo);
		boolean 	preMouseDown= false;

		//this preMouseDown flag is to ensure that we have already
		//received a mouse down on title bar buttons or drag on intframe
		//title bar, or some key modifier change for when you press ctrl
		//key and click the button...

		if (actionInfo.getEventState() == IMouseActionInfo.POST_UP)
			preMouseDown = true;

		//at the end of a gesture reset the flag
		if (preMouseDown == false)
			isTitleBarIcon = false;
		
		// Classification happens on event state 1, on a drag, on a modifier change, or from the
		// third event onward. It is skipped while a title-bar action is locked in for this
		// gesture.
		if ((actionInfo.getEventState() == IMouseActionInfo.PRE_DOWN ||
				dragFlag || modifiersChanged(actionInfo) || 
				actionInfo.getEventCount() >= 3) &&
				(!isTitleBarIcon))
		{
			// Start-of-gesture snapshot: the flags, the screen rectangle used later for the move
			// check, and the frame used to pick the state-based action.
			if (actionInfo.getEventCount() == 1)
			{
				preDownState = getScriptCommandFlags();
				preActionScreenRect = getScreenRectangle();
				theFrame = getInternalFrame();
			}

			MethodSpecification dropPoint = actionInfo.getDropPointMethodSpecification();
			
			// Despite its name, this is the index of the latest event: eventCount minus one.
			int currentEventState = actionInfo.getEventCount() - 1;
				
			IMouseEventInfo eventInfoObj = actionInfo.getEventInfo(currentEventState);
			int eventModifiers = eventInfoObj.getModifiers();
			boolean singleButton1Modifier = true;
			// True when there are no modifiers, or when bit 1 is set regardless of any other bits.
			// Only then can a title-bar button action be recorded.
			if (eventModifiers == 0 || (eventModifiers & MouseModifiers.MOUSE_LEFT) != 0)
				singleButton1Modifier = true;
			else
				singleButton1Modifier = false;
			 
			// A stricter check: modifiers must be exactly 0 or 1. Any other value adds a
			// MouseModifiers argument to the recorded click.
			boolean singleModifier = true;
			if (eventModifiers == 0 || eventModifiers == MouseModifiers.MOUSE_LEFT)
				singleModifier = true;
			else
				singleModifier = false;
				
			Rectangle uSelect = getScreenRectangle();
			// The icon's screen origin is cached on the first event, so every later event measures
			// points against the same origin even if the icon moves during a drag. Example: origin
			// (100, 200) and a press at screen (112, 205) give currentPoint (12, 5).
			if (currentEventState == 0)
			{
				actionInfo.setCachedRectX(uSelect.x);
				actionInfo.setCachedRectY(uSelect.y);
			}
			IMouseEventInfo firstEventInfoObj = actionInfo.getEventInfo(0);
			Point currentPoint = new Point(firstEventInfoObj.getX() - actionInfo.getCachedRectX(),
								firstEventInfoObj.getY() - actionInfo.getCachedRectY());
			
			Point finalPoint = new Point(eventInfoObj.getX() - actionInfo.getCachedRectX(),
								eventInfoObj.getY() - actionInfo.getCachedRectY());
			
			boolean doMaximizeMethod = false;
			boolean doMinimizeMethod = false;
			boolean doMoveMethod = false;
			boolean doCloseMethod = false;

			// A button action needs both the press point and the latest point inside the same
			// button. Pressing on close and releasing elsewhere is not recorded as close.
			doCloseMethod = (singleButton1Modifier && isPointInCloseIcon(currentPoint) && isPointInCloseIcon(finalPoint));
			doMinimizeMethod = (singleButton1Modifier && isPointInMinimizeIcon(currentPoint) && isPointInMinimizeIcon(finalPoint));
			doMaximizeMethod = (singleButton1Modifier && isPointInMaximizeIcon(currentPoint) && isPointInMaximizeIcon(finalPoint));

			//even if we are not on mouse up we need to change the icons
			if (doMinimizeMethod == false && doMaximizeMethod == false &&
				doCloseMethod == false && doMoveMethod == false &&
				theFrame != null)
			{
				debug.debug("theframe state; " + theFrame.isIcon());
				// With no button hit, the frame's current state picks the action. A maximized
				// frame records maximize, a closed one records close, and any other frame that is
				// not iconified records restore. An iconified frame leaves every flag false, so a
				// click, drag or move is recorded instead.
				if (!theFrame.isIcon())
				{
					if (theFrame.isMaximum())
						doMaximizeMethod = true;
					else
						if (theFrame.isClosed())
							doCloseMethod = true;
						else
							doMinimizeMethod = true;
				}		
			}

			// Locks the gesture to a title-bar action, so later state-4 events skip
			// classification.
			isTitleBarIcon = (doCloseMethod || doMaximizeMethod || doMinimizeMethod);
			
			// A move is recorded only on a state-4 event that is not a title-bar action, and only
			// when the icon's screen origin differs from the one captured on the first event.
			if (preMouseDown == true && isTitleBarIcon == false)
			{
				if (!(uSelect.x == preActionScreenRect.x && uSelect.y == preActionScreenRect.y))
					doMoveMethod = true;
			} 
			
			Vector methodVector = new Vector(20);
			Vector indiArgs = new Vector(20);
			// A click count above 2, or a drag after more than one click, selects the nClick
			// variants. These take the click count and modifiers as their leading arguments.
			int clickcount = actionInfo.getClickCount();
			boolean nClickMethod = false;
			
			//more than two clicks, or a drag following more than one click
			if (clickcount > 2 || (dragFlag == true && clickcount > 1))
			{
				nClickMethod = true;
			}
			
			// move takes the icon's new origin relative to the mappable parent. Example: an icon
			// at screen (300, 450) inside a parent at (100, 50) gives (200, 400). The parent must
			// be a JavaGuiProxy, or the cast fails.
			if (doMoveMethod == true)
			{
				//again we need to convert to parent's coords
			
				JavaGuiProxy mappableParent = (JavaGuiProxy) getMappableParent();
				Rectangle pSelect = mappableParent.getScreenRectangle();
				methodVector.addElement(new Point(uSelect.x-pSelect.x, uSelect.y-pSelect.y));
			}
			else if (!isTitleBarIcon)
			{
				if (nClickMethod == true)
					methodVector.addElement(new Integer(clickcount));

				if (!singleModifier || nClickMethod == true)
					methodVector.addElement(new MouseModifiers(eventModifiers));
					
				// Arguments follow this order: count, modifiers, start point, then the drop point
				// or end point. Title-bar actions get no arguments.
				methodVector.addElement(currentPoint);
				if (dragFlag)
				{
					//check if its dragtoscreen point
					if (dropPoint != null)
					{
						methodVector.addElement(dropPoint);
					}	
					else	
						methodVector.addElement(new Point(eventInfoObj.getX() - actionInfo.getCachedRectX(), 
									eventInfoObj.getY() - actionInfo.getCachedRectY()));
				}
			}

			int psize = methodVector.size();
			Object[] proxyArgs = new Object[psize];
			for (int i = 0; i < psize; i++)
				proxyArgs[i] = methodVector.elementAt(i);
				
			// Name precedence is close, maximize, restore, move, then the click family. A hit on
			// the minimize button is recorded as restore, which plays back by clicking that same
			// button.
			String methodName = "click";
			if (doCloseMethod == true)
				methodName = "close";
			else if (doMaximizeMethod == true)
				methodName = "maximize";
			else if (doMinimizeMethod == true)
				methodName = "restore";
			else if (doMoveMethod == true)
				methodName = "move";
			else if (nClickMethod)
			{
				if (!dragFlag)
					methodName = "nClick";
				else
					if (dropPoint != null)
						methodName = "nClickDragToScreenPoint";
					else
						methodName = "nClickDrag";
			}	
			else if (clickcount == 2)
				methodName = "doubleClick";
			else if (dragFlag)
			{
				if (dropPoint == null)
					methodName = "drag";
				else
					methodName = "dragToScreenPoint";
			}		

			if (FtDebug.DEBUG)
			{
				debug.debug("ProxyMethod[" + methodName + "]");
				
				for (int i = 0; i < proxyArgs.length; i++)
					debug.debug("\targ[" + proxyArgs[i] + "]");
			}
			try
			{
				// A failure to build the specification is only logged, so any specification set by
				// an earlier event stays in place.
				actionInfo.setActionMethodSpecification(
						MethodSpecification.proxyMethod(
							this, 
							methodName, 
							proxyArgs));
			}
			
			catch (Throwable t)
			{
				debug.error("Exception constructing proxy method spec[" + t + "]");
			}		
		}
	}	
	
	/**
	 * Clicks the close button's centre; bounds (40, 2, 16, 14) give (48, 9), in the button's
	 * parent coordinates. Falls back to setClosed(true) when the button is missing or its bounds
	 * are empty, and discards any exception, such as a veto.
	 */
	public void close()
	{
		getTitleBarButtons();
		java.awt.Rectangle bounds = null;
		
		if (closeButton != null)
		{
				bounds = closeButton.getBounds();
			
			if (!bounds.isEmpty())
			{		
				int centerX = bounds.x + bounds.width/2;
				int centerY = bounds.y + bounds.height/2;
				
				Point p = new Point(centerX, centerY);
				
				click(p);
				return;
				
			}
		}
		
		try
		{
			if (getInternalFrame() != null)
				getInternalFrame().setClosed(true);	
		}
		catch (Exception e)
		{} // what to do? eat the exception		
	}
	
	/**
	 * Uses the same button-then-fallback pattern as close, with the maximize button and
	 * setMaximum(true).
	 */
	public void maximize()
	{		
		getTitleBarButtons();
		java.awt.Rectangle bounds = null;
		
		if (maximizeButton != null)
		{
			bounds = maximizeButton.getBounds();
			
			if (!bounds.isEmpty())
			{		
				int centerX = bounds.x + bounds.width/2;
				int centerY = bounds.y + bounds.height/2;
				
				Point p = new Point(centerX, centerY);
				
				click(p);
				return;
			}
		}
		
		//just in case we didnt get the buttons..
		try
		{
			if (getInternalFrame() != null)
				getInternalFrame().setMaximum(true);
		}
		catch (Exception e)
		{}
	}
	
	/**
	 * Always throws UnsupportedActionException; minimize is not offered for the icon.
	 */
	public void minimize()
	{
		throw new UnsupportedActionException(Message.fmt("jfc.jdesktopicon.minimize"));
	}
	
	/**
	 * Clicks the minimize button's centre. If there is no usable button, it falls back to
	 * setIcon(false) and discards any exception.
	 */
	public void restore()
	{
		getTitleBarButtons();
		java.awt.Rectangle bounds = null;
		
		if (minimizeButton != null)
		{
			bounds = minimizeButton.getBounds();
			
			if (!bounds.isEmpty())
			{		
				int centerX = bounds.x + bounds.width/2;
				int centerY = bounds.y + bounds.height/2;
				
				Point p = new Point(centerX, centerY);
				
				click(p);
				return;
			}
		}
		
		//just in case we didnt get it		
		try
		{
			if (getInternalFrame() == null)
				return;
			
			getInternalFrame().setIcon(false);	
		}
		catch(Exception e)	
		{}
	}
	
	/**
	 * Always throws UnsupportedActionException.
	 */
	public void resize(int width, int height)
	{
		throw new UnsupportedActionException(Message.fmt("jfc.jdesktopicon.resize"));
	}
	
	/**
	 * Moves the icon component itself, in its parent's coordinates, matching the point recorded
	 * for move. A null point throws BadArgumentException.
	 */
	public void move(Point p)
	{
		if (p== null)
			throw new BadArgumentException(Message.fmt("jfc.jdesktopicon.move.null_point"));
			
		((JInternalFrame.JDesktopIcon) theTestObject).setLocation(p);
	}
	
	/**
	 * Reports false when no internal frame is found; isMaximized does the same.
	 */
	public boolean isIconified()
	{
		if (getInternalFrame() != null)
			return getInternalFrame().isIcon();
		
		return false;
	}
	
	public boolean isMaximized()
	{
		if (getInternalFrame() != null)
			return getInternalFrame().isMaximum();
		
		return false;
	}
	
	/**
	 * Always throws UnsupportedActionException.
	 */
	public void toFront()
	{
		throw new UnsupportedActionException(Message.fmt("jfc.jdesktopicon.tofront"));		
	}
}
