package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This Wizard no only creates and opens datastore for a project located anywhere on the file system but also 
 * creates a copy of whole project, located within FT Install dir, in the Local Workspace.
 **/
public class ImportSampleRFTProjectConfigWizard extends Wizard implements IImportWizard {

	ImportSampleRFTProjectPage				mainPage;
	UIMessage								messageDialog	= new UIMessage();
	private IProject 						sampleRationalTestProject;
	
	private String							workspace;
	
	/**
	 * -1 means no overwrite dialog was shown because the project was not in the workspace.
	 * Otherwise it holds the pressed button index: 0 for Yes, 1 for No.
	 */
	private int OVERWRITE_CONFIRMATION_USER_SELECTION = -1;

	private File pathToSampleProject = null;
	private File workspacePath = null;
	private static FtDebug debug = new FtDebug("wswplugin");
	
	/**
	 * These are static, so every wizard instance shares them, and each init overwrites them.
	 */
	public static String sampleProjectName = "SampleScripts";
	public static String sampleProjectPath;

	public ImportSampleRFTProjectConfigWizard() {
		super();
	}

	/**
	 * Adds the wizard page, unless the user chose not to overwrite the existing project.
	 */
	public void addPages() {
		// When the user declined to overwrite, no page is added and mainPage stays null.
		if(!isDefaultCaseOrOptedToOverwrite()) return;
		
		setWindowTitle(Message.fmt("wsw.tool_title"));
		setDefaultPageImageDescriptor(RftUIImages.IMPORT_EXPORT_CONFIG_BANNER);
		setNeedsProgressMonitor(true);

		mainPage = new ImportSampleRFTProjectPage("ImportSampleRFTProjectPage", sampleProjectName, sampleProjectPath);
		// This replaces the import banner set a few lines earlier.
		setDefaultPageImageDescriptor(RftUIImages.DATASTORE_WIZARD_BANNER);
		addPage(mainPage);
	}
	
	private boolean isDefaultCaseOrOptedToOverwrite()
	{
		if(OVERWRITE_CONFIRMATION_USER_SELECTION == 0 || OVERWRITE_CONFIRMATION_USER_SELECTION == -1)
			return true;
		
		return false;
	}

