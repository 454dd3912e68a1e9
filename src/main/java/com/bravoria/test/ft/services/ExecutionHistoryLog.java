/*
 * Writes a test script's log messages as events into a Hyades execution history through an
 * IExecutionHistoryLog. That history is either the inner adapter, which feeds XML fragments to an
 * XMLExecutionDataProcessor, or an implementation passed in by the caller. open writes a start
 * TypedEvent and pushes ROOT onto a parent-id stack. Each write turns a result code and an event
 * code into a verdict or message event that carries a generated id and the current parent id.
 * Block-start (event code 0) and block-end (code 1) events push and pop that stack and a
 * script-name stack, so events nest under the invocation that produced them. close writes a stop
 * event, pops ROOT and stops the history.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.execution.runner.FtHyadesRunner;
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

import org.eclipse.hyades.execution.harness.IDataProcessorObservable;
import org.eclipse.hyades.execution.harness.XMLExecutionDataProcessor;
import org.eclipse.hyades.loaders.util.LoaderExtensions;
import org.eclipse.hyades.loaders.util.XMLFragmentLoader;
import org.eclipse.hyades.models.common.facades.behavioral.ITestSuite;
import org.eclipse.hyades.test.common.event.EventAnnotation;
import org.eclipse.hyades.test.common.event.EventProperty;
import org.eclipse.hyades.test.common.event.ExecutionEvent;
import org.eclipse.hyades.test.common.event.MessageEvent;
import org.eclipse.hyades.test.common.event.TypedEvent;
import org.eclipse.hyades.test.common.event.VerdictEvent;

/**
 * Log that writes the script's log messages as events into a Hyades execution history.
 */ 
public class ExecutionHistoryLog extends LogAdapter {      
    
    /**
     * Creates a log that writes its own execution history file into the given log directory.
     */
    public ExecutionHistoryLog(String project, String script, String logTitle, String logDirectory) {
        
        // The title falls back to the script name. The same choice becomes logName below, which
        // names the history file.
        super(logTitle != null ? logTitle : script);
        logName = (logTitle != null) ? logTitle : script;
        setLogDirectory(logDirectory);

        // The path is the directory returned by ensureLogDirectory, a separator and logName with
        // ".execution". For a title "Script1" the file name is "Script1.execution".
        String executionLogFrameFile = new StringBuffer().append(ensureLogDirectory()).append(File.separator).append(getLogFilename()).toString();
        File logFrameFile = new File(executionLogFrameFile);
        FileManager.ensurePath(logFrameFile);

        // The adapter gets the parent of that file as its directory and the name without the
        // suffix, because stopLogging appends ".execution" again.
        executionHistory = new ExecutionHistoryAdapter(project, script, logFrameFile.getParentFile().getPath(), getLogFilename(false));
        
        // initialize reads the script name from executionHistory, so it must run after the history
        // is assigned.
        initialize();
    }
    
    /**
     * Wraps a history supplied by the caller. The log name and directory come from that history
     * rather than from arguments.
     */
    public ExecutionHistoryLog(IExecutionHistoryLog inputExecutionHistory) {
        executionHistory = inputExecutionHistory;
        logName = FileManager.stripDirectory(executionHistory.getLogDirectory());
        setLogDirectory(executionHistory.getLogDirectory());
        // Only the inner adapter and FtHyadesRunner get their log directory ensured here. Other
        // implementations are used as they are.
        if (executionHistory instanceof ExecutionHistoryAdapter ||
        		executionHistory instanceof FtHyadesRunner)
        {
        	ensureLogDirectory();	
        }
        initialize();
    }
    
    private void initialize()   { 
    	
        scriptName = executionHistory.getScriptName();
        // The millisecond clock is turned into hex between underscores, so a clock of 255 gives
        // "_ff_". This part goes into every event id of this log.
        eventTimestamp = new StringBuffer().append("_").append(Long.toHexString(System.currentTimeMillis())).append("_").toString();
    }
    
    public String getLogFilename() {
        return getLogFilename(true);   
    }
    
