/*
 * Opens the check-out wizard for a selection in a modal dialog and returns the dialog's return
 * code. Afterwards it refreshes the gray state of the CM actions for that selection.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.util.Iterator;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class CheckoutCMCoreAction implements ICMCoreAction
{
	protected Shell shell;
	boolean m_bPreserveTime = false;	
	
	public CheckoutCMCoreAction()
	{
		shell =  RftUIPlugin.getShell();
	}
	
	public CheckoutCMCoreAction(Shell shell)
	{
		this.shell = shell;
	}
	
	public int run (IStructuredSelection selection)
	{
		Iterator i = selection.iterator();
	
		RftUIPlugin.ensureIDEServer();
		
		WizardDialog dialog;
	
		CheckoutWizard wizard = new CheckoutWizard(m_bPreserveTime);
		wizard.init(RftUIPlugin.getDefault().getWorkbench(), selection);
		dialog = new CMWizardDialog(shell, wizard);

		// Blocks until the dialog closes; the gray state is reset afterwards whether the user
		// finished or cancelled.
		int result = dialog.open();
		
		CMGrayer grayer = CMGrayer.getInstance();
		grayer.resetGrayState(selection);
		grayer.refreshActions();
		return result;
	}
	/**
	 * One-way switch with no method to clear it; it affects the wizards created by later calls to
	 * run.
	 */
	public void setPreserveTime()
	{
		m_bPreserveTime = true;
	}
	public boolean isAvailable(ISelection selection)
	{
		CMGrayer grayer = CMGrayer.getInstance();
		return(grayer.canCheckout(selection));	
	}
}
