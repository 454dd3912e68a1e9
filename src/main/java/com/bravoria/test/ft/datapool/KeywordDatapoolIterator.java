package com.bravoria.test.ft.datapool;

import com.bravoria.test.ft.util.Message;

import java.util.Hashtable;
import java.util.Map;

import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolCell;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord;

/** A table driven datapool iterator that can walk the records in a given
 index order and map keyword column names to datapool column names.
 */
public class KeywordDatapoolIterator extends BaseDatapoolIterator
{   
	/**
	 * A null recordIndices means records are walked in stored order. When indices are set, each
	 * entry is a record index into the current equivalence class.
	 */
	int[]  recordIndices=null;
	int  number=0,current=0;
	Map keywordColumnMap=null;

	/**
	 * Set the record iteration order.
	 * @param indices an array of record indices in iteration order
	 **/
	public void setIterator(int[]  indices)
	{
		recordIndices=indices;
		// This resets number to the full array length, so call setNumber after setIterator, not
		// before.
		number= indices.length;
	}
	/**
	 * Set the number of rows to process (<= the number of indices in the table)
	 * @param number the number of rows to process
	 **/
	public void setNumber(int number)
	{
		// Keep number at or below the indices length. dpDone bounds current only by number and by
		// the record count.
		this.number=number;
	}
	/**
	 * Get the number of records.
	 * @return the number of records in the current equivalence class
	 **/
	public int getRecordCount()
	{
		return getEquivalenceClass().getRecordCount();
	}

	/**
	 Gets current record in the iteration.
	 @see org.eclipse.hyades.execution.runtime.datapool.IDatapoolIterator#dpCurrent()
	 */
	public IDatapoolRecord dpCurrent()
	{
		if (recordIndices!=null)
		{
			return getEquivalenceClass().getRecord(recordIndices[current]);
		}
		else  return getEquivalenceClass().getRecord(current);
	}
	/**
	 true if the iteration is complete.
	 @see org.eclipse.hyades.execution.runtime.datapool.IDatapoolIterator#dpDone()
	 */
	public boolean dpDone()
	{
		// number starts at 0, so until setIterator or setNumber is called the iteration is done
		// immediately.
		if (current < number && current < getEquivalenceClass().getRecordCount())
		{
			return false;
		}
		return true;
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
	/**
	 * Used to set a mapping between keywords columnn names and Datapool 
	 * column names. This mapping is used in getting cell values.
	 * @param map A user defined Map mapping keywords column names unique to 
	 * the keywords application to Datapool column names.
	 */
	public void setKeywordColumnMap(Hashtable map)
	{
		keywordColumnMap=map;
	}
	/**
	 * used to get the cell value, using column names as the keys.
	 * This may be subclassed to support a mapping between keywords columnn names and Datapool 
	 * column names. This mapping is used in getting cell values.
	 * @param variablename the variable (column) name, or keyword column name if setKeywordColumnMap is used.
	 * @return the cell of the named column in the current record. If the column is unknown it throws
	 * DatapoolException (see org.eclipse.hyades.execution.runtime.datapool.DatapoolException).
	 * @exception DatapoolException
	 * @see org.eclipse.hyades.execution.runtime.datapool.DatapoolException
	 * @see setKeywordColumnMap
	 */
	public IDatapoolCell getCell(String variablename)
	{
		int index=-1;
		String columnname=variablename;
		// A keyword missing from the map falls back to being used as the column name itself.
		if (keywordColumnMap!=null)columnname=(String)keywordColumnMap.get(variablename);
		if (columnname==null)columnname=variablename;
		index=datapool.getVariableIndex(columnname);
		// Both an unknown name and an unmapped keyword end in this exception, which names the
		// column that was looked up.
		if (index < 0)
		{
   	       throw new DatapoolException(Message.fmt("datapool.iterator.variable_name_not_found", columnname));
		}
		return getCell(index);
	}
}
