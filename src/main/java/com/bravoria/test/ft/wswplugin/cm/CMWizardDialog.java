package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.StateCache;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * <p>Description: 
 *      Wizard dialog for ClearCase operations; registers itself with
 *      CMWizardDialogHolder and enables the state cache while it is open.
 * </p>
 */
public class CMWizardDialog extends WizardDialog
{
	/**
	 * Registers as the holder's current dialog, replacing any earlier one.
	 */
	CMWizardDialog(Shell parentShell, IWizard wizard)
	{
		super(parentShell, wizard);
		CMWizardDialogHolder.getInstance().setDialog(this);
	}
	
	public int open()
	{
        // The state cache is on only while the wizard runs. It is flushed and then disabled after
        // open returns.
        StateCache sc = StateCache.getInstance();
        sc.enable();
		int rc = super.open();
        sc.flush();
        sc.disable();
		return rc;
	}
}
