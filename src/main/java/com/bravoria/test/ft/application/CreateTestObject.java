package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.visualscript.Action;
import com.ibm.rational.test.ft.visualscript.ProxyMethod;
import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.VisualscriptFactory;
import com.ibm.rational.test.ft.visualscript.common.TestElementGroup;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.ObjectMapPropertySetManager;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.OmSelectObjectWizard;
import com.bravoria.test.ft.ui.jfc.OmSelectOptions;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Collections;

import javax.swing.JOptionPane;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * CreateTestObject command is used to give users a UI to create a test object.
 * <p>
 * The testobject is added to the object map on selection.
 * The testobject created is then added to the proxy list (and is available for
 * recording).
 * </p>
 * 
 *  
 */
public class CreateTestObject extends ScriptBase implements ICmdLineObject {
	private String datastore = null;

	ScriptDefinition scriptDef = null;

	String testObjectName = null;

	private TestObjectManager testObjectManager = null;

	private FtDebug debug = new FtDebug("rational_ft");

	private int startLine = -1;

	private boolean isJava = false;

	/**
	 * startLine locates the insertion point in the simplified script. Neither it nor that script
	 * is used when isJava is true.
	 */
	public CreateTestObject(String script, int startLine, boolean isJava) {
		setScript(script);
		this.startLine = startLine;
		this.isJava = isJava;
	}

