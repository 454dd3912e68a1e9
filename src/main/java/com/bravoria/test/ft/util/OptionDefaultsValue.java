/*
 * Lets XmlPersist save and restore OptionDefaults as a flat sequence of alternating items. Each
 * option writes its name, then its default value. Reading turns each consecutive pair back into a
 * table entry and wraps the table in a new OptionDefaults, whose constructor makes it the shared
 * set. Comparison and value creation are not supported.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;

/**
* Value Class Implementation of the persistence
* transforms for the OptionDefaults class.
*/

public class OptionDefaultsValue implements IManageValueClass
{
    private final static String CLASSNAME = "com.bravoria.test.ft.util.OptionDefaults";
    private final static String VALUECLASSNAME = ".OptionDefaults";

    /** Name of the element containing the option name */
    private final static String NAME = "Name";

    /** Name of the element containing the default value */
    private final static String DEFAULT_VALUE = "Default";

    /** Debug object */
    private static FtDebug debug = new FtDebug("optionDefaults");

    public OptionDefaultsValue()
    {
    }

    /**
     * Writes each option default as a name/value pair.
     */
    public void persistOut(Object instance, IPersistOut persistOut, IAuxiliaryDataManager aux)
    {
        // The cast throws ClassCastException for any other type, but the entries themselves are
        // read from the shared table through getDefaults.
        OptionDefaults optionDefaults = (OptionDefaults)instance;

        int numberOfDefaults = 0;
        HashtableEx ld = OptionDefaults.getDefaults();
        // A null table is treated the same as an empty one, so nothing is written.
        if(ld != null)
            numberOfDefaults = ld.size();

        // If no defaults were found then simply return
        if(numberOfDefaults == 0)
            return;

        // For each option default found in the list, write
        Enumeration e = ld.keys();
        while(e.hasMoreElements()) {
            String opName = (String)e.nextElement();

            // Write the name
            persistOut.write(NAME, opName);

            // Lookup the default value that is set and then write it
            Object opValue = ld.get(opName);
            try {
                // The default value is written right after its name, which keeps the strict
                // name/value alternation that persistIn relies on.
                persistOut.write(DEFAULT_VALUE, opValue, true);
            } catch(Exception ex) {
                // Unsupported data-type. Write a marker value
                debug.error("*** Unsupported default value data-type in OptionDefaults: " + ex);
                StringBuffer opValueDescr = new StringBuffer();
                opValueDescr.append("<unsupported data-type: ");
                opValueDescr.append(opValue);
                opValueDescr.append('>');
                // A string marker replaces a value that cannot be written, so the pair stays
                // complete. On reload, that option's default comes back as this string rather than
                // its original type.
                persistOut.write(DEFAULT_VALUE, opValueDescr.toString());
            }
        }
        return;
    }

    public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager aux)
    {
        int numberOfElements = persistIn.getItemCount();
        // With zero items, no instance is built, so OptionDefaults.loadFile falls back to an empty
        // table.
        if(numberOfElements == 0)
            return(null);

        // The table's initial capacity is half the item count because items come in pairs; for
        // example, 4 items give capacity 2.
        HashtableEx defaults = new HashtableEx(numberOfElements/2);
        // Java evaluates arguments left to right, so read(i++) takes the name at i and read(i)
        // takes the value at i+1. The loop's ++i then moves to the next pair; 4 items are read as
        // (0,1) and (2,3).
        for(int i = 0; i < numberOfElements; ++i)
            defaults.put((String)persistIn.read(i++), persistIn.read(i));

        return(new OptionDefaults(defaults));
    }

    public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager aux)
    {
        int numberOfElements = persistIn.getItemCount();
        if(numberOfElements == 0)
            return(null);

        HashtableEx defaults = new HashtableEx(numberOfElements/2);
        // This reads the same pairs as the unnamed reader above, using positional reads on the
        // named interface.
        for(int i = 0; i < numberOfElements; ++i)
            defaults.put((String)persistIn.read(i++), persistIn.read(i));

        return(new OptionDefaults(defaults));
    }

    public int compare(Object instance, Object other, ICompareValueClass aux)
    {
        // comparison is not supported
        return(0);
    }

    public Object createValue(Object instance)
    {
        // Do not support operation
        return(null);
    }

    public String getCanonicalName()
    {
        // The value name is the class name with the package removed, keeping the leading dot.
        return(OptionDefaultsValue.VALUECLASSNAME);
    }

    /**
     * Returns the name of the class handled by
     * this value class.
     */
    public String getClassName()
    {
        return(OptionDefaultsValue.CLASSNAME);
    }
}
