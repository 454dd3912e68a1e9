/*
 * Creates a verification point for a script by acting as a minimal recorder for a modal
 * object-selection wizard limited to verification-point options. run loads the script definition
 * and its object map, checks the map out and shows the wizard. The wizard calls back into this
 * object to merge objects into the map, look up mapped objects, fetch or create the datapool and
 * report the inserted action. The map, the script definition and any datapool are stored only when
 * the wizard finishes. Most recorder control methods do nothing or return fixed values.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.IRecordListener;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.recorder.jfc.SelectObjectWizard;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Frame;
import java.io.File;

import javax.swing.JOptionPane;

import org.eclipse.hyades.edit.datapool.IDatapool;

public class CreateVP extends ScriptRecordBase implements ICmdLineObject, IRecordToolbar
{
	private String datastore = null;
	ObjectMap objectMap = null;
	ScriptDefinition scriptDef = null;
	IDatapool datapool = null;
	String vpName = null;
	private TestObjectManager testObjectManager = null;
	private FtDebug debug = new FtDebug("rational_ft");

	public CreateVP(String scriptName)
	{
		setScript(scriptName);
	}

	public String getVPName()
	{
		return vpName;
	}

	public void run() throws RationalTestException
	{
		if (FtDebug.DEBUG) debug.verbose("CreateVP: run");

		datastore = rational_ft_impl.getDatastore();
		scriptDef = ScriptDefinition.load(ScriptDefinition.getFile(datastore, getScript()));
		String mapName = getMapName(scriptDef);
		// The map is loaded before the checkout so the wizard callbacks have a map to merge into.
		// The checkout must still succeed before the wizard is shown.
		objectMap = ObjectMap.load(new File(datastore, mapName));

		// Check out the map file and throw an exception if the checkout cannot be performed.
		try
		{
			// A checkout failure stops run before the wizard opens, so nothing is stored.
			checkoutMap(mapName);
		}
		catch(ClearCaseException e)
		{
			String msg = Message.fmt("insertvp.map.check_out", script, e.getMessage());
			throw new RationalTestException(msg);
		}


		// Passing this object as the recorder routes the wizard's results to insertAction,
		// addObjectsToMap and getDatapool below.
		SelectObjectWizard selectObjectWizard = new SelectObjectWizard(this, getTestObjectManager());
		selectObjectWizard.setOnlyShowVpOptions(true);
		WizardDialog wd = new WizardDialog(getParentFrame(), selectObjectWizard);
		wd.setResizable(true);
		wd.setModal(true);
		wd.setVisible(true);

		// On cancel, neither the map nor the script definition is stored here, so merges made to
		// the in-memory map during the wizard are not written.
		if (selectObjectWizard.isFinished())
		{
			ObjectMap.store(objectMap, objectMap.getFile());
			ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
			if (datapool != null)
				DatapoolFactory.get().save(datapool);
		}

	}

    private Frame getParentFrame()
    {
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

	public void pause()
	{
	}

	public void insertAction(MethodSpecification spec)
	{
	}

	public void insertAction(MethodSpecification spec, TestObjectManager testObjectManager)
	{
		// Specification type 12 marks a verification point.
		if (spec.getSpecificationType() == 12)
			vpName = spec.getMethod();
	}

	public void addObjectsToMap(SpyMap spyMap)
	{
		// This merges into the map loaded in run, so it must only be called after run has loaded
		// it.
		objectMap.merge(spyMap);
	}

	public IScriptDefinition getScriptDefinition()
	{
		return scriptDef;
	}

	public IMappedTestObject getMappedTestObject(String name)
	{
		return objectMap.find(name);
	}

	public IDatapool getDatapool(boolean create)
	{
		// The datapool is cached after the first load or creation, so later calls return the same
		// instance whatever the create flag is.
		if (datapool != null)
			return datapool;

		String name = scriptDef.getDatapoolName();
		String sDatastore = rational_ft_impl.getDatastore();
		// With no datapool name, or a name whose file is missing, a new datapool is built when
		// create is true. Otherwise null is returned.
		if (name != null)
		{
			File file = new File(sDatastore,  name);
			if (file.exists())
			{
				datapool = DatapoolFactory.get().loadForEdit(file, false);
			}
		 }
		 if (datapool == null && create)
		 {
			// The new datapool gets a name derived from the script's base name and a load file
			// inside the datastore. The script definition is stored right away so it records that
			// name.
			datapool = DatapoolFactory.get().constructDatapool();

			// Construct one equivalence class.
			datapool.appendEquivalenceClass(datapool.constructEquivalenceClass());

			String newName = FileManager.getDataStoreRelativeName(FileManager.getBaseName(script),
				22);
			scriptDef.setDatapoolName(newName);

			File file = new File(sDatastore, newName);
			DatapoolFactory.get().setLoadFileName(datapool, file.getPath());
			ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
		 }
		 return datapool;
	}

	public String getMonitorImage(MethodSpecification spec)
	{
		return null;
	}

	public void start(String scriptName, String datastore, boolean script, int startLineNum,
		String scriptMapName, String testObjectMapName, String dpFileName) throws
			RationalTestException
	{
	}

	public void abort()
	{
	}

	public boolean isStopped()
	{
		return false;
	}

	public boolean isPaused()
	{
		return false;
	}

	public void addRecordListener(IRecordListener listener)
	{
	}

	public void removeRecordListener(IRecordListener listener)
	{
	}

	public String toString()
	{
		return new String(new StringBuffer().append("InsertVP")
			.append("- script[").append(script).append("]").toString());
	}
}
