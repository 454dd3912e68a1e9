/*
 * Creates a helper superclass for a script in the current datastore by passing the stored script
 * name and language to a Recorder. Any failure is reported as a RationalTestException that names
 * the original exception class and message.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

public class ScriptHelperSuper extends ScriptBase implements ICmdLineObject
{   

    private static FtDebug debug = new FtDebug("rational_ft");
    private String language = null;

	// the script language is passed on to the recorder
    public ScriptHelperSuper(String scriptName, String language)
    {
        this.setScript(scriptName);
        this.language = language;
    }

    public void run() throws RationalTestException
    {
        try
        {
            String ds = rational_ft_impl.getDatastore();
            Recorder recorder = new Recorder();
            // Unlike in ScriptCreate, the language goes to this call rather than to the Recorder
            // constructor.
            recorder.createHelperSuper(getScript(), ds, language);
        }
        catch (Exception e)
        {
            debug.error("ScriptHelperSuper exception: " + e);
            throw new RationalTestException(Message.fmt("script.create.helpersuper.exception",
                                                        e.getClass().getName(), e.getMessage()));
        }

    }

    public String toString()
    {
        return new String("ScriptHelperSuper: " + getScript());
    }
    
}
