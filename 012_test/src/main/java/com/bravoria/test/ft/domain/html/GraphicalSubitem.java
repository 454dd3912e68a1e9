/*
 * Runs mouse actions (click, double-click, n-click, drag, hover) on subitems of an HTML control.
 * Each Subitem is resolved to an HtmlGuiProxy through outerInterface, its screen point or
 * rectangle is computed, and the input is then sent through outerInterface cast to HtmlGuiProxy.
 * Action methods usually first bring the owning control into view with makeObjectVisible, then
 * scroll the subobject with scrollIntoView, then fetch coordinates. They throw
 * UnsupportedActionException when no coordinates come back, and do nothing when outerInterface is
 * not an HtmlGuiProxy. Two system properties together enable a WebUI path that click and
 * doubleClick try before any mouse input.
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

public class GraphicalSubitem implements IGraphicalSubitem {
	
	private static final String RFT_USE_RTWW="rft.use.rtww";
	
	private static final String WEBUI_ACTION="webui.action";
	
	/**
	 * Default modifiers for the overloads that take no MouseModifiers argument.
	 */
	protected static final MouseModifiers LEFT = new MouseModifiers(1);
	
	/**
	 * Owning control; it supplies the subobject lookup and the coordinate conversion, and the
	 * action methods also cast it to HtmlGuiProxy to send input.
	 */
	IHtmlGraphicalSubitem outerInterface=null;
	
	/**
	 * True only when both system properties parse as "true"; an unset property counts as false. It
	 * is read once when the instance is created, so changing the properties later does not affect
	 * existing instances.
	 */
	boolean isWebUIAction=Boolean.parseBoolean(System.getProperty(RFT_USE_RTWW)) && Boolean.parseBoolean(System.getProperty(WEBUI_ACTION));
	
	public GraphicalSubitem(IHtmlGraphicalSubitem myOuterInterface) {
		outerInterface = myOuterInterface;
	}
	
	private HtmlGuiProxy getSubobject(Subitem subitem) {
		return outerInterface.getSubobject(subitem);
	}
	
	/**
	 * Returns true only when the subobject was out of view and a scroll was requested; a null
	 * subobject gives false, so callers may pass an unchecked lookup result.
	 */
	private boolean scrollIntoView (HtmlGuiProxy subObject) {
		boolean hadToScroll = false;
		if (subObject != null) {
			if (!subObject.isInView()) {
				subObject.scrollIntoView();
				hadToScroll =  true;
			}
		}
		return hadToScroll;
	}
	
	/**
	 * The public lookups throw SubitemNotFoundException for an unresolved subitem, while the
	 * package-private overloads below return null instead.
	 */
	public Rectangle getScreenRectangle(Subitem subitem) {
		HtmlGuiProxy subObject = getSubobject(subitem);
		if (subObject == null) 
			throw new SubitemNotFoundException(subitem);
		return getScreenRectangle(subObject);
	}
	
	public Point getScreenPoint(Subitem subitem) {
		HtmlGuiProxy subObject = getSubobject(subitem);
		if (subObject == null) 
			throw new SubitemNotFoundException(subitem);
		return getScreenPoint(subObject); 
	}
	
	public Point getScreenPoint(Subitem subitem, Point pt) {
		HtmlGuiProxy subObject = getSubobject(subitem);
		if (subObject == null) 
			throw new SubitemNotFoundException(subitem);
		return getScreenPoint(subObject,pt);
	}
	
	/**
	 * Null in gives null out; no window activation or scrolling happens here, so callers must make
	 * the subobject visible first.
	 */
	Point getScreenPoint(HtmlGuiProxy subObject) {
		Point screenPoint = null;
		if (subObject != null) {
			screenPoint = outerInterface.getScreenPoint(subObject); 
		}
		return screenPoint;
	}
	
	Point getScreenPoint(HtmlGuiProxy subObject,Point pt) {
		Point screenPoint = null;
		if (subObject != null) {
			screenPoint = outerInterface.getScreenPoint(subObject,pt); 
		}
		return screenPoint;
	}
	
	Rectangle getScreenRectangle(HtmlGuiProxy subObject) {
		Rectangle screenRect = null;
		if (subObject != null) {
			screenRect = outerInterface.getScreenRectangle(subObject);
		}
		return screenRect;
	}
	
	/**
	 * Returns the raw lookup result, which may be null, without throwing.
	 */
	public Object getSubitem(Subitem subitem) {
		return outerInterface.getSubobject(subitem);
	}
	
	public void click(Subitem subitem) {
		click(LEFT, subitem);
	}
	
	public void click(Subitem subitem,Point pt) {
		click(LEFT,subitem,pt);
	}
	
	/**
	 * If WebUI is enabled, performClick is tried first, and only a false result falls through to
	 * mouse input. If no usable screen point is found, clickWithOutMouse is the last fallback, and
	 * the method throws only when that also fails.
	 */
	public void click(MouseModifiers modifiers,Subitem subitem) {
		if (outerInterface !=null && outerInterface instanceof HtmlGuiProxy) {
			HtmlGuiProxy subObject = getSubobject(subitem);
			if (subObject == null)
				throw new SubitemNotFoundException(subitem);
			//Try the WebUI action first.
			if(isWebUIAction){
				boolean result=subObject.performClick(modifiers);
				if(result)
					return;
			}
			makeObjectVisible();
			scrollIntoView(subObject);
			Point screenPoint = outerInterface.getScreenPoint(subObject);
			// The point-specific check catches a subobject that is in view while its click point
			// is not; one more scroll and a fresh point are tried before deciding.
			if (screenPoint == null || !((HtmlGuiProxy)subObject).isInView(screenPoint)) {
				subObject.scrollIntoView(); 
				screenPoint = outerInterface.getScreenPoint(subObject);
				
			}
			if (screenPoint != null && ((HtmlGuiProxy)subObject).isInView()) {
				((HtmlGuiProxy)outerInterface).clickAtScreenPoint(modifiers,screenPoint);
			}
			else {
				// Reached when no point exists or the subobject is still out of view after the
				// second scroll.
				boolean clickDone = subObject.clickWithOutMouse(modifiers);
				if (!clickDone) {
					throw unableToPerformException("html.gui.subitem.no_point");
				}
			}
		} 
	}
	
	/**
	 * Goes through nClick with a count of 1, so this overload has neither the WebUI attempt nor
	 * the non-mouse fallback.
	 */
	public void click(MouseModifiers modifiers, Subitem subitem, Point pt) {
		nClick(1,modifiers,subitem,pt);
	}
	
	public void doubleClick(Subitem subitem) {
		doubleClick(LEFT,subitem);
	}
	
	/**
	 * Same WebUI-first order as click, but there is no second scroll and no non-mouse fallback. It
	 * throws when the point is null or the subobject is out of view.
	 */
	public void doubleClick(MouseModifiers modifiers, Subitem subitem) {
		if (outerInterface !=null && outerInterface instanceof HtmlGuiProxy) {
			HtmlGuiProxy subObject = getSubobject(subitem);
			if (subObject == null)
				throw new SubitemNotFoundException(subitem);
			//Try the WebUI action first.
			if(isWebUIAction){
				boolean result=subObject.performDoubleClick(modifiers);
				if(result)
					return;
			}
			makeObjectVisible();
			scrollIntoView(subObject);
					Point screenPoint = outerInterface.getScreenPoint(subObject);
					if (screenPoint == null || !((HtmlGuiProxy)subObject).isInView()) {
						throw unableToPerformException("html.gui.subitem.no_point");
					}
					((HtmlGuiProxy)outerInterface).doubleClickAtScreenPoint(modifiers,screenPoint);
		} 
	}	
	
	public void doubleClick(Subitem subitem, Point pt) {
		doubleClick(LEFT, subitem,pt);
	}
	
	public void doubleClick(MouseModifiers modifiers, Subitem subitem, Point pt) {
		nClick(2, modifiers, subitem, pt);
	}
	
	/**
	 * Unlike click, this makes the control visible before the lookup. pt is relative to the
	 * subobject's screen rectangle, and a null pt means its center.
	 */
	public void nClick(int clickCount, MouseModifiers modifiers, Subitem subitem, Point pt) {
		if (outerInterface !=null && outerInterface instanceof HtmlGuiProxy) {
			makeObjectVisible();
			HtmlGuiProxy subObject = getSubobject(subitem);
			if (subObject == null)
				throw new SubitemNotFoundException(subitem);
			scrollIntoView(subObject);
					Rectangle screenRect = outerInterface.getScreenRectangle(subObject);
					if( screenRect == null || !((HtmlGuiProxy)subObject).isInView())	{
						throw unableToPerformException("html.gui.subitem.no_rectangle");
					}
					// Example: rectangle x=100, y=200, width=40, height=20 with a null pt gives
					// (20,10), which is clicked at screen point (120,210). Reassigning pt does not
					// change the caller's Point.
					if (pt == null) {
						int y = screenRect.height/2;
						int x = screenRect.width/2;
						pt =  new Point(x,y);
					}
					((HtmlGuiProxy)outerInterface).nClickAtScreenPoint(clickCount, modifiers,new Point(pt.x+screenRect.x,pt.y+screenRect.y));
		} 
	}
	
	
	public void drag(Subitem subitem) {
		drag(LEFT, subitem);
	}
	
	public void drag(MouseModifiers modifiers, Subitem subitem) {
		if (outerInterface !=null && outerInterface instanceof HtmlGuiProxy) {
			makeObjectVisible();
			HtmlGuiProxy subObject = getSubobject(subitem);
			if (subObject == null)
				throw new SubitemNotFoundException(subitem);
			scrollIntoView(subObject);
			Point pt = outerInterface.getScreenPoint(subObject);
			if( pt == null ) {
				throw unableToPerformException("html.gui.subitem.no_point");
			}
			// Drags two pixels diagonally across the subitem's point, e.g. (50,60) gives a drag
			// from (49,59) to (51,61).
			Point pt1 = new Point(pt.x - 1, pt.y - 1);
			Point pt2 = new Point(pt.x + 1, pt.y + 1);
			((HtmlGuiProxy)outerInterface).dragAtScreenPoint(modifiers, pt1, pt2);
		} 
	}
	
	
	public void drag(Subitem subitem1, Subitem subitem2) {
		drag(LEFT, subitem1, subitem2);
	}
	
	/**
	 * When both subitems are missing, subitem1 is the one reported. subObject1 is scrolled last,
	 * so if scrolling one moves the other, the drag start is the one left in view. No isInView
	 * check is made before dragging.
	 */
	public void drag(MouseModifiers modifiers, Subitem subitem1, Subitem subitem2) {
		if (outerInterface !=null && outerInterface instanceof HtmlGuiProxy) {
			makeObjectVisible();
			HtmlGuiProxy subObject1 = getSubobject(subitem1); 
			HtmlGuiProxy subObject2 = getSubobject(subitem2);
			if (subObject1 == null || subObject2  == null) {
				if (subObject1 == null) 
					throw new SubitemNotFoundException(subitem1);
				else
					throw new SubitemNotFoundException(subitem2);
			}				
			scrollIntoView(subObject2);
			scrollIntoView(subObject1);
					Point sPt1 = getScreenPoint(subObject1);
					Point sPt2 = getScreenPoint(subObject2);
					if (sPt1 == null || sPt2 == null) {
						throw unableToPerformException("html.gui.subitem.no_point");
					}
					((HtmlGuiProxy)outerInterface).dragAtScreenPoint(modifiers, sPt1, sPt2);
		} 
	}
	
	
	public void drag(Subitem subitem1, Point pt1, Subitem subitem2, Point pt2) {
		drag(LEFT, subitem1, pt1, subitem2, pt2);
	}
	
	/**
	 * Scrolling runs before the null checks here; scrollIntoView ignores null, so a missing
	 * subitem is still reported by the checks. pt1 and pt2 are relative points converted by
	 * outerInterface.
	 */
	public void drag(MouseModifiers modifiers, Subitem subitem1, Point pt1, Subitem subitem2, Point pt2) {
		if (outerInterface !=null && outerInterface instanceof HtmlGuiProxy) {
			makeObjectVisible();
			HtmlGuiProxy subObject1 = getSubobject(subitem1); 
			HtmlGuiProxy subObject2 = getSubobject(subitem2);
			scrollIntoView(subObject2);
			scrollIntoView(subObject1);
			if (subObject1 == null || subObject2  == null) {
				if (subObject1 == null) 
					throw new SubitemNotFoundException(subitem1);
				else
					throw new SubitemNotFoundException(subitem2);
			}
			
			Point startDrag = getScreenPoint(subObject1, pt1);
			Point endDrag = getScreenPoint(subObject2, pt2);			
			if (startDrag == null || endDrag  == null) {
				throw unableToPerformException("html.gui.subitem.no_rectangle");
			}
			((HtmlGuiProxy)outerInterface).dragAtScreenPoint(modifiers, startDrag, endDrag);
		} 
	}
	
	/**
	 * Only subObject1 is scrolled, yet both subobjects must report being in view or the method
	 * throws.
	 */
	public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Subitem subitem2) {
		if (outerInterface !=null && outerInterface instanceof HtmlGuiProxy) {
			makeObjectVisible();
			HtmlGuiProxy subObject1 = getSubobject(subitem1); 
			HtmlGuiProxy subObject2 = getSubobject(subitem2);
			if (subObject1 == null || subObject2  == null) {
				if (subObject1 == null) 
					throw new SubitemNotFoundException(subitem1);
				else
					throw new SubitemNotFoundException(subitem2);
			}
			scrollIntoView(subObject1);
					Point sPt1 = getScreenPoint(subObject1);
					Point sPt2 = getScreenPoint(subObject2);
					if (sPt1 == null || !((HtmlGuiProxy)subObject1).isInView()
							|| sPt2 == null || !((HtmlGuiProxy)subObject2).isInView()) {
						throw unableToPerformException("html.gui.subitem.no_point");
					}
					((HtmlGuiProxy)outerInterface).nClickDragAtScreenPoint(clickCount, modifiers, sPt1, sPt2);
		} 
	}
	
	
	/**
	 * Same order as the point-based drag above, ending in nClickDragAtScreenPoint with the given
	 * count.
	 */
	public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Point pt1, Subitem subitem2, Point pt2) {
		if (outerInterface !=null && outerInterface instanceof HtmlGuiProxy) {
			makeObjectVisible();
			HtmlGuiProxy subObject1 = getSubobject(subitem1); 
			HtmlGuiProxy subObject2 = getSubobject(subitem2);
			scrollIntoView(subObject2);
			scrollIntoView(subObject1);
			if (subObject1 == null || subObject2  == null) {
				if (subObject1 == null) 
					throw new SubitemNotFoundException(subitem1);
				else
					throw new SubitemNotFoundException(subitem2);
			}
			
			Point startDrag = getScreenPoint(subObject1, pt1);
			Point endDrag = getScreenPoint(subObject2, pt2);			
			if (startDrag == null || endDrag  == null) {
				throw unableToPerformException("html.gui.subitem.no_rectangle");
			}
			((HtmlGuiProxy)outerInterface).nClickDragAtScreenPoint(clickCount, modifiers, startDrag, endDrag);
		} 
	}
	
	public void dragToScreenPoint(Subitem subitem, Point screenPt) {
		dragToScreenPoint(LEFT, subitem, screenPt);
	}
	
	/**
	 * screenPt is an absolute screen position passed unchanged as the drag end; only the start
	 * comes from the subitem.
	 */
	public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, Point screenPt) {
		if (outerInterface !=null && outerInterface instanceof HtmlGuiProxy) {
			makeObjectVisible();
			HtmlGuiProxy subObject = getSubobject(subitem); 
			if (subObject == null)
				throw new SubitemNotFoundException(subitem);
			scrollIntoView(subObject);
					Point subitemPt = getScreenPoint(subObject);
					if (subitemPt == null) {
						throw unableToPerformException("html.gui.subitem.no_point");
					}
					((HtmlGuiProxy)outerInterface).dragAtScreenPoint(modifiers, subitemPt, screenPt);
		} 
	}
	
	public void dragToScreenPoint(Subitem subitem, Point subitemPt, Point screenPt) {
		if (outerInterface !=null && outerInterface instanceof HtmlGuiProxy) {
			dragToScreenPoint(LEFT, subitem, subitemPt, screenPt);
		} 
	}
	
	/**
	 * subitemPt is relative to the subobject and is converted to a screen point before the drag.
	 */
	public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, Point subitemPt, Point screenPt) {
		if (outerInterface !=null && outerInterface instanceof HtmlGuiProxy) {
			makeObjectVisible();
			HtmlGuiProxy subObject = getSubobject(subitem); 
			if (subObject == null)
				throw new SubitemNotFoundException(subitem);
			scrollIntoView(subObject);
					Point pt = getScreenPoint(subObject,subitemPt);
					if (pt  == null) {
						throw unableToPerformException("html.gui.subitem.no_point");
					}
					((HtmlGuiProxy)outerInterface).dragAtScreenPoint(modifiers, pt, screenPt);
		} 
	}
	
	/**
	 * Unlike dragToScreenPoint, this requires the subobject to be in view after scrolling.
	 */
	public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point screenPt) {
		if (outerInterface !=null && outerInterface instanceof HtmlGuiProxy) {
			makeObjectVisible();
			HtmlGuiProxy subObject = getSubobject(subitem); 
			if (subObject == null)
				throw new SubitemNotFoundException(subitem);
			scrollIntoView(subObject);
			Point subitemPt = getScreenPoint(subObject);
			if (subitemPt == null || !((HtmlGuiProxy)subObject).isInView()) {
				throw unableToPerformException("html.gui.subitem.no_point");
			}
			((HtmlGuiProxy)outerInterface).nClickDragAtScreenPoint(clickCount, modifiers,subitemPt,screenPt);
		}
	}
	
	public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point subitemPt, Point screenPt) {
		if (outerInterface !=null && outerInterface instanceof HtmlGuiProxy) {
			makeObjectVisible();
			HtmlGuiProxy subObject = getSubobject(subitem); 
			if (subObject == null)
				throw new SubitemNotFoundException(subitem);
			scrollIntoView(subObject);
					// The parameter is reused to hold the converted screen point.
					subitemPt = getScreenPoint(subObject, subitemPt);
					if (subitemPt == null || !((HtmlGuiProxy)subObject).isInView()) { 
						throw unableToPerformException("html.gui.subitem.no_point");
					}
					((HtmlGuiProxy)outerInterface).nClickDragAtScreenPoint(clickCount, modifiers, subitemPt, screenPt);
		} 
	}
	
	/**
	 * All four mouseMove overloads always throw UnsupportedMethodException.
	 */
	public void mouseMove(Subitem subitem) {
		throw new UnsupportedMethodException(getClass().getName(), "mouseMove");
	}
	
	public void mouseMove(Subitem subitem, Point subitemPt) {
		throw new UnsupportedMethodException(getClass().getName(), "mouseMove");
	}
	
	public void mouseMove(MouseModifiers modifiers, Subitem subitem) {
		throw new UnsupportedMethodException(getClass().getName(), "mouseMove");
	}
	
	public void mouseMove(MouseModifiers modifiers, Subitem subitem, Point pt) {
		throw new UnsupportedMethodException(getClass().getName(), "mouseMove");
	}
	
	
	/**
	 * secondDelay is passed unchanged to hoverAtScreenPoint. The subobject must be in view after
	 * scrolling, or the method throws.
	 */
	public void hover(double secondDelay, Subitem subitem) {
		if (outerInterface !=null && outerInterface instanceof HtmlGuiProxy) {
			makeObjectVisible();
			HtmlGuiProxy subObject = getSubobject(subitem);		
			if (subObject == null)
				throw new SubitemNotFoundException(subitem);
			scrollIntoView(subObject);
					
					Point screenPoint = getScreenPoint(subObject);  
					if ((screenPoint == null) || 
						!((HtmlGuiProxy)subObject).isInView()) {
				throw unableToPerformException("html.gui.subitem.no_point");
			}
			((HtmlGuiProxy)outerInterface).hoverAtScreenPoint(secondDelay,screenPoint);
		} 
	}
	
	public void hover(double secondDelay, Subitem subitem, Point pt) {
		if (outerInterface !=null && outerInterface instanceof HtmlGuiProxy) {
			makeObjectVisible();
			HtmlGuiProxy subObject = getSubobject(subitem);		
			if (subObject == null)
				throw new SubitemNotFoundException(subitem);
			scrollIntoView(subObject);
					Point hoverPoint = getScreenPoint(subObject, pt);  
					if ((hoverPoint == null) || 
							!((HtmlGuiProxy)subObject).isInView()) {
						throw unableToPerformException("html.gui.subitem.no_point");
					}
					((HtmlGuiProxy)outerInterface).hoverAtScreenPoint(secondDelay,hoverPoint);
		} 
	}
	
	/**
	 * The delay comes from the option "rt.time.mouse_hover_time".
	 */
	public void hover(Subitem subitem) {
		hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem);
	}
	
	public void hover(Subitem subitem, Point pt) {
		hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem,pt);
	}

	/**
	 * Restores and activates the top-level window, then scrolls the owning control into view if it
	 * is not. The casts throw ClassCastException unless outerInterface is an HtmlGuiProxy, which
	 * every caller here checks first.
	 */
	protected void makeObjectVisible() {
		((HtmlGuiProxy)outerInterface).restoreTopLevelWindow();
		((HtmlGuiProxy)outerInterface).activateTopWindow();
		if (!((HtmlGuiProxy)outerInterface).isInView()) {
			((HtmlGuiProxy)outerInterface).scrollIntoView();
		}
	}

	/**
	 * Formats the message id through Message.fmt; the exception is returned rather than thrown, so
	 * callers write "throw unableToPerformException(...)".
	 */
	private RationalTestException unableToPerformException(String msgId) {
		return new UnsupportedActionException(Message.fmt(msgId));
	}
}
