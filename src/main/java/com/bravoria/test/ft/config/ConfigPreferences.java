package com.bravoria.test.ft.config;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.UsersPreferences;

/**
 * ConfigPreferences class
 */
public class ConfigPreferences
{
    // variable constants (what keys will be called in userPreferences file)
    private static String CONFIG              = "config";         
    private static String LAST_BROWSER_DIR    = "lastBrowserDir"; 
    private static String LAST_JRE_DIR        = "lastJREDir";     
    private static String LAST_ECLIPSE_DIR    = "lastEclipseShellDir";     
    private static String LAST_APPLICATION_DIR  = "lastApplicationDir";
    
    /**
     * Values are stored under the key constants above. The whole object is stored in
     * UsersPreferences under "config".
     */
    protected HashtableEx preferences = null;


    /**
     * get the config preferences through this class method call. 
     * This is the only way access to these preferences should be made. 

    */    
    public static ConfigPreferences getConfigPreferences() {
        // If nothing is stored yet, a default instance with every directory set to "." is created
        // and registered.
        ConfigPreferences prefs = (com.bravoria.test.ft.config.ConfigPreferences)UsersPreferences.getPreferences(CONFIG);
        if (prefs == null) {
            // create a new one with default values.
            prefs = new ConfigPreferences();
            UsersPreferences.setPreferences(CONFIG, prefs);
        }
        return prefs;
    }


    /**
     * private constructor for config prefs
    */  
    private ConfigPreferences () {
        // All four directories start as ".".
        preferences = new HashtableEx(3);
        setLastBrowserDir( "." );
        setLastJREDir(     "." );
        setLastEclipseShellDir(     "." );
        setLastAppDir(     "." );
    }
    
    /**
     * creates config prefs backed by the given table (a new one if null).
    */  
    public ConfigPreferences (HashtableEx preferences) {
        // This constructor puts no defaults. Missing keys are covered by the getters falling back
        // to ".".
        this.preferences = preferences;
        if( this.preferences == null )
            this.preferences = new HashtableEx(3);
    }


    /**
     * save current preferences to prefs file. 
    */
    public void save() {
        // Only re-registers this object under "config". Writing it to the prefs file is left to
        // UsersPreferences.
        UsersPreferences.setPreferences( CONFIG, this );
    }

    
    public void setLastBrowserDir( String dir ) {
        preferences.put( LAST_BROWSER_DIR, dir );
    }

    public void setLastJREDir( String dir ) {
        preferences.put( LAST_JRE_DIR, dir );
    }

    
    public void setLastEclipseShellDir( String dir ) {
        preferences.put( LAST_ECLIPSE_DIR, dir );
    }
    
    public void setLastAppDir( String dir ) {
        preferences.put( LAST_APPLICATION_DIR, dir );
    }


    public String getLastBrowserDir() {
        // Returns "." when the key is absent, so callers never get null for a missing entry.
        String dir = (String)preferences.get( LAST_BROWSER_DIR );
        return (dir!=null) ? dir : ".";
    }

    public String getLastJREDir() {
        String dir = (String)preferences.get( LAST_JRE_DIR );
        return (dir!=null) ? dir : ".";
    }

    
    public String getLastEclipseShellDir() {
        String dir = (String)preferences.get( LAST_ECLIPSE_DIR );
        return (dir!=null) ? dir : ".";
    }
    
    public String getLastAppDir() {
        String dir = (String)preferences.get( LAST_APPLICATION_DIR );
        return (dir!=null) ? dir : ".";
    }

    /**
     * Returns a string representation of these preferences,
     * where each key/value pair is separated by a new line.
    */
    public String toString(){
        StringBuffer buf = new StringBuffer();
        buf.append( LAST_BROWSER_DIR   + " = " + this.getLastBrowserDir() + "\n");
        buf.append( LAST_JRE_DIR       + " = " + this.getLastJREDir() + "\n");
        buf.append( LAST_ECLIPSE_DIR   + " = " + this.getLastEclipseShellDir() + "\n");
        // The label is "lastAppDir", not the stored key "lastApplicationDir".
        buf.append( "lastAppDir" + " = " + this.getLastAppDir() + "\n");
        return buf.toString();
    }

    
}
