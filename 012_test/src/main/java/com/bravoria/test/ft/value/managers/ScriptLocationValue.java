/*
 * Converts a script Location, which holds a location string, to and from persisted form, rates
 * whether two Locations match, and describes how a script refers to one. The string is stored
 * under the name Loc or in slot 0, and it is wrapped in a new Location on reading.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptLocationValue implements IManageValueClass, IValueFactoryProvider
{
    private static final String CLASSNAME     = "com.bravoria.test.ft.script.Location";
    private static final String CANONICALNAME = ".script.Loc";

    private static final String LOCATION = "Loc";

    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        Location location = (Location)theObject;
        persist.write(ScriptLocationValue.LOCATION, location.getLocation());
    }

    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        String location = (String)persist.read(0);
        return new Location(location);
    }

    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        String location = (String)persist.read(ScriptLocationValue.LOCATION);
        return new Location(location);
    }

    /**
     * Exact, case-sensitive string equality scores 100. Anything else scores 0, including a null
     * side or a right value that is not a Location.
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
        if(!(right instanceof Location))
        {
            return 0;
        }
        else
        {
            Location l = (Location)left;
            Location r = (Location)right;
            return l.getLocation().equals(r.getLocation()) ? 100 : 0;
        }
    }

    public Object createValue(Object sourceToCopy)
    {
        return null;
    }

    public String getCanonicalName()
    {
        return ".script.Loc";
    }

    public String getClassName()
    {
        return "com.bravoria.test.ft.script.Location";
    }

    public MethodSpecification getValueFactory(Object o)
    {
        Location location = (Location)o;
        // A predefined location is written as a script constant named by its string. Any other
        // location becomes an atLocation call whose only argument is that string.
        if(location.isPredefinedLocation())
        {
            return MethodSpecification.scriptConstant(location.getLocation());
        }
        Object[] args = {location.getLocation()};
        return MethodSpecification.scriptMethod("atLocation", args);
    }
}
