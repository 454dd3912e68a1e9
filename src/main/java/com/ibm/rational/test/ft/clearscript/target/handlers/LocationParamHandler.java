/*
 * Builds a location sub-spec from the location of a Location argument; any argument of another
 * type gives null.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.Location;

public class LocationParamHandler extends AbstractParamHandler {

	public SubSpec getTargetSpec(Object obj) {
		
		if(obj instanceof Location){
			Location loc = (Location)obj;
		  
			return getTargetAdHocFactory().createLocationSubSpec(loc.getLocation());
			
		}else{
			return null;
		}
	}

}
