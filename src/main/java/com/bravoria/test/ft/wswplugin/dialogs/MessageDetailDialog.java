/*
 * Shows a JFace message dialog with a bordered, scrollable list of the given entries below the
 * message text. The MessageDialog base builds the dialog and calls createCustomArea. That method
 * builds a two-column grid composite, attaches the context-help id to the parent, and gets the
 * list from createDetailList, which fills it through populateList. The array is only stored by the
 * constructors and read when the area is built, so every element must be a String by then.
 */
package com.bravoria.test.ft.wswplugin.dialogs;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.dialogs.IDialogConstants;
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
 * Message dialog with custom area that can display a scrollable list 
 */
public class MessageDetailDialog extends MessageDialog
{
	/**
	 * Assigned inside createDetailList and again from its return value in createCustomArea.
	 */
	private List      detailList;
	/**
	 * Each element is cast to String when the list is filled, so any other type fails at that
	 * point.
	 */
	private Object [] listArray;
	/**
	 * Only the first constructor sets this; with the second it stays null.
	 */
	private String    cshelpid;
	
	/**
	 * Constructor
	 * @param parentShell
	 * @param dialogTitle
	 * @param listArray
	 * @param dialogTitleImage
	 * @param dialogMessage
	 * @param dialogImageType
	 * @param dialogButtonLabels
	 * @param defaultIndex
	 * @param cshelpid
	 */
	public MessageDetailDialog (Shell         parentShell,
								String        dialogTitle,
								Object []     listArray,
								Image         dialogTitleImage,
								String        dialogMessage,
								int           dialogImageType,
								String []     dialogButtonLabels,
								int           defaultIndex,
								String	      cshelpid
	                           )
	{
		super (parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex );
		this.listArray = listArray;
		this.cshelpid = cshelpid;
	}
	
	/**
	 * Constructor
	 * @param parentShell
	 * @param dialogTitle
	 * @param listArray
	 * @param dialogTitleImage
	 * @param dialogMessage
	 * @param dialogImageType
	 * @param dialogButtonLabels
	 * @param defaultIndex
	 */
	public MessageDetailDialog (Shell         parentShell,
								String        dialogTitle,
								Object []     listArray,
								Image         dialogTitleImage,
								String        dialogMessage,
								int           dialogImageType,
								String []     dialogButtonLabels,
								int           defaultIndex
	                           )
	{
		super (parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex );
		this.listArray = listArray;
	}

	/**
	 * Override default behavior.
	 */
	protected Control createCustomArea(Composite parent)
	{       
		Composite composite = new Composite(parent, SWT.NONE);
        
        // create a layout with spacing and margins appropriate for the font
        // size.
        GridLayout layout = new GridLayout();
        layout.numColumns=2;
		// Margins and spacing come from dialog units, so they scale with the dialog font.
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        
		// The help id goes on the parent passed in, not on the new composite.
		RftUIPlugin.getHelpSystem().setHelp(parent, cshelpid);
        
		detailList = createDetailList(composite);

		return composite;
	}
	 
	/**
	 * Creates the List Control.
	 */
	protected List createDetailList(Composite parent) {
        detailList = new List(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        populateList(detailList);
        GridData data = new GridData(GridData.FILL_BOTH);
        // Asks for room for five rows, e.g. an item height of 16 gives 80 pixels; further entries
        // scroll.
        data.heightHint = detailList.getItemHeight() * 5;
        detailList.setLayoutData(data);
        return detailList;
    }
    
    private void populateList(List list) {
    	// Entries are added in array order; an empty array leaves the list empty.
    	for (int i=0; i<listArray.length; i++)
    		detailList.add((String)listArray[i]);
    }
}
