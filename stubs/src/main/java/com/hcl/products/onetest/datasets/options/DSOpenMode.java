// Stand-in for the datasets library (com.hcl.products.onetest.datasets.options.DSOpenMode):
// how a cursor shares its position: PRIVATE starts at the first row, SHARED goes on from the row the dataset's metadata last recorded (currentRow) and records where it stops.
package com.hcl.products.onetest.datasets.options;

public enum DSOpenMode {
	PRIVATE, SHARED
}
