/*
 * Eclipse UI plug-in activator that keeps one shared instance and static state used by the
 * plug-in's actions: the script selection, the model element list, the datastore path and a cached
 * license result. start sets up the install directory, message service, properties and file
 * makers, may enable ClearCase team support, and then either queues a perspective listener on the
 * UI thread or checks the license directly. Static helpers map operating-system paths to workspace
 * resources, open files and move to a line, and find the active editor, page or shell. The
 * listener and TestDebugPerspective both call isLicenseAvailable, and the perspective is closed by
 * ID when the license check fails.
 */
package com.bravoria.test.ft.wswplugin;

import com.ibm.rational.test.ft.visualscript.TestElement;
import com.bravoria.test.ft.application.IvoryPluginProperties;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.FileFactory;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.LicenseManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.cm.ClearCaseTeamActivity;
import com.bravoria.test.ft.wswplugin.cm.FileJavaMaker;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.script.OpenScriptAction;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.actions.OpenFileAction;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.osgi.framework.BundleContext;

public class RftUIPlugin extends AbstractUIPlugin
{
	/**
	 * First instance constructed; getDefault returns it, and every helper that reaches the
	 * workbench through getDefault needs the plug-in to have been constructed first.
	 */
	private static RftUIPlugin inst = null;
	private static String location = null;

	/**
	 * Shared selection and model list are set and read only through the static setters and getters
	 * below; nothing here clears them.
	 */
	private static TestElement scriptSelection = null;
	private static EList<java.lang.Object> modelElements = null;
	
	/**
	 * Created in start; stop and the failure branch of isLicenseAvailable use it without a null
	 * check, so both rely on start having run.
	 */
	private static FtDebug debug = null;
	/**
	 * Compared with an editor's site ID in getSimplifiedScriptEditor to tell the simplified editor
	 * apart from other FormEditor instances.
	 */
	private static String simplifiedEditorId = "com.ibm.rational.test.ft.visualscript.ui.editors.SimplifiedScriptEditor";
	/**
	 * Starts true and is only ever set to false by a failed check, so once false it stays false
	 * for the life of the class.
	 */
	private static boolean licenseAvailable = true;
	
	public RftUIPlugin()
	{
		if (inst == null)
		   inst = this;
	}
	
	/**
	 * Static, so the missing-install-directory error is shown at most once even if start runs more
	 * than once.
	 */
	static boolean msgDisplayed = false;
	
