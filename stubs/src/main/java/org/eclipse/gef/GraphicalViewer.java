// Stand-in for GEF (org.eclipse.gef), which Maven Central does not serve: the part a GEF editor hands
// the tool's GEF helpers: a viewer whose edit parts draw figures.
package org.eclipse.gef;

public interface GraphicalViewer extends EditPartViewer {
}
