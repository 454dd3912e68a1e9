/*
 * Edits the recorder monitor's display settings: toolbar visibility, time stamps, the colors of
 * error, warning and info messages, and the message level filter. The constructor fetches two
 * shared preference objects; createFieldEditors builds the editors and then setControls copies the
 * stored values into them, so the editors must exist before setControls runs. performDefaults
 * loads the default values into the editors only, leaving the preference objects untouched.
 * performOk copies the editor values back, and it is the only place that calls save on the
 * monitor preferences.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.recorder.ToolbarUIPreferences;
import com.bravoria.test.ft.services.MonitorUIPreferences;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 *  The recorder monitor preference page, found in the preferences
 * of RFT
 *
 */
public class RecorderMonitorPreferencePage
	extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage {
	/**
	 * Holds the time stamp flag, the three message colors and the level filter; only this object
	 * is saved in performOk.
	 */
	private MonitorUIPreferences 	 	preferences = null;
	/**
	 * Holds only the toolbar's visibility; nothing on this page calls save on it.
	 */
	private 
	ToolbarUIPreferences	   		toolbarPreferences = null;
	private BooleanFieldEditor       displayToolbarField = null;	
	private BooleanFieldEditor       timeStampField = null;
	private AWTColorFieldEditor      errorField = null;
	private AWTColorFieldEditor      warningField = null;
	private AWTColorFieldEditor      infoField = null;
	private OptionsRadioGroupFieldEditor filterLevelField = null;

	/**
	 * Constructs a <code>RecorderMonitorPreferencePage</code>
	 */
	public RecorderMonitorPreferencePage() {
		// GRID style lays the editors out in a grid; insertSeparator relies on that grid and spans
		// its blank row over two columns.
		super(FieldEditorPreferencePage.GRID);
		setDescription(Message.fmt("wsw.recordermonitorpreferencepage.desc")); //$NON-NLS-1$
		preferences = MonitorUIPreferences.getUIPreferences();
		toolbarPreferences = ToolbarUIPreferences.getToolbarUIPreferences();
	}

	public void createControl(Composite parent)
	{
		super.createControl(parent);
		WorkbenchHelp.setHelp(parent, new DialogPageContextComputer(this,
						      IRftUIConstants.PLUGIN_ID+".recordermonitorpreferencepage"));//$NON-NLS-1$
	}

	/**
	 * Adds the field editors to this preferences page
	 */
	public void createFieldEditors() {
		// Blank rows split the page into three groups: the two check boxes, the three colors, and
		// the filter radio group.
		insertSeparator();
		displayToolbarField = 
			new BooleanFieldEditor(Message.fmt("wsw.recordermonitorpreferencepage.displaytoolbar"), //$NON-NLS-1$
										  Message.fmt("wsw.recordermonitorpreferencepage.displaytoolbardesc"), //$NON-NLS-1$
										  getFieldEditorParent()); 
	
		timeStampField = 
			new BooleanFieldEditor(Message.fmt("wsw.recordermonitorpreferencepage.timestamp"), //$NON-NLS-1$
										  Message.fmt("wsw.recordermonitorpreferencepage.timestampdesc"), //$NON-NLS-1$
										  getFieldEditorParent()); 
										  
		insertSeparator();
	
		errorField = new AWTColorFieldEditor(
				Message.fmt("wsw.recordermonitorpreferencepage.errorfield"), getFieldEditorParent()); //$NON-NLS-1$
		warningField = new AWTColorFieldEditor(
				Message.fmt("wsw.recordermonitorpreferencepage.warningfield"), getFieldEditorParent()); //$NON-NLS-1$
		infoField = new AWTColorFieldEditor(
				Message.fmt("wsw.recordermonitorpreferencepage.infofield"), getFieldEditorParent()); //$NON-NLS-1$

		insertSeparator();
								
		// Each radio button carries the string form of a level, "0", "1" or "2". performOk parses
		// the chosen string back to an int, and setControls formats the stored int as a string.
		// For example, a stored level of 1 becomes "1" and selects the warning button, so a stored
		// level outside 0 to 2 matches no button.
		filterLevelField = new OptionsRadioGroupFieldEditor("recordermonitorpreferencepage.filterLevelField", 										  
										Message.fmt("messageoptionswizardpage.levelfilter.group.text"), //$NON-NLS-1$
										1,
										new String [][] {{Message.fmt("messageoptionswizardpage.levelfilter.error_button.label"),
										            	  "0"},                                   //$NON-NLS-1$
										            	 {Message.fmt("messageoptionswizardpage.levelfilter.warning_button.label"),
										            	  "1"},                                   //$NON-NLS-1$
										             	 {Message.fmt("messageoptionswizardpage.levelfilter.info_button.label"),
										             	  "2"}},                                  //$NON-NLS-1$
										 getFieldEditorParent());
		// Register the field editors with the page
		addField(displayToolbarField);
		addField(timeStampField);
		addField(errorField);
		addField(warningField);
		addField(infoField);										
		addField(filterLevelField);
		// Runs after every editor is built and added, because setControls calls methods on each
		// editor field and would fail on a null one.
		setControls();
	}

	private void insertSeparator() {
		// An empty label acts as a spacer row; with horizontalSpan 2 it takes a whole row instead
		// of sharing one with an editor's label.
		Label myLabel = new Label(getFieldEditorParent(), SWT.NONE);
		myLabel.setText(""); //$NON-NLS-1$
		GridData gdata = new GridData();
		gdata.horizontalSpan = 2;
		myLabel.setLayoutData(gdata);
		
	}
	/** 
	 * Performs the action when the user pushes the 
	 * restore defaults button
	 */
	protected void performDefaults() {
		// Defaults go into the editors only; the preference objects change only in performOk.
		displayToolbarField.setValue(toolbarPreferences.getVisibleDefault());
		timeStampField.setValue(preferences.getIncludeTimeStampDefault());
		errorField.setColor(preferences.getErrorMessageColorDefault());
		warningField.setColor(preferences.getWarningMessageColorDefault());
		infoField.setColor(preferences.getInfoMessageColorDefault());
		int filterLevel = preferences.getMessageLevelFilterDefault();
		filterLevelField.setValue((new Integer(filterLevel)).toString());
	}

	/** 
	 * Called when the user pushes the OK button to store
	 * changes to the preferences
	 * @return a <code>boolean</code>
	 */
	public boolean performOk() {
		// Each editor value is written to its preference in turn, and save comes last so that it
		// persists all of them together.
		toolbarPreferences.setVisible(displayToolbarField.getValue());
		// Save the includeTime field
		preferences.setIncludeTimeStamp(timeStampField.getValue() );

		preferences.setErrorMessageColor(errorField.getColor());
		preferences.setWarningMessageColor(warningField.getColor());
		preferences.setInfoMessageColor(infoField.getColor());
		// The selected button's value string is parsed into the level, so "2" is stored as 2.
		preferences.setMessageLevelFilter( new Integer(filterLevelField.getValue()).intValue());
		// Finally, write the preferences
		preferences.save();
		return true;
	}
	
	// Sets the value of the field editors to the values stored in the preferences
	private void setControls() {
		// Pulls every value from the preference objects, so it shows whatever they hold now: the
		// stored values on first display.
		displayToolbarField.setValue(toolbarPreferences.isVisible());
		timeStampField.setValue(preferences.isIncludeTimeStamp()); 
		errorField.setColor(preferences.getErrorMessageColor());
		warningField.setColor(preferences.getWarningMessageColor());
		infoField.setColor(preferences.getInfoMessageColor());
		int level = preferences.getMessageLevelFilter();
		filterLevelField.setValue((new Integer(level)).toString());
	}

	/**
	 * The page needs no workbench state, because the constructor already fetched both preference
	 * objects.
	 */
	public void init(IWorkbench workbench) {
		// nothing needed
	}
}
