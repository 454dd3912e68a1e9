package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.RationalTestRemoteException;
import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.cm.StateCache;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.launcher.ActionLRUContainers;
import com.bravoria.test.ft.wswplugin.log.Logstore;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Wizard page that asks for a new name and renames the selected datastore, script, map, datapool
 * or file. The rename methods act on newFileResource as last computed by validatePage, so the page
 * must be complete before any of them runs.
 */
public class RenamePage extends WizardPage implements Listener
{
	private IStructuredSelection currentSelection;
	private IResource oldFileResource;
	private IResource newFileResource;
	private Text newNameText;
	private String oldItemName;
	FtDebug debug;

	public RenamePage(String pageId, IWorkbench workbench,
		IStructuredSelection selection)
	{
		super(pageId);
		debug = new FtDebug("wswplugin");
		oldFileResource = null;
		newFileResource = null;
		setPageComplete(false);
		currentSelection = selection;
	}
	/***
	 * Creates a prompt for the new name.
	 */
	public void createControl(
		Composite parent)
	{

		Composite topComposite = new Composite(parent, SWT.NONE);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		topComposite.setLayout(new GridLayout());
		topComposite.setLayoutData(data);
		Label label = new Label(topComposite, SWT.NONE);
		label.setText(Message.fmt("wsw.renamepage.currentname"));
		oldFileResource = ((IResource) currentSelection.getFirstElement());
		//For datastores use the last segment of the location,
		//for files cut away the extension
		oldItemName = oldFileResource.getName();
		if (Datastore.isDatastore(oldFileResource))
		{
			oldItemName = oldFileResource.getLocation().lastSegment();
		}
		// Only files lose their extension, and only when the dot is not the first character. For
		// example, "Script1.java" shows as "Script1" and ".project" stays as it is.
		int pos = oldItemName.lastIndexOf('.');
		if ((pos > 0) && (oldFileResource instanceof IFile))
			oldItemName = oldItemName.substring(0, pos);
		label = new Label(topComposite, SWT.NONE);
		label.setText(oldItemName);
		label = new Label(topComposite, SWT.NONE);
		label.setText(Message.fmt("wsw.renamepage.newname")); //$NON-NLS-1$

		newNameText = new Text(topComposite, SWT.BORDER);
		// The field starts out holding the old name, but no Modify event has fired yet, so the
		// page stays incomplete until the text is edited.
		newNameText.setText(oldItemName);
		newNameText.setSelection(0, oldItemName.length());
		newNameText.addListener(SWT.Modify, this);
		data = new GridData(GridData.FILL_HORIZONTAL
			| GridData.HORIZONTAL_ALIGN_FILL);
		data.widthHint = 250;
		newNameText.setLayoutData(data);
		newNameText.setFocus();
		RftUIPlugin.getHelpSystem().setHelp(parent,"com.bravoria.test.ft.wswplugin.renamepage");
		Dialog.applyDialogFont(topComposite);
		setControl(topComposite);
	}
	private String getExtensionFor(IResource resource)
	{
		String fileExtension = resource.getFileExtension();
		// Yields "" when there is no extension, or for example ".java" for "Script1.java", so it
		// can be appended unconditionally.
		String ext = (fileExtension == null) ? null : new StringBuilder(".").append(fileExtension).toString();
		return (ext == null) ? "" : ext;
	}
	private IResource getNewFileResource()
	{
		// a datastore is renamed as a project
		if (oldFileResource instanceof IProject)
		{
			if (Datastore.isDatastore(oldFileResource))
			{
				// A datastore is its own project, so the new name becomes a sibling project at the
				// workspace root.
				return RftUIPlugin.getWorkspace().getRoot().getProject(newNameText.getText());
			}
		}
		String ext = getExtensionFor(oldFileResource);
		IPath containerPath = oldFileResource.getParent().getFullPath();
		IPath path = containerPath.removeFirstSegments(1).append(newNameText.getText());
		if (oldFileResource instanceof IFolder)
			return oldFileResource.getProject().getFolder(path.toString());
		else
			return oldFileResource.getProject().getFile(new StringBuilder(path.toString()).append(ext).toString());
	}
	/** *
	 * Make sure a changed script is copied back to the verstion control
	 * @param scriptDef
	 * @param state
	 */
	protected void checkinIfNecessary(ScriptDefinition scriptDef,
		ClearCaseState state)
	{
		// checkin this file to cm if it was not checked out before we started the rename
		boolean bMaster = ClearCase.getInstance().isMasterOfBranch(scriptDef.getScriptFile().getPath(), false);
		// Checks in only when this branch is mastered here, the file was under CM and it was not
		// already checked out by this user before the rename.
		if (bMaster && !state.isCheckedOutSelf() && state.isUnderCM())
		{
			StateCache.getInstance().enable();
			CMScriptTransaction scriptCM = new CMScriptTransaction(scriptDef);
			try
			{
				scriptCM.setClient(FtClientManager.getClient(scriptDef.getDatastore(), false));
				scriptCM.mergeIfNecessary();
				scriptCM.checkIn(Message.fmt("wsw.renamepage.comment"), false);
			}
			catch (ClearCaseException e)
			{
				throw new RationalTestException(e.getMessage());
			}
			finally
			{
				// The state cache is disabled again even when the check-in fails.
				StateCache.getInstance().disable();
			}
		}
	}
	/**
	 * rename the selected file
	 */
	public IResource renameFile()
	{
		WorkspaceModifyOperation op = new WorkspaceModifyOperation()
		{
			protected void execute(IProgressMonitor monitor) throws CoreException
			{
				try
				{
					// Both locations come from newFileResource, which validatePage set; a null
					// here means the page was never validated.
					String newPath = newFileResource.getLocation().toOSString();
					String oldPath = oldFileResource.getLocation().toOSString();
					monitor.beginTask(Message.fmt("wsw.renamepage.progress", newPath), 2000);
					// the feedback object displays cm activities while in progress
					UIFeedback feedback = new UIFeedback(monitor);
					// check if the file is under cm
					ClearCaseState state = ClearCase.getInstance().getState(oldPath);
					CMFileTransaction fileCM = new CMFileTransaction(oldPath, feedback);
					try
					{
						fileCM.renameTo(new File(newPath).getName());
						// checkin this file to cm if it was not checked out before we started the rename
						if (state.isUnderCM() && !state.isCheckedOutSelf())
						{
							fileCM.mergeIfNecessary();
							fileCM.checkinIfNecessary("", state);
						}
					}
					catch (ClearCaseException e)
					{
						throw new RationalTestException(e.getMessage());
					}
				}
				catch (RationalTestRemoteException e)
				{
					throw e;
				}
				finally
				{
					// Refreshes the whole project even after a failure, so the workspace matches
					// whatever happened on disk.
					IResource containerResource = oldFileResource.getParent();
					containerResource.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
					monitor.done();
				}
			}
		};
		try
		{
			if (oldFileResource instanceof IFile)
			{
				// save the file if its open
				PluginUtil.saveOpenedFile((IFile) oldFileResource, RftUIPlugin.getActivePage());
			}
			// rename the file as a long operation
			getContainer().run(true, false, op);
		}
		catch (InterruptedException e)
		{
			// A null result tells performFinish that the wizard should stay open.
			return null;
		}
		catch (InvocationTargetException e)
		{
			showThrowableAsErrorDetail(e);
			return null;
		}
		catch (RationalTestRemoteException e)
		{
			showThrowableAsErrorDetail(e);
			return null;
		}

		return newFileResource;
	}
	/**
	 * Rename the selected datastore - this requires the old and the new
	 * parent of the datastore, since the datastore could itself be at any level in the
	 * workspace.
	 */
	public IResource renameDatastore()
	{
		WorkspaceModifyOperation op = new WorkspaceModifyOperation()
		{
			protected void execute(IProgressMonitor monitor) throws CoreException
			{
				try
				{
					boolean renameLog = true;
					IProject oldProj = (IProject) oldFileResource;
					
					// The new datastore sits beside the old one on disk. For example, location
					// /ws/Old and new project "New" give /ws/New.
					IPath newPath = oldFileResource.getLocation().removeLastSegments(1).append(newFileResource.getFullPath());
					String oldPathName = oldFileResource.getLocation().toOSString();
					String newPathName = newPath.toOSString();
					
					monitor.beginTask(Message.fmt("wsw.renamepage.progress", newPathName), 2000);
					UIFeedback feedback = new UIFeedback(monitor);
					IProject oldlogstore = Logstore.getLogstore(oldProj);
					// A datastore without a logstore skips every log step, and logCM stays null.
					if (oldlogstore == null) renameLog = false;
					String oldlogName = null;
					if (renameLog) oldlogName = oldlogstore.getLocation().toOSString();
					// check if the file is under cm
					ClearCaseState dsState = ClearCase.getInstance().getState(oldPathName);
					// check if the old logstore is under cm
					ClearCaseState logState = new ClearCaseState(1);
					if (renameLog) logState = ClearCase.getInstance().getState(oldlogName);
					// the feedback object displays cm activities while in progress
					CMFileTransaction fileCM = new CMFileTransaction(oldPathName, feedback);
					CMFileTransaction logCM = null;
					if (renameLog) logCM = new CMFileTransaction(oldlogName, feedback);

					try
					{
						// check out the testdatastore file for deletion
						if(!fileCM.isCheckedOutSelf() && fileCM.isUnderCM())
						{
							fileCM.checkOut("", false, false, true);
						}
						// check out the logstore file for deletion
						if (logCM != null) logCM.checkoutIfNecessary("", true, false);
					}
					catch(ClearCaseException e)
					{
						// Checkout failures are shown but do not stop the rename.
						showThrowableAsErrorDetail(e);
					}
                    try
                    {
                        fileCM.renameTo(new File(newPathName).getName());
                        String newlogstore = null;
                        try
                        {
                          // If the new log folder cannot be found, the log rename is skipped and
                          // the error is ignored.
                          newlogstore = DatastoreDefinition.getLogFolder(newPathName);
                        }
                        catch(Exception e2)
                        {
                          //can't get the log folder, ignore it
                        }
                        if(renameLog && newlogstore != null && logCM != null)
                        {
                          logCM.renameTo(new File(newlogstore).getName());
                        }
                        //Delete old files...
                        if(oldlogstore != null) oldlogstore.delete(false, true, null);
                        if(oldProj != null) oldProj.delete(false, true, null);
                        File oldFile = new File(oldPathName);                      
                        if(oldFile.exists()) oldFile.delete();

                        //create these files in the new datastore
                        Datastore.createDatastore(newPath,(IProject) newFileResource,monitor, false, false);

                        // check in/merge for testdatastore file and its logstore if necessary
                        if(dsState.isUnderCM() && !dsState.isCheckedOutSelf())
                        {
                          // Check-in works on the new path, because after the rename the old path
                          // no longer holds the datastore.
                          fileCM = new CMFileTransaction(newPathName, feedback);
                          fileCM.mergeIfNecessary();
                          fileCM.checkIn("", false);
                        }
                        if(logState.isUnderCM() && !logState.isCheckedOutSelf() && newlogstore != null)
                        {
                          logCM = new CMFileTransaction(newlogstore, feedback);
                          logCM.mergeIfNecessary();
                          // checkin the logstore for the rename
                          logCM.checkinIfNecessary("", logState);
                        }
                        // after the datastore has been successfully renamed 
                        // update the script launcher entries from the old to the new datastore

                        ActionLRUContainers.updateSciptLauncher(oldFileResource, newFileResource);
                        
                    }
					catch (ClearCaseException e)
					{
						throw new RationalTestException(e.getMessage());
					}
				}
				catch (RationalTestRemoteException e)
				{
					throw e;
				}
				finally
				{
				    //Refresh datastore parent
				    IWorkspace workspace = RftUIPlugin.getWorkspace();
				    // The whole workspace root is refreshed because the datastore is a top-level
				    // project rather than a folder of a single project.
				    workspace.getRoot().refreshLocal(IResource.DEPTH_INFINITE, monitor);
					monitor.done();
				}
			}
		};
		try
		{
			getContainer().run(true, false, op);
		}
		catch (InterruptedException e)
		{
			return null;
		}
		catch (InvocationTargetException e)
		{
			showThrowableAsErrorDetail(e);
			return null;
		}
		catch (RationalTestRemoteException e)
		{
			showThrowableAsErrorDetail(e);
			return null;
		}
		return newFileResource;
	}

