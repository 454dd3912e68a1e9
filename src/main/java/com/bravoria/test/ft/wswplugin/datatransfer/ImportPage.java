package com.bravoria.test.ft.wswplugin.datatransfer;

import com.bravoria.test.ft.services.ide.datatransfer.ImportHelper;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.ProjectSelectionGroup;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.io.File;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.dialogs.WizardDataTransferPage;

/**
 * An import page in test datastore import wizard.  This allows users to type in a source file for importing 
 * and specify a destination for the imported file to go.  
 */
public class ImportPage extends WizardDataTransferPage implements Listener
{
	/**
	 * First page of the import wizard. It takes the source file and the Test project to import
	 * into.
	 */
	private static final int SELECTION_WIDGET_HEIGHT = 300;
	private static final String DESTINATION_NAME_ID = "destination";

	private boolean entryChanged = false;

	private ProjectSelectionGroup projectGroup;
	
	private Button importNameBrowseButton;
	
	private Text importNameField;
	
	/**
	 * Creates the wizard page.
	 * @param selection not used
	 */
	public ImportPage(IStructuredSelection selection)
	{
		super("ImportPage");
		setTitle(Message.fmt("wsw.importpage.title"));
		setDescription(Message.fmt("wsw.importpage.description"));
	}

	/**
	 * Returns true if the destination container name can end with a container
	 * name.  Returns false if this is not allowed.
	 */
	protected boolean allowNewContainerName()
	{
		// The destination must be an existing container; a new name typed in the group is not
		// accepted.
		return false;
	}

	public void createControl(Composite parent)
	{
		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		createSourceGroup(composite);
		createSpacer(composite);
		createDestinationGroup(composite);
		createSpacer(composite);
		createOptionsGroup(composite);
		// Restored before update(), so a remembered file name is validated as soon as the page
		// opens.
		restorePersistentValues();
		setControl(composite);
		update();

		giveFocusToSource();
	}