    private String getLogFilename(boolean add_suffix) {
        // With the suffix, "Script1" becomes "Script1.execution"; without it the bare log name is
        // returned.
        return add_suffix ? new StringBuffer().append(logName).append(".execution").toString() : logName;
    }
    
    
    public void open() throws LogException {
        
        // A second open on an open log does nothing.
        if (!isOpen) {
            try {
            	if(FtDebug.DEBUG) debug.debug("ExecutionHistoryLog: startLogging");
                // startLogging must come first, because the adapter creates its data processor
                // there and every later write goes through that processor.
                executionHistory.startLogging();
            	if(FtDebug.DEBUG) debug.debug("ExecutionHistoryLog: create TypeEvent");
                TypedEvent start = new TypedEvent();
                start.setType(0);
                // Event-type index 12 is used for the start event; close uses 13.
                start.setEventType(getEventType(12));
                start.setParentId(ROOT);
                start.setId(START);
                start.setName(START);
                start.setText(Message.fmt("log.execution_history.start.description", executionHistory.getScriptName())); 
                start.setTimestamp(System.currentTimeMillis());

                // ROOT stays at the bottom of the parent stack for the whole open period, so
                // top-level events get ROOT as their parent.
                pushParentId(ROOT);
            	if(FtDebug.DEBUG) debug.debug("ExecutionHistoryLog: write TypeEvent");
                executionHistory.writeExecutionEvent(start);
                
                // Publishes this log through getActiveLog until it is closed.
                current = this;
                isOpen = true;
            } catch (Exception exc) {
            	if(FtDebug.DEBUG) debug.stackTrace("ExecutionHistoryLog: exception in open()", exc, 0);
                // Any failure is rethrown as a LogException naming the log directory. isOpen stays
                // false, so open can be tried again.
                throw new LogException(Message.fmt("htmltextlog.ioexception", executionHistory.getLogDirectory(), exc.toString()));
            }
        }

    }
    
    public void close()  {
        if (isOpen) {
            TypedEvent stop = new TypedEvent();
            stop.setType(1);
            stop.setParentId(ROOT);
            stop.setId(STOP);
            stop.setName(STOP);
            stop.setEventType(getEventType(13));
            stop.setText(Message.fmt("log.execution_history.stop.description", executionHistory.getScriptName()));
            
            // topTestSuiteId is set by the first block start whose script resolved to a test
            // suite. Without one, the stop event has no owner.
            if (topTestSuiteId!=null) {
            	stop.setOwnerId(topTestSuiteId);
            }
        	if(FtDebug.DEBUG) debug.debug("Set Stop Event Owner ID: " + topTestSuiteId);
           
            stop.setTimestamp(System.currentTimeMillis());
            
            executionHistory.writeExecutionEvent(stop);
            
            // Removes ROOT, which leaves the stack empty and sets the history's parent id to null.
            popParentId();
            
            executionHistory.stopLogging();
            
            // The active-log reference is cleared only if this log still holds it.
            if (current == this) {
                current = null;
            }
            isOpen = false;
        } else {
        	// A second close only writes a debug warning; nothing is written to the history.
        	if(FtDebug.DEBUG) debug.warning("ExecutionHistory: close: log closed twice");
        }
    
    }

    /**
     * Date and time printing is ignored by this log.
     */
    public void setPrintDateTime(boolean print) {
    }
    
    public void write(int result_code, int event_code, String name) {
        // The top result is updated even when the message is filtered out below.
        setTopResult(result_code);
        
        if (isLoggingEnabled(result_code, event_code)) {
            ExecutionEvent event = createLogEvent(result_code, event_code, name, null);
            
            executionHistory.writeExecutionEvent(event);
            if(FtDebug.DEBUG) debug.debug(new StringBuffer().append("ExecutionHistoryLog: ").append(event.toString()).toString());
        }    
    }
    
