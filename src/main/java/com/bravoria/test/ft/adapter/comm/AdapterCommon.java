package com.bravoria.test.ft.adapter.comm;

/**
 * Concrete class for inter process communication between RQM Adapter and Rational Functional Tester.
 * This class has the java APIs that are used to communicate between RQM Adapter and Rational Functional Tester. 
 * These APIs are implemented by IRftAdapterProtocol interface class.
 */

public class AdapterCommon implements IAdapterCommon {
		
	/* MessageProcessor that implements the IProcessAction interface */
	IProcessAction pa = null;
	
    /* Communication Protocol used for IPC */
    IRftAdapterProtocol adapterProtocol;

    /* Process that the current instance is running. */
	PROCESS_TYPE thisProcesstype;
	
	/**
	 * Construct an AdapterCommunication class with MessageProcessor
	 * 
	 * @param pa MessageProcessor class that implements the IProcessAction interface
	 * @param pType The process type that this instance is running in.
	 */
	public AdapterCommon(IProcessAction pa, PROCESS_TYPE pType){
		this.pa = pa;
		this.thisProcesstype = pType;
	}

	/* Initialize the class */
	private void init() {
		// The protocol is fetched on the first send, post, receive or reply, and reused after
		// that.
		if (adapterProtocol != null) {
			return;
		}

		// Uses the process type fixed at construction. The native layer is set up for that type.
		adapterProtocol = AdapterCommFactory.getAdapterCommFactory().getRftAdapterProtocol(thisProcesstype);
	}

	/**
	 * This API receives the commands sent to the current process.
	 * 
	 */
	public void receive() {
		// With the shared memory protocol this call never returns. Passing this lets the loop read
		// the current message processor for each message, so run it on a thread of its own.
		init();
		
		/* Receive the command using this protocol */
		adapterProtocol.processIncomingCommand(this);	
	}

	/**
	 * This API sends a command to the specified process
	 * 
	 * @param messageType The Message Type
	 * @param args The Message Data
	 * @param toProcessType The process type the message to be sent to.
	 */
	public void send(int messageType, String args, PROCESS_TYPE toProcessType) {
		
		init();
		
        /*Send the command using this protocol. Use this for synchronous communication between processes */
		adapterProtocol.sendCommand(new Message(messageType, args), toProcessType);
	}
	
    /*IAdapterCommon
     *   Returns the message processor associated with this instance.
     */
	public IProcessAction getMessageProcessor() {
	    return pa;
	}
	
	/**
	 * This API sets the MessageProcessor
	 * 
	 * @param ipa MessageProcessor class that implements the IProcessAction interface
	 */
	public void setMessageProcessor(IProcessAction ipa){
		// The receive loop reads the processor again for every message. A change applies from the
		// next message on. With null, incoming messages are dropped.
		pa = ipa;
	}

	/**
	 * This API is called to send a message to process and immediately return. Once the message is sent, it is up
	 * to the receiver to process it. Use this for asychronous communication.
	 * 
	 * @param messageType The Message Type
	 * @param args The Message Data
	 * @param toProcessType The process type the message to be sent to.
	 */
	public void post(int messageType, String args, PROCESS_TYPE toProcessType) {
		
		init();
		
		// Unlike send, this does not wait for the receiver to handle the message.
		adapterProtocol.postCommand(new Message(messageType, args), toProcessType);
	}

    /**
     * Reply to a message that the process has received and processed.
     * 
	 * @param toProcessType The process type the reply to be sent to.
     */
    public void reply( PROCESS_TYPE toProcessType) {
        init();
        
        // Acknowledges a message received from the given process, through the same protocol
        // instance.
        adapterProtocol.replyTo(toProcessType);
    }
    
    /*
     * IAdapterCommon
     *   This method returns the process type that this instance is running in.
     */
    public PROCESS_TYPE getCurrentProcessType() {
    	return thisProcesstype;
    }
}
