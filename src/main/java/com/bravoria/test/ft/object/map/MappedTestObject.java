package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.util.FtDebug;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
	Object map entry that keeps all of its data as a set of weighted properties.
**/
public class MappedTestObject implements IMappedTestObject, Serializable
{
	public static FtDebug debug = new FtDebug("mto");

	/**
		Object map property set of this test object.
	**/
	private ObjectMapPropertySet OMProperties = null;	

	/**
	 * Held outside the property table, so removeProperty, the copy constructors and debugDisplay
	 * never see it.
	 */
	public void setMapProperties(ObjectMapPropertySet props)
	{
		OMProperties = props;
	}

	public ObjectMapPropertySet getMapProperties()
	{
		return OMProperties;
	}

	/*
		These properties are really all generic.  
	*/
	private HashtableEx properties = null;


	/**
		Initialize the object to default and initial values.
	**/
	public MappedTestObject()
	{    
		// Every getter and setter goes through this table. Keys are property names; values are
		// MappedTestObjectProperty blocks whose own key equals the table key.
		properties = new HashtableEx(24);
	}


	/**
	   Create a copy of the persistent properties of another mapped test object.
	 */
	public MappedTestObject(IMappedTestObject source)
	{
		// this() must run first so the property table exists before setProperty is called below.
		this();
		
		// Copy all persistent properties.
		IMappedTestObject mto = source;
		// The enumeration yields MappedTestObjectProperty blocks rather than raw values; the cast
		// below depends on the source storing blocks.
		Enumeration rcs = mto.getPropertyEnumeration();
		while (rcs.hasMoreElements())
		{
			MappedTestObjectProperty prop = (MappedTestObjectProperty) rcs.nextElement();        
			// "##" keys such as PARENT, CHILDREN and SPYMAPPEDTESTOBJECT fail isPersistentProperty
			// and are dropped. "#id" and "#owner" pass that test, so they are excluded by name.
			// The value goes through RegisteredConverters.copy rather than being shared.
			String key = prop.getKey();
			// Copy only the properties that are persisted to the omg.
			if (this.isPersistentProperty(key))
			{
				// Do not copy ids.  We do not want this MappedTestObject to have the
				// same id as a MappedTestObject in the engineMap in a different
				// filemap.
				if ( !key.equals("#id") && !key.equals(OWNER))
				    setProperty(new MappedTestObjectProperty(prop.getKey(), RegisteredConverters.copy(prop.getValue()), prop.getWeight()));
            
            }
		}
	}


	/**
	   Translate the spy entry into an object map entry.
	 */
	public MappedTestObject(SpyMappedTestObject source, boolean saveReferenceToSpyMto)
	{
		// this() must run first so the property table exists before any setProperty call.
		this();
		
		// Copy all persistent properties, plus optionally a reference to the
		// spy mapped test object.
		SpyMappedTestObject mto = source;
		// Unlike the other copy constructor, this one keeps "#id" and stores the very same
		// property blocks as the spy object, so a later set(Object) on a block shows in both. The
		// optional spy reference goes under a "##" key, so it is never persisted.
		Enumeration rcs = mto.getPropertyEnumeration();
		while (rcs.hasMoreElements())
		{
			MappedTestObjectProperty prop = (MappedTestObjectProperty) rcs.nextElement();        
			String key = prop.getKey();
			// Copy only the properties that are persisted to the omg.
			if (this.isPersistentProperty(key))
			{
				// Do not copy the owner.
				if (!key.equals(OWNER))
				   setProperty(prop);
            }
		}

		// Save the reference to the SpyMappedTestObject?
		if (saveReferenceToSpyMto)
		{
			// Save this reference without making a copy of the object.
			setProperty(IMappedTestObject.SPYMAPPEDTESTOBJECT, mto, 0);
		}
	}


	//---------------------------------------------------------------------
	// Object Map File IDs
	//---------------------------------------------------------------------

	/**
		Return the Id for this object map entry.
	**/
	public String getId()
	{
		return (String)getProperty("#id");
	}

	/**
		Set the Id for this object map entry.
	**/
	public void setId(String id)
	{
	    setProperty("#id", id, 0);
	}

	/**
		Clear the Id for this object map entry.
	**/
	public void clearId()
	{
	    // Removes the entry instead of storing null, so afterwards both getId() and
	    // hasProperty("#id") report it as absent.
	    properties.remove("#id");
	}

