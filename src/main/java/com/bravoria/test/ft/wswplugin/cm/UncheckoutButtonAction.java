/*
 * Button action that gives AbstractCMButtonAction an UncheckoutCoreAction bound to the plugin
 * shell.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

public class UncheckoutButtonAction extends AbstractCMButtonAction
{
    /**
     * Created once in the constructor; getCoreAction returns this same instance on every call.
     */
    protected UncheckoutCoreAction uncheckoutCoreAction = null;
    public UncheckoutButtonAction()
    {   uncheckoutCoreAction = new UncheckoutCoreAction( RftUIPlugin.getShell() );
    }
    public ICMCoreAction getCoreAction()
    {   return uncheckoutCoreAction;
    }
}
