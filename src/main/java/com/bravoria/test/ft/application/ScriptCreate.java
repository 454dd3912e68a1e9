package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/** 
 * Command line object that creates a script through the recorder.
 * The options passed on to the recorder include:
 *   (1) The keyword to be associated with the script, its keyword file and steps.
 *   (2) The shared map and shared datapool (if any are to be associated with the script)
 *   (3) The helper superclass (if one is to be used)
 */
public class ScriptCreate extends ScriptBase implements ICmdLineObject {
	
	/** debugging output for this class */
	private static FtDebug debug =  new FtDebug("rational_ft");

	/** the name of the shared map to use */
	private String sharedMapName = null;
	/** the name of the shared datapool to use */
	private String sharedDatapoolName = null;
	/** the name of the superclass the recorded script is to use */
	private String helperSuperclass = null;

	/** the language of the script */
	private String language = null;
	// Keyword variables
	private String keyword = null;
	/**
	 * These keyword fields stay null when the constructor without keyword arguments is used, and
	 * are passed to the recorder as null.
	 */
	private String kwFileName = null;
	private String[] keywordSteps = null;
	private boolean isNotModel = false;
	
	/**
	 * Constructor for class ScriptCreate
	 * 
	 * @param script              Name to use for the recorded script 
	 * @param sharedMapName       Shared map to use for the context of this script recording
	 * @param sharedDatapoolName  Name of the Datapool the script will use
	 * @param helperSuperclass    Name of the helperSuperclass the script will use
	 * @param language            Language of the script
	 */
	public ScriptCreate(String script,
						String sharedMapName, 
						String sharedDatapoolName, 
						String helperSuperclass,
						String language,
						boolean isNotModel)
    {
		// Every argument is stored as given; none is checked here for null or empty.
		setScript(script);
		this.sharedMapName       = sharedMapName;
		this.sharedDatapoolName  = sharedDatapoolName;
		this.helperSuperclass    = helperSuperclass;
		this.language            = language;
		this.isNotModel           = isNotModel;
	}

	/**
	 * Constructor for class ScriptCreate
	 * 
	 * @param script              Name to use for the recorded script 
	 * @param sharedMapName       Shared map to use for the context of this script recording
	 * @param sharedDatapoolName  Name of the Datapool the script will use
	 * @param helperSuperclass    Name of the helperSuperclass the script will use
	 * @param language            Language of the script
	 * @param keyword             Name of the keyword selected for this script
	 * @param kwFileName          Name of the keyword file
	 * @param keywordSteps        Steps associated with the selected keyword
	 */
	public ScriptCreate(String script,
						String sharedMapName, 
						String sharedDatapoolName, 
						String helperSuperclass,
						String language,
						String keyword,
						String kwFileName,
						String[] keywordSteps,
						boolean isNotModel)
    {
		setScript(script);
		this.sharedMapName       = sharedMapName;
		this.sharedDatapoolName  = sharedDatapoolName;
		this.helperSuperclass    = helperSuperclass;
		this.language            = language;
		this.keyword             = keyword;
		this.kwFileName          = kwFileName;
		// The array reference is kept rather than copied, so later changes to the caller's array
		// reach the recorder.
		this.keywordSteps        = keywordSteps;
		this.isNotModel           = isNotModel;
	}

	/**
	 * main run subroutine executes the creator
	 * 
	 * @exception RationalTestException     if the script could not be created
	 */
    public
    void run() 
    	throws 
    		RationalTestException 
    {
    	try
        {
    		// A new recorder is built on each run, using the script language chosen at
    		// construction.
    		Recorder recorder = new Recorder(language);
			// The datastore is read when run() is called, not when this object is built, so it
			// follows the current datastore.
			recorder.createScript(getScript(),
								  rational_ft_impl.getDatastore(),
								  sharedMapName,
								  sharedDatapoolName,
								  helperSuperclass,
								  kwFileName,
								  keyword,
								  keywordSteps,
								  isNotModel);
        } 
    	catch (Exception exc)
        {
    		// Any Exception, checked or unchecked, is logged and rethrown as a
    		// RationalTestException. Only the class name and message are kept, not the cause or
    		// its stack trace. Errors are not caught and pass through unchanged.
    		debug.error("ScriptCreate exception: " + exc);
           throw new RationalTestException(Message.fmt("script.create.run.exception",exc.getClass().getName(),exc.getMessage()));
        }
    }
    
    /**
     * Convert the class to a string
     */
    public
    String toString() 
    { 
    	// Reads the script field directly, so an unset script prints as "null".
    	return new String("ScriptCreate: "+script); 
    }
}
