/*
 * A wizard page that exports one datapool file to a CSV file through ExportDpService. When
 * fromScriptAsset is false, the user picks the datapool from a workspace tree. When it is true,
 * the datapool comes from the selection given to the constructor. createControl builds the
 * widgets, restores the last destination from dialog settings, preselects the initial file and
 * runs update. After that, field, combo and tree events reach handleEvent, whose completion check
 * calls validateSourceGroup and validateDestinationGroup. export, called on Finish, saves the
 * destination, resolves the source path, asks before overwriting an existing file and then runs
 * the service.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.services.ide.ExportDpService;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.ITestAsset;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.providers.DatapoolLabelProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.dialogs.WizardExportResourcesPage;
import org.eclipse.ui.part.DrillDownComposite;

/*
 * Export DP Wizard page for exporting a Datapool to a CSV file.
 * <p> Extends WizardExportResourcesPage.  
 */
public class ExportDpPage extends WizardExportResourcesPage {

	public static final FtDebug debug = new FtDebug("wswplugin");
	private static final int SIZING_TEXT_FIELD_WIDTH = 400;
	/**
	 * Key under which savePersistentValues stores the destination path and restorePersistentValues
	 * reads it back in a later run.
	 */
	private static final String DP_DESTINATION_NAME_ID = "dp_destination";

	/**
	 * When fromScriptAsset is true, export takes the datapool from this selection. Otherwise
	 * setSelection uses it only to preselect a tree item.
	 */
	private IStructuredSelection currentSelection;
	private boolean fromScriptAsset;	
	/**
	 * Set by export. When a script asset has no file it is null, and export then builds the
	 * datapool path from the project location and the asset name.
	 */
	private IResource dpResource;
	/**
	 * Created only when fromScriptAsset is false and null otherwise, which validateSourceGroup
	 * relies on.
	 */
	private TreeViewer datapoolsList;
	private Text destinationNameField;
	private Button destinationBrowseButton;
	
	private Combo separatorCombo;
	
	private final static int SELECTION_WIDGET_WIDTH = 400;
	private final static int SELECTION_WIDGET_HEIGHT = 150;

	/**
	 * Creates the export wizard page.
	 *
	 * @param name            the name of the page
	 * @param selection       selection used to initialize the page
	 * @param fromScriptAsset whether the source is a script asset
	 */
	protected ExportDpPage(String name, IStructuredSelection selection, boolean fromScriptAsset) {
		super(name, selection);
		this.currentSelection = selection;
		this.fromScriptAsset = fromScriptAsset;
	}
	
