/*
 * Edits one merged option as a text field paired with a checkbox; while the box is checked the
 * option keeps its default and the text is read-only. Loading copies the option's override state
 * and value into the widgets. Unchecking the box unlocks the text, and checking it restores the
 * default on the option at once. Each keystroke runs checkState, which validates the text through
 * the option and keeps the converted result in optionvalue; doStore then either restores the
 * default or overrides it with that result, depending on whether the text matches the default.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.ibm.icu.text.NumberFormat;
import com.bravoria.test.ft.util.MergedOption;
import com.bravoria.test.ft.util.MergedOptions;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class DefaultOptionFieldEditor extends StringFieldEditor implements IFieldEditor {

	private Button checkBox;

	private String checkBoxText;

	MergedOption option;

	/**
	 * Converted value from the last successful validation in checkState, and null after a failed
	 * one; doStore passes it to overrideDefaultValue.
	 */
	Object optionvalue;
	NumberFormat numberFormatter;

	protected DefaultOptionFieldEditor() {
		super();
		numberFormatter = NumberFormat.getNumberInstance();
	}

	public DefaultOptionFieldEditor(String name, Composite parent, String textForDefault) {
		super();
		numberFormatter = NumberFormat.getNumberInstance();

		option = MergedOptions.getOption(name);
		init(name, option.getLabel());

		setValidateStrategy(StringFieldEditor.VALIDATE_ON_KEY_STROKE);
		// Set before createControl, because laying out the grid calls getChangeControl, which
		// reads this text for the checkbox label.
		checkBoxText = textForDefault;

		createControl(parent);
		doLoad();
		adjustForNumColumns(getNumberOfControls());
	}

	public DefaultOptionFieldEditor(MergedOption option, Composite parent, String textForDefault) {
		super();
		numberFormatter = NumberFormat.getNumberInstance();
		this.option = option;

		init(option.getName(), option.getLabel());
		setValidateStrategy(StringFieldEditor.VALIDATE_ON_KEY_STROKE);
		checkBoxText = textForDefault;

		createControl(parent);
		doLoad();
		adjustForNumColumns(getNumberOfControls());
	}

	public void setDefaultText(String text) {
		this.checkBoxText = text;
		if (checkBox != null)
			checkBox.setText(text);
	}

	protected void adjustForNumColumns(int numColumns) {
		GridData gd = ((GridData) getTextControl().getLayoutData());
		// The label and the checkbox take one column each, so with three columns the text spans 3
		// - 2 = 1 column.
		gd.horizontalSpan = numColumns - 2;
		gd.widthHint = 100;
	}

	protected void doFillIntoGrid(Composite parent, int numColumns) {
		// Giving the label and text one column fewer leaves the last column for the checkbox,
		// which is aligned to the end of its cell.
		super.doFillIntoGrid(parent, numColumns - 1);
		checkBox = getChangeControl(parent);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		checkBox.setLayoutData(gd);
	}

	public void doLoad() {
		// Checked means the option keeps its default; the text is editable only while an override
		// is in place.
		boolean isnotdefaultvalue = !option.isDefaultValueOverridden();
		checkBox.setSelection(isnotdefaultvalue);
		getTextControl().setEditable(option.isDefaultValueOverridden());
		setValueText();
		if (option.getDescription() != null) {
			getTextControl().setToolTipText(option.getDescription());
			checkBox.setToolTipText(option.getDescription());
			getLabelControl().setToolTipText(option.getDescription());
		}
	}

	public void doLoadDefault() {
		checkBox.setSelection(true);
		getTextControl().setEditable(false);
		// Changes the option model immediately, before OK or Apply.
		option.restoreDefaultValue();
		setValueText();
		valueChanged();
	}

	private void setValueText() {
		if (option.getDefaultValue() != null) {
			String strOut;
			int type = option.getOptionType();
			// float and double values are shown in locale number format
			if (type == MergedOption.FLOAT_TYPE)
				strOut = numberFormatter.format((Float) option.getDefaultValue());
			else if (type == MergedOption.DOUBLE_TYPE)
				strOut = numberFormatter.format((Double) option.getDefaultValue());
			else
				strOut = option.getDefaultValue().toString();
			getTextControl().setText(strOut);
		}
	}

	/**
	 * checkState runs first to refresh optionvalue from the current text. Example with an integer
	 * default of 10: the text "10" restores the default, while "010" differs as a string and is
	 * stored as an override. Option types not listed below leave isDefault false, so they are
	 * always stored as overrides.
	 */
	public void doStore() {
		boolean isDefault = false;
		Object defaultValue = option.getDefault();

		checkState();
		String value = getTextControl().getText();
		int type = option.getOptionType();

		if (type == MergedOption.STRING_TYPE) {
			isDefault = value.equals(defaultValue.toString());

		} else if (type == MergedOption.BOOLEAN_TYPE) {
			isDefault = value.equals(((Boolean) defaultValue).toString());

		} else if (type == MergedOption.INTEGER_TYPE) {
			isDefault = value.equals(((Integer) defaultValue).toString());
		} else if (type == MergedOption.LONG_TYPE) {
			isDefault = value.equals(((Long) defaultValue).toString());
		} else if (type == MergedOption.FLOAT_TYPE) {
			// Text that fails to parse counts as not matching the default.
			try {
				Float number = new Float(numberFormatter.parse(value).floatValue());
				isDefault = number.equals((Float) defaultValue);
			} catch (Exception e) {
				isDefault = false;
			}
		} else if (type == MergedOption.DOUBLE_TYPE) {
			try {
				Double number = new Double(numberFormatter.parse(value).doubleValue());
				isDefault = number.equals((Double) defaultValue);
			} catch (Exception e) {
				isDefault = false;
			}
		}

		if (isDefault) {
			option.restoreDefaultValue();
		} else {
			option.overrideDefaultValue(optionvalue);
		}
	}

	protected boolean checkState() {
		String strValidate;
		Text text = getTextControl();
		if (text == null)
			return false;

		try {
			// Float and double text is turned into a plain number string before validation, e.g.
			// "1,5" under a decimal-comma locale becomes "1.5".
			int type = option.getOptionType();
			if (type == MergedOption.FLOAT_TYPE || type == MergedOption.DOUBLE_TYPE)
				strValidate = (numberFormatter.parse(text.getText())).toString();
			else
				strValidate = text.getText();

			optionvalue = option.validate(strValidate);
		} catch (Exception e) {
			optionvalue = null;
			setErrorMessage(e.getMessage());
			showErrorMessage();
			return false;
		}
		clearErrorMessage();
		return true;
	}

	public Text getStringTextControl() {
		return getTextControl();
	}

	public String getStringControlValule() {
		return getTextControl().getText();
	}

	protected Button getChangeControl(Composite parent) {
		// The button is built only once. The dispose listener clears the field, so a later call
		// builds a new button.
		if (checkBox == null) {
			checkBox = new Button(parent, SWT.CHECK);
			if (checkBoxText == null)
				checkBoxText = "";
			checkBox.setText(checkBoxText);
			checkBox.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					// Unchecking only unlocks the text; the option itself changes later, in
					// doStore.
					if (checkBox.getSelection()) {
						doLoadDefault();
					} else
						getTextControl().setEditable(true);

					valueChanged();
				}
			});
			checkBox.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent event) {
					checkBox = null;
				}
			});
		} else {
			checkParent(checkBox, parent);
		}
		return checkBox;
	}

	public int getNumberOfControls() {
		return 3;
	}

	protected Button getCheckBox() {
		return checkBox;
	}

    /**
     * Expects an integer option, because the default is cast to Integer. With a default of 5,
     * setValue(5) checks the box and locks the text, while setValue(7) unchecks it and leaves the
     * text editable.
     */
    public void setValue(int value) {

        String stringValue = new Integer(value).toString();
        super.setStringValue(stringValue);

        Integer defaultValue = (Integer) option.getDefault();
        boolean isDefault = defaultValue.intValue() == value;
        getCheckBox().setSelection(isDefault);
        getTextControl().setEditable(!isDefault);
    }

    public int getValue() {
        return new Integer(getStringValue());
    }
}
