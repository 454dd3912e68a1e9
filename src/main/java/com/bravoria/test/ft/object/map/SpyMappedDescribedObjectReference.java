/*
 * Adapts a property map into a mapped test object: every property lives as a map entry, and a
 * described object reference can be copied in through the constructor and rebuilt by
 * getDescribedObjectReference. Most identity, naming, class and ownership accessors keep no state
 * (getters return null, false or true, setters do nothing), so the map entries carry the real
 * data. Children are read from the "##children" entry, the ignore-owner flag from "#ignoreOwner"
 * and the domain from ".targetDomain". The object map property set is held apart from the map.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyVector;

import java.util.Enumeration;
import java.util.Hashtable;

/************************************************************
 * Class mapping a used test object
 **********************************************************/
public class SpyMappedDescribedObjectReference extends SpyMap implements IMappedTestObject
{
	public SpyMappedDescribedObjectReference()
	{
	}
	
	/**
	 * @param transactionId
	 */
	public SpyMappedDescribedObjectReference(int transactionId)
	{
		super(transactionId);
	}
	
	/**
	 * Constructor copying the properties of a described object reference.
	 * 
	 * @param transactionId
	 * @param objectRef
	 */
	public SpyMappedDescribedObjectReference(int transactionId, DescribedObjectReference objectRef)
	{
		super(transactionId);
		// Each key is cast to String, so a non-String key in the source property map throws
		// ClassCastException partway through the copy.
		Hashtable describedObjMap = objectRef.getPropertyMap();
		Enumeration keys = describedObjMap.keys();
		String key; 
		Object val;
		while (keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			val = describedObjMap.get(key);
			this.put(key,val);
		}
	}
	
	/**
	 * Kept outside the map, so it is not returned by getPropertyNames and is not carried into
	 * getDescribedObjectReference.
	 */
	private ObjectMapPropertySet OMProperties = null;

	public void setMapProperties(ObjectMapPropertySet propSet)
	{
		OMProperties = propSet;
	}

	public ObjectMapPropertySet getMapProperties()
	{
		return OMProperties;
	}

	public String getId()
	{
		// No id is stored; setId and clearId have no effect, so this stays null.
		return null;
	}

	public void setId(String id)
	{
	}

	public void clearId()
	{
	}

	public boolean isNew()
	{
		// Reports true no matter what setNew was given.
		return true;
	}

	public void setNew(boolean state)
	{
	}

	public String getSimpleDescription()
	{
		return null;
	}

	public String getDescriptiveName()
	{
		return null;
	}

	public void setDescriptiveName(String descriptiveName)
	{
	}

	public String getSimpleName()
	{
		return null;
	}

	public void setSimpleName(String simpleName)
	{
	}
	
	public String getRole()
	{
		return null;
	}

	public void setRole(String role)
	{
	}

	public String getNameInScript()
	{
		return null;
	}

	public void setNameInScript(String nameInScript)
	{
	}

	public IMappedTestObject getParent()
	{
		return null;
	}

	public void setParent(IMappedTestObject parent)
	{
	}

	public int getChildCount(boolean allChildren)
	{
		// A missing "##children" entry counts as zero. With allChildren each child's own recursive
		// count is added: two children having 3 and 0 descendants give 2 + 3 + 0 = 5.
		SpyVector children = (SpyVector)get("##children");
		int length = children != null ? children.size() : 0, result = length;
		if (allChildren)
		{
			for(int i = 0; i < length; i++)
				result += ((IMappedTestObject)children.get(i)).getChildCount(true);
			return result;
		}
		return result;
	}

	public IMappedTestObject[] getChildren()
	{
		SpyVector children = (SpyVector)get("##children");
		int length = children != null ? children.size() : 0;
		// Returns null rather than an empty array when there are no children, and reverses the
		// stored order: a vector [a, b, c] yields [c, b, a].
		IMappedTestObject[] result = length != 0 ? new IMappedTestObject[length] : null;
		for(int i = 0; i < length; i++)
			result[length - i - 1] = (IMappedTestObject)children.get(i);
		return result;
	}

