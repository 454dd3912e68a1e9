/*
 * First page of the new-map wizard, where the user picks a container, a map name, and whether the
 * map becomes the default. Each event from the resource group reaches handleEvent, which
 * recomputes the project, the project-relative path string and the target IFile through
 * setMapValues, then revalidates. The next page reads the project, and the wizard reads the path,
 * file and default flag when it finishes.
 */
package com.bravoria.test.ft.wswplugin.map;

import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.ResourceAndContainerGroup;

import java.io.File;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;

/**
 *    
 *  Wizard page that allows the user choose a map name and where map file is to be saved.
 */
public class NewMapPage extends WizardPage implements Listener
{
    private IStructuredSelection selection;
    private IProject project = null;
    private String mapFileString = null;
    private IFile mapFileResource = null;
    private Composite topComposite;
    private Button checkMapDefault;
    private ResourceAndContainerGroup resourceGroup;
        

    public NewMapPage(String pageId, IWorkbench workbench, IStructuredSelection selection)
    {
        super(pageId);
        // Incomplete until an event produces a name that passes validatePage.
        setPageComplete(false);
        this.selection = selection;
    }

    /**
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent)
    {
        topComposite = new Composite(parent, SWT.NONE);
        topComposite.setLayout(new GridLayout());
        topComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));

        resourceGroup = new ResourceAndContainerGroup(topComposite, this, Message.fmt("wsw.newmappage.map_name_label"));
        // The group rejects existing resources, and validatePage checks for an existing file
        // again.
        resourceGroup.setAllowExistingResources(false);
        resourceGroup.setResourceExtension(FileManager.getFileSuffix(4));
        resourceGroup.initSelection(selection);

        createCheckMapComposite(topComposite);
        resourceGroup.setFocus();

        setControl(topComposite);
        // Fills the fields from the initial container before default names are tried.
        setMapValues();
        setDefaultMapName();
        Dialog.applyDialogFont(topComposite);
    }
    
    private void setDefaultMapName() { 
        // mapFileResource changes only in setMapValues, so the loop moves past name 1 only when
        // setResource leads to handleEvent. It stops once the file is null or does not exist.
        int i = 0;
        do {
        		i++;
	        String initialName = Message.fmt("wsw.newmappage.default_map_name", new Integer(i));
	        resourceGroup.setResource(initialName);
        } while (mapFileResource != null && mapFileResource.exists());
    }
    
    private void createCheckMapComposite(Composite parent) 
    {
        Composite checkMapComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        checkMapComposite.setLayout(layout);
        checkMapComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        checkMapDefault = new Button(checkMapComposite, SWT.CHECK);
        checkMapDefault.setText(Message.fmt("wsw.newmappage.checkmapdefault"));
    }
    
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);

        if (visible) {
		    	RftUIPlugin.getHelpSystem().setHelp(topComposite.getParent(), "com.bravoria.test.ft.wswplugin.newmappage"); 
            resourceGroup.setFocus();
        }
    }

    public IFile getMapFileResource() 
    {
        return mapFileResource;
    }

    public String getMapFileString() 
    {
        return mapFileString;
    }
    
    public boolean getMakeMapAsDefault()
    {
        return checkMapDefault.getSelection();
    }

    /**
     * The project's OS path is used as the datastore. It is null before a container is chosen or
     * after validation fails.
     */
    public String getDatastore()
    {
        if (project != null)
            return project.getLocation().toOSString();
        else
            return null;
    }

    public IProject getProject()
    {
        return project;
    }
    
    public void handleEvent(Event ev)
    {
        setMapValues();
        setPageComplete(validatePage());
    }
    
    private void setMapValues() {
        IContainer container = resourceGroup.getSelectedContainer();
		    // With no container, the path and file are cleared but project keeps its previous
		    // value.
		    if (container == null) { 
		       mapFileString = null;
			    mapFileResource = null;
			    return;
		    }
        project = container.getProject();
	     IPath fullPath = resourceGroup.getContainerFullPath();
	     if (fullPath != null) {
	        // Drops the project segment to make the path project-relative. For example, /Proj/maps
	        // plus name m1 becomes /maps/m1.<suffix>, which is then resolved through
	        // project.getFile.
	        mapFileString = "/" + fullPath.append(resourceGroup.getResource() + "." + FileManager.getFileSuffix(4)).removeFirstSegments(1).toString();
	    		mapFileResource = project.getFile(mapFileString);
	     }
    }

	protected boolean validatePage()
	{
	    // validate the fileName from the SelectionGroup
	    setErrorMessage(null);
	    setMessage(null);

	    if (!resourceGroup.areAllValuesValid()) {
	        setErrorMessage(resourceGroup.getProblemMessage());
	        // Clearing project makes getDatastore return null and gives the next page no project.
	        project = null;
	        return false;
	    }
        
	    if (PluginUtil.exists(mapFileResource)) {
	        setErrorMessage(Message.fmt("wsw.newmappage.alreadyexists"));
	        return false;
	    }
	    String resourceName = resourceGroup.getResource();
	    
	    // check directory name
	    if (resourceName.indexOf(File.separatorChar) != -1) {
	        String path = resourceName.substring(0, resourceName.lastIndexOf(File.separatorChar));
	        try {
	            ScriptDefinition.verifyTestFolderName(path, "java");
	        } catch (Exception e) {
	            // The verifier's exception message becomes the page error.
	            setErrorMessage(e.getMessage());
	            return false;
	        }
	    }

       return true;  // success
	}
	
		
	/**
	 * Called by NewMapWizard.performFinish just before the create operation runs.
	 */
	public void finished() 
	{
    }
}
