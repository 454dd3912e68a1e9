package com.bravoria.test.ft.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Utils class for the FT Agent needed to obtain token values.
 */

public class FtInternalUtils {
	private static final String WINDOWS = "Windows"; //$NON-NLS-1$
	private static final String OS_NAME = "os.name"; //$NON-NLS-1$
	private static final String USER_HOME = "user.home"; //$NON-NLS-1$
	private static final String USERPROFILE = "USERPROFILE"; //$NON-NLS-1$
	private static final String EMPTY = "";
	private static final String TOKEN_PROPERTIES = "token_ft.properties"; //$NON-NLS-1$
	/**
	 * Must stay declared above the FT_* constants. Static fields initialise in textual order, so a
	 * later "= null" here would wipe the table loaded while those constants were set.
	 */
	private static Properties properties = null;
	private static Properties localEnvironments = null;

	
	/** variables contained in properties files  */
	public static final String FT_INSTALL_ENV = getProperty("FT_INSTALL_ENV");
	public static final String FT_ECLIPSE_ENV = getProperty("FT_ECLIPSE_ENV"); 
	public static final String FT_VENDOR = getProperty("FT_VENDOR"); 
	public static final String FT_PROD_ACRONYM = getProperty("FT_PROD_ACRONYM"); 
	public static final String FT_WSLOCATION = getProperty("FT_WSLOCATION"); 

	/** IBM properties files  */
	public static final String FT_TOKENS_IBM = "/ibm/token_util_ibm.properties"; 
	/** HCL properties files  */
	public static final String FT_TOKENS_HCL = "/hcl/token_util_hcl.properties"; 
	
