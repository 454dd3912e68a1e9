// Stand-in for GEF (org.eclipse.gef), which Maven Central does not serve: the part a GEF editor hands
// the tool's GEF helpers: one entry (tool, separator, drawer...) of an editor's palette.
package org.eclipse.gef.palette;

public class PaletteEntry {
	private PaletteContainer parent;
	private String label;
	private String description;
	private String id = "";
	private Object type;
	private boolean visible = true;

	public PaletteEntry(String label, String description, Object type) {
		this.label = label;
		this.description = description;
		this.type = type;
	}

	public PaletteContainer getParent() {
		return parent;
	}

	void setParent(PaletteContainer parent) {
		this.parent = parent;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Object getType() {
		return type;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
