package com.hcl.onetest.ui.dataset;

import com.hcl.products.onetest.datasets.DataSet;
import com.hcl.products.onetest.datasets.DataSetException;
import com.hcl.products.onetest.datasets.DataSetFactory;
import com.hcl.products.onetest.datasets.DataSetMetadata;
import com.hcl.products.onetest.datasets.DataSetRow;
import com.hcl.products.onetest.datasets.IDataSetCursor;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.options.DSFetchMode;
import com.hcl.products.onetest.datasets.options.DSOpenMode;
import com.hcl.products.onetest.datasets.util.DataSetUtil;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Creates, loads, saves and edits the datasets of a datastore: CSV files whose first line names
 * the columns, whose first row holds the class name of each column's values
 * (DatasetUtil.HEADER_DATASET_START_ROW) and whose data rows follow
 * (DatasetUtil.DEFAULT_DATASET_START_ROW). Cell edits go to the file at once; save writes the
 * metadata beside it.
 *
 * To get the instance use FtDataSetFactory.get().
 */
public class FtDataSetFactory {

    private static FtDataSetFactory ftDataSetFactory = null;
    private IteratorClassName[] iteratorClassNames = null;

    private static final String RANDOM_ITERATOR = "com.bravoria.test.ft.datapool.RandomIterator"; //$NON-NLS-1$
    private static final String SEQUENTIAL_ITERATOR = "com.bravoria.test.ft.datapool.SequentialIterator"; //$NON-NLS-1$

    private FtDataSetFactory() {
    }

    public static FtDataSetFactory get() {
        if (ftDataSetFactory == null) {
            ftDataSetFactory = new FtDataSetFactory();
        }
        return ftDataSetFactory;
    }

    /**
     * A shared load gives every caller the same dataset object for a file.
     */
    public DataSet load(File file, boolean loadShared) {
        return DataSetFactory.getDataSet(file.getPath(), loadShared);
    }

    public DataSet loadForEdit(File file, boolean loadShared) {
        return load(file, loadShared);
    }

    /**
     * Ends the use of a loaded dataset: the metadata is read again from its file, so that later
     * users of a shared instance see the state on disk. A null dataset is ignored.
     */
    public void unload(DataSet dataSet) {
        if (dataSet != null) {
            dataSet.refreshMetaData();
        }
    }

    public void close(IDataSetCursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * @return true when a shared iteration over the dataset has already gone past some rows
     */
    public boolean iteratorExists(DataSet dataSet) {
        return dataSet != null && dataSet.getMetaData().getCurrentRow() > 0;
    }

    /**
     * The row order of the named iterator class: random for the random iterator, else sequential.
     */
    public DSFetchMode getFetchModeForDataSet(String iteratorClassName) {
        if (RANDOM_ITERATOR.equals(iteratorClassName)) {
            return DSFetchMode.RANDOM;
        }
        return DSFetchMode.SEQUENTIAL;
    }

    public IteratorClassName[] getIteratorClassNames() {
        if (iteratorClassNames == null) {
            iteratorClassNames = new IteratorClassName[] {
                new IteratorClassName(SEQUENTIAL_ITERATOR, Message.fmt("datapool.iterator.sequential")), //$NON-NLS-1$
                new IteratorClassName(RANDOM_ITERATOR, Message.fmt("datapool.iterator.random")) //$NON-NLS-1$
            };
        }
        return iteratorClassNames;
    }

    public DataSet constructDataset(String datastore, String datasetName) {
        return constructDataset(datastore, datasetName, DatasetUtil.HEADER_DATASET_START_ROW, DatasetUtil.DEFAULT_DATASET_START_ROW);
    }

    /**
     * Creates the dataset file datasetName under the datastore, still without column or row: the
     * row of class names comes with the first column (addVariable), at headerStartRow, and data
     * rows start at dataStartRow. An existing file is kept and only loaded.
     */
    public DataSet constructDataset(String datastore, String datasetName, int headerStartRow, int dataStartRow) {
        File file = new File(datastore, datasetName);
        if (file.exists()) {
            return load(file, true);
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        DataSet dataSet = load(file, true);
        IDataSetCursor cursor = dataSet.getCursor(new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.OVERWRITE, DSFetchMode.SEQUENTIAL, false, false, "")); //$NON-NLS-1$
        cursor.save();
        cursor.close();
        DataSetMetadata dsm = dataSet.getMetaData();
        dsm.setDataStartRow(dataStartRow);
        dsm.persistMetaData();
        return dataSet;
    }

    public void save(DataSet dataSet) {
        dataSet.getMetaData().persistMetaData();
    }

    /**
     * Writes the dataset (its file and metadata) to another file.
     */
    public void saveAs(DataSet dataSet, File file) {
        save(dataSet);
        File source = dataSet.getFile();
        if (source.getAbsoluteFile().equals(file.getAbsoluteFile())) {
            return;
        }
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Files.copy(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            File metadata = new File(source.getPath() + ".metadata"); //$NON-NLS-1$
            if (metadata.exists()) {
                Files.copy(metadata.toPath(), new File(file.getPath() + ".metadata").toPath(), StandardCopyOption.REPLACE_EXISTING); //$NON-NLS-1$
            }
        } catch (IOException e) {
            throw new DataSetException("can't save " + source + " as " + file, e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Adds a String column to the dataset file and gives it the value in every data row. The
     * column's class name goes in the class-name row, which the first column creates.
     */
    public void addVariable(String datasetFile, String columnName, String value) {
        String type = String.class.getCanonicalName();
        DataSetUtil.addColumn(datasetFile, columnName, type);
        DataSet dataSet = load(new File(datasetFile), true);
        dataSet.refreshMetaData();
        DataSetMetadata dsm = dataSet.getMetaData();
        int dataStartRow = dsm.getDataStartRow();
        dsm.setDataStartRow(DatasetUtil.HEADER_DATASET_START_ROW);
        dsm.persistMetaData();
        if (dsm.getTotalRows() == 0) {
            IDataSetCursor cursor = dataSet.getCursor(new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READWRITE, DSFetchMode.SEQUENTIAL, false, false, "")); //$NON-NLS-1$
            cursor.addRow(1, new ArrayList<String>(Collections.nCopies(dsm.getColHdrs().size(), type)), true);
            cursor.save();
            cursor.close();
        } else {
            DataSetUtil.setColumnValue(datasetFile, 1, columnName, type);
        }
        dsm.setDataStartRow(dataStartRow);
        dsm.persistMetaData();
        long totalRows = dsm.getTotalRows();
        for (int row = 1; row <= totalRows; row++) {
            DataSetUtil.setColumnValue(datasetFile, row, columnName, value);
        }
    }

    /**
     * @return the data rows numbered from to to (both included, 1 for the first)
     */
    public List<DataSetRow> getDataSetRecord(DataSet dataSet, int from, int to) {
        IDataSetCursor cursor = dataSet.getCursor(new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READ, DSFetchMode.SEQUENTIAL, false, false, "")); //$NON-NLS-1$
        try {
            return cursor.getRows(from, to, null, false);
        } finally {
            cursor.close();
        }
    }

    /**
     * The class name of an iterator and the text that shows it to the user.
     */
    public static class IteratorClassName {
        private String name;
        private String description;

        public IteratorClassName(String name, String description) {
            this.name = name;
            this.description = description;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }
}
