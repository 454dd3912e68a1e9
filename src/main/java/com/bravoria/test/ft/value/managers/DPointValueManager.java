/*
 * Persists DPoint values as two doubles under keys X and Y. It rebuilds them by position or by
 * key, copies them, and scores two points 100 only when both coordinates are exactly equal.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.DPoint;

public class DPointValueManager
       implements IManageValueClass
{
	private static final FtDebug  debug = new FtDebug  ( "value" );
	private static final String CLASSNAME = "com.bravoria.test.ft.value.DPoint";

    private static final String CANONICALNAME = ".DPoint";

    private static final String X = "X";
    private static final String Y = "Y";


	public DPointValueManager()
	{
		super();
	}

	public void persistOut( Object theObject,
                            IPersistOut persist,
                            IAuxiliaryDataManager auxData )
	{
	    DPoint size = (DPoint)theObject;
	    // X is written before Y, which is the order the positional persistIn reads.
	    persist.write(X,size.getX());
	    persist.write(Y,size.getY());
	}
	public Object persistIn( IPersistIn persist,
                             IAuxiliaryDataManager auxData )
    {
	    // Index 0 holds X and index 1 holds Y, and they are passed to the constructor in that
	    // order.
	    double width = persist.readDouble(0);
	    double height = persist.readDouble(1);
	    return
	        new DPoint( width, height );
    }
	public Object persistIn( IPersistInNamed persist,
                             IAuxiliaryDataManager auxData )
    {
	    double width = persist.readDouble(X);
	    double height = persist.readDouble(Y);
	    return
	        new DPoint( width, height );
    }
	public int compare( Object left, Object right, ICompareValueClass nested )
    {
	    // Both arguments must be non-null DPoint instances, or the score is 0.
	    if ( right != null && right instanceof DPoint ) {
	        if ( left != null && left instanceof DPoint ) {
		        DPoint l = (DPoint)left;
		        DPoint r = (DPoint)right;
		        // Coordinates are compared with exact double equality, so (1.0, 2.0) against (1.0,
		        // 2.0000001) scores 0.
		        return l.getX() == r.getX() &&
			        l.getY() == r.getY()
				        ? 100 : 0;
	        }
	    }
	    return 0;
    }

	public Object createValue( Object sourceToCopy )
	{
	    // Builds a new point from the source's coordinates instead of returning the source.
	    DPoint size = (DPoint)sourceToCopy;
    	return
    	   new DPoint( size.getX(), size.getY() );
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