	/**
		If this value is true, then it means that this is a new object, not 
		previously added to the omg.
	**/
	public boolean isNew ()
	{
		// A missing "#state" reads as false. A value that is not a Boolean throws
		// ClassCastException.
		Object value = getProperty("#state");
		if (value == null)
			return false;
		else
			return ((Boolean)value).booleanValue();
	}

	public void setNew(boolean n)
	{
		setProperty("#state", n, 0);
	}
	/**
		Mark whether this object is a description object.
	**/
	public void setDescriptionObject(boolean n)
	{
		setProperty("#descriptionobject", n, 0);
	}
	/**
		Return true if this mto is marked as a description object.
	**/
	public boolean isDescriptionObject()
	{
		Object value = getProperty("#descriptionobject");
		if (value == null)
			return false;
		else
			return ((Boolean)value).booleanValue();
	}



	/**
		This property returns the "simple description" of this
		object: the descriptive name, or the role if there is none.
	**/
	public String getSimpleDescription()
	{
		// An empty name counts as missing. The result is still null when neither a name nor a role
		// is set, so toString can print "null:null".
		String desc = getDescriptiveName();
		if (desc == null || desc.equals(""))
			desc = getRole();
		return desc;
	}

	/**
		Return text that describes this MappedTestObject.
	**/
	public String getDescriptiveName()
	{
		String name = (String)getProperty("#name");
		return name;
	}

	/**
		Set text that describes this MappedTestObject.
	**/
	public void setDescriptiveName(String name)
	{
		setProperty("#name", name, 0);
	}


	/**
		Contains property value if it was set by the setSimpleName() method,
		else returns the same value as getDescriptiveName()
	**/
	public String getSimpleName()
	{
		// A blank value counts as unset; for example "  " falls back to the descriptive name.
		String s = (String)getProperty("#simplename");
		if (null == s || (s.trim()).equals(""))
			s = getDescriptiveName();
		return (s);
	}

	/**
		Set a simpler string name for this object.
	**/
	public void setSimpleName(String name)
	{
		setProperty("#simplename", name, 0);
	}


	public String getRole()
	{
		return (String)getProperty("#role");
	}
	/**
	  	Set the role of this test object.
	**/
	public void setRole(String role)
	{
		setProperty("#role", role, 0);
	}

	//---------------------------------------------------------------------
	// Name used in script
	//---------------------------------------------------------------------

	/**
		Return the transient name used in script.
		This information is not persisted.
	//*/
	public String getNameInScript()
	{
		// "##nameInScript" is transient and is never copied by the copy constructors.
		return (String)getProperty(NAMEINSCRIPT);
	}
	
	// Set the transient name.
	public void setNameInScript(String transientName)
	{
		setProperty(NAMEINSCRIPT, transientName, 0);
	}


	//---------------------------------------------------------------------
	// Virtual hierarchy of test object during runtime
	//---------------------------------------------------------------------

	public IMappedTestObject getParent()
	{
		return (IMappedTestObject)getProperty(PARENT);
	}

	/** Set the parent of this object and add this object to the parent's children.
	**/
	public void setParent(IMappedTestObject obj)
	{
		// This only appends to the new parent's children. Callers must call removeChild on a
		// previous parent themselves, and setting the same parent twice adds this object twice.
		// setParent(null) stores a null value, so hasProperty(PARENT) stays true.
		setProperty(PARENT, obj, 0);
		if (obj != null)
		{
			// Now add this node to the parent's child list.
			Vector v = (Vector)obj.getProperty(CHILDREN);
			if (v == null)
			{
				v = new Vector(20);
				obj.setProperty(CHILDREN, v, 0);
			}
			v.addElement(this);
		}
	}

	/**
	 * Counts each descendant once. For example, if A has child B and B has child C,
	 * A.getChildCount(true) is 1 + (1 + 0) = 2. The hierarchy must be acyclic or this recurses
	 * without end.
	 */
	public int getChildCount(boolean recurse)
	{
		int count = 0;
		Vector children = (Vector)getProperty(CHILDREN);
		int childcount = (children != null ? children.size() : 0);
		if (recurse)
		{
			count += childcount;
			for (int i = 0; i < childcount; ++i)
			{
				IMappedTestObject obj = ((IMappedTestObject)children.elementAt(i));
				count += obj.getChildCount(true);
			}
		}
		else
		{
			count = childcount;
		}
		return count;
	}

