/*
 * Treats a TestDataTable as a wrapper around one MaskedPropertySet. persistOut writes that set
 * under the "Data" tag. The positional persistIn reads item 0, the named one reads "Data", and
 * both wrap the result in a new TestDataTable. compare handles nulls itself and otherwise passes
 * the two property sets to the supplied comparator, so a table scores exactly what its property
 * sets score.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataTable;

public class TestDataTableValue implements IManageValueClass {
    private static final String CLASSNAME                  = "com.bravoria.test.ft.vp.impl.TestDataTable";
    private static final String VALUECLASSNAME             =  ".TestDataTable";
    
    // element tags
    private static final String DATA        = "Data";
    
	public void persistOut(Object object, IPersistOut persistOut, IAuxiliaryDataManager auxData) {
		TestDataTable dataTable = (TestDataTable)object;
		persistOut.write(DATA, dataTable.getPropertySet());
	}
	
	public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager auxData) {
    	// The positional reader expects the property set to be the first item.
    	MaskedPropertySet pSet = (MaskedPropertySet)persistIn.read(0);
		return(new TestDataTable(pSet));
    }

    public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager auxData) {    	
    	MaskedPropertySet pSet = (MaskedPropertySet)persistIn.read(DATA); 
		return(new TestDataTable(pSet));
    }

    public int compare(Object object1, Object object2, ICompareValueClass compare) {
    	// Two nulls score 100 and a single null scores 0, before any cast is made.
    	if (object1 == null || object2 == null)
    		return((object1 == object2)?100:0);
    	
		MaskedPropertySet pSet1 = ((TestDataTable)object1).getPropertySet();
    	MaskedPropertySet pSet2 = ((TestDataTable)object2).getPropertySet();
    	
    	return(compare.compare(pSet1, pSet2));
    }
    
   	public Object createValue(Object object) {
   		return(null);
    }
    
	public String       getValueName()   {   return    VALUECLASSNAME;   }
    public String       getClassName()   {   return    CLASSNAME;        }
}
