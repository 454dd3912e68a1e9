/*
 * Converts script Header objects, which wrap a single Subitem, to and from a persisted form under
 * the key "Header". Headers are scored by handing their subitems to the cv callback, and
 * recreation is described as an atHeader script call. Both readers cast the one stored item to
 * Subitem and wrap it in a new Header.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Header;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.IConstructorMethodSpecification;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * This class handles persisting a com.bravoria.test.ft.script.Header object
 * 
 */
public class ScriptHeaderValue
    implements IManageValueClass, IConstructorMethodSpecification
{
    // names we give to written data elements
    private static final String CLASSNAME       = "com.bravoria.test.ft.script.Header";

    // the name to use for the value container in a persisted form
    private static final String VALUECLASSNAME  = ".script.Header";

    // values used in persistent form
    private static final String AREA            = "Header";

    /**
     * Construct a new marshaller object
     */
    public ScriptHeaderValue ()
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
        Header h = (Header) obj;
        // The constant AREA holds the key "Header". The named reader uses the same constant, so
        // writer and reader stay in agreement.
        pOut.write(AREA, h.getHeader());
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
        Subitem header = (Subitem) pIn.read(0);
        return new Header(header);
    }

    /**
     * @copy persistIn
     */
    public Object persistIn(IPersistInNamed pIn, IAuxiliaryDataManager parentManager)
    {
        Subitem header = (Subitem) pIn.read(AREA);
        return new Header(header);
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
        Header hv = (Header) first;
        Header he = (Header) second;

        // The same reference, or both being null, scores 100.
        if( hv == he)
        {
            return 100;
        }

        // A single null scores 0.
        if( hv == null || he == null )
        {
            return 0;
        }

        // The cv score of the two subitems is returned unchanged, so any partial grading comes
        // from that comparison.
        return cv.compare(hv.getHeader(), he.getHeader());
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
        Header h = (Header) obj;
        // The header is recreated by atHeader with its subitem as the only argument.
        return MethodSpecification.scriptMethod("atHeader", new Object[] { h.getHeader() } );
    }
}
