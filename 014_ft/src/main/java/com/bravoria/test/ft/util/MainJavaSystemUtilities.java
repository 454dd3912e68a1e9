/*
 * Finds where installed plug-ins live, using a properties file in the product install directory
 * that maps plug-in ids to file or directory paths, and returns those paths for building a
 * classpath. getIvoryPluginProperties loads and caches that file once it exists, and getPlugin
 * turns an id's value into a File. The per-plug-in getters go through getPluginJar or
 * getPluginDir, and then through the four-argument getPlugin, which checks whether the entry is a
 * jar. Each getter keeps its result in a static field, so later calls skip the lookup. Diagnostics
 * go to an optional Debugging receiver, and a null receiver silences them.
 */
package com.bravoria.test.ft.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The directories for certain plug-in JAR files need to be included on the RFT agent classpath.  This class
 * contains methods which will locate those jar files and return the names of the jar files.
 */
public class MainJavaSystemUtilities {
    //IVORY Plug-ins
    /** 
     * Constant for the Siebel plug-in. 
     */
    public static final String SIEBEL_PLUGIN = "com.bravoria.test.ft.siebel";
    /** 
     * Constant for the SAP plug-in. 
     */
    public static final String SAP_PLUGIN = "com.bravoria.test.ft.sap";
    /** 
     * Constant for the SAP Web Portal plug-in. 
     */    
    public static final String SAPWEBPORTAL_PLUGIN = "com.ibm.rational.test.ft.html.sapwebportal";
    /** 
     * Constant for the Dojo plug-in, HAT plug-in for applications that uses Dojo. 
     */    
    public static final String DOJO_PLUGIN = "com.ibm.rational.test.ft.domain.html.dojo";
    /** 
     * Constant for the Windows Presentation Foundation plug-in. 
     */
    public static final String WPF_PLUGIN = "com.bravoria.test.ft.wpf";
    /** 
     * Constant for the SWT plug-in. 
     */
    private static final String SWT_PLUGIN = "org.eclipse.swt";
    /** 
     * Constant for the Native SWT plug-in. 
     */  
    private static final String SWT_NATIVE_PLUGIN = "org.eclipse.swt.native";
    /** 
     * Constant for the Rational Test Agent plug-in. 
     */
    private static final String ADAPTER_PLUGIN = "com.ibm.rational.test.ft.adapter";
    /** 
     * Constant for the ALM/QM plug-in. 
     */
    private static final String ADAPTERLIBRARY_PLUGIN = "com.ibm.rqm.adapter.library";
    /** 
     * Constant for the Rational Functional Tester Adapter plug-in. 
     */
    private static final String RFTADAPTER_PLUGIN = "com.ibm.rqm.adapter.rft";
    /** 
     * Constant for the RQM Integration plug-in. 
     */
    private static final String RQMINTEGRATIONCLIENT_PLUGIN = "com.ibm.rqm.integration.client";
    /** 
     * Constant for the Abdera plug-in. 
     */
    private static final String ABDERA_PLUGIN = "org.apache.abdera";
    /** 
     * Constant for the Apache Logging plug-in. 
     */
    private static final String APACHE_LOGGING_PLUGIN = "org.apache.commons.logging";
    /** 
     * Constant for the FT Util plug-in. 
     */
    private static final String UTIL_PLUGIN = "com.ibm.rational.test.ft.util";
    

    /**
    * Receives diagnostic messages while the plug-ins are located
    */
    public static interface Debugging {
        /**
        * A piece of debug information has been found
        */
        public void debug(String s);
        /**
        * A warning message has been encountered
        */
        public void warning(String s);
        /**
        * A serious error has been encountered
        */
        public void error(String s);
    }

