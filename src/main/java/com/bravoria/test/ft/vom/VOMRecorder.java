package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.ActionRecorderAgent;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.IMonitor;
import com.bravoria.test.ft.services.Monitor;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.ui.wizarddialog.IWizardContainer;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Captures a map per top-level window into the image directory, merges it with an earlier map for
 * the same unique id, and keeps an index of top-level objects.
 */
public class VOMRecorder {

	protected String projectPath;
	protected String imgDir;
	protected VOMOptions vomOption;
	protected boolean enableVOM;
	protected ObjectMap topLevelObjectMap;
	protected boolean verifyObjHierarchy = FtInstallOptions.getBooleanOption("rational.test.vom.verify.object.hiearchy", true);
	protected boolean isCachedTestObject;
	protected static FtDebug debug = new FtDebug("VOMRecorder");
	private IWizardContainer wizard = null;

	public VOMRecorder(String projectPath) {
		this(projectPath, false);
	}

	public VOMRecorder(String projectPath, boolean isNotModel) {
		this.projectPath = projectPath;
		this.imgDir = VisualObjectMapUtil.getImageDir(this.projectPath);
		this.isCachedTestObject = false;
		// With isNotModel true, all VOM work is off: init loads nothing, and
		// processVisualObjectMap and endRecord do nothing.
		this.enableVOM = !isNotModel && VisualObjectMapUtil.isVOMEnabled();
		init();
	}

	protected void init() {
		if (enableVOM) {
			initializeOptions();
			initializeTopObjectMap();
		}
	}

	/**
	 * Loads the top level object map of the project, or creates an empty one.
	 */
	private void initializeTopObjectMap() {
		if (topLevelObjectMap == null) {
			File topOM = new File(VisualObjectMapUtil.getTopLevelVOM(projectPath));
			if (topOM.exists())
				topLevelObjectMap = ObjectMap.load(topOM);
			else
				topLevelObjectMap = new ObjectMap();
		}
	}

	/**
	 * Reads the VOM options from the option manager.
	 */
	private void initializeOptions() {
		// Any failure here is only logged, which can leave vomOption null or partly set.
		try {
			this.vomOption = new VOMOptions();
			this.vomOption.setVPDir(getImageDir() + File.separator + "vp");
			this.vomOption.setTestDataVP(OptionManager.getBoolean("rt.vom_enable_data_vp"));
			this.vomOption.setPropertyVP(OptionManager.getBoolean("rt.vom_enable_prop_vp"));
			this.vomOption.setCaptureDatapoolData(OptionManager.getBoolean("rt.vom_enable_dp"));
		} catch (Throwable t) {
			debug.stackTrace("Error in determing the option OptionManager.BRING_UP_LOGVIEWER", t, 0);
		}
	}

	private String getImageDir() {
		return imgDir;
	}

	public void startRecord() {
		// do nothing.
	}

	public void endRecord() {
		persisitTopLevelObjectMap();
	}

	public void processVisualObjectMap(CachedTestObject testObject, IWizardContainer wizardContainer) {

		if (testObject == null)
			return;
		this.wizard = wizardContainer;
		// Create a transaction, making sure to also close it.
		Transaction.begin();
		try {

			// From here on, hide, show and monitor-state calls target the wizard page instead of
			// the record Monitor. Nothing in this class resets the flag.
			this.isCachedTestObject = true;
			RegisteredObjectReference ror = new RegisteredObjectReference(
					testObject.getTestObject().getObjectReference().getRemoteProxyReference());
			ActionRecorderAgent.Marshaller.registerControllingProxy(ror);
			processVisualObjectMap(ror);
		} catch (Exception e) {
			debug.stackTrace("Exception in ProcessVisualObjectMap ", e, 3);

		} finally {

			// End the transaction.
			Transaction.end();
		}
	}

	public void processVisualObjectMap(RegisteredObjectReference refControllingObject) {
		if (enableVOM) {
			if (refControllingObject == null)
				return;
			// The state is set back to READY_STATE even after an exception, because the catch does not
			// rethrow.
			setMonitorState(IMonitor.PROCESSING_STATE);
			try {
				VOMMatchResult result = new VOMMatchResult();
				String uniqueID = ActionRecorderAgent.Marshaller.getTopLevelUniqueId(refControllingObject);
				if (uniqueID != null && !uniqueID.equals(""))
				{
					// A map is new when no file named after the id with the map suffix exists in
					// the image directory. New maps get a snapshot with no merge and no hierarchy
					// check. Existing ones are merged and checked as configured.
					boolean isNew = isNew(uniqueID);
					vomOption.setVerifyObjHierarchy(isNew ? false : verifyObjHierarchy);
					result.setNeedSnapshot(isNew);
					result.setNeedMerge(!isNew);
					processVisualObjectMap(refControllingObject, result, uniqueID);
				}
				else
				    debug.error("Unique VOM ID is null");
			} catch (Exception e) {
				debug.stackTrace("error in processVisualObjectMap", e, 0);
			}
			setMonitorState(IMonitor.READY_STATE);
		}
	}

