/*
 * Workbench action whose label, tooltip and icon come from message keys and image constants;
 * running it simply calls the static InsertVPActionDelegate.run.
 */
package com.bravoria.test.ft.wswplugin.script;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.action.Action;

/**
 * Action that inserts a verification point into the script.
 */
public class InsertVPAction extends Action {

	public InsertVPAction() {
		super(Message.fmt("wsw.insertvpaction.text"));
		this.setImageDescriptor(RftUIImages.INSERTVP_ICON);
		setToolTipText(Message.fmt("wsw.insertvpaction.tooltip"));
		// Attaches a help context id so the help system can show this action's help page.
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.insertvpaction");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		InsertVPActionDelegate.run();
	}
}
