/*
 * Persists DatapoolEquivalenceClass objects for the value-manager framework as four items: name,
 * id, description and records, in that fixed order. The record vector is wrapped in a
 * DatapoolRecords holder, which DatapoolRecordsValue writes as a sequence of "Record" items and
 * reads back into a new vector. Reading uses either item positions, relying on the write order, or
 * item names. Either way it builds the class through its protected constructor and hands the
 * records over directly. Comparison and value creation do no work.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

/**
 * Value class that persists a <code>DatapoolEquivalenceClass</code>.
 */
public class DatapoolEquivalenceClassValue implements IManageValueClass
{
private static FtDebug debug = new FtDebug("datapool");
private static final String CLASSNAME     = "com.bravoria.test.ft.datapool.impl.DatapoolEquivalenceClass";
private static final String CANONICALNAME = "DatapoolEquivalenceClass";
private static final String NAME   = "Name";
private static final String ID    = "Id";
private static final String DESCRIPTION    = "Description";
private static final String RECORDS   = "Records";

public DatapoolEquivalenceClassValue() {
}

/**
  * No value is created; always returns null.
  */
public Object createValue(Object origValue) {
	return null;
}

/**
  * This method is responsible for comparing two equivalence classes.
  * Currently a stub.
  */
public int compare(Object value1, Object value2, ICompareValueClass compareValue) {
	return 0;
}

/**
  * Writes the name, id, description and records of an equivalence class.  
  */
public void persistOut(Object value, IPersistOut persist,
							IAuxiliaryDataManager dataManager) {
	DatapoolEquivalenceClass root = (DatapoolEquivalenceClass) value;	
	persist.write(NAME, root.getName(), true);
	persist.write(ID, root.getId(), true);
	persist.write(DESCRIPTION, root.getDescription(), true);
	// The holder wraps the same vector that getRecords returns, not a copy.
	persist.write(RECORDS, new DatapoolRecords(root.getRecords()));
}

/**
  * Reads an equivalence class by item position.  
  */
public Object persistIn(IPersistIn persist, IAuxiliaryDataManager dataManager) {
	// Positions 0 to 3 follow the order in which persistOut writes NAME, ID, DESCRIPTION and
	// RECORDS; changing one order without the other misreads the fields.
	String name = (String)persist.read(0);
	String id = (String)persist.read(1);
	String description = (String)persist.read(2);
	DatapoolRecords rec = (DatapoolRecords) persist.read(3);
	// The rebuilt class has no datapool yet, so its setters fire no events.
	return new DatapoolEquivalenceClass (
			name, id, description, rec.records);
}

/**
  * Reads an equivalence class by item name.  
  */
public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager dataManager) {
	String name = (String)persist.read(NAME);
	String id = (String)persist.read(ID);
	String description = (String)persist.read(DESCRIPTION);
	DatapoolRecords rec = (DatapoolRecords)persist.read(RECORDS);
	return new DatapoolEquivalenceClass (
			name, id, description, rec.records);
}

/**
  * This method is responsible for returning the class name.
  */
public String getClassName() {
	return CLASSNAME;
}

/**
  * This method is responsible for returning the canonical name
  */
public String getCanonicalName() {
	return CANONICALNAME;
}


/**
 * Its CLASSNAME names the nested DatapoolRecords holder, so this manager is the one that handles
 * that holder.
 */
public static class DatapoolRecordsValue implements IManageValueClass
  {
	private static final String CLASSNAME     = "com.bravoria.test.ft.datapool.impl.DatapoolEquivalenceClassValue$DatapoolRecords";
	private static final String CANONICALNAME = "DpRecords";
	private static final String RECORD        = "Record";

	public DatapoolRecordsValue() { }
	
  /**
    * No value is created; always returns null.
    */
  public Object createValue(Object origMan) {
    return null;
  }
  
  /**
	  * This method is responsible for comparing two record lists.
	  * Currently a stub.
	  */
	public int compare(Object value1, Object value2, ICompareValueClass compareValue) {
		return 0;
	}
	
	/**
	  * Writes each record as a separate item.  
	  */
	public void persistOut(Object value, IPersistOut persist,
								IAuxiliaryDataManager dataManager) {
		Vector records = ((DatapoolRecords) value).records;
		// A holder with a null vector writes no items.
		int max = (records != null) ? records.size() : 0;

		for (int i = 0; i < max; i++) {
			persist.write(RECORD, records.elementAt(i));
		}
	}
	
	/**
	  * Reads all items as records. 
	  */
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxMan) {
		int max = persist.getItemCount();
		// Items are read by position in order, so record order survives the round trip.
		Vector recs = new Vector(max);
		for (int i = 0; i < max; i++) {
			recs.addElement(persist.read(i));
		}
		return new DatapoolRecords(recs);
	}
	
	/**
	  * Reads all items as records. 
	  */
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxMan) {
		// The named reader is cast to the positional interface and reuses that path, so names are
		// ignored here.
		return persistIn((IPersistIn) persist, auxMan);
	}
	
	/**
	  * This method is responsible for returning the class name.
	  */
	public String getClassName() {
		return CLASSNAME;
	}
	
	/**
	  * This method is responsible for returning the canonical name
	  */
	public String getCanonicalName() {
		return CANONICALNAME;
	}
	
	}

/**
 * Lets a whole record list travel as one persisted item; the managers above read and set records
 * directly.
 */
public static class DatapoolRecords {
    protected Vector records = null;
    public DatapoolRecords(Vector records) {
    	this.records = records;
    	}
    }
}
