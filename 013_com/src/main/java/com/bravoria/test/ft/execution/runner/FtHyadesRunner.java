/*
 * Runs one script as a Hyades/TPTP test. main parses name=value arguments and points System.out
 * and System.err at two AgentConsoleStream instances, which send each line to the agent as a
 * MessageEvent. runTest then starts a session for the project and plays the script back through an
 * ExecutionHistoryLog that calls back into this runner. Through IExecutionHistoryLog, that log
 * writes execution events via writeExecutionEvent, asks getLogDirectory for a folder, and passes
 * its current parent id to both console streams so their messages nest under it. main must create
 * the tracer and both streams before setParentId is called, since that method dereferences the
 * streams.
 */
package com.bravoria.test.ft.execution.runner;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.application.RationalFtMain;
import com.bravoria.test.ft.application.ScriptPlayback;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.services.ExecutionHistoryLog;
import com.bravoria.test.ft.services.IExecutionHistoryLog;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import org.eclipse.hyades.internal.execution.remote.RemoteComponentSkeleton;
import org.eclipse.hyades.test.common.event.MessageEvent;
import org.eclipse.hyades.test.common.runner.HyadesRunner;
import org.eclipse.hyades.test.common.util.BaseString;

public class FtHyadesRunner extends HyadesRunner implements IExecutionHistoryLog {
	/**
	 * Created in main before the runner is constructed, so parseArgs can already trace;
	 * debug(String) drops messages while this is still null.
	 */
	private static FtDebug debug = null;

	private String scriptName = null;
	private String project = null;
	private String logFolder = null;
	/**
	 * -1 means no iterationcount argument was given or its value could not be parsed; the value is
	 * passed unchanged to ScriptPlayback.
	 */
	private int iterationCount = -1;
	
	/**
	 * Static so that the static main can delete the folder chosen by getLogDirectory; it stays
	 * null when a logfolder argument was supplied or no log directory was ever requested.
	 */
	private static File tempLogFolder = null;
	
	private AgentConsoleStream stdout = null;
	private AgentConsoleStream stderr = null;
	
	private static final String UTF8 = "UTF-8";

	private static boolean alreadyWarnedAboutTraceFailure = false;

	public FtHyadesRunner() {
	}
	
	public FtHyadesRunner(String args[]) {
		super(args);
		// The superclass receives the full array as well; parseArgs picks out only the keys this
		// runner handles.
		parseArgs(args);
	}

	private void parseArgs(String args[]) {
		int maxEnd = 0;
		if (args != null)
			maxEnd = args.length;
		for (int i = 0; i < maxEnd; i++) {
			String arg = args[i];
			if(FtDebug.DEBUG)
				debug("Process arg: " + arg);
			
			// remove the quotes
			if(arg.startsWith("\"")) {
				arg = arg.substring(1);
			}
			if(arg.endsWith("\"")) {
				arg = arg.substring(0, arg.length() - 1);
			}
			
			// Prefix lengths are hard-coded as substring offsets: "script=" is 7 characters, so
			// script=MyScript yields MyScript, and script= with nothing after it still counts as
			// set, to an empty name.
			if(arg.startsWith("script=")) {
				scriptName = arg.substring(7);
			} else if(arg.startsWith("project=")) {
				project = arg.substring(8);
			} else if(arg.startsWith("logfolder=")) {
				logFolder = arg.substring(10);
			} else if(arg.startsWith("iterationcount=")) {
				try {
					// A malformed count such as iterationcount=abc leaves the field at -1 rather
					// than failing the run.
					iterationCount = Integer.parseInt(arg.substring(15));
				} catch (NumberFormatException e) {
					// no op: just don't set it
				}
			} else {
				// no need to complain: this will happen for the non-RFT args
				debug("*** Non-RFT arg: " + arg);
			}			
		}

	}
	
