/*
 * Persists script Date values as month, day and year integers, rebuilds them, compares them field
 * by field and renders them as an atDate script call. Both persistIn forms read positions 0, 1 and
 * 2, so they depend on persistOut's month, day, year write order rather than on the item names.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Date;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptDateValue implements IManageValueClass, IValueFactoryProvider
{
    private static final String CLASSNAME = "com.bravoria.test.ft.script.Date";
    private static final String CANONICALNAME = ".script.Date";
    private static final String MONTH = "Month";
    private static final String DAY = "Day";
    private static final String YEAR = "Year";
    
    public void persistOut(Object nativeForm, IPersistOut persistOut, IAuxiliaryDataManager mgr)
    {
        Date a = (Date)nativeForm;
        persistOut.write(MONTH, a.GetMonth());
        persistOut.write(DAY, a.GetDay());
        persistOut.write(YEAR, a.GetYear());
    }

    public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager mgr2)
    {
        int month = persistIn.readInt(0);
        int day = persistIn.readInt(1);
        int year = persistIn.readInt(2);
        return new Date(month, day, year);
    }

    public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager mgr2)
    {
        // Reads by position exactly like the positional form, not by the MONTH, DAY and YEAR keys.
        int month = persistIn.readInt(0);
        int day = persistIn.readInt(1);
        int year = persistIn.readInt(2);
        return new Date(month, day, year);
    }

    public int compare(Object nativeForm, Object other, ICompareValueClass mgr)
    {
        if(nativeForm == other)
            return 100;
        if(nativeForm == null || other == null)
            return 0;
        if(!(other instanceof Date))
            return 0;
        Date d1 = (Date)nativeForm;
        Date d2 = (Date)other;
        // Scores 100 only when day, month and year all match. The day is checked first, and any
        // mismatch returns 0 at once.
        if(d1.GetDay() != d2.GetDay())
            return 0;
        return d1.GetMonth() != d2.GetMonth() ? 0 : d1.GetYear() != d2.GetYear() ? 0 : 100;
    }

    public Object createValue(Object nativeForm)
    {
        return null;
    }
    
    public String getValueName()
    {
        return CANONICALNAME;
    }

    public String getClassName()
    {
        return CLASSNAME;
    }
    
    public MethodSpecification getValueFactory(Object nativeForm)
    {
        Date a = (Date)nativeForm;
        Object o = null;
        // The arguments are boxed in month, day, year order, the same order the Date constructor
        // takes in persistIn.
        return MethodSpecification.scriptMethod("atDate", new Object[] {
            new Integer(a.GetMonth()),
            new Integer(a.GetDay()),
            new Integer(a.GetYear())
        });
    }
}
