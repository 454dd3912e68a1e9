package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.script.IMapPropertyName;

import java.util.Enumeration;

/**
   Interface to an object map entry.
   All hierarchical and property values that are required or possible are described
   in this interface and obtained from the corresponding object map entry.
   <p>
   Hierarchical information is made available so that the object map entry or an effective
   subset of it can be checked in a hierarchical manner.  Child descriptions are contained
   in the parent.  Hierarchical information is denoted with ## in the property set. 
   <p>
   The getPropertyNames(), getPropertyEnumeration(), isArtificialProperty() and
   isPersistentProperty() methods differentiate the internal and persistent properties
   of the values stored in the object map.
**/
public interface IMappedTestObject extends IMapPropertyName
{
	/* 
		First set of keys presented here return the internal contents of
		the IMappedTestObject.
	*/

	/**
		Current test object tree relations (cached) are
		created using this key
		This information is not persisted, it is calculated.
	//*/
	public final static String PARENT = "##parent";

	/**
		Current test object tree relations (cached) are
		created using this key
		This information is not persisted, it is calculated.
	//*/
	public final static String CHILDREN = "##children";
	
	
	/**
	   Current test object owner relation is
	   created using this key
	//*/
	public final static String OWNER= "#owner";


	/**
	   Current test object tree relations (cached) are
	   created using this key
	   This information is not persisted and IS calculated.
	//*/
	public final static String OWNED = "##owned";


	/**
	   This property holds in the object hierarchy a reference to a
	   SpyMappedTestObject.  The SpyMappedTestObject is not copied
	   to the IMappedTestObject.
	   <p>
	   This information is not persisted.
	//*/
	public final static String SPYMAPPEDTESTOBJECT = "##spy";
	
	
	//---------------------------------------------------------------------
	// Transient names used in script.
	//---------------------------------------------------------------------

	/**
		When used, created using this key
	//*/
	public final static String NAMEINSCRIPT = "##nameInScript";

	
	//---------------------------------------------------------------------
	// Owner handling and usage tracking
	//---------------------------------------------------------------------	

	/**
		Property to mark that the owner should not list this object as owned
	//*/
	public final static String IGNOREOWNER = "#ignoreOwner";
	
	/**
		Transient property marking whether this object has been "used".
	//*/
	public final static String TRANSIENT_USED = "##used";
	
	//---------------------------------------------------------------------
	// Domain specific values for the VOM info returned, "virtual property".
	//---------------------------------------------------------------------	

	public final static String VOM_RECTANGLE = "#rectangle";

	/**
	 * Keys that start with a single '#' are artificial, but MappedTestObject still persists them,
	 * because isPersistentProperty only rejects a '#' in the second character. So "#uniqueid" is
	 * written out, while "##" keys such as PARENT or TRANSIENTNAME are not.
	 */
	public final static String VOM_ID = "#uniqueid";

	/**
	 * Single '#' key: artificial and persistent, like VOM_ID.
	 */
	public final static String VOM_CRC = "#crc";

	/**
	 * Single '#' key: artificial and persistent, like VOM_ID.
	 */
	public final static String VOM_DD = "#datadrive";
		
	
	//---------------------------------------------------------------------
	// Transient names used by internal processes to deal with these objects.
	// The values herein must start with "##"
	//---------------------------------------------------------------------
	
	/**
		Transient name
		This information is not persisted.
	//*/
	public final static String TRANSIENTNAME = "##temp";

	/**
	   Return the Object Map Entry Id
	**/
	public String getId();

	/**
	   Set the Object Map Entry Id
	**/
	public void setId(String id);

	/**
	   Clear the Object Map Entry Id
	**/
	public void clearId();

	/**
		Return true if this object map entry is marked as new.
	**/
	public boolean isNew();	

	/**
	   Set the Object Map Entry is new boolean. 
	**/
	public void setNew(boolean isNew);

	/**
		Return a simple description, as a String, for this test object
	**/
	public String getSimpleDescription();

	/**
		Return the "descriptive name" of this test object.
	**/
	public String getDescriptiveName();

	/**
		Set the "simple name" of this test object.
	**/
	public void setSimpleName(String simpleName);

	/**
		Get the "simple name" of this test object.
	**/
	public String getSimpleName();

	/**
	   Set the "descriptive name" of this test object.
	**/
	public void setDescriptiveName(String descriptiveName);
	
