/*
 * Persists, restores, compares and generates script code for Button values, which hold either a
 * name string or a Subitem. persistOut writes whichever form the button has under that form's own
 * key. Both persistIn methods read the first item and choose the constructor from its runtime
 * type. compare relies on Button.equals, and getValueFactory emits an atButton call with the name
 * or the subitem.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Button;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptButtonValue implements IManageValueClass, IValueFactoryProvider
{
    private static final String CLASSNAME       = "com.bravoria.test.ft.script.Button";
    private static final String CANONICALNAME   = ".script.Button";

	private static final String BUTTONNAME  	= "ButtonName";
	private static final String BUTTONITEM		= "ButtonItem";

	public void persistOut( Object theObject, IPersistOut pout, IAuxiliaryDataManager auxData)
	{
		Button button = (Button) theObject;

		// The subitem form is checked first, and a button that is neither a subitem nor a name
		// writes nothing.
		if( button.isSubitem() )
		{
			pout.write( BUTTONITEM, button.getSubitem() );
		}
		else if( button.isName() )
		{
			pout.write( BUTTONNAME, button.getName() );
		}
	}

	public Object persistIn(IPersistIn pin, IAuxiliaryDataManager auxData)
	{
			// Position 0 holds the single item persistOut wrote, and any type other than String or
			// Subitem yields null.
			Object buttonFace = pin.read(0);

			if( buttonFace instanceof String )
			{
				return new Button( (String)buttonFace );
			}
			else if( buttonFace instanceof Subitem )
			{
				return new Button((Subitem)buttonFace );
			}

			return null;
	}

	public Object persistIn(IPersistInNamed pin, IAuxiliaryDataManager auxData)
	{
			// The item is read by position rather than by key, so whichever of ButtonName or
			// ButtonItem was written is accepted as long as it is the first item.
			Object buttonFace = pin.read(0);

			if( buttonFace instanceof String )
			{
				return new Button( (String)buttonFace );
			}
			else if( buttonFace instanceof Subitem )
			{
				return new Button((Subitem)buttonFace );
			}

			return null;
	}

    public int compare(Object base, Object toCompare ,ICompareValueClass comparator)
    {

        if (base == toCompare)
            return 100;

        if( base == null || toCompare == null )
            return 0;

        if( !(toCompare instanceof Button ) )
            return 0;

        Button  b1 = (Button)base;
        Button  b2 = (Button)toCompare;

        //	And now that everything has been eliminated using plain old logic, call equals.
        if (b1.equals(b2))
        	return 100;
        else 
        	return 0;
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

	public MethodSpecification getValueFactory(Object theObject)
	{
		Button instance = (Button)theObject;
		Object arguments[] = null;

		Object obj = null;
		// Any button that is not in name form supplies getSubitem() as the single argument.
		if( instance.isName() )
		{
			obj = (String)((Button) instance).getName();
		}
		else
		{
			obj = ((Button)instance).getSubitem();
		}
		arguments = new Object[1];
		arguments[0] = obj;


		return MethodSpecification.scriptMethod("atButton", arguments);
	}

}
