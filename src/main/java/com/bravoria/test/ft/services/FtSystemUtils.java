package com.bravoria.test.ft.services;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.sys.OperatingSystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 
 * Contains various methods and support variables to support the Functional Test core support classes.
 * 
 */
public class FtSystemUtils {
	private static final String IBM = "IBM";

	private static final String RFT = "RFT";
	
	private static final String WINDOWS = "Windows";

	private static final String EMPTY = "";

	private static final String OS_NAME = "os.name";

	private static final String USER_HOME = "user.home";

	private static final String USERPROFILE = "USERPROFILE";

	private static final String RFT_FF_ENABLER = "rft-firefox-enabler_8606@rational.ibm.com.xpi";

	private static final String HFT_FF_ENABLER = "hft-firefox-enabler_8606@hft.hcl.com.xpi";

	private static final String TOKEN_PROPERTIES = "token_util.properties";

	/**
	 * This field must stay declared above the constants below. Static initializers run in text
	 * order, so a later "= null" would wipe the set that FT_VENDOR's getProperty call has just
	 * loaded.
	 */
	private static Properties properties = null;

	private static Properties localEnvironments = null;

	/**
	 * FT_VENDOR must be initialized before FT_JAR and the other file names, because
	 * getFtExecutableName reads it.
	 */
	public static final String FT_VENDOR = getProperty("FT_VENDOR");

	public static final String FT_PROD_ACRONYM = getProperty("FT_PROD_ACRONYM");

	public static final String FT_PROD_NAME = getProperty("FT_PROD_NAME");

	/**
	 * With a vendor of, for example, "XYZ", "rational_ft.jar" becomes "xyz_ft.jar".
	 */
	public static final String FT_JAR = getFtExecutableName("rational_ft.jar");

	public static final String FTW_EXE = getFtExecutableName("rational_ftw.exe");

	public static final String FTW64_EXE = getFtExecutableName("rational_ftw64.exe");

	public static final String FT_PREF_FILE = getFtExecutableName("rational_ft.pref");

	public static final String FT_INSTALL_ENV = getProperty("FT_INSTALL_ENV"); /* environment variable */

	public static final String FT_ECLIPSE_ENV = getProperty("FT_ECLIPSE_ENV"); /* environment variable */

	public static final String FT_UNIX_INSTALL_ENV = getProperty("FT_UNIX_INSTALL_ENV"); /* environment variable */

	public static final String FT_UNIX_CUST_ENV = getProperty("FT_UNIX_CUST_ENV"); /* environment variable */

	public static final String FT_UNIX_CONFIG_ENV = getProperty("FT_UNIX_CONFIG_ENV"); /* environment variable */

	public static final String FT_UNIX_JRE_ENV = getProperty("FT_UNIX_JRE_ENV"); /* environment variable */

	public static final String FT_UNIX_HOME_ENV = getProperty("FT_UNIX_HOME_ENV"); /* environment variable */

	/**
	 * Set with -Dftbootdebug=true; it only adds messages to System.err in getUserAppDataDir.
	 */
	private static boolean bootDebug = Boolean.getBoolean("ftbootdebug");

