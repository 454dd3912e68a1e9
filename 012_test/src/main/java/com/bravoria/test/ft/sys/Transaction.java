/*
 * Coordinates record and playback transactions across test contexts through a SpyMap in SpyMemory
 * holding the current id, the next id and a reference to the client test context. A client context
 * calls begin, which takes a named Mutex, allocates the next id and publishes it, and then end,
 * which runs end-of-transaction actions, frees the SpyMemory block for the id, zeroes the shared
 * id and releases the Mutex. Other contexts copy the shared id into their own static copy with
 * initializeLocalTransactionId. A local id of 0 means no transaction is active; sleep and Retryer
 * build on begin and end for polling with pause and abort checks.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

//mechanism to support transactions for record and playback
public class Transaction {

	private static Mutex transactionMutex;
	/**
	 * Wait limit passed to Mutex.acquire when begin takes the transaction mutex.
	 */
	private static final int transactionMutexTimeout = 5000;

	/**
	 * This context's copy of the active transaction id, 0 when none; getCurrentTransactionId and
	 * getClientTestContextRef refuse to run while it is 0.
	 */
	private static int localTransactionId = 0;
	private static TestContext.Reference localTestContextReference = null;
	private static boolean localTestContextReferenceIsClient = false;
	/**
	 * Set only by a successful begin and cleared by end, so end refuses to run in a context that
	 * never began a transaction.
	 */
	private static boolean IStartedTransaction = false;

	private static SpyMap transactionInfo;
	private static final String TRANSACTION_SPYNAME = "transactionInformation";
	private static final String CURRENTTRANSACTIONID_KEY ="currentTransactionId";
	private static final String NEXTTRANSACTIONID_KEY = "nextTransactionId";
	private static final String CLIENTTESTCONTEXT_KEY = "clientTestContext";

	private static FtDebug debug = new FtDebug("transaction");


	static {
		transactionMutex = new Mutex("TransactionMutex");

		// Creating the shared map under the SpyMemory lock keeps two contexts from both finding it
		// missing and each making one; the next id starts at 1 because 0 stands for no
		// transaction.
		SpyMemory.lock();
		try {
			transactionInfo = (SpyMap) SpyMemory.locate(TRANSACTION_SPYNAME);
			if (transactionInfo == null) {
				transactionInfo = new SpyMap(TRANSACTION_SPYNAME, 0);
				transactionInfo.put(CURRENTTRANSACTIONID_KEY, 0);
				localTransactionId = 0;
				transactionInfo.put(NEXTTRANSACTIONID_KEY, 1);
			}

		} finally {
			SpyMemory.unlock();
		}
	}

	public static int getNextTransactionId() {

		int transactionId = 0;
		SpyMemory.lock();
		try {
			// Reads and bumps the shared counter under the lock so no two callers get the same id.
			// The counter wraps past the int range through negative values; when it is -1, the
			// value 0 is skipped, so -1 is handed out, the counter becomes 1, and 0 is never
			// issued.
			int nextTransactionId = (Integer) transactionInfo.get(NEXTTRANSACTIONID_KEY);
			int tempId = nextTransactionId + 1;
			if (tempId == 0)
				tempId = 1;
			transactionInfo.put(NEXTTRANSACTIONID_KEY, tempId);
			transactionId = nextTransactionId;
		} finally {
			SpyMemory.unlock();
		}
		return transactionId;
	}

	private static void traceMemoryStats(String prefix) {
		if (!FtDebug.DEBUG)
			return;
		// Statistics are written only at trace level 3 or higher.
		if (debug.getTraceLevel() < 3)
			return;
		SpyMemoryStatistics stats = SpyMemory.getStats();
		debug.verbose(prefix
			+ " numberOfActiveHeaps=" + stats.numberOfActiveHeaps
			+ " numberUsedBlocks=" + stats.numberUsedBlocks
			+ " numberFreeBlocks=" + stats.numberFreeBlocks
			+ " numberBytesAllocated=" + stats.numberBytesAllocated
			+ " largestFreeBlock=" + stats.largestFreeBlock);
	}

	/**
	 * Marks this context as a client without asking the test context, so begin skips its own
	 * isClient checks.
	 */
	static void becomeAClientLocally() {
		localTestContextReference = TestContext.getRunningTestContextReference();
		localTestContextReferenceIsClient = true;
	}

	public static void begin() {

		// Make sure we have the correct TestContext
		if (localTestContextReference == null) {
			// The running context is looked up once and cached; later calls reuse it.
			localTestContextReference = TestContext.getRunningTestContextReference();
			localTestContextReferenceIsClient = localTestContextReference.isClient();
		}
		// Re-check whether the test context has become a client before refusing
		if (! localTestContextReferenceIsClient) {
			// A context cached as non-client is asked again on each call, so one that has since
			// become a client can still begin.
			localTestContextReferenceIsClient = localTestContextReference.isClient();
			if (! localTestContextReferenceIsClient)
				throw new Error("only a client test context can begin a transaction");
		}

		// The mutex serializes begin/end pairs across contexts; it stays held after this method
		// returns, until end releases it.
		transactionMutex.acquire(transactionMutexTimeout);
		SpyMemory.lock();
		try {
			if (FtDebug.DEBUG)
				traceMemoryStats("begin");

			// A nonzero local id means this context is already inside a transaction, and nesting
			// is refused.
			if (localTransactionId != 0)
				throw new NestedTransaction();

			// The new id and the client context reference are put into the shared map while the
			// SpyMemory lock is held, and only then is the local copy set.
			int transactionId = getNextTransactionId();
			transactionInfo.put(CURRENTTRANSACTIONID_KEY, transactionId);

			transactionInfo.put(CLIENTTESTCONTEXT_KEY, localTestContextReference.getSpyReference());

			localTransactionId = transactionId;

			IStartedTransaction = true;

		} catch (Throwable e) {
			// Any failure releases the mutex again, because end refuses to run for a begin that
			// did not finish; a nested begin becomes a RationalTestError with its own message, and
			// anything else is wrapped with its text.
			transactionMutex.release();
			if( e instanceof NestedTransaction){
				debug.stackTrace("Transaction.begin already started", e, 0);
				String transaction_nonesting = "Transaction already begun - no nesting!";
				throw new RationalTestError(Message.fmtInternalError(transaction_nonesting));
	
			}	
			String transaction_begin_error = "Internal Error beginning Transaction: {0}";
			throw new RationalTestError(Message.fmtInternalError(transaction_begin_error, e.toString()));
		} finally {
			SpyMemory.unlock();
		}
	}

	private static class NestedTransaction extends Error {
		NestedTransaction() { }
	}

	// End the transaction - If we called 'begin()' then end as well - even if 'begin()'
	// failed for one reason or another.
	public static void end() {

		// end is accepted only in a client context whose begin succeeded, and only while the local
		// id is set.
		if ((! localTestContextReferenceIsClient) || (! IStartedTransaction)) {
			throw new Error("Transaction.end called from wrong (non-client?) context!");
		}

		if (localTransactionId == 0)
			throw new Error("endTransaction when not in transaction!");

		// The spy memory and shared id are freed even if the end actions throw, and the outer
		// finally clears the local state and releases the mutex even if the free throws.
		try {
			try {
				TestContext.invokeAllEndTransactionActions();
			} finally {

			if (FtDebug.DEBUG)
				traceMemoryStats("end(BeforeFree)");

			// The free must happen before the local id is cleared below, because
			// getCurrentTransactionId throws once that id is 0.
			SpyMemory.lock();
			try {
				//free the ATOM buffer we used for the transaction
				SpyMemory.free(getCurrentTransactionId());
				transactionInfo.put(CURRENTTRANSACTIONID_KEY, 0);
			} finally {
				SpyMemory.unlock();
			}
			}
		} finally {
			// Clearing the local state and releasing the mutex last lets the next begin proceed
			// even if the end actions or the free threw.
			localTransactionId = 0;
			IStartedTransaction = false;
			transactionMutex.release();
		}

		if (FtDebug.DEBUG)
			traceMemoryStats("end(AfterFree)");
	}

	public static class NotInTransactionException extends Error {
		public NotInTransactionException() {
			super();
			// In debug builds each construction records a stack trace, so use outside a
			// transaction is logged where it happened.
			if (FtDebug.DEBUG)
				debug.stackTrace("throw NotInTransactionException", this, 2);
		}
		public NotInTransactionException(String msg) {
			super(msg);
			if (FtDebug.DEBUG)
				debug.stackTrace("throw NotInTransactionException", this, 2);
		}
	}

	public static int getCurrentTransactionId() {
		if (localTransactionId == 0)
			throw new NotInTransactionException();

		return localTransactionId;
	}

	public static TestContext.Reference getClientTestContextRef() {
		if (localTransactionId == 0)
			throw new NotInTransactionException();

		// The reference is rebuilt from the SpyMap that begin stored in the shared map.
		return new TestContext.Reference((SpyMap) transactionInfo.get(CLIENTTESTCONTEXT_KEY));
	}

	public static void initializeLocalTransactionId() {
		// Copies the shared current id into this context, letting a context that did not call
		// begin act inside the client's transaction; the value is 0 when none is open.
		localTransactionId = (Integer) transactionInfo.get(CURRENTTRANSACTIONID_KEY);
	}

	public static void clearLocalTransactionId() {
		localTransactionId = 0;
	}

	// Sleeps in small steps, checking for pause and abort of the running test context
	static Class playbackMonitorClass;
	public static void sleep(long sleepMillis) {
		IPlaybackMonitor pbmon = null;
		if (localTestContextReferenceIsClient) {
			IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
			// The IPlaybackMonitor class object is loaded by name once and cached; its name is
			// then used to look up the service.
			Class c = playbackMonitorClass;
			if (c == null) {
				try {
					c = Class.forName("com.bravoria.test.ft.services.IPlaybackMonitor");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				playbackMonitorClass = c;
			}
			pbmon = (IPlaybackMonitor) serviceBroker.findService(c.getName());
			// While a monitor is present it is marked as waiting at the current top script line,
			// and the finally block undoes both settings.
			if (pbmon != null) {
				pbmon.setWaiting(true);
				pbmon.setScriptLine(RationalTestScript.getTopScriptLineNumber());
			}
		}
		try {
			// Sleeping happens in slices of at most 100 ms, so pause and abort are noticed between
			// slices; for 250 ms, the slices are 100, 100 and 50.
			long retryMillis = 100L;	// 0.1 sec
			if (sleepMillis < retryMillis)
				retryMillis = sleepMillis;
			long timeout = System.currentTimeMillis() + sleepMillis;

			while (true) {
				// Pause and abort are checked before the time test, so they run at least once even
				// for a zero or negative sleepMillis.
				TestContext.getRunningTestContext().checkPaused();
				TestContext.getRunningTestContext().checkAbort();
				long timeLeft = timeout - System.currentTimeMillis();
				if (timeLeft <= 0)
					break;
				if (timeLeft < retryMillis)
					retryMillis = timeLeft;
				try {
					Thread.sleep(retryMillis);
				} catch (InterruptedException e) {
					// An interrupt ends the sleep with an unchecked exception instead of resuming
					// it.
					throw new RuntimeException("ThreadInterruptedException");
				}
				if (System.currentTimeMillis() >= timeout)
					break;
			}
		} finally {
			if (localTestContextReferenceIsClient && pbmon != null) {
				pbmon.setWaiting(false);
				pbmon.setScriptLine(0);
			}
		}
	}

	// Retries an operation in a transaction while tryOnce() returns true, until a timeout occurs.
	// A RetryerRestartException retries, a RetryerStopException stops retrying.
	public static class Retryer {
		/**
		 * Each attempt runs in its own transaction, and the timeout is checked only after the
		 * sleep, so at least one attempt is made; with maxWaitMillis 1000, retryMillis 300 and
		 * instant attempts, the fourth sleep ends near 1200 and a RetryerTimeoutException follows.
		 */
		public void tryRepeatedly(long maxWaitMillis, long retryMillis) {
			long timeout = System.currentTimeMillis() + maxWaitMillis;
			while (true) {
				// begin sits outside the try, so when it throws, end is not called for it.
				Transaction.begin();
				try {
					if (!tryOnce())
						return;
				} catch (RetryerRestartException e) {
					// retry after sleeping
				} catch (RetryerStopException e) {
					return;
				} catch (RationalTestException e) {
					throw e;
				} catch (RationalTestError e) {
					throw e;
				} finally {
					// end runs after every attempt, including ones that return or throw, and
					// before the next sleep.
					Transaction.end();
				}
				Transaction.sleep(retryMillis);
				if (System.currentTimeMillis() >= timeout)
					throw new RetryerTimeoutException();
			}
		}
		/**
		 * The default returns true, so a Retryer that does not override it keeps retrying until it
		 * times out.
		 */
		protected boolean tryOnce() { return true; }
	}

	public static class RetryerTimeoutException extends RationalTestException {
		RetryerTimeoutException() { super(); }
		RetryerTimeoutException(String message) { super(message); }
	}

	public static class RetryerRestartException extends RuntimeException {
		public RetryerRestartException() {
			super();
		}
		public RetryerRestartException(String message) {
			super(message);
		}
	}

	public static class RetryerStopException extends RuntimeException {
		public RetryerStopException() {
			super();
		}
		public RetryerStopException(String message) {
			super(message);
		}
	}

}