    public void write(ILogMessage msg) {
        setTopResult(msg.getResult());
        
        if (isLoggingEnabled(msg.getResult(), msg.getEvent())) {
            // Images are saved to files before the event is built, so addDetails records a file
            // name in place of image data.
            persistImageProperties(msg);
            
            // getNameText supplies the script, element or exception name that createLogEvent puts
            // into the event's name.
            ExecutionEvent event = createLogEvent(msg.getResult(), msg.getEvent(), msg.getHeadline(), getNameText(msg));
            addDetails(msg, event);
            executionHistory.writeExecutionEvent(event);
            
            if(FtDebug.DEBUG) debug.debug(new StringBuffer().append("ExecutionHistoryLog: ").append(event.toString()).toString());
        }        
    }
    
    private String getNameText(ILogMessage msg) {
        String result = null;
        
        // Script start and end, code 8 and code 10 use the script_name property. Codes 2 to 7 use
        // the name property, code 9 the exception name, and any other code yields null.
        switch (msg.getEvent()) {
            case 0:
            case 1: 
            case 8: 
            case 10: 
                result = toString(msg.getPropertyValue("script_name"));
                break;                
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: 
            case 7:
                result = toString(msg.getPropertyValue("name"));
                break;       
            case 9:
                result = toString(msg.getPropertyValue("exception_name"));
                if(result != null) {
                    // An empty exception name counts as absent. A name such as
                    // "java.io.IOException" is wrapped in the localized exception message.
                    result = result.equals("") ? null : Message.fmt("log.execution_history.exception", result);
                } 
                break;
            default:
                break;
        }
        
        return result;
    }
    
    private String toString(Object obj) {
        return (obj != null ? obj.toString() : null);
    }
    
    /**
     * Builds an event from the codes. For a block start or block end it also updates the parent-id
     * and script-name stacks, so events must be created in the order they are written.
     */
    private ExecutionEvent createLogEvent(int resultCode, int eventCode, String headline, String nameText) {
        ExecutionEvent event = null;
        
        // Checked before the event type is chosen. This only tells whether any file that is not an
        // execution file is present.
        boolean addAnnotations = hasAnnotations();            
        
        // Result codes 0 and 2 give a VerdictEvent with verdict 2 for code 0 and verdict 1 for
        // code 2. Code 1 gives a MessageEvent with severity 2, and every other code severity 0.
        if (resultCode == 2 || resultCode == 0) {
            event = new VerdictEvent();
            ((VerdictEvent)event).setVerdict(resultCode == 0 ? 2 : 1);
            ((VerdictEvent)event).setReason(2);
        } else if (resultCode == 1) {
            event = new MessageEvent();
            ((MessageEvent)event).setSeverity(2);
        } else {
            event = new MessageEvent();
            ((MessageEvent)event).setSeverity(0);
        }  
        
        if (addAnnotations) {
            // Attaches matching files from the log directory to this event and deletes them, so
            // they are not attached again later.
            addAnnotations(event);
        }
        
        // Block Invocation Event Start
        if (eventCode == 0) {
            // The enclosing script name is saved, to be restored by the matching block end.
            pushParentName(scriptName);
            scriptName = nameText;
            // The owner id is looked up from the new script's test suite. A failed lookup returns
            // null, and the event then keeps no owner.
            String id = getOwnerId(nameText);
            if (id != null) {
                event.setOwnerId(id);
            	if(FtDebug.DEBUG) debug.debug("Set Script Owner ID: " + id);
                // Only the first owner id found is kept for the stop event, so nested calls do not
                // replace the top suite.
                if (topTestSuiteId == null) {
                    topTestSuiteId = event.getOwnerId();
                }
            }
        }
        
        // The id joins the script name, the timestamp part and a per-log counter. Script "S",
        // timestamp "_ff_" and count 3 give "S_ff_3". A block start already uses the called
        // script's name here.
        String eventId = new StringBuffer().append(scriptName).append(eventTimestamp).append(eventCount).toString();
        eventCount++;
 
        // Codes past index 10 map to a null name, and the headline or the generic message is used
        // instead.
        String method = getEventName(eventCode);
        event.setEventType(getEventType(eventCode));
        String generatedName = "";
        // The text prefers the headline, then the event name, each followed by a space. Without
        // either it falls back to the generic misc-event message.
        if (headline != null) {
            generatedName = new StringBuffer().append(headline).append(" ").toString();
        } else if (method != null) {
            generatedName = new StringBuffer().append(method).append(" ").toString();
        } else {
            generatedName = Message.fmt("log.execution_history.misc_event");
        }
        
        // Result 2 wraps the text in the pass message and result 0 in the fail message. Other
        // results keep the text as it is.
        if (resultCode == 2) {
            event.setText(Message.fmt("log.html.option_vp_pass", generatedName));
        } else if (resultCode == 0) {
            event.setText(Message.fmt("log.html.option_vp_fail", generatedName));
        } else {
            event.setText(generatedName);
        }
        
        if (nameText != null) {
            // With both parts present the name reads "<event name> : Script1". Otherwise the name
            // text is used alone.
            event.setName(method != null ? new StringBuffer().append(method).append(" : ").append(nameText) .toString() : nameText);
        } else if (method != null) {
            event.setName(method);
        } else {
            // With neither a name text nor an event name, the headline is used, or else the
            // generic misc-event message.
            event.setName(headline != null ? headline : Message.fmt("log.execution_history.misc_event"));
        } 
        // The parent is read before any push or pop. A block start therefore hangs under the
        // enclosing block, and a block end hangs under its own start event.
        event.setParentId(getParentId());
        event.setId(eventId);
        event.setTimestamp(System.currentTimeMillis());

        if (eventCode == 0) {
            // The start event's id becomes the parent of every event until the matching block end.
            pushParentId(eventId);
        } else if (eventCode == 1) {
            popParentId();
            // Restores the caller's script name, so later ids again use the enclosing script.
            scriptName = popParentName();
        }
        
        return event;
    }
    
