package com.bravoria.test.ft.object.interfaces.WPF;

import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.value.DPoint;

/**
 * <p>Interface implemented by WPF GUI subitems.</p>
 * 
 */
public interface IWpfGraphicalSubitem {

	/**
	 * Returns the screen location for the specified location relative to this WpfSubitem.
	 *
	 * @param item not used for sub-subitems, may be null
	 * @param pt Point on component
	 * @return the point on the system's screen
	 */
	public com.bravoria.test.ft.value.DPoint getScreenPoint(Subitem item, DPoint pt);

	/**
	 * Clicks at the specified coordinates on the object.
	 * 
	 * @param item not used for sub-subitems, may be null
	 * @param pt Location to click.
	 */
	public void click(Subitem item, DPoint pt);

	/**
	 * Clicks at the specified coordinates on the object, while modifier keys are pressed.
	 * 
	 * @param modifiers MouseModifiers key or keys to press while the specified background point is clicked.
	 * @param item not used for sub-subitems, may be null
	 * @param pt Location to click.
	 */
	public void click(MouseModifiers modifiers, Subitem item, DPoint pt);

	/**
	 * Double clicks at the specified coordinates on the object.
	 * 
	 * @param item not used for sub-subitems, may be null
	 * @param pt Location to click.
	 */
	public void doubleClick(Subitem item, DPoint pt);

	/**
	 * Double clicks at the specified coordinates on the object, while modifier keys are pressed.
	 * 
	 * @param modifiers MouseModifiers key or keys to press while the specified background point is clicked.
	 * @param item not used for sub-subitems, may be null
	 * @param pt Location to click.
	 */
	public void doubleClick(MouseModifiers modifiers, Subitem item, DPoint pt);

	/**
	 * Clicks the specified number of times at the specified coordinates on the object, while modifier keys are pressed.
	 * 
	 * @param count Number of times to click.
	 * @param modifiers MouseModifiers key or keys to press while the specified background point is clicked.
	 * @param item not used for sub-subitems, may be null
	 * @param pt Location to click.
	 */
	public void nClick(int count, MouseModifiers modifiers, Subitem item, DPoint pt);

	/**
	 * Drags from one point to another.
	 * 
	 * @param startItem not used for sub-subitems, may be null
	 * @param startPt Starting position of drag.
	 * @param endItem not used for sub-subitems, may be null
	 * @param endPt Ending position of drag.
	 */
	public void drag(Subitem startItem, DPoint startPt, Subitem endItem, DPoint endPt);

	/**
	 * Drags from one point to another, while modifier keys are pressed.
	 * 
	 * @param modifiers MouseModifiers key or keys to press while dragging the specified background point.
	 * @param startItem not used for sub-subitems, may be null
	 * @param startPt Starting position of drag.
	 * @param endItem not used for sub-subitems, may be null
	 * @param endPt Ending position of drag.
	 */
	public void drag(MouseModifiers modifiers, Subitem startItem, DPoint startPt, Subitem endItem, DPoint endPt);
	
	/**
	 * Drags from one point to another using the specified number of clicks.
	 * @param count Number of times to click.
	 * @param modifiers Keyboard modifiers to click with.
	 * 
	 * @param startItem not used for sub-subitems, may be null
	 * @param startPt Starting position of drag.
	 * @param endItem not used for sub-subitems, may be null
	 * @param endPt Ending position of drag.
	 */
	public void nClickDrag(int count, MouseModifiers modifiers, Subitem startItem, DPoint startPt, Subitem endItem, DPoint endPt);

	/**
	 * Drags to a given point on the system's desktop from a specified point on this subitem.
	 * 
	 * @param item not used for sub-subitems, may be null
	 * @param objectPt object point where drag will begin
	 * @param screenPt screen point destination of drag
	 */
	public void dragToScreenPoint(Subitem item, DPoint objectPt, DPoint screenPt);

	/**
	 * Drags to a given point on the system's desktop from a specified point on this subitem.
	 * 
	 * @param item not used for sub-subitems, may be null
	 * @param screenPt screen point destination of drag
	 */
	public void dragToScreenPoint(Subitem item, DPoint screenPt);

	/**
	 * Drags to a given point on the system's desktop from the top-left corner of this subitem.
	 * 
	 * @param modifiers Meta (i.e. function) keys that will be pressed
	 * @param item not used for sub-subitems, may be null
	 * @param screenPt screen point destination of drag.
	 */
	public void dragToScreenPoint(MouseModifiers modifiers, Subitem item, DPoint screenPt);

	/**
	 * Drags to a given point on the system's desktop from a specified point on this subitem, while 
	 * simulating a number of mouse modifiers (meta keys).
	 * 
	 * @param modifiers Meta (i.e. function) keys that will be pressed
	 * @param item not used for sub-subitems, may be null
	 * @param objectPt object point where drag will begin
	 * @param screenPt screen point destination of drag.
	 */
	public void dragToScreenPoint(MouseModifiers modifiers, Subitem item, DPoint objectPt, DPoint screenPt);

	/**
	 * Drags to a given point on the system's desktop from a specified point on this subitem, simulating 
	 * a number of mouse clicks and mouse modifiers (meta keys).
	 * 
	 * @param nClicks Number of clicks
	 * @param modifiers Meta (i.e. function) keys that will be pressed
	 * @param item not used for sub-subitems, may be null
	 * @param objectPt object point where drag will begin
	 * @param screenPt screen point destination of drag.
	 */
	public void nClickDragToScreenPoint(int nClicks, MouseModifiers modifiers, Subitem item, DPoint objectPt, DPoint screenPt);

	/**
	 * Drags to a given point on the system's desktop from the top-left corner of this subitem.
	 * 
	 * @param nClicks Number of clicks
	 * @param modifiers Meta (i.e. function) keys that will be pressed
	 * @param item not used for sub-subitems, may be null
	 * @param screenPt screen point destination of drag.
	 */
	public void nClickDragToScreenPoint(int nClicks, MouseModifiers modifiers, Subitem item, DPoint screenPt);

	/**
	 * Moves the mouse cursor to a location relative to the container.
	 * 
	 * @param item not used for sub-subitems, may be null
	 * @param pt location to which the mouse is moved
	 */
	public void mouseMove(Subitem item, DPoint pt);

	/**
	 * Moves the mouse cursor to a location relative to the container, while the specified meta keys are being pressed.
	 * 
	 * @param modifiers meta keys to be pressed when the mouse is moved
	 * @param item not used for sub-subitems, may be null
	 * @param pt location to which the mouse is moved
	 */
	public void mouseMove(MouseModifiers modifiers, Subitem item, DPoint pt);

	/**
	 * Holds the mouse cursor over a location relative to the container for a specified period of time
	 * 
	 * @param seconds how long to hold the cursor over the specified location
	 * @param item not used for sub-subitems, may be null
	 * @param pt location to where the mouse is moved
	 */
	public void hover(double seconds, Subitem item, DPoint pt);

	/**
	 * Holds the mouse cursor over a location relative to the container for 1 second. 
	 * 
	 * @param item not used for sub-subitems, may be null 
	 * @param pt location to where the mouse is moved
	 */
	public void hover(Subitem item, DPoint pt);
}
