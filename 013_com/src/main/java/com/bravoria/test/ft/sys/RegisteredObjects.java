/*
 * Shared registry of RegisteredObject instances. Static tables index them by registered id and by
 * wrapped object, and a third table holds persistent objects keyed by string. addObjectToCache
 * enters an object and tells the running context that an end-of-transaction action is pending.
 * endTransaction then gathers every unreferenced object, groups the objects by channel and sends
 * each group a runnable that removes and releases them. Marshaller invokes endTransaction,
 * endActionRecording and getRegisteredObjectInfo by name through a TestContext.Reference.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.UnregisteredObjectException;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RegisteredObjects  {

/**
 * Carries one channel's batch of unreferenced objects, which are removed from both tables and
 * released when send runs.
 */
public static class RemoveRegisteredObjectsRunnable extends ChannelRunnable  {

    RegisteredObjects registeredObjects;
    Vector objects;

    public  RemoveRegisteredObjectsRunnable(RegisteredObjects registeredObjects, Vector objects) {
    this.registeredObjects = registeredObjects;
    this.objects = objects;
    }

    public Object send() {
    registeredObjects.removeRegisteredObjects(objects);
    return null;
    }

  };

public static class Marshaller 
{

    public static void endTransaction(TestContext.Reference testContextRef) {
		testContextRef.invoke(CLASSNAME, "endTransaction",  "()v", null);
    }

    public static void endActionRecording(TestContext.Reference testContextRef) {
		testContextRef.invoke(CLASSNAME, "endActionRecording",  "()v", null);
    }

    public static String getRegisteredObjectInfo(TestContext.Reference testContextRef) {
		return (String) testContextRef.invoke(CLASSNAME, "getRegisteredObjectInfo",  "()java.lang.String", null);
    }

};

private static FtDebug debug =
    new FtDebug("RegisteredObjects");
/**
 * Scope suffixes appended to a client id. ALL_OBJECTS is a prefix of every other scope, so
 * dereferencing with it clears all of a client's scopes.
 */
public static final String ALL_OBJECTS = ".";
public static final String VP_OBJECTS = ".VP";
public static final String USER_OBJECTS = ".US";
public static final String ACTIONRECORDER_OBJECTS = ".AR";
public static final String TESTOBJECTMETHOD_OBJECTS = ".TO";
private final static String CLASSNAME = "com.bravoria.test.ft.sys.RegisteredObjects";
/**
 * Last values sent to the running context, so the setters forward a change only when a flag
 * actually changes.
 */
private static boolean haveSetEndTransactionAction = false;
private static boolean haveEndActionRecordingMethod=false;
/**
 * The tables are static, so every RegisteredObjects instance shares one registry.
 */
private static Hashtable registeredObjectsFromId =
    new Hashtable(256);
private static Hashtable registeredObjectsFromObject =
    new Hashtable(256);
private static Hashtable registeredPersistentObjects = new Hashtable();
private static ProxyTestObject actionRecordingControllingProxy=null;

public RegisteredObjects()
{
}

/**
 * Objects whose wrapped object is null go into the id table only, so the id table can be larger
 * than the object table.
 */
Object addObjectToCache(RegisteredObject regObj){
    setHaveEndTransactionAction(true);
    final Object objId = regObj.getRegisteredId();
    registeredObjectsFromId.put(objId,regObj);
    final Object object = regObj.getObject();
    if(object!=null)
        registeredObjectsFromObject.put(object,regObj);
    return objId;

}

public static void addReference(RegisteredObject regObj,
                                String clientId,
                                String dateReference) {
    regObj.addReference( clientId, dateReference );
}

public RegisteredObject findId(Object objId) {
    return (RegisteredObject) registeredObjectsFromId.get(objId);
}

public RegisteredObject findObject(Object testObj) {
    return (RegisteredObject) registeredObjectsFromObject.get(testObj);
}

/**
 * Only removes references. The objects stay cached until the next endTransaction finds them
 * unreferenced.
 */
public void dereferenceAll(String clientId, String dateReference) {
    final Enumeration objEnum = registeredObjectsFromId.elements();
    while (objEnum.hasMoreElements()) {
        final RegisteredObject regObj =
            (RegisteredObject) objEnum.nextElement();
        regObj.dereference(clientId, dateReference);
    }
}

