package com.bravoria.test.ft.datapool;

import org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord;

/**
 * This Class is an implementation of Sequential IDatapoolIterator.
 *
 * <p>This class creates an iterator for sequential traversal of all of the records
 * in an equivalence class.</p>
 */

public class SequentialIterator extends BaseDatapoolIterator
{
	int current = 0;

	public IDatapoolRecord dpCurrent()
	{
		return getEquivalenceClass().getRecord(current);
	}

	public boolean dpDone()
	{
		return current >= getEquivalenceClass().getRecordCount();
	}
	 
	public void dpNext()
	{
		current++;
	}

	public void dpReset()
	{
		current = 0;
	}
}
