package com.bravoria.test.ft.wswplugin.sampleproject.model;

import java.util.List;

/**
 * This class represents a Script Name Model, a script of a sample project.
 * This represents the third and last level.
 */
public class ScriptName implements IRFTModel {

    private String scriptName;

    public ScriptName(String scriptName) {
        super();
        this.scriptName = scriptName;
    }

    public String getScriptName() {
        return scriptName;
    }

    public void setScriptName(String scriptName) {
        this.scriptName = scriptName;
    }

    @Override
    public String toString() {
        // The leaf displays as its script name.
        return getScriptName();
    }

    @Override
    public List<? extends IRFTModel> getChildren() {
        // A script has no children.
        return null;
    }
}
