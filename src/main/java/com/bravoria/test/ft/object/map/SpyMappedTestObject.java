package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.sys.SpyMappedPair;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.SpySet;
import com.bravoria.test.ft.sys.SpyValueClass;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.converters.IConvertFromSpyValueClass;
import com.bravoria.test.util.ServiceBroker;
import com.bravoria.test.util.IServiceBroker;

import java.util.Enumeration;

/**
 * A mapped test object whose properties are stored in spy memory
 * as a SpyMappedPair.
 */
public class SpyMappedTestObject extends SpyMappedPair implements IMappedTestObject {

	public static FtDebug debug = new FtDebug("mto");
	public SpyMappedTestObject() {
		super();
	}
	public SpyMappedTestObject(int transId) {
		super(transId);
	}
	public SpyMappedTestObject(int transId, String domain) {
		// The domain is stored as the "#domain" property with weight 0, like the other keying
		// setters.
		super(transId);
		setDomainName(domain);
	}
	/**
	 * Creates a SpyMappedTestObject initialized with the properties of another
	 * mapped test object. The children, parent, owned and owner properties are not copied.
	 */
	public SpyMappedTestObject(int transId, IMappedTestObject nonSpyMto) {
		super(transId);
		Enumeration props = nonSpyMto.getPropertyEnumeration();

		while( props.hasMoreElements() ){
			MappedTestObjectProperty prop = (MappedTestObjectProperty)props.nextElement();
			String key = prop.getKey();
			
			// Only these four links are skipped; "#owner" has a single '#', unlike the other
			// three. Copying them would point this object at relatives from the source object's
			// tree instead of building its own parent and owned sets.
			if(key.equals("##children") ||
					key.equals("##parent") ||
					key.equals("##owned") ||
					key.equals("#owner") ){
					continue;
				}
				
				Object vObj = prop.getValue();
				// Values spy memory cannot hold are converted to a SpyValueClass
				if (!SpyMemory.isSupported(vObj)) {
					vObj = convertToSpyValueClass(vObj, transId);
				}
		    	setProperty(key, vObj, prop.getWeight());
		}
	}

	/**
	 * Set to the MapPropertySet for this MappedTestObject.
	 */
	private ObjectMapPropertySet OMProperties = null;
	
	public void setMapProperties( ObjectMapPropertySet propSet ) {
		OMProperties = propSet;
	}

	public ObjectMapPropertySet getMapProperties() {
		return OMProperties;
	}
	
	private Object getValue1(String key) {
		MappedPair pair = get(key);
		if (pair == null)
			return null;
			
		Object value1 = pair.value1;
		// Values wrapped as SpyValueClass are unwrapped here, so every getter built on getProperty
		// sees the converted value, or null if no converter exists.
		if(value1 instanceof SpyValueClass)
		{
			value1= convertFromSpyValueClass(value1);
		}
		return value1;
	}

	/**
	 * Gets the ID out of this test object.
	 * @return The ID in this test object, or null if there isn't one.
	 */
	public String getId() {
		return (String) getValue1("#id");
	}
	
	/**
	 * Sets the ID of this test object.
	 * @param id The ID of this test object.
	 */
	public void setId(String id) {
		setProperty("#id", id, 0);
	}

	/**
	 * Removes the ID.
	 */
	public void clearId() {
		remove("#id");
	}
	

	/**
	 * An internal keying method used to return true if this test object
	 * is a recently created object, and still has NEW state.
	 * @return true if this test object has just been created.
	 */
	public boolean isNew() {
		Object val = getValue1("#state");
		if (val == null)
			return false;
		// "#state" must hold a Boolean, otherwise this cast throws. A missing key means not new.
		return ((Boolean)val).booleanValue();
	}

	/**
	 * An internal keying method used to set NEW state.
	 * @param state New, or not-new
	 */
	public void setNew(boolean state) {
		// Autoboxes through the boolean overload, so isNew reads back a Boolean.
		setProperty("#state", state, 0);
	}
	
