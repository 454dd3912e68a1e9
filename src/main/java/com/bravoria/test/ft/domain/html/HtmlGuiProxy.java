package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.WindowActivateFailedException;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.ChannelSwitchException;
import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.generichtmlsubdomain.GenericHtmlGuiProxy;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.util.RectangleUtilities;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Vector;

/**
 * HTML Domain GuiTestObject implementation
 */
public class HtmlGuiProxy extends HtmlProxy implements IGraphical
{
    // left mouse button
    static final protected MouseModifiers LEFT = new MouseModifiers(1);
 
    /**
     * Name of the method recorded for the current mouse action. Null means nothing was recorded.
     */
    protected String currentMethod = null;

    /**
     * Set once by getActionArgs, getDefaultActionArgs or processPreUpMouseEvent and not cleared
     * here, so later recordings reuse the first rectangle seen.
     */
    Rectangle screenRect = null;
    /**
     * This is the relative point of the first recorded event. It is kept while non-null and
     * copied, never handed out, by setDownPointArgs.
     */
    Vector clickArgs = null;

    public final static String OFFSETWIDTHPROPERTY = ".offsetWidth";
    public final static String OFFSETHEIGHTPROPERTY = ".offsetHeight";
    public final static String OFFSETLEFTPROPERTY = ".offsetLeft";
    public final static String OFFSETTOPPROPERTY = ".offsetTop";
    public final static String OFFSETRECTPROPERTY = "offsetRect";
    
