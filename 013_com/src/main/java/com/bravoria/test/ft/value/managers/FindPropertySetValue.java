/*
 * Persists a FindPropertySet tree as its anchored flag, its property and its search-root flag,
 * followed by one Child entry for each child, with each child written through the same persist
 * mechanism. Both persistIn variants read these back by position. They rebuild the set from the
 * first three items and attach every later item as a child, in stored order. No comparison score
 * or copy is produced for these sets.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.object.manager.FindPropertySet;
import com.bravoria.test.ft.vp.impl.IProperty;

/**
 * Manager for writing an {@link com.bravoria.test.ft.object.manager.FindPropertySet FindPropertySet} object.
 */
public class FindPropertySetValue implements IManageValueClass {
  private final String CLASSNAME    = "com.bravoria.test.ft.object.manager.FindPropertySet";
  private final String CANONICALNAME= ".FindPropSet";
  private final String ANCHORED = "Anchor";
  private final String PROPERTY = "Prop";
  private final String CHILD    = "Child";
  private final String SEARCHROOT = "SearchRoot";

  public void persistOut(Object value, IPersistOut out, IAuxiliaryDataManager dataManager) {
    FindPropertySet set = (FindPropertySet) value;
    out.write(ANCHORED, set.getAnchored());
    out.write(PROPERTY, set.getProperty());
    out.write(SEARCHROOT, set.getSearchRoot());
    FindPropertySet[] children = set.getChildren();
    // A null children array writes no Child entries, which persistIn reads back as a set with no
    // children.
    if (children != null) {
      for (int i = 0; i < children.length; i++) out.write(CHILD, children[i]);
    }
  }
  
  public Object persistIn(IPersistIn in, IAuxiliaryDataManager dataManager) {
    boolean anchored = in.readBoolean(0);
    IProperty prop = (IProperty) in.read(1);
    FindPropertySet result = new FindPropertySet(prop, anchored);
    result.setSearchRoot(in.readBoolean(2));
    int count = in.getItemCount();
    // Children start at index 3 because anchored, property and search root occupy indexes 0 to 2;
    // for example, five items give two children.
    for (int i = 3; i < count; i++) {
      result.addChild((FindPropertySet) in.read(i));
    }
    return result;
  }

  public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager dataManager) {
    // The named reader is also read by position, so the write order in persistOut must stay fixed.
    boolean anchored = in.readBoolean(0);
    IProperty prop = (IProperty) in.read(1);
    FindPropertySet result = new FindPropertySet(prop, anchored);
    result.setSearchRoot(in.readBoolean(2));
    int count = in.getItemCount();
    for (int i = 3; i < count; i++) {
      result.addChild((FindPropertySet) in.read(i));
    }
    return result;
  }

  /**
   * A FindPropertySet is used during the find algorithm to transform
   *  the tree identity properties stored for a FTO into a search
   *  problem.  As such, FindPropertySets are transient and do not store
   *  results.
   *
   * Since they are transient, we do not pay any attention to
   *  a compare() for this object.
   */
  public int compare(Object source, Object target, ICompareValueClass comparer)
    {
    return 0;
  }

  public Object createValue(Object target)
    {
    return null;
  }

  public String getValueName()
    {
    return CANONICALNAME;
  }

  public String getClassName()
    {
    return CLASSNAME;
  }
}
