package com.bravoria.test.ft.wswplugin.launcher;

import com.bravoria.test.ft.rational_ft;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.TestManager;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.MergedOptions;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.MessageCheckDialog;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.WorkbenchModes;
import com.bravoria.test.ft.wswplugin.assets.ITestAsset;
import com.bravoria.test.ft.wswplugin.assets.ITestAssetTopic;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILauncher;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.ILauncherDelegate;
import org.eclipse.debug.core.model.ISourceLocator;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaModelMarker;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.launching.ExecutionArguments;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMRunner;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.ProjectSourceLocator;
import org.eclipse.jdt.launching.VMRunnerConfiguration;
import org.eclipse.jdt.launching.VMRunnerResult;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * A launcher of Functional Tester scripts. The script's project is built first, then the script
 * is played back in a new VM through the <CODE>rational_ft</CODE> main class.
 */

public class ScriptLauncher implements ILauncherDelegate, IExecutableExtension {

    /**
     * The source locator.
     */
    private ISourceLocator fSourceLocator;

    /**
     * The value of <code>fModes</code> is the list of supported launch modes.
     */
    private List fModes = new ArrayList(2);

    /**
     * The value of <code>fTargetFinder</code> is the target finder for launchable scripts.
     */
    protected TestMainMethodFinder fTargetFinder = new TestMainMethodFinder();

    /**
     * Non-null while a script launch is in progress. The selection-based launch refuses to start
     * another while it is set, and only reset() clears it, so every failure path that gives up a
     * launch must call reset().
     */
    private static IFile runningScript = null;

    /** The name of the modes. */
    private static final String ATTR_MODE = "modes";

    /**
     * Preference key for suppressing the test manager log format warning.
     */
    private static final String TM_LOG_TYPE_WARNING = ScriptLauncher.class.toString()
            + "logtype";
    
    private static final String QUOTE = "\"";
    private static final String OPTION = " -";
    private static final String SPACE = " ";

    /**
     * Creates and launches a Java process using the given Java launcher, in the given mode.
     * 
     * @parm project The Java project &nbsp;
     * @parm mode The mode to run in &nbsp;
     * @parm mainType The main Java type &nbsp;
     * @parm args The arguments to pass to the process &nbsp;
     * @parm classpath The classpath to use &nbsp;
     * @parm launcher The launcher where the launch requested by the user originated &nbsp;
     * @return Whether the launch succeeded
     */
    protected boolean doLaunch(IJavaProject project, String mode, final IType mainType,
            ExecutionArguments args, String[] classpath, ILauncher launcher) {

        try {
            final IVMRunner vmRunner = getJavaLauncher(project, mode);
            if (vmRunner == null) {
                showNothingToLaunchDialog();
                return false;
            }

            String shellArgs = null;
            String progArgs = null;
            if (args != null) {
                shellArgs = args.getVMArguments();
                progArgs = args.getProgramArguments();
            }
            project.getProject();

            // The new VM always starts in the rational_ft main class, not in the script; the
            // script is named by the -playback program argument.
            final VMRunnerConfiguration config = new VMRunnerConfiguration(rational_ft.class
                    .getName(), classpath);
            config.setVMArguments(PluginUtil.parseArguments(shellArgs));
            config.setProgramArguments(PluginUtil.parseArguments(progArgs));

            // A one-element array lets the anonymous runnable hand the runner result back, since
            // it can only capture final locals.
            final VMRunnerResult[] result = new VMRunnerResult[1];

            WorkbenchModes m = WorkbenchModes.getInstance();
            // Workbench modes are set before the VM starts: debug only for the exact mode string
            // "debug", always playback.
            m.setDebug(mode.equals("debug"));
            m.setToPlayback();

            IRunnableWithProgress r = new IRunnableWithProgress() {
                public void run(IProgressMonitor pm) throws InvocationTargetException {
                    pm.beginTask(Message.fmt("wsw.scriptlauncher.progress_launching"), -1);
                    result[0] = vmRunner.run(config);
                }
            };
            try {
                // Forks the runnable off the UI thread with no cancel button, so the VM start does
                // not block the workbench. registerLaunch therefore has to hop back to the UI
                // thread.
                new ProgressMonitorDialog(RftUIPlugin.getShell()).run(true, false, r);
            } catch (InterruptedException e) {
                // Any failure to start the VM clears the running-script guard so a later launch is
                // not refused.
                reset();
                return false;
            } catch (InvocationTargetException e) {
                reset();
                showErrorDialog(Message.fmt("wsw.tool_title"), e.getTargetException().toString());
                return false;
            }
            // A null result is still reported as success, but no launch is registered with the
            // debug manager.
            if (result[0] != null) {
                registerLaunch(new Launch(launcher, mode, mainType, getSourceLocator(), result[0]
                        .getProcesses(), result[0].getDebugTarget()));
            }
        } catch (Exception ex) {
            reset();
            return false;
        }
        // On success the running-script guard stays set; only reset() clears it.
        return true;
    }

