/*
 * Launches a selected test script inside the Eclipse workbench as a Java launch of a fixed player
 * main class, which receives the script's name in its program arguments. A selection is narrowed
 * to candidate types by TestMainMethodFinder. Several candidates open a selection wizard, and a
 * single one is launched directly. The direct path builds the project and stops at the first error
 * marker, filters the runtime classpath, gets program arguments from ScriptLauncherService, then
 * saves a launch configuration and launches it. In debug mode it also adds step filters. The
 * static fields runningScript and runScWithCucumber are shared by every launcher instance.
 */
package com.bravoria.test.ft.wswplugin.launcher;

import com.ibm.rational.test.ft.clientbase.IProjectCPWrapper;
import com.ibm.rational.test.ft.clientbase.PluginClasspathManager;
import com.ibm.rational.test.ft.clientbase.ProjectClassPathManager;
import com.ibm.rational.test.ft.project.FtProjectCoreContainer;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.FtSystemUtils;
import com.bravoria.test.ft.services.ide.IMessageDialog;
import com.bravoria.test.ft.services.ide.ScriptLauncherService;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.ClasspathManager;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IDEModes;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.ITestAsset;
import com.bravoria.test.ft.wswplugin.assets.ITestAssetTopic;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.rational_ide;
import com.bravoria.test.ft.wswplugin.script.OpenScriptAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaModelMarker;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.debug.core.IJavaDebugTarget;
import org.eclipse.jdt.launching.ExecutionArguments;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Play/Debug/Player scripts within the IDE
 */

public class ScriptLauncher {
	/**
	 * Simple annotation name looked up on the main type; whether it exists is passed to
	 * SelectLogPage before the player arguments are built.
	 */
	private static final String FT_CUCUMBEROPTIONS_ANNOT = "FTCucumberOptions";
	private static final FtDebug debug = new FtDebug("wswplugin");

	/**
	 * Set by doLaunch from IDEModes.isLaunchInProgress() right after the launch call, not from the
	 * launch call itself.
	 */
	private boolean launchSuccess = false;
	/**
	 * Static, so one value for all launchers; set at the start of launch(Object, String) and
	 * cleared by reset(). proceedIfRunningScript compares files against it.
	 */
	private static IFile runningScript= null;
	private TestMainMethodFinder fTargetFinder = new TestMainMethodFinder();
	private UIMessage uiMessage = new UIMessage();
	
	/**
	 * Written as the configuration's main type; the script's own fully qualified name travels in
	 * the program arguments instead.
	 */
	public static final String RATIONAL_FT_MAIN_CLASS = "com.bravoria.test.ft.rational_ft";
	
	/**
	 * Launches the given objects, if one selection it immediately launches the selection, otherwise bring a wizard allowing multi selection
	 * to choose from then launch. If nothing is selected no launch.
	 *
	 * @param objects the selected resources
	 * @param mode the launch mode
	 */
	public boolean launch(Object[] objects, String mode) {
		// Wraps the array so the selection overload does the busy check, candidate search and
		// wizard choice.
		IStructuredSelection selection = new StructuredSelection(objects);
		if (selection!=null) 
			return launch(selection, mode);
		return false;
	}

	/**
	 * The older forms, which also named a launcher; the launch configurations replaced it, so it
	 * is not used.
	 */
	public boolean launch(Object[] objects, String mode, Object launcher) {
		return launch(objects, mode);
	}

	public boolean launch(IStructuredSelection selection, String mode, Object launcher) {
		return launch(selection, mode);
	}

	/**
	 * The launch of the configuration this launcher last created, while the launch manager still
	 * holds it; else null.
	 */
	public org.eclipse.debug.core.ILaunch getLaunch() {
		// Walks the launch manager's array from the last index down, so if several launches match
		// lastConfiguration the one with the highest index is returned.
		org.eclipse.debug.core.ILaunch[] launches = getLaunchManager().getLaunches();
		for (int i = launches.length - 1; i >= 0; i--) {
			if (lastConfiguration != null && lastConfiguration.equals(launches[i].getLaunchConfiguration()))
				return launches[i];
		}
		return null;
	}

