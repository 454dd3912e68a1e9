/*
 * Command-line action that creates a new script by handing the script name, the current datastore
 * and an optional shared map name to a new Recorder. Any exception is logged through the debug
 * channel and rethrown as RationalTestException. Its message carries the original exception's
 * class name and message.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

public class ScriptCreate extends ScriptBase implements ICmdLineObject {
	
    private static FtDebug debug = new FtDebug("rational_ft");
    
    /**
     * Passed to createScript as given, including null.
     */
    private String sharedMapName = null;

    public ScriptCreate(String script, String sharedMapName) {
        setScript(script);
        this.sharedMapName = sharedMapName;
    }
    
    public void run() throws RationalTestException  {
        try {
        	Recorder recorder = new Recorder();
            recorder.createScript(getScript(), rational_ft_impl.getDatastore(), sharedMapName);
        } catch(Exception e) {
            debug.error("ScriptCreate exception: " + e);
            throw new RationalTestException(
                Message.fmt("script.create.run.exception", e.getClass().getName(), e.getMessage()));
        }  
    }
    
	/** 
	 * to string.
	 */	 
	public String toString() {
		return new String("ScriptCreate: " + script);
	}
}
