/*
 * Runs incoming RemoteInvokeMessage requests one at a time on a daemon thread, in the order
 * pushMessage queued them. Each message's target object is looked up among the running context's
 * registered objects, and its method is called reflectively using the parameter classes parsed
 * from the signature. Async messages end there, with failures only logged. For other messages, the
 * result, or the thrown exception's class, message and stack trace, goes back to the sender's
 * context through QueuedMessageResponse.Marshaller. The queue monitor guards the Vector and the
 * lock monitor carries the wake-up signal.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.FtDebug;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A thread who executes incoming invoke() requests
 */
class QueuedMessageThread extends Thread {
	private static FtDebug debug = new FtDebug("remoteMessage");
	
	private Vector queue;
	private Object lock = new Object();
	
	public void run() {
		boolean inErrorState = false;
		// Note: the empty check is part of the synchronized(lock) to avoid missing notifications.
		while (true) {
			synchronized (lock) {
				try {
					// The empty check and the wait both run under lock, and pushMessage notifies
					// under the same lock after adding, so a message pushed between the check and
					// the wait cannot be missed.
					if (messageQueueEmpty()) {
						lock.wait();
					}
				} catch (InterruptedException ie) {
					inErrorState = true;
				}
			}
			if (inErrorState) {
				Thread.currentThread().interrupt();
				return;
			}
			// One message is handled per pass; a false return from an empty queue just loops back
			// to the check.
			processMessage();
		}
	}
	
	private boolean messageQueueEmpty() {
		synchronized (queue) {
			return (queue.size() == 0);
		}
	}
	
	/*
	 * Returns false if it could not pull a message from the queue.
	 * In this case the caller should stop iterating and wait for
	 * the next notifyAll().
	 */
	private boolean processMessage() {
		Object sourceMailslot = null;
		RemoteInvokeMessage message = null;
		
		synchronized (queue) {
			try {
				// Taking and removing the head under the queue monitor keeps the two steps atomic
				// against pushMessage.
				message = (RemoteInvokeMessage) queue.firstElement();
				queue.removeElementAt(0);
			} catch (NoSuchElementException nsee) {
				message = null;	// Nothing to do;
			}
		}
		if (message == null) {
			return false;
		}
		
		// this is the result of the invoked method...
		Object result = null;
		Throwable t = null;
		try {
			Object o = TestContext.getRunningTestContext().getRegisteredObjects()
				.getRegisteredObject(message.getObjectId());
			Object args[] = message.getArgs();
			// The return type is dropped, leaving only the parameter classes for the reflective
			// call.
			Class argClasses[] = ReflectionUtilities.processSignature(message.getSignature(), false);

			result = FtReflection.invokeMethodExt(message.getMethod(), o, args, argClasses);
		} catch (Throwable caught) {
			// Any throwable, including one from the lookup or the signature parsing, is kept and
			// reported instead of ending the thread.
			t = caught;
		}
		if (message.isAsyncMessage()) {
			if (t != null) {
				debug.warning("QueuedMessageThread.processMessage(Async) caught: " + t);
				debug.stackTrace("QueuedMessageThread.processMessage", t, 2);
			}
			return true;
		}

		TestContext.Reference sourceRef =
			TestContext.findTestContext(message.getSourceMailslot());

		// The MailSlot could have gone away while we waited for the result.
		if (sourceRef == null) {
			debug.warning("QueuedMessageThread.processMessage - sender(" +
				message.getSourceMailslot() + ") gone for method: " +
				message.getMethod());
			return true;
		}
		Transaction.begin();
		try {
			if (t == null) {
				QueuedMessageResponse.Marshaller.respond(
					sourceRef,
					message.getMessageNumber(),
					result,
					null,
					null,
					null); // No Exception
			} else {
				QueuedMessageResponse.Marshaller.respond(
					sourceRef,
					message.getMessageNumber(),
					null,
					t.getClass().getName(),
					t.getMessage(),
					RationalTestException.stackTraceString(t));
			}
		} catch (Throwable t2) {
			// The Source could go away while we do this...
			debug.warning("QueuedMessageThread error calling QueuedMessageResponse.respond: " + t2);
		} finally {
			Transaction.end();
		}
		return true;
	}
	
	/**
	 * Push a message on the internal queue to be processed in
	 * a "FIFO ordering".
	 */
	void pushMessage(RemoteInvokeMessage message) {
		synchronized (queue) {
			// Send to end of the Vector
			queue.addElement(message);
		}
		
		synchronized (lock) {
			lock.notifyAll();
		}
	}
	
	private QueuedMessageThread() {
		super();
		queue = new Vector();
	}
	
	/**
	 * This is the only way to get an instance; the thread is a daemon, so it does not keep the JVM
	 * alive, and it is already running on return.
	 */
	static QueuedMessageThread create() {
		QueuedMessageThread thread = new QueuedMessageThread();
		thread.setDaemon(true);
		thread.setName("QueuedMessage");
		thread.start();
		return thread;
	}
	
};
