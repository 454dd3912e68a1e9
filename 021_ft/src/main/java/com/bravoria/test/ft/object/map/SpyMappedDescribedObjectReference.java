/*
 * A script-side mapped object reference that keeps its properties directly as entries of the
 * SpyMap it extends. The property setters put the value under its key and discard the weight. Most
 * identity, parent, owner and class-name getters return null or a fixed value, and their setters
 * do nothing. Children are kept as a SpyVector under the CHILDREN key, which getChildCount,
 * getChildren and removeChild all read. The IObjectMapPropertySet is held in a field rather than
 * in the map.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyVector;

import java.util.Enumeration;

/**
 * This class is what VOM creates when a reference to an MappedTestObject exists
 * in the script.
 * Note that it's currently implemented as a SpyMap.
 */
public class SpyMappedDescribedObjectReference extends SpyMap implements IMappedTestObject
{
	/**
	 * getDomainName returns this constant, and setDomainName ignores its argument.
	 */
	public static final String TARGETDOMAIN = ".targetDomain";
	public SpyMappedDescribedObjectReference() {}
	@Override
	public void setMapProperties(IObjectMapPropertySet _ps) { OMProperties = _ps; }
	@Override
	public IObjectMapPropertySet getMapProperties() { return OMProperties; }

	public SpyMappedDescribedObjectReference(int disposition) { super(disposition); }

	/**
	 * Each entry of the given table is copied into this map with put, and the table itself is not
	 * kept, so later changes to it do not reach this object.
	 */
	public SpyMappedDescribedObjectReference(int disposition, HashtableEx mappedObjectReferenceProperties)
	{
		super(disposition);

		Enumeration names = mappedObjectReferenceProperties.keys();
		while(names.hasMoreElements())
		{
			String key = (String)names.nextElement();
			Object data = mappedObjectReferenceProperties.get(key);
			put(key, data);
		}
	}
	/**
	 * Held outside the map entries, so it never shows up in getPropertyNames or in
	 * getDescribedObjectReferenceProperties.
	 */
	private IObjectMapPropertySet OMProperties = null;
	
	@Override
	public String getId() {
		return null;
	}
	@Override
	public void setId(String id) {
	}
	public void clearId() {
	}
	@Override
	public boolean isNew() {
		return true;
	}

	@Override
	public void setNew(boolean nv) {
	}

	@Override
	public String getSimpleDescription() {
		return null;
	}

	@Override
	public String getDescriptiveName() {
		return null;
	}

	@Override
	public void setDescriptiveName(String name) {
		
	}

	@Override
	public String getSimpleName() {
		return null;
	}

	@Override
	public void setSimpleName(String name) {
	}

	@Override
	public String getRole() {
		return null;
	}

	@Override
	public void setRole(String role) {
	}

	@Override
	public String getNameInScript() {
		return null;
	}

	@Override
	public void setNameInScript(String name) {
	}

	@Override
	public IMappedTestObject getParent() {
		return null;
	}

	@Override
	public void setParent(IMappedTestObject obj) {
	}

	@Override
	public int getChildCount(boolean includeGrandkids) {
		// get 1st level
		SpyVector v = (SpyVector)get(CHILDREN);
		// A missing CHILDREN entry counts as zero. For example, two direct children that each have
		// one child give 2 when includeGrandkids is false, and 2 + 1 + 1 = 4 when it is true.
		int ct = v != null? v.size(): 0;
		int itct = ct;
		if (!includeGrandkids)
			return ct;
		// now pick up 2nd and subsequent levels
		for (int ii = 0; ii < ct; ++ii)
			itct += ((IMappedTestObject)v.get(ii)).getChildCount(true);
		return itct;
	}
	@Override
	public IMappedTestObject[] getChildren() {
		SpyVector v = (SpyVector)get(CHILDREN);
		int ct = v != null? v.size(): 0;
		// With no children this returns null, not an empty array, so callers must check for null.
		// The order is reversed: a vector holding a, b, c gives the array c, b, a.
		IMappedTestObject[] children = ct != 0? new IMappedTestObject[ct]: null;
		for (int ii = 0; ii < ct; ++ii)
			children[ct - ii - 1] = (IMappedTestObject)v.get(ii);
		return children;
	}

