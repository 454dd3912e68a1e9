/*
 * Represents a test domain inside a test context and forwards domain-level requests to its remote
 * proxy. Every constructor ends up handing a TestObjectReference or a registered reference to
 * TestObject; the name-based one builds a RemoteProxyReference tagged with this class's fully
 * qualified name. The invoke methods let a script call static methods and constructors inside the
 * domain, passing class and method names as strings plus a descriptor and an argument array.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.TestContext;

/**
 * A domain test object is a reference to a test domain in a test context.
 */
public class DomainTestObject extends TestObject {
    public DomainTestObject(RemoteProxyReference pr) {
        super(TestObjectReference.create(pr));
    }

    public DomainTestObject(RegisteredObjectReference promotedRef) {
        super(promotedRef);
    }

    public DomainTestObject(TestObjectReference testObjectReference) {
        super(testObjectReference);
    }

    /**
     * Chains to the RemoteProxyReference constructor, which wraps the new proxy reference with
     * TestObjectReference.create.
     */
    public DomainTestObject(TestContext.Reference context, String objectName) {
        this(
            new RemoteProxyReference(
                context,
                objectName,
                "com.bravoria.test.ft.object.interfaces.DomainTestObject"));
    }

    public Object getName() {
        return invokeProxy("getName"); //$NON-NLS-1$
    }

    public Object getImplementationName() {
        return invokeProxy("getImplementationName"); //$NON-NLS-1$
    }

    /**
     * Read locally from the object reference; no proxy call is made.
     */
    public TestContext.Reference getTestContextReference() {
        return getObjectReference().getTestContextReference();
    }

    /**
     * The reply is cast straight to TestObject[], so any other array type from the proxy throws
     * ClassCastException.
     */
    public TestObject[] getTopObjects() {
        return (TestObject[]) invokeProxy("getTopObjects"); //$NON-NLS-1$
    }

    public Object invokeStaticMethod(
        String className,
        String methodName,
        String paramSig,
        Object[] args) {

        return invokeProxy(
            "invokeStaticMethod", //$NON-NLS-1$
            "(Ljava.lang.String;Ljava.lang.String;Ljava.lang.String;" //$NON-NLS-1$
                + "[Ljava.lang.Object;)" //$NON-NLS-1$
                + "Ljava.lang.Object;", //$NON-NLS-1$
            new Object[] { className, methodName, paramSig, args });
    }

    /**
     * Sends null for both the parameter descriptor and the argument array through the same
     * four-parameter remote signature as the full overload.
     */
    public Object invokeStaticMethod(String className, String methodName) {
        return invokeProxy(
            "invokeStaticMethod", //$NON-NLS-1$
            "(Ljava.lang.String;Ljava.lang.String;Ljava.lang.String;" //$NON-NLS-1$
                + "[Ljava.lang.Object;)" //$NON-NLS-1$
                + "Ljava.lang.Object;", //$NON-NLS-1$
            new Object[] { className, methodName, null, null });
    }

    public Object invokeConstructor(
        String className,
        String paramSig,
        Object[] args) {

        return invokeProxy(
            "invokeConstructor", //$NON-NLS-1$
            "(Ljava.lang.String;"
                + "Ljava.lang.String;[Ljava.lang.Object;)" //$NON-NLS-1$
                + "Ljava.lang.Object;", //$NON-NLS-1$
            new Object[] { className, paramSig, args });
    }

    /**
     * Like the short invokeStaticMethod, this fills the missing descriptor and arguments with null
     * under the full three-parameter signature.
     */
    public Object invokeConstructor(String className) {
        return invokeProxy(
            "invokeConstructor", //$NON-NLS-1$
            "(Ljava.lang.String;"
                + "Ljava.lang.String;[Ljava.lang.Object;)" //$NON-NLS-1$
                + "Ljava.lang.Object;", //$NON-NLS-1$
            new Object[] { className, null, null });
    }
}
