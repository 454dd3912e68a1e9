/*
 * Returns null for every argument, whatever its type, so no sub-spec is made.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;

public class MethodSpecParamHandler extends AbstractParamHandler{

	public SubSpec getTargetSpec(Object obj) {
		
		return null;//ignore
	}

}
