/*
 * Runs the add-to-source-control wizard modally for a structured selection and reports
 * availability through CMGrayer. After the dialog closes, whatever its result, it resets
 * CMGrayer's gray state for the selection and refreshes the actions so buttons match the new
 * source-control state, then returns the dialog code.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class AddToCMCoreAction implements ICMCoreAction {
    protected Shell shell;
    public AddToCMCoreAction() {
        shell = RftUIPlugin.getShell();
    }
    public AddToCMCoreAction(Shell s) {
        shell = s;
    }

    public int run(IStructuredSelection selection) {
        selection.iterator();
        RftUIPlugin.ensureIDEServer();
        AddToCMWizard wizard = new AddToCMWizard();
        wizard.init(RftUIPlugin.getDefault().getWorkbench(), selection);
        CMWizardDialog dialog = new CMWizardDialog(shell, wizard);
        // open blocks until the dialog closes, and callers compare the returned code with 1 to
        // detect a cancel.
        int nRc = dialog.open();
        CMGrayer cmGrayer = CMGrayer.getInstance();
        cmGrayer.resetGrayState(selection);
        cmGrayer.refreshActions();
        
        return nRc;
    }
    
    public boolean isAvailable(ISelection selection) {
        return CMGrayer.getInstance().canAdd(selection);
    }

}
