/*
 * Lets the user pick the active find filter of an object map and create, edit or delete filters,
 * in a modal one-page wizard. show builds an OmFindWizard whose page takes the editor's
 * OmFindFilterSet and changes it as soon as the user selects a name or presses a button; finishing
 * only sets a flag. The page keeps the combo box, the filter display and currentFilterIndex in
 * step. itemStateChanged makes the chosen name the active filter, while create, edit and delete
 * change the set and then rebuild the combo box. Index 0 can be chosen but not edited or deleted.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Implements the dialog used to select the active find filter of an object map and to
 * create, edit and delete find filters.
 */
public class OmFindDialog
{
   // Used to output debug info:
   protected static final FtDebug debug = new FtDebug("ui");

   // Various private class data:
   IOmObjectMapEditor editor = null;
   /**
    * Copied from the wizard when show returns, and false until then.
    */
   boolean finished = false;

   /**
    * Instantiates a find filter dialog.
    * @param editor is the object map editor hosting this wizard.
    */
   public OmFindDialog(IOmObjectMapEditor editor)
   {
      // Remember the arguments:
      this.editor = editor;
   }

   /**
    * Brings up the find filter page as an open dialog.
    */
   public void show()
   {
      // Get the editor&apos;s frame handle:
      Frame frame = editor.getFrame();
      // Every show builds a new wizard, and so a new page that reads the editor's filter set
      // afresh.
      OmFindWizard wizard = new OmFindWizard(editor);

      // Create the dialog:
      WizardDialog dialog = new WizardDialog(frame, wizard);
      // Kept at a fixed size; the page places its controls at absolute pixel positions, which
      // would not follow a resize.
      dialog.setResizable(false);

      // Make dialog modal:
      dialog.setModal(true);

      // Position the dialog in the center of the parent dialog:
      UiUtil.setLocationCentered(dialog);

      // Invoke the dialog:
      dialog.setVisible(true);

      // Get the finished state:
      finished = wizard.isFinished();
   }

   /**
    * Called by the editor to determine of the wizard was completed by the user.
    * @return true if the user exited the wizard with a finish, false if cancelled.
    */
   public boolean isFinished()
   {
      // Reflects only the outcome of the last call to show.
      return finished;
   }

   /**
    * Wizard page used to select the active find filter and to create, edit and delete filters.
    */

   protected static class OmFindWizardPage extends WizardPage implements ItemListener, ActionListener
   {
      // Indicates the page name to be used by the dialog in conjunction with page transitions:
      public static final String PAGE_NAME = "OmFindWizardPage";

      // Maintains a reference to the editor:
      private IOmObjectMapEditor editor = null;
      /**
       * The editor's filter set; selection, create, edit and delete all act on it directly.
       */
      private OmFindFilterSet filters = null;

      // Record the most recent change in index:
      private int currentFilterIndex = -1;

      // Controls for this page:
      private JPanel containerPane = null;
      /**
       * filterPanel and buttonPanel sit side by side inside containerPane, and each positions its
       * children absolutely.
       */
      private JPanel filterPanel = null;
      private JLabel namesLabel = null;
      private JComboBox namesComboBox = null;
      private JLabel filterLabel = null;
      private OmFindFilterDisplay filterDisplay = null;
      private JPanel buttonPanel = null;
      private JButton createButton = null;
      private JButton editButton = null;
      private JButton deleteButton = null;

      /**
       * Instantiates a Find Wizard page for the given editor.
       * @param editor is the object map editor hosting this wizard.
       */
      public OmFindWizardPage(IOmObjectMapEditor editor)
      {
         // Pass the name of this page to the parent constructor:
         super(PAGE_NAME);

         // Set the completion attribute to false until the dialog needs to be made active:
         setPageComplete(false);

         // Place the title and description in the page:
         setTitle(Message.fmt("map.ui.find.page_title"));
         setDescription(Message.fmt("map.ui.find.page_description"));

         // Remember the editor:
         this.editor = editor;

         // Get the filters from the editor:
         filters = editor.getFindFilterSet();
      }

