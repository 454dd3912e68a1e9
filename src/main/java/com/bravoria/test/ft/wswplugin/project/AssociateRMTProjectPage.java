/*
 * Wizard page that collects the folder of an RMT project and a project name, validates them on
 * every edit, and passes them to the datastore update on finish. Both text fields share one modify
 * listener. When the location changes and passes validation, the listener fills the name field
 * with the folder's last segment, then recomputes page completion. Validation reports problems
 * through the page's error or warning message. The page is complete only when the location
 * validates and the name is not empty.
 */
package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.NestedPage;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.rmt.RMTUtil;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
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
import org.eclipse.swt.widgets.Widget;

/** 
 * The AssociateRMTProjectPage is the page of the AssociateRMTWizard.
 * This page asks the user for the location of an RMT project.
 */
public class AssociateRMTProjectPage extends NestedPage {
	private Text locationPathField;
	private Label locationLabel;
	private Button browseButton;
	private Text datastoreNameField;

	/**
	 * Project returned by the last performFinish; null when the datastore update failed.
	 */
	private IProject newProject;

	/**
	 * Setting the name field from here fires this same listener again for the name field, which
	 * then only recomputes completion.
	 */
	private Listener modifyListener = new Listener() {
		public void handleEvent(Event e) {
			Widget source = e.widget;
				if (source == locationPathField && validateLocation()) {
					try {
						// For example, a location C:\work\Demo gives the name Demo. If reading the
						// last segment or setting the text throws, the name is cleared instead.
						datastoreNameField.setText(getLocationPath().lastSegment());
					}
					catch (Exception ex) {
						datastoreNameField.setText("");
					}
				}
			// Runs for edits in either field, so clearing the name also marks the page incomplete.
			setPageComplete(validatePage());
		}
	};

	private static final int SIZING_TEXT_FIELD_WIDTH = 250;

	/**
	 * Create an instance of this class.
	 * @param pageName
	 */
	public AssociateRMTProjectPage (String pageName) {	
		super(pageName);
		// Treated as complete only until createControl recomputes completion from the field
		// contents.
		setPageComplete(true);
		String msgRmt = com.bravoria.test.ft.util.Message.fmt("wsw.openrmtprojectwizard.title");
		setTitle(msgRmt);
		
		msgRmt = com.bravoria.test.ft.util.Message.fmt("wsw.openrmtprojectwizard.desc");
		setDescription(msgRmt);
    }

