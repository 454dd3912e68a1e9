package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.ObjectIsDisposedException;
import com.bravoria.test.ft.UnregisteredObjectException;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IInternalObjectStatus;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ThreadChannel;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.converters.IMapCanonicalNameToType;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Registry of objects that remote callers reach by id or by canonical name. All three tables are
 * static, so every instance shares one registry.
 */
public class RegisteredObjects 
{
	public static final String ALL_OBJECTS				= ".";
	public static final String VP_OBJECTS				= ".VP";
	public static final String USER_OBJECTS				= ".US";
	public static final String ACTIONRECORDER_OBJECTS	= ".AR";
	public static final String TESTOBJECTMETHOD_OBJECTS	= ".TO";
	public static final String DEVTEST_OBJECTS			= ".DT";
	
	private static FtDebug debug = new FtDebug("RegisteredObjects");
	
	//-----------------------------------------------------
	// Persistant Marshaller
	//-----------------------------------------------------
	public static class Marshaller
	{
		public static void endTransaction(TestContext.Reference testContextRef)
		{
			testContextRef.invoke(CANONICALNAME, "endTransaction", null, null);
		}
		public static void endActionRecording(TestContext.Reference testContextRef)
		{
			testContextRef.invoke(CANONICALNAME, "endActionRecording", null, null);
		}
		public static String getRegisteredObjectInfo(TestContext.Reference testContextRef)
		{
			return (String)testContextRef.invoke(CANONICALNAME, "getRegisteredObjectInfo", null, null);
		}
	}
	private static final String CANONICALNAME = ".RegisteredObjects";
	private static IMapCanonicalNameToType canonicalConverter = null;
	


	Object addObjectToCache(RegisteredObject ro)
	{
		// Setting the flag on every add makes sure endTransaction runs and sweeps this object.
		setHaveEndTransactionAction(true);
		
		Object id = ro.getRegisteredId();
		
		registeredObjectsFromId.put(id, ro);
		
		Object theObject = ro.getObject();
		
		// An object with a null target is indexed only by id, so findObject never returns it.
		if(theObject != null)
			registeredObjectsFromObject.put(theObject, ro);
		
		if(FtDebug.DEBUG)
		debug.verbose("addObjectToCache " + ro);
		
		return id;
	}
	
	public RegisteredObjects()
	{
		// Registering itself under the canonical name is what lets the Marshaller calls on
		// ".RegisteredObjects" reach this instance through getRegisteredObject.
		addPersistentObject(CANONICALNAME, this);
	}
	
	public static void addReference(RegisteredObject ro, String mailslot, String marker)
	{
		ro.addReference(mailslot, marker);
	}

	public RegisteredObject findId(Object id)
	{
		return ((RegisteredObject)registeredObjectsFromId.get(id));
	}
	
	public RegisteredObject findObject(Object theObject)
	{
		return ((RegisteredObject)registeredObjectsFromObject.get(theObject));
	}
	
	public void dereferenceAll(String mailslot, String marker)
	{
		Enumeration e = registeredObjectsFromId.elements();
		
		while(e.hasMoreElements())
		{
			RegisteredObject ro = (RegisteredObject)e.nextElement();
			ro.dereference(mailslot, marker);
		}
	}
	
	public void dereference(RegisteredObject ro, String mailslot, String marker)
	{
		if(FtDebug.DEBUG)
		debug.verbose("dereference object class=" + ro + "  for " + mailslot + marker);
		
		ro.dereference(mailslot, marker);
	}
	
