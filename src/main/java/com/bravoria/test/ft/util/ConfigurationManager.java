package com.bravoria.test.ft.util;

import com.bravoria.test.ft.application.RationalFtMain;
import com.bravoria.test.ft.config.ApplicationList;
import com.bravoria.test.ft.enabler.BrowserList;
import com.bravoria.test.ft.enabler.EclipseShellList;
import com.bravoria.test.ft.enabler.JVMList;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.ui.WindowUIPreferences;

import java.io.File;
import java.util.Vector;

/**
 * Used with the Configuration builder functions to manage RFT configurations.
 * 
 */
public class ConfigurationManager {
	private final static String CONFIGURATION_FILE_BASE = "configurations";
	private final static String CONFIGURATION_FILE_EXTENSION = "rftcfg";

	/**
	 * This state is static, so one list and one file are shared by every caller in the process.
	 */
	private static ConfigurationList configurationList = null;
	/**
	 * Non-null means a load was attempted. getCurrentConfig loads only while this is null.
	 */
	private static ConfigFile configFile = null;
	private static String lastAppSelected = null;
	private static String[] mruList = null;

    private static String STARTAPP_PREFERENCES = "StartApplicationPreferences";
    private static String LASTAPP_SELECTED = "LastAppSelected";
    private static String APP_MRU_LIST = "AppMostRecentlyUsedList";
    private static WindowUIPreferences preferences = null;
    
	/**
	 * Returns the current ConfigurationList that is being used for the RFT session.
	 * 
	 * @return The current ConfigurationList.
	 */
	public static ConfigurationList getConfigurationList() {
		return configurationList;
	}

	/**
	 * Sets the current ConfigurationList for the current RFT session.
	 * 
	 * @param configurationList
	 *            The ConfigurationList to be set.
	 */
	public static void setConfigurationList(ConfigurationList configurationList) {
		ConfigurationManager.configurationList = configurationList;
	}

	/**
	 * Adds a ConfigurationList to the current ConfigurationList for the current
	 * RFT session.
	 * 
	 * @param configList
	 *            The new ConfigurationList to be added.
	 */
	public static void addConfigurationList(ConfigurationList configList) {
		// The first list is adopted as is, not copied. Later lists merge into it by configuration
		// name.
		if (configurationList == null) {
			configurationList = configList;
		} else {
			configurationList.addConfigurations(configList);
		}
	}

	public static void addConfigurationLists(ConfigurationList configList1,
			ConfigurationList configList2) {
		// When no list is set yet, configList1 itself becomes the session list, so configList2's
		// entries are merged into configList1.
		if (configurationList == null) {
			configurationList = configList1;
		} else {
			configurationList.addConfigurations(configList1);
		}
		configurationList.addConfigurations(configList2);
	}

	/**
	 * Returns the current configuration.
	 * 
	 * @return The current configuration.
	 */
	public static Configuration getCurrentConfig() {
		return getCurrentConfig(false);
	}

	/**
	 * Returns the current configuration with the option to throw the
	 * ConfigReadException on failure
	 * 
	 * @param throwException
	 *            true to throw an exception
	 * @return The current configuration, or null if the specified configuration
	 *         does not exist.
	 */
	public static Configuration getCurrentConfig(boolean throwException) {
		// If the file on disk is newer than the time recorded at load, the cached state is dropped
		// so the block below reloads it. A missing file counts as time 0.
		if (configFile != null) {
			String path = getCurrentConfigFileName();
			if (path != null) {
				File f = new File(path);
				long lastModified = 0l;
				if (f.exists()) {
					lastModified = f.lastModified();
				}

				if (lastModified > configFile.getLastModified()) {
					ConfigurationManager.flushCurrentConfig();
				}
			}
		}

		try {
			// configFile is assigned before load is called, so after a failed read later calls do
			// not retry until configFile is cleared.
			if (configFile == null) {
				ConfigurationManager.loadConfigFile();
			}
		} catch (ConfigReadException e) {
			if (throwException)
				throw e;
			else
				return null;
		}

		// The result is always the first configuration, with null lists replaced by empty ones.
		return getDefaultConfig();
	}

	private static String getCurrentConfigFileName() {
		String path;

		// Use alternate configuration if specified
		path = RationalFtMain.getOtherConfigFileName();

		// An alternate file named through RationalFtMain takes precedence over the shared file.
		if (path == null) {
			path = getSharedFileName();
		}
		return path;
	}

