package com.bravoria.test.ft.vom;

import com.hcl.products.onetest.datasets.DataSet;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.IRecordListener;
import com.bravoria.test.ft.recorder.SelectObjectPreferences;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.recorder.jfc.DataVP;
import com.bravoria.test.ft.recorder.jfc.ISelectObjectWizard;
import com.bravoria.test.ft.recorder.jfc.ImageVP;
import com.bravoria.test.ft.recorder.jfc.PropertyVP;
import com.bravoria.test.ft.recorder.jfc.SelectObjectWizardPage;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.vom.renderer.ILayoutRenderer;
import com.bravoria.test.ft.vom.renderer.VomUpdateWizardPage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * A two-page wizard: first pick an object from the object map loaded from the VOM file, then
 * update it on VomUpdateWizardPage.
 */
class VomUpdateWizard extends Wizard implements ISelectObjectWizard {
	IMappedTestObject selectedObject;
	CachedTestObject objectAtPoint = null;
	Vector objectHierarchy = null;
	DataVP dataVP = null;
	ImageVP imageVP = null;
	String propertyName = null;
	PropertyVP propertyVP = null;
	SelectObjectPreferences preferences = null;
	Hashtable objectAtPointProperties = null;
	TestObjectManager testObjectManager = null;
	ObjectMap objectMap = null;
	boolean finished = false;
	SelectObjectWizardPage selectObjectPage = null;
	VomUpdateWizardPage vomUpdateObjectPage = null;
	VOMFindResult findResult = null;
	IScriptDefinition scriptDefinition;
	Vector testData;
	Hashtable propData;
	BufferedImage controlImage;
	String datastore;
	ILayoutRenderer layoutRenderer = null;

	public VomUpdateWizard(String vomFile, IMappedTestObject topObject, String datastore, VOMFindResult findResult, ILayoutRenderer layoutRend) {
		super();
		// The object map is loaded from the VOM file once, when the wizard is built, and all later
		// lookups and merges use that copy.
		this.objectMap = ObjectMap.load(new File(vomFile));
		this.selectedObject = topObject;
		this.datastore = datastore;
		this.findResult = findResult;
		this.layoutRenderer = layoutRend;
	}

	/**
	 * Gets the cached hierarchy of test objects owned by the wizard.
	 * 
	 * @return the cached hierarchy of test objects owned by the wizard
	 */
	public Vector getCachedObjectHierarchy() {
		return objectHierarchy;
	}

	/**
	 * Gets the user-defined data verification point (VP) information.
	 * 
	 * @return the user-defined data VP information
	 */
	public DataVP getDataVP() {
		return dataVP;
	}

	/**
	 * Gets the user-defined image VP information.
	 * 
	 * @return the user-defined image VP information
	 */
	public ImageVP getImageVP() {
		return imageVP;
	}

	/**
	 * Gets the name of the selected test property. A test property is a
	 * specific attribute or feature of a test object that can be set and tested
	 * during recording or playback. Test property examples include the test
	 * object caption, its top-left coordinate on the screen, or its enabled
	 * state.<BR>
	 * <BR>
	 * For example, a test property name might be <tt>"text"</tt>, which could
	 * represent the text value of a test object.
	 * 
	 * @return name of the selected test property
	 * @see #setPropertyName
	 */
	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * Gets the user-defined property verification point (VP) object created for
	 * the selected object.
	 * 
	 * @return the property VP object created for the selected object
	 */
	public PropertyVP getPropertyVP() {
		return propertyVP;
	}

	/**
	 * <b>Not supported</b>. Returns <tt>null</tt>.
	 */
	public Double getRetryInterval() {
		return null;
	}

	/**
	 * <b>Not supported</b>. Returns <tt>null</tt>.
	 */
	public Double getRetryMax() {
		return null;
	}

	/**
	 * <b>Not supported</b>. Returns <tt>null</tt>.
	 */
	public ScriptCommandFlags getScriptCommandFlags() {
		return null;
	}

