package com.bravoria.test.ft.wswplugin.cm;

/**
 * <p>Description:  
 *	
 * Returns a shared instance of this class from the public getInstance()
 * method. It also acts as a holder of an instance of the dialog represented
 * by this holder.
 * </p>
 */
public class CMWizardDialogHolder {
	/**
	 * Created on first getInstance call. The dialog it holds is replaced by each new
	 * CMWizardDialog and never cleared here.
	 */
	private static CMWizardDialogHolder m_holderInstance = null;
	
	/**
	 *  The instance of the dialog represented by this holder.
	 */
	CMWizardDialog m_dialog;

	// Required for singleton pattern  
	protected CMWizardDialogHolder () {

	}
	/**
	 * Returns the m_dialog attribute. 
	 * @return CMWizardDialog the dialog
	 */
	public CMWizardDialog getDialog()
	{
		return m_dialog;
	}
	/**
	 * Sets the m_dialog attribute. 
	 * @param cmWizardDialog CMWizardDialog the dialog
	 */
	public void setDialog(CMWizardDialog cmWizardDialog)
	{
		m_dialog = cmWizardDialog;
	}

	/**
	 * Returns an instance of CMWizardDialogHolder
	 * @return CMWizardDialogHolder instance
	 */
	public static CMWizardDialogHolder getInstance()
	{
		// Not synchronized, unlike CMGrayer.getInstance.
		if (m_holderInstance != null) {
			return m_holderInstance;
		}
		m_holderInstance = new CMWizardDialogHolder();
		return m_holderInstance;
	}
}
