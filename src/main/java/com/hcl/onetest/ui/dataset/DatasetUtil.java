package com.hcl.onetest.ui.dataset;

import com.hcl.products.onetest.datasets.DataSet;
import com.hcl.products.onetest.datasets.DataSetFactory;
import com.hcl.products.onetest.datasets.DataSetMetadata;
import com.hcl.products.onetest.datasets.DataSetRow;
import com.hcl.products.onetest.datasets.IDataSetCursor;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.options.DSFetchMode;
import com.hcl.products.onetest.datasets.options.DSOpenMode;
import com.hcl.products.onetest.datasets.util.DataSetUtil;
import com.bravoria.test.ft.datapool.impl.Datapool;
import com.bravoria.test.ft.datapool.impl.DatapoolCell;
import com.bravoria.test.ft.datapool.impl.DatapoolEquivalenceClass;
import com.bravoria.test.ft.datapool.impl.DatapoolRecord;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Column and cell helpers for datasets, and the conversion of a datastore's datapools into
 * datasets.
 */
public class DatasetUtil {

    /** Data start row that makes the row of column class names the first row read. */
    public static final int HEADER_DATASET_START_ROW = 1;
    /** Data start row of the first data row, after the row of column class names. */
    public static final int DEFAULT_DATASET_START_ROW = 2;

    private static final String DATAPOOL_SUFFIX = ".rftdp"; //$NON-NLS-1$
    private static final String LOCAL_DATAPOOL_SUFFIX = ".rftxdp"; //$NON-NLS-1$

    private static final FtDebug debug = new FtDebug("datapool"); //$NON-NLS-1$

    public static int getColumnCount(DataSet dataSet) {
        return dataSet.getMetaData().getColHdrs().size();
    }

    /**
     * @return the name of the column at index (0 for the first)
     */
    public static String getColumnName(DataSet dataSet, int index) {
        return dataSet.getMetaData().getColHdrs().get(index);
    }

    /**
     * @return the index of the named column, -1 when the dataset has none of that name
     */
    public static int getColumnIndex(DataSet dataSet, String columnName) {
        return dataSet.getMetaData().getColHdrs().indexOf(columnName);
    }

    public static String getDataSetPathFromDataSet(DataSet dataSet) {
        return dataSet.getFile().getAbsolutePath();
    }

    /**
     * Sets the cell of the column at index in the given data row. With no row, the first data row
     * is set, and added first when the dataset has no data row.
     */
    public static void setDatapoolCellValue(DataSet dataSet, DataSetRow row, int index, Object value) {
        String path = getDataSetPathFromDataSet(dataSet);
        int rowNumber = 1;
        if (row != null) {
            rowNumber = row.getRowNumber();
        } else if (dataSet.getMetaData().getTotalRows() == 0) {
            IDataSetCursor cursor = dataSet.getCursor(new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READWRITE, DSFetchMode.SEQUENTIAL, false, false, "")); //$NON-NLS-1$
            cursor.addRow(1, new ArrayList<String>(Collections.nCopies(getColumnCount(dataSet), "")), true); //$NON-NLS-1$
            cursor.save();
            cursor.close();
        }
        DataSetUtil.setColumnValue(path, rowNumber, getColumnName(dataSet, index), cellText(value));
        dataSet.refreshMetaData();
    }

    /**
     * Converts the datapools (.rftdp and .rftxdp files still in the datapool format) at the given
     * location into datasets of the same file names: the variables become the columns, their
     * value classes the class-name row, and the records of the default equivalence class the
     * data rows. The location may be a single file; subfolders are converted too when recursive
     * is set. A datapool that can't be read is left as it is.
     *
     * @throws InterruptedException when the thread is interrupted between two files
     */
    public static void convertDatapoolToDataset(String location, boolean recursive) throws InterruptedException {
        File file = new File(location);
        File[] files = file.isDirectory() ? file.listFiles() : new File[] { file };
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            if (f.isDirectory()) {
                if (recursive) {
                    convertDatapoolToDataset(f.getPath(), true);
                }
            } else if ((f.getName().endsWith(DATAPOOL_SUFFIX) || f.getName().endsWith(LOCAL_DATAPOOL_SUFFIX)) && isDatapoolFile(f)) {
                try {
                    convertDatapool(f);
                } catch (RuntimeException e) {
                    debug.stackTrace("Datapool not converted: " + f, e, 0); //$NON-NLS-1$
                }
            }
        }
    }

    /** A datapool file is an XML document; a dataset file is CSV. */
    private static boolean isDatapoolFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            int c = in.read();
            while (c == 0xEF || c == 0xBB || c == 0xBF || Character.isWhitespace(c)) {
                c = in.read();
            }
            return c == '<';
        } catch (IOException e) {
            return false;
        }
    }

    private static void convertDatapool(File file) {
        Datapool dp = Datapool.load(file);
        int columnCount = dp.getVariableCount();
        List<String> columns = new ArrayList<String>();
        List<String> types = new ArrayList<String>(Collections.nCopies(columnCount, String.class.getCanonicalName()));
        List<List<String>> rows = new ArrayList<List<String>>();
        for (int i = 0; i < columnCount; i++) {
            columns.add(dp.getVariable(i).getName());
        }
        if (dp.getEquivalenceClassCount() > 0) {
            DatapoolEquivalenceClass ec = (DatapoolEquivalenceClass) dp.getEquivalenceClass(dp.getDefaultEquivalenceClassIndex());
            for (int k = 0; k < ec.getRecordCount(); k++) {
                DatapoolRecord record = (DatapoolRecord) ec.getRecord(k);
                List<String> cells = new ArrayList<String>();
                for (int i = 0; i < columnCount; i++) {
                    Object value = ((DatapoolCell) record.getCell(i)).getCellValue();
                    if (value instanceof Color || value instanceof State) {
                        types.set(i, value.getClass().getCanonicalName());
                    }
                    cells.add(cellText(value));
                }
                rows.add(cells);
            }
        }

        // The dataset takes the datapool's place under the same name.
        String path = file.getPath();
        file.delete();
        new File(path + ".metadata").delete(); //$NON-NLS-1$
        for (int i = 0; i < columnCount; i++) {
            DataSetUtil.addColumn(path, columns.get(i), types.get(i));
        }
        DataSet dataSet = DataSetFactory.getDataSet(path, false);
        DataSetMetadata dsm = dataSet.getMetaData();
        dsm.setDataStartRow(HEADER_DATASET_START_ROW);
        dsm.persistMetaData();
        IDataSetCursor cursor = dataSet.getCursor(new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.OVERWRITE, DSFetchMode.SEQUENTIAL, false, false, "")); //$NON-NLS-1$
        cursor.addRow(1, types, true);
        for (int k = 0; k < rows.size(); k++) {
            cursor.addRow(k + 2, rows.get(k), true);
        }
        cursor.save();
        cursor.close();
        dsm.setDataStartRow(DEFAULT_DATASET_START_ROW);
        dsm.persistMetaData();
    }

    /** The text a dataset cell holds for a value, as DataSetManager.dpValue reads it back. */
    private static String cellText(Object value) {
        if (value == null) {
            return ""; //$NON-NLS-1$
        }
        if (value instanceof Color) {
            return Integer.toString(((Color) value).getRGB());
        }
        if (value instanceof State) {
            return Integer.toString(((State) value).getState());
        }
        return value.toString();
    }
}
