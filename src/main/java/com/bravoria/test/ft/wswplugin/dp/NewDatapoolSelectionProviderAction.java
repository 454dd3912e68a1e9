package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * Action to create a new datapool.<br>
 * The action opens a wizard that helps the user with creating a new datapool.
 */
public class NewDatapoolSelectionProviderAction extends SelectionProviderAction {	
	/**
	 * Creates a new <code>NewDatapoolSelectionProviderAction</code>.
	 * @param provider the selection provider for this action.
	 */
	public NewDatapoolSelectionProviderAction(ISelectionProvider provider) {
		super(provider, Message.fmt("wsw.newdatapoolaction.name"));
		setImageDescriptor(RftUIImages.NEWDP_ICON);
		setToolTipText(Message.fmt("wsw.newdatapoolaction.desc"));
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.newdatapoolaction");
	}
 
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		// Each run builds a fresh delegate and passes the provider's current selection directly,
		// bypassing the delegate's selectionChanged handling and its Mac check.
		new NewDatapoolActionDelegate().run(getStructuredSelection());
	}
}
