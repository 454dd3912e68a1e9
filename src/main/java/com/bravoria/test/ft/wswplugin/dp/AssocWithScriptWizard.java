package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * One-page wizard. init must run before addPages, because the page reads the selection in its
 * constructor.
 */
public class AssocWithScriptWizard extends Wizard implements INewWizard
{

	// Internal fields.
	private AssocWithScriptPage assocPage;
	protected IStructuredSelection  selection;


	public AssocWithScriptWizard()
	{
		super();
	}

	public void init(IWorkbench aWorkbench, IStructuredSelection selection)
	{
		setWindowTitle(Message.fmt("wsw.tool_title"));
		this.selection = selection;
	}

	/**
	 * Part of <code>IWizard</code> API, this is how you add pages to the
	 * wizard.  In this case, the wizard has just one page.
	 */
	public void addPages()
	{
		// Set default banner image.
		setDefaultPageImageDescriptor(RftUIImages.ASSOCIATED_SCRIPTS_WIZARD_BANNER);

		// Add pages to this wizard.
		assocPage = new AssocWithScriptPage(selection);
		addPage(assocPage);
	}


	/**
	 * Part of <code>IWizard</code> API called when the user presses the Finish button.
	 * Associates the selected scripts with the datapool.
	 */
	public boolean performFinish()
	{

		// Always returns true, so the wizard closes even when the user declined the warning or
		// checkout stopped the association.
		assocPage.associate();
		return true;
	}


}
