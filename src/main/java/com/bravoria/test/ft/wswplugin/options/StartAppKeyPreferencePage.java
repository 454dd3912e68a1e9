/*
 * Preference page that the base class builds, constructed with "General". init sets its
 * description, and createFieldEditors only logs when no option editors result.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import org.eclipse.ui.IWorkbench;

public class StartAppKeyPreferencePage extends BaseDataDrivenPreferencePage {

	FtDebug debug = new FtDebug("StartAppKey");
	
	public StartAppKeyPreferencePage() {
		super("General");
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		setDescription(Message.fmt("options.startapp_infestation.description"));
	}

	/**
	 * @see com.bravoria.test.ft.wswplugin.options.BaseDataDrivenPreferencePage#createFieldEditors()
	 */
	protected void createFieldEditors() {
		super.createFieldEditors();
		
		// Both null and empty count as failure. The page is still shown, and the message appears
		// only when debugging is on.
		if (optionEditors == null || optionEditors.length == 0) {
			if (FtDebug.DEBUG) debug.debug("Failed to create preference page for startapp infestation");
		}
	}

}