	protected void processVisualObjectMap(RegisteredObjectReference refControllingObject, VOMMatchResult result,
			String uniqueID) {
		// For a new map this name is the id itself, so the capture becomes the base map. Otherwise
		// a free temp name keeps the existing map from being overwritten.
		String newVOMName = getAvailableTempVOMFilePath(uniqueID);
		ActionRecorderAgent.Marshaller.processVisualObjectMethodRequest(refControllingObject,
				new File(imgDir, appendVisualObjectMapSuffix(newVOMName)).getPath(), vomOption);
		// matchAndMerge can change whether a snapshot is needed, which decides the image capture
		// below.
		matchAndMerge(uniqueID, newVOMName, result);
		if (result.isSnapshotNeeded()) {
				// The monitor or wizard page is hidden during the capture and then restored to its
				// earlier visibility.
				boolean isMonitorVisible = hideRecordMonitor();
				try {
					StringBuffer imgFile = new StringBuffer(getNewImageFile(result, uniqueID));
					imgFile.append(".");
					imgFile.append(FileManager.getFileSuffix(FileManager.VISUAL_OBJECT_IMAGE_EXT));
					VisualObjectMapUtil.getImageForVisualization(
							(new File(imgDir, imgFile.toString()).getPath()), refControllingObject);
				} finally {
					showRecordMonitor(isMonitorVisible);
				}
			}
	}

	/**
	 * Builds the image file name, adding the VOM id when merging into an existing map.
	 * @param result
	 * @param uniqueID
	 * @return
	 */
	private String getNewImageFile(VOMMatchResult result, String uniqueID) {
		// Only when both merge and snapshot are needed and the vom id is not DEFAULT_VOM_ID is "_"
		// plus the id appended. With id 3 the stripped id gets "_3".
		String imgName = FileManager.stripFileSuffix(uniqueID);
		int vomID = result.getVomID();
		if (result.isMergeNeeded() && result.isSnapshotNeeded())
		{
		    StringBuffer sb = new StringBuffer(imgName);
			if (vomID != VOMRectangles.DEFAULT_VOM_ID)
			{
			    sb.append("_");
				sb.append(vomID);
			}
			imgName = sb.toString();
		}
		return imgName;
	}

	private boolean isNew(String topLevelId) {
		String imgDir = getImageDir();
		File vomFile = new File(imgDir, appendVisualObjectMapSuffix(topLevelId));
		if (vomFile.exists())
			return false;
		else
			return true;
	}

	/**
	 * Appends the visual object map file suffix to the given name.
	 * @param fileName
	 * @return
	 */
	private String appendVisualObjectMapSuffix(String fileName) {
		if (fileName != null) {
			StringBuffer sb = new StringBuffer(fileName);
			sb.append(".");
			sb.append(FileManager.getFileSuffix(FileManager.VISUAL_OBJECT_MAP));
			return sb.toString();
		} else
			return null;
	}

	// Finds a VOM file name in the image directory that is not yet taken.
	private String getAvailableTempVOMFilePath(String uniqueID) {
		String imgDir = getImageDir();
		int i = 1;
		// Candidates run id, id_temp_1, id_temp_2 and so on until a name is free. The name is
		// returned with its suffix stripped.
		File temp = new File(imgDir, appendVisualObjectMapSuffix(uniqueID));
		while (temp.exists()) {
			temp = new File(imgDir, appendVisualObjectMapSuffix(uniqueID
					.concat("_temp_".concat(Integer.toString(i++)))));
		}
		return FileManager.stripFileSuffix(temp.getName());
	}

	/**
	 * Compares the baseVOM with the newVOM for matched Objects. Get the new objects and adds those to the
	 * baseMapObject
	 * @param originalVOM
	 * @param newVOM
	 * @param result
	 */
	private void matchAndMerge(String originalVOM, String newVOM, VOMMatchResult result) {
		String imgDir = getImageDir();
		File baseVOM = new File(imgDir, appendVisualObjectMapSuffix(originalVOM));
		ObjectMap baseOM = ObjectMap.load(baseVOM);
		// Defaults to 1 when the attribute is missing, not a String, or not parsable.
		int nextTopLevelId = 1;
		Object nextObjectId = baseOM.getAttribute(VisualObjectMapUtil.VOM_NEXT_TOP_LEVEL_ID);
		if ((nextObjectId != null) && (nextObjectId instanceof String))
		{
			try {
				nextTopLevelId = Integer.parseInt((String) nextObjectId);
			} catch (NumberFormatException nfe) {
				debug.stackTrace("Error in getting ", nfe, 0);
			}
		}
		result.setVomID(nextTopLevelId);
		// The base map must hold at least one top-level object, and the first one is taken as the
		// root.
		IMappedTestObject baseRootMto = baseOM.getTopLevelObjects()[0];
		if (result.isMergeNeeded()) {
			File actualVOM = new File(imgDir, appendVisualObjectMapSuffix(newVOM));
			ObjectMap actualOM = ObjectMap.load(actualVOM);
			try {
				IMappedTestObject actualRootMto = actualOM.getTopLevelObjects()[0];
				matchAndMerge(baseRootMto, actualRootMto, result);
				addNewElements(result, baseOM);
				// The incremented id is stored, and the base map written back, only when postMatch
				// sees that a snapshot is needed.
				nextTopLevelId++;
				postMatch(result, baseOM, nextTopLevelId);
				baseOM.cleanup();
				actualOM.cleanup();
			} catch (Exception ex) {
				System.out.println("Unable to delete actualVOM " + ex.getMessage());
				ex.printStackTrace();
			} finally {
				// The temporary capture file is deleted whether or not the merge succeeded.
				actualVOM.delete();
			}
		} else {
			// A new map's root is copied into the top-level index, tagged with its unique id and
			// registered. The index is written at endRecord.
			MappedTestObject topLevelMTO = new MappedTestObject(baseRootMto);
			topLevelObjectMap.addElement(topLevelMTO);
			topLevelMTO.setProperty("#uniqueid", originalVOM, 0);
			topLevelObjectMap.registerTopLevelObject(topLevelMTO.getId());
		}
		baseOM.cleanup();
	}

