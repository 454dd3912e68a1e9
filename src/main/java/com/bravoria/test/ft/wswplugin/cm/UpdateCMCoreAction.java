package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.rational_ide;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * This class implements the UpdateCM action for the testexplorer and other parts of the GUI
 * Actions are encapsulated to accommodate invocation from menu bar items and toolbar items
 */

public class UpdateCMCoreAction implements ICMCoreAction
{
	protected Shell shell;

	/**
	 * Constructor
	 */
	public UpdateCMCoreAction()
	{
		shell = RftUIPlugin.getShell();
	}

	public UpdateCMCoreAction(Shell s)
	{
		shell = s;
	}

	/**
	 * Perform update action
	 * @param selection IStructuredSelection selection
	 */
	public int run(IStructuredSelection selection)
	{
		// Result is discarded.
		rational_ide.getIDE();

		// run the wizard
		UpdateWizard wizard = new UpdateWizard();
		wizard.init(RftUIPlugin.getDefault().getWorkbench(), selection);
		CMWizardDialog dialogUpdate = new CMWizardDialog(shell, wizard);

		// Blocks until the wizard closes; callers compare the result with Window.CANCEL.
		int rc = dialogUpdate.open();

		// update gray / enabled states
		CMGrayer grayer = CMGrayer.getInstance();
		// Gray states are recomputed whatever the result, since a cancelled run may already have
		// updated some items.
		grayer.setGrayState(selection);
 		return(rc);
	}

	/**
	 * This function returns true if the selection is considered to be suitable
	 * for an update operation.
	 *
	 * @param selection Selection:
	 * @return boolean: true | false
	 */
	public boolean isAvailable(ISelection selection)
  	{
  		CMGrayer 	grayer = CMGrayer.getInstance();  		
  		// Availability is decided entirely by the shared grayer.
  		return(grayer.canUpdate(selection));
    }
}
