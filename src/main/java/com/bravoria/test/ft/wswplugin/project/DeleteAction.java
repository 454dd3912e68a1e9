/*
 * A workbench action that deletes the selected workspace resources once the user confirms. run
 * first calls getSelectedResourcesArray, which resets the two ClearCase flags, sets them from the
 * selection and adds progress weights to nItemCount. It then asks a yes/no question, using a check
 * dialog when any resource sits in a snapshot view. delete then hands each selected IFile to
 * PluginUtil.saveOpenedFile and runs deleteResource on every resource inside a
 * WorkspaceModifyOperation behind a progress dialog. deleteResource picks a DeleteActionService
 * call by project nature and resource kind, and collects error messages in a shared buffer.
 */
package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.RationalCMInterruptedException;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.services.TestManagerException;
import com.bravoria.test.ft.services.ide.DeleteActionService;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.MessageCheckDialog;
import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.log.Logstore;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Deletes projects, files, folders and scripts.
 */
public class DeleteAction extends SelectionProviderAction {
	private final static FtDebug debug = new FtDebug("wswplugin"); //$NON-NLS-1$
	protected Shell shell = RftUIPlugin.getShell();
	/**
	 * Set by getSelectedResourcesArray when any selected location is under ClearCase control. It
	 * picks the confirmation text and, outside the snapshot case, becomes the delete-from-CM flag.
	 */
	protected boolean bSomeFilesUnderCM = false;
	/**
	 * Set when a CM-controlled location is not in a dynamic view. run then shows the check dialog,
	 * and deleteResource passes this flag to deleteProject.
	 */
	private boolean bSomeFileIsInSnapshotView = false;
	/**
	 * Created anew inside each delete operation and passed to the service calls, so it stays null
	 * until delete has run once.
	 */
	UIFeedback feedback;
	private UIMessage uiMessage = new UIMessage();
	/**
	 * Weighted item total for progress: a script counts 5, a project 3 and anything else 1. For
	 * example, two scripts and one plain file give 11.
	 */
	int nItemCount;

	/**
	 * Creates a new DeleteAction. 
	 * 
	 * @param provider Selection provider in the window.
	 */
	public DeleteAction(ISelectionProvider provider) {
		super(provider, Message.fmt("wsw.deleteaction.name")); //$NON-NLS-1$
		setDescription(Message.fmt("wsw.deleteaction.desc")); //$NON-NLS-1$
		setImageDescriptor(RftUIImages.DELETE_ICON);
		// set help on the command
		WorkbenchHelp.setHelp(this, "com.bravoria.test.ft.wswplugin.deleteaction"); //$NON-NLS-1$
	}
	
