/*
 * Edits an object map description in a modal one-page wizard and hands the result back. show
 * builds an OmDescriptionWizard, which creates an OmDescriptionWizardPage in addPages, and the
 * page puts the text into a word-wrapping text area. setVisible blocks until the modal dialog
 * closes, and only then does show copy the edited text, and only if the wizard was finished.
 * Callers call show first and then read isFinished and getDescription; after a cancel,
 * getDescription still returns the text given to the constructor.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.Message;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

/**
 * Implements the behavior associated with editing an object map description.  The constructor
 * requires the editor hosting this wizard and the descriptive text.
 * 
 * Once all members have been given legal values, the caller may call the <b>show</b>
 * method.  This will cause the dialog to be rendered until the user has completed its action.
 */

public class OmDescriptionDialog
{
   // Reference to the object being described:
   private IOmObjectMapEditor editor = null;

   // Contains the value of the description:
   private String text = null;

   // Indicates if the wizard completed normally:
   private boolean finished = false;

   /**
    * Instantiates an object map description dialog.
    * @param editor is the parent of this class.
    * @param text is the description associated with the editor.
    */
   public OmDescriptionDialog(IOmObjectMapEditor editor, String text)
   {
      // Remember the editor and text:
      this.editor = editor;
      // Starting text; it is replaced by the edited text only when show ends with finish.
      this.text = text;
   }

   /**
    * Brings up the description editor as an open dialog.
    */
   public void show()
   {
      // Get the editor&apos;s frame handle:
      Frame frame = editor.getFrame();

      // Create the Description Wizard:
      OmDescriptionWizard wizard = new OmDescriptionWizard(editor, text);

      // Create the dialog:
      WizardDialog dialog = new WizardDialog(frame, wizard);
      // Resizable, so the text area can grow beyond its 150 by 150 preferred size.
      dialog.setResizable(true);

      // Make dialog modal:
      dialog.setModal(true);

      // Position the dialog in the center of the parent dialog:
      UiUtil.setLocationCentered(dialog);

      // Invoke the dialog:
      dialog.setVisible(true);

      // Get details of outcome:
      if (wizard.isFinished())
      {
         // The dialog is modal, so the wizard's state is final by the time this runs.
         finished = true;
         // The text comes from the page's text area through the wizard; descPage is set only in
         // addPages.
         text = wizard.getDescriptionProperty();
      }
   }

   /**
    * Called by the editor to determine of the wizard was completed by the user.
    * @return true if the user exited the wizard with a finish, false if cancelled.
    */
   public boolean isFinished()
   {
      // False until a call to show ends with finish, and it is never reset, so a later cancelled
      // show leaves an earlier true in place.
      return finished;
   }

   /**
    * Returns the description as entered by the user.
    * @return the description of the editor.
    */
   public String getDescription()
   {
      // Returns the constructor's text until a finished show replaces it, so it is null if null
      // was given and never edited.
      return text;
   }

   /**
    * The Description page offers the ability to view and edit a description supplied
    * by the framework.
    */

   protected static class OmDescriptionWizardPage extends WizardPage
   {
      // Indicates the page name to be used by the dialog in conjunction with page transitions:
      public static final String PAGE_NAME = "OmDescriptionWizardPage";

      // Maintains a reference to the editor:
      private IOmObjectMapEditor editor = null;

      // Maintains a handle to the original description property:
      private String descriptionProperty = null;

      // Containers for the page:
      private JScrollPane containerPane = null;
      /**
       * Null until createControl runs; while it is null, getDescriptionProperty falls back to the
       * stored text.
       */
      private JTextArea descriptionText = null;

      /**
       * Instantiates a Description Wizard page for the given editor and description.
       * @param editor is the parent container hosting this wizard.
       * @param descriptionProperty is the description text to edit.
       */
      public OmDescriptionWizardPage(IOmObjectMapEditor editor, String descriptionProperty)
      {
         // Pass the name of this page to the parent constructor:
         super(PAGE_NAME);

         // Set the completion attribute to false until the dialog needs to be made active:
         setPageComplete(false);

         // Place the title and description in the page:
         setTitle(Message.fmt("map.ui.description.page_title"));
         setDescription(Message.fmt("map.ui.description.page_description"));

         // Remember the editor and property:
         this.editor = editor;
         // Stored unchanged; edits live only in descriptionText.
         this.descriptionProperty = descriptionProperty;
      }

