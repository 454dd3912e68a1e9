package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.object.manager.FindPropertySet;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMappedPair;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.IndexerInfo;
import com.bravoria.test.ft.value.MethodInfo;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A concrete implementation of a proxy test object that is described by a
 * map of properties.
 */

public class DescribedObjectReference extends ProxyTestObject
{
	/**
	 * The description itself. equals, getObject and getPropertySpyMap all read this map, and
	 * release() sets it to null.
	 */
	HashtableEx propertyMap = null;
	String testObjectClassname = null;

	/**
	* holds modifiers to the recognition properties map
	*/
	SpyMappedPair recognitionPropertyMap = null;

	/**
	 * debug output for this class.
	 */
	static FtDebug debug = new FtDebug("DescribedObject");


	FindPropertySet findProps = null;

	/**
	 * Special property name for a process id.
	 */
	public static final String PROCESSID = ".pid";
	
	/**
	* Special property name for a thread id.
	*/
	public static final String THREADID = ".tid";

	/**
	* Special property name for the group of windows to search.
	*/
	public static final String WINDOW = ".window";

	/**
	* Special property name for the target domain.
	*/
	public static final String TARGETDOMAIN = ".targetDomain";

	/**
	* Special property name for the target sub domain.
	*/
	public static final String TARGETSUBDOMAIN = ".targetSubDomain";

	/**
	* Special property name for the parent process window.
	*/
	public static final String PARENT_PROCESS_WINDOW = ".parentprocesswindow";

	/**
	 * DescribedObjectReference constructor.
	 */
	public DescribedObjectReference() 
	{
		super(null);
		// No live object is wrapped, so getObject returns this property map instead.
		this.propertyMap = new HashtableEx();
	}

	/**
	 * DescribedObjectReference constructor.
	 */
	public DescribedObjectReference(String testObjectClassname) 
	{
	    // this() runs first so the empty property map exists before the class name is set.
	    this();
	    this.testObjectClassname = testObjectClassname;
	}

	/**
	* DescribedObjectReference constructor.
	*/
	public DescribedObjectReference(HashtableEx propertyMap) 
	{
    	super(null);
    	this.propertyMap = propertyMap;
    	// A reference built from a map alone always reports the test object class
    	// "CrossDomainContainer".
    	this.testObjectClassname = "CrossDomainContainer" ;
	}

	/**
	* DescribeObjectReference constructor.
	*/
	public DescribedObjectReference(HashtableEx propertyMap, String testObjectClassname) 
	{
	    super(null);
	    this.propertyMap = propertyMap;
	    this.testObjectClassname = testObjectClassname;
		// propertyMap.toString() is called to build the message on every call, so propertyMap must
		// not be null here.
		debug.debug("DescribedObjectReferece-->" + propertyMap.toString());
	}

	public HashtableEx getPropertyMap() 
	{
		// After release() the map is null, and this throws instead of returning null.
		if (propertyMap == null)
			throw new RuntimeException("DescribedObjectReference propertyMap is null!");
		return propertyMap;
	}
	
	/**
	* Return an spy map with all properties of this reference.
	* @return SpyMap of properties in this reference.
	*/
	public SpyMap getPropertySpyMap()
	{
		debug.debug(getClass().getName()+ "getPropertySpyMap()");
		// The map is tagged with the current transaction id. Each key is cast to String, so a
		// non-String key throws ClassCastException.
		SpyMap map = new SpyMap(Transaction.getCurrentTransactionId());
		Set s = propertyMap.entrySet();
		Iterator i = s.iterator();
		while(i.hasNext())
		{
			Map.Entry et = (Map.Entry)i.next();
			map.put((String)et.getKey(),et.getValue());
		}
		return map;
	}

	public Object getProperty(String propertyName) 
	{
		return propertyMap.get(propertyName);
	}

	/**
	 * Adds a recognition property with the given value and weight.
	 */
	public void addRecognitionProperty(String propertyName, Object val, int weight) 
	{
		// Created only on the first add, so whether it exists is what
		// hasAddedRecognitionProperties reports.
		if(recognitionPropertyMap == null)
			recognitionPropertyMap = new SpyMappedPair(0);
		recognitionPropertyMap.put(propertyName, val, weight);		
	}

	public void setProperty(String propertyName, Object propertyValue) 
	{
		propertyMap.put(propertyName, propertyValue);
	}

	public void setFindProperties(FindPropertySet propSet) 
	{
		this.findProps = propSet;
	}

	public FindPropertySet getFindProperties() 
	{
		// Null until setFindProperties is called. persistOut writes whatever is here, including
		// null.
		return findProps;
	}

	/**
	 * This method is used internally. Use with CAUTION.
	 */
	public Hashtable getNonValueProperties() 
	{
		return null;
	}