	/*
	 * Deletes a file, folder or project.
	 */
	final void deleteResource(IResource resource, boolean deleteSnapshotViewElementFromCC, StringBuffer errors, IProgressMonitor monitor) throws CoreException {

		IPath path = resource.getLocation();
		// Resources with no local location, or whose file is already gone from disk, return
		// without any error and without refreshing the parent.
		if (path == null) return;
		String resourceLocation = resource.getLocation().toOSString();
		File file = new File(resourceLocation);
		if (!file.exists()) return;
		
		//delete the resource
		IWorkspace ws = RftUIPlugin.getWorkspace();
		IProject proj = resource.getProject();
		IContainer parent = resource.getParent();
		String workingDirectory_ = null;
		String datastoreDirectory_ = null;
		try { 
			// Only test-nature projects take the DeleteActionService branch, and only log-nature
			// projects take the plain workspace delete. In a project with neither nature nothing
			// is deleted, but the parent is still refreshed.
			if (proj.hasNature("com.bravoria.test.ft.wswplugin.testnature")) { //$NON-NLS-1$
				workingDirectory_ = proj.getLocation().toOSString();
			} else if (proj.hasNature("com.bravoria.test.ft.wswplugin.lognature")) { //$NON-NLS-1$
				datastoreDirectory_ = proj.getLocation().toOSString();
			}
		} catch (CoreException ce) {
			// A failed nature lookup is recorded and leaves both directories null, so nothing is
			// deleted.
			errors.append(ce.getMessage());
		}

		try {
			if (workingDirectory_ != null) {
				if (PluginUtil.isScript(resource)) {
					String scriptName = RftUIPlugin.getScriptName(resource);
					// The special folder is resolved before the script is deleted, then refreshed
					// afterwards if it is a valid folder path that exists in the workspace root.
					String folderName = PluginUtil.getSpecialFolder(resource.getParent(), IResource.FOLDER);
					DeleteActionService.deleteScript(scriptName, resourceLocation, workingDirectory_, deleteSnapshotViewElementFromCC, errors, feedback, uiMessage);
					Path folderPath = new Path(folderName);
					if (ws.validatePath(folderName, IResource.FOLDER).isOK() && ws.getRoot().exists(folderPath)) {
						IResource folder = ws.getRoot().findMember(folderPath);
						folder.refreshLocal(IResource.DEPTH_INFINITE, monitor);
					}
				} else if (PluginUtil.isMap(resource)) {
					String fullDirName = PluginUtil.getDatastoreItemPath(resource);
					// The default map is checked only when deleteMap reports success. If the
					// deleted map was the default, its per-working-directory preference is cleared
					// to an empty string.
					if (DeleteActionService.deleteMap(fullDirName, resourceLocation, workingDirectory_, deleteSnapshotViewElementFromCC, feedback, uiMessage)) {
						// if deleting the default map... remove it from preferences
						String defaultMapFullDirName = Datastore.getDefaultMapName(workingDirectory_);
						if ((defaultMapFullDirName != null) && (defaultMapFullDirName.equals(fullDirName))) {
							RftUIPlugin.getDefault().getPreferenceStore().setValue("com.bravoria.test.ft.wswplugin.default.map."+workingDirectory_, "");  //$NON-NLS-1$//$NON-NLS-2$
						}
					}
				} else if (resource.getType() == IResource.FOLDER) {
					String folderName = PluginUtil.getSpecialFolder(resource.getParent(), IResource.FOLDER);
					DeleteActionService.deleteFolder(resourceLocation, workingDirectory_, deleteSnapshotViewElementFromCC, feedback);					
					Path folderPath = new Path(folderName);
					if (ws.validatePath(folderName, IResource.FOLDER).isOK() && ws.getRoot().exists(folderPath)) {
						IResource folder = ws.getRoot().findMember(folderPath);
						folder.refreshLocal(IResource.DEPTH_INFINITE, monitor);
					}
				} else if (resource.getType() == IResource.PROJECT) {
					// deleting a datastore --  resource is a project
					if (DeleteActionService.deleteProject(workingDirectory_, proj.getName(), 
										bSomeFileIsInSnapshotView, deleteSnapshotViewElementFromCC, uiMessage)) {
						// The logstore is looked up before the project is removed. The order is:
						// remove the workspace project without deleting content (forced), then
						// delete the datastore, then remove the logstore project.
						IProject logstoreProject = Logstore.getLogstore(proj); 
						IProject project = (IProject)resource;
						project.delete(false, true, monitor);
						DeleteActionService.deleteDatastore(workingDirectory_, deleteSnapshotViewElementFromCC, feedback);
						if (logstoreProject != null) {
							logstoreProject.delete(false, true, null);
						}
					}
				} else {
					// any other file
					DeleteActionService.deleteFile(resourceLocation, workingDirectory_, deleteSnapshotViewElementFromCC, feedback);
				}
			}
			if (datastoreDirectory_ != null) {
				// resource in a log project ("Logstore")
				resource.delete(false, monitor);
			}
		} catch (ClearCaseException cce) {
			// ClearCase errors are only collected here and are reported after all resources have
			// been tried.
			errors.append(cce.getMessage());
		} catch (com.bravoria.test.ft.cm.RationalCMInterruptedException rcie) {
			// On a CM interruption, an update on the file's location is attempted and nothing is
			// added to errors.
			CMFileTransaction cmft = new CMFileTransaction(resourceLocation);
			// Try to recover the file; any failure is ignored.
			try {
				cmft.update();
			} catch (Throwable t) {
			}
		} catch (TestManagerException tme) {
			// TestManager failures are shown at once instead of being collected.
			String title = Message.fmt("wsw.deleteaction.tm.failure");
			uiMessage.showThrowableAsErrorDetail(title, tme);
		}
				
		// Reached after the normal path and after each caught exception, so the parent view
		// reflects whatever was actually removed.
		parent.refreshLocal(IResource.DEPTH_INFINITE, monitor);
	}
	
