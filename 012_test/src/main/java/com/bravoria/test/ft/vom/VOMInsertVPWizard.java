/*
 * Runs a wizard that inserts a verification point for one object from a visual object map, fed
 * with whichever of test data, property values or a control image the caller supplies. The
 * constructor stores these inputs and calls init, which rebuilds the object's hierarchy, adds it
 * to the object map, registers its name in the script definition and wraps it in a
 * VOMCachedTestObject. addPages then adds a verification page only for each kind of data that is
 * non-null, followed by a final verification point data page. Many recorder and select-object
 * interface methods return null or false, or do nothing. getDatapool loads the script's datapool,
 * or creates a private one, and caches it.
 */
package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.datapool.DatapoolFactory;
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

import org.eclipse.hyades.edit.datapool.IDatapool;

public class VOMInsertVPWizard extends Wizard implements ISelectObjectWizard, IRecordToolbar {
	/**
	 * The mapped object passed to the constructor; init rebuilds its hierarchy from it.
	 */
	IMappedTestObject selectedObject;
	/**
	 * Assigned once, in the static initializer, and shared by every instance.
	 */
	static final String windowTitle;
	/**
	 * The cached object the pages work on. It is set by init or by setSelectedObject, and whether
	 * it is null decides the last flag passed to the pages.
	 */
	CachedTestObject objectAtPoint;
	Vector objectHierarchy;
	DataVP dataVP;
	ImageVP imageVP;
	String propertyName;
	PropertyVP propertyVP;
	SelectObjectPreferences preferences;
	Hashtable objectAtPointProperties;
	TestObjectManager testObjectManager;
	ObjectMap objectMap;
	/**
	 * Cache for getDatapool. The constructor sets it to null so that the first call looks the
	 * datapool up.
	 */
	IDatapool datapool;
	/**
	 * Set only by performFinish.
	 */
	boolean finished;
	SelectObjectWizardPage selectObjectPage;
	ObjectHierarchyWizardPage objectHierarchyPage;
	SelectActionWizardPage selectActionPage;
	SelectActionWizardPage.VPDataWizardPage dataVpPage;
	SelectActionWizardPage.VPPropertyWizardPage propertyVpPage;
	SelectActionWizardPage.VPImageWizardPage imageVpPage;
	PropertyWizardPage getPropertyValuePage;
	VerificationPointDataWizardPage vpDataPage;
	IScriptDefinition scriptDefinition;
	/**
	 * Each of these three inputs, when non-null, causes addPages to add its matching verification
	 * page.
	 */
	Vector testData;
	Hashtable propData;
	java.awt.image.BufferedImage controlImage;

	/**
	 * When omap or mto is null, the constructor returns before storing anything and init is not
	 * called. objectAtPoint then stays null, and addPages passes false to its pages.
	 */
	public VOMInsertVPWizard( IMappedTestObject mto, ObjectMap omap, IScriptDefinition scriptDef, Vector v, Hashtable props, BufferedImage image ){
		if( omap == null || mto == null )
			return;
		selectedObject = mto;
		objectMap = omap;
		scriptDefinition = scriptDef;
		testData = v;
		propData = props;
		controlImage = image;
		datapool = null;
		this.init();
	}

	/**
	 * Supplies only test data, so addPages adds just the data page before the final page.
	 */
	public VOMInsertVPWizard( IMappedTestObject mto, ObjectMap omap, IScriptDefinition scriptDef, Vector v ){
		this( mto, omap, scriptDef, v, null, null );
	}

	/**
	 * Supplies only property values, so only the property page is added before the final page.
	 */
	public VOMInsertVPWizard( IMappedTestObject mto, ObjectMap omap, IScriptDefinition scriptDef, Hashtable props ){
		this( mto, omap, scriptDef, null, props, null );
	}

	/**
	 * Supplies only an image, so only the image page is added before the final page.
	 */
	public VOMInsertVPWizard( IMappedTestObject mto, ObjectMap omap, IScriptDefinition scriptDef, BufferedImage image ){
		this( mto, omap, scriptDef, null, null, image );
	}

