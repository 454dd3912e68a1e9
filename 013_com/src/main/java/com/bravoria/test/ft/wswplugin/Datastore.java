/*
 * Creates, detects and adds workspace projects that carry the tool nature
 * IRftUIConstants.NATURE_ID, which is what makes a project count as a datastore here.
 * createDatastore is the core path. It creates and opens the project, adds the tool nature and the
 * Java nature, and sets output and classpath. It then optionally runs a source-control command and
 * checks Test Manager registration, refreshes the project, and picks a default launcher. The
 * ensure* helpers run just before the classpath entry that uses their variables, so each
 * workspace-wide variable is defined when the entry is built. addDatastore validates a directory
 * and a name, then runs createDatastore inside a progress dialog with all optional steps off.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.application.DatastoreCMCmdLine;
import com.bravoria.test.ft.services.TestManager;
import com.bravoria.test.ft.services.TestManagerException;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.ILauncher;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.LibraryLocation;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * creates datastore related resources
 */
public class Datastore {

    /**
     * Names of workspace classpath variables; ensureJREVars fills them and they become the
     * library, source and source-root paths of classpath entry 0.
     */
    private static final String JRE_LIB     = "JRE_LIB";
    private static final String JRE_SRC     = "JRE_SRC";
    private static final String JRE_SRCROOT = "JRE_SRCROOT";

    /**
     * Variable names for classpath entry 1, filled by ensureRationalFtVars when they are not yet
     * defined.
     */
    private static final String RATIONAL_FT_LIB     = "RATIONAL_FT_LIB";
    private static final String RATIONAL_FT_SRC     = "RATIONAL_FT_SRC";
    private static final String RATIONAL_FT_SRCROOT = "RATIONAL_FT_SRCROOT";

    /**
     * Each of these two variables supplies the library, source and source-root path of its own
     * entry.
     */
    private static final String RATIONAL_TSS_LIB = "RATIONAL_TSS_LIB";
    private static final String XERCES_LIB = "XERCES_LIB";

    /**
     * Indicates whether the resource located at <code>location</code> is a
     * datastore.
     *
     * @return	true only if a project exists at the specified location and that
     * 		project is manged by Rational Functional Tester as a datastore.
     */
    public static boolean isDatastore(String location) {
        // getContainerForLocation yields null when no workspace container maps to the location,
        // and the overload below turns null into false.
        IWorkspace ws = RftUIPlugin.getWorkspace();
        IResource resource = ws.getRoot().getContainerForLocation(new Path(location));
        return isDatastore(resource);
    }

    /**
     * Indicates whether <code>resource</code> is managed by Rational Functional
     * Tester as a datastore.
     *
     * @param resource	the resource for which to check
     * @return	true only if <code>resource</code> is accessible and a datastore
     * 		according to Functional Tester
     */
    public static boolean isDatastore(IResource resource) {
        if (resource == null )
            return false;
        // Only projects can be datastores; folders and files fall through to false.
        if( resource instanceof IProject ) {
            IProject project = (IProject)resource;
            try {
                // hasNature throws CoreException for a project that is missing or closed, and the
                // catch below makes that count as not a datastore.
                if( project.hasNature(IRftUIConstants.NATURE_ID) )
                    return true;
                }
            catch( Exception e ) {
            }
        }
        return false;
    }

