/*
 * Carries out an uncheckout by opening UncheckoutWizard in a CMWizardDialog over the stored shell,
 * then asks CMGrayer to recompute gray state for the selection. isAvailable answers through
 * CMGrayer.canUncheckout, and run returns the dialog's code unchanged.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.rational_ide;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class UncheckoutCoreAction implements ICMCoreAction {

    /**
     * Uses the plugin shell as the parent of the wizard dialog.
     */
    public UncheckoutCoreAction() {
    	shell = RftUIPlugin.getShell();
    }
    
    /**
     * Lets the caller choose the parent shell, as UncheckoutButtonAction does.
     */
    public UncheckoutCoreAction(Shell shell) {
        this.shell = shell;        
    }

    /**
     * Runs the uncheckout core action
     */
    public int run(IStructuredSelection selection) {

    	// The value returned by rational_ide.getIDE() is discarded.
    	rational_ide.getIDE();

        UncheckoutWizard wizard = new UncheckoutWizard();
        // The wizard must be initialised with the workbench and selection before the dialog is
        // built around it.
        wizard.init(RftUIPlugin.getDefault().getWorkbench(), selection);
        WizardDialog dialogUncheckout = new CMWizardDialog( shell, wizard );
        int rc = dialogUncheckout.open();
        // Gray state is recomputed after the dialog closes, whether the wizard finished or was
        // cancelled.
        CMGrayer grayer = CMGrayer.getInstance();
        grayer.setGrayState(selection);
        return rc;
    }

    /**
     * Check if the uncheckout action is available
     */
    public boolean isAvailable(ISelection selection) {
        CMGrayer grayer = CMGrayer.getInstance();          
        return grayer.canUncheckout(selection);        
    }
    
    protected Shell shell ;
}
