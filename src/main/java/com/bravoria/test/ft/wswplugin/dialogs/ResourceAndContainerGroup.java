package com.bravoria.test.ft.wswplugin.dialogs;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.ITestAsset;
import com.bravoria.test.ft.wswplugin.assets.ITestAssetTopic;

import java.util.Iterator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IFileEditorInput;

/**
 * A reusable group for edits of a file or project name and location.
 */

public class ResourceAndContainerGroup implements Listener {
   /**
    * Assigned only after createContents returns, so any event raised while the controls are being
    * built reaches handleEvent with this still null.
    */
   private Listener client;
   private boolean allowExistingResources = false;
   private String problemMessage = "";

   private ContainerSelectionGroup containerGroup;
   private Button browseButton;
   private Text resourceNameField;
   private String resourceExtension;

   private boolean showLog, showLogFolder;

   final private static FtDebug debug = new FtDebug("wswplugin");

   /**
    * Creates a new instance under the given parent.
    *
    * @param parent the parent composite
    * @param listener a listener to forward events to 
    * @param resourceLabel the label for the resource name field
    */
   public ResourceAndContainerGroup(Composite parent, 
                                    Listener listener, 
                                    String resourceLabel,
                                    boolean showLog, boolean showLogFolder) {
      this(parent, listener, resourceLabel, null, null, showLog, showLogFolder); 
   }
   public ResourceAndContainerGroup(Composite parent, 
                                    Listener listener, 
                                    String resourceLabel) {
      this(parent, listener, resourceLabel, null, null, false, false); 
   }
   public ResourceAndContainerGroup(Composite parent, 
                                    Listener listener, 
                                    String resourceLabel,
                                    String initialSelection,
                                    IProject currentProject) {
      this(parent, listener, resourceLabel, initialSelection, currentProject, false, false);
   }
   public ResourceAndContainerGroup(Composite parent, 
                                    Listener listener, 
                                    String resourceLabel,
                                    String initialSelection,
                                    IProject currentProject,
                                    boolean showLog, boolean showLogFolder) {
      this.showLog = showLog;
      this.showLogFolder = showLogFolder;
      // The container group is built with this object as its listener, so validation can run
      // during this call, before client is set.
      createContents(parent, resourceLabel, initialSelection, currentProject);
      client = listener;
   }
   
   /**
    * Implementation of method defined on <code>Listener</code>.
    */
   public void handleEvent(Event event) {
      // Validation runs before the client is told, so a client that calls getProblemMessage or
      // areAllValuesValid while handling the event sees the new result.
      validateControls();
      if (client != null)
         client.handleEvent(event);
   }
   
   /**
    * Returns whether there are legal values in all fields of this group.
    *
    * @return <code>true</code> if all values look good, and
    *      <code>false</code> otherwise
    */
   public boolean areAllValuesValid() {
      // success or failure?
      if (getResource().equals("")) {
         // An empty name is checked first because validateResourceName leaves problemMessage null
         // in that case, not empty.
         return false;
      }
      return problemMessage.equals("");
   }
   
   /**
    * Creates and initializes the controls.
    *
    * @param parent the parent composite
    * @param resourceLabel the label for the resource name field
    * @param initialSelection the initial resource selection
    * @param currentProject the current project
    */
   protected void createContents(Composite parent, 
                                 String resourceLabel,
                                 String initialSelection,
                                 IProject currentProject) {
      // Zero margins let the container group and the name row line up with the parent's own
      // content.
      Composite outerContainer = new Composite(parent, SWT.NONE);
      GridLayout innerGroupLayout = new GridLayout();
      innerGroupLayout.marginWidth = 0;
      innerGroupLayout.marginHeight = 0;
      outerContainer.setLayout(innerGroupLayout);
      outerContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

      containerGroup = new ContainerSelectionGroup(
         outerContainer, 
         this, 
         true, 
         initialSelection, 
         currentProject, showLog, showLogFolder
         );
      
      // Two columns: the name label, then the name field that takes the spare width.
      Composite resourceContainer = new Composite(outerContainer, SWT.NONE);
      GridLayout layout = new GridLayout();
      layout.numColumns = 2;
      layout.marginWidth = 0;
      resourceContainer.setLayout(layout);
      resourceContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

      // resource label and entry field
      Label nameLabel = new Label(resourceContainer, SWT.NONE);
      nameLabel.setText(resourceLabel);
      
      resourceNameField = new Text(resourceContainer, SWT.BORDER);
      // Every keystroke revalidates and is then passed on to the client.
      resourceNameField.addListener(SWT.Modify, this);
      GridData gd = new GridData(GridData.FILL_HORIZONTAL);
      gd.widthHint = SIZING_TEXT_FIELD_WIDTH;
      resourceNameField.setLayoutData(gd);

      // Sets the initial problem message so a new, empty group already reports itself as
      // incomplete.
      validateControls();
   }
   
   /**
    * Returns the full path of the selected container.
    */
   public IPath getContainerFullPath() {
      return containerGroup.getContainerFullPath();
   }
   public IContainer getSelectedContainer() {
      return containerGroup.getSelectedContainer();
   }

