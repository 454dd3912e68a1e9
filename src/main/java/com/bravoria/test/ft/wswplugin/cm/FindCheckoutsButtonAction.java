/*
 * Button form of find checkouts: it builds one FindCheckoutsCoreAction with the plugin shell and
 * reuses it on every run, passing it the inherited m_selection.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.action.IAction;

public class FindCheckoutsButtonAction extends AbstractCMButtonAction {
    
    protected FindCheckoutsCoreAction m_findCheckoutsCoreAction = null;
    
    public FindCheckoutsButtonAction() {
        super();
        m_findCheckoutsCoreAction = new FindCheckoutsCoreAction(RftUIPlugin.getShell());
    }
    
    public ICMCoreAction getCoreAction() { return m_findCheckoutsCoreAction; }
    
    public void run(IAction action) {
        getCoreAction().run(m_selection);
    }

}
