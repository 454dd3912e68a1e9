/*
 * Binds a SpyMappedTestObject to an optional anchor reference and a set of script command flags,
 * and overrides the base accessors to expose them. Constructors reject a null or wrongly typed
 * target with RationalTestError. The one-argument form passes a null anchor, and the
 * three-argument form chains to the two-argument one before storing the flags.
 */
package com.bravoria.test.ft.object;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

public class TOMappedObjectReference extends TestObjectReference
{
	private SpyMappedTestObject mto = null;
	private TestObjectReference anchor = null;
	/**
	 * Stays 0 unless the three-argument constructor is used, unlike the base default of -1.
	 */
	private long scriptCommandFlags = 0;

	public TOMappedObjectReference(Object target)
	{
		this(target, null);
	}

	public TOMappedObjectReference(Object target, TestObjectReference anchor) 
	{
		if(target == null || !(target instanceof SpyMappedTestObject)) {
			String msg = Message.fmt("testobjectreference.invalid_target_object");
			throw new RationalTestError(msg);
		} else {
			this.mto = (SpyMappedTestObject)target;
			this.anchor = anchor;
			if (FtDebug.DEBUG) {
				if (this.anchor != null) {
					debug.verbose("TOMappedObjectReference - created with anchor");
				} else {
					debug.verbose("TOMappedObjectReference - created with null anchor");
				}
			}
		}
	}
	
	public TOMappedObjectReference(Object target, TestObjectReference anchor,
								   long scriptCommandFlags)
	{
		this(target, anchor);
		this.scriptCommandFlags = scriptCommandFlags;
		if (FtDebug.DEBUG) {debug.verbose("TOMappedObjectReference creation - set scriptCommandFlags");}
		
	}

	public String toString()
	{
		String s = super.toString();
		
		if (mto != null) {
			String nameInScript = mto.getNameInScript();
			String nameInMap = mto.getSimpleDescription();
			// The message key depends on whether the object has a script name; the map description
			// is used in both.
			if (nameInScript != null) {
				s += Message.fmt("testobject.mto.tostring.1", nameInScript, nameInMap);
			} else {
				s += Message.fmt("testobject.mto.tostring.2", nameInMap);
			}			
		}
		
		return s;
	}

	public TestObjectReference getAnchor() {
		if (FtDebug.DEBUG) {debug.verbose("TOMappedObjectReference.getAnchor()");}
		return anchor;
	}

	public Object getTarget() { 
		if (FtDebug.DEBUG) {
			debug.verbose("TOMappedObjectReference.getTarget()");
			// The null check runs only when FtDebug.DEBUG is on; otherwise a null target is simply
			// returned.
			if (mto == null) throw new Error("TOMappedObjectReference.getTarget - mto is null!");
		}
		return (Object)mto; 
	}

	public long getScriptCommandFlags() {
		if (FtDebug.DEBUG) {debug.verbose("TOMappedObjectReference.getScriptCommandFlags()");}
		return scriptCommandFlags;
	}
	
	public SpyMappedTestObject getMappedTestObject() {
		return (SpyMappedTestObject)getTarget();
	}
	
	public void setMappedTestObject(SpyMappedTestObject SMTO) {
		// Unlike the constructors, this performs no check, so a null here makes getTarget return
		// null.
		mto = SMTO;
	}
}
