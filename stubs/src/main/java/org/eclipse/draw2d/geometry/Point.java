// Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: the part a GEF editor
// hands the tool's GEF helpers.
package org.eclipse.draw2d.geometry;

public class Point implements Translatable {
	public int x;
	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Point translate(Dimension d) {
		x += d.width;
		y += d.height;
		return this;
	}

	public void performTranslate(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public void performScale(double factor) {
		x = (int) Math.floor(x * factor);
		y = (int) Math.floor(y * factor);
	}
}
