/*
 * Runs the one-page wizard that opens an existing datastore directory as a workspace project.
 * performFinish calls openDatastore. That method reads the location and name from the page,
 * records the location's parent directory as a preference, and creates the project in a
 * cancellable workspace operation on the wizard's container; success is remembered in newProject.
 * selectAndReveal then updates the test explorer and asks every view and editor on the active page
 * that can take a selection to select the new project.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 *  This class is the main class for the Open Datastore Wizard. It opens an
 *  existing datastore as a project in the workspace.
 */
public class OpenDatastoreWizard extends BasicNewResourceWizard {

   // First (and only) page in the wizard
   private OpenDatastorePage openDatastorePage;

   // Newly created project
   private IProject newProject;

   /**
    *  Creates a new opendatastore wizard and sets up the dialog settings for
    *  this wizard.
    */
   public OpenDatastoreWizard() {
      // Retrieve datastore wizard defaults
      IDialogSettings rootSettings = ((AbstractUIPlugin) Platform.getPlugin(IRftUIConstants.PLUGIN_ID)).getDialogSettings();
      // Settings live in a section of the plugin's dialog settings, created on first use so later
      // runs find the same section.
      IDialogSettings opensettings = rootSettings.getSection("OpenDatastoreWizard");
      if (opensettings == null)
         opensettings = rootSettings.addNewSection("OpenDatastoreWizard");
      setDialogSettings(opensettings);

      // Gives getContainer().run a progress area to report to while the datastore is created.
      setNeedsProgressMonitor(true);
   }

   /**
    *  Implementation of the mandatory method <code>addPages</code> of
    *  INewWizard.
    */
   public void addPages() {
      super.addPages();
      openDatastorePage = new OpenDatastorePage("OpenDatastorePage");
      setDefaultPageImageDescriptor(RftUIImages.DATASTORE_WIZARD_BANNER);
      String title = Message.fmt("wsw.opendatastorewizard.title");
      openDatastorePage.setTitle(title);
      String desc = Message.fmt("wsw.opendatastorewizard.desc");
      openDatastorePage.setDescription(desc);

      addPage(openDatastorePage);
   }

   /**
    *   Implementation of the INewWizard <code>init</code> method. It is here
    *   to set the window title.
    */
   public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
      super.init(workbench, currentSelection);
      setWindowTitle(Message.fmt("wsw.tool_title"));
   }

   /**
    * Opens the datastore as a project in the workspace. Returns null if the
    * operation is cancelled or fails.
    */
   private IProject openDatastore() {
      // Check if method has already been called successfully
      if (newProject != null) {
         // A project opened by an earlier call is returned again, so a repeated Finish does not
         // create it twice.
         return newProject;
      }

      final IProject projectHandle = openDatastorePage.getProjectHandle();
      final IPath locationPath = openDatastorePage.getLocationPath();
      IWorkspace workspace = RftUIPlugin.getWorkspace();
      final IProjectDescription description = workspace.newProjectDescription(projectHandle.getName());
      description.setLocation(locationPath);
      ((AbstractUIPlugin) RftUIPlugin.getDefault()).getPreferenceStore().setValue(IRftUIConstants.LAST_DATASTORE_LOCATION, locationPath.removeLastSegments(1).toOSString());

      // The parent of the chosen directory (for example /data for /data/orders) was stored as the
      // last datastore location above, so it is kept even if the operation below fails or is
      // cancelled.
      try {
         // Runs forked and cancellable; the WorkspaceModifyOperation batches the resource changes
         // made while creating the project.
         getContainer().run(true, true, new WorkspaceModifyOperation() {

            protected void execute(IProgressMonitor monitor) throws CoreException {
               try {
                  // 2000 is the total work given to the monitor; done() in the finally block
                  // closes the monitor even when creation throws.
                  monitor.beginTask(Message.fmt("wsw.opendatastorewizard.message"), 2000);
                  Datastore.createDatastore(description, projectHandle, monitor, false, true, false);
               } finally {
                  monitor.done();
               }
            }
         });
      } catch (InterruptedException e) {
         // Cancelling leaves newProject null, so performFinish keeps the wizard open.
         return null;
      } catch (InvocationTargetException e) {
         // Failures inside the operation arrive wrapped; a CoreException shows its full status,
         // anything else only its message.
         Throwable t = e.getTargetException();
         if (t instanceof CoreException) {
            ErrorDialog.openError(getShell(), Message.fmt("wsw.opendatastorewizard.problems"), null, // no special message
                  ((CoreException) t).getStatus());
         } else {
            MessageDialog.openError(getShell(), Message.fmt("wsw.opendatastorewizard.problems"), t.getMessage());
         }
         return null;
      }

      // Recorded only after the operation succeeded.
      newProject = projectHandle;
      // Make sure the RFT perspective is activated.
      RftUIPlugin.activatePerspective();
      return newProject;
   }

   /**
    * Set a default page image descriptor for this wizard. This is the image that
    * will appear along the left-hand side of the wizard window.
    */
   protected void initializeDefaultPageImageDescriptor() {
      setDefaultPageImageDescriptor(RftUIImages.DATASTORE_WIZARD_BANNER);
   }

   /**
    *  Select the new project resource in the views and editors of the active page.
    *  @param newProject
    */
   protected void selectAndReveal(IResource newProject) {
      // Runs before the page check, so the test explorer is updated even without an active page.
      TestExplorerPart.update(newProject);

     IWorkbenchPage page = RftUIPlugin.getActivePage();
      if (page == null) {
         return;
      }
      List viewAndEditors = new ArrayList();
      viewAndEditors.addAll(Arrays.asList(page.getViews()));
      viewAndEditors.addAll(Arrays.asList(page.getEditors()));

      StructuredSelection selection = new StructuredSelection(newProject);
      Iterator e = viewAndEditors.iterator();
      while (e.hasNext()) {
         IWorkbenchPart part = (IWorkbenchPart) e.next();
         // Parts that do not implement ISetSelectionTarget are asked for an adapter. The
         // interface's Class object is looked up by name on first use and kept in
         // setSelectionTargetClass.
         final ISetSelectionTarget finalTarget = (part instanceof ISetSelectionTarget) ? 
           (ISetSelectionTarget) part : (ISetSelectionTarget) part.getAdapter(setSelectionTargetClass != null ? setSelectionTargetClass : (setSelectionTargetClass = classForName("org.eclipse.ui.part.ISetSelectionTarget")));
         if (finalTarget != null) {
            // The selection is posted asynchronously to the display thread, one runnable per part
            // that accepts it.
            getShell().getDisplay().asyncExec(new Runnable() {
               public void run() {
                  finalTarget.selectReveal(selection);
               }
            });
         }
      }
   }

   /**
    * Returning false keeps the wizard open after a failure or a cancel.
    */
   public boolean performFinish() {
      openDatastore();
      if (newProject == null) {
         return false;
      }
      selectAndReveal(newProject);
      return true;
   }
    static Class setSelectionTargetClass;

   /**
    * Turns a missing class into an unchecked NoClassDefFoundError.
    */
   static Class classForName(String cl) {
      try {
         return Class.forName(cl);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
