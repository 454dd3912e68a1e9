/*
 * Builds a link sub-spec from the text of a Link argument; any argument of another type gives
 * null.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.Link;

public class LinkParamHandler extends AbstractParamHandler {

	public SubSpec getTargetSpec(Object obj) {
		
		if(obj instanceof Link){
		  Link aLink = (Link)obj;	
		  return getTargetAdHocFactory().createLinkSubSpec(aLink.getText());
		  
		}else{
			return null;
		}
	}

}
