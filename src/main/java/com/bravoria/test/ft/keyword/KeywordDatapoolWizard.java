/*
 * Supplies a datapool wizard whose page lists recorded keyword commands in a five-column table and
 * lets the user bind each one to a datapool column and an initial value. addPages installs the
 * keyword page. The page's createCommandsTable builds the model, renderers and editors, and fills
 * datapoolColumns from getDatapoolHeaders, which merges the dataset's column names with the
 * keyword record store's columns. getNextDefaultColumnName reads that array, so it uses the
 * inherited naming until createCommandsTable has run and found at least one header.
 */
package com.bravoria.test.ft.keyword;

import com.hcl.onetest.ui.dataset.DatasetUtil;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.jfc.DatapoolWizard;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.ui.jfc.ValueObject;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class KeywordDatapoolWizard extends DatapoolWizard
{

    public KeywordDatapoolWizard(IRecordToolbar recordToolbar, Frame topFrame, boolean firstTimeCalled)
    {
        super(recordToolbar, topFrame, firstTimeCalled);
    }

    /**
     * Installs the keyword page in place of the inherited one, and keeps it in datapoolWizardPage
     * as well as adding it to the wizard.
     */
    public void addPages()
    {
        datapoolWizardPage = new KeywordDatapoolWizardPage(topFrame, parentDialog, recordToolbar);
        addPage(datapoolWizardPage);
    }

    /**
     * Keeps the merged header list in datapoolColumns, so the reference cell editor and default
     * column naming offer the same names.
     */
    public class KeywordDatapoolWizardPage extends DatapoolWizard.DatapoolWizardPage
    {
        private String datapoolColumns[];
        public KeywordDatapoolWizardPage(Frame topFrame, JDialog parentDialog, IRecordToolbar recordToolbar)
        {
            super(topFrame, parentDialog, recordToolbar);
            datapoolColumns = null;
        }
        /**
         * This method allocates the table for the main DPW dialog
         */
        protected JTable createCommandsTable()
        {
            // The anonymous subclass only narrows editing and column classes; the cell data lives
            // in the DefaultTableModel installed below.
            JTable table = new DatapoolWizard.DatapoolWizardPage.DatapoolCommandTable() {

                public boolean isCellEditable(int rowIndex, int columnIndex)
                {
                    // only the Datapool Reference and Initial Value columns are editable,
                    // and then only if the cell holds a value
                    if(columnIndex >= 3 && getValueAt(rowIndex, columnIndex) != null)
                    {
                        return true;
                    } else
                    {
                        return false;
                    }
                }

                // Column 0 is the role icon, columns 1 and 2 are plain text, and column 3 onward
                // is typed as MethodSpecification. Columns 3 and 4 also get explicit renderers
                // below, and JTable uses those ahead of class-based defaults.
                public Class getColumnClass(int c)
                {
                    if(c == 0)
                    {
                        return ImageIcon.class;
                    }
                    if(c >= 3)
                    {
                        return MethodSpecification.class;
                    } else
                    {
                        return String.class;
                    }
                }

            }
;
            // Columns are added in the order that the fixed indices below rely on: 0 role, 1
            // description, 2 action, 3 datapool reference, 4 initial value.
            DefaultTableModel tableModel = new DefaultTableModel();
            table.setModel(tableModel);
            tableModel.addColumn(Message.fmt("datapoolwizard.table.role"));
            tableModel.addColumn(Message.fmt("datapoolwizard.table.description"));
            tableModel.addColumn(Message.fmt("datapoolwizard.table.action"));
            tableModel.addColumn(Message.fmt("datapoolwizard.table.dp_ref"));
            tableModel.addColumn(Message.fmt("datapoolwizard.table.initial_value"));

            JTableHeader tableheader = table.getTableHeader();
            // Reordering stays off, so view column indices keep matching the fixed model indices
            // used for columns 0, 3 and 4.
            tableheader.setReorderingAllowed(false);
            table.setShowGrid(true);
            // Single selection, so at most one row is
            // selected at a time.
            table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.setColumnSelectionAllowed(false);
            table.setCellSelectionEnabled(false);
            table.setRowSelectionAllowed(true);
            // The page itself receives row selection changes.
            table.getSelectionModel().addListSelectionListener(this);
            // An empty Dimension gives zero spacing between cells.
            table.setIntercellSpacing(new Dimension());
            // Align the header text to the left and bottom.
            DefaultTableCellRenderer tableRenderer = (DefaultTableCellRenderer)tableheader.getDefaultRenderer();
            tableRenderer.setHorizontalAlignment(SwingConstants.LEFT);
            tableRenderer.setVerticalAlignment(SwingConstants.BOTTOM);

            // Role icon column
            TableColumn dpColumn = table.getColumnModel().getColumn(0);
            dpColumn.setMinWidth(32);
            dpColumn.setPreferredWidth(32);
            // Datapool Reference column
            dpColumn = table.getColumnModel().getColumn(3);

            // for the seed values, use the keyword datapool columns
            datapoolColumns = getDatapoolHeaders();

            // With at least one header, the reference cell offers a combo box of those names. With
            // null or an empty array, the user types a column name instead.
            if(datapoolColumns != null && datapoolColumns.length > 0)
            {
                dpColumn.setCellEditor(new DatapoolWizard.DatapoolWizardPage.DatapoolRefCellEditor(new JComboBox(datapoolColumns)));
            } else
            {
                dpColumn.setCellEditor(new DatapoolWizard.DatapoolWizardPage.DatapoolRefCellTextEditor(new JTextField()));
            }
            // add the listener so we can provide an update when used
            dpColumn.getCellEditor().addCellEditorListener(new DatapoolWizard.DatapoolWizardPage.DatapoolRefCellEditorListener());
            dpColumn.setCellRenderer(new DatapoolWizard.DatapoolWizardPage.DatapoolRefCellRenderer());
            // Initial value column
            dpColumn = table.getColumnModel().getColumn(4);
            // Initial value column's custom cell renderer
            dpColumn.setCellRenderer(new DefaultTableCellRenderer() {

                // A ValueObject is refreshed with updateObject before its description is shown;
                // any other value, including null, gets the default text rendering.
                public void setValue(Object value)
                {
                    if(value instanceof ValueObject)
                    {
                        ValueObject val = (ValueObject)value;
                        val.updateObject();
                        setText(val.getDescription());
                    } else
                    {
                        super.setValue(value);
                    }
                }

            }
);
            // Initial value column's custom cell editor
            dpColumn.setCellEditor(new DefaultCellEditor(new JTextField()) {

                // Holds the ValueObject being edited between getTableCellEditorComponent and
                // getCellEditorValue.
                private ValueObject current = null;

                public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
                {
                    current = null;
                    // This editor is installed only on column 4, so the other branch is a plain
                    // text-field fallback.
                    if(column == 4)
                    {
                        // The editor component comes from the row's ValueObject, given the
                        // datapool column named by the same row's MethodSpecification in column 3.
                        // The owner frame is passed only when topFrame is a JFrame (otherwise
                        // null), and dirtyBit is handed on.
                        current = (ValueObject)table.getModel().getValueAt(row, 4);
                        MethodSpecification ms = (MethodSpecification)table.getModel().getValueAt(row, 3);
                        return current.getDialogDisplay(ms.getDatapoolColumn(), (JFrame)(KeywordDatapoolWizard.this.topFrame instanceof JFrame ? KeywordDatapoolWizard.this.topFrame : null), KeywordDatapoolWizard.this.parentDialog, true, dirtyBit);
                    } else
                    {
                        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
                    }
                }

                // DefaultCellEditor starts editing once a mouse event's click count reaches this
                // value, so 0 lets a single click open the initial-value editor.
                public int getClickCountToStart()
                {
                    return 0;
                }

                // Returns the same ValueObject instance after updateObject, so the model keeps the
                // object rather than a text value.
                public Object getCellEditorValue()
                {
                    current.updateObject();
                    return current;
                }

            }
);
            return table;
        }

        /**
         * Every new column name defaults to the first merged header, whatever baseName is; without
         * headers it defers to the inherited naming.
         */
        protected String getNextDefaultColumnName(String baseName)
        {
            if(datapoolColumns != null)
            {
                return datapoolColumns[0];
            } else
            {
                return super.getNextDefaultColumnName(baseName);
            }
        }

        /**
         * Merges the dataset's column names, in dataset order, with any keyword datapool columns
         * not already present. For dataset columns A, B and keyword columns B, C the result is A,
         * B, C. Returns null when both sources give nothing.
         */
        protected String[] getDatapoolHeaders()
        {
            ArrayList arr = new ArrayList();
            String result[] = null;
            String keywordColumns[] = null;
            int nrColumns = 0;
            
            // columns of the external dataset, if any
            if(dataset != null)
            {
                for(int i = 0; i < DatasetUtil.getColumnCount(dataset); i++)
                {
                    arr.add(DatasetUtil.getColumnName(dataset, i));
                }

            }

            // finally, add all columns that are created internally
            keywordColumns = KeywordRecordStore.getKeywordDatapoolColumns();
            // A null from the keyword store counts as no keyword columns.
            if(keywordColumns != null)
            {
                for(int i = 0; i < keywordColumns.length; i++)
                {
                    if(!arr.contains(keywordColumns[i]))
                    {
                        arr.add(keywordColumns[i]);
                    }    
                }
            }

            nrColumns = arr.size();
            if(nrColumns > 0)
            {
                result = new String[nrColumns];
                if(result != null)
                {
                    for(int i = 0; i < nrColumns; i++)
                    {
                        result[i] = new String((String)arr.get(i));
                    }

                    return result;
                }
            }
            return result;
        }

    }

}
