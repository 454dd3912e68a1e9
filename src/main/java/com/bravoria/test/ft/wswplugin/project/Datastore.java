/*
 * Manages test projects in the Eclipse workspace: it recognizes them by a custom project nature,
 * creates or imports them, configures their Java classpath and keeps per-location preferences.
 * addDatastore checks a folder and picks a free project name, then runs createDatastore inside a
 * workspace operation under a progress dialog. createDatastore first registers the location with a
 * service. It then creates and opens the project, adds the test and Java natures, sets the output
 * location and calls setClassPath, records the parent folder as the last-used location, and
 * creates a log project. The last-location key and the per-datastore default map keys live in the
 * plugin's preference store.
 */
package com.bravoria.test.ft.wswplugin.project;

import com.ibm.rational.test.ft.clientbase.IProjectCPWrapper;
import com.ibm.rational.test.ft.clientbase.ProjectClassPathManager;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.services.ide.CreateDatastoreService;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.cm.ClearCaseTeam;
import com.bravoria.test.ft.wswplugin.cm.ClearCaseTeamActivity;
import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.log.Logstore;
import com.bravoria.test.ft.wswplugin.rational_ide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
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
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.intro.IIntroManager;
import org.eclipse.ui.intro.IIntroPart;
import org.eclipse.ui.part.ISetSelectionTarget;

public class Datastore
{
	/**
	 * Messages are sent to this logger only when FtDebug.DEBUG is set.
	 */
	private static final FtDebug debug = new FtDebug("wswplugin");

	/**
	 * Classpath container ids. setClassPath adds each one as a container entry and also drops any
	 * existing entry whose path equals one of them.
	 */
	public static final String FT_LIBRARIES = "com.bravoria.test.ft.libraries.FT_LIBRARIES";
	public static final String FT_TESTOBJECTS = "com.bravoria.test.ft.libraries.FT_TESTOBJECT";
	public static final String FT_CUSTOMIZATION = "com.bravoria.test.ft.libraries.FT_CUSTOMIZATION";

	public static boolean isDatastore(String location)
	{
		// A location outside the workspace gives a null container, which the overload below turns
		// into false. Folders inside a project are never IProject, so only a project's own folder
		// can pass.
		IWorkspace ws = RftUIPlugin.getWorkspace();
		IContainer cont =
			ws.getRoot().getContainerForLocation(new Path(location));
		return isDatastore(cont);
	}
	
	/**
	* Returns true if the given resource is a project that has the test nature.
	* @param resource a workspace resource.
	*/
	public static boolean isDatastore(IResource resource)
	{
		if (resource == null)
		{
				return false;
		}
		
		if (resource instanceof IProject)
		{
			IProject p = (IProject)resource;
			// hasNature throws on a project that is closed or missing, so such a project counts as
			// not a datastore.
			try
			{
				return p.hasNature("com.bravoria.test.ft.wswplugin.testnature");
			}
			catch (Exception e)
			{
				return false;
			}
		}

		return false;
	}
	
	public static boolean isAccessible(IProject p)
	{
		return p.isAccessible();
	}

	/**
	* Method createDatastore.
	* @param path the path in the OS file system where the new Datastore should be located
	* @param project the IProject object representing the new Datastore
	* @param monitor the progress monitor that should be used to inform the user of the operation's progress
	* @throws CoreException
	*/

