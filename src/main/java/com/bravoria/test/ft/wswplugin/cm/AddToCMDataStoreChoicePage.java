package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * @standalone_ide
 *
 * This class represents the page for the add to ClearCase wizard that
 * gives users the option to add all elements under the datastore
 * 
 * @.group wswComp
 */
public class AddToCMDataStoreChoicePage extends BaseCMActionPage implements Listener {
	private Composite parent;
	private Button buttonIncludingScripts;
    private Label labelIncludingScripts;
    
    // selects whether the option refers to the datastore or to the directory
    private boolean includeDatastore = false;
    private boolean includeAppVisuals = false;
    private Button buttonIncludingVisuals;
    
	/**
	 * Construct this object.
	 */
    public AddToCMDataStoreChoicePage(String pageName, IWorkbench workbench, IStructuredSelection structuredSelection, boolean includeDir) {
        // includeDir picks the checkbox wording: datastore text when true, directory text
        // otherwise.
        super(pageName, workbench, structuredSelection);
        includeDatastore = includeDir;
	}

    /**
     * includeVisuals also offers to add the application visuals of the scripts.
     */
    public AddToCMDataStoreChoicePage(String pageName, IWorkbench workbench, IStructuredSelection structuredSelection, boolean includeDir, boolean includeVisuals) {
        this(pageName, workbench, structuredSelection, includeDir);
        includeAppVisuals = includeVisuals;
    }
	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	/**
	 * Creates the various components that will be presented to the user.
	 */
	public void createControl(Composite parent) {
		// create the top level composite for the page
		Composite container = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        container.setLayout(layout);
	
        createSelectionGroup(container);

		// make sure the page has no errors before we continue
		setControl(container);
		// validatePage always returns true, so the page is complete as soon as its control exists.
		setPageComplete(validatePage());

		Dialog.applyDialogFont(container);
		// Help is attached to the parent composite rather than to this page's container.
		WorkbenchHelp.setHelp (parent, "com.bravoria.test.ft.wswplugin.addtocmpage");
	}

    private void createSelectionGroup(Composite parent) {
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        Composite outerContainer = new Composite(parent, SWT.NONE);
        outerContainer.setLayout(layout);

        GridLayout buttonLayout = new GridLayout();
        buttonLayout.numColumns = 1;
        Composite selectionButtonsComposite = new Composite(outerContainer, SWT.NONE);
        selectionButtonsComposite.setLayout(buttonLayout);

        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 1;
        selectionButtonsComposite.setLayoutData(data);

        // The checkbox starts unchecked. AddToCMPage reads it through getSelectionSetting to
        // decide whether to add everything under the datastore or directory.
        buttonIncludingScripts = new Button(selectionButtonsComposite, SWT.CHECK);
        
        if(includeDatastore)        
            buttonIncludingScripts.setText(Message.fmt("wsw.addtocm_dspage.include_datastore"));
        else
            buttonIncludingScripts.setText(Message.fmt("wsw.addtocm_dspage.include_directory"));
        
        buttonIncludingScripts.addListener(SWT.Selection, this);

        if (includeAppVisuals) {
            buttonIncludingVisuals = new Button(selectionButtonsComposite, SWT.CHECK);
            buttonIncludingVisuals.setText(Message.fmt("wsw.addtocm_dspage.include_visuals"));
            buttonIncludingVisuals.addListener(SWT.Selection, this);
        }
    }
	
	/**
	 * Call only after createControl, because the checkbox is created there.
	 */
	protected boolean getSelectionSetting() {
		return buttonIncludingScripts.getSelection();
	}

	/**
	 * False when the page offers no visuals checkbox.
	 */
	protected boolean getAppVisualsSelectionSetting() {
		return buttonIncludingVisuals != null && buttonIncludingVisuals.getSelection();
	}

	/**
	 * This page is always valid.
	 */
	protected boolean validatePage() {
		return true;
	}
}
