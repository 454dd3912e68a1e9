/*
 * A class loader over a given jar path that reports false from supportsResourceMessaging; Message
 * uses it to read its bundles.
 */
package com.bravoria.test.ft.util;

public class MessageClassLoader extends FtClassLoader
{

	static FtDebug debug = new FtDebug("MessageFtClassLoader");

	public MessageClassLoader( String path ) throws ClassNotFoundException
	{
		super(path);
	}

	public boolean supportsResourceMessaging()
	{
		return false;
	}
}
