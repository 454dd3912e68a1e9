/*
 * Finds the Eclipse workbench editor or view whose pane control is a given SWT Composite, and
 * passes edit part, palette and figure queries on to EditPartUtil, PaletteUtil and FigureUtil. The
 * lookup runs in a fixed order: getActiveWorkbenchWindow picks a window,
 * getActiveGEFEditorReference or getActiveGEFViewReferences filters that window's active page, and
 * getComposite reflectively gets each reference's pane control so it can be compared by identity.
 * Only editors that yield a GraphicalViewer and views that are PaletteView instances are
 * considered. Most figure methods check that the argument is an IFigure before delegating; the
 * edit part and palette methods pass their arguments through unchecked.
 */
package com.bravoria.test.ft.gef.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.ui.views.palette.PaletteView;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class GefUtilities {
	
	/**
	 * A single shared tracer for all static methods. Every call is guarded by
	 * DebugUtil.isDebugEnabled(), so the message strings are only built when tracing is on.
	 */
	private static DebugUtil debug = new DebugUtil();

	/**
	 * Returns TRUE when comp is the pane control of a graphical editor or palette view in the
	 * active page. A null comp makes both lookups return null, so the result is FALSE. It is never
	 * null.
	 */
	public static Boolean isCompositeGEFBased(Composite comp) {
		
		if(DebugUtil.isDebugEnabled())
			debug.debug("Inside isCompositeGEFBased Start");
		
		boolean retVal = false;
		
		Object editorPartForComposite = getEditorPartForComposite(comp);
		
		// Views are only searched when no editor matched, so an editor match always takes
		// precedence.
		if(editorPartForComposite == null)
			editorPartForComposite = getViewPartForComposite(comp);
		
		if(editorPartForComposite != null)
			retVal = true;
		
		if(DebugUtil.isDebugEnabled())
			debug.debug("Inside isCompositeGEFBased End  Return Value:" + retVal);
		
		return new Boolean(retVal);
	}

	/**
	 * Matching is by reference identity, so comp must be the pane control itself; a child widget
	 * inside the editor does not match. The first matching reference wins. Its editor is non-null
	 * because getActiveGEFEditorReference only keeps references whose getEditor(false) already
	 * returned a part.
	 */
	static IEditorPart getEditorPartForComposite(Composite comp) {
		
		IEditorPart activeEditor = null;
		
		if(DebugUtil.isDebugEnabled())
			debug.debug("Inside getActiveEditorPart Start");
		
		IWorkbenchWindow wWindow = getActiveWorkbenchWindow();
		
		// The window is checked only as a guard; getActiveGEFEditorReference resolves the window
		// and page again itself.
		if(wWindow != null && comp != null) {
			
			IEditorReference[] editRef = getActiveGEFEditorReference();
			
			if(editRef != null) {
				
				for(int i = 0; i < editRef.length; i++) {
					
					if(comp == getComposite(editRef[i])) {
						
						activeEditor = editRef[i].getEditor(false);
						
						break;
					}
				}
			}
		}
		
		if(DebugUtil.isDebugEnabled())
			debug.debug("Inside getActiveEditorPart End Return :" + activeEditor);
		
		return activeEditor;
	}
	
	/**
	 * Works like getEditorPartForComposite, but over the palette view references. getView(false)
	 * returns the already created view without restoring it.
	 */
	static IViewPart getViewPartForComposite(Composite comp) {
		IViewPart viewPart = null;
		
		if(DebugUtil.isDebugEnabled())
			debug.debug("Inside getActiveEditorPart Start");
		
		IWorkbenchWindow wWindow = getActiveWorkbenchWindow();
		
		if(wWindow != null && comp != null) {
			
			IViewReference[] viewRef = getActiveGEFViewReferences();
			
			if(viewRef != null) {
				
				for(int i = 0; i < viewRef.length; i++) {
					
					if(comp == getComposite(viewRef[i])) {
						
						viewPart = viewRef[i].getView(false);
						
						break;
					}
				}
			}
		}
		
		if(DebugUtil.isDebugEnabled())
			debug.debug("Inside getActiveEditorPart End Return :" + viewPart);
		
		return viewPart;
	}
	

	/**
	 * Collects the active page's view references whose part already exists and is a PaletteView.
	 * getPart(false) does not instantiate views, so palette views that were never restored are
	 * skipped. It returns an empty array, never null, when there is no window, no active page or
	 * no matching view.
	 */
	static IViewReference[] getActiveGEFViewReferences() {
		
		if(DebugUtil.isDebugEnabled())
			debug.debug("Inside getActiveGEFViewReferences Start");
		
		Vector activeViewReference = new Vector();
		IWorkbenchWindow wWindow = getActiveWorkbenchWindow();
		
		IViewReference[] viewRef = (wWindow == null || wWindow.getActivePage() == null) ? null
				: wWindow.getActivePage().getViewReferences();
		if (viewRef != null && viewRef.length > 0) {
			int len = viewRef.length;
			for (int i = 0; i < len; i++) {
				IWorkbenchPart temp = viewRef[i].getPart(false);
				if (temp != null && temp instanceof PaletteView) {
					activeViewReference.add(viewRef[i]);
				}
			}
		}
		// Passing a typed IViewReference[0] makes toArray return an array of that runtime type.
		// That is why the cast in the return statement succeeds even though the variable is
		// declared as Object[].
		Object[] obj = activeViewReference.toArray(new IViewReference[0]);
		
		if(DebugUtil.isDebugEnabled())
			debug.debug("Inside getActiveGEFViewReferences End  Return :" + obj);
		
		return (IViewReference[]) obj;
	}

	/**
	 * The workbench's active window is used; when there is none, the first window in the
	 * workbench's list is taken. Null is returned only when the workbench has no windows.
	 */
	static IWorkbenchWindow getActiveWorkbenchWindow() {
		
		IWorkbenchWindow activeWorkbenchWindow = null;
		
		if(DebugUtil.isDebugEnabled())
			debug.debug("Inside getActiveWorkbenchWindow Start");
		
		// PlatformUI.getWorkbench() throws IllegalStateException when no workbench is running, so
		// every lookup in this class needs a running workbench.
		IWorkbenchWindow[] wkbWindows = PlatformUI.getWorkbench()
				.getWorkbenchWindows();
		activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWorkbenchWindow == null && wkbWindows != null && wkbWindows.length > 0)
			activeWorkbenchWindow = wkbWindows[0];
		
		if(DebugUtil.isDebugEnabled())
			debug.debug("Inside getActiveWorkbenchWindow End Return :" + activeWorkbenchWindow);
		
		return activeWorkbenchWindow;
	}

	/**
	 * Keeps the active page's editor references whose editor is already instantiated and yields a
	 * GraphicalViewer through getGraphicalViewerFromEditorPart. It returns an empty array rather
	 * than null when nothing qualifies or there is no window or active page.
	 */
	static IEditorReference[] getActiveGEFEditorReference() {
		
		if(DebugUtil.isDebugEnabled())
			debug.debug("Inside getActiveGEFEditorReference Start");
		
		Vector activeEditorReference = new Vector();
		IWorkbenchWindow wWindow = getActiveWorkbenchWindow();
		
		IEditorReference[] editRef = (wWindow == null || wWindow.getActivePage() == null) ? null
				: wWindow.getActivePage().getEditorReferences();
		if (editRef != null && editRef.length > 0) {
			int len = editRef.length;
			for (int i = 0; i < len; i++) {
				IEditorPart tempEditPart = editRef[i].getEditor(false);
				if (tempEditPart != null
						&& getGraphicalViewerFromEditorPart(tempEditPart) != null)
					activeEditorReference.add(editRef[i]);
			}
		}
		// The typed seed array gives the result the runtime type IEditorReference[], which the
		// cast at the return relies on.
		Object[] obj = activeEditorReference.toArray(new IEditorReference[0]);
		
		if(DebugUtil.isDebugEnabled())
			debug.debug("Inside getActiveGEFEditorReference End  Return :" + obj);
		
		return (IEditorReference[]) obj;
	}
	/**
	 * Returns the control of the reference's pane, or null on any failure. Callers compare this
	 * result by identity, so a null simply never matches a non-null composite.
	 */
	static Composite getComposite(IWorkbenchPartReference theIwpr) {
			Composite theComposite = null;
			
			if(DebugUtil.isDebugEnabled())
				debug.debug("Inside getComposite Start ");
		
			// The part's pane and its control are not public API, so they are reached reflectively
			try {
					// getMethod only finds public methods, including inherited ones. A reference
					// class without a public getPane throws NoSuchMethodException, which the catch
					// below turns into a null result.
					Method getPane = theIwpr.getClass().getMethod("getPane");
		
					Object partPane = getPane.invoke(theIwpr);
		
					// If getPane returned null, this line throws NullPointerException, and a
					// control that is not a Composite fails the cast below with
					// ClassCastException. Both are caught as Exception.
					Method getControl = partPane.getClass().getMethod("getControl");
		
					theComposite = (Composite) getControl.invoke(partPane);
		
		
				} catch (Exception exp) {
		
					exp.printStackTrace();
		
					// Returning from the catch skips the closing trace, so a failed lookup logs
					// only its start line and the stack trace.
					return null;
		
				}
			
			if(DebugUtil.isDebugEnabled())
				debug.debug("Inside getComposite End Return :" + theComposite);
		
			return theComposite;
		
	}
	/**
	 * Finds the graphical editor whose viewer's RootEditPart is the same object as
	 * editPart.getRoot(), and returns that editor's pane control. For a null editPart the loop
	 * still runs but never matches, so the result is null, as it is when no editor owns the part.
	 */
	public static Composite getCompositeofActiveGraphicalEditor(EditPart editPart) {
		
		Composite editCom = null;
		
		if(DebugUtil.isDebugEnabled())
			debug.debug("Inside getCompositeofActiveGraphicalEditor Start");
		
		IEditorReference[] editRef = getActiveGEFEditorReference();
		
		if(editRef != null) {
			
			for(int i = 0; i < editRef.length; i++) {
				
				IEditorPart editorPart = editRef[i].getEditor(false);
				
				// This null check is inside the loop, so a null editPart costs one pass over the
				// references without any match.
				if(editPart != null) {
					
					GraphicalViewer graphViewer = getGraphicalViewerFromEditorPart(editorPart);
					
					if(graphViewer != null) {
						
						RootEditPart rootEditPart = graphViewer.getRootEditPart();
						
						// Identity comparison: the edit part must belong to this exact viewer's
						// tree, and the first editor whose root matches is used.
						if(editPart.getRoot() == rootEditPart) {
							
							editCom = getComposite(editRef[i]);
							
							break;
						}
					}
				}
			}
		}
		
		if(DebugUtil.isDebugEnabled())
			debug.debug("Inside getCompositeofActiveGraphicalEditor End Return :" + editCom);
		
		return editCom;
	}

	/**
	 * Tries the editor's GraphicalViewer adapter first. Failing that, it tries an EditPart adapter
	 * and takes that part's viewer. editorPart must be non-null because it is dereferenced
	 * immediately.
	 */
	static GraphicalViewer getGraphicalViewerFromEditorPart(
			IEditorPart editorPart) {
		Object graphViewer = editorPart.getAdapter(GraphicalViewer.class);
		if (graphViewer == null) {
			EditPart tempEPart = editorPart
					.getAdapter(EditPart.class);
			// EditPart.getViewer() returns an EditPartViewer, which need not be graphical. The
			// instanceof test below therefore filters out non-graphical viewers, returning null.
			if (tempEPart != null)
				graphViewer = tempEPart.getViewer();
		}

		if (graphViewer != null && graphViewer instanceof GraphicalViewer) {
			return (GraphicalViewer) graphViewer;
		}else {
			return null;
		}
	}

	/**
	 * From here through scrollEditPartTo, arguments go straight to EditPartUtil without type or
	 * null checks, so the results and failure behaviour are those of EditPartUtil.
	 */
	public static Object[] getAlternateFigureCanvas(Composite comp,Object rootEdit,Object pRoot ) {
		return EditPartUtil.getAlternateFigureCanvas(comp,rootEdit,pRoot);
	}

	public static Object getActiveRootEditPart(Object comp) {
		return EditPartUtil.getActiveRootEditPart(comp);
	}


	public static Control getControlForEditPart(Object editPart) {
		return EditPartUtil.getControlForEditPart(editPart);
	}

	public static List getChildrenForEditPart(Object editPart) {
		return EditPartUtil.getChildrenForEditPart(editPart);
	}
	public static List getConnectorsForEditPart(Object editPart) {
		return EditPartUtil.getConnectorsForEditPart(editPart);
	}
	
	public static Boolean isConnectorEditPart(Object editPart) {
		return EditPartUtil.isConnector(editPart);
	}

	public static Object getActualParentForEditPart(Object editPart) {
		return EditPartUtil.getActualParentForEditPart(editPart);
	}

	public static Object getParentForEditPart(Object editPart) {
		return EditPartUtil.getParentForEditPart(editPart);
	}

	public static Rectangle getRectangleForEditPart(Object editPart) {
		return EditPartUtil.getRectangleForEditPart(editPart);
	}

	public static String getTextForEditPart(Object editPart) {
		return EditPartUtil.getTextForEditPart(editPart);
	}

	public static Boolean setTextForEditPart(Object editPart, String text) {
		return EditPartUtil.setTextForEditPart(editPart, text);
	}

	public static Boolean isEditPartEditable(Object editPart) {
		return EditPartUtil.isEditPartEditable(editPart);
	}

	public static String getToolTipForEditPart(Object editPart) {
		return EditPartUtil.getToolTipForEditPart(editPart);
	}

	public static String getFigureClassNameForEditPart(Object editPart) {
		return EditPartUtil.getFigureClassNameForEditPart(editPart);
	}

	public static String getModelClassNameForEditPart(Object editPart) {
		return EditPartUtil.getModelClassNameForEditPart(editPart);
	}


	public static String getTargetClassnameForConnectionEditPart(Object editPart) {
		return EditPartUtil.getTargetClassnameForConnectionEditPart(editPart);
	}

	public static Object getChildForEditPartAtPoint(Object editPart, Point pt) {
		return EditPartUtil.getChildForEditPartAtPoint(editPart, pt);
	}

	public static Boolean isFocusOnEditPart(Object editPart) {
		return EditPartUtil.isFocusOnEditPart(editPart);
	}

	public static Boolean isEditPartEnabled(Object editPart) {
		return EditPartUtil.isEditPartEnabled(editPart);
	}

	public static Boolean isEditPartVisible(Object editPart) {
		return EditPartUtil.isEditPartVisible(editPart);
	}

	public static Boolean isEditPartShowing(Object editPart) {
		return EditPartUtil.isEditPartShowing(editPart);
	}

	public static Boolean isEditPartOpaque(Object editPart) {
		return EditPartUtil.isEditPartOpaque(editPart);
	}

	/**
	 * Only activateEditPart and scrollEditPartTo wrap the delegated call in start and end traces.
	 */
	public static void activateEditPart(Object editPart) {
		
		if(DebugUtil.isDebugEnabled())
			debug.debug("Inside activateEditPart Start");
		
		EditPartUtil.activateEditPart(editPart);
		
		if(DebugUtil.isDebugEnabled())
			debug.debug("Inside activateEditPart End");
	}

	public static void scrollEditPartTo(Object editPart,Integer x,Integer y) {
		
		if(DebugUtil.isDebugEnabled())
			debug.debug("Inside scrollEditPartTo Start");
		
		EditPartUtil.scrollEditPartTo(editPart,x,y);
		
		if(DebugUtil.isDebugEnabled())
			debug.debug("Inside scrollEditPartTo End");
	}
	
	/**
	 * Palette queries take an untyped palette entry and delegate to PaletteUtil unchanged.
	 */
	public static Object getActivePaletteRoot(Object comp) {
		return PaletteUtil.getActivePaletteRoot(comp);
	}

	public static Object getParentForPalette(Object paletteEntry) {
		return PaletteUtil.getParentForPalette(paletteEntry);
	}

	public static List getChildrenForPalette(Object paletteEntry) {
		return PaletteUtil.getChildrenForPalette(paletteEntry);
	}

	public static Rectangle getRectangleForPalette(Object paletteEntry) {
		return PaletteUtil.getRectangleForPalette(paletteEntry);
	}

	public static Control getControlForPalette(Object paletteEntry) {
		return PaletteUtil.getControlForPalette(paletteEntry);
	}

	public static Boolean isPaletteEnabled(Object paletteEntry) {
		return PaletteUtil.isPaletteEnabled(paletteEntry);
	}

	public static Boolean isPaletteSelected(Object paletteEntry) {
		return PaletteUtil.isPaletteSelected(paletteEntry);
	}

	public static Boolean isPaletteVisible(Object paletteEntry) {
		return PaletteUtil.isPaletteVisible(paletteEntry);
	}

	public static String getPaletteDescription(Object paletteEntry) {
		return PaletteUtil.getPaletteDescription(paletteEntry);
	}

	public static String getPaletteId(Object paletteEntry) {
		return PaletteUtil.getPaletteId(paletteEntry);
	}

	public static String getPaletteLabel(Object paletteEntry) {
		return PaletteUtil.getPaletteLabel(paletteEntry);
	}

	public static String getPaletteToolTip(Object paletteEntry) {
		return PaletteUtil.getPaletteToolTip(paletteEntry);
	}

	public static String getPaletteType(Object paletteEntry) {
		return PaletteUtil.getPaletteType(paletteEntry);
	}

	public static void activatePaletteEntry(Object paletteEntry) {
		PaletteUtil.activatePaletteEntry(paletteEntry);
	}

	public static Object getChildForPaletteAtPoint(Object paletteEntry, Point pt) {
		return PaletteUtil.getChildForPaletteAtPoint(paletteEntry, pt);
	}
	/**
	 * Model and figure lookups also forward to EditPartUtil; the figure returned here is what the
	 * IFigure-checked methods below expect.
	 */
	public static Object getModelForEditPart(Object editPart) {
		return EditPartUtil.getModelForEditPart(editPart);
	}
	public static Object getFigureForEditPart(Object editPart) {
		return EditPartUtil.getFigureForEditPart(editPart);
	}
	
	/**
	 * For arguments that are not an IFigure, these Boolean queries return null rather than FALSE.
	 * Callers therefore see three outcomes: TRUE, FALSE, or not a figure.
	 */
	public static Boolean isFigureOpaque(Object figure) {
		if(figure!=null && figure instanceof IFigure){
			return FigureUtil.isFigureOpaque((IFigure)figure);
		}else
			return null;
	}
	
	/**
	 * A non-figure argument is silently ignored, with no result or error to signal it.
	 */
	public static void requestFigureFocus(Object figure) {
		if(figure!=null && figure instanceof IFigure){
			((IFigure)figure).requestFocus();
		}
	}
	
	public static Boolean isFigureEnabled(Object figure) {
		if(figure!=null && figure instanceof IFigure){
			return FigureUtil.isFigureEnabled((IFigure)figure);
		}else
			return null;
	}
	
	public static Boolean isFigureShowing(Object figure) {
		if(figure!=null && figure instanceof IFigure){
			return FigureUtil.isFigureShowing((IFigure)figure);
		}else
			return null;
	}
	
	public static Boolean isFigureVisible(Object figure) {
		if(figure!=null && figure instanceof IFigure){
			return FigureUtil.isFigureVisible((IFigure)figure);
		}else
			return null;
	}
	public static Boolean hasFigureFocus(Object figure) {
		if(figure!=null && figure instanceof IFigure){
			return FigureUtil.hasFigureFocus((IFigure)figure);
		}else
			return null;
	}
	
	public static Rectangle getRectangleForFigure(Object figure) {
		if(figure!=null && figure instanceof IFigure){
			return FigureUtil.getRectangleForFigure((IFigure)figure);
		}else
			return null;
	}
	
	public static String getTextFromFigure(Object figure) {
		if(figure!=null && figure instanceof IFigure){
			return FigureUtil.getTextFromFigure((IFigure)figure);
		}else{
			return null;
		}
	}
	
	/**
	 * Unlike the query methods above, a non-figure argument yields FALSE here rather than null.
	 */
	public static Boolean setTextForFigure(Object figure,String text) {
		if(figure!=null && figure instanceof IFigure){
			return FigureUtil.setTextForFigure((IFigure)figure,text);
		}else{
			return Boolean.FALSE;
		}
	}

	/**
	 * Returns FALSE rather than null for a non-figure, so the result can be unboxed without a null
	 * check.
	 */
	public static Boolean isFigureEditable(Object figure) {
		if(figure!=null && figure instanceof IFigure){
			return FigureUtil.isFigureEditable((IFigure)figure);
		}else{
			return Boolean.FALSE;
		}
	}

	public static String getToolTipFromFigure(Object figure) {
		if(figure!=null && figure instanceof IFigure){
			return FigureUtil.getToolTipFromFigure((IFigure)figure);
		}else{
			return null;
		}
	}

	public static List getChildrenForFigure(Object figure) {
		if(figure!=null && figure instanceof IFigure){
			return FigureUtil.getChildrenForFigure((IFigure)figure);
		}else{
			return null;
		}
	}

	public static Object getParentForFigure(Object figure) {
		if(figure!=null && figure instanceof IFigure){
			return FigureUtil.getParentForFigure((IFigure)figure);
		}else{
			return null;
		}
	}
	
	
	/**
	 * instanceof is false for null, so a null canvas gives false.
	 */
	public static boolean isFigureCanvas(Object canvas) {
		boolean retVal = false;
		if(canvas!=null && canvas instanceof FigureCanvas){
			retVal = true;
		}
		return retVal;
	}	
	
	/**
	 * Returns the root figure of the canvas's LightweightSystem. It returns null when the argument
	 * is not a FigureCanvas or the canvas has no lightweight system.
	 */
	public static Object getRootFigureFromCanvas(Object canvas) {
		Object retVal = null;
		if(isFigureCanvas(canvas)){
			LightweightSystem lws = ((FigureCanvas) canvas).getLightweightSystem();
			if(lws!=null){
				retVal = lws.getRootFigure();
			}
		}
		return retVal;
	}

	/**
	 * Unlike the other figure methods, this one and scrollFigure pass their Object arguments to
	 * FigureUtil without an IFigure check, so any type checking is left to FigureUtil.
	 */
	public static Object getChildForFigureAtPoint(Object figure,Control cont, Point pt) {
		return FigureUtil.getChildForFigureAtPoint(figure,cont, pt);
	}
	
	public static void scrollFigure(Object figureObject, Object figCanvasObject) {
		FigureUtil.scrollFigure(figureObject, figCanvasObject);
	}
}
