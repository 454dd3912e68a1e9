/*
 * Runs one test script as an Eclipse Hyades test runner. Arguments are parsed into script,
 * project, log folder, iteration count and remote settings. runTest then either hands a Java
 * project to a script playback extension or starts an external executable and waits for it. While
 * it runs, System.out and System.err become streams that send each line to the agent as a
 * MessageEvent. In remote mode the runner serves itself as the IDownloadFiles service, then
 * deletes the downloaded project tree. main reports success or failure to the attached client,
 * waits five seconds and exits the JVM.
 */
package com.bravoria.test.ft.execution.runner;

import com.ibm.rational.test.ft.extensions.IScriptPlayback;
import com.ibm.rational.test.ft.extensions.ScriptPlaybackExtensionUtil;
import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.application.InternalCommandLineParam;
import com.bravoria.test.ft.application.RationalFtMain;
import com.bravoria.test.ft.application.ScriptPlayback;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.ft.services.IExecutionHistoryLog;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.ArgumentParser;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.StringUtilities;
import com.bravoria.test.util.ServiceBroker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.hyades.test.common.agent.UnknownTestServiceException;
import org.eclipse.hyades.test.common.event.ExecutionEvent;
import org.eclipse.hyades.test.common.event.MessageEvent;
import org.eclipse.hyades.test.common.runner.HyadesRunner;
import org.eclipse.hyades.test.common.testservices.resources.FilesystemResource;
import org.eclipse.hyades.test.common.testservices.resources.IRemoteResourceProvider;
import org.eclipse.hyades.test.common.testservices.resources.RemoteResourceProviderFactory;
import org.eclipse.hyades.test.common.testservices.resources.UnsupportedRemoteResourceException;
import org.eclipse.hyades.test.common.testservices.resources.WorkspaceResource;
import org.eclipse.hyades.test.common.util.BaseString;

/**
 * main creates one instance per run. Its fields hold the parsed arguments, which runTest,
 * getVBCommandLine and download read.
 */
public class FtHyadesRunner extends HyadesRunner implements IExecutionHistoryLog, IDownloadFiles, IApplication{
	/**
	 * Stays null until main creates it, and debugx drops messages while it is null.
	 */
	private static FtDebug debug = null;
	private String scriptName 		= null;
	private String project			= null;
	private String projectName		= null;
	private String logFolder		= null;
	
	//Remote Execution work
	private int iterationCount 		= -1;
	private boolean isRemote 		= false;
	private String hostProjectPath	= null;
	/**
	 * Set only when getLogDirectory has to invent a folder. It is static so that main can delete
	 * it after the runner instance is done.
	 */
	private static File tempLogFolder;
	private String[] scriptOptions = null;
	
	//to redirect System.out and System.err values to Agent side as MessageEvents
	private AgentConsoleStream stdout   = null;
	private AgentConsoleStream stderr	= null;
	private static final String UTF8 = "UTF-8";
	
	/**
	 * Key in the application context's argument map under which the launcher's String array is
	 * stored.
	 */
	private static final String APP_ARGS = "application.args";
	
	// Remote project download provider
	private IRemoteResourceProvider provider = null;  

	public FtHyadesRunner() {
		super();
	}
	
	/**
	 * The superclass gets the same array, so arguments not recognised here are still available to
	 * HyadesRunner.
	 */
	public FtHyadesRunner(String[] args) {
		super(args);
		parseArgs(args);
	}

	/**
	 * Because main ends with System.exit, the EXIT_OK return is reached only when the arguments
	 * are not a String array.
	 */
	public Object start(IApplicationContext context) throws Exception
	{
		String arg[] = (String[])context.getArguments().get(APP_ARGS);
		if (arg instanceof String[])
			main(arg);
		else
			new FtDebug("exec").error("The arguements called are not of type String []" + arg);
		return IApplication.EXIT_OK;
	}
	
	public void stop() {
	}
	
