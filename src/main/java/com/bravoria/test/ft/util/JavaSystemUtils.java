package com.bravoria.test.ft.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Locates the RFT install directories and the plugin jars listed in the
 * ivory plugin properties file of the install directory.
 */
public class JavaSystemUtils
{
    /**
     * Plugin ids, used as keys into the ivory plugin properties file.
     */
    public static final String CORE_COMPONENTS_PLUGIN = "com.ibm.rational.test.ft.corecomponents";
    public static final String CORE_UTIL_PLUGIN = "com.ibm.rational.test.ft.util";
    public static final String AUT_BASE_PLUGIN = "com.ibm.rational.test.ft.autbase";
    public static final String SWT_WIN32_PLUGIN = "com.ibm.rational.test.ft.domain.win32";
    public static final String DOMAIN_PROXIES_PLUGIN = "com.ibm.rational.test.ft.domain";
    public static final String HTML_WEB_PLUGIN = "com.ibm.rational.test.ft.domain.html.web";

    public static final String SIEBEL_PLUGIN = "com.bravoria.test.ft.siebel";
    public static final String SAP_PLUGIN = "com.bravoria.test.ft.sap";
    public static final String WPF_PLUGIN = "com.bravoria.test.ft.wpf";
    public static final String SAPWEBPORTAL_PLUGIN = "com.ibm.rational.test.ft.html.sapwebportal";
    public static final String DOJO_PLUGIN = "com.ibm.rational.test.ft.domain.html.dojo";

    private static final String SWT_PLUGIN = "org.eclipse.swt";
    private static final String SWT_NATIVE_PLUGIN = "org.eclipse.swt.native";
    private static final String ADAPTER_PLUGIN = "com.ibm.rational.test.ft.adapter";
    
    /**
     * Name of the properties file in the install directory that maps
     * plugin ids to their locations.
     */
    public static String PROP_FILE_NAME = "ivory.plugin.properties";

    public static String RFT_ALLOW_TESTING = "ft.testability";


    /**
     * An interface to allow the validation routines to provide detailed
     * debug and error information back to the client.  The client is
     * free to pass null if they dont want/need this level of 
     * detail.
     */
    public interface Debugging
    {
        public void debug(String message);
        public void warning(String message);
        public void error(String message);
    }
    
    /**
     * This helper method verifies that the install and eclipse
     * directories exist.
     * Passing 'null' for debug is acceptable.  If present, it is used
     * to provide more information about the execution/progress.
     *
     * @param: Debugging debug - Where to send messages if interested
     * @return: boolean - true if valid.
     */
    public static boolean validInstall(Debugging debug)
    {
        // The debug callbacks only report; they do not change the result.
        String installDir = getInstallDir();
        File install = (installDir == null) ? null : new File(installDir);

        String eclipseDir = getEclipseDir();
        File eclipse = (eclipseDir == null) ? null : new File(eclipseDir);

        // If the client wants the gory details, let em have it.
        if (debug != null)
        {
            debug.debug("RFT Install Dir: " + install);
            debug.debug("RFT Eclipse Dir: " + eclipse);

            if (installDir == null)
            {
                debug.error("RFT Install Directory not defined");
            }
            else
            {
                if (!install.exists())
                {
                    debug.error("RFT Install Directory does not exist: " + installDir);
                }
            }

            if (eclipseDir == null)
            {
                debug.error("RFT Eclipse Directory not defined");
            }
            else
            {
                if (!eclipse.exists())
                {
                    debug.error("RFT Eclipse Directory does not exist: " + eclipseDir);
                }
            }
        }

        // Check existance.
        if ((install != null) &&
            (eclipse != null) &&
            (install.exists()) &&
            (eclipse.exists()))
        {
            return true;
        }

        // Debugging was already handled above.
        return false;
    }


    // This holds the plugin locations that live in the property file.
    private static Properties ivoryPluginProperties = null;

    /**
     * Helper method to export the cached properties contained in the
     * ivory plugin properties file.
     *
     * @return Properties - The in-memory properties copy
     */
    public static Properties getIvoryPluginProperties()
    {
        // Loaded once. While the file is missing this returns null and retries on every call.
        if(ivoryPluginProperties == null)
        {
            File file = getIvoryPluginPropertiesFile();
            if(file.exists())
            {
                ivoryPluginProperties = loadPropertiesFile(file);
            }
        }
        return ivoryPluginProperties;
    }


