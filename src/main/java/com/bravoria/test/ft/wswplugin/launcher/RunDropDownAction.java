/*
 * Launches the inherited m_script in "run" mode as a one-element array handed to ScriptLauncher;
 * the constructor only passes its file to the superclass.
 */
package com.bravoria.test.ft.wswplugin.launcher;

import org.eclipse.core.resources.IFile;

/**
 * Run drop down action.
 */
public class RunDropDownAction extends AbstractDropDownAction {

    public RunDropDownAction(IFile file) {
       super(file);
    }

    public void run() {
        Object [] scripts;
        scripts = new Object[1];
        scripts[0] = m_script;
        ScriptLauncher sl = new ScriptLauncher();
        sl.launch(scripts, "run");
    }
}
