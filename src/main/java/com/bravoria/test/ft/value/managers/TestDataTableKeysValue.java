package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.TestDataTableKeys;

/**
 * This class is used to map table key fields into the proper mapping for saving 
 * to persistent storage.  It implements the IManageValueClass interface to define how 
 * a manager handles a TestDataTableKeys object.  This value manager provides methods 
 * defining how the object can persist itself through any class that implements the 
 * IPersistOut,IPersistInNamed,IPersistIn interface, and compare its structure to another 
 * object of its kind.
 *
 * @see IManageValueClass
 */

public class TestDataTableKeysValue
    implements IManageValueClass
{
    private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataTableKeys";
    private static final String CANONICALNAME = ".TestDataTableKeys";

    private static final String KEY = "key";


    public TestDataTableKeysValue()
    {

    }

    /**
      * Retrieves the elements of the TestDataTableKeys object, then persists
      * the element record out to persistent storage; the
      * specified persistence manager is used to hold the data.
      *
      * @param theObject The TestDataTableKeys object used to retrieve the table data
      * structure from.
      * @param persist The persistent storage interface used to persist the key record.
      *
      */
    public void persistOut(Object theObject, IPersistOut persist,IAuxiliaryDataManager auxData)
    {
        TestDataTableKeys tt = (TestDataTableKeys) theObject;
        int [] keys = tt.getKeys();
        // A key set with no array writes nothing. It reads back as zero items, which gives the
        // no-argument constructor.
        if (keys == null)
            return;
        for ( int i=0; i < keys.length; i++)
        {
            // Every key is written under the same KEY name and read back by position with readInt.
            persist.write(KEY, keys[i]);
        }
   }

    /**
      * Reads the keys by position and builds a TestDataTableKeys object.
      */
    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {

        int count = persist.getItemCount();
        // An empty store uses the no-argument constructor instead of passing an empty int array.
        if (count == 0)
            return new TestDataTableKeys();
        int []keys = new int[count];

        for (int i=0;i < count; i++)
        {
            keys[i] = persist.readInt(i);
        }

        return new TestDataTableKeys(keys);
    }

    /**
      * Reads the keys by position from a named persistence source and builds
      * a TestDataTableKeys object.
      */
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        int count = persist.getItemCount();
        if (count == 0)
            return new TestDataTableKeys();
        int []keys = new int[count];

        for (int i=0;i < count; i++)
        {
            keys[i] = persist.readInt(i);
        }

        return new TestDataTableKeys(keys);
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
      * Compares the keys of the two objects. If the key counts differ the score starts at 50,
      * otherwise at 100. Each key of the left object without a matching key in the right
      * object reduces the score by an equal share.
      *
      * @param left An object the comparator may use to compare the structure.
      * @param right The object which will be compared to the expected structure.
      * @param compare Tool used to compare the objects
      *
      * @return An integer between 0 and 100 percent that indicates the degree to which
      * the two objects' keys match.
      *
      * @see ICompareValueClass#compare
      */
    public int compare(Object left, Object right, ICompareValueClass compare)
    {
        int score = 100;

        if (left == null || right == null)
            return left == right ? 100 : 0;

        if (right instanceof com.bravoria.test.ft.vp.impl.TestDataTableKeys == false)
            return 0;

        TestDataTableKeys leftObject  = (TestDataTableKeys)left;
        TestDataTableKeys rightObject = (TestDataTableKeys)right;

        int leftCount = leftObject.getKeyCount();
        int rightCount = rightObject.getKeyCount();

        if (leftCount != rightCount)
        {
            // not same number, so subtract half
            score -= 50;
        }

        // With no expected keys the score is 100, or 50 when the actual side has keys.
        if (leftCount == 0)
            return score;

        // Each unmatched expected key costs score/leftCount, raised to at least 1. For example, 4
        // keys against 4 cost 25 each, and 4 against 3 cost 50/4 = 12 each. 200 keys give 0, which
        // is raised to 1.
        int partial = (score/leftCount);

        if (partial < 1)
            partial = 1;

        // now walk through each and do a compare

        int x, y;
        // Matched slots in this array are overwritten, so duplicate keys on the left each need
        // their own match on the right.
        int[] right2 = rightObject.getKeys();

        // loop thru keys stored in the left object
        for (x=0; x<leftCount; x++)
        {
            // get the next key
            int nextKey = leftObject.getKey(x);

            boolean found = false;
            // find the first matching key in the right object

            for (y=0; y<rightCount; y++)
            {
                if (nextKey == right2[y])
                {
                    // eliminate the key so it does not match again
                    right2[y]= -1;
                    found = true;
                    break;
                }
            }
            // if not found, then subtract from the score
            if (found == false)
                score -= partial;
        }

        // Penalties can exceed the starting score, so the result is clamped to 0.
        return score >= 0 ? score : 0;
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
