// Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: the part a GEF editor
// hands the tool's GEF helpers: a figure that shows its contents scrolled to a view location, so
// its children's coordinates are the contents' own.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Translatable;

public class Viewport extends Figure {
	private IFigure contents;
	private final Point viewLocation = new Point();

	public IFigure getContents() {
		return contents;
	}

	public void setContents(IFigure contents) {
		if (this.contents != null)
			getChildren().remove(this.contents);
		this.contents = contents;
		if (contents != null)
			add(contents);
	}

	public Point getViewLocation() {
		return new Point(viewLocation.x, viewLocation.y);
	}

	public void setViewLocation(int x, int y) {
		viewLocation.x = x;
		viewLocation.y = y;
	}

	public void translateToParent(Translatable t) {
		t.performTranslate(getBounds().x - viewLocation.x, getBounds().y - viewLocation.y);
	}

	protected void translateFromParent(Translatable t) {
		t.performTranslate(viewLocation.x - getBounds().x, viewLocation.y - getBounds().y);
	}
}
