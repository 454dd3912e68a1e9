package com.bravoria.test.ft.util;

import com.bravoria.test.ft.services.CorePluginLog;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.Collections;
import java.util.Vector;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * <p>Manages locations of install directoroies
 */

public class PluginUtilities {
	public final static String ECLIPSE_ENABLER_PLUGIN = "com.bravoria.test.ft.enabler.wsw";
	public final static String ECLIPSE_GEF_ENABLER_PLUGIN = "com.bravoria.test.ft.gef";
	public final static String RFT_DOC_PLUGIN = "com.ibm.rational.test.ft.doc";
	public final static String RFT_API_DOC_PLUGIN = "com.bravoria.test.ft.api.help";

    /**
     * Returns a plugin class loader.  
     * @return Returns null if the plugin bundle could not be located. Caller should
     * check for null return value.
     */
	public static ClassLoader getPluginClassLoader(String pluginId, String className) {
		// Returns the loader that defined className as seen from the bundle, so if the bundle
		// imports the class this is the supplying bundle's loader. Any Throwable, such as a
		// missing class or a failed link, yields null.
		ClassLoader cl = null;
		try {
			Bundle bundle = Platform.getBundle(pluginId);
			if (bundle == null) return cl;
			Class clazz = bundle.loadClass(className);
			if (clazz == null) return cl;
			cl = clazz.getClassLoader();
		}
        catch (Throwable e){
            /* the class could not be loaded; null is returned */
		}
		return cl;
	}

    /**
     * Returns the directory from which the plugin was loaded. This may be
     * a directory or a jar file.  Arguably, this is not the correct method
     * to use since the actual plugin class may be in any number of jar files.
     * This is really target for getting the location of the plugin manifest.
     * @return Returns null if the plugin bundle could not be located. Caller should
     * check for null return value.
     */
    public static String getPluginLocation(String pluginId){
    	// Passes onlyJars as true, so a plugin installed as a folder yields null. getApiDocJar and
    	// getDocJar both rely on this.
    	return getPluginLocation(pluginId, true);
    }
    
    /**
     * Returns the directory from which the plugin was loaded. This may be
     * a directory or a jar file.  Arguably, this is not the correct method
     * to use since the actual plugin class may be in any number of jar files.
     * This is really target for getting the location of the plugin manifest.
     * @return Returns null if the plugin bundle could not be located. Caller should
     * check for null return value.
     */
    public static String getPluginLocation(String pluginId, boolean onlyJars){
        try
        {  	
        	Bundle bundle = Platform.getBundle(pluginId);
        	if (bundle == null){
        		CorePluginLog.logWarning(5, pluginId);
        		return null;
        	}
        	// Resolving the bundle root gives a file: URL for a folder or a jar: URL for a jar.
        	// For example, jar:file:/opt/p/x.jar!/ has the path file:/opt/p/x.jar!/, which becomes
        	// /opt/p/x.jar after the two strips below.
        	URL bundleUrl = FileLocator.find(bundle, new Path("/"), null);
        	URL resolvedUrl = FileLocator.resolve(bundleUrl);
        	String path = resolvedUrl.getPath();
        	if (path.endsWith("!/")){
        		// We got a path with trailing "!/" which indicates a jar file location.
            	// Remove trailing "!/"
            	path = path.substring(0, path.length()-2);
        	}
        	else{
        		// The path does not have the trailing "!/" which indicates folder but we
        		// still need to know if this is a folder or a file.
        		File f = new File(path);
        		if (!f.exists()){
        			CorePluginLog.logError(2, path);
        			return null;
        		}
        		// onlyJars filters out folders only; a jar path always gets past this check.
        		if (onlyJars && f.isDirectory())
        			return null;
        	}
    		// Only a jar URL's path keeps the file: prefix; a folder URL's path has none, so this
    		// strip matters for jars.
    		if (path.substring(0,5).equalsIgnoreCase("file:"))
    			path = path.substring(5);
    		File f = new File(path);
			if (f.exists())
				return path;
			else{
    			CorePluginLog.logError(4, path);
    			return null;
			}
        }
        catch (Throwable t){
        	// Any failure while resolving the location ends here, and null is returned.
        	CorePluginLog.logError(3, t);
    	}
        return null;
    }

