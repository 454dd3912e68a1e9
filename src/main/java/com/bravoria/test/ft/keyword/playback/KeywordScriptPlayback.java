/*
 * Runs one keyword test script and records an integer result for it. run loads the script class
 * through the datastore's playback class loader for the project path, builds it with its
 * no-argument constructor, creates the playback monitor, opens the log and calls runScript.
 * runScript calls the script's runMain by reflection, with or without datapool arguments. Outcomes
 * are stored in playbackResult and playbackException for getResult and getPlaybackException. The
 * two inner classes handle stop, pause and resume hot keys through the running TestContext.
 */
package com.bravoria.test.ft.keyword.playback;

import com.bravoria.test.ft.ManualModeError;
import com.bravoria.test.ft.RationalTestManualModeError;
import com.bravoria.test.ft.UserStoppedManualModeError;
import com.bravoria.test.ft.application.ScriptPlayback;
import com.bravoria.test.ft.application.ScriptPlaybackException;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.ExecutionHistoryLog;
import com.bravoria.test.ft.services.IExecutionHistoryLog;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.HotKeyListener;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.util.ServiceBroker;

import java.lang.reflect.InvocationTargetException;

public class KeywordScriptPlayback extends ScriptPlayback
{
    private String methodName = null;
    private String projectPath = null;
    /**
     * Starts at 3, the same code handleManualModeErrors sets for a manual-mode error that the user
     * did not stop, so getResult returns 3 until runScript or run assigns another value.
     */
    private int playbackResult = 3;
    private Throwable playbackException = null;
    /**
     * When non-null, runScript passes its datapool and iterator to runMain as two extra arguments.
     */
    public DatapoolService datapool = null;
    public FtDebug debug = new FtDebug("KeywordExtension");

    public KeywordScriptPlayback(String prjPath, String scriptName, String methodName,
    		DatapoolService service, String[] args) 
    {
        super(scriptName, args);
        this.projectPath = prjPath;
        this.methodName = methodName;
        this.datapool = service;
    }
    
	public KeywordScriptPlayback(String prjPath, String scriptName, String methodName, String[] args) 
	{
		this(prjPath, scriptName, methodName, null, args);
	}
    
    public KeywordScriptPlayback(String prjPath, String scriptName, String[] args) 
    {
    	// Defaults the method name to "testMain" and passes no datapool.
    	this(prjPath, scriptName, "testMain", null, args);
    }
    
    public KeywordScriptPlayback(String prjPath, String scriptName) 
    {
    	// Resolves to the four-argument constructor, so both the method name and the args array
    	// are null.
    	this(prjPath, scriptName, null, null);
    }
    
    public void initializeLog(IExecutionHistoryLog frameworkLog)
    {
    	IExecutionHistoryLog keywordLog;
    	keywordLog = frameworkLog;
    	
		// The framework log passed in is wrapped in an ExecutionHistoryLog, and that wrapper is
		// installed with setLog for run and runScript to use through getLog().
		ExecutionHistoryLog keywordExecutionLog = new ExecutionHistoryLog(keywordLog);
		setLog(keywordExecutionLog);
    	
    }
    
    public void run() throws ScriptPlaybackException {
        // As ScriptPlayback.run: getLog() and the script reach this playback as the current one.
        com.ibm.rational.test.ft.extensions.ScriptPlaybackExtensionUtil.setCurrentScriptPlayback(this);
        rational_ft_impl.getIDEClient();
        rational_ft_impl.checkSystemValuesEffectingScriptPlayback();

        
        // Script classes are resolved against projectPath, so getScript() must name a class that
        // this loader can find.
        ClassLoader loader = DatastoreDefinition.get(rational_ft_impl.getDatastore())
                                                .getPlaybackClassLoader(projectPath);
        
        Class scriptClass;
        Object scriptObject;

        //Load and construct the Java Proxy Object		
        try {
            scriptClass = loader.loadClass(getScript());
            scriptObject = null;
        }
        catch(ClassNotFoundException cnfe) {
            String msg = Message.fmt("scriptplayback.load_script_failed", getScript(), cnfe);
            throw new ScriptPlaybackException(msg);
        }
        
    	// Constructing the script proxy object.....
    	// The constructors for test script classes have no arguments by default
        try {
            // Any Throwable from the constructor, errors included, is rethrown as a
            // ScriptPlaybackException, so run never reaches the log or the monitor.
            scriptObject = FtReflection.invokeConstructorExt(scriptClass,
            							 FtReflection.NilArgs, FtReflection.NilCls);
        } 
        catch (Throwable t) {
            String msg = Message.fmt("scriptplayback.construct_script_failed", getScript(), t);
            throw new ScriptPlaybackException(msg);
        }
        
        try {
        	// Create the playback monitor
        	createPlaybackMonitor();

            // The log is opened before runScript, which reads the last script result from it, and
            // is closed only when runScript returns normally.
            getLog().open();

            runScript(scriptObject, getArgs(), getIterationCount());
            getLog().close();

        } 
        catch(Exception e) {
            String msg = Message.fmt("scriptplayback.invoke_runmethod_failed", 
                            scriptObject.getClass().getName(), e);
            System.err.println(msg);
            if(e instanceof InvocationTargetException) {
                Throwable t = ((InvocationTargetException)e).getTargetException();
                System.err.println(t);
            }
            this.playbackResult = 2;
        } 
    }
    
