/*
 * Lets the user check files and folders of a single project and choose where to publish them, with
 * an optional version folder under the destination. createControl builds the checkbox tree first.
 * While doing so, it runs a one-time scan in a progress dialog that runs the sanity test on every
 * script the tree would show and stores failures in scriptErrorHash. Check changes, tree
 * mouse-ups, text edits and version-folder edits all call validate. validate empties errorHash and
 * the currentError stack, then re-adds an error for each current problem. update then shows the
 * most recently pushed error, or a warning when the project has errors.
 */
package com.bravoria.test.ft.wswplugin.datatransfer;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.providers.ContainerLabelProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.dialogs.WizardExportResourcesPage;

/**
 * Registered as the tree's check-state listener, so every check toggle reaches checkStateChanged
 * and revalidates.
 */
public class PublishPage extends WizardExportResourcesPage implements ICheckStateListener { 

	/**
	 * Width and height hints handed to CheckboxTreeGroup for the resource tree.
	 */
	private static final int SELECTION_WIDGET_WIDTH = 400; 
	private static final int SELECTION_WIDGET_HEIGHT = 150; 	

	private Button destinationBrowseButton;
	private Text destinationNameField;

	private CheckboxTreeGroup fInputGroup;
	private IProject project;

	private Button createVersionFolder;
	private Text versionFolderNameField;
	private Button useThisasLatest;
	private Label versionfolderLabel;

	/**
	 * The tree and updateScriptErrorHash share this provider, so the scan visits exactly the
	 * resources the tree can display.
	 */
	private PublishTreeContentProvider ptc;

	/**
	 * Maps a resource's toString() to its sanity-test error; filled once during createInputGroup
	 * and only read afterwards by validate.
	 */
	private Hashtable<String,String> scriptErrorHash = new Hashtable<String,String>();
	/**
	 * Error key to message; a key is either a message key or a resource's toString().
	 */
	private Hashtable<String,String> errorHash = new Hashtable<String,String>();
	/**
	 * Keys in push order; the top one picks the message getErrorMessage returns.
	 */
	private Stack<String> currentError = new Stack<String>();

	/**
	 * When false and no error is pending, update shows a warning instead of clearing the message
	 * line.
	 */
	private boolean isProjectErrorFree = true;

	private IStructuredSelection initialSelection;

	public PublishPage(IStructuredSelection selection) {
		this("PublishPage", selection);  
		this.setTitle(Message.fmt("publishpage.title"));  
		this.setDescription(Message.fmt("publishpage.description")); 
	}

	/**
	 * project comes from the first selected element only when it is an IResource; otherwise it
	 * stays null.
	 */
	protected PublishPage(String name, IStructuredSelection selection) {
		super(name,selection);
		initialSelection = selection;
		if(selection != null){
			Object o = selection.getFirstElement();	
			if(o instanceof IResource){
				project = ((IResource)o).getProject();
			}
		}
	}

