package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataTreeAttributes;

/** This class manages all value type operations on a TestDataTreeAttributes object including:
 * 	compare, createValue, persist out/in, getCanonicalName, getClassName, and replace.
 */
public class TestDataTreeAttributesValue extends AbstractTestDataValue {

	private static FtDebug debug = new FtDebug("vp");
	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataTreeAttributes";
	private static final String CANONICALNAME = ".TestDataTreeAttributes";
	private static final String DATA = "Data";

	/**
	 * Persists out data contained in a <code>TestDataTreeAttributes</code> object.
	 * Only its property set is written to the permanent store.
	 * 
	 * @param theObject - a <code>TestDataTreeAttributes</code> object
	 * @param persist - interface to use to write data to the permanent store
	 * @param auxData - interface to the appropriate auxiliary data type manager
	 * @return void
	 */
	public void persistOutVPData(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {

		TestDataTreeAttributes data = (TestDataTreeAttributes)theObject;
		// Only the property set is written, as a single item under DATA. The positional
		// persistInVPData reads it at index 0, and the named one reads it by DATA.
		persist.write(DATA, data.getPropertySet());
	}
	/**
	 * Persists back in data that was persisted out earlier
	 * @param persist - the IPersistIn that holds data for a TestDataTreeAttributes object
	 * @param auxData - interface to the appropriate auxiliary data type manager
	 * @return Object - <code>TestDataTreeAttributes</code> object
	 * 
	 * @see IPersistIn
	 */
	public Object persistInVPData(IPersistIn persist, IAuxiliaryDataManager auxData) {

		// Read by position: the property set is the first and only item written.
		MaskedPropertySet set = (MaskedPropertySet)persist.read(0);
		return new TestDataTreeAttributes(set);
	}
	/**
	 * Persists back in TestDataTreeAttributes object content that was persisted out earlier
	 * @param persist - the IPersistInNamed that holds data for a TestDataTreeAttributes object
	 * @param auxData - interface to the appropriate auxiliary data type manager
	 * @return Object - a <code>TestDataTreeAttributes</code> object
	 * 
	 * @see IPersistInNamed
	 */
	public Object persistInVPData(IPersistInNamed persist, IAuxiliaryDataManager auxData) {

		// Must use the same key that persistOutVPData writes under.
		MaskedPropertySet set = (MaskedPropertySet)persist.read(DATA);
		return new TestDataTreeAttributes(set);
	}

	/**
	 * Compares two objects of type <code>TestDataTreeAttributes</code> by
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
	 * @return  100 If the two objects are the same
	 */
	public int compare(Object left, Object right, ICompareValueClass nested) {

		// The same reference, including two nulls, scores 100.
		if (left==right)
			return 100;
		// Exactly one null scores 0.
		if(left==null || right==null)
			return 0;
		// Only right is type-checked; left must already be a TestDataTreeAttributes or the cast
		// below throws.
		if (!(right instanceof TestDataTreeAttributes))
			return 0;

		TestDataTreeAttributes 	l = (TestDataTreeAttributes)left;
		TestDataTreeAttributes 	r = (TestDataTreeAttributes)right;
		// The score comes entirely from the nested compare of the two property sets.
		return nested.compare(l.getPropertySet(), r.getPropertySet());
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

		// With a null on either side, right itself is returned unchanged.
		if (left==null || right==null)
			return right;

		TestDataTreeAttributes 	l = (TestDataTreeAttributes)left;
		TestDataTreeAttributes 	r = (TestDataTreeAttributes)right;

		MaskedPropertySet lProps = l.getPropertySet();
		MaskedPropertySet rProps = r.getPropertySet();

		// The nested manager does the replace on the property sets. The outcome is wrapped in a
		// new object, and left and right are not modified here.
		MaskedPropertySet	maskedSet = (MaskedPropertySet)nested.replace(lProps, rProps);

		return new TestDataTreeAttributes(maskedSet);		
	}
}
