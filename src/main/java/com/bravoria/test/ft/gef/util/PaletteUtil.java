package com.bravoria.test.ft.gef.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteStack;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.parts.AbstractEditPartViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;

/**
 *  A helper class for the editor. Contains pure static methods for getting information about the Palette. 
 *  
 */
public class PaletteUtil {

	/**
	 * Logger shared by all static methods. Each call is guarded by isDebugEnabled, so the message
	 * strings are only built when debugging is on.
	 */
	private static DebugUtil debug = new DebugUtil();
	/**
	 * Get the PaletteRoot which corresponds to the composite.
	 * 
	 * @param comp  The composite for which the PaletteRoot is required
	 * @return PaletteRoot
	 */
	public static PaletteRoot getActivePaletteRoot(Object comp) {
		PaletteRoot retVal = null;
		if(DebugUtil.isDebugEnabled()) {
			debug.debug("Inside PalleteUtil getActivePaletteRoot");
		}
		// A non-Composite argument throws ClassCastException; null passes through to the lookup.
		PaletteViewer pViewer = getPaletteViewerForComposite((Composite)comp);
		if(null != pViewer) {
			retVal = pViewer.getPaletteRoot();
		}
		if(DebugUtil.isDebugEnabled()) {
			debug.debug("Inside PalleteUtil getActivePaletteRoot End Return:"+retVal);
		}
		return retVal;
	}

	/**
	 * Find the PaletteViewer corresponding to a given composite
	 * 
	 * @param comp Top level composite for which the editor is query
	 * @return PaletteViewer
	 */
	private static PaletteViewer getPaletteViewerForComposite(Composite comp) {
		PaletteViewer retVal = null;
		IEditorPart editorPart = GefUtilities.getEditorPartForComposite(comp);
		retVal = getPaletteViewerFromEditorPart(editorPart);
		// A composite inside a view has no palette of its own, so the palette of the active editor
		// on the view's page is used instead.
		if(null == retVal) {
			IViewPart viewPart = GefUtilities.getViewPartForComposite(comp);
			if(null != viewPart) {
				editorPart = viewPart.getSite().getPage().getActiveEditor();
				retVal = getPaletteViewerFromEditorPart(editorPart);
			}
		}
		return retVal;
	}

	/**
	 * Find the PaletteViewer object for a given IEditorPart
	 * 
	 * @param editorPart Editor from which GEF-Palette has to be queried
	 * @return PaletteViewer
	 */
	private static PaletteViewer getPaletteViewerFromEditorPart(IEditorPart  editorPart) {
		PaletteViewer retVal = null;
		if(null != editorPart) {
			GraphicalViewer graphicalViewer = GefUtilities.getGraphicalViewerFromEditorPart(editorPart);
			if(null != graphicalViewer) {
				EditDomain templateEditDomain = graphicalViewer.getEditDomain();
				retVal = templateEditDomain.getPaletteViewer();
			}
		}
		return retVal;
	}

	/**
	 * Get the PaletteViewer corresponding to a PaletteEntry
	 * 
	 * @param paletteEntry The PaletteEntry
	 * @return PaletteViewer
	 */
	private static PaletteViewer getPaletteViewerForPaletteEntry(PaletteEntry paletteEntry) {
		PaletteViewer retVal = null;
		IEditorReference[] editRef = GefUtilities.getActiveGEFEditorReference();
		PaletteRoot pRoot = getPaletteRoot(paletteEntry);
		if(null != editRef && null != pRoot && pRoot instanceof PaletteRoot) {
			for(int i = 0; i < editRef.length; i++) {
				PaletteViewer pv = getPaletteViewerFromEditorReference(editRef[i]);
				// Identity comparison: only the viewer holding this exact root instance matches.
				// Editors are searched before views, and the first match wins.
				if(null != pv && pv.getPaletteRoot() == pRoot) {
					retVal = pv;
					break;
				}
			}
		}
		if(null == retVal ) {
			IViewReference[] viewRef =  GefUtilities.getActiveGEFViewReferences();
			if(null != viewRef &&  null != pRoot && pRoot instanceof PaletteRoot) {
				for(int i = 0; i < viewRef.length; i++) {
					PaletteViewer pv = getPaletteViewerFromViewReference(viewRef[i]);
					if(null != pv && pv.getPaletteRoot() == pRoot) {
						retVal = pv;
						break;
					}
				}
			}
		}
		return retVal;
	}