	public static boolean createDatastore(
		IPath path,
		IProject project,
		IProgressMonitor monitor,
		boolean addToCC, 
		boolean fCreate)
		throws CoreException, OperationCanceledException
	{
		IWorkspace workspace = RftUIPlugin.getWorkspace();

		String datastoreLocation = path.toOSString();
		if (FtDebug.DEBUG)
			debug.debug("createDatastore: " + datastoreLocation);

		String datastoreName = project.getName();

		IProjectDescription description =
			workspace.newProjectDescription(datastoreName);

		// When the requested path equals the default spot under the workspace root, the location
		// is left null so the project uses the default. For example, workspace /ws and name Tests
		// with path /ws/Tests. Any other path is stored explicitly.
		String platformLocation =
			Platform.getLocation().append(datastoreName).toOSString();
		if (datastoreLocation.equals(platformLocation))
			description.setLocation(null);
		else
			description.setLocation(path);

		rational_ide.getIDE();
		UIMessage messageDialog = new UIMessage();
		UIFeedback feedback = new UIFeedback(monitor);
		CreateDatastoreService cds =
			new CreateDatastoreService(messageDialog, feedback);

		// The service registers the location before anything in the workspace changes. If it
		// refuses, the method returns false and no project is created.
		if (!cds.register(datastoreLocation, datastoreName, addToCC, true, fCreate))
		{
			return false;
		}

		// Create project if needed
		boolean justCreated = false;
		// justCreated records whether this call made the project, so only a fresh project gets its
		// log project set as a reference below.
		if (!project.exists())
		{
			project.create(description, monitor);
			justCreated = true;
		}
		
		// Open project if needed
		if (!project.isOpen())
		{
			project.open(monitor);
		}
		
		// When GetCMType returns 1 and the folder lies in a view, the team provider is registered
		// for the project, and a failed registration clears addToCC.
		if ((1 == ClearCase.GetCMType()) && 
				(ClearCase.getInstance().isDirInView(datastoreLocation)))
		{
			ClearCaseTeamActivity.enable(); 

			if (!ClearCaseTeam.registerProvider(project))
			{
				addToCC = false;
			}
		}		

		// Each nature is added only if absent, because addNatureToProject appends without checking
		// for duplicates.
		if (!project.hasNature("com.bravoria.test.ft.wswplugin.testnature"))
		{
			addNatureToProject(
				project,
				"com.bravoria.test.ft.wswplugin.testnature",
				monitor);
		}

		if (!project.hasNature(JavaCore.NATURE_ID))
		{
			addNatureToProject(project, JavaCore.NATURE_ID, monitor);
		}

		IJavaProject jProject = JavaCore.create(project);

		// The output location is the project's own root path, the same folder that setClassPath
		// registers as the source entry.
		IPath buildPath =
			new Path(File.separatorChar + datastoreName);
	
		jProject.setOutputLocation(buildPath, monitor);

		setClassPath(project, jProject, monitor);

		// Stores the parent folder, e.g. /home/u/stores for /home/u/stores/Tests, so
		// getDefaultDatastoreLocation suggests the same parent next time.
		IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();
		store.setValue("com.bravoria.test.ft.wswplugin.last.datastore.location",
				path.removeLastSegments(1).toOSString());

		if (FtDebug.DEBUG)
		{
			debug.debug("createDatastore: done");
		}
		// The log project is created on every successful call, whether the project was new or
		// already existed.
		IProject logstore = Logstore.createLogstore(project, monitor);
		
		if (justCreated)
		{
			// link project to its logstore
			description = project.getDescription();
			IProject [] newRefProjects = { logstore };
			description.setReferencedProjects(newRefProjects);
			project.setDescription(description, monitor);			
		}
		return true;
	}

	public static String getDefaultDatastoreLocation()
	{
		IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();

		// Registering the default makes an unset key read back as the default. A stored value
		// other than that wins; otherwise the workspace root location is suggested.
		store.setDefault("com.bravoria.test.ft.wswplugin.last.datastore.location", "");
		String location =
			store.getString("com.bravoria.test.ft.wswplugin.last.datastore.location");
		if (!location.equals(""))
		{
			return location;
		}

		return Platform.getLocation().toOSString();
	}

	/**
	* Add specified Nature to the specified project
	*/
	static public void addNatureToProject(
		IProject proj,
		String natureId,
		IProgressMonitor monitor)
		throws CoreException
	{

		// Appends natureId after the current natures, so [java] becomes [java, test].
		// setDescription checks the resulting set and can throw CoreException.
		IProjectDescription description = proj.getDescription();
		String[] prevNatures = description.getNatureIds();
		String[] newNatures = new String[prevNatures.length + 1];
		System.arraycopy(prevNatures, 0, newNatures, 0, prevNatures.length);
		newNatures[prevNatures.length] = natureId;
		description.setNatureIds(newNatures);

		proj.setDescription(description, monitor);
	}