	/**
	 * Set by doLaunch to the configuration it just saved; this can be null when
	 * createLaunchConfiguration failed.
	 */
	private ILaunchConfiguration lastConfiguration = null;

	/**
	 * Launches the launchable elements of the selection.
	 * @param selection
	 * @param mode
	 */
	public boolean launch(IStructuredSelection selection, String mode) {
		// Only one script launch at a time; the IDEModes singleton tracks whether one is in
		// progress.
		if (IDEModes.getInstance().isLaunchInProgress()) {
			String msg = Message.fmt("wsw.scriptlauncher.script_is_running");
			uiMessage.showError(msg);
			return false;
		}
		List<IType> elements= getLaunchableElements(selection, mode);
		// With two or more candidates the wizard gets this launcher and the mode, and the wizard's
		// OK/cancel result becomes the return value.
		if (elements.size() > 1) 
			return useWizard(elements, selection, mode);
		else if (elements.size() == 0) {
			showErrorNothingToLaunch();
			return false;
		}

		// Exactly one candidate remains here, so only the first element is launched.
		Iterator itr= elements.iterator();
		if (itr.hasNext()) {	
			Object launchable= itr.next();
			if (!launch(launchable, mode)) {
				// A failed single launch clears the static runningScript so later checks don't
				// treat the script as running.
				reset();
				return false;    			
			}
		}
		return true;
	}

	public boolean launch(Object runnable, String mode) {
		// Only JDT types can be launched; any other object gets the nothing-to-launch error.
		if (!(runnable instanceof IType)) {
			showErrorNothingToLaunch();
			return false;
		}
		IType mainType = (IType)runnable;
		try {
			// A type with no workspace resource yields null, which is handled by the check below
			// with the same message as a model exception.
			runningScript = (IFile) mainType.getUnderlyingResource();
		} catch (JavaModelException e) {
			String msg = Message.fmt("wsw.scriptlauncher.underlyingresource");
			uiMessage.showError(msg);
			return false;
		}
		if (runningScript == null) {
			String msg = Message.fmt("wsw.scriptlauncher.underlyingresource");
			uiMessage.showError(msg);
			return false;
		}

		IWorkbenchWindow workbenchwindow = RftUIPlugin.getActiveWorkbenchWindow();
		if (workbenchwindow == null) return false;
		IWorkbenchPage page = workbenchwindow.getActivePage();
		if (page == null) 
			return false;
		PluginUtil.saveOpenedFile(runningScript, page);

		String script = mainType.getFullyQualifiedName();
		IJavaProject javaProject= mainType.getJavaProject();
		IProject project = javaProject.getProject();
		// The project's file-system location is the datastore: it is handed to the argument
		// service and becomes the launch working directory.
		String datastore= project.getLocation().toOSString();		
		//build the currentProject
		int errorLine = 0;
		try {
			// A positive result is the line of the first compile error in the script; the script
			// is then opened at that line and no launch happens.
			errorLine= buildProject(runningScript);
			if (errorLine > 0) {
				String msg = Message.fmt("wsw.scriptlauncher.could_not_compile", script);
				uiMessage.showError(msg);
				//open script and go to the failure line
				OpenScriptAction openScriptAction = new OpenScriptAction(page);
				openScriptAction.selectionChanged(new StructuredSelection(runningScript));
				openScriptAction.run();
				RftUIPlugin.gotoLine(errorLine);
				return false;
			}
		} catch (Exception e) {
			String msg = Message.fmt("wsw.scriptlauncher.could_not_build", script);
			uiMessage.showError(msg);
			return false;
		}
		Vector<String> classPath = null;
		Vector<String> relatedProjects = new Vector<String> ();
		try {
			// Entries that are datastore projects are diverted into relatedProjects, which are
			// joined by ClasspathManager.createPath and passed to the argument service rather than
			// put on the classpath.
			classPath= cleanClasspath(JavaRuntime.computeDefaultRuntimeClassPath(javaProject), datastore, relatedProjects);	
			if (FtDebug.DEBUG) {
				debug.debug("Playback Classpath: ");
				int len = classPath != null ? classPath.size() : 0;	
				for (int i = 0; i < len; ++i) {
					debug.debug("\t"+i+": "+classPath.get(i));
				}
			}
		} catch (CoreException  e) {
			uiMessage.showError(Message.fmt("wsw.scriptlauncher.error_classpath", e.getMessage()));
			return false;
		}

		//	  playback 
		IRational_ide ide = rational_ide.getIDE();
		IDEModes wm = IDEModes.getInstance();
		// Any mode other than the exact string "debug" is recorded as a non-debug run.
		wm.setDebug(mode.equals("debug"));

		ScriptLauncherService sls = new ScriptLauncherService(new UIMessage(), new ScriptLauncherWizard());

		// getAnnotation returns a handle, so exists() is what tells whether the script really
		// carries the annotation.
		SelectLogPage.setFtCucumberOptionsAnnotAvailable(mainType.getAnnotation(FT_CUCUMBEROPTIONS_ANNOT).exists());
		String rationalFtArgs = sls.getRationalFtArguments(ide, datastore, project.getName(), script, ClasspathManager.createPath(relatedProjects));
				
		// A null from the service ends the launch here with no further message from this method.
		if(rationalFtArgs == null) {
			return false;
		}

		String vmArgs = getVMArguments(datastore);
		// doLaunch reads only the program arguments from this object; the configuration's VM
		// arguments are recomputed by createLaunchConfiguration via getVMArguments.
		ExecutionArguments rftArgs = new ExecutionArguments(vmArgs, rationalFtArgs);
		return doLaunch(javaProject, mode, mainType, rftArgs, classPath,datastore);
	}