	/**
	 * Creates the source group for specifying datastore import from
	 */
	protected void createSourceGroup(Composite parent)
	{
		// group pane
		Composite sourceContainerGroup = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		sourceContainerGroup.setLayout(layout);
		sourceContainerGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// container label
		Label groupLabel = new Label(sourceContainerGroup, SWT.NONE);
		groupLabel.setText(Message.fmt("importpage.source_label"));

		importNameField = new Text(sourceContainerGroup, SWT.SINGLE | SWT.BORDER);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		data.widthHint = 250;
		importNameField.setLayoutData(data);
		importNameField.addSelectionListener(new SelectionAdapter()
		{

			/*
			 * @see SelectionListener#widgetSelected(SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e)
			{
				updateFromSourceField();
			}
		});
		importNameField.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
				// Typing only marks the field dirty; validation waits for focus loss. Each check
				// touches the file system and can set an error message.
				entryChanged = true;
			}
			public void keyReleased(KeyEvent e) {}
		});
		importNameField.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e)
			{
				if (entryChanged)
				{
					// Reset before validating so a second focus loss without typing does not
					// validate again.
					entryChanged = false;
					updatePageCompletion();
				}
			}
		});

		// import archive browse button
		importNameBrowseButton = new Button(sourceContainerGroup, SWT.PUSH);
		importNameBrowseButton.setText(Message.fmt("wsw.importpage.browse"));
		importNameBrowseButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		importNameBrowseButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					importNameBrowsePressed();
				}
			});
	}

	/**
	 * Create the group for creating the root directory
	 */
	protected void createDestinationGroup(Composite parent)
	{
		// destination specification group
		initializeDialogUnits(parent);

		Composite destinationSelectionGroup = new Composite(parent, SWT.NONE);
		destinationSelectionGroup.setLayout(new GridLayout());
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		data.heightHint = SELECTION_WIDGET_HEIGHT;
		destinationSelectionGroup.setLayoutData(data);

		String label = Message.fmt("importpage.import_location"); // $NON-NLS-1$
		projectGroup = new ProjectSelectionGroup(destinationSelectionGroup, this, false, label);
    
        // Pre-select the project of the current workbench selection,
        // if the selected item is in a valid Test project
        IWorkbenchWindow workbenchwindow= RftUIPlugin.getActiveWorkbenchWindow();
        IProject project = null;
        if(workbenchwindow!=null) 
        { 
            IWorkbenchPage page= workbenchwindow.getActivePage(); 
            if(page!=null){ 
                ISelection sel= page.getSelection(); 
                if(sel instanceof IStructuredSelection) 
                { 
                    IStructuredSelection ss= (IStructuredSelection) sel; 
                    Object element = ss.getFirstElement(); 
                    if(element instanceof IResource) 
                    { 
                        IResource res = (IResource)element;
                        project = res.getProject();
                        try {
                            // Preselects only projects with the test nature; if the nature can't
                            // be read, nothing is preselected.
                            if(!project.hasNature("com.bravoria.test.ft.wswplugin.testnature")) 
                                project = null; 
                        } catch(CoreException e) {
                            project = null;
                        } 
                    } 
                } 
            } 
        } 
        if(project!=null) {
            projectGroup.setSelectedContainer(project); 
        }    

	}

	/**
	 * Open an appropriate source browser so that the user can specify a source
	 * to import from
	 */
	protected void importNameBrowsePressed()
	{
		FileDialog dialog = new FileDialog(getContainer().getShell(), SWT.OPEN);
		dialog.setFilterExtensions(new String[] { "*." + FileManager.getFileSuffix(10) });
		String currentFileName = getImportFileName();

        // Splits on the platform separator, so a path written with the other separator style is
        // treated as a bare file name.
        int lastSeparatorIndex = currentFileName.lastIndexOf(File.separator);
		
        // if current fileName has a directory part then use it as filterPath for File dialog
		if (lastSeparatorIndex != -1)
		{
            dialog.setFilterPath(currentFileName.substring(0, lastSeparatorIndex));
            dialog.setFileName(currentFileName.substring(lastSeparatorIndex + 1, currentFileName.length()));
		}
		else
        {
			dialog.setFileName(currentFileName);
        }

		String selectedFileName = dialog.open();

		if (selectedFileName != null)
		{
			String suffix = FileManager.getFileSuffix(selectedFileName);
			// The dialog filter does not stop other names from being chosen, so the suffix is
			// added when missing.
			if (suffix == null || ! suffix.equalsIgnoreCase(FileManager.getFileSuffix(10)))
				selectedFileName += "." + FileManager.getFileSuffix(10);

			importNameField.setText(selectedFileName);
			setErrorMessage(null);
			updatePageCompletion();
		}
	}

	/**
	 * Handles events for the import wizard page.
	 */
	public void handleEvent(Event e)
	{
		Widget source = e.widget;

		// The page also receives events from the project group, so any event revalidates through
		// update().
		if (source == importNameBrowseButton)
			importNameBrowsePressed();

		update();
	}

	/**
	 * Gets the import filename from the the field.  This function appends the required extension
	 * to the user inputted string.
	 */
	public String getImportFileName()
	{
		String requiredSuffix = "." + FileManager.getFileSuffix(10);
		String sourceText = importNameField.getText().trim();

		// if the sourceText is not empty but doesn't end with the right suffix then add it
		if (sourceText.length() > 0 && ! sourceText.toLowerCase().endsWith(requiredSuffix.toLowerCase()))
			sourceText += requiredSuffix;

		return sourceText;
	}

	/**
	 * Gets the folder the user wants to populate with imported data
	 */
	public String getDestination()
	{
		IContainer container = projectGroup.getSelectedContainer();
		if (container == null)
			return null;
		else
			return container.getLocation().toOSString();
	}
	
	/**
	 * Assumes a container is selected. Callers reach here only after canFlipToNextPage has passed
	 * validateDestinationGroup.
	 */
	public IProject getProject()
	{
		return projectGroup.getSelectedContainer().getProject();
	}

	/*
	 * Updates widget enablement and page completion.
	 */
	protected void update()
	{
		updateWidgetEnablements();
		updatePageCompletion();
	}

	/**
	 * Returns whether this page's complete
	 */
	protected boolean validateSourceGroup()
	{
		if(importNameField.getText().length()==0)
		{
			return false;
		}

		// check that source is not a directory
		if (importNameField.getText().endsWith(File.separator))
		{
			setErrorMessage(Message.fmt("importpage.import_file_notbe_directory")); // $NON-NLS-1$
			importNameField.setFocus();
			return false;
		}
		
		return isImportFileValid(new File(getImportFileName()));
	}

	/**
	 * Checks the validity of a import file.
	 */
	protected boolean isImportFileValid(File importFile)
	{
		// Cheap file-system checks run first; ImportHelper.validateFile is reached only for an
		// existing, readable, non-directory file.
		if (!importFile.exists())
		{
			setErrorMessage(Message.fmt("importpage.import_file_not_exist")); // $NON-NLS-1$
			importNameField.setFocus();
			return false;
		}

		if (importFile.isDirectory())
		{
			setErrorMessage(Message.fmt("importpage.import_file_notbe_directory")); // $NON-NLS-1$
			importNameField.setFocus();
			return false;
		}
		if (!importFile.canRead())
		{
			setErrorMessage(Message.fmt("importpage.import_file_cannot_read")); // $NON-NLS-1$
			importNameField.setFocus();
			return false;
		}
		boolean isValid = true;
		try
		{
			if (!ImportHelper.validateFile(importFile))
			{
				setErrorMessage(Message.fmt("importpage.import_file_invalid")); // $NON-NLS-1$
				importNameField.setFocus();
				isValid = false;
			}
		}
		catch(Exception e)
		{
			// A failure while opening the file opens an error dialog instead of setting the page's
			// error message, and focus is not moved.
			UIMessage message = new UIMessage();
			message.showError(Message.fmt("importpage.import_file_open_failed", e.getMessage())); //$NON-NLS-1$
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Returns whether this page is complete
	 */
	protected boolean validateDestinationGroup()
	{
		if (projectGroup.getSelectedContainer() != null)
		{
			return true;
		}

		return false;
	}
	/**
	 * Set focus to the source group.
	 */
	protected void giveFocusToSource()
	{
		importNameField.setFocus();
	}

	/**
	 * finish.
	 */
	public void finish()
	{
		savePersistentValues();
	}

	/**
	 * Save the persistent settings for the datastore destination field.
	 */
	protected void savePersistentValues()
	{
		IDialogSettings settings = getDialogSettings();
		if (settings != null)
		    settings.put(DESTINATION_NAME_ID, getImportFileName());
	}

	/**
	 * Restore the persistent settings for the datastore destination field.
	 */
	protected void restorePersistentValues()
	{
		IDialogSettings settings = getDialogSettings();
		if (settings != null)
		{
			String directoryName = settings.get(DESTINATION_NAME_ID);
			if (directoryName != null)
			{
				importNameField.setText(directoryName);
			}
		}
	}

	/**
	 * Update the receiver's widget enablement based upon selection state.
	 */
	private void updateFromSourceField()
	{
		updateWidgetEnablements();
	}

	/**
	 * Create the options specification widgets.
	 */
	// This page has no options.
	protected void createOptionsGroup(Composite composite)
	{
	}

	/**
	 * Allows the user to flip to the next page only if the import file and the destination
	 * are valid and the import has files matching the destination
	 */
	public boolean canFlipToNextPage()
	{
		// Runs every validation on each call, so error messages and focus can change while the
		// wizard updates its buttons.
		if (!validateSourceGroup())
			return false;
		if (!validateDestinationGroup())
			return false;
			
		// The next page exists only to pick files to overwrite. With no archive entries matching
		// files at the destination, it stays unreachable.
		String[] filesToOverwrite = 
                ImportHelper.getMatchingDataTransferFiles(getDestination(), getImportFileName());
		if(filesToOverwrite.length>0)
			return true;
		
		return false;
	}
}
