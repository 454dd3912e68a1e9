/*
 * Holds one process-wide ConfigurationList in static fields and keeps it in step with a shared
 * file whose path is built from OperatingSystem.getConfigurationDir(). getCurrentConfig compares
 * the file's modification time with the loaded ConfigFile's. If the file is newer, it drops both
 * cached fields so the file is read again and its list merged in, then returns the first
 * configuration through getDefaultConfig. storeCurrentConfig writes the cached list back through
 * the same ConfigFile. The last selected application name is cached on its own and loaded from, or
 * saved to, a named WindowUIPreferences store on first use.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.config.ApplicationList;
import com.bravoria.test.ft.enabler.BrowserList;
import com.bravoria.test.ft.enabler.JVMList;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.ui.WindowUIPreferences;

import java.io.File;

public class ConfigurationManager {
    // Configuration file base name and extension
    private static final String CONFIGURATION_FILE_BASE = "configurations";
    private static final String CONFIGURATION_FILE_EXTENSION = "rftcfg";

    /**
     * Null until a file is loaded or a list is set; addConfigurationList merges into it and
     * flushCurrentConfig clears it.
     */
    private static ConfigurationList configurationList = null;
    /**
     * Its last-modified time is the baseline for reload checks, and null means the file has to be
     * read again.
     */
    private static ConfigFile configFile = null;
    private static String lastAppSelected = null;
    private static String STARTAPP_PREFERENCES = "StartApplicationPreferences";
    private static String LASTAPP_SELECTED = "LastAppSelected";
    private static WindowUIPreferences preferences = null;

public static void addConfigurationList(ConfigurationList clist) {
    // The first list is stored by reference, so later merges change the caller's list object too.
    if(configurationList == null) {
        configurationList = clist;
    } else {
        configurationList.addConfigurations(clist);
    }
}
public static void flushCurrentConfig() {
    configurationList = null;
    configFile = null;
}
public static ConfigurationList getConfigurationList() {
    return configurationList;
}
/**
 * Returns the current configuration.  Returns null instead of raising an exception
 * if the config file could not be read.
 */
public static Configuration getCurrentConfig() {
	return getCurrentConfig(false);
}
/**
 * Returns the current configuration, reloading the shared config file if it changed on disk.
 * If rethrow is set to true, then a ConfigReadException could be thrown; otherwise null is
 * returned when the config file could not be read.
 */
public static Configuration getCurrentConfig(boolean rethrow) {
	if (configFile != null) {
	// Stays 0 when the file does not exist.
	long modified = 0;

		String fileName = getSharedFileName();
		if (fileName != null) {
		   	File file = new File(fileName);
			if (file.exists()) {
			   	modified = file.lastModified();
			}
		  	// Example: loaded at time 1000 and the file now stamped 2000, so both caches are
		  	// cleared and the try block below reloads it.
		  	if (modified > configFile.getLastModified()) {
		    	flushCurrentConfig();
		  	}                                        
		}	
	}
	
	try {
		if (configFile == null) {
			// After a flush configurationList is null, so the file's list becomes the cached list
			// instead of being merged into an old one.
			loadConfigFile();
	    }
	} catch (ConfigReadException rce) {
		// With rethrow false the caller gets null, not a default configuration.
		if (rethrow) {
			throw rce;
		} else {	
			return null;
		}
	} 
	// Also reached when no shared file name exists; an empty default is then built in memory.
	return getDefaultConfig();
}
/**
 * Returns the first configuration, creating it and any missing lists if needed.
 */
public static Configuration getDefaultConfig() {
  Configuration config;
  if(configurationList == null) {
    setConfigurationList(new ConfigurationList());
  }
  // An empty list gets one configuration with empty application, JVM and browser lists, so
  // elementAt(0) below always has an element.
  if (configurationList.size()==0) {
    config = new Configuration();                          
    ApplicationList appList = new ApplicationList(); 
    JVMList jvms = new JVMList();
    BrowserList browsers = new BrowserList(); 
    config.setApplicationList(appList);
    config.setJvmList(jvms);  
    config.setBrowserList(browsers);
    configurationList.addConfiguration(config);    
  }
  config = configurationList.elementAt(0);
  // Each missing list is replaced, so callers need no null checks on these three getters; the
  // defaults are left as they are.
  if (config.getApplicationList()==null) {
    config.setApplicationList(new ApplicationList());
  }  
  if (config.getJvmList()==null) {
    config.setJvmList(new JVMList());
  }  
  if (config.getBrowserList()==null) {
    config.setBrowserList(new BrowserList());
  }
  return config;
}
private static void loadConfigFile() throws ConfigReadException {
	String fileName = getSharedFileName();
	if (fileName != null) {
	 	loadConfigurationFile(fileName);
	}	
}
private static void loadConfigurationFile(String fileName) throws ConfigReadException {
  // configFile is set before load, so after a failed load it stays non-null and a later
  // getCurrentConfig skips loading unless the timestamp check flushes it.
  configFile = new ConfigFile();
  configFile.load(fileName);

  ConfigurationList configList = configFile.getConfigurations();
  if (configList != null) {
      addConfigurationList(configList);
  }
}
public static void setConfigurationList(ConfigurationList list) {
    configurationList = list;
}
private static void storeConfigFile() {
	String fileName = getSharedFileName();
	if (fileName != null) {
	  	storeConfigurationFile(fileName);
	}
}   
private static void storeConfigurationFile(String fileName) {

  // Storing before anything was loaded creates a fresh ConfigFile to write through.
  if (configFile == null) {
    configFile = new ConfigFile();
  }
  configFile.putConfigurations(configurationList, fileName);
}
public static void storeCurrentConfig() {
	storeConfigFile();
}
public static String getLocalFileName() {
	// Null when user.home is unset; otherwise the same file name as the shared one, under the home
	// directory.
	String fileName = System.getProperty("user.home");
	if (fileName != null) {
		fileName = fileName + File.separator + CONFIGURATION_FILE_BASE + "." + CONFIGURATION_FILE_EXTENSION;
	}
	return fileName;
}
public static String getSharedFileName() {
	// Null when no configuration directory is known, which makes loading and storing do nothing.
	String fileName = OperatingSystem.getConfigurationDir();
	if (fileName != null) {
		fileName = fileName + File.separator + CONFIGURATION_FILE_BASE + "." + CONFIGURATION_FILE_EXTENSION;  
	}
	return fileName;
}   
public static String getLastAppSelected() {
    // The store is read only while the cache is null, so a missing value makes each call ask the
    // store again.
    if(lastAppSelected == null) {
        if(preferences == null) {
            preferences = WindowUIPreferences.getWindowUIPreferences(STARTAPP_PREFERENCES);
        }
        if(preferences != null) lastAppSelected = (String)preferences.getProperty(LASTAPP_SELECTED);
    }
    return lastAppSelected;
}   
public static void setLastAppSelected(String lastApp) {
    // The cache is updated first, so the new value is returned even when no preferences store is
    // available.
    lastAppSelected = lastApp;
    if(preferences == null) {
        preferences = WindowUIPreferences.getWindowUIPreferences(STARTAPP_PREFERENCES);
    }
    if(preferences != null) {
        preferences.setProperty(LASTAPP_SELECTED, lastApp);
        preferences.save();
    }

}   
}
