package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.TestDataTableRegion;

/**
 * This class is used to map table regions into the proper mapping for saving 
 * to persistent storage.  It implements the IManageValueClass interface to define 
 * how a manager handles a TestDataTableRegion object.  This value manager provides 
 * methods defining how the object can persist itself through any class that implements 
 * the IPersistOut,IPersistInNamed,IPersistIn interface, and compare its structure to 
 * another object of its kind.
 *
 * @see IManageValueClass
 * @see com.bravoria.test.ft.vp.impl.TestDataTableRegion
 */
public class TestDataTableRegionValue
    implements IManageValueClass
{

    private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataTableRegion";
    private static final String CANONICALNAME = ".TestDataTableRegion";
    // persistent names for elements of a TestData Object
    private static final String TYPE = "type";
    private static final String REGION = "region";
    private static final String END = "end";


    public TestDataTableRegionValue()
    {


    }

    /**
      * Retrieves the elements of the TestDataTableRegion object, then persists
      * the elements out to persistent storage; the
      * specified persistence manager is used to hold the data.
      *
      * @param theObject The TestDataTableRegion object used to retrieve the table region
      * structure from.
      * @param persist The persistent storage interface used to persist the region record.
      *
      */
    public void persistOut(Object theObject,IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        TestDataTableRegion tt = (TestDataTableRegion) theObject;

        // get the flavor of the region
        persist.write(TYPE, tt.getFlavor());

        // The flavor is always written. The start follows only if present, and the end only after
        // a start, so the item count tells the readers which parts exist.
        Object object = tt.getItem(true);

        // With no start, output stops here, so an end is never written without a start.
        if (object == null)
            return;

        persist.write(REGION, object);

        object = tt.getItem(false);

        if (object == null)
            return;

        persist.write(END, object);

   }

    /**
     * Reads the flavor, start and end by position and constructs the region.
     */
    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        // Items are flavor, start and end in that order. A count of 1 means flavor only, 2 adds
        // the start and 3 adds the end.
        int count = persist.getItemCount();

        String flavor = (String)persist.read(0);

        Object begin = null;

        if (count > 1)
        {
            begin = persist.read(1);
        }

        Object end = null;

        if (count > 2)
        {
            end = persist.read(2);
        }

        // A missing start or end is passed to construct as null.
        return TestDataTableRegion.construct(flavor, begin, end);
    }

    /**
     * Reads the flavor, start and end by name and constructs the region.
     */
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        int count = persist.getItemCount();

        String flavor = (String)persist.read(TYPE);

        Object begin = null;

        // The named reader also relies on the item count. It depends on persistOut leaving
        // trailing parts out rather than writing them as null.
        if (count > 1)
            begin = persist.read(REGION);

        Object end = null;

        if (count > 2)
            end = persist.read(END);

        return TestDataTableRegion.construct(flavor, begin, end);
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
      * Compares the structure of the references specified to determine if the structures
      * are equivalent. A match occurs if the regions are equal according to the
      * <code>equals</code> method of <code>TestDataTableRegion</code>.
      *
      * @param left An object that the comparator may use to compare the structure.
      * @param right The object which will be compared to the expected structure.
      * @param compare is an ICompareValueClass; it is not used by this method.
      *
      * @return 100 if the two regions are equal, otherwise 0.
      *
      * @see ICompareValueClass#compare
      * @see com.bravoria.test.ft.vp.impl.TestDataTableRegion#equals
      */
    public int compare(Object left, Object right, ICompareValueClass compare)
    {
        if (left == null || right == null)
            return left == right ? 100 : 0;

        if (right instanceof com.bravoria.test.ft.vp.impl.TestDataTableRegion == false)
            return 0;

        TestDataTableRegion leftObject  = (TestDataTableRegion)left;
        TestDataTableRegion rightObject = (TestDataTableRegion)right;

        // Equality is decided by TestDataTableRegion.equals alone. The comparator is not
        // consulted, and there is no partial score.
        return leftObject.equals(rightObject) ? 100 : 0;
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
