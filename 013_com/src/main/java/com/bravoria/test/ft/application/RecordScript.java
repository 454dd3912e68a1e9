/*
 * Command-line action that asks the IDE client to record a new script into the current datastore.
 * It throws InvalidCommandLineException when no client is available.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.Message;

public class RecordScript extends ScriptBase implements ICmdLineObject {

    /**
     * This field hides the one inherited from ScriptBase, so setScript and getScript act on the
     * ScriptBase copy, not on this one.
     */
    String script;
    
    public RecordScript(String script) {
        setScript(script);
    }

    public void run() {
        
        IRational_ide client = rational_ft_impl.getIDEClient();
        if (client != null) {
            // use the remote client to record a new script
            client.recordNewScript(rational_ft_impl.getDatastore(), getScript());
        } else {
            String s = Message.fmt("rational_ft.cmd_line.no_ide3");
            throw new InvalidCommandLineException(s);   
        }

    }
    
	/**
	 * to string
	 */
	public String toString() {
		return new String("RecordScript");
	}
}
