/*
 * Converts script Area objects, which wrap a single Subitem, to and from a persisted form under
 * the key "Area". Areas are compared by handing their subitems to the cv callback. The class also
 * describes how to recreate an area as a call to the script method atArea. Both readers cast the
 * stored item to Subitem and wrap it in a new Area.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Area;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.IConstructorMethodSpecification;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * This class handles persisting a com.bravoria.test.ft.script.Area object
 * 
 */
public class ScriptAreaValue
    implements IManageValueClass, IConstructorMethodSpecification
{
    // names we give to written data elements
    private static final String CLASSNAME       = "com.bravoria.test.ft.script.Area";

    // the name to use for the value container in a persisted form
    private static final String VALUECLASSNAME  = ".script.Area";

    // values used in persistent form
    private static final String AREA            = "Area";

    /**
     * Construct a new marshaller object
     */
    public ScriptAreaValue ()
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
        Area a = (Area) obj;
        // The wrapped subitem is the only state written.
        pOut.write(AREA, a.getArea());
    }

    /**
     * Read the object state from the given persistence object
     * 
     * @param pIn abstract data source to read from
     * return a reconstructed object graph built from the persistence data
     */
    public Object persistIn(IPersistIn pIn, IAuxiliaryDataManager parentManager)
    {
        // Position 0 must hold a Subitem or null; any other type throws ClassCastException.
        Subitem area = (Subitem) pIn.read(0);
        return new Area(area);
    }

    /**
     * @copy persistIn
     */
    public Object persistIn(IPersistInNamed pIn, IAuxiliaryDataManager parentManager)
    {
        // The named reader uses the same AREA key as persistOut, so the two must change together.
        Subitem area = (Subitem) pIn.read(AREA);
        return new Area(area);
    }

    /**
     * Inspect an object graph and compare to the last persisted object graph.
     * Return a number that indicates the degree that the first object matches the second object.
     * 
     * @param first an object to inspect
     * @param second the previously persisted object graph to compare against
     * @param cv if the object being verified contains objects that also implement IVerificationEngine
     *           then the 2 object graphs shall be inspected via the 'cv' callback in order to compare
     *           the embedded object graphs
     * return an integer value in the range 0..100 
     */
    public int compare(Object first, Object second, ICompareValueClass cv)
    {
        Area av = (Area) first;
        Area ae = (Area) second;

        // The same reference, or both being null, scores 100 without calling cv.
        if( av == ae)
        {
            return 100;
        }

        // A single null scores 0.
        if( av == null || ae == null )
        {
            return 0;
        }

        // The score is whatever cv returns for the two subitems, so partial matches are graded
        // entirely by that comparison.
        return cv.compare(av.getArea(), ae.getArea());
    }

    /**
     * Create a value object out of a non value object 
     */
    public Object createValue(Object obj)
    {
        return null;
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
        Area area = (Area) obj;
        // The area is recreated by the script-level atArea call with the subitem as its only
        // argument, not by a value constructor.
        return MethodSpecification.scriptMethod("atArea", new Object[] { area.getArea() } );
    }
}
