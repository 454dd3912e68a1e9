/*
 * Sends a script's test log to a results server through the PublishResultUI wizard. It is enabled
 * only for a single selected item whose log folder has a log. run rejects log folders whose type
 * Parser reports as "notsupported", then gathers the project name, log file path and script name
 * for displayWizard. displayWizard zips the log folder, builds report details and a result bean,
 * and opens the wizard. It is static and reads no instance state.
 */
package com.bravoria.test.ft.wswplugin.log;

import com.hcl.hqs.bean.ResultDetails;
import com.hcl.hqs.util.FTUploadUtil;
import com.hcl.hqs.util.Parser;
import com.hcl.test.qs.resultsregistry.IReportDetails;
import com.hcl.test.qs.resultsregistry.PublishResultUI;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.LogManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;

public class PublishResult extends SelectionProviderAction  {
	/**
	 * Shared by all instances; messages are written only when FtDebug.DEBUG is set.
	 */
	private static FtDebug debug = new FtDebug("PublishResult");
	public PublishResult(ISelectionProvider viewer) {
		super(viewer, Message.fmt("wsw.publishresult.name"));
		setToolTipText(Message.fmt("wsw.publishresult.desc"));
		setImageDescriptor(RftUIImages.PUBLISH_ICON);
		RftUIPlugin.getHelpSystem().setHelp(this,
			"com.bravoria.test.ft.wswplugin.publishresult");
	}
	
	/**
	 * The size check uses the viewer's current selection while the path comes from res. Selecting
	 * two or more items disables the action whatever res is.
	 */
	public void setEnabled(IResource res) {
		
		IStructuredSelection sel = getStructuredSelection();
		String logFolder = null;
		if (sel.size() == 1) {
			logFolder = getLogFolder(res);
			setEnabled(LogManager.hasLog(logFolder));
		} else {
			setEnabled(false);
		}
	}

	public void run() {
		String logFilepath,scriptName,projectName;
		if (FtDebug.DEBUG) {
			debug.debug("Entered run method of Publish Result");
		}
		IStructuredSelection selection = getStructuredSelection();
		IResource res = (IResource) selection.getFirstElement();
		String logFolder = getLogFolder(res);
		// The format check comes first, so an unsupported log shows an error before any log file
		// lookup.
		String filetype = Parser.getLogtype(logFolder);
		if("notsupported".equals(filetype)){
			if (FtDebug.DEBUG) {
				debug.debug("Could not publish Result, Invalid log format");
			}
			new UIMessage().showError(Message.fmt("wsw.publish.log.format.quality.server"));
			return;
		}
		projectName = res.getProject().getName();
		// This may be null; displayWizard then does nothing and shows no message.
		logFilepath = LogManager.getLogFile(logFolder);
		scriptName = FTUploadUtil.getScriptName(res.getName());	
		displayWizard(projectName,  logFilepath, scriptName, logFolder);
	}

	/**
	 * The folder is found the same way as for opening a log: a folder's own location, or the
	 * project log store plus separator plus script name. Any other resource gives null.
	 */
	private String getLogFolder(IResource res) {
		String logstore;
		String logFolder = null;
		if (res instanceof IFolder) {
			logFolder = res.getLocation().toOSString();
			
		} else if (res instanceof IFile) {
			logstore = DatastoreDefinition.getLogFolder(res.getProject().getLocation().toOSString());
			logFolder = logstore + File.separator + RftUIPlugin.getScriptName(res);
		
		}
		return logFolder;
		
	}

	
	public static void displayWizard(String projectName,String logFilepath,String scriptName, String logFolder){
		if(logFilepath != null){
			// The zip name is set before the folder is zipped; a script named "Login" gives
			// "Login.zip".
			FTUploadUtil.setRtcpZipName(scriptName + ".zip");
			// Zipping runs outside the try, so any exception it throws is not turned into an error
			// dialog here.
			FTUploadUtil.zipLogFiles(logFolder);
			try {
				// The report list is built from the folder's "rational_ft_log.html" file.
				List<IReportDetails> reporlist = FTUploadUtil.buildReport(
						logFolder, scriptName, "rational_ft_log.html");
				ResultDetails resultbean = FTUploadUtil.buildResult(
						projectName, scriptName, logFilepath, logFolder);
				if (FtDebug.DEBUG) {
					debug.debug("going to publish the Result path:"
							+ logFolder);
				}
				PublishResultUI.runPublishResultWizard(RftUIPlugin
						.getActiveWorkbenchWindow(), resultbean, reporlist);
			} catch (Exception e) {
				// Any failure while building the report or result or while running the wizard is
				// logged when debugging and shown as an error dialog with details.
				if (FtDebug.DEBUG) {
					debug.debug("error While Publishing the Result"+ e.getMessage());
				}
				String sError = Message.fmt("wsw.publishresult.problems");
				new UIMessage().showThrowableAsErrorDetail(sError, e);
			}
		}
	}

}
