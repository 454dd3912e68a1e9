package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * A named slot for inter process communication. Messages are SpyMemory
 * references placed in one of two queues: the send queue, whose messages
 * are handed to the registered send callback and replied to, and the post
 * queue, whose messages are picked up by the reading thread.
 *
 * Mailslots are registered by name in a shared SpyMap and should be freed
 * by calling free when no longer needed.
 */

public class Mailslot extends SpyMemory {

  /**
   * One map, found by this name through SpyMemory.locate, holds every registered slot; the first
   * class load creates it if it is absent.
   */
  static final String slotMapName = "MailSlots";
  static private SpyMap slotMap;
  static FtDebug debug;

  static {
    slotMap = (SpyMap) SpyMemory.locate(slotMapName);
    if (slotMap == null) slotMap = new SpyMap(slotMapName, 0);
    debug = new FtDebug("mailslots");
  }

  private String name;
  private int eventHandle;
  private SpyVector postMessageQueue;
  private SpyVector sendMessageQueue;

  private ISendMessageCallback sendMessageCallback;

  /**
   * Sends a message to the named mailslot through its send queue.
   *
   * @param slotName
   *            name of the target mailslot
   * @param message
   *            SpyMemory reference to be sent
   * @return true if the message was sent over IPC
   * @exception
   *    InvalidMailslotException The Mailslot does not exist.
   */

  public static boolean send(String slotName, SpyMemory message) throws InvalidMailslotException{
    boolean success = false;
    if (slotMap != null){
      Mailslot slot = (Mailslot) slotMap.get(slotName);
      if (slot != null) {
  	  // Throws before anything is queued when SpyMemory is locked.
  	  if (isLocked()) throw new SevereInternalErrorException();
        SpyVector q = slot.sendMessageQueue;
        if (q != null) { // if one of the threads is gone we can't send
          q.addElement(message);
          try {
            // Passes true for send and false for post. If the target is gone, this slot is freed
            // and the exception is rethrown.
            success = slot.sendIPC(true);
          } catch (MailslotGoneException gone) {
            slot.cleanup();
            throw gone;
          } catch (InvalidMailslotException gone) {
            slot.cleanup();
            throw gone;
          }
        }
        // On failure the whole send queue is cleared, not just this message. With no queue the
        // result is false.
        if (!success && q != null) q.removeAllElements();
        return success;
      } else {
        debug.error("Attempt to send a message to invalid Mailslot: " + slotName);
        throw new InvalidMailslotException(slotName);
      }
    }
    debug.error("Mailslot slot map missing");
    throw new InvalidMailslotException();
  }

  public static class SevereInternalErrorException extends RuntimeException {
	public SevereInternalErrorException() {
		super(com.bravoria.test.ft.util.Message.fmtInternalError("Detected attempt to perform Mailslot.send, with SpyMemory locked."));
	}
}
  
  /**
   * Posts a message to the named mailslot through its post queue.
   *
   * @param slotName
   *     name of the mailslot to be contacted
   * @param extra
   *     SpyMemory message
   * @return boolean if successfull sent over IPC
   *
   * @exception
   *     InvalidMailslotException thrown if the slotName does not have a mailbox
   */

  public static boolean post(String slotName, SpyMemory extra) throws InvalidMailslotException{
    // Unlike send, this has no lock check, and a message that fails to send stays in the post
    // queue.
    boolean success = false;
    if (slotMap != null){
      Mailslot slot = (Mailslot) slotMap.get(slotName);
      if (slot != null) {// no mailbox something went wrong
        SpyVector q = slot.postMessageQueue;
        if (q != null) { // don't throw if the thread is gone we can't send
          q.addElement(extra);
          success = slot.sendIPC(false);
        }
      } else {
        debug.error("Attempt to post a message to invalid Mailslot: " + slotName);
        throw new InvalidMailslotException(slotName);
      }
    } else {
      debug.error("Attempt to post to invalid Mailslot: " + slotName);
      throw new InvalidMailslotException();
    }
    return success;
  }

  /**
  * This method passes straight through to the slot map get call.
  *
  * @param slotName
  *     name that was used in the Mailslot constructor
  */

  public static Mailslot get(String slotName) {
    if (slotMap != null) return (Mailslot) slotMap.get(slotName);
    return null;
  }

  /**
   * @return the current mailslots name
   */
  public String getName() {
    return name;
  }

  /**
    * The current mailslots names in the system.
    * @return string array.
    */

  static public String[] mailslots() {
    if (slotMap != null) return slotMap.keys();
    return null;
  }

  /**
   * Constructor for this slot without a send callback.
   *
   * @param slotName
   *    Name of the slot to attach this construct to
   * @exception
   *    InvalidMailslotException thrown if the slot already exists or the name is invalid
   *
   */
  public Mailslot(String slotName) {
    this(slotName, null);
  }

