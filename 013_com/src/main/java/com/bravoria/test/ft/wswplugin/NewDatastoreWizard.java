/*
 * Drives datastore creation when the user finishes the wizard. The wizard adds one
 * NewDatastorePage. On Finish it creates the datastore files at the page's location, then creates
 * the workspace project in a forked workspace operation with a progress monitor. Any failure is
 * reported in a dialog and makes performFinish return false, so the wizard stays open. On success
 * it saves the parent folder as the last location, activates the perspective and selects the new
 * project in every open view or editor that accepts a selection.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.Message;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * This class is basically the controller for the datastore creation process.
 * Most of the dirty work is done here to actually attempt to create the 
 * datastore.
 */
public class NewDatastoreWizard extends BasicNewResourceWizard {

	NewDatastorePage newDatastorePage;

public NewDatastoreWizard() {
	// Dialog settings live in a "NewDatastoreWizard" section of the plugin's settings, which is
	// created the first time it is missing.
	IDialogSettings workbenchSettings = ((AbstractUIPlugin) Platform.getPlugin(IRftUIConstants.PLUGIN_ID)).getDialogSettings();
	IDialogSettings section = workbenchSettings.getSection("NewDatastoreWizard");
	if (section == null) {
		section = workbenchSettings.addNewSection("NewDatastoreWizard");
	}
	setDialogSettings(section);
	// Needed because createNewDatastore runs its work through getContainer().run with a progress
	// monitor.
	setNeedsProgressMonitor(true);
}

public void addPages() {
	super.addPages();
	newDatastorePage = new NewDatastorePage("NewDatastorePage");
	setDefaultPageImageDescriptor(RftUIImages.NEWDATASTORE_WIZARD_BANNER);
	String title = Message.fmt("wsw.newdatastorewizard.title");
	newDatastorePage.setTitle(title);
	String desc = Message.fmt("wsw.newdatastorewizard.desc");
	newDatastorePage.setDescription(desc);
	addPage(newDatastorePage);
}
		
/**
 * Initializes the wizard and sets its window title.
 */
public void init(IWorkbench workbench, IStructuredSelection selection) {
	super.init(workbench, selection);
	setWindowTitle(Message.fmt("wsw.tool_title"));
}
	
/**
 * Called when the user clicks finish.
 *
 * @return the newly created project, or <code>null</code> if creation failed.
 */
private IProject createNewDatastore() {
	// Get a project descriptor
	IProject project = newDatastorePage.getProjectHandle();
	IPath finalLocation = newDatastorePage.getLocationPath();

	try {
		// The datastore files are created on disk first, outside the workspace operation. If that
		// fails, no project is created.
		DatastoreDefinition.createDatastore(finalLocation.toOSString());		
	} catch(RationalTestException ex) {
		String title = Message.fmt("wsw.error_title");
		String msg = Message.fmt("wsw.newdatastorewizard.createdatastore", ex.toString());
		MessageDialog.openError(getShell(), title, msg);
		return null;
	}

	IProjectDescription description = RftUIPlugin.getWorkspace().newProjectDescription(project.getName());
	description.setLocation(finalLocation);
		
	// Create the project inside a workspace operation.
	try {
		// Refresh callbacks are turned off for the operation and turned back on in the finally
		// block inside execute, so a failure during creation still restores them.
		RftUIPlugin.setIgnoreResourceRefreshCallbacks(true);
		// fork=true runs the operation off the UI thread, and cancelable=false means the user
		// cannot cancel it.
		getContainer().run(true, false, new WorkspaceModifyOperation() {
			protected void execute(IProgressMonitor monitor) throws CoreException {
				try {
					monitor.beginTask(Message.fmt("wsw.newdatastorewizard.creating"), 150);
					Datastore.createDatastore(description, project, monitor, newDatastorePage.addDatastoreToClearCase(), newDatastorePage.addDatastoreToTM(), true);
				} finally {
					monitor.done();
					RftUIPlugin.setIgnoreResourceRefreshCallbacks(false);
				}
			}
		});
	} catch (InterruptedException e) {
		// Treated as a failed creation, so performFinish keeps the wizard open.
		return null;
	} catch (InvocationTargetException e) {
		Throwable target = e.getTargetException();
		// A CoreException shows its full status; any other throwable shows only its message.
		if (target instanceof CoreException) {
			ErrorDialog.openError(getShell(), Message.fmt("wsw.error_title"), null, 
								((CoreException) target).getStatus());
		} else {
			MessageDialog.openError(getShell(), Message.fmt("wsw.error_title"), target.getMessage());
		}
		return null;
	}
	
	((AbstractUIPlugin) RftUIPlugin.getDefault()).getPreferenceStore().setValue(IRftUIConstants.LAST_DATASTORE_LOCATION, finalLocation.removeLastSegments(1).toOSString());
	RftUIPlugin.activatePerspective();
		
	return project;
}

	protected void initializeDefaultPageImageDescriptor() {
		setDefaultPageImageDescriptor(RftUIImages.NEWDATASTORE_WIZARD_BANNER);
	}
	
	/**
	 * Selects and reveals the newly added resource.
	 */
	protected void selectAndReveal(final IResource newResource)
	{
		TestExplorerPart.update(newResource);
		
		IWorkbenchPage page = RftUIPlugin.getActivePage();
		if (page == null) {
			return;
		}
		
		List parts = new ArrayList();
		parts.addAll(Arrays.asList(page.getViews()));
		parts.addAll(Arrays.asList(page.getEditors()));
		
		final ISelection selection = new StructuredSelection(newResource);
		
		Iterator it = parts.iterator();
		while (it.hasNext()) {
			IWorkbenchPart part = (IWorkbenchPart) it.next();
		
			final ISetSelectionTarget finalTarget;
			if (part instanceof ISetSelectionTarget) {
				finalTarget = (ISetSelectionTarget)part;
			} else {
				// A part that does not implement the interface is asked for an adapter. The Class
				// object is looked up by name once and cached in the static field.
				finalTarget = (ISetSelectionTarget)part.getAdapter(iSetSelectionTargetClass == null ? iSetSelectionTargetClass = classForName("org.eclipse.ui.part.ISetSelectionTarget") : iSetSelectionTargetClass);
			}
		
			if (finalTarget != null) {
				// Selection is queued with asyncExec, so it runs on the UI thread after the
				// current event has finished.
				getShell().getDisplay().asyncExec(new Runnable() {
					public void run() {
						finalTarget.selectReveal(selection);
					}
				});
			}
		}
	}
	
	public boolean performFinish() {
		IProject resource = createNewDatastore();
		// null means creation failed and the error has already been shown. Returning false keeps
		// the wizard open.
		if (resource == null) {
			return false;
		}
	
		selectAndReveal(resource);

		return true;
	}
		
	static Class iSetSelectionTargetClass;
	
	static Class classForName(String pClassName) {
		try {
			return Class.forName(pClassName);
		} catch (ClassNotFoundException e) {
			// A missing class becomes an Error, so callers do not have to handle a checked
			// exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
