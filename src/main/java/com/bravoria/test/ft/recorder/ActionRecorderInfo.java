/*
 * Keeps the recording session in a SpyMap named ActionRecorderInfo that the static initializer
 * locates in SpyMemory, or creates when absent: the owning client test context, the transaction
 * id, the map of objects and the in-progress mouse action. startRecording, stopRecording and
 * beginToStopRecording run under a named Mutex; the other accessors read and write the map without
 * it. Only one client may record at a time: startRecording fails while a client is registered, and
 * stopRecording from a different client throws.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.sys.Mutex;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.LLMouseEvent;
import com.bravoria.test.ft.util.FtDebug;

/**
 * Utility class for the list of objects for which the ActionRecorder should record mouse actions, 
 * and to accumulate the parameters which specify LLMouseEvents comprising a MouseActionInfo
 * 
 * This class implements static methods for querying the objects and objects which specify
 * MouseActionInfo encoded in SpyVector and SpyMap objects.
 *
 */
public class ActionRecorderInfo {
	private static Mutex actionRecoderInfoMutex;
	/**
	 * Timeout passed to every acquire of the mutex.
	 */
	private static final int actionRecoderInfoMutexTimeout = 1000;

	private static FtDebug debug = new FtDebug("ActionRecorder");

	private static final String ACTIONRECORDERINFO_SPYNAME = "ActionRecorderInfo";
	private static final String CLIENTTESTCONTEXTREFERENCE_KEY = "ClientTestContext";
	private static final String MOUSEACTIONINFO_KEY = "MouseActionInfo";
	private static final String TRANSACTIONID_KEY = "TransactionId";
	private static final String SPYMAPOFOBJECTS_KEY = "SpyMapOfObjects";

	private static SpyMap actionRecorderInfo = null;
	/**
	 * Held in this static field rather than in the shared map; cleared by startRecording and set
	 * by beginToStopRecording and stopRecording.
	 */
	private static boolean stoppingRecorder = false;
    /**
     * Local handle to the action built by newMouseActionInfo, used by clearMouseActionInfo to free
     * it; getMouseActionInfo instead wraps the shared vector anew on each call.
     */
    private static MouseActionInfo mouseActionInfo = null;

	/**
	 * 	
	 * Start an action recording Session.
	 *
	 * @param 	mapOfObjects
	 * 	the map of objects for which the recorder should record actions
	 * 
 	 * @param 	transactionId
	 *		the ID of the client transaction
	 *
	 * @return true if the action recorded could be started
	 * 
	 */
	public static boolean startRecording(int transactionId, SpyMap mapOfObjects) {
		// Returns false without changing anything while a client is registered; otherwise resets
		// the stop flag and records the running context, transaction id and object map.
		boolean result = true;
		actionRecoderInfoMutex.acquire(actionRecoderInfoMutexTimeout);
	    try {
			if (getRecorderClient() != null) {
			    result =  false;
			} else {
				stoppingRecorder = false;
				setRecorderClient(TestContext.getRunningTestContextReference());
				setMapOfObjects(transactionId, mapOfObjects);
			}	
		} finally {
			actionRecoderInfoMutex.release();
		}
		
		return result;	
	}

	/**
	 * Stop the recording session.
	 * 
 	 */
	public static void stopRecording() {
		actionRecoderInfoMutex.acquire(actionRecoderInfoMutexTimeout);
	    try {
			// No-op when no session exists; throws RationalTestError when the running context is
			// not the one that started it, with the mutex still released by the finally block.
			TestContext.Reference recorderClient = getRecorderClient();
			if (recorderClient == null) {
	   			return;
			} else if (!recorderClient.equals(TestContext.getRunningTestContextReference())) {
	   	    	throw new RationalTestError("ActionRecorder started by other client");
			}
			stoppingRecorder = true;
			clearMouseActionInfo();
			clearMapOfObjects();
			setRecorderClient(null);
    	} finally {
    		actionRecoderInfoMutex.release();
    	}
	}	
	
	/**
	 * Test-and-set: the first caller gets true and later callers false until startRecording clears
	 * the flag.
	 */
	public static boolean beginToStopRecording() {
		actionRecoderInfoMutex.acquire(actionRecoderInfoMutexTimeout);
	    try {
			if (stoppingRecorder) {
				return false;
			} else {
				stoppingRecorder = true;	
				return true;
			}
    	} finally {
    		actionRecoderInfoMutex.release();
    	}
		
	}

