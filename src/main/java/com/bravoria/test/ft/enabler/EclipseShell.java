package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.config.ApplicationValue;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.PluginUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * An Eclipse shell installation that can be enabled or disabled for Functional Tester.
 */
public class EclipseShell {
    /** The name of the shell. May be null. */
    private String name;

    /** The shell's installation directory. May be null. */
    private String path;

    /** The expanded value of path. May be null. */
    private String expanded_path;
    
    public static String relative_path=null;

    /** The shell's installation directory. */
    private File dir;

    /** The basename of the Eclipse enabler plugin. */
    private static final String ENABLER_PLUGIN_BASE_NAME = "com.bravoria.test.ft.enabler.wsw";

    /** The version of the Eclipse enabler plugin. */
    private static final String ECLIPSE_ENABLER_PLUGIN_VERSION = getEclipseEnablerPluginVersion();

    /** The name of the Eclipse enabler plugin. */
    private static final String ENABLER_PLUGIN_NAME = new StringBuffer(ENABLER_PLUGIN_BASE_NAME).append('_').append(ECLIPSE_ENABLER_PLUGIN_VERSION).append(PluginUtilities.getEnablerQualifier()).toString();

    /** The basename of the Eclipse GEF enabler plugin. */
    private static final String ENABLER_GEF_PLUGIN_BASE_NAME = "com.bravoria.test.ft.gef";

    /** The version of the Eclipse GEF enabler plugin. */
    private static final String ECLIPSE_GEF_ENABLER_PLUGIN_VERSION = getGEFEclipseEnablerPluginVersion();

    /** The jar name of the Eclipse GEF enabler plugin. */
    private static final String ENABLER_GEF_PLUGIN_NAME = new StringBuffer(ENABLER_GEF_PLUGIN_BASE_NAME).append('_').append(ECLIPSE_GEF_ENABLER_PLUGIN_VERSION).append(PluginUtilities.getGEFEnablerQualifier()).append(".jar").toString();

    /**
     * The result has the form base name, "_", version, qualifier, ".jar", e.g.
     * "com.bravoria.test.ft.gef_8.1.jar" for version "8.1" and qualifier ".jar" appended last.
     */
    public String getgefEnablerPlugin()
    {
    	return ENABLER_GEF_PLUGIN_NAME;
    }

    /** The basename of the Eclipse enabler feature. */
    private static final String ENABLER_FEATURE_BASE_NAME = "com.bravoria.test.ft.enabler.wsw";

    /** The name of the Eclipse enabler feature. */
    private static final String ENABLER_FEATURE_NAME = new StringBuffer(ENABLER_FEATURE_BASE_NAME).append('_').append(ECLIPSE_ENABLER_PLUGIN_VERSION).append(PluginUtilities.getEnablerQualifier()).toString();

    /** The basename of the Eclipse GEF enabler feature. */
    private static final String ENABLER_GEF_FEATURE_BASE_NAME = "com.bravoria.test.ft.gef";

    /** The name of the Eclipse GEF enabler feature. */
    private static final String ENABLER_GEF_FEATURE_NAME = new StringBuffer(ENABLER_GEF_FEATURE_BASE_NAME).append('_').append(ECLIPSE_GEF_ENABLER_PLUGIN_VERSION).append(PluginUtilities.getGEFEnablerQualifier()).toString();

    /** Indicates if the shell is enabled for the current/default version of Functional Tester. */
    private boolean isEnabled = false;

    /** Indicates whether the enabled status of this shell is known. */
    private boolean isEnabledKnown = false;
    
    //GEF
    private boolean isGEFEnabled = false;
    /**
     * These GEF flags cache a result the same way isEnabledKnown does, and are reset before each
     * recheck.
     */
    private boolean isGEFEnabledKnown = false;
    
    /** The name of the bootstrap library. */
    private static String bootlib;
    
    /** The marker filename for indicating that a file is to be removed on reboot. */
    private static String remove_on_reboot = "remove_on_reboot.tmp";

    static { // static constructor
        // The boot library name is fixed once per platform. It is the first file removed from an
        // enabler plugin directory on disable.
        if (OperatingSystem.isWindows())
            bootlib = new String("rtxivboot.dll");
        else
            bootlib = new String("libftboot.so");
    }

    // Methods and Constructors:

    /**
     * Create a new instance with null values for all fields.
     */
    public EclipseShell() { // normal constructor
        name = null;
        path = null;
        expanded_path = null;
        dir = null;
    }

