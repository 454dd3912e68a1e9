// Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: the part a GEF editor
// hands the tool's GEF helpers.
package org.eclipse.draw2d.geometry;

/** Something that can be moved and scaled from one figure's coordinates to another's. */
public interface Translatable {
	void performTranslate(int dx, int dy);

	void performScale(double factor);
}
