/*
 * Lets the user pick a test object from an application and adds it to the object map of a named
 * script. run loads the script definition from the datastore, checks out the map through the CM
 * service, shows a modal selection wizard, merges the chosen object into the map and records its
 * name in the script definition. The test object manager is created lazily and unregistered at the
 * end, and the map is stored whether or not the wizard finished. getTestObjectName returns null
 * unless run merged an object.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.CMService;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.OmSelectObjectWizard;
import com.bravoria.test.ft.ui.jfc.OmSelectOptions;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Frame;
import java.io.File;

import javax.swing.JOptionPane;

public class CreateTestObject extends ScriptBase implements ICmdLineObject
{
	private String datastore = null;
	ScriptDefinition scriptDef = null;
	String testObjectName = null;
	private TestObjectManager testObjectManager = null;
	private FtDebug debug = new FtDebug("rational_ft");

	public CreateTestObject(String scriptName)
	{
		setScript(scriptName);
	}

	public String getTestObjectName()
	{
		return testObjectName;
	}

	public void run() throws RationalTestException
	{
		if (FtDebug.DEBUG) debug.verbose("CreateTestObject: run");

		// The datastore must be set before checkoutMap runs, because checkoutMap builds the map
		// path from it.
		datastore = rational_ft_impl.getDatastore();
		scriptDef = ScriptDefinition.load(ScriptDefinition.getFile(datastore, getScript()));
		String mapName = getMapName();

		// Check out the map file and throw an exception if the checkout cannot be performed.
		try
		{
			// The checkout happens before the map is loaded, so the file can be written when it is
			// stored at the end. A failure aborts run with a formatted message before any dialog
			// appears.
			checkoutMap(mapName);
		} 
		catch(ClearCaseException e)
		{
			String msg = Message.fmt("inserttestobject.check_out", script, e.getMessage());
			throw new RationalTestException(msg);
		}
		ObjectMap objectMap = ObjectMap.load(new File(datastore, mapName));

		OmSelectOptions options = new OmSelectOptions();
		if (select(objectMap, options))
		{
			IMappedTestObject testObject = mergeSelectedObject(options.getSelectedObject(),
				options.getIncluded(), objectMap);

			// If an object was merged into the map, add it to the script definition.
			if (testObject != null)
			{
				// The name is taken from the script definition after the merge, and the definition
				// is stored right after so it keeps the new entry.
				testObjectName = scriptDef.getTestObjectName(testObject);
				ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
			}
		}

		// Every path that gets past the checkout reaches this point, including a cancelled wizard.
		getTestObjectManager().unregister();
		ObjectMap.store(objectMap, objectMap.getFile());
	}

	String getMapName()
	{
		// Returns null when no script definition was loaded, and checkoutMap then skips the
		// checkout.
		return (scriptDef != null)
			? scriptDef.getMapName()
			: null;
	}

	void checkoutMap(String mapName) throws ClearCaseException
	{
		// A null map name means there is nothing to check out, so the method returns without
		// contacting the CM service.
		if (mapName != null)
		{
 			// Check out the map file if necessary.
			CMService.getInstance()
				.getFactory()
					.getCMFileTransaction(new File(datastore, mapName).getPath())
						.checkoutIfNecessary("", true, false);
 		}
 	}

	boolean select(ObjectMap objectMap, OmSelectOptions options)
	{
		// The include mode is reset to 0 on every call. mergeSelectedObject later reads whatever
		// value is left in the options.
		options.setIncluded(0);
		OmSelectObjectWizard selectObjectWizard = new
			OmSelectObjectWizard(null, options, getTestObjectManager(), objectMap);
		selectObjectWizard.setShowSelectOptionsPage(false);
		WizardDialog wd = new WizardDialog(getParentFrame(), selectObjectWizard);
		wd.setResizable(true);
		wd.setModal(true);
		wd.setVisible(true);
		// Returns true only when the user completed the wizard. A cancelled dialog gives false,
		// and nothing is merged.
		return selectObjectWizard.isFinished();
	}

    private Frame getParentFrame()
    {
		// Any exception while setting the icon is swallowed, so the dialog still opens.
		Frame frame = JOptionPane.getRootFrame();
        try
        {
        	frame.setIconImage(UiUtil.createDialogImage());
        }
        catch(Exception e)
        {
        }
		return frame;
    }

	private IMappedTestObject mergeSelectedObject(CachedTestObject testObject, int
		includeMode, ObjectMap objectMap)
	{
		IMappedTestObject mto = null;
		if (FtDebug.DEBUG) debug.verbose("CreateTestObject: mergeSelectedObject");
		// The object is null when the wizard finished with no selection. The method then returns
		// null, and run leaves the script definition unchanged.
		if (testObject != null)
		{
			// Include mode 0 adds nothing extra; mode 2 also includes descendants.
			mto = getTestObjectManager().addObjectToMap(testObject, objectMap, includeMode !=
				0, includeMode == 2, includeMode == 2, true);
		}
		return mto;
	}

	TestObjectManager getTestObjectManager()
	{
		// The manager is created lazily, so select, mergeSelectedObject and the unregister call in
		// run all share one instance.
		if (testObjectManager == null)
			testObjectManager = new TestObjectManager();
		return testObjectManager;
	}

	public String toString()
	{
		return new String(new StringBuffer().append("InsertTestObject")
			.append("- script[").append(script).append("]").toString());
	}
}
