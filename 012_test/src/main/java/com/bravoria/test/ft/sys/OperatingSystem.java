/*
 * Gathers static helpers for the host operating system, most of them native calls, plus a few Java
 * wrappers that adjust what those calls return. Platform checks are the hub: isWindows caches the
 * native answer, isMac is fixed once at class load, and isUnix is whatever is neither, and several
 * methods branch on them. Path-valued results from native getters, and selected environment
 * variables, go through getValidPathInfo, which on non-Windows hosts narrows a separator-joined
 * list to a single path. The exec overloads only fill in defaults, and all of them end in the one
 * native exec.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.NoSuchRegistryKeyException;
import com.bravoria.test.ft.NotSupportedOnUnixException;
import com.bravoria.test.ft.services.FtInstallOptions;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JFrame;

public class OperatingSystem {

	/**
	 * Null until isWindows() first runs; after that it holds the cached native answer, so later
	 * calls skip the native query.
	 */
	static Boolean isWindows = null;
	static Boolean isUnix = null;

    static {
        // Runs once at class initialization, before any native method declared below can be
        // reached through this class.
        LoadNative.load();
    }
	
	private static boolean isMac = false;
    static {
	    // Stays false unless the mrj.version property is set and os.name contains "OS X"; nothing
	    // changes it after class load.
	    if (System.getProperty("mrj.version") != null) {
	       isMac = System.getProperty("os.name").indexOf("OS X") != -1;
	    }
	}							  
	
		
	/**
	 * Windows and Mac always count as preloaded; elsewhere the result is true only when LD_PRELOAD
	 * contains the install directory followed by /libftevent.so, e.g. install dir /opt/t with
	 * LD_PRELOAD "/opt/t/libftevent.so:/lib/x.so" gives true, while an unset variable gives false.
	 */
	public static boolean eventLibPreloaded() {
		// on unix platforms, check whether the event library is preloaded
		if (isWindows() || isMac()) {
			return true;
		}
		
		// LD_PRELOAD is not among the names that getenv rewrites, so its raw value is what gets
		// searched.
		String envSetting = getenv("LD_PRELOAD");
		String installDir = FtInstallOptions.getInstallDir();
		
		if (envSetting == null)
			return false;
		else {
			if (envSetting.indexOf(installDir + "/libftevent.so") > -1) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	public static native String getVersion();
	public static native boolean MozillaEnable(String profileDir, String mozillaPath, String defaultProxyServer, String defaultProxyPort);
	public static native boolean MozillaDisable(String mozillaPath, String profilePath);
	public static native void trimCurrentProcessWorkingSetSize();
	/**
	 * Shows a 1x1 frame at the screen's bottom-right pixel (width-1, height-1), iconifies and
	 * disposes it, then requests garbage collection, and only after that calls the native
	 * working-set trim.
	 */
	public static void trimWorkingSetSize() {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		JFrame f = new JFrame();
		f.setLocation(new Point(dim.width-1, dim.height-1));
		f.setSize(1, 1);
		f.setVisible(true);
		f.setState(f.ICONIFIED);
		f.dispose();
		System.gc();
		trimCurrentProcessWorkingSetSize();
	}
	public static native OSProcess getCurrentProcess();

	public static native long getCurrentThreadId();
	public static native String getEnvironment(String variableName);

	/**
	 * Lazily caches the native isMSWindows result in the static Boolean, so the native query runs
	 * only on the first call.
	 */
	public static boolean isWindows() {
		if(isWindows == null)
		     isWindows = new Boolean(isMSWindows());
		return isWindows.booleanValue();
	} 

	/**
	 * Anything that is neither Windows nor Mac is treated as Unix, so an unrecognized host also
	 * returns true.
	 */
	public static boolean isUnix() {
		if (isWindows() || isMac())
			return false;
		else
			return true;
	} 
	
	public static boolean isMac() {
		return isMac;
	}
	
	public static native boolean isMSWindows();

	/**
	 * Runs with inheritHandles true and the remaining defaults of the longer overloads.
	 */
	public static OSProcessInformation exec(String aCommandLine, String aWorkingDirectory) {
		return exec(aCommandLine, aWorkingDirectory, true);
	}

	/**
	 * Defaults detached and newConsole to false and both output redirections to null.
	 */
	public static OSProcessInformation exec(String aCommandLine, String aWorkingDirectory, boolean inheritHandles) {
		return exec(aCommandLine, aWorkingDirectory, inheritHandles, false, false, null, null);
	}
		
	public static OSProcessInformation exec(String aCommandLine, String aWorkingDirectory, boolean inheritHandles,
        boolean detached, boolean newConsole) {
		
		return exec(aCommandLine, aWorkingDirectory, inheritHandles, detached, newConsole, null, null);
	}
		
	/**
	 * Never hides the process: the native call receives hideProcess false and hideTimeout 0.
	 */
	public static OSProcessInformation exec(String aCommandLine, String aWorkingDirectory, boolean inheritHandles,
        boolean detached, boolean newConsole, String stdout, String stderr) {
		
		return exec(aCommandLine, aWorkingDirectory, inheritHandles,
        detached, newConsole, stdout, stderr, false, 0);
	}
		
	public static native OSProcessInformation exec(String aCommandLine, String aWorkingDirectory, boolean inheritHandles,
        boolean detached, boolean newConsole, String stdout, String stderr, boolean hideProcess, int hideTimeout);
		 
	public static native boolean shellExecute(String lpOperation);
		
	public static native boolean wait(OSProcessInformation proc);
	public static native boolean waitWithTimeout(OSProcessInformation proc, int timeoutMs);

	public static native boolean isAlive(OSProcessInformation proc);

	public static native int getLowLevelHooksTimeout() throws NotSupportedOnUnixException;
	public static native void setLowLevelHooksTimeout(int ms) throws NotSupportedOnUnixException;

	public static native int getForegroundLockTimeout() throws NotSupportedException, NotSupportedOnUnixException;
	public static native void setRegistryDWORDValue(String fullKey, int regDWORD, boolean bForceValue) throws 
		NotSupportedOnUnixException, com.bravoria.test.ft.NoSuchRegistryKeyException;
	public static native void setForegroundLockTimeout(int ms) throws NotSupportedException, NotSupportedOnUnixException;

	public static native int getViewLog();
	public static native void setViewLog(int mode);

	public static String getIvoryInstall()
	{
		return FtInstallOptions.getInstallDir();
	}

	public static native String getIdeDir();

	public static native boolean isTestManagerInstalled();
	/**
	 * This and the similar getters below pass the native path through getValidPathInfo, which
	 * leaves it unchanged on Windows.
	 */
	public static String getTestManagerInstall() 
	{
		return getValidPathInfo(getTestManagerInstallNative());
	}
	private static native String getTestManagerInstallNative();
	
	public static String getCustomizationDir() {
		return getValidPathInfo(getCustomizationDirNative());
	}
	private static native String getCustomizationDirNative();
	
	/**
	 * The system property wins when it is still non-empty after trimming and removing one leading
	 * and one trailing double quote, e.g. a value of  "/cfg/dir"  with surrounding spaces becomes
	 * /cfg/dir.
	 */
	public static String getConfigurationDir() {
		String sValue = System.getProperty("rational_ft.config.dir");

		if (sValue != null) {
			sValue = sValue.trim();
			if (sValue.length() > 0 && sValue.charAt(0) == '"')
				sValue = sValue.substring(1);

			// strip a trailing quote as well
			int index = sValue.length();

			// The length is re-read after the leading strip, so a value that was only a quote is
			// now empty and is left alone here.
			if (index > 0 && sValue.charAt(index-1) == '"')
				sValue = sValue.substring(0, index-1);
		}

		// Both an unset property and one emptied by stripping reach the native fallback.
		if (sValue == null || sValue.length() == 0)
			sValue = getValidPathInfo(getConfigurationDirNative());

		return sValue;
	}
	private static native String getConfigurationDirNative();
	
	public static native String getInputFiles();

	public static native String getRegistryValue(String fullKey) throws NotSupportedOnUnixException, NoSuchRegistryKeyException;
	public static native int getRegistryIntValue(String fullKey) throws NotSupportedOnUnixException, NoSuchRegistryKeyException;

	public static native String getBrowsers();

	public static native String getAllBrowsers();

	public static native String getAllBrowsers(String jpiPluginPath);
	public static native String getBrowserJavaPluginFilePath();

	public static native String getJREs();
	public static String getDefaultJRE()
	{
		return getValidPathInfo(getDefaultJRENative());
	}
	private static native String getDefaultJRENative();
	public static String getPlaybackJRE()
	{
		return getValidPathInfo(getPlaybackJRENative());
	}
	private static native String getPlaybackJRENative();

	public static String getEclipseDir()
	{
		return getValidPathInfo(getEclipseDirNative());
	}
	private static native String getEclipseDirNative();

	public static native boolean isIEEnabled();
	public static native void disableIE();
	public static native String getIEEnabler();
	public static native boolean getIEExtensionsAllowed();
	public static native boolean setIEExtensionsAllowed();

	/*****************************/
	/** Process Env Block       **/
	/*****************************/
	public static String getenv(String sVariableName)
	{
		
		// The value is narrowed with getValidPathInfo only on non-Windows hosts and only for the
		// five names listed; other names, and every name on Windows, return the native value as
		// is, including null.
		String sEnv = getenvNative(sVariableName);
		
		// on non-Windows systems, path-valued installation variables
		// are reduced to a single valid path
		if (!isWindows()) {
			if (
				(sVariableName != null) &&
				(
					(sVariableName.equals("RATIONAL_FT_JRE")) ||
					(sVariableName.equals("RATIONAL_FT_INSTALL_DIRECTORY")) ||
					(sVariableName.equals("RATIONAL_FT_CUSTOMIZATION_DIRECTORY")) ||
					(sVariableName.equals("RATIONAL_FT_CONFIGURATION_DIRECTORY")) ||
					(sVariableName.equals("RATL_RTHOME"))
				)
			)
				sEnv = getValidPathInfo(sEnv);
		}

		return sEnv;
	}
	/**
	 * get the environment variable
	 * @param sVariableName this is the environment variable to retrieve
	 * @return The variable's value or null if the variable is unknown
	 */
	private static native String getenvNative(String sVariableName);  

	/**
	 * Sets an environment variable of the current process.
	 * @param sVariableName the variable to set
	 * @param sValue the value for the variable
     */
	public static native void setenv( String sVariableName, String sValue );
	
	/**
	 * Removes an environment variable from the current process.
	 * @param sVariableName the variable to remove
     */
	public static native void unsetenv( String sVariableName );

	public static native String getProcessName(int id);

	/**
	 * @param bIsDumpVariables true enables dumping of the SUT variables
	 * @param bIsVariablesOverwrite true overwrites the existing variables with each dump
	 */
	public static native void setSUTVars(boolean bIsDumpVariables, boolean bIsVariablesOverwrite);
	
	public static native boolean copyFile(String sourceFile, String destinationFile,
			boolean bCreateDestinationPaths);

	public static native boolean moveFile(String sourceFile, String destinationFile,
			boolean bCreateDestinationPaths);

	public static native boolean deleteFileOnReboot(String deleteFile) throws NotSupportedOnUnixException;
	
	public static native String getShortPathName(String shortPath);
	
	public static native int setThreadPriority(int threadId, int priority);

	public static native int getppid();
	public static native OSProcess [] getProcessList();
	public static native String getCommonAppDataPath() throws NotSupportedOnUnixException;
	
	public static native boolean isFileWriteable(String fileName);

	/**
	 * On non-Windows systems, returns the first entry of a path list that exists,
	 * otherwise the remainder after the last path separator.
	 */
	private static String getValidPathInfo(String str)
	{
		// Entries are taken up to each path.separator, and the first that exists on disk is
		// returned; the text after the last separator is never checked and serves as the fallback.
		// For example, "/a:/b:/c" with only /b present gives /b, with none present gives /c, and a
		// string without a separator comes back unchanged.
		String strReturn = str;
		if (str != null) 
		{
			if (!isWindows())
			{
				String posStrTemp = str;
				String posStr = null;
				String separator = System.getProperty("path.separator");
				int index = -1;
				// Reset so that null marks that the loop found no existing entry.
				strReturn = null;
				while ((index = posStrTemp.indexOf(separator)) != -1) 
				{
					posStr = posStrTemp.substring(0, index);
					File file = new File(posStr);
					if (file.exists())
					{
						strReturn = posStr;
						break;
					}
					posStrTemp = posStrTemp.substring(index+1);
				}
				
				if (strReturn == null) 					
					strReturn = posStrTemp;
			}
		}
		
		return strReturn;

	}
	
	
	public static native boolean isDllNetAssembly(String pathToDll);

	public static native void broadcastEvent(String name, int wParam,
			int lParam) throws NotSupportedOnUnixException;

	/*****************************/
	/** Custom Thread Priority  **/
	/*****************************/
	public final static int THREAD_PRIORITY_ERROR_RETURN =  Integer.MAX_VALUE; // 2147483647
	public final static int THREAD_BASE_PRIORITY_MIN = -2;
	public final static int THREAD_BASE_PRIORITY_MAX = 2;
	public final static int THREAD_BASE_PRIORITY_LOWRT = 15;
	public final static  int THREAD_BASE_PRIORITY_IDLE = -15;
	
	/**
	 * Derived priorities: LOWEST is -2, BELOW_NORMAL -1, NORMAL 0, ABOVE_NORMAL 1 and HIGHEST 2,
	 * while TIME_CRITICAL is 15 and IDLE is -15, both outside the -2 to 2 base range.
	 */
	public final static int THREAD_PRIORITY_LOWEST = THREAD_BASE_PRIORITY_MIN;
	public final static int THREAD_PRIORITY_BELOW_NORMAL = THREAD_BASE_PRIORITY_MIN+1;
	public final static int THREAD_PRIORITY_NORMAL = 0;
	public final static int THREAD_PRIORITY_HIGHEST = THREAD_BASE_PRIORITY_MAX;
	public final static int THREAD_PRIORITY_ABOVE_NORMAL = THREAD_BASE_PRIORITY_MAX-1;
	public final static int THREAD_PRIORITY_TIME_CRITICAL = THREAD_BASE_PRIORITY_LOWRT; 
	public final static int THREAD_PRIORITY_IDLE = THREAD_BASE_PRIORITY_IDLE;

}