      /**
       * Creates the visual Description Page editor publishing it for the calling application.
       * @param parentComponent is the parent container for the dialog created.
       * @return The visual dialog component that has been created and published.
       */
      public Container createControl(Container parentComponent)
      {
         // Create a new Description Property Control:
         descriptionText = new JTextArea();
         // Scroll bars appear only when the text outgrows the visible area.
         containerPane = new JScrollPane(descriptionText, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         containerPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), Message.fmt("map.ui.description.label"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP));

         // Make sure we size properly:
         containerPane.setPreferredSize(new Dimension(150, 150));

         // Set line wrapping:
         descriptionText.setLineWrap(true);
         // Wraps long lines at word boundaries rather than in the middle of a word.
         descriptionText.setWrapStyleWord(true);

         // Add the text for the dialog:
         if (descriptionProperty != null)
            descriptionText.setText(descriptionProperty);
         else
            descriptionText.setText("");

         // Reset the text caret & return the container:
         descriptionText.setCaretPosition(0);
         // After setText the caret can sit at the end of the text; moving it to 0 keeps the start
         // of a long description in view.
         return containerPane;
      }

      /**
       * Returns the value of the description control for the details page.
       * @return the value of the description edit control associated with this sheet.
       */
      public String getDescriptionProperty()
      {
         // Check everything 1st:
         return descriptionText != null ? descriptionText.getText() : descriptionProperty;
      }

      /**
       * Called when the display is about to be shown.  Marks the page complete.
       */
      public void aboutToDisplay()
      {
         // Mark the page complete:
         setPageComplete(true);
      }

      /**
       * Returns true to indicate that the finish button should be enabled.
       */
      public boolean isPageComplete()
      {
         // Always true, overriding the flag, so finish is available even for an unchanged or empty
         // description.
         return true;
      }

      /**
       * Called by the framework when help is requested for this page. 
       */
      public void performHelp()
      {
         UiUtil.showHelp("DescriptionSelectedNode.htm");
      }
   }

   /**
    * Implements the concrete instance of the description dialog.  This dialog acts as the 
    * container to the description page and integrates with the Wizard abstract class.
    */

   protected static class OmDescriptionWizard extends Wizard
   {
      // Indicates if the user has completed this wizard process:
      private boolean finished = false;

      // Maintains a handle to the details of the specific mapping being edited:
      private IOmObjectMapEditor editor = null;
      /**
       * Passed on to the page in addPages and not updated with edits.
       */
      private String descriptionProperty = null;

      // Create a single page for this wizard to work with:
      private OmDescriptionWizardPage descPage = null;

      /**
       * Instantiates a Description Wizard based on the given editor and description.
       * @param editor is the parent manager for this editor.
       * @param descriptionProperty is the description this dialog is going to edit.
       */
      public OmDescriptionWizard(IOmObjectMapEditor editor, String descriptionProperty)
      {
         // Remember the editor and description:
         this.editor = editor;
         this.descriptionProperty = descriptionProperty;

         // Set the title of this dialog:
         setWindowTitle(Message.fmt("map.ui.description.title"));
      }

      /**
       * Adds pages to the wizard.
       */
      public void addPages()
      {
         // Create the new page, needing the editor, and the property:
         descPage = new OmDescriptionWizardPage(editor, descriptionProperty);
         // The only page; getDescriptionProperty below reads from it.
         addPage(descPage);
      }

      /**
       * Implements the abstract method needed to get the formatted title of this wizard.
       */
      public String getWindowTitle()
      {
         // Returns the same message key that the constructor passes to setWindowTitle.
         return Message.fmt("map.ui.description.title");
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
         // Set only by performFinish; OmDescriptionDialog.show reads it once the modal dialog
         // closes.
         return finished;
      }

      /**
       * Returns the description property to the dialog owner.
       * @return The text from the description page.
       */
      public String getDescriptionProperty()
      {
         // Ask the page for its info:
         return descPage.getDescriptionProperty();
      }
   }
}
