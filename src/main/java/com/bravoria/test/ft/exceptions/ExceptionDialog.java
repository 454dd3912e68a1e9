/*
 * Builds a Swing dialog from the state of a ScriptExceptionHandler, shows it, and writes the
 * user's choice back to that handler as an execution-state number. The handler must already hold
 * its message description, its action objects and its couldFix/couldRetry flags before
 * createDialog runs, because createDialog reads them once while it lays out the description, the
 * optional fix panel, the radio choices, the "don't show again" box and the OK/Cancel/Help row.
 * doOK maps the selected radio button to a state (1 retry, 0 continue, 2 skip, 3 stop, 4 manual)
 * and saves the show-dialog option; doEscape sets state 0. Both then set done and dispose the
 * dialog.
 */
package com.bravoria.test.ft.exceptions;

import com.ibm.rational.test.ft.tools.interfaces.IExceptionDialog;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.RationalFtMain;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.DialogButton;
import com.bravoria.test.ft.ui.jfc.DialogLabel;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.MergedOption;
import com.bravoria.test.ft.util.MergedOptions;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class generates the dialog that is displayed when script runtime generates 
 * an unexpected runtime exception.
 * 
 */
public class ExceptionDialog extends JDialog implements IExceptionDialog
{

   /**
    * Logger used by showHelp to record a help page that failed to open.
    */
   static FtDebug debug = new FtDebug("exceptiondialog");

   /**
    * Size of the description pane. FixedWidthDescpScrollListPane returns it as the minimum,
    * preferred and maximum size, so BoxLayout can neither stretch nor shrink the pane.
    */
   private static final int LIST_WIDTH = 400;
   private static final int LIST_HEIGHT = 100;
   private static final Color BACKGROUND_COLOR = Color.LIGHT_GRAY;
   /**
    * Left indent of the fix action buttons, so they sit under the "try fixing" check box.
    */
   private static final int FIXBUTTON_OPTION_SPACER_X = 20;
   private static final int BUTTON_SPACER_X = 5;
   private static final int BUTTON_SPACER_Y = 5;

   private String titleBarText =
      Message.fmt("exceptiondialog.titlebar_text");

   private JPanel descpPanel = new JPanel();
   private JPanel fixPanel = new JPanel();
   private JPanel radioButtonPanel = new JPanel();
   private JTextArea descpArea = new JTextArea();
   /**
    * Created in a field initializer, so the pane already wraps descpArea before the constructor
    * body runs and before createDialog fills in the text.
    */
   private JScrollPane descpScrollListPane =
      new FixedWidthDescpScrollListPane(this, descpArea);
   private JButton datailsButton = null;
   private DialogButton okButton = null;
   private DialogButton cancelButton = null;
   private DialogButton helpButton = null;

   /**
    * Source of the description, the action objects and the fix/retry flags, and the target of
    * setExec_state when the dialog closes.
    */
   ScriptExceptionHandler handler = null;

   /**
    * Becomes true only in doOK or doEscape, just before the dialog is hidden and disposed.
    */
   private boolean done = false;

   /**
    * Toggling this box enables or disables the fix action buttons through FixCheckBoxListener. It
    * is added to the layout only when the handler reports couldFix.
    */
   private JCheckBox fixCheckButton =
      new JCheckBox(Message.fmt("exceptiondialog.tryfixing"));
   /**
    * Parallel to buttonLabel and to the handler's action object array, all indexed the same way.
    * Both arrays stay null when couldFix is false, and updateFixButton checks for that.
    */
   private JButton[] button = null;
   private DialogLabel[] buttonLabel = null;
   /**
    * createDialog always creates stopButton and skipButton. It creates manualButton only in
    * keyword playback and retryButton only when the handler can retry. continueButton is not
    * created here, so doOK can only pick it if something else assigns it.
    */
   JRadioButton stopButton = null;
   JRadioButton manualButton = null;
   JRadioButton retryButton = null;
   JRadioButton continueButton = null;
   JRadioButton skipButton = null;

   /**
    * Holds the inverse of the rt.show_exception_dlg option: checked means the option is false.
    */
   private JCheckBox checkDontShowAgain =
      new JCheckBox(Message.fmt("exceptiondialog.checkdontshowagain"));

