/*
 * Stands in for content from another domain in the test object hierarchy, adding only debug
 * logging to the TestObject constructors and to getChildren, plus an optional FindPropertySet.
 * Only the constructor that takes a FindPropertySet stores one; every other constructor leaves it
 * null, so getFindPropertySet returns null for those objects.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.manager.FindPropertySet;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.util.FtDebug;

/**
 * This object is used as a placeholder to represent cross domain content. 
 */
public class CrossDomainContainer extends TestObject {
	
    /**
     * Shared by all instances; each constructor logs which form built the object, which tells
     * apart the construction paths in debug output.
     */
    static FtDebug debug = new FtDebug("CrossDomainContainer");
	
	/**
	 * Assigned at most once, during construction, and never changed afterwards.
	 */
	private FindPropertySet findPropSet;
	
public CrossDomainContainer( SpyMappedTestObject smo ) {
    	super(smo);
    	debug.debug("Constructed with SpyMappedTestObject");
}
public CrossDomainContainer( SpyMappedTestObject smo, TestObject parent ) {
    	super( smo, parent );
    	debug.debug("Constructed with SpyMappedTestObject and anchor");
}
public CrossDomainContainer( SpyMappedTestObject smo, TestObject parent, long flags ) {
    	super( smo, parent, flags );
    	debug.debug("Constructed with SpyMappedTestObject and anchor and scriptCommandFlags");
}
/**
 * Creates an CrossDomainContainer from a TestObjectReference.
 */
public CrossDomainContainer(TestObjectReference tor)
{
	super(tor);
	debug.debug("Constructed with TestObjectReference");
}

/**
 * Creates an CrossDomainContainer from a TestObjectReference, keeping the given FindPropertySet.
 */
public CrossDomainContainer(TestObjectReference tor, FindPropertySet fps)
{
	super(tor);
	this.findPropSet = fps;
	debug.debug("Constructed with TestObjectReference and FindPropertySet");
}

/**
 * Creates an CrossDomainContainer corresponding to the anchor specified.
 */
public CrossDomainContainer(TestObject anchor)
{
	super(anchor);
	debug.debug("Constructed with TestObject");
}
/**
 * Gets the children of the CrossDomainContainer.
 */
public TestObject[] getChildren() {
	debug.debug("GetChildren()");
	// The children come entirely from TestObject; this override only adds the log line.
	return super.getChildren();
}


/**
 * Callers must allow for null, which every constructor except the FindPropertySet one leaves here.
 */
public FindPropertySet getFindPropertySet() {
	return this.findPropSet;
}

}
