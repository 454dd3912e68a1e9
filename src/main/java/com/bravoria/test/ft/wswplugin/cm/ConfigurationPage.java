/*
 * A wizard page where the user picks a directory, which must exist and must lie in a view
 * according to ClearCase.isDirInView, and which then moves the given project, plus its log store
 * project if it has one, into that directory. Each edit of the location field, whether typed or
 * filled in by the Browse dialog, re-runs validatePage, which sets the message and whether the
 * page is complete. finish builds the target path and hands it to performMove, which rewrites each
 * project's description through createDescription and calls IProject.move. createControl must run
 * before finish, because finish reads the text widget.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.log.Logstore;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ConfigurationPage extends BasePage
{
   /**
    * Holds the last text the modify listener saw in the location field; finish reads the widget
    * directly instead of this field.
    */
   String m_sLocation;
   Text m_locationText;
   Button m_browseButton;
   /**
    * Holds the project that finish moves, passed in by the wizard.
    */
   IProject m_project;

   public ConfigurationPage(IProject project)
   {
      super("configurationpage");
      m_project = project;
   }

   public void createControl(Composite parent) {

      super.createControl(parent);

      Composite topComposite = new Composite(parent, SWT.NONE);

      // Create layout
      GridLayout layout = new GridLayout();
      layout.numColumns = 1;
      topComposite.setLayout(layout);
      topComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

      String sView = Message.fmt("wsw.cm.configuration_page.view");

      Label locationLabel = new Label(topComposite, SWT.NONE);
      locationLabel.setLayoutData(new GridData());
      locationLabel.setText(sView);

      // entry fields
      locationLabel.setLayoutData(new GridData());
      m_locationText = createText(topComposite);
      m_locationText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      // Any change to the text, including setText from the Browse button, re-runs validatePage so
      // the page's completion state keeps up with the field.
      m_locationText.addListener(SWT.Modify,
         new Listener()
            {
               public void handleEvent(Event e)
               {
                  m_sLocation = ((Text)e.widget).getText();
                  validatePage();
               }
            }
      );

      String sBrowse = Message.fmt("wsw.cm.configuration_page.browse");
      m_browseButton = createPushButton(topComposite, sBrowse, true);
      m_browseButton.addListener(SWT.Selection,
         new Listener()
            {
               public void handleEvent(Event event)
               {
                  DirectoryDialog d = new DirectoryDialog( getShell() );
                  // open returns null when the dialog is cancelled, and the field is then left
                  // unchanged.
                  String sDirectory = d.open();
                  if ( sDirectory != null )
                  {
                     // setText fires the SWT.Modify listener above, so a browsed directory is
                     // validated just like a typed one.
                     m_locationText.setText( sDirectory );
                  }
               }
            }
         );

      m_locationText.setFocus();

      setControl(topComposite);

      // At this point the field is empty, so this shows the no-location message and leaves the
      // page incomplete until a valid directory is entered.
      validatePage();
      Dialog.applyDialogFont(parent);
      RftUIPlugin.getHelpSystem().setHelp(topComposite, "com.bravoria.test.ft.wswplugin.configurationpage");
   }

   public boolean finish()
      throws
         CoreException
   {
      // Keeps the project's own folder name under the chosen directory: a project at /ws/Proj with
      // /view/tests chosen moves to /view/tests/Proj.
      String sLastSegment = m_project.getLocation().lastSegment();
      String sPath = m_locationText.getText();

      Path sNewLocation = new Path(sPath + File.separator + sLastSegment);
      String sProjectName = m_project.getName();
      boolean brc = true;

      performMove(
         null,
         m_project,
         sProjectName,
         sNewLocation);
      // Returns true once performMove returns; a failed move reaches the caller as the
      // CoreException thrown by performMove.
      return brc;
   }

   //---------------------------------------------------------------------
   //--Methods------------------------------------------------------------
   //---------------------------------------------------------------------
   protected boolean validatePage() {
      // Becomes true only when the field names an existing directory that is in a view; the same
      // value is returned and passed to setPageComplete.
      boolean bComplete = false;

      String sLocation = "";
      // The modify listener can fire before createControl has assigned the field, so a null widget
      // is treated like an empty location.
      if ( m_locationText != null )
      {
         sLocation = m_locationText.getText();
      }

      // An empty location is not an error: it only shows a prompt message and keeps the page
      // incomplete.
      if ( m_locationText != null && sLocation.length() != 0 ) {
         File file = new File( sLocation );
         // A path to a plain file or to nothing at all gets the notexist error.
         if ( file.exists() && file.isDirectory() )
         {
            if ( !ClearCase.getInstance().isDirInView( sLocation ) )
            {
               setErrorMessage(Message.fmt("wswplugin.cm.configuration_page.notinview"));
               setPageComplete(false);
            }
            else
            {
               bComplete = true;
               setMessage(Message.fmt("wsw.cm.configuration_desc"));
               // Clears any error left over from an earlier invalid entry.
               setErrorMessage( null );
               setPageComplete( true );
            }
         }
         else
         {
            setErrorMessage(Message.fmt("wswplugin.cm.configuration_page.notexist"));
            setPageComplete(false);
         }
      }
      else
      {
         setMessage(Message.fmt("wswplugin.cm.configuration_page.nolocation"));
         setPageComplete(bComplete);
      }
      return bComplete;
   }


   /**
    * We need to move the project (and log store if applicable).
    */
   public void performMove(IProgressMonitor monitor,
                           IProject project,
                           String projectName,
                           IPath newLocation)
                   throws CoreException
   {
      // The project's new description is built before the move, using the project's current
      // settings.
      IProjectDescription newDescription = createDescription(project,
                                              projectName,
                                              newLocation);
      // The log store is looked up while the project is still at its old location.
      IProject logstore = Logstore.getLogstore(project);
      // The true argument is the force flag, so resources that are out of sync with the file
      // system do not stop the move.
      project.move(newDescription,
                   true,
                   null);

      //If we don't have a logstore, get out of Dodge.
      if (logstore == null) return;

      //Change the logstore location to match the move location:
      //the parent of the new project location with the logstore's
      //full path appended.
      IPath path = newLocation.removeLastSegments(1).append(logstore.getFullPath());
      // With newLocation /view/tests/Proj and a log store whose full path is /ProjLog, the log
      // store goes to /view/tests/ProjLog and keeps its name.
      String oldlogName = logstore.getName();
      IProjectDescription logDescription = createDescription(logstore,
                                              oldlogName,
                                              path);

      // The log store is moved only after the project move has returned without throwing.
      logstore.move(logDescription, true, null);
   } //THE END: performMove


   /**
    * Create and return a new project description for the logstore/project
    * after the move.
    */
   protected IProjectDescription createDescription(IProject project,
                                                   String sProjectName,
                                                   IPath rootLocation)
                                           throws CoreException
   {
      // Starts from the current description so that the other project settings carry over; only
      // the name and the location are replaced.
      IProjectDescription newDescription = project.getDescription();
      newDescription.setName(sProjectName);
      newDescription.setLocation(rootLocation);
      return newDescription;
   } //THE END: createDescription
}
