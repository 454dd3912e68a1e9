package com.ibm.rational.test.ft.visualscript.common;

import com.ibm.rational.test.ft.visualscript.TestElement;

/**
 * A datapool a group of steps runs over.
 */
public class DP extends TestElement {

	public String getDatapoolName() {
		return getString("datapoolName");
	}
}
