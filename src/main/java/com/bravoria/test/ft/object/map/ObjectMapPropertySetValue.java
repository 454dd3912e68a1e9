/*
 * Persistence manager that writes an ObjectMapPropertySet as one item per property, each tagged
 * "MapProperty", and rebuilds a set from either a positional or a named reader. Each item is
 * itself an ObjectMapProperty, so writing and reading the name and value are left to the
 * persistence layer for that type.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;

/**
 * Object map property set persistence manager.
 */
public class
    ObjectMapPropertySetValue
    implements IManageValueClass
{

    //========================================================================
    // Static Members.

    /** Debug instance */
    private static FtDebug debug = new FtDebug("map");

    /** Name of the class that is managed. */
    private static final String     CLASSNAME
        = ObjectMapPropertySet.class.getName();

    /** Canonical name used for type abstraction. */
    private static final String     CANONICALNAME
        = ".MapPropertySet";

    /**
     * Every entry is written under this tag, and the named reader accepts only items that carry
     * it.
     */
    private static final String     MAPPROPERTY
        =  "MapProperty";

    //========================================================================
    // Constructors.

    /**
     * Persist manager.
     */
    public
        ObjectMapPropertySetValue()
    {
        super();
    }


    //========================================================================
    // IManageValueClass Methods.

    /* No doc required. */
    public String
        getClassName()
    {
        return CLASSNAME;
    }

    /* No doc required. */
    public String
        getCanonicalName()
    {
        return CANONICALNAME;
    }

    /* No doc required. */
    public int
        compare(Object value1, Object value2, ICompareValueClass sc)
    {
        // Always returns 0, whatever the arguments.
        return 0;
    }

    /* No doc required. */
    public Object
        createValue(Object value)
    {
        // Returns null for any input.
        return null;
    }

    /* No doc required. */
    public void
        persistOut(
              Object value
            , IPersistOut po
            , IAuxiliaryDataManager adm
            )
    {
        ObjectMapProperty   mapProperty;

        ObjectMapPropertySet properties
            = (ObjectMapPropertySet)value;

        Enumeration it
            = properties.getPropertyEnumeration();

        // Writes one item per property in the set's enumeration order. An empty set writes
        // nothing.
        while(it.hasMoreElements())
        {
            mapProperty
                = (ObjectMapProperty)it.nextElement();

            mapProperty.getName();
            po.write(MAPPROPERTY, mapProperty);
        }
    }

    /* No doc required. */
    public Object
        persistIn(IPersistIn pi, IAuxiliaryDataManager adm)
    {
        Object obj;

        ObjectMapPropertySet properties
            = new ObjectMapPropertySet();

        // The positional reader takes every item and casts it to ObjectMapProperty. A later item
        // with a name already seen replaces the earlier one through addProperty.
        int itemsN = pi.getItemCount();
        for(int i = 0;i < itemsN;i ++)
        {
            obj = pi.read(i);
            properties.addProperty((ObjectMapProperty)obj);
        }

        return properties;
    }

    /* No doc required. */
    public Object
        persistIn(IPersistInNamed pin, IAuxiliaryDataManager adm)
    {
        String nameS;

        ObjectMapPropertySet properties
            = new ObjectMapPropertySet();

        int itemsN = pin.getItemCount();
        for(int i = 0;i < itemsN;i ++)
        {
            nameS = pin.getName(i);
            // Items with any other name are skipped, so unrelated tags in the input do not stop
            // the load.
            if(nameS.equals(MAPPROPERTY))
            {
                properties.addProperty((ObjectMapProperty)pin.read(i));
            }
        }

        return properties;
    }

}