    /**
     * Helper method to replace the cached property information
     * contained in this class.
     *
     * @param Properties The incoming properties copy that should replace
     *                   the existing, cached properties.
     */
    public static void setIvoryPluginProperties(Properties props)
    {
        // Replaces the cache; null forces a reload from disk on the next read. The stored jar
        // locations below are not cleared.
        ivoryPluginProperties = props;
    }

    
    /**
     * Helper method to export a set of jarfile paths contained in the
     * properties file.
     *
     * @return String[] - An array of jarfile paths as strings.
     */
    public static String[] getCachedIvoryPlugins()
    {
        // Returns null when there is no properties file. The paths come back in Properties hash
        // order, not file order.
        Properties props = getIvoryPluginProperties();
        if(props == null)
        {
            return null;
        }
        return props.values().toArray(new String[0]);
    }


    /**
     * Returns the ivory plugin properties file in the install directory.
     *
     * @return File The property file identified by this class
     */
    public static File getIvoryPluginPropertiesFile()
    {
        // A null install directory makes File resolve PROP_FILE_NAME against the working
        // directory.
        String installDir = getInstallDir();
        return new File(installDir, PROP_FILE_NAME);
    }


    /**
     * A helper method that reads in the properties file at the given
     * location.
     *
     * @param: (File) propFile - Where the properties file lives
     * @return: (Properties) The loaded properties, mostly
     *          full paths to all the jars needed for this client.
     */
    private static Properties loadPropertiesFile(File propFile)
    {
        // Returns null if the file cannot be opened or cannot be read in full.
        Properties props = null;
        FileInputStream propertyFile = null;
        try {
            propertyFile = new FileInputStream(propFile); 
            if(propertyFile != null)
            {
                props = new Properties();
                props.load(propertyFile);
            }
        }
        catch (Throwable e) {
            props = null;
        }
        finally {
            if (propertyFile != null)
            {
                try {
                    propertyFile.close();
                }
                catch (Throwable e) {
                }
            }
        }
        return props;
    }

        
    /**
     * Helper routine for returning the location of the core components
     * plugin jar.
     *
     * @param Debugging debug - If provided, convenience holder for this
     *                  common function.
     * @return String   The path to this jar file
     */
    public static String getCoreComponentsJar(Debugging debug)
    {
        return getPluginJar(CORE_COMPONENTS_PLUGIN, debug);
    }


    /**
     * Helper routine for returning the location of the core util
     * plugin jar.
     *
     * @param Debugging debug - If provided, convenience holder for this
     *                  common function.
     * @return String   The path to this jar file
     */
    public static String getCoreUtilJar(Debugging debug)
    {
        return getPluginJar(CORE_UTIL_PLUGIN, debug);
    }


    /**
     * Helper routine for returning the location of the AUT base
     * plugin jar.
     *
     * @param Debugging debug - If provided, convenience holder for this
     *                  common function.
     * @return String   The path to this jar file
     */
    public static String getAUTBaseJar(Debugging debug)
    {
        return getPluginJar(AUT_BASE_PLUGIN, debug);
    }


    /**
     * Helper routine for returning the location of the domain proxies
     * plugin jar.
     *
     * @param Debugging debug - If provided, convenience holder for this
     *                  common function.
     * @return String   The path to this jar file
     */
    public static String getDomainProxies(Debugging debug)
    {
        return getPluginJar(DOMAIN_PROXIES_PLUGIN, debug);
    }

    
    /**
     * Helper routine for returning the location of the HTML web
     * plugin jar.
     *
     * @param Debugging debug - If provided, convenience holder for this
     *                  common function.
     * @return String   The path to this jar file
     */
    public static String getHtmlWebJar(Debugging debug)
    {
        return getPluginJar(HTML_WEB_PLUGIN, debug);
    }

    
    
