/*
 * Runs a one-page modal wizard that lets the user pick or type a data pool variable name for a
 * value, optionally adds that variable and the value to the data pool, and returns the value
 * wrapped as a data pool reference. show builds the wizard from the stored value, columns and data
 * pool, opens it over the panel's frame or dialog, and, once the modal dialog closes, reads the
 * page's result flag and value. The page validates the name in performFinish, adds a missing
 * variable, writes the value into a new values record when the checkbox is set, and saves the data
 * pool when either change happened. Only after all of that does it set result to true. The
 * checkbox state is read from and written back to the parent panel, so it carries over between
 * dialogs.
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
import org.eclipse.hyades.edit.datapool.IDatapoolRecord;

/**
 * This dialog relies on Eclipse component classes for data pool access and data pool editing.
 */

public class DatapoolReferenceDialog {
    private static final FtDebug debug = new FtDebug("ui");
    protected DataPanel parentPanel = null;
    /**
     * Value being edited; show returns it unchanged when the wizard ends without a successful
     * finish.
     */
    protected Object value = null;
    /**
     * Existing variable names offered in the editable combo box.
     */
    protected String [] dpColumns = null;
    protected IDatapool datapool = null;

    /**
     * Recreated on every call to show, so each opening starts from the stored value rather than
     * from an earlier page.
     */
    private DatapoolReferenceWizard wizard = null;

    public DatapoolReferenceDialog(DataPanel parentPanel, Object oldValue, String[] dpColumns, IDatapool datapool) {
        this.parentPanel = parentPanel;
        value = oldValue;
        this.dpColumns = dpColumns;
        this.datapool = datapool;
    }

    /**
     * Shows the dialog.
     * @return If the dialog was canceled, the original value. Otherwise the new
     * data pool reference built from the original value.
     */
    public Object show() {
        wizard = new DatapoolReferenceWizard(parentPanel, value, dpColumns, datapool);
        WizardDialog dialog = null;

        // The dialog is parented to the panel's frame when it has one, else to its parent dialog,
        // else it is created without an owner.
        JFrame frame = parentPanel.getFrame();
        JDialog parentDialog = parentPanel.getParentDialog();
        if (frame != null) {
            dialog = new WizardDialog(frame, wizard, true);
        } else if (parentDialog != null) {
            dialog = new WizardDialog(parentDialog, wizard, true);
        } else {
            dialog = new WizardDialog(wizard, true);
        }
        dialog.setResizable(true);
        dialog.setModal(true);
        dialog.toFront();
        UiUtil.setLocationCascade(dialog);
        // Because the dialog is modal, this call blocks until the wizard is finished or cancelled,
        // so the page can be read right after it.
        dialog.setVisible(true);

        // The cast holds because the wizard adds just this one page. result is set only at the end
        // of a successful performFinish, so a cancel, or a finish rejected by validation, returns
        // the original value.
        DatapoolReferenceWizardPage page = (DatapoolReferenceWizardPage)dialog.getCurrentPage();
        return page.result ? page.value : value;
    }
    
    
    /**
     * Holds its own copies of the inputs to hand to the page; as an inner class it belongs to one
     * dialog instance.
     */
    public class DatapoolReferenceWizard extends Wizard {
        final String windowTitle = Message.fmt("datapoolreferencewizard.titlebar");

        DatapoolReferenceWizardPage dpRefPage = null;
        DataPanel parentPanel = null;
        Object value = null;
        String [] dpColumns = null;
        IDatapool datapool = null;

        public DatapoolReferenceWizard(DataPanel parentPanel, Object value, String [] dpColumns, IDatapool datapool) {
            this.parentPanel = parentPanel;
            this.value = value;
            this.dpColumns = dpColumns;
            this.datapool = datapool;
            setHelpAvailable( true );

        }

        /**
         * The page is created here rather than in the constructor, so dpRefPage is null until
         * addPages has run, and performFinish relies on it having run.
         */
        public void addPages() {
            dpRefPage = new DatapoolReferenceWizardPage(parentPanel, value, dpColumns, datapool);
            addPage(dpRefPage);
        }

        public String getWindowTitle() {
            return windowTitle;
        }

        /**
         * Finish succeeds only if the page accepts the name and completes its data pool updates.
         */
        public boolean performFinish() {return dpRefPage.performFinish();}
    }

    /**
     * This page collects the value for the name of the data pool varible to be used and supports transferring
     * the original data value to the data pool.
     *
     */
    public static class DatapoolReferenceWizardPage extends WizardPage implements ActionListener {
        public static final String PAGE_NAME = "DatapoolReferenceWizardPage";
        /**
         * Every character in this list is rejected in a variable name, including whitespace,
         * quotes, the backslash, the comma, the dot and the hyphen.
         */
        private static final String INVALID_CHARACTERS = "\t\n\r\"\\\' ,./<>?;:|!@#%^&*()-=+[]{}`~";
        private DataPanel parentPanel = null;
        /**
         * Starts as the original value and, after a successful finish, is replaced by a
         * DatapoolReference wrapping it; show reads this field directly.
         */
        public Object value = null;
        private String [] dpColumns = null;
        private IDatapool datapool = null;
        /**
         * Becomes true only once performFinish has passed validation and finished its data pool
         * work.
         */
        public boolean result = false;
        private JPanel containerPane = null; // primary container for components
        private JLabel variableLabel = new JLabel(Message.fmt("dpref.ui.variable"));
        private JComboBox variableCombo;
        // "Add original value to data pool" checkbox
        private DialogCheckBox addToDpCheckbox = new DialogCheckBox(Message.fmt("dpref.ui.addtodp"),
                Message.fmt("dpref.ui.addtodp.mnemonic"));