    /**
     * The monitor is created and registered with the ServiceBroker on the first call only and
     * reused after that.
     */
    protected void createPlaybackMonitor() {
        if(playbackMonitor == null) {
            playbackMonitor = new KWPlaybackMonitor();
            ServiceBroker.getServiceBroker().provideService(
                IPlaybackMonitor.class.getName(),
                playbackMonitor);
         }
    }  
    
    /**
     * Two runMain signatures are supported: (Object[], String, Object, Object) when a datapool
     * service is set, otherwise (Object[], String).
     */
    public void runScript(Object scriptObject, Object[] args, int iterationCount) {
        if(args == null)
            args = new Object[0];
            
        Class[] params = null ;
        Object[] argV = null;
        
        if ( this.datapool != null)
        {
        	 // The Class array is passed with the argument values and describes the runMain
        	 // signature to invoke, so its order must match argV entry by entry.
        	 params = new Class[]{
        			 		args.getClass(),
        			        String.class,
        			        Object.class,
        			        Object.class,
        				  };
        	
        	 argV = new Object[]{  
        			 	        args,
        	        			methodName,
        		                                this.datapool.getDatapool(),
        		                                this.datapool.getIterator()
        		    };
      
        	
        }
        else
        {
        	//----------------------- Code to invoke the TestScript::RunMain Method -------------------------------//
            params = new Class[]  { 
            							args.getClass(),
            			                String.class
            			     };
            
            argV = new Object[]{  
                    args,
                    methodName
                    };
        }

        
        try {
            // argV already holds the earlier method name; any later runScript call on this object
            // passes "runMain" as the method name instead.
            methodName = "runMain";
            FtReflection.invokeMethodExt("runMain", scriptObject, argV , params);
            // For example, if the log reports true the result becomes 0, and if it reports false
            // the result becomes 1.
            boolean result = getLog().getLastScriptResult();
            if (result)
                this.playbackResult = 0;
            else
                this.playbackResult = 1;
        } 
        catch (Throwable t) 
        {
        	// A manual mode error has already been handled; just return
        	boolean isManualModeError = handleManualModeErrors(t);
        	// A manual-mode error sets the result to 3 or 4 and leaves playbackException
        	// unchanged.
        	if(isManualModeError)
        		return;
        	
            Message.fmt("scriptplayback.invoke_runmethod_failed", 
                                    scriptObject.getClass().getName(), t);
            if(t instanceof InvocationTargetException) {
                ((InvocationTargetException)t).getTargetException();
                // A stack trace is logged only for an InvocationTargetException; other failures
                // are recorded without one.
                debug.stackTrace("Error in executing the script", t, 0);
            }
            // The Throwable is kept as thrown, still wrapped if it was wrapped, for
            // getPlaybackException to return.
            this.playbackException = t;
            this.playbackResult = 2;

        } 
            
        return;
    }
    
    private void enableApplet() {
        try {
            enableJavaApplet();
        } catch(Exception e) {
            // Failures from enableJavaApplet are always swallowed and shown in a dialog only when
            // the rt.interactive option is true.
            if(OptionManager.getBoolean("rt.interactive")) {
                String msgs[] = {Message.fmt("scriptplayback.playback_stopped", e.getMessage())};
                String title = Message.fmt("scriptplayback.error_title");
                MessageDialog.show(
                    null, msgs, title, 
                    1, 3, null);
            } 
        }
    }
    
