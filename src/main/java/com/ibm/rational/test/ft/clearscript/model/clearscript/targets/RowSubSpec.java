package com.ibm.rational.test.ft.clearscript.model.clearscript.targets;

import com.ibm.rational.test.ft.clearscript.model.clearscript.TableCoord;

/**
 * The row of a table a target lies in.
 */
public class RowSubSpec extends SubSpec {

	public RowSubSpec(TableCoord coord) {
		super("row", coord);
	}

	public TableCoord getCoord() {
		return (TableCoord) getValue();
	}
}