	/**
	* Remove specified Nature from the specified project
	*/
	static public void removeNatureFromProject(
			IProject proj,
			String natureId,
			IProgressMonitor monitor)
		throws CoreException
	{

		IProjectDescription description = proj.getDescription();
		String[] prevNatures = description.getNatureIds();

		// With no natures, the description is rewritten as an empty list.
		if(prevNatures.length < 1) {
			description.setNatureIds(new String[0]);
			proj.setDescription(description, monitor);
			return;
		}

		// The new array is sized one shorter than the current list, so natureId must occur exactly
		// once. i scans every current nature while j tracks the next free slot.
		String[] newNatures = new String[prevNatures.length -1];

		for(int i = 0, j = 0; i < prevNatures.length; i++)
		{
			if(!prevNatures[i].equals(natureId)) {
				newNatures[j] = prevNatures[i];
				j++;
			}
		}
		description.setNatureIds(newNatures);

		proj.setDescription(description, monitor);
	}
	
	/**
	* @param location of the Datastore
	* @param suggestedName Name of the Datastore.  A numbered suffix is appended if a project with the same name exists already.
	*        Can be null. 
	*/
	public static void addDatastore(String location, String suggestedName)
	{
		final IPath path;
		
		IWorkspace ws = RftUIPlugin.getWorkspace();
		File pathString = new File(location);
		
		// The folder must exist and be a directory. Each failed check shows an error and returns
		// without touching the workspace.
		if (!pathString.exists())
		{
			new UIMessage().showError(Message.fmt("wsw.adddatastore.pathdoesnotexist", location));
			return;
		}

		if (!pathString.isDirectory())
		{
			new UIMessage().showError(Message.fmt("wsw.adddatastore.notadir"));
			return;
		}

		path = new Path(location);
		// Without a suggestion, the last path segment is used, e.g. Tests for /data/Tests.
		if (suggestedName == null)
			suggestedName = path.lastSegment();
		
		IStatus nameStatus = ws.validateName(suggestedName, IResource.PROJECT);
		if (!nameStatus.isOK())
		{
			new UIMessage().showError(nameStatus.getMessage());
			return;
		}

		// Probes for a free name by appending a counter: if Tests exists, Tests(1) is tried, then
		// Tests(2), and so on. Each candidate is validated, and an invalid one stops the import.
		int j = 0;
		String name = new String (suggestedName);
		IProject proj = ws.getRoot().getProject(name);
		while (proj.exists())
		{
			j++;

			name = suggestedName + "(" + new Integer(j).toString() + ")";
			nameStatus = ws.validateName(name, IResource.PROJECT);
			if (!nameStatus.isOK())
			{
				new UIMessage().showError(nameStatus.getMessage());
				return;
			}
			
			proj =ws.getRoot().getProject(name);
		}

		final String datastoreName = name;
		final IProject project = proj;

		// The workspace operation batches all resource changes made by createDatastore. addToCC
		// and fCreate are both passed as false for an import.
		WorkspaceModifyOperation wmo = new WorkspaceModifyOperation()
		{
			public void execute(IProgressMonitor monitor) throws CoreException
			{
				try
				{
					// 2000 is the total work units for the progress bar. monitor.done runs even
					// when creation throws.
					monitor.beginTask(Message.fmt("wsw.adddatastore.message", datastoreName),2000);
					
					createDatastore(path, project, monitor, false, false);
				}
				finally
				{
					monitor.done();
				}

			}
		};

		try
		{
			// Runs in the UI thread with no cancel button. Any exception, including a
			// CoreException wrapped in an InvocationTargetException, is shown as an error dialog.
			new ProgressMonitorDialog(RftUIPlugin.getShell()).run(false, false, wmo);
		}
		catch (Exception e)
		{
			new UIMessage().showThrowableAsError(e);
		}
	
		// The explorer is refreshed whether or not creation succeeded.
		TestExplorerPart.update();
	}

	/**
	 * This method initializes the classpath of the new Datastore project.
	 * The Datastore project will have the following classpath:
	 * <ul>
	 * <li>1. Existing entries not added by the plugin
	 * <li>2. The libraries, test objects and customization classpath containers
	 * <li>3. Java Runtime Environment
	 * <li>4. Project's files (Datastore files)
	 * </ul>
	 * @param datastore is the new Datastore project
	 * @throws CoreException
	 */
	
