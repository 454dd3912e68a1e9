package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * This class is the interface to the Mailslot Java proxy.
 * It allows Java proxies to send and receive messages and replies.
 */
public class Mailslot extends SpyMemory 
{

	private static SpyMap slotMap;
	
	/**
	 * The name of the Mailslot.  This name is used to address it.
	 */
	private String name;		
	private int eventHandle;		
	/**
	 * The queue used to hold messages that were sent to this Mailslot.
	 */
	private SpyVector sendMessageQueue;
	/**
	 * The queue used to hold posted messages received by this Mailslot.
	 */
	private SpyVector postMessageQueue;
	
	private ISendMessageCallback sendMessageCallback = null;
	
	static FtDebug debug;
	
	static final String slotMapName = "MailSlots";

	static {
		slotMap = (SpyMap)SpyMemory.locate(slotMapName);
		if ( slotMap == null )
			slotMap = new SpyMap(slotMapName, 0);
		debug = new FtDebug("mailslots");

	}

/**
 * Sends a message to a Mailslot identified by name.  Throws an exception if the Mailslot is invalid, or freed while waiting to reply.
 * Throws com.bravoria.test.ft.sys.Mailslot.MailslotGoneException if the Mailslot no longer exists.
 * Throws com.bravoria.test.ft.sys.Mailslot.SevereInternalErrorException if SpyMemory is locked.
 * Returns true if message sent OK, false otherwise.
 */
public static boolean send(String slotName, SpyMemory message) throws com.bravoria.test.ft.sys.InvalidMailslotException {
	boolean ok = false;

	if ( slotMap != null ) {
		Mailslot slot = (Mailslot)slotMap.get(slotName);
		if ( slot != null ) {
			// Checked before queuing, so a locked SpyMemory never gets a message added to the send
			// queue.
			if (SpyMemory.isLocked())
				throw new com.bravoria.test.ft.sys.Mailslot.SevereInternalErrorException();
			SpyVector queue = slot.sendMessageQueue;
			if ( queue != null ) {
				queue.addElement(message);
				try {
					// Synchronous send. If the target is gone or invalid, the slot is freed and
					// removed from the map before rethrowing, so later sends to this name fail
					// with InvalidMailslotException.
					ok = slot.sendIPC(true);
				} catch (MailslotGoneException mge) {
					slot.cleanup();
					throw mge;
				} catch ( InvalidMailslotException e) {
					slot.cleanup();
					throw e;
				}
			}
			// On failure every queued send message is discarded, not only this one. While
			// SpyMemory is locked the queue is left as it is.
			if ( !ok && !SpyMemory.isLocked())
				queue.removeAllElements();
		
		} else {
			debug.error("Attempt to send a message to invalid Mailslot: " + slotName);
			throw new com.bravoria.test.ft.sys.InvalidMailslotException(slotName);
		}
	} else {
		debug.error("Mailslot slot map missing");
		throw new com.bravoria.test.ft.sys.InvalidMailslotException();
	}
	return ok;
	
}

/**
 * Posts a message to a Mailslot identified by name.  Throws an exception if the Mailslot is invalid.
 * Returns true if message posted OK, false otherwise.
 */
public static boolean post(String slotName, SpyMemory message) throws com.bravoria.test.ft.sys.InvalidMailslotException {
	boolean ok = false;

	if ( slotMap != null ) {
		Mailslot slot = (Mailslot)slotMap.get(slotName);
		if ( slot != null ) {
			SpyVector queue = slot.postMessageQueue;
			if ( queue != null ) {
				queue.addElement(message);
				// Asynchronous. There is no lock check and no cleanup on failure, and the message
				// stays queued even when this returns false.
				ok = slot.sendIPC(false);
			}
			
		} else {
			debug.error("Attempt to post a message to invalid Mailslot: " + slotName);
			throw new com.bravoria.test.ft.sys.InvalidMailslotException(slotName);
		}
	} else {
		debug.error("Attempt to post to invalid Mailslot: " + slotName);
		throw new com.bravoria.test.ft.sys.InvalidMailslotException();
	}
	return ok;
	
}

public static Mailslot get(String name) {
	if ( slotMap != null )
		return (Mailslot) slotMap.get(name);
	else
		return null;
}

public String getName() { return name; }

public static String[] mailslots() {
	if (slotMap != null )
		return slotMap.keys();
	else
		return null;
}

public Mailslot(String name) { 
	this(name, null);
}

/**
 * Creates a Mailslot using the specified name used to address it.  Provides a callback that is 
 * called each time a sent message is recieved.
 * Throws an InvalidMailslotException if the name is invalid, contains a period, or duplicates
 * an existing Mailslot name, or if the Mailslot map cannot be found.
 */
public Mailslot(String name, ISendMessageCallback sendMessageCallback) {

	
	if (slotMap != null && name != null && name.length() > 0) {
		Mailslot slot = (Mailslot) slotMap.get(name);
		if ( slot == null ) {
			// A duplicate name is rejected before the period check runs.
			if (name.indexOf('.') != -1) {
				String mailslot_nodots = "A Mailslot name cannot contain a period character.";
				throw new com.bravoria.test.ft.sys.InvalidMailslotException(Message.fmtInternalError(mailslot_nodots));
			} 
			this.name = name;
			this.sendMessageCallback = sendMessageCallback;
			sendMessageQueue = new SpyVector(0, 10);
			postMessageQueue = new SpyVector(0, 10);
			// If native creation fails, the slot is only logged and never put in the map. The
			// constructor still returns normally, with its queues allocated.
			boolean ok = create(name);
			if ( ok ) {
				if (FtDebug.DEBUG) {
					// Debug-only check that the native create left the Java name unchanged.
					if (!this.name.equals(name)) {
						debug.error("Created Mailslot - asked for " + name + " but I got " + this.name);
					}
				}
				slotMap.put(name, this);
				if (FtDebug.DEBUG)
					debug.verbose("Created Mailslot: " + name);
				} 
			else 
				debug.error("Could not create mailslot: " + name);
			} 
		else {
			debug.error("Mailslot already exists: " + name);
			throw new com.bravoria.test.ft.sys.InvalidMailslotException(
				Message.fmtInternalError( "The Mailslot name ({0}) already exists.", name));
		}
	} else {
		if ( slotMap == null )
			debug.error("Could not create mailslot ("+name+") - Mailslot map not found!");
		else
			debug.error("Could not create mailslot  - Invalid name!");
		throw new com.bravoria.test.ft.sys.InvalidMailslotException();
	}
}

/**
 * Leaves name and both queues null, so free() and the queue-based methods cannot be used on such
 * an instance.
 */
public Mailslot() { }

/**
 * If you create a Mailslot, you must free it.  Freeing a Mailslot removes it from the slot map and
 * also frees the message queues associated with the Mailslot.
 * Returns the value returned by SpyMemory.free().
 */
public boolean free() {

	boolean ok = false;

	if ( slotMap != null ) {
		// Whatever is mapped under this name is removed, even if it is another instance. The
		// equality check below only chooses which log line is written.
		Mailslot slot = (Mailslot) slotMap.remove(name);
		detach();
		boolean registered = (slot != null && slot.equals(this));
		ok = super.free();
		sendMessageQueue.free();
		postMessageQueue.free();
		if ( registered )
			debug.verbose("Mailslot "+name+" freed.");
		else
			debug.error("Attempt to free unregistered mailslot: "+name);
	} else
		debug.error("Can't find map " + slotMapName + "!");

	return ok;
	
}

void cleanup() {
	try {
		// Swallows InvalidSpyMemReference so that freeing an already-freed slot does not hide the
		// exception the caller rethrows.
		free();
	} catch ( InvalidSpyMemReference irf) { }
}

/** Set the callback that will be called each time a message is received.
 */
public void registerSendMessageCallback(ISendMessageCallback cb) {
		this.sendMessageCallback = cb;
}

/**
 * Called by a proxy thread to wait for a message to be posted to it.  Only one thread in a Java
 * proxy should call waitForMessage().  Actually, multiple threads can call it, but only one will
 * receive a posted message, the others will just loop around and wait again.
 */
public SpyMemory waitForMessage() {

	SpyMemory message = null;
	
	// Send messages are serviced on every wake-up before a post is taken. The method returns null
	// only when the native wait returns false.
	while (waitForIncomingMessage()) {
		
		drainSendQueue();

		if (!postMessageQueue.isEmpty() ) {
			message = (SpyMemory)postMessageQueue.remove(0);
		}

		if ( message != null )
			break;	
	}

	return message;
}

