/*
 * Keeps an ordered list of table regions in a lazily created Vector, so an instance that never had
 * a region added reports a count of 0, returns an empty array and treats removals as no-ops.
 * setRegions and addRegion append, and the remove methods delete by position, by equality or all
 * at once.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.vp.ITestDataTableRegion;

import java.util.Vector;

public class TestDataTableRegions {
    
	// The regions of this object

	private Vector regions = null;

	
    /**
     * Constructs a TestDataTableRegions object.
     */

    public TestDataTableRegions() {
        // Don't allocate any regions here; they are allocated on first use.
    }


    /**
     * Constructs a TestDataTableRegions object from an array of regions.
     *
     * @param regionsIn   Array containing regions.
     */

    public TestDataTableRegions(TestDataTableRegion[] regionsIn) {
        this();
        setRegions(regionsIn);
    }


   /**
     * Retrieves all the regions in an array of TestDataTableRegion objects.
     *
     * @return   Array containing regions or an empty array.
     */

    public TestDataTableRegion[] getRegions() {
        int regionCount = (regions != null) ? regions.size() : 0;
        TestDataTableRegion[] ret = new TestDataTableRegion[regionCount];
        for(int n = 0; n < regionCount; n++) {
            // Elements are cast to TestDataTableRegion even though setRegions and addRegion accept
            // any ITestDataTableRegion, so storing another implementation makes this method and
            // getRegion throw ClassCastException.
            ret[n] = (TestDataTableRegion)regions.elementAt(n);
        }
        return ret;
    }


   /**
     * Appends the regions given in an array.
     *
     * @param regionsIn   Array containing regions. <br>null</br> is acceptable.
     */

    public void setRegions(ITestDataTableRegion[] regionsIn) {
        if(regions == null) {
            regions = new Vector(20);
        }
        // A null array adds nothing and is not an error.
        if(regionsIn != null) {
            for(int n = 0; n < regionsIn.length; n++) {
                regions.addElement(regionsIn[n]);
            }
        }
    }


   /**
     * Retrieves the number of regions present.
     *
     * @return   Number of regions. Zero indicates that there are no regions.
     */

    public int getRegionCount() {
        return (regions != null) ? regions.size() : 0;
    }


   /**
     * Retrieves an individual table region.
     *
     * @param region   Region number in set.
     *
     * @return   The selected table region.
     */

    public TestDataTableRegion getRegion(int region) {
        // Returns null only when no region has ever been stored; once the list exists, an index
        // outside 0..getRegionCount()-1 makes Vector throw ArrayIndexOutOfBoundsException.
        return (regions != null) ? (TestDataTableRegion)regions.elementAt(region) : null;
    }


    /**
     * Adds a region to the set.
     *
     * @param region   The new region to append.
     */

    public void addRegion(ITestDataTableRegion region) {
        if(regions == null) {
            regions = new Vector(20);
        }
        regions.addElement(region);
    }


   /**
     * Removes a region from the set.
     *
     * @param offset   Offset of region to remove.
     */

    public void removeRegion(int offset) {
        if(regions == null) {
            return;
        }
        // Later regions shift down by one.
        regions.removeElementAt(offset);
    }


    /**
     * Removes a region from the set.
     *
     * @param region   Region to remove.
     */

    public void removeRegion(ITestDataTableRegion region) {
        if(regions == null) {
            return;
        }
        // Only the first element equal to region, by equals, is removed; if none matches, the list
        // is unchanged.
        regions.removeElement(region);
    }


    /**
     * Removes all the regions from the set.
     */

    public void removeAllRegions() {
        if(regions == null) {
            return;
        }
        regions.removeAllElements();
    }

}