	protected void addNewElements(VOMMatchResult result, ObjectMap baseOm) {
		if ((result != null) && (baseOm != null)) {
			ArrayList newElements = result.getNewElemenst();
			IMappedTestObject mto;
			int count = newElements.size();
			for (int i = 0; i < count; i++) {
				mto = (IMappedTestObject) newElements.get(i);
				// Each new element and all its descendants get the current vom id on their
				// rectangle property.
				addDescendantChildren(baseOm, mto, result.getVomID());
			}
		}
	}

	/**
	 * This recursively adds all the child of the Mapped Test Object to the base Object Map. In the process we want to
	 * copy the rectangle property and store the ID specified
	 * @param baseOm
	 * @param mto
	 * @param vomId
	 */
	private void addDescendantChildren(ObjectMap baseOm, IMappedTestObject mto, int vomId) {
		if (mto != null) {
			VisualObjectMapUtil.setDescendantRectanglePropery(mto, vomId);
			baseOm.addElement(mto);
			IMappedTestObject[] children = mto.getChildren();
			if ((children != null) && (children.length > 0)) {
				int count = children.length;
				for (int i = 0; i < count; i++)
					addDescendantChildren(baseOm, children[i], vomId);
			}
		}
	}

	/**
	 * Stores the next snapshot id in the base object map when a snapshot is needed.
	 * @param result
	 * @param baseOM
	 * @param nextSnapShotID
	 */
	protected void postMatch(VOMMatchResult result, ObjectMap baseOM, int nextSnapShotID) {
		if (result.isSnapshotNeeded()) {
			baseOM.setAttribute(VisualObjectMapUtil.VOM_NEXT_TOP_LEVEL_ID, new Integer(nextSnapShotID));
			ObjectMap.store(baseOM, baseOM.getFile(), true);
		}
	}

	/**
	 * Matches two IMappedTestObjects. If <i>actualMto</i> has child(ren), then if mto returned will have the child(ren)
	 * which will be added as a children when baseMapObject(the imageSource of both the baseMto & actualMto) is
	 * persisted.
	 * @param baseMto
	 * @param actualMto
	 * @param result
	 */
	protected void matchAndMerge(IMappedTestObject baseMto, IMappedTestObject actualMto, VOMMatchResult result) {
		VisualObjectMapUtil.matchAndMerge(baseMto, actualMto, result);
	}

	protected boolean hideRecordMonitor() {
		if (isCachedTestObject) {
			if (wizard != null) {
				IWizardPage page = wizard.getCurrentPage();
				if (page != null)
					page.setVisible(false);
			}
		} else {
			IMonitor mon = Monitor.getMonitor();
			if (mon != null) {
				// Only a concrete Monitor can be hidden. The wizard path and the fallback return
				// false, which showRecordMonitor later receives.
				if (mon instanceof Monitor)
					return ((Monitor) mon).hideRecordMonitor();
			}
		}
		return false;
	}

	protected void setMonitorState(int monitorState) {
		// Cached test objects run inside a wizard, so the record monitor state is left alone.
		if (!isCachedTestObject) {
			IMonitor mon = Monitor.getMonitor();
			if (mon != null) {
				if (mon instanceof Monitor)
					mon.setMonitorState(monitorState);
			}
		}
	}

	protected void showRecordMonitor(boolean showRecordMonitor) {
		if (isCachedTestObject) {
			if (wizard != null) {
				IWizardPage page = wizard.getCurrentPage();
				if (page != null)
					page.setVisible(true);
			}
		} else {
			IMonitor mon = Monitor.getMonitor();
			if (mon != null) {
				if (mon instanceof Monitor)
					((Monitor) mon).showRecordMonitor(showRecordMonitor);
			}
		}
	}

	private void persisitTopLevelObjectMap() {
		if (enableVOM && topLevelObjectMap != null) {
			try {
				// The index goes to a fixed file name in the image directory, and failures are
				// logged.
				ObjectMap.store(topLevelObjectMap, new File(getImageDir(), "rational_ft_topObjects.rftvmap"),
						true);
			} catch (Exception e) {
				debug.stackTrace("error in storing the top level object map", e, 0);
			}
		}
	}

}
