/*
 * Edits one MergedOption through a read-only drop list of legal values plus a check box that means
 * "use the default". The constructor looks up the option, then FieldEditor's createControl calls
 * doFillIntoGrid to build the label, combo and check box, and doLoad fills them from the option.
 * Ticking the box disables the combo and restores the option's default at once; clearing it only
 * re-enables the combo. doStore writes back either a restore or an override taken from the combo
 * text.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.util.MergedOption;
import com.bravoria.test.ft.util.MergedOptions;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * Editor that creates a drop list containing the legal values for a given option, along with a
 * check box that selects the default value for the option.
 */
public class ComboOptionFieldEditor extends FieldEditor implements IFieldEditor {
    /**
     * Combo text last reported through fireValueChanged; setStringValue and valueChanged compare
     * against it so an event fires only on a real change.
     */
    protected String oldValue;
    protected Combo comboField;
    protected String errorMessage;
    protected Button checkBox;
    protected String checkBoxText;
    protected String[] legalValues;
    protected MergedOption option;

    protected ComboOptionFieldEditor() {
    }

    /**
     * Simple constructor that directly sets the list of legal values.
     * 
     * @param optionName	The option to create a combo to manage.
     * @param legalValues	The pre-defined list from which options may chose.
     * @param parent		The parent for this control
     * @param textForDefault	The text to display next to the default check box.
     */
    public ComboOptionFieldEditor(String optionName, String[] legalValues, Composite parent, String textForDefault) {
	// legalValues and checkBoxText must be set before createControl and doLoad read them. doLoad
	// must follow createControl because it dereferences the check box that doFillIntoGrid creates.
	this.legalValues = legalValues;
	option = MergedOptions.getOption(optionName);

	init(optionName, option.getLabel());

	this.checkBoxText = textForDefault;

	createControl(parent);

	doLoad();
    }

    protected boolean doCheckState() {
	return true;
    }

    /**
     * @see com.bravoria.test.ft.wswplugin.options.IFieldEditor#setDefaultText(java.lang.String)
     */
    public void setDefaultText(String text) {
	this.checkBoxText = text;
	if (this.checkBox != null) {
	    this.checkBox.setText(text);
	}
    }

    /**
     * The combo takes every column left after the label and the check box; for example, 5 columns
     * gives it a span of 3.
     */
    protected void adjustForNumColumns(int numColumns) {
	((GridData) getComboControl().getLayoutData()).horizontalSpan = numColumns - 2;
    }

    /*
     * @see FieldEditor.doFillIntoGrid(Composite, int)
     */
    protected void doFillIntoGrid(Composite parent, int numColumns) {
	getLabelControl(parent);

	comboField = getComboControl(parent);
	GridData cgd = new GridData();
	cgd.horizontalSpan = numColumns - 2;
	cgd.horizontalAlignment = GridData.FILL;
	cgd.grabExcessHorizontalSpace = true;
	comboField.setLayoutData(cgd);

	checkBox = getChangeControl(parent);
	GridData gd = new GridData();
	gd.horizontalAlignment = GridData.FILL;
	checkBox.setLayoutData(gd);
    }

    @Override
    public void doLoad() {
	// The box is ticked exactly when the option is not overridden, and the combo is editable only
	// in the overridden case.
	checkBox.setSelection(!option.isDefaultValueOverridden());
	getComboControl().setEnabled(option.isDefaultValueOverridden());
	
	getComboControl().setItems(legalValues);
	getComboControl().setText(option.getDefaultValue().toString());
	getComboControl().setToolTipText(option.getDescription());
        checkBox.setToolTipText(option.getDescription());
        getLabelControl().setToolTipText(option.getDescription());
    }

    @Override
    public void doLoadDefault() {
	checkBox.setSelection(true);
	getComboControl().setEnabled(false);

	// This changes the option itself, not only the widgets. Ticking the box therefore resets the
	// option even before doStore runs.
	option.restoreDefaultValue();
	getComboControl().setText(option.getDefaultValue().toString());
    }

    @Override
    public void doStore() {
	if(checkBox.getSelection()){
	    option.restoreDefaultValue();
	}else{
	    option.overrideDefaultValue(getComboControl().getText());
	}
    }

    public String getErrorMessage() {
	return errorMessage;
    }

    public int getNumberOfControls() {
	return 3;
    }

    public String getStringValue() {
	if (comboField != null) {
	    return comboField.getText();
	}
	return null;
    }

    protected Combo getComboControl() {
	return comboField;
    }

    public Combo getComboControl(Composite parent) {
	if (comboField == null) {
	    // Created lazily. The dispose listener clears the field so that a later call builds a new
	    // combo instead of returning a disposed one.
	    comboField = new Combo(parent, SWT.READ_ONLY);
	    comboField.addDisposeListener(new DisposeListener() {
		public void widgetDisposed(DisposeEvent event) {
		    comboField = null;
		}
	    });
	} else {
	    checkParent(comboField, parent);
	}
	return comboField;
    }

    /**
     * Always valid: the combo is read-only, so nothing is checked here or in refreshValidState.
     */
    public boolean isValid() {
	return true;
    }

    protected void refreshValidState() {
	return;
    }

    public void setErrorMessage(String message) {
	errorMessage = message;
    }

    public void setFocus() {
	if (comboField != null) {
	    comboField.setFocus();
	}
    }

    public void setStringValue(String value) {
	if (comboField != null) {
	    // Null is treated as empty text. Nothing happens if the combo does not exist or already
	    // shows the value.
	    if (value == null) {
		value = "";
	    }
	    oldValue = comboField.getText();
	    if (!oldValue.equals(value)) {
		comboField.setText(value);
		valueChanged();
	    }
	}
    }

    public void showErrorMessage() {
	showErrorMessage(errorMessage);
    }

    protected void valueChanged() {
	// The event fires only when the text differs from oldValue, which is then moved forward so
	// that a repeat call with the same text stays silent.
	setPresentsDefaultValue(false);
	refreshValidState();
	String newValue = comboField.getText();
	if (!newValue.equals(oldValue)) {
	    fireValueChanged(VALUE, oldValue, newValue);
	    oldValue = newValue;
	}
    }

    protected Button getChangeControl(Composite parent) {
	if (checkBox == null) {
	    checkBox = new Button(parent, SWT.CHECK);
	    // Null text becomes empty before it is shown; setDefaultText can still change it later.
	    if(checkBoxText == null){
		checkBoxText = "";
	    }
	    checkBox.setText(checkBoxText);
	    checkBox.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent evt) {
		    // Unticking leaves the option alone and only lets the user pick a value, which reaches
		    // the option in doStore.
		    if(checkBox.getSelection()){
			doLoadDefault();
		    }else{
			getComboControl().setEnabled(true);
		    }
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
}
