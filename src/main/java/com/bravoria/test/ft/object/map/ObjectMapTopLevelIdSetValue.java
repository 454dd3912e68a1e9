/*
 * Saves and restores an ObjectMapTopLevelIdSet as a list of id strings, one item per id under the
 * item name Id. persistOut takes the ids from the set's ids array, and both readers add each item
 * back in index order into a new set. A stream with no items reads back as null rather than as an
 * empty set, so a set written with no ids comes back as null.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class ObjectMapTopLevelIdSetValue implements IManageValueClass
{
  // ==========================================================================
  // SECTION: Member Variables
  // ==========================================================================

  /** Class name of the managed value. */
  private static final String CLASSNAME = "com.bravoria.test.ft.object."+
                                          "map.ObjectMapTopLevelIdSet";
  /** Canonical name of the managed value. */
  private static final String CANONICALNAME = ".TopLevelIds";

  /**
   * Item name for every id written; both readers read by position and ignore it.
   */
  private static final String ID = "Id";

  // ==========================================================================
  // SECTION: Public Methods
  // ==========================================================================

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistOut(java.lang.Object, com.bravoria.test.ft.value.managers.IPersistOut, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
   */
  public void persistOut (Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
  {
    ObjectMapTopLevelIdSet set = (ObjectMapTopLevelIdSet)theObject;
    String[] ids = set.ids();
    // A null ids array is treated as empty and writes nothing.
    int len = (ids != null ? ids.length : 0);
    // The write sits in the update step, and i++ takes effect only after indexing, so ids[0],
    // ids[1] and so on go out in array order.
    for(int i = 0 ; i < len ; persist.write(ID, ids[i++]) );
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistIn, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
   */
  public Object persistIn (IPersistIn persist, IAuxiliaryDataManager auxData)
  {
    ObjectMapTopLevelIdSet set = null;
    // With len 0 the block is skipped and set stays null.
    int i, len = persist.getItemCount();

    if(len != 0)
    {
        set = new ObjectMapTopLevelIdSet();
        for(i = 0 ; i < len ; i++)
        {
            // Each item must be a String or this cast throws ClassCastException.
            set.add((String)persist.read(i));
        }
    }

    return set;
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistInNamed, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
   */
  public Object persistIn (IPersistInNamed persist, IAuxiliaryDataManager auxData)
  {
    ObjectMapTopLevelIdSet set = null;
    int i, len = persist.getItemCount();

    if(len != 0)
    {
        set = new ObjectMapTopLevelIdSet();
        for(i = 0 ; i < len ; i++)
        {
            // This overload also reads by position and ignores item names.
            set.add((String)persist.read(i));
        }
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
    // Any two sets compare as 0, whatever ids they hold.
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
