/*
 * Edits one merged option through a read-only combo of fixed legal values plus a check box that
 * means "use the default". The constructor looks up the option by name and builds the label, combo
 * and check box through doFillIntoGrid; doLoad then copies the option's state into them. While the
 * box is checked the combo is disabled. Checking the box restores the option's default at once,
 * and doStore later either restores the default or overrides it with the combo text.
 * setStringValue and valueChanged share oldValue so that property-change events fire only on real
 * changes.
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

public class ComboOptionFieldEditor extends FieldEditor implements IFieldEditor {
    // we are using an explicit value change notification protocol
    private String oldValue;

    // the field editor's combo control
    private Combo comboField;

    // the error message
    private String errorMessage;
    
    /**
     * Created lazily by getChangeControl and reset to null when disposed. Checked means the option
     * keeps its default value.
     */
    Button checkBox;
    /**
     * Label for checkBox. It is read when the box is created, so it must be set before
     * createControl; setDefaultText also updates an existing box.
     */
    private String checkBoxText;
    
    /**
     * Items offered by the combo. Since the combo is read-only, only these values can be chosen.
     */
    private String[] legalValues;

    /**
     * Leaves option, legalValues and all controls unset.
     */
    protected ComboOptionFieldEditor() {
        // do nothing
    }
    /**
     * Creates a combo field editor for a merged option.
     * 
     * @param name
     *            the name of the option this field editor works on
     * @param legalValues
     *            the values offered by the combo
     * @param parent
     *            the parent of the field editor's control
     * @param text
     *            the text of the check box that keeps the default value
     */
    public ComboOptionFieldEditor(String name, String[] legalValues, Composite parent, String text) {
        this.legalValues = legalValues;
        // option.getLabel() is called directly, so name must resolve to an option.
        option =  MergedOptions.getOption(name);
        init( name, option.getLabel());
        this.checkBoxText = text;
        // Order matters here. checkBoxText must be set before createControl builds the check box,
        // and doLoad must come after it because it uses the combo and the check box.
        createControl(parent);
        doLoad();
    }

    /*
     * (non-Javadoc) Method declared on FieldEditor.
     */
    protected boolean doCheckState() {
        // OK
        return true;
    }
    
    public void setDefaultText(String text){
    	this.checkBoxText = text;
    	if (checkBox != null)
    		checkBox.setText(text);
    }
    /*
     * (non-Javadoc) Method declared on FieldEditor.
     */
    protected void adjustForNumColumns(int numColumns) {
        ((GridData) getComboControl().getLayoutData()).horizontalSpan = numColumns - 2;
    }

    /*
     * (non-Javadoc) Method declared on FieldEditor.
     */
    protected void doFillIntoGrid(Composite parent, int numColumns) {
        // Creates the label in the first column, using the text passed to init.
        getLabelControl(parent);

        // label occupies only 1 col
        GridData gd = null;

        // combo field goes in middle column
        comboField = getComboControl(parent);
        gd = new GridData();
        // The combo spans every column but the label's and the check box's; with numColumns 3 it
        // spans 1.
        gd.horizontalSpan = numColumns - 2;
        gd.horizontalAlignment = GridData.FILL;
        gd.grabExcessHorizontalSpace = true;
        comboField.setLayoutData(gd);
        
    	checkBox = getChangeControl(parent);
    	
    	gd = new GridData();
        gd.horizontalAlignment = GridData.FILL;
        // Size hints are given in dialog units and converted to pixels with the check box's font,
        // so the box scales with that font.
        gd.heightHint = convertVerticalDLUsToPixels(checkBox,14);
        gd.widthHint = convertHorizontalDLUsToPixels(checkBox, 61);
        
        
        checkBox.setLayoutData(gd);
    }

   MergedOption option;
    public void doLoad() {
    	
    	// The box is checked exactly when the option's default has not been overridden, and the
    	// combo is enabled only in the opposite case.
    	checkBox.setSelection(!option.isDefaultValueOverridden());
    	((Control)getComboControl()).setEnabled(option.isDefaultValueOverridden());
        
    	// Items are set before the text because a read-only SWT combo only accepts text that
    	// matches one of its items.
    	getComboControl().setItems(this.legalValues);
    	getComboControl().setText(option.getDefaultValue().toString());
    	((Control)getComboControl()).setToolTipText(option.getDescription());
    	((Control)checkBox).setToolTipText(option.getDescription());
    	((Control)getLabelControl()).setToolTipText(option.getDescription());
    	
    }
    
    public void doLoadDefault(){
    	// Runs when the user checks the box. The option's default is restored right away, before
    	// doStore, and the combo is disabled and shows that value.
    	checkBox.setSelection(true);
    	((Control)getComboControl()).setEnabled(false);
    	option.restoreDefaultValue();
    	getComboControl().setText(option.getDefaultValue().toString());
    }
    /*
     * (non-Javadoc) Method declared on FieldEditor.
     */
    public void doStore() {
    	 // A checked box always stores the default; otherwise the combo's text is stored as the
    	 // override.
    	 if (checkBox.getSelection()){
    	            option.restoreDefaultValue();
    	 } else {
    		option.overrideDefaultValue(getComboControl().getText());
    	 }
    }

    /**
     * Returns this field editor's error message.
     * 
     * @return the error message, or null if none
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /*
     * (non-Javadoc) Method declared on FieldEditor.
     */
    public int getNumberOfControls() {
        // One each for the label, the combo and the check box.
        return 3;
    }

    /**
     * Returns the field editor's value.
     * 
     * @return the current value
     */
    public String getStringValue() {
        if (comboField != null)
            return comboField.getText();
        return null;
    }

    /**
     * Returns this field editor's combo control.
     * 
     * @return the combo control, or null if no combo control has been created
     */
    protected Combo getComboControl() {
        return comboField;
    }

    /**
     * Returns this field editor's combo control.
     * <p>
     * The control is created if it does not yet exist
     * </p>
     * 
     * @param parent
     *            the parent
     * @return the combo control
     */
    public Combo getComboControl(Composite parent) {
        // The combo is created once. The dispose listener clears the field so a later call builds
        // a new combo, and a repeat call with an existing combo goes through checkParent against
        // the given parent.
        if (comboField == null) {
            comboField = new Combo(parent, SWT.READ_ONLY);
            
            comboField.addDisposeListener(new DisposeListener() {
                public void widgetDisposed(DisposeEvent event) {
                    comboField = null;
                }
            });
        } else
            checkParent(comboField, parent);
        return comboField;
    }

    /*
     * @see FieldEditor.isValid
     */
    public boolean isValid() {
        return true;
    }
    /**
     * Refreshes this field editor's valid state after a value change.
     * Does nothing.
     */
