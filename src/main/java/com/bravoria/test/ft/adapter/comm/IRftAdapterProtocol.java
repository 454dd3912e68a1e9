package com.bravoria.test.ft.adapter.comm;

/**
 * Interface to be implemented by any communication protocol that is used for
 * Inter Process Communication between Rational Functional Tester and the RQM
 * Adapter.
 */
public interface IRftAdapterProtocol {

	/**
	 * This method blocks on the incoming message, and when the message is
	 * received, takes the appropriate action.
	 * 
	 * @param adptCommon
	 *            The instance of IAdapterCommon that has a message processor
	 *            (IProcessAction) set in it.
	 * @return true if incoming message is processed successfully, false
	 *         otherwise.
	 */
	public boolean processIncomingCommand(IAdapterCommon adptCommon);

	/**
	 * Send a command to the specific process.
	 * 
	 * @param message
	 *            Message structure consists of Message id and the data to be
	 *            sent.
	 * @param pType
	 *            Indicates the process to which the message has to be sent.
	 * @return true if message is sent successfully, false otherwise
	 */
	public boolean sendCommand(Message message, IAdapterCommon.PROCESS_TYPE pType);

	/**
	 * This method is called by the client to know if server received the
	 * previous message it sent.
	 * 
	 * @param pType
	 *            Indicates the process to which the message has to be sent.
	 * @return true if the server acknowledges it, false otherwise.
	 */
	public boolean replyTo(IAdapterCommon.PROCESS_TYPE pType);

	/**
	 * This method is called by the client to send a message to the server and
	 * immediately return. Once the message is sent, it is up to the server to
	 * process it.
	 * 
	 * @param message
	 *            Message structure consists of Message id and the data to be
	 *            sent.
	 * @param pType
	 *            Indicates the process to which the message has to be sent.
	 * @return true if message is sent successfully, false otherwise
	 */
	public boolean postCommand(Message message, IAdapterCommon.PROCESS_TYPE pType);

}
