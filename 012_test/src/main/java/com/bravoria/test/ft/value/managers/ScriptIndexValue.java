/*
 * Converts a script Index, which wraps an int, to and from persisted form, rates whether two
 * Indexes match, and describes the atIndex script call that rebuilds one. The value is written
 * under one name and read back as an int, either from slot 0 or by that name.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptIndexValue implements IManageValueClass, IValueFactoryProvider
{
    private static final String CLASSNAME     = "com.bravoria.test.ft.script.Index";
    private static final String CANONICALNAME = ".script.Index";

    private static final String INDEX = "Index";

    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        Index index = (Index)theObject;
        persist.write(ScriptIndexValue.INDEX, index.getIndex());
    }

    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        int index = persist.readInt(0);
        return new Index(index);
    }

    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        int index = persist.readInt(ScriptIndexValue.INDEX);
        return new Index(index);
    }

    /**
     * Scores 100 for the same reference or for equal index values. It scores 0 when either side is
     * null, when the right side is not an Index, or when the values differ; there is no partial
     * score.
     */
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
        if(!(right instanceof Index))
        {
            return 0;
        }
        else
        {
            Index l = (Index)left;
            Index r = (Index)right;
            return l.getIndex() == r.getIndex() ? 100 : 0;
        }
    }

    public Object createValue(Object sourceToCopy)
    {
        return null;
    }

    public String getCanonicalName()
    {
        return ".script.Index";
    }

    public String getClassName()
    {
        return "com.bravoria.test.ft.script.Index";
    }

    public MethodSpecification getValueFactory(Object o)
    {
        Index index = (Index)o;
        // The int is boxed as an Integer so it fits the Object argument array.
        Object[] args = {new Integer(index.getIndex())};
        return MethodSpecification.scriptMethod("atIndex", args);
    }
}
