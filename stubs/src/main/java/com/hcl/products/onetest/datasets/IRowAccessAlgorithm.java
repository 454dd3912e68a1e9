// Stand-in for the datasets library (com.hcl.products.onetest.datasets.IRowAccessAlgorithm): the
// order in which a cursor visits the rows of a dataset.
package com.hcl.products.onetest.datasets;

public interface IRowAccessAlgorithm {
	/** @return the row numbers (1 to rowCount) in the order to visit them */
	int[] order(int rowCount);
}