	/**
		Return the children of this test object as an array of test object descriptions,
		or null if there are none.
	**/
	public IMappedTestObject[] getChildren()
	{
		int i;
		Vector v = (Vector)getProperty(CHILDREN);  
		int size = (v != null ? v.size() : 0);
		// Returns null rather than an empty array. The stored list [a, b, c] comes back as [c, b,
		// a].
		IMappedTestObject[] children = (size != 0 ? new IMappedTestObject[size] : null);      
        // Children are returned in the reverse order of the child list.
        for (i = 0; i < size; ++i)
			children[size - i - 1] = (IMappedTestObject)v.elementAt(i);
		return children;
	}

	/**	
		Reset the order of the children.  The collection provided is copied, passed in array
		not used/kept.

		@param children children of this test object in the order that they should have
	**/
	public void updateChildOrder(IMappedTestObject[] children)
	{
		// A null or empty array leaves the current children untouched, so this cannot clear them.
		// Because getChildren reverses the stored order, passing [a, b, c] later makes getChildren
		// return [c, b, a].
		int count = (children != null ? children.length : 0);
		if (count == 0)
			return;
		Vector v = (Vector)getProperty(CHILDREN);
		if (v == null)
		{
			v = new Vector(20);
			setProperty(CHILDREN, v, 0);
		}
		// The existing vector is reused and emptied, so anyone holding it sees the new order.
		v.removeAllElements();
		for (int i = 0; i < count; ++ i)
		{
			// Do not make deep copies, the top level object only.
			v.addElement(children[i]);
		}
	}
	/** 
		Remove this child of this test object. 
			
		@param obj child to remove from the collection of children for this object.
	**/
	public void removeChild(IMappedTestObject obj)
	{
		// Matches by identity and removes only the first occurrence. The child's PARENT property
		// is left as it is.
		Vector v = (Vector)getProperty(CHILDREN);  
		int size = (v != null ? v.size() : 0);
		for (int i = 0; i < size; ++i)
		{
			if (obj == v.elementAt(i))
			{
				v.removeElementAt(i);
				break;
			}
		}
	}


	/**
		Return the owner object for this test object.
	**/
	public IMappedTestObject getOwner()
	{
		return (IMappedTestObject)getProperty(OWNER);
	}	

	/**
		Set the owner of this test object and add this object to the
		owner's list of owned objects.
	  	@param obj the IMappedTestObject to be set as the owner of this object.
	**/	
	public void setOwner(IMappedTestObject obj)
	{
		// "#owner" passes isPersistentProperty, which is why both copy constructors exclude it by
		// name. This only appends to the new owner's owned list; it neither removes this object
		// from a previous owner nor checks IGNOREOWNER.
		setProperty(OWNER, obj, 0);
		
		if (obj != null)
		{
			if (FtDebug.DEBUG) debug.debug("MTO: setOwner: " + obj.getDescriptiveName());
			// Now add this node to the owner's owned list.
			Vector v = (Vector)obj.getProperty(OWNED);	
			if (v == null)
			{
				v = new Vector(20);
				obj.setProperty(OWNED, v, 0);
			}
			v.addElement(this);	  
		}
	}

	/**
	   Return the array of objects that this test object owns, or null if there are none.
	**/
	public IMappedTestObject [] getOwned()
	{
		// Returned in list order, unlike getChildren, which reverses. Returns null when nothing is
		// owned.
		Vector v = (Vector)getProperty(OWNED);
		int size = (v != null ? v.size() : 0);
		IMappedTestObject[] owned = (size != 0 ? new IMappedTestObject[size] : null);
		for (int i = 0; i< size; ++i)
			owned[i] = (IMappedTestObject)v.elementAt(i);	
		return owned;
	}


	/** 
		Remove the entry from the list of objects owned by this test object. 
		@param owned the specific IMappedTestObject to be removed from the objects this object owns
	**/
	public void removeOwned(IMappedTestObject owned)
	{
		// Matches by identity and removes only the first occurrence.
		Vector v = (Vector)getProperty(OWNED);	
		int size = (v != null ? v.size() : 0);
		for (int i = 0; i < size; ++i)
			if (owned == v.elementAt(i))
			{
				v.removeElementAt(i);
				break;
			}
	}


