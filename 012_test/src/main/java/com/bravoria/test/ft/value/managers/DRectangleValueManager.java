/*
 * Persists DRectangle values as four doubles under keys X, Y, Width and Height. It rebuilds them
 * by position or by key, copies them field by field and compares them for exact equality.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.DRectangle;

public class DRectangleValueManager
       implements IManageValueClass
{
	private static final String CLASSNAME = "com.bravoria.test.ft.value.DRectangle";

    private static final String CANONICALNAME = ".DRectangle";

    private static final String X = "X";
    private static final String Y = "Y";
    private static final String WIDTH = "Width";
    private static final String HEIGHT = "Height";

	public void persistOut( Object theObject,
                            IPersistOut persist,
                            IAuxiliaryDataManager auxData )
	{
	    DRectangle size = (DRectangle)theObject;
	    // The write order X, Y, Width, Height is the order in which the positional persistIn reads
	    // the values back.
	    persist.write(X,size.getX());
	    persist.write(Y,size.getY());
	    persist.write(WIDTH,size.getWidth());
	    persist.write(HEIGHT,size.getHeight());
	}
	public Object persistIn( IPersistIn persist,
                             IAuxiliaryDataManager auxData )
    {
	    // Indices 0 to 3 hold X, Y, Width and Height and are passed to the constructor in that
	    // order.
	    double centerX = persist.readDouble(0);
	    double centerY = persist.readDouble(1);
	    double radiusX = persist.readDouble(2);
	    double radiusY = persist.readDouble(3);
	    return
	       new DRectangle( centerX, centerY, radiusX, radiusY );
    }
	public Object persistIn( IPersistInNamed persist,
                             IAuxiliaryDataManager auxData )
    {
	    double centerX = persist.readDouble(X);
	    double centerY = persist.readDouble(Y);
	    double radiusX = persist.readDouble(WIDTH);
	    double radiusY = persist.readDouble(HEIGHT);
	    return
	       new DRectangle( centerX, centerY, radiusX, radiusY );
    }
	public int compare( Object left, Object right, ICompareValueClass nested )
    {
	    // Both arguments must be non-null DRectangle instances. Any other combination scores 0.
	    if ( right != null && right instanceof DRectangle ) {
	        if ( left != null && left instanceof DRectangle ) {
		        DRectangle l = (DRectangle)left;
		        DRectangle r = (DRectangle)right;
		        // All four fields are compared with exact double equality, so 0.1 + 0.2 against
		        // 0.3 scores 0 and a NaN field never matches.
		        return l.getX() == r.getX() &&
		            l.getY() == r.getY() &&
		            l.getWidth() == r.getWidth() &&
			        l.getHeight() == r.getHeight()
				        ? 100 : 0;
	        }
	    }
	    return 0;
    }

	public Object createValue( Object sourceToCopy )
	{
	    // Returns a new rectangle with the same four fields instead of the source object.
	    DRectangle size = (DRectangle)sourceToCopy;
    	return
    	   new DRectangle( size.getX(), size.getY(), size.getWidth(), size.getHeight() );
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