    /**
     * Intended to be called in the run method of the receiver of a
     * WorkspaceModifyOperation.
     */
    public static void createDatastore(
        IProjectDescription description,
        IProject projectHandle,
        IProgressMonitor monitor,
        boolean addToSourceControl,
        boolean checkTestMgr,
        boolean register
        )
    throws CoreException, OperationCanceledException
    {
        // create the project
        projectHandle.create(description, monitor);
        // The project must be open before its description and Java settings can be changed in the
        // steps below.
        projectHandle.open(monitor);

        // add the Functional Tester nature to the project, should always come first
        addNatureToProject(projectHandle, IRftUIConstants.NATURE_ID, monitor);

        // add the Java nature to the project
        addNatureToProject(projectHandle, JavaCore.NATURE_ID, monitor);

        // The handle gains its Java settings here because the Java nature was just added.
        IJavaProject javaProject = JavaCore.create(projectHandle);

        // Set output to "/<ProjectName>"
        IPath outputLocation =
            new Path(new StringBuffer().append(File.separatorChar)
                                       .append(projectHandle.getName())
                                       .toString());
        // The output location is the project root, the same folder entry 4 uses for sources, so
        // compiled classes sit beside the scripts.
        javaProject.setOutputLocation(outputLocation, monitor);

        // Five fixed slots in this order: JRE, tool library, XERCES_LIB, RATIONAL_TSS_LIB, then
        // the project's own source folder.
        IClasspathEntry[] entries = new IClasspathEntry[5];
        // Each ensure call sets a variable only when it is still undefined, so a value the user
        // already defined is kept for every new datastore.
        ensureJREVars();
        entries[0] = JavaCore.newVariableEntry(
            new Path(JRE_LIB),
            new Path(JRE_SRC),
            new Path(JRE_SRCROOT));
        ensureRationalFtVars();
        entries[1] = JavaCore.newVariableEntry(
            new Path(RATIONAL_FT_LIB),
            new Path(RATIONAL_FT_SRC),
            new Path(RATIONAL_FT_SRCROOT));
        ensureXercesLocation();
        IPath xercesPath = new Path(XERCES_LIB);
        // One variable serves as library, source and source root, so its jar is also offered as
        // its own source.
        entries[2] = JavaCore.newVariableEntry(xercesPath, xercesPath, xercesPath);

        ensureTssLocation();
        IPath tssPath = new Path(RATIONAL_TSS_LIB);
        entries[3] = JavaCore.newVariableEntry(tssPath, tssPath, tssPath);

        // Set source to "/<ProjectName>"
        entries[4] = JavaCore.newSourceEntry(projectHandle.getFullPath());

        // Set classpath
        javaProject.setRawClasspath(entries, monitor);

        //  add the new datastore to source control
        final String dsLocation = projectHandle.getLocation().toOSString();
        // Runs the command "addtocc" on the project's OS location, reporting progress through the
        // same monitor.
        if (addToSourceControl) {
            UIFeedback feedback = new UIFeedback(monitor);
            DatastoreCMCmdLine cmd = new DatastoreCMCmdLine(dsLocation, "addtocc");
            cmd.setFeedback(feedback);
            cmd.run();
        }


        // add the newly created datastore to the store of all the datastores
        // managed by the Test Manager
        if (checkTestMgr) {
            // A null Test Manager instance skips the whole registration check.
            TestManager testMgr = TestManager.getInstance();
            if (testMgr != null) {
                // Any status other than 0 or 2 leaves the registration untouched.
                int status = testMgr.getDatastoreRegisterationStatus(dsLocation);
                // 0: not registered, 2: registration pending
                if (status == 0) {
                    // An unregistered datastore is registered only when register is true;
                    // otherwise it stays unregistered.
                    if (register)
                        testMgr.registerDatastore(dsLocation, projectHandle.getName());
                }
                else if (status == 2)
                    testMgr.resetScriptSourceDatapath(dsLocation);
            }
        }

        // Finally refresh the project to show any newly created resources
        projectHandle.refreshLocal(IResource.DEPTH_INFINITE, monitor);
        // The default launcher is chosen last, after the project and its resources exist.
        setLauncherProperty( projectHandle );
    }

    /**
     * Set the default Launcher in the Project's Debug Properties
     */
    private static void setLauncherProperty( IProject project ) {
    	// All failures while choosing a launcher are caught below, so creation never fails at this
    	// step.
    	ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
    	try {
    		ILauncher[] launchers = manager.getLaunchers();
     	   // The first launcher whose identifier equals IRftUIConstants.LAUNCHER_ID becomes the
     	   // default, and the method returns at once.
     	   for( int i = 0; i < launchers.length; i++ ) {
    		    ILauncher launcher = launchers[i];
    		    if( launcher.getIdentifier().equals(IRftUIConstants.LAUNCHER_ID )) {
    		    	manager.setDefaultLauncher( project, launcher );
    		    	return;
    		    }
    	   }
    	   // No launcher matched, so null is passed as the project's default launcher.
    	   manager.setDefaultLauncher( project, null );
		} catch (Exception e) {
		}
    }

    /**
     * Add a nature to the <code>project</code>.
     * For example, to make sure that Rational Functional Tester is set as
     * an NATURE for each project,
     * <pre>
     *   addNatureToProject(projectHandle, IRftUIConstants.NATURE_ID, monitor);
     * </pre>
     *
     * @param proj  Project to add nature
     * @param natureID NATURE_ID of the nature to be added
     * @param mom progress monitor
     */
    private static void addNatureToProject(IProject proj, String natureID,
                                           IProgressMonitor mom) throws CoreException {
        // The new id goes at the end of the nature list; for example, with natures [a] the result
        // is [a, natureID], so call order decides nature order.
        IProjectDescription description = proj.getDescription();
        if (description.hasNature(natureID))
            return;
        String[] prevNatures= description.getNatureIds();
        String[] newNatures= new String[prevNatures.length + 1];
        System.arraycopy(prevNatures, 0, newNatures, 0, prevNatures.length);
        newNatures[prevNatures.length]= natureID;
        description.setNatureIds(newNatures);
        // Changes to the description take effect only when it is written back here.
        proj.setDescription(description, mom);
    }

