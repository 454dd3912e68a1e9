/*
 * Runs keyword scripts as a playback engine. initialize sets up FT for a project and turns script
 * arguments into options, setKeywordDataInfo attaches a DatapoolService and listens to its
 * datapool, and execute runs a KeywordScriptPlayback with that service on the calling thread.
 * Stop, pause and resume hot keys come from a lazily created LowLevelPlayer whose listener
 * forwards them to the shared Playback. A pause is a PauseThread polling every 250 ms while the
 * listener's paused flag holds. A stop marks the running test context aborted, and a StopThread
 * interrupts the script thread if it is still alive after about five seconds.
 */
package com.bravoria.test.ft.keyword.playback;

import com.ibm.rational.test.keyword.PlaybackEngineAdapter;
import com.ibm.rational.test.keyword.datapool.IKeywordDatapoolService;
import com.ibm.rational.test.keyword.playback.Playback;
import com.ibm.rational.test.keyword.playback.interfaces.IArgs;
import com.ibm.rational.test.keyword.playback.interfaces.IPlaybackEngine;
import com.bravoria.test.ft.application.Option;
import com.bravoria.test.ft.application.RationalFtMain;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.datapool.impl.Datapool;
import com.bravoria.test.ft.services.IExecutionHistoryLog;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.HotKeyListener;
import com.bravoria.test.ft.sys.graphical.LowLevelPlayer;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;

import org.eclipse.hyades.edit.datapool.IDatapoolListener;
import org.eclipse.hyades.execution.runtime.datapool.IDatapool;
import org.eclipse.hyades.test.common.event.ExecutionEvent;

/** KeywordPlayback is the playback engine for keyword scripts.
 * 
 * A static handle to the most recently created instance is kept.
 */

public class KeywordPlayback extends PlaybackEngineAdapter implements IPlaybackEngine, IExecutionHistoryLog, IDatapoolListener
{

    /**
     * Set by setKeywordDataInfo and handed to each KeywordScriptPlayback that execute creates.
     */
    DatapoolService datapool = null;
    /**
     * Overwritten on every execute call and read back through getPlaybackException.
     */
    Throwable playbackException = null;    
    /**
     * Kept so this engine can be removed as a listener when the datapool is replaced or in
     * stopEngine.
     */
    Datapool dpInstance = null;
    /**
     * Non-null only between pausePlayback and resumePlayback.
     */
    PauseThread pauseThread;
 
    String[] args;
    
    /**
     * Each constructor call overwrites this, so getKeywordPlayback returns the most recently built
     * engine, or null before any exists.
     */
    static private KeywordPlayback thisInstance; 
   
    public KeywordPlayback() {thisInstance = this;}
  
    static public KeywordPlayback getKeywordPlayback() {
        return thisInstance;
    }
   
    Playback playback;
    boolean stopping = false;

    @Override
   public  void attachScreenshot(String screenshotPath) {};
   
    /**
     * Holds the thread inside execute and is null otherwise; stopPlayback uses it to decide
     * whether a StopThread is needed.
     */
    Thread scriptPlaybackThread = null;
       
    /**
     * A non-null player marks hot keys as started; startHotKeys creates it once together with
     * hotKeyListener.
     */
    LowLevelPlayer lowlevelPlayer = null;
    ScriptPlaybackHotKeyListener hotKeyListener = null;
    