	/**
	 * For internal use, this returns the default configuration. For most
	 * situations, you should call getCurrentConfig() instead.
	 */
	public static Configuration getDefaultConfig() {
		if (configurationList == null) {
			// This local shadows the static field, so the field is set through
			// setConfigurationList.
			ConfigurationList configurationList = new ConfigurationList();
			ConfigurationManager.setConfigurationList(configurationList);
		}

		// An empty list gets one entry named "configuration" with empty lists.
		if (configurationList.size() == 0) {
			Configuration configuration = new Configuration();
			ApplicationList applist = new ApplicationList();
			JVMList jvmlist = new JVMList();
			BrowserList browserlist = new BrowserList();
			EclipseShellList eclipselist = new EclipseShellList();
			configuration.setApplicationList(applist);
			configuration.setJvmList(jvmlist);
			configuration.setBrowserList(browserlist);
			configuration.setEclipseShellList(eclipselist);

			configurationList.addConfiguration(configuration);
		}

		// Only element 0 is ever treated as the current configuration. Its lists are filled in so
		// callers never get null lists from it.
		Configuration configuration = configurationList.elementAt(0);

		if (configuration.getApplicationList() == null) {
			ApplicationList applist = new ApplicationList();
			configuration.setApplicationList(applist);
		}

		if (configuration.getJvmList() == null) {
			JVMList jvmlist = new JVMList();
			configuration.setJvmList(jvmlist);
		}

		if (configuration.getBrowserList() == null) {
			BrowserList browserlist = new BrowserList();
			configuration.setBrowserList(browserlist);
		}

		if (configuration.getEclipseShellList() == null) {
			EclipseShellList eclipselist = new EclipseShellList();
			configuration.setEclipseShellList(eclipselist);
		}
		return configuration;
	}

	/**
	 * For internal use.
	 */
	public static void flushCurrentConfig() {
		// Clearing both forces the next getCurrentConfig to reload from disk.
		configurationList = null;
		configFile = null;
	}

	/**
	 * Writes the current configuration file to disk.
	 */
	public static void storeCurrentConfig() {
		// storeConfigFile always writes the shared file, so storing now would copy the alternate
		// file's configurations into it.
		if (RationalFtMain.getOtherConfigFileName() != null) {
			// Don't overwrite alternate config list
			return;
		}
		ConfigurationManager.storeConfigFile();
	}

	private static void loadConfigFile() throws ConfigReadException {
		String path = null;
		path = getCurrentConfigFileName();
		if (path != null) {
			ConfigurationManager.loadConfigurationFile(path);
		}
	}

	private static void storeConfigFile() {
		String path = null;
		path = getSharedFileName();
		if (path != null) {
			ConfigurationManager.storeConfigurationFile(path);
		}
	}

	private static void loadConfigurationFile(String filename)
			throws ConfigReadException {
		// Assigned before load, so configFile is non-null even if load throws.
		configFile = new ConfigFile();
		configFile.load(filename);
		ConfigurationList configurationList = configFile.getConfigurations();

		if (configurationList != null) {
			ConfigurationManager.addConfigurationList(configurationList);
		}
	}

	/**
	 * To merge two configuration list into existing
	 * 
	 * @param existingFile
	 *            The existingFile where you want to merge the list
	 * @param newFile
	 *            The file contains new unique configuration list
	 * 
	 * @throws ConfigReadException
	 */
	public static void mergeConfigurationFiles(String existingFile,
			String newFile) throws ConfigReadException {
		// This replaces the cached configFile, and the existing file's configurations are merged
		// into the session list.
		configFile = new ConfigFile();
		configFile.load(existingFile);
		ConfigurationList configurationList = configFile.getConfigurations();

		if (configurationList != null) {

			ConfigurationManager.addConfigurationList(configurationList);
		}

		ConfigurationList configurationListnew = new ConfigurationList();
		configurationListnew = (configurationList != null)
				? addNewConfigInList(configurationList, newFile)
				: ((ConfigFile) new XmlPersist().persistIn(newFile, null)).getConfigurations();
		// The session list becomes the existing file's list extended with newFile's first
		// configuration, and that list is written back to existingFile.
		ConfigurationManager.configurationList = configurationListnew;
		ConfigurationManager.storeConfigurationFile(existingFile);
	}

	private static ConfigurationList addNewConfigInList(
			ConfigurationList configlist, String fileName) {
		ConfigFile configFilenew = null;
		configFilenew = (ConfigFile) new XmlPersist().persistIn(fileName, null);
		ConfigurationList configurationListnew = configFilenew
				.getConfigurations();
		// Only the first configuration of each file takes part, and the existing one is changed in
		// place.
		Configuration configurationnew = configurationListnew.elementAt(0);
		Configuration configuration = configlist.elementAt(0);
		ApplicationList applist = configuration.getApplicationList();
		ApplicationList applistnew = configurationnew.getApplicationList();
		
		JVMList jvmlist = configuration.getJvmList();
		JVMList jvmlistnew = configurationnew.getJvmList();
		
		BrowserList browserlist = configuration.getBrowserList();
		BrowserList browserlistnew = configurationnew.getBrowserList();
		
		EclipseShellList eclipselist = configuration.getEclipseShellList();
		EclipseShellList eclipselistnew = configurationnew
				.getEclipseShellList();
		
		Defaults defaultlist = configuration.getDefaults();
		Defaults defaultlistnew = configurationnew.getDefaults();
		
		applist.merge(applistnew);
		jvmlist.append(jvmlistnew);
		browserlist.append(browserlistnew);
		eclipselist.append(eclipselistnew);

		// A new default overrides only where it is set. If newFile names only a default browser,
		// the existing JVM and javac defaults stay.
		if (defaultlistnew.getDefaultJavac() != null) {
			defaultlist.setDefaultJavac(defaultlistnew.getDefaultJavac());
		}
		if (defaultlistnew.getDefaultBrowser() != null) {
			defaultlist.setDefaultBrowser(defaultlistnew.getDefaultBrowser());
		}
		if (defaultlistnew.getDefaultJVM() != null) {
			defaultlist.setDefaultJVM(defaultlistnew.getDefaultJVM());
		}
		return configlist;

	}

