package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataTableRegions;

/**
 * This class is used to map table regions into the proper mapping for saving 
 * to persistent storage.  It implements the IManageValueClass interface to define how 
 * a manager handles a TestDataTableRegions object.  This value manager provides methods 
 * defining how the object can persist itself through any class that implements the 
 * IPersistOut,IPersistInNamed,IPersistIn interface, and compare its structure to another 
 * object of its kind.
 *
 * @see IManageValueClass
 */
public class TestDataTableRegionsValue
    implements IManageValueClass
{

    private static final FtDebug debug = new FtDebug("value");
    private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataTableRegions";
    private static final String CANONICALNAME = ".TestDataTableRegions";
    // persistent names for elements of a TestData Object
    private static final String REGION = "region";


    public TestDataTableRegionsValue()
    {


    }

    /**
      * Retrieves the elements of the TestDataTableRegions object, then persists
      * the element record out to persistent storage; the
      * specified persistence manager is used to hold the data.
      *
      * @param theObject The TestDataTableRegions object used to retrieve the table data
      * structure from.
      * @param persist The persistent storage interface used to persist the region record.
      *
      */
    public void persistOut(Object theObject,IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        TestDataTableRegions tt = (TestDataTableRegions) theObject;

        int count = tt.getRegionCount();
        // The debug string is built only when FtDebug.DEBUG is set.
        if (FtDebug.DEBUG)
            debug.debug("regionsvalue persistout count=" + count );

        for ( int i=0;i < count; i++)
        {
            // Every region is written under the same REGION name, and the readers take them back
            // by position, so region order is kept.
            persist.write(REGION, tt.getRegion(i));
        }
   }


    /**
      * Reads the regions by position and builds a TestDataTableRegions object.
      */
    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        TestDataTableRegions tt = new TestDataTableRegions();
        int count = persist.getItemCount();
        if (FtDebug.DEBUG)
            debug.debug("regionsvalue persistIn1 count=" + count );

        // Each stored item must be an ITestDataTableRegion or the cast fails; an empty store
        // yields no regions.
        for ( int i=0;i < count; i++)
            tt.addRegion((ITestDataTableRegion)persist.read(i));

        return tt;
    }

    /**
      * Reads the regions by position from a named persistence source and builds
      * a TestDataTableRegions object.
      */
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        TestDataTableRegions tt = new TestDataTableRegions();
        int count = persist.getItemCount();
        if (FtDebug.DEBUG)
            debug.debug("regionsvalue persistIn2 count=" + count );
        for ( int i=0;i < count; i++)
            tt.addRegion((ITestDataTableRegion)persist.read(i));
        return tt;
    }

    /**
      * This method does not create any value and always returns null.
      *
      * @param sourceToCopy Ignored.
      *
      * @return Null.
      *
      */
    public java.lang.Object createValue(Object sourceToCopy)
    {
        return null;

    }
    /**
      * Compares the structure of the references specified to determine if the structures are
      * equivalent.
      *
      * @param left An object the comparator may use to compare the structure.
      * @param right The object which will be compared to the expected structure.
      * @param compare Tool used to compare the objects
      *
      *
      * @return An integer between 0 and 100; currently always returns 100.
      */
    public int compare(Object left, Object right, ICompareValueClass compare)
    {
        // No argument is examined. Every pair scores 100, including nulls and objects of other
        // types.
        return 100;


    }

    public String getCanonicalName ()
    {
       return CANONICALNAME;
    }

    public String getClassName ()
    {
        return CLASSNAME;
    }


}
