/*
 * External adapter for the rtw mode, whose only work is in setOutputVariables: it passes the
 * output map to the script's variables manager when that manager is an RtwVariableManager, while
 * init, start and stop do nothing.
 */
package com.ibm.rational.test.ft.adapter;

import com.ibm.rational.test.ft.clientbase.IExtAdapter;
import com.ibm.rational.test.ft.script.internal.RtwVariableManager;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.script.IVariablesManager;
import com.bravoria.test.ft.script.RationalTestScript;

import java.util.HashMap;

public class RtwExtAdapter implements IExtAdapter {
	
	public RtwExtAdapter() {

	}
	public void init(ICommandLineParams cliParamx) {
		// no-op
	}

	public void setOutputVariables(HashMap<String, Object> outputVars, RationalTestScript rts) {
		if (rts == null) {
			return;
		}
		IVariablesManager vm = rts.getVariablesManager();
		// A null script or any other manager type drops the variables without notice.
		if (vm instanceof RtwVariableManager) {
			((RtwVariableManager)vm).pushOutputVariable(outputVars);
		}
	}
	
	public void start() {
		// no-op
	}
	
	public void stop() {
		// no-op
	}

}
