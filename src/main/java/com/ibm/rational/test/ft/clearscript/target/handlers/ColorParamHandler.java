/*
 * Gives a null sub-spec for every argument; a Color and any other object are treated alike.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;

import java.awt.Color;

public class ColorParamHandler extends AbstractParamHandler {

	public SubSpec getTargetSpec(Object obj) {
		
		if(obj instanceof Color){
			return null;
		}else{
			return null;
		}
	}

}
