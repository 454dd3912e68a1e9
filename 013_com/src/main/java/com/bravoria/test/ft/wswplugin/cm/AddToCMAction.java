/*
 * Context-menu action that passes a selection provider's current selection to AddToCMCoreAction
 * and refreshes the test explorer unless the wizard was cancelled. Its label, description, icon
 * and help context come from message keys and plugin constants, and enablement is set from outside
 * through aboutToShow.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.TestExplorerPart;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

public class AddToCMAction extends SelectionProviderAction {
    /**
     * The shell is captured at construction, but run does not use it, because AddToCMCoreAction's
     * no-argument constructor looks up its own shell.
     */
    protected Shell shell = RftUIPlugin.getShell();

    public AddToCMAction(ISelectionProvider prov) {
        super(prov, Message.fmt("wsw.addtocmaction.title"));
        setDescription(Message.fmt("wsw.addtocmaction.desc"));
        setImageDescriptor(RftUIImages.ADDTOSRC_ICON);
        WorkbenchHelp.setHelp(this, 
            new Object[] { IRftUIConstants.PLUGIN_ID + "." + "addtocmaction"});
    }
    public void run() {
        // 1 is the return code of a cancelled dialog
        if( new AddToCMCoreAction().run(getStructuredSelection()) != 1 )
            TestExplorerPart.update();
    }
    public void aboutToShow(boolean enabled) {
        setEnabled(enabled);
    }
}
