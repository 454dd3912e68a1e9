package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Wizard dialog whose button bar holds only a Close button. Back, Next, Finish and Cancel are
 * never created, so updateButtons below is left empty.
 */
public class FindCheckoutsWizardDialog extends WizardDialog
{
	/**
	 * Null until createButtonsForButtonBar runs; it is the only button in the bar.
	 */
	Button m_buttonClose = null;
	
	FindCheckoutsWizardDialog(Shell shell, IWizard newWizard)
	{
		super(shell, newWizard);
	}
	
	/* (non-Javadoc)
	 * Method declared on Dialog.
	 */
	protected void createButtonsForButtonBar(Composite parent) 
	{
		//create only a Close button
		m_buttonClose = createButton(
						  parent, 
						  Message.fmt("wsw.cm.findcheckoutspage.close"));  
		
		m_buttonClose.addSelectionListener(
			new SelectionAdapter() 
			{
				public void widgetSelected(
					SelectionEvent e)
				{
					// CANCEL becomes the result of open(), since no Finish button exists.
					setReturnCode(
						Dialog.CANCEL);
					close();
				}
			});		
	}		

	/**
	 * Overloads Dialog.createButton rather than overriding it. Each call adds one column, so the
	 * bar's GridLayout keeps every button on one row.
	 */
	protected Button createButton(
						Composite parent, 
						String sLabel)
	{
		//create a push button and increment the number of columns in the button bar
		Button button = new Button(parent, SWT.PUSH);
		
		((GridLayout)parent.getLayout()).numColumns++;
		
		button.setText(sLabel);
		
		GridData data = new GridData();
		data.heightHint =
			convertVerticalDLUsToPixels(IDialogConstants.BUTTON_HEIGHT);
		 
		// Fixed width in horizontal dialog units, scaled to pixels by the dialog font.
		int widthHint = 
				convertHorizontalDLUsToPixels(61);

		data.widthHint = widthHint;
		
		button.setLayoutData(data);
		button.setFont(parent.getFont());
		
		return button;
	}
	
	/**
	 * Overrides WizardDialog update buttons. We don't want
	 * the Next or Back buttons to ever get enabled.
	 */	
	public void updateButtons() 
	{
	}
}
