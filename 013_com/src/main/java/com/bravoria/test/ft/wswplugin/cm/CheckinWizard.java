/*
 * Wizard that hosts a single CheckinPage and keeps its dialog settings in a section named
 * CheckinWizard. init must be called before the pages are added, because addPages passes the
 * stored workbench and selection to the page. Finishing delegates to the page and then refreshes
 * the FindCheckouts view.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CheckinWizard extends Wizard 
{
	protected IStructuredSelection m_selection;
	protected IWorkbench m_workbench;
	protected CheckinPage m_page;

	public CheckinWizard() 
	{
		super();
		Plugin plugin = Platform.getPlugin(IRftUIConstants.PLUGIN_ID);
		IDialogSettings workbenchDS = ((AbstractUIPlugin)plugin).getDialogSettings();
		IDialogSettings wizardDS = workbenchDS.getSection("CheckinWizard");
		// The section is created on first use and reused afterwards, so the settings carry over
		// between openings.
		if(wizardDS == null)
			wizardDS = workbenchDS.addNewSection("CheckinWizard");
		setDialogSettings(wizardDS);

		// Needed so the dialog can show progress for the runs that CheckinPage.doCheckin makes
		// through getContainer().
		setNeedsProgressMonitor(true);
	}

	public void addPages() 
	{
		super.addPages();
		
		m_page = new CheckinPage("checkinpage", m_workbench, m_selection);
		setDefaultPageImageDescriptor(RftUIImages.CHECKIN_WIZARD_BANNER);
		String strTitle = Message.fmt("wsw.checkin_wiz_title");
		m_page.setTitle(strTitle);
		String strDescription = Message.fmt("wsw.checkin_wiz_desc");
		m_page.setDescription(strDescription);
		addPage(m_page);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) 
	{
		m_workbench = workbench;
		m_selection = selection;
		setWindowTitle(Message.fmt("wsw.tool_title"));
	}

	// Finish the page, then refresh the FindCheckouts view.
	
	public boolean performFinish()
	{
		boolean b = m_page.performFinish();
		FindCheckoutsViewPart.refresh();
		// The page's result is passed through unchanged; CheckinPage.performFinish always returns
		// true.
		return b;
	}	// END performFinish() code
	
}
