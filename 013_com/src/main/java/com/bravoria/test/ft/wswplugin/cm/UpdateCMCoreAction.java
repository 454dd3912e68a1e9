/*
 * Opens the update wizard for a selection and answers whether updating is possible for it. It
 * makes sure the IDE server is running, initialises the wizard with the workbench and selection,
 * and shows it in a CMWizardDialog. Whatever the result, it then resets the gray state and
 * refreshes the actions.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The core update action.
 *
 */
public class UpdateCMCoreAction implements ICMCoreAction
{	
	protected Shell shell;
	
	/**
	 * Construct an UpdateCMCoreAction that uses the current 
	 * shell from RftUIPlugin.getShell
	 */
	public UpdateCMCoreAction()
	{
		shell = RftUIPlugin.getShell();	
	}
	
	/**
	 * Construct an UpdateCMCoreAction with the desired shell.
	 * @param shell
	 */
	public UpdateCMCoreAction(Shell shell)
	{
		this.shell = shell;
	}
	
	public int run(IStructuredSelection selection)
	{	
		RftUIPlugin.ensureIDEServer();
		UpdateWizard wiz = new UpdateWizard();
		wiz.init(((AbstractUIPlugin)RftUIPlugin.getDefault()).getWorkbench(), selection);		
		int retCode=new CMWizardDialog(shell, wiz).open();
		// Done after the dialog closes, whether it finished or was cancelled, so action enablement
		// matches the new state.
		CMGrayer grayer = CMGrayer.getInstance();
		grayer.resetGrayState(selection);
		grayer.refreshActions();
		return retCode;
	}
	
    public boolean isAvailable(ISelection selection)
    {
        // Availability is decided entirely by CMGrayer.
        return CMGrayer.getInstance().canUpdate(selection);
    }
}
