/*
 * Static helpers that let test code inspect and drive GEF edit parts passed in as plain Objects:
 * they find a viewer's root edit part from an SWT composite, walk parent and child links, and read
 * state such as text, visibility or bounds. Most property getters resolve the part's draw2d figure
 * with getFigureForEditPart and hand it to FigureUtil. A part that is not an
 * AbstractGraphicalEditPart therefore yields a null figure and FigureUtil's default of null or
 * false. Parent and child lookups are paired: a connection's parent is its source part, and each
 * part's children include its source connections.
 */
package com.bravoria.test.ft.gef.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.ui.parts.AbstractEditPartViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;

public class EditPartUtil 
{
	/**
	 * Shared by the entry and exit traces; each call is guarded by DebugUtil.isDebugEnabled, so
	 * the message strings are built only when tracing is on.
	 */
	private static DebugUtil debug = new DebugUtil();

	/**
	 * Resolves the editor hosting the composite, then that editor's graphical viewer, and returns
	 * the viewer's root edit part. Returns null if either step finds nothing; the argument must be
	 * a Composite or the cast throws ClassCastException.
	 */
	public static Object getActiveRootEditPart(Object comp)
	{
		RootEditPart rootEditPart = null;
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside EditPartUtil getActiveRootEditPart Start");
		}
		IEditorPart editorPart = GefUtilities.getEditorPartForComposite((Composite)comp);
		if(editorPart != null)
		{
			GraphicalViewer graphicalViewer = GefUtilities.getGraphicalViewerFromEditorPart(editorPart);
			if(graphicalViewer != null && graphicalViewer instanceof GraphicalViewer)
			{
				rootEditPart = graphicalViewer.getRootEditPart();
			}
		}
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside EditPartUtil getActiveRootEditPart Start Return :"+rootEditPart);
		}
		return rootEditPart;
	}
	
	/**
	 * Returns every FigureCanvas under comp in depth-first order, with null in place of each
	 * canvas whose root figure is the top of rootEdit's or pRoot's figure tree. For example, with
	 * three canvases where the second draws rootEdit, the result is [c1, null, c3], so callers
	 * must skip null entries. Using set(i, null) instead of remove keeps each remaining canvas at
	 * its original index.
	 */
	public static Object[] getAlternateFigureCanvas(Composite comp,Object rootEdit,Object pRoot)
	{
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside EditPartUtil getAlternateFigureCanvas Start");
		}
		ArrayList figureCanvasList = new ArrayList();
		findFigureCanvas(comp,figureCanvasList);
		IFigure rootFigure = getFigureForEditPart(rootEdit);
	    IFigure pRootFigure = getFigureForEditPart(pRoot);
	    // Climbs to the top ancestor because a canvas is matched by the root figure of its
	    // LightweightSystem, not by the edit part's own figure.
	    rootFigure = getRootFigure(rootFigure);
	    pRootFigure = getRootFigure(pRootFigure);	    
		int size = figureCanvasList.size();
		Object obj = null;
	    IFigure root = null;
	    for(int i=0;i<size;i++)
	    {
	    	obj = figureCanvasList.get(i);
	    	if(obj != null && obj instanceof org.eclipse.draw2d.FigureCanvas)
	    	{
	    		root = getRootFigureFromFigureCanvas((FigureCanvas)obj);
	    		if(root == rootFigure || root == pRootFigure)
	    		{
	    			figureCanvasList.set(i,null);
	    		}
	    	}
	    }
	    return (FigureCanvas[])figureCanvasList.toArray(new FigureCanvas[0]);
	}

	/**
	 * Follows getParent until it returns null and returns the last figure reached; a null argument
	 * returns null, and a figure with no parent returns itself.
	 */
	private static IFigure getRootFigure(IFigure figure)
	{
		IFigure retVal = figure;
		if(retVal != null)
		{
			IFigure temp = retVal.getParent();
			while(temp != null)
			{
			    retVal = temp;
			    temp = retVal.getParent(); 
			}
			return retVal;
		}		
		return retVal;
	}
	private static IFigure getRootFigureFromFigureCanvas(FigureCanvas figCan)
	{
		IFigure retVal = null;
		if(figCan != null)
		{
			LightweightSystem lws = figCan.getLightweightSystem();
			if(lws != null)
			{
				retVal = lws.getRootFigure();
			}
		}
		return retVal;
	}

	
	/**
	 * Depth-first walk of the SWT widget tree that adds comp itself before its descendants. Only
	 * Composite children are visited, since a plain Control can neither be a FigureCanvas nor
	 * contain one.
	 */
	private static void findFigureCanvas(Composite comp,ArrayList figureCanvasList)
	{
		if(comp != null)
		{
			if(comp instanceof FigureCanvas)
			{
				figureCanvasList.add(comp);
			}
			Control[] cont = comp.getChildren();
			if(cont != null && cont.length > 0)
			{
				for(int i=0;i<cont.length;i++)
				{
					if(cont[i] != null && cont[i] instanceof Composite)
					{
						findFigureCanvas((Composite)cont[i],figureCanvasList);
					}
				}
			}
		}
	}
	
	/**
	 * Tries three sources in order and keeps the first non-null one: the part's GEF parent, then
	 * the composite of the active graphical editor found for the part, then the control of the
	 * viewer that owns the part's root. A top-level part therefore gets an SWT widget as its
	 * parent.
	 */
	public static Object getActualParentForEditPart(Object editPart)
	{
		Object retVal = null;
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside EditPartUtil getActualParentForEditPart");
		}
		retVal = ((EditPart)editPart).getParent();
		if(retVal == null)
		{
			retVal = GefUtilities.getCompositeofActiveGraphicalEditor((EditPart)editPart);	
		}
		if(retVal == null && editPart != null && editPart instanceof EditPart)
		{
			EditPartViewer epv = ((EditPart)editPart).getRoot().getViewer();
			Control cont = epv.getControl();
			retVal = cont;
		}
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside EditPartUtil getActualParentForEditPart End Return:"+retVal);
		}
		return retVal;		
	}
	
	/**
	 * Gives a connection's source part as its parent, matching getChildrenForEditPart, which lists
	 * each connection under its source part. Other edit parts use getActualParentForEditPart, and
	 * null or non-EditPart arguments return null.
	 */
	public static Object getParentForEditPart(Object editPart)
	{
		Object retVal = null;	
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside EditPartUtil getParentForEditPart");
		}
		if(editPart != null && editPart instanceof EditPart)
		{
			if(editPart instanceof ConnectionEditPart)
			{
				retVal = ((ConnectionEditPart)editPart).getSource();
			}
			else
			{
				retVal =  getActualParentForEditPart(editPart);			
			}
		}
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside EditPartUtil getParentForEditPart End Return:"+retVal);
		}
		return retVal; 
	}

	/**
	 * Builds a new Vector holding the part's GEF children followed by its source connections, so
	 * changing the returned list does not change the part. A null or non-EditPart argument gives
	 * an empty list, never null.
	 */
	public static List getChildrenForEditPart(Object editPart)
	{
		Vector children = new Vector();
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside EditpartUtil getChildrenForEditPart");
		}
		List retVal = null;
		List sourceConnections =  null;
		if(editPart != null && editPart instanceof EditPart)
		{	
		    retVal = ((EditPart)editPart).getChildren();
		    sourceConnections =getConnectorsForEditPart(editPart);
		}
	    if(retVal != null && retVal.size()>0)
	    {
	    	children.addAll(retVal);
	    }
	    if(sourceConnections != null && sourceConnections.size()>0)
	    {
	    	children.addAll(sourceConnections);
	    }
	    if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside EditpartUtil getChildrenForEditPart End Return:"+children);
		}
		return children;
		
	}	
	
	/**
	 * Returns null rather than an empty list for anything that is not an
	 * AbstractGraphicalEditPart. Target connections are left out, so each connection is reached
	 * once, through its source.
	 */
	public static List getConnectorsForEditPart(Object editPart)
	{
		List sourceConnections = null;
		if(editPart != null && editPart instanceof EditPart && editPart instanceof AbstractGraphicalEditPart)
		{
			sourceConnections = ((AbstractGraphicalEditPart)editPart).getSourceConnections();
		}
		return sourceConnections;
	}
	
	public static Boolean isConnector(Object editPart)
	{
       Boolean retVal = Boolean.FALSE;
       if(editPart != null && editPart instanceof ConnectionEditPart)
       {
       	retVal = Boolean.TRUE;
       }
       return retVal;
	}

	
	/**
	 * Central figure lookup used by most helpers below; anything other than an
	 * AbstractGraphicalEditPart gives null.
	 */
	public static IFigure getFigureForEditPart(Object editPart)
	{
		IFigure figure = null;
		if(editPart != null && editPart instanceof AbstractGraphicalEditPart)
		{
			figure = ((AbstractGraphicalEditPart)editPart).getFigure();
		}
		return figure;
	}
	
	/**
	 * Returns bounds in absolute draw2d coordinates as computed by FigureUtil, or null when the
	 * part has no figure.
	 */
	public static java.awt.Rectangle getRectangleForEditPart(Object editPart)
	{
		return FigureUtil.getRectangleForFigure(getFigureForEditPart(editPart));
	}

	/**
	 * Returns the SWT control of the viewer that owns the part's root. Non-graphical parts and
	 * viewers that are not AbstractEditPartViewer give null.
	 */
	public static Control getControlForEditPart(Object editPart)
	{
		Control retVal = null;
		if(DebugUtil.isDebugEnabled())
		{	
			debug.debug("Inside EditpartUtil getControlForEditPart()");
		}
	    IFigure figure = getFigureForEditPart(editPart);	    
	    if(figure != null)
	    {
	    	RootEditPart rootEditPart = ((EditPart)editPart).getRoot();
			if(editPart != null)
			{
				Object viewer = ((EditPart)rootEditPart).getViewer();
				if(viewer != null && viewer instanceof AbstractEditPartViewer)
				{
					retVal = ((AbstractEditPartViewer)viewer).getControl();
				}
			}	    
	    }	
	    if(DebugUtil.isDebugEnabled())
		{	
			debug.debug("Inside EditpartUtil getControlForEditPart() End Return:"+retVal);
		}
		return retVal;
	}

	public static String getTextForEditPart(Object editPart)
	{
		return FigureUtil.getTextFromFigure(getFigureForEditPart(editPart));	
	}
	
	/**
	 * Only a draw2d Label figure is changed; the Boolean result reports whether the text was set.
	 */
	public static Boolean setTextForEditPart(Object editPart,String text)
	{
		return FigureUtil.setTextForFigure(getFigureForEditPart(editPart),text);	
	}
	
	public static Boolean isEditPartEditable(Object editPart)
	{
		return FigureUtil.isFigureEditable(getFigureForEditPart(editPart));		
	}
	
	public static String getToolTipForEditPart(Object editPart)
	{
		return FigureUtil.getToolTipFromFigure(getFigureForEditPart(editPart));
	}
	
	public static String getModelClassNameForEditPart(Object editPart)
	{
		String retVal = null;
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside EditPartUtil getModelClassNameForEditPart");
		}
		if(editPart != null && editPart instanceof AbstractGraphicalEditPart)
		{
			Object model = ((AbstractGraphicalEditPart)editPart).getModel();
			if(model != null)
			{
				retVal = model.getClass().getName();	
			}
		}
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside EditPartUtil getModelClassNameForEditPart End Return:"+retVal);
		}
		return retVal;
	}
	
	public static String getTargetClassnameForConnectionEditPart(Object editPart)
	{
		String retVal = null;
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside EditPartUtil getTargetClassnameForConnectionEditPart");
		}
		if(editPart != null && editPart instanceof ConnectionEditPart)
		{
			Object targetEditPart = ((ConnectionEditPart)editPart).getTarget();
			if(targetEditPart != null)
			{
				retVal = targetEditPart.getClass().getName();	
			}
		}	
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside EditPartUtil getTargetClassnameForConnectionEditPart End Return:"+retVal);
		}
		return retVal;
	}
	
	public static Boolean isFocusOnEditPart(Object editPart)
	{
		boolean retVal = false;
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside EditPartUtil isFocusOnEditPart");
		}
		if(editPart != null && editPart instanceof EditPart)
		{
			retVal = ((EditPart)editPart).hasFocus();
		}
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside EditPartUtil isFocusOnEditPart End Return:"+retVal);
		}
		return new Boolean(retVal);
	}

	public static Boolean isEditPartEnabled(Object editPart)
	{
		return FigureUtil.isFigureEnabled(getFigureForEditPart(editPart));		
	}
	
	public static Boolean isEditPartVisible(Object editPart)
	{
		return FigureUtil.isFigureVisible(getFigureForEditPart(editPart));		
	}

	public static Boolean isEditPartShowing(Object editPart)
	{
		return FigureUtil.isFigureShowing(getFigureForEditPart(editPart));		
	}

	public static Boolean isEditPartOpaque(Object editPart)
	{
		return FigureUtil.isFigureOpaque(getFigureForEditPart(editPart));		
	}

	public static void activateEditPart(Object editPart)
	{
		IFigure figure = getFigureForEditPart(editPart);
		if(figure != null)
		{
			 figure.requestFocus();
		}
	}

	/**
	 * Asks the root's viewer to reveal the part, scrolling the viewer so the part becomes visible;
	 * other argument types are ignored.
	 */
	public static void scrollEditPartTo(Object editPart,Integer x, Integer y)
	{
		if(editPart != null && editPart instanceof AbstractGraphicalEditPart)
		{
			Object obj = ((EditPart)editPart).getRoot();
			if(obj != null && obj instanceof EditPart)
			{
				((EditPart)obj).getViewer().reveal((AbstractGraphicalEditPart)editPart);
			}
		}
	}


	public static String getFigureClassNameForEditPart(Object editPart)
	{
		String figureClassName = null;
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside EditpartUtil getFigureClassNameForEditPart");
		}
		if(editPart != null && editPart instanceof AbstractGraphicalEditPart)
		{
			IFigure fig = getFigureForEditPart(editPart);
			if(fig != null)
			{
				figureClassName = fig.getClass().getName();
			}
		}
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug("Inside EditpartUtil getFigureClassNameForEditPart End Return:"+figureClassName);
		}
		return figureClassName;
	}
	/**
	 * Hit-tests a screen point against a root edit part's figure and returns the edit part that
	 * owns the figure found there. Display.map with a null source converts display coordinates
	 * into the viewer control's coordinates, so this must run on the SWT UI thread, where
	 * Display.getCurrent is non-null. The hit figure is looked up in the viewer's visual part map,
	 * and a figure with no registered part gives null.
	 */
	public static EditPart getChildForEditPartAtPoint(Object editPart,Point pt)
	{
		EditPart retVal = null;
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug(" Inside EditPartUtil getChildForEditPartAtPoint");
		}
		if(editPart != null && editPart instanceof RootEditPart)
		{
			IFigure figure = getFigureForEditPart(editPart);
			if(figure != null)
			{
				RootEditPart rEditPart = (RootEditPart)editPart;
				EditPartViewer editPartViewer =  rEditPart.getViewer();
				if(editPartViewer != null && editPartViewer instanceof AbstractEditPartViewer)
				{
					Control cont = editPartViewer.getControl();
					org.eclipse.swt.graphics.Point temp = Display.getCurrent().map(null,cont,new org.eclipse.swt.graphics.Point(pt.x,pt.y));
					if(temp != null)
					{
					  Object child = figure.findFigureAt(temp.x,temp.y);
					  if(child != null)
					  {
						  Object retValObj = ((AbstractEditPartViewer)editPartViewer).getVisualPartMap().get(child);
						  if(retValObj != null && retValObj instanceof EditPart)
						  {
						  	retVal = (EditPart)retValObj;
						  }
						  if(DebugUtil.isDebugEnabled())
						  {
						  	debug.debug(" Inside EditPartUtil getChildForEditPartAtPoint End Return:"+retVal);
						  }
						  // Returning null here keeps the root part from being reported as its own
						  // child.
						  if(retVal == editPart)
						  {
						  	return null;
						  }
						  return retVal;
					  }
					}
				}
			}
		}
		if(DebugUtil.isDebugEnabled())
		{
			debug.debug(" Inside EditPartUtil getChildForEditPartAtPoint End Return:"+retVal);
		}
		return retVal;
	}
	
	/**
	 * Returns the model of any EditPart, not only graphical ones; other arguments give null.
	 */
	public static Object getModelForEditPart(Object editPart)
	{
		if(editPart != null && editPart instanceof EditPart)
		{
			return ((EditPart)editPart).getModel();
		}
		return null;
	}
}