	private void parseArgs (String[] args)
	{
 
		// With null args n is 0, the loop is skipped, and every field keeps its default.
		int			n		= args != null ? args.length : 0;

		for (int i=0; i<n; i++) {
			String c = args[i];
			if (FtDebug.DEBUG) debugx("Process arg: " + c);

			// One enclosing quote is removed from each end, so "\"logfolder=/tmp/x\"" is matched
			// as logfolder=/tmp/x.
			if ( c.startsWith("\"") ) { c = c.substring(1); }
			if ( c.endsWith("\"") ) { c = c.substring(0, c.length()-1); }
				
			// Each substring offset equals the length of its prefix; for example 7 skips exactly
			// "script=".
			if (c.startsWith("script=")) {
				String encodedScriptName = c.substring(7);
				String decodedScriptName = StringUtilities.getCustomDecodedString(encodedScriptName);
				scriptName = decodedScriptName;
				debugx("Script=[ " + scriptName + " ]");
			} else if (c.startsWith("project=")) {
				String encodedProject = c.substring(8);
				String decodedProject = StringUtilities.getCustomDecodedString(encodedProject);
				project = decodedProject;
				debugx("project=[ " + project + " ]");
			} else if (c.startsWith("logfolder=")) {
				logFolder = c.substring(10);
			} else if (c.startsWith("iterationcount=")) {
				// A non-numeric value is ignored and leaves the previous count in place.
				try	{ iterationCount = Integer.parseInt(c.substring(15)); }
				catch (NumberFormatException _x) { }
			} else if (c.startsWith("remote=")) {
				// Trimming first means a trailing space still parses. Only "true", in any case,
				// gives true.
				String val = c.trim().substring(7);
				debugx("remote=[" + val + "]");
				isRemote = new Boolean(val).booleanValue();
			} else if (c.startsWith("hostProjectPath=")) {
				String encodedHostProject = c.substring(16);
				String decodedHostProject = StringUtilities.getCustomDecodedString(encodedHostProject);
				hostProjectPath = decodedHostProject;
				debugx("hostProjectPath=[ " + hostProjectPath + " ]");
			} else if(c.startsWith("scriptOptions=")){
				String encodedScriptOptions = c.substring(14);
				String decodedScriptOptions = StringUtilities.getCustomDecodedString(encodedScriptOptions);
				// A later scriptOptions= argument replaces the array built from an earlier one.
				createOptionsArray(decodedScriptOptions);
				debugx("scriptOptions=[ " + decodedScriptOptions);
			} else
				debugx("*** Non-RFT arg: " + c);
		}
	}
	
	private void createOptionsArray(String decodedScriptOptions){
		if(decodedScriptOptions == null){
			scriptOptions = null;
			return;
		}
		ArgumentParser argsParser = new ArgumentParser(decodedScriptOptions);
		scriptOptions = argsParser.parseArguments();
		debugx("Script options are");
		for(int i=0; i < scriptOptions.length; i++)
			debugx("option " + i + scriptOptions[i]);
	}
 
