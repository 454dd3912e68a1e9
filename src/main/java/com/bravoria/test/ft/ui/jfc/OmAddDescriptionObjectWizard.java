/*
 * Runs a two-page wizard that adds a description object to an editor's object map. A selection
 * page lets the user pick an object, and OmAddDescriptionObjectPage builds the description object
 * from it. The selection page reports its choice through setSelectedObject, which stores and
 * records it, and the description page reads it back via getSelectedObject. performFinish acts
 * only after the description page has called goActive(true); it then sets the new object's parent,
 * adds it to the map and links it to the selected object. Most other selection-wizard members keep
 * nothing and return null or false.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.SelectObjectPreferences;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.recorder.jfc.DataVP;
import com.bravoria.test.ft.recorder.jfc.ISelectObjectWizard;
import com.bravoria.test.ft.recorder.jfc.ImageVP;
import com.bravoria.test.ft.recorder.jfc.PropertyVP;
import com.bravoria.test.ft.recorder.jfc.SelectObjectWizardPage;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vom.VOMRecorder;
import com.bravoria.test.ft.vom.VisualObjectMapUtil;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

public class OmAddDescriptionObjectWizard extends Wizard implements
		ISelectObjectWizard {

	private boolean finished = false;

	private IOmObjectMapEditor editor = null;
	private IMappedTestObject parent = null;

	private OmAddDescriptionObjectPage addDescriptionTOPage = null;
	private SelectObjectWizardPage selectObjectWizardPage = null;
	private TestObjectManager testObjectManager = null;
	private CachedTestObject selectedObject = null;

	/**
	 * Leaves editor, parent and manager null; addPages and performFinish both call
	 * editor.getObjectMap(), so those paths need the three-argument constructor.
	 */
	public OmAddDescriptionObjectWizard() {
	}

	public OmAddDescriptionObjectWizard(IOmObjectMapEditor editor,
			TestObjectManager testObjectManager, IMappedTestObject selectedParent) {
		this.editor = editor;
		this.testObjectManager = testObjectManager;
		this.parent = selectedParent;
		// getWindowTitle is overridden below to return a fixed titlebar message, so callers of
		// that method do not see this map-specific title.
		setWindowTitle(Message.fmt("map.ui.adddescriptionobject.testobject",
				editor.getMapName()));
		setHelpAvailable(true);
	}

	public void addPages() {
		selectObjectWizardPage = new SelectObjectWizardPage(editor
				.getObjectMap(), true);
		// This class has no addPage override, so the selection page is linked to the wizard by
		// hand; the description page gets the wizard through its constructor instead.
		selectObjectWizardPage.setSelectObjectWizard(this);
		selectObjectWizardPage.setShowAutoAdvance(true);
		addPage(selectObjectWizardPage);
		addDescriptionTOPage = new OmAddDescriptionObjectPage(this, parent,
				testObjectManager);
		addPage(addDescriptionTOPage);
	}

	/**
	 * @see ISelectObjectWizard#getTestObjectManager()
	 */
	public TestObjectManager getTestObjectManager() {
		// Returns the constructor's manager; setTestObjectManager below discards its argument, so
		// it cannot be replaced.
		return testObjectManager;
	}

	public String getWindowTitle() {
		return Message.fmt("map.ui.adddescriptionobject.titlebar");
	}

	public ImageIcon getDefaultPageImage() {
		return UiUtil
				.createImageIcon("banners/om_object_description_object_wiz");
	}

	public boolean performFinish() {
		// active stays false until the description page's aboutToDisplay calls goActive(true);
		// finishing before that changes nothing and returns false.
		if (active) {
			// The return value follows page completeness, meaning a description object with a
			// class name exists.
			finished = addDescriptionTOPage.isPageComplete();

			IMappedTestObject mto = addDescriptionTOPage.getDescriptionTO();

			// set the parent for this mto
			if (addDescriptionTOPage.shouldAnchorToParent()) {
				mto.setParent(addDescriptionTOPage.getAnchoredParent());
			} else // let the parent remain null!!
				mto.setParent(null);

			editor.getObjectMap().addElement(mto);
			// if there is no parent register this TO as top level one
			if (mto.getParent() == null) {
				editor.getObjectMap().registerTopLevelObject(mto.getId());
			}

			// Skipped when no object was selected on the first page.
			if (selectedObject != null) {
				// associate the selected object with the new mapped object
				selectedObject.setMappedObject(mto);
			}
		}

		return finished;
	}

	public void goActive(boolean active) {
		this.active = active;
	};

	/**
	 * Declared after goActive but initialized with the instance like any field, so it starts
	 * false.
	 */
	private boolean active = false;

	public boolean isFinished() {
		return finished;
	}

	/**
	 * @see ISelectObjectWizard#getCachedObjectHierarchy()
	 */
	public Vector getCachedObjectHierarchy() {
		// No hierarchy is kept; setCachedObjectHierarchy below discards its argument.
		return null;
	}

	/**
	 * @see ISelectObjectWizard#getDataVP()
	 */
	public DataVP getDataVP() {
		// Verification points and property names are not kept here: these getters return null and
		// the matching setters do nothing.
		return null;
	}

	/**
	 * @see ISelectObjectWizard#getImageVP()
	 */
	public ImageVP getImageVP() {
		return null;
	}

	/**
	 * @see ISelectObjectWizard#getPropertyName()
	 */
	public String getPropertyName() {
		return null;
	}

	/**
	 * @see ISelectObjectWizard#getPropertyVP()
	 */
	public PropertyVP getPropertyVP() {
		return null;
	}

	/**
	 * @see ISelectObjectWizard#getRetryInterval()
	 */
	public Double getRetryInterval() {
		// Retry settings are not kept: the getters return null, includeRetry reports false and the
		// setters ignore their values.
		return null;
	}

	/**
	 * @see ISelectObjectWizard#getRetryMax()
	 */
	public Double getRetryMax() {
		return null;
	}

	/**
	 * @see ISelectObjectWizard#getScriptCommandFlags()
	 */
	public ScriptCommandFlags getScriptCommandFlags() {
		return null;
	}

	/**
	 * @see ISelectObjectWizard#getSelectObjectPreferences()
	 */
	public SelectObjectPreferences getSelectObjectPreferences() {
		// Fetched again on every call, unlike ObjectUpdateWizard, which caches the preferences.
		return SelectObjectPreferences.getSelectObjectPreferences();
	}

	/**
	 * @see ISelectObjectWizard#getSelectedObject()
	 */
	public CachedTestObject getSelectedObject() {
		// The object last passed to setSelectedObject, or null before any choice.
		return selectedObject;
	}

	/**
	 * @see ISelectObjectWizard#getSelectedObjectProperties()
	 */
	public Hashtable getSelectedObjectProperties() {
		return null;
	}

	/**
	 * @see ISelectObjectWizard#includeRetry()
	 */
	public boolean includeRetry() {
		return false;
	}

	/**
	 * @see ISelectObjectWizard#isTimedObjectSelection()
	 */
	public boolean isTimedObjectSelection() {
		// Always false, whatever the selection page does.
		return false;
	}

	/**
	 * @see ISelectObjectWizard#setCachedObjectHierarchy(java.util.Vector)
	 */
	public void setCachedObjectHierarchy(Vector cachedObjectHierarchy) {
	}

	/**
	 * @see ISelectObjectWizard#setDataVP(com.bravoria.test.ft.recorder.jfc.DataVP)
	 */
	public void setDataVP(DataVP dataVP) {
	}

	/**
	 * @see ISelectObjectWizard#setImageVP(com.bravoria.test.ft.recorder.jfc.ImageVP)
	 */
	public void setImageVP(ImageVP imageVP) {
	}

	/**
	 * @see ISelectObjectWizard#setIncludeRetry(boolean)
	 */
	public void setIncludeRetry(boolean includeRetry) {
	}

	/**
	 * @see ISelectObjectWizard#setPropertyName(java.lang.String)
	 */
	public void setPropertyName(String propertyName) {
	}

	/**
	 * @see ISelectObjectWizard#setPropertyVP(com.bravoria.test.ft.recorder.jfc.PropertyVP)
	 */
	public void setPropertyVP(PropertyVP propertyVP) {
	}

	/**
	 * @see ISelectObjectWizard#setRetryInterval(java.lang.Double)
	 */
	public void setRetryInterval(Double retryInterval) {
	}

	/**
	 * @see ISelectObjectWizard#setRetryMax(java.lang.Double)
	 */
	public void setRetryMax(Double retryMax) {
	}

	/**
	 * @see ISelectObjectWizard#setScriptCommandFlags(
	 *      com.bravoria.test.ft.script.ScriptCommandFlags)
	 */
	public void setScriptCommandFlags(ScriptCommandFlags flags) {
	}

	/**
	 * @see ISelectObjectWizard#setSelectedObjectProperties(java.util.Hashtable)
	 */
	public void setSelectedObjectProperties(Hashtable properties) {
	}

	/**
	 * @see ISelectObjectWizard#setTestObjectManager(
	 *      com.bravoria.test.ft.recorder.TestObjectManager)
	 */
	public void setTestObjectManager(TestObjectManager testObjectManager) {
	}

	/**
	 * Reselecting the same instance returns early, so the object is not recorded twice; null
	 * clears the choice without recording, and every path returns true.
	 */
	public boolean setSelectedObject(CachedTestObject selectedObject) {
		if ((this.selectedObject != null) && (selectedObject != null)
				&& (this.selectedObject == selectedObject))
			return true;

		this.selectedObject = selectedObject;

		if (selectedObject != null) {
			// A fresh recorder per new object processes it with this wizard's container and is
			// closed by endRecord.
			VOMRecorder recorder = new VOMRecorder(VisualObjectMapUtil
					.getDatastore());
			recorder.processVisualObjectMap(selectedObject, getContainer());
			recorder.endRecord();

		}
		return true;
	}

}
