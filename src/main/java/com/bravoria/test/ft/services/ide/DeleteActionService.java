package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.Irational_ft;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.services.TestManager;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Represents the actions for the IDE users can execute to
 * delete datastore files. The IDE passes in all necessary parameters,
 * and the service applies the action, displaying the results to the user
 * with the aid of a monitor.
 */
public class DeleteActionService
{
	/***************************************************************************************************************
	 *	STATIC
	 **/

	/**
     * Constructs and deletes a datastore file with the given arguments.
     * @param sPath the absolute path to the reg graph path or a path relative to the datastore as shown in the navigator
     * @param datastore specify the datastore, command line projec sde
     * @param deleteSnapshotViewElementFromCC specifies whether this file should be delete from ClearCase (if associated)
     * @param feedback used to convey status
     */
	public static void deleteFile( String sPath, String datastore, boolean deleteSnapshotViewElementFromCC, IActionMonitor feedback )
	{
		// The datastore definition is looked up by the same string the IDE passes in, and the
		// delete goes through it rather than straight to the file system.
		DatastoreDefinition datastoreDefinition = DatastoreDefinition.get(datastore);

		datastoreDefinition.deleteFile( sPath, deleteSnapshotViewElementFromCC, null, feedback );

		return;
	}

	/**
     * Constructs and deletes a folder with the given arguments.
     * @param sPath the absolute path or a path relative to the datastore as shown in the navigator
     * @param datastore specify the datastore, command line projec sde
     * @param deleteSnapshotViewElementFromCC specifies whether this file should be delete from ClearCase (if associated)
     * @param feedback used to convey status
     */
	public static void deleteFolder( String sPath, String datastore, boolean deleteSnapshotViewElementFromCC, IActionMonitor feedback )
	{
		// sPath must start with the datastore string, because the second delete below strips
		// datastore.length() characters from it.
		DatastoreDefinition datastoreDefinition = DatastoreDefinition.get(datastore);

		datastoreDefinition.deleteDirectory( sPath, deleteSnapshotViewElementFromCC, null, feedback );
		
		//also delete the matching folder under the datastore's helper data location.
		String resFolder = FileManager.getFileDataStoreLocation( FileManager.HELPER );
		// Keeps only the part of sPath after the datastore prefix. For example, datastore
		// "C:\proj" and sPath "C:\proj\sub" give the suffix "\sub", so the result is "C:\proj" +
		// separator + the location string + "\sub".
		resFolder = datastore + File.separatorChar + resFolder + sPath.substring(datastore.length());
		// Both folders are deleted with the same ClearCase flag and monitor, so the two trees are
		// handled alike.
		datastoreDefinition.deleteDirectory(resFolder, deleteSnapshotViewElementFromCC, null, feedback);
		

		return;
	}

	/**
     * Constructs and deletes a script with the given arguments.
     * @param scriptName the filename (and id) of the script
     * @param scriptPath the absolute path or a path relative to the datastore as shown in the navigator
     * @param datastore specify the datastore, command line projec sde
     * @param deleteSnapshotViewElementFromCC specifies whether this file should be delete from ClearCase (if associated)
     * @param sbError use this error StringBuffer to convey any errors
     * @param feedback used to convey status
     * @param uimsg used to display pop-up messages
     */
	public static void deleteScript(
			String       scriptName,
			String       scriptPath,
			String       datastore,
			boolean      deleteSnapshotViewElementFromCC,
			StringBuffer sbError,
			IActionMonitor feedback,
			IMessageDialog uimsg )
	{
		// Looked up before loading, so the client is ready when script assets are removed below.
		Irational_ft ftClient				= FtClientManager.getClient(datastore, false);
		ScriptDefinition scriptDef			= null;
		DatastoreDefinition datastoreDefinition	= DatastoreDefinition.get(datastore);

		try
		{
			// If the definition cannot be read, the fallback below deletes only the file at
			// scriptPath, records the error in sbError and returns without removing any other
			// assets.
			scriptDef = ScriptDefinition.load( datastore, scriptName);
		}
		catch ( Exception e )
		{
			// Delete from the filesystem
			datastoreDefinition.deleteFile( scriptPath, deleteSnapshotViewElementFromCC, null, feedback );

			// Callers learn of this partial delete only through sbError; the method itself returns
			// nothing.
			sbError.append( Message.fmt("deleteactionservice.unabletoreadscriptdef", scriptPath ) );

			return;
		}

		// The ClearCase choice is passed on as the mode argument of removeScriptAssets: 1 when
		// true, 2 when false.
		if ( deleteSnapshotViewElementFromCC == true )
			scriptDef.removeScriptAssets(feedback, 1, ftClient);
		else
			scriptDef.removeScriptAssets(feedback, 2, ftClient);
		return;
	}

