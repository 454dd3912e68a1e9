/*
 * The datapool wizard of the record toolbar: the user picks a test object (through
 * DatapoolSelectObjectWizard, which also chooses whether its siblings or all objects are
 * included), the page lists the data-drivable commands those objects offer, one row each (role,
 * object, action, datapool column, initial value), and finishing adds each column with its
 * initial value to the script's datapool and inserts each command into the script with its
 * argument read from that column.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.application.CreateVP;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.RoleMap;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.Message;
import com.hcl.onetest.ui.dataset.FtDataSetFactory;
import com.hcl.products.onetest.datasets.DataSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.eclipse.hyades.edit.datapool.IDatapool;

public class DatapoolWizard extends Wizard
{
    static final String windowTitle = Message.fmt("datapoolwizard.titlebar");

    protected IRecordToolbar recordToolbar;
    protected Frame topFrame;
    protected JDialog parentDialog = null;
    /** True the first time the toolbar opens the wizard in a recording. */
    protected boolean firstTimeCalled;
    protected DatapoolWizardPage datapoolWizardPage = null;
    private boolean finished = false;

    public DatapoolWizard(IRecordToolbar recordToolbar, Frame topFrame, boolean firstTimeCalled)
    {
        this.recordToolbar = recordToolbar;
        this.topFrame = topFrame;
        this.firstTimeCalled = firstTimeCalled;
    }

    public void addPages()
    {
        datapoolWizardPage = new DatapoolWizardPage(topFrame, parentDialog, recordToolbar);
        addPage(datapoolWizardPage);
    }

    public void setParentDialog(JDialog dialog)
    {
        parentDialog = dialog;
        if (datapoolWizardPage != null)
            datapoolWizardPage.parentDialog = dialog;
    }

    public String getWindowTitle()
    {
        return windowTitle;
    }

    public ImageIcon getDefaultPageImage()
    {
        return UiUtil.createImageIcon("banners/datapool_wiz");
    }

    public boolean performFinish()
    {
        finished = datapoolWizardPage.insertCommands();
        return finished;
    }

    public boolean isFinished()
    {
        return finished;
    }

    /**
     * Opens the wizard by selecting a test object first, as when the datapool button is dragged
     * onto the application; the wizard shows once the selection is made.
     */
    public void startInObjectSelection(WizardDialog dialog)
    {
        setParentDialog(dialog);
        datapoolWizardPage.selectObject();
        dialog.setVisible(true);
    }

    /**
     * The script's datapool, made private to the script when it has none and create is true. Only
     * the recorders that hold a datapool have one.
     */
    protected IDatapool getDatapool(boolean create)
    {
        if (recordToolbar instanceof Toolbar)
            return ((Toolbar)recordToolbar).getDatapool(create);
        if (recordToolbar instanceof CreateVP)
            return ((CreateVP)recordToolbar).getDatapool(create);
        return null;
    }

    /**
     * The page: a button to select the test object, and the table of its data-drivable commands.
     */
    public class DatapoolWizardPage extends WizardPage implements ListSelectionListener
    {
        public static final String PAGE_NAME = "DatapoolWizardPage";

        protected Frame topFrame;
        protected JDialog parentDialog;
        protected IRecordToolbar recordToolbar;
        protected DirtyBit dirtyBit = new DirtyBit();
        /** The dataset the script definition names, when its file exists. */
        protected DataSet dataset = null;
        protected TestObjectManager testObjectManager = new TestObjectManager();
        protected JTable table = null;
        /** The data-drivable command of each table row. */
        protected Vector commands = new Vector();

        public DatapoolWizardPage(Frame topFrame, JDialog parentDialog, IRecordToolbar recordToolbar)
        {
            super(PAGE_NAME);
            this.topFrame = topFrame;
            this.parentDialog = parentDialog;
            this.recordToolbar = recordToolbar;
            setTitle(Message.fmt("datapoolwizard.page_title"));
            setDescription(Message.fmt("datapoolwizard.page_description"));
            setPageComplete(false);

            IScriptDefinition definition = recordToolbar != null ? recordToolbar.getScriptDefinition() : null;
            String name = definition != null ? definition.getDatasetName() : null;
            if (name != null)
            {
                File file = new File(rational_ft_impl.getDatastore(), name);
                if (file.exists())
                    dataset = FtDataSetFactory.get().load(file, false);
            }
        }

        public Container createControl(Container parent)
        {
            JPanel panel = new JPanel(new BorderLayout());
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JButton select = new JButton(Message.fmt("datapoolwizard.select_object"));
            select.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    selectObject();
                }
            });
            buttons.add(select);
            panel.add(buttons, BorderLayout.NORTH);

            table = createCommandsTable();
            DatapoolWizardScrollPane scrollPane = new DatapoolWizardScrollPane(this);
            scrollPane.setViewportView(table);
            scrollPane.setPreferredSize(new Dimension(600, 250));
            panel.add(scrollPane, BorderLayout.CENTER);
            setControl(panel);
            return panel;
        }

        /**
         * This method allocates the table for the main DPW dialog
         */
        protected JTable createCommandsTable()
        {
            JTable table = new DatapoolEditableCommandTable(this);
            DefaultTableModel tableModel = new DefaultTableModel();
            table.setModel(tableModel);
            tableModel.addColumn(Message.fmt("datapoolwizard.table.role"));
            tableModel.addColumn(Message.fmt("datapoolwizard.table.description"));
            tableModel.addColumn(Message.fmt("datapoolwizard.table.action"));
            tableModel.addColumn(Message.fmt("datapoolwizard.table.dp_ref"));
            tableModel.addColumn(Message.fmt("datapoolwizard.table.initial_value"));

            JTableHeader tableheader = table.getTableHeader();
            tableheader.setReorderingAllowed(false);
            table.setShowGrid(true);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            table.setRowSelectionAllowed(true);
            table.getSelectionModel().addListSelectionListener(this);

            TableColumn column = table.getColumnModel().getColumn(0);
            column.setMinWidth(32);
            column.setPreferredWidth(32);

            column = table.getColumnModel().getColumn(3);
            String[] headers = getDatapoolHeaders();
            if (headers != null && headers.length > 0)
            {
                JComboBox combo = new JComboBox(headers);
                combo.setEditable(true);
                column.setCellEditor(new DatapoolRefCellEditor(combo));
            }
            else
                column.setCellEditor(new DatapoolRefCellTextEditor(new JTextField()));
            column.getCellEditor().addCellEditorListener(new DatapoolRefCellEditorListener());
            column.setCellRenderer(new DatapoolRefCellRenderer());

            column = table.getColumnModel().getColumn(4);
            column.setCellRenderer(new DatapoolValueCellRenderer(this));
            column.setCellEditor(new DatapoolValueCellEditor(this, new JTextField()));
            return table;
        }

        /**
         * Selects a test object through DatapoolSelectObjectWizard and lists the data-drivable
         * commands of the objects it includes.
         */
        protected void selectObject()
        {
            DatapoolSelectObjectWizard.DatapoolSelectOptions options = new DatapoolSelectObjectWizard.DatapoolSelectOptions();
            DatapoolSelectObjectWizard wizard = new DatapoolSelectObjectWizard(
                topFrame instanceof JFrame ? (JFrame)topFrame : null, options, testObjectManager, null);
            WizardDialog dialog = new WizardDialog(topFrame, wizard, true);
            UiUtil.setLocation(dialog);
            dialog.setVisible(true);
            if (!wizard.isFinished() || options.getSelectedObject() == null)
                return;

            TestObject testObject = options.getSelectedObject().getTestObject();
            MethodSpecification[] found = (MethodSpecification[])testObject.invoke(
                "getDataDrivableCommands", "(I)[Lcom/bravoria/test/ft/sys/MethodSpecification;",
                new Object[] { new Integer(options.getIncluded()) });
            setCommands(found);
        }

        /**
         * One row for each datapool reference among the commands' arguments.
         */
        protected void setCommands(MethodSpecification[] found)
        {
            DefaultTableModel model = (DefaultTableModel)table.getModel();
            model.setRowCount(0);
            commands.clear();
            for (int i = 0; found != null && i < found.length; i++)
            {
                Object[] args = found[i].getArgs();
                for (int j = 0; args != null && j < args.length; j++)
                {
                    MethodSpecification ref = getDatapoolRef(args[j]);
                    if (ref == null)
                        continue;
                    Object target = found[i].getObject();
                    CachedTestObject object = target instanceof TestObject
                        ? testObjectManager.createCachedTestObject((TestObject)target) : null;
                    String description = object != null ? object.getDescriptiveName() : String.valueOf(target);
                    ref.setDatapoolColumn(getNextDefaultColumnName(toColumnName(description)));
                    model.addRow(new Object[] {
                        object != null ? RoleMap.getImageIcon(object.getRole()) : null,
                        description,
                        found[i].getMethod(),
                        ref,
                        new com.bravoria.test.ft.ui.jfc.ValueObject(ref.getObject()) });
                    commands.addElement(found[i]);
                }
            }
            setPageComplete(model.getRowCount() > 0);
        }

        private MethodSpecification getDatapoolRef(Object arg)
        {
            if (!(arg instanceof MethodSpecification))
                return null;
            int type = ((MethodSpecification)arg).getSpecificationType();
            return type == MethodSpecification.TYPE_DATAPOOL_REF || type == MethodSpecification.TYPE_DATAPOOL_ENUM_REF
                ? (MethodSpecification)arg : null;
        }

        private String toColumnName(String description)
        {
            StringBuffer name = new StringBuffer();
            for (int i = 0; description != null && i < description.length(); i++)
            {
                char c = description.charAt(i);
                if (Character.isLetterOrDigit(c))
                    name.append(c);
                else if (name.length() > 0 && name.charAt(name.length() - 1) != '_')
                    name.append('_');
            }
            return name.length() > 0 ? name.toString() : "Column";
        }

        /**
         * baseName when no datapool column and no row has it yet, else baseName_1, baseName_2...
         */
        protected String getNextDefaultColumnName(String baseName)
        {
            String name = baseName;
            for (int n = 1; isColumnNameUsed(name); n++)
                name = baseName + "_" + n;
            return name;
        }

        private boolean isColumnNameUsed(String name)
        {
            String[] headers = getDatapoolHeaders();
            for (int i = 0; headers != null && i < headers.length; i++)
                if (name.equals(headers[i]))
                    return true;
            DefaultTableModel model = (DefaultTableModel)table.getModel();
            for (int row = 0; row < model.getRowCount(); row++)
                if (name.equals(((MethodSpecification)model.getValueAt(row, 3)).getDatapoolColumn()))
                    return true;
            return false;
        }

        /**
         * The names of the datapool's columns, or null when it has none.
         */
        protected String[] getDatapoolHeaders()
        {
            IDatapool datapool = getDatapool(false);
            int count = datapool != null ? datapool.getVariableCount() : 0;
            if (count == 0)
                return null;
            String[] headers = new String[count];
            for (int i = 0; i < count; i++)
                headers[i] = datapool.getVariable(i).getName();
            return headers;
        }

        /**
         * Adds the new columns with their initial values to the datapool and inserts the commands.
         */
        protected boolean insertCommands()
        {
            if (table.isEditing())
                table.getCellEditor().stopCellEditing();
            IDatapool datapool = getDatapool(true);
            DefaultTableModel model = (DefaultTableModel)table.getModel();
            for (int row = 0; row < model.getRowCount(); row++)
            {
                MethodSpecification ref = (MethodSpecification)model.getValueAt(row, 3);
                Object value = ((com.bravoria.test.ft.ui.jfc.ValueObject)model.getValueAt(row, 4)).updateObject();
                String column = ref.getDatapoolColumn();
                if (datapool != null && datapool.getVariableIndex(column) < 0)
                    DatapoolFactory.get().addVariable(datapool, column, value);
                MethodSpecification command = (MethodSpecification)commands.elementAt(row);
                Object[] args = command.getArgs();
                for (int j = 0; j < args.length; j++)
                    if (args[j] == ref)
                        args[j] = getDatapoolValueCommand(column, value);
                recordToolbar.insertAction(command, testObjectManager);
            }
            if (datapool != null)
                DatapoolFactory.get().save(datapool);
            return true;
        }

        /**
         * dpString(column) for a text value, else dpValue(column) cast to the value's class.
         */
        private MethodSpecification getDatapoolValueCommand(String column, Object value)
        {
            if (value == null || value instanceof String)
                return MethodSpecification.scriptMethod("dpString", new Object[] { column });
            return MethodSpecification.cast(MethodSpecification.scriptMethod("dpValue", new Object[] { column }),
                                            value.getClass().getName());
        }

        public void valueChanged(ListSelectionEvent e)
        {
        }

        /** The command table; subclasses choose which cells edit. */
        public class DatapoolCommandTable extends JTable
        {
            public DatapoolCommandTable()
            {
            }
        }

        /** Edits a datapool reference's column by choosing one of the datapool's columns. */
        public class DatapoolRefCellEditor extends DefaultCellEditor
        {
            private MethodSpecification current = null;

            public DatapoolRefCellEditor(JComboBox combo)
            {
                super(combo);
            }

            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
            {
                current = (MethodSpecification)value;
                return super.getTableCellEditorComponent(table, current.getDatapoolColumn(), isSelected, row, column);
            }

            public Object getCellEditorValue()
            {
                current.setDatapoolColumn(String.valueOf(super.getCellEditorValue()));
                return current;
            }
        }

        /** Edits a datapool reference's column as text. */
        public class DatapoolRefCellTextEditor extends DefaultCellEditor
        {
            private MethodSpecification current = null;

            public DatapoolRefCellTextEditor(JTextField field)
            {
                super(field);
            }

            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
            {
                current = (MethodSpecification)value;
                return super.getTableCellEditorComponent(table, current.getDatapoolColumn(), isSelected, row, column);
            }

            public Object getCellEditorValue()
            {
                current.setDatapoolColumn(String.valueOf(super.getCellEditorValue()));
                return current;
            }
        }

        /** Marks the page changed when a column name is edited. */
        public class DatapoolRefCellEditorListener implements CellEditorListener
        {
            public void editingStopped(ChangeEvent e)
            {
                dirtyBit.makeDirty();
                table.repaint();
            }

            public void editingCanceled(ChangeEvent e)
            {
            }
        }

        /** Shows a datapool reference by its column name. */
        public class DatapoolRefCellRenderer extends DefaultTableCellRenderer
        {
            public void setValue(Object value)
            {
                super.setValue(value instanceof MethodSpecification ? ((MethodSpecification)value).getDatapoolColumn() : value);
            }
        }
    }
}
