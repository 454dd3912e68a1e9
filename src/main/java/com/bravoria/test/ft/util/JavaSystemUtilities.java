package com.bravoria.test.ft.util;

import com.bravoria.test.ft.services.FtSystemUtils;
import com.bravoria.test.ft.sys.OperatingSystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
   Various system utility functions.

 */
public class JavaSystemUtilities {
	public static final int VK_CONTEXT_MENU = 0x20D;

	// RFT plugins
	public static final String CORE_COMPONENTS_PLUGIN = "com.ibm.rational.test.ft.corecomponents";
	public static final String CORE_UTIL_PLUGIN = "com.ibm.rational.test.ft.util";
	public static final String AUT_BASE_PLUGIN = "com.ibm.rational.test.ft.autbase";
	public static final String DOMAIN_PROXIES_PLUGIN = "com.ibm.rational.test.ft.domain";
	public static final String SWT_WIN32_PLUGIN = "com.ibm.rational.test.ft.domain.win32";
	public static final String SIEBEL_PLUGIN = "com.bravoria.test.ft.siebel";
	public static final String SAP_PLUGIN = "com.bravoria.test.ft.sap";
	private static final String SWT_PLUGIN = "org.eclipse.swt";
	private static final String SWT_NATIVE_PLUGIN = "org.eclipse.swt.native";
	private static final String ADAPTER_PLUGIN = "com.ibm.rational.test.ft.adapter";	
	public static final String WPF_PLUGIN = "com.bravoria.test.ft.wpf";
	public static final String SAPWEBPORTAL_PLUGIN = "com.ibm.rational.test.ft.html.sapwebportal";
	public static final String DOJO_PLUGIN = "com.ibm.rational.test.ft.domain.html.dojo";

	public static String PROP_FILE_NAME = "ivory.plugin.properties";
	
	public static String RFT_ALLOW_TESTING = "ft.testability";

	/**
	 * Determine whether we're using a valid RFT installation.
	 * @param debug error handler
	 */
	public static boolean validInstall(Debugging debug) {
		// Returns true only when both directories are defined and exist on disk. With a null debug
		// the same checks run but nothing is reported.
		String installDir = FtSystemUtils.getInstallDir();
		File install = installDir == null ? null : new File(installDir);
		String eclipseDir = FtSystemUtils.getEclipseDir();
		File eclipse = eclipseDir == null ? null : new File(eclipseDir);
		if (debug != null) {
			debug.debug("FT Install Dir: " + install);
			debug.debug("FT Eclipse Dir: " + eclipse);
			if (installDir == null)
				debug.error("RFT Install Directory not defined");
			else if (!install.exists())
				debug.error(
					"RFT Install Directory does not exist: " + installDir);
			if (eclipseDir == null)
				debug.error("RFT Eclipse Directory not defined");
			else if (!eclipse.exists())
				debug.error(
					"RFT Eclipse Directory does not exist: " + eclipseDir);
		}
		if (install == null
			|| eclipse == null
			|| !install.exists()
			|| !eclipse.exists())
			return false;
		else
			return true;
	} // end validInstall method

	/** Access RFT user's installation directory name
	 */
	public static String getInstallDir() {
		return FtSystemUtils.getInstallDir();
	} // end getInstallDir method

	/** Access RFT user's eclipse directory name
	 */
	public static String getEclipseDir() {
		return FtSystemUtils.getEclipseDir();
	} // end getEclipseDir method

	/**
	 * Debug/error tracing/reporting destination.
	 */
	public interface Debugging {
		public void debug(String message);
		public void warning(String message);
		public void error(String message);
	} // end Debugging interface definition


	private static Properties ivoryPluginProperties = null;	
	
	public static Properties getIvoryPluginProperties() {
		// The properties are loaded lazily and kept. If the file is missing the field stays null,
		// so every call checks the disk again.
		if (ivoryPluginProperties == null){
			// try to get plugin properties
			File file = getIvoryPluginPropertiesFile();
			
			if (file.exists()){	
				ivoryPluginProperties = loadPropertiesFile(file);
			}
		}
		return ivoryPluginProperties;
	}

	/**
	 * Passing null makes the next get reload the file from the install directory.
	 */
	public static void setIvoryPluginProperties(Properties props){
		ivoryPluginProperties = props;	
	}
	
	/**
	 * Get a list of all the property plugins.
	 * @return an array of IDs
	 */
	public static String[] getCachedIvoryPlugins() {
		Properties props = getIvoryPluginProperties();
		if(props == null)
			return null;
		
		// Returns the property values, which getPlugin treats as plugin paths, not the plugin ids
		// used as keys. The order is whatever the Properties table yields.
		return props.values().toArray(new String[0]);
	}
	
