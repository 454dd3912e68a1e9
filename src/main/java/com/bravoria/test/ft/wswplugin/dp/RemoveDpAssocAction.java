/*
 * A menu or toolbar action with a localized label, icon, tooltip and help context; running it
 * calls the static RemoveDpAssocActionDelegate.run, so it shares one code path with that delegate.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.action.Action;

public class RemoveDpAssocAction extends Action {

	public RemoveDpAssocAction() {
		super(Message.fmt("wsw.removeassocaction.name"));
		setImageDescriptor(RftUIImages.REMOVE_ASSOCSCRIPT_ICON);
		setToolTipText(Message.fmt("wsw.removeassocaction.desc"));
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.removeassocaction");
	}

	public void run() {
		RemoveDpAssocActionDelegate.run();
	}

}
