/*
 * Finds the target of a test object method call and invokes the method on it, as a
 * Transaction.Retryer whose tryOnce runs three stages in order on each attempt: a bound-object
 * check, a search for the target, and the remote invoke. Each stage acts only when the shared
 * state field has the value it expects, so one attempt can move from CHECK_FOR_BOUND_OBJECT
 * through BEFORE_OBJECT_FOUND to BEFORE_METHOD_INVOKED and then to RETURN_VALUE or
 * EXCEPTION_IN_METHOD. findObjectAndInvokeInternal drives the retries and switches on the
 * resulting state to fire listener events, then throws, returns or loops again. Listeners get this
 * object as an ITestObjectMethodState and can change the state through findObjectAgain,
 * setFoundTestObject or setReturnValue. Candidates are collected in spy queues that remote object
 * manager agents fill in.
 */
package com.bravoria.test.ft.object.manager;

import com.ibm.rational.test.lt.arm.ArmInfo;
import com.bravoria.test.ft.AmbiguousRecognitionException;
import com.bravoria.test.ft.ArmManage;
import com.bravoria.test.ft.IAutomaticRetry;
import com.bravoria.test.ft.IRationalThrowable;
import com.bravoria.test.ft.NestedException;
import com.bravoria.test.ft.ObjectNotFoundException;
import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.TestObjectMethodEventException;
import com.bravoria.test.ft.UnableToHookException;
import com.bravoria.test.ft.UnregisteredObjectException;
import com.bravoria.test.ft.WrappedException;
import com.bravoria.test.ft.enabler.Browser;
import com.bravoria.test.ft.object.TODescribedObjectReference;
import com.bravoria.test.ft.object.TOMappedObjectReference;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.ITestObjectMethodState;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.ProcessName;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.DynamicEnabler;
import com.bravoria.test.ft.sys.InvalidSpyMemReference;
import com.bravoria.test.ft.sys.InvokeTimeoutException;
import com.bravoria.test.ft.sys.OSProcess;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.SpyPriorityQueue;
import com.bravoria.test.ft.sys.SpyValue;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.Keyboard;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;
import com.bravoria.test.util.regex.Regex;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Finds the target of a test object method call and invokes the method on it,
 * retrying and firing events as needed.
 *
 */
