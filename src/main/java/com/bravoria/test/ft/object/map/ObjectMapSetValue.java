/*
 * Saves and restores an ObjectMapSet as a flat list of its IMappedTestObject values. persistOut
 * writes each value in the set's insertion order under a single item name. Both persistIn
 * overloads build a new set and put each object read back under the key its getId returns, so keys
 * are never written but rebuilt from the objects.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;

public class ObjectMapSetValue implements IManageValueClass
{
  // ==========================================================================
  // SECTION: Member Variables
  // ==========================================================================

  private static final String CLASSNAME = "com.bravoria.test.ft.object." +
                                          "map.ObjectMapSet";
  private static final String CANONICALNAME = ".ObjectMapSet";
  /**
   * Item name for every object written; neither reader checks it, so both take every item.
   */
  private static final String MTO = "MTO";

  // ==========================================================================
  // SECTION: Public Methods
  // ==========================================================================

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistOut(java.lang.Object, com.bravoria.test.ft.value.managers.IPersistOut, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
   */
  public void persistOut (Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
  {
    ObjectMapSet set = (ObjectMapSet)theObject;
    Enumeration enumeration;

    // A null set writes no items.
    if(set != null)
    {
        for(enumeration = set.elements();
            enumeration.hasMoreElements(); )
        {
            persist.write(MTO,enumeration.nextElement());
        }
    }
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistIn, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
   */
  public Object persistIn (IPersistIn persist, IAuxiliaryDataManager auxData)
  {
    ObjectMapSet set;
    int i;
    IMappedTestObject mto;

    // A set made with the no-argument constructor gets 8192 buckets.
    set = new ObjectMapSet();
    
    int length = persist.getItemCount();
    for(i =0; i < length; i++)
    {
        // Each item must be an IMappedTestObject; with ids a, b, a the set ends with two entries
        // in the order a, b, and key a holds the third object, because put keeps the first
        // position for a repeated key.
        mto =  (IMappedTestObject)persist.read(i);
        set.put(mto.getId(),mto);
    }

    return set;
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistInNamed, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
   */
  public Object persistIn (IPersistInNamed persist, IAuxiliaryDataManager auxData)
  {
		ObjectMapSet set;
		int i;
		Object value;
		IMappedTestObject mto;
		set = new ObjectMapSet();
		int length = persist.getItemCount();
		// Unlike the property-set reader, this loop ignores item names and reads every item by
		// position.
		for (i = 0; i < length; i++)
		{
			value = persist.read(i);
			mto = (IMappedTestObject)value;
			set.put(mto.getId(),mto);
		}

		return set;
	  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#createValue(java.lang.Object)
   */
  public Object createValue (Object sourceToCopy)
  {
    // Returns null for any source, so no copy of a set is made here.
    return null;
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#compare(java.lang.Object, java.lang.Object, com.bravoria.test.ft.value.managers.ICompareValueClass)
   */
  public int compare (Object left, Object right, ICompareValueClass nested)
  {
    // Any two sets compare as 0, whatever their contents.
    return 0;
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#getClassName()
   */
  public String getClassName()
  {
    return CLASSNAME;
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#getCanonicalName()
   */
  public String getCanonicalName()
  {
    return CANONICALNAME;
  } 
}
