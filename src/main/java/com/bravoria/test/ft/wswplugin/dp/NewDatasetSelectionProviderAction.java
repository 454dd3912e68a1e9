/*
 * Selection-provider action, labelled from the plugin's messages, that opens the new-dataset
 * wizard.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.SelectionProviderAction;

public class NewDatasetSelectionProviderAction extends SelectionProviderAction {	
	public NewDatasetSelectionProviderAction(ISelectionProvider provider) {
		super(provider, Message.fmt("wsw.newdatasetaction.name"));
		setImageDescriptor(RftUIImages.NEWDP_ICON);
		setToolTipText(Message.fmt("wsw.newdatasetaction.desc"));
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.newdatasetaction");
	}
 
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		// A fresh delegate is given the provider's current structured selection directly, so its
		// own stored selection and selectionChanged play no part.
		new NewDatasetActionDelegate().run(getStructuredSelection());
	}
}