    // convert the event code into an internal eventType
    private String getEventType(int ft_event_type) {
    	// Negative or too-large codes fall back to the last entry of the table.
    	if (ft_event_type <0 || ft_event_type >= RftExecutionHistoryEventTypes.length) {
		    ft_event_type =  RftExecutionHistoryEventTypes.length - 1;
		}    
    	return RftExecutionHistoryEventTypes[ft_event_type];
    }
    
    /**
     * RFT Execution History Event Types, these are the eventType values written in the execution log.
     */
    public static final String[] RftExecutionHistoryEventTypes = ExecutionHistoryLogConstants.RftExecutionHistoryEventTypes;
    
    /**
     * The localized names are built once into a static array shared by all instances.
     */
    private String getEventName(int ft_event_type) {
        if (eventNames == null) {
            // Twelve slots are made but only 0 to 10 are filled. Slot 11, also used for any
            // out-of-range code, stays null.
            String[] names = new String [12];  
            
            names[0] = Message.fmt("log.execution_history.script_start");
            names[1] = Message.fmt("log.execution_history.script_end");
            
            names[2] = Message.fmt("log.execution_history.vp");
            names[3] = Message.fmt("log.execution_history.call_script");
            
            names[4] = Message.fmt("log.execution_history.app_start");
            names[5] = Message.fmt("log.execution_history.app_end");
            
            names[6] = Message.fmt("log.execution_history.timer_start");
            names[7] = Message.fmt("log.execution_history.timer_end");

            names[8] = Message.fmt("log.execution_history.config");
            names[9] = Message.fmt("log.execution_history.misc_event");
            names[10] = Message.fmt("log.execution_history.gui_action");
            eventNames = names;
        }
        
        return ft_event_type >= 0 && ft_event_type < eventNames.length ? eventNames[ft_event_type] : eventNames[eventNames.length - 1];    
    }
    private static String[] eventNames = null;
    