    /**
     * Helper routine for returning the location to the jar file that
     * contains all of the basic SWT support, this jar is optionally included
     * in the AUT.
     *
     * @param Debugging debug - If provided, convenience holder for this
     *                  common function.
     * @return String   The path to this jar file
     */
    public static String getSwtWin32Jar(Debugging debug)
    {
        // The SWT win32 jar is optional; an Exception from the lookup gives null.
        try
        {
            return getPluginJar(SWT_WIN32_PLUGIN, debug);
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    
    /**
     * Helper routine for collecting all the AUT jar files into one
     * path string.
     *
     * @param Debugging debug - If provided, convenience holder for this
     *                  common function.
     * @return String   The concatenated path string
     */
    public static String getAutJarFiles(Debugging debug)
    {
        // Joins the jars in a fixed order with the platform path separator. A jar that is not
        // found appears as the text "null". The SWT win32 jar is appended only when non-blank.
        StringBuffer autPath = new StringBuffer();
        autPath.append(getCoreUtilJar(debug));
        autPath.append(File.pathSeparator);
        autPath.append(getCoreComponentsJar(debug));
        autPath.append(File.pathSeparator);
        autPath.append(getAUTBaseJar(debug));
        autPath.append(File.pathSeparator);
        autPath.append(getDomainProxies(debug));        
        autPath.append(File.pathSeparator);
        autPath.append(getHtmlWebJar(debug));
        
        String swtWin32Jar = getSwtWin32Jar(debug);
        if ((swtWin32Jar != null) && (!swtWin32Jar.trim().equals("")))
        {
            autPath.append(File.pathSeparator);
            autPath.append(swtWin32Jar);
        }
        
        return autPath.toString();
    }

    /**
     * Another helper routine that calculates the version of the core
     * components jar file from its name.
     *
     * @param Debugging debug - If provided, convenience holder for this
     *                  common function.
     * @return String   Up to the first three dot-separated version parts
     *                  ("x.y.z", "x.y" or "x"), or "" if unknown.
     */
    public static String getCoreJarVersion(Debugging debug)
    {
        // A core jar named core_1.2.3.4.jar gives "1.2.3". A name with no "_" after its first
        // character gives "".
        String core = getCoreComponentsJar(debug);
        String result = "";

        if (core != null)
        {
            String[] version = getVersion((new File(core)).getName());
            if (version != null)
            {
                // Takes at most three fields, leaving out the trailing file extension.
                final int length = (version.length - 1 > 3 ? 3 : version.length - 1);
                for (int i = 0; i < length; i++)
                {
                    if (i != 0)
                    {
                        result += '.';
                    }
                    result += version[i];
                }
            }
        }
        return result;
    }


    /**
     * Helper routine for returning the jar file located under a given
     * plugin id
     *
     * @param String  The plugin id
     * @param Debugging debug - If provided, convenience holder for this
     *                  common function.
     * @return String The jarfile
     */
    private static String getPluginJar(String pluginName, Debugging debug)
    {
        // No default jar name is passed, so a plugin entry whose suffix is not "jar" throws an
        // Error here.
        return getPluginJar(pluginName, null, debug);
    }


    /**
     * Helper routine for returning the jar file located under a given
     * plugin id.  The debug callbacks are optional and report descriptive
     * error messages.  If the plugin is a directory, defaultJarName names
     * the jar inside it.
     *
     * @param String  The plugin id
     * @param String defaultJarname - Optional, the jar inside a plugin
     *               directory
     * @param Debugging debug - If provided, convenience holder for this
     *                  common function.
     * @return String   The jarfile
     */
    private static String getPluginJar(String pluginName,
                                           String defaultJarName,
                                           Debugging debug)
    {
        // A jar plugin path is returned unchanged. A directory plugin needs defaultJarName naming
        // a jar inside it, or an Error is thrown. A missing plugin or missing jar gives null and
        // is reported through debug if one is given.
        String result = null;
        File plugin = getPlugin(pluginName, debug);

        if (plugin != null)
        {
            // The suffix is compared ignoring case.
            if (getFileSuffix(plugin).equalsIgnoreCase("jar"))
            {
                result = plugin.getPath();
            }
            else
            {
                if (defaultJarName != null)
                {
                    File jar = new File(plugin, defaultJarName);
                    if (jar.exists())
                    {
                        result = jar.getPath();
                    }
                    else
                    {
                        if (debug != null)
                        {
                            debug.error("Found " + pluginName + " plugin without a " + defaultJarName + " file");
                        }
                    }
                }
                else
                {
                    throw new Error("Internal Error - plugin not a jar: " + pluginName);
                }
            }
        }
        else
        {
            if (debug != null)
            {
                debug.error("No " + pluginName + " plugin located");
            }
        }

        return result;
    }


    private static String getCachedPluginLocation(String pluginId)
    {
        Properties props = getIvoryPluginProperties();
        if(props == null)
        {
            return null;
        }
        return props.getProperty(pluginId);
    }

    
    /**
     * Helper routine for basic access to the location of the given 
     * pluginId.  Returns null if no location is cached for it.
     *
     * @param String  The plugin id
     * @param Debugging debug - If provided, convenience holder for this
     *                  common function.
     * @return File    The file reference
     */
    public static File getPlugin(String pluginId, Debugging debug)
    {
        // Returns null when there is no properties file or no entry; the path is not checked for
        // existence.
        String pluginPath = getCachedPluginLocation(pluginId);
        if(pluginPath == null)
        {
            return null;
        }
        return new File(pluginPath);
    }


    /**
     * Helper routine for basic access to the "suffix" (ie jar)
     * of the given file.
     *
     * @param File A file or directory
     * @return String    The suffix or ""
     */
    private static String getFileSuffix(File file)
    {
        String path = file.getPath();
        // Uses the last dot anywhere in the path, so "/a.b/c" gives "b/c"; a dot at index 0 gives
        // "".
        int dot = path.lastIndexOf(".");
        return (dot > 0 ? path.substring(dot + 1) : "");
    }


    /**
     * Splits the part of the name after the first underscore into its
     * dot-separated version fields.
     *
     * @param String name of the file.
     */ 
    private static String[] getVersion(String name)
    {
        // "core_1.2.3.jar" gives {"1","2","3","jar"}. StringTokenizer skips empty fields between
        // dots. No "_" after the first character gives an empty array.
        int uc = name.indexOf("_");
        if (uc > 0)
        {
            StringTokenizer tokes = new StringTokenizer(name.substring(uc+1), ".", false);
            String[] result = new String[tokes.countTokens()];
            for (int i = 0; i < result.length; i++)
            {
                result[i] = tokes.nextToken();
            }
            return result;
        }
        return new String[0];
    }

//-------------------------------------------------------------------
// Support for individual RFT Jars
//-------------------------------------------------------------------

    private static String storedSiebelJar = null;
    /**
     * Each stored location caches only a non-null result; a plugin that was not found is looked up
     * again on the next call.
     */
    private static String storedSapJar = null;
    private static String storedWpfJar = null;
    private static String storedSwtJar = null;
    private static String storedSwtNativeJar = null;
    private static String storedAdapterJar = null;
    private static String storedSapwebportalJar = null;
    private static String storedDojoJar = null;


    /**
     * Helper method for returning the location of the SAP jar.
     *
     * @param debug  Debugging  The on-line watcher if desired.
     */
    public static String getSapJar(Debugging debug)
    {
        if (storedSapJar != null)
            return storedSapJar;
        
        storedSapJar = getPluginJar(SAP_PLUGIN, debug);
        return storedSapJar;
    }
    

    /**
     * Helper method for returning the location of the WPF jar.
     *
     * @param debug  Debugging  The on-line watcher if desired.
     */
    public static String getWpfJar(Debugging debug)
    {        	
    	if (storedWpfJar != null)
            return storedWpfJar;
        
    	storedWpfJar = getPluginJar(WPF_PLUGIN, debug);
        return storedWpfJar;
    }
    
    
    /**
     * Helper method for returning the location of the Siebel jar.
     *
     * @param debug  Debugging  The on-line watcher if desired.
     */
    public static String getSiebelJar(Debugging debug)
    {
        if (storedSiebelJar != null)
            return storedSiebelJar;
        
        storedSiebelJar = getPluginJar(SIEBEL_PLUGIN, debug);
        return storedSiebelJar;
    }
    
    
 /** 
    * Helper method for returning the location of the SAP web portal jar.
    *
    * @param debug  Debugging  The on-line watcher if desired.
    */
   public static String getSapWebPortalJar(Debugging debug)
   {        	
   	if (storedSapwebportalJar != null)
           return storedSapwebportalJar;
       
   	storedSapwebportalJar = getPluginJar(SAPWEBPORTAL_PLUGIN, debug);
       return storedSapwebportalJar;
   }
   


    /**
     * Helper method for returning the location of the SWT jar.
     *
     * @param debug  Debugging  The on-line watcher if desired.
     */
    public static String getSwtJar(Debugging debug)
    {
        if (storedSwtJar != null)
            return storedSwtJar;
        
        storedSwtJar = getPluginJar(SWT_PLUGIN, debug);
        return storedSwtJar;
    }


    /**
     * Helper method for returning the location of the native SWT jar.
     *
     * @param debug  Debugging  The on-line watcher if desired.
     */
    public static String getSwtNativeJar(Debugging debug)
    {
        if (storedSwtNativeJar != null)
            return storedSwtNativeJar;
        
        storedSwtNativeJar = getPluginJar(SWT_NATIVE_PLUGIN, debug);
        return storedSwtNativeJar;
    }


    /**
     * Helper method for returning the location of the RFT Adapter jar.
     *
     * @param debug  Debugging  The on-line watcher if desired.
     */
    public static String getAdapterJar(Debugging debug)
    {
        if (storedAdapterJar != null)
            return storedAdapterJar;
        
        storedAdapterJar = getPluginJar(ADAPTER_PLUGIN, debug);
        return storedAdapterJar;
    }
    
    
    /**
     * Helper method for returning the location of Dojo jar file.
     *
     * @param debug  Debugging  The on-line watcher if desired.
     */
    public static String getDojoJar(Debugging debug)
    {
    	if (storedDojoJar != null)
            return storedDojoJar;
        
    	storedDojoJar = getPluginJar(DOJO_PLUGIN, debug);
        return storedDojoJar;
    	
    }    

//---------------------------------------------------------------------
// Directory lookups delegated to BootstrapUtils
//---------------------------------------------------------------------

	/**
	 * Returns the RFT install directory from the environment.
	 */
	public static String getInstallDir()
	{
		// Both directories come from environment variables whose names are read from the bootstrap
		// token file.
		return BootstrapUtils.getInstallDir();
	}

 	private static String getEclipseDir()
	{
		return BootstrapUtils.getEclipseDir();
	}
}
