/*
 * Opens the undo-checkout wizard for a selection and answers whether undoing the checkout is
 * possible for it. After the dialog closes, it resets the CM gray state and refreshes the actions,
 * so their enablement reflects the new checkout state.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The core undo checkout action.
 */
public class UncheckoutCoreAction implements ICMCoreAction
{
	protected Shell shell;

	/**
	 * Construct an UncheckoutCoreAction that uses the current shell from
	 * RftUIPlugin.getShell
	 */
	public UncheckoutCoreAction()
	{
		shell = RftUIPlugin.getShell();
	}

	/**
	 * Construct an UncheckoutCoreAction with the desired shell.
	 * @param shell
	 */
	public UncheckoutCoreAction(Shell shell)
	{
		this.shell = shell;
	}

	public int run(IStructuredSelection sel)
	{
		// The IDE server must be running before the wizard and its items use it.
		RftUIPlugin.ensureIDEServer();
		UncheckoutWizard wiz = new UncheckoutWizard();
		// init must run before the dialog opens, because the wizard builds its page from the
		// workbench and selection given here.
		wiz.init(((AbstractUIPlugin)RftUIPlugin.getDefault()).getWorkbench(), sel);
		int retCode = new CMWizardDialog(shell, wiz).open();
		// Runs whether the dialog finished or was cancelled.
		CMGrayer grayer = CMGrayer.getInstance();
		grayer.setGrayState(sel);
		grayer.refreshActions();
		return retCode;
	}

	public boolean isAvailable(ISelection selection)
	{
		return CMGrayer.getInstance().canUncheckout(selection);
	}
}
