/*
 * Converts java.awt.Rectangle to and from a persisted form as four ints keyed "X", "Y", "W" and
 * "H", compares rectangles exactly, copies them, and builds a constructor call that recreates one.
 * persistOut writes x, y, width and height in that order. The positional persistIn relies on that
 * order when it reads positions 0 to 3, while the named persistIn looks the same values up by key.
 * getConstructorMethodSpecification passes the same four values, in the same order, to a value
 * constructor for the Rectangle class.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.sys.IConstructorMethodSpecification;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.awt.Rectangle;

/**
 * This class handles serializing a java.awt.Rectangle object
 * 
 * @see java.awt.Rectangle
 */
public class RectangleValue
    implements IManageValueClass, IConstructorMethodSpecification
{
    // names we give to written data elements
    private static final String CLASSNAME       = "java.awt.Rectangle";

    // the name to use for the value container in a persisted form
    private static final String VALUECLASSNAME  = ".Rect";

    // values used in persistent form
    private static final String X               = "X";
    private static final String Y               = "Y";
    private static final String WIDTH           = "W";
    private static final String HEIGHT          = "H";

    /**
     * Construct a new marshaller object
     */
    public RectangleValue ()
    {

    }

    /**
     * Write out the object state to the given persistence object
     * 
     * @param obj Object to persist
     * @param pOut the abstract destination that the data will be written to
     */
    public void persistOut(Object obj, IPersistOut pOut, IAuxiliaryDataManager parentManager)
    {
        Rectangle r = (Rectangle) obj;
        // The order x, y, width, height matters, because the positional reader maps positions 0 to
        // 3 onto exactly these fields.
        pOut.write(X, r.x);
        pOut.write(Y, r.y);
        pOut.write(WIDTH, r.width);
        pOut.write(HEIGHT, r.height);
    }

    /**
     * Read the object state from the given persistence object
     * 
     * @param pIn abstract data source to read from
     * return a reconstructed object graph built from the persistence data
     */
    public Object persistIn(IPersistIn pIn, IAuxiliaryDataManager parentManager)
    {
        // Position 0 is x, 1 is y, 2 is width and 3 is height, matching the write order.
        int x = pIn.readInt(0);
        int y = pIn.readInt(1);
        int w = pIn.readInt(2);
        int h = pIn.readInt(3);
        return new Rectangle(x, y, w, h);
    }

    /**
     * @copy persistIn
     */
    public Object persistIn(IPersistInNamed pIn, IAuxiliaryDataManager parentManager)
    {
        // The named reader does not depend on order, only on the key constants matching those used
        // by persistOut.
        int x = pIn.readInt(X);
        int y = pIn.readInt(Y);
        int w = pIn.readInt(WIDTH);
        int h = pIn.readInt(HEIGHT);
        return new Rectangle(x, y, w, h);
    }

    /**
     * Inspect an object graph and compare to the last persisted object graph.
     * Return a number that indicates the degree that the first object matches the second object.
     * <p>
     * This implementation is simplistic in that it either returns a perfect 100% if there is a match
     * (Rectangle.equals() returns true).
     * or all verification fails (score == 0). This method may be overriden to provide a more
     * sophisticated algorithm for deciding how closely an object matches one thats already been saved.
     * 
     * @param first an object to inspect
     * @param second the previously persisted object graph to compare against
     * @param cv if the object being verified contains objects that also implement IVerificationEngine
     *           then the 2 object graphs shall be inspected via the 'cv' callback in order to compare
     *           the embedded object graphs
     * return an integer value in the range 0..MAX (only 0 and 100 are currently used) 
     */
    public int compare(Object first, Object second, ICompareValueClass cv)
    {
        Rectangle r1 = (Rectangle) first;
        Rectangle r2 = (Rectangle) second;

        // first must be non-null because equals is called on it. A null second compares unequal
        // and scores 0. All four fields must agree: (0,0,10,10) against (0,0,10,11) scores 0.
        return (r1.equals(r2)) ? 100 : 0;
    }

    /**
     * Create a value object out of a non value object 
     */
    public Object createValue(Object obj)
    {
        // The copy constructor gives a separate Rectangle, so later changes to the source's public
        // fields do not reach the value object.
        return new Rectangle((Rectangle) obj);
    }

    /**
     * @return name of the value class
     */
    public String getCanonicalName()
    {
        return VALUECLASSNAME;
    }

    /**
     * @return name of the real class this marshaller represents
     */
    public String getClassName()
    {
        return CLASSNAME;
    }

    /**
     * Return a string method specification that when executed will return an instance of a
     * constructor object of this kind
     */
    public MethodSpecification getConstructorMethodSpecification(Object obj)
    {
        Rectangle r = (Rectangle) obj;
        // The ints are boxed as Integer because the argument array holds Objects. Their order, x,
        // y, width, height, matches Rectangle's four-int constructor.
        return MethodSpecification.valueConstructor(CLASSNAME, new Object[] 
                                                                          { new Integer(r.x), new Integer(r.y), 
                new Integer(r.width), new Integer(r.height) } );
    }
}
