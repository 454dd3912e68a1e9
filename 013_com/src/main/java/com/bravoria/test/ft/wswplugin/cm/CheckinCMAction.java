/*
 * Workbench action that starts a check-in. The constructor sets its label, description, icon,
 * tooltip and help context from message keys, and run hands the current structured selection to
 * CheckinCMCoreAction.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

public class CheckinCMAction extends SelectionProviderAction {

	/**
	 * Taken from the plugin when the action is created and passed to every run.
	 */
	protected Shell shell = RftUIPlugin.getShell();

public CheckinCMAction(ISelectionProvider sp) {
  super(sp, Message.fmt("wsw.checkincmaction.title"));  

  setDescription( Message.fmt("wsw.checkincmaction.desc") );
  setImageDescriptor( RftUIImages.CHECKIN_ICON );
  setToolTipText( Message.fmt("wsw.checkincmaction.tooltip") );

  WorkbenchHelp.setHelp( this, new Object[] { IRftUIConstants.PLUGIN_ID + ".checkincmaction" } );
}
  
public void run() {
	new CheckinCMCoreAction(shell).run( getStructuredSelection() );
}

public void aboutToShow(boolean visible) {
	// The action is enabled exactly when it is about to be shown.
	setEnabled( visible );
}

}