    /**
     * Create a new instance with the given name.
     */
    public EclipseShell(String name) { // normal constructor
        // isValidName throws InvalidEclipseException for a null or empty name, so this constructor
        // never leaves name null.
        if (isValidName(name))
            this.name = name;
        path = null;
        expanded_path = null;
        dir = null;
    }

    /** Get the value of "name". may return null. */
    public String getName() {
        return name;
    }

    /** 
     * Get name by computing it if necessary, as follows:
     * <ul>
     * <li>If a name has already been specified, use it.
     * <li>If the directory is named "eclipse", use the parent directory name.
     * <li>Otherwise, use the directory name.
     * <li>If the chosen name is not unique, append an integer to it to make it unique.
     * <li>If name is not specified, and the directory name is also null, return null.
     * <li>Otherwise, set the name and return it.
     * </ul>
    */
    public String getName(EclipseShellList eslist) {
        // A name is derived only when none is set and the directory exists on disk. An explicit
        // name always takes precedence.
        if ( name == null && dir != null && dir.exists() ) {
            String dirname = dir.getName();
            if ( dirname != null ) {
                if ( dirname.equals("eclipse") ) {
                    File parentdir = dir.getParentFile();
                    String parentname = parentdir.getName();
                    // For "/eclipse" the parent is the root, whose getName() is empty, so the root
                    // path "/" becomes the name.
                    if ( parentname.length() == 0 )
                        name = parentdir.getPath(); // for Unix with path=/ 
                    else
                        name = parentname;
                } else
                    name = dirname;
            }
        }
        if ( name == null ) 
            return null;
        boolean unique_found = false;
        String test_name = name;
        int k = 0;
        // The suffix is always appended to the base name, never to the previous candidate. So
        // "sdk" taken gives "sdk_1", and "sdk_1" taken gives "sdk_2", not "sdk_1_1". Every other
        // shell in the list must already have a non-null name, or getName().equals throws
        // NullPointerException.
        while ( ! unique_found ) {
            boolean unique = true;
            int len = eslist.length();
            for (int i=0; i<len; i++) {
                EclipseShell es = (EclipseShell)eslist.getEclipseShells().elementAt(i);
                if ( es != this && es.getName().equals(test_name) ) {
                    unique = false;
                    break;
                }
            }
            if ( unique ) { // new test_name is unique
                unique_found = true;
                // The unique candidate is stored, so later calls start from the suffixed name.
                name = test_name;
                break;
            }
            k++;
            test_name = new StringBuffer(name).append("_").append(k).toString();
        } // end of while
        return name;
    } // end of getName()

    /** Set the value of "name". */
    public void setName(String name) {
        this.name = name;
    }

    /** Set the value of "name". */
    public void setName(EclipseShellList eslist) {
        name = getName(eslist);
    }

    /** Get the base directory of the shell */
    public String getPath() {
        return path;
    }

    /** Get the base directory of the shell with variables expanded. */
    public String getExpandedPath() {
        return expanded_path;
    }

    /** Set the base directory of the shell. Automatically set expanded_path in the process. */
    public void setPath(String path) {
        this.path = path;
        // dir is built from the translated path, not the raw one. The raw path is kept so it can
        // be shown or stored as entered.
        expanded_path = ApplicationValue.translate(path);
        dir = new File(expanded_path);
    }

    /**
     * Get the directory of the shell.
     *
     * @return a File object representing the directory of the shell.
     */
    public File getDir() { 
        return dir; 
    }

    /**
     * Set the directory of the shell; path and expanded path are taken from it unchanged.
     *
     * @param dir the file of the shell
     */
    public void setDir(File dir) {
        // dir must not be null
        path = dir.getPath();
        // No translation is done here, so path and expanded_path are identical after setDir.
        expanded_path = path;
        this.dir = dir; 
    }

    // Support for looking up the Eclipse enabler plugin versions:

    /* The version comes from the install options, or else from the core jar version. */

    private static String getEclipseEnablerPluginVersion() {
    	// The install option takes precedence. Without it, the main and GEF enablers both fall
    	// back to the same core jar version.
    	String result = FtInstallOptions.getOption("rational.test.ft.enabler.plugin.version");
    	if (result == null) {
    		return JavaSystemUtilities.getCoreJarVersion(null);
    	}
    	else {
    		return result;
    	}
    }
    
    private static String getGEFEclipseEnablerPluginVersion() {
    	String result = FtInstallOptions.getOption("rational.test.ft.gefenabler.plugin.version");
    	if (result == null) {
    		return JavaSystemUtilities.getCoreJarVersion(null);
    	}
    	else {
			return result;
    	}
    }

