/*
 * Holds the results of the select-object wizard: the chosen test object and which related objects
 * to include, given as one of the INCLUDE_ constants. A new instance has a null object and
 * included set to 0, which is INCLUDE_JUSTOBJECT. setIncluded stores any int without checking it
 * against the constants.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.recorder.CachedTestObject;

/**
 * Implements an object to return the dialog results.
 */
public class OmSelectOptions {
    /**
     * selected object
     */
    private CachedTestObject selectedObject = null;

    /**
     * included
     */
    private int included = 0;


    // define included objects
    public final static int INCLUDE_JUSTOBJECT   = 0;
    public final static int INCLUDE_SIBLINGS     = 1;
    public final static int INCLUDE_ALL          = 2;


    /**
     * Get selectedObject
     */
    public CachedTestObject getSelectedObject()
    {
        return selectedObject;
    }

    /**
     * Set selectedObject
     */
    public void setSelectedObject(CachedTestObject selectedObject)
    {
        this.selectedObject = selectedObject;
    }

    /**
     * Get included
     */
    public int getIncluded()
    {
        return included;
    }

    /**
     * Set included
     */
    public void setIncluded(int included)
    {
        this.included = included;
    }

}