    public int getResult() {
        return playbackResult;
    }
    
	/**
	 * Stop aborts the running test context and interrupts the playback thread if it outlives the
	 * grace period. Pause and resume start and interrupt a PauseThread, with the paused flag
	 * making repeated presses no-ops.
	 */
	private class ScriptPlaybackHotKeyListener implements HotKeyListener
	{
	    Thread scriptPlaybackThread = null;
	    private boolean paused = false;
	    private PauseThread pauseThread;
	
	    public ScriptPlaybackHotKeyListener()
	    {
	    }
	    
	    public void stopKeyHit() {
	        String message = Message.fmt("hotkey_was_hit");
	        TestContext.getRunningTestContext().setAbort(message);
	        
	        // Give the script playback thread up to 5 seconds
	        // to figure out that it has been aborted before aborting
	        // it explicitly.
	        try   {
	            for (int i = 1; i <= 5; i++)   {
	                Thread.sleep(1000);
	                // A listener with no playback thread set leaves the loop after the first
	                // one-second sleep.
	                if (scriptPlaybackThread == null || !scriptPlaybackThread.isAlive())  {
	                    break;
	                }
	            }
	        }
	        catch (InterruptedException ie)   {
	        }
	        
	        // If the test still hasn't stopped, abort it explicitly.
	        if ((scriptPlaybackThread != null) && scriptPlaybackThread.isAlive())  {
	            Thread stopMe = scriptPlaybackThread;
	        	// The field is cleared before the interrupt, so a second stop press finds no
	        	// thread and skips the interrupt.
	        	scriptPlaybackThread = null;
	        	stopMe.interrupt();
	        }
	    }
	    
	    public void pauseKeyHit()  {
	        if (!paused)  {
	            pauseThread = new PauseThread(this);
	            pauseThread.start();
	            // The running context is given the pause thread itself, which keeps running while
	            // the pause lasts.
	            TestContext.getRunningTestContext().setPaused(pauseThread);
	            paused = true;
	        }
	    }
	    
	    public void resumeKeyHit() {
	        if (paused)  {
	            pauseThread.interrupt();  // PauseThread is looking for this.
	            pauseThread = null;
	            paused = false;
	        }
	    }
	    
	    public boolean isPaused()  {
	        return paused;
	    }
	    
	    void setScriptPlaybackThread(Thread thread)  {
	        scriptPlaybackThread = thread;
	    }
	}
	/**
	 * Sleeps in 250 ms steps until the test context is aborted, the listener is no longer paused,
	 * or resumeKeyHit interrupts it; the InterruptedException only ends the wait.
	 */
	private class PauseThread extends Thread
	{
	    private ScriptPlaybackHotKeyListener hotKeyListener;
	    
	    public PauseThread(ScriptPlaybackHotKeyListener hkl)  {
	    	hotKeyListener = hkl;
	    }
	    
	    public void run() {
	    	com.bravoria.test.ft.util.GlobalFtDebugLogging.logThreadStart(this);
	        try  {
	        	do {
	        		Thread.sleep(250);
	        	} while (!TestContext.getRunningTestContext().isAborted() && hotKeyListener.isPaused());
	        }
	        catch (InterruptedException ie)  {
	        }
	        com.bravoria.test.ft.util.GlobalFtDebugLogging.logThreadEnd(this);
	    }
	}
	
    public Throwable getPlaybackException() {
        return (playbackException);
    }
    
    /**
     * Unwraps nested manual-mode wrapper errors through getRealException and reports whether the
     * innermost one is a ManualModeError, setting the result as a side effect.
     */
    private boolean handleManualModeErrors(Throwable e) {
    	Throwable tempE;
    	
    	while(e != null && e instanceof RationalTestManualModeError) {
    		tempE = ((RationalTestManualModeError)e).getRealException();
    		// A wrapper whose real exception is null stops the unwrapping, and that wrapper is
    		// then tested itself.
    		if(tempE == null)
    			break;
    		e = tempE;
    	}
    	
    	// For example, a wrapper around a UserStoppedManualModeError is unwrapped once, sets the
    	// result to 4 and returns true; any other ManualModeError gives 3.
    	if(e instanceof ManualModeError) {
    		if(e instanceof UserStoppedManualModeError)
    			this.playbackResult = 4;
    		else
    			this.playbackResult = 3;
    		return true;
    	}
    	
    	return false;
   }
}