    /**
     * Plays back the given script method; returns 2 if the playback throws.
     */
    @Override
    public int execute(String keywordName, String scriptName, String methodName) {

        this.scriptName = scriptName;
        this.keywordName = keywordName;
        this.methodName = methodName;
        // Recorded so stopPlayback can later interrupt the thread that is running the script.
        scriptPlaybackThread = Thread.currentThread();
        
        KeywordScriptPlayback playback = new KeywordScriptPlayback(project, scriptName, methodName, datapool, null);
        
        try {
            playback.initializeLog(this);
            // Starts the hot key player on first use, so stop and pause keys work while the script
            // runs.
            resumeHotKeys();
            if (hotKeyListener != null)
            {
            	hotKeyListener.setScriptPlaybackThread(Thread.currentThread());
            }
            playback.run();
        } catch (Exception e) {
            // The exception recorded by the playback is preferred, and the thrown one is kept only
            // when none was recorded.
            playbackException = playback.getPlaybackException();
            if (playbackException == null) {
                playbackException = e;
            }
            return 2;
        } finally {
            // The caller thread is no longer the playback thread once execute returns.
            scriptPlaybackThread = null;
        }

        // On normal completion the result code comes from the playback itself, not the fixed 2
        // used on failure.
        playbackException = playback.getPlaybackException();
        return playback.getResult();
    }

    
    /**
     * Initializes FT for the project, log folder and log name, and
     * applies the script arguments as options.
     */
    @Override
    public void initialize(String projectPath,
            String logFolder, String logName, IArgs scriptArgs)
    {
        // Each value becomes a key=value string, so a logName of run1 is passed as logName=run1.
        String[] args = new String[] { "project=" + projectPath, //$NON-NLS-1$
                                       "logFolder=" + logFolder, //$NON-NLS-1$
                                       "logName=" + logName }; //$NON-NLS-1$

        // project is later passed to each KeywordScriptPlayback, and logDirectory is returned by
        // getLogDirectory.
        project = projectPath;
        logDirectory = logFolder;
        this.logName = logName;
        
        RationalFtMain.performStaticInitialization(args, true, true);
        
		// Start a fresh FT session for the project
		rational_ft_impl rationalFtImpl = new rational_ft_impl();
		rationalFtImpl.initSession(project);	
		
		// Pass the script arguments on as options
		if(scriptArgs != null) {
			
			String[] argNames = scriptArgs.getArgNames();
			for(int i = 0, argsCount = argNames.length; i< argsCount; i++){
				try{
					// Each name and value pair is applied as an Option, and a failure on one
					// argument is swallowed so the remaining arguments are still applied.
					Option opt = new Option(argNames[i], scriptArgs.getArgValue(argNames[i]));
				    opt.run();
				}catch(Throwable e){
					// ignore
				}
			}
		}
    }
    
    
    /**
     * Pauses playback by registering a pause thread with the running
     * test context.
     */
    @Override
    public boolean pausePlayback() {
        // The flag must be set before the thread starts, because PauseThread keeps looping only
        // while isPaused returns true.
        if (hotKeyListener != null) {
            hotKeyListener.paused = true;
        }
        pauseThread = new PauseThread(hotKeyListener);
        pauseThread.start();
        // The thread is handed to the running test context; the method always returns false.
        TestContext.getRunningTestContext().setPaused(pauseThread);
        return false;
    }
    
    /**
     * Resumes playback from a pause. 
     */
    @Override
    public boolean resumePlayback() {
        // Clearing the flag ends the PauseThread loop at its next check, and the interrupt below
        // wakes it from its 250 ms sleep at once.
        if (hotKeyListener != null) {
            hotKeyListener.paused = false;
        }
        if (pauseThread != null) {
            pauseThread.interrupt();
        }
        pauseThread = null;
        
        // Hot keys are resumed here too, creating the player if it was never started.
        resumeHotKeys();
        
        return false;
    }
    
    /**
     * Creates the datapool service for the given datapool file.
     */
    @Override
    public IKeywordDatapoolService createDatapool(String datapool) {
        return new DatapoolService(datapool);
    }
    
    /**
     * Uses the given datapool service and listens for changes on its
     * datapool. Services of another type are ignored.
     */
    @Override
    public void setKeywordDataInfo(IKeywordDatapoolService data) {
       if (data instanceof DatapoolService) {
           datapool = (DatapoolService) data;
           IDatapool dp = datapool.getDatapool();
           // The listener is removed from the previous datapool first, so its changes stop
           // reaching this engine.
           if (dpInstance != null) {
               dpInstance.removeDatapoolListener(this);
           }
           // Only a Datapool can take the listener; for any other type dpInstance still points at
           // the previous datapool, whose listener was already removed.
           if (dp instanceof Datapool) {
               dpInstance = (Datapool) dp;
               dpInstance.addDatapoolListener(this);
           }
       }
    }

    /**
     * The log folder and name are instead taken from initialize.
     */
    public void setLogDir(String logDir) {
    }

    public void setLogName(String logName) {
    }

    /**
     * Only keeps the arguments and always reports success.
     */
    public boolean startEngine(String[] args) {
        this.args = args;
        return true;
    }

