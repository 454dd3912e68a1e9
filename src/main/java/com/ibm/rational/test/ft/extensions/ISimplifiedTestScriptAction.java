package com.ibm.rational.test.ft.extensions;

import com.ibm.rational.test.ft.visualscript.TestElement;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.script.ITestObjectMethodState;

/**
 * The settings a simplified script step gives to its test object call (wait times, snapshots,
 * exception handling), applied around the call.
 */
public interface ISimplifiedTestScriptAction {

	/** Takes the settings of the step about to run. */
	public void populateAction(TestElement testElement);

	public void processPreAction(GuiTestObject gto, boolean screenSnapShotEnabled);

	public void processPostAction(GuiTestObject gto);

	public Object getProperty(String key);

	/** @return true when the step's own exception handling took care of the throwable */
	public boolean processException(String key, ITestObjectMethodState toms, Throwable th);
}