public void dereference(RegisteredObject regObj,
                        String clientId,
                        String dateReference) {
    regObj.dereference(clientId, dateReference);
}

/**
 * Every cached object is cast to ProxyTestObject. Matching is exact on client id plus scope, and
 * the method returns null rather than an empty array when nothing matches.
 */
public Object[] getAllObjectsReferencedBy(String clientDataReference) {
    final Enumeration objEnum = registeredObjectsFromId.elements();
    final Vector objVec = new Vector(100);
    while(objEnum.hasMoreElements()){
        final ProxyTestObject obj = (ProxyTestObject) objEnum.nextElement();
        if(((RegisteredObject) obj).isReferencedBy(clientDataReference)){
            objVec.addElement(new RemoteProxyReference(
                                TestContext.getRunningTestContextReference(),
                                obj.getRegisteredId(),
                                obj.getTestObjectClassName() ));
        }
    }
    final int count=objVec.size();
    if(count==0) return null;
    final Object[] objs = new Object[count];
    for(int ii=0;ii<count;ii++)
        objs[ii] = objVec.elementAt(ii);
    return objs;
}

/**
 * Removing a string that was never added throws Error.
 */
public void removePersistentObject(String objString){
    final Object obj = registeredPersistentObjects.remove(objString);
    if(obj==null)
        throw new Error(
		                "registeredPersistentObjects attempt to remove unregistered object: " + objString);
}

public void addPersistentObject(String objString,Object obj){
    registeredPersistentObjects.put(objString,obj);
}

/**
 * Dispatches on the id's type. A String names a persistent object, which FtReflection builds from
 * the string on first use and which is kept afterwards. A Long must still be in the id table. Null
 * or any other type throws UnregisteredObjectException.
 */
public Object getRegisteredObject(Object id) {
    Object retval;
    if(id instanceof String){
        retval=registeredPersistentObjects.get(id);
        if(retval==null){
			try {
				retval=FtReflection.invokeConstructorExt((String)id);
			}
			catch(Throwable ex){
		            throw new UnknownRegisteredObjectException(Message.fmt("registeredobjects.unknown_exception",id,ex));
			}                
            registeredPersistentObjects.put(id,retval);
        }
    }
    else if(id instanceof Long){
        retval=registeredObjectsFromId.get(id);
        if( retval == null)
            throw new UnregisteredObjectException("Can't find id " + id);
    }
    else if(id==null)
            throw new UnregisteredObjectException("null object id");
    else throw new UnregisteredObjectException(
        "invalid class for id: " + id.getClass().getName( ) );

    return retval;
}

/**
 * Groups the objects into one Vector per channel, so five unreferenced objects on two channels
 * give two sends. The scan itself removes nothing, because removal happens only when the runnables
 * run.
 */
private void removeRegisteredObjects(){
    final Hashtable channelVectorTable = new Hashtable();
    final Enumeration objEnum = registeredObjectsFromId.elements();
    while (objEnum.hasMoreElements()) {
        final RegisteredObject regObj =
            (RegisteredObject) objEnum.nextElement();
        if (!regObj.isReferenced()) {
            final IChannel channel = regObj.getChannel();
            final Vector vector = (Vector) channelVectorTable.get(channel);
            if(vector==null){
                final Vector objVector = new Vector();
                objVector.addElement(regObj);
                channelVectorTable.put(channel,objVector);
            }
            else
                vector.addElement(regObj);
        }
    }
    final Enumeration channelEnum = channelVectorTable.keys();
    while(channelEnum.hasMoreElements()){
        final IChannel channel = (IChannel)channelEnum.nextElement();
        final Vector objects = (Vector) channelVectorTable.get(channel);
        channel.send(new RemoveRegisteredObjectsRunnable(this,objects));
    }
}

/**
 * Clears the pending flag first, so any dereference during cleanup can set it again for the next
 * transaction. The finally resets blockSetHasEndTransactionAction even if a channel send throws.
 */
