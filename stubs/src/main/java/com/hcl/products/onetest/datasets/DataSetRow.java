// Stand-in for the datasets library (com.hcl.products.onetest.datasets.DataSetRow): one row of a
// dataset, its values by column name.
package com.hcl.products.onetest.datasets;

import java.util.List;

public class DataSetRow {
	private final List<String> columns;
	private final String[] values;
	private final int rowNumber;

	public DataSetRow(List<String> columns, String[] values, int rowNumber) {
		this.columns = columns;
		this.values = values;
		this.rowNumber = rowNumber;
	}

	/** @return the value, "" for a cell the row lacks, null for a column the dataset lacks */
	public String getValue(String column) {
		int i = columns.indexOf(column);
		return i < 0 ? null : i < values.length ? values[i] : "";
	}

	/** @return the row's number, 1 for the dataset's first data row */
	public int getRowNumber() {
		return rowNumber;
	}

	public String toString() {
		return rowNumber + ":" + String.join(",", values);
	}
}
