/*
 * Selection-provider action for a new datapool that takes its label, description, tooltip, icon
 * and help context from the plugin's messages and resources when it is constructed; its enabled
 * state is set through aboutToShow.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;

class NewDatapoolAction extends SelectionProviderAction {
	protected Shell shell = RftUIPlugin.getShell();
	public NewDatapoolAction(ISelectionProvider viewer) {
		super(viewer, Message.fmt("wsw.new_datapool_action.title"));
		setDescription(Message.fmt("wsw.new_datapool_action.desc"));
		setToolTipText(Message.fmt("wsw.new_datapool_action.tooltip"));
		setImageDescriptor(RftUIImages.NEWDP_ICON);
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.new_datapool_action");
	}
	public void run() {
    }

    /**
     * Enabled exactly when the caller passes true.
     */
    public void aboutToShow(boolean bShow) {
    	setEnabled(bShow);
    }
}
