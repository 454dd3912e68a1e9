/*
 * Workbench view whose only job is to call RftUIPlugin.ensureIDEServer, on construction and again
 * on control creation, and to hide the composite holding its parent instead of drawing content.
 */
package com.bravoria.test.ft.wswplugin;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.ViewPart;

public class EnsurePart extends ViewPart {

    public EnsurePart() {
		RftUIPlugin.ensureIDEServer();
    }

	public void createPartControl(Composite parent) {
		RftUIPlugin.ensureIDEServer();
		Control v = (Control) parent;
		v.getParent().setVisible(false);
	}

	public void dispose() {
	}

	public void setFocus() {
	
	}

	
}
