/*
 * Plugin singleton whose static state is shared across the plugin: the install directory, the
 * Xerces and help directories derived from it, the current datastore path and count, and a single
 * lazily created rational_ide. The constructor computes the locations once. ensureIDEServer
 * creates the ide on first use and, only on success, refreshes datastores, enables default
 * environments on the very first run, and highlights the test main. The other static helpers map
 * filesystem paths to workspace resources, open editors at a line, switch to the test perspective
 * according to the workbench preference, read the active editor, and keep default map names in the
 * preference store. shutdown terminates the ide only if it was created.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.net.URL;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * The plugin class.
 */
public class RftUIPlugin extends AbstractUIPlugin {
	/**
	 * Set by the first constructed instance only; getDefault returns it, and later constructions
	 * do not replace it.
	 */
	private static RftUIPlugin inst;
	/**
	 * Absolute filesystem directory of this plugin; stays unchanged if resolving the install URL
	 * fails.
	 */
	private static String location;
	private static String xercesLocation;
	private static String eclipseHelpLocation;
	private static final String XERCES_LOCATION = "/org.apache.xerces";
	private static final String ECLIPSE_HELP_LOCATION = "/org.eclipse.help";
	/**
	 * Filesystem location of the project last passed to setDatastore; getFtClient(boolean) uses it
	 * as the default datastore.
	 */
	private static String datastore;
	private static int datastoreCount = 0;
	/**
	 * Null until ensureIDEServer succeeds; a failed creation leaves it null, so the next call
	 * tries again.
	 */
	private static rational_ide ide = null;

	protected static FtDebug debug = null;

	/**
	 * The constructor.
	 */
	public RftUIPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		if (inst == null)
			inst = this;

		try {
			URL u;
			// Platform.resolve turns the plugin's install URL into a local file URL. Any failure
			// is ignored, so location keeps its previous value.
			u = Platform.resolve(descriptor.getInstallURL());
			location = new File(u.getFile()).getAbsoluteFile().toString();

		} catch (Exception e) {
		}
		FtInstallOptions.setInstallDir(location);