    /**
     * Compare two EclipseShells by their expanded paths.
     *
     * @param o the Object to compare the current object with
     * @return true if the shells have the same expanded path.
     */
    public boolean equals(Object o) {
        if ( ! (o instanceof EclipseShell) )
            return false;
        // Only expanded_path is compared, so two shells with different names but the same
        // directory are equal. This instance's expanded_path must be set, or this throws
        // NullPointerException.
        return expanded_path.equals(((EclipseShell)o).expanded_path);
    }

    /** Copies the values from a second instance of this class. */
    public void setValue(EclipseShell es) {
        // Only non-null path fields are copied. The name is never taken from the other instance.
        if ( es.getPath() != null )
            path = es.path;
        if ( es.getExpandedPath() != null )
            expanded_path = es.expanded_path;
        if ( es.getDir() != null )
            dir = es.dir;
    }

    /** Check whether the directory looks like an Eclipse shell. */
    public static boolean looksLikeEclipseShell(File dir) {
        if ( dir == null || ! dir.exists() || ! dir.isDirectory() )
            return false;
        File jarfile = new File(dir,"startup.jar");
        File pluginsdir = new File(dir,"plugins");
        // Only the presence of a plugins directory decides the result.
        if ( pluginsdir.exists() && pluginsdir.isDirectory() )
            return true;
        return false;
    } // end of looksLikeEclipseShell()

    // Methods for enabling or disabling the Eclipse shell:

    /** An exception to communicate error messages. */
    static class EclipseEnableException extends RationalTestException {
    	/**
    	 * message stays null when the single-argument constructor is used.
    	 */
    	private static final long serialVersionUID = 0L;
        public String message;
        final EclipseShell eclipseShell;

        public EclipseEnableException(EclipseShell shell) {
            this.eclipseShell = shell;
        }

        public EclipseEnableException(EclipseShell shell, String mes) {
            super(mes);
            this.eclipseShell = shell;
            this.message = mes;
        }
    } // end of static class EclipseEnableException

    /**
     * Enable Eclipse with the bootstrap.
     *
     * Plugins and features have a version included in their names, so all versions other
     * than the current one are disabled first. The GEF enabler is added when requested.
     *
     * @throws EnablerException if a source file cannot be found or read.
     */
    public void enable() {
        // Disable any versions of the bootstrap that aren't the current version:
        disableAllButCurrent(true); // true means "suppress error popups"
        // When the current enabler is already present, this returns unless GEF support is
        // requested and the GEF jar is missing. In that case enablegef() runs here and control
        // continues, so the main plugin and feature files below are copied again.
        if (isEnabled()){
        	if(!(Enabler.instance.getgefFlag()))
        		return;
        	else if(isgefEnabled())
        		return;
        	else
        		enablegef();
        	}
        if ( dir != null ) {
            File plugins_dir = new File(dir, "plugins");
            File features_dir = new File(dir, "features");
            boolean isEnablerForPluginDirectory = (plugins_dir.exists() && plugins_dir
                    .isDirectory());
            boolean isEnablerForFeatureDirectory = (features_dir.exists() && features_dir
                    .isDirectory());
            // Both a plugins and a features directory are required. Otherwise nothing is copied,
            // yet the success message is still logged below.
            if (isEnablerForPluginDirectory && isEnablerForFeatureDirectory) {
                File enabler_plugin_dir = new File(plugins_dir, ENABLER_PLUGIN_NAME);
                File enabler_feature_dir = new File(features_dir, ENABLER_FEATURE_NAME);
  
               if (!enabler_plugin_dir.exists())
                    enabler_plugin_dir.mkdir();
                if (!enabler_feature_dir.exists())
                    enabler_feature_dir.mkdir();

                // A marker here means an earlier disable could not finish and the directory is
                // waiting for a reboot. Copying into it now would be undone by the pending
                // removal, so this returns early. Neither the status flags nor the log are updated
                // on this path.
                File marker_file = new File(enabler_plugin_dir, remove_on_reboot);
                if (marker_file.exists()) {
                    // A previous disable of this plugin is still waiting for a reboot
                    String[] messageArr = { Message.fmt("enabler.reboot_needed",
                            "Eclipse Platform", getName()) };
                    MessageDialog.show(Enabler.instance, messageArr, Message
                            .fmt("enabler.generictitle"), MessageDialog.OK, MessageDialog.ERROR_MSG, null, false);
                    return;
                }

                if (enabler_plugin_dir.exists() && enabler_plugin_dir.isDirectory()) {
                    File orig_plugin_dir = new File(PluginUtilities.getEnablerPluginDir());
                    // The install directory is only a fallback on non-Windows systems. On Windows
                    // a missing plugin directory just prints a message.
                    if (! OperatingSystem.isWindows() && ! orig_plugin_dir.exists()) {
                        // If we are on Unix, the plugin might not be considered
                        // installed, but, the bits will still be there!
                        orig_plugin_dir = new File(FtInstallOptions.getInstallDir());
                    }

                    // copyFile throws EnablerException when a source file is missing or
                    // unreadable, or its copy cannot be written. That exception leaves enable()
                    // before the log entry and the status refresh at the end.
                    if (orig_plugin_dir.exists()) {
                        copyFile(orig_plugin_dir, enabler_plugin_dir,
                                "rational_ft_bootstrap.jar");
                        copyFile(orig_plugin_dir, enabler_plugin_dir, "plugin.xml");
                    }
                    else {
                        System.err.println("No plugin Directory present in the " +
                                "Functional Tester directory, Check the installation");
                    }

                }
                if (enabler_feature_dir.exists() && enabler_feature_dir.isDirectory()) {
                    File orig_feature_dir = new File(PluginUtilities.getEnablerFeatureDir());
                    if (! OperatingSystem.isWindows() && ! orig_feature_dir.exists()) {
                        // If we are on Unix, the plugin might not be considered
                        // installed, but, the bits will still be there!
                        orig_feature_dir = new File(FtInstallOptions.getInstallDir());
                    }

                    if (orig_feature_dir.exists()) {
                            copyFile(orig_feature_dir, enabler_feature_dir, "ivory_120.gif");
                            copyFile(orig_feature_dir, enabler_feature_dir, "feature.xml");
                            copyFile(orig_feature_dir, enabler_feature_dir, "license.html");
                            copyFile(orig_feature_dir, enabler_feature_dir, "feature.properties");
                    }
                    else
                    {
                        System.err.println("No feature Directory present in the " +
                                "Functional Tester directory, Check the installation");
                    }

                }
            }
        }
      	if(Enabler.instance.getgefFlag())
      	enablegef();
        EnablerSupport.writeLog(Message.fmt("enabler.success1", path));
        // The cached flag is cleared first so isEnabled() checks the disk again instead of
        // returning the value from before the copy.
        isEnabledKnown = false;
        isEnabled = isEnabled(); // now test whether we worked
        isEnabledKnown = true;
    } // end of enable()

