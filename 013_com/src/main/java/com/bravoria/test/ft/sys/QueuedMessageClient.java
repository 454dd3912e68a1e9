/*
 * Sends remote invoke requests to the test context that owns a named mailslot, either without
 * waiting or blocking until a reply arrives. A blocking invoke registers this client with the
 * QueuedMessageResponse singleton under a fresh message number and sends the request inside a
 * Transaction. It then waits on a private lock until response() fills the result fields and clears
 * waitingForResponse, or until the mailslot stops being valid. Remote failures arrive as class
 * name, message and stack trace strings and are rethrown locally as RationalTestRemoteException.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.IRationalThrowable;
import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.RationalTestRemoteException;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * Helper class to send queued messages.
 */
public class QueuedMessageClient {
	private static FtDebug debug = new FtDebug("remoteMessage");
	
	private String targetMailslot = null;
	private TestContext.Reference targetTCRef = null;
	/**
	 * Volatile because response() clears it from another thread while invoke polls it outside the
	 * lock.
	 */
	private volatile boolean waitingForResponse = false;
	private Object lock = null;
	/**
	 * Written by response() or by invoke's failure paths, then read once the wait loop ends.
	 */
	private Object returnValue;
	private String throwable;
	private String throwableMessage;
	private String throwableStackTrace;
	// Lazily resolved TargetGoneException class
	static Class targetGoneExceptionClass;

	public QueuedMessageClient(String mailslotName) {
		// Construction fails when no test context is found for the mailslot, so a client always
		// holds a target reference.
		targetTCRef = TestContext.findTestContext(mailslotName);
		if ( targetTCRef == null )
			throw new RationalTestError(
				Message.fmt("tcqueued.client.target_testcontext.notfound"));
		targetMailslot = mailslotName;
		
		// the synchronized(lock) is needed to avoid missed
		// notifications while synchronizing using the "this" monitor.
		lock = new Object();
	}
	
	public boolean isValid() {
		// Any error during the check counts as invalid and is only logged.
		try {
			return Mailslot.isMailslotValid(targetMailslot);
		} catch( Throwable t ) {
			String name;
			if ( t instanceof IRationalThrowable )
				name = ((IRationalThrowable)t).getClassName();
			else
				name = t.getClass().getName();
			String msg = t.getMessage();
			debug.debug(name + " " + msg);
			return false;
		}
	}
	
	public void asyncInvoke(
		Object objectId,
		String methodName,
		String methodSignature,
		Object[] args) {
		// No message number is taken and no listener is registered, so nothing waits for a reply.
		Transaction.begin();
		try {
			// Send message
			targetTCRef.invoke(
				1,
				objectId,
				methodName,
				methodSignature,
				args);
		} finally {
			Transaction.end();
		}
	}
	
	/**
	 * Synchronized on this so a client runs at most one blocking call at a time, which the single
	 * set of result fields relies on.
	 */
	public synchronized Object invoke(
		Object objectId,
		String methodName,
		String methodSignature,
		Object[] args) {
		waitingForResponse = true;
		long messageNumber = RemoteInvokeMessage.getNextMessageNumber();
		QueuedMessageResponse response = QueuedMessageResponse.getQueuedMessageResponse();
		
		// Registering before sending lets a fast reply find this client.
		response.addListener(this, messageNumber);
		Transaction.begin();
		try {
			// Send message
			targetTCRef.invoke(messageNumber,
				2,
				objectId,
				methodName,
				methodSignature,
				args);
		} catch ( Throwable t ) {
			// The target went away, stop waiting!
			QueuedMessageResponse.getQueuedMessageResponse().removeListener(messageNumber);
			// A failed send skips the wait loop and is reported as a remote exception with an
			// empty stack trace.
			waitingForResponse = false;
			if ( t instanceof IRationalThrowable )
				throwable = ((IRationalThrowable)t).getClassName();
			else
				throwable = t.getClass().getName();
			throwableMessage = t.getMessage();
			throwableStackTrace = "";
		} finally {
			Transaction.end();
		}
		
		// Wait for reply (or MailSlot to go away)
		boolean interrupted = false;
		while ( waitingForResponse) {
			synchronized ( lock ) {
				try {
					// The 2-second timeout lets the loop recheck the mailslot even if no
					// notification arrives.
					lock.wait(2000);	// Shouldn't need this, but just in case
				} catch ( InterruptedException ie ) {
					interrupted = true;
				}
			}
			
			// A vanished mailslot ends the wait with the TargetGoneException class name and the
			// mailslot name as the message.
			if ( !Mailslot.isMailslotValid(targetMailslot) ) {
				waitingForResponse = false;
				throwable = (targetGoneExceptionClass == null ?
					(targetGoneExceptionClass = classForName("com.bravoria.test.ft.TargetGoneException")) :
					targetGoneExceptionClass).getName();
				throwableMessage = targetMailslot;
				throwableStackTrace = "";
			}
			// The interrupt status is restored rather than ending the wait early.
			if ( interrupted )
				Thread.currentThread().interrupt();
		}
		
		// Done
		response.removeListener(messageNumber);
		if ( throwable != null )
			throw new RationalTestRemoteException(
				Message.fmt("queuedmessageclient.exception", methodName, objectId),
				throwable,
				throwableMessage,
				throwableStackTrace);
		return returnValue;
	}
	
	void response(
		Object returnValue1,
		String throwable1,
		String throwableMessage1,
		String throwableStackTrace1) {
		returnValue = returnValue1;
		throwable = throwable1;
		throwableMessage = throwableMessage1;
		throwableStackTrace = throwableStackTrace1;
		
		waitingForResponse = false;
		synchronized (lock) {
			lock.notifyAll();
		}
	}
	
	/**
	 * Turns a missing class into NoClassDefFoundError, so callers need no checked exception.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnf) {
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}
}
