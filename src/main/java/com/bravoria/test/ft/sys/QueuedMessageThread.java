package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Queued messages come in, get handled in this thread, and responses
 * go out.
 **/
class QueuedMessageThread
extends Thread
{
	private static FtDebug debug = new FtDebug("remoteMessage");
	/** FIFO message queue **/
	private Vector queue;
	/**
	 * A separate monitor from queue: the thread sleeps on lock while producers append under queue.
	 */
	private Object lock = new Object();

	/**
	 * Waits until a message is queued and processes the messages
	 * one at a time.
	 **/
	public void run()
	{
		GlobalFtDebugLogging.logThreadStart(this);
		boolean interruptThread = false;
		while (true) {
			synchronized (lock) {
				try {
					// Emptiness is checked while holding lock, and pushMessage notifies under lock
					// after appending. A message pushed earlier is therefore seen here, and one
					// pushed later wakes the wait.
					if (messageQueueEmpty()) {
						lock.wait();								
					}
				}
				catch (InterruptedException ie) {
					interruptThread = true;
				}									
			}
			if (interruptThread == true) {
				GlobalFtDebugLogging.logThreadEnd(this);	
				Thread.currentThread().interrupt();				
				return;
			}				
			// Handles one message per pass and returns false on an empty queue, so a spurious
			// wake-up just loops back.
			processMessage();
		}
	}

	private boolean messageQueueEmpty()
	{
		synchronized (queue) {
			return queue.size() == 0;
		}		
	}
	
	/**
	 * Process one message.  Register the response when the
	 * message is processed.
	 **/
	private boolean processMessage()
	{

		RemoteInvokeMessage msg = null;

		// get the first element
		synchronized (queue) {
			try {
				// Taken and removed under the queue lock. firstElement throws
				// NoSuchElementException on an empty queue, which maps to null.
				msg = (RemoteInvokeMessage)queue.firstElement();
				queue.removeElementAt(0);
			} catch (NoSuchElementException e) {
				msg = null;
			}
		}

		if (msg == null) {
			return false;
		}

		Object returnValue = null;
		Object theObject = null;
		Throwable throwable = null;
		try {
			theObject = TestContext.getRunningTestContext().getRegisteredObjects().
					getRegisteredObject(msg.getObjectId());
			Object[] args = msg.getArgs();
			String sig = msg.getSignature();
			if (debug.getTraceLevel() >= FtDebug.TRACE_MSG ) {
				debug.trace("QMT.processMsg "+TestContext.getTrimmedClassName(theObject)
					+"."+msg.getMethodAndArgsString());
			}
			returnValue = FtReflection.invokeMethodExt(msg.getMethod(),
			theObject, args, sig);
		} catch (Throwable exc) {
			if (FtDebug.DEBUG) {
				debug.stackTrace("QMT.processMsg", exc, 2);
			}
			throwable = exc;
		}

		// if it's an async message, we have nowhere to return to
		if (msg.isAsyncMessage()) {
			if (throwable != null) {
				debug.warning("QMT.processMsg(Async) caught: "+throwable);
				debug.stackTrace("QMT.processMsg", throwable, 2);	
			}
			return true;
		}
		
		// send the results back to the caller
		TestContext.Reference tcr = TestContext.findTestContext(msg
				.getSourceMailslot());
				
		// The sender's TestContext may have gone while the call ran; the result is then dropped.
		if (tcr == null) {
			debug.warning("QueuedMessageThread.processMessage - sender("
					+ msg.getSourceMailslot() + ") gone for method: "
					+ msg.getMethod());
			return true;
		}
		
		// register the response
		Transaction.begin();
		try {
			if (throwable == null) {
				QueuedMessageResponse.Marshaller.respond(tcr, msg
						.getMessageNumber(), returnValue, null, null, null);
			} else {
				// Only the exception's class name, message and stack-trace text travel back; the
				// client throws them as RationalTestRemoteException.
				QueuedMessageResponse.Marshaller.respond(tcr, msg
						.getMessageNumber(), null, throwable.getClass().getName(),
						throwable.getMessage(), RationalTestException
								.stackTraceString(throwable));			
			}
		} catch (Throwable exc) {
			// A failed reply is only logged, so the thread keeps serving the queue.
			debug.warning("QueuedMessageThread error calling QueuedMessageResponse.respond: "+exc);
		} finally {
			Transaction.end();
		}
		return true;
	}

	
	/**
	 * Puts a message on the queue
	 * @param theMessage message to be pushed
	 **/
	void pushMessage(RemoteInvokeMessage theMessage)
	{
		synchronized (queue) {
			queue.addElement(theMessage);
		}
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * Use create to obtain a started daemon instance.
	 **/
	private QueuedMessageThread()
	{
		queue = new Vector();
	}

	/**
	 * A daemon thread, so it does not keep the JVM alive; it is already started when returned.
	 */
	static QueuedMessageThread create() {
		QueuedMessageThread qmt = new QueuedMessageThread();
		qmt.setDaemon(true);
		qmt.setName("QueuedMessage");
		qmt.start();
		return qmt;
	}
}