	/**
	 * Builds the VM argument string: a debug-file system property when the "rational_ft" trace
	 * level is at least 2 and the install option is set, plus -d32 on a Mac.
	 */
	private String getVMArguments(String datastore) {
		String debugMain = "";
		if (debug.getTraceLevel("rational_ft") >= 2) {
			String debugFile = FtInstallOptions.getOption("rational.test.ft.debug.filename");
			if (debugFile != null) {
				// For an option value " trace.log " this yields `
				// -Drational_ft.main.debug_file="trace.log"`, trimmed and quoted.
				debugMain = " -Drational_ft.main.debug_file=\"" + debugFile.trim() + "\"";
			}
			final boolean REMOTE_DEBUG = false;
			if (REMOTE_DEBUG) {
				// Add these options to allow remote debug to port 8006
				debugMain += " -Xdebug -Xrunjdwp:transport=dt_socket,server=y,suspend=n,address=8006 ";
			}
		}

		String vmArg = debugMain;
		if(OperatingSystem.isMac()) {
			vmArg = vmArg + " -d32"; //to run script 32
		}
		return vmArg;
	}

	/**
	 * Builds a set of paths the player already supplies: plugins, infrastructure classpath,
	 * classpath providers, datapool and dataset API jars and the playback plugin. It then keeps
	 * each project entry that is not in that set, not under the default JRE install and not
	 * already seen. Datastore entries go to relatedProjects instead, and the result ends with the
	 * FT jar from the install directory.
	 */
	private Vector<String> cleanClasspath(String [] classpath, final String datastore, Vector<String> relatedProjects) {

		String[] rftPlugins = JavaSystemUtilities.getCachedIvoryPlugins();
		// Not the method's classpath parameter: this vector holds the parsed infrastructure
		// classpath and only feeds the implicit-path set.
		Vector<String> classPath = ClasspathManager.parsePath(ClasspathManager.getInfrastructureClasspath());
		
		Hashtable<String,Boolean> alreadyImplicitPlayPath = new Hashtable<String, Boolean>();
		boolean isWindows = OperatingSystem.isWindows();
		
		int length = rftPlugins.length;		
		for(int i = 0; i < length; i++) {
			String cp = FileManager.toHostFileName(rftPlugins[i]);
			if(isWindows) {
				// On Windows every key and every checked entry is lowercased, making the
				// membership tests case-insensitive there.
				cp = cp.toLowerCase();
			}
			
			if(FtDebug.DEBUG) {
				debug.debug("PlayPath [" + cp + "]");
			}
			alreadyImplicitPlayPath.put(cp, Boolean.TRUE);
		}
		
		length = classPath.size();
		for(int i = 0; i < length; ++i) {
			String cp = classPath.elementAt(i);
			cp = FileManager.toHostFileName(cp);
			if(isWindows) {
				cp = cp.toLowerCase();
			}
			
			if(FtDebug.DEBUG) {
				debug.debug("PlayPath [" + cp + "]");
			}
			alreadyImplicitPlayPath.put(cp, Boolean.TRUE);
		}		
		
		ArrayList<IProjectCPWrapper> cpProvider = ProjectClassPathManager.getProjectClassPathProviders();
		int size = cpProvider.size();
		for (int i = 0; i < size; i++) {
			String cp = cpProvider.get(i).getPath();
			cp = FileManager.toHostFileName(cp);
			if (isWindows) {
				cp = cp.toLowerCase();
			}
			if (FtDebug.DEBUG) {
				debug.debug("PlayPath [" + cp + "]");
			}
			alreadyImplicitPlayPath.put(cp, Boolean.TRUE);
		}	
		
		
		Vector<String> playbackClasspath = new Vector<String>();
		Hashtable<String,Boolean> beenThereDoneThat = new Hashtable<String, Boolean>();

		length= classpath != null ? classpath.length : 0;
		// With no entries to check, an empty vector is returned before the FT jar is appended.
		if (length == 0)
			return playbackClasspath;

		IPath dpJar = FtProjectCoreContainer.getDatapoolApiLocation();
		if (dpJar != null) {
			// These jar keys are lowercased on every OS, unlike the plugin and provider keys
			// above.
			alreadyImplicitPlayPath.put(dpJar.toFile().getAbsolutePath().toLowerCase(), Boolean.TRUE);
		}
		
		IPath dpTestModelJar = FtProjectCoreContainer.getDatapoolTestModelsApiLocation();
		if (dpTestModelJar != null) {
			alreadyImplicitPlayPath.put(dpTestModelJar.toFile().getAbsolutePath().toLowerCase(), Boolean.TRUE);
		}
		
		IPath dsJar = FtProjectCoreContainer.getDatasetApiLocation();
		if (dsJar != null) {
			alreadyImplicitPlayPath.put(dsJar.toFile().getAbsolutePath().toLowerCase(), Boolean.TRUE);
		}

		String playbackPluginPath = PluginClasspathManager.getPlaybackBasePlugin();
		if(playbackPluginPath != null) {
			alreadyImplicitPlayPath.put(playbackPluginPath.toLowerCase(), Boolean.TRUE);
		}

		// Entries are dropped by prefix match against this install path, so everything inside the
		// default JRE's directory is excluded.
		String jreLibDir = JavaRuntime.getDefaultVMInstall().getInstallLocation().getAbsolutePath();
		if(isWindows) {
			jreLibDir = jreLibDir.toLowerCase();
		}

		for (int i= 0; i < length; ++i) {	
			// Overwrites the caller's array element with the expanded string.
			classpath[i] = replaceEnvVars(classpath[i]);
			String cp = FileManager.toHostFileName(classpath[i].trim());
			if(isWindows) {
				cp = cp.toLowerCase();
			}
			if(FtDebug.DEBUG) {
				debug.debug("Check Path [" + cp + "]");
			}

			// Duplicates are detected on the expanded, untrimmed entry, while the implicit-path
			// and JRE tests use the trimmed, host-form, possibly lowercased copy cp.
			if (beenThereDoneThat.get(classpath[i]) == null && !alreadyImplicitPlayPath.containsKey(cp) && !cp.startsWith(jreLibDir)) {
				// A datastore directory, or a jar holding a datastore definition, counts as a
				// related project rather than a classpath entry.
				if(!isProject(classpath[i])) {
					playbackClasspath.addElement(classpath[i]);
				}
				else {
					relatedProjects.addElement(classpath[i]);
				}
				beenThereDoneThat.put(classpath[i], Boolean.TRUE);
			}
			else {
				if(FtDebug.DEBUG) {
					if(beenThereDoneThat.get(classpath[i]) == null) {
						debug.debug("Loaded by FT: ignore[" + cp + "]");
					}
					else {
						debug.debug("Ignore redundant Classpath entry: [" + cp + "]");
					}
				}
			}


		}
		// always append the FT jar from the install directory
		playbackClasspath.addElement(new File(OperatingSystem.getIvoryInstall(), FtSystemUtils.FT_JAR).getPath());
		return playbackClasspath;
	}

