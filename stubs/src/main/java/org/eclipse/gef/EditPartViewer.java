// Stand-in for GEF (org.eclipse.gef), which Maven Central does not serve: the part a GEF editor hands
// the tool's GEF helpers: shows a tree of edit parts in an SWT control.
package org.eclipse.gef;

import java.util.Map;

import org.eclipse.swt.widgets.Control;

public interface EditPartViewer {
	Control getControl();

	RootEditPart getRootEditPart();

	EditDomain getEditDomain();

	/** @return the edit parts by model object */
	Map getEditPartRegistry();

	/** Scrolls the control so the edit part shows. */
	void reveal(EditPart part);
}
