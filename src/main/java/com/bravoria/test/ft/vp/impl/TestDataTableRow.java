/*
 * Holds one table row's cells as the Object array supplied.
 */
package com.bravoria.test.ft.vp.impl;

public class TestDataTableRow {
	
	private Object[] row;
	
	public TestDataTableRow(Object[] row) {
		this.row = row;
	}
	
	/**
	 * Returns the stored array itself, so callers' changes show through.
	 */
	public Object[] getRow() {
		return row;
	}
}
