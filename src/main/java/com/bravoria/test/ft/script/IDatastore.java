package com.bravoria.test.ft.script;

import java.util.Enumeration;

/**
 * This interface defines the data store methods used to get resources
 * from a data store.
 */
public interface IDatastore {
    /**
     * Returns the project name.
     */
    public String getProjectName();

    /**
     * Returns the path associated with the project.
     */
    public String getProjectPath();

    /**
     * Returns the default object map name.
     */
    public String getDefaultMapName();

    /**
     * @return Enumeration of the script names.
     */
    public Enumeration getScripts();

    /**
     * Returns the script names that match a filter.
     * @param filter the filter to apply.
     * @return Enumeration of the matching names
     */
    public Enumeration getScripts(String filter);
    
    /**
     * Get the shared maps
     * @return Enumeration of the shared maps
     */
    public Enumeration getSharedMaps();

    /**
     * Get the templates
     * @return Enumeration of the templates
     */
    public Enumeration getTemplates();
}