	/**
	 * Get the PaletteRoot for a PaletteEntry
	 * 
	 * @param paletteEntry The PaletteEntry
	 * @return PaletteRoot 
	 */
	private static PaletteRoot getPaletteRoot(PaletteEntry paletteEntry) {
		PaletteRoot paletteRoot = null;	
		Object candidate = null;
		Object obj = paletteEntry;
		// Walks parent links to the topmost entry. A null entry yields null. A chain whose top is
		// not a PaletteRoot, such as a detached entry, also yields null.
		while(null != obj) {
			candidate = obj;
			obj = ((PaletteEntry)obj).getParent();
		}
		if(null != candidate && candidate instanceof PaletteRoot) {
			paletteRoot = (PaletteRoot)candidate;
		}
		return paletteRoot;
	}

	/**
	 * Get the PaletteViewer corresponding to a given EditorReference
	 * 
	 * @param editRef The EditorReference
	 * @return PaletteViewer
	 */
	private static PaletteViewer getPaletteViewerFromEditorReference(IEditorReference editRef) {
		PaletteViewer retVal = null;
		if(null != editRef) {
			// With false, editors that have not been instantiated yet are not restored. Such
			// references yield null and are skipped.
			IEditorPart  editorPart = editRef.getEditor(false);
			if(null != editorPart) {
				GraphicalViewer graphicalViewer = GefUtilities.getGraphicalViewerFromEditorPart(editorPart);
				if(null != graphicalViewer) {
					EditDomain templateEditDomain = graphicalViewer.getEditDomain();
					retVal = templateEditDomain.getPaletteViewer();
				}
			}
		}
		return retVal;
	}

	/**
	 * Get the PaletteViewer corresponding to a given IViewReference
	 * 
	 * @param viewRef The IViewReference
	 * @return PaletteViewer
	 */
	private static PaletteViewer getPaletteViewerFromViewReference(IViewReference  viewRef) {
		PaletteViewer retVal = null;
		if(null != viewRef) {
			// With false, views that have not been instantiated yet are not restored and are
			// skipped.
			IViewPart viewPart = viewRef.getView(false);
			if(null != viewPart) {
				// Same rule as for composites: a view's palette is taken from its page's active
				// editor.
				IEditorPart  editorPart = viewPart.getSite().getPage().getActiveEditor();
				retVal = getPaletteViewerFromEditorPart(editorPart);
			}
		}
		return retVal;
	}

