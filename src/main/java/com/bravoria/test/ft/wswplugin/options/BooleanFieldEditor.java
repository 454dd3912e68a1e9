package com.bravoria.test.ft.wswplugin.options;

import org.eclipse.swt.widgets.Composite;

/**
 * A check box with a label and a tool tip whose value the page sets and reads itself.
 * Nothing is loaded from or stored in the preference store.
 */
public class BooleanFieldEditor extends org.eclipse.jface.preference.BooleanFieldEditor {
	private Composite parent;

	public BooleanFieldEditor(String labelText, String toolTipText, Composite parent) {
		super(labelText, labelText, parent);
		this.parent = parent;
		getChangeControl(parent).setToolTipText(toolTipText);
	}

	public boolean getValue() {
		return getBooleanValue();
	}

	public void setValue(boolean value) {
		getChangeControl(parent).setSelection(value);
	}

	protected void doLoad() {
		//we dont get anything from the preference store
	}

	protected void doLoadDefault() {
		//we dont get anything from the preference store
	}

	protected void doStore() {
		//we dont store anything in the preference store
	}
}
