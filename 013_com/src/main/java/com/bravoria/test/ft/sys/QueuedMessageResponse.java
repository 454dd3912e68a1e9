/*
 * Routes replies to waiting QueuedMessageClient instances by message number, through a lazily
 * created singleton. Its constructor registers it as a persistent object under CLASSNAME so that
 * the remote side's Marshaller can invoke respond by that name. respond removes the listener for
 * the number and hands the reply to it; unknown numbers are only logged.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Hashtable;

/**
 * A queue 'controller' for sending/receiving responses to queued messages.
 */
class QueuedMessageResponse {
	
	private static FtDebug debug = new FtDebug("remoteMessage");
	private static QueuedMessageResponse theQueue = null;
	private Hashtable messageNumbersToClients = null;
	
	private QueuedMessageResponse() {
		super();
		messageNumbersToClients = new Hashtable();
		// Ensure the objectId this object is registered as
		// is the same as the constant used by the Marshaller
		TestContext.getRunningTestContext().getRegisteredObjects().addPersistentObject(
			CLASSNAME,
			this);
	}
	
	static synchronized QueuedMessageResponse getQueuedMessageResponse() {
		if ( theQueue == null )
			theQueue = new QueuedMessageResponse();
		return theQueue;
	}
	
	void addListener(QueuedMessageClient client, long messageNumber) {
		// contains checks the Hashtable's values, so one client cannot be registered under two
		// numbers at once.
		if ( messageNumbersToClients.contains(client) )
			throw new RationalTestError("Internal - QueuedMessageResponse client added multiple times!");

		messageNumbersToClients.put(new Long(messageNumber), client);
	}
	
	/**
	 * Returns null when the number was never registered or has already been removed.
	 */
	QueuedMessageClient removeListener(long messageNumber) {
		return (QueuedMessageClient)messageNumbersToClients.remove(new Long(messageNumber));
	}
	
	/** Invoked by name through the Marshaller. */
	public void respond(
		long messageNumber,
		Object returnValue,
		String throwable,
		String throwableMessage,
		String throwableStackTrace) {
		QueuedMessageClient client = removeListener(messageNumber);
		
		if ( client == null ) {
			debug.warning("QueuedMessageResponse - no listener for " + messageNumber);
			return;
		}
		
		// Errors thrown by the client are only logged, so the remote caller of respond never sees
		// them.
		try {
			client.response(returnValue, throwable, throwableMessage, throwableStackTrace);
		} catch ( Throwable t ) {
			debug.warning("QueuedMessageResponse.respond - caught exception" + t);
		}
	}
	
	static final String CLASSNAME = "com.bravoria.test.ft.sys.QueuedMessageResponse";
	/**
	 * Ensure the QueuedMessageResponse passed to an invoke actually
	 *    executes on the side whose server created it.
	 */
	static class Marshaller {
		/**
		 * Invokes respond by name on the given context; the descriptor matches respond(long,
		 * Object, String, String, String), with the number boxed as a Long.
		 */
		static void respond(
			TestContext.Reference ref,
			long messageNumber,
			Object returnValue,
			String throwable,
			String throwableMessage,
			String throwableStackTrace) {
			ref.invoke(CLASSNAME,
				"respond",
				"(JLjava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
				new Object[]{
					new Long(messageNumber),
					returnValue,
					throwable,
					throwableMessage,
					throwableStackTrace});
		}
	}
}