    private String getOwnerId(String scriptName) {
        try {
            // The test suite is loaded by script name from the datastore. Its id becomes the owner
            // id of block-start events.
            ITestSuite testSuite = HyadesAssetManager.get().loadTestSuite(rational_ft_impl.getDatastore(), scriptName, false);
            String result = testSuite.getId();
            
            if (FtDebug.DEBUG) {
                debug.debug(new StringBuffer().append("Script TestSuite ID: ").append(result).toString());
            }
            
            return result;
        } catch (Throwable exc) {
        	if(FtDebug.DEBUG) debug.stackTrace("Error loading test suite during playback", exc, 1);
            return null;
        }
    }
    
    /**
     * A quick pre-check: it is true when any regular file in the log directory is not an execution
     * file. A missing directory lists as null and counts as no files.
     */
    private boolean hasAnnotations() {
        File file = new File(executionHistory.getLogDirectory());
        File[] children = file.listFiles();
        int childCount = (children != null) ? children.length : 0;
        String fileName = null;
        
        for (int i = 0; i < childCount; i ++) {
            fileName = children[i].getName();
            // This filter is wider than the one in addAnnotations. A true result does not mean a
            // file will be attached.
            if (fileName != null && !((children[i]).isDirectory()) && FileManager.getFileType(FileManager.getFileSuffix(fileName)) != FileManager.EXECUTION) {
                return true;
            }
        }
        
        return false;
    }
    
    private void addAnnotations(ExecutionEvent event) {
        
        File file = new File(executionHistory.getLogDirectory());
        File[] children = file.listFiles();
        int childCount = (children != null) ? children.length : 0;
        String fileName = null;
        
        for (int i = 0; i < childCount; i ++) {
            fileName = children[i].getName();
            if (fileName != null && !((children[i]).isDirectory()) && FileManager.getFileType(FileManager.getFileSuffix(fileName)) != FileManager.EXECUTION) {
                String fileSuffix = FileManager.getFileSuffix(fileName);
                // Only verification-point files, screen-snapshot and user files, and PNG images
                // are attached. Other non-execution files stay in the directory.
                if (FileManager.getFileType(fileSuffix) == FileManager.VERIFICATION_POINT 
                      || fileName.startsWith("rational_ft_screensnapshot.jpg") 
                      || fileName.startsWith("rational_ft_user")
                      || "png".equalsIgnoreCase(fileSuffix)) {
                    
                    try {
                        EventAnnotation annotation = new EventAnnotation();
                        annotation.setFile(children[i]);
                        annotation.setContents(annotation.getContents());
                        annotation.setType(Message.fmt("log.execution_history.annotation"));
                        
                        event.getAnnotations().add(annotation);
                        if(FtDebug.DEBUG) debug.debug(new StringBuffer().append("ExecutionHistoryLog: delete: ").append(children[i]).toString());
                        
                        // The delete result is not checked. A file that is not removed is found
                        // again by the next event.
                        children[i].delete();

                        if(FtDebug.DEBUG) debug.debug("ExecutionHistoryLog: delete on exit");
                        
                    } catch (Exception exc) {
                        debug.stackTrace("Exception adding annotation ",exc, 0);
                        // make an event
                        EventProperty ep = new EventProperty();
                        // A failed attachment becomes a property named "file.load.failure." plus
                        // the file name, so the event still records the file.
                        ep.setName(new StringBuffer().append("file.load.failure.").append(fileName).toString());
                        ep.setValue(Message.fmt("log.execution_history.file_annotation_failure", fileName, exc.getMessage()));
                        event.getProperties().add(ep);
                    }
                }
            }
        }
    }
    
