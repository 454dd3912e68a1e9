/*
 * Finds log implementations contributed through an Eclipse extension point, keyed by their LogID
 * attribute, and manages one current logger built from them. The first lookup reads the registry
 * into a static map from lower-cased type to configuration element. Later lookups, the type list
 * and instantiation through getILogFromExtensions all reuse that map. openCurrentVSLogger must
 * succeed before the close, write and log viewer methods do anything, since they all act on the
 * shared currentVSLogger. appendLogTypeExtension feeds the discovered types into the legal values
 * of the log format option.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.LogAdapter;
import com.bravoria.test.ft.services.LogMessageAdapter;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.MergedOptions;
import com.bravoria.test.ft.util.OptionDefinition;
import com.bravoria.test.ft.util.OptionDefinitions;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class LogExtensionUtil {

  /**
   * Attribute names read from each configuration element: LOG_ID gives the log type key and CLASS
   * names the executable extension that createExecutableExtension instantiates. Both are also
   * returned by the two lookup-ID getters.
   */
  private static final String LOG_ID = "LogID";
  private static final String CLASS = "Class";
  private static final String LogExtensionID = "com.bravoria.test.ft.core.logExtension";
  /**
   * Lazily built map from lower-cased log type to its IConfigurationElement. It is null until the
   * first lookup, then a Hashtable that stays empty if the extension point is absent or reading it
   * failed. It is never rebuilt.
   */
  private static Hashtable logExtensions = null;
  private static FtDebug debug = new FtDebug("logExtension");
  /**
   * Logger chosen by openCurrentVSLogger and used by the close, write and viewer methods; null
   * until an open call finds a logger.
   */
  private static ILog currentVSLogger = null;
  /**
   * Set once appendLogTypeExtension reaches the option definition, so the legal values are
   * extended at most once per class load.
   */
  private static boolean newLogTypesAdded = false;


  private static void getLogExtensions() throws RationalTestException {
    // The map is assigned before the registry is read. Even when the extension point is missing or
    // an error is swallowed below, later callers therefore see a non-null map and do not read the
    // registry again.
    logExtensions = new Hashtable();

    try {
      IExtensionPoint extp = null;
      extp = Platform.getExtensionRegistry().getExtensionPoint(LogExtensionID);

      if (extp == null)
        return;

      IExtension[] ext = extp.getExtensions();
      if (ext == null)
        return;

      // Each element's LogID is lower-cased to form the key, and the first element seen for a key
      // wins. If two extensions declare 'HTML' and 'html', only the first is kept and the second
      // is only logged.
      for (int i = 0; i < ext.length; i++) {
        // using IConfigurationElement to read the plugin.xml
        IConfigurationElement[] ice = ext[i].getConfigurationElements();
        if (ice != null) {
          for (int j = 0; j < ice.length; j++) {
            String logType = ice[j].getAttribute(LOG_ID);

            if ((logType == null) || (logType.equalsIgnoreCase(""))){
              continue;
            } else if (logExtensions.containsKey(logType.toLowerCase())) {
              debug.debug("Duplicate log keys exists for type " + logType + " hence using the first instances " + ice[j].getAttribute(CLASS));
              continue;
            } else {
              try {
                if (ice[j] != null) {
                  String lLogType = logType.toLowerCase();
                  logExtensions.put(lLogType, ice[j]);
                }
              } catch (Exception e) {
                throw new RationalTestException
                        ("Invalid class for the log extension");
              }
            }
          }
        }
      }
    } catch (Throwable e) {
    
     /*
      * No extensions found
      */
   
    }

  }

  /**
   * Lookup is by exact key while keys are stored lower-cased, so a type such as 'XML' finds
   * nothing and 'xml' does. Returns null when no extension matches.
   */
  private static Object getConfigurationElementForLogType(String type) {
    IConfigurationElement conf = null;

    if (logExtensions == null) {
      getLogExtensions();
    }
    if (!logExtensions.isEmpty()) {
      Object logObject = logExtensions.get(type);
      if (logObject instanceof IConfigurationElement) {
        conf = (IConfigurationElement) logObject;
      }
    }

    return conf;

  }

  /**
   * Instantiates the CLASS attribute of the matching element through the Eclipse registry. The
   * result is returned only if it is both an ILog and a LogAdapter, otherwise null. A new instance
   * is created on each call, and any failure is logged and yields null.
   */
  public static ILog getILogFromExtensions(String type) {
    ILog log = null;

    try {
      IConfigurationElement logConf = null;

      logConf = (IConfigurationElement) getConfigurationElementForLogType(type);
      if((logConf!=null)&&(logConf!=null)&&(logConf instanceof IConfigurationElement)){
        IExtension iext = logConf.getDeclaringExtension();
        if(iext!=null && iext.isValid()){
          Object logClass = logConf.createExecutableExtension(CLASS);
          if(logClass!=null && (logClass instanceof ILog) && (logClass instanceof LogAdapter)){
            log = (ILog) logClass;
          }
        }
      }


    } catch (Throwable e) {
   
      debug.debug("Failed to Load the Eclipse classes");
      
      debug.stackTrace("Exception in getting log extension" , e , 0);

    }
    return log;
  }

  /**
   * True when an element is registered for the type, without instantiating its class; any failure
   * counts as undefined.
   */
  public static boolean isLogTypeDefined(String type)
  {
    boolean logTypeValid = false;

    try {
      IConfigurationElement logConf = null;

      logConf = (IConfigurationElement) getConfigurationElementForLogType(type);
      logTypeValid = (logConf != null)?true:false;

    } catch (Throwable e) {
  
    debug.debug("Failed to Load the Eclipse classes");
      
    debug.stackTrace("Exception in getting log extension" , e , 0);

    logTypeValid = false;

  }
    return logTypeValid;
  }


  /**
   * Copies the lower-cased keys into an array in Hashtable enumeration order, which is
   * unspecified. Returns null, not an empty array, when no extensions were found.
   */
  public static String[] getAddedLogExtensionTypes() {

    String[] logTypes = (String[]) null;

    if (logExtensions == null) {
      getLogExtensions();
    }

    if (!logExtensions.isEmpty()) {
      Enumeration logEnums = logExtensions.keys();

      Vector logVector = new Vector();
      while (logEnums.hasMoreElements()) {
        logVector.add(logEnums.nextElement());
      }
      logTypes = new String[logVector.size()];
      for (int i = 0; i < logVector.size(); i++) {
        logTypes[i] = (String) logVector.get(i);
      }
      return logTypes;
    }

    return logTypes;

  }

  public static String getLogExtensionLookupID() {
    return LOG_ID;
  }

  public static String getLogExtensionLookupClassID() {
    return CLASS;
  }
  
  /**
   * The logger for logType is instantiated and made current before it is opened, and the log name
   * falls back to scriptName when logName is null. Returns false without touching the current
   * logger when logType is null or empty or no extension matches. If setup or open throws, the new
   * logger stays current but false is returned.
   */
  public static boolean openCurrentVSLogger(String logType, String project, 
                                            String scriptName, String logName, 
                                            String logFolder) {
    boolean retVal = false;
		try {
    if(logType != null && !logType.equals("")) {
      ILog temp = getILogFromExtensions(logType);
      if(temp != null){
        currentVSLogger = temp;
        if(currentVSLogger instanceof LogAdapter){
          if(logFolder != null)
            ((LogAdapter)currentVSLogger).setLogDirectory(logFolder);
                           
          String log_Name = (logName != null) ? logName : scriptName;                
          ((LogAdapter)currentVSLogger).setLogName(log_Name);
        }
        currentVSLogger.open();
        retVal = true;
      } 
    }
		} catch (Exception e) {
			debug.debug(e.toString());
		}
    return retVal;
  }
  
  /**
   * Returns false only when no logger has ever been opened; closing leaves currentVSLogger set.
   */
  public static boolean closeCurrentVSLogger() {
    boolean retVal = false;
    if(currentVSLogger != null) {
      currentVSLogger.close();
      retVal = true;
    }
    return retVal;
  }
  
  public static boolean writeToCurrentVSLogger(LogMessageAdapter message) {
    boolean retVal = false;
    if(currentVSLogger != null) {
      currentVSLogger.write(message);
      retVal = true;
    }
    return retVal;
  }
  
  /**
   * Adds each extension log type missing from the 'rt.log_format' legal values, compared
   * case-sensitively with the lower-cased keys. For example, legal values {html, text} and
   * extension types {xml, html} add only xml and mark the merged options modified. When nothing is
   * added, MergedOptions is left alone.
   */
  public static void appendLogTypeExtension() {
    if(newLogTypesAdded)
        return;
        
    SpyMap myOptions = com.bravoria.test.ft.util.OptionDefinitions.getOptions();
    if (myOptions != null){
      OptionDefinition optDef;
      optDef = OptionDefinitions.getOption("rt.log_format");
      try {
        if (optDef != null){
          // The flag is set before the null checks below, so later calls return at once even if
          // this one added nothing.
          newLogTypesAdded = true;
          String [] logTypes = LogExtensionUtil.getAddedLogExtensionTypes();
          // The contains check uses this vector view, while additions go to the SpyVector returned
          // by getLegalValues.
          Vector rftLegalLogValues = optDef.getLegalValuesAsVector();
          SpyVector legalValues = optDef.getLegalValues();
          
          if(logTypes == null || optDef.getLegalValues() == null) {
            return;
          }
          boolean legalValueAdded = false;
          for (int i=0; i<logTypes.length; i++) {
            if(logTypes[i] != null && !rftLegalLogValues.contains(logTypes[i])) {
                legalValues.addElement(logTypes[i]);
                legalValueAdded = true;
            }   
          }
          
          if(legalValueAdded) {
            MergedOptions.setLogExtensionsModified();
          }
          
         }
      }
      catch( Throwable e ) {
        debug.stackTrace("Error in persisting values to the options", e, 0);
      }
    }
  }

  /**
   * Returns whatever the current logger's openLogViewer reports, or false when there is no current
   * logger.
   */
  public static boolean openCurrentVSLogViewer() {
    boolean retVal = false;
    if(currentVSLogger != null) {
      retVal = currentVSLogger.openLogViewer();
    }
       
    return retVal;
  }  
}
