/*
 * Wraps a recording session so the recorded script starts by launching the SAP application.
 * preRecord reloads the current configuration and, when RationalFtMain reports another config file
 * name, starts the "SAP Application Launcher" application. Success is kept in isAppStarted.
 * postRecord restores the configuration list that was captured when the class loaded. If the
 * launch succeeded, it also inserts a startApp call at the head of the saved script and saves it
 * again. The flag ties the two hooks, so preRecord must run before postRecord on the same
 * instance.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.visualscript.Argument;
import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.ScriptMethod;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.Value;
import com.ibm.rational.test.ft.visualscript.VisualscriptFactory;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.script.ScriptUtilities;
import com.bravoria.test.ft.util.ConfigurationList;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.util.Collections;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class SapSolmanRecorder extends ScriptRecord {
	/**
	 * Captured once, when the class loads, right after the current configuration is read;
	 * postRecord puts this list back after each recording.
	 */
	static ConfigurationList configList;
	static {
		ConfigurationManager.getCurrentConfig();
		configList = ConfigurationManager.getConfigurationList();
	}
	final static String START_APP = "startApp";
	final static String SAP_SOLMAN_CONFIG = "SAP Application Launcher";
	static FtDebug debug = new FtDebug("solman");
	private boolean isAppStarted = false;

	@Override
	public void preRecord() {
		if (debug.DEBUG)
			debug.debug("Calling preRecord");
		// Flushing before reading forces the configuration to be loaded again instead of reusing a
		// cached copy.
		ConfigurationManager.flushCurrentConfig();
		ConfigurationManager.getCurrentConfig();
		try {
			if (debug.DEBUG)
				debug.debug("Calling Start App");
			// Without another config file name nothing is launched, isAppStarted stays false, and
			// postRecord adds no startApp call.
			if (RationalFtMain.getOtherConfigFileName() != null) {
				ScriptUtilities.startApp(SAP_SOLMAN_CONFIG);
				isAppStarted = true;
			}
		} catch (Exception e) {
			debug.stackTrace("Error starting " + SAP_SOLMAN_CONFIG, e, 0);
			// A failed launch clears the flag so postRecord does not insert a call to an
			// application that never started.
			isAppStarted = false;
		}
	}

	@Override
	public void postRecord() {
		if (debug.DEBUG)
			debug.debug("Calling post Record");
		ConfigurationManager.flushCurrentConfig();
		ConfigurationManager.setConfigurationList(configList);
		if (isAppStarted) {
			if (debug.DEBUG)
				debug.debug("Starting to insert startApp");
			// Builds the element for startApp("SAP Application Launcher"): one script method with
			// one String argument.
			ScriptMethod vsScriptMethod = VisualscriptFactory.eINSTANCE.createScriptMethod();
			vsScriptMethod.setElementType("ScriptMethod");

			vsScriptMethod.setName(START_APP);
			Argument vsArgs = VisualscriptFactory.eINSTANCE.createArgument();
			TestElement vsVal = VisualscriptFactory.eINSTANCE.createValue();
			((Value) vsVal).setValue("\"" + SAP_SOLMAN_CONFIG + "\"");
			((Value) vsVal).setValueType("String");
			((Value) vsVal).setElementType("Value");
			vsArgs.setTestelement(vsVal);
			vsScriptMethod.getArgument().add(vsArgs);

			ResourceSetImpl rsImpl = new ResourceSetImpl();

			// The file extension comes from the command-line mode: "java" when isNotModel() is
			// true, otherwise "rftss".
			String scriptName = getScript() + "." + (cliParams.isNotModel() ? "java" : "rftss");
			File scriptPath = new File(rational_ft_impl.getDatastore(), scriptName);
			URI uri = URI.createFileURI(scriptPath.getAbsolutePath());
			Resource resource = rsImpl.createResource(uri);
			try {
				resource.load(Collections.EMPTY_MAP);
				// Expects the first root object of the loaded resource to be the RFTScript.
				RFTScript ftScript = (RFTScript) resource.getContents().get(0);
				EList elements = ftScript.getTestElements();
				// Index 0 puts startApp ahead of every recorded step, so the application starts
				// first on playback.
				elements.add(0, vsScriptMethod);
				SimplifiedScriptUtility.saveScript(ftScript);
			} catch (Throwable th) {
				// Load or save failures are logged here; the script is left without startApp.
				debug.stackTrace("Error is Adding StartApp", th, 0);
			}
		}
	}
}