	void drainSendQueue() {
		
		SpyVector queue = sendMessageQueue;
		SpyMemory message;
		while (!queue.isEmpty()) {
			message = (SpyMemory) queue.remove(0);
			if (message != null) {
				if (sendMessageCallback != null) 
					sendMessageCallback.sendMessageCallback(message);
			}
			// Every removed send message is answered, even when it is null or no callback is set,
			// so a synchronous sender is always released.
			replyTo();
		} 	
	}  // drainSendQueue
	
	native boolean waitForIncomingMessage();

	native void replyTo();

/**
 * Tests whether there are any new postMessages waiting.  sendMessages are always received.  
 * Returns true if it found a postMessagaWaiting, false otherwise.
 */
public boolean isMessageWaiting() {
	
	// Side effect: any pending send messages are processed and replied to here.
	drainSendQueue();
	return !postMessageQueue.isEmpty();
}

/**
 * Tests whether the Mailslot is valid.
 */
public static boolean isMailslotValid(String name) {
	boolean ok = false;

	if ( slotMap != null && name != null && name.length() > 0 ) {
		Mailslot slot = (Mailslot) slotMap.get(name);
		if ( slot != null ) {
			// Only names registered in this process's map are pinged. Unknown names report false.
			ok = slot.pingMailslot();
		}
	}

	return ok;	
}

public void sendMessage(SpyMemory message){
	send(name, message);
	
}

public void postMessage(SpyMemory message){
	// Unlike post(), a missing queue does not stop the IPC call, and its result is ignored.
	if (postMessageQueue != null)
		postMessageQueue.addElement(message);
	this.sendIPC(false);
}

private native boolean sendIPC(boolean synchronous);

native boolean pingMailslot();

/** Creates the native mailslot.
 * Returns true if the mailslot was created OK, false otherwise.
 */
private native boolean create(String name);

/** Detach from the native mailslot.
 */
native void detach();

/**
 * Callback into Java for processing a send message if one has been registered.
 * Each time this returns, a reply is sent.
 */
public interface ISendMessageCallback {
  public void sendMessageCallback(SpyMemory toProcess);
}

private native boolean SetInvocationTimeoutValueIPC(long value);

/**
 * Set the time to wait for a Mailslot response. The passed value is the time, in 
 * milliseconds, that the Mailslot should wait for a response from a target Java Mailslot.  
 * 
 * @param value the timeout in milliseconds.
 */
public void setInvocationTimeoutValue(long value) {
	debug.verbose("setInvocationTimeoutValue called for " + value + " milliseconds");
	// The native result is discarded, so a failed timeout change is not reported.
	SetInvocationTimeoutValueIPC(value);
}

public static class MailslotGoneException extends RuntimeException {
	public MailslotGoneException() {
		super();
	}

	public MailslotGoneException(String message) {
		super(message);
	}
} //end class MailslotGoneException

public static class SevereInternalErrorException extends RuntimeException {
	public SevereInternalErrorException() {
		super( Message.fmtInternalError("Detected attempt to perform Mailslot.send, with SpyMemory locked."));
	}
}


	
} // end class Mailslot