    /**
     * dpInstance is not cleared here, so a later setKeywordDataInfo removes the listener from it
     * again.
     */
    public boolean stopEngine() {
        if (dpInstance != null) {
            dpInstance.removeDatapoolListener(this);
        }
        return true;
    }

  
    /**
     * Starts the low level player that listens for the stop and pause
     * hot keys, unless it is already started.
     */
   @Override
   public void startHotKeys() {
        // The guard keeps repeated calls from creating a second player and listener.
        if (lowlevelPlayer != null) {
            return;
        }
        
        lowlevelPlayer = new LowLevelPlayer();
        hotKeyListener = new ScriptPlaybackHotKeyListener();
        lowlevelPlayer.setHotKeyListener(hotKeyListener);
        lowlevelPlayer.setHotKeys(KeywordScriptPlayback.getStop_playback_hotkey(), KeywordScriptPlayback.getPause_playback_hotkey());
        lowlevelPlayer.start();
    }

    /**
     * This is the inverse of {@link #resumeHotKeys}; pauses hot key handling.
     */    
    @Override
    public void pauseHotKeys() {
        // Does nothing until hot keys have been started.
        if (lowlevelPlayer != null) {
            lowlevelPlayer.pause();
        }
    }

        
    /**
     * Resumes hot key handling, starting it first if needed.
     */    
    @Override
    public void resumeHotKeys() {
        // startHotKeys runs first when needed so that lowlevelPlayer exists before resume is
        // called on it.
        if (lowlevelPlayer == null) {
           startHotKeys();
        }
        lowlevelPlayer.resume();
    }
    
    
    /**
     * Ends hot key handling.
     */
    @Override
    public void stopHotKeys() {
        // lowlevelPlayer stays set after end, so a later startHotKeys returns at once without
        // creating a new player.
        if (lowlevelPlayer != null) {
            lowlevelPlayer.end();
        }
    }
    
    /**
     * Forwards each hot key to the shared Playback object rather than to this engine, and exposes
     * the paused flag that PauseThread polls.
     */
    private class ScriptPlaybackHotKeyListener implements HotKeyListener {

        Thread scriptPlaybackThread = null;

        /**
         * Volatile because pausePlayback and resumePlayback write it on one thread while
         * PauseThread reads it on another.
         */
        private volatile boolean paused = false;

        public ScriptPlaybackHotKeyListener() {
        }

        @Override
        public void stopKeyHit() {
            String reason = Message.fmt("hotkey_was_hit");

            Playback.getPlayback().stopPlayback(reason);
        }

        @Override
        public void pauseKeyHit() {
            Playback.getPlayback().pausePlayback(true);
        }

        @Override
        public void resumeKeyHit() {
            Playback.getPlayback().resumePlayback(true);
        }

        @Override
        public boolean isPaused() {
            return paused;
        }

        void setScriptPlaybackThread(Thread thread) {
            scriptPlaybackThread = thread;
        }
    }


    
    /**
     * Aborts the running test. If the playback thread is still alive, a
     * StopThread interrupts it later and false is returned.
     */
    @Override
    public boolean stopPlayback(String reason) {
        if (reason == null) {
            reason = Message.fmt("keywordplayback.stopplayback");
        }
        // Aborting the context also ends a PauseThread loop, which checks isAborted on every pass.
        TestContext.getRunningTestContext().setAbort(reason);

        this.stopping = true;

        // Returns false while the script thread is still alive and leaves the interrupt to a
        // StopThread, and returns true when no script is running.
        if ((scriptPlaybackThread != null) && (scriptPlaybackThread.isAlive())) {
            Thread stopThread = new StopThread(scriptPlaybackThread);
            stopThread.start();

            return false;
        }

        return true;
    }
    
    private class StopThread extends Thread {

        Thread playbackThread = null;

        public StopThread(Thread playbackThread) {
            this.playbackThread = playbackThread;
        }

        public void run() {
            GlobalFtDebugLogging.logThreadStart(this);
            try {
                // Checks once a second for up to five seconds; a thread that finishes after 2.3
                // seconds is seen as dead at the third check, and the loop exits without an
                // interrupt.
                for (int i = 1; i <= 5; i++) {
                    Thread.sleep(1 * 1000); // 1 second

                    if ((playbackThread == null) || (!playbackThread.isAlive())) {
                        break;
                    }
                }
            } catch (InterruptedException ie) {
            }

            if ((playbackThread != null) && (playbackThread.isAlive())) {
                // The field is cleared before the interrupt, so the same thread is interrupted at
                // most once by this StopThread.
                Thread stopMe = playbackThread;
                playbackThread = null;

                stopMe.interrupt();
            }
            GlobalFtDebugLogging.logThreadEnd(this);
        }
    }
    

    private class PauseThread extends Thread {

        private ScriptPlaybackHotKeyListener hotKeyListener;