		// Drops the last path segment to reach the sibling directory. For example,
		// /opt/ide/plugins/p becomes /opt/ide/plugins/org.apache.xerces.
		xercesLocation =
			new Path(location).removeLastSegments(1).toString()
				+ XERCES_LOCATION;
		eclipseHelpLocation =
			new Path(location).removeLastSegments(1).toString()
				+ ECLIPSE_HELP_LOCATION;
		debug = new FtDebug("wsw.rftuiplugin");
		debug.debug("plugin location: " + location);
		debug.debug("xerces Location: " + xercesLocation);
		debug.debug("help Location: " + eclipseHelpLocation);
	}

	public static String getLocation() {
		return location;

	}
	public static String getXercesLocation() {
		return xercesLocation;
	}

	public static rational_ft_client getFtClient(boolean frameRequired) {
		return getFtClient(getDatastore(), frameRequired);
	}
	public static rational_ft_client getFtClient(String datastore, boolean frameRequired) {
		ensureIDEServer();
		return ide.getFtClient(datastore, frameRequired);
	}
	public static void setIgnoreResourceRefreshCallbacks(boolean b) {
		// Calls ide directly without ensureIDEServer, so it must follow a call that has already
		// created it.
		ide.setIgnoreResourceRefreshCallbacks(b);
	}

	public static void ensureIDEServer() {
		if (ide == null) {
			try {
				ide = new rational_ide(getLocation(), getClasspath());
			} catch (Exception e) {
				// Shows the error and returns with ide still null, so none of the first-run steps
				// below happen.
				MessageDialog.openError(
					getShell(),
					Message.fmt("wsw.error_title"),
					e.toString());
				return;
			} catch (UnsatisfiedLinkError ule) {
				String s = 
					Message.fmt("wsw.plugin.critical_files_missing");
				MessageDialog.openError(
					getShell(),
					Message.fmt("wsw.error_title"),
					s);
				return;
			}
			// Runs only once per successful creation, because later calls find ide non-null.
			RefreshDatastoresAction rda =
				new RefreshDatastoresAction(getShell());
			rda.setRefreshOption(false);
			rda.run();
			//Enable all environments on first run
			IPreferenceStore store =
				((AbstractUIPlugin) getDefault()).getPreferenceStore();
			// The RUNNEDBEFORE flag persists in the preference store, so default environments are
			// enabled only the first time.
			if (!store.getBoolean(IRftUIConstants.RUNNEDBEFORE)) {
				new EnableDefaultEnvironventsAction().run();
				store.setValue(IRftUIConstants.RUNNEDBEFORE, true);
			}
			PluginUtil.highlightTestMain(true);
		}
	}

	public static String getMailslot() {
		ensureIDEServer();
		return ide.getMailslotName();
	}
	public static ScriptDefinition getScriptDef(IResource res) {
		ensureIDEServer();
		try {
			return ScriptDefinition.load(
				getProjectLocation(res.getProject()),
				getScriptName(res));
		} catch (Exception e) {
			MessageDialog.openError(
				getShell(),
				Message.fmt("wsw.error_title"),
				e.toString());
		}
		return null;
	}
	public static void saveScriptDef(ScriptDefinition def) {
		ScriptDefinition.store(def, def.getScriptDefinitionFile());
	}
	public static String getScriptName(IResource res) {
		// Strips the extension and its dot, then prepends each folder up to the project. For
		// example, /proj/a/b/Test.java gives a.b.Test; a file directly under the project gives its
		// bare name. res must lie below a project.
		int l = 0;
		if (res.getFileExtension() != null)
			l = res.getFileExtension().length() + 1;
		String name = res.getName().substring(0, res.getName().length() - l);
		StringBuffer qn = new StringBuffer(name);

		while (res.getParent().getType() != IResource.PROJECT) {
			res = res.getParent();
			qn.insert(0, res.getName() + ".");
		}
		return qn.toString();
	}

	public static Display getDisplay(Shell shell) {
		Display display;
		// With no shell, falls back to the current thread's display and then to the default
		// display.
		if (shell == null) {
			display = Display.getCurrent();
			if (display == null)
				display = Display.getDefault();
		} else {
			display = shell.getDisplay();
		}
		return display;
	}

	public static boolean openFile(IFile file) {
		if (file == null)
			return false; // no point doing anything
		try {
			IWorkbenchPage page = getActivePage();
			// With no active page, returns false and opens nothing.
			if (page == null)
				return false;
			page.openEditor(file);
		} catch (PartInitException e) {
			MessageDialog.openError(
				getShell(),
				Message.fmt(
					"wsw.problems_opening_editor",
					file.toString()),
				e.getMessage());
			return false;
		}
		PluginUtil.highlightTestMain(true);
		return true;
	}
	public static void openFile(String s, int lineNum) {
		// Resolves an absolute filesystem path to a workspace file; a path outside every project
		// shows an error and stops.
		IFile res = (IFile) getFileResource(s);
		if (res == null) {
			MessageDialog.openError(
				getShell(),
				Message.fmt("wsw.error_title"),
				Message.fmt("wsw.problems_opening_file", s));
			return;
		}
		activatePerspective();
		openFile(res);
		// The line is passed to IDocument.getLineOffset, so it is zero-based; a negative value
		// moves to the end of the document.
		gotoLine(lineNum);
	}

	/**
	 * Move the active editor to the given line.
	 */
	public static void gotoLine(int line) {
		ITextEditor editor = getTextEditor();
		if (editor == null)
			return;
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		try {
			int start;
			if (line >= 0) {
				start = document.getLineOffset(line);
			} else {
				start = document.getLength();
			}
			// A selection of length 0 just places the caret. A line outside the document throws
			// inside the try and is ignored.
			editor.selectAndReveal(start, 0);

			IWorkbenchPart part = (IWorkbenchPart) editor;
			part.getSite().getPage().activate(part);
		} catch (Exception x) {
			// ignore
		}
	}
	/**
	 * Refresh a local file or folder.
	 * Takes a full path, e.g. c:/myproject/myscript.java
	 */
	public static void refreshLocal(String s) {
		IResource res = getFileResource(s);
		if (res != null) {
			try {
				// DEPTH_ZERO refreshes only the resource itself; refreshFolder uses DEPTH_ONE to
				// include its direct children.
				res.refreshLocal(IResource.DEPTH_ZERO, null);
			} catch (CoreException e) {
				//no biggie
			}
		}
	}
	public static void refreshFolder(String s) {
		IResource res = RftUIPlugin.getContainerResource(s);
		if (res != null) {
			try {
				res.refreshLocal(IResource.DEPTH_ONE, null);
			} catch (CoreException e) {
				///no biggie
			}
		}
	}

	public static IResource getFileResource(String s, IProject project) {
		IWorkspace workspace = getWorkspace();
		s = File.separatorChar + project.getName() + File.separatorChar + s;
		IStatus status = workspace.validatePath(s, IResource.FILE);
		if(status.isOK()) {
			if(((IContainer)workspace.getRoot()).exists(new Path(s)))
				return((IContainer)workspace.getRoot()).findMember(new Path(s));
		}
		return null;
	}
	private static IResource getFileResource(String s) {
		IProject[] projects = getWorkspace().getRoot().getProjects();
		for (int i = 0; i < projects.length; i++) {
			String name = projects[i].getLocation().toOSString();
			// The first project whose location plus a separator starts s wins; the +1 skips the
			// separator. For example, /ws/p/src/A.java under location /ws/p leaves src/A.java.
			if (s.startsWith(name + File.separatorChar)) {
				return getFileResource(
					s.substring(name.length() + 1),
					projects[i]);
			}
		}
		return null;
	}

	private static IResource getContainerResource(String s, IProject project) {
		IWorkspace workspace = getWorkspace();
		s = File.separatorChar + project.getName() + File.separatorChar + s;
		IStatus status = workspace.validatePath(s, IResource.FOLDER);
		if(status.isOK()) {
			if(((IContainer)workspace.getRoot()).exists(new Path(s)))
				return((IContainer)workspace.getRoot()).findMember(new Path(s));
		}
		return null;
	}

	private static IResource getContainerResource(String s) {
		IProject[] projects = getWorkspace().getRoot().getProjects();
		for (int i = 0; i < projects.length; i++) {
			String name = projects[i].getLocation().toOSString();
			// An exact match must return the project itself, because the substring below would
			// start past the end of s.
			if (s.equals(name)) {
				return projects[i];
			} else if (s.startsWith(name + File.separatorChar)) {
				return getContainerResource(
					s.substring(name.length() + 1),
					projects[i]);
			}
		}
		return null;
	}

	/**
	 * Activates the test perspective if it is not the current one, following
	 * the user preference for opening a new perspective in the same window,
	 * in a new page or in a new window.
	 * 
	 * @return IWorkbenchPage active page
	 */
	protected static IWorkbenchPage activatePerspective() {
		String perspectiveId = IRftUIConstants.ID_TEST_PERSPECTIVE;
		IWorkbenchWindow win = getActiveWorkbenchWindow();
		
		IWorkbenchPage page = win.getActivePage();
		// If the active page already shows the test perspective, it is returned and nothing else
		// changes.
		if (page != null && page.getPerspective().getId().equals(perspectiveId)) {
			return page;
		}
		try {
			
			// Get the default workspace root in case we create a new page
			IWorkspaceRoot root = (IWorkspaceRoot)(getWorkspace().getRoot());
			
			// Get the user preferences for new perspective
			String openPerspectiveInWindow = ((AbstractUIPlugin) Platform.getPlugin("org.eclipse.ui")).getPreferenceStore().getString("OPEN_NEW_PERSPECTIVE"); //$NON-NLS-1$
			
			IWorkbench wb = win.getWorkbench();
			if (openPerspectiveInWindow.equals("OPEN_PERSPECTIVE_WINDOW")) { //$NON-NLS-1$
				// Opens a new window with the workspace root as input and returns its active page.
				return wb.openWorkbenchWindow(perspectiveId, root).getActivePage();
			} else if (openPerspectiveInWindow.equals("OPEN_PERSPECTIVE_REPLACE")) { //$NON-NLS-1$
				if (page == null)
					page = win.openPage(perspectiveId, root);
				else
					page.setPerspective(wb.getPerspectiveRegistry().findPerspectiveWithId(perspectiveId));
			}else if (openPerspectiveInWindow.equals("OPEN_PERSPECTIVE_PAGE")) { //$NON-NLS-1$
			//reuse the existing page
			IWorkbenchPage[] pages = win.getPages();
			for (int i = 0; i < pages.length; i++) {
				page = pages[i];
				if(page.getPerspective().getId().equals(perspectiveId)) {
					win.setActivePage(page);
					return page;
				}
			}
			// open a new page if we didn't already have one in the window
			page = win.openPage(perspectiveId, root);
			} 
			// Any other preference value returns the current page unchanged.
			return page;
		} catch (WorkbenchException e) {
			// Logs the failure and returns null instead of throwing.
			debug.debug("activatePerspective(): " + e.toString()); //$NON-NLS-1$
			return null;
		}
	}
	public static IFile getFile() {
		IEditorPart part = getTextEditor();
		if (part != null) {
			IEditorInput input = part.getEditorInput();
			if (input instanceof IFileEditorInput) {
				IFileEditorInput fileInput = (IFileEditorInput) input;
				return fileInput.getFile();
			}
		}
		return null;
	}
	public static IFile getScript() {
		IEditorPart part = getTextEditor();
		if (part != null) {
			IEditorInput input = part.getEditorInput();
			if (input instanceof IFileEditorInput) {
				IFileEditorInput fileInput = (IFileEditorInput) input;
				// Files that PluginUtil.isScript does not accept give null, unlike getFile.
				if (!PluginUtil.isScript(fileInput.getFile()))
					return null;
				return fileInput.getFile();
			}
		}
		return null;
	}
	public static ITextEditor getTextEditor() {
		IWorkbenchPage page = getActivePage();
		//Notice: page could be null if you attempt to run robot before
		//initialization was completed.
		if (page != null) {
			IEditorPart editor = page.getActiveEditor();
			if (editor instanceof ITextEditor)
				return (ITextEditor) editor;
		}
		return null;
	}
	
	public static Shell getShell() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		if (window == null) {
			// With no active window, falls back to the first open workbench window.
			window = getWorkbenchWindows()[0];
		}
		return window.getShell();
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();

	}

	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return ((AbstractUIPlugin) getDefault())
			.getWorkbench()
			.getActiveWorkbenchWindow();
	}
	public static IWorkbenchWindow[] getWorkbenchWindows() {
		return ((AbstractUIPlugin) getDefault())
			.getWorkbench()
			.getWorkbenchWindows();
	}

	public static IWorkbenchPage getActivePage() {
		return getActiveWorkbenchWindow().getActivePage();
	}
	public static String getPluginId() {
		return ((Plugin) getDefault()).getDescriptor().getUniqueIdentifier();
	}
	public static RftUIPlugin getDefault() {
		return inst;
	}

	public static String getClasspath() {
		// Joins three jars with the platform path separator: two from the install directory and
		// xerces.jar from xercesLocation. For example, /p and /x give
		// /p/rational_ft_bootstrap.jar:/p/rational_ft.jar:/x/xerces.jar on a Unix-like system.
		return location
			+ File.separatorChar
			+ "rational_ft_bootstrap.jar"
			+ File.pathSeparatorChar
			+ location
			+ File.separatorChar
			+ "rational_ft.jar"
			+ File.pathSeparatorChar
			+ xercesLocation
			+ File.separatorChar
			+ "xerces.jar";
	}
	public static void setDatastore(IResource res) {
		datastore = getProjectLocation(res.getProject());
	}
	public static String getDatastore() {
		return datastore;
	}
	public static void setDatastoreCount(int i) {
		datastoreCount = i;
	}
	public static int getDatastoreCount() {
		return datastoreCount;
	}
	private static String getProjectLocation(IResource res) {
		IPath path = res.getLocation();
		// A resource with no local filesystem location maps to an empty string.
		if (path != null)
			return path.toOSString();
		else
			return "";
	}
	public static void setDefaultMapName(String type, String val) {
		IPreferenceStore store =
			((AbstractUIPlugin) getDefault()).getPreferenceStore();
		// The key is DEFAULT_MAP plus type, and the value is stored in Unix-style form through
		// FileManager.toUnixFileName.
		store.setValue(
			IRftUIConstants.DEFAULT_MAP + type,
			FileManager.toUnixFileName(val));

	}
	public static String getDefaultMapName(String type) {
		IPreferenceStore store =
			((AbstractUIPlugin) getDefault()).getPreferenceStore();
		// An unset key returns the preference store's default string, an empty string.
		return store.getString(IRftUIConstants.DEFAULT_MAP + type);
	}

	public void startup() throws CoreException {
		super.startup();
	}

	public void shutdown() throws CoreException {
		// The ide is terminated only if ensureIDEServer created it; the superclass shutdown always
		// runs afterwards.
		if (ide != null)
			ide.terminate();
		super.shutdown();
	}
}
