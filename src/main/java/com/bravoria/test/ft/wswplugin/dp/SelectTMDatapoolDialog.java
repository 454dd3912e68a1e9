/*
 * A dialog that lists the datapools found under a given path and returns the chosen element's
 * string form. The constructor stores the path, which becomes the content provider's input,
 * together with the current datapool. createDialogArea builds the table and preselects the current
 * datapool. createButtonsForButtonBar adds the buttons and a listener that records each selection
 * change and enables OK only while something is selected. Unlike SelectDatapoolDialog it has no
 * pattern filter, no sorter and no local-datapool entry, and getDatapool returns null when nothing
 * is selected.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.providers.DatapoolContentProvider;
import com.bravoria.test.ft.wswplugin.providers.DatapoolLabelProvider;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that lets the user select one datapool from the datapools found
 * under the given path.
 */
public class SelectTMDatapoolDialog extends Dialog implements Listener{

	private TableViewer datapoolsList;
	private ISelection selection;
	private Button buttonOK; 
	private String tmDatapoolPath;
	private String currentDatapool;

	/**
	 * @param parentShell
	 */
	public SelectTMDatapoolDialog(Shell parentShell, String path, String currentDatapool) {
		super(parentShell);
		this.tmDatapoolPath=path;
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
		datapoolsList.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {				
				selection = e.getSelection();
				buttonOK.setEnabled(!selection.isEmpty());
			}
		});
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Message.fmt("wsw.selectdatapool.title")); //$NON-NLS-1$
		RftUIPlugin.getHelpSystem().setHelp(newShell, "com.bravoria.test.ft.wswplugin.selecttmdatapool");
	}

    /**
     * Returns the toString of the first selected element, or null when the selection field is
     * unset or empty.
     */
    protected String getDatapool(){
		if(selection != null){
			Object[] datapools = ((IStructuredSelection) selection).toArray();
			if(datapools != null && datapools.length > 0)
				return datapools[0].toString();
		}
		return null;
    }

	// a group of UI elements for select an asset from a list
    private void createDatapoolsGroup(Composite topComposite){    	
    	// create the label for the asset list
    	Label label= new Label(topComposite, SWT.NULL);
    	label.setText(Message.fmt("wsw.selecttmdatapool.label")); //$NON-NLS-1$
    	    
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
		// The raw path string is the viewer input; DatapoolContentProvider turns it into the table
		// rows.
		datapoolsList.setInput(tmDatapoolPath);
    }
    
    private void updateDialog(){
		// A null or blank current value clears the selection without scrolling the table.
		if(currentDatapool == null || (currentDatapool.trim().equals(""))){	 //$NON-NLS-1$
			datapoolsList.setSelection(new StructuredSelection(), false);
		}
		else{
			Path datapoolpath = new Path(currentDatapool);

			// The viewer selects only elements that equal one of the provider's rows, so this Path
			// selects a row only if some row is equal to it.
			StructuredSelection ss = new StructuredSelection(datapoolpath);
			datapoolsList.setSelection(ss, true);
		}
    }

	/**
	 * Enables OK only while the table has a selection.
	 */
	public void handleEvent(Event e) {
		buttonOK.setEnabled(!(datapoolsList.getSelection().isEmpty()));
	}
	
	public void setErrorMessage(String message) {
    }
    
    public void setMessage(String message) {
    }
}