    /**
     * Each BufferedImage property value is saved as a JPEG file in the log directory.
     */
    private void persistImageProperties(ILogMessage msg) {
        Vector lvProperties = msg.getProperties();
        
        if (lvProperties != null) {

            int poSize = lvProperties.size();                
            
            for (int j = 0; j < poSize; j++) {
                LogMessageProperty lmp = (LogMessageProperty)lvProperties.elementAt(j);
                Object value = lmp.getValue();
                
                if (value != null && value instanceof BufferedImage) {
                    String fileName = getNextUserSnapshotName();
                    String filePath = new StringBuffer().append(getLogDirectory()).append(File.separator).append(fileName).toString();
                    
                    try {
                        // The value is replaced by the file name only when ImageIO reports that a
                        // writer handled the image. Otherwise the image stays as the value.
                        if (ImageIO.write((BufferedImage)value, "jpeg", new File(filePath)))
                            lmp.setValue(fileName);
                    } catch (Exception exc) {
                        // The error is logged and the loop goes on with the other properties.
                        debug.error(new StringBuffer().append("Error Adding User Snapshot to ExecutionHistory log: ").append(exc.toString()).toString());
                    }
                }
            }
        }
    }
    
    private void addDetails(ILogMessage msg, ExecutionEvent event) {
        Vector lvProperties = msg.getProperties();
        
        if (lvProperties != null) {
            ArrayList eventProps = event.getProperties();
            int poSize = lvProperties.size();
            
            for (int j = 0; j < poSize; j++) {
                LogMessageProperty lmp = (LogMessageProperty)lvProperties.elementAt(j);
                String key = lmp.getName();
                Object value = lmp.getValue();
                
                // A line number is kept only as a positive Integer. Null, a non-Integer (the cast
                // fails and -1 stays) or a value of zero or less is dropped.
                if (key.equals("line_number")) {
                    if (value == null) {
                        continue;
                    } 
                    int intValue = -1;
                    try {
                        intValue = ((Integer)value).intValue();
                    } catch (ClassCastException cce) {
                        // skip
                    }
                    if (intValue <= 0) {
                        continue;
                    }
                } else if (key.equals("failure_description") ||  
                             key.equals("exception_context") || 
                             key.equals("exception_stack") ||             
                             key.equals("exception_message")) {
                    // These four keys are added to the event text on new lines rather than as
                    // properties. A null value shows there as "null".
                    event.setText(new StringBuffer().append(event.getText()).append("\n").append(value).toString());
                    continue;
                }
                
                EventProperty ep = new EventProperty();
                ep.setName(key);
                // Every other property is copied as text, and a null value is stored as the string
                // "null".
                ep.setValue(value != null ? value.toString() : "null");
                eventProps.add(ep);
            }
        }
    }
    
    public boolean viewerKnowsHowToBringUpComparator() { 
        return false; 
    }
    
    /**
     * Holds the id of each open block above ROOT, innermost last.
     */
    private Vector parentIdStack = new Vector(42);       
    
    private String getParentId()  {
        // Throws if the stack is empty, so parents may only be read between open and close.
        return (String)parentIdStack.get(parentIdStack.size() - 1);
    }

    private void pushParentId(String newId) {
        if(FtDebug.DEBUG) debug.debug(new StringBuffer().append("ExecutionHistoryLog: push: ").append(newId).toString());
        parentIdStack.addElement(newId);
        // Mirrors the new parent to the history. The inner adapter ignores this, but other
        // implementations may use it.
        executionHistory.setParentId(newId);
    }
    
    private void popParentId() {
        int size = parentIdStack.size();
        
        if(FtDebug.DEBUG) debug.debug(new StringBuffer().append("ExecutionHistoryLog: pop: ").append(parentIdStack.elementAt(size - 1)).toString());
        parentIdStack.removeElementAt(size - 1);
        // After removing the top, the history gets the new top, or null once the stack is empty.
        executionHistory.setParentId(size > 1 ? getParentId() : null);
    }
    
    /**
     * Saves the enclosing script name for each open block, paired with parentIdStack by block
     * start and block end.
     */
    private Vector parentNameStack = new Vector(42);
    private void pushParentName(String newName) {
        parentNameStack.addElement(newName);
    }
    
    private String popParentName() {
        int size = parentNameStack.size();
        // An unmatched block end pops from an empty vector, and Vector throws for index -1.
        return (String)parentNameStack.remove(size -1);
    }
    
    public static ExecutionHistoryLog getActiveLog() {
        // Returns the log last opened and not yet closed, or null.
        return current;
    }
    
