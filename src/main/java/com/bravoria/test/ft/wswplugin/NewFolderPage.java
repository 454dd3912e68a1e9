/*
 * Provides the wizard page that lets the user pick a parent container and type a folder name. It
 * then creates that folder, plus a matching special folder in the datastore location.
 * createControl builds a ResourceAndContainerGroup with this page as its listener, so every edit
 * in the group goes through handleEvent to validatePage. validatePage checks that a datastore
 * exists, then the group's own checks, then that the name has no period, then that it is a valid
 * Java package name. createNewFolder wraps all disk work in one workspace operation run by the
 * wizard container. It stores the result in newFolder so that later calls return the same folder
 * instead of creating it again.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.ContainerGenerator;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

public class NewFolderPage extends WizardPage implements Listener {
    private IStructuredSelection currentSelection;
    private IContainer currentParent;
    /**
     * Holds the folder once createNewFolder has succeeded, and stays null after a cancel or an
     * error so that the next call tries again.
     */
    private IFolder newFolder;
    private ResourceAndContainerGroup resourceGroup;

    public NewFolderPage(String pageName, IStructuredSelection currentSelection) {
        // The page name given to the superclass is always "newFolderPage"; the pageName argument
        // is only used as the title.
        super("newFolderPage");
        setTitle(pageName);
        setDescription(Message.fmt("wsw.newfolderpage.desc"));
        this.setImageDescriptor(RftUIImages.NEWFOLDER_WIZARD_BANNER);
	this.currentSelection = currentSelection;
    }

    public void createControl(Composite parent) {
        Composite pageComposite = new Composite(parent, SWT.NULL);
        pageComposite.setLayout(new GridLayout());
        pageComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
                | GridData.HORIZONTAL_ALIGN_FILL));
        resourceGroup = new ResourceAndContainerGroup(pageComposite, this,
                Message.fmt("wsw.newfolderpage.test_folder_name"));
	// Existing resources are rejected, so the group's validity check fails for a name that is
	// already present in the chosen container.
	resourceGroup.setAllowExistingResources(false);
	initializePage();
        setControl(pageComposite);
        setPageComplete(validatePage());
        WorkbenchHelp.setHelp(parent, new DialogPageContextComputer(this,
                IRftUIConstants.PLUGIN_ID + ".newfolderpage"));
    }

    /**
     * Creates a new folder on disk at the specified location.
     */
    protected void createFolder(IFolder folderHandle, IProgressMonitor monitor)
            throws CoreException {
        // Creation is not forced, so an existing resource at this path makes create throw a
        // CoreException rather than being reused.
        folderHandle.create(false, true, monitor);
        // Cancellation is checked only after the folder exists, so a cancel here leaves the folder
        // on disk but skips any steps that follow.
        if (monitor.isCanceled())
            throw new OperationCanceledException();
    }

    /**
     * Creates a folder object at the specified path.
     */
    protected IFolder createFolderHandle(IPath folderPath) {
        // Only returns a handle built from the full workspace path; nothing is created until
        // createFolder runs.
        return ((IContainer) RftUIPlugin.getWorkspace().getRoot())
		.getFolder(folderPath);
    }

    /**
     * Creates a new folder resource using the values from this page's
     * controls.
     */
    public IFolder createNewFolder() {
	// Repeated calls return the cached folder and never create a second one.
	if(newFolder != null)
	    return newFolder;

	final IPath containerFullPath = resourceGroup.getContainerFullPath();

        // The full path is the container path with the name appended, e.g. "/Proj/tests" plus
        // "smoke" gives "/Proj/tests/smoke".
        final IFolder folder = createFolderHandle(containerFullPath
		.append(resourceGroup.getResource()));

        WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
            public void execute(IProgressMonitor monitor)
                    throws CoreException {
                try {
                    // The 3000 units are split into three 1000-unit sub-monitors: missing parent
                    // containers, the folder itself, and the special folder.
                    monitor.beginTask(Message.fmt("wsw.newfolderpage.creating_test_folder"), 3000);
                    // ContainerGenerator creates any missing parent containers along the path, so
                    // the createFolder call below finds its parent in place.
                    new ContainerGenerator(containerFullPath)
                            .generateContainer(new SubProgressMonitor(monitor,
                                    1000));

                    createFolder(folder, new SubProgressMonitor(monitor, 1000));

		    // Also create the matching special folder in the datastore
		    String id = PluginUtil
		      .getSpecialFolder(folder, 2);

		    // The id returned by getSpecialFolder is used as a workspace path for a second folder,
		    // created with the same no-force rule.
		    IFolder mapFolder = createFolderHandle(new Path(id));
		    createFolder(mapFolder, new SubProgressMonitor(monitor, 1000));
                } finally {
		    // Runs in finally so the progress report ends even when a create step throws.
		    monitor.done();
                }
            }
        };

        try {
            // Runs forked and cancelable; a cancel reaches the catch below as
            // InterruptedException.
            getContainer().run(true, true, op);
        } catch (InterruptedException e) {
            // On cancel, newFolder is left unset, so the page can try again later.
            return null;
        } catch (InvocationTargetException e) {
            // A CoreException is shown with its full status in an ErrorDialog; any other failure
            // is shown only as its toString text.
            if (e.getTargetException() instanceof CoreException) {
                ErrorDialog.openError(getContainer().getShell(),
                        Message.fmt("wsw.error_title"), null,
                        ((CoreException) e.getTargetException()).getStatus());
            } else {
                MessageDialog.openError(getContainer().getShell(),
                        Message.fmt("wsw.error_title"), e.getTargetException()
                                .toString());
            }
            return null;
        }
	// The result is cached only after the operation has finished without an exception.
	newFolder = folder;
	return newFolder;
    }
    /**
     * An event has occurred - respond to it.
     */
    public void handleEvent(Event event) {
        // Every event from the group recomputes completion, so the Finish button follows the
        // current input.
        setPageComplete(validatePage());
    }

    /**
     * Initializes the container selection from the current workspace
     * selection.
     */
    protected void initializePage() {
	resourceGroup.initSelection(currentSelection);
        // Forces the page incomplete until validatePage has run against the first values.
        setPageComplete(false);
    }

    /**
     * Returns whether the values entered on this page are valid.
     */
    protected boolean validatePage() {
        // Clears earlier messages so that only the first problem found in this pass is shown.
        setErrorMessage(null);
        setMessage(null);

	// With no datastore, no other check runs and the page stays incomplete.
	if (RftUIPlugin.getDatastoreCount() == 0) {
	    setErrorMessage(Message.fmt("wsw.newfolderpage.datastore_is_needed"));
	    return false;
	}

        if (!resourceGroup.areAllValuesValid()) {
	    // A blank name makes the page invalid but sets no error text, so an empty field does not
	    // open with an error.
	    if(!resourceGroup.getResource().equals(""))
		setErrorMessage(resourceGroup.getProblemMessage());
	    return false;
	}
	//Folder names may not contain a period.
	if(resourceGroup.getResource().indexOf('.') != -1) {
	    // Checked before the package-name test, so a name like "a.b" is rejected here even though
	    // it would pass as a package name.
	    setErrorMessage(Message.fmt("wsw.newfolder.hasdot"));
	    return false;
	}

	// Since periods are already excluded, this checks a single identifier; ERROR blocks the page,
	// while WARNING shows a message but still returns true.
	IStatus val = JavaConventions.validatePackageName(resourceGroup.getResource());
	if (val.getSeverity() == IStatus.ERROR) {
	    setErrorMessage(
		Message.fmt("wsw.newfolder.invalidjavaname", val.getMessage()));
	    return false;
	}
	else if(val.getSeverity() == IStatus.WARNING)
	    setMessage(
		Message.fmt("wsw.newfolder.discouragedjavaname", val.getMessage()));
    return true;
    }
}
