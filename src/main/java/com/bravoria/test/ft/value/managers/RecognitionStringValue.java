/*
 * Converts RecognitionString objects to and from a persisted form as one string under the key
 * "RecStr", and scores how well two of them match. Both persistIn variants cast the single stored
 * item to String and wrap it in a new RecognitionString. compare passes the two underlying strings
 * to the cv callback but reduces its result to either 100 or 1. Only an exact match counts, and
 * any other outcome still leaves a minimal nonzero score.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.RecognitionString;

/**
 * This class handles serializing a RecognitionString information.
 * This is for internal use only an should not be constructed directly.
 * 
 * @see RecognitionString
 */
public class RecognitionStringValue
    implements IManageValueClass
{
    // names we give to written data elements
    private static final String CLASSNAME       = "com.bravoria.test.ft.value.RecognitionString";

    // the name to use for the value container in a persisted form
    private static final String VALUECLASSNAME  = ".RecStr";

    // values used in persistent form
    private static final String STRING           = "RecStr";

    /**
     * Construct a new marshaller object
     */
    public RecognitionStringValue ()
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
        RecognitionString rec = (RecognitionString) obj;
        // The underlying string is the only state written.
        pOut.write(STRING, rec.getRecognitionString());
    }

    /**
     * Read the object state from the given persistence object
     * 
     * @param pIn abstract data source to read from
     * return a reconstructed object graph built from the persistence data
     */
    public Object persistIn(IPersistIn pIn, IAuxiliaryDataManager parentManager)
    {
        // The cast requires the item at position 0 to be a String or null; any other type throws
        // ClassCastException.
        String acString = (String) pIn.read(0);
        return new RecognitionString(acString);
    }

    /**
     * @copy persistIn
     */
    public Object persistIn(IPersistInNamed pIn, IAuxiliaryDataManager parentManager)
    {
        String acString = (String) pIn.read(STRING);
        return new RecognitionString(acString);
    }

    /**
     * Inspect an object graph and compare to the last persisted object graph.
     * Return a number that indicates the degree that the first object matches the second object.
     * <p>
     * This implementation attempts to compute a relative match between the 2 accessible strings. It
     * simply uses the String comparator to decide which strings are 'close enough'.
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
        RecognitionString recOld = (RecognitionString) first;
        RecognitionString recNew = (RecognitionString) second;

        // Identity covers both the same object and both being null, and returns 100 without using
        // cv.
        if( recOld == recNew)
        {
            return 100;
        }

        // One null against a non-null scores 1 rather than 0, the same floor as a mismatch below.
        if( recOld == null || recNew == null )
        {
            return 1;
        }

        String strOld = recOld.getRecognitionString();
        String strNew = recNew.getRecognitionString();

        // cv judges the two strings, but only its full score of 100 is kept. A callback score of
        // 90, for example, ends up as 1.
        int score = cv.compare(strOld, strNew);
        if( score == 100 )
        {
            return 100;
        }

        // give 1 point similarity if the strings are not identical
        
        return 1;
    }

    /**
     * Create a value object out of a non value object 
     */
    public Object createValue(Object obj)
    {
        // Always returns null, so no value object is derived here.
        return null;
    }

    /**
     * @return name of the value class
     */
    public String getCanonicalName()
    {
        // The container name used for a RecognitionString in persisted form.
        return VALUECLASSNAME;
    }

    /**
     * @return name of the real class this marshaller represents
     */
    public String getClassName()
    {
        return CLASSNAME;
    }
}