	/**
	 * createInputGroup runs validate before the destination widgets exist, so its destination and
	 * version checks are skipped then. Errors added later by createDestinationGroup are shown by
	 * the update call at the end.
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout()); 
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		createPlainLabel(composite,Message.fmt("publishpage.selection_label")); 
		createInputGroup(composite);
		createSpacer(composite);
		createDestinationGroup(composite);
		createSpacer(composite);
		createOptionsGroup(composite);
		setControl(composite);
		RftUIPlugin.getHelpSystem().setHelp(
				parent,
				"com.bravoria.test.ft.wswplugin.publishkeywords");
		update();
		giveFocusToDestination();
	}

	// Creates the area where the user will choose resources to export. 
	protected void createInputGroup(Composite parent) {
		ptc=new  PublishTreeContentProvider(project);

		fInputGroup =
			new CheckboxTreeGroup(
				parent,
				RftUIPlugin.getWorkspace().getRoot(),
				ptc,
				new ContainerLabelProvider(),
				SELECTION_WIDGET_WIDTH,
				SELECTION_WIDGET_HEIGHT); 

		// Mouse-up on the tree is routed to handleEvent, which calls validate.
		fInputGroup.getTree().addListener(SWT.MouseUp, this);
		isProjectErrorFree = PublishWizard.isProjectErrorFree(project,true);

		try{
			// run(fork = true, cancelable = false) performs the scan off the UI thread and blocks
			// until it finishes. Any exception is swallowed, so a failed scan leaves
			// scriptErrorHash holding whatever was found so far.
			new ProgressMonitorDialog(RftUIPlugin.getShell()).run(true,false,new IRunnableWithProgress(){
				public void run(IProgressMonitor pm){
					String message = Message.fmt("publishpage.check_resource_for_errors" , project.getName());
					// The 100 units are consumed by updateScriptErrorHash, which reports 100/count
					// per top-level child.
					pm.beginTask(message,  100);
					try{
						//getting all errors for all test classes
						updateScriptErrorHash(project,ptc,pm);
					}catch(Exception e){
						return;
					}finally{
						pm.done();
					}
				}
			});
		}catch(Exception e){
		}

		fInputGroup.addCheckStateListener(this);

		// Prefers the selection passed to the constructor and falls back to the active workbench
		// page's structured selection.
		IStructuredSelection ss = null;
		if (initialSelection != null)
			ss = initialSelection;
		else {
			IWorkbenchWindow workbenchwindow = RftUIPlugin.getActiveWorkbenchWindow();
			if (workbenchwindow != null) {
				IWorkbenchPage page = workbenchwindow.getActivePage();
				if (page != null) {
					ISelection sel = page.getSelection();
					if (sel instanceof IStructuredSelection) {
						ss = (IStructuredSelection)sel;
					}
				}
			}
		}

		// Check the item(s) by default.
		if (ss != null) {
			// The second argument reveals the selected items in the tree before they are checked.
			fInputGroup.getTreeViewer().setSelection(ss, true);
			Object obj[] = ss.toArray();
			for (int i=0; i<obj.length; i++)
				fInputGroup.setTreeChecked(obj[i], true);
		}
		// Seeds the nothing-to-publish error only when no other error is pending. validate below
		// rebuilds all errors anyway and re-adds it if nothing exportable is checked.
		if(getSelectedElementsToExport().length==0 && !(getErrorMessage()!=null)){
			addErrorHash("wsw.publishwizard.nothing_to_publish",Message.fmt("wsw.publishwizard.nothing_to_publish") );
		}
		validate();
	}

	protected void createDestinationGroup(Composite parent) {
		initializeDialogUnits(parent);

		Composite destinationSelectionGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		destinationSelectionGroup.setLayout(layout); 
		destinationSelectionGroup.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));

		Label destinationLabel = new Label(destinationSelectionGroup,SWT.NONE);
		destinationLabel.setText(Message.fmt("publishpage.destination_file"));  

		// destination name entry field
		destinationNameField =
			new Text(destinationSelectionGroup, SWT.SINGLE | SWT.BORDER);
		
		// The field is read-only (see below), so Modify fires only on programmatic setText, and
		// then handleEvent revalidates.
		destinationNameField.addListener(SWT.Modify,this);

		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);

		// Spanning all three columns places the field on its own row under the label.
		data.horizontalSpan = 3;
		destinationNameField.setLayoutData(data);
		destinationNameField.setEditable(false);
		String rmtProjectPath=null;
		if(project!=null){
			// The project's OS location is the key used to look up its datastore definition.
			String datastore=project.getLocation().toOSString();
			DatastoreDefinition dd=DatastoreDefinition.get(datastore);
			rmtProjectPath=dd.getAbsolutePathforMTProject();
		}
		// A null or empty associated path leaves the field blank and records the not-associated
		// error.
		if(rmtProjectPath!=null && !rmtProjectPath.equals("")){
			Path path=new Path(rmtProjectPath);
			// The destination is the parent of the associated project path. For example,
			// "/pub/repo/MyProj" becomes "/pub/repo", which later must contain a child named after
			// the project.
			path=(Path)path.removeLastSegments(1).removeTrailingSeparator();
			destinationNameField.setText(path.toOSString());
		}else
			addErrorHash("publishpage.publish_destination_not_associated",Message.fmt("publishpage.publish_destination_not_associated"));

		// spacer
		createSpacer(destinationSelectionGroup);

		createVersionFolder=new Button(destinationSelectionGroup,SWT.CHECK | SWT.UP | SWT.RIGHT);
		createVersionFolder.setText(Message.fmt("publishpage.create_version_folder"));  
		GridData createVersionFolderData = new GridData();
		createVersionFolderData.horizontalSpan = 3;
		createVersionFolder.setLayoutData(createVersionFolderData);

		versionfolderLabel=new Label(destinationSelectionGroup,SWT.NONE);
		versionfolderLabel.setText(Message.fmt("publishpage.destination_folder_label"));  
		GridData folderLabelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		folderLabelData.horizontalIndent=25;
		versionfolderLabel.setLayoutData(folderLabelData);

		//version  folder name entry field
		versionFolderNameField =
			new Text(destinationSelectionGroup, SWT.SINGLE | SWT.BORDER);
		GridData versionFolderNamedata = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		versionFolderNamedata.widthHint=250;
		versionFolderNameField.setLayoutData(versionFolderNamedata);
		versionFolderNameField.setEnabled(false);
		// Edits here call validate directly rather than going through handleEvent.
		versionFolderNameField.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

		destinationBrowseButton = new Button(destinationSelectionGroup, SWT.PUSH);
		destinationBrowseButton.setText(Message.fmt("publishpage.browse"));  
		destinationBrowseButton.setLayoutData(new GridData());

		destinationBrowseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				destinationBrowseButtonPressed();
			}
		});

		useThisasLatest=new Button(destinationSelectionGroup,SWT.CHECK);
		useThisasLatest.setText(Message.fmt("publishpage.use_this_as_latest"));  
		GridData useThisasLatestData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		useThisasLatestData.horizontalIndent=25;
		useThisasLatestData.horizontalSpan = 3;
		useThisasLatest.setLayoutData(useThisasLatestData);
		// The browse button, the latest flag, the version field and its label all start disabled
		// until the version-folder box is checked.
		destinationBrowseButton.setEnabled(false);
		useThisasLatest.setEnabled(false);
		versionFolderNameField.setEnabled(false);
		versionfolderLabel.setEnabled(false);

		// Checking the box turns "use as latest" on. Unchecking clears the version field, which
		// fires the modify listener and revalidates, so getFolder returns "" and getUpdateSiteFile
		// returns false.
		createVersionFolder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(createVersionFolder.getSelection()){
					destinationBrowseButton.setEnabled(true);
					useThisasLatest.setEnabled(true);
					useThisasLatest.setSelection(true);
					versionFolderNameField.setEnabled(true);
					versionfolderLabel.setEnabled(true);
				}else{
					versionFolderNameField.setText("");
					destinationBrowseButton.setEnabled(false);
					useThisasLatest.setEnabled(false);
					useThisasLatest.setSelection(false);
					versionFolderNameField.setEnabled(false);
					versionfolderLabel.setEnabled(false);
				}
				// Only refreshes the message and completion here. Checking the box without typing
				// a name still fails validateDestinationGroup because the version field is empty.
				update();
			}

		});
	}

	/**
	 * The dialog opens at the destination directory. The chosen path goes into the version field,
	 * whose modify listener validates it as an absolute path.
	 */
	protected void destinationBrowseButtonPressed() {
		DirectoryDialog dialog = new DirectoryDialog(getContainer().getShell(), SWT.OPEN);

		dialog.setFilterPath(getDestinationValue());
		String selectedLocation = dialog.open();
		if (selectedLocation != null) {
			Path path=new Path(selectedLocation);
			versionFolderNameField.setText(path.toOSString());
		}

	}

