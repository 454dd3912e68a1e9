/*
 * Manages one named group of datapool records and keeps three things in step whenever the list
 * changes: each record's stored position, each record's back reference to this class, and the
 * change events sent to the owning Datapool. constructRecord builds a record whose cells line up
 * with the datapool's variables. When the editor opened the datapool, it fills missing or empty
 * values with type defaults. The list-changing methods reindex the affected records before firing
 * the matching event, tagged with this class's index in the datapool. setDatapool must be called
 * before any method that reaches the datapool.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Color;
import java.util.Vector;

import org.eclipse.hyades.edit.datapool.IDatapoolEquivalenceClass;
import org.eclipse.hyades.edit.datapool.IDatapoolRecord;
import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;
import org.eclipse.hyades.execution.runtime.datapool.IDatapool;

/**
 * Wrapper for the Datapool equivalence class.
 **/
public class DatapoolEquivalenceClass extends NamedElement implements IDatapoolEquivalenceClass
{
public static final FtDebug debug = new FtDebug("datapool");

private Datapool datapool		= null;
private Vector records = null;
/**
 * Stays -1 until setEquivalenceClassIndex is called, and events fired before then carry -1.
 */
int datapoolEquivalenceClassIndex = -1;	// non-persistent reference to the 'index' of this equivalence class 
										// in the list of equivalence classes in a datapool.  Used as a 
										// non-persistent cache to avoid several list searches.

public DatapoolEquivalenceClass() {
	// Starts empty with room for 128 records; the other constructor keeps the caller's vector as
	// given.
	records = new Vector(128);
}

/**
 * Used when rebuilding a persisted class; no datapool is attached yet, so the setters called here
 * fire no events.
 */
protected DatapoolEquivalenceClass(String name, String id, String description, Vector records) {
	setName(name);
	setId(id);
	setDescription(description);
	this.records  = records;
}

/**
 * This method is solely for persistors -- do not call directly.
 */
protected Vector getRecords() {
	return records;
}

public void setName(String name) {
	// The old name is read before the change so the datapool can find the entry stored under it;
	// only an attached class notifies the datapool.
	String oldName = getName();
	super.setName(name);
	if (datapool != null) {
		datapool.fireEquivalenceClassChanged(datapoolEquivalenceClassIndex, oldName);
		datapool.updateEquivalenceClassName(this, oldName); 
	}
}

public void setId(String id) {
	String oldId = getId();
	super.setId(id);
	if (datapool != null) {
		datapool.updateEquivalenceClassId(this, oldId); 
	}
}

public IDatapoolRecord constructRecord() {
	return constructRecord(null);
}
public IDatapoolRecord constructRecord(Object[] values) {
	Vector cells;
	DatapoolCell cell;
	DatapoolRecord rec;
	DatapoolVariable dv;

	// The datapool's variables decide how many cells the record gets and in which order.
	Datapool datapool = (Datapool) getDatapool();
	Vector dvs = datapool.getVariables();
	int dvCount = getDatapool().getVariableCount();
	int vCount = (values != null) ? values.length : 0;
	// Capacity is at least 128, or the number of values if that is larger.
	cells = new Vector((vCount > 128) ? vCount : 128);

	boolean indicatorValue = 
		datapool.isOpenedByEditor();
	// Use the min of values / # variables

	if (vCount > dvCount) {
		// Values beyond the variable count are ignored; 5 values and 3 variables fill only 3
		// cells.
		vCount = dvCount;
	}

	Object value;
	for (int i = 0; i < vCount; i++) {
		dv = (DatapoolVariable) dvs.elementAt(i);
		value = values[i];
		// In the editor, an empty string given for a non-string variable is replaced with that
		// variable's default, so a numeric variable gets a zero value instead of "".
		if (indicatorValue && 
			"".equals(value) && 
			!isString(dv)) {
			value = getDefaultValue(dv);			
		}
		cells.addElement(new DatapoolCell(dv, value));
	}
	// Variables with no value supplied get a default in the editor and null otherwise; with 3
	// variables and values {"a"}, cells 1 and 2 are filled this way.
	for (int i = vCount; i < dvCount; i++) {
		dv = (DatapoolVariable) dvs.elementAt(i);
		
		cells.addElement(new DatapoolCell(dv, indicatorValue ? getDefaultValue(dv) : null));
	}
	rec = new DatapoolRecord(cells);

		//for round trip, need to set indices in cells
	for (int i = 0; i < dvCount; i ++) {
		// Each cell needs its record and position so that later value changes can fire cellChanged
		// with the right coordinates.
		cell = (DatapoolCell) rec.getCell(i);
		cell.setCellRecord(rec);
		cell.setCellIndex(i);
	}
	// The record's own index is not set here; it gets one when it is inserted or appended.
	rec.setEquivalenceClass(this);
	return rec;
}

/**
 * A missing variable or suggested type counts as a string. Any class name other than the two
 * String forms makes the variable non-string. Otherwise only suggested type code 0 counts as a
 * string.
 */
private boolean isString(DatapoolVariable dv) {
	if (dv == null || dv.getSuggestedType() == null) {
			return true;
	}
	DatapoolSuggestedType dst = (DatapoolSuggestedType) dv.getSuggestedType();
	String clsName = dst.getSuggestedClassName();
	if (clsName != null && !clsName.equals("java.lang.String") && !clsName.equals(".String")) {
		return false;
	}
	switch (dst.getSuggestedType()) {
	case 0: // string
		return true;
	}
	return false;
}

/**
 * Picks a default from the class name first. String gives null at this stage, Number subclasses
 * are built from the text "0", Boolean gives false, State gives notSelected, and Color gives red.
 * Other classes use their no-argument constructor. For example, "java.lang.Integer" yields an
 * Integer of 0.
 */
private Object getDefaultValue(DatapoolVariable dv) {
	Object refl_ret = null;
	if (dv == null || dv.getSuggestedType() == null) {
			return refl_ret;
	}
	try {
		String clsName = dv.getSuggestedType().getSuggestedClassName();
		if (clsName != null && !clsName.equals("")) {
			Class cls = FtReflection.loadClass(clsName);
			if (clsName.equals("java.lang.String")) {
				refl_ret = null;
			} else if ((numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass).isAssignableFrom(cls)) {
				refl_ret = FtReflection.
					invokeConstructor(cls, 
						new Object[] {"0"},
						new Class[] {stringClass == null ? (stringClass=classForName("java.lang.String")) : stringClass});
			} else if (clsName.equals("java.lang.Boolean")) {
				refl_ret = Boolean.FALSE;
			} else if (clsName.equals("com.bravoria.test.ft.script.State")) {
				refl_ret = State.notSelected();
			} else if (clsName.equals("java.awt.Color")) {
				refl_ret = Color.RED;
			} else {
				refl_ret = FtReflection.invokeConstructor(cls, null, null);
			}
		}
		// If the class name produced no value, the suggested type code decides; an enumeration
		// takes its first literal, or "" when it has none.
		if (refl_ret == null) { // not a regsitered type or invalid registered type, or no class 
		                        // name entry.
			switch (dv.getSuggestedType().getSuggestedType()) {
			case 2: // boolean
				refl_ret = Boolean.FALSE;
				break;
			case 1: // number
				refl_ret = new Long(0);
				break;
			case 0: // string
				refl_ret = "";
				break;
			case 3: // enumeration
				String[] enumSet = dv.getSuggestedType().getEnumerationLiterals();
				if (enumSet == null || enumSet.length <= 0) {
					refl_ret = "";
				} else {
					refl_ret = enumSet[0];
				}
			}
		}
		// A String class that still has no value ends up as the empty string.
		if (refl_ret == null && clsName.equals("java.lang.String")) {
			refl_ret = "";
		}
	} catch (Exception ex) {
		// Any failure is swallowed, and whatever was assigned before it, often null, is returned;
		// the stack trace is logged only when FtDebug.DEBUG is set.
		if (FtDebug.DEBUG)
			debug.stackTrace("Exception initializing datapool record", ex, 2);
	}
	return refl_ret;

}

public void insertRecord(IDatapoolRecord record, int index) {
	if (index < 0)
		throwIndexException(index, "insertRecord");

	// An index at or past the end appends instead, so an oversized index is not treated as an
	// error.
	if (index >= getRecordCount()) {
		appendRecord(record);
	}
	else {
		records.insertElementAt(record, index);
		((DatapoolRecord) record).setEquivalenceClass(this);
		// Records from the insertion point to the end have shifted by one, so their stored indices
		// are rewritten.
		updateRecordIndices(index, getRecordCount()-1);
		getDatapoolImpl().fireRecordAdded(datapoolEquivalenceClassIndex, index);
	}
}

public void appendRecord(IDatapoolRecord record) {
	records.addElement(record);
	((DatapoolRecord) record).setEquivalenceClass(this);
	((DatapoolRecord) record).setRecordIndex(getRecordCount()-1);
	getDatapoolImpl().fireRecordAdded(datapoolEquivalenceClassIndex, getRecordCount()-1);
}

public void replaceRecord(IDatapoolRecord record, int index) {
	if (index < 0 || index >= getRecordCount())
		throwIndexException(index, "replaceRecord");

	((DatapoolRecord) records.elementAt(index)).setEquivalenceClass(null);
	// The old record has just been detached; the new one takes over its slot and index, and the
	// change is reported as a record change rather than an add or remove.
	records.setElementAt(record, index);
	((DatapoolRecord) record).setEquivalenceClass(this);
	((DatapoolRecord) record).setRecordIndex(index);
	getDatapoolImpl().fireRecordChanged(datapoolEquivalenceClassIndex, index);
}

public IDatapoolRecord removeRecord(int index) {
	if (index < 0 || index >= getRecordCount())
		throwIndexException(index, "removeRecord");

	IDatapoolRecord record = (IDatapoolRecord)records.elementAt(index);
	((DatapoolRecord) record).setEquivalenceClass(null);
	records.removeElementAt(index);
	// Every later record moves down by one, so indices from the removed slot to the end are
	// rewritten; removing the last record leaves an empty range.
	updateRecordIndices(index, getRecordCount()-1);
	getDatapoolImpl().fireRecordRemoved(datapoolEquivalenceClassIndex, index);

	return record;
}

/**
 * newOrder[i] is the old index of the record that goes to position i; for example, [A, B, C] with
 * {2, 0, 1} becomes [C, A, B].
 */
public void reorder(int[] newOrder) {
	// Verify the new order.  The following code checks the following:
	//  - array is non-null
	//  - number of elements in array equals the number of records
	//  - indexes in array are valid indexes into the records set

	if (newOrder == null) {
		throw new DatapoolException(Message.fmt("datapool.null_record_order"));
	}

	int size = records.size();
	if (newOrder.length != size) {
		throw new DatapoolException(Message.fmt("datapool.record_order_length_invalid", new Integer(size), new Integer(newOrder.length)));
	}

	// Each old index is marked once it is used. Since the length must equal the record count and
	// reuse is rejected, newOrder must be a permutation.
	boolean[] inds = new boolean[size];
	for (int i = 0; i < size; i ++) inds[i] = false;

	int k;
	Vector newRecords = new Vector(size > 64 ? size : 64);

	for (int i = 0; i < size; i ++) {
		k = newOrder[i];
		if (k < 0 || k >= size) {
			throwIndexException(k, "reorder");
		}
		else if (inds[k]) {
			throw new DatapoolException(Message.fmt("datapool.record_order_invalid_reuse", new Integer(k)));
		}
		else {
			inds[k] = true;
			newRecords.addElement(records.elementAt(k));
		}
	}

	// The list is replaced only after every entry has passed, so a rejected order leaves the
	// records unchanged.
	records = newRecords;
	updateRecordIndices(0, getRecordCount()-1);
	getDatapoolImpl().fireDatapoolReordered(datapoolEquivalenceClassIndex);
}

public int getRecordCount() {
	return records.size();
}

public org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord getRecord(int index) {
	if (index < 0 || index >= getRecordCount())
		throwIndexException(index, "getRecord");

	return (DatapoolRecord)records.elementAt(index);
}

public void moveRecord(int from, int to) {
	int count = getRecordCount();
	if (from < 0 || from >= count)
		throwIndexException(from, "moveRecord");
	if (to   < 0)
		throwIndexException(to, "moveRecord");

	// to may exceed the last index, and the record then goes to the end; with 5 records,
	// moveRecord(1, 7) leaves the record at index 4.
	Object elm = records.elementAt(from);
	records.removeElementAt(from);
	if (to<=count-1) {
		records.insertElementAt(elm, to);
	} else {
		records.add(elm);
	}
	// the affected range runs between the old and the new position in either direction
	int target = Math.min(to, count-1);
	// Only records between the old and new positions change place; for from 1 and target 4,
	// indices 1 to 4 are rewritten, and the event reports the clamped target.
	updateRecordIndices(Math.min(from, target), Math.max(from, target));
	getDatapoolImpl().fireRecordMoved(datapoolEquivalenceClassIndex, from, Math.min(to, count-1));
}

private void throwIndexException(int index, String op) {
	throw new DatapoolException(Message.fmt("datapool.invalid_equiv_class_index", new Integer(index), op));
}

private void updateRecordIndices(int from, int to) {
	for (int i = from; i <= to; i++) {
		((DatapoolRecord) records.elementAt(i)).setRecordIndex(i);		
	}
}

/**
 * Attaching assigns a fresh id from the datapool when none exists, and a name made from that id
 * without its file suffix. Because the datapool is already set, these setters notify it.
 */
public void setDatapool(IDatapool ds) {
	datapool = (Datapool) ds;
	if (getId() == null) {
		setId(datapool.getNextEquivalenceClassId());
	}
	if (getName() == null) {
		setName(FileManager.stripFileSuffix(getId()));
	}
}

public IDatapool getDatapool() {
	return datapool;
}

protected Datapool getDatapoolImpl() {
	return datapool;
}

protected void setEquivalenceClassIndex(int index) {
	datapoolEquivalenceClassIndex = index;
}

protected int getEquivalenceClassIndex() {
	return datapoolEquivalenceClassIndex;
}

static Class numberClass;
static Class stringClass;
/**
 * A missing class is rethrown as NoClassDefFoundError; numberClass and stringClass are filled
 * through this on first use and reused after that.
 */
static Class classForName(String clsName) {

	try {
		return Class.forName(clsName);
		} catch (ClassNotFoundException cnfe) { 
			NoClassDefFoundError err2 = new NoClassDefFoundError(cnfe.getMessage());
			throw err2;
		}
	}
}
