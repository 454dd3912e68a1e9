package com.bravoria.test.ft.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Locates plugin jars and folders only from the cached ivory plugin properties in the install
 * directory. Results are memoized in static fields.
 */
public class MainJavaSystemUtilities {
  public static final String SIEBEL_PLUGIN = "com.bravoria.test.ft.siebel";
  public static final String SAP_PLUGIN    = "com.bravoria.test.ft.sap";
  public static final String SAPWEBPORTAL_PLUGIN    = "com.ibm.rational.test.ft.html.sapwebportal";
  public static final String DOJO_PLUGIN    = "com.ibm.rational.test.ft.domain.html.dojo";
  public static final String WPF_PLUGIN    = "com.bravoria.test.ft.wpf";
  private static final String SWT_PLUGIN = "org.eclipse.swt";
  private static final String SWT_NATIVE_PLUGIN = "org.eclipse.swt.native";
  private static final String ADAPTER_PLUGIN = "com.ibm.rational.test.ft.adapter";
  private static final String ADAPTERLIBRARY_PLUGIN = "com.ibm.rqm.adapter.library";
  private static final String RFTADAPTER_PLUGIN = "com.ibm.rqm.adapter.rft";
  private static final String RQMINTEGRATIONCLIENT_PLUGIN = "com.ibm.rqm.integration.client";
  private static final String ABDERA_PLUGIN = "org.apache.abdera";
  private static final String APACHE_LOGGING_PLUGIN = "org.apache.commons.logging";
  private static final String UTIL_PLUGIN = "com.ibm.rational.test.ft.util";
  

  /**
   * Determines whether or not the RFT tools are available and appear to be
   * properly installed.
   * 
   * @param debug
   *          An object that implements the Debugging interface that will be
   *          called if this method detects an invalid installation.
   * @return <b>true </b>iff the RFT tools appear valid.
   */
  public static boolean validInstall (Debugging debug) {
    String installDir = FtInternalUtils.getInstallDir();
    File install = (installDir == null) ? null : new File( installDir );
    String eclipseDir = FtInternalUtils.getEclipseDir();
    File eclipse = (eclipseDir == null) ? null : new File( eclipseDir );
    // Each failing condition is reported only when debug is given. The return value does not
    // depend on debug.
    if (debug != null) {
      debug.debug( "RFT Install Dir: " + install );
      debug.debug( "RFT Eclipse Dir: " + eclipse );
      if (installDir == null) {
        debug.error( "RFT Install Directory not defined" );
      }
      else {
        if (!install.exists()) {
          debug.error( "RFT Install Directory does not exist: " + installDir );
        }
      }
      if (eclipseDir == null) {
        debug.error( "RFT Eclipse Directory not defined" );
      }
      else {
        if (!eclipse.exists()) {
          debug.error( "RFT Eclipse Directory does not exist: " + eclipseDir );
        }
      }
    }
    // The null checks come first so exists() is never called on a null File.
    if ((install == null) || (eclipse == null) || !install.exists() || !eclipse.exists()) {
      return( false );
    }
    else {
      return( true );
    }
  }

  /**
   * Interface representing an object which can output debug, error and warning messages
   */
  public interface Debugging {
    /**
     * Outputs a debug message.
     */
    public void debug (String msg);

    /**
     * Outputs a warning message.
     */
    public void warning (String msg);

    /**
     * Outputs an error message.
     */
    public void error (String msg);

  }
  
  /** Java properties containing ivory plugin folder locations */
  private static Properties ivoryPluginProperties = null;
  /**
   * Public and non-final. getIvoryPluginPropertiesFile reads it on every call, so a change affects
   * later loads.
   */
  public static String PROP_FILE_NAME = "ivory.plugin.properties";
  
  /**
   * Returns the cached ivory plugin properties, loading them from the
   * install directory on first use.
   */
  public static Properties getIvoryPluginProperties() {
    // Cached only once a load succeeds. A missing or unreadable file leaves null, so the next call
    // tries again. setIvoryPluginProperties replaces the cache, and passing null forces a reload.
    if (ivoryPluginProperties == null) {
      File file = getIvoryPluginPropertiesFile();
      if (file.exists()){
        ivoryPluginProperties = loadPropertiesFile(file);
      }
    }
    return ivoryPluginProperties;
  }
  
