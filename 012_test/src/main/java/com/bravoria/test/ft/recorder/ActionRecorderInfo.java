/*
 * Keeps the action recorder's state in a SpyMap found by name through SpyMemory, so that whoever
 * locates the same name sees the same recording client, transaction id, object map and mouse
 * action. startRecording claims the recorder for the running test context. stopRecording must be
 * called from that same context; it clears the mouse action and object map and then releases the
 * claim. A static Mutex guards the start, stop and begin-to-stop steps, and the stoppingRecorder
 * flag lets only the first caller after a start begin the stop.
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
 * Class for storing ActionRecorder info on the subject
 */
public class ActionRecorderInfo {

	/**
	 * Named mutex held around each change of the recorder claim and while the shared map is
	 * located or created; the constant below is the timeout passed to each acquire.
	 */
	private static Mutex actionRecoderInfoMutex;
	private static final int actionRecoderInfoMutexTimeout = 1000;

	private static FtDebug debug = new FtDebug("ActionRecorder");
	
	private static final String ACTIONRECORDERINFO_SPYNAME = "ActionRecorderInfo";
	private static final String CLIENTTESTCONTEXTREFERENCE_KEY = "ClientTestContext";
	private static final String MOUSEACTIONINFO_KEY = "MouseActionInfo";
	private static final String TRANSACTIONID_KEY = "TransactionId";
	private static final String SPYMAPOFOBJECTS_KEY = "SpyMapOfObjects";
	
	/**
	 * Shared map holding, under the keys above, the client reference, the mouse action vector, the
	 * transaction id and the object map; it is set once in the static block.
	 */
	private static SpyMap actionRecorderInfo = null;
	/**
	 * Per-class flag kept outside the shared map; startRecording resets it, and
	 * beginToStopRecording or stopRecording sets it.
	 */
	private static boolean stoppingRecorder = false;
	
	/**
	 * Local handle to the mouse action whose vector is stored under MOUSEACTIONINFO_KEY; only
	 * clearMouseActionInfo frees it.
	 */
	private static MouseActionInfo mouseActionInfo = null;
	
	static {
		actionRecoderInfoMutex = new Mutex("ActionRecorderInfoMutex");
		try {
			// Locate-or-create runs under the mutex so that two initializers do not each create a
			// map with the same name.
			actionRecoderInfoMutex.acquire(actionRecoderInfoMutexTimeout);
			actionRecorderInfo = (SpyMap) SpyMemory.locate(ACTIONRECORDERINFO_SPYNAME);
			if	(actionRecorderInfo == null) 
				actionRecorderInfo = new SpyMap(ACTIONRECORDERINFO_SPYNAME, 0); 
		} finally {
			actionRecoderInfoMutex.release();
		}
	}
	
	/**
	 * Returns false and changes nothing when a client already holds the recorder; otherwise it
	 * resets the stop flag and stores the running test context together with the transaction id
	 * and object map.
	 */
	public static boolean startRecording(int mapOfObjectsTransactionId, SpyMap mapOfObjects) {
		TestContext.Reference currentRecorder;
		actionRecoderInfoMutex.acquire(actionRecoderInfoMutexTimeout);
		try {
			currentRecorder = getRecorderClient();
			if	(currentRecorder != null)
				return false;
			stoppingRecorder = false;
			setRecorderClient(TestContext.getRunningTestContextReference());
			setMapOfObjects(mapOfObjectsTransactionId, mapOfObjects);
		} finally {
			actionRecoderInfoMutex.release();
		}
		return true;
	}
	
	public static void stopRecording() {
		TestContext.Reference currentRecorder;
		actionRecoderInfoMutex.acquire(actionRecoderInfoMutexTimeout);
		try {
			currentRecorder = getRecorderClient();
			if	(currentRecorder == null) return;
			// Only the context that started recording may stop it; when nobody is recording, the
			// call simply returns.
			if (!currentRecorder.equals(TestContext.getRunningTestContextReference()))
				throw new RationalTestError("ActionRecorder started by other client");
			// The stop flag is raised before the mouse action and object map are cleared, and the
			// claim is removed last, so isRecording stays true until cleanup is done.
			stoppingRecorder = true; // begin to stop recorder on subject
			clearMouseActionInfo();
			clearMapOfObjects();
			setRecorderClient(null);
		} finally {
			actionRecoderInfoMutex.release();
		}
	}
	
