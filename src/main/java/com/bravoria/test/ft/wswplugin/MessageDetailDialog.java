/*
 * Extends the JFace message dialog with a scrolling list in its custom area that shows each
 * element of listArray as one row. createCustomArea builds a grid composite and hands it to
 * createDetailList, which creates the list, fills it in array order and sizes it to show about
 * five rows.
 */
package com.bravoria.test.ft.wswplugin;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * A simple modal dialog with a message and a scrolling list of detail messages.
 *
 *
 */
public class MessageDetailDialog extends MessageDialog {  
	
	/** storage of button lables.*/
	private String[] dialogButtonLabels = null;

	/** List of details.*/
	private List detailList;

	/**
	 * Each element must be a String, since populateList casts every entry; a null array fails when
	 * the list is filled.
	 */
	private Object[] listArray;

	public MessageDetailDialog(Shell parentShell,
                            String dialogTitle,
                            Object[] listArray,
                            Image dialogTitleImage,
                            String dialogMessage,
                            int dialogImageType,
							String[] dialogButtonLabels,
							int defaultIndex) {

		super(parentShell,dialogTitle,dialogTitleImage,dialogMessage,dialogImageType,
                                                                     dialogButtonLabels,defaultIndex);				

		// save original parameters
		this.dialogButtonLabels = dialogButtonLabels;
	    this.listArray = listArray;
	}

	/**
     * Creates the contents of the MessageDialog and adds the detail list.
     * 
     * @param parent the parent composite to contain the dialog area
     */
	 protected Control createCustomArea(Composite parent) {
		// create composite
		Composite composite = new Composite(parent, SWT.NONE);
		// create layout
		GridLayout layout = new GridLayout();
		// Two columns, though the list is the only child; dialog-unit margins scale with the font.
		layout.numColumns = 2;
		layout.marginHeight = convertVerticalDLUsToPixels(7);
		layout.marginWidth = convertHorizontalDLUsToPixels(7);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		composite.setLayout(layout);

		composite.setLayoutData(
			new GridData(GridData.FILL_BOTH));
			
        detailList=createDetailList(composite);
        
		return composite;
	}

	protected List createDetailList(Composite parent) {

		detailList = new List(parent, SWT.BORDER | SWT.H_SCROLL |  SWT.V_SCROLL);

		populateList(detailList);

        GridData data1 = new GridData(GridData.FILL_BOTH);
		// Preferred height of five rows, e.g. 17-pixel items give 85 pixels; FILL_BOTH lets the
		// list grow with the dialog, and the scroll bars handle longer lists.
		data1.heightHint = detailList.getItemHeight()*5;
		detailList.setLayoutData(data1);

		return detailList;

	}

	/**
	 * Adds to the detailList field, which createDetailList assigned just before the call, so it is
	 * the same widget as the argument.
	 */
	private void populateList(List list) {
        for (int i = 0; i < listArray.length; i++) {
            detailList.add((String)listArray[i]);
        }
	}

}
