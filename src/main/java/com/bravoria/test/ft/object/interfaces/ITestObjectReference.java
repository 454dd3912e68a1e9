/*
 * Read-only view of a test object reference. It exposes where the object lives (its test context
 * and remote proxy), whether it stands for an operating-system process, its mapped test object,
 * its script command flags, and anchor links to another reference. Implementations may return null
 * for the test context and the remote proxy, and isBound reports whether an object has been
 * attached yet.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.TestContext;

/**
 * Only accessors are declared, so nothing here lets a caller change the reference; getTarget
 * returns Object while getAnchor returns TestObjectReference.
 */
public interface ITestObjectReference {
    /**
         * When invoked on an anchor reference, return the real TestObjectReference instance this one anchors. returns null otherwise.
         * @return the real TestObjectReference instance this one anchors
         */
    public Object getTarget();

    /**
         * If this TestObjectReference's anchor contains only a TestObjectReference, return that, otherwise return null.
         * @return the TestObjectReference within this TestObjectReference.
         */
    public TestObjectReference getAnchor();

    /**
         * check if an object was bound to this TestObjectReference.
         * @return true if an object is bound, false if not.
         */
    public boolean isBound();

    /**
         * check if this object represents a process TestObjectReference.
         * @return true is this object represents a process.
         */
    public boolean isProcess();

    /**
         * Return the test context reference
         * @return a TestContext.Reference object which identifies the test context, can be null
         */
    public TestContext.Reference getTestContextReference();

    /**
         * Return the remote proxy reference.
         * @return a RemoteProxyReference, can be null
         */
    public RemoteProxyReference getRemoteProxyReference();

    /**
         * Return the OSProcessInformation object for this TestObjectReference
         * @return an OSProcessInformation object for this TestObjectReference
         */
    public OSProcessInformation getProcess();

    /**
         * Return the SpyMappedTestObject object referring to the TestObject related to this TestObjectReference
         * @return the mapped test object for this TestObjectReference
         */
    public SpyMappedTestObject getMappedTestObject();

    /**
         * Return a long value which combines the various ScriptCommandFlags that exist at this level of the logical name
         * @return the ScriptCommand flags.
         */
    public long getScriptCommandFlags();
}
