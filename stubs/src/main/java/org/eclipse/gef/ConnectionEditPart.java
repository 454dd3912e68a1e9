// Stand-in for GEF (org.eclipse.gef), which Maven Central does not serve: the part a GEF editor hands
// the tool's GEF helpers: the edit part of a connection between two edit parts.
package org.eclipse.gef;

public interface ConnectionEditPart extends EditPart {
	EditPart getSource();

	EditPart getTarget();
}
