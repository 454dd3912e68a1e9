/*
 * Persists ConstrainedInteger values as three integers: the value and its lower and upper bounds.
 * It rebuilds them by position or by key and copies them field by field. Comparison scores 100
 * when the values match and 0 otherwise.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.ConstrainedInteger;

public class ConstrainedIntegerValue
       implements IManageValueClass
{
	private static final FtDebug  debug = new FtDebug  ( "value" );
	private static final String CLASSNAME = "com.bravoria.test.ft.value.ConstrainedInteger";

    private static final String CANONICALNAME = ".ConstrainedInteger";

    private static final String VALUE = "Value";
    private static final String LOBOUND = "LoBound";
    private static final String HIBOUND = "HiBound";


	public ConstrainedIntegerValue()
	{
		super();
	}

	public void persistOut( Object theObject,
                            IPersistOut persist,
                            IAuxiliaryDataManager auxData )
	{
	    ConstrainedInteger constrainedInteger = (ConstrainedInteger)theObject;
	    // Keys are written in the order Value, LoBound, HiBound, and the positional persistIn
	    // depends on this order.
	    persist.write(VALUE, constrainedInteger.getValue());
	    persist.write(LOBOUND,constrainedInteger.getLoBound());
	    persist.write(HIBOUND,constrainedInteger.getHiBound());
	}
	public Object persistIn( IPersistIn persist,
                             IAuxiliaryDataManager auxData )
    {
	    // Index 0 is the value, 1 the lower bound and 2 the upper bound, which matches the write
	    // order.
	    int value = persist.readInt(0);
	    int loBound = persist.readInt(1);
	    int hiBound = persist.readInt(2);
	    return
	        new ConstrainedInteger( value, loBound, hiBound );
    }
	public Object persistIn( IPersistInNamed persist,
                             IAuxiliaryDataManager auxData )
    {
	    int value = persist.readInt(VALUE);
	    int loBound = persist.readInt(LOBOUND);
	    int hiBound = persist.readInt(HIBOUND);
	    return
	        new ConstrainedInteger( value, loBound, hiBound );
    }
	public int compare( Object left, Object right, ICompareValueClass nested )
    {
	    // Only right is type-checked. Left is cast directly, so it must be a ConstrainedInteger.
	    if ( right != null && right instanceof ConstrainedInteger ) {
	        ConstrainedInteger l = (ConstrainedInteger)left;
	        ConstrainedInteger r = (ConstrainedInteger)right;
	        // The bounds are ignored, so a value of 5 within 0..10 and a value of 5 within 1..6
	        // still score 100.
	        return l.getValue() == r.getValue() ? 100 : 0;
	    } else {
	        return 0;
	    }
    }

	public Object createValue( Object sourceToCopy )
	{
	    ConstrainedInteger constrainedInteger = (ConstrainedInteger)sourceToCopy;
    	// Builds a new instance instead of returning the source, so changes to the copy do not
    	// affect the source.
    	return
    	   new ConstrainedInteger( constrainedInteger.getValue(),
    	       constrainedInteger.getLoBound(), constrainedInteger.getHiBound() );
	}

	public String getCanonicalName()
	{
		return CANONICALNAME;
	}

	public String getClassName()
	{
		return CLASSNAME;
	}
}
