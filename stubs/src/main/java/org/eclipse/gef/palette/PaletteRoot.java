// Stand-in for GEF (org.eclipse.gef), which Maven Central does not serve: the part a GEF editor hands
// the tool's GEF helpers: the top container of a palette.
package org.eclipse.gef.palette;

public class PaletteRoot extends PaletteContainer {
	public PaletteRoot() {
		super(null, null, "Palette_Root");
	}
}
