/*
 * Creates a library for the stored script name in the current datastore, using the language given
 * at construction, through a Recorder. Any Exception from that work is logged and rethrown as a
 * RationalTestException. Its message carries the exception's class name and message.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

public class UtilityClass extends ScriptBase implements ICmdLineObject {

    private static FtDebug debug = new FtDebug("rational_ft");

    private String language = null;
    
    public UtilityClass(String cmd, String newLanguage) {
        setScript(cmd); // setScript is in parent class.
    	this.language = newLanguage;
    }

	public void run() throws RationalTestException {

		try {
            String datastore = rational_ft_impl.getDatastore();
            Recorder recorder = new Recorder();
            recorder.createLibrary (getScript(), datastore, language);

        }
        catch (Exception exc) {
            debug.error("UtilityClass exception: "+exc);
            throw new RationalTestException(
            	Message.fmt("script.create.utilityclass.exception", exc.getClass().getName(), exc.getMessage()));
        }
	}

    public String toString() {
        return new String("ScriptHelperSuper: " + getScript());
    }

}
