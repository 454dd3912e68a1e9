// Stand-in for the datasets library (com.hcl.products.onetest.datasets.options.DSFetchMode):
// the order a cursor returns rows in: SEQUENTIAL in file order, RANDOM each row once in a shuffled order.
package com.hcl.products.onetest.datasets.options;

public enum DSFetchMode {
	SEQUENTIAL, RANDOM
}
