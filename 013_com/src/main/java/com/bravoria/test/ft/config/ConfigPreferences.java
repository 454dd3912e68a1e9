/*
 * Keeps the configuration editor's last-used browser, JRE and application directories in a
 * HashtableEx and shares one instance through UsersPreferences under the key "config". Callers get
 * it with getConfigPreferences, which creates a default instance on first use and registers it.
 * Setters change only the in-memory table, and save registers this instance again.
 * ConfigPreferencesValue reads and writes the table directly when the preferences are persisted.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.UsersPreferences;

/**
 * ConfigPreferences holds the user preferences of the Configuration Editor,
 * kept through <tt>UsersPreferences</tt>.
 */
public class ConfigPreferences 
{

  private static String CONFIG = "config";
  private static String LAST_BROWSER_DIR = "lastBrowserDir";
  private static String LAST_JRE_DIR = "lastJREDir";
  private static String LAST_APPLICATION_DIR = "lastApplicationDir";
  
  /**
   * Maps the three key constants to directory strings and is never null after either constructor.
   * It is protected so ConfigPreferencesValue, in the same package, can write it out directly.
   */
  protected HashtableEx preferences = null;
  
  /**
   * @return ConfigPreferences
   */
  public static ConfigPreferences getConfigPreferences()
  {
    ConfigPreferences pref;

    // A registered instance is reused, so every caller shares the same object. Otherwise a default
    // one is created and registered so that later calls find it.
    pref = (ConfigPreferences)UsersPreferences.getPreferences(CONFIG);
    if (pref == null)
    {
      pref = new ConfigPreferences();
      UsersPreferences.setPreferences(CONFIG, pref);
    }
    return pref;
  }
  
  /**
   * Class constructor
   */
  private ConfigPreferences()
  {
    // Set default user preference values
    preferences = new HashtableEx(3);
    // Seeds all three keys with "." so a fresh instance reports the current directory.
    setLastBrowserDir(".");
    setLastJREDir(".");
    setLastAppDir(".");
  }
  
  /**
   * This constructor is called by ConfigPreferencesValue which persists in/out
   * instances ConfigPreferences.
   * 
   * @param preferences HashtableEx
   */
  public ConfigPreferences(HashtableEx preferences)
  {
    this.preferences = preferences;
    // A stored table may be missing. An empty one keeps the getters working, and they then fall
    // back to ".".
    if (this.preferences == null)
      this.preferences = new HashtableEx(3);
  }
  
  /**
   * Saves the ConfigPreferences object to the UsersPreferences object for
   * persistence of this preferences instance.
   */
  public void save()
  {
    UsersPreferences.setPreferences(CONFIG, this);
  }

  /**
   * Stores the path name of the last browser directory.
   * 
   * @param dir   path name of the directory.
   */
  public void setLastBrowserDir(String dir)
  {
    preferences.put(LAST_BROWSER_DIR,  dir);
  }

  /**
   * Stores the path name of the last JRE directory.
   * 
   * @param dir   path name of the directory.
   */  
  public void setLastJREDir(String dir)
  {
    preferences.put(LAST_JRE_DIR,  dir);
  }

  /**
   * Stores the path name of the last application directory.
   * 
   * @param dir   path name of the directory.
   */  
  public void setLastAppDir(String dir)
  {
    preferences.put(LAST_APPLICATION_DIR, dir);
  }

  /**
   * Gets the name of the last browser directory.
   * 
   * @return String
   */
  public String getLastBrowserDir()
  {
    String dir = (String)preferences.get(LAST_BROWSER_DIR);
    // A missing key yields ".", the same default the private constructor stores.
    if (dir == null)
      dir = ".";
    return dir;
  }

  /**
   * Gets the name of the last JRE directory.
   * 
   * @return String
   */
  public String getLastJREDir()
  {
    String dir = (String)preferences.get(LAST_JRE_DIR);
    if (dir == null)
      dir = ".";
    return dir;
  }

  /**
   * Gets the name of the last application directory.
   * 
   * @return String
   */
  public String getLastAppDir()
  {
    String dir = (String)preferences.get(LAST_APPLICATION_DIR);
    if (dir == null)
      dir = ".";
    return dir;
  }
  
  /**
   * Provide override behavior for toString().
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    
    buf.append( "lastBrowserDir = " + getLastBrowserDir() + "\n");
    buf.append( "lastJREDir = " + getLastJREDir() + "\n");
    buf.append( "lastAppDir = " + getLastAppDir() + "\n");
    
    return buf.toString();
  }
}