    /**
     * Starts a new action with its first event and publishes the action's vector, which makes
     * isMouseActionInProgress true.
     */
    static MouseActionInfo newMouseActionInfo(LLMouseEvent mEvent) {
		clearMouseActionInfo();
		mouseActionInfo = new MouseActionInfo(0);
		mouseActionInfo.addMouseEvent(mEvent);
		actionRecorderInfo.put(MOUSEACTIONINFO_KEY, mouseActionInfo.getVector());
		return mouseActionInfo;
	}

	/**
	 * @return true if actions are being recorded
	 */
	public static boolean isRecording() {
		return (actionRecorderInfo.get(CLIENTTESTCONTEXTREFERENCE_KEY) != null);
	}

	/**
	 * @return the ID of the transaction (client) in which actions are being recorded
	 */
	public static int getTransactionId() {
		// Reads -1 after clearMapOfObjects; before any session sets the key the value is null and
		// unboxing throws.
		return ((Integer) actionRecorderInfo.get(TRANSACTIONID_KEY)).intValue();
	}

    /**
     * @return the currently accumulated MouseActionInfo
     */
    public static MouseActionInfo getMouseActionInfo() {
		SpyVector mouseActSeq = (SpyVector) actionRecorderInfo.get(MOUSEACTIONINFO_KEY);
		if (mouseActSeq == null) {
            return null;
		} else {
		    return new MouseActionInfo(mouseActSeq);
		}
    }

	public static boolean isMouseActionInProgress() {
		return actionRecorderInfo.get(MOUSEACTIONINFO_KEY) != null;
	}

	public static void clearMouseActionInfo() {
		// Acts only when this class built an action via newMouseActionInfo; otherwise the shared
		// entry is left unchanged.
		if (mouseActionInfo == null) return;
		mouseActionInfo.free();
		actionRecorderInfo.put(MOUSEACTIONINFO_KEY, (SpyVector)null);
		mouseActionInfo = null;
	}
	
	
	static void setMapOfObjects(int transactionId, SpyMap mapOfObjects) {
		actionRecorderInfo.put(TRANSACTIONID_KEY, transactionId);
		actionRecorderInfo.put(SPYMAPOFOBJECTS_KEY, mapOfObjects);
	}
	
	static void clearMapOfObjects() {
		// -1 marks that no transaction is recording.
		actionRecorderInfo.put(TRANSACTIONID_KEY, -1);
		actionRecorderInfo.put(SPYMAPOFOBJECTS_KEY, (SpyMap)null);
	}
	
	
	public static SpyMap getMapOfObjects() {
		return (SpyMap) actionRecorderInfo.get(SPYMAPOFOBJECTS_KEY);
	}
	
	
	static {
		// The lookup and possible creation run under the mutex so two initializers cannot both
		// create the map.
		actionRecoderInfoMutex = new Mutex("ActionRecorderInfoMutex");		
	    try {
			actionRecoderInfoMutex.acquire(actionRecoderInfoMutexTimeout);	
			actionRecorderInfo = (SpyMap) SpyMemory.locate(ACTIONRECORDERINFO_SPYNAME);
			if (actionRecorderInfo == null) {
				actionRecorderInfo = new SpyMap(ACTIONRECORDERINFO_SPYNAME, 0);
			}
	    } finally {
	    	actionRecoderInfoMutex.release();
	    }
	}
	
	
/* private helpers */
	private static void setRecorderClient(TestContext.Reference clientTestContext) {
		if (clientTestContext == null) {
		    actionRecorderInfo.remove(CLIENTTESTCONTEXTREFERENCE_KEY);
		} else {
		    actionRecorderInfo.put(CLIENTTESTCONTEXTREFERENCE_KEY, clientTestContext.getSpyReference());
		}	
	}

	public static TestContext.Reference getRecorderClient()  {
		SpyMap clientTestContext = (SpyMap) actionRecorderInfo.get(CLIENTTESTCONTEXTREFERENCE_KEY);
		if (clientTestContext == null) {
		    return null;
		} else {
		    // Rebuilds a Reference from the SpyMap stored by setRecorderClient.
		    return new TestContext.Reference(clientTestContext);
		}
	}

}
