/*
 * Collects and checks the name and parent folder for a new datastore, and whether to add it to
 * ClearCase and register it with TestManager. createControl builds the name, location, ClearCase
 * and TestManager groups in that order. After that, every edit of a field and every checkbox click
 * runs validatePage, and its result sets whether the page is complete. validatePage stops at the
 * first failing check and leaves that check's message showing. The owning wizard later reads
 * getProjectHandle, getLocationPath, addDatastoreToClearCase and addDatastoreToTM, which read the
 * live widgets and so work only after createControl has run.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.TestManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * This class is the wizard page which collects the information needed to
 * create a new datastore.  This page first collects the name of the datastore,
 * then collects the path it is to be stored in, then asks whether or not to 
 * register it with the TestManager.
 */
public class NewDatastorePage extends WizardPage {

	private String initialDatastoreNameFieldValue;
	private String initialLocationFieldValue;
	private Text datastoreNameField;
	private Text locationPathField;
	private Label locationLabel;
	private Button browseButton;
	
	private static final int SIZING_TEXT_FIELD_WIDTH = 250;

	Button addToTMButton;
	/**
	 * Starts as whether registration is possible at all, as set in the constructor, and afterwards
	 * follows the checkbox. The wizard reads it through addDatastoreToTM.
	 */
	boolean addToTM = false;
	private Label addToTMLabel;

	/**
	 * Both ClearCase flags are read once, when the page object is built, so validatePage does not
	 * see a later change in installation or preference.
	 */
	private boolean bIsClearCaseInstalled = ClearCase.isClearCaseInstalled();
	private boolean bUseClearCase = PluginUtil.useClearCaseIntegration();
	private AddToClearCasePart clearCasePart;
		
/**
 * Shared by the name field, the location field and the ClearCase part, so any edit reruns the full
 * validation and updates the Finish state.
 */
private Listener modifyListener = new Listener() {
	public void handleEvent(Event e) {
		setPageComplete(validatePage());
	}
};

public NewDatastorePage(String pageName) {
	super(pageName);
	// Finish stays disabled until the first edit or checkbox click runs validatePage through a
	// listener.
	setPageComplete(false);
		
	TestManager tm = TestManager.getInstance();
	// Registration is offered only when a TestManager instance exists, is logged in and accepts
	// datastores. A null instance short-circuits before either call is made.
	addToTM = tm != null && tm.isLoggedIn() && tm.canDatastoreBeRegistered();
	initialLocationFieldValue = com.bravoria.test.ft.wswplugin.project.Datastore.getDefaultDatastoreLocation();
}
	
public void createControl(Composite parent) {
	Composite composite = new Composite(parent, SWT.NULL);
	GridLayout layout = new GridLayout();
	composite.setLayout(layout);
	GridData data = new GridData(GridData.FILL_BOTH);
	composite.setLayoutData(data);
	createNameGroup(composite);
	createLocationGroup(composite);
	// The ClearCase part has to exist before the validatePage call below, because validatePage
	// reads its checkbox.
	clearCasePart = new AddToClearCasePart(composite, Message.fmt("wsw.newdatastorepage.add_to_clearcase"), modifyListener);
	createTMGroup(composite);

	// The result is not stored, so the page stays incomplete as set in the constructor. The
	// messages this call sets are cleared just below, so the page description shows when the page
	// opens.
	validatePage();

	// Show description on opening
	setErrorMessage(null);
	setMessage(null);
	setControl(composite);
	WorkbenchHelp.setHelp(parent, new DialogPageContextComputer(this, IRftUIConstants.PLUGIN_ID + ".newdatastorepage"));
}
		
/**
 * Creates the group widget that contains the datastore's
 * name field.
 */ 
private void createNameGroup(Composite parent) {
	Composite composite = new Composite(parent, SWT.NULL);
	GridLayout layout = new GridLayout();
	layout.numColumns = 2;
	composite.setLayout(layout);
	composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	Label nameLabel = new Label(composite, SWT.NULL);
	nameLabel.setText(Message.fmt("wsw.newdatastorepage.namelabel"));
			
	datastoreNameField = new Text(composite, SWT.BORDER);
	GridData data = new GridData(GridData.FILL_HORIZONTAL);
	data.widthHint = SIZING_TEXT_FIELD_WIDTH;
	datastoreNameField.setLayoutData(data);
	if (initialDatastoreNameFieldValue != null) {
		datastoreNameField.setText(initialDatastoreNameFieldValue);
	}
	datastoreNameField.addListener(SWT.Modify, modifyListener);
	datastoreNameField.setFocus();
}

/**
 * Creates the group widget that contains the datastore's
 * location field.
 */  
private void createLocationGroup(Composite parent) {
	Composite composite = new Composite(parent, SWT.NULL);
	GridLayout layout = new GridLayout();
	layout.numColumns = 3;
	composite.setLayout(layout);
	composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	locationLabel = new Label(composite, SWT.NULL);
	locationLabel.setText(Message.fmt("wsw.newdatastorepage.locationlabel"));
			
	locationPathField = new Text(composite, SWT.BORDER);
	GridData data = new GridData(GridData.FILL_HORIZONTAL);
	data.widthHint = SIZING_TEXT_FIELD_WIDTH;
	locationPathField.setLayoutData(data);

	browseButton = new Button(composite, SWT.PUSH);
	browseButton.setText(Message.fmt("wsw.newdatastorepage.browselabel"));
	browseButton.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			handleLocationBrowseButtonPressed();
		}
	});

	// The default is filled in before the modify listener is added, so setting it does not trigger
	// validation.
	locationPathField.setText(initialLocationFieldValue);
	locationPathField.addListener(SWT.Modify, modifyListener);
}

