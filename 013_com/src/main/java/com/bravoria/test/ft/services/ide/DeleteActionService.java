/*
 * Static operations that delete datastore assets: files, folders, scripts, object maps, datapools,
 * projects and whole datastores. Most pass the work to the datastore definition's delete methods,
 * with an optional ClearCase removal flag and a progress monitor. Map and datapool deletion first
 * collect the scripts that use the asset and ask the user before deleting. Project deletion
 * reconciles the TestManager registration and returns whether to go on.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.Irational_ft;
import com.bravoria.test.ft.application.rational_ft_client;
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

public class DeleteActionService {

	public static void deleteFile(
		String file,
		String datastore,
		boolean removeFromClearCase,
		IActionMonitor feedback) {

		DatastoreDefinition ddf = DatastoreDefinition.get(datastore);
		ddf.deleteFile(file, removeFromClearCase, null, feedback);
	}

	public static void deleteFolder(
		String folder,
		String datastore,
		boolean removeFromClearCase,
		IActionMonitor feedback) {

		DatastoreDefinition ddf = DatastoreDefinition.get(datastore);
		ddf.deleteDirectory(folder, removeFromClearCase, null, feedback);

		// Also delete the matching folder under the related datastore location.
		String logs = FileManager.getFileDataStoreLocation(2);
		// The second path inserts the logs location after the datastore prefix: datastore "C:\p",
		// folder "C:\p\a" and location "L" give "C:\p\L\a". The folder must start with the
		// datastore path for the substring to line up.
		ddf.deleteDirectory(datastore + File.separatorChar + logs + folder.substring(datastore.length()), removeFromClearCase, null, feedback);
	}

	public static void deleteScript(
		String script,
		String scriptFile,
		String datastore,
		boolean removeFromClearCase,
		StringBuffer errMsg,
		IActionMonitor feedback) {

		rational_ft_client ftClient = FtClientManager.getClient(datastore,false);

		ScriptDefinition sd = null;
		DatastoreDefinition ddf = DatastoreDefinition.get(datastore);

		// If the script definition cannot be loaded, only the script file is removed and a message
		// naming it is appended to errMsg. The method still returns normally, so errMsg is the
		// only sign of this partial deletion.
		try {
			sd = ScriptDefinition.load(datastore, script);
		}
		catch (Exception e) {
			// try and delete anyway
			ddf.deleteFile(scriptFile, removeFromClearCase, null, feedback);
			errMsg.append(
				Message.fmt(
					"deleteactionservice.unabletoreadscriptdef",
					scriptFile));
			return;
		}

		// The ClearCase flag chooses the mode passed to removeScriptAssets: 1 when removing from
		// ClearCase, 2 otherwise.
		if (removeFromClearCase)
			sd.removeScriptAssets(feedback, 1, ftClient);
		else
			sd.removeScriptAssets(feedback, 2, ftClient);
	}

	public static boolean deleteMap(
		String map,
		String mapFile,
		String datastore,
		boolean removeFromClearcase,
		IActionMonitor feedback,
		IMessageDialog messageDialog) {
		Irational_ft ftClient = FtClientManager.getClient(datastore,false);

		boolean deleted = false;
		DatastoreDefinition ddf = DatastoreDefinition.get(datastore);
		// The definition is refreshed before the scripts that use the map are listed.
		DatastoreDefinition.refresh(datastore);
		Enumeration scripts = ddf.getObjectMapScripts(map);

		List scriptDefs = new ArrayList();
		boolean scriptsExist = false;
		// The enumeration is copied into a list so the names can appear in the message and also go
		// to the dialog as an array. The question is asked only when at least one script uses the
		// map.
		while (scripts.hasMoreElements()) {
			scriptsExist = true;
			scriptDefs.add((String) scripts.nextElement());
		}

		boolean result = true;
		if (scriptsExist) {
			result = messageDialog.askYesNoQuestion(Message.fmt("deleteactionservice.deletemap", map, scriptDefs.toString()), scriptDefs.toArray());
		}

		if (result) {
			// close any open editors on the object map
			ftClient.closeDisplays(new String[] { mapFile }, false);
			// take the project Name off of the fileName
			String shortName = mapFile.substring(datastore.length() + 1, mapFile.length());
			// The short name drops the datastore path and its separator; datastore "/p" and
			// mapFile "/p/m.rftmap" give "m.rftmap", which is what deleteObjectMapCache receives
			// after the file is deleted.
			ddf.deleteFile(mapFile, removeFromClearcase, null, feedback);
			ObjectMap.deleteObjectMapCache(datastore, shortName);
			deleted = true;
		}
		return deleted;
	}
	
	public static boolean deleteDatapool(
			String datapool,
			String dpFile,
			String datastore,
			boolean removeFromClearcase,
			IActionMonitor feedback,
			IMessageDialog messageDialog) {
			FtClientManager.getClient(datastore,false);

			boolean deleted = false;
			DatastoreDefinition ddf = DatastoreDefinition.get(datastore);
			DatastoreDefinition.refresh(datastore);
			// As in deleteMap, the user is asked only when scripts use the datapool. A yes, or
			// having no such scripts, deletes the file through deleteFile without closing any
			// displays.
			Enumeration scripts = ddf.getDatapoolScripts(datapool);

			List scriptDefs = new ArrayList();
			boolean scriptsExist = false;
			while (scripts.hasMoreElements()) {
				scriptsExist = true;
				scriptDefs.add((String) scripts.nextElement());
			}

			boolean result = true;
			if (scriptsExist) {
				result = messageDialog.askYesNoQuestion(Message.fmt("deleteactionservice.deletedatapool", datapool, scriptDefs.toString()), scriptDefs.toArray());
			}

			if (result) {
				deleteFile(dpFile,datastore,removeFromClearcase,feedback);
				deleted = true;
			}
			return deleted;
		}
	
	public static boolean deleteProject(
		String datastore,
		String datastoreDisplayName,
		boolean register,
		boolean cancelledFromWizard,
		IMessageDialog messageDialog) {

		// Returns true when there is no project path or when the user agrees to go on, and false
		// when the user declines a prompt.
		DatastoreDefinition ddf = DatastoreDefinition.get(datastore);
		TestManager testManager = TestManager.getInstance();
		String projectPath = ddf.getProjectPath();
		String projectname = ddf.getProjectName();
		if (projectPath != null) {
			boolean result = true;
			int status = 0;
			boolean needMessage = false;
			// Not being logged in, or a status of 1, leads to a confirmation prompt naming the
			// datastore and the project.
			if (testManager == null || !testManager.isLoggedIn())
				needMessage = true;
			else {
				status = testManager.getDatastoreRegisterationStatus(datastore, false);
				if (status == 1)
					needMessage = true;
			}
			if (needMessage)
				result = messageDialog.askYesNoQuestion(Message.fmt("deleteactionservice.datastoretmwarning", datastoreDisplayName,projectname));
			boolean hasPermission = false;
			// The 0x100 bit can be set only when logged in, because otherwise status stays 0; so
			// testManager is used here only when it exists.
			if (result && ((status & 0x100) != 0)) {
				hasPermission = testManager.canRegisterDatastore();
				if (!hasPermission)
					result = messageDialog.askYesNoQuestion(Message.fmt("deleteactionservice.tmprivilegewarning"));
			}
			if (result) {
				// The datastore is unregistered only with permission and the 0x100 bit, and then
				// only when registration was not asked for or the wizard was cancelled. Every
				// other accepted case returns true without changes.
				if ((!hasPermission) || ((status & 0x100) == 0)) {
					//Exit silently                                
				} else {
					if ((!register) || cancelledFromWizard)
						testManager.unregisterDatastore(datastore,true);
				}
				return true;
			} else
				return false;
		} else
			return true;
	}

	public static void deleteDatastore(
		String datastore,
		boolean removeFromClearCase,
		IActionMonitor feedback) {

		DatastoreDefinition ddf = DatastoreDefinition.get(datastore);
		ddf.deleteDatastore(null, removeFromClearCase, feedback);
	}

}
