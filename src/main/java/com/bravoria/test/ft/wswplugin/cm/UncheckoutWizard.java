/*
 * Undoes the checkouts of the items chosen on its single UncheckoutPage. init must run before
 * addPages, because the page is built from the stored workbench and selection. For each item,
 * performFinish saves it, applies the page's keep-files choice and closes any view showing its
 * datapool. It then runs the item's run and refresh as one cancellable operation in the wizard
 * container. Afterwards it reopens the editors and views it closed, and once the loop ends it
 * refreshes the checkout, explorer and asset views.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.RationalCMInterruptedException;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.dp.DatapoolView;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

// uncheckout wizard, consists of one page
public class UncheckoutWizard extends Wizard
{
	// selection
	protected IStructuredSelection		m_selection;
	// workbench
	protected IWorkbench				m_workbench;
	// uncheckout page
	protected UncheckoutPage 			m_uncheckoutPage;

	// code any initializations
	public UncheckoutWizard()
	{
		// The finish loop runs each item through getContainer().run with fork set, and that call
		// needs the progress monitor part of the dialog.
		setNeedsProgressMonitor(true);
	}

	// add pages to wizard
	public void addPages()
	{
		// add default pages
		super.addPages();

		// create the uncheckout page
		m_uncheckoutPage = new UncheckoutPage("uncheckoutpage", m_workbench , m_selection);
		setDefaultPageImageDescriptor(RftUIImages.UNCHECKOUT_WIZARD_BANNER);

		// set instructions
		String msg = Message.fmt("wsw.uncheckout_wiz_title");
		m_uncheckoutPage.setTitle(msg);
		msg = Message.fmt("wsw.uncheckout_wiz_desc");
		m_uncheckoutPage.setDescription(msg);

		// add page to wizard
		addPage(m_uncheckoutPage);
	}

	// initialize wizard
	public void init(IWorkbench workbench, IStructuredSelection currentSelection)
	{
		// addPages passes these two fields to the UncheckoutPage constructor, so if init has not
		// run first the page gets null for both.
		m_workbench = workbench;
		m_selection = currentSelection;

		// set the window title on the wizard
		setWindowTitle(Message.fmt("wsw.tool_title"));
	}

	// undo the checkout of the selected items
	public boolean performFinish()
	{
        // create list of checked files
		List selectionList = m_uncheckoutPage.getSelectionList();
		
		// process the list of files
		Iterator i = selectionList.iterator();
		// Once this is set, the loop stops after the current item and later items are left checked
		// out, but the view refreshes after the loop still run.
		boolean bInterrupted = false;
		
		while(i.hasNext() && bInterrupted == false)
		{
			final ISelectionItem si = (ISelectionItem) i.next();
			
			// see if we should process (all datapools perhaps)
			if(!si.shouldBeProcessed())
				continue;
			
			// save the item before processing
			si.save();
			
			// set retain file flag
			si.setKeepFiles(m_uncheckoutPage.getKeepFiles());
			
			// cached for processing file handling issues
			IFile scriptFile = null;
			// These are captured before the uncheckout so the same files can be reopened
			// afterwards, whether the operation succeeded or failed.
			IFile dpFile = null;
			boolean scriptOpen = false;
			boolean dpOpenInEditor = false;
			boolean dpOpenInView = false;
			
			if (si.getType() == ISelectionItem.SCRIPT)
			{
				ScriptDefinition scriptDef = ((ScriptItem)si).getScriptDefinition();
				if (scriptDef != null)
				{
					String datapoolName = scriptDef.getDatasetName();
					String scriptName =	scriptDef.getScriptName();
					String datastore = scriptDef.getDatastore();
					File scriptPFile = FileManager.getFile(datastore, scriptName, 11);
					scriptFile = (IFile) RftUIPlugin.getFileResource(scriptPFile.getPath());
					IFile currentScript = RftUIPlugin.getScript();
					// The script counts as open only when the active script's OS location equals
					// the resolved path string exactly.
					if (currentScript != null && 
					    currentScript.getLocation().toOSString().equals(scriptPFile.getPath()))
						scriptOpen = true;
					if (datapoolName != null)
					{
						File datapoolPFile = new File(datastore, datapoolName);
						dpFile = (IFile) RftUIPlugin.getFileResource(datapoolPFile.getPath());
						dpOpenInEditor = PluginUtil.saveOpenedDatapoolInEditor(dpFile, true);
						// The datapool view is saved, hidden and disposed here if it shows this
						// datapool, so it is not open during the uncheckout.
						dpOpenInView = datapoolIsOpenInView(datapoolPFile);
					}
				}
			}
			else if (si.getType() == ISelectionItem.FILE)
			{
				// The item's key is used directly as the file path, and its suffix decides whether
				// it is treated as a datapool.
				String path = ((FileItem)si).makeKey();
				// file type 42 is a datapool
				if (FileManager.getFileType(FileManager.getFileSuffix(path)) == 42)
				{
					File datapoolPFile = new File(path);
					dpFile = (IFile) RftUIPlugin.getFileResource(datapoolPFile.getPath());
					dpOpenInEditor = PluginUtil.saveOpenedDatapoolInEditor(dpFile, true);
					dpOpenInView = datapoolIsOpenInView(datapoolPFile);
				}
			}	
			
			// the actual uncheckout is run within this operation so the user can interrupt the process
			NonLockingWorkspaceOperation op = new NonLockingWorkspaceOperation(){
				protected void execute(IProgressMonitor monitor) throws CoreException
				{
					try
					{
						// run and refresh share this one monitor and its 100 units of work.
						monitor.beginTask("", 100);
						si.run(monitor);
						si.refresh(monitor);
					}
					finally
					{
						// This is in finally so the monitor is closed even when run or refresh
						// throws.
						monitor.done();
					}
				}  
			}; 
			
			// Both flags are true: the work is forked and can be cancelled, and a cancel comes
			// back as InterruptedException.
			try
			{
				// run the operation through the container (allows user interrupt)
				(getContainer()).run(true, true, op);
			}
			catch(InterruptedException e)
			{
				bInterrupted = true;
			}
			catch(InvocationTargetException e)
			{	
				// A CM interrupt wrapped in the exception is treated like a user cancel with no
				// dialog. Any other failure is reported and the loop goes on to the next item.
				Throwable rationalException = e.getTargetException();
				boolean bIsInterrupt = rationalException instanceof RationalCMInterruptedException;
				if(bIsInterrupt == false)
				{
					String sError = Message.fmt("wsw.uncheckout_cm_problems");
					new UIMessage().showThrowableAsErrorDetail(sError, rationalException);
				}
				else 
					bInterrupted = true;
			}
			if (dpOpenInEditor)
				RftUIPlugin.openFile(dpFile);
			if (scriptFile != null && scriptOpen)
				RftUIPlugin.openFile(scriptFile);
			if (dpOpenInView)
			{
				try
				{
					IWorkbenchPage page = RftUIPlugin.getActivePage();
					// With no active page the view is not reshown, and because this is the last
					// step of the loop body, continue skips nothing else.
					if (page == null)
						continue;
					page.showView("com.bravoria.test.ft.wswplugin.dp.DatapoolPart");
				}
				catch (PartInitException pie)
				{}
			}
		}
		
		// refresh find checkouts view and test explorer
		FindCheckoutsViewPart.refresh();
		// These refreshes and the unconditional true run even after an interrupt, so the wizard
		// always closes.
		TestExplorerPart.refresh();
		
		IWorkbenchPage page = RftUIPlugin.getActivePage();
		if (page != null)
			ScriptAssetPart.update(page);
		
		return true;
	}
	
	/**
	 * Returns true only if the active page's datapool view shows the same path. Any failure while
	 * saving or closing that view is swallowed and still yields true.
	 */
	private boolean datapoolIsOpenInView(File datapoolPFile)
	{
		if (datapoolPFile == null)
		   return false;
		IWorkbenchPage page = RftUIPlugin.getActivePage();
		if (page == null)
			return false;
									   
		IViewPart view = page.findView("com.bravoria.test.ft.wswplugin.dp.DatapoolPart");
		if (view != null)
		{
			File openDpFile = ((DatapoolView)view).getDatapoolFile();
			if (openDpFile == null)
				return false;
			// Paths are compared as plain strings, so two spellings of the same file do not match.
			if (datapoolPFile.getPath().equals(openDpFile.getPath()))
			{
				// save, hide and dispose view if it is showing our datapool
				try
				{
					((DatapoolView)view).save();
					page.hideView(view);
					((DatapoolView)view).dispose();
				}
				catch (Exception ex)
				{}
				return true;
			}
		}
		return false;    		
	}
}
