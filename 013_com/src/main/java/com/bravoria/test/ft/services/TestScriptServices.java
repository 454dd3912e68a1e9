/*
 * Drives a remote script-services session through reflection. The constructor loads four helper
 * classes by name through the test context's class loader, and connect, disconnect and download
 * then call static methods on those classes through FtReflection. A class that fails to load only
 * produces a warning and leaves its field null, so later calls pass a null class. Each reflective
 * call is preceded by clearLastException so that invokeExceptionRaised reflects only that call.
 * connect sets the remote-mode system property and records the port; the other methods rely on
 * neither.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;

import java.lang.reflect.Array;

public class TestScriptServices
{
	/**
	 * Loaded by name at runtime, so this class holds no compile-time reference to the helper
	 * classes.
	 */
	private static final String TSSSESSION = "com.bravoria.test.tss.TSSSession";
	private static final String TSSUTILITY = "com.bravoria.test.tss.TSSUtility";
	private static final String TSSSTANDALONE = "com.bravoria.test.tss.TSSStandalone";
	private static final String TSSINTEGER = "com.bravoria.test.tss.TSSInteger";
	
	/**
	 * Each field stays null when there is no class loader or it cannot find the class, and the
	 * methods below then hand null to FtReflection.
	 */
	private Class tssSessionClass = null;
	private Class tssUtilityClass = null;
	private Class tssStandaloneClass = null;
	private Class tssIntegerClass = null;
	
	private int port = 0;
	
	public TestScriptServices() throws ClassNotFoundException
	{
		FtDebug debug = new FtDebug("rational_ft");
		
		// With no context class loader, all four fields stay null and no warning is logged.
		ClassLoader classLoader = TestContext.getClassLoader();
		if (classLoader != null)
		{
			try
			{
				// A missing class is caught and logged rather than thrown, so it does not abort
				// the constructor.
				tssSessionClass = classLoader.loadClass(TSSSESSION);
			}
			catch (ClassNotFoundException ex)
			{
				debug.warning("Failed to load TSSSession class: "+ex);
			}
			// Covers a loader that returns null instead of throwing.
			if (tssSessionClass == null)
				debug.warning("Failed to load TSSSession class (got back null)");
		}
		if (classLoader != null)
		{
			try
			{
				tssUtilityClass = classLoader.loadClass(TSSUTILITY);
			}
			catch (ClassNotFoundException ex)
			{
				debug.warning("Failed to load TSSUtility class: "+ex);
			}
			if (tssUtilityClass == null)
				debug.warning("Failed to load TSSUtility class (got back null)");
		}
		if (classLoader != null)
		{
			try
			{
				tssStandaloneClass = classLoader.loadClass(TSSSTANDALONE);
			}
			catch (ClassNotFoundException ex)
			{
				debug.warning("Failed to load TSSStandalone class: "+ex);
			}
			if (tssStandaloneClass == null)
				debug.warning("Failed to load TSSStandalone class (got back null)");
		}
		if (classLoader != null)
		{
			try
			{
				tssIntegerClass = classLoader.loadClass(TSSINTEGER);
			}
			catch (ClassNotFoundException ex)
			{
				debug.warning("Failed to load TSSInteger class: "+ex);
			}
			if (tssIntegerClass == null)
				debug.warning("Failed to load TSSInteger class (got back null)");
		}
	}
	
	/**
	 * Returns true only when the session connect call raises no exception and returns 0 or 1; for
	 * example, 1 gives true while 2 or -1 gives false.
	 */
	public boolean connect(String host, int port, int timeout)
	{
		FtDebug debug = new FtDebug("rational_ft");
		
		this.port = port;
		// Set before any reflective call, so it is in place while they run.
		System.setProperty("rt.tssjava.remote", "true");
		
		// 1. Initialize the TSSStandalone session
		Object[] argStandalone = { new Boolean(false) };
		// The primitive boolean type is needed so reflection matches a setStandalone(boolean)
		// signature rather than one taking Boolean.
		Class[] argClassStandalone = { boolean.class };
		FtReflection.clearLastException();
		// An exception here is not treated as failure; connect still goes on to the session step.
		FtReflection.invokeStaticMethod("setStandalone", tssStandaloneClass, argStandalone, argClassStandalone);
		if (FtReflection.invokeExceptionRaised)
		{
		}
		
		// 2. Initialize the TSS session
		Object[] arg2 = { host, new Integer(port), new Integer(timeout) };
		// Integer.TYPE selects int parameters, while the boxed Integers carry the values.
		Class[] arg2Class = { String.class, Integer.TYPE, Integer.TYPE };
		FtReflection.clearLastException();
		int retval = ((Integer)FtReflection.invokeStaticMethod("connect", tssSessionClass, arg2, arg2Class)).intValue();
		if (FtReflection.invokeExceptionRaised)
			return false;
		
		if (retval != 0 && retval != 1)
			return false;

		return true;
	}
	/**
	 * Returns true in every case; an exception from either reflective call is cleared beforehand
	 * and does not change the result.
	 */
	public boolean disconnect()
	{
		FtDebug debug = new FtDebug("rational_ft");
		
		// 1. Shutdown the client end
		FtReflection.clearLastException();
		// The client end is shut down before the server disconnect, in the order of the numbered
		// steps.
		FtReflection.invokeStaticMethod("shutdown", tssSessionClass, FtReflection.NilArgs, FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised)
		{
		}
		
		// 2. Disconnect from the TSS server
		FtReflection.clearLastException();
		int retval = ((Integer)FtReflection.invokeStaticMethod("disconnect", tssSessionClass, FtReflection.NilArgs, FtReflection.NilCls)).intValue();
		if (FtReflection.invokeExceptionRaised)
		{
		}
		
		return true;
	}
	
	/**
	 * Sends all script names in one call; as in connect, a result of 0 or 1 counts as success and
	 * anything else as failure.
	 */
	public boolean download(String[] scripts)
	{
		FtDebug debug = new FtDebug("rational_ft");

		// Wrapping the array in an Object[] keeps it a single String[] argument instead of
		// spreading it across parameters.
		Object[] args = { scripts };
		// An empty array is created only to obtain the String[] class for the parameter type.
		Class[] argsClass = { Array.newInstance(String.class, 0).getClass() };
		FtReflection.clearLastException();
		int retval = ((Integer)FtReflection.invokeStaticMethod("download", tssUtilityClass, args, argsClass)).intValue();
		// A raised exception is only logged; the result code still decides the return value.
		if (FtReflection.invokeExceptionRaised)
		{
			debug.warning("TSSUtility.download() failed: "+FtReflection.getLastException());
		}

		if (retval == 0)
			return true;
		else if (retval == 1)
			return true;

		return false;
	}
}
