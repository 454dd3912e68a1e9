/*
 * Wizard that merges the maps of selected assets into one target map file. The selection page
 * feeds it the asset array and a reconnect flag. On finish, mergeIntoMap runs a workspace
 * operation that collects datastore paths for maps and scripts, checking scripts out when asked.
 * It then checks the target map out if it is under CM, asks the datastore client to combine the
 * maps and refreshes the project. Errors are shown in a dialog; a MergeRunException still lets the
 * wizard finish and update the Test Explorer, while other failures keep it open.
 */
package com.bravoria.test.ft.wswplugin.map;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.RationalTestRemoteException;
import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

//******************************************************
//class MergeMapWizard
//
//******************************************************
public class MergeMapWizard extends Wizard implements INewWizard
{
	private static final FtDebug debug = new FtDebug("wsw");    
	//******************************************************
	//class MergeRunException
	//
	//******************************************************
    //	shown as a problem, but the map is still returned to the caller
    protected class MergeRunException extends RationalTestException
    {
        private static final long serialVersionUID = 0;
        public MergeRunException() {
        }

        /*******************************************************
         * @param msg      message
         * 
         * MergeRunException
         * 
        ********************************************************/
        public MergeRunException(String msg) {
            super(msg);
        }
    }

	//Page to select the assets to merge
	private MergeMapSelectPage mergeMapSelectPage;
	protected IWorkbench workbench;
	protected IStructuredSelection selection;
	/**
	 * Target map, fixed by the constructor; its project supplies the page's asset list and the
	 * datastore location.
	 */
	protected IFile mapFile = null;
	/**
	 * Null until a selection with a file reaches the page; read only by the merge operation.
	 */
	private Object[] fromAssets = null;
	/**
	 * Mirrors the page's reconnect box: decides whether scripts are checked out and is passed on
	 * to combineMaps.
	 */
	private boolean useMap = false;

