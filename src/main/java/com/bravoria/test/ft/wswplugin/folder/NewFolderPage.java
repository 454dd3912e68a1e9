package com.bravoria.test.ft.wswplugin.folder;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.ResourceAndContainerGroup;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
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

/**
 * Wizard page that creates a test folder plus its resources folder. As the group's listener it
 * revalidates on every change.
 */
public class NewFolderPage extends WizardPage implements Listener 
{
	private IStructuredSelection currentSelection;
	private IFolder newFolder;
	private ResourceAndContainerGroup resourceGroup;
	
	/**
	 * Create a new wizard page instance.
	 *
	 * @param pageName the name of the page
	 * @param selection the current selection or null
	 */
	public NewFolderPage(String pageName, IStructuredSelection selection) 
	{
		super("newFolderPage");//$NON-NLS-1$
		setTitle(pageName);
		setDescription(Message.fmt("wsw.newfolderpage.desc"));
		setImageDescriptor(
			RftUIImages.NEWFOLDER_WIZARD_BANNER);
		this.currentSelection = selection;
	}
	
	/**
	 * Creates the controls for the wizard page.
	 */
	public void createControl(Composite parent) 
	{
		// top level group
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout topLayout = new GridLayout();
		composite.setLayout(topLayout);

		composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
			| GridData.HORIZONTAL_ALIGN_FILL));

		// resource and container group
		resourceGroup = new ResourceAndContainerGroup(composite, this,Message.fmt("wsw.newfolderpage.test_folder_name"), false, false);
		resourceGroup.setAllowExistingResources(false);

		initializePage();
		setControl(composite);
		
		RftUIPlugin.getHelpSystem().setHelp(parent, 
			"com.bravoria.test.ft.wswplugin.newfolderpage");		
		
		resourceGroup.setResource(Message.fmt("wsw.newfolderpage.default_folder_name"));	
		// Replaces the name just set with the first numbered name not yet taken.
		setDefaultFolderName();
		setPageComplete(validatePage());
		
		Dialog.applyDialogFont(composite);
	}

	/**
	 * Set default folder name to the first numbered name that does not exist yet.
	 */
	private void setDefaultFolderName() {
		
		// Counting from 1, probes each numbered name until none exists. For example, if the names
		// for 1 and 2 exist, the name for 3 is used. With no container, getResource returns null
		// and 1 is used.
		IResource resource = null;
		int i = 0;
		String defaultFolderNameTemp;
		do{
			i++;
			defaultFolderNameTemp =Message.fmt("wsw.newfolderpage.default_folder_name", 
								new Integer(i));
			resource = getResource(defaultFolderNameTemp);	
		}while(resource != null && resource.exists());
		resourceGroup.setResource(defaultFolderNameTemp);
	
	}

	private IResource getResource(String defaultFolderName) {
		
		IPath resPath = resourceGroup.getContainerFullPath();
		if(resPath == null) return null;
		// The container path starts with the project, so it is dropped before resolving in the
		// project, e.g. /Proj/a/b becomes a/b.
		resPath = resPath.removeFirstSegments(1); //Remove project name
		IPath resPathTemp = resPath.append(defaultFolderName);
		
		//Get the IResource associated with this path
		IResource folderIResource = resourceGroup.getSelectedContainer().getProject().getFile(resPathTemp.toString());	
		java.io.File classFile = new java.io.File(folderIResource.getLocation().toOSString());
		String[] allScripts;
		String fileTemp;
		// The entry exists on disk but the handle does not. The parent directory is scanned for a
		// case-insensitive match, and the real member is returned instead, so a name differing
		// only in case counts as taken.
		if((classFile.exists()) && 
			(!folderIResource.exists())){
			//First get all scripts in this folder
			allScripts = classFile.getParentFile().list();
			for(int i=0; i<allScripts.length; i++){
				fileTemp = allScripts[i];
				
				//Check if an existing folder with the same name but with different case
				//exists. The classFile exists for both upper case and lower case
				//while the IResource folderIResource doesn't exist.
				if(fileTemp.equalsIgnoreCase(defaultFolderName)){
					folderIResource = folderIResource.getParent().findMember(fileTemp);
					break;
				}
			}//End of for
		}
		
		return folderIResource;
	}

	/**
	 * Creates a folder resource for the given handle.
	 */
	protected void createFolder(IFolder folderHandle, IProgressMonitor monitor) throws CoreException {
			// Not forced, and local. Cancellation is checked only after create, so a cancelled
			// monitor still leaves the folder created.
			folderHandle.create(false, true, monitor);					
			if (monitor.isCanceled()) {
				throw new OperationCanceledException();
			}		
	}
	
	protected IFolder createFolderHandle(IPath folderPath) {
		
			IWorkspaceRoot root = RftUIPlugin.getWorkspace().getRoot();
			return root.getFolder(folderPath);
	}		
	/**
	 * Creates a new folder. Returns the handle if successful
	 * or <code>null</code> otherwise.
	 */
	 
	public IFolder createNewFolder() {
		
		// Later calls return the folder created by the first successful call and create nothing
		// more.
		if(newFolder != null)
			return newFolder;
				
		final IPath containerPath = resourceGroup.getContainerFullPath();
		IPath newFolderPath = containerPath.append(resourceGroup.getResource());
		
		// create the new folder and create the Resources folder
	    final IFolder newFolderHandle = createFolderHandle(newFolderPath);
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			public void execute(IProgressMonitor monitor) throws CoreException 
			{
				try 
				{
					// 3000 units, with 1000 each for the parents, the folder and the resources
					// folder.
					monitor.beginTask(Message.fmt("wsw.newfolderpage.creating_test_folder"), 3000);
					
					//create any parent elements that do not exist
					ContainerGenerator generator = new ContainerGenerator(containerPath);
					generator.generateContainer(new SubProgressMonitor(monitor, 1000));
					
					// generate the new folder in the container
					createFolder(newFolderHandle, new SubProgressMonitor(monitor, 1000));
					
					// generate the Resources folder under the test folder
					String sResFolder = PluginUtil.getSpecialFolder(newFolderHandle, 2);
					IFolder newResFolderHandle = createFolderHandle(new org.eclipse.core.runtime.Path(sResFolder));								
					createFolder(newResFolderHandle, new SubProgressMonitor(monitor, 1000));					
				} finally {
						monitor.done();
					}
			}
		};
		
		try 
		{
			// Runs forked and not cancelable. newFolder is set only on success. Interruption
			// returns null, and a failure is shown to the user and also returns null.
			getContainer().run(true, false, op);
		}
		catch (InterruptedException e) 
		{
			return null;
		}
		catch (java.lang.reflect.InvocationTargetException e) 
		{
			String sError = Message.fmt("wsw.newfolderpage.problems");
			new UIMessage().showThrowableAsErrorDetail(sError, e);
			return null;		
		}
		newFolder = newFolderHandle;
		return newFolder;
	}
	
	public void handleEvent(Event ev) 
	{
		setPageComplete(validatePage());
	}
	/**
	 * Initializes this page controls with the initial selection.
	 */
	 
	protected void initializePage() 
	{
		resourceGroup.initSelection(currentSelection);
		// Starts incomplete; createControl recomputes completion once the default name is set.
		setPageComplete(false);
	}
		
	/**
	 * Returns whether this page's controls currently all contain valid 
	 * values.
	 */	 
	protected boolean validatePage() 
	{
		// Clears old messages so that a valid state shows none.
		setErrorMessage(null);
		setMessage(null);
		if( !resourceGroup.areAllValuesValid() ){
			setErrorMessage(resourceGroup.getProblemMessage());
			return false;
		}
		
		//Validates the user provided folder name.
		String folder = resourceGroup.getResource();
		try {
			// Name rules come from ScriptDefinition for java, and its exception message becomes
			// the page error.
			ScriptDefinition.verifyTestFolderName(folder, "java");
		} catch (RationalTestException e) {
			setErrorMessage(e.getMessage());
			return false;
		} 
		
		if(scriptExists(folder)){
			setErrorMessage(Message.fmt("wsw.newfolderpage.scriptexists"));
			return false;
		}
        
		return true;
	}
	
	private boolean scriptExists(String folder){
		// A folder named X is rejected when a file X.java exists directly in the selected
		// container.
		String script = folder+".java";			
		IResource res = resourceGroup.getSelectedContainer().findMember(script);
		
		if (res != null && res instanceof IFile) {
			return true;
		}
		else{
			return false;
		}
	}
}