    public static void main(String args[]) {
    	
    	// perform needed static initialization:
    	RationalFtMain.performStaticInitialization(args);
    	debug = new FtDebug("exec");
        FtHyadesRunner runner = new FtHyadesRunner(args);

        // redirect System.out and System.err to the agent, one stream each
        try {
	        String s = runner.getScriptName();	            
	        // Modes 0 and 1 pick the System.out and System.err labels in AgentConsoleStream.flush;
	        // both streams use the script name as hierarchy id, so the arguments must already be
	        // parsed here.
	        runner.stdout = new AgentConsoleStream(runner.agent, 0, s);  // STDOUT
	        runner.stderr = new AgentConsoleStream(runner.agent, 1, s);  // STDERR
	        // Autoflush is off, so text reaches the agent only when write sees a newline or flush
	        // is called.
	        System.setOut(new PrintStream(runner.stdout, false, UTF8));
	        System.setErr(new PrintStream(runner.stderr, false, UTF8));
			if(FtDebug.DEBUG)
				debug("Run RFT Test"
						+ "\n\tscriptName: " + runner.getScriptName()
						+ "\n\tproject: " + runner.getProject()
						+ "\n\tlogFolder: " + runner.getLogDirectory());
			// On any failure runTest exits the JVM itself with status 2, so the completion and
			// STOP messages below are sent only after a playback that returned normally.
			runner.runTest();
	    	debug("HyadesRunner: runner.agent.sendMessageToAttachedClient: TestSuite completed successfuly");
			runner.agent.sendMessageToAttachedClient("TestSuite completed successfuly", 0L);
	        debug("HyadesRunner: runner.agent.sendMessageToAttachedClient: STOP");
			runner.agent.sendMessageToAttachedClient("STOP", 0L);
	    	debug("HyadesRunner: stop run");
        } catch (Throwable e) {
        	debug("HyadesRunner: exception: " + e.getClass().getName() + ": " + e.getMessage());
			// Failures reaching here, for example during stream setup, go to the agent as a
			// severity-1 message under ROOT, with args[1] used as the owner id.
			MessageEvent diag = new MessageEvent();
			diag.setText( BaseString.getStackTrace( e ) );
	   		diag.setSeverity(1);
			diag.setId("RFT TestSuite Failure");
			diag.setOwnerId(args[1]);		// appName
			diag.setParentId("ROOT");
			runner.agent.logMessageUTF8( diag.toString() );
        }
    	debug("HyadesRunner: done");
    	
    	// pause so that pending messages can still be processed
    	try {
    		// The five-second pause lets queued agent messages drain before the JVM exits.
    		Thread.sleep(5000);
    	   } catch (Throwable t) {
    		   // no op
    	}
	
		if(tempLogFolder != null) {
			// File.delete removes the folder only if it is empty; the deleteOnExit registered in
			// getLogDirectory makes a second attempt at shutdown.
			tempLogFolder.delete();
		}

        // The exit status is 0 here whatever the test outcome; failures inside runTest leave
        // through exit(2) instead.
        System.exit(0);
    }

    private void runTest() {
    	try {
			if(FtDebug.DEBUG)
				debug("Run RFT Test"
						+ "\n\tscriptName: " + scriptName
						+ "\n\tproject: " + project
						+ "\n\tlogFolder: " + logFolder);
    		
    		// Script and project are required; a missing one raises BadArgumentException, which
    		// the catch below turns into exit status 2.
    		if(scriptName == null)
    			throw new BadArgumentException("Missing required argument: Script name");
    		if(project == null)
    			throw new BadArgumentException("Missing required argument: Project");
    		
			new rational_ft_impl().initSession(project);
			// The log format is set before the ExecutionHistoryLog is built and opened, and the
			// log is registered with ScriptPlayback before the playback object is created.
			OptionManager.set("rt.log_format", "TPTP");
			// The log receives this runner as its IExecutionHistoryLog, so its events come back
			// through startLogging, stopLogging, setParentId and writeExecutionEvent.
			ILog log = new ExecutionHistoryLog(this);
			log.open();
			ScriptPlayback.setLog(log);
			ScriptPlayback playback = new ScriptPlayback(scriptName, null, iterationCount);
			// log.close is reached only if run returns normally; a throw skips it and goes
			// straight to the pause and exit.
			playback.run();
			debug("HyadesRunner: close Hyades log");
			log.close();
			debug("HyadesRunner: playback.run completed");
    	} catch (Throwable e) {
    		// trace, wait and terminate the process
			debug("Exception encountered: " + e.getClass().getName() + ": " + e.getMessage());
			debug.stackTrace("*** HyadesRunner: exception: ", e, 0);
	    	// pause so that pending messages can still be processed
	    	try {
	    		Thread.sleep(5000);
	    	   } catch (Throwable t) {
	    		   // no op
	    	}
			System.exit(2);
    	}
    }