	public Object [] getAllObjectsReferencedBy(String mailslot)
	{
		Enumeration ros = registeredObjectsFromId.elements();
		Vector pinnedObjects = new Vector(100);
		
		while(ros.hasMoreElements())
		{
			RegisteredObject ro = (RegisteredObject)ros.nextElement();
			
			// Every object referenced by the mailslot is cast to ProxyTestObject to get its test
			// object class name.
			if(ro.isReferencedBy(mailslot))
			{
				RemoteProxyReference rpr = new RemoteProxyReference(TestContext.getRunningTestContextReference(),
																	ro.getRegisteredId(),
																	((ProxyTestObject)ro).getTestObjectClassName());
				pinnedObjects.addElement(rpr);
			}
		}
		
		// Transfer into array...
		
		Object [] pinnedObjectsArray;
		int i, n;
		
		n = pinnedObjects.size();
		
		// Returns null, not an empty array, when nothing is referenced.
		if(n == 0)
			return null;
		
		pinnedObjectsArray = new Object[n];
		
		for(i=0; i<n; ++i)
			pinnedObjectsArray[i] = pinnedObjects.elementAt(i);
		
		return pinnedObjectsArray;
	}
	
	public void removePersistentObject(String id)
	{
  		Object theObject = registeredPersistentObjects.remove(id);

		// Removing an id that was never added is treated as a fatal Error.
		if(theObject == null)
		{
			throw new Error("registeredPersistentObjects attempt to remove unregistered object: " + id);
		}
	}
	
	public void addPersistentObject(String id, Object obj)
	{
		registeredPersistentObjects.put(id, obj);
	}

	/* getRegisteredObject() can take two types of keys:
	 *    - The long ID number of an object that a client proxy needs to access.
	 *    - The canonical name of an object which is used to access 'well-known'
	 *      objects regardless of the value of their ID numbers.
	 * This relies on the fact that there is an isomorphism between key type and
	 * class of the returned value. This is safe to assume because:
	 *     1) There is no method to add a persistent object to the
	 *        registeredObjectsFromId. 
	 *     2) Only well known 'persistent' objects are added with a canonical
	 *        class name for a key and there are no user defined canonical class names.
	 * If 'some day' a mechanism become available to add persistent objects only
	 * for use by clients this assumption may become invalid.
	 */
	public Object getRegisteredObject(Object key)
	{
		Object theObject;
		
		if(key instanceof String)
		{
			theObject = registeredPersistentObjects.get(key);

			// A name not yet in the table is built by reflection and cached below, so later
			// lookups get the same instance. Any Throwable along the way comes out as
			// UnknownRegisteredObjectException.
			if(theObject == null)
			{
				try
				{
					String className = (String) key;
					
					if( canonicalConverter == null )
					{
						IServiceBroker broker = ServiceBroker.getServiceBroker();
						Class cn = mapCanonicalNameClass;
						if(cn == null)
						{
							try {
								cn = Class.forName("com.bravoria.test.ft.value.converters.IMapCanonicalNameToType");
							} catch (ClassNotFoundException cnfe) {
								throw new NoClassDefFoundError(cnfe.getMessage());
							}
							mapCanonicalNameClass = cn;
						}
						canonicalConverter = (IMapCanonicalNameToType) broker.findService(cn.getName());
					}
					// If the service is missing and debugging is off, the canonical name itself is
					// used as the class name.
					if (canonicalConverter != null)
					{
						className = canonicalConverter.getTypeNameForCanonicalName(className);
					}
					else 
					{
						if( FtDebug.DEBUG )
						{
							debug.error("IMapCanonicalNameToType Service Not Found!!");
							throw new Error("IMapCanonicalNameToType Service Not Found!!");
						}
					}
					theObject = FtReflection.invokeConstructorExt(className);

				} catch (Throwable e) {
					throw new UnknownRegisteredObjectException(Message.fmt("registeredobjects.unknown_exception", key, e));
				}
				registeredPersistentObjects.put(key, theObject);
			}
			BringOutYourDead(theObject);
		}
		else if (key instanceof Long)
		{
			theObject = registeredObjectsFromId.get(key);
			if(theObject == null)
				throw new UnregisteredObjectException("Can't find id " + key);
			BringOutYourDead(theObject);
		}
		else if (key == null)
		{
			throw new UnregisteredObjectException("null object id");
		}
		else
		{
			throw new UnregisteredObjectException("invalid class for id: " + key.getClass().getName());
		}
		return theObject;
	}

