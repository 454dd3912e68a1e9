// Stand-in for GEF (org.eclipse.gef), which Maven Central does not serve: the part a GEF editor hands
// the tool's GEF helpers: the workbench view that shows the active editor's palette. Here the
// view holds an empty page; the editor's palette viewer draws into it.
package org.eclipse.gef.ui.views.palette;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class PaletteView extends ViewPart {
	private Composite page;

	public void createPartControl(Composite parent) {
		page = new Composite(parent, SWT.NONE);
	}

	public void setFocus() {
		page.setFocus();
	}
}