	/**
	 * Example: after startRecording the flag is false, so the first call sets it and returns true,
	 * and every later call returns false until the next start.
	 */
	public static boolean beginToStopRecording() {
		actionRecoderInfoMutex.acquire(actionRecoderInfoMutexTimeout);
		try {
			if	(stoppingRecorder) return false;
			stoppingRecorder = true; // begin to stop recorder on subject
		} finally {
			actionRecoderInfoMutex.release();
		}
		return true;
	}
	
	static MouseActionInfo newMouseActionInfo(LLMouseEvent llme) {
		// Any earlier mouse action is freed before the new one replaces both the local handle and
		// the shared vector.
		clearMouseActionInfo();
		mouseActionInfo = new MouseActionInfo(0); 
		mouseActionInfo.addMouseEvent(llme);
		actionRecorderInfo.put(MOUSEACTIONINFO_KEY, mouseActionInfo.getVector());
		return mouseActionInfo; 
	}
	
	public static boolean isRecording() {
		if (actionRecorderInfo.get(CLIENTTESTCONTEXTREFERENCE_KEY) != null)
			return true;
		else 
			return false;
	}
	
	public static int getTransactionId() {
		return ((Integer) actionRecorderInfo.get(TRANSACTIONID_KEY)).intValue();
	}
	
	public static MouseActionInfo getMouseActionInfo() {
		// Works from the shared map, not the local handle: it wraps the stored vector in a new
		// MouseActionInfo on each call and returns null when no vector is stored.
		SpyVector v = (SpyVector)actionRecorderInfo.get(MOUSEACTIONINFO_KEY);
		if (v == null) return null;
		return new MouseActionInfo(v);
	}
	
	public static boolean isMouseActionInProgress() {
		if (actionRecorderInfo.get(MOUSEACTIONINFO_KEY) != null)
			return true;
		else 
			return false;
	}
	
	public static void clearMouseActionInfo() {
		// Does nothing when this class holds no handle, even if the shared map still has a vector.
		if (mouseActionInfo == null) return;
		mouseActionInfo.free();
		actionRecorderInfo.put(MOUSEACTIONINFO_KEY, (SpyMemory)null);
		mouseActionInfo = null;
	}
	
	static void setMapOfObjects(int mapOfObjectsTransactionId, SpyMap mapOfObjects) { 
		actionRecorderInfo.put(TRANSACTIONID_KEY, mapOfObjectsTransactionId);
		actionRecorderInfo.put(SPYMAPOFOBJECTS_KEY, mapOfObjects);
	}
	
	static void clearMapOfObjects() { 
		// The value -1 marks that there is no object map; getTransactionId returns it after a
		// stop.
		actionRecorderInfo.put(TRANSACTIONID_KEY, -1);
		actionRecorderInfo.put(SPYMAPOFOBJECTS_KEY, (SpyMemory)null);
	}
	
	public static SpyMap getMapOfObjects() {
		return (SpyMap)actionRecorderInfo.get(SPYMAPOFOBJECTS_KEY);
	}

	private static void setRecorderClient(TestContext.Reference ref) {
		// A null reference removes the key entirely, which is what makes isRecording report false.
		if (ref == null) {
			actionRecorderInfo.remove(CLIENTTESTCONTEXTREFERENCE_KEY);
		} else {
			actionRecorderInfo.put(CLIENTTESTCONTEXTREFERENCE_KEY, ref.getSpyReference());
		}
	}
	
	public static TestContext.Reference getRecorderClient() {
		// The reference is stored in its SpyMap form and rewrapped on each read.
		SpyMap map = (SpyMap)actionRecorderInfo.get(CLIENTTESTCONTEXTREFERENCE_KEY);
		if (map == null) return null;
		return new TestContext.Reference(map);
	}
	
}
