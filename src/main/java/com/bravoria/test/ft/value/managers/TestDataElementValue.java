/*
 * Persists, compares and merges single test data elements, each a wrapped value plus a mask flag.
 * persistOut writes the value under "E" and then the flag under "Mask", and the positional
 * persistIn reads indexes 0 and 1 in that order. compare and replace unwrap both sides and pass
 * the inner values to the nested comparer or replacer.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.TestDataElement;

public class TestDataElementValue implements IManageValueClass, IReplace {

  private static FtDebug debug = new FtDebug("value");
  private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataElement";
  private static final String CANONICALNAME = ".TestDataElement";
  private static final String ELEMENT = "E";
  private static final String MASKED = "Mask";

  public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
     TestDataElement data = (TestDataElement)theObject;
     persist.write(ELEMENT, data.getElement(), true);
     persist.write(MASKED, data.getMasked());
  }

  public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
    Object element = persist.read(0);
    boolean masked = persist.readBoolean(1);
    
    return new TestDataElement(element, masked); 
  }

  public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
    Object element = persist.read(ELEMENT);
    boolean masked = persist.readBoolean(MASKED);

    return new TestDataElement(element, masked);
  }

  
  public int compare(Object left, Object right, ICompareValueClass nested) {
    // Two nulls score 100; a single null scores 0.
    if (left == null || right == null) {
      return (left == right) ? 100 : 0;
    }
    // Only right is type-checked; left is assumed to be a TestDataElement for the cast below.
    if (!(right instanceof TestDataElement)) {
      return 0;
    }
    
    Object l = ((TestDataElement)left).getElement();
    Object r = ((TestDataElement)right).getElement();
    
    // The mask flag is not consulted here. The list comparison in TestDataListValue checks
    // getMasked itself before comparing elements.
    return nested.compare(l, r);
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
      return (right != null) ? right : null;
    }
    
    TestDataElement l = (TestDataElement)left;
    TestDataElement r = (TestDataElement)right;
    
    // The merged element keeps the left element's mask flag, so a masked baseline element stays
    // masked after replacement.
    return new TestDataElement(nested.replace(l.getElement(), r.getElement()), (l != null) ? l.getMasked() : true);
  }
}