	private static void setClassPath(
			IProject datastore,
			IJavaProject jProject,
			IProgressMonitor monitor)
		throws CoreException, OperationCanceledException
	{
		// Collects the final raw classpath in order: kept user entries, the three test containers,
		// the JRE container, then the project source entry.
		ArrayList<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();

		FtProjectClassPathUtilities.removeRationalFtVars();
		ArrayList<IProjectCPWrapper> projectClassPathProviders = null;
		//see if any extension points are providing paths to add to the classpath
		try
		{
			projectClassPathProviders = ProjectClassPathManager.getProjectClassPathProviders();
			IClasspathEntry[] existingRawClassPath = jProject.getRawClasspath();
			// Old entries are reviewed only when there are at least two. With one or none, the old
			// classpath is replaced wholly by the fixed list below.
			if((existingRawClassPath != null) && (existingRawClassPath.length > 1))
			{
				//if there are classpath entries already need to remove them in some cases
				//if the have been placed there by RFT plugin
				HashSet<String> hs = new HashSet<String>();
				String projectPath = jProject.getPath().toOSString();
				hs.add("RATIONAL_FT_JRE_LIB");
				hs.add("JRE_SRC");
				hs.add("JRE_SRCROOT");
				hs.add("JRE_LIB_CORE");
                hs.add("JRE_LIB_GRAPHICS");
                hs.add("JRE_LIB_SERVER");
                hs.add("JRE_LIB_XML");
                hs.add("JRE_LIB_RESOURCE");
                hs.add("JRE_LIB_SECURITY");
				hs.add("RATIONAL_FT_LIB");
				hs.add("RATIONAL_FT_SRC");
				hs.add("RATIONAL_FT_SRCROOT");
				hs.add("RATIONAL_FT_UTIL");
				hs.add("RATIONAL_FT_UTIL_SRC");
				hs.add("RATIONAL_FT_UTIL_SRCROOT");
				hs.add("RATIONAL_TSS_LIB");
				hs.add("RATIONAL_FT_DATAPOOL_LIB");
				hs.add(FT_LIBRARIES);
				hs.add(FT_TESTOBJECTS);
				hs.add(FT_CUSTOMIZATION);
				hs.add(JavaRuntime.JRE_CONTAINER);
			
				int size = projectClassPathProviders.size();
				for(int i = 0; i < size; i++)
				{
					IProjectCPWrapper ftProjectPath = projectClassPathProviders.get(i);
					hs.add(ftProjectPath.getPathTypeName());
					hs.add(ftProjectPath.getPathSrcName());
					hs.add(ftProjectPath.getPathSrcRootName());
				}
				//entries under the customization directory are removed as well
				String custDir = OperatingSystem.getCustomizationDir();				

				int length = existingRawClassPath.length;
				for(int i = 0; i < length ; i++)
				{
					String path = existingRawClassPath[i].getPath().toOSString();
					//want to remove entries which are RFT specific, but not ones that are added by the developer.
					if(!
							(	hs.contains(path)  || 
								path.startsWith(custDir) || 								
								path.toLowerCase().startsWith(custDir.toLowerCase()) || 															 
								path.lastIndexOf("com.bravoria.test.ft.siebel") != -1  ||
								path.equalsIgnoreCase(projectPath) ||
								path.equals("JRE_LIB")
							)
						) 
					{
						entries.add(existingRawClassPath[i]);
					}
				}
			}
		}
		catch(Exception e) { /*do nothing*/ }
		
		// Add rational_ft_libraries classpath container
		ClasspathContainerInitializer initializer =
			JavaCore.getClasspathContainerInitializer(
					FT_LIBRARIES);
		IPath containerPath = new Path(FT_LIBRARIES);
		
		// Each container is initialized for this project before its entry is added. An initializer
		// failure throws out of the method before setRawClasspath runs, leaving the classpath
		// unchanged.
		initializer.initialize(containerPath, jProject); // may throw an exception
		entries.add(JavaCore.newContainerEntry(containerPath));

		// Add rational_ft_testobjects_library classpath container
		initializer =
			JavaCore.getClasspathContainerInitializer(
				FT_TESTOBJECTS);
		containerPath = new Path(FT_TESTOBJECTS);
		
		initializer.initialize(containerPath, jProject); // may throw an exception
		entries.add(JavaCore.newContainerEntry(containerPath));
		
		// Add rational_ft_customization classpath container
		initializer =
			JavaCore.getClasspathContainerInitializer(
				FT_CUSTOMIZATION);
		containerPath = new Path(FT_CUSTOMIZATION);
		
		initializer.initialize(containerPath, jProject); // may throw an exception
		entries.add(JavaCore.newContainerEntry(containerPath));

		// Add JRE classpath container
		ClasspathContainerInitializer jreInitializer =
			JavaCore.getClasspathContainerInitializer(
				JavaRuntime.JRE_CONTAINER);
		containerPath = new Path(JavaRuntime.JRE_CONTAINER);
		jreInitializer.initialize(containerPath, jProject); // may throw an exception

		entries.add(JavaCore.newContainerEntry(containerPath));

		// Add project directory
		containerPath = datastore.getFullPath();
		// The project root itself becomes the only source folder.
		entries.add(JavaCore.newSourceEntry(containerPath));
		
		// A null raw classpath resets the project to the JDT default before the collected list is
		// written.
		jProject.setRawClasspath(null, monitor);

		IClasspathEntry[] entriesArray = new IClasspathEntry[entries.size()];
		entriesArray = entries.toArray(entriesArray);
		jProject.setRawClasspath(entriesArray, monitor); 

		// getOptions(true) includes inherited workspace options. The project-level copy then
		// ignores unused-import problems.
		Map<String, String> options = jProject.getOptions(true);
		options.put(
			JavaCore.COMPILER_PB_UNUSED_IMPORT,
			JavaCore.IGNORE);
		jProject.setOptions(options);
	}

