package com.bravoria.test.ft.wswplugin.log;

import com.hcl.hqs.bean.ResultDetails;
import com.hcl.hqs.util.FTUploadUtil;
import com.hcl.hqs.util.Parser;
import com.hcl.test.qs.QSIntegration;
import com.hcl.test.qs.URInstance;
import com.hcl.test.qs.resultsregistry.IPublishedProject;
import com.hcl.test.qs.resultsregistry.IReportDetails;
import com.hcl.test.qs.resultsregistry.IResultsRegistry;
import com.hcl.test.qs.resultsregistry.PublishAction;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.LogManager;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.rational_ide;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/**
 * This class encapsulates functionality that deals with RFT
 * logs and Eclipse project natures. 
 * 
 */
public class Logstore 
{
	private static final FtDebug debug = new FtDebug("wsw.logstore");
	
	/**
	 * Returns whether or not the given resource is a project that
	 * is an RFT Logstore (one having the RFT LogNature).
	 * @param resource the resource
	 * @return true if the resource is an RFT Logstore, false otherwise.
	 */
	public static boolean isLogstore(IResource resource)
	{
		if (resource == null)
			return false;
		if (resource instanceof IProject)
		{
			IProject p = (IProject) resource;
			try
			{
				// hasNature throws for closed or missing projects, and any exception here yields
				// false.
				return p.hasNature("com.bravoria.test.ft.wswplugin.lognature");
			}
			catch (Exception e)
			{
				return false;
			}
		} else
			return false;
	}
	/**
	 * Updates the log associated with the datastore
	 * @param logFileName the file name of the log to update
	 */
	public static void updateLog(String logFileName) {
		
		// Launch the appropriate log viewer:
		//   .txt or .execution - open the log file in the workbench
		//   other formats      - open the log in a separate thread
		final String logFolder        = FileManager.getDirectory(logFileName);
		// The log store is the parent of the log's folder, e.g. "...\Logs\Script\log.html" gives
		// folder "...\Logs\Script" and store "...\Logs".
		final String logstore         = FileManager.getDirectory(logFolder);
		// All work below runs later on the UI thread, after updateLog has already returned.
		RftUIPlugin.getDisplay(null).asyncExec(new Runnable() {
			public void run() {
				try {
					boolean viewLog = OptionManager.getBoolean("rt.bring_up_logviewer");
					// The log store project is ensured first so that getLogResource can find the
					// log file inside an open project with the log nature.
					ensureLogstore(logstore, null);
					if (viewLog) {
							String extension = FileManager.getFileSuffix(logFileName);
							
							// Other formats open in a LogThread. Completion is signalled before
							// that thread starts, and the thread signals completion again when it
							// finishes.
							if ((!extension.equals("txt")) && (!extension.equals("execution")))
							{
								rational_ide.getIDE().setOperationCompleted();
								LogThread logThread = new LogThread(logFileName);
							 	logThread.start();
							} else 
							{
								// getLogResource returns null when no open log project contains
								// the path.
								IFile logFile = (IFile) getLogResource(logFileName);
								RftUIPlugin.openFile(logFile);
								rational_ide.getIDE().setOperationCompleted();	
							}
						
					}
				} catch (CoreException e) {
					if(FtDebug.DEBUG)
						debug.error("Exception while updating the log: "+e.getMessage());
					rational_ide.getIDE().setOperationCompleted();
				}
				// The upload is attempted even when the log store step failed, because that
				// CoreException is caught above. The project name is the last segment of the
				// log store path.
				try {
					String projectname = logstore.substring(logstore.lastIndexOf(File.separator)+1);
					if (projectname == null || logFolder == null || logFileName == null){
						return;
					}
					uploadRTCP(logFileName, logFolder, projectname);
				} catch (Exception e) {
					if(FtDebug.DEBUG)
					debug.debug("Exception While Uploading Result-"+e.getMessage());
				}
			}
		});

	}
	
