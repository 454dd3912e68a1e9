/*
 * Converts script Action objects to and from a persisted form as two ints, the action and its
 * value, under the keys "Act" and "Val", and compares them exactly. Both persistIn variants
 * rebuild the object through Action.construct rather than a constructor. They pass the action
 * first and the value second, which is the same order persistOut writes them.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Action;

/**
 * This class handles serializing a com.bravoria.test.ft.script.Action object
 */
public class ScriptActionValue
    implements IManageValueClass
{
    // names we give to written data elements
    private static final String CLASSNAME       = "com.bravoria.test.ft.script.Action";

    // the name to use for the value container in a persisted form
    private static final String VALUECLASSNAME  = ".script.Action";

    // values used in persistent form
    private static final String ACTION          = "Act";
    private static final String VALUE           = "Val";

    /**
     * Construct a new marshaller object
     */
    public ScriptActionValue ()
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
        Action act = (Action) obj;
        // The action is written before the value, so the positional persistIn reads position 0 as
        // the action and position 1 as the value.
        pOut.write(ACTION, act.getAction());
        pOut.write(VALUE, act.getValue());
    }

    /**
     * Read the object state from the given persistence object
     * 
     * @param pIn abstract data source to read from
     * return a reconstructed object graph built from the persistence data
     */
    public Object persistIn(IPersistIn pIn, IAuxiliaryDataManager parentManager)
    {
        // Both items are read as ints and handed to Action.construct in the order action, value.
        return Action.construct(pIn.readInt(0), pIn.readInt(1));
    }

    /**
     * @copy persistIn
     */
    public Object persistIn(IPersistInNamed pIn, IAuxiliaryDataManager parentManager)
    {
        return Action.construct(pIn.readInt(ACTION), pIn.readInt(VALUE));
    }

    /**
     * Inspect an object graph and compare to the last persisted object graph.
     * Return a number that indicates the degree that the first object matches the second object.
     * <p>
     * Matches must be identical or else there is no match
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
        Action actOld = (Action) first;
        Action actNew = (Action) second;

        // The same reference, or both being null, scores 100.
        if( actOld == actNew)
        {
            return 100;
        }

        // A single null scores 0 here, whereas the recognition managers give 1 in this case.
        if( actOld == null || actNew == null )
        {
            return 0;
        }

        // Both ints must be equal: the same action with values 3 and 4 scores 0.
        int so = (actOld.getAction() == actNew.getAction() && actOld.getValue() == actNew.getValue()) 
            ? 100 : 0;

        return so;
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
        // The container name used for an Action in persisted form.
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