    /**
     * Sets the role of a test object
     * @param aRole the role
     */
    public void setRole(String aRole);
    
    
    /**
     * Gets a test objects' role
     * @return the role
     */    
    public String getRole();

	/**
		Set the parent test object.
		
		@param parent parent test object	
	**/	
	public void setParent(IMappedTestObject parent);
	/**
		Return the parent test object.
	**/
	public IMappedTestObject getParent(); 
	
	/**
		Count of children objects contained in this test object.
		@param all return the total count of all sub objects (recursive count).  An object whose only child has one child will return 2.
	**/
	public int getChildCount(boolean all);
	/**	
		Return the children of this test object.
	**/
	public IMappedTestObject[] getChildren();
	 
	/** 
	Remove the entry from the list of children on this test object. 
	   @param child the specific IMappedTestObject to be removed from the children list of this object
	**/
	public void removeChild(IMappedTestObject child);
	
	/**
		Set the "owner" of this object.
		
		The owner is often the parent.  In certain cases the 
		parent object and the owner object are different.  

		Owner relationships are symmetric:
		"Tray" contains "combo box"
		combo box owns "list" of items
		list is owned by combo box but also contained by the "tray".

   		@param obj the test object to be set as the owner of this object.
	**/
	public void setOwner(IMappedTestObject obj);
	
	/**
	   Gets the owner object for this test object; returns null if one does not exist.
	**/
	public IMappedTestObject getOwner();	
	/**
	   Gets all the objects that this test object owns.
	**/
	public IMappedTestObject[] getOwned(); 
	/** 
	Remove the entry from the list of objects owned by this test object. 
	
	Entry for owner removal is made automatically if
	setOwner() is called for the owner/child relationship on the "owned" object.
	   @param owned the specific IMappedTestObject to be removed from the children this object ownes
	**/
	public void removeOwned(IMappedTestObject owned);

	/**
	      Indicates that the owner of this object should not contain this object in its owned list.
	      Only the top level parent can have this value set to true.  Attempting to call this
	      operation with true on a non-top level object will result in an exception.
	      @param ignore the boolean value indicating whether the owner of this object should contain this object in its owned list.
	      @throws RationalTestException Internal Error - only allowed to set "ignore owner" property in a top level test object
	 */
	public void setIgnoreOwner(boolean ignore);
	
	
	/**
	      @return boolean indicating whether or not the owner of this object should contain this object in its owned list
	 */
	public boolean isIgnoreOwner();
	
	/**
		return domain for this object
	**/
	public String getDomainName();
	/**	
		set domain for this object
	**/
	public void setDomainName(String domain);
	
	/**
		Current test object proxy class name
	**/	
	public String getProxyClassName();
	/**
		Current test object proxy class name
	**/	
	public void setProxyClassName(String popularClassName);

	/**
		Return the test object class name.
	**/	
	public String getTestObjectClassName();

	/**
		Set the test object class name.
	**/
	public void setTestObjectClassName(String tClassName);

	/**	
		Return the class name property of this test object.
	**/
	public Object getClassName();

	/** 
		Set the class name property of this test object.
	**/
	public void setClassName(Object classname);
	
	/**
		Return transient name of this object, typically used in script code
	**/
	public String getNameInScript();
	
	/**
	   Set transient name of this object, typically used in script code
	 */
	public void setNameInScript(String nameInScript);
		
	
	/**
	   Obtain the property data block for the specified property.  This is used to 
	   read out the property entry in the tuple (key, value, weight).
	   @return the MappedTestObjectProperty object for this test object
	**/
	public MappedTestObjectProperty getPropertyData(String property);
	
	
	/**
	   Determine if this test object has a particular attribute.
	   @return the boolean value indicating whether this test object has a particular attribute
	   @param property the name of the property for which to check
	 */		
	public boolean hasProperty(String property);
	

	/**
	   Obtain a property value from this test object.
	   @return the value of the property entry indexed by the property param
	   @param property the name of the property for which to obtain
	 */		
	public Object getProperty(String property);
	
	/**
	   Obtain the property weight of a particular property.
	   @return  the integer value indicating weight set for a particular property
	   @param property the name of the property for which to obtain
	 */		
	public int getPropertyWeight(String property);

