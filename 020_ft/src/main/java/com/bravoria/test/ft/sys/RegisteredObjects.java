package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.UnregisteredObjectException;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ThreadChannel;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Manages the registered objects held by the system, keyed both by id and by object,
 * together with the "persistent" objects keyed by class name.
 */
public class RegisteredObjects
{
    
    static final public String ALL_OBJECTS               = ".";
    
    static final public String VP_OBJECTS                = ".VP";
    
    static final public String USER_OBJECTS              = ".US";
    
    static final public String ACTIONRECORDER_OBJECTS    = ".AR";
    
    static final public String TESTOBJECTMETHOD_OBJECTS  = ".TO";
    
    static private boolean haveSetEndTransactionAction = false;
    
    static private boolean haveEndActionRecordingMethod = false;
    
    static private FtDebug debug = new FtDebug("RegisteredObjects");
    
    private static final String CLASSNAME = "com.bravoria.test.ft.sys.RegisteredObjects";
    
    /**
     * All registry tables are static, so every RegisteredObjects instance shares the same cache.
     * Objects are indexed by id here and by their local object in the next table.
     */
    static private Hashtable registeredObjectsFromId = new Hashtable(256);
    
    static private Hashtable registeredObjectsFromObject = new Hashtable(256);
    
    static private Hashtable registeredPersistentObjects = new Hashtable();
    
    static private ProxyTestObject actionRecordingControllingProxy = null;
    
    /**
     * Add an Object to the objects cache, also return it's ID
     ** This function should be the only mechanism for storing data into the RegisteredObjects cache
     */
    Object addObjectToCache( RegisteredObject regObj )
    {
        // Tells the running test context that unreferenced objects may be waiting for cleanup. The
        // context is called only when the flag changes, so repeated adds cost nothing extra.
        setHaveEndTransactionAction( true );
        Object id = regObj.getRegisteredId();
        registeredObjectsFromId.put( id, regObj );
        Object obj = regObj.getObject();
        // An entry without a local object is indexed only by id, so findObject can never return
        // it.
        if (obj != null)  // support proxy objects that lack locals
            registeredObjectsFromObject.put( obj, regObj );
        return id;
    }
    
    /**
     * Add reference; this is a wrapper for the RegisteredObject method
     */
    public static void addReference( RegisteredObject regObj, String mailslotName, String type )
    {
        regObj.addReference( mailslotName, type );
    }
    
    
    /**
     *   Return a registered object finding it by ID
     */
    public RegisteredObject findId( Object id )
    {
        return (RegisteredObject)registeredObjectsFromId.get( id );
    }
    
    /**
     *   Return a registered object finding it by the object
     */
    public RegisteredObject findObject( Object obj )
    {
        return (RegisteredObject)registeredObjectsFromObject.get( obj );
    }
    
    /**
     * Remove all of the references from the mailslotName and type
     */
    public void dereferenceAll( String mailslotName, String type )
    {
        
        Enumeration elements = registeredObjectsFromId.elements();
        // go through each registered object asking them to drop this reference
        while ( elements.hasMoreElements() )
        {
            RegisteredObject regObj = (RegisteredObject)elements.nextElement();
            regObj.dereference( mailslotName, type );
        }
    }
    
    /**
     * Remove a reference from the given registered object
     */
    public void dereference( RegisteredObject regObj, String mailslotName, String type )
    {
        // use the registeredObject passed in.
        regObj.dereference( mailslotName, type );
        
    }
    
    /**
     * Pass in the mailslotName and get back a list of the registered objects it is referencing
     * @return An object[] of remote proxy references, or null if there are none
     */
    public Object[] getAllObjectsReferencedBy(String mailslotName)
    {
        Enumeration objects = registeredObjectsFromId.elements();
        Vector references = new Vector(100);
        // go through each registered object asking if I am referenced
        while ( objects.hasMoreElements() )
        {
            // Every cached entry must be a ProxyTestObject that is also a RegisteredObject.
            // Anything else added to the cache fails here with a ClassCastException.
            ProxyTestObject object = (ProxyTestObject)objects.nextElement();
            if ( ((RegisteredObject)object).isReferencedBy(mailslotName) )
            {
                references.addElement(new RemoteProxyReference( TestContext.getRunningTestContextReference(), object.getRegisteredId(), object.getTestObjectClassName()));
            }
        }
        
        int refCount = references.size();
        
        // Callers get null, not an empty array, when nothing is referenced.
        if (refCount == 0)
            return null;
        
        Object[] refArray = new Object[refCount];
        for (int i = 0; i < refCount; i++)
            refArray[i] = references.elementAt(i);
            
        return refArray;
    }
    
    /**
     * Remove a "persistent" object
     */
    public void removePersistentObject(String className )
    {
        Object result = registeredPersistentObjects.remove(className );
        // Removing a class name that was never added, or was removed twice, throws an Error rather
        // than being ignored.
        if (result == null)
        {
            // Diagnostic: removal without a matching add
            throw new Error("registeredPersistentObjects attempt to remove unregistered object: " + className);
        }
    }
    
