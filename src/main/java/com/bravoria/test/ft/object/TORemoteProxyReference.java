/*
 * Wraps a RemoteProxyReference to an object already bound in a test context, together with its
 * script command flags. isBound always reports true, and getTestContextReference delegates to the
 * proxy reference. The constructor rejects null or wrongly typed targets with RationalTestError.
 */
package com.bravoria.test.ft.object;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

public class TORemoteProxyReference extends TestObjectReference
{
	private RemoteProxyReference rpr;
	/**
	 * -1 matches the base class's "no flags" value and is what the one-argument constructor
	 * passes.
	 */
	private long scriptCommandFlags = -1;

	public TORemoteProxyReference(Object target)
	{
		this(target, -1);
	}

	/**
	 * Construct a new remote proxy reference
	 * @param target the target object
	 * @param scriptCommandFlags the script command flags
	 */
	public TORemoteProxyReference(Object target, long scriptCommandFlags)
	{
		if(target == null || !(target instanceof RemoteProxyReference)) {
			String msg = Message.fmt("testobjectreference.invalid_target_object");
			throw new RationalTestError(msg);
		} else {
			this.rpr = (RemoteProxyReference)target;
			this.scriptCommandFlags = scriptCommandFlags;
			if (FtDebug.DEBUG) {debug.verbose("TORemoteProxyReference - created");}
		}
	}

	public String toString()
	{
		String s = super.toString();
		
		if (rpr != null) {
			s += "Ref:"+rpr;
		}
		
		return s;
	}

	public boolean isBound() {
		if (FtDebug.DEBUG) {debug.verbose("TORemoteProxyReference.isBound() - returning true");};
		return true;
	}

	public TestContext.Reference getTestContextReference() {
		if (FtDebug.DEBUG) {debug.verbose("TORemoteProxyReference.getTestContextReference()");}
		
		// Returns null instead of throwing when rpr is absent, which the constructor normally
		// rules out.
		if (rpr == null) return null;
		return rpr.getTestContextReference();
	}

	public Object getTarget() { 
		if (FtDebug.DEBUG) {
			debug.verbose("TORemoteProxyReference.getTarget()");
			// This null check runs only when FtDebug.DEBUG is set; otherwise a null target is
			// returned as is.
			if (rpr == null) throw new Error("TORemoteProxyReference.getTarget - rpr is null!");
		}
		return (Object)rpr; 
	}

	public long getScriptCommandFlags() {
		if (FtDebug.DEBUG) {debug.verbose("TORemoteProxyReference.getScriptCommandFlags()");}
		
		return scriptCommandFlags;
	}

	public RemoteProxyReference getRemoteProxyReference() {
		return (RemoteProxyReference)getTarget();
	}
}