	@Override
	public void removeChild(IMappedTestObject obj) {
		SpyVector v = (SpyVector)get(CHILDREN);
		int ct = v != null? v.size(): 0;
		for (int ii = 0; ii < ct; ++ii)
		{
			IMappedTestObject c = (IMappedTestObject)v.get(ii);
			// Only the first child that matches by equals is removed. The break also stops the
			// loop from running on after remove has shifted the later elements.
			if (c.equals(obj))
			{
				v.remove(ii);
				break;
			}
		}
	}

	@Override
	public IMappedTestObject getOwner() {
		return null;
	}

	@Override
	public void setOwner(IMappedTestObject obj) {
	}

	@Override
	public IMappedTestObject[] getOwned() {
		return null;
	}

	@Override
	public void removeOwned(IMappedTestObject obj) {
	}

	@Override
	public void setIgnoreOwner(boolean nv) {
		// Clearing the flag removes the key, so hasProperty(IGNOREOWNER) is true only while the
		// flag is set.
		if (nv)
			setProperty(IGNOREOWNER, true, 0);
		else
			removeProperty(IGNOREOWNER);
	}

	@Override
	public boolean isIgnoreOwner() {
		// hidden owners are only ever ignored if they don't have a parent
		Boolean nv = (Boolean)getProperty(IGNOREOWNER);
		// getParent here always returns null, so the result is the stored flag, or false when no
		// flag has been stored.
		return nv != null && getParent() == null? nv: false;
	}

	@Override
	public String getDomainName() {
		// always report the fixed target domain
		return TARGETDOMAIN;
	}

	@Override
	public void setDomainName(String dom) {
	}

	@Override
	public String getProxyClassName() {
		return null;
	}

	@Override
	public void setProxyClassName(String cls) {
	}

	@Override
	public String getTestObjectClassName() {
		return null;
	}

	@Override
	public void setTestObjectClassName(String cls) {
	}

	@Override
	public Object getClassName() {
		return null;
	}

	@Override
	public void setClassName(Object cls) {
	}

	@Override
	public MappedTestObjectProperty getPropertyData(String key) {
		return null;
	}

	@Override
	public boolean hasProperty(String key) {
		// A key whose get returns null is reported as absent.
		return get(key) != null? true: false;
	}
	@Override
	public Object getProperty(String key) {
		return get(key);
	}

	@Override
	public int getPropertyWeight(String key) {
		return 0;
	}

	/**
	 * The weight is dropped, so getPropertyWeight returns 0 for every key. The primitive overloads
	 * below store their value the same way.
	 */
	@Override
	public void setProperty(String key, Object value, int wt) {
		put(key, value);
	}

	@Override
	public void setProperty(String key, int value, int wt) {
		put(key, value);
	}

	@Override
	public void setProperty(String key, long value, int wt) {
		put(key, value);
	}

	@Override
	public void setProperty(String key, short value, int wt) {
		put(key, value);
	}

	@Override
	public void setProperty(String key, byte value, int wt) {
		put(key, value);
	}

	@Override
	public void setProperty(String key, float value, int wt) {
		put(key, value);
	}

	@Override
	public void setProperty(String key, double value, int wt) {
		put(key, value);
	}

	@Override
	public void setProperty(String key, char value, int wt) {
		put(key, value);
	}

	@Override
	public void setProperty(String key, boolean value, int wt) {
		put(key, value);
	}
	
	@Override
	public void removeProperty(String key) {
		remove(key);
	}
	
	@Override
	public IMappedTestObject getTopParent() {
		return null;
	}
	
	@Override
	public String[] getPropertyNames() {
		// The names come from the map's own keys, so they include entries such as CHILDREN and
		// IGNOREOWNER when these are present.
		return keys();
	}

	@Override
	public Enumeration getPropertyEnumeration() {
		// Returns null, unlike getPropertyNames, so callers must not use this to walk the
		// properties.
		return null;
	}

	@Override
	public boolean isArtificialProperty(String propName) { return false; }
	@Override
	public boolean isPersistentProperty(String propName) { return false; }

	@Override
	public boolean isUsed() {
		return false;
	}
	
	@Override
	public void setUsed(boolean used) {
	}

	/**
	 * Get the properties defined to this mapped test object.  Note that the table is created
	 * from scratch... so modifying it won't affect the original MTO.
	 */
	public HashtableEx getDescribedObjectReferenceProperties()
	{
		// A new table is built on each call by putting each current key with its value.
		HashtableEx props = new HashtableEx();
		String[] keys = keys();
		for (int ii = 0; ii < keys.length; ++ii)
			props.put(keys[ii], get(keys[ii]));
		return props;
	}
}
