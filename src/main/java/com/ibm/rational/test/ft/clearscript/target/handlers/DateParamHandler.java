/*
 * Rebuilds a recorded Date as the Clearscript model's Date from its year, month and day, and wraps
 * it in a date sub-spec; other arguments give null.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.Date;

public class DateParamHandler extends AbstractParamHandler {

	public SubSpec getTargetSpec(Object obj) {
		
		if(obj instanceof Date){
			Date d = (Date)obj;
			com.ibm.rational.test.ft.clearscript.model.clearscript.Date dt = getMiscFactory().createDate(d.GetYear(),d.GetMonth(),d.GetDay());
			
			return getTargetAdHocFactory().createDateSubSpec(dt);
		  
		}else{
			return null;
		}
	}

}
