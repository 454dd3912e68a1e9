package com.bravoria.test.ft.wswplugin.sampleproject.model;

import java.util.List;

/**
 * This class represents a SampleProjectPath Model which comprises of sample projects under it.
 * This represents the root level.
 *
 */
public class SampleProjectPath implements IRFTModel {
    
    /*
     * Store the path to Sample Projects.
     */
    private String pathtoSampleProject;
    
    /*
     * List of Sample Projects. 
     */
    private List<SampleProjectName> sampleProjectNames;
    
    
    /**Creates a <code> SampleProjectPath </code> model object.
     * @param pathtoSampleProject the root Path to Sample Projects.
     */
    public SampleProjectPath(String pathtoSampleProject) {
        super();
        // The sample project list stays null until setSampleProjectNames is called, and
        // getChildren returns it unchanged.
        this.pathtoSampleProject = pathtoSampleProject;
    }
    
    /**
     * Gets the path to sample project.
     * @return pathtoSampleProject.
     */
    public String getPathtoSampleProject() {
        return pathtoSampleProject;
    }
    
    /**
     * Sets the path to sample projects.
     * @param pathtoSampleProject
     */
    public void setPathtoSampleProject(String pathtoSampleProject) {
        this.pathtoSampleProject = pathtoSampleProject;
    }
    
    /** 
     * Gets a list of Sample Project Names.
     * @return sampleProjectNames.
     */
    public List<SampleProjectName> getSampleProjectNames() {
        return sampleProjectNames;
    }
    
    /**
     * Sets a list of Sample Project Names.
     * @param sampleProjectNames
     */
    public void setSampleProjectNames(List<SampleProjectName> sampleProjectNames) {
        this.sampleProjectNames = sampleProjectNames;
    }
    
    @Override
    public String toString() {
        // The root node displays as its path.
        return getPathtoSampleProject();
    }
    
    @Override
    public List<? extends IRFTModel> getChildren() {
        // At the root level the children are the SampleProjectName nodes.
        return getSampleProjectNames();
    }
}
