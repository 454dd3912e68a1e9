package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestObjectDescriptor;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestObjectProperties;

/**
 * This class represents the Value Mangager for TestObjectProperties
 */
public class TestObjectPropertiesValue implements IManageValueClass, IReplace
{
	/**
	 * Manager for TestObjectProperties. Persisted order is mask flag, test object, properties,
	 * then one CHILD entry per child; the indexed reader depends on that order.
	 */
	private static FtDebug	debug = new FtDebug("value");

	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestObjectProperties";
	private static final String CANONICALNAME = ".TestObjProps";

	private static final String MASKED = "Mask";
	private static final String TEST_OBJECT = "TestObj";
	private static final String PROPERTIES = "Props";
	private static final String CHILD = "Child";

	public TestObjectPropertiesValue()
	{
	}

	/**
	 * Output the object
	 *
	 * @param	theObject	The object to be output
	 * @param	persist		Interface Used to output the persistent data
	 * @param	auxData		Interface Use to output any auxiliary data (e.g, images)
	 */
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		TestObjectProperties props = (TestObjectProperties) theObject;
		if (props != null) {

		 // Output whether or not the property values have been masked
		 persist.write(MASKED, props.getMasked());

		 // Output the TestObject propertyset
		 persist.write(TEST_OBJECT, props.getTestObject(), true);
		 
		 // Output the property set
		 persist.write(PROPERTIES, props.getProperties(), true);

		 // Output any child nodes
		 ITestObjectDescriptor[] children = props.getChildren();
		 // A null children array writes no CHILD entries.
		 int count = children != null ? children.length : 0;
		 for (int i = 0 ; i < count ; i++) {
			persist.write(CHILD, children[i]);
		 }
		} else {
			// A null object is written as a single empty property set entry
			persist.write(PROPERTIES, null);
		}
	}

	/**
	 * Input the object
	 *
	 * @param	persist		Interface Used to input the persistent data
	 * @param	auxData		Interface Use to input any auxiliary data (e.g, images)
	 */
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
	{
		TestObjectProperties object = null;

	// Read whether the properties are masked or not
		Object obj = persist.read(0);
		// A null object was written as a single null entry, so a null item 0 yields a null result.
		if (obj != null) {

		 boolean maskValues = ((Boolean) obj).booleanValue();

	 	// Read the PropertySets
		 PropertySet testObject = (PropertySet) persist.read(1);
		 // Positions 1 and 2 hold the test object and the properties; every item from 3 on is a
		 // child.
		 MaskedPropertySet props = (MaskedPropertySet) persist.read(2);

		 // Construct the object
		 object = new TestObjectProperties(testObject, props);
		 object.setMasked(maskValues);

		 int count = persist.getItemCount();
		 for (int i = 3 ; i < count ; i++) {
			// Children must read back as TestObjectProperties, since any other descriptor type
			// fails this cast.
			object.addChild((TestObjectProperties) persist.read(i));
		 }
		}
		return object;
	}

	/**
	 * Input the object
	 *
	 * @param	persist		Interface Used to input the persistent data
	 * @param	auxData		Interface Use to input any auxiliary data (e.g, images)
	 */
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		TestObjectProperties object = null;

		int count = persist.getItemCount();
		// A null object persists as a single entry, so one item or fewer means null is returned.
		if (count > 1) {

	 	// Read whether the properties are masked or not
	 	 boolean maskValues = persist.readBoolean(MASKED);

	 	// Read the PropertySets
		 PropertySet testObject = (PropertySet) persist.read(TEST_OBJECT);
       // TestObjectProperties may have a null if there are no properties
		 Object obj = persist.read(PROPERTIES);
		 MaskedPropertySet props = null;
		 // A missing or non-MaskedPropertySet entry leaves props null instead of failing the cast.
		 if ((obj != null) && (obj instanceof MaskedPropertySet)) {
		 	props = (MaskedPropertySet) obj;
		 }

		 // Construct the object
		 object = new TestObjectProperties(testObject, props);
		 object.setMasked(maskValues);

		 // All items are scanned by name, so children keep their written order wherever they sit
		 // among the entries.
		 for (int i = 0 ; i < count ; i++) {
			if (persist.getName(i).equals(CHILD)) {
		 	 object.addChild((TestObjectProperties) persist.read(i));
			}
		 }
		}
		return object;
	}

	/**
	 * Compare the two objects
	 *
	 * @param	left		The object on the left side of the compare
	 * @param	right		The object on the right side of the compare
	 * @param	compareClass	Interface used to compare any child objects
	 * @return	An integer that indicates how closely the objects compare: 100 for an exact match.
	 */
	public int compare(Object left, Object right, ICompareValueClass compareClass)
	{
		if ((left != null) && (right != null)) {

			if (!(right instanceof TestObjectProperties)) {
				return 0;
			}

			TestObjectProperties l = (TestObjectProperties) left;
			TestObjectProperties r = (TestObjectProperties) right;

			// Only the property sets decide the score; the test object, mask flag and children are
			// ignored.
			return compareClass.compare(l.getProperties(), r.getProperties());
		} else {
			return (left == right) ? 100 : 0;
		}
	}

	/**
	 * Create a copy of the sourceToCopy object
	 *
	 * @param sourceToCopy	The object to be copied, if null create new instance
	 * @return	Created object
	 */
	public Object createValue(Object sourceToCopy)
	{
		return null;
	}

	/**
	 * @return	The canonical name for this object
	 */
	public String getCanonicalName()
	{
		return CANONICALNAME;
	}

	/**
	 * @return	The name of the class that this object manages
	 */
	public String getClassName()
	{
		return CLASSNAME;
	}

	/**
	 * Replace each member value of the 'match' object with the members of the 'matchWith'
	 * object and returns the 'match' object.
	 *
	 * @param	match		The object to be replaced, no new Object is to be allocated
	 * @param	matchWith	The object to be matched with
	 * @param	replaceClass	Interface used to replace child object member values
	 * @return	The modified object
	 */
	public Object replace(Object match, Object matchWith, IReplaceValueClass replaceClass)
	{
		if ((match == null) || (matchWith == null)) {
			return matchWith;
		}
		
		TestObjectProperties top1 = (TestObjectProperties)match;
		TestObjectProperties top2 = (TestObjectProperties)matchWith;
		
		// Test objects and property sets are merged pairwise; the mask flag is taken from match.
		PropertySet tod = (PropertySet)replaceClass.replace(top1.getTestObject(), top2.getTestObject());
		MaskedPropertySet mps = (MaskedPropertySet)replaceClass.replace(top1.getProperties(), top2.getProperties());
		TestObjectProperties objectProperties = new TestObjectProperties(tod, mps);
		objectProperties.setMasked(top1.getMasked());
		ITestObjectDescriptor[] children1 = top1.getChildren();
		ITestObjectDescriptor[] children2 = top2.getChildren();
		// Children pair by position. Each child of matchWith is merged with the child of match at
		// the same index, or added unchanged if match has none there. Children of match beyond
		// matchWith's count are dropped: 3 against 2 gives 2 merged children. matchWith must
		// return a non-null children array.
		for (int i=0; i < children2.length; i++) {
			if ((children1 == null) || (i >= children1.length)) {
				objectProperties.addChild(children2[i]);
			} else if (i < children1.length) {
				ITestObjectDescriptor date = (ITestObjectDescriptor)replaceClass.replace(children1[i], children2[i]);
				objectProperties.addChild(date);
			} 
		}
		return (Object)objectProperties;
	}

}
