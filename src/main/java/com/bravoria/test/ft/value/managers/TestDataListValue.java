/*
 * Persists, compares and merges list verification data. Persistence stores only the masked
 * property set, under "Data". compare scores similarity from 0 to 100 by deducting a fixed chunk
 * for each unmatched element, matching by position or as an unordered multiset depending on the
 * left list's ordered flag. replace merges the two property sets through the nested replacer.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.ITestDataElement;
import com.bravoria.test.ft.vp.ITestDataElementList;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataList;

public class TestDataListValue extends AbstractTestDataValue {

  private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataList";
  private static final String CANONICALNAME = ".TestDataList";
  private static final String DATA = "Data";

  public void persistOutVPData(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
     TestDataList data = (TestDataList)theObject;
     persist.write(DATA, data.getPropertySet());
  }

  public Object persistInVPData(IPersistIn persist, IAuxiliaryDataManager auxData) {
    MaskedPropertySet set = (MaskedPropertySet)persist.read(0);
    return new TestDataList(set);
  }

  public Object persistInVPData(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
    MaskedPropertySet set = (MaskedPropertySet)persist.read(DATA);
    return new TestDataList(set);
  }

  
  public int compare(Object left, Object right, ICompareValueClass nested) {
    if (left == null || right == null) {
      return (left == right) ? 100 : 0;
    }
    // Only right is type-checked; left is assumed to be a TestDataList.
    if (!(right instanceof TestDataList)) {
      return 0;
    }
    
    ITestDataElementList l = ((TestDataList)left).getElements();
    ITestDataElementList r = ((TestDataList)right).getElements();
    
    int result = 100;
    int lSize = l.getLength();
    int rSize = r.getLength();
    
    // Two empty lists are identical.
    if (lSize == 0 && rSize == 0) 
    	return 100;
    	
    int min = Math.min(lSize, rSize);
    int max = Math.max(lSize, rSize);
    
    // Example: max 3 gives chunk 33. Max 150 gives 100/150 = 0, so chunk falls back to 1.
    int chunk = (max > 0 && (100/max) != 0) ? (100/max) : 1;
    boolean nothingInCommon = true;
    // Only the left list's flag decides whether order matters.
    boolean ordered = ((TestDataList)left).getOrdered();

    if (ordered) {
      if (lSize != rSize) {
        // Each extra element costs one chunk. Example: left has 5 elements and right has 3, so
        // chunk is 20 and the result is 60 before any pairs are checked.
        result -= chunk*(max-min);
      } // end if
      
      for (int i=0; i<min; i++) {
        ITestDataElement lElement = l.getElement(i);
        ITestDataElement rElement = r.getElement(i);

        // A masked left element counts as a match without being compared. Continuing the example,
        // one mismatched pair out of 3 lowers 60 to 40.
        if (lElement.getMasked() || nested.compare(lElement, rElement) == 100) {
          nothingInCommon = false;
		}
        else {
          result -= chunk;
		} // end else
		// Stop once no score is left; the result is clamped to 0 below.
		if (result <= 0) {
		  break;
        } // end if
      } // end for i
    } // end if ordered
	else {
  	  // used marks right elements already matched, so each pairs with at most one left element.
  	  // Example: left [a,a] and right [a,b] have chunk 50; the second a finds no free match, so
  	  // the result is 50.
  	  boolean[] used = new boolean[rSize];
	  
	  for (int i=0; i<rSize; i++)
	    used[i] = false;
  	
      for (int lIndex=0; lIndex<lSize; lIndex++) {
        ITestDataElement lElement = l.getElement(lIndex);
        
        // In this mode masked left elements cost nothing but do not count as common. Unmatched
        // extra right elements cost nothing either: left [a] and right [a,b,c] scores 100.
        if (!lElement.getMasked()) {
          boolean found = false;
          
          for (int rIndex=0; rIndex<rSize; rIndex++) {
            if (used[rIndex]) {
              continue; // Already used
            } // end if
          
            ITestDataElement rElement = r.getElement(rIndex);
          
            if (nested.compare(lElement, rElement) == 100) {
              used[rIndex] = true;
			  found = true;
              break;
            } // end if
          } // end for rIndex
          
          if (!found) {
            result -= chunk;
          }
		  else 
		    nothingInCommon = false;
        } // end if
      } // end for lIndex
    } // end else
    // With no real match the score is 0 whatever points remain, so an unordered left list whose
    // elements are all masked scores 0.
    if (nothingInCommon || result < 0)
      result = 0;
      
    return result;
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
    
    MaskedPropertySet l = ((TestDataList)left).getPropertySet();
    MaskedPropertySet r = ((TestDataList)right).getPropertySet();
    
    // The whole property sets are merged in one call, not element by element.
    return new TestDataList((MaskedPropertySet)nested.replace(l, r));
  }
}
