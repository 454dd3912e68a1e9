package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.MergedOption;
import com.bravoria.test.ft.util.MergedOptions;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;

/*
 * PlaybackPreferencePage
 * The preference page for run time option of playback for Windows
 */
public class PlaybackPreferencePage extends BaseDataDrivenPreferencePage {

	/**
	 * Both check boxes are created only on Windows, so elsewhere they stay null. performDefaults
	 * then only resets the options; updatePreference fails inside its try block, and the failure
	 * is only logged.
	 */
	Button rtwwPlayback;
	Button rtwwAction;
	
	
	/*
	 * Constructor
	 */
	public PlaybackPreferencePage()
	{
		super("Playback");
	}
	
	
	/*
	 *  Create the field editors
	 *  @see com.bravoria.test.ft.wswplugin.options.BaseDataDrivenPreferencePage#createFieldEditors()
	 */
	protected void createFieldEditors() {
		// The base editors are built first, so the two check boxes below are added after them on
		// the same page.
		super.createFieldEditors();
		
		//This option is visible only for Windows platform
		if (OperatingSystem.isWindows())
		{
			playbackMethodOption();
		}     
	}
	
	
	/*
	 * Create the RTWeb Playback Method option editors
	 */
	private void playbackMethodOption()
	{
		//Create the rtwwPlayback check box
		rtwwPlayback = new Button(getPreferencePage(), SWT.CHECK);
		rtwwPlayback.setText(Message.fmt("wsw.rtwwplaybackpreferencepage.rtwwplaybackoption"));
		rtwwPlayback.setToolTipText(Message.fmt("wsw.rtwwplaybackpreferencepage.rtwwplaybacktooltip"));
		rtwwPlayback.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));	
		
		//Set the initial state of the check box
		boolean bOnIE = OptionManager.getBoolean("rt.rtww_playback_option");	
		rtwwPlayback.setSelection(bOnIE);
		
		
		//Create the rtwwAction check box
		rtwwAction = new Button(getPreferencePage(), SWT.CHECK);
		rtwwAction.setText(Message.fmt("wsw.rtwwplaybackpreferencepage.rtwwaction"));
		rtwwAction.setToolTipText(Message.fmt("wsw.rtwwplaybackpreferencepage.rtwwactiontooltip"));
		rtwwAction.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));	
		
		//Set the initial state of the check box
		boolean bWebUIAction = OptionManager.getBoolean("rt.webui_action");	
		rtwwAction.setSelection(bWebUIAction);
	}
	
	
	/*
	 * Set default to the UI of this page
	 * @see com.bravoria.test.ft.wswplugin.options.BaseDataDrivenPreferencePage#performDefaults()
	 */
	protected void performDefaults() {
		//Change the values for this page
		try
		{
			//Reset our option to default
			MergedOption rtwwPlaybackOption = MergedOptions.getOption("rt.rtww_playback_option");
			// The default is restored before it is read back. The cast assumes the default is a
			// Boolean. A null or non-Boolean default throws, and the catch below skips every
			// remaining reset.
			rtwwPlaybackOption.restoreDefaultValue();

			//Set the default to the rtwwPlayback check box
			Boolean option = (Boolean) rtwwPlaybackOption.getDefaultValue();
			boolean bOnIE = option.booleanValue();
			if (rtwwPlayback != null) rtwwPlayback.setSelection(bOnIE);

			//Reset our option webui action option to default
			MergedOption rtwwActionOption = MergedOptions.getOption("rt.webui_action");
			rtwwActionOption.restoreDefaultValue();

			//Set the default to the rtwwAction check box
			option = (Boolean) rtwwActionOption.getDefaultValue();
			boolean bWebUIAction = option.booleanValue();
			if (rtwwAction != null) rtwwAction.setSelection(bWebUIAction);
		}
		catch (Exception e)
		{
			// Any exception stops the remaining resets, but the base performDefaults below still
			// runs.
			if (FtDebug.DEBUG) debug.error("Exception in PlaybackPreferencePage.performDefaults : " + e.getMessage());
		}          	
		
		//call base class performDefaults
		super.performDefaults();
	}
	
	
	/*
	 * Called when user hit the ok button
	 * Update the value of this page and call base class performOk
	 * @see org.eclipse.jface.preference.PreferencePage#performOk()
	 */
	public boolean performOk() {
		//Update option values
		updatePreference();
		
		//Call base class performOk
		return super.performOk();
	}
	
	
	/**
	 * Call back from base class when user hit the apply button
	 * Update the value of this page and call base class performApply     
	 */
	protected void performApply() {
		//Update the option values
		updatePreference();   	            

		//call base class performApply
		super.performApply();
	}
	
	
	   /**
     * Update option values for this page
     */
	private void updatePreference()
	{
		// Each option is written in three places: its merged default is overridden, the merged
		// options are stored, and OptionManager is set. OptionManager is updated because
		// createFieldEditors reads the initial check box state from it.
		try
		{
			//Update rtwwPlayback option
			MergedOption rtwwPlaybackOption = MergedOptions.getOption("rt.rtww_playback_option");		

			//Get the value from check box
			boolean bOnIE = rtwwPlayback.getSelection();
			rtwwPlaybackOption.overrideDefaultValue(bOnIE);            
			MergedOptions.store();
			OptionManager.set("rt.rtww_playback_option", bOnIE);

			//Update rtwwAction option
			MergedOption rtwwActionOption = MergedOptions.getOption("rt.webui_action");		

			//Get the value from check box
			boolean bWebUIAction = rtwwAction.getSelection();
			rtwwActionOption.overrideDefaultValue(bWebUIAction);            
			// The store runs once per option, so if the second option fails, the first is already
			// persisted.
			MergedOptions.store();
			OptionManager.set("rt.webui_action", bWebUIAction);
		}
		catch (Exception e)
		{
			if (FtDebug.DEBUG) debug.error("Exception in PlaybackPreferencePage.updatePreference : " + e.getMessage());
		}   
	}  	
}
