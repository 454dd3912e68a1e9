/*
 * Loads the native system library once per JVM. It tries a Windows dll, then a Linux so, then a
 * Mac jnilib, and if all three fail it throws one UnsatisfiedLinkError holding every message. The
 * library path comes from the install directory, or in debug builds from a configured native path.
 * After the so loads, the variables exported in /etc/profile.d/rft.sh are copied into the process
 * environment. The alreadyLoadedSys flag is shared by load() and the accessors.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.FtDebug;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * @exclude
 */
public class LoadNative
{	

	private static boolean alreadyLoadedSys = false;

	private static FtDebug debug = new FtDebug("install");

	public static void SetLoadedSys(boolean loadedSys) {
		alreadyLoadedSys = loadedSys;
	}

	public static boolean GetLoadedSys() {
		return alreadyLoadedSys;
	}
	
	private static void setRFTVariables(Hashtable ht)
	{
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/profile.d/rft.sh")));
			String line;
			while ((line = br.readLine()) != null) {
				//get rid of export
				int positionOfAssignment = line.indexOf('=');
				int positionOfSpace = line.indexOf(' ');
				// Skips lines with no space, or whose '=' comes before the first space or is
				// absent. For example, export FOO="a b" gives name FOO and value "a b", and the
				// quote step then yields a b.
				if (positionOfSpace < 0 || positionOfAssignment < positionOfSpace)
					continue;
				String name = line.substring(positionOfSpace, positionOfAssignment).trim();
				String value = line.substring(positionOfAssignment + 1).trim();
				if (value.length() > 1 && value.charAt(0) == '\"' ){
					int lengthOfVal = value.length();
					// Drops the first and the last character, whatever the last one is.
					value = value.substring(1, (lengthOfVal-1));// get rid of the surrounding quotes
				}
				
				// Keys are lowercased here and uppercased again in setRFTEnvironment, so every
				// variable is set with an uppercase name.
				ht.put(name.toLowerCase(), value);
			}
		} catch (Exception e) {
			
		} finally {
			try { if (br != null) br.close(); } catch (Exception e) { }
		}
	}
	
	public static void setRFTEnvironment(){
		if(OperatingSystem.isWindows())
			return;
		try{
			Hashtable ht = new Hashtable();
			setRFTVariables(ht);
		
			Enumeration e = ht.keys();
			while(e.hasMoreElements()) {
				String name = (String)e.nextElement();
				String value = (String)ht.get(name);
				OperatingSystem.setenv(name.toUpperCase(), value);
			}
		}catch(Exception e){
			
		}
	}

	/**
	 * Synchronized so that concurrent static initializers calling load() cannot both pass the flag
	 * check.
	 */
	public static synchronized void load()
	{
		if (alreadyLoadedSys)
		{
			return;
		}

		String error = "";
		try
		{
			load("rtxivsys", "dll");
			alreadyLoadedSys = true;
		}
		catch (UnsatisfiedLinkError e)
		{
			debug.debug(e.getMessage());
			error = e.getMessage();
		}
		//if loading the Windows 'dll' file failed, try loading Linux 'so'
		if (!alreadyLoadedSys)
		{
			try
			{
				debug.debug("Attempting to load libftsys.so");
				load("libftsys", "so");
				// The environment is only set when the so variant loads.
				setRFTEnvironment();
				alreadyLoadedSys = true;
			}
			catch (UnsatisfiedLinkError e)
			{
				debug.debug(e.getMessage());
				error += ("\nAttempting to load libftsys.so:\n " + e.getMessage());
			}
		}
		// if loading the Linux 'so' file failed, try loading Mac OS 'jnilib'
		if (!alreadyLoadedSys)
		{
			try
			{
				debug.debug("Attempting to load libftsys.jnilib");
				load("libftsys", "jnilib");
				alreadyLoadedSys = true;
			}
			catch (UnsatisfiedLinkError e)
			{
				debug.debug(e.getMessage());
				error += ("\nAttempting to load libftsys.jnilib:\n " + e.getMessage());
			}
		}
		if (!alreadyLoadedSys)
		{
			throw new UnsatisfiedLinkError(error);
		}
	}

	public static void load(String libname, String ext)
	{
		String fullname = null;
		// In debug builds the configured path wins for the two system libraries; if the option is
		// null or the load fails, the install-directory path is used instead.
		if ( FtDebug.DEBUG && ( libname.equals( "rtxivsys" ) || libname.equals( "libftsys" ) ) )
		{
			try
			{
				fullname = FtInstallOptions.getOption( "rational.test.ft.nativepath" );
				if ( fullname != null )
				{
				    	load(fullname);
				    	return;
				}
			}
			catch ( UnsatisfiedLinkError e) {
				debug.warning("LoadNative error calling System.load(" + fullname + "): " + e);
			}
		}
		String installDir = FtInstallOptions.getInstallDir();
		String pathSeparator = System.getProperty("file.separator");
		if(JavaVirtualMachine.isWindows() && JavaVirtualMachine.is64BitJVM() && installDir != null){
			StringBuffer sb = new StringBuffer(installDir);
			sb.append(pathSeparator);
			sb.append(JavaVirtualMachine.WINDOWS_64BIT_INSTALL_PATH);
			installDir=sb.toString();
		}		
		
	    // For installDir /opt/ft, libftsys and so, this gives /opt/ft/libftsys.so.
	    fullname = installDir == null ? (libname + "." + ext) : (installDir + pathSeparator + libname + "." + ext );
	    try
	    {
            load(fullname);
        }
        catch (UnsatisfiedLinkError e) {
            throw e;
        }

	}	

    public static void load(String fullname)
    {
        try
	    {
            // Throwables other than UnsatisfiedLinkError are swallowed, so callers go on to mark
            // the library as loaded.
            System.load(fullname);
        } catch ( UnsatisfiedLinkError e ) 
        {
            debug.debug("LoadNative.load(" + fullname + ") : Exception occured : " + e);
            throw e;
        } catch ( Throwable e ) { }

    }
}
