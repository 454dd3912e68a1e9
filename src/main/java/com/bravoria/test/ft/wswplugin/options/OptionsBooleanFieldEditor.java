package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.util.MergedOption;
import com.bravoria.test.ft.util.MergedOptions;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A check box for a boolean option. It shows the option's value (its default, or the override
 * when one is set); storing a value equal to the option's own default drops the override.
 */
public class OptionsBooleanFieldEditor extends FieldEditor implements IFieldEditor {

	public Button checkBox;

	private String textForDefault;

	MergedOption option;

	public OptionsBooleanFieldEditor(String name, Composite parent, String textForDefault) {
		option = MergedOptions.getOption(name);
		this.textForDefault = textForDefault;
		init(name, option.getLabel());
		createControl(parent);
		doLoad();
	}

	protected void adjustForNumColumns(int numColumns) {
		((GridData) checkBox.getLayoutData()).horizontalSpan = numColumns;
	}

	protected void doFillIntoGrid(Composite parent, int numColumns) {
		checkBox = new Button(parent, SWT.CHECK);
		checkBox.setText(getLabelText());
		GridData gd = new GridData();
		gd.horizontalSpan = numColumns;
		checkBox.setLayoutData(gd);
	}

	/**
	 * The tool tip is the option's description, followed by the default-value note.
	 */
	public void doLoad() {
		checkBox.setSelection(((Boolean) option.getDefaultValue()).booleanValue());
		String tip = option.getDescription() != null ? option.getDescription() + " " : "";
		checkBox.setToolTipText(tip + textForDefault + " " + option.getDefault());
	}

	public void doLoadDefault() {
		option.restoreDefaultValue();
		checkBox.setSelection(((Boolean) option.getDefaultValue()).booleanValue());
	}

	public void doStore() {
		Boolean value = Boolean.valueOf(checkBox.getSelection());
		if (value.equals(option.getDefault()))
			option.restoreDefaultValue();
		else
			option.overrideDefaultValue(value);
	}

	public int getNumberOfControls() {
		return 1;
	}
}
