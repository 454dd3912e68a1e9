package com.bravoria.test.ft.wswplugin.script;

////////////////////////////////////////////////////////////////////////////////
/** 
 * This class extends the <code>NewScriptWizard</code> to run in recording mode.
 **/
////////////////////////////////////////////////////////////////////////////////

public class RecordScriptWizard extends NewScriptWizard {

	public RecordScriptWizard() {
		// The false argument is what selects recording mode in NewScriptWizard.
		super(false);        
	}
        
}