	/**
	 * check for a valid Install and Eclipse directory
	 * @param debug receiver for diagnostic messages, may be null
	 * @return true if both directories exist
	 */
	public static boolean validInstall(Debugging debug) {
    	// A null install or Eclipse setting becomes a null File here, so the checks below must
    	// test for null before calling exists().
    	String installDir = FtInternalUtils.getInstallDir();
    	File install = installDir == null ? null : new File(installDir);
    	
    	String eclipseDir = FtInternalUtils.getEclipseDir();
    	File eclipse = eclipseDir == null ? null : new File(eclipseDir);

        // Diagnostics are only reported, never used in the result, so passing null gives the same
        // boolean without any messages.
        if (debug != null) {
            debug.debug( "RFT Install Dir: " + install);
            debug.debug( "RFT Eclipse Dir: " + eclipse);
            if ( installDir == null )
                debug.error( "RFT Install Directory not defined");
            else if (!install.exists())
                debug.error( "RFT Install Directory does not exist: " + installDir);
            if ( eclipseDir == null )
                debug.error( "RFT Eclipse Directory not defined");
            else if ( !eclipse.exists())
                debug.error( "RFT Eclipse Directory does not exist: " + eclipseDir);
        }
        // Both directories must be defined and exist, e.g. an existing install dir with an
        // undefined Eclipse dir returns false.
        if (install == null || eclipse == null || !install.exists() || !eclipse.exists())
            return false;
        return true;
	}
	
	// the Ivory Plugin Properties file in the install directory, mapping plugin ids to their locations
	private static Properties ivoryPluginProperties = null;
	/**
	 * Lazily loads the cached mapping from plug-in id to location the first time it is needed.
	 */
	public static Properties getIvoryPluginProperties() {
        if (ivoryPluginProperties == null) {
            File file = getIvoryPluginPropertiesFile();
            // If the file is absent the field stays null, so every later call checks the disk
            // again until the file appears or a value is set.
            if (file.exists())
                ivoryPluginProperties = loadPropertiesFile(file);
        }
        return ivoryPluginProperties;
    }
	/**
	 * Replaces the cached mapping outright; passing null makes the next getIvoryPluginProperties
	 * call reload from disk.
	 */
	public static void setIvoryPluginProperties(Properties props) {
	    ivoryPluginProperties = props;
	}
    public static String[] getCachedIvoryPlugins() {
        Properties props = getIvoryPluginProperties();
        if (props == null)
            return null;
        // Returns only the locations (the property values), not the ids, in the unspecified
        // iteration order of the Properties table; null when no mapping is loaded.
        return props.values().toArray(new String[]{});
    }
    public static String PROP_FILE_NAME = "ivory.plugin.properties";

    /**
     * The name is resolved against the install directory from FtInternalUtils.getInstallDir().
     */
    public static File getIvoryPluginPropertiesFile() {
        String installDir = FtInternalUtils.getInstallDir();
        // With a null install directory, java.io.File treats the child as a path on its own,
        // relative to the working directory.
        return new File(installDir, PROP_FILE_NAME);
    }

	/**
	 * Returns null if the file cannot be opened. All errors are swallowed, so a read that fails
	 * partway returns whatever entries were parsed before the failure.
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
		} catch (Throwable t) {

		} finally {
			// The stream is closed whether loading succeeded or not, and a failure to close is
			// ignored.
			if (propertyFile != null) {
				try {
					propertyFile.close();
				} catch (IOException e) {
				}
			}
		}
		return props;
	}
    public static String getenv(String var) {
        return FtInternalUtils.getenv( var);
    }

    /**
     * Directory mode accepts the plug-in location whether it is a jar or a directory.
     */
    private static String getPluginDir(String pluginName, Debugging debug) {
        return getPlugin( pluginName, null, true, debug);
    }
    /**
     * Jar mode with no fallback name: a location that does not end in .jar raises an Error rather
     * than returning null.
     */
    private static String getPluginJar(String pluginName, Debugging debug) {
        return getPlugin( pluginName, null, false, debug);
    }
    // on input, plugin is either directory or .jar in the plugin location block
    // defaultJarName is a substitute name when the installed plugin is a directory without any jar
    private static String getPlugin(String pluginName, String defaultJarName, boolean isDir, Debugging debug) {
        String result = null;
        // A null File here means the id has no entry in the cached properties, or no properties
        // are loaded at all.
        File plugin = getPlugin( pluginName, debug);
        if (plugin != null) {
            // The suffix test is case-insensitive, so "x.JAR" counts as a jar; existence of the
            // path is not checked.
            boolean isJar = getFileSuffix( plugin).equalsIgnoreCase( "jar");
            if (isJar || isDir)
                result = plugin.getPath();  // abc.jar or directory
            else if (defaultJarName == null)
                throw new Error("Internal Error - plugin not a jar: " + pluginName); //$NON-NLS-1$
            else { // plugin is directory, jar required
                // Only reached when a directory was found, a jar is required and a fallback name
                // was given; the jar is looked up inside that directory.
                File jar = new File(plugin, defaultJarName);
                if (jar.exists()) 
                    result = jar.getPath();
                else if (debug != null)
                    debug.error( "Found " + pluginName + " plugin without a " + defaultJarName + " file");
            }
        } else if (debug != null)
            debug.error( "No " + pluginName + " plugin located");
        // Null whenever the lookup or the fallback jar fails, so callers must handle a missing
        // plug-in.
        return result;
    }
	private static String getCachedPluginLocation(String pluginId) {
        Properties pluginProperties = getIvoryPluginProperties();
        if (pluginProperties == null) return null;
		// Returns the raw property value, or null when the id has no entry.
		String valStr = pluginProperties.getProperty(pluginId);
		return valStr;
    }
    
