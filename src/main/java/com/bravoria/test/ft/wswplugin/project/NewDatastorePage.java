package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.NestedPage;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.cm.AddToClearCasePart;
import com.bravoria.test.ft.wswplugin.rmt.RMTUtil;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Description: This is the New Datastore Wizard First Page.
 * 
 */
public class NewDatastorePage extends NestedPage{

	private static final int SIZING_TEXT_FIELD_WIDTH = 400;

	// Clear Case Part
	private AddToClearCasePart clearCasePart;
	private boolean bIsClearCaseInstalled = false;
	private boolean bUseClearCase = false;
	
	// initial value stores
	private String initialDatastoreNameFieldValue;
	private String initialLocationFieldValue;

	// widgets
	private Text datastoreNameField;
	private Text locationPathField;
	private Label locationLabel;
	private Button browseButton;
	private Button browseButtonRmt;
	private Button associateToRmtButton;
	private Text rmtProjectNameField;
	private Text rmtProjectPathField;
	private Label datastoreLabelMtProjectName;
	private Label datastoreLabelMtProjectLocation;
	private Group mtAssociationGroup = null;

	//Cache for the performance
	private String lastLocation;
	private boolean lastAnswer;
	private String lastError;
	
	//modifyListener revalidates the page on every change; validatePage also
	// enables/disables the 'Add to ClearCase' check box
	private Listener modifyListener = new Listener() {
		// Any modified field revalidates the whole page. A change to the RMT path field first
		// fills the RMT name field with the last path segment, but only if the location validates.
		public void handleEvent(Event e) {
			Widget source = e.widget;
			if (source == rmtProjectPathField){
				if (validateLocation()) {
					try{
						// If the path gives no segment, the exception is swallowed and the name
						// field is cleared.
						rmtProjectNameField.setText(getRmtLocationPath().lastSegment());
					}
					catch(Exception e1) {
						//File name can be null;
						rmtProjectNameField.setText("");
					}
				}
			}
			setPageComplete(validatePage());
		}
	};
/**
 * NewDatastorePage constructor comment.
 * 
 * @param pageName java.lang.String
 */
public NewDatastorePage(String pageName) {
	super(pageName);
	
	// ClearCase settings are read once, here, so a preference changed while the page is open is
	// not seen by validatePage.
	if (1 == ClearCase.GetCMType()){
		bIsClearCaseInstalled = ClearCase.isClearCaseInstalled();
		bUseClearCase  = PluginUtil.useClearCaseIntegration();
	}
	setPageComplete(false);

	// This value must be set before createControl, because createLocationGroup copies it into the
	// location field.
	initialLocationFieldValue = Datastore.getDefaultDatastoreLocation();
}
/**
 * @see IDialogPage#createControl(Composite)
 */

public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData( GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL));

	// Order matters. setDefaultDatastoreName reads the location field, and validatePage needs the
	// name field, the location field and the ClearCase part to exist.
	createNameGroup(composite);		
	createLocationGroup(composite);
	createCCGroup(composite);

	setControl(composite);
	// To support Contextual Help functionality.
	RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.newdatastorepage");

	setDefaultDatastoreName();

	setPageComplete(validatePage());

	Dialog.applyDialogFont(composite);
}

/**
 * Sets an auto-generated datastore name, numbered so that no file
 * or folder of that name exists yet in the location.
 */
private void setDefaultDatastoreName(){

	// Tries 1, 2, 3… and keeps the first number whose formatted name is not already a file or
	// folder in the location. For example, if names 1 and 2 exist, 3 is used.
	int i = 0;
	String name;
	File file = null;
	do{
		i++;
		name = Message.fmt("wsw.newdatastorepage.default_project_name", new Integer(i));
		file =  new File(locationPathField.getText(), name);
	}
	while(file.exists());

	datastoreNameField.setText(name);
	//select the whole name, so
	// that the user can type something instead if he wants.
	datastoreNameField.setSelection(0, name.length());

	// The listener is added only after the default name is set, so filling the field does not
	// trigger validation. createControl validates once afterwards.
	datastoreNameField.addListener(SWT.Modify, modifyListener);
}
/**
 * Creates the group wrapping the widgets for the part of this wizard page
 * that defines the datastore name.
 * 
 * @param parent the parent <code>Composite</code>
 */
