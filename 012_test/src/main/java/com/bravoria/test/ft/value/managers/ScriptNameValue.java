/*
 * Converts a script Name, a name string paired with an integer index, to and from persisted form,
 * rates how alike two Names are, and describes the atName call that rebuilds one. The name is
 * written before the index. The positional reader relies on that order, taking the name from slot
 * 0 and the index from slot 1, while the named reader looks up each field by name.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Name;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptNameValue implements IManageValueClass, IValueFactoryProvider
{
    private static final String CLASSNAME     = "com.bravoria.test.ft.script.Name";
    private static final String CANONICALNAME = ".script.Name";

    private static final String NAME  = "Name";
    private static final String INDEX = "Index";

    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        Name name = (Name)theObject;
        persist.write(ScriptNameValue.NAME, name.getName());
        persist.write(ScriptNameValue.INDEX, name.getIndex());
    }

    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        String name  = (String)persist.read(0);
        int index = persist.readInt(1);
        return new Name(name, index);
    }

    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        String name  = (String)persist.read(ScriptNameValue.NAME);
        int index = persist.readInt(ScriptNameValue.INDEX);
        return new Name(name, index);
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
        if(!(right instanceof Name))
        {
            return 0;
        }
        else
        {
            Name l = (Name)left;
            Name r = (Name)right;

            // The same name with the same index scores 100, the same name with a different index
            // scores 50, and a different name scores 0. For example, Name(OK, 1) against Name(OK,
            // 2) scores 50.
            return l.getName().equals(r.getName()) ? l.getIndex() == r.getIndex() ? 100 : 50
                                                   : 0;
        }
    }

    public Object createValue(Object sourceToCopy)
    {
        return null;
    }

    public String getCanonicalName()
    {
        return ".script.Name";
    }

    public String getClassName()
    {
        return "com.bravoria.test.ft.script.Name";
    }

    public MethodSpecification getValueFactory(Object theObject)
    {
        Name name = (Name)theObject;
        Object[] args       = (Object[])null;

        // An index of zero or less is left out of the call, so only a positive index appears. For
        // example, Name(OK, 2) becomes atName with OK and 2, while Name(OK, 0) becomes atName with
        // OK alone.
        if(name.getIndex() <= 0)
        {
            args = new Object[] {name.getName()};
        }
        else
        {
            args = new Object[] {name.getName(), new Integer(name.getIndex())};
        }
        return MethodSpecification.scriptMethod("atName", args);
    }
}
