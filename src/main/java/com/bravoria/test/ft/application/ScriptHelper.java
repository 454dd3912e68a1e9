package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.util.Enumeration;

/** 
 * The main class for creating and regenerating helpers.  
 */
public class ScriptHelper extends ScriptBase implements ICmdLineObject 
{
	
	/** debugging output for this class */
	private static FtDebug debug =  new FtDebug("rational_ft");

	/**
	 * Only the no-argument constructor sets this. In that mode the script name is never set, and
	 * run() works on every script in the datastore.
	 */
	boolean regenAllHelpers = false;
	
	/**
	 * Constructor for class ScriptHelper
	 * 
	 * @param script              Name of the script whose helper is created
	 */
	public ScriptHelper(String script)
    {
		setScript(script);
	}

	/**
	 * Constructor for class ScriptHelper; regenerates all helpers in a Datastore
	 */
	public ScriptHelper()
    {
		regenAllHelpers = true;
	}
	
	/**
	 * main run subroutine executes the creator
	 * 
	 * @exception RationalTestException     if the helper could not be created
	 */
    public
    void run() 
    	throws 
    		RationalTestException 
    {
    	try
        {
    		String datastore = rational_ft_impl.getDatastore();
    		// Single-script mode regenerates the helper for the named script only.
    		if (regenAllHelpers == false)
    		{
    			Recorder recorder = new Recorder();
    			recorder.createHelper(getScript(),
					  datastore);
    		}
    		else
    		{
    			// get all the scripts for this datastore and regenerate the helpers
    			DatastoreDefinition ddef =  DatastoreDefinition.get(datastore);
    			// If the datastore has no definition, run() returns without doing anything and
    			// without an error.
    			if (ddef != null)
    			{
    				// The datastore is refreshed before its scripts are listed.
    				DatastoreDefinition.refresh(datastore);
    		        Enumeration enumeration = ddef.getScripts();
    		        while (enumeration.hasMoreElements()) 
    		        {
    		                String script = (String)enumeration.nextElement();
    				        System.out.println(Message.fmt("script.helper.regenerate", script));
    		                // A failure for one script, even an Error, is printed and skipped so
    		                // the remaining helpers are still regenerated. Such failures never
    		                // reach the outer catch.
    		                try {
        		        		// Each script gets its own recorder.
        		        		Recorder recorder = new Recorder();
    		        			recorder.createHelper(script,
    		        					  datastore);
    		                } catch (Throwable ex) {
    		                    System.out.println(Message.fmt("script.helper.regenerate.failure",ex.getClass().getName(),ex.getMessage()));
    		                }
    		        }
    			}
    		}
        } 
    	catch (Exception exc)
        {
    		// Failures outside the per-script loop are logged and rethrown with only the class
    		// name and message.
    		debug.error("ScriptHelper exception: " + exc);
           throw new RationalTestException(Message.fmt("script.create.helper.exception",exc.getClass().getName(),exc.getMessage()));
        }
    }
    
    /**
     * Convert the class to a string
     */
    public
    String toString() 
    { 
    	return new String("ScriptCreate: "+script); 
    }
}
