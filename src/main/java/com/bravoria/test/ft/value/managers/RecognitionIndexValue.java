/*
 * Converts RecognitionIndex objects to and from a persisted form and scores how near two indexes
 * are. Only a single int is stored, under the key "Index". The positional persistIn reads it at
 * position 0, the named one reads it by key, and each wraps it in a new RecognitionIndex. compare
 * gives scores that fall off with the distance between the two indexes, instead of a plain match
 * or miss.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.RecognitionIndex;

/**
 * This class handles serializing a RecognitionIndex information.
 * This is for internal use only an should not be constructed directly.
 * 
 * @see RecognitionIndex
 */
public class RecognitionIndexValue
    implements IManageValueClass
{
    // names we give to written data elements
    private static final String CLASSNAME       = "com.bravoria.test.ft.value.RecognitionIndex";

    // the name to use for the value container in a persisted form
    private static final String VALUECLASSNAME  = ".Index";

    // values used in persistent form
    private static final String INDEX           = "Index";

    /**
     * Construct a new marshaller object
     */
    public RecognitionIndexValue ()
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
        RecognitionIndex index = (RecognitionIndex) obj;
        // Only the int index is persisted, so the reloaded object carries nothing beyond it.
        pOut.write(INDEX, index.getRecognitionIndex());
    }

    /**
     * Read the object state from the given persistence object
     * 
     * @param pIn abstract data source to read from
     * return a reconstructed object graph built from the persistence data
     */
    public Object persistIn(IPersistIn pIn, IAuxiliaryDataManager parentManager)
    {
        // Position 0 holds the only item that persistOut writes.
        int index = pIn.readInt(0);
        return new RecognitionIndex(index);
    }

    /**
     * @copy persistIn
     */
    public Object persistIn(IPersistInNamed pIn, IAuxiliaryDataManager parentManager)
    {
        int index = pIn.readInt(INDEX);
        return new RecognitionIndex(index);
    }

    /**
     * Inspect an object graph and compare to the last persisted object graph.
     * Return a number that indicates the degree that the first object matches the second object.
     * <p>
     * This implementation scores by how far apart the two index values are: the nearer the
     * indexes, the higher the score.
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
        RecognitionIndex subitemOld = (RecognitionIndex) first;
        RecognitionIndex subitemNew = (RecognitionIndex) second;

        // The same reference, including both being null, is an exact match and returns before any
        // getter is called.
        if( subitemOld == subitemNew)
        {
            return 100;
        }

        // A single null still scores 1, not 0, which is the same floor used below for distant
        // indexes.
        if( subitemOld == null || subitemNew == null )
        {
            return 1;
        }

        int iOld = subitemOld.getRecognitionIndex();
        int iNew = subitemNew.getRecognitionIndex();
        // The distance is symmetric, so swapping first and second gives the same score. For
        // example, indexes 4 and 6 give a difference of 2 and a score of 25.
        int iDiff = Math.abs(iOld - iNew);

        // The score halves with each step of distance up to two: 0 gives 100, 1 gives 50, 2 gives
        // 25, and anything farther gives 1. A non-null pair therefore never scores 0.
        switch(iDiff)
        {
        case 0:
            return 100;  // identical index
        case 1:
            return 50; // one removed from orig
        case 2:
            return 25; // two removed from orig
        default:
            return 1;  // less likely but something still matched
        }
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
