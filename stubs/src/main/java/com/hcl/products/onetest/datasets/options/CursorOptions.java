// Stand-in for the datasets library (com.hcl.products.onetest.datasets.options.CursorOptions): how
// a cursor over a dataset is opened. When the cursor opens, the options carry the dataset's
// metadata (getMetadata).
package com.hcl.products.onetest.datasets.options;

import com.hcl.products.onetest.datasets.DataSetMetadata;

public class CursorOptions {
	private final DSOpenMode openMode;
	private final DSAccessMode accessMode;
	private final DSFetchMode fetchMode;
	private final boolean wrap;
	private final boolean saveOnClose;
	private DataSetMetadata metadata;

	/**
	 * @param wrap        past the last row, start again at the first
	 * @param saveOnClose a writing cursor saves its rows when closed
	 * @param name        a label for the cursor (not used here)
	 */
	public CursorOptions(DSOpenMode openMode, DSAccessMode accessMode, DSFetchMode fetchMode, boolean wrap,
			boolean saveOnClose, String name) {
		this.openMode = openMode;
		this.accessMode = accessMode;
		this.fetchMode = fetchMode;
		this.wrap = wrap;
		this.saveOnClose = saveOnClose;
	}

	public DSOpenMode getOpenMode() {
		return openMode;
	}

	public DSAccessMode getAccessMode() {
		return accessMode;
	}

	public DSFetchMode getFetchMode() {
		return fetchMode;
	}

	public boolean isWrap() {
		return wrap;
	}

	public boolean isSaveOnClose() {
		return saveOnClose;
	}

	public DataSetMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(DataSetMetadata metadata) {
		this.metadata = metadata;
	}
}