        public PauseThread(ScriptPlaybackHotKeyListener hkl) {
            hotKeyListener = hkl;
        }

        public void run() {
            GlobalFtDebugLogging.logThreadStart(this);
            try {
                // The thread sleeps before its first check, so it lives at least one 250 ms step
                // unless resumePlayback interrupts it.
                do {
                    Thread.sleep((long) 250);
                    
                    if (TestContext.getRunningTestContext().isAborted())
                        break;
                }while (hotKeyListener.isPaused());
            } catch (InterruptedException ie) {
            }
            GlobalFtDebugLogging.logThreadEnd(this);
        }
    }
    
    
    /**
     * Used to write to the execution history log.
     */
    
    public void writeExecutionEvent(String eventMessage) {
        // Both writeExecutionEvent overloads pass straight through to the adapter.
        super.writeExecutionEvent(eventMessage);
    }
    
    public void writeExecutionEvent(ExecutionEvent event) {
        super.writeExecutionEvent(event);
    }
    
    /**
     * do nothing
     * @see com.bravoria.test.ft.services.IExecutionHistoryLog#startLogging()
     */
    public void startLogging() {
    }
    /**
     * do nothing
     * @see com.bravoria.test.ft.services.IExecutionHistoryLog#stopLogging()
     */
    public void stopLogging() {
    }
    
    /**
     * Parent ids are ignored by this engine.
     */
    public void setParentId(String parentId) {
        //  do nothing
    }

    public  String getLogDirectory() {
        return logDirectory;
    }
    
    public  String getScriptName() {
        return scriptName;
    }
    
    public  void setDescription(String desc) {
        super.setDescription(desc);
    }
    
    public  void setLineNumber(String lineNum) {
        super.setLineNumber(lineNum);
    }
    
    public Throwable getPlaybackException() {
        return playbackException;        
    }
    
    /**
     * Only the variable index reaches the adapter; the datapool argument is not used.
     */
    public void variableAdded(org.eclipse.hyades.edit.datapool.IDatapool datapool, int variable) {
        super.dpVariableAdded(variable);
    }
    public void cellChanged(org.eclipse.hyades.edit.datapool.IDatapool datapool,
                            int equivalenceClass, int record, int variable)
    {
        // The equivalence class and record indexes are dropped, and only the changed variable
        // index is passed on.
        super.dpCellChanged(variable);
    }
 
    //
    // Empty interface implementations
    //
    public void equivalenceClassAdded(org.eclipse.hyades.edit.datapool.IDatapool arg0, int arg1) {
    }

    public void equivalenceClassChanged(org.eclipse.hyades.edit.datapool.IDatapool arg0, int arg1) {
    }

    public void equivalenceClassChanged(org.eclipse.hyades.edit.datapool.IDatapool arg0, int arg1, String arg2) {
    }

    public void equivalenceClassMoved(org.eclipse.hyades.edit.datapool.IDatapool arg0, int arg1, int arg2) {
    }

    public void equivalenceClassRemoved(org.eclipse.hyades.edit.datapool.IDatapool arg0, int arg1) {
    }

    public void equivalenceClassReordered(org.eclipse.hyades.edit.datapool.IDatapool arg0, int arg1) {
    }

    public void recordAdded(org.eclipse.hyades.edit.datapool.IDatapool arg0, int arg1, int arg2) {
    }

    public void recordChanged(org.eclipse.hyades.edit.datapool.IDatapool arg0, int arg1, int arg2) {
    }

    public void recordMoved(org.eclipse.hyades.edit.datapool.IDatapool arg0, int arg1, int arg2, int arg3) {
    }

    public void recordRemoved(org.eclipse.hyades.edit.datapool.IDatapool arg0, int arg1, int arg2) {
    }

    public void save(org.eclipse.hyades.edit.datapool.IDatapool arg0) {
    }

    public void variableChanged(org.eclipse.hyades.edit.datapool.IDatapool arg0, int arg1) {
    }

    public void variableChanged(org.eclipse.hyades.edit.datapool.IDatapool arg0, int arg1, String arg2) {
    }

    public void variableMoved(org.eclipse.hyades.edit.datapool.IDatapool arg0, int arg1, int arg2) {
    }

    public void variableRemoved(org.eclipse.hyades.edit.datapool.IDatapool arg0, int arg1) {
    }
    /**
     * Tells whether this engine supports hot keys.
     *
     * @return true, this engine supports hot keys.
     */
    @Override
    public boolean supportsHotKeys() {
       return true;
    }
      
}
