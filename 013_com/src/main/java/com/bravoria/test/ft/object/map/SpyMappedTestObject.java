/*
 * Stores a test object's properties in a SpyMappedPair, where each key holds a value (value1) and
 * an int weight (value2). Reads pass through getValue1, which turns SpyValueClass values back into
 * user objects, and writes go straight to put. Links between objects are kept on both sides:
 * setParent and setOwner store the reference on this object and add this object to a SpySet under
 * "##children" or "##owned" on the other one. Keys starting with '#' are artificial, and those
 * starting with "##" are not persistent.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.SpyMappedPair;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.SpySet;
import com.bravoria.test.ft.sys.SpyValueClass;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;

/**
 * An implementation of IMappedTestObject used when an object is from a spy context.
 */
public class SpyMappedTestObject
	extends
		SpyMappedPair
	implements
		IMappedTestObject
	{
	/**
	 * Shared debug channel for the "mto" area.
	 */
	public static FtDebug debug = new FtDebug("mto");

	public SpyMappedTestObject()
		{
		super();
		}

	/**
	 * @param initialCapacity passed on to SpyMappedPair
	 */
	public SpyMappedTestObject(int initialCapacity)
		{
		super(initialCapacity);
		}

	/**
	 * Constructor for SpyMappedTestObject.
	 * @param initialCapacity passed on to SpyMappedPair
	 * @param domain the domain name
	 */
	public SpyMappedTestObject(int initialCapacity, String domain)
		{
		super(initialCapacity);
		// The domain is stored as the "#domain" property, so it can be read back through
		// getDomainName.
		setDomainName(domain);
		}
	
	/**
	 * This is a copy constructor for an IMappedTestObject creating a SpyMappedTestObject.  
	 * 
	 * @param initialCapacity passed on to SpyMappedPair and the value converter
	 * @param mto the object whose properties are copied
	 */
	public SpyMappedTestObject(int initialCapacity, IMappedTestObject mto)
		{
		super(initialCapacity);

		Enumeration enumeration = mto.getPropertyEnumeration();
		while (enumeration.hasMoreElements())
			{
			MappedTestObjectProperty property = (MappedTestObjectProperty) enumeration.nextElement();
			// The values must also be make 'Spy' friendly.
			// ##children, ##parent, ##owned and #owner are not copied
			String key = property.getKey();
			// The new object starts with no parent, children, owner or owned links, even when the
			// source has them.
			if (!key.equals("##children") && 
				!key.equals("##parent") && 
				!key.equals("##owned") && 
				!key.equals("#owner")
				)
				{
				Object value = property.getValue();
				// Values SpyMemory can't hold are converted with the same initialCapacity; the
				// weight is copied unchanged.
				if (!SpyMemory.isSupported(value))
					value = RegisteredConverters.convertToSpyValueClass(value, initialCapacity);
				setProperty(key, value, property.getWeight());
				}
			}
		}

	/**
	 * Helper method to possibly convert data from a Spy struct to a user struct
	 */
	private Object getValue1(String key)
		{
		// Returns null when the key is absent, so a missing property can't be told apart from a
		// stored null.
		MappedPair pair = get(key);
		if (pair != null)
			{
			Object o = pair.value1;
			return (o instanceof SpyValueClass) ? RegisteredConverters.convertFromSpyValueClass(o) : o;
			}
		return null;
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#getId()
	 */
	public String getId()
		{
		return (String) getValue1("#id");
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#setId(String)
	 */
	public void setId(String id)
		{
		setProperty("#id", id, 0);
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#clearId()
	 */
	public void clearId()
		{
		remove("#id");
		}
		
	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#isNew()
	 */
	public boolean isNew()
		{
		// A missing "#state" reads as false, so an object counts as new only after setNew(true).
		Object o = getValue1("#state");
		if (o == null)
			return false;
		return ((Boolean) o).booleanValue();	
		}
	
	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#setNew(boolean)
	 */
	public void setNew(boolean val)
		{
		setProperty("#state", val, 0);
		}
		
	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#getSimpleDescription()
	 */
	public String getSimpleDescription()
		{
		String description = getDescriptiveName();
		// Falls back to the role when the name is null or "", so the result can still be null if
		// there is no role either.
		if (description == null || description.equals(""))
			description = getRole();
		return description;
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#getDescriptiveName()
	 */
	public String getDescriptiveName()
		{
		return (String) getProperty("#name");
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#setDescriptiveName(String)
	 */
	public void setDescriptiveName(String name)
		{
		setProperty("#name", name, 0);
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#getRole()
	 */
	public String getRole()
		{
		return (String) getProperty("#role");
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#setRole(String)
	 */
	public void setRole(String roleName)
		{
		setProperty("#role", roleName, 0);
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#getParent()
	 */
	public IMappedTestObject getParent()
		{
		return (IMappedTestObject) getProperty("##parent");
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#setParent(IMappedTestObject)
	 */
	public void setParent(IMappedTestObject parent)
		{
		setProperty("##parent", parent, 0);
		// Passing null only overwrites the reference; it doesn't take this object out of any
		// earlier parent's list, and neither does setting a new parent.
		if (parent != null)
			{
			SpySet childList; 
			SpyVector vector = (SpyVector) parent.getProperty("##children");
			// An existing list is wrapped; otherwise a new SpySet tied to this transaction is
			// made, and its reference is stored on the parent before this object is added.
			if (vector != null)
				childList = new SpySet(vector);
			else
				{
				childList = new SpySet(transactionId(), 10, 10);
				parent.setProperty("##children", childList.getSpyReference(), 0);
				}
				
			childList.addElement(this);
			}
		}
		
	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#getChildCount(boolean)
	 */
	public int getChildCount(boolean includeDescendants)
		{
		SpyVector arr = (SpyVector) getValue1("##children");
		int sz = arr != null ? arr.size() : 0;
		// Counts recursively: two children, one of which has three children of its own, give 2
		// without descendants and 2 + 3 = 5 with them.
		if (includeDescendants)
			{
			int count = sz;
			for (int i =0; i < sz; ++i)
				{
				IMappedTestObject child = (IMappedTestObject) arr.get(i);
				count += child.getChildCount(true);
				}
			return count;
			}
		else
			{
			return sz;
			}
		}
		
	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#getChildren()
	 */
	public IMappedTestObject[] getChildren()
		{
		SpyVector arr = (SpyVector) getValue1("##children");
		int sz = arr != null ? arr.size() : 0;
		// Returns null rather than an empty array when there are no children, and the order is
		// reversed: a stored [a, b, c] comes back as [c, b, a].
		IMappedTestObject[] refarray = sz != 0 ? new IMappedTestObject[sz] : null;
		for (int i = 0; i < sz; ++i)
			refarray[sz - i - 1] = (IMappedTestObject) arr.get(i);
		return refarray;
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#removeChild(IMappedTestObject)
	 */
	public void removeChild(IMappedTestObject spyref)
		{
		SpyVector arr = (SpyVector) getValue1("##children");
		int sz = arr != null ? arr.size() : 0;
		for (int i = 0; i < sz; ++i)
			{
			SpyMappedTestObject tmp = (SpyMappedTestObject) arr.get(i);
			// Only the first equal entry is removed, and every entry is cast to
			// SpyMappedTestObject.
			if (tmp.equals(spyref))
				{
				arr.remove(i);
				break;
				}
			}
		}
		
	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#getOwner()
	 */
	public IMappedTestObject getOwner()
		{
		return (IMappedTestObject) getProperty("#owner");
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#setOwner(IMappedTestObject)
	 */
	public void setOwner(IMappedTestObject owner)
		{
		setProperty("#owner", owner, 0);
		// Works the same way as setParent, but with the "##owned" list on the owner.
		if (owner != null)
			{
			SpySet childList; 
			SpyVector vector = (SpyVector) owner.getProperty("##owned");
			if (vector != null)
				childList = new SpySet(vector);
			else
				{
				childList = new SpySet(transactionId(), 10, 10);
				owner.setProperty("##owned", childList.getSpyReference(), 0);
				}
				
			childList.addElement(this);
			}
		}
		
	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#getOwned()
	 */
	public IMappedTestObject[] getOwned()
		{
		SpyVector arr = (SpyVector) getValue1("##owned");
		int sz = arr != null ? arr.size() : 0;
		// Like getChildren this returns null when empty, but it keeps the stored order.
		IMappedTestObject[] refarray = sz != 0 ? new IMappedTestObject[sz] : null;
		for (int i = 0; i < sz; ++i)
			refarray[i] = (IMappedTestObject) arr.get(i);
		return refarray;
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#removeOwned(IMappedTestObject)
	 */
	public void removeOwned(IMappedTestObject spyref)
		{
		SpyVector arr = (SpyVector) getValue1("##owned");
		int sz = arr != null ? arr.size() : 0;
		for (int i = 0; i < sz; ++i)
			{
			SpyMappedTestObject tmp = (SpyMappedTestObject) arr.get(i);
			if (tmp.equals(spyref))
				{
				arr.remove(i);
				break;
				}
			}
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#getDomainName()
	 */
	public String getDomainName()
		{
		return (String) getProperty("#domain");
		}
		
	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#setDomainName(String)
	 */
	public void setDomainName(String className)
		{
		setProperty("#domain", className, 0);
		}
		
	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#getProxyClassName()
	 */
	public String getProxyClassName()
		{
		return (String) getProperty("#proxy");
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#setProxyClassName(String)
	 */
	public void setProxyClassName(String className)
		{
		setProperty("#proxy", className, 0);
		}
		
	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#getTestObjectClassName()
	 */
	public String getTestObjectClassName()
		{
		return (String) getProperty("#testobject");
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#setTestObjectClassName(String)
	 */
	public void setTestObjectClassName(String className)
		{
		setProperty("#testobject", className, 0);
		}
		
	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#getClassName()
	 */
	public String getClassName()
		{
		return (String) getProperty(".class");
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#setClassName(String)
	 */
	public void setClassName(String className)
		{
		setProperty(".class", className, 0);
		}
		
	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#hasProperty(String)
	 */
	public boolean hasProperty(String name)
		{
		return containsKey(name);
		}
		
	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#getPropertyData(String)
	 */
	public MappedTestObjectProperty getPropertyData(String name)
		{
		MappedPair pair = get(name);
		if (pair == null)
			return null;
		// The value is converted back from its Spy form and paired with its stored weight.
		Object obj = pair.value1;
		if (obj instanceof SpyValueClass)
			obj = RegisteredConverters.convertFromSpyValueClass(obj);
		return new MappedTestObjectProperty(name, obj, pair.value2);
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#getProperty(String)
	 */
	public Object getProperty(String name)
		{
		return getValue1(name);
		}
		
	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#getPropertyWeight(String)
	 */
	public int getPropertyWeight(String name)
		{
		MappedPair pair = get(name);
		// A missing property has weight 0, the same weight the setters above use.
		return pair == null ? 0 : pair.value2;
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#setProperty(String, Object, int)
	 */
	public void setProperty(String name, Object value, int weight)
		{
		// Every overload hands its value straight to put along with the weight, and put replaces
		// any earlier value stored under the same key.
		put(name, value, weight);
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#setProperty(String, int, int)
	 */
	public void setProperty(String name, int value, int weight)
		{
		put(name, value, weight);
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#setProperty(String, long, int)
	 */
	public void setProperty(String name, long value, int weight)
		{
		put(name, value, weight);
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#setProperty(String, short, int)
	 */
	public void setProperty(String name, short value, int weight)
		{
		put(name, value, weight);
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#setProperty(String, byte, int)
	 */
	public void setProperty(String name, byte value, int weight)
		{
		put(name, value, weight);
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#setProperty(String, float, int)
	 */
	public void setProperty(String name, float value, int weight)
		{
		put(name, value, weight);
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#setProperty(String, double, int)
	 */
	public void setProperty(String name, double value, int weight)
		{
		put(name, value, weight);
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#setProperty(String, char, int)
	 */
	public void setProperty(String name, char value, int weight)
		{
		put(name, value, weight);
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#setProperty(String, boolean, int)
	 */
	public void setProperty(String name, boolean value, int weight)
		{
		put(name, value, weight);
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#removeProperty(String)
	 */
	public void removeProperty(String name)
		{
		remove(name);
		}
		
	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#getTopParent()
	 */
	public IMappedTestObject getTopParent()
		{
		IMappedTestObject last = this;
		// Follows getParent until it returns null; an object with no parent is its own top.
		for (IMappedTestObject next = getParent(); next != null; next = next.getParent())
			last = next;
		return last;
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#getPropertyNames()
	 */
	public String[] getPropertyNames()
		{
		return keys();	
		}

	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#getPropertyEnumeration()
	 */
	public Enumeration getPropertyEnumeration()
		{
		return new ElementEnumeration();
		}
		
	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#isArtificialProperty(String)
	 */
	public boolean isArtificialProperty(String key)
		{
		// Examples: "#id" and "##parent" are artificial, ".class" is not; a null key returns
		// false.
		return key != null && key.charAt(0) == '#';
		}
		
	/**
	 * @see com.bravoria.test.ft.object.map.IMappedTestObject#isPersistentProperty(String)
	 */
	public boolean isPersistentProperty(String key)
		{
		// True when the second character isn't '#': "#id" and ".class" are persistent,
		// "##children" is not, one-character keys are, and "" is not.
		return key != null && (key.length() == 1 || (key.length() >= 2 && key.charAt(1) != '#'));
		}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
		{
		// Gives "{}" with no properties, otherwise each property's own toString inside braces,
		// separated by commas.
		Enumeration e = getPropertyEnumeration();
		StringBuffer sb = null;
		while (e.hasMoreElements())
			{
			if (sb == null)
				sb = new StringBuffer("{");
			else
				sb.append(",");
			sb.append(e.nextElement());
			}
		if (sb == null)
			return "{}";
		sb.append("}");
		return sb.toString();
		}
		
	/**
	 * Enumerates the properties as MappedTestObjectProperty objects
	 */
	private class ElementEnumeration implements Enumeration
		{
		/**
		 * Keys are copied once, when the enumeration is created; a key removed later makes
		 * getPropertyData return null for it.
		 */
		String[] keys = keys();
		int index = 0;

		/**
		 * @see java.util.Enumeration#hasMoreElements()
		 */
		public boolean hasMoreElements()
			{
			return keys != null && index < keys.length;
			}

		/**
		 * @see java.util.Enumeration#nextElement()
		 */
		public Object nextElement()
			{
			// Returns null instead of throwing once every key has been read.
			return hasMoreElements() ? getPropertyData(keys[index++]) : null;
			}
		}
	}