	//This method is called when other SWT Event other than selection event 
	//of publish wizard fires 
	public void handleEvent(Event e) {
		Widget source = e.widget;
		if (source == destinationBrowseButton){
			destinationBrowseButtonPressed();
		}
		validate();
	}

	// no options as of now.
	protected void createOptionsGroup(Composite parent) {
	}

	/**
	 * Trimmed text, or null before createDestinationGroup has built the field.
	 */
	public String getDestinationValue() {
		if(destinationNameField!=null){			
			return destinationNameField.getText().trim();
		}
		return null;
	}

	// only process the selected resources which are files or folders
	public Object[] getSelectedElementsToExport(){  
		// Keeps only IFile and IFolder items, so checked projects are never exported themselves.
		Object[] selectedElements = getSelectedElements();
		ArrayList<Object> elementsToExport = new ArrayList<Object>(selectedElements.length);
		for (int i = 0; i < selectedElements.length; i++) {
			if (isExportable(selectedElements[i])) {
				elementsToExport.add(selectedElements[i]);
			}
		}
		return elementsToExport.toArray();
	}



	protected Object[] getSelectedElements() {
		// Returns the items CheckboxTreeGroup reports as white-checked.
		return fInputGroup.getWhiteCheckedTreeItems().toArray();
	}