	/**
	 * Static initialisation must run before FtDebug is created. The console streams must be
	 * replaced before runTest so that all script output reaches the agent.
	 */
	public static void main(String [] args) {
		RationalFtMain.performStaticInitialization(args, false);
		
		debug = new FtDebug("exec");		
		if (FtDebug.DEBUG) debug.debug("Start FtHyadesRunner: [" + toString(args) + "]");
		
		FtHyadesRunner runner = new FtHyadesRunner(args);

		try {
			
			String hierarchyID = runner.getScriptName();
			// Both streams start with parent id ROOT until setParentId is called during playback.
			runner.stdout = new AgentConsoleStream(runner,AgentConsoleStream.OUT,hierarchyID);
			runner.stderr = new AgentConsoleStream(runner,AgentConsoleStream.ERR,hierarchyID);
			
			// Autoflush is off because AgentConsoleStream flushes itself on every newline.
			System.setOut(new PrintStream(runner.stdout, false, UTF8));
			System.setErr(new PrintStream(runner.stderr, false, UTF8));
			
			if (FtDebug.DEBUG)
				debugx("Run RFT Test"
						+ "\n\tscriptName: " + runner.getScriptName()
					+ "\n\tproject: " + runner.getProject()
						+ "\n\tlogFolder: " + runner.getLogDirectory());
			runner.runTest();
			debugx("HyadesRunner: runner.agent.sendMessageToAttachedClient: TestSuite completed successfuly" );
			// The completion and STOP messages are sent only when runTest returns without
			// throwing.
			runner.agent.sendMessageToAttachedClient("TestSuite completed successfuly", 0);
			debugx("HyadesRunner: runner.agent.sendMessageToAttachedClient: STOP" );
			runner.agent.sendMessageToAttachedClient("STOP",0);
			debugx("HyadesRunner: stop run" );
			
		} catch (Throwable _x)
		{
			debugx("HyadesRunner: exception: " + _x.getClass().getName() + ": " + _x.getMessage());
			// Any Throwable, including a BadArgumentException for a missing script or project,
			// becomes a severity-1 event carrying the full stack trace.
			MessageEvent e = new MessageEvent();
			e.setText(BaseString.getStackTrace(_x));
			e.setSeverity(1);
			e.setId("RFT TestSuite Failure");
			e.setOwnerId(args[1]);
			e.setParentId("ROOT");
			runner.agent.logMessageUTF8(e.toString());
		}

		debugx("HyadesRunner: done");
		
		try {
			//Give the agent time to finish pending work before exiting
			Thread.sleep( 5000);
		} catch (Throwable _t) {/*no op*/}
		
		// Non-null only if getLogDirectory created a temporary folder during this run.
		if (tempLogFolder != null) {
			tempLogFolder.delete();
		}
		// The exit status is always 0. A failure is reported only through the MessageEvent above.
		System.exit(0);
	}

	/**
	 * Requires scriptName and project. It starts the session, sets the log format, registers the
	 * download service when remote, plays back, and unregisters. The finally block removes the
	 * remote project even after a failure.
	 */
	private void runTest()
	{
		rational_ft_impl ri = null;
		try {
			if (FtDebug.DEBUG)
				debugx("Run RFT Test"
						+ "\n\tscriptName: " + scriptName
					+ "\n\tproject: " + project
						+ "\n\tlogFolder: " + logFolder
					+ "\n\tisRemote: " + isRemote);

			if (scriptName == null)
				throw new BadArgumentException("Missing required argument: Script name");
			if (project == null)
				throw new BadArgumentException("Missing required argument: Project");

			ri	= new rational_ft_impl();
			debugx("HyadesRunner: rationalFtImpl.initSession");
			// The session is started with the full project path before the datastore is queried
			// for its subtype.
			ri.initSession(project);
			
			// Only the last path component is kept; download uses it to address the project in the
			// workspace.
			projectName = FileManager.stripDirectory(project);
			debugx("HyadesRunner: project: " + projectName);

			OptionManager.set("rt.log_format", "TPTP");
			
			if (isRemote) {
				debugx("isRemote : Create download service");
				// Registered under the interface's class name, so a lookup of IDownloadFiles
				// during playback reaches this runner's download method.
				ServiceBroker.getServiceBroker().provideService(IDownloadFiles.class.getName(), this );
			}
			
			debugx("HyadesRunner: Create an ExecutionHistoryLog");
			debugx("HyadesRunner: Open ExecutionHistoryLog");
			debugx("HyadesRunner: log opened");

			// Subtype "java" selects in-process playback. Any other value, including null,
			// launches the external executable.
			if ("java".equals(DatastoreDefinition.get(project).getProjectSubType())){
				debugx("HyadesRunner: playback a Java script");
		
			//create internal command line param obj
			HyadesCommandLineParam cliParam = new HyadesCommandLineParam(project,scriptName,scriptOptions,iterationCount);
			
			//create script playback extension 
			IScriptPlayback playback = ScriptPlaybackExtensionUtil.getScriptPlayback(cliParam);
			//Let playback send its execution history events through this runner
			if (playback != null && playback instanceof ScriptPlayback) {
				((ScriptPlayback)playback).setRemoteExecutionHLog((IExecutionHistoryLog)this);
			}
			//Run playback
			 
			playback.run();
			} else {
				try {
					debugx("HyadesRunner: playback a VB script: " + scriptName);

					String installDir = FtInstallOptions.getInstallDir();
					debugx("HyadesRunner: playback installDir: " + installDir);

					// Throws InvalidAgentInstallError before anything is started if the executable
					// is missing.
					String cmd = getVBCommandLine(installDir, project, scriptName);
					debugx("HyadesRunner: playback: " + cmd);

					// The executable runs with the install directory as its working directory, and
					// this thread blocks until it exits. A nonzero exit code, IOException or
					// interruption is thrown on, so main reports a suite failure.
					Process p = Runtime.getRuntime().exec(cmd, null, new File( installDir ));
					debugx("HyadesRunner: waitFor playback to complete");
					// Blocks this thread until the external process ends.
					int exitCode = p.waitFor();
					debugx("HyadesRunner: process exitCode: " + exitCode);
					if (exitCode != 0)
						throw new RuntimeException("VB script process exit code: " + exitCode);

				} catch (IOException e) {
					debugx("HyadesRunner: VB script process exited: " + e );
					throw new RuntimeException(e);
				} catch (InterruptedException ie1) {
					debugx("HyadesRunner: VB script process exited: " + ie1 );
					Thread.currentThread().interrupt();
					throw new RuntimeException(ie1);
				}
			}
			if (isRemote) {
				ServiceBroker.getServiceBroker().removeService(IDownloadFiles.class.getName());
			}

			debugx("HyadesRunner: completed playback: " + scriptName);
			debugx("HyadesRunner: close Hyades log");
		} 
		finally {
			debugx("HyadesRunner: playback.run completed");
			if (isRemote) {
				// Runs whether or not playback threw, and deletes the parent directory of the
				// project.
				cleanup(project);
			}

		}
	}

