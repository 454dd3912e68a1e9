/*
 * Launches the current script in debug mode through ScriptLauncher when the action runs.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.wswplugin.launcher.ScriptLauncher;

import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.action.IAction;

/**
 * Launches the current script in debug mode.
 */
public class DebugActionDelegate extends AbstractScriptModifyActionDelegate {

    public void run(IAction action) {
        // The single current script is wrapped in an array, and the third launch argument is null.
        Object[] scripts = new Object[]{RftUIPlugin.getScript()};
        new ScriptLauncher().launch(scripts, ILaunchManager.DEBUG_MODE, null);
    }

}
