/*
 * Provides the single wizard page where the user picks an existing datastore directory and names
 * the project that will open it. Both text fields share one Modify listener. Editing the location
 * may derive the name from the directory's last path segment, and any edit re-runs validatePage,
 * which checks the location first and the name second and sets the error message and page
 * completeness. The name is cached in datastoreName only when validation gets as far as the name,
 * and getProjectHandle and getDatastoreName read that cached value.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * First and only page for the Open Datastore wizard
 */
public class OpenDatastorePage extends WizardPage {

   // UI Controls

   private Text locationPathField;
   private Label locationLabel;
   private Button browseButton;
   private Text datastoreNameField;

   // Listeners

   private Listener modifyListener = new Listener() {

      // Auto-naming happens only for location edits that pass validateLocation; for example, a
      // valid location C:\data\orders sets the name to orders. Writing the name field fires this
      // listener again for that field, so the new name is validated too.
      public void handleEvent(Event e) {
         // Set the datastore name field automatically if the location changes
         if ((e.widget == locationPathField) && validateLocation()) {
            try {
               // lastSegment can be null for a path with no segments, such as a root directory;
               // any failure here leaves the name empty rather than stopping the edit.
               datastoreNameField.setText(getLocationPath().lastSegment());
            } catch (Exception ex) {
               datastoreNameField.setText("");
            }
         }
         // Recomputed on every edit of either field, which enables or disables Finish.
         setPageComplete(validatePage());
      }
   };
   private static final int SIZING_TEXT_FIELD_WIDTH = 250;

   /**
    * Set only in validateName, so it stays null until a validation passes the location checks, and
    * afterwards holds the name from the last such pass.
    */
   private String datastoreName;

   public OpenDatastorePage(String pageName) {
      // The page starts incomplete, so Finish stays disabled until an edit makes validatePage
      // succeed.
      super(pageName);

      // Set up defaults
      setPageComplete(false);
   }

   /**
    * Seeding order matters: setting the location fires the Modify listener, which may auto-fill
    * the name, and the next line clears that name again. The direct validatePage call only shows
    * an error for the initial values; its result is ignored.
    */
   public void createControl(Composite parent) {
      // Create the top-level composite
      Composite twoColumnComposite = new Composite(parent, SWT.NULL);

      // Set up the Help description label
      Label helpDescLabel = new Label(twoColumnComposite, SWT.WRAP);
      helpDescLabel.setText(Message.fmt("wsw.opendatastorewizard.helpmessage"));

      GridLayout layout = new GridLayout();
      twoColumnComposite.setLayout(layout);
      twoColumnComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

      // Create group for the datastore location
      createDatastoreLocationGroup(twoColumnComposite);

      // Create group for the datastore name
      createDatastoreNameGroup(twoColumnComposite);

      // Set up defaults--first one sets location, second sets name
      locationPathField.setText(com.bravoria.test.ft.wswplugin.project.Datastore.getDefaultDatastoreLocation());
      datastoreNameField.setText("");

      // Show any error for the initial values
      validatePage();

      setControl(twoColumnComposite);

      // Attaches the page's context help id, the plugin id plus .opendatastorepage, to the parent
      // composite.
      WorkbenchHelp.setHelp(parent, new DialogPageContextComputer(this, IRftUIConstants.PLUGIN_ID + ".opendatastorepage"));
   }

