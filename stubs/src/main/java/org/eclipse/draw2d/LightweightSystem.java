// Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: the part a GEF editor
// hands the tool's GEF helpers: the root of the figures drawn on one SWT canvas, which knows the
// figure that has the keyboard focus.
package org.eclipse.draw2d;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;

public class LightweightSystem {
	static class RootFigure extends Figure {
		IFigure focusOwner;
	}

	private final RootFigure root = new RootFigure();

	/** The root figure, and the contents with it, take the canvas's size whenever it changes. */
	public void setControl(Canvas canvas) {
		canvas.addListener(SWT.Resize, e -> {
			org.eclipse.swt.graphics.Rectangle area = canvas.getClientArea();
			root.setBounds(new org.eclipse.draw2d.geometry.Rectangle(0, 0, area.width, area.height));
			for (Object child : root.getChildren())
				((Figure) child).setBounds(root.getBounds());
		});
	}

	public IFigure getRootFigure() {
		return root;
	}

	public void setContents(IFigure contents) {
		root.getChildren().clear();
		root.add(contents);
	}
}
