/*
 * First page of the delete wizard. It stacks two text labels and a display of the test object
 * being deleted from top to bottom in a vertical BoxLayout. The page offers no choice of its own
 * and counts as complete from the start, so finish is always available on it.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The first page in the Object Map Delete Action.  The page displays a test object and informs the
 * users (again) that this object will be deleted from the map.
 */

public class OmDeleteWizardPage extends WizardPage
{
   // Debug trace stuff:
   private static FtDebug debug = new FtDebug("ui");

   // Define page name to be used in various places:
   public static final String PAGE_NAME = "OmDeleteWizardPage";

   // Connecting elements:
   private IOmObjectMapEditor editor = null;
   /**
    * Supplies both the count shown in the second label and the object shown in the display.
    */
   private IMappedTestObject deleteMTO = null;

   // Controls on this page:
   private JPanel containerPane = null;
   private JLabel description1 = null;
   private JLabel description2 = null;
   /**
    * Created in createControl; nothing on this page reads values back from it.
    */
   private OmMappedTestObjectDisplay mtoDisplay = null;

   /**
    * Instantiates a Delete Test Object Wizard page with the given title and description.
    * @param editor is the associated object map editor.
    * @param deleteMTO is the test object to be deleted.
    */
   public OmDeleteWizardPage(IOmObjectMapEditor editor, IMappedTestObject deleteMTO)
   {
      // Call the parent constructor:
      super(PAGE_NAME);

      // Set the completion attribute to false until the dialog needs to be made active:
      setPageComplete(false);

      // Set the title and description for this dialog page:
      setTitle(Message.fmt("map.ui.delete.page_title"));
      setDescription(Message.fmt("map.ui.delete.page_description"));

      // Remember the editor and deleted objects:
      this.editor = editor;
      this.deleteMTO = deleteMTO;
   }

   /**
    * Creates the visual controls of this page publishing them for the calling application.
    * @param parentComponent is the parent container for the dialog created.
    * @return The visual dialog component that has been created and published.
    */
   public Container createControl(Container parentComponent)
   {
      // Build the main container:
      containerPane = new JPanel();

      // Do a line layout:
      containerPane.setLayout(new BoxLayout(containerPane, BoxLayout.Y_AXIS));

      // Set the size of the main pane to just about that of the wizard&apos;s presentation window. 
      containerPane.setBounds(0, 0, 500, 250);

      // Create the first description label:
      description1 = new JLabel(Message.fmt("map.ui.delete.description1"));
      description1.setHorizontalAlignment(SwingConstants.LEFT);
      // A vertical BoxLayout lines its children up by their X alignment, so every child is set to
      // left alignment to keep the column flush left.
      description1.setAlignmentX(Component.LEFT_ALIGNMENT);
      description1.setAlignmentY(Component.TOP_ALIGNMENT);
      description1.setPreferredSize(new Dimension(300, 20));
      containerPane.add(description1);

      // Create the second description label:
      description2 = new JLabel(Message.fmt("map.ui.delete.description2", Integer.toString(deleteMTO.getChildCount(true) + 1)));
      // The label just built shows getChildCount(true) plus one, where the extra one is the object
      // itself; with 3 reported children, the text is given 4.
      description2.setHorizontalAlignment(SwingConstants.LEFT);
      description2.setAlignmentX(Component.LEFT_ALIGNMENT);
      description2.setAlignmentY(Component.TOP_ALIGNMENT);
      description2.setPreferredSize(new Dimension(300, 20));
      containerPane.add(description2);

      // Create a display for the MTO&apos;s:
      mtoDisplay = new OmMappedTestObjectDisplay(deleteMTO, null, false, new DirtyBit());
      // The DirtyBit passed to the display above is new and is not kept, so nothing on this page
      // reads any change it records.
      mtoDisplay.setPreferredSize(new Dimension(360, 150));
      mtoDisplay.setAlignmentX(Component.LEFT_ALIGNMENT);
      mtoDisplay.setAlignmentY(Component.TOP_ALIGNMENT);
      containerPane.add(mtoDisplay);

      // Return the container:
      return containerPane;
   }

   /**
    * Called when the dispay is about to be shown.  Marks the page complete.
    */
   public void aboutToDisplay()
   {
      setPageComplete(true);
   }

   /**
    * Returns true to indicate that the finish button should be enabled.
    */
   public boolean isPageComplete()
   {
      // Overrides the flag set through setPageComplete, so the page counts as complete even before
      // aboutToDisplay runs.
      return true;
   }

   /**
    * Called by the framework when help is requested for this page. 
    */
   public void performHelp()
   {
      UiUtil.showHelp("OmDeleteTestObject.htm");
   }
}