    /** Same as getPluginLocation(String, boolean) for the given bundle. */
    public static String getPluginLocation(Bundle bundle, boolean onlyJars){
    	return getPluginLocation(bundle.getSymbolicName(), onlyJars);
    }

    /**
     * Returns where the bundle's classes are: its jar, or for a bundle run from a folder (a
     * runtime workbench) the output folder that its build.properties names ("bin" by default).
     */
    public static String internalgetPluginOutputLocation(Bundle bundle){
    	String path = getPluginLocation(bundle, false);
    	if (path == null || !new File(path).isDirectory())
    		return path;
    	String output = "bin";
    	try (java.io.FileInputStream in = new java.io.FileInputStream(new File(path, "build.properties"))){
    		java.util.Properties p = new java.util.Properties();
    		p.load(in);
    		output = p.getProperty("output..", output).split(",")[0].trim();
    	}
    	catch (java.io.IOException e){
    		/* no build.properties: the default output folder */
    	}
    	File out = new File(path, output);
    	return out.isDirectory() ? out.getPath() : path;
    }

    /**
     * Returns the path to the API help plugin.  The plugin directory and 
     * doc.jar file are located under this directory.
     * @return Returns the path to the plugin containing the APIs.
     */
    static public String getApiDocJar(){
    	return getPluginLocation(RFT_API_DOC_PLUGIN);
    }	

    /**
     * Returns the path to the plugin containing RFT docs.  The plugin directory and 
     * doc.jar file are located under this directory.
     * @return Returns the path to the plugin containing the RFT docs.
     */
    static public String getDocJar(){
    	return getPluginLocation(RFT_DOC_PLUGIN);
    }
    
	private static String pluginEnablerLocation = null;

