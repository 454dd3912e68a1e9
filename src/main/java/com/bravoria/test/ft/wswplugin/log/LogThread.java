package com.bravoria.test.ft.wswplugin.log;

import com.bravoria.test.ft.services.LogManager;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.rational_ide;

/**
	 * A Thread that can open log in a separate thread 
	 * 
	 */
	public class LogThread extends Thread {
		
		private String logFileName; // the log file name that need to be open

		/**
		 * The constructor 
		 */
		public LogThread(String logFileName) {
			// A daemon thread does not keep the JVM running at shutdown while a log is still
			// opening.
			setDaemon(true);
			this.logFileName =logFileName;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			GlobalFtDebugLogging.logThreadStart(this);
			try {
				
				LogManager.openLog(logFileName);
			} catch (Exception e) {
				String sError = Message.fmt("wsw.logthread.problems");
				new UIMessage().showThrowableAsErrorDetail(sError, e);
			}	
			finally {
				
				 	// Runs on the UI thread, and because it sits in finally, completion is
				 	// signalled whether opening the log succeeded or failed.
				 	RftUIPlugin.getDisplay(null).asyncExec(new Runnable() {
				 		public void run() {
				 			rational_ide.getIDE().setOperationCompleted();				 			
				 		}
				 	});
			}
			GlobalFtDebugLogging.logThreadEnd(this);
		}
	}