   /**
    * Constructor for this dialog class
    *
    * @param handler -- a ScriptExceptionHandler object
    */
   public ExceptionDialog(ScriptExceptionHandler handler)
   {
      // Only stores the handler. No components are built until createDialog is called.
      this.handler = handler;
   }

   /**
    * Lets callers check whether the user has closed the dialog with OK, Cancel or Escape.
    */
   public boolean isDone()
   {
      return done;
   }

   /**
    * Composes the ExceptionDialog object from the various sub components.
    */
   public void createDialog()
   {

      // set the icon
      Frame f = JOptionPane.getRootFrame(); // get the top-level frame
      // The icon is set on JOptionPane's shared root frame, not on this dialog itself.
      Image iconimg = UiUtil.createDialogImage();
      f.setIconImage(iconimg); // set the icon to RationalTest
      setTitle(titleBarText);
      setResizable(false);
      // If the look and feel cannot be set, the exception is ignored and the dialog is built with
      // the current look and feel.
      try
      {
         com.bravoria.test.ft.ui.UiUtil.setDefaultLookAndFeel();
      }
      catch (RationalTestException rte)
      {
      } // squelch the exception
      // Keeps the dialog hidden while components are added. It is shown only after sizing at the
      // end of this method.
      setVisible(false);

      // The text is copied once, so later changes to the handler's message do not appear in the
      // open dialog.
      descpArea.setText(handler.getMessageDescriptionAsString());
      descpArea.setEditable(false);

      // The label's mnemonic is tied to the description scroll pane.
      DialogLabel descpDlgLabel =
         new DialogLabel(
            Message.fmt("exceptiondialog.description_label"),
            Message.fmt("exceptiondialog.description_label.mnemonic"),
            descpScrollListPane);

      // Details...
      String mnemonicMessage;
      new SymMouse(this);
      mnemonicMessage = Message.fmt("exceptiondialog.details.mnemonic");

      JPanel descpSubPanel = new JPanel();

      // build description panel
      descpSubPanel.setLayout(new BoxLayout(descpSubPanel, BoxLayout.X_AXIS));
      descpScrollListPane.setAlignmentY(Component.TOP_ALIGNMENT);
      descpSubPanel.add(descpScrollListPane);
      descpSubPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X));

      descpPanel.setLayout(new BoxLayout(descpPanel, BoxLayout.Y_AXIS));
      descpDlgLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
      descpSubPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      descpPanel.add(descpDlgLabel);
      descpPanel.add(Box.createVerticalStrut(5));
      descpPanel.add(descpSubPanel);

      // build the "fix it" frame
      if (handler.couldFix())
      {
         // Fills fixPanel only in this case. Otherwise fixPanel stays empty but is still added to
         // the layout below, with its spacing struts.
         createFixObjects();
      }
      // The manual option exists only during keyword playback.
      if (RationalFtMain.isKwPlayback())
      {
         manualButton =
            new JRadioButton(Message.fmt("exceptiondialog.manual.keyword"));
         // The mnemonic is the first character of the localized string, so an empty message string
         // would throw StringIndexOutOfBoundsException.
         manualButton.setMnemonic(
            Message.fmt(
               "exceptiondialog.manual.keyword.mnemonic").charAt(
                  0));
      }
      stopButton = new JRadioButton(Message.fmt("exceptiondialog.stop"));
      stopButton.setMnemonic(
         Message.fmt("exceptiondialog.stop.mnemonic").charAt(0));

      skipButton = new JRadioButton(Message.fmt("exceptiondialog.skip"));
      skipButton.setMnemonic(
         Message.fmt("exceptiondialog.skip.mnemonic").charAt(0));

      if (handler.couldRetry())
      {
         retryButton = new JRadioButton(Message.fmt("exceptiondialog.retry"));
         retryButton.setMnemonic
            (Message.fmt("exceptiondialog.retry.mnemonic").charAt(0));
      }

      // Grouping makes the radio buttons mutually exclusive, so doOK sees at most one selected
      // button.
      ButtonGroup buttonGrp = new ButtonGroup();
      radioButtonPanel.setLayout(
         new BoxLayout(radioButtonPanel, BoxLayout.Y_AXIS));
      // The first button added is preselected, in the order manual, retry, skip, stop. For
      // example, keyword playback with retry selects manual, and a plain run with no retry selects
      // skip. Because skip always exists, stop is never the default.
      boolean selectedButton = false;
      if (manualButton != null)
      {
         buttonGrp.add(manualButton);
         radioButtonPanel.add(manualButton);
         if (!selectedButton)
         {
            manualButton.setSelected(true);
            selectedButton = true;
         }
      }
      if (retryButton != null)
      {
         buttonGrp.add(retryButton);
         radioButtonPanel.add(retryButton);
         if (!selectedButton)
         {
            retryButton.setSelected(true);
            selectedButton = true;
         }
      }
      buttonGrp.add(skipButton);
      radioButtonPanel.add(skipButton);
      if (!selectedButton)
      {
         skipButton.setSelected(true);
         selectedButton = true;
      }
      buttonGrp.add(stopButton);
      radioButtonPanel.add(stopButton);
      if (!selectedButton)
      {
         stopButton.setSelected(true);
         selectedButton = true;
      }

      // check box to setup default behaviour
      checkDontShowAgain.setSelected(
         !OptionManager.getBoolean("rt.show_exception_dlg"));

      // Build the main dialog box display area.
      JPanel a_panel = new JPanel();
      // Stacks the description, fix area, choices and check box vertically, with 15-pixel gaps
      // between them.
      a_panel.setLayout(new BoxLayout(a_panel, BoxLayout.Y_AXIS));
      // A Y_AXIS BoxLayout lines up children by their alignmentX, so all four use LEFT_ALIGNMENT;
      // a mix of values would shift some children sideways.
      descpPanel.setAlignmentX(Component.LEFT_ALIGNMENT);	
      fixPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      radioButtonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      checkDontShowAgain.setAlignmentX(Component.LEFT_ALIGNMENT);
      a_panel.add(descpPanel);
      a_panel.add(Box.createVerticalStrut(15));
      a_panel.add(fixPanel);
      a_panel.add(Box.createVerticalStrut(15));
      a_panel.add(radioButtonPanel);
      a_panel.add(Box.createVerticalStrut(15));
      a_panel.add(checkDontShowAgain);

      JPanel mainSubpanel = new JPanel();
      mainSubpanel.setLayout(
         new BoxLayout(mainSubpanel, BoxLayout.Y_AXIS));
      // Adds a 10-pixel empty margin around the content.
      mainSubpanel.setBorder(
         BorderFactory.createEmptyBorder(10, 10, 10, 10));
      a_panel.setAlignmentX(Component.LEFT_ALIGNMENT);
      mainSubpanel.add(a_panel);

      JPanel mainPanel = new JPanel();
      mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
      mainPanel.add(mainSubpanel);

      // --- build a button panel ---	
      ButtonListener buttonListener = new ButtonListener();

      mnemonicMessage = Message.fmt("exceptiondialog.ok.mnemonic");
      okButton = new DialogButton(Message.fmt("exceptiondialog.ok"), mnemonicMessage);
      // One ButtonListener serves OK, Cancel and Help and tells them apart by action command.
      okButton.addActionListener(buttonListener);

      mnemonicMessage = Message.fmt("exceptiondialog.cancel.mnemonic");
      cancelButton = new DialogButton(Message.fmt("exceptiondialog.cancel"), mnemonicMessage);
      cancelButton.addActionListener(buttonListener);
      cancelButton.setEnabled(true);

      mnemonicMessage = Message.fmt("exceptiondialog.help.mnemonic");
      helpButton = new DialogButton(Message.fmt("exceptiondialog.help"), mnemonicMessage);
      helpButton.addActionListener(buttonListener);

      okButton.setAlignmentY(Component.CENTER_ALIGNMENT);
      cancelButton.setAlignmentY(Component.CENTER_ALIGNMENT);
      helpButton.setAlignmentY(Component.CENTER_ALIGNMENT);
      JPanel buttonPanel = new JPanel();
      buttonPanel.setBorder(
         BorderFactory.createEmptyBorder(10, 10, 10, 10));
      buttonPanel.setLayout(
         new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      // The glue takes up the spare width, which pushes the three buttons to the right edge.
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X));
      buttonPanel.add(okButton);
      buttonPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X));
      buttonPanel.add(cancelButton);
      buttonPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X));
      buttonPanel.add(helpButton);

      mainPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
      getContentPane().add(mainPanel);
      getContentPane().add(buttonPanel);
      // Pressing Enter anywhere in the dialog triggers OK.
      getRootPane().setDefaultButton(okButton);

      // Common code
      KeyStroke escKeyStroke =
         KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      // The Escape binding uses WHEN_IN_FOCUSED_WINDOW, so it fires whichever component has focus,
      // and it acts the same as Cancel.
      cancelButton.getInputMap(
         JComponent.WHEN_IN_FOCUSED_WINDOW).put(
            escKeyStroke,
            "Cancel");
      cancelButton.getActionMap().put(
         "Cancel",
         new AbstractAction("Cancel")
         {
            public void actionPerformed(ActionEvent evt)
            {
               doEscape();
            }
         });
      // F1 opens help only when UiUtil reports help is available, whereas the Help button calls
      // showHelp without that check.
      KeyStroke helpKeyStroke =
         KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
      helpButton.getInputMap(
         JComponent.WHEN_IN_FOCUSED_WINDOW).put(
            helpKeyStroke, "Help");
      helpButton.getActionMap().put(
         "Help", new AbstractAction("Help")
      {
         public void actionPerformed(ActionEvent evt)
         {
            if (UiUtil.isHelpAvailable())
            {
               showHelp();
            }
         }
      });
      // Sets the size from the finished layout first, so the cascade placement that follows can
      // use the final bounds.
      setSizeAndLocation();

      UiUtil.setLocationCascade(this);
      setVisible(true);
      this.toFront();
   }
   /**
    * Create the action component for the Exception Handler.
    * The ActionObject associated with <code>handler</code> 
    * creates the action component.
    *
    * @pre handler != null
    */

   private void createFixObjects()
   {
      // Precondition: the handler's action object array is non-null. Its length sets the number of
      // rows in the fix grid.
      ActionObject[] actionObjects = handler.getActionObject();
      button = new JButton[actionObjects.length];
      buttonLabel = new DialogLabel[actionObjects.length];

      Insets insetsName = new Insets(0, 0, 0, 0);
      Insets insetsValue = new Insets(0, 3, 0, 0);
      // fix panel
      JPanel fixOptionPanel = new JPanel();
      fixOptionPanel.setLayout(new GridBagLayout());
      Dimension buttonSize = null;

      for (int i = 0; i < actionObjects.length; i++)
      {
         button[i] = new JButton();
         button[i].setIcon(UiUtil.createImageIcon(actionObjects[i].getIconString()));
         // Buttons and labels start disabled. Checking fixCheckButton enables them.
         button[i].setEnabled(false);
         // The size is taken from the first button only and made square at 1.25 times its height.
         // For example, a preferred height of 24 gives 30 by 30 for every button.
         if (buttonSize == null)
         {
            buttonSize = button[i].getPreferredSize();
            buttonSize.height = (int) (buttonSize.height * 1.25);
            buttonSize.width = buttonSize.height;
         }
         button[i].setPreferredSize(buttonSize);
         // Each button runs its own action object's mouse adapter, for example one that hides this
         // dialog, opens a tool and shows the dialog again.
         button[i].addMouseListener(actionObjects[i].getMouseAdapter());

         buttonLabel[i] =
            new DialogLabel(actionObjects[i].getActionName(), actionObjects[i].getActionMnemonic(), button[i]);
         buttonLabel[i].setEnabled(false);

         // Row i holds the icon button in column 0 and its label in column 1. The label's weightx
         // of 1.0 lets it take all spare width.
         fixOptionPanel.add(
            button[i],
            new GridBagConstraints(
               0,
               i,
               1,
               1,
               0.0,
               0.0,
               GridBagConstraints.CENTER,
               GridBagConstraints.BOTH,
               insetsValue,
               0,
               0));
         fixOptionPanel.add(
            buttonLabel[i],
            new GridBagConstraints(
               1,
               i,
               1,
               1,
               1.0,
               0.0,
               GridBagConstraints.CENTER,
               GridBagConstraints.BOTH,
               insetsName,
               0,
               0));

      } // end for

      // Every check or uncheck runs updateFixButton.
      FixCheckBoxListener fixCheckBoxListener = new FixCheckBoxListener();
      fixCheckButton.addItemListener(fixCheckBoxListener);
      JPanel fixSubPanel = new JPanel();
      fixSubPanel.setLayout(new BoxLayout(fixSubPanel, BoxLayout.X_AXIS));
      fixOptionPanel.setAlignmentY(Component.TOP_ALIGNMENT);
      // Indents the action grid under the check box.
      fixSubPanel.add(Box.createHorizontalStrut(FIXBUTTON_OPTION_SPACER_X));
      fixSubPanel.add(fixOptionPanel);
      fixCheckButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      fixPanel.setLayout(new BoxLayout(fixPanel, BoxLayout.Y_AXIS));
      fixCheckButton.setAlignmentX(Component.LEFT_ALIGNMENT);
      fixSubPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      fixPanel.add(fixCheckButton);
      fixPanel.add(Box.createVerticalStrut(5));
      fixPanel.add(fixSubPanel);
   }

   private void setSizeAndLocation()
   {

      Rectangle bounds = null;
      // Height is the preferred height plus 50. Width ignores the preferred width and is 35 times
      // the font size, so a 12-point font gives 420.
      Dimension dim = getPreferredSize();
      dim.height += 50;

      int fontSize = getContentPane().getFont().getSize();
      dim.width = fontSize * 35;

      // UiUtil turns the requested size into a screen rectangle, whose size also serves as
      // minSize.
      Rectangle rect = UiUtil.getDefaultScreenRectangle(dim.width, dim.height);
      Dimension minSize = rect.getSize();

      if (bounds == null)
      {
         // make sure we're wide enough
         Dimension descpDim = descpPanel.getPreferredSize();
         Dimension fixDim = fixPanel.getPreferredSize();
         // Widens to the wider of the description and fix panels plus 40. For example, a fix panel
         // 500 wide with rect.width 420 gives 540.
         int width = descpDim.width;
         if (width < fixDim.width)
            width = fixDim.width;
         if (rect.width < width + 40)
         { // leach off the needed space when centering
            rect.width = width + 40;
         }
         bounds = rect;
      }
      else
      {
         bounds.width = minSize.width;
         bounds.height = minSize.height;
         bounds = UiUtil.checkPrefRect(bounds, bounds.width, bounds.height);
      }
      // setBounds sets both the size and the location taken from the rectangle.
      setBounds(bounds);
   } // setSizeAndLocation

   /**
    * Compares the action command with the same localized strings used as button captions. A
    * command that matches none of them is ignored.
    */
   class ButtonListener implements ActionListener
   {

      /**
       * Event handler for the buttons
       *
       * @param event -- button press
       */
      public void actionPerformed(ActionEvent event)
      {
         if (event.getActionCommand().equals(Message.fmt("exceptiondialog.ok")))
         {
            doOK();
            return;
         }
         if (event.getActionCommand().equals(Message.fmt("exceptiondialog.cancel")))
         {
            doEscape();
            return;
         }
         if (event.getActionCommand().equals(Message.fmt("exceptiondialog.help")))
         {
            showHelp();
            return;
         }

      }
   }

   /**
    * Handles the OK button readiness.  This method sets handler.setExec_state to reflect
    * the selected radio button.
    */
   private void doOK()
   {
      // Stores the dialog's show/hide choice in the merged options so it applies to later runs.
      MergedOption option = MergedOptions.getOption("rt.show_exception_dlg");

      // An unchecked box stores TRUE, meaning keep showing the dialog. A checked box stores FALSE.
      Boolean dontShowAgain = checkDontShowAgain.isSelected() ? Boolean.FALSE : Boolean.TRUE;

      // Writes the options only when the value differs from the current default, so an unchanged
      // OK saves nothing.
      if (!option.getDefaultValue().equals(dontShowAgain))
      {
         option.overrideDefaultValue(dontShowAgain);
         MergedOptions.store();
      }

      // Only one radio button can be selected, so at most one branch runs. If none is selected,
      // the handler's state is left as it was.
      if (retryButton != null && retryButton.isSelected())
      {
         handler.setExec_state(1); // retry
      }
      else if (continueButton != null && continueButton.isSelected())
      {
         handler.setExec_state(0); // continue
      }
      else if (skipButton != null && skipButton.isSelected())
      {
         handler.setExec_state(2); // skip
      }
      else if (stopButton != null && stopButton.isSelected())
      {
         handler.setExec_state(3); // stop
      }
      else if (manualButton != null && manualButton.isSelected())
      {
         handler.setExec_state(4); // manual
      }
      // Sets done before hiding, so isDone is already true when the dialog is disposed.
      done = true;
      setVisible(false);
      dispose();
   }

   /**
    * Launches help.
    */
   final void showHelp()
   {
      try
      {
         // Name of the help page for this dialog.
         String page = "r_exception_dialog.html";
         UiUtil.showHelp(page);
      }
      catch (Exception e)
      {
         // A help failure is only logged, and the dialog stays open.
         debug.warning(e.toString());
      }
   } // showHelp

   /**
    * Handles the "Escape" PC keystoke.
    * i.e. any call to close the dialog and do nothing.
    */
   final void doEscape()
   {
      // Cancel and Escape always give 0, the same value AppNotConfiguredExceptionHandler returns
      // when it is not interactive.
      handler.setExec_state(0); // continue
      done = true;
      setVisible(false);
      dispose();
   } // doEscape

   //----------------------------------------------------------------------------------------
   /**
    * Updates the button enable state when the fix button is pushed
    */
   private void updateFixButton()
   {
      // button stays null when couldFix was false, so a stray toggle does nothing.
      if (button == null)
      {
         return;
      }

      boolean isChecked = fixCheckButton.isSelected();
      // Keeps each button and its label in the same enabled state as the check box.
      for (int i = 0; i < button.length; i++)
      {
         button[i].setEnabled(isChecked);
         buttonLabel[i].setEnabled(isChecked);
      }

   } // updateFixButton

   class DescriptionListListener implements ListSelectionListener
   {

      /**
       * Unused list selection handler.
       *
       * @param evt -- list selection event
       */
      public void valueChanged(ListSelectionEvent evt)
      {
      }

   } // inner class DescriptionListListener

   /**
    * Item listener on fixCheckButton. It forwards each change to updateFixButton.
    */
   class FixCheckBoxListener implements ItemListener
   {

      /**
       * Updates the button enable state when the fix button is pushed
       *
       * @param evt -- check box state change
       */
      public void itemStateChanged(ItemEvent evt)
      {
         updateFixButton();
      }

   } // inner class FixCheckBoxListener

   /**
    * Renders the background color of the description box (list item)
    *
    */
   public static class ExceptionDescriptionListCellColorRenderer
      extends DefaultListCellRenderer
   {
      /**
       * Paints unselected rows in BACKGROUND_COLOR. Selected rows keep the default selection
       * colors from DefaultListCellRenderer.
       */
      final ExceptionDialog dialog;

      public ExceptionDescriptionListCellColorRenderer(ExceptionDialog dialog)
      {
         this.dialog = dialog;
      }

      public Component getListCellRendererComponent(
         JList list,
         Object value,
         int index,
         boolean isSelected,
         boolean hasFocus
         )
      {
         JLabel label = (JLabel) super.getListCellRendererComponent(
            list, value, index, isSelected, hasFocus);

         // Only unselected cells are recolored, so the selection highlight stays visible.
         if (!isSelected)
         {
            label.setBackground(BACKGROUND_COLOR);
         }

         return label;

      } // getListCellRendererComponent

   } // class ExceptionDescriptionListCellColorRenderer
   //-------------------------------------------------------------------------------

   static class FixedWidthDescpScrollListPane extends JScrollPane
   {

      final ExceptionDialog dialog;

      public FixedWidthDescpScrollListPane(ExceptionDialog dialog, Component view)
      {
         super(view);
         this.dialog = dialog;
      }

      /**
       * All three size methods return the same fixed 400 by 100, which stops layouts from resizing
       * the pane whatever its content.
       */
      public Dimension getMinimumSize()
      {
         return new Dimension(LIST_WIDTH, LIST_HEIGHT);
      }

      public Dimension getPreferredSize()
      {
         return new Dimension(LIST_WIDTH, LIST_HEIGHT);
      }

      public Dimension getMaximumSize()
      {
         return new Dimension(LIST_WIDTH, LIST_HEIGHT);
      }

   } // class FixedWidthDescpScrollListPane

   static class SymMouse extends MouseAdapter
   {

      final ExceptionDialog dialog;

      SymMouse(ExceptionDialog dialog)
      {
         this.dialog = dialog;
      }

      public void mousePressed(MouseEvent event)
      {
         event.getSource();
      } // mousePressed

   } // class SymMouse

}
