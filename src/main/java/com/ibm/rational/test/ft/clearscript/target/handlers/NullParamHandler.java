/*
 * Gives a text sub-spec built with null text for every argument, whatever is passed.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;

public class NullParamHandler extends AbstractParamHandler {

	public SubSpec getTargetSpec(Object obj) {
		
		return getTargetAdHocFactory().createTextSubSpec(null);
	}

}