	/**
	 * Loads in a list of properties from the token properties resource.
	 */
	private static void loadPropertiesFile() {
		InputStream inputStream = null;
		try {
			// The resource name is relative, so it is looked up beside this class in its package.
			inputStream = FtSystemUtils.class.getResourceAsStream(TOKEN_PROPERTIES);
			if (inputStream != null) {
				properties = new Properties();
				properties.load(inputStream);
				inputStream.close();
				inputStream = null;
			}

			//If the install directory token was not replaced, load the vendor specific properties
			//depending on which install directory variable is set.
			if ("__ENV_PRODUCT_FT_INSTALL_DIR__".equals(properties.get("FT_INSTALL_ENV"))) {
				if (System.getenv("IBM_RATIONAL_RFT_INSTALL_DIR") != null)
					inputStream = FtSystemUtils.class.getResourceAsStream("/ibm/token_util_ibm.properties");
				else if (System.getenv("HCL_HFT_INSTALL_DIR") != null)
					inputStream = FtSystemUtils.class.getResourceAsStream("/hcl/token_util_hcl.properties");
				if (inputStream != null) {
					properties.clear();
					properties = new Properties();
					properties.load(inputStream);
				}
			}
		} catch (Exception e) {
			//Don't care what the exception is. The properties file cannot be located/loaded
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception innerException) {
				//We really don't care about any exceptions here never want one to propagate
			}
		}
	}

	/**
	 * Returns the name of the various RFT executables based on the product name in the properties list.
	 * 
	 * @param fileName the value of baseName to start with
	 * @return the vendor specific file name
	 */
	private static String getFtExecutableName(String fileName) {
		// IBM, matched in any case, keeps the rational_ names as they are. A null name is passed
		// through.
		if (fileName == null || IBM.equalsIgnoreCase(FT_VENDOR))
			return fileName;

		int index = fileName.indexOf("_");
		if (index != -1) {
			// Everything before the first underscore is replaced. A name with no underscore is
			// returned unchanged.
			fileName = FT_VENDOR.toLowerCase() + fileName.substring(index);
		}
		return fileName;
	}

	/**
	 * Returns a property from the property list.
	 * 
	 * @param key, the name of the property to return.
	 * @return the associated property value as a String
	 */
	private static String getProperty(String key) {
		if (properties == null)
			loadPropertiesFile();
		return properties.getProperty(key).trim();
	}

	/**
	 * Fetches a the value of a system environment variable
	 * 
	 * @param key The name of the env variable to fetch.
	 * @return The value of the env variable
	 */
	public static String getenv(String key) {
		String result = null;

		// A null or blank key returns null without reading the environment.
		if (key == null || key.trim().equals(EMPTY))
			return result;

		//System.getenv may fail in restricted environments.
		try {
			result = System.getenv(key);
		} catch (Exception e) {
			//catch and ignore
		}

		//if the environment variable was not found, we need to manually search the local environment for it
		if (result == null || result.trim().equals(EMPTY))
			result = getLocalEnv(key);

		// The result is trimmed, blank becomes null, and values with wildcards or a del/rm prefix
		// are returned as null.
		if (result != null) {
			result = result.trim();
			if (result.equals(EMPTY))
				return null;

			if (!verifyEnvVar(result)) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Returns the value of a local environment variable
	 * 
	 * @param key The name of the env variable
	 * @return The value of the env variable
	 */
	private static String getLocalEnv(String key) {
		String result = null;
		if (localEnvironments == null)
			setEnvironmentVariables();

		//if there are still no local environment variables found
		if (localEnvironments != null)
			result = localEnvironments.getProperty(key.toLowerCase());

		return result;
	}

	/**
	 * Verifies that a environment variable does not contain wildcards or dangerous file commands, returning
	 * true if the enviroment variables passes this test and false otherwise.
	 * 
	 * @param value the value of the environment variable
	 * @return true if the value is acceptable, false otherwise
	 */
	private static boolean verifyEnvVar(String value) {
		boolean valid = true;
		value = value.toLowerCase();
		// Lower-casing first makes "RM " and "Del " match too.
		if ((value.contains("*")) || (value.contains("?")) || (value.startsWith("del ")) || (value.startsWith("rm ")))
			valid = false;
		return valid;
	}

	/**
	 * detect if we're running under windows
	 * @return true if we are, false otherwise
	 */
	public static boolean isWindows() {
		try {
			String osName = System.getProperty(OS_NAME);
			// The match is case-sensitive on "Windows". A missing os.name throws here and is
			// reported as not Windows.
			if (osName.indexOf(WINDOWS) < 0)
				return false;
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * Set the environment variables from the system environment
	 */
	private static void setEnvironmentVariables() {
		//If we haven't already set up the local environments
		if (localEnvironments == null) {
			// The set is assigned before the command runs, so a failed command leaves it empty and
			// it is never rebuilt.
			localEnvironments = new Properties();
			BufferedReader reader = null;
			Process process = null;
			try {
				String command = null;
				if (isWindows())
					command = "cmd.exe /C set";
				else
					command = "printenv";

				process = Runtime.getRuntime().exec(command);
				reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line = reader.readLine();
				while (line != null) {
					//all of the environment variable lines are of the form var=path
					int separator = line.indexOf('=');
					// Lines without '=' or starting with '=' are skipped. "Path=C:\bin" is stored
					// as key "path", value "C:\bin".
					if (separator > 0) {
						String key = line.substring(0, separator).trim().toLowerCase();
						String val = line.substring(separator + 1).trim();
						localEnvironments.put(key, val);
					}
					line = reader.readLine();
				}
				// The rft.sh entries are added after printenv, so they replace variables of the
				// same name.
				if (!isWindows())
					setUnixFTVariables();
			} catch (Exception e) {
				//I really don't care what the exception is.
			} finally {
				try {
					reader.close();
				} catch (Exception e) {
				}
				if (process != null) {
					try {
						process.getErrorStream().close();
						process.getOutputStream().close();
					} catch (Exception e) {
					}
					process.destroy();
				}
			}
		}
	}

	private static void setUnixFTVariables() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/profile.d/rft.sh")));
			String line;
			while ((line = reader.readLine()) != null) {
				//get rid of export
				int positionOfAssignment = line.indexOf('=');
				int positionOfSpace = line.indexOf(' ');
				if (positionOfSpace < 0 || positionOfAssignment < positionOfSpace)
					continue;
				// This expects lines like export FT_HOME="/opt/x": the name is the text between
				// the first space and '=', giving ft_home = /opt/x.
				String name = line.substring(positionOfSpace, positionOfAssignment).trim();
				String value = line.substring(positionOfAssignment + 1).trim();
				if (value.length() > 1 && value.charAt(0) == '\"') {
					int lengthOfVal = value.length();
					// Drops the first and last characters, on the assumption that the value is
					// quoted at both ends.
					value = value.substring(1, (lengthOfVal - 1));// get rid of the surrounding quotes
				}
				localEnvironments.put(name.toLowerCase(), value);
			}
		} catch (Exception e) {
			//I really don't care what the exception is.
		} finally {
			try {
				reader.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the directory where Eclipse is installed.
	 * 
	 * @return the value of the respective environment variable
	 */
	public static String getEclipseDir() {
		return getenv(FT_ECLIPSE_ENV);
	}

	/**
	 * Returns the directory where Functional Test is installed.
	 * 
	 * @return the value of the respective environment variable
	 */
	public static String getInstallDir() {
		return getenv(FT_INSTALL_ENV);
	}

	/**
	 * Returns the directory where the customization files exist.
	 * 
	 * @return customization directory path
	 */
	public static String getCustomizationDir() {
		return getenv(FT_UNIX_CUST_ENV);
	}

	/**
	 * Returns the directory in Application Data where customization files exist.
	 * 
	 * @return customization directory path
	 */
	public static String getUserAppDataDir() {
		String value;

		// Order: the Shell Folders key, then User Shell Folders, then the APPDATA variable. The
		// error is thrown only when all of them give nothing.
		if (isWindows()) {
			//if under windows, first try to get the directory using the registry keys
			StringBuilder directory = new StringBuilder();
			String key = "HKEY_CURRENT_USER\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\\AppData";
			value = null;
			//if this fails, we need to try a second key
			try {
				value = OperatingSystem.getRegistryValue(key);
			} catch (Throwable e) {
				if (bootDebug) {
					System.err.println("\nException " + e.getMessage() + " occurred while getting key " + key);
				}
				// The second key is tried only when the first throws, not when it returns an empty
				// value.
				key = "HKEY_CURRENT_USER\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\User Shell Folders\\AppData";
				try {
					value = OperatingSystem.getRegistryValue(key);
				} catch (Exception ex) {
					if (bootDebug) {
						System.err.println("\n Exception has occurred while getting key " + key);
					}
				}
			}

			//if this also fails to get the right key, try using APPDATA env variable
			if (value == null || value.length() == 0 || value.trim().length() == 0) {
				if (bootDebug) {
					System.err
							.println("\n could not get the user writable directory using the registry keys , will try using APPDATA env variable");
				}
				value = FtSystemUtils.getenv("APPDATA");
			}

			//if this also fails, there is truly nothing we can do
			if (value == null || value.length() == 0 || value.trim().length() == 0) {
				if (bootDebug) {
					System.err.println("\n could not get the user writable directory using the Appdata env. var");
				}
				throw new RationalTestError("Appdata key not found in registry and it's not set in Environment variable.");
			}

			directory.append(value);
			directory.append(File.separator);
			directory.append(FtSystemUtils.FT_VENDOR);
			directory.append(File.separator);
			directory.append(FtSystemUtils.FT_PROD_ACRONYM);

			value = directory.toString();
		} else {
			//otherwise use the UserHome Dir
			value = getUserHomeDir();
		}
		return value;
	}

	/**
	 * Fetches the user's home directory.
	 * 
	 * @return The user's Home path.
	 */
	public static String getUserHomeDir() {
		StringBuffer directory = new StringBuffer();
		if (isWindows())
			directory.append(getenv(USERPROFILE));
		else
			directory.append(System.getProperty(USER_HOME));
		directory.append(File.separator);
		directory.append(FT_VENDOR);
		directory.append(File.separator);
		directory.append(FT_PROD_ACRONYM);
		return directory.toString();
	}

	/**
	 * Accessor method for returning RFT/HFT jar file directory path and name
	 */
	public static String getFTJarPath() {
		return getInstallDir() + File.separator + FT_JAR;
	}

	/**
	 * Returns RFT/HFT extension file name that needs to be installed in Firefox for 'firefox' toolkit
	 */
	public static String getFFExtension() {
		// Any acronym other than RFT, in any case, gets the HFT enabler.
		if (RFT.equalsIgnoreCase(FT_PROD_ACRONYM)) {
			return RFT_FF_ENABLER;
		} else {
			return HFT_FF_ENABLER;
		}
	}

}