	/**
	 * Returns getDescriptiveName if not null/empty, otherwise getRole.
	 * @return the simple description of this test object.
	 */
	public String getSimpleDescription() {
		String simpleDescription = getDescriptiveName();
		// An empty descriptive name is treated like a missing one and falls back to the role,
		// which may itself be null.
		if ((simpleDescription == null)   ||   simpleDescription.equals(""))
			simpleDescription = getRole();
		return simpleDescription;
	}
   
	/**
	 * An internal keying method used to return the descriptive name
	 * of the test object. This is NOT the same as the name that will
	 * be used in the script because two test objects in the same
	 * manager may have the same object name.
	 * @return descriptive name of this test object, or null.
	 */
	public String getDescriptiveName() {
		return (String)getProperty("#name");
	}

	/**
	 * An internal keying method used to set the descriptive name
	 * of the test object.
	 * @param name The name of this test object.
	 */
	public void setDescriptiveName(String name) {
		setProperty("#name", name, 0);
	}

	/**
	 * An internal keying method used to return the simple name
	 * of the test object.
	 * @return simple name of this test object, or null.
	 */
	public String getSimpleName() {
		return (String)getProperty("#simplename");
	}

	/**
	 * An internal keying method used to set the simple name
	 * of the test object.
	 * @param name The simple name of this test object.
	 */
	public void setSimpleName(String name) {
		setProperty("#simplename", name, 0);
	}

	/**
	 * Returns the role of the test object.
	 * @return Role of this test object, or null.
	*/
	public String getRole() {
		return (String)getProperty("#role");
	}

	/**
	 * Sets the role of the test object. Internal keying method only.
	 * @param name Role of test object.
	 */
	public void setRole(String name) {
		setProperty("#role", name, 0);
	}
	
	/**
	 * An internal keying method used to return the processed name
	 * of the test object, as used in the script.
	 */
	public String getNameInScript() {
		return (String)getProperty("##nameInScript");
	}

	/**
	 * An internal keying method used to set the name of the test
	 * object as used in the script.
	 */
	public void setNameInScript(String internalName) {
		setProperty("##nameInScript", internalName, 0);
	}
	
	/**
	 * An internal keying method used to return the parent MT object
	 * of the test object.
	 * @return instance of MappedTestObject which is the parent of this object or null if top level.
	 */
	public IMappedTestObject getParent() {
			return (IMappedTestObject)getProperty("##parent");
	}
	
	/**
	 * An internal keying method used to set the parent MT object
	 * of the test object.
	 * @param parent The parent MT object of the test object.
	 */
	public void setParent(IMappedTestObject parent) {
		setProperty("##parent", parent, 0);

		// The parent keeps its children as a spy reference under "##children". Later calls wrap
		// that stored vector in a new SpySet, so additions land in the parent's existing
		// collection rather than in a copy.
		if (parent != null) {
			// Add this object to the parent's children set, creating the set on first use.
			SpyVector children = (SpyVector)parent.getProperty("##children");

			SpySet set;
			if (children != null) {
				set = new SpySet(children);
			}
			else {
				// I am the first recorded child
				set = new SpySet(transactionId(), 10, 10);
				// The spy reference is stored, not the SpySet wrapper, so readers of "##children"
				// get a SpyVector.
				parent.setProperty("##children", set.getSpyReference(), 0);
			}

			set.addElement(this);
		}
	}

	/**
	 * An internal keying method used to return a count of child nodes of 
	 * this test object node.
	 * @param recurse true if we need to count children of children, false for just this level.
	 * @return Number of children.
	 */
	public int getChildCount(boolean recurse) {
		SpyVector children = (SpyVector)getValue1("##children");
		int numChildren = (children != null ? children.size() : 0);
		int total = numChildren;
		// With recursion the count covers every descendant. For example, 2 children with 3
		// children each give 2 + 6 = 8.
		if (recurse) {
			for(int i=0; i<numChildren; i++) {
				IMappedTestObject t = (IMappedTestObject)children.get(i);
				total += t.getChildCount(true);
			}
		}
		return total;
	}

