/*
 * A registered object reference that also carries a HashtableEx map; only the two constructors
 * that take a map set it, so it stays null when built from a RemoteProxyReference.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;

public class RegisteredTimeoutObjectReference extends RegisteredObjectReference
{
	private HashtableEx map = null;
	
	public RegisteredTimeoutObjectReference(HashtableEx map)
	{
		// Registers under the current transaction and the running test context.
		super(Transaction.getCurrentTransactionId(), TestContext.getRunningTestContextReference(),"temp");
		this.map = map;
	}

	public RegisteredTimeoutObjectReference(RemoteProxyReference rpr) {
		super(rpr);
	}

	public RegisteredTimeoutObjectReference(RegisteredObjectReference objRef,HashtableEx map) {
		super(objRef);
		this.map = map ;
	}
	
	public HashtableEx getMap()
	{
		return map;
	}
	
	
}
