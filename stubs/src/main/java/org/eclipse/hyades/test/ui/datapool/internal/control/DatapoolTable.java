// Stands in for the TPTP workbench's datapool table: shows the records of one equivalence
// class, a column per variable, and copies, cuts and pastes the cell under its cursor.
package org.eclipse.hyades.test.ui.datapool.internal.control;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.hyades.edit.datapool.DatapoolAdapter;
import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.hyades.edit.datapool.IDatapoolCell;
import org.eclipse.hyades.edit.datapool.IDatapoolEquivalenceClass;
import org.eclipse.hyades.edit.datapool.IDatapoolFactory;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord;
import org.eclipse.hyades.test.ui.datapool.internal.interfaces.IDatapoolPart;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class DatapoolTable extends DatapoolAdapter {
    private final IDatapoolPart part;
    private final IDatapoolFactory factory;
    private final TableViewer viewer;
    private final TableCursor cursor;
    private IDatapoolEquivalenceClass equivalenceClass;

    public DatapoolTable(Composite parent, IDatapoolPart part, IDatapoolEquivalenceClass equivalenceClass,
                         IDatapoolFactory factory, String vendorID) {
        this.part = part;
        this.factory = factory;
        viewer = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        viewer.getTable().setHeaderVisible(true);
        viewer.getTable().setLinesVisible(true);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        cursor = new TableCursor(viewer.getTable(), SWT.NONE);
        refresh(equivalenceClass);
    }

    public TableViewer getViewer() { return viewer; }

    public IDatapool getDatapool() {
        return equivalenceClass == null ? null : (IDatapool) equivalenceClass.getDatapool();
    }

    public void refresh(IDatapoolEquivalenceClass equivalenceClass) {
        this.equivalenceClass = equivalenceClass;
        for (TableColumn c : viewer.getTable().getColumns()) c.dispose();
        IDatapool dp = getDatapool();
        for (int v = 0; dp != null && v < dp.getVariableCount(); v++) {
            final int col = v;
            TableViewerColumn c = new TableViewerColumn(viewer, SWT.LEFT);
            c.getColumn().setText(dp.getVariable(v).getName());
            c.getColumn().setWidth(120);
            c.setLabelProvider(new ColumnLabelProvider() {
                public String getText(Object row) {
                    IDatapoolRecord r = (IDatapoolRecord) row;
                    String s = col < r.getCellCount() ? r.getCell(col).getStringValue() : null;
                    return s == null ? "" : s;
                }
            });
        }
        List<Object> rows = new ArrayList<Object>();
        for (int r = 0; equivalenceClass != null && r < equivalenceClass.getRecordCount(); r++)
            rows.add(equivalenceClass.getRecord(r));
        viewer.setInput(rows);
    }

    /** The cell under the table cursor, or null. */
    public IDatapoolCell getSelectedCell() {
        TableItem row = cursor.getRow();
        if (row == null || !(row.getData() instanceof IDatapoolRecord)) return null;
        IDatapoolRecord r = (IDatapoolRecord) row.getData();
        return cursor.getColumn() < r.getCellCount() ? (IDatapoolCell) r.getCell(cursor.getColumn()) : null;
    }

    public void copy() {
        IDatapoolCell cell = getSelectedCell();
        if (cell != null && cell.getStringValue() != null)
            part.getClipboard().setContents(new Object[] {cell.getStringValue()}, new Transfer[] {TextTransfer.getInstance()});
    }

    public void cut() {
        copy();
        setSelectedCell("");
    }

    public void paste() {
        Object text = part.getClipboard().getContents(TextTransfer.getInstance());
        if (text != null) setSelectedCell(text.toString());
    }

    private void setSelectedCell(String value) {
        IDatapoolCell cell = getSelectedCell();
        if (cell == null || part.isReadOnly()) return;
        cell.setCellValue(value);
        viewer.refresh();
        part.markDirty();
        part.notifyEdit();
    }

    public void save() {
        factory.save(getDatapool());
    }

    private void changed() {
        if (!viewer.getTable().isDisposed()) refresh(equivalenceClass);
    }

    public void variableAdded(IDatapool datapool, int index) { changed(); }
    public void variableRemoved(IDatapool datapool, int index) { changed(); }
    public void variableMoved(IDatapool datapool, int from, int to) { changed(); }
    public void variableChanged(IDatapool datapool, int index, String oldName) { changed(); }
    public void recordAdded(IDatapool datapool, int ec, int index) { changed(); }
    public void recordRemoved(IDatapool datapool, int ec, int index) { changed(); }
    public void recordMoved(IDatapool datapool, int ec, int from, int to) { changed(); }
    public void cellChanged(IDatapool datapool, int ec, int record, int variable) { changed(); }
    public void equivalenceClassReordered(IDatapool datapool, int ec) { changed(); }
}