      /**
       * Creates the visual editor publishing it for the calling application.
       * @param parentComponent is the parent container for the dialog created.
       * @return The visual dialog component that has been created and published.
       */
      public Container createControl(Container parentComponent)
      {
         // Create the main pane:
         containerPane = new JPanel();

         // Do a manual layout:
         containerPane.setLayout(null);

         // Set up the size of the container:
         containerPane.setBounds(0, 0, 400, 250);

         // Set up the left pane containing the filter info:
         filterPanel = new JPanel();
         // With no layout manager, each child needs explicit bounds or it is not shown.
         filterPanel.setLayout(null);
         // 275 wide starting at x 10, so it ends at x 285, which leaves a gap before the button
         // panel at x 300.
         filterPanel.setBounds(10, 10, 275, 230);

         // Add a label for the names combo:
         namesLabel = new JLabel(Message.fmt("map.ui.find.names"));
         namesLabel.setBounds(0, 0, 275, 20);
         filterPanel.add(namesLabel);

         // Add the names combo:
         namesComboBox = new JComboBox(filters.getNames());
         // The index is read and selected before the listener is added at the end of this block,
         // so the initial selection does not trigger itemStateChanged.
         currentFilterIndex = filters.getActiveIndex();
         namesComboBox.setSelectedIndex(currentFilterIndex);
         namesComboBox.setBounds(0, 20, 275, 20);
         namesComboBox.addItemListener(this);
         filterPanel.add(namesComboBox);

         // Add a label for the criteria display:
         filterLabel = new JLabel(Message.fmt("map.ui.find.filter_display"));
         filterLabel.setBounds(0, 50, 275, 20);
         filterPanel.add(filterLabel);

         // Add the filter criteria:
         filterDisplay = new OmFindFilterDisplay(filters.getActiveFilter(), false, false);
         // Starts on the active filter; itemStateChanged swaps its content through update when
         // another name is chosen.
         filterDisplay.setBounds(0, 70, 275, 160);
         filterPanel.add(filterDisplay);

         // Create the panel to contain the buttons:
         buttonPanel = new JPanel();
         buttonPanel.setLayout(null);
         buttonPanel.setBounds(300, 10, 100, 250);

         // Create a create button and add it to the button panel:
         createButton = new JButton(Message.fmt("map.ui.find.create_button"));
         // Both panels start at y 10, so a button at y 70 lines up with the top of the filter
         // display, which is also at y 70 in its own panel; the following buttons step down by 40.
         createButton.setBounds(0, 70, 80, 30);
         createButton.setActionCommand("create");
         createButton.addActionListener(this);
         buttonPanel.add(createButton);

         // Create an edit button:
         editButton = new JButton(Message.fmt("map.ui.find.edit_button"));
         editButton.setBounds(0, 110, 80, 30);
         editButton.setActionCommand("edit");
         editButton.addActionListener(this);
         // Edit and delete start disabled on index 0, the same rule that itemStateChanged applies
         // afterwards.
         editButton.setEnabled(currentFilterIndex != 0);
         buttonPanel.add(editButton);

         // Create a delete button for this filter:
         deleteButton = new JButton(Message.fmt("map.ui.find.delete_button"));
         deleteButton.setBounds(0, 150, 80, 30);
         deleteButton.setActionCommand("delete");
         deleteButton.addActionListener(this);
         deleteButton.setEnabled(currentFilterIndex != 0);
         buttonPanel.add(deleteButton);

         // Add the containers:
         containerPane.add(filterPanel);
         containerPane.add(buttonPanel);

         // Return the container:
         return containerPane;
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
         return true;
      }

      /**
       * Called by the framework when help is requested for this page. 
       */
      public void performHelp()
      {
         UiUtil.showHelp("SetActiveFindCriteriaHelp.htm");
      }

      /**
       * Called when the selection of the names combo box changes.
       */
      public void itemStateChanged(ItemEvent event)
      {
         // Check if the cursor has changed since the last time we saw one:
         int newIndex = namesComboBox.getSelectedIndex();

         // Ignore this invocation if the indices didn't really change:
         if (newIndex != currentFilterIndex)
         {
            // Update the display to show this filter:
            filters.setActiveFilter(newIndex);
            // JComboBox fires one event for the deselected item and one for the selected item on
            // each change, and the comparison with currentFilterIndex turns the second into a
            // no-op. The display is refreshed from the set, so it shows whatever setActiveFilter
            // made active.
            filterDisplay.update(filters.getActiveFilter());
            // Recorded after the update, so a later event for the same index is ignored.
            currentFilterIndex = newIndex;
         }

         // Update the buttons in case we are on the default index:
         deleteButton.setEnabled(currentFilterIndex != 0);
         // Runs for every event, including the ones ignored above, so the buttons always match the
         // current index.
         editButton.setEnabled(currentFilterIndex != 0);
      }

