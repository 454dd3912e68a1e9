/*
 * Base class for parameter handlers: each instance creates its own TargetAdHocFactory and
 * MiscFactory, which subclasses reach through the getters, and shouldIgnore returns false unless a
 * subclass overrides it.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.clearscript.utils.MiscFactory;
import com.ibm.clearscript.utils.TargetAdHocFactory;

public abstract class AbstractParamHandler implements IParamHandler {
	
	TargetAdHocFactory tFactory = new TargetAdHocFactory();
	MiscFactory miscFactory = new MiscFactory();
	
	public TargetAdHocFactory getTargetAdHocFactory(){
		return tFactory;
	}
	
	public MiscFactory getMiscFactory(){
		return miscFactory;
	}
	

	public boolean shouldIgnore(){
		return false;
	}

}
