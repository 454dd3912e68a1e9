// Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: the part a GEF editor
// hands the tool's GEF helpers: a node of a tree of lightweight figures drawn on one canvas.
package org.eclipse.draw2d;

import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Translatable;

public interface IFigure {
	IFigure getParent();

	List getChildren();

	Rectangle getBounds();

	Rectangle getClientArea();

	IFigure getToolTip();

	boolean isVisible();

	boolean isShowing();

	boolean isEnabled();

	boolean isOpaque();

	boolean hasFocus();

	void requestFocus();

	/** @return the innermost visible figure at the point (in this figure's parent's coordinates), or null */
	IFigure findFigureAt(int x, int y);

	void translateToParent(Translatable t);

	void translateToAbsolute(Translatable t);

	/** Moves a point from the canvas's coordinates into those of this figure's children. */
	void translateToRelative(Translatable t);
}