	/** Install the GEF enabler plugin and feature. */
	void enablegef(){
      if ( dir != null ) {
          File plugins_dir = new File(dir, "plugins");
          File features_dir = new File(dir, "features");
          File gefenabler_feature_dir = null;
          if (features_dir.exists() && features_dir.isDirectory()) {
              gefenabler_feature_dir = new File(features_dir, ENABLER_GEF_FEATURE_NAME);
              if (!gefenabler_feature_dir.exists())
                  gefenabler_feature_dir.mkdir();
              
          }
          if (plugins_dir.exists() && plugins_dir.isDirectory()) {          	

              // the plugin jar's parent directory
              String fulldir = PluginUtilities.getGEFEnablerPluginPath();
              // This keeps only the parent directory of the GEF jar path, e.g.
              // "/opt/ft/plugins/x.jar" becomes "/opt/ft/plugins". The path must contain a
              // separator. With none, lastIndexOf returns -1 and substring throws
              // StringIndexOutOfBoundsException.
              int index = fulldir.lastIndexOf(File.separatorChar);
              fulldir = fulldir.substring(0,index);
              
              File orig_plugin_dir = new File(fulldir);

              if (! OperatingSystem.isWindows() && ! orig_plugin_dir.exists()) {
                  // If we are on Unix, the plugin might not be considered
                  // installed, but, the bits will still be there!
                  orig_plugin_dir = new File(FtInstallOptions.getInstallDir());
              }

              if (orig_plugin_dir.exists()) {
              // The GEF plugin is a single jar placed directly in the plugins directory, not in a
              // subdirectory like the main enabler plugin.
              copyFile(orig_plugin_dir, plugins_dir, ENABLER_GEF_PLUGIN_NAME);          
              }
              else {
                  System.err.println("No plugin Directory present in the " +
                          "Functional Tester directory, Check the installation");
              }
          }
          // The GEF feature is filled only when its directory was found or created above.
          if (gefenabler_feature_dir != null && gefenabler_feature_dir.exists() && gefenabler_feature_dir.isDirectory()) {

              File orig_feature_dir = new File(PluginUtilities.getgefEnablerFeatureDir());

              if (! OperatingSystem.isWindows() && ! orig_feature_dir.exists()) {
                  // If we are on Unix, the plugin might not be considered
                  // installed, but, the bits will still be there!
                  orig_feature_dir = new File(FtInstallOptions.getInstallDir());
              }

              if (orig_feature_dir.exists()) {
              	copyFile(orig_feature_dir, gefenabler_feature_dir, "ivory_120.gif");
              	copyFile(orig_feature_dir, gefenabler_feature_dir, "feature.xml");
              	copyFile(orig_feature_dir, gefenabler_feature_dir, "license.html");
              	copyFile(orig_feature_dir, gefenabler_feature_dir, "feature.properties");
              }
              else
              {
                  System.err.println("No feature Directory present in the " +
                          "Functional Tester directory, Check the installation");
              }

          }
      }
      // The GEF step logs the same success message as the main enable.
      EnablerSupport.writeLog(Message.fmt("enabler.success1", path));
      isGEFEnabledKnown = false;
      isGEFEnabled = isgefEnabled(); // now test whether we worked
      isGEFEnabledKnown = true;
	}