	/*
	 * Deletes the specified resources.
	 */
	private void delete(final IResource[] resources, final boolean deleteSnapshotViewElementFromCC) {
	
		//save all open objects that are dirty
		for (int i = 0; i < resources.length; i++) {
			// Only files are passed on for saving before the deletion starts.
			if (resources[i] instanceof IFile) {
				IWorkbenchPage activePage = RftUIPlugin.getActiveWorkbenchWindow().getActivePage();
				PluginUtil.saveOpenedFile((IFile)resources[i], activePage);
			}
		}
	
		try {
			// Run the deletion behind a progress monitor.
			WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
				protected void execute(IProgressMonitor monitor) throws CoreException {
					StringBuffer errors = new StringBuffer();
					monitor.beginTask("", 100); //$NON-NLS-1$
					// Rebuilt on each run so its item count matches the weights of the current
					// selection.
					feedback = new UIFeedback(monitor);
					feedback.setItemCount(nItemCount, 1);

					for (int i = 0; i < resources.length; i++) {
						deleteResource(resources[i], deleteSnapshotViewElementFromCC, errors, monitor);
					}
					monitor.done();
					// Messages from all resources are thrown together only after every resource
					// has been tried, so one failure does not stop the others.
					if (errors.length() > 0)
						throw new RationalTestException(errors.toString()); 
				}
			};
			// Forked and not cancelable. Exceptions thrown from execute arrive wrapped in
			// InvocationTargetException.
			new ProgressMonitorDialog(shell).run(true, false, operation);
		}
		catch (InvocationTargetException t) {
			Throwable thr = t.getTargetException();
			// A CoreException gets a plain error message; any other throwable is shown with its
			// details.
			if (thr instanceof CoreException)
				uiMessage.showError(Message.fmt("wsw.deleteaction.error"));
			else {
				String title = Message.fmt("wsw.deleteaction.error");
				uiMessage.showThrowableAsErrorDetail(title, thr);
			}
		}
		catch (InterruptedException ignored) {
		}
	}

	/**
	 * @see org.eclipse.jface.action.IAction#run
	 */
	public void run() {
		// Reset here because getSelectedResourcesArray only adds to the count.
		nItemCount = 0;
		IResource[] selection = getSelectedResourcesArray();
		if (bSomeFileIsInSnapshotView) {
			String title = Message.fmt("wsw.deleteaction.title"); //$NON-NLS-1$
			String question = Message.fmt("wsw.deleteaction.confirmcc"); //$NON-NLS-1$
			org.eclipse.swt.graphics.Image what = null;
			String detail = Message.fmt("wsw.deleteaction.confirmdelete"); //$NON-NLS-1$
			String noString = IDialogConstants.NO_LABEL;
			String yesString = IDialogConstants.YES_LABEL;

			// In the snapshot case, the dialog's check value, not bSomeFilesUnderCM, becomes the
			// delete-from-CM flag. A result of 0 means the first button, yes.
			MessageCheckDialog dlg = 
				new MessageCheckDialog(shell, title, question, what, detail, 3, new String[] {yesString,noString}, 1, true);
			int result = dlg.open();
			if (result == 0 /* yes */) {
				delete(selection, dlg.getCheckValue());
				TestExplorerPart.update();
			}
		}
		else {
			String title = Message.fmt("wsw.deleteaction.title"); //$NON-NLS-1$
			// The CM flag picks the question text and is also passed on as the delete-from-CM
			// flag.
			String question = (bSomeFilesUnderCM) ? Message.fmt("wsw.deleteaction.confirmdeletecc"): Message.fmt("wsw.deleteaction.confirmdelete"); //$NON-NLS-1$
			boolean status = MessageCheckDialog.openQuestion(shell, title, question);
			if (status) {
				delete(selection, bSomeFilesUnderCM);
				TestExplorerPart.update();
			}
		}
	}

	/*
	 * Converts the current selection to an array of IResources.
	 */
	private IResource[] getSelectedResourcesArray() {
		// Reset on each call so flags from an earlier selection do not carry over.
		bSomeFilesUnderCM = false;
		bSomeFileIsInSnapshotView = false;
		Iterator elements = getStructuredSelection().iterator();
		List selectedResources = new ArrayList();
		while (elements.hasNext()) {
			Object next = elements.next();
			if (next instanceof IResource) {
				IResource resource = (IResource)next;
				IPath location = resource.getLocation();
				String resourceLocation = (location != null) ? location.toOSString() : null;
				// ClearCase is queried only when it is installed and the resource has a location.
				if (resourceLocation != null && ClearCase.isClearCaseInstalled()) {
					ClearCase cc = ClearCase.getInstance();
					if (cc.getState(resourceLocation).isUnderCM()) {
						bSomeFilesUnderCM = true;
						try {
							if (!cc.isDynamicView(resourceLocation)) {
								bSomeFileIsInSnapshotView = true;
							}
						}
						catch (ClearCaseException cce) {
						}
					}
				}
				// weight of each item for the progress feedback
				if (PluginUtil.isScript(resource)) {
					nItemCount += 5;
				}
				else if (resource.getType() == IResource.PROJECT) {
					nItemCount += 3;
				}
				else {
					++nItemCount;
				}
				// Elements that are not IResource are dropped and add no weight.
				selectedResources.add(resource);
			}
		}
		IResource[] countedResources = new IResource[selectedResources.size()];
		for (int i = 0; i < selectedResources.size(); ++i) {
			countedResources[i] = (IResource)selectedResources.get(i);
		}
		return countedResources;
	}
}
