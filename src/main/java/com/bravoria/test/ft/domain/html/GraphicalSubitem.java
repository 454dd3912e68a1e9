/*
 * Carries out subitem mouse actions for an HTML GUI proxy by delegating to the
 * IHtmlGraphicalSubitem given at construction. That object resolves a Subitem to an HtmlGuiProxy
 * and converts positions to screen coordinates, and the same object, cast to HtmlGuiProxy,
 * performs the click, drag or hover. Most actions run in one order: restore and scroll the outer
 * object, resolve the subitem and throw SubitemNotFoundException if it is missing, scroll the
 * subitem into view, get a screen point, check visibility, then act. Most actions do nothing when
 * the outer interface is not an HtmlGuiProxy. The mouseMove variants always throw.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Point;
import java.awt.Rectangle;

public class GraphicalSubitem implements IGraphicalSubitem
{
	/**
	 * Default modifiers shared by every overload that takes no MouseModifiers argument, built from
	 * the value 1.
	 */
	protected static final MouseModifiers LEFT = new MouseModifiers(1);
	
	/**
	 * Set once by the constructor. All subitem lookup and coordinate conversion go through it, and
	 * the actions also need it to be an HtmlGuiProxy.
	 */
	IHtmlGraphicalSubitem outerInterface = null;
	
	public GraphicalSubitem(IHtmlGraphicalSubitem outerInterface)
	{
		this.outerInterface = outerInterface;
	}

	
	private HtmlGuiProxy getSubobject(Subitem subitem)
	{		
		// Lookup is fully delegated. A null result means the subitem was not found, and every
		// caller treats it that way.
		return outerInterface.getSubobject(subitem);
	}

	
	private boolean scrollIntoView(HtmlGuiProxy subObj)
	{
	    // Scrolls only a found subitem that is not already in view. The result tells whether a
	    // scroll was requested, and no caller here uses it.
	    boolean didScroll = false;
	    // if sub object found and not in the display area then try to scroll
	    if(subObj != null && !subObj.isInView())
	    {
	        subObj.scrollIntoView();
	        didScroll = true;
	    }
	    return didScroll;
	}


	/**
	 * Returns the rectangle for the specified subitem in <b>screen coordinates</b>.
	 * @param subitem the Subitem identifier 
	 * @return the outer rectangle immediately defining the shape of the subitem.
	 *         Throws a SubitemNotFoundException if the subitem is not found.
	 ************************************************************************/
	public Rectangle getScreenRectangle(Subitem subitem)
	{
	    // The public forms throw SubitemNotFoundException for a missing subitem. The
	    // package-private helpers below return null instead.
	    HtmlGuiProxy subObj = getSubobject(subitem);
	    
		if(subObj != null)
		{
			return getScreenRectangle(subObj);
		}
		else
		{
		    throw new SubitemNotFoundException(subitem);
		}
	}

	/**
	 * Returns the screen point for the specified subitem.
	 * @param subitem the subitem
	 * @return the screen point for the subitem; throws a SubitemNotFoundException
	 * if the subitem is not found.
	 * The returned point is in <b>screen coordinates</b>.
	 ***********************************************************************/
	public Point getScreenPoint(Subitem subitem)
	{
	    HtmlGuiProxy subObj = getSubobject(subitem);
	    
		if(subObj != null)
		{
			return getScreenPoint(subObj);
		}
		else
		{
		    throw new SubitemNotFoundException(subitem);
		}
	}
	
	/**
	 * Returns the screen point for the specified subitem.
	 * @param subitem the Subitem identifier.
	 * @param p a point in intrinsic coordinates in the subitem.
	 * @return a Point in <b>screen coordinates</b> representing the specified point.
	 * Throws a SubitemNotFoundException if the subitem is not found.
	 ***********************************************************************/
	public Point getScreenPoint(Subitem subitem, Point p)
	{
	    HtmlGuiProxy subObj = getSubobject(subitem);
	    
		if(subObj != null)
		{
			return getScreenPoint(subObj, p);
		}
		else
		{
		    throw new SubitemNotFoundException(subitem);
		}
	}


	/**
	 * Returns null for a null subitem instead of throwing, so the drag methods can resolve first
	 * and report errors afterwards.
	 */
	Point getScreenPoint(HtmlGuiProxy subObj)
	{
		Point p = null;
		if(subObj != null)
		{
			p = outerInterface.getScreenPoint(subObj);
		}
		return p;		
	}

	/**
	 * Converts the intrinsic point pt through the outer interface and returns null when there is
	 * no subitem.
	 */
	Point getScreenPoint(HtmlGuiProxy subObj, Point pt)
	{
		Point p = null;
		if(subObj != null)
		{
			p = outerInterface.getScreenPoint(subObj, pt);
		}
		return p;		
	}

	Rectangle getScreenRectangle(HtmlGuiProxy subObj)
	{
		Rectangle r = null;
		if(subObj != null)
		{
			r = outerInterface.getScreenRectangle(subObj);
		}
		return r;
	}

	/**
	 * Returns the proxy for the specified sub-item of this object.
	 *
	 * @param subitem the Subitem identifier.
	 ************************************************************************/
	public Object getSubitem(Subitem subitem)
	{
		// Unlike the coordinate methods, this returns null for an unknown subitem instead of
		// throwing.
		return outerInterface.getSubobject(subitem);
	}

	/**
	 * Click on the specified item.
	 *
	 * @param subitem the Subitem identifier.
	 *
	 ***********************************************************************/
	public void click(Subitem subitem)
	{
		click(LEFT, subitem);
	}
	
	/**
	 * Click on the specified item at the specified point
	 *
	 * @param subitem the Subitem identifier.
	 * @param p a point in <b>intrinsic</b> coordinates in the subitem.
	 *
	 ***********************************************************************/
	public void click(Subitem subitem, Point p)
	{
		click(LEFT, subitem, p);
	}
	
	/**
	 * Click on the specified item using the specified modifiers
	 *
	 * @param mod the mouse modifier(s).
	 * @param subitem the Subitem identifier.
	 *
	 ***********************************************************************/
	public void click(MouseModifiers mod, Subitem subitem)
	{
		if(	outerInterface != null && outerInterface instanceof HtmlGuiProxy )
		{
			// bring top level window into view
			makeObjectVisible();

			// The outer object is made visible before lookup, so the subitem is scrolled within an
			// already restored window.
			HtmlGuiProxy obj = getSubobject(subitem);
			Point p = null;
			if(obj == null)
			{
			    throw new SubitemNotFoundException(subitem);
			}
			else
			{
			    scrollIntoView(obj);
			}
			
			// Visibility is checked again after the scroll, because scrolling may still leave the
			// subitem outside the view; then an UnsupportedActionException is thrown instead of
			// clicking an off-screen point.
			p = outerInterface.getScreenPoint(obj);
			if(p == null || !obj.isInView())
			{
			    throw unableToPerformException("html.gui.subitem.no_point");
			}
			
			((HtmlGuiProxy)outerInterface).clickAtScreenPoint(mod, p);
		}
	}

	
	/**
	 * Click on the specified item at the specified point using the specified modifiers
	 *
	 * @param mod the mouse modifier(s).
	 * @param subitem the Subitem identifier.
	 * @param p a point in <b>intrinsic</b> coordinates in the subitem.
	 *
	 ***********************************************************************/
	public void click(MouseModifiers mod, Subitem subitem, Point p)
	{
		// A click at a point goes through nClick with count 1. That offsets p by the subitem's
		// screen rectangle rather than calling getScreenPoint(subObj, p).
		nClick(1, mod, subitem, p);
	}

	/**
	 * Double click on the specified item.
	 *
	 * @param subitem the Subitem identifier.
	 *
	 ***********************************************************************/
	public void doubleClick(Subitem subitem)
	{
		doubleClick(LEFT, subitem);
	}
	
	/**
	 * Double click on the specified item using the specified modifiers
	 *
	 * @param mod the mouse modifier(s).
	 * @param subitem the Subitem identifier.
	 *
	 ***********************************************************************/
	public void doubleClick(MouseModifiers mod, Subitem subitem)
	{
		if(	outerInterface != null && outerInterface instanceof HtmlGuiProxy )
		{
			// bring top level window into view
			makeObjectVisible();

			HtmlGuiProxy obj = getSubobject(subitem);
			Point p = null;
			if(obj == null)
			{
			    throw new SubitemNotFoundException(subitem);
			}
			else
			{
			    scrollIntoView(obj);
			}
			
			// Same checks as the single click; only the final call differs.
			p = outerInterface.getScreenPoint(obj);		
			if(p == null || !obj.isInView())
			{
			    throw unableToPerformException("html.gui.subitem.no_point");
			}
			
			((HtmlGuiProxy)outerInterface).doubleClickAtScreenPoint(mod, p);
		}
	}

	/**
	 * Double click on the specified item at the specified point
	 *
	 * @param subitem the Subitem identifier.
	 * @param p a point in <b>intrinsic</b> coordinates in the subitem.
	 *
	 ***********************************************************************/
	public void doubleClick(Subitem subitem, Point p)
	{
		doubleClick(LEFT, subitem, p);
	}
	
	/**
	 * Double click on the specified item at the specified point using
	 * the specified modifiers
	 *
	 * @param mod the mouse modifier(s).
	 * @param subitem the Subitem identifier.
	 * @param p a point in <b>intrinsic</b> coordinates in the subitem.
	 *
	 ***********************************************************************/
	public void doubleClick(MouseModifiers mod, Subitem subitem, Point p)
	{
		nClick(2, mod, subitem, p);
	}


	/**
	 * n-Click on the specified item at the specified point using
	 * the specified modifiers
	 *
	 * @param clicks the number of clicks.
	 * @param mod the mouse modifier(s).
	 * @param subitem the Subitem identifier.
	 * @param p a point in <b>intrinsic</b> coordinates in the subitem.
	 *
	 ***********************************************************************/
	public void nClick(int clicks,
					   MouseModifiers mod,
					   Subitem subitem,
					   Point p)
	{
		if(	outerInterface != null && outerInterface instanceof HtmlGuiProxy )
		{
			// bring top level window into view
			makeObjectVisible();

			HtmlGuiProxy obj = getSubobject(subitem);
			Rectangle r = null;
			
			if(obj == null)
			{
			    throw new SubitemNotFoundException(subitem);
			}
			else
			{
			    scrollIntoView(obj);
			}
			
			// Uses the subitem's screen rectangle because the intrinsic point is added to its
			// top-left corner below.
			r = outerInterface.getScreenRectangle(obj);
			if(r == null || !obj.isInView())
			{
			    throw unableToPerformException("html.gui.subitem.no_rectangle");
			}
			
			// With no point, x gets height/2 and y gets width/2, and Point(y, x) then gives
			// (width/2, height/2). An 80x20 rectangle at (100,300) gives (40,10) and the screen
			// point (140,310).
			if(p == null)
			{
				// assume the midpoint
				int x = r.height / 2;
				int y = r.width / 2;
				
				p = new Point(y, x);
			}
			
			// A new Point is built, so a caller-supplied p is not modified.
			Point screenPoint = new Point(p.x + r.x, p.y + r.y);
			((HtmlGuiProxy)outerInterface).nClickAtScreenPoint(clicks, mod, screenPoint);
		}
	}


	/**
	 * Drag the specified item using left button
	 *
	 * @param subitem the Subitem identifier.
	 *
	 ***********************************************************************/
	public void drag(Subitem subitem)
	{
		drag(LEFT, subitem);
	}
	
	/**
	 * Drag the specified item
	 *
	 * @param mod the mouse modifier(s).
	 * @param subitem the Subitem identifier.
	 *
	 ***********************************************************************/
	public void drag(MouseModifiers mod, Subitem subitem)
	{
		if(	outerInterface != null && outerInterface instanceof HtmlGuiProxy )
		{
			// bring top level window into view
			makeObjectVisible();

			HtmlGuiProxy obj = getSubobject(subitem);
			Point p = null;
			if(obj == null)
			{
			    throw new SubitemNotFoundException(subitem);
			}
			else
			{
			    scrollIntoView(obj);
			}
			
			// Unlike the click paths, no isInView check follows the scroll here.
			p = outerInterface.getScreenPoint(obj);		
			if(p == null)
			{
			    throw unableToPerformException("html.gui.subitem.no_point");
			}
			
			// With no end subitem, the drag spans two pixels across the centre: centre (50,60)
			// drags from (49,59) to (51,61).
			Point p1 = new Point(p.x - 1, p.y - 1);
			Point p2 = new Point(p.x + 1, p.y + 1);
			((HtmlGuiProxy)outerInterface).dragAtScreenPoint(mod, p1, p2);
		}
	}

	/**
	 * Drag the specified item to the endSubitem using left button 
	 *
	 * @param subitem the Subitem identifier.
	 * @param endSubitem the end Subitem identifier.
	 *
	 ***********************************************************************/
	public void drag(Subitem subitem, Subitem endSubitem)
	{
		drag(LEFT, subitem, endSubitem);
	}
	
	/**
	 * Drag the specified item to the endSubitem
	 *
	 * @param mod the mouse modifier(s).
	 * @param subitem the Subitem identifier.
	 * @param endSubitem the end Subitem identifier.
	 *
	 ***********************************************************************/
	public void drag(MouseModifiers mod, Subitem subitem, Subitem endSubitem)
	{
		if(	outerInterface != null && outerInterface instanceof HtmlGuiProxy )
		{
			// bring top level window into view
			makeObjectVisible();

			HtmlGuiProxy obj = getSubobject(subitem);	
			HtmlGuiProxy endObj = getSubobject(endSubitem);
			
			// Both subitems are resolved before any scrolling. When both are missing, the start
			// subitem is the one reported.
			if (obj == null || endObj == null) {
				if (obj == null)
					throw new SubitemNotFoundException(subitem);
				throw new SubitemNotFoundException(endSubitem);
			}
			// The end subitem is scrolled first, so the last scroll brings the start subitem into
			// view. Points are read after both scrolls, with no isInView check.
			scrollIntoView(endObj);
			scrollIntoView(obj);
			

			Point p1, p2;
			p1 = getScreenPoint(obj);
			p2 = getScreenPoint(endObj);
			
			if(p1 == null || p2 == null)
			{
			    throw unableToPerformException("html.gui.subitem.no_point");
			}
			
			((HtmlGuiProxy)outerInterface).dragAtScreenPoint(mod, p1, p2);
		}
	}


	/**
	 * Drag the specified point of the specified item to the specified point of 
	 * the specified endSubitem using left button 
	 *
	 * @param subitem the Subitem identifier.
	 * @param p a point in <b>intrinsic</b> coordinates in the subitem.
	 * @param endSubitem the end Subitem identifier.
	 * @param endPoint a point in <b>intrinsic</b> coordinates in the endSubitem.
	 *
	 ***********************************************************************/
	public void drag(Subitem subitem, Point p, Subitem endSubitem, Point endPoint)
	{
		drag(LEFT, subitem, p, endSubitem, endPoint);
	}
	
	/**
	 * Drag the specified point of the specified item to the specified point of 
	 * the specified endSubitem
	 *
	 * @param mod the mouse modifier(s).
	 * @param subitem the Subitem identifier.
	 * @param p a point in <b>intrinsic</b> coordinates in the subitem.
	 * @param endSubitem the end Subitem identifier.
	 * @param endPoint a point in <b>intrinsic</b> coordinates in the endSubitem.
	 *
	 ***********************************************************************/
	public void drag(MouseModifiers mod, Subitem subitem, Point p, Subitem endSubitem, Point endPoint)
	{
		if(	outerInterface != null && outerInterface instanceof HtmlGuiProxy )
		{
		    makeObjectVisible();
		    
			HtmlGuiProxy obj = getSubobject(subitem);
			HtmlGuiProxy endObj = getSubobject(endSubitem);	

			// Scrolling runs before the null checks. The helper ignores null, so a missing subitem
			// is reported only after the other one has been scrolled.
			scrollIntoView(endObj);
			scrollIntoView(obj);
			
			if (obj == null || endObj == null) {
				if (obj == null)
					throw new SubitemNotFoundException(subitem);
				throw new SubitemNotFoundException(endSubitem);
			}
			
			// Intrinsic points are converted through the outer interface. Either conversion
			// returning null aborts the drag.
			Point p1 = getScreenPoint(obj, p);
			Point p2 = getScreenPoint(endObj, endPoint);
			
			if(p1 == null || p2 == null)
			{
			    throw unableToPerformException("html.gui.subitem.no_rectangle");
			}
			
			((HtmlGuiProxy)outerInterface).dragAtScreenPoint(mod, p1, p2);
		}
	}

	/**
	 * n-Click and drag the specified item to the endSubitem
	 *
	 * @param clickCount the number of times to click.
	 * @param mod the mouse modifier(s).
	 * @param subitem the Subitem identifier.
	 * @param endSubitem the end Subitem identifier.
	 *
	 ***********************************************************************/
	public void nClickDrag(int clickCount,
						   MouseModifiers mod, Subitem subitem, Subitem endSubitem)
	{
		
		if(	outerInterface != null && outerInterface instanceof HtmlGuiProxy )
		{
			// bring top level window into view
		    makeObjectVisible();


			HtmlGuiProxy obj = getSubobject(subitem);
			HtmlGuiProxy endObj = getSubobject(endSubitem);
			
			if (obj == null || endObj == null) {
				if (obj == null)
					throw new SubitemNotFoundException(subitem);
				throw new SubitemNotFoundException(endSubitem);
			}
			// The end subitem is scrolled first, then the start; both points must be in view or
			// the action throws.
			scrollIntoView(endObj);
			scrollIntoView(obj);


			Point p1, p2;
			p1 = getScreenPoint(obj);
			p2 = getScreenPoint(endObj);
			
			if(p1 == null || !obj.isInView() || p2 == null || !endObj.isInView())
			{
			    throw unableToPerformException("html.gui.subitem.no_point");
			}
			
			((HtmlGuiProxy)outerInterface).nClickDragAtScreenPoint(clickCount, mod, p1, p2);
		}		
	}
	
	/**
	 * n-Click and drag the specified point of the specified item to the specified point of 
	 * the specified endSubitem
	 *
	 * @param clickCount the number of times to click.
	 * @param mod the mouse modifier(s).
	 * @param subitem the Subitem identifier.
	 * @param p a point in <b>intrinsic</b> coordinates in the subitem.
	 * @param endSubitem the end Subitem identifier.
	 * @param endPoint a point in <b>intrinsic</b> coordinates in the endSubitem.
	 *
	 ***********************************************************************/
	public void nClickDrag(int clickCount,
						   MouseModifiers mod, Subitem subitem, Point p, Subitem endSubitem, Point endPoint)
	{
		if(	outerInterface != null && outerInterface instanceof HtmlGuiProxy )
		{
			// bring top level window into view
			makeObjectVisible();

			HtmlGuiProxy obj = getSubobject(subitem);	
			HtmlGuiProxy endObj = getSubobject(endSubitem);	
			
			// Same order as the point-to-point drag: the end subitem is scrolled first, then the
			// start, and nulls are checked afterwards.
			scrollIntoView(endObj);
			scrollIntoView(obj);
			
			if (obj == null || endObj == null) {
				if (obj == null)
					throw new SubitemNotFoundException(subitem);
				throw new SubitemNotFoundException(endSubitem);
			}
			
			// Conversion failure throws with the "no_rectangle" message key, the same key the
			// point-to-point drag uses.
			Point p1 = getScreenPoint(obj, p);
			Point p2 = getScreenPoint(endObj, endPoint);
			
			if(p1 == null || p2 == null)
			{
			    throw unableToPerformException("html.gui.subitem.no_rectangle");
			}
			
			((HtmlGuiProxy)outerInterface).nClickDragAtScreenPoint(clickCount, mod, p1, p2);
		}
	}
	
	/**
	 * Drag the specified item to the specified screen point using left button 
	 *
	 * @param subitem the Subitem identifier.
	 * @param screenPoint a point in <b>screen</b> coordinates to drag to.
	 *
	 ***********************************************************************/
	public void dragToScreenPoint(Subitem subitem, Point screenPoint)
	{
		dragToScreenPoint(LEFT, subitem, screenPoint);
	}

	/**
	 * Drag the specified item to the specified screen point
	 *
	 * @param mod the mouse modifier(s).
	 * @param subitem the Subitem identifier.
	 * @param screenPoint a point in <b>screen</b> coordinates to drag to.
	 *
	 ***********************************************************************/
	public void dragToScreenPoint(MouseModifiers mod, Subitem subitem, Point screenPoint)
	{
		if(	outerInterface != null && outerInterface instanceof HtmlGuiProxy )
		{
			// bring top level window into view
			makeObjectVisible();

			HtmlGuiProxy obj = getSubobject(subitem);
			Point p1 = null;
			if(obj == null)
			{
			    throw new SubitemNotFoundException(subitem);
			}
			else
			{
			    scrollIntoView(obj);
			}
			
			// Only the start is converted. The target screenPoint goes to dragAtScreenPoint as
			// given, without checks.
			p1 = getScreenPoint(obj);
			if(p1 == null)
			{
			    throw unableToPerformException("html.gui.subitem.no_point");
			}
			
			((HtmlGuiProxy)outerInterface).dragAtScreenPoint(mod, p1, screenPoint);
		}
	}

	/**
	 * Drag the specified point of the item to the specified point on the screen
	 * using left button
	 *
	 * @param subitem the Subitem identifier.
	 * @param p a point in <b>intrinsic</b> coordinates in the subitem.
	 * @param screenPoint a point in <b>screen</b> coordinates to drag to.
	 *
	 ***********************************************************************/
	public void dragToScreenPoint(Subitem subitem, Point p, Point screenPoint)
	{
		if(	outerInterface != null && outerInterface instanceof HtmlGuiProxy )
		{
			// Delegates only when the outer object is an HtmlGuiProxy; the delegate checks this
			// again.
			dragToScreenPoint(LEFT, subitem, p, screenPoint);
		}
	}

	/**
	 * Drag the specified point of the item to the specified point on the screen
	 *
	 * @param mod the mouse modifier(s).
	 * @param subitem the Subitem identifier.
	 * @param p a point in <b>intrinsic</b> coordinates in the subitem.
	 * @param screenPoint a point in <b>screen</b> coordinates to drag to.
	 *
	 ***********************************************************************/
	public void dragToScreenPoint(MouseModifiers mod, Subitem subitem, Point p, Point screenPoint)
	{
		if(	outerInterface != null && outerInterface instanceof HtmlGuiProxy )
		{
			// bring top level window into view
			makeObjectVisible();

			HtmlGuiProxy obj = getSubobject(subitem);	
			
			if (obj == null) 
			{
				throw new SubitemNotFoundException(subitem);
			}
			else
			{
			    scrollIntoView(obj);
			}
			
			// The target screenPoint is used as given; only the start point must convert to a
			// non-null screen point.
			Point p1 = getScreenPoint(obj, p);
			
			if(p1 == null)
			{
			    throw unableToPerformException("html.gui.subitem.no_point");
			}
			
			((HtmlGuiProxy)outerInterface).dragAtScreenPoint(mod, p1, screenPoint);
		}
	}


	/**
	 * n-Click, drag the specified item to the specified screen point.
	 * Throws a SubitemNotFoundException if the subitem is not found.
	 *
	 * @param clickCount the number of times to click.
	 * @param mod the mouse modifier(s).
	 * @param subitem the Subitem identifier.
	 * @param screenPoint a point in <b>screen</b> coordinates to drag to.
	 *
	 ***********************************************************************/
	public void nClickDragToScreenPoint(int clickCount,
										MouseModifiers mod, Subitem subitem, Point screenPoint)
	{
		if(	outerInterface != null && outerInterface instanceof HtmlGuiProxy )
		{
			// bring top level window into view
			makeObjectVisible();

			HtmlGuiProxy obj = getSubobject(subitem);
			Point p1 = null;
			
			if(obj == null)
			{
			    throw new SubitemNotFoundException(subitem);
			}
			scrollIntoView(obj);
			
			p1 = getScreenPoint(obj);
			if(p1 == null || !obj.isInView())
			{
			    throw unableToPerformException("html.gui.subitem.no_point");
			}
			
			((HtmlGuiProxy)outerInterface).nClickDragAtScreenPoint(clickCount, mod, p1, screenPoint);
		}
	}

	/**
	 * n-Click, drag the specified point of the item to the specified point on the screen 
	 *
	 * @param clickCount the number of times to click.
	 * @param mod the mouse modifier(s).
	 * @param subitem the Subitem identifier.
	 * @param p a point in intrinsic coordinates in the subitem.
	 * @param screenPoint a point in <b>screen</b> coordinates to drag to.
	 *
	 ***********************************************************************/
	public void nClickDragToScreenPoint(int clickCount,
										MouseModifiers mod, Subitem subitem, Point p, Point screenPoint)
	{
		if(	outerInterface != null && outerInterface instanceof HtmlGuiProxy )
		{
			// bring top level window into view
			makeObjectVisible();

			HtmlGuiProxy obj = getSubobject(subitem);	
			
			if (obj == null) 
			{
				throw new SubitemNotFoundException(subitem);
			}
			else
			{
			    scrollIntoView(obj);
			}
			
			Point p1 = getScreenPoint(obj, p);
			// Both a failed conversion and a point out of view after scrolling throw the same
			// UnsupportedActionException.
			if(p1 == null || !obj.isInView())
			{
			    throw unableToPerformException("html.gui.subitem.no_point");
			}
			
			((HtmlGuiProxy)outerInterface).nClickDragAtScreenPoint(clickCount, mod, p1, screenPoint);
		}
	}
	
	/**
	 * Not supported; always throws an UnsupportedMethodException.
	 *
	 * @param subitem the Subitem identifier.
	 *
	 ***********************************************************************/
	public void mouseMove(Subitem subitem)
	{
		throw new UnsupportedMethodException(getClass().getName(), "mouseMove");
	}
	
	/**
	 * Not supported; always throws an UnsupportedMethodException.
	 *
	 * @param subitem the Subitem identifier.
	 * @param p a point in <b>intrinsic</b> coordinates in the subitem.
	 *
	 ***********************************************************************/
	public void mouseMove(Subitem subitem, Point p)
	{
		throw new UnsupportedMethodException(getClass().getName(), "mouseMove");
	}
	
	/**
	 * Not supported; always throws an UnsupportedMethodException.
	 *
	 * @param mod the mouse modifier(s).
	 * @param subitem the Subitem identifier.
	 *
	 ***********************************************************************/
	public void mouseMove(MouseModifiers mod, Subitem subitem)
	{
		throw new UnsupportedMethodException(getClass().getName(), "mouseMove");
	}
	
	/**
	 * Not supported; always throws an UnsupportedMethodException.
	 *
	 * @param mod the mouse modifier(s).
	 * @param subitem the Subitem identifier.
	 * @param p a point in <b>intrinsic</b> coordinates in the subitem.
	 *
	 ***********************************************************************/
	public void mouseMove(MouseModifiers mod, Subitem subitem, Point p)
	{
		throw new UnsupportedMethodException(getClass().getName(), "mouseMove");
	}

	/**
	 * Hover the mouse cursor over the midpoint of the specified subitem for a 
	 * specified duration
	 *
	 * @param time The duration in seconds
	 * @param subitem the Subitem identifier.
	 ***********************************************************************/
	public void hover(double time, Subitem subitem)
	{
		if(	outerInterface != null && outerInterface instanceof HtmlGuiProxy )
		{
			// bring top level window into view
			makeObjectVisible();

			HtmlGuiProxy obj = getSubobject(subitem);	
			
			if (obj == null) 
			{
				throw new SubitemNotFoundException(subitem);
			}
			else
			{
			    scrollIntoView(obj);
			}
			
			// Hovers at the point the outer interface reports for the whole subitem. The wait time
			// is passed straight to hoverAtScreenPoint.
			Point p = getScreenPoint(obj);
			
			if(p == null || !obj.isInView())
			{
			    throw unableToPerformException("html.gui.subitem.no_point");
			}
			
			((HtmlGuiProxy)outerInterface).hoverAtScreenPoint(time, p);
		} 		
	}

	/**
	 * Hover the mouse cursor over the specified point of the specified subitem for a 
	 * specified duration
	 *
	 * @param time The duration in seconds
	 * @param subitem the Subitem identifier.
	 * @param p a point in <b>intrinsic</b> coordinates in the subitem.
	 ***********************************************************************/
	public void hover(double time, Subitem subitem, Point p)
	{
		if(	outerInterface != null && outerInterface instanceof HtmlGuiProxy )
		{
			// bring top level window into view
			makeObjectVisible();

			HtmlGuiProxy obj = getSubobject(subitem);	
			
			if (obj == null) 
			{
				throw new SubitemNotFoundException(subitem);
			}
			else
			{
			    scrollIntoView(obj);
			}
			
			// The intrinsic point is converted after scrolling, so the screen point reflects the
			// scrolled position.
			Point screenPoint = getScreenPoint(obj, p);
			
			if(screenPoint == null || !obj.isInView())
			{
			    throw unableToPerformException("html.gui.subitem.no_point");
			}
			
			((HtmlGuiProxy)outerInterface).hoverAtScreenPoint(time, screenPoint);
		} 		
	}

	/**
	 * Hover the mouse cursor over the midpoint of the specified subitem for a 
	 * default duration
	 *
	 * @param item the Subitem identifier.
	 ***********************************************************************/
	public void hover(Subitem item)
	{
		// The default duration is read from the option "rt.time.mouse_hover_time" on every call,
		// so option changes apply to the next hover.
		hover(OptionManager.getDouble("rt.time.mouse_hover_time"), item);
	}
	
	/**
	 * Hover the mouse cursor over the specified point of the specified subitem for a 
	 * default duration
	 *
	 * @param item the Subitem 
	 * @param p a point in <b>intrinsic</b> coordinates in the subitem.
	 ***********************************************************************/
	public void hover(Subitem item, Point p)
	{
		hover(OptionManager.getDouble("rt.time.mouse_hover_time"), item, p);
	}
	
	/**
	 * Casts the outer interface without a type check. The top-level window is restored before the
	 * view test so that scrolling acts on an active window.
	 */
	protected void makeObjectVisible()
	{
		((HtmlGuiProxy)outerInterface).restoreTopLevelWindow();
		if(!((HtmlGuiProxy)outerInterface).isInView())
		{
			((HtmlGuiProxy)outerInterface).scrollIntoView();
		}
	}
	private RationalTestException unableToPerformException(String action)
	{
	    // Formats the message key and returns the exception without throwing it, so each caller
	    // writes "throw" and the compiler sees that the path ends.
	    return new UnsupportedActionException(Message.fmt(action));
	}
}