   /**
        Indicates that the owner of this object should not contain this object in its owned list.
        Only the top level parent can have this value set to true.  Attempting to call this
        operation with true on a non-top level object will result in an exception.
        @param ignore the boolean value indicating whether the owner of this object should contain this object in its owned list
        @throws RationalTestException Internal Error - only allowed to set "ignore owner" property in a top level test object
   */
   public void setIgnoreOwner(boolean ignore)
   {
	  // True is accepted only while there is no parent, and it also takes this object out of the
	  // current owner's owned list. Setting false only drops the flag; it does not add this object
	  // back to the owner's list.
	  if (ignore)
	  {
	  	IMappedTestObject parent = getParent();
		if (parent == null)
		{
			setProperty(IGNOREOWNER, true, 0);
			IMappedTestObject owner = getOwner();
			if (owner != null)
			{
			   owner.removeOwned(this);
			}
		}
		else
		{
			throw new RationalTestException("Internal Error: Only allowed to set \"ignore owner\" property in a top level test object");
		}   
	  }
	  else
	  {
		 removeProperty(IGNOREOWNER);
	  }
	
      
   }

   
   /**
        @return boolean indicating whether or not the owner of this object should contain this object in its owned list
   */
   public boolean isIgnoreOwner()
   {
      // Reports false whenever a parent exists, even if the flag was stored before setParent was
      // called.
      Boolean b = (Boolean) getProperty(IGNOREOWNER);
	  IMappedTestObject parent = getParent();
	  if (b != null && parent == null)
	  {
		return b.booleanValue();
	  }
	  else
	  {
		return false;
	  }
      
   }


	/**
		Return domain for this object
	**/
	public String getDomainName()
	{
		return (String)getProperty("#domain");
	}

	/**	
		Set domain for this object
	**/
	public void setDomainName(String domain)
	{
		setProperty("#domain", domain, 0);
	}


	/**
		Current test object proxy class name
	**/	
	public String getProxyClassName()
	{
		return (String)getProperty("#proxy");
	}

	/**
		Current test object proxy class name
	**/	
	public void setProxyClassName(String popularClassName)
	{
		setProperty("#proxy", popularClassName, 0);
	}


	/**
		Return the test object class name, or an empty string if not set.
	**/
	public String getTestObjectClassName()
	{  
		// Returns "" instead of null.
		String temp = (String)getProperty("#testobject");
		if (temp == null)
			temp = "";
		return temp;
	}
	/**
		Set the test object class name.
	**/
	public void setTestObjectClassName(String tClassName)
	{
		setProperty("#testobject", tClassName, 0);
	}


	/**
	  Return the class name property.
	**/
	public Object getClassName()
	{
		// ".class" starts with '.', so it is neither artificial nor transient and is always
		// persisted. Its setter uses weight 100, while every other setter here uses 0.
		return getProperty(".class");
	}
	/**
	  Set the class name property with a weight of 100.
	**/
	public void setClassName(Object className)
	{  
		setProperty(".class", className, 100);
	}

	
	//---------------------------------------------------------------------
	// Property search
	//---------------------------------------------------------------------

    public boolean hasProperty(String property)
    {
        // True also for a key stored with a null value, for example after setParent(null).
        return properties.containsKey(property);
    }

    /**
        Obtain the property stored in this test object.
        @return the MappedTestObjectProperty block of the specific property requested
        @param property to look up
    **/
    public MappedTestObjectProperty getPropertyData(String property)
    {
        // Returns the live block; calling set(Object) on it changes this object's value in place.
        return (MappedTestObjectProperty)(properties.get(property));
    }


	/**
		Obtain the property stored in this test object.
    	@return the object value for the specific property
	**/
	public Object getProperty(String property)
	{
		MappedTestObjectProperty entry = getPropertyData(property);
		if (entry != null)
			return entry.getValue();
		else
			return null;
	}

    
    /**
        Obtain the property weight stored in this test object.
        @return the weight the specified property.  If the property is not found, zero is returned.
    **/
    public int getPropertyWeight(String property)
    {
        MappedTestObjectProperty entry = getPropertyData(property);
        if (entry != null)
            return entry.getWeight();
        else
            return 0;
    }

