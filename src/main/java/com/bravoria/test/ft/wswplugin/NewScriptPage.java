/*
 * Wizard page that asks for a script name and container, validates them, and then creates the
 * script. createControl builds a ResourceAndContainerGroup and an AddToClearCasePart, and events
 * from them reach handleEvent, which reruns validatePage. validatePage also records the selected
 * project that getProject returns. The map name and default flag come in through setMap and
 * setMapDefault before createNewScript runs. createNewScript resolves the target with
 * getNewScriptFile and checks it out if it is under CM. It then runs a WorkspaceModifyOperation
 * that creates or records the script through rational_ft_client, optionally adds it and its
 * datastore to CM, and refreshes the project.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.RationalTestRemoteException;
import com.bravoria.test.ft.application.DatastoreCMCmdLine;
import com.bravoria.test.ft.application.ScriptCMCmdLine;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.cm.DatastoreCM;
import com.bravoria.test.ft.cm.RationalCMInterruptedException;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.cm.CheckoutCMCoreAction;
import com.bravoria.test.ft.wswplugin.launcher.ScriptLauncher;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Standard main page for a wizard that creates a new script file. This page
 * deals primarily with obtaining the full path for the new script file.
 * Additional pages could be added to get other information as needed.
 * 
 * This page also deals with the mechanics of creating the new Script. This
 * task is handled in two parts. First, the getNewScriptFile() will return
 * the file that we want to create. Then, createNewScript() will actually
 * build the file.
 * 
 */
public class NewScriptPage extends WizardPage implements Listener {
    /**
     * Selection handed in by the wizard; it only seeds the container group in createControl.
     */
    private IStructuredSelection currentSelection;
    private IWorkbench workbench = null;
    /**
     * Default short name for the name field; createControl replaces a null value with a localized
     * default.
     */
    private String initialShortScriptName;
    private IPath initialContainerFullPath = null;
    /**
     * Map name passed to the client when the script is created; if it is still null at that point,
     * the project's default map name is used.
     */
    String map; // set by SelectMapPage
    /**
     * When true, createNewScript saves map, in Unix file-name form, as the project's default map
     * before creating the script.
     */
    private boolean mapDefault; // default setting from SelectMapPage
    /**
     * Reset on every validatePage run: the selected container's project, or null when no container
     * is selected.
     */
    private IProject project; // for use by SelectMapPage
    private Composite topComposite;
    private ResourceAndContainerGroup resourceGroup;
    private Shell shell;
    AddToClearCasePart clearCasePart;
    private Composite parent;
    private String pageId;

    /**
     * Set to true only on the add-to-CM branch, after the client call has returned; the
     * InvocationTargetException handler then returns the file instead of null.
     */
    boolean scriptWasCreated = false;// needed since multiple exceptions can
                                     // be thrown and we need to differentiate
                                     // them