    /**
     * Points both RATIONAL_FT_LIB and RATIONAL_FT_SRC at rational_ft.jar in the plugin location;
     * for example, a location "/opt/p" gives "/opt/p/rational_ft.jar" on a system whose separator
     * is '/'.
     */
    private static void ensureRationalFtVars() {
        // Set Classpath Var only if no other defined
        if (JavaCore.getClasspathVariable(RATIONAL_FT_LIB) == null) {
            IPath varPath = new Path(
                new StringBuffer().append(RftUIPlugin.getLocation())
                                  .append(File.separatorChar)
                                  .append("rational_ft.jar")
                                  .toString());
            try {
                JavaCore.setClasspathVariable(RATIONAL_FT_LIB, varPath, null);
            }
            catch (JavaModelException e) {
            }
        }
        // The source variable gets the same jar path as the library variable.
        if (JavaCore.getClasspathVariable(RATIONAL_FT_SRC) == null) {
            IPath varPath = new Path(
                new StringBuffer().append(RftUIPlugin.getLocation())
                                  .append(File.separatorChar)
                                  .append("rational_ft.jar")
                                  .toString());
            try {
                JavaCore.setClasspathVariable(RATIONAL_FT_SRC, varPath, null);
            }
            catch (JavaModelException e) {
            }
        }
        // The source-root variable is given a path built from an empty string.
        if (JavaCore.getClasspathVariable(RATIONAL_FT_SRCROOT) == null) {
            IPath varPath = new Path("");
            try {
                JavaCore.setClasspathVariable(RATIONAL_FT_SRCROOT, varPath, null);
            }
            catch (JavaModelException e) {
            }
        }
    }

    private static void ensureTssLocation() {
        // The registry is read only when the variable is still undefined.
        IPath tssPath = JavaCore.getClasspathVariable(RATIONAL_TSS_LIB);
        if (tssPath == null) {
            String rttPath = null;
            // Platform dependent
            try {
                // Any exception from the registry lookup is swallowed, leaving rttPath null.
                rttPath = OperatingSystem.getRegistryValue(
                    "HKEY_LOCAL_MACHINE\\SOFTWARE\\Rational Software\\Rational Test\\8\\Install Directory");
            }
            catch(Exception e) {
            }
            // For an install directory "D:\RT" on Windows this yields "D:\RT\rttssjava.jar".
            if (rttPath == null)
                tssPath = new Path(""); // Value not available
            else
                tssPath = new Path(
                            new StringBuffer().append(rttPath)
                                              .append(File.separatorChar)
                                              .append("rttssjava.jar")
                                              .toString());
            try {
                JavaCore.setClasspathVariable(RATIONAL_TSS_LIB, tssPath, null);
            }
            catch(JavaModelException e) {
            }
        }
    }

	/**
	 * Fills the JRE variables from the default VM's standard library location when they are
	 * undefined.
	 */
	private static void ensureJREVars() {
		IVMInstall defaultJVM = JavaRuntime.getDefaultVMInstall();
		LibraryLocation location = null;

        // Without a default VM, location stays null.
        if (defaultJVM != null) {
            location = defaultJVM.getVMInstallType()
                .getDefaultLibraryLocation(defaultJVM.getInstallLocation());
        }

        IPath jreLibPath = JavaCore.getClasspathVariable(JRE_LIB);
        // A value from location is used only when the variable is undefined and location is known.
        if (jreLibPath == null && location != null) {
            if (location != null)
                jreLibPath = new Path(location.getSystemLibrary().getPath());
            try {
                JavaCore.setClasspathVariable(JRE_LIB, jreLibPath, null);
            }
            catch(JavaModelException e) {
            }
        }
        IPath jreSrcPath = JavaCore.getClasspathVariable(JRE_SRC);
        if (jreSrcPath == null && location != null) {
            if (location != null)
                jreSrcPath = new Path(location.getSystemLibrarySource().getPath());
            try {
                JavaCore.setClasspathVariable(JRE_SRC, jreSrcPath, null);
            }
            catch(JavaModelException e) {
            }
        }
        IPath jreSrcRootPath = JavaCore.getClasspathVariable(JRE_SRCROOT);
        if (jreSrcRootPath == null && location != null) {
            // The package root comes straight from the library location, not from a built string.
            if (location != null)
                jreSrcRootPath = location.getPackageRootPath();
            try {
                JavaCore.setClasspathVariable(JRE_SRCROOT, jreSrcRootPath, null);
            }
            catch(JavaModelException e) {
            }
        }
    }