	/**
	 * locate and parse the token_ft.properties file for tool specific values 
	 */
	private static void loadPropertiesFile() {
		InputStream stream = null;
		try {
			// check the token_ft file for the variables 
			stream = FtInternalUtils.class.getResourceAsStream(TOKEN_PROPERTIES);
			// The name has no leading slash, so it resolves in this class's package. The
			// FT_TOKENS_* paths start with '/' and resolve from the classpath root.
			if (stream != null) {
				properties = new Properties();
				properties.load(stream); 
			}

			// if the token_ft file does not have the variables then grab them from the local properties
			if (("__ENV_PRODUCT_FT_INSTALL_DIR__").equals(properties.get("FT_INSTALL_ENV"))) {
				// clear out token_ft.properties
				properties.clear();
				stream.close();
				stream = null;
				// When the FT_INSTALL_ENV entry equals the literal above, the bundled values are
				// dropped and reloaded from one of two files. If both install variables are set,
				// the first check wins.
				if (System.getenv("IBM_RATIONAL_RFT_INSTALL_DIR") != null) {	
					stream = FtInternalUtils.class.getResourceAsStream(FT_TOKENS_IBM);
				} else if (System.getenv("HCL_HFT_INSTALL_DIR") != null) {
					stream = FtInternalUtils.class.getResourceAsStream(FT_TOKENS_HCL);
				} 
				
				if (stream != null) {
					properties = new Properties();
					properties.load(stream); 
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception ex) {
			}
		}
	}
	
	/**
	 * get a property from the token properties file
	 * @param key the key for the property to fetch
	 * @return the value of the property 
	 */
	private static String getProperty(String key) {
		if (properties == null) {
			loadPropertiesFile();
		}
		
		// Values are trimmed, so trailing blanks in the file never become part of a variable name.
		String value = properties.getProperty(key);
		return value == null ? null : value.trim();
	}
	
	
	/**
	 * Get the value of an environment variable. 
	 * 
	 * @param key The name of the environment variable
	 * @return The value of the environment variable or null if it cannot be resolved
	 */
	public static String getenv(String key) {
		String theValue = null;
		// A null or blank key returns null without reading the environment.
		if (key == null || key.trim().equals(EMPTY))
			return theValue;	
		
		try {
			theValue = System.getenv(key);
		} catch (Exception ignored) {
		}
				
		// fall back to the locally collected environment variables
		if (theValue == null || theValue.trim().equals(EMPTY)) {
			// A variable that is set but blank also falls through to the collected map.
			theValue = getLocalEnv(key);
		}

		// make sure there are no invalid characters
		if (theValue != null) {
			theValue = theValue.trim();
			// Blank and rejected values both come back as null, so callers cannot tell them apart
			// from an unset variable.
			if (!theValue.equals(EMPTY) && verifyEnvVar(theValue))
				return theValue;
		}
		
		return null;
	}
	
	/**
	 * Get the value of a environment variable from a local map, filled by running a shell command
	 * that lists all the environment variables
	 * @param key the environment variable to fetch
	 * @return the value of the environment variable or null if it is not defined
	 */
	private static String getLocalEnv(String key) {
		String theValue = null;
		if (localEnvironments == null) {
			setEnvironmentVariables();
		}
		if (localEnvironments != null) {
			// Keys are stored lower-cased, so this lookup ignores case: "Path" and "PATH" find the
			// same entry.
			theValue = localEnvironments.getProperty(key.toLowerCase());
		}
		return theValue;
	}
	
	/**
	 * Make sure an environment variable does not have invalid characters
	 * @param theValue the evironment variable to check
	 * @return true if there are no invalid characters
	 */
	private static boolean verifyEnvVar(String theValue) {
		boolean valid = true;
		theValue = theValue.toLowerCase();
		// The check is case-insensitive, so "RM /tmp" and "Del x" are rejected, as is any value
		// containing '*' or '?'.
		if (theValue.contains("*") || theValue.contains("?") || theValue.startsWith("del ")
				|| theValue.startsWith("rm ")) {
			valid = false;
		}
		return valid;
	}

	/**
	 *  Internal - determine if the specified OS is Windows or Unix
	 *
	 * @return true if the OS is Windows
	 */
	public static boolean isWindows() {
		try {
			String os = System.getProperty( OS_NAME );
			// This is a case-sensitive substring test on os.name. A missing property throws and is
			// reported as not Windows.
			if ( os.indexOf( WINDOWS ) < 0 )
				return false;
			return true;
		} catch ( Exception ignored ) {
			return false;
		}
	}

	/**
	 * get all the environment variables and put them in a map
	 */
	private static void setEnvironmentVariables() {
		if (localEnvironments == null) {
			// Created before the command runs, so a failed command leaves an empty map that is
			// never refilled.
			localEnvironments = new Properties();
			BufferedReader reader = null;
			try {
				String command = null;
				if (isWindows()) {
					command = "cmd.exe /C set";
				} else {
					command = "printenv";
				}

				// exec splits the string on spaces. "set" is a cmd.exe builtin, hence the /C
				// wrapper.
				Process p = Runtime.getRuntime().exec(command);
				reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String env = reader.readLine();

				while (env != null) {
					// Only the first '=' splits: "A=b=c" gives key "a" and value "b=c". Lines
					// starting with '=' or lacking one are skipped.
					int index = env.indexOf('=');
					if (index > 0) {
						String key = env.substring(0, index).trim().toLowerCase();
						String val = env.substring(index + 1).trim();
						localEnvironments.put(key, val);
					}
					env = reader.readLine();
				}

				// on Unix, also read the FT variables from the profile script
				if (!isWindows()) {
					// Runs after printenv, so entries from the profile script replace same-named
					// process variables.
					setUnixFTVariables();
				}
			} catch (Exception ignored) {

			} finally {
				try {
					reader.close();
				} catch (Exception ignored) {
				}
			}
		}

	}

	/**
	 * For Unix systems, read the Functional Test environment variables from 
	 * the file /etc/profile.d/rft.sh into the environment variables map
	 */
	private static void setUnixFTVariables() {
		BufferedReader buffReader = null;
		try {
			buffReader = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/profile.d/rft.sh")));

			String line;
			while ((line = buffReader.readLine()) != null) {
				int positionOfAssignment = line.indexOf('=');
				int positionOfSpace = line.indexOf(' ');
				if (positionOfSpace < 0 || positionOfAssignment < positionOfSpace) {
					continue;
				}
				// The name is the text between the first space and the first '=': "export
				// FT_DIR=/opt/x" gives "FT_DIR". Lines without a space before an '=' are skipped.
				String name = line.substring(positionOfSpace, positionOfAssignment).trim(); // get the name
				String val = line.substring(positionOfAssignment + 1).trim();

				if (val.length() > 1 && val.charAt(0) == '\"') {
					// get the value
					int lengthOfVal = val.length();
					// Drops the first and last character, so "\"/opt/x\"" becomes "/opt/x".
					val = val.substring(1, lengthOfVal - 1); // The string is inside the " " delimeters
				}

				// put the name and value into the map
				localEnvironments.put(name.toLowerCase(), val);
			}
		} catch (Exception ignored) {
		} finally {
			try {
				buffReader.close();
			} catch (Exception ignored) {
			}
		}

	}
	
	/**
	 * get the eclipse directory
	 * @return the eclipse directory
	 */
	public static String getEclipseDir() {
		// FT_ECLIPSE_ENV holds a variable name from the token file, not a path; getenv resolves
		// it.
		return FtInternalUtils.getenv(FT_ECLIPSE_ENV);
	}
	
	/**
	 * get the install directory value
	 * @return the install directory value
	 */
	public static String getInstallDir() {
		return FtInternalUtils.getenv(FT_INSTALL_ENV);
	}

	/**
	 * get the workspace data directory
	 * @return the workspace data directory
	 */
	public static String getWorkspaceData() {
		// With acronym "ABC" this builds <home>/<vendor>/<wslocation>/abc_private_workspace. Only
		// the acronym is lower-cased.
		StringBuffer workspace = new StringBuffer();
    	workspace.append(FtInternalUtils.getUserDir());
    	workspace.append(File.separator);
    	workspace.append(FtInternalUtils.FT_VENDOR);
    	workspace.append(File.separator);
    	workspace.append(FtInternalUtils.FT_WSLOCATION);
    	workspace.append(File.separator);
    	workspace.append(FtInternalUtils.FT_PROD_ACRONYM.toLowerCase() + "_private_workspace");

    	return workspace.toString();
	}

	/**
	 * get the user home directory
	 * @return the user home directory
	 */
	private static String getUserDir() {
		// On Windows the home comes from USERPROFILE through getenv, so it passes the same
		// fallback and value check.
		if (isWindows()) {
			return getenv(USERPROFILE);
		}
		return System.getProperty(USER_HOME);

	}

}
