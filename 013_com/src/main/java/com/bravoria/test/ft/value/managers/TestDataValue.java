/*
 * Treats a TestData as a wrapper around one MaskedPropertySet. The set is written under "Data",
 * read back either as item 0 or by the "Data" name, and wrapped in a new TestData. compare checks
 * for nulls, then scores the two objects by the comparator's result for their property sets.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestData;

public class TestDataValue implements IManageValueClass {
    private static final String CLASSNAME                  = "com.bravoria.test.ft.vp.impl.TestData";
    private static final String VALUECLASSNAME             =  ".TestData";
    
    // element tags
    private static final String DATA        = "Data";
    
	public void persistOut(Object object, IPersistOut persistOut, IAuxiliaryDataManager auxData) {
		TestData testData = (TestData)object;
		persistOut.write(DATA, testData.getPropertySet());
	}
	
	public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager auxData) {
    	// Reads by position, relying on the property set being the first item written.
    	MaskedPropertySet pSet = (MaskedPropertySet)persistIn.read(0);
		return(new TestData(pSet));
    }

    public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager auxData) {    	
    	MaskedPropertySet pSet = (MaskedPropertySet)persistIn.read(DATA); 
		return(new TestData(pSet));
    }

    public int compare(Object object1, Object object2, ICompareValueClass compare) {
		// Two nulls score 100 and a single null scores 0, before either object is cast.
		if (object1 == null || object2 == null)
			return((object1 == object2)?100:0);
    	
    	MaskedPropertySet pSet1 = ((TestData)object1).getPropertySet();
    	MaskedPropertySet pSet2 = ((TestData)object2).getPropertySet();
    	
    	return(compare.compare(pSet1, pSet2));
    }
   
	public Object createValue(Object object) {
   		return(null);
    }
    
	public String       getValueName()   {   return    VALUECLASSNAME;   }
    public String       getClassName()   {   return    CLASSNAME;        }
}
