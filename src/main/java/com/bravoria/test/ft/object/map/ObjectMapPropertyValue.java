/*
 * Persistence manager for a single ObjectMapProperty, written as two items (the name under "Name",
 * then the value under "Value") and read back either by position or by tag.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * Object map property persistence manager.
 */
public class
    ObjectMapPropertyValue
    implements IManageValueClass
{

    //========================================================================
    // Static Members.

    /** Debug instance */
    private static FtDebug debug = new FtDebug("map");

    /** Name of the class that is managed. */
    private static final String     CLASSNAME
        = ObjectMapProperty.class.getName();

    /** Canonical name used for type abstraction. */
    private static final String     CANONICALNAME
        = ".MapProperty";

    /**
     * Tag for the property name. The named reader looks the name up by this tag.
     */
    private static final String     NAME
        =  "Name";

    /**
     * Tag for the property value. The value is written and read as a plain Object with no
     * conversion here.
     */
    private static final String     VALUE
        =  "Value";

    //========================================================================
    // Constructors.

    /**
     * Persist manager.
     */
    public
        ObjectMapPropertyValue()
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
        ObjectMapProperty property
            = (ObjectMapProperty)value;

        // The write order matters: the positional reader takes item 0 as the name and item 1 as
        // the value.
        po.write(NAME, property.getName());
        po.write(VALUE, property.getValue());
    }

    /* No doc required. */
    public Object
            persistIn(IPersistIn pi, IAuxiliaryDataManager adm)
    {
        // The name must read back as a String or the cast fails. The value is passed through as
        // read.
        String nameS = (String)pi.read(0);
        Object value = pi.read(1);

        return new ObjectMapProperty(nameS, value);

    }

    /* No doc required. */
    public Object
            persistIn(IPersistInNamed pin, IAuxiliaryDataManager adm)
    {
        // Lookup by tag makes this reader independent of item order.
        String nameS = (String)pin.read(NAME);
        Object value = pin.read(VALUE);

        return new ObjectMapProperty(nameS, value);
    }

}
