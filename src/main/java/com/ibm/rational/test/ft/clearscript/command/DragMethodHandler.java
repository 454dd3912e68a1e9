package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.Point;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * Handler for converting RFT recorded drag & drop actions to Clearscript drag command
 * 
 */
public class DragMethodHandler extends AbstractMethodTypeHandler {
	
	/*
	 * Return the drag operation command from the mapped method.
	 */
	public Command getCommand(MethodSpecification mSpec) {
		if(isIMappedTestObject(mSpec)){
			Object[] args = mSpec.getArgs();
			Point  srcPoint= null;
			Point  dstPoint= null;
			// Each point is set only when its argument is a java.awt.Point; a missing or
			// other-typed one stays null and is still passed to createDragCommand.
			if(args!=null){
				if (args.length > 0){
					if(args[0] instanceof java.awt.Point ){
						srcPoint = miscF.createPoint(((java.awt.Point) args[0]).x,((java.awt.Point) args[0]).y);
					}
				}
				if (args.length > 1){
					if(args[1] instanceof java.awt.Point ){
						dstPoint = miscF.createPoint(((java.awt.Point) args[1]).x,((java.awt.Point) args[1]).y);
					}
				}
			}	
			return caf.createDragCommand(getTargetSpec(mSpec), srcPoint, dstPoint);
		}
		return null;
	}
}
