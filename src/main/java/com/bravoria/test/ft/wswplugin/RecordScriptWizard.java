/*
 * Wizard for recording a new script: a NewScriptWizard constructed with false.
 */
package com.bravoria.test.ft.wswplugin;

/**
 * Wizard to record new script, accessed from File->New 
 */
public class RecordScriptWizard
    extends NewScriptWizard {
    
    public RecordScriptWizard() {
        super(false);
    }       
}
