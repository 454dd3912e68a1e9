// Stand-in for the datasets library (com.hcl.products.onetest.datasets.options.DSAccessMode):
// what a cursor may do to the file: READ only reads; READWRITE and OVERWRITE may add rows and save them over the file.
package com.hcl.products.onetest.datasets.options;

public enum DSAccessMode {
	READ, READWRITE, OVERWRITE
}
