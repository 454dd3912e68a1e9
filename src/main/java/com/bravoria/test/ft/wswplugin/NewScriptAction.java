/*
 * Workbench action that opens the new-script wizard, either for an empty script or for recording
 * one. The constructors set the createEmpty mode and may preselect a project, or a file inside it,
 * from a location path and a short name. selectionChanged replaces that selection when the
 * workbench drives the action. run stops when Support.ping fails, deals with an open app config
 * tool when recording, and refreshes datastores. It then hands createEmpty, the short name and the
 * stored selection to NewScriptWizard inside a WizardDialog.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.Support;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class NewScriptAction extends Action implements IWorkbenchWindowActionDelegate {

    private IStructuredSelection fSelection;
    /**
     * True for an empty script and false to record one; the no-argument constructor defaults it to
     * true, and only a false value makes run check the app config tool.
     */
    private boolean createEmpty;
    /**
     * Set only when the named file resolves to a resource in the project; otherwise it stays null
     * and the wizard page falls back to its localized default name.
     */
    private String scriptShortName;

    public NewScriptAction() {
        super();
        createEmpty = true;
    }

    public NewScriptAction(boolean empty) {
        super();
        createEmpty = empty;
    }

    public NewScriptAction(boolean empty, String uniqueId) {
        this(empty, uniqueId, null);
    }

    /**
     * Builds the initial selection from uniqueId, a file-system location resolved to a workspace
     * container and cast to IProject. If scriptShortName also names a file in that project, the
     * file becomes the selection and its short resource name is kept; otherwise the project itself
     * is selected. A null uniqueId leaves fSelection null.
     */
    public NewScriptAction(boolean empty, String uniqueId, String scriptShortName) {
        super();
        createEmpty = empty;
        IProject ipc = null;
        IResource res = null;
        if (uniqueId != null)
            ipc = (IProject) RftUIPlugin.getWorkspace().getRoot().getContainerForLocation(
                                                                                            new Path(uniqueId));
        if (ipc != null && scriptShortName != null)
            res = RftUIPlugin.getFileResource(scriptShortName, ipc);
        if (res != null)
            this.scriptShortName = PluginUtil.getShortResourceName(res);
        else
            res = ipc;
        if (res != null)
            this.fSelection = new StructuredSelection(res);
    }

    public void dispose() { // when plugin dies
    }

    public void init(IWorkbenchWindow window) {
    }

    /**
     * The workbench calls this as its selection changes, so the wizard starts from whatever is
     * selected then, replacing any selection the constructor built.
     */
    public void selectionChanged(IAction action, ISelection selection) {
        this.fSelection = selection instanceof IStructuredSelection ? (IStructuredSelection) selection : null;
    }

    public void run(IAction action) {
        this.run();
    }

    public void run() {
        // When Support.ping(false) returns false, nothing is opened and no message is shown.
        if (!Support.ping(false))
            return;
        Shell shell = RftUIPlugin.getShell();
        // Only recording checks the app config tool. If the user answers no, the tool is brought
        // forward and the wizard is not opened; if yes, the tool is closed first.
        if (!this.createEmpty) {
            rational_ft_client ftr = RftUIPlugin.getFtClient("", false);
            if (ftr.isAppConfigToolOpen()) {
                if (!MessageDialog.openQuestion(shell, Message.fmt("wsw.tool_title"), Message
                                .fmt("wsw.newscriptpage.appconfigtoolopen"))) {
                    ftr.activateAppConfigTool();
                    return;
                }
                ftr.closeAppConfigTool();
            }
        }
        // Datastores are refreshed, with the refresh option off, before the wizard is built, since
        // the page validates against the datastore count.
        RefreshDatastoresAction runner = new RefreshDatastoresAction(shell);
        runner.setRefreshOption(false);
        runner.run();
        NewScriptWizard wiz = new NewScriptWizard(this.createEmpty, this.scriptShortName);

        // init has to run before the dialog is created, because addPages reads the workbench and
        // selection that it stores.
        wiz.init(((AbstractUIPlugin) RftUIPlugin.getDefault()).getWorkbench(), this.fSelection);
        wiz.setNeedsProgressMonitor(true);
        WizardDialog dialog = new WizardDialog(shell, wiz);
        dialog.create();
        dialog.getShell().setText(Message.fmt("wsw.tool_title"));
        dialog.open();
    }
}
