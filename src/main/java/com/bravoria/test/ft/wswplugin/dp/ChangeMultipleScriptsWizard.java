package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Carries the datapool name and the old and new variable names to its single page.
 */
public class ChangeMultipleScriptsWizard extends Wizard implements INewWizard
{

	// Internal fields.
	private ChangeMultipleScriptsPage callbackPage;
	protected String datapoolName;
	protected String oldVariableName;
	protected String newVariableName;


	public ChangeMultipleScriptsWizard(String datapoolName, 
		String oldVariableName, 
		String newVariableName)
	{
		super();
		this.datapoolName = datapoolName;
		this.oldVariableName = oldVariableName;
		this.newVariableName = newVariableName;
	}


	/**
	 * The selection is ignored; all input comes from the constructor.
	 */
	public void init(IWorkbench aWorkbench, IStructuredSelection selection)
	{
		setWindowTitle(Message.fmt("wsw.tool_title"));
	}

	/**
	 * Part of <code>IWizard</code> API, this is how you add pages to the
	 * wizard.  In this case, the wizard has just one page.
	 */
	public void addPages()
	{
		// Set default banner image.
		setDefaultPageImageDescriptor(RftUIImages.DATAPOOL_UPDATESCRIPTS_WIZARD_BANNER);

		// Add pages to this wizard.
		callbackPage = new ChangeMultipleScriptsPage(datapoolName, 
			oldVariableName,
			newVariableName); 
		addPage(callbackPage);
	}


	/**
	 * Part of <code>IWizard</code> API called when the user presses the Finish button.
	 * Updates the selected scripts.
	 */
	public boolean performFinish()
	{

		// Always returns true, so the wizard closes even when the update returned early.
		callbackPage.updateScripts();
		return true;
	}


}
