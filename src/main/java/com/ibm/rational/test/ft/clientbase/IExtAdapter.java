package com.ibm.rational.test.ft.clientbase;

import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.script.RationalTestScript;

import java.util.HashMap;

/**
 * An adapter through which an outside test tool (chosen by the launcher mode) runs a script and
 * gets its output variables back.
 */
public interface IExtAdapter {

	public void init(ICommandLineParams cliParams);

	public void start();

	public void stop();

	public void setOutputVariables(HashMap<String, Object> outputVars, RationalTestScript rts);
}