	/*****************************************************
	 * @param mapName	map to merge into
	 *
	 * MergeMapWizard
	 *
	*******************************************************/
	public MergeMapWizard(IFile mapName){
		super();
		mapFile	= mapName;
	}
	/*****************************************************
	 * @param workbench
	 * @param selection
	 *
	 * init
	 *
	/*******************************************************/
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
		setWindowTitle(Message.fmt("wsw.tool_title"));
	}

	/*****************************************************
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 *
	 * addPages
	 *
	/*******************************************************/
	public void addPages() {
		setDefaultPageImageDescriptor(RftUIImages.MAPMERGE_WIZARD_BANNER);
		//	need to get the project from the selected map to initialize the selection page
		mergeMapSelectPage = new MergeMapSelectPage (mapFile.getProject());
		addPage(mergeMapSelectPage);
	}
	
	/*****************************************************
	 * @return boolean success/failure
	 *
	 * performFinish
	 *
	/*******************************************************/
	public boolean performFinish()
	{
		//	merge then update the Test Explorer
		IFile file = mergeIntoMap();
		// A null result means the merge failed or was cancelled, which keeps the wizard open.
		if (file==null)
			return false;
		TestExplorerPart.update (file);

		return true;	
	}
	
	/*****************************************************
	 * @param reconnect boolean
	 *
	 * setUseMap
	 *
	/*******************************************************/
	public void setUseMap (boolean reconnect)
	{
		useMap = reconnect;
	}

	/*****************************************************
	 * @param assets	Object[] of assets
	 *
	 * setFromAssets
	 *
	/*******************************************************/
	public void setFromAssets (Object[] assets)
	{
		fromAssets	= assets;
	}

	/*****************************************************
	 * @return IFile
	 *
	 * mergeIntoMap
	 *
	/*******************************************************/
	public IFile mergeIntoMap()
	{
		// the real work is in this operation
		WorkspaceModifyOperation op = new WorkspaceModifyOperation()
		{	/*********************************************************
			 * @param	monitor	IProgressMonitor
			 * 
			 * execute
			 * 
			*********************************************************/
			protected void execute(IProgressMonitor monitor) throws CoreException
			{
				String message = null;		//	for error message if CM errors
				
				try
				{
					if (FtDebug.DEBUG)
						MergeMapWizard.debug.debug("Merge to File: " + mapFile.getName());
				
					// Total work of 2000: up to 1000 for scanning assets, and the rest split
					// between checkout and combining.
					monitor.beginTask("", 2000);
					monitor.subTask(Message.fmt("wsw.mergemapwizard.merging"));
					
					boolean	okay	= true;
					String	fromFileLoc;		
					Vector	fileVec = new Vector(32);

					int len = (fromAssets != null) ? fromAssets.length : 0;
					// With 3 assets the increment is 333, so the loop reports 999; at 1000 or more
					// assets, each of the first 1000 reports 1.
					int monitorIncrement = (len < 1000) && (len > 0) ? 1000 / len : 1;		//	mapping to 1000 of 2000
					
					for (int i = 0; i < len; i++)
					{
						IFile   fromFile =	(fromAssets[i] instanceof IFile) ? ((IFile) fromAssets[i]) : null;
						
						fromFileLoc = null;
						
						if (fromFile != null)
						{
							// Maps contribute their own datastore path and scripts a name built
							// from the script's base name; other files and non-files add nothing.
							if (PluginUtil.isMap(fromFile))
								fromFileLoc = PluginUtil.getDatastoreItemPath (fromFile);
							else if (PluginUtil.isScript (fromFile))
							{
								//	need to checkout the script if asked, using CM
								if (useMap)
								{
									ScriptDefinition scriptDef = RftUIPlugin.getScriptDef (fromFile);
									CMScriptTransaction cm = new CMScriptTransaction (scriptDef);
									
									try{
										// A failed checkout does not stop the scan: the last such
										// message is kept and okay is cleared, so the merge is
										// refused later with that message.
										cm.checkoutIfNecessary("", true, false);
									}
									catch (ClearCaseException ce){
										message	= ce.getMessage();
										okay	= false;
									}
								}
									
								//	need the relative name of the map
								fromFileLoc = FileManager.getDataStoreRelativeName (FileManager.getBaseName(RftUIPlugin.getScriptName(fromFile)),
																					3);
							}		
						}
						
						if (fromFileLoc != null)
							fileVec.addElement (fromFileLoc);
							
						// Only the first 1000 assets report work, matching the 1000 reserved for
						// this loop.
						if (i < 1000)
							monitor.worked(monitorIncrement);
							
						if (FtDebug.DEBUG)
							MergeMapWizard.debug.debug ("Merge File: " + fromFileLoc);
					}
					
					String mapFileString =  mapFile.getProjectRelativePath().toOSString();
					String datastore = mapFile.getProject().getLocation().toOSString();
					File mapIoFile = mapFile.getLocation().toFile();
										
					//Do the work
					int workLeft= (len < 1000) ? ((2000 - (monitorIncrement * len))) : 1000;
					
					//	check out the map, just the file, using CM
					if (okay)
					{
						monitor.subTask(Message.fmt("wsw.mergemapwizard.checkout"));

						try
						{
						if (FtDebug.DEBUG)
							MergeMapWizard.debug.debug ("OM: Merge: "+mapIoFile.getPath());
						
							CMFileTransaction fileCM = new CMFileTransaction (mapIoFile);
							
							// Only a file under CM is checked out; a checkout failure is rethrown,
							// ending the operation before any merge.
							if (fileCM.isUnderCM())
							{
								if (FtDebug.DEBUG)
									MergeMapWizard.debug.debug ("OM: Merge: isUnderCM, check it out");
								fileCM.checkoutIfNecessary("", true, false);
							}
						}
						catch (ClearCaseException ce)
						{
							throw new RationalTestException(ce.getMessage());
						}
					}		
					
					monitor.worked(workLeft/2);
					monitor.subTask(Message.fmt("wsw.mergemapwizard.merging"));

					
					int size = fileVec.size();
					//	report error if CM had problems
					if (!okay)
						throw new MergeRunException(Message.fmt("wsw.merge_map.cm_failure")+"\n"+message);
					// A read-only target map ends the run with MergeRunException before combining,
					// and mergeIntoMap still returns the map in that case.
					if (!mapIoFile.canWrite())
						throw new MergeRunException(Message.fmt("wsw.merge_map.read_only"));
					else if (size != 0)
					{	
						String[] files = new String[size];
						
						for (int i = 0; i < size; i++)
							files[i] = (String)fileVec.elementAt(i);
						
						// All collected paths go to the datastore's client in one call, together
						// with the project-relative map path and the reconnect flag.
						FtClientManager.getClient(datastore, false).
							combineMaps (mapFileString, files, useMap);
					}

					monitor.worked(workLeft/2);
					// Refreshes the whole project so the workspace sees the rewritten map.
					mapFile.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
				}
				catch(RationalTestRemoteException rt)
				{
					throw rt;
				}
				finally
				{
					// Runs on success and on every exception, closing the progress task.
					monitor.done();
				}
			}
		};
		
		if (FtDebug.DEBUG)
			MergeMapWizard.debug.debug ("Merge to Map File");
		
		// Runs forked and not cancelable; the operation's exceptions come back through the catches
		// below.
		try
		{
			//	bail if error
			getContainer().run(true, false, op);
		}
		catch(RationalTestRemoteException rt)
		{
			//	show in dialog to parent
			String sError = Message.fmt("wsw.mergemapwizard.problems");
			(new UIMessage()).showThrowableAsErrorDetail(sError, rt);
			// Returning null keeps the wizard open after the error is shown.
			return null;
		}
		catch (InterruptedException x)
		{
			//	suppress for now
			return null;
		}
		catch (InvocationTargetException ce)
		{
			String sError = Message.fmt("wsw.mergemapwizard.problems");
			(new UIMessage()).showThrowableAsErrorDetail(sError,ce);
			
			// Exceptions thrown by the operation arrive wrapped; a MergeRunException is shown but
			// still counts as done, so the map is returned and the Test Explorer updated.
			Throwable targetExc = ce.getTargetException();
			if (targetExc instanceof MergeRunException)
				return mapFile;
			return null;
		}

		return mapFile;
	}
}
