package com.bravoria.test.ft.wswplugin.datatransfer;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;

public class PublishWizard extends Wizard implements  IExportWizard{

		private PublishPage mainPage;

		private IStructuredSelection selection;
		private String error;// error during the export of files
		ArrayList fileNameList = new ArrayList();
		UIMessage messageDialog = new UIMessage();
		
		private String datastorePath;// absolute path to the datastore

		// A flag indicating whether all assets available in the project are to copied over to the publish location. When set to "true" it indicates
		// that we are in the scenario where we are publishing the test assets for the 1st time and we need to copy all the assets.
		private boolean copyAllAssets = false;
		
		/*
		 * (non-Javadoc) Method declared on IWizard.
		 */
		public void addPages() {
			// Progress monitor must be enabled here so the container run in performFinish can show
			// the forked publish task.
			setWindowTitle(Message.fmt("wsw.tool_title"));
			setDefaultPageImageDescriptor(RftUIImages.EXPORT_WIZARD_BANNER);
			setNeedsProgressMonitor(true);
			mainPage = new PublishPage(selection);
			addPage(mainPage);
		}
		
		
		/**
		 * Keeps the workbench selection; when it is empty the resource behind the active editor
		 * becomes the selection instead, and it stays empty if no window, page, editor or
		 * adaptable input exists.
		 */
		public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
			this.selection = currentSelection;

