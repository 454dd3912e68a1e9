/*
 * Lists the given elements in a single-selection table, with a pattern field above it that filters
 * the table. The page is complete only while an element is selected. Typing in the field refilters
 * the table and selects the match when it is the only one; double-clicking a row runs the wizard's
 * finish and closes the dialog. getElements hands the selected element to the wizard for
 * launching, and the starting selection state is applied asynchronously once the controls exist.
 */
package com.bravoria.test.ft.wswplugin.launcher;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.SelectionPage;

import java.util.List;

import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class SelectScriptToLaunchWizardPage extends SelectionPage {

	/**
	 * Array copy of the constructor list; the content provider returns it whatever the input is,
	 * so setInput(fLauncher) only starts population.
	 */
	protected Object[] fElements;
	protected String fMode;
	protected ScriptLauncher fLauncher;

	class ElementsContentProvider implements IStructuredContentProvider {

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		public Object[] getElements(Object parent) {
			return fElements;
		}

	}

	public SelectScriptToLaunchWizardPage(List elements, ScriptLauncher launcher, String mode) {
		super(Message.fmt("wsw.scriptlaunchwizardpage.select_script"));
		fElements = elements.toArray();
		fMode = mode;		
		fLauncher = launcher;		
	}

	public void createControl(Composite parent) {

		Composite root = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = true;
		root.setLayout(layout);

		createElementsGroup(root);
		String msg;
		// Only the debug mode gets the debug banner and title; every other mode string is shown as
		// a run.
		if (fMode.equals(ILaunchManager.DEBUG_MODE)) {
			setImageDescriptor(RftUIImages.DEBUGSCRIPT_WIZARD_BANNER);
			msg = Message.fmt("wsw.scriptlaunchwizardpage.launch.debug");			
		} else {
			setImageDescriptor(RftUIImages.LAUNCHSCRIPT_WIZARD_BANNER);
			msg = Message.fmt("wsw.scriptlaunchwizardpage.launch.run");						
		}
		// Stays incomplete until a selection is made or initializeSettings finds exactly one
		// element.
		setPageComplete(false);
		setTitle(msg);
		setDescription(msg);
		setControl(root);
		RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.selectscriptlaunchwizardpage");
	}

	public void createElementsGroup(Composite root) {

		Label elementsLabel = new Label(root, SWT.NONE);
		elementsLabel.setText(Message.fmt("wsw.scriptlaunchwizardpage.launch.pattern"));

		fPatternText = new Text(root, SWT.BORDER);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.widthHint = 250;
		fPatternText.setLayoutData(data);

		// SWT.SINGLE limits the selection to one row, so getElements returns at most one element.
		tableViewer = new TableViewer(root, SWT.V_SCROLL | SWT.H_SCROLL
				| SWT.SINGLE | SWT.BORDER) {

			// Double-click finishes the wizard and closes its dialog.
			protected void handleDoubleSelect(SelectionEvent event) {
				// Pushes the clicked selection through the viewer first, so performFinish reads it
				// through getElements.
				updateSelection(getSelection());
				// The dialog closes only when performFinish returns true; when a launch fails, it
				// stays open with the error shown.
				if (getWizard().performFinish())
					((WizardDialog) getWizard().getContainer()).close();
			}
		};

		Table list = tableViewer.getTable();
		GridData listData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		listData.heightHint = 200;
		listData.grabExcessVerticalSpace = true;
		list.setLayoutData(listData);
		tableViewer.setContentProvider(new ElementsContentProvider());
		tableViewer.setLabelProvider(new ScriptLauncherLabelProvider());
		tableViewer.setSorter(new SimpleSorter());

		final PatternFilter filter = new PatternFilter();
		tableViewer.addFilter(filter);

		// pattern
		fPatternText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// The pattern is set before the refresh so that fFilteredElements, read below,
				// reflects the new text. For example, with three elements: one match is selected
				// and completes the page, two matches clear the selection, and zero matches also
				// show the error message.
				filter.setPattern(((Text) e.widget).getText());
				tableViewer.refresh();
				setMessage(null);
				setErrorMessage(null);

				if (fFilteredElements.length == 1) {

					tableViewer.setSelection(new StructuredSelection(
							fFilteredElements[0]), true);

					setPageComplete(true);
				} else {

					// With several matches the selection is cleared, so the user has to choose
					// one.
					tableViewer.setSelection(null);

					if (fFilteredElements.length == 0) {
						setErrorMessage(Message.fmt("wsw.scriptlaunchwizardpage.select_elements_error"));
					}

					setPageComplete(false);
				}

			}
		});

		// update the page completion based on selection
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {

				// An empty selection makes the page incomplete; a non-empty selection that is not
				// structured leaves completion as it was.
				if (e.getSelection().isEmpty()) {
					setPageComplete(false);
				} else {

					if (e.getSelection() instanceof IStructuredSelection) {
						IStructuredSelection s = (IStructuredSelection) e
								.getSelection();
						if (!s.isEmpty()) {
							setPageComplete(true);	
						}
					}
				}
			}

		});

		tableViewer.setInput(fLauncher);

		initializeSettings();

	}

	/**
	 * Returns null when nothing is selected or when the selection is not structured; otherwise it
	 * returns the selected elements as an array.
	 */
	protected Object[] getElements() {
		ISelection sel = tableViewer.getSelection();
		if (sel.isEmpty())
			return null;
		if (sel instanceof IStructuredSelection)
			return ((IStructuredSelection) sel).toArray();
		return null;
	}


	// Selects the element if it is the only one and updates the page state

	protected void initializeSettings() {
		// Decides the starting state: one element is preselected and completes the page, several
		// wait for the user, and none shows an error.
		Runnable runnable = new Runnable() {
			public void run() {
				if (fElements.length == 1) {
					tableViewer.setSelection(new StructuredSelection(
							fElements[0]), true);
					setMessage(null);
					setPageComplete(true);
				} else if (fElements.length > 0) {
					setMessage(null);
					setPageComplete(false);
				} else {
					// No Script Found
					setErrorMessage(Message.fmt("wsw.scriptlaunchwizardpage.select_elements_error"));					
					setPageComplete(false);
				}
				// Puts focus in the pattern field so that typing filters the table straight away.
				fPatternText.setFocus();
			}
		};
		// Display.getCurrent only works on the UI thread; asyncExec runs the runnable after
		// createControl has returned and the table is populated.
		Display.getCurrent().asyncExec(runnable);
	}

}
