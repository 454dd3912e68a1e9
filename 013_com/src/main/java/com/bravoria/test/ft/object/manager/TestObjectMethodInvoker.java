/*
 * Runs one scripted method call on a test object: it locates the target object in the application
 * under test, then calls the method through its remote proxy. tryRepeatedly drives tryOnce, which
 * performs three state-guarded steps in order: the bound check, the candidate search, and the
 * invocation. The state field records how far a pass got. findObjectAndInvokeInternal turns a
 * pass's end state into listener events, exceptions, or another pass. A listener can steer the
 * outcome by calling findObjectAgain, setFoundTestObject or setReturnValue. Proxies registered for
 * events are collected and unregistered when the call ends, under a suffix tied to the static
 * nesting depth.
 */
package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.AmbiguousRecognitionException;
import com.bravoria.test.ft.IAutomaticRetry;
import com.bravoria.test.ft.IRationalThrowable;
import com.bravoria.test.ft.ObjectNotFoundException;
import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.TestObjectMethodEventException;
import com.bravoria.test.ft.UnregisteredObjectException;
import com.bravoria.test.ft.WrappedException;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.TOMappedObjectReference;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.ITestObjectMethodState;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.InvalidSpyMemReference;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.SpyPriorityQueue;
import com.bravoria.test.ft.sys.SpyValue;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A <code>TestObjectMethodInvoker</code> keeps track of the state of a method
 * being executed on a <code>TestObject</code>.
 * <p>
 * It handles recognition of a <code>TestObject</code> and the retrying of
 * that recognition, the method invocation on that <code>TestObject</code>,
 * and firing of events regarding that recognition and method invocation.
 * </p>
 * <p>
 * It utilizes <code>RecognitionCandidate</code>.
 * </p>
 * 
 * @see RecognitionCandidate
 */