	public void createControl (Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		Label helpMessage = new Label(composite, SWT.WRAP);
		helpMessage.setText(com.bravoria.test.ft.util.Message.fmt("wsw.openrmtprojectwizard.helpmessage"));

		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		createDatastoreLocationGroup(composite);
		createDatastoreNameGroup(composite);

		// Setting the text fires the modify listener, so the default location is validated and may
		// fill the name. The next line clears the name again, so validatePage below returns false
		// and the page starts incomplete.
		locationPathField.setText(Datastore.getDefaultDatastoreLocation());
		datastoreNameField.setText("");
		
		setControl(composite);

		Dialog.applyDialogFont(composite);
		
		RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.associatemtproject");
		
		// Field validation and message reporting.
		boolean fValid = validatePage();
		// Messages left by validatePage are cleared so the page first shows its description rather
		// than an error, while completion still follows the validation result.
		setErrorMessage(null);
		setMessage(null);
		setPageComplete(fValid);
	}
   	
	
	/**
	 * Three-column row: label, a text field that stretches horizontally, and the browse button.
	 */
	private void createDatastoreLocationGroup(Composite parent) {
		Composite datastoreGroup = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout( );
		layout.numColumns = 3;
		datastoreGroup.setLayout(layout );
		datastoreGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		locationLabel = new Label(datastoreGroup, SWT.NONE);
		locationLabel.setText(Message.fmt("wsw.newdatastorepage.rmtlocationlabel"));
		
		//Text box for RMT project location
		locationPathField = new Text(datastoreGroup, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		locationPathField.setLayoutData(data);
		locationPathField.addListener(SWT.Modify, modifyListener);
		locationPathField.setFocus();
		
		//Browse button to browse and choose the location
		browseButton = new Button(datastoreGroup, SWT.PUSH);
		browseButton.setText(Message.fmt("wsw.opendatastorepage.browselabel"));
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				handleLocationBrowseButtonPressed();
			}
		});	
	}

	/**
	 * Two-column row: label and a text field that stretches horizontally.
	 */
	final private void createDatastoreNameGroup(Composite parent) {
		Composite datastoreGroup = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout( );
		layout.numColumns = 2;
		datastoreGroup.setLayout(layout);
		datastoreGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label datastoreLabel = new Label(datastoreGroup, SWT.NONE);
		datastoreLabel.setText(Message.fmt("wsw.newdatastorepage.rmtnamelabel"));
		//Text box for RMT project name
		datastoreNameField = new Text(datastoreGroup, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		datastoreNameField.setLayoutData(data);
		datastoreNameField.addListener(SWT.Modify, modifyListener);
	}

	/**
	 * Built from the raw text, so an empty field gives an empty path.
	 */
	public IPath getLocationPath () {
		return new Path(locationPathField.getText());
	}

	/**
	 * Returns a workspace-root project handle named after the name field, whether or not such a
	 * project exists.
	 */
	public IProject getProjectHandle() {
		return RftUIPlugin.getWorkspace().getRoot().getProject(getDatastoreName());
	}

	private String getDatastoreName() {
		return datastoreNameField.getText();
	}

	private void handleLocationBrowseButtonPressed() {
		DirectoryDialog dialog = new DirectoryDialog(locationPathField.getShell());
		dialog.setMessage(com.bravoria.test.ft.util.Message.fmt("wsw.openrmtprojectpage.directorylabel"));

		String dirName = locationPathField.getText();
		
		// The dialog starts in the typed folder only when that folder exists. Cancelling returns
		// null and leaves the field unchanged; choosing a folder fires the modify listener.
		if (! dirName.equals("")) { 
			File path = new File(dirName);
			if (path.exists())
				dialog.setFilterPath(dirName);
			}

		String selectedDirectory = dialog.open();
		if (selectedDirectory != null) 
			locationPathField.setText(selectedDirectory);
	}

	

	/**
	 * Old messages are cleared first so only this pass's messages remain. Because of
	 * short-circuiting, the name is checked only after the location passes, and an empty name sets
	 * no message.
	 */
	public boolean validatePage() {
		
		setErrorMessage(null);
		setMessage(null);
		return validateLocation() && getDatastoreName().length() > 0;
	}
	
	/**
	 * Checks run in a fixed order: path syntax, existence, directory, valid RMT project, then
	 * write access. The first failure sets an error and returns false. An already associated
	 * project passes with a warning and skips the workspace checks.
	 */
	private boolean validateLocation() {
		
		
		IPath datastoreLocation = getLocationPath();
		if (!datastoreLocation.isValidPath(locationPathField.getText())) {
			setErrorMessage(com.bravoria.test.ft.util.Message.fmt("wsw.openrmtprojectstorepage.locationerror"));
			return false;
		}
		
		File pathString = new File(locationPathField.getText());
		if(!pathString.exists()){
			setErrorMessage(com.bravoria.test.ft.util.Message.fmt("wsw.opendatastorepage.pathdoesnotexist"));
			return false;
		}
		
		if(!pathString.isDirectory()){
			setErrorMessage(com.bravoria.test.ft.util.Message.fmt("wsw.opendatastorepage.notadir"));
			return false;
		}
		// the selected folder must be a valid RMT project
		if(!RMTUtil.isValidRMTProject(locationPathField.getText())){
			setErrorMessage(com.bravoria.test.ft.util.Message.fmt("wsw.openrmtprojectpage.classpathdoesnotexist"));
			return false;
		}
		// probe write access by creating and removing a temporary file
		String dummyFileString = locationPathField.getText() + File.separator + ".tempKeyword_pcheck";
		File dummyFile = new File(dummyFileString);
		try{
			if(dummyFile.createNewFile())
				dummyFile.delete();
		}catch(IOException e){
			setErrorMessage(com.bravoria.test.ft.util.Message.fmt("wsw.openrmtprojectpage.rmtpathnotaccesible"));
			return false;
		}
		// check if the RMT project already associated
		if(RMTUtil.isRmtProjectAssociated(locationPathField.getText())){
			setMessage(com.bravoria.test.ft.util.Message.fmt("wsw.openrmtprojectpage.rmtprojectassociated"), IMessageProvider.WARNING);
			return true;
		}
		// check where the selected project lies relative to the workspace
		String platformLocation = Platform.getLocation().toOSString();
		File datastoreLocationFile = new File (datastoreLocation.toOSString());
		
		// With workspace C:\ws, the location C:\ws\Proj has parent C:\ws and passes. C:\ws\a\Proj
		// has the workspace as a prefix and is rejected. A location outside the workspace reaches
		// the final true.
		if(datastoreLocationFile.getParentFile().getPath().equals(platformLocation)){
			return true; // a project directly under the workspace root is accepted
		}
		// a location nested deeper inside the workspace is rejected
		if (Platform.getLocation().isPrefixOf(datastoreLocation)){
			setErrorMessage(Message.fmt("wsw.opendatastorepage.notinsideworkspace")); //$NON-NLS-1$
			return false;
			
		}
		
		return true;
	}

	/**
	 * Takes the RMT handle name and path from the page passed in, but records the RMT project
	 * using this page's own location.
	 */
	public boolean performFinish(AssociateRMTProjectPage openRMTassociationPage, String projectPath,String projectName) {
		IProject rmtProjectHandle = openRMTassociationPage.getProjectHandle();
		String rmtProjectName = rmtProjectHandle.getName();
		String rmtPath = openRMTassociationPage.getLocationPath().toOSString();
		String rftProjectName = projectName;
		
		// A null result means the update failed, and the RMT project is then not recorded.
		newProject = DatastoreUtil.updateDatastore(rmtProjectName, rmtPath, rftProjectName, getContainer(),rmtProjectHandle);
		
		if (newProject == null) {
			return false;
		} else {
			
			RMTUtil.updateRmtProject(projectName, getLocationPath().toOSString());
			
			return true;
		}
	}
}
