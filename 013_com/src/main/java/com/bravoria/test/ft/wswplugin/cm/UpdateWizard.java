/*
 * Updates the checked items picked on an UpdatePage by running each one as a workspace operation.
 * The constructor binds the dialog settings to an "UpdateWizard" section. init must run before
 * addPages, because addPages passes the stored workbench and selection into the new page.
 * performFinish walks the page's selection list and runs each item that should be processed in its
 * own forked, cancellable operation. The loop stops at the first cancellation, and any other
 * failure is shown in an error dialog.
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

public class UpdateWizard extends Wizard 
{
	protected IStructuredSelection m_selection		= null;
	protected IWorkbench m_workbench				= null;
	protected UpdatePage m_updatePage				= null;
	

	public UpdateWizard() 
	{
		// get or create the dialog settings for Update
		IDialogSettings masterSettings= ((AbstractUIPlugin) Platform.getPlugin(IRftUIConstants.PLUGIN_ID)).getDialogSettings();
		// The section is created on first use, so later openings reuse the same stored settings.
		IDialogSettings settings =  masterSettings.getSection("UpdateWizard"); //$NON-NLS-1$
		if (settings == null) { 
			settings= masterSettings.addNewSection("UpdateWizard"); //$NON-NLS-1$
		} 
		
		// init wizard
		setDialogSettings(settings);
		// Required because performFinish runs its operations through the container with a progress
		// monitor.
		setNeedsProgressMonitor(true);
	}

	public void addPages() 
	{
		super.addPages();
		
		// create and add the update page
		m_updatePage = new UpdatePage("updatepage", m_workbench, m_selection);
		setDefaultPageImageDescriptor(RftUIImages.UPDATE_WIZARD_BANNER);
		
		String str = Message.fmt("wsw.update_wiz_title");
		m_updatePage.setTitle(str);	
		str = Message.fmt("wsw.update_wiz_desc");
		m_updatePage.setDescription(str);	
		addPage(m_updatePage);
	}
	
	public void init(IWorkbench workbench, IStructuredSelection selection) 
	{
		m_workbench = workbench;
		m_selection = selection;
		setWindowTitle(Message.fmt("wsw.tool_title"));
	}
	
	public boolean performFinish() 
	{	
		Iterator it = ((BaseCMActionPage) m_updatePage).getSelectionList().iterator();
		boolean isCanceled = false;
		
		// After a cancellation the remaining items are never run.
		while ( it.hasNext() && !isCanceled )
		{
			final ISelectionItem item = (ISelectionItem) it.next();	
			
			if ( !item.shouldBeProcessed() )
				continue;
				
			// The item is final so that the anonymous operation can capture it; each item gets its
			// own operation and progress monitor.
			WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
				protected void execute(IProgressMonitor pm) throws CoreException
				{
					try
					{
						pm.beginTask("", 100);
						
						item.run(pm);
						
						//  Refresh after the operation
						item.refresh( pm );
					}
					finally
					{
						// done is called in finally so the monitor is closed even when run or
						// refresh throws.
						pm.done();
					}
				}
			};
						
			try
			{
				// Forks onto a worker thread and allows cancelling; a failure inside the operation
				// arrives wrapped in InvocationTargetException.
				getContainer().run(true, true, op);	
			} 
			catch (InterruptedException e) 
			{
				isCanceled = true;
			} 
			catch (InvocationTargetException e) 
			{
				Throwable realException = e.getTargetException();
								
				// A RationalCMInterruptedException counts as cancellation, just like
				// InterruptedException; any other failure is reported, and the loop goes on with
				// the next item.
				if ( realException instanceof RationalCMInterruptedException )
					isCanceled = true;
				else 
				{
					final String errorMessage = realException.getMessage();
					MessageDialog.openError( RftUIPlugin.getShell(), Message.fmt("wsw.tool_title"),
																		errorMessage							 				);
				}
			}
		} // while
		
		// Always returns true, so the wizard closes even after errors or a cancellation.
		return true;
	}
}
