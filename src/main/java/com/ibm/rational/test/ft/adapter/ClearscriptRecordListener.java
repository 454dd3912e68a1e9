/*
 * Routes recorder status and start messages either to an AdapterUtil channel or to standard
 * output. The constructor picks one ISRListener once: AdapterPost when an AdapterUtil is given,
 * ConsoleOutput when it is null. status() goes through sendMsg and started() through postMsg.
 * AdapterPost turns the RECORD_CONSTANTS value into an IProcessAction code, appends every argument
 * to the message text, and addresses the result to the RQM adapter process, one call at a time per
 * instance through postMsgLock.
 */
package com.ibm.rational.test.ft.adapter;

import com.bravoria.test.ft.adapter.comm.AdapterUtil;
import com.bravoria.test.ft.adapter.comm.IAdapterCommon;
import com.bravoria.test.ft.adapter.comm.IProcessAction;

public class ClearscriptRecordListener {

	/**
	 * Common target of status() and started(), so callers never need to know whether an adapter
	 * channel exists.
	 */
	private interface ISRListener {
		void postMsg(RECORD_CONSTANTS msgType, String msg, Object... args);
		void sendMsg(RECORD_CONSTANTS msgType, String msg, Object... args);
	}

	
	/**
	 * Used only when the constructor received a non-null AdapterUtil, so aUtil is set whenever
	 * these methods run.
	 */
	private class AdapterPost implements ISRListener {

		public void postMsg(RECORD_CONSTANTS msgType, String msg, Object... args) {
			// Posts and sends share one lock, so calls from different threads reach aUtil one at a
			// time.
			synchronized (postMsgLock) {
				if (msg != null) {
					// Arguments are appended with no separator: postMsg(STARTED, "Recorder ", 3)
					// sends the text "Recorder 3" with code RECORDER_STARTED. A null msg sends
					// nothing.
					aUtil.post(getMsgType(msgType), getFormattedString(msg, args), IAdapterCommon.PROCESS_TYPE.RQM_ADAPTER);
				}
			}
		}

		public void sendMsg(RECORD_CONSTANTS msgType, String msg, Object... args) {
			synchronized (postMsgLock) {
				if (msg != null) {
					aUtil.send(getMsgType(msgType), getFormattedString(msg, args), IAdapterCommon.PROCESS_TYPE.RQM_ADAPTER);
				}
			}
		}
		
		/**
		 * STATUS gives CLEARSCRIPT_RECORD_STATUS, STARTED gives RECORDER_STARTED, and any other value gives DEBUG_POST_INFO.
		 */
		private int getMsgType( RECORD_CONSTANTS msgType){
			switch ( msgType){
			case STATUS:
				return IProcessAction.CLEARSCRIPT_RECORD_STATUS;
			case STARTED:
				return IProcessAction.RECORDER_STARTED;
			default:
				
				break;
			}
			return IProcessAction.DEBUG_POST_INFO;
			
		}
		
		/**
		 * Each argument is turned into text by StringBuffer.append, so a null argument adds the
		 * word null and an empty or null args array leaves msg unchanged.
		 */
		private String getFormattedString(String msg, Object... args) {
			StringBuffer sb = new StringBuffer("");
			if (msg != null) {
				sb.append(msg);
			}
			if (args != null) {
				for (Object arg : args) {
					sb.append(arg);
				}
			}
			return sb.toString();
		}
	}
	

	/**
	 * Fallback when no AdapterUtil is given; msgType is ignored and both methods print the same
	 * single line.
	 */
	private class ConsoleOutput implements ISRListener {

		public void postMsg(RECORD_CONSTANTS msgType, String msg, Object... args) {
			System.out.println(msg + getFormattedString(args));
		}

		private String getFormattedString(Object... args) {
			StringBuffer sb = new StringBuffer("");
			if (args != null) {
				for (Object arg : args) {
					sb.append(arg);
				}
			}
			return sb.toString();
		}

		public void sendMsg(RECORD_CONSTANTS msgType, String msg, Object... args) {
			System.out.println(msg + getFormattedString(args));
		}
	}

	/**
	 * Stays null when ConsoleOutput is chosen; only AdapterPost reads it.
	 */
	private AdapterUtil aUtil;

	/**
	 * Fixed by the constructor and never replaced afterwards.
	 */
	private ISRListener listener;

	/**
	 * ENUM for simple messages;
	 * 
	 */
	public static enum RECORD_CONSTANTS {
		STATUS((short) 0), STARTED((short) 1);

		short recordType;

		private RECORD_CONSTANTS(short recType) {
			this.recordType = recType;
		}
	};

	/**
	 * Shared by postMsg and sendMsg of AdapterPost.
	 */
	private Object postMsgLock = new Object();

	/**
	 * Create an instance using AdapterUtil.
	 * 
	 * @param aUtil
	 */
	public ClearscriptRecordListener(String filter, AdapterUtil aUtil) {

		// The choice of output is made here and only here.
		if (aUtil != null) {
			this.aUtil = aUtil;
			listener = new AdapterPost();
		} else {
			listener = new ConsoleOutput();
		}
	}

	
	/**
	 * Status goes through sendMsg, unlike started(), which uses postMsg.
	 */
	public void status(String msg, Object... args) {
		listener.sendMsg(RECORD_CONSTANTS.STATUS, msg, args);
	}

	
	/**
	 * With AdapterPost this arrives at the RQM adapter under the RECORDER_STARTED code.
	 */
	public void started(String msg, Object... args) {
		listener.postMsg(RECORD_CONSTANTS.STARTED, msg, args);
	}

}