    /**
     * Returns a Java launcher that supports the given mode.
     * 
     * @parm mode The mode we wish to run the project &nbsp;
     * 
     * @return The VMRunner or null if no suitable runner can be found.
     */
    protected IVMRunner getJavaLauncher(IJavaProject project, String mode) throws CoreException {
        // The project's own VM install is used first, then the workspace default. Null is returned
        // when the project or both installs are missing.
        if (project == null) {
            return null;
        }
        IVMInstall vmi = JavaRuntime.getVMInstall(project);
        if (vmi == null) {
            vmi = JavaRuntime.getDefaultVMInstall();
        }
        if (vmi != null) {
            return vmi.getVMRunner(mode);
        }
        return null;
    }

    /**
     * Returns a Java launcher that supports the given mode, based on project = first item in the
     * selection.
     * 
     * @param selection
     *            the selection
     * @param mode
     *            mode we wish to run the project
     * @return the VMRunner or null if no suitable runner can be found
     * @exception org.eclipse.core.runtime.CoreException
     *                if creating the launcher throws an exception
     */
    protected IVMRunner getJavaLauncher(IStructuredSelection selection, String mode)
            throws CoreException {
        // Only the first selected element decides the project. An empty selection gives a null
        // project and so a null runner.
        Iterator iter = selection.iterator();
        Object o = null;
        while (iter.hasNext()) {
            o = iter.next();
            break;
        }
        return getJavaLauncher(getProjectFor(o), mode);
    }

    /**
     * @see ILauncherDelegate#getLaunchableElements(IStructuredSelection, String)
     */
    public List getLaunchableElements(IStructuredSelection selection, String mode) {
        try {
            // A CoreException from the runner lookup does not stop the target search; only a null
            // runner returns an empty list.
            if (getJavaLauncher(selection, mode) == null) {
                showNothingToLaunchDialog();
                return new ArrayList(1);
            }
        } catch (CoreException ce) {

        }
        return fTargetFinder.findTargets(selection);
    }

    /**
     * Returns a Java project based on the given object. For objects contained in a Java project,
     * this is the parent project. For projects and IJavaProjects themselves, this is the project
     * itself.
     * 
     * @return A Java project or null if none can be found.
     */
    protected IJavaProject getProjectFor(Object o) {
        // The unwrapping runs in sequence, so each step may feed the next. A test asset becomes
        // its script, a topic becomes the plugin's current script, and an editor input becomes its
        // file. The result is then resolved as a Java element or a resource.
        if (o instanceof ITestAsset) {
            o = ((ITestAsset) o).getScript();
        }
        if (o instanceof ITestAssetTopic) {
            o = RftUIPlugin.getScript();
        }
        if (o instanceof IFileEditorInput) {
            o = ((IFileEditorInput) o).getFile();
        }

        if (o instanceof IJavaElement) {
            IJavaElement je = ((IJavaElement) o);
            IJavaProject ip = je.getJavaProject();
            if (ip != null) {
                return ip;
            }
            return null;
        }

        if (o instanceof IResource) {
            IProject p = ((IResource) o).getProject();
            IJavaProject jp = JavaCore.create(p);
            return jp;
        }

        return null;
    }

