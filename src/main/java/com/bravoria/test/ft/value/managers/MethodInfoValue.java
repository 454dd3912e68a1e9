package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.MethodInfo;

/**
 * This class implements a manager for the MethodInfo class. The manager is
 * responsible for maintaining the recording and playback of the object,
 * as well as providing additional services, such as a compare 
 * operation 
 */
public class MethodInfoValue implements IManageValueClass
{
    /**
     * Stores a MethodInfo as three strings: Cl (declaring class), Name, Sig.
     */
    private static final String CLASSNAME = "com.bravoria.test.ft.value.MethodInfo";
    private static final String CANONICALNAME = ".MethodInfo";
    private static final String CLASS = "Cl";
    private static final String NAME = "Name";
    private static final String SIGNATURE = "Sig";

    public MethodInfoValue()
    {
    }
    
    /**
     * Writes the provided object to the dataset. 
     *
     * @param theObject The object to be recorded.
     * @param persist   This is the object by which the hooked 
     *                   system interacts with the recording architecture for writing.
     */
    public void persistOut( Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData )
    {
        // The write order is Cl, Name, Sig, and the positional reader depends on it.
        MethodInfo methodInfo = (MethodInfo)theObject;
        persist.write(CLASS, methodInfo.getDeclaringClass());
        persist.write(NAME, methodInfo.getName());
        persist.write(SIGNATURE, methodInfo.getSignature());
    }
    
    
    /**
     * Reads the next object from an IPersistIn object.
     * @param persist This is the object by which the hooked system
     *                interacts with the recording architecture for reading.
     * @return The object to return.
     */
    public Object persistIn( IPersistIn persist, IAuxiliaryDataManager auxData )
    {
        // Positions 0 to 2 are declaring class, name and signature, matching the write order.
        String declaringClass = (String)persist.read(0);
        String name = (String)persist.read(1);
        String signature = (String)persist.read(2);
        return new MethodInfo(declaringClass, name, signature);
    }

    /**
     * Reads the next object from an IPersistInNamed object.
     * @param persist This is the object by which the hooked system
     *                interacts with the recording architecture for reading.
     * @return The object to return.
     */
    public Object persistIn( IPersistInNamed persist, IAuxiliaryDataManager auxData )
    {
        String declaringClass = (String)persist.read(CLASS);
        String name = (String)persist.read(NAME);
        String signature = (String)persist.read(SIGNATURE);
        return new MethodInfo(declaringClass, name, signature);
    }
    
    
    /**
     * Compares one object with another. These objects should be of the same class
     * type or should be convertible to each other (e.g. string and integer). The
     * objects can be compared on a dead-equal, or something more fuzzy. The
     * implementation of this operation is specific to the class represented by the
     * object (although a common implementation would compare type and instance data as a 
     * generic implementation).
     * @param left Left hand value to compare.
     * @param right Right hand value to compare with.
     * @param compareChild This parameter is used to allow complex objects to
     *   delegate the comparison to a different ICompareValueClass object.
     * @return An integer value from 0-100 representing the similarity of the values. 
     *         0 for not at all similar, 100 for absolutely similar.
     */
    public int compare( Object left, Object right, ICompareValueClass compareChild )
    {
        // A null or non-MethodInfo right side scores 0. left must be a MethodInfo.
        if (right == null || !(right instanceof MethodInfo))
        {
            return 0;
        }
        MethodInfo l = (MethodInfo)left;
        MethodInfo r = (MethodInfo)right;
        // The whole result rests on MethodInfo.equals and is 100 or 0, with no partial score.
        return l.equals(r) ? 100 : 0;
    }
    
    /**
     * @return Null.
     */
    public Object createValue(Object sourceToCopy)
    {
        // Always null, so callers never receive a copy from this manager.
        return null;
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
