package com.bravoria.test.ft.datapool;

import org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord;

/** A datapool iterator that sequentially iterates through the datapool records.
 */
public class SequentialIterator extends BaseDatapoolIterator
{   
	int current=0;
	/**
	 Gets current record in the iteration.
	 @see org.eclipse.hyades.execution.runtime.datapool.IDatapoolIterator#dpCurrent()
	 */
	public IDatapoolRecord dpCurrent()
	{
	    // Past the end, this returns null rather than throwing.
	    if (current < getEquivalenceClass().getRecordCount()) 
	        return getEquivalenceClass().getRecord(current);
	    else 
	        return null;
	}
	/**
	 true if the iteration is complete.
	 @see org.eclipse.hyades.execution.runtime.datapool.IDatapoolIterator#dpDone()
	 */
	public boolean dpDone()
	{
		// The record count is read on every call, so records added during the walk are still
		// reached.
		if (current>= getEquivalenceClass().getRecordCount())
		{
			return true;
		}
		return false;
	}
	/**
	 increments the iteration.
	 @see org.eclipse.hyades.execution.runtime.datapool.IDatapoolIterator#dpNext()
	 */
	public void dpNext()
	{
		current++;
	}
	/**
	 resets the iteration to the beginning.
	 @see org.eclipse.hyades.execution.runtime.datapool.IDatapoolIterator#dpReset()
	 */
	public void dpReset()
	{
		current=0;
	}
}
