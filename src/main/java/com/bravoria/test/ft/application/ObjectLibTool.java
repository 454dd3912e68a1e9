package com.bravoria.test.ft.application;

import com.bravoria.test.ft.object.library.ui.ObjectLibrary;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.DisplayStatusManager;

/**
 * Launches the Object Library Tool. 
 */
public class ObjectLibTool implements ICmdLineObject
{
    boolean returnImmediately = false;

    /**
     * Creates a command that opens the Object Library Tool.
     * @param returnImmediately passed on when opening the Object Library
     */
    public ObjectLibTool(boolean returnImmediately)
    {
        this.returnImmediately = returnImmediately;
    }
    
    /**
     * Runs the command Object Library Tool. Activates an existing Object Library Tool Window
     * or brings up a new one.
     */
    public void run()
    {
        DisplayStatus ds = DisplayStatusManager.getDisplayStatusManager().get("ObjectLibrary");
        if( ds != null && !ds.isDead() )
            ds.activate();
        else
            ObjectLibrary.open(returnImmediately);
    }
    
    public String toString()
    {
        return new String("ObjectLibrary");
    }
}