	/**
	 * @return Returns the scriptName.
	 */
	public String getScriptName() {
		return scriptName;
	}
	/**
	 * @param scriptName The scriptName to set.
	 */
	protected void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}
	/**
	 * @return Returns the project.
	 */
	public String getProject() {
		return project;
	}
	/**
	 * @param project The project to set.
	 */
	protected void setProject(String project) {
		this.project = project;
	}

// methods needed by IExecutionHistoryLog:
	public void startLogging() {
		// startLogging and stopLogging wrap the run's events in an EXECUTION element, both sent
		// through writeExecutionEvent.
		writeExecutionEvent("<EXECUTION>"); 
	}
	public void stopLogging() {
		writeExecutionEvent("</EXECUTION>"); 
	}

	public void setParentId(String parentId) {
		// From here on, console output from both streams is nested under the given id.
		stdout.setParentId(parentId);
		stderr.setParentId(parentId);
	}

	public void writeExecutionEvent(String	event) {
    	super.writeExecEvent(event);
    	debug("HyadesRunner: writeExecEvent: " + event);
	}

	public String getLogDirectory() {
		// Lazy: the first call without a logfolder argument picks the path RFT_TPTP plus the
		// current time in milliseconds under java.io.tmpdir, and later calls reuse it because
		// logFolder is then set; no directory is created here.
		if(logFolder == null) {
			// create a temp folder and mark it for deletion
			tempLogFolder = new File(System.getProperty("java.io.tmpdir"), "RFT_TPTP" + System.currentTimeMillis());
			tempLogFolder.deleteOnExit();
			logFolder = tempLogFolder.getPath();
		}
    	debug("HyadesRunner: getLogDirectory: " + logFolder);
  		return logFolder;
	}

	private static void debug(String msg) {
		if(debug != null)
			debug.debug(msg);
	}
	
	/**
	 * Buffers characters until a newline, then sends the buffered text to the agent as one
	 * severity-0 MessageEvent, labelled by mode and nested under parentId.
	 */
	private static class AgentConsoleStream extends OutputStream {
		public static final int OUT = 0;
		public static final int ERR = 1;
		private int mode;
		private RemoteComponentSkeleton agent;
		private String hierarchyId;   		// script name
		private StringBuffer buffer = new StringBuffer();
		private ByteArrayOutputStream pending = new ByteArrayOutputStream();
		private String parentId = "ROOT";
		
		public AgentConsoleStream(RemoteComponentSkeleton agent, int mode, String hierarchyId) {
			this.mode = mode;
			this.agent = agent;
			this.hierarchyId = hierarchyId;
		}
		
    	public void write(int b) {
    		// Bytes are collected and decoded as UTF-8 on flush; for mode OUT the bytes of "hi\n"
    		// are sent as the text "System.out:\nhi\n".
    		pending.write(b);
    		if(b == '\n') {
       			flush();
    		}
    	}
	
    	public void flush() {
    		if(pending.size() > 0) {
    			try {
    				buffer.append(pending.toString(UTF8));
    			} catch (UnsupportedEncodingException e) {
    				buffer.append(pending.toString());
    			}
    			pending.reset();
    		}
    		// An empty buffer sends nothing, so repeated flush calls never produce blank messages.
    		if(buffer.length() > 0) {

    			MessageEvent diag = new MessageEvent();
    			diag.setSeverity(0);
    			diag.setParentId(parentId);
    	
    			if(mode == OUT) {
    				// this is a System.out message
    				diag.setText("System.out:\n" + buffer.toString());
    				diag.setName("System.out");
    			} else if(mode == ERR) {
    				// this is a System.err message
    				diag.setText("System.err:\n" + buffer.toString());
    				diag.setName("System.err");
    			} else {
    				// Any mode other than OUT or ERR sends the raw text with no name and no label.
    				diag.setText(buffer.toString()); 
    			}
    			
    		agent.logMessageUTF8( diag.toString() );
    	

    			// clear for next batch
            	buffer.delete(0, buffer.length());
    		}
    	}
    	
    	public void setParentId(String parentId) {
    		// null resets nesting to ROOT, the initial value.
    		this.parentId = (parentId != null) ? parentId : "ROOT";
    	}
	}
	
}
