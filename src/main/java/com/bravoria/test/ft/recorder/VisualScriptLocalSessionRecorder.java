/*
 * An ISession that forwards each recording call to one VisualScriptSessionRecorder, created in the
 * constructor. It keeps the script from whichever start form was called and, for the command-line
 * form, the parameters. Starting, adding method specifications and object references, caching, and
 * stopping or aborting all run in the delegate, which holds the recording state.
 */
package com.bravoria.test.ft.recorder;

import com.hcl.products.onetest.datasets.DataSet;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.IScript;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.io.IOException;

/**
 * 
 * VisualScriptLocalSessionRecorder: Records events to the model by delegating
 * to a VisualScriptSessionRecorder.
 * 
 */

public class VisualScriptLocalSessionRecorder implements ISession {

	/**
	 * Created once in the constructor and used by every forwarding method.
	 */
	VisualScriptSessionRecorder session = null;
	
	/**
	 * Set by both start forms before delegating.
	 */
	IScript script = null;
	
	String datastore = null;

	/**
	 * Set only by the command-line start form; the ISession start form leaves it unchanged.
	 */
	ICommandLineParams cliParam;

	File simplifiedScriptFile = null;

	FtDebug debug = new FtDebug("visualscript");


	public VisualScriptLocalSessionRecorder() {
		super();
		session = new VisualScriptSessionRecorder();
	}

	/**
	 * Command-line form: the parameters are stored here and passed on to the delegate.
	 */
	public void start(IScript script, boolean newScript,
			ICommandLineParams cliParams, ObjectMap objectMap)
			throws IOException, InvalidScriptFormatException {
		this.script = script;
		cliParam = cliParams;
		session.start(script, newScript, cliParam, objectMap);
	}

	/**
	 * The ISession form: the project and the line to insert before come as arguments.
	 */
	public void start(IScript script, String project, boolean newScript,
			int insertBefore, ObjectMap objectMap)
			throws IOException, InvalidScriptFormatException {
		this.script = script;
		session.start(script, project, newScript, insertBefore, objectMap);
	}

	/**
	 * Returns whatever count the delegate reports on stopping.
	 */
	public int stop() throws Exception {
		return session.stop();
	}

	public void abort() {
		session.abort();
	}

	public void setRecordToolbar(IRecordToolbar toolbar) {
		session.setRecordToolbar(toolbar);
		
	}

	public void addMethodSpecification(MethodSpecification vResult) {

		session.addMethodSpecification(vResult);
	}
	
	/**
	 * The generate_comment flag is not passed on; this records exactly as the single-argument
	 * overload does.
	 */
	public void addMethodSpecification(MethodSpecification vResult,
			boolean generate_comment) {
		session.addMethodSpecification(vResult);
		
	}
	
	public void addMethodSpecification(MethodSpecification[] specArray) {
		session.addMethodSpecification(specArray);
	}

	public void addRegisteredObjectReference(
			RegisteredObjectReference registeredObjectReference,
			MethodSpecification vResult, IMouseActionInfo mActionInfo) {

		session.addRegisteredObjectReference(registeredObjectReference,	vResult, mActionInfo);
	}
	public void writeSessionCache(){
		session.writeSessionCache();
	}

	public String getMonitorImage(MethodSpecification spec) {
		return session.getMonitorImage(spec);
	}
	
	public String getProjectName(){
		return session.getProjectName();
	}

	public String getScriptName(){
		return session.getScriptName();
	}
	
	/**
	 * Forwards the cliParam argument given here, not the stored field.
	 */
	public void autoDatapool(ICommandLineParams cliParam, DataSet ds, IScriptDefinition scriptObj){
		session.autoDatapool(cliParam, ds, scriptObj);
	}
	
	public void exit(){
		session.exit();
	}
	
}