      /**
       * Called if this button is pressed.
       * @param event is the event to process.
       */
      public void actionPerformed(ActionEvent event)
      {
         // Get the handle to the source:
         Object source = event.getSource();

         // Default more action:
         String action = "";
         // A source that is not a button counts as enabled with an empty action, which matches
         // none of the branches below.
         boolean enabled = true;

         // Established the button main action:
         if (source instanceof AbstractButton)
         {
            // Cast the handle:
            AbstractButton button = (AbstractButton) source;

            // Extract relevant data:
            action = button.getActionCommand();
            // A disabled button, such as edit on index 0, leaves everything unchanged, including
            // the combo selection.
            enabled = button.isEnabled();
         }

         // Perform the action if enabled:
         if (enabled)
         {
            // Determine which action was requested:
            if (action.equals("create"))
               showCreateWizard(true);
            else if (action.equals("edit"))
               showCreateWizard(false);
            else if (action.equals("delete"))
            {
               // Delete from the filter set:
               filters.delete(currentFilterIndex);
               // Deleting changes the list of names, so the combo box is rebuilt; the call after
               // this block then selects whatever index the set reports as active.
               updateNamesCombo();
            }

            // Tell the combo box to update:
            namesComboBox.setSelectedIndex(filters.getActiveIndex());
         }
      }

      //===============================================
      // Private methods:
      //===============================================

      /**
       * Shows the dialog used to create a new filter or to edit the active one.
       */
      private void showCreateWizard(boolean create)
      {
         // Establish our main arguments:
         String initialName = create ? null : filters.getActiveName();
         // Create opens the dialog with a null name and filter; edit opens it with the active
         // filter and its name.
         OmFindFilter initialFilter = create ? null : filters.getActiveFilter();

         // Create the filter dialog:
         OmFindCreateDialog dialog = new OmFindCreateDialog(editor, initialFilter, initialName);

         // Show the dialog modally:
         dialog.show();
         // show returns when the modal create dialog closes, and a cancelled dialog changes
         // nothing.
         if (dialog.isFinished())
         {
            // Add the new filter:
            filters.add(dialog.getName(), dialog.getFilter(), true);
            // Create and edit both end in add with true as the last argument, and how an existing
            // entry of the same name is treated is up to OmFindFilterSet. The names may have
            // changed, so the combo box is rebuilt.
            updateNamesCombo();
         }
      }

      /**
       * Updates the names combo box based on the current filter set.
       */
      private void updateNamesCombo()
      {
         // Reset the current filter index & remember the active index:
         currentFilterIndex = -1;
         // Saved before the combo box is emptied and refilled, because those changes can fire
         // itemStateChanged, which calls setActiveFilter with whatever index the combo box shows
         // at that moment. The saved index is put back on the set afterwards.
         int activeIndex = filters.getActiveIndex();

         // Delete all items from the combo box:
         namesComboBox.removeAllItems();

         // Add each of the known names:
         String[] names = filters.getNames();
         // A null names array leaves the combo box empty.
         int count = names != null ? names.length : 0;
         for (int i = 0; i < count; i++)
            namesComboBox.addItem(names[i]);

         // Navigate to the sub active filter:
         filters.setActiveFilter(activeIndex);

         // Act as if no change has made thus far becuase we will reset the index again:
         currentFilterIndex = -1;
         // Any index differs from -1, so if this selection fires itemStateChanged, the handler
         // refreshes the display and the buttons. For example, with activeIndex 2, adding the
         // first name can select index 0 and make it active; the set is then restored to 2, and
         // selecting 2 here brings the display to filter 2.
         namesComboBox.setSelectedIndex(activeIndex);
      }
   }

   /**
    * Implements the concrete instance of the find dialog.  This dialog acts as the 
    * container to the actual find controls and integrates with the Wizard abstract class.
    */

   protected static class OmFindWizard extends Wizard
   {
      // Indicates if the user has completed this wizard process:
      private boolean finished = false;

      // Maintains a handle to the details of the specific mapping being edited:
      private IOmObjectMapEditor editor = null;

      // Create a single page for this wizard to work with:
      private OmFindWizardPage findPage = null;

      /**
       * Instantiates a Find Wizard for the given editor.
       * @param editor is the object map editor hosting this wizard.
       */
      public OmFindWizard(IOmObjectMapEditor editor)
      {
         // Remember the editor:
         this.editor = editor;

         // Set the title of this dialog:
         setWindowTitle(Message.fmt("map.ui.find.define", editor.getMapName()));
      }

      /**
       * Adds pages to the wizard.
       */
      public void addPages()
      {
         // Create the 1st and only page, needing the editor:
         findPage = new OmFindWizardPage(editor);
         // The only page; it is created with each wizard, so it reads the editor's filter set at
         // that time.
         addPage(findPage);
      }

      /**
       * Implements the abstract method needed to get the formatted title of this wizard.
       */
      public String getWindowTitle()
      {
         // Returns fixed titlebar text, not the map-specific title that the constructor passes to
         // setWindowTitle.
         return Message.fmt("map.ui.find.titlebar");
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
         // Set only by performFinish; changes already made to the filter set on the page do not
         // depend on this flag.
         return finished;
      }
   }
}
