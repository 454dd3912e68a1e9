/*
 * Reads and writes VOMDataDrive values for the value-persistence framework. Writing stores the
 * method name, initial value and enum literal under three named keys. Reading rebuilds a new
 * VOMDataDrive either from those names or from positions 0, 1 and 2 in the same order. Comparison
 * reports every pair as equal and createValue yields null.
 */
package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

public class VOMDataDriveValue implements IManageValueClass
{
	/**
	 * Names reported by getClassName and getCanonicalName for values handled here.
	 */
	private static final String CLASSNAME = "com.bravoria.test.ft.vom.VOMDataDrive";
	private static final String CANONICALNAME = ".VOMDataDrive";

	/**
	 * These three keys are shared by persistOut and the named persistIn; renaming one stops stored
	 * values from being read back under it.
	 */
	private static final String METHOD_NAME 	= "mName";
	private static final String DP_INITIAL_VALUE 	= "dpInitial";
	private static final String DP_ENUM_LITERAL 	= "dpEnumLiteral";
	
	/**
	 * 
	 * @param left Object
	 * @param right Object
	 * @param comparisonHandler ICompareValueClass
	 * @return always 0
	 */
	public int compare(Object left, Object right,
			ICompareValueClass comparisonHandler) 
	{
		return 0;
	}

	public Object createValue(Object sourceToCopy) 
	{
		return null;
	}

	public String getCanonicalName() 
	{
		return VOMDataDriveValue.CANONICALNAME;
	}

	public String getClassName() 
	{
		return VOMDataDriveValue.CLASSNAME;
	}

	public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager auxDataManager) 
	{
		// Positional order is method name, initial value, enum literal, matching the order
		// persistOut writes them.
		String mName = (String) persistIn.read(0);
		Object initVal = persistIn.read(1);
		Object temp = persistIn.read(2);
		Vector enumLiteral = null;
		// Any stored enum literal that is not a Vector is dropped to null instead of failing a
		// cast.
		if ( temp != null && temp instanceof Vector )
		  enumLiteral = (Vector) temp;
		
		// The constructor takes initial value, enum literal, then method name, which differs from
		// the read order.
		return new VOMDataDrive(initVal, enumLiteral,  mName);
	}
	
	/**
	 * Reads the specified named properties and returns a new datadrive value. 
	 * @param persistInNamed The persist object to read properties from.
	 * @param auxDataManager This parameter is ignored.
	 * @return a new datadrive value 
	 */
	public Object persistIn(IPersistInNamed persistInNamed, IAuxiliaryDataManager auxDataManager)
	{
		String mName = (String) persistInNamed.read(VOMDataDriveValue.METHOD_NAME);
		Object initVal = persistInNamed.read(VOMDataDriveValue.DP_INITIAL_VALUE);
		Object temp = persistInNamed.read(VOMDataDriveValue.DP_ENUM_LITERAL);
		Vector enumLiteral = null;
		if ( temp != null && temp instanceof Vector )
		  enumLiteral = (Vector) temp;
		return new VOMDataDrive(initVal, enumLiteral,  mName);
	}

	public void persistOut(Object argDpVal,
			IPersistOut persistOut, IAuxiliaryDataManager auxDataManager) 
	{

		// The value must be a VOMDataDrive or null; null writes nothing.
		VOMDataDrive vomDp = (VOMDataDrive) argDpVal;
		if ( vomDp != null )
		{
			persistOut.write(METHOD_NAME, vomDp.getMethodName());
			persistOut.write(DP_INITIAL_VALUE, vomDp.getInitialValue());
			persistOut.write(DP_ENUM_LITERAL, vomDp.getEnumLiteral());
		}
		return;
	}

}
