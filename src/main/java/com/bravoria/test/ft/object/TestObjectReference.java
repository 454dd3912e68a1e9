package com.bravoria.test.ft.object;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.object.interfaces.ITestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * This is intended to serve as a wrapper for the various
 * flavors of objects/object references returned by testObject.getObjectReference.
 * The implementation is roughly modeled 
 * after the Bridge pattern.
 */
public class TestObjectReference implements ITestObjectReference
{
	/**
	 * One debug channel shared by every reference subclass.
	 */
	protected static FtDebug debug = new FtDebug("testobjectreference");

	/**
	 * Subclass constructors rely on this no-arg constructor.
	 */
	public TestObjectReference(){}

	/**
	 * @param target
	 * @param anchor a reference to a TestObjectReference to use as an anchor
	 */
	private TestObjectReference(Object target, TestObjectReference anchor)
	{
		return;
	}
	
	/**
	 * @param target
	 */
	private TestObjectReference(Object target)
	{
		return;
	}

	/**
	 * Construct an object reference for the specified target.
	 *
	 * @param target the target to wrap
	 * @return a reference containing the specified target
	 * @exception RationalTestError  if the object is not the required type
	 */
	public static TestObjectReference create(Object target) {
		// The first matching type wins, checked in this order. A null target matches none and
		// throws RationalTestError.
		TestObjectReference retRefObject = null;
		
		if(target instanceof SpyMappedTestObject)
			retRefObject = new TOMappedObjectReference(target);
		else if(target instanceof RemoteProxyReference)
			retRefObject = new TORemoteProxyReference(target);
		else if(target instanceof DescribedObjectReference)
			retRefObject = new TODescribedObjectReference(target);
		else if(target instanceof OSProcessInformation)
			retRefObject = new TOProcessReference(target);
		else {
			String msg = Message.fmt("testobjectreference.invalid_target_object");
			throw new RationalTestError(msg);
		}
		
		return retRefObject;
	}//end create(Object target)

	/**
	 * Construct an object reference for the specified target.
	 *
	 * @param target the target to wrap
	 * @return a reference containing the specified target
	 * @exception RationalTestError  if the object is not the required type
	 */
	public static TestObjectReference create(Object target, long scriptCommandFlags) {
		TestObjectReference retRefObject = null;
		
		// Flags without an anchor are accepted only for remote proxy targets.
		if(target instanceof RemoteProxyReference) {
			retRefObject = new TORemoteProxyReference(target, scriptCommandFlags);
		} else {
			String msg = Message.fmt("testobjectreference.invalid_target_object");
			throw new RationalTestError(msg);
		}
		
		return retRefObject;
	}

	/**
	 * Construct an object reference for the specified target.
	 *
	 * @param target the target to wrap
	 * @param anchor a reference to a TestObjectReference to use as an anchor
	 * @return a reference containing the specified target
	 * @exception RationalTestError  if the object is not the required type
	 */
	public static TestObjectReference create(Object target, TestObjectReference anchor) {
		TestObjectReference retRefObject = null;
		
		// Only map-based targets can take an anchor.
		if(target instanceof SpyMappedTestObject)
			retRefObject = new TOMappedObjectReference(target, anchor);
		else {
			String msg = Message.fmt("testobjectreference.invalid_target_object");
			throw new RationalTestError(msg);
		}
		
		return retRefObject;
	}

	/**
	 * Construct an object reference for the specified target.
	 *
	 * @param target the target to wrap
	 * @param anchor a reference to a TestObjectReference to use as an anchor
	 * @return a reference containing the specified target
	 * @exception RationalTestError  if the object is not the required type
	 */
	public static TestObjectReference create(Object target, TestObjectReference anchor,
											 long scriptCommandFlags) {
		TestObjectReference retRefObject = null;
		
		if(target instanceof SpyMappedTestObject)
			retRefObject = new TOMappedObjectReference(target, anchor, scriptCommandFlags);
		else {
			String msg = Message.fmt("testobjectreference.invalid_target_object");
			throw new RationalTestError(msg);
		}
		
		return retRefObject;
	}

	/**
	 * Retrieve the target from this reference.
	 *
	 * @return the object wrapped by this reference or <tt>null</tt> if there is no reference
	 */
	public Object getTarget()
	{
		// Base defaults are null and false throughout; each subclass overrides just the accessors
		// that apply to its target.
		if (FtDebug.DEBUG) {debug.verbose("TestObjectReference.getTarget() - returning null");}
		return null;
	}
	
	/**
	 * Return a reference to a TestObjectReference to return that is basis for this
	 * test object reference.  If there isn't one then return null
	 */
	public TestObjectReference getAnchor() {
		if (FtDebug.DEBUG) {debug.verbose("TestObjectReference.getAnchor() - returning null");}
		return null;
	}

	/**
	 * Return true if this test object reference is a bound object
	 * (has its target defined)
	 */
	public boolean isBound() {
		if (FtDebug.DEBUG) {debug.verbose("TestObjectReference.isBound() - returning false");}
		return false;
	}

	/**
	 * Return true if this test object is described
	 * @return boolean
	 */
	public boolean isDescribed() {
		return false;
	}

	/**
	 * Return true if the test object reference contains data on a process, not
	 * a test object
	 */
	public boolean isProcess() {
		if (FtDebug.DEBUG) {debug.verbose("TestObjectReference.isProcess() - returning false");}
		return false;
	}

	/**
	 * Return the test context reference that this object refers
	 * to.
	 *
	 * @return the collection reference for this test object or <tt>null</tt> if there is none
	 */
	public TestContext.Reference getTestContextReference()
	{
		if (FtDebug.DEBUG) {debug.verbose("TestObjectReference.getTestContextReference() - returning null");}
		return null;
	}

	/**
	 * Return a string representation of this object. It returns an
	 * empty string here.  Subclasses may override this
	 * and then call super
	 * @return a string description of this object
	 */
	public String toString()
	{
		// Empty, so a subclass's super.toString() adds no prefix to its own text.
		String s = "";
		return s;
	}
	
	/**
	 * Return the reference target
	 */
	public RemoteProxyReference getRemoteProxyReference() {
		if (FtDebug.DEBUG) {debug.verbose("TestObjectReference.getRemoteProxyReference() - returning null");}
		return null;
	}

	/**
	 * Return the reference target cast to an OS process reference.
	 *
	 * @return the process wrapped by this reference or <tt>null</tt> if there is no reference
	 * @see #isProcess
	 */
	public OSProcessInformation getProcess()
	{
		if (FtDebug.DEBUG) {debug.verbose("TestObjectReference.getProcess() - returning null");}		
		return null;
	}

	/**
	 * Return the test map-based description of the object, or null if there is none.
	 *
	 * @return the map-based description of the test object
	 */
	public SpyMappedTestObject getMappedTestObject() {
		if (FtDebug.DEBUG) {debug.verbose("TestObjectReference.getMappedTestObject() - returning null");}
		return null;
	}

	/**
	 * Return the script command flags associated with the test object
	 * reference.
	 */
	public long getScriptCommandFlags() {
		if (FtDebug.DEBUG) {debug.verbose("TestObjectReference.getScriptCommandFlags() - returning NO_FLAGS");}
		// -1 means no flags, per the debug text; TOMappedObjectReference returns 0 by default
		// instead.
		return -1L;
	}
}
