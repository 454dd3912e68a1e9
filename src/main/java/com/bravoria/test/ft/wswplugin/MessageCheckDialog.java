/*
 * Extends the JFace message dialog with a check box in its custom area and reports whether the box
 * was ticked when the dialog closed. The constructor fixes the check box label, falling back to a
 * message chosen by the number of buttons, and seeds the stored value from the initial check
 * state. A selection listener copies the box state into a field, so getCheckValue still answers
 * after the widgets are disposed. The static helpers open single-OK dialogs of the error,
 * information or warning kind, block until closed and return only the check state.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A simple modal dialog with a message and a check box.
 *
 *
 */
public class MessageCheckDialog extends MessageDialog {  
	
	// storage of button lables
	private String[] dialogButtonLabels = null;
	//Store and return check variable
	boolean value;
	//Store the check text in here
	private String checkText = null;
	//store whether the check box is initially selected
	private boolean bCheckInitially;
	
	// Field for the check button
	Button checkButton;

	/**
	 * When checkText is null, dialogButtonLabels must not be null, since its length picks the
	 * default label; defaultIndex selects the default button among those labels.
	 */
	public MessageCheckDialog(
		Shell parentShell,
		String dialogTitle,
		String checkText,
		Image dialogTitleImage,
		String dialogMessage,
		int dialogImageType,
		String[] dialogButtonLabels,
		int defaultIndex,
		boolean bCheckInitially) {	
			
		super(	parentShell,
				dialogTitle,
				dialogTitleImage,
				dialogMessage,
				dialogImageType,
				dialogButtonLabels,
				defaultIndex);

		// save original parameters
		this.dialogButtonLabels = dialogButtonLabels;
		this.checkText = checkText;	
		
		// Example: openCheckError passes one OK label, so a null checkText gives the default check
		// message; two or more labels give the use-this-answer text.
		if (checkText == null){
			if (dialogButtonLabels.length == 1) {
				this.checkText = Message.fmt("wsw.messagecheckdialog.defaultcheckmessage");
			} else {
				this.checkText = Message.fmt("wsw.messagecheckdialog.usethisanswer");				
			}
		}
		// value starts false and is preset only when the box starts checked, so it matches the
		// widget before any click.
		this.bCheckInitially = bCheckInitially;
		
		// setup default for value
		if (bCheckInitially) value = true;
	}

	/** 
	 * Creates the contents of the MessageDialog and adds a check box.
	 * 
	 * @param parent the parent composite to contain the dialog area
	 */
	 protected Control createCustomArea(Composite parent) {
		// create composite
		Composite composite = new Composite(parent, SWT.NONE);
		// create layout
		GridLayout layout = new GridLayout();
		// Two columns hold only the check box; margins and spacing are in dialog units, so they
		// scale with the font.
		layout.numColumns = 2;
		layout.marginHeight = convertVerticalDLUsToPixels(7);
		layout.marginWidth = convertHorizontalDLUsToPixels(7);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		composite.setLayout(layout);

		composite.setLayoutData(
			new GridData(GridData.FILL_BOTH));
		checkButton = new Button(composite, SWT.CHECK | SWT.RIGHT);
		checkButton.setText(checkText);
		// Cleared first and then checked only when bCheckInitially is set, so the widget agrees
		// with the preset value.
		checkButton.setSelection(false);
		
		// Set initial value of checkButton
		if (bCheckInitially) 		
			checkButton.setSelection(true);

		// Listener for check button
		checkButton.addSelectionListener(
		   new SelectionAdapter() {
		   	public void widgetSelected(SelectionEvent event) {
				// Runs on every toggle; the last state before closing is what getCheckValue
				// returns.
				value = checkButton.getSelection();
			}
		   }
		);
		return composite;
	}
	
	/** 
	 * getCheckValue - Method to get variable set by the selection of the check box.
	 */
	 
	public boolean getCheckValue(){
		// Reads the field rather than checkButton, so it stays valid after open returns and the
		// widget is disposed.
		return value;		
	}

	/**
	  * Opens an error dialog.
	  */	
	public static boolean openCheckError(
				Shell parent,
				String title,
				String checkText,
				String message){
			
			MessageCheckDialog errorDialog = 
				new MessageCheckDialog( 
					parent,
					title, 
					checkText, 
					null,	// accept the default icon
					message, 
					MessageDialog.ERROR, 
					new String[] { IDialogConstants.OK_LABEL }, 0, false); 
			// open blocks until the dialog closes; its return code is discarded and only the check
			// state reaches the caller.
			errorDialog.open();
			return errorDialog.getCheckValue();
	}	
	
	/**
	  * Opens a informational dialog.
	  */	
	 public static boolean openCheckInformation(
		 Shell parent,
		 String title,
		 String checkText,
		 String message){
		
		MessageCheckDialog errorDialog = 
			new MessageCheckDialog( 
				 parent,
				 title, 
				 checkText,
				 null,
				 message, 
				 MessageDialog.INFORMATION, 
				 new String[] { IDialogConstants.OK_LABEL }, 0, false); 
		// Same flow as openCheckError but with the information icon.
		errorDialog.open();
		return errorDialog.getCheckValue();
	 } 

	/**
	  * Opens a warning dialog.
	  */	
	 public static boolean openCheckWarning(
		 Shell parent,
		 String title,
		 String checkText,
		 String message){
		
		MessageCheckDialog errorDialog = new MessageCheckDialog(
			 parent,
			 title, 
			 checkText,
			 null,
			 message, 
			 MessageDialog.WARNING, 
			 new String[] { IDialogConstants.OK_LABEL }, 0, false); 
		// Same flow as openCheckError but with the warning icon.
		errorDialog.open();
		return errorDialog.getCheckValue();
	 } 

}
