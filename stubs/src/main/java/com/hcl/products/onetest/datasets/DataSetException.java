// Stand-in for the datasets library (com.hcl.products.onetest.datasets.DataSetException): a
// dataset file or its metadata can't be read or written, or a cursor is used against its options.
package com.hcl.products.onetest.datasets;

public class DataSetException extends RuntimeException {
	public DataSetException(String message) {
		super(message);
	}

	public DataSetException(String message, Throwable cause) {
		super(message, cause);
	}
}
