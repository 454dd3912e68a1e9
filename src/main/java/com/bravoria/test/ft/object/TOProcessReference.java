/*
 * Wraps an OSProcessInformation so that a process can travel as a test object reference; isProcess
 * reports true and getProcess returns the wrapped process.
 */
package com.bravoria.test.ft.object;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

public class TOProcessReference extends TestObjectReference
{
	private OSProcessInformation process;

	public TOProcessReference(Object target) {
		// A null or non-process target fails fast with RationalTestError, so process is non-null
		// after construction.
		if(target == null || !(target instanceof OSProcessInformation)) {
			String msg = Message.fmt("testobjectreference.invalid_target_object");
			throw new RationalTestError(msg);
		} else {
			this.process = (OSProcessInformation)target;
			if (FtDebug.DEBUG) {debug.verbose("TOProcessReference - created");}
		}
	}

	public String toString()
	{
		String s = super.toString();
		
		if (process != null) {
			s += "Process:"+process.toString();
		}
		
		return s;
	}

	public Object getTarget() { 
		if (FtDebug.DEBUG) {
			debug.verbose("TOProcessReference.getTarget()");
			// This Error can only be raised in debug builds, where FtDebug.DEBUG is set.
			if (process == null) throw new Error("TOProcessReference.getTarget - process is null!");
		}
		return (Object)process; 
	}

	public boolean isProcess() {
		if (FtDebug.DEBUG) {debug.verbose("TOProcessReference.isProcess() - returning true");};
		return true;
	}

	public OSProcessInformation getProcess() {
		return (OSProcessInformation)getTarget();
	}
}
