/*
 * Receives commands for the recorder process from the AdapterUtil shared-memory channel and turns
 * each one into an AdapterAction. start() initialises the base as the RFT recorder process before
 * it starts the receiver. getProcessAction() returns a lazily created handler whose processMessage
 * maps the command code to one action and runs it. The actions work on shared state: the toolbar
 * set through setRecordToolbar, the running TestContext, the Clearscript record preferences, the
 * ClearscriptActionRecorder instance and the Monitor display.
 */
package com.ibm.rational.test.ft.adapter;

import com.ibm.rational.test.ft.clearscript.recorder.ClearscriptRecordConstants;
import com.bravoria.test.ft.adapter.action.AdapterAction;
import com.bravoria.test.ft.adapter.action.IAdapterAction;
import com.bravoria.test.ft.adapter.comm.AdapterUtil;
import com.bravoria.test.ft.adapter.comm.IAdapterCommon;
import com.bravoria.test.ft.adapter.comm.IProcessAction;
import com.bravoria.test.ft.recorder.ClearscriptActionRecorder;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.services.IMonitor;
import com.bravoria.test.ft.services.Monitor;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * Adapter util for FT Clearscript recorder.
 */
public class RqmAdapterRecordUtil extends AdapterUtil {

	/**
	 * FT Debug object
	 */
	protected static FtDebug debug = new FtDebug("RqmAdapterRecordUtil");
	private IProcessAction ipa;
	/**
	 * Null until setRecordToolbar is called; a stop command then skips stopping the toolbar but
	 * still aborts the running test.
	 */
	IRecordToolbar toolbar=null;

	public RqmAdapterRecordUtil(String adptType, String adptArgs) {
		super(adptType, adptArgs);
	}

