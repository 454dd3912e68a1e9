package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.services.FtInstallOptions;

import java.io.File;

/**
 * Encapsulates functions for dotNET Global Assembly Cache related functionality
 * <p>
 * 
 */
public class GACUtility
{
	private static String assemblyLocation;
	private static String registerToolLocation;
	private static boolean isWindows = false;
	static
	{
		LoadNative.load();
		// The paths are fixed once, at class load, so a later change to the install directory is
		// not seen here.
		File ldir = new File( FtInstallOptions.getInstallDir(), "rtxftnet.dll" );
		assemblyLocation = ldir.getPath();
		ldir = new File( FtInstallOptions.getInstallDir(), "rtivregister.exe" );
		registerToolLocation = ldir.getPath();
		// Cached so that on other systems the methods return at once, without native calls or
		// running the registration tool.
		isWindows = OperatingSystem.isWindows();
	}
	
	public static boolean doesTestAssemblyNeedRegistration()
	{
		/* only do this on windows */
		if( isWindows )
			return shouldAssemblyBeRegistered( assemblyLocation );
		else
			return false;
	}
	/**
	 * Puts the test assembly into the GAC
	 */
	public static boolean gACTestingAssembly()
	{
		/* only do this on windows */
		if( isWindows )
			return gACAssembly( assemblyLocation );
		else
			return false;
	}
	/**
	 * Runs the registration tool for the assembly
	 */
	public static void registerAssemblyName()
	{
		/* only do this on windows */
		if( isWindows )
			OperatingSystem.exec( registerToolLocation, FtInstallOptions.getInstallDir(), false, false,
					false, null, null, true, 10000 );
	}
	private static native boolean gACAssembly( String assemblyName );
	private static native boolean shouldAssemblyBeRegistered( String assemblyName );
}
