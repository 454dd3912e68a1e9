/*
 * A wizard page for naming the log folder of a run. A text box, prefilled with the script name,
 * filters a table of folders from the log project and also supplies the result. Choosing a row
 * copies its folder name into the box, and double-clicking finishes the wizard. Below the table
 * are check boxes: don't show again, an optional Cucumber box shown only when the static flag was
 * set beforehand, and two playback options. Those two options are written to the option store when
 * the page is built and again on every toggle, and the wizard reads the outcome through the
 * getters.
 */
package com.bravoria.test.ft.wswplugin.launcher;

import com.bravoria.test.ft.util.MergedOption;
import com.bravoria.test.ft.util.MergedOptions;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.SelectionPage;
import com.bravoria.test.ft.wswplugin.providers.ContainerLabelProvider;
import com.bravoria.test.ft.wswplugin.providers.LogContentProvider;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * A section of the wizard that lets you choose a log.
 */
public class SelectLogPage extends SelectionPage {
	/**
	 * Shared by all instances; it must be set before the page controls are built, or the Cucumber
	 * check box is never created.
	 */
	private static boolean ftCucumberOptionsAvailable=false;

    // Input
    protected IProject logstore;

    // Output
    protected IFolder logFolder = null;

    // Input or default
    protected String scriptName;

    // GUI widgets
    protected Button checkDontShowAgain;
    /**
     * Stays null unless ftCucumberOptionsAvailable was true when the controls were built.
     */
    protected Button runWithCucumber;
    protected Button openPreferencesPAge;

    /**
     * Kept from createControl so setVisible can attach the help context each time the page is
     * shown.
     */
    private Composite parent;

