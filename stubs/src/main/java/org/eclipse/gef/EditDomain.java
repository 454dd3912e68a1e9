// Stand-in for GEF (org.eclipse.gef), which Maven Central does not serve: the part a GEF editor hands
// the tool's GEF helpers: the state an editor's viewers share, among it the palette's viewer.
package org.eclipse.gef;

import org.eclipse.gef.ui.palette.PaletteViewer;

public class EditDomain {
	private PaletteViewer paletteViewer;

	public PaletteViewer getPaletteViewer() {
		return paletteViewer;
	}

	public void setPaletteViewer(PaletteViewer paletteViewer) {
		this.paletteViewer = paletteViewer;
	}
}
