/*
 * Acts as a recording session that builds a Clearscript Script model and turns recorded method
 * specifications into Clearscript command text. start() must run first: when isNew is set it
 * creates a Script named after the recorded script, and it stores the command-line parameters that
 * getProjectName and getScriptName read. The start form without parameters first records the
 * script directory and script name as fallbacks for those getters. getMonitorImage hands a spec to
 * the shared SpecDelegate and shows the resulting command's text, while the addMethodSpecification
 * forms only check their input and the other session callbacks have empty bodies.
 */
package com.ibm.rational.test.ft.clearscript.recorder;

import com.ibm.rational.test.ft.clearscript.model.clearscript.ClearscriptFactory;
import com.ibm.rational.test.ft.clearscript.model.clearscript.Script;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.ibm.rational.test.ft.clearscript.recorder.handlers.SpecDelegate;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.ISession;
import com.bravoria.test.ft.recorder.InvalidScriptFormatException;
import com.bravoria.test.ft.script.IScript;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredObjectReference;

import java.io.IOException;

import org.eclipse.hyades.edit.datapool.IDatapool;

public class ClearscriptGenerator implements ISession{
	
	/**
	 * Model of the script being recorded; it is set only when start() runs with isNew, and
	 * otherwise keeps its earlier value, which is null at first.
	 */
	private Script clearScript = null;
	/**
	 * Command-line parameters from the last start(); when this is null the getters fall back to
	 * projectName and scriptName.
	 */
	private ICommandLineParams cliParam;
	// project and script of a start without command-line parameters
	private String projectName = null;
	private String scriptName = null;
	
	
	/**
	 * Package-private, so sessions can only be created from within this package.
	 */
	ClearscriptGenerator(){
		
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.ISession#abort()
	 */
	public void abort() {

	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.ISession#addMethodSpecification(com.bravoria.test.ft.sys.MethodSpecification)
	 */
	public void addMethodSpecification(MethodSpecification methodSpecification) {
		// A null spec is rejected with an Error whose message is empty; a non-null spec is
		// accepted with no further effect.
		if(methodSpecification==null){
			throw new Error("");
		}
		
		
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.ISession#addMethodSpecification(com.bravoria.test.ft.sys.MethodSpecification[])
	 */
	public void addMethodSpecification(MethodSpecification[] methodSpecification) {
		// Unlike the single-spec form, a null array is ignored rather than rejected.
		if(methodSpecification==null){
			return;
		}
		
		// Each element goes through the single form, so a null element throws after the elements
		// before it are handled.
		for(int index=0;index<methodSpecification.length;index++){
			addMethodSpecification(methodSpecification[index]);
		}
		
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.ISession#addMethodSpecification(com.bravoria.test.ft.sys.MethodSpecification, boolean)
	 */
	public void addMethodSpecification(
			MethodSpecification methodSpecification,
			boolean displayActionInMonitor) {
		addMethodSpecification(methodSpecification);

	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.ISession#autoDatapool(com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams, org.eclipse.hyades.edit.datapool.IDatapool, com.bravoria.test.ft.script.IScriptDefinition)
	 */
	public void autoDatapool(ICommandLineParams cliParam, IDatapool dp,
			IScriptDefinition scriptDef) {

	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.ISession#exit()
	 */
	public void exit() {

	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.ISession#getMonitorImage(com.bravoria.test.ft.sys.MethodSpecification)
	 */
	public String getMonitorImage(MethodSpecification methodSpecification) {
		// The shared SpecDelegate picks the command for this spec; the result must be non-null,
		// because toString is called on it next.
		Command cmd = SpecDelegate.getSpecDelegate().getCommandFromSpec(methodSpecification);
		
		
		return cmd.toString();
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.ISession#getProjectName()
	 */
	public String getProjectName() {
		// Both getters read the parameters stored by start(), or without them the project and
		// script the ISession form was given; before start() they return null.
		return cliParam != null ? cliParam.getProjectPath() : projectName;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.ISession#getScriptName()
	 */
	public String getScriptName() {
		return cliParam != null ? cliParam.getScript() : scriptName;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.ISession#start(com.bravoria.test.ft.script.IScript, boolean, com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams, com.bravoria.test.ft.object.map.ObjectMap)
	 */
	public void start(IScript script, boolean isNew,
			ICommandLineParams cliParams, ObjectMap objmap) throws IOException,
			InvalidScriptFormatException {
		
		// When isNew is false, any Script made by an earlier start() is kept as it is.
		if(isNew){
			clearScript = ClearscriptFactory.eINSTANCE.createScript();
			clearScript.setName(script.getScriptName());
		}
		// Stored even when null, which is how the parameterless start form makes the getters use
		// projectName and scriptName.
		cliParam = cliParams;
	}

	/**
	 * The ISession form, with no command-line parameters.
	 */
	public void start(IScript script, String scriptDir, boolean isNew, int appendTo,
			ObjectMap objmap) throws IOException, InvalidScriptFormatException {
		// These must be set before delegating, because the delegated start stores null parameters
		// and the getters then read these fields.
		projectName = scriptDir;
		scriptName = script.getScriptName();
		start(script, isNew, null, objmap);
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.ISession#stop()
	 */
	public int stop() throws Exception {
		// Always reports 0.
		return 0 ;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.ISession#writeSessionCache()
	 */
	public void writeSessionCache() {

	}

	public void addRegisteredObjectReference(
			RegisteredObjectReference registeredObjectReference, MethodSpecification mSpec,
			IMouseActionInfo mActionInfo) {
		
	}

	public void setRecordToolbar(IRecordToolbar recordToolbar) {
		
	}

}
