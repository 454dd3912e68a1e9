/*
 * Saves and restores an ObjectMapPropertySet as a flat list of ObjectMapProperty items through the
 * IManageValueClass hooks. persistOut writes one item per property, all under the same item name.
 * The two persistIn overloads each build a fresh set and add the items back one at a time, one by
 * position and the other by name. createValue and compare return fixed results and look at
 * nothing.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;

public class ObjectMapPropertySetValue implements IManageValueClass
{
  // ==========================================================================
  // SECTION: Member Variables
  // ==========================================================================

  private static final String CLASSNAME = "com.bravoria.test.ft.object." +
                                          "map.ObjectMapPropertySet";
  /**
   * Reported by getCanonicalName; like the other managers in this package, the name starts with a
   * '.'.
   */
  private static final String CANONICALNAME = ".MapPropertySet";
  /**
   * Every property is written under this one item name, and the named reader keeps only items that
   * carry it.
   */
  private static final String MAPPROPERTY = "MapProperty";

  // ==========================================================================
  // SECTION: Public Methods
  // ==========================================================================

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistOut(java.lang.Object, com.bravoria.test.ft.value.managers.IPersistOut, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
   */
  public void persistOut (Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
  {
    ObjectMapPropertySet mapPropSet = (ObjectMapPropertySet)theObject;
    
	// Properties go out in the order getPropertyEnumeration yields them, which is the order the
	// positional reader later adds them back in.
	for (Enumeration mapProps = mapPropSet.getPropertyEnumeration();
                     mapProps.hasMoreElements();
        )
	{
		ObjectMapProperty prop = (ObjectMapProperty)mapProps.nextElement();
		persist.write(MAPPROPERTY,prop);
	}
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistIn, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
   */
  public Object persistIn (IPersistIn persist, IAuxiliaryDataManager auxData)
  {
    ObjectMapPropertySet mapPropSet = null;

    mapPropSet = new ObjectMapPropertySet();
    ObjectMapProperty   prop;
    // Every item counts whatever its name, so each must be an ObjectMapProperty or the cast below
    // throws ClassCastException; three items become three addProperty calls in index order 0, 1,
    // 2.
    int length = persist.getItemCount();
    for(int index = 0  ;
            index < length;
            index++    )
    {
        prop = (ObjectMapProperty)persist.read(index);
		mapPropSet.addProperty(prop);
	}

    return mapPropSet;
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistInNamed, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
   */
  public Object persistIn (IPersistInNamed persist, IAuxiliaryDataManager auxData)
  {
		// Only items named MAPPROPERTY are read; others are skipped
		ObjectMapPropertySet mapPropSet = new ObjectMapPropertySet();
		ObjectMapProperty prop;
		String name;
		int length = persist.getItemCount();
		for (int index = 0;
			index < length;
			index++)
		{
			name = persist.getName(index);
			// A stream holding two MapProperty items and one item of another name yields a set of
			// two properties.
			if(name.equals(MAPPROPERTY))
			{
				prop = (ObjectMapProperty)persist.read(index);
				mapPropSet.addProperty(prop);
			}
		}

		return mapPropSet;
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
