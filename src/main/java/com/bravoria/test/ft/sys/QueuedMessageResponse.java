package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Hashtable;

/**
 * Internal class used to receive responses to RemoteInvoke messages
 * which have been sent synchronously.
 **/
class QueuedMessageResponse {
    private static FtDebug debug = new FtDebug("remoteMessage");
    /**
     * Created on first use. Construction registers it under CANONICALNAME so that
     * Marshaller.respond calls from other TestContexts can reach it.
     */
    private static QueuedMessageResponse theQueue = null;
    /** maps Long msgnum to QueuedMessageClient **/
    private Hashtable messageNumbersToClients = null;
    /** name to look up message queue object */
    static final String CANONICALNAME = ".QueuedMessageResponse";

    /**
     * QueuedMessageResponse is a singleton - use getQueuedMessageResponse
     * to obtain the single instance (instantiate if necessary)
     **/
    private QueuedMessageResponse() {
        messageNumbersToClients = new Hashtable();
        TestContext.getRunningTestContext().getRegisteredObjects().
            addPersistentObject(CANONICALNAME, this);
    }

    /**
     * Returns the (default) QueuedMessageResponse that will process all
     * messages for this TestContext
     * @return this TestContext's QueuedMessageResponse client
     **/
    static synchronized QueuedMessageResponse getQueuedMessageResponse() {
        if (theQueue == null) {
            theQueue = new QueuedMessageResponse();
        }
        return theQueue;
    }

    /**
     * Records a client to receive a response to the message embedded
     * in the message number argument.
     **/
    void addListener(QueuedMessageClient client, long messageNumber) {
        // Hashtable.contains checks values, so this rejects a client already waiting on any
        // message number, not a repeated number.
        if (messageNumbersToClients.contains(client)) {
            throw new RationalTestError("Internal - QueuedMessageResponse " +
                "client added multiple times!");
        }
        messageNumbersToClients.put(new Long(messageNumber), client);
    }

    /**
     * Called if messages are not sent to queue or if they return
     * without issue.
     **/
    QueuedMessageClient removeListener(long messageNumber) {
        // Returns null if the number was never registered or has already been removed.
        return (QueuedMessageClient)messageNumbersToClients.remove(
            new Long(messageNumber));
    }

    /**
     * Identify the client to notify and make the notification when
     * the response has been processed.
     **/
    public void respond(long messageNumber, Object returnValue,
        String throwable, String throwableMessage, String throwableStackTrace) {

        // Removing before notifying means each message number is answered at most once; a late or
        // duplicate response only logs a warning.
        QueuedMessageClient client = removeListener(messageNumber);
        if (client == null) {
            debug.warning("QueuedMessageResponse - no listener for "+messageNumber);
            return;
        }
        try {
            if (FtDebug.DEBUG) {
                debug.debug("about to call client response for message number: "
                    + messageNumber);
            }
            client.response(returnValue, throwable, throwableMessage,
                throwableStackTrace);
        } catch (Throwable exc) {
            debug.warning("QueuedMessageResponse.respond - caught exception"
                + exc);
        }
    }

    /**
     * Sends a result back by invoking "respond" on the caller's registered QueuedMessageResponse.
     * The signature string must match respond's parameters (long, Object, then three Strings), and
     * the number is boxed as Long to fit the leading J.
     */
    static class Marshaller {
        /** Mangle the arguments to recreate them later in respond()
         * @param testContextRef The caller
         * @param messageNumber The specific message request
         * @param returnValue Of type Object because it must be transmitted
         *  across this MessageTransport layer.
         **/
        static void respond(TestContext.Reference testContextRef,
            long messageNumber, Object returnValue, String throwable,
            String throwableMessage, String throwableStackTrace) {

            testContextRef.invoke(CANONICALNAME, "respond", "(JL.Object;L.String;L.String;L.String;)",
                new Object []{new Long(messageNumber), returnValue, throwable,
                    throwableMessage, throwableStackTrace});
        }
    }
}
