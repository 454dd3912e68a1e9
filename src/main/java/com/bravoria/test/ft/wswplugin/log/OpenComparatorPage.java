package com.bravoria.test.ft.wswplugin.log;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.SelectionPage;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.providers.ActualVPContentProvider;
import com.bravoria.test.ft.wswplugin.providers.ActualVPLabelProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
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
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page listing the actual VP files of a log folder. 
 *
 */
public class OpenComparatorPage extends SelectionPage { 
	/**
	 * The selected VP file, or null when nothing is chosen. It is cleared whenever the filter does
	 * not match exactly one entry or the selection becomes empty, and it is read by the Open
	 * button and by getActualVPFile.
	 */
	private IFile actualVP = null;
	private IFolder logFolder;
	private Button openButton;
	private ActualVPLabelProvider actualVPLabelProvider;

	/**
	 * Creates the page for the given log folder.
	 * @param logFolder IFolder
	 */
	public OpenComparatorPage(IFolder logFolder) {
		super(Message.fmt("wsw.opencomparatorpage.selectvp"));
		this.logFolder = logFolder;
	}
   
	/**
	* This method will create the main parent window, for this we can pass "parent" as
	* the input.
	* It creates the element table and the button area inside a new root composite.
	*  @param parent Composite object
	*/
	@Override
	public void createControl(Composite parent) { 
		// Initialize the dialog units
		initializeDialogUnits(parent);
		Composite root = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = true;
		root.setLayout(layout);
		createElementsGroup(root);
		createButtonArea(root);
		// The page stays incomplete until a row is selected or the filter narrows the list to
		// exactly one entry.
		setPageComplete(false);
		setControl(root);
		
	RftUIPlugin.getHelpSystem().setHelp(parent,"com.bravoria.test.ft.wswplugin.opencomparatorpage");
	}

	/**
	 * This method will create the table which contains actual VPS.
	 * @param root parent Composite object 
	 */
	@Override
	public void createElementsGroup(Composite root) {
		
		// create the desired layout for this wizard page
		Label elementsLabel = new Label(root, SWT.NONE);
		elementsLabel.setText(Message.fmt("wsw.opencomparatorpage.vplabel"));
	
		//filter pattern for the VP list.
		fPatternText = new Text(root, SWT.BORDER);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.widthHint = 250;
		fPatternText.setLayoutData(data);
		
		Label failedvpsLabel = new Label(root, SWT.NONE);
		failedvpsLabel.setText(Message.fmt("wsw.opencomparatorpage.failedvps"));
		
		//table viewer listing the actual VP files; a double click finishes the wizard.
		tableViewer = new TableViewer(root,SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER){
			// updateSelection fires the selection listeners, so actualVP is set from the clicked
			// row before performFinish reads it.
			protected void handleDoubleSelect(SelectionEvent event) {
				updateSelection(getSelection());
				if (getWizard().performFinish() && getContainer() instanceof WizardDialog) {
					((WizardDialog) getContainer()).close();
				}
			}
		};
			
		Table table = tableViewer.getTable();
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gd.heightHint = 200;
		gd.grabExcessVerticalSpace = true;
		table.setLayoutData(gd);
		tableViewer.setContentProvider(new ActualVPContentProvider(logFolder));
		actualVPLabelProvider = new ActualVPLabelProvider();
		tableViewer.setLabelProvider(actualVPLabelProvider);
		tableViewer.setSorter(new SimpleSorter());
		
		//filter for the VP names.
		final PatternFilter filter = new PatternFilter();
		tableViewer.addFilter(filter);
		fPatternText.addKeyListener(new KeyListener() {
			
			/**
			 * This method retrievs the keys typed in the text box and find the
			 * matching VP entries from the list.
			 *
			 * @param e the KeyEvent object.
			 */
			public void keyReleased(KeyEvent e) {
				filter.setPattern(((Text) e.widget).getText());
				// The refresh must come before the length checks below, so fFilteredElements
				// reflects the new pattern.
				tableViewer.refresh();
				setMessage(null);
				setErrorMessage(null);
				// Exactly one match completes the page. Any other count clears the table selection
				// and actualVP, and zero matches also shows an error.
				if (fFilteredElements.length == 1) {
					actualVP = (IFile) fFilteredElements[0];
					setPageComplete(true);
					openButton.setEnabled(true);
				} else {
					tableViewer.setSelection(null);
					if (fFilteredElements.length == 0) {
						setErrorMessage(Message.fmt("wsw.opencomparatorpage.select_elements_error"));
					}
					setPageComplete(false);
					actualVP = null;
				}
			}			
			public void keyPressed(KeyEvent e) {
			}

		});
		
		//listener for the table viewer when an element in table is selected, and decides
		//whether page is complete or not on the basis of this selection.  
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			public void selectionChanged(SelectionChangedEvent e) {
				if (e.getSelection().isEmpty()) {
					setPageComplete(false);
					openButton.setEnabled(false);
					actualVP = null;
				} else if (e.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection structuredSelection = (IStructuredSelection) e.getSelection();
					if (!structuredSelection.isEmpty()) {
						actualVP = (IFile)structuredSelection.getFirstElement();
						// The chosen name is written back into the filter box. setText raises no
						// key events, so keyReleased does not run and the filter is not reapplied.
						fPatternText.setText(actualVPLabelProvider.getText(actualVP));
						setPageComplete(true);
						openButton.setEnabled(true);
					}
				}
			}
		});
		
		//index for the table viewer when opened first time.
		tableViewer.setInput(logFolder.getProject());
}

	/**
	 * The Open button starts disabled and is enabled once a file is chosen, by a selection or by a
	 * filter that leaves exactly one entry.
	 */
	private void createButtonArea(Composite parent) {
		openButton = new Button(parent, SWT.PUSH);
		openButton.setFont(parent.getFont());
		openButton.setText(Message.fmt("wsw.opencomparatorpage.open")); //$NON-NLS-1$
		SelectionListener listener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Clicking Open with no file selected shows an error instead of opening the
				// comparator.
				if (actualVP != null) {
					OpenComparatorAction.openComparator(actualVP);
				} else {
					new UIMessage().showError(Message.fmt("wsw.opencomparatorpage.open_error"));
				}
			}
		};
		openButton.addSelectionListener(listener);
		openButton.setEnabled(false);
	}

	/**
	 * Returns null when no VP is selected.
	 */
	public IFile getActualVPFile() {
		return actualVP;
	}
}
