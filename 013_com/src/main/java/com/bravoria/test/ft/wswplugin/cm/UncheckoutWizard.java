/*
 * Wizard that undoes checkouts for the selected items. Its dialog settings live in their own named
 * section. init must store the workbench and selection before addPages builds the single
 * UncheckoutPage from them. performFinish runs each item that should be processed as its own
 * workspace operation. It reports failures without stopping, and stops on cancellation.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.RationalCMInterruptedException;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * UncheckoutWizard.
 * 
 * The undo check out Wizard.
 */
public class UncheckoutWizard extends Wizard
{
	/** A handle to the user's selection. */
	protected IStructuredSelection m_selection;
	/** The Eclipse Workbench. */
	protected IWorkbench m_workbench;
	protected UncheckoutPage m_uncheckoutPage;

	public UncheckoutWizard()
	{
		IDialogSettings settings = ((AbstractUIPlugin)Platform.getPlugin(IRftUIConstants.PLUGIN_ID)).getDialogSettings();
		// The settings section is created the first time and reused after that.
		IDialogSettings wizardSettings = settings.getSection("Undo Check Out Wizard");
		if (wizardSettings == null)
		{
			wizardSettings = settings.addNewSection("Undo Check Out Wizard");
		}
		setDialogSettings(wizardSettings);
		setNeedsProgressMonitor(true);
	}

	public void addPages()
	{
		super.addPages();
		// Uses the fields set by init; if init has not run, the page gets null for both.
		m_uncheckoutPage = new UncheckoutPage("uncheckoutpage", m_workbench, m_selection);
		setDefaultPageImageDescriptor(RftUIImages.UNCHECKOUT_WIZARD_BANNER);
		String imageTitle = Message.fmt("wsw.uncheckout_wiz_title");	
		m_uncheckoutPage.setTitle(imageTitle);
		String imageDescription = Message.fmt("wsw.uncheckout_wiz_desc");
		m_uncheckoutPage.setDescription(imageDescription);
		addPage(m_uncheckoutPage);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
		m_workbench = workbench;
		m_selection = selection;
		setWindowTitle(Message.fmt("wsw.tool_title"));
	}

	/**
	 * We're done
	 */
	public boolean performFinish()
	{
		List aList = m_uncheckoutPage.getSelectionList();
		boolean interrupted = false;
		for(Iterator anIterator = aList.iterator(); anIterator.hasNext() && !interrupted;)
		{
			final ISelectionItem item = (ISelectionItem)anIterator.next();
			// Items the page marks as not to be processed are skipped; each of the others runs
			// separately, so a failure affects only that item.
			if(!item.shouldBeProcessed())
				continue;
			// The page's keep-files choice is copied onto each item just before it runs.
			item.setKeepFiles(m_uncheckoutPage.getKeepFiles());
			IRunnableWithProgress op = new WorkspaceModifyOperation()
			{
				protected void execute(IProgressMonitor monitor) throws CoreException
				{
					try
					{
						// done is in a finally block, so the monitor is closed even when run or
						// refresh throws.
						monitor.beginTask("", 100);
						item.run(monitor);
						item.refresh(monitor);
					}
					finally
					{
						monitor.done();
					}
				}
			};
			try
			{
				IRunnableContext container = getContainer();
				// The operation runs forked and can be cancelled; a cancellation stops the loop,
				// but items already processed stay done.
				container.run(true, true, op);
			}
			catch (InterruptedException e)
			{
				interrupted = true;
			}
			catch (InvocationTargetException eee)
			{
				Throwable target = eee.getTargetException();
				// A RationalCMInterruptedException from inside the item counts as a cancellation;
				// any other failure shows an error dialog with its message, and the loop moves on.
				if (target instanceof RationalCMInterruptedException)
					interrupted = true;
				else
				{
					String message = target.getMessage();
					MessageDialog.openError(RftUIPlugin.getShell(), Message.fmt("wsw.tool_title"), message);
				}
			}
		}
		// The checkout view is refreshed, and true is returned even after failures, so the dialog
		// always closes.
		FindCheckoutsViewPart.refresh();
		return true;
	}
}
