/*
 * A wizard dialog whose button bar holds a single close button in place of the usual wizard
 * buttons. Clicking that button sets the return code to CANCEL and closes the dialog. createButton
 * adds one layout column per button and sizes it in dialog units. updateButtons is overridden to
 * do nothing because the standard wizard buttons are never created.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.util.Message;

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
 * Provides a user interface for the Find Checkouts Page.
 */
public class FindCheckoutsWizardDialog extends WizardDialog
{
  /**
   * The close button
   */
  Button m_buttonClose = null;
    
  /**
   * Constructor takes a Shell instance and a find checkouts wizard instance
   */
  FindCheckoutsWizardDialog(Shell shell, IWizard findCheckoutsWizard)
  {
    super(shell, findCheckoutsWizard);
  }

  /*
   * Override this method so that the button bar only has a close button
   */
  protected void createButtonsForButtonBar(Composite parent)
  {
    String buttonLabel;
    m_buttonClose = createButton(parent, buttonLabel = Message.fmt("wsw.cm.findcheckoutspage.close"));
    m_buttonClose.addSelectionListener(new SelectionAdapter()
				{
				  public void widgetSelected(SelectionEvent e)
				  {
          	// The return code is CANCEL because closing is the only way out, so the caller never
          	// sees the wizard finish.
          	setReturnCode(CANCEL);
					close();
				  }
				});

  }

  /*
   * Creates a push button with the given label in the button bar
   */
  protected Button createButton(Composite parent, String label)
  {
    // The grid gains a column for each button, so the buttons line up in a single row.
    Button button = new Button(parent, SWT.PUSH);
    // each button adds a column to the button bar layout
    ((GridLayout) parent.getLayout()).numColumns++;
    button.setText(label);
    GridData data = new GridData();
    // The button gets a minimum size of 14 vertical by 61 horizontal dialog units, converted to
    // pixels for the dialog font.
    data.heightHint = convertVerticalDLUsToPixels(14);
    data.widthHint = convertHorizontalDLUsToPixels(61);
    button.setLayoutData(data);
    button.setFont(parent.getFont());
    return button;
  }
  
  /*
   * Override this method to filter out this method call since
   * the button bar has no cancel button
   */
    public void updateButtons()  { }
	
} // end class
