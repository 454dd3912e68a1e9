// Stand-in for GEF (org.eclipse.gef), which Maven Central does not serve: the part a GEF editor hands
// the tool's GEF helpers: palette entries stacked under one button, which shows the active one.
package org.eclipse.gef.palette;

public class PaletteStack extends PaletteContainer {
	private PaletteEntry activeEntry;

	public PaletteStack(String label, String description) {
		super(label, description, "Palette_Stack");
	}

	public PaletteEntry getActiveEntry() {
		return activeEntry;
	}

	public void setActiveEntry(PaletteEntry entry) {
		if (getChildren().contains(entry))
			activeEntry = entry;
	}
}
