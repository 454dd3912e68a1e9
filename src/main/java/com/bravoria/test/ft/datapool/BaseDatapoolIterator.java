/*
 * Abstract base for datapool iterators. Subclasses supply row traversal through dpCurrent, dpDone,
 * dpNext and dpReset, and this class turns cells of the current record into typed values.
 * dpInitialize must be called first: it stores the datapool and equivalence class index, then
 * resolves the equivalence class, rejecting a null datapool or an out-of-range index with a
 * DatapoolException. Every typed getter goes through getCell, which maps a variable name to a
 * column index through the datapool and then asks the subclass's current record for that cell.
 * Values therefore always come from whatever record dpCurrent returns at the moment of the call. A
 * lazily created table holds arbitrary iterator properties.
 */
package com.bravoria.test.ft.datapool;

import com.bravoria.test.ft.util.Message;

import java.util.Hashtable;

import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;
import org.eclipse.hyades.execution.runtime.datapool.IDatapool;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolCell;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolEquivalenceClass;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolIterator;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord;

/**
 * Base Datapool iterator class implementation. Users should extend <code>BaseDatapoolIterator</code> to use our datapool support classes.
 * </p>A user must implement the following methods within a datapool iterator:
 * <ul><li><code>dpCurrent( )</code> which returns the current row of the data
 * <li><code>dpDone( )</code> which indicates if the end of the data has been reached
 * <li><code>dpNext( )</code> which advances the data row to the next record
 * <li><code>dpReset( )</code> which resets the iterator
 * </ul>
 */
public abstract class BaseDatapoolIterator implements IDatapoolIterator
{
	/**
	 * Set by dpInitialize; getCell(String) uses it to map variable names to column indexes, so
	 * named access needs initialization first.
	 */
	protected IDatapool datapool = null;
	protected int equivalenceClassIndex = 0;
	/**
	 * Stays null until init resolves it. Once set, init skips resolution, so a later dpInitialize
	 * with another datapool or index keeps the first equivalence class.
	 */
	protected IDatapoolEquivalenceClass equivalenceClass = null;
	/**
	 * Created on the first setProperty call, so an iterator that never sets properties allocates
	 * no table.
	 */
	private Hashtable properties = null;

	/**
	 * Initializes this iterator with a datapool and its equivalence class.
	 * @param datapool IDatapool specifies the datapool.
	 * @param equivalenceClassIndex int index to the equivalence class in the datapool to use.
 	 * @see IDatapool
	 * @see IDatapoolIterator
	 */
	public void dpInitialize(IDatapool datapool, int equivalenceClassIndex)
	{
		// Both fields are assigned before init runs, because init validates and reads them.
		this.datapool = datapool;
		this.equivalenceClassIndex = equivalenceClassIndex;
		init();
	}

	/**
	 * Resolves the datapool and equivalence class.
	 */
	private void init()
	{
		// Resolution and validation happen only while no equivalence class is cached.
		if(equivalenceClass == null)
		{
			if(datapool == null)
				throw new DatapoolException(Message.fmt("datapool.iterator.invalid_datapool_specified"));
			// The valid range is 0 to count minus one; with 3 classes, an index of 3 or of -1
			// throws, and the message includes that index.
			if(equivalenceClassIndex < 0 || equivalenceClassIndex >= datapool.getEquivalenceClassCount())
				throw new DatapoolException(Message.fmt("datapool.iterator.invalid_equivalence_class_specified",new Integer(equivalenceClassIndex)));
			equivalenceClass = datapool.getEquivalenceClass(equivalenceClassIndex);
		}
	}

	/**
	 * Initializes this iterator with a datapool.
	 * @param datapool IDatapool specifies the datapool. The default equivalence class is used.
	 * @see IDatapool
	 * @see IDatapoolEquivalenceClass
	 * @see IDatapoolIterator
	 */
	public void dpInitialize(IDatapool datapool)
	{
		// Delegates with the datapool's own default equivalence class index; the datapool is read
		// here before init checks it, so it must be non-null on this path.
		dpInitialize(datapool, datapool.getDefaultEquivalenceClassIndex());
	}

	/**
	 * Gets the associated IDatapool object.
	 */
	public IDatapool getDatapool()
	{
		return datapool;
	}

	/**
	 * Gets the current row of the data returned by this iterator.
	 */
	abstract public IDatapoolRecord dpCurrent();

	/**
	 * Determines whether the iterator has reached the end of datapool.
	 */
	abstract public boolean dpDone();