    /**
     * Create an instance of this class
     * 
     * @param pageId
     * @param workbench
     * @param currentSelection
     * @param initialShortScriptName
     *            A String that indicates the default name of the script
     */
    public NewScriptPage(String pageId, IWorkbench workbench,
                    IStructuredSelection currentSelection, String initialShortScriptName) {
        super(pageId);
        // The page starts complete; createControl recomputes this with validatePage once the
        // widgets exist.
        this.setPageComplete(true);
        this.currentSelection = currentSelection;
        this.workbench = workbench;
        this.initialShortScriptName = initialShortScriptName;
        this.pageId = pageId;
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // The help context id is the plugin id plus the page id, so the empty and record
            // variants get separate help. It is attached to parent, which only createControl
            // stores, so the page must be created before it is shown.
            WorkbenchHelp.setHelp(parent, new DialogPageContextComputer(this,
                            IRftUIConstants.PLUGIN_ID + "." + pageId)); //$NON-NLS-1$
            resourceGroup.setFocus();
        }
    }

    /**
     * {@link IDialogPage#createControl(Composite)}
     */
    public void createControl(Composite parent) {
        topComposite = new Composite(parent, SWT.NULL);

        GridLayout layout = new GridLayout();
        topComposite.setLayout(layout);
        topComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
                        | GridData.HORIZONTAL_ALIGN_FILL));
        resourceGroup = new ResourceAndContainerGroup(topComposite, (Listener) this, Message
                        .fmt("wsw.newscriptpage.script_name_label"));
        // Existing resources are allowed here because validatePage reports an existing file
        // itself, with wording that depends on its CM state.
        resourceGroup.setAllowExistingResources(true);
        // The name field works without the suffix; getNewScriptFile appends "." and
        // FileManager.getFileSuffix(1) itself.
        resourceGroup.setResourceExtension(FileManager.getFileSuffix(1));
        resourceGroup.initSelection(this.currentSelection);
        if (initialContainerFullPath != null)
            resourceGroup.setContainerFullPath(initialContainerFullPath);
        if (this.initialShortScriptName == null)
            this.initialShortScriptName = Message.fmt("wsw.newscriptpage.default_script_name"); //$NON-NLS-1$
        resourceGroup.setResource(this.initialShortScriptName);
        clearCasePart = new AddToClearCasePart(topComposite, Message
                        .fmt("wsw.newscriptpage.add_to_clearcase"), this); //$NON-NLS-1$
        setControl(topComposite);
        // Validating once now means a missing datastore or a bad default name disables Finish from
        // the start.
        setPageComplete(this.validatePage());
        this.parent = parent;
    }

    /**
     * Calculate the file handle that we would like to get
     */
    private IFile getNewScriptFile() {
        String name = resourceGroup.getResource() + "." + FileManager.getFileSuffix(1); //$NON-NLS-1$
        // The container path begins with the project segment, so that segment is dropped and the
        // rest is resolved inside the selected container's project; for example, /Proj/pkg with
        // name Test1 gives pkg/Test1 plus the suffix.
        IPath fullPath = resourceGroup.getContainerFullPath().removeFirstSegments(1).append(name);
        IResource containerResource = resourceGroup.getSelectedContainer();
        IProject selectedProject = containerResource.getProject();
        IFile newFileHandle = selectedProject.getFile(fullPath.toString());
        File possibleFile = new File(newFileHandle.getLocation().toOSString());
        // A file that exists on disk but not in the workspace may differ only in case, or may not
        // be refreshed yet. The directory is scanned for a case-insensitive match so that a handle
        // with the existing file's name is returned; if no listed name matches, the computed
        // handle is used.
        if (possibleFile.exists() && !newFileHandle.exists()) {
            {// a case-differing file: use the existing member's name
                File parent = possibleFile.getParentFile();
                String[] files = parent.list();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].equalsIgnoreCase(name)) {
                        return newFileHandle.getParent().getFile(new Path(files[i]));
                    }
                }
            }
        }
        return newFileHandle;
    }

    /**
     * Create a new empty script file
     * 
     * @return the newly created file
     */
    public IFile createNewScript(boolean empty) {
        // Copied into a final local so the anonymous WorkspaceModifyOperation can read it.
        final boolean finalEmpty = empty;
        // Remember "selected" container
        final IContainer selectedContainer = resourceGroup.getSelectedContainer();
        final IFile newFileHandle = getNewScriptFile();

        final String scriptName = RftUIPlugin.getScriptName(newFileHandle);

        // The selected container is made the datastore before the client is asked for anything.
        RftUIPlugin.setDatastore(selectedContainer);
        // indicates script was created on disk - until that time, it doesn't
        // matter if the add-to-CC parts fail
        scriptWasCreated = false;

        // projectLocation is the project's location on disk, the key under which the default map name is saved
        // and looked up.
        String projectLocation = selectedContainer.getProject().getLocation().toOSString();
        if (mapDefault)
            RftUIPlugin.setDefaultMapName(projectLocation, FileManager.toUnixFileName(map));
        // A null map takes the project default, which is the map just saved whenever mapDefault
        // was true.
        if (map == null) {
            map = RftUIPlugin.getDefaultMapName(projectLocation);
        }
        // Create a new runnable.
        try {
            // A target already under CM but not checked out by this user is checked out first;
            // cancelling that checkout returns null and nothing is created.
            if (ClearCase.isClearCaseInstalled()) {
                ClearCaseState state = ClearCase.getInstance().getState(
                                newFileHandle.getLocation().toOSString());

                if (!state.isCheckedOutSelf() && state.isUnderCM()) {
                    if (new CheckoutCMCoreAction().run(new StructuredSelection(newFileHandle)) == Window.CANCEL)
                        return null;
                }
            }

            // before hitting the file system, make sure we don't have anything
            // opened on disk
            PluginUtil.saveOpenedFile(newFileHandle, RftUIPlugin.getActivePage());

            // All disk work happens inside this operation. The monitor is given 1000 units and
            // these steps report 850 of them: 250 three times, then 100 before the refresh. On the
            // CM branch, UIFeedback wraps the same monitor.
            WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
                protected void execute(IProgressMonitor monitor) throws CoreException {
                    try {
                        monitor.beginTask("", 1000); //$NON-NLS-1$
                        monitor.subTask(Message.fmt("wsw.newscriptpage.creating")); //$NON-NLS-1$
                        // there are several steps in the creation process, and
                        // any or all can throw exceptions
                        // we need to report progress on EVERY step
                        monitor.worked(250);

                        rational_ft_client ftClient = RftUIPlugin.getFtClient(false);
                        monitor.worked(250);
                        // An empty script is created directly. Recording switches the workbench to
                        // record mode before recordNewScript and back to after-record mode when it
                        // returns; both switches go through asyncExec because the operation runs
                        // forked, off the UI thread.
                        if (finalEmpty) {
                            ftClient.createEmptyScript(scriptName, map, null, null, null, true);
                        } else {
                            RftUIPlugin.getDisplay(null).asyncExec(new Runnable() {
                                public void run() {
                                    IDEModes.getInstance().setToRecord();
                                }
                            });
                            ftClient.recordNewScript(scriptName, map, null, null, null, true);
                            RftUIPlugin.getDisplay(null).asyncExec(new Runnable() {
                                public void run() {
                                    IDEModes.getInstance().setToAfterRecord();
                                }
                            });
                        }
                        monitor.worked(250);

                        // Reaching this point means the client call returned, so the file exists
                        // on disk; a CM failure from here on still returns the file to the wizard.
                        if (clearCasePart.getAddToClearCase()) {
                            // if we get to here, the script was created on
                            // disk
                            scriptWasCreated = true;
                            UIFeedback feedback = new UIFeedback(monitor);
                            // UIFeedback starts with an item count of 4 and is raised to 12 only
                            // when the datastore also has to be added.
                            feedback.setItemCount(4, 3);
                            ScriptDefinition sd = RftUIPlugin.getScriptDef(newFileHandle);
                            // The script definition supplies the datastore for both CM commands,
                            // so a null definition stops the CM steps with an exception.
                            if (sd == null)
                                throw new RationalTestException(Message
                                                .fmt("wsw.newscriptpage.unabletoreadscriptdef")); //$NON-NLS-1$
                            // may need to add the datastore (without any
                            // fuss)
                            DatastoreCMCmdLine cmd = new DatastoreCMCmdLine(sd.getDatastore(),
                                            "addtocc"); //$NON-NLS-1$
                            // The datastore is added only when it is not already under CM; the
                            // script itself is then always added.
                            if (!(new DatastoreCM(sd.getDatastore()).isUnderCM())) {
                                cmd.setFeedback(feedback);
                                feedback.setItemCount(12, 3);
                                cmd.run();
                            }

                            ScriptCMCmdLine cmd2 = new ScriptCMCmdLine(sd, "addtocc"); //$NON-NLS-1$
                            cmd2.setFeedback(feedback);
                            // Reserved mode for the script add follows the CLEARCASE_RESERVE
                            // preference.
                            cmd2.setReserved(((AbstractUIPlugin) RftUIPlugin.getDefault()).getPreferenceStore().getBoolean(IRftUIConstants.CLEARCASE_RESERVE));
                            cmd2.run();
                        }
                        monitor.worked(100);
                        // The whole project is refreshed to pick up files written by the client
                        // outside the workspace API, and touch then marks the new file as changed.
                        selectedContainer.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
                        newFileHandle.touch(monitor);

                    } catch (RationalTestRemoteException ftre) {
                        throw ftre;
                    }
                    finally {
                        // Always runs, even on failure, so the monitor is ended and resource
                        // refresh callbacks are turned back on, pairing with the call that
                        // disabled them just before the operation.
                        monitor.done();
                        RftUIPlugin.setIgnoreResourceRefreshCallbacks(false);
                    }
                }
            };
            RftUIPlugin.setIgnoreResourceRefreshCallbacks(true);
            // The operation runs forked (true) and cannot be cancelled (false); failures inside it
            // arrive wrapped in InvocationTargetException.
            getContainer().run(true, false, op);
        } catch (RationalTestRemoteException ftre) {
            // A remote client error shows its nested message and returns null; performFinish then
            // closes the wizard without opening anything.
            MessageDialog.openError(getContainer().getShell(), Message.fmt("wsw.error_title"), 
                                    ftre.getNestedExceptionMessage());
            return null;
        } catch (InterruptedException e) {
            // Interruption returns null with no message.
            return null;
        } catch (InvocationTargetException e) {
            // Need to ignore "RationalCMInterruptedException" which is
            // thrown by user
            // from a ClearCase dialog.
            if ((e.getTargetException() instanceof RationalCMInterruptedException)) {
                // do nothing
            } else {
                // A CoreException shows its status in an ErrorDialog and then, like a CM
                // interruption, falls through to return the handle. Any other failure shows its
                // text and returns the file only if it was already written.
                if ((e.getTargetException() instanceof CoreException)) {
                    ErrorDialog.openError(getContainer().getShell(), Message.fmt("wsw.error_title"), 
                                          null, ((CoreException) e.getTargetException()).getStatus());
                } else {
                    MessageDialog.openError(getContainer().getShell(), Message.fmt("wsw.error_title"), 
                                            e.getTargetException().toString());
                    if (scriptWasCreated)
                        return newFileHandle;
                    else
                        return null;
                }
            }
        }
        return newFileHandle;
    }

    /** {@inheritDoc} */
    public void handleEvent(Event event) {
        // Events from the widgets built in createControl land here, so Finish follows the current
        // input.
        this.setPageComplete(this.validatePage());
    }

    /**
     * Set the initial full path of the container (project + package)
     * 
     * @param path
     */
    public void setContainerFullPath(IPath path) {
        // Before createControl runs, resourceGroup is null and the path is only kept in the field.
        if (resourceGroup == null)
            initialContainerFullPath = path;
        else
            resourceGroup.setContainerFullPath(path);
    }

    /**
     * Returns whether this page's widgets currently all contain valid values.
     */
    protected boolean validatePage() {
        // Both messages are cleared first so each run shows only the problems found now.
        this.setErrorMessage(null);
        this.setMessage(null);

        // With no datastore at all, nothing else is checked.
        if (RftUIPlugin.getDatastoreCount() == 0) {
            setErrorMessage(Message.fmt("wsw.newscriptpage.datastore_is_needed"));
            return false;
        }
        IResource folder = resourceGroup.getSelectedContainer();
        if (folder == null) {
            setErrorMessage(Message.fmt("wsw.newscriptpage.needdatastoreorfolder"));
            // project is cleared so getProject shows that no container is chosen.
            project = null;
            return false;
        }
        project = folder.getProject();

        if (!resourceGroup.areAllValuesValid()) {
            // An empty name fails without error text, so a freshly cleared field disables Finish
            // without showing a message.
            if (!resourceGroup.getResource().equals("")) { //$NON-NLS-1$
                setErrorMessage(resourceGroup.getProblemMessage());
            }
            return false;
        }
        // A dot is refused because the suffix is added separately and the name must also be a Java
        // type name; for example, a.b fails here before the Java check.
        if (resourceGroup.getResource().indexOf('.') != -1) {
            setErrorMessage(Message.fmt("wsw.newscriptpage.hasdot")); //$NON-NLS-1$
            return false;
        }

        // An ERROR severity blocks the page; a WARNING only sets an informational message, and
        // validation continues.
        IStatus status = JavaConventions.validateJavaTypeName(resourceGroup.getResource());
        if (status.getSeverity() == IStatus.ERROR) {
            setErrorMessage(Message.fmt("wsw.newscriptpage.invalidjavaname", status.getMessage()));
            return false;
        } else if (status.getSeverity() == IStatus.WARNING) {
            setMessage(Message.fmt("wsw.newscriptpage.discouragedjavaname", status.getMessage()));
        }

        IResource file = this.getNewScriptFile();
        // An existing file sets an error message but does not return false, so Finish stays
        // enabled. The wording depends on whether the file is a script, the script ScriptLauncher
        // is running, or another Java file. It also depends on whether the file is under CM and
        // not checked out by this user.
        if (file.exists()) {
            ClearCaseState ccs = ClearCase.getInstance().getState(
                            file.getLocation().toOSString());
            String message = ""; //$NON-NLS-1$
            if (PluginUtil.isScript(file)) {
                message = Message.fmt("wsw.newscriptpage.alreadyexists"); //$NON-NLS-1$
                IResource runningFile = ScriptLauncher.getRunningScript();
                if (runningFile != null) {
                    if (runningFile.equals(file)) {
                        message = Message.fmt("wsw.newscriptpage.currentlyrunning"); //$NON-NLS-1$
                    }
                }
            } else {
                message = Message.fmt("wsw.newscriptpage.otherjavaalreadyexists"); //$NON-NLS-1$
            }
            if (ccs.isCheckedOutSelf() || !ccs.isUnderCM())
                setErrorMessage(Message.fmt("wsw.newscriptpage.alreadyexistsnocm", message));
            else
                setErrorMessage(Message.fmt("wsw.newscriptpage.alreadyexistscm", message));
        }


        // When CM add is requested, the target's directory must be in a view and the file must not
        // already be under CM. Either failure sets a plain message, not an error, and returns
        // false.
        if (clearCasePart.getAddToClearCase()) {
            String cmFilename = file.getLocation().toOSString();
            ClearCase cc = ClearCase.getInstance();
            if (!cc.isDirInView(cmFilename)) {
                setMessage(Message.fmt("wsw.newscriptpage.cc_cantadd_view")); //$NON-NLS-1$
                return false;
            }
            if (cc.getState(cmFilename).isUnderCM()) {
                setMessage(Message.fmt("wsw.newscriptpage.cc_cantadd")); //$NON-NLS-1$
                return false;
            }
        }
        return true;
    }

    /**
     * createNewScript reads this value; a null map makes creation use the project's default map.
     */
    protected void setMap(String map) {
        this.map = map;
    }

    protected void setMapDefault(boolean mapDefault) {
        this.mapDefault = mapDefault;
    }

    /**
     * The project of the container chosen at the last validatePage run; null before any run or
     * when no container was selected.
     */
    protected IProject getProject() {
        return this.project;
    }


}