  /**
   * 
   * @param props Java properties object containing cached ivory plugin locations
   */
  public static void setIvoryPluginProperties(Properties props) {
    MainJavaSystemUtilities.ivoryPluginProperties = props;
  }
  
  public static String[] getCachedIvoryPlugins() {
    Properties props = getIvoryPluginProperties();
    if (props == null){
      return null;
    }
    // Returns only the locations, in Hashtable order, which is unspecified.
    return props.values().toArray(new String[0]);
  }
  
  /**
   * Returns the ivory plugin properties file in the FT install directory.
   */
  public static File getIvoryPluginPropertiesFile() {
    String installDir = FtInternalUtils.getInstallDir();
    // With a null install directory, java.io.File treats the parent as absent and the name
    // resolves against the working directory.
    return new File(installDir, PROP_FILE_NAME);
  }
  
  /**
   * Loads the given properties file, or returns null if it cannot be read.
   */
  private static Properties loadPropertiesFile(File propFile) {
    // Null only when the file cannot be opened. If load fails partway, the entries read so far are
    // returned.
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
      if (propertyFile != null) {
        try {
          propertyFile.close();
        } catch (java.io.IOException e) {
        }
      }
    }
    return props;
  }
  
  public static String getenv (String key) {
    return FtInternalUtils.getenv( key );
  }

  /**
   * Returns the cached location of the given plugin, accepting it in
   * either jar or folder form.
   * 
   * @param pluginName
   *          The name of the plugin to look up.
   * @param debug
   *          An object that implements the Debugging interface that will be
   *          called in the case of an error.
   * @return A String that contains the full path of the plugin.
   */
  private static String getPluginDir(String pluginName, Debugging debug) {
    return getPlugin(pluginName, null, true, debug);
  }

  /**
   * Returns the cached location of the given plugin.
   * <p>
   * All of the plugins that call this method refer to plugins that this utility
   * requires to exist in the jar form and NOT as folders.
   * 
   * @param pluginName
   *          The name of the plugin jar to look up.
   * @param debug
   *          An object that implements the Debugging interface that will be
   *          called in the case of an error.
   * @return A String that contains the full path and file name associated with
   *         the plugin jar file that matches the pluginName parameter.
   */
  private static String getPluginJar(String pluginName, Debugging debug) {
    return getPlugin(pluginName, null, false, debug);
  }

   /**
    * Returns the cached location of the given plugin.
    * 
    * @param pluginName The name of the plugin to look up.
    * @param defaultJarName If non-null, this specifies the name of the jar file that
    *           lives within a folder.
    * @param isDir If true, the plugin location is returned even if it is not a jar.
    * @param debug  An object that implements the Debugging interface that will be called in the case of an error.
    * 
    * @return A String that contains the full path and file name associated with the plugin that
    *           matches the pluginName parameter.
    */
    private static String getPlugin (String pluginName, String defaultJarName, boolean isDir, Debugging debug) {
      String result = null;
      File plugin = getPlugin(pluginName, debug);
      if (plugin != null) {
        // A case-insensitive "jar" suffix, or isDir, accepts the location as it is. Otherwise a
        // folder must contain defaultJarName.
        if (getFileSuffix( plugin ).equalsIgnoreCase( "jar" ) || isDir) {
          result = plugin.getPath();
        }
        else {
          // Both wrappers pass a null defaultJarName, so with isDir false a non-jar location
          // always raises this Error. It is unchecked and reaches the getXxxJar caller.
          if (defaultJarName == null) {
            throw new java.lang.Error( "Internal Error - plugin not a jar: " + pluginName );
          }
          File jar = new File( plugin, defaultJarName );
          if (jar.exists()) {
            result = jar.getPath();
          }
          else {
            if (debug != null) {
              debug.error( "Found " + pluginName + " plugin without a " + defaultJarName + " file" );
            }
          }
        }
      }
      else {
        if (debug != null) {
          debug.error( "No " + pluginName + " plugin located" );
        }
      }
      return( result );
    }
    
    /**
     * Null when no properties are loaded or the id has no entry.
     */
    private static String getCachedPluginLocation(String pluginId) {
      Properties props = getIvoryPluginProperties();
      if (props == null) {
        return null;
      }
      return props.getProperty(pluginId);
    }
  
  /**
   * Returns the plugin location cached in the ivory plugin properties.
   * 
   * @param pluginId The id of the plugin to look up.
   * @param debug  An object that implements the Debugging interface.
   * 
   * @return A File for the cached plugin location, or null if none is cached.
   */
  public static File getPlugin(String pluginId, Debugging debug) {
    // There is no search of the file system; only the cached entry is used.
    String pluginPath = getCachedPluginLocation(pluginId);
    if (pluginPath == null) {
      return null;
    }
    return new File(pluginPath);
  }


  /**
   * Obtains the suffix of the file argument.
   * 
   * @param file
   *          A File object.
   * @return A String that contains the file suffix, e.g., it could be "jar". If
   *         the file does not end with something that looks like a suffix, this
   *         method returns an empty string.
   */
  private static String getFileSuffix(File file) {
    String path = file.getPath();
    int dot = path.lastIndexOf(".");
    // dot <= 0 returns "" when there is no dot or only a leading one. The whole path is scanned:
    // "/x/foo_1.0.jar" gives "jar", but "/a.b/c" gives "b/c".
    return( (dot <= 0) ? "" : path.substring(dot+1) );
  }

  /**
   * Retrieves the version of the plugin argument, assuming that the plugin name
   * contains a <b>_vm.vv.vv </b> format, where the individual period
   * separated numbers are considered tokens. These are returned as an array of
   * Strings. If there is no version, a zero length array is returned.
   * 
   * @param name
   *          The name of the plugin. The version is taken from everything
   *          after the first underscore, <b>_ </b>, split at the dots.
   * @return A String array containing the version tokens in the order they
   *         appear. If there are no version tokens, returns a zero length array.
   */
  private static String[] getVersion(String name) {
    int uc = name.indexOf("_");
    // The first underscore splits the name: "foo_1.2.3" gives ["1","2","3"], "a_b_1.2" gives
    // ["b_1","2"]. A leading underscore gives an empty array.
    if (uc > 0) {
      StringTokenizer tokes = new StringTokenizer(name.substring(uc+1), ".", false);
      String[] result = new String[tokes.countTokens()];
      for (int i = 0; i < result.length; i++) {
        result[i] = tokes.nextToken();
      }
      return( result );
    }
    else {
      return( new String[0] );
    }
  }

  // -----------------------------------------------------------------------
  // Section contains the methods that support access to certain plugins
  // -----------------------------------------------------------------------
  
  private static String storedSiebelJar = null;
  /**
   * Each getter caches only a non-null result. A failed lookup is repeated, and reported through
   * debug again, on every call.
   */
  private static String storedSapJar               = null;
  private static String storedWpfJar               = null;
  private static String storedSwtJar                = null;
  private static String storedSwtNativeJar          = null;
  private static String storedAdapterJar            = null;
  private static String storedSapwebportalJar = null;
  private static String storedDojoJar = null;
  private static String storedAdapterLibraryJar = null;
  private static String storedRftAdapterJar = null;
  private static String storedRQMIntegrationClientJar = null;
  private static String storedAbderaJar = null;
  private static String storedApacheLoggingJar = null;
  private static String storedUtilJar = null;
  
    public static String getSapJar(Debugging debug) {
      if (storedSapJar != null) {
        return storedSapJar;
      }
      storedSapJar = getPluginJar(SAP_PLUGIN, debug);
      return storedSapJar;
    }

	public static String getWpfJar(Debugging debug) {
		if (storedWpfJar != null) {
			return storedWpfJar;
		}
		storedWpfJar = getPluginJar(WPF_PLUGIN, debug);
		return storedWpfJar;
	}

    public static String getSiebelJar(Debugging debug) {
      if (storedSiebelJar != null) {
        return storedSiebelJar;
      }
      storedSiebelJar = getPluginJar(SIEBEL_PLUGIN, debug);
      return storedSiebelJar;
    }

    public static String getSwtJar(Debugging debug) {
      if (storedSwtJar != null) {
        return storedSwtJar;
      }
      storedSwtJar = getPluginJar(SWT_PLUGIN, debug);
      return storedSwtJar;
    }

    public static String getSwtNativeJar(Debugging debug) {
      if (storedSwtNativeJar != null) {
        return storedSwtNativeJar;
      }
      storedSwtNativeJar = getPluginJar(SWT_NATIVE_PLUGIN, debug);
      return storedSwtNativeJar;
    }

    public static String getAdapterJar(Debugging debug) {
      if (storedAdapterJar != null) {
        return storedAdapterJar;
      }
      storedAdapterJar = getPluginJar(ADAPTER_PLUGIN, debug);
      return storedAdapterJar;
    }
    
    public static String getSapWebPortalJar(Debugging debug) {
      if (storedSapwebportalJar != null) {
        return storedSapwebportalJar;
      }
      storedSapwebportalJar = getPluginJar(SAPWEBPORTAL_PLUGIN, debug);
      return storedSapwebportalJar;
    }
    
    public static String getDojoJar(Debugging debug) {
      if (storedDojoJar != null) {
        return storedDojoJar;
      }
      storedDojoJar = getPluginJar(DOJO_PLUGIN, debug);
      return storedDojoJar;
    }
    
    public static String getAdpaterLibraryJar(Debugging debug) {
      if (storedAdapterLibraryJar != null) {
        return storedAdapterLibraryJar;
      }
      storedAdapterLibraryJar = getPluginJar(ADAPTERLIBRARY_PLUGIN, debug);
      return storedAdapterLibraryJar;
    }
    
    public static String getRftAdapterJar(Debugging debug) {
      if (storedRftAdapterJar != null) {
        return storedRftAdapterJar;
      }
      storedRftAdapterJar = getPluginJar(RFTADAPTER_PLUGIN, debug);
      return storedRftAdapterJar;
    }
    
    public static String getUtilJar(Debugging debug) {
      if (storedUtilJar != null) {
        return storedUtilJar;
      }
      storedUtilJar = getPluginJar(UTIL_PLUGIN, debug);
      return storedUtilJar;
    }
    
    public static String getIntegrationClientJar(Debugging debug) {
      if (storedRQMIntegrationClientJar != null) {
        return storedRQMIntegrationClientJar;
      }
      // Shares its cache field with getIntegrationClientJars, so whichever call succeeds first
      // decides what both return. This one also accepts a folder location.
      storedRQMIntegrationClientJar = getPluginDir(RQMINTEGRATIONCLIENT_PLUGIN, debug);
      return storedRQMIntegrationClientJar;
    }

    public static String getIntegrationClientJars(Debugging debug) {
      if (storedRQMIntegrationClientJar != null) {
        return storedRQMIntegrationClientJar;
      }
      storedRQMIntegrationClientJar = getPluginJar(RQMINTEGRATIONCLIENT_PLUGIN, debug);
      return storedRQMIntegrationClientJar;
    }
    
    public static String getApacheLoggingJar(Debugging debug) {
      if (storedApacheLoggingJar != null) {
        return storedApacheLoggingJar;
      }
      storedApacheLoggingJar = getPluginJar(APACHE_LOGGING_PLUGIN, debug);
      return storedApacheLoggingJar;
    }
    
    public static String getAbderaJars(Debugging debug) {
      if (storedAbderaJar != null) {
        return storedAbderaJar;
      }
      storedAbderaJar = getPluginJar(ABDERA_PLUGIN, debug);
      return storedAbderaJar;
    }
    
    public static String getAbderaDir(Debugging debug) {
      if (storedAbderaJar != null) {
        return storedAbderaJar;
      }
      // Shares storedAbderaJar with getAbderaJars, so the first successful call fixes the value
      // for both. This one accepts a folder location.
      storedAbderaJar = getPluginDir(ABDERA_PLUGIN, debug);
      return storedAbderaJar;
    }
}
