/*
 * Converts a resize call on a mapped test object into a resize command. Width and height come from
 * the first two numeric arguments, and the object is flagged to suppress arguments before the
 * command is built.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ResizeMethodHandler extends AbstractMethodTypeHandler {

	public Command getCommand (MethodSpecification mSpec) {
			if (isIMappedTestObject(mSpec))
			{
				Object[] args = mSpec.getArgs();
				int width = 0;
				int height = 0;
				
				// Both sizes stay 0 when the arguments are null. If reading the height fails after
				// the width was read, the width is kept and the height stays 0.
				try {
					if (args != null)
					{
						width = ((Number) args[0]).intValue();
						height   = ((Number) args[1]).intValue();
					}
				} catch (Exception e) {
					// Missing or non-numeric arguments keep the default size
				}
				// Suppress args in resize command
				((IMappedTestObject)mSpec.getObject()).setProperty("SuppressArgs", Boolean.TRUE, 0);
				return caf.createResizeCommand(getTargetSpec(mSpec), width, height); 
					
			}
			return null;
	}
}
