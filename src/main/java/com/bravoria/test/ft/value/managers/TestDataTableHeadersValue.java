package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.TestDataTableHeaders;

/**
 * This class is used to map table column headers into the proper mapping for saving 
 * to persistent storage.  It implements the IManageValueClass interface to define how 
 * a manager handles a TestDataTableHeaders object.  This value manager provides methods 
 * defining how the object can persist itself through any class that implements the 
 * IPersistOut,IPersistInNamed,IPersistIn interface, and compare its structure to another 
 * object of its kind.
 *
 * @see IManageValueClass
 */
public class TestDataTableHeadersValue
    implements IManageValueClass
{

    private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataTableHeaders";
    private static final String CANONICALNAME = ".TestDataTableHeaders";
    private static final String HEADER = "header";

    public TestDataTableHeadersValue()
    {

    }

    /**
      * Retrieves the structural elements of TestDataTableHeaders object, then persists
      * the elements out to persistent storage.
      *
      * @param theObject The TestDataTableHeaders object from which to extract structure.
      * @param persist The persistent storage interface used to persist the header info.
      *
      */
    public void persistOut(Object theObject,IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        TestDataTableHeaders tt = (TestDataTableHeaders) theObject;
        Object[] array = tt.getHeaders();
        for ( int i=0;  i < array.length; i++)
        {
            // Every header is written under the same HEADER name, and the readers take them back
            // by position, so order is kept.
            persist.write(HEADER, array[i], true);
        }
   }
    /**
      * Reads the headers by position and builds a TestDataTableHeaders object.
      */
    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        // Every stored item becomes a header; an empty store yields no headers.
        TestDataTableHeaders tt = new TestDataTableHeaders();
        int count = persist.getItemCount();
        for ( int i=0;i < count; i++)
        {
            tt.addHeader(persist.read(i));
        }

        return tt;
    }

    /**
      * Reads the headers by position from a named persistence source and builds
      * a TestDataTableHeaders object.
      */
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        TestDataTableHeaders tt = new TestDataTableHeaders();
        int count = persist.getItemCount();
        for ( int i=0;i < count; i++)
        {
            tt.addHeader(persist.read(i));
        }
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
      * Compares the structure of the references specified to determine if the structures
      *   are equivalent.
      *
      * @param left An object the comparator may use to compare the structure.
      * @param right The object which will be compared to the expected structure.
      * @param compare Tool used to compare the objects
      *
      * @return An integer between 0 and 100 percent that indicates the degree to which
      * the two objects match.
      *
      * @see ICompareValueClass
      */
    public int compare(Object left, Object right, ICompareValueClass compare)
    {
        int score = 100;

        if (left == null || right == null)
            return left == right ? 100 : 0;

        if (right instanceof com.bravoria.test.ft.vp.impl.TestDataTableHeaders == false)
            return 0;

        TestDataTableHeaders leftObject  = (TestDataTableHeaders)left;
        TestDataTableHeaders rightObject = (TestDataTableHeaders)right;

        int count;
        int total = count = leftObject.getHeaderCount();
        int rightCount = rightObject.getHeaderCount();
        // The 50-point penalty is applied before the per-header share is computed, so it also
        // halves that share.
        if (count != rightCount)
        {
            // not same number, so subtract half
            score -= 50;
        }

        // With no expected headers the score is 100, or 50 when the actual side has some.
        if (count == 0)
            return score;

        // The expected headers with no match cost their share of the score. For example, one of 4
        // against 4 headers costs 25, and one of 4 against 5 costs 50/4 = 12.
        int unmatched = 0;

        int j=0;
        int k;
        // A matched entry is set to null here so each actual header can satisfy only one expected
        // header; later searches pass those nulls to the comparator.
        Object[] right2 = rightObject.getHeaders();

        while (j < total)
        {
            boolean found = false;
            Object next = leftObject.getHeader(j++);
            k = 0;
            while (k < rightCount)
            {
                int result = compare.compare(next, right2[k]);
                if (result==100)
                {
                    found = true;
                    right2[k] = null;
                    break;
                }
                k++;
            }
            if (found==false)
                unmatched++;
        }

        score -= score * unmatched / count;
        return score;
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
