/*
 * Runs a two-page wizard over an object map loaded from a file: the user first picks an object on
 * a select-object page, and an update page then receives the find result and that pick and does
 * the finishing work. The select page reports its choice through setSelectedObject, and
 * VomSelectObjectWizard.getNextPage forwards it to the update page before that page is shown. The
 * constructor must run before addPages, because the pages are built from the loaded map, the
 * datastore and the layout renderer. Many recorder-facing members only return null or false or do
 * nothing.
 */
package com.bravoria.test.ft.vom;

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

import org.eclipse.hyades.edit.datapool.IDatapool;

class VomUpdateWizard extends Wizard 
	implements ISelectObjectWizard
{

	IMappedTestObject selectedObject;
	/**
	 * Set by the select page through setSelectedObject; getSelectedObject returns this field, not
	 * selectedObject.
	 */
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
	/**
	 * Becomes true only after the update page's performFinish returns normally.
	 */
	boolean finished = false;
	SelectObjectWizardPage selectObjectPage = null;
	VomUpdateWizardPage vomUpdateObjectPage = null;
	IScriptDefinition scriptDefinition;
	Vector testData;
	Hashtable propData;
	BufferedImage controlImage;
	String datastore;
	VOMFindResult findResult;
	ILayoutRenderer layoutRenderer = null;
	
	public VomUpdateWizard(String vomFile, IMappedTestObject topObject, String datastore, VOMFindResult findResult, ILayoutRenderer layoutRend) 
	{
		super();
		// Loaded once here, so the select page, addObjectsToMap and getMappedTestObject all work
		// on the same map instance.
		objectMap = ObjectMap.load(new File(vomFile));
		this.selectedObject = topObject;
		this.datastore = datastore;
		this.findResult = findResult;
		this.layoutRenderer = layoutRend;
	}

	public Vector getCachedObjectHierarchy() 
	{
		return objectHierarchy;
	}
	public DataVP getDataVP() 
	{
		return dataVP;
	}
	public ImageVP getImageVP() 
	{
		return imageVP;
	}
	public String getPropertyName() 
	{
		return propertyName;
	}
	public PropertyVP getPropertyVP() 
	{
		return propertyVP;
	}
	public Double getRetryInterval() 
	{
		return null;
	}
	public Double getRetryMax() 
	{
		return null;
	}
	public ScriptCommandFlags getScriptCommandFlags() 
	{
		return null;
	}
	/**
	 * Fetched on first use and then cached for the life of the wizard.
	 */
	public SelectObjectPreferences getSelectObjectPreferences() 
	{
		if (preferences == null)
			preferences = SelectObjectPreferences.getSelectObjectPreferences();
		return preferences;
	}
	public CachedTestObject getSelectedObject() 
	{
		return objectAtPoint;
	}
	public Hashtable getSelectedObjectProperties() 
	{
		return objectAtPointProperties;
	}
	/**
	 * Created on first use unless setTestObjectManager has already supplied one.
	 */
	public TestObjectManager getTestObjectManager() 
	{
		if (testObjectManager == null)
			testObjectManager = new TestObjectManager();
		
		return testObjectManager;
	}
	public boolean includeRetry() 
	{
		return false;
	}
	public boolean isTimedObjectSelection() 
	{
		return false;
	}
	public void setCachedObjectHierarchy(Vector hierarchy) 
	{
		this.objectHierarchy = hierarchy;
	}
	public void setDataVP(DataVP dataVP) 
	{
		this.dataVP = dataVP;
	}
	public void setImageVP(ImageVP imageVP) 
	{
		this.imageVP = imageVP;
	}
	public void setIncludeRetry(boolean includeRetry) 
	{
	}
	public void setPropertyName(String propertyName) 
	{
		this.propertyName = propertyName;
	}
	public void setPropertyVP(PropertyVP propertyVP) 
	{
		this.propertyVP = propertyVP;
	}
	public void setRetryInterval(Double retryInterval) 
	{
	}
	public void setRetryMax(Double retryMax) 
	{
	}
	public void setScriptCommandFlags(ScriptCommandFlags flags) 
	{
	}
	/**
	 * The argument is ignored, so getSelectedObjectProperties keeps returning the current field
	 * value.
	 */
	public void setSelectedObjectProperties(Hashtable properties) 
	{
	}
	public void setTestObjectManager(TestObjectManager theTestObjectManager) 
	{
		testObjectManager = theTestObjectManager;
	}
	/**
	 * Accepts any object, including null, and always reports success.
	 */
	public boolean setSelectedObject(CachedTestObject selectedObject) 
	{
		objectAtPoint = selectedObject;
		return true;
	}

	/**
	 * The select page is added first and the update page second, which fixes the page order; the
	 * select page gets this wizard through both its constructor and setSelectObjectWizard.
	 */
	public void addPages() 
	{
		selectObjectPage = new VomSelectObjectWizard(this, objectMap, true);  
		selectObjectPage.setSelectObjectWizard(this);
		addPage( selectObjectPage );
		vomUpdateObjectPage = new VomUpdateWizardPage(datastore, layoutRenderer);
		addPage(vomUpdateObjectPage);
	}

	public boolean isFinished() 
	{
		return finished;
	}
	
	/**
	 * Finish is enabled only on a page with no next page that reports itself complete; on the
	 * select page getNextPage returns the update page, so this yields false there.
	 */
	public boolean canFinish() 
	{
		IWizardPage currentPage = getContainer().getCurrentPage();
		if (currentPage.getNextPage() == null && currentPage.isPageComplete())
			return true;
		return false;
	}
	public ImageIcon getDefaultPageImage() 
	{
		return UiUtil.createImageIcon("banners/object_action_wiz");
	}
	public boolean performFinish() 
	{
		// Reset first so that an exception from the page's performFinish leaves isFinished
		// returning false.
		finished = false;
		
		vomUpdateObjectPage.performFinish();
		
		finished = true;
		
		return finished;
	}

	static class VomSelectObjectWizard extends SelectObjectWizardPage
	{
		final VomUpdateWizard wizard;
		
		public VomSelectObjectWizard(VomUpdateWizard wizard, ObjectMap objectMap, boolean pageTraversalCtrl) 
		{
			super(objectMap, pageTraversalCtrl);
			this.wizard = wizard;
		}
		
		/**
		 * Runs each time the next page is requested, so the update page always gets the latest
		 * pick. A changed selection on the select page reaches it before it is displayed.
		 */
		public IWizardPage getNextPage() 
		{
			IWizardPage page = super.getNextPage();
			if(page instanceof VomUpdateWizardPage) {
				((VomUpdateWizardPage)page).setFindResult(wizard.findResult, wizard.getSelectedObject());
			}
			return page;
		}
	}
	
	
	public void pause() 
	{
	}
	public void insertAction(MethodSpecification action) 
	{
	}
	public void insertAction(MethodSpecification action, TestObjectManager testObjectManager) 
	{
	}
	
	public void addObjectsToMap(SpyMap mapOfObjects) {
		// Merges the given objects into the map loaded by the constructor.
		objectMap.merge(mapOfObjects);
	}
	
	public IScriptDefinition getScriptDefinition() {
		return scriptDefinition;
	}
	
	public IMappedTestObject getMappedTestObject(String mapId) {
		// Looks the id up in the loaded map and returns whatever find gives back, including for an
		// unknown id.
		return objectMap.find(mapId);
	}
	
	public IDatapool getDatapool(boolean createPrivateIfNecessary) {
		return null;
	}
	
	public String getMonitorImage(MethodSpecification methodSpecification) {
		return null;
	}
	
	public void start(String script, String datastore, boolean newScript, int insertBeforeLine, String sharedMapName, String sharedDatapoolName, String helperSuperclass) throws RationalTestException {
		
	}
	public void abort() {
		
	}
	public boolean isStopped() {
		return false;
	}
	public boolean isPaused() {
		return false;
	}
	
	public void addRecordListener( IRecordListener listener )
	{
	}
	public void removeRecordListener( IRecordListener listener )
	{
	}

}
