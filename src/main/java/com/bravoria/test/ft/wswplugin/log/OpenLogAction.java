/*
 * Enables and runs an action that opens the test log for a selected log folder or script file.
 * Each method first turns the resource into a log folder path: a folder's own location on disk,
 * or, for a file, the project's log store joined with the script name from RftUIPlugin.
 * LogManager.hasLog on that path decides whether the action is enabled. run asks LogManager for
 * the log file and opens it.
 */
package com.bravoria.test.ft.wswplugin.log;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.LogManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;

public class OpenLogAction extends SelectionProviderAction{	
	public OpenLogAction(ISelectionProvider viewer) {
		super(viewer,Message.fmt("wsw.openlogaction.name"));
		setImageDescriptor(RftUIImages.LOG_ICON);
		setToolTipText(Message.fmt("wsw.openlogaction.desc"));
		RftUIPlugin.getHelpSystem().setHelp(this,"com.bravoria.test.ft.wswplugin.openlogaction");
	}
	
	/**
	 * A resource that is neither an IFolder nor an IFile leaves logFolder null, and that null is
	 * passed to hasLog as is.
	 */
	public void setEnabled(IResource res){
		String logstore;
		String logFolder = null;
		if (res instanceof IFolder) {
			logFolder = res.getLocation().toOSString();
		} else if (res instanceof IFile) {
			// The log store is found from the project's location, not the file's, so every script
			// in one project resolves under the same store; a script named "Login" gives logstore
			// + File.separator + "Login".
			logstore = DatastoreDefinition.getLogFolder(res.getProject().getLocation().toOSString());
			logFolder = logstore + File.separator + RftUIPlugin.getScriptName(res);
		} 		
		setEnabled(LogManager.hasLog(logFolder));
	}

	// Handle the direct invocation of the run method.
	// (a) for selections(change) on scriptFolder;
	// (b) for selections(change) on scrpit.rftw;
	// Based on the structured selection, open the log of the selected log folder or script.
	public void run() {		
		// syncExec runs the body on the display's UI thread and blocks the caller until it ends,
		// since the body opens editors and dialogs.
		RftUIPlugin.getDisplay(null).syncExec(new Runnable() {
			public  void run() {	
				try{ 
					String logFolder;
					IResource res;
					IStructuredSelection selection = getStructuredSelection();
					// Only the first selected element is used; any others are ignored.
					res = (IResource) selection.getFirstElement();
					logFolder = null;
					if(res instanceof IFolder){
						logFolder = res.getLocation().toOSString();
					}else if (res instanceof IFile){
						String logstore = DatastoreDefinition.getLogFolder(res.getProject().getLocation().toOSString());
						logFolder= logstore + File.separator + RftUIPlugin.getScriptName(res);
					}
							
					String logFileName = LogManager.getLogFile(logFolder);
					// With no log file for the folder the action ends silently, showing no
					// message.
					if(logFileName ==null) return;
						// Browser-based logs are handed to LogManager.openLog; any other log is
						// resolved to a workspace file through Logstore and opened in an editor.
						if(LogManager.isLogBrowserBased(logFileName))
							LogManager.openLog(logFileName);
							else {
							IFile logFile = (IFile) Logstore.getLogResource(logFileName);
							RftUIPlugin.openFile(logFile);
							}
				}catch(Exception e){
					// Any exception from the lookup, the cast or the opening is shown in an error
					// dialog with its details.
					String sError = Message.fmt("wsw.logthread.problems");
					new UIMessage().showThrowableAsErrorDetail(sError, e);
				}
			}			
		});
	}

	// Handle the direct invocation of the setEnabled method
	// for selections(change) on a folder.
	public void setEnabled(IFolder folderRes){	   
		// Callers whose reference is typed IFolder reach this overload; for a folder it gives the
		// same result as the IResource overload.
		String folderName = folderRes.getLocation().toOSString();
		setEnabled(LogManager.hasLog(folderName));
	}
}