private void createNameGroup(Composite parent) {

	// project specification group
	Composite nameGroup = new Composite(parent, SWT.NULL);
	GridLayout layout = new GridLayout();
	layout.numColumns = 2;
	nameGroup.setLayout(layout);
	nameGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	// new project label
	Label datastoreLabel = new Label(nameGroup, SWT.NONE);
	datastoreLabel.setText(Message.fmt("wsw.newdatastorepage.namelabel"));

	// new datastore name entry field
	datastoreNameField = new Text(nameGroup, SWT.BORDER);
	GridData data = new GridData(GridData.FILL_HORIZONTAL);
	data.widthHint = SIZING_TEXT_FIELD_WIDTH;
	datastoreNameField.setLayoutData(data);

	datastoreNameField.setFocus();
}
/**
 * Creates the group wrapping the widgets that define
 *
 * the location of the new datastore.
 * 
 * @param parent the parent <code>Composite</code>
 */
private void createLocationGroup(Composite parent) {

	// location group
	Composite locationGroup = new Composite(parent, SWT.NONE);
	GridLayout layout = new GridLayout();
	layout.numColumns = 3;
	locationGroup.setLayout(layout);
	locationGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	// location label
	locationLabel = new Label(locationGroup, SWT.NONE);
	locationLabel.setText(Message.fmt("wsw.newdatastorepage.locationlabel"));

	// location entry field
	locationPathField = new Text(locationGroup, SWT.BORDER);
	GridData data = new GridData(GridData.FILL_HORIZONTAL);
	data.widthHint = SIZING_TEXT_FIELD_WIDTH;
	locationPathField.setLayoutData(data);

	// browse button
	browseButton = new Button(locationGroup, SWT.PUSH);
	browseButton.setText(Message.fmt("wsw.newdatastorepage.browselabel"));
	browseButton.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent event) {
			handleLocationBrowseButtonPressed();
		}
	});

	// initialize the location entry field with a default value
	locationPathField.setText(initialLocationFieldValue);

	// As with the name field, the listener is attached after the initial text is set.
	locationPathField.addListener(SWT.Modify, modifyListener);
}
/**
 * Creates the 'Add to ClearCase' part of this page.
 * 
 * @param parent the parent <code>Composite</code>
 */
private void createCCGroup(Composite parent) {
	// only do this if ClearCase is the CM type in use
	if (1 == ClearCase.GetCMType()){
		// The page's modifyListener is passed in, so changes in the ClearCase part also revalidate
		// the page.
		clearCasePart = new AddToClearCasePart(parent, Message.fmt("wsw.newdatastorepage.add_to_clearcase"), modifyListener);
	}
}
/**
 * Returns the current datastore location entered into this page.
 * <p>
 * Note that the folder name appended to the end
 * of this path is the same as the datastore name entered into this page.
 * </p>
 *
 * @return IPath
 * @see #getDatastoreName
 */
public IPath getLocationPath() {
	// The datastore folder is the location plus the name. On Windows, a location of C:\work and a
	// name of Store1 give C:\work\Store1.
	return new Path(locationPathField.getText()).append(datastoreNameField.getText());
}
/**
 * Returns the current RMT Project location entered into this page.
 * 
 *
 * @return IPath
 * @see #getRmtProjectName
 */
public IPath getRmtProjectLocationPath() {
	return new Path(rmtProjectPathField.getText());
}
/**
 * Creates a new datastore resource handle
 * for the current name as specified in this wizard page.
 * The handle is created relative to the workspace root.
 * The new datastore resource handle is for a project
 * resource; it does not exist in the workbench until the project
 * is created in
 * <code>performFinish</code>.
 *
 * @return IProject
 */
public IProject getProjectHandle() {
	// This is only a handle; the project need not exist yet.
	return RftUIPlugin.getWorkspace().getRoot().getProject(getDatastoreName());
}
/**
 * Creates a new RMT datastore resource handle
 * for the current name as specified in this wizard page.
 * The handle is created relative to the workspace root.
 * The new RMT datastore resource handle is for a project
 * resource; it does not exist in the workbench until the project
 * is created.
 *
 * @return IProject
 */
public IProject getRmtProjectHandle() {
	return RftUIPlugin.getWorkspace().getRoot().getProject(getRmtProjectName());
}
/**
 * Returns the current datastore's name
 * as entered into this page.
 *
 * @return java.lang.String
 * @see #getLocationPath
 */
public String getDatastoreName() {

	// Before createControl the field is null, so the stored initial value is returned.
	if (datastoreNameField == null)
		return initialDatastoreNameFieldValue;
	else
		return datastoreNameField.getText();
}
/**
 * Returns the RMT Project's name as entered into this page.
 *
 *@return java.lang.String
 */
