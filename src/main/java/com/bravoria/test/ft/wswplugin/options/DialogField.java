package com.bravoria.test.ft.wswplugin.options;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A wrapping line of text on a page, its width and indents given in pixels.
 */
public class DialogField {
	private Label label;

	public DialogField(Composite parent, String labelText, int widthHint, int horizontalIndent, int verticalIndent) {
		label = new Label(parent, SWT.WRAP);
		label.setText(labelText);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = widthHint;
		gd.horizontalIndent = horizontalIndent;
		gd.verticalIndent = verticalIndent;
		label.setLayoutData(gd);
	}

	public void setLabelText(String labelText) {
		label.setText(labelText);
		label.getParent().layout();
	}
}