	/**
	 * Expands environment variables in the bracketed forms $(NAME) and ${NAME}. For example,
	 * "$(HOME)/lib" tokenizes as $, (, HOME, ), /lib and gives the value of HOME followed by
	 * "/lib". Strings with fewer than two tokens, for example with no delimiter at all, are
	 * returned unchanged.
	 */
	private String replaceEnvVars(String var) {
		StringTokenizer tokes = new StringTokenizer(var, "$(){}", true);
		if(tokes.countTokens() <= 1) {
			return var;
		}

		boolean inEnvVar = false;
		boolean inParen = false;
		String envVar = "";
		String result = "";
		while(tokes.hasMoreTokens()) {
			String token = tokes.nextToken();
			// A first "$" only arms inEnvVar; the text after it is handled by the bracket branches
			// below.
			if(token.equals("$")) {
				if(inEnvVar) {
					if(inParen) {
						result += token;
					}
					else {
						result += OperatingSystem.getenv(token);
						inEnvVar = false;
					}
				}
				else {
					inEnvVar = true;
				}
			}
			else if(token.equals("(") || token.equals("{")) {
				// A bracket not preceded by "$" is ordinary text and is copied through.
				if(!inEnvVar) {
					result += token;
				}
				else {
					inParen = true;
				}
			}
			else if(token.equals(")")|| token.equals("}")) {
				// A closing bracket ends the name gathered since the opening bracket, appends its
				// value and resets both flags; a closing bracket outside a name is copied.
				if(inParen) {
					result += OperatingSystem.getenv(envVar);
					envVar = "";
					inParen = false;
					inEnvVar = false;
				}
				else {
					result += token;
				}
			}
			else if(inParen) {
				envVar += token;
			}
			else {
				result += token;	
			}			
		}

		return result;
	}

