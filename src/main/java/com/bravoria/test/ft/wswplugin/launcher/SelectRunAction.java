/*
 * Launches the plugin's current script in "run" mode, wrapping it in a one-element structured
 * selection for ScriptLauncher.
 */
package com.bravoria.test.ft.wswplugin.launcher;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class SelectRunAction extends Action {

	public void SelectRunAction(){		
	}
		
	
	/**
	 * Runs the current script.
	 */
	public void run() {
	    Object [] scripts;
	    scripts = new Object[1];
	    // A null result is wrapped and launched as is; there is no editor fallback here.
	    scripts[0] = RftUIPlugin.getScript();
	    IStructuredSelection selection = new StructuredSelection(scripts);
        if(selection != null) {
            ScriptLauncher sl = new ScriptLauncher();
            sl.launch(selection, "run");
        }
	}


}