	/**
	 * @return the preferences collection from which the wizard runs
	 */
	public SelectObjectPreferences getSelectObjectPreferences() {
		if (preferences == null)
			preferences = SelectObjectPreferences.getSelectObjectPreferences();
		return preferences;
	}

	/**
	 * Gets the currently selected test object.
	 * 
	 * @return the currently selected test object
	 */
	public CachedTestObject getSelectedObject() {
		return objectAtPoint;
	}

	/**
	 * Gets the properties of the currently selected test object.
	 * 
	 * @return the currently selected test object properties
	 */
	public Hashtable getSelectedObjectProperties() {
		return objectAtPointProperties;
	}

	/**
	 * Returns the test object manager that is associated with the wizard.<BR>
	 * <BR>
	 * The test object manager contains information about each object as the
	 * object is selected and added to the object map. The test object manager
	 * keeps an inventory of which test objects are selected, each object's
	 * properties and desired instances.
	 * 
	 * @return the associated test object manager
	 */
	public TestObjectManager getTestObjectManager() {
		// Created lazily when no manager has been set, and reused on later calls.
		if (testObjectManager == null)
			testObjectManager = new TestObjectManager();
		return testObjectManager;
	}

	/**
	 * <b>Not supported</b>. Returns <tt>false</tt>.
	 */
	public boolean includeRetry() {
		return false;
	}

	/**
	 * <b>Not supported</b>. Returns <tt>false</tt>.
	 */
	public boolean isTimedObjectSelection() {
		return false;
	}

	/**
	 * Sets the cached hierarchy of test objects for the wizard.
	 * 
	 * @param hierarchy
	 *            the cached hierarchy of test objects that is associated with
	 *            this wizard
	 */
	public void setCachedObjectHierarchy(Vector hierarchy) {
		this.objectHierarchy = hierarchy;
	}

	/**
	 * Sets the user-defined data verification point (VP) information for the
	 * wizard.
	 * 
	 * @param dataVP
	 *            the user-defined data VP information that is associated with
	 *            the wizard
	 */
	public void setDataVP(DataVP dataVP) {
		this.dataVP = dataVP;
	}

	/**
	 * Sets the image verification point (VP) information for the wizard.
	 * 
	 * @param imageVP
	 *            the user-defined image VP information that is associated with
	 *            the wizard
	 */
	public void setImageVP(ImageVP imageVP) {
		this.imageVP = imageVP;
	}

	/**
	 * <b>Not supported</b>.
	 */
	public void setIncludeRetry(boolean includeRetry) {
	}

	/**
	 * Sets the name of the currently selected test property.
	 * 
	 * @param propertyName
	 *            name of the current test property.
	 * @see #getPropertyName()
	 */
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	/**
	 * Sets the user-defined property verification point (VP) object for the
	 * wizard.
	 * 
	 * @param propertyVP
	 *            the user-defined property VP object for the wizard
	 */
	public void setPropertyVP(PropertyVP propertyVP) {
		this.propertyVP = propertyVP;
	}

	/**
	 * <b>Not supported</b>.
	 */
	public void setRetryInterval(Double retryInterval) {
	}

	/**
	 * <b>Not supported</b>.
	 */
	public void setRetryMax(Double retryMax) {
	}

	/**
	 * <b>Not supported</b>.
	 */
	public void setScriptCommandFlags(ScriptCommandFlags flags) {
	}

	/**
	 * <b>Not supported</b>.
	 */
	public void setSelectedObjectProperties(Hashtable properties) {
	}

	/**
	 * Sets the specified test object manager as the wizard's test object
	 * manager.<BR>
	 * <BR>
	 * The test object manager contains information about each object as the
	 * object is selected and added to the object map. The test object manager
	 * keeps an inventory of which test objects are selected, each object's
	 * properties and desired instances.
	 * 
	 * @param theTestObjectManager
	 *            the test object manager for the wizard
	 */
	public void setTestObjectManager(TestObjectManager theTestObjectManager) {
		this.testObjectManager = theTestObjectManager;
	}