private void createTMGroup(Composite parent) {
	Composite composite = new Composite(parent, SWT.NULL);
	GridLayout layout = new GridLayout();
	layout.numColumns = 3;
	composite.setLayout(layout);
	composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	addToTMButton = new Button(composite, SWT.CHECK | SWT.RIGHT);
	addToTMButton.setText(Message.fmt("wsw.newdatastorepage.associate_current_rational_project"));
	
	addToTMLabel = new Label(composite, SWT.NULL);
	addToTMLabel.setText(Message.fmt("wsw.newdatastorepage.register_with_testmanager"));
	
	GridData data = new GridData();
	data.horizontalSpan = 3;
	addToTMButton.setLayoutData(data);
		
	// When registration is not available, the checkbox and its label are disabled and unchecked,
	// so addToTM stays false.
	addToTMButton.setEnabled(addToTM);
	addToTMButton.setSelection(addToTM);
	addToTMLabel.setEnabled(addToTM);
	addToTMButton.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			if (e.widget == addToTMButton)
				addToTM = addToTMButton.getSelection();
			// Revalidates so the Finish state is refreshed after the click, even though the
			// TestManager choice itself is not one of the checks.
			setPageComplete(validatePage());
		}
	});
}

/**
 * Whether the user wants to register the datastore to be created
 * with the attached TestManager.
 */
 public boolean addDatastoreToTM() {
	return addToTM;
}
		
/**
 * Returns a path pointing to the datastore to be created.
 */
 public IPath getLocationPath() {
	// Joins the location field and the name field. For example, location "C:/work" and name "ds1"
	// give C:/work/ds1.
	return new Path(locationPathField.getText()).append(datastoreNameField.getText());
}

/**
 * Returns an <code>IProject</code> handle for the datastore to be
 * created.
 */
 public IProject getProjectHandle() {
	// Returns only a handle, and the project need not exist. validatePage calls exists() on it to
	// reject names already used in the workspace.
	return RftUIPlugin.getWorkspace().getRoot().getProject(getDatastoreName());
}

/**
 * Returns the name of the datatstore to be created.
 */
 public String getDatastoreName() {
	// Before createControl runs, the field is null, so the starting value is returned instead.
	if (datastoreNameField == null)
		return initialDatastoreNameFieldValue;
	return datastoreNameField.getText();
}

/**
 * The user has pressed the browse button.
 * Open the location browser so he or she can choose a new location.
 */
final void handleLocationBrowseButtonPressed() {
	DirectoryDialog dialog = new DirectoryDialog(locationPathField.getShell());
	dialog.setMessage(Message.fmt("wsw.newdatastorepage.directorylabel"));

	String dirName = locationPathField.getText();
	// A blank or nonexistent folder is not passed on, so the dialog opens at its own default
	// folder.
	if (!dirName.equals("") && new File(dirName).exists()) {
		dialog.setFilterPath(dirName);
	}

	String selectedDirectory = dialog.open();
	// null means the dialog was cancelled, and the field is left unchanged. A chosen folder fires
	// the modify listener and so revalidates the page.
	if (selectedDirectory != null) {
		locationPathField.setText(selectedDirectory);
	}
}

