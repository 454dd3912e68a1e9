/*
 * Persists, restores, compares and generates script code for DPosition values, each holding a
 * single double. Both persistIn methods read the one double that persistOut writes. compare scores
 * exact equality, and getValueFactory emits an atDPosition call with the double boxed as its only
 * argument.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.DPosition;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptDPositionValue implements IManageValueClass, IValueFactoryProvider
{

	private static final String CLASSNAME = "com.bravoria.test.ft.script.DPosition";
	private static final String CANONICALNAME = ".script.DPosition";
	private static final String DPOSITION = "DPosition";

	public void persistOut( Object theObject, IPersistOut pout, IAuxiliaryDataManager auxData)
	{
		DPosition pos = (DPosition) theObject;
		pout.write( DPOSITION, pos.getPosition() );
	}

	public Object persistIn(IPersistIn pin, IAuxiliaryDataManager auxData)
	{
		// The double at position 0 is the only item persistOut writes.
		double aDPosition = pin.readDouble(0);

		return new DPosition(aDPosition);
	}

	public Object persistIn( IPersistInNamed pin, IAuxiliaryDataManager auxData)
	{
		double aDPosition = pin.readDouble(DPOSITION);

		return new DPosition(aDPosition);
	}

	public int compare(Object base, Object testing, ICompareValueClass comparator)
	{
		// just in case these guys are the same.
		if (base == testing)
			return 100;
		// simply fail if either one is null
		if ( (base == null) || (testing == null) )
			return 0;

		if( !(testing instanceof DPosition) )
			return 0;

		DPosition pos = (DPosition)base;
		DPosition compareTo = (DPosition) testing;

		// Equality is exact, with no tolerance and no use of the comparator: 0.5 against
		// 0.50000001 scores 0. Because NaN never equals itself, two distinct NaN positions also
		// score 0.
		return ((pos.getPosition() == compareTo.getPosition()) ? 100 : 0);
	}

	public Object createValue(Object sourceToCopy)
	{
		// copying is not supported for this value class
		return null;
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}

	public MethodSpecification getValueFactory(Object theObject)
	{
		DPosition dPos = (DPosition)theObject;

		Object[] args = new Object[1];
		// The double is boxed so that it fits the Object argument array.
		args[0] = new Double(dPos.getPosition());

		return MethodSpecification.scriptMethod("atDPosition", args);
	}

}
