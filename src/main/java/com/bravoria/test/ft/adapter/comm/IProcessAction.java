package com.bravoria.test.ft.adapter.comm;

/**
 * Interface that needs to implemented for any message processing by the RQM Adapter.
 * and Applet.
 * <br><br>
 * 
 * <b>NOTE:</b> {@link IAdapterCommon} must have an Message Processor associated with it.
 * There should be one and only one Message Processor for process. <br>
 * <p>
 * IMPORTANT NOTE: This interface has some of the constants which are
 * reserved for communication between the RQM Adapter and RFT and/or applet.
 * Hence, this class has to be kept in sync with the Adapter code.
 */

public interface IProcessAction {

	/**
	 * Command to stop the playback. No message data sent to RFT with this
	 * message.
	 */
	public static final int STOP_PLAYBACK = 0;
	
	/**
	 * Command to pause the playback. No message data sent to RFT with this
	 * message.
	 */
	public static final int PAUSE_PLAYBACK = 1;
	
	/**
	 * Command to resume the playback. No message data sent to RFT with this
	 * message.
	 */
	public static final int RESUME_PLAYBACK = 2;
	
    /**
     * Command to run the automation script.
     */
	public static final int RUN_SCRIPT = 3;
	
	/**
	 * Command to download the file to the specified location.
	 */
	public static final int DOWNLOAD_FILE = 4;
	
    /**
     * Command to query the status of the RFT.
     */
	public static final int STATUS_QUERY = 5;
	
	/**
     * Command to get the datastore variables associated to a test.
     */
	public static final int GET_VARIBALES = 6;
	
	/**
     * Command to post an error message on RQM Adapter browser and also on RQM server
     */
	public static final int DEBUG_POST_ERROR = 7;
	
	/**
     * Command to post a fail message on RQM Adapter browser and also on RQM server
     */
	public static final int DEBUG_POST_FAIL = 8;
	
	/**
     * Command to post a warn message on RQM Adapter browser and also on RQM server
     */
	public static final int DEBUG_POST_WARN = 9;
	
	/**
     * Command to post an informational message on RQM Adapter browser 
     * and also on RQM server
     */
	public static final int DEBUG_POST_INFO = 10;
	
	/**
     * Command to post a debug message on RQM Adapter browser and also on RQM server
     */
	public static final int DEBUG_POST_DEBUG = 11;
	
    /**
     * Command to clear the current status displayed on the RFT playback browser.
     */
	public static final int CLEARSCRIPT_PLAYBACK_STATUS = 12;
	
	/**
	 * Command for RFT to report an exception to RQM Adapter browser and RQM server.
	 * Message data has two parameters, separated by "_MTA:MSG_"
	 * 1.Description message key. Can be omitted.
	 * 2. Exception message to be logged
	 */
	public static final int REPORT_RFT_ERROR = 13;
	
	/**
	 * Command to stop the recorder. No message data sent to RFT with this
	 * message.
	 */
	public static final int STOP_RECORDER = 14;
	
	/**
     * Command to clear the current status displayed on the RFT remote recorder browser.
     */
	public static final int CLEARSCRIPT_RECORD_STATUS = 15;
	
    /**
     * Notification that the recorder has started.
     */
	public static final int RECORDER_STARTED = 16;
	
	/**
	 * These message type codes travel to the other process as plain ints through
	 * IRftAdapterProtocol. Each must stay unique and unchanged, since both sides match on the
	 * number. RECORD_PREFERENCE is in the list of adapter-originated commands in IAdapterCommon.
	 */
	public static final int RECORD_PREFERENCE=17;
	
	/**
	 * Codes run from 0 to 19 without gaps. REPORT_RFT_ERROR data is built by
	 * RqmAdapterExceptionUtil.postException as key, "_MTA:MSG_", message.
	 */
	public static final int QM_BROWSER_TITLE = 18;
	
	/**
     * Connection status of the QM server.
     */
	public static final int QM_CONN_STATUS = 19;
	
	/**
	 * Process Message sent from either RFT, Adapter or Applet
	 *  
	 * @param messageType Message Type
	 * @param messageData Message Data
	 */
	public void processMessage(int messageType,String messageData);
	
}
