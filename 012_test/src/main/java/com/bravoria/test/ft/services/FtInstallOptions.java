package com.bravoria.test.ft.services;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The FtInstallOptions class is used to access persistent Option values for the installation,
 * read from the "ivory.properties" file in the installation directory.
 * An explicitly set option can be accessed using the following methods:
 * FtInstallOptions.getOption(option-name);
 * FtInstallOptions.getIntOption(option-name, default);
 * FtInstallOptions.getBooleanOption(option-name, default).
 * If the option is not explicitly set, getOption returns null and the
 * other methods return the supplied default.
 */
public class FtInstallOptions {
	private static final boolean DEBUG = false;
	
   private static Properties ivoryProperties = null;
   private static String installDir = null;
   private static String localizationDir = null;
   public final static String MOZILLA_ENABLED = "rational.test.ft.enabler.Browser.Enable_Mozilla_StandAlone";
   public final static String MESSAGESBASE = "rational.test.ft.messagesbase";
   public final static String NATIVEPATH = "rational.test.ft.nativepath";
   public final static String WINDOWLISTENER = "rational.test.ft.windowlistener";
   public final static String DEBUG_ENABLED = "rational.test.ft.debug.enabled";
   public final static String DEBUG_CLEAR = "rational.test.ft.debug.clear_on_init";
   public final static String DEBUG_FACILITIES = "rational.test.ft.debug.filter";
   public final static String DEBUG_FORMAT = "rational.test.ft.debug.format";
   public final static String DEBUG_FILENAME = "rational.test.ft.debug.filename";
   public final static String JAVAC = "rational.test.ft.javac";
   public final static String JAVAC_OPTIONS = "rational.test.ft.javac.options";
   public final static String STRING = "rational.test.ft.support";
   public final static String BROWSER_INFEST = "rational.test.ft.browser.infest_on_demand";
   public final static String IGNORE_CGI = "rational.test.ft.href.ignore_cgi";
   public final static String MAX_ENUM_COUNT = "rational.test.ft.value.enumerationtype.max_enum_count";
   public final static String ALLOW_TESTING = "rational.test.ft.testability.allow_testing";
   public final static String ALLOW_VBNET_REMOTE_TESTING ="rational.test.ft.testability.allow_vbnet_remote";
   public final static String ENABLE_LOCALIZATION ="rational.test.ft.services.enable_localization";
   public final static String ECLIPSE_ENABLER_PLUGIN_VERSION ="rational.test.ft.enabler.plugin.version";
   public final static String ECLIPSE_GEFENABLER_PLUGIN_VERSION ="rational.test.ft.gefenabler.plugin.version";
   public final static String JAVA_JFC_JDESKTOP_MAPPED = "rational.test.ft.java.jfc.jdesktop.mapped";
   public final static String JAVA_JFC_JSCROLLPANE_MAPPED = "rational.test.ft.java.jfc.jscrollpane.mapped";
   public final static String JAVA_SWT_COMPOSITE_MAPPED = "rational.test.ft.java.swt.composite.mapped";
   public final static String JAVA_SWT_TOOLITEM_RECORDED = "rational.test.ft.java.swt.toolitem.recorded";
   public final static String DEV_USER = "rational.test.ft.dev_user";
   public final static String INSTALLDIR_IGNORE_MISMATCH = "rational.test.ft.installdir.ignore_mismatch";
   public final static String INSPECTOR_SLEEPTIME="rational.test.ft.inspector.sleeptime";
   public final static String INSPECTOR_SLEEPLOOP="rational.test.ft.inspector.sleeploop";
   public final static String RECORD_OBJECT_BASED_VP = "rational.test.ft.record.object_based_vp";
   public final static String SCRIPT_STOP_HOTKEY = "rational.test.ft.script.playback.stop.hotkey";	
   public static final String SCRIPT_PAUSE_HOTKEY = "rational.test.ft.script.playback.pause.hotkey";	
   public static final String WINDOWS_TONOT_LISTEN_ON = "rational.test.ft.noport_for_window";	
   public static final String ITLM_LOG_LOCATION = "rational.test.ft.itlm.log_filename";	
   public static final String ITLM_LOG_VERBOSE = "rational.test.ft.itlm.log_verbose";	
   public static final String FT_JVM_OPTIONS = "rational.test.ft.client.jvm_options";
   public static final String HTML_TRY_WHEN_STATE_LOADED = "rational.test.ft.html_force_find_when_state_loaded";
   public static final String FT_CM_OPTIONS = "rational.test.ft.cm.clienttype";
   public static final String FT_ECLIPSE_DOMAIN_ENABLE = "rational.test.ft.enable_eclipse_support";
   public static final String HTML_DOCUMENT_AJAX_TIMEOUTATTEMPTS = "rational.test.ft.html.ajax.timeoutattempts";
   public static final String HTML_DOCUMENT_USE_DOCUMENTTESTOBJECT = "rational.test.ft.html.use.documenttestobject";
   public static final String HTML_USE_SCRIPTFIND = "rational.test.ft.html.use.scriptfind";
   public static final String USE_OPTIMIZED_FIND = "rational.test.ft.use_optimized_find";
   public static final String USE_FIND_BY_IDORNAME = "rational.test.ft.html.use.findbyidorname";
   public static final String SCORE_FOR_FIND_BYIDORNAME = "rational.test.ft.html.use.enablescorebyidorname";
   public static final String IGNORECLASSINDEX_INPLAYBACK = "rational.test.ft.html.use.ignoreclassindexinplayback";
   public static final String IE7BROKENDOM_CLIPTODOCUMENT = "rational.test.ft.html.use.ie7brokendom_cliptodocument";
   public static final String HTML_ENABLE_IE7PERFORMCHANGES = "rational.test.ft.html.enableie7performancechanges";
   public static final String HTML_ENABLE_DOJOFEATURE = "rational.test.ft.html.enabledojofeature";
   public static final String HTML_ENABLE_SAPWEBPORTALFEATURE = "rational.test.ft.html.enablesapwebportalfeature";   
   public static final String HTML_ENABLE_DYNAMICLLYIGNOREPROPS = "rational.test.ft.html.enabledynamicallyignoreidorname";   
   public static final String HTML_ENABLE_TOSCORE_FOR_DYNAMICLLYIGNOREPROPS  = "rational.test.ft.html.enabletoscorefordynamicallyignoreprops";   
   
