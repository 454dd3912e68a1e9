/*
 * A modal dialog that lists a project's datapool files, narrows them by a prefix typed into a text
 * field, and returns the choice as a path relative to the project directory. Call setAttributes
 * before the dialog opens: createDialogArea builds the list from the project and preselects the
 * current datapool through updateDialog. createButtonsForButtonBar then adds the OK button and a
 * listener that keeps the selection field and OK's enabled state in step. The project's .project
 * entry stands for the local datapool; it sorts first, and getDatapool maps it, or an empty
 * selection, to the localized local-datapool name. Editing the pattern refilters the list and
 * auto-selects a single remaining match.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.launcher.StringMatcher;
import com.bravoria.test.ft.wswplugin.providers.DatapoolContentProvider;
import com.bravoria.test.ft.wswplugin.providers.DatapoolLabelProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SelectDatapoolDialog extends Dialog implements Listener{

	private IProject project;
	private Label patternLabel;
	private Text patternText;
	private Label datapoolslistLabel;
	private TableViewer datapoolsList;
	private Button buttonOK;
	private String currentDatapool;
	private ISelection selection;
	/**
	 * Holds the last result of PatternFilter.filter and stays null until the first filter pass;
	 * the pattern listener reads it right after refresh to decide what to select.
	 */
	private Object[] filteredDatapools; 
	
	// the dir of the datapool project
	private String datastore = null;
	/**
	 * This localized label works both ways: updateDialog treats it as "local" input, and
	 * getDatapool returns it for the .project entry or for no selection.
	 */
	private String LOCAL_DATAPOOL = Message.fmt("wsw.local_datapool"); 

	class PatternFilter extends ViewerFilter {
		private StringMatcher fMatcher= null;
		
		/**
		 * Before any pattern is set every element passes; after that, the element's label text as
		 * shown in the table is matched.
		 */
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			if (fMatcher == null)
				return true;
			ILabelProvider lp= (ILabelProvider) datapoolsList.getLabelProvider();
			return fMatcher.match(lp.getText(element));
		}
		
		public void setPattern(String pattern) {
			// The trailing "*" turns the typed text into a prefix, so "cust" becomes "cust*" and
			// matches any label that starts with it.
			fMatcher= new StringMatcher(pattern + "*", true, false); //$NON-NLS-1$
		}
		
		/**
		 * @see org.eclipse.jface.viewers.ViewerFilter#filter(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object[])
		 */
		public Object[] filter(Viewer viewer, Object parent, Object[] input) {
			// Besides returning the filtered elements, this records them for the modify listener,
			// which cannot get them from the viewer directly.
			filteredDatapools = super.filter(viewer, parent, input);
			return filteredDatapools;
		}	
	}
	
	class SimpleSorter extends ViewerSorter {

		/**
		 * Returning false for projects means a property change on an IProject does not trigger a
		 * re-sort.
		 */
		public boolean isSorterProperty(Object element, Object property) {
			if(element instanceof IProject) return false;
			else return true;
		}
		
		/**
		 * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		public int compare(Viewer viewer, Object o1, Object o2) {
			IResource res1 = (IResource)o1;
			IResource res2 = (IResource)o2;
			
			// The .project entry, which stands for the local datapool, is forced to the top; every
			// other pair keeps the default label ordering.
			if (res1.getName().equals(".project")) return -1;
			if (res2.getName().equals(".project")) return 1;
			
			return super.compare(viewer, o1, o2);
		}

	}
	
	
	/**
	 * @param parentShell
	 */
	public SelectDatapoolDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * This must be called before open, because createDatapoolsGroup and updateDialog read the
	 * project and the current datapool while the dialog area is built.
	 */
	public void setAttributes(IProject project, String currentDatapool){
		this.project=project;
		this.currentDatapool=currentDatapool;
	}
	
	protected Control createDialogArea(Composite parent) {
		// create composite
		Composite composite = (Composite) super.createDialogArea(parent);
        initializeDialogUnits(composite);

		// create contents
        createDatapoolsGroup(composite);
        updateDialog();  
        
        return composite;
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		buttonOK = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);

		// Added here because buttonOK exists only once the button bar is built, which happens
		// after the dialog area. The earlier preselection from updateDialog is copied into the
		// selection field below.
		datapoolsList.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {				
				selection = e.getSelection();
				buttonOK.setEnabled(!selection.isEmpty());
			}
		});
		selection = datapoolsList.getSelection();
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Message.fmt("wsw.selectdatapool.title")); //$NON-NLS-1$
		RftUIPlugin.getHelpSystem().setHelp(newShell, "com.bravoria.test.ft.wswplugin.selectdatapool");
	}

    public void setErrorMessage(String message) {
    }
    
    public void setMessage(String message) {
    }

    /**
     * The result is relative to datastore. With datastore "C:\ws\proj" and a file at
     * "C:\ws\proj\data\dp.csv", substring keeps "\data\dp.csv", which is then passed to
     * FileManager.toUnixFileName, so the leading separator is kept.
     */
    public String getDatapool(){
		String datapool = LOCAL_DATAPOOL; 
		if(selection != null){
			Object[] datapools = ((IStructuredSelection) selection).toArray();
			if(datapools != null && datapools.length > 0 && datapools[0] instanceof IFile){
				IFile datapoolFile = (IFile)datapools[0];
				if(!datapoolFile.getName().equals(".project")){ //$NON-NLS-1$
					datapool = datapoolFile.getLocation().toOSString();
					// This assumes the file lies under the project directory captured in
					// createDatapoolsGroup.
					datapool = datapool.substring(datastore.length());
					datapool = FileManager.toUnixFileName(datapool);
				}
			}
		}
		return datapool;
    }
	
	// a group of UI elements for select an asset from a list
    private void createDatapoolsGroup(Composite topComposite){
    	// create the label for the pattern
    	patternLabel= new Label(topComposite, SWT.NULL);
    	patternLabel.setText(Message.fmt("wsw.selectdatapool.pattern")); //$NON-NLS-1$
    	
    	// create the text for the pattern
		patternText= new Text(topComposite,SWT.BORDER);
		patternText.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
    	// create the label for the asset list
    	datapoolslistLabel= new Label(topComposite, SWT.NULL);
    	datapoolslistLabel.setText(Message.fmt("wsw.selectdatapool.datapoolslist")); //$NON-NLS-1$
    	    
    	// create the asset list
		// override the handleDoubleSelect's default implementation, so
		// a double click selects the datapool and closes the dialog with OK.
		datapoolsList = new TableViewer(topComposite, 
				SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL) {
			// A double-click commits the clicked row as the selection and then closes the dialog
			// as if OK had been pressed.
			protected void handleDoubleSelect(SelectionEvent event) {
				updateSelection(getSelection());
				okPressed();
			}
		};
		GridData gd=new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gd.heightHint=100;
		gd.grabExcessVerticalSpace=true;
		datapoolsList.getTable().setLayoutData(gd);
		datapoolsList.setContentProvider(new DatapoolContentProvider());
		datapoolsList.setLabelProvider(new DatapoolLabelProvider());
		datapoolsList.setSorter(new SimpleSorter());
		datapoolsList.setInput(project);
		// datastore is set here, before updateDialog and getDatapool need it to join or strip the
		// project directory.
		datastore = project.getLocation().toOSString();
		
		// create a pattern filter 
		final PatternFilter filter = new PatternFilter();
		datapoolsList.addFilter(filter);
		
		// modify listener
		patternText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e){
				String pattern = ((Text)e.widget).getText();
				filter.setPattern(pattern);
				// refresh runs the filter, which refreshes filteredDatapools before the check
				// below.
				datapoolsList.refresh();
				
				// reset error message
				setMessage(Message.fmt("wsw.selectdatapool.title"));
					
				// With exactly one match it is selected, revealed and OK is enabled. With zero or
				// several matches the selection is cleared and OK is disabled, and zero matches
				// also produces an error message.
				if(filteredDatapools.length == 1){
					datapoolsList.setSelection(new StructuredSelection(filteredDatapools[0]), true);
					buttonOK.setEnabled(true);
				}else{
					datapoolsList.setSelection(null);
					if(filteredDatapools.length == 0)
						setErrorMessage(Message.fmt("wsw.selectdatapool.error"));
					buttonOK.setEnabled(false);
				}
					
			}
		});
    }
    
    private void updateDialog(){
		// A null, empty or local-label current datapool preselects the .project entry, i.e. the
		// local datapool.
		if(currentDatapool == null || (currentDatapool.equals("")) || currentDatapool.equals(LOCAL_DATAPOOL)){	 //$NON-NLS-1$
			IResource res = project.findMember(".project"); //$NON-NLS-1$
			StructuredSelection ss = new StructuredSelection(res);
			datapoolsList.setSelection(ss, true);
		}
		else{
			// The stored value is joined to the project directory by plain concatenation, so it
			// should start with a separator, as getDatapool's results do; if no workspace file is
			// found, nothing is preselected.
			IPath datapoolpath = new Path(datastore + currentDatapool);
			IResource datapoolres = RftUIPlugin.getWorkspace().getRoot().getFileForLocation(datapoolpath);
			if (datapoolres != null){
				StructuredSelection ss = new StructuredSelection(datapoolres);
				datapoolsList.setSelection(ss, true);
			}
		}
    }


	/**
	 * Enables OK only while the table has a selection.
	 */
	public void handleEvent(Event e) {
		buttonOK.setEnabled(!(datapoolsList.getSelection().isEmpty()));
	}
}
