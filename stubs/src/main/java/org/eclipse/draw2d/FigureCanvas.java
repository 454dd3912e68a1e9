// Stand-in for draw2d (org.eclipse.draw2d), which Maven Central does not serve: the part a GEF editor
// hands the tool's GEF helpers: an SWT canvas whose figures sit in a scrolled Viewport.
package org.eclipse.draw2d;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class FigureCanvas extends Canvas {
	private final LightweightSystem lws = new LightweightSystem();
	private final Viewport viewport = new Viewport();

	public FigureCanvas(Composite parent) {
		super(parent, SWT.NO_BACKGROUND | SWT.H_SCROLL | SWT.V_SCROLL);
		lws.setControl(this);
		lws.setContents(viewport);
	}

	public LightweightSystem getLightweightSystem() {
		return lws;
	}

	public Viewport getViewport() {
		return viewport;
	}

	public void scrollSmoothTo(int x, int y) {
		viewport.setViewLocation(Math.max(0, x), Math.max(0, y));
		redraw();
	}
}