	/**
	 * Used to advance the cursor to the next row of the data returned by this iterator.
	 */
	abstract public void dpNext();

	/**
	 * Used to reset the iterator to point to the beginning of the data for this iterator.
	 */
	abstract public void dpReset();

	/**
	 * Gets the value in the specied column (zero-based index) of the current record.
	 * @param varIndex specifies the column index of a cell (starting with 0 for the first cell).
	 * @return The cell value, of type Object. This value must be cast to the appropriate type.
	 */
	public Object dpValue(int varIndex)
	{
		// getCell calls dpCurrent on every access, so after dpNext the same index reads from the
		// new record.
		return getCell(varIndex).getCellValue();
	}

	/**
	 * Gets the value in the specied column name, which is the variable name, of the current record.
	 * @return The cell value, of type Object.  This value  must be cast to the appropriate type.
	 * @param varName specifies the column variable name.
	 */
	public Object dpValue(String varName)
	{
		// The name is resolved to a column index on each call; see getCell(String).
		return getCell(varName).getCellValue();
	}

	/**
	 * Gets the string value of a cell in the specied column (zero-based index) of the current record.
	 * @param varIndex specifies the column index of a cell (starting with 0 for the first cell).
	 * @return The string value of a cell.
	 */
	public String dpString(int varIndex)
	{
		return getCell(varIndex).getStringValue();
	}

	/**
	 * Gets the string value of a cell in the specied column name, which is the variable name, of the current record.
	 * @return The string value of a cell.
	 * @param varName specifies the column variable name.
	 */
	public String dpString(String varName)
	{
		return getCell(varName).getStringValue();
	}

	/**
	 * Gets the long value of a cell in the specied column (zero-based index) of the current record.
	 * @param varIndex specifies the column index of a cell
	 * @return The long value of a cell.
	 */
	public long dpLong(int varIndex)
	{
		// Conversion to long is left entirely to the cell; this class adds no range or format
		// checks, and the same holds for the other typed getters.
		return getCell(varIndex).getLongValue();
	}

	/**
	 * Gets the long value of a cell in the specied column name, which is the variable name, of the current record.
	 * @return The long value of a cell.
	 * @param varName specifies the column variable name.
	 */
	public long dpLong(String varName)
	{
		return getCell(varName).getLongValue();
	}

	/**
	 * Gets the int value of a cell in the specied column (zero-based index) of the current record.
	 * @param varIndex specifies the column index of a cell 
	 * @return The int value of a cell.
	 */
	public int dpInt(int varIndex)
	{
		return getCell(varIndex).getIntValue();
	}

	/**
	 * Gets the int value of a cell in the specied column name, which is the variable name, of the current record.
	 * @return The int value of a cell.
	 * @param varName specifies the column variable name.
	 */
	public int dpInt(String varName)
	{
		return getCell(varName).getIntValue();
	}

	/**
	 * Gets the short value of a cell in the specied column (zero-based index) of the current record.
	 * @param varIndex specifies the column index of a cell
	 * @return The short value of a cell.
	 */
	public short dpShort(int varIndex)
	{
		return getCell(varIndex).getShortValue();
	}

	/**
	 * Gets the short value of a cell in the specied column name, which is the variable name, of the current record.
	 * @return The short value of a cell.
	 * @param varName specifies the column variable name.
	 */
	public short dpShort(String varName)
	{
		return getCell(varName).getShortValue();
	}

	/**
	 * Gets the byte value of a cell in the specied specied column (zero-based index) of the current record.
	 * @param varIndex specifies the column index of a cell
	 * @return The byte value of a cell.
	 */
	public byte dpByte(int varIndex)
	{
		return getCell(varIndex).getByteValue();
	}

	/**
	 * Gets the byte value of a cell in the specied column name, which is the variable name, of the current record.
	 * @return The byte value of a cell.
	 * @param varName specifies the column variable name.
	 */
	public byte dpByte(String varName)
	{
		return getCell(varName).getByteValue();
	}

	/**
	 * Gets the double value of a cell in the specied specied column (zero-based index) of the current record.
	 * @param varIndex specifies the column index of a cell
	 * @return The double value of a cell.
	 */
	public double dpDouble(int varIndex)
	{
		return getCell(varIndex).getDoubleValue();
	}

	/**
	 * Gets the double value of a cell in the specied column name, which is the variable name, of the current record.
	 * @return The double value of a cell.
	 * @param varName specifies the column variable name.
	 */
	public double dpDouble(String varName)
	{
		return getCell(varName).getDoubleValue();
	}

