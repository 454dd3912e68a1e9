// Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: the part a GEF editor
// hands the tool's GEF helpers. Here it keeps whole pixels like Rectangle.
package org.eclipse.draw2d.geometry;

public class PrecisionRectangle extends Rectangle {
	public PrecisionRectangle(Rectangle r) {
		super(r);
	}
}
