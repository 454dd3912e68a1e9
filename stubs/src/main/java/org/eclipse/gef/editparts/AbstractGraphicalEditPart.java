// Stand-in for GEF (org.eclipse.gef), which Maven Central does not serve: the part a GEF editor hands
// the tool's GEF helpers: an edit part that draws its model as a figure and owns the connections
// that start at it.
package org.eclipse.gef.editparts;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.ui.parts.AbstractEditPartViewer;

public abstract class AbstractGraphicalEditPart extends AbstractEditPart {
	private IFigure figure;
	private final List<ConnectionEditPart> sourceConnections = new ArrayList<ConnectionEditPart>();

	protected abstract IFigure createFigure();

	public IFigure getFigure() {
		if (figure == null) {
			figure = createFigure();
			if (getViewer() instanceof AbstractEditPartViewer)
				((AbstractEditPartViewer) getViewer()).getVisualPartMap().put(figure, this);
		}
		return figure;
	}

	public List getSourceConnections() {
		return sourceConnections;
	}
}