    /**
     * Returns the source locator.
     */
    protected ISourceLocator getSourceLocator() {
        return fSourceLocator;
    }

    /**
     * Launches a script.
     */
    public boolean launch(IStructuredSelection selection, String mode, ILauncher launcher) {
        if (runningScript != null) {
            showErrorDialog(Message.fmt("wsw.tool_title"), Message
                    .fmt("wsw.scriptlauncher.script_is_running"));
            return false;
        }

        List els = getLaunchableElements(selection, mode);
        // More than one target opens the chooser wizard. Exactly one is launched directly, and the
        // loop body runs only once.
        if (els.size() > 1) {
            return useWizard(els, selection, mode, launcher);
        } else if (els.size() == 0) {
            showNothingToLaunchDialog();
            return false;
        } else {
            Iterator itr = els.iterator();
            while (itr.hasNext()) {
                if (!launch(itr.next(), mode, launcher)) {
                    reset();
                    return false;
                }
                break;
            }
        }
        return true;
    }

    /**
     * Launches a script.
     */
    public boolean launch(Object[] elements, String mode, ILauncher launcher) {
        StructuredSelection selection = new StructuredSelection(elements);
        if (selection != null) {
            return launch(selection, mode, launcher);
        }
        return false;
    }

    /**
     * Launch the selected class.
     * 
     * @See ScriptLauncher.launch.
     */
    public boolean launch(Object element, String mode, ILauncher launcher) {

        // A null launcher falls back to the plugin's script launcher.
        if (launcher == null)
            launcher = PluginUtil.getScriptLauncher();

        if (!(element instanceof IType)) {
            showNothingToLaunchDialog();
            return false;
        }

        IType javaElem = (IType) element;

        IFile underlyingResource = null;
        try {
            underlyingResource = (IFile) ((IJavaElement) javaElem).getUnderlyingResource();
        } catch (JavaModelException e) {
            showErrorDialog(Message.fmt("wsw.tool_title"), Message
                    .fmt("wsw.scriptlauncher.underlyingresource"));
            return false;
        }

        // Recorded for the guard and for getRunningScript. A null resource leaves the guard clear
        // before the error below.
        runningScript = underlyingResource; // save script

        if (underlyingResource == null) {
            showErrorDialog(Message.fmt("wsw.tool_title"), Message
                    .fmt("wsw.scriptlauncher.underlyingresource"));
            return false;
        }

        IWorkbenchPage wbPage = RftUIPlugin.getActiveWorkbenchWindow().getActivePage();
        if (wbPage == null)
            return false;

        // Saves the script's open editor first so the build below sees the current text.
        PluginUtil.saveOpenedFile(underlyingResource, wbPage);
        
        String fullName = javaElem.getFullyQualifiedName();

        String dialogTitle = Message.fmt("wsw.tool_title");
        String errorMessage = Message.fmt("wsw.scriptlauncher.could_not_compile", fullName);

        // Get the java project so we can find the main type.
        IJavaProject jproject = ((IJavaElement) javaElem).getJavaProject();
        IProject proj = jproject.getProject();

        try {
            // Build the project incrementally unless RFT_BUILD_BEFORE_LAUNCH is "false".
            String runningOnPersistenceServer = OperatingSystem.getenv("RFT_BUILD_BEFORE_LAUNCH");
            // The build is skipped only when the variable equals "false", ignoring case. If it is
            // unset or has any other value, the project is built.
            if (runningOnPersistenceServer == null
                    || !runningOnPersistenceServer.equalsIgnoreCase("false")) {
                proj.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
                // If there aren't any errors, keep on going...
                IResource rs = runningScript;
                // DEPTH_ZERO limits the check to the script file itself, so errors in other files
                // of the project do not stop the launch. The three marker kinds are checked in
                // this order, and the first kind found jumps the editor to its first marker. A
                // marker with no line attribute yields line 0.
                IMarker[] markers = rs.findMarkers(IJavaModelMarker.JAVA_MODEL_PROBLEM_MARKER,
                        true, IResource.DEPTH_ZERO);
                if (markers.length > 0) {
                    showErrorDialog(dialogTitle, errorMessage);
                    wbPage.openEditor(runningScript);
                    RftUIPlugin.gotoLine(markers[0].getAttribute(IMarker.LINE_NUMBER, 0));
                    return false;
                }
                markers = rs.findMarkers(IJavaModelMarker.TRANSIENT_PROBLEM, true,
                        IResource.DEPTH_ZERO);
                if (markers.length > 0) {
                    showErrorDialog(dialogTitle, errorMessage);
                    wbPage.openEditor(runningScript);
                    RftUIPlugin.gotoLine(markers[0].getAttribute(IMarker.LINE_NUMBER, 0));
                    return false;
                }
                markers = rs.findMarkers(IJavaModelMarker.BUILDPATH_PROBLEM_MARKER, true,
                        IResource.DEPTH_ZERO);
                if (markers.length > 0) {
                    showErrorDialog(dialogTitle, errorMessage);
                    wbPage.openEditor(runningScript);
                    RftUIPlugin.gotoLine(markers[0].getAttribute(IMarker.LINE_NUMBER, 0));
                    return false;
                }
            }
        } catch (CoreException e) {
            showErrorDialog(dialogTitle, errorMessage);
            return false;
        }

        // Replaced on each launch; doLaunch reads it through getSourceLocator for the registered
        // launch.
        fSourceLocator = new ProjectSourceLocator(jproject);

        String[] classpath = null;
        try {
            classpath = JavaRuntime.computeDefaultRuntimeClassPath(jproject);
        } catch (CoreException e) {
            showErrorDialog(Message.fmt("wsw.scriptlauncher.error_classpath"), e.getMessage());
            return false;
        }

        ExecutionArguments args = null;

        IResource res = proj;
        RftUIPlugin.ensureIDEServer();
        TestManager tm = TestManager.getInstance();
        // A status of 0 from the datastore lookup takes the same path as not being logged in to
        // the test manager.
        boolean loggedIn = (tm != null) ? tm.isLoggedIn() : false;
        String dstore = res.getLocation().toOSString();
        int isRegistered = (tm != null) ? tm.getDatastoreRegisterationStatus(dstore) : 0;

        // Every launch from here runs with rt.interactive true.
        String strRegArgs = " -rt.interactive true";
        // When the default log format is TestManager but the run cannot log there, this run is
        // switched to html logs and the user is warned. For example, it becomes " -rt.interactive
        // true -rt.log_format html".
        if (!loggedIn || isRegistered == 0) {
            final String optRtLogFormat = (String) MergedOptions.getOption("rt.log_format")
                    .getDefaultValue();
            if (optRtLogFormat.equals("TestManager")) {
                strRegArgs += OPTION + "rt.log_format" + SPACE + "html";
                String msg;
                if (isRegistered == 0) {
                    if (tm != null && tm.isAssociatedWithOtherProject(dstore))
                        msg = Message.fmt("wsw.scriptlauncher.associatedwithotherproject");

                    else
                        msg = Message.fmt("wsw.scriptlauncher.isnotassociatedwithaproject");
                    
                }
                else
                    msg = Message.fmt("wsw.scriptlauncher.isnotassociatedwithaproject");
                showLogWarningDialog(Message.fmt("wsw.tool_title"), msg);
            }
        }

        ScriptDefinition scriptDef = RftUIPlugin.getScriptDef(runningScript);
        String userArgString = null;
        if (scriptDef == null) {
            showErrorDialog(Message.fmt("wsw.tool_title"), Message
                    .fmt("wsw.scriptlauncher.noscriptdefinition"));
            return false;
        }
        // A null or empty DefaultArgs adds nothing. Otherwise the value is appended unchanged
        // after " -args" as the last item, so "a b" gives " -args a b" and both words go to the
        // script.
        Object obj = scriptDef.getProperty("DefaultArgs");
        if (obj == null) {
            userArgString = new String("");
        } else {
            if ("".equals((String) obj)) {
                userArgString = new String("");
            } else {
                userArgString = " -args " + (String) obj;
            }
        }
        // The datastore path is quoted to keep a path with spaces together. For example:
        // -datastore "/ws/proj" -idemailslot M -idetype wswplugin -rt.interactive true -playback
        // pkg.Script.
        String strArgs = " -datastore " + QUOTE + dstore + QUOTE + OPTION
                + "idemailslot" + SPACE + RftUIPlugin.getMailslot() + OPTION + "idetype" + SPACE
                + "wswplugin" + strRegArgs + OPTION + "playback" + SPACE + fullName + userArgString;

        // For windows, we need to double-escape the directory...
        String tmp = OperatingSystem.isWindows() ? "\\\"" + RftUIPlugin.getLocation() + "\\\""
                : QUOTE + RftUIPlugin.getLocation() + QUOTE;
        String strVmArgs = "-Drational_ft.install.dir=" + tmp;

        args = new ExecutionArguments(strVmArgs, strArgs);

        return doLaunch(jproject, mode, javaElem, args, classpath, launcher);
    }