	/**
	 * Sets the currently selected test object for the wizard.
	 * 
	 * @param selectedObject
	 *            the currently selected test object for the wizard
	 */
	public boolean setSelectedObject(CachedTestObject selectedObject) {
		this.objectAtPoint = selectedObject;
		return true;
	}

	/**
	 * Select-object page that gives the update page the find result and getSelectedObject() every
	 * time the next page is requested. The update page therefore always sees the current selection
	 * before it is shown.
	 */
	class VomSelectObjectWizard extends SelectObjectWizardPage {
		public VomSelectObjectWizard(ObjectMap objectMap,
				boolean pageTraversalCtrl) {
			super(objectMap, pageTraversalCtrl);
		}

		public IWizardPage getNextPage() {
			IWizardPage page = super.getNextPage();
			if (page instanceof VomUpdateWizardPage)
				((VomUpdateWizardPage) page).setFindResult(findResult,
						getSelectedObject());
			return page;
		}
	}

	/**
	 * The order matters: the select page must come first, because moving off it is what passes the
	 * selection on to vomUpdateObjectPage.
	 */
	public void addPages() {
		selectObjectPage = new VomSelectObjectWizard(objectMap, true);
		selectObjectPage.setSelectObjectWizard(this);
		addPage(selectObjectPage);
		vomUpdateObjectPage = new VomUpdateWizardPage(datastore, layoutRenderer);
		addPage(vomUpdateObjectPage);
	}

	/**
	 * @return a boolean value indicating whether this wizard has finished
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * @return true if, and only if, this wizard can finish without developing
	 *         further pages
	 */
	public boolean canFinish() {
		// Finishing is allowed only on the last page, and only once that page reports itself
		// complete.
		IWizardPage currentPage = getContainer().getCurrentPage();

		if (currentPage.getNextPage() == null && currentPage.isPageComplete())
			return true;
		else
			return false;
	}

	/**
	 * Returns the appropriate banner image icon for the current wizard page.
	 * 
	 * @return appropriate banner image icon for the current wizard page.
	 */
	public ImageIcon getDefaultPageImage() {
		return UiUtil.createImageIcon("banners/object_action_wiz");
	}

	/**
	 * Finishes processing and closes this wizard page.
	 */
	public boolean performFinish() {
		// finished becomes true only if the update page's performFinish() returns normally. If it
		// throws, isFinished() stays false.
		finished = false;
		vomUpdateObjectPage.performFinish();
		finished = true;
		return finished;
	}

	public void pause() {
	}

	public void insertAction(MethodSpecification action) {
	}

	public void insertAction(MethodSpecification action,
			TestObjectManager testObjectManager) {
	}

	/**
	 * Merges into the map loaded in the constructor, not into any file on disk.
	 */
	public void addObjectsToMap(SpyMap mapOfObjects) {
		objectMap.merge(mapOfObjects);

	}

	public IScriptDefinition getScriptDefinition() {
		return scriptDefinition;
	}

	public IMappedTestObject getMappedTestObject(String mapId) {
		return objectMap.find(mapId);
	}

	/**
	 * This wizard has no dataset and always returns null, whatever createPrivateIfNecessary is.
	 */
	public DataSet getDatapool(boolean createPrivateIfNecessary) {
		return null;
	}

	public String getMonitorImage(MethodSpecification methodSpecification) {
		return null;
	}

	public void start(String script, String datastore, boolean newScript,
			int insertBeforeLine, String sharedMapName,
			String sharedDatapoolName, String helperSuperclass)
			throws RationalTestException {
	}

	public void abort() {
	}

	public boolean isStopped() {
		return false;
	}

	public boolean isPaused() {
		return false;
	}

	public void addRecordListener(IRecordListener listener) {
	}

	public void removeRecordListener(IRecordListener listener) {
	}

}
