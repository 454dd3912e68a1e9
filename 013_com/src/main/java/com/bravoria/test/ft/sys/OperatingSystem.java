/*
 * Exposes operating system services as static native methods covering processes, environment
 * variables, registry values, install and configuration paths, browser settings, hook and
 * foreground timeouts, and file copying. The static block loads the native library when the class
 * initialises. Only eventLibPreloaded and the two-argument exec carry Java logic; the first
 * combines isWindows with the LD_PRELOAD value read through getenv.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.sys.graphical.NotSupportedOnUnixException;

/**
* Static class providing access to low-level operating system functions
*
*/
public class OperatingSystem
{
	static {
		// Runs once at class initialisation, before any native method below, including isWindows
		// and getenv used by eventLibPreloaded, is called.
		LoadNative.load();
	}

/**
* Returns true on Windows, or elsewhere when the event library is
* listed in LD_PRELOAD.
*
*/
static public boolean eventLibPreloaded()
{
	// Windows needs no preload check and always reports true.
	if (OperatingSystem.isWindows()) return true;
	// on unix the event library has to be preloaded
	String ldPreload = OperatingSystem.getenv("LD_PRELOAD");
	// An unset LD_PRELOAD means the event library is not preloaded.
	if (ldPreload == null)
		return false;
	// Each entry of the colon or space separated list is checked, so /opt/lib/libftevent.so
	// passes wherever it appears in the list, including libftevent.so:libx.so.
	String[] entries = ldPreload.split("[:\\s]+");
	for (int i = 0; i < entries.length; i++)
		if (entries[i].endsWith("libftevent.so"))
			return true;
	return false;
}
	/**
	* Returns the version of the operating system.
	*
	* @return The version
	*/
	public static native String getVersion();
/**
* Returns the current process
*/
	public static native OSProcess getCurrentProcess();
/**
* Returns the current thread ID
*/
	public static native long getCurrentThreadId();

/**
* Returns the value of the shell environment variable for the
* passed string
*
* @return The value of the passed environment variable
*/
	public static native String getEnvironment(String name);
/**
* Returns true if running on a Windows operating system
*
* @return True on Windows
*/
	public static native boolean isWindows();

	/**
	 * Starts the command with its window hidden by passing hideWindow as true to the
	 * three-argument form.
	 */
	public static OSProcessInformation exec(String command, String workingDirectory) {
		return exec(command, workingDirectory, true);
	}
	
	public static native OSProcessInformation exec(String command, String workingDirectory, boolean hideWindow);
	
	/**
	 * Unlike exec, this reports only success or failure and returns no process information to wait
	 * on or poll.
	 */
	public static native boolean shellExecute(String command);
	
// wait for the process to end
	public static native boolean wait(OSProcessInformation osProcInfo);
	
// is the process still alive
	public static native boolean isAlive(OSProcessInformation osProcInfo);

/**
* Gets the time to wait for a thread to wake from a low level
* hook.
*
* @return The time to wait in milliseconds
*
*/
	public static native int getLowLevelHooksTimeout()throws NotSupportedOnUnixException;
	
/**
* Sets the time to wait for a thread to wake from a low level
* hook.
*
* @param milliseconds Milliseconds to wait.
*/
	public static native void setLowLevelHooksTimeout(int milliseconds)throws NotSupportedOnUnixException;
/**
* Gets the time to wait for a thread to become the foreground thread before
* an error is generated.
*
* @return The time to wait in milliseconds
*/
	public static native int getForegroundLockTimeout()throws NotSupportedException,NotSupportedOnUnixException;

/**
* Sets the time to wait for a thread to become the foreground thread before
* an error is generated.
* @param milliseconds Milliseconds to wait.
*/
	public static native void setForegroundLockTimeout(int milliseconds)throws NotSupportedException,NotSupportedOnUnixException;

/**
* Gets the current logging verbosity on the platform side.
*
* @return The current logging verbosity.
*/
	public static native int getViewLog();

/**
* This sets the verbosity of the logging on the platform side.
*
* @param verbosity The logging verbosity.
*/
	public static native void setViewLog(int verbosity);

/**
* Returns the path of the directory into which this product
* is installed.
*
* @return The pathname to this version's installation directory
*/
	public static native String getIvoryInstall();

/**
* Returns the path of the directory into which TestManager
* is installed.
*
* @return The pathname to the installation directory
*/
	public static native String getTestManagerInstall();

/**
* Returns the path of the directory into which customized files are
* stored.
*/
	public static native String getCustomizationDir();

/**
* Returns the path of the directory into which configuration files are 
* stored.
*/
	public static native String getConfigurationDir();

/**
* Returns the path(s) of the RobotJ input file(s).
*/
	public static native String getRobotJInputFiles();


/**
* This returns the value of a registry key.
*
* @return The String contents of the given Registry key.
* @param registryKey The Registry key to return the contents of.
* @throws NotSupportedOnUnixException Thrown on Unix.
* @throws NoSuchRegistryKeyException Thrown if the given key doesn't exist.
*/
	public static native String getRegistryValue(String registryKey) throws NotSupportedOnUnixException,NoSuchRegistryKeyException;

/**
* This returns the value of a registry key as an integer.
*
* @return The int contents of the given Registry key.
* @param registryKey The Registry key to return the contents of.
* @throws NotSupportedOnUnixException Thrown on Unix.
* @throws NoSuchRegistryKeyException Thrown if the given key doesn't exist.
*/
	public static native int getRegistryIntValue(final String registryKey) throws NotSupportedOnUnixException,NoSuchRegistryKeyException;

/**
* Returns the browser that will be launched in test scripts.
*
* @return The name of the default browser.
*/
	public static native String getBrowsers();

/**
* Returns a list of the browsers installed on the computer.
*
* @return The list of browsers.
*/
	public static native String getAllBrowsers();

        public static native String	getAllBrowsers(String defaultName);


   public static native String   getBrowserJavaPluginFilePath();


//
// returns true if IE is enabled
//

		public static native boolean isIEEnabled();

		public static native void	deEnableIE();

//
// equivalent to C runtime getenv, setenv and unsetenv.
//

		public static native String getenv(String name);
		public static native void	 setenv(String name, String value);
		public static native void	 unsetenv(String name);
		
		public static native void	 setSUTVars(boolean isDebugger, boolean useDefaultDir);
		
		
//
// copies a file from the place to another
//

		public static native boolean copyFile(String source, String destination, boolean overwriteExisting);

//
// returns a DOS path for a long file name
//
		public static native String getShortPathName(String path);
}