	/**
	 * InternalCommandLineParam Class is an internal 
	 * command line structure used here to pass on 
	 * for use to the ScriptPlayback extension
	 *
	 */
	private class HyadesCommandLineParam extends InternalCommandLineParam{
		/**
		 * Constructs HyadesCommandLineParam
		 * @param datastore
		 * @param sptName
		 * @param args - the Object Array of script arguments passed in
		 * @param iterCount - iteration count
		 */
		HyadesCommandLineParam(String datastore,String sptName,Object[] args,int iterCount){
			// These are fields inherited from InternalCommandLineParam. scriptArgs stays unset for
			// null or empty args, and null elements are dropped, so {"a", null, "b"} yields [a,
			// b].
			projectPath = datastore;
			scriptName = sptName;
			if(args != null && args.length>0){
				ArrayList<Object> arrListScriptArgs = new ArrayList<Object>();
				for (Object arg : args) {
					if(arg != null)
						arrListScriptArgs.add(arg);
				}
				scriptArgs = arrListScriptArgs;
			}
			iterationCount = iterCount;
		}
		
	}
	
	/**
	 * Builds a quoted executable path followed by option/value pairs, then encodes the whole line.
	 * getLogDirectory may choose a temporary folder as a side effect.
	 */
	private String getVBCommandLine( String installDir, String project, String script )
	{

		String rft_exe = RationalFtMain.getVbNetCommandLine(installDir);
		File rational_ft_exe = new File(rft_exe);
		if ( !rational_ft_exe.exists() )
			throw new InvalidAgentInstallError();
		
		// Make the actual command line.  
		
		String command =  "\"" + rational_ft_exe.getPath() + "\"";
		// The project path is encoded and quoted so that spaces survive. The mailslot name,
		// format, log folder, iteration count and remote flag let the external process log in TPTP
		// form.
		String args = " -datastore \"" + StringUtilities.getEncodedString(project, true) + "\"" + 
					   " -" + "logmailslot"	+ " " + TestContext.getMailslotName() +
					   " -" + "rt.log_format"  + " " + "TPTP" + 
					   " -" + "logfolder"      + " " + "\"" + getLogDirectory() + "\"" +												  
					   " -" + "iterationcount" + " " + iterationCount +
					   " -" + "remoteexecution" + " " + isRemote +
					   " -" + "playback"+ " " + scriptName;
	
		// A single space separates the quoted executable from the argument string, whose first
		// option already begins with a space.
		String finalCmdString = command + " " + args;
		 
		// Encode the complete command line for the process call.
		return StringUtilities.getEncodedString(finalCmdString, true);
	}
  
	
	public String getScriptName ()
	{
		return scriptName;
	}

