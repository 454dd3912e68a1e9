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
 * Static access to install-wide options read from ivory.properties in the install directory. Once
 * the file loads it is not read again. Once an install directory is accepted it cannot change
 * while this class is loaded.
 */
public class FtInstallOptions {

    private static final boolean DEBUG = false;

    // Options loaded from ivory.properties in the install directory.
    protected static Properties ivoryProperties = null;
    private static String installDir = null;
    private static String localizationDir = null;

    /**
     * Subfolder of the install directory returned by getLocalizationDir; nothing here checks that
     * it exists.
     */
    private static final String LOCALIZATION = "localization";
    /**
     * Looked up directly under the install directory: install dir C:\ft gives
     * C:\ft\ivory.properties on Windows.
     */
    private static final String IVORY_PROPERTIES = "ivory.properties";

    public static final String MOZILLA_ENABLED = "rational.test.ft.enabler.Browser.Enable_Mozilla_StandAlone";
    public static final String MESSAGESBASE = "rational.test.ft.messagesbase";

    
    public static final String NATIVEPATH = "rational.test.ft.nativepath";
    public static final String WINDOWLISTENER = "rational.test.ft.windowlistener";
    
    public static final String BACK2IVDEBUG = "rational.test.ft.debug.back2ivdebug";
    
// debug options
    public static final String DEBUG_ENABLED = "rational.test.ft.debug.enabled";
    public static final String DEBUG_CLEAR = "rational.test.ft.debug.clear_on_init";
    public static final String DEBUG_FACILITIES = "rational.test.ft.debug.filter";
    public static final String DEBUG_FORMAT = "rational.test.ft.debug.format";
    public static final String DEBUG_FILENAME = "rational.test.ft.debug.filename";
            
    public static final String JAVAC = "rational.test.ft.javac";
    public static final String JAVAC_OPTIONS = "rational.test.ft.javac.options";
    public static final String STRING = "rational.test.ft.support";
    public static final String IGNORE_CGI = "rational.test.ft.href.ignore_cgi";
    public static final String MAX_ENUM_COUNT = "rational.test.ft.value.enumerationtype.max_enum_count";
    public static final String ALLOW_VBNET_REMOTE_TESTING = "rational.test.ft.testability.allow_vbnet_remote";
    public static final String ENABLE_LOCALIZATION = "rational.test.ft.services.enable_localization";
    public static final String ECLIPSE_ENABLER_PLUGIN_VERSION = "rational.test.ft.enabler.plugin.version";
    public static final String ECLIPSE_GEFENABLER_PLUGIN_VERSION = "rational.test.ft.gefenabler.plugin.version";
    public static final String JAVA_JFC_JDESKTOP_MAPPED = "rational.test.ft.java.jfc.jdesktop.mapped";
    public static final String JAVA_JFC_JSCROLLPANE_MAPPED = "rational.test.ft.java.jfc.jscrollpane.mapped";
    public static final String JAVA_SWT_COMPOSITE_MAPPED= "rational.test.ft.java.swt.composite.mapped";

    public static final String JAVA_SWT_TOOLITEM_RECORDED= "rational.test.ft.java.swt.toolitem.recorded";
    public static final String DEV_USER = "rational.test.ft.dev_user";

