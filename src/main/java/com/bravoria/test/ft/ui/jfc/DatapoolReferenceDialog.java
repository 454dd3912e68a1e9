/*
 * Runs a one-page modal wizard in which the user picks or types a datapool variable name for a
 * value; the value can also be added to the datapool, and a DatapoolReference comes back.
 * DatapoolReferenceDialog.show builds a DatapoolReferenceWizard, which creates a
 * DatapoolReferenceWizardPage in addPages and forwards performFinish to it. The page checks the
 * name, adds a missing column, writes the value into the new values record when the checkbox is
 * set, and saves the datapool. It then records the reference in its public value and result
 * fields, which show reads once the dialog closes. The checkbox choice is stored through the
 * parent DataPanel, so it persists between uses.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.DatapoolReference;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.hyades.edit.datapool.IDatapoolCell;

/**
 * This class represents the datapool reference dialog.
 */
public class DatapoolReferenceDialog
{

  private static final FtDebug debug = new FtDebug("ui");
  protected DataPanel parentPanel = null;
  protected Object value = null;
  protected String[] dpColumns = null;
  protected IDatapool datapool = null;

  private DatapoolReferenceWizard wizard = null;

  /**
   * Construct the datapool reference dialog.
   *
   * @param parentPanel   the panel the dialog is opened from
   * @param value         the current value to be referenced.
   * @param dpColumns     the list of datapool columns
   * @param datapool      the associated datapool
   *
   */
  public DatapoolReferenceDialog(DataPanel parentPanel, Object value, String[] dpColumns, IDatapool datapool)
  {
    this.parentPanel = parentPanel;
    this.value = value;
    this.dpColumns = dpColumns;
    this.datapool = datapool;
  }

  /**
   * Show the wizard dialog for defining a datapool reference.
   * @return the value for the new datapool reference.
   */
  public Object show()
  {
    // Construct the wizard.
    wizard = new DatapoolReferenceWizard(parentPanel, value, dpColumns, datapool);
    DatapoolReferenceWizardPage wizardPage;
    WizardDialog dialog;

    // Place wizard on top of either the parent dialog or the parent frame.
    JFrame frame = parentPanel.getFrame();
    JDialog parentDialog = parentPanel.getParentDialog();
    // The owner is chosen in this order: the frame, then the parent dialog, then none.
    if(frame != null)
    {
      // If there is a parent frame, put the wizard on top of it.
      dialog = new WizardDialog(frame, wizard, true);
    }
    else if(parentDialog != null)
    {
      // Otherwise, if there is a parent dialog, put wizard on top of it.
      dialog = new WizardDialog(parentDialog, wizard, true);
    }
    else
    {
      // If there is no parent frame or parent dialog, then create it as a dialog with no parent window.
      dialog = new WizardDialog(wizard, true);
    }
    dialog.setResizable(true);
    dialog.setModal(true);
    dialog.toFront();

    // Show the wizard dialog.
    UiUtil.setLocationCascade(dialog);
    // Because the dialog is modal, this call blocks until the user finishes or cancels.
    dialog.setVisible(true);  // ... let's the user perform tasks in the wizard dialog.

    // After the wizard dialog is closed, find out its values.
    wizardPage = (DatapoolReferenceWizardPage)dialog.getCurrentPage();
    if(wizardPage.result)
      return wizardPage.value;
    // Cancelling, or closing without a successful finish, returns the original value unchanged.
    return value;
  }

  /**
   * Define the page of the wizard.
   */
  public static class DatapoolReferenceWizardPage extends WizardPage implements ActionListener
  {
    public static final String PAGE_NAME = "DatapoolReferenceWizardPage";
    /**
     * If the name contains any of these characters, such as a space, comma or period,
     * performFinish rejects it.
     */
    private static final String INVALID_CHARACTERS = "\t\n\r\"\\' ,./<>?;:|!@#%^&*()-=+[]{}`~";
    private DataPanel parentPanel = null;
    public Object value = null;
    private String[] dpColumns = null;
    private IDatapool datapool = null;
    public boolean result = false;

    private JPanel containerPane = null;
    private JLabel variableLabel = new JLabel(Message.fmt("dpref.ui.variable"));
    private JComboBox variableCombo;
    private DialogCheckBox addToDpCheckbox = new DialogCheckBox(Message.fmt("dpref.ui.addtodp"), Message.fmt("dpref.ui.addtodp.mnemonic"));

    public DatapoolReferenceWizardPage(DataPanel parentPanel, Object value, String[] dpColumns, IDatapool datapool)
    {
      super(PAGE_NAME);
      setTitle(Message.fmt("dpref.ui.page_title"));
      setDescription(Message.fmt("dpref.ui.page_description"));
      this.parentPanel = parentPanel;
      this.value = value;
      this.dpColumns = dpColumns;
      this.datapool = datapool;
    }

    /**
     * Returns true as soon as any single character of characters occurs in value, and returns
     * false for an empty characters string.
     */
    private boolean hasInvalidCharacters(String value, String characters)
    {
      // Iterate through all of the characters in the given parameter.
      for(int i = 0; i < characters.length(); i++)
      {
        // Determine if the string contains a character of the parameter characters.
        if(value.lastIndexOf(characters.substring(i,i+1)) != -1)
          return true;
      }
      return false;
    }