	/*
	 * Is this path a test datastore? 
	 */
	private boolean isProject(String path) {
		File f = new File (path);
		// Directories are judged by DatastoreDefinition directly.
		if (f.isDirectory()) {
			return DatastoreDefinition.isDatastoreDirectory(path);
		}

		//Check whether the jar contains a datastore definition
		boolean result = false;
		String suffix = null;
		// Only an existing file whose suffix is "jar", in any case, is opened.
		if(f.exists() && (suffix = FileManager.getFileSuffix(path)) != null && suffix.toLowerCase().equals("jar")) {
			// Any failure to open or read the jar is swallowed, leaving the result false.
			try {
				JarFile jarFile = new JarFile(f);
				try {
					// The jar counts as a datastore when it has the definition file under
					// DatastoreDefinition.DATASTORE_LOCATION.
					result = jarFile.getJarEntry(DatastoreDefinition.DATASTORE_LOCATION + "/" + "DatastoreDefinition.rftdsd") != null;
				} finally {
					jarFile.close();
				}
			} catch (Throwable cfe) {}
		}
		return result;
	}




	/**
	 * An empty selection, or one whose first element is null, shows the nothing-to-launch error
	 * and returns an empty list; otherwise the target finder decides which types are launchable.
	 */
	public List<IType> getLaunchableElements(IStructuredSelection selection, String mode) {
		Iterator elements = selection.iterator();
		Object o= null;
		if (elements.hasNext())
			o = elements.next();
		if(o == null) {
			showErrorNothingToLaunch();
			return new ArrayList<IType>(1);
		}
		return fTargetFinder.findTargets(selection);
	}

