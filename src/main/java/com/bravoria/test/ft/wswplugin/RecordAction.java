/*
 * Record toolbar action: a NewScriptAction constructed with false.
 */
package com.bravoria.test.ft.wswplugin;

/**
 * Toolbar button to start record new action. 
 */
public class RecordAction
    extends NewScriptAction {
    public RecordAction() {
        super(false);
    }
}
