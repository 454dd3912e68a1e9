/*
 * Turns log writes into test execution events, serializes each one as text and hands it to an
 * IExecutionHistoryLog sink, which is either the inner ExecutionHistoryAdapter or a sink supplied
 * by the caller. The call order is open, then any number of write calls, then close: open writes a
 * start event and pushes ROOT, and every later event reads its parent from the top of
 * parentIdStack. A script-start message pushes its own event id, so the events that follow nest
 * under it until the matching script-end message pops it. Event ids combine the current script
 * name, a per-instance timestamp and a running counter. Annotation files found in the log
 * directory are attached to the next event and then deleted.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.execution.events.AnnotatedMessageEvent;
import com.bravoria.test.ft.execution.events.AnnotatedVerdictEvent;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Vector;

import org.eclipse.hyades.loaders.util.LoaderExtensions;
import org.eclipse.hyades.loaders.util.XMLFragmentLoader;
import org.eclipse.hyades.models.common.facades.behavioral.ITestSuite;
import org.eclipse.hyades.test.common.event.ExecutionEvent;
import org.eclipse.hyades.test.common.event.MessageEvent;
import org.eclipse.hyades.test.common.event.TypedEvent;
import org.eclipse.hyades.test.common.event.VerdictEvent;

/**
 * ExecutionHistoryLog converts rational_ft events into ExecutionEvents which
 * it passes to an IExecutionHistoryLog for writing to the execution log file.
 */
public class ExecutionHistoryLog extends com.bravoria.test.ft.services.LogAdapter {
	private final com.bravoria.test.ft.util.FtDebug debug = new com.bravoria.test.ft.util.FtDebug("exec");
	/**
	 * Receives every serialized event; set once in the constructor and never replaced.
	 */
	private com.bravoria.test.ft.services.IExecutionHistoryLog executionHistory = null;

	/**
	 * Static, so the loader registration in initializeLoader runs once for all instances of this
	 * class.
	 */
	private static boolean loadersInitialized = false;
	private String logName = "rational_ft";
	/**
	 * Set by initialize to "_<hex millis>_" and used as the middle segment of every event id.
	 */
	private String eventTimestamp = null;
	/**
	 * First segment of event ids; a script-start event sets it to its asset path, and a script-end
	 * event sets it to the name popped from parentNameStack.
	 */
	private String scriptName = null;
	/**
	 * Owner id of the first script start whose test suite could be loaded; close puts it on the
	 * stop event.
	 */
	private String topTestSuiteId = null;
	/**
	 * Appended to each id and incremented per event, so ids in one log differ even when the script
	 * name and timestamp are the same.
	 */
	private int eventCount = 0;
	private boolean printTime = true;
	private boolean firstEntry = true;

	private static final String ROOT = "ROOT";
	private static final String START = "start";
	private static final String STOP = "stop";