public void endTransaction(){
    setHaveEndTransactionAction(false);
    final TestContext.Reference ref=TestContext.getRunningTestContextReference();
    ref.blockSetHasEndTransactionAction(true);
    try{
        removeRegisteredObjects();
    }
    finally {
        ref.blockSetHasEndTransactionAction(false);
    }
}

private void removeRegisteredObjects(Vector objects){
    final int count = objects.size();
    for(int ii=0;ii<count;ii++)
        removeRegisteredObject((RegisteredObject)objects.elementAt(ii));
}

/**
 * The tables are updated before release, so the object is gone even if release throws. The throw
 * is logged, which lets the rest of the batch continue.
 */
private void removeRegisteredObject(RegisteredObject regObj){
    final Object obj = regObj.getObject();
    final Object objId = regObj.getRegisteredId();
    if(obj!=null)
        registeredObjectsFromObject.remove(obj);
    registeredObjectsFromId.remove(objId);
    try{
        regObj.release();
    }
    catch(Throwable ex){
        debug.warning(Message.fmt("registeredobject.release.throwable",regObj.getClass().getName(),ex));
    }
}

    /**
     * The static value is updated only after the call returns, so a call that throws is retried on
     * the next change.
     */
    void setHaveEndTransactionAction(boolean haveEndTransactionMethod) {
    if(haveSetEndTransactionAction!=haveEndTransactionMethod){
        TestContext.getRunningTestContextReference().
            setHasEndTransactionAction(haveEndTransactionMethod);
        haveSetEndTransactionAction=haveEndTransactionMethod;
    }
    }

/**
 * Forgets the controlling proxy and drops every .AR reference held by the current client. Those
 * objects leave the cache at the next endTransaction.
 */
public void endActionRecording(){
    setHaveEndActionRecordingMethod(false);
    clearActionRecordingProxies();
}

    private void setHaveEndActionRecordingMethod(boolean haveEndActionRecordingMethod) {
    if(RegisteredObjects.haveEndActionRecordingMethod!=haveEndActionRecordingMethod){
        TestContext.getRunningTestContextReference().
            setHasEndActionRecordingMethod(haveEndActionRecordingMethod);
        RegisteredObjects.haveEndActionRecordingMethod=haveEndActionRecordingMethod;
    }
    }

/**
 * The proxy is cached without a reference, so it stays only until endTransaction finds it
 * unreferenced.
 */
public void registerActionRecordingControllingProxy(ProxyTestObject proxy){
    actionRecordingControllingProxy=proxy;
    setHaveEndActionRecordingMethod(true);
    addObjectToCache(proxy);
}

public ProxyTestObject getActionRecordingControllingProxy(){
    return actionRecordingControllingProxy;
}

void clearActionRecordingProxies(){
    actionRecordingControllingProxy=null;
    dereferenceAll(
        Transaction.getClientTestContextRef().getMailslotName(),ACTIONRECORDER_OBJECTS);
}

/**
 * Counts how many cached objects hold each reference string and returns one "reference = count"
 * line per string, ending in CRLF. For example, two objects referenced by "M1.US" give "M1.US =
 * 2". Lines follow Hashtable key order, and an empty registry gives an empty string.
 */
public String getRegisteredObjectInfo(){
    int leakCount = registeredObjectsFromId.size()-registeredObjectsFromObject.size();
    final Hashtable hash = new Hashtable(10);
    final Enumeration objEnum = registeredObjectsFromId.elements();
    while (objEnum.hasMoreElements()) {
        final RegisteredObject regObj =
                (RegisteredObject) objEnum.nextElement();
        Vector references = regObj.getReferences();
        if(references!=null){
            int count = references.size();
            for(int ii=0;ii<count;ii++){
                String reference = (String) references.elementAt(ii);
                Object obj = hash.get(reference);
                final int refCount;
                if(obj==null) refCount=0;
                else refCount=((Integer)obj).intValue();
                hash.put(reference,new Integer(refCount+1));
            }
        }
    }
    String info="";
    Enumeration hashEnum = hash.keys();
    while(hashEnum.hasMoreElements()){
        String key = (String) hashEnum.nextElement();
        int refCount = ((Integer)hash.get(key)).intValue();
        info+=key+" = "+refCount+"\r\n";
    }
    return info;
}

}
