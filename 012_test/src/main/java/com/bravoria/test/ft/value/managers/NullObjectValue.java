/*
 * Manages NullObject values, which carry no data. persistOut writes nothing, while each persistIn
 * form and createValue just build a fresh NullObject. compare treats any two NullObjects as a
 * match and anything else, including null, as 0.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.NullObject;

public class NullObjectValue
	implements IManageValueClass
{
	private static final String CLASSNAME =	"com.bravoria.test.ft.value.NullObject";
	private static final String CANONICALNAME = ".NullObj";

	private static FtDebug debug	=	new FtDebug("value");

	
	
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		
		// There is no state to write; each persistIn form builds a new NullObject without reading
		// any entry.
		return;
	}



	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
	{
		return new NullObject();
	}



	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		
		return new NullObject();
	}



	public int compare(Object left, Object right, ICompareValueClass nested)
	{
		NullObject	object	=	(NullObject)left;

		// Any right side that is a NullObject matches, regardless of identity.
		if (right == null || !(right instanceof NullObject))
			return 0;

		return COMPARE_MATCH;
	}



	public Object createValue(Object sourceToCopy)
	{
		return new NullObject();
	}


	
	public String getCanonicalName() {return CANONICALNAME;}

	public String getClassName() {return CLASSNAME;}
}