			// If an element had been selected in the Navigator then that element is the selection. If the action was invoked
			// from the editor then we need to setup the selection before opening the page.
			if (currentSelection.isEmpty()) {
				
				if (workbench.getActiveWorkbenchWindow() != null){
					IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();
					if (page != null) {
						IEditorPart currentEditor = page.getActiveEditor();
						if (currentEditor != null) {
							Object selectedResource = currentEditor.getEditorInput().getAdapter(IResource.class);
							if (selectedResource != null) {
								selection = new StructuredSelection(selectedResource);
							} 
						}
					}
				}
			}
			
		}


		public boolean performFinish() {

			String destination = mainPage.getDestinationValue();
			String project = mainPage.getProject() != null ? mainPage.getProject().getName() : "";
			Object[] files = mainPage.getSelectedElementsToExport();

			if (mainPage.getProject() != null)
				datastorePath = mainPage.getProject().getLocation().toOSString();
			else
				datastorePath = "";

			// Returning false keeps the wizard open on the page.
			if (files.length == 0) {
				messageDialog.showError(Message.fmt("wsw.publishwizard.nothing_to_publish"));
				return false;
			}
			
			// determine that we can write to this destination.  Don't write
			// if we can't
			File publishDir = new File(destination + File.separator + project);
			// The writable check and the lock check both use destination/project, not the
			// destination alone.
			if(FileManager.isDirectoryWritable(publishDir) == false){
				// Cannot write to the destination location.
				messageDialog.showError(Message.fmt("publishpage.export_destination_cannot_write"));
				return false;				
			}

			if (PublishHelper.isLocationLocked (destination + File.separator + project)) {
				messageDialog.showError(Message.fmt("wsw.publishwizard.destination_islocked"));
				return false;
			}

			try {
				String folderName = mainPage.getFolder();
				boolean updateSiteFile =  mainPage.getUpdateSiteFile();
				
				// If the resources dir does not exist in the test assets dir then we need to display a message to the user indicating that all
				// assets must be published.
				File rftProjectResourcesDir = new File(destination + File.separatorChar + project + File.separator + folderName, "resources");
				
				// First-time publish is assumed when destination/project/folder/resources is
				// missing; a selected project already causes a full copy in initTestAssetsArrays,
				// so no notice is shown then.
				if(!rftProjectResourcesDir.isDirectory() && !isProjectSelectedToPublish()) {
					this.copyAllAssets = true;
					messageDialog.showInformtaion(Message.fmt("publishwizard.first_time_publish"));					
				}				
				
				// Forked and not cancelable; the runnable reports problems through the error
				// field, which is read only after run returns, and a write failure by throwing.
				getContainer().run(true, false, createRunnable(files, destination, folderName, project, updateSiteFile));
			} catch (Exception e) {
				messageDialog.showThrowableAsErrorDetail(Message.fmt("wsw.publishwizard.write_failed"), e);
				return false;
			}

			// An empty error string means the asset list was built without problems.
			if (error != null && ! error.equals("")) {
				messageDialog.showError(error);
				return false;
			} 
			return true;
		}
		
		private IRunnableWithProgress createRunnable(final Object[] files, final String destination, 
					final String folder, final String project, final boolean updateSiteFile) {
			return new IRunnableWithProgress() {
				public void run(IProgressMonitor pm) throws InvocationTargetException {
					String message = Message.fmt("wsw.publishwizard.please_wait");
					pm.beginTask(message, IProgressMonitor.UNKNOWN);
					try {
						initTestAssetsArrays(files);
						if (error != null && !error.equals("")) {
							pm.done();
							return;
						}
						// The exporter takes a String array, so the list is copied in its
						// collected order.
						Object objs[] = fileNameList.toArray();
						String exportFiles[] = new String[objs.length];
						for(int i = 0; i < objs.length; i++) {
							exportFiles[i] = (String)objs[i];
						}
						
						PublishHelper tHelper = new PublishHelper();
						tHelper.exportFiles (datastorePath, exportFiles, folder, destination, project, updateSiteFile);
					} catch (IOException e) {
						throw new InvocationTargetException(e);
					} catch (Exception e) {
						e.printStackTrace();
						error = e.toString();
					} finally {
						pm.done();		
					}
				}
			};
		}
		
		/**
		 * Answers whether user has selected the root folder for the publish. In that case,
		 * a simpler copy must be performed.
		 */
		private boolean isProjectSelectedToPublish() {
			Object[] selectedList = mainPage.getSelectedElements();
			if (selectedList != null) {
				if (selectedList.length > 0) {
					//FirstElement is either a project or a folder or a file
					for (int i = 0; i < selectedList.length; i++) {
						// Any project in the selection counts, not only the first element.
						if(selectedList[i] instanceof IProject) {
							return true;
						}
					}
				}
			}
			return false;
		}
		
		/**
		 *  This creates an array list containing all the test assets that must be copied to the result folder.
		 *  The logic for creating this array list is based on the current user selection in the combo box widgets and tree viewer.
		 *  If the user has selected a project then we copy all assets into the result directory, otherwise we iterate only the selected
		 *  assets. If there are any duplicate file names, an error is recorded and the iteration stops.
		 */
		private void initTestAssetsArrays(Object[] files) {
			// Reset on each run so a repeated Finish neither keeps entries nor reports a stale
			// error.
			fileNameList.clear();
			error = "";
			
			int dsLength = datastorePath.length();	
			Map elementsTable = new Hashtable(1);

			// The whole datastore tree is queued first; the entries added below are then dropped
			// as repeats by add.
			if (copyAllAssets || isProjectSelectedToPublish())
				addAllFilesInDirectory(datastorePath);
				
			for (int i = 0; i < files.length; i++ ) 	{
				IResource file = (IResource)files[i];
				String dsFullPath = file.getLocation().toOSString();
				// Path relative to the datastore, e.g. datastorePath "C:\ws\P" (length 7) and file
				// "C:\ws\P\a\T.java" give "a\T.java".
				String dsRelativePath = dsFullPath.substring(dsLength + 1, dsFullPath.length());
				String dsEclipseRelativePath = file.getProject().getName() + File.separator + dsRelativePath;
	
				// Entries are keyed by relative path, so equal relative paths in two projects stop
				// the build at the first clash.
				Object dup = elementsTable.get(dsRelativePath);
				if (dup != null) {
					error = Message.fmt("publishwizard.duplicate_names_error", dup.toString(), dsEclipseRelativePath);
					return;
				}

				if (files[i] instanceof IFile) {
					elementsTable.put(dsRelativePath, dsEclipseRelativePath);
					if (PluginUtil.isScript(file)) {
						// Null means the script compiled and its class file exists; any other
						// value ends the list building.
						error = sanityTestsForClasses((IFile)file, true);
						if (error != null)
							return;
						try {
							//add all test scripts including test assets
							Object assets[] = getScriptAssets((IFile)file);
							for(int j=0;j<assets.length;j++){
								add((String)assets[j]);
							}							
						} catch (RationalTestException e) {
							// If the user declines, the exception leaves this method and the run,
							// so nothing is exported.
							boolean proceed = messageDialog.askYesNoQuestion(Message.fmt("wsw.publishwizard.unable_to_access_script_assets", file),
									new Object[] { e.getMessage() } );
								if (!proceed)
									throw e; // otherwise continue running the wizard, ignoring the script's assets
						}
					} else {
						add(dsRelativePath);
					}
				} else if (files[i] instanceof IFolder) {
					elementsTable.put(dsRelativePath, dsEclipseRelativePath);
					add(dsRelativePath);
				}
			}
		}
		
		
		/**
		 *  Used in the context where the user selects a root project and all assets 
		 *  within the project dir must be published to the result location.
		 */
		private void addAllFilesInDirectory (String path) {
			File assets =  new File (path);
			String assetsPath = assets.getAbsolutePath();
			
			// Call the recursive method to add all the assets.
			if(assets.exists()) {
				// The datastore root itself is never queued, only what lies below it.
				if(!path.equalsIgnoreCase(datastorePath)) {
					// Same relative form as in initTestAssetsArrays, e.g. "C:\ws\P\maps\m1"
					// becomes "maps\m1".
					String relativeAssetsPath = assetsPath.substring(datastorePath.length() + 1, assetsPath.length());
					add(relativeAssetsPath);
				}
				// If it is a directory then call recursive operation.
				if(assets.isDirectory()) {
					File[] filesInDirectory = assets.listFiles();
					for(int i=0; i<filesInDirectory.length; i++) {
						addAllFilesInDirectory(filesInDirectory[i].getAbsolutePath());
					}
				} else {
					return;
				}
			}							
		}
			

		/*
		 * Answers whether the given file exists.
		 */
		private static boolean isFileExistant(String filename) {
			File testfile = new File (filename);
			return testfile.exists();
		}
		
		private static int getErrorIndex(IMarker[] markers) {
			/* Scan for errors */
			for (int i = 0; i < markers.length; ++i) {
				// A marker without a severity attribute is read as 0; the first error index is
				// returned, or -1 when there is none.
				if (markers[i].getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_ERROR)
					return i;
			}
			return -1;
		}

		/*
		 * This operates on a file, returning null if the file does not
		 * appear to have syntax/compile errors.
		 */
		public static String sanityTestsForClasses (IFile testScript, boolean shouldBuild) {

			String script_error = null;
			String scriptFile = (testScript.getLocation()).toOSString();
			// The class file is looked for beside the source, under its base name with ".class".
			String scriptClass = FileManager.stripFileSuffix(scriptFile) + ".class";  
			
			/* Scan through the markers array looking for errors */
			try {
				// JDT problem markers and their subtypes, at any depth below the file.
				IMarker[] markers = testScript.findMarkers("org.eclipse.jdt.core.problem", true, IResource.DEPTH_INFINITE);
				int i = getErrorIndex(markers);
				if (i > -1) {
					String scriptName = testScript.getName();

					IPath testPath = testScript.getFullPath();
					if (testPath != null) {
						testPath = testPath.makeRelative();
						scriptName = testPath.toString();
					}
					script_error = Message.fmt("publishwizard.compile.failed.desc",  scriptName);
					return script_error;
				}

				// No errors. Now see if we have a .class file
				if (shouldBuild) {
					// A full build is tried only when the incremental build left no class file;
					// the check below runs whether or not a build was requested.
					testScript.getProject().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
					if (! isFileExistant(scriptClass))
						testScript.getProject().build(IncrementalProjectBuilder.FULL_BUILD, null);
				}
				if (! isFileExistant(scriptClass)) {
					script_error = Message.fmt("script.class.notfound", scriptClass);
					return script_error;
				}
			} catch (Exception e) {
				// Any exception becomes the error text, so the caller treats the script as not
				// publishable.
				script_error = e.toString();
			}
			return script_error;
		}
		
		/*
		 * This operates on a project, returning FALSE if there are
		 * seen errors
		 */
		public static boolean isProjectErrorFree (IProject proj, boolean shouldBuild) {
			boolean isProjectErrorFree = true;
			
			/* Scan through the markers array looking for errors */
			try {
				// Errors found before the build already make the result false; the build cannot
				// clear them.
				IMarker[] markers = proj.findMarkers("org.eclipse.jdt.core.problem", true, IResource.DEPTH_INFINITE);
				int i = getErrorIndex(markers);
				if (i > -1) {
					isProjectErrorFree =false;
				}
				
				// Build the project and scan the markers again
				if (shouldBuild) {
					proj.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
					markers = proj.findMarkers("org.eclipse.jdt.core.problem", true, IResource.DEPTH_INFINITE);
					i = getErrorIndex(markers);
					if (i > -1) {
						isProjectErrorFree =false;
					}
				}
			} catch (Exception e) {
				// We're here because of an exception we were not expecting.
				// to be safe, we'll report that the project has errors
				isProjectErrorFree =false;
			}
			return isProjectErrorFree;
		}

		private void add(String filename) {
			// A leading backslash is dropped so "\a\T.java" and "a\T.java" count as one entry.
			if(filename.startsWith("\\")) {
				filename = filename.substring(1);
			}
			// Linear scan keeps first-seen order and skips exact repeats.
			if(!contains(fileNameList, filename)) {
				this.fileNameList.add(filename);
			}
		}
		
		private boolean contains(ArrayList list, String newEntry) {
			for(int i=0; i<list.size(); i++) {
				String exportFile = (String)list.get(i);
				if(newEntry.equals(exportFile))
					return true;
			}
			return false;						
			
		}
		
		private Object[] getScriptAssets(IFile script) {
			ScriptDefinition scriptDef = RftUIPlugin.getScriptDefEx(script);
			String[] assets = scriptDef.getScriptAssets(true);
			ArrayList list = new ArrayList(assets.length);
			for(int i=0; i<assets.length; i++)
				list.add(assets[i]);
			
			// Shared maps and datasets are separate files and must be published with the script;
			// private ones are not added.
			if(scriptDef.isPrivateMap() == false)
				list.add(scriptDef.getMapName());
			
			if(scriptDef.getDatasetName() != null && scriptDef.isPrivateDataset() == false)
				list.add(scriptDef.getDatasetName());
			return list.toArray();
		}
}
