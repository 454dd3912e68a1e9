/*
 * Converts a script Position, which wraps an int, to and from persisted form, rates whether two
 * Positions match, and describes the atPosition script call that rebuilds one. The value is
 * written under one name and read back as an int, either from slot 0 or by that name.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Position;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptPositionValue implements IManageValueClass, IValueFactoryProvider
{
    private static final String CLASSNAME     = "com.bravoria.test.ft.script.Position";
    private static final String CANONICALNAME = ".script.Position";

    private static final String POSITION = "Position";

    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        Position position = (Position)theObject;
        persist.write(ScriptPositionValue.POSITION, position.getPosition());
    }

    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        int position = persist.readInt(0);
        return new Position(position);
    }

    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        int position = persist.readInt(ScriptPositionValue.POSITION);
        return new Position(position);
    }

    /**
     * Scores 100 for the same reference or for equal positions. It scores 0 when either side is
     * null, when the right side is not a Position, or when the positions differ; neighbouring
     * positions get no partial score.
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
        if(!(right instanceof Position))
        {
            return 0;
        }
        else
        {
            Position l = (Position)left;
            Position r = (Position)right;
            return l.getPosition() == r.getPosition() ? 100 : 0;
        }
    }

    public Object createValue(Object sourceToCopy)
    {
        return null;
    }

    public String getCanonicalName()
    {
        return ".script.Position";
    }

    public String getClassName()
    {
        return "com.bravoria.test.ft.script.Position";
    }

    public MethodSpecification getValueFactory(Object o)
    {
        Position pos = (Position)o;
        // The int is boxed as an Integer so it fits the Object argument array of the atPosition
        // call.
        Object[] args = {new Integer(pos.getPosition())};
        return MethodSpecification.scriptMethod("atPosition", args);
    }
}
