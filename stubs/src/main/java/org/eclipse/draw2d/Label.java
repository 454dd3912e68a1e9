// Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: the part a GEF editor
// hands the tool's GEF helpers: a figure that shows a text.
package org.eclipse.draw2d;

public class Label extends Figure {
	private String text = "";

	public Label() {
	}

	public Label(String text) {
		setText(text);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}
}
