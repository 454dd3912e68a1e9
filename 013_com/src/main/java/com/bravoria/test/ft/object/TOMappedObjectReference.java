/*
 * Wraps a SpyMappedTestObject together with an optional anchor reference and script command flags.
 * The constructors reject any target that is not a SpyMappedTestObject, so on a constructed
 * instance getTarget returns that object and the cast in getMappedTestObject always succeeds.
 */
package com.bravoria.test.ft.object;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.util.Message;

/**
 * A test object reference that references a mapped object and its anchor.
 */
public class TOMappedObjectReference extends TestObjectReference {
    private SpyMappedTestObject mto;
    private TestObjectReference anchor;
    /**
     * Stays 0 unless the three-argument constructor is used, which differs from the -1 the base
     * class and TORemoteProxyReference use when no flags are given.
     */
    private long scriptCommandFlags = 0;

    public TOMappedObjectReference(Object target) {
        this(target, (TestObjectReference)null);
    }
    
    public TOMappedObjectReference(Object target, TestObjectReference anchor) {
        mto = null;
        this.anchor = null;
        // A null or wrongly typed target fails with the same invalid_target_object
        // RationalTestError that the factory methods in TestObjectReference throw.
        if(target == null || !(target instanceof SpyMappedTestObject)) {
            String msg = Message.fmt("testobjectreference.invalid_target_object"); //$NON-NLS-1$
            throw new RationalTestError(msg);
        }

        mto = (SpyMappedTestObject)target;
        // The anchor may be null, as the one-argument constructor passes, and getAnchor then
        // returns null.
        this.anchor = anchor;
    }
    
    public TOMappedObjectReference(Object target, TestObjectReference anchor, long scriptCommandFlags) {
        this(target, anchor);
        this.scriptCommandFlags = scriptCommandFlags;
    }
    
    public String toString() {
        String str = super.toString();
        // The base toString returns "", so the result is "Map:" followed by the mapped object's
        // simple description.
        if(mto != null)
            str = str + "Map:" + mto.getSimpleDescription(); //$NON-NLS-1$
        
        return str;
    }
    
    public TestObjectReference getAnchor() {
        return anchor;
    }

    public Object getTarget() {
        return mto;
    }
    
    public long getScriptCommandFlags() {
        return scriptCommandFlags;
    }
    
    public SpyMappedTestObject getMappedTestObject() {
        return (SpyMappedTestObject)getTarget();
    }

}