	public void start(BundleContext context) throws Exception 
	{
		super.start(context);	
		// registers the simplified script models so that their files load
		com.ibm.rational.test.ft.visualscript.util.VisualscriptModel.init();
		// A null install directory only triggers the error dialog; setInstallDir below is still
		// called with null and start carries on.
		String installDir = JavaSystemUtilities.getInstallDir();
		//set the install dir
		if(installDir == null && !msgDisplayed)
		{
			new UIMessage().showError("CRFWW0087E: Error opening Functional Test Perspective. RFT environment variables are not set");
			msgDisplayed = true;
		}
		FtInstallOptions.setInstallDir(installDir);
		// Message reads its texts through this service, registered as the command-line program does.
		com.bravoria.test.ft.util.FtLocaleMessage.register();
		debug = new FtDebug("wswplugin");
		// Any failure while updating properties is swallowed so that it cannot stop the plug-in
		// from starting.
		try {
			// Tool needs to update properties based on the runtime settings.
			IvoryPluginProperties.updateProperties();
		} catch (Throwable t) {}
		
		// Both the "java" and "rftss" extensions are handled by FileJavaMaker, each with its own
		// instance.
		FileFactory.getInstance().register("java", new FileJavaMaker());
		FileFactory.getInstance().register("rftss", new FileJavaMaker());
		
		try
		{
			// ClearCase setup runs only when GetCMType returns 1 and a workbench is running;
			// useClearCase is only logged, and enabling depends solely on isClearCaseInstalled.
			// Exceptions are ignored so that this step cannot stop start.
			if ((1 == ClearCase.GetCMType()) && PlatformUI.isWorkbenchRunning())
			{
				if (getWorkbench() != null)
				{
					boolean useClearCase = PluginUtil.useClearCaseIntegration();
					if (FtDebug.DEBUG && debug != null)
						debug.debug("RftUiPlugin: useClearCaseIntegration: " + useClearCase);
					if (ClearCase.isClearCaseInstalled())
						ClearCaseTeamActivity.enable();
				}
			}
		}
		catch (Exception e)
		{
			
		}
		
		if (FtDebug.DEBUG) debug.verbose("RFT UI Plugin - start bundle");
		
		if(PlatformUI.isWorkbenchRunning() && getWorkbench() != null)
		{
			if (FtDebug.DEBUG) debug.debug("RFTUIPlugin: workbench is running, checking for license");
			Display disp = PlatformUI.getWorkbench().getDisplay();
			// Listener registration is queued on the UI thread with asyncExec and runs after start
			// has returned, not inside it.
			disp.asyncExec(new Runnable(){
				public void run(){
					//add perspective listener to get informed when perspective is getting activated
					//if licence is not available then display error message and close perspective
					IWorkbenchWindow wrkbncWindow = getWorkbench().getActiveWorkbenchWindow();
					if (FtDebug.DEBUG) debug.verbose("Going to add listener now to  " + ((wrkbncWindow == null) ? "<NULL Workbench": wrkbncWindow.getActivePage().getPerspective().getId()));
					wrkbncWindow.addPerspectiveListener(new PerspectiveAdapter()
					{
						public void perspectiveActivated(IWorkbenchPage page,
								IPerspectiveDescriptor perspective) 
						{
							String currentID = perspective.getId();
							// The test perspective ID is compared ignoring case, while the debug
							// perspective ID must match exactly.
							if(currentID.equalsIgnoreCase("com.bravoria.test.ft.wswplugin.TestPerspective") || currentID.equals(TestDebugPerspective.ID))
							{
								if (FtDebug.DEBUG) debug.verbose("RFT perspective activated , checking for license");
								// With showError false, a dialog appears only on the first license
								// check; later activations with no license close the perspective
								// without a dialog.
								boolean validLicense = isLicenseAvailable(false);
								if(!validLicense)
									closeRFTPerspective();
							}
						}
					});
				}
			});
			
		}
		else
		{
			if (FtDebug.DEBUG) debug.debug("RFTUIPlugin: workbench is not running, checking for license");
			// Without a workbench the license is checked directly; if checkLicense throws, nothing
			// here catches it and the exception leaves start.
			LicenseManager.checkLicense();
		}
		
		
	}

	/**
	 * Resolves the bundle root entry to a file URL and returns its absolute path; any failure
	 * returns null.
	 */
	public String getPluginPath()
	{
		String result = null;
		try {
			URL installUrl = FileLocator.resolve(getBundle().getEntry("/")); 
			File installDir = new File(installUrl.getFile()).getAbsoluteFile();
			result = installDir.toString();
		} catch (Exception e) {
		}
		return result;
	}

	public static String getLocation()
	{
		return location;
	}

	/**
	 * Same as getScriptDefEx, except that any exception becomes a null result.
	 */
	public static ScriptDefinition getScriptDef(IResource res)
	{
		try {
			return getScriptDefEx(res);
		} catch (Exception e) {
			return null;
		}
	}

	public static ScriptDefinition getScriptDefEx(IResource res) 
	{
		// Its return value is discarded. The datastore is the OS path of the resource's project,
		// and the script name is the dotted form from getScriptName.
		rational_ide.getIDE();
		String datastore = res.getProject().getLocation().toOSString();
		return ScriptDefinition.load(datastore, getScriptName(res));
	}

	/**
	 * Builds a dotted name from the folders below the project. Example: project/a/b/Foo.java gives
	 * ext "java", length 5, script "Foo", then "b.Foo", then "a.b.Foo", and the loop stops because
	 * a's parent is the project. The resource must lie inside a project, since the loop ends only
	 * on a project parent.
	 */
	public static String getScriptName(IResource res)
	{
		String ext = res.getFileExtension();
		int length = 0;
		if(ext != null) length = res.getFileExtension().length()+1;

		// get resource name with the extension stripped
		String script = res.getName().substring(0, res.getName().length()-length);

		// recurse up the hierarchy to prefix the path to the datastore
		StringBuffer buffer = new StringBuffer(script);
		while(res.getParent().getType() != IResource.PROJECT)
		{
			res = res.getParent();
			buffer.insert(0, res.getName()+".");
		}
		return buffer.toString();
	}