	protected IProject getProject() {
		return project;
	}

	private boolean isExportable(Object element) {
		boolean exportable = false;
		if (element instanceof IFile) {
			exportable = true;
		} else if (element instanceof IFolder) {
			exportable = true;
		}
		return exportable;
	}

	/**
	 * updatePageCompletion consults the validate*Group hooks below; an error always takes
	 * precedence over the project warning.
	 */
	protected void update() {
		updateWidgetEnablements(); 
		updatePageCompletion();

		String errMsg = getErrorMessage();
		if (errMsg == null && !isProjectErrorFree) {
			setMessage(Message.fmt("publishpage.project_contain_errors") , WARNING); 
		} else {
			setMessage(null);
			setErrorMessage(errMsg);
		}
	}

	/**
	 * Fails whenever any error is pending or nothing exportable is checked.
	 */
	protected boolean validateSourceGroup() { 

		if(getErrorMessage() == null){	
			Object[] selectedResources = getSelectedElementsToExport();
			if (selectedResources.length == 0) {
				return false;
			} 			
		} else {
			return false;
		}
		return true;
	} 

	/**
	 * Fails on an empty destination, or an empty version name while the box is checked. It then
	 * re-checks the destination through ensureFileIsValid, which adds or removes errors as a side
	 * effect.
	 */
	protected boolean validateDestinationGroup() {
		if(destinationNameField != null && destinationNameField.getText().length() == 0) {
			return false;
		}
		if(createVersionFolder != null && createVersionFolder.getSelection()){
			if(versionFolderNameField.getText().equals("")){
				return false;
			}
		}
		// With false, the destination must also contain an entry named exactly like the project.
		if (getDestinationValue() != null)
			return ensureFileIsValid(new File(getDestinationValue()),false);
		return false;
	}

	protected void giveFocusToDestination() {
		destinationNameField.setFocus();
	}

	/**
	 * Only the last path segment is returned, e.g. "/pub/repo/MyProj/v2" gives "v2".
	 */
	public String getFolder(){
		if(versionFolderNameField!=null && !versionFolderNameField.getText().equals("")){
			return new Path(versionFolderNameField.getText()).lastSegment();
		}else{
			return "";
		}
	}


	public boolean getUpdateSiteFile() {
		return this.useThisasLatest.getSelection();
	}

	public void checkStateChanged(CheckStateChangedEvent event) {
		validate();
	}

	/**
	 * Duplicate keys are ignored, so the first message for a key wins and the key is pushed only
	 * once.
	 */
	public void addErrorHash(String filePath, String errorMsg){
		if(!errorHash.containsKey(filePath)){
			currentError.push(filePath);
			errorHash.put(filePath,errorMsg);
		}
	}