	/**
	 * @return testobject chosen by user
	 */
	public String getTestObjectName() {
		return testObjectName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bravoria.test.ft.application.ICmdLineObject#run()
	 */
	public void run() throws RationalTestException {
		if (FtDebug.DEBUG)
			debug.verbose("CreateTestObject: run");

		// The datastore is read at run time, and the script definition and the map path below both
		// depend on it.
		datastore = rational_ft_impl.getDatastore();
		scriptDef = ScriptDefinition.load(ScriptDefinition.getFile(datastore,
				getScript()));

		String mapName = getMapName();

		// The map is checked out before it is loaded and later stored. A check-out failure aborts
		// before anything changes.
		try {
			checkoutMap(mapName);
		} catch (ClearCaseException e) {
			String message = Message.fmt("inserttestobject.check_out", script,
					e.getMessage());
			throw new RationalTestException(message);
		}

		ObjectMap map = ObjectMap.load(new File(datastore, mapName));

		ObjectMapPropertySetManager ompSetMgr = new ObjectMapPropertySetManager();
		ompSetMgr.setCurrentObjectMapProperties(map.getMapProperties());

		OmSelectOptions selectOptions = new OmSelectOptions();

		// If the wizard is cancelled, nothing is merged, but the manager is still unregistered and
		// the map is still stored below.
		try {
		if (select(map, selectOptions)) {
			IMappedTestObject mto = mergeSelectedObject(selectOptions
					.getSelectedObject(), selectOptions.getIncluded(), map);

			if (mto != null) {
				testObjectName = scriptDef.getTestObjectName(mto);

				// Stored for Java scripts too. Only the simplified script update below depends on
				// isJava.
				ScriptDefinition.store(scriptDef, scriptDef
						.getScriptDefinitionFile());

				// don't insert test element into file if script language is in Java
				if (!isJava) {

					ProxyMethod newTestObject = VisualscriptFactory.eINSTANCE
							.createProxyMethod();

					newTestObject.setControlName(mto.getSimpleName());
					newTestObject.setName(testObjectName);
					newTestObject.setElementType("TestObject");
					newTestObject.setRole(mto.getRole());
					newTestObject.setType(mto.getTestObjectClassName());
					newTestObject.setDomain(mto.getDomainName());

					// PARENT_WINDOW is set only for objects that have a top parent.
					if (mto.getTopParent() != null) {
						String tweakedWindowID = mto.getTopParent().getId();

						newTestObject
								.setTempAttribute("PARENT_WINDOW", tweakedWindowID);
					}

					// By default the action is Click - put click in
					// testobject node
					String actionName = "click";
					Action defaultAction = VisualscriptFactory.eINSTANCE
							.createAction();
					defaultAction.setName(actionName);
					newTestObject.getAction().add(defaultAction);

					// file type 41: simplified script model file
					File modelFile = FileManager.getFile(datastore,
							FileManager.getBaseName(script),
							41);
					ResourceSetImpl rsi = new ResourceSetImpl();
					URI fileURI = URI.createFileURI(modelFile.getAbsolutePath());
					Resource res = rsi.createResource(fileURI);

					// A load failure is logged and ends the command before the first content
					// element is read.
					try {
						res.load(Collections.EMPTY_MAP);
					} catch (Exception e) {
						debug.debug(e.getMessage());
						throw new RationalTestException(e.getMessage());
					}

					RFTScript script = (RFTScript) res.getContents().get(0);

					Object[] groupAndIndex = SimplifiedScriptUtility
							.getGroupAndIndexForInsertion(script, startLine);

					// The first slot holds the group near startLine and the second holds an
					// Integer index within it.
					TestElementGroup group = (TestElementGroup) groupAndIndex[0];
					int groupIndex = ((Integer) groupAndIndex[1]).intValue();
					// With no group found, the script is saved without the new element.
					if (group != null) {
						Object obj = group.getTestElements().get(groupIndex);

						// If the element at the index is itself a group, the object goes first
						// inside it. Otherwise it goes right after the element, e.g. index 3
						// inserts at 4.
						if (obj instanceof TestElementGroup) {
							group = (TestElementGroup) obj;
							groupIndex = 0;
						}else{
							groupIndex++;
						}

						group.getTestElements().add(groupIndex, newTestObject);
					}
					
					try {
						script.eResource().save(Collections.EMPTY_MAP);
					} catch (IOException e) {
						debug.debug(e.getMessage());
						throw new RationalTestException(e.getMessage());
					}
				}
			}
		}

		} finally {
			// Reached on every path, so the manager used by the wizard is always
			// unregistered.
			getTestObjectManager().unregister();
		}
		ObjectMap.store(map, map.getFile());
	}

	/**
	 * Looks up script definition and gets map name from it.
	 * 
	 * @return filename of map
	 */
	String getMapName() {
		// Null when no script definition was loaded.
		return (scriptDef != null) ? scriptDef.getMapName() : null;
	}

	/**
	 * Checks out the object map if necessary.
	 */
	void checkoutMap(String mapName) throws ClearCaseException {
		// With no map name there is nothing to check out.
		if (mapName != null) {
			String sPath = new File(datastore, mapName).getPath();
			CMFileTransaction fileCM = new CMFileTransaction(sPath);
			fileCM.checkoutIfNecessary("", true, false);
		}
	}

	/**
	 * Shows the object selection wizard and returns whether the user
	 * finished it.
	 * 
	 */
	boolean select(ObjectMap map, OmSelectOptions selectOptions) {

		// The options page is hidden below, so this 0 reaches mergeSelectedObject unless the
		// wizard itself changes it.
		selectOptions.setIncluded(0);

		OmSelectObjectWizard wizard = new OmSelectObjectWizard(null,
				selectOptions, getTestObjectManager(), map);

		wizard.setShowSelectOptionsPage(false);

		WizardDialog wizardDialog = new com.bravoria.test.ft.ui.wizarddialog.WizardDialog(
				getParentFrame(), wizard);

		wizardDialog.setResizable(true);
		// Modal, so setVisible blocks until the dialog closes and isFinished then reflects the
		// user's choice.
		wizardDialog.setModal(true);
		wizardDialog.setVisible(true);

		return wizard.isFinished();
	}

	private Frame getParentFrame() {

		Frame frame = JOptionPane.getRootFrame();
		try {

			// A failure to set the icon is ignored, and the frame is returned anyway.
			frame.setIconImage(UiUtil.createDialogImage());

		} catch (Exception e) {
		}

		return frame;
	}

	/**
	 * Merges a selected TestObject into the object map.
	 * 
	 * @return the mapped test object, or null if nothing was selected
	 */
	private IMappedTestObject mergeSelectedObject(CachedTestObject objAtPt,
			int included, ObjectMap map) {
		IMappedTestObject mto = null;
		if (FtDebug.DEBUG)
			debug.verbose("CreateTestObject: mergeSelectedObject");
		if (objAtPt != null) {
			// included sets the first three flags: 0 gives false, false, false; 1 gives true,
			// false, false; 2 gives true, true, true. The last flag is always true.
			mto = getTestObjectManager().addObjectToMap(objAtPt, map,
					(included != 0), (included == 2), (included == 2), true);
		}
		return mto;

	}

	/**
	 * Created on first use and shared by the wizard, the merge and the final unregister.
	 */
	TestObjectManager getTestObjectManager() {
		if (testObjectManager == null)
			testObjectManager = new TestObjectManager();
		return testObjectManager;
	}

	public String toString() {
		return new String(new StringBuffer("InsertTestObject").append("- script[")
				.append(script).append("]").toString());
	}
	
}