public String getRmtProjectName(){
	// Before the RMT field exists, this falls back to the datastore's initial name value.
	if (rmtProjectNameField == null){
		return initialDatastoreNameFieldValue;
	}
	else
		return rmtProjectNameField.getText();
}

/**
 * Handles the browse button being pressed.
 * Open a dialog that allows the user to specify a directory on the file
 * system.
 */
private void handleLocationBrowseButtonPressed() {
	DirectoryDialog dialog = new DirectoryDialog(locationPathField.getShell());
	dialog.setMessage(Message.fmt("wsw.newdatastorepage.directorylabel"));

	// The dialog starts in the current folder only if that path exists. Cancel returns null and
	// leaves the field alone. A chosen folder fires modifyListener through setText.
	String dirName = locationPathField.getText();
	if (!dirName.equals("")) {
		File path = new File(dirName);
		if (path.exists())
			dialog.setFilterPath(dirName);
	}
	String selectedDirectory = dialog.open();
	if (selectedDirectory != null) locationPathField.setText(selectedDirectory);
}
/**
 * Tells whether the datastore is to be added to ClearCase.
 * @return boolean. True if the "Add Datastore to ClearCase" check box
 * has been checked, false if it is unchecked or ClearCase is not the
 * CM type in use.
 * 
 */
public boolean addDatastoreToClearCase(){
	// clearCasePart is created under this same CM-type test in createCCGroup, so this call expects
	// createControl to have run.
	if (1==ClearCase.GetCMType())
		return clearCasePart.getAddToClearCase(); 
	else{
		// ClearCase is not the CM type in use,
		// so simply return false.
		return false;
	}
}
/**
 * called by NewDatastoreWizard when the user clicks "Finish"
 * essentially, we tell ClearCasePart to close any windows it
 * had previously opened.
 */
public void finished(){
	// Like addDatastoreToClearCase, this relies on the part created in createControl.
	if (1==ClearCase.GetCMType())
		clearCasePart.finished();
}
/**
 * This check applies only on Windows; on other systems it always returns false. It returns true
 * for a location shorter than two characters after one trailing separator is removed, for \\host
 * with no share, and for a share that does not exist. For \\host\share\dir, the share string
 * tested is \\host\share.
 */
private boolean canNeverBeValidLocation() {
	if (OperatingSystem.isWindows()) {
		String location = new Path(locationPathField.getText()).toOSString();
		if (location.endsWith(File.separator))
			location = location.substring(0, location.length() - 1);
		if (location.length() < 2) {
			lastError = null;
			return true;
		}
		if (location.startsWith(File.separator + File.separator)) {
			// The search starts at index 2 to skip the leading double separator.
			int computerIndex = location.indexOf(File.separator, 2);
			if (computerIndex == -1) {
				// \\ or \\x without a share
				lastAnswer = true;
				lastError = null;
				return true;
			}
			// \\x
			int shareIndex = location.indexOf(File.separator, computerIndex + 1);
			String shareString;
			if (shareIndex == -1)
				shareString = location;
			else
				// \\x\s
				shareString = location.substring(0, shareIndex);
			// For the same share as last time (ignoring case), the cached answer and error are
			// reused without touching the disk.
			if (shareString.equalsIgnoreCase(lastLocation)) {
				setErrorMessage(lastError);
				return lastAnswer;
			}
			lastLocation = shareString;
			File share = new File(shareString);
			if (!share.exists()) {
				lastError = Message.fmt("wsw.newdatastorepage.device");
				setErrorMessage(lastError);
				lastAnswer = true;
				return true;
			}
		}
	}
	lastError = null;
	lastAnswer = false;
	return false;
}
/**
 * Returns whether this page's controls currently all contain valid 
 * values.
 *
 * @return <code>true</code> if all controls are valid, and
 *   <code>false</code> if at least one is invalid
 */