	/**
	 * Sets the recorder toolbar
	 * 
	 * 
	 */
	public void setRecordToolbar(IRecordToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void start() {
		// init comes before startReceiver, so the process type is set before any message can
		// arrive.
		super.init(IAdapterCommon.PROCESS_TYPE.RFT_RECORDER);
		super.startReceiver();
		debug.debug("Started recorder listner to shared memory");
	}

	@Override
	public void stop() {
		// Dropping the handler makes the next getProcessAction call build a fresh one.
		ipa = null;
		debug.debug("Stopped recorder listner to shared memory");
	}

	@Override
	public IProcessAction getProcessAction() {
		// Created on first use, and again after stop() has cleared it.
		if (ipa == null) {
			ipa = new FtRqmProcessRecordAction();
		}
		return ipa;
	}

	private class FtRqmProcessRecordAction implements IProcessAction {

		/**
		 * Called when a new message is received from the shared memory
		 * 
		 * 
		 */
		@Override
		public void processMessage(int command, String args) {
			// Logs every message, including codes that map to no action.
			debug.debug("RqmAdapterRecordUtil: Received message - Type: " + command + ", Msg: " + args);
			IAdapterAction action = null;
			// Only these four codes map to an action; any other code is ignored.
			switch (command) {
			case STOP_RECORDER:
				action = new StopRecordAction();
				break;
			case RECORD_PREFERENCE:
				action = new InitRecordPreferences(args);
				break;
			case QM_BROWSER_TITLE:
				action = new ProcessQMBrowserWindow(args);
				break;

			case QM_CONN_STATUS:
				action = new NotifyRqmConnectionStatus(args);
				break;
			default:
				break;

			}
			// A new action object is built for each message, so no state carries over between
			// messages.
			if (action != null) {
				action.runInner();
			}
		}
	}

	private class StopRecordAction extends AdapterAction {

		@Override
		public void run() {
			// Only stops the toolbar if one was registered through setRecordToolbar.
			if (toolbar!=null) {
				toolbar.stop();
				debug.debug("RqmAdapterRecordUtil: Stopped recorder process");
			}
			// The localized reason is set on the running test so that it aborts; when no test is
			// running, only the toolbar is affected.
			String reason = Message.fmt("rqm.stop_hit");  //$NON-NLS-1$
            TestContext runningTestContext = TestContext.getRunningTestContext();
            if(runningTestContext!=null){
		          runningTestContext.setAbort(reason);
            }
		}
	}

	private class InitRecordPreferences extends AdapterAction {

		String recPrefs = null;

		public InitRecordPreferences(String prefs) {
			recPrefs = prefs;
			debug.debug("RqmAdapterRecordUtil: Received record preferences - " + prefs);
		}

		@Override
		public void run() {

			// The reply is sent before the preferences are checked, so the adapter gets it even
			// when the format is rejected or empty.
			reply(IAdapterCommon.PROCESS_TYPE.RQM_ADAPTER);
			
			if (recPrefs != null && !recPrefs.equals("")) {
				// Preferences arrive as name:value pairs joined by colons. "::" splits to an empty
				// array, which takes the invalid-format branch below.
				String[] prefParts = recPrefs.split(":");
				if (prefParts != null && !(prefParts.length == 0)) {
					for (int i = 0; i < prefParts.length; i++) {
						// Reached when a name has no value after it. For "x:y" the name x is not
						// recognized, so i moves to 1, the last index, and the loop logs and
						// returns.
						if (i == prefParts.length - 1) {
							debug.debug("RqmAdapterRecordUtil: Preference name must be followed by its value");
							return;
						}
						// When the name matches, ++i consumes the value: for the recognized name
						// followed by ":true", i goes 0 to 1, the value parses as true, and the
						// loop ends at 2.
						if (prefParts[i].equals("rt.cs_enable_imgae_capture")) {
							ClearscriptRecordConstants.setClearscriptRecordPref(prefParts[i], Boolean
									.parseBoolean(prefParts[++i]));
						}
					}
				} else {
					debug.debug("RqmAdapterRecordUtil: Invalid record preference format");
				}
			} 
		}
	}

	private class ProcessQMBrowserWindow extends AdapterAction {

		String qmBrowserTitle = null;

		public ProcessQMBrowserWindow(String qmBrowserTitle) {
			this.qmBrowserTitle = qmBrowserTitle;
			debug.debug("RqmAdapterRecordUtil: Received qm browser title - " + qmBrowserTitle);
		}

		@Override
		public void run() {			
			// Null or blank titles are ignored, so the recorder is never asked to search for an
			// empty window title.
			if (qmBrowserTitle != null && !qmBrowserTitle.trim().equals("")) {
				// Nothing happens when no recorder instance exists.
				if(ClearscriptActionRecorder.getInstance() != null)
					ClearscriptActionRecorder.getInstance().findMTABrowserWindow(qmBrowserTitle);
				//process qm window
			} 
		}
	}

	private class NotifyRqmConnectionStatus extends AdapterAction {

		boolean rqmConnected = true;

		public NotifyRqmConnectionStatus(String qmConnected) {
			// parseBoolean gives true only for "true" in any letter case; null or any other text
			// means disconnected.
			rqmConnected = Boolean.parseBoolean(qmConnected);
			debug.debug("RqmAdapterRecordUtil: Received qm connection status - " + qmConnected);
		}

		@Override
		public void run() {
			IMonitor mon = Monitor.getMonitor();
			// Without a Monitor instance the status is dropped silently.
			if (mon != null && mon instanceof Monitor) {
				// Three cycles of connecting for 200 ms, then connected or disconnected for 500 ms, block
				// the caller about 2100 ms in total.
				for (int i = 0; i < 3; i++) {
					try {
						mon.setMonitorState(IMonitor.QM_CONNECTING_STATE);
						Thread.sleep(200);
	
						if (rqmConnected) {
							mon.setMonitorState(IMonitor.QM_CONNECTED_STATE);
						} else {
							mon.setMonitorState(IMonitor.QM_DISCONNECTED_STATE);
						}
						Thread.sleep(500);
					} catch (Exception e) {
						debug.debug("RqmAdapterRecordUtil: Exception while updating RQM connection status message");
					}
				}
	
			} 
		}
	}
}