	/**
	 * Gets the float value of a cell in the specied specied column (zero-based index) of the current record.
	 * @param varIndex specifies the column index of a cell
	 * @return The float value of a cell.
	 */
	public float dpFloat(int varIndex)
	{
		return getCell(varIndex).getFloatValue();
	}

	/**
	 * Gets the float value of a cell in the specied column name, which is the variable name, of the current record.
	 * @return The float value of a cell.
	 * @param varName specifies the column variable name.
	 */
	public float dpFloat(String varName)
	{
		return getCell(varName).getFloatValue();
	}

	/**
	 * Gets the boolean value of a cell in the specied specied column (zero-based index) of the current record.
	 * @param varIndex specifies the column index of a cell
	 * @return The boolean value of a cell.
	 */
	public boolean dpBoolean(int varIndex)
	{
		return getCell(varIndex).getBooleanValue();
	}

	/**
	 * Gets the boolean value of a cell in the specied column name, which is the variable name, of the current record.
	 * @return The boolean value of a cell.
	 * @param varName specifies the column variable name.
	 */
	public boolean dpBoolean(String varName)
	{
		return getCell(varName).getBooleanValue();
	}

	/**
	 * Gets the char value of a cell in the specied specied column (zero-based index) of the current record.
	 * @param varIndex specifies the column index of a cell
	 * @return The char value of a cell.
	 */
	public char dpChar(int varIndex)
	{
		return getCell(varIndex).getCharValue();
	}

	/**
	 * Gets the char value of a cell in the specied column name, which is the variable name, of the current record.
	 * @return The char value of a cell.
	 * @param varName specifies the column variable name.
	 */
	public char dpChar(String varName)
	{
		return getCell(varName).getCharValue();
	}

	/**
	 * Gets an iterator-specific property value
	 * @param property String specifies the property.
	 * @return Property value, of type Object.
	 */
	public Object getProperty(String property)
	{
		// A null table means no property was ever set, so every lookup returns null.
		if (properties == null)
		    return null;
		return properties.get(property);
	}

	/**
	 * Sets an iterator specific property for storing iterator data.
	 * @param property String specifies the property.
	 * @param value Object property value.
	 */
	public void setProperty(String property, Object value)
	{
	    // The table starts with room for 32 entries and grows as needed.
	    if (properties == null)
	        properties = new Hashtable(32);
		// java.util.Hashtable rejects a null property name or a null value with a
		// NullPointerException.
		properties.put(property, value);
	}

	/**
	 * Stores value in the current record's cell of the named variable, when that cell can be
	 * edited.
	 * @param varName specifies the variable name of the column.
	 * @param value the new cell value.
	 */
	public void setDatapool(String varName, Object value)
	{
		IDatapoolCell cell = getCell(varName);
		if (cell instanceof org.eclipse.hyades.edit.datapool.IDatapoolCell)
			((org.eclipse.hyades.edit.datapool.IDatapoolCell)cell).setCellValue(value);
	}

	/**
	 * Gets the datapool cell at the zero-based column index for the current record.
	 * @param varIndex specifies the column index of a cell.
	 * @see IDatapoolCell
	 */
	protected IDatapoolCell getCell(int varIndex)
	{
		// The current record is fetched anew for each cell, so nothing is cached between calls.
		return dpCurrent().getCell(varIndex);
	}

	/**
	 * Gets the datapool cell at the given column name, which is the variable name, for the current record.
	 * @param varName specifies the variable name of the column.
	 * @see IDatapoolCell
	 */
	protected IDatapoolCell getCell(String varName)
	{
		// The lookup uses the datapool's variable list, not the record. For example, an unknown
		// name such as "total" yields a negative index, and a DatapoolException naming it is
		// thrown.
		int varIndex = datapool.getVariableIndex(varName);
		if(varIndex < 0)
			throw new DatapoolException(Message.fmt("datapool.iterator.variable_name_not_found",varName));
		return getCell(varIndex);
	}

	/**
	 * Gets the IDatapoolEquivalenceClass associated with the iterator.
	 * @see IDatapoolEquivalenceClass
	 */
	protected IDatapoolEquivalenceClass getEquivalenceClass()
	{
		// Throws when dpInitialize has never resolved an equivalence class, so subclasses can rely
		// on a non-null result.
		if(equivalenceClass == null)
			throw new DatapoolException(Message.fmt("datapool.iterator.variable_name_not_found"));
		return equivalenceClass;
	}
}
