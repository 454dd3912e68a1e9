/*
 * Saves and restores a TestDataTableRegions collection for the value persistence layer. persistOut
 * writes each region in index order as a "region" element. Both persistIn variants read the items
 * back by position and append them in that same order, so region indices survive a round trip.
 * compare and createValue do no real work, so this manager only handles persistence.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataTableRegions;

public class TestDataTableRegionsValue implements IManageValueClass {
	private static final FtDebug debug = new FtDebug("value");
	
    private static final String CLASSNAME                  = "com.bravoria.test.ft.vp.impl.TestDataTableRegions";
    private static final String VALUECLASSNAME             =  ".TestDataTableRegions";
    
    // element tags
    private static final String REGION        = "region";
    
	public void persistOut(Object object, IPersistOut persistOut, IAuxiliaryDataManager auxData) {
		TestDataTableRegions regions = (TestDataTableRegions) object;
		// The count is taken once from the collection, and getRegion is called for indices 0 to
		// count - 1 only.
		int count = regions.getRegionCount();
        for (int i = 0; i < count; i++) {
        	ITestDataTableRegion region = regions.getRegion(i);
        	persistOut.write(REGION, region);
        }
	}
	
	public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager auxData) {
		TestDataTableRegions regions = new TestDataTableRegions();
		int count = persistIn.getItemCount();
        for (int i = 0; i < count; i++) {
        	// The named variant also reads by index and ignores element names, so every item in
        	// the stream must be a region or the cast fails.
        	ITestDataTableRegion region = (ITestDataTableRegion) persistIn.read(i);
    		regions.addRegion(region);
        }
        return regions;
    }

    public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager auxData) {    	
		TestDataTableRegions regions = new TestDataTableRegions();
		int count = persistIn.getItemCount();
        for (int i = 0; i < count; i++) {
        	ITestDataTableRegion region = (ITestDataTableRegion) persistIn.read(i);
    		regions.addRegion(region);
        }
        return regions;
    }

    /**
     * Returns 0 for any pair, including two nulls or two identical objects; on the 0 to 100 scale
     * the other managers use, 0 is the no-match score.
     */
    public int compare(Object object1, Object object2, ICompareValueClass compare) {
    	// regions are not compared
    	return(0);
    }
  
    public Object createValue(Object object) {
    	// ignore
   		return(null);
    }

    public String       getValueName()   {   return    VALUECLASSNAME;   }
    public String       getClassName()   {   return    CLASSNAME;        }
}
