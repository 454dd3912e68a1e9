/*
 * Runs one daemon thread that executes queued applet messages one at a time, in the order they
 * were posted. create() builds the sole instance on first call, registers it with
 * HtmlLogComparatorApplet and starts the thread. postMessage appends under the queue monitor and
 * then notifies on lock; run() waits on lock while the queue is empty, then processMessage removes
 * the head and invokes it. Failures are logged and the loop goes on, while an interrupt during the
 * wait ends the thread.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.bootstrap.HtmlLogComparatorApplet;
import com.bravoria.test.ft.bootstrap.IAppletHelper;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;

import java.applet.Applet;
import java.util.NoSuchElementException;
import java.util.Vector;

/** Create an instance of this so we can play back on a remote applet */
public class AppletHelper extends Thread implements IAppletHelper {

	static FtDebug debug = new FtDebug("AppletHelper");
	
	/** the Applet Helper */
	private static AppletHelper theAppletHelper = null;
	
	private Vector queue = null;
	private Object  lock = null;
	private static Class appletMessageClass = null;
	

    /** create sole instance */
	private AppletHelper() {
		lock = new Object();
		queue = new Vector();
		HtmlLogComparatorApplet.setAppletHelper(this);
		appletMessageClass = AppletMessage.class;
	}
	
	public static AppletHelper create() {
		if (theAppletHelper == null) {
			theAppletHelper = new AppletHelper();
			// Daemon status has to be set before start(), which refuses the change afterwards, and
			// it keeps this thread from holding the JVM open.
			theAppletHelper.setDaemon(true);
 			theAppletHelper.setName("RationalFtHelper");
			theAppletHelper.start();
			debug.trace("AppletHelper created");
		}
		return theAppletHelper;
	}
	
	public void run() {
		GlobalFtDebugLogging.logThreadStart(this);
		boolean interrupted = false;
		while (true) {
			debug.trace("run()");
			
			synchronized(lock) {
				// The emptiness check and the wait both happen inside the lock monitor, and
				// postMessage has to take that monitor to notify, so a message added just after
				// the check still wakes this wait.
				try { if (messageQueueEmpty()) lock.wait(); }
				catch (InterruptedException ex) { interrupted = true; }
			}
			
			if (interrupted) {
				debug.trace("interrupted thread");
				GlobalFtDebugLogging.logThreadEnd(this);
				// Restores the interrupt flag that wait() cleared, so the flag is still set when
				// the thread ends.
				Thread.currentThread().interrupt();
				return;
			}
			
			try {
				processMessage();
			} catch (Throwable ex) {
				debug.warning("exception processing message: " + ex);
			}
		}
	}
	
	private boolean messageQueueEmpty()  {
		synchronized(queue) { return (queue.size() == 0); }
	}
	
	/**
	 * Posts to the singleton rather than to this instance, and throws a RuntimeException if
	 * create() has not run yet.
	 */
	public void postMessage(java.applet.Applet applet, String methodName, String portNum, String testObjId, String args, String verbosity) {
		if (theAppletHelper == null)
		  throw new RuntimeException("Inernal error: The AppletHelper is not initialized.");
		AppletMessage message = AppletMessage.create(applet, methodName, portNum, testObjId, args, verbosity);
		theAppletHelper.postMessage(message);
	}
	
	public void postMessage(AppletMessage message) {
		synchronized(queue) {
			queue.addElement(message);
		}
		synchronized(lock) { lock.notifyAll(); }
	}
	
	private boolean processMessage() {
		AppletMessage msg = null;
		synchronized(queue) {
			try {
				// On an empty Vector firstElement throws NoSuchElementException, which is how an
				// empty queue is detected, for example after a spurious wakeup.
				msg = (AppletMessage)queue.firstElement();
				queue.removeElementAt(0);
			} catch (NoSuchElementException ex) { msg = null; }
		}
		if (msg == null)
		  return false;
		
		debug.trace("processMessage: " + msg);

		try {
			msg.invoke();
		} catch (Throwable ex) {
			debug.warning("processMessage(): " + ex);
		}
		return true;
	}
}