	/**
	 * Get a display. If the shell is not null, return the shell's display.
	 * Otherwise, return the display of the current thread or the default display.
	 */
	public static Display getDisplay(Shell parent)
	{
		Display display;
		
		if(parent == null) {
			display = Display.getCurrent();
			if(display == null) {
				display = Display.getDefault(); // probably running from another thread
			}
		}
		else display = parent.getDisplay();
		return display;
	}

	/**
	 * Returns false for a null file or when there is no active page. Map files return true without
	 * anything being opened. Scripts open through OpenScriptAction and other files through
	 * Eclipse's OpenFileAction; true means an action ran, not that an editor is showing.
	 */
	public static boolean openFile(IFile file)
	{
		if (file == null)
			return false;
		if (PluginUtil.isMap(file))
			return true;
		IWorkbenchPage page = getActivePage();
		if (page == null)
			return false;

		if (PluginUtil.isScript(file)) {
			OpenScriptAction openScriptAction = new OpenScriptAction(page);
			openScriptAction.selectionChanged(new StructuredSelection(file));
			openScriptAction.run();
		} else {
			OpenFileAction openFileAction = new OpenFileAction(page);
			openFileAction.selectionChanged(new StructuredSelection(file));
			openFileAction.run();
		}
		return true;
	}

	/**
	 * fileName is an absolute OS path resolved through getFileResource; a file outside every
	 * project only shows an error. gotoLine acts on whichever text editor is active after
	 * openFile, and the boolean from openFile is ignored.
	 */
	public static void openFile(String fileName, int line)
	{
		IFile file = (IFile)RftUIPlugin.getFileResource(fileName);
		if (file == null) {
			new UIMessage().showError(Message.fmt("wsw.problems_opening_file", fileName)); //$NON-NLS-1$
			return;
		}
		activatePerspective();
		openFile(file);
		RftUIPlugin.gotoLine(line);
	}

	/**
	 * The line is zero-based, as in IDocument. A negative line puts the caret at the end of the
	 * document, so -1 gives start = getLength(). An out-of-range line makes getLineOffset throw,
	 * and the swallowed exception leaves the caret where it was. Nothing happens unless the active
	 * editor is an ITextEditor.
	 */
	public static void gotoLine(int line)
	{
		ITextEditor editor = getTextEditor();
		if (editor != null) {
			IDocumentProvider provider = editor.getDocumentProvider();
			IDocument document = provider.getDocument(editor.getEditorInput());
			try {
				int start;
				if (line >= 0)
					start = document.getLineOffset(line);
				else
					start = document.getLength();
				editor.selectAndReveal(start,0);
				IWorkbenchPage page = editor.getSite().getPage();
				page.activate(editor);
			} catch (Exception e) { }
		}
	}

	public static IResource getFileResource(String pathString, IProject project)
	{
		IWorkspace workspace = getWorkspace();
		// Builds a workspace path of the form separator, project name, separator, relative path;
		// it returns a member only if the path validates as a file path and exists.
		String path = File.separatorChar + project.getName() + File.separatorChar + pathString;
		// see if path component of fileString is valid
		IStatus result = workspace.validatePath(path, IResource.FILE);
		if (result.isOK()) {
			// see if the resource exists
			if (workspace.getRoot().exists(new Path(path)))
				return (workspace.getRoot().findMember(new Path(path)));
		}
		return null;
	}

	/**
	 * Collects every ancestor directory of the path and picks the first project, in getProjects
	 * order, whose location equals one of them. Example: /ws/proj/a/B.java with project location
	 * /ws/proj gives the relative path a/B.java. Matching uses File.equals on pathnames.
	 */
	public static IResource getFileResource(String pathString)
	{
		File f = new File(pathString);
		ArrayList<File> parents = new ArrayList<File>();
		File parent = f.getParentFile();
		while(parent != null)
		{
			parents.add(parent);
			parent = parent.getParentFile();
		}
		IProject[] proj = getWorkspace().getRoot().getProjects();
		String projLocation;
		File p;
		for (int i = 0; i < proj.length; i++) {
			projLocation = proj[i].getLocation().toOSString();
		    p = new File(projLocation);
		    if(parents.contains(p))
		    	return getFileResource(pathString.substring(projLocation.length() + 1), proj[i]);
		}
		return null;
	}

