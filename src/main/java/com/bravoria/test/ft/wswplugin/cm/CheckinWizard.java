/*
 * Hosts a single CheckinPage for the workbench selection and passes finish and cancel straight to
 * it. init must run before addPages, because addPages builds the page from the workbench and
 * selection that init stored. The page is also told whether the selection contains a folder or
 * project.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;

/**
 * This class provides all the necessary utility for checking in files.
 */

public class CheckinWizard extends Wizard 
{


	//Common attributes.
	protected IStructuredSelection m_selection;
	protected IWorkbench m_workbench;
	

	protected CheckinPage m_page;

	public CheckinWizard() {
		super();
		// The page runs its checkin operations through the container with progress, so the wizard
		// dialog needs a progress monitor.
		setNeedsProgressMonitor(true);
	}

	public void addPages() {
		super.addPages();
		
		m_page = new CheckinPage("checkinpage", m_workbench, m_selection);

		setDefaultPageImageDescriptor(RftUIImages.CHECKIN_WIZARD_BANNER);	
		String msg = Message.fmt("wsw.checkin_wiz_title");
		m_page.setTitle(msg);
		
		boolean isDir = isDirectoryOperation(m_selection);
		m_page.setDirectoryOperation(isDir);
		
		msg = Message.fmt("wsw.checkin_wiz_desc");
		m_page.setDescription(msg); 
		addPage(m_page);
	}
	/**
	 * Returns true at the first element that is a folder or project; files and elements that are
	 * not resources are ignored, so an empty selection gives false.
	 */
	private boolean isDirectoryOperation(IStructuredSelection selection)
	{
		Iterator elements = selection.iterator();
		while (elements.hasNext())
		{
			Object o = elements.next();
			if (o instanceof IResource)
			{
				IResource resource = (IResource)o;
				switch (resource.getType())
				{
					case IResource.FOLDER:
						return true;
					case IResource.PROJECT:
						return true;
				}
			}
		}
		return false;
	}
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		m_workbench = workbench;
		m_selection = currentSelection;
		this.setWindowTitle(Message.fmt("wsw.tool_title"));
	}
	
	public boolean performCancel()
	{
		return m_page.performCancel();
	}

	public boolean performFinish()
	{
		return m_page.performFinish();
	}

	
}
