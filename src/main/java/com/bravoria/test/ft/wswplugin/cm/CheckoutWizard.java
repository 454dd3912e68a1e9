/*
 * A single-page wizard that takes a comment and options from its page, then runs the chosen
 * operation on every selected item. init must run before addPages, because the page is built from
 * the workbench and selection that init stores. On finish, each item that still wants processing
 * gets the comment, the hijack-conversion flag and the preserve-time flag. It is then run and
 * refreshed inside a workspace operation on the wizard's container, one item at a time. A cancel
 * stops the loop; any other failure is shown and the loop moves on.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.RationalCMInterruptedException;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CheckoutWizard
	extends Wizard
{					
	// Workbench
	protected IWorkbench		m_workbench;
	protected IStructuredSelection m_selection;
                
	protected CheckoutPage		m_checkoutPage;       
	/**
	 * Copied onto every item in performFinish and fixed for the wizard's life by the constructor.
	 */
	protected boolean			m_bPreserveTime = false;
                                 
	public CheckoutWizard(boolean bPreserveTime)  
	{                  
		super();
		// Reuses the plugin's persisted dialog settings section for this wizard, creating it on
		// first use, so page settings survive between openings.
		IDialogSettings settings = ((AbstractUIPlugin) Platform.getPlugin(IRftUIConstants.PLUGIN_ID)).getDialogSettings();
		IDialogSettings section = settings.getSection("CheckoutWizard"); //$NON-NLS-1$
		if (section == null)
			section = settings.addNewSection("CheckoutWizard"); //$NON-NLS-1$
		setDialogSettings(section);
		// Needed because performFinish runs each item through getContainer().run, which reports
		// through the wizard's progress monitor.
		setNeedsProgressMonitor(true);
		m_bPreserveTime = bPreserveTime;
	}
                      
	public void addPages()
	{
		super.addPages();
		  
		// Create the pages
		m_checkoutPage = new CheckoutPage("checkoutpage", m_workbench, m_selection ); //$NON-NLS-1$
    
		setDefaultPageImageDescriptor(RftUIImages.CHECKOUT_WIZARD_BANNER);
				
		String title = Message.fmt("wsw.checkout_wiz_title"); //$NON-NLS-1$
		m_checkoutPage.setTitle(title);

		String description =Message.fmt("wsw.checkout_wiz_desc"); //$NON-NLS-1$
		m_checkoutPage.setDescription(description);

		addPage(m_checkoutPage);
	}  
  
	/**
	 * Records that the wizard was opened for a file about to be edited in an editor.
	 */
	public void setFromEditor(boolean bFromEditor)
	{
		m_bFromEditor = bFromEditor;
	}

	public boolean isFromEditor()
	{
		return m_bFromEditor;
	}

	protected boolean m_bFromEditor = false;

	public void init(IWorkbench workbench, IStructuredSelection selection) 
	{
		m_workbench = workbench;
		m_selection = selection;
		setWindowTitle(Message.fmt("wsw.tool_title"));       //$NON-NLS-1$
	}                                   

	public boolean performFinish()
	{                 
		// Process each selected item; items that should not be processed
		// (e.g. unchecked by the user) are skipped.
		java.util.List comboList = ((BaseCMActionPage)m_checkoutPage).getSelectionList(); 
		Iterator iter = comboList.iterator();
		boolean bCancelled = false;
		while (iter.hasNext() && !bCancelled)
		{  
			final ISelectionItem item = (ISelectionItem)iter.next();                   
			
			if (!item.shouldBeProcessed())
			{
				// If it shouldn't be processed, it doesn't belong.  just skip it.
				continue;	
			}
                                    
			// Get the comment for use later
			String comment = ((BaseCMActionPage)m_checkoutPage).getComment();      
			item.setComment(comment);
			item.setConvertHijackToCheckout(m_checkoutPage.getConvertHijackToCheckout());
			item.setPreserveTime(m_bPreserveTime);
            
			// The operation is forked and cancelable, so it runs off the UI thread, and JFace
			// wraps anything thrown from execute in InvocationTargetException, which the handlers
			// below unpack.
			try
			{                                        
				// Make the call
				getContainer().run(true, true, new WorkspaceModifyOperation() 
									{
										protected void execute(IProgressMonitor pm) throws CoreException
										{
											try
											{
												// Init the Progress Monitor
												pm.beginTask("", 100);  //$NON-NLS-1$
												                         
												// Refresh follows run so the workspace sees the
												// files the operation changed; pm.done in the
												// finally closes the task even when run throws.
												item.run(pm);   
												item.refresh(pm);  
											}  
											finally
											{
												pm.done();
											}
										}
                        
									});
			}
			catch (InterruptedException e)
			{                                              
				// Stops the loop, so the remaining items are not processed.
				bCancelled = true;
			}
			catch (InvocationTargetException e)
			{                         
				Throwable target = e.getTargetException();                
				if (target instanceof RationalCMInterruptedException) 
				{  
					// User cancelled
					bCancelled = true;
				}            			
				else
				{
					// Any other failure is reported with its own message and the loop continues
					// with the next item.
					String sError = target.getMessage();                         
					MessageDialog.openError(RftUIPlugin.getShell(), Message.fmt("wsw.tool_title"), sError);  //$NON-NLS-1$
				}              
			}
		}  
  
		// A cancel is still a successful finish as far as the wizard
		// infrastructure is concerned.
		return true;
	}
  
}
