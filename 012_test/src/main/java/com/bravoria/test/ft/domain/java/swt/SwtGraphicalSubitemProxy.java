package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * The superclass of all SwtObject proxies that represent non-Component SwtObjects.
 * Non-Component SwtObjects are lightweight SwtObjects that are managed
 * by their Component/Container peers.  For example, a javax.swing.JTable is
 * a Component whereas a javax.swing.table.TableCellRenderer is
 * a non-Component SwtObject.
 * <br>
 */
abstract public class SwtGraphicalSubitemProxy
	extends ControlProxy
	implements IGraphicalSubitem
{
	/**
	 * Constructs the Object with the actual reference to the SwtObject
	 * in the SUT.
	 * @param theObjectInTheSUT Reference to the object in the SUT which
	 * can be cast to the appropriate type.
	 */
	public SwtGraphicalSubitemProxy(Object theObjectInTheSUT) {
		// Base for proxies whose subitems are located only by screen rectangles. Subclasses supply
		// getScreenRectangle(Subitem); every action here is built on it.
		super(theObjectInTheSUT);
	}

	/**
	 * Returns the name of the IApplicationTestObject that corresponds
	 * to this Control.
	 */
	public String getTestObjectClassName() {
		return "GuiSubitemTestObject";
	}
	
	// --------------------------------------------------------------------------
	// ---> IGraphicalSubitem Interface

	/**
	 * Returns the screen height/width of the specified subitem.
	 * Dimensions are returned in screen coordinates relative to the proxy's TestObject.
     * Most GUI subitems are direct children of (and are drawn within the bounds of) the proxy's object; for these
     * subitems, this method will return coordinates in the space of the proxy object (eg, the label's bounds).
     * WARNING: For GUI subitems that are *not* visible/are drawn outside the bounds of the proxy's object (probably drawn
     * by the underlying Windows or AWT window), this method will return coordinates in the space of the containing Windows
     * or AWT window (in which the given proxy's object is hosted).
     */
	abstract public Rectangle getScreenRectangle(Subitem subitem);
	
	/**
	 * Returns the x,y coordinates of the midpoint of the specified subitem.
	 * Dimensions are returned as screen coordinates.
	 * @see IGraphicalSubitem#getScreenPoint(Subitem)
	 */
	public Point getScreenPoint(Subitem subitem) {
		// The midpoint uses integer division. For example, rect (147,50,10,10) gives (152,55).
		Rectangle rect = getScreenRectangle(subitem);
		return new Point(rect.x+rect.width/2, rect.y+rect.height/2);
	}
	
	/**
	 * Returns the x,y coordinates of the specified subitem, relative to the top-left 
	 * corner of the subitem, and ensures that the returned point is bounded by the subitem dimensions.
	 * Dimensions are returned as screen coordinates.
	 */
	public Point getScreenPoint(Subitem subitem, Point pt) {
		Rectangle rect = getScreenRectangle(subitem);
		// A null rectangle yields a null point, which the callers here pass on unchanged.
		if (rect == null) return null;
		// pt is relative to the subitem's top-left corner.
		Point screenPt = new Point(rect.x + pt.x, rect.y + pt.y);
		// Determine if the computed point lies within the subitem bounds:
		// if not, use the subitem's midpoint for that coordinate
		if (screenPt.x < rect.x || screenPt.x > rect.x+rect.width)
			screenPt.x = rect.x + rect.width/2;
		// Each axis is checked on its own, and the right and bottom edges count as inside.
		// Example: rect (147,50,10,10) and pt (4,30) give x 151, while y 80 falls outside and
		// becomes 55. A negative pt coordinate also falls back to the midpoint.
		if (screenPt.y < rect.y || screenPt.y > rect.y+rect.height)
			screenPt.y = rect.y + rect.height/2;
		return screenPt;
	}
	
	/**
	 * Gets an unspecific "Subitem" representing
	 * the name the specified subitem.
	 * @see IGraphicalSubitem#getSubitem(Subitem)
	 */
	public Object getSubitem(Subitem subitem) {
		// This base class returns no subitem object.
		return null;
	}
	

	/**
	 * Clicks the left mouse button down and up once on the mid-point of the specified subitem,
	 * with no modifiers (ctrl, shift, etc.). Replay will click the left mouse button down/up at
	 * the given point (e.g. a cell).
	 * An IllegalArgumentException is thrown if the specified subitem is not valid.
	 */
	public void click(Subitem subitem) {
		// Left button, no other modifiers; see the overload with modifiers.
		click(LEFT,subitem);
	}
	
	
	/**
	 * Clicks the mouse once on the mid-point of the specified subitem, with the specified modifiers (e.g.,
	 * LEFT mouse button). Replay will click the specified mouse button down/up at
	 * the given point (e.g., a cell). Common usages of click operations exist for the
	 * left or right buttons (for Windows menus, for example).
	 * A IllegalArgumentException is thrown if the specified subitem is not valid.
	 */
	public void click(MouseModifiers modifiers, Subitem subitem) {
		// Each action here runs in the same order: activate the top window, resolve the screen
		// point, then send input through BaseChannelScreen.
		activateTopWindow();
		Point pt = getScreenPoint(subitem);
		// A single click is nClick with count 1; the doubleClick methods use count 2.
		BaseChannelScreen.nClick(1, modifiers, pt);
	}
	
	/**
	 * Clicks the left mouse button down and up once on the specified <subitem,point>
	 * coordinate. Replay will click the left mouse button down/up at the given point (e.g., a cell)
	 * and with no modifiers (ctrl, shift, etc.).
	 * A IllegalArgumentException is thrown if the specified subitem is not valid.
	 */
	public void click(Subitem subitem, Point pt) {
		click(LEFT, subitem, pt);
	}
	
	/**
	 * Click once on the specified subitem, with the specified point coordinage
	 * and specified mouse modifier.
	 */
	public void click(MouseModifiers modifiers, Subitem subitem, Point pt) {
		activateTopWindow();
		// The relative point becomes a screen point, clamped per axis to the subitem as in
		// getScreenPoint(Subitem, Point).
		pt = getScreenPoint(subitem, pt); //Relative point to screen point
		BaseChannelScreen.nClick(1, modifiers, pt);
	}
	
	/**
	 * Double-clicks the LEFT mouse button on the specified subitem (no modifiers like ctrl, shift, etc. are used).
	 * For example, double-clicking on a combo box will double-click on the (center of its) entry
     * field. Replay will double-click the left mouse button down/up at the
     * given point (e.g., a cell).
	 * An IllegalArgumentException is thrown if the specified subitem is not valid.
	 */
	public void doubleClick(Subitem subitem) {
		doubleClick(LEFT,subitem);
	}

	/**
	 * Clicks twice on the specified subitem coordinate. Replay will click the
	 * specified mouse button down/up twice at the given point (e.g., a cell).
	 * A IllegalArgumentException is thrown if the specified subitem is not valid.
	 */
	public void doubleClick(MouseModifiers modifiers, Subitem subitem) {
		activateTopWindow();
		Point pt = getScreenPoint(subitem);
		// Two clicks at the subitem's midpoint.
		BaseChannelScreen.nClick(2, modifiers, pt);
	}
	
	/**
	 * Double-clicks the left mouse button on the specified <subitem, point> coordinate (no modifiers
     * like ctrl, shift, etc.). Replay will double-click the left mouse button down/up at the
     * given point (e.g., a cell).
	 */
	public void doubleClick(Subitem subitem, Point pt) {
		doubleClick(LEFT, subitem, pt);
	}
	
	/**
	 * Double-clicks the specified <subitem,point> coordinate
	 * using the specified modifiers (like ctrl, shift, etc.) . Replay
	 * will double-click the specified mouse button down/up at the
	 * specified point (e.g., a cell).
	 */
	public void doubleClick(MouseModifiers modifiers, Subitem subitem, Point pt) {
		activateTopWindow();
		pt = getScreenPoint(subitem, pt);
		BaseChannelScreen.nClick(2, modifiers, pt);
	}

	/**
	 * Clicks N times on the <subitem, point> coordinate.
     * @see IGraphicalSubitem#nClick(int, Subitem, Point)
	 */
	public void nClick(int clickCount, MouseModifiers modifiers, Subitem subitem, Point pt) {
		activateTopWindow();
		pt = getScreenPoint(subitem, pt);
		// clickCount is passed through unchecked.
		BaseChannelScreen.nClick(clickCount, modifiers, pt);
	}
	
	/**
	 * Drag operations are MOST reliable in table structures that follow the script view of
	 * rows and columns. The starting point is dragged to a different cell, row or column or
	 * the end point of the drag operation can be outside the structure in empty canvas area.
	 * <ul>
	 * <li>Mouse button 1 is held down at the specified subitem coordinate, moved to the specified
	 * subitem cooridnate, then released. Replay will play back<br>
	 * mouse down,<br>
	 * mouse move (to the center of the second subitem),<br>
	 * mouse up (at the center of the second subitem).</li>
	 * </li>
	 * </ul>
	 */
	public void drag(Subitem subitem) {
		drag(LEFT, subitem);
	}
	
	/**
	 * Drag operations are MOST reliable in table structures that follow the script view of
	 * rows and columns. The starting point is dragged to a different cell, row or column or
	 * the end point of the drag operation can be outside the structure in empty canvas area.
	 * <ul>
	 * <li>Mouse button (given by the modifiers) is held down at the specified subitem coordinate,
	 * moved to the specified subitem cooridnate, then released. Replay will play back<br>
	 * mouse down,<br>
	 * mouse move (to the center of the second subitem),<br>
	 * mouse up (at the center of the second subitem).</li>
	 * </li>
	 * </ul>
	 */
	public void drag(MouseModifiers modifiers, Subitem subitem) {
		activateTopWindow();
		Point pt = getScreenPoint(subitem);
		// A drag on one subitem goes one pixel each way around its midpoint. For example, a
		// midpoint of (152,55) drags from (151,54) to (153,56).
		Point pt1 = new Point(pt.x-1, pt.y-1);
		Point pt2 = new Point(pt.x+1, pt.y+1);

		BaseChannelScreen.drag(modifiers, pt1, pt2);
	}
	
	/**
	 * Drag operations are MOST reliable in table structures that follow the script view of
	 * rows and columns. The starting point is dragged to a different cell, row or column or
	 * the end point of the drag operation can be outside the structure in empty canvas area.
	 * <ul>
	 * <li>Mouse button 1 is held down at the center of the specified subitem, moved to the center
	 * of the second specified subitem, then released. Replay will play back<br>
	 * mouse down,<br>
	 * mouse move (to the center of the second subitem),<br>
	 * mouse up (at the center of the second subitem).</li>
	 * </li>
	 * </ul>
	 */
	public void drag(Subitem subitem1, Subitem subitem2) {
		drag(LEFT, subitem1, subitem2);
	}
	
	/**
	 * Drag operations are MOST reliable in table structures that follow the script view of
	 * rows and columns. The starting point is dragged to a different cell, row or column or
	 * the end point of the drag operation can be outside the structure in empty canvas area.
	 * <ul>
	 * <li>Mouse button (given by the modifiers) is held down at the center of the specified subitem,
	 * moved to the center of the second specified subitem, then released. Replay will play back<br>
	 * mouse down,<br>
	 * mouse move (to the center of the second subitem),<br>
	 * mouse up (at the center of the second subitem).</li>
	 * </li>
	 * </ul>
	 */
	public void drag(MouseModifiers modifiers, Subitem subitem1, Subitem subitem2) {
		activateTopWindow();
		Point pt1 = getScreenPoint(subitem1);
		Point pt2 = getScreenPoint(subitem2);
		// Both ends are midpoints, resolved after the window is activated.
		BaseChannelScreen.drag(modifiers, pt1, pt2);
	}
	
	/**
	 * Drag operations are most reliable in table structures that follow the script view of
	 * rows and columns. The starting point is dragged to a different cell, row or column or
	 * the end point of the drag operation can be outside the structure in empty canvas area.
	 * <ul>
	 * <li>Mouse button 1 is held down at the subitem coordinate of the first subitem supplied,
	 * then moved to the subitem coordinate of the second subitem supplied, then released. A
	 * mouse move is played back to the second subitem.</li>
	 * </ul>
	 */
	public void drag(Subitem subitem1, Point pt1, Subitem subitem2, Point pt2) {
		drag(LEFT, subitem1, pt1, subitem2, pt2);
	}
	
	/**
	 * Drag operations are most reliable in table structures that follow the script view of
	 * rows and columns. The starting point is dragged to a different cell, row or column or
	 * the end point of the drag operation can be outside the structure in empty canvas area.
	 * <ul>
	 * <li>Mouse button supplied is held down at the subitem coordinate of the first subitem supplied,
	 * then moved to the subitem coordinate of the second subitem supplied, then released. A
	 * mouse move is played back to the second subitem.</li>
	 * </ul>
	 */
	public void drag(MouseModifiers modifiers, Subitem subitem1, Point pt1, Subitem subitem2, Point pt2) {
		activateTopWindow();
		pt1 = getScreenPoint(subitem1, pt1);
		pt2 =  getScreenPoint(subitem2, pt2);
		// Each end is converted relative to its own subitem and clamped to it.
		BaseChannelScreen.drag(modifiers, pt1, pt2);
	}
	
	/**
	 * Drag operations are most reliable in table structures that follow the script view of
	 * rows and columns. The starting point is dragged to a different cell, row or column or
	 * the end point of the drag operation can be outside the structure in empty canvas area.
	 * <ul>
	 * <li>Mouse button (given in the modifiers) is clicked the given number of times at the
	 * center of the first subitem. Then the mouse button is pressed once at that point, moved to the
	 * middle of the second subitem, then released. Replay will play back<br>
	 * N mouse clicks,<br>
	 * mouse down,<br>
	 * mouse move (to the center of the second subitem),<br>
	 * mouse up (at the center of the second subitem).</li>
	 * <li>A IllegalArgumentException is thrown if the given subitem value is not recognized.</li>
	 * </ul>
	 * @param clickCount number of clicks on the first subitem with the given button
	 * @param modifiers input event modifiers used when clicking the first subitem
	 * @param subitem1 first node to click and drag the mouse away from
	 * @param subitem2 end node for the drag operation
	 */
	public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Subitem subitem2) {
		activateTopWindow();
		Point pt1 = getScreenPoint(subitem1);
		Point pt2 = getScreenPoint(subitem2);
		// The button is clicked clickCount times at pt1 and then dragged to pt2.
		BaseChannelScreen.nClickDrag(clickCount, modifiers, pt1, pt2);
	}
	
	/**
	 * Drag operations are most reliable in table structures that follow the script view of
	 * rows and columns. The starting point is dragged to a different cell, row or column or
	 * the end point of the drag operation can be outside the structure in empty canvas area.
	 * <ul>
	 * <li>Mouse button (given in the modifiers) is clicked the given number of times at the
	 * given <subitem,point> coordinate. Then the mouse button is pressed once at that point, moved to the
	 * second point for the second subitem, then released. Replay will play back<br>
	 * N mouse clicks,<br>
	 * mouse down,<br>
	 * mouse move (to the center of the second subitem),<br>
	 * mouse up (at the center of the second subitem).</li>
	 * <li>A IllegalArgumentException is thrown if either the given subitem or the coordinate is not valid.</li>
	 * </ul>
	 * @param clickCount number of clicks on the first subitem with the given button
	 * @param modifiers input event modifiers used when clicking the first subitem
	 * @param subitem1 first node to click and drag the mouse away from
	 * @param pt1 first point to click on in the first subitem
	 * @param subitem2 end node for the drag operation
	 * @param pt2 end point for the drag operation in the second subitem
	 */
	public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Point pt1, Subitem subitem2, Point pt2) {
		activateTopWindow();
		pt1 = getScreenPoint(subitem1, pt1);
		pt2 = getScreenPoint(subitem2, pt2);
		BaseChannelScreen.nClickDrag(clickCount, modifiers, pt1, pt2);
	}

	/**
	 * Drag operations are most reliable in table structures that follow the script view of
	 * rows and columns. The starting point is dragged to a different cell, row or column or
	 * the end point of the drag operation can be outside the structure in empty canvas area.
	 * <ul>
	 * <li>Mouse button 1 is held down at the center of the specified subitem, then moved to
	 * the given point in screen coordinates, then released. Replay will play back<br>
	 * mouse down,<br>
	 * mouse move (to the center of the second subitem),<br>
	 * mouse up (at the center of the second subitem).</li>
	 * <li>If the supplied point is outside the given node, the values supplied are used as
	 * screen coordinates.</li>
	 * </ul>
	 */
	public void dragToScreenPoint(Subitem subitem, Point screenPt) {
		dragToScreenPoint(LEFT, subitem, screenPt);
	}
	
	/**
	 * Drag operations are most reliable in table structures that follow the script view of
	 * rows and columns. The starting point is dragged to a different cell, row or column or
	 * the end point of the drag operation can be outside the structure in empty canvas area.
	 * <ul>
	 * <li>Mouse button (given in the modifiers) is held down at the center of the specified subitem,
	 * then moved to the given point in screen coordinates, then released. Replay will play back<br>
	 * mouse down,<br>
	 * mouse move (to the center of the second subitem),<br>
	 * mouse up (at the center of the second subitem).</li>
	 * <li>If the supplied point is outside the given node, the values supplied are used as
	 * screen coordinates.</li>
	 * </ul>
	 */
	public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, Point screenPt) {
		activateTopWindow();
		Point subitemPt = getScreenPoint(subitem);
		// screenPt is used as given, in screen coordinates, without conversion or clamping; only
		// the start point comes from the subitem.
		BaseChannelScreen.drag(modifiers, subitemPt, screenPt);
	}
	
	/**
	 * Drag operations are most reliable in table structures that follow the script view of
	 * rows and columns. The starting point is dragged to a different cell, row or column or
	 * the end point of the drag operation can be outside the structure in empty canvas area.
	 * <ul>
	 * <li>Mouse button 1 is held down at the given <subitem, point> coordinate, then moved to
	 * the given point in screen coordinates, then released. Replay will play back<br>
	 * mouse down,<br>
	 * mouse move (to the center of the second subitem),<br>
	 * mouse up (at the center of the second subitem).</li>
	 * </ul>
	 */
	public void dragToScreenPoint(Subitem subitem, Point subitemPt, Point screenPt) {
		dragToScreenPoint(LEFT, subitem, subitemPt, screenPt);
	}
	
	/**
	 * Drag operations are most reliable in table structures that follow the script view of
	 * rows and columns. The starting point is dragged to a different cell, row or column or
	 * the end point of the drag operation can be outside the structure in empty canvas area.
	 * <ul>
	 * <li>Mouse button (given in the modifiers) is held down at the given <subitem, point>
	 * coordinate, then moved to the given point in screen coordinates, then released. Replay
	 * will play back<br>
	 * mouse down,<br>
	 * mouse move (to the center of the second subitem),<br>
	 * mouse up (at the center of the second subitem).</li>
	 * <li>If the supplied point is outside the given node, the values supplied are used as
	 * screen coordinates.</li>
	 * <li>A IllegalArgumentException is thrown if either the supplied subitem or point is not
	 * valid.</li>
	 * </ul>
	 */
	public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, Point subitemPt, Point screenPt) {
		activateTopWindow();
		subitemPt = getScreenPoint(subitem, subitemPt);
		// Only the start point is clamped to the subitem; the end point stays a raw screen point.
		BaseChannelScreen.drag(modifiers, subitemPt, screenPt);
	}
	
	/**
	 * Drag operations are most reliable in table structures that follow the script view of
	 * rows and columns. The starting point is dragged to a different cell, row or column or
	 * the end point of the drag operation can be outside the structure in empty canvas area.
	 * <ul>
	 * <li>Mouse button (given in the modifiers) is clicked the given number of times at the
	 * center of the given subitem. Then the mouse button is pressed once at that point, moved to the
	 * end point for the drag operation, then released. Replay will play back<br>
	 * N mouse clicks,<br>
	 * mouse down,<br>
	 * mouse move (to the center of the second subitem),<br>
	 * mouse up (at the center of the second subitem).</li>
	 * <li>A IllegalArgumentException is thrown if the supplied subitem is not valid.</li>
	 * </ul>
	 * @param clickCount number of clicks on the first subitem with the given button
	 * @param modifiers input event modifiers used when clicking the first subitem
	 * @param subitem first node to click and drag the mouse away from
	 * @param screenPt end point for the drag operation
	 */
	public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point screenPt) {
		activateTopWindow();
		Point subitemPt = getScreenPoint(subitem);
		// The N clicks land on the subitem's midpoint, and the drag ends at screenPt unchanged.
		BaseChannelScreen.nClickDrag(clickCount, modifiers, subitemPt, screenPt);
	}

	/**
	 * Drag operations are most reliable in table structures that follow the script view of
	 * rows and columns. The starting point is dragged to a different cell, row or column or
	 * the end point of the drag operation can be outside the structure in empty canvas area.
	 * <ul>
	 * <li>Mouse button (given in the modifiers) is clicked the given number of times at the
	 * subitem coordinate given with the subitem supplied. Then the mouse button is pressed
	 * once at that point, moved to the given point in screen coordinates and then released.
	 * Replay will play back<br>
	 * N mouse clicks,<br>
	 * mouse down,<br>
	 * mouse move,<br>
	 * mouse up.</li>
	 * <li>Subitem coordinate values outside the subitem are replaced by the subitem's
	 * midpoint, for that coordinate only.</li>
	 * </ul>
	 * @param clickCount number of clicks on the subitem with the given button
	 * @param modifiers input event modifiers used when clicking the subitem
	 * @param subitem node to click and drag the mouse away from
	 * @param subitemPt the subitem cooridnate to start the drag from
	 * @param screenPt end point for the drag operation, in screen coordinates
	 */
	public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point subitemPt, Point screenPt) {
		activateTopWindow();
		subitemPt = getScreenPoint(subitem, subitemPt);
		// Start coordinates outside the subitem are replaced by its midpoint, one axis at a time.
		BaseChannelScreen.nClickDrag(clickCount, modifiers, subitemPt, screenPt);
	}
	
	/**
	 * Moves the mouse cursor to the midpoint of the specified node.
	 */
	public void mouseMove(Subitem subitem) {
		mouseMove(LEFT, subitem);
	}
	
	/*
	 * Moves the mouse to the given point of the specified subitem. 
	 */
	public void mouseMove(Subitem subitem, Point pt) {
		mouseMove(LEFT, subitem, pt);
	}
	
	/**
	 * Moves the mouse Cursor to the midpoint of the specified subitem.
	 */
	public void mouseMove(MouseModifiers modifiers, Subitem subitem) {
		
		activateTopWindow();
		Point pt = getScreenPoint(subitem);
		// The modifiers are passed along with the move.
		BaseChannelScreen.mouseMove(modifiers, pt);
	}
	
	/**
	 * Moves the mouse Cursor to the specified subelement and uses the specified action.
	 */
	public void mouseMove(MouseModifiers modifiers, Subitem subitem, Point pt) {
		activateTopWindow();
		pt =  getScreenPoint(subitem, pt);
		// The point is clamped to the subitem before the move.
		BaseChannelScreen.mouseMove(modifiers, pt);
	}
	
	/**
	 * Moves the mouse to the specified node, and waits the given
	 * hover time before continuing.
	 */
	public void hover(double secondDelay, Subitem subitem) {
		activateTopWindow();
		BaseChannelScreen.hover(secondDelay, getScreenPoint(subitem));
	}

	/**
	 * Moves the mouse to the specifed subitem at the given point, and 
	 * waits the given hover time before continuing.
	 */
	public void hover(double secondDelay, Subitem subitem, Point pt) {
		activateTopWindow();
		pt =  getScreenPoint(subitem, pt);
		// secondDelay is in seconds.
		BaseChannelScreen.hover(secondDelay, pt);
	}
	
	/**
	 * Moves the mouse over the specified subitem and waits more than the preferred
	 * hover time before continuing.
	 */
	public void hover(Subitem subitem) {
		// The delay comes from the option "rt.time.mouse_hover_time" and is read on each call.
		hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem);
	}
		
	/**
	 * Moves the mouse over the specified subitem at the given point and waits more than
	 * the preferred hover time before continuing.
	 */
	public void hover(Subitem subitem, Point pt) {
		hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem, pt);
	}
	
	
	// <--- IGraphicalSubitem Interface
}
