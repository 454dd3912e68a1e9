package com.bravoria.test.ft.vom;

import com.hcl.onetest.ui.dataset.FtDataSetFactory;
import com.hcl.products.onetest.datasets.DataSet;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.IRecordListener;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.SelectObjectPreferences;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.recorder.jfc.DataVP;
import com.bravoria.test.ft.recorder.jfc.ISelectObjectWizard;
import com.bravoria.test.ft.recorder.jfc.ImageVP;
import com.bravoria.test.ft.recorder.jfc.ObjectHierarchyWizardPage;
import com.bravoria.test.ft.recorder.jfc.PropertyVP;
import com.bravoria.test.ft.recorder.jfc.PropertyWizardPage;
import com.bravoria.test.ft.recorder.jfc.SelectActionWizardPage;
import com.bravoria.test.ft.recorder.jfc.SelectObjectWizardPage;
import com.bravoria.test.ft.recorder.jfc.VerificationPointDataWizardPage;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * a wrapper class for adding image, data vp and property vp for ftvom mode
 */
public class VOMInsertVPWizard extends Wizard implements ISelectObjectWizard, IRecordToolbar
{
	/**
	 * selectedObject and objectMap stay null when either constructor argument is null, and init()
	 * is then never run.
	 */
	IMappedTestObject selectedObject; 	//current selected object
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
	DataSet dataSet = null;
	boolean finished = false;
	SelectObjectWizardPage selectObjectPage = null;
	ObjectHierarchyWizardPage objectHierarchyPage = null;
	SelectActionWizardPage selectActionPage = null;
	SelectActionWizardPage.VPDataWizardPage dataVpPage = null;
	SelectActionWizardPage.VPPropertyWizardPage propertyVpPage = null;
	SelectActionWizardPage.VPImageWizardPage imageVpPage = null;
	PropertyWizardPage getPropertyValuePage = null;
	VerificationPointDataWizardPage vpDataPage = null;
	IScriptDefinition scriptDefinition;
	Vector testData;
	Hashtable propData;
	BufferedImage controlImage;
	/**
	 * Resolved once, when the class loads, and shared by every instance.
	 */
	static final String windowTitle = Message.fmt("selectobjectwizard.titlebar.text");

	/**
	 * Callers use the overloads below, which each pass only one of testData, propData or image.
	 * addPages() adds the VP page for whichever of these is non-null.
	 */
	public VOMInsertVPWizard(IMappedTestObject mto, ObjectMap objectMap, IScriptDefinition scriptDef, Vector testData, Hashtable propData, BufferedImage image)
	{
		super();
		// If either argument is null, the constructor returns before any field is set, so
		// objectAtPoint and scriptDefinition stay null.
		if(objectMap == null || mto == null)
			return;

		this.selectedObject = mto;
		this.objectMap = objectMap;
		this.scriptDefinition = scriptDef;
		this.testData = testData;
		this.propData = propData;
		this.controlImage = image;
		// Keeping dataSet null makes the first getDatapool() call resolve the dataset from the
		// script definition.
		dataSet = null;
		this.init();
	}

	public VOMInsertVPWizard(IMappedTestObject mto, ObjectMap objectMap, IScriptDefinition scriptDef, Vector testData)
	{
		this(mto, objectMap, scriptDef, testData, null, null);
	}

	public VOMInsertVPWizard(IMappedTestObject mto, ObjectMap objectMap, IScriptDefinition scriptDef, Hashtable propData)
	{
		this(mto, objectMap, scriptDef, null, propData, null);
	}

	public VOMInsertVPWizard(IMappedTestObject mto, ObjectMap objectMap, IScriptDefinition scriptDef, BufferedImage image)
	{
		this(mto, objectMap, scriptDef, null, null, image);
	}