	/**
	 * Get the Parent for a PaletteEntry 
	 * 
	 * @param paletteEntry  General container PaletteEntry  
	 * @return The parent PaletteEntry, or the composite hosting the palette if the entry has no parent
	 */
	public static Object getParentForPalette(Object paletteEntry) {
		Object parent = null;
		if(DebugUtil.isDebugEnabled()) {
			debug.debug("Inside PalleteUtil getParentForPalette");
		}
		try {
			if(paletteEntry instanceof PaletteEntry) {
				parent = ((PaletteEntry)paletteEntry).getParent();
				// A null parent means the entry is a root. The composite of the view or editor
				// showing that root is returned instead. Views are searched before editors here,
				// the reverse of getPaletteViewerForPaletteEntry.
				if(parent == null) {
					PaletteRoot pRoot = null;
					pRoot = getPaletteRoot((PaletteEntry) paletteEntry);
					IViewReference[] viewRef =  GefUtilities.getActiveGEFViewReferences();
					if(null != viewRef && null != pRoot && pRoot instanceof PaletteRoot) {
						for(int i = 0; i < viewRef.length; i++) {
							PaletteViewer pv = getPaletteViewerFromViewReference(viewRef[i]);
							if(null != pv && pv.getPaletteRoot() == pRoot) {
								parent = GefUtilities.getComposite(viewRef[i]);
								break;
							}
						}
					}
					if(null == parent ) {
						IEditorReference[]  editRef = GefUtilities.getActiveGEFEditorReference();
						if(null != editRef) {
							for(int i = 0; i < editRef.length; i++) {
								PaletteViewer pv = getPaletteViewerFromEditorReference(editRef[i]);

								if(null != pv && null != paletteEntry && pRoot instanceof PaletteRoot && pv.getPaletteRoot() == pRoot) {
									parent = GefUtilities.getComposite(editRef[i]);
									break;
								}
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if(DebugUtil.isDebugEnabled()) {
			debug.debug("Inside PalleteUtil getParentForPalette End Return: "+parent);
		}
		return parent;
	}	

	/**
	 * Get a List of children for a PaletteElement
	 * 
	 * @param paletteEntry PaletteElement from which the children are required 
	 * @return List of children for the PaletteElement
	 */
	public static List getChildrenForPalette(Object paletteEntry) {

		List retVal = null;
		if(DebugUtil.isDebugEnabled()) {
			debug.debug("Inside PalleteUtil getChildrenForPalette ");
		}
		// Leaf entries and non-containers give null, not an empty list. The returned list comes
		// straight from the container.
		if(null != paletteEntry && paletteEntry instanceof PaletteContainer) {
			retVal = ((PaletteContainer)paletteEntry).getChildren();
		}
		if(DebugUtil.isDebugEnabled()) {
			debug.debug("Inside PalleteUtil getChildrenForPalette End Return: "+retVal);
		}
		return retVal;
	}

	/**
	 * Get figure for a PaletteEntry
	 * 
	 * @param paletteEntry PaletteEntry from which the figure is required 
	 * @return figure for the PaletteEntry
	 */
	private static IFigure getFigureForPalette(Object paletteEntry) {
		IFigure figure = null;
		AbstractGraphicalEditPart  paletteEditPart = getEditpartForPalette(paletteEntry);
		if(null != paletteEditPart && paletteEditPart instanceof AbstractGraphicalEditPart) {
			figure =  paletteEditPart.getFigure();
		}
		return figure;
	}

	/**
	 * Get editpart for a PaletteEntry
	 * 
	 * @param paletteEntry PaletteEntry from which the editpart is required 
	 * @return editpart for the PaletteEntry
	 */
	private static AbstractGraphicalEditPart  getEditpartForPalette(Object paletteEntry) {
		AbstractGraphicalEditPart retVal = null;
		// Callers must pass a PaletteEntry or null, since anything else fails this cast. Null
		// finds no root and therefore no viewer, so every figure-based query gets a null figure.
		PaletteViewer pViewer = getPaletteViewerForPaletteEntry((PaletteEntry)paletteEntry);
		if(null != pViewer) {
			// The registry is keyed by model object, so the entry itself finds its edit part.
			Object retValObj = pViewer.getEditPartRegistry().get(paletteEntry);
			if(retValObj instanceof AbstractGraphicalEditPart) {
				retVal = (AbstractGraphicalEditPart)retValObj;
			}
		}
		return retVal;
	}

	/**
	 * Get rectangle for a PaletteEntry
	 * 
	 * @param paletteEntry PaletteEntry from which the rectangle is required 
	 * @return rectangle for the PaletteEntry
	 */
	public static Rectangle getRectangleForPalette(Object paletteEntry) {
		return FigureUtil.getRectangleForFigure(getFigureForPalette(paletteEntry));
	}

	/**
	 * Get control for a PaletteEntry
	 * 
	 * @param paletteEntry PaletteEntry from which the control is required 
	 * @return control for the PaletteEntry
	 */
	public static Control getControlForPalette(Object paletteEntry) {
		Control retVal = null;
		if(DebugUtil.isDebugEnabled()) {
			debug.debug("Inside PalleteUtil getControlForPalette ");
		}
		PaletteViewer pViewer = getPaletteViewerForPaletteEntry((PaletteEntry)paletteEntry);
		if(null != pViewer) {
			retVal = pViewer.getControl();
		}
		if(DebugUtil.isDebugEnabled()) {
			debug.debug("Inside PalleteUtil getControlForPalette End Return: "+retVal);
		}
		return retVal;
	}

	/**
	 * Get whether a Palette entry is enabled
	 * 
	 * @param paletteEntry Palette entry 
	 * @return Boolean whether the Palette is enabled 
	 */
	public static Boolean isPaletteEnabled(Object paletteEntry) {
		return FigureUtil.isFigureEnabled(getFigureForPalette(paletteEntry)); 
	}

	/**
	 * Get whether a Palette entry is selected
	 * 
	 * @param paletteEntry Palette entry 
	 * @return Boolean whether the Palette entry is selected 
	 */
	public static Boolean isPaletteSelected(Object paletteEntry) {
		// Anything that is not a PaletteEntry, including null, reports FALSE without a figure
		// lookup.
		if(null != paletteEntry && paletteEntry instanceof PaletteEntry) {
			return FigureUtil.isFigureOpaque(getFigureForPalette(paletteEntry));
		}
		return Boolean.FALSE;
	}

	/**
	 * Get whether a Palette entry is visible
	 * 
	 * @param paletteEntry Palette entry 
	 * @return Boolean whether the Palette entry is visible 
	 */
	public static Boolean isPaletteVisible(Object paletteEntry) {
		boolean retVal = false;
		// Non-entries and null report not visible.
		if(null != paletteEntry && paletteEntry instanceof PaletteEntry) {
			retVal = ((PaletteEntry)paletteEntry).isVisible();
		}
		return new Boolean(retVal);

	}

	/**
	 * Get the description String of the palette entry
	 * 
	 * @param paletteEntry Palette entry 
	 * @return Palette entry description
	 */
	public static String getPaletteDescription(Object paletteEntry) {
		String retVal = null;
		if(paletteEntry instanceof PaletteEntry) {
			retVal = ((PaletteEntry)paletteEntry).getDescription();
		}
		return retVal;	
	}

	/**
	 * Get the String id of the palette entry
	 * 
	 * @param paletteEntry Palette entry 
	 * @return Palette entry id
	 */
	public static String getPaletteId(Object paletteEntry) {
		String retVal = null;
		if(DebugUtil.isDebugEnabled()) {
			debug.debug("Inside PalleteUtil getPaletteId");
		}
		if(paletteEntry instanceof PaletteEntry) {
			retVal = ((PaletteEntry)paletteEntry).getId();
		}
		if(DebugUtil.isDebugEnabled()) {
			debug.debug("Inside PalleteUtil getPaletteId End Return :"+retVal);
		}
		return retVal;	
	}

	/**
	 * Get the String label of the palette entry
	 * 
	 * @param paletteEntry Palette entry 
	 * @return Palette entry label
	 */
	public static String getPaletteLabel(Object paletteEntry) {
		String retVal = null;
		if(DebugUtil.isDebugEnabled()) {
			debug.debug("Inside PalleteUtil getPaletteLabel");
		}
		if(paletteEntry instanceof PaletteEntry) {
			retVal = ((PaletteEntry)paletteEntry).getLabel();
			// An empty or missing label falls back to the entry id, so the result is null only
			// when both are absent.
			if(null == retVal || retVal.equals("")) {
				retVal = ((PaletteEntry)paletteEntry).getId();
			} 
		}
		if(DebugUtil.isDebugEnabled()) {
			debug.debug("Inside PalleteUtil getPaletteLabel End Return :"+retVal);
		}
		return retVal;	
	}

	/**
	 * Get the String tooltip of the palette entry
	 * 
	 * @param paletteEntry Palette entry 
	 * @return Palette entry tooltip
	 */
	public static String getPaletteToolTip(Object paletteEntry) {
		return FigureUtil.getToolTipFromFigure(getFigureForPalette(paletteEntry));
	}

	/**
	 * Get the String type of the palette entry
	 * 
	 * @param paletteEntry Palette entry 
	 * @return Palette entry type
	 */
	public static String getPaletteType(Object paletteEntry) {
		String retVal = null;
		if(DebugUtil.isDebugEnabled()) {
			debug.debug("Inside PalleteUtil getPaletteType");
		}
		// The type object may be of any class; its toString form is returned, or null when no type
		// is set.
		if(paletteEntry instanceof PaletteEntry) {
			Object obj = ((PaletteEntry)paletteEntry).getType();
			if(null != obj) {
				retVal = obj.toString();
			}
		}
		if(DebugUtil.isDebugEnabled()) {
			debug.debug("Inside PalleteUtil getPaletteType End Return :"+retVal);
		}
		return retVal;
	}
	/**
	 * Activate the given palette entry 
	 * 
	 * @param paletteEntry Palette entry 
	 * 
	 */
	public static void activatePaletteEntry(Object paletteEntry) {
		// 1. Get The Control for the palette entry
		// 2. Show the Control
		// 3. Show its parents  
		if(DebugUtil.isDebugEnabled()) {
			debug.debug("Inside PalleteUtil activatePaletteEntry");
		}
		// Precondition: the entry must belong to a palette shown in an open editor or view.
		// Otherwise no control is found, and the calls below need a non-null control.
		Control cont = getControlForPalette(paletteEntry);
		cont.setVisible(true);
		// Sets visibility on the control again and then on every ancestor up to the shell. A
		// hidden container would otherwise keep the entry hidden.
		setParentsVisible(cont, true);


		PaletteViewer pViewer = getPaletteViewerForPaletteEntry((PaletteEntry)paletteEntry);
		if(null != pViewer) {

			// Reveal the edit part and make it the active entry of an enclosing stack

			Object obj =  pViewer.getEditPartRegistry().get(paletteEntry);
			if(null != obj && obj instanceof EditPart) {
				pViewer.reveal((EditPart)obj);
				EditPart partParent = ((EditPart)obj).getParent();
				if(null != partParent) {	
					Object parentModel = partParent.getModel();
					// Only entries directly inside a PaletteStack change the stack's active entry;
					// entries elsewhere are just revealed.
					if(null != parentModel && parentModel instanceof PaletteStack) {
						Object model = ((EditPart)obj).getModel();
						if(null != model && model instanceof PaletteEntry) {
							((PaletteStack)parentModel).setActiveEntry((PaletteEntry)model);
						}
					}
				}
			}
		}
		if(DebugUtil.isDebugEnabled()) {
			debug.debug("Inside PalleteUtil getPaletteType End ");
		}
	}

	/** 
	 * Set a SWT object's parent's visibility
	 * 
	 * @param comp The composite whose parents are to be activated
	 * @param visible The visibility parameter
	 */
	private static void setParentsVisible(Object comp,boolean visible) {
		if(null != comp && comp instanceof Control) {
			((Control)comp).setVisible(visible);
			// The recursion ends at the top-level shell, whose parent is null.
			setParentsVisible(((Control)comp).getParent(), visible);
		}
	}	

	/**
	 * Get a PaletteEntry child for the x,y coordinates of an PaletteEntry parent
	 * 
	 * @param paletteEntry The PaletteEntry parent
	 * @param pt The x,y coordinates
	 * @return The PaletteEntry child at the coordinates
	 */
	public static PaletteEntry getChildForPaletteAtPoint(Object paletteEntry, Point pt) {
		// find the top level figure 
		// execute findFigureAt pt command
		// find the AbstractEditpart corresponding to the figure
		// return the EditPart model
		PaletteEntry retVal = null;
		if(DebugUtil.isDebugEnabled()) {
			debug.debug(" Inside EditPartUtil getChildForEditPartAtPoint");
		}
		// The hit test always runs against the whole palette's root figure, not the given entry's
		// figure. The result is then compared against the entry below.
		PaletteRoot pRoot = getPaletteRoot((PaletteEntry)paletteEntry);
		if(null != pRoot && pRoot instanceof PaletteRoot) {
			IFigure figure = getFigureForPalette(pRoot);
			if(null != figure) {
				EditPartViewer editPartViewer  = getPaletteViewerForPaletteEntry(pRoot);
				if(null != editPartViewer && editPartViewer instanceof AbstractEditPartViewer) {
					Control cont = editPartViewer.getControl();
					// Maps the point from display coordinates, given by the null source, into the
					// palette control's coordinates, since the root figure is searched in control
					// space.
					org.eclipse.swt.graphics.Point temp = Display.getCurrent().map(null,cont,new org.eclipse.swt.graphics.Point(pt.x,pt.y));
					if(null != temp) {
						Object child = figure.findFigureAt(temp.x,temp.y);
						if(null != child) {
							Object retValObj = null;
							IFigure retValObjParent = (IFigure)child;
							// findFigureAt gives the innermost figure under the point, which may
							// have no edit part of its own. The loop climbs figure parents until
							// it reaches one registered in the viewer's visual part map, and ends
							// with null at the top of the tree.
							while(null == retValObj && null != retValObjParent) {
								retValObj = ((AbstractEditPartViewer)editPartViewer).getVisualPartMap().get(retValObjParent);
								retValObjParent = retValObjParent.getParent();
							}	
							if(null != retValObj && retValObj instanceof AbstractEditPart) {
								retVal = (PaletteEntry)((AbstractEditPart)retValObj).getModel();
							}
							if(DebugUtil.isDebugEnabled()) {
								debug.debug(" Inside EditPartUtil getChildForEditPartAtPoint End Return:"+retVal);
							}
							// Returns null when the hit resolves to the queried entry itself,
							// because the point lands on the parent's own figure rather than on
							// one of its children.
							if(retVal == paletteEntry) return null;
							// A hit outside the queried entry gives null.
							PaletteEntry up = retVal;
							while(null != up && up != paletteEntry) up = up.getParent();
							return null == up ? null : retVal;
						}
					}
				}
			}
		}
		if(DebugUtil.isDebugEnabled()) {
			debug.debug(" Inside EditPartUtil getChildForEditPartAtPoint End Return:"+retVal);
		}
		return retVal;
	}
}