    private static void ensureXercesLocation() {
        // Set Classpath Var only if no other defined
        if (JavaCore.getClasspathVariable(XERCES_LIB) == null) {
            // The '/' is appended on every platform; for example, "/lib" gives "/lib/xerces.jar".
            IPath varPath = new Path(
                new StringBuffer().append(RftUIPlugin.getXercesLocation())
                                  .append("/xerces.jar")
                                  .toString());
            try {
                JavaCore.setClasspathVariable(XERCES_LIB, varPath, null);
            }
            catch (JavaModelException e) {
            }
        }
    }

    /**
     * Adds a datastore to the workspace.
     */
    public static void addDatastore(final String absPath, final String datastoreName) {
        // Checks existence, then directory, then name validity; each failure shows an error and
        // returns before the workspace is touched.
        IWorkspace ws = RftUIPlugin.getWorkspace();
        File datastoreDir = new File(absPath);
        if (!datastoreDir.exists()) {
            openMessageDialogError(Message.fmt("wsw.adddatastore.pathdoesnotexist"));
            return;
        }
        if (!datastoreDir.isDirectory()) {
            openMessageDialogError(Message.fmt("wsw.adddatastore.notadir"));
            return;
        }

        IStatus status = ws.validateName(datastoreName, IResource.PROJECT);
        if (!status.isOK()) {
            openMessageDialogError(status.getMessage());
            return;
        }

        // The requested name is tried first and kept if no project has it.
        String newProjectName = new String(datastoreName);
        IProject newProject = ws.getRoot().getProject(newProjectName);
        int count = 0;
        // pick a free name of the form "<name>(<number>)"
        while (newProject.exists()) {
            // If "Tests" and "Tests(1)" already exist, the loop ends with "Tests(2)".
            newProjectName = datastoreName + '(' + new Integer(++count).toString() + ')';
            // Every suffixed candidate is validated too, and an invalid one aborts with its error.
            status = ws.validateName(newProjectName, IResource.PROJECT);
            if (!status.isOK()) {
                openMessageDialogError(status.getMessage());
                return;
            }
            newProject = ws.getRoot().getProject(newProjectName);
        }
        final IProject projectHandle = newProject;

        // Create new project on disk only, using existing directory
        final IProjectDescription description =
            ws.newProjectDescription(projectHandle.getName());
        // Setting the location makes the project use the existing directory instead of the default
        // location under the workspace.
        description.setLocation(new Path(absPath));

        final String datastoreNameFinal = newProjectName;
        try {
            // fork true runs the operation off the UI thread; exceptions it throws surface through
            // run and reach the catch blocks below.
            new ProgressMonitorDialog(RftUIPlugin.getShell()).run(
                true,  // fork
                false, // not cancelable
                new WorkspaceModifyOperation() {
                    public void execute(IProgressMonitor monitor) throws CoreException {
                        try {
                            monitor.beginTask(
                                Message.fmt("wsw.adddatastore.message", datastoreNameFinal), 2000);
                            // All flags are false: no source control, no Test Manager check, no
                            // registration.
                            createDatastore(description, projectHandle, monitor, false, false, false);
                        }
                        finally {
                            // done runs in finally so the monitor is closed even when creation
                            // throws.
                            monitor.done();
                        }
                    }
                });
        }
        catch (TestManagerException e) {
            // The exception text is added to the formatted Test Manager error message.
            openMessageDialogError(Message.fmt("wsw.adddatastore.testmanager", e.toString()));
        }
        catch (Exception e) {
            openMessageDialogError(e.toString());
        }

        // The explorer is refreshed whether creation succeeded or an error was shown.
        TestExplorerPart.update();
    }

    /**
     * The dialog title always comes from the message key "wsw.tool_title".
     */
    private static void openMessageDialogError(String msg) {
        MessageDialog.openError(
            RftUIPlugin.getShell(), Message.fmt("wsw.tool_title"), msg);
    }

}
