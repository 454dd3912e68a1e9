package com.ibm.rational.test.ft.clearscript.model.clearscript.targets;

import com.ibm.rational.test.ft.clearscript.model.clearscript.TableCoord;

/**
 * The column of a table a target lies in.
 */
public class ColumnSubSpec extends SubSpec {

	public ColumnSubSpec(TableCoord coord) {
		super("column", coord);
	}

	public TableCoord getCoord() {
		return (TableCoord) getValue();
	}
}