	/**
	 * The key includes the datastore path as given, so paths that differ only in separators or
	 * case get separate entries. The map name is stored with Unix separators.
	 */
	public static void setDefaultMapName(String datastorePath, String map)
	{
		IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();

		store.setValue("com.bravoria.test.ft.wswplugin.default.map." + datastorePath, FileManager.toUnixFileName(map));
	}

	public static String getDefaultMapName(String datastorePath)
	{
		IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();

		return store.getString("com.bravoria.test.ft.wswplugin.default.map." + datastorePath);
	}

	public static void clearDefaultMapName(String datastorePath)
	{
		IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();
		// After this reset, getDefaultMapName returns the store default for the key.
		store.setToDefault("com.bravoria.test.ft.wswplugin.default.map." + datastorePath);
	}

	static public void selectAndReveal(IResource newResource)
	{
		// Refreshes the test explorer on the resource, then asks each already-instantiated view
		// and editor on the active page to select it.
		TestExplorerPart.update( newResource );

		IWorkbenchPage page = RftUIPlugin.getActivePage();
		if (page == null)
			return;

		List<IWorkbenchPart> parts = new ArrayList<IWorkbenchPart>();

		IViewReference[] vrefs = page.getViewReferences();
		for (int i = 0; i < vrefs.length; i++)
		{
			// getPart(false) does not restore parts, so only parts already created are collected.
			if (vrefs[i].getPart(false) != null)
				parts.add(vrefs[i].getPart(false));
		}

		IEditorReference[] refs = page.getEditorReferences();
		for (int i = 0; i < refs.length; i++)
		{
			if (refs[i].getPart(false) != null)
				parts.add(refs[i].getPart(false));
		}
		final ISelection selection = new StructuredSelection(newResource);

		// Tell all views involved.
		for (Iterator<IWorkbenchPart> partIterator = parts.iterator(); partIterator.hasNext();)
		{
			IWorkbenchPart part = partIterator.next();

			ISetSelectionTarget target = null;
			// Parts that do not implement the interface directly are asked for an adapter. Parts
			// with neither are skipped.
			if (part instanceof ISetSelectionTarget)
				target = (ISetSelectionTarget) part;
			else
				target =
					part.getAdapter(
						ISetSelectionTarget.class);

			if (target != null)
			{
				final ISetSelectionTarget finalTarget = target;

				// The selection is queued on the display thread and runs after this method
				// returns.
				RftUIPlugin.getShell().getDisplay().asyncExec(new Runnable()
				{
					public void run()
					{
						finalTarget.selectReveal(selection);
					}
				});
			}
		}

		// After the selection requests are queued, the intro part is put into standby mode.
		final IIntroManager introMan = PlatformUI.getWorkbench().getIntroManager();
		final IIntroPart introPart = introMan.getIntro();
		introMan.setIntroStandby(introPart, true);
	}
}
