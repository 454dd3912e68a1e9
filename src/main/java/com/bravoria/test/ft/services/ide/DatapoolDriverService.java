/*
 * Inserts datapool-driven commands into a script through the client while the IDE is switched into
 * record mode, then regenerates the helper for the datapool name. Open displays of the script's
 * assets are closed first, and progress is reported on the monitor across the steps.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

public class DatapoolDriverService {

	/* Debug variable */
	private static final FtDebug debug = new FtDebug("services");

	/* Variables that store data specific to the execution of the service */
	private IActionMonitor monitor;
	/**
	 * Both fields are set only by the public constructor and are used in run without null checks.
	 */
	private IIDEModes ideModes;

	/*
	 * Private constructor.
	 * No-arg constructor visibility should be private and not used.
	 */
	private DatapoolDriverService(){}

	/**
	 * Constructor that gets called by the action
	 * 
	 * @param monitor - IActionMonitor to hold progess monitor values
	 * @param ideModes - IIDEModes to hold methods to set various IDE modes
	 */
	public DatapoolDriverService(IActionMonitor monitor, IIDEModes ideModes){
		this.monitor = monitor;
		this.ideModes = ideModes;
	}

	/**
	 * Generate datapool drive behavior
	 * 
	 * @param sd ScriptDefinition whose displays are closed first, may be null
	 * @param datastore - the datastore of the script
	 * @param datapoolName - name passed to the client for the datapool commands
	 * @param readOnly - mode flag passed to the client
	 * @param encoding - script encoding to set, ignored if null or empty
	 */
	/**
	 * The plug-in's form: the script's name and one-based line, with isJava false for a simplified
	 * script, whose Java the caller regenerates, and the dataset the script is driven by, which
	 * the client takes from the script's definition.
	 */
	public void run(ScriptDefinition sd, String datastore, String scriptName, int line, String encoding, boolean isJava, String datasetName){
		run(sd, datastore, scriptName, line, encoding);
	}

	public void run(ScriptDefinition sd, String datastore, String datapoolName, int readOnly, String encoding){
		rational_ft_client ftClient = FtClientManager.getClient(datastore,false);

		// Displays are closed before the IDE enters record mode; a null script skips this step.
		if(sd != null)
			ftClient.closeDisplays(sd.getScriptAssets(false, true), true);

		// We are recording
		monitor.beginTask("", 1000);

		// Set the IDE Mode to "Recording"
		ideModes.setToRecord();

		// Each worked call adds 250 units toward the 1000 begun above.
		monitor.subTask(Message.fmt("datapooldriver.service"));
		monitor.worked(250);
		
        // The encoding is set before the insertion; a null or empty string keeps the client's
        // current encoding.
        if (encoding != null && !encoding.equals(""))
            ftClient.setCurrentScriptEncoding(encoding);

		// The finally block returns the IDE to after-record mode even when the insertion throws.
		// In that case the exception propagates and recreateHelper is never reached.
		try
		{
			// Add Datapool commands to the script
			// A script with no visual model file is a plain script.
			ftClient.insertDatapoolDrivenCommands(datapoolName, readOnly, sd == null || !sd.getModelFile().exists());
		}
		finally
		{
			// Set the IDE mode to "After Recording"
			ideModes.setToAfterRecord();
			monitor.worked(250);
		}

		ftClient.recreateHelper(datapoolName);

	} // run()


} // Class DatapoolDriverService
