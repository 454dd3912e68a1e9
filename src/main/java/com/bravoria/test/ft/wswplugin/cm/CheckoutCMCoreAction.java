package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.rational_ide;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 *  Core of the ClearCase checkout action: opens the checkout wizard for a selection.
 */
public class CheckoutCMCoreAction implements ICMCoreAction
{
	protected Shell shell;
	/**
	 * Passed to CheckoutWizard on every run; nothing in this class changes it.
	 */
	boolean m_bPreserveTime = true;
	boolean m_bFromEditor = false;
	

	/**
	 * CheckoutCMCoreAction constructor using the plugin shell.
	 */
	public CheckoutCMCoreAction()
	{
		shell = RftUIPlugin.getShell();
	}
	
	public CheckoutCMCoreAction(Shell shell)
	{
		this.shell = shell;
	}
	

	/**
	 * run
	 * Opens the checkout wizard for the selection.
	 * 
	 * @param selection the resources to check out
	 * @return int the return code of the wizard dialog
	 */
	public int run(IStructuredSelection selection)
	{
		rational_ide.getIDE();

		CheckoutWizard wizard = new CheckoutWizard( m_bPreserveTime );
		wizard.setFromEditor(m_bFromEditor);
		wizard.init(RftUIPlugin.getDefault().getWorkbench(),
					selection );

		CMWizardDialog dialog = new CMWizardDialog(shell, wizard);
		
		int rc = dialog.open();
		CMGrayer grayer = CMGrayer.getInstance();
		grayer.setGrayState( selection );
		return rc;
	}


	/**
	 * isAvailable
	 * @param  ISelection - the selected resource(s) for this action.
	 * @return boolean true if the action should be enabled, false otherwise
	 */
	public boolean isAvailable(ISelection selection)
	{
		CMGrayer grayer = CMGrayer.getInstance();
		return (grayer.canCheckout( selection ) );				
	}


	/**
	 * isFromEditor
	 * Do not provide 'keep checked out' on 'save as'
	 * 
	 * @return boolean
	 */
	public boolean isFromEditor() {
		return m_bFromEditor;
	}
	/**
	 * setFromEditor
	 * Set creation of the checkout wizard to be from page within the editors
	 * 
	 * @param boolean
	 */
	public void setFromEditor(boolean isEditor) {
		m_bFromEditor = isEditor;
	}
}