	/**
     * Constructs and deletes a map with the given arguments.
     * @param map bare name (no suffix) of the map
     * @param sPath the absolute path or a path relative to the datastore as shown in the navigator
     * @param datastore specify the datastore, command line projec sde
     * @param deleteSnapshotViewElementFromCC specifies whether this file should be delete from ClearCase (if associated)
     * @param feedback used to convey status
     * @param uimsg used to display pop-up messages
     */
	public static boolean deleteMap(
			String       map,
			String       sPath,
			String       datastore,
			boolean      deleteSnapshotViewElementFromCC,
			IActionMonitor feedback,
			IMessageDialog uimsg )
	{
		Irational_ft ftClient				= FtClientManager.getClient(datastore, false);
		boolean bActionTaken				= false;
		DatastoreDefinition datastoreDefinition	= DatastoreDefinition.get(datastore);

		// Refreshed before the query so the list of scripts using the map reflects the current
		// datastore contents.
		DatastoreDefinition.refresh(datastore);

		Enumeration scripts = datastoreDefinition.getObjectMapScripts(map);		
		List scriptsNames = new ArrayList();    
		boolean hasElements = false;		
		while (scripts.hasMoreElements()){
			//collect the names of the scripts that use this OM.
			hasElements = true;
			scriptsNames.add((String)scripts.nextElement());			
		}
		
		boolean bDeleteMap = true;

		//if there are script names in scriptsNames, that means this OM is being used by other scripts.
		//so pop-up up a dialog box asking if this map should be deleted.
		if(hasElements){
			String msg = Message.fmt("deleteactionservice.deletemap", map, scriptsNames.toString());
			bDeleteMap = uimsg.askYesNoQuestion(msg,  scriptsNames.toArray());
		}
	

		if ( bDeleteMap )
		{
			   String[] pathArr = new String[1];
			   pathArr[0] = sPath;
			   // Open displays of the map are closed before its file is deleted.
			   ftClient.closeDisplays(pathArr, false);
			// Delete the map file
			String sMapName = sPath.substring( datastore.length() + 1, sPath.length() );
			datastoreDefinition.deleteFile( sPath, deleteSnapshotViewElementFromCC, null, feedback );

			// Remove the map from the cache
			ObjectMap.deleteObjectMapCache( datastore, sMapName );

			bActionTaken = true;
		}

		// This is true only when the map was deleted, so a "no" answer to the prompt returns
		// false.
		return bActionTaken;
	}

	/**
     * Constructs and deletes a datapool with the given arguments.
     * @param datapool bare name (no suffix) of the datapool
     * @param sPath the absolute path or a path relative to the datastore as shown in the navigator
     * @param datastore specify the datastore, command line projec sde
     * @param deleteSnapshotViewElementFromCC specifies whether this file should be delete from ClearCase (if associated)
     * @param feedback used to convey status
     * @param uimsg used to display pop-up messages
     */
	public static boolean deleteDatapool(
			String       datapool,
			String       sPath,
			String       datastore,
			boolean      deleteSnapshotViewElementFromCC,
			IActionMonitor feedback,
			IMessageDialog uimsg )
	{
		FtClientManager.getClient(datastore, false);
		boolean bActionTaken				= false;
		DatastoreDefinition dd	= DatastoreDefinition.get(datastore);
		
		// Refreshed so the scripts found to use the datapool are current before the user is asked.
		DatastoreDefinition.refresh(datastore);

		Enumeration scripts = dd.getDatapoolScripts(datapool);		
		List scriptsNames = new ArrayList();    
		boolean hasElements = false;		
		while (scripts.hasMoreElements()){
			//collect the names of the scripts that use this DP.
			hasElements = true;
			scriptsNames.add((String)scripts.nextElement());
			
		}
		
		boolean bDeleteDp = true;

		//if there are script names in scriptsNames, that means this DP is being used by other scripts.
		//so pop-up up a dialog box asking if this datapool should be deleted.
		if(hasElements){
			String msg = Message.fmt("deleteactionservice.deletedatapool", datapool, scriptsNames.toString());
			bDeleteDp = uimsg.askYesNoQuestion(msg,  scriptsNames.toArray());
		}
	
	

		if ( bDeleteDp )
		{
			// Goes through deleteFile, so the datapool is removed like any other datastore file.
			deleteFile(sPath, datastore, deleteSnapshotViewElementFromCC, feedback );			
			bActionTaken = true;
		}

		return bActionTaken;
	}

