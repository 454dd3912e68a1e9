/*
 * Records a new or existing script through a recording toolbar. run() first checks
 * rational_ft_impl.getter(0) and checks out the needed map file through ClearCase. It then starts
 * the toolbar with this object as its listener and blocks the calling thread until the recorder's
 * stop() callback, an interrupt, or a failed periodic check clears the recording flag. Afterwards
 * it calls displayer when getter(2) is true, then returner.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.FileCM;
import com.bravoria.test.ft.cm.ScriptCM;
import com.bravoria.test.ft.recorder.IRecord;
import com.bravoria.test.ft.recorder.IRecordListener;
import com.bravoria.test.ft.recorder.jfc.RecordToolbar;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

/**
 * This class deals with the recording of scripts: a new script or an existing one, optionally inserting before a given
 * command index.
 */
public class ScriptRecord extends ScriptBase implements ICmdLineObject, IRecordListener {
    /**
     * A pointer to the recorder object.
     */
    IRecord rt = null;

    /**
     * Whether recording is in progress.
     */
    volatile boolean recording;

    /**
     * Is this a new script or an existing one?
     */
    boolean newScript = true;

    /**
     * The index of the command to insert before.
     */
    int insertBefore = 0;

    /**
     * The shared map file to check out (or null if no shared map file).
     */
    String sharedMapFile = null;

    /**
     * Debug stuff...
     */
    private FtDebug debug = new FtDebug("rational_ft");

    /**
     * This creates an object that will do the recording.
     * 
     * @param scriptName
     *            name of the script
     * @param isNew
     *            whether this is a new script of an existing one
     * @param insertAt
     *            where to insert
     * @param mapFileName
     *            the map file to check out if one is needed
     */
    public ScriptRecord(String scriptName, boolean isNew, int insertAt, String mapFileName) {
        setScript(scriptName);
        newScript = isNew;
        insertBefore = insertAt;
        // The map file name is stored unchanged. It is resolved against the datastore only in
        // checkoutMapIfNecessary.
        sharedMapFile = mapFileName;
    }

    /**
     * Checks out the map file for this script from ClearCase if necessary.
     * 
     * @exception ClearCaseException
     */
    void checkoutMapIfNecessary() throws ClearCaseException {
        // First, check the script to see if we should use a map for it.
        if (ScriptCM.exists(rational_ft_impl.getDatastore(), script)) {
            // An existing script checks out its own map through ScriptCM. Otherwise a shared map
            // path under the datastore is checked out, and with neither nothing happens.
            ScriptCM sCm = new ScriptCM(rational_ft_impl.getDatastore(), script);
            sCm.checkoutMapIfNecessary(true);
        } else if (sharedMapFile != null) {
            // We are using a shared map - account for that
            String mapName = new File(rational_ft_impl.getDatastore(), sharedMapFile).getPath();
            FileCM mapCm = new FileCM(mapName);
            mapCm.checkoutIfNecessary("", true, false);
        }
    }

    /**
     * This function starts the recording.
     * 
     * @exception RationalTestException
     *                if an error occurs
     */
    public void run() throws RationalTestException {
        // When getter(0) is false, the whole body is skipped and nothing is recorded.
        if (rational_ft_impl.getter(0)) {

            // Set before the toolbar is created and started, so a stop() callback that arrives
            // during start is not overwritten.
            recording = true;

            try {
                checkoutMapIfNecessary();
            } catch (ClearCaseException e) {
                String msg = Message.fmt("scriptrecord.clearcase", script);
                msg += e.getMessage();
                // The ClearCase message is appended to the formatted text, and recording never
                // starts.
                throw new RationalTestException(msg);
            }

            rt = createRecordToolbar();
            rt.addRecordListener(this);

            rt.start(script, rational_ft_impl.getDatastore(), newScript, insertBefore, sharedMapFile);

            Thread myThread = Thread.currentThread();

            // Counts one-second sleeps. After the 60th sleep, about one minute, getter(1) is
            // checked, and the count goes back to 0 whether or not recording continues.
            int one_minute = 0;

            // Wait for the recording to end, checking once a minute.
            while (recording) {

                one_minute++;
                try {
                    Thread.sleep(1 * 1000);
                    if (one_minute == 60) {
                        if (!rational_ft_impl.getter(1)) {
                            // When the check fails, the recorder is aborted and the loop ends
                            // without waiting for stop().
                            abort();
                            recording = false;
                        }
                        one_minute = 0;
                    }
                } catch (InterruptedException ie) {
                    // An interrupt ends the wait but does not abort the recorder.
                    recording = false;
                }
            }

            if (rational_ft_impl.getter(2))
                rational_ft_impl.displayer();

            rational_ft_impl.returner();
        }
    }

    /**
     * Aborts the recorder.
     */
    public void abort() {
        // Relies on rt, which run() creates, so call this only after run() has started the
        // toolbar.
        rt.abort();
    }

    /**
     * Return the string description of this object.
     * 
     * @return the string description of this object
     */
    public String toString() {
        return new String(
                "ScriptRecord- script[" + script + "]");
    }

    /**
     * Ignored by this listener.
     */
    public void start(String subprojectDirName, String description) {
    }

    /**
     * Ends the wait loop in run().
     */
    public void stop() {
        recording = false;
    }

    /**
     * Ignored by this listener.
     */
    public void pause() {
    }

    /**
     * Ignored by this listener.
     */
    public void resume() {
    }

    /**
     * Any Throwable from constructing the toolbar, including errors, is reported as a
     * RationalTestException with the cause in its message.
     */
    private IRecord createRecordToolbar() throws RationalTestException {
        IRecord recordToolbar;
        try {
            recordToolbar = new RecordToolbar();
        } catch (Throwable e) {
            String msg = Message.fmt("scriptrecord.create_toolbar_error", e);
            throw new RationalTestException(msg);
        }
        return recordToolbar;
    }

}
