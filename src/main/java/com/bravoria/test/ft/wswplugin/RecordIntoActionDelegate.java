package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.RationalTestRemoteException;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.launcher.ScriptLauncher;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;

/**
 * Action delegate for recording into, selected from a toolbar button for the IDE 
 */
public class RecordIntoActionDelegate
    extends AbstractScriptModifyActionDelegate {
    public void run(IAction action) {
        run();
    }
    /**
     * Records into the current script. The steps run in order: settle the application
     * configuration tool, stop if no script is current, confirm when that script is already
     * running, and check it out through the checkout wizard. It then saves open editors, sets the
     * datastore, reads the cursor line and closes the script's displays. Recording runs under a
     * modal progress dialog on a forked thread. Whatever the outcome, the perspective and views
     * are refreshed and the script is reopened.
     */
    public static void run() {
        rational_ft_client client = RftUIPlugin.getFtClient("", false);
        // Verify App Config is not running
        if (client.isAppConfigToolOpen()) {
            // Answering no brings the application configuration tool forward and abandons
            // recording. Answering yes closes the tool and continues.
            if (!MessageDialog.openQuestion(
                            RftUIPlugin.getShell(),
                            Message.fmt("wsw.tool_title"),
                            Message.fmt("wsw.newscriptpage.appconfigtoolopen"))) {
                client.activateAppConfigTool();
                return;
            }
            else
                client.closeAppConfigTool();
        }
        IFile workspaceScript = RftUIPlugin.getScript();
        if (workspaceScript == null)
            return;
        // The full path is kept so the finally block can look the file up again after recording.
        final IPath path = workspaceScript.getFullPath();
        // Verify that the file being opened is not already running
        IResource runningScript = ScriptLauncher.getRunningScript();
        Message.fmt("wsw.newscriptpage.alreadyexists"); //$NON-NLS-1$
        if (runningScript != null
            && runningScript.equals(workspaceScript)) {
            // Declining the prompt leaves the running script alone and records nothing.
            if (!MessageDialog.openQuestion(
                    RftUIPlugin.getShell(),
                    Message.fmt("wsw.tool_title"),
                    Message.fmt("wsw.recordintoaction.currentlyrunning"))) {
                return;
            }
        }
        Object[] listFile = { workspaceScript };
        final IStructuredSelection iss = new StructuredSelection(listFile);
        // Verify the model is checked out if under CM control,
        // check it out if it is not already
        CheckoutOnDemandWizard tool = new CheckoutOnDemandWizard();
        int result = tool.run(workspaceScript);
        // A cancelled checkout stops the method before any editor is saved or display is closed.
        if (result == Window.CANCEL)
            return;
        // Sync up with any data from the editor
        PluginUtil.saveOpenedFile(
            workspaceScript,
            RftUIPlugin.getActivePage());
        // Set the Test Datastore
        RftUIPlugin.setDatastore(workspaceScript);
        // Save the current cursor line before recording.
        ISelection sel =
            RftUIPlugin.getTextEditor().getSelectionProvider().getSelection();
        // Assumes the active text editor's selection is a text selection. The cursor line is read
        // before recording starts.
        ITextSelection tselection = (ITextSelection)sel;
        final int startLine = tselection.getStartLine();
        // Remove all open displays associated with this script.
        ScriptDefinition scriptDefinition = RftUIPlugin.getScriptDef(workspaceScript);
        rational_ft_client ftc = RftUIPlugin.getFtClient(false);
        // Without a script definition there are no displays to close, and the script is still
        // recorded.
        if (scriptDefinition != null )
            ftc.closeDisplays(scriptDefinition.getScriptAssets(false), true);
        // Record into the script
        final IProject project = workspaceScript.getProject();
        final String shortScriptName = RftUIPlugin.getScriptName(workspaceScript);
        final rational_ft_client client1 = ftc;  
        IRunnableWithProgress recordIntoRunnable =
            new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor)
                throws InvocationTargetException {
                try {
                    monitor.beginTask("", 1000); //$NON-NLS-1$
                    // The runnable runs off the UI thread because the dialog is forked, so
                    // workbench mode changes are posted to the display thread.
                    RftUIPlugin.getDisplay(null).asyncExec(new Runnable() {
                        public void run() {
                            IDEModes.getInstance().setToRecord();    
                        }
                    });
                    monitor.subTask(Message.fmt("wsw.recordintoactiondelegate.insertingrecording")); //$NON-NLS-1$
                    monitor.worked(250);
                    // startLine is zero-based and 2 is added. For example, a cursor on the third
                    // line gives startLine 2, so 4 is passed.
                    try {
                        client1.recordScript(shortScriptName, startLine+2);
                    }
                    finally {
                        RftUIPlugin.getDisplay(null).asyncExec(new Runnable() {
                            public void run() {
                                IDEModes.getInstance().setToAfterRecord();    
                            }
                        });
                    }
                    monitor.worked(250);
                    // The task has 1000 units. Two steps report 250 each, and the project refresh
                    // receives the same monitor for the rest.
                    project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
                }
                catch (RationalTestRemoteException e) {
                    // A remote test exception is passed on unchanged. Core exceptions are wrapped
                    // so the dialog reports them as invocation failures.
                    throw e;
                }
                catch (CoreException ce) {
                    throw new InvocationTargetException(ce);
                }
            }
        };
        ProgressMonitorDialog runPMDialog = new ProgressMonitorDialog(RftUIPlugin.getShell());
        try {
            // Forked and not cancellable. touch runs only if the dialog returns normally, marking
            // the script as changed.
            runPMDialog.run(true, false, recordIntoRunnable);
            workspaceScript.touch(null);
        }
        catch (InterruptedException e){
        }
        catch (InvocationTargetException ite) {
            // An invocation failure is shown to the user. Interrupted and core exceptions are
            // ignored.
            MessageDialog.openError(
                RftUIPlugin.getShell(),
                Message.fmt("wsw.tool_title"),
                ite.getTargetException().getMessage());
        }
        catch (CoreException ce) {
        }
        finally {
            // Runs once the dialog has started, whether it ended normally or with an error. The
            // file is found again by the saved path before views are updated and the file is
            // reopened.
            IWorkspaceRoot root = RftUIPlugin.getWorkspace().getRoot();
            IFile thisFile = (IFile)((IContainer)root).findMember(path);
            RftUIPlugin.activatePerspective();
            TestExplorerPart.update(thisFile);
            ScriptAssetPart.update();
            RftUIPlugin.openFile(thisFile);
        }
    }
}
