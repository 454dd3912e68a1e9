/*
 * Action whose label, icon, tooltip and help context come from plugin resources. Running it hands
 * all the work to the static InsertTestObjectActionDelegate.run.
 */
package com.bravoria.test.ft.wswplugin.script;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.action.Action;

public class InsertTestObjectAction extends Action {

    public InsertTestObjectAction() {
        super(Message.fmt("wsw.inserttestobjectaction.text"));
        setImageDescriptor(RftUIImages.INSERTTESTOBJECT_ICON);
        setToolTipText(Message.fmt("wsw.inserttestobjectaction.tooltip"));

        RftUIPlugin.getHelpSystem()
                .setHelp(this, "com.bravoria.test.ft.wswplugin.inserttestobjectaction");
    }

    @Override
    public void run() {
        InsertTestObjectActionDelegate.run();
    }
}
