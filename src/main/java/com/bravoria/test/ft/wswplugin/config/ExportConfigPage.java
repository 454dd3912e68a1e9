/*
 * Wizard page that lets the user tick configuration, customization and proxy entries in a checkbox
 * tree and choose a destination file for the export. createControl builds the tree, with
 * ConfCustContent as its input, and then the destination row. It restores the last destination
 * from the dialog settings and runs validation. Text edits and tree mouse-ups go through
 * handleEvent, which recomputes page completion from the checked items and the destination checks.
 * The export suffix is appended when missing, both to a browsed file name and whenever the
 * destination is read.
 */
package com.bravoria.test.ft.wswplugin.config;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.datatransfer.CheckboxTreeGroup;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.providers.ContainerLabelProvider;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardExportResourcesPage;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class ExportConfigPage extends WizardExportResourcesPage {
	/**
	 * Width and height hints passed to the checkbox tree group.
	 */
	private final static int SELECTION_WIDGET_WIDTH = 400;
	private final static int SELECTION_WIDGET_HEIGHT = 150;
	/**
	 * Key under which the destination is kept in the dialog settings between runs.
	 */
	private final static String DESTINATION_NAME_ID = "destination";
	
	private Text destinationNameField;

	private Button destinationBrowseButton;
	private CheckboxTreeGroup fInputGroup;
	/**
	 * Together with overwriteConfirmed, records the last absolute path the user was asked about
	 * and the answer. Validation runs on every edit, so without these the overwrite question would
	 * pop up on each keystroke.
	 */
	private String overwriteAskedPath;
	private boolean overwriteConfirmed;

	public ExportConfigPage() {
		super("ExportConfigPage", null);
		setTitle(Message.fmt("exportpage.title"));
		setImageDescriptor(RftUIImages.EXPORT_SELECT_FILES_BANNER);
		setDescription(Message.fmt("exportconfigpage.description"));
	}

	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		Composite composite = new Composite(parent,SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_FILL));
		createPlainLabel(composite, Message.fmt("exportpage.selection_label"));
		createInputGroup(composite);
		createSpacer(composite);
		createPlainLabel(composite, Message.fmt("exportpage.destination_label"));
		createDestinationGroup(composite);
		createSpacer(composite);

		// Must follow createDestinationGroup, since it writes into the text field. The later
		// update then validates the restored value.
		restorePersistentValues();
		setControl(composite);
		update();
		giveFocusToDestination();
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchHelpSystem helpMgr = workbench.getHelpSystem();
		helpMgr.setHelp(composite, "com.bravoria.test.ft.wswplugin.ExportItems");
	}

	protected void createDestinationGroup(Composite parent) {
		initializeDialogUnits(parent);
		Composite destinationSelectionGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		destinationSelectionGroup.setLayout(layout);
		destinationSelectionGroup.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_FILL));
		(new Label(destinationSelectionGroup, SWT.NONE)).setText(Message
				.fmt("exportpage.destination_file"));

		// destination name entry field
		destinationNameField = new Text(destinationSelectionGroup, SWT.SINGLE
				| SWT.BORDER);
		// The page is its own listener, so every edit reaches handleEvent and revalidates the
		// page.
		destinationNameField.addListener(SWT.Modify, this);
		destinationNameField.addListener(SWT.Selection, this);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		destinationNameField.setLayoutData(data);

		// destination browse button
		destinationBrowseButton = new Button(destinationSelectionGroup,
				SWT.PUSH);
		destinationBrowseButton.setText(Message.fmt("exportpage.browse"));
		destinationBrowseButton.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_FILL));
		destinationBrowseButton
				.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						destinationBrowseButtonPressed();
					}
				});
	}

	protected void destinationBrowseButtonPressed() {
		FileDialog dialog = new FileDialog(getContainer().getShell(), SWT.SAVE);
		// The filter, the suffix check below and getDestinationValue all use the same
		// FileManager.getFileSuffix(31) value.
		dialog.setFilterExtensions(new String [] {"*." +FileManager.getFileSuffix(31)});
		dialog.setFilterNames(new String [] {Message.fmt("exportconfigpage.filedialogfiltername")});	
		String currentSourceString = getDestinationValue();
		// Splits the current value so the dialog opens in that folder with the name prefilled. A
		// value with no separator is used whole as the file name.
		int lastSeparatorIndex = currentSourceString.lastIndexOf(File.separator);
		
		if (lastSeparatorIndex != -1) {
			dialog.setFilterPath(currentSourceString.substring(0, lastSeparatorIndex));
			dialog.setFileName(currentSourceString.substring(lastSeparatorIndex + 1, currentSourceString.length()));
		}	
		else
			dialog.setFileName(currentSourceString);
		
		// open returns null on cancel, which leaves the field unchanged.
		String selectedFileName = dialog.open();

		if (selectedFileName != null) {	
			// add the export file extension if not already added
			String suffix = FileManager.getFileSuffix(selectedFileName);
			if (suffix == null || !suffix.equals(FileManager.getFileSuffix(31))){
				selectedFileName += "." + FileManager.getFileSuffix(31);		
			}
			destinationNameField.setText(selectedFileName);
		}
	}

	protected void createInputGroup(Composite parent) {		
		fInputGroup = new CheckboxTreeGroup(parent, new ConfCustContent(), new TreeExplorerContent(),
				new ContainerLabelProvider(), SELECTION_WIDGET_WIDTH,
				SELECTION_WIDGET_HEIGHT);
		// Checking items happens by clicking the tree, so mouse-up re-runs page validation.
		fInputGroup.getTree().addListener(SWT.MouseUp, this);
		Tree tree = fInputGroup.getTree();
		
		addTooltip(tree);
	}
	/**
	 *  Add tooltip to configuration/customization/proxy packages
	 **/
	private void addTooltip(final Tree tree) {
		// Closes the tip when the pointer leaves the label or clicks it, so the tip does not
		// linger over the tree.
		Listener labelListener = new Listener () {
			public void handleEvent (Event event) {
				Label label = (Label) event.widget;
				Shell shell = label.getShell();
				switch (event.type) {
					case SWT.MouseDown:
						shell.dispose();
						break;
					case SWT.MouseExit:
						shell.dispose();
						break;
				}
			}
		};
				
		Listener treeListener = new Listener () {
			// At most one tip exists at a time, and these fields hold it so later events can
			// dispose it.
			Shell tip = null;
			Label label = null;
			public void handleEvent (Event event)
			{
				switch (event.type) {
				// Mouse movement does nothing unless a tip is showing, in which case it falls into
				// the dispose branch.
				case SWT.MouseMove:
					if (tip == null) break;
					// fall through: moving the mouse hides a shown tip
				case SWT.KeyDown:
				case SWT.Dispose:
				case SWT.FocusOut: {
					if (tip != null) {
						tip.dispose ();
						tip = null;
						label = null;
					}
					break;
				}
				case SWT.MouseHover: {
					// Only the three root nodes get tips, matched by label against the same
					// localized strings the root nodes use for their names. Hovering any other
					// item only closes an old tip.
					TreeItem item = tree.getItem (new Point (event.x, event.y));
					if (item != null) {
						if (tip != null && !tip.isDisposed ()) tip.dispose ();
						String tooltip = "";
						if (item.getText ().equals (Message.fmt("wsw.exportimport.customization"))){
							tooltip = Message.fmt("wsw.importconfigpage.custtooltip");
						}
						else if (item.getText ().equals (Message.fmt("wsw.exportimport.configuration"))){
							tooltip = Message.fmt("wsw.importconfigpage.configtooltip");
						}
						else if (item.getText ().equals (Message.fmt("wsw.exportimport.proxypackages"))){
							tooltip = Message.fmt("wsw.importconfigpage.proxytooltip");
						}
						else {
							if (tip != null && !tip.isDisposed ()) tip.dispose ();
							return;
						}

						tip = new Shell (tree.getShell(), SWT.ON_TOP | SWT.TOOL);
						FillLayout fillLayout = new FillLayout ();
						fillLayout.marginHeight = 1;
						fillLayout.marginWidth = 1;
						tip.setLayout (fillLayout);
						label = new Label (tip, SWT.NONE);
						label.setForeground (tip.getDisplay ().getSystemColor (SWT.COLOR_INFO_FOREGROUND));
						label.setBackground (tip.getDisplay ().getSystemColor (SWT.COLOR_INFO_BACKGROUND));
						label.setText (tooltip);
						label.addListener (SWT.MouseExit, labelListener);
						label.addListener (SWT.MouseDown, labelListener);
						Point size = tip.computeSize (SWT.DEFAULT, SWT.DEFAULT);
						Point pt = tree.toDisplay (event.x, event.y);
						// Places the tip 26 pixels below the hover point, converted to display
						// coordinates.
						tip.setBounds (pt.x, pt.y+26, size.x, size.y);
						tip.setVisible (true);
					}
					break;
				}
				}
			}
		};
		// Clears the tree's own tooltip text so only the custom shell shows.
		tree.setToolTipText ("");
		tree.addListener (SWT.FocusOut, treeListener);
		tree.addListener (SWT.Dispose, treeListener);
		tree.addListener (SWT.KeyDown , treeListener);
		tree.addListener (SWT.MouseMove, treeListener);
		tree.addListener (SWT.MouseHover, treeListener);
	}
	/**
	 * Every event ends in a completion update, so the Finish state follows each edit and check.
	 */
	public void handleEvent(Event e) {
		Widget source = e.widget;

		if (source == destinationBrowseButton){
			destinationBrowseButtonPressed();
		}
		updatePageCompletion();
	}

	public String getDestinationValue() {
		// For example, "out" becomes "out." plus the suffix. The match ignores case, so an
		// upper-case suffix already present is kept as typed. Blank text stays empty.
		String requiredSuffix = "." + FileManager.getFileSuffix(31);
		String destinationText = destinationNameField.getText().trim();
		if (destinationText.length() > 0
				&& (!destinationText.toLowerCase().endsWith(requiredSuffix.toLowerCase()))
				){
			destinationText += requiredSuffix;	
		}

		return destinationText;
	}

	public Object[] getSelectedElementsToExport() {
		// isExportable accepts every element, so this returns all items the tree group reports as
		// white-checked.
		Object[] selectedElements = getSelectedElements();
		ArrayList elementsToExport = new ArrayList (selectedElements.length);
		for (int i = 0; i < selectedElements.length; i++) {
			if (isExportable(selectedElements [i])) {
				elementsToExport.add(selectedElements [i]);
			}
		}
		return elementsToExport.toArray();
	}

	/**
	 * Answer an array of all of the checked elements in the tree.
	 */
	protected Object[] getSelectedElements() {
		return fInputGroup.getWhiteCheckedTreeItems().toArray();
	}

	private boolean isExportable(Object element) {
		return true;		
	}
	protected void update() {
		updateWidgetEnablements();
		updatePageCompletion();
	}
	
	protected boolean validateSourceGroup() {
		Object[] resourcesToExport = getSelectedElementsToExport();
		// The page stays incomplete while nothing is checked.
		if (resourcesToExport.length == 0) {
			return false;
		} 
		return true;
	}

	/**
	 * Return <code>true</code> if the specified
	 * destination is valid.
	 *
	 */
	protected boolean validateDestinationGroup() {
		// An empty field fails quietly, with no error message. A trailing separator is rejected as
		// a directory.
		if (destinationNameField.getText().length() == 0) {
			return false;
		}
		if (destinationNameField.getText().endsWith(File.separator)) {
			setErrorMessage(Message.fmt("exportpage.export_destination_notbe_directory"));
			destinationNameField.setFocus();
			return false;			
		}
		
		// Validates the suffixed value, which is the path actually written.
		return ensureTargetFileIsValid(new File(getDestinationValue()));
	}

	/**
	 * Returns whether the passed File is valid or invalid.
	 * @param targetFile File
	 * @return boolean
	 */
	protected boolean ensureTargetFileIsValid(File targetFile) {
		
		if (targetFile.exists() && targetFile.isDirectory()){
			setErrorMessage(Message.fmt("exportpage.export_destination_notbe_directory"));
			destinationNameField.setFocus();
			return false;
		}
		
		if (targetFile.exists()) {
			if (!(targetFile.canWrite())) {
				this.setErrorMessage(Message.fmt("exportpage.export_destination_cannot_write"));
				destinationNameField.setFocus();
				return false;
			}
			
			String targetPath = targetFile.getAbsolutePath();
			// Asks again only when the path differs from the last one asked about. If the user
			// rejects A, moves to B and then returns to A, the question for A is asked again.
			if (!targetPath.equals(overwriteAskedPath)) {
				UIMessage uiMessage = new UIMessage();
				overwriteConfirmed = uiMessage.askYesNoQuestion(Message.fmt("exportdppage.desitination_exist"));
				overwriteAskedPath = targetPath;
			}
			if (!overwriteConfirmed){
				destinationNameField.setFocus();
				return false;
			}
		}

		return true;
	}

	protected void giveFocusToDestination() {
		destinationNameField.setFocus();
	}

	protected void savePersistentValues() {
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			// Stores the suffixed value, so the next restore shows it with the suffix.
			settings.put(DESTINATION_NAME_ID, getDestinationValue());
		}
	}
	
	protected void restorePersistentValues() {
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			String directoryName = settings.get(DESTINATION_NAME_ID);
			
			if (directoryName != null){
				destinationNameField.setText(directoryName);
			}
		}
	}
}
