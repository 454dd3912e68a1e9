/*
 * Eclipse import wizard that brings files from an import file into a destination and then prepares
 * the destination for use. The first page supplies the import file name and destination, and the
 * second page supplies which existing files to overwrite. On finish, the chosen resources are
 * checked out first. The import then runs in a forked, non-cancelable runnable that imports the
 * files, converts datapools to datasets, adds a test suite per script and refreshes the workspace.
 */
package com.bravoria.test.ft.wswplugin.datatransfer;

import com.hcl.onetest.ui.dataset.DatasetUtil;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.CMBaseTransaction;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.HyadesAssetManager;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.ide.datatransfer.ImportHelper;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.log.Logstore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * <p>
 * The ImportWizard consists of two pages. The first page asks for the import
 * file and the destination; the second page lets the user choose which
 * existing files to overwrite.
 */

public class ImportWizard extends Wizard implements IImportWizard
{
	/**
	 * Debug channel; only the log-store checkout branch writes to it.
	 */
	private static final FtDebug debug = new FtDebug("import");
	// The following constant values are the return values for
	// the ImportOverwritePage, indicating what action to take if there is an
	// overwriteable file that was selected in the import file.
	public static final int CANCEL = 1;
	public static final int NOCHANGE = 2;
	public static final int CHANGED = 3;

	/**
	 * Both page fields are null until addPages runs, so performFinish and canFinish depend on the
	 * pages having been added.
	 */
	ImportPage mainPage;
	ImportOverwritePage importOverwritePage;

	UIMessage messageDialog = new UIMessage();
	/**
	 * Held from init so that addPages can pass it to ImportPage; init must therefore run before
	 * addPages.
	 */
	IStructuredSelection selection;

	public ImportWizard()
	{
	}

	/*
	 * (non-Javadoc) Method declared on IWizard.
	 */
	public void addPages()
	{
		setWindowTitle(Message.fmt("wsw.tool_title"));
		setDefaultPageImageDescriptor(RftUIImages.IMPORT_WIZARD_BANNER);
		setNeedsProgressMonitor(true);

		mainPage = new ImportPage(selection);
		addPage(mainPage);

		importOverwritePage = new ImportOverwritePage();
		addPage(importOverwritePage);
	}

	public void init(IWorkbench workbench, IStructuredSelection currentSelection)
	{
		this.selection = currentSelection;
	}

	public boolean performFinish()
	{
		try
		{
			// The page's own finish step runs before its getters are read, so the name and
			// destination reflect its final state.
			mainPage.finish();

			String importFileName = mainPage.getImportFileName();
			String destination = mainPage.getDestination();
			String[] overwriteableFiles = importOverwritePage.getSelectedFilesArray();
			ArrayList selectionList = importOverwritePage.getSelectionList();

			if (selectionList != null)
			{
				// Any exception thrown while checking out a script or plain file reaches the catch
				// below, so the import never starts.
				checkOutSelectedAssets(selectionList);
			}

			// fork=true runs the import off the UI thread and cancelable=false hides cancel; a
			// failure inside the runnable also ends in the catch below.
			getContainer().run(true, false, createRunnable(importFileName, destination, overwriteableFiles));
			return true;
		}
		catch (Exception e)
		{
			messageDialog.showThrowableAsErrorDetail(Message.fmt("wsw.importwizard.operation_failed"), e);
			return false;
		}
	}

	/*
	 * We need to do a checkOut on the selected list of assets to overwrite
	 */
	void checkOutSelectedAssets(ArrayList selectionList)
	{
		Iterator i = selectionList.iterator();
		CMBaseTransaction transaction = null;

		while (i.hasNext())
		{
			// Each element is cast to IResource, so the overwrite page's list must hold only
			// resources.
			IResource res = (IResource) i.next();

			if (PluginUtil.isScript(res))
			{
				// The script is located by its project's file-system path together with the script
				// name taken from the resource.
				String datastore = res.getProject().getLocation().toOSString();
				String script = RftUIPlugin.getScriptName(res);
				ScriptDefinition scriptDef = ScriptDefinition.load(datastore, script);
				transaction = new CMScriptTransaction(scriptDef);
				((CMScriptTransaction) transaction).filterOutIfSharedMap();
				transaction.checkoutIfNecessary("", false, false);
			}
			else if (Logstore.isLogstore(res.getProject()))
			{
				try
				{
					// all files in the log's folder
					IResource[] members = res.getParent().members();
					for (int j = 0; j < members.length; j++)
					{
						IResource mem = members[j];
						String path = mem.getLocation().toOSString();
						transaction = new CMFileTransaction(path);
						transaction.checkoutIfNecessary("", false, false);
					}
				}
				catch (Exception e)
				{
					debug.error(e.toString());
				}
			}
			else
			{
				String path = res.getLocation().toOSString();
				transaction = new CMFileTransaction(path);
				transaction.checkoutIfNecessary("", false, false);
			}
		}
	}

	/*
	 * Create a runnable that will import the specified files.
	 */
	private IRunnableWithProgress createRunnable(final String importFileName, final String destination,
			final String[] overwriteableFiles)
	{
		return new IRunnableWithProgress()
		{
			public void run(IProgressMonitor pm)
			{
				String message = Message.fmt("wsw.importwizard.please_wait");
				pm.beginTask(message, IProgressMonitor.UNKNOWN);

				try
				{
					ImportHelper.importFiles(importFileName, destination, overwriteableFiles);
					DatasetUtil.convertDatapoolToDataset(destination, true);
					upgradeDataStore(destination);
				}
				catch (IOException | InterruptedException e)
				{
					// The rethrown exception is unchecked, because this override declares no
					// checked exceptions, and only its message is kept.
					throw new RationalTestException(e.getMessage());
				}
				finally
				{
					// Refreshing in finally makes files that a failed import already wrote visible
					// in the workspace.
					refresh(pm);
					pm.done();
				}
			}
		};
	}

	private void refresh(IProgressMonitor pm)
	{
		try
		{
			RftUIPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, null);
		}
		catch (CoreException e)
		{
			messageDialog.showThrowableAsErrorDetail(Message.fmt("importwizard.refresh_failed"), e);
		}
	}

	public boolean canFinish()
	{
		boolean fCanFinish = super.canFinish();
		// Finish stays available on the first page only when the main page has no next page, for
		// example when no existing files would be overwritten.
		boolean fLastPageNotShown = !importOverwritePage.isVisible();
		if (fCanFinish && fLastPageNotShown)
			return !mainPage.canFlipToNextPage();
		return fCanFinish;
	}

	/**
	 * Perform upgrade of the datastore by creating a test suite for each script
	 * 
	 * @param dataStoreLocation
	 *            - location of the datastore in the file system
	 */
	private void upgradeDataStore(String dataStoreLocation)
	{
		DatastoreDefinition dd = DatastoreDefinition.get(dataStoreLocation);
		Enumeration<String> scripts = dd.getScripts();
		// A null enumeration means there are no scripts, so no test suites are created.
		if (scripts == null)
			return;
		while (scripts.hasMoreElements())
		{
			String script = scripts.nextElement();
			HyadesAssetManager.get().createTestSuite(dataStoreLocation, script);
		}

	}
}
