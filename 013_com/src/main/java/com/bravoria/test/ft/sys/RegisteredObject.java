/*
 * Tracks which clients reference a test object, so the registry can drop the object once nothing
 * references it. Each instance takes a distinct id from a shared synchronized counter, starting at
 * 1, and stores its references in one field that is null, a single String or a Vector. register
 * adds a user-scope reference and caches the object in the running context's RegisteredObjects.
 * dereference removes references by prefix.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IChannelObject;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Vector;

public abstract class RegisteredObject implements IChannelObject {
	private static FtDebug debug =
			new FtDebug("RegisteredObjects");
	protected final Object theTestObject;
	private long id = nextId();
	private static long lastId = 0;
	// null, a single reference String, or a Vector of reference Strings
	private Object referenceList = null;
	/**
	 * Captured once when the class is initialized, so every instance reports to the registry of
	 * the context running at that moment.
	 */
	private static RegisteredObjects registeredObjects =
			TestContext.getRunningTestContext().getRegisteredObjects();

	public RegisteredObject(Object theTestObject) {
		this.theTestObject = theTestObject;
	}

	public Object getObject() {
		return theTestObject;
	}

	private static synchronized long nextId() {
		return ++lastId;
	}

	public Object getRegisteredId() {
		return new Long(id);
	}

	/**
	 * A reference is the client id followed by a scope suffix, so client "M1" with ".US" gives
	 * "M1.US". An exact duplicate is ignored, and a second distinct reference turns the single
	 * String into a Vector.
	 */
	void addReference(String clientId, String dateReference) {
		final String reference = clientId + dateReference;
		if (referenceList == null)
			referenceList = reference;
		else if (referenceList instanceof String) {
			if (referenceList.equals(reference))
				return;
			final Vector vector = new Vector(4);
			vector.addElement(referenceList);
			vector.addElement(reference);
			referenceList = vector;
		} else {
			Vector vector = (Vector) referenceList;
			if (vector.indexOf(reference) == -1)
				vector.addElement(reference);
		}
	}

	/**
	 * The cast requires the subclass to be a ProxyTestObject, and it runs only after the reference
	 * has been added.
	 */
	public RemoteProxyReference addProxyReference(String clientId,
												  String reference) {
		addReference(clientId, reference);
		return new RemoteProxyReference(TestContext.getRunningTestContextReference(),
				getRegisteredId(),
				((ProxyTestObject) this).getTestObjectClassName());
	}

	/**
	 * Appending just "." matches every reference of the client, because the scope suffixes all
	 * begin with a dot.
	 */
	boolean dereference(String clientId) {
		return internalDereference(clientId + ".");
	}

	public boolean dereference(String clientId, String dateReference) {
		if (dateReference == null)
			dateReference = ".";
		return internalDereference(clientId + dateReference);
	}

	/**
	 * Matching is by prefix, so "M1." removes both "M1.US" and "M1.AR". The loop walks the Vector
	 * backwards to keep indices valid while it removes. Afterwards the list shrinks back to one
	 * String or to null, so isReferenced stays correct.
	 */
	private boolean internalDereference(String reference) {
		if (referenceList == null)
			return false;
		if (referenceList instanceof String) {
			if (((String) referenceList).startsWith(reference)) {
				referenceList = null;
				registeredObjects.setHaveEndTransactionAction(true);
				return true;
			}
			return false;
		}
		boolean changed = false;
		Vector vector = (Vector) referenceList;
		for (int ii = vector.size() - 1; ii >= 0; ii--) {
			if (((String) vector.elementAt(ii)).startsWith(reference)) {
				vector.removeElementAt(ii);
				changed = true;
			}
		}
		int count = vector.size();
		if (count == 0) {
			referenceList = null;
			registeredObjects.setHaveEndTransactionAction(true);
		} else if (count == 1)
			referenceList = vector.elementAt(0);
		return changed;
	}

	/**
	 * Unlike dereference, this needs an exact match.
	 */
	boolean isReferencedBy(String clientDataReference) {
		if (referenceList == null)
			return false;
		if (referenceList instanceof String)
			return referenceList.equals(clientDataReference);
		else
			return ((Vector) referenceList).indexOf(clientDataReference) != -1;
	}

	public boolean isReferenced() {
		return referenceList != null;
	}

	/**
	 * For several references this returns the live internal Vector, not a copy.
	 */
	Vector getReferences() {
		if (referenceList == null)
			return null;
		if (referenceList instanceof String) {
			Vector vector = new Vector(1);
			vector.addElement(referenceList);
			return vector;
		} else
			return (Vector) referenceList;
	}

	public Object register() {
		addReference(Transaction.getClientTestContextRef().getMailslotName(), RegisteredObjects.USER_OBJECTS);
		return registerTransiently();
	}

	/**
	 * Caches the object without adding a reference and returns its registered id.
	 */
	public Object registerTransiently() {
		return registeredObjects.addObjectToCache(this);
	}

	public void unregister() {
		dereference(Transaction.getClientTestContextRef().getMailslotName(), RegisteredObjects.USER_OBJECTS);
	}

	public void release() {
	}

	public abstract IChannel getChannel();

	public String toString() {
		final Object obj = getObject();
		final String objName = getClass().getName();
		return "RegisteredObject(" + id + ")" + " " + objName;
	}

	protected void finalize() throws Throwable {
	}

}
