/*
 * Implements IOperatingSystem by forwarding each call to the static method of the same name on
 * OperatingSystem, so scripts can reach it through the interface. Some methods can fail. They
 * rethrow new exceptions that carry only the caught message. A NotSupportedException becomes an
 * UnsupportedMethodException. A NotSupportedOnUnixException or NoSuchRegistryKeyException is
 * rethrown as a new instance of the same type.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.NoSuchRegistryKeyException;
import com.bravoria.test.ft.NotSupportedOnUnixException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.script.IOperatingSystem;
import com.bravoria.test.ft.sys.NotSupportedException;
import com.bravoria.test.ft.sys.OperatingSystem;

/**
 * Delegate class for OperatingSystem.
 *
 */
public class OperatingSystemMirror implements IOperatingSystem
{
	/**
	 * @see com.bravoria.test.ft.script.IOperatingSystem#getVersion()
	 */
	public String getVersion()
	{
		return OperatingSystem.getVersion();
	}

	/**
	 * @see com.bravoria.test.ft.script.IOperatingSystem#getEnvironment(java.lang.String )
	 */
	public String getEnvironment(String varname)
	{
		return OperatingSystem.getEnvironment(varname);
	}
	
	/**
	 * @see com.bravoria.test.ft.script.IOperatingSystem#isWindows()
	 */
	public boolean isWindows()
	{
		return OperatingSystem.isWindows();
	}
	
		/**
	 * @see com.bravoria.test.ft.script.IOperatingSystem#getForegroundLockTimeout()
	 */
	public int getForegroundLockTimeout()
		throws UnsupportedMethodException, NotSupportedOnUnixException
	{
		try {
			// NotSupportedException does not appear in this method's throws clause, so it is
			// translated into the declared UnsupportedMethodException.
			return OperatingSystem.getForegroundLockTimeout();
		} catch (NotSupportedException e) {
			// The class and method names go into the new exception along with the message; the
			// caught exception is not attached as a cause.
			throw new UnsupportedMethodException("OperatingSystem", "getForegroundLockTimeout", e.getMessage());
		} catch (NotSupportedOnUnixException e) { 
			// A new instance replaces the caught one, so the caller sees a stack trace that starts
			// here.
			throw new NotSupportedOnUnixException(e.getMessage());
		}
	}
	
			/**
	 * @see com.bravoria.test.ft.script.IOperatingSystem#setForegroundLockTimeout(int)
	 */
	public void setForegroundLockTimeout(int millis)
		throws UnsupportedMethodException, NotSupportedOnUnixException
	{
		try {
			// The setter translates exceptions in the same way as getForegroundLockTimeout.
			OperatingSystem.setForegroundLockTimeout(millis);
		} catch (NotSupportedException e) {
			throw new UnsupportedMethodException("OperatingSystem", "getForegroundLockTimeout", e.getMessage());
		} catch (NotSupportedOnUnixException e) {
			throw new NotSupportedOnUnixException(e.getMessage());
		}
	}
				
			/**
	 * @see com.bravoria.test.ft.script.IOperatingSystem#getRegistryValue(java.lang.String)
	 */
	public String getRegistryValue(String keypath)
		throws NotSupportedOnUnixException, NoSuchRegistryKeyException
	{
		try {
			// A missing key and a non-Windows system surface as two distinct checked exceptions,
			// each rebuilt from its message.
			return OperatingSystem.getRegistryValue(keypath);
		} catch (NoSuchRegistryKeyException e) {
			throw new NoSuchRegistryKeyException(e.getMessage());
		} catch (NotSupportedOnUnixException e) {
			throw new NotSupportedOnUnixException(e.getMessage());
		}
	}
				
		/**
	 * @see com.bravoria.test.ft.script.IOperatingSystem#getRegistryIntValue(java.lang.String)
	 */
	public int getRegistryIntValue(String keypath)
		throws NotSupportedOnUnixException, NoSuchRegistryKeyException
	{
		try {
			// Uses the same translation as getRegistryValue, returning the value as an int.
			return OperatingSystem.getRegistryIntValue(keypath);
		} catch (NoSuchRegistryKeyException e) {
			throw new NoSuchRegistryKeyException(e.getMessage());
		} catch (NotSupportedOnUnixException e) {
			throw new NotSupportedOnUnixException(e.getMessage());
		}
	}
	

	
	
		
		/**
	 * @see com.bravoria.test.ft.script.IOperatingSystem#getenv(java.lang.String)
	 */
	public String getenv(String keypath)
	{
		return OperatingSystem.getenv(keypath);
	}
		
		
			/**
	 * @see com.bravoria.test.ft.script.IOperatingSystem#setenv(java.lang.String, java.lang.String)
	 */
	public void setenv(String name, String value)
	{
		OperatingSystem.setenv(name, value);
	}
	

			/**
	 * @see com.bravoria.test.ft.script.IOperatingSystem#unsetenv(java.lang.String)
	 */
	public void unsetenv(String name)
	{
		OperatingSystem.unsetenv(name);
	}
	
}
