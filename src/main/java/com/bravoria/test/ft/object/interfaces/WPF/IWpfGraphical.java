package com.bravoria.test.ft.object.interfaces.WPF;

import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.value.DPoint;

import java.awt.Point;

/**
 * <p>Interface implemented by top-level WPF Windows or WPF Frames.</p>
 * 
 */
public interface IWpfGraphical extends IGraphical {

	/**
	 * Determines whether the specified point is inside the bounds of the top-level window/frame.  This checks the entire bounding box of the 
	 * container, instead of its actual shape, because the target object is not required to have a shape.
	 *  
	 * @param pt Point to test
	 * @return <code>true</code> if the specified point is in the bounds of this container, <code>false</code> if it is not
	 */
	public boolean isPointInObject(DPoint pt);

	/**
	 * Returns the visual subitem of the top-level window/frame anchored at the specified point, or null if no such point exists.
	 * 
	 * @param pt point at which to test
	 * @return the object at the given point, or null
	 */
	public Object getChildAtPoint(DPoint pt);

	/**
	 * Returns the screen location for the specified location relative to this top-level container.
	 *   
	 * @param pt Point on component
	 * @return the point on the system's screen
	 */
	public Point getScreenPoint(DPoint pt);

	/**
	 * Clicks once at the specified location on the object.
	 * 
	 * @param pt Location to click.
	 */
	public void click(DPoint pt);

	/**
	 * Clicks at the specified coordinates on the object, while modifier keys are pressed.
	 * 
	 * @param modifiers MouseModifiers key or keys to press while the specified background point is clicked.
	 * @param pt Location to click.
	 */
	public void click(MouseModifiers modifiers, DPoint pt);

	/**
	 * Double clicks at the specified coordinates on the object.
	 * 
	 * @param pt Location to click.
	 */
	public void doubleClick(DPoint pt);

	/**
	 * Double clicks at the specified coordinates on the object, while modifier keys are pressed.
	 * 
	 * @param modifiers MouseModifiers key or keys to press while the specified background point is clicked.
	 * @param pt Location to click.
	 */
	public void doubleClick(MouseModifiers modifiers, DPoint pt);

	/**
	 * Clicks the specified number of times at the specified coordinates on the object, while modifier keys are pressed.
	 * 
	 * @param count Number of times to click.
	 * @param modifiers MouseModifiers key or keys to press while the specified background point is clicked.
	 * @param pt Location to click.
	 */
	public void nClick(int count, MouseModifiers modifiers, DPoint pt);

	/**
	 * Drags from one point to another.
	 * 
	 * @param startPt Starting position of drag.
	 * @param endPt Ending position of drag.
	 */
	public void drag(DPoint startPt, DPoint endPt);

	/**
	 * Drags from one point to another, while modifier keys are pressed.
	 * 
	 * @param modifiers MouseModifiers key or keys to press while dragging the specified background point.
	 * @param startPt Starting position of drag.
	 * @param endPt Ending position of drag.
	 */
	public void drag(MouseModifiers modifiers, DPoint startPt, DPoint endPt);

	/**
	 * Drags from the specified starting point to the designated ending point using the specified number of clicks and mouse modifiers.
	 *
	 * @param count number of times to click prior to dragging from the given starting point
	 * @param modifiers MouseModifiers key or keys to press while dragging the specified background point
	 * @param startPt starting position of drag 
	 * @param endPt end position of drag
	 */
	public void nClickDrag(int count, MouseModifiers modifiers, DPoint startPt, DPoint endPt);

	/**
	 * Drags to a given point on the system's desktop from the top-left corner of this component.
	 * 
	 * @param screenPt screen point destination of drag
	 */
	public void dragToScreenPoint(DPoint screenPt);

	/**
	 * Drags to a given point on the system's desktop from a specified point on this component.
	 * 
	 * @param objectPt object point where drag will begin
	 * @param screenPt screen point destination of drag
	 */
	public void dragToScreenPoint(DPoint objectPt, DPoint screenPt);
	
	/**
	 * Drags to a given point on the system's desktop from a specified point on this component, while 
	 * simulating a number of mouse modifiers (meta keys).
	 * 
	 * @param modifiers Meta (i.e. function) keys that will be pressed
	 * @param objectPt object point where drag will begin
	 * @param screenPt screen point destination of drag.
	 */
	public void dragToScreenPoint(MouseModifiers modifiers, DPoint objectPt, DPoint screenPt);

	/**
	 * Drags to a given point on the system's desktop from a specified point on this component, simulating 
	 * a number of mouse clicks and mouse modifiers (meta keys).
	 * 
	 * @param nClicks Number of clicks
	 * @param modifiers Meta (i.e. function) keys that will be pressed
	 * @param objectPt object point where drag will begin
	 * @param screenPt screen point destination of drag.
	 */
	public void nClickDragToScreenPoint(int nClicks, MouseModifiers modifiers, DPoint objectPt, DPoint screenPt);

	
	/**
	 * Moves the mouse cursor to a location relative to the container.
	 * 
	 * @param pt location to which the mouse is moved
	 */
	public void mouseMove(DPoint pt);

	/**
	 * Moves the mouse cursor to a location relative to the container, while the specified meta keys are being pressed.
	 * 
	 * @param modifiers meta keys to be pressed when the mouse is moved
	 * @param pt location to which the mouse is moved
	 */
	public void mouseMove(MouseModifiers modifiers, DPoint pt);

	/**
	 * Holds the mouse cursor over a location relative to the container for a 1 second period.
	 * 
	 * @param pt location to where the mouse is moved
	 */
	public void hover(DPoint pt);

	/**
	 * Holds the mouse cursor over a location relative to the container for a specified period of time
	 * 
	 * @param seconds how long to hold the cursor over the specified location
	 * @param pt location to where the mouse is moved
	 */
	public void hover(double seconds, DPoint pt);
	
}
