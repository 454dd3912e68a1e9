package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.RationalTestException;

/**
 * The interface which all "Recorders" must implement.
 * <br>
 * A Recorder is a module which handles the recording functions.
 */
public interface IRecord {
    /**
     * Starts the recording session.
     * @param grecorderName the recorder name.
     * @param pipeName The name of the pipe you are using.
     * @param appendInsertMode the append/insert mode for scripting engines that support it.
     * @param srType The type of record to start.
     * @param cmdParms The parameters to be passed to the app.
     * @param jdkParms The parameters to be passed to the JVM.
     * @param srName the name of the object used in the source record.
     * @param isNewMaster For master files, a hint as to whether or not the file is new.
     * @throws RationalTestException if the recording cannot be started
     */
      void start (String grecorderName, String pipeName, boolean appendInsertMode, int srType,
                  String cmdParms, String jdkParms, String  srName, boolean isNewMaster) throws RationalTestException;

   /**
    * Forces the recording to stop immediately.  Not all events may have been
    * recorded.
    *
    * @see #start
    */
   void abort ();

   /**
    * Returns the current state of the recording session.
    *
    * @return boolean <br><b>true</b> if the recorder has been stopped,
    * <br><b>false</b> if it has not been.
    *
    */
    boolean isStopped ();

   /**
    * Returns the current state of the recording session.
    *
    * @return boolean <br><b>true</b> if the recorder has been paused,
    * <br><b>false</b> if it has not been.
    *
    */
    boolean isPaused ();

   /**
    * Adds the passed in RecordListener to the list of listeners
    * which will be informed of record-level events.
    *
    *
    * @param rl the RecordListener to add
    *
    * @see #removeRecordListener
    *
    */
    void addRecordListener (IRecordListener rl);

   /**
    * Removes the given record listener from the list of listeners.
    *
    * @param rl the RecordListener to remove
    * @see #addRecordListener
    */
    void removeRecordListener (IRecordListener rl);

}
