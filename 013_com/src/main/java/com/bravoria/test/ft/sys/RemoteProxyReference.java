/*
 * Holds what identifies a proxied object in a test context: that context's SpyMap, the object id
 * and the test object class name. getTestContextReference wraps the stored SpyMap in a new
 * TestContext.Reference on every call.
 */
package com.bravoria.test.ft.sys;

/**
 * Class for holding a reference to a RemoteProxy
 */

public class RemoteProxyReference 
{
    private SpyMap testContextSpyRef;
    private Object objectId;
    private String testObjectClass;

    public RemoteProxyReference(TestContext.Reference testContextRef, Object objectId, String testObjectClass)
    {
        // Only the SpyMap behind the reference is kept, not the Reference object itself.
        this.testContextSpyRef = testContextRef.getSpyReference();
        this.objectId = objectId;
        this.testObjectClass = testObjectClass;
    }

    public TestContext.Reference getTestContextReference()   { return new TestContext.Reference(testContextSpyRef); }
    SpyMap            getTestContextSpyReference() { return testContextSpyRef; }
    public Object     getObjectId() { return objectId; }
    String            getTestObjectClassName() { return testObjectClass; }

    public String toString()
    {
        return new StringBuffer().append("RemoteProxyReference{")
            .append("testContext:").append(testContextSpyRef).append(", ")
            .append("objectId:").append(objectId).append(", ")
            .append("testObjectClass:").append(testObjectClass).append("}")
            .toString();
    }
}