	/**
	 * Runs once from the constructor. The steps build the map entry, then name it in the script,
	 * then build the cached object, and each step uses the object resolved by the one before.
	 */
	private void init() {
		if( objectMap != null ){
			IMappedTestObject newMto = VisualObjectMapUtil.constructHierarchy( selectedObject, VisualDomain.getTopVisualParent( selectedObject ) );
			VisualObjectMapUtil.addToObjectMap( objectMap, newMto );
			// When the added object carries a "##mergedId" property, the map entry with that id
			// replaces it. The name and id registered below then refer to the entry that is in the
			// map.
			Object mergedId = newMto.getProperty( "##mergedId" );
			if( mergedId != null )
				newMto = objectMap.find( (String)mergedId );

			// The name is registered under the object's id and role, and the script definition is
			// written to its file at once.
			String name = scriptDefinition.getTestObjectName( newMto );
			scriptDefinition.addTestObjectName( name, newMto.getId(), newMto.getRole() );
			ScriptDefinition.store( (ScriptDefinition)scriptDefinition, scriptDefinition.getScriptDefinitionFile() );

			SpyMappedTestObject spyMto = objectMap.getSharedInstance( newMto );
			TestObject to = new TestObject( spyMto );

			// A new TestObjectManager is built here, not the one from getTestObjectManager. Both
			// property and test data go in, even when either is null.
			objectAtPoint = new VOMCachedTestObject( to, new com.bravoria.test.ft.recorder.TestObjectManager(), propData, testData, newMto );
			if( controlImage != null ){
				 ( (VOMCachedTestObject)objectAtPoint ).setImage( controlImage );
			}
		}
	}

	public String getWindowTitle() {

		return windowTitle;
	}

	public Vector getCachedObjectHierarchy() {

		return objectHierarchy;
	}

	public DataVP getDataVP() {

		return dataVP;
	}

	public ImageVP getImageVP() {

		return imageVP;
	}

	public String getPropertyName() {

		return propertyName;
	}

	public PropertyVP getPropertyVP() {

		return propertyVP;
	}

	/**
	 * Retry is not offered: these getters return null or false, and the matching setters ignore
	 * their arguments.
	 */
	public Double getRetryInterval() {

		return null;
	}

	public Double getRetryMax() {

		return null;
	}

	public ScriptCommandFlags getScriptCommandFlags() {

		return null;
	}

	/**
	 * Loaded on first call and reused afterwards.
	 */
	public SelectObjectPreferences getSelectObjectPreferences() {
		if (preferences == null)
			preferences = SelectObjectPreferences.getSelectObjectPreferences();
		return preferences;
	}

	public CachedTestObject getSelectedObject() {

		return objectAtPoint;
	}

	/**
	 * No code here assigns objectAtPointProperties, and setSelectedObjectProperties discards its
	 * argument.
	 */
	public Hashtable getSelectedObjectProperties() {

		return objectAtPointProperties;
	}

	/**
	 * Created lazily unless setTestObjectManager supplied one first.
	 */
	public TestObjectManager getTestObjectManager() {
		if( testObjectManager == null )
			testObjectManager = new TestObjectManager();
		return testObjectManager;
	}

	public boolean includeRetry() {

		return false;
	}

	public boolean isTimedObjectSelection() {

		return false;
	}

	public void setCachedObjectHierarchy( Vector hierarchy ) {
		objectHierarchy = hierarchy;
	}

	public void setDataVP( DataVP dataVP ) {
		this.dataVP = dataVP;
	}

	public void setImageVP( ImageVP imageVP ) {
		this.imageVP = imageVP;
	}


	public void setIncludeRetry( boolean includeRetry ) {
	}

	public void setPropertyName( String propertyName ) {
		this.propertyName = propertyName;
	}

	public void setPropertyVP( PropertyVP propertyVP ) {
		this.propertyVP = propertyVP;
	}

	public void setRetryInterval( Double retryInterval ) {
	}

	public void setRetryMax( Double retryMax ) {
	}

	public void setScriptCommandFlags( ScriptCommandFlags scriptCommandFlags ) {
	}

	public void setSelectedObjectProperties( Hashtable selectedObjectProperties ) {
	}

	public void setTestObjectManager( TestObjectManager theTestObjectManager ) {
		testObjectManager = theTestObjectManager;
	}

	/**
	 * Replaces the object built by init and always reports success.
	 */
	public boolean setSelectedObject( CachedTestObject selectedObject ) {
		objectAtPoint = selectedObject;
		return true;
	}