	/**
	 * <p/>Returns the location of the RFTEnabler plug-in
	 * @return Returns null if the plugin could not be located.
	 */
	static public String getEnablerPluginDir(){
		// The cached path is used only while it still exists on disk; otherwise the plugins folder
		// is scanned again.
		if (pluginEnablerLocation != null &&
				new File(pluginEnablerLocation).exists())
			return pluginEnablerLocation;
		String ins_dir = JavaSystemUtilities.getInstallDir();
		File install_directory = new File(ins_dir);
		String parentDirectory = install_directory.getParent();
		if (parentDirectory != null) {
			// Builds <parent of install dir>/EclipseEnabler/plugins/ with a trailing separator, so
			// the chosen entry name can be appended directly.
			StringBuffer dir = new StringBuffer(parentDirectory);
			dir.append(File.separatorChar);
			dir.append("EclipseEnabler");
			dir.append(File.separatorChar);
			dir.append("plugins");
			dir.append(File.separatorChar);
			String enablerPluginFile = null;
			final Vector v = new Vector();
			File enablerPluginDirectory = new File(dir.toString());
			// The filter only collects matching names into v; the array that listFiles returns is
			// ignored. If the folder is missing, the filter never runs and v stays empty.
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					if (name.toLowerCase().startsWith(ECLIPSE_ENABLER_PLUGIN)) {
						v.add(name);
						return true;
					}
					return false;
				}
			};
			enablerPluginDirectory.listFiles(filter);
			try {
				// After a plain string sort the last element is taken, so the lexically greatest
				// matching name wins. An empty v makes lastElement throw, which leaves
				// enablerPluginFile null.
				Collections.sort(v);
				enablerPluginFile = (String)v.lastElement();
			}
			catch (Exception e) {
				// Eat this exception, we'll work with whatever files we 
				// get, even zero.
			}
			if (enablerPluginFile != null) {
				dir.append(enablerPluginFile);
				pluginEnablerLocation = dir.toString();
			} else {
				// With no match the cache is cleared, so the next call scans again.
				CorePluginLog.logError(3, dir.toString());
				// Log that the plug-in was not found
				pluginEnablerLocation = null;
			}
		}
		return pluginEnablerLocation;
	}
	
	private static String gefpluginEnablerLocation = null;

	/**
	 * <p/>Returns the location of the GEFTEnabler plug-in
	 * @return Returns null if the plugin could not be located.
	 */
	static public String getGEFEnablerPluginPath(){
		// Same scan as getEnablerPluginDir but with the GEF enabler prefix; the result is cached
		// only while the path exists.
		if (gefpluginEnablerLocation != null &&
				new File(gefpluginEnablerLocation).exists())
			return gefpluginEnablerLocation;
		String ins_dir = JavaSystemUtilities.getInstallDir();
		File install_directory = new File(ins_dir);
		String parentDirectory = install_directory.getParent();
		if (parentDirectory != null) {
			StringBuffer dir = new StringBuffer(parentDirectory);
			dir.append(File.separatorChar);
			dir.append("EclipseEnabler");
			dir.append(File.separatorChar);
			dir.append("plugins");
			dir.append(File.separatorChar);
			String enablerPluginFile = null;
			final Vector v = new Vector();
			File enablerPluginDirectory = new File(dir.toString());
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					if (name.toLowerCase().startsWith(ECLIPSE_GEF_ENABLER_PLUGIN)) {
						v.add(name);
						return true;
					}
					return false;
				}
			};
			enablerPluginDirectory.listFiles(filter);
			try {
				Collections.sort(v);
				enablerPluginFile = (String)v.lastElement();
			}
			catch (Exception e) {
				// Eat this exception, we'll work with whatever files we 
				// get, even zero.
			}
			if (enablerPluginFile != null) {
				dir.append(enablerPluginFile);
				gefpluginEnablerLocation = dir.toString();
			} else {
				CorePluginLog.logError(3, dir.toString());
				// Log that the plug-in was not found
				gefpluginEnablerLocation = null;
			}
		}
		return gefpluginEnablerLocation;
	}
	

	private static String ECLIPSE_QUALIFIER = null;
	
	/**
	 * Returns the qualifier from the enabler plugin, inclusive of the separator char (".")
	 * @return Empty string if qualifier cannot be found.
	 */
	public static String getEnablerQualifier(){
		if (ECLIPSE_QUALIFIER != null)
			return ECLIPSE_QUALIFIER;
		String enablerDirectory = null;;
		if (pluginEnablerLocation == null)
			// Here we call getEnablerPluginDir() in order to set pluginEnablerLocation
			enablerDirectory = getEnablerPluginDir();
		enablerDirectory = pluginEnablerLocation;
		if (enablerDirectory != null)
		{
			// Takes the text after the last dot. For example, a path ending in wsw_1.0.0.abcd
			// gives abcd and a result of .abcd.
			int index = enablerDirectory.lastIndexOf(".");
			if (index > 0 )
				ECLIPSE_QUALIFIER = enablerDirectory.substring(index+1, enablerDirectory.length());
		}
		// Text shorter than four characters counts as no qualifier. The empty string is cached
		// too, so later calls never look again.
		ECLIPSE_QUALIFIER = (ECLIPSE_QUALIFIER == null || ECLIPSE_QUALIFIER.length()<4)?"":new StringBuffer(".").append(ECLIPSE_QUALIFIER).toString();
		return ECLIPSE_QUALIFIER;
	}
	
	private static String ECLIPSE_GEF_QUALIFIER = null;
	
	/**
	 * Returns the qualifier from the GEF enabler plugin, inclusive of the separator char (".")
	 * @return Empty string if qualifier cannot be found.
	 */
	public static String getGEFEnablerQualifier(){
		if (ECLIPSE_GEF_QUALIFIER != null)
			return ECLIPSE_GEF_QUALIFIER;
		String enablerDirectory = null;;
		if (gefpluginEnablerLocation == null)
			// Here we call getGEFEnablerPluginPath() in order to set gefpluginEnablerLocation
			enablerDirectory = getGEFEnablerPluginPath();
		enablerDirectory = gefpluginEnablerLocation;
		if (enablerDirectory != null)
		{
			String pluginName = enablerDirectory;
			// Drops the last dot segment first, such as a .jar extension, then takes the segment
			// before it. For example, gef_1.0.0.abcd.jar gives .abcd.
			int index = pluginName.lastIndexOf(".");
			pluginName = enablerDirectory.substring(0, index);
			index = pluginName.lastIndexOf(".");
			if (index > 0 )
				ECLIPSE_GEF_QUALIFIER = pluginName.substring(index+1, pluginName.length());
		}
		ECLIPSE_GEF_QUALIFIER = (ECLIPSE_GEF_QUALIFIER == null || ECLIPSE_GEF_QUALIFIER.length()<4)?"":new StringBuffer(".").append(ECLIPSE_GEF_QUALIFIER).toString();
		return ECLIPSE_GEF_QUALIFIER;
	}

	private static String enablerFeatureLocation = null;

	static public String getEnablerFeatureDir(){
		if (enablerFeatureLocation != null &&
				new File(enablerFeatureLocation).exists())
			return enablerFeatureLocation;
		String featureName = PluginUtilities.ECLIPSE_ENABLER_PLUGIN;
		enablerFeatureLocation = getFeatureDir(featureName);
		return enablerFeatureLocation;
	}
	
	
	private static String gefenablerFeatureLocation = null;

	static public String getgefEnablerFeatureDir(){
		if (gefenablerFeatureLocation != null &&
				new File(gefenablerFeatureLocation).exists())
			return gefenablerFeatureLocation;
		String featureName = PluginUtilities.ECLIPSE_GEF_ENABLER_PLUGIN;
		gefenablerFeatureLocation = getFeatureDir(featureName);
		return gefenablerFeatureLocation;
	}
	
	private static String getFeatureDir(String featureName){
		String ins_dir = JavaSystemUtilities.getInstallDir();
		String featuredir = null;
		File installationDirectory = new File(ins_dir);
		String parentDirectory = installationDirectory.getParent();
		if (parentDirectory != null) {
			StringBuffer dir = new StringBuffer(parentDirectory);
			dir.append(File.separatorChar);
			dir.append("EclipseEnabler");
			dir.append(File.separatorChar);
			dir.append("features");
			dir.append(File.separatorChar);
			String enablerFeatureDir = null;
			final Vector v = new Vector();
			File enablerFeatureDirectory = new File(dir.toString());
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// featureName is compared as given against the lowercased entry name, so it
					// must itself be lowercase to match.
					if (name.toLowerCase().startsWith(featureName)) {
						v.add(name);
						return true;
					}
					return false;
				}
			};
			enablerFeatureDirectory.listFiles(filter);
			try {
				Collections.sort(v);
				if (v.size()>0 && v.lastElement()!=null)
				enablerFeatureDir = (String)v.lastElement();
					
			} catch (Exception e){
				System.err.println("Error getting feature directory ");
				e.printStackTrace();
			}  
			
			// With no match the features folder itself is returned rather than null. Because that
			// folder exists, the callers keep it cached.
			if (enablerFeatureDir != null) {
				dir.append(enablerFeatureDir);
			} else {
				CorePluginLog.logError(3, dir.toString());

			}
			
			featuredir= dir.toString();
		}
		
		return featuredir;
	}


    /**
     * Returns Home directory for enabler.
     * @return Returns null if the plugin could not be located.
     */
	static public String getEnablerInstallDir(){
		return PluginUtilities.getEnablerPluginDir();		
	}

	/**
	 * The jar holding the dataset API, or "" when it is not on the classpath.
	 */
	public static String getDatasetJarLocationDir() {
		return getClassLocation("com.hcl.products.onetest.datasets.DataSet");
	}

	/**
	 * The jars a script needs to open datasets at run time; empty when they are not on the
	 * classpath.
	 */
	public static java.util.List<String> getDatasetClientJarLocationDir() {
		java.util.List<String> jars = new java.util.ArrayList<String>();
		String factoryJar = getClassLocation("com.hcl.products.onetest.datasets.DataSetFactory");
		if (factoryJar.length() > 0)
			jars.add(factoryJar);
		return jars;
	}

	private static String getClassLocation(String className) {
		try {
			java.security.CodeSource cs = Class.forName(className, false, PluginUtilities.class.getClassLoader())
				.getProtectionDomain().getCodeSource();
			if (cs != null && cs.getLocation() != null)
				return new File(cs.getLocation().toURI()).getPath();
		} catch (Throwable t) {
			// not on the classpath
		}
		return "";
	}
}
