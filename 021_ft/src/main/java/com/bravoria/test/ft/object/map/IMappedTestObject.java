package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.script.IMapPropertyName;

import java.util.Enumeration;

/**
 * User interface to an MappedTestObject.
 */
public interface IMappedTestObject extends IMapPropertyName
{
	/**
	 * These keys share one namespace with ordinary object properties; the leading # keeps them
	 * from colliding with alphanumeric property names.
	 */
	static final String PARENT = "##parent"; //Parent
	static final String CHILDREN = "##children"; //Children
	static final String OWNER = "#owner";	// hidden HTMLPopup owner
	static final String OWNED = "##owned"; //Owned popups
	static final String SPYMAPPEDTESTOBJECT = "##spy";	// indicates we created and own this mapped object
	static final String NAMEINSCRIPT = "##nameInScript"; //nameInScript
	static final String IGNOREOWNER = "#ignoreOwner";		// indicates the control should ignore its hidden HTMLPopup owner
	static final String TRANSIENT_USED = "##used";	// temp flag used to track object usage.
	// persistent properties - do NOT change these values
	static final String VOM_RECTANGLE = "#rectangle"; //Rectangle
	/**
	 * These strings are stored as keys in saved data, so renaming one leaves existing entries
	 * unreadable under the new name.
	 */
	static final String VOM_ID = "#uniqueid"; //UniqueID
	static final String VOM_CRC = "#crc"; //CRC
	static final String VOM_DD = "#datadrive"; //DD
	
	static final String TEMP_TEST_OBJECT = "#testobject"; //TempTestObject key
	static final String WIZARD_CONTAINER = "#wizardcontainer"; //WizardContainer
	
	// Notes: 
	// 1. the weight may be unimportant for additional properties.
	// 2. ALL property names for this interface must have a non-alphanumeric first character, eg. #, ##.
	
	static final String TRANSIENTNAME = "##temp";  //TempName

	//ID property - either verified or assumed unique identifier
	String getId();
	void setId(String id);
	void clearId();

	boolean isNew();
	void setNew(boolean nv);
	
	String getSimpleDescription();
	
	String getDescriptiveName();	//DescriptiveName - may be null
	void setDescriptiveName(String name);
	
	String getSimpleName();		//Name 
	void setSimpleName(String name);	//name
	
	String getRole();
	void setRole(String role);

	String getNameInScript(); /* The name of the object used in the script */
	void setNameInScript(String name); /* Set the object name that is used in the script */

	/**
	 * Use null to clear the parent.
	 */
	IMappedTestObject getParent();
	/**
	 * Pass null to clear the parent, as described on getParent.
	 */
	void setParent(IMappedTestObject obj);

	/**
	 * Return # of children (and grandchildren if includeGrandkids is true) defined for this object
	 * @param includeGrandkids
	 */
	int getChildCount(boolean includeGrandkids);
    /**
     * Callers must allow for null: an implementation may return null rather than an empty array
     * when there are no children.
     */
    IMappedTestObject[] getChildren();
	void removeChild(IMappedTestObject obj);
	
	/**
	 * Gets the unique identifier of an owner, if we have one
	 */
	IMappedTestObject getOwner();
	void setOwner(IMappedTestObject obj);
	/**
	 * Gets the unique identifiers of owned popups, if we have any.
	 */
	IMappedTestObject[] getOwned();
	void removeOwned(IMappedTestObject obj);
	
	void setIgnoreOwner(boolean nv); 
	boolean isIgnoreOwner();
	
	/**
	 * Define what domain this is from - domains are primarily there to differentiate objects with the
	 * same key from different domains (like Mozilla and IE).
	 */
	String getDomainName();
	void setDomainName(String dom);
	
	/**
	 * This version is set if the script used a proxy object to find the object.
	 */
	String getProxyClassName();
	void setProxyClassName(String cls);

	/**
	 * This version is set if the script used a domain specific proxy object.
	 */
	String getTestObjectClassName();
	void setTestObjectClassName(String cls);
	
	/**
	 * Get the classname for this test object - for the raw java objects we capture, this is the java class.
	 */
	Object getClassName();
	void setClassName(Object ev);

	/**
	 * Get the entire mapped property - key (name), value, and weight.
	 * @param key
	 */
	MappedTestObjectProperty getPropertyData(String key);
	
	boolean hasProperty(String key);
	/**
	 * Retrieve the value for the property defined to the given key.
	 * @param key
	 */
	Object getProperty(String key);
	/**
	 * Retrieve the weight for the property defined to the given key.
	 * @param key
	 */
	int getPropertyWeight(String key);
	/**
	 * Set the value for the property defined to the given key.
	 * @param key
	 */
	void setProperty(String key, Object value, int prop);
	/**
	 * In every overload the third argument is the weight. The primitive forms spare callers from
	 * boxing, though an implementation may still box the value and may ignore the weight.
	 */
	void setProperty(String key, int value, int prop);
	void setProperty(String key, long value, int prop);
	void setProperty(String key, short value, int prop);
	void setProperty(String key, byte value, int prop);
	void setProperty(String key, float value, int prop);
	void setProperty(String key, double value, int prop);
	void setProperty(String key, char value, int prop);
	void setProperty(String key, boolean value, int prop);
	
	void removeProperty(String key);
	
	// determines whether the given MTO instance is currently used.
	boolean isUsed();
	void setUsed(boolean used);
	
	IMappedTestObject getTopParent();
	
	String[] getPropertyNames();

	/**
	 * Return an enumeration of the property keys
	 */
	Enumeration getPropertyEnumeration();

	boolean isArtificialProperty(String propName);
	boolean isPersistentProperty(String propName);
	
    /**
	 * @param ps
	 */
	void setMapProperties(IObjectMapPropertySet ps);
	/**
	 * Object-map level properties are kept apart from the per-object property table read through
	 * getProperty.
	 */
	IObjectMapPropertySet getMapProperties();
}
