package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.Geometry;

/**
 * This class implements a manager for the Geometry class. The manager is
 * responsible for maintaining the recording and playback of the object,
 * as well as providing additional services, such as a compare 
 * operation 
 */
public class GeometryValueManager implements IManageValueClass
{
    private static final String CLASSNAME = "com.bravoria.test.ft.value.Geometry";
    private static final String CANONICALNAME = ".Geometry";
    
    private static final String X = "X";
    private static final String Y = "Y";
    private static final String WIDTH = "Width";
    private static final String HEIGHT = "Height";

    public GeometryValueManager()
    {
    }
    
    /**
     * Writes the provided object to the dataset. 
     * @param theObject The object to be recorded.
     * @param persist The object by which the hooked system interacts with the recording architecture for writing.
     */
    public void persistOut( Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData )
    {
        // Writes the bounds as four doubles in the order X, Y, Width, Height. The bounds must be
        // non-null here, and the positional reader depends on this order.
        Geometry geom = (Geometry)theObject;
        persist.write(X, geom.getBounds().getX());
        persist.write(Y, geom.getBounds().getY());
        persist.write(WIDTH, geom.getBounds().getWidth());
        persist.write(HEIGHT, geom.getBounds().getHeight());
    }
    
    
    /**
     * Reads the next object from an IPersistIn object.
     * @param persist The object by which the hooked system interacts with the recording architecture for reading.
     * @return The object to return.
     */
    public Object persistIn( IPersistIn persist, IAuxiliaryDataManager auxData )
    {
        // Positions 0 to 3 match the write order: x, y, width, height.
        double x = persist.readDouble(0);
        double y = persist.readDouble(1);
        double width = persist.readDouble(2);
        double height = persist.readDouble(3);
        return new Geometry(x, y, width, height);
    }

    /**
     * Reads the next object from an IPersistInNamed object.
     * @param persist The object by which the hooked system interacts with the recording architecture for reading.
     * @return The object to return.
     */
    public Object persistIn( IPersistInNamed persist, IAuxiliaryDataManager auxData )
    {
        double x = persist.readDouble(X);
        double y = persist.readDouble(Y);
        double width = persist.readDouble(WIDTH);
        double height = persist.readDouble(HEIGHT);
        return new Geometry(x, y, width, height);
    }
    
    
    /**
     * Compares one object with another. These objects should be of the same class
     * type or should be convertible to each other (e.g. string and integer). The
     * objects can be compared on a dead-equal, or something more fuzzy. The
     * implementation of this operation is specific to the class represented by the
     * object (although a common implementation would compare type and instance data as a 
     * generic implementation).
     *
     * @param left        Left hand value to compare.
     * @param right       Right hand value to compare with.
     * @param compareChild   This parameter is used to allow complex objects to delegate
     *                       the comparison to a different ICompareValueClass object.
     * @return An integer value from 0-100 representing the similarity of the values. 0 for
     *         not at all similar, 100 for absolutely similar.
     */
    public int compare( Object left, Object right, ICompareValueClass compareChild )
    {
        // A null or non-Geometry value on either side scores 0, so two nulls also score 0.
        if (right == null || !(right instanceof Geometry))
        {
            return 0;
        }
        if (left == null || !(left instanceof Geometry))
        {
            return 0;
        }
        Geometry l = (Geometry)left;
        Geometry r = (Geometry)right;
        // Bounds that are null on both sides count as a match. Null on the left only does not.
        if (l.getBounds() == null)
        {
            return r.getBounds() == null ? 100 : 0;
        }
        // Exact equality of the bounds, with no tolerance. The score is 100 or 0.
        return l.getBounds().equals(r.getBounds()) ? 100 : 0;
    }
    
    public Object createValue(Object sourceToCopy)
    {
        if (sourceToCopy == null)
            return null;
        Geometry size = (Geometry)sourceToCopy;
        // Passes the source's bounds to the new Geometry.
        return new Geometry(size.getBounds());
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
