package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.IRationalThrowable;
import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.RationalTestRemoteException;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * QueuedMessageClient is a client which participates in sync messaging between TestContexts.
 * To use it, one TestContext simply instantiates a QueuedMessageClient for the message queue
 * of its partner TestContext.  A QueuedMessageClient acts as a proxy for its target
 * TestContext.
 **/
public class QueuedMessageClient {
    private static FtDebug debug = new FtDebug("remoteMessage");
    private String targetMailslot = null;
    private TestContext.Reference targetTCRef = null;
    /**
     * Volatile because response() clears it on another thread, and the wait loop in invoke polls
     * it without holding lock.
     */
    private volatile boolean waitingForResponse = false;
    private Object lock = null; // so we can easily wait/notify
    private Object returnValue;
    private String throwable;
    private String throwableMessage;
    private String throwableStackTrace;
    /**
     * Caches the TargetGoneException class, which is loaded by name the first time the target is
     * found gone.
     */
    static Class targetGoneExceptionClass;

    /**
     * Creates a message client for the indicated TestContext
     * @param targetMailslot name of the target TestContext's queue
     **/
    public QueuedMessageClient(String targetMailslot) {
        debug.verbose("QMC ctor for target: " + targetMailslot);
        // Fails at once with RationalTestError if no TestContext is registered under this mailslot
        // name.
        targetTCRef = TestContext.findTestContext(targetMailslot);
        if (targetTCRef == null) {
            throw new RationalTestError(Message.fmtInternalError(
                "the target TestContext was not found."));
        }
        this.targetMailslot = targetMailslot;
        lock = new Object();
    }

    /**
     * Returns true if the target's mailslot is still valid
     */
    public boolean isValid() {
        try {
            boolean result = Mailslot.isMailslotValid(targetMailslot);
            if (!result) {
                debug.warning("QMC.Mailslot not valid: "+targetMailslot);
            }
            return result;
        } catch (com.bravoria.test.ft.sys.Mutex.TimeoutException e) {
            // A SpyMemory lock timeout counts as valid, so a busy lock does not abort a waiting
            // invoke; any other failure counts as invalid.
            debug.warning("Can't validate Mailslot because SpyMemory is locked");
            return true; // assume good
        } catch (Throwable exc) {
            if (exc instanceof IRationalThrowable) {
                IRationalThrowable irex = (IRationalThrowable) exc;
                irex.getClassName();
            } else {
                exc.getClass().getName();
            }
            exc.getMessage();
            debug.warning("QMC calling isValid: "+exc);
            return false;
        }
    }

    /**
     * Async (non-blocking) invocation.  No response is awaited, so no
     * return value or exception comes back to the caller.
     **/
    public void asyncInvoke(Object objectId, String methodName,
        String methodSignature, Object[] args) {

        Transaction.begin();
        try {
            targetTCRef.invoke(1, objectId, methodName,
                methodSignature, args);
        } finally {
            Transaction.end();
        }
    }

    /**
     * Creates, encodes, and sends message.
     * @param objectId the id of the object on which to invoke
     * @param methodName name of the method on the specified object to call
     * @param methodSignature signature of the method on the specified object to call
     * @param args arguments of the method on the specified object to call
     * @return the result of the operation
     **/
    public synchronized Object invoke(Object objectId, String methodName,
        String methodSignature, Object[] args) {
        // Set before sending, so a response that arrives before the wait loop starts clears it and
        // the loop exits at once. Because the method is synchronized, each client has at most one
        // call outstanding, and the shared result fields depend on that.
        waitingForResponse = true;

        // The listener is registered before sending, so QueuedMessageResponse can route a reply
        // that arrives immediately.
        long msgNum = RemoteInvokeMessage.getNextMessageNumber();
        QueuedMessageResponse.getQueuedMessageResponse().addListener(this,
            msgNum);

        throwable = null; // clear the outcome of an earlier call
        Transaction.begin();
        try {
            targetTCRef.invoke(msgNum, 2,
                objectId, methodName, methodSignature, args);
        } catch (Throwable exc) {
            debug.stackTrace("QMC.TC.invoke", exc, 1);
            QueuedMessageResponse .getQueuedMessageResponse() .removeListener(
                msgNum);
            waitingForResponse = false;
            if (exc instanceof IRationalThrowable) {
                IRationalThrowable irex = (IRationalThrowable) exc;
                throwable = irex.getClassName();
            } else {

                throwable = exc.getClass().getName();
            }
            throwableMessage = exc.getMessage();
            throwableStackTrace = "";
        } finally {
            Transaction.end();
        }

        if (throwable != null) {
            // The catch above may already have removed the listener; removing it again just
            // returns null.
            QueuedMessageResponse.getQueuedMessageResponse()
                .removeListener(msgNum);
            throw new RationalTestRemoteException(
                Message.fmtInternalError("QueuedMessageClient starting invoke of {0} on {1}.",
                    methodName,
                    objectId), throwable, throwableMessage,
                throwableStackTrace);
        }

        // we need interrupt-able code here
        boolean interrupted = false;
        // Waits in 2-second slices, so a missed notify delays the exit by at most one slice. Each
        // slice also rechecks that the target mailslot still exists.
        while (waitingForResponse) {
            synchronized (lock) {
                try {
                    lock.wait(2000); // do the check every 2 seconds
                } catch (InterruptedException ex) {
                    // The interrupt is only remembered, so waiting goes on until a response
                    // arrives or the target is gone. The flag is restored below.
                    interrupted = true;
                }
            }

            // When the target mailslot is gone, the wait ends with a remote exception named for
            // TargetGoneException, with the mailslot name as its message.
            if (isValid() == false) {
                waitingForResponse = false;
                Class c = targetGoneExceptionClass;
                if (c == null) {
                    try {
                        c = Class.forName("com.bravoria.test.ft.TargetGoneException");
                    } catch (ClassNotFoundException ex) {
                        throw new NoClassDefFoundError(ex.getMessage());
                    }
                    targetGoneExceptionClass = c;
                }
                throwable = c.getName();
                throwableMessage = targetMailslot;
                throwableStackTrace = "";
            }

            // reestablish the flag of the current thread
            if (interrupted == true) {
                Thread.currentThread().interrupt();
            }
        }
        // Must run on every path out of the loop; otherwise the client stays in the table, and
        // addListener rejects it on the next call.
        QueuedMessageResponse.getQueuedMessageResponse().removeListener(msgNum);

        if (throwable != null) {
            throw new RationalTestRemoteException(
                Message.fmtInternalError("QueuedMessageClient invoking {0} on {1}.", methodName,
                    objectId), throwable, throwableMessage, throwableStackTrace);
        }

        return returnValue;
    }

    /**
     * Called by QueuedMessageResponse.respond
     **/
    void response(Object returnValue, String throwable,
        String throwableMessage, String throwableStackTrace) {

        // The result fields are written before the flag is cleared. The volatile write makes them
        // visible to the thread that sees the flag go false.
        this.returnValue = returnValue;
        this.throwable = throwable;
        this.throwableMessage = throwableMessage;
        this.throwableStackTrace = throwableStackTrace;
        waitingForResponse = false;
        if (FtDebug.DEBUG) {
            debug.debug("Got Response.  returnValue: " + returnValue
                + "  throwable: " + throwable);
        }
        // Notifying under lock wakes the waiter now instead of at its next 2-second timeout.
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
