/*
 * Wraps the position reported by a DPosition argument in a DPosition sub-spec; any argument of
 * another type gives null.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.DPosition;

public class DPositionParamHandler extends AbstractParamHandler {

	public SubSpec getTargetSpec(Object obj) {
		
		if(obj instanceof DPosition){
			DPosition dp = (DPosition)obj;
		  
			return getTargetAdHocFactory().createDPositionSubSpec(dp.getPosition());
		}else{
			return null;
		}
	}

}
