/*
 * Signals proxy manager errors, such as an unexpected item name while reading a persisted
 * ProxyManager2.
 */
package com.bravoria.test.ft.sys;

/**
ProxyManagerException.
**/
public class ProxyManagerException extends com.bravoria.test.ft.RationalTestException
{
	/**
	The constructor.
	**/
	public ProxyManagerException() {}


	/**
	The constructor.
	@param message	the message to associate with the exception.
	**/
	public ProxyManagerException(String message)
	{
		super(message);
	}

}
