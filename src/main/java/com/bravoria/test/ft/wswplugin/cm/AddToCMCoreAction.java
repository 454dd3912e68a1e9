package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.rational_ide;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * @standalone_ide
 * @.group wswComp
 */
public class AddToCMCoreAction implements ICMCoreAction {
	/**
	 * The Shell associated with the FT Explorer
	 */
	protected Shell shell;
		
    public AddToCMCoreAction() {
        this.shell = RftUIPlugin.getShell();
    }

	/**
	 * Constructor for the {@link AddToCMCoreAction} object.
	 * @param shell The Shell associated with the FT Explorer
	 */
    public AddToCMCoreAction (Shell shell) {
		this.shell = shell;
	}
	
	/**
	 * Opens the add to CM wizard for the selection and updates the gray state.
     * 
     * @param structuredSelection the current selection
     * @return the return code of the wizard dialog
	 */
    public int run(IStructuredSelection structuredSelection) {
        rational_ide.getIDE();

		AddToCMWizard wizard = new AddToCMWizard();
        wizard.init(RftUIPlugin.getDefault().getWorkbench(), structuredSelection);
        CMWizardDialog dlg = new CMWizardDialog(shell, wizard);

		// The gray state is recomputed after the dialog closes, whatever the return code, so a
		// cancelled add also refreshes it.
		int bCanceled = dlg.open();
		CMGrayer.getInstance().setGrayState(structuredSelection);	
		return bCanceled;
	}

    /**
     * Availability is decided by the shared CMGrayer instance.
     */
    public boolean isAvailable(ISelection selection) {
        return CMGrayer.getInstance().canAdd(selection);
    }

}