	/**
	 * An internal keying method used to return the children of this test object.
	 * @return Array of test objects which are children of this object, or null if none.
	 */
	public IMappedTestObject[] getChildren() {
		SpyVector children = (SpyVector)getValue1("##children");
		int numChildren = (children != null ? children.size() : 0);
		// Returns null rather than an empty array when there are no children, so callers must
		// check for null.
		IMappedTestObject t[] = (numChildren != 0) ? new IMappedTestObject[numChildren] : null;
		for(int i=0; i<numChildren; i++) {
			// Children are returned in reverse order of their storage
			t[numChildren-i-1] = (IMappedTestObject)children.get(i);
		}
		return t;
	}

	/**
	 * An internal keying method used to remove the given child node from the
	 * set of children of this node.
	 * @param child The child to remove, equality check used to match
	 */
	public void removeChild(IMappedTestObject child) {
		SpyVector children = (SpyVector)getValue1("##children");
		int numChildren = (children != null ? children.size() : 0);
		for(int i=0; i<numChildren; i++) {
			// Every stored child must be a SpyMappedTestObject or this cast throws. Only the first
			// equal entry is removed.
			SpyMappedTestObject t = (SpyMappedTestObject)children.get(i);
			if (t.equals(child)) {
				children.remove(i);
				break;
			}
		}
	}

	/**
	 * An internal keying method used to return the owner test object of
	 * this test object. This is for indirect children such as dropdown items
	 * or menu items.
	 * @return instance of IMappedTestObject which owns this object or null if top level.
	 */
	public IMappedTestObject getOwner() {
		return (IMappedTestObject)getProperty("#owner");
	}
	
	/**
	 * An internal keying method to set the test object that indirectly
	 * owns this object.
	 * @param owner parent test object which owns this object
	 */
	public void setOwner(IMappedTestObject owner) {
		setProperty("#owner", owner, 0);

		// Only setting a non-null owner adds this object to the owner's "##owned" set. Passing
		// null just stores null under "#owner".
		if (owner != null) {
			if (FtDebug.DEBUG) debug.debug("SpyMTO: setOwner: "+owner.getDescriptiveName());
	
			// Add this object to the owner's owned set, creating the set on first use.
			SpyVector children = (SpyVector)owner.getProperty("##owned");
			SpySet set;
			if (children != null) {
				set = new SpySet(children);
			}
			else {
				// I am the first recorded owned object
				set = new SpySet(transactionId(), 10, 10);
				owner.setProperty("##owned", set.getSpyReference(), 0);
			}

			set.addElement(this);
		}
		
	}


	/**
	 * An additional selectable option is to specify the ignore Owner property
	 * of a menu item that is found.  By default all menu items have the 
	 * menu as an owner.  If this item is set to true, then we don't store the 
	 * owner.
	 * @param ign  <code>true</code> if you don't want to store the owner if present.
	 *                            <code>false</code> to store the owner, or if one is already
	 *                            stored, leave it stored.
	 */
	public void setIgnoreOwner(boolean ign) {
		// Passing false removes the key rather than storing false, so absence means "do not
		// ignore".
		if (ign) setProperty("#ignoreOwner", true, 0);
		else removeProperty("#ignoreOwner");
	}
	
	/**
	  * Returns true if the owner is to be ignored; only applies to objects without a parent.
	  */
	public boolean isIgnoreOwner() {
		// The flag counts only for objects without a parent. With a parent set, this returns false
		// even if "#ignoreOwner" is true.
		Boolean b = (Boolean)getValue1("#ignoreOwner");
		if (b != null  &&  getParent() == null)
			return b.booleanValue();
		return false;
	}


