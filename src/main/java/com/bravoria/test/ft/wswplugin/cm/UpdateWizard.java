package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;

// update wizard, consists of one page
public class UpdateWizard extends Wizard
{
	// selection
	protected IStructuredSelection		m_selection;
	// workbench
	protected IWorkbench				m_workbench;
	// update page
	protected UpdatePage 				m_updatePage;

	// code any initializations
	public UpdateWizard()
	{
		// Required because UpdatePage runs each item through the container's run method, which
		// needs a progress monitor to show progress and accept a cancel.
		setNeedsProgressMonitor(true);
	}

	// add pages to wizard
	public void addPages()
	{
		// add default pages
		super.addPages();

		// create the update page
		m_updatePage = new UpdatePage("updatepage", m_workbench , m_selection);
		// Banner image is the wizard default, used by every page that sets none of its own.
		setDefaultPageImageDescriptor(RftUIImages.UPDATE_WIZARD_BANNER);

		// set instructions
		String msg = Message.fmt("wsw.update_wiz_title");
		m_updatePage.setTitle(msg);
		msg = Message.fmt("wsw.update_wiz_desc");
		m_updatePage.setDescription(msg);

		// add page to wizard
		addPage(m_updatePage);
	}

	// initialize wizard
	public void init(IWorkbench workbench, IStructuredSelection currentSelection)
	{
		// init must be called before addPages, because the page is built from these fields.
		m_workbench = workbench;
		m_selection = currentSelection;

		// set the window title on the wizard
		setWindowTitle(Message.fmt("wsw.tool_title"));
	}

	// let the page perform the update
	public boolean performFinish()
	{
		// The page does the work and always returns true, so finishing always closes the wizard.
		return(m_updatePage.performFinish());
	}
}
