/*
 * Workbench action that registers each selected Eclipse project's location as a datastore with the
 * TestManager service. The constructor fetches the TestManager singleton once and keeps it in tm,
 * which both run and anyNeedRegistering use, and a null tm turns both into no-ops.
 * anyNeedRegistering is the enabling test over the current selection. run does the work: it asks
 * for confirmation when the project's DatastoreDefinition already names a project, then refreshes
 * the datastore views.
 */
package com.bravoria.test.ft.wswplugin.tm;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.TestManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RefreshDatastoresAction;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

public class RegisterDatastoreAction extends SelectionProviderAction {
	/**
	 * Parent shell for the confirmation and information dialogs, taken from the plug-in when the
	 * action object is created.
	 */
	protected Shell			shell = RftUIPlugin.getShell();
	/**
	 * Set once in the constructor; when it is null, run and anyNeedRegistering return at once
	 * without looking at the selection.
	 */
	protected TestManager	tm;

	public RegisterDatastoreAction(ISelectionProvider selProvider) {
		super(selProvider, Message.fmt("wsw.registerdatastoreaction.title"));
		setDescription(Message.fmt("wsw.registerdatastoreaction.desc"));
		WorkbenchHelp.setHelp(this, new Object[]{IRftUIConstants.PLUGIN_ID + ".registerdatastoreaction"});
		tm = TestManager.getInstance();
	}

	/**
	 * Only PROJECT resources are processed; files, folders, other resource types and items that
	 * are not resources are skipped. Unlike anyNeedRegistering, this method does not check
	 * isLoggedIn.
	 */
	public void run() {
		if (null == tm) {
			return;
		}

		Iterator it = getStructuredSelection().iterator();
		List firstTimeRegs = new ArrayList();
		while (it.hasNext()) {
			Object next = it.next();
			if (next instanceof IResource) {
				IResource temp = (IResource) next;
				switch (temp.getType()) {
					case IResource.FILE :
						break;
					case IResource.FOLDER :
						break;
					case IResource.PROJECT :
						IProject project = (IProject) temp;
						// The project location as an OS path is the key for the
						// DatastoreDefinition lookup and for every TestManager call below.
						String projectPath = project.getLocation().toOSString();

						DatastoreDefinition ds = DatastoreDefinition.get(projectPath);
						String dsProjectPath = ds.getProjectPath();
						boolean continueOn = true;
						// A non-empty project path in the stored definition means the datastore is
						// already associated, so the user is asked first; a null or empty path
						// skips the question and proceeds.
						if (dsProjectPath != null && !dsProjectPath.equals("")) {
							String dsProjectName = ds.getProjectName();
							
							// Already associated with a project: ask before registering again
							String message = Message.fmt("wsw.registerdatastoreaction.alreadyregistered", project.getName(),
																					dsProjectName); 
							// Yes is button index 0 and No is index 1, and the last argument makes
							// No the default, so pressing Enter declines.
							MessageDialog dialog = new MessageDialog(shell, Message.fmt("wsw.tool_title"), null,
																								message, MessageDialog.QUESTION, new String[]{IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, 1);
																								
							int answer = dialog.open();
				
							// Only Yes (index 0) continues; No or any other return code skips this
							// project, and the loop still handles the rest of the selection.
							if (answer == 0) {
								continueOn = true;
							} else {
								continueOn = false;
							}
						}
						if (continueOn) {
							// Status 0 leads to a fresh registerDatastore call, status 2 to an
							// information dialog followed by resetScriptSourceDatapath, and any
							// other value to no action.
							int regResult = tm.getDatastoreRegisterationStatus(projectPath);
							// now check whether this project has already been registered or not
							if (regResult == 0){ 
								tm.registerDatastore(projectPath, project.getName());
							}else if (regResult == 2){
								String message = Message.fmt("wsw.registerdatastoreaction.resetsrciptsourcepath",project.getName(), projectPath); 
								MessageDialog.openInformation(shell, Message.fmt("wsw.tool_title"),message);	
							
								tm.resetScriptSourceDatapath(projectPath);
							}
						}

						break;
					default:
						break;
				}
			}
		}
		// The refresh runs once after the loop, even when nothing was registered or every prompt
		// was declined.
		RefreshDatastoresAction refreshAction = new RefreshDatastoresAction();
		refreshAction.setRefreshOption(false);
		refreshAction.run();
	}

	/**
	 * Looks at whether any of the selections are registerable.
	 * 
	 * @return boolean - true if any of the selections are registerable, else false
	 */
	public boolean anyNeedRegistering() {
		if (null == tm) {
			return false;
		}
		
		// When the session is logged out, the action is disabled whatever the selection holds.
		if (tm.isLoggedIn() == false){
			return false;
		}

		boolean anyNeedRegistering = false;
		Iterator it = getStructuredSelection().iterator();
		List firstTimeRegs = new ArrayList();
		while (it.hasNext()) {
			Object next = it.next();
			if (next instanceof IResource) {
				IResource temp = (IResource) next;
				// A single file or folder anywhere in the selection returns false at once, even if
				// an earlier project already set the flag; for example, an unregistered project
				// followed by a file yields false.
				switch (temp.getType()) {
					case IResource.FILE :
					return false;
					case IResource.FOLDER :
						return false;
					case IResource.PROJECT :
						String projectPath = temp.getLocation().toOSString();

						// A project counts only if canDatastoreBeRegistered holds and its status
						// is 0. An empty selection, or one with no such project, returns false.
						if (tm.canDatastoreBeRegistered(projectPath)) {
							int regResult = tm.getDatastoreRegisterationStatus(projectPath);
							// now check whether this project has already been registered or not
							if (regResult == 0){
								anyNeedRegistering = true;
							}
						}

						break;
					default:
						break;
				}
			}
		}

		return anyNeedRegistering;
	}
}
