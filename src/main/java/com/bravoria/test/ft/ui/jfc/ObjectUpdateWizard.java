/*
 * Hosts a two-page wizard for picking a test object: a selection page, then a hierarchy page. It
 * also holds whatever those pages report back through the selection-wizard interface. Pages added
 * through addPage get a back-reference to this wizard and report their choice through
 * setSelectedObject, which stores it and runs it through a VOMRecorder over the datastore from
 * VisualObjectMapUtil. The object map passed in serves id lookups and merges, and the
 * verification-point, property-name and hierarchy fields are plain holders for page code. The
 * recording methods (start, pause, stop, abort, insertAction and the listener methods) keep no
 * state and do nothing or return false or null.
 */
package com.bravoria.test.ft.ui.jfc;

import com.hcl.products.onetest.datasets.DataSet;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.IRecordListener;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.SelectObjectPreferences;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.recorder.jfc.DataVP;
import com.bravoria.test.ft.recorder.jfc.ISelectObjectWizard;
import com.bravoria.test.ft.recorder.jfc.ISelectObjectWizardPage;
import com.bravoria.test.ft.recorder.jfc.ImageVP;
import com.bravoria.test.ft.recorder.jfc.ObjectHierarchyWizardPage;
import com.bravoria.test.ft.recorder.jfc.PropertyVP;
import com.bravoria.test.ft.recorder.jfc.PropertyWizardPage;
import com.bravoria.test.ft.recorder.jfc.SelectActionWizardPage;
import com.bravoria.test.ft.recorder.jfc.SelectObjectWizardPage;
import com.bravoria.test.ft.recorder.jfc.VerificationPointDataWizardPage;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vom.VOMRecorder;
import com.bravoria.test.ft.vom.VisualObjectMapUtil;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