	/**
	 * Get the File object of Ivory plugins properties File.
	 * @return File object.
	 */
	public static File getIvoryPluginPropertiesFile(){
		String installDir = getInstallDir();
		// If the install dir is undefined the parent is null, and the name resolves against the
		// current directory.
		return new File(installDir, PROP_FILE_NAME);		
	}
	
	/**
	 * Load the Ivory plugins properties file
	 */
	private static Properties loadPropertiesFile(File propFile){
		// Any failure is swallowed. Null comes back only when the file cannot be opened. If load
		// throws after the Properties was created, what was read so far is returned.
		Properties props = null;
		try{
			// read the properties file
			FileInputStream propertyFile = new FileInputStream(propFile);
			if (propertyFile != null ){
				props = new Properties();
				try {
					props.load(propertyFile);
				} finally {
					propertyFile.close();
				}
			}	
		} catch(Throwable e){
			// do nothing
		}
		return props;
	}
	
	private static void setRFTVariables (Hashtable ht) {
		BufferedReader br = null;
		try {
			// Each line is expected as "<word> NAME=value". The name is the text between the first
			// space and the first '='. For example, export RFT_X="abc" gives rft_x -> abc. A line
			// without both characters, or with '=' before the space, is skipped.
			br = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/profile.d/rft.sh")));
			
			int positionOfAssignment;
			String line;
			
			while ((line = br.readLine()) != null) {
				positionOfAssignment = line.indexOf('=');
				int positionOfSpace = line.indexOf(' ');
				if (positionOfSpace < 0 || positionOfAssignment < positionOfSpace)
					continue;
				String name = line.substring(positionOfSpace, positionOfAssignment)
					.trim();
				String value = line.substring(positionOfAssignment+1).trim();
				// A leading quote is assumed to be matched by a closing one, and both outer
				// characters are dropped.
				if (value.length() > 1 && value.charAt(0) == '\"') {
					int lengthOfVal = value.length();
					value =	value.substring(1, lengthOfVal - 1);
				}	
				// Keys are stored lower-cased. A later line with the same name replaces an earlier
				// one.
				ht.put(name.toLowerCase(), value);
			}
		} catch (Exception e) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	public static void setRFTEnvironment () {
		// Only non-Windows systems read the profile script. On Windows this does nothing.
		if (OperatingSystem.isWindows())  
			return;
		try {
			Hashtable ht = new Hashtable();
			setRFTVariables(ht);

			Enumeration e = ht.keys();
	
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();
				String value = (String) ht.get(name);
				// Names go back out upper-cased, so a mixed-case name in the script is set in
				// upper case.
				OperatingSystem.setenv (name.toUpperCase(), value);
			}
		} catch (Exception e) {
		}
		return;
	}
	
	/**
	 * Get the value of the specified environment variable. An
	 * environment variable is a system-dependent external named
	 * value.
	 */
	public static String getenv(String name) {
		return FtSystemUtils.getenv(name);
	}
	
	// Plugin location caching data
	private static String storedSiebelJar = null;
	private static String storedSapJar = null;
	private static String storedWpfJar = null;
	private static String storedSwtJar = null;
	private static String storedSwtNativeJar = null;
	private static String storedAdapterJar = null;
	private static String storedSapwebportalJar = null;
	private static String storedDojoJar = null;
	private static String storedCoreComponents = null;
	private static String storedCoreUtil = null;
	private static String storedClientBase = null;
	private static String storedAUTBase = null;
	private static String storedDomainProxies = null;
	private static String storedSwtWin32 = null;

	/**
	 * Set the cached Jar file for components
	 * @param coreComponentsJar
	 */
	public static void setCoreComponentsJar(String coreComponentsJar){
		storedCoreComponents = coreComponentsJar;
	}
	
	/**
	 * Set the cached Jar file for client based
	 * @param clientBaseJar
	 */
	public static void setClientBaseJar(String clientBaseJar){
		storedClientBase = clientBaseJar;
	}
	public static void setCoreUtilJar(String coreUtilJar){
		storedCoreUtil = coreUtilJar;
	}
	
	/**
	 * Return the path to the RFT Core Components jar file
	 * @return complete filename
	 */
 	public static String getCoreComponentsJar(Debugging debug) {
 		// Only the setter fills this field. A lookup result is not stored, so without a setter
 		// each call resolves the plugin again.
 		if (storedCoreComponents != null)
 			return storedCoreComponents;
		return getPluginJar(CORE_COMPONENTS_PLUGIN, debug);
	} 
 	
