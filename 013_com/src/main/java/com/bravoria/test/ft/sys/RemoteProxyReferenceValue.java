/*
 * Persists RemoteProxyReference values through the value-class manager interface and rebuilds them
 * on read. persistOut writes three fields in the order TC, ID, Class. The positional persistIn
 * reads indexes 0, 1 and 2, so that order and those indexes must stay in step. Both readers end in
 * the private persistIn, which resolves the data according to the running context: the live
 * registered object, a newly constructed test object, or an exception.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * Class for persisting a RemoteProxyReference.
 */

public class RemoteProxyReferenceValue implements IManageValueClass
{
    // debugging variables
    private static FtDebug debug = new FtDebug("value");

    /**
     * CLASSNAME is the Java class this manager handles, and VALUECLASSNAME is the name recorded
     * for persisted values of it.
     */
    private static final String CLASSNAME = "com.bravoria.test.ft.sys.RemoteProxyReference";
    private static final String VALUECLASSNAME = ".RemoteProxyRef";

    private static final String TC = "TC";
    private static final String ID = "ID";
    private static final String TESTOBJECTCLASSNAME = "Class";

    public void persistOut(Object object, IPersistOut stream, IAuxiliaryDataManager aux)
    {
        RemoteProxyReference ref = (RemoteProxyReference)object;
        stream.write(TC, ref.getTestContextSpyReference());
        stream.write(ID, ref.getObjectId());
        stream.write(TESTOBJECTCLASSNAME, ref.getTestObjectClassName());
    }

    public Object persistIn(IPersistIn stream, IAuxiliaryDataManager aux)
    {
        return persistIn( new TestContext.Reference( (SpyMap) stream.read(0) ),
			  			  stream.read(1), (String)stream.read(2) );
    }

    public Object persistIn(IPersistInNamed stream, IAuxiliaryDataManager aux)
    {
        return persistIn( new TestContext.Reference( (SpyMap)stream.read(TC) ),
			  			  stream.read(ID), (String)stream.read(TESTOBJECTCLASSNAME) );
    }

    private Object persistIn( TestContext.Reference testContextRef, Object objectId, String testObjectClass)
    {
        RemoteProxyReference ref = new RemoteProxyReference(testContextRef, objectId, testObjectClass);

        // In the context that owns the reference, the result is the real object behind the
        // registered proxy, not a new wrapper.
        if(testContextRef.isCurrentContext())
        {
            // the reference belongs to the current context so we return the registered proxy's object
	    	TestContext context = TestContext.getRunningTestContext();
	    	RegisteredObjects regObjs = context.getRegisteredObjects();
	    	// Assumes the id is registered and maps to a ProxyTestObject.
	    	ProxyTestObject remoteProxyObject = (ProxyTestObject) regObjs.getRegisteredObject(objectId);
	    	return remoteProxyObject.getObject();
        }
        else if(TestContext.getRunningTestContextReference().isClient())
        {
            // create a TestObjectReference and use reflection to construct the test object class
            TestObjectReference fromRef = TestObjectReference.create(ref);
	        // Looks up a constructor of testObjectClass that takes exactly one TestObjectReference
	        // parameter and passes it the reference built above.
	        Class[] signature = new Class[1];
            signature[0] = TestObjectReference.class;
            Object[] qualifiers = new Object[1];
            qualifiers[0] = fromRef;
            return FtReflection.invokeConstructorExt(testObjectClass, qualifiers, signature);
        }
        else
        {
            // Reached when the reference belongs to another context and the running context is not
            // a client; the formatted message text comes from the message catalog.
            String s = Message.fmt("remoteproxyreferencevalue.fromstream_not_in_client");
            throw new RuntimeException(s);
        }
    }
    
    public int compare(Object object1, Object object2, ICompareValueClass compare)
    {
        RemoteProxyReference ref1 = (RemoteProxyReference)object1;
        RemoteProxyReference ref2 = (RemoteProxyReference)object2;
        // RemoteProxyReference does not override equals, so only the same instance scores 100 and
        // any two distinct references score 0.
        return ref1.equals(ref2) ? 100 : 0;
    }

    public Object createValue(Object object)
    {
        // Always returns null.
        return null;
    }

    public String getValueName()
    {
        return VALUECLASSNAME;
    }

    public String getClassName()
    {
        return CLASSNAME;
    }

}