   /**
    * Create and arrange controls for specifying the datastore location
    * @param parent The parent container
    */
   private void createDatastoreLocationGroup(Composite parent) {
      // Create a composite (group) with three columns
      Composite composite = new Composite(parent, SWT.NULL);
      GridLayout layout = new GridLayout();
      layout.numColumns = 3;
      composite.setLayout(layout);
      composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

      // Create location field
      locationLabel = new Label(composite, SWT.NONE);
      locationLabel.setText(Message.fmt("wsw.opendatastorepage.locationlabel"));
      locationPathField = new Text(composite, SWT.BORDER);
      GridData data = new GridData(GridData.FILL_HORIZONTAL);
      data.widthHint = SIZING_TEXT_FIELD_WIDTH;
      locationPathField.setLayoutData(data);
      // With this listener every keystroke in the location revalidates the page and may rewrite
      // the name.
      locationPathField.addListener(SWT.Modify, modifyListener);
      locationPathField.setFocus();

      // Create browse button
      browseButton = new Button(composite, SWT.PUSH);
      browseButton.setText(Message.fmt("wsw.opendatastorepage.browselabel"));
      browseButton.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            handleLocationBrowseButtonPressed();
         }
      });
   }

   /**
    * Create and arrange controls for specifying the datastore name
    * @param parent The parent container
    */
   final private void createDatastoreNameGroup(Composite parent) {
      // Create a composite (group) with two columns
      Composite composite = new Composite(parent, SWT.NULL);
      GridLayout layout = new GridLayout();
      layout.numColumns = 2;
      composite.setLayout(layout);
      composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

      // Create datastore name field
      Label datastoreNameLabel = new Label(composite, SWT.NONE);
      datastoreNameLabel.setText(Message.fmt("wsw.opendatastorepage.namelabel"));
      datastoreNameField = new Text(composite, SWT.BORDER);
      GridData data = new GridData(GridData.FILL_HORIZONTAL);
      data.widthHint = SIZING_TEXT_FIELD_WIDTH;
      datastoreNameField.setLayoutData(data);
      // Same listener, but since this widget is not the location field it only triggers
      // revalidation.
      datastoreNameField.addListener(SWT.Modify, modifyListener);
   }

   /**
    *  Get a path object for the datastore location specified by the user in the
    *  Open Datastore Wizard.
    */
   public IPath getLocationPath() {
      return new Path(locationPathField.getText());
   }

   /**
    *  Opens a directory dialog that allows the user to pick a directory.
    */
   final void handleLocationBrowseButtonPressed() {

      // The dialog starts in the current location only when that path exists. A cancelled dialog
      // returns null and leaves the field unchanged; a chosen directory is written into the field
      // and so runs the Modify listener.
      DirectoryDialog dialog = new DirectoryDialog(locationPathField.getShell());
      dialog.setMessage(Message.fmt("wsw.opendatastorepage.directorylabel"));

      String dirName = locationPathField.getText();
      if (!dirName.equals("")) { //$NON-NLS-1$

         File path = new File(dirName);
         if (path.exists()) {
            dialog.setFilterPath(dirName);
         }
      }

      String selectedDirectory = dialog.open();
      if (selectedDirectory != null) {
         locationPathField.setText(selectedDirectory);
      }

   }

   public IProject getProjectHandle() {
      // Uses the cached datastoreName, not the live field text; the handle need not refer to an
      // existing project.
      return RftUIPlugin.getWorkspace().getRoot().getProject(getDatastoreName());
   }

   public String getDatastoreName() {
      return datastoreName;
   }

   /**
    *   This method ensures that both the location and name of the datastore are
    *   valid. If validation passes with no errors, returns true; otherwise,
    *   returns false.
    */
   private boolean validatePage() {
      // Both messages are cleared first so an earlier error does not linger after the input is
      // fixed. The checks stop at the first failure, so only one error shows and the name is not
      // checked while the location is invalid.
      setErrorMessage(null);
      setMessage(null);
      if (!validateLocation())
         return false;
      if (!validateName())
         return false;

      return true;
   }

   /**
    *   Validates the location and returns true if all is OK. If an error occurs,
    *   sets the error message and returns false.
    */
   private boolean validateLocation() {
      IPath path = getLocationPath();
      // Checks go from syntax to existence, to being a directory, and last to whether
      // DatastoreDefinition accepts the directory as a datastore; each failure sets its own
      // message.
      if (!path.isValidPath(locationPathField.getText())) {
         setErrorMessage(Message.fmt("wsw.opendatastorepage.locationerror"));
         return false;
      }

      File pathFile = new File(locationPathField.getText());
      if (!pathFile.exists()) {
         setErrorMessage(Message.fmt("wsw.opendatastorepage.pathdoesnotexist"));
         return false;
      }

      if (!pathFile.isDirectory()) {
         setErrorMessage(Message.fmt("wsw.opendatastorepage.notadir"));
         return false;
      }

      // Datastore location must be a valid datastore
      if (!DatastoreDefinition.isValidDatastore(locationPathField.getText())) {
         setErrorMessage(Message.fmt("wsw.opendatastorepage.classpathdoesnotexist"));
         return false;
      }

      return true;
   };

   /**
    *   Validates the name and returns true if all is OK. If an error occurs,
    *   sets the error message and returns false.
    */
   private boolean validateName() {
      IWorkspace workspace = RftUIPlugin.getWorkspace();
      datastoreName = datastoreNameField.getText();

      // The name must meet the workspace's rules for project names, and the workspace's own status
      // message is shown as is.
      IStatus nameStatus = workspace.validateName(datastoreName, IResource.PROJECT);
      if (!nameStatus.isOK()) {
         setErrorMessage(nameStatus.getMessage());
         return false;
      }

      // If it's an existing datastore name in the workbench, not valid.
      if (getProjectHandle().exists()) {
         // A name already used by a project in the workspace is rejected, because the wizard
         // creates a new project under this name.
         setErrorMessage(Message.fmt("wsw.opendatastorepage.datastoreexistsmessage"));
         return false;
      }

      return true;
   }

}
