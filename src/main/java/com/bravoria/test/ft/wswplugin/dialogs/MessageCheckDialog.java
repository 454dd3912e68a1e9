package com.bravoria.test.ft.wswplugin.dialogs;

import com.bravoria.test.ft.services.CorePluginLog;
import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * <p>
 * A specialized MessageDialog to show a msg in a dialog with a check button.  This is designed to be used in a wizard
 * to not show the error pane and allow the user to check if they want the error suppressed in future iterations of the
 * wizard.  In example, if the checkbox is checked and the answer is retrieved then the user can move on in the wizard
 * like no error ever existed.
 * </p>
 *
 */
public class MessageCheckDialog extends MessageDialog {

	/** 
	 * The value of the toggle button. Initially false unless checked initially,
	 * updated when the user toggles the button, then the caller can query it
	 */
	private boolean value;
	private Button checkButton;
	private String checkText = null;
	private boolean bCheckInitially; 

	/**
	 * Static convenience methods for the various icon types.  
	 */
	public static boolean openCheckError(Shell parent, String title, String checkText, String message)
	{
		// The message is passed through CorePluginLog.processMessage before display.
		String dmessage = CorePluginLog.processMessage(message, null);
		// Single OK button as default, checkbox unchecked; the return value is the checkbox state,
		// not the button pressed.
		MessageCheckDialog d = new MessageCheckDialog(parent, title, checkText, null, dmessage, MessageDialog.ERROR, new String[] { IDialogConstants.OK_LABEL}, 0, false);
		d.open();
		return d.getCheckValue();
	}

	public static boolean openCheckInformation(Shell parent, String title, String checkText, String message)
	{
		String dmessage = CorePluginLog.processMessage(message, null);
		MessageCheckDialog d = new MessageCheckDialog(parent, title, checkText, null, dmessage, MessageDialog.INFORMATION, new String[] { IDialogConstants.OK_LABEL}, 0, false);
		d.open();
		return d.getCheckValue();
	}

	public static boolean openCheckWarning(Shell parent, String title, String checkText, String message)
	{
		String dmessage = CorePluginLog.processMessage(message, null);	
		MessageCheckDialog d = new MessageCheckDialog(parent, title, checkText, null, dmessage, MessageDialog.WARNING, new String[] { IDialogConstants.OK_LABEL}, 0, false);
		d.open();
		return d.getCheckValue();
	}


	/*
	 * init the custom dialog.  Takes the same parameters as MessageDialog and adds checkText and bCheckInitially params
	 * which are needed to set the text and the default state of the checkbox.
	 */
	public MessageCheckDialog(Shell parentShell, String dialogTitle, String checkText, Image dialogTitleImage, String dialogMessage,
		int dialogImageType, String[] dialogButtonLabels, int defaultIndex, boolean bCheckInitially) {

		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);

		this.checkText = checkText;
		// Without caller text, the default wording depends on whether there is one button or
		// several.
		if (this.checkText == null) {
			if (dialogButtonLabels.length == 1)
				this.checkText = Message.fmt("wsw.messagecheckdialog.defaultcheckmessage"); //$NON-NLS-1$
			else
				this.checkText = Message.fmt("wsw.messagecheckdialog.usethisanswer"); //$NON-NLS-1$
		}

		this.bCheckInitially = bCheckInitially;
		// The value starts at the initial check state, so getCheckValue is right even when the
		// user never toggles.
		if (bCheckInitially)
			value = true;
	}

	/*
	 * (non-Javadoc)
	 * Method declared on Dialog.
	 */
	protected Control createCustomArea(Composite parent) {

		Composite composite= new Composite(parent, SWT.NONE);
		GridLayout layout= new GridLayout();
		// Two columns; the checkbox fills one cell.
		layout.numColumns= 2;
		layout.marginHeight= convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth= convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.horizontalSpacing= convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		composite.setLayout(layout);
		GridData data= new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(data);

		checkButton= new Button(composite, SWT.CHECK | SWT.RIGHT);
		checkButton.setText(this.checkText);
		checkButton.setSelection(false);
		if (bCheckInitially)
			checkButton.setSelection(true);

		SelectionListener listener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The state is copied into a field because the button is disposed once the dialog
				// closes, and getCheckValue is read after open returns.
				value = checkButton.getSelection();
			}
		};

		checkButton.addSelectionListener(listener);
		return composite;
	}

	/**
	 * Returns the toggle button's selection state.
	 * @return boolean true if checked, false otherwise
	 */
	public boolean getCheckValue() {
		return value;
	}

}