    /**
     * Constructor
     */
    public HtmlGuiProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle)
    {
        super(domain, channel, handle);
    }

    /**
     * Returns the user-friendly name for this object as defined in GuiTestObject
     * @return String
     */
    public String getTestObjectClassName()
    {
        return "GuiTestObject";
    }
    
    /**
     * Mouse actions
     */

    /**
     * Clicks on the object (using mouse button 1).
     */
    public void click()
    {
        this.click(LEFT);
    }

    /**
     * Clicks on the object (using a modifiers mouse button).
     * @param modifiers - mouse modifier information (for example, MouseModifiers.BUTTON2_MASK).
     */
    public void click(MouseModifiers modifiers)
    {
        // Order matters: the window is restored and activated, and the object scrolled into view,
        // before any point is computed, because scrolling moves the object's screen rectangle.
        restoreTopLevelWindow();
        activateTopWindow();
        ensureObjectIsVisible();

        // The point is searched outwards from the centre of the clipped rectangle. It is null when
        // that rectangle is empty or no tested pixel hits the object, which ends in an
        // UnsupportedActionException.
        Point pt = getDefaultPointToClick();
        if (pt != null)
        {
            clickAtScreenPoint(modifiers, pt);
        }
        else
        {
            throw noScreenPointFoundForAction();
        }
    }

    /**
     * Clicks on a relative point on the object (using a modifiers mouse button).
     * @param modifiers mouse modifier information (for example, MouseModifiers.BUTTON2_MASK).
     */
    public void click(MouseModifiers modifiers, Point pt)
    {
        restoreTopLevelWindow();
        activateTopWindow();

        ensureObjectIsVisible();

        //Some browsers may handle points with values larger than the object's size
        Integer offsetWidth = (Integer) getPropertyInternal(OFFSETWIDTHPROPERTY);
        // A coordinate at or past the offset size is pulled to the last pixel, so offsetWidth 100
        // and pt.x 100 or 150 give 99. A missing property leaves that axis unchanged. The caller's
        // Point is modified in place.
        if (offsetWidth != null) {
            if (pt.x >= offsetWidth.intValue())
                pt.x = offsetWidth.intValue() - 1;
        }
        Integer offsetHeight = (Integer) getPropertyInternal(OFFSETHEIGHTPROPERTY);
        if (offsetHeight != null) {
            if (pt.y >= offsetHeight.intValue())
                pt.y = offsetHeight.intValue() - 1;
        }

        // The relative point becomes a screen point by adding the object's screen origin. It must
        // also lie inside the clipping parent's rectangle, or the click is refused.
        Point screenPt = getScreenPoint(pt);
        if (screenPt != null && isInView(screenPt))
        {
            clickAtScreenPoint(modifiers, screenPt);
        }
        else
        {
            throw noScreenPointFoundForAction();
        }
    }

    protected void clickAtScreenPoint(MouseModifiers modifiers, Point pt)
    {
        // The click is never performed in this method: it is packed into a Clicker and thrown, so
        // no statement after a call to this method runs. Clicker.send() does the actual screen
        // click once the channel switch has happened.
        throw new ChannelSwitchException(new Clicker(modifiers, pt));
    }

    /**
     * This only acts when the top parent is an ITopWindow that is iconified. Any other top parent
     * is left alone.
     */
    protected void restoreTopLevelWindow()
    {
        ProxyTestObject top = getTopParent();
        if (top instanceof ITopWindow && ((ITopWindow) top).isIconified())
        {
            ((ITopWindow) top).restore();
        }
    }

    protected void activateTopWindow()
    {

        try
        {
            // Cases are tried in order: a top window parent; this object itself when there is no
            // parent; a described object reference whose .window property gives a native window
            // handle; otherwise failure.
            ProxyTestObject top = getTopParentInternal();
            if (top != null && top instanceof ITopWindow)
            {
                ((ITopWindow) top).activate();
            }
            else if (top == null && this instanceof ITopWindow)
            {
                ((ITopWindow) this).activate();
            }
            else if (top != null && top instanceof DescribedObjectReference)
            {
                // .window must hold a Long. Any other type raises a ClassCastException, which is
                // reported below as not a top window.
                long handle = ((Long) top.getProperty(".window")).longValue();
                Window win = new Window(handle);
                TopLevelWindow topWindow = win.getTopLevelWindow();
                if (topWindow == null)
                {
                    debug.error("Cannot get top level window for DescribedObjectReference");
                    throw new WindowActivateFailedException(Message.fmt("htmlguiproxy.activatefailed.describedobject"));
                }
                topWindow.activate();
            }
            else
            {
                if (top != null)
                {
                    debug.error("Top level window is " + top.getClass().getName());
                }
                else
                {
                    debug.error("getTopParentInternal returned null");
                }

                debug.error("No top level object found!");
                throw new WindowActivateFailedException(Message.fmt("htmlguiproxy.window.activatefailed.notfound"));
            }
        }
        catch (ClassCastException e)
        {
            debug.error("Top level object is not an ITopWindow");
            throw new WindowActivateFailedException(Message.fmt("htmlguiproxy.window.activatefailed.nottopwindow"));
        }
    }

    /**
     * Holds the modifiers and an already-computed screen point until send() runs after the channel
     * switch.
     */
    protected class Clicker extends ChannelRunnable
    {
        MouseModifiers modifiers;
        Point point;

        Clicker(MouseModifiers modifiers, Point pt)
        {
            this.modifiers = modifiers;
            this.point = pt;
        }

        public Object send()
        {
            Screen screen = new Screen();
            // run the method after the channel switch
            screen.click(modifiers, point);
            return null;
        }
    }

    /**
     * Clicks on a relative point on the object.
     * @param pt The relative coordinates to the object. The value (0,0) is the
     * object's upper-left corner.
     */
    public void click(Point pt)
    {
        this.click(LEFT, pt);
    }

    protected void doubleClickAtScreenPoint(MouseModifiers modifiers, Point pt)
    {
        // This always throws. The DoubleClicker performs the double click after the channel
        // switch.
        throw new ChannelSwitchException(new DoubleClicker(modifiers, pt));
    }

    protected class DoubleClicker extends ChannelRunnable
    {
        MouseModifiers modifiers;
        Point point;

        DoubleClicker(MouseModifiers modifiers, Point pt)
        {
            this.modifiers = modifiers;
            this.point = pt;
        }

        public Object send()
        {
            Screen screen = new Screen();
            // run the method after the channel switch
            screen.doubleClick(modifiers, point);
            return null;
        }
    }

    /**
     * Double-clicks (using mouse button 1) on the default point of the object.
     */

    public void doubleClick()
    {
        this.doubleClick(LEFT);
    }

    /**
     * Double-clicks on the default point of the object.
     * @param modifiers Modifiers for mouse button to use (for example, MouseModifiers.BUTTON1_MASK).
     */
    public void doubleClick(MouseModifiers modifiers)
    {
        restoreTopLevelWindow();
        activateTopWindow();
        
        // just assume the first click will scroll it into view 
        if (!isInView())
        {
            scrollIntoView();
        }

        Point screenPt = getDefaultPointToClick();

        // The first scroll may not bring the chosen pixel inside the clipping rectangle, so one
        // more scroll is tried. If that scroll reports failure, the point is dropped and the
        // action fails instead of double-clicking outside the visible area.
        if (screenPt != null
            && !getClippingParentRectangle().contains(screenPt))
        {
            if (scrollIntoView())
            {
                screenPt = getDefaultPointToClick();
            }
            else
            {
                screenPt = null;
            }
        }

        if (screenPt != null && isInView(screenPt))
        {
            doubleClickAtScreenPoint(modifiers, screenPt);
        }
        else
        {
            throw noScreenPointFoundForAction();
        }

    }

    /**
     * Double-clicks on the a relative point on the object.
     * @param modifiers Modifiers for mouse button to use (for example, MouseModifiers.BUTTON1_MASK).
     * @param pt The relative coordinates for the object.
     */
    public void doubleClick(MouseModifiers modifiers, Point pt)
    {
        restoreTopLevelWindow();
        activateTopWindow();
        
        // just assume the first click will scroll it into view 
        if (!isInView())
        {
            scrollIntoView();
        }

        //Some browsers may handle points with values larger than the object's size
        Integer offsetWidth = (Integer) getPropertyInternal(OFFSETWIDTHPROPERTY);
        if (offsetWidth != null) {
            if (pt.x >= offsetWidth.intValue())
                pt.x = offsetWidth.intValue() - 1;
        }
        Integer offsetHeight = (Integer) getPropertyInternal(OFFSETHEIGHTPROPERTY);
        if (offsetHeight != null) {
            if (pt.y >= offsetHeight.intValue())
                pt.y = offsetHeight.intValue() - 1;
        }
        
        Point screenPt = getScreenPoint(pt);

        // Unlike doubleClick(modifiers), the final point is not checked against the clipping
        // rectangle. After a failed scroll, the first computed screen point is still used.
        if (screenPt != null
            && !getClippingParentRectangle().contains(screenPt))
        {
            if (scrollIntoView())
            {
                screenPt = getScreenPoint(pt);
            }
        }

        if (screenPt != null)
        {
            doubleClickAtScreenPoint(modifiers, screenPt);
        }
        else
        {
            throw noScreenPointFoundForAction();
        }
    }

    /**
     * Double-clicks (using mouse button 1) on a relative point on the object.
     * @param pt The relative coordinates for the object.
     */
    public void doubleClick(Point pt)
    {
        this.doubleClick(LEFT, pt);
    }

    /**
     * Drags (using mouse button 1) the object around its default point.
     */
    public void drag()
    {
        this.drag(LEFT);
    }

    /**
     * Drags the object around its default point.
     * @param modifiers Modifiers for mouse button to use (for example, MouseModifiers.BUTTON1_MASK).
     */
    public void drag(MouseModifiers modifiers)
    {
        restoreTopLevelWindow();
        activateTopWindow();
        
        if (!isInView())
        {
            scrollIntoView();
        }

        // need to be careful not to go outside of area
        Point pt = getDefaultPointToClick();
        Rectangle screenRect = getScreenRectangle();
        if (pt == null || screenRect == null)
        {
            throw noScreenPointFoundForAction();
        }
        pt.translate(-screenRect.x, -screenRect.y);
        // The press is one pixel up and left of the default point and the release one pixel down
        // and right, so (50,40) gives (49,39) and (51,41).
        Point pt1 = new Point(pt.x - 1, pt.y - 1);
        Point pt2 = new Point(pt.x + 1, pt.y + 1);

        this.drag(modifiers, pt1, pt2);
    }

    /**
     * Drags the object.
     * @param modifiers Modifiers for mouse button to use (for example, MouseModifiers.BUTTON1_MASK).
     * @param pt1 The relative position on the object where the press is to occur.
     * @param pt2 The relative position on the object where the release is to occur.
     */
    public void drag(MouseModifiers modifiers, Point pt1, Point pt2)
    {
        restoreTopLevelWindow();
        activateTopWindow();
        
        if (!isInView())
        {
            scrollIntoView();
        }

        // This local hides the cached screenRect field. When no rectangle is available, the method
        // returns without dragging or throwing.
        Rectangle screenRect = getScreenRectangle();
        if (screenRect != null)
        {
            Point sPt1 = getScreenPoint(pt1);
            Point sPt2 = getScreenPoint(pt2);
            Rectangle clippingRect = getClippingParentRectangle();

            // Only the press point is pulled into the clipping rectangle, and it must still hit
            // the object. The release point is used as computed.
            if (sPt1 != null && !isInView(sPt1))
            {
                sPt1 = snapToRectangle(clippingRect, sPt1);
            }

			if (isPointInObject(sPt1))
			    dragAtScreenPoint(modifiers, sPt1, sPt2);
			else
			    throw noScreenPointFoundForAction();
        }
    }

    /**
     * Snaps a given point to be inside a given rectangle.
     * If the point is already inside the rectangle, the 
     * same point is returned.
     *  
     * @param   rect            The rectangle to use in calculating
     *  that will be inside the new return point.
     * @param   originalPoint   The point that you want to "snap".
     * @return  The new, "snapped". point, which will always be 
     *          inside of rect.
     */
    public static Point snapToRectangle(Rectangle rect,
        Point originalPoint)
    {
        // Each axis is clamped separately into rect.x..rect.x+width-1 and rect.y..rect.y+height-1.
        // For example, rect (10,20,100,50) and point (150,5) give (109,20). The argument is
        // copied, not changed.
        Point snappedPoint = new Point(originalPoint);

        if (originalPoint.x > (rect.x + rect.width - 1))
        {
            snappedPoint.x = rect.x + rect.width - 1;
        }
        if (originalPoint.x < rect.x)
        {
            snappedPoint.x = rect.x;
        }
        if (originalPoint.y > (rect.y + rect.height - 1))
        {
            snappedPoint.y = rect.y + rect.height - 1;
        }
        if (originalPoint.y < rect.y)
        {
            snappedPoint.y = rect.y;
        }

        return snappedPoint;
    }

    /**
     * Drags (using mouse button 1) the object.
     * @param pt1 The relative position on the object where the press is to occur.
     * @param pt2 The relative position on the object where the release is to occur.
     */
    public void drag(Point pt1, Point pt2)
    {
        this.drag(LEFT, pt1, pt2);
    }

    /**
     * Drags by passing a relative point on an object that you want to drag and pass screen coordinates on
     * where you want to drop it.
     * The mouse button used is determined by modifiers, which might be a combination if there are multiple
     * modifiers.
     * For example,
     * A modifiers value of 0 or 1 indicates that the left button is used.
     * A modifiers value of 4 indicates the middle button is used.
     * If nothing is passed in for modifiers, the left mouse button is assumed to be the default.
     * 
     * @param modifiers Modifiers for mouse button to use (for example, MouseModifiers.BUTTON1_MASK).
     * @param objectPoint The relative position inside of object.
     * @param screenPoint The screen coordinates where you want to drop at
     */
    public void dragToScreenPoint(MouseModifiers modifiers, Point objectPoint, Point screenPoint)
    {
        restoreTopLevelWindow();
        activateTopWindow();
        
        if (!isInView())
        {
            scrollIntoView();
        }

        Rectangle screenRect = getScreenRectangle();
        if (screenRect != null)
        {
            Point sPt1 = getScreenPoint(objectPoint);
            Rectangle clippingRect = getClippingParentRectangle();

            // Only the press point is snapped. The drop point is already in screen coordinates and
            // is used as given.
            if (sPt1 != null && !isInView(sPt1))
            {
                sPt1 = snapToRectangle(clippingRect, sPt1);
            }

			if (isPointInObject(sPt1))
				dragAtScreenPoint(modifiers, sPt1, screenPoint);
			else
				throw noScreenPointFoundForAction();
        }
    }


    /** 
     * Drags from the center of the object to the given screen coordinates.
     * @param screenPt The screen coordinates where you want to drop at
     */
    public void dragToScreenPoint(Point screenPt)
    {
        // Unlike the other overloads, this one neither restores, activates nor scrolls, and it
        // presses at the rectangle centre without a hit test.
        Rectangle screenRect = getScreenRectangle();
    
        Point sPt1 =
            new Point(
                screenRect.x + screenRect.width / 2,
                screenRect.y + screenRect.height / 2);

        dragAtScreenPoint(LEFT, sPt1, screenPt);
    }

    /** 
     * Drag and drops a relative point on an object by passing the coordinates
     * to a desktop object, using the left mouse button.
     * 
     * @param objectPoint   The relative position in the object
     * @param screenPoint The screen coordinates where you want to drop at
     */
    public void dragToScreenPoint(Point objectPoint, Point screenPoint)
    {
        dragToScreenPoint(LEFT, objectPoint, screenPoint);
    }

    protected void dragAtScreenPoint(
        MouseModifiers modifiers,
        Point pt1,
        Point pt2)
    {
        // This always throws. The Dragger performs the press, move and release after the channel
        // switch.
        throw new ChannelSwitchException(new Dragger(modifiers, pt1, pt2));
    }

    protected class Dragger extends ChannelRunnable
    {
        MouseModifiers modifiers;
        Point point1;
        Point point2;

        Dragger(MouseModifiers modifiers, Point pt1, Point pt2)
        {
            this.modifiers = modifiers;
            this.point1 = pt1;
            this.point2 = pt2;
        }

        public Object send()
        {
            Screen screen = new Screen();
            // run the method after the channel switch
            screen.drag(modifiers, point1, point2);
            return null;
        }
    }

    /**
     * Returns the screen point for the default relative point on the object. The relative point
     * is assumed to be in the center of the object. 
     */
    public Point getScreenPoint()
    {
        Point pt = null;

        Rectangle screenRect = getScreenRectangle();
        if (screenRect != null)
        {
            //
            //  Get center of object (in screen or virtual
            //  desktop coordinates).  
            //  
            pt = new Point(
                screenRect.x + (screenRect.width / 2),
                screenRect.y + (screenRect.height / 2));

            if (debug.getTraceLevel() >= 3)
            {
                debug.verbose("getScreenPoint() ->(" + pt.x + "," + pt.y + ")");
            }
        }

        return pt;
    }

    /**
     * Returns the screen point for a given relative point on the object.
     * @return Returns the screen point for a given relative point on the object.
     */
    public Point getScreenPoint(Point pointOnObject)
    {
        Point pt = null;

        Rectangle screenRect = getScreenRectangle();
        if (screenRect != null)
        {
            // For example, origin (200,150) and relative point (10,5) give (210,155). There is no
            // check that the result lies inside the object.
            pt = new Point(screenRect.x, screenRect.y);
            pt.translate(pointOnObject.x, pointOnObject.y);
            if (debug.getTraceLevel() >= 3)
            {
                debug.verbose("getScreenPoint ("
                    + pointOnObject.x
                    + ","
                    + pointOnObject.y
                    + ") ->("
                    + pt.x
                    + ","
                    + pt.y
                    + ")");
            }
        }

        return pt;
    }

    /**
     * Returns the screen rectangle for the object. The screen rectangle
     * origin is the upper-left corner of the object relative to the upper-left
     * corner of the screen.
     */
    public Rectangle getScreenRectangle()
    {
        if (FtDebug.DEBUG_HTML)
        {
            debug.verbose("HtmlGuiProxy.getScreenRectangle: start");
        }
        Rectangle rect = null;

        try
        {
            // A .bounds value that is not a Rectangle is logged and treated as absent, so callers
            // see null and treat the object as having no screen point.
            rect = (Rectangle) getPropertyInternal(".bounds");
        }
        catch(ClassCastException e)
        {
            debug.error( 
                "Class cast exception caught in getScreenRectangle: invalid .Bounds property returned." );
        }

        if (FtDebug.DEBUG_HTML && rect == null)
        {
            debug.verbose(
                getClass().getName()
                    + ".getScreenRectangle for TAG="
                    + getHtmlTag()
                    + " "
                    + "returned NULL!");
        }
        if (FtDebug.DEBUG_HTML)
        {
            debug.verbose("HtmlGuiProxy.getScreenRectangle: end");
        }

        return rect;
    }

    /**
     * Returns the intersection between the screen rectangle of the object and the screen rectangle
     * of its clipping parent.
     *
     * @see IGraphical#getScreenRectangle
     * @see IGraphical#getClippingParent
     * @see isInView
     */
    public Rectangle getClippedScreenRectangle()
    {
        if (FtDebug.DEBUG_HTML)
        {
            debug.verbose("HtmlGuiProxy.getClippedScreenRectangle: start");
            debug.verbose(
                getClass().getName()
                    + ".getClippedScreenRectangle for TAG="
                    + getHtmlTag()
                    + " "
                    + "screen rectangle="
                    + getScreenRectangle());
        }
        // Each call recomputes both rectangles, and getClippingParentRectangle walks the whole
        // clipping chain every time.
        Rectangle returnRect =
            RectangleUtilities.intersection(
                getScreenRectangle(),
                getClippingParentRectangle());

        if (FtDebug.DEBUG_HTML)
        {
            if (returnRect == null)
            {
                debug.verbose(
                    getClass().getName()
                        + ".getClippedScreenRectangle for TAG="
                        + getHtmlTag()
                        + " "
                        + "returned NULL!");
            }
            debug.verbose("HtmlGuiProxy.getClippedScreenRectangle: end");
        }

        return returnRect;
    }

    /**
     * Returns <code>true</code> if the object has keyboard focus or,
     * <code>false</code> if does not.
     */
    public boolean hasFocus()
    {
        // A missing .hasFocus property counts as not focused.
        Boolean b = (Boolean) getPropertyInternal(".hasFocus");
        return (b != null ? b.booleanValue() : false);
    }

    /**
     * Hovers (moves the mouse to the default point on the object, is defined to be in the middle
     * of the object, and waits for a time period specified by delay) over the object.
     * @param delay The amount of time to hover in seconds.
     */
    public void hover(double delay)
    {
        restoreTopLevelWindow();
        activateTopWindow();
        ensureObjectIsVisible();

        Point screenPoint = getScreenCenter();
        hoverAtScreenPoint(delay, screenPoint);
    }

    /**
     * Hovers over the object.
     * @param delay The amount of time to hover in seconds.
     * @param pointOnObject The relative position to hover at.
     */
    public void hover(double delay, Point pointOnObject)
    {
        restoreTopLevelWindow();
        activateTopWindow();
        ensureObjectIsVisible();

        hoverAtScreenPoint(delay, getScreenPoint(pointOnObject));
    }

    /**
     * Hovers over the center of the object for the amount of time
     * given by the rt.time.mouse_hover_time option.
     */
    public void hover()
    {
        restoreTopLevelWindow();
        activateTopWindow();
        ensureObjectIsVisible();

        // The delay comes from the rt.time.mouse_hover_time option and is in seconds, like the
        // explicit overloads.
        hoverAtScreenPoint(
            OptionManager.getDouble("rt.time.mouse_hover_time"),
            getScreenCenter());
    }

    /**
     * Hovers over a relative point on the object. The amount of time
     * equal to the value of the rt.time.mouse_hover_time registry key.
     * @param pointOnObject The relative position to hover at.
     */
    public void hover(Point pointOnObject)
    {
        restoreTopLevelWindow();
        activateTopWindow();
        ensureObjectIsVisible();

        hoverAtScreenPoint(
            OptionManager.getDouble("rt.time.mouse_hover_time"),
            getScreenPoint(pointOnObject));
    }

    protected void hoverAtScreenPoint(double delay, Point pt)
    {
        // This always throws. The Hoverer moves the mouse and waits after the channel switch.
        throw new ChannelSwitchException(new Hoverer(delay, pt));
    }

    protected class Hoverer extends ChannelRunnable
    {
        Point point;
        double delay;

        Hoverer(double delay, Point pt)
        {
            this.point = pt;
            this.delay = delay;
        }

        public Object send()
        {
            Screen screen = new Screen();
            // run the method after the channel switch
            screen.hover(delay, point);
            return null;
        }
    }

     /**
     * Returns the center point of the object in screen coordinates.
     * @see #getScreenPoint()
     */
    protected Point  getScreenCenter()
    {
        Point        returnVal    = null;
        Rectangle    screenRect   = getScreenRectangle();

        if (screenRect != null)
        {
            returnVal    = new Point( screenRect.x + (screenRect.width / 2),
                                      screenRect.y + (screenRect.height / 2));
        }
        return returnVal;
    }
    
    /**
     * Returns true if the object is enabled and can receive input events,
     * false otherwise.
     * @see IGraphical#isEnabled
     */
    public boolean isEnabled()
    {
        return false;
    }

    /**
     * Returns true if the object is rendered opaque, otherwise false. Opacity applies
     * only to composite components.
     */
    public boolean isOpaque()
    {
        return true;
    }

    /**
     * Returns the parent of the object that is used to clip the object.
     * @return The clipping parent. If the return value is null, the object
     *  is not clipped.
     */
    public IGraphical getClippingParent()
    {
        // Custom subdomains are set aside for the lookup and put back before each of the two
        // returns below.
        Vector currentSubdomainInstaces = clearCustomSubdomains();
        IGraphical current = null;
        boolean myParentIsTheDoc = false;
        String mytag = getHtmlTag();
        // This install option short-cuts the lookup to the element's document. When no document is
        // found, the normal lookup continues.
        if (FtInstallOptions.getBooleanOption("rational.test.ft.html.use.ie7brokendom_cliptodocument", false))
        {
            if (FtDebug.DEBUG_HTML)
            {
                debug.verbose("IE7BROKENDOM CLIPPED TO Document is enabled");
            }
            current = getDocument(getHandle());
            if(current != null)
            {
                restoreCustomSubDomains(currentSubdomainInstaces);
                return current;
            }
            // drop thru
        }
        // An element without a tag name is clipped by its document.
        if(mytag == null)
        {
            myParentIsTheDoc = true;
        }
        else if (mytag.equalsIgnoreCase("div") || mytag.equalsIgnoreCase("span"))
        {
            // Required to cope with a feature in IE - that non-scrolling div's that have a z-index greater
            // than the parent document encroach on the native caption and menu area, so you can access things
            // outside of the clipping area in the document by clicking up there. 
            //     When obtaining the Clipping parent for an object (div or span), the clipping parent re-direction
            //     to top level source document should only apply when the div or span objects respective zIndex is not 0.
            //     If the object in question has an absolute, or fixed, stylePosition and also a zIndex not equal to 0,
            //     then and only then, should the re-direction of clippingParent occur. Otherwise, the clippingParent
            //     should not, and will not, be diverted in the normal way.
            //     A null value of either stylePosition, or zIndex will also cause the parent to be the same as normal.
            String stylePosition = (String)getPropertyInternal(".style.position");
            // A missing z-index value takes the redirect branch, the same as a non-zero one. Only
            // the exact string "0" keeps the normal lookup. For example, position fixed with
            // z-index 5 clips to the document, while a missing position never redirects.
            if (stylePosition!=null && stylePosition!=null && (stylePosition.equalsIgnoreCase("absolute") || stylePosition.equalsIgnoreCase("fixed")))
            {
                Object zindexObject = getPropertyInternal(".currentStyle.zIndex");
                
                if(zindexObject != null && zindexObject.toString().equalsIgnoreCase("0"))
                {
                    debug.warning("getClippingParent: " + mytag 
                            + " because it has 0 z-index with position:" +stylePosition); 
                    // drop thru
                }
                else
                {
                    debug.warning("getClippingParent skipping " +mytag+" because it has position:" +stylePosition);
                    myParentIsTheDoc = true;
                }
            }
        }
        
        if(!myParentIsTheDoc)
        {
            try
            {
                current = (IGraphical) getParent();
                if (current != null)
                {
                    // The parent is cast to HtmlGuiProxy. If it is not one, the ClassCastException
                    // below makes the result null, and the document fallback applies.
                    String tag = ((HtmlGuiProxy) current).getHtmlTag(); // use tag name
                    if (tag != null)
                    {
                        // When the parent is a page-level element, an MSIE document becomes the
                        // clipping parent directly. For other browsers the result is null, and the
                        // document's own clipping parent is used below.
                        if (tag.equalsIgnoreCase("html") || tag.equalsIgnoreCase("body")
                                || tag.equalsIgnoreCase("head") || tag.equalsIgnoreCase("base"))
                        {
                            // is it IE Explorer or Netscape?
                            HtmlDocumentProxy parentdoc = getDocument(getHandle());
                            if (parentdoc != null && parentdoc.getApplicationName().indexOf("MSIE") >= 0)
                            {
                                current = parentdoc;
                            }
                            else
                            {
                                // this happens when Netscape is the browser and the objects Parent is the HTML tag
                                // so, don't set the parent - its done by the code below, outside of this branch of statements
                                current = null;
                            }
                        }
                        else
                        {
                            // The default is scrollable, so a parent that lacks .isScrollable, or
                            // fails to report it, clips the element. Only a parent that reports
                            // false is skipped in favour of its own clipping parent.
                            boolean isScrollable = true; // cope with missing property
                            try
                            {
                                Boolean isScrollableObject = (Boolean) ((HtmlProxy) current).getPropertyInternal(".isScrollable");
                                if (isScrollableObject != null)
                                {
                                    isScrollable = isScrollableObject.booleanValue();
                                }
                            }
                            catch (Throwable e)
                            {
                                // ignore, keep the default
                            }

                            debug.debug("getClippingParent skipping "
                                + tag
                                + " because PROPERTYisScrollable is not defined");
                            if (!isScrollable)
                            {
                                current = ((HtmlGuiProxy) current).getClippingParent();
                            }
                         
                        }
                    }
                    else
                    {
                        // tag is null , its the HtmlDocumentClass
                        if(!(current instanceof HtmlDocumentProxy))
                        {
                            current = ((HtmlGuiProxy) current).getClippingParent();
                        }
                    }
                }
            }
            catch (ClassCastException e)
            {
                current = null;
            }
        }

        if (current == null)
        {
            HtmlDocumentProxy document = getDocument();
            if (document != null)
            {
                current = document.getClippingParent();
            }
        }

        restoreCustomSubDomains(currentSubdomainInstaces);

        return current;
    }

    /**
     * Returns the rectangle for the parent that is used to clip the object
     * by calling getClippingParent().
     * @return The clipping parent.
     */
    public Rectangle getClippingParentRectangle()
    {
        if (FtDebug.DEBUG_HTML)
        {
            debug.verbose("HtmlGuiProxy.getClippingParentRectangle: start");
        }

        Rectangle rect = null;
        // The result is the intersection of every rectangle up the clipping chain and the monitor
        // area, so an element inside nested scrolled containers gets only the part that is visible
        // through all of them.
        IGraphical clippingParent = getClippingParent();
        if (clippingParent != null)
        {
            while (clippingParent != null)
            {
                Rectangle tempclippingRect = null;
                try
                {
                    // .clientRect is preferred. Any failure reading it leaves the value null and
                    // falls back to the screen rectangle below.
                    tempclippingRect =
                        (Rectangle) ((HtmlProxy) clippingParent).getPropertyInternal(".clientRect");
                }
                catch (Throwable e)
                {

                }

                if (tempclippingRect == null)
                {
                    tempclippingRect = clippingParent.getScreenRectangle();
                    // backout any scroll bars
                    try
                    {
                        // Scroll bar sizes are taken off the right and bottom: a width of 300 with
                        // vScrollWidth 17 leaves 283. The change is made on the rectangle object
                        // returned by getScreenRectangle.
                        Integer testValue =
                            (Integer) ((HtmlProxy) clippingParent).getPropertyInternal(".vScrollWidth");
                        if (testValue != null)
                        {
                            tempclippingRect.width -= testValue.intValue();
                        }
                        testValue =
                            (Integer) ((HtmlProxy) clippingParent).getPropertyInternal(".hScrollHeight");
                        if (testValue != null)
                        {
                            tempclippingRect.height -= testValue.intValue();
                        }
                    }
                    catch (Throwable e)
                    {
                        // couldnt get the property, so do nothing.
                    }
                }

                if (FtDebug.DEBUG_HTML)
                {
                    debug.verbose(
                        "clippingParent is  "
                            + clippingParent.getClass().getName()
                            + " rect = "
                            + tempclippingRect);
                }
                // The first parent's rectangle starts the result; each further one narrows it.
                if (rect == null)
                {
                    rect = tempclippingRect;
                }
                else
                {
                    rect = tempclippingRect.intersection(rect);
                }

                // move on to the clipping parent of the current one
                try
                {
                    HtmlGuiProxy current = (HtmlGuiProxy) clippingParent;

                    clippingParent = current.getClippingParent();
                }
                catch (ClassCastException e)
                {
                    debug.error("Clipping parent was not an HtmlGuiProxy!");
                    clippingParent = null;
                }
            } //while

            // finally, it has to be intersected with the monitor area
            rect = RectangleUtilities.intersection(
                Screen.get().getScreenRectangle(),
                rect);
        } // if we havent got a clippping parent then go ahead and use screen rect
        else
        {
            // Without a clipping parent the object's own rectangle is used and the monitor area is
            // not applied, so every point of the object counts as visible.
            rect = getScreenRectangle();
        }

        if (FtDebug.DEBUG_HTML)
        {
            debug.verbose("HtmlGuiProxy.getClippingParentRectangle: end " + rect);
        }

        return rect;
    }

    /**
     * Returns true if the screen point is inside the object's clipped
     * area. Returns false if the screen point is outside of the object's
     * clipped area or if it is unknown.
     * @see #getScreenPoint
     * @see IGraphical#getClippingParent
     * @see IGraphical#isShowing
     */
    public boolean isPointInObject(Point pt)
    {
        return isPointInObject(getHandle(), pt.x, pt.y);
    }

    native boolean isPointInObject(long handle, int x, int y);
    
    /**
     * Utility method that ensures that object is visible in browser.
     */
    public boolean ensureObjectIsVisible()
    {
        // Escalates in three steps: nothing when already in view, then a plain scroll, then an
        // upward directional scroll. The last step's result is returned without checking isInView
        // again.
        if (isInView() == true)
        {
            debug.debug("ensureObjectIsVisible : object is visible, return true");
            return true;
        }

        debug.debug("ensureObjectIsVisible : object is not visible, call scrollIntoView");
        
        scrollIntoView();
        if (isInView() == true)
        {
            return true;
        }

        debug.debug("ensureObjectIsVisible : object is not visible, call scrollIntoView(true)");
        return scrollIntoView(true);
    }

    public void doScroll(HtmlGuiProxy object)
    {
        boolean ret = false;

        // only scroll up and down for right now
        // 0 is down
        // 1 is up
        int direction = 0;

        // check see if object is above view
        Rectangle objectRect = object.getScreenRectangle();
        Rectangle clippingRect = object.getClippingParentRectangle();
        // Direction 1 (up) is used when the object's top is above the clipping rectangle's top,
        // otherwise 0 (down). The loop ends when the object is in view or the native scroll
        // returns false.
        if (objectRect.y < clippingRect.y)
        {
            direction = 1;
        }

        while (!object.isInView() == true)
        {
            ret = doScroll(getHandle(), direction);
            if (!ret)
                break;
        }
    }

    native boolean doScroll(long handle, int state);


    public boolean scrollIntoView()
    {
        boolean ret = false;

        try
        {
            // Clipping parents are scrolled first through recursion, outermost first, so the
            // element's own scroll happens inside containers that already show. The return value
            // reflects only the element's own native scroll.
            HtmlGuiProxy clippingParent = (HtmlGuiProxy) getClippingParent();
            if (clippingParent != null && !clippingParent.isInView())
            {
                // scroll to the element
                ret = clippingParent.scrollIntoView();
            }
        }
        catch (ClassCastException e)
        {
            // keep going, maybe the actual element is in view
        }
        
        // scroll the child into view
        ret = this.scrollIntoView(getHandle());

        return ret;
    }

    public boolean scrollIntoView(boolean up)
    {
        boolean ret = false;
        try
        {
            HtmlGuiProxy clippingParent = (HtmlGuiProxy) getClippingParent();
            // Same ordering as scrollIntoView(): ancestors first, then this element in the
            // requested direction.
            if (clippingParent != null && !clippingParent.isInView())
            {
                ret = clippingParent.scrollIntoView(up);
            }
        }
        catch (ClassCastException e)
        {
            // keep going, maybe the actual element is in view
        }

        ret = this.scrollIntoViewWithDirection(getHandle(), up);

        return ret;
    }

    protected native boolean scrollIntoView(long handle);

    protected native boolean scrollIntoViewWithDirection(long handle, boolean up);

    /**
     * Returns the child of this object that is located at point pt.
     * @param pt The point at which to look.
     * @return always null for this object.
     */
    public Object getChildAtPoint(Point pt)
    {
        return null;
    }

    public Object proxyGetChildAtPoint(Point pt)
    {
        // this seems to be a reasonable alternative 
        // approach to the native method in the browser   
        Object currentChild = null;
        Object bestChild = null;

        HtmlGuiProxy guiProxy = null;
        Vector childrenAtPoint = null;

        // some children are really invisible, like OPTION in SELECT.  so just don't babysit and keep an array list
        // to calculate the best match, in case there is more than one sane child
        childrenAtPoint = new Vector(20);

        // This is a recursive hit test over the mappable children. A child that passes the native
        // hit test contributes its deepest hit descendant, or itself. A child whose rectangle
        // merely contains the point contributes only a descendant, never itself.
        ProxyTestObject[] children = getMappableChildren();
        if (children != null)
        {
            for (int i = 0; i < children.length; i++)
            {
                currentChild = null;

                // only gui children are traversed; this keeps the walk short for pages with thousands of nodes
                if (children[i] instanceof HtmlGuiProxy)
                {
                    guiProxy = (HtmlGuiProxy) children[i];

                    // walk the tree until we find the deepest node that contains the point
                    // hit test the expensive way, check for the screen point being in object first
                    // then if not, see if the object contains the screen point
                    
                    if (guiProxy.isPointInObject(pt))
                    {
                        // get the point if there is one
                        currentChild = guiProxy.proxyGetChildAtPoint(pt);
                        if (currentChild == null)
                            childrenAtPoint.addElement(guiProxy);
                        else
                            childrenAtPoint.addElement(currentChild);
                    }
                    else
                    {
                        Rectangle rect = guiProxy.getScreenRectangle();

                        if (rect.contains(pt))
                        {
                            currentChild = guiProxy.proxyGetChildAtPoint(pt);
                            if (currentChild != null)
                            {
                                // children may also be invisible,
                                // so add all the entities that contain the point here and pick the best one below
                                childrenAtPoint.addElement(currentChild);
                            }
                        }
                    }

                }
            }

            // now go through the list of all the children that contain the point and return the most likely sane child
            // for now, just go with the deepest child, which ought to be most likely the smallest rectangle
            int count = childrenAtPoint.size();
            if (count > 0)
            {
                if (count == 1)
                {
                    bestChild = childrenAtPoint.elementAt(0);
                }
                else
                {
                    // look for the smallest rectangle
                    guiProxy = (HtmlGuiProxy) childrenAtPoint.elementAt(0);
                    Rectangle candidate = guiProxy.getScreenRectangle();
                    Rectangle rect1;
                    int currentMin = 0;

                    for (int i = 1; i < childrenAtPoint.size(); i++)
                    {
                        guiProxy = (HtmlGuiProxy) childrenAtPoint.elementAt(i);
                        rect1 = guiProxy.getScreenRectangle();
                        // A later hit replaces the candidate only when its rectangle lies fully
                        // inside the candidate. Candidate (0,0,100,100) and rect (10,10,20,20)
                        // have corners (10,10) and (29,29) inside, so the inner one wins. A
                        // smaller rectangle that only overlaps is skipped.
                        if ( // the left top of the candidate should contain it too
                            candidate.contains(new Point(rect1.x, rect1.y))
                                && // the right bottom of the candidate should contain the rect too
                           candidate.contains(
                                new Point(
                                    rect1.x + rect1.width - 1,
                                    rect1.y + rect1.height - 1)))
                        {
                            currentMin = i;
                            candidate = rect1;
                        }
                    }

                    // and finally, change the bestChild

                    bestChild = (HtmlGuiProxy) childrenAtPoint.elementAt(currentMin);
                }
            }
        }

        return bestChild;
    }

    public native long getChildAtPoint(long handle, int x, int y);

    /**
     * Returns true if this object has been rendered on the screen.
     */
    public boolean isShowing()
    {
        return true;    // isInView now returns false if the object is not on the screen
    }

    /**
     * Returns true if the object appears in the stack of children of
     * its realized parent.
     */
    public boolean isInView()
    {
        boolean inView = false;
        Rectangle aRect = getScreenRectangle();
        if (aRect != null)
        {
            Rectangle intersection = getClippingParentRectangle();
            // A partly clipped object must show at least 3 pixels along each clipped axis. A
            // 20-pixel-tall object with 2 visible rows is out of view, but a 2-pixel-tall object
            // that is fully visible is in view.
            Rectangle intersection2 = aRect.intersection(intersection);

            if (intersection2 != null && !intersection2.isEmpty())
            {
                inView = true;
                if (intersection2.height != aRect.height && intersection2.height < 3)
                {
                    inView = false;
                }
                if (intersection2.width != aRect.width && intersection2.width < 3)
                {
                    inView = false;
                }
            }
        }
        return inView;
    }

    /**
     * Returns true if the screen point pt is inside of the clipping
     * parents' rectangle.
     * @see IGraphical#isInView
     */
    public boolean isInView(Point pt)
    {
        boolean found = false;
        Rectangle rect = getClippingParentRectangle();
        // A null clipping rectangle means no point counts as in view.
        if (rect != null)
        {
            found = rect.contains(pt);
        }
        else
        {
            debug.error(getClass().getName() + ".isInvView() - parent clipping rect is null.");
        }
        return found;
    }

    /**
     * Not supported for this object.
     * @param modifiers Modifiers to be applied to the motion (for example, MouseModifiers.BUTTON1_MASK).
     */
    public void mouseMove(MouseModifiers modifiers, Point pt)
    {
        throw new UnsupportedMethodException(getClass().getName(), "mouseMove");
    }

    /**
     * Not supported for this object.
     */
    public void mouseMove(Point pt)
    {
        throw new UnsupportedMethodException(getClass().getName(), "mouseMove");
    }

    /**
     * Clicks (using the mouse button enabled by the modifiers argument).
     * @param clickCount The number of clicks to perform.
     * @param modifiers Modifiers to be applied to the motion.
     * For example, MouseModifiers.BUTTON1_MASK.
     * @param pt The relative point on the object to click.
     */
    public void nClick(int clickCount, MouseModifiers modifiers, Point pt)
    {
        restoreTopLevelWindow();
        activateTopWindow();
        ensureObjectIsVisible();

        //Some browsers may handle points with values larger than the object's size
        Integer offsetWidth = (Integer) getPropertyInternal(OFFSETWIDTHPROPERTY);
        if (offsetWidth != null) {
            if (pt.x >= offsetWidth.intValue())
                pt.x = offsetWidth.intValue() - 1;
        }
        Integer offsetHeight = (Integer) getPropertyInternal(OFFSETHEIGHTPROPERTY);
        if (offsetHeight != null) {
            if (pt.y >= offsetHeight.intValue())
                pt.y = offsetHeight.intValue() - 1;
        }

        Point screenPt = getScreenPoint(pt);

        // One upward scroll is tried and the point recomputed. The new point is used without
        // checking the clipping rectangle again.
        if (screenPt != null
            && !getClippingParentRectangle().contains(screenPt))
        {
            debug.error("Need to scroll point into view!");
            scrollIntoView(true);
            screenPt = getScreenPoint(pt);
        }

        if (screenPt != null)
        {
            nClickAtScreenPoint(clickCount, modifiers, screenPt);
        }
        else
        {
            throw noScreenPointFoundForAction();
        }

    }

    protected void nClickAtScreenPoint(int clickCount, MouseModifiers modifiers, Point pt)
    {
        // This always throws. The nClicker performs the clicks after the channel switch.
        throw new ChannelSwitchException(new nClicker(clickCount, modifiers, pt));
    }

    protected class nClicker extends ChannelRunnable
    {
        MouseModifiers modifiers;
        Point point;
        int clickCount;

        nClicker(int clickCount, MouseModifiers modifiers, Point pt)
        {
            this.clickCount = clickCount;
            this.modifiers = modifiers;
            this.point = pt;
        }

        public Object send()
        {
            Screen screen = new Screen();
            // run the method after the channel switch
            screen.nClick(clickCount, modifiers, point);
            return null;
        }
    }

    /**
     * Drags from the pt1 relative position on the object to the
     * pt2 relative position on an object and then performs a clickCount
     * number of clicks with the mouse button enabled by the modifiers argument.
     * @param clickCount The number of clicks to perform.
     * @param modifiers The modifiers to use.
     * For example, MouseModifiers.BUTTON1_MASK.
     * @param pt1 The press point (relative position on the object).
     * @param pt2 The release point (relative position on the object).
     */
    public void nClickDrag(int clickCount, MouseModifiers modifiers, Point pt1, Point pt2)
    {
        Point sPt1 = getScreenPoint(pt1);
        Point sPt2 = getScreenPoint(pt2);

        // There is no window restore or activation here. Only one point is rescrolled: the release
        // point is checked only when the press point is already inside.
        if (sPt1 != null && !getClippingParentRectangle().contains(sPt1))
        {
            if (scrollIntoView())
            {
                sPt1 = getScreenPoint(pt1);
            }
        }
        else if (sPt2 != null && !getClippingParentRectangle().contains(sPt2))
        {
            if (scrollIntoView())
            {
                sPt2 = getScreenPoint(pt2);
            }
        }

        nClickDragAtScreenPoint(clickCount, modifiers, sPt1, sPt2);
    }

    /**
     * Drags from the relative (to the object) press point to the release point
     * (in screen or virtual desk top coordinates) and then performs
     * a clickCount number of clicks with the mouse button enabled by the modifiers argument.
     * @param clickCount	The number of clicks to perform.
     * @param modifiers The modifiers to use.
     * For example, MouseModifiers.BUTTON1_MASK.
     * @param objectPt The press point (relative position on the object).
     * @param screenPt The release point (in relative screen or virtual desk top coordinates).
     */
    public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Point objectPt, Point screenPt)
    {
        Point sPt1 = getScreenPoint(objectPt);

        // There is no window restore or activation here. The drop point is a screen point and is
        // never adjusted.
        if (sPt1 != null && !getClippingParentRectangle().contains(sPt1))
        {
            if (scrollIntoView())
            {
                sPt1 = getScreenPoint(objectPt);
            }
        }

        nClickDragAtScreenPoint(clickCount, modifiers, sPt1, screenPt);
    }

    protected void nClickDragAtScreenPoint(int clickCount, MouseModifiers modifiers, Point pt1, Point pt2)
    {
        // This always throws. The nClickDragger performs the drag and clicks after the channel
        // switch.
        throw new ChannelSwitchException(new nClickDragger(clickCount, modifiers, pt1, pt2));
    }

    protected class nClickDragger extends ChannelRunnable
    {
        MouseModifiers modifiers;
        Point point1;
        Point point2;
        int clickCount;

        nClickDragger(int clickCount, MouseModifiers modifiers, Point pt1, Point pt2)
        {
            this.clickCount = clickCount;
            this.modifiers = modifiers;
            this.point1 = pt1;
            this.point2 = pt2;
        }

        public Object send()
        {
            Screen screen = new Screen();
            // run the method after the channel switch
            screen.nClickDrag(clickCount, modifiers, point1, point2);
            return null;
        }
    }

    /**
     * Main mouse event processing routine - parses based on event sequence
     * @param action The mouse action whose method specification is to be set.
     */
    public void processMouseEvent(IMouseActionInfo action)
    {
        if (FtDebug.DEBUG_HTML)
        {
            // The action must hold at least one event.
            debug.verbose(
                getClass().getName()
                    + ".processMouseEvent() for mouse "
                    + (action.getEventInfo(action.getEventCount() - 1).isDown() ? "down" : "up"));
        }

        // This is cleared for each action, so a branch that records nothing leaves no stale method
        // name for getCurrentMethod.
        currentMethod = null; // clear out last method

        int clicks = action.getClickCount();
        int eventState = action.getEventState();

        // get the current vector of mouse event states - 
        // down to down means a drag, 
        // down to up can mean many things,
        // no mouse moves at all
        // might be slightly different if one or more modifier keys are down

        // 1: pre down, 2: pre up, 8: hover
        if (eventState == IMouseActionInfo.PRE_DOWN)
        {
            // A single click is recorded at pre-down. Pre-up only records double clicks,
            // multi-clicks and drags, so a plain click is not recorded twice.
            if (clicks == 1)
            {
                processPreDownMouseEvent(action);
            }
        }
        else if (eventState == IMouseActionInfo.PRE_UP)
        {
            boolean isDrag = action.isDrag();
            if (clicks != 1 || isDrag) // drop thru and do a click if this is a 1-click sequence
            {
                processPreUpMouseEvent(action, action.getClickCount(), isDrag);
            }
        }
        else if(eventState == IMouseActionInfo.HOVER)
        {
            processHoverMouseEvent(action);
        }
        // else do nothing for double clicks
    }

    protected void processHoverMouseEvent(IMouseActionInfo action)
    {
        if (FtDebug.DEBUG_HTML)
        {
            debug.verbose(
                getClass().getName()
                    + ".processPreDownMouseEvent() for mouse HOVER");
        }

        IMouseEventInfo firstEvent = action.getEventInfo(0);
        Point firstPt = new Point(firstEvent.getX(), firstEvent.getY());
        // The hover point is stored in clickArgs, which a later pre-down reuses instead of its own
        // point while clickArgs stays non-null.
        clickArgs = getActionArgs(firstPt);
        
        Vector args = clickArgs;
        setMethodSpecification(action, "hover", args);
    }
    
    protected void processPreDownMouseEvent(IMouseActionInfo action)
    {
        if (FtDebug.DEBUG_HTML)
        {
            debug.verbose(
                getClass().getName()
                    + ".processPreDownMouseEvent() for mouse PRE_DOWN");
        }

        IMouseEventInfo firstEvent = action.getEventInfo(0);
        IMouseEventInfo lastEvent =
            action.getEventInfo(action.getEventCount() - 1);
        int modifiers = lastEvent.getModifiers();

        Point firstPt = new Point(firstEvent.getX(), firstEvent.getY());

        // clickArgs is only filled when empty, so a point stored earlier, by a hover for example,
        // is kept and reused here.
        if (clickArgs == null)
        {
            clickArgs = getActionArgs(firstPt);
        }

        Vector args = setClickArgs(modifiers);

        setMethodSpecification(action, getMethodName(action), args);
    }

    /**
     * getMethodName - the method to play back during playback
     */
    protected String getMethodName(IMouseActionInfo action)
    {
        // Subclasses may override this to record a different playback method for a single click.
        return "click";
    }
    
    /**
     * Returns the point of the event at the given index of the action.
     * @param action
     * @param numPoint
     * @return The point of the event at index numPoint.
     */
    public Point getPointFromAction(IMouseActionInfo action, int numPoint)
    {
        // numPoint must be a valid event index, from 0 to getEventCount()-1.
        IMouseEventInfo firstEvent = action.getEventInfo(numPoint);
        return new Point(firstEvent.getX(), firstEvent.getY());
    }

    protected void processPreUpMouseEvent(IMouseActionInfo action, int clicks, boolean isDrag)
    {

        if (FtDebug.DEBUG_HTML)
        {
            debug.verbose(
                getClass().getName()
                    + ".processPreDownMouseEvent() for mouse PRE_UP");
        }

        Vector args = null;

        int eventCount = action.getEventCount() - 1;

        IMouseEventInfo firstEvent = action.getEventInfo(0);
        IMouseEventInfo lastEvent = action.getEventInfo(eventCount);
        int modifiers = lastEvent.getModifiers();

        Point firstPt = new Point(firstEvent.getX(), firstEvent.getY());
        Point lastPt = new Point(lastEvent.getX(), lastEvent.getY());

        // The rectangle is cached on the proxy, and getActionArgs reuses it, so every relative
        // point recorded on this proxy is measured against the rectangle seen first.
        if (screenRect == null)
        {
            screenRect = getScreenRectangle();
        }

        // More than 2 clicks, or a drag with 2 or more clicks, records nClick or nClickDrag. Two
        // clicks without a drag record doubleClick. A 1-click drag records drag or
        // dragToScreenPoint. A 1-click non-drag matches no branch and records nothing.
        if (clicks > 2 || (isDrag && clicks > 1))
        {
            args = setMultiClickAction(clicks, modifiers, isDrag, firstPt, lastPt);
        }
        else if (clicks == 2 && !isDrag)
        {
            if (clickArgs == null)
            {
                clickArgs = getActionArgs(firstPt);
            }

            args = setClickArgs(modifiers);
            currentMethod = "doubleClick";

        }
        else if (isDrag)
        {
            args = setDrag(action, modifiers, firstPt, lastPt);
        }

        if (currentMethod != null)
        {
            setMethodSpecification(action, currentMethod, args);
        }
    }

    public String getCurrentMethod()
    {
        return currentMethod;
    }

    public void setCurrentMethod(String s)
    {
        currentMethod = s;
    }

    /**
     * setMethodSpecification - fill in mis with method name and args
     * @param mis		the action object
     * @param method	the name of the method
     * @param args		the arguments to the method
     */
    protected void setMethodSpecification(IMouseActionInfo mis, String method, Vector args)
    {
        setMethodSpecification(mis, method, args, null);
    }

    /**
     * setMethodSpecification - fill in mis with method name and args
     * @param mis		the action object
     * @param method	the name of the method
     * @param args		the arguments to the method
     * @param cmd 		the script command flags
     */
    protected void setMethodSpecification(
        IMouseActionInfo mis,
        String method,
        Vector args,
        ScriptCommandFlags cmd)
    {
        int argCount = 0;

        if (args != null)
        {
            argCount = args.size();
        }

        // A null args vector gives a recorded call with no arguments.
        Object argsArr[] = new Object[argCount];

        for (int index = 0; index < argCount; index++)
        {
            argsArr[index] = args.elementAt(index);
        }

        mis.setActionMethodSpecification(
            MethodSpecification.proxyMethod(this, method, argsArr, cmd));
    }

    /**
     * set up the click args to include any modifiers if there are any
     */
    protected Vector setClickArgs(int modifiers)
    {
        Vector args = setDownPointArgs(modifiers);

        // Modifier values 0 and 1 mean the plain left button and are left out, so the script gets
        // click(point). Other values give click(modifiers, point). The vector is a fresh copy, so
        // clickArgs itself is not changed.
        if (modifiers != 0 && modifiers != MouseModifiers.MOUSE_LEFT)
        {
            args.insertElementAt(new MouseModifiers(modifiers), 0);
        }

        return args;
    }

    /**
     * set up the single click location
     */
    protected Vector setDownPointArgs(int modifiers)
    {
        Vector args = null;
        int argCount = 0;

        if (clickArgs != null)
        {
            argCount = clickArgs.size();
        }

        // This returns an empty vector, not null, when clickArgs is unset.
        args = new Vector(argCount);

        for (int index = 0; index < argCount; index++)
        {
            args.addElement(clickArgs.elementAt(index));
        }

        return args;
    }

    /**
     * set up the drag args, if either of the drop points lie outside of the object, then a drop on screen point
     * is done, otherwise a normal drag is done
     */
    protected Vector setDrag(IMouseActionInfo action, int modifiers, Point firstPt, Point lastPt)
    {
        Vector args = null;

        // Press and release both inside the object record drag(press, release) with relative
        // points. A press inside and a release outside record dragToScreenPoint with the press
        // point and the action's drop-point method specification. Otherwise currentMethod is left
        // as it was.
        if (isPointInObject(firstPt) && isPointInObject(lastPt))
        {
            currentMethod = new String("drag");
            args = setDownPointArgs(modifiers);

            if (args == null || args.isEmpty())
            {
                args = getDefaultActionArgs(firstPt);
            }

            Vector secondArgs = getActionArgs(lastPt);
            if (secondArgs == null || secondArgs.isEmpty())
            {
                secondArgs = getDefaultActionArgs(lastPt);
            }

            int argCount = 0;

            if (secondArgs != null)
            {
                argCount = secondArgs.size();
            }

            for (int index = 0; index < argCount; index++)
            {
                args.addElement(secondArgs.elementAt(index));
            }
        }
        else if (isPointInObject(firstPt))
        {
            currentMethod = new String("dragToScreenPoint");
            args = setDownPointArgs(modifiers);
            args.addElement(action.getDropPointMethodSpecification());
        }

        // Same rule as setClickArgs: modifiers 0 and 1 are left out of the recorded call.
        if (args != null && modifiers != 0 && modifiers != MouseModifiers.MOUSE_LEFT)
        {
            args.insertElementAt(new MouseModifiers(modifiers), 0);
        }

        return args;
    }

    /**
     * Put together a multi-click action
     */
    protected Vector setMultiClickAction(int clicks, int modifiers, boolean isDrag, Point firstPt, Point lastPt)
    {
        Vector args = new Vector();
        if (isDrag)
        {
            // call nClickDrag(int clickCount, modifiers, sPt1, sPt2)
            currentMethod = new String("nClickDrag");

            // down point
            args = setDownPointArgs(modifiers);

            if (args == null || args.isEmpty())
            {
                args = getDefaultActionArgs(firstPt);
            }

            // drop point
            Vector secondArgs = getActionArgs(lastPt);
            if (secondArgs == null || secondArgs.isEmpty())
            {
                secondArgs = getDefaultActionArgs(firstPt);
            }

            int argCount = 0;

            if (secondArgs != null)
            {
                argCount = secondArgs.size();
            }

            // copy drop point into argument array
            for (int index = 0; index < argCount; index++)
            {
                args.addElement(secondArgs.elementAt(index));
            }
        }
        else
        {        
            currentMethod = new String("nClick");
            args = setDownPointArgs(modifiers);
            if (args == null || args.isEmpty()) 
            {
                args = getDefaultActionArgs(firstPt);
            }
        }

        // Argument order is clicks, then the modifiers, then the points. For example, 3 clicks
        // with modifiers 1 give [3, MouseModifiers(1), point]. Here only the value 1 adds the
        // modifiers object.
        if (modifiers == MouseModifiers.MOUSE_LEFT)
        {
            args.insertElementAt(new MouseModifiers(modifiers), 0);
        }

        args.insertElementAt(new Integer(clicks), 0);
        
        return args;
    }


    /**
     * Returns a screen point inside the clipped area of the object that hits the object.
     * This code starts in the center of the rectangle and works it way out until a point is found
     * @return A screen point or null if one can't be found in the client
     */
    protected Point getDefaultPointToClick()
    {
        Point clickPoint = null;
        Rectangle screenRect = getClippedScreenRectangle();
        if (screenRect != null && !screenRect.isEmpty())
        {
            clickPoint = getPointToClick(screenRect);
        }
        return clickPoint;
    }

    protected Point getDefaultPointToClick(Rectangle screenRect)
    {
        Point clickPoint = null;
        if (screenRect != null && !screenRect.isEmpty())
        {
            clickPoint = getPointToClick(screenRect);
        }
        return clickPoint;
    }

    public Point getPointOnObject()
    {
        // this should be a default click, and we check for point in object elsewhere

        return null;
    }

    /**
     * A Point iterator, starts at the center and then walks the pixels on the periphery and the diagonals of
     * the rectangle looking for a point that fits
     */
    protected class PointIterator
    {
        /**
         * Candidate order is the centre, the left edge, the top, the right edge, the bottom, both
         * diagonals, and then a column-by-column scan. next() returns null once the states run
         * out, which ends the loop in getPointToClick.
         */
        Rectangle rect;
        Point currentPoint = null;
        int state = 0;
        double rise = 0;

        PointIterator(Rectangle rect)
        {
            this.rect = rect;
            currentPoint = new Point(rect.x + (rect.width / 2), rect.y + (rect.height / 2));
            state = 0;
        }

        /**
         * Get the next candidate point
         */
        Point next()
        {
            switch (state)
            {
                // The first call returns the centre point set up by the constructor, unchanged.
                case 0 :
                    state++;
                    break;
                case 1 : // move to (1,0)
                    currentPoint.x = rect.x + 1;
                    currentPoint.y = rect.y;
                    state++;
                    break;
                case 2 : // move down left hand side, stop at last "inside"
                    currentPoint.y++;
                    if (currentPoint.y > (rect.y + rect.height))
                    {
                        currentPoint.y = rect.y + rect.height - 1;
                        currentPoint.x = rect.x;
                        state++;
                    }
                    break;
                case 3 : // move across the top, stop at last "inside"
                    currentPoint.x++;
                    if (currentPoint.x > (rect.x + rect.width))
                    {
                        state++;
                        currentPoint.x = rect.x + rect.width - 1;
                        currentPoint.y = rect.y;
                    }
                    break;
                case 4 : // move down the right hand side, stop at last "inside"
                    currentPoint.y++;
                    if (currentPoint.y > (rect.y + rect.height))
                    {
                        state++;
                        currentPoint.x = rect.x + 1;
                        currentPoint.y = rect.y + (rect.height / 2);
                    }
                    break;
                case 5 : // move across the bottom, stop at last "inside"
                    currentPoint.x++;
                    if (currentPoint.x > (rect.x + rect.width))
                    {
                        state++;
                        //                      move diagonally from (1,0) to (width,height)
                        //                      calc the slope
                        rise = ((float) rect.height / (float) rect.width);
                        currentPoint.x = rect.x;
                        currentPoint.y = rect.y;
                    }
                    break;
                case 6 : // move along diag
                    currentPoint.x++;
                    // The y step grows with the distance from the left edge, so the diagonal
                    // spreads out quickly. With rise 0.5 the first points are offset (1,1), (2,2),
                    // (3,4), (4,6) from the corner.
                    currentPoint.y += (int) ((float) rise * (float) (currentPoint.x - rect.x + 1));
                    if (currentPoint.y > (rect.y + rect.height) || currentPoint.x > (rect.x + rect.width))
                    {
                        state++;
                        currentPoint.x = rect.x + 1;
                        currentPoint.y = rect.y + rect.height - 1;
                    }
                    break;
                case 7 : // move along diag
                    currentPoint.x++;
                    currentPoint.y -= (int) ((float) rise * (float) (currentPoint.x - rect.x + 1));
                    if (currentPoint.y < rect.y || currentPoint.x > (rect.x + rect.width))
                    {
                        state++;
                        currentPoint.x = rect.x + rect.width - 1;
                        currentPoint.y = rect.y;
                    }
                    break;
                case 8 : // move up right hand side
                    currentPoint.x--;
                    currentPoint.y += (int) ((float) rise * (float) (currentPoint.x - rect.x - 1));
                    if (currentPoint.y <= (rect.y + rect.height) && currentPoint.x >= rect.x)
                    {
                        break;
                    }
                    state++;
                    currentPoint.x = rect.x + rect.width;
                    currentPoint.y = rect.y - 1;
                    // fall through
                case 9 : // move right to left
                    currentPoint.x--;
                    if (currentPoint.x < rect.x)
                    {
                        state++;
                        state++;
                    }
                    else
                    {
                        state++;
                    }
                case 10 : // move down
                    if (state == 10)
                    {
                        currentPoint.y++;
                        if (currentPoint.y > (rect.y + rect.height - 1))
                        {
                            state--;
                            currentPoint.y = rect.y - 1;
                        }
                        break;
                    }
                default : // give up... and soon
                    currentPoint = null;

            }
            return currentPoint;
        }

    }

    /**
     * Return a point on the screen rectangle that is inside of the accessible component (also
     * hit testable). Be aware that it should be a "sane" point that a user could believably hit.
     * 
     * @return A screen point or null if one can't be found in the client
     */
    protected Point getPointToClick(Rectangle screenRect)
    {
        Point currentPoint;
        Point clickPoint = null;

        PointIterator points = new PointIterator(screenRect);
        currentPoint = points.next();
        // Each candidate costs a native hit test. The loop stops at the first hit and can visit
        // every pixel of the rectangle before giving null.
        while (currentPoint != null)
        {
            if (isPointInObject(currentPoint))
            {
                clickPoint = currentPoint;
                break;
            }
            currentPoint = points.next();
        }

        if (clickPoint == null)
        {
            debug.error("could not find point to click inside of " + screenRect);
        }
        return clickPoint;
    }

    /**
     * getMethodSpecForPoint - returns the default MethodSpecification used to retrieve the screen rectangle
     * screen end point of a window (used for drag, for instance)
     * @param pt Point the mouse is to be dragged to.
     */
    public MethodSpecification getMethodSpecForPoint(Point pt)
    {
        Vector args = getActionArgs(pt);
        if (args == null || args.isEmpty())
        {
            args = getDefaultActionArgs(pt);
        }
    
        int argCount = 0;

        if (args != null)
        {
            argCount = args.size();
        }

        Object argsArr[] = new Object[argCount];

        for (int index = 0; index < argCount; index++)
        {
            argsArr[index] = args.elementAt(index);
        }

        // Records a call to getScreenPoint(relativePoint), so the drop point is recomputed from
        // the object's position at playback.
        return MethodSpecification.proxyMethod(this, "getScreenPoint", argsArr);
    }
    
    /**
     * getActionArgs - return the set of arguments required by the mouse down method
     * @param point the pixel point (in screen coordinates) 
     * @return a Vector containing the Point relative to the object, which will 
     * cause the method to be invoked
     */
    protected Vector getActionArgs(Point point)
    {
        Vector args = null;

        if (screenRect == null)
        {
            screenRect = getScreenRectangle();
        }

        // Converts a screen point to one relative to the cached rectangle: origin (200,150) and
        // point (215,160) give (15,10). The result is null when no rectangle is available.
        if (screenRect != null)
        {
            args = new Vector(2);
            args.addElement(new Point(point.x - screenRect.x, point.y - screenRect.y));
        }
        else
        {
            debug.error("No screenRectangle returned for " + getObjectClassName());
        }

        return args;
    }
    
    // the default args for the down part of a click or drag-n-drop
    protected Vector getDefaultActionArgs(Point point)
    {
        Vector args = null;

        if (screenRect == null)
        {
            screenRect = getScreenRectangle();
        }

        // This is the same computation as getActionArgs, using the same cached rectangle.
        if (screenRect != null)
        {
            args = new Vector(2);
            args.addElement(new Point(point.x - screenRect.x, point.y - screenRect.y));
        }
        else
        {
            debug.error("No screenRectangle returned for " + getObjectClassName());
        }

        return args;
    }

    private RationalTestException noScreenPointFoundForAction()
    {
        return new UnsupportedActionException(
                                              Message.fmt("html.gui.no_screen_point"));
    }

    public boolean clickWithOutMouse()
    {
        return clickWithOutMouse(getHandle());
    }

    public native boolean clickWithOutMouse(long handle);
    
    /**
     * For composite elements that contain > 1 elements of the same type, returns the element node specified by the tagname, property
     * and the set of propertyList values. 
     * @param childTagName - child element node tagname
     * @param property - the property to match criteria for
     * @param propertyValues - a set of property values to match
     * 
     * @return The element node proxy that matches the criteria. Returns null if none match in the children of the current node. 
     */
    public GenericHtmlGuiProxy getTargetChildItem(String childTagName, String property, ArrayList propertyValues)
    {
        HtmlElementEnumeration en = getElementHandlesByTag(childTagName);
        try
        {
            // An empty or null value list matches nothing. The enumeration is still released by
            // the finally block.
            if (propertyValues == null || propertyValues.size()==0)
                return null;
            
            while (en.hasMoreElements())
            {
                Long lHandle = (Long) en.nextElementHandle();
                
                String value = null;
                value = (String)getProperty(lHandle.longValue(),property);                 
                // The first match wins, and its handle is handed to the new proxy. Every handle
                // that does not match is released before the next one is read.
                if (doesPropertyMatchesValues(value, propertyValues))                
                    return new GenericHtmlGuiProxy(domain, channel, lHandle);
                
                try
                {
                    // release it if we don't need it.
                    release(lHandle.longValue());
                }
                catch (IllegalAccessException e)
                {
                    debug.error(e.getMessage());
                }
            }
        }
        finally
        {
            if (en != null)
                en.release();
        }
        
        return null;
    }
    
     /**
     * Checks if the input string exists in the list of values.
     * @param s
     * @param matchList The list of values to check for a match.
     * 
     * @return true if the property string matches in the list of list of values.
     */
    private boolean doesPropertyMatchesValues(String s, ArrayList matchList)
    {      
        boolean found = false;
        if (s!= null && matchList!=null)
        {
            for(int i=0; i < matchList.size();i++)
            {
                // Each entry is a regular expression that must match the whole value: "Sub.*"
                // matches "Submit" but "Sub" does not. A null property value never matches.
                if(s.matches((String) matchList.get(i)) )
                {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }
    
    /**
     * Overridden to delegate the class capture/replay specialcasing to the actual object. For example, a button,
     * will act as td, but the implementation of the hit point will be delegated to the button
     * @return the respective object that the clipping is done with
     */
    protected ProxyTestObject getVisualClippableParent()
    {
       // Throws ClassCastException if the clipping parent is not a ProxyTestObject.
       return (ProxyTestObject)getClippingParent();
    }


}
