/*
 * Persists, compares and merges menu verification data, whose whole content is a masked property
 * set. Persistence writes the set under "Data", and the positional reader takes it from index 0.
 * compare and replace unwrap both menus and pass their property sets to the nested comparer or
 * replacer.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataMenu;

public class TestDataMenuValue extends AbstractTestDataValue {

  private static FtDebug debug = new FtDebug("value");
  private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataMenu";
  private static final String CANONICALNAME = ".TestDataMenu";
  private static final String DATA = "Data";

  public void persistOutVPData(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
     TestDataMenu data = (TestDataMenu)theObject;
     persist.write(DATA, data.getPropertySet());
  }

  public Object persistInVPData(IPersistIn persist, IAuxiliaryDataManager auxData) {
    MaskedPropertySet set = (MaskedPropertySet)persist.read(0);
    return new TestDataMenu(set);
  }

  public Object persistInVPData(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
    MaskedPropertySet set = (MaskedPropertySet)persist.read(DATA);
    return new TestDataMenu(set);
  }

  
  public int compare(Object left, Object right, ICompareValueClass nested) {
    // The same reference, including two nulls, scores 100 before the null check runs.
    if (left == right) {
      return 100;
    } // end if
    if (left == null || right == null) {
      return 0;
    } // end if
    // Only right is type-checked; left is assumed to be a TestDataMenu.
    if (!(right instanceof TestDataMenu)) {
      return 0;
    } // end if
    
    TestDataMenu l = (TestDataMenu)left;
    TestDataMenu r = (TestDataMenu)right;
    
    return nested.compare(l.getPropertySet(), r.getPropertySet());
  }

  
  public Object createValue(Object sourceToCopy) {
    return null;
  }

  
  public String getCanonicalName() {
    return CANONICALNAME;
  }

  
  public String getClassName() {
    return CLASSNAME;
  }

  
  public Object replace(Object left, Object right, IReplaceValueClass nested) {
    if (left == null || right == null) {
      // A null left yields right unchanged, and a null right yields null.
      return (right != null) ? right : null;
    } // end if
    
    TestDataMenu l = (TestDataMenu)left;
    TestDataMenu r = (TestDataMenu)right;
    
    MaskedPropertySet lProps = l.getPropertySet();
    MaskedPropertySet rProps = r.getPropertySet();
    
    MaskedPropertySet maskedSet = (MaskedPropertySet)nested.replace(lProps, rProps);
    
    // The result is a new menu around the merged set; neither input menu is modified.
    return new TestDataMenu(maskedSet);
  }
}