public boolean addDatastoreToClearCase() {
	// Requires createControl to have run, because the ClearCase part is created there.
	return clearCasePart.getAddToClearCase();
}

/**
* Returns whether this page's complete.
*/
final boolean validatePage() {
	// Messages are cleared first so that only the message of the failing check, if any, remains.
	setErrorMessage(null);
	setMessage(null);

	IWorkspace workspace = RftUIPlugin.getWorkspace();

	String projectFieldContents = datastoreNameField.getText();
	if (projectFieldContents.equals("")) {
		setErrorMessage(Message.fmt("wsw.newdatastorepage.datastorenameempty"));
		return false;
	}

	// Applies the workspace's project-name rules, so names the workspace would not accept for a
	// project fail here.
	IStatus nameStatus = workspace.validateName(projectFieldContents, IResource.PROJECT);
	if (!nameStatus.isOK()) {
		setErrorMessage(nameStatus.getMessage());
		return false;
	}

	IPath newPath = getLocationPath();
	if (!newPath.isValidPath(newPath.toOSString())) {
		setErrorMessage(Message.fmt("wsw.newdatastorepage.locationerror"));
		return false;
	}
	IProject newProjectHandle = null;

	// Rejects relative locations, such as "data/ds1".
	if (!newPath.isAbsolute()) {
		setErrorMessage(Message.fmt("wsw.newdatastorepage.absolute"));
		return false;
	}

	// On platforms with drive devices, such as C:, the device must exist as a file.
	String device = newPath.getDevice();
	if (device != null) {
		File deviceFile = new File(device);
		if (!deviceFile.exists()) {
			setErrorMessage(Message.fmt("wsw.newdatastorepage.device"));
			return false;
		}
	}
		
	// Verify that the input string is not already a datastore.
	// We check every segment of the given path to make sure it's not a datastore.
	int segments = newPath.segmentCount();
	// Checks the full path and then each parent, but not the root. For /a/b/ds with 3 segments it
	// checks /a/b/ds, /a/b and /a, and fails on the first existing folder that is a datastore.
	for (int i = 0; i < segments; i++) {
		String path = newPath.removeLastSegments(i).toString();
		File directory = new File(path);
		if (directory.exists()) {
			if (DatastoreDefinition.isValidDatastore(path)) {
				setErrorMessage(Message.fmt("wsw.newdatastorepage.datastorelocationexists"));
				return false;
			}
		}
	}		
		
	// Verify that the input string is not already a project in the workspace.
	// We check if the new project will be conflicting with anything in the workspace
	// before we continue here.
	if (RftUIPlugin.getWorkspace().getRoot().getContainerForLocation(newPath) != null) {
		setErrorMessage(Message.fmt("wsw.newdatastorepage.workbenchlocationexists"));
		return false;
	}
		
	// Verify that the project name is not already a project in the workspace.
	// Create a new project handle that points to where the project will be
	// established.
	newProjectHandle = getProjectHandle();

	// Verify that the project does not already exist in the workspace
	if (newProjectHandle.exists()) {
		// Two datastores with the same name cannot coexist, even at different locations, because
		// the project name comes from the datastore name.
		setErrorMessage(Message.fmt("wsw.newdatastorepage.workbenchnameexists"));
		return false;
	}
		
	File file = new File(newPath.toOSString());
	// An existing target passes only if it is an empty folder. A missing one passes, because the
	// wizard creates it.
	if (file.exists()) {
		if (!file.isDirectory()) {
			setErrorMessage(Message.fmt("wsw.newdatastorepage.isfile"));
			return false;
		}
		if (file.list().length > 0) {
			setErrorMessage(Message.fmt("wsw.newdatastorepage.hasfiles"));
			return false;
		}
	}
	
	// The ClearCase checks run only when that box is ticked. They test, in order, that ClearCase
	// is installed, that integration is enabled in the preferences and that the target lies in a
	// view.
	if(clearCasePart.getAddToClearCase()) {
		if(!bIsClearCaseInstalled) {
			setErrorMessage(Message.fmt("wsw.newdatastorepage.clearcase.notinstalled"));
			return false;
		}
		if(!bUseClearCase) {
			setErrorMessage(Message.fmt("wsw.newdatastorepage.clearcase.ccnotenabled"));
			return false;
		}
		ClearCase cc = ClearCase.getInstance();
		if(!cc.isDirInView(newPath.toString())){
			setErrorMessage(Message.fmt("wsw.newdatastorepage.clearcase.voberror"));
			return false;
		}
	}

	return true;
}
	
}