	public void setProperty(MappedTestObjectProperty propValue)
	{
        // Stored under the block's own key, and the caller's instance is shared, not copied.
        properties.put(propValue.getKey(), propValue);
	}	
	
	public void setProperty(String property, Object aPropertyValue, int weight)
	{
		// Each call replaces any earlier block under that key, including its weight.
		properties.put(property, new MappedTestObjectProperty(property, aPropertyValue, weight));
	}	

	public void setProperty(String property, int aPropertyValue, int weight)
	{
		setProperty(property, new Integer(aPropertyValue), weight);
	}	

	public void setProperty(String property, long aPropertyValue, int weight)
	{
		setProperty(property, new Long(aPropertyValue), weight);
	}	

	public void setProperty(String property, short aPropertyValue, int weight)
	{
		setProperty(property, new Short(aPropertyValue), weight);
	}

	public void setProperty(String property, byte aPropertyValue, int weight)
	{
		setProperty(property, new Byte(aPropertyValue), weight);
	}	

	public void setProperty(String property, float aPropertyValue, int weight)
	{
		setProperty(property, new Float(aPropertyValue), weight);
	}	

	public void setProperty(String property, double aPropertyValue, int weight)
	{
		setProperty(property, new Double(aPropertyValue), weight);
	}	

	public void setProperty(String property, char aPropertyValue, int weight)
	{
		setProperty(property, new Character(aPropertyValue), weight);
	}	

	public void setProperty(String property, boolean aPropertyValue, int weight)
	{
		// The shared Boolean constants are stored, so no new instance is created.
		setProperty(property, aPropertyValue ? Boolean.TRUE : Boolean.FALSE, weight);
	}


	
	public void removeProperty(String property)
	{
		properties.remove(property);  
	} 


	
	public IMappedTestObject getTopParent()
	{
		// Returns this object when it has no parent. The parent chain must not loop, or this never
		// ends.
		IMappedTestObject parent = this.getParent();
		IMappedTestObject lastParent = this;
		while (parent != null)
		{
			lastParent = parent;
			parent = lastParent.getParent();
		}
		return lastParent;
	}

	
    
	/**
		Return the names of all properties of this test object.
	**/
	public String [] getPropertyNames()
	{
		String[] names;
		// The array is sized before the keys are walked, so the table must not change during the
		// loop.
		int size = properties.size();
		names = new String[size];
		int i = 0;
		for (Enumeration enu = properties.keys(); enu.hasMoreElements();i++)
			names[i] = (String)enu.nextElement();
		return names;
	}


    public Enumeration getPropertyEnumeration()
    {
        // Yields MappedTestObjectProperty blocks, not values; both copy constructors rely on this.
        return properties.elements();
    }
	
	public boolean isArtificialProperty(String key)
	{
		// The key must be non-empty, because charAt(0) throws on "".
		if (key != null && key.charAt(0) == '#')
			return true;
		return false;
	}

	public boolean isPersistentProperty(String key)
	{
		// For example, "x", "#" and "#id" are persistent, and so is ".class"; "##spy" and "" are
		// not.
		if (key != null && (key.length() == 1 || (key.length() >= 2 && key.charAt(1) != '#')))
			return true;
		return false;
	}



   /**
        Check to see whether or not this object has been marked as "used".
        @return boolean
   */
   public boolean isUsed()
   {
      // "##used" is transient, so the flag is never copied or persisted.
      Object v = getProperty(IMappedTestObject.TRANSIENT_USED);
      if (v == null)
         return false;
      else
         return ((Boolean)v).booleanValue();
         
   }
   
   
   /**
        Set a flag on whether this object has been "used".
        @param used the value to set.   
   */
   public void setUsed(boolean used)
   {
      setProperty(IMappedTestObject.TRANSIENT_USED, used, 0);
   }   


   public String toString()
	{
		return getSimpleDescription()+":"+getId();
	}
	
    	
	public void debugDisplay()
	{
	    // The guard skips building the debug strings when debugging is off.
	    if (FtDebug.DEBUG)
	    {
            debug.debug("MTO: " + getSimpleDescription());
            Enumeration e = getPropertyEnumeration();
            while (e.hasMoreElements())
			{
				debug.debug("\t" + e.nextElement());
			}
        }
	}
}
