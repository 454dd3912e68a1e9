/*
 * Turns recorded mouse gestures on a Java GUI component into replayable proxy actions, and replays
 * those actions as screen input. Recording enters at processMouseEvent, which reads the event list
 * in an IMouseActionInfo, converts its points to component-relative offsets, and picks one of the
 * click, drag or screen-point methods below as the action to store. Replay runs the other way:
 * each action method activates the owning top window, clamps its component-relative point, calls
 * scrollRectToVisible, re-reads the screen rectangle and adds its origin before handing screen
 * coordinates to BaseChannelScreen or Screen. Subclasses supply geometry, state and the parent and
 * child links.
 */
package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public abstract class JavaGuiProxy
    extends JavaProxy
    implements IGraphical {

    /**
     * Default modifiers used by every overload that takes none.
     */
    protected static final MouseModifiers LEFT = new MouseModifiers(1);

    /**
     * Enabled/showing flags captured at the first event of a recorded action, then stored with the
     * action's method specification.
     */
    protected ScriptCommandFlags preDownState = null;

	/**
	 * Set from outside through setTopLevelWindow and only handed back by
	 * getRegisteredTopLevelWindow; no other method here reads it.
	 */
	protected TopLevelWindow topLevelWindow = null;

	protected static final String TESTDATA_SPECIALFRAMESTATE = "special frame state";
	protected static final String TESTDATA_SPECIALFRAMESTATE_DISCREPTION = "children state";


    public JavaGuiProxy(Object peerComponent) {
        super(peerComponent);
    }

	public String getTestObjectClassName(){
		return "com.bravoria.test.ft.object.interfaces.GuiTestObject";
	}


    public abstract String getDescriptiveName();

    public boolean shouldBeMapped() {
        return true;
    }


    public abstract ProxyTestObject getParent();
    public abstract Object getParentObject();
    public abstract ProxyTestObject getMappableParent();


    /**
     * Walks up from this proxy, itself included, and returns the first ancestor that is an
     * ITopWindow, or null when the chain ends without one.
     */
    public ITopWindow getTopWindow() {
        ProxyTestObject lineageProxy = this;
        do {
            if (lineageProxy instanceof ITopWindow)
				return (ITopWindow)lineageProxy;
            lineageProxy = lineageProxy.getParent();
        } while( lineageProxy != null);
        return null;
    }

    /**
     * Same walk as getTopWindow, but it skips top windows whose shouldBeMapped returns false.
     */
    public ITopWindow getTopMappableWindow() {
        ProxyTestObject lineageProxy = this;
        do {
            if ((lineageProxy instanceof ITopWindow) && lineageProxy.shouldBeMapped())
				return (ITopWindow)lineageProxy;
            lineageProxy = lineageProxy.getParent();
        } while( lineageProxy != null);
        return null;
    }

	public abstract Enumeration getChildrenEnumeration();
	public abstract Enumeration getImmediateChildren();


	public void setTopLevelWindow(TopLevelWindow tlwin) {
		topLevelWindow = tlwin;
	}


	public TopLevelWindow getRegisteredTopLevelWindow(){
		return topLevelWindow;
	}


    /**
     * Called once per recorded mouse event; each call that passes the first check rebuilds the
     * action, so the last qualifying call decides what is stored.
     */
    public void processMouseEvent( IMouseActionInfo mac) {

			boolean drag = isDrag(mac);

			// only a button-down, a drag or a modifier change produces an action
			if (mac.getEventState() != 1 && ! drag && ! modifiersChanged(mac) ) {
				return;
			}

			// Captured only on the first event, so the stored state is the component's state
			// before the press took effect.
			if (mac.getEventCount() == 1) {
	    			preDownState = getScriptCommandFlags();
			}
			
		MethodSpecification dropPtMeth = mac.getDropPointMethodSpecification();
		Object anchorObj = null;
		Point anchorPt = null;

		Rectangle rect = getScreenRectangle();
		int last = mac.getEventCount() - 1;

	    // With a single event the rectangle is cached on the action, so later events measure
	    // offsets against the component's position at press time even if it moves during a drag.
	    if ( last == 0) {
		mac.setCachedRectX(rect.x);
		mac.setCachedRectY(rect.y);
	    }
		
		Vector params = new Vector(20);

		int clickcount = mac.getClickCount();
		// Three or more clicks, or a drag with two or more, need the nClick variants, which take
		// the count as their first argument.
		boolean doClickMeth = ( (clickcount > 2) || (drag && clickcount > 1) );

		if ( doClickMeth ) {
			params.addElement(new Integer( clickcount ) );
		}

			IMouseEventInfo mei = mac.getEventInfo(last);
			int mod = mei.getModifiers(); 
		// The code treats mask 0 or 1 as the plain left button; any other mask is recorded
		// explicitly. The nClick variants always get a modifier argument because their signatures
		// require one.
		boolean leftinvolved = ( (mod == 0) || (mod == 1) );

		if ( ! leftinvolved || doClickMeth  ) {
			params.addElement(new MouseModifiers(mod));
		}

		// The start point is the first event's position relative to the cached origin, e.g. a
		// press at (150,220) with a cached origin of (100,200) gives (50,20).
		mei = mac.getEventInfo(0);
			params.addElement(
				new Point(
					mei.getX() - getCachedRectX(mac), 
					mei.getY() - getCachedRectY(mac)));

		// A drag ends either at a drop-point method specification (a point on another object) or
		// at the last event's position relative to this component.
		if (drag) {
			if (dropPtMeth != null) {
				anchorObj = dropPtMeth;
			} else {
				mei = mac.getEventInfo(last);
					anchorPt = new Point(mei.getX() - getCachedRectX(mac), mei.getY() - getCachedRectY(mac));
				anchorObj = anchorPt;
			}
	    	    params.addElement( anchorObj);
		}

			// The parameter order built above has to match the signature of the method chosen
			// below. For example, three clicks without a drag give nClick(3, modifiers, point),
			// and two clicks with a drag give nClickDrag(2, modifiers, from, to).
			int s = params.size();		
			Object [] pars = new Object[s];

			for (int i = 0; i < s; i++) {
			pars[i]=params.elementAt(i);
			}

		// pick the proxy action matching the recorded gesture
		String meth = "click";
		if ( doClickMeth ) {
			if ( !drag) {
				meth = "nClick";
			} else 	if ( dropPtMeth != null ) {
				meth = "nClickDragToScreenPoint";
			} else {
				meth = "nClickDrag";
			}
		}else if ( clickcount == 2) {
			meth = "doubleClick";
		} else if (drag) {
			if ( dropPtMeth == null) {
				meth = "drag";
			} else {
				meth = "dragToScreenPoint";
			}
		}

			// A failure to build the specification is logged and the action keeps whatever
			// specification it had before.
			try {
				mac.setActionMethodSpecification( MethodSpecification.proxyMethod( this, meth, pars, preDownState));
			} catch ( Throwable z) { 
				debug.error( "Exception constructing proxy method spec[" + z + "]");
			}
    }

	/**
	 * Compares only the first and last events' modifier masks; changes in between are not seen.
	 */
	protected boolean modifiersChanged(IMouseActionInfo mac) {

		int lastEvent = mac.getEventCount() - 1;

		int mod1Mask = mac.getEventInfo(0).getModifiers();
		int mod2Mask = mac.getEventInfo(lastEvent).getModifiers();
		boolean modChanged = mod1Mask != mod2Mask;
		return modChanged;
	}

	protected void dumpAction(String meth, IMouseActionInfo mac) {

    }

    /**
     * When reading the cached value throws NullPointerException, the current screen rectangle's x
     * is cached and used instead; the Y variant below does the same for y.
     */
    private int getCachedRectX(IMouseActionInfo mac) {
    	int x = 0;

		try {
			x = mac.getCachedRectX();
		} catch (NullPointerException ex) {
			Rectangle rect = getScreenRectangle();
			mac.setCachedRectX(rect.x);
			x = rect.x;
		}
		return x;
	}

    private int getCachedRectY(IMouseActionInfo mac) {
    	int y = 0;
    
		try {
			y = mac.getCachedRectY();
		} catch (NullPointerException ex) {
			Rectangle rect = getScreenRectangle();
			mac.setCachedRectY(rect.y);
			y = rect.y;
		}
		return y;
	}

	/**
	 * Stores a screen point as an offset from this component's origin, so on replay
	 * getScreenPoint(Point) rebuilds it from wherever the component is then.
	 */
	public MethodSpecification getMethodSpecForPoint(Point a) {
		Rectangle rect = getScreenRectangle();
		return MethodSpecification.proxyMethod(this, "getScreenPoint",
			new Object[] { new Point(a.x - rect.x, a.y - rect.y) });
	}

	public abstract boolean isShowing();
	public abstract boolean isEnabled();

	public ScriptCommandFlags getScriptCommandFlags() {
		// bit 1: disabled, bit 2: not showing
		return new ScriptCommandFlags((isEnabled() ? 0 : 1) | (isShowing() ? 0 : 2));
	}

	public boolean isOpaque() {
		return true;
	}

	public abstract boolean hasFocus();

	/**
	 * Both edges count as inside, so a rectangle of width 100 at x 10 accepts x from 10 through
	 * 110.
	 */
	public boolean isPointInObject(Point a) {
		if ( ! isShowing() ) {
			return false;
		}
		Rectangle rect = getScreenRectangle();
		return a.x >= rect.x && a.x <= rect.x + rect.width
			&& a.y >= rect.y && a.y <= rect.y + rect.height;
	}

    /**
     * An opaque child that contains the point is returned at once. A transparent one is only
     * remembered, and the last such child is returned if no opaque child matches. A child that is
     * not a JavaGuiProxy fails the cast, is logged and is skipped.
     */
    public Object getChildAtPoint( Point a ) {

		if ( ! isShowing() ) {
			return null;
		}

		JavaGuiProxy possibleOne = null;

		int size;
		ProxyTestObject [] children = getMappableChildren();
		size = children != null ? children.length : 0;
		for (int i = 0; i < size; i++) {
			ProxyTestObject ch = children[i];
			try {
				JavaGuiProxy proxyCh = (JavaGuiProxy)ch;
				if ( proxyCh.isPointInObject( a)) {
					if ( proxyCh.isOpaque() ) {
						return proxyCh;
					} else {					
						possibleOne = proxyCh;
					}
				}		
			} catch (Throwable yyy) {
				debug.stackTrace("JavaGuiProxy: " + getObjectClassName() + ": child: " + ch, yyy, 1);
				if ( ch != null ) {
					debug.warning("exception caught - not a Javagui: " + ch.getClass().getName() + ": " + ch.getObjectClassName() );
				}
			}
		}

		return possibleOne;
    } 

	public abstract Rectangle getScreenRectangle();

	/**
	 * Recurses up through IGraphical parents, so the result is clipped by every ancestor's visible
	 * area. For example, a rect of (10,10,100,50) inside a clip of (0,0,80,40) becomes
	 * (10,10,70,30).
	 */
	public Rectangle getClippedScreenRectangle() {
		Rectangle rect = getScreenRectangle();
		if (rect != null) {
			ProxyTestObject parent = getParent();
			if (parent != null && parent instanceof IGraphical) {
				Rectangle clip = ((IGraphical)parent).getClippedScreenRectangle();
				if (clip != null) {
					// entirely outside the parent's visible area
					if (rect.x + rect.width < clip.x
						|| rect.x > clip.x + clip.width
						|| rect.y + rect.height < clip.y
						|| rect.y > clip.y + clip.height) {
						return null;
					}
					// Each edge is trimmed separately: the left and top edges move inward with the
					// size reduced, and the right and bottom edges are pulled back to the clip
					// edge.
					if (rect.x < clip.x) {
						rect.width -= clip.x - rect.x;
						rect.x = clip.x;
					}
					if (rect.y < clip.y) {
						rect.height -= clip.y - rect.y;
						rect.y = clip.y;
					}
					if (rect.x + rect.width > clip.x + clip.width) {
						rect.width = clip.x + clip.width - rect.x;
					}
					if (rect.y + rect.height > clip.y + clip.height) {
						rect.height = clip.y + clip.height - rect.y;
					}
				}
			}
		}
		return rect;
	}

	/**
	 * Returns the centre of the screen rectangle, using integer division.
	 */
	public Point getScreenPoint() {
		Rectangle rect = getScreenRectangle();
		return new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
	}

	/**
	 * An offset past the right or bottom edge is pulled to 2 pixels inside that edge. For example,
	 * rect (100,200,50,20) and offset (70,5) give (170,205), and then x becomes 148. Negative
	 * offsets are not clamped.
	 */
	public Point getScreenPoint(Point a) {
		Rectangle rect = getScreenRectangle();
		Point pt = new Point(rect.x + a.x, rect.y + a.y);
		if (pt.x > rect.x + rect.width) {
			pt.x = rect.x + rect.width - 2;
		}
		if (pt.y > rect.y + rect.height) {
			pt.y = rect.y + rect.height - 2;
		}
		return pt;
	}

	/**
	 * Every replay method gets its rectangle here, so a component without a screen rectangle fails
	 * with UnsupportedActionException instead of a NullPointerException further on.
	 */
	protected Rectangle getActionRect() {
		Rectangle rect = getScreenRectangle();
		if (rect == null) {
			throw new UnsupportedActionException(Message.fmt("java.gui.no_screen_rectangle"));
		}
		return rect;
	}

	/**
	 * Does nothing here; the replay methods still call it before re-reading the rectangle, so a
	 * subclass that scrolls gets the post-scroll position.
	 */
	public void scrollRectToVisible(Rectangle rect) {
	}

	protected void activateTopWindow() {
		ITopWindow top = getTopWindow();
		if (top == null) {
			debug.warning("No top level object to activate!");
			return;
		}
		top.activate();
	}

	public void click() {
		click(LEFT);
	}

	/**
	 * Clicks the centre: the centre is scrolled into view, then recomputed from the possibly new
	 * rectangle before being passed to nClick as a relative point.
	 */
	public void click(MouseModifiers modifiers) {
		Rectangle rect = getActionRect();
		scrollRectToVisible(new Rectangle(new Point(rect.width / 2, rect.height / 2), new Dimension(1, 1)));
		rect = getActionRect();
		nClick(1, modifiers, new Point(rect.width / 2, rect.height / 2));
	}

	public void click(Point a) {
		nClick(1, LEFT, a);
	}

	public void click(MouseModifiers modifiers, Point a) {
		nClick(1, modifiers, a);
	}

	public void doubleClick() {
		doubleClick(LEFT);
	}

	public void doubleClick(MouseModifiers modifiers) {
		Rectangle rect = getActionRect();
		scrollRectToVisible(new Rectangle(new Point(rect.width / 2, rect.height / 2), new Dimension(1, 1)));
		rect = getActionRect();
		nClick(2, modifiers, new Point(rect.width / 2, rect.height / 2));
	}

	public void doubleClick(Point a) {
		nClick(2, LEFT, a);
	}

	public void doubleClick(MouseModifiers modifiers, Point a) {
		nClick(2, modifiers, a);
	}

	/**
	 * a is relative to the component. The relative point is clamped to width-2 or height-2 only
	 * when it lies past the edge, scrolled into view, and then shifted by the re-read origin to
	 * give screen coordinates.
	 */
	public void nClick(int clickCount, MouseModifiers modifiers, Point a) {
		activateTopWindow();
		Point clickPoint = new Point(a);
		Rectangle rect = getActionRect();
		if (a.x > rect.width) {
			clickPoint.x = rect.width - 2;
		}
		if (a.y > rect.height) {
			clickPoint.y = rect.height - 2;
		}
		scrollRectToVisible(new Rectangle(clickPoint, new Dimension(1, 1)));
		rect = getActionRect();
		clickPoint.x += rect.x;
		clickPoint.y += rect.y;
		BaseChannelScreen.nClick(clickCount, modifiers, clickPoint);
	}

	public void drag() {
		drag(LEFT);
	}

	/**
	 * A 2-pixel diagonal drag through the centre, from (w/2-1, h/2-1) to (w/2+1, h/2+1).
	 */
	public void drag(MouseModifiers modifiers) {
		Rectangle rect = getActionRect();
		drag(modifiers, new Point(rect.width / 2 - 1, rect.height / 2 - 1),
			new Point(rect.width / 2 + 1, rect.height / 2 + 1));
	}

	public void drag(Point from, Point to) {
		drag(LEFT, from, to);
	}

	/**
	 * Both points are converted to screen coordinates first and then clamped against the screen
	 * rectangle, using the rectangle read after scrolling.
	 */
	public void drag(MouseModifiers modifiers, Point from, Point to) {
		activateTopWindow();
		Rectangle rect = getActionRect();
		scrollRectToVisible(new Rectangle(new Point(rect.x + rect.width / 2, rect.y + rect.height / 2),
			new Dimension(1, 1)));
		rect = getActionRect();
		Point start = new Point(from.x + rect.x, from.y + rect.y);
		if (start.x > rect.x + rect.width) {
			start.x = rect.x + rect.width - 2;
		}
		if (start.y > rect.y + rect.height) {
			start.y = rect.y + rect.height - 2;
		}
		Point end = new Point(to.x + rect.x, to.y + rect.y);
		if (end.x > rect.x + rect.width) {
			end.x = rect.x + rect.width - 2;
		}
		if (end.y > rect.y + rect.height) {
			end.y = rect.y + rect.height - 2;
		}
		new Screen().drag(modifiers, start, end);
	}

	/**
	 * Same conversion and clamping as drag, with a click count passed through to
	 * Screen.nClickDrag.
	 */
	public void nClickDrag(int clickCount, MouseModifiers modifiers, Point from, Point to) {
		activateTopWindow();
		Rectangle rect = getActionRect();
		scrollRectToVisible(new Rectangle(new Point(rect.x + rect.width / 2, rect.y + rect.height / 2),
			new Dimension(1, 1)));
		rect = getActionRect();
		Point start = new Point(from.x + rect.x, from.y + rect.y);
		if (start.x > rect.x + rect.width) {
			start.x = rect.x + rect.width - 2;
		}
		if (start.y > rect.y + rect.height) {
			start.y = rect.y + rect.height - 2;
		}
		Point end = new Point(to.x + rect.x, to.y + rect.y);
		if (end.x > rect.x + rect.width) {
			end.x = rect.x + rect.width - 2;
		}
		if (end.y > rect.y + rect.height) {
			end.y = rect.y + rect.height - 2;
		}
		new Screen().nClickDrag(clickCount, modifiers, start, end);
	}

	/**
	 * Starts at the component's centre and ends at a point already given in screen coordinates, so
	 * only the start is offset.
	 */
	public void dragToScreenPoint(Point screenPoint) {
		activateTopWindow();
		Rectangle rect = getActionRect();
		Point start = new Point(rect.width / 2, rect.height / 2);
		scrollRectToVisible(new Rectangle(start, new Dimension(1, 1)));
		rect = getActionRect();
		start.x += rect.x;
		start.y += rect.y;
		new Screen().dragToScreenPoint(LEFT, start, screenPoint);
	}

	public void dragToScreenPoint(Point from, Point screenPoint) {
		dragToScreenPoint(LEFT, from, screenPoint);
	}

	/**
	 * from is relative to the component and is clamped against width and height before the origin
	 * is added; screenPoint is passed through unchanged.
	 */
	public void dragToScreenPoint(MouseModifiers modifiers, Point from, Point screenPoint) {
		activateTopWindow();
		Rectangle rect = getActionRect();
		Point start = new Point(from);
		if (from.x > rect.width) {
			start.x = rect.width - 2;
		}
		if (from.y > rect.height) {
			start.y = rect.height - 2;
		}
		scrollRectToVisible(new Rectangle(start, new Dimension(1, 1)));
		rect = getActionRect();
		start.x += rect.x;
		start.y += rect.y;
		new Screen().dragToScreenPoint(modifiers, start, screenPoint);
	}

	/**
	 * start is a copy of from, so the caller's Point is left unchanged; start, with the offset
	 * added, is what is passed to Screen.
	 */
	public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Point from, Point screenPoint) {
		activateTopWindow();
		Rectangle rect = getActionRect();
		Point start = new Point(from);
		if (from.x > rect.width) {
			start.x = rect.width - 2;
		}
		if (from.y > rect.height) {
			start.y = rect.height - 2;
		}
		scrollRectToVisible(new Rectangle(start, new Dimension(1, 1)));
		rect = getActionRect();
		start.x += rect.x;
		start.y += rect.y;
		new Screen().nClickDragToScreenPoint(clickCount, modifiers, start, screenPoint);
	}

	/**
	 * A gesture is a drag when the action says so or when the first and last events are at
	 * different positions, even with no reported drag.
	 */
	protected boolean isDrag(IMouseActionInfo mac) {
		IMouseEventInfo first = mac.getEventInfo(0);
		IMouseEventInfo lastInfo = mac.getEventInfo(mac.getEventCount() - 1);
		return mac.isDrag() || first.getX() != lastInfo.getX() || first.getY() != lastInfo.getY();
	}

	public void mouseMove(Point a) {
		mouseMove(LEFT, a);
	}

	/**
	 * Follows the same clamp, scroll, re-read and offset sequence as nClick before moving the
	 * pointer.
	 */
	public void mouseMove( MouseModifiers modifiers, Point a)
	{
		activateTopWindow();
		Rectangle rect = getActionRect();
		Point movePoint = new Point(a);
		if (movePoint.x > rect.width) {
			movePoint.x = rect.width - 2;
		}
		if (movePoint.y > rect.height) {
			movePoint.y = rect.height - 2;
		}
		scrollRectToVisible(new Rectangle(movePoint, new Dimension(1, 1)));
		rect = getActionRect();
		movePoint.x += rect.x;
		movePoint.y += rect.y;
		new Screen().mouseMove(modifiers, movePoint);
	}

	/**
	 * Hovers at the centre, found the same way click finds it.
	 */
	public void hover( double duration )
	{
		activateTopWindow();
		Rectangle rect = getActionRect();
		scrollRectToVisible(new Rectangle(new Point(rect.width / 2, rect.height / 2), new Dimension(1, 1)));
		rect = getActionRect();
		hover(duration, new Point(rect.width / 2, rect.height / 2));
	}

	public void hover( double duration, Point a )
	{
		activateTopWindow();
		Rectangle rect = getActionRect();
		Point hoverPoint = new Point(a);
		if (hoverPoint.x > rect.width) {
			hoverPoint.x = rect.width - 2;
		}
		if (hoverPoint.y > rect.height) {
			hoverPoint.y = rect.height - 2;
		}
		scrollRectToVisible(new Rectangle(hoverPoint, new Dimension(1, 1)));
		rect = getActionRect();
		hoverPoint.x += rect.x;
		hoverPoint.y += rect.y;
		new Screen().hover(duration, hoverPoint);
	}

	/**
	 * The duration comes from the rt.time.mouse_hover_time option.
	 */
	public void hover()
	{
		hover(OptionManager.getDouble("rt.time.mouse_hover_time"));
	}

	public void hover( Point a )
	{
		hover(OptionManager.getDouble("rt.time.mouse_hover_time"), a);
	}

}