	protected void setScriptName (String name)
	{
		scriptName = name;
	}

	public String getProject ()
	{
		return project;
	}

	protected void setProject (String project)
	{
		this.project = project;
	}

	/**
	 * Execution events are expected between the opening marker written here and the closing marker
	 * written by stopLogging.
	 */
	public void startLogging ()
	{
		writeExecutionEvent("<EXECUTION>");
	}

	public void stopLogging ()
	{
		writeExecutionEvent("</EXECUTION>");
	}

	/**
	 * Can be called only after main has created both console streams. Later lines from either
	 * stream are attached to this parent.
	 */
	public void setParentId (String parentId)
	{
		stdout.setParentId(parentId);
		stderr.setParentId(parentId);
	}

	public void writeExecutionEvent (String event)
	{
		debugx("HyadesRunner: writeExecEvent: " + event);
		// Passes the text to the Hyades runner's execution event channel.
		super.writeExecEvent(event);
		debugx("HyadesRunner: writeExecEvent completed");
	}

	public void writeExecutionEvent (ExecutionEvent event)
	{
		writeExecutionEvent(event.toString());
	}

	/**
	This method constructs the temporary log directory if it has not already
	been setup.
	 */
	public String getLogDirectory ()
	{
		// Picks a path only once, for example the system temp directory plus "RFT_TPTP" plus the
		// current milliseconds. This method does not create the directory.
		if (logFolder == null) {
			tempLogFolder = new File(System.getProperty("java.io.tmpdir"), "RFT_TPTP" + System.currentTimeMillis());
			tempLogFolder.deleteOnExit();
			logFolder = tempLogFolder.getPath();
		}
		debugx("HyadesRunner: getLogDirectory: " + logFolder );
		return logFolder;
	}

