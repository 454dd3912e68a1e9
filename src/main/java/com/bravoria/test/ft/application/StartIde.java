/*
 * Starts the parent IDE of a given type through a new rational_ide_client and then registers that
 * client with rational_ft_impl, where ScriptPlayback.run() later fetches it to report that a
 * script has started.
 */
package com.bravoria.test.ft.application;

/**
 * This class deals with the starting of the parent IDE.
 */
public class StartIde extends ScriptBase implements ICmdLineObject {
    private String ideType;

    public StartIde(String type) {
        ideType = type;
    }

    /**
     * The running method for this class.
     */
    public void run() {
        rational_ide_client ideClient = new rational_ide_client(ideType);

        ideClient.startIDE();
        
        // Registered only after startIDE returns, so ScriptPlayback sees a client only after this
        // call has finished.
        rational_ft_impl.setIDEClient(ideClient);
    }

    /**
     * The string representation of this object
     * 
     * @return the string representation of this object
     */
    public String toString() {
        return new String("StartIde(" + ideType + ")");
    }

}
