/*
 * Verification point that adds two string fields, a data value and a data choice, to VP; both
 * start as null, and the accessors store whatever they are given without checks.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.util.FtDebug;

/**
 * Data verification point that holds the data value and data choice.
 */
public class DataVP extends VP {
	static FtDebug debug = new FtDebug("toolbar");

	String dataValue = null;
	String dataChoice = null;

	public DataVP(IRecordToolbar rt) {
		super(rt);
		dataValue = null;
		dataChoice = null;
	}

	public String getDataChoice() {
		return dataChoice;
	}

	public void setDataChoice(String newDataChoice) {
		dataChoice = newDataChoice;
	}

	public String getDataValue() {
		return dataValue;
	}

	public void setDataValue(String newDataValue) {
		dataValue = newDataValue;
	}
}