   /**
    * Returns an error message for the problem.
    *
    * @return the problem message; empty if there is no current problem
    */
   public String getProblemMessage() {
      return problemMessage;
   }
   
   /**
    * Returns the resource name.
    *
    * @return the filename of the resource
    */
   public String getResource() {
      return resourceNameField.getText();
   }
   
   /**
    * Sets whether existing resources are allowed.
    *
    * @param b indicates whether existing resources are ignored in validation
    */
   public void setAllowExistingResources(boolean b) {
      allowExistingResources = b;
   }
   
   /**
    * Sets the Container full path.
    *
    * @param path the path
    */
   public void setContainerFullPath(IPath path) {
      // findMember returns null when nothing exists at the path; the selection then stays as it
      // was, but the group is still revalidated.
      IResource res = RftUIPlugin.getWorkspace().getRoot().findMember(path);
      if (res != null) {
         // A file path selects the folder that holds it.
         if (!(res instanceof IContainer))
            res = res.getParent();

         containerGroup.setSelectedContainer((IContainer)res);
      }
      validateControls();
   }
   
   /**
    * Clears the container selection.
    */
   public void setNoSelectedElement() {
      containerGroup.setNoSelectElement();
      validateControls();
   }

   /**
    * Sets the focus on the resource name field. 
    */
   public void setFocus() {
      resourceNameField.setFocus();
   }
   
   /**
    * Sets the resource name
    * @param resourceName resource name to set.
    */
   public void setResource(String resourceName) {
      resourceNameField.setText(resourceName);
      // The whole name is selected so that typing replaces it.
      resourceNameField.setSelection(0, resourceName.length());   
      validateControls();
   }

   /**
    * Selects the initial container from the first selected element, or
    * from the first open test project if that element gives none.
    *
    * @param selection the current selection
    */
   public void initSelection(IStructuredSelection selection) {
      // A null selection returns at once, without choosing a container or moving focus.
      if (selection == null) {
         return;
      }
      IResource initItem = null;
      Iterator itor = selection.iterator();
      // Only the first selected element is looked at.
      if (itor.hasNext()) {
         Object sel = itor.next();
         if (sel instanceof ITestAsset) {
        	ITestAsset asset = (ITestAsset)sel;
            initItem = asset.getScript();
         }
         else if (sel instanceof ITestAssetTopic) {
            // A topic has no resource of its own, so the plugin's current script stands in for it.
            initItem = RftUIPlugin.getScript();
         }
         else if (sel instanceof IFileEditorInput) {
            initItem = ((IFileEditorInput)sel).getFile();
         }
         else if (sel instanceof IResource) {
            initItem = (IResource)sel;
         }
         else if (sel instanceof IAdaptable) {
            // The adapter may give null, which falls through to the project search below.
            initItem = ((IAdaptable)sel).getAdapter(IResource.class);
         }
      }
      // The item is kept only if its project is open, has the test nature, and the item itself is
      // accessible. If hasNature throws, the item is kept as it is.
      if (initItem != null) {
         IProject project = initItem.getProject();
         if (!project.isOpen())
            initItem = null;
         else {
            try {
               if (!project.hasNature("com.bravoria.test.ft.wswplugin.testnature"))
                  initItem = null;
               else if (!initItem.isAccessible())
                  initItem = null;
            } catch (CoreException ex) {    }
         }
      }
      // Fallback: the first open project with the test nature, in the order the workspace returns
      // them. Projects whose nature check throws are skipped.
      if (initItem == null) {
         IProject[] projectList = RftUIPlugin.getWorkspace().getRoot().getProjects();
         for (int i = 0; i < projectList.length; i++) {
            if (projectList[i].isOpen()) {
               try {
                  if (projectList[i].hasNature("com.bravoria.test.ft.wswplugin.testnature")) {
                     initItem = projectList[i];
                     break;
                  }
               } catch (CoreException ex) {       }
            }
         }
      }
      if (initItem != null) {
         // A file is replaced by its folder, or by its project when that folder is a special
         // folder.
         if (initItem.getType() == IResource.FILE) {
            initItem = initItem.getParent();
            if (!PluginUtil.isNotASpecialFolder(initItem)) {
               initItem = initItem.getProject();
            }
         }
         setContainerFullPath(initItem.getFullPath());
      }
      setFocus();
   }