	private void BringOutYourDead(Object obj)
	{
		// Objects implementing IInternalObjectStatus are taken to be ProxyTestObject. On another
		// channel the object counts as disposed when that channel is dead. On the current channel
		// it counts as disposed when the object reports itself dead.
		if (obj instanceof IInternalObjectStatus)
		{
			IChannel ch = ((ProxyTestObject)obj).getChannel();
			if ((ch.isCurrentChannel() == false && ch.isAlive() == false) ||
				(ch.isCurrentChannel() == true  &&
					(((IInternalObjectStatus)obj).isObjectDead() == true)))
			{
				throw new ObjectIsDisposedException(obj);
			}
		}
	}

	private void removeRegisteredObjects()
	{
		// Run through objects and put those channelled ones into their
		// respective channel buckets.
		
		Hashtable channelToObjects = new Hashtable();
		RegisteredObject ro;
		
		Enumeration ros = registeredObjectsFromId.elements();
		IChannel theChannel;
		Object channelObjects;
		Vector directObjects = new Vector();
		
		while(ros.hasMoreElements())
		{
			ro = (RegisteredObject)ros.nextElement();
			
			if(FtDebug.DEBUG)
			{
				debug.debug("RO TransID = "+ro.getTransactionId()+", WorkerTransID ="+
					RegisteredObjectSynchroniser.getInstance().getWorkerTransactionId());
			}

			// Objects stamped with a transaction id newer than the timer's transaction id came in
			// after this sweep point, so they stay until a later endTransaction.
			if (ro.getTransactionId() > RegisteredObjectSynchroniser.getInstance().getTimerTransactionId())
			{
				continue;
			}
			
			if(ro.isReferenced())
				continue;
			
			if(FtDebug.DEBUG)
			debug.verbose("removeRegisteredObjects - not referenced: " + ro);
			
			// Determine whether a channel or not is required to release the proxy
			
			if(!ro.isReleaseRequired())
			{
				directObjects.addElement(ro);
				continue;
			}
			
			try
			{
				theChannel = ro.getChannel();
			}
			catch(Exception e)
			{
				theChannel = null;
				
				if(FtDebug.DEBUG)
				debug.stackTrace("RegisteredObjects.removeRegisteredObjects", e, 1);
			}
			
			// If no channel can be obtained, the release goes through the base channel, so the
			// object is still removed.
			if(theChannel == null)
			{
				theChannel = TestContext.getBaseChannel();
			}
			
			channelObjects = channelToObjects.get(theChannel);
			
			if(channelObjects == null)
			{
				channelObjects = new Vector();
				((Vector) channelObjects).addElement(ro);
				channelToObjects.put(theChannel, channelObjects);
			}
			else
			{
				((Vector) channelObjects).addElement(ro);
			}
		}
		
		// Direct objects get released right away...
		
		if(directObjects.size() > 0)
			removeRegisteredObjects(directObjects, false);
		
		// Run through all the virtual channels and remove objects set out on them...
		
		Enumeration channels = channelToObjects.keys();
		Vector v;
		
		while(channels.hasMoreElements())
		{
			theChannel = (IChannel)channels.nextElement();
			v = (Vector)channelToObjects.get(theChannel);
			
			if(FtDebug.DEBUG)
			debug.verbose("removeRegisteredObjects sending list to channel, numObjects = " + v.size());
			
			try
			{
				// The runnable calls the single-argument removeRegisteredObjects, so on this path
				// release() is called on each object.
				theChannel.send(new RemoveRegisteredObjectsRunnable(this, v));
			}
			catch(ThreadChannel.ChannelSendFailureException e)
			{
				// This is a disaster recovery issue... The channel to the Proxies is
				// gone, so there's no point going through normal channels to release
				// the proxies...
				
				// We choose to just flush the object list away without calling release
				// on all the proxies to avoid further expenses and exceptions as a result.
				
				if(FtDebug.DEBUG)
				debug.verbose("Proxies channel gone, removing Registered objects without calling release.");
				
				removeRegisteredObjects(v, false);
			}
		}
	}
		
