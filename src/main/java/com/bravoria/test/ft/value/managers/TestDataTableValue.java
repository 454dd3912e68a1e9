package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataTable;

/** This class manages all value type operations on a TestDataTable object including:
 * 	compare, createValue, persist out/in, getCanonicalName, getClassName, and replace.
 *
 */
public class TestDataTableValue extends AbstractTestDataValue {

	/**
	 * Fully qualified name returned by getClassName; it must name the class that persistInVPData
	 * builds.
	 */
	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataTable";
	private static final String CANONICALNAME = ".TestDataTable";
	private static final String DATA = "Data";
	
	/**
	 * Persists out data contained in a <code>TestDataTable</code> object
	 * @param theObject - a <code>TestDataTable</code> object
	 * @param persist - interface to use to write data to the permanent store
	 * @param auxData - interface to the appropriate auxiliary data type manager
	 * @return void
	 */
	public void persistOutVPData(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {

		TestDataTable data = (TestDataTable)theObject;
		// Only the property set is written, as a single item under DATA. Both persistInVPData
		// overloads rely on this: one reads it at position 0, the other by the DATA name.
		persist.write(DATA, data.getPropertySet());
	}
	/**
	 * Persists back in data that was persisted out earlier
	 * @param persist - the IPersistIn that holds data for a TestDataTable object
	 * @param auxData - interface to the appropriate auxiliary data type manager
	 * @return Object - <code>TestDataTable</code> object
	 * 
	 * @see IPersistIn
	 */
	public Object persistInVPData(IPersistIn persist, IAuxiliaryDataManager auxData) {
		
		// Read by position: the property set is the first and only item persistOutVPData writes.
		MaskedPropertySet set = (MaskedPropertySet)persist.read(0);
		return new TestDataTable(set);
	}
	/**
	 * Persists back in TestDataTable object content that was persisted out earlier
	 * @param persist - the IPersistInNamed that holds data for a TestDataTable object
	 * @param auxData - interface to the appropriate auxiliary data type manager
	 * @return Object - a <code>TestDataTable</code> object
	 * 
	 * @see IPersistInNamed
	 */
	public Object persistInVPData(IPersistInNamed persist, IAuxiliaryDataManager auxData) {

		// Must use the same key that persistOutVPData writes under.
		MaskedPropertySet set = (MaskedPropertySet)persist.read(DATA);
		return new TestDataTable(set);
	}
	/**
	 * Compares two objects of type <code>TestDataTable</code> by
	 * comparing their property sets (masked attribute values).
	 * 
	 * executes: the compare method on the nested MaskedPropertySet.
	 * 
	 * @param left Test object
	 * @param right Reference object
	 * @param nested The valuemanager of the nested object
	 * @return  the result of the nested property set compare
	 * @return  0 If the right object is not an instance of the class, or only one
	 * 			 of the objects is null.
	 * @return  100 If both objects are null
	 */

	public int compare(Object left, Object right, ICompareValueClass nested) {

		// Two nulls count as a full match (100); exactly one null scores 0.
		if(left==null || right==null)
			return left==right ? 100 : 0;
		// Only right is type-checked; left must already be a TestDataTable or the cast below
		// throws.
		if (!(right instanceof TestDataTable))
			return 0;
		return nested.compare(((TestDataTable)left).getPropertySet(), ((TestDataTable)right).getPropertySet());
	}

	/**
	 * Does not create a copy for this value type.
	 * 
     * @param sourceToCopy  Object from which to copy values
	 * @return Object	always null
	 */
	public Object createValue(Object sourceToCopy) {
		
		return null;
	}

	/**
	 * Gets the canonical (model) name for this value type
	 * 
	 * @return String  the canonical (model) name
	 */
	public String getCanonicalName() {

		return CANONICALNAME;
	}
	/**
	 * Gets the class name of the data element that this value manager
	 * manages.
	 * 
	 * @return	String	the class name
	 */
	public String getClassName() {

		return CLASSNAME;
	}
	/**
	 * Replaces the property set of left with the one of right.  Executes replace
	 * on the nested masked property sets.  
	 * 
	 * @param left  - original object which is the target of the replace
	 * @param right	- new object which is the source of the replace
	 * @param nested - value manager for sub objects in the hierarchy
	 * @return Returns a new object holding the replaced property set, or right
	 * 				if either object is null
	 */
	public Object replace(Object left, Object right, IReplaceValueClass nested) {

		// With a null on either side, right itself is returned: null when right is null, and the
		// unchanged right object when left is null.
		if (left==null || right==null)
			return right;
		
		TestDataTable l = (TestDataTable)left;
		TestDataTable r = (TestDataTable)right;
		
		MaskedPropertySet lProps = l.getPropertySet();
		MaskedPropertySet rProps = r.getPropertySet();

		// The nested manager does the replace on the property sets. The outcome is wrapped in a
		// new TestDataTable, and this method does not modify left or right.
		MaskedPropertySet	maskedSet = (MaskedPropertySet)nested.replace(lProps, rProps);
		
		return new TestDataTable(maskedSet);		
	}

}
