/*
 * Converts EllipseGeometry values to and from four doubles, the center X and Y and the radius X
 * and Y, stored under the keys CenterX, CenterY, RadiusX and RadiusY. The positional persistIn
 * reads indexes 0 to 3 in the order persistOut writes them, so the two orders must stay in step.
 * compare gives 100 only when all four numbers are exactly equal. createValue builds a new
 * instance from the source's four getters.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.EllipseGeometry;

public class EllipseGeometryValueManager implements IManageValueClass
{
    private static final String CLASSNAME = "com.bravoria.test.ft.value.EllipseGeometry";
    private static final String CANONICALNAME = ".EllipseGeometry";
    private static final String CENTERX = "CenterX";
    private static final String CENTERY = "CenterY";
    private static final String RADIUSX = "RadiusX";
    private static final String RADIUSY = "RadiusY";

    public void persistOut(
        Object theObject,
        IPersistOut p,
        IAuxiliaryDataManager m)
    {
        // The cast throws ClassCastException for any type other than EllipseGeometry.
        EllipseGeometry size = (EllipseGeometry)theObject;
        p.write(CENTERX, size.getCenterX());
        p.write(CENTERY, size.getCenterY());
        p.write(RADIUSX, size.getRadiusX());
        p.write(RADIUSY, size.getRadiusY());
    }

    public Object persistIn(
        IPersistIn p,
        IAuxiliaryDataManager m)
    {
        // Index 0 is CenterX, 1 is CenterY, 2 is RadiusX and 3 is RadiusY, matching persistOut's
        // write order.
        double centerX = p.readDouble(0);
        double centerY = p.readDouble(1);
        double radiusX = p.readDouble(2);
        double radiusY = p.readDouble(3);

        return (Object)new EllipseGeometry(centerX, centerY, radiusX, radiusY);
    }

    public Object persistIn(
        IPersistInNamed p,
        IAuxiliaryDataManager m)
    {
        // Reads back the same keys that persistOut writes.
        double centerX = p.readDouble(CENTERX);
        double centerY = p.readDouble(CENTERY);
        double radiusX = p.readDouble(RADIUSX);
        double radiusY = p.readDouble(RADIUSY);

        return (Object)new EllipseGeometry(centerX, centerY, radiusX, radiusY);
    }

    public int compare(Object left, Object right, ICompareValueClass c)
    {
        // A null argument or one of another type on either side scores 0 rather than throwing.
        if (null == right || !(right instanceof EllipseGeometry))
            return 0;

        if (null == left || !(left instanceof EllipseGeometry))
           return 0;

        EllipseGeometry l = (EllipseGeometry)left;
        EllipseGeometry r = (EllipseGeometry)right;

        // Uses exact double ==, so a center of 1.0 against 1.0000001 scores 0, and a NaN field
        // never matches, not even against itself.
        return (l.getCenterX() == r.getCenterX() &&
            l.getCenterY() == r.getCenterY() &&
            l.getRadiusX() == r.getRadiusX() &&
            l.getRadiusY() == r.getRadiusY()) ? 100 : 0;
    }

    public Object createValue(Object sourceToCopy)
    {
        // Casting fails with ClassCastException when the source is not an EllipseGeometry.
        EllipseGeometry size = (EllipseGeometry)sourceToCopy;
        return (Object)new EllipseGeometry(size.getCenterX(), size.getCenterY(), size.getRadiusX(), size.getRadiusY());
    }

    /**
     * Returns the short dotted name, while getClassName returns the fully qualified one.
     */
    public String getCanonicalName()
    {
        return CANONICALNAME;
    }

    public String getClassName()
    {
        return CLASSNAME;
    }
}
