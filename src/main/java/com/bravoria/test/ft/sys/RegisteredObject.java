package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IChannelObject;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Vector;

/**
 * Base class and helper methods for all registered objects. This class is not meant to be used by the user.
 *
 */
public abstract class RegisteredObject implements IChannelObject {
    
    //---------+-----------------+-------------------------------------------
    //	Debug  | debug           | The standard debug mechanism for FT
    //---------+-----------------+-------------------------------------------
    private static FtDebug debug = new FtDebug("RegisteredObjects");

    /**
     * Set once in the constructor and never reassigned.
     */
    protected final Object theTestObject;	// Used during computed action processing to access the object being tested.
    
	/**
	 * Used only internally by other Robot classes.
	 */
    public RegisteredObject(Object theTestObject) {
		this.theTestObject = theTestObject;
    }
    
	/**
	 * Used only internally by other Robot classes.
	 */
	public Object getObject() {
		return theTestObject;
	}
    
	/**
	 * Used only internally by other Robot classes.
	 */
    public abstract IChannel getChannel();
    
    /**
	 * This is an internally generated number that's unique within this JVM.
	 * It is used as a key for lookups into the RegisteredObjects indexed vector.
	 */
    private long id = nextId();
    
    /**
	 * Used only internally by other Robot classes.
	 */
    private static long lastId = 0;
    
	/**
	 * Used only internally by other Robot classes.
	 */
    private static synchronized long nextId() {
    	// Synchronized so that objects built concurrently get distinct ids. The first id is 1.
    	return ++lastId;
    }
    
    /**
	 * Used only internally by other Robot classes.
	 */
    public Object getRegisteredId() {
    	return new Long(id);
    }
    
    /**
	 * Used only internally by other Robot classes.
	 */
    public long getTransactionId() {
    	return 0;
    }
    
    /**
     * This represents the list of TestContext mailslots that have references to this object.
     * To save memory, there are three representations that are used:
     *	- null when there are no references to the object
     *	- a String when there's a single reference
     *	- a Vector when there are multiple references
     */
    private Object referenceList = null;
    
	/**
	 * Used only internally by other Robot classes.
	 */
   void addReference(String mailslot, String suffix) {
        // The reference key is mailslot plus suffix, e.g. "slotA" + ".US" gives "slotA.US".
        String s = mailslot + suffix;
        
        if (FtDebug.DEBUG)
        	debug.verbose("addReference(" + s + ") for " + this.toString());
        
        // No existing references?
        if (referenceList == null) {	// single reference for the mailslot
        	referenceList = s;
        	return;
        }
		
		// There are existing references. Search for the mailslotContextId in the reference vector.
		
		if (referenceList instanceof String) {		// there's only one mailslot ref
			// A duplicate key is not added again, so one matching dereference removes it.
			if (referenceList.equals(s))
				return;
			// The list grows from a String to a Vector only when a second distinct key arrives.
			Vector v = new Vector(4);
			v.addElement(referenceList);
			v.addElement(s);
			referenceList = v;
			return;
		}
        Vector v = (Vector)referenceList;
        int ix = v.indexOf(s);
        if (ix == -1)
        	v.addElement(s);
        return;
   }
    
    
    /**
     * Add a reference to the object based on the current test context's mailslot proxy object id.
     * @return the proxy reference to the registered object
     */
	/**
	 * Used only internally by other Robot classes.
	 */
    public RemoteProxyReference addProxyReference(String mailslot, String suffix)
    {
		addReference(mailslot, suffix);
		// The cast requires this object to be a ProxyTestObject. Other subclasses throw
		// ClassCastException.
		return new RemoteProxyReference(TestContext.getRunningTestContextReference(), this.getRegisteredId(), ((ProxyTestObject)this).getTestObjectClassName());
    }
    
    
    /**
     * Delete a reference to the object based on the proxy id of the current test context's mailslot
     */
    boolean dereference(String mailslot)
    {
        // The trailing '.' makes the key a prefix matching every suffix of that mailslot, e.g.
        // "slotA." matches "slotA.US".
        if (FtDebug.DEBUG && mailslot.indexOf('.') != -1)
            throw new RationalTestError("RegisteredObject.dereference: invalid mailslot: " + mailslot);
        return internalDereference(mailslot + ".");
    }
    
    /**
	 * Used only internally by other Robot classes.
	 */
    public boolean dereference(String mailslot, String suffix) {
		// A null suffix widens the match to all references of the mailslot.
		if (suffix == null)
			suffix = ".";
		return internalDereference(mailslot + suffix);
    }
    
