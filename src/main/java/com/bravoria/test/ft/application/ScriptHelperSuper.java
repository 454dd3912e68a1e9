package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/** 
 * The main class for creating a helper superclass.  
 */
public class ScriptHelperSuper extends ScriptBase implements ICmdLineObject {
	
	/** debugging output for this class */
	private static FtDebug debug =  new FtDebug("rational_ft");

	/** the language of the superclass */
	private String language = null;
	
	/**
	 * Constructor for class ScriptHelperSuper
	 * 
	 * @param fullClassName       Name to use for the superclass 
	 * @param language            Language of the superclass
	 */
	public ScriptHelperSuper(String fullClassName, String language)
    {
		// The full superclass name is stored as the script name, so getScript() returns it.
		setScript(fullClassName);
		this.language            = language;
	}

	/**
	 * main run subroutine executes the  superclass creator
	 * 
	 * @exception RationalTestException     if the superclass could not be created
	 */
    public
    void run() 
    	throws 
    		RationalTestException 
    {
    	try
        {
    		String datastore = rational_ft_impl.getDatastore();
    		// The recorder is built without a language. The language goes to createHelperSuper
    		// instead.
    		Recorder recorder = new Recorder();
    		recorder.createHelperSuper(getScript(), datastore, language);
        } 
    	catch (Exception exc)
        {
    		// Any Exception is logged and rethrown as a RationalTestException carrying only its
    		// class name and message. Errors pass through.
    		debug.error("ScriptHelperSuper exception: " + exc);
           throw new RationalTestException(Message.fmt("script.create.helpersuper.exception",exc.getClass().getName(),exc.getMessage()));
        }
    }
    
    /**
     * Convert the class to a string
     */
    public
    String toString() 
    { 
    	return new String("ScriptHelperSuper: "+getScript()); 
    }
}
