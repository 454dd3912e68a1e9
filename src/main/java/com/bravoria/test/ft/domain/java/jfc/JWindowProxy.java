package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.WindowActivateFailedException;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.awt.WindowProxy;
import com.bravoria.test.ft.util.FtDebug;

public class JWindowProxy extends WindowProxy
{

/**
 * Creates an instance of JWindowProxy with the specified test object.
 *
 * @param theObjectInTheSUT javax.swing.JWindow
 */
public JWindowProxy(Object theObjectInTheSUT)	{
	super(theObjectInTheSUT);
}
/**
 * Returns null instead of an owner that should not be mapped.
 */
public ProxyTestObject getOwner() {
	// Owners that should not be mapped are not reported
	ProxyTestObject owner = getParent2();
	if (!owner.shouldBeMapped())
		return null;
	return owner;
}
/**
 * A failed activation is swallowed and only logged in debug builds, so callers continue as if it
 * succeeded.
 */
public void activate()
{
	try {
		super.activate();
	} catch(WindowActivateFailedException e) {
		if (FtDebug.DEBUG)
			debug.stackTrace("JWindow activate warning ", e, 1);
	}
}
}