    public boolean performFinish()
    {
      // Make sure that the variable is valid.
      String variable = (String)variableCombo.getSelectedItem();
      // A blank or whitespace-only name is rejected with a message, and the wizard stays open.
      if(variable == null || variable.trim().equals(""))
      {
        MessageDialog.show(getControl(), new Object[] { Message.fmt("dpref.ui.variable.isempty") }, Message.fmt("dpref.ui.variable.error"), MessageDialog.OK, MessageDialog.ERROR_MSG, null, false);
        return false;
      }

      for (int i=0; i<INVALID_CHARACTERS.length(); i++)
      {
        String currentInvalidChar = INVALID_CHARACTERS.substring(i,i+1);
        // Only the first offending character, in list order, is reported.
        if (variable.lastIndexOf(currentInvalidChar)!=-1)
        {
          MessageDialog.show(getControl(), new Object[] { Message.fmt("dpref.ui.variable.invalid", currentInvalidChar) }, Message.fmt("dpref.ui.variable.error"), MessageDialog.OK, MessageDialog.ERROR_MSG, null, false);
          return false;
        }
      }

      // Determine if the datapool should be changed.
      boolean changeDatapool = addToDpCheckbox.isSelected();

      // Add or change the datapool.
      boolean datapoolSaveNeeded = false;
      if(variable != null)
      {
        // Determine if the datapool column name is new or can be found in a
        // column of the datapool.
        int columnIndex = datapool.getVariableIndex(variable);
        if(columnIndex < 0)
        {
          datapoolSaveNeeded = true;
          DatapoolFactory.get().addVariable(datapool, variable, value);
          columnIndex = datapool.getVariableIndex(variable);
        }

        // Copy this value to the datapool instance that the current running
        // test script will use.
        if(changeDatapool)
        {
          datapoolSaveNeeded = true;
          // The column index from the lookup above, whether the column existed or was just
          // created, selects the cell in the new values record.
          IDatapoolCell newCell = (IDatapoolCell)DatapoolFactory.get().getNewValuesRecord(datapool).getCell(columnIndex);
          newCell.setCellValue(value);
        }

        // Save changes to the datapool.
        if(datapoolSaveNeeded)
          DatapoolFactory.get().save(datapool);
      }

      // Create a new datapool reference and return it.
      DatapoolReference datapoolReference = new DatapoolReference(variable, null, value);
      this.value = datapoolReference;
      this.result = true;
      return true;
    }
    public Container createControl(Container parent)
    {
      containerPane = new JPanel();
      containerPane.setLayout(new BoxLayout(containerPane, BoxLayout.Y_AXIS));

      JPanel dpNamePanel = new JPanel();
      dpNamePanel.setLayout(new BoxLayout(dpNamePanel, BoxLayout.X_AXIS));

      dpNamePanel.add(variableLabel);
      // The combo lists the known columns but is editable, so a new name can be typed. It starts
      // on a default name taken from the message catalog.
      variableCombo = new JComboBox(dpColumns);
      variableCombo.setEditable(true);
      variableCombo.setSelectedItem(Message.fmt("dpref.ui.variable.default"));
      dpNamePanel.add(variableCombo);

      JPanel dpPanel = new JPanel();
      dpPanel.setLayout(new GridLayout(1,1));

      // Restore the last choice for adding to the datapool.
      addToDpCheckbox.setSelected(parentPanel.getAddToDpStickyValue());
      addToDpCheckbox.addActionListener(this);
      dpPanel.add(addToDpCheckbox);

      containerPane.add(dpNamePanel);
      containerPane.add(Box.createVerticalStrut(10));
      containerPane.add(dpPanel);
      containerPane.add(Box.createVerticalStrut(20));
    // The page is marked incomplete, with an error message, only when the default name is blank.
    setPageComplete(isVariableValid());
      return containerPane;
    }

    public void aboutToDisplay()
    {
      // Each display, and each checkbox change below, marks the page complete, and the name is
      // checked again only in performFinish.
      setPageComplete(true);
    }

    public void actionPerformed(ActionEvent e)
    {
      if(e.getSource() == addToDpCheckbox)
      {
        // When the checkbox option is made, remember what was selected.
        parentPanel.setAddToDpStickyValue(addToDpCheckbox.isSelected());
      }
      setErrorMessage("");
      setPageComplete(true);
    }

    private boolean isVariableValid()
    {
      String variable = (String)variableCombo.getSelectedItem();
      if(variable == null || variable.trim().equals(""))
      {
        setErrorMessage(Message.fmt("dpref.ui.variable.isempty"));
        return false;
      }

      return true;
    }

    public void performHelp()
    {
      UiUtil.showHelpInBrowser("DPRefConverterDB.htm");
    }
  }

  /**
   * Define the wizard for defining a datapool reference.  For this dialog, we'll be using only a single pane, so the wizard will perform much the
   * same function as a single dialog.
   */
  public class DatapoolReferenceWizard extends Wizard
  {
    final String windowTitle = Message.fmt("datapoolreferencewizard.titlebar");
    DatapoolReferenceWizardPage dpRefPage = null;
    DataPanel parentPanel = null;
    Object value = null;
    String[] dpColumns = null;
    IDatapool datapool = null;

    /**
     * Each wizard is an inner instance tied to its DatapoolReferenceDialog, and it only keeps its
     * arguments until addPages hands them to the page.
     */
    public DatapoolReferenceWizard(DataPanel parentPanel, Object value, String[] dpColumns, IDatapool datapool)
    {
      this.parentPanel = parentPanel;
      this.value = value;
      this.dpColumns = dpColumns;
      this.datapool = datapool;
      setHelpAvailable(true);
    }
    public void addPages ()
    {
      // The page is created here rather than in the constructor, and performFinish uses dpRefPage,
      // so addPages must run first.
      dpRefPage = new DatapoolReferenceWizardPage(parentPanel, value, dpColumns, datapool);
      addPage(dpRefPage);
    }
    public String getWindowTitle()
    {
      return windowTitle;
    }
    public boolean performFinish()
    {
      return dpRefPage.performFinish();
    }
  };
}