	/**
	 * An internal keying method used to return an array of the test objects which
	 * this object owns, for example: children in the third level of a dropdown menu
	 * are claimed to be owned by the dropdown, not the menu.
	 * @return Array of test objects owned by this object, or null if none.
	 */
	public IMappedTestObject[] getOwned() {
		SpyVector owned = (SpyVector)getValue1("##owned");
		int numOwned = (owned != null ? owned.size() : 0);
		IMappedTestObject t[] = (numOwned != 0) ? new IMappedTestObject[numOwned] : null;
		for(int i = 0; i < numOwned; i++) {
			t[i] = (IMappedTestObject)owned.get(i);
		}
		return t;
	}

	/**
	 * An internal keying method used to remove the given owned object from the
	 * array of owned objects
	 * @param owned IMappedTestObject which was claimed to be indirectly owned by this test object.
	 * Equality check used to match.
	 */
	public void removeOwned(IMappedTestObject owned) {
		SpyVector vec = (SpyVector)getValue1("##owned");
		int numChildren = (vec != null ? vec.size() : 0);
		for(int i = 0; i < numChildren; i++) {
			// Every stored owned entry must be a SpyMappedTestObject. Only the first equal entry
			// is removed.
			SpyMappedTestObject t = (SpyMappedTestObject)vec.get(i);
			if (t.equals(owned)) {
				vec.remove(i);
				break;
			}
		}
	}
	
	/**
	 * An internal keying method used to return the domain name
	 * of the test object.
	 * @return domain name of this test object, or null.
	 */	
	public String getDomainName() {
		return (String)getProperty("#domain");
	}

	/**
	 * An internal keying method used to set the domain name
	 * of the test object.
	 * @param name The domain name of this test object.
	 */	
	public void setDomainName(String name) {
		setProperty("#domain", name, 0);
	}

	/**
	 * An internal keying method used to return the MTO proxy class name
	 * of the test object.
	 * @return MTO proxy class name of this test object, or null.
	 */	
	public String getProxyClassName() {
		return (String)getProperty("#proxy");
	}

	/**
	 * An internal keying method used to set the MTO proxy class name
	 * of the test object.
	 * @param name The MTO proxy classname of this test object.
	 */	
	public void setProxyClassName(String name) {
		setProperty("#proxy", name, 0);
	}

	/**
	 * An internal keying method used to return the kind of
	 * test object that created this test object.
	 * @return kind of test object of this test object, or null.
	 */	
	public String getTestObjectClassName() {
		return (String)getProperty("#testobject");
	}

	/**
	 * An internal keying method used to set the kind of
	 * test object that created this test object.
	 * @param name The kind of test object of this test object.
	 */	
	public void setTestObjectClassName(String name) {
		setProperty("#testobject", name, 0);
	}

	/**
	 * An internal keying method used to return the class name
	 * of this test object.
	 * @return the class name for the internal test object for this mapped test object
	 */	
	public Object getClassName() {
		return getProperty(".class");
	}

	/**
	 * An internal keying method used to set the class name
	 * of this test object.
	 * @param name the class name for the internal test object for this mapped test object
	 */	
	public void setClassName(Object name) {
		setProperty(".class", name, 0);
	}

	/**
	 * Returns true if this test object has a value for the given property.
	 * @param property Name of the property.
	 */
	public boolean hasProperty(String property) {
			return this.containsKey(property);
	}

	/**
	 * Returns the key, value and weight of the given property from this test object.
	 * @param property Name of the property.
	 */
	public MappedTestObjectProperty getPropertyData(String property) {
		MappedPair pair = get(property);
		if (pair == null)
			return null;
			
		Object value1 = pair.value1;
		if(value1 instanceof SpyValueClass)
		{
			value1= convertFromSpyValueClass (value1);
		}
		return new MappedTestObjectProperty(property, value1, pair.value2);
	}

	/**
	 * Returns the value of the given property from this test object.
	 * @param property Name of the property.
	 */
	public Object getProperty(String property) {
		// All typed getters route through here, so a value of the wrong type surfaces as a
		// ClassCastException in the caller's cast.
		return getValue1(property);
	}