    /**
	 * Used only internally by other Robot classes.
	 */
    private boolean internalDereference(String s)
    {
        if (FtDebug.DEBUG)
            debug.verbose("dereference(" + s + ") for " + this.toString());
        
        // No references at all
        if (referenceList == null) {
            return false;
        }
        
		// There is a list. Search for the mailslot/mailslot object id in the reference vector.
        
        if (referenceList instanceof String) {			// there's only one mailslot ref
			// Matching is by prefix, not equality, so one call can remove several keys.
			if (((String)referenceList).startsWith(s)) {		// we must have been doing a dereference
                referenceList = null;			// no more at all
				// Losing the last reference flags an end-transaction action on the registry.
				registeredObjects.setHaveEndTransactionAction(true);
                return true;
            } else {
                return false;
            }
        }
		
        //look thru the vector for s.
        boolean ret = false;
        Vector v = (Vector)referenceList;
        // The loop walks backwards so removeElementAt does not shift elements still to be checked.
        for (int i = v.size()-1; i >= 0; --i) {
			if (((String)v.elementAt(i)).startsWith(s)) {	// we must have been doing a dereference
				v.removeElementAt(i);
				ret = true;
			}
		}
        
        // Restores the storage rule: no keys is null and one key is a String. Only the drop to
        // zero sets the end-transaction flag.
        int n = v.size();
	    if (n == 0) {
			registeredObjects.setHaveEndTransactionAction(true);
	    	referenceList = null;
	    } else if (n == 1) {
	    	referenceList = v.elementAt(0);	// collapse vector of one back to just a string
	    }
	    return ret;
    }
    
    
    /**
     * Return true if the proxy mailslot id passed as an argument has a reference to this object.
     */
	/**
	 * Used only internally by other Robot classes.
	 */
    boolean isReferencedBy(String s) {
		
    	// No references at all
        if (referenceList == null)
            return false;
        
        if (referenceList instanceof String) {
			// Unlike dereference, this requires an exact key match.
			return referenceList.equals(s);
		}
		
		//look through the vector for s.
		Vector v = (Vector)referenceList;
		if (v.indexOf(s) != -1)
			return true;
		
		return false;
    }
    
    /**
     * Return true if this handle is referenced anywhere
     */
	/**
	 * Used only internally by other Robot classes.
	 */
    public boolean isReferenced() {
		if (referenceList != null)
			return true;
		return false;
    }
    
    
    /**
	 * Used only internally by other Robot classes.
	 */
    Vector getReferences() {
		if (referenceList == null)
			return null;
        
        // A single key is wrapped in a new Vector. With several keys, the internal Vector itself
        // is returned, so callers share it.
        if (referenceList instanceof String) {
			Vector v = new Vector(1);
			v.addElement(referenceList);
			return v;
		}
        
        return (Vector)referenceList;
    }

    /**
     * Runs at class initialization, so a running TestContext must already exist then.
     */
    private static RegisteredObjects registeredObjects = TestContext.getRunningTestContext().getRegisteredObjects();
    
    
    /**
	 * Used only internally by other Robot classes.
	 */
    public void release() {
    }
	
    
    /**
     * This method is used to determine, during End-Transaction activity, whether there were any
     * special actions that should be taken to clean up the state of an object that is being
     * released.  This function should be redefined in any descendants of Registered Object that
     * would want to falsify the statement below
     *
     * @return true if this Registered Object has local state that must be cleaned up
     *         before the local reference gets deleted.  This function should be redefined
     *         in any object that needs to track test object states.
     */
	/**
	 * Used only internally by other Robot classes.
	 */
    public boolean isReleaseRequired() {
    	return false;
    }


	/**
     * Registers an object to the server and increments the reference count by one. See
     * IChannelObject for usage.
     */
    public Object register() {
    	String mailslot = Transaction.getClientTestContextRef().getMailslotName();
		// Uses the same ".US" suffix that unregister removes, so the two calls pair up.
		addReference(mailslot, ".US");
    	return registerTransiently();
    }
    
	/**
     * Registers an object to the server and does not increment the reference count. This function
     * should only be used by clients that have chosen to forward their reference counts to the server
     * who will do the actual increment.
     */
    public Object registerTransiently() {
    	// Caches the object without adding a reference key.
    	return registeredObjects.addObjectToCache(this);
    }
    
    
	/**
     * Unregisters an object from the server and decrements the reference count by one.
     */
    public void unregister() {
		String mailslotName = Transaction.getClientTestContextRef().getMailslotName();
		dereference(mailslotName, ".US");
    }
	
	
	//------------------------------------------------------------------------
	//
	//	Object overrides
	//
	//------------------------------------------------------------------------
	
	
	/**
	* Returns a 1-line string describing the RegisteredObject. Useful in tracing.
	*/
	public String toString() {
		getObject();
		String s = getClass().getName();
		return "RegisteredObject(" + id + ") " + s;
	}
	
}
