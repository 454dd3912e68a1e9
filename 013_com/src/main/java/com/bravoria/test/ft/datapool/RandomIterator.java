package com.bravoria.test.ft.datapool;

import java.util.Random;

import org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord;

/**
 * This Class is an implementation of Random IDatapoolIterator.
 *
 * <p>This class creates an iterator for random traversal of all of the records
 * in an equivalence class. It allocates an index array as large as the record
 * count, which may be costly in terms of performance and resources for
 * datapools with a large number of records.</p>
 */

public class RandomIterator extends BaseDatapoolIterator
{
	int [] recordIndices = null;
	int current = 0;

	/**
	 * Returns the current record; on first use the record order is shuffled.
	 */
	public IDatapoolRecord dpCurrent()
	{
		if(recordIndices == null)
		{
			int sz = getEquivalenceClass().getRecordCount();
			recordIndices = new int[sz];
			for(int i = 0; i < sz; i++)
			{
				recordIndices[i] = i;
			}
			Random rnd = new Random();
			for(int i = sz; i > 1; i--)
			{
				int index = rnd.nextInt(i);
				int temp = recordIndices[index];
				recordIndices[index] = recordIndices[i-1];
				recordIndices[i-1] = temp;
			}
		}
		return getEquivalenceClass().getRecord(recordIndices[current]);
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
