/*
 * Workbench action that unregisters the datastores of selected Eclipse projects from the
 * TestManager service. Like the register action, it fetches the TestManager singleton in its
 * constructor, and a null instance makes both methods no-ops. run asks once for confirmation
 * covering the whole selection, unregisters every selected project with a nonzero status, then
 * refreshes the datastore views. anyNeedUnregistering is the matching enabling test.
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

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

public class UnRegisterDatastoreAction extends SelectionProviderAction {
	/**
	 * Parent shell for the confirmation dialog, taken from the plug-in when the action object is
	 * created.
	 */
	protected Shell			shell = RftUIPlugin.getShell();
	protected TestManager	tm;

	public UnRegisterDatastoreAction(ISelectionProvider selProvider) {
		super(selProvider, Message.fmt("wsw.unregisterdatastoreaction.title"));
		setDescription(Message.fmt("wsw.unregisterdatastoreaction.desc"));
		WorkbenchHelp.setHelp(this, new Object[]{IRftUIConstants.PLUGIN_ID + ".unregisterdatastoreaction"});
		tm = TestManager.getInstance();
	}

	public void run() {
		String message = Message.fmt("wsw.unregisterdatastoreaction.warning"); 

		if (tm == null) {
			return;
		}

		// Unlike the register action, run needs a logged-in session; when logged out, it returns
		// without prompting or refreshing.
		if (tm.isLoggedIn()){

			// Ask for confirmation if we should proceed with the unregister of the datastore(s)			
			MessageDialog dialog = new MessageDialog(shell, Message.fmt("wsw.tool_title"), null, message,MessageDialog.QUESTION,
																				new String[]{IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, 1);
			// Yes is index 0 and No, index 1, is the default button; one answer applies to every
			// selected project.
			int answer = dialog.open();

			boolean continueOn;
			// Any result other than 0, including No, returns before the selection is read and
			// skips the refresh.
			if (answer == 0){
				continueOn = true;
			}else{
				continueOn = false;
			}
			
			if (continueOn == false){
				return;
			}

			//Now go through and unregister the datastore(s)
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
							String projectPath = temp.getLocation().toOSString();
							// The definition is read before the status check and passed to
							// unregisterDatastore along with false.
							DatastoreDefinition dsDef = DatastoreDefinition.get(projectPath);
							// Any nonzero status is treated as registered and is unregistered;
							// projects with status 0 are skipped without a message.
							int regResult = tm.getDatastoreRegisterationStatus(projectPath);
							// now check whether this project has already been registered or not
							if (regResult != 0){
								tm.unregisterDatastore(projectPath, dsDef, false);
							}
							break;
						default:
							break;
					}
				}
			}

		}else{
			return;
		}

		// The refresh runs only after a confirmed, logged-in run, whether or not any project was
		// unregistered.
		RefreshDatastoresAction refreshAction = new RefreshDatastoresAction();
		refreshAction.setRefreshOption(false);
		refreshAction.run();
	}

	/**
	 * Simple method to check whether any of the selections are unregisterable
	 * 
	 * @return true if any of the selections are unregisterable, else false 
	 */
	public boolean anyNeedUnregistering() {
		if (tm == null) {
			return false;
		}

		if (tm.isLoggedIn() == false){
			return false;
		}
		
		boolean anyNeedUnregistering = false;
		Iterator it = getStructuredSelection().iterator();
		List firstTimeRegs = new ArrayList();
		while (it.hasNext()) {
			Object next = it.next();
			if (next instanceof IResource) {
				IResource temp = (IResource) next;
				// Any file or folder in the selection returns false at once, discarding an earlier
				// true.
				switch (temp.getType()) {
					case IResource.FILE :
						return false;
					case IResource.FOLDER :
						return false;
					case IResource.PROJECT :
						String projectPath = temp.getLocation().toOSString();
						// A project counts only if canDatastoreBeRegistered also holds and its
						// status is nonzero; for example, status 2 qualifies and status 0 does
						// not.
						if (tm.canDatastoreBeRegistered(projectPath)) {
							int regResult = tm.getDatastoreRegisterationStatus(projectPath);
							// now check whether this project has already been registered or not
							if (regResult != 0){
								anyNeedUnregistering = true;
							}
						}
						break;
					default:
						break;
				}
			}
		}

		return anyNeedUnregistering;
	}
}
