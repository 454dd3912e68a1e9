/*
 * Toolbar action that records into the script open in the IDE. It sets its localized label, icon,
 * tooltip and help context id, then hands run to the static RecordIntoActionDelegate.run. The
 * toolbar button and the action delegate therefore share one recording path.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Toolbar action to record into the open script file in IDE 
 */
public class RecordIntoAction extends Action   {
    public RecordIntoAction() {
        super(Message.fmt("wsw.recordintoaction.text"));
        setImageDescriptor(RftUIImages.RECORDINTO_ICON);
        setToolTipText(Message.fmt("wsw.recordintoaction.desc"));
        WorkbenchHelp.setHelp(
                this,
                new Object[] {
                    IRftUIConstants.PLUGIN_ID + ".recordintoaction"
                });
    }
    public void run()  {
        RecordIntoActionDelegate.run();   
    }
}