    public static final String INSTALLDIR_IGNORE_MISMATCH = "rational.test.ft.installdir.ignore_mismatch";
    public static final String INSPECTOR_SLEEPTIME = "rational.test.ft.inspector.sleeptime";
    public static final String INSPECTOR_SLEEPLOOP = "rational.test.ft.inspector.sleeploop";
    public static final String RECORD_OBJECT_BASED_VP = "rational.test.ft.record.object_based_vp";
    public static final String SCRIPT_STOP_HOTKEY = "rational.test.ft.script.playback.stop.hotkey";
    public static final String SCRIPT_PAUSE_HOTKEY = "rational.test.ft.script.playback.pause.hotkey";
    public static final String WINDOWS_TONOT_LISTEN_ON = "rational.test.ft.noport_for_window";
    
// Location of the ITLM SSIA log.
    public static final String ITLM_LOG_LOCATION = "rational.test.ft.itlm.log_filename";    
    
// ITLM SSIA verbose setting.
    public static final String ITLM_LOG_VERBOSE = "rational.test.ft.itlm.log_verbose";
    
// Client JVM options.
    public static final String FT_JVM_OPTIONS = "rational.test.ft.client.jvm_options";
    
// CM client type.
    public static final String FT_CM_OPTIONS = "rational.test.ft.cm.clienttype";
    
// enable eclipse domain support.
    public static final String FT_ECLIPSE_DOMAIN_ENABLE = "rational.test.ft.enable_eclipse_support";

    //Enable optimization to try find test object when intermediate object is not found in playback.

    public static final String HTML_TRY_WHEN_STATE_LOADED = "rational.test.ft.html_force_find_when_state_loaded";
    
    //Enables first DocumentTestObject call after an Ajax operation if the prior call has not found the object
    public static final String HTML_DOCUMENT_AJAX_TIMEOUTATTEMPTS = "rational.test.ft.html.ajax.timeoutattempts";

    //If enabled use a non conventional mechanism to find Document test object with index 0.
    public static final String HTML_DOCUMENT_USE_DOCUMENTTESTOBJECT = "rational.test.ft.html.use.documenttestobject";

    //If enabled use a non conventional mechanism to intelligently use the scriptfind method.
    public static final String HTML_USE_SCRIPTFIND = "rational.test.ft.html.use.scriptfind";
    
    //If enabled use a non conventional use xpath while using the scriptfind feature.
    public static final String HTML_USE_SCRIPTFINDXPATH = "rational.test.ft.html.use.scriptfindwithxpath";
    //If enabled, use a non-conventional mechanism to intelligently use optimized search (combine best of find and all)
    public static final String USE_OPTIMIZED_FIND = "rational.test.ft.use_optimized_find";
    //If enabled, use a find with either id or name properties, with a least one of them non-null.
    public static final String USE_FIND_BY_IDORNAME = "rational.test.ft.html.use.findbyidorname";
    //If enabled, the find score algorithm takes into account id present as a property to score finds.
    //Only useful if USE_FIND_BY_IDORNAME is enabled.
    public static final String SCORE_FOR_FIND_BYIDORNAME = "rational.test.ft.html.use.enablescorebyidorname";
    /**If enabled, DomainDescription implementation will always ignore the index (last) property during playback.*/
    public static final String IGNORECLASSINDEX_INPLAYBACK = "rational.test.ft.html.use.ignoreclassindexinplayback";
    /**If enabled, creates the True DOM object for the IE7 browser and clips it to the document.*/
    public static final String IE7BROKENDOM_CLIPTODOCUMENT = "rational.test.ft.html.use.ie7brokendom_cliptodocument";
    
    //If enabled, a TopLevel HTMLTestDataObjectMap engine is created as Dojo Dom engine.
    public static final String HTML_ENABLE_DOJOFEATURE = "rational.test.ft.html.enabledojofeature";
    public static final String HTML_ENABLE_SAPWEBPORTALFEATURE = "rational.test.ft.html.enablesapwebportalfeature";
    //If Enabled, expliclity call browserreadystate() prior inserting next boojo onto IE  web pages
    public static final String HTML_SET_BROWSERREADYSTATE = "rational.test.ft.html.browserreadystate";
    
    //If enabled, when "Dynamically ignore id/name" is selected, then explictly ignore id/name in both playback/record
     public static final String HTML_ENABLE_DYNAMICLLYIGNOREPROPS = "rational.test.ft.html.enabledynamicallyignoreidorname";

