package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.sys.RegisteredObjectReference;

/**
 * Adds no behaviour of its own. Each constructor passes its arguments unchanged to the matching
 * TestObject constructor, so reference creation, anchor handling and map properties behave exactly
 * as there.
 */
public class TimeoutTestObject extends TestObject
{
    /**
     * Constructs a new instance of the class.
     */
    public TimeoutTestObject()
    {
        // No reference is set here; ref stays null until assigned.
        super();
    }

    /**
     * Constructs a new instance of the class.
     *
     * @param mappedObject  
     */
    public TimeoutTestObject(SpyMappedTestObject mappedObject)
    {
        super(mappedObject);
    }

    /**
     * Constructs a new instance of the class.
     *
     * @param mappedObject 
     * @param anchor
     */
    public TimeoutTestObject(SpyMappedTestObject mappedObject, TestObject anchor)
    {
        super(mappedObject, anchor);
    }

    /**
     * Constructs a new instance of the class.
     *
     * @param mappedObject
     * @param anchor
     * @param scriptCommandFlags
     */
    public TimeoutTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags)
    {
        super(mappedObject, anchor, scriptCommandFlags);
    }

    /**
     * Constructs a new instance of the class.
     *
     * @param ref
     */
    public TimeoutTestObject(TestObjectReference ref)
    {
        super(ref);
    }

    /**
     * Constructs a new instance of the class.
     *
     * @param obj
     */
    public TimeoutTestObject(TestObject obj)
    {
        super(obj);
    }

    /**
     * Constructs a new instance of the class.
     *
     * @param ror
     */
    public TimeoutTestObject(RegisteredObjectReference ror)
    {
        super(ror);
    }
}
