/*
 * A toolbar button that works out its enablement on a background thread and, when run, passes the
 * last captured selection to FindCheckoutsCoreAction. refreshState picks the selection: a one-file
 * selection when the plugin has a current file, otherwise the Test Explorer's selection. run uses
 * whatever refreshState stored last.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;

public class FindCheckoutsButtonAction
	extends AbstractCMButtonAction
{ 
	/**
	 * Written by refreshState and read both by the enablement thread and by run, which casts it to
	 * IStructuredSelection.
	 */
	ISelection m_selection;
  
	protected FindCheckoutsCoreAction	m_findCheckoutsCoreAction = null;

	public FindCheckoutsButtonAction() 
	{
		super();
		m_findCheckoutsCoreAction = new FindCheckoutsCoreAction(RftUIPlugin.getShell());
	}

	public ICMCoreAction getCoreAction()
	{
		return m_findCheckoutsCoreAction;
	}

	public synchronized void refreshState()
	{
		IFile file = RftUIPlugin.getFile();   
                       
		// Computes the enablement in the background
		final Thread thread = new Thread(new Runnable()
										 {
											 public void run()
											 {
                                                                                         // Holds the lock shared through
                                                                                         // AbstractCMButtonAction.m_sync while availability
                                                                                         // is checked; the result is applied through
                                                                                         // asyncSetEnabled rather than directly from this
                                                                                         // thread.
                                                                                         synchronized(AbstractCMButtonAction.m_sync) {
                                                                                                 boolean bEnable = getCoreAction().isAvailable(m_selection);
                                                                                                 asyncSetEnabled(bEnable);
                                                                                         }
											 }
										 });   
                              
		if (file != null)
		{                 
			m_selection = new StructuredSelection(new Object[]{file});
			thread.start();
		}
		else
		{
			// Disabled until the background check decides otherwise.
			super.m_action.setEnabled(false);
    
			IWorkbenchPage page = RftUIPlugin.getActivePage();                                  
			// With no active page, no Test Explorer view, or a view of another type, the thread
			// never starts and the button stays disabled.
			if (page != null)
			{                
				// Get the selection from Test Explorer
				IViewPart part = page.findView(IRftUIConstants.ID_TEST_EXPLORER);
				if (part != null)
				{
					CMGrayer grayer = CMGrayer.getInstance();
	 
					if (part instanceof TestExplorerPart)
					{
						m_selection = ((TestExplorerPart)part).getSelection();
						thread.start();
					}
				}
			}
		}  
	}

	public void run(IAction action)
	{
		getCoreAction().run((IStructuredSelection)m_selection);
	}
}
