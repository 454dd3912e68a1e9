package com.bravoria.test.ft.script;

import java.io.File;

/**
 * This interface defines the script methods.
 */
public interface IScript {
    /**
     * Returns script name
     */
    public String getScriptName();

    /**
     * Set script name.
     */
    public void setScriptName(String scriptName);

    /**
     * Returns the test script language
     */
    public String getLanguage();

    /**
     * Sets the data store associated with the script.
     * @param datastore the name of data store.
     */
    void setDatastore(String datastore);

    /**
     * Sets the test script language.
     */
    public void setLanguage(String language);

    /**
     * Returns the script file associated with the script.
     * @return The file associated with test script.
     */
    public File getScriptFile();

    /**
     * Returns the script helper file associated with the script.
     * @return The script helper file associated with test script.
     */
    public File getScriptHelperFile();
   
    /**
     * Get a list of the script assets.
     * @param shared whether the shared maps should be included.
     * @return The script assets.
     */
    public String[] getScriptAssets(boolean shared);

    /**
     * Removes the script assets.
     */
    public void removeScriptAssets();

    /**
     * Returns a script property.
     * @param key the key to retrieve the associated property.
     * @return the value associated with key.
     */
    public Object getProperty(String key);

    /**
     * Associate a value with a key.
     * @param key the key to register
     * @param value the value to associate with the key.
     */
    public void setProperty(String key, Object value);
}