	/**
	 * Stack.remove(Object) drops the first matching key, which is the only one because
	 * addErrorHash never pushes duplicates.
	 */
	public void removeErrorFromHash(String filePath){
		if(errorHash!=null){
			errorHash.remove(filePath);
			currentError.remove(filePath);
		}
	}


	/**
	 * Shows the most recent error still present. For example, after pushing nothing_to_publish and
	 * then not_dir, the not_dir message is returned.
	 */
	public String getErrorMessage(){
		String errMsg; 
		if(errorHash.size()==0 && currentError.size()==0){ 
			errMsg = null; 
		}else{ 
			errMsg = errorHash.get(currentError.peek()); 
		}
		return errMsg;
	}

	/**
	 * Clears every error and rebuilds them from the checked tree items, the destination and the
	 * version folder, then refreshes the page message.
	 */
	public boolean validate(){
		boolean canFinish = false;
		// Errors are rebuilt from scratch on every call, so a resolved problem disappears without
		// explicit removal.
		reInitializeErrorHash();

		boolean treeGroup = false;
		boolean destinationGroup = false;
		boolean versionFolderGroup = false;

		if (fInputGroup != null) {
			 Object[] resSelected=getSelectedElementsToExport();
				if(resSelected.length == 0){
					addErrorHash("wsw.publishwizard.nothing_to_publish",Message.fmt("wsw.publishwizard.nothing_to_publish") );
				}
			// Each checked resource is looked up by the same toString() key that
			// updateScriptErrorHash stored.
			for(int i=0;i < resSelected.length && resSelected[i] instanceof IResource ;i++){
				IResource res = (IResource)resSelected[i];
				treeGroup=scriptErrorHash.containsKey(res.toString());// returns false if no error for test
				if(treeGroup){//Error Exit
					addErrorHash(res.toString(),scriptErrorHash.get(res.toString()));
				}
			}
		}
		// May push path errors through ensureFileIsValid when a version folder is requested.
		versionFolderGroup = validateVersionGroup();
		// destinationNameField is null during the first call from createInputGroup, so this check
		// is skipped then.
		if(destinationNameField != null && getDestinationValue().length() == 0){
			addErrorHash("publishpage.publish_destination_not_associated",Message.fmt("publishpage.publish_destination_not_associated"));
		}
		canFinish = treeGroup && destinationGroup && versionFolderGroup;
		// update also runs validateDestinationGroup through page completion, which can push
		// further destination errors.
		update();
		return canFinish;
	}

	/**
	 * True only when the version box is enabled, checked, and the folder passes
	 * isVersionFolderValid.
	 */
	private boolean validateVersionGroup(){
		boolean isValidScenario = false;
		if (createVersionFolder != null ) {
			if (createVersionFolder.isEnabled() && createVersionFolder.getSelection()) {
				isValidScenario=isVersionFolderValid();
			}
		}
		return isValidScenario;
	}

	private boolean isVersionFolderValid(){
		boolean isPathValid = false;

		// The base is destination + separator + project name, e.g. "/pub/repo/MyProj".
		StringBuilder currentWorkingAbsolutePath = new StringBuilder(String.valueOf(getDestinationValue()));
		currentWorkingAbsolutePath.append(File.separator).append(project.getName());
		String relativePath = versionFolderNameField.getText();
		if (relativePath != null && !relativePath.equals("")) {
			// "." and ".." are rejected as not being directories.
			if ((relativePath.equals("."))||(relativePath.equals(".."))) {
				addErrorHash("publishpage.export_destination_not_dir",Message.fmt("publishpage.export_destination_not_dir"));
				isPathValid = false;
			} else {
				File destPath = new File(relativePath);
				// A relative name resolves under the base: "v2" becomes "/pub/repo/MyProj/v2".
				if(!destPath.isAbsolute()){
					destPath = new File(currentWorkingAbsolutePath.toString(), relativePath);
				}
				isPathValid = ensureFileIsValid(destPath,true);
			}
		}
		return isPathValid;
	}

