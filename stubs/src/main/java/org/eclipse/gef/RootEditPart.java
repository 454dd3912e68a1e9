// Stand-in for GEF (org.eclipse.gef), which Maven Central does not serve: the part a GEF editor hands
// the tool's GEF helpers: the top edit part of a viewer, which knows the viewer.
package org.eclipse.gef;

public interface RootEditPart extends EditPart {
}
