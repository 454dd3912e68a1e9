package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;

/**
 * Each path level takes three consecutive elements: a context reference or process id, then a
 * registered id or property map, then a class name. Level 0 is the node added last.
 */
public class ProxyPath extends SpyVector
{
	// offsets into the path vector for each element of a path item
	private static final int PROCESSID_OFFSET = 0;	// process id
	private static final int TESTCONTEXT_REFERENCE_OFFSET = 0;
	private static final int OBJID_OFFSET = 1;					// registered id or property map
	private static final int CLASSNAME_OFFSET = 2;
	private static final int ENTRYSIZE = 3;

/**
 * The ProxyPath class is a Vector of path elements (numbered 0..number of Ancestors).
 * Each new element is inserted at the front of the vector.
 * 
 */
	public ProxyPath(SpyVector path) {
		super(path);	// copy the previous contents (if any) into this vector
	}

/**
 * Obtain a Proxy at the indicated path Level
 * @param level is the element of the path desired
 * @return ProxyTestObject of the desired level of the path
 */
	public ProxyTestObject getProxyAtLevel(int level) {
		// For example, level 2 reads element 7, its registered id.
		Object objid = get((level * ENTRYSIZE) + OBJID_OFFSET);
		return (ProxyTestObject)TestContext.getRunningTestContext().getRegisteredObjects().getRegisteredObject(objid);
	}
/**
 * Obtain Path Length
 * @return int - the number of path elements present in the ProxyPath
 */
	public int getPathLength() {
		// Nine elements give a length of 3 and a path level of 2. Integer division drops a partial
		// entry.
		return size() / ENTRYSIZE;
	}
/**
 * Test if last element of the path is a CrossDomainContainer
 * @return true if the last element of the path is a CrossDomainContainer
 */
	public boolean islastElementDescribedObject(){
		// This reads level 0, the front entry, which is the node added most recently.
		String str = (String)get(CLASSNAME_OFFSET);
		return (str.equals("CrossDomainContainer")) ? true : false;
	}
/**
 * Pop the last element of the path which describes the class and object properties
 * @return HashtableEx containing the recorded meta-data properties
 */
	public HashtableEx popDescribedObject(){
		// Assumes level 0 came from add(DescribedObjectReference), or the cast of its second
		// element fails. All three elements of that entry are removed.
		remove(0);	// lose the PID element
		SpyMap sousProperties = (SpyMap)remove(0);
		HashtableEx hTable = new HashtableEx();
		String[] keys = sousProperties.keys();
		for (int i = 0; i < keys.length; i++) {
			hTable.put(keys[i], sousProperties.get(keys[i]));
		}
		remove(0);	// lose the class name element
		// The map is freed only after its entries are copied into the returned table.
		sousProperties.free();
		return hTable;
	}

/**
 * Merely gets the path Level which is the path length less 1, or the RootAnchor level the
 * top level.
 * @return int - the highest numbered path Level
 */
	public int getPathLevel() {
		return (size() / ENTRYSIZE) - 1;
	}

/**
 * Extract the indicated TestContext
 * @return TestContext.Reference -the TestContext.Reference of the level specified
 */
	public TestContext.Reference getTestContext(int level) {
		return new TestContext.Reference((SpyMap)get((level * ENTRYSIZE) + TESTCONTEXT_REFERENCE_OFFSET));
	}
/**
 * Retrieve the className for the indicated path element
 * @return String - containing the className of the desired path element class name
 */
	public String getObjectClassName(int level) {
		return (String)get((level * ENTRYSIZE) + CLASSNAME_OFFSET);
	}

	public void add(DescribedObjectReference node) {

		// Inserting at the front in reverse order leaves the class name at offset 2, the map at 1
		// and the process id at 0.
		insertElementAt(node.getTestObjectClassName(), 0);
		insertElementAt(node.getPropertySpyMap(), 0);
		insertElementAt(TestContext.getProcessId(), 0);
	}

	public void add(ProxyTestObject node) {

		insertElementAt(node.getObjectClassName(), 0);
		insertElementAt(node.getRegisteredId(), 0);
		insertElementAt(TestContext.getRunningTestContextReference().getSpyReference(), 0);
	}

	public void dump(FtDebug debug) {
		int n = size();
		for (int i = 0; i < n; i += ENTRYSIZE)
			debug.debug("\tAnchorPath[" + (i / ENTRYSIZE) + "]=" + get((i) + CLASSNAME_OFFSET));
	}

}
