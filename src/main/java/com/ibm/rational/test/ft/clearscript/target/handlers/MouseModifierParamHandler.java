/*
 * Yields null for every argument: MouseModifiers, with or without the right flag, and any other
 * object all give no sub-spec.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.MouseModifiers;

public class MouseModifierParamHandler extends AbstractParamHandler {

	public SubSpec getTargetSpec(Object obj) {
		
		if(obj instanceof MouseModifiers){
			if(((MouseModifiers)obj).isRight()){
				return null;
			}
			return null;
		
		}else{
			return null;
		}
	}

}