    /**
     * Disable the Eclipse enabler.
     *
     * All versions other than the current one are disabled first; then, if the current
     * version is enabled, its plugin, its feature and the GEF plugin are removed.
     */
    public void disable() { // disable the given Eclipse shell
        // disable any and all versions of the bootstrap that aren't the current version:
        disableAllButCurrent(false); // false means show error popups
        // now actually disable the version of the bootstrap matching the version in this enabler:
        if (!isEnabled())
            return;
        // The version-specific plugin is removed before the feature. The status flags are then
        // recomputed from disk because of the reset just before each check.
        disable(ENABLER_PLUGIN_NAME, false /*silent*/, true /*isPlugin*/);
        disable(ENABLER_FEATURE_NAME, false /*silent*/, false /*isPlugin*/);

        disable(ENABLER_GEF_PLUGIN_NAME, false /*silent*/, true /*isPlugin*/);
        isGEFEnabledKnown = false;
        isGEFEnabled = isgefEnabled(); // now test whether we worked
        isGEFEnabledKnown = true;
        
        isEnabledKnown = false; // reset so isEnabled will compute new status
        isEnabled = isEnabled(); // now test whether we worked
        isEnabledKnown = true;

    } // end of disable()

    /** Disable plugins and features of versions other than the current one. */
    private void disableAllButCurrent(boolean silent) {
        File pluginsDir = new File(dir, "plugins");
        File featureDir = new File(dir, "features");
        // The suffix is "_" + version + qualifier. For example, version "8.1" and qualifier ".x"
        // give "_8.1.x". Files ending in this suffix are the current version and are kept.
        final String VERSION = new StringBuffer().append('_')
                .append(ECLIPSE_ENABLER_PLUGIN_VERSION).
                append(PluginUtilities.getEnablerQualifier()).toString();
        final String GEFVERSION = new StringBuffer().append('_').append(ECLIPSE_GEF_ENABLER_PLUGIN_VERSION).append(PluginUtilities.getGEFEnablerQualifier()).append(".jar").toString();

        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if ((name.startsWith(ENABLER_PLUGIN_BASE_NAME))
                        && !name.toLowerCase().endsWith(VERSION))
                    return true;
                else
                    return false;
            }
        };
        FilenameFilter featureFilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // version is different AND it has the right type
                if (name.startsWith(ENABLER_FEATURE_BASE_NAME) && !name.toLowerCase().endsWith(VERSION)) {
                    return true;
                }
                else {
                    return false;
                }
            }
        };
        FilenameFilter geffilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if ((name.startsWith(ENABLER_GEF_PLUGIN_BASE_NAME))
                        && !name.toLowerCase().endsWith(GEFVERSION))
                    return true;
                else
                    return false;
            }
        };
        FilenameFilter geffeaturefilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if ((name.startsWith(ENABLER_GEF_FEATURE_BASE_NAME)) && !name.toLowerCase().endsWith(GEFVERSION.substring(0, GEFVERSION.length() - ".jar".length())))
                		return true;
                else
                    return false;
            }
        };
        // go through the plugins directory and find vestigial plugins to get rid of
        File[] pluginVestigial = pluginsDir.listFiles(filter); // get vestigial plugins
        // go through the feature directory and find vestigial features to get rid of
        File[] featureVestigial = featureDir.listFiles(featureFilter); // get vestigial features
        
        // go through the plugins directory and find vestigial GEF plugins to get rid of
        File[] gefpluginVestigial = pluginsDir.listFiles(geffilter); // get vestigial plugins
        // go through the feature directory and find vestigial GEF features to get rid of
        File[] geffeatureVestigial = featureDir.listFiles(geffeaturefilter); // get vestigial features
        
        // listFiles returns null when the directory is missing
        int count = pluginVestigial == null ? 0 : pluginVestigial.length;
        // Plugins are disabled before features, each group with the same silent setting as the
        // caller.
        for (int i = 0; i < count; i++) {
            disable(pluginVestigial[i].getName(), silent, true /*isPlugin*/);
        }

        count = gefpluginVestigial == null ? 0 : gefpluginVestigial.length;
        for (int i = 0; i < count; i++) {
            disable(gefpluginVestigial[i].getName(), silent, true /*isPlugin*/);
        }

        count = featureVestigial == null ? 0 : featureVestigial.length;
        for (int i = 0; i < count; i++) {
            disable(featureVestigial[i].getName(), silent, false /*isPlugin*/);
        }
        count = geffeatureVestigial == null ? 0 : geffeatureVestigial.length;
        for (int i = 0; i < count; i++) {
            disable(geffeatureVestigial[i].getName(), silent, false /*isPlugin*/);
        }

    }

    /** Disable a specific plugin or feature. */
    private void disable(String enablerName, boolean silent, boolean isPlugin) {
    	boolean removeOnReboot = false;
        if (dir != null) {
            File pluginOrFeature_dir = null;
            File enabler_dir = null;
            
            if (isPlugin) {
                pluginOrFeature_dir = new File(dir, "plugins");
            }
            else {
                pluginOrFeature_dir = new File(dir, "features");
            }
            
            if (pluginOrFeature_dir.exists() && pluginOrFeature_dir.isDirectory()){
                enabler_dir = new File(pluginOrFeature_dir, enablerName);
                
                if (enabler_dir.exists()) {
                    if (enabler_dir.isDirectory()){
                        if(checkForWritePermission(enabler_dir, silent)) {
                            // Only these named files are removed. The directory delete that
                            // follows succeeds only if nothing else remains inside it.
                            String [] pluginFiles = { bootlib.toString(), "plugin.xml", "rational_ft_bootstrap.jar" };
                            String [] featureFiles = { "feature.xml", "ivory_120.gif", "license.html", "feature.properties" };
                            removeOnReboot = removeFiles(enabler_dir, isPlugin ? pluginFiles :
                                featureFiles, true /*isEnablerForDirectory*/);
                        }
                    }

                    else if ((enabler_dir.isFile())){
                        // A GEF plugin is a plain file, so write access is probed on the plugins
                        // directory that holds it. Only names with the GEF base prefix are
                        // removed. Any reboot pending from this removeFiles call is not recorded,
                        // so no marker is written for it.
                        if (checkForWritePermission(enabler_dir.getParentFile(), silent)) {
                    	// GEF plugins are single jar files
                    	if(enabler_dir.getName().startsWith(ENABLER_GEF_PLUGIN_BASE_NAME)) {
                    		removeFiles(pluginOrFeature_dir,new String[]{ enabler_dir.getName() }, false);
						}
                    	}
                    }
                }
            }

            // The marker goes inside the enabler directory whose removal is pending. enable()
            // looks for this marker and refuses to re-enable until the reboot. The marker is
            // itself scheduled for deletion on reboot. createNewFile fails if the directory is
            // already gone, and that exception is swallowed.
            if (removeOnReboot) {
                // if we had problems removing files, add a marker file
                // showing that the directory is pending removal on reboot.
                File marker = new File(enabler_dir, remove_on_reboot);
                try {
                    if (marker.createNewFile())
                        OperatingSystem.deleteFileOnReboot(marker.getPath());
                }
                catch (Exception e) {
                }

                if (!silent) { // Direct the user to reboot the system
                    String[] messageArr = { Message.fmt("enabler.removeonreboot") };
                    MessageDialog.show(Enabler.instance, messageArr, Message
                            .fmt("enabler.generictitle"), MessageDialog.OK, MessageDialog.WARNING_MSG, null, false);
                }
            }
        }
        // The log entry is written even when dir is null or nothing was removed.
        EnablerSupport.writeLog(Message.fmt("enabler.success2", path));
    }

    /**
     * Write access is tested by creating and deleting a temporary file in the directory. Any
     * exception, not just IOException, counts as no permission.
     */
    private boolean checkForWritePermission(File enablerdir, boolean silent) {
        try {
            File temp = File
                    .createTempFile("tmp", null, enablerdir);
            temp.delete();
            return true;
        }
        catch (Exception e) {
            if (!silent) {
                String[] messageArr = { Message.fmt(
                        "enabler.no_modify_privilege", enablerdir) };
                MessageDialog.show(Enabler.instance, messageArr, Message
                        .fmt("enabler.generictitle"), MessageDialog.OK, MessageDialog.WARNING_MSG, null, false);
            }
            return false;
        }
    }

    private boolean removeFiles(File dir, String [] fileNames, boolean isEnablerForDirectory) {
    	boolean removeOnReboot = false;
        if (!dir.exists()) {
            return removeOnReboot;
        }
        for (int i = 0; i < fileNames.length; i++) {
            File toDelete = new File(dir, fileNames[i]);
            // The return value of delete() is not used; whether the file still exists decides the
            // outcome. On Windows, a successful reboot-time deletion request makes this return
            // true. Otherwise the file is only queued for deletion when the JVM exits.
            toDelete.delete();
            if (toDelete.exists()) {
                if (OperatingSystem.isWindows() && OperatingSystem.deleteFileOnReboot(toDelete.getPath()))
                    removeOnReboot = true;
                else
                    toDelete.deleteOnExit();
            }
        }
        if (isEnablerForDirectory) {
            // File.delete removes a directory only when it is empty. Any file left behind above
            // keeps the directory in place until reboot or JVM exit.
            dir.delete();
            if (dir.exists()) {
                if (OperatingSystem.isWindows() && OperatingSystem.deleteFileOnReboot(dir.getPath()))
                    removeOnReboot = true;
                else
                    dir.deleteOnExit();
            }
        }
        return removeOnReboot;
    }
    

    /** test if the given shell is enabled */
    public boolean isEnabled() { // test if the given shell is enabled
        // The result is cached. Anything that changes the shell's files must clear isEnabledKnown
        // before calling this, or the old answer is returned.
        if (isEnabledKnown) // if already computed
            return isEnabled; // just return it
        isEnabled = false;
        if (dir != null) {
            File plugins_dir = new File(dir, "plugins");
            if (plugins_dir.exists() && plugins_dir.isDirectory()) {
                File enabler_dir = new File(plugins_dir, ENABLER_PLUGIN_NAME);
                if (enabler_dir.exists() && enabler_dir.isDirectory()) {
                    File xml = new File(enabler_dir, "plugin.xml");
                    File jar = new File(enabler_dir, "rational_ft_bootstrap.jar");
                    // A plugin directory counts as enabled only when both plugin.xml and the
                    // bootstrap jar are present. An empty directory created by enable() does not.
                    isEnabled = (xml.exists() && jar.exists()); // check yes when both are there
                }
            }
        }
        return isEnabled;
    } // end of isEnabled()

  /** test if the given shell is enabled for GEF */
  public boolean isgefEnabled() {
      if (isGEFEnabledKnown) // if already computed
          return isGEFEnabled; // just return it
      isGEFEnabled = false;
      if (dir != null) {
          File plugins_dir = new File(dir, "plugins");
          if (plugins_dir.exists() && plugins_dir.isDirectory()) {
              File gefenabler_plugin = new File(plugins_dir, ENABLER_GEF_PLUGIN_NAME);
             // Only the jar for the current GEF version counts. The GEF feature directory is not
             // checked.
             isGEFEnabled = gefenabler_plugin.exists();
          }
      }
      return isGEFEnabled;
  } // end of isgefEnabled()

    /**
     * copy a file from the given directory to the given directory.
     * If the file is missing, cannot be read or cannot be written, throw an EnablerException.
     */
    private void copyFile(File fromdir, File todir, String filename) {
        File fromfile = new File(fromdir, filename);
        if (fromfile.exists() && !fromfile.isDirectory()) {
            // we have a file that exists
            byte[] b = new byte[(int) fromfile.length()]; // use one big buffer
            try { // read in file contents to buffer
                FileInputStream fis = new FileInputStream(fromfile);
                try {
                    fis.read(b);
                } finally {
                    fis.close();
                }
            }
            catch (IOException e) {
                throw new EnablerException(Message.fmt( "enabler.cantreadfile", filename));
            }

            File tofile = new File(todir, filename); // now write the output
            FileOutputStream fos = null;
            try {
                // createNewFile returns false when the file already exists. FileOutputStream then
                // overwrites it anyway, so an existing copy is replaced.
                tofile.createNewFile();
                fos = new FileOutputStream(tofile);
                fos.write(b);
                fos.close();
                fos = null;
            }
            catch (IOException e) {
                throw new EnablerException(e.toString());
            }
            finally {
                if (fos != null) {
                    try {
                        fos.close();
                    }
                    catch (IOException e) {
                    }
                }
            }
        }
        else
            // we have a file that does not exist
            throw new EnablerException(Message.fmt("enabler.cantfindfile", filename));
    } // end of the copyFile helper function

    /**
     * Return the version of the bootstrap installed with the enabler. If not installed, return null.
     *
     * @return the version String of the bootstrap, or null.
     */
    public String getBootstrapVersion() {
        String result = null;
        if ( dir != null ) {
            // go to the plugins directory of the eclipse dir
            File plugins_dir = new File(dir, "plugins");
            if (plugins_dir.exists() && plugins_dir.isDirectory()) {
                File enabler_dir = new File(plugins_dir, ENABLER_PLUGIN_NAME);
                if (enabler_dir.exists() && enabler_dir.isDirectory()) {
                    File jarFile = new File(enabler_dir, "rational_ft_bootstrap.jar");
                    if (jarFile.exists()) {
                        // yes, the jar exists, so lets read the manifest version
                        result = FileManager.getManifestVersion(jarFile);
                    }
                }
            }
        }
        return result;
    } // end of getBootstrapVersion()

    /**
     * Return whether the bootstrap in the enabled shell matches the one in the installed enabler plugin directory.
     * If not enabled, get no error. Only return false when there is an error.
     *
     * @return a boolean indicating the state of the bootstrap
     */
    public boolean verifyBootstrapIntegrity() {
        boolean correctlyEnabled = true;
        // This returns true when the shell is not enabled, or when the installed plugin directory
        // or its bootstrap jar cannot be found. It returns false only when the two manifest
        // versions differ or the enabled copy has no readable version.
        if ( isEnabled() ) {
            String enablerPluginInstallPath = PluginUtilities.getEnablerPluginDir();
            if ( enablerPluginInstallPath != null ) {
                File enablerPluginInstallDir = new File(enablerPluginInstallPath);
                if ( enablerPluginInstallDir.exists() && enablerPluginInstallDir.isDirectory() ) {
                    File bootstrapJar = new File(enablerPluginInstallDir,"rational_ft_bootstrap.jar");
                    if ( bootstrapJar.exists() ) {
                        // the bootstrap exists in the two places, so compare the versions
                        String enabledVersion = getBootstrapVersion();
                        String installedVersion = FileManager.getManifestVersion(bootstrapJar);
                        correctlyEnabled = ( enabledVersion != null && enabledVersion.equals(installedVersion) );
                    }
                }
            }
        }
        return correctlyEnabled;
    } // end of verifyBootstrapIntegrity()
    
    /**
     * Return whether there are stale versions of the plugin still present
     *
     * @return a boolean true indicating that there are no stale versions of the plugin installed, false if stale versions were detected.
     */
    public boolean verifyPluginIntegrity() {
        boolean correctlyEnabled = true;
        
        if (dir != null) {
            File pluginsDir = new File(dir, "plugins");

            final String VERSION = new StringBuffer().append('_').append(ECLIPSE_ENABLER_PLUGIN_VERSION).append(PluginUtilities.getEnablerQualifier()).toString();
            
            FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    if ((name.startsWith(ENABLER_PLUGIN_BASE_NAME)) && !name.endsWith(VERSION))
                        return true;
                    else
                        return false;
                }
            };
            
            File[] vestigial = pluginsDir.listFiles(filter); // get vestigial plugins
            
            // When the plugins directory is missing, listFiles returns null and the shell counts
            // as free of stale versions.
            correctlyEnabled = vestigial == null || vestigial.length == 0;
        }
        
        return correctlyEnabled;
    } // end of verifyPluginIntegrity()
    
	// Misc support methods:

    /** check that a shell name is neither null nor empty. */
    private static boolean isValidName(String shellname) {
        if (shellname == null || shellname.length() == 0)
            throw new InvalidEclipseException(Message.fmt("eclipseshell.no_name"));
        else
            return true;
    } // end of isValidName()

    /** Prints information about this instance. */
    public String toString() {
        // The output always starts with "JVM". Name and path are appended only when set.
        StringBuffer buf = new StringBuffer("JVM");
        if (name != null)
            buf.append(new StringBuffer(" name=").append(getName()).toString());
        if (path != null)
            buf.append(new StringBuffer(" path=").append(path).toString());
        return buf.toString();
    }

} // end of class EclipseShell