public boolean validatePage() {

	// Messages are cleared first. Each check below returns at its first failure, so only one error
	// is shown.
	setErrorMessage(null);
	setMessage(null);
	// A location that can never be valid also disables the ClearCase part before the page reports
	// itself incomplete.
	if (canNeverBeValidLocation()) {
		if (1==ClearCase.GetCMType()){
			if (clearCasePart != null)
				clearCasePart.setEnabled(false);
		}
		return false;
	}

	IWorkspace workspace = RftUIPlugin.getWorkspace();
	File file = null;

	IPath datastoreLocation = getLocationPath();
	ClearCaseState state = null;
	// the ClearCase part is updated before checking anything else

	if (1==ClearCase.GetCMType()){
		state = new ClearCaseState(0);
		if (clearCasePart != null){
			clearCasePart.setDatastore(datastoreLocation.toOSString());

			clearCasePart.grayBasedOnDatastoreLocation();
		}
	}

	String datastoreFieldContents = datastoreNameField.getText();
	if (datastoreFieldContents.equals("")) { //$NON-NLS-1$
		setErrorMessage(Message.fmt("wsw.newdatastorepage.datastorenameempty"));
		return false;
	}

	// The name must be a valid workspace project name, because it also becomes the project
	// handle's name.
	IStatus nameStatus = workspace.validateName(datastoreFieldContents, IResource.PROJECT);
	if (!nameStatus.isOK()) {
		setErrorMessage(nameStatus.getMessage());
		return false;
	}

	if (!datastoreLocation.isValidPath(datastoreLocation.toOSString())) {
		setErrorMessage(Message.fmt("wsw.newdatastorepage.locationerror"));
		return false;
	}

	String deviceString = null;
	if (!datastoreLocation.isAbsolute()) {
		setErrorMessage(Message.fmt("wsw.newdatastorepage.absolute"));
		return false;
	}
	deviceString = datastoreLocation.getDevice();
	if (deviceString != null) {
		File device = new File(deviceString);
		if (!device.exists()) {
			setErrorMessage(Message.fmt("wsw.newdatastorepage.device"));
			return false;
		}
	}

	// This walks from the datastore folder up toward the root and fails if any level is already a
	// datastore, so a new datastore is never nested inside one. For C:/a/b/Store1 (3 segments), it
	// checks C:/a/b/Store1, C:/a/b and C:/a.
	for (int i = 0; i < datastoreLocation.segmentCount(); i++) {
		String location = datastoreLocation.removeLastSegments(i).toString();
		File locationFile = new File(location);
		if (locationFile.exists() && DatastoreDefinition.isValidDatastore(location)){
			setErrorMessage(Message.fmt("wsw.newdatastorepage.datastorelocationexists", location));
			return false;
		}
	}
	// This rejects a location the workspace already maps to a container.
	IContainer cont = RftUIPlugin.getWorkspace().getRoot().getContainerForLocation(datastoreLocation);
	if (cont != null) {
		setErrorMessage(Message.fmt("wsw.newdatastorepage.workbenchlocationexists"));
		return false;
	}
	IProject project = getProjectHandle();
	// The name must also be unused among workspace projects, whatever the location.
	if (project.exists()) {
		setErrorMessage(Message.fmt("wsw.newdatastorepage.workbenchnameexists"));
		return false;
	}
	File target = datastoreLocation.toFile();
	if (target.exists()) {
		if (!target.isDirectory()) {
			setErrorMessage(Message.fmt("wsw.newdatastorepage.isfile"));
			return false;
		}
		if (target.list().length > 0) {
			setErrorMessage(Message.fmt("wsw.newdatastorepage.hasfiles"));
			return false;
		}
	}
	
	// only check ClearCase if the part exists and the user
	// wants to add the datastore to ClearCase
	if (1==ClearCase.GetCMType() && clearCasePart != null && file != null && clearCasePart.getAddToClearCase()){

		// first we check whether CC is installed
		if (!bIsClearCaseInstalled){
			setErrorMessage(Message.fmt("wsw.newdatastorepage.clearcase.notinstalled"));
			return false;
		}
		
		// if we get here, then CC is installed, but we must now
		// check that the "useClearCaseIntegration" preference
		// is set. If it is not set, then don't allow the user
		// to specify anything to do with ClearCase.

		if (!bUseClearCase){
			setErrorMessage(Message.fmt("wsw.newdatastorepage.clearcase.ccnotenabled"));
			return false;    
		}
		
		// the following code checks to be sure that
		// the path is, in fact, in a view.

		boolean bIsDirInView = state.isInView();

		if (!bIsDirInView){
			setErrorMessage(Message.fmt("wsw.newdatastorepage.clearcase.voberror"));
			return false;
		}
	}
	
	// a datastore inside the workspace folder is only allowed directly
	// below it under its own name.
	String platformLocation = Platform.getLocation().append(datastoreFieldContents).toOSString();
	
    // With a workspace at C:\ws and the name Store1, C:\ws\Store1 is accepted, while
    // C:\ws\sub\Store1 falls through to the error below.
    if (datastoreLocation.toOSString().equals(platformLocation))
    	return true;

    if (Platform.getLocation().isPrefixOf(datastoreLocation)){
        setErrorMessage(Message.fmt("wsw.newdatastorepage.notinsideworkspace"));
        return false;

    }
	return true;
}
/**
 * Checks that the location contains a valid MT (RMT) project associated with it.<br>
 * This is called when the change is done to the rmtprojectPath field.<br>
 * It validates the path pointed by the rmtPathField is valid RMT project.
 * @return <code>true</code> if the datastore path is valid, <code>
 * false</code> otherwise.
 */