	/**
	 * Builds the mapped object's hierarchy up to its top visual parent and registers it in the
	 * object map and the script definition. It then wraps it as the cached object the VP pages
	 * work on.
	 */
	private void init()
	{
		if(objectMap != null)
		{
			IMappedTestObject newMto =  VisualObjectMapUtil.constructHierarchy(selectedObject, VisualDomain.getTopVisualParent(selectedObject));
			VisualObjectMapUtil.addToObjectMap(objectMap, newMto);

			// When the new object was merged into an entry already in the map, that entry is used
			// instead. This way the script name, id and role all refer to the object the map
			// actually keeps.
			Object mergedId = newMto.getProperty("##mergedId");
			if(mergedId != null)
				newMto = objectMap.find((String)mergedId);

			String name = scriptDefinition.getTestObjectName(newMto);
			scriptDefinition.addTestObjectName(name, newMto.getId(), newMto.getRole());
			// The script definition is written to its file right away, so the new test object name
			// is stored before any VP page runs.
			ScriptDefinition.store((ScriptDefinition)scriptDefinition, scriptDefinition.getScriptDefinitionFile());

			SpyMappedTestObject spyMto = objectMap.getSharedInstance(newMto);
			TestObject to = new TestObject(spyMto);
			// This VOMCachedTestObject gets its own new TestObjectManager, which is separate from
			// the one getTestObjectManager() returns.
			objectAtPoint = new VOMCachedTestObject(to, new TestObjectManager(), propData, testData, newMto);
            // The image is attached only when the image overload was used.
            if(controlImage != null)
            	((VOMCachedTestObject)objectAtPoint).setImage(controlImage);
		}
	}

	public String getWindowTitle()
	{
		return windowTitle;
	}

	/**
	 * Gets the cached hierarchy of test objects owned by the wizard.
	 * @return     the cached hierarchy of test objects owned by the wizard
	 */
	public Vector getCachedObjectHierarchy()
	{
		return objectHierarchy;
	}

	/**
	 * Gets the user-defined data verification point (VP) information.
	 * @return    the user-defined data VP information
	 */
	public DataVP getDataVP()
	{
		return dataVP;
	}

	/**
	 * Gets the user-defined image VP information.
	 * @return     the user-defined image VP information
	 */
	public ImageVP getImageVP()
	{
		return imageVP;
	}

	/**
	 * Gets the name of the selected test property. A test property is a specific attribute or feature of a test object that can be set and tested during recording or playback. Test property examples include the test object caption, its top-left coordinate on the screen, or its enabled state.<BR>
	 * <BR>
	 * For example, a test property name might be <tt>"text"</tt>, which could represent the text value of a test object.
	 * @return  name of the selected test property
	 * @see #setPropertyName
	 */
	public String getPropertyName()
	{
		return propertyName;
	}

	/**
	 * Gets the user-defined property verification point (VP) object created for the selected object.
	 * @return    the property VP object created for the selected object
	 */
	public PropertyVP getPropertyVP()
	{
		return propertyVP;
	}

	/**
	 * <b>Not supported</b>. Returns <tt>null</tt>.
	 */
	public Double getRetryInterval()
	{
		return null;
	}

	/**
	 * <b>Not supported</b>. Returns <tt>null</tt>.
	 */
	public Double getRetryMax()
	{
		return null;
	}
	

	/**
	 * <b>Not supported</b>. Returns <tt>null</tt>.
	 */
	public ScriptCommandFlags getScriptCommandFlags()
	{
		return null;
	}

	/**
	 * @return the preferences collection from which the wizard runs
	 */
	public SelectObjectPreferences getSelectObjectPreferences()
	{
		if (preferences == null)
			preferences = SelectObjectPreferences.getSelectObjectPreferences();
		return preferences;
	}

	/**
	 * Gets the currently selected test object.
	 * @return     the currently selected test object
	 */
	public CachedTestObject getSelectedObject()
	{
		return objectAtPoint;
	}

	/**
	 * Gets the properties of the currently selected test object.
	 * @return     the currently selected test object properties
	 */
	public Hashtable getSelectedObjectProperties()
	{
		return objectAtPointProperties;
	}

