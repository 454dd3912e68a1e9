/*
 * Converts a script Id, which wraps a long, to and from persisted form, rates whether two Ids
 * match, and describes the atId script call that rebuilds one. The value is written under one name
 * and read back as a long, either from slot 0 or by that name.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Id;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptIdValue implements IManageValueClass, IValueFactoryProvider
{
    private static final String CLASSNAME     = "com.bravoria.test.ft.script.Id";
    private static final String CANONICALNAME = ".script.Id";

    private static final String ID = "Id";

    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        Id id = (Id)theObject;
        persist.write(ScriptIdValue.ID, id.getId());
    }

    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        long id = persist.readLong(0);
        return new Id(id);
    }

    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        long id = persist.readLong(ScriptIdValue.ID);
        return new Id(id);
    }

    /**
     * Scores 100 for the same reference or for equal ids. It scores 0 when either side is null,
     * when the right side is not an Id, or when the ids differ, so there is no partial score.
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
        if(!(right instanceof Id))
        {
            return 0;
        }
        else
        {
            Id l = (Id)left;
            Id r = (Id)right;
            return l.getId() == r.getId() ? 100 : 0;
        }
    }

    public Object createValue(Object sourceToCopy)
    {
        return null;
    }

    public String getCanonicalName()
    {
        return ".script.Id";
    }

    public String getClassName()
    {
        return "com.bravoria.test.ft.script.Id";
    }

    public MethodSpecification getValueFactory(Object o)
    {
        Id id = (Id)o;
        // The long is boxed so that it can travel in the Object argument array of the script call.
        Object[] args = {new Long(id.getId())};
        return MethodSpecification.scriptMethod("atId", args);
    }
}
