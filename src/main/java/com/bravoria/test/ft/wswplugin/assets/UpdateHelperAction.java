/*
 * Menu action for the helper update: its label, tooltip, icon and help context are set once in the
 * constructor, and running it ignores the selection and calls the static delegate, which acts on
 * the plugin's current script.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

public class UpdateHelperAction extends SelectionProviderAction {
	public UpdateHelperAction(ISelectionProvider provider) {
		super(provider, Message.fmt("wsw.updatehelperaction.name"));
		setToolTipText(Message.fmt("wsw.updatehelperaction.desc")); //$NON-NLS-1$
		this.setImageDescriptor(RftUIImages.HELPER_ICON);
		WorkbenchHelp.setHelp(this,"com.bravoria.test.ft.wswplugin.updatehelperaction");
	}
	public void run() {
		UpdateHelperActionDelegate.run();
	}
}
