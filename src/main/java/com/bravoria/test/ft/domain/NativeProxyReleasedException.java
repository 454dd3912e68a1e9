/*
 * Unchecked exception for using a proxy after its native handle is released; it keeps the proxy,
 * implements IAutomaticRetry, and logs a stack trace when created.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.IAutomaticRetry;
import com.bravoria.test.ft.util.FtDebug;

public class NativeProxyReleasedException 
extends RuntimeException
implements IAutomaticRetry 
{
	protected static FtDebug debug = new FtDebug("HtmlDomain");  //$NON-NLS-1$

	ProxyTestObject proxy = null;

	public NativeProxyReleasedException(ProxyTestObject proxy)
	{
		this.proxy = proxy;
		// The proxy must be non-null, since getMessage reads its class name here.
		debug.stackTrace(getMessage(),this,0 );
	}
	public String getMessage() 
	{ 
		return proxy.getClass().getName() + ": Attempt to use Html Proxy after native handle released " ;  //$NON-NLS-1$
	}
	
}
