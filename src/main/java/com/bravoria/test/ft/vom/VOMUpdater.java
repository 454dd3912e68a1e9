/*
 * Re-records one pinned application object against an existing visual object map entry so that its
 * stored map data and snapshot are refreshed. The constructor looks up the stored match for the
 * mapped object and switches the inherited recorder on. update then registers the pinned object's
 * proxy and runs the inherited map processing. The protected hooks mark every match as needing a
 * snapshot and rewrite the stored object map file. The state set in the constructor (result,
 * vomID, pinned object) is read later, so the constructor must run before update.
 */
package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.ActionRecorderAgent;
import com.bravoria.test.ft.recorder.ActionRecorderInfo;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;

public class VOMUpdater extends VOMRecorder {
	
	private static FtDebug debug = new FtDebug("vom");
	VOMFinder vomf = null;
	VOMFindResult result;
	int vomID;
	TestObject pinnedSUTObject;
	
	public VOMUpdater(String datastore, IMappedTestObject mto, TestObject pinnedObject, int vomId) {
		super(datastore);
		vomID = vomId;
		
		vomf =  VOMFinder.getVomFinder(datastore);
		result = vomf.findMatch(mto);
		pinnedSUTObject = pinnedObject;
		// Hierarchy verification is turned off and VOM recording is forced on. init runs only when
		// recording was off, so an already enabled recorder is not initialised a second time.
		verifyObjHierarchy = false;
		
		if(!enableVOM) {
			enableVOM = true;
			init();
		}
	}
	
	public void update() {
		Transaction.begin();
		// Records whether this call started recording, so the finally block stops only a recording
		// it started and leaves one already in progress running.
		boolean recordingStarted = false;
		try {
			boolean isRecordingSet = ActionRecorderInfo.isRecording();
			if(!isRecordingSet) {
				TestObjectManager tom = new TestObjectManager();
				ActionRecorderInfo.startRecording(tom.getSpyMapTransactionId(), tom.getSpyMap());
				recordingStarted = true;
			}
			TestObjectReference tor = pinnedSUTObject.getObjectReference();
			// If the pinned object has no reference, no image is deleted and no map processing
			// happens, but cleanup still runs.
			if(tor != null)
			{
				RemoteProxyReference rpr = tor.getRemoteProxyReference();
				RegisteredObjectReference ror = new RegisteredObjectReference(rpr);
				
				//get the test image associated with result and delete it
				File imgFile = new File(result.getImageFilePath());
				imgFile.delete();
				
				ActionRecorderAgent.Marshaller.registerControllingProxy(ror);
				processVisualObjectMap(ror);
			}
		}catch(Exception e) {
			// Failures are logged and not rethrown. The finally block still ends the transaction
			// and unregisters the pinned object on every path.
			debug.stackTrace("Exception generated", e, 2);
		}finally {
			if(recordingStarted) 
				ActionRecorderInfo.stopRecording();
			Transaction.end();
			ObjectManager.unregister(new TestObject[] {pinnedSUTObject});
		}
	}
	
	protected void setRecordMonitorVisible(boolean visible) {
		
	}
	
	protected void matchAndMerge(IMappedTestObject baseMto, IMappedTestObject actualMto, VOMMatchResult result) {
		// Forcing the snapshot flag makes postMatch rewrite the object map, and the vomID ties the
		// update to the entry chosen at construction.
		result.setNeedSnapshot(true);
		result.setVomID(vomID);
		VisualObjectMapUtil.matchAndUpdate(baseMto, actualMto, result);
	}
	
	protected void postMatch(VOMMatchResult result, ObjectMap baseOM, int nextSnapShotID) {
		if (result != null) {
			if (result.isSnapshotNeeded()) {
				// replace the stored object map file with the updated map
				baseOM.getFile().delete();
				ObjectMap.store(baseOM, baseOM.getFile(), true);
			}
		}
	}
}
