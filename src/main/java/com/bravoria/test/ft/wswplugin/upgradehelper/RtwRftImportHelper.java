/*
 * Hooks into an import workflow in two steps. Before import, it accepts a file only when the code
 * maps the file's suffix to a particular file type code. After import, it loads the file as a test
 * suite and, if the type matches, converts its datapool to a dataset. It then creates a test suite
 * asset in the containing folder and schedules a workspace refresh on the UI thread.
 */
package com.bravoria.test.ft.wswplugin.upgradehelper;

import com.hcl.onetest.ui.dataset.DatasetUtil;
import com.ibm.rational.test.lt.testeditor.extensions.IRptImportHelper;
import com.bravoria.test.ft.script.impl.HyadesAssetManager;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.hyades.models.common.facades.behavioral.ITestSuite;
import org.eclipse.hyades.models.common.facades.behavioral.impl.HyadesFactory;
import org.eclipse.swt.widgets.Display;

/**
 * Import Helper (Callback) for RFT Assets
 *
 */

public class RtwRftImportHelper implements IRptImportHelper {

	/** the FtDebug object for this class */
	private static FtDebug debug = new FtDebug(RtwRftImportHelper.class.getName());
	/**
	 * Only suites whose type equals this string are processed after import; all others pass
	 * through untouched.
	 */
	private static final String FT_TEST_TYPE = "com.ibm.rational.test.ft.javaTestSuite";
	public static final String ID = "com.bravoria.test.ft.wswplugin.upgradehelper.RtwRftImportHelper";

	/* (non-Javadoc)
	 * @see com.ibm.rational.test.lt.testeditor.extensions.IRptImportHelper#preImportCallback(java.lang.String)
	 */
	public boolean preImportCallback(String importingfileName) {
		//check if the file to import is an RFT asset
		if ( importingfileName != null && FileManager.getFileType(FileManager.getFileSuffix(importingfileName)) == 25 ) {
			return true;
		}   
		return false;
	}



	public void postImportCallback(IFile importedFileName, boolean success) {
		try {			
			ITestSuite ts = HyadesFactory.INSTANCE.loadTestSuite(importedFileName.getLocation().toPortableString());
			// A suite that fails to load or has no type is skipped without any message.
			if (ts != null && ts.getType() != null && ts.getType().equals(FT_TEST_TYPE)) {
				final IWorkspaceRoot wspace = ResourcesPlugin.getWorkspace().getRoot();
				final String workspace = wspace.getLocation().toPortableString();
				// Keeps the name up to the first dot, so "Login.testsuite" gives "Login"; a name
				// with no dot makes substring throw, which the outer catch logs.
				final String scriptName = importedFileName.getName().substring(0, importedFileName.getName().indexOf('.'));
				final String dataStoreName = importedFileName.getFullPath().toOSString();
				// Drops the last path segment, so "/Proj/tests/Login.testsuite" becomes
				// "/Proj/tests" where the separator is "/".
				final String uiDataStoreName = dataStoreName.substring(0, dataStoreName.lastIndexOf(File.separator));
				// The workspace location plus the workspace-relative path gives the file's
				// absolute location on disk.
				DatasetUtil.convertDatapoolToDataset(workspace + dataStoreName,true);
				// Running inside a workspace runnable groups the resource changes into one
				// operation; no progress monitor is passed.
				ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable(){
					public void run(IProgressMonitor monitor) throws CoreException {
						HyadesAssetManager.get().createTestSuite(workspace + uiDataStoreName,scriptName);
					}
				}, null);			
				// asyncExec returns at once, so the refresh runs later on the display thread,
				// after this callback has finished.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						try {
							RftUIPlugin.getWorkspace().getRoot().refreshLocal(IWorkspaceRoot.DEPTH_INFINITE, null);
						} catch (CoreException e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			// Any failure is logged with the file name and swallowed, so it never reaches the
			// import caller.
			debug.log(5, "Exception occurred for migration of script " + importedFileName.getName() + ": " + e);
			e.printStackTrace();
		}		
	}



	/* (non-Javadoc)
	 * @see com.ibm.rational.test.lt.testeditor.extensions.IRptImportHelper#importComplete(boolean, org.eclipse.core.runtime.IStatus)
	 */
	public void importComplete(boolean succeeded, IStatus status) {
		// we don't need to implement this for now
	}

	public String getId() {
		return ID;
	}
}