	/**
	 * Return the path to RFT core util jar file
	 * @return complete filename
	 */
 	public static String getCoreUtilJar(Debugging debug) {
 		if (storedCoreUtil != null)
 			return storedCoreUtil;
		return getPluginJar(CORE_UTIL_PLUGIN, debug);
	}
 		
 	/**
 	 * Get the AUT base plugin as a jar
 	 */
 	public static String getAUTBaseJar(Debugging debug){
 		if (storedAUTBase != null)
 			return storedAUTBase;
 		return getPluginJar(AUT_BASE_PLUGIN, debug);
 	}

 	/**
 	 * Get the domain proxies plugin as a jar
 	 */
 	public static String getDomainProxies(Debugging debug){
 		if (storedDomainProxies != null)
 			return storedDomainProxies;
 		return getPluginJar(DOMAIN_PROXIES_PLUGIN, debug);
 	}

 	/**
 	 * Get the domain SWT Win32 plugin as a jar
 	 */
 	public static String getSwtWin32Plugin(Debugging debug){
 		if (storedSwtWin32 != null)
 			return storedSwtWin32;
 		return getPluginJar(SWT_WIN32_PLUGIN, debug);
 	}

 	/**
 	 * Get the AUT jar list as a path without external jar fileList.
 	 * On Windows the swt win32 plugin is appended as well.
 	 */
 	public static String getAutJarFiles(Debugging debug) {
 		// The entries are joined with the platform path separator. A plugin that is not found
 		// contributes the text "null", because StringBuffer appends a null String that way.
 		StringBuffer autPath = new StringBuffer();
 		autPath.append (getCoreUtilJar(debug));
 		autPath.append (File.pathSeparator);
 		autPath.append (getCoreComponentsJar(debug));
 		autPath.append (File.pathSeparator);
 		autPath.append (getAUTBaseJar(debug));
 		autPath.append (File.pathSeparator);
 		autPath.append (getDomainProxies(debug));
 		if (OperatingSystem.isWindows()) {
 			autPath.append (File.pathSeparator);
 	 		autPath.append(getSwtWin32Plugin(debug));
 		}
 		return autPath.toString();
 	}

 	 
	/**
	* Return the sap jar
	* @return complete filename
	*/
	
	public static String getSapJar(Debugging debug){
		// Only a non-null result is cached. A missing plugin is looked up, and reported to debug,
		// again on every call.
		if (storedSapJar != null)
			return storedSapJar;
		storedSapJar = getPluginJar(SAP_PLUGIN, debug);
		return storedSapJar;
	}
	
	/**
	 * Return the wpf plug-in jar
	 * @param debug
	 * @return complete filename
	 */
	public static String getWpfJar(Debugging debug){
		if (storedWpfJar != null)
			return storedWpfJar;
		storedWpfJar = getPluginJar(WPF_PLUGIN, debug);
		return storedWpfJar;
	}
	
	/** 
	 * Return the siebel jar
	 * @param debug error handler
	 * @return complete filename
	 */
	public static String getSiebelJar(Debugging debug){
		if (storedSiebelJar != null)
			return storedSiebelJar;
		storedSiebelJar = getPluginJar(SIEBEL_PLUGIN, debug);
		return storedSiebelJar;
	}

	 /** 
	 * Return the SWT jar
	 * @param debug error handler
	 * @return complete filename
	 */
	public static String getSwtJar(Debugging debug){
		if (storedSwtJar != null)
			return storedSwtJar;
		storedSwtJar = getPluginJar(SWT_PLUGIN, debug);
		return storedSwtJar;
	}
	
	/** 
	 * Return the SWT Native jar
	 * @param debug error handler
	 * @return complete filename
	 */
	public static String getSwtNativeJar(Debugging debug){
		if (storedSwtNativeJar != null)
			return storedSwtNativeJar;
		storedSwtNativeJar = getPluginJar(SWT_NATIVE_PLUGIN, debug);
		return storedSwtNativeJar;
	}
	

	 /** 
	 * Return the Adapter jar
	 * @param debug error handler
	 * @return complete filename
	 */
	public static String getAdapterJar(Debugging debug){
		if (storedAdapterJar != null)
			return storedAdapterJar;
		storedAdapterJar = getPluginJar(ADAPTER_PLUGIN, debug);
		return storedAdapterJar;
	}
	