    /**
     * Maps an id straight to a File for its recorded path without checking that the path exists;
     * the debugging argument is not consulted.
     */
    public static File getPlugin(String pluginId, Debugging debugging) {
        String pluginPath = getCachedPluginLocation(pluginId);
        return pluginPath == null ? null : new File(pluginPath);
    }
    
    private static String getFileSuffix(File file) {
        String path = file.getPath();
        // Only the last dot counts: "plugins/x.y_1.0.jar" gives "jar", while "/opt/a.b/plugin"
        // gives "b/plugin", which is not a jar.
        int dot = path.lastIndexOf( ".");
        // A dot at index 0, or no dot, yields an empty suffix.
        return dot > 0 ? path.substring( dot+1) : "";
    }
    
    private static String[] getVersion(String name) {
        // The version is the text after the first underscore, split on dots:
        // "org.eclipse.swt_3.7.1" gives {"3","7","1"}.
        int uc = name.indexOf( "_");
        if (uc > 0) {
            StringTokenizer tokes = new StringTokenizer( name.substring( uc + 1), ".", false);
            String[] result = new String[tokes.countTokens()];
            for (int i = 0; i < result.length; i++)
                result[i] = tokes.nextToken();
            return result;
        } else
            return new String[0];
    }
    
    /**
     * Per-plug-in result caches. Only non-null results stick, so a plug-in that was not found is
     * looked up again on every call.
     */
    private static String storedSiebelJar = null;
    private static String storedSapJar = null;
    private static String storedWpfJar = null;
    private static String storedSwtJar = null;
    private static String storedSwtNativeJar = null;
    private static String storedAdapterJar = null;
    private static String storedSapwebportalJar = null;
    private static String storedDojoJar = null;
    private static String storedAdapterLibraryJar = null;
    private static String storedRftAdapterJar = null;
    private static String storedRQMIntegrationClientJar = null;
    private static String storedAbderaJar = null;
    private static String storedApacheLoggingJar = null;
    private static String storedUtilJar = null;
    
    /**
     * Jar mode: a non-jar location for this id raises an Error, as in every getter that uses
     * getPluginJar.
     */
    public static String getSapJar( Debugging debug) {
        if (storedSapJar != null)
            return storedSapJar;
        
        storedSapJar = getPluginJar( MainJavaSystemUtilities.SAP_PLUGIN, debug);
        return storedSapJar;
    }
    
    public static String getWpfJar( Debugging debug) {
        if (storedWpfJar != null)
            return storedWpfJar;
        
        storedWpfJar = getPluginJar( MainJavaSystemUtilities.WPF_PLUGIN, debug);
        return storedWpfJar;
    }
    
    public static String getSiebelJar( Debugging debug) {
        if (storedSiebelJar != null)
            return storedSiebelJar;
        
        storedSiebelJar = getPluginJar( MainJavaSystemUtilities.SIEBEL_PLUGIN, debug);
        return storedSiebelJar;
    }
    
    /**
     * Reads SWT, which is not among the public constants; only this getter exposes its location.
     */
    public static String getSwtJar( Debugging debug) {
        if (storedSwtJar != null)
            return storedSwtJar;
        
        storedSwtJar = getPluginJar( MainJavaSystemUtilities.SWT_PLUGIN, debug);
        return storedSwtJar;
    }
    
    public static String getSwtNativeJar( Debugging debug) {
        if (storedSwtNativeJar != null)
            return storedSwtNativeJar;
        
        storedSwtNativeJar = getPluginJar( MainJavaSystemUtilities.SWT_NATIVE_PLUGIN, debug);
        return storedSwtNativeJar;
    }
    
