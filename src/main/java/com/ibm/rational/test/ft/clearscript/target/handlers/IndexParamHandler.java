/*
 * Wraps the index held by an Index argument in an index sub-spec; any argument of another type
 * gives null.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.Index;

public class IndexParamHandler extends AbstractParamHandler {

	public SubSpec getTargetSpec(Object obj) {
		
		if(obj instanceof Index){
			Index ind = (Index)obj;
		  
			return getTargetAdHocFactory().createIndexSubSpec(ind.getIndex());
		  
		}else{
			return null;
		}
	}

}