	/**
	 * Uploads log zip and log-xml to rational-test-control-panel 
	 * 
	 * @param logdirectory the log file name of the xml log to update
	 * @param logFolder  the log file folder
	 * @param projectname the log belongs to
	 */
	private static void uploadRTCP(String logdirectory, String logFolder, String projectname) 
	{
		if(FtDebug.DEBUG)
			debug.debug("entring uploadRTCP ");

		// Only html, xml and xmoebreport logs are uploaded; other types return before anything is
		// zipped.
		String filetype = Parser.getLogtype(logFolder);
		QSIntegration qsIntegration = QSIntegration.INSTANCE;
		
		if(qsIntegration == null)
		{
			if(FtDebug.DEBUG)
				debug.debug("Server instance is null!");
			
			return;
		}
		
		PublishAction autoPublish =  qsIntegration.getAutoPublishAction();
		
		if((!"html".equals(filetype))&&(!"xml".equals(filetype))
				&&(!"xmoebreport".equals(filetype)))
		{
			
			if(FtDebug.DEBUG)
			{
				debug.debug("log format not supported.");
			}
			
			return;
		}
			
			
		// OFF returns before zipping, so the zip and report work only happens for ON or PROMPT.
		if("OFF".equals(autoPublish.name()))
		{
			if(FtDebug.DEBUG)
			{
				debug.debug("auto publish disabled");
			}
			
			return;
		}
		String scriptName =	FTUploadUtil.getScriptName(logFolder);
		// The zip name comes from the script name, e.g. "Test" gives "Test.zip", and it is set
		// before zipLogFiles runs.
		FTUploadUtil.setRtcpZipName(scriptName + ".zip");
		FTUploadUtil.zipLogFiles(logFolder);
		List<IReportDetails> reporlist = FTUploadUtil.buildReport(logFolder,scriptName,"rational_ft_log.html");
		ResultDetails resultbean = FTUploadUtil.buildResult(projectname, scriptName, logdirectory, logFolder);
		
		try 
		{
			// ON publishes at once, PROMPT leaves publishing to the wizard, and any other value
			// does nothing after zipping.
			if("ON".equals(autoPublish.name()))
			{
				if(FtDebug.DEBUG)
				{
					debug.debug("Auto publish ON");
				}
				
				publishResultWithOutWizard(qsIntegration,reporlist,resultbean);
			}
			else if("PROMPT".equals(autoPublish.name()))
			{ 
				PublishResult.displayWizard(projectname, LogManager.getLogFile(logFolder), scriptName, logFolder);
			}	
		} 
		catch (Exception e) 
		{
			if(FtDebug.DEBUG)
			{
				debug.error("error while publishing the result: "+e.getMessage());
			}
		}
		
	}
	
	
	/**
	 * Publishes the result without showing publish wizard to the user.
	 * 
	 * @param qsIntegration qs integration
	 * @param reporlist the reports
	 * @param resultbean the result bean
	 */
	private static void publishResultWithOutWizard(QSIntegration qsIntegration, List<IReportDetails> reporlist, ResultDetails resultbean)
	{
		try 
		{
			URInstance serverHost = qsIntegration.getUnifiedReportingInstance();

			if(serverHost!=null)
			{
				IResultsRegistry registry = serverHost.getResultsRegistry();
				List<IPublishedProject> projects = registry.getPublishedProjects(new NullProgressMonitor());	
				
				// Without a configured project id, the first published project is used. An empty
				// list makes get(0) throw, and the catch below only logs this in debug mode.
				String projectId = QSIntegration.INSTANCE.getAutoPublishProjectId();
				
				if(projectId == null)
				{
					//get the first in the list.
					projectId = projects.get(0).getId();
				}
				
				// The catch is outside the loop, so a failure publishing one report skips the
				// remaining reports.
				for (IReportDetails report : reporlist) {

					String resourceLocation = registry.publishResult(projectId, resultbean, report, true, new NullProgressMonitor());
					System.out.println(resourceLocation);
				}
			}
		}
		catch(Exception e)
		{
			if(FtDebug.DEBUG)
			{
				debug.debug("Exception - " + e.getMessage());
			}
		}
	}
	
	/**
	 * Given an absolute path name of a log file, returns its corresponding
	 * resource. 
	 * 
	 * @param pathString   The absolute path of the log file.
	 * 
	 * @return The IResource representing the absolute path name.
	 */
	public static IResource getLogResource(String pathString)
	{
		try
		{
			// The first open project with the log nature whose location is a prefix of the path
			// wins. The +1 skips the separator, e.g. "C:\Logs" with "C:\Logs\S\log.txt" gives
			// "S\log.txt".
			IProject proj[] = RftUIPlugin.getWorkspace().getRoot().getProjects();
			for (int i = 0; i < proj.length; i++)
			{
				
				if (proj[i].isOpen())
				{
					boolean isLog = proj[i].hasNature("com.bravoria.test.ft.wswplugin.lognature");
					String projLocation = proj[i].getLocation().toOSString();
					if (isLog && pathString.startsWith(projLocation + File.separator))
					{
						
						return RftUIPlugin.getFileResource(pathString.substring(projLocation.length()+1),proj[i]);
					}
				}
			}
			return null;
		}
		catch (CoreException e)
		{
			return null;
		}
	}
	