	/**
	   Set property values for this test object.  Sets a new value for the property 
	   as well as a integer weight.
	   @param property the name of the property for which to obtain
	   @param aPropertyValue generic Object that will be set as the property value
	   @param weight the int value that will be set for this property
	 */		
	public void setProperty(String property, Object aPropertyValue, int weight);
	
	/**
	   Set property values for this test object.  Sets a new value for the property 
	   as well as a integer weight.
	   @param property the name of the property for which to obtain
	   @param aPropertyValue int that will be set as the property value
	   @param weight the int value that will be set for this property
	 */		
	public void setProperty(String property, int aPropertyValue, int weight);
	
	/**
	   Set property values for this test object.  Sets a new value for the property 
	   as well as a integer weight.
	   @param property the name of the property for which to obtain
	   @param aPropertyValue long that will be set as the property value
	   @param weight the int value that will be set for this property
	 */		
	public void setProperty(String property, long aPropertyValue, int weight);
	
	/**
	   Set property values for this test object.  Sets a new value for the property 
	   as well as a integer weight.
	   @param property the name of the property for which to obtain
	   @param aPropertyValue short that will be set as the property value
	   @param weight the int value that will be set for this property
	 */		
	public void setProperty(String property, short aPropertyValue, int weight);
	
	/**
	   Set property values for this test object.  Sets a new value for the property 
	   as well as a integer weight.
	   @param property the name of the property for which to obtain
	   @param aPropertyValue byte that will be set as the property value
	   @param weight the int value that will be set for this property
	 */		
	public void setProperty(String property, byte aPropertyValue, int weight);
	
	/**
	   Set property values for this test object.  Sets a new value for the property 
	   as well as a integer weight.
	   @param property the name of the property for which to obtain
	   @param aPropertyValue float that will be set as the property value
	   @param weight the int value that will be set for this property
	 */		
	public void setProperty(String property, float aPropertyValue, int weight);
	
	/**
	   Set property values for this test object.  Sets a new value for the property 
	   as well as a integer weight.
	   @param property the name of the property for which to obtain
	   @param aPropertyValue double that will be set as the property value
	   @param weight the int value that will be set for this property
	 */		
	public void setProperty(String property, double aPropertyValue, int weight);
	
	/**
	   Set property values for this test object.  Sets a new value for the property 
       as well as a integer weight.
	   @param property the name of the property for which to obtain
	   @param aPropertyValue char that will be set as the property value
	   @param weight the int value that will be set for this property
	 */		
	public void setProperty(String property, char aPropertyValue, int weight);
	
	/**
	   Set property values for this test object.  Sets a new value for the property 
	   as well as a integer weight.
	   @param property the name of the property for which to obtain
	   @param aPropertyValue boolean that will be set as the property value
	   @param weight the int value that will be set for this property
	 */		
	public void setProperty(String property, boolean aPropertyValue, int weight);
	
	/**
	   Remove a specificed property.  
	   @param property the name of the property for which to obtain
	 */		
	public void removeProperty(String property);
	
	
	/**
	  	Return the top most parent of this object.
	**/
	public IMappedTestObject getTopParent();
	   
	/**
		Returns all the property names in this test object.  Property names correspond 
		to the keys for the Hashtable
		@return all the property of this test object 
	**/
	public String[] getPropertyNames();  

	/**
		Return an enumeration of the properties stored in this test object.
	**/
	public Enumeration getPropertyEnumeration();
	
	/**
		Set and get the object map property set of this test object
	**/
	public void setMapProperties(ObjectMapPropertySet props);
	/**
	 * In MappedTestObject this set lives in its own field, not among the properties. It is null
	 * until setMapProperties is called, never appears in getPropertyNames or
	 * getPropertyEnumeration, and is not carried over by the copy constructors.
	 */
	public ObjectMapPropertySet getMapProperties();

	/**
		Determine if the specific property is an artificial (internal) property,
		that is, its name starts with '#'.
		@return true if the property is an artficial property.
	**/	
	public boolean isArtificialProperty(String property);

	/**
		Determine if this property is something we can persist out to an object map entry.
		@return true if the property should be persisted out to the omg.
	**/	
	public boolean isPersistentProperty(String property);

	/**
	 * Returns the value of the property
	 * 
	 * @return false if the property has not been set, otherwise its value
	 */
	public boolean isUsed();
	
	/** 
	 * Set the transient property "used"
	 */
	public void setUsed(boolean value);	
}
