// Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: the part a GEF editor
// hands the tool's GEF helpers.
package org.eclipse.draw2d.geometry;

public class Rectangle implements Translatable {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle() {
	}

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rectangle(Rectangle r) {
		this(r.x, r.y, r.width, r.height);
	}

	public Rectangle getCopy() {
		return new Rectangle(this);
	}

	public boolean contains(int px, int py) {
		return px >= x && py >= y && px < x + width && py < y + height;
	}

	public Rectangle expand(int h, int v) {
		x -= h;
		y -= v;
		width += 2 * h;
		height += 2 * v;
		return this;
	}

	public Dimension getSize() {
		return new Dimension(width, height);
	}

	public Point getTopLeft() {
		return new Point(x, y);
	}

	public Point getBottomRight() {
		return new Point(x + width, y + height);
	}

	public void performTranslate(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public void performScale(double factor) {
		x = (int) Math.floor(x * factor);
		y = (int) Math.floor(y * factor);
		width = (int) Math.ceil(width * factor);
		height = (int) Math.ceil(height * factor);
	}

	public String toString() {
		return "Rectangle(" + x + ", " + y + ", " + width + ", " + height + ")";
	}
}
