/*
 * Test Explorer action that undoes checkouts of the selected elements. It sets its label, icon,
 * tooltip and help context. When run, it passes the current structured selection to
 * UncheckoutCoreAction, and refreshes the Test Explorer unless the dialog was cancelled.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * UncheckoutAction
 * 
 * UncheckoutAction is the action called from the Test Explorer to undo
 * check out selected elements.
 */
public class UncheckoutAction extends SelectionProviderAction
{
	/**
	 * Not used by run, which uses the no-argument core action; that action fetches its own shell.
	 */
	protected Shell shell = RftUIPlugin.getShell();

	public UncheckoutAction(ISelectionProvider provider)
	{
		super(provider, Message.fmt("wsw.uncheckoutaction.title"));
		setDescription(Message.fmt("wsw.uncheckoutaction.desc"));
		setImageDescriptor(RftUIImages.UNCHECKOUT_ICON);
		setToolTipText(Message.fmt("wsw.uncheckoutaction.tooltip"));
		WorkbenchHelp.setHelp(this, new Object[] {IRftUIConstants.PLUGIN_ID + ".uncheckoutaction"});	

	}       

	public void run()
	{
		// The explorer is refreshed for any return code other than CANCEL.
		if (new UncheckoutCoreAction().run(getStructuredSelection()) != Window.CANCEL)
			TestExplorerPart.update();		
	}

	/**
	 * Enablement is decided by whoever calls this; the action sets exactly the state it is given.
	 */
	public void aboutToShow(boolean enabled)
	{
		setEnabled(enabled);
	}

}
