// Stand-in for the datasets library (com.hcl.products.onetest.datasets.IDataSetCursor): reads the
// data rows of a dataset one by one, and (when opened for writing) adds rows and saves them.
// Row numbers count from the dataset's data start row (1 = first data row).
package com.hcl.products.onetest.datasets;

import java.util.List;

public interface IDataSetCursor {
	/** @return the next row, null past the last one (unless the cursor wraps) */
	DataSetRow getNextRow();

	/** The rows numbered from to to (both included), with encrypted columns decrypted when decrypt is set. */
	List<DataSetRow> getRows(int from, int to, String key, boolean decrypt);

	long getTotalRows();

	/** Reads the file again and goes back before the first row. */
	void reset();

	/** insert: put the row before row rowNumber (after the last row when past it); else replace row rowNumber. */
	void addRow(int rowNumber, List<String> values, boolean insert);

	void save();

	void close();
}