	/**
	 * Returns the test object manager that is associated with the wizard.<BR>
	 * <BR>
	 * The test object manager contains information about each object as the object is selected and added to the object map. The test object manager keeps an inventory of which test objects are selected, each object's properties and desired instances.
	 * @return     the associated test object manager
	 */
	public TestObjectManager getTestObjectManager()
	{
		// Created lazily when no manager has been set, and reused on later calls.
		if (testObjectManager == null)
			testObjectManager = new TestObjectManager();
		return testObjectManager;
	}

	/**
	 * <b>Not supported</b>. Returns <tt>false</tt>.
	 */
	public boolean includeRetry()
	{
		return false;
	}

	/**
	 * <b>Not supported</b>. Returns <tt>false</tt>.
	 */
	public boolean isTimedObjectSelection()
	{
		return false;
	}

	/**
	 * Sets the cached hierarchy of test objects for the wizard.
	 * @param hierarchy     the cached hierarchy of test objects that is associated with this wizard
	 */
	public void setCachedObjectHierarchy(Vector hierarchy)
	{
		this.objectHierarchy = hierarchy;
	}

	/**
	 * Sets the user-defined data verification point (VP) information for the wizard.
	 * @param dataVP     the user-defined data VP information that is associated with the wizard
	 */
	public void setDataVP(DataVP dataVP)
	{
		this.dataVP = dataVP;
	}

	/**
	 * Sets the image verification point (VP) information for the wizard.
	 * @param imageVP     the user-defined image VP information that is associated with the wizard
	 */
	public void setImageVP(ImageVP imageVP)
	{
		this.imageVP = imageVP;
	}

	/**
	 * <b>Not supported</b>.
	 */
	public void setIncludeRetry(boolean includeRetry)
	{
	}

	/**
	 * Sets the name of the currently selected test property.
	 * @param propertyName     name of the current test property.
	 * @see #getPropertyName()
	 */
	public void setPropertyName(String propertyName)
	{
		this.propertyName = propertyName;
	}

	/**
	 * Sets the user-defined property verification point (VP) object for the wizard.
	 * @param propertyVP      the user-defined property VP object for the wizard
	 */
	public void setPropertyVP(PropertyVP propertyVP)
	{
		this.propertyVP = propertyVP;
	}

	/**
	 * <b>Not supported</b>.
	 */
	public void setRetryInterval(Double retryInterval)
	{}

	/**
	 * <b>Not supported</b>.
	 */
	public void setRetryMax(Double retryMax)
	{}

	/**
	 * <b>Not supported</b>.
	 */
	public void setScriptCommandFlags(ScriptCommandFlags flags)
	{
	}

	/**
	 * <b>Not supported</b>.
	 */
	public void setSelectedObjectProperties(Hashtable properties)
	{
	}

	/**
	 * Sets the specified test object manager as the wizard's test object manager.<BR>
	 * <BR>
	 * The test object manager contains information about each object as the object is selected and added to the object map. The test object manager keeps an inventory of which test objects are selected, each object's properties and desired instances.
	 * @param theTestObjectManager     the test object manager for the wizard
	 */
	public void setTestObjectManager(TestObjectManager theTestObjectManager)
	{
		this.testObjectManager = theTestObjectManager;
	}

	/**
	 * Sets the currently selected test object for the wizard.
	 * @param selectedObject     the currently selected test object for the wizard
	 */
	public boolean setSelectedObject(CachedTestObject selectedObject)
	{
		this.objectAtPoint = selectedObject;
		return true;
	}

	/**
	 * selectActionPage is never added itself; it only builds the data, property and image VP
	 * pages. Only the VP page whose input is non-null is shown, and vpDataPage is always added
	 * last.
	 */
	public void addPages()
	{
		selectActionPage = new SelectActionWizardPage(this,true, null, objectAtPoint != null);
		selectActionPage.setSelectObjectWizard(this);

		dataVpPage = selectActionPage.constructVPDataWizardPage();
		if(testData != null)
			addPage(dataVpPage);

		propertyVpPage= selectActionPage.constructVPPropertyWizardPage();
		if(propData != null)
			addPage(propertyVpPage);

		imageVpPage = selectActionPage.constructVPImageWizardPage();
		if(controlImage != null)
			addPage(imageVpPage);

		vpDataPage = new VerificationPointDataWizardPage(0, this, false, objectAtPoint != null);
		vpDataPage.setSelectObjectWizard(this);
		addPage(vpDataPage);

	}