	/**
	 * selectActionPage is not added as a page itself. It serves as the factory for the three
	 * verification pages, and each of those is added only when its data exists. The data page is
	 * always added last, so page order follows data, property, image, then verification point
	 * data.
	 */
	public void addPages() {
		selectActionPage =  new SelectActionWizardPage( this, true, null, (objectAtPoint != null ) );
		selectActionPage.setSelectObjectWizard( this );

		dataVpPage = selectActionPage.constructVPDataWizardPage();
		if( testData != null )
			this.addPage( dataVpPage );
		propertyVpPage = selectActionPage.constructVPPropertyWizardPage();
		if( propData != null )
			this.addPage( propertyVpPage );
		imageVpPage = selectActionPage.constructVPImageWizardPage();
		if( controlImage != null )
			this.addPage( imageVpPage );
		vpDataPage = new VerificationPointDataWizardPage( 0, this, false, (objectAtPoint != null ) );
		vpDataPage.setSelectObjectWizard( this );
		this.addPage( vpDataPage );


	}

	public boolean isFinished() {

		return finished;
	}

	/**
	 * Finish is enabled only on a page that has no next page and reports itself complete.
	 */
	public boolean canFinish() {
		IWizardPage currentPage = this.getContainer().getCurrentPage();
		if( ( currentPage.getNextPage() == null ) && currentPage.isPageComplete() )
			return true;
		else
			return false;
	}

	public ImageIcon getDefaultPageImage() {

		return UiUtil.createImageIcon("banners/object_action_wiz");
	}

	/**
	 * The verification point name is taken from the data page before the wizard is marked
	 * finished, and the result is always true.
	 */
	public boolean performFinish() {
		vpDataPage.setVpName();
		finished = true;
		return finished;
	}

	/**
	 * selectActionPage was never passed to addPage, so it is disposed here before the base class
	 * cleanup.
	 */
	public void dispose() {
		selectActionPage.dispose();
		super.dispose();
	}

	/**
	 * Recorder toolbar callbacks have no effect in this wizard.
	 */
	public void pause() {
	}

	public void insertAction( MethodSpecification actionSpec ) {
		;
	}

	public void insertAction( MethodSpecification actionSpec, TestObjectManager testObjectManager ) {
		;
	}

	/**
	 * Merges the given spy map into the wizard's object map.
	 */
	public void addObjectsToMap( SpyMap mapOfObjects ) {
		objectMap.merge( mapOfObjects );
	}

	public IScriptDefinition getScriptDefinition() {

		return scriptDefinition;
	}

	public IMappedTestObject getMappedTestObject( String mapId ) {

		return objectMap.find( mapId );
	}

	/**
	 * The datapool is cached after the first lookup that finds or creates one. If a name is set
	 * but its file is missing and creation is not allowed, the result is null and the next call
	 * repeats the lookup.
	 */
	public IDatapool getDatapool( boolean createPrivateIfNecessary ) {

		if(datapool != null) {
			return datapool;
		}

		// see if there is a datapool name
		String dpName = scriptDefinition.getDatapoolName();
		String script = scriptDefinition.getScriptName();
		String project = scriptDefinition.getDatastore();

		if(dpName != null) {
			// The datapool name is resolved relative to the datastore directory.
			File file = new File(project, dpName);
			if(file.exists()) {
				datapool = DatapoolFactory.get().loadForEdit(file, false);
			}
		}

		// Creation happens only when no named file was loaded and the caller allows it.
		if((datapool == null) && (createPrivateIfNecessary)) {
			// build a private datapool with one equivalence class
			datapool = DatapoolFactory.get().constructDatapool();
			datapool.appendEquivalenceClass(datapool.constructEquivalenceClass());
			// The private name is derived from the script's base name and recorded in the script
			// definition before the files are written.
			String privateName = FileManager.getDataStoreRelativeName(FileManager.getBaseName(script), 22);
			scriptDefinition.setDatapoolName(privateName);

			DatapoolFactory.get().setLoadFileName(datapool, new File(project, privateName).getPath());
			// The script definition, now holding the new datapool name, is stored before the
			// datapool itself is saved to the path set just above.
			ScriptDefinition.store( (ScriptDefinition) scriptDefinition, scriptDefinition.getScriptDefinitionFile());
			DatapoolFactory.get().save(datapool);
		}

		return datapool;
	}

	public String getMonitorImage( MethodSpecification action ) {
		return null;
	}

	/**
	 * These recording controls do nothing and report neither stopped nor paused.
	 */
	public void start( String reportDir, String scriptName, boolean newMap, int connectionType, String basePath, String styleName, String providerName, boolean launchViewer ) throws RationalTestException {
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

	static {
		// Runs once at class load. It reads the title text from the message catalog key.
		windowTitle = Message.fmt( "selectobjectwizard.titlebar.text" );
	}
}