    //If enabled will make use of click method on clickable objects instead of invoking mouseclick on them.
    public static final String HTML_ENABLE_CLICK_WITHOUT_MOUSE = "rational.test.ft.html.clickwithoutmouse";
    
    //If Enabled, then inter-workflow backward compaitbility check will favor self-heals when "Dynamically ignore id/name" is selected at design time.
     public static final String HTML_ENABLE_TOSCORE_FOR_DYNAMICLLYIGNOREPROPS = "rational.test.ft.html.enabletoscorefordynamicallyignoreprops";
     
     public static final String FT_DATAPOOL_MAX_ITEM_COUNT = "rational.test.ft.datapool.item.maxcount";

    
    //default value marking an option that is not set
    private static final String OPTIONNOTSET = "<FtInstallOption Not Set>";

    //HTML-specific settings
    public static final String HTML_DEBUG_ENABLED = "rational.test.ft.html.debug.enabled";
    
//  Image Tolerance
    public static final String IMAGE_TOLERANCE= "rational.test.ft.image.tolerance";
    
    public static final String IMAGE_CORRELATIONAVERAGE= "rational.test.ft.image.correlationaverage";

    public static final String MISMATCH_AREA_TOLERANCE= "rational.test.ft.image.mismatcharea.tolerance";
    public static final String IMAGE_TRANSLATION = "rational.test.ft.image.translation";
    public static final String USE_TOLERANCE = "rational.test.ft.image.use.tolerance";

    public static final String TRACE_SPY_LOCK = "rational.test.ft.trace.spylock";
  
    // TimeOut for vslogextension process to initialize.
    public static final String VSLOGEXTENSION_PROCESS_POLL_DELAY = "rational.test.ft.vslogextension.poll.delay";
 
    // options related to SolMan reports generation
    public static final String SOLMAN_ENABLETRACE = "rational.test.ft.solman.enabletrace";
    public static final String SOLMAN_UNC_LOGSFOLDER = "rational.test.ft.solman.unclogsfolder"; // logs folder as a UNC path
    
    // SE-use config for rXML log.
    public static final String XMLLOG_ENHANCED = "rational.test.ft.log.enhanced";

    //se-use config font prefernces
    public static final String FONT_PREF_NAME = "rational.test.ft.font.preferences.name";
    public static final String FONT_PREF_STYLE = "rational.test.ft.font.preferences.style";
    public static final String FONT_PREF_SIZE = "rational.test.ft.font.preferences.size";
    
    //VP-OCR Options
    public static final String OCR_ENABLED = "rational.test.ft.ocr.enabled";
    public static final String OCR_TYPE = "rational.test.ft.ocr.type";
    public static final String ENABLE_SOLMAN = "rational.test.ft.enable_solman";
    public static final String ENABLE_GTK_NATIVE_WINDOWS = "rational.test.ft.enable_gdk_native_windows";

    //VOM verification
    public static final String VOM_VERIFY_OBJECT_HIERARCHY = "rational.test.vom.verify.object.hiearchy";

    //ClearScript image capture optimized.
    public static final String CLEARSCRIPT_OPTIMIZE_IMAGE_CAPTURE = "clearscript_image_capture_optimization";

    //Dynamic enablement of Java.
    public static final String DYNAMIC_JAVA_ENABLEMENT = "rational.test.ft.dynamic.enable.java";

    // NEW SWT DYNAMIC ENABLEMENT OPTIONS.
    //option to enable swtapplication through this registry option..
    public static final String DYNAMIC_ENABLE_SWT_APP = "rational.test.ft.java.swt.dynenable";
    //Process names of the  swtProcess that can be dynamically enabled..can be multiple separated by ";"
    public static final String DYNAMIC_ENABLE_SWT_APP_PROCESS_NAMES = "rational.test.ft.java.swt.dynenable.processnames";

    /**Webserver enablement. */
    public static final String WEBSERVER_ENABLEMENT = "rational.test.ft.webserver";
    