	/**
	 * Folder counterpart of the project-relative getFileResource: the path is validated as a
	 * folder path instead of a file path.
	 */
	private static IResource getContainerResource(String pathString, IProject project)
	{
		IWorkspace workspace = getWorkspace();
		String path = File.separatorChar + project.getName() + File.separatorChar + pathString;	
		// see if path component of fileString is valid
		IStatus result = workspace.validatePath(path, IResource.FOLDER);
		if (result.isOK()) {
			// see if the resource exists
			if (workspace.getRoot().exists(new Path(path)))
				return (workspace.getRoot().findMember(new Path(path)));
		}
		return null;
	}
	
	/**
	 * Only open projects are checked. A path equal to a project location returns the project
	 * itself. Otherwise a prefix match must include the trailing separator, so /ws/proj2 does not
	 * match a project at /ws/proj. A CoreException from hasNature ends the whole search with null.
	 */
	public static IResource getContainerResource(String pathString)
	{
		try
		{
			IProject[] proj = getWorkspace().getRoot().getProjects();
			String projLocation;
			boolean isLog;
			for (int i = 0; i < proj.length; i++)
			{
				if (proj[i].isOpen()) 
				{
					// log projects are only matched by their own location, not by nested paths
					isLog = proj[i].hasNature("com.bravoria.test.ft.wswplugin.lognature");
					projLocation = proj[i].getLocation().toOSString();
					if (pathString.equals(projLocation)) 
					{
						return proj[i];
					}
					if (!isLog && pathString.startsWith(projLocation + File.separatorChar))
						return getContainerResource(pathString.substring(projLocation.length() + 1), proj[i]);
				}
			}
		} 
		catch (CoreException e) 
		{
			return null;
		}
		return null;
	}

	/**
	 * If the page already shows the test perspective it is returned directly. Otherwise the
	 * perspective is shown and the page read before the switch is returned, which is null when the
	 * window had no page.
	 */
	public static IWorkbenchPage activatePerspective()
	{
		IWorkbench workbench = getDefault().getWorkbench();
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();

		if (page != null && page.getPerspective().getId().equals("com.bravoria.test.ft.wswplugin.TestPerspective")) {
			return page;
		}
		try {
			workbench.showPerspective("com.bravoria.test.ft.wswplugin.TestPerspective", window);
			return page;
		} catch (WorkbenchException e) {
			return null;
		}
	}

	/**
	 * Returns the file behind the active text editor; editors whose input is not file-based give
	 * null.
	 */
	public static IFile getFile()
	{
		ITextEditor editor = RftUIPlugin.getTextEditor();
		if (editor != null) {
			IEditorInput input = editor.getEditorInput();
			if (input instanceof IFileEditorInput) {
				IFileEditorInput fileInput = (IFileEditorInput)input;
				return fileInput.getFile();
			}
		}
		return null;
	}

	/**
	 * Same as getFile, but returns null when the file is not a script according to
	 * PluginUtil.isScript.
	 */
	public static IFile getScript()
	{
		ITextEditor editor = RftUIPlugin.getTextEditor();
		if (editor != null) {
			IEditorInput input = editor.getEditorInput();
			if (input instanceof IFileEditorInput) {
				IFileEditorInput fileInput = (IFileEditorInput)input;
				if(!PluginUtil.isScript(fileInput.getFile()))
					return null;
				return fileInput.getFile();
			}
		}
		return null;
	}

	/**
	 * Same pattern, but for the simplified script editor and files accepted by
	 * PluginUtil.isVisualScript.
	 */
	public static IFile getSimplifiedScript()
	{
		FormEditor editor = RftUIPlugin.getSimplifiedScriptEditor();
		if (editor != null) {
			IEditorInput input = editor.getEditorInput();
			if (input instanceof IFileEditorInput) {
				IFileEditorInput fileInput = (IFileEditorInput)input;
				if(!PluginUtil.isVisualScript(fileInput.getFile()))
					return null;
				return fileInput.getFile();
			}
		}
		return null;
	}

