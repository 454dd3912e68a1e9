package com.bravoria.test.ft.datapool;

import java.util.Random;

import org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord;

/** A datapool iterator that randomly iterates through the datapool records.
 */
public class RandomIterator extends BaseDatapoolIterator
{   
	int[]  recordIndices=null;
	int current=0;
	/**
	 Gets current record in the iteration.
	 @see org.eclipse.hyades.execution.runtime.datapool.IDatapoolIterator#dpCurrent()
	 */
	public IDatapoolRecord dpCurrent()
	{
		// The order is built on the first dpCurrent by a Fisher–Yates shuffle over the record
		// count at that moment. dpReset keeps the same order, and records added later are never
		// visited.
		if (recordIndices==null)
		{
			int recordCount=getEquivalenceClass().getRecordCount();
			recordIndices=new int[recordCount];
			int i;
			for (i=0;i<recordCount;i++)
			{
				recordIndices[i]=i;
			}
			Random random=new Random();
			int m;
			for (i=recordCount;i>1;i--)
			{
				m=random.nextInt(i);
				int temp=recordIndices[m];
				recordIndices[m]=recordIndices[i-1];
				recordIndices[i-1]=temp;
			}

		}
		return getEquivalenceClass().getRecord(recordIndices[current]);
	}
	/**
	 true if the iteration is complete.
	 @see org.eclipse.hyades.execution.runtime.datapool.IDatapoolIterator#dpDone()
	 */
	public boolean dpDone()
	{
		// Without a current record, dpCurrent would index past the shuffled array.
		if (current>= (recordIndices==null ? getEquivalenceClass().getRecordCount() : recordIndices.length))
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