    private void registerLaunch(final ILaunch launch) {
        // syncExec runs the registration on the UI thread and waits for it to finish.
        RftUIPlugin.getDisplay(null).syncExec(new Runnable() {
            public void run() {
                // Register the launch with the debug launch manager.
                DebugPlugin.getDefault().getLaunchManager().registerLaunch(launch);
            }
        });
    }

    /**
     * @see IExecutableExtension#setInitializationData(IConfigurationElement, String, Object)
     */
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
            throws CoreException {
        // Get the modes string.
        String modes = config.getAttribute(ATTR_MODE);
        // Break it up comma separate list of modes.
        StringTokenizer tokenizer = new StringTokenizer(modes, ",");
        // The modes attribute is comma separated and each entry is trimmed, so "run, debug" gives
        // "run" and "debug".
        while (tokenizer.hasMoreTokens()) {
            fModes.add(tokenizer.nextToken().trim());
        }
    }

    /**
     * Utility method with conventions
     */
    protected void showNothingToLaunchDialog() {
        String title = Message.fmt("wsw.tool_title");
        String message = Message.fmt("wsw.scriptlauncher.no_launcher");
        MessageDialog.openError(RftUIPlugin.getShell(), title, message);
    }

    /**
     * Utility method for showing an error dialog.
     */
    protected void showErrorDialog(String title, String message) {
        MessageDialog.openError(RftUIPlugin.getShell(), title, message);
    }
    
