/*
 * Window button for adding to CM: one core action, built with the plugin's shell, serves both the
 * base class's availability check and its run.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

/**
 * @standalone_ide
 * @.group wswComp
 */

public class AddToCMButtonAction extends AbstractCMButtonAction {
	/**
	 * Reference to the AddToCMCoreAction
	 */
    protected AddToCMCoreAction addToCMCoreAction = null;

    public AddToCMButtonAction() {
        addToCMCoreAction = new AddToCMCoreAction(RftUIPlugin.getShell());
    }

    public ICMCoreAction getCoreAction() {
        return addToCMCoreAction;
    }
}
