/*
 * Holds install-wide settings as static state: the install directory, the ivory.properties file
 * found in that directory and loaded on first use, and a bootstrap class loader. getOption loads
 * the properties through getPropertiesStream, which reads the installDir field directly, so the
 * directory must already be set by setInstallDir or filled by getInstallDir. Option names are the
 * public string constants, and getOption reports a missing option by throwing
 * InvalidInstallOptionException.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.bootstrap.Bootstrap;
import com.bravoria.test.ft.util.Message;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Provides values of FtInstallOptions, parsed from ivory.properties
 * in the install directory.
 * All options are prepended with a leading &quot;rational.test.ft.&quot; string.
 */
public class FtInstallOptions {

    private static final boolean DEBUG = true;
 	 
    private static Properties ivoryProperties = null;
    private static String installDir = null;

	// General options
    public final static String MESSAGESBASE		   = "rational.test.ft.messagesbase";
    
	// Windows Options
    public final static String NATIVEPATH		   = "rational.test.ft.nativepath";
    public final static String WINDOWLISTENER		   = "rational.test.ft.windowlistener";
    
    // Debug and Logging Options
    public final static String DEBUG_ENABLED	   = "rational.test.ft.debug.enabled";
    public final static String DEBUG_CLEAR		   = "rational.test.ft.debug.clear_on_init";
    public final static String DEBUG_FACILITIES	   = "rational.test.ft.debug.filter";
    public final static String DEBUG_FORMAT		   = "rational.test.ft.debug.format";
    public final static String DEBUG_FILENAME	   = "rational.test.ft.debug.filename";

	// Java Support
    public final static String JAVAC		 	   = "rational.test.ft.javac";
    public final static String JAVAC_OPTIONS	   = "rational.test.ft.javac.options";

	// IVORY Support
    public final static String STRING			   = "rational.test.ft.support";
    
	public final static String INSTALLDIR_IGNORE_MISMATCH = "rational.test.ft.installdir.ignore_mismatch";

    /**
     * This is the default passed to getProperty, so a missing key can be told apart from a present
     * one; an option whose value is exactly this text is also treated as unset.
     */
    private final static String OPTIONNOTSET	   = "<FtInstallOption Not Set>";


private static ClassLoader bootstrapClassLoader = null;



/**
* Retrieves the value of the option named <code>name</code>.
*
* @param name - The option you want to retrieve
*
* @return String
*/
public static String getOption(String name) throws InvalidInstallOptionException {

	// Get the properties file in only if necessary

	if (ivoryProperties  == null) {
	    // ivoryProperties is assigned before load, so after an IOException the possibly partial
	    // set is kept and loading is not retried. When no stream is found it stays null, and every
	    // later call tries again.
	    try {
		InputStream propStream = getPropertiesStream();
		if (propStream != null) {
			ivoryProperties = new Properties();
			try {
		    	ivoryProperties.load(propStream);
			} finally {
				propStream.close();
			}
		}
	    } catch (IOException e) {
		// ignore exception
	    }
	}

	String value = null;
	if (ivoryProperties != null) {
	    value = ivoryProperties.getProperty(name, OPTIONNOTSET);
	    if ((value != null) && (!value.equals(OPTIONNOTSET))) {
		// Values are trimmed, so "  javac  " comes back as "javac".
		return value.trim();
	    }
	}

	String message = "Unsupported Install Option: " + name;
	throw new InvalidInstallOptionException(message);
}


/**
* Get a file input stream to ivory.properties.
*/
private static InputStream getPropertiesStream() {
	
    String fileSep = System.getProperty("file.separator");
    // Without an install directory nothing is opened: the stack trace is printed and null is
    // returned instead of an exception being thrown, and getOption then throws for the option
    // asked for.
    if ( installDir != null ) {
	String ivoryPropBase = installDir + fileSep + "ivory.properties";
	try {
	    	return new FileInputStream(ivoryPropBase);
        } catch (FileNotFoundException fnfe) {
	    fnfe.printStackTrace();
	}
    } else {
	(new RuntimeException("FtInstallOptions.getPropertiesStream - null installDir")).printStackTrace();
    }

    return null;
}


/**
* Strip a jar or zip file from the specified path, leaving the directory name.
*/
private static String stripJarOrZip(String path) {

	// Strip the friendly file name from the path

	String newPath = "";
	int index = 0;

	// The suffix test ignores case. Example: for "C:\ft\lib\ft.jar" the last separator is the
	// backslash at index 9, so "C:\ft\lib" is returned; for "ft.jar" or "/ft.jar" no separator
	// lies past index 0, so the result falls back to user.dir.
	String ignoreCasePath = path.toLowerCase();
	if (ignoreCasePath.endsWith("jar") || ignoreCasePath.endsWith("zip")) {
		index = path.lastIndexOf('/');
		if (index < path.lastIndexOf('\\'))
			index = path.lastIndexOf('\\');
		if (index > 0)
			newPath = path.substring(0, index);
		else {

			// Assume we're running out of curr dir

			newPath = System.getProperty("user.dir");
		}

	} else {

		// Just strip off ending separator

		newPath = stripTrailingSlash(path);
	}

	return newPath;

}


/**
*
* Strip a trailing slash from the specified path string
*/
private static String stripTrailingSlash(String path) {

	String newPath = "";

	// Only one trailing separator is removed, so "a/b//" becomes "a/b/".
	if (path.endsWith("\\") || path.endsWith("/"))
		newPath = path.substring(0, (path.length() - 1));
	else
		newPath = path;

	return newPath;

}


/**
* Sets the install directory. Once set, it may only be set again to the
* same directory (ignoring case).
*
* @param currDir - The install directory
*/
public static void setInstallDir(String currDir) {

    // Example: with "C:\FT" stored, "c:\ft" is accepted and its casing replaces the stored value,
    // while "D:\FT" throws; properties that are already loaded are not reloaded either way.
    if (installDir == null || installDir.equalsIgnoreCase(currDir))
    	installDir = currDir;
    else
        throw new RationalTestException(
            Message.fmt("ftinstalloptions.installdir_cannot_change", 
                installDir, currDir));

}


/**
* Returns the install directory, asking the bootstrap for it if not yet set.
*
*@return String
*/
public static String getInstallDir() {

	// Bootstrap is asked only while the directory is unset; once it is filled, a later
	// setInstallDir must name the same directory.
	if (installDir == null)
		installDir = Bootstrap.getIvoryInstall();

	return installDir;

}


/**
 * The loader is only held here; getClassLoader returns whatever was last stored, or null if
 * nothing was ever set.
 */
public static void setClassLoader(ClassLoader bootstrapClassLoader) {
 
	FtInstallOptions.bootstrapClassLoader = bootstrapClassLoader;

}


public static ClassLoader getClassLoader() {

	return bootstrapClassLoader;

}


}
