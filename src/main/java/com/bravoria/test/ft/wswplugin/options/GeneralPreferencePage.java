/*
 * Data-driven General page that refuses both OK and Apply while its start-app key text is invalid.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

public class GeneralPreferencePage extends BaseDataDrivenPreferencePage {
    public GeneralPreferencePage() {
        super("General");
    }

    protected void performApply() {
    	// Assumes the first editor on the page is the start-app key editor.
    	DefaultOptionFieldEditor startAppKeys = (DefaultOptionFieldEditor)optionEditors[0];
		String keyPair = startAppKeys.getStringControlValule();
		if(FtPreferenceUtils.isValidStartAppKeys(keyPair)){
	        super.performApply();
		}
		else{
			new UIMessage().showError(Message.fmt("startapp.key.wrong_entry"));
			// On bad input the user sees an error, the field is asked to load its default, and
			// nothing is applied.
			startAppKeys.loadDefault();
		}
    }

    public boolean performOk() {
    	DefaultOptionFieldEditor startAppKeys = (DefaultOptionFieldEditor)optionEditors[0];
		String keyPair = startAppKeys.getStringControlValule();
		if(FtPreferenceUtils.isValidStartAppKeys(keyPair)){
	        return super.performOk();
		}
		else{ 
			new UIMessage().showError(Message.fmt("startapp.key.wrong_entry"));
			startAppKeys.loadDefault();
			// Returning false keeps the preference dialog open.
			return false;
		}
    }
    
}