  /**
   * Creates a mailslot with the given name and registers it in the slot map.
   *
   * @param slotName
   *     mailslot name; must not be empty or contain a period
   * @param callback
   *     callback invoked for sent messages, may be null
   * @exception
   *     InvalidMailslotException thrown if the slot already exists or the name is invalid.
   *
   */
  public Mailslot(String slotName, ISendMessageCallback callback) {
    // The name must be non-null, non-empty, free of periods and not yet registered; otherwise this
    // throws.
    if ((slotMap != null) && (slotName != null) && (slotName.length() > 0)) {
      Mailslot slot = (Mailslot) slotMap.get(slotName);
      if (slot == null) {
            if (slotName.indexOf('.') != -1) {
                String  mailslot_nodots = "A Mailslot name cannot contain a period character.";
                throw new InvalidMailslotException(Message.fmtInternalError( mailslot_nodots) );
            }
        this.name = slotName;
        sendMessageCallback = callback;
        sendMessageQueue = new SpyVector(0, 10);
        postMessageQueue = new SpyVector(0, 10);
        // If create fails, nothing is thrown and the slot stays out of the map.
        if (create(slotName)) {
          // The native create may change name, so the debug check compares it with the requested
          // name.
          if (FtDebug.DEBUG && !name.equals(slotName)) debug.error("Created Mailslot - asked for " + slotName +" but I got " + name);
          slotMap.put(slotName, this);
          if (FtDebug.DEBUG) debug.verbose("Created Mailslot: " + slotName);
        } else {
          debug.error("Could not create mailslot: " + slotName);
        }
      }else {
        debug.error("Mailslot already exists: " + slotName);
        throw new InvalidMailslotException(com.bravoria.test.ft.util.Message.fmtInternalError("The Mailslot name ({0}) already exists.", slotName));
      }
    } else {
      if (slotMap == null) {
        debug.error("Could not create mailslot ("+slotName+") - Mailslot map not found!");
      } else {
        debug.error("Could not create mailslot  - Invalid name!");
      }
      throw new InvalidMailslotException();
    }
  }

  public Mailslot() {
  }

   /**
    *  Unregisters and frees this mailslot and its queues.
    */

  public boolean free() {
    boolean success = false;
    if (slotMap != null) {
      // Removes the map entry by name before detaching. removed is true only if the map held this
      // instance. The queues are freed either way.
      Mailslot slot = (Mailslot) slotMap.remove(name);
      detach();
      boolean removed = slot != null && slot.equals(this);
      success = super.free();
      sendMessageQueue.free();
      postMessageQueue.free();
      if (!removed) {
        debug.error("Attempt to free unregistered mailslot: " + name);
      } else {
        debug.verbose("Mailslot " + name + " freed.");
      }
    } else {
      debug.error("Can't find map "+slotMapName+"!");
    }
    return success;
  }

  /**
   * Used after the target is gone; an InvalidSpyMemReference during free is ignored.
   */
  void cleanup() {
    try {
      free();
    } catch (InvalidSpyMemReference zz) {
      /* do nothing */
    }
  }

  /**
   * This method registers the callback that receives messages from the send queue.
   *
   * @param callback
   */

  public void registerSendMessageCallback(ISendMessageCallback callback) {
    sendMessageCallback = callback;
  }

  /**
   * Only for post messages.
   */

  public SpyMemory waitForMessage() {
    SpyMemory message = null;
    // Every wake serves queued sends before it looks for a post, so send callbacks run while this
    // waits. Returns null once waitForIncomingMessage returns false.
    while (waitForIncomingMessage()) {
      drainSendQueue();
      if (!postMessageQueue.isEmpty()) message = (SpyMemory) postMessageQueue.remove(0);
      if (message != null) break;
    }
    return message;
  }

  void drainSendQueue() {
    while (!sendMessageQueue.isEmpty()) {
      SpyMemory message = (SpyMemory) sendMessageQueue.remove(0);
      if ((message != null) && (sendMessageCallback != null)) {
        sendMessageCallback.sendMessageCallback(message);
      }
      // Called once for every dequeued message, even when it is null or no callback is set.
      replyTo(); // always reply after sendMessageCallback
    }
  }

  native boolean waitForIncomingMessage();
  native void replyTo();

  /**
   * Drains the send queue and checks whether a posted message is waiting.
   *
   * @return if there is a message waiting. Otherwise false
   */

  public boolean isMessageWaiting() {
    // The send callbacks run as a side effect of this check.
    drainSendQueue(); // Always drain messages
    return !postMessageQueue.isEmpty();
  }

  /**
   * Some utility calls
   */

  public static boolean isMailslotValid(String mailSlotName) {
    boolean valid = false;
    if ((slotMap != null) && (mailSlotName != null) && (mailSlotName.length() > 0)) {
      Mailslot slot = (Mailslot) slotMap.get(mailSlotName);
      // True only if the slot is registered and answers the ping.
      if (slot != null) valid = slot.pingMailslot();
    }
    return valid;
  }

  /**
   * Checks whether the mailslot is still available.
   */

  native boolean pingMailslot();

  //
  //  Handle Creation and freeing of the event object.
  //
  private native boolean create(String slotName);
  native void detach();

  /**
   * Sends a message to this mailslot.
   */

  public void sendMessage(SpyMemory msgRef) {
    // Goes through the static send by name, so this slot must still be in the map or
    // InvalidMailslotException is thrown.
    send(name, msgRef);
  }

  public void postMessage(SpyMemory msgRef) {
    postMessageQueue.addElement(msgRef);
    sendIPC(false);
  }

  private native boolean sendIPC(boolean confirm);

    // Thrown when the target mailslot is gone
    public static class MailslotGoneException extends RuntimeException {
        public MailslotGoneException(){}
        public MailslotGoneException(String s){super(s);}
    }

    /** Implementors get the call when someone is calling "send". */
    public interface ISendMessageCallback {
        public void sendMessageCallback(SpyMemory message);
    }

}