   public static final String FT_DATAPOOL_MAX_ITEM_COUNT = "rational.test.ft.datapool.item.maxcount";   
   
   private final static String OPTIONNOTSET = "<FtInstallOption Not Set>";
   
   public final static String HTML_DEBUG_ENABLED = "rational.test.ft.html.debug.enabled";
   public static final String IMAGE_TOLERANCE			=   "rational.test.ft.image.tolerance";
   public static final String MISMATCH_AREA_TOLERANCE	=   "rational.test.ft.image.mismatcharea.tolerance";
   public static final String IMAGE_TRANSLATION			=   "rational.test.ft.image.translation";
   public static final String USE_TOLERANCE				=   "rational.test.ft.image.use.tolerance";   
   public static final String OCR_ENABLED				=   "rational.test.ft.ocr.enabled";
   public static final String OCR_TYPE					=   "rational.test.ft.ocr.type";
   public static final String VOM_VERIFY_OBJECT_HIERARCHY =   "rational.test.vom.verify.object.hiearchy";
   /**
    * The getOption() method returns the option value associated with the 
    * option string supplied.  Option strings identify supported options, 
    * sometimes known as hints or parameters, which are stored in the 
    * installation property file.  The value is returned trimmed.
    *  
    * If there is no Option value associated with the option string, 
    * the method returns null.
    * 
    * @param option           The option string identifying the option to 
    *                           get.
    * 
    * @return String          The Option value.
    */
   public static String getOption(String option)  {
      // The file is read on the first call only, and later calls reuse the loaded table. If the
      // file cannot be opened, the table stays null and each later call tries the file again.
      if (ivoryProperties == null)  {
         try {
            InputStream propertyFile = getPropertiesStream();
            if (propertyFile != null) {
               // The table is assigned before load runs. If load throws, whatever was read so far
               // is kept and the file is never read again.
               ivoryProperties = new Properties();
               try {
                  ivoryProperties.load(propertyFile);
               } finally {
                  propertyFile.close();
               }
            }
         } catch(IOException e)  {
         }   
      }   
      if (ivoryProperties != null)  {
        // OPTIONNOTSET marks a missing key. A key whose value is exactly that text also reads as
        // not set.
        String value = ivoryProperties.getProperty(option, OPTIONNOTSET);
        // If option was found, then return its value
        if (value != null && !value.equals(OPTIONNOTSET)) {
            // A value of only spaces comes back as an empty string, not null.
            return (value.trim());
        }
      }
      return null;
   }
   
