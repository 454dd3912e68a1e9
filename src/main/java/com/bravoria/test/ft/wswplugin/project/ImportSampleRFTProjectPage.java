package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.NestedPage;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.providers.SampleProjectImportTreeViewerContentProvider;
import com.bravoria.test.ft.wswplugin.providers.SampleProjectImportTreeViewerLabelProvider;
import com.bravoria.test.ft.wswplugin.sampleproject.model.SampleProjectName;
import com.bravoria.test.ft.wswplugin.sampleproject.model.SampleProjectPath;
import com.bravoria.test.ft.wswplugin.sampleproject.model.ScriptName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * This is a dialog used by the testing tool to import sample Functional Test Project. 
 * It shows the sample Functional Test Projects and the scripts under each of them.
 */

public class ImportSampleRFTProjectPage extends NestedPage {
	
	private String datastoreName;
	
	/**
	 * Constructs a new ImportSampleRFTProjectPage
	 */
	public ImportSampleRFTProjectPage(String pageName, String sampleProjectName, String sampleProjectPath) {
		super(pageName);
		// The sample project name becomes the workspace project name and the folder name used by
		// the location and handle getters.
		datastoreName = sampleProjectName;
		// The page is complete from the start, so Finish does not wait for any input on this page.
		setPageComplete(true);
		
		String msg = Message.fmt("wsw.opensamplerftdatastorewizard.title");
		setTitle(msg);
		msg = Message.fmt("wsw.opensamplerftdatastorewizard.desc");
		
		setDescription(msg);
	}
	
	public void createControl(Composite parent) {
		//create the container for this dialog
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		//Creating the group and viewer for showing project content
		createGroupAndTreeViewer(composite);
		setControl(composite);
		RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.opendatastorepage");
		setErrorMessage(null);
		setMessage(null);
		setPageComplete(true);
	}
	
	/**
	 * Creates tree viewer and group for showing Sample RFT project content
	 * @param composite
	 */
	private void createGroupAndTreeViewer(Composite composite){
		Group showProjectContentGrp = new Group(composite, SWT.NONE);
		showProjectContentGrp.setLayout(new GridLayout());
		showProjectContentGrp.setLayoutData(new GridData(GridData.FILL_BOTH));
		showProjectContentGrp.setText(Message.fmt("wsw.datapoolimportpage.sampleprojectcontent"));
		
		final TreeViewer projectContentTree = new TreeViewer(showProjectContentGrp,SWT.MULTI | SWT.BORDER);
		GridData stretchedLayout = new GridData(GridData.FILL_BOTH);
		projectContentTree.getControl().setLayoutData(stretchedLayout);
		projectContentTree.setContentProvider(new SampleProjectImportTreeViewerContentProvider());
		projectContentTree.setLabelProvider(new SampleProjectImportTreeViewerLabelProvider());
		// The root input is a SampleProjectPath, which the content provider expands into projects
		// and then scripts.
		projectContentTree.setInput(getSampleProjectAndScripDetails());
		projectContentTree.expandAll();
	}
	
	/*
	 * Discover all the sample functional test Project and associated details of the Scripts belonging to
	 *  the Sample Functional Test Project
	 */
	private Object getSampleProjectAndScripDetails(){
		String strLocationOfSampleProject = WSWPluginConstants.SAMPLE_PROJECT_CONTAINER_PATH;
		File locationOfSampleProject = new File(strLocationOfSampleProject);
		SampleProjectPath sampleProjectPath = new SampleProjectPath(strLocationOfSampleProject);
		getSampleProjectAndScriptDetails(locationOfSampleProject, sampleProjectPath);
		return sampleProjectPath;
	}
	
	private void getSampleProjectAndScriptDetails(File locationOfSampleProject, SampleProjectPath sampleProjectPath){
		
		String listOfProject[] = locationOfSampleProject.list();
		
		// An empty container leaves the SampleProjectPath without any project names set.
		if(listOfProject != null && listOfProject.length > 0) {
						
			List<SampleProjectName> listOfSampleProjectName = new ArrayList <SampleProjectName> ();
			SampleProjectName sampleProjectName = null;
			for (String project : listOfProject) {
				File sampleProject = new File(locationOfSampleProject, project);
				// Only directories count as sample projects; plain files in the container are
				// skipped.
				if(sampleProject.isDirectory()){
					sampleProjectName = new SampleProjectName(sampleProject.getName());
					String[] projectContent = sampleProject.list();
					// A project directory with no entries is still listed, but without script
					// names.
					if(projectContent.length > 0){
						List <ScriptName> scriptNames = new ArrayList<ScriptName>();
						ScriptName scriptName = null;
						for (String projectArtifact : projectContent) {
							// Any entry whose name contains ".java" counts as a script.
							// replaceFirst takes a regular expression, so the dot is escaped to
							// match only a literal ".", and removes the first match. For example, "Script1.java"
							// becomes "Script1".
							if(projectArtifact.contains(".java")){
								scriptName = new ScriptName (projectArtifact.replaceFirst("\\.java", ""));
								scriptNames.add(scriptName);
							}
						}
						sampleProjectName.setScriptNames(scriptNames);
					}
					listOfSampleProjectName.add(sampleProjectName);
				}
			}
			sampleProjectPath.setSampleProjectNames(listOfSampleProjectName);
		}
	}

	/**
	 * This returns the location of this datastore
	 * @return IPath
	 */
	public IPath getLocationPath() {
		// This must match where the wizard copied the project, which is the workspace root
		// location plus the same name.
		return new Path(WSWPluginConstants.ECLIPSE_WORKSPACE_PATH + File.separator+ datastoreName);
	}

	/**
	 * This returns the IProject handle
	 * @return IProject
	 */
	public IProject getProjectHandle() {
		// Returns a handle only; the project need not exist in the workspace yet.
		return RftUIPlugin.getWorkspace().getRoot().getProject(datastoreName);
	}
	
}
