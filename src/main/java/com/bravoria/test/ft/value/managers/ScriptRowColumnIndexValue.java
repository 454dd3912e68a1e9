/*
 * Converts a script RowColumnIndex, a pair of row and column integers, to and from persisted form,
 * rates whether two pairs match, and describes the atRowColumnIndex call that rebuilds one. The
 * row is written before the column. Both readers take the row from slot 0 and the column from slot
 * 1, so the write order matters.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.RowColumnIndex;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptRowColumnIndexValue implements IManageValueClass, IValueFactoryProvider
{
    private static final String CLASSNAME     = "com.bravoria.test.ft.script.RowColumnIndex";
    private static final String CANONICALNAME = ".script.RowColumnIndex";

    private static final String ROWINDEX = "RowIndex";
    private static final String COLUMNINDEX = "ColumnIndex";

    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        RowColumnIndex rowcol = (RowColumnIndex)theObject;
        persist.write(ScriptRowColumnIndexValue.ROWINDEX, rowcol.GetRowIndex());
        persist.write(ScriptRowColumnIndexValue.COLUMNINDEX, rowcol.GetColumnIndex());
    }

    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        int rowIndex = persist.readInt(0);
        int columnIndex = persist.readInt(1);
        return new RowColumnIndex(rowIndex, columnIndex);
    }

    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        int rowIndex = persist.readInt(0);
        int columnIndex = persist.readInt(1);
        return new RowColumnIndex(rowIndex, columnIndex);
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
        if(!(right instanceof RowColumnIndex))
        {
            return 0;
        }
        else
        {
            RowColumnIndex l = (RowColumnIndex)left;
            RowColumnIndex r = (RowColumnIndex)right;
            // Scores 100 only when both the row and the column are equal. A pair that matches in
            // row only, or in column only, still scores 0.
            if(l.GetRowIndex() == r.GetRowIndex() && l.GetColumnIndex() == r.GetColumnIndex())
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
        return ".script.RowColumnIndex";
    }

    public String getClassName()
    {
        return "com.bravoria.test.ft.script.RowColumnIndex";
    }

    public MethodSpecification getValueFactory(Object theObject)
    {
        RowColumnIndex rowcol = (RowColumnIndex)theObject;
        Object[] args       = (Object[])null;
        // Both indices are always passed, row first, and each is boxed as an Integer for the
        // argument array.
        args = new Object[] {new Integer(rowcol.GetRowIndex()), new Integer(rowcol.GetColumnIndex())};
        return MethodSpecification.scriptMethod("atRowColumnIndex", args);
    }
}
