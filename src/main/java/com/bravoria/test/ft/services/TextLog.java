package com.bravoria.test.ft.services;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Implements a script log that writes plain text descriptions of every log entry
 * to the console or a specified log file. This log provides both detailed step
 * descriptions and result messages.
 *
 *
 * @see ScriptLog
 * @see HtmlScriptLog
 *
 */
public class
TextLog
extends LogAdapter
{
    private String script    = null;
    private String logFileName = null;
    private String logDirectory = null;
    /**
     * Starts as a console writer and goes back to one on close, so write never sees null.
     */
    private PrintWriter outFile = null;
    /**
     * Tells close whether outFile is a file to close. The console stream is never closed.
     */
    private boolean isSystemOut = true;
    private boolean printDate = true;


    /**
     * Create a TextLog instance. Until open() is called, messages are written
     * to the console; open() writes them to a file named rational_ft_log.txt
     * in the log directory.
     *
     * @param script the name of the test script that is being logged
     * @param logFileOrFolderName the log name; the script name is used if null
     */
    public
    TextLog(
           String script,
           String logFileOrFolderName
           )
    {
        // The log name falls back to the script name when none is given.
        super( logFileOrFolderName == null? script : logFileOrFolderName );
        this.script        = script;

        // Entries written before open() go to the console.
        outFile = new PrintWriter( System.out );
        isSystemOut = true;
    }


    /**
     * The filename that is constant for a java log or for a java log in an
     * html folder
     *
     * @return rational_ft_log.txt
     */
    public String
    getLogFilename()
    {
        return "rational_ft_log.txt";
    }


    /**
     * Open the log for output. The construction of the TextLog class does not
     * prepare the log for output; open() must be called before any write() is called.
     *
     * @exception LogException Thrown if the input/output stream providing access to
     * the log cannot be opened.
     */
    public void
    open()
    throws LogException
    {
        // The path is computed only once. A later open() after close() reuses it, and the new
        // FileOutputStream truncates the earlier contents.
        if( logFileName == null )
        {
            logFileName = ensureLogDirectory() 
                 + File.separator + getLogFilename();
        }
        FileManager.ensurePath( new File(logFileName) );
        try {
            outFile = new PrintWriter(
                new FileOutputStream(logFileName) );
        }
        catch( IOException exc )
        {
            throw new LogException(
                Message.fmt("htmltextlog.ioexception", logFileName, exc.toString() ) );
        }
        // Set only after the stream opened. On failure the console writer stays in place.
        isSystemOut = false;
    }


    /**
     * Close the log. Call this method when recording log entries is complete.
     */
    public void
    close()
    {
        if( ! isSystemOut )
        {
            outFile.close();

            // The viewer starts only after the file is closed, so all entries are on disk.
            if( shouldBringUpLog() )
            {
                openLogViewer();
            }
            outFile = new PrintWriter( System.out );
            isSystemOut = true;
        }
    }

    /**
     * Indicates whether the log should prefix each message with the data and
     * time at which the message is logged. Per default, messages are prefixed
     * with a date/time stamp.
     *
     * @param printTimestamps If <b>true</b>, messages logged after this call
     * will be prefixed with a date/time stamp. If <b>false</b>, messages logged
     * after this call will not have a date/time stamp.
     */
    public void
    setPrintDateTime(
                    boolean printTimestamps
                    )
    {
        printDate = printTimestamps;
    }


    /**
     * Record a log entry. The entry is only written if logging has been
     * enabled for the particular details represented by <i>resultCode</i>
     * and <i>eventCode</i>.
     *
     * <p>The written log message consists of the word PASS, FAIL, WARN or INFO,
     * followed by the timestamp, and the provided message text.
     * The timestamp is omitted if the logger has been configured to write
     * unprefixed messages.
     *
     * @param resultCode One of the result codes provided in the IScriptLog
     * interface.
     * @param eventCode One of the event codes provided in the IScriptLog
     * interface.
     * @param message Text describing a logged step, event, or result.
     */
    public void
    write(
         int resultCode,
         int eventCode,
         String message
         )
    {
        // The top result is updated for every entry, including entries whose logging is disabled.
        setTopResult(resultCode);

        if( isLoggingEnabled(resultCode, eventCode) )
        {
            writeLogEntry(resultCode, eventCode, message );
            // A blank line separates entries. The flush after each entry keeps the file current if
            // the process ends abruptly.
            outFile.println("");
            outFile.flush();
        }
    }


    /**
     * Record a log entry with additional detail information.
     * The entry is only written if logging has been enabled for the
     * result and event of the message.
     *
     * <p>The written log message consists of the word PASS, FAIL, WARN or INFO,
     * followed by the timestamp, and the provided message text.
     * The timestamp is omitted if the logger has been configured to write
     * unprefixed messages.
     *
     * @param message the log message describing the details of the log entry
     */
    public void
    write(
         ILogMessage message
         )
    {
        int resultCode = message.getResult();
        setTopResult( resultCode );

        // The filter and the headline use the message's own result and event codes.
        if( isLoggingEnabled( resultCode, message.getEvent() ) )
        {
            writeLogEntry( resultCode, message.getEvent(), message.getHeadline() );
            writeDetails( message );
            outFile.println("");
            outFile.flush();
        }

    }


    private void
    writeLogEntry(
                 int resultCode,
                 int eventCode,
                 String message
                 )
    {
        // The entry has the form "+++ PASS <timestamp>   <message>". The timestamp part is dropped
        // when printDate is false.
        StringBuffer logEntry = new StringBuffer( getResultImage(resultCode) );

        if( printDate )
            logEntry.append( " " + getTimestamp() );

        // With a null message, only the result prefix and the timestamp are written.
        if(message != null)
        {
            // verification point event
            if (eventCode == 2)
            {
                if (resultCode == 2)
                    message = Message.fmt("iscriptlog.note_vp_pass", message);
                else if (resultCode == 0)
                    message = Message.fmt("iscriptlog.note_vp_fail", message);
             }
             logEntry.append( "   " + message );
        }
        outFile.println( logEntry );
   }

    private void
    writeDetails( ILogMessage message )
    {
        Vector details = message.getProperties();

        // Without properties, only the headline line is written.
        if( details == null ) {
            return;
        }
        int size = details.size();

        for( int i = 0; i < size; i++ )
        {
            LogMessageProperty p =
                (LogMessageProperty)details.elementAt( i );

            // A line number is printed only when it is a positive Integer. Null, non-Integer and
            // non-positive values are skipped.
            if( p.getName().equals("line_number") )
            {
                Object obj = p.getValue();
                if( obj == null ) {
                    continue;
                }
                int lineNum = -1;
                try
                {
                   lineNum = ((Integer)obj).intValue();
                }
                catch( ClassCastException e )
                {
                    // A non-Integer value leaves -1, so the check below skips it.
                    ;
                }
                if( lineNum <= 0) {
                    continue;
                }
            }
            
            //save the screen snapshot and log its file path
            else if( p.getName().equals("screen_snapshot") )
            {
                 Object obj = p.getValue();
                 // Values that are not images fall through to the plain "name = value" line.
                 if(obj instanceof java.awt.image.BufferedImage)
                 {
                    // The file name is fixed, so each screen snapshot overwrites the previous one
                    // in the log directory.
                    String saveScreenShotPath = getLogDirectory()+File.separator+"rational_ft_screensnapshot.jpg";

                    try
                    {
                        File outputFile = new File(saveScreenShotPath);
                        if (!ImageIO.write((java.awt.image.BufferedImage )obj, "jpeg", outputFile))
                            continue;
                        String theMessage =
                        '\t' + p.getName() + " = "  + saveScreenShotPath;
                        outFile.println( theMessage );
                        // Skips the generic line, which would print the image object itself.
                        continue;
                    }
                    catch (Exception snapx)
                    {
                        FtDebug debug = new FtDebug("text_log");
                        debug.error("Error Adding Snapshot to Text log: " + snapx.toString());
                        // On failure, nothing is written to the log for this property.
                        continue;
                    }
                 }
            }
            else if( p.getName().equals("user_screen_snapshot") )
            {
                 Object obj = p.getValue();
                 if(obj instanceof java.awt.image.BufferedImage)
                 {
                    //save the user snapshot and log its file path
                    String saveScreenShotPath = getLogDirectory()+File.separator+getNextUserSnapshotName();

                    try
                    {
                        File outputFile = new File(saveScreenShotPath);
                        if (!ImageIO.write((java.awt.image.BufferedImage )obj, "jpeg", outputFile))
                            continue;
                        String theMessage =
                        '\t' + p.getName() + " = "  + saveScreenShotPath;
                        outFile.println( theMessage );
                        continue;
                    }
                    catch (Exception snapx)
                    {
                        FtDebug debug = new FtDebug("text_log");
                        debug.error("Error Adding User Snapshot to Text log: " + snapx.toString());
                        continue;
                    }
                 }
            }

            // Reached for all other properties, positive line numbers and non-image snapshot
            // values. Output is a tab, then "name = value".
            String theMessage =
                '\t' + p.getName() + " = "
                + p.getValue();
            outFile.println( theMessage );
        }
    }


    private String
    getTimestamp()
    {
        Calendar today = Calendar.getInstance();
        // == compares identity, so only the very Locale.US instance takes this branch. It gives a
        // 12-hour clock with milliseconds and an AM/PM marker.
        if( Locale.getDefault() == Locale.US )
        {
            SimpleDateFormat sdf =
                new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss.SSS a");
            return sdf.format( today.getTime() );
        }
        else if(  Locale.getDefault().getLanguage().
            equals( new Locale( "ar").getLanguage() ) )
       {
            // Uses short format for displaying date and time.

            DateFormat df =
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT );
            return df.format( today.getTime() );
        }
        else
        {
            // Uses long format for displaying date and time.
            DateFormat df =
                DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG );
            return df.format( today.getTime() );
        }
    }

    private String
    getResultImage( int resultCode )
    {
        // Codes 2, 0, 1 and 3 map to pass, fail, warn and info. Anything else prints "??? UNKN".
        switch( resultCode )
        {
        case 2:
            return "+++ " + Message.fmt( "iscriptlog.pass" );
        case 0:
            return "*** " + Message.fmt( "iscriptlog.fail" );
        case 1:
            return ">>> " + Message.fmt( "iscriptlog.warn" );
        case 3:
            return "--- " + Message.fmt( "iscriptlog.info" );
        default:
            return "??? UNKN";
        }
    }
    public boolean viewerKnowsHowToBringUpComparator()
    {
        return false;
    }

    public boolean openLogViewer()
    {
        // close() calls this only after open() has set logFileName. It reports true whether or not
        // the viewer started.
        if(OperatingSystem.isWindows() )
            OperatingSystem.shellExecute( logFileName );
        else
            OperatingSystem.exec("xterm -e vi " + logFileName, ".");
        return true;
    }
}