	/**
	 * @return a boolean value indicating whether this wizard has finished
	 */
	public boolean isFinished()
	{
		return finished;
	}

	/**
	 * @return true if, and only if, this wizard can finish without developing
	 *         further pages
	 */
	public boolean canFinish()
	{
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
	 * @return appropriate banner image icon for the current wizard page.
	 */
	public ImageIcon getDefaultPageImage()
	{
		return UiUtil.createImageIcon("banners/object_action_wiz");
	}

	/**
	 * Finishes processing and closes this wizard page.
	 */
	public boolean performFinish()
	{
		// The VP name is taken from vpDataPage before the wizard is marked finished.
		this.vpDataPage.setVpName();
		finished = true;
		return finished;
	}
	
	public void dispose()
	{
		// selectActionPage is not one of the added pages, so it is disposed here before the base
		// class disposes the rest.
		this.selectActionPage.dispose();
		super.dispose();
	}

	public boolean shouldCaptureImage()
	{
		return false;
	}

	public void start(ICommandLineParams cliParam)
			throws RationalTestException
	{
	}

	public void start(String script, String datastore, boolean newScript, int insertBeforeLine,
			String sharedMapName, String sharedDatapoolName, String helperSuperclass, boolean isNotModel)
			throws RationalTestException {
	}

	public void abort() {
	}

	public boolean isStopped() {
		return false;
	}

	public void stop() {
	}

	public boolean isPaused() {
		return false;
	}

	public void pause() {
	}

	public void insertAction(MethodSpecification action) {
	}

	public void insertAction(MethodSpecification action,
			TestObjectManager testObjectManager) {
	}

	public void addObjectsToMap(SpyMap mapOfObjects) {
		objectMap.merge(mapOfObjects);
		
	}

	public void addRecordListener(IRecordListener listener) {
	}

	public void removeRecordListener(IRecordListener listener) {
	}

	public IScriptDefinition getScriptDefinition() {
		return scriptDefinition;
	}

	public IMappedTestObject getMappedTestObject(String mapId) {
		return objectMap.find(mapId);
	}

	/**
	 * Returns the cached dataset if there is one. Otherwise it loads the dataset named in the
	 * script definition, resolved against the datastore, but only if that file exists. Returns
	 * null when nothing is found and createPrivateIfNecessary is false.
	 */
	public DataSet getDatapool(boolean createPrivateIfNecessary)
	{
		if(dataSet != null)
			return dataSet;
		String dpName = scriptDefinition.getDatasetName();
		String script = scriptDefinition.getScriptName();
		String project = scriptDefinition.getDatastore();
		if (dpName != null) {
			File file = new File(project, dpName);
			if (file.exists()) {
				dataSet = FtDataSetFactory.get().loadForEdit(file, false);
			}
		}
		// A private dataset named after the script's base name is created. Its name is recorded in
		// the script definition and stored before the new dataset is saved, so later calls find it
		// by name.
		if (dataSet == null && createPrivateIfNecessary) {
			String privateName = FileManager.getDataStoreRelativeName(FileManager.getBaseName(script), 42);
			dataSet =  FtDataSetFactory.get().constructDataset(scriptDefinition.getDatastore(), privateName);
			scriptDefinition.setDatasetName(privateName);
			ScriptDefinition.store((ScriptDefinition)scriptDefinition, scriptDefinition.getScriptDefinitionFile());
			FtDataSetFactory.get().save(dataSet);
		}
		return dataSet;
	}

	public String getMonitorImage(MethodSpecification methodSpecification)
	{
		return null;
	}

}