	public static String getSapWebPortalJar(Debugging debug) {
		if (storedSapwebportalJar != null)
			return storedSapwebportalJar;
		storedSapwebportalJar = getPluginJar(SAPWEBPORTAL_PLUGIN, debug);	
		return storedSapwebportalJar;		
	}
	
	public static String getDojoJar(Debugging debug) {
		if (storedDojoJar != null)
			return storedDojoJar;
		storedDojoJar = getPluginJar(DOJO_PLUGIN, debug);	
		return storedDojoJar;		
	}

	// Get the jar version from the core components jar name (at most three parts)
	public static String getCoreJarVersion(Debugging debug) {
		// Example: a jar named x_8.0.1.v1.jar gives the tokens 8, 0, 1, v1, jar and the result
		// "8.0.1"; the trailing extension is never taken. A name without an underscore, or a
		// missing jar, gives "".
		String core = getCoreComponentsJar(debug);
		String result = "";
		if (core != null) {
			String[] version = getVersion(new File(core).getName());
			if (version != null) {
				int length = version.length - 1 > 3 ? 3 : version.length - 1;
				for (int i = 0; i < length; ++i) {
					if (i != 0)
						result += '.';
					result += version[i];
				}
			}
		}
		return result;
	}
	
	/** 
	* Return the complete jarfile name for a plugin
	* @param pluginName plugin identifier
	* @return complete filenames
	*/
	private static String getPluginJar(String pluginName, Debugging debug) {
		// Always passes a null default jar. A plugin entry whose path does not end in "jar"
		// therefore raises Error instead of returning null.
		return getPluginJar(pluginName, null, debug);
	}

	/** 
	* Return the complete path to a plugin
	* @param pluginName plugin identifier
	* @param defaultJarName default jar; null if must have a jar
	* @return complete filenames
	*/
	private static String getPluginJar(
		String pluginName,
		String defaultJarName,
		Debugging debug) {
		String result = null;
		File plugin = getPlugin(pluginName, debug);
		if (plugin != null) {
			// The suffix test ignores case, so .JAR and .jar are both accepted as a jar file.
			if (getFileSuffix(plugin).equalsIgnoreCase("jar"))
				result = plugin.getPath();
			else if (defaultJarName == null)
				throw new Error("Internal Error - plugin not a jar: " + pluginName);
			else {
				// With a default name, a non-jar plugin is treated as a directory that must
				// contain that jar.
				File jar = new File(plugin, defaultJarName);
				if (jar.exists())
					result = jar.getPath();
				else if (debug != null)
					debug.error("Found " + pluginName + " plugin without a " + defaultJarName + " file");
			}
		} else if (debug != null)
			debug.error("No " + pluginName + " plugin located");
		// Null when the plugin or its jar is not found. Errors are reported only if debug is
		// non-null.
		return result;
	}

	private static String getCachedPluginLocation(String pluginId){
		Properties props = getIvoryPluginProperties();
		if(props == null)
			return null;
		
		return props.getProperty(pluginId);
	}
	
		
	/** 
	* Return the full path to a plugin
	* @param pluginId plugin identifier
	* @param debug error handler
	* @return File
	*/
	public static File getPlugin(String pluginId, Debugging debug) {
		// Null when there is no properties file or no entry for the id. The path is not checked
		// for existence.
		String pluginPath = getCachedPluginLocation(pluginId);
		if(pluginPath == null)
			return null;
		return new File(pluginPath);
	}

	/** 
	* Return the suffix to a file
	* @param file File to extract the suffix from
	* @return a String
	*/
	private static String getFileSuffix(File file) {
		String path = file.getPath();
		String suffix = "";
		int dot = path.lastIndexOf(".");
		// A dot at index 0 yields no suffix. A dot in a directory part counts, so "a.b/c" gives
		// "b/c".
		if (dot > 0)
			suffix = path.substring(dot + 1);
		return suffix;
	}
	
	/**
	* Return the plugin version
	* @param name String to extract the version from
	* @return the version parts
	*/
	private static String[] getVersion(String name) {
		// Only text after the first underscore is split on dots. An underscore at index 0 is
		// treated as absent and gives an empty array.
		int uc = name.indexOf("_");
		if (uc > 0) {
			StringTokenizer tokes =
				new StringTokenizer(name.substring(uc + 1), ".", false);
			String[] result = new String[tokes.countTokens()];
			for (int i = 0; i < result.length; ++i)
				result[i] = tokes.nextToken();
			return result;
		}
		return new String[0];
	}	
}
