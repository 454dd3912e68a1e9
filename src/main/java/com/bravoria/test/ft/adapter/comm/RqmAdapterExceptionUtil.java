package com.bravoria.test.ft.adapter.comm;

/**
 * This class used by playback and record engine to post exception messages to the RQM Adapter browser.
 */
public class RqmAdapterExceptionUtil extends AdapterUtil {
	/**
	 * Singleton instance of this class
	 */
	public static RqmAdapterExceptionUtil instance = null; 
	/**
	 * Static and shared by every caller. Each initialize call overwrites it, and start reads
	 * whatever value is current.
	 */
	private static IAdapterCommon.PROCESS_TYPE currentProcessType = null;
	// String delimiter for message ID and message data
	private final String MSG_DELIMITER = "_MTA:MSG_";
	
	/**
	 * Constructor of this class.
	 * @param adptType
	 * @param adptArgs
	 */
	public RqmAdapterExceptionUtil(String adptType, String adptArgs) {
		super(adptType, adptArgs);
	}
	
	/**
	 * This method returns an instance of this class
	 * @return RqmAdapterExceptionUtil
	 */
	public static RqmAdapterExceptionUtil getInstance(){
		return instance;
	}
	
	/**
	 * Initialize the Rational Functional Tester RQM adapter utility to log Rational 
	 * Functional Tester specific exceptions and errors to RQM browser.
	 * @param currentProcType current process type of the caller initiating this utilty.
	 * 
	 */
	public static void initialize(IAdapterCommon.PROCESS_TYPE currentProcType){
		// The instance is created once, with null type and args. Later calls only change the
		// process type.
		if(instance == null){
			instance = new RqmAdapterExceptionUtil(null, null);
		}
		currentProcessType = currentProcType;
	}

	/**
	 * Post an exception to RQM, to be displayed in the RQM adapter browser. This method works
	 * based on initializing the <code>RqmadapterExceptionUtil</code> class. Make sure you have the
	 *  right process type when you intialize and call this method.
	 * @param msgKey Message ID that is mapped to a message defined in the resource file.
	 * @param msg the message to be posted so that it can be viewed in RQM Adapter browser
	 */
	public void postException(String msgKey, String msg){
		
		// Null or blank messages are dropped without posting anything.
		if (msg == null || msg.trim().length() == 0) {
			return;
		}

		if (msgKey == null || msgKey.trim().length() == 0) {
			// With no key, the message is sent alone, without the delimiter.
			post(IProcessAction.REPORT_RFT_ERROR, msg, IAdapterCommon.PROCESS_TYPE.RQM_ADAPTER);
		} else {
			// For example, key "K" and message "boom" give "K_MTA:MSG_boom".
			StringBuffer sb = new StringBuffer();
			sb.append(msgKey);
			sb.append(MSG_DELIMITER);
			sb.append(msg);
			// Always posted to the RQM adapter process. post does nothing if start has not run.
			post(IProcessAction.REPORT_RFT_ERROR, sb.toString(), IAdapterCommon.PROCESS_TYPE.RQM_ADAPTER);
		}
		
	}

	public void stop() {
		// After stop, getInstance returns null until initialize is called again.
		instance = null;
		currentProcessType = null;
	}
	
	public void start() {
		// initialize must come first, or init receives a null process type.
		init(currentProcessType);
	}
	
	/**
	 * This class is a sender and not a receiver, so it has no message processor.
	 * 
	 * @return null
	 */
	public IProcessAction getProcessAction() {
		return null;
	}
}