protected void refreshValidState() {
}
    /*
     * (non-Javadoc) Method declared on FieldEditor.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /*
     * (non-Javadoc) Method declared on FieldEditor.
     */
    public void setFocus() {
        if (comboField != null) {
            comboField.setFocus();
        }
    }

    /**
     * Sets this field editor's value.
     * 
     */
    public void setStringValue(String value) {
        if (comboField != null) {
        	// A null value is treated as an empty string, so the equals test below cannot fail.
        	if (value == null)
        		value = "";
        	// Saving the current text in oldValue before setText lets valueChanged report the
        	// change from it. For example, if the combo shows A and value is B, oldValue becomes
        	// A, the text becomes B, and one event goes from A to B.
        	oldValue = comboField.getText();
            if (!oldValue.equals(value)) {
                comboField.setText(value);
                valueChanged();
            }
        }
    }

    /**
     * Shows the error message set via <code>setErrorMessage</code>.
     */
    public void showErrorMessage() {
        showErrorMessage(errorMessage);
    }

    /**
     * Informs this field editor's listener, if it has one, about a change to
     * one of this field editor's properties.
     */
    protected void valueChanged() {
        // Any change marks the editor as no longer presenting the default.
        setPresentsDefaultValue(false);
        refreshValidState();
        String newValue = comboField.getText();
        // Events fire only when the text differs from oldValue, which is then advanced so the next
        // change is reported from the new value.
        if (!newValue.equals(oldValue)) {
            fireValueChanged(VALUE, oldValue, newValue);
            oldValue = newValue;
        }
    }
    
    protected Button getChangeControl(Composite parent) {
    	if (checkBox == null) {
    	    checkBox = new Button(parent, SWT.CHECK);
    		
    		if (checkBoxText == null)
    			checkBoxText = "";
    		
    		checkBox.setText(checkBoxText);
    		
    		checkBox.addSelectionListener(new SelectionAdapter() {
        	    public void widgetSelected(SelectionEvent evt) {
        	    	// Checking restores the default right away through doLoadDefault. Clearing
        	    	// only re-enables the combo and leaves the option unchanged until doStore
        	    	// overrides it.
        	    	if (checkBox.getSelection()){
        	    			doLoadDefault();
        	    	} else {
        	    		getComboControl().setEnabled(true);
        	    	}
        	    	
        	    }
        	});
    	    ((Widget) checkBox).addDisposeListener(new DisposeListener() {
    			public void widgetDisposed(DisposeEvent event) {
    				// Clearing the field lets getChangeControl build a new box after the old one
    				// is disposed.
    				checkBox = null;
    			}
    		});
    	} else {
    	    checkParent(checkBox, parent);
    	}
    	return checkBox;
        }
}