	/**
	 * Uses the filesystem provider when a host project path was given, and the workspace provider
	 * otherwise. Each file is fetched to project/name. A failure on one file is printed and the
	 * loop goes on, and the result is true in every case.
	 */
	public boolean download(String[] fileList) {
		if ( provider == null ) {
			if( hostProjectPath != null ) {
				provider = RemoteResourceProviderFactory.getInstance().getRemoteResourceProvider( "FilesystemResourceProvider" );
			}else{
				provider = RemoteResourceProviderFactory.getInstance().getRemoteResourceProvider( "WorkspaceResourceProvider" );
			}
		}
		int len = (fileList !=null) ? fileList.length : 0;
		for (int i=0; i<len;i++) {
			debugx("Download: " + projectName + " - " + fileList[i]);
			try {
				// Convert single file names to unix file names.
				String unixFileName = FileManager.toUnixFileName(fileList[i]);
				debugx("Download file :" + unixFileName + " in project :" + projectName);
				if( hostProjectPath != null ) {
					// Builds the source path under the host project folder. The target stays under
					// the local project path.
					String hostUnixProjectPath = FileManager.toUnixFileName(hostProjectPath + "/" + unixFileName);
					provider.fetchRemoteResource( new FilesystemResource( hostUnixProjectPath ), project + "/" + unixFileName );
				}else{
					provider.fetchRemoteResource( new WorkspaceResource( "/" + projectName ,unixFileName ), project + "/" + unixFileName );
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (UnknownTestServiceException e2) {
				e2.printStackTrace();
			} catch (UnsupportedRemoteResourceException e3) {
				e3.printStackTrace();
			} 
		}
		return true;
	}
	
	/**
	 * AgentConsoleStream uses this to send its events through the inherited agent.
	 */
	public void logMessageUTF8(String message) {
		agent.logMessageUTF8(message);
	}

	private void cleanup( String project ) {
				
		// Repeats the isRemote check so the method is safe to call directly for a local run, where
		// it does nothing.
		if( !isRemote ) {
			return;
		}
		// The parent is taken because the project folder sits inside the temporary download root
		// that must also go.
		File f = new File( project ).getParentFile();
		// Delete hierachy of temp directories
		try {
			delete( f );
		} catch ( Throwable t ) {
			debugx( "Error in cleanup: " + t.toString() );
		}		
	}

	/**
	 * Deletes depth-first, so directories are empty when deleted. Anything that cannot be removed
	 * now is scheduled for deletion at JVM exit.
	 */
	private void delete( File f ) {		
		if( f.isDirectory() ) {
			File[] sub = f.listFiles();
			int len    = (sub != null) ? sub.length : 0;
			for( int i=0; i<len; i++ ) {
				delete( sub[i] );
			}
		}
		if( !f.delete() ) {
			f.deleteOnExit();
		}
		
	}
	
	/**
	 * Safe to call before main sets debug; the message is dropped.
	 */
	private static void debugx (String msg)
	{
		if (debug != null)
			debug.debug(msg);
	}

	/**
	 * Intercept the System.out and System.err streams on the remote agent.
	 * The data is captured and then sent to the client machine as a
	 * MessageEvent with the name System.out or System.err.
	 * @see MessageEvent
	 */
	private static class AgentConsoleStream extends OutputStream {

		public static final int OUT       = 0;
		public static final int ERR       = 1;
		private FtHyadesRunner  runner    = null;
		/**
		 * OUT or ERR chooses the prefix and name of each event. Any other value sends the text
		 * without either.
		 */
		private int             mode      = 0;
		// Output is buffered and sent line by line.
		private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		/**
		 * Default parent of the events, restored whenever setParentId receives null.
		 */
		private String parentId = "ROOT";

		public AgentConsoleStream (FtHyadesRunner runner, int mode, String hierarchyId) {
			super();
			this.mode = mode;
			this.runner = runner;
		}

		/**
		 * Bytes are buffered whole, so a multi-byte UTF-8 character split across write calls is
		 * decoded intact at flush.
		 */
		public void write (int b) {
			buffer.write(b);
			if (b == '\n')
				flush();
		}

		/**
		 * An empty buffer sends nothing. After a send attempt the buffer is cleared even if
		 * sending failed, so a bad line is not retried.
		 */
		public void flush () {
			if (buffer.size() > 0) {
				MessageEvent e = new MessageEvent();
				e.setSeverity(0);
				e.setParentId(this.parentId);
				try  {
					if (mode == OUT) {						
						e.setText("System.out:\n" + buffer.toString(UTF8));
						e.setName("System.out");
					} else if (mode == ERR) {
						e.setText("System.err:\n" + buffer.toString(UTF8));
						e.setName("System.err");
					} else{
						e.setText(buffer.toString(UTF8));
					}
					runner.logMessageUTF8(e.toString());
				} catch (Exception x) {
					// Uses the static debug instance, which main creates before any stream exists.
					debug.stackTrace("Error in persisting AgentConsoleStream", x,0);
				}
				buffer.reset();
			}
		}
		
		public void setParentId(String parentId){
			this.parentId = (parentId != null ? parentId : "ROOT");
		}

	}
	
	/**
	 * Joins the arguments with ", " for the startup debug line. Null gives an empty string.
	 */
	private static String toString (String[] args)
	{
		StringBuffer result = new StringBuffer();
		int			n		= args != null ? args.length : 0;

		for (int i=0; i<n; i++) {
			if (i != 0)
				result.append(", ");
			result.append(args[i]);
		}
		return result.toString();
	}
	
	/**
	 * Thrown when the external playback executable is not found under the install directory.
	 */
	static public class InvalidAgentInstallError extends RationalTestError
		{
		private static final long serialVersionUID = 0L;
		}

}
