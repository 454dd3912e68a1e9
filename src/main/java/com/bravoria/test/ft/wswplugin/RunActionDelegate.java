/*
 * Toolbar or menu delegate that wraps the plugin's current script in a one-element array and
 * passes it to a new ScriptLauncher with mode "run" and a null third argument.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.wswplugin.launcher.ScriptLauncher;

import org.eclipse.jface.action.IAction;

/**
 ** This class implements the action delegate interface for the Run toolbar button or
 ** menu item.
 **
 */
public class RunActionDelegate extends AbstractScriptModifyActionDelegate
{
    /** 
     * Invoked when the action is performed. Launches the current script in run mode.
     */
    public void run (IAction act)
    {
        Object[] s = { RftUIPlugin.getScript() };
        new ScriptLauncher().launch(s, "run", null);
    }
}