	/**
	 * Unwraps assets to their script, editor inputs to their file and Java elements or resources
	 * to their Java project; returns null for anything else. A topic is replaced by the plugin's
	 * current script, not by anything taken from the topic.
	 */
	protected IJavaProject getProjectFor(Object o) {
		if (o instanceof ITestAsset) {
			o= ((ITestAsset)o).getScript();
		}
		if (o instanceof ITestAssetTopic) {
			o= RftUIPlugin.getScript();
		}
		if (o instanceof IFileEditorInput) {
			o= ((IFileEditorInput) o).getFile();
		}
		if (o instanceof IJavaElement) {
			IJavaElement element= (IJavaElement) o;
			IJavaProject javaProject= element.getJavaProject();
			if (javaProject != null) {
				return javaProject;
			}
			return null;
		}
		if (o instanceof IResource) {
			IResource res= (IResource) o;
			return JavaCore.create(res.getProject());
		}
		return null;
	}


	/**
	 * Runs an incremental build, then a full build when the script's class file is missing. It
	 * then checks problem, transient and build-path markers on the script file alone, in that
	 * order. The line of the first error-severity marker found is returned; 0 means no error, and
	 * an error marker without a line attribute also yields 0.
	 */
	private int buildProject(IFile runningScript) throws CoreException {
		runningScript.getProject().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		if(isFullBuildNeeded(runningScript)){
			runningScript.getProject().build(IncrementalProjectBuilder.FULL_BUILD, null);
		}

		IMarker[] markers =  runningScript.findMarkers(IJavaModelMarker.JAVA_MODEL_PROBLEM_MARKER, true, IResource.DEPTH_ZERO);
		int index = getErrorIndex (markers);

		if (index > -1) {
			return markers[index].getAttribute(IMarker.LINE_NUMBER, 0);
		}
		markers = runningScript.findMarkers(IJavaModelMarker.TRANSIENT_PROBLEM, true, IResource.DEPTH_ZERO);
		index = getErrorIndex (markers);
		if (index > -1) {
			return markers[index].getAttribute(IMarker.LINE_NUMBER, 0);
		}
		markers = runningScript.findMarkers(IJavaModelMarker.BUILDPATH_PROBLEM_MARKER, true, IResource.DEPTH_ZERO);
		index = getErrorIndex (markers);
		if (index > -1) {
			return markers[index].getAttribute(IMarker.LINE_NUMBER, 0);
		}
		return 0;
	}

	/**
	 * Starts from true and turns false only when a .class file exists at the path assembled from
	 * the project directory, the output location and the script's project-relative path; any
	 * exception keeps true.
	 */
	private boolean isFullBuildNeeded(IFile runningScript){
		boolean shouldBuild = true;

		if(runningScript != null){
			try{
				IJavaProject jProject = JavaCore.create(runningScript.getProject());
				
				StringBuffer sb = new StringBuffer();
				sb.append(FileManager.getDirectory(jProject.getResource().getLocation().toOSString()));
				
				// Separators are appended only when missing, so joining the parts never glues two
				// names together.
				if(sb.charAt(sb.length() -1) != File.separatorChar){
					sb.append(File.separator);
				}
				IPath outputPath = jProject.getOutputLocation();
				sb.append(outputPath.toOSString());
				if(sb.charAt(sb.length() -1) != File.separatorChar){
					sb.append(File.separator);
				}				
				IPath sPath = runningScript.getProjectRelativePath();	
				sb.append(sPath.toOSString());
				String scriptPath = sb.toString();
				if(FtDebug.DEBUG) {
					debug.debug("FullBuildNeeded: running scriptPath is:" + scriptPath);				
				}
				
				if(scriptPath != null && !scriptPath.equalsIgnoreCase("")){
					File classFile = new File(FileManager.stripFileSuffix(scriptPath) + ".class");
					if(classFile != null && classFile.exists()){							
						shouldBuild = false;
					} 
				}
			} catch(Exception e){
				shouldBuild = true;
			}
		}
		
		if(FtDebug.DEBUG) {
			debug.debug("FullBuildNeeded: return value is:" + shouldBuild);				
		}		
		return shouldBuild;
	}


