/*
 * Saves, restores and compares an FtVerificationPointData by handling only the property set it
 * wraps. persistOut writes that set as one named item, and both persistIn overloads rebuild the
 * object from that single item, by position 0 or by the name PROPS. compare hands the two wrapped
 * sets to the supplied comparer, so the score is whatever the comparer gives for them.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.FtVerificationPointData;
import com.bravoria.test.ft.vp.impl.PropertySet;

public class FtVerificationPointDataValue implements IManageValueClass
{
	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.FtVerificationPointData";

	private static final String VALUECLASSNAME = ".FtVerificationPointData";
	private static final String PROPS = "FtVerificationPointDataProperties";

	/**
	 * Constructor.
	 */
	public FtVerificationPointDataValue()
	{
	}

	public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager mgr)
	{
		FtVerificationPointData data = (FtVerificationPointData)obj;

		out.write(PROPS, data.internalGetPropertySet(), true);
	}

	public Object persistIn(IPersistIn in, IAuxiliaryDataManager mgr)
	{
		return new FtVerificationPointData(
				(PropertySet)in.read(0));
	}

	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager mgr)
	{
		return new FtVerificationPointData(
				(PropertySet)in.read(PROPS));
	}

	public int compare(Object obj1, Object obj2, ICompareValueClass comparer)
	{
		FtVerificationPointData data1 = (FtVerificationPointData)obj1;
		FtVerificationPointData data2 = (FtVerificationPointData)obj2;

		return comparer.compare(data1.internalGetPropertySet(), data2.internalGetPropertySet());
	}

	public Object createValue(Object obj)
	{
		// No copy of the value is built; callers get null.
		return null;
	}

	public String getCanonicalName()
	{
		return VALUECLASSNAME;
	}

	public String getClassName()
	{
		return CLASSNAME;
	}
}
