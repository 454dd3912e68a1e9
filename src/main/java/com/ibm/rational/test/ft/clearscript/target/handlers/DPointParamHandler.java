/*
 * Copies the x and y of a recorded DPoint into the Clearscript model's own DPoint and wraps that
 * in a DPoint sub-spec; other arguments give null.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.value.DPoint;

public class DPointParamHandler extends AbstractParamHandler {

	public SubSpec getTargetSpec(Object obj) {
		
		if(obj instanceof DPoint){
			
			// The fully qualified name is needed because two different DPoint types are involved.
			com.ibm.rational.test.ft.clearscript.model.clearscript.DPoint dp = getMiscFactory().createDPoint(((DPoint)obj).getX(),((DPoint)obj).getY());
			
			return getTargetAdHocFactory().createDPointSubSpec(dp);
		  
		}else{
			return null;
		}
	}

}
