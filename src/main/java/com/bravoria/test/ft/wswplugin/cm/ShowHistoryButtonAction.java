/*
 * Button action whose core action is a ShowHistoryCoreAction, created once against the plug-in
 * shell and returned on every getCoreAction call.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

public class ShowHistoryButtonAction extends AbstractCMButtonAction
{
    protected ShowHistoryCoreAction m_showHistoryCoreAction = null;
    
    public ShowHistoryButtonAction()
    {
        m_showHistoryCoreAction = new ShowHistoryCoreAction(RftUIPlugin.getShell());
    }

 

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.wswplugin.cm.AbstractCMButtonAction#getCoreAction()
     */
    public ICMCoreAction getCoreAction()
    {
        return m_showHistoryCoreAction;
    }

}
