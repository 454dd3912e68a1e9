/*
 * Turns an argument of the imported script List type, not java.util.List, into a path sub-spec
 * from its path; other arguments give null.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.List;

public class PathParamHandler extends AbstractParamHandler {

	public SubSpec getTargetSpec(Object obj) {
		
		if(obj instanceof List){
		  List pathList = (List)obj;
		  
		  
		  return getTargetAdHocFactory().createPathSubSpec(pathList.getPath());
		}else{
			return null;
		}
	}

}