    public static String getAdapterJar( Debugging debug) {
        if (storedAdapterJar != null)
            return storedAdapterJar;
        
        storedAdapterJar = getPluginJar( MainJavaSystemUtilities.ADAPTER_PLUGIN, debug);
        return storedAdapterJar;
    }
    
    public static String getSapWebPortalJar( Debugging debug) {
        if (storedSapwebportalJar != null)
            return storedSapwebportalJar;
        
        storedSapwebportalJar = getPluginJar( MainJavaSystemUtilities.SAPWEBPORTAL_PLUGIN, debug);
        return storedSapwebportalJar;
    }
    
    public static String getDojoJar( Debugging debug) {
        if (storedDojoJar != null)
            return storedDojoJar;
        
        storedDojoJar = getPluginJar( MainJavaSystemUtilities.DOJO_PLUGIN, debug);
        return storedDojoJar;
    }

    public static String getAdpaterLibraryJar( Debugging debug) {
        if (storedAdapterLibraryJar != null)
            return storedAdapterLibraryJar;
        
        storedAdapterLibraryJar = getPluginJar( MainJavaSystemUtilities.ADAPTERLIBRARY_PLUGIN, debug);
        return storedAdapterLibraryJar;
    }
    
    public static String getRftAdapterJar( Debugging debug) {
        if (storedRftAdapterJar != null)
            return storedRftAdapterJar;
        
        storedRftAdapterJar = getPluginJar( MainJavaSystemUtilities.RFTADAPTER_PLUGIN, debug);
        return storedRftAdapterJar;
    }

    public static String getUtilJar( Debugging debug) {
        if (storedUtilJar != null)
            return storedUtilJar;
        
        storedUtilJar = getPluginJar( MainJavaSystemUtilities.UTIL_PLUGIN, debug);
        return storedUtilJar;
    }
 
    /**
     * Uses directory mode, so the cached value may be a directory rather than a jar despite the
     * method name.
     */
    public static String getIntegrationClientJar( Debugging debug) {
        if (storedRQMIntegrationClientJar != null)
            return storedRQMIntegrationClientJar;
        
        // Shares storedRQMIntegrationClientJar with getIntegrationClientJars, so whichever of the
        // two runs first with a successful lookup decides what both later return.
        storedRQMIntegrationClientJar = getPluginDir( MainJavaSystemUtilities.RQMINTEGRATIONCLIENT_PLUGIN, debug);
        return storedRQMIntegrationClientJar;
    }
    
    public static String getIntegrationClientJars( Debugging debug) {
        if (storedRQMIntegrationClientJar != null)
            return storedRQMIntegrationClientJar;
        
        // Jar mode for the same id. If getIntegrationClientJar already cached a directory path,
        // this returns that directory without checking for a jar.
        storedRQMIntegrationClientJar = getPluginJar( MainJavaSystemUtilities.RQMINTEGRATIONCLIENT_PLUGIN, debug);
        return storedRQMIntegrationClientJar;
    }
    
    public static String getApacheLoggingJar( Debugging debug) {
        if (storedApacheLoggingJar != null)
            return storedApacheLoggingJar;
        
        storedApacheLoggingJar = getPluginJar( MainJavaSystemUtilities.APACHE_LOGGING_PLUGIN, debug);
        return storedApacheLoggingJar;
    }
    
    /**
     * Jar mode for the Abdera plug-in; the cached value is shared with getAbderaDir.
     */
    public static String getAbderaJars( Debugging debug) {
        if (storedAbderaJar != null)
            return storedAbderaJar;
        
        storedAbderaJar = getPluginJar( MainJavaSystemUtilities.ABDERA_PLUGIN, debug);
        return storedAbderaJar;
    }  
    
    /**
     * Directory mode on the same storedAbderaJar field, so a value cached by getAbderaJars is
     * returned here unchanged, and the reverse also holds.
     */
    public static String getAbderaDir( Debugging debug) {
        if (storedAbderaJar != null)
            return storedAbderaJar;
        
        storedAbderaJar = getPluginDir( MainJavaSystemUtilities.ABDERA_PLUGIN, debug);
        return storedAbderaJar;
    }  
    
}