    /**
     * Utility method for showing a Warning Popup if the Log Format is not set to TestManager
     * Integration.
     */
    protected void showLogWarningDialog(String title, String message) {
        // check if test mngr log type warning pref is set 
        // to not display the warning 
        IPreferenceStore store = ((AbstractUIPlugin)RftUIPlugin.getDefault()).getPreferenceStore();
        // A missing preference reads as false, so the warning shows until the user ticks the box
        // once.
        if (! store.getBoolean(TM_LOG_TYPE_WARNING)) {
            String checkedMessage = Message
                .fmt("wsw.scriptlauncher.logcheckmessage");
            boolean checked = MessageCheckDialog.openCheckInformation(
                    RftUIPlugin.getShell(), title, checkedMessage, message);
            if (checked) {
                // user marked checkbox to not display warning again
                store.setValue(TM_LOG_TYPE_WARNING, true);
            }
        }
    }

    /**
     * Displays a wizard for choosing a launch configuration.
     */
    protected boolean useWizard(List launchableElements, IStructuredSelection selection,
            String mode, ILauncher launcher) {
        IWizard wizard = new ScriptLaunchWizard(launchableElements);
        ((ScriptLaunchWizard) wizard).init(launcher, mode, selection);
        WizardDialog dialog = new WizardDialog(RftUIPlugin.getShell(), wizard);
        // Keeps the wizard page at least 350 by 150 pixels.
        dialog.setMinimumPageSize(350, 150);
        // True only when the wizard is finished with OK; cancelling counts as no launch.
        return dialog.open() == Window.OK;
    }

    /**
     * Get the running script.
     */
    public static IFile getRunningScript() {
        return runningScript;
    }

    /**
     * Reset should reset anything like the runningScript.
     */
    public static void reset() {
        // Clears the guard so the next launch is allowed.
        runningScript = null;
    }
}
