/*
 * Persists EllipseGeometry values as four doubles: center X and Y and radii X and Y. It rebuilds
 * them by position or by key and copies them field by field. Two geometries score 100 only when
 * all four fields are exactly equal.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.EllipseGeometry;

public class EllipseGeometryValueManager
       implements IManageValueClass
{
	private static final String CLASSNAME = "com.bravoria.test.ft.value.EllipseGeometry";

    private static final String CANONICALNAME = ".EllipseGeometry";

    private static final String CENTERX = "CenterX";
    private static final String CENTERY = "CenterY";
    private static final String RADIUSX = "RadiusX";
    private static final String RADIUSY = "RadiusY";

	public void persistOut( Object theObject,
                            IPersistOut persist,
                            IAuxiliaryDataManager auxData )
	{
	    EllipseGeometry size = (EllipseGeometry)theObject;
	    // The write order CenterX, CenterY, RadiusX, RadiusY is the order in which the positional
	    // persistIn reads the values back.
	    persist.write(CENTERX,size.getCenterX());
	    persist.write(CENTERY,size.getCenterY());
	    persist.write(RADIUSX,size.getRadiusX());
	    persist.write(RADIUSY,size.getRadiusY());
	}
	public Object persistIn( IPersistIn persist,
                             IAuxiliaryDataManager auxData )
    {
	    // Indices 0 to 3 map to center X, center Y, radius X and radius Y, in the write order.
	    double centerX = persist.readDouble(0);
	    double centerY = persist.readDouble(1);
	    double radiusX = persist.readDouble(2);
	    double radiusY = persist.readDouble(3);
	    return
	       new EllipseGeometry( centerX, centerY, radiusX, radiusY );
    }
	public Object persistIn( IPersistInNamed persist,
                             IAuxiliaryDataManager auxData )
    {
	    double centerX = persist.readDouble(CENTERX);
	    double centerY = persist.readDouble(CENTERY);
	    double radiusX = persist.readDouble(RADIUSX);
	    double radiusY = persist.readDouble(RADIUSY);
	    return
	       new EllipseGeometry( centerX, centerY, radiusX, radiusY );
    }
	public int compare( Object left, Object right, ICompareValueClass nested )
    {
	    // Both arguments must be non-null EllipseGeometry instances. A null or another type on
	    // either side scores 0.
	    if ( right != null && right instanceof EllipseGeometry ) {
	        if ( left != null && left instanceof EllipseGeometry ) {
		        EllipseGeometry l = (EllipseGeometry)left;
		        EllipseGeometry r = (EllipseGeometry)right;
		        // Exact double equality is used, so radii of 2.0 and 2.0000001 score 0, and a NaN
		        // field never matches, not even itself.
		        return l.getCenterX() == r.getCenterX() &&
			        l.getCenterY() == r.getCenterY() &&
			        l.getRadiusX() == r.getRadiusX() &&
			        l.getRadiusY() == r.getRadiusY()
				        ? 100 : 0;
	        }
	    }
	    return 0;
    }

	public Object createValue( Object sourceToCopy )
	{
	    // Returns a new geometry with the same four fields instead of the source instance.
	    EllipseGeometry size = (EllipseGeometry)sourceToCopy;
    	return
    	   new EllipseGeometry( size.getCenterX(), size.getCenterY(), size.getRadiusX(), size.getRadiusY() );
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