    /**
     * Feeds execution events as UTF-8 XML to an XMLExecutionDataProcessor. It registers itself as
     * an observer to learn when the processor has finished writing.
     */
    private class ExecutionHistoryAdapter implements IExecutionHistoryLog, IDataProcessorObservable.Observer {
        private String project = null;
        private String script = null;
        private String logDirectory = null;
        private String logName = null;
        
        private boolean isLogComplete = false;
        
        private XMLExecutionDataProcessor processor = null;
        
        public ExecutionHistoryAdapter(String project, String script, String logDirectory, String logName) {
            this.project = project;
            this.script = script;
            this.logDirectory  = logDirectory;
            this.logName  = logName;
        }
        
        public void startLogging() {
            initializeLoader();
            
            // The test suite is loaded with true as the last argument, unlike the lookup in
            // getOwnerId. The suite is passed into the processor's init data.
            ITestSuite test = HyadesAssetManager.get().loadTestSuite(project, script, true);
            
            processor = new XMLExecutionDataProcessor();
            // Registered before init, so the start and clean callbacks update isLogComplete.
            processor.addObserver(this); 
            processor.setInitData(test, "localhost", logName, logDirectory, true, null, null); //$NON-NLS-1$            
            processor.init();

            // Opens the EXECUTION element that every later event fragment is written inside.
            writeExecutionEvent("<EXECUTION>");
        }
        
        public void stopLogging() {
            // Closes the element before the processor is told to shut down.
            writeExecutionEvent("</EXECUTION>");
            
            try {

                File executionLog = new File(logDirectory, new StringBuffer().append(logName).append(".execution").toString());
                if(FtDebug.DEBUG) debug.debug(new StringBuffer().append("log: ").append(executionLog.getPath()).toString());

                /**
                 * signal to data server to shutdown.  This will cause the Observer.clean 
                 * callback to be invoked.
                 */
                processor.dataServerExited();  
               
                
                // wait for clean to exit
                for (int i = 0; !isLogComplete() && i < 10 ; i++) {
                    // Waits at most about ten seconds for the clean callback. An interrupted sleep
                    // is swallowed and the loop goes on.
                    try { 
                        Thread.sleep(1000); 
                    } catch(InterruptedException exc ) {                        
                    }                   
                }
                
                // remove as an observer on the data processor.
                processor.removeObserver(this);
            } catch (Throwable exc) {
                // Failures while stopping are only logged, so close always finishes.
                debug.stackTrace("ExecutionHistoryLog failure", exc, 0);
            }
        }        
        
        public void writeExecutionEvent(String executionEvent) {                
            if (executionEvent != null) {
                byte[] executionArray = null;
                try {
                    // UTF-8 is tried first, with the platform default as a fallback. A null
                    // fragment is skipped.
                    executionArray = executionEvent.getBytes("UTF-8");
                } catch (UnsupportedEncodingException uee) {
                    executionArray = executionEvent.getBytes();
                } 
                processor.loadEvent(executionArray, executionArray.length);
            }
            if(FtDebug.DEBUG) debug.debug(new StringBuffer().append("ExecutionHistoryAdapter: ").append(executionEvent).toString());
        }
        
        public void writeExecutionEvent(ExecutionEvent executionEvent) {
            // The event's toString output is sent as the XML fragment.
            writeExecutionEvent(executionEvent.toString());
        }
 
        public void setParentId(String parentId) {
        }

        public String getLogDirectory() {
            return logDirectory;
        }
        
        public String getScriptName() {
            return script;
        }
        
