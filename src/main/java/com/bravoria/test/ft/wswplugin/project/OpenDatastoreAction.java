/*
 * Provides a workbench command that opens a datastore-opening wizard in a dialog, usable both as a
 * plain JFace action and as a window action delegate. Two flags, set through setters, are handed
 * to a new wizard on each run to ask it also to create an empty script or start recording. Both
 * run entry points reach the same dialog code. The delegate lifecycle methods and selectionChanged
 * do nothing.
 */
package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Opens an existing RFT datastore.
 */
public class OpenDatastoreAction extends Action implements IWorkbenchWindowActionDelegate {
    // Should we create a new script too?
    private boolean bAlsoStartRecording = false;
    /**
     * Both flags default to false and are read only when run builds the wizard, so a setter
     * affects the next run, not a dialog already open.
     */
    private boolean bAlsoCreateEmptyScript = false;

    /**
     * Label, tooltip and icon come from message keys and the image registry, so the action can
     * appear in menus and toolbars.
     */
    public OpenDatastoreAction() {
        this.setImageDescriptor(RftUIImages.DATASTORE_ICON);
        this.setToolTipText(Message.fmt("wsw.opendatastoreaction.desc"));   //$NON-NLS-1$
        this.setText(Message.fmt("wsw.opendatastoreaction.title"));   //$NON-NLS-1$
        // register the help context for this action
        WorkbenchHelp.setHelp(this, "com.bravoria.test.ft.wswplugin.opendatastoreaction");   //$NON-NLS-1$
    }

    public void dispose() {}

    public void init(IWorkbenchWindow window) {}

    /*
     * (non-Javadoc)
     * Method declared on IAction.
     */
    public void run() {
        OpenDatastoreWizard wizard = new OpenDatastoreWizard();
        wizard.setAlsoCreateEmptyScript(bAlsoCreateEmptyScript);
        wizard.setAlsoStartRecording(bAlsoStartRecording);
        WizardDialog dialog = new WizardDialog(RftUIPlugin.getShell(), wizard);
        // create() builds the dialog's shell, which must exist before getShell() is used to set
        // the title.
        dialog.create();
        dialog.getShell().setText(Message.fmt("wsw.tool_title"));
        dialog.open();
    }

    public void run(IAction action) {
        // The IAction argument is ignored, so the delegate opens the same wizard as the plain
        // action.
        run();
    }

    public void selectionChanged(IAction action, ISelection selection) {}

    /**
     * Returns the structured selection in the active workbench window
     * @return the current structured selection;
     * or <code>null</code> if there is none
     */
    protected IStructuredSelection getCurrentSelection() {
        IStructuredSelection selection = null;
        IWorkbenchWindow workbenchWindow = RftUIPlugin.getActiveWorkbenchWindow();
        if (workbenchWindow != null) {
            ISelectionService service = workbenchWindow.getSelectionService();
            ISelection s = service.getSelection();
            // A selection that is not structured, including null, leaves the result null.
            if (s instanceof IStructuredSelection) {
                selection = (IStructuredSelection) s;
            }
        }
        return selection;
    }

    public void setAlsoStartRecording(boolean bAlsoStartRecording) {
        this.bAlsoStartRecording = bAlsoStartRecording;
    }

    public void setAlsoCreateEmptyScript(boolean bAlsoCreateEmptyScript) {
        this.bAlsoCreateEmptyScript = bAlsoCreateEmptyScript;
    }
}
