/*
 * Serves as the common base type and the factory for references to mapped objects, live remote
 * objects and processes. The static create overloads pick a subclass from the runtime type of the
 * value and throw a RationalTestError for anything else. The base accessors return neutral
 * defaults (null, false, -1, an empty string), and each subclass overrides only those that apply
 * to it. Callers can therefore test isBound or isProcess, or call the typed getters, without
 * casting.
 */
package com.bravoria.test.ft.object;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.object.interfaces.ITestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * This corresponds to a lightweight reference to a test object or a test object definition. A test
 * object reference represents either an entry into a tree that represents a running application or
 * a definition of an object that is not yet attached to a running application.
 */
public class TestObjectReference
implements ITestObjectReference {
	/**
	 * One debug channel named "testobjectreference" is shared by this class and its subclasses.
	 */
	protected static FtDebug debug = new FtDebug("testobjectreference");

	public TestObjectReference() {
	}

	private TestObjectReference(Object value) {
	}

	private TestObjectReference(Object value, TestObjectReference anchor) {
	}

	/**
	 * Picks the subclass from the value's type. For example, a RemoteProxyReference yields a
	 * TORemoteProxyReference with flags -1, and a SpyMappedTestObject yields a
	 * TOMappedObjectReference with no anchor and flags 0. A null value matches no branch and
	 * throws.
	 */
	public static TestObjectReference create(Object value) {
		TestObjectReference ref = null;

        if (value instanceof SpyMappedTestObject) {
            ref = new TOMappedObjectReference(value);
        }
        else if (value instanceof RemoteProxyReference) {
            ref = new TORemoteProxyReference(value);
        }
        else if (value instanceof OSProcessInformation) {
            ref = new TOProcessReference(value);
        }
        else {
            String msg = Message.fmt("testobjectreference.invalid_target_object"); //$NON-NLS-1$
            throw new RationalTestError(msg);
        }

        return ref;
	}

	
    /**
     * Accepts only a RemoteProxyReference. A mapped object that needs flags must go through the
     * overload that also takes an anchor.
     */
    public static TestObjectReference create(Object value, long scriptCommandFlags) {
        TestObjectReference ref = null;

        if (value instanceof RemoteProxyReference) {
            ref = new TORemoteProxyReference(value, scriptCommandFlags);
        }
        else {
            String msg = Message.fmt("testobjectreference.invalid_target_object"); //$NON-NLS-1$
            throw new RationalTestError(msg);
        }

        return ref;
    }
	
	/**
	 * Accepts only a SpyMappedTestObject. The anchor may be null, and the flags stay 0.
	 */
	public static TestObjectReference create(Object value, TestObjectReference anchor) {
		TestObjectReference ref = null;

        if (value instanceof SpyMappedTestObject) {
            ref = new TOMappedObjectReference(value, anchor);
        }
        else {
            String msg = Message.fmt("testobjectreference.invalid_target_object"); //$NON-NLS-1$
            throw new RationalTestError(msg);
        }

        return ref;
	}
	
    /**
     * Accepts only a SpyMappedTestObject and stores both the anchor and the given flags.
     */
    public static TestObjectReference create(Object value, TestObjectReference anchor, long scriptCommandFlags) {
        TestObjectReference ref = null;

        if (value instanceof SpyMappedTestObject) {
            ref = new TOMappedObjectReference(value, anchor, scriptCommandFlags);
        }
        else {
            String msg = Message.fmt("testobjectreference.invalid_target_object"); //$NON-NLS-1$
            throw new RationalTestError(msg);
        }

        return ref;
    }
	
	public Object getTarget() {
		return null;
	}

	public TestObjectReference getAnchor() {
		return null;
	}

	public boolean isBound() {
		return false;
	}

	public boolean isProcess() {
		return false;
	}

	public TestContext.Reference getTestContextReference() {
		return null;
	}

	/**
	 * Returns an empty string so that subclass strings begin directly with their "Map:", "Ref:" or
	 * "Process:" tag.
	 */
	public String toString() {
		return "";
	}

	public RemoteProxyReference getRemoteProxyReference() {
	    return null;
	}
	
	public OSProcessInformation getProcess() {
		return null;
	}

	public SpyMappedTestObject getMappedTestObject() {
	    return null;
	}
	
	/**
	 * -1 is the default when there are no flags. TORemoteProxyReference uses the same value, while
	 * TOMappedObjectReference overrides this method and defaults to 0.
	 */
	public long getScriptCommandFlags() {
        return -1;
    }
}
