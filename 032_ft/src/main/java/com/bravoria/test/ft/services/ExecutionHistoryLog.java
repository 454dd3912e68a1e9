/*
 * Turns log writes into execution-history XML events and streams them into a test-suite execution
 * model through an adapter, or through a caller-supplied IExecutionHistoryLog. Calls must follow
 * the order open, writes, close: open starts the history and pushes ROOT as parent, and close pops
 * it and stops the history. Each write picks a verdict or message event from the status, names it
 * from the event code and message properties, and gives it a unique id. When non-skipped files sit
 * in the log directory, they are attached to the next event as annotations and then deleted. A
 * stack of parent ids nests events between script start and script end, and each change of its top
 * is passed to the history.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.execution.events.AnnotatedMessageEvent;
import com.bravoria.test.ft.execution.events.AnnotatedVerdictEvent;
import com.bravoria.test.ft.execution.events.EventAnnotation;
import com.bravoria.test.ft.script.impl.HyadesAssetManager;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.eclipse.hyades.execution.harness.XMLExecutionDataProcessor;
import org.eclipse.hyades.loaders.util.LoaderExtensions;
import org.eclipse.hyades.loaders.util.XMLFragmentLoader;
import org.eclipse.hyades.models.common.facades.behavioral.ITestSuite;
import org.eclipse.hyades.test.common.event.EventProperty;
import org.eclipse.hyades.test.common.event.ExecutionEvent;
import org.eclipse.hyades.test.common.event.MessageEvent;
import org.eclipse.hyades.test.common.event.TypedEvent;
import org.eclipse.hyades.test.common.event.VerdictEvent;

public class ExecutionHistoryLog
    extends LogAdapter
{
    private final FtDebug debug                   = new FtDebug ("exec");
    private IExecutionHistoryLog executionHistory = null;
    /**
     * Static, so the event loaders are registered only once per JVM however many logs are created.
     */
    private static boolean     loadersInitialized = false;
    private String             logName            = "rational_ft";
    /**
     * Prefix for event ids, set by initialize() from the script name and the creation time;
     * eventCount is appended to make each id unique within this log.
     */
    private String             eventBaseGUID      = null;
    private int                eventCount         = 0;
    private boolean            printTime          = true;
    private boolean            firstEntry         = true;
    
    private static final String ROOT  = "ROOT";
    private static final String START = "start";
    private static final String STOP  = "stop";

    /**
     * Indexed by event code 0 to 9; codes outside that range map to the last entry, see
     * getEventType.
     */
    public final static String[] RftExecutionHistoryEventTypes =
    {
        "com.ibm.rational.test.ft.script_start",
        "com.ibm.rational.test.ft.script_end",
        "com.ibm.rational.test.ft.vp",
        "com.ibm.rational.test.ft.call_script",
        "com.ibm.rational.test.ft.app_start",
        "com.ibm.rational.test.ft.app_end",
        "com.ibm.rational.test.ft.timer_start",
        "com.ibm.rational.test.ft.timer_end",
        "com.ibm.rational.test.ft.config",
        "com.ibm.rational.test.ft.misc_event"
    };
    
    /**
     * Localized display names parallel to the event types, built lazily on first use and shared by
     * all instances; the last slot is null on purpose, so that code gets no name.
     */
    private static String[] eventNames = null;

    /*
        Stack of parent ids used to correlate begin and end events.
    Each change of the top is passed on to the underlying
    IExecutionHistoryLog.
    */
    private Vector parentIdStack               = new Vector (42);
    
    /*
        ExecutionHistoryAdapter passes the XML produced by this log
    on to XMLExecutionDataProcessor.
    */
    
    /*
       Create a new execution history log for the given datastore,
    script, log name and log directory.
    */
    public ExecutionHistoryLog (String datastore, String script, String name, String dir)
    {
        super (name);
        this.logName = name;
        setLogDirectory (dir);
        // Example: log directory d and name n give the file d/n.execution; the adapter gets
        // directory d and the bare name n without the suffix.
        String filename = ensureLogDirectory () + File.separator + getLogFilename ();
        File logPathFile = new File (filename);
        FileManager.ensurePath (logPathFile);
        executionHistory = new ExecutionHistoryAdapter
                                (datastore, script,
                                 logPathFile.getParentFile().getPath(),
                                 getLogFilename (false));
        initialize();
    }

    /* create a new execution history log on top of an existing
    IExecutionHistoryLog.
    */
    public ExecutionHistoryLog (IExecutionHistoryLog history)
    {
        executionHistory = history;
        // The log name is taken from the history's log directory through
        // FileManager.stripDirectory, since no name is passed in.
        logName = FileManager.stripDirectory (history.getLogDirectory());
        setLogDirectory (history.getLogDirectory());
        ensureLogDirectory();
        initialize();
    }
    
    private void initialize ()
    {
        // Example: script MyScript created when the clock reads 0x1a2b ms gives the prefix
        // MyScript_1a2b, so the first event id is MyScript_1a2b0.
        eventBaseGUID = new StringBuffer()
            .append (executionHistory.getScriptName())
            .append ("_")
            .append(Long.toHexString(System.currentTimeMillis()))
            .toString();
    }
    
    public String getLogFilename()
    {
        return getLogFilename (true);
    }
    
    private String getLogFilename (boolean extended)
    {
        return extended ? logName + ".execution" : logName;
    }

    /**
     * Must be called before any write: startLogging creates the processor that writeExecutionEvent
     * feeds, and the ROOT push gives getParentId something to return.
     */
    public void open ()
        throws LogException
    {
        try
        {
            executionHistory.startLogging();
            TypedEvent event = new TypedEvent();
            event.setType (0);
            event.setParentId (ROOT);
            event.setId (START);
            event.setName (START);
            event.setText (Message.fmt ("log.execution_history.start.description",
                                        executionHistory.getScriptName()));
            event.setTimestamp (System.currentTimeMillis());
            // ROOT is pushed before the start event is written, so the history already has ROOT as
            // its parent id when the event arrives.
            pushParentId (ROOT);
            executionHistory.writeExecutionEvent (event.toString());
        }
        catch (Exception err)
        {
            throw new LogException (Message.fmt
                ("htmltextlog.ioexception", executionHistory.getLogDirectory(), err.toString()));
        }
    }

    /**
     * Expects open() to have pushed ROOT: the pop here would fail on an empty stack. The stop
     * event is written before stopLogging so that it lands inside the execution data.
     */
    public void close ()
    {
        TypedEvent event = new TypedEvent();
        event.setType (1);
        event.setParentId (ROOT);
        event.setId (STOP);
        event.setName (STOP);
        event.setText (Message.fmt ("log.execution_history.stop.description",
                                        executionHistory.getScriptName()));
        event.setTimestamp (System.currentTimeMillis());
        executionHistory.writeExecutionEvent (event.toString());
        popParentId ();
        executionHistory.stopLogging();
    }

    // the value is only stored, this log does not use it
    public void setPrintDateTime (boolean state)
    {
        printTime = state;
    }

    /**
     * Writes a bare event with no name text and no properties, though pending annotation files are
     * still attached.
     */
    public void write (int status, int event, String text)
    {
        setTopResult (status);
        ExecutionEvent logEvent = createLogEvent (status, event, text, null);
        executionHistory.writeExecutionEvent (logEvent.toString());
        if (FtDebug.DEBUG) debug.debug ("ExecutionHistoryLog: " + logEvent.toString());
    }

    public void write (ILogMessage message)
    {
        setTopResult (message.getResult());
        ExecutionEvent logEvent = createLogEvent
            (message.getResult(), message.getEvent(),
             message.getHeadline(), getNameText (message));
        // Properties are added after createLogEvent, so annotation-failure properties come before
        // the message's own properties.
        addDetails (message, logEvent);
        executionHistory.writeExecutionEvent (logEvent.toString());
        if (FtDebug.DEBUG) debug.debug ("ExecutionHistoryLog: " + logEvent.toString());
    }
    
    /**
     * Chooses which message property supplies the event's name from the event code. Codes 0, 1 and
     * 8 read script_name; codes 2 to 7 read name; code 9 reads exception_name. Any other code
     * gives null.
     */
    private String getNameText (ILogMessage message)
    {
        String nameText = null;

        switch (message.getEvent())
        {
            case 0:
            case 1:
            case 8:
                Object nameValue = message.getPropertyValue ("script_name");
                nameText = toString (nameValue);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                nameValue = message.getPropertyValue ("name");
                nameText = toString (nameValue);
                break;
            case 9:
                nameValue = message.getPropertyValue ("exception_name");
                nameText = toString (nameValue);
                // An empty exception name is treated like a missing one (null); any other value is
                // wrapped in a localized text.
                if (nameText != null)
                    nameText = nameText.equals ("") ? null :
                               Message.fmt ("log.execution_history.exception", nameText);
                break;
        }
        
        return nameText;
    }
    
    private String toString (Object value)
    {
        return value != null ? value.toString() : null;
    }

    
    /**
     * Builds one event and advances the id counter and the parent stack as a side effect, so it
     * must be called exactly once per written event.
     */
    private ExecutionEvent createLogEvent (int status, int event, String text, String name)
    {
        ExecutionEvent logEvent = null;
        boolean havePendingAnnotations = hasAnnotations ();

        // Example: status 2 gives a MessageEvent with severity 2 and status 3 one with severity 0.
        // Status 0 gives a VerdictEvent with verdict 2 and status 1 one with verdict 1, both with
        // reason 2.
        if (status != 0 && status != 1)
        {
            // The annotated variant is chosen only when the log directory holds files to attach,
            // checked before the event is built.
            logEvent = havePendingAnnotations ?
                            new AnnotatedMessageEvent() :
                            new MessageEvent();
            ((MessageEvent)logEvent).setSeverity (status == 2 ? 2 : 0);
        }
        else
        {
            logEvent = havePendingAnnotations ?
                            new AnnotatedVerdictEvent() :
                            new VerdictEvent();
            ((VerdictEvent)logEvent).setVerdict (status == 0 ? 2 : 1);
            ((VerdictEvent)logEvent).setReason (2);
        }

        if (havePendingAnnotations)
        {
            addAnnotations (logEvent);
        }
        
        logEvent.setText (text);
        logEvent.setEventType (getEventType (event));
        String eventName = getEventName (event);
        if (name != null)
        {
            // either part may be missing; " : " only separates both
            logEvent.setName ((eventName != null ? eventName + " : " : "") + name);
        }
        else if (eventName != null)
        {
            logEvent.setName (eventName);
        }
        else
        {
            // no event name known, fall back to the text
            logEvent.setName (text != null ? text : Message.fmt ("log.execution_history.misc_event"));
        }
        // Read before the push below, so a script-start event is parented to the enclosing script
        // and only later events nest under it.
        logEvent.setParentId (getParentId());

        logEvent.setId (eventBaseGUID + eventCount);
        eventCount++;

        logEvent.setTimestamp (System.currentTimeMillis());

        /*
            Controlling parent id - a script start opens a new parent,
        a script end closes it; other events do not affect the id.
        */
        if (event == 0)
        {
            pushParentId (logEvent.getId());
        }
        else if (event == 1)
        {
            // A script end pops after its own parent was taken, so the end event sits beside its
            // matching start under the same parent.
            popParentId ();
        }
        
        return logEvent;
    }
    
    /**
     * Example: event 3 gives entry 3; event -1 or 12 falls back to the last entry, index 9.
     */
    private String getEventType (int event)
    {
        return event >= 0 && event < RftExecutionHistoryEventTypes.length ?
                    RftExecutionHistoryEventTypes[event] :
                    RftExecutionHistoryEventTypes[RftExecutionHistoryEventTypes.length - 1];
    }
    
    private String getEventName (int event)
    {
        if (eventNames == null)
        {
            eventNames = new String[]
            { 
                Message.fmt ("log.execution_history.script_start"),
                Message.fmt ("log.execution_history.script_end"),
                Message.fmt ("log.execution_history.vp"),
                Message.fmt ("log.execution_history.call_script"),
                Message.fmt ("log.execution_history.app_start"),
                Message.fmt ("log.execution_history.app_end"),
                Message.fmt ("log.execution_history.timer_start"),
                Message.fmt ("log.execution_history.timer_end"),
                Message.fmt ("log.execution_history.config"),
                null
            };
        }
        
        // Out-of-range codes, like code 9, land on the null slot, so createLogEvent falls back to
        // the name text or the event text.
        return event >= 0 && event < eventNames.length ?
                    eventNames[event] : eventNames[eventNames.length - 1];
    }

    /**
     * Any regular file in the log directory whose type is not 26 counts as a pending annotation;
     * returns on the first one found. A missing or unreadable directory gives null from listFiles
     * and is treated as empty.
     */
    private boolean hasAnnotations ()
    {
        File logDir = new File (executionHistory.getLogDirectory());
        File[] files = logDir.listFiles();
        
        int len = files != null ? files.length : 0;
        for (int ii = 0; ii < len; ii++)
        {
            String filename = files[ii].getName();
            if (filename != null &&
                !files[ii].isDirectory ())
            {
                String fileSuffix = FileManager.getFileSuffix (filename);
                int fileType = FileManager.getFileType (fileSuffix);
                
                if (fileType == 26)
                {
                    continue;
                }
                    
                return true;
                    
            }
        }
        
        return false;
    }
    
    /**
     * Scans the log directory again with the same skip rule as hasAnnotations and attaches each
     * file as an annotation of the event. The cast in the else branch assumes logEvent is one of
     * the two annotated event classes, which createLogEvent guarantees when annotations are
     * pending.
     */
    private void addAnnotations (ExecutionEvent logEvent)
    {
        File logDir = new File (executionHistory.getLogDirectory());
        File[] files = logDir.listFiles();
        int len = files != null ? files.length : 0;

        for (int ii = 0; ii < len; ii++)
        {
            String filename = files[ii].getName();
            if (filename != null &&
                !files[ii].isDirectory ())
            {
                String fileSuffix = FileManager.getFileSuffix (filename);
                int fileType = FileManager.getFileType (fileSuffix);
                
                if (fileType == 26)
                {
                    continue;
                }
                
                try
                {
                    EventAnnotation annotation = new EventAnnotation ();
                    annotation.setFile (files [ii]);
                    // getContents is called before the annotation is added, so a file that fails
                    // to read throws here and is neither attached nor deleted.
                    annotation.getContents ();

                    annotation.setType (Message.fmt ("log.execution_history.annotation"));
                    
                    if (logEvent instanceof AnnotatedVerdictEvent)
                    {
                        ((AnnotatedVerdictEvent)logEvent).getAnnotations().add (annotation);
                    }
                    else
                    {
                        ((AnnotatedMessageEvent)logEvent).getAnnotations().add (annotation);
                    }

                    // only successfully added files are deleted
                    if (FtDebug.DEBUG) debug.debug ("ExecutionHistoryLog: delete: " + files[ii]);
                    // The result is only traced; a file that cannot be deleted will be attached
                    // again to the next event.
                    boolean didit = files [ii].delete();
                    if (FtDebug.DEBUG) debug.debug ("ExecutionHistoryLog: deleted: " + didit);
                }
                catch (Exception err)
                {
                    // record the failure as a property of this event
                    debug.stackTrace ("Exception adding annotation ", err, 0);
                    // A failed file stays in the directory, so hasAnnotations sees it again and
                    // every later event retries it and records another failure property.
                    EventProperty exceptionProperty = new EventProperty ();
                    exceptionProperty.setName ("file.load.failure." + filename);
                    exceptionProperty.setValue
                        (Message.fmt ("log.execution_history.file_annotation_failure", filename, err.getMessage()));
                    logEvent.getProperties().add (exceptionProperty);
                }
            }
        }
    }
    
    /**
     * Copies each message property into an event property with its value as a string, and null
     * becomes the text "null". Line numbers and snapshots get special handling first.
     */
    private void addDetails (ILogMessage message, ExecutionEvent logEvent)
    {
        Vector props = message.getProperties();
        if (props != null)
        {
            ArrayList to = logEvent.getProperties();
            int len = props.size();
            for (int ii = 0; ii < len; ii++)
            {
                LogMessageProperty lmProp = (LogMessageProperty) props.elementAt (ii);
                String propName = lmProp.getName();
                Object propValue = lmProp.getValue();
                if (propName.equals ("line_number"))
                {
                    if (propValue == null)
                    {
                        continue;
                    }
                    // A non-Integer value leaves -1, so both wrong types and values of zero or
                    // less drop the property.
                    int lineNumber = -1;
                    try
                    {
                        lineNumber = ((Integer) propValue).intValue();
                    } catch (ClassCastException err) { }
                    if (lineNumber <= 0)
                    {
                        continue;    // no valid line number, so skip over
                    }                // and do not add it as property entry
                }
                else if (propName.equals ("screen_snapshot"))
                {
                    // the image is stored in the log directory and its path is logged
                    String filename = getLogDirectory() + File.separator +
                            "rational_ft_screensnapshot.jpg";
                    try
                    {
                        // When writing succeeds, the logged value becomes the file path. If
                        // ImageIO.write returns false or throws, the value is still the image and
                        // its toString is logged.
                        if (ImageIO.write ((BufferedImage)propValue, "jpeg",
                                       new File (filename)))
                            propValue = filename; // replace in-memory image with path
                    } catch (Exception err)
                    {
                        debug.error ("Error Adding Snapshot to ExecutionHistory log: " + err.toString());
                    }
                }
                else if (propName.equals ("user_screen_snapshot"))
                {
                    // the image is stored in the log directory and its path is logged
                    String filename = getLogDirectory() + File.separator +
                            getNextUserSnapshotName();
                    try
                    {
                        if (ImageIO.write ((BufferedImage)propValue, "jpeg",
                                       new File (filename)))
                            propValue = filename; // replace in-memory image with path
                    } catch (Exception err)
                    {
                        debug.error ("Error Adding User Snapshot to ExecutionHistory log: " + err.toString());
                    }
                }
                    
                EventProperty logProp = new EventProperty ();
                logProp.setName (propName);
                logProp.setValue (propValue != null ? propValue.toString() : "null");
                to.add (logProp);
            }
        }
    }

    /**
     * Appends the property's value as a single-quoted path with backslashes turned into forward
     * slashes, or the bare word null when the property is absent. Example: C:\a\b.x becomes
     * 'C:/a/b.x'.
     */
    private void appendVP (StringBuffer sb, ILogMessage lmsg, String propName)
    {
        String filename = (String) lmsg.getPropertyValue (propName);
        if (filename == null)
        {
            sb.append ("null");
        }
        else
        {
            sb.append ("'");
            sb.append (filename.replace ('\\', '/'));
            sb.append ("'");
        }
    }

    public boolean viewerKnowsHowToBringUpComparator ()
    {
        return false;
    }
    
    /**
     * Top of the parent stack; throws if the stack is empty, which is why open must run before any
     * write.
     */
    private String getParentId ()
    {
        return (String) parentIdStack.get (parentIdStack.size() - 1);
    }
    
    private void pushParentId (String s)
    {
        if (FtDebug.DEBUG) debug.debug ("ExecutionHistoryLog: push: " + s);
        parentIdStack.addElement (s);
        executionHistory.setParentId (s);
    }
    
    private void popParentId ()
    {
        int last = parentIdStack.size();
        if (FtDebug.DEBUG)
            debug.debug ("ExecutionHistoryLog: pop: " + parentIdStack.elementAt (last - 1));
        parentIdStack.removeElementAt (last - 1);
        // When the last id is popped, the history gets null instead of a stale parent.
        executionHistory.setParentId (last > 1 ? getParentId() : null);
    }

    /**
     * Default IExecutionHistoryLog: sends each event's XML bytes to an XMLExecutionDataProcessor,
     * which records them against the script's test suite in the log directory.
     */
    private class ExecutionHistoryAdapter
        implements IExecutionHistoryLog
    {
        private String project   = null;
        private String script     = null;
        private String logDirectory    = null;
        private String logName         = null;
        private String parentId        = null;
        private XMLExecutionDataProcessor processor = null;

        public ExecutionHistoryAdapter (String datastore,
                                        String sname,
                                        String dirName,
                                        String logName)
        {
            project   = datastore;
            script     = sname;
            logDirectory   = dirName;
            this.logName   = logName;
        }

        /**
         * Registers the event loaders, loads the script's test suite, creating it if needed, and
         * sets up the processor. Then it opens the EXECUTION element that stopLogging closes;
         * every event written in between becomes its content.
         */
        public void startLogging ()
        {
            initializeLoader();
            ITestSuite testSuite = HyadesAssetManager.get().loadTestSuite (project, script, true);
            processor = new XMLExecutionDataProcessor ();
            processor.setInitData (testSuite, "localhost", logName, logDirectory, true, null);
            processor.init();
            writeExecutionEvent ("<EXECUTION>");
        }

        /**
         * Writes the closing element, signals the processor that the data source has ended, then
         * blocks the caller for 5000 ms. Any failure, including an interrupt, is only traced.
         */
        public void stopLogging ()
        {
            writeExecutionEvent ("</EXECUTION>");
            try {
                processor.dataServerExited();
                debug.debug ("Before sleep");
                Thread.sleep(5000);
                debug.debug ("After sleep");
            }
            catch (Throwable err)
            {
                debug.stackTrace ("ExecutionHistoryLog failure", err, 0);
            }
        }

        public void writeExecutionEvent (String eventAsXML)
        {
            if (eventAsXML != null)
            {
                byte[] eventBuffer = null;
                try {
                    // Events are sent as UTF-8. The platform default encoding is used only if
                    // UTF-8 is reported as unsupported.
                    eventBuffer = eventAsXML.getBytes ("UTF-8");
                } catch (UnsupportedEncodingException err)
                {
                    eventBuffer = eventAsXML.getBytes();
                }
                // Requires startLogging to have created the processor; a null eventAsXML is
                // skipped but still traced.
                processor.loadEvent (eventBuffer, eventBuffer.length);
            }
            
            if (FtDebug.DEBUG) debug.debug ("ExecutionHistoryAdapter: " + eventAsXML);
        }
        
        public void setParentId (String id)
        {
            // Only records the id here; the outer log keeps its own stack and calls this on every
            // push and pop.
            parentId = id;
        }
    
        public String getLogDirectory ()
        {
            return logDirectory;
        }
    
        public String getScriptName ()
        {
            return script;
        }
    
        /**
         * Maps each XML element name to a fragment loader created by reflection, so the processor
         * can parse typed, message, verdict and the other event kinds, including the two annotated
         * events this log produces.
         */
        private void initializeLoader ()
        {
            if (!loadersInitialized)
            {
                try {    
                    if (FtDebug.DEBUG) debug.debug ("ExecutionHistoryLog: initialize LoaderExtensions");
                    LoaderExtensions.getInstance().put
                        ("typedEvent",
                           (XMLFragmentLoader) Class.forName ("org.eclipse.hyades.loaders.common.XMLtypedEventLoader").newInstance());
    
                    LoaderExtensions.getInstance().put
                        ("messageEvent",
                           (XMLFragmentLoader) Class.forName ("org.eclipse.hyades.loaders.common.XMLmessageEventLoader").newInstance());
                    
                    LoaderExtensions.getInstance().put
                        ("verdictEvent",
                           (XMLFragmentLoader) Class.forName ("org.eclipse.hyades.loaders.common.XMLverdictEventLoader").newInstance());
    
                    LoaderExtensions.getInstance().put
                        ("invocationEvent",
                           (XMLFragmentLoader) Class.forName ("org.eclipse.hyades.loaders.common.XMLinvocationEventLoader").newInstance());
                    
                    LoaderExtensions.getInstance().put
                        ("loopEvent",
                           (XMLFragmentLoader) Class.forName ("org.eclipse.hyades.loaders.common.XMLloopEventLoader").newInstance());
                    
                    LoaderExtensions.getInstance().put
                        ("waitEvent",
                           (XMLFragmentLoader) Class.forName ("org.eclipse.hyades.loaders.common.XMLwaitEventLoader").newInstance());
                    
                    LoaderExtensions.getInstance().put
                        ("timedEvent",
                           (XMLFragmentLoader) Class.forName ("org.eclipse.hyades.loaders.common.XMLtimedEventLoader").newInstance());                                              
                    
                    LoaderExtensions.getInstance().put
                        ("annotatedVerdictEvent",
                           (XMLFragmentLoader) Class.forName ("com.bravoria.test.ft.execution.loaders.AnnotatedVerdictEventLoader").newInstance());                                             
                    
                    LoaderExtensions.getInstance().put
                        ("annotatedMessageEvent",
                           (XMLFragmentLoader) Class.forName ("com.bravoria.test.ft.execution.loaders.AnnotatedMessageEventLoader").newInstance());                                             
                } catch (Exception err)
                {
                    debug.stackTrace ("Failure initializing LoaderExtensions ", err, 0);    
                }
                // Set even when registration failed part way; loaders put before the failure stay
                // registered, and no later log retries the rest.
                loadersInitialized = true;
            }
        }
    }
}
