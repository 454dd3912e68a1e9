package com.bravoria.test.ft.wswplugin.options;

import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A group of radio buttons whose selected value the page sets and reads itself.
 * Nothing is loaded from or stored in the preference store.
 */
public class OptionsRadioGroupFieldEditor extends RadioGroupFieldEditor {
	private Composite parent;

	public OptionsRadioGroupFieldEditor(String name, String labelText, int numColumns,
			String[][] labelAndValues, Composite parent) {
		super(name, labelText, numColumns, labelAndValues, parent);
		this.parent = parent;
	}

	/**
	 * The value of the selected button, or null when none is selected.
	 */
	public String getValue() {
		for (Control control : getRadioBoxControl(parent).getChildren()) {
			if (control instanceof Button && ((Button) control).getSelection())
				return (String) control.getData();
		}
		return null;
	}

	public void setValue(String value) {
		for (Control control : getRadioBoxControl(parent).getChildren()) {
			if (control instanceof Button)
				((Button) control).setSelection(control.getData().equals(value));
		}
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
