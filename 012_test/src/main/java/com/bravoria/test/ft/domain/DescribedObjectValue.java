/*
 * Converts described-object references to and from a persisted form. persistOut writes a
 * reference's property map, test-object class name and find properties under three named keys. The
 * two persistIn overloads rebuild a reference, one from positional slots and one from named keys.
 * The positional overload checks the running test context: on the client it wraps the rebuilt
 * reference, together with the find properties in slot 2, in a CrossDomainContainer, and elsewhere
 * it builds a DescribedObject from the same two slots.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.object.TODescribedObjectReference;
import com.bravoria.test.ft.object.interfaces.CrossDomainContainer;
import com.bravoria.test.ft.object.manager.FindPropertySet;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * Value manager for described objects.
 */
public class DescribedObjectValue implements IManageValueClass
{
	private static String CLASSNAME = "com.bravoria.test.ft.domain.DescribedObject";
	private static String CANONICALNAME = ".DescribedObject";
	/**
	 * Key under which persistOut writes the test-object class name and from which the named
	 * persistIn reads it back.
	 */
	private static String TESTOBJECTCLASSNAME = "Class";
	private static String FINDPROPSET = "FindProps";

	/////////////////////////////////////////////////////////////////////////////////////
	// IManageValueClass methods
	/////////////////////////////////////////////////////////////////////////////////////

	public int compare(Object item1, Object item2, ICompareValueClass nested)
	{
		// Scores 100 when item1.equals(item2) holds and 0 otherwise, with no partial similarity;
		// nested is not consulted, and a null item1 throws NullPointerException.
		return item1.equals(item2) ? 100 : 0 ;
	}

	public Object createValue(Object copyFrom)
	{
		return null;
	}

	public java.lang.String getCanonicalName()
	{
		return CANONICALNAME;
	}

	public java.lang.String getClassName()
	{
		return CLASSNAME;
	}

	/**
	 * On the client a CrossDomainContainer is returned, otherwise a DescribedObject.
	 */
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager data)
	{
		// Slot 0 holds the property map and slot 1 the test-object class name; the reference built
		// here is used only on the client branch.
		DescribedObjectReference d = new DescribedObjectReference((HashtableEx)(persist.read(0)), (String)(persist.read(1)));
		if(TestContext.getRunningTestContextReference().isClient())
			return new CrossDomainContainer(new TODescribedObjectReference(d), (FindPropertySet)(persist.read(2)));
		else
			return new DescribedObject((HashtableEx)(persist.read(0)), (String)(persist.read(1)));
	}

	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager data)
	{
		// Reads the map and class name by the same keys persistOut writes; the find-properties
		// entry is not read, so the returned reference has null find properties.
		return new DescribedObjectReference((HashtableEx)(persist.read("PROPS")), (String)(persist.read(TESTOBJECTCLASSNAME)));
	}

	public void persistOut(Object toPersist, IPersistOut persist, IAuxiliaryDataManager data)
	{
		// Anything other than a DescribedObjectReference fails this cast with ClassCastException,
		// and getPropertyMap throws RuntimeException once release has cleared the map.
		DescribedObjectReference obj = (DescribedObjectReference)toPersist;
		persist.write("PROPS", obj.getPropertyMap());
		persist.write(TESTOBJECTCLASSNAME, ((DescribedObjectReference)toPersist).getTestObjectClassName());
	   	persist.write(FINDPROPSET, ((DescribedObjectReference)toPersist).getFindProperties());
	}


}