        private void initializeLoader() {
            // The static flag makes registration happen once per class loader. It is set even
            // after a failure, so registration is not tried again.
            if (!loadersInitialized) {
                try {
                    // Sets the TPTP workspace-mode system property to false before the loaders are
                    // registered.
                    System.setProperty("eclipse.tptp.application.workspace.mode", "false");
                } catch (Exception e) {
                	debug.stackTrace("Failure initializing WORKSPACE_MODE=false ",e, 0);
                }
                try {
                	if(FtDebug.DEBUG) debug.debug("ExecutionHistoryLog: initialize LoaderExtensions");
                    // Seven event-fragment loaders are created by reflection and registered under
                    // the element names used in the XML.
                    LoaderExtensions.getInstance().put("typedEvent", (XMLFragmentLoader)Class.forName("org.eclipse.hyades.loaders.common.XMLtypedEventLoader").newInstance()); //$NON-NLS-1$ //$NON-NLS-2$
                    LoaderExtensions.getInstance().put("messageEvent", (XMLFragmentLoader)Class.forName("org.eclipse.hyades.loaders.common.XMLmessageEventLoader").newInstance()); //$NON-NLS-1$ //$NON-NLS-2$
                    LoaderExtensions.getInstance().put("verdictEvent", (XMLFragmentLoader)Class.forName("org.eclipse.hyades.loaders.common.XMLverdictEventLoader").newInstance()); //$NON-NLS-1$ //$NON-NLS-2$
                    LoaderExtensions.getInstance().put("invocationEvent", (XMLFragmentLoader)Class.forName("org.eclipse.hyades.loaders.common.XMLinvocationEventLoader").newInstance()); //$NON-NLS-1$ //$NON-NLS-2$
                    LoaderExtensions.getInstance().put("loopEvent", (XMLFragmentLoader)Class.forName("org.eclipse.hyades.loaders.common.XMLloopEventLoader").newInstance()); //$NON-NLS-1$ //$NON-NLS-2$
                    LoaderExtensions.getInstance().put("waitEvent", (XMLFragmentLoader)Class.forName("org.eclipse.hyades.loaders.common.XMLwaitEventLoader").newInstance()); //$NON-NLS-1$ //$NON-NLS-2$
                    LoaderExtensions.getInstance().put("timedEvent", (XMLFragmentLoader)Class.forName("org.eclipse.hyades.loaders.common.XMLtimedEventLoader").newInstance()); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (Exception e) {
                	debug.stackTrace("Failure initializing LoaderExtensions ",e, 0);
                } 
                loadersInitialized = true;
            }
        }
        
        /**
         * Synchronized so that a flag set by the processor callbacks is seen by the polling loop
         * in stopLogging.
         */
        private synchronized void setLogComplete(boolean isLogComplete) {
            this.isLogComplete = isLogComplete;
        }
        
        private synchronized boolean isLogComplete() {
            return isLogComplete;
        }

        /**
         * Called by the data processor when it has finished and cleaned up.
         */
        public void clean(IDataProcessorObservable context) {
            // Ends the wait in stopLogging.
            setLogComplete(true);
        }

        public void start(IDataProcessorObservable context) {
            // Resets completion when the processor starts, so an earlier clean is not taken for
            // this run.
            setLogComplete(false);
        }

        public void stop(IDataProcessorObservable context) {
        }
    }
    
    private final FtDebug debug = new FtDebug("exec");
    /**
     * Either the inner adapter or the history given to the second constructor. Every event goes
     * through it.
     */
    private IExecutionHistoryLog executionHistory = null;
    /**
     * Shared by all instances, so every log after the first skips loader registration.
     */
    private static boolean loadersInitialized = false;
    /**
     * Both constructors replace this default.
     */
    private String logName = "rational_ft";
    private String eventTimestamp = null;
    private String scriptName = null;
    private String topTestSuiteId = null;
    
    /**
     * Per-log counter that keeps event ids distinct within one log.
     */
    private int eventCount = 0;
    private static final String ROOT = "ROOT";
    /**
     * Localized text used as both the id and the name of the start event; STOP plays the same role
     * for the stop event.
     */
    private static final String START = Message.fmt("log.execution_history.start");
    private static final String STOP = Message.fmt("log.execution_history.stop");
    /**
     * Static, so only one log at a time is active process-wide.
     */
    private static ExecutionHistoryLog current = null;
    
    private boolean isOpen = false;
}
