/*
 * Finds the install and Eclipse directories through environment variables, reads a properties file
 * in the install directory that maps plugin ids to file paths, and derives jar paths and a short
 * version string from those paths. getenv first asks System.getenv, and when that gives null or
 * empty it runs a shell command and caches the whole environment in a table with lower-cased keys.
 * Once that table exists, every later lookup reads only the table. The properties are loaded
 * lazily into a static field, and getPlugin, getPluginJar and getCoreJarVersion all resolve
 * through that cache.
 */
package com.bravoria.test.ft.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class JavaSystemUtilities {
	
	/**
	 * Receives diagnostic messages. Every method here that takes one treats null as "report
	 * nothing".
	 */
	public interface Debugging {
		public void debug(String msg);
		public void warning(String msg);
		public void error(String msg);
	}

	public static final String INSTALL_DIR = "IBM_RATIONAL_RFT_INSTALL_DIR";
	public static final String ECLIPSE_DIR = "IBM_RATIONAL_RFT_ECLIPSE_DIR";
	public static final String CORE_PLUGIN="com.bravoria.test.ft.core";
	public static final String CORE_NL_PLUGIN="com.bravoria.test.ft.core.nl";
	public static String PROP_FILE_NAME = "ivory.plugin.properties";
	

	/**
	 * Returns true only when both variables are set and both paths exist. With a non-null debug,
	 * each missing or nonexistent directory is reported separately.
	 */
	public static boolean validInstall(Debugging debug) {
		String installDir=JavaSystemUtilities.getenv(INSTALL_DIR);
		File install=installDir==null ? null : new File(installDir);
		String eclipseDir=JavaSystemUtilities.getenv(ECLIPSE_DIR);
		File eclipse=eclipseDir==null ? null : new File(eclipseDir);
	
		if (debug != null) {
			debug.debug("RFT Install Dir: "+install);
			debug.debug("RFT Eclipse Dir: "+eclipse);
			if (installDir == null) {
				debug.error("RFT Install Directory not defined");
			}
			else if (!install.exists()) {
				debug.error("RFT Install Directory does not exist: "+installDir);				
			}
			if (eclipseDir == null) {
				debug.error("RFT Eclipse Directory not defined");
			}
			else if (!eclipse.exists()) {
				debug.error("RFT Eclipse Directory does not exist: "+eclipseDir);				
			}
		}
		return (install != null && eclipse != null && install.exists() && eclipse.exists());
	}
	
	public static String getInstallDir() {
		return JavaSystemUtilities.getenv(INSTALL_DIR);
	}

	public static String getEclipseDir() {
		return JavaSystemUtilities.getenv(ECLIPSE_DIR);
	}
	
	private static Properties ivoryPluginProperties=null;
	/**
	 * The cache is set only after a successful load, so a missing or unreadable file leaves it
	 * null and the next call tries again.
	 */
	public static Properties getIvoryPluginProperties() {
		if (ivoryPluginProperties == null) {
			File file = getIvoryPluginPropertiesFile();
			if (file.exists())
				ivoryPluginProperties = loadPropertiesFile(file);
		}
		return ivoryPluginProperties;
	}
	/**
	 * Replaces the cached mapping. Passing null forces a reload from the file on the next get.
	 */
	public static void setIvoryPluginProperties(Properties props) {
		ivoryPluginProperties = props;
	}
	public static String[] getCachedIvoryPlugins()
	{
		Properties props = getIvoryPluginProperties();
		if (props == null)
			return null;
		// Returns every stored plugin location in Hashtable order, which is not defined. An empty
		// file gives an empty array.
		return (String[]) props.values().toArray(new String[0]);

	}
	public static File getIvoryPluginPropertiesFile() {
		String installDir = getInstallDir();
		// When the install variable is unset, the parent is null and the file name resolves
		// against the current directory.
		return new File(installDir, PROP_FILE_NAME);
	}
	/**
	 * Returns null on any failure, including open and parse errors. The stream is closed in every
	 * case.
	 */
	private static Properties loadPropertiesFile(File propFile) {
		Properties props = null;
		FileInputStream propertyFile = null;
		try {
			propertyFile = new FileInputStream(propFile);
			if (propertyFile != null) {
				props = new Properties();
				props.load(propertyFile);
			}
		}
		catch (Throwable e) {
			props = null;
		}
		finally {
			if (propertyFile != null) {
				try { propertyFile.close(); } catch (IOException e) {}
			}
		}
		return props;
	}

	private static Hashtable localEnvironment=null;
	
	
	// reads the variable assignments in /etc/profile.d/rft.sh into the table
	private static void setRFTVariables(Hashtable table){
		BufferedReader br = null;
		try{
			String line=null;
			br = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/profile.d/rft.sh")));
			while ((line=br.readLine())!=null ){
				 int  positionOfAssignment=line.indexOf('=');
				 int  positionOfSpace=line.indexOf(' ');
				 // Skips lines with no space, and lines whose '=' is missing (-1) or comes before
				 // the first space. For example, "FOO=bar" and "A=b c" are both skipped.
				 if (positionOfSpace < 0 || positionOfAssignment < positionOfSpace)
					 continue;
				 // For a line like export FOO="bar", the name is the text between the first space
				 // and '=', and it is stored as "foo" with value "bar". Other lines are skipped.
				 String name=line.substring(positionOfSpace,positionOfAssignment).trim();
				 String value=line.substring(positionOfAssignment+1).trim();
				 // A value starting with a quote loses its first and last characters, so "\"bar\""
				 // becomes "bar".
				 if (value.length() > 1 && value.charAt(0)=='"'){
				    int lengthOfVal=value.length();
				    value=value.substring(1,lengthOfVal-1);
				 }
				 table.put(name.toLowerCase(),value);
			}
		 }
		 catch(Exception e){
		 //catch exception as the file may or may not exist
		 }
		 finally {
			if (br != null) {
				try { br.close(); } catch (IOException e) {}
			}
		 }
		
	}
	
	/**
	 * Lookup is case-insensitive only after the table has been built. Before that, System.getenv
	 * is case-sensitive on most non-Windows systems.
	 */
	public static String getenv(String name) {
		String result=null;
		if (localEnvironment!=null) {
			result=(String)localEnvironment.get(name.toLowerCase());
		}
		else {
			try { result=System.getenv(name); }
			catch (Throwable e) {}
			if (result==null || result.equals("")) {
				try {
					String command=null;
					if (System.getProperty("os.name").indexOf("Windows")>=0)
						command="cmd.exe /C set";
					else 
						command="printenv";
					Process process=Runtime.getRuntime().exec(command);
					BufferedReader reader=new BufferedReader(new InputStreamReader(process.getInputStream()));
					String line=reader.readLine();
					// Built only after the command has started, so an IOException from exec leaves
					// the table null and a later call retries.
					localEnvironment=new Hashtable(128);
					if (System.getProperty("os.name").indexOf("Windows")<0){
					 // The script's entries go in first, so a process variable with the same
					 // lower-cased name overwrites them.
					 setRFTVariables(localEnvironment);
					}
					while (line!=null) {
						int separator=line.indexOf('=');
						// A separator above zero skips lines without '=' and lines that start with
						// it.
						if (separator>0) {
							String key=line.substring(0,separator).trim().toLowerCase();
							String val=line.substring(separator+1).trim();
							localEnvironment.put(key,val);
						}
						line=reader.readLine();
					}
					reader.close();
					result=(String)localEnvironment.get(name.toLowerCase());
				} catch (IOException e) {}
			}
		}
		return result;	
	}
	
	public static String getCoreJar(Debugging debug) {
		return getPluginJar(CORE_PLUGIN,debug);
	}

	public static String getCoreNlJar(Debugging debug) {
		return getPluginJar(CORE_NL_PLUGIN,debug);
	}

	// return a string in the form of: "0.9.0" ... or "" if not found
	public static String getCoreJarVersion(Debugging debug) {
		String core=getCoreJar(debug);
		String result="";
		if (core != null) {
			String[] version=getVersion(new File(core).getName());
			if (version != null) {
				// Keeps at most three parts, leaving out the file extension. For example,
				// foo_0.9.0.v20050614.jar gives "0.9.0", and a name without '_' gives "".
				int length=(version.length - 1 > 3 ? 3 : version.length - 1);
				for (int i=0;i<length;i++) {
					if (i!=0)
						result+='.';
					result+=version[i];
				}
			}
		}
		return result;
	}

	private static String getPluginJar(String pluginName,Debugging debug) {
		return getPluginJar(pluginName,null,debug);
	}

	// if this is a zipped plugin, the defaultJarName should be null
	private static String getPluginJar(String pluginName,String defaultJarName,Debugging debug) {
		String result=null;
		File plugin=getPlugin(pluginName, debug);
		if (plugin != null) {
			// A path ending in "jar", in any case, is used as it is. Otherwise it is treated as a
			// directory holding defaultJarName. Through the single-name overload that name is
			// null, so a non-jar plugin throws an Error.
			if (getFileSuffix(plugin).equalsIgnoreCase("jar")) { // just use it
				result=plugin.getPath();
			}
			else {
				if (defaultJarName==null) {
					// something has gone horribly wrong
					throw new Error("Internal Error - plugin not a jar: "+pluginName);
				}
				File jar=new File(plugin,defaultJarName);
				if (jar.exists()) {
					result=jar.getPath();
				}
				else {
					if (debug!=null) {
						debug.error("Found "+pluginName+" plugin without a "+defaultJarName+" file");
					}
				}
			}
		}
		else {
			if (debug != null) {
				debug.error("No "+pluginName+" plugin located");
			}
		}
		return result;
	}
	
	/**
	 * Keys are plugin ids and values are file paths. The result is null when there is no file or
	 * no entry.
	 */
	private static String getCachedPluginLocation(String pluginId) {
		Properties props = getIvoryPluginProperties();
		if (props == null)
			return null;
		return props.getProperty(pluginId);
		
	}
	public static File getPlugin(String pluginId,Debugging debug) {
		String pluginPath = getCachedPluginLocation(pluginId);
		if (pluginPath == null)
			return null;
		// The path is not checked for existence here. getPluginJar only tests a nested jar.
		return new File(pluginPath);
	}

	private static String getFileSuffix(File file) {
		// Scans the whole path, so a dot in a directory name counts. For example, "a.b/plugin"
		// gives "b/plugin". A dot at index 0 gives "".
		String path=file.getPath();
		int dot=path.lastIndexOf(".");
		return (dot>0 ? path.substring(dot+1) : "");
	}

	// given a filename like foo_0.9.0.v20050614.jar, return
	// ["0","9","0","v20050614","jar"]
	private static String[] getVersion(String name) {
		// Splits the text after the first underscore on '.'. Empty tokens are dropped, and the
		// result is empty when there is no underscore or the name starts with one.
		int uc=name.indexOf("_");
		if (uc>0) {
			StringTokenizer tokes=new StringTokenizer(name.substring(uc+1),".",false);
			String[] result=new String[tokes.countTokens()];
			for (int i=0;i<result.length;i++)
				result[i]=tokes.nextToken();
			return result;
		}
		return new String[]{};
	}
}
