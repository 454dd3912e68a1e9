/*
 * Coordinates one test transaction at a time across contexts. The current id, the next id and the
 * client context reference live in a shared spy-memory map, and each process also caches its own
 * copy of the current id. A client calls begin, which takes the transaction mutex and publishes a
 * fresh id. It later calls end, which runs the end actions, frees the spy memory tied to that id,
 * sets the shared id to zero and releases the mutex. Zero always means no transaction. sleep waits
 * in slices that poll for abort, and Retryer wraps each attempt of a retry loop in its own begin
 * and end pair.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

public class Transaction {
    
    /**
     * Held from a successful begin until end, so only one transaction is open at a time; begin
     * waits up to transactionMutexTimeout for it.
     */
    private static Mutex transactionMutex;
    private static final int transactionMutexTimeout = 5000; 
    
    /**
     * This process's copy of the current transaction id; zero means none, and begin refuses to
     * start while it is nonzero.
     */
    private static int localTransactionId = 0;
    private static TestContext.Reference localTestContextReference = null;
    /**
     * Cached result of isClient; begin asks again on every call while it is false, and
     * becomeAClientLocally forces it to true.
     */
    private static boolean localTestContextReferenceIsClient = false;
    /**
     * Set only by a successful begin in this process; end requires it, so a context that only
     * adopted the id through initializeLocalTransactionId cannot end the transaction.
     */
    private static boolean IStartedTransaction = false;

    /**
     * Shared across contexts; holds both ids and the client context's spy reference.
     */
    private static SpyMap	transactionInfo;	 // key->value
    private final static String	TRANSACTION_SPYNAME = "transactionInformation";
    private final static String	CURRENTTRANSACTIONID_KEY = "currentTransactionId";
    private final static String	NEXTTRANSACTIONID_KEY = "nextTransactionId";
    private final static String	CLIENTTESTCONTEXT_KEY = "clientTestContext";
    private static FtDebug debug = new FtDebug ("transaction");

    static {
        transactionMutex = new Mutex("TransactionMutex");
        SpyMemory.lock();
        try {
            // share the transaction information through spy memory, creating it on first use
            transactionInfo = (SpyMap)SpyMemory.locate(TRANSACTION_SPYNAME);
            if (transactionInfo == null) {
                transactionInfo = new SpyMap(TRANSACTION_SPYNAME, 0);
                transactionInfo.put(CURRENTTRANSACTIONID_KEY, 0);
                localTransactionId = 0;
                // Ids start at 1 because 0 marks the absence of a transaction.
                transactionInfo.put(NEXTTRANSACTIONID_KEY, 1);
            }
        }
        finally {
            SpyMemory.unlock();
        }
    }
    
    public static class NotInTransactionException extends Error {
        public NotInTransactionException() {}
        public NotInTransactionException(String msg) {
            super(msg);
        }
    }

    public static class RetryerTimeoutException extends RationalTestException {
        RetryerTimeoutException() {
        }

        RetryerTimeoutException(String s) {
            super(s);
        }
    }

    public static class RetryerRestartException extends RuntimeException {
        public RetryerRestartException() {
        }

        public RetryerRestartException(String s) {
            super(s);
        }
    }

    public static class RetryerStopException extends RuntimeException {
        public RetryerStopException() {
        }

        public RetryerStopException(String s) {
            super(s);
        }
    }

    /**
     * Thrown only inside begin's try block, so the catch there can turn it into the no-nesting
     * message.
     */
    private static class NestedTransaction extends Error {
        NestedTransaction() {
        }
    }

    private static void traceMemoryStats (String msg) {
    }
    
    /**
     * Returns the stored next id and advances the stored value by one, under the spy memory lock.
     */
    public static int getNextTransactionId() {
        SpyMemory.lock();
        try {
            int rv = ((Integer)transactionInfo.get(NEXTTRANSACTIONID_KEY)).intValue();
            int nextnext = rv+1;
            // After ids pass Integer.MAX_VALUE they run through the negatives; when rv is -1 the
            // increment gives 0, which is skipped, so the id after -1 is 1.
            if (nextnext == 0) nextnext = 1;  // can't be zero.
            transactionInfo.put(NEXTTRANSACTIONID_KEY, nextnext);
            return rv;
        }
        finally {
            SpyMemory.unlock();
        }
      }

    /**
     * Marks this process as a client of the running context without asking isClient, so begin
     * skips its client check.
     */
    static void becomeAClientLocally () {
        localTestContextReference = TestContext.getRunningTestContextReference();
        localTestContextReferenceIsClient = true;
    }

    /**
     * Adopts the id now published in the shared map, for a context that takes part in a
     * transaction begun elsewhere; it reads without the spy memory lock.
     */
    public static void initializeLocalTransactionId() {
        int currentTransactionId = ((Integer)transactionInfo.get(CURRENTTRANSACTIONID_KEY)).intValue();
        localTransactionId = currentTransactionId;
    }

    public static void clearLocalTransactionId() {
        localTransactionId = 0;
    }

    /**
     * The reference is looked up once and cached; a non-client context gets a plain Error before
     * any lock is taken.
     */
    public static void begin() {
        if (localTestContextReference == null) {
            localTestContextReference = TestContext.getRunningTestContextReference();
            localTestContextReferenceIsClient = localTestContextReference.isClient();
        }
        if (!localTestContextReferenceIsClient) {
            localTestContextReferenceIsClient = localTestContextReference.isClient();
            if (!localTestContextReferenceIsClient) {
                throw new Error ("only a client test context can begin a transaction");
            }
        }
        // Acquired before the try, so after a successful begin the mutex stays held until end
        // releases it; a failure inside the try releases it in the catch.
        transactionMutex.acquire(transactionMutexTimeout);
        SpyMemory.lock();
        try {
            if (localTransactionId != 0) {
                throw new NestedTransaction();
            }
            
            // The new id and the client's spy reference are published together under the lock,
            // then the id is mirrored locally.
            int currentTransactionId = getNextTransactionId();
            transactionInfo.put(CURRENTTRANSACTIONID_KEY, currentTransactionId);
            transactionInfo.put(CLIENTTESTCONTEXT_KEY, localTestContextReference.getSpyReference());
            localTransactionId = currentTransactionId;
            IStartedTransaction = true;
        }
        catch (Throwable e) {
            // release the mutex if we fail for any reason! 
            transactionMutex.release();
            // Every failure is rethrown as RationalTestError; a nested begin gets its own message
            // and a debug stack trace.
            if (e instanceof NestedTransaction) {
                debug.stackTrace ("Transaction.begin already started", e, 0);
                throw new RationalTestError(Message.fmt("transaction.nonesting"));
            }
            else {
                throw new RationalTestError(Message.fmt("transaction.begin_error",e.toString()));
            }
        }
        finally {
            SpyMemory.unlock();
        }
    }

    /**
     * Must run in the client context that began the transaction; both checks run before anything
     * is released.
     */
    public static void end() {
        if (!localTestContextReferenceIsClient || !IStartedTransaction) {
            throw new Error ("Transaction.end called from wrong (non-client?) context!");
        }              
        if (localTransactionId == 0) {
            throw new Error ("endTransaction when not in transaction!");
        }
        try {
            try {
                TestContext.invokeAllEndTransactionActions();
            }
            finally {
    
            SpyMemory.lock();
            try {
	            int currentTransactionId = getCurrentTransactionId();
	            // Frees the spy memory kept under this transaction id, then publishes 0 so other
	            // contexts see no open transaction.
	            SpyMemory.free(currentTransactionId);
	            transactionInfo.put(CURRENTTRANSACTIONID_KEY, 0);
	            
	        }
            finally {
                SpyMemory.unlock();
            }
            }
        }
        finally {
            // The local id and flag are cleared even when an end action throws.
            localTransactionId = 0;
            IStartedTransaction = false;
            // release the mutex even if things don't go well in the end. 
            transactionMutex.release();
        }
    }

    /**
     * Answers from the local copy only, never from the shared map; outside a transaction it throws
     * NotInTransactionException, which is an Error.
     */
    public static int getCurrentTransactionId() {
        if (localTransactionId == 0) {
            throw new NotInTransactionException();
        }
        
        return localTransactionId;
    }

    public static TestContext.Reference getClientTestContextRef() {
        if (localTransactionId == 0) {
            throw new NotInTransactionException();
        }
        
        return new TestContext.Reference((SpyMap)transactionInfo.get(CLIENTTESTCONTEXT_KEY));
    }

 	/**
 	 * While in a client context, the playback monitor shows waiting and the current script line
 	 * during the sleep, and the finally block resets both.
 	 */
 	public static void sleep(long ms) {

        IPlaybackMonitor monitor = null;
        
		if (localTestContextReferenceIsClient) {
            monitor = rational_ft_impl.getPlaybackMonitor();
			monitor.setWaiting(true);
            monitor.setScriptLine(RationalTestScript.getTopScriptLineNumber());
		}
		
		try{

			// Example: ms 250 sleeps slices of 100 and 100, then the remaining 50 shrinks the
			// slice; ms 30 sleeps one slice of 30; ms of zero or less stops after the first abort
			// check.
			long granularity = ms < 100 ? ms : 100;
            long tooLate  = System.currentTimeMillis() + ms;
			while (true) {
				TestContext.getRunningTestContext().checkAbort();
                long tooLittle = tooLate - System.currentTimeMillis();
                if (tooLittle <= 0)
                    break;
                if (tooLittle < granularity)
                    granularity = tooLittle;
				// An interrupt ends the wait with a RuntimeException; the finally block still
				// resets the monitor.
				try { Thread.currentThread().sleep(granularity); } catch (InterruptedException e) {throw new RuntimeException("ThreadInterruptedException");}
				if (System.currentTimeMillis() >= tooLate) break;
            }
            
		}
		finally {
			if (localTestContextReferenceIsClient) {
                monitor.setWaiting(false);
                monitor.setScriptLine(0);
			}
	    }
	}
	
    // *****************************************************
    // ******************* Retryer class *******************
    // *****************************************************
    public static class Retryer {
        /**
         * Each attempt runs in its own transaction, and end always follows, even when tryOnce
         * throws. A restart exception falls through to the pause just like a true result; a false
         * result or a stop exception returns at once. The deadline is checked only after the
         * pause, so at least one attempt always runs. With totalTime 0 and tryOnce returning true,
         * one attempt runs, then the pause, then RetryerTimeoutException.
         */
        public void tryRepeatedly (long totalTime, long pauseTime) {
            long tooLate = System.currentTimeMillis() + totalTime;
            while(true) {
                Transaction.begin();
                try {
                    // another attempt is made only while tryOnce() returns true
                    if (!tryOnce()) {
                        return;
                    }
                } catch (RetryerRestartException e) {
                    // Swallow this exception and allow control to return to the loop to start again.
                } catch (RetryerStopException e) {
                    return;
                } finally {
                    Transaction.end ();
                }
                sleep (pauseTime);
                if (System.currentTimeMillis() >= tooLate)
                    throw new RetryerTimeoutException();
            }
        }
        
        /**
         * Override to make one attempt, returning true to try again after the pause; with this
         * default the loop runs until it times out.
         */
        protected boolean tryOnce () {
            return true;
        }
    }
}
