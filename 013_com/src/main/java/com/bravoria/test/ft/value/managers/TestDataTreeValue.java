/*
 * Treats a TestDataTree as a wrapper around one MaskedPropertySet. persistOut writes that set
 * under "Data". The positional persistIn reads item 0, the named one reads "Data", and both wrap
 * it in a new TestDataTree. compare deals with nulls and otherwise returns the comparator's score
 * for the two property sets.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataTree;

public class TestDataTreeValue implements IManageValueClass {
	private static FtDebug debug = new FtDebug("vp");

    private static final String CLASSNAME             = "com.bravoria.test.ft.vp.impl.TestDataTree";
    private static final String VALUECLASSNAME        =  ".TestDataTree";
    private static final String DATA        = "Data";
    
	@Override
	public void persistOut(Object object, IPersistOut persistOut, IAuxiliaryDataManager auxData) {
	  TestDataTree dataTree = (TestDataTree)object;
	  persistOut.write(DATA, dataTree.getPropertySet());		

	}

	@Override
	public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager auxData) {
		// The positional reader expects the property set to be the first item, as persistOut
		// writes it.
		MaskedPropertySet pSet = (MaskedPropertySet)persistIn.read(0);
		return(new TestDataTree(pSet));
	}

	@Override
	public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager auxData) {
    	MaskedPropertySet pSet = (MaskedPropertySet)persistIn.read(DATA); 
		return(new TestDataTree(pSet));
	}

	@Override
	public int compare(Object object1, Object object2, ICompareValueClass compare) {
		// Two nulls score 100 and a single null scores 0, so the casts below only see non-null
		// objects.
		if (object1 == null || object2 == null)
			return((object1 == object2)?100:0);
		
		MaskedPropertySet pSet1 = ((TestDataTree)object1).getPropertySet();
	  MaskedPropertySet pSet2 = ((TestDataTree)object2).getPropertySet();
	  return(compare.compare(pSet1, pSet2));		
	}

	@Override
	public Object createValue(Object object) {
		return(null);
	}

	@Override
	public String getValueName() {
		return    VALUECLASSNAME;   
	}

	@Override
	public String getClassName() {
		return    CLASSNAME;   
	}
  
}