	public static class RemoveRegisteredObjectsRunnable extends ChannelRunnable
	{
		RegisteredObjects registeredObjects;
		Vector v;
		
		public RemoveRegisteredObjectsRunnable(RegisteredObjects registeredObjects, Vector v)
		{
			this.registeredObjects = registeredObjects;
			this.v = v;
		}
		
		public Object send()
		{
    		registeredObjects.removeRegisteredObjects(v);
    		return null;
		}
	}
	
    public void endTransaction()
    {
		// It's a slight race condition here. Once we clear this flag
		// another thread may add an object without setting the flag
		// However, as long as we set the flag every time we add an object
		// we will catch up okay within As Good As it Gets (TM) limitations.
		setHaveEndTransactionAction(false);
		
		TestContext.Reference tcRef = TestContext.getRunningTestContextReference();
		
		// Blocked while the sweep runs and unblocked in finally, even if the sweep throws.
		// Throwables are only traced, never passed to the caller.
		tcRef.blockSetHasEndTransactionAction(true);

    	try
    	{
			removeRegisteredObjects();

			if(FtDebug.DEBUG)
			{
				if(debug.getTraceLevel() >= FtDebug.VERBOSE_MSG)
				{
					Enumeration ros = registeredObjectsFromId.elements();
					
		    		while(ros.hasMoreElements())
		    		{
		    	    	RegisteredObject ro = (RegisteredObject)ros.nextElement();
		    	    	debug.verbose("endTransaction remaining: " + ro);
					}
				}
			}
		}
    	catch(Throwable t)
    	{
    		if(FtDebug.DEBUG)
    		debug.stackTrace("RegisteredObjects.endTransaction", t, 1);
    	}
    	finally
    	{
    		tcRef.blockSetHasEndTransactionAction(false);
    	}
    }

    private void removeRegisteredObjects(Vector v)
    {
    	removeRegisteredObjects(v, true);
    }

    private void removeRegisteredObjects(Vector v, boolean release)
    {
    	int i, n = v.size();
    	RegisteredObject ro;
    
    	for(i=0; i<n; ++i)
    	{
    		ro = (RegisteredObject)v.elementAt(i);
    		removeRegisteredObject(ro, release);
    	}
    }
    
    private void removeRegisteredObject(RegisteredObject ro)
    {
    	removeRegisteredObject(ro, true);
    }

    // Remove the object and its id from the list of registered objects
    
    private void removeRegisteredObject(RegisteredObject ro, boolean release)
    {
    	Object object = ro.getObject();
    	Object id	  = ro.getRegisteredId();

		// We remove the object from the cache first, then release it...
		// The reason is that a dead proxy may still have a red-hot
		// reference on its way to release it from this same object...
		// We do our level best to avoid using a dead proxy this way..
		
		if(object != null)
			registeredObjectsFromObject.remove(object);
		
		registeredObjectsFromId.remove(id);
		
    	if(release)
    	{
	    	try
	    	{
		    	if(FtDebug.DEBUG)
		    	debug.verbose("calling release on " + ro);
		    	
	    		ro.release();
	    	}
	    	catch(Throwable t)
	    	{
	    		// A failing release is logged, not thrown, so the rest of the list is still
	    		// processed.
	    		debug.warning(Message.fmt("registeredobject.release.throwable", ro.getClass().getName(), t));
	    	}
    	}
    }

    // This protects an expensive and wasteful repeated remote-call...
    // => We need to do this to ensure End of Transaction actions get
    // executed, but the interface is defined by the AUT...
    