	public void removeChild(IMappedTestObject child)
	{
		SpyVector children = (SpyVector)get("##children");
		int length = children != null ? children.size() : 0;
		// Only the first child equal to the argument is removed; the loop stops there, and nothing
		// happens when the child or the list is absent.
		for(int i = 0; i < length; i++)
			if (((IMappedTestObject)children.get(i)).equals(child))
			{
				children.remove(i);
				break;
			}
	}

	public IMappedTestObject getOwner()
	{
		return null;
	}

	public void setOwner(IMappedTestObject owner)
	{
	}

	public IMappedTestObject[] getOwned()
	{
		return null;
	}

	public void removeOwned(IMappedTestObject owned)
	{
	}

	public void setIgnoreOwner(boolean ignoreOwner)
	{
		// Clearing removes the key instead of storing false, so hasProperty("#ignoreOwner") is
		// true only while the flag is set.
		if (ignoreOwner)
			setProperty("#ignoreOwner", true, 0);
		else
			removeProperty("#ignoreOwner");
	}

	public boolean isIgnoreOwner()
	{
		Boolean owned = (Boolean)getProperty("#ignoreOwner");
		// getParent in this class returns null, so the result is just the stored flag, or false
		// when it is absent.
		if ((owned != null) && (this.getParent() == null))
				return owned.booleanValue();
		
		return false;
	}

	public String getDomainName()
	{
		// Read straight from the ".targetDomain" entry; setDomainName does not write it, so only
		// entries put into the map change this value.
		return (String)get(".targetDomain");
	}

	public void setDomainName(String domainName)
	{
	}

	public String getProxyClassName()
	{
		return null;
	}

	public void setProxyClassName(String proxy)
	{
	}

	public String getTestObjectClassName()
	{
		return null;
	}

	public void setTestObjectClassName(String testObjectClassName)
	{
	}

	public Object getClassName()
	{
		return null;
	}

	public void setClassName(Object className)
	{
	}
	
	public MappedTestObjectProperty getPropertyData(String property)
	{
		return null;
	}

	public boolean hasProperty(String property)
	{
		// A property counts as present only when its lookup gives a non-null value.
		if (this.get(property) != null)
			return true;
		else
			return false;
	}

	public Object getProperty(String property)
	{
		return this.get(property);
	}

	public int getPropertyWeight(String property)
	{
		return 0;
	}

	/**
	 * The weight argument is ignored in every overload and getPropertyWeight returns 0; primitive
	 * values are autoboxed before being put into the map.
	 */
	public void setProperty(String property, Object value, int weight)
	{
		this.put(property, value);		
	}

	public void setProperty(String property,int value, int weight)
	{
		this.put(property, value);		
	}

	public void setProperty(String property,long value, int weight)
	{
		this.put(property, value);		
	}

    public void setProperty(String property,short value, int weight)
    {
        this.put(property, value);      
    }

    public void setProperty(String property,byte value, int weight)
    {
        this.put(property, value);      
    }

    public void setProperty(String property,float value, int weight)
    {
        this.put(property, value);      
    }

    public void setProperty(String property,double value, int weight)
    {
        this.put(property, value);      
    }

    public void setProperty(String property,char value, int weight)
    {
        this.put(property, value);      
    }
    
	public void setProperty(String property,boolean value, int weight)
	{
	    this.put(property, value);		
	}
	
	public void removeProperty(String property)
	{
		this.remove(property);
	}

	public IMappedTestObject getTopParent()
	{
		return null;
	}

	public String[] getPropertyNames()
	{
		// Names come from the map keys, so entries such as "##children" or "#ignoreOwner" are
		// listed along with ordinary properties.
		return this.keys();
	}
	
	public Enumeration getPropertyEnumeration()
	{
		return null;
	}

	public boolean isArtificialProperty(String propertyName)
	{
		return false;
	}

	public boolean isPersistentProperty(String propertyName)
	{
		return false;
	}
	
	public boolean isUsed()
	{
		return false;
	}
	
	public void setUsed(boolean used)
	{
	}

	public DescribedObjectReference getDescribedObjectReference()
	{
		// Each key and value is put into a new HashtableEx, so the returned reference gets its own
		// table, which includes any internal "#" entries.
		HashtableEx props = new HashtableEx();
		String[] keys = this.keys();
		for (int i = 0; i < keys.length; i++)
			props.put(keys[i], this.get(keys[i]));
		return new DescribedObjectReference(props);
	}
}
