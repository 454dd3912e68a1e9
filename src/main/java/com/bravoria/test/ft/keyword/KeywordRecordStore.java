package com.bravoria.test.ft.keyword;

import java.util.Vector;

/**
 * What a keyword recording keeps while it runs: its state (1 while recording) and the names of
 * the datapool columns that the recording has created, which the keyword datapool wizard offers
 * beside the columns of the keyword's dataset.
 */
public class KeywordRecordStore
{
	private static int recordingState = 0;
	private static Vector datapoolColumns = new Vector();

	/**
	 * A recording that starts (state 1) begins with no columns of its own.
	 */
	public static synchronized void setRecordingState(int state)
	{
		if (state == 1 && recordingState != 1)
			datapoolColumns.clear();
		recordingState = state;
	}

	/**
	 * Notes a datapool column that the recording has created.
	 */
	public static synchronized void addKeywordDatapoolColumn(String column)
	{
		if (column != null && !datapoolColumns.contains(column))
			datapoolColumns.addElement(column);
	}

	/**
	 * The datapool columns the recording has created, in the order they were made, or null when
	 * there are none.
	 */
	public static synchronized String[] getKeywordDatapoolColumns()
	{
		if (datapoolColumns.isEmpty())
			return null;
		String[] columns = new String[datapoolColumns.size()];
		datapoolColumns.copyInto(columns);
		return columns;
	}
}
