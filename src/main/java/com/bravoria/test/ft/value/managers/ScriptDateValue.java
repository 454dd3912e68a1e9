/*
 * Converts a script Date, held as month, day and year integers, to and from persisted form, rates
 * whether two Dates match, and describes the atDate call that rebuilds one. persistOut writes the
 * month, then the day, then the year. Both readers take them back from slots 0, 1 and 2 in that
 * same order, so the write order must not change.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Date;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptDateValue implements IManageValueClass, IValueFactoryProvider
{
    private static final String CLASSNAME     = "com.bravoria.test.ft.script.Date";
    private static final String CANONICALNAME = ".script.Date";

    private static final String MONTH = "Month";
    private static final String DAY   = "Day";
    private static final String YEAR  = "Year";

    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        Date date = (Date)theObject;
        persist.write(ScriptDateValue.MONTH, date.GetMonth());
        persist.write(ScriptDateValue.DAY, date.GetDay());
        persist.write(ScriptDateValue.YEAR, date.GetYear());
    }

    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        int month = persist.readInt(0);
        int day   = persist.readInt(1);
        int year  = persist.readInt(2);
        return new Date(month, day, year);
    }

    /**
     * This named reader also reads by slot rather than by name, relying on the same month, day,
     * year order.
     */
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        int month = persist.readInt(0);
        int day   = persist.readInt(1);
        int year  = persist.readInt(2);
        return new Date(month, day, year);
    }

    public int compare(Object left, Object right, ICompareValueClass nested)
    {
        if(left == right)
        {
            return 100;
        }
        if(left == null || right == null)
        {
            return 0;
        }
        if(!(right instanceof Date))
        {
            return 0;
        }
        else
        {
            Date l = (Date)left;
            Date r = (Date)right;
            // Only an exact match of all three fields scores 100. Matching month or year alone
            // earns no partial score.
            if(l.GetDay() == r.GetDay() && l.GetMonth() == r.GetMonth() && l.GetYear() == r.GetYear())
            {
                return 100;
            }
            return 0;
        }
    }

    public Object createValue(Object sourceToCopy)
    {
        return null;
    }

    public String getCanonicalName()
    {
        return ".script.Date";
    }

    public String getClassName()
    {
        return "com.bravoria.test.ft.script.Date";
    }

    public MethodSpecification getValueFactory(Object theObject)
    {
        Date date = (Date)theObject;
        Object[] args       = (Object[])null;

        // A day of 0 leaves the day out, so atDate gets only the month and the year. Any other
        // day, including a negative one, gives all three arguments in month, day, year order.
        if(date.GetDay() != 0)
        {
            args = new Object[] {
                                        new Integer(date.GetMonth()),
                                        new Integer(date.GetDay()),
                                        new Integer(date.GetYear())
            };
        }
        else
        {
            args = new Object[] {
                                        new Integer(date.GetMonth()),
                                        new Integer(date.GetYear())
            };
        }
        return MethodSpecification.scriptMethod("atDate", args);
    }
}
