/*
 * Deletes the files in a script's log folder and asks the IDE, when one is connected, to refresh
 * that folder. Errors from listing or deleting are gathered into one message instead of being
 * thrown. getScriptLogAssets lists the folder and wraps a listing failure in
 * RationalTestException.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.Message;

import java.io.File;

/**
 * Provides Log-specific utilities required to support features of the test services and the IDE.
 * <p />
 * Consists solely of static methods.
 */
public class LogManager 
{
	public static void removeScriptLogAssets(String scriptName) 
	{
		String workspaceDir = rational_ft_impl.getDatastore();
        final String datastoreName = workspaceDir;
        final DatastoreDefinition datastoreDefinition = DatastoreDefinition.get(datastoreName);
        final String datastoreLogFolder = datastoreDefinition.ensureDatastoreLogFolder();
		// Example: datastore "W", log folder "L" and script "S" give "W/L/S" where the separator
		// is "/".
		String scriptAssetDirString = workspaceDir + File.separator + datastoreLogFolder + File.separator + scriptName;

		String[] assets = null;
		String collectedMessage = "";
		try {
			assets = getScriptLogAssets(scriptAssetDirString, scriptName);
		}
		catch(Exception e) {
            // An exception without a message leaves collectedMessage empty, so the deletion step
            // still runs. Since assets is then null, the loop does nothing.
            if (e.getMessage() != null)
            {
        		collectedMessage = e.getMessage();
            }
		}

		// Any listing error with a message skips deletion entirely.
		if (collectedMessage.length() == 0) {
			int max = assets == null ? 0 : assets.length;
			for(int i=0; i<max; i++) {
				try {
					// File.delete reports failure by returning false, which is ignored; only
					// thrown exceptions add to the message.
					new File(scriptAssetDirString, assets[i]).delete();
				}
				catch(Exception e) {
		            if (e.getMessage() != null)
		            {
		        		collectedMessage += e.getMessage();
		            }
				}
			}
		}
        IRational_ide ide  = rational_ft_impl.getIDEClient();
		// The refresh runs whether or not deletion succeeded.
		if (ide != null) 
		    ide.refreshFolder(scriptAssetDirString);

		if (collectedMessage.length() > 0) {
			if (rational_ft_impl.getPlaybackMonitor()!=null) 
			{
        Message.fmt("logmanager.asset_delete_error",scriptName,collectedMessage);
			}
		}
	}

	
	static String[] getScriptLogAssets(String scriptAssetDirString, String scriptName) {
	    File directory = new File(scriptAssetDirString);
	    String[] assets = null;
	    try {
	      // File.list returns null for a missing directory instead of throwing, so the caller
	      // receives null.
	      assets = directory.list();
	    }
	    catch(Exception e) {
          String mesg = Message.fmt("logmanager.asset_directory_error",scriptName);
          // The new exception carries only the formatted message; the original exception is not
          // attached.
          throw new RationalTestException(mesg);
	    }
	    return assets;
	}
}
