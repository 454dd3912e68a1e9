package com.bravoria.test.ft.wswplugin.sampleproject.model;

import java.util.List;

/**
 * This class represents a SampleProjectName Model that comprises of Script Names 
 * under it.This represents the second level.
 *
 */
public class SampleProjectName implements IRFTModel {
    
    private String sampleProjectName;
    private List<ScriptName> scriptNames;
    
    /**
     * Creates a <code> SampleProjectName </code> model object.
     * @param sampleProjectName the sampleProject Name.
     */
    public SampleProjectName(String sampleProjectName) {
        super();
        // The script name list stays null until setScriptNames is called.
        this.sampleProjectName = sampleProjectName;
    }
    
    /**
     * Gets the sample project name.
     * @return sampleProjectName
     */
    public String getSampleProjectName() {
        return sampleProjectName;
    }
    /**
     * Sets the sample project Name.
     * @param sampleProjectName
     */
    public void setSampleProjectName(String sampleProjectName) {
        this.sampleProjectName = sampleProjectName;
    }
    
    /**
     * Gets a list of Script Names.
     * @return scriptNames.
     */
    public List<ScriptName> getScriptNames() {
        return scriptNames;
    }
    
    /**
     * Sets a list of Script names.
     * @param scriptNames
     */
    public void setScriptNames(List<ScriptName> scriptNames) {
        this.scriptNames = scriptNames;
    }
    
    @Override
    public String toString() {
        // The node displays as its project name.
        return getSampleProjectName();
    }
    
    @Override
    public List<? extends IRFTModel> getChildren() {
        // The children are the script names. The stored list is returned as it is, so this is null
        // when no list was set.
        return getScriptNames();
    }

}