	/**
	 * Checks if the Sample Functional Test Project path exists. And it checks if same project is already
	 * present within Local Workspace or not. If it is present then gives an option to overwrite the same.
	 * If the user chose not to overwrite then the wizard will no create any datastore. But if we found that
	 * the Sample Functional Test Project is not present within RFT Install directory/ We are unable to
	 * read the proper sample project name then Wizard won't create any datastore and will give an alter to
	 * the user.    
	 */
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		sampleProjectName = getSampleProjectName();
		// The name comes from SAMPLE_PROJECT_CONTAINER_PATH but is looked up under this path, so
		// both must point to the same folder. Example:
		// <install>/FunctionalTester/FTSamples/FTSampleProjects/SampleScripts.
		sampleProjectPath = WSWPluginConstants.RFT_INSTALL_DIR + File.separator + "FunctionalTester" + File.separator + "FTSamples" + File.separator + "FTSampleProjects" + File.separator + sampleProjectName;
		pathToSampleProject = new File(sampleProjectPath);
		// The null check comes first because a null name still yields a path ending in "null".
		// Here only the error is shown, and workspacePath stays null.
		if(sampleProjectName == null || !pathToSampleProject.exists()){
			String dialogTitle = Message.fmt("wsw.sampleprojectnotfound.title");
			String dialogMsg = Message.fmt("wsw.sampleprojectnotfound.msg", sampleProjectName);
			MessageDialog dialog = new MessageDialog(null, dialogTitle, null, dialogMsg, MessageDialog.ERROR, new String[] {"Ok"}, 0);
			dialog.open();
		}
		else{
			workspace = ResourcesPlugin.getWorkspace().getRoot().getLocation().toString();
			workspacePath = new File(workspace + File.separator + sampleProjectName);
			// workspacePath cannot be null after the constructor; only an existing folder triggers
			// the overwrite question.
			if(workspacePath != null && workspacePath.exists())  OVERWRITE_CONFIRMATION_USER_SELECTION = showOverwriteConfirmationDialog();
		}
	}

	/**
	 * Finish button enabled/disabled.  Overrides the default behavior.
	 */
	public boolean canFinish() {
		boolean canfinish = false;
		// With no sample project name, Finish stays disabled whatever the pages report.
		if(sampleProjectName != null)
			canfinish = super.canFinish();
		return canfinish;
	}
	
	/**
	 * Returns the name of the first Sample Functional Test Project found in the sample project container.
	 * @return name of the Sample functional test project
	 * 
	 */
	private String getSampleProjectName(){
		String strLocationOfSampleProject = WSWPluginConstants.SAMPLE_PROJECT_CONTAINER_PATH;
		File locationOfSampleProject = new File(strLocationOfSampleProject);
		String sampleProjectName = null;
		// The non-short-circuit & evaluates both sides, which is harmless here because new File
		// never returns null.
		if(locationOfSampleProject != null & locationOfSampleProject.exists()){
			String listOfProject[] = locationOfSampleProject.list();
			if(listOfProject != null && listOfProject.length > 0) {
				// The first entry of File.list is taken. Its order is not specified, so with
				// several entries the choice is arbitrary.
				sampleProjectName = listOfProject[0];	
			}			
		}
		return sampleProjectName;
	}
	
	/**
	 * Create and open dialog to take users opinion in caseof Sample project to be overwritten within Local Workspace.
	 */
	private int showOverwriteConfirmationDialog(){
		
		String dialogTitle = Message.fmt("wsw.overwriteconfirmation.title");
		String dialogMsg = Message.fmt("wsw.overwriteconfirmation.msg", sampleProjectName);
		// The button order fixes the return values that are stored in
		// OVERWRITE_CONFIRMATION_USER_SELECTION: "Yes" is 0 and is the default.
		MessageDialog dialog = new MessageDialog(null, dialogTitle, null, dialogMsg, MessageDialog.CONFIRM, new String[] {"Yes", "No"}, 0);
		return dialog.open();
	}

	public boolean performFinish() {
		if(!isDefaultCaseOrOptedToOverwrite()) return true;
		try {
			// The copy must come before opening, because the datastore is opened at the workspace
			// copy's location.
			copySampleRFTProjectToWorkspace();
		} catch (IOException e) {
			messageDialog.showThrowableAsErrorDetail(Message.fmt("wsw.importwizard.operation_failed"), e);
			debug.stackTrace("Exception generated",e,0);
			return false;
		} 
				 
		sampleRationalTestProject =  DatastoreUtil.openDatastore(getContainer(), mainPage.getProjectHandle(), mainPage.getLocationPath());
		// Returning false keeps the wizard open.
		if(sampleRationalTestProject == null)
			return false;
		
		//reveal the new datastore
		Datastore.selectAndReveal(sampleRationalTestProject);
		return true;
	}
	
	/**
	 * Copy the Sample Functional Test Project to the Local Workspace.
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private void copySampleRFTProjectToWorkspace() throws FileNotFoundException, IOException{
		
		if(pathToSampleProject != null && pathToSampleProject.exists()){
			copyArtifacts(pathToSampleProject, workspacePath);
		}else{
			throw new FileNotFoundException("No Sample Functional Test Project found in path: " + pathToSampleProject);
		}
	}   
	
	/*
	 * Recursive method which copies all artifacts and directory within a directory.
	 */
	private static void copyArtifacts(File src, File dest) throws IOException
	{   
		if(src.isDirectory()){
			if(!dest.exists()){
				// Each directory is created by the recursion before its children, so a
				// single-level mkdir is enough. Its result is not checked.
				dest.mkdir();
			}
			for (String file : src.list()) {
				File srcFile = new File(src,file);
				File destFile = new File(dest,file);
				
				copyArtifacts(srcFile,destFile);
			}
		}	
		else{
		boolean success = OperatingSystem.copyFile(src.getPath(), dest.getPath(), false);
		// A failed file copy is only logged in debug mode. It never throws, so performFinish still
		// opens the datastore.
		if(!success)
			if(FtDebug.DEBUG) {
				debug.error("Failed to copy "+ src.getPath() + " to local workspace.");
			}
		}
	}

}