   /**
    * The getIntOption() method returns the option value associated with the 
    * option string supplied, decoded as an integer.  Option strings identify
    * supported options, sometimes known as hints or parameters, which are
    * stored in the installation property file.
    *  
    * If there is no Option value associated with the option string, 
    * the method simply returns the default value supplied by the integer.
    * 
    * 
    * @param option           The option string identifying the option to 
    *                           get.
    *
    * @param defaultIfNotSet  The value the caller wants to use if
    *                         the option is not set.
    * 
    * @return int             The Option value.
    */
   public static int getIntOption(String option, int defaultIfNotSet)  {
      String value = getOption(option);
      // Integer.decode also accepts hex ("0x1F", "#1F") and octal with a leading zero, so "010"
      // gives 8. A value that is present but not numeric, including an empty one, throws
      // NumberFormatException instead of returning the default.
      return value != null ? Integer.decode(value).intValue(): defaultIfNotSet;
   }
   
   /**
    * The getBooleanOption() method returns the option value associated with the 
    * option string supplied.  Option strings identify supported options, 
    * sometimes known as hints or parameters, which are stored in the 
    * installation property file.  
    *  
    * If there is no Option value associated with the option string, 
    * the method simply returns the default value supplied by the boolean.
    * 
    * 
    * @param option           The option string identifying the option to 
    *                           get.
    *
    * @param defaultIfNotSet  The value the caller wants to use if
    *                           the option is not set.
    * 
    * @return boolean         The Option value.
    */
   public static boolean getBooleanOption(String option, boolean defaultIfNotSet)  {
      String value = getOption(option);
      // Only "true", in any letter case, gives true. Any other value that is present, such as
      // "yes" or "1", gives false, not the default.
      return value != null ? Boolean.valueOf(value).booleanValue(): defaultIfNotSet;
   }
   
   
   // static private methods
   
   private static InputStream getPropertiesStream()  {


    String fileSeparator = System.getProperty("file.separator");
    
    // getInstallDir throws RationalTestException when the default directory fails validation. That
    // is not an IOException, so it passes out of getOption.
    if (getInstallDir() != null) {
        String propertyFileName = getInstallDir() + fileSeparator + "ivory.properties";
        try {
            // A missing file is treated as no options set, and every getter then returns null or
            // its default.
            FileInputStream propertyFile = new FileInputStream(propertyFileName);
            return propertyFile;
        } catch(FileNotFoundException e)  {
            return null;
        }
    }
    return null;
   } /* end getPropertiesStream() */
   
   /**
    * The setInstallDir() method overrides the default installation
    * directory determined by the JavaSystemUtilities class.
    * <p>
    * Once the install directory has been set, it cannot be changed to
    * a different directory.  If an attempt is made to change the value,
    * then an exception is thrown.
    * <p>
    * The directory given to this method must contain an existing
    * "rational_ft.jar" file.  If not, then an exception is thrown.
    * <p>
    * @param dir  the path of the new installation directory
    * 
    * @exception RationalTestException - thrown when the directory given 
    *         does not exist, does not contain the "rational_ft.jar" file, or
    *         the install directory is changed again after having been set.
    */
    public static void setInstallDir(String dir) {
        // The comparison ignores case, so repeating the same path in a different case is accepted
        // and keeps the first spelling. Repeating the same directory is allowed and runs the
        // checks again.
        if (installDir != null && ! installDir.equalsIgnoreCase(dir)) {
            String msg = Message.fmt("ftinstalloptions.installdir_cannot_change", installDir, dir);
            throw new RationalTestException(msg);
        }
        
        // Checks run in order: no change, directory exists, rational_ft.jar present. installDir is
        // assigned only after all of them pass, so a failed call leaves the earlier value
        // untouched.
        File idir = new File(dir);
        if (!idir.isDirectory()) {
            throw new RationalTestException(Message.fmt("ftinstalloptions.installdir_not_found", dir));
        }

        File irat = new File(idir, "rational_ft.jar");
        if ( ! irat.isFile()) {
            throw new RationalTestException(Message.fmt("ftinstalloptions.installdir_not_valid", dir));
        }
        
        installDir = dir;
    }
    
    //
    // give out the installation directory
    //
    public static String getInstallDir()  {
        // The default comes from JavaSystemUtilities on first use. If it fails the checks in
        // setInstallDir, every caller, including getOption, gets that exception.
        if (installDir == null) {
            setInstallDir(JavaSystemUtilities.getInstallDir());
        }
        return installDir;
    }
    
    //
    // Give out the directory path that holds the localized property files.
    // It is not guaranteed that this exists
    //
    public static String getLocalizationDir()  {
        // Computed once and never checked or created. For example, install dir "C:\ft" gives
        // "C:\ft\localization" on Windows.
        if (localizationDir == null) {
            File ldir = new File(getInstallDir(), "localization");
            localizationDir = ldir.getPath();
        }
        return localizationDir;
    }
}