    /**
     * Register a "persistent" object
     */
    public void addPersistentObject(String className, Object obj )
    {
        registeredPersistentObjects.put( className, obj );
    }
    
    /**
     * Get a registered object by id. A String id names a persistent object's class, which is
     * constructed and registered if not yet present; a Long id names a registered object.
     * Throws on an unknown or invalid id.
     */
    public Object getRegisteredObject( Object objectId )
    {
        Object obj;
        // A String id is a class name for a persistent object. It is built by reflection the first
        // time it is asked for and reused after that.
        if ( objectId instanceof String )  // object id is className string
        {  
            obj = registeredPersistentObjects.get( objectId );
            if ( obj == null )  // not yet created, construct it by reflection
            {  
                try
                {  
                    obj = FtReflection.invokeConstructorExt( (String)objectId );
                }
                catch (Throwable t)
                {
                    // Any construction failure, including an Error, is rethrown as an
                    // unknown-object exception naming the id. Nothing is stored, so the next call
                    // tries again.
                    throw new UnknownRegisteredObjectException( Message.fmt( "registeredobjects.unknown_exception",
                    objectId, t ) );
                }
                registeredPersistentObjects.put( objectId, obj );
            }
        } 
        else if ( objectId instanceof Long )  // object id is long
        {  
            obj = registeredObjectsFromId.get( objectId );
            if ( obj == null )
                throw new UnregisteredObjectException( "Can't find id " + objectId);
        }
        else if ( objectId == null )
            throw new UnregisteredObjectException( "null object id" );
        else
            throw new UnregisteredObjectException( "invalid class for id: " + objectId.getClass().getName() );
            
        return obj;
    }
    
    //removes all of the registered objects that are not referenced
    private void removeRegisteredObjects()
    {
        
        // Unreferenced objects are grouped by channel before anything is removed. The enumeration
        // over the registry is therefore never disturbed by removals, and each channel gets one
        // message.
        Hashtable registeredObjectsList = new Hashtable();
        Enumeration elements = registeredObjectsFromId.elements();
        // go through each registered object asking if it is referenced
        while ( elements.hasMoreElements() )
        {
            RegisteredObject regObj = (RegisteredObject)elements.nextElement();
            // remove the object only if it has no references.
            if( ! regObj.isReferenced() )
            {
                //sort into lists of channels
                IChannel channel = regObj.getChannel();
                Object temp = registeredObjectsList.get( channel );
                
                if ( temp == null )
                {
                    Vector objects = new Vector();
                    objects.addElement( regObj );
                    registeredObjectsList.put( channel, objects );
                }
                else
                {
                    Vector objects = (Vector)temp;
                    objects.addElement( regObj );
                }
            }
        }
        
        ///send the messages down each channel
        Enumeration channels = registeredObjectsList.keys();
        while (channels.hasMoreElements())
        {
            IChannel channel = (IChannel)channels.nextElement();
            Vector objects = (Vector)registeredObjectsList.get(channel);
            try
            {
                // The runnable removes the objects and releases them in the channel's own context.
                channel.send( new RemoveRegisteredObjectsRunnable( this,objects ));
            }
            catch (ThreadChannel.ChannelSendFailureException ex)
            {
                // no remote object to release - just do local bookkeeping
                removeRegisteredObjects( objects, false );
            }
        }
    }
    
    /**
     *   remove all objects that don't have references. Only call this by a method call
     */
    public void endTransaction()
    {
        // The flag is cleared before removal, so an object added while removal runs sets it again.
        setHaveEndTransactionAction( false );
        TestContext.Reference reference = TestContext.getRunningTestContextReference();
        // The block is lifted in finally, so an exception from removal cannot leave it in place.
        reference.blockSetHasEndTransactionAction( true );
        try
        {
            removeRegisteredObjects();
        }
        finally
        {
            reference.blockSetHasEndTransactionAction( false );
        }
    }
    
    static public class Marshaller
    {
        static public void endTransaction( TestContext.Reference tc )
        {
            // The method name and "()v" signature must match the public endTransaction method,
            // because the call is dispatched by name through the test context.
            tc.invoke( CLASSNAME, "endTransaction", "()v", null );
        }
        
        static public void endActionRecording( TestContext.Reference tc )
        {
            tc.invoke( CLASSNAME, "endActionRecording", "()v", null );
        }
        
        static public String getRegisteredObjectInfo( TestContext.Reference tc )
        {
            return (String)tc.invoke( CLASSNAME, "getRegisteredObjectInfo", "()java.lang.String", null );
        }
    }
    
    public static class RemoveRegisteredObjectsRunnable extends ChannelRunnable
    {
        RegisteredObjects registeredObjects;
        Vector objects;

