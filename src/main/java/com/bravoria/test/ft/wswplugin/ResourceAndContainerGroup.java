/*
 * Builds an SWT panel that pairs a workspace container picker with a resource-name text field, and
 * keeps one problem message saying whether the two together name a usable resource. Every change
 * reruns validateControls: an edit in the name field, an event from ContainerSelectionGroup
 * (which gets this object as its listener), or a call to setResource or setContainerFullPath.
 * Events that arrive through handleEvent are then passed on to the client listener. Validation
 * checks the name, then the container, then the full path, and stops at the first failure, so
 * problemMessage holds at most one message and is empty only when all checks pass.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.wswplugin.dialogs.ContainerSelectionGroup;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.assets.ITestAsset;
import com.bravoria.test.ft.wswplugin.assets.ITestAssetTopic;

import java.util.Iterator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IFileEditorInput;

public class ResourceAndContainerGroup implements Listener {
	/**
	 * May be null; handleEvent checks for null before forwarding.
	 */
	private Listener client;
	/**
	 * Read only by validateFullResourcePath; when false, a path that already exists as a file or
	 * folder is rejected.
	 */
	private boolean allowExistingResources = false;
	/**
	 * An empty string means valid; each validation pass clears it first and then sets at most one
	 * message.
	 */
	private String problemMessage = "";
	private ContainerSelectionGroup containerGroup;
	private Button browseButton;
	private Text resourceNameField;
	private String resourceLabelString;
	/**
	 * Null means the typed name is used as is; otherwise a dot and this extension are appended
	 * before the full-path check.
	 */
	private String resourceExtension;

	private static final int SIZING_TEXT_FIELD_WIDTH = 250;
	
/**
 * @param parent          the parent composite
 * @param listener        the listener notified of changes
 * @param resourceLabel   the text label for the resource
 */
public ResourceAndContainerGroup(Composite parent, Listener listener, String resourceLabel) {
	// Passes null for projectPath and project; both go unchanged to ContainerSelectionGroup.
	this(parent, listener, resourceLabel, null,null);
}

/**
 * @param parent          the parent composite
 * @param listener        the listener notified of changes
 * @param resourceLabel   the text label for the resource
 */
public ResourceAndContainerGroup(Composite parent, Listener listener, String resourceLabel,
	String projectPath, IProject project) {
	// createContents runs before client and resourceLabelString are assigned, so its closing
	// validation sees an empty name field and fails. The group starts out invalid until a name is
	// entered.
	createContents(parent, resourceLabel,projectPath,project);
	this.client = listener;
	resourceLabelString = resourceLabel;
}
/**
 * Returns whether this page's controls currently all contain valid 
 * values.
 *
 * @return <code>true</code> if all controls are valid, and
 *   <code>false</code> if at least one is invalid
 */
public boolean areAllValuesValid() {
	// Reflects only the most recent validateControls pass, not a fresh check.
	return problemMessage.equals("");  //$NON-NLS-1$
}
/**
 * Creates the container selection group and the resource name field.
 *
 * @param parent the parent control
 * @param resourceLabel the label text for the resource name field
 */
protected void createContents(Composite parent, String resourceLabel,
	String projectPath, IProject project) {
	Composite composite = new Composite(parent, SWT.NONE);
	GridLayout layout = new GridLayout();
	layout.marginWidth = 0;
	layout.marginHeight = 0;
	composite.setLayout(layout);
	composite.setLayoutData(
		new GridData(GridData.FILL_HORIZONTAL));

	// Passing this as the listener routes container changes back through handleEvent, which
	// revalidates them; the remaining arguments are passed on as given.
	containerGroup = new ContainerSelectionGroup(composite, this,true,
			projectPath,project, false, false);

	Composite checkboxComposite = new Composite(composite, SWT.NONE);
	GridLayout checkboxLayout = new GridLayout();
	// Two columns put the label and the name field on one row.
	checkboxLayout.numColumns = 2;
	checkboxLayout.marginWidth = 0;
	checkboxComposite.setLayout(checkboxLayout);
	checkboxComposite.setLayoutData(
		new GridData(GridData.FILL_HORIZONTAL));
	Label resourceLabelWidget = new Label(checkboxComposite, SWT.NONE);
	resourceLabelWidget.setText(resourceLabel);
	
	resourceNameField = new Text(checkboxComposite, SWT.BORDER);
	// Each text change goes through handleEvent, which revalidates and then notifies the client.
	resourceNameField.addListener(SWT.Modify, this);
	GridData data = new GridData(GridData.FILL_HORIZONTAL);
	// Sets a preferred width of 250 pixels; FILL_HORIZONTAL still lets the field grow with the
	// dialog.
	data.widthHint = SIZING_TEXT_FIELD_WIDTH;
	resourceNameField.setLayoutData(data);

	validateControls();
}
/**
 * Gets the full path of this group's selected container.
 *
 * @return the container's full path, or <code>null</code> if no
 *   container is currently selected
 */
