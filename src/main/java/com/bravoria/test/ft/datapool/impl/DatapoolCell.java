/*
 * Holds one datapool cell value together with its variable, owning record and column position, and
 * converts that value on demand. setRawValue, and through it setCellValue and
 * setPersistedRepresentation, stores the value and then notifies the owning Datapool with the
 * equivalence class index, record index and cell index. Because of that, the record and cell index
 * must be set, as constructRecord does, before change events can carry correct positions. The
 * typed getters read a Number directly and otherwise parse the value's string form.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.Message;

import org.eclipse.hyades.edit.datapool.IDatapoolCell;
import org.eclipse.hyades.edit.datapool.IDatapoolVariable;
import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord;

/**
 * <code>DatapoolCell</code> represents an individual cell at the intersection of a variable and record.
 * The cell value can be accessed as an object or as strings, characters, bytes and other primitive types.
 */
public class DatapoolCell implements IDatapoolCell {

private IDatapoolVariable variable		= null;
private Object value					= null;
private IDatapoolRecord record			= null;
/**
 * Stays -1 until setCellIndex is called, so events fired before then report -1 as the cell
 * position.
 */
private int cellIndex					= -1;

/**
* Creates a new cell for the specified variable and value.
*
* @param variable the variable associated with the cell
* @param value the value to store in the cell -- type of object should match the specified variable type
*/
public DatapoolCell(IDatapoolVariable variable, Object value) {
	this.variable = variable;
	this.value    = value;
}

public void setRawValue(Object value) {
	this.value = value;
	// The notification goes out only when the cell belongs to a record whose equivalence class is
	// attached to a Datapool; a detached cell just stores the value.
	if (record != null) {
		DatapoolEquivalenceClass dec = (DatapoolEquivalenceClass) record.getEquivalenceClass();
		if (dec != null) {
			Datapool ds = (Datapool) dec.getDatapool();
			if (ds != null) {
				ds.fireCellChanged(
					dec.getEquivalenceClassIndex(),
					((DatapoolRecord) record).getRecordIndex(),
					this.cellIndex);
			}
		}
	}
}

public Object getRawValue() {
	return value;
}

/**
* Sets the persisted cell representation
*
* <code> setRawValue(new XmlPersist().persistFromString(rawString)) is equivalent </code>
*
* @param rawString the String representation of the cell value used for persistence 
*/
public void setPersistedRepresentation(String rawString) {
    // The XML string, as getPersistedRepresentation writes it, is read back into the value.
    setRawValue(new XmlPersist().persistFromString(rawString));
}

/**
* Gets the persisted cell representation
*
* @return the XML String representation of the cell value used for persistence 
*/
public String getPersistedRepresentation() {
    // The raw value, of whatever type, is turned into its XML string by XmlPersist.
    return new XmlPersist().persistToString(getRawValue());
}

/**
* Sets the datapool variable associated with this cell
* this method is for internal consumption and should not be used by other callers 
*
* @param variable the variable to associate with this cell
*/
public void setVariable(IDatapoolVariable variable) {
	this.variable = variable;
}

/**
* Utility method which gets a copy of the cell value
*
* @return the duplicate (non-identical) reference of cell value
*  
*/
public Object getClonedCellValue(){
	return RegisteredConverters.copy(getRawValue());
}

/**
* Gets the cell's associated datapool variable 
*
* @return the variable associated with this cell
*/
public org.eclipse.hyades.execution.runtime.datapool.IDatapoolVariable getCellVariable() {
	return variable;
}


/**
* Store the specific object as the cell data.
* 
* Replaces the cell contents with the newly specified value.  For consistency, be
* sure that the type of value is valid for the cell.
*
* @param object - the value to store as the cell's value
*/
public void setCellValue(Object object) {
	this.setRawValue(object);
}

/**
* Returns the object representation of the cell.
* 
* No cloning is provided as a result of this method.
*
* @return reference to cell contents
*/
public Object getCellValue() {
	return value;
}

/**
* Returns a String representation of the cell.
* 
* No cloning is provided as a result of this method.
*
* @return the current value of the cell as a String, or null if the cell has no value.
*/
public String getStringValue() {
		return (value != null) ? value.toString() : null;
}

/**
 * Returns a long representation of the cell.
 * @return long value
 */
public long getLongValue() {
	// Number values use the standard narrowing conversion. Any other value goes through its string
	// form and Long.parseLong, which throws NumberFormatException for non-numeric text.
	if (value instanceof Number) {
		return ((Number)value).longValue();
	} else {
		return Long.parseLong(getStringValue());
	}
}

/**
 * Returns a int representation of the cell.
 * @return int value
 */
public int getIntValue() {
	if (value instanceof Number) {
		return ((Number)value).intValue();
	} else {
		return Integer.parseInt(getStringValue());
	}
}

/**
 * Returns a short representation of the cell.
 * @return short value
 */
public short getShortValue() {
	if (value instanceof Number) {
		return ((Number)value).shortValue();
	} else {
		return Short.parseShort(getStringValue());
	}
}

/**
 * Returns a byte representation of the cell.
 * @return byte value
 */
public byte getByteValue() {
	// Narrowing can wrap around: an Integer 300 becomes the byte 44, since 300 - 256 = 44.
	if (value instanceof Number) {
		return ((Number)value).byteValue();
	} else {
		return Byte.parseByte(getStringValue());
	}
}

/**
 * Returns a double representation of the cell.
 * @return double value
 */
public double getDoubleValue() {
	if (value instanceof Number) {
		return ((Number)value).doubleValue();
	} else {
		// Non-Number values are parsed from their string form rather than converted.
		return new Double(getStringValue()).doubleValue();
	}
}

/**
 * Returns a float representation of the cell.
 * @return float value
 */
public float getFloatValue() {
	if (value instanceof Number) {
		return ((Number)value).floatValue();
	} else {
		return new Float(getStringValue()).floatValue();
	}
}

/**
 * Returns a primitive boolean representation of the cell.
 * @return boolean value
 */
public boolean getBooleanValue() {
	String strVal = getStringValue();
	if (strVal != null) {
	    // Trimming and lowercasing let " Yes", "TRUE" and "no " all match the literals below.
	    String canonical = strVal.toLowerCase().trim(); // canonicalize before comparing
	    if (canonical.equals("true"))
	    	return true;
	    else if (canonical.equals("false"))
	    	return false;
	    else if (canonical.equals("yes"))
	    	return true;
	    else if (canonical.equals("no"))
	    	return false;
	}
    // Any other text, including a null value, ends up here and always throws a DatapoolException,
    // so the return after it is never reached.
    invalidConversion(strVal, "boolean");
	return false;
}

/**
 * This returns a char representation of the cell.
 * @return char value
 */
public char getCharValue() {
    Object value = getCellValue();
	if (value == null || value.toString().length() == 0)
	    invalidConversion(value, "char");
    // Only the first character of the string form is used; "xyz" gives 'x'.
    return value.toString().charAt(0);
}

/**
 * Always throws; the message carries the rejected value and the target type name.
 */
private void invalidConversion(Object o, String type) {
	throw new DatapoolException(
		Message.fmt("datapool.invalid_cell_conversion", o, type));	
}

public IDatapoolRecord getCellRecord() {
	return record;
}

public void setCellRecord(IDatapoolRecord record) {
	this.record = record;
}

/**
 * Set by constructRecord to the cell's column position within its record.
 */
protected void setCellIndex(int cellIndex) {
	this.cellIndex = cellIndex;
}

}
