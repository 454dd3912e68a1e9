/*
 * Command-line action that regenerates script helper classes through Recorder.createHelper. The
 * constructor chosen sets the mode: with a name, only that script is processed, and with no
 * arguments regenAllHelpers is set and every script in the current datastore is processed. In the
 * all-scripts mode, each script's failure is printed and skipped so the rest still run. Errors
 * outside that loop, or in single-script mode, are logged and rethrown as RationalTestException.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.util.Enumeration;

public class ScriptHelper extends ScriptBase implements ICmdLineObject {

    private static FtDebug debug = new FtDebug("rational_ft");
    
    /**
     * False with the one-argument constructor; the no-argument constructor leaves script null and
     * sets this flag to true.
     */
    boolean regenAllHelpers = false;

    public ScriptHelper(String script) {
        setScript(script);
    }
    
    public ScriptHelper() {
        regenAllHelpers = true;
    }
    
    public void run() throws RationalTestException  {
        try {
            String datastore = rational_ft_impl.getDatastore();

            if (!regenAllHelpers) {
            	// A new Recorder is made for each helper, here and inside the loop below.
            	Recorder recorder = new Recorder();
                recorder.createHelper(getScript(), datastore);
            } else {

                DatastoreDefinition ds = DatastoreDefinition.get(datastore);

                // When the datastore has no definition, nothing is regenerated and no error is
                // raised.
                if (ds != null) {
                    Enumeration scripts = ds.getScripts();
                    while (scripts.hasMoreElements()) {
                        String scriptName = (String) scripts.nextElement();
                        
                        System.out.println(Message.fmt("script.helper.regenerate", scriptName));
                        
                        try {
                        	Recorder recorder = new Recorder();
                            recorder.createHelper(scriptName, datastore);
                        } catch(Throwable e) {
                            System.out.println(Message.fmt("script.helper.regenerate.failure", 
                                e.getClass().getName(), e.getMessage()));
                        }
                    }
                }
            }
        } catch(Exception e) {
            debug.error("ScriptHelper exception: " + e);
            throw new RationalTestException(
                Message.fmt("script.create.helper.exception", e.getClass().getName(), e.getMessage()));
        }  
    }
    
	/**
	 * To string
	 */	 
	public String toString() {
		return new String("ScriptCreate: " + script);
	}
}