	public static ITextEditor getTextEditor()
	{
		IWorkbenchPage page = getActivePage();
		if (page != null) {
			IEditorPart editor = page.getActiveEditor();
			if (editor instanceof ITextEditor)
				return (ITextEditor)editor;
		}
		return null;
	}

	public static FormEditor getSimplifiedScriptEditor()
	{
		IWorkbenchPage page = getActivePage();
		if (page != null) {
			IEditorPart editor = page.getActiveEditor();
			if (editor instanceof FormEditor) {
				if(editor.getSite().getId().equals(simplifiedEditorId))
					return (FormEditor)editor;
			}
		}
		return null;
	}

	public static IEditorPart getEditor()
	{
		IWorkbenchPage page = getActivePage();
		if (page != null) {
			return page.getActiveEditor();
		}
		return null;
	}

	/**
	 * Falls back to the first workbench window when none is active; returns null if there are no
	 * windows at all.
	 */
	public static Shell getShell()
	{
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		if (window == null) {
			IWorkbenchWindow[] windows = getWorkbenchWindows();
			if (windows.length == 0)
				return null;
			window = windows[0];
		}
		return window.getShell();
	}

	public static IWorkspace getWorkspace()
	{
		return ResourcesPlugin.getWorkspace();
	}

	public static IWorkbenchWindow getActiveWorkbenchWindow()
	{
		return getDefault().getWorkbench().getActiveWorkbenchWindow();
	}

	public static IWorkbenchWindow[] getWorkbenchWindows()
	{
		return getDefault().getWorkbench().getWorkbenchWindows();
	}
	
	public static IWorkbenchHelpSystem getHelpSystem()
	{
		return getDefault().getWorkbench().getHelpSystem();
	}

	/**
	 * Uses the same fallback as getShell, and the page itself can still be null.
	 */
	public static IWorkbenchPage getActivePage()
	{
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		if (window == null) {
			IWorkbenchWindow[] windows = getWorkbenchWindows();
			if (windows.length > 0)
				window = windows[0];
		}
		return (window != null ? window.getActivePage() : null);
	}

	public static String getPluginId()
	{
		return getDefault().getBundle().getSymbolicName();
	}

	public static RftUIPlugin getDefault()
	{
		return inst;
	}

	/**
	 * The first pass replaces closed projects, projects without the test nature, and projects
	 * whose check throws with null in the array, counting the rest. The second pass compacts them
	 * in order. Example: three projects with the middle one closed give count 2 and the result
	 * [p0, p2].
	 */
	public static IProject[] getOpenedRFTProjects()
	{
		int count = 0;
		IProject[] proj = getWorkspace().getRoot().getProjects();
		for (int i = 0; i < proj.length; i++)
		{
			try
			{
				if (!proj[i].isOpen()) proj[i] = null;
				else if(!proj[i].hasNature("com.bravoria.test.ft.wswplugin.testnature")) proj[i] = null;
			}
			catch (Exception e)
			{
				proj[i] = null;
			}
			if (proj[i] != null) count++;
		}
		IProject[] newProj = new IProject[count];
		for (int i = 0, k = 0; i < proj.length; i++)
		{
			if (proj[i] != null) newProj[k++] = proj[i];
		}
		return newProj;
	}

	public static void setScriptSelection(TestElement selection)
	{
		scriptSelection = selection;
	}

	public static TestElement getScriptSelection()
	{
		return scriptSelection;
	}
	
	public static void setModelElements(EList<java.lang.Object> list)
	{
		modelElements = list;
	}

	public static EList<java.lang.Object> getModelElements()
	{
		return modelElements;
	}
	
	public void stop(BundleContext context) throws Exception {
		debug.verbose("plugin shutdown called");
		// The IDE is terminated only if it was initialized, so stopping does not create one
		// through getIDE.
		if (rational_ide.isInitialized())
			rational_ide.getIDE().terminate();
		super.stop(context);
	}
	
	public static String getSimplifiedEditorId() {
		return simplifiedEditorId;
	}
	