	private int getErrorIndex(IMarker[] markers) {
		for (int i = 0; i < markers.length; i++) {
			// A marker with no severity attribute reads as 0, which is not SEVERITY_ERROR, so it
			// is skipped.
			if (markers[i].getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_ERROR)
				return i;
		}
		return -1;
	}

	protected boolean useWizard(List<IType> elements, IStructuredSelection selection, String mode) {
		SelectScriptToLaunchWizard w = new SelectScriptToLaunchWizard(elements, this, mode);
		w.init(mode, selection);
		WizardDialog dialog = new WizardDialog(RftUIPlugin.getShell(), w);
		// Returns true only when the wizard closes with OK.
		dialog.setMinimumPageSize(350, 150);
		if (dialog.open() == Window.OK) 
			return true;
		return false;
	}

	protected ILaunchManager getLaunchManager() {
		return DebugPlugin.getDefault().getLaunchManager();
	}

	/**
	 * Returns true only if the launch left IDEModes reporting a launch in progress; any exception
	 * outside the inner try resets runningScript and returns false.
	 */
	protected boolean doLaunch(IJavaProject p, String mode, IType mainType, ExecutionArguments args, Vector<String> classPath,String datastore) {
		try {
			String rationalFtArgs = null;

			if(args != null) {
				args.getVMArguments();
				rationalFtArgs = args.getProgramArguments();
			}

			// Inserts the Cucumber flag before the first "-playback": "-datastore d -playback S"
			// becomes "-datastore d -usecucumberoptionscli -playback S". If "-playback" is absent,
			// substring throws and the outer catch returns false.
			if (getRunWithCucumber()) {
				String playbackCLIString = "-playback";
				String useCucumberOptionsCLI = "-usecucumberoptionscli";
				int index = rationalFtArgs.indexOf(playbackCLIString);
				rationalFtArgs = rationalFtArgs.substring(0, index) + useCucumberOptionsCLI + " " + rationalFtArgs.substring(index, rationalFtArgs.length());
			}


			IDEModes wm = IDEModes.getInstance();			
			ILaunchConfiguration scriptLaunchConfiguration;
			try {
				scriptLaunchConfiguration= createLaunchConfiguration(mainType, datastore ,rationalFtArgs, classPath);
				// Recorded even when null, so getLaunch then finds nothing.
				lastConfiguration = scriptLaunchConfiguration;
				if (scriptLaunchConfiguration != null) {
					DebugUITools.launch(scriptLaunchConfiguration, mode);
				}
				//Apply step filter to the target 
				if (mode.equals("debug")){
					// Runs right after the launch call and edits the launch manager's first debug
					// target.
					addStepFilters(); 
				}
				launchSuccess = wm.isLaunchInProgress();
			} 
			catch (Exception e) {
				uiMessage.showError(Message.fmt("wsw.scriptlauncher.error_in_run", e.getClass().getName(), e.getMessage()));
				launchSuccess = false;
			}
			if (launchSuccess)
				wm.setToPlayback();
			return launchSuccess;
		} 
		catch (Exception e) {
			reset();
			return false;
		}
	}

	/**
	 * Static flag read by doLaunch on every launch until setRunWithCucumber changes it.
	 */
	private static boolean runScWithCucumber = false;
	public static boolean getRunWithCucumber() {
		return runScWithCucumber;
	}

	public static void setRunWithCucumber(boolean runWithCucumber) {
		runScWithCucumber = runWithCucumber;
	}

