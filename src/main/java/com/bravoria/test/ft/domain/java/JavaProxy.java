package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.object.library.RecognitionAttributesManager;
import com.bravoria.test.ft.object.library.RecognitionAttributesManagerException;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.IndexerInfo;
import com.bravoria.test.ft.value.MethodInfo;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.CRC32;

/**
 * The JavaProxy class is a base class to be used for the construction of all
 * proxies for the Java testing domain.  Derived classes are required to
 * override the {@link #getTestObjectClassName} and {@link #getRole} methods.
 * <p>In this class, there are a number of default implementations of the
 * methods in the Proxy interface.  Derived class may override these if
 * necessary.
 */
public class JavaProxy extends ProxyTestObject implements IPropertyFilter {
   // debug variable used for trace messages to the debug file.
   static protected FtDebug debug = new FtDebug("proxy");
   /**
    * Computed once on the first getUniqueId call of any proxy and then shared by every proxy in
    * this process. The static write is not synchronized.
    */
   private static String pid = null;
   /**
    * Cached after the first getUniqueId call and never cleared here, so later changes to
    * recognition properties or parents do not change an id already handed out.
    */
   protected transient String uniqueId = null;

/**
 * JavaProxy constructor.
 *
 * @param theObjectInTheSUT	Object that this proxy is representing
 */
public JavaProxy(Object theObjectInTheSUT) {
	super(theObjectInTheSUT);
}
/**
 * getTestObjectClassName is a proxy method that is required to be implemented
 * by proxies that are derived from this class.  This method returns the
 * exact string name that the test author will have to use in his/her script
 * to refer to this test object class.
 *
 * @return	the name used by the test author to refer to this test object
 *			class.
 */
public String getTestObjectClassName() {
	return "TestObject";
}
/**
 * Returns reference to domain implementation
 * 
 * @return 	Reference to domain implementation
 */
public final TestDomainImplementation getTestDomain() {
	return TestDomainImplementationJava.getTheDomainImplementation();
}

/**
 * getDescriptiveName is a proxy method implemented by all proxies.  The
 * default implementation just returns the simple class name of the test object.
 *
 * @return	the descriptive test name as a String
 */
public String getDescriptiveName() {
	return FtReflection.ComputeSimpleClassName(theTestObject);
}
/**
 * getUniqueId returns a string that uniquely identifies the object
 * being represented being the proxy instance.
 *
 * @see com.bravoria.test.ft.domain.ProxyTestObject#getUniqueId
 * @return		a string that uniquely identifies the test object.
 */
public String getUniqueId() {
	// The id is built once and the process id is appended, so the same object seen from two
	// processes gets two different ids.
	if (uniqueId == null){
		if (pid == null)pid = OperatingSystem.getCurrentProcess().toString();
		// For a proxy with one mappable parent the result has the form
		// "<class>$<hashCode><props>.<parent class>$<parent hashCode><props>." followed by the
		// pid.
		uniqueId = this.getUniqueIdX(this)+pid;
	}
	return uniqueId;
}
/**
 * Recurses up the getMappableParent chain and stops when it returns null. A cycle in that chain
 * would recurse until the stack overflows.
 */
private String getUniqueIdX(ProxyTestObject proxy) {
	// Ends the recursion above the top mappable parent, so each level contributes a trailing '.'.
	if (proxy == null)return "";
	Object testObj = proxy.getObject();
	StringBuffer sb = new StringBuffer(2048);
	sb.append(FtReflection.ComputeSimpleClassName(testObj));
	sb.append('$');
	sb.append(testObj.hashCode());		
	sb.append(proxy instanceof JavaProxy ? ((JavaProxy)proxy).getRecPropsImage() : "");		
	sb.append('.');		
	sb.append(this.getUniqueIdX(proxy.getMappableParent()));		
	return sb.toString();
}
/**
 * Only properties with a weight of at least 10 and a non-null value are fed to the checksum, each
 * as "$name:value". Hashtable enumeration order is not defined, so the bytes reach the CRC in
 * whatever order the table yields its keys.
 */
private String getRecPropsImage() {
	CRC32 crc = new CRC32();
	// The base getRecognitionProperties loads the weight table and returns only names taken from
	// it, so the weight lookup below finds every name.
	Hashtable props = this.getRecognitionProperties();
	for (Enumeration e = props.keys();e.hasMoreElements();) {
		String propName = (String)e.nextElement();
		int weight = getRecognitionPropertyWeight(propName);
		if (weight < 10)
			continue;
		Object propValue = props.get(propName);
		if (propValue == null) 
			continue;
		crc.update('$');
		// getBytes() uses the platform default charset.
		crc.update(propName.getBytes());
		crc.update(':');
		crc.update(propValue.toString().getBytes());
	}
	return Long.toString(crc.getValue());
}


/**
 * getRole returns the role of the test object.  The default implementation
 * here returns "Java".
 *
 * @return	the role of the test object
 */
public String getRole() {
	return "Java";
}
/**
 * shouldBeMapped indicates internally whether the class represented by the proxy is a mappable class,
 * i.e. whether there is a valid test object class to be used besides the default TestObject/JavaProxy
 * class.
 *
 * @see com.bravoria.test.ft.domain.ProxyTestObject#shouldBeMapped
 * @see com.bravoria.test.ft.domain.TestDomainImplementation
 *
 * @return	a boolean indicating whether this class should appear in the mapped hierarchy
 */
public boolean shouldBeMapped() {
	return false;
}
/**
 * getParent returns the parent object of this test object.
 *
 * @return	the parent test object as a reference to a Java Proxy object
 */
public ProxyTestObject getParent() {
	return null;
}
/**
 * Returns the parent object of the peer (i.e. the test object) of this proxy.
 * Returned object is subsequently created as a transient mappable object
 * by the shim if it does not.
 * 
 * @return Object	the raw parent object
 */
public Object getParentObject() {
	return null;
}
/**
 * Indicates to the Proxy that a child with the specified
 * proxy has been constructed.  The Proxy should override this
 * method if it wants notification about constructed children --
 * normally only recognized java proxies that are mappable objects
 * would want such notification.
 */
public void childConstructed(ProxyTestObject child) {

}
/**
 * getMappableParent returns the mappable parent object of this test object, that is ,
 * the first parent in the parent hierarchy that is mappable.   Only mappable objects
 * in the hierarchy can be parent objects in the physical or logical mapping.  All other
 * parent objects are ignored.
 *
 * @return	the parent test object as a reference to a Java Proxy object
 */
public ProxyTestObject getMappableParent() {
	return null;
}
/**
 * getTopParent returns the top-most parent of the object represented by this proxy.  That is,
 * it continues to search the parent hierarchy (parent of parent of ...) until the
 * highest parent object is found.  Often, this is a Frame or other top-level window
 *
 * The getTopMappableParent() method is the preferred method for identifying the top of the physical
 * tree.
 *
 * @see JavaProxy#getTopMappableParent()
 * @return	the top (highest) parent object
 */
public ProxyTestObject getTopParent() {
	return null;
}
/**
 * Returns the top-level window that this object belongs
 * to.  Usually this is a java.awt.Frame, but could be a 
 * JFrame, Dialog, or Applet.
 * 
 * No caching is necesary in this method.
 * @return ProxyTestObject	top-level proxy
 */
public ProxyTestObject getTopMappableParent() {
	// Never returns null: with no mappable parent the proxy itself is the top.
	ProxyTestObject next=null;
	ProxyTestObject parent=this;
	do {
		next = parent;
		parent = next.getMappableParent();
	}while (parent != null);
	return next;
}
/**
 * getChildrenEnumeration returns an enumeration of child test objects.  Child test objects are
 * defined as objects that have this test object as their parent.  The ordering of the
 * children in the list is not defined and, in fact, really should be considered random.
 *
 * @return	        an Enumeration of all of the children proxies
 */
public Enumeration getChildrenEnumeration() {
	return null;
}

/**
 * getImmediateChildren returns an enumeration of the immediate child proxies,
 * or null if there are none.
 *
 * @return	an Enumeration of the immediate child proxies
 */
public Enumeration getImmediateChildren() {
	return null;
}
/**
 * Returns the immediate children as an array, or null if there are none.
 */
public ProxyTestObject []getChildren(){
	// Returns null rather than an empty array when there are no children. getMappableChildren
	// returns an empty array instead.
	Vector v = new Vector();
	Enumeration children = this.getImmediateChildren();
	if(children==null||!children.hasMoreElements())
		return null;
	while(children.hasMoreElements())
		v.addElement(children.nextElement());
	int n = v.size();
	return (ProxyTestObject[])v.toArray(new ProxyTestObject[0]);
}

/**
 * Returns the mappable descendants, skipping over non-mappable intermediate proxies.
 */
public ProxyTestObject[] getMappableChildren() {
	// Uses getChildrenEnumeration, not getImmediateChildren, and flattens non-mappable levels
	// away.
	Vector v = new Vector();
	Enumeration children = getChildrenEnumeration();
	this.addMappableChildrenToVector(children, v);
	
	int n = v.size();
	ProxyTestObject[] proxies = new ProxyTestObject[n];
	for(int i = 0; i < n; ++i) {
		proxies[i] = (ProxyTestObject)v.elementAt(i);
	}
	return proxies;
}

/**
 * Mappable children are added as they are. A non-mappable JavaProxy is replaced by its own
 * mappable descendants, found recursively. A non-mappable proxy of another class is dropped along
 * with its subtree.
 */
protected void addMappableChildrenToVector(Enumeration children, Vector v) {
	ProxyTestObject proxy;
	if(children==null||!children.hasMoreElements())
		return;
	while (children.hasMoreElements())
	{
		try
		{
			// An element that is not a ProxyTestObject is skipped with a warning, and the rest of
			// the enumeration is still processed.
			proxy = (ProxyTestObject)children.nextElement();
			if(proxy.shouldBeMapped()) {
				v.addElement(proxy);
			}
			else {
				if(proxy instanceof JavaProxy) {
					Enumeration childrensChildren = ((JavaProxy)proxy).getChildrenEnumeration();
					if(childrensChildren != null)
						addMappableChildrenToVector(childrensChildren, v);
				}
			}
		}
		catch (ClassCastException e)
		{
			debug.warning("JavaProxy.getChildrenArray - invalid return from getChildren()");
			continue;
		}
	}
}
/**
 * The getOwner proxy method returns the owner object of this test object.  An owner is
 * defined as an object that is clearly connected to the test object, as, for example,
 * a JCustomCheckbox, which is a labeled hound, owns it's label and checker.
 *
 * @return	the owner of this test object, null if it has no owner
 */
public ProxyTestObject getOwner() {
	return null;
}
/**
 * The getOwnedObjects proxy method returns the objects that are owned by this test object.  An owned object
 * is an object that is clearly connected to the test object, as, for example, a JCustomCheckbox, which is
 * a labeled hound, owns it's label and checker.
 *
 * @return	an array of proxy objects
 */
public ProxyTestObject[] getOwnedObjects() {
	return null;
}
/**
 * Send the specified mouse event to this component state.
 */
public void processMouseEvent(IMouseActionInfo mi) {
}

/**
 * Return the recorded method spec for the specified screen
 * point. This method is used when the user right-clicks at a screen
 * point to generate the drop down list of operations for that point.
 * By overriding this method derived proxy classes can cause proxy-specific
 * visual operations to be named at the time of recording.
 */
public MethodSpecification getMethodSpecForPoint(Point pt) {
	return null;
}

// A hashtable containing the property names and corresponding weights
// used to uniquely identify objects during the mapping process
private HashtableEx propertiesAndweights = new HashtableEx();

/**
 * getRecognitionProperties returns a hashtable that contains all of the recognition
 * properties of the test object.  While the proxy must fullfill the hashtable as
 * a normal hashtable, that is, hash from a property name (String) to a property value
 * (Object), the implementation belongs to the individual testing domain.
 *
 *
 * @return	a hashtable containing the recognition properties
 */
public Hashtable getRecognitionProperties() {
	
	//get the hashtable containing the property names and corresponding weights
	if(propertiesAndweights == null || propertiesAndweights.size() <=0)
	{
		// Lookup order: the object class name first, then each superclass of the SUT object's
		// class, nearest first. The first class with recognition attributes wins. If none has any,
		// RecognitionAttributesManagerException is thrown.
		propertiesAndweights = 
			new RecognitionAttributesManager().getRecognitionAttributes(getObjectClassName(), getTestDomain().getName());
		if(propertiesAndweights == null) {
			Class objectClass = getSuperClass(theTestObject.getClass());
			while (objectClass != null) {
				propertiesAndweights = new RecognitionAttributesManager().getRecognitionAttributes(objectClass.getName(), getTestDomain().getName());
				if(propertiesAndweights != null)
					break;
				objectClass = getSuperClass(objectClass);
			}
			if(propertiesAndweights == null)
				throw new RecognitionAttributesManagerException("Recognition Attributes of class " + theTestObject.getClass().getName() + " are not found");
				
		}
	}
	// A fresh table is built on every call. Only names in the weight table are considered.
	HashtableEx result = new HashtableEx();
	//now get the recognition properties and their value
	String propName;
	Enumeration e = propertiesAndweights.keys();
	while(e.hasMoreElements()){
		propName = (String)e.nextElement();
		try{
			// A getProperty failure for one name drops only that property, and the failure is
			// logged only when debugging is on. Null values are also left out, because Hashtable
			// cannot hold them.
			Object prop = getProperty(propName);
			
			//if the prop is not null and it is a recognition prop then add it to the hashtable
			if(prop != null && this.isRecognitionProperty(propName)){
				result.put(propName, prop);
			}
		} catch(Exception ex){
			if(FtDebug.DEBUG)
				debug.debug("getProperty Failed for property name "+propName+" "+ex.getMessage());
		}
	}
	return result;
}
/**
 * isRecognitionProperty - returns whether the specified property is a recognition property
 * 
 * Some objects may have properties that are initially defined as "hidden" properties or other
 * properties that should not contribute to an objects uniqueness.  If this is the case, this
 * method is used to specify the property is really a recognition property despite it's reported
 * hidden status.
 */	 
public boolean isRecognitionProperty(String propName) {
	return true;	
}
// this method returns the super class of the given objectClass
private Class getSuperClass(Class objectClass) {
	return objectClass.getSuperclass();
}
// this method returns the recognition weight of the given property for the proxy	
public int getRecognitionPropertyWeight(String propertyName) {
	// A null name weighs 0 and never reaches the table.
	if(propertyName == null)
		return 0;
	if(propertiesAndweights == null || propertiesAndweights.size() <=0){
		propertiesAndweights = 
			new RecognitionAttributesManager().getRecognitionAttributes(this.getObjectClassName(), getTestDomain().getName());
		if(propertiesAndweights == null) {
			Class objectClass = getSuperClass(theTestObject.getClass());
			while (objectClass != null) {
				propertiesAndweights = new RecognitionAttributesManager().getRecognitionAttributes(objectClass.getName(), getTestDomain().getName());
				if(propertiesAndweights != null)
					break;
				objectClass = getSuperClass(objectClass);
			}	
			if(propertiesAndweights == null)
				throw new RecognitionAttributesManagerException("Recognition Attributes of class " + theTestObject.getClass().getName() + " are not found");
				
		}
	}
	// Weights are stored as Strings. A non-numeric entry makes parseInt throw
	// NumberFormatException.
	String wieght = (String)propertiesAndweights.get(propertyName);
	if(wieght != null)
		return Integer.parseInt(wieght);

	// A name missing from the weight table throws rather than weighing 0.
	throw new RecognitionAttributesManagerException("Unable to find the recognition properties of class" + theTestObject.getClass().getName() + propertyName + " properties wieght");			
}	
/**
 * addRecognitionProperty - The property specified becomes a recognition attribute with the supplied value and weight for this instance
 */	 
public void addRecognitionProperty(String property, Object value, int weight){
	// The table is created on first use. A later call with the same property name replaces the
	// earlier entry. A null property name makes Hashtable.put throw NullPointerException.
	if(additionalRecognitionProperties == null)
		additionalRecognitionProperties = new Hashtable(64);
	additionalRecognitionProperties.put(property, new AdditionalRecognitionProperty(property, value, weight));
}
private Hashtable additionalRecognitionProperties = null;
/**
 * A non-static inner class, so each entry keeps a reference to its enclosing proxy.
 */
private class AdditionalRecognitionProperty{
	String name;
	Object value;
	int weight;
	private AdditionalRecognitionProperty(String name, Object value, int weight){
		this.name = name;
		this.value = value;
		this.weight = weight;
	}
}
/**
 * getAddedRecognitionPropertyValue - returns the value of the added recognition property, null if not found
 */	 
protected Object getAddedRecognitionPropertyValue(String propertyName){
	Object result = null;
	if(additionalRecognitionProperties != null){
		Object value = additionalRecognitionProperties.get(propertyName);
		if(value != null){
			result = ((AdditionalRecognitionProperty)value).value;
		}
	}
	return result;
}
/**
 * hasAddedRecognitionProperties - returns true if AddedRecognitionProperties exist 
 */	 
public boolean hasAddedRecognitionProperties(){
	// True once addRecognitionProperty has been called, even for a single entry. The table is
	// never cleared here.
	if(additionalRecognitionProperties != null)
		return true;
	return false;
}

/**  
 * The getProperties proxy method returns all properties that are defined by this test object.  It returns a 
 * hashtable that contains the property name (a text string) as the key value, and the property value as the object.
 */
public Hashtable getProperties() {
	HashtableEx properties = new HashtableEx();

	JavaBeanProperties.getAllProperties(theTestObject, properties, this);

	return properties;
}
/**  
 * The getStandardProperties proxy method returns all properties that are defined by this test object.  It returns a 
 * hashtable that contains the property name (a text string) as the key value, and the property value as the object.
 */
public Hashtable getStandardProperties() {

	HashtableEx properties = new HashtableEx();

	JavaBeanProperties.getAllProperties(theTestObject, properties, this);

	return properties;
}

/**
 * The getNonValueProperties proxy method returns a Hashtable containing properties that
 * have no values.  It returns a hashtable that contains the property name (a text string)
 * as the key value, and the property type as the object.
 */
public Hashtable getNonValueProperties() {
	HashtableEx properties = new HashtableEx();

	JavaBeanProperties.getNonValueProperties(theTestObject.getClass(), properties, this);
	
	return properties;
}
/**
 * Returns true if property is allowed to be handled by JavaBeanProperties class
 * Default is to allow
 * 
 */
public boolean allowProperty(String property) {
	return true;
}
/**
 * The getMethods proxy method returns an array of MethodInfo objects, one for each method that is defined by this test object.
 */
public MethodInfo []getMethods(){
	return FtReflection.getMethods(theTestObject.getClass());	
}

/**
 * The getproperty method returns the value of the named property.
 *
 * @param propertyName	a String containing the name of the property value desired
 *
 * @return	the property value as an Object
 */
public Object getProperty(String propertyName) {
	// "class" and ".class" are answered before added properties are checked, so an added property
	// under either name is never returned. A null propertyName throws NullPointerException.
	if(propertyName.equals("class") || propertyName.equals(".class")) {
		return theTestObject.getClass().getName();
	}
	
	// Values added through addRecognitionProperty take precedence over the bean property of the
	// same name.
	if(additionalRecognitionProperties != null){
		Object value = additionalRecognitionProperties.get(propertyName);
		if(value != null){
			return ((AdditionalRecognitionProperty) value).value;
		}
	}
	return JavaBeanProperties.getProperty(theTestObject, propertyName);
}
/**
 * setProperty - Sets the value of the named property.
 *
 * @param propertyName	a String containing the name of the property value desired
 * @param value		the new property value as an Object
 */
public void setProperty(String propertyName, Object value) {
	JavaBeanProperties.setProperty(theTestObject, propertyName, value);
}
/**
 * The getIndexer proxy method returns the value of the specified index.
 *
 * @param name		a String containing the name of the indexer
 * @param indexes	an array of Objects that specific the keys used to retrieve the index value
 *
 * @return	an object that refers to the indexer value
 */
public Object getIndexer(String name, Object[] indexes) {
	// The indexer methods are unsupported in this base class and always throw, so subclasses that
	// have indexers must override all three.
	throw new UnsupportedMethodException(getObjectClassName(), "getIndexer");
}
/**
 * The getIndexers proxy method returns an array of IndexerInfo objects,
 * one for each method that is defined by this test object.
 */
public IndexerInfo []getIndexers() {
	throw new UnsupportedMethodException(getObjectClassName(), "getIndexers");
}
/**
 * The setIndexer proxy method sets the value of an indexer
 *
 * @param name		a String containing the name of the indexer
 * @param indexes	an array of Objects that specific the keys used to retrieve the index value
 * @param val		the new value of the indexer
 */
public void setIndexer(String name, Object[] indexes, Object val) {
	throw new UnsupportedMethodException(getObjectClassName(), "setIndexers");
}
/**
 * The getTestDataTypes proxy method returns a hashtable that maps from a data type name (a String) to a class or interface
 * that the type implements.  Data types are essentially user-defined names for complex returned objects, such as arrays of
 * strings or tree paths.
 */
public Hashtable getTestDataTypes() {
	HashtableEx result = new HashtableEx(20);

	return result;
}
protected ProxyTestObject getVisualClippableParent(){
	// Defaults to getParent, which returns null in this class.
	return this.getParent();
}
}