	/**
     * Constructs and deletes a datastore with the given arguments.
     * @param datastore specify the datastore, command line projec sde
     * @param datastoreName just the name of the project
     * @param bSomeFileIsInSnapshotView some file in the datastore is in a snapshot view (vs dynamic/auto-detect)
     * @param deleteSnapshotViewElementFromCC specifies whether this file should be delete from ClearCase (if associated)
     * @param uimsg used to display pop-up messages
     * @return true if successful
     */
	public static boolean deleteProject(String datastore, String datastoreName, boolean bSomeFileIsInSnapshotView, boolean deleteSnapshotViewElementFromCC, IMessageDialog uimsg )
	{
		DatastoreDefinition 	datastoreDefinition	= DatastoreDefinition.get(datastore);
		TestManager             tm                  = TestManager.getInstance();
		String                  ddProjectPath       = datastoreDefinition.getProjectPath();
		String			        ddProjectName       = datastoreDefinition.getProjectName();
		boolean                 bDeleteDatastore = true;
		boolean                 bTMPrivileged    = false;
		boolean                 bPrompt          = false;
		int                     regStatus        = 0;

		// The user can cancel here, before any test manager check is made.
		if (datastoreDefinition.isAssociatedwithRMT()){
			String msg = Message.fmt("deleteactionservice.mtprojectwarning", datastoreName, datastoreDefinition.getRMTProjectName());
			boolean bDialogAnswer = uimsg.askYesNoQuestion(msg);
			if (bDialogAnswer == false)
				return false;
		}

		// With no project path, every check below is skipped and true is returned. This method
		// only prompts and unregisters; it deletes no files.
		if ( ddProjectPath != null )
		{
			// regStatus stays 0 unless tm is non-null and logged in. So whenever bit 0x100 is set,
			// tm is non-null.
			if ( tm != null && tm.isLoggedIn() )
			{
				regStatus = tm.getDatastoreRegisterationStatus(datastore);

				// When logged in, the prompt is shown only for a status of exactly 1. When not
				// logged in, it is always shown.
				if ( regStatus == 1 )
					bPrompt = true;
			}
			else
				bPrompt = true;

			if ( bPrompt )
			{
				String msg = Message.fmt("deleteactionservice.datastoretmwarning", datastoreName, ddProjectName);
				bDeleteDatastore = uimsg.askYesNoQuestion( msg );
			}

			if ( bDeleteDatastore )
			{
				// test manager privilege check
				if ( bDeleteDatastore && ((regStatus & 0x100) != 0) )
				{
					// Reached only when status bit 0x100 is set.
					bTMPrivileged = tm.canRegisterDatastore();

					if ( bTMPrivileged == false )
					{
						String msg = Message.fmt("deleteactionservice.tmprivilegewarning");
						bDeleteDatastore = uimsg.askYesNoQuestion( msg );
					}
				}

				// delete the datastore
				if ( bDeleteDatastore )
				{
					// if necessary, unregister the datastore from test manager
					if ( bTMPrivileged && ((regStatus & 0x100) != 0) &&
						 (bSomeFileIsInSnapshotView == false || deleteSnapshotViewElementFromCC == true) )
					{
						// Unregisters only with privilege and bit 0x100. It is skipped when some
						// file is in a snapshot view and the elements are being kept in ClearCase.
						tm.unregisterDatastore( datastore, true ); 
					}
				}
				else
					return false;
			}
			else
				return false;
		}

		// True tells the caller it may go on to delete. Every "no" answer above returns false
		// instead.
		return true;
	}

	/**
     * Constructs and deletes a datastore with the given arguments.
     * @param datastore specify the datastore, command line projec sde
     * @param deleteSnapshotViewElementFromCC specifies whether this file should be delete from ClearCase (if associated)
     * @param feedback used to convey status
     */
	public static void deleteDatastore(
			String       datastore, 
			boolean      deleteSnapshotViewElementFromCC, 
			IActionMonitor feedback )
	{
		DatastoreDefinition datastoreDefinition = DatastoreDefinition.get(datastore);

		// The whole datastore is deleted through its definition.
		datastoreDefinition.deleteDatastore(null, deleteSnapshotViewElementFromCC, feedback );

		return;
	}
}