	/**
	 * Creates a configuration of the script launch type under a unique name generated from the
	 * type's name, fills in the Java launch attributes and saves it. Any exception is logged and
	 * null is returned, in which case doLaunch launches nothing.
	 */
	private ILaunchConfiguration createLaunchConfiguration(IType mainType, String datastore , String rationalFtArgs  , Vector<String> classpath) {
		ILaunchConfigurationType confType = getLaunchManager().getLaunchConfigurationType("com.ibm.rational.test.ft.rftScript");
		ILaunchConfiguration conf= null;
		try {
			ILaunchConfigurationWorkingCopy wc= confType.newInstance(null, DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName(mainType.getElementName()));	
			// Sets the debug-mode perspective for the whole configuration type, not only for this
			// configuration.
			DebugUITools.setLaunchPerspective(confType, "debug" , "com.bravoria.test.ft.wswplugin.TestDebugPerspective");
			//Set default options 
			//VMArguments
	        wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS,
	                PluginUtil.parseArgumentsAsList(getVMArguments(datastore)));
			// DebugPlugin.parseArguments splits the string on whitespace while keeping quoted
			// parts together.
			wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS, Arrays.asList(DebugPlugin.parseArguments(rationalFtArgs)));
			wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, RATIONAL_FT_MAIN_CLASS);
			wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, mainType.getJavaProject().getElementName());
			// The filtered entries from cleanClasspath are stored as the configuration's explicit
			// classpath list.
			wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_CLASSPATH, classpath);
			wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY, datastore);
			// Foreground launch, so the launch call is not handed to a background job.
			wc.setAttribute("org.eclipse.debug.ui.ATTR_LAUNCH_IN_BACKGROUND", false);
			// Maps the configuration to the script's resource.
			wc.setMappedResources(new IResource[] {mainType.getUnderlyingResource()});
			conf = wc.doSave();
		} catch (Exception e) {
			debug.stackTrace("Error in creating LaunchConfiguration", e, 0);
		}

		return conf;		
	}


	/**
	 * Adds seven package patterns, for the product, the JDK and the IBM runtime, to the first
	 * debug target's step filters. The existing filters come first, and a candidate is added only
	 * when that exact string is not already present. Nothing happens when there are no debug
	 * targets.
	 */
	protected void addStepFilters() {
		IDebugTarget[] targets = getLaunchManager().getDebugTargets();
		if (targets != null && targets.length > 0) {

			IJavaDebugTarget target = (IJavaDebugTarget) targets[0]; // just the
			// first target
			String[] filters = target.getStepFilters();
			ArrayList<String> filterList = new ArrayList<String>();
			List<String> candidateList = new ArrayList<String>();
			candidateList.add("com.bravoria.*");
			candidateList.add("com.sun.*");
			candidateList.add("java.*");
			candidateList.add("javax.*");
			candidateList.add("sun.*");
			candidateList.add("sunw.*");
			candidateList.add("com.ibm.*");

			// add any candidates not already in the existing list
			if (filters != null && filters.length > 0) {
				for (int i = 0; i < filters.length; i++) {
					filterList.add(filters[i]);
				}
			}
			ListIterator<String> iterator = candidateList.listIterator();
			while (iterator.hasNext()) {
				String s = iterator.next();
				if (!filterList.contains(s)) {
					filterList.add(s);
				}
			}

			filters = filterList.toArray(new String[filterList.size()]);
			target.setStepFilters(filters);
		}
	}

	protected void showErrorNothingToLaunch() {
		String msg = Message.fmt("wsw.scriptlauncher.no_launcher");
		uiMessage.showError(msg);
	}

	/**
	 * Null unless a launch has set it and no reset has happened since.
	 */
	public static IFile getRunningScript() {
		return runningScript;
	}

	public static void reset() {
		runningScript= null;
	}

	/**
	 * Asks the user only when the given file equals the running script; returns false only on a
	 * "no" answer and true otherwise.
	 */
	public static boolean proceedIfRunningScript(IFile scriptFile, IMessageDialog messageDialog) {
		if (runningScript != null && runningScript.equals(scriptFile)) {
			boolean proceed = messageDialog.askYesNoQuestion(Message.fmt("wsw.scriptlauncher.currentlyrunning"));
			if (!proceed) {
				return false;
			}
		}
		return true;
	}
}
