package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Position;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * User friendly wrapper for html frames.
 *
 */
public class FrameProxy
	extends	ElementProxy			// all elements get basic properties etc.
	implements IGraphicalSubitem
{
	/** Special property - the index of this frame within the current web page */
	static final String FRAMEINDEXPROPERTY = ".frameIndex";
	
	/** 
	 * Special property - the thickness in pixels of a the frame borders
	 * (this property applies only to the parent frameset) 
	 */
	public static final String BORDERPROPERTY = ".border";

	public FrameProxy(HtmlTestDomainImplementation tdi, IChannel channel,
						 long handle)
	{
		super(tdi, channel, handle);
	}
	
	// Internal
	
	public String getTestObjectClassName()
	{
		// This is a subitem test object. Frame actions address frame edges as Location subitems.
		return "StatelessGuiSubitemTestObject";
	}
	
	// from IStateless
	
	public String getRole()
	{
		return "Frame";
	}
	
	/**
	 * Gets an object embedded anywhere within the frame
	 * at spec'd point, or empty if nothing there.
	 * @param pt the screen point to check
	 * @return the found object, or null if the point is on the frame edge
	 */
	public Object getChildAtPoint( Point pt )
	{
		if( FtDebug.DEBUG_HTML )
			debug.verbose( getClass().getName()+".getChildAtPoint "  +pt.x +","+ pt.y);
		
		ProxyTestObject ans = null;
		
		// The edge test runs first. Points outside the frame rectangle return null rather than any
		// object.
		if( !isPointOnFrameEdge( pt ) )	// frames never contain frames!
		{
			ProxyTestObject[] die = getMappableChildren();
			if( die != null && die.length > 0 )
			{
				// Only the first mappable child is consulted. When it is not an HtmlDocumentProxy,
				// or has nothing at the point, the first child itself is returned.
				if( die[0] instanceof HtmlDocumentProxy )
					ans = (ProxyTestObject)((HtmlDocumentProxy)die[0]).getChildAtPoint( pt );
				
				if( ans == null )	// frame has no children
				{
					ans = die[0];	// return the html document of this frame
					
				}
			}
		}
		
		return ans;
	}

	/**
	 * See if the point lies outside the frame's screen rectangle (on its edge).
	 * @param pt the point
	 * @return true if the point is not inside the frame rectangle
	 */
	protected boolean isPointOnFrameEdge( Point pt )
	{
		// This uses the cached rectangle when one exists. A caller that needs the current position
		// must refresh screenRect first.
		if( screenRect == null )
			screenRect = getScreenRectangle();  // will determine clipping and cache the updated rectangle
		
		// Rectangle.contains excludes the right and bottom boundary (x + width, y + height). This
		// tests "outside the rectangle", not "near an edge", so any point outside the frame,
		// however far, counts as on the edge.
		return !screenRect.contains( pt );
	}

	/**
	 * Duplicates on-screen down actions, when they terminate with either no actions or an up action.
	 * Currently handles subitem clicks for both edges and contents. 
	 * @param date the action
	 */
protected void processPreDownMouseEvent( IMouseActionInfo date)
{
	if( FtDebug.DEBUG_HTML )
		debug.verbose( getClass().getName()+".processPreDownMouseEvent() for "+ "mouse PRE_DOWN");
	
	// The rectangle is re-read on every press rather than only when null. That way the edge tests
	// here and in the matching up event use the frame's current placement, not a stale cached one.
	screenRect = getScreenRectangle();  // cache the rect
	
	IMouseEventInfo startEvent = date.getEventInfo(0);
	IMouseEventInfo endEvent = date.getEventInfo( date.getEventCount()-1 );
	
	// Modifiers come from the last event and the position from the first. The recorded action
	// starts where the button went down.
	int modifiers = endEvent.getModifiers();
	
	Point startPoint = new Point( startEvent.getX(), startEvent.getY() );
	
	if( isPointOnFrameEdge(startPoint) )
	{										// see if the mouse was on the edge
		clickArgs = getFrameEdgeClickActionArgs(startPoint);
		Vector args    = setClickArgs(modifiers);
		setMethodSpecification(date, "click", args);
	}
	else
	{
		super.processPreDownMouseEvent( date );	
	}
	
}

	/**
	 * Get a location for the frame edge given a point on that edge.
	 * (if the point is not on an edge, the return value is null).
	 * @param point which is on a frame edge
	 * @return the location
	 */
	protected Location getLocationFromPoint(Point point)
	{
		Point screenPoint = point;
		
		Location frameEdgeLocation = null;
		
		if( screenRect == null )
			screenRect = getScreenRectangle();
		
		if( FtDebug.DEBUG_HTML )
		{
			debug.verbose("FrameProxy.getLocationFromPoint - frame screen rect = "+ screenRect );
			debug.verbose("FrameProxy.getLocationFromPoint - point = "+ point );
		}
		
		if( isPointOnFrameEdge(screenPoint) )
		{
			// DETERMINE FRAME EDGE
			if( screenPoint.x < screenRect.x)
				frameEdgeLocation = new Location( "LEFT_EDGE" );
			else	if( screenPoint.x > (screenRect.x+screenRect.width-1) )
				frameEdgeLocation = new Location( "RIGHT_EDGE" );
			else	if( screenPoint.y < screenRect.y)
				frameEdgeLocation = new Location( "TOP_EDGE" );
			else	if( screenPoint.y > (screenRect.y+screenRect.height-1) )
				frameEdgeLocation = new Location( "BOTTOM_EDGE" );
			else
			{
				debug.error("FrameProxy.getLocationFromScreenPoint -"
					+" Unable to get frame edge location from point - "+ screenPoint );
				//we should never get here. fall through and return null
			}
		} 
		else
		{
			debug.error("FrameProxy.getLocationFromScreenPoint -"+
				" point is inside frame - "+ screenPoint );
			//should never get here. fall through and return null
		}
		
		return frameEdgeLocation;
	}
	
	/**
	 * Build the click method argument vector from the point.
	 * The vector will simply contain a Location object.
	 * @param point on a frame edge
	 * @return the vector holding the click method args (the location)
	 */
	protected Vector getFrameEdgeClickActionArgs(Point point)
	{
	 	Vector arguments = null;
	 	
	 	// The only element is the edge Location. It is null when the point lies inside the frame.
	 	arguments = new Vector(2);
	 	
	 	// Add the Location
	 	arguments.addElement( getLocationFromPoint(point) );
	 	
	 	return arguments;
	}

	/**
	 * Build the drag method argument vector from the start and end points
	 * representing an edge of the frame.
	 * The vector will contain and a List composed of a Location and Position.
	 * @param startPoint starting frame edge point
	 * @param endPoint end frame edge point
	 * @return the vector holding the drag method args (the location and position)
	 */
	protected Vector getFrameEdgeDragClickActionArgs(Point startPoint, Point endPoint)
	{
		// Get the Location
		Location startLocation = getLocationFromPoint(startPoint);
		
		// Get the frame document rect
		HtmlDocumentProxy frameDoc = getDocument();
		Rectangle frameDocScreenRect = frameDoc.getScreenRectangle();
		
		if( FtDebug.DEBUG_HTML )
			debug.verbose("FrameProxy.getFrameEdgeDragClickActionArgs - document screen rect = "
				+ frameDocScreenRect );
		
		// Compute the end document relative coordinate
		int endDocCoord = -1;
		
		// Get the end document relative coordinate from the given end screen point
		// (using the appropriate coordinate depending on horizontal or vertical edge
		if( startLocation.isLeftEdge() || startLocation.isRightEdge() )
		{
			// The Position is stored relative to the document, not the screen, and clamped to [0,
			// width]. For example, with the document at x=100 and width=400, an end x of 50 gives
			// 0, 300 gives 200, and 620 gives 400. drag() adds docScreenRect.x back to restore the
			// screen coordinate.
			endDocCoord = endPoint.x - frameDocScreenRect.x;
			if( endDocCoord < 0 )
				endDocCoord = 0;
			else if( endDocCoord > frameDocScreenRect.width )
				endDocCoord = frameDocScreenRect.width;
		}
		else if( startLocation.isTopEdge() || startLocation.isBottomEdge() )
		{
			endDocCoord = endPoint.y - frameDocScreenRect.y;
			if( endDocCoord < 0 )
				endDocCoord = 0;
			else if( endDocCoord > frameDocScreenRect.height )
				endDocCoord = frameDocScreenRect.height;
		}
		
		// Create the end Position
		Position endPosition = new Position( endDocCoord );
		
		// Create the subitem for first arg - combine start location with end point pos
		List compoundSubitem = new List( startLocation, endPosition );
		
		// Now create the click ActionArg list
	 	Vector arguments = null;
	 	// The single element is a List(Location, Position). Its shape is what isSupported and
	 	// drag(MouseModifiers, Subitem) accept on playback.
	 	arguments = new Vector(2);
	 	
	 	// Add the List subitem - contains the start Location of the drag and end Position
	 	arguments.addElement( compoundSubitem );
	 	
	 	return arguments;
	}
	
	/**
	 * Duplicates an on-screen mouse up when it terminates an on-screen drag or
	 * terminates one of the click actions. Redefines the superclass method
	 * to handle frame edge actions.
	 * @param date the mouse event information
	 * @param numberOfClicks: 1 if single click, 2 if double click, otherwise not normal
	 * @param abnormalSequence if true, we intersected another action (a drag, for example)
	 */
	protected void processPreUpMouseEvent( IMouseActionInfo date, int numberOfClicks, boolean abnormalSequence)
	{
	    if (FtDebug.DEBUG_HTML) {
	        debug.verbose(getClass().getName()+".processPreDownMouseEvent() for "+ "mouse PRE_UP");
	    }

	    if( screenRect == null )
	        screenRect = getScreenRectangle();  // cache the rect

	    Vector v = null;

	    if (FtDebug.DEBUG_HTML) {
	        debug.verbose("FrameProxy.processPreUpMouseEvent - number of clicks = "+numberOfClicks);
	    }

	    IMouseEventInfo startEvent = date.getEventInfo(0);
	    IMouseEventInfo endEvent = date.getEventInfo( date.getEventCount()-1 );

	    int modifiers = endEvent.getModifiers();

	    Point startPoint = new Point( startEvent.getX(), startEvent.getY() );

	    if( isPointOnFrameEdge( startPoint ) )
	    {
	    	Point endPoint = new Point( endEvent.getX(), endEvent.getY() );
            
	        // Handle double click or drag on a frame edge
	        if( (numberOfClicks == 2) && !abnormalSequence )
	        {	// Handle double click
	            if( FtDebug.DEBUG_HTML )
	                debug.verbose("FrameProxy.processMouseEvent - setClickOrDoubleClick");

	            // Compute the argument list for the click method
	            if (clickArgs==null)
	            	clickArgs = getFrameEdgeClickActionArgs(startPoint);
	            v = setClickArgs(modifiers);
	            currentMethod = "doubleClick";
	        }
	        else if( abnormalSequence )
	        {
	        	// Use special method to compute arguments for drag
	        	clickArgs = getFrameEdgeDragClickActionArgs(startPoint, endPoint);
	            v = setClickArgs(modifiers);
	            currentMethod = "drag";
	        }
	        	
	        // Neither "doubleClick" nor "drag" is set when the sequence is neither a double click
	        // nor abnormal.
	        if( currentMethod != null )
	        	setMethodSpecification( date, currentMethod, v );
	    }
	    else
	    {
	        if (FtDebug.DEBUG_HTML) {
	            debug.verbose("FrameProxy.processPreUpMouseEvent - first point is inside frame! (call super)");
	        }
	        super.processPreUpMouseEvent( date, numberOfClicks, abnormalSequence );
	    }
	}
	
	/**
	 * Get the parent frameset for this frame
	 * @return the parent frameset or null if none exists
	 */
	protected HtmlProxy getParentFrameset()
	{
		HtmlProxy ancestor = null;
		
		// ancestor is found by searching upward from the frame, so a
		// frame could have a frameset grand-parent found before a frameset
		// parent is found.
		ProxyTestObject temp = getParent();
		// This walks all ancestors and skips any that are not HtmlProxy. It returns the nearest
		// one whose tag is "frameset", compared case-insensitively, or null at the top.
		while( temp != null )
		{
			if( temp instanceof HtmlProxy )
			{
				HtmlProxy htmlAncestor = (HtmlProxy) temp;
				if( htmlAncestor.getHtmlTag().equalsIgnoreCase("frameset") )
				{
					ancestor = htmlAncestor;
					break;
				}
			}
			temp = temp.getParent();
		}
		
		return ancestor;
	}
	
	/**
	 * Get the frame edge width for this frame.
	 * @return the edge width (if no parent frameset exists for this frame, the edge width is zero)
	 */
	protected int getFrameEdgeWidth()
	{
		int edgeWidth = 0;

		HtmlProxy parentFrameset = getParentFrameset();
		if( parentFrameset != null )	// a parent frameset exists
		{
			// ".border" is the same key as BORDERPROPERTY. It is read from the enclosing frameset,
			// not from this frame.
			Integer borderProp = (Integer)parentFrameset.getPropertyInternal(".border");
			if( borderProp != null )
				edgeWidth = borderProp.intValue();
		}
		else
			debug.error("FrameProxy.getFrameEdgeWidth - no parent frameset found for this frame");
		
		// This returns 0 both when no frameset is found and when the frameset has no border
		// property.
		return edgeWidth;
	}
	
	/**
	 * Not supported for frames; always throws UnsupportedMethodException.
	 */
	public Rectangle getScreenRectangle( Subitem id)
	{
		// Frame subitems are edge points, not areas, so no rectangle can be given.
		throw new UnsupportedMethodException( getClass().getName(), "getScreenRectangle");
	}
	
	/**
	 * Gets the screen point on the frame edge named by the subitem.
	 * @return the subitem's edge point, or unable to perform if none
	 */
	public Point getScreenPoint(Subitem id)
	{
		if( FtDebug.DEBUG_HTML )
			debug.verbose("FrameProxy.getScreenPoint: start");
		
		Location locationSubitem = null;
		Point screenPoint = null;
		
		if( isSupported(id) )	// will perform subitem validation
		{
			// Get location subitem from subitem
			if( id instanceof List )	
			{	List list = (List)id;
				Subitem[] subitems = list.getSubitems();
				// isSupported has already checked that element 0 is an edge Location. A List's
				// Position plays no part in the start point.
				locationSubitem = (Location)subitems[0];
			}
			else	if( id instanceof Location )
			{
				locationSubitem = (Location)id;
			}
			
			// Now perform validation
			if( locationSubitem == null )
				throw new SubitemNotFoundException( id );
			
			if( FtDebug.DEBUG_HTML )
				debug.verbose("FrameProxy.getScreenPoint: got a location subitem");
			
			HtmlProxy parentFrameset = getParentFrameset();
			if( parentFrameset != null )	// a parent frameset exists
			{
				// Without a parent frameset or its border property, screenPoint stays null and the
				// exception below is thrown.
				Integer borderProp = (Integer)parentFrameset.getPropertyInternal(".border");
				if( borderProp != null )
				{
					if( FtDebug.DEBUG_HTML )
						debug.verbose("FrameProxy.getScreenPoint: border = "+ borderProp );
					
					Rectangle frameScreenRect = getScreenRectangle();
					if( FtDebug.DEBUG_HTML )
						debug.verbose("FrameProxy.getScreenPoint: frameScreenRect = "+ frameScreenRect );
					
					// The point moves off the frame only across the edge. Along the edge it stays
					// at the frame centre, so a left edge point takes screenCenter.y.
					Point screenCenter = getScreenCenter();	// centre of frame, supplies the coordinate along the edge
					int edgeWidth = borderProp.intValue();
					// Half the border width puts the point in the middle of the border strip, just
					// outside the frame rectangle. For example, a border of 5 gives an offset of
					// 2, so the left edge point is at frameScreenRect.x - 2. Borders of 0 or 1
					// give 0, which is raised to 1 so the point never lands on the frame's own
					// first pixel.
					int subitemPointOffset = edgeWidth / 2;
					if( subitemPointOffset == 0 )	// if edge width is less than or equal to 1, assume edge width == 1
						subitemPointOffset = 1;
					
					if( FtDebug.DEBUG_HTML )
						debug.verbose("FrameProxy.getScreenPoint: halfWidth = "
							+ new Integer(subitemPointOffset) );
					
					// NOTE: This doesn't handle borders that change given second-level framesets.
					//	     The current algorithm just uses the frame's parent frameset to get the border.
					if( locationSubitem.isLeftEdge() )
						screenPoint = new Point( frameScreenRect.x - subitemPointOffset
							, screenCenter.y );
					else	if( locationSubitem.isTopEdge() )
						screenPoint = new Point( screenCenter.x
							, frameScreenRect.y - subitemPointOffset );
					else	if( locationSubitem.isRightEdge() )
						screenPoint = new Point( frameScreenRect.x + frameScreenRect.width
							+ subitemPointOffset, screenCenter.y );
					else	if( locationSubitem.isBottomEdge() )
						screenPoint = new Point( screenCenter.x
							, frameScreenRect.y + frameScreenRect.height + subitemPointOffset);
					
					// Ensure the object at the point is a frameset
					// (this can fail when second level framesets exist)
					if( screenPoint != null )
					{
						ProxyTestObject childObj = null;
						// A handle of 0 means nothing was found. In that case the check is skipped
						// and the computed point is kept. Only a found object whose tag is not
						// "frameset" clears the point.
						long childHandle = getChildAtPoint( getHandle(),
							screenPoint.x, screenPoint.y);
						if( childHandle != 0 )
						{
							childObj = domain.getProxy(childHandle, channel);
							if( childObj != null )
							{
								if( FtDebug.DEBUG_HTML )
									debug.verbose("FrameProxy.getScreenPoint: objectAtPoint = "
										+ childObj.getClass().getName() );
								
								String objectAtPointTag = ((HtmlProxy)childObj).getHtmlTag();
								if( (objectAtPointTag == null)
									|| !objectAtPointTag.equalsIgnoreCase("frameset") )
								{
									if( FtDebug.DEBUG_HTML )
										debug.verbose("FrameProxy.getScreenPoint: "+
											"child at point is not a frameset!");
									
									screenPoint = null;
								}
							}
						}
					}
					else
						debug.error("FrameProxy.getScreenPoint: can't compute screen point");
				}
			}
			else
				debug.error("FrameProxy.getScreenPoint: no parent frameset found for this frame");

			// If screen point searching failed, notify user
			if( screenPoint == null )
			{
				// unableToPerformException only builds the exception, so it must be thrown here.
				// This method therefore never returns null.
				throw unableToPerformException( "html.gui.subitem.no_point" );
			}
		}
		else
			throw new UnsupportedSubitemException(id);

		return screenPoint;
	}
	
	/**
	 * Not supported for frames; always throws UnsupportedMethodException.
	 */
	public Point getScreenPoint(Subitem id, Point pt)
	{
		throw new UnsupportedMethodException( getClass().getName(), "getScreenPoint");	
	}
	
	/**
	 * Not supported for frames; always throws UnsupportedMethodException.
	 */
	public Object getSubitem(Subitem id)
	{
		throw new UnsupportedMethodException( getClass().getName(), "getSubItem");	
	}

	/**
	 * Click "with the left mouse button"
	 * at subitem center.
	 * @param id subitem identifier
	 */
	public void click(Subitem id)
	{
		click(LEFT, id);
	}
	
	/**
	 * Click "with the left mouse button"
	 * at the subitem point.
	 * @param id subitem identifier
	 * @param pt the location within the subitem
	 */
	public void click(Subitem id, Point pt)
	{
		 click(LEFT, id, pt);
	}
	
	/**
	 * Click at the subitem edge point.
	 * @param mod the modifiers indicating which button
	 * @param id subitem identifier
	 */
	public void click(MouseModifiers mod, Subitem id)
	{
		makeObjectVisible();
		Point subitemPoint = getScreenPoint(id);
		// getScreenPoint throws rather than returning null when no point can be found, so a failed
		// lookup ends here with that exception.
		if( subitemPoint != null )
		{
			if( FtDebug.DEBUG_HTML )
				debug.verbose("Screen point for subitem:"+ id +" = "+ subitemPoint );
			
			clickAtScreenPoint( mod, subitemPoint );
		}
	}
	
	/**
	 * Click at the subitem point.
	 * @param mod the modifiers indicating which button
	 * @param id subitem identifier
	 * @param pt the location within the subitem
	 */
	public void click(MouseModifiers mod, Subitem id, Point pt)
	{
		nClick(1, mod, id, pt);
	}

	/**
	 * Double-click "with the left mouse button"
	 * at the subitem center.
	 * @param id subitem identifier
	 */
	public void doubleClick(Subitem id)
	{
		doubleClick(LEFT, id);
	}

	/**
	 * Double-click at the subitem edge point.
	 * @param mod the modifiers indicating which button
	 * @param id subitem identifier
	 */
	public void doubleClick(MouseModifiers mod, Subitem id)
	{
		makeObjectVisible();
		Point subitemPoint = getScreenPoint(id);
		if( subitemPoint != null )
		{
			if( FtDebug.DEBUG_HTML )
				debug.verbose("Screen point for subitem:"+ id +" = "+ subitemPoint );
			
			doubleClickAtScreenPoint( mod, subitemPoint );
		}
	}
	
	/**
	 * Double-click "with the left mouse button"
	 * at the subitem point.
	 * @param id subitem identifier
	 * @param pt the location within the subitem
	 */
	public void doubleClick(Subitem id, Point pt)
	{
		 doubleClick(LEFT, id, pt);
	}

	/**
	 * Double-click at the subitem point.
	 * @param mod the modifiers indicating which button
	 * @param id subitem identifier
	 * @param pt the location within the subitem
	 */
	public void doubleClick(MouseModifiers mod, Subitem id, Point pt)
	{
		nClick(2, mod, id, pt);
	}

	/**
	 * Not supported for frames; always throws UnsupportedMethodException.
	 */
	public void nClick(int nClicks, MouseModifiers mod, Subitem id, Point pt)
	{
		throw new UnsupportedMethodException( getClass().getName(), "nClick");	
	}

	/**
	 * Drag "with the left mouse button" from the frame edge named by the
	 * Location in the List to the Position given in the List.
	 * @param id subitem identifier (a List of a Location and a Position)
	 */
	public void drag(Subitem id)
	{
		drag(LEFT, id);
	}
	
	/**
	 * Drag from the frame edge named by the Location in the List to the
	 * Position given in the List.
	 * @param mod the modifiers indicating which button
	 * @param id subitem identifier (a List of a Location and a Position)
	 */
	public void drag(MouseModifiers mod, Subitem id)
	{
		// A plain Location has no end position to drag to, so only the List form is accepted.
		if( id instanceof List )
		{
			makeObjectVisible();
			
			// Get the start point (the edge)
			Point startPoint = getScreenPoint(id);
			
			// Get the end point
			Point endPoint = null;
			
			// First get the drag end point position for the drag from the Subitem
			// Get the Location from the first subitem in the List
			Subitem[] subitems = ((List)id).getSubitems();
			Location location = (Location)subitems[0];
			// The casts rely on getScreenPoint above having run isSupported. That check ensures
			// the List holds exactly a Location then a Position, and throws otherwise.
			Position position = (Position)subitems[1];	// already validated for start position
			
			// Compute the screen position by recombining Location and Position into new screen point
			HtmlDocumentProxy doc = getDocument();
			if( doc != null )
			{
				Rectangle docScreenRect = doc.getScreenRectangle();
				if( location.isLeftEdge() || location.isRightEdge() )
				{
					// The end point keeps the start point's y, so a left or right edge is dragged
					// only horizontally. Top and bottom edges are dragged only vertically. For
					// example, a document at x=100 with position 150 gives an end x of 250.
					endPoint = new Point( docScreenRect.x + position.getPosition(),
										  startPoint.y );
				}
				else	if( location.isTopEdge() || location.isBottomEdge() )
				{
					endPoint = new Point( startPoint.x,
										docScreenRect.y + position.getPosition() );
				}
			}
			
			if( (startPoint == null) || (endPoint == null) )
			{
				throw unableToPerformException( "html.gui.subitem.no_point" );
			}
			
			dragAtScreenPoint(mod, startPoint, endPoint);
		}
		else
			throw new UnsupportedSubitemException(id);
	}
	
	/**
	 * Not supported for frames; always throws UnsupportedMethodException.
	 */
	public void drag(Subitem id1, Subitem id2)
	{
		throw new UnsupportedMethodException( getClass().getName(), "drag");	
	}
	
	/**
	 * Not supported for frames; always throws UnsupportedMethodException.
	 */
	public void drag(MouseModifiers mod, Subitem id1, Subitem id2)
	{
		throw new UnsupportedMethodException( getClass().getName(), "drag");	
	}
	
	/**
	 * Delegates to the modifier form with the left mouse button,
	 * which is not supported for frames.
	 * @param id1 first subitem identifier
	 * @param pt1 point within the subitem
	 * @param id2 second subitem identifier
	 * @param pt2 point within the subitem
	 */
	public void drag(Subitem id1, Point pt1, Subitem id2, Point pt2)
	{
		drag(LEFT, id1, pt1, id2, pt2);
	}
	
	/**
	 * Not supported for frames; always throws UnsupportedMethodException.
	 */
	public void drag(MouseModifiers mod, Subitem id1, Point pt1, Subitem id2, Point pt2)
	{
		throw new UnsupportedMethodException( getClass().getName(), "drag");	
	}
	
	/**
	 * Not supported for frames; always throws UnsupportedMethodException.
	 */
	public void nClickDrag(int nClicks, MouseModifiers mod, Subitem id1, Subitem id2)
	{
		throw new UnsupportedMethodException( getClass().getName(), "nClickDrag");	
	}
	
	/**
	 * Not supported for frames; always throws UnsupportedMethodException.
	 */
	public void nClickDrag(int nClicks, MouseModifiers mod,
						   Subitem id1, Point pt1, Subitem id2, Point pt2)
	{
		throw new UnsupportedMethodException( getClass().getName(), "nClickDrag");	
	}
	
	/**
	 * Drag-click (click at one position, hold down, but do NOT click again)
	 * to the specified position on screen.
	 * @param id subitem identifier
	 * @param screenPos the point on the screen
	 */
	public void dragToScreenPoint(Subitem id, Point screenPos)
	{
		dragToScreenPoint(LEFT, id, screenPos);
	}

	/**
	 * Drag-click (click at one position, hold down, but do NOT click again)
	 * to the specified position on screen, after making the frame visible.
	 * @param mod the modifiers indicating which button
	 * @param id subitem identifier
	 * @param screenPos the point on the screen
	 */
	public void dragToScreenPoint(MouseModifiers mod, Subitem id, Point screenPos)
	{
		makeObjectVisible();
		Point subitemPt = getScreenPoint(id);
		if( subitemPt != null )
		{
			dragAtScreenPoint( mod, subitemPt, screenPos );
		}
	}
	
	/**
	 * Delegates to the modifier form with the left mouse button,
	 * which is not supported for frames.
	 * @param id1 first subitem identifier
	 * @param pt1 first subitem point identifier
	 * @param screenPos the point on the screen
	 */
	public void dragToScreenPoint(Subitem id1, Point pt1, Point screenPos)
	{
		dragToScreenPoint(LEFT, id1, pt1, screenPos);
	}

	/**
	 * Not supported for frames; always throws UnsupportedMethodException.
	 */
	public void dragToScreenPoint(MouseModifiers mod, Subitem id1, Point pt1, Point screenPos)
	{
		throw new UnsupportedMethodException( getClass().getName(), "dragToScreenPoint");	
	}
	
	/**
	 * Drag-click (click at one position, hold down, but do NOT click again)
	 * to the specified position on screen (without first making visible).
	 * @param nClicks number of clicks before drag
	 * @param mod the modifiers indicating which button
	 * @param id1 subitem identifier
	 * @param screenPos the point on the screen
	 */
	public void nClickDragToScreenPoint(int nClicks,
										MouseModifiers mod,
										Subitem id1, Point screenPos)
	{
		// Unlike dragToScreenPoint, this does not call makeObjectVisible first.
		Point subitemPt = getScreenPoint(id1);
		if( subitemPt != null )
		{
			nClickDragAtScreenPoint( nClicks, mod, subitemPt, screenPos );
		}
	}
	
	/**
	 * Not supported for frames; always throws UnsupportedMethodException.
	 */
	public void nClickDragToScreenPoint(int nClicks,
										MouseModifiers mod,
										Subitem id1, Point pt1, Point screenPos)
	{
		throw new UnsupportedMethodException( getClass().getName(), "nClickDragToScreenPoint" );	
	}
	
	/**
	 * Not supported for frames; always throws UnsupportedMethodException.
	 */
	public void mouseMove(Subitem id)
	{
		throw new UnsupportedMethodException( getClass().getName(), "mouseMove" );
	}
	
	/**
	 * Not supported for frames; always throws UnsupportedMethodException.
	 */
	public void mouseMove(Subitem id, Point pt)
	{
		throw new UnsupportedMethodException( getClass().getName(), "mouseMove" );
	}

	/**
	 * Not supported for frames; always throws UnsupportedMethodException.
	 */
	public void mouseMove(MouseModifiers mod, Subitem id)
	{
		throw new UnsupportedMethodException( getClass().getName(), "mouseMove" );
	}
	
	/**
	 * Not supported for frames; always throws UnsupportedMethodException.
	 */
	public void mouseMove(MouseModifiers mod, Subitem id, Point pt)
	{
		throw new UnsupportedMethodException( getClass().getName(), "mouseMove" );
	}
	

// HOVER SERVICES
	
	/**
	 * Hover specified amount of time on the subitem. 
	 * @param seconds seconds to pause over subitem
	 * @param id subitem to hover over
	 */
	public void hover(double seconds, Subitem id)
	{
		makeObjectVisible();
		Point subitemPoint = getScreenPoint(id);
		if( subitemPoint != null )
		{
			hoverAtScreenPoint( seconds, subitemPoint );
		}
	}

	/**
	 * Not supported for frames; always throws UnsupportedMethodException.
	 */
	public void hover(double seconds, Subitem id, Point pt)
	{
		throw new UnsupportedMethodException( getClass().getName(), "hover" ); 
	}
	
	/**
	 * Hover default amount of time over the subitem. 
	 * @param id subitem to hover over
	 */
	public void hover(Subitem id)
	{
		// The hover time comes from the "rt.time.mouse_hover_time" option.
		hover( OptionManager.getDouble( "rt.time.mouse_hover_time" ), id );
	}


	/**
	 * Not supported for frames; always throws UnsupportedMethodException.
	 */
	public void hover(Subitem id, Point pt)
	{
		throw new UnsupportedMethodException( getClass().getName(), "hover" ); 
	}


	
	protected void makeObjectVisible()
	{
		// The order matters: the top-level window is restored, then activated, and only then
		// scrolled. Scrolling happens only when isInView() returns false.
		restoreTopLevelWindow();
		
		activateTopWindow();
		
		if( !isInView() )
			scrollIntoView();
	}
	
	private RationalTestException unableToPerformException(String msgId)
	{
		return
			new UnsupportedActionException(Message.fmt(msgId));
	}
	
  private boolean isSupported(Subitem id ) {
    boolean isSupported = false;
    if(id instanceof List) {
      List list =(List)id;
      
      // check if there are exactly two subitems specified in the list
      // and the subitems are appropriate for frame proxy class.
      if(list.getSubitemCount()==2) {
        Subitem[] subitems = list.getSubitems();
        // A List is accepted only as [edge Location, Position >= 0] in that order. drag() and
        // getScreenPoint index subitems[0] and [1] on that basis.
        if((subitems!=null)&&(subitems.length==2)&&(subitems[0] instanceof Location)
                          &&(subitems[1] instanceof Position)&&
                          isSupportedLocation((Location)subitems[0])&&
                          ((Position)subitems[1]).getPosition()>=0)
          isSupported = true;
      }
    }
    else if(id instanceof Location) {
      // Supported locations are only frame edge locations 
      if(isSupportedLocation((Location)id))
        isSupported=true;
      
    }
    return isSupported;
  }
  
  private boolean isSupportedLocation(Location location) {
    // Only the four edges are accepted. Any other Location is rejected.
    boolean isSupported = false;
    if(location.isLeftEdge()||
      location.isTopEdge()||
      location.isRightEdge()||
      location.isBottomEdge()) { 
        isSupported = true;
      }
    return isSupported;
  }
}