    private static boolean haveSetEndTransactionAction = false;
    
    /**
     * The static flag mirrors what was last sent, so the remote call happens only when the value
     * changes.
     */
    void setHaveEndTransactionAction(boolean b)
    {
    	if(haveSetEndTransactionAction != b)
    	{
    		TestContext.getRunningTestContextReference().setHasEndTransactionAction(b);
	    	haveSetEndTransactionAction = b;
    	}
    }
    
    public void endActionRecording()
    {
		setHaveEndActionRecordingMethod(false);
	    clearActionRecordingProxies();
    }

    // This protects an expensive and wasteful repeated remote-call...
    // => We need to do this here because it may not be necessary
    // for the class to have an endActionRecordingMethod...
    // Users don't, by default, have to provide such a method, and
    // if they do not, then we don't wish to execute one remotely.
    
    private static boolean haveEndActionRecordingMethod = false;
    
    private void setHaveEndActionRecordingMethod(boolean b)
    {
    	if(haveEndActionRecordingMethod != b)
    	{
    		TestContext.getRunningTestContextReference().setHasEndActionRecordingMethod(b);
    		haveEndActionRecordingMethod = b;
    	}
    }
    
	private static Hashtable registeredObjectsFromId;
	private static Hashtable registeredObjectsFromObject;
	private static Hashtable registeredPersistentObjects;
	
	static
	{
		registeredObjectsFromId = new Hashtable(256);
		registeredObjectsFromObject = new Hashtable(256);
		registeredPersistentObjects = new Hashtable();
	}
	
	private static ProxyTestObject actionRecordingControllingProxy = null;

	static Class mapCanonicalNameClass;
	
	public void registerActionRecordingControllingProxy(ProxyTestObject proxy)
	{
		actionRecordingControllingProxy = proxy;
		setHaveEndActionRecordingMethod(true);
		addObjectToCache(proxy);
	}
	
	public ProxyTestObject getActionRecordingControllingProxy()
	{
		return actionRecordingControllingProxy;
	}

	void clearActionRecordingProxies()
	{
		actionRecordingControllingProxy = null;
		
		String myMailslot = Transaction.getClientTestContextRef().getMailslotName();

		// Drops only the action-recorder references this client's mailslot holds. Objects left
		// with no references go at the next endTransaction.
		dereferenceAll(myMailslot, ACTIONRECORDER_OBJECTS);
	}

	// Return string containing a list of all marked reference communities
	// and the number of references to each... 
	
	public String getRegisteredObjectInfo()
	{
		int nById, nByObject;
		
		nById = registeredObjectsFromId.size();
		nByObject = registeredObjectsFromObject.size();

		Hashtable hCounts = new Hashtable(10);
		RegisteredObject ro;
		
		// Counts each reference name over all objects, e.g. two objects each holding "m.AR" give
		// "m.AR = 2". Lines end in "\r\n" and follow Hashtable order. No references gives "".
		Enumeration ros = registeredObjectsFromId.elements();
		
    	while(ros.hasMoreElements())
    	{
			ro = (RegisteredObject) ros.nextElement();
			
   			Vector vRefs = ro.getReferences();
   			if( vRefs != null )
   			{
   				final int n = vRefs.size();
   				for( int i=0; i<n; ++i )
   				{
   		   			final String refName = (String)vRefs.elementAt(i);
   					Object o = hCounts.get(refName);
   					int current = (o == null ? 0 : ((Integer)o).intValue());
   					current++;
   					hCounts.put(refName, new Integer(current));
   				}
   			}
    	}
    	
    	String s = "";
    	
    	Enumeration names = hCounts.keys();
    	while( names.hasMoreElements() )
    	{
    		String name = (String) names.nextElement();
    		int count = ((Integer)hCounts.get(name)).intValue();
    		s += (name + " = " + count + "\r\n");
    	}
    	
		return s;
	}
}
