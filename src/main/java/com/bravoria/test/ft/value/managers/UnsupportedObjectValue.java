package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.domain.java.JavaBeanProperties;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.UnsupportedObject;

/**
 * This class represents the Value Mangager for an UnsupportedObject
 */
public class UnsupportedObjectValue implements IManageValueClass
{
    private static final String CLASSNAME = "com.bravoria.test.ft.value.UnsupportedObject";
    private static final String CANONICALNAME = ".UnsupportedObject";

	/**
	 * When set, this object's canonical name replaces CANONICALNAME in getCanonicalName.
	 */
	private UnsupportedObject theUnsupportedObject = null;
	
	public UnsupportedObjectValue() 
	{
		theUnsupportedObject = null;
	}

    public UnsupportedObjectValue(UnsupportedObject anUnsupportedObject)
    {
    	theUnsupportedObject = anUnsupportedObject;
    }
    
    /**
     * Output the object
     *
     * @param   theObject       The object to be output
     * @param   persist         Interface Used to output the persistent data
     * @param   auxData         Interface Use to output any auxiliary data (e.g, images)
     */
    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
		UnsupportedObject o = (UnsupportedObject) theObject;
		if (o != null) {

			// Each property is written under its own name; a null object writes nothing.
			String[] tags = o.getPropertyNames();
			for (int i = 0 ; i < tags.length ; i++) {
		 		persist.write(tags[i], (o.getProperty(tags[i])), true);
			}
		}
    }

    /**
     * Input the object
     *
     * @param   persist         Interface Used to input the persistent data
     * @param   auxData         Interface Use to input any auxiliary data (e.g, images)
     */
    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
		int count = persist.getItemCount();
		UnsupportedObject object = new UnsupportedObject(CANONICALNAME);
		for (int i = 0 ; i < count ; i++) {
	    	// Positional input loses the names: properties become "0", "1", ... in item order, and
	    	// the canonical name is always CANONICALNAME.
	    	object.setProperty( Integer.toString(i), persist.read(i) );
		}
		return object;
    }

    /**
     * Input the object
     *
     * @param   persist         Interface Used to input the persistent data
     * @param   auxData         Interface Use to input any auxiliary data (e.g, images)
     */
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
		int count = persist.getItemCount();
		// Named input restores both the property names and the stored canonical name.
		UnsupportedObject object = new UnsupportedObject(persist.getCanonicalName());
		for (int i = 0 ; i < count ; i++) {
		 object.setProperty(persist.getName(i), persist.read(i));
		}
		return object;
    }
  
  	/**
  	 * Compares only the properties in the left Object.
     * Compare the two objects
     *
     * @param   left                    The object on the left side of the compare
     * @param   right                   The object on the right side of the compare
     * @param   compareClass    The strategy used by the manager
     * @return  An integer that indicates how closely the objects compare: 100 for an exact match.
     */
    public int compare(Object left, Object right, ICompareValueClass compareClass)
    {
		// A null right side scores 0 even when left is also null. Left must be non-null.
		if (right == null) { 
	    return 0;
		}

		UnsupportedObject l = (UnsupportedObject) left; 
		boolean isRightUnsupportedObject = (right instanceof UnsupportedObject);
		if (isRightUnsupportedObject) {
			UnsupportedObject r = (UnsupportedObject) right;
			// Two UnsupportedObjects with different canonical names never match.
			if (!l.getCanonicalName().equals(r.getCanonicalName())) {
				return 0;
			}
		}

		// Only properties present on left are checked, so extra properties on right do not affect
		// the score. Any property not scoring 100 makes the whole result 0.
		String[] lTags = l.getPropertyNames();

		for (int i = 0 ; i < lTags.length ; i++) {
			// hope we can actually get the property

			 Object pl = l.getProperty(lTags[i]);
			 // A right side of any other type is read through JavaBeanProperties by property name.
			 Object pr = isRightUnsupportedObject ?
				 ((UnsupportedObject) right).getProperty(lTags[i]) :
				 getProperty(right, lTags[i]);
			 if (compareClass.compare(pl, pr) != 100) {
				return 0;
			 }
		}
		return 100;
    }

	/**
	 * Any Throwable while reading yields null, so an unreadable property compares as null. The
	 * stack trace is logged only when FtDebug.DEBUG is set.
	 */
	private Object getProperty(Object o, String prop) 
	{
		Object result = null;
		try {
			result = JavaBeanProperties.getProperty(o, prop);
		} catch (Throwable t) {
			if (FtDebug.DEBUG) new FtDebug("value").stackTrace("UnsupportedObject: getProeprty ", t, 1);
		}
		return result;
	}


    /**
     * Create a copy of the sourceToCopy object
     *
     * @param sourceToCopy      The object to be copied, if null create new instance
     * @return  Created object
     */
    public Object createValue(Object sourceToCopy)
    {
		return null;
    }

    /**
     * @return  The canonical name for this object
     */
    public String getCanonicalName()
    {
		return (theUnsupportedObject != null) ? theUnsupportedObject.getCanonicalName() : CANONICALNAME;
    }

    /**
     * @return  The name of the class that this object manages
     */
    public String getClassName()
    {
		return CLASSNAME;
    }

}
