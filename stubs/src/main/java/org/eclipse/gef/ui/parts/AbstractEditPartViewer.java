// Stand-in for GEF (org.eclipse.gef), which Maven Central does not serve: the part a GEF editor hands
// the tool's GEF helpers: a viewer over an SWT control, with its edit parts by model and by figure.
package org.eclipse.gef.ui.parts;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractEditPartViewer implements EditPartViewer {
	private final Map<Object, EditPart> registry = new HashMap<Object, EditPart>();
	private final Map<IFigure, EditPart> visualPartMap = new HashMap<IFigure, EditPart>();
	private Control control;
	private RootEditPart rootEditPart;
	private EditDomain editDomain;

	public Control getControl() {
		return control;
	}

	public void setControl(Control control) {
		this.control = control;
	}

	public RootEditPart getRootEditPart() {
		return rootEditPart;
	}

	public void setRootEditPart(RootEditPart rootEditPart) {
		this.rootEditPart = rootEditPart;
	}

	public EditDomain getEditDomain() {
		return editDomain;
	}

	public void setEditDomain(EditDomain editDomain) {
		this.editDomain = editDomain;
	}

	public Map getEditPartRegistry() {
		return registry;
	}

	/** @return the edit parts by the figure that draws them */
	public Map getVisualPartMap() {
		return visualPartMap;
	}

	public void reveal(EditPart part) {
		if (control instanceof FigureCanvas && part instanceof AbstractGraphicalEditPart) {
			Rectangle r = ((AbstractGraphicalEditPart) part).getFigure().getBounds().getCopy();
			((AbstractGraphicalEditPart) part).getFigure().translateToAbsolute(r);
			((FigureCanvas) control).scrollSmoothTo(r.x, r.y);
		}
	}
}