    public static final String CHANNEL_WAIT_TIMEOUT = "rational.test.ft.domain.ThreadChannel.WaitTimeout";

    //options to pass command-line flags
    public static final String CHROME_BROWSER_COMMANDLINEFLAGS = "rational.test.ft.browser.chrome.commandlineflags";
    
    public static final String HTMLPROXYCHANNELRUNNABLE_TIMEOUT = "com.ibm.rational.ft.html.htmlproxychannelrunnable_timeout";

        //Disable subdomain find optimization
    public static final String DISABLE_HTML_SUBDOMAIN_FIND_OPTIMIZATION = "com.ibm.rational.ft.html.disable_subdomain_find_optimization";

    //RTWW related disable feature
    public static final String DISABLE_INSERT_RECORDING = "com.ibm.rational.ft.wswplugin.disable.recording";
    
    public static final String NONADMIN_PROTECTED_MODE = "com.ibm.rational.ft.domain.html.protectedmode";
		
    public static final String RQM_AUTHTYPE_FLAG = "keyword.authType";
    public static final String RQM_KERBEROS_CONFIGPATH_FLAG = "keyword.kerberosConfigPath";
	
    //to accept RTWW offered actions
    public static final String RFT_USE_RTWW_ACTION = "rft.use.rtww.action";
    
     public static final String HTML_ENABLE_FFADDON = "rft.use.ffaddon";
     public static final String HTML_ENABLE_FFWEBEXT = "rft.use.ffwebext";

     // to ignore the agent response (to enable Dynamic Enablement.) in case of timeout..
     public static final String DYNAMIC_ENABLEMENT_IGNORE_AGENT = "rational.test.ft.dynamicenablement.ignoreagent";
	
    //Enable xpath generation for recorded properties.
    public static final String XPATH_RECORD = "functional.tester.html.xpath.record";
    
    /**
     * Enable this flag to Skip Scripts from being parsed for lists/links etc., This may
     * adversely affect basic search capabilities.
     */
    public static final String SKIP_SCRIPT_FLAG = "ft.html.text.skipscripttag";
    
    /**
     * Enable from Intermediate Enhanced Execution Objects must work off local file in FireFox. 
     * If you do not enable this flag,  Enhanced Execution Objects are required to work off the 
     * actual page for Enhanced Application Scripts in FireFox.
     */
    public static final String PLAYBACK_ASYNCENABLED_FLAG = "functional.tester.html.playback.async";
    
    
    /**
     * Returns the option's trimmed value, or null when the key is absent or the file could not be
     * opened. Keys are matched exactly, so the strings above must match the file's spelling.
     */
    public static String getOption(String option) 
    {
        InputStream propertyFile;
        String value = null;
        // Load the properties file if it has not been loaded yet.

        if (ivoryProperties == null) 
        {
            // Only a missing file leaves the table null, so each later call tries to open the file
            // again until it exists.
            try 
            {
                // getInstallDir may throw the unchecked RationalTestException; the catch covers
                // only IOException, so it reaches the caller of getOption.
                propertyFile = getPropertiesStream();

                if (propertyFile != null) 
                {
                    // The table is assigned before loading, so an IOException mid-read keeps
                    // whatever entries were read, possibly none. No reload is attempted
                    // afterwards.
                    ivoryProperties = new Properties();
                    try 
                    {
                        ivoryProperties.load(propertyFile);
                    } 
                    finally 
                    {
                        propertyFile.close();
                    }
                }
            } 
            catch (IOException e) 
            {
            }
        }

        if (ivoryProperties != null)
        {
            // The sentinel default tells an absent key from a present one; a key whose value is
            // literally the sentinel text also reads as unset.
            value = ivoryProperties.getProperty(option, OPTIONNOTSET);
            if (value != null) 
            {
                if (value.equals(OPTIONNOTSET)) return null;
            }
            else return null;
        }
        else 
        {
            return null;
        }
        // Surrounding whitespace is dropped; a key present with an empty or blank value yields an
        // empty string, not null.
        return value.trim();
    }
    