	/**
	 * Creates and initializes a log for the given data store. If a log already exist it is returned.
	 * @param datastore the data store project
	 * @param monitor the progress monitor
	 * @return the IProject representing the log
	 */
	public static IProject createLogstore(IProject datastore, IProgressMonitor monitor) throws CoreException {
		// Makes sure the datastore's log folder exists, then binds it to a log project.
		DatastoreDefinition dd = DatastoreDefinition.get(datastore.getLocation().toOSString());
		String logstore = dd.ensureDatastoreLogFolder();
		return ensureLogstore(logstore,monitor); // Use location and Ensure that logstore is ours
	}
	
	/**
	 * Returns the datastore log project for the given datastore. If a log
	 * is found for the given data store it returns the log project, otherwise it returns null.
	 * @param datastore the data store project
	 * @return the log IProject that is associated with the given datastore. If no such log 
	 * is found null is returned.
	 */
	public static IProject getLogstore(IProject datastore){
		
		// Matches on location alone, as ensureLogstore does, but neither opens the project nor
		// adds the log nature.
		String datastorePath = datastore.getLocation().toOSString();
		
		String logStorePath = DatastoreDefinition.getLogFolder(datastorePath);
		
		IWorkspace workspace = RftUIPlugin.getWorkspace();
		IProject proj[] = workspace.getRoot().getProjects();
		
		for(int i=0; i<proj.length; i++){
			String projLocation = proj[i].getLocation().toOSString();
			if(logStorePath.equals(projLocation)){
				return proj[i];
			}
		}
		
		return null;
		
	}
	
	/**
	 * Returns the project for the given log store directory. It reuses a project at that exact
	 * location, opening it and adding the log nature if needed, or otherwise creates and opens a
	 * project named after the directory's last segment.
	 */
	private static IProject ensureLogstore(String logStorePath, IProgressMonitor monitor) throws CoreException {
		IProject logStoreProject = null;
		IWorkspace workspace = RftUIPlugin.getWorkspace();
		IProject proj[] = workspace.getRoot().getProjects();
		
		// See if a suitable project already exists
		for (int i = 0; i < proj.length; i++)
		{
			String projLocation = proj[i].getLocation().toOSString();
			if (logStorePath.equals(projLocation)){
				// Previous log was found
				logStoreProject = proj[i];
				break;
			}
		}
			
		if (logStoreProject != null)
		{	// Previous log was found
			if (monitor != null)
				monitor.beginTask(Message.fmt("wsw.logstore.connectingtolog"), 150);	
			if (!logStoreProject.isOpen())
				logStoreProject.open(monitor);
			// The refresh brings files written to disk since the last sync into view as resources.
			logStoreProject.refreshLocal(IResource.DEPTH_INFINITE, monitor);
			
			//If it has not the RFT Log Nature then add the Nature
			if (!logStoreProject.hasNature("com.bravoria.test.ft.wswplugin.lognature")) 
			{
				IProjectDescription logDescription = logStoreProject.getDescription();
				String[] prevNatures = logDescription.getNatureIds();
				// Appends the log nature and keeps the existing natures in their order.
				String[] newNatures = new String[prevNatures.length + 1];
				System.arraycopy(prevNatures, 0, newNatures, 0, prevNatures.length);
				newNatures[prevNatures.length] = "com.bravoria.test.ft.wswplugin.lognature";
				logDescription.setNatureIds(newNatures);
				logStoreProject.setDescription(logDescription,monitor);
			} 
		} else {
			if (monitor != null)
				monitor.beginTask(Message.fmt("wsw.logstore.creatinglog"),150);
			// create throws a CoreException if a project with this name already exists in the
			// workspace.
			String logFolder = FileManager.stripDirectory(logStorePath);
			logStoreProject = RftUIPlugin.getWorkspace().getRoot().getProject(logFolder);
			
			IProjectDescription logDescription = workspace.newProjectDescription(logStoreProject.getName());
			
			String platformLocation = Platform.getLocation().append(logStoreProject.getName()).toOSString();
			// A null location selects the workspace default, which is where this path already
			// points.
			if (logStorePath.equals(platformLocation)) {
				logDescription.setLocation(null);
			} else {
				logDescription.setLocation(new Path(logStorePath));
			}
			String[] natures = new String[1];
			natures[0] = "com.bravoria.test.ft.wswplugin.lognature";
			logDescription.setNatureIds(natures);
			logStoreProject.create(logDescription,monitor);
			logStoreProject.open(monitor);
		}
		
		return logStoreProject;
		
	}
	
}