	/**
	 * Indexed by message type; the last entry is the fallback for any type out of range, and
	 * eventNames must keep the same length and order.
	 */
	public static final String[] RftExecutionHistoryEventTypes = {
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
	private static String[] eventNames = null;
	/**
	 * The top entry is the parent of the next event: open pushes ROOT, a script start pushes its
	 * event id and a script end pops it.
	 */
	private java.util.Vector parentIdStack = new java.util.Vector(42);
	/**
	 * Holds the asset path pushed by each script start; the matching script end pops it back into
	 * scriptName.
	 */
	private java.util.Vector parentNameStack = new java.util.Vector(42);

	/**
	 * ExecutionHistoryLog constructor.  Creates an ExecutionHistoryAdapter
	 * that writes to the given log directory.
	 */
	public ExecutionHistoryLog(String project, String script, String logName, String logDirectory) {
		// setLogDirectory has to run before ensureLogDirectory, whose returned path is the base of
		// the log file path.
		super(logName);
		this.logName = logName;
		setLogDirectory(logDirectory);
		String logDirectoryStr = ensureLogDirectory();
		StringBuffer executionHistoryFile = new StringBuffer();
		executionHistoryFile.append(logDirectoryStr);
		executionHistoryFile.append(java.io.File.separator);
		executionHistoryFile.append(getLogFilename());
		// For logName "run1" the file is "<dir>/run1.execution"; ensurePath prepares that path
		// before the adapter gets the parent directory and the bare name "run1".
		java.io.File f = new java.io.File(executionHistoryFile.toString());
		com.bravoria.test.ft.util.FileManager.ensurePath(f);
		this.executionHistory = new ExecutionHistoryAdapter(project, script,
			f.getParentFile().getPath(), getLogFilename(false));	// remove the extension
		initialize();
	}

	/**
	 * ExecutionHistoryLog constructor.  Uses the given IExecutionHistoryLog
	 * for writing the execution events.
	 */
	public ExecutionHistoryLog(IExecutionHistoryLog executionHistory) {
		this.executionHistory = executionHistory;
		// The log name is the sink's log directory passed through FileManager.stripDirectory, and
		// that same directory becomes this log's directory.
		this.logName = com.bravoria.test.ft.util.FileManager.stripDirectory(executionHistory.getLogDirectory());
		setLogDirectory(executionHistory.getLogDirectory());
		ensureLogDirectory();
		initialize();
	}

	/**
	 * Initialize the script name and the timestamp used in event ids.
	 */
	private void initialize() {
		// Must run after executionHistory is set because it reads the script name; for example,
		// 255 ms gives eventTimestamp "_ff_" and ids such as "ScriptA_ff_0".
		scriptName = executionHistory.getScriptName();
		StringBuffer sb = new StringBuffer("_");
		sb.append(Long.toHexString(System.currentTimeMillis()));
		sb.append("_");
		eventTimestamp = sb.toString();
	}

	/**
	 * Get the log filename
	 */
	public String getLogFilename() {
		return getLogFilename(true);
	}

	/**
	 * Get the log filename
	 */
	private String getLogFilename(boolean includeExecutionExtension) {
		// With the extension the result is logName + ".execution"; without it, logName unchanged.
		String filename = logName;
		if (includeExecutionExtension) {
			filename += ".execution";
		}
		return filename;
	}

	/**
	 * Open the ExecutionHistoryLog instance for writing log messages.
	 */
	public void open() throws LogException {
		// Make sure that the Execution History Log is ready to start logging.
		// Log a start message.
		try {
			// startLogging must run before any event is written; any failure here, including one
			// from the sink, is rethrown as a LogException that names the log directory.
			this.executionHistory.startLogging();
			TypedEvent startEntry = new TypedEvent();
			startEntry.setType(0);
			startEntry.setParentId(ROOT);
			startEntry.setId(START);
			startEntry.setName(START);
			startEntry.setText(com.bravoria.test.ft.util.Message.fmt("log.execution_history.start.description", executionHistory.getScriptName()));
			startEntry.setTimestamp(System.currentTimeMillis());
			// ROOT is pushed before the start event is written, so the sink already holds ROOT as
			// its parent id when that event arrives, and every later event has a parent to read.
			pushParentId(ROOT);
			this.executionHistory.writeExecutionEvent(startEntry.toString());
		} catch (Exception ioe) {
			throw new com.bravoria.test.ft.services.LogException(com.bravoria.test.ft.util.Message.fmt("htmltextlog.ioexception", this.executionHistory.getLogDirectory(), ioe.toString()));
		}
	}

	/**
	 * Close the ExecutionHistoryLog instance and stop writing logs.
	 */
	public void close() {
		// Create a log entry that marks the end of logging.
		TypedEvent stopEntry = new TypedEvent();
		// Mirrors open: a stop event under ROOT, carrying an owner id only when some script start
		// resolved one.
		stopEntry.setType(1);
		stopEntry.setParentId(ROOT);
		stopEntry.setId(STOP);
		stopEntry.setName(STOP);
		if (topTestSuiteId != null) {
			stopEntry.setOwnerId(topTestSuiteId);
		}
		if (com.bravoria.test.ft.util.FtDebug.DEBUG) {
			StringBuffer sb = new StringBuffer("Set Stop Event Owner ID: ");
			sb.append(topTestSuiteId);
			debug.debug(sb.toString());
		}
		stopEntry.setText(com.bravoria.test.ft.util.Message.fmt("log.execution_history.stop.description", executionHistory.getScriptName()));
		stopEntry.setTimestamp(System.currentTimeMillis());
		this.executionHistory.writeExecutionEvent(stopEntry.toString());
		// Removes the top entry, which is ROOT when every script start had a matching end; with
		// one entry left the sink's parent id becomes null, and stopLogging runs last.
		popParentId();

		this.executionHistory.stopLogging();
	}

	/**
	 * Set whether the date and time should be printed.
	 */
	public void setPrintDateTime(boolean printDateTime) {
		this.printTime = printDateTime;
	}

	/**
 	 * Log a message at the given priority
 	 */
	public void write(int priority, int type, String message) {
		setTopResult(priority);
		// No asset path is passed, so the event name comes from the event type or the message, and
		// a type-0 call here sets scriptName to null.
		ExecutionEvent logEvent = createLogEvent(priority, type, message, null);
		this.executionHistory.writeExecutionEvent(logEvent.toString());
		if (com.bravoria.test.ft.util.FtDebug.DEBUG) {
			StringBuffer sb = new StringBuffer("ExecutionHistoryLog: ");
			sb.append(logEvent.toString());
			debug.debug(sb.toString());
		}
	}

	/**
 	 * Log a message at the given priority
 	 */
	public void write(ILogMessage msg) {
		setTopResult(msg.getResult());
		// The name text from getNameText acts as the asset path: for a script start it becomes the
		// new scriptName and the key for the owner lookup.
		ExecutionEvent logEvent = createLogEvent(msg.getResult(), msg.getEvent(), msg.getHeadline(), getNameText(msg));
		// Details are added after creation but before serialization, so they land on the same
		// event text.
		addDetails(msg, logEvent);
		this.executionHistory.writeExecutionEvent(logEvent.toString());
		if (com.bravoria.test.ft.util.FtDebug.DEBUG) {
			StringBuffer sb = new StringBuffer("ExecutionHistoryLog: ");
			sb.append(logEvent.toString());
			debug.debug(sb.toString());
		}
	}

	/**
	 * Get name text from log message entry
	 */
	private String getNameText(ILogMessage msg) {	// nls 
		String name = null;
		// The property read depends on the event type; types outside 0 to 9 give a null name.
		switch (msg.getEvent()) {
			case 0 :
			case 1 :
			case 8 :
				name = toString(msg.getPropertyValue("script_name")); //$NON-NLS-1$
				break;
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 7 :
				name = toString(msg.getPropertyValue("name")); //$NON-NLS-1$
				break;
			case 9 :
				name = toString(msg.getPropertyValue("exception_name")); //$NON-NLS-1$
				if (name != null) {
					// An empty exception name becomes null, so a type-9 event falls back to the
					// message text, because type 9 has no event name.
					name = name.equals("") ? null : com.bravoria.test.ft.util.Message.fmt("log.execution_history.exception", name); //$NON-NLS-1$ //$NON-NLS-2$
				}
				break;
		}
		return name;
	}

	/**
	 * Convert the object to a string
	 */
	private String toString(Object obj) {	// nls
		// Null stays null rather than becoming "null", which lets callers test for a missing
		// property.
		return obj != null ? obj.toString() : null;
	}

	/**
	 * Turn log message fields into an ExecutionEvent.
	 */
	private ExecutionEvent createLogEvent(int priority, int type, String message, String assetPath) {
		ExecutionEvent logEvent = null;
		boolean annotations = hasAnnotations();
		// Priorities 0 and 1 give a verdict event and every other priority gives a message event;
		// the annotated subclass is used only when annotation files are waiting in the log
		// directory.
		if (priority == 0 || priority == 1) {
			logEvent = (annotations) ? new AnnotatedVerdictEvent() : new VerdictEvent();
			if (priority == 0) {
				((VerdictEvent)logEvent).setVerdict(2);
			} else {
				((VerdictEvent)logEvent).setVerdict(1);
			}
			((VerdictEvent)logEvent).setReason(2);
		} else if (priority == 2) {
			logEvent = (annotations) ? new AnnotatedMessageEvent() : new MessageEvent();
			((MessageEvent)logEvent).setSeverity(2);
		} else {
			logEvent = (annotations) ? new AnnotatedMessageEvent() : new MessageEvent();
			((MessageEvent)logEvent).setSeverity(0);
		}
		// Add saved annotations, if any
		if (annotations) {
			// addAnnotations rescans the directory and deletes each file it attaches, so an
			// annotation goes on the next event only.
			addAnnotations(logEvent);
		}
		// Type 0 marks a script start: its asset path becomes the id prefix and is saved on the
		// name stack before the id is built.
		if (type == 0) {
			scriptName = assetPath;
			pushParentName(assetPath);
			// Set OwnerID
			String ownerID = getOwnerId(assetPath);
			if (ownerID != null) {
				logEvent.setOwnerId(ownerID);
				if (FtDebug.DEBUG) {
					StringBuffer sb = new StringBuffer("Set Script Owner ID: ");
					sb.append(ownerID);
					debug.debug(sb.toString());
				}
				// Only the first resolved owner is kept, so nested script starts do not replace
				// it.
				if (topTestSuiteId == null) {
					// Set top testSuiteID
					topTestSuiteId = logEvent.getOwnerId();
				}
			}
		}
		// The id is built after any type-0 update, so a start event carries its own script's name:
		// "ScriptA" + "_ff_" + 3 gives "ScriptA_ff_3", and a null scriptName gives "null_ff_3".
		StringBuffer idBuf = new StringBuffer();
		idBuf.append(scriptName);
		idBuf.append(eventTimestamp);
		idBuf.append(eventCount);
		String logEventId = idBuf.toString();
		eventCount++;
		logEvent.setText(message);
		logEvent.setEventType(getEventType(type));
		String eventName = getEventName(type);
		if (assetPath != null) {
			// Example: a type-2 event with asset path "vp1" is named "<vp name> : vp1"; a type-9
			// event has no event name, so it uses the asset path alone.
			logEvent.setName(eventName != null ? new StringBuffer(eventName).append(" : ").append(assetPath).toString() : assetPath);
		} else if (eventName != null) {
			logEvent.setName(eventName);
		} else {
			// nls
			logEvent.setName(message != null ? message : com.bravoria.test.ft.util.Message.fmt("log.execution_history.misc_event"));
		}
		// The parent is read before the stack changes: a start event sits under its caller and its
		// end event sits under the start. An empty stack, when open was never called, makes this
		// throw.
		logEvent.setParentId(getParentId());
		logEvent.setId(logEventId);
		logEvent.setTimestamp(System.currentTimeMillis());
		// Update parent id
		if (type == 0) {
			// Later events nest under this start until the matching type-1 event pops it.
			pushParentId(logEventId);
		} else if (type == 1) {
			popParentId();
			scriptName = popParentName();
		}
		return logEvent;
	}

	/**
	 * Get execution history event type from message type.
	 */
	private String getEventType(int type) {
		// Out-of-range types fall back to the last entry; for example, -1 and 12 both give the
		// misc_event type.
		if (type < 0 || type >= RftExecutionHistoryEventTypes.length) {
			type = RftExecutionHistoryEventTypes.length - 1;// misc_event (append to end)
		}
		return RftExecutionHistoryEventTypes[type];
	}

	/**
	 * Get event names, by message type
	 */
	private String getEventName(int type) {
		// Built once and shared by all instances; the final null means misc events take their name
		// from the asset path or the message.
		if (eventNames == null) {
			// This occurs only once
			eventNames = new String[] {
				com.bravoria.test.ft.util.Message.fmt("log.execution_history.script_start"),
				com.bravoria.test.ft.util.Message.fmt("log.execution_history.script_end"),
				com.bravoria.test.ft.util.Message.fmt("log.execution_history.vp"),
				com.bravoria.test.ft.util.Message.fmt("log.execution_history.call_script"),
				com.bravoria.test.ft.util.Message.fmt("log.execution_history.app_start"),
				com.bravoria.test.ft.util.Message.fmt("log.execution_history.app_end"),
				com.bravoria.test.ft.util.Message.fmt("log.execution_history.timer_start"),
				com.bravoria.test.ft.util.Message.fmt("log.execution_history.timer_end"),
				com.bravoria.test.ft.util.Message.fmt("log.execution_history.config"),
				null
			};
		}
		String name = null;
		if (type < 0 || type >= eventNames.length) {
			type = eventNames.length - 1;	// misc_event
		}
		name = eventNames[type];
		return name;
	}

	/**
	 * Get the script's top test suite owner id
	 */
	private String getOwnerId(String assetPath) {
		String ownerID = null;
		try {
			// Any Throwable, including one caused by a null asset path, is swallowed, so the event
			// then gets no owner id.
			ITestSuite topTS = com.bravoria.test.ft.script.impl.HyadesAssetManager.get().loadTestSuite(
				com.bravoria.test.ft.application.rational_ft_impl.getDatastore(), assetPath, false);
			ownerID = topTS.getId();
			if (FtDebug.DEBUG) {
				StringBuffer sb = new StringBuffer("Script TestSuite ID: ");
				sb.append(ownerID);
				debug.debug(sb.toString());
			}
		} catch (Throwable t) {
			if (com.bravoria.test.ft.util.FtDebug.DEBUG) {
				debug.stackTrace("Error loading test suite during playback", t, 1);
			}
		}
		return ownerID;
	}

	/**
	 * Determine if there are annotations saved for this log file
	 * @return true if one or more annotation files exist in the log folder
	 */
	private boolean hasAnnotations() {
		java.io.File f = new java.io.File(this.executionHistory.getLogDirectory());
		java.io.File[] files = f.listFiles();
		// listFiles returns null when the directory is missing or unreadable, and that counts as
		// no annotations.
		int len = files != null ? files.length : 0;
		for (int i = 0; i < len; i++) {
			String filename2load = files[i].getName();
			if (filename2load != null && !files[i].isDirectory()) {
				// Any plain file whose type, looked up from its suffix, is not 26 counts as an
				// annotation.
				if (com.bravoria.test.ft.util.FileManager.getFileType(com.bravoria.test.ft.util.FileManager.getFileSuffix(filename2load)) != 26) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Add a file annotation for each annotation file found in the log folder
	 */
	private void addAnnotations(ExecutionEvent logEvent) {
		java.io.File f = new java.io.File(this.executionHistory.getLogDirectory());
		java.io.File[] files = f.listFiles();
		int len = files != null ? files.length : 0;
		for (int i = 0; i < len; i++) {
			String filename2load = files[i].getName();
			if (filename2load != null && !files[i].isDirectory()) {
				if (com.bravoria.test.ft.util.FileManager.getFileType(com.bravoria.test.ft.util.FileManager.getFileSuffix(filename2load)) != 26) {
					// Found an annotation to add...
					try {
						com.bravoria.test.ft.execution.events.EventAnnotation annotation = new com.bravoria.test.ft.execution.events.EventAnnotation();
						annotation.setFile(files[i]);
						// Any exception from these steps goes to the catch below, which records a
						// property in place of the annotation.
						annotation.getContents();
						annotation.setType(com.bravoria.test.ft.util.Message.fmt("log.execution_history.annotation"));
						// The cast follows createLogEvent, which picked an annotated class because
						// the earlier scan found files.
						if (logEvent instanceof AnnotatedVerdictEvent) {
							((AnnotatedVerdictEvent)logEvent).getAnnotations().add(annotation);
						} else {
							((AnnotatedMessageEvent)logEvent).getAnnotations().add(annotation);
						}
						if (FtDebug.DEBUG) {
							StringBuffer sb = new StringBuffer("ExecutionHistoryLog: delete: ");
							sb.append(files[i]);
							debug.debug(sb.toString());
						}
						// Deleting stops the next event's scan from attaching the file again; the
						// delete result is only logged.
						boolean deleted = files[i].delete();
						if (FtDebug.DEBUG) {
							StringBuffer sb = new StringBuffer("ExecutionHistoryLog: deleted: ");
							sb.append(deleted);
							debug.debug(sb.toString());
						}
					} catch (Exception e) {
						debug.stackTrace("Exception adding annotation ", e, 0);
						// On failure the file stays in place, and the event gets a property named
						// "file.load.failure.<filename>" that holds the error text.
						org.eclipse.hyades.test.common.event.EventProperty property = new org.eclipse.hyades.test.common.event.EventProperty();
						StringBuffer name = new StringBuffer("file.load.failure.");
						name.append(filename2load);
						property.setName(name.toString());
						property.setValue(com.bravoria.test.ft.util.Message.fmt("log.execution_history.file_annotation_failure", filename2load, e.getMessage()));
						logEvent.getProperties().add(property);
					}
				}
			}
		}
	}

	/**
	 * Add message details.  This occurs AFTER the message is created.
	 */
	private void addDetails(ILogMessage msg, ExecutionEvent logEvent) {
		// Each message property is copied as an EventProperty whose value is the property value's
		// toString, or "null" when there is no value.
		Vector props = msg.getProperties();
		if (props != null) {
			java.util.ArrayList list = logEvent.getProperties();
			int len = props.size();
			for (int i = 0; i < len; i++) {
				LogMessageProperty prop = (LogMessageProperty) props.elementAt(i);
				String name = prop.getName();
				Object value = prop.getValue();	// assume toString();
				if (name.equals("line_number")) {	// nls
					// Skip the line number if unknown (not set)
					if (value == null) {
						continue;
					} else {
						// A value that is not an Integer stays -1 and is skipped, like null or a
						// value of 0 or less; for example, the String "12" is dropped.
						int lineNum = -1;
						try {
							lineNum = ((Integer)value).intValue();
						} catch (ClassCastException cce) {}
						if (lineNum <= 0) {
							continue;
						}
					}
				} else if (name.equals("screen_snapshot")) {	// nls
					StringBuffer snapshot = new StringBuffer();
					snapshot.append(getLogDirectory());
					snapshot.append(java.io.File.separator);
					// Every screen snapshot goes to this same name, so each one overwrites the
					// last; on success the property value becomes the file path.
					snapshot.append("rational_ft_screensnapshot.jpg");
					try {
						if (javax.imageio.ImageIO.write((java.awt.image.BufferedImage)value, "jpeg", new java.io.File(snapshot.toString())))
							value = snapshot.toString();
					} catch (Exception e) {
						StringBuffer err = new StringBuffer("Error Adding Snapshot to ExecutionHistory log: ");
						err.append(e.toString());
						debug.error(err.toString());
					}
				} else if (name.equals("user_screen_snapshot")) {	// nls
					StringBuffer snapshot = new StringBuffer();
					snapshot.append(getLogDirectory());
					snapshot.append(java.io.File.separator);
					// getNextUserSnapshotName supplies the file name, so each user snapshot is
					// written to a file of its own.
					snapshot.append(getNextUserSnapshotName());
					try {
						if (javax.imageio.ImageIO.write((java.awt.image.BufferedImage)value, "jpeg", new java.io.File(snapshot.toString())))
							value = snapshot.toString();
					} catch (Exception e) {
						StringBuffer err = new StringBuffer("Error Adding User Snapshot to ExecutionHistory log: ");
						err.append(e.toString());
						debug.error(err.toString());
					}
				}
				org.eclipse.hyades.test.common.event.EventProperty eProp = new org.eclipse.hyades.test.common.event.EventProperty();
				eProp.setName(name);
				eProp.setValue(value != null ? value.toString() : "null");	// nls
				list.add(eProp);
			}
		}
	}

	/**
	 * Append vp path values
	 */
	private void appendVP(StringBuffer sb, ILogMessage msg, String key) {
		// The value must be a String or the cast throws; for example, "C:\a\b" is appended as
		// "'C:/a/b'" and a missing key as null.
		String val = (String)msg.getPropertyValue(key);	// nls
		if (val == null) {
			sb.append("null");	// nls
		} else {
			sb.append("'");
			sb.append(val.replace('\\', '/'));
			sb.append("'");
		}
	}

	/**
	 * Determine if a viewer can provide a comparator dialog
	 */
	public boolean viewerKnowsHowToBringUpComparator() {
		// Always false for this log type.
		return false;
	}

	/**
	 * Get current parent id.
	 * @return current parent id
	 */
	private String getParentId() {
		// Requires a non-empty stack; the top entry is the parent of the next event.
		return (String)parentIdStack.get(parentIdStack.size() - 1);
	}

	/**
	 * Add a new parent id.
	 * @param id new parent id
	 */
	private void pushParentId(String id) {
		if (FtDebug.DEBUG) {
			StringBuffer sb = new StringBuffer("ExecutionHistoryLog: push: ");
			sb.append(id);
			debug.debug(sb.toString());
		}
		parentIdStack.addElement(id);
		// Mirrors the new top onto the sink so the sink always holds the current parent id.
		this.executionHistory.setParentId(id);
	}

	/**
	 * Remove one parent id from stack.
	 */
	private void popParentId() {
		int length = parentIdStack.size();
		if (FtDebug.DEBUG) {
			StringBuffer sb = new StringBuffer("ExecutionHistoryLog: pop: ");
			sb.append(parentIdStack.elementAt(length - 1));	// Parent
			debug.debug(sb.toString());
		}
		parentIdStack.removeElementAt(length - 1);
		// After removing the top entry, the sink gets the new top, or null once the stack is
		// empty; calling this on an empty stack throws.
		this.executionHistory.setParentId(length > 1 ? getParentId() : null);
	}

	/**
	 * Get current parent name.
	 * @return current parent name
	 */
	private String getParentName() {
		// Requires a non-empty name stack.
		return (String)parentNameStack.get(parentNameStack.size() - 1);
	}

	/**
	 * Add a new parent name.
	 * @param id new parent name
	 */
	private void pushParentName(String id) {
		parentNameStack.addElement(id);
	}

	/**
	 * Remove one parent name from stack.
	 */
	private String popParentName() {
		int length = parentNameStack.size();
		// Throws on an empty stack, that is, a script end with no matching start.
		return (String) parentNameStack.remove(length - 1);
	}

	/**
	 * The ExecutionHistoryAdapter class provides an implementation of the 
	 * IExecutionHistoryLog interface that passes the execution events from
	 * ExecutionHistoryLog to an XMLExecutionDataProcessor.
	 */
	private class ExecutionHistoryAdapter implements com.bravoria.test.ft.services.IExecutionHistoryLog {
		private String project = null;
		private String script = null;
		private String logDirectory = null;
		private String logName = null;
		private String parentId = null;
		/**
		 * Created in startLogging, so writeExecutionEvent and stopLogging depend on startLogging
		 * having run first.
		 */
		private org.eclipse.hyades.execution.harness.XMLExecutionDataProcessor processor = null;

		/**
		 * Construct an ExecutionHistoryAdapter for the given script in
		 * the given project with the indicated output directory and name.
		 */
		public ExecutionHistoryAdapter(String project, String script, String logDirectory, String logName) {
			this.project = project;
			this.script = script;
			this.logDirectory = logDirectory;
			this.logName = logName;
		}

		/**
		 * IExecutionHistoryLog methods
		 */
		public void startLogging() {
			// Loaders are registered before the processor is built; then the test suite is loaded,
			// the processor is set up with "localhost", the bare log name and the directory, and
			// it is initialized.
			initializeLoader();
			org.eclipse.hyades.models.common.facades.behavioral.ITestSuite testSuite = com.bravoria.test.ft.script.impl.HyadesAssetManager.get().loadTestSuite(project, script, true);

			this.processor = new org.eclipse.hyades.execution.harness.XMLExecutionDataProcessor();
			this.processor.setInitData(testSuite, "localhost", logName, logDirectory, true, null);	//$NON-NLS-1$
			this.processor.init();
			// Opens the outer element, so every event written later falls inside it until
			// stopLogging closes it.
			writeExecutionEvent("<EXECUTION>");
			return;
		}

		public void stopLogging() {
			// Closes the outer element, then calls dataServerExited and waits 5000 ms; any
			// Throwable is only logged, so close never sees the error.
			writeExecutionEvent("</EXECUTION>");	//$NON-NLS-1$
			try {
				this.processor.dataServerExited();
				debug.debug("Before sleep"); //$NON-NLS-1$
				Thread.sleep(5000);
				debug.debug("After sleep"); //$NON-NLS-1$
			} catch (Throwable e) {
				debug.stackTrace("ExecutionHistoryLog failure", e, 0);
			}
			return;
		}

		public void writeExecutionEvent(String eventText) {
			if (eventText != null) {
				byte[] bytes = null;
				try {
					// Events are sent as UTF-8 bytes, falling back to the default charset; null
					// text sends nothing but is still logged when debugging.
					bytes = eventText.getBytes("UTF-8");	// nls
				} catch (java.io.UnsupportedEncodingException uee) {
					bytes = eventText.getBytes();
				}
				this.processor.loadEvent(bytes, bytes.length);
			}
			if (com.bravoria.test.ft.util.FtDebug.DEBUG) {
				StringBuffer sb = new StringBuffer("ExecutionHistoryAdapter: ");
				sb.append(eventText);
				debug.debug(sb.toString());
			}
		}

		public void setParentId(String id) {
			this.parentId = id;
		}

		public String getLogDirectory() {
			return logDirectory;
		}

		public String getScriptName() {
			return script;
		}

		private void initializeLoader() {
			// The flag is set even when registration fails, so a failed registration is never
			// retried.
			if (!loadersInitialized) {
				try {
					if (com.bravoria.test.ft.util.FtDebug.DEBUG) {
						debug.debug("ExecutionHistoryLog: initialize LoaderExtensions"); //$NON-NLS-1$
					}
					// Each loader is created by reflection and registered under the element name
					// it handles; one missing class aborts the rest of the list.
					LoaderExtensions.getInstance().put("typedEvent", (XMLFragmentLoader)Class.forName("org.eclipse.hyades.loaders.common.XMLtypedEventLoader").newInstance());
					LoaderExtensions.getInstance().put("messageEvent", (XMLFragmentLoader)Class.forName("org.eclipse.hyades.loaders.common.XMLmessageEventLoader").newInstance());
					LoaderExtensions.getInstance().put("verdictEvent", (XMLFragmentLoader)Class.forName("org.eclipse.hyades.loaders.common.XMLverdictEventLoader").newInstance());
					LoaderExtensions.getInstance().put("invocationEvent", (XMLFragmentLoader)Class.forName("org.eclipse.hyades.loaders.common.XMLinvocationEventLoader").newInstance());
					LoaderExtensions.getInstance().put("loopEvent", (XMLFragmentLoader)Class.forName("org.eclipse.hyades.loaders.common.XMLloopEventLoader").newInstance());
					LoaderExtensions.getInstance().put("waitEvent", (XMLFragmentLoader)Class.forName("org.eclipse.hyades.loaders.common.XMLwaitEventLoader").newInstance());
					LoaderExtensions.getInstance().put("timedEvent", (XMLFragmentLoader)Class.forName("org.eclipse.hyades.loaders.common.XMLtimedEventLoader").newInstance());
					// Rational development loaders
					LoaderExtensions.getInstance().put("annotatedVerdictEvent", (XMLFragmentLoader)Class.forName("com.bravoria.test.ft.execution.loaders.AnnotatedVerdictEventLoader").newInstance());
					LoaderExtensions.getInstance().put("annotatedMessageEvent", (XMLFragmentLoader)Class.forName("com.bravoria.test.ft.execution.loaders.AnnotatedMessageEventLoader").newInstance());
				} catch (Exception e) {
					debug.stackTrace("Failure initializing LoaderExtensions ", e, 0); //$NON-NLS-1$
				}
				loadersInitialized = true;
			}
		}
	}
}
