/*
 * Inserts a verification point into a script, either at a given line or as part of updating a
 * baseline. run loads the script definition and its object map, checks the map out, then shows a
 * modal wizard that calls back into this object through the recorder interfaces. During that
 * wizard, insertAction records the VP name and getDatapool supplies or creates the datapool. If
 * the wizard finishes, the chosen object gets a test object name and the visual model is updated
 * for scripts that are not Java. The map, the script definition and any datapool are then written
 * back. The baseline VP is kept in static fields, so all instances share it.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.visualscript.Action;
import com.ibm.rational.test.ft.visualscript.Argument;
import com.ibm.rational.test.ft.visualscript.ProxyMethod;
import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.VPMethod;
import com.ibm.rational.test.ft.visualscript.VPPerformTest;
import com.ibm.rational.test.ft.visualscript.VisualscriptFactory;
import com.ibm.rational.test.ft.visualscript.common.TestElementGroup;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.ObjectMapPropertySetManager;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.IRecordListener;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.ScriptEncodingManager;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.recorder.jfc.SelectObjectWizard;
import com.bravoria.test.ft.recorder.jfc.SelectObjectWizardPage;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.vp.impl.FtVerificationPoint;
import com.bravoria.test.ft.vp.impl.FtVerificationPointData;
import com.bravoria.test.ft.vp.impl.TestDataBufferedImage;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Collections;

import javax.swing.JOptionPane;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.hyades.edit.datapool.IDatapool;

/**
 * InsertVP
 */
public class CreateVP extends ScriptRecordBase implements com.bravoria.test.ft.application.ICmdLineObject, com.bravoria.test.ft.recorder.IRecordToolbar
{
	private String datastore = null;
	ObjectMap objectMap = null;
	ScriptDefinition scriptDef = null;
	IDatapool datapool = null;
	String vpName = null;
	/**
	 * Static, so the last constructor called decides for every instance whether fromUpdateBaseline
	 * is true; the line-based constructor resets it to null.
	 */
	static Object oldVP = null;
	/**
	 * Caches the image file name derived from oldVP; setOldVP clears it so the name is recomputed
	 * for a new VP.
	 */
	static String oldVPfname = null;
	String testObjectName = null;
	public static final String VPNAME = "VP";
	public static final String TESTOBJECTNAME = "TestObjectName";
	/**
	 * Script line used to find where the VP goes in the model; it stays -1 when the baseline
	 * constructor is used.
	 */
	private int startLine = -1;
	/**
	 * When true, run skips the visual model update and only stores the map, the script definition
	 * and the datapool.
	 */
	private boolean isJava = false;
		
	private static final FtDebug debug = new FtDebug("rational_ft");

	/**
	 * Constructor used to insert a VP at the given line of a script.
	 */
	public CreateVP( String script, int startLine, boolean isJava ) {
		setScript(script);
		// Clearing the shared VP here puts the command in insert mode, even if a baseline update
		// set it earlier.
		setOldVP(null);
		this.startLine = startLine;
		this.isJava = isJava;
	}
	
	/**
	 * Constructor used to insert a VP when updating a baseline.
	 */
	public CreateVP( String script, Object vp, String vpName ) {
		setScript(script);
		setOldVP(vp);
		this.vpName = vpName;
	}

	/**
	 * This replaces the shared baseline VP and clears any cached file name.
	 */
	public void setOldVP(Object vpdata ) {
		oldVP =  vpdata;
		oldVPfname = null;
	}
	
	public static Object getOldVP() {
		return oldVP;
	}
	
	public static String getOldVPfilename() {
		// The name is computed once per VP. An image is asked directly, verification point data is
		// asked through its test data, and any other VP leaves the cache null, so it is tried
		// again on the next call.
		if (oldVPfname == null) {
			if (oldVP instanceof TestDataBufferedImage) { 
				oldVPfname = ((TestDataBufferedImage)oldVP).getFullImageFileName();
			} else if (oldVP instanceof FtVerificationPointData) { 
				oldVPfname = ((TestDataBufferedImage)((FtVerificationPointData)oldVP).getTestData()).getFullImageFileName();
			} 
		}
		if (FtDebug.DEBUG )
			debug.debug("CraeteVP :: getOldVPfilename()=>filename is =>"+oldVPfname);
		return oldVPfname;
	}
	
	public static boolean fromUpdateBaseline() {
		// True from a baseline constructor until the next call to setOldVP with null.
		return oldVP != null;
	}
	
	public String getVPName() {
		return vpName;
	}
	
