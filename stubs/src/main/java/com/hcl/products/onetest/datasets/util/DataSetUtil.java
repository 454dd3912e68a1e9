// Stand-in for the datasets library's helper (com.hcl.products.onetest.datasets.util.DataSetUtil):
// edits a dataset's CSV file in place.
package com.hcl.products.onetest.datasets.util;

import com.hcl.products.onetest.datasets.CsvTable;
import com.hcl.products.onetest.datasets.DataSetException;
import com.hcl.products.onetest.datasets.DataSetFactory;

import java.io.File;

public class DataSetUtil {
	/** Adds an empty column of the given type after the last one. */
	public static void addColumn(String path, String column, String type) {
		File file = new File(path);
		CsvTable table = CsvTable.read(file);
		if (table.columns.contains(column))
			throw new DataSetException(path + " already has a column " + column);
		table.columns.add(column);
		table.write(file);
		DataSetFactory.getDataSet(path, false).getMetaData().setColumnType(column, type);
	}

	/** Sets one cell; row counts from the data start row the metadata file holds (1 = first data row). */
	public static void setColumnValue(String path, int row, String column, String value) {
		File file = new File(path);
		CsvTable table = CsvTable.read(file);
		int col = table.columns.indexOf(column);
		int index = DataSetFactory.getDataSet(path, false).getMetaData().getDataStartRow() + row - 2;
		if (col < 0 || index < 0 || index >= table.rows.size())
			throw new DataSetException(path + " has no cell " + column + " in row " + row);
		String[] cells = table.rows.get(index);
		if (cells.length <= col)
			table.rows.set(index, cells = java.util.Arrays.copyOf(cells, table.columns.size()));
		cells[col] = value;
		table.write(file);
	}
}
