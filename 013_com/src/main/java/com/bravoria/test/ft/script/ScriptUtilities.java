/*
 * Launches external processes for scripts: plain commands, Java programs, configured applications,
 * browsers, and shell-opened files. run is the single exec path. It sets LD_PRELOAD off Windows,
 * shows the command on the playback monitor during the launch, and turns a reported error message
 * into RunException. The startApp overloads resolve an Application plus JVM, browser and default
 * lists from the current Configuration. They funnel into the protected startApp, which builds a
 * quoted command line per application kind and wraps the result in StartAppInfo. getScriptFileName
 * maps a dotted class name to a .java path under a workspace.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.config.Application;
import com.bravoria.test.ft.config.ApplicationList;
import com.bravoria.test.ft.enabler.Browser;
import com.bravoria.test.ft.enabler.BrowserList;
import com.bravoria.test.ft.enabler.JVM;
import com.bravoria.test.ft.enabler.JVMList;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.Defaults;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.StartAppInfo;

import java.io.File;

/** This class contains utilities that can be used during script development.
 *
 */
public class ScriptUtilities {
    /**
     * Used by startBrowser to log configuration lookup failures that do not raise an exception.
     */
    protected static FtDebug debug = new FtDebug("ScriptUtilities");

	/**
	* Run an external program in the given working directory without waiting for it to finish.
	* A RunException is thrown if the process reports an error message.
	*
	* @return an OSProcessInformation object describing the process.
	**/
	public static OSProcessInformation run (String command, String directory) throws RunException {
		// Off Windows, the LD_PRELOAD environment variable is set to libftevent.so in the install
		// directory before each launch, so the started process loads that library.
		if (!OperatingSystem.isWindows()) {
			String libsDir = FtInstallOptions.getInstallDir ();
			OperatingSystem.setenv ("LD_PRELOAD", libsDir + "/libftevent.so");
		}

		OSProcessInformation process = null;
		try
		{
			// Shows the command on the playback monitor only while exec runs; the finally block
			// clears it even if exec throws.
			rational_ft_impl.getPlaybackMonitor ().setDescription (2, command);
			process = OperatingSystem.exec (command, directory, false);
		}
		finally
		{
			rational_ft_impl.getPlaybackMonitor ().resetDescription ();
		}
		// A null process is returned as is. Only a non-empty errorMessage becomes a RunException,
		// formatted with the command, the directory and that message.
		if (process == null || (process.errorMessage == null || process.errorMessage.equals (""))) {
			return process;
		} else {
			throw new RunException(Message.fmt("scriptutilities.osexecerror", command, directory, process.errorMessage));
		}
	}

	/**
	* Run a java class or jar.
	* <br>
	* 	<dl>
	* 		<dt><b>runJava (<i>program</i>, <i>classpath</i>, <i>directory</i>, <i>javaCommand</i>, <i>javaMachine</i>) -- provide all of the applicable arguments.</b></dt>
	* 		<dd>This method starts the <i>program</i> with the <i>javaMachine</i> executable, passing
	* the <i>javaCommand</i> options and the classpath. It does not wait for the program to finish.</dd>
	* 	</dl>
	* 	<p>
	* 		If no <i>classpath</i> is given, the classpath of the current java application is used.
	* 	</p>
	* 	<p><b>Note:</b>
	* 		When the <i>javaMachine</i> is jview, the classpath is passed using a <b>/cp:p</b> option instead
	* of the <b>-classpath</b> option. 
	* 	</p>
	* <dl>
	* 	<dt><i>Returns</i></dt>
	*			 
	* <dd>     an OSProcessInformation object containing information about the process. 
	* 	</dl>
	*
	**/
	public static OSProcessInformation runJava(String program, String classpath, String directory, String javaCommand, String javaMachine) throws RunException {
		// Example: runJava("Main", "", ".", "-Xmx64m", "java") runs java -Xmx64m -classpath
		// "<current class path>" Main in the directory ".", because an empty classpath falls back
		// to the running JVM's class path.
		return run(javaMachine + " " + javaCommand + " " + getClasspathOption(javaMachine) + " \"" + getClasspath(classpath) + "\" " + program, directory);
	}

