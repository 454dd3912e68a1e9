package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.Name;

public class NameParamHandler extends AbstractParamHandler {

	/**
	 * A Name argument gives a name sub-spec; any other argument gives a null result.
	 */
	public SubSpec getTargetSpec(Object obj) {
		
		if(obj instanceof Name){
		  Name theName = (Name)obj;
		  return getTargetAdHocFactory().createNameSubSpec(theName.getScriptText());
		}
			return null;
		
	}

}