public IPath getContainerFullPath() {
	return containerGroup.getContainerFullPath();
}
/**
 * Gets the currently selected container resource.
 *
 * @return a container resource, or <code>null</code> if no
 *   container is currently selected
 */
public IContainer getSelectedContainer() {
	return containerGroup.getSelectedContainer();
}
/**
 * Returns this page's error message.
 *
 * @return the current error message, or an empty string if no problem
 *  has been detected
 */
public String getProblemMessage() {
	return problemMessage;
}
/**
 * Gets the value of this page's file name field.
 *
 * @return the file name
 */
public String getResource() {
	return resourceNameField.getText();
}
/**
 * Handles events occurring in controls in this group.
 *
 * @param event the SWT event
 */
public void handleEvent(Event event) {
	// Validation runs before forwarding, so a client reacting to the event reads an up-to-date
	// getProblemMessage and areAllValuesValid.
	validateControls();
	if (client != null) {
		client.handleEvent(event);
	}
}
/**
 * Sets whether an already existing resource will be accepted as valid.
 * False is assumed by default.
 *
 * @param b if <code>true</code> existing resources are accepted,
 *            if <code>false</code> existing resources are not accepted
 */
public void setAllowExistingResources(boolean b) {
	this.allowExistingResources = b;
}
/**
 * Sets the full path of this group's selected container.
 *
 * @param path the path of the new container
 */
public void setContainerFullPath(IPath path) {
	// findMember gives null for a path not in the workspace; the selection then stays as it was,
	// but validation still reruns. For example, /proj/src/A.java selects /proj/src.
	IResource resource = RftUIPlugin.getWorkspace().getRoot().findMember(path);
	if (resource != null) {
		// if the path given is for a file, select that file's parent
		if (!(resource instanceof IContainer)) {
			resource = resource.getParent();
		}
		containerGroup.setSelectedContainer((IContainer) resource);
	}
	
	validateControls();
}
/**
 * Sets the initial focus.
 */
public void setFocus() {
	resourceNameField.setFocus();
}
/**
 * Sets the value of this page's file name field.
 *
 * @param name the file name
 */
public void setResource(String name) {
	// The Modify listener is off while the name is set, so the client is not called back before
	// its page has built its own controls.
	resourceNameField.removeListener(SWT.Modify, this);
	resourceNameField.setText(name);
	resourceNameField.addListener(SWT.Modify, this);
	// Selecting the whole text makes the next keystroke replace it. The name must not be null,
	// because its length is read.
	resourceNameField.setSelection(0,name.length());
	validateControls();
}
/**
 * Initializes this group with initial selection.
 */
