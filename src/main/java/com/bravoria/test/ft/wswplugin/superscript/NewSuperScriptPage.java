package com.bravoria.test.ft.wswplugin.superscript;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.ResourceAndContainerGroup;

import java.io.File;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;

/**
 * The page for the user to specify the new class.
 */
public class NewSuperScriptPage extends WizardPage implements Listener {
	private IStructuredSelection currentSelection;
	private String initialShortClassName;
	private String language = "java";//$NON-NLS-1$
	private String classExt = null;
	private ResourceAndContainerGroup resourceGroup;
	private boolean firstShow = true;
	private Composite parent;
	private String pageId;

	public NewSuperScriptPage(String pageId, IWorkbench workbench, IStructuredSelection selection) {
		super(pageId);
		// The page starts complete; createControl recomputes completion once the controls exist.
		setPageComplete(true);
		currentSelection = selection;
		this.pageId = pageId;
		classExt = FileManager.getScriptLanguageSuffix(language);
	}
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if(visible) {
			RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin."+pageId);//$NON-NLS-1$
			resourceGroup.setFocus();
		}
	}
	public void createControl(Composite parent) {
		Composite topComposite = new Composite(parent, SWT.NONE);

		topComposite.setLayout(new GridLayout());

		topComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));

		// Set Datastore, package and Name information
		resourceGroup = new ResourceAndContainerGroup(topComposite, this, Message.fmt("wsw.newsuperscriptpage.class_name_label"));//$NON-NLS-1$
		resourceGroup.setAllowExistingResources(true);
		resourceGroup.setResourceExtension(classExt);

		if (currentSelection != null && !currentSelection.isEmpty()) {
			resourceGroup.initSelection(currentSelection);
			int type = resourceGroup.getSelectedContainer().getType();
			// The firstShow flag makes this happen only once: a project chosen as the initial
			// selection clears the container selection.
			if (type == IResource.PROJECT && firstShow) {
				resourceGroup.setNoSelectedElement();
				firstShow = false;
			}
		}
		setControl(topComposite);
		this.parent = parent;
		setDefaultSuperScriptName();
		// Both the name checks and an allowed container are required. The container check runs
		// only after a valid name, because each check first clears the previous messages.
		boolean pageComplete = validatePage();
		if(pageComplete)
			pageComplete = CheckNotDefaultFolder();
		setPageComplete(pageComplete);
		Dialog.applyDialogFont(topComposite);
	}
	/**
	 * Sets the default class name.
	 */
	private void setDefaultSuperScriptName() {
		// set initial class name
		if(initialShortClassName == null) {
			// Numbered default names are tried from 1 upward until one has no existing file. For
			// example, if names 1 and 2 exist, 3 is used. The loop also stops when no container
			// path is set.
			int i = 0;
			IFile resource = null;
			do {
				i++;
				initialShortClassName = Message.fmt("wsw.newsuperscriptpage.default_class_name", new Integer(i));//$NON-NLS-1$
				resourceGroup.setResource(initialShortClassName);
				resource = getResource();
			} while(resource != null && resource.exists());
		}
	}
	/**
	 * Gets the file for the class name specified by the user.
	 * 
	 * @return the class file, or null if no container path is set.
	 */
	public IFile getResource() {
		// Returns null when no container path is set.
		String suggestedShortName = resourceGroup.getResource() + "." + classExt;
		// replace project with the root element
		IPath path = resourceGroup.getContainerFullPath();
		if(path == null)
			return null;
		// The first segment (the project) is dropped so the path is project-relative. For example,
		// /Proj/pkg with name Foo becomes pkg/Foo.<ext>.
		IPath packagePath = path.removeFirstSegments(1);
		IPath packagePathWithClassName = packagePath.append(suggestedShortName);
		IFile classIFile = resourceGroup.getSelectedContainer().getProject().getFile(packagePathWithClassName.toString());
		// check the local system for existence of this file (with any mixed case combination)
		File classFile = new File(classIFile.getLocation().toOSString());
		// The file can exist on disk under different letter case than the workspace path, or not be
		// in the workspace yet. In that case a handle with the on-disk name is returned, so the
		// existence checks see a workspace member of that name.
		if(classFile.exists() && !classIFile.exists()) {
			// check all files in directory
			String[] allScripts = classFile.getParentFile().list();
			for(int i = 0; i < allScripts.length; i++) {
				String fileTemp = allScripts[i];
				if(fileTemp.equalsIgnoreCase(suggestedShortName))
					// found this file with a different case
					return classIFile.getParent().getFile(new Path(fileTemp));
			}
		}
		return classIFile;
	}
	public void handleEvent(Event ev) {
		if(ev != null) {
			// Selection events check the name and then the container, and edit or mouse events rerun
			// only the name validation. Edit and mouse events set completion from the name check alone.
			if (ev.type == SWT.Selection) {
				setPageComplete(validatePage() && CheckNotDefaultFolder());
			} else if (ev.type == SWT.Modify || ev.type == SWT.KeyDown || ev.type == SWT.MouseUp) {
				setPageComplete(validatePage());
			}
		}
	}
	public void setContainerFullPath(IPath path) {
		if(resourceGroup != null)
			resourceGroup.setContainerFullPath(path);
	}
	/**
	 * Checks to see if the class file being created or selected already exists,
	 * and shows an overwrite warning if it does.
	 * 
	 * @param resource IFile to check
	 * @return boolean always true
	 */
	boolean classFileExists(IFile resource) {
		String message = "";
		if(resource.exists()) {
			message = Message.fmt("wsw.newsuperscriptpage.alreadyexists");//$NON-NLS-1$
			setErrorMessage(Message.fmt("wsw.newsuperscriptpage.will_overwrite", message));//$NON-NLS-1$
		}
		// if we got here, it's valid
		return true;
	}
	/**
	 * Checks that the selected container is a folder or a project.
	 * 
	 * @return boolean true=container OK, false=container not allowed or none selected
	 */
	protected boolean CheckNotDefaultFolder() {
		boolean containerOk = false;

		setErrorMessage(null);
		setMessage(null);

		try {
			if(resourceGroup.getSelectedContainer() != null) {
				int type = resourceGroup.getSelectedContainer().getType();
				// Only folders and projects are accepted. With no container selected, false is
				// returned without a message.
				containerOk = (type == IResource.FOLDER || type == IResource.PROJECT);
				if(!containerOk) {
					String message = Message.fmt("wsw.newsuperscriptpage.improper_directory");//$NON-NLS-1$
					// strip the message prefix
					message = message.substring(11);
					throw new RationalTestException(message);
				}
			}
		} catch(RationalTestException e) {
			setErrorMessage(e.getMessage());
		}
		return containerOk;
	}
	/**
	 * Checks to see if the data in the instance fields is valid.
	 * 
	 * @return boolean true=everything on the form is valid
	 */
	protected boolean validatePage() {
		// Messages are cleared first so errors from an earlier check do not linger.
		setErrorMessage(null);
		setMessage(null);
		if(!resourceGroup.areAllValuesValid()) {
			setErrorMessage(resourceGroup.getProblemMessage());
			return false;
		}
		IFile classResource = getResource();
		
		try {
			ScriptDefinition.verifyScriptName(resourceGroup.getResource(), "java");//$NON-NLS-1$
		} catch(RationalTestException e) {
			setErrorMessage(e.getMessage());
			return false;
		}
		// Folder can't exist
		if(folderExists(classResource)){
			setErrorMessage(Message.fmt("wsw.newsuperscriptpage.folderexists"));//$NON-NLS-1$
			return false;
		}
		// Check if this file exists
		return classFileExists(classResource);
	}
	private boolean folderExists(IFile file){
		IContainer cont = file.getParent();
		String ext=file.getFileExtension();
		// The ".ext" suffix is stripped from the name, e.g. Foo.java becomes Foo. A folder with
		// that name in the same container blocks the class.
		String folder = file.getName().substring(0,file.getName().length()-ext.length()-1);
		IResource res = cont.findMember(folder);
		if(res!=null && res instanceof IContainer)
			return true;
		else
			return false;
	}
}