   /**
    * Verifies the path of the selected container.
    * <p>
    * Set the appropriate error message if required.
    * </p>
    */
   protected boolean validateContainer() {
      // Example: "/Proj/scripts/sub" becomes "scripts/sub" here, so the project name is never
      // checked for dots.
      IPath path = containerGroup.getContainerFullPath();
      // Remove first segment of path
      path = path.removeFirstSegments(1);
      
      if(path == null) 
      {
         problemMessage = Message.fmt("wsw.resourceandcontainergroup.select_container");
         return false;
         
      }
      if ( path.toString().indexOf('.') != -1 )
      {
         problemMessage = Message.fmt("wsw.resourceandcontainergroup.folder_hasdot",
                                      path.toString());
         return false;
      }
      // Strips one more segment, e.g. "scripts/sub" becomes "sub", and only that remainder is
      // checked as a test folder name.
      IPath unverified_path = path.removeFirstSegments(1);
      try
      {
         /**
          * Verify the folder name
          * 
          */
         ScriptDefinition.verifyTestFolderName(unverified_path.toOSString(),"java");
         unverified_path.removeLastSegments(1);
         return true;
      }
      catch (RationalTestException ex)
      {
         problemMessage = ex.getMessage();
         return false;
      }
   }
   
   /**
    * Set the extension of the resource.
    *
    * @param extension the resource extension
    */
   public void setResourceExtension(String extension) {
      resourceExtension = extension;
   }
   
   /**
    * Get the extension of the resource.
    *
    * @return the resource extension
    */
   public String getResourceExtension() {
      return resourceExtension;
   }
   
   /**
    * Validates all controls in this group.
    *
    * @return <code>true</code> if the controls are valid, and
    * <code>false</code> if this is not the case
    */
   protected boolean validateControls() {
      // verify widget creation
      if (containerGroup == null)
         return false;
      // Cleared first; each check below overwrites it on failure. Because of the short-circuit,
      // the container is checked only once the name has passed.
      problemMessage = "";
      
      if(validateResourceName() && validateContainer())
      {
      
         IPath path;
         // Example: container "/Proj/scripts", name "Foo", extension "java" gives
         // "/Proj/scripts/Foo.java". The name itself may hold no dot, so only this code adds the
         // extension.
         if (resourceExtension == null)
            path = containerGroup.getContainerFullPath()
               .append(getResource());
         else
            path = containerGroup.getContainerFullPath()
               .append(getResource() + "." + resourceExtension);
      
         return validateFullResourcePath(path);
      }
      else
         return false;
   }
   
   /**
    * Validates the path for a resource. The path must be valid and a resource
    * of the same path must not exist.
    *
    * @param path the path to be verified
    * @return <code>true</code> if the path is valid to create a
    *   resource at, and <code>false</code> otherwise 
    */
   protected boolean validateFullResourcePath(IPath path) {
      IWorkspace ws = RftUIPlugin.getWorkspace();
      // The whole path is checked with folder rules, whether or not an extension was added.
      IStatus status = ws.validatePath(path.toString(), IResource.FOLDER);
      if (!status.isOK()) {
         problemMessage = Message.fmt("wsw.resourceandcontainergroup.invalid_resource_path", 
                                      status.getMessage());
         return false;
      }
      // When existing resources are allowed, only the syntax check above applies.
      if (allowExistingResources)
         return true;
      
      // If we have a folder, check for it first
      IFolder folder = ws.getRoot().getFolder(path);
      // Folders are checked before files, so an existing special folder gets its own message
      // rather than the generic "already exists".
      if ( PluginUtil.exists(folder) ) {
         String special = 
            FileManager.checkForSpecialFolders( path.removeFirstSegments(1).toOSString() );
         if (!special.equals("") ) {
            problemMessage = Message.fmt("scriptdef.special_folder", special);
         } else {
            problemMessage = Message.fmt("wsw.resourceandcontainergroup.resource_already_exists", 
                                         path);
         }
         return false;
      }
      // If we have a file, check for it as well.
      IFile file = ws.getRoot().getFile(path);
      if (PluginUtil.exists(file)) {
         problemMessage = Message.fmt("wsw.resourceandcontainergroup.resource_already_exists", 
                                      path);
         return false;
      }
      return true;
   }
   
   /**
    * Validates the resource group selection.
    */
   protected boolean validateResourceName() {
      // verify user selection in the container
      // Verify that there is a selected Datastore.
      
      
      if (!containerGroup.hasDatastores())
      {
         problemMessage = Message.fmt("wsw.resourceandcontainergroup.datastore_is_needed");
         return false;
      }
   
      if (getSelectedContainer() == null)
      {
         problemMessage = Message.fmt("wsw.resourceandcontainergroup.needdatastoreorfolder");
         return false;
      }   
         
      // must be a local resource name
      
      if (getResource().equals("")) {
         // An empty name is not reported as a problem, only as incomplete, so no message is shown
         // while the field is blank.
         problemMessage = null;
         return false;
      }
      // Only '/' is rejected here; the name must be a single segment inside the selected
      // container.
      int lastSeparator = getResource().indexOf('/');
      if (lastSeparator != -1){
         problemMessage = Message.fmt("wsw.resourceandcontainergroup.separator");
         return false;
      }   
      // Dots are rejected because the extension is added separately from resourceExtension.
      if ( getResource().indexOf('.') != -1 ){
         problemMessage = Message.fmt("wsw.resourceandcontainergroup.hasdot");
         return false;
      }   
      

      return true;
   }


   private static final int SIZING_TEXT_FIELD_WIDTH = 250;
}
