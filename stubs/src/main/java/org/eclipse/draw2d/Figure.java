// Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: the part a GEF editor
// hands the tool's GEF helpers: a figure with bounds, children and a tool tip, in its parent's
// coordinates unless the parent (a Viewport) scrolls its contents.
package org.eclipse.draw2d;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Translatable;

public class Figure implements IFigure {
	private IFigure parent;
	private final List<IFigure> children = new ArrayList<IFigure>();
	private Rectangle bounds = new Rectangle();
	private IFigure toolTip;
	private boolean visible = true;
	private boolean enabled = true;
	private boolean opaque;

	public void add(IFigure child) {
		children.add(child);
		((Figure) child).parent = this;
	}

	public IFigure getParent() {
		return parent;
	}

	public List getChildren() {
		return children;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = new Rectangle(bounds);
	}

	public Rectangle getClientArea() {
		return bounds.getCopy();
	}

	public IFigure getToolTip() {
		return toolTip;
	}

	public void setToolTip(IFigure toolTip) {
		this.toolTip = toolTip;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isShowing() {
		return visible && (parent == null || parent.isShowing());
	}

	public boolean isEnabled() {
		return enabled && (parent == null || parent.isEnabled());
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isOpaque() {
		return opaque;
	}

	public void setOpaque(boolean opaque) {
		this.opaque = opaque;
	}

	private LightweightSystem.RootFigure root() {
		IFigure f = this;
		while (f.getParent() != null)
			f = f.getParent();
		return f instanceof LightweightSystem.RootFigure ? (LightweightSystem.RootFigure) f : null;
	}

	public boolean hasFocus() {
		LightweightSystem.RootFigure root = root();
		return root != null && root.focusOwner == this;
	}

	public void requestFocus() {
		LightweightSystem.RootFigure root = root();
		if (root != null && isShowing() && isEnabled())
			root.focusOwner = this;
	}

	/** Moves a point of this figure's children into this figure's own coordinates (none apart from a Viewport's). */
	public void translateToParent(Translatable t) {
	}

	public void translateToAbsolute(Translatable t) {
		if (parent != null) {
			parent.translateToParent(t);
			parent.translateToAbsolute(t);
		}
	}

	public void translateToRelative(Translatable t) {
		if (parent != null) {
			parent.translateToRelative(t);
			translateFromParent(t);
		}
	}

	public IFigure findFigureAt(int x, int y) {
		if (!visible || !bounds.contains(x, y))
			return null;
		Rectangle p = new Rectangle(x, y, 0, 0);
		translateFromParent(p);
		for (int i = children.size() - 1; i >= 0; i--) {
			IFigure hit = children.get(i).findFigureAt(p.x, p.y);
			if (hit != null)
				return hit;
		}
		return this;
	}

	/** The inverse of translateToParent. */
	protected void translateFromParent(Translatable t) {
	}
}