        public DatapoolReferenceWizardPage(DataPanel parentPanel, Object value, String [] dpColumns, IDatapool datapool) {
            super(PAGE_NAME);
            setTitle(Message.fmt("dpref.ui.page_title"));
            setDescription(Message.fmt("dpref.ui.page_description"));
            this.parentPanel = parentPanel;
            this.value = value;
            this.dpColumns = dpColumns;
            this.datapool = datapool;
        }

        private boolean hasInvalidCharacters(String theName, String invalidChars) {
            String invalidChar = "";
            for (int i = 0; i < invalidChars.length(); i++) {
                invalidChar = invalidChars.substring(i,i+1);
                if (theName.lastIndexOf(invalidChar) != -1) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returning false keeps the wizard open after an error message. Example: "my var" fails on
         * the space, while "total", if not yet in the pool, is added with the value and the pool
         * is saved.
         */
        public boolean performFinish() {
            String variableName = (String)variableCombo.getSelectedItem();
            // A blank or whitespace-only entry is rejected before the character scan, so " " gets
            // the empty-name message rather than the invalid-character one.
            if (variableName == null || variableName.trim().equals("")) {
                MessageDialog.show(getControl(), new Object[] {Message.fmt("dpref.ui.variable.isempty")},
                        Message.fmt("dpref.ui.variable.error"),
                        1, 1, null,false);
                return false;
            }

            // Stops at the first listed character found in the name and reports only that one.
            for (int i = 0; i < INVALID_CHARACTERS.length(); i++) {
                String invalidChar = INVALID_CHARACTERS.substring(i,i+1);
                if (variableName.lastIndexOf(invalidChar) != -1) {
                    MessageDialog.show(getControl(), new Object[] {Message.fmt("dpref.ui.variable.invalid", invalidChar)},
                            Message.fmt("dpref.ui.variable.error"),
                            1, 1, null,false);
                    return false;
                }
            }


            boolean transferData = addToDpCheckbox.isSelected();
            boolean saveDatapool = false;
            if (variableName != null) {
                // A negative index means there is no such variable. The variable is then added
                // with the value, and its index is looked up again so the cell write below targets
                // the new column.
                int varIndex = datapool.getVariableIndex(variableName);
                if (varIndex < 0) {
                    DatapoolFactory.get().addVariable(datapool, variableName, value);
                    saveDatapool = true;
                    varIndex = datapool.getVariableIndex(variableName);
                }
                // With the checkbox set, the value goes into this variable's cell of the record
                // from getNewValuesRecord, whether the variable is new or already existed.
                if (transferData) {
                    IDatapoolRecord newValues = DatapoolFactory.get().getNewValuesRecord(datapool);
                    ((IDatapoolCell)newValues.getCell(varIndex)).setCellValue(value);
                    saveDatapool = true;
                }
                // A single save covers both the added variable and the written cell.
                if (saveDatapool) {
                    DatapoolFactory.get().save(datapool);
                }
            }
            // The returned object wraps the chosen name and the original value. result is set
            // after all data pool work, so show falls back to the original value unless everything
            // above completed.
            value = new DatapoolReference(variableName, null, value);
            result = true;
            return true;
        }

        /**
         * Lays out the label and editable combo in one row, then the checkbox, with fixed vertical
         * gaps. The combo is editable so a new name can be typed, and it starts on a default text
         * from the message bundle rather than on an existing column.
         */
        public Container createControl(Container parent) {
            containerPane = new JPanel();
            containerPane.setLayout(new BoxLayout(containerPane, BoxLayout.Y_AXIS));
            JPanel variablePanel = new JPanel();
            variablePanel.setLayout(new BoxLayout(variablePanel, BoxLayout.X_AXIS));
            variablePanel.add(variableLabel);
            variableCombo = new JComboBox(dpColumns);
            variableCombo.setEditable(true);
            variableCombo.setSelectedItem(Message.fmt("dpref.ui.variable.default"));
            variablePanel.add(variableCombo);

            JPanel checkboxPanel = new JPanel();
            checkboxPanel.setLayout(new GridLayout(1,1));
            // The checkbox starts from the parent panel's sticky value, and actionPerformed writes
            // each change back to it.
            addToDpCheckbox.setSelected(parentPanel.getAddToDpStickyValue());
            addToDpCheckbox.addActionListener(this);
            checkboxPanel.add(addToDpCheckbox);
            containerPane.add(variablePanel);
            containerPane.add(Box.createVerticalStrut(10));
            containerPane.add(checkboxPanel);
            containerPane.add(Box.createVerticalStrut(20));
            // Must run after the combo exists, since isVariableValid reads it; a blank default
            // marks the page incomplete and sets the error message.
            setPageComplete(isVariableValid());
            return containerPane;
        }

        /**
         * Marks the page complete whenever it is shown, leaving the name checks to performFinish.
         */
        public void aboutToDisplay() {
            setPageComplete(true);
        }

        /**
         * Any action on the page clears the error and marks the page complete; only the checkbox
         * also updates the sticky value.
         */
        public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();
            if (source == addToDpCheckbox) {
                parentPanel.setAddToDpStickyValue(addToDpCheckbox.isSelected());
            }
            setErrorMessage("");
            setPageComplete(true);
        }

        private boolean isVariableValid() {
            String variableValue = null;
            boolean valid = true;
            variableValue = (String)variableCombo.getSelectedItem();
            if  (variableValue == null || variableValue.trim().equals("")) {
                setErrorMessage(Message.fmt("dpref.ui.variable.isempty"));
                valid = false;
            }
            return valid;
        }

        public void performHelp() {UiUtil.showHelpInBrowser("DPRefConverterDB.htm");}
    }
}