	private static void storeConfigurationFile(String filename) {
		if (configFile == null) {
			configFile = new ConfigFile();
		}
		configFile.putConfigurations(configurationList, filename);

		// The file is shared, so on other systems it is made writable by all users.
		if (!OperatingSystem.isWindows()) {
			OperatingSystem.exec("chmod a+w " + filename, null);
		}
	}

	/**
	 * Returns the local user-specific filename.
	 * 
	 * @return The local user-specific filename.
	 */
	public static String getLocalFileName() {
		// Null when there is no writable per-user directory.
		String path = FileManager.getWritablePerUserDirectory();
		if (path != null) {
			path = path + java.io.File.separator + CONFIGURATION_FILE_BASE + "."
					+ CONFIGURATION_FILE_EXTENSION;
		}

		return path;
	}

	/**
	 * Returns the shared filename.
	 * 
	 * @return The shared filename.
	 */
	public static String getSharedFileName() {
		// Null when there is no configuration directory, and loading and storing are then skipped.
		String path = OperatingSystem.getConfigurationDir();
		if (path != null) {
			path = path + java.io.File.separator + CONFIGURATION_FILE_BASE + "."
					+ CONFIGURATION_FILE_EXTENSION;
		}

		return path;
	}
	
	/**
	 * Returns the last application selected in the Start Application dialog.
	 * 
	 * @return The last application selected
	 */
	public static String getLastAppSelected() {
		// Read from preferences once and cached. A null value is read again on the next call.
		if (lastAppSelected == null) {
			if (preferences == null) {
				preferences = WindowUIPreferences.getWindowUIPreferences(STARTAPP_PREFERENCES);
			}
			if (preferences != null) {
				lastAppSelected = (String) preferences.getProperty(LASTAPP_SELECTED);
			}
		}
		return lastAppSelected;
	}
	
	/**
	 * Sets the last application selected in the Start Application dialog
	 * 
	 * @param lastAppSelected
	 *            The last application selected
	 */
	public static void setLastAppSelected(String lastAppSelected) {
		// The cached value is updated even when preferences are unavailable. Null clears the
		// stored property but leaves the MRU list.
		ConfigurationManager.lastAppSelected = lastAppSelected;
		if (preferences == null) {
			preferences = WindowUIPreferences.getWindowUIPreferences(STARTAPP_PREFERENCES);
		}
		if (preferences != null) {
			preferences.setProperty(LASTAPP_SELECTED, lastAppSelected);
			if (lastAppSelected != null) {
				addToMruList(lastAppSelected);
			}
			preferences.save();
		}
	}

	/**
	 * Called only when preferences is non-null. getCurrentConfig here may load the configuration
	 * file.
	 */
	private static void addToMruList(String lastAppSelected) {
		if (mruList == null) {
			mruList = (String[])preferences.getProperty(APP_MRU_LIST);
		}
		if (mruList != null) {
			Configuration config = getCurrentConfig();
			ApplicationList appList = null;
			if (config != null) {
				appList = config.getApplicationList();
			}
			// The new choice goes first, then earlier entries that differ ignoring case and are
			// still defined. For example, [A, B, C] with "b" chosen gives [b, A, C].
			Vector apps = new Vector(10);
			apps.add(lastAppSelected);
			
			int length = mruList.length;
			for (int app = 0; app < length; app++) {
				if (!lastAppSelected.equalsIgnoreCase(mruList[app]) && 
					(appList == null || appList.getApplication(mruList[app]) != null)) {
					apps.add(mruList[app]);
				}
			}
			
			length = apps.size();
			if (length > 9) {
				// The cap of nine includes the new entry.
				length = 9; // limit to last nine apps
			}
			mruList = new String[length];
			for (int app = 0; app < length; app++) {
				mruList[app] = (String)apps.elementAt(app);
			}
		} else {
			// With no stored list, the MRU list starts with this one entry.
			mruList = new String[] {lastAppSelected};
		}
		preferences.setProperty(APP_MRU_LIST, mruList);
	}

	/**
	 * Returns the most recently used applications selected in the Start 
	 * Application dialog.
	 * 
	 * @return The most recently used applications
	 */
	public static String[] getMostRecentlyUsedApps() {
		// The first call seeds the list by storing the last app again, which also saves
		// preferences. The result is still null if there is no last app or no preferences.
		if (mruList == null) {
			String last = getLastAppSelected();
			if (last != null) {
				setLastAppSelected(last);
			}
		}
		return mruList;
	}
}
