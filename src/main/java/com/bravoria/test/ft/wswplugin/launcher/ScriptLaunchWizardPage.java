/*
 * Shows the launchable elements in a single-selection table that is filtered by the text typed in
 * a pattern field. The content provider always returns fElements. PatternFilter matches each label
 * against the pattern and records the survivors in fFilteredElements, which the text listener
 * reads right after a refresh to auto-select a sole match. Page completeness follows the table
 * selection, and a double-click finishes the wizard and closes the dialog. initializeSettings
 * posts the initial selection and message to run after the controls exist.
 */
package com.bravoria.test.ft.wswplugin.launcher;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;

import java.util.List;

import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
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
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

public class ScriptLaunchWizardPage extends WizardPage 
{
	protected TableViewer fElementsList;
	protected Text fPatternText;
	//just a hack. 
	//This array is used to say if a finded script is unique it can click the OK button.
	protected Object[] fFilteredElements;
	protected Object[] fElements;
	protected String fMode;
	protected ScriptLauncher fLauncher;

	private static final int SIZING_TEXT_FIELD_WIDTH = 250;
	
	/**
	 * Creates a new script selection wizard page.
	 */
	public ScriptLaunchWizardPage(List elements, ScriptLauncher launcher, String mode) 
	{
		super(Message.fmt("wsw.scriptlaunchwizardpage.select_script"));
		setImageDescriptor(RftUIImages.LAUNCHSCRIPT_WIZARD_BANNER);
		// The list is copied into an array once; the table always shows this array.
		fElements = elements.toArray();
		fMode = mode;
		fLauncher = launcher;
	}
	
	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) 
	{
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = true;
		container.setLayout(layout);

		createElementsGroup(container);
		
		// fMode must be non-null; any mode other than debug gets the run description.
		if (fMode.equals(ILaunchManager.DEBUG_MODE))
			setDescription(Message.fmt("wsw.scriptlaunchwizardpage.launch.debug"));
		else
			setDescription(Message.fmt("wsw.scriptlaunchwizardpage.launch.run"));
		// Starts incomplete; initializeSettings marks it complete later when exactly one element
		// exists.
		setPageComplete(false);
		
		setTitle(Message.fmt("wsw.scriptlaunchwizardpage.launch.title"));
		
		setControl(container);
		
		WorkbenchHelp.setHelp(
			parent,
			new DialogPageContextComputer(this, IRftUIConstants.PLUGIN_ID + ".selectscriptlaunchwizardpage"));		
	}
	
	/**
	 * Creates the pattern field and the list of scripts to select.
	 * The content of the pattern field filters the list and, when a 
	 * single script remains, selects it.
	 */	
	public void createElementsGroup(Composite parent) 
	{
		Label label = new Label(parent, SWT.NONE);
		label.setText(Message.fmt("wsw.scriptlaunchwizardpage.launch.pattern"));
		fPatternText = new Text(parent, SWT.BORDER);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		fPatternText.setLayoutData(data);
		
		fElementsList = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER) 
		{
			protected void handleDoubleSelect(SelectionEvent event) 
			{
				// Pushes the double-clicked row through the selection handling before finishing,
				// so getElements sees it.
				updateSelection(getSelection());
				if (getWizard().performFinish())
					// OK pressed
					((WizardDialog) getWizard().getContainer()).close();
			}
		};
		Table table = fElementsList.getTable();
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		data.heightHint = 200;
		data.grabExcessVerticalSpace = true;
		table.setLayoutData(data);
		
		fElementsList.setContentProvider(new ElementsContentProvider());
		fElementsList.setLabelProvider(new ScriptLauncherLabelProvider());
		fElementsList.setSorter(new SimpleSorter(this));
		final PatternFilter filter = new PatternFilter(this);
		fElementsList.addFilter(filter);
		
		fPatternText.addModifyListener(new ModifyListener() 
		{
			public void modifyText(ModifyEvent e) 
			{
				filter.setPattern(((Text)e.widget).getText());
				// The refresh reruns the filter and updates fFilteredElements, so the length
				// checks below must come after it.
				fElementsList.refresh();
				setMessage(Message.fmt("wsw.scriptlaunchwizardpage.select_elements"));
				// With one match it is selected and the page completes. With two or more the
				// selection is cleared and a plain message shows. With zero an error shows
				// instead.
				if (fFilteredElements.length == 1) 
				{
					fElementsList.setSelection(new StructuredSelection(fFilteredElements[0]), true);
					setPageComplete(true);
				} 
				else 
				{
					fElementsList.setSelection(null);
					if (fFilteredElements.length == 0)
						setErrorMessage(Message.fmt("wsw.scriptlaunchwizardpage.select_elements_error"));
					setPageComplete(false);
				}
			}
		});
			
		fElementsList.addSelectionChangedListener(new ISelectionChangedListener() 
		{			
			public void selectionChanged(SelectionChangedEvent event) 
			{
				// An empty selection disables Finish; only a non-empty structured selection
				// enables it.
				if (event.getSelection().isEmpty())
					setPageComplete(false);
				else {
					if (event.getSelection() instanceof IStructuredSelection && !((IStructuredSelection )event.getSelection()).isEmpty())
						setPageComplete(true);
				}
			}

		});
		
		
		fElementsList.setInput(fLauncher);
		
		initializeSettings();
	}
	
	/**
	 * Returns the selected objects, or null when nothing is selected; the wizard passes this
	 * result straight to the launcher.
	 */
	protected Object[] getElements() 
	{
		ISelection selection = fElementsList.getSelection();
		if (selection.isEmpty()) 
		{
			return null;
		} 
		else if (selection instanceof IStructuredSelection) 
		{
			return ((IStructuredSelection)selection).toArray();
		}
		return null;
	}
	
	protected void initializeSettings() 
	{
		// select a single element, or show the matching message
		Runnable r = new Runnable() 
		{
			public void run() 
			{
				// Runs later on the UI thread, after the controls are built. Display.getCurrent is
				// non-null only when initializeSettings itself is called on the UI thread.
				if (fElements.length == 1) 
				{
					fElementsList.setSelection(new StructuredSelection(fElements[0]), true);
					setMessage(Message.fmt("wsw.scriptlaunchwizardpage.select_elements"));
					setPageComplete(true);
				}
				else
					if (fElements.length > 0) 
					{
						setMessage(Message.fmt("wsw.scriptlaunchwizardpage.select_elements"));
						setPageComplete(false);
					}
					else 
					{
						setErrorMessage(Message.fmt("wsw.scriptlaunchwizardpage.select_elements_error"));
						setPageComplete(false);
					}
				// Focus goes to the pattern field so the user can start filtering at once.
				fPatternText.setFocus();
			}
		};
	
		Display.getCurrent().asyncExec(r);
	}
	
	class ElementsContentProvider implements IStructuredContentProvider 
	{
		public void inputChanged(Viewer v, Object oldInput, Object newInput) 
		{
		}
		public void dispose() 
		{
		}
		/**
		 * Ignores the viewer input; setting fLauncher as input only triggers the table to fill
		 * from fElements.
		 */
		public Object[] getElements(Object parent) {
			return fElements;
		}
	}

	/**
	 * This override and setMessage each clear the other kind of message, so only one shows at a
	 * time.
	 */
	public void setErrorMessage( String errorString ) 
	{	
		super.setMessage(null);
		super.setErrorMessage(errorString);
	}
	
	public void setMessage( String message )
	{
		super.setErrorMessage(null);
		super.setMessage(message);
	}

	static class PatternFilter extends ViewerFilter 
	{
		protected StringMatcher fMatcher;
		private final ScriptLaunchWizardPage page;

		PatternFilter(ScriptLaunchWizardPage page) 
		{
			this.page = page;
			fMatcher = null;
		}
		
		public boolean select(Viewer viewer, Object parent, Object element) 
		{
			// Until text is typed no matcher exists and every element passes.
			if (fMatcher == null)
				return true;
			// Matching uses the same label text the table shows, so changing the label provider
			// changes what the pattern matches.
			ILabelProvider lp = (ILabelProvider)page.fElementsList.getLabelProvider();
			return fMatcher.match(lp.getText(element));
		}

		public void setPattern(String pattern) 
		{			  
			// A trailing "*" is appended to the typed text before the matcher is built.
			fMatcher = new StringMatcher(pattern + "*", true, false);
		}
		
		public Object[] filter(Viewer viewer, Object parent, Object[] elements) 
		{
			page.fFilteredElements = super.filter(viewer, parent, elements);
			return page.fFilteredElements;
		}
	}
	
	static class SimpleSorter extends ViewerSorter 
	{
		private final ScriptLaunchWizardPage page;

		SimpleSorter(ScriptLaunchWizardPage page) 
		{
			this.page = page;
		}
		
		/**
		 * Returning true makes any property update re-sort the table with ViewerSorter's default
		 * ordering.
		 */
		public boolean isSorterProperty(Object element, Object property) 
		{
			return true;
		}
	}
}