	/**
	 * (non-Javadoc) Method declared on IDialogPage.
	 */
	public void createControl(Composite parent) {
		// Sets up the font metrics that dialog-unit size conversions need for this page's
		// controls.
		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));

		// With a script asset the source is already fixed by the selection, so no label, tree or
		// spacer is built.
		if (!fromScriptAsset) {
			createPlainLabel(composite, Message.fmt("exportdppage.selection_label"));
			createInputGroup(composite);
			createSpacer(composite);
		}
		// destination specification group
		Group destinationSelectionGroup = new Group(composite, SWT.NONE);
		destinationSelectionGroup.setLayout(new GridLayout());
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL
								| GridData.VERTICAL_ALIGN_FILL);
		destinationSelectionGroup.setLayoutData(data);
		destinationSelectionGroup.setText(Message.fmt("exportdppage.destination_label"));
		createDestinationGroup(destinationSelectionGroup);
		
		RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.exportdppage");


		// Runs after createDestinationGroup because it writes into destinationNameField. The
		// Modify event that setText fires already triggers a completion check.
		restorePersistentValues();

		setControl(composite);
		// setSelection works on the tree, so it can only run when the tree was built.
		if (!fromScriptAsset)
			setSelection();
		// Sets the initial error message and Finish state once the restored destination and any
		// preselected datapool are in place.
		update();
		destinationNameField.setFocus();
	}

	protected void createInputGroup(Composite parent) {

		// The drill-down composite adds go-into, back and home navigation above the tree;
		// setChildTree links it to the viewer.
		Composite treeComposite = new DrillDownComposite(parent, SWT.BORDER);
		GridData spec = new GridData(GridData.HORIZONTAL_ALIGN_FILL
									| GridData.FILL_VERTICAL
									| GridData.FILL_BOTH);
		spec.widthHint = SELECTION_WIDGET_WIDTH;
		spec.heightHint = SELECTION_WIDGET_HEIGHT;
		treeComposite.setLayoutData(spec);

		datapoolsList = new TreeViewer(treeComposite, SWT.NONE);
		((DrillDownComposite) treeComposite).setChildTree(datapoolsList);
		datapoolsList.setContentProvider(new DatapoolTreeContentProvider());
		datapoolsList.setLabelProvider(new DatapoolLabelProvider());
		// The workspace root is the input, and DatapoolTreeContentProvider decides which children
		// are listed under it.
		datapoolsList.setInput(RftUIPlugin.getWorkspace().getRoot());
		
		datapoolsList.addSelectionChangedListener(
					new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				event.getSelection();
			}
		});

		// re-check page completion when the tree selection changes
		datapoolsList.getTree().addListener(SWT.MouseUp, this);
	}
	
	protected void createDestinationGroup(Composite parent) {
		initializeDialogUnits(parent);

		Composite destinationSelectionGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Three columns: the label, the text field and the browse button on the first row, then
		// the separator label and a combo that spans the two other columns on the second row.
		layout.numColumns = 3;
		destinationSelectionGroup.setLayout(layout);
		destinationSelectionGroup.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
							| GridData.VERTICAL_ALIGN_FILL));

		Label destinationLabel = new Label(destinationSelectionGroup, SWT.NONE);
		destinationLabel.setText(Message.fmt("exportdppage.destination_file"));

		// destination name entry field
		destinationNameField = new Text(destinationSelectionGroup, SWT.SINGLE | SWT.BORDER);
		// Modify and Selection events go to handleEvent, so every edit of the path re-runs the
		// page-completion check.
		destinationNameField.addListener(SWT.Modify, this);
		destinationNameField.addListener(SWT.Selection, this);

		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		destinationNameField.setLayoutData(data);

		// destination browse button
		destinationBrowseButton = new Button(destinationSelectionGroup, SWT.PUSH);
		destinationBrowseButton.setText(Message.fmt("exportdppage.browse"));
		destinationBrowseButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		destinationBrowseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				destinationBrowseButtonPressed();
			}
		});
		
		Label separatorLabel = new Label(destinationSelectionGroup, SWT.NONE);
		separatorLabel.setText(Message.fmt("wsw.exportdppage.separator"));
		
		/* Combo widget containing the available separators. */
		separatorCombo = new Combo(destinationSelectionGroup, SWT.DROP_DOWN | SWT.H_SCROLL | SWT.V_SCROLL);
		
		data = new GridData();
		data.widthHint = 50;
		data.horizontalSpan=2;
		data.grabExcessHorizontalSpace = true;
		data.verticalAlignment = GridData.VERTICAL_ALIGN_BEGINNING;
		data.grabExcessVerticalSpace = false;
		separatorCombo.setLayoutData(data);
		// The first entry of DatapoolUtil.DP_SEPARATORS is the default shown.
		separatorCombo.setItems(DatapoolUtil.DP_SEPARATORS);
		separatorCombo.setText(DatapoolUtil.DP_SEPARATORS[0]);
		separatorCombo.addListener(SWT.Modify, this);
	}

	protected void destinationBrowseButtonPressed() {

		// SWT.SAVE lets the user name a file that does not exist yet.
		FileDialog dialog = new FileDialog(getContainer().getShell(), SWT.SAVE);
		dialog.setFilterExtensions(new String[] {"*.csv"});
		
		// The current destination, which already ends in .csv, is split at the last platform
		// separator to seed the dialog. For example "C:\out\data.csv" on Windows gives the folder
		// "C:\out" and the name "data.csv". With no separator the whole text becomes the file
		// name.
		String currentSourceString = getDestinationValue();
		int lastSeparatorIndex = currentSourceString.lastIndexOf(File.separator);
		if (lastSeparatorIndex != -1) {
			dialog.setFilterPath(currentSourceString.substring(0, lastSeparatorIndex));
			dialog.setFileName(currentSourceString.substring(lastSeparatorIndex + 1, currentSourceString.length()));
		} else {
			dialog.setFileName(currentSourceString);
		}
		
		// open returns null when the dialog is cancelled, and the field is then left as it was.
		String selectedFileName = dialog.open();
		if (selectedFileName != null) {
			// set the file type
			String suffix = FileManager.getFileSuffix(selectedFileName);
			// Appends ".csv" unless FileManager.getFileSuffix returns exactly "csv".
			if (suffix == null || !suffix.equals("csv")) {
				selectedFileName = selectedFileName+".csv";
			}
			
			// setText fires Modify, so the chosen path is validated at once through handleEvent.
			destinationNameField.setText(selectedFileName);
		}
	}
	
	/**
	 * Returns the trimmed field text with ".csv" appended unless it already ends in .csv in any
	 * letter case. For example " out/data " gives "out/data.csv", "data.CSV" is kept as is, and an
	 * empty field stays empty.
	 */
	public String getDestinationValue() {

		String requiredSuffix = ".csv";
		String destinationText = destinationNameField.getText().trim();
		if ((destinationText.length() > 0) && !destinationText.toLowerCase().endsWith(requiredSuffix.toLowerCase())) {
			destinationText += requiredSuffix;
		}
		return destinationText;
	}

	/**
	 * Every event registered with this page ends in updatePageCompletion, which re-runs the source
	 * and destination checks.
	 */
	public void handleEvent(Event ev) {

		Widget source = ev.widget;
		if (source == destinationBrowseButton) {
			destinationBrowseButtonPressed();
		}
		updatePageCompletion();
	}
	
	protected void update() {
		updateWidgetEnablements();
		updatePageCompletion();
	}
	
	protected boolean validateSourceGroup() {

		// With no tree (the script-asset case) the source comes from the selection, so this check
		// passes.
		if (datapoolsList == null)
			return true;
		IStructuredSelection selection = (IStructuredSelection)datapoolsList.getSelection();
		// Only the first selected element counts, and it must be an IFile; a folder, a project or
		// an empty selection fails.
		Object element = selection.getFirstElement();
		return (element instanceof IFile);
	}
	
	protected boolean validateDestinationGroup() {

		// An empty field blocks completion without setting an error message.
		if (destinationNameField.getText().trim().length() == 0)
			return false;
		
		/* Reject if the destination is simply a path (ending with a file separator character). */
		if (destinationNameField.getText().trim().endsWith(File.separator)) {
			setErrorMessage(Message.fmt("exportdppage.export_destination_notbe_directory"));
			destinationNameField.setFocus();
			return false;	
		}
	
		// The suffixed value is checked, so the file tested is the same one that export writes.
		return ensureTargetFileIsValid(new File(getDestinationValue()));
	}

	protected boolean ensureTargetFileIsValid(File targetFile) {
		
		// A target that does not exist passes. An existing directory or an existing file that
		// cannot be written is rejected with a message, and focus moves back to the field.
		if (targetFile.exists() && targetFile.isDirectory()) {
			setErrorMessage(Message.fmt("exportdppage.export_destination_notbe_directory"));
			destinationNameField.setFocus();
			return false;	
		} else if (targetFile.exists() && !targetFile.canWrite()) {
			setErrorMessage(Message.fmt("exportdppage.export_destination_cannot_write"));
			destinationNameField.setFocus();
			return false;	
		}
		return true;
	}
	
	/* Invoked via Finish button handling for the wizard. */
	protected boolean export() {

		// Saved first, so the path is remembered even if the user later declines to overwrite.
		savePersistentValues();
		
		// In the tree case the first element is cast to IFile. This relies on validateSourceGroup
		// keeping the page incomplete until a file is selected.
		IStructuredSelection selection = fromScriptAsset?currentSelection:(IStructuredSelection) datapoolsList.getSelection();
		Object element = selection.getFirstElement();
		
		dpResource = fromScriptAsset?((ITestAsset)element).getFile():(IFile)element;
		String dpFileName = null;
		if ( dpResource != null )
			dpFileName = dpResource.getLocation().toOSString();
		else {  
			String datastore = ((ITestAsset)element).getScript().getProject().getLocation().toOSString();
			dpFileName = datastore+File.separator+((ITestAsset)element).getName();
		}
		String destination = getDestinationValue();
		File targetFile = new File(destination);
		// For an existing target the user is asked yes or no. "No" returns false, and
		// performFinish then puts focus back on the destination field.
		if  ( targetFile.exists()) {
			boolean ok = new UIMessage().askYesNoQuestion(Message.fmt("exportdppage.desitination_exist"));
			if ( !ok ) {
				return false;
			}
		}	
		

		String separator = getSeparator();
	
		
		/* Create the service that will actually write the file out to disk. */
		ExportDpService service = 	new ExportDpService(dpFileName, destination, separator, true,new UIMessage());
		
		service.executeExport();
		return true;
		
	}
	
	/**
	 * Maps the localized "space" and "tab" combo labels to a real space and tab character. Any
	 * other text, typed or picked, is returned as is.
	 */
	protected String getSeparator() {
		  String separator = separatorCombo.getText();
		  
		  /* Must map spelled out separators back to an actual string understood by all CSV-based API call. */
		  if ( separator.equals(Message.fmt("wsw.csv.separator.space"))) {
			  separator=" ";
		  } else if ( separator.equals(Message.fmt("wsw.csv.separator.tab"))) {
			  separator="\t";
		  }
		  

		   return separator;	
	}
	
	protected void savePersistentValues() {

		IDialogSettings settings = getDialogSettings();
		// getDialogSettings can be null, and then nothing is stored; restorePersistentValues skips
		// the same way.
		if (settings != null) {
			settings.put(DP_DESTINATION_NAME_ID, getDestinationValue());
		}
	}

	protected void restorePersistentValues() {

		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			// Holds the full destination file path last saved by savePersistentValues, not just a
			// folder.
			String directoryName = settings.get(DP_DESTINATION_NAME_ID);
			if (directoryName != null)
				destinationNameField.setText(directoryName);
		}
	}
	
	private void setSelection() {
		
		if (currentSelection == null)
			return;
		// Only the first element is looked at. It must be an IFile that PluginUtil.isDatapool
		// accepts, or nothing is preselected; an empty selection leaves selectedResource null.
		Iterator enumeration = currentSelection.iterator();
		IFile selectedResource = null;
		if (enumeration.hasNext()) {
			Object next = enumeration.next();
			if (next instanceof IFile) {
				selectedResource = (IFile)next;				
				if (!PluginUtil.isDatapool(selectedResource)) {
					return;
				}
			} else {
				return;
			}
		}
		// A file that is not accessible is not preselected, so the tree is left as it was.
		if (selectedResource == null || !selectedResource.isAccessible())
			return;
		List<IContainer> itemsToExpand = new ArrayList<IContainer>();
		IContainer parent = selectedResource.getParent();
		// Each parent is inserted at index 0, so the list runs from the workspace root down. For
		// /P/dp/a the list is root, P, dp, ending because the root's parent is null.
		while (parent != null) {
			itemsToExpand.add(0, parent);
			parent = parent.getParent();
		}
		datapoolsList.setExpandedElements(itemsToExpand.toArray());
		StructuredSelection selection = new StructuredSelection(selectedResource);
		datapoolsList.setSelection(selection);
		datapoolsList.reveal(selection.getFirstElement());
	}
	
	/**
	 * Called by the wizard when export returns false, so the user can fix or change the path.
	 */
	protected void setFocusToDestination() {
		destinationNameField.setFocus();
	}
}