        public RemoveRegisteredObjectsRunnable(RegisteredObjects registeredObjects, Vector objects  )
        {
            this.registeredObjects = registeredObjects;
            this.objects = objects;
        }

        public Object send()
        {
            registeredObjects.removeRegisteredObjects( objects );
            return null;
        }
    }
    
    private void removeRegisteredObjects(Vector vector)
    {
        removeRegisteredObjects(vector, true);
    }
    
    private void removeRegisteredObjects(Vector vector, boolean release)
    {
        int n = vector.size();
        for ( int i = 0; i < n; ++i )
        {
            RegisteredObject friend = (RegisteredObject)vector.elementAt(i);
            removeRegisteredObject( friend, release );
        }
    }
    
    private void removeRegisteredObject( RegisteredObject regObj )
    {
        removeRegisteredObject(regObj, true);
    }
    
    private void removeRegisteredObject( RegisteredObject regObj, boolean release )
    {
        // Both tables are cleared before release is called, so a failing release still leaves the
        // object unregistered.
        Object obj = regObj.getObject();
        Object id = regObj.getRegisteredId();
        if (obj != null) 
            registeredObjectsFromObject.remove( obj );
        registeredObjectsFromId.remove( id );
        if (release)
        {
            try 
            {
                regObj.release();
            }
            // Catch Throwable to isolate the run-time from any problems in client-specific release
            catch (Throwable t)
            {
                debug.warning(Message.fmt("registeredobject.release.throwable", regObj.getClass().getName(), t));
            }
        }
    }
    
    void setHaveEndTransactionAction( boolean haveEndTransaction )
    {
        // The test context is called only on an actual change of value. The static flag mirrors
        // what was last sent.
        if (haveSetEndTransactionAction != haveEndTransaction)
        {
            TestContext.Reference tc = TestContext.getRunningTestContextReference();
            tc.setHasEndTransactionAction( haveEndTransaction );
            haveSetEndTransactionAction = haveEndTransaction;
        }
    }
    
    public void endActionRecording()
    {
        
        setHaveEndActionRecordingMethod( false );
        clearActionRecordingProxies();
    }
    
    private void setHaveEndActionRecordingMethod( boolean haveEndActionRecordingMethod )
    {
        if (RegisteredObjects.haveEndActionRecordingMethod != haveEndActionRecordingMethod)
        {
            TestContext.Reference tc = TestContext.getRunningTestContextReference();
            tc.setHasEndActionRecordingMethod( haveEndActionRecordingMethod );
            RegisteredObjects.haveEndActionRecordingMethod = haveEndActionRecordingMethod;
        }
    }
    
    public void registerActionRecordingControllingProxy(ProxyTestObject proxy)
    {
        actionRecordingControllingProxy = proxy;
        setHaveEndActionRecordingMethod( true );
        addObjectToCache( proxy );
    }
    
    public ProxyTestObject getActionRecordingControllingProxy()
    {
        
        return actionRecordingControllingProxy;
    }
    
    void clearActionRecordingProxies()
    {
        
        actionRecordingControllingProxy = null;
        // drop the action recording references held for the client mailslot
        String clientMailSlot = Transaction.getClientTestContextRef().getMailslotName();
        dereferenceAll( clientMailSlot, ACTIONRECORDER_OBJECTS );
    }

    
    
    /**
     * Return a String describing the reference counts for debugging or statistics
     */
    public String getRegisteredObjectInfo()
    {
        
        // This counts registered entries that have no local object. For example, 10 ids and 7
        // indexed objects give 3.
        int orphanCount = registeredObjectsFromId.size() - registeredObjectsFromObject.size();
        Hashtable referenceTable = new Hashtable(10);
        Enumeration elements = registeredObjectsFromId.elements();
        // go through each registered object keeping stats of their reference counts
        while ( elements.hasMoreElements() )
        {
            RegisteredObject obj = (RegisteredObject)elements.nextElement();
            Vector references = obj.getReferences();
            if ( references!= null )
            {
                int count = references .size();
                // Each reference string is tallied once per occurrence across all objects. For
                // example, two objects that each hold "A" produce the line "A = 2".
                for ( int i = 0; i < count; ++i )
                {
                    String temp = (String)references .elementAt(i) ;
                    Object previous = referenceTable.get(temp);
                    int n = previous==null?0:((Integer)previous).intValue();
                    referenceTable.put(temp,new Integer( n+1 ) );
                }
            }
        }
        String text = "";
        Enumeration references = referenceTable.keys();
        // Lines come out in Hashtable key order, which is unspecified. With no references at all,
        // the result is an empty string.
        while (references.hasMoreElements())
        {
            String mailslotName = (String)references.nextElement();
            int refCount = ((Integer) referenceTable.get(mailslotName) ).intValue();
            text += mailslotName + " = " + refCount + "\r\n";
        }
        return text;
    }
    
}
