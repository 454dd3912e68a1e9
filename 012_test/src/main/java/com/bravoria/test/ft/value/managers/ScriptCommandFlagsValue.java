/*
 * Persists, restores, compares and generates script code for ScriptCommandFlags values, which wrap
 * a long holding the flags. Both persistIn methods read the one long that persistOut writes and
 * wrap it again. compare asks the base object to check the candidate's flags, and getValueFactory
 * emits the text form of the flags as a script constant.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptCommandFlagsValue implements IManageValueClass, IValueFactoryProvider
{
	private static final String CLASSNAME 	= "com.bravoria.test.ft.script.ScriptCommandFlags";
	private static final String CANONICALNAME = ".TestObjectState";
	private static final String STATE 		  = "State";

	public void persistOut( Object theObject, IPersistOut pout, IAuxiliaryDataManager auxData)
	{
		ScriptCommandFlags cState = (ScriptCommandFlags) theObject;
		pout.write( STATE, cState.getFlags() );
	}

	public Object persistIn(IPersistIn pin, IAuxiliaryDataManager auxData)
	{
		// The long at position 0 is the only item persistOut writes.
		long state = pin.readLong(0);

		Object cState = new ScriptCommandFlags(state);
		return cState;
	}

	public Object persistIn( IPersistInNamed pin, IAuxiliaryDataManager auxData)
	{
		long state = pin.readLong(STATE);

		Object cState = new ScriptCommandFlags(state);
		return cState;
	}

	public int compare(Object base, Object testing, ICompareValueClass comparator)
	{
		// just in case these guys are the same.
		if (base == testing)
		{
			return 100;
		}
		// simply fail if either one is null
		else if( base == null || testing == null )
		{
			return 0;
		}
		else
		{
			// Scoring is all or nothing, and the supplied comparator is not used.
			if( testing instanceof ScriptCommandFlags )
			{
				ScriptCommandFlags cState = (ScriptCommandFlags)base;
				ScriptCommandFlags compareTo = (ScriptCommandFlags) testing;

				// let cState check the flags of compareTo
				return (cState.check(compareTo.getFlags()) ? 100 : 0);
			}
			else
			{
				return 0;
			}
		}
	}

	public Object createValue(Object sourceToCopy)
	{
		// copying is not supported for this value class
		return null;
	}

    public String getCanonicalName(){
        return CANONICALNAME;
    }

    public String getClassName(){
        return CLASSNAME;
    }

	public MethodSpecification getValueFactory(Object base)
	{
		ScriptCommandFlags cState = (ScriptCommandFlags) base;
		// The flags text becomes a constant expression rather than a method call with arguments.
		String argument = cState.getFlagsText();
		return MethodSpecification.scriptConstant(argument);
	}

}