	/**
	 * Returns the weight of the given property from this test object.
	 * @param property Name of the property.
	 */
	public int getPropertyWeight(String property) {
		// A missing property and one stored with weight 0 both return 0. The keying setters in
		// this class always use weight 0.
		MappedPair pair = get(property);
		if (pair == null)
			return 0;
		return pair.value2;
	}

	/**
	 * Sets the value of the given property in this test object.
	 * @param property Name of the property.
	 * @param value Object value to set.
	 * @param weight Weight to set.
	 */
	public void setProperty(String property, Object value, int weight) {
		put(property, value, weight);
	}

	/**
	 * Sets the value of the given property in this test object.
	 * @param property Name of the property.
	 * @param value int value to set.
	 * @param weight Weight to set.
	 */
	public void setProperty(String property, int value, int weight) {
		put(property, value, weight);
	}

	/**
	 * Sets the value of the given property in this test object.
	 * @param property Name of the property.
	 * @param value long value to set.
	 * @param weight Weight to set.
	 */
	public void setProperty(String property, long value, int weight) {
		put(property, value, weight);
	}

	/**
	 * Sets the value of the given property in this test object.
	 * @param property Name of the property.
	 * @param value short value to set.
	 * @param weight Weight to set.
	 */
	public void setProperty(String property, short value, int weight) {
		put(property, value, weight);
	}

	/**
	 * Sets the value of the given property in this test object.
	 * @param property Name of the property.
	 * @param value byte value to set.
	 * @param weight Weight to set.
	 */
	public void setProperty(String property, byte value, int weight) {
		put(property, value, weight);
	}

	/**
	 * Sets the value of the given property in this test object.
	 * @param property Name of the property.
	 * @param value float value to set.
	 * @param weight Weight to set.
	 */
	public void setProperty(String property, float value, int weight) {
		put(property, value, weight);
	}

	/**
	 * Sets the value of the given property in this test object.
	 * @param property Name of the property.
	 * @param value double value to set.
	 * @param weight Weight to set.
	 */
	public void setProperty(String property, double value, int weight) {
		put(property, value, weight);
	}

	/**
	 * Sets the value of the given property in this test object.
	 * @param property Name of the property.
	 * @param value char value to set.
	 * @param weight Weight to set.
	 */
	public void setProperty(String property, char value, int weight) {
		put(property, value, weight);
	}

	/**
	 * Sets the value of the given property in this test object.
	 * @param property Name of the property.
	 * @param value boolean value to set.
	 * @param weight Weight to set.
	 */
	public void setProperty(String property, boolean value, int weight) {
		put(property, value, weight);
	}

	/**
	 * Removes/clears the given property in this test object.
	 * @param property Name of the property.
	 */
	public void removeProperty(String property) {
		remove(property);
	}
	
	/**
	 * Returns the top of the parent chain. If no parent then it returns a reference to itself.
	 * @return IMappedTestObject which is right up there at the top of the tree.
	 */
	public IMappedTestObject getTopParent() {
		IMappedTestObject pComp = getParent();
		IMappedTestObject pLast = this;
		// The parent chain must be acyclic or this loop never ends. With no parent, this object
		// itself is returned.
		while(pComp != null) {
			pLast = pComp;
			pComp = pComp.getParent();
		}
		return pLast;
	}
	
		
	
	/**
	 * Return a list of the property names (keys).
	 * @return A String array of the keys or null if the object has no properties.
	 */
	public String[] getPropertyNames() {
		// Includes artificial and non-persistent keys such as "##children", not only persistent
		// ones.
		return keys();				// get all elements not only the persistent ones
	}
	
	/**
	 * Returns an Enumeration of MappedTestObjectProperty objects.
	 * @return Enumeration of MappedTestObjectProperty objects.
	 */
	public Enumeration getPropertyEnumeration() {
		return new ElementEnumeration();
	}

	private class ElementEnumeration implements Enumeration {
		String[] keys;
		int next;
		