	/**
	 * Set after the first call to isLicenseAvailable; from then on the stored result is returned
	 * and checkLicense is not called again.
	 */
	static boolean licenseCheckDone = false;
	
	/**
	 * On the first call, a failing checkLicense sets licenseAvailable to false, and the error
	 * dialog is queued whatever showError is, because licenseCheckDone is still false. Later calls
	 * reuse the stored result and show the dialog only when showError is true. The dialog is
	 * posted with asyncExec, so this method returns before it appears.
	 */
	public static boolean isLicenseAvailable(boolean showError)
	{
		if(!licenseCheckDone)
		{
			try{
				LicenseManager.checkLicense();
			}catch(Exception e){
				debug.error("RFT Plugin  , License not available");
				licenseAvailable = false;
			}
		}
		if(!licenseAvailable && (showError || !licenseCheckDone)){
			getShell().getDisplay().asyncExec(new Runnable(){
				public void run() {
					MessageDialog.openError(getShell(), Message.fmt("product.error_title"),LicenseManager.getLicenseFailureMessage());
				}
			});
		}
		licenseCheckDone = true;
		return licenseAvailable;
	}
	
		
	//Close RFT Perspective if it's opened.
	public static void closeRFTPerspective(){
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		closeRFTPerspective(page);
	}

	/**
	 * Runs later on the UI thread and reads the perspective at that time, so if the page has
	 * switched away from the test or debug perspective nothing is closed. With save set to false,
	 * both closePerspective and closeAllEditors close editors without saving them.
	 */
	public static void closeRFTPerspective(final IWorkbenchPage page){
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable()
		{
			public void run() 
			{
				if (page != null) 
				{
					IPerspectiveDescriptor perspective = page.getPerspective();
					if(perspective.getId().equals("com.bravoria.test.ft.wswplugin.TestPerspective") || perspective.getId().equals(TestDebugPerspective.ID))
					{
						if (FtDebug.DEBUG) debug.verbose("Closing RFT perspective!!");
						page.closePerspective(perspective, false, true); 
						page.closeAllEditors(false);
					} 				
				}
				else
				{
					debug.stackTrace("Close RFT Perspective called with null workbench page", new Error(),  0);
				}
			}
		});
	}

	// Members the older plug-in pages and actions call, moved here from the 013_com copy of this
	// class; they go through rational_ide, FtClientManager and project.Datastore.
	/** Location of the project last passed to setDatastore, the datastore of getFtClient(boolean). */
	private static String datastore;

	public static void ensureIDEServer() {
		rational_ide.getIDE();
	}
	/**
	 * Uses the path stored by setDatastore, which is null until setDatastore has been called.
	 */
	public static com.bravoria.test.ft.application.rational_ft_client getFtClient(boolean frameRequired) {
		return getFtClient(datastore, frameRequired);
	}
	/**
	 * ensureIDEServer runs before the client is requested from FtClientManager.
	 */
	public static com.bravoria.test.ft.application.rational_ft_client getFtClient(String datastore, boolean frameRequired) {
		ensureIDEServer();
		return com.bravoria.test.ft.application.FtClientManager.getClient(datastore, false);
	}
	public static void setIgnoreResourceRefreshCallbacks(boolean b) {
		rational_ide.getIDE().setIgnoreResourceRefreshCallbacks(b);
	}
	public static void saveScriptDef(ScriptDefinition def) {
		ScriptDefinition.store(def, def.getScriptDefinitionFile());
	}
	public static void setDatastore(IResource res) {
		// Stores the project's OS location, or an empty string when the project has no local
		// location.
		datastore = res.getProject().getLocation() != null ? res.getProject().getLocation().toOSString() : "";
	}
	public static String getDatastore() {
		return datastore;
	}
	/**
	 * Counts only open projects with the test nature, as returned by getOpenedRFTProjects.
	 */
	public static int getDatastoreCount() {
		return getOpenedRFTProjects().length;
	}
	public static void setDefaultMapName(String datastorePath, String map) {
		com.bravoria.test.ft.wswplugin.project.Datastore.setDefaultMapName(datastorePath, map);
	}
	public static String getDefaultMapName(String datastorePath) {
		return com.bravoria.test.ft.wswplugin.project.Datastore.getDefaultMapName(datastorePath);
	}
}