private boolean validateLocation(){
	// check whether the name is valid
	IPath datastoreLocation = getRmtLocationPath();
	// The RMT name field text is checked with isValidPath before the folder itself is examined.
	if (!datastoreLocation.isValidPath(rmtProjectNameField.getText())) {
		setErrorMessage(Message.fmt("wsw.openrmtprojectstorepage.locationerror"));
		return false;
	}
	else {
		// Check if the location path is valid
		File pathString = new File(rmtProjectPathField.getText());
		if ( !pathString.exists() ){
			String errorMsg = Message.fmt("wsw.opendatastorepage.pathdoesnotexist");
			setErrorMessage(errorMsg);
			return false;
		}
		//check if the location path refers to a directory and not a file
		if ( !pathString.isDirectory() ){
			setErrorMessage(Message.fmt("wsw.opendatastorepage.notadir"));
			return false;
		}
		
		// check if the classpath associated with the selected dir exist
		if (!RMTUtil.isValidRMTProject(rmtProjectPathField.getText() )) {
			String errorMsg = Message.fmt("wsw.openrmtprojectpage.classpathdoesnotexist");
			setErrorMessage(errorMsg);
			return false;
		}	
	
		// check if we can write the project details in the selected rmt project
		String dummyFileString = rmtProjectPathField.getText() + File.separator + ".tempKeyword_pcheck";
		File dummyFile = new File(dummyFileString);
		try {
			if (dummyFile.createNewFile())
				dummyFile.delete();
		} catch (IOException e) {
			String errorMsg = Message.fmt("wsw.openrmtprojectpage.rmtpathnotaccesible");
			setErrorMessage(errorMsg);
			return false;
		}
	
		// check if an existing workbench project is associated with the selecte project
		if ( RMTUtil.isRmtProjectAssociated(rmtProjectPathField.getText()) ){
			// we will proceed with a warning that an Workbench project is already linked
			setMessage(Message.fmt("wsw.openrmtprojectpage.rmtprojectassociated"),IMessageProvider.WARNING);
			return true;
	
		}
		String platformLocation = Platform.getLocation().toOSString();
		File datastoreLocationFile = new File(datastoreLocation.toOSString());
		// A project folder directly inside the workspace folder is accepted; one deeper inside is
		// rejected.
		if (datastoreLocationFile.getParentFile().getPath().equals(platformLocation))
			return true;
		if (Platform.getLocation().isPrefixOf(datastoreLocation)){
	        setErrorMessage(Message.fmt("wsw.opendatastorepage.notinsideworkspace"));
	        return false;
	    }
		return true;
	}
}
private IPath getRmtLocationPath(){
	return new Path(rmtProjectPathField.getText()).append(rmtProjectNameField.getText());
}
/**
 * Checks the RMT project name with the workspace's name validation
 * and that the project is not already open in the workspace.
 * @return <code>true</code> if the name is valid
 */

private boolean validateName(){
	// check whether project by the specified name is already associated with the workspace
	IWorkspace workspace = RftUIPlugin.getWorkspace();
	// check whether the project name is valid
	String MTProjectName = rmtProjectNameField.getText();
	
	IStatus nameStatus = workspace.validateName(MTProjectName, IResource.PROJECT);
	if (!nameStatus.isOK()) {
		setErrorMessage(nameStatus.getMessage());
		return false;
	}
	// check if the project is already associated with the workspace
	IProject project = getProjectHandle();
	// A closed project with the same name passes; only an open one is rejected.
	if (project.exists() && project.isOpen()){
		setErrorMessage(Message.fmt("wsw.opendatastorepage.datastoreassociatedmessage"));
		return false;
	}
	return true;
}
/**
 * Returning null is what lets NewDatastoreWizard.canFinish enable Finish once the page is
 * complete.
 */
public IWizardPage getNextPage() {
	// This wizard has only one page, so even though the "Next" button is grayed out, we return null
	// just to be sure.
	return null;
}
}