    /**
     * Integer.decode accepts decimal, hex with 0x or # and octal with a leading 0, so "010" gives
     * 8 and "0x10" gives 16. A value that is not a number or exceeds int range throws
     * NumberFormatException rather than falling back to the default.
     */
    public static int getIntOption(String option, int defaultIfNotSet) 
    {
        int retNum = defaultIfNotSet;//Default if option not found
        String value = getOption(option);
        if (value != null) 
        {
            retNum = Integer.decode(value).intValue();
        }
        return retNum;
    }
    
    /**
     * Only "true", in any letter case, gives true; any other value, such as "yes" or "1", gives
     * false. The default applies only when the key is absent.
     */
    public static boolean getBooleanOption(String option, boolean defaultIfNotSet) 
    {
        boolean retBool = defaultIfNotSet;
        
        String value = getOption(option);
        if (value != null) 
        {
            retBool = Boolean.valueOf(value).booleanValue();
        }        
        return retBool;
    }
    
    /**
     * Opens ivory.properties under the install directory, or returns null when the file does not
     * exist. The stream is returned open.
     */
    private static InputStream getPropertiesStream() 
    {
        String fileSeparator = System.getProperty("file.separator");
        if (getInstallDir() != null) 
        {
            String propertyFileName = getInstallDir() + fileSeparator 
                                    + IVORY_PROPERTIES;
            try 
            {
                FileInputStream propertyFile = new FileInputStream(
                                                               propertyFileName);
                return propertyFile;
            } 
            catch (FileNotFoundException e) 
            {
                return null;
            }
        } 
        else
        {
            return null;
        }
    }

    /**
     * Fixes the install directory once. The path must be an existing directory holding
     * FtSystemUtils.FT_JAR; otherwise RationalTestException is thrown.
     */
    public static void setInstallDir(String dir) 
    {
        if (installDir != null) 
        {
            // A repeat call with the same path in any letter case is accepted and revalidated, so
            // C:\FT matches C:\ft; any other path, or null, throws.
            if (!installDir.equalsIgnoreCase(dir)) 
            {
                String msg = Message.fmt("ftinstalloptions.installdir_cannot_change", 
                        installDir, dir);
                throw new RationalTestException(msg);
            }
        }
        // Reached with a null dir only while no directory is set yet; new File then throws
        // NullPointerException.
        File dirFile = new File(dir);            
        if (!dirFile.isDirectory()) 
        {
            throw new RationalTestException(Message.fmt("ftinstalloptions.installdir_not_found", dir));
        }

        // The directory counts as an install only if FT_JAR inside it is a regular file.
        File jarFile = new File(dirFile, FtSystemUtils.FT_JAR);
        if (!jarFile.isFile()) 
        {
            throw new RationalTestException(Message.fmt("ftinstalloptions.installdir_not_valid", dir));
        }
        // Assigned only after every check passes, so a rejected call leaves the previous value in
        // place.
        installDir = dir;
    }
    
    /**
     * On first use takes the directory from JavaSystemUtilities. If that path fails validation the
     * exception propagates and the next call tries again.
     */
    public static String getInstallDir() 
    {
        if (installDir == null) 
        {
            setInstallDir(JavaSystemUtilities.getInstallDir());
        }
        return installDir;
    }
    
    /**
     * Cached after first use; the cache cannot go stale because the install directory cannot
     * change once set.
     */
    public static String getLocalizationDir() 
    {
        if (localizationDir == null) 
        {
            // Install dir C:\ft gives C:\ft\localization on Windows.
            File localeDir = new File(getInstallDir(), LOCALIZATION);
            localizationDir = localeDir.getPath();            
        }
        return localizationDir;
    }

} // end FtInstallOptions
