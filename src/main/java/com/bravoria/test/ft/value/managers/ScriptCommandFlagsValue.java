/*
 * Converts ScriptCommandFlags objects to and from a persisted form as one long under the key
 * "State", inside a value container named ".TestObjectState". Two flag sets are compared by asking
 * the first whether it accepts the second's flags. Both readers rebuild the object from that long
 * alone.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.ScriptCommandFlags;

/**
 * This class handles serializing a com.bravoria.test.ft.script.ScriptCommandFlags object
 */
public class ScriptCommandFlagsValue
    implements IManageValueClass
{
    // names we give to written data elements
    private static final String CLASSNAME       = "com.bravoria.test.ft.script.ScriptCommandFlags";

    // the name to use for the value container in a persisted form
    private static final String VALUECLASSNAME  = ".TestObjectState";

    // values used in persistent form
    private static final String STATE           = "State";

    /**
     * Construct a new marshaller object
     */
    public ScriptCommandFlagsValue ()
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
        ScriptCommandFlags states = (ScriptCommandFlags) obj;
        // The whole flag state is stored as one long; no other field is persisted.
        pOut.write(STATE, states.getFlags());
    }

    /**
     * Read the object state from the given persistence object
     * 
     * @param pIn abstract data source to read from
     * return a reconstructed object graph built from the persistence data
     */
    public Object persistIn(IPersistIn pIn, IAuxiliaryDataManager parentManager)
    {
        // Position 0 holds the only item, read as a long to match what persistOut writes.
        long lState = pIn.readLong(0);
        return new ScriptCommandFlags(lState);
    }

    /**
     * @copy persistIn
     */
    public Object persistIn(IPersistInNamed pIn, IAuxiliaryDataManager parentManager)
    {
        long lState = pIn.readLong(STATE);
        return new ScriptCommandFlags(lState);
    }

    /**
     * Inspect an object graph and compare to the last persisted object graph.
     * Return a number that indicates the degree that the first object matches the second object.
     * <p>
     * At this point all ScriptCommandFlags either match (contain same state settings, Both identical
     * object references, or both are null) or else they dont match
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
        ScriptCommandFlags comOld = (ScriptCommandFlags) first;
        ScriptCommandFlags comNew = (ScriptCommandFlags) second;

        // The same reference, or both being null, scores 100.
        if( comOld == comNew)
        {
            return 100;
        }

        // A single null scores 0.
        if( comOld == null || comNew == null)
        {
            return 0;
        }

        // The result comes from check on the first object, given the second object's flags, so the
        // test is made from the first object's side. Either way the score is only 100 or 0.
        boolean match = comOld.check(comNew.getFlags());
        return (match) ? 100 : 0;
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
        // The container name used for ScriptCommandFlags in persisted form.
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
