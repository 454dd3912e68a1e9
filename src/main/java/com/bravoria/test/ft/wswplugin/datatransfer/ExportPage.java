package com.bravoria.test.ft.wswplugin.datatransfer;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.project.TestExplorerContentProvider;
import com.bravoria.test.ft.wswplugin.providers.ContainerLabelProvider;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.dialogs.WizardExportResourcesPage;

/**
 * Export Wizard's first page
 * Displays a test asset selection tree, an option for exporting visuals
 * and a destination file selection field
 */

public class ExportPage extends WizardExportResourcesPage
{

    /**
     * Size hints, in pixels, passed to the selection tree.
     */
    private static final int SELECTION_WIDGET_WIDTH = 400;
    private static final int SELECTION_WIDGET_HEIGHT = 150;

    /**
     * Dialog-settings key shared by savePersistentValues and restorePersistentValues; both must
     * use the same one.
     */
    private static final String DESTINATION_NAME_ID = "destination";
    // Selection components
    private Button destinationBrowseButton;
    private Text destinationNameField;
    // check box to include visuals in export
    private Button visualCheckBox;
    private CheckboxTreeGroup fInputGroup;
    private String overwriteAskedPath;
    private boolean overwriteConfirmed;

    // initialize the page
    public ExportPage(IStructuredSelection selection) {

        this("ExportPage", selection);
        setTitle(Message.fmt("exportpage.title"));
        setDescription(Message.fmt("exportpage.description"));
    }

    // Create page with name 
    protected ExportPage(String name, IStructuredSelection selection) {
        super(name, selection);
    }