public class TestObjectMethodInvoker extends Transaction.Retryer implements ITestObjectMethodState 
    {
	/**
	 * Counted against nErrors. Each pass of the outer loop that ends in a state other than
	 * RETURN_VALUE or OBJECT_FOUND counts as one error. The fourth such pass throws
	 * TestObjectMethodEventException, which limits how often listeners can restart the search or
	 * the call.
	 */
	static final public int MAX_ERRORS_PER_INVOKE = 3;
	private int nErrors = 0;
	
	/**
	 * Static, so the depth is shared by all invokers, because a listener reacting to an event may
	 * invoke methods that re-enter findObjectAndInvoke. The current depth also forms the ".TO"
	 * suffix used both to register and to unregister proxies, which keeps each level's
	 * registrations apart.
	 */
	static final public int MAX_INVOKE_NESTING = 3;
	private static int      nInvokeNesting     = 0;
		
	private static FtDebug debug = new FtDebug("testobjectmethodinvoker");

	/**
	 * Lower scores are better. A candidate passes at or below this value. The last-chance value
	 * applies only on the final pass. The ambiguous value is the score gap below which two
	 * candidates count as tied. A found object scoring above the warning value triggers one
	 * recognition warning.
	 */
	private int recognition_threshold = OptionManager.getInteger("rt.recognition_threshold");

	private int recognition_threshold_lastchance = OptionManager.getInteger("rt.recognition_threshold_lastchance");
	
	private int ambiguous_recognition_threshold = OptionManager.getInteger("rt.ambiguous_recognition_threshold");

	private int recognition_threshold_warning = OptionManager.getInteger("rt.recognition_threshold_warning");

	/**
	 * Both are filled in milliseconds by the constructor; a zero find time is used for the
	 * last-chance pass.
	 */
	private long maximum_find_object_time_msec  = 0;
	private long find_object_delay_between_retries_msec = 0;
		
	/**
	 * The script's object. foundTestObject is the object the method is actually called on; it
	 * equals originalTestObject when that one is already bound.
	 */
	private TestObject originalTestObject;
	private boolean shouldInvokeMethodOnProxy;
	private TestObject foundTestObject;

	private String method;

	private String methodSignature;

	private Object[] args;

	private ScriptCommandFlags scriptCommandFlags = null;
	private Object returnValue = null;
	private Throwable cachedThrowable = null;
	
	/**
	 * Accumulates every proxy registered for events during this call, so that findObjectAndInvoke
	 * can unregister them together at the end.
	 */
	private Vector  testObjectsRegisteredForMethodInvocation = null;

	/**
	 * Holds the lowest score among candidates rejected at target depth, together with that
	 * candidate's remote recognition properties, for the not-found message. The description stays
	 * NO_OBJECT_FOUND when no candidate reached that depth or its properties could not be read.
	 */
	private int    bestFailingScore       = Integer.MAX_VALUE;

	private String bestFailingDescription = NO_OBJECT_FOUND;

	/**
	 * Rebuilt by each findObjectInner search. Its vector is sent with path on every
	 * Marshaller.find call, and the head of the queue is read back as the best candidate.
	 */
	private SpyPriorityQueue candidates = null;

	private SpyVector path = null;

	/**
	 * Cleared by disableEvents and disableExceptions. With exceptions disabled, a failed find or
	 * call returns null instead of throwing.
	 */
	private boolean fireEvents = true;
	private boolean throwExceptions = true;
		
	/**
	 * A normal pass moves CHECK_FOR_BOUND_OBJECT, then BEFORE_OBJECT_FOUND, then
	 * BEFORE_METHOD_INVOKED, then RETURN_VALUE. OBJECT_NOT_FOUND, AMBIGUOUS_RECOGNITION,
	 * OBJECT_FOUND and EXCEPTION_IN_METHOD end a pass, and the outer loop turns each into events,
	 * an exception, or another pass.
	 */
	private static final int CHECK_FOR_BOUND_OBJECT = 0;
	private static final int BEFORE_OBJECT_FOUND    = 1;
	private static final int OBJECT_NOT_FOUND       = 2;
	private static final int AMBIGUOUS_RECOGNITION  = 3;
	private static final int OBJECT_FOUND           = 4; 
	private static final int BEFORE_METHOD_INVOKED  = 5; 
	private static final int EXCEPTION_IN_METHOD    = 6;
	private static final int RETURN_VALUE           = 7;

	private int state = CHECK_FOR_BOUND_OBJECT;
	/**
	 * Set only when findObjectInner located the object by searching. It is cleared for bound
	 * objects and for objects chosen through setFoundTestObject. It controls the ping shortcut,
	 * how an unregistered-object failure is handled, and event registration after a failed call.
	 */
	private boolean weFoundObject = false;
	private int warningScore = 0;
	private boolean recognitionWarningAlreadyGiven = false;
	private static final String NO_OBJECT_FOUND = (Message.fmt("testobjectmethodinvoker.noobjectfound"));

	/**
	 * Becomes true after the first search timeout. The repeated pass then runs with a zero time
	 * limit and the looser last-chance threshold.
	 */
	private boolean lastChance = false;
	private boolean automaticRetryWarningAlreadyGiven = false;

	/**
	 * Parallel to testObjectsRegisteredForEvent: entry i is the score of object i. Both are
	 * cleared at the start of every pass.
	 */
	private int[] ambiguousScores = null;
	private TestObject[] testObjectsRegisteredForEvent;

	TestObjectMethodInvoker(boolean shouldInvokeMethodOnProxy, TestObject originalTestObject, String method,
			String methodSignature, Object[] args) {
		// Reads both times, in seconds, from the options.
		this(shouldInvokeMethodOnProxy, originalTestObject, method, methodSignature, args,
				OptionManager.getDouble("rt.time.maximum_find_object_time"),
				OptionManager.getDouble("rt.time.find_object_delay_between_retries"));
	}

	TestObjectMethodInvoker(boolean shouldInvokeMethodOnProxy, TestObject originalTestObject, String method,
			String methodSignature, Object[] args, double maximumFindObjectTime, double findObjectDelayBetweenRetries) {
		this.shouldInvokeMethodOnProxy = shouldInvokeMethodOnProxy;
		this.originalTestObject = originalTestObject;
		this.method = method;
		this.methodSignature = methodSignature;
		this.args = args;
		if (originalTestObject != null) {
			// A separate flags object built from the reference's flag bits. Without an original
			// object it stays null and getScriptCommandFlags supplies a fallback.
			scriptCommandFlags = new ScriptCommandFlags(originalTestObject.getObjectReference().getScriptCommandFlags());
		}
		// times are given in seconds; the find time is scaled by the time multiplier
		maximum_find_object_time_msec = (long) (maximumFindObjectTime * OptionManager.getDouble("rt.time_multiplier") * 1000.0);
		// Example: a 20 s find time with a time multiplier of 2 gives 40000 ms. A 0.5 s delay
		// gives 500 ms, since the delay is not multiplied.
		find_object_delay_between_retries_msec = (long) (findObjectDelayBetweenRetries * 1000.0);
		state = CHECK_FOR_BOUND_OBJECT;
	}

	private String getStateString(int state) {
		// Used only by toString; an unknown state value throws Error.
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

	/**
	 * Returns true if this invoke was successful.
	 * <p>
	 * If a Throwable was thrown while executing the method, this method
	 * return false.
	 * </p>
	 * 
	 * @return <code>true</code> if this invoke was successful
	 */
public boolean invokeSuccessful() {
	return state == RETURN_VALUE;
}
	/**
	 * Returns the <code>TestObject</code> on which the method was called.
	 * 
	 * @return the <code>TestObject</code> on which the method was called
	 */
public TestObject getTestObject() {
	return originalTestObject;
}
	/**
	 * Returns the method that was called.
	 * 
	 * @return the string representing the name of the method.
	 */
public String getMethod() {
	return method;
}
	/**
	 * Returns the method signature for the method that was called.
	 * 
	 * @return the method signature for the method
	 */
public String getMethodSignature() {
	return methodSignature;
}
	/**
	 * Returns the arguments to the method.
	 * 
	 * @return the arguments to the method
	 */
public Object[] getArgs() {
	return args;
}
/**
 * @return the script command flags.
 */
public ScriptCommandFlags getScriptCommandFlags() {
    // Returns a fresh object rather than null when there was no original object.
    return scriptCommandFlags != null ? scriptCommandFlags : new ScriptCommandFlags(-1L);
}
/**
 * Instructs VisualTest to re-find the <code>TestObject</code>.
 */
public void findObjectAgain() { 
	// Returns to BEFORE_OBJECT_FOUND, so the next tryOnce skips the bound check and searches anew.
	// Clearing lastChance means the new search uses the normal threshold.
	cachedThrowable = null;
	returnValue = null;
	foundTestObject = null;
	weFoundObject = false;
	lastChance = false;
	state = BEFORE_OBJECT_FOUND;
}

/**
 * Selects the TestObject on which the method will be invoked; it must be bound.
 */
public void setFoundTestObject(TestObject foundTestObject) {
	cachedThrowable = null;
	returnValue = null;
	// Lets a listener supply the object to call, for example one of the ambiguous candidates.
	// weFoundObject stays false, so the object is then handled like a bound one.
	this.foundTestObject = foundTestObject;
	weFoundObject = false;
	lastChance = false;
	state = BEFORE_METHOD_INVOKED;
	// The chosen object must carry a remote proxy reference, because invokeMethod calls through
	// it.
	if (foundTestObject.getObjectReference().getRemoteProxyReference() == null) {
		throw new RationalTestError(Message.fmt("testobjectmethodinvoker.setfound.mustbebound"));
	}
}
	/**
	 * Instructs VisualTest to return the specified value.
	 * <p>
	 * Any exceptions that were thrown will be cleared.
	 * </p>
	 * 
	 * @param returnValue the value that should be returned.
	 */
public void setReturnValue(Object returnValue) {
	// Setting RETURN_VALUE makes the outer loop return this value at the end of the current pass.
	this.cachedThrowable = null;
	this.state = RETURN_VALUE;
	this.returnValue = returnValue;
}
	/**
	 * Returns the <code>Throwable</code> that was thrown when executing the method.
	 * <p>
	 * Returns null if a <code>Throwable</code> was not thrown.
	 * </p>
	 * 
	 * @return the <code>Throwable</code> thrown
	 */
public Throwable getThrowable() {
	return this.cachedThrowable;
}
	/**
	 * Returns the classname of the <code>Throwable</code> that was thrown
	 * when executing the method.
	 * <p>
	 * This classname may represent a RationalTestScript-only exception.
	 * </p>
	 * @return the classname of the <code>Throwable</code>
	 */
public String getThrowableClassName() {
	if (cachedThrowable == null) return null;
	if (cachedThrowable instanceof IRationalThrowable) {
		return ((IRationalThrowable)cachedThrowable).getClassName();
	}
	return cachedThrowable.getClass().getName();
}
	/**
	 * Returns the <code>Throwable</code> message that was thrown when executing the method.
	 * <p>
	 * Returns null if a <code>Throwable</code> was not thrown.
	 * </p>
	 * 
	 * @return the message contained in the <code>Throwable</code> thrown
	 */
public String getThrowableMessage() {
	if (cachedThrowable == null) return null;
	return cachedThrowable.getMessage();
}
	void disableEvents() { fireEvents = false; }
	
boolean weFireEvents() {
	// Events fire only while enabled and only when a listener is installed.
	return fireEvents && ObjectManagerInternal.getEventListener() != null;
}
    void disableExceptions()   { throwExceptions = false; }

Object findObjectAndInvoke() {
	Object objectToReturn = null;
	
	// Refuses to go deeper than MAX_INVOKE_NESTING; this check runs before the counter is raised.
	if (nInvokeNesting >= MAX_INVOKE_NESTING) {
		throw new TestObjectMethodEventException(Message.fmt("testobjectmethodinvoker.eventnestedtoodeeply", new Integer(MAX_INVOKE_NESTING)));			
	}
	nInvokeNesting++;
	try {
		try {
			objectToReturn = findObjectAndInvokeInternal();
		} finally {
			// Runs even when the call throws, while nInvokeNesting still holds this call's depth,
			// so the suffix matches the one used when registering.
			ObjectManagerInternal.unregister(testObjectsRegisteredForMethodInvocation, TestContext.getMailslotName(), ".TO" + nInvokeNesting);
		}
		return objectToReturn;
	} finally {
	    nInvokeNesting--;
	    // Reset so that a later call on the same invoker starts with an empty list.
	    testObjectsRegisteredForMethodInvocation = null;
	}
}

private String getRemoteObjectDescription( TestObject to )
{
	// Builds the text shown for each candidate in the ambiguous-recognition message. The
	// recognition properties become the description, or an empty table when none are available.
	Hashtable recProps = to.getRecognitionProperties();

	if ( recProps == null )
		recProps = new Hashtable();
		
	//
	// Add the screen rectangle to include in the exception
	// message, if it's a GUI test object (and thus we can tell
	// where it is)
	//
	if ( to instanceof GuiTestObject )
	{
		Object rect = null;
		
		// Getting the rectangle needs a remote call. Any failure is logged and recorded as
		// "<unknown>", so the message can still be built.
		try
		{
			rect = (Object)((GuiTestObject) to).getScreenRectangle();
			recProps.put( "screenRectangle", rect );
			
		} catch (Throwable t )
		  {
			debug.stackTrace( "error getting rectangle for remoteObjectDescription", t, 2 );
			recProps.put( "screenRectangle", "<unknown>"); // don't know it
		  }	
	}
	
	return recProps.toString();
}

private Object findObjectAndInvokeInternal() {
	boolean retry = false;
	// Failure counts and best-failing data are reset for each call, not for each pass.
	nErrors = 0;
	bestFailingScore = Integer.MAX_VALUE;
	bestFailingDescription = NO_OBJECT_FOUND;
	lastChance = false;
	do {
		// Objects registered in the previous pass were already copied for unregistering, so they
		// can be dropped here.
		clearEventInfo();
		retry = false;
		
		try {
			// The first pass searches for the full find time. On a timeout, lastChance is set and
			// continue jumps to the while test with retry true, which repeats the pass with a zero
			// limit. A second timeout leaves the state OBJECT_NOT_FOUND.
			tryRepeatedly(lastChance ? 0 : maximum_find_object_time_msec, find_object_delay_between_retries_msec);
		} catch (Transaction.RetryerTimeoutException e) { // thrown by tryRepeatedly
			if (lastChance) {
				state = OBJECT_NOT_FOUND;
			} else {
				lastChance = true;
				retry = true;
				continue;
			}
		}
		
		// Copies this pass's event registrations so they are unregistered when the call ends.
		if (testObjectsRegisteredForEvent != null) {
			if (testObjectsRegisteredForMethodInvocation == null) {
				testObjectsRegisteredForMethodInvocation = new Vector();
			}
			int length = testObjectsRegisteredForEvent.length;
			for (int i = 0; i < length; i++) {
				testObjectsRegisteredForMethodInvocation.addElement(testObjectsRegisteredForEvent[i]);
			}
		}
		if (state != RETURN_VALUE && state != OBJECT_FOUND) {
			nErrors++;
			if (nErrors > MAX_ERRORS_PER_INVOKE) {
				throw new TestObjectMethodEventException(Message.fmt("testobjectmethodinvoker.toomanyexceptions", method, originalTestObject.toString(), new Integer(MAX_ERRORS_PER_INVOKE)));
			}					
		}
		// A listener may change the state by calling findObjectAgain, setFoundTestObject or
		// setReturnValue. An unchanged state after the event means the failure stands.
		switch (state) {
		case OBJECT_NOT_FOUND:
			if (weFireEvents()) {
				ObjectManagerInternal.getEventListener().onObjectNotFound(this);
			}
			if (state == OBJECT_NOT_FOUND) {
				if (!throwExceptions) {
					return null;
				}
				String longMsg;
				// The detailed message is used only when a candidate reached target depth and
				// supplied a description.
				if (bestFailingDescription.equals(NO_OBJECT_FOUND)) {
					longMsg = (Message.fmt("testobjectmethodinvoker.notfound", originalTestObject.toString()));
				} else {
					longMsg = (Message.fmt("testobjectmethodinvoker.notfound.bestfailing", originalTestObject.toString(), Integer.toString(bestFailingScore), bestFailingDescription));
				}
				throw new ObjectNotFoundException(longMsg);
			} else		
				retry = true;
			break;
		case AMBIGUOUS_RECOGNITION:
			if (weFireEvents()) {
				foundTestObject = null; // the event is expected to select the object to use
				ObjectManagerInternal.getEventListener().onAmbiguousRecognition(this, testObjectsRegisteredForEvent, ambiguousScores);
			}
			if (state == AMBIGUOUS_RECOGNITION) {
				if (!throwExceptions) {
					return null;
				}
				if (weFireEvents()) {
					// storeAmbiguousRecognitionEventInfo always stores at least two entries,
					// because ambiguity needs a second candidate within the gap. This is why
					// indexes 0 and 1 exist here.
					String longMsg = Message.fmt("testobjectmethodinvoker.ambiguousrecognition", new Object[]{originalTestObject.toString(), String.valueOf(ambiguousScores.length), String.valueOf(ambiguousScores[0]), getRemoteObjectDescription(testObjectsRegisteredForEvent[0]), String.valueOf(ambiguousScores[1]), getRemoteObjectDescription(testObjectsRegisteredForEvent[1])});
					throw new AmbiguousRecognitionException(longMsg);
				} else {
					throw new AmbiguousRecognitionException();
				}
			} else 
				retry = true; 
			break;
		case OBJECT_FOUND:
			// findObjectInner leaves OBJECT_FOUND only while events are fired, so reaching it with
			// events off is an internal error.
			if (!weFireEvents()) {
				throw new Error("state Error in TestObjectMethodInvoker: OBJECT_FOUND"); // should never happen
			}
			if (testObjectsRegisteredForEvent != null && testObjectsRegisteredForEvent[0] == null) {
				throw new Error("TestObjectMethodInvoker: null object in OBJECT_FOUND ");
			}
			// The warning fires at most once per invoker. Moving to BEFORE_METHOD_INVOKED makes
			// the next pass call the method on the found object without searching again.
			retry = true;
			if (!recognitionWarningAlreadyGiven) {
				recognitionWarningAlreadyGiven = true;
				ObjectManagerInternal.getEventListener().onRecognitionWarning(this, testObjectsRegisteredForEvent != null ? testObjectsRegisteredForEvent[0] : null, warningScore);
			}
			if (state == OBJECT_FOUND) {
				state = BEFORE_METHOD_INVOKED;
			}
			break;
		case EXCEPTION_IN_METHOD:
			if (weFireEvents()) {
				// The event target is the object registered after the failed call, or else the
				// original object if it is bound. When neither applies, the target stays null.
				TestObject eventTarget = null;
				if (testObjectsRegisteredForEvent != null) {
					eventTarget = testObjectsRegisteredForEvent[0]; 
				} 
				if (eventTarget == null && originalTestObject.getObjectReference().isBound()) {
					eventTarget = originalTestObject;
				}
				if (cachedThrowable instanceof SubitemNotFoundException) {
					ObjectManagerInternal.getEventListener().onSubitemNotFound(this, eventTarget, ((SubitemNotFoundException)cachedThrowable).getMessage());
				} else if (eventTarget == null && (getScriptCommandFlags().isMayExit())) {
					cachedThrowable = null; // Proceed quietly on apparent app exit
				} else if (!(cachedThrowable instanceof TestObjectMethodEventException)) {
					ObjectManagerInternal.getEventListener().onTestObjectMethodException(this, eventTarget);
				}
			}
			if (state == EXCEPTION_IN_METHOD) {
				// The throwable may have been cleared by the may-exit branch; in that case the
				// call quietly returns null.
				if (throwExceptions && cachedThrowable != null) {
					IRationalThrowable rt = (IRationalThrowable)cachedThrowable;
					rt.setContextDescription(Message.fmt("testobjectmethodinvoker.contextdescription", method, originalTestObject.toString()));
					rt.throwIt();
				}
				return null;
			} else
				retry = true;
			break;
		}
		// A pass that ended in another state loops again only when retry was set above.
		if (state == RETURN_VALUE) {
			// Normal return point.
			return returnValue;
		} 
	} while (retry);
	return returnValue;
}
private void checkforBoundObject() {
	// Acts only in the initial state. A bound object is used as-is and skips the search entirely.
	if (state != CHECK_FOR_BOUND_OBJECT) return;
	TestObjectReference toRef = originalTestObject.getObjectReference(); 
	if (toRef.isBound()) {
		foundTestObject = originalTestObject;
		state = BEFORE_METHOD_INVOKED;
	} else {
		state = BEFORE_OBJECT_FOUND;
		if (toRef.getRemoteProxyReference() != null) {
			throw new RuntimeException("Unimplemented feature - TestObject can only be anchored to a process for now");
		}
	}
}

TestObject getTestObjectFromCandidate(RecognitionCandidate candidate, long scriptCommandFlags) {
	// This RecognitionCandidate contains an object which presumably matches the MappedTestObject
	// We have a remote proxy reference to this object
	// Now we must create a TestObject to return to the script.
	// Create a generic TestObject which can reference that object.

	RemoteProxyReference rpr = new RemoteProxyReference(candidate.getTestContext(), candidate.getRegisteredObjectId(), "com.bravoria.test.ft.object.interfaces.TestObject");

	return new TestObject(TestObjectReference.create(rpr, scriptCommandFlags));	

}

Hashtable getRemoteRecognitionProperties(TestContext.Reference testContextRef, Object targetId) {
	// Any failure yields null, which findObjectInner treats as having no description.
	try {
	// invoke kind 3: call on the proxy
	return (Hashtable)testContextRef.invoke(3,
											targetId,
											"getRecognitionProperties",
											"()Ljava/util/Hashtable;",
											null);
	} catch (Throwable e) {
	return null;
	}

}
private void findTargetObject() {
	// Acts only while a search is pending. Later steps in the same tryOnce see the state this
	// search leaves.
	if (state != BEFORE_OBJECT_FOUND) return;
	try {
	    // Marks the playback monitor as finding. The finally clause clears the mark even when the
	    // search ends with a retry exception.
	    rational_ft_impl.getPlaybackMonitor().setFinding(true);
		boolean foundWithAnchor = false;
		TestObjectReference toRef = originalTestObject.getObjectReference();
		// Only mapped references with an anchor take the anchored route; all others search every
		// matching domain.
		if (toRef instanceof TOMappedObjectReference) {
			TestObjectReference anchorRef = toRef.getAnchor();
			if (anchorRef != null) {
				foundWithAnchor = true;
				findTargetObjectWithAnchor(originalTestObject, anchorRef);
			}
		}
		if (!foundWithAnchor) {
			findObjectInner(originalTestObject);
		}
	} finally {
	    rational_ft_impl.getPlaybackMonitor().setFinding(false);
	}
}
private void findTargetObjectWithAnchor(TestObject testObject, TestObjectReference anchorRef) {
	// Resolves the outermost anchor first. For example, a target anchored on A, where A is
	// anchored on B, first finds A under B, which leaves foundTestObject set to A. It then
	// searches the target under that found A.
	TestObjectReference parentRef = anchorRef.getAnchor();
	if (parentRef != null) {
		TestObject parentTestObject = new TestObject(parentRef);
		findTargetObjectWithAnchor(new TestObject(anchorRef.getMappedTestObject(), parentTestObject), parentRef);
		findTargetObjectWithAnchorInner(testObject, foundTestObject.getObjectReference());
	} else {
		findTargetObjectWithAnchorInner(testObject, anchorRef);
	}
}
private void findTargetObjectWithAnchorInner(TestObject testObject, TestObjectReference anchorRef) {
	// When the anchor is none of these kinds, nothing runs. The state stays BEFORE_OBJECT_FOUND,
	// and invokeMethod does nothing on this pass.
	if (anchorRef instanceof TOMappedObjectReference) {
		findObjectWithMTOAnchor(testObject, anchorRef);
	} else if (anchorRef.isBound()) {
		findObjectWithBoundAnchor(testObject, anchorRef);
	} else if (anchorRef.isProcess()) {
		findObjectWithProcessAnchor(testObject, anchorRef);
	}
}

private void findObjectInner (TestObject testObject) {
	// Candidate held back from the queue; it is put back at the head
	// of the queue on the following passes.
	RecognitionCandidate candidateForTimeoutException = null;
	
	// A fresh queue per search. Its vector is also placed in SpyValue.pool under "Candidates".
	candidates = new SpyPriorityQueue(Transaction.getCurrentTransactionId(), 32, 32);
	SpyValue.pool.put("Candidates", candidates.getVector());
	
	path = ObjectManagerInternal.pathToFind(testObject.getObjectReference().getMappedTestObject());
	TestObjectReference testObjectReference = testObject.getObjectReference();
	Long rf = new Long(testObjectReference.getScriptCommandFlags());
	String domainName = ((SpyMappedTestObject)testObjectReference.getMappedTestObject().getTopParent()).getDomainName();
	OSProcessInformation pi = null;
	TestObjectReference anchorRef = testObjectReference.getAnchor();
	if (anchorRef != null) {
		// An anchor limits the search to its process. When no process information is given, the
		// anchor's test context supplies the process id.
		pi = anchorRef.getProcess();
		// no process info: fall back to the process id of the anchor's TestContext
		if (pi == null) {
			TestContext.Reference aTestContextReference = anchorRef.getTestContextReference();
			if (aTestContextReference != null) {
				pi = new OSProcessInformation();
				pi.processId = aTestContextReference.getProcessId();
			}
		} else if (pi != null && !OperatingSystem.isAlive(pi)) {
			throw new ObjectNotFoundException("Process is gone: " + pi.toString());
		}
		
	}
	// Lists valid test contexts supporting the top parent's domain, optionally limited to pi's
	// process.
	DomainsForName domains = new DomainsForName(domainName, pi);

	for(;;) {
	    TestContext.Reference testContextRef = null;
		// Domains are taken one at a time. Each is seeded as a candidate and searched in its own
		// context before any candidate is judged. A domain that fails while seeding is skipped.
		DomainTestObject domain = domains.nextDomain();
		if (domain != null) {
			try {
				candidates.addElement(-1, new RecognitionCandidate(domain, Transaction.getCurrentTransactionId()));
				testContextRef = domain.getTestContextReference();
			} catch (Throwable t) {
				continue;
			}
		} else {
	            RecognitionCandidate candidate = null;
		    int size = candidates.size();
		    // An empty queue means nothing matched yet, so this pass restarts.
		    if (size == 0) {
			throw new Transaction.RetryerRestartException();
		    }
	            // A held-back candidate is pushed back at the head of the queue and judged again.
	            if (candidateForTimeoutException == null) {
		            candidate = new RecognitionCandidate((SpyVector)candidates.valueAt(0));
	            } else {
	        	candidate = candidateForTimeoutException;
	        	candidates.addElement(0, candidateForTimeoutException);
	            }
		    testContextRef = candidate.getTestContext();
		    if (!testContextRef.isValid()) {
	            	throw new Transaction.RetryerRestartException();
		    }
		    boolean foundIt = false;
		    // Candidates not yet at the target depth are expanded by another find in their
		    // context. For example, with a path of 8 entries, levels below 3 keep expanding.
		    if (candidate.getLevel() < path.size()/2 - 1) {
		        // keep looking for best candidate to recognize
		    } else {
			int score = candidate.getScore();
			// Example: with a threshold of 10 and a last-chance threshold of 20, a score of 15 is
			// rejected on the normal pass but accepted on the last-chance pass.
			if (score <= recognition_threshold || (lastChance && score <= recognition_threshold_lastchance)) {
				foundIt = true;
			} else {
				// A rejected candidate restarts the pass. Only an improving score triggers the
				// remote lookup of its description.
				if (score < bestFailingScore) { 
				    Hashtable rp = getRemoteRecognitionProperties(candidate.getTestContext(), candidate.getRegisteredObjectId());
					bestFailingDescription = (rp == null || rp.size() == 0) ? NO_OBJECT_FOUND : rp.toString();
					bestFailingScore = score;
				}
				// retry with next candidate
				throw new Transaction.RetryerRestartException();
			}
			if (foundIt && size > 1) {
				RecognitionCandidate candidate2 = new RecognitionCandidate((SpyVector)candidates.valueAt(1));
				// dif is how much worse the runner-up scores. For example, scores 100 and 105 with
				// a gap threshold of 10 give dif 5, which counts as close.
				int dif = candidate2.getScore() - score;
				// When the best candidate is deeper than a close runner-up, the runner-up's level
				// is expanded first by running the next find in its context. If that context
				// differs, the best candidate is removed from the queue and held back until the
				// next pass.
				if (candidate.getLevel() > candidate2.getLevel()) {
					// best candidate is deeper in the tree than next best
					// if scores are close, we will first expand candidate2's level and try again
					if (dif < ambiguous_recognition_threshold) {
						testContextRef = candidate2.getTestContext();
					    if (!testContextRef.equals(candidate.getTestContext())) {
						candidateForTimeoutException = new RecognitionCandidate((SpyVector)candidates.valueAt(0));
						candidates.removeElementAt(0);
					    }
						foundIt = false;
					}
				} else if (dif < ambiguous_recognition_threshold) {
					// if close scores, return ambiguous, without overriding 
					// anything in candidates
				  if (weFireEvents() || throwExceptions) {
					// The candidates are registered only if an event or a detailed exception may
					// need them.
					storeAmbiguousRecognitionEventInfo();
				  }
				  state = AMBIGUOUS_RECOGNITION;
				  // Stops the retry loop, so the outer loop handles AMBIGUOUS_RECOGNITION without
				  // waiting for a timeout.
				  throw new Transaction.RetryerStopException();
				}
			}
		    if (foundIt) {
			state = OBJECT_FOUND;
			weFoundObject = true;
			foundTestObject = getTestObjectFromCandidate(candidate, rf.longValue());
			// For a high score with events on and no earlier warning, the found proxy is
			// registered for the warning event. The state stays OBJECT_FOUND, so invokeMethod
			// skips this pass and the outer loop fires the warning.
			if (score > recognition_threshold_warning && weFireEvents() && !recognitionWarningAlreadyGiven) {
				RemoteProxyReference rpr = foundTestObject.getObjectReference().getRemoteProxyReference();
			    registerObjectForEvent(rpr.getTestContextReference(), rpr);
				warningScore = score;
			} else {
				state = BEFORE_METHOD_INVOKED; // don't register the object for an event for now
											   // we'll do that in invokeMethod
			}
			// The only normal exit; every other outcome leaves through a retry exception.
			break;
		    }
		    }
		}
		
		// Expands candidates in the chosen context. A vanished target drops that context's
		// candidates. Other failures are ignored, and the next pass or the timeout follows.
		try {
			ObjectManagerAgent.Marshaller.find(testContextRef,
											   new Object[] {path,
															 candidates.getVector(),
															 rf});
		} catch ( TargetGoneException tpe ) {
			dropCandidatesForTestContext( testContextRef ); 	
		} catch (Throwable t) {
			// Soldier on.
			// Something went wrong in the marshaller.
			// The timeout will eventually occur.
		}
	 }
}
private void dropCandidatesForTestContext( TestContext.Reference ctx )
{
	// Walks backwards so that removing an entry does not shift the entries still to be visited.
	for ( int i=candidates.size()-1; i >= 0; i--)
	{
	    RecognitionCandidate candidate = new RecognitionCandidate((SpyVector)candidates.valueAt(i));

	    boolean match = true;
	    // A candidate whose context reference cannot be read counts as matching and is dropped.
	    try { match = ctx.equals( candidate.getTestContext() ); }
	    catch ( InvalidSpyMemReference inv_mem ) { /* match is true */ }
	    	
		if ( match )
		{	    	
			candidates.removeElementAt( i );
		}
	}
}
private void registerObjectForEvent(TestContext.Reference testContextRef, RemoteProxyReference rpr) {
	Object foundObject[] = null;
    try
    {
    	// Registers the proxy under the current nesting suffix so that findObjectAndInvoke can
    	// unregister it.
    	foundObject = (Object[])ObjectManagerAgent.Marshaller.registerProxies(testContextRef,
															new Object[]{rpr.getObjectId()},
															TestContext.getMailslotName(),
															".TO" + nInvokeNesting);
    } catch(Throwable t)
    {
	}
    // A failed registration leaves no event objects, so listeners receive null targets.
    if (foundObject != null) {
		int length = foundObject.length;
		testObjectsRegisteredForEvent = new TestObject[length];
		for (int i = 0; i < length; i++) {
			testObjectsRegisteredForEvent[i] = (TestObject)foundObject[i];
		}
	} else {
		testObjectsRegisteredForEvent = null;
	}
}

private boolean invokeMethod() {
	// Acts only once an object has been chosen; returns true only when the search must start
	// over below.
	if (state != BEFORE_METHOD_INVOKED) return false;
	RemoteProxyReference rpr   = null;
	if (foundTestObject != null) {
		// For a searched object, ping needs only the search itself, so it succeeds with null and
		// makes no remote call.
		if (weFoundObject && method.equals("ping")) {
			setReturnValue(null);
			return false;
		}
		rpr = foundTestObject.getObjectReference().getRemoteProxyReference();
	}
	if (rpr != null ) {
		TestContext.Reference testContextRef = rpr.getTestContextReference();
		try {
			setReturnValue(
					testContextRef.invoke(
						// invoke kind: 3 calls on the proxy, 4 calls the method
						shouldInvokeMethodOnProxy?3:4,
						rpr.getObjectId(),
						method,
						methodSignature,
						args));
		} catch (Throwable t) {
		    // An object bound from the start is truly unregistered, so the exception is rethrown.
		    // A searched object may have been transient, so the search starts over.
		    if (t instanceof UnregisteredObjectException) {
				if (!weFoundObject) {
					throw (UnregisteredObjectException)t;
				} else {
					debug.warning("TestObjectMethodInvoker.invokeMethod - transient object was unregistered!");
					findObjectAgain(); // will always retry this one, since weFoundObject.
				    return true;  
				}
		    }
		    // Any throwable that is not an IRationalThrowable is stored wrapped in
		    // WrappedException, since the outer loop treats the stored throwable as
		    // IRationalThrowable when rethrowing it.
		    if (!(t instanceof IRationalThrowable)) {
		        cachedThrowable = new WrappedException(t);
		    } else {
		        cachedThrowable = t;
		    }
		    // Exceptions marked for automatic retry search again, except on the last-chance pass,
		    // where they become final.
		    if (!(t instanceof IAutomaticRetry) || lastChance) {
			    state = EXCEPTION_IN_METHOD;
			    // Registering the searched object gives the exception event a target.
			    if (weFoundObject) {
					if (weFireEvents()) {
					    registerObjectForEvent(testContextRef, rpr);
					}
				}
			} else {			
				// Only the first automatic retry of this invoker is traced.
				if ( !automaticRetryWarningAlreadyGiven )
				 {
	                        		//
	                        		// Only warn about retrying once
	                        		//
	                        		automaticRetryWarningAlreadyGiven = true;
				
					debug.trace( "Automatic retry for: " + t );
				 }
					
				findObjectAgain();
				return true;
			}
		}
	} else {
		throw new Error("TestObjectMethodInvoker.invokeMethod - null RemoteProxyReference");		
	}
	return false;	
}
public String toString() {
	String s = "TestObjectMethodState {" + getStateString(state) + ",testObjectClassName=" + originalTestObject + ",method=" + method + ",signature=" + methodSignature + ",args=" + args;
	// The found object is listed only when it differs from the original.
	if (foundTestObject != null && foundTestObject != originalTestObject) {
		s += ",foundTestObject" + foundTestObject; 
	}
	String t = getThrowableClassName();
	if (t != null) {
		s += ",throwableClass=" + t;
	}
	t = getThrowableMessage();
	if (t != null) {
		s += ",throwableMsg=" + t;
	}
    if (returnValue != null) {
    	s += ",returnValue=" + returnValue;
    }
	s += "}";
	return s;
}
/**
 * @return boolean
 *
 * This method is called repeatedly by tryRepeatedly during the timeout period.
 * When the timeout period is exceeded, a RetryerTimeoutException is thrown.
 */
protected boolean tryOnce() {
	// Each step checks the state itself, so a single call can go from the bound check through the
	// search to the invocation.
	TestContext.getRunningTestContext().checkAbort();
	checkforBoundObject();
	findTargetObject();
	return invokeMethod();
}

private void findObjectWithMTOAnchor(TestObject testObject, TestObjectReference anchorRef) {
	// Finds the anchor's mapped object by a full search.
	findObjectInner(new TestObject(anchorRef.getMappedTestObject()));
	if (state == OBJECT_FOUND) {
		// don't mess with testObjectsRegisteredForEvent:
		// no event is fired on the anchor, only on testObject.
		state = BEFORE_METHOD_INVOKED;
	}
	// Then searches the target beneath the anchor that was just found.
	if (state == BEFORE_METHOD_INVOKED && foundTestObject != null)
		findObjectWithBoundAnchor(testObject, foundTestObject.getObjectReference());
}

private void findObjectWithBoundAnchor(TestObject testObject, TestObjectReference anchorRef) {
	// An absent or unbound anchor leaves the state unchanged.
	if (anchorRef == null || !anchorRef.isBound()) {
		return;
	}
	// Local path and queue shadow the fields, so the invoker's own search data is left untouched.
	SpyVector path = ObjectManagerInternal.pathToFind(testObject.getObjectReference().getMappedTestObject());
	SpyPriorityQueue candidates = new SpyPriorityQueue(Transaction.getCurrentTransactionId(), 32, 32);
	Long rf = new Long(testObject.getObjectReference().getScriptCommandFlags());
	RemoteProxyReference anchorRPR = anchorRef.getRemoteProxyReference();
	TestContext.Reference myTestContextRef = anchorRef.getRemoteProxyReference().getTestContextReference();
	ObjectManagerAgent.Marshaller.findWithAnchor(myTestContextRef,
											 	 new Object[] {path, 
												 			   candidates.getVector(),
												 			   (Long) anchorRPR.getObjectId(),
												 			   rf});
	// No match under the anchor restarts the pass.
	if (candidates.size() == 0) {
		throw new Transaction.RetryerRestartException();
	}
	// Takes the head candidate without any threshold or ambiguity check and goes straight to
	// invocation.
	RecognitionCandidate candidate = new RecognitionCandidate((SpyVector)candidates.valueAt(0));
	myTestContextRef = candidate.getTestContext();
	state = BEFORE_METHOD_INVOKED;
	foundTestObject = getTestObjectFromCandidate(candidate, rf.longValue());
}

private void findObjectWithProcessAnchor(TestObject testObject, TestObjectReference anchorRef) {
	// findObjectInner itself limits the search to the anchor's process.
	findObjectInner(testObject);
}
private void appendtestObjectsRegisteredForEvent(int firstIndex, TestContext.Reference testContextRef, Vector localCandidates) {
	// Copies the ids and clears the shared vector so the next group starts empty. All ids are
	// registered in one call.
	int count = localCandidates.size();
	Object[] localTestObjectsRegisteredForEvent = new Object[count];
	for (int j = 0; j < count; j++) {
		localTestObjectsRegisteredForEvent[j] = localCandidates.elementAt(j);
	}
	localCandidates.removeAllElements();
	Object atemp[] = ObjectManagerAgent.Marshaller.registerProxies(testContextRef,
							             						   localTestObjectsRegisteredForEvent,
							             						   TestContext.getMailslotName(),
							             						   ".TO" + nInvokeNesting);
	// Expects one registered object per id, in the same order, written from firstIndex onward.
	for (int j = 0; j < count; j++) {
		testObjectsRegisteredForEvent[firstIndex + j] = (TestObject)atemp[j];
	}
}

private void clearEventInfo() {
	// Clears event data at the start of each pass.
	testObjectsRegisteredForEvent = null;
	ambiguousScores = null;
}
private void storeAmbiguousRecognitionEventInfo() {
	RecognitionCandidate candidate = new RecognitionCandidate((SpyVector)candidates.valueAt(0));
	// Example: with a best score of 100 and a gap threshold of 10, candidates up to 110 are
	// collected. The loop stops at the first higher score, which relies on the queue being ordered
	// best first.
	int scoreForAmbiguousCandidates = candidate.getScore() + ambiguous_recognition_threshold;
	int nCandidates = candidates.size();
	Vector ambiguousCandidates = new Vector(100, 100);
	for (int i = 0; i < nCandidates; i++) {
		candidate = new RecognitionCandidate((SpyVector)candidates.valueAt(i));
		int thisCandidatesScore = candidate.getScore();
		if (thisCandidatesScore > scoreForAmbiguousCandidates) break;
		ambiguousCandidates.addElement(candidate);		
	}
	
	int nAmbiguousCandidates = ambiguousCandidates.size();
	testObjectsRegisteredForEvent = new TestObject[nAmbiguousCandidates];
	ambiguousScores = new int[nAmbiguousCandidates];
	TestContext.Reference lastTestContextRef = null;
	int firstIndex = -1;
	Vector localCandidates = new Vector();
	// candidates of the same TestContext are registered together
	for (int i = 0; i < nAmbiguousCandidates; i++) {
		candidate = (RecognitionCandidate)ambiguousCandidates.elementAt(i);
		ambiguousScores[i] = candidate.getScore();
		TestContext.Reference testContextRef = candidate.getTestContext();
		// Each run of consecutive candidates from one context is registered together once the
		// context changes.
		if (testContextRef.equals(lastTestContextRef)) {
		    localCandidates.addElement(candidate.getRegisteredObjectId());
		} else {
		    if (lastTestContextRef != null) {
				appendtestObjectsRegisteredForEvent(firstIndex, lastTestContextRef, localCandidates);
		    }
		    lastTestContextRef = testContextRef;
		    firstIndex = i;
		    localCandidates.addElement(candidate.getRegisteredObjectId());
		}
		// The last run is flushed at the final index.
		if (i == nAmbiguousCandidates - 1) {
			appendtestObjectsRegisteredForEvent(firstIndex, testContextRef, localCandidates);
		}
	}
}

// Helper class holding the domains of the valid TestContexts which support
// the given domain name, optionally restricted to one process.
//
private static class DomainsForName
{
	/**
	 * Filled once in the constructor; nextDomain consumes it.
	 */
	Vector domains;
	
	DomainsForName(String domainName, OSProcessInformation pi )
	{
		domains = new Vector();
		
		for ( TestContext.Reference testContext : TestContext.getTestContexts() )
		{
			try
			{
				// A context that throws while being queried is treated as not supporting the
				// domain.
				if ( testContext.isValid() &&
					 testContext.isDomainSupported(domainName) )
				{
					// With a process given, only contexts in that process qualify.
					if ( pi == null || pi.processId == testContext.getProcessId() )
					{
						domains.addElement( new DomainTestObject( testContext, domainName ) );
					}
				}
			} catch ( RuntimeException e )
			  {
				// just assume that it does not support the domain
			  }
		}
	}
	
	boolean hasMoreDomains()
	{
		return ( domains != null && domains.size() > 0 );	
	}
	
	DomainTestObject nextDomain()
	{
		// Returns domains in list order and removes each one; null signals that seeding is done.
		if ( !hasMoreDomains() ) return null;
		
		DomainTestObject dto = (DomainTestObject)domains.firstElement();
		domains.removeElementAt(0);
		
		return dto;
	}
}


}
