// Stand-in for GEF (org.eclipse.gef), which Maven Central does not serve: the part a GEF editor hands
// the tool's GEF helpers: the viewer that shows an editor's palette.
package org.eclipse.gef.ui.palette;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.parts.AbstractEditPartViewer;

public class PaletteViewer extends AbstractEditPartViewer implements GraphicalViewer {
	private PaletteRoot paletteRoot;

	public PaletteRoot getPaletteRoot() {
		return paletteRoot;
	}

	public void setPaletteRoot(PaletteRoot paletteRoot) {
		this.paletteRoot = paletteRoot;
	}
}