	/**
	 * Requires an existing, writable directory. Then, without a version folder, it requires a
	 * project-named child; with one, it requires the target to sit directly under
	 * destination/project.
	 */
	protected boolean ensureFileIsValid(File targetFile, boolean isVersionFolderSpecified) {
		//If the target does not exist then return false with an error message
		if (!targetFile.exists()) {
			addErrorHash("publishpage.export_destination_not_dir",Message.fmt("publishpage.export_destination_not_dir"));
			return false;
		} else if (!targetFile.isDirectory()) {
			addErrorHash("publishpage.export_destination_not_dir",Message.fmt("publishpage.export_destination_not_dir"));
			return false;
		} else if (!FileManager.isDirectoryWritable(targetFile)) {
			addErrorHash("publishpage.export_destination_cannot_write",Message.fmt("publishpage.export_destination_cannot_write"));
			return false;
		} else {
			if(isVersionFolderSpecified == false){
				// Entry names are compared case-sensitively with the project name.
				String[] list = targetFile.list ();
				boolean found = false;
				for (int i = 0; i < list.length;i++) {
					if (list[i].equals(project.getName())) {
						found = true;
						break;
					} 
				}
				if(!found){
					addErrorHash("publishpage.export_destination_not_contains_project",Message.fmt("publishpage.export_destination_not_contains_project"));
					return false;
				}
			}else{
				StringBuilder currentWorkingAbsolutePath = new StringBuilder(String.valueOf(getDestinationValue()));
				currentWorkingAbsolutePath.append(File.separator).append(project.getName());
				String projectLocation=currentWorkingAbsolutePath.toString();
				if( projectLocation!=null && targetFile.getAbsolutePath()!=null){
					// Case-insensitive, and the parent must equal the base exactly.
					// "/pub/repo/MyProj/v2" passes, while "/pub/repo/MyProj/a/v2" adds the
					// not-under-destination error.
					if( targetFile.getAbsolutePath().toLowerCase().startsWith(projectLocation.toLowerCase()) && targetFile.getParent().equalsIgnoreCase(projectLocation))//Error Exit
						removeErrorFromHash("publishpage.publish_folder_not_under_destination");
					else
						addErrorHash("publishpage.publish_folder_not_under_destination", Message.fmt("publishpage.publish_folder_not_under_destination",projectLocation));
				}
			}
			// On success these three path errors are cleared, whichever earlier call pushed them.
			removeErrorFromHash("publishpage.export_destination_not_contains_project");
			removeErrorFromHash("publishpage.export_destination_cannot_write");
			removeErrorFromHash("publishpage.export_destination_not_dir");
			return true;
		}
	}

	/**
	 * Runs the sanity test on script files. Projects and folders recurse through ptc.getChildren,
	 * so filtered-out resources are never tested. Progress advances only for the project's direct
	 * children: 4 children add 25 each, while 3 add 33 each (99 total, by integer division).
	 */
	private void updateScriptErrorHash(IResource proj,PublishTreeContentProvider ptc,IProgressMonitor monitor) {
		if (proj instanceof IFile && PluginUtil.isScript(proj)) {
			monitor.setTaskName(Message.fmt("publishpage.check_resource_for_errors",proj.getName()));
			String error=PublishWizard.sanityTestsForClasses((IFile)proj,false);
			if(error!=null){
				scriptErrorHash.put(proj.toString(),error);
			}
		}else if(proj instanceof IProject || proj instanceof IFolder){
			Object[] temp=ptc.getChildren(proj);
			for(int i=0;i<temp.length;i++){
				if(temp[i] instanceof IResource){
					updateScriptErrorHash(((IResource)temp[i]),ptc,monitor);
				}
				if(temp!=null && !(proj instanceof IFolder)){
					int count=temp.length;
					monitor.worked(100/count);
				}
			}
		}
		return;
	}

	/**
	 * Empties both structures together so that getErrorMessage never peeks at a key with no
	 * message.
	 */
	public void reInitializeErrorHash(){
		if(errorHash!=null && currentError!=null){
			errorHash.clear();
			currentError.clear();
		}
	}
}