	public String getTestObjectName() {
		return testObjectName;
	}
	
	/**
	 * Implementation of ICmdLineObject interface.
	 */
	public void run() throws RationalTestException
	{
		if (FtDebug.DEBUG )
			debug.verbose("CreateVP: run");

		// The datastore comes from the running tool, and the script path is resolved relative to
		// it.
		datastore = rational_ft_impl.getDatastore();
		scriptDef = ScriptDefinition.load(ScriptDefinition.getFile(datastore, getScript()));

		// The map name comes from the script definition, and the map file is loaded from the
		// datastore before it is checked out.
		String mapName = getMapName(scriptDef);
		objectMap = ObjectMap.load(new File(datastore, mapName));

		// A failed checkout stops the command before the wizard opens, so nothing is stored.
		try {
			checkoutMap(mapName);
		} catch (com.bravoria.test.ft.cm.ClearCaseException e) {
			String message = Message.fmt("insertvp.map.check_out", script, e.getMessage()); 
			throw new RationalTestException(message);
		}
		
		ObjectMapPropertySetManager ompSetMgr = new ObjectMapPropertySetManager();
		ompSetMgr.setCurrentObjectMapProperties(objectMap.getMapProperties());

		SelectObjectWizard wizard = new SelectObjectWizard(this, getTestObjectManager());
		// In baseline mode the wizard is given the existing VP name instead of relying on
		// insertAction to set it.
		if (fromUpdateBaseline())
			wizard.setVpName(vpName);
		wizard.setOnlyShowVpOptions(true);	
		wizard.setForVPCreation(true);

		WizardDialog wizardDialog = new WizardDialog(getParentFrame(), wizard);
		wizardDialog.setResizable( true);
		// The dialog is modal, so setVisible blocks until the wizard closes and its result can be
		// read right after.
		wizardDialog.setModal(true);
		wizardDialog.setVisible(true);
		if (wizard.isFinished()) {
			CachedTestObject cto = wizard.getSelectedObject();
			
			if (cto != null) {
				// A screen selection needs no mapped object; the test object name is derived from
				// the script definition alone.
				if (SelectObjectWizardPage.isScreenSelected()) {
					testObjectName = FtVerificationPoint.getImageVPTestObjectName(scriptDef);
				}else {
					IMappedTestObject mto = cto.getMappedObject();
					// An object that has a reference but no map entry is added to the map now, so
					// the map stored below includes it; if no mapped object results, no name is
					// set and the model is not touched.
					if (mto == null && cto.getObjectReference() != null)
						mto = getTestObjectManager().addObjectToMap(cto, objectMap, false, false, false, false);
					if (mto != null) {
						testObjectName = scriptDef.getTestObjectName(mto);
						// Only scripts that are not Java get a model update; if the model file is
						// missing, the VP is kept in the map and the script definition only.
						if ( !isJava){
							//save the vp model
							File modelFile = FileManager.getFile(datastore, FileManager.getBaseName(this.script), 41);
							if(modelFile.exists()) {
								ResourceSetImpl rsi = new ResourceSetImpl();
								URI fileURI = URI.createFileURI(modelFile.getAbsolutePath());
								Resource res = rsi.createResource(fileURI);
								try{
									// A load failure stops the command as a save failure does, since
									// addVPToModel expects the script as the first root of the resource.
									res.load(Collections.EMPTY_MAP);
								}catch(Exception e){
									debug.debug(e.getMessage());
									throw new RationalTestException(e.getMessage());
								}		
								// addVPToModel changes the loaded resource in place, and the
								// resource of the returned script is the one saved.
								RFTScript script = addVPToModel(mto, res);
								try {
									script.eResource().save(Collections.EMPTY_MAP);
								} catch (IOException e) {
									debug.debug(e.getMessage());
									throw new RationalTestException(e.getMessage());
								}
							}
						}
					}
				}
			}
			
			// Map and script definition are stored whenever the wizard finished, even if no object
			// was selected, unless the model could not be loaded or saved.
			ObjectMap.store(objectMap, objectMap.getFile());
			ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());	
			// Save datapool changes directly so they are written to disk now.
			if(datapool!=null) {
			    DatapoolFactory.get().save(datapool);
			}
		}
		
		
	}
	
	private RFTScript addVPToModel(IMappedTestObject mto, Resource res){
		// The script is taken as the first root object of the resource that run has already
		// loaded.
		RFTScript script = (RFTScript)res.getContents().get(0);
		
		/*
		 * For object relative VPs:
		 * 
		 * 1. create the TestObject (ProxyMethod)
		 * 2. create the Action
		 * 3. create the VPMethod
		 * 4. add the VPMethod as an argument of the action
		 * 5. add the action to the TestObject
		 * 6. insert the TestObject into the script
		 */ 
		
		if (OptionManager.getBoolean("rt.record_object_relative_vps")) {
			// With the object-relative option set, the VP is wrapped as a performTest action on a
			// new TestObject node built from the mapped object; otherwise a bare VPPerformTest
			// node is inserted.
			ProxyMethod newTestObject = VisualscriptFactory.eINSTANCE.createProxyMethod();
			newTestObject.setName(testObjectName);
			newTestObject.setControlName(mto.getSimpleName());
			newTestObject.setElementType("TestObject");
			newTestObject.setRole(mto.getRole());
			newTestObject.setType(mto.getTestObjectClassName());
			newTestObject.setDomain(mto.getDomainName());
			if(mto.getTopParent()!=null) {
			    // The id of the top parent is kept as a temporary attribute only when the object
			    // has a top parent.
			    newTestObject.setTempAttribute("PARENT_WINDOW", mto.getTopParent().getId());
			}
			String actionName = "performTest";
			Action defaultAction = VisualscriptFactory.eINSTANCE.createAction();
			defaultAction.setName(actionName);
			
			VPMethod vsVP = VisualscriptFactory.eINSTANCE.createVPMethod();
			vsVP.setElementType("VPMethod");
			// The VP argument name is the encoded vpName plus "VP"; for the name "Login", if the
			// encoding leaves it as is, this gives "LoginVP".
			String vpArgName = ScriptEncodingManager.getEncodingManager().getEncodedString(vpName);
			vsVP.setVpname((new StringBuffer()).append(vpArgName).append("VP").toString());
			
			Argument actionArgs = VisualscriptFactory.eINSTANCE.createArgument();
			actionArgs.setTestelement(vsVP);
			defaultAction.getArgument().add(actionArgs);
			newTestObject.getAction().add(defaultAction);
			
			// The utility returns the group and index for startLine. If the element at that index
			// is itself a group, the new node becomes that group's first child; otherwise it goes
			// right after the element, so index 3 inserts at 4. A null group inserts nothing, yet
			// the script is still returned and saved.
			Object[] groupAndIndex = SimplifiedScriptUtility.getGroupAndIndexForInsertion(script, startLine);
			TestElementGroup group = (TestElementGroup)groupAndIndex[0];
			int groupIndex = (Integer)groupAndIndex[1];
			if (group != null) {
				Object obj = group.getTestElements().get(groupIndex);
				if (obj instanceof TestElementGroup) {
					group = (TestElementGroup)obj;
					groupIndex = 0;
				} else {
					groupIndex++;
				}
				group.getTestElements().add(groupIndex, newTestObject);
			}
		}else {
			// Uses the same naming and insertion rules as the object-relative branch, without the
			// TestObject and action wrapping.
			VPPerformTest vsVP = VisualscriptFactory.eINSTANCE.createVPPerformTest();
			vsVP.setElementType("VPPerformTest");
			String vpArgName = ScriptEncodingManager.getEncodingManager().getEncodedString(vpName);
			vsVP.setVpName((new StringBuffer()).append(vpArgName).append("VP").toString());
			
			Object[] groupAndIndex = SimplifiedScriptUtility.getGroupAndIndexForInsertion(script, startLine);
			TestElementGroup group = (TestElementGroup)groupAndIndex[0];
			int groupIndex = (Integer)groupAndIndex[1];
			if (group != null) {
				Object obj = group.getTestElements().get(groupIndex);
				if (obj instanceof TestElementGroup) {
					group = (TestElementGroup)obj;
					groupIndex = 0;
				} else {
					groupIndex++;
				}
				group.getTestElements().add(groupIndex, vsVP);
			}
		}
		return script;
	}	
	/**
	 * Return the parent frame.
	 */
	private Frame getParentFrame() {

		// The shared root frame of JOptionPane parents the dialog; a failure to set the icon is
		// ignored, so the frame is always returned.
		Frame frame = JOptionPane.getRootFrame();
		
		try {
			frame.setIconImage(UiUtil.createDialogImage());
		} catch(Exception e) {}
		
		return frame;
		
	} /* getParentFrame() */
	
	/**
	 * Implementation of IRecordToolbar interface.
	 */
	public void pause() {
	}
	
	/**
	 * Implementation of IRecordToolbar interface.
	 */
	public void stop() {
	}
	
	/**
	 * Implementation of IRecorderSupport interface.
	 */
	public void insertAction(MethodSpecification action) {
	}

	/**
	 * Implementation of IRecorderSupport interface.
	 */
	public void insertAction(MethodSpecification action,
		TestObjectManager testObjectManager)
	{
		// Type 12 takes the action's method name directly. Type 2 scans the arguments and takes
		// the method of the first nested MethodSpecification whose method is not empty, skipping
		// null and other arguments. Any other type leaves vpName unchanged.
		if (action.getSpecificationType() == 12)
			vpName = action.getMethod();
		else if (action.getSpecificationType() == 2)
		{
			Object[] args = action.getArgs();
			for (int i = 0; i < args.length; i++)
			{
				if(args[i] != null) {
					if (args[i] instanceof MethodSpecification) {
						String vpMethod = ((MethodSpecification)args[i]).getMethod();
						if ((vpMethod!=null) && !vpMethod.equals("")) {
							vpName = vpMethod;
							return;
						}
					}
				}
			}	
		}
	}

	/**
	 * Implementation of IRecordCallback interface.
	 */
	public void addObjectsToMap(SpyMap mapOfObjects)
	{
		// Objects reported during selection are merged into the map loaded in run, so run must
		// have loaded it first.
		objectMap.merge(mapOfObjects);
	}

	/**
	 * Implementation of IRecordCallback interface.
	 */
	public IScriptDefinition getScriptDefinition()
	{
		return scriptDef;
	}

	/**
	 * Implementation of IRecordCallback interface.
	 */
	public IMappedTestObject getMappedTestObject(String mapId)
	{
		return objectMap.find(mapId);
	}

	/**
	 * Implementation of IRecordCallback interface.
	 */
	public IDatapool getDatapool(boolean createPrivateIfNecessary)
	{
		// The datapool is cached, so only the first call that finds or creates one does any
		// loading.
		if (datapool != null)
			return datapool;
		
		String dpName = scriptDef.getDatapoolName();
		String project = rational_ft_impl.getDatastore();
		
		// A named datapool is loaded for edit only if its file exists in the datastore; otherwise
		// the call falls through to the private case.
		if (dpName != null)
		{
			File file = new File(project, dpName);
			if (file.exists())
			{
				datapool = DatapoolFactory.get().loadForEdit(file, false);
			}
		}

		// With no datapool found and creation allowed, a new datapool with one empty equivalence
		// class is built and given a private name derived from the script. That name is recorded
		// in the script definition, which is stored at once; the datapool itself is written later
		// by run. Returns null when none exists and creation is not allowed.
		if (datapool == null && createPrivateIfNecessary)
		{
			datapool = DatapoolFactory.get().constructDatapool();
			datapool.appendEquivalenceClass(datapool.constructEquivalenceClass());
	
			String privateName = FileManager.getDataStoreRelativeName(FileManager.getBaseName(script), 22);
			scriptDef.setDatapoolName(privateName);
			DatapoolFactory.get().setLoadFileName(datapool, new File(project, privateName).getPath());
			ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
		}
		
		return datapool;
	}

	/**
	 * Implementation of IRecordCallback interface.
	 */
	public String getMonitorImage(MethodSpecification methodSpecification)
	{
		return null;
	}
	
	/**
	 * Implementation of IRecordToolbar interface.
	 */
	public void start(String script,
		String datastore,
		boolean newScript,
		int insertBeforeLine,
		String sharedMapName,
		String sharedDatapoolName,
		String helperSuperclass,
		boolean isNotModel) throws RationalTestException
	{
	}

	/**
	 * Unimplemented method of IRecordToolbar interface.
	 */
	public void abort()
	{
	}

	/**
	 * Unimplemented method of IRecordToolbar interface.
	 */
	public boolean isStopped()
	{
		// The wizard always sees this object as running, never stopped or paused.
		return false;
	}
	
	/**
	 * Unimplemented method of IRecordToolbar interface.
	 */
	public boolean isPaused()
	{
		return false;
	}
	
	/**
	 * Unimplemented method of IRecordToolbar interface.
	 */
	public void addRecordListener(IRecordListener listener)
	{
	}
	
	/**
	 * Implementation of IRecordToolbar interface.
	 */
	public void removeRecordListener(IRecordListener listener)
	{
	}

	/**
	 * Implementation of ICmdLineObject interface.
	 */
	public String toString()
	{
		return new String("InsertVP- script[" + script + "]");
	}
}
