/*
 * Reads and changes draw2d figure state for the edit-part helpers and for callers working with
 * figures directly: flags such as visibility and focus, absolute bounds, label and tooltip text,
 * tree links, hit testing and scrolling. Each getter turns a null figure into a default result of
 * false or null rather than throwing, and flags are returned as Boolean objects. Text lookups
 * prefer draw2d Label and fall back to a reflective getText call. Hit testing and scrolling
 * convert between display, control and figure coordinates before asking draw2d.
 */
package com.bravoria.test.ft.gef.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class FigureUtil 
{
	/**
	 * Shared tracer, written to only when DebugUtil.isDebugEnabled is true.
	 */
	private static DebugUtil debug = new DebugUtil();

	/**
	 * The flag getters that follow share one shape: each reads a single IFigure flag, uses false
	 * when the figure is null, and returns the value boxed.
	 */
	public static Boolean isFigureOpaque(IFigure figure)
	{
		boolean retVal = false;
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside FigureUtil isFigureOpaque");
		}
		if(figure != null)
		{
			retVal = figure.isOpaque();
		}
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside FigureUtil isFigureOpaque End Return:"+retVal);
		}
		return new Boolean(retVal);		
	}
	
	public static Boolean isFigureEnabled(IFigure figure)
	{
		boolean retVal = false;
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside FigureUtil isFigureEnabled");
		}
		if(figure != null)
		{
			retVal = figure.isEnabled();
		}
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside FigureUtil isFigureEnabled End Return:"+retVal);
		}
		return new Boolean(retVal);	
	}
	
	public static Boolean isFigureShowing(IFigure figure)
	{
		boolean retVal = false;
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside FigureUtil isFigureShowing");
		}
		if(figure != null)
		{
			retVal =  figure.isShowing();
		}
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside FigureUtil isFigureShowing End Return :"+retVal);
		}
		return new Boolean(retVal);		
	}

	public static Boolean isFigureVisible(IFigure figure)
	{
		boolean retVal = false;
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside FigureUtil isFigureVisible");
		}
		if(figure != null)
		{
			retVal = figure.isVisible();
		}
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside FigureUtil isFigureVisible End Return:"+retVal);
		}
		return new Boolean(retVal);
	}
	
	public static Boolean hasFigureFocus(IFigure figure)
	{
		boolean retVal = false;
		if(figure != null)
		{
			retVal = figure.hasFocus();
		}
		return new Boolean(retVal);
	}
	
	public static Rectangle getRectangleForFigure(IFigure figure)
	{
		java.awt.Rectangle figureRect = null;
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside FigureUtil getRectangleForFigure");
		}
		if(figure != null)
		{
			// The bounds are copied first because translateToAbsolute changes its argument in
			// place, and translating the figure's own bounds would move the figure.
			PrecisionRectangle rect = new PrecisionRectangle(figure.getBounds());
			figure.translateToAbsolute(rect);
			// The absolute coordinates are copied as integers into a java.awt.Rectangle for
			// callers outside draw2d.
			figureRect = new Rectangle(rect.x,rect.y,rect.width,rect.height);
		}
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside FigureUtil getRectangleForFigure End Return: "+figureRect);
		}
		return figureRect;
	}

	/**
	 * Returns the Label text when the figure is a Label and the text is non-null. Otherwise it
	 * calls a public no-argument getText on the figure by reflection and keeps the result only if
	 * it is a String. Any failure, such as a figure class without getText, is caught and gives
	 * null.
	 */
	public static String getTextFromFigure(IFigure figure)
	{
		String text = null;
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside FigureUtil getTextFromFigure");
		}
		try
		{
			if(figure != null)
			{
				if(figure instanceof Label)
				{
					text =((Label)figure).getText();
				}
				if(text == null)
				{
					Method textMethod = figure.getClass().getMethod("getText");
					if(textMethod == null)
					{
						textMethod = figure.getClass().getMethod("getName");
					}
					if(textMethod != null)
					{
						Object textObject = textMethod.invoke(figure);	
						if(textObject != null && textObject instanceof String)
						{
							text = (String)textObject;
						}
					}
				}
			}	
		}
		catch(Throwable e)
		{
		}
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside FigureUtil getTextFromFigure End Return:"+text);
		}
		return text;
	}
	
	/**
	 * Does nothing and returns false for null text or for a figure that is not a Label;
	 * isFigureEditable uses the same Label test.
	 */
	public static Boolean setTextForFigure(IFigure figure,String text)
	{
		boolean retVal = false;
		if(text != null )
		{
			if(figure != null && figure instanceof Label)
			{
				((Label)figure).setText(text);
				retVal = true;
			}
		}
		return new Boolean(retVal);
	}
	
	public static Boolean isFigureEditable(Object figure)
	{
		if(figure != null && figure instanceof Label)
		{
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
	
	/**
	 * A tooltip is itself a figure, so its text is read through getTextFromFigure; the result is
	 * null when there is no tooltip.
	 */
	public static String getToolTipFromFigure(IFigure figure)
	{
		String retVal = null;
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside FigureUtil getToolTipFromFigure");
		}
		if(figure != null && figure instanceof IFigure)
		{
			IFigure toolTipFigure = figure.getToolTip();
			if(toolTipFigure != null)
			{
				retVal = getTextFromFigure(toolTipFigure);
			}
		}
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside FigureUtil getToolTipFromFigure End Return :"+retVal);
		}
		
		return 	retVal;
	}
	
	/**
	 * Returns the figure's children, and for a Viewport also its contents figure, added at the end
	 * unless already present. When the children list is empty, a new two-slot list holding only
	 * the contents is returned. Otherwise the contents are added to the same list that getChildren
	 * returned.
	 */
	public static List getChildrenForFigure(IFigure figure)
	{
		List retVal = null;
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside FigureUtil getChildrenForFigure");
		}
		if(figure != null)
		{
			if(figure instanceof IFigure)
			{
				retVal = figure.getChildren();
			}
			if(figure instanceof Viewport)
			{
				IFigure temp =  ((Viewport)figure).getContents();
				if(temp != null)
				{
					if(retVal != null && retVal.size()>0)
					{
						if(!retVal.contains(temp))
						{
							retVal.add(temp);
						}
					}
					else
					{
						retVal = new ArrayList(2);
						retVal.add(temp);						
					}
				}
			}
		}
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside FigureUtil getChildrenForFigure End Return :"+retVal);
		}
		return retVal;
	}
	
	
	public static Object getParentForFigure(IFigure figure)
	{
		Object retVal = null;
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside FigureUtil getParentForFigure");
		}
		if(figure != null && figure instanceof IFigure)
		{
			retVal = figure.getParent();
		}
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside FigureUtil getParentForFigure End Return :"+retVal);
		}
		return retVal;
	}

	/**
	 * Maps a display point into the control's coordinates, then into the coordinate space of the
	 * figure's parent, which is where findFigureAt expects its point. A figure with no parent uses
	 * the control coordinates unchanged, and the call needs the SWT UI thread for
	 * Display.getCurrent.
	 */
	public static IFigure getChildForFigureAtPoint(Object figureObject,Control cont,Point pt)
	{
		IFigure child = null;
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug(" Inside FigureUtil getChildForFigureAtPoint");
		}
		if(figureObject != null && figureObject instanceof IFigure)
		{
			IFigure figure = (IFigure)figureObject;
			org.eclipse.swt.graphics.Point temp = Display.getCurrent().map(null,cont,new org.eclipse.swt.graphics.Point(pt.x,pt.y));
			if(temp != null)
			{
			  org.eclipse.draw2d.geometry.Point relPt = new org.eclipse.draw2d.geometry.Point(temp.x,temp.y);
			  if(figure.getParent() != null)
			  {
				  figure.getParent().translateToRelative(relPt);
			  }
			  child = figure.findFigureAt(relPt.x,relPt.y);
			}
			if(child != null)
			{
				if(DebugUtil.isDebugEnabled())
				{
					debug.debug(" Inside FigureUtil getChildForFigureAtPoint :"+child);
				}
			}
		}
		return child;
	}

	/**
	 * Scrolls the canvas so the figure, plus a margin of 5 on each side, comes into view while
	 * moving as little as possible. The figure's bounds are first translated up through each
	 * ancestor below the viewport into the viewport's content coordinates.
	 */
	public static void scrollFigure(Object figureObject,Object figCanvasObject)
	{
		if(figureObject != null && figureObject instanceof IFigure && figCanvasObject instanceof FigureCanvas)
		{
			FigureCanvas figCanvas = (FigureCanvas)figCanvasObject;
			Viewport vPort = figCanvas.getViewport();
			IFigure fig = (IFigure)figureObject;
			
			org.eclipse.draw2d.geometry.Rectangle exposeRegion = fig.getBounds().getCopy();

			IFigure temp = fig.getParent();
			while(temp != null && temp != vPort)
			{
				temp.translateToParent(exposeRegion);
				temp = temp.getParent();
			}
			exposeRegion.expand(5, 5);

			Dimension viewportSize = vPort.getClientArea().getSize();
			org.eclipse.draw2d.geometry.Point topLeft = exposeRegion.getTopLeft();
			// bottomRight is the smallest view location that still shows the region's bottom right
			// corner.
			org.eclipse.draw2d.geometry.Point bottomRight = exposeRegion.getBottomRight().translate(viewportSize.getNegated());

			// Pick the view location that brings the region into view, preferring its top left corner
			org.eclipse.draw2d.geometry.Point finalLocation = new org.eclipse.draw2d.geometry.Point();
			
			// With a viewport 100 wide and a region from x 300 to 350, topLeft.x is 300 and
			// bottomRight.x is 250. A current view x of 0 gives max(250, 0) = 250, then min(300,
			// 250) = 250, which aligns the region's right edge; 280 stays 280, and 400 becomes
			// 300. When the region is wider than the viewport, the two bounds swap roles, so the
			// view shows as much of the region as fits, starting at its top left.
			if (viewportSize.width < exposeRegion.width)
				finalLocation.x = Math.min(bottomRight.x, Math.max(topLeft.x, vPort.getViewLocation().x ));
			else
				finalLocation.x = Math.min(topLeft.x, Math.max(bottomRight.x, vPort.getViewLocation().x ));
			
			// The same clamping is applied to the vertical axis.
			if (viewportSize.height < exposeRegion.height)
				finalLocation.y = Math.min(bottomRight.y, Math.max(topLeft.y, vPort.getViewLocation().y ));
			else
				finalLocation.y = Math.min(topLeft.y, Math.max(bottomRight.y, vPort.getViewLocation().y ));
			
			figCanvas.scrollSmoothTo(finalLocation.x, finalLocation.y);
		}
	}

	
}