public class TestObjectMethodInvoker extends
		Transaction.Retryer implements ITestObjectMethodState {

	/**
	 * 
	 * Maximum number of (protected region) errors that will occur per method
	 * invocation before we give up
	 */
	public static final int MAX_ERRORS_PER_INVOKE = 3;

	/**
	 * Counts passes of the loop in findObjectAndInvokeInternal that end in a state other than
	 * RETURN_VALUE or OBJECT_FOUND. It is reset to zero on each call, and the pass that takes it
	 * above MAX_ERRORS_PER_INVOKE (the fourth such pass, with the limit of 3) throws
	 * TestObjectMethodEventException.
	 */
	private int nErrors = 0;

	/**
	 * 
	 * Maximum number of nested script commands that can be invoked from event
	 * handlers before we give up
	 */
	public static final int MAX_INVOKE_NESTING = 3;

	/**
	 * Static, so every invoker shares it: the number of findObjectAndInvoke calls now on the
	 * stack, counting those started from event listeners during another invocation. Its value is
	 * also the suffix of the ".TO" name used to register and unregister proxies, which keeps each
	 * nesting depth's registrations apart.
	 */
	private static int nInvokeNesting = 0;

	private static FtDebug debug = new FtDebug("testobjectmethodinvoker");
	
	/**
	 * Looked up in findObjectAndInvokeInternal only when the running test context is a client. It
	 * stays null otherwise or when the broker has no such service, and each use checks for null
	 * first.
	 */
	IPlaybackMonitor pbmon = null;

	/**
	 * Recognition scores get worse as they rise. A top pick scoring above recognition_threshold is
	 * rejected, unless this is the last-chance pass and the score is also not above
	 * recognition_threshold_lastchance. For example, with 10000 and 15000, a score of 12000 is
	 * rejected at first and accepted on the last-chance pass.
	 */
	private int recognition_threshold = OptionManager
			.getInteger("rt.recognition_threshold");

	private int recognition_threshold_lastchance = OptionManager
			.getInteger("rt.recognition_threshold_lastchance");

	/**
	 * When the second-best candidate scores less than this much worse than the top pick at a
	 * comparable level, the find is treated as ambiguous. The same margin, added to the best
	 * score, bounds which candidates storeAmbiguousRecognitionEventInfo reports.
	 */
	private int ambiguous_recognition_threshold = OptionManager
			.getInteger("rt.ambiguous_recognition_threshold");

	/**
	 * An accepted top pick scoring above this value takes the OBJECT_FOUND path so that a
	 * recognition warning can be fired before the invoke.
	 */
	private int recognition_threshold_warning = OptionManager
			.getInteger("rt.recognition_threshold_warning");

	/**
	 * Both timing fields are set in the constructor in milliseconds. Only this one is scaled by
	 * rt.time_multiplier.
	 */
	private long maximum_find_object_time_msec = 0;

	private long find_object_delay_between_retries_msec = 0;

	/**
	 * The object the script called the method on. reportAnchorRecognitionWarnings swaps it out for
	 * a while so that each anchor warning names the anchor.
	 */
	private TestObject originalTestObject; // from SUT

	/**
	 * Chooses the message type that invokeMethod sends to the remote test context.
	 */
	private boolean shouldInvokeMethodOnProxy;

	/**
	 * The object the method is invoked on: the original object when it is bound, an object built
	 * from the winning candidate, the result of a described find, or whatever setFoundTestObject
	 * supplied.
	 */
	private TestObject foundTestObject; // may be same as original testobject if
										// bound

	private String method;

	/**
	 * The signature and args are passed unchanged to the remote invoke. getTransactionName also
	 * scans args for List values.
	 */
	private String methodSignature;

	private Object args[];

	// Scriptcommand flags
	private ScriptCommandFlags scriptCommandFlags = null;

	/**
	 * Returned to the script once the state reaches RETURN_VALUE. findObjectAgain and
	 * setFoundTestObject clear it.
	 */
	private Object returnValue = null;

	/**
	 * invokeMethod sets it to the failing throwable, wrapping any throwable that is not an
	 * IRationalThrowable in a WrappedException. setReturnValue, findObjectAgain and
	 * setFoundTestObject clear it, and the EXCEPTION_IN_METHOD branch may clear it too.
	 */
	private Throwable cachedThrowable = null;

	/**
	 * Collects, across all retry passes of one call, each object registered for events, so that
	 * the finally block in findObjectAndInvoke can unregister them together under this nesting
	 * level's name.
	 */
	private Vector testObjectsRegisteredForMethodInvocation = null;

	/**
	 * The lowest score among top picks rejected by the thresholds, with their recognition
	 * properties. It is used only to word the not-found message, and it only goes down within one
	 * call.
	 */
	private int bestFailingScore = Integer.MAX_VALUE;

	private String bestFailingDescription = NO_OBJECT_FOUND;

	/**
	 * Recreated on each findObjectInner call and filled by remote find calls. valueAt(0) is read
	 * as the top pick and valueAt(1) as the runner-up.
	 */
	private SpyPriorityQueue candidates = null;

	/**
	 * The mapped path to the target from ObjectManagerInternal.pathToFind. A candidate is judged
	 * only once its level is at least path.size() / 2 - 1; with a path of size 8 that means level
	 * 3 or more.
	 */
	private SpyVector path = null;

	/**
	 * Holds candidates flagged as being in an incorrect state, keyed by score.
	 * checkIncorrectStateCandidates moves them out of candidates.
	 */
	private SpyPriorityQueue incorrectStateCandidates = null;

	/**
	 * The description, flags and score of the best incorrect-state candidate seen. Flags of -1
	 * mean none has been recorded, which selects the plain not-found message. A score of MAX_VALUE
	 * lets the first candidate be recorded.
	 */
	private String incorrectStateTODescription = "";

	private ScriptCommandFlags incorrectStateFlags = new ScriptCommandFlags(
			-1L);

	private int incorrectStateScore = Integer.MAX_VALUE;

	/**
	 * Set only in the OBJECT_NOT_FOUND branch, and only when the html_force_find option is on and
	 * the recorded flags equal 0x4. Once set, it stays set for the life of this invoker, and
	 * findObjectInner uses incorrect-state candidates in place of normal ones whenever no normal
	 * candidate exists.
	 */
	private boolean ignore_incorrect_state_mode = false;	
	
	// if we shouldn't fire events, fireEvents = false
	private boolean fireEvents = true;
	
	/**
	 * When false, not-found, ambiguous and method failures make findObjectAndInvokeInternal return
	 * null instead of throwing.
	 */
	private boolean throwExceptions = true;

	/**
	 * Recognition warnings for mapped anchors, collected by findObjectWithMTOAnchor and fired at
	 * most once per invoker, after a successful invoke.
	 */
	private Vector anchorRecognitionWarningList = null;
	private boolean anchorRecognitionWarningAlreadyGiven = false;

	/*
	 * ==========================================================================
	 * Invoker states
	 * ==========================================================================
	 */

	private static final int CHECK_FOR_BOUND_OBJECT = 0;

	/**
	 * State values in order of progress. OBJECT_FOUND is reached only when a warning must be fired
	 * first. AMBIGUOUS_RECOGNITION and OBJECT_NOT_FOUND end a retry run, and RETURN_VALUE and
	 * EXCEPTION_IN_METHOD follow the invoke.
	 */
	private static final int BEFORE_OBJECT_FOUND = 1;

	private static final int OBJECT_NOT_FOUND = 2;

	private static final int AMBIGUOUS_RECOGNITION = 3;

	private static final int OBJECT_FOUND = 4;

	private static final int BEFORE_METHOD_INVOKED = 5;

	private static final int EXCEPTION_IN_METHOD = 6;

	private static final int RETURN_VALUE = 7;

	// =====================================================================================
	// Private Class holds warning info for anchor recognition
	// =====================================================================================

	private class AnchorWarning {

		/**
		 * anchorMTO is the mapped anchor that stands in as originalTestObject while its warning is
		 * fired. anchorTestObject is the bound object found for it. warningScore is the score that
		 * was above the warning threshold.
		 */
		public TestObject anchorMTO;

		public TestObject anchorTestObject;

		public int warningScore;

		public AnchorWarning() {
			warningScore = 0;
		}
	}

	/**
	 * Read and written by every stage of tryOnce and by the listener callbacks. It starts at
	 * CHECK_FOR_BOUND_OBJECT.
	 */
	private int state = CHECK_FOR_BOUND_OBJECT;

	/**
	 * True only when findObjectInner chose a candidate, not when the object was bound or supplied.
	 * invokeMethod uses it to answer "ping" locally and to decide whether an unregistered-object
	 * error should trigger a new find or be rethrown.
	 */
	private boolean weFoundObject = false;

	/**
	 * The score saved when an accepted top pick was above the warning threshold, with zero meaning
	 * there is nothing to warn about. findObjectWithMTOAnchor moves it into an AnchorWarning and
	 * sets it back to zero.
	 */
	private int warningScore = 0;

	private boolean recognitionWarningAlreadyGiven = false;

	private static final String NO_OBJECT_FOUND = Message
			.fmt("testobjectmethodinvoker.noobjectfound");

	// ========================================

	private boolean lastChance = false;

	/**
	 * Makes sure the automatic-retry trace is logged only once per invoker, however many retries
	 * happen.
	 */
	private boolean automaticRetryWarningAlreadyGiven = false;

	/**
	 * Reset at the start of each findObjectAndInvokeInternal call. findObjectAgain sets it when
	 * its direct caller is the test script class, which suppresses the onAmbiguousRecognition
	 * event on the next ambiguous pass.
	 */
	private boolean ambiguousRecognitionWarningAlreadyGiven = false;

	/**
	 * Parallel to testObjectsRegisteredForEvent: index i holds the score of the i-th registered
	 * ambiguous candidate.
	 */
	private int[] ambiguousScores = null;

	private TestObject[] testObjectsRegisteredForEvent;

	/**
	 * Read once per class load from the install options, with false as the default.
	 */
	private static boolean html_try_loaded = FtInstallOptions
			.getBooleanOption("rational.test.ft.html_force_find_when_state_loaded",
					false);
	
	/**
	 * Diagnostics from the last find, exposed through the getters at the end. The explanation is
	 * set only on an invoke timeout and is then thrown as is. processFound starts true and
	 * domainFound starts false.
	 */
	private String objectNotFoundExplanation = null;
	private boolean processFound = true;
	private boolean domainFound = false;
	private boolean problemHooking = false;
	private boolean appHang = false;
	
	// ARM Support	
	static ArmManage armMag = ArmManage.getInstance();
	String ArmTransactionName = "";

	/**
	 * Class objects resolved by name on first use and cached in static fields. A failed lookup
	 * becomes a NoClassDefFoundError.
	 */
	static Class rationalTestScriptClass;
	
	static Class playbackMonitorClass;
	
	// ==========================================================================
	// CONSTRUCTOR
	// ==========================================================================

	/**
	 * 
	 * process a remote method call to a TestObject
	 */
	TestObjectMethodInvoker(boolean shouldInvokeMethodOnProxy,
			TestObject originalTestObject, String method,
			String methodSignature, Object args[]) {
		// Reads the find timeout and the delay between retries from the options, both in seconds,
		// and passes them on.
		this(
				shouldInvokeMethodOnProxy,
				originalTestObject,
				method,
				methodSignature,
				args,
				OptionManager.getDouble("rt.time.maximum_find_object_time"),
				OptionManager
						.getDouble("rt.time.find_object_delay_between_retries")
		);
	}

	/**
	 * Process a remote method call to a TestObject with the given find timing
	 * (in seconds).
	 */
	TestObjectMethodInvoker(boolean shouldInvokeMethodOnProxy,
			TestObject originalTestObject, String method,
			String methodSignature, Object args[],
			double maximum_find_object_time,
			double find_object_delay_between_retries) {
		this.shouldInvokeMethodOnProxy = shouldInvokeMethodOnProxy;
		this.originalTestObject = originalTestObject;
		this.method = method;
		this.methodSignature = methodSignature;
		this.args = args;

		// Set the valid ScriptCommand flags
		if (originalTestObject != null) {
			// When originalTestObject is null, scriptCommandFlags stays null, and
			// getScriptCommandFlags then returns new flags of -1.
			scriptCommandFlags = new ScriptCommandFlags(originalTestObject
					.getObjectReference().getScriptCommandFlags());
		}

		// Example: a find time of 20 s with a multiplier of 2 gives 40000 ms, while a delay of 0.5
		// s gives 500 ms whatever the multiplier is.
		double multiplier = OptionManager.getDouble("rt.time_multiplier");
		this.maximum_find_object_time_msec = (long) (maximum_find_object_time
				* multiplier * 1000);
		this.find_object_delay_between_retries_msec = (long) (find_object_delay_between_retries * 1000);
		state = CHECK_FOR_BOUND_OBJECT;
	}

	/**
	 * Used only for debug output and toString. Any value outside the eight states throws an Error.
	 */
	private String getStateString(int state) {
		switch (state) {
		case CHECK_FOR_BOUND_OBJECT:
			return "CHECK_FOR_BOUND_OBJECT";
		case BEFORE_OBJECT_FOUND:
			return "BEFORE_OBJECT_FOUND";
		case OBJECT_NOT_FOUND:
			return "OBJECT_NOT_FOUND";
		case AMBIGUOUS_RECOGNITION:
			return "AMBIGUOUS_RECOGNITION";
		case OBJECT_FOUND:
			return "OBJECT_FOUND";
		case BEFORE_METHOD_INVOKED:
			return "BEFORE_METHOD_INVOKED";
		case EXCEPTION_IN_METHOD:
			return "EXCEPTION_IN_METHOD";
		case RETURN_VALUE:
			return "RETURN_VALUE";
		default:
			throw new Error("Unknown TestObjectMethodInvoker State");
		}
	}

	// ==========================================================================
	// Public Methods
	// ==========================================================================

	/**
	 * method was invoked successfully (return value)
	 */
	public boolean invokeSuccessful() {
		// Success means the state is RETURN_VALUE, whichever path got it there, including
		// setReturnValue from a listener.
		if (state == RETURN_VALUE)
			return true;
		return false;
	}

	public TestObject getTestObject() {
		return originalTestObject;
	}

	public String getMethod() {
		return method;
	}

	public String getMethodSignature() {
		return methodSignature;
	}

	public Object[] getArgs() {
		return args;
	}

	// Returns ScriptCommandFlags
	public ScriptCommandFlags getScriptCommandFlags() {
		// When no flags were copied in the constructor, a fresh object with flags -1 is built on
		// every call.
		return (this.scriptCommandFlags != null ? this.scriptCommandFlags
				: new ScriptCommandFlags(
						-1L));
	}

	/**
	 * Resets the invoker so the next attempt starts again at the bound-object check with the full
	 * timeout, since lastChance is cleared. stack[0] is this method and stack[1] is its caller.
	 * When the caller is the test script class, the ambiguous-recognition event is suppressed for
	 * the rest of this call.
	 */
	public void findObjectAgain() {
		Exception e = new Exception();
		StackTraceElement stack[] = e.getStackTrace();
		String className = stack[1].getClassName();
		Class c = rationalTestScriptClass;
		if (c == null) {
			try {
				c = Class.forName("com.bravoria.test.ft.script.RationalTestScript");
			} catch (ClassNotFoundException cnfe) {
				throw new NoClassDefFoundError(cnfe.getMessage());
			}
			rationalTestScriptClass = c;
		}
		if (className.equals(c.getName())) {
			ambiguousRecognitionWarningAlreadyGiven = true;
		}
		cachedThrowable = null;
		returnValue = null;
		foundTestObject = null;
		weFoundObject = false;
		lastChance = false;
		state = CHECK_FOR_BOUND_OBJECT;
	}

	/**
	 * Lets a listener supply the target: the next tryOnce skips the bound check and the find and
	 * goes straight to invokeMethod. The fields are updated before the check, so an unbound object
	 * throws RationalTestError with the state already set to BEFORE_METHOD_INVOKED.
	 */
	public void setFoundTestObject(TestObject foundTestObject) {
		cachedThrowable = null;
		returnValue = null;
		this.foundTestObject = foundTestObject;
		weFoundObject = false;
		lastChance = false;
		state = BEFORE_METHOD_INVOKED;
		RemoteProxyReference rpr = foundTestObject.getObjectReference()
				.getRemoteProxyReference();
		if (rpr == null)
			throw new RationalTestError(Message
					.fmt("testobjectmethodinvoker.setfound.mustbebound"));
	}

	/**
	 * Marks the call as complete with this value. findObjectAndInvokeInternal returns it without
	 * invoking the remote method again.
	 */
	public void setReturnValue(Object returnValue) {
		cachedThrowable = null;
		state = RETURN_VALUE;
		this.returnValue = returnValue;
	}

	/**
	 * throwable cached from the last method invocation, if any
	 */
	public Throwable getThrowable() {
		return cachedThrowable;
	}

	/**
	 * For an IRationalThrowable the name comes from its own getClassName instead of the Java
	 * class.
	 */
	public String getThrowableClassName() {
		if (cachedThrowable == null)
			return null;
		if (cachedThrowable instanceof IRationalThrowable)
			return ((IRationalThrowable) cachedThrowable).getClassName();
		return cachedThrowable.getClass().getName();
	}

	public String getThrowableMessage() {
		if (cachedThrowable == null)
			return null;
		return cachedThrowable.getMessage();
	}

	// ==========================================================================
	// "Protected" Methods
	// ==========================================================================

	/**
	 * used to disable our calls to onRecognitionWarning,etc.
	 */
	void disableEvents() {
		fireEvents = false;
	}

	/**
	 * do we fire events?
	 */
	boolean weFireEvents() {
		// Events need both the local flag and a registered listener, so disabling either one
		// silences every listener call.
		if (fireEvents && ObjectManagerInternal.getEventListener() != null)
			return true;
		return false;
	}

	/**
	 * disable throwing exceptions?
	 */
	void disableExceptions() {
		throwExceptions = false;
	}

	/**
	 * find the object and invoke the method if possible, fire events for any
	 * interesting situations encountered during the process.
	 */
	Object findObjectAndInvoke() {
		// Limits re-entry from event listeners: with a limit of 3, a fourth nested call throws
		// before the counter is incremented, so the finally block never runs for it. The
		// unregister in finally uses the counter before it is decremented, so its ".TO" suffix
		// matches the one that registerProxies used at this depth. The inner finally decrements
		// even if unregister throws.
		if (nInvokeNesting >= MAX_INVOKE_NESTING) {
			throw new TestObjectMethodEventException(Message.fmt(
					"testobjectmethodinvoker.eventnestedtoodeeply", new Integer(
							MAX_INVOKE_NESTING)));
		}
		nInvokeNesting++;
		try {
			return findObjectAndInvokeInternal();
		} finally {
			try {
				ObjectManagerInternal.unregister(
						testObjectsRegisteredForMethodInvocation,
						TestContext.getMailslotName(), new StringBuffer(".TO")
								.append(nInvokeNesting).toString());
			} finally {
				nInvokeNesting--;
				testObjectsRegisteredForMethodInvocation = null;
			}
		}
	}

	/**
	 * Builds the text shown in ambiguous-recognition messages: the recognition properties, or an
	 * empty table, plus a screenRectangle entry for GUI objects. If reading the rectangle fails,
	 * the entry is "<unknown>" and nothing is thrown.
	 */
	private String getRemoteObjectDescription(TestObject o) {
		Hashtable h = o.getRecognitionProperties();
		if (h == null)
			h = new Hashtable();
		if (o instanceof com.bravoria.test.ft.object.interfaces.GuiTestObject) {
			Rectangle rect = null;
			try {
				rect = ((GuiTestObject) o).getScreenRectangle();
				h.put("screenRectangle", rect);
			} catch (Throwable t) {
				debug
						.stackTrace(
								"error getting rectangle for remoteObjectDescription",
								t, 2);
				h.put("screenRectangle", "<unknown>");
			}
		}

		return h.toString();
	}

	/**
	 * Fires onRecognitionWarning at most once per invoker, and only when warningScore is nonzero.
	 * It is reached only from the OBJECT_FOUND branch, which has already required a listener.
	 */
	private void recognitionWarning(TestObject to) {
		if (warningScore == 0)
			return;

		if (!recognitionWarningAlreadyGiven) {
			recognitionWarningAlreadyGiven = true;
			ObjectManagerInternal.getEventListener().onRecognitionWarning(
					this, to, warningScore);
		}
	}

	/**
	 * called by findObjectAndInvoke. Repeats the find and invoke until a
	 * result is reached or too many errors occur.
	 * 
	 *  
	 */
	private Object findObjectAndInvokeInternal() {
		// Per-call reset, so scores, error counts and the last-chance flag never carry over from
		// an earlier call on the same invoker.
		nErrors = 0;
		bestFailingScore = Integer.MAX_VALUE;
		bestFailingDescription = NO_OBJECT_FOUND;
		lastChance = false;
		boolean tryAgain = false;
		ambiguousRecognitionWarningAlreadyGiven = false;
		boolean localTestContextReferenceIsClient = TestContext
				.getRunningTestContextReference().isClient();
		if (localTestContextReferenceIsClient) {
			IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
			Class c = playbackMonitorClass;
			if (c == null) {
				try {
					c = Class.forName("com.bravoria.test.ft.services.IPlaybackMonitor");
				} catch (ClassNotFoundException cnfe) {
					throw new NoClassDefFoundError(cnfe.getMessage());
				}
				playbackMonitorClass = c;
			}
			pbmon = (IPlaybackMonitor) serviceBroker.findService(c.getName());

		}
		// Each pass clears event info and runs the retryer. The first timeout turns on lastChance
		// and repeats with a zero time limit, and the continue goes straight to the while test
		// with tryAgain true. A second timeout records OBJECT_NOT_FOUND.
		do {
			clearEventInfo();
			tryAgain = false;
			try {
				tryRepeatedly(lastChance ? 0 : maximum_find_object_time_msec,
						find_object_delay_between_retries_msec);
			} catch (Transaction.RetryerTimeoutException e) {
				if (!lastChance) {
					lastChance = true;
					tryAgain = true;
					continue;
				}
				state = OBJECT_NOT_FOUND;
			}
			// Objects registered during this pass are added to the per-call list so the finally in
			// findObjectAndInvoke can unregister them.
			if (testObjectsRegisteredForEvent != null) {
				if (testObjectsRegisteredForMethodInvocation == null) {
					testObjectsRegisteredForMethodInvocation = new Vector();
				}
				int n = testObjectsRegisteredForEvent.length;
				for (int i = 0; i < n; i++) {
					testObjectsRegisteredForMethodInvocation
							.addElement(testObjectsRegisteredForEvent[i]);
				}
			}
			if (state != RETURN_VALUE && state != OBJECT_FOUND) {
				nErrors++;
				if (nErrors > MAX_ERRORS_PER_INVOKE) {
					throw new TestObjectMethodEventException(Message
							.fmt("testobjectmethodinvoker.toomanyexceptions",
									method, originalTestObject.toString(),
									new Integer(MAX_ERRORS_PER_INVOKE)));
				}
			}
			if (FtDebug.DEBUG) {
				debug
						.verbose(new StringBuffer(
								"findObjectAndInvokeInternal - state switch: ")
								.append(getStateString(state)).toString());
			}
			// In each handled branch the listener runs first. If it leaves the state unchanged the
			// branch throws or returns null; if it changed the state, the loop runs again.
			switch (state) {
			case OBJECT_NOT_FOUND:
				if (weFireEvents()) {
					//
					// call onObjectNotFound
					//
					if (pbmon != null) {
						// Tells the playback monitor that waiting is over and points it at the
						// script's top line before the not-found listener runs.
						pbmon.setWaiting(false);
						pbmon.setScriptLine(RationalTestScript.getTopScriptLineNumber());
					}
					
					if (FtDebug.DEBUG) {
						debug
								.verbose("TestObjectMethodInvoker.findObjectAndInvoke - invoking onObjectNotFound");
					}
					ObjectManagerInternal.getEventListener().onObjectNotFound(
							this);
				} else {
					if (FtDebug.DEBUG) {
						debug
								.verbose("TestObjectMethodInvoker.findObjectAndInvoke - weFireEvents FALSE - don't invoke onObjectNotFound");
					}
				}

				if (state == OBJECT_NOT_FOUND) {
					if (throwExceptions) {
						
						// An invoke-timeout explanation takes priority over every other not-found
						// message.
						if (objectNotFoundExplanation != null)
							throw new ObjectNotFoundException(objectNotFoundExplanation);
						ScriptCommandFlags expectedState = getScriptCommandFlags();
						String s;
						// The bad-state message is used when an incorrect-state candidate was
						// recorded. In the html-force option case with flags 0x4, the call instead
						// resets through findObjectAgain and breaks with tryAgain set, so the next
						// pass ignores incorrect state.
						if (incorrectStateFlags.getFlags() != -1
								&& expectedState != incorrectStateFlags) {
							if (html_try_loaded
									&& incorrectStateFlags.getFlags() == 0x4) {
								debug.error("IGNORING INCORRECT STATE MODE");
								ignore_incorrect_state_mode = true;
								tryAgain = true;
								findObjectAgain();
								break;
							}
							s = Message
									.fmt(
											"testobjectmethodinvoker.notfound.badstate",
											originalTestObject.toString(),
											expectedState.toString(),
											incorrectStateTODescription,
											incorrectStateFlags.toString());
						} else {
							// When no rejected candidate gave a description, the short message is
							// used; otherwise the message includes the best failing score and
							// properties.
							if (bestFailingDescription.equals(NO_OBJECT_FOUND)) {
								s = Message.fmt("testobjectmethodinvoker.notfound",
										originalTestObject.toString());
							} else {
								s = Message
										.fmt(
												"testobjectmethodinvoker.notfound.bestfailing",
												originalTestObject.toString(),
												Integer
														.toString(bestFailingScore),
												bestFailingDescription);
							}
						}
						throw new ObjectNotFoundException(s);
					} else {
						return null;
					}
				} else {
					tryAgain = true;
				}
				break;
			case AMBIGUOUS_RECOGNITION:
				if (FtDebug.DEBUG) {
					debug
							.verbose("TestObjectMethodInvoker.findObjectAndInvoke - AMBIGUOUS_RECOGNITION");
				}
				if (weFireEvents() && !ambiguousRecognitionWarningAlreadyGiven) {
					// Cleared so that a listener answering the ambiguity has to supply the object
					// again, for example through setFoundTestObject.
					foundTestObject = null;
					ObjectManagerInternal.getEventListener()
							.onAmbiguousRecognition(this,
									testObjectsRegisteredForEvent,
									ambiguousScores);
				}
				if (state == AMBIGUOUS_RECOGNITION) {
					if (throwExceptions) {
						// The detailed message reads the first two scores and registered objects,
						// which storeAmbiguousRecognitionEventInfo filled only when events or
						// exceptions were enabled.
						if (weFireEvents()) {
							String s = Message
									.fmt(
											"testobjectmethodinvoker.ambiguousrecognition",
											new Object[] {
													originalTestObject
															.toString(),
													String
															.valueOf(ambiguousScores.length),
													String
															.valueOf(ambiguousScores[0]),
													getRemoteObjectDescription(testObjectsRegisteredForEvent[0]),
													String
															.valueOf(ambiguousScores[1]),
													getRemoteObjectDescription(testObjectsRegisteredForEvent[1]) });
							throw new AmbiguousRecognitionException(s);
						} else {
							throw new AmbiguousRecognitionException();
						}
					} else {
						return null;
					}
				} else {
					tryAgain = true;
				}
				break;
			case OBJECT_FOUND:
				// findObjectInner leaves OBJECT_FOUND only when events are on, so reaching it
				// without them is treated as an internal error.
				if (!weFireEvents())
					throw new Error(
							"state Error in TestObjectMethodInvoker: OBJECT_FOUND");
				if (testObjectsRegisteredForEvent != null && testObjectsRegisteredForEvent[0] == null)
					throw new Error(
							"TestObjectMethodInvoker: null object in OBJECT_FOUND ");
				// After the warning, BEFORE_METHOD_INVOKED lets the next pass skip the find and
				// invoke the found object directly. OBJECT_FOUND is not counted in nErrors.
				tryAgain = true;
				recognitionWarning(testObjectsRegisteredForEvent != null ? testObjectsRegisteredForEvent[0] : null);
				if (state == OBJECT_FOUND) {
					state = BEFORE_METHOD_INVOKED;
				}
				break;
			case EXCEPTION_IN_METHOD:
				// A may-exit inputKeys or inputChars call clears the modifier keys, so a failure
				// cannot leave them held down.
				if (getScriptCommandFlags().isMayExit()
						&& (getMethod().equalsIgnoreCase("inputKeys") || getMethod().equalsIgnoreCase("inputChars"))) {
					Keyboard.setModifierKeys(0);
				}
				if (weFireEvents()) {
					// The event names the first registered object, or else the original object
					// when it is bound, and may name none.
					TestObject testObjectForEvent = null;
					if (testObjectsRegisteredForEvent != null) {
						testObjectForEvent = testObjectsRegisteredForEvent[0];
					}
					if (testObjectForEvent == null && originalTestObject.getObjectReference().isBound()) {
						testObjectForEvent = originalTestObject;
					}
					// Subitem failures get their own event. A may-exit command with no object to
					// report drops the throwable, so the call returns null. Event exceptions are
					// not reported a second time.
					if (cachedThrowable instanceof SubitemNotFoundException){
						// fire the subitem not found event
						ObjectManagerInternal.getEventListener()
						.onSubitemNotFound(this, testObjectForEvent, ((SubitemNotFoundException) cachedThrowable).getMessage());
					
					} else if (testObjectForEvent == null && getScriptCommandFlags().isMayExit()) {
						cachedThrowable = null;
					} else if (!(cachedThrowable instanceof TestObjectMethodEventException)) {
						ObjectManagerInternal.getEventListener()
								.onTestObjectMethodException(this,
										testObjectForEvent);
					}
				}
				if (state == EXCEPTION_IN_METHOD) {
					if (throwExceptions && cachedThrowable != null) {
						if (FtDebug.DEBUG && !method.equals("close")) {
							debug.stackTrace("Remote invoke exception",
									cachedThrowable, 1);
						}
						// Adds the method and object to the throwable's context, then lets it
						// rethrow itself, so the script sees the remote failure type.
						IRationalThrowable rationalThrowable = (IRationalThrowable) cachedThrowable;
						rationalThrowable
								.setContextDescription(Message
										.fmt(
												"testobjectmethodinvoker.contextdescription",
												getMethod(), originalTestObject.toString()));
						rationalThrowable.throwIt();
					} else {
						return null;
					}
				} else {
					tryAgain = true;
				}
				break;
			default:
				break;
			}
			// Success path: repeats the modifier-key reset for may-exit key input, fires any
			// pending anchor warnings, and returns the value.
			if (state == RETURN_VALUE) {
				if (getScriptCommandFlags().isMayExit()
						&& (getMethod().equalsIgnoreCase("inputKeys") || getMethod().equalsIgnoreCase("inputChars"))) {
					Keyboard.setModifierKeys(0);
				}
				if (FtDebug.DEBUG) {
					debug
							.verbose("TestObjectMethodInvoker.findObjectAndInvoke - RETURN_VALUE");
				}
				reportAnchorRecognitionWarnings();
				return returnValue;
			}
		} while (tryAgain);
		// Reached only when a pass ends in a state the switch does not handle and no retry was
		// requested. It resets the monitor and returns whatever returnValue holds.
		if (localTestContextReferenceIsClient && pbmon!=null) {
			pbmon.setWaiting(false);
			pbmon.setScriptLine(IPlaybackMonitor.LINE_NUM_UNKNOWN);
		}
		return returnValue;
	}

	// =================================================================================
	// Report Anchor Recognition warnings -
	// =================================================================================

	private void reportAnchorRecognitionWarnings() {
		// Fires each stored anchor warning once per invoker. For each one, originalTestObject is
		// temporarily replaced by the anchor's mapped object so the listener reports the warning
		// against the anchor, and it is put back after the loop.
		if (FtDebug.DEBUG) debug.verbose("findObjectAndInvokeInternal - in reportAnchorRecognitionWarnings");
		
		if (weFireEvents() == true) {
			if (anchorRecognitionWarningAlreadyGiven == false) {
				
				if (FtDebug.DEBUG) debug.verbose("findObjectAndInvokeInternal - anchorRecognitionWarningAlreadyGiven == false");
				
				anchorRecognitionWarningAlreadyGiven = true;

				if (anchorRecognitionWarningList != null) {

					// Save original TestObject - change to anchor to report the
					// warning, then restore when finished

					TestObject tempOriginalTestObject = originalTestObject;

					int count = anchorRecognitionWarningList.size();

					if (FtDebug.DEBUG) debug.verbose("findObjectAndInvokeInternal - anchorRecognitionWarningList size = " + count);
					
					
					AnchorWarning aw = null;

					for (int i = 0; i < count; i++) {

						aw = (AnchorWarning) anchorRecognitionWarningList
								.elementAt(i);

						originalTestObject = aw.anchorMTO;

						ObjectManagerInternal.getEventListener()
								.onRecognitionWarning(this,
										aw.anchorTestObject, aw.warningScore);

					}

					originalTestObject = tempOriginalTestObject;
				}
			}
		}
	}

	// =================================================================================
	// Called by tryOnce
	// Will set state to BEFORE_METHOD_INVOKED if the TestObject is Bound
	// =================================================================================

	private void checkforBoundObject() {
		// Acts only at CHECK_FOR_BOUND_OBJECT. Bound references are used directly and described
		// references are found at once, both leading to BEFORE_METHOD_INVOKED. Other references go
		// on to BEFORE_OBJECT_FOUND, except that one carrying a remote proxy reference throws
		// RuntimeException.
		if (state != CHECK_FOR_BOUND_OBJECT)
			return;

		TestObjectReference ref = originalTestObject.getObjectReference();

		if (ref.isBound()) {
			if (FtDebug.DEBUG)
				debug.verbose("is Bound Object!!!");
			foundTestObject = originalTestObject;
			state = BEFORE_METHOD_INVOKED;
		} else if (ref.isDescribed()) {
			getDescribedObject();
		} else {
			state = BEFORE_OBJECT_FOUND;
			if (ref.getRemoteProxyReference() != null) {
				// anchored
				// an anchor for descovery only works with MTO reference
				throw new RuntimeException(
						"Unimplemented feature - TestObject can only be anchored to a process for now");
			}
		}

	}

	private boolean getDescribedObject() {

		// Finds the described object, then sends a synchronous "unregister" message for its object
		// id to the test context that holds it. It always returns true.
		TODescribedObjectReference describedObjRef = (TODescribedObjectReference) originalTestObject.getObjectReference();

		foundTestObject = describedObjRef.find();

		RemoteProxyReference ref = foundTestObject.getObjectReference().getRemoteProxyReference();
		ref.getTestContextReference().invoke(TestContext.MSGTYPE_SYNCH_TRANSACTION,
				foundTestObject.getObjectReference().getRemoteProxyReference().getObjectId(), "unregister", null, null);

		state = BEFORE_METHOD_INVOKED;

		return true;
	}

	/**
	 * A queue of DomainTestObjects, one for each valid test context that supports the domain,
	 * leaving out the running context. Contexts that throw RuntimeException while being queried
	 * are skipped. findObjectInner takes them one at a time from the front.
	 */
	private static class DomainsForName {

		Vector v = new Vector();

		/**
		 * Filters by process id when pi is given; a null pi accepts every qualifying context.
		 */
		DomainsForName(String domainName, OSProcessInformation pi) {

			if (FtDebug.DEBUG) {
				debug.verbose("TestObjectMethodInvoker.DomainsForName = domainName = "
								+ domainName);
				if (pi != null) {

					debug
							.verbose("TestObjectMethodInvoker.DomainsForName - limiting TestContext by process");
				}
			}

			TestContext.Reference[] testContextReferences = TestContext
					.getTestContexts();
			int numContexts = testContextReferences.length;
			
			if(FtDebug.DEBUG) {
				debug.verbose("tryOnce, numContexts=" + numContexts);
			}
			
			for (int i = 0; i < numContexts; i++) {
				TestContext.Reference tc = testContextReferences[i];

				try {
					if (FtDebug.DEBUG) {

						debug
								.verbose("TestObjectMethodInvoker.DomainsForName - tc mailslot name = "
										+ tc.getMailslotName());
					}
					if (FtDebug.DEBUG) {
						debug
								.verbose("TestObjectMethodInvoker.DomainsForName - tc process id = "
										+ tc.getProcessId());

					}
					if (tc.isValid() && tc.isDomainSupported(domainName)
							&& (!tc.equals(TestContext
									.getRunningTestContextReference()))) {
						if (FtDebug.DEBUG) {

							debug
									.verbose("TestObjectMethodInvoker.DomainsForName - domain is supported!");
						}
						if (pi == null || pi.processId == tc.getProcessId()) {
							if (FtDebug.DEBUG) {

								debug
										.verbose("TestObjectMethodInvoker.DomainsForName - adding a DomainTestObject to vector");
							}
							v.addElement(new DomainTestObject(tc, domainName));
						}
					}
				} catch (RuntimeException e) {
					if (FtDebug.DEBUG)
						debug
								.warning("while asking DomainsForName, TestContext is now gone!");
				}
			}

		}
		
		// limits the domains to test contexts of the given process name
		DomainsForName(String domainName, ProcessName processName) {

			if (FtDebug.DEBUG) {
				debug.verbose("TestObjectMethodInvoker.DomainsForName = domainName = "
								+ domainName);
				if (processName != null) {

					debug
							.verbose("TestObjectMethodInvoker.DomainsForName - limiting TestContext by process");
				}
			}

			// Same scan as the process-id constructor, but filtered by comparing the process name
			// with each context's process name; a null name accepts every context.
			TestContext.Reference[] testContextReferences = TestContext
			.getTestContexts();
	int numContexts = testContextReferences.length;
	
	if(FtDebug.DEBUG) {
		debug.verbose("tryOnce, numContexts=" + numContexts);
	}

	for (int i = 0; i < numContexts; i++) {
		TestContext.Reference tc = testContextReferences[i];

		try {
			if (FtDebug.DEBUG) {

				debug
						.verbose("TestObjectMethodInvoker.DomainsForName - tc mailslot name = "
								+ tc.getMailslotName());
			}
			if (FtDebug.DEBUG) {
				debug
						.verbose("TestObjectMethodInvoker.DomainsForName - tc process name = "
								+ tc.getProcessName());

			}
			if (tc.isValid() && tc.isDomainSupported(domainName)
					&& (!tc.equals(TestContext
							.getRunningTestContextReference()))) {
				if (FtDebug.DEBUG) {

					debug
							.verbose("TestObjectMethodInvoker.DomainsForName - domain is supported!");
				}
				if (FtDebug.DEBUG) {
					debug .verbose("TestObjectMethodInvoker.DomainsForName - test process name or pattern = "+ processName);}

				
			
			
					if(processName == null || processName.equals(tc.getProcessName())){
				
			if (FtDebug.DEBUG) {

				debug
						.verbose("TestObjectMethodInvoker.DomainsForName - adding a DomainTestObject to vector");
			}
			v.addElement(new DomainTestObject(tc, domainName));
					}
		}
		} catch (RuntimeException e) {
			if (FtDebug.DEBUG)
				debug
						.warning("while asking DomainsForName, TestContext is now gone!");
		}
	}

		}

		boolean hasMoreDomains() {
			if (v != null && v.size() > 0) {
				return true;
			}
			return false;
		}

		/**
		 * Returns and removes the first domain, or null once the queue is empty.
		 */
		DomainTestObject nextDomain() {
			if (!hasMoreDomains()) {
				return null;
			}

			DomainTestObject dom = (DomainTestObject) v.firstElement();
			v.removeElementAt(0);

			return dom;
		}
		
		void removeAllElements() {
			v.removeAllElements();
		}
	}

	/**
	 * Wraps the candidate's test context and registered object id in a TestObject-typed remote
	 * proxy reference carrying the given flags.
	 */
	TestObject getTestObjectFromCandidate(RecognitionCandidate rc,
			long scriptCommandFlags) {
		return new TestObject(TestObjectReference.create(
				new RemoteProxyReference(rc.getTestContext(), rc
						.getRegisteredObjectId(),
						"com.bravoria.test.ft.object.interfaces.TestObject"),
				scriptCommandFlags));
	}

	/**
	 * Any failure, such as the object no longer being registered, yields null, which callers treat
	 * as "no description".
	 */
	Hashtable getRemoteRecognitionProperties(TestContext.Reference tcRef,
			Object objectId) {
		try {
			return (Hashtable) tcRef.invoke(
					3, objectId,
					"getRecognitionProperties", "()", null);
		} catch (Throwable ignore) { /* possibly unregistered */
			return null;
		}
	}

	// ==========================================================================
	// PRIVATE METHODS
	// tryOnce - looping over a set of possibly ObjectManagerAgents (one Domain
	// TestContext/ObjectManagerAgent, plus one Client-Space ObjectManagerAgent
	// ==========================================================================

	private void findTargetObject() {
		// Acts only at BEFORE_OBJECT_FOUND. The playback monitor's finding flag is on for the
		// whole search and is turned off in finally. Mapped references that have an anchor follow
		// the anchor chain; all others use the plain search.
		if (state != BEFORE_OBJECT_FOUND)
			return;
		IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
		Class c = playbackMonitorClass;
		if (c == null) {
			try {
				c = Class.forName("com.bravoria.test.ft.services.IPlaybackMonitor");
			} catch (ClassNotFoundException cnfe) {
				throw new NoClassDefFoundError(cnfe.getMessage());
			}
			playbackMonitorClass = c;
		}
		
		IPlaybackMonitor pbmon = (IPlaybackMonitor) serviceBroker
				.findService(c
						.getName());
		try {
			if (pbmon != null)
				pbmon.setFinding(true);
			// Since MTOs can be a directed graph, reflect that possibility in
			// the algorithm as well
			boolean doAnchoredFind = false;
			TestObjectReference ref = originalTestObject.getObjectReference();
			//
			// Check for anchors and do the anchored find
			//
			if (ref instanceof TOMappedObjectReference) {
				TestObjectReference anchorRef = ref.getAnchor();
				if (anchorRef != null) {
					doAnchoredFind = true;
					findTargetObjectWithAnchor(originalTestObject, anchorRef);
				}
			}
			//
			// If the TestObject isn't anchored, just invoke the normal
			// findObject functionality
			//
			if (!doAnchoredFind) {
				findObjectInner(originalTestObject);
			}
		} finally {
			if (pbmon != null)
				pbmon.setFinding(false);
		}
	}

	/**
	 * 
	 * ANCHOR concept here, search via the mapped test object anchor and bound
	 * anchor
	 */
	private void findTargetObjectWithAnchor(TestObject objectToFind,
			TestObjectReference anchorRef) {
		//
		// Check for anchors and do the anchored find
		//
		TestObjectReference innerAnchorRef = anchorRef.getAnchor();
		// Resolves anchor chains from the outside in. For target T anchored to A, which is
		// anchored to B, it first finds A using B by recursion, then uses the reference of the
		// object found for A as a bound anchor for T.
		if (innerAnchorRef != null) {
			// Anchored to an anchored MTO
			TestObject anchorTO = new TestObject(innerAnchorRef);
			TestObject innerMTO = new TestObject(anchorRef
					.getMappedTestObject(), anchorTO);
			// Recursive call to outer anchor
			findTargetObjectWithAnchor(innerMTO, innerAnchorRef);
			// Use last found as an anchor
			TestObjectReference boundAnchorRef = foundTestObject
					.getObjectReference();
			findTargetObjectWithAnchorInner(objectToFind, boundAnchorRef);
		} else {
			findTargetObjectWithAnchorInner(objectToFind, anchorRef);
		}
	}

	/**
	 * 
	 * TestObject may be anchored to process(via process id), bound or MTO
	 * anchors
	 */
	private void findTargetObjectWithAnchorInner(TestObject objectToFind,
			TestObjectReference anchorRef) {
		// When the anchor is neither mapped, bound nor a process, nothing happens and the state
		// stays BEFORE_OBJECT_FOUND.
		if (anchorRef instanceof TOMappedObjectReference) {
			//
			// Anchored to a mapped object
			//
			findObjectWithMTOAnchor(objectToFind, anchorRef);
		} else if (anchorRef.isBound()) {
			//
			// Anchored to a bound object
			//
			findObjectWithBoundAnchor(objectToFind, anchorRef);
		} else if (anchorRef.isProcess()) {
			//
			// Anchored to a process
			//
			findObjectWithProcessAnchor(objectToFind, anchorRef);
		}
	}

	/**
	 * Reads .processName from the mapped object, or else from its owner, turns a ProcessName,
	 * String or RegularExpression into a ProcessName, and hooks the matching processes. Hook
	 * failures that implement IAutomaticRetry update the diagnostic flags and restart the retryer;
	 * other failures propagate. The returned name limits which test contexts are searched.
	 */
	private ProcessName findProcessToInfestForTestObject(IMappedTestObject pmto) {

		ProcessName processName = null;
		if (pmto != null) {

			// Ensure browser is infested
			Object property = null;
			// A String .browserName triggers the browser enabler's on-demand hook before any
			// process is hooked.
			property = pmto.getProperty(".browserName");
			if (property != null
					&& (property instanceof String)) {
				Browser.infestNS4xOnDemand();
			}
			property = pmto.getProperty(".processName");
			if (property == null) {
				IMappedTestObject ownerObject = pmto.getOwner();
				if (ownerObject != null) {
					property = ownerObject.getProperty(".processName");
				}
			}
			if (property != null) {
				if (property instanceof ProcessName) {
					processName = (ProcessName) property;
				} else if (property instanceof String) {
					processName = new ProcessName((String)property);
				} else if (property instanceof RegularExpression) {
					processName = new ProcessName((RegularExpression)property);
				}
				if (processName != null) {
					// Pattern names: every running process whose name matches is hooked, and
					// processFound reflects whether any match has been seen so far in the scan.
					if (processName.isRegularExpression()) {
						OSProcess[] processes = OperatingSystem.getProcessList();
						if (FtDebug.DEBUG) {
							debug.verbose("hooking all processes that match the pattern: "
											+ processName);
						}
						Regex r = new Regex(((RegularExpression) processName
								.getProcessName()).getPattern(),
								1);
						
						boolean found = false;
						for (int iProc = 0; iProc < processes.length; iProc++) {
							if (r.matches(processes[iProc].processName)) {
								found = true;
								try {
									com.bravoria.test.ft.sys.DynamicEnabler
									.hookProcess(processes[iProc].processId);
									problemHooking = false;
								} catch (RuntimeException exc) {
									if (exc instanceof IAutomaticRetry) {
										problemHooking = true;
										// retry the whole find
										throw new Transaction.RetryerRestartException();
									} else {
										throw exc;
									}
								}
								
							} 
							if (!found)
								{
								processFound = false;
								}
								else
								{
									processFound =  true;
								}
						}
						
						return processName;
					} else {
						/*
						 * Processes whose names start with "sapl" are matched
						 * by prefix rather than by exact name.
						 */
						if (processName.toString().toLowerCase().startsWith(
								"sapl")) {
							// Hooks only the first running process whose name starts with "sapl"
							// and returns that process's exact name, so the domain search is
							// limited to it.
							OSProcess[] processes = OperatingSystem
									.getProcessList();
							String pname = null;
							for (int iProc = 0; iProc < processes.length; iProc++) {
								pname = processes[iProc].processName;
								if (pname.toLowerCase().startsWith("sapl")) {
									try {
										com.bravoria.test.ft.sys.DynamicEnabler
												.hookProcess(pname);
										processName = new ProcessName(pname);
									} catch (RuntimeException exc) {
										if (exc instanceof IAutomaticRetry) 
											{
											if(exc instanceof UnableToHookException){
												int type = ((UnableToHookException)(exc)).getErrorType();
												// Hook error type 10 is recorded as a missing
												// process; any other type is recorded as a hooking
												// problem. Either way the whole find restarts.
												if(type==10){
													processFound = false;
												}
												else
												{
													problemHooking = true;
												}
											}
											throw new Transaction.RetryerRestartException();
											}
										else {
											throw exc;
										}
									} 
									break;
								}
							}
							return processName;
						}
						if (FtDebug.DEBUG) {
							debug.verbose("hooking all processes with name: "
											+ processName);
						}
						// Plain names are hooked by exact name, and success clears both failure
						// flags.
						try {
							com.bravoria.test.ft.sys.DynamicEnabler
									.hookProcess((String) processName
											.getProcessName());
							processFound = true;
							problemHooking = false;
						} catch (RuntimeException exc) {
							if (exc instanceof IAutomaticRetry) {
								if(exc instanceof UnableToHookException){
									int type = ((UnableToHookException)(exc)).getErrorType();
									if(type==10){
										processFound = false;
									}
									else
									{
										problemHooking = true;
									}
								}
								throw new Transaction.RetryerRestartException();
							} else {
								throw exc;
							}
						}
					}
				} else {
					// A property of any other type leaves processName null, so the domain search
					// is not limited by process.
					if (FtDebug.DEBUG) {
						debug.verbose("Process name is wrong type.  The type is: "+property.getClass().getName());
					}
				}
			}
		}
		return processName;
	}

	private void findObjectInner(TestObject objectToFind) {
		RecognitionCandidate saveTopPick = null;
		// New queues on each call, also placed in SpyValue.pool under fixed keys, so remote agents
		// and this code work on the same vectors.
		candidates = new SpyPriorityQueue(Transaction.getCurrentTransactionId(), 32, 32);
		incorrectStateCandidates = new SpyPriorityQueue(Transaction.getCurrentTransactionId(), 32, 32);

		SpyVector deferredCandidates = new SpyVector(Transaction.getCurrentTransactionId());

		//
		// Set the Candidates in the SpyPool - so everyone touches the
		// same object.
		SpyValue.pool.put("Candidates", candidates.getVector());
		//
		// set up the deferred registration candidates
		SpyValue.pool.put("deferredCandidates", deferredCandidates);
		//
		// save the path to find the Object, this is used
		// for ranking and possible hunting later.
		path = ObjectManagerInternal.pathToFind(objectToFind
				.getObjectReference().getMappedTestObject());
		//
		// need to pass the scriptCommandFlags in so
		// that the agent can test for INCORRECT_STATE_MODE.
		Long scriptCommandFlags = new Long(
				objectToFind.getObjectReference().getScriptCommandFlags());

		//
		// get the root element, following owners up to the top
		SpyMappedTestObject topObject = (SpyMappedTestObject) objectToFind.getObjectReference().getMappedTestObject().getTopParent();
		// getTopParent may still have owners, so the walk keeps climbing to the topmost owner,
		// whose domain name selects the test contexts.
		IMappedTestObject owner = topObject.getOwner();
		while(owner!=null) {
			topObject = (SpyMappedTestObject) owner;
		    owner = topObject.getOwner();
		}
		
		String topObjectDomainName = topObject.getDomainName();	
		OSProcessInformation pi = null;
		
		// Get anchor and check process state
		TestObjectReference anchorRef = objectToFind.getObjectReference().getAnchor();
		// An anchor limits the search to one process, taken from the anchor or else from its test
		// context's process id. A known process that has died fails at once with
		// ObjectNotFoundException instead of being retried.
		if(anchorRef != null){
			pi = anchorRef.getProcess();
			if(pi == null){
				TestContext.Reference tc = anchorRef.getTestContextReference();
				if (tc != null) {
					pi = new OSProcessInformation();
					pi.processId = tc.getProcessId();
				}
			}
			else if(pi != null && !OperatingSystem.isAlive(pi)) {
		        throw new ObjectNotFoundException("Process is gone: " + pi.toString());
		        }
		}
		
		ProcessName processName = null;
		// Hooking by process name happens only for unanchored mapped objects, using the object
		// itself when it is a description object and otherwise its top parent.
		if (anchorRef == null) {
			TestObjectReference objRef = objectToFind.getObjectReference();
			if (objRef instanceof TOMappedObjectReference) {
				SpyMappedTestObject mto = (((TOMappedObjectReference)objRef).getMappedTestObject());
				IMappedTestObject pmto = null;
				if (mto.isDescriptionObject()) {
					pmto = mto;
				} else {
					pmto = mto.getTopParent();
				}
				processName = findProcessToInfestForTestObject(pmto);
			}
		}

		DomainsForName domains = (processName == null ? new DomainsForName(topObjectDomainName, pi)
				                                      : new DomainsForName(topObjectDomainName, processName));
		if (domains.hasMoreDomains()) {
			// Set once any context for the domain exists. It is never reset, so it reports whether
			// some call on this invoker found one.
			domainFound = true;
		}
		// Each iteration picks a test context and ends with a remote find in it. While domains
		// remain, each is seeded as a root candidate. After that, the top pick is judged: it is
		// rejected, found ambiguous, accepted, or searched further in its own context or the
		// runner-up's.
		while (true) {
			TestContext.Reference tc = null;
			DomainTestObject nextDomain = domains.nextDomain();
			if (FtDebug.DEBUG) {
				debug.debug("TestObjectMethodInvoker.findObjectInner - number of DomainTestObject to search = " + new Integer(domains.v.size()));
			}
			if (nextDomain != null) {
				// look in all domain test contexts
				try {
					RecognitionCandidate newDomain = new RecognitionCandidate(
							nextDomain, Transaction.getCurrentTransactionId());
					// A domain whose context fails while it is being wrapped is skipped, and the
					// loop moves on to the next one.
					candidates.addElement(-1, newDomain);
					tc = nextDomain.getTestContextReference();
				} catch (Throwable t) {
					continue;
				} // gone, with the wind
			} else {
				int nCandidates = candidates.size();
				if (FtDebug.DEBUG) {
					debug.debug("TestObjectMethodInvoker.findObjectInner - number of candidates = " + new Long(nCandidates));
				}
				//
				// If the count is zero this should cause a retry with long timeout - 
				if (nCandidates == 0) {
					throw new Transaction.RetryerRestartException();
				}
				RecognitionCandidate topPick = null;
				// A top pick saved when the search moved to the runner-up's context is put back at
				// the head with key 0 before it is judged again.
				if (saveTopPick == null) {
					topPick = new RecognitionCandidate(
							(SpyVector) (candidates.valueAt(0)));
				} else {
					topPick = saveTopPick;
					candidates.addElement(0, saveTopPick);
				}
				tc = topPick.getTestContext();
				//
				// Verify that the test context of the topPick is still valid
				if (!tc.isValid()) {
					if (FtDebug.DEBUG)
						debug.warning("top candidate test context is invalid!");
					throw new Transaction.RetryerRestartException();
				}
				// Candidates below the required level are not judged; the loop runs another find
				// in the top pick's context to refine them.
				if (topPick.getLevel() >= path.size() / 2 - 1) {
					int topPickScore = topPick.getScore();
					if (topPickScore > recognition_threshold
							&& (!lastChance || topPickScore > recognition_threshold_lastchance)) {
						if (topPickScore < bestFailingScore) {
							Hashtable rec = getRemoteRecognitionProperties(topPick.getTestContext(), topPick.getRegisteredObjectId());
							bestFailingDescription = (rec == null || rec.size() == 0 ? NO_OBJECT_FOUND : rec.toString());
							bestFailingScore = topPickScore;
						}
						throw new Transaction.RetryerRestartException();
					}
					boolean keepTrying = false;
					// Example with an ambiguity margin of 100: top 100 and second 150 differ by
					// 50, which is close. If the top pick is deeper, the search continues in the
					// second pick's context; when that context differs, the top pick is saved and
					// removed so the second becomes the head.
					if (nCandidates > 1) {
						RecognitionCandidate secondPick = new RecognitionCandidate(
								(SpyVector) (candidates.valueAt(1)));
						int scoreDifference = secondPick.getScore() - topPickScore;
						if (topPick.getLevel() > secondPick.getLevel()) {
							if (scoreDifference < ambiguous_recognition_threshold) {
								tc = secondPick.getTestContext();
								if (!tc.equals(topPick.getTestContext())) {
									saveTopPick = new RecognitionCandidate((SpyVector) (candidates.valueAt(0)));
									candidates.removeElementAt(0);
								}
								keepTrying = true;
							}
						} else if (scoreDifference < ambiguous_recognition_threshold) {
							boolean ambiguous = true;
							// check incorrect state candidates, it is possible
							// for a good object to be in an incorrect state
							if (incorrectStateCandidates.size() > 0) {
								RecognitionCandidate iscCandy = new RecognitionCandidate((SpyVector) (incorrectStateCandidates.valueAt(0)));
								if (iscCandy.getLevel() >= path.size() / 2 - 1) {
									int iscPickScore = iscCandy.getScore();
									if (iscPickScore < topPickScore && (topPickScore - iscPickScore >= ambiguous_recognition_threshold)) {
										ambiguous = false;
									}
								}
							}
							if (ambiguous) {
								if (FtDebug.DEBUG)
									debug.verbose("AmbiguousRecognition");

								if (weFireEvents() || throwExceptions) {
									storeAmbiguousRecognitionEventInfo();
								}

								state = AMBIGUOUS_RECOGNITION;
								// The stop exception ends the retry run without a further attempt,
								// so findObjectAndInvokeInternal handles AMBIGUOUS_RECOGNITION.
								throw new Transaction.RetryerStopException();
							}
						}
					}
					if (!keepTrying) {
						// check to see if top of incorrectStateCandidates is
						// better
						if (incorrectStateCandidates.size() > 0) {
							RecognitionCandidate rc = new RecognitionCandidate(
									(SpyVector) (incorrectStateCandidates
											.valueAt(0)));
							if (rc.getLevel() >= this.path.size() / 2 - 1) {
								int topIscScore = rc.getScore();
								if (topIscScore < topPickScore) {
									throw new Transaction.RetryerRestartException();
								}
							}
						}
						state = OBJECT_FOUND;
						weFoundObject = true;
						foundTestObject = getTestObjectFromCandidate(
								topPick, scriptCommandFlags);
						//
						// If there is no score worth warning about, or we are
						// not supposed to fire events at the moment, then
						// go straight on to invoking the method
						//
						
						if (topPickScore > recognition_threshold_warning
								&& weFireEvents()
								&& !recognitionWarningAlreadyGiven) {
							RemoteProxyReference rpr = 
								foundTestObject.getObjectReference().getRemoteProxyReference();
							TestContext.Reference tcRef = rpr.getTestContextReference();
							registerObjectForEvent(tcRef, rpr);
							warningScore = topPickScore;
						} else {
							//Arm calls
							if (armMag.armActive()) {
								if (armMag.getCurAction() != null) {
									if (!armMag.topLevelStack.contains(armMag.getCurAction().getTransName())) {
										if (FtDebug.DEBUG) {
											debug
													.debug("In findObject in sendActionArmInfoStop=="
															+ armMag.getCurAction().getTransName());
										}
										armMag.sendActionArmInfoStop();
									}

								}
								if (!armMag.topLevelStack.contains(topObject.getDescriptiveName())) {
									armMag.topLevelStack.add(topObject.getDescriptiveName());

									String[] names = { "", "" };
									String[] values = { "", "" };
									// Call sendActionArmInfoStart from here
									if (armMag.topLevelStack.size() > 1) {

										armMag.SetCurAction(armMag.popArmInfo());
										if (armMag.getCurAction() != null) {
											if (FtDebug.DEBUG) {
												debug
														.debug("In findObject in sendTopLevleArmInfoStop=="
																+ armMag.getCurAction().getTransName());
											}
										}
										armMag.sendActionArmInfoStop();
									}

									if (FtDebug.DEBUG) {
										debug
												.debug("In findObject in sendTopLevleArmStart=="
														+ topObject.getDescriptiveName() 
														+ "==and==parent Name== "
														+ armMag.getArmInfo().getTransName());
									}
									armMag
											.sendActionArmInfoStart(
													armMag.getArmInfo(), names,
													values, topObject
															.getDescriptiveName());
									armMag.setArmInfo(armMag.getCurAction());
								}

							}
							
							state = BEFORE_METHOD_INVOKED;
						}
						return;
					}
				}

			}
			try {
				if (FtDebug.DEBUG) {
					debug.debug("about to call crossproc find - pid = "
							+ new Long(tc.getProcessId()));
				}
				// The remote find fills candidates, deferredCandidates and
				// incorrectStateCandidates in place. Afterwards, incorrect-state entries are moved
				// out of the normal queue, unless ignore mode is on, in which case incorrect-state
				// candidates take over when there are no normal ones.
				ObjectManagerAgent.Marshaller.find(tc, new Object[] {
						path, candidates.getVector(), deferredCandidates,
						incorrectStateCandidates.getVector(),
						scriptCommandFlags });
				// Create a container for the incorrect state candidates (which
				// might be better overall)
				if (!ignore_incorrect_state_mode) {
					checkIncorrectStateCandidates(candidates);
				} else {
					if (candidates.isEmpty() && !incorrectStateCandidates.isEmpty()) {
						candidates = incorrectStateCandidates;
					}
				}
				if (!deferredCandidates.isEmpty()) {
					resolveDeferredCandidates(path, candidates,	deferredCandidates);
				}
			} catch (TargetGoneException e) {
				// target window went away - let recognition try again.
				dropCandidatesForTestContext(tc);
				if (FtDebug.DEBUG)
					debug.debug("TargetTestContext is gone.");
			}
			catch(InvokeTimeoutException invokeException)
			{
				// After an invoke timeout everything is cleared, including the domains. The next
				// iteration therefore finds no candidates and restarts the retryer, with
				// lastChance, appHang and the explanation set for the not-found report.
				tc.setTerminateSUTMethod(true);
				// invocation timeout - start over with an empty candidate list
				candidates.removeAllElements();
				deferredCandidates.removeAllElements();
				domains.removeAllElements(); // we MUST rebuild the list after this!
				saveTopPick = null;
				lastChance = true;
				appHang = true;
				objectNotFoundExplanation=Message.fmt("testobjectmethodinvoker.invoketimeout", new Long(tc.getProcessId()), tc.getProcessName());
				debug.stackTrace("TestObjectMethodInvoker.findObjectInner", invokeException, 1);
			}
			catch (Throwable e) {
				if (FtDebug.DEBUG) {
					debug.warning("Trapped Throwable: " + e);
					if (e instanceof NestedException) {
						debug
								.warning("Nested Stacktrace: "
										+ ((NestedException) e)
												.getNestedExceptionStackTrace());
					} else {
						debug.stackTrace("invoker", e, 1);
					}
				}

			}
		}

	}

	/**
	 * Moves each incorrect-state candidate into incorrectStateCandidates keyed by its score. The
	 * index moves on only when nothing was removed, because removal shifts the later entries down.
	 * Then, if the best incorrect-state score beats the one recorded, its flags, description and
	 * score are fetched remotely; a remote failure is only logged.
	 */
	private void checkIncorrectStateCandidates(SpyPriorityQueue normalCandidates) {
		int nCandidates = normalCandidates.size();
		for (int i = 0; i < nCandidates;) {
			RecognitionCandidate rc = new RecognitionCandidate((SpyVector)(normalCandidates.valueAt(i)));
			if (rc.isIncorrectState()) {
				incorrectStateCandidates.addElement(rc.getScore(), rc);
				normalCandidates.removeElementAt(i);
				--nCandidates;
			} else {
				++i;
			}
		}
		if (incorrectStateCandidates.size() > 0) {
			RecognitionCandidate rc = new RecognitionCandidate((SpyVector)(incorrectStateCandidates.valueAt(0)));
			if (rc != null && rc.getScore() < incorrectStateScore) {
				try {
					incorrectStateFlags = (ScriptCommandFlags) rc.getTestContext().invoke(
									3, rc.getRegisteredObjectId(),
									"getScriptCommandFlags", "()", null);
					Hashtable props = getRemoteRecognitionProperties(rc.getTestContext(), rc.getRegisteredObjectId());
					if (props != null) {
						incorrectStateTODescription = props.toString();
					}
					incorrectStateScore = rc.getScore();
				} catch (Exception e) {
					debug.warning("Error checking incorrect state candidates: " + e.toString());
				}
			}
		}
	}

	/**
	 * For each deferred head, builds a described reference from its property map and runs a find
	 * in each test context that reference yields, which is expected to consume the head. This
	 * passes this invoker's own flags, while findObjectInner passes the flags of the object being
	 * found. If the head is unchanged after a pass, the loop stops so it cannot spin forever.
	 */
	private void resolveDeferredCandidates(SpyVector path, SpyPriorityQueue candidates, SpyVector deferredCandidates) {
		debug.debug("resolveDeferredCandidates: " + deferredCandidates.size()
				+ " elements in Vector");
		while (!deferredCandidates.isEmpty()) {
			SpyVector firstElement = (SpyVector) deferredCandidates
					.firstElement();
			RecognitionCandidate candidate = new RecognitionCandidate(
					firstElement);

			TODescribedObjectReference describedObject = new TODescribedObjectReference(
					candidate.getDescribedObject().getPropertyMap());
			
			TestContext.Reference[] tcs = describedObject.getTestContextArray();
			if (tcs != null) {
				debug.debug("Invoking ObjectManagerAgent.find() from resolveDeferredCandidates");
				for (int index = 0; index < tcs.length; index++) {			
					debug.debug("resolveDeferredCandidates called for "
						+ tcs[index].getMailslotName());
					ObjectManagerAgent.Marshaller.find(tcs[index], new Object[] {
						path, candidates.getVector(), deferredCandidates,
						incorrectStateCandidates.getVector(),
						new Long(scriptCommandFlags.getFlags())
					});
				}
				checkIncorrectStateCandidates(candidates);
			}			
			else {
				debug.error("Could not find TestContext with domain for DescribedObjectReference");
			}
			
			if(!deferredCandidates.isEmpty() && firstElement.equals((SpyVector)deferredCandidates.firstElement())) {
				debug.warning("Cannot find first element in deferred candidate list, aborting");
				break;
			}
		}
		if (!deferredCandidates.isEmpty()) {
			debug.error("*** Unable to resolve a deferred candidate ***");
		}
	}

	/**
	 * Walks from the end so removals do not shift entries not yet visited. A candidate whose
	 * context reference is no longer valid is removed as well, because removeElement stays true.
	 */
	private void dropCandidatesForTestContext(TestContext.Reference tc) {
		int n = candidates.size();
		for (int i = n - 1; i >= 0; i--) {
			RecognitionCandidate candidate = new RecognitionCandidate((SpyVector)(candidates.valueAt(i)));
			boolean removeElement = true;
			try {
				removeElement = tc.equals(candidate.getTestContext());
			} catch (InvalidSpyMemReference ex) { /* that TC is gone... */
			}
			if (removeElement) {
				candidates.removeElementAt(i);
			}
		}
	}

	/**
	 * Registers the object under this nesting level's ".TO" name. A failure is logged and leaves
	 * testObjectsRegisteredForEvent null, so the event gets no object.
	 */
	private void registerObjectForEvent(TestContext.Reference tcRef,
			RemoteProxyReference rpr) {
		Object[] objects = (Object[]) null;
		try {
			objects = ObjectManagerAgent.Marshaller.registerProxies(tcRef,
					new Object[] { rpr.getObjectId() }, TestContext
							.getMailslotName(), new StringBuffer(".TO")
							.append(nInvokeNesting).toString());
		} catch (Throwable t) {
			debug.stackTrace("registerObjectForEvent", t, 0);
		}
		if (objects != null) {
			int n = objects.length;
			testObjectsRegisteredForEvent = new TestObject[n];
			for (int i = 0; i < n; i++) {
				testObjectsRegisteredForEvent[i] = (TestObject) objects[i];
			}
		} else {
			testObjectsRegisteredForEvent = null;
		}
	}

	/**
	 * Returning true asks the retryer for another attempt. "ping" on an object we found succeeds
	 * with null and sends no remote call. An unregistered-object error is rethrown for bound
	 * objects and triggers a new find for objects we found. Automatic-retry failures also trigger
	 * a new find, except on the last-chance pass.
	 */
	private boolean invokeMethod() {
		if (state != BEFORE_METHOD_INVOKED)
			return false;

		RemoteProxyReference rpr = null;
		if (foundTestObject != null) {
			if (weFoundObject && method.equals("ping")) {
				setReturnValue(null);
				return false;
			}
			rpr = foundTestObject.getObjectReference()
					.getRemoteProxyReference();
		}
		if (rpr == null) {
			throw new Error(
					"TestObjectMethodInvoker.invokeMethod - null RemoteProxyReference");
		}
		TestContext.Reference tcRef = rpr.getTestContextReference();
		try {
			int messageType = (shouldInvokeMethodOnProxy ? 3
					: 4);

			// Storing the result through setReturnValue sets RETURN_VALUE before the ARM reporting
			// below. The remote invoke may throw.
			setReturnValue(tcRef.invoke(messageType, 
										rpr.getObjectId(), 
										method, 
										methodSignature, 
										args)); // may throw error
			// Send Action Arms information
			
			if (armMag.armActive()) {
				ArmInfo parentArmInfo = armMag.getArmInfo();
				if (parentArmInfo == null) {
					if (FtDebug.DEBUG) {
						debug.debug("parentArmInfo do not exists");
					}
				}
				ArmTransactionName = getTransactionName();
				if (ArmTransactionName.equals("")) {
					if (FtDebug.DEBUG) {
						debug.debug("ArmTransactionName failed");
					}
				}
				else {
					String[] names = { "", "" };
			        String[] values = { "", "" };
					if (FtDebug.DEBUG) {
						debug.debug("In invokeMethod current Action ==" + ArmTransactionName
								 + "Parent Name==" + parentArmInfo.getTransName());
					}
			        armMag.sendActionArmInfoStart(parentArmInfo, names, values, ArmTransactionName);
			        ArmTransactionName = "";	        	
				}
	        
		}

		} catch (Throwable t) {
			if (t instanceof UnregisteredObjectException) {
				if (!weFoundObject) {
					throw (UnregisteredObjectException) t;
				}
				debug
						.warning("TestObjectMethodInvoker.invokeMethod - transient object was unregistered!");
				// the found object was temporary and went away
				// when the result was reported back.
				findObjectAgain(); //reset state to try again
				return true; // this will cause looping
			}
			
			
			if (t instanceof IRationalThrowable) {
				cachedThrowable = t;
			} else {
				cachedThrowable = new WrappedException(t);
			}

			if (t instanceof IAutomaticRetry && !lastChance) {
				if (!automaticRetryWarningAlreadyGiven) {
					automaticRetryWarningAlreadyGiven = true;
					debug.trace("Automatic retry for: " + t);
				}
				findObjectAgain();
				return true;
			}
			state = EXCEPTION_IN_METHOD;
			if (weFoundObject && weFireEvents()) {
				registerObjectForEvent(tcRef, rpr);
			}
		}
		return false;
	}

	/** 
	 * Get TransactionName from ObjectProxy and Map
	 * @return TransactionName
	 */
	private String getTransactionName() {

		// Html objects are named by their title and href, falling back to the method and script
		// name when both are empty. Other domains use the method, script name and each List
		// argument's path; for example, "click" on okButton gives "click okButton ". A
		// NullPointerException anywhere gives "Bound Object: " plus the method.
		Object titleObject = null;
		Object hrefObject = null;
		String ARMTransName = "";
		String DomainName = "";
		try {
			DomainName = originalTestObject.getObjectReference()
					.getMappedTestObject().getDomainName();
			
			if (DomainName.equals("Html")) {
				// HTML: use the title and href properties
				titleObject = originalTestObject.getObjectReference()
						.getMappedTestObject().getProperty(".title");
				if (titleObject != null) {
					ARMTransName += titleObject.toString() + " ";
				}	
				hrefObject = originalTestObject.getObjectReference()
						.getMappedTestObject().getProperty(".href");
				if (hrefObject != null) {
					ARMTransName += hrefObject.toString();
				}
				String tmpName = ARMTransName.trim();
				if(tmpName == null || tmpName.equals("")){
					ARMTransName = method + " " + originalTestObject.getNameInScript();
					if (FtDebug.DEBUG) {
						debug.warning("TransName is null");
						}
				}
			} else {
				ARMTransName += method + " ";
				ARMTransName += originalTestObject.getNameInScript() + " ";
									
				if (args != null  ) {
					for (int i = 0; i < args.length; i++) {
						if (args[i].getClass().isInstance(new List())) {
							ARMTransName += ((List) args[i]).getPath();
						}
					}
				}
			}			
		} catch (NullPointerException npe) {
			debug.debug("Bound Object is invoking");
			ARMTransName = "Bound Object: " + method;
		}
		if (FtDebug.DEBUG) {
			debug.debug("The name of transaction =" +  ARMTransName);
		}

		return ARMTransName;
	}
	
	private String getValue (TestObject testObject, String key) {                                                                                                                                                       
		return ((String)testObject.getProperty(key));           
	}
	
	
	/**
	 * Lists the state, call details, and the found object only when it differs from the original,
	 * followed by any throwable and return value.
	 */
	public String toString() {
		String s;
		s = new StringBuffer("TestObjectMethodState {").append(
				getStateString(state)).append(",testObjectClassName=").append(
				originalTestObject).append(",method=").append(method).append(
				",signature=").append(methodSignature).append(",args=").append(
				args).toString();
		if (foundTestObject != null && foundTestObject != originalTestObject) {
			s = new StringBuffer(s).append(",foundTestObject").append(
					foundTestObject).toString();
		}
		String sClass = getThrowableClassName();
		if (sClass != null) {
			s = new StringBuffer(s).append(",throwableClass=").append(sClass)
					.toString();
		}
		String sMsg = getThrowableMessage();
		if (sMsg != null) {
			s = new StringBuffer(s).append(",throwableMsg=").append(sMsg)
					.toString();
		}
		if (returnValue != null) {
			s = new StringBuffer(s).append(",returnValue=").append(returnValue)
					.toString();
		}
		s = new StringBuffer(s).append("}").toString();
		return s;
	}

	// ==========================================================================
	// tryOnce - looping over a set of possibly ObjectManagerAgents (one Domain
	// TestContext/ObjectManagerAgent, plus one Client-Space ObjectManagerAgent
	// ==========================================================================
	protected boolean tryOnce() {
		// Pause and abort are checked before every attempt. Each stage does nothing unless the
		// state matches, so a single call can move from the bound check through the find to the
		// invoke.
		TestContext.getRunningTestContext().checkPaused();
		TestContext.getRunningTestContext().checkAbort();
		checkforBoundObject();
		findTargetObject();
		return invokeMethod(); // may loop
	}

	/**
	 * Finds the anchor's mapped object first, recording an AnchorWarning when its pick was above
	 * the warning threshold and an object was registered. If the anchor was found, the state goes
	 * back to BEFORE_OBJECT_FOUND and the target is searched for under the bound anchor. Otherwise
	 * the state is left as findObjectInner set it.
	 */
	private void findObjectWithMTOAnchor(TestObject targetObject,
			TestObjectReference anchorRef) {

		TestObject anchorMTO = new TestObject(anchorRef.getMappedTestObject(),
				null, anchorRef.getScriptCommandFlags());

		findObjectInner(anchorMTO);

		if (FtDebug.DEBUG)
			debug
					.debug("TestObjectMethodInvoker.findObjectWithMTOAnchor - state after findObject() is "
							+ getStateString(state));

		if (state == OBJECT_FOUND) {

			if (warningScore > 0 && testObjectsRegisteredForEvent != null) {

				AnchorWarning aw = new AnchorWarning();

				aw.warningScore = warningScore;
				warningScore = 0;

				aw.anchorMTO = anchorMTO;

				aw.anchorTestObject = new TestObject(foundTestObject
						.getObjectReference());

				if (anchorRecognitionWarningList == null) {
					anchorRecognitionWarningList = new Vector();
				}

				anchorRecognitionWarningList.addElement(aw);
			}

			state = BEFORE_METHOD_INVOKED;
		}

		if (state == BEFORE_METHOD_INVOKED) {
			state = BEFORE_OBJECT_FOUND;

			if (foundTestObject != null) {

				anchorRef = foundTestObject.getObjectReference();

				findObjectWithBoundAnchor(targetObject, anchorRef);
			}
		}
	}

	/**
	 * Used only when the anchor is bound. It collects the path from the anchor's proxy, asks the
	 * anchor's context to search below it, and takes the top candidate with no threshold or
	 * ambiguity checks. No candidates at all restarts the retryer.
	 */
	private void findObjectWithBoundAnchor(TestObject targetObject,
			TestObjectReference anchorRef) {
		
		if (anchorRef != null && anchorRef.isBound()) {

			SpyVector targetObjectPath = ObjectManagerInternal
					.pathToFind(targetObject.getObjectReference()
							.getMappedTestObject());

			SpyPriorityQueue temp = new SpyPriorityQueue(Transaction.getCurrentTransactionId(), 32, 32);
			SpyVector tempDeferredCandidates = new SpyVector(Transaction.getCurrentTransactionId());
			Long scriptCommandFlags = new Long(
					targetObject.getObjectReference().getScriptCommandFlags());

			RemoteProxyReference pref = anchorRef.getRemoteProxyReference();

			TestContext.Reference anchorTc = anchorRef.getRemoteProxyReference().getTestContextReference();

			TestContext.Reference tc = anchorTc;

			ProxyPath anchorPath = new ProxyPath(
					new SpyVector(Transaction.getCurrentTransactionId()));

			// Get the path to the anchor object, resolving described
			// objects along the way

			while (ObjectManagerAgent.Marshaller.getTestObjectPath(tc, pref
					.getObjectId(), anchorPath)) {
				if (anchorPath.islastElementDescribedObject()) {
					TODescribedObjectReference describedObject = new TODescribedObjectReference((Hashtable)anchorPath.popDescribedObject());
					pref = describedObject.find().getObjectReference()
							.getRemoteProxyReference();
				}
			}

			// debug dump
			anchorPath.dump(debug);

			incorrectStateCandidates = new SpyPriorityQueue(Transaction.getCurrentTransactionId(), 32, 32);
			ObjectManagerAgent.Marshaller.findWithAnchor(anchorTc, new Object[] {
							targetObjectPath, temp.getVector(),
							tempDeferredCandidates,
							incorrectStateCandidates.getVector(),
							new SpyVector(anchorPath),
							(Long) anchorRef.getRemoteProxyReference()
									.getObjectId(), scriptCommandFlags });

			// The path and the deferred list are freed explicitly once used. The incorrect-state
			// queue is also replaced here before the call.
			anchorPath.free();

			if (!tempDeferredCandidates.isEmpty()) {
				resolveDeferredCandidates(targetObjectPath, temp, tempDeferredCandidates);
			}
			checkIncorrectStateCandidates(temp);
			tempDeferredCandidates.free();
			int nCandidates = temp.size();

			if (nCandidates == 0) {
				throw new Transaction.RetryerRestartException();
			}

			RecognitionCandidate topPick = new RecognitionCandidate(
					(SpyVector) (temp.valueAt(0)));

			tc = topPick.getTestContext();

			state = BEFORE_METHOD_INVOKED;
			foundTestObject = getTestObjectFromCandidate(
					topPick, scriptCommandFlags);
			
			if (FtDebug.DEBUG && foundTestObject != null) {
				debug
						.debug("TestObjectMethodInvoker.findObjectWithBoundAnchor - found the target object based on anchor");
			}
		}
	}

	/**
	 * The process limit comes from the target's own anchor, which findObjectInner reads, so a
	 * plain search is enough.
	 */
	private void findObjectWithProcessAnchor(TestObject targetObject,
			TestObjectReference anchorRef) {

		findObjectInner(targetObject);
	}

	/**
	 * Registers one batch of object ids from a single test context and writes the resulting
	 * objects into the event array starting at ixFirst. vRefs is emptied for the next batch.
	 */
	private void appendtestObjectsRegisteredForEvent(int ixFirst,
			TestContext.Reference tcRef, Vector vRefs) {
		int nRefs = vRefs.size();
		Object[] refs = new Object[nRefs];
		for (int j = 0; j < nRefs; j++) {
			refs[j] = vRefs.elementAt(j);
		}
		vRefs.removeAllElements();
		Object[] testObjects = ObjectManagerAgent.Marshaller.registerProxies(tcRef, refs, TestContext
						.getMailslotName(), new StringBuffer(".TO").append(
						nInvokeNesting).toString());
		for (int j = 0; j < nRefs; j++) {
			testObjectsRegisteredForEvent[ixFirst + j] = (TestObject) (testObjects[j]);
		}
	}

	/**
	 * Called at the start of every pass, so events never see objects or scores from an earlier
	 * pass.
	 */
	private void clearEventInfo() {
		testObjectsRegisteredForEvent = null;
		ambiguousScores = null;
	}

	/**
	 * The cut-off is the best score in either queue plus the ambiguity margin. With a best of 100
	 * and a margin of 50, entries scoring up to 150 are kept, and each queue stops at its first
	 * entry above that. Normal candidates come first, then incorrect-state ones.
	 */
	private void storeAmbiguousRecognitionEventInfo() {
		RecognitionCandidate topPick = new RecognitionCandidate(
				(SpyVector) (candidates.valueAt(0)));
		if (incorrectStateCandidates.size() > 0) {
			RecognitionCandidate icsTopPick = new RecognitionCandidate(
					(SpyVector) (incorrectStateCandidates.valueAt(0)));
			if (icsTopPick.getScore() < topPick.getScore()) {
				topPick = icsTopPick;
			}
		}
		int threshold = topPick.getScore() + ambiguous_recognition_threshold;

		RecognitionCandidate candidate;
		int nCandidates;
		int nAmbiguous;

		nAmbiguous = 0;
		nCandidates = candidates.size();
		Vector ambiguousCandidates = new Vector(100, 100);
		for (; nAmbiguous < nCandidates; ++nAmbiguous) {
			candidate = new RecognitionCandidate(
					(SpyVector) (candidates.valueAt(nAmbiguous)));
			if (candidate.getScore() > threshold) {
				break;
			}
			ambiguousCandidates.addElement(candidate);
		}
		nAmbiguous = 0;
		nCandidates = incorrectStateCandidates.size();
		for (; nAmbiguous < nCandidates; ++nAmbiguous) {
			candidate = new RecognitionCandidate(
					(SpyVector) (incorrectStateCandidates.valueAt(nAmbiguous)));
			if (candidate.getScore() > threshold) {
				break;
			}
			ambiguousCandidates.addElement(candidate);
		}
		int nAmbiguousCandidates = ambiguousCandidates.size();
		testObjectsRegisteredForEvent = new TestObject[nAmbiguousCandidates];
		ambiguousScores = new int[nAmbiguousCandidates];
		TestContext.Reference tcRef;
		TestContext.Reference tcRefLast = null;
		int ixFirst = -1;
		Vector vRefs = new Vector();
		RecognitionCandidate r;
		// Consecutive candidates from the same context are registered as one batch. For contexts
		// A, A, B, indices 0 and 1 go to A when B appears, and index 2 is flushed at the last
		// element.
		for (int i = 0; i < nAmbiguousCandidates; ++i) {
			r = (RecognitionCandidate) (ambiguousCandidates.elementAt(i));
			ambiguousScores[i] = r.getScore();
			tcRef = r.getTestContext();
			if (tcRef.equals(tcRefLast)) {
				vRefs.addElement(r.getRegisteredObjectId());
			} else {
				if (tcRefLast != null) {
					appendtestObjectsRegisteredForEvent(ixFirst, tcRefLast,
							vRefs);
				}
				vRefs.addElement(r.getRegisteredObjectId());
				tcRefLast = tcRef;
				ixFirst = i;
			}
			if (i == nAmbiguousCandidates - 1) {
				appendtestObjectsRegisteredForEvent(ixFirst, tcRef, vRefs);
			}
		}
	}
	
	// domain, process and hooking status of the last find
	public boolean isDomainFound()
	{
		// Getters for the last find's diagnostics. They are read after the call, for example to
		// explain why an object was not found.
		return domainFound;
	}
	public boolean isProcessFound()
	{
		return processFound;
	}
	public boolean isProblemHooking()
	{
		return problemHooking;
	}
	public boolean isAppHang()
	{
		return appHang;
	}
	
	public String getObjectNotFoundExplanation()
	{
		return objectNotFoundExplanation;
	}
}
