// Stand-in for GEF (org.eclipse.gef), which Maven Central does not serve: the part a GEF editor hands
// the tool's GEF helpers: the controller of one model object of a graphical editor.
package org.eclipse.gef;

import java.util.List;

public interface EditPart {
	EditPart getParent();

	RootEditPart getRoot();

	EditPartViewer getViewer();

	List getChildren();

	Object getModel();

	boolean hasFocus();
}
