/*
 * Daemon thread that asks the client for a datastore to open one or more files for editing,
 * passing a map id and script name; a failure marks the IDE operation as completed and shows an
 * error dialog.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.rational_ide;

public class ViewerThread extends Thread {
    private static FtDebug debug = new FtDebug("wswplugin");
    private String datastore;
    private String[] files;
    private String mapid;
	private String scriptName;
    public ViewerThread(String datastoreName, String fileNames, String mapid, String scriptName) {
		// Daemon, so this thread does not keep the JVM running at exit.
		setDaemon(true);
		datastore = datastoreName;
		// Wraps the single name in a one-element array so run always passes an array.
		files = new String[1];
		files[0] = fileNames;
		this.mapid=mapid;
		this.scriptName=scriptName;
	}
    public ViewerThread(String datastoreName, String[] fileNames, String mapid, String scriptName) {
		setDaemon(true);
		datastore = datastoreName;
                files = fileNames;
		this.mapid=mapid;
		this.scriptName=scriptName;
    }

    public void run() {
		GlobalFtDebugLogging.logThreadStart(this);
		IRational_ide ide = rational_ide.getIDE();
		try {
			rational_ft_client clientAgent = FtClientManager.getClient(datastore, false);
			clientAgent.editFile(files, mapid, scriptName);
		} catch (Exception exe) {
			// Only the failure path marks the operation completed here.
			ide.setOperationCompleted();
	    	String errorHeader = Message.fmt("wsw.openfile.problems");
	    	new UIMessage().showThrowableAsErrorDetail(errorHeader, exe);
		}

        GlobalFtDebugLogging.logThreadEnd(this);
    }
}
