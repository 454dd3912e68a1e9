/*
 * Converts RemoteProxyReference values to and from a persisted form made of three fields: the test
 * context reference, the object id and the test object class name. Reading back has three
 * outcomes. A reference from the running context resolves to the registered local object. In a
 * client it becomes a newly built test object whose class is looked up from the stored name.
 * Anywhere else it throws. Comparison is all-or-nothing equality, and the debug channel and name
 * converter are static, set once when the class loads.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.converters.IMapCanonicalNameToType;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;
import com.bravoria.test.util.ServiceBroker;

public class RemoteProxyReferenceValue
    implements IManageValueClass
{

    private static FtDebug debug;
    private static final String CLASSNAME = "com.bravoria.test.ft.sys.RemoteProxyReference";
    private static final String CANONICALNAME = ".RemoteProxyRef";
    private static final String TC = "TC";
    private static final String ID = "ID";
    private static final String TESTOBJECTCLASSNAME = "Class";
    private static IMapCanonicalNameToType signatureConverter;

    public RemoteProxyReferenceValue()
    {
    }

    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        RemoteProxyReference objRef = (RemoteProxyReference)theObject;
        if(FtDebug.DEBUG)
            debug.verbose((new StringBuilder()).append("persistOut - testObjectClassName = ").append(objRef.getTestObjectClassName()).toString());
        // The write order TC, ID, Class fixes positions 0, 1 and 2 for the positional persistIn
        // below.
        persist.write("TC", objRef.getTestContextSpyReference());
        persist.write("ID", objRef.getObjectId());
        persist.write("Class", objRef.getTestObjectClassName());
    }

    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        com.bravoria.test.ft.sys.TestContext.Reference testContextRef = new com.bravoria.test.ft.sys.TestContext.Reference((SpyMap)persist.read(0));
        Object objectId = persist.read(1);
        String testObjectClassName = (String)persist.read(2);
        return persistIn(testContextRef, objectId, testObjectClassName);
    }

    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        // The named form reads the same three keys persistOut writes; both forms end in the shared
        // private persistIn.
        com.bravoria.test.ft.sys.TestContext.Reference testContextRef = new com.bravoria.test.ft.sys.TestContext.Reference((SpyMap)persist.read("TC"));
        Object objectId = persist.read("ID");
        String testObjectClassName = (String)persist.read("Class");
        return persistIn(testContextRef, objectId, testObjectClassName);
    }

    private Object persistIn(com.bravoria.test.ft.sys.TestContext.Reference testContextRef, Object objectId, String testObjectClassName)
    {
        RemoteProxyReference proxyRef = new RemoteProxyReference(testContextRef, objectId, testObjectClassName);
        // When the reference's context is the running one, the id is looked up among that
        // context's registered objects and the proxy's underlying object is returned, so no test
        // object is built.
        if(testContextRef.isCurrentContext())
            return ((ProxyTestObject)TestContext.getRunningTestContext().getRegisteredObjects().getRegisteredObject(objectId)).getObject();
        // Outside the current context a test object can only be built in a client; anywhere else a
        // formatted message is thrown as a RuntimeException.
        if(!TestContext.getRunningTestContextReference().isClient())
        {
            String msg = Message.fmt("remoteproxyreferencevalue.fromstream_not_in_client");
            throw new RuntimeException(msg);
        } else
        {
            TestObjectReference ref = TestObjectReference.create(proxyRef);
            // The class name written by persistOut is mapped back to a test object class, then
            // built through its constructor that takes a single TestObjectReference wrapping the
            // remote reference.
            Class c = signatureConverter.getTypeForCanonicalName(testObjectClassName);
            if(FtDebug.DEBUG)
                debug.verbose((new StringBuilder()).append("fromStream - testObjectClassName = ").append(testObjectClassName).append("->").append(c.getName()).toString());
            return FtReflection.invokeConstructorExt(c, new Object[] {
                ref
            }, new Class[] {
                com.bravoria.test.ft.object.TestObjectReference.class
            });
        }
    }

    public int compare(Object left, Object right, ICompareValueClass nested)
    {
        // Scores are all or nothing: 100 when the references are equal, 0 otherwise.
        return !((RemoteProxyReference)left).equals((RemoteProxyReference)right) ? 0 : 100;
    }

    public Object createValue(Object sourceToCopy)
    {
        return null;
    }

    public String getCanonicalName()
    {
        return ".RemoteProxyRef";
    }

    public String getClassName()
    {
        return "com.bravoria.test.ft.sys.RemoteProxyReference";
    }

    /**
     * Runs once at class load, so the debug channel and the converter found through the service
     * broker by interface name exist before any instance uses them.
     */
    static 
    {
        debug = new FtDebug("value");
        signatureConverter = (IMapCanonicalNameToType)ServiceBroker.getServiceBroker().findService(com.bravoria.test.ft.value.converters.IMapCanonicalNameToType.class.getName());
    }
}
