/*
 * Standalone Save Script As action with its own text, hover icon, tooltip and help context;
 * running it opens the same wizard as the delegate's static run.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.help.WorkbenchHelp;

public class SaveScriptAsAction extends Action
{
    public SaveScriptAsAction()
    {
        super(Message.fmt("wsw.savescriptasaction.text"));
        setImageDescriptor(RftUIImages.SAVEAS_HOVER_ICON);
        setToolTipText(Message.fmt("wsw.savescriptasaction.desc"));
        WorkbenchHelp.setHelp(this, new Object[] { IRftUIConstants.PLUGIN_ID+".savescriptasaction", });
        
    }

    public void run()
    {
            SaveScriptAsActionDelegate.run();
    }
}
