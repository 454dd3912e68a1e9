/*
 * Runs a two-page delete flow for one mapped test object: a summary page, then a page listing the
 * scripts that refer to it. Both pages receive the same editor and object, and the wizard itself
 * records only whether the user finished.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.util.Message;

/**
 * Implements the Delete Test Object Wizard.  The wizard provides the following pages needed particular to the 
 * task of deleting objects from an object map:
 * 
 * <li>DELETE TEST OBJECT PAGE:  Defines the test object to delete.</li>
 * <li>IMPACT ANALYSIS PAGE:  Shows impact this deletion would have on assets.</li>
 * 
 * See the Wizard abstract class for more information the default buttons offered by the framework.
 */

public class OmDeleteWizard extends Wizard
{
   // Indicates if the user has completed this wizard process:
   private boolean finished = false;

   // Maintains a handle to the details of the specific mapping being edited:
   private IOmObjectMapEditor editor = null;
   private IMappedTestObject deleteMTO = null;

   // Page instances maintained by the wizard:
   private OmDeleteWizardPage deletePage = null;
   private OmDeleteScriptDefWizardPage scriptDefPage = null;

   /**
    * Instantiates a Delete Test Object Wizard for the given editor and test object.
    * @param editor is the associated object map editor.
    * @param deleteMTO is the test object to be deleted.
    */
   public OmDeleteWizard(IOmObjectMapEditor editor, IMappedTestObject deleteMTO)
   {
      // Remember the editor and delete object:
      this.editor = editor;
      this.deleteMTO = deleteMTO;

      // Set the title for this wizard:
      setWindowTitle(Message.fmt("map.ui.delete.testobject", editor.getMapName()));
   }

   /**
    * Adds pages to the wizard.
    */
   public void addPages()
   {
      // Create the first page for this wizard and add it:
      deletePage = new OmDeleteWizardPage(editor, deleteMTO);
      addPage(deletePage);

      // Create the second page:
      scriptDefPage = new OmDeleteScriptDefWizardPage(editor, deleteMTO);
      // The script page builds its tree only in aboutToDisplay, so creating it here does not yet
      // scan any scripts.
      addPage(scriptDefPage);

   }

   /**
    * Implements the abstract method needed to get the formatted title of this wizard.
    */
   public String getWindowTitle()
   {
      // Returns fixed titlebar text without the map name, whereas the constructor passes a
      // map-specific title to setWindowTitle.
      return Message.fmt("map.ui.delete.titlebar");
   }

   /**
    * Implements the finish button press.
    * @return false if the wizard is asked to remain open (which isn't the case).
    */
   public boolean performFinish()
   {
      // Set the finished flag:
      finished = true;

      // Exit:
      return finished;
   }

   /**
    * Called by the editor to determine of the wizard was completed by the user.
    * @return true if the user exited the wizard with a finish, false if cancelled.
    */
   public boolean isFinished()
   {
      // Stays false unless performFinish ran, so a cancelled or closed wizard reports false.
      return finished;
   }
}
