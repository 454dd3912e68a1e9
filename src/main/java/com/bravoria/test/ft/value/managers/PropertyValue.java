/*
 * Converts Property objects to and from a persisted form and scores how closely two of them match.
 * persistOut writes the property name and then its value under the keys "Prop" and "Val". The
 * positional persistIn reads them back in that same order, at positions 0 and 1. The named
 * persistIn looks them up by key instead, so the write order and the key constants must stay in
 * step with both readers. compare gives either a full match or none, and createValue produces no
 * value object.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.Property;

/**
 * This class handles serializing a com.bravoria.test.ft.vp.impl.Property object.
 */
public class PropertyValue
    implements IManageValueClass
{
    // names we give to written data elements
    private static final String CLASSNAME       = "com.bravoria.test.ft.vp.impl.Property";

    // the name to use for the value container in a persisted form
    private static final String VALUECLASSNAME  = ".Prop";

    // values used in persistent form
    private static final String NAME            = "Prop";
    private static final String VALUE           = "Val";

    /**
     * Construct a new marshaller object
     */
    public PropertyValue ()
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
        Property p = (Property) obj;
        // The name is written before the value, and the positional persistIn relies on this order.
        pOut.write(NAME, p.getProperty(), true);
        pOut.write(VALUE, p.getValue(), true);
    }

    /**
     * Read the object state from the given persistence object
     * 
     * @param pIn abstract data source to read from
     * return a reconstructed object graph built from the persistence data
     */
    public Object persistIn(IPersistIn pIn, IAuxiliaryDataManager parentManager)
    {
        // Positions 0 and 1 follow the order in which persistOut wrote the name and then the
        // value, so swapping those writes would swap property and value on reload.
        Object propObj = pIn.read(0);
        Object valueObj = pIn.read(1);
        return new Property(propObj, valueObj);
    }

    /**
     * @copy persistIn
     */
    public Object persistIn(IPersistInNamed pIn, IAuxiliaryDataManager parentManager)
    {
        Object propObj = pIn.read(NAME);
        Object valueObj = pIn.read(VALUE);
        return new Property(propObj, valueObj);
    }

    /**
     * Inspect an object graph and compare to the last persisted object graph.
     * Return a number that indicates the degree that the first object matches the second object.
     * <p>
     * This implementation is simplistic in that it either returns a perfect 100% if there is a match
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
        // Nulls are handled here, before the casts and getter calls below. Two nulls score 100 and
        // a single null scores 0.
        if( first == null || second == null )
        {
            // one or the other is null so they can only possibly match if they are both null
            return (first == second) ? 100 : 0;
        }

        Property pField = (Property) first;
        Property pSaved = (Property) second;

        // equals is called on the first object's name and value, so those must be non-null here.
        // Both parts must be equal: the same name with values "a" and "b" scores 0, with no
        // partial credit.
        boolean match =  ( pField.getProperty().equals(pSaved.getProperty()) && 
                pField.getValue().equals(pSaved.getValue()) );

        return (match) ? 100 : 0;
    }

    /**
     * Create a value object out of a non value object 
     */
    public Object createValue(Object obj)
    {
        // Always returns null, so this marshaller never derives a value object from a Property.
        return null;
    }

    /**
     * @return name of the value class
     */
    public String getCanonicalName()
    {
        // The container name used for a Property in persisted form.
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
