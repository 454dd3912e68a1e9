/*
 * Records a script and blocks the calling command until recording ends. The constructor checks the
 * license only when no IDE client is registered, and stores the recording options. In run, the
 * shared map and datapool files are checked out first. Then a record toolbar is built, this object
 * is registered as its listener, and recording starts. A one-second polling loop waits on the
 * shared recording flag. That flag is cleared by the listener's stop callback, by abort, or by an
 * interrupt. The recorder-running state is reset in a finally block.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.recorder.IRecord;
import com.bravoria.test.ft.recorder.IRecordListener;
import com.bravoria.test.ft.recorder.jfc.RecordToolbar;
import com.bravoria.test.ft.services.LicenseManager;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

/**
 *  ScriptRecord allows the recording of scripts.
 */
public class ScriptRecord extends ScriptBase implements ICmdLineObject, IRecordListener {
    /**
     * ScriptRecord fields
     */
    protected IRecord rt=null;
    /**
     * Volatile because the flag is cleared from listener and abort calls while run polls it, and
     * the loop must see those writes.
     */
    protected volatile boolean recording;
    protected boolean newScript=true;
    protected int insertBefore = 0;
    protected String sharedMapFile = null;
    protected String sharedDatapoolFile = null;
    protected String helperSuperclass = null;
    protected String language = null;
    protected boolean isNotModel=true;
    
    private FtDebug debug = new FtDebug ("cm");

  
    public ScriptRecord (String cmd, boolean isNewScript, int iInseredText, String aSharedMapFileName, 
    		String aSharedDatapoolFileName, String aStringHelperSuperclass, String language, boolean isNotModel) 
    {   
   
    	IRational_ide ide = rational_ft_impl.getIDEClient();
    	// Without an IDE client the license is checked here, and any exception from that check
    	// ends construction with a dialog and a bare RationalTestException.
    	if (ide == null) {
    		try{
    			LicenseManager.checkLicense();
    		}catch(Exception e){
    			MessageDialog.show(new Object[]{LicenseManager.getLicenseFailureMessage()},Message.fmt("product.error_title"), 1, 1, null, false);
    			throw new RationalTestException();
    		}
    	}

        setScript(cmd);    // setScript is in parent class.
        this.newScript=isNewScript;
        this.insertBefore = iInseredText;
        this.sharedMapFile = aSharedMapFileName;
        this.sharedDatapoolFile = aSharedDatapoolFileName;
        this.helperSuperclass = aStringHelperSuperclass;
        this.language = language;
        this.isNotModel = isNotModel;

    }
    
 
	protected void checkoutIfNecessary() throws com.bravoria.test.ft.cm.ClearCaseException 
	{
		// Each name is resolved against the datastore, and a null or empty name skips that
		// checkout.
		if ( this.sharedMapFile != null && !this.sharedMapFile.equals( "" ) ){
			File sMap = new File( rational_ft_impl.getDatastore(), this.sharedMapFile );
			CMFileTransaction fileCM = new CMFileTransaction( sMap.getPath() );
			fileCM.checkoutIfNecessary( "", true, false );
		}
		
		if ( this.sharedDatapoolFile != null && !this.sharedDatapoolFile.equals( "" ) ){
			File sDatapool = new File( rational_ft_impl.getDatastore(), this.sharedDatapoolFile );
			CMFileTransaction fileCM = new CMFileTransaction( sDatapool.getPath() );
			fileCM.checkoutIfNecessary( "", true, false );
		}
	}


    /**
     * Run the ScriptRecord
     * Blocks until the recording is stopped or interrupted.
     * @exception RationalTestException
     *
     */
    public void run() throws RationalTestException 
    {    
    	enableJavaApplet();
        // The flag is set before the checkout, so it is already true if the checkout throws.
        this.recording=true;

		try
		{
			checkoutIfNecessary();
		} catch( com.bravoria.test.ft.cm.ClearCaseException e )
		{
			// The ClearCase error text is appended to the formatted message, so both are reported
			// in one RationalTestException.
			String stemp = Message.fmt( "scriptrecord.clearcase", this.script );
			stemp += e.toString();
			throw new RationalTestException( stemp );
		}

		try
		{
			// Create the record toolbar and add the script record as a listener.

        	this.rt = createRecordToolbar();			
        	// The listener is added before start, so a stop callback sent during or right after
        	// start still clears the flag.
        	this.rt.addRecordListener(this);
        	this.rt.start(this.script, rational_ft_impl.getDatastore(), this.newScript, 
				this.insertBefore, this.sharedMapFile, this.sharedDatapoolFile, this.helperSuperclass, this.isNotModel);
        
        	// We wake up once per second to see whether script recording is still going.
			while( this.recording )
			{
				// An interrupt ends the wait like a stop would. The exception is swallowed and the
				// thread's interrupt status is not restored.
				try { Thread.sleep(1000); } catch( InterruptedException e ) { this.recording = false; }
			}
		} finally
		{
			// This runs even when building or starting the toolbar throws.
			TestContext.setRecorderRunning( false );
		}

	} // end run()


    /**
      * Abort the recording
      */
    public void abort()   
    {    
        // Needs run to have created the toolbar, since rt stays null until then.
        this.rt.abort();   
		this.recording = false;
    }

    /**
     * @return the String of the ScriptRecord tag
     */
    public String toString() {
        return new String("ScriptRecord- script[" + script + "]");
    }

   // BEGIN IRecordListener methods -------------------------------------------
    public void start(String scriptName, String dataStore) { }

    public void pause() { }
    
    public void resume() { }
   
    public void stop() 
    {
    	this.recording = false;
    } 
   // END IRecordListener methods ---------------------------------------------
    
    
    protected IRecord createRecordToolbar() throws RationalTestException
    {
		IRecord rToolbar = null;

    	try
    	{
			// Catching Throwable also turns errors thrown while the toolbar is built into a
			// RationalTestException carrying a formatted message.
			rToolbar = new RecordToolbar(language);

		} catch( Throwable t )
		{
			if( FtDebug.DEBUG ) 
				debug.stackTrace("Record toolbar failure: ", t, 0);

			String msg = Message.fmt( "scriptrecord.create_toolbar_error", t );
			throw new RationalTestException( msg );
		}
		
		return rToolbar;
    }
}
