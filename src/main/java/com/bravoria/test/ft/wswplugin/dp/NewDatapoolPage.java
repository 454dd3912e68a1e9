package com.bravoria.test.ft.wswplugin.dp;

import com.hcl.onetest.ui.dataset.FtDataSetFactory;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.graphics.RftUIImages;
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
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Wizard page for the container and name of a new datapool; as the resource group's listener,
 * every edit recomputes the target file and revalidates.
 */
public class NewDatapoolPage extends WizardPage implements Listener {
	private IStructuredSelection selection;
	private IProject project;
    private String datapoolFileString;
	private String separator;
	private boolean firstRowIsHeader;
	private IResource datapoolFileResource;
	private String fromFile=null;
	private boolean datapoolWasCreated = false;
	private Composite topComposite;
	private ResourceAndContainerGroup resourceGroup;
    private boolean isVisible = false;
    private boolean forImport = false;

	public NewDatapoolPage(String pageName, IWorkbench workbench, IStructuredSelection currentSelection) {
		super(pageName);
		this.selection=currentSelection;
		setImageDescriptor(RftUIImages.NEWDATAPOOL_WIZARD_BANNER);
	}
    protected void setForImport(boolean forImport){
		this.forImport= forImport;
    }
	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
        //setup composite
        topComposite = new Composite(parent, SWT.NONE);
        topComposite.setLayout(new GridLayout());
        topComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));

        
        resourceGroup = new ResourceAndContainerGroup(topComposite, this, Message.fmt("wsw.newdatapoolpage.datapool_name_label"));
        resourceGroup.setAllowExistingResources(true);
        // The same suffix is appended in setDatapoolValues and getNewDatapoolResource, so the
        // page's file names stay consistent.
        resourceGroup.setResourceExtension(FileManager.getFileSuffix(42));
        resourceGroup.initSelection(selection);
        resourceGroup.setResource(Message.fmt("wsw.newdatapoolpage.default_datapool_name"));
        resourceGroup.setFocus();
        
        // Set control
        setControl(topComposite);
        // The default-name loop reads datapoolFileResource, so it is computed here from the
        // initial selection first.
        setDatapoolValues();
        setDefaultDatapoolName();
        
        Dialog.applyDialogFont(topComposite);
        // validatePage returns false while the page is hidden, so the page stays incomplete until
        // setVisible(true) revalidates.
        setPageComplete(validatePage());
	}
	
	/**
	 * Picks the first numbered default name whose datapool does not exist yet.
	 */
	private void setDefaultDatapoolName()
	{
		// Numbering starts at 1; for example, if the names numbered 1 and 2 exist, the page ends
		// on 3. The loop ends once datapoolFileResource is null or names a missing file.
		int i = 0;
		do
		{
			i++;
			String dpName =  Message.fmt("wsw.newdatapoolpage.default_datapool_name", new Integer(i) );
			resourceGroup.setResource(dpName );
		}
		while (datapoolFileResource != null && datapoolFileResource.exists());
	}

    /*
     * @see WizardPage#setVisible
     */
	public void setVisible(boolean visible) {
        // isVisible is updated first because validatePage reads it.
        isVisible = visible;
		super.setVisible(visible);
		if (visible) {
			RftUIPlugin.getHelpSystem().setHelp(topComposite.getParent(), "com.bravoria.test.ft.wswplugin.newdatapoolpage");
	        resourceGroup.setFocus();
            setPageComplete(validatePage());
		} else {
            // When importing, leaving the page marks it incomplete, so it is validated again when
            // shown.
            if (forImport) {
                setPageComplete(false);
            }
        };
	}
	
	/**
	 * Creates a Datapool file.
	 */
	public IFile createNewDatapool() {
		// The dataset is built from the project's absolute OS location plus the '/'-prefixed
		// project-relative path. The workspace is then refreshed so the new file appears as a
		// resource.
		try {        
		    String projectLocation = this.project.getLocation().makeAbsolute().toOSString();
		            
		    FtDataSetFactory.get().constructDataset(projectLocation, datapoolFileString);
		    
		    project.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
		    
		} catch (CoreException e) {
			// On CoreException the trace is printed and the same handle is still returned.
			e.printStackTrace();
		}
		// Null when no container was selected.
		return (IFile)datapoolFileResource;
	}
	
	/**
	 * Invoked when the datapool name or container is modified or a key is pressed.
	 * @see Listener#handleEvent(Event)
	 */
	public void handleEvent(Event ev) {
		setDatapoolValues();
        // Only Modify and KeyDown events refresh the project; a null event or any other type only
        // recomputes values and revalidates.
        if (ev!=null && (ev.type==SWT.Modify ||  ev.type==SWT.KeyDown)){
				setClearCasePart();
		}
        setPageComplete(validatePage());
	}
	  
	  
    /*
     *  Gets the project for this Datapool and revalidates the page.
     */
     private void setClearCasePart() {
		 project= getProject();
         if (project != null) {
			String projectLocation = project.getLocation().toOSString();
         }
         setPageComplete(validatePage());
     }
	  
	/**
	 * Sets the full name (path and name) of the datapool file, relative to
	 * the project.
	 */
	private void setDatapoolValues() {
		// With no container, the path and handle are cleared while project keeps its previous
		// value.
		IContainer dpContainer = resourceGroup.getSelectedContainer();
		if (dpContainer == null) {
			datapoolFileString = null;
			datapoolFileResource = null;
			return;
		}
		project = dpContainer.getProject();
        IPath containerFullPath = resourceGroup.getContainerFullPath();
        if (containerFullPath != null) {
        	// Example: container /Proj/data and name dp1 give /Proj/data/dp1.<suffix>; dropping
        	// the first segment and prefixing '/' gives /data/dp1.<suffix>, resolved within the
        	// project.
        	IPath dataFilePath = containerFullPath.append(resourceGroup.getResource()+"."+FileManager.getFileSuffix(42));
        	// Make it relative to the project path 
        	IPath relativeDataFilePath = dataFilePath.removeFirstSegments(1);

        	datapoolFileString = '/'+relativeDataFilePath.toString();
        	datapoolFileResource = this.project.getFile(datapoolFileString);
            }
	}

    private void setClearCaseButtonGrayState(IResource datapoolResource) {
        if (datapoolResource != null) {
            String location = datapoolResource.getLocation().toOSString();
        }
    }
      
	  protected boolean validatePage() {
          // A hidden page is never complete.
          if (!isVisible) {
              return false;
          }
          
          setErrorMessage(null);
          setMessage(null);
          // Invalid values also clear project, so getProject returns null until the values change
          // again.
          if (!resourceGroup.areAllValuesValid()) {
			  setErrorMessage(resourceGroup.getProblemMessage());
			  this.project = null;
			  return false;
		  }
		  setClearCaseButtonGrayState(this.datapoolFileResource);
		  String resourceText = resourceGroup.getResource();
		  
		  // A name containing the platform separator has a folder part; for example, with '/',
		  // "sub/dp" checks "sub" against the test folder rules.
		  if (resourceText.indexOf(File.separatorChar) != -1) {
			  String folderName = resourceText.substring(0, resourceText.lastIndexOf(File.separatorChar));
			  try {
		  		ScriptDefinition.verifyTestFolderName(folderName, "java");
			  } catch (RationalTestException e) {
				  setErrorMessage(e.getMessage());
				  return false; 
			  }
			}
			  
		  IFile dpResource = getNewDatapoolResource();
		
		  // Existing files are allowed (setAllowExistingResources(true)), so dpFileExists only
		  // shows an overwrite warning and the result is always true.
		  return dpFileExists(dpResource);
	  }

	  /**
	   * Inform them that the name already exists.
	   */
	  private boolean dpFileExists(IFile resource) {
          if (resource.exists())
          {
              setErrorMessage(Message.fmt("wsw.newdatapoolpage.will_overwrite", Message.fmt("wsw.newdatapoolpage.alreadyexists")));
          }
          return true;
      }

      /**
       * Returns the workspace handle for the typed name, or null when there is no container path.
       */
      private IFile getNewDatapoolResource() {
		// See if the file already exists.
		String suggestedShortName = resourceGroup.getResource()+"."+FileManager.getFileSuffix(42);
		IPath suggestedPath = resourceGroup.getContainerFullPath();
                
                // If we have a null container, return null
                if ( suggestedPath == null)
                    return null;
                
		// Get rid of the project name so we have a path relative to the project.
		IPath newDpPath = suggestedPath.removeFirstSegments(1).append(suggestedShortName);
		
		IFile dpIFile = resourceGroup.getSelectedContainer().getProject().getFile(newDpPath.toString());
		File dpFile = new File(dpIFile.getLocation().toOSString());
		
		// check for case sensitive file names
		if(dpFile.exists() && !dpIFile.exists())
		{
			// Get the directory locaation of the suggested path
			String[] allDps = dpFile.getParentFile().list();

			for(int i = 0; i < allDps.length; i++)
			{
				String fileTemp = allDps[i];
				if(fileTemp.equalsIgnoreCase(suggestedShortName))
				{
					// findMember returns null when the workspace has no such member; the original
					// handle is then kept.
					IResource ir = dpIFile.getParent().findMember(fileTemp);
					if (ir instanceof IFile)
						dpIFile = (IFile)ir;
					break;
				}
			}
		}

		return dpIFile;
	  }
	  
	  /**
	   * Sets the name of the file that datapool data will be imported from. 
	   * @param s the file name from which the new datapool data will be imported.
	   */
	  public void setImportFile(String s) {
		fromFile=s;
	  }
	  
	  /**
	   * Sets the separator used to separate column values.
	   * @param s the separator.
	   */
	  public void setSeparator(String s){
		separator=s;
	  }
	  
	  public void setFirstRowIsHeader(boolean val) {
		  firstRowIsHeader = val;
	  }
	  
	  @SuppressWarnings("unused")
	public void setUseNewDatapool(boolean val) {
	  }
	  
	  /**
	   * Get the project for this Datapool.
	   */
	  public IProject getProject() {
		  return project;
	  }
	  
	  /**
	   * Closes any active Datapool Editor that has the given datapool open.
	   */
	  protected void closeDatapool(IFile newDatapool) {
		  // Only the active editor of each window's active page is checked, matched by full
		  // workspace path; close(false) discards unsaved changes.
		  String newDpPath = newDatapool.getFullPath().toString();
		  // Close the Datapool editor
		  IWorkbenchWindow wbWin[]=RftUIPlugin.getWorkbenchWindows();
		  for (int i=0; i<wbWin.length; i++) {
			  IWorkbenchPage wbPage=wbWin[i].getActivePage();
			  if (wbPage!=null) {
				  IEditorPart ed=wbPage.getActiveEditor();
				  if (ed instanceof DatapoolEditor) {
					  DatapoolEditor dp = (DatapoolEditor) ed;
					  IEditorInput input = dp.getEditorInput();
					  if (input instanceof IFileEditorInput) {
						  IFileEditorInput finput= (IFileEditorInput) input;
						  if (PluginUtil.isDatapool(finput.getFile())) {
							  IFile openDatapool = finput.getFile();
							  if (openDatapool != null) {
								  String dpPath = openDatapool.getFullPath().toString();
								  if (dpPath.equals(newDpPath) )
									  dp.close(false);
							  }
						  }
					  }
				  }
			  }
		  }
	  }
	  
}
