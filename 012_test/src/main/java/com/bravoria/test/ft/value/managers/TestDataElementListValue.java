/*
 * Persists, reloads and merges lists of test data elements. persistOut writes every element under
 * the same "E" key in index order, and both persistIn variants read the items back by position, so
 * elements come back in the order they were written. replace walks the right-hand list and merges
 * it position by position through the nested replacer, so the result has the right list's length.
 * compare returns 0 for any input and createValue returns null.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestDataElement;
import com.bravoria.test.ft.vp.impl.TestDataElementList;

import java.util.Vector;

public class TestDataElementListValue implements IManageValueClass, IReplace {

   private static FtDebug debug = new FtDebug("value");
   private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataElementList";
   private static final String CANONICALNAME = ".TestDataElementList";
   private static final String ELEMENT = "E";

   public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
     TestDataElementList list = (TestDataElementList)theObject;
     // A null list writes no items, so it reads back as an empty list.
     int length = (list != null) ? list.getLength() : 0;
     
     for (int i=0; i<length; i++)
       persist.write(ELEMENT, list.getElement(i));
   }

   public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
     TestDataElementList list = new TestDataElementList();
     int length = persist.getItemCount();
     
     for (int i=0; i<length; i++) {
       list.add((ITestDataElement)persist.read(i));
     }
     return list;
   }

   /**
    * This variant also reads by index rather than by name, because every element was written under
    * the same "E" key.
    */
   public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
     TestDataElementList list = new TestDataElementList();
     int length = persist.getItemCount();
     
     for (int i=0; i<length; i++) {
       list.add((ITestDataElement)persist.read(i));
     }
     return list;
   }

  
  public int compare(Object left, Object right, ICompareValueClass nested) {
    return 0;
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
    // When either side is null the result is the right value: a null left yields right unchanged,
    // and a null right yields null.
    if (left == null || right == null) {
      return (right != null) ? right : null;
    }
    
    TestDataElementList l = (TestDataElementList)left;
    TestDataElementList r = (TestDataElementList)right;
    Vector lElements = l.getElements();
    Vector rElements = r.getElements();
    
    TestDataElementList result = new TestDataElementList();    
    
    // Example: left has 2 elements and right has 3. Indexes 0 and 1 are merged through
    // nested.replace, and index 2 is copied from right. Left elements past the right list's end
    // are dropped.
    for (int index=0; index < rElements.size(); index++) {
      // A right element beyond the left list's end has no counterpart, so it is added unchanged.
      if (rElements == null || index >= lElements.size()) {
	result.add((ITestDataElement)rElements.elementAt(index));
      } // end if
      else {
        result.add((ITestDataElement)nested.replace(lElements.elementAt(index), 
	                                            rElements.elementAt(index)));
      } // end else
    } // end for index
      
    return result;
  }
}
