/*
 * Converts Geometry values to and from four doubles taken from their bounds (X, Y, Width, Height),
 * rebuilds them from either positional or named input, scores two values as matching (100) or not
 * (0), and makes copies. persistOut writes the fields in the same order that the positional
 * persistIn reads them, so the two must change together.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.Geometry;

public class GeometryValueManager implements IManageValueClass
{
    private static final String CLASSNAME = "com.bravoria.test.ft.value.Geometry";
    private static final String CANONICALNAME = ".Geometry";
    private static final String X = "X";
    private static final String Y = "Y";
    private static final String WIDTH = "Width";
    private static final String HEIGHT = "Height";

    public void persistOut(
        Object theObject,
        IPersistOut p,
        IAuxiliaryDataManager m)
    {
        // The cast throws ClassCastException for anything other than a Geometry, so callers must
        // pass only values of this class.
        Geometry geom = (Geometry)theObject;
        p.write(X, geom.getBounds().getX());
        p.write(Y, geom.getBounds().getY());
        p.write(WIDTH, geom.getBounds().getWidth());
        p.write(HEIGHT, geom.getBounds().getHeight());
    }

    public Object persistIn(
        IPersistIn p,
        IAuxiliaryDataManager m)
    {
        // Indexes 0 to 3 are X, Y, Width and Height in persistOut's write order, and they reach
        // the constructor in that same order.
        double centerX = p.readDouble(0);
        double centerY = p.readDouble(1);
        double radiusX = p.readDouble(2);
        double radiusY = p.readDouble(3);

        return (Object)new Geometry(centerX, centerY, radiusX, radiusY);
    }

    public Object persistIn(
        IPersistInNamed p,
        IAuxiliaryDataManager m)
    {
        // Looks up the same four keys persistOut writes and passes them to the constructor in X,
        // Y, Width, Height order.
        double centerX = p.readDouble(X);
        double centerY = p.readDouble(Y);
        double radiusX = p.readDouble(WIDTH);
        double radiusY = p.readDouble(HEIGHT);

        return (Object)new Geometry(centerX, centerY, radiusX, radiusY);
    }

    public int compare(Object left, Object right, ICompareValueClass c)
    {
        // A null or non-Geometry value on either side scores 0, the same as a mismatch, rather
        // than throwing.
        if (null == right || !(right instanceof Geometry))
            return 0;

        if (null == left || !(left instanceof Geometry))
           return 0;

        Geometry l = (Geometry)left;
        Geometry r = (Geometry)right;

        // The score is all or nothing: equal bounds give 100 and anything else gives 0.
        // Objects.equals also counts two null bounds as equal.
        return java.util.Objects.equals(l.getBounds(), r.getBounds()) ? 100 : 0;
    }

    public Object createValue(Object sourceToCopy)
    {
        // A null source yields null instead of a cast failure.
        if (sourceToCopy == null)
            return null;
        Geometry size = (Geometry)sourceToCopy;
        return (Object)new Geometry(size.getBounds());
    }

    public String getValueName()
    {
        return CANONICALNAME;
    }

    public String getClassName()
    {
        return CLASSNAME;
    }
}