		private ElementEnumeration() {
			// The key list is taken once, when the enumeration is created. Properties added or
			// removed later are not reflected, and keys() may be null when there are no
			// properties.
			keys = keys();
			next = 0;
		}
		
		public boolean hasMoreElements() {
			if (keys != null && next < keys.length)
				return true;
			return false;
		}
		
		public Object nextElement() {
			if (hasMoreElements())
				return getPropertyData(keys[next++]);
			return null;
		}
	}

	/**
	 * Decides if the given property is an internal property.
	 * @param propertyName String name of the property we are interested in.
	 * @return boolean value indicating if this key is an internal non-persistent property.
	 */
	public boolean isArtificialProperty(String propertyName) {
		// A non-null name must be non-empty, because charAt(0) is read before anything else is
		// checked.
		if(propertyName != null && propertyName.charAt(0) == '#')
			return true;
		return false;
	}

	/**
	 * Decides if the given property is a persistent property.
	 * @param propertyName String name of the property we are interested in.
	 * @return boolean value indicating if this key is a persistent property.
	 */
	public boolean isPersistentProperty(String propertyName) {
		// One-character names are persistent. Longer names are persistent unless their second
		// character is '#'. For example, "#id" and ".class" are persistent, and "##parent" is not.
		if(propertyName != null && ((propertyName.length() == 1) || (propertyName.length() >= 2 && propertyName.charAt(1) != '#')))
			return true;
		return false;
	}

	/**
	* Returns whether this test object was used in matching.
	* Always false for this spy-resident object.
	*/
	public boolean isUsed() {
		return false;
	}

	
	/**
	  * Sets the match data to the true/false value based on use in a
	  * matching operation.  Does nothing since it resides in spy memory.
	  */
	public void setUsed(boolean b) {
	}
	
	/**
	 * Returns a string representation of the properties of this test object.
	 *
	 * @return String value representation.
	 */
	public String toString() {
		Enumeration e = getPropertyEnumeration();
		StringBuffer sb = null;
		while(e.hasMoreElements()) {
			if (sb == null)
				sb = new StringBuffer("{");
			else
				sb.append(",");
			sb.append((MappedTestObjectProperty)e.nextElement());
		}
		// With no properties the result is "{}". Otherwise entries are comma-separated, as in
		// "{p1,p2}".
		if (sb == null)
			return "{}";
		sb.append("}");
		return sb.toString();
	}
	
	
	public boolean isDescriptionObject()
	{
		Object val = getValue1("#descriptionobject");
		if (val == null) 
			return false;
		
		// "#descriptionobject" must hold a Boolean when present; a missing key means false.
		return ((Boolean)val).booleanValue();
	}
	
	/**
	 * The converter is a static field looked up lazily and shared by all instances. While the
	 * service is not found, the lookup is repeated on every call, and null is returned in place of
	 * the converted value.
	 */
	public Object convertFromSpyValueClass(Object obj)
    {
    	Object result = null;
        if(convertor == null)
        {
            IServiceBroker broker = ServiceBroker.getServiceBroker();
            convertor = (IConvertFromSpyValueClass)broker.findService(IConvertFromSpyValueClass.class.getName());
        }
        if(convertor != null)
        {
			return convertor.staticConvertFromSpyValueClass(obj);
        }
        return result;
    }
	/**
	 * Returns null when no converter service is registered.
	 */
	public Object convertToSpyValueClass(Object obj, int transId) {
		if(convertor == null) {
			IServiceBroker broker = ServiceBroker.getServiceBroker();
			convertor = (IConvertFromSpyValueClass)broker.findService(IConvertFromSpyValueClass.class.getName());
		}
		if(convertor != null) {
			return convertor.staticConvertToSpyValueClass(obj, transId);
		}
		return null;
	}
 
	/**
	 * Shared by both conversion directions and filled on first successful lookup.
	 */
	private static IConvertFromSpyValueClass convertor;
}