   /**
    * Rename the selected map or datapool.  The object map or datapool
    * contents file is renamed and checked back in if necessary.
    * References to the map or datapool are updated in the scripts.
    * If the map was the default map, it is renamed as the default.
    */
   public IResource renameMapOrDatapool(int nType)
   {
	  final int fnType = nType;
	  
	  WorkspaceModifyOperation op = new WorkspaceModifyOperation()
      {
         protected void execute(IProgressMonitor monitor) throws CoreException
         {
           try
           {
              String newPath = newFileResource.getLocation().toOSString();
              String oldPath = oldFileResource.getLocation().toOSString();
              String datastore  = oldFileResource.getProject().getLocation().toOSString();
            
              monitor.beginTask(Message.fmt("wsw.renamepage.progress", newPath), 2000);
              // the feedback object displays cm activities while in progress
              UIFeedback feedback = new UIFeedback(monitor);
              // check if the file is under cm
              ClearCaseState state = ClearCase.getInstance().getState(oldPath);
              CMFileTransaction fileCM = new CMFileTransaction(oldPath, feedback);
              try
              {
                 // These are the item paths relative to the datastore. The new one is what
                 // referencing scripts and the default map setting will store.
                 String oldName = PluginUtil.getDatastoreItemPath(oldFileResource);
                 String newName = PluginUtil.getDatastoreItemPath(newFileResource);
                 DatastoreDefinition datastoreDefinition = DatastoreDefinition.get(datastore);
                 DatastoreDefinition.refresh(datastore);
                 boolean isDefaultMap = false;
                 // type 4 is an object map
                 if (fnType == 4)
                 {
                    String defaultMapName = Datastore.getDefaultMapName(datastore);
                    // This must be decided before the rename; the stored default name is compared
                    // in Unix form.
                    if (defaultMapName != null && defaultMapName.equals(FileManager.toUnixFileName(oldName)))
                    {
                       isDefaultMap = true;
                    }
                 }

                if (newPath.endsWith(".csv"))
                   {
                       // Rename the datastream properties file (.metadata)
                       File oldMetadataPath = new File(oldPath + ".metadata");
                       // Moves the sidecar file along with the .csv. For example, "a.csv.metadata"
                       // becomes "b.csv.metadata".
                       File newMetadataPath = new File(newPath + ".metadata");
                       oldMetadataPath.renameTo(newMetadataPath);
                   }
                 
                 fileCM.renameTo(new File(newPath).getName());
                 Enumeration<String> scripts;
                 if (fnType == 4)
                    scripts = datastoreDefinition.getObjectMapScripts(oldName);
                 else
                    scripts = datastoreDefinition.getDatapoolScripts(oldName);
                 updateReferencedScripts(datastore, scripts, fnType, newName);

                 // checkin this file to cm if it was not checked out before we started the rename
                 if (state.isUnderCM() && !state.isCheckedOutSelf())
                 {
                    fileCM.mergeIfNecessary();
                    fileCM.checkinIfNecessary("", state);
                 }
                 if (isDefaultMap)
                 {
                    // Runs after check-in, so the default map name is changed only when no
                    // ClearCaseException occurred.
                    Datastore.setDefaultMapName(datastore, newName);
                 }
              }
              catch (ClearCaseException e)
              {
                 throw new RationalTestException(e.getMessage());
              }
           }
           catch (RationalTestRemoteException e)
           {
              throw e;
           }
           finally
           {
              IResource containerResource = oldFileResource.getParent();
              containerResource.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
              monitor.done();
           }
         }
      };
      try
      {
         // save the file if its open
         PluginUtil.saveOpenedFile((IFile) oldFileResource, RftUIPlugin.getActivePage());
         
         // rename the file as a long operation
         getContainer().run(true, false, op); 
      }
      catch (InterruptedException e)
      {
         return null;
      }
      catch (InvocationTargetException e)
      {
         showThrowableAsErrorDetail(e);
         return null;
      }
      catch (RationalTestRemoteException e)
      {
         showThrowableAsErrorDetail(e);
         return null;
      }
      return newFileResource;
   }