public class ObjectUpdateWizard extends Wizard implements
		ISelectObjectWizard,
		IRecordToolbar {

	String vpName = null;
	CachedTestObject testObj = null;
	IScriptDefinition scriptDef = null;
	ObjectMap objectMap = null;

	/**
	 * Set only by performFinish; isFinished reports it.
	 */
	boolean finished = false;
	/**
	 * Current selection, replaced only through setSelectedObject, which treats the same instance
	 * as no change.
	 */
	CachedTestObject objectAtPoint = null;

	PropertyVP propertyVP = null;
	String propertyName = null;
	DataVP dataVP = null;
	/**
	 * Filled lazily by getSelectObjectPreferences and reused afterwards.
	 */
	SelectObjectPreferences preferences = null;
	TestObjectManager testObjectManager = null;
	Vector objectHierarchy = null;
	/**
	 * Page fields: addPages creates only the select-object and hierarchy pages, so the other page
	 * fields stay null.
	 */
	SelectObjectWizardPage selectObjectPage = null;
	ObjectHierarchyWizardPage objectHierarchyPage = null;
	SelectActionWizardPage selectActionPage = null;
	SelectActionWizardPage.VPDataWizardPage dataVpPage = null;
	SelectActionWizardPage.VPPropertyWizardPage propertyVpPage = null;
	PropertyWizardPage getPropertyValuePage = null;
	VerificationPointDataWizardPage vpDataPage = null;

	public ObjectUpdateWizard(IScriptDefinition scriptDef,
			ObjectMap objectMap) {
		this.scriptDef = scriptDef;
		this.objectMap = objectMap;
		// Created eagerly, so getTestObjectManager only builds one itself after
		// setTestObjectManager(null).
		testObjectManager = new TestObjectManager();
		// testObj is still null here, so the wizard starts with nothing selected.
		objectAtPoint = testObj;
		setWindowTitle(Message.fmt("exception.finderaction.name"));
		setHelpAvailable(true);
	}

	public boolean isFinished() {
		return finished;
	}

	public void addPages() {
		selectObjectPage = new SelectObjectWizardPage(objectMap);
		addPage(selectObjectPage);
		objectHierarchyPage = new ObjectHierarchyWizardPage();
		addPage(objectHierarchyPage);
		// Auto-advance is switched off on the selection page; the hierarchy page added after it is
		// the page isTimedObjectSelection checks for.
		selectObjectPage.setShowAutoAdvance(false);
	}

	/**
	 * Every page passes through here, including the two from addPages, so any
	 * ISelectObjectWizardPage gets this wizard as its callback target before the base class
	 * registers it.
	 */
	public void addPage(IWizardPage page) {
		if (page instanceof ISelectObjectWizardPage) {
			((ISelectObjectWizardPage) page).setSelectObjectWizard(this);
		}
		super.addPage(page);
	}

	public boolean canFinish() {
		// Finishing is allowed only on a page with no next page that also reports itself complete;
		// a complete page that has a next page still gives false.
		IWizardPage currentPage = getContainer().getCurrentPage();
		if (currentPage.getNextPage() == null && currentPage.isPageComplete())
			return true;
		return false;
	}

	public ImageIcon getDefaultPageImage() {
		return UiUtil.createImageIcon("banners/object_action_wiz");
	}

	/**
	 * Always succeeds: it marks the wizard finished and returns true, since the selection was
	 * already stored by setSelectedObject.
	 */
	public boolean performFinish() {
		boolean canFinish = true;
		if (canFinish) {
			finished = true;
		}
		return canFinish;
	}

	public CachedTestObject getSelectedObject() {
		return objectAtPoint;
	}

	public boolean setSelectedObject(CachedTestObject selectedObject) {
		// Picking the same instance again returns early, so its visual object map is not processed
		// twice; a null argument clears the selection without recording anything.
		if ((objectAtPoint != null) && (selectedObject != null)
				&& (objectAtPoint == selectedObject))
			return true;

		objectAtPoint = selectedObject;
		if (selectedObject != null) {

			// Each new non-null selection gets a fresh recorder over the shared datastore, which
			// processes the object with this wizard's container and is then closed by endRecord.
			VOMRecorder recorder = new VOMRecorder(
					VisualObjectMapUtil.getDatastore());
			recorder.processVisualObjectMap(selectedObject, getContainer());
			recorder.endRecord();
		}
		return true;
	}

	/**
	 * Selected-object properties and command flags are not kept: the setters discard their
	 * argument and the getters return null.
	 */
	public Hashtable getSelectedObjectProperties() {
		return null;
	}

	public void setSelectedObjectProperties(Hashtable properties) {
	}

	public ScriptCommandFlags getScriptCommandFlags() {
		return null;
	}

	public void setScriptCommandFlags(ScriptCommandFlags flags) {
	}

	/**
	 * Rebuilds a manager if a caller set it to null, so this never returns null.
	 */
	public TestObjectManager getTestObjectManager() {
		if (testObjectManager == null)
			testObjectManager = new TestObjectManager();
		return testObjectManager;
	}

	public void setTestObjectManager(TestObjectManager theTestObjectManager) {
		testObjectManager = theTestObjectManager;
	}

	public PropertyVP getPropertyVP() {
		return propertyVP;
	}

	public void setPropertyVP(PropertyVP propertyVP) {
		this.propertyVP = propertyVP;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public DataVP getDataVP() {
		return dataVP;
	}

	public void setDataVP(DataVP dataVP) {
		this.dataVP = dataVP;
	}

	public ImageVP getImageVP() {
		return null;
	}

	public void setImageVP(ImageVP imageVP) {
	}

	public SelectObjectPreferences getSelectObjectPreferences() {
		if (preferences == null)
			preferences = SelectObjectPreferences.getSelectObjectPreferences();
		return preferences;
	}

	public void setCachedObjectHierarchy(Vector hierarchy) {
		objectHierarchy = hierarchy;
	}

	public Vector getCachedObjectHierarchy() {
		return objectHierarchy;
	}

	/**
	 * True only after addPages has run and the selection page's next page is the hierarchy page;
	 * before addPages selectObjectPage is null and the answer is false.
	 */
	public boolean isTimedObjectSelection() {
		if (selectObjectPage == null)
			return false;
		if (selectObjectPage.getNextPage() == objectHierarchyPage)
			return true;
		return false;
	}

	/**
	 * Retry settings are not kept: both setters discard their values, both getters return null and
	 * includeRetry reports false.
	 */
	public void setRetryInterval(java.lang.Double retryInterval) {
	}

	public void setRetryMax(java.lang.Double retryMax) {
	}

	public java.lang.Double getRetryInterval() {
		return null;
	}

	public java.lang.Double getRetryMax() {
		return null;
	}

	public boolean includeRetry() {
		return false;
	}

	public void setIncludeRetry(boolean includeRetry) {
	}

	public void pause() {
	}

	public void insertAction(MethodSpecification action) {
	}

	public void insertAction(MethodSpecification action,
			TestObjectManager testObjectManager) {
	}

	/**
	 * Merges spied objects into the constructor's object map, the same map getMappedTestObject
	 * searches by id.
	 */
	public void addObjectsToMap(SpyMap mapOfObjects) {
		objectMap.merge(mapOfObjects);
	}

	public IScriptDefinition getScriptDefinition() {
		return scriptDef;
	}

	public IMappedTestObject getMappedTestObject(String mapId) {
		return objectMap.find(mapId);
	}

	/**
	 * No datapool is offered, even when createPrivateIfNecessary is true.
	 */
	public DataSet getDatapool(
			boolean createPrivateIfNecessary) {
		return null;
	}

	public java.lang.String getMonitorImage(MethodSpecification mspec) {
		return null;
	}

	/**
	 * Both start overloads ignore their arguments and return at once.
	 */
	public void start(ICommandLineParams cliParams)
			throws RationalTestException {
	}

	public void start(String script, String datastore, boolean newScript, int insertBeforeLine,
			String sharedMapName, String sharedDatapoolName, String helperSuperclass, boolean isNotModel)
			throws RationalTestException {
	}

	public void abort() {
	}

	public void stop() {
	}

	/**
	 * isStopped and isPaused both always report false, because no recording state is tracked.
	 */
	public boolean isStopped() {
		return false;
	}

	public boolean isPaused() {
		return false;
	}

	public void addRecordListener(IRecordListener list) {
	}

	public void removeRecordListener(IRecordListener list) {
	}

	public boolean shouldCaptureImage() {
		return false;
	}

}