	/**
	 * Not supported; throws an UnsupportedMethodException.
	 */
	public Object getIndexer(String indexType, Object[] indexes) 
	{
		throw new UnsupportedMethodException(getObjectClassName(), "getIndexer");
	}

	/**
	 * Not supported; throws an UnsupportedMethodException.
	 */
	public IndexerInfo[] getIndexers() 
	{
		throw new UnsupportedMethodException(getObjectClassName(), "getIndexers");
	}

	/**
	 * Not supported; throws an UnsupportedMethodException.
	 */
	public void setIndexer(String indexType, Object[] indexes, Object val) 
	{
		throw new UnsupportedMethodException(getObjectClassName(), "setIndexers");
	}

	/**
	 * This method is used internally. Use with CAUTION.
	 */
	public ProxyTestObject getMappableParent() 
	{
		return null;
	}

	/**
	 * This method is used internally. Use with CAUTION.
	 */
	public ProxyTestObject[] getOwnedObjects() 
	{
		return null;
	}

	/**
	 * This method is used internally. Use with CAUTION.
	 */
	public ProxyTestObject getOwner() 
	{
		return null;
	}

	/**
	 * This method is used internally. Use with CAUTION.
	 */
	public ProxyTestObject getParent() 
	{
		return null;
	}

	/**
	 * This method is used internally. Use with CAUTION.
	 */
	public Hashtable getProperties() 
	{
		return null;
	}

	/**
	 * This method is used internally. Use with CAUTION.
	 */
	public Hashtable getRecognitionProperties()
	{
			return null;
	}

	/**
	 * returns the recognition weight of a property.
	 * This method is used internally. Use with CAUTION.
	 */
	public int getRecognitionPropertyWeight(String propertyName)
	{
		return 0;
	}

	/**
	 * returns the standard properties.
	 * This method is used internally. Use with CAUTION.
	 */
	public Hashtable getStandardProperties()
	{
		return null;
	}

	/**
	 * This method is used internally. Use with CAUTION.
	 */
	public Hashtable getTestDataTypes() 
	{
		return null;
	}

	/**
	 * This method is used internally. Use with CAUTION.
	 */
	public TestDomainImplementation getTestDomain() 
	{
		return null;
	}

	/**
	 * This method is used internally. Use with CAUTION.
	 */
	public ProxyTestObject getTopMappableParent() 
	{
		return null;
	}

	/**
	 * This method is used internally. Use with CAUTION.
	 */
	public ProxyTestObject getTopParent() 
	{
		return null;
	}

	/**
	 * This method is used internally. Use with CAUTION.
	 */
	public String getUniqueId() 
	{
		return null;
	}

	/**
	 * This method is used internally. Use with CAUTION.
	 */
	public boolean shouldBeMapped() 
	{
		// Always true, whatever the properties hold.
		return true;
	}

	/**
	 * @return flag indicating if the proxy associated with this test object has
	 * 			had any added recognition properties.
	 */
	public boolean hasAddedRecognitionProperties()	
	{
		// True from the first addRecognitionProperty call until release().
		if(recognitionPropertyMap != null)
			return true;
		else
			return false;
	}

	/**
	 * This method is used internally. Use with CAUTION. Does nothing.
	 * @param mei the mouse event which indicates the action of the mouse at a
	 *						given point.
	 */
	public void processMouseEvent(IMouseActionInfo mei) 
	{
	}

	/**
	 * returns whether or not requests are required to release the reference to this
	 * object.
	 */
	public boolean isReleaseRequired()
	{
		return true;
	}

	/**
	 * Drops the property map and frees the recognition properties.
	 */
	public void release()
	{
		// After this, getPropertyMap throws, and getProperty, setProperty and getPropertySpyMap
		// fail on the null map.
		propertyMap = null;
		if (recognitionPropertyMap != null) {
			recognitionPropertyMap.free();
			recognitionPropertyMap = null;
		}
	}

	public boolean equals(Object obj)
	{
		// Equality depends only on the property maps. The class name, find properties and
		// recognition properties are not compared.
		if (obj instanceof DescribedObjectReference && ((DescribedObjectReference)obj).propertyMap.equals(propertyMap))
		{
			return true;
		}
		return false;
	}

	public int hashCode()
	{
		// Consistent with equals: derived only from the property map.
		return propertyMap == null ? 0 : propertyMap.hashCode();
	}

	public ProxyTestObject[] getChildren() {
		return null;
	}


	public java.lang.String getDescriptiveName() {
		return null;
	}

	public ProxyTestObject[] getMappableChildren() {
		return null;
	}

	public MethodInfo[] getMethods() {
		return null;
	}

	public MethodSpecification getMethodSpecForPoint(Point p) {
		return null;
	}

	public java.lang.String getTestObjectClassName() {
		return testObjectClassname;
	}

	public java.lang.Object getObject() {
		// Returns the same map object this reference holds, so puts through it are seen by
		// getProperty.
		return propertyMap;
	}
}