   /**
    * Points every listed script at sName: 42 sets the dataset name, and any other type sets the
    * map name.
    */
   protected void updateReferencedScripts(String datastore,
	                                      Enumeration<String> scripts,
	                                      int nType,
	                                      String sName)
   {
      while (scripts.hasMoreElements())
      {
         // Get the next script
         String script = scripts.nextElement();
         // Load its script definition
         ScriptDefinition scriptDef = ScriptDefinition.load(datastore, script);
         CMScriptTransaction cm = new CMScriptTransaction(scriptDef);
         try
         {   
            cm.checkoutIfNecessary("", true, false);
         }
         catch (ClearCaseException e)
         {
            // A failed checkout is reported, and the definition is still rewritten and stored.
            showThrowableAsErrorDetail(e);
         }
         // type 42 is a datapool
         if (nType == 42)
         {
            // Just update the name on the script definition
            scriptDef.setDatasetName(sName);
         }
         else
         {
            // Just update the name on the script definition
            scriptDef.setMapName(sName);
         }
         // Re-save it back to the script definition
         ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
      }
   }
   
	/**
	 * Rename the selected script and its associated files.
	 */
	public IResource renameScript()
	{
		ScriptDefinition scriptDef;
		try
		{
			// Script lookup errors are caught by the outer handler, like other
			// RationalTestException failures.
			scriptDef = RftUIPlugin.getScriptDef(oldFileResource);
			PluginUtil.saveOpenedFile((IFile) oldFileResource, RftUIPlugin.getActivePage()); //save the file if its open
			WorkspaceModifyOperation op = new WorkspaceModifyOperation()
			{
				protected void execute(IProgressMonitor monitor) throws CoreException
				{
					try
					{
						String newScript = RftUIPlugin.getScriptName(newFileResource);
						monitor.beginTask(Message.fmt("wsw.renamepage.progress", newScript), 2000);
						UIFeedback feedback = new UIFeedback(monitor);

						// These File objects keep the old locations, which
						// deleteTestSuiteIfNecessary checks after the rename.
						File scriptFile = scriptDef.getScriptFile();
						File testSuiteFile = scriptDef.getTestSuiteFile();
						File modelFile = scriptDef.getModelFile();
						// check if this is under cm
						ClearCaseState state = null;
						// The CM state comes from the model file when one exists, otherwise from
						// the script file, and is read before the rename.
						if(modelFile.exists())
					    	state = ClearCase.getInstance().getState(modelFile.getPath());
						else
						    state = ClearCase.getInstance().getState(scriptFile.getPath());

						scriptDef.renameTo(feedback, newScript);
						// Drops the object map cache entry for the renamed script's map.
						ObjectMap.deleteObjectMapCache(scriptDef.getDatastore(), scriptDef.getMapName()); //delete the objectmap cache
						checkinIfNecessary(scriptDef, state);
						PluginUtil.refreshScript(scriptDef,monitor);
						ActionLRUContainers.updateSciptLauncher(oldFileResource, newFileResource);						
                        deleteTestSuiteIfNecessary(scriptFile, testSuiteFile);
					}
					catch (RationalTestRemoteException e)
					{
						throw e;
					}
					finally
					{
						monitor.done();
					}
				}

			};
			try
			{
				getContainer().run(true, false, op);
			}
			catch (InterruptedException e)
			{
				return null;
			}
			catch (InvocationTargetException e)
			{
				showThrowableAsErrorDetail(e);
				return null;
			}
			catch (RationalTestRemoteException e)
			{
				showThrowableAsErrorDetail(e);
				return null;
			}
		}
		catch (RationalTestException e)
		{
			showThrowableAsErrorDetail(e);
			return null;
		}
		return newFileResource;
	}
	/**
	 * handle modification to the new name prompt
	 */
	public void handleEvent(Event ev)
	{
		// Every keystroke revalidates the name, so Finish is enabled only for a name that passes.
		setPageComplete(validatePage());
	}
	/***
	 * Called when there is a modification in the name window - this will check that
	 * there is no directory/file of that name to rename to and that there is no name
	 * collision - for datastore
	 * @return boolean
	 */
	protected boolean validatePage()
	{
		// Clears the previous message so a stale error does not remain after the text changes.
		setErrorMessage(null);
		setMessage(null);
		boolean isDatastore = Datastore.isDatastore(oldFileResource);
		// no name..
		if (newNameText.getText().equals(""))
			return false;

		// check that we dont have . in the file name
		try
		{
			// for log files only
			if (oldFileResource.getProject().hasNature("com.bravoria.test.ft.wswplugin.lognature"))
			{
				// Check validity of the name
				IStatus logVal = RftUIPlugin.getWorkspace().validateName(newNameText.getText(), IResource.FOLDER);
				if (logVal.getSeverity() == IStatus.ERROR)
				{
					setErrorMessage(Message.fmt("wsw.renamepage.invalidname", logVal.getMessage()));
					return false;
				}
				else if (logVal.getSeverity() == IStatus.WARNING)
				{
					setMessage(Message.fmt("wsw.renamepage.discouragedname", logVal.getMessage()));
				}
			}
			else
				// check for files
				if (!isDatastore && (newNameText.getText().indexOf('.') != -1))
				{
					setErrorMessage(Message.fmt("wsw.renamepage.hasdot"));
					return false;
				}
				else
				{
					String oldPath = oldFileResource.getLocation().toOSString();
					int fileType = FileManager.getFileType(FileManager.getFileSuffix(oldPath));
					// Check if the java file name is valid
					if (fileType == 11)
					{
						IStatus val = org.eclipse.jdt.core.JavaConventions.validateJavaTypeName(newNameText
							.getText());
						if (val.getSeverity() == IStatus.ERROR)
						{
							setErrorMessage(Message.fmt("wsw.renamepage.invalidjavaname", val.getMessage()));
							return false;
						}
						else if (val.getSeverity() == IStatus.WARNING)
						{
							setMessage(Message.fmt("wsw.renamepage.discouragedjavaname", val.getMessage()));
						}
					}
					// other file types - no validation function
				}
		}
		catch (CoreException e)
		{
		}
		// we check for datastores and files
		newFileResource = getNewFileResource();
		if (newFileResource != null)
		{
			if (isDatastore)
			{
				// For datastores, we need to compute the full path of the old location with the new project name
				IPath path = oldFileResource.getLocation().removeLastSegments(1).append(newFileResource.getFullPath());
				String newPathName = path.toOSString();
				File file = new File(newPathName);
				boolean ondisk = file.exists();
				if (path.toFile().exists() || newFileResource.exists() || newNameText.getText().equals(oldItemName))
				{
					// entering the old name of the project...
					if (newNameText.getText().equals(oldItemName))
					{
						setErrorMessage(Message.fmt("wsw.renamepage.same")); //$NON-NLS-1$
						return false;
					}
					else 
					if (ondisk || !newNameText.getText().equalsIgnoreCase(oldItemName))
					// A folder of that name is on disk, or a project or folder of that name exists
					// that is not a case variant of the old name
					{
						setErrorMessage(Message.fmt("wsw.renamepage.projexists")); //$NON-NLS-1$
						return false;
					}
				}
			}
			else if (PluginUtil.exists(newFileResource))
			{
				// same entry
				if (newFileResource.equals(oldFileResource))
				{
					setErrorMessage(Message.fmt("wsw.renamepage.same")); //$NON-NLS-1$
					return false;
				}
				else
				// if its a case change in the existing file name prompt the user
				if (!PluginUtil.equals(oldFileResource, newFileResource))
				{
					setErrorMessage(Message.fmt("wsw.renamepage.exists")); //$NON-NLS-1$
					return false;
				}
			}
		}

		return true;
	}
	private void showThrowableAsErrorDetail(Throwable e)
	{

		UIMessage msg = new UIMessage();
		msg.showThrowableAsErrorDetail(Message.fmt("wsw.renamepage.problems"),e);
	}
	
    private void deleteTestSuiteIfNecessary(File scriptFile,
                                            File testSuiteFile)
    {
        if((scriptFile == null) || (testSuiteFile == null))
        {
            if(FtDebug.DEBUG)
                debug.error("DeleteTestSuiteIfNecessary called with null " +
                            "script or testsuite file");
            return;
        }
        if(FtDebug.DEBUG)
            debug.verbose("deleteTestSuiteIfNecessary Called for  :" +
                          testSuiteFile.toString());
        // Deletes the test suite only after its script file is gone from the old location.
        if( (scriptFile.exists() == false) && (testSuiteFile.exists()))
        {
            if(FtDebug.DEBUG)
                debug.verbose("The Script doesnot exist but .testsuite does, " +
                              "so deleting it");
            testSuiteFile.delete();
        }
    }
}
