package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.clearscript.utils.CommandAdHocFactory;
import com.ibm.clearscript.utils.MiscFactory;
import com.ibm.clearscript.utils.TargetAdHocFactory;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.TargetSpec;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * Base of the handlers that turn one kind of recorded test object method into a clearscript command.
 */
public abstract class AbstractMethodTypeHandler {

	protected CommandAdHocFactory caf = new CommandAdHocFactory();
	protected TargetAdHocFactory taf = new TargetAdHocFactory();
	protected MiscFactory miscF = new MiscFactory();

	/**
	 * @return the command for the method, or null when the method makes none
	 */
	public abstract Command getCommand(MethodSpecification mSpec);

	protected boolean isIMappedTestObject(MethodSpecification mSpec) {
		return mSpec != null && mSpec.getObject() instanceof IMappedTestObject;
	}

	protected TargetSpec getTargetSpec(MethodSpecification mSpec) {
		return TargetSpecBuilder.getTargetSpec(mSpec);
	}
}
