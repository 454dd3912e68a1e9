/*
 * Edits the recorder monitor's display settings: toolbar visibility, time stamps, help on startup,
 * three message colors and a message filter level. Values come from two preference objects fetched
 * in init, and setControls copies them into the field editors. Since init and createFieldEditors
 * may run in either order, each one calls setControls only once the other's state exists.
 * performOk writes the editor values back and saves both objects.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.recorder.ToolbarUIPreferences;
import com.bravoria.test.ft.services.MonitorUIPreferences;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for the recorder monitor
 */
public class RecorderMonitorPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	/**
	 * Monitor settings fetched in init. It stays null until then, which createFieldEditors checks
	 * before filling the editors.
	 */
	private MonitorUIPreferences preferences;

	/**
	 * Holds only the toolbar visibility and is saved apart from preferences in performOk.
	 */
	private ToolbarUIPreferences toolbarPreferences;

		
	private BooleanFieldEditor displayToolbarField;
	
	private BooleanFieldEditor gettingStartedField;
	
	private BooleanFieldEditor timeStampField;
	
	private AWTColorFieldEditor errorField;
		
	private AWTColorFieldEditor warningField;
	
	private AWTColorFieldEditor infoField;

	private OptionsRadioGroupFieldEditor filterLevelField;
	
	/**
	 * Kept from createControl so that setVisible can attach the help context to it.
	 */
	Composite parent;
	/**
	 * Constructor
	 */
	public RecorderMonitorPreferencePage() {
		// In GRID style the editors are laid out in a grid whose column count fits the editors'
		// control counts.
		super(FieldEditorPreferencePage.GRID);
		// Set the Description
		setDescription(Message.fmt("wsw.recordermonitorpreferencepage.desc"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		super.createControl(parent);
		// Applied after super.createControl so the font reaches the controls just built.
		Dialog.applyDialogFont(parent);
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		// The help context is set again each time the page is shown.
		if (visible)
			RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.recordermonitorpreferencepage");
		super.setVisible(visible);
	}

	/**
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	public void createFieldEditors() {
		insertSeparator();
				
		displayToolbarField = new BooleanFieldEditor(
				Message.fmt("wsw.recordermonitorpreferencepage.displaytoolbar"),
				Message.fmt("wsw.recordermonitorpreferencepage.displaytoolbardesc"),
				getFieldEditorParent());
		
		timeStampField = new BooleanFieldEditor(
				Message.fmt("wsw.recordermonitorpreferencepage.timestamp"),
				Message.fmt("wsw.recordermonitorpreferencepage.timestampdesc"),
				getFieldEditorParent());
		
		gettingStartedField = new BooleanFieldEditor(
				Message.fmt("wsw.recordermonitorpreferencepage.gettingstarted"),
				Message.fmt("wsw.recordermonitorpreferencepage.gettingstarteddesc"),
				getFieldEditorParent());
			
		
		
		insertSeparator();
		errorField = new AWTColorFieldEditor(Message.fmt("wsw.recordermonitorpreferencepage.errorfield"), getFieldEditorParent());
		warningField = new AWTColorFieldEditor(Message.fmt("wsw.recordermonitorpreferencepage.warningfield"), getFieldEditorParent());
		infoField = new AWTColorFieldEditor(Message.fmt("wsw.recordermonitorpreferencepage.infofield"), getFieldEditorParent());
		insertSeparator();

		// Each row pairs a radio label with its stored value. The values are the levels 0 to 2 as
		// text, so setControls and performOk convert between int and String.
		filterLevelField = new OptionsRadioGroupFieldEditor("recordermonitorpreferencepage.filterLevelField",
							Message.fmt("wsw.recordermonitorpreferencepage.group.text"), 1,
							new String[][] {
								{
									Message.fmt("wsw.recordermonitorpreferencepage.error_button.label")
									, "0"
								},{
									Message.fmt("wsw.recordermonitorpreferencepage.warning_button.label")
									, "1"
								},{
									Message.fmt("wsw.recordermonitorpreferencepage.info_button.label")
									, "2"
								}
							}, getFieldEditorParent());
			
							
		
		addField(displayToolbarField);
		addField(timeStampField);
		addField(gettingStartedField);
		addField(errorField);
		addField(warningField);
		addField(infoField);
		addField(filterLevelField);
        // If init has already run, the editors are filled now. Otherwise init fills them once it
        // has the preference objects.
        if (preferences != null)
        {
    		setControls();
        }		
	}
	
	/**
	 * Insert a separator into the preference page.
	 */
	private void insertSeparator() {
		Label separator = new Label(getFieldEditorParent(),SWT.NULL);
		separator.setText("");
		GridData gd = new GridData();
		// Spans two grid columns, so the blank label leaves an empty row between groups of
		// editors.
		gd.horizontalSpan = 2;
		separator.setLayoutData(gd);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	protected void performDefaults() {	
	    // Defaults go into the field editors only; the preference objects change only in
	    // performOk.
	    displayToolbarField.setValue(toolbarPreferences.getVisibleDefault());
		timeStampField.setValue(preferences.getIncludeTimeStampDefault());
		gettingStartedField.setValue(preferences.getShowHelpOnStartupDefault());
		errorField.setColor(preferences.getErrorMessageColorDefault());
		warningField.setColor(preferences.getWarningMessageColorDefault());
		infoField.setColor(preferences.getInfoMessageColorDefault());
		// Boxing and then toString turn a level such as 1 into "1", which selects the warning
		// radio button.
		int filterLevel = preferences.getMessageLevelFilterDefault();
		filterLevelField.setValue(((Integer)filterLevel).toString());
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#performOk()
	 */
	public boolean performOk() {
        // Toolbar visibility is saved on its own object before the monitor settings are written.
        toolbarPreferences.setVisible(displayToolbarField.getValue());
        toolbarPreferences.save();
		preferences.setShowHelpOnStartup(gettingStartedField.getValue());
		preferences.setIncludeTimeStamp(timeStampField.getValue());
		preferences.setErrorMessageColor(errorField.getColor());
		preferences.setWarningMessageColor(warningField.getColor());
		preferences.setInfoMessageColor(infoField.getColor());
		// The radio value, such as "2", is parsed back into the Integer level.
		preferences.setMessageLevelFilter(new Integer(filterLevelField.getValue()));
		preferences.save();
		// Returns true without calling super.performOk, so values reach storage only through the
		// two save calls above.
		return true;
	}
	
    /**
     * Copies the saved values into the editors. It needs both preference objects and every field
     * editor to be non-null.
     */
    private void setControls()
    {
		displayToolbarField.setValue(toolbarPreferences.isVisible());
		timeStampField.setValue(preferences.isIncludeTimeStamp());		
		gettingStartedField.setValue(preferences.isShowHelpOnStartup());
		errorField.setColor(preferences.getErrorMessageColor());
		warningField.setColor(preferences.getWarningMessageColor());
		infoField.setColor(preferences.getInfoMessageColor());	
		int filterLevel = preferences.getMessageLevelFilter();
		filterLevelField.setValue(((Integer)filterLevel).toString());
    }
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {		
		// performOk and performDefaults use these objects, so init must run before either of them.
		preferences = MonitorUIPreferences.getUIPreferences();
		toolbarPreferences = ToolbarUIPreferences.getToolbarUIPreferences();
		//If the field editors were already created, update their values
		if (displayToolbarField != null) {
		    // A non-null editor means createFieldEditors already ran and may have skipped
		    // setControls because preferences was null then.
		    setControls();
		}
	}
}
