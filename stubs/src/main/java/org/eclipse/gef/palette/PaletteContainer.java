// Stand-in for GEF (org.eclipse.gef), which Maven Central does not serve: the part a GEF editor hands
// the tool's GEF helpers: a palette entry that holds other entries.
package org.eclipse.gef.palette;

import java.util.ArrayList;
import java.util.List;

public class PaletteContainer extends PaletteEntry {
	private final List<PaletteEntry> children = new ArrayList<PaletteEntry>();

	public PaletteContainer(String label, String description, Object type) {
		super(label, description, type);
	}

	public List getChildren() {
		return children;
	}

	public void add(PaletteEntry entry) {
		children.add(entry);
		entry.setParent(this);
	}
}