    /**
     * Creates a composite containing group for selecting the export data
     * and group for selecting input asset files to be exported
     */
    public void createControl(Composite parent) {

        initializeDialogUnits(parent);

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL));

        //noinspection NonLocalizedString
        createPlainLabel(composite, Message.fmt("exportpage.selection_label"));
        createInputGroup(composite);
        createSpacer(composite);
        createCheckbox(composite);
        createSpacer(composite);
        //noinspection NonLocalizedString

        createPlainLabel(composite, Message.fmt("exportpage.destination_label"));
        createDestinationGroup(composite);
        createSpacer(composite);
        createOptionsGroup(composite);

        // Restore the saved destination before update() so the first completion check already sees
        // it.
        restorePersistentValues();

        setControl(composite);
        update();

        giveFocusToDestination();
    }

    private void createCheckbox(Composite composite) {
        visualCheckBox = new Button(composite, SWT.CHECK);
        visualCheckBox.setText(Message.fmt("exportpage.visualscheckbox_label"));
        visualCheckBox.setFont(composite.getFont());
        // Visuals are included by default.
        visualCheckBox.setSelection(true);

        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.verticalAlignment = SWT.END;
        visualCheckBox.setLayoutData(gd);
        visualCheckBox.addListener(SWT.Selection, this);
    }

    /**
     * Creates selection group Extension to WizardDataTransferPage
     */

    protected void createInputGroup(Composite parent) {

        fInputGroup =
            new CheckboxTreeGroup(parent,
                RftUIPlugin.getWorkspace().getRoot(),
                new TestExplorerContentProvider(),
                new ContainerLabelProvider(),
                SELECTION_WIDGET_WIDTH,
                SELECTION_WIDGET_HEIGHT);
        // Tree events go to handleEvent, so checking or unchecking items revalidates the page.
        fInputGroup.getTree().addListener(SWT.MouseUp, this);

        // The tree is preselected from the active page's selection, not from the selection given
        // to the constructor. If there is no window, no page or no structured selection, nothing
        // is checked.
        IWorkbenchWindow workbenchwindow = RftUIPlugin.getActiveWorkbenchWindow();
        IStructuredSelection ss = null;

        if (workbenchwindow != null) {

            IWorkbenchPage page = workbenchwindow.getActivePage();

            if (page != null) {

                ISelection sel = page.getSelection();

                if (sel instanceof IStructuredSelection)
                    ss = (IStructuredSelection) sel;
            }
        }

        if (ss != null) {

            fInputGroup.getTreeViewer().setSelection(ss, true);
            Object[] obj = ss.toArray();

            // Every selected element is also checked, so it counts as chosen for export.
            for (int i = 0; i < obj.length; i++)
                fInputGroup.setTreeChecked(obj[i], true);
        }
    }

    protected void createDestinationGroup(Composite parent) {

        // destination specification group
        initializeDialogUnits(parent);

        Composite destinationSelectionGroup = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        destinationSelectionGroup.setLayout(layout);
        destinationSelectionGroup.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL));
        //noinspection NonLocalizedString
        Label localLabel = new Label(destinationSelectionGroup, SWT.NONE);
        localLabel.setText(Message.fmt("exportpage.destination_file"));
        destinationNameField = new Text(destinationSelectionGroup, SWT.SINGLE | SWT.BORDER);
        destinationNameField.addListener(SWT.Modify, this);
        destinationNameField.addListener(SWT.Selection, this);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = 250;
        destinationNameField.setLayoutData(data);
        destinationBrowseButton = new Button(destinationSelectionGroup, SWT.PUSH);
        destinationBrowseButton.setText(Message.fmt("exportpage.browse"));
        destinationBrowseButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        destinationBrowseButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                destinationBrowseButtonPressed();
            }
        });
    }

    /**
     * Opens a result dialog for selecting the export destination
     */
    protected void destinationBrowseButtonPressed() {
        final int outputOption = SWT.SAVE;

        FileDialog dialog = new FileDialog(getContainer().getShell(), outputOption);

        //noinspection NonLocalizedString
        dialog.setFilterExtensions(new String[] { "*." + FileManager.getFileSuffix(10) });

        //noinspection NonLocalizedString
        dialog.setFilterNames(new String[] { Message.fmt("exportpage.filedialogfiltername") });

        String currentSourceString = getDestinationValue();
        //noinspection NonLocalizedString
        int lastSeparatorIndex = currentSourceString.lastIndexOf(File.separator);
        if (lastSeparatorIndex != -1) {
            //noinspection NonLocalizedString
            dialog.setFilterPath(currentSourceString.substring(0, lastSeparatorIndex));
            //noinspection NonLocalizedString
            dialog.setFileName(currentSourceString.substring(lastSeparatorIndex + 1, currentSourceString.length()));
        }
        else {
            dialog.setFileName(currentSourceString);
        }

        String selectedFileName = dialog.open();

        if (selectedFileName != null) {
            //force the export file suffix
            //noinspection NonLocalizedString
            String suffix = FileManager.getFileSuffix(selectedFileName);
            // The suffix is appended whenever the chosen name lacks it or has another one, so
            // "out.txt" becomes "out.txt.<suffix>".
            if (suffix == null || !suffix.equals(FileManager.getFileSuffix(10)))
                //noinspection NonLocalizedString
                selectedFileName = selectedFileName + "." + FileManager.getFileSuffix(10);

            // Setting the text notifies the field's listeners, which revalidate the page.
            destinationNameField.setText(selectedFileName);
        }
    }

    @Override
    public void handleEvent(Event e) {

        Widget source = e.widget;

        if (source == destinationBrowseButton)
            destinationBrowseButtonPressed();

        // Every registered event ends in a completion check, whatever its source.
        updatePageCompletion();
    }

    /**
     * The page adds no options group; the visuals check box is created separately.
     */
    protected void createOptionsGroup(Composite parent) {}

    /**
     * return the boolean value from the Include Visuals Option check box
     */
    public boolean getVisualCheckBoxState() {

        boolean state = false;
        // A disabled check box always reports false, whatever its check state.
        if (visualCheckBox.getEnabled())
            state = visualCheckBox.getSelection();

        return state;
    }

    /**
     * return the destination value from the destination selection field
     */
    public String getDestinationValue() {

        //noinspection NonLocalizedString
        String requiredSuffix = "." + FileManager.getFileSuffix(10);
        // Surrounding blanks are dropped. Empty text stays empty with no suffix. The suffix test
        // ignores case, so "C:\exp\run" becomes "C:\exp\run.<suffix>", while a name already ending
        // in the suffix in any case is kept as is.
        String destinationText = destinationNameField.getText().trim();

        // append the required export file extension
        if (destinationText.length() > 0 && !destinationText.toLowerCase().endsWith(requiredSuffix.toLowerCase()))
            destinationText = destinationText + requiredSuffix;

        return destinationText;
    }

    /**
     * Get an array containing the objects the user selected for export.
     */
    public Object[] getSelectedElementsToExport() {

        Object[] selectedElements = getSelectedElements();
        // Only IFile elements and folders of log-nature projects are kept, in tree order.
        ArrayList elementsToExport = new ArrayList(selectedElements.length);
        for (int i = 0; i < selectedElements.length; i++)
            if (isExportable(selectedElements[i]))
                elementsToExport.add(selectedElements[i]);

        return elementsToExport.toArray();
    }

    protected Object[] getSelectedElements() {
        return fInputGroup.getWhiteCheckedTreeItems().toArray();
    }

    /**
     * IFile elements are exportable; IFolder elements only when their project
     * has the log nature.
     */
    private boolean isExportable(Object element) {

        boolean exportable = false;

        if (element instanceof IFile)
            exportable = true; //pass through the export filter
        else if (element instanceof IFolder) {

            IFolder folder = (IFolder) element;
            IProject proj = folder.getProject();

            try {
                // A CoreException from hasNature leaves the folder not exportable.
                if (proj.hasNature("com.bravoria.test.ft.wswplugin.lognature"))
                    exportable = true;
            }
            catch (CoreException ce) {}
        }

        return exportable;
    }

    protected void update(){
        updateWidgetEnablements();
		updatePageCompletion();
    }
    /**
     * Returns whether any exportable element is selected.
     */
    protected boolean validateSourceGroup() {
		// Recomputed from the tree on every call, so the result follows the current check state.
		if (getSelectedElementsToExport().length == 0) {
			return false;
		}
		else
			return true;
	}

    /**
     * Returns whether the destination field holds a usable file name.
     */
    protected boolean validateDestinationGroup() {
		// The trimmed text is checked before the suffix is added; otherwise "C:\exp\" would become
		// "C:\exp\.<suffix>" and slip past the directory check. An empty field fails without an
		// error message.
		if (destinationNameField.getText().trim().length() == 0) {
			return false;
		}
        else if (destinationNameField.getText().trim().endsWith(File.separator)) {
            setErrorMessage(Message.fmt("exportpage.export_destination_notbe_directory"));
            destinationNameField.setFocus();
            return false;
        }

        // The suffixed path is what gets checked, so this can open the overwrite question when
        // that file exists.
        return ensureTargetFileIsValid(new File(getDestinationValue()));
    }

    /**
     * Checks whether the File supplied as an argument exists,
     * and if so whether it can be overwritten.  Unless both tests
     * pass, this checking method returns <code>false</code>, and
     * <code>true</code> otherwise.
     */
    protected boolean ensureTargetFileIsValid(File targetFile) {

        // Directories are rejected first, so they never reach the write and overwrite checks.
        if (targetFile.exists() && targetFile.isDirectory()) {
            setErrorMessage(Message.fmt("exportpage.export_destination_notbe_directory"));
            destinationNameField.setFocus();
            return false;
        }
        if (targetFile.exists()) {

            if (!targetFile.canWrite()) {
                setErrorMessage(Message.fmt("exportpage.export_destination_cannot_write"));
                destinationNameField.setFocus();
                return false;
            }
            // Declining the overwrite question fails validation and returns focus to the field.
            // The question is asked once per path; the answer is kept until the path changes.
            String targetPath = targetFile.getAbsolutePath();
            if (!targetPath.equals(overwriteAskedPath)) {
                overwriteConfirmed = new UIMessage().askYesNoQuestion(Message.fmt("exportdppage.desitination_exist"));
                overwriteAskedPath = targetPath;
            }
            if (!overwriteConfirmed) {
                destinationNameField.setFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Set the current input focus on the destination field
     */
    protected void giveFocusToDestination() {
        destinationNameField.setFocus();
    }

    /**
     * Set the appropriate dialog setting key for destination field
     */
    protected void savePersistentValues() {

        IDialogSettings settings = getDialogSettings();

        if (settings != null) {
            // The stored value already carries the export suffix, so a restored destination shows
            // it too.
            String directoryName = getDestinationValue(); // extension filtering superimposed
            settings.put(DESTINATION_NAME_ID, directoryName);
        }
    }

    /**
     * Initialize the last restored values to the destination file name field
     */
    protected void restorePersistentValues() {

        IDialogSettings settings = getDialogSettings();
        if (settings != null) {
            // With no stored key the field stays empty.
            String directoryName = settings.get(DESTINATION_NAME_ID);
            if (directoryName != null) {
                destinationNameField.setText(directoryName);
            }
        }
    }

}
