package com.bravoria.test.ft.adapter.comm;

/**
 * This interface is tobe implemented by all classes do the actual Inter Process Communication between
 * RQM Adapter and Rational Functional Tester. The implementing classes can use any 
 * kind of IPC mechanism such as Socket, Named Pipe, Shared Memory. A factory pattern is followed
 * for obtaining an instance of the implementing class.
 * <br><br>
 * Note: <b>There should be exactly one Message Processor for a process</b>. For example <code>RQMAdapter</code> 
 * can have only one Message Processor that has to ebe specified using {@link #setMessageProcessor(IProcessAction)}.
 * This Message Processor is used to call the following corresponding commands for some of the internal
 * commands that are originated by the Adapter and sent to each corresponding process
 * <ul>
 * <li> {@link IProcessAction#DEBUG_POST_ERROR}  </li>
 * <li> {@link IProcessAction#DEBUG_POST_FAIL} </li>
 * <li> {@link IProcessAction#DEBUG_POST_WARN} </li>
 * <li> {@link IProcessAction#DEBUG_POST_INFO}  </li>
 * <li> {@link IProcessAction#DEBUG_POST_DEBUG}  </li>
 * <li> {@link IProcessAction#DOWNLOAD_FILE}  </li>
 * <li> {@link IProcessAction#GET_VARIBALES}  </li>
 * <li> {@link IProcessAction#PAUSE_PLAYBACK}  </li>
 * <li> {@link IProcessAction#RESUME_PLAYBACK}  </li>
 * <li> {@link IProcessAction#RUN_SCRIPT}  </li>
 * <li> {@link IProcessAction#STATUS_QUERY}  </li>
 * <li> {@link IProcessAction#STOP_PLAYBACK}  </li>
 * <li> {@link IProcessAction#CLEARSCRIPT_PLAYBACK_STATUS}  </li> 
 * <li> {@link IProcessAction#REPORT_RFT_ERROR} </li> 
 * <li> {@link IProcessAction#STOP_RECORDER}  </li> 
 * <li> {@link IProcessAction#CLEARSCRIPT_RECORD_STATUS}  </li>
 * <li> {@link IProcessAction#RECORDER_STARTED}  </li> 
 * <li> {@link IProcessAction#RECORD_PREFERENCE}  </li> 
 * </ul>
 */

public interface IAdapterCommon {

	int VERSION = 1;
	
	/**
	 * getProcessType returns the numeric code handed to the native layer, not the ordinal. Each
	 * side of the IPC has to agree on these codes, so changing one breaks communication with the
	 * other process.
	 */
	enum PROCESS_TYPE { 
		RQM_ADAPTER(0),
		RFT_PLAYBACK(1),
		RFT_RECORDER(2);

	   private int pType;
			
	   /**
	    * Each code is fixed per constant here. The native calls only ever see this number.
	    */
	   PROCESS_TYPE(int processType) {
			pType = processType;
		}

	   public int getProcessType(){
			return pType;
		}
	 }
	
	/**
	 * This method sends a message to the specified process.
	 * 
	 * @param messageType The Message Type
	 * @param msgData The Message Data
	 * @param type The process type the message is sent to.
	 */
	public void send(int messageType, String msgData, PROCESS_TYPE type);
	
	/**
	 * This method sends a message to the specified process and returns immediately. The receiver processes the incoming message.
	 * 
	 * @param messageType The Message Type
	 * @param msgData The Message Data
	 * @param type The process type the message is sent to.
	 */
	public void post(int messageType, String msgData, PROCESS_TYPE type);
	
	/**
	 * This method receives the messages sent to the current process.
	 */
	public void receive();
	
	/**
	 *  This method sets the message processor. There should be one and only one message processor
	 *  for each process.
	 * @param ipa
	 */
	public void setMessageProcessor(IProcessAction ipa);

	/**
	 * Get the message processor that is associated with the process.
	 * @return message processor for the process
	 */
	public IProcessAction getMessageProcessor();
	
    /**
     * This method is called to send a reply to a message received.
     *
     * @param type The process type the reply is sent to.
     */
    
    public void reply(PROCESS_TYPE type);
    
    /**
     * 
     * @return The current process type of that this instance is running in.
     */  
    public PROCESS_TYPE getCurrentProcessType();
}