	/**
		* Start the named application, applet, or Web page from the configuration file
		* using the arguments specified in the configuration file.
		**/
	public static StartAppInfo startApp(String name) throws RunException {
		// A missing configuration and a missing application list share the nullconfig message. The
		// found Application goes to startApp(Application), which reads the configuration again for
		// the JVM and browser lists.
		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config == null)
			throw new RunException(Message.fmt("startapp.nullconfig", name));

		ApplicationList appList = config.getApplicationList();
		if (appList == null)
			throw new RunException(Message.fmt("startapp.nullconfig", name));
		Application app = appList.getApplication(name);
		if (app == null)
			throw new RunException(Message.fmt("startapp.noapp", name));
		return startApp(app);
	}

	/**
		* Start the named application, applet, or Web page from the configuration file
		* using the specified arguments.
		*/
	public static StartAppInfo startApp(String name, String[] args) throws RunException {
		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config == null)
			throw new RunException(Message.fmt("startapp.nullconfig", name));

		ApplicationList appList = config.getApplicationList();
		JVMList jvmList = config.getJvmList();
		BrowserList browserList = config.getBrowserList();
		Defaults defaults = config.getDefaults();
		// All four configuration parts are checked here, so the core startApp can use them without
		// null checks.
		if (appList == null || jvmList == null || browserList == null || defaults == null)
			throw new RunException(Message.fmt("startapp.nullconfig", name));
		Application app = appList.getApplication(name);
		if (app == null)
			throw new RunException(Message.fmt("startapp.noapp", name));
		return startApp(app, args, jvmList, browserList, defaults);
	}

	/**
		* Start the application, applet, or Web page using its default arguments.
		*/
	public static StartAppInfo startApp(Application app) throws RunException {
		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config == null)
			throw new RunException(Message.fmt("startapp.nullconfig", app.getName()));

		JVMList jvmList = config.getJvmList();
		BrowserList browserList = config.getBrowserList();
		Defaults defaults = config.getDefaults();
		if (jvmList == null || browserList == null || defaults == null) {
			throw new RunException(Message.fmt("startapp.nullconfig", app.getName()));
		}
		
		// The configured argument string is passed as one array element, so flattenArgs returns it
		// unchanged.
		return startApp(app, new String[] {
			app.getArgs()
		}, jvmList, browserList, defaults);
	}

	/**
	 * Builds the full command line for a java, html or executable application and runs it in the
	 * working directory. okToProceed is 1 by default, 2 with a message when the chosen JVM is
	 * disabled, and 0 with the process's error message when the exit code is nonzero. The result
	 * is returned in StartAppInfo, not thrown.
	 */
	protected static StartAppInfo startApp(Application app, String[] args, JVMList jvmList, BrowserList browserList, Defaults defaults) throws RunException {
		// Application location
		int okToProceed = 1;
		String okToProceedMsg = null;
		String appLocation = app.getExpandedPath();
		// Every kind needs the expanded path, so a missing path fails before the kind is examined.
		if (appLocation == null)
			throw new RunException(Message.fmt("startapp.nolocation", app.getName()));

		// Command
		String command = app.getCommand();

		// Flattened command arguments
		String commandArgs = flattenArgs(args);

		// Working directory
		String workDir = app.getExpandedWorkingDir();
		// A null or empty working directory falls back to "." for the launch.
		if (workDir == null || workDir.length() == 0)
			workDir = ".";

		// Used to build up the "actual" command string
		StringBuffer runString = new StringBuffer();

		if (app.getKind().equals("java")) {
			if (command == null)
				throw new RunException(Message.fmt("startapp.nocommand", app.getName()));
			String vm = app.getJvm();
			String classpath = app.getExpandedClasspath();
			// JVM choice falls through in order: the application's own JVM, the JVM current for
			// the running script, then the configured default.
			if (vm == null || vm.length() == 0) {
				vm = RationalTestScript.getCurrentJVM();
				if (vm == null || vm.length() == 0)
					vm = defaults.getDefaultJVM();
			}
			if (vm == null)
				throw new RunException(Message.fmt("startapp.nojvm", app.getName()));
			JVM jvm = jvmList.getJVM(vm);
			if (jvm == null) {
				throw new RunException(Message.fmt("startapp.cantfindjvm", app.getName(), vm));
			}
			// A disabled JVM does not stop the launch; it only records status 2 and its message
			// for the caller.
			if (!jvm.isEnabled()) {
				okToProceed = 2;
				okToProceedMsg = Message.fmt("startapp.jvm_not_enabled", vm);
			}

			String vmLocation = jvm.getBinDir();
			String vmCommand = jvm.getRunCommand();
			String vmOptionals = jvm.getRunOptions();
			String cpOption = jvm.getClasspathSpec();

			// build up the runString...
			if (vmLocation != null) {
				// The opening quote wraps the directory and the command together, so a path with
				// spaces stays one token. Example: bin directory C:\jdk\bin gives
				// "C:\jdk\bin\java" on Windows.
				runString.append("\"" + vmLocation + File.separator);
				if (vmCommand != null)
					runString.append(vmCommand + "\"");
				else
					// Use the default "java" command
					runString.append("java\"");
			} else {
				// No location: use a simple command.
				if (vmCommand != null)
					runString.append(vmCommand);
				else {
					runString.append("java");
				}
			}
			if (vmOptionals != null)
				runString.append(" " + vmOptionals);
			// A classpath option is added only when the application has a classpath. The JVM's own
			// classpath spec, such as a different flag, takes precedence over -classpath.
			if (classpath != null && classpath.length() > 0) {
				if (cpOption != null)
					runString.append(" " + cpOption + " ");
				else
					runString.append(" -classpath ");
				runString.append("\"" + classpath + "\"");
			}
			String commandStr;
			// A .class command is cut at ".class" to a class name, so "pkg.Main.class" runs
			// pkg.Main. A .jar command is run with -jar from its quoted full path under the
			// application location. Anything else is passed as written.
			if (command.endsWith(".class")) {
				commandStr = command.substring(0, command.lastIndexOf(".class"));
			} else if (command.endsWith(".jar")) {
				runString.append(" -jar");
				commandStr = "\"" + appLocation + File.separator + command + "\"";
			} else
				commandStr = command;
			runString.append(" " + commandStr);
			if (commandArgs != null)
				runString.append(" " + commandArgs);
		} else if (app.getKind().equals("html")) {
			String browserId = app.getBrowser();
			// Browser choice falls through the same way as JVM choice: the application's browser,
			// then the current one, then the configured default.
			if (browserId == null || browserId.length() == 0) {
				browserId = RationalTestScript.getCurrentBrowser();
				if (browserId == null || browserId.length() == 0)
					browserId = defaults.getDefaultBrowser();
			}

			if (browserId == null || browserId.length() == 0)
				throw new RunException(Message.fmt("startapp.nobrowser", app.getName()));
			Browser b = browserList.getBrowser(browserId);
			if (b == null) {
				throw new RunException(Message.fmt("startapp.cantfindbrowser", app.getName(), browserId));
			}
			String browserLocation = b.getExpandedPath();
			String browserCommand = b.getCommand();

			if (browserCommand == null)
				throw new RunException(Message.fmt("startapp.nobrowsercommand", browserId));
			if (browserLocation != null)
				runString.append("\"" + browserLocation + File.separator + browserCommand + "\"");
			else
				runString.append(browserCommand);
			// With no command the browser opens the application location itself; otherwise it
			// opens the location joined with the command.
			if (command == null || command.length() == 0)
				runString.append(" " + "\"" + appLocation + "\"");
			else
				runString.append(" " + "\"" + appLocation + File.separator + command + "\"");
		} else if (app.getKind().equals("executable")) {
			runString.append("\"" + appLocation + File.separator + command + "\" ");
			if (commandArgs != null)
				runString.append(" " + commandArgs);
		} else
			throw new RunException(Message.fmt("startapp.must_be_application"));

		String cmdToRun = runString.toString();
		OSProcessInformation process = ScriptUtilities.run(cmdToRun, workDir);

		// An exit-code failure becomes status 0 only when no earlier warning exists, so a
		// disabled-JVM warning (2) keeps priority.
		if (process.exitCode != 0 && okToProceed == 1 && okToProceedMsg == null) {
			okToProceed = 0;
			okToProceedMsg = process.errorMessage;
		}

		return new StartAppInfo(process, okToProceed, okToProceedMsg);
	}

	/**
	 * Elements are joined with a single space. Example: {"-a", "-b"} gives "-a -b". An empty array
	 * gives null, so no arguments are appended.
	 */
	private static String flattenArgs(String[] commandLine) {
		if (commandLine.length == 0)
			return null;

		final StringBuffer buffer = new StringBuffer();
		for (int x = 0; x < commandLine.length; x++) {
			if (x > 0)
				buffer.append(' ');
			buffer.append(commandLine[x]);
		}
		return buffer.toString();
	}

	private static String getClasspathOption(String javaMachine) {
		// Any JVM name containing "jview", anywhere in it, gets the /cp:p form.
		if (javaMachine != null && javaMachine.lastIndexOf("jview") >= 0) {
			return "/cp:p";
		}
		else
			return "-classpath";
	}

	private static String getClasspath(String classpath) {
		//  If the runJava method is called without a classpath argument, set classpath to the
		//  classpath of the current java application; if not, use the classpath argument.
		if (classpath == null || classpath.equals("")) {
			// A null or empty classpath falls back to the java.class.path property of the running
			// JVM.
			return System.getProperty("java.class.path");
		} else {
			return classpath;
		}
	}

	/**
	* Start the named browser from the configuration file, optionally opening the given arguments.
	*/
	public static void startBrowser(String browserName, String arguments) throws RunException {
		Configuration config = ConfigurationManager.getCurrentConfig();
		String runString = null;

		// With no configuration the failure is only logged and nothing is launched or thrown. With
		// a configuration but no usable browser entry, a RunException follows the log.
		if (config != null) {
			BrowserList bl = config.getBrowserList();
			if (bl != null) {
				Browser b = bl.getBrowser(browserName);
				if (b != null) {
					String browserLocation = b.getExpandedPath();
					String browserCommand = b.getCommand();

					if (browserCommand != null) {
						if (browserLocation != null)
							runString = "\"" + browserLocation + File.separator + browserCommand + "\"";
						else
							runString = browserCommand;
					}
				} else {
					debug.error("Browser [" + browserName + "] not found in configuration file!");
				}
			} else {
				debug.error("No browser list found in configuration file.");
			}
			if (runString == null)
				throw new RunException(Message.fmt("startbrowser.cantfindbrowser", browserName));
			if (arguments != null) {
				arguments = arguments.trim();
				// The trimmed arguments are quoted as a single argument, so a URL containing
				// spaces reaches the browser intact.
				runString = runString + " " + "\"" + arguments + "\"";
			}
			ScriptUtilities.run(runString, null);
		}
		else {
			debug.error("No configuration file found!");
		}
	}

	/**
	* Start the current or default browser, optionally opening the given arguments.
	*/
	public static void startBrowser(String arguments) throws RunException {
		String browserName = RationalTestScript.getCurrentBrowser();
		if (browserName == null || browserName.length() == 0) {
			Configuration config = ConfigurationManager.getCurrentConfig();
			if (config != null) {
				Defaults defs = config.getDefaults();
				if (defs != null)
					browserName = defs.getDefaultBrowser();
			}
		}
		// Only a null name is rejected here; an empty current name with no configured default is
		// passed on to the lookup.
		if (browserName != null)
			startBrowser(browserName, arguments);
		else
			throw new RunException(Message.fmt("startapp.nobrowser", arguments));
	}

	/**
	* Executes the given file through the operating system shell.
	*/
	public static boolean shellExecute(String fileName) {
		try {
			// The same monitor bracketing as run, so the description is cleared whether or not
			// shellExecute throws.
			rational_ft_impl.getPlaybackMonitor().setDescription(2, fileName);
			return OperatingSystem.shellExecute(fileName);
		} finally {
			rational_ft_impl.getPlaybackMonitor().resetDescription();
		}
	}

	/**
	* given a java class name (filename without the java extension)
	* will return the expected java file name that should be associated with this class
	*
	* @param classname
	* @param workSpace
	*
	* @return java filename
	*/
	public static String getScriptFileName(String classname, String workSpace) {
		StringBuffer fileName = new StringBuffer(classname);
		int len = classname.length();

		String pathSep = System.getProperty("file.separator");
		char pathChar = pathSep.charAt(0);

		// Each dot becomes the platform separator. Example: "tests.Login" with workspace "/ws"
		// gives /ws/tests/Login.java on Unix.
		for (int i = 0; i < len; i++) {
			if (fileName.charAt(i) == '.')
				fileName.setCharAt(i, pathChar);
		}

		File f = new File(workSpace, fileName.toString() + ".java");
		return f.getPath();
	}
}
