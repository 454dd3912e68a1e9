package com.bravoria.test.ft.script;

import com.bravoria.test.ft.config.Application;
import com.bravoria.test.ft.config.ApplicationList;
import com.bravoria.test.ft.enabler.Browser;
import com.bravoria.test.ft.enabler.BrowserList;
import com.bravoria.test.ft.enabler.JVM;
import com.bravoria.test.ft.enabler.JVMList;
import com.bravoria.test.ft.exceptions.AppNotConfiguredExceptionHandler;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.Defaults;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.NetscapeUtils;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.StartAppInfo;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Utility methods callable from within RationalTestScripts.
 *
 * @see RationalTestScript
 */
public class ScriptUtilities
	{

	//--------------------------------------------------------------------------
	//
	// Class variables
	//
		/**
		 * The logging subsystem object.
		 */
		protected static FtDebug debug = new FtDebug("ScriptUtilities");
	//
	// Class variables
	//
	//--------------------------------------------------------------------------


	//--------------------------------------------------------------------------
	//
	// Service instance variables
	//
		static Class playbackMonitorClass = null;
	//
	// Service instance variables
	//
	//--------------------------------------------------------------------------



	//--------------------------------------------------------------------------
	//
	// Class methods
	//
		//==========================================================================================
		// run
		//==========================================================================================
		/**
		 * Runs executable files or commands. The file or command can take parameters.
		 *
		 * <pre>
		 * import com.bravoria.test.ft.script.*;
		 * public class OsCallExample extends RationalTestScript
		 * {
		 * 	public void testMain(Object[] args)
		 * 	{
		 *
		 * 		ScriptUtilities.run("myApp.bat arg1 arg2",".\\");
		 *
		 * 	}
		 * }
		 * </pre>
		 *
		 * @param	command	The command to run on the system, including any parameters to the command. This should be a single string containing the command string and parameters.
		 * @param	directory	The directory in which the command should be run.
		 *
		 * @return	The OSProcessInformation object associated with the started process.
		 *
		 * @throws RunException  Script run time failed
		 */
		public static OSProcessInformation run(String command, String directory)throws RunException
		{
			return run(command, directory, false, false);
		}

		/**
		 * Shared by the public run, runJava and startApp. It passes detach and numc straight to
		 * OperatingSystem.exec. It throws RunException only when the result carries a non-empty
		 * errorMessage, so a null result is returned as is.
		 */
		private static OSProcessInformation run(String command, String directory, boolean detach, boolean numc) throws RunException
		{
			// On platforms other than Windows and Mac, libftevent.so from the install directory is
			// put into LD_PRELOAD of this process before exec, so the started process inherits it.
			// The change stays in effect for every later launch from this process.
			if(!OperatingSystem.isWindows()&&!OperatingSystem.isMac())
			{
				String dir=FtInstallOptions.getInstallDir();
				String sval=OperatingSystem.getenv("LD_PRELOAD");
				if(sval!=null)
				{
					//Make sure to only add ftevent.so onto the end if its not there already.
					if(sval.indexOf(dir+"/libftevent.so")==-1)
					{
						// The colon separates LD_PRELOAD entries. For example, "/x.so" with
						// install dir "/opt/ft" becomes "/x.so:/opt/ft/libftevent.so". The
						// substring check above stops repeated runs from appending it again.
						String sval2=sval+":"+dir+"/libftevent.so";
						OperatingSystem.setenv("LD_PRELOAD", sval2);
					}
				}
				else
				{
					// With no existing value, the library becomes the only entry.
					OperatingSystem.setenv("LD_PRELOAD", dir+"/libftevent.so");
				}
				if(FtDebug.DEBUG)
					debug.verbose("---Env["+OperatingSystem.getenv("LD_PRELOAD")+"]");
			}
			if(FtDebug.DEBUG)
				debug.verbose("--- run["+command+"]");
			OSProcessInformation runnit = null;
			IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();

			// The Class is looked up by name once and cached in a static field. A lookup failure
			// becomes NoClassDefFoundError because this method declares only RunException.
			Class cls = playbackMonitorClass;
			if( cls == null )
			{
				try
				{
					cls = Class.forName("com.bravoria.test.ft.services.IPlaybackMonitor");
				}
				catch(ClassNotFoundException err)
				{
					throw new NoClassDefFoundError(err.getMessage());
				}
				playbackMonitorClass = cls;
			}
			// The monitor service may be absent, so every use below is guarded against null.
			IPlaybackMonitor pbmon = (IPlaybackMonitor)serviceBroker.findService(cls.getName());

			// The command is shown as the monitor description only while exec runs. The finally
			// block resets it even when exec throws.
			try
			{
				if(pbmon!=null)
					pbmon.setDescription(IPlaybackMonitor.START_APP,command);

				runnit = OperatingSystem.exec(command, directory, false, detach, numc);
			}
			finally
			{
				if(pbmon!=null)
					pbmon.resetDescription();
			}

			// Only a non-empty errorMessage counts as failure. Its text, together with the command
			// and directory, goes into the RunException.
			if(runnit!=null&&(runnit.errorMessage!=null&&!runnit.errorMessage.equals("")))
			{
				throw new RunException(Message.fmt("scriptutilities.osexecerror",
							command, directory, runnit.errorMessage));
			}

			if(FtDebug.DEBUG)
				debug.verbose("--- run completed["+runnit+"]");
			return runnit;
		}

		/**
		 * Runs a Java class or jar file, with an option to explicitly specify the JVM being used.
		 *
		 * @param	command		The main class to run.
		 * @param	classpath	The classpath for the application run.
		 * @param	workingDir	The working directory of the application
		 * @param	jvm			The JVM to use
		 * @param	options		Any JVM option flags to be used in the execution.
		 *
		 * @return	The OSProcessInformation associated with the process.
		 *
		 * @throws RunException  Script run time failed
		 */
		public static OSProcessInformation runJava( String command,
									String classpath,
									String workingDir,
									String jvm,
									String options )throws RunException
		{
			// Construct the command string
			String cmdstring = jvm + " " + options + " " + getClasspathOption(jvm) +
							   " \"" + getClasspath(classpath) + "\" " + command;

			// Unlike the public run, this launch is detached. With jvm "java", options "-Xmx64m"
			// and an empty classpath, the line is: java -Xmx64m -classpath "<this JVM's
			// java.class.path>" Main.
			return run(cmdstring, workingDir, true, false);
   		}


		//==========================================================================================
		// startApp
		//==========================================================================================
		/**
		 * Starts an application that has been defined in the configuration with the provided arguments.
		 *
		 * @param	appName	The name of the application to start, as defined in the configuration file.
		 * @param	args	A String array containing all of the arguments which should override what is defined in the
		 * configuration.
		 *
		 * @return	Returns the StartAppInfo associated with the started process.
		 *
		 * @throws RunException  Script run time failed
		 */
		public static StartAppInfo startApp(String appName, String[] args)throws RunException
		{
			// Find the Application, Browser, JVM and Default ojbects
			Application appl = null;
			JVMList jvmList = null;
			BrowserList browserList = null;
			Defaults defaults = null;

			// The whole lookup repeats, re-reading the current configuration each pass. After the
			// not-configured dialog, a handler result of 0 throws, 2 returns null, and any other
			// value retries. Without the interactive and exception-dialog options, a missing
			// application throws at once.
			while (appl == null)
			{
				Configuration config = ConfigurationManager.getCurrentConfig();
				if (config == null)
					throw new RunException(Message.fmt("startapp.nullconfig", appName));

				ApplicationList applList = config.getApplicationList();

				jvmList = config.getJvmList();
				browserList = config.getBrowserList();
				defaults = config.getDefaults();

				// All four configuration parts are required, even when the application kind uses
				// only some of them.
				if ((applList == null) || (jvmList == null) || (browserList == null) || (defaults == null))
					throw new RunException(Message.fmt("startapp.nullconfig", appName));


				appl = applList.getApplication(appName);
				// The else below pairs with the option check, not with appl == null.
				if (appl == null)
					if(OptionManager.getBoolean("rt.interactive") && OptionManager.getBoolean("rt.show_exception_dlg"))
					{
						AppNotConfiguredExceptionHandler aceh = new AppNotConfiguredExceptionHandler(appName, Message.fmt("startapp.noapp", appName));
						// if the user selects to Stop the script, exit
						// if the user selects to Skip, return from here
						// otherwise look the application up again
						int action = aceh.handle();
						if (action == 0)
							throw new RunException(Message.fmt("startapp.noapp", appName));
						else if (action == 2)
							return null;
					}
					else
						throw new RunException(Message.fmt("startapp.noapp", appName));
			}

			return startApp(appl, args, jvmList, browserList, defaults);

		}


		//==========================================================================================
		// startApp
		//==========================================================================================
		/**
		 * Starts an application (by symbolic name) which has no arguments defined.
		 * @param	appName	The name of the application to start.
		 *
		 * @return	Returns the StartAppInfo associated with the started process.
		 *
		 * @throws RunException  Script run time failed
		 */
		public static StartAppInfo startApp(String appName)throws RunException
		{
			// Find the Application
			Application appl = null;

			// Same retry loop as the overload with arguments, but only the application list is
			// needed here.
			while (appl == null)
			{
				Configuration config = ConfigurationManager.getCurrentConfig();
				if (config == null)
					throw new RunException(Message.fmt("startapp.nullconfig", appName));

				ApplicationList applList = config.getApplicationList();
				if ( applList == null )
					throw new RunException(Message.fmt("startapp.nullconfig", appName));

				appl = applList.getApplication(appName);
				if (appl == null)

					if(OptionManager.getBoolean("rt.interactive") && OptionManager.getBoolean("rt.show_exception_dlg"))
					{
						AppNotConfiguredExceptionHandler aceh = new AppNotConfiguredExceptionHandler(appName, Message.fmt("startapp.noapp", appName));
						// if the user selects to Stop the script, exit
						// if the user selects to Skip, return from here
						// otherwise look the application up again
						int action = aceh.handle();
						if (action == 0)
							throw new RunException(Message.fmt("startapp.noapp", appName));
						else if (action == 2)
							return null;
					}
					else
						throw new RunException(Message.fmt("startapp.noapp", appName));
			}

			// This overload reads the current configuration again for the JVM, browser and
			// defaults.
			return startApp(appl);
		}




		//==========================================================================================
		// startApp
		//==========================================================================================
		/**
		 * Starts an application (by file object) using the arguments defined for it.
		 * @param	appl	The file object associated with the application to be started.
		 *
		 * @return	Returns the StartAppInfo associated with the started process.
		 *
		 * @throws RunException  Script run time failed
		 */
		public static StartAppInfo startApp(Application appl)throws RunException
		{
			// Find the Browser, JVM and Default ojbects

			Configuration config = ConfigurationManager.getCurrentConfig();
			if (config == null)
				throw new RunException(Message.fmt("startapp.nullconfig", appl.getName()));

			JVMList jvmList = config.getJvmList();
			BrowserList browserList = config.getBrowserList();
			Defaults defaults = config.getDefaults();

			if ((jvmList == null) || (browserList == null) || (defaults == null))
				throw new RunException(Message.fmt("startapp.nullconfig", appl.getName()));

			// The configured argument string is passed as a single element, so flattenArgs yields
			// it followed by one space.
			String[] args = new String[1];
			args[0] = appl.getArgs();

			return startApp(appl, args, jvmList, browserList, defaults);

		}


		//==========================================================================================
		// startApp
		//==========================================================================================
		/**
		 * Start application given all necessary info
		 * @param	appl	The file object associated with the application to be started.
		 * @param	args	The string array of arguements
		 * @param	jvmList	The JVM list from the configuration
		 * @param	browserList	The Browser list from the configuration
		 * @param	defaults	The Default object from the configuration
		 *
		 * @return	Returns the StartAppInfo associated with the started process.
		 *
		 * @throws RunException  Script run time failed
		 */
		protected static StartAppInfo startApp(Application appl, String[] args, JVMList jvmList, BrowserList browserList, Defaults defaults) throws RunException
		{
			// status starts at 2. It becomes 1 for a disabled JVM, or 0 for a non-zero exit code.
			// detach and numc are set per application kind and passed to run.
			String location = null, command = null, appArgs = null, statusDescription = null;
			int status = 2;
			boolean detach = false;
			boolean numc = false;

			// Get location and command to run from the Application
			location = appl.getExpandedPath();
			if (location == null)
				throw new RunException(Message.fmt("startapp.nolocation", appl.getName()));

			command = appl.getCommand();

			appArgs = flattenArgs(args);

			//get workingDir from the application.
			String wd = appl.getExpandedWorkingDir();
			// An empty or missing working directory falls back to ".".
			if (wd == null || wd.length()==0)
				wd = ".";

			// Now build the StringBuffer containing the command line that will be executed
			StringBuffer cmdLine = new StringBuffer();

			// Create the command line differently depending upon the kind of
			// application being run.
			if (appl.getKind().equals("java"))
			{
				if (command ==null)
					throw new RunException(Message.fmt("startapp.nocommand", appl.getName()));

				JVM jvm = null;
				String jvmname = appl.getJvm();
				// Backslashes become forward slashes. For example, "C:\lib\a.jar" becomes
				// "C:/lib/a.jar".
				String appClasspath = appl.getExpandedClasspath().replace('\\', '/');
				// The JVM is chosen in this order: the application's own, then the script's
				// current JVM, then the configuration default.
				if ((jvmname == null) || (jvmname.length() == 0))
				{
					jvmname = RationalTestScript.getCurrentJVM();
					if ((jvmname == null) || (jvmname.length() == 0))
						jvmname = defaults.getDefaultJVM();
				}
				if ((jvmname == null) || (jvmname.length() == 0))
					throw new RunException(Message.fmt("startapp.nojvm", appl.getName()));

				// Get the JVM
				jvm = jvmList.getJVM(jvmname);
				// A disabled JVM is still launched. Only the returned status and description
				// record it.
				if (jvm == null)
					throw new RunException(Message.fmt("startapp.cantfindjvm", appl.getName(), jvmname));
				else if (!jvm.isEnabled())
				{
					status = 1;
					statusDescription = Message.fmt("startapp.jvm_not_enabled", jvmname);
				}

				// With a bin directory, the path and run command are quoted together. For example,
				// "C:\jdk\bin" with no run command gives "C:\jdk\bin\java" in quotes. Without a
				// bin directory, the bare command is used.
				String jvmLocation = jvm.getBinDir();
				String jvmRunCommand = jvm.getRunCommand();
				String jvmRunOptions = jvm.getRunOptions();

				// We need to start with the jvm name, then its options, then the other stuff
				// First build the JVM part of the command string
				if (jvmLocation != null)
				{
					// If the jvm location isn't there, don't use the quote
					cmdLine.append("\"" + jvmLocation + File.separator);
					if (jvmRunCommand != null)
						cmdLine.append(jvmRunCommand + "\"");
					else
						cmdLine.append("java" + "\"");
				}
				else if (jvmRunCommand != null)
					cmdLine.append(jvmRunCommand);
				else
					cmdLine.append("java");

				if (jvmRunOptions != null)
					cmdLine.append(" " + jvmRunOptions);

				String mainClass;

				// The application may be a .class file, a JAR file or
				// something else that has been set up with the classpath
				if (command.toLowerCase().endsWith(".class"))
				{
					// handle the classpath
					if ((appClasspath != null) && (appClasspath.length() > 0))
						cmdLine.append(" -classpath \"" + appClasspath + "\"");
					// The ".class" suffix is cut off to get the class name. For example,
					// "Main.class" gives "Main".
					int index = command.toLowerCase().lastIndexOf(".class");
					mainClass = command.substring(0, index);
				}
				else if (command.toLowerCase().endsWith(".jar"))
				{
					// With jar files, we need to add the .jar file to the classpath
					cmdLine.append(" -classpath ");
					// The jar comes before the application classpath. On Windows, location
					// "C:\app", command "a.jar" and classpath "lib/b.jar" give
					// "C:\app\a.jar;lib/b.jar".
					if ((appClasspath != null) && (appClasspath.length() > 0))
						cmdLine.append("\"" + location + File.separator + command + File.pathSeparator + appClasspath + "\"");
					else
						cmdLine.append("\"" + location + File.separator + command + "\"");

					// Since we're using a JAR file, we need to look in the jar's
					// manifest to get the name of the class that gets called
					JarFile jarfile = null;
					Manifest manifest;
					try
					{
						// The jar is opened only to read its manifest. Any failure is rethrown as
						// RunException naming the jar.
						jarfile = new JarFile(location + File.separator + command);
						manifest = jarfile.getManifest();
					}
					catch(Exception err)
					{
						throw new RunException(Message.fmt("startapp.jarfile_error", command, err.getMessage()));
					}
					finally
					{
						if (jarfile != null)
						{
							try
							{
								jarfile.close();
							}
							catch(IOException err) {}
						}
					}

					if (manifest == null)
						throw new RunException(Message.fmt("startapp.no_manifest", command));

					Attributes attrib = manifest.getMainAttributes();
					if (attrib == null)
						throw new RunException(Message.fmt("startapp.no_mainclass", command));

					// The manifest's Main-Class becomes the class argument on the command line.
					mainClass = attrib.getValue(Attributes.Name.MAIN_CLASS);
					if (mainClass == null)
						throw new RunException(Message.fmt("startapp.no_mainclass", command));
				}
				else
				{
					if ((appClasspath != null) && (appClasspath.length() > 0))
						cmdLine.append(" -classpath \"" + appClasspath + "\"");
					mainClass = command;
				}

				// Now build in the main class
				cmdLine.append(" " + mainClass);

				// Add the application's call arguments
				if (appArgs != null)
					cmdLine.append(" " + appArgs);

				// Java applications are always started detached.
				detach = true;

			}
			else if (appl.getKind().equals("html"))
			{
				String browsername = appl.getBrowser();
				if ((browsername == null) || (browsername.length() == 0))
				{
					browsername = RationalTestScript.getCurrentBrowser();
					if ((browsername == null) || (browsername.length() == 0))
						browsername = defaults.getDefaultBrowser();
				}
				if ((browsername == null) || (browsername.length() == 0))
					throw new RunException(Message.fmt("startapp.nobrowser", appl.getName()));

				// Get the browser
				Browser b = browserList.getBrowser(browsername);
				if (b == null)
					throw new RunException(Message.fmt("startapp.cantfindbrowser", appl.getName(), browsername));

				String browserLocation = b.getExpandedPath();
				String browserCommand = b.getCommand();
				if (browserCommand == null)
					throw new RunException(Message.fmt("startapp.nobrowsercommand", browsername));
				// Netscape browsers have stale processes cleared before a new one starts.
				if(b.getKind().equals("Netscape"))
					NetscapeUtils.killZombies();

				// A browser command containing a separator is taken as a full path and quoted.
				// Otherwise the browser location is prefixed. If there is no location, the bare
				// command is used unquoted.
				if (browserLocation != null && browserCommand.indexOf(File.separator) == -1)
					cmdLine.append("\"" + browserLocation + File.separator + browserCommand + "\"");
				else if (browserCommand.indexOf(File.separator) != -1)
					cmdLine.append("\"" + browserCommand + "\"");
				else
					cmdLine.append(browserCommand);
				// The page is passed as one quoted argument: location plus command, or the
				// location alone when the command is empty.
				if ((command != null) && (command.length() != 0))
					cmdLine.append(" \"" + location + File.separator + command + "\"");
				else
					cmdLine.append(" \"" + location + "\"");
			}
			else if (appl.getKind().equals("executable"))
			{
				// The quoted program path is followed by a space, and arguments add another.
				cmdLine.append("\""+location + File.separator + command + "\"" + " ");
				if (appArgs != null)
					cmdLine.append(" " + appArgs);

				// Batch files set numc for the exec call.
				if ((command != null) && (command.toLowerCase().endsWith(".bat")))
					numc = true;
			}
			else if (appl.getKind().equals("sap"))
			{
				//for running SAP scripts using command "SapGui.exe"
				if (command.toLowerCase().endsWith(".sap"))
				{
					// With empty arguments, a /SHORTCUT argument is built from the application's
					// working directory. wd is then replaced by the SAP GUI directory, which
					// serves as both executable location and working directory.
					if(appArgs == null || appArgs.trim().equals(""))
					{
						appArgs = "/SHORTCUT=\"" + wd + File.separatorChar + command + "\"";
					}
					wd = Application.getPathFromKeyForSap();
					cmdLine.append(wd + File.separatorChar + "sapgui.exe" + " " + appArgs);
				}
				// for running SAL scripts using command "sapstart".
				else if (command.toLowerCase().endsWith(".sal"))
				{
					if(appArgs == null || appArgs.trim().equals(""))
					{
						appArgs = "/sal=\"" + wd + File.separatorChar + command + "\"";
					}
					// For .sal files, the sapstart path read from the registry becomes both
					// executable location and working directory.
					wd =  OperatingSystem.getRegistryValue("HKEY_LOCAL_MACHINE\\SOFTWARE\\MICROSOFT\\WINDOWS\\CURRENTVERSION\\APP PATHS\\SAPSTART.EXE\\PATH");
					cmdLine.append(wd + File.separatorChar + "sapstart.exe" + " " + appArgs);
				}
				else
				{
					cmdLine.append("\""+location + File.separator + command + "\" ");
					if (appArgs != null)
						cmdLine.append(" " + appArgs);
					// Other SAP kinds run like executables, with numc set for .exe files.
					if ((command != null) && (command.toLowerCase().endsWith(".exe")))
						numc = true;
				}
			}
			else if (appl.getKind().equals("flex"))
			{
				String browsername = appl.getBrowser();
				if ((browsername == null) || (browsername.length() == 0))
				{
					browsername = RationalTestScript.getCurrentBrowser();
					if ((browsername == null) || (browsername.length() == 0))
						browsername = defaults.getDefaultBrowser();
				}
				if ((browsername == null) || (browsername.length() == 0))
					throw new RunException(Message.fmt("startapp.nobrowser", appl.getName()));

				// Get the browser
				Browser b = browserList.getBrowser(browsername);
				if (b == null)
					throw new RunException(Message.fmt("startapp.cantfindbrowser", appl.getName(), browsername));

				String browserLocation = b.getExpandedPath();
				String browserCommand = b.getCommand();
				if (browserCommand == null)
					throw new RunException(Message.fmt("startapp.nobrowsercommand", browsername));

				if (browserLocation != null && browserCommand.indexOf(File.separator) == -1)
					cmdLine.append("\"" + browserLocation + File.separator + browserCommand + "\"");
				else if (browserCommand.indexOf(File.separator) != -1)
					cmdLine.append("\"" + browserCommand + "\"");
				else
					cmdLine.append(browserCommand);
				// Flex passes the unexpanded working directory as the browser argument, not
				// location plus command. The process then runs in ".".
				if ((command != null) && (command.length() != 0))
					cmdLine.append(" \"" + appl.getWorkingDir() + "\"");
				else
					cmdLine.append(" \"\"");
				wd = ".";
			}
			else
				throw new RunException(Message.fmt("startapp.must_be_application"));

			// Now actually run the damn thing
			if(FtDebug.DEBUG)
				debug.verbose("Executing command: "+cmdLine);


			// A non-empty errorMessage from exec has already thrown here, so only the exit code is
			// checked below.
			OSProcessInformation oi = run(cmdLine.toString(), wd, detach, numc);

			// A non-zero exit sets status 0 with the error text, but only if the disabled-JVM
			// status was not already set.
			if (oi.exitCode != 0)
			{
				// only adjust the status and description if they weren't set previously
				if (status == 2 && statusDescription == null)
				{
					status = 0;
					statusDescription = oi.errorMessage;
				}
			}

			StartAppInfo returnInfo = new StartAppInfo (oi, status, statusDescription);

			return returnInfo;

		}





		/**
		 * Joins the elements with a trailing space. For example, {"a","b"} gives "a b ". An empty
		 * array gives null, so no arguments are appended.
		 */
		private static String flattenArgs(String[] args)
		{
			if (args.length == 0)
				return null;

			StringBuffer argStr = new StringBuffer();
			for (int counter = 0; counter < args.length; counter++)
				argStr.append(args[counter] + " ");

			return argStr.toString();
		}

		/**
		 * Any JVM path containing "jview" gets "/cp:p". All others get "-classpath".
		 */
		private static String getClasspathOption(String jvm)
		{
			if ((jvm != null) && (jvm.lastIndexOf("jview") >= 0))
				return "/cp:p";
			else
				return "-classpath";
		}

		/**
		 * A null or empty classpath falls back to this JVM's own java.class.path.
		 */
		private static String getClasspath(String classpath)
		{
			if ((classpath == null) || classpath.equals(""))
				return System.getProperty("java.class.path");
			return classpath;
		}

		//==========================================================================================
		// startBrowser
		//==========================================================================================
		/**
		 * Starts a particular Web browser with the provided URL.
		 *
		 * @param	browserName	The logical name of the browser.
		 * @param	url	The name of the URL to be opened.
		 *
		 * @return	The OSProcessInformation associated with the started Process.
		 *
		 * @throws RunException  Script run time failed
		 */
		public static OSProcessInformation startBrowser(String browserName, String url) throws RunException
		{
			// With no configuration at all, this empty OSProcessInformation is returned without an
			// exception. With a configuration but no usable browser command, RunException is
			// thrown.
			OSProcessInformation processInfo = new OSProcessInformation();
			String cmdLine;

			Configuration config = ConfigurationManager.getCurrentConfig();
			if( config != null )
			{
				BrowserList browserList;

				cmdLine = null;
				browserList = config.getBrowserList();
				if( browserList != null )
				{
					com.bravoria.test.ft.enabler.Browser browserobj = null;
					browserobj = browserList.getBrowser(browserName);
					if( browserobj != null )
					{
						// Found the browser.  now execute the command line.
						String browserLocation = browserobj.getExpandedPath();
						String browserCommand = browserobj.getCommand();
						if( browserCommand != null)
						{
							if (browserLocation != null && browserCommand.indexOf(File.separator) == -1)
								cmdLine = "\"" + browserLocation + File.separator + browserCommand + "\"";
							else if (browserCommand.indexOf(File.separator) != -1)
								cmdLine = "\"" + browserCommand + "\"";
							else
								cmdLine = browserCommand;
						}
						if(browserobj.getKind().equals("Netscape"))
							NetscapeUtils.killZombies();
					}
					else
						debug.error("Browser ["+browserName+"] not found in configuration file!");
				}
				else
					debug.error("No browser list found in configuration file.");

				if(cmdLine == null)
					throw new RunException(Message.fmt("startbrowser.cantfindbrowser", browserName));

				if (url != null)
				{
					// The URL is trimmed and quoted as one argument.
					url = url.trim();
					cmdLine = cmdLine + " \"" + url + "\"";
				}

				if(FtDebug.DEBUG)
					debug.verbose("startBrowser: "+cmdLine);
				// The browser is started with a null directory.
				processInfo = run(cmdLine, null);
			}
			else
			{
				debug.error("No configuration file found!");
			}

			return processInfo;
		}


		//==========================================================================================
		// startBrowser
		//==========================================================================================
		/**
		 * Starts the current or default Web browser with the provided URL.
		 *
		 * @param url	The URL to be opened in the browser.
		 *
		 * @return	The OSProcessInformation associated with the started Process.
		 *
		 * @throws RunException  Script run time failed
		 */
		public static OSProcessInformation startBrowser(String url) throws RunException
		{
			// The browser is chosen in this order: the script's current browser, then the
			// configuration default. If neither exists, RunException is thrown with the URL in the
			// message.
			String browserName = RationalTestScript.getCurrentBrowser();
			if ((browserName == null) || (browserName.length() == 0))
			{
				Defaults defaults = null;
				Configuration config = ConfigurationManager.getCurrentConfig();
				if( config != null )
				{
					defaults = config.getDefaults();
					if( defaults != null )
						browserName = defaults.getDefaultBrowser();
				}
			}
			if( (browserName != null) && (browserName.length() != 0) )
				return startBrowser(browserName, url);


			throw new RunException(Message.fmt("startapp.nobrowser", url));
		}


		//==========================================================================================
		// shellExecute
		//==========================================================================================
		/**
		 * Executes a command that is properly registered on the desktop.
		 *
		 * @param	command	The command to execute.
		 *
		 * @return	True if successful; otherwise false.
		 */
		public static boolean shellExecute(String command)
		{
			// Uses the same monitor-description pattern as run, but does no LD_PRELOAD setup and
			// reports failure only through the return value.
			IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();

			Class cls = playbackMonitorClass;
			if( cls == null )
			{
				try
				{
					cls = Class.forName("com.bravoria.test.ft.services.IPlaybackMonitor");
				}
				catch(ClassNotFoundException err)
				{
					throw new NoClassDefFoundError(err.getMessage());
				}
				playbackMonitorClass = cls;
			}
			IPlaybackMonitor pbmon = (IPlaybackMonitor)serviceBroker.findService(cls.getName());

			try
			{
				if(pbmon!=null)
					pbmon.setDescription(IPlaybackMonitor.START_APP,command);

				return OperatingSystem.shellExecute(command);
			}
			finally
			{
				if(pbmon!=null)
					pbmon.resetDescription();
			}
		}


		//==========================================================================================
		// getScriptFileName
		//==========================================================================================
		/**
		 * Constructs and returns the source name of the script whose class name is provided in the argument.
		 *
		 * @param scriptName	The fully qualified name of the class whose source file is desired.
		 * @param datastore	The datastore directory where the file resides.
		 *
		 * @return	A string containing the detailed file name.
		 */
		public static String getScriptFileName(String scriptName, String datastore)
		{
			// Every dot becomes the platform file separator. For example, "pkg.Sub.Script" with
			// datastore "/ds" gives "/ds/pkg/Sub/Script.java". The file is not checked for
			// existence.
			StringBuffer buff = new StringBuffer(scriptName);

			int length = scriptName.length();
			char separator = System.getProperty("file.separator").charAt(0);
			for( int i = 0; i<length; i++ )
			{
				if( buff.charAt(i) == '.' )
					buff.setCharAt(i, separator);
			}

			File file = new File(datastore, buff.toString()+".java");
			return file.getPath();
		}

		//==========================================================================================
		// getOperatingSystemVersion
		//==========================================================================================
		/**
		 * Returns the operating system version
		 * @return The operating system version
		 */
		public static String getOperatingSystemVersion()
		{
			return OperatingSystem.getVersion();
		}

		//==========================================================================================
		// callScript
		//==========================================================================================
		/**
		 * Utility method for calling sub-, or child-scripts in a super or parent script when in the Java programming language.
		 *
		 * @param caller	The caller object.
		 * @param callee	The object that is being invoked.
		 * @param args	The arguments passed to the testmain method.
		 * @param iterationCount	The number of iterations the script should loop over.
		 *
		 * @see ScriptManager
		 */
		public static void callScript(RationalTestScript caller,
									  RationalTestScript callee,
									  Object[] args,
									  int iterationCount)
		{
			// Delegates entirely to the caller script's own callScript.
			caller.callScript(callee, args, iterationCount);
		}
	//
	// Class methods
	//
	//--------------------------------------------------------------------------


	}