public void initSelection(IStructuredSelection sel) {
	// A null selection leaves the container unchanged and does not move focus.
	if(sel == null) {
		return;
	}
	Iterator i = sel.iterator();
	IResource res = null;
	// Only the first element of a selection is used.
	if (i.hasNext()) {
		Object o = i.next();
		if (o instanceof ITestAsset) {
			res = ((ITestAsset)o).getScript();
		} else if(o instanceof ITestAssetTopic) {
			// A topic uses the script open in the active editor, which is null when no script
			// editor is active.
			res = RftUIPlugin.getScript();
		} else if (o instanceof IFileEditorInput) {
			res = ((IFileEditorInput)o).getFile();
		} else if (o instanceof IResource) {
			res = (IResource) o;
		}else if (o instanceof IAdaptable) {
			// The IResource Class object is looked up once through classForName and cached in
			// iResourceClass for later adapter requests.
			res = (IResource) ((IAdaptable)o).getAdapter((iResourceClass != null) ? iResourceClass : (iResourceClass = classForName("org.eclipse.core.resources.IResource"))); //$NON-NLS-1$
		}
	} else {
		// no selection: use the first project with the plugin's nature
		IProject[] projects = RftUIPlugin.getWorkspace().getRoot().getProjects();
		// hasNature can throw, for example for a closed project, so closed projects are skipped;
		// any other exception ends the search, and res keeps whatever was found before it, usually null.
		try {
			for (int j = 0; j < projects.length; j++) {
				if (projects[j].isOpen() && projects[j].hasNature(IRftUIConstants.NATURE_ID)) {
					res = projects[j];
					break;
				}
			}
		} catch (Exception e) {}
	}
	
	if (res != null) {
		// A file is replaced by its parent, so the picker always gets a container; a resource that
		// is not accessible is skipped.
		if (res.getType() == IResource.FILE) {
			res = res.getParent();
		}
		if (res.isAccessible()) {
			setContainerFullPath(res.getFullPath());
		}
	}
	setFocus();
}
/**
 * Validates the container path.
 */
protected boolean validateContainer() {
	IPath path = containerGroup.getContainerFullPath();
	if (path == null) {
		problemMessage = Message.fmt("wsw.problem_select_container");
		return false;
	}		
	return true;

}
protected void setResourceExtension(String resourceExtension) {
	this.resourceExtension = resourceExtension;
}
/**
 * Validates the resource name, the container and the full resource path.
 */
protected boolean validateControls() {
	// Guards calls made before createContents assigns containerGroup; problemMessage is left
	// unchanged.
	if (containerGroup == null)
		return false;
	problemMessage = "";

	// Check resource name field
	if (!validateResourceName()) {
		return false;
	}

	// Check container group
	if (!validateContainer()) {
		return false;
	}
	
	//check full resource path, which includes extension
	IPath fullResourcePath=null;
	if(this.resourceExtension == null) {
		// Example: container /proj/scripts, name Test and extension java give
		// /proj/scripts/Test.java; with a null extension the path is /proj/scripts/Test.
		fullResourcePath = containerGroup.getContainerFullPath().append(resourceNameField.getText());
	} else {
		fullResourcePath = containerGroup.getContainerFullPath().append(resourceNameField.getText()+"."+this.resourceExtension);
	}
	if(!validateFullResourcePath(fullResourcePath)) {
		return false;
	}
		
	return true;
}

protected boolean validateFullResourcePath(IPath path) {
	
	//test if the path has valid pattern
	IWorkspace workspace = RftUIPlugin.getWorkspace();
	// The path is checked as a folder path even when it ends in a file extension.
	IStatus status = workspace.validatePath(path.toString(), IResource.FOLDER);

	if (!status.isOK()) {
		problemMessage = Message.fmt("wsw.invalid_resource_path", 
				resourceLabelString.toLowerCase(),
				status.getMessage());
		return false;
	}

	//test if there is already this name exist. 
	if (!this.allowExistingResources && 
			(((IContainer) workspace.getRoot()).getFolder(path).exists()
				|| ((IContainer) workspace.getRoot()).getFile(path).exists())
	   ) {
		problemMessage = Message.fmt("wsw.resource_already_exists",path);
		return false;
	}
	return true;
}
/**
 * Validates the resource name field.
 */
protected boolean validateResourceName() {
	String name = resourceNameField.getText();
	// Only an empty name or one containing '/' is rejected here, so "a/b" fails. Other bad
	// characters are caught later by workspace.validatePath.
	if (name.equals("") || name.indexOf('/') != -1) { //$NON-NLS-1$
		problemMessage = Message.fmt("wsw.invalid_resource_name", resourceLabelString);
		return false;
	}
	return true;
}
/**
 * Stays null until the first adapter lookup in initSelection.
 */
static Class iResourceClass;
static Class classForName(String name)
{
    try { return Class.forName(name); }
    catch(ClassNotFoundException ex) {
        // Turns the checked ClassNotFoundException into an unchecked error, so the caller inside
        // an expression needs no try block.
        throw new NoClassDefFoundError(ex.getMessage());
    }
}
}