    /**
     * Creates the page for the given logstore and script name.
     * 
     * @param logstore the project holding the logs
     * @param scriptName the script name, used as the default log name
     */
    public SelectLogPage(IProject logstore, String scriptName) {
        super(Message.fmt("wsw.selectlogpage.title"));

        this.logstore = logstore;
        this.scriptName = scriptName;
    }


    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if(visible) {
            RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.selectlogpage");
        }
    }

    /**
     * Create the control that contains all the widgets for this page.
     * 
     * @param Composite
     *            parent
     */
    public void createControl(Composite parent) {
        super.createControl(parent);

        this.parent = parent;
    }

    /**
     * Create the group with the log name text box, the log table and the
     * playback option check boxes.
     * 
     * @param Composite
     *            root
     */
    public void createElementsGroup(Composite root) {
        // Create a label for the dialog
        Label elementsLabel = new Label(root, SWT.NONE);
        String var = Message.fmt("wsw.selectlogpage.label", scriptName);
        elementsLabel.setText(var);

        // Create a pattern text box
        fPatternText = new Text(root, SWT.BORDER);
        fPatternText.setText(scriptName);
        // The whole default name is selected, so typing replaces it; scriptName must not be null.
        fPatternText.setSelection(0, scriptName.length());
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.widthHint = 250;
        fPatternText.setLayoutData(data);
        // Validates the default name so the page starts out complete or not.
        setPageComplete(validatePage());

        // SWT.SINGLE limits the table to one selected row.
        tableViewer = new TableViewer(root, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER) {
            // A double-click takes the first selected folder, then finishes and closes the dialog
            // only if performFinish accepts; performFinish reads the text box, which the selection
            // listener fills on selection.
            protected void handleDoubleSelect(SelectionEvent event) {
                if (getSelection() instanceof IStructuredSelection) {
                    IStructuredSelection ss = (IStructuredSelection) getSelection();

                    if (!ss.isEmpty())
                        logFolder = (IFolder) ss.getFirstElement();

                    // if returns with no errors, close the dialog
                    if (getWizard().performFinish()) {
                        ((WizardDialog) (getWizard().getContainer())).close();
                    }
                }
            }
        };

        Table table = tableViewer.getTable();
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        // A height hint of 200 with vertical grab lets the table take the spare height.
        gd.heightHint = 200;
        gd.grabExcessVerticalSpace = true;
        table.setLayoutData(gd);

        // Rows come from the log project; setInput below is called only after the providers,
        // sorter and filter are in place.
        tableViewer.setContentProvider(new LogContentProvider(logstore));
        tableViewer.setLabelProvider(new ContainerLabelProvider());
        tableViewer.setSorter(new SimpleSorter());
        final PatternFilter filter = new PatternFilter();
        tableViewer.addFilter(filter);
        fPatternText.addKeyListener(new KeyListener() {
            public void keyReleased(KeyEvent e) {
                // On each key release the filter pattern becomes the text and the table refreshes.
                // When more than one element remains after filtering, the selection is cleared,
                // and then the page is revalidated.
                filter.setPattern(fPatternText.getText());
                tableViewer.refresh();
                setMessage(null);
                if (fFilteredElements.length > 1)
                    // deselect when multiple selections
                    tableViewer.setSelection(null);
                setPageComplete(validatePage());
            }

            public void keyPressed(KeyEvent e) {
            }
        });

        tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent e) {

                // With nothing selected, completion depends only on whether the trimmed text is
                // blank, not on validatePage.
                if (e.getSelection().isEmpty()) {
                    String str = fPatternText.getText().trim();
                    if (str.equals("")) {
                        setPageComplete(false);
                    } else {
                        setPageComplete(true);
                    }

                } else {
                    // fill in the text box only with single selection
                    IStructuredSelection ss = (IStructuredSelection) e.getSelection();
                    if (!ss.isEmpty()) {
                        logFolder = (IFolder) ss.getFirstElement();
                        // setText fires no key event, so this does not update the filter pattern.
                        fPatternText.setText(logFolder.getName());
                        setPageComplete(true);
                    }
                }
            }
        });

        tableViewer.setInput(logstore);

        // Create the checkbox to allow user to set preference
        Composite group = new Composite(root, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        group.setLayout(gridLayout);
        // Set after setLayout, but on the same layout object, so the single column applies.
        gridLayout.numColumns = 1;
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));

        checkDontShowAgain = new Button(group, SWT.CHECK);
        checkDontShowAgain.setText(Message.fmt("wsw.selectlogpage.checkdontshow"));
        if(ftCucumberOptionsAvailable) {
		   runWithCucumber = new Button(group, SWT.CHECK);
		   // Checked by default when shown.
		   runWithCucumber.setSelection(true);
	       runWithCucumber.setText(Message
			          .fmt("ft.cucumber.integration.bddoption.runwith.ftcucumberoptionsannotation"));
		   runWithCucumber.setToolTipText(Message
			          .fmt("ft.cucumber.integration.bddoption.runwith.ftcucumberoptionsannotation.tooltip"));
        }

        Button enableWindowCheck = new Button(group, SWT.CHECK);
        enableWindowCheck.setText(Message.fmt("unexpectedwindowselectlog.enabletext"));

        // Each time the page is built, the playback option is reset to the value of
        // rt.unexpected_window_handle, stored and set live, whatever value was saved before.
        boolean initialValue = OptionManager.getBoolean("rt.unexpected_window_handle"); //$NON-NLS-1$
        MergedOption option = MergedOptions.getOption("rt.unexpected_window_playback_option");
        option.overrideDefaultValue(initialValue);
        MergedOptions.store();
        OptionManager.set("rt.unexpected_window_playback_option", initialValue);
        enableWindowCheck.setSelection(initialValue);

        enableWindowCheck.addSelectionListener(new SelectionAdapter() {

            // Each toggle stores and applies the choice at once, so it holds even if the wizard is
            // cancelled.
            public void widgetSelected(SelectionEvent event) {
                boolean selection = ((Button) event.getSource()).getSelection();
                MergedOption option = MergedOptions.getOption("rt.unexpected_window_playback_option");
                option.overrideDefaultValue(selection);
                MergedOptions.store();
                OptionManager.set("rt.unexpected_window_playback_option", selection);
            }
        });
        
        Button dynamicFindEnablementCheck = new Button(group, SWT.CHECK);
        dynamicFindEnablementCheck.setText(Message.fmt("dynamicfindselectlog.enabletext"));
        dynamicFindEnablementCheck.setToolTipText(Message.fmt("dynamicfindselectlog.enabletext.tooltip"));
        
        // Same reset as above, seeded from rt.dynamic_find_enable.
        initialValue = OptionManager.getBoolean("rt.dynamic_find_enable"); //$NON-NLS-1$
        option = MergedOptions.getOption("rt.dynamic_find_enable_option");
        option.overrideDefaultValue(initialValue);
        MergedOptions.store();
        OptionManager.set("rt.dynamic_find_enable_option", initialValue);
        dynamicFindEnablementCheck.setSelection(initialValue);

        dynamicFindEnablementCheck.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent event) {
                boolean selection = ((Button) event.getSource()).getSelection();
                MergedOption option = MergedOptions.getOption("rt.dynamic_find_enable_option");
                option.overrideDefaultValue(selection);
                MergedOptions.store();
                OptionManager.set("rt.dynamic_find_enable_option", selection);	
	
			}
	    });


        
    }

    /**
     * Needs the controls to exist; before they are built this throws NullPointerException.
     */
    public boolean getDontShowAgain() {
        return checkDontShowAgain.getSelection();
    }
    /**
     * Throws NullPointerException when the Cucumber check box was not created;
     * ScriptLauncherWizard catches that and uses false.
     */
    public boolean getrunWithCucumer() {
        return runWithCucumber.getSelection();
    }

    /**
     * Returns the selected log folder.
     */
    public IFolder getLogFolder() {
        return logFolder;
    }

    /**
     * Returns the log name entered in the text box.
     */
    public String getLogFolderName() {
        // The result is the typed text, which can differ from logFolder if the text was edited
        // after a selection.
        return fPatternText.getText();
    }

    /**
     * Clears earlier messages, then rejects names with a space, such as "my log", with its own
     * message. It also rejects names the workspace rates as an ERROR for a folder; warnings still
     * pass.
     */
    protected boolean validatePage() {
        setErrorMessage(null);
        setMessage(null);

        String name = fPatternText.getText();

        if (name.indexOf(' ') != -1) {
            setErrorMessage(Message.fmt("wsw.selectlogpage.invalidname.nospace"));
            return false;
        }
        // make sure the name is a valid folder name
        IStatus val = RftUIPlugin.getWorkspace().validateName(name, IResource.FOLDER);
        if (val.getSeverity() == IStatus.ERROR) {
            setErrorMessage(Message.fmt("wsw.selectlogpage.invalidname", val.getMessage()));
            return false;
        } else {
            return true;
        }
	}

	/**
	 * Affects only pages whose controls are built after the call.
	 */
	public static void setFtCucumberOptionsAnnotAvailable(boolean available) {
		ftCucumberOptionsAvailable=available;		
	}
}
