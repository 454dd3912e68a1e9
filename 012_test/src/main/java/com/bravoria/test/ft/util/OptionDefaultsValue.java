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
 * <br>
 * 
 * @ft.valuemanager Simple Deep class for the containing the default values of OM2 options. Used to write
 *                  the option default values file.
 * @see OptionDefaults
 */
public class OptionDefaultsValue implements IManageValueClass
{
    private static final String CLASSNAME    = "com.bravoria.test.ft.util.OptionDefaults"; //$NON-NLS-1$
    private static final String CANONICALNAME= ".OptionDefaults"; //$NON-NLS-1$
    
    private static final String NAME           = "Name"; //$NON-NLS-1$
    private static final String DEFAULT_VALUE  = "Default"; //$NON-NLS-1$

    private static FtDebug debug = new FtDebug("optionDefaults"); // $NON-NLS-1$

   
    /**
     * Persist data OUT
     */
    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        // Only cast. The values written come from the shared table, not from theObject.
        OptionDefaults defaults = (OptionDefaults) theObject;
        HashtableEx options = OptionDefaults.getDefaults();

        int length = (options != null) ? options.size() : 0;
        // A missing or empty table writes nothing, and persistIn returns null for zero items.
        if (length == 0) return;

        // Items are written as alternating Name and Default entries, two per option.
        Enumeration enumeration = options.keys();
        while (enumeration.hasMoreElements())
        {
            String name = (String) enumeration.nextElement();
            persist.write(NAME,name);

            Object defaultValue = options.get(name);
            try
            {
                persist.write(DEFAULT_VALUE,defaultValue ,true);
            }
            catch (Exception exc)
            {
                // The value could not be persisted; write a placeholder string instead.
                debug.error("*** Unsupported default value data-type in OptionDefaults: " + exc); //$NON-NLS-1$
                // The placeholder keeps each name paired with a value, so reading by pairs stays
                // aligned.
                persist.write(DEFAULT_VALUE,"<unsupported data-type: " + defaultValue + ">"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    /**
     * Persist data IN
     */
    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        int length = persist.getItemCount();
        if (length == 0) return null;

        // Two items per option; for example, 6 items give 3 options.
        HashtableEx options = new HashtableEx(length/2);

        for (int index=0; index< length; index++)
        {
            // index advances twice per pass: the name is at an even index and its value at the
            // next odd one. The item count must therefore be even.
            String name =(String)persist.read(index++);

            Object defaultValue= persist.read(index);

            options.put(name,defaultValue);
        }

        // Construction installs options as the shared defaults table.
        return new OptionDefaults(options);
    }

    /**
     * Persist data IN named
     */
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        int length = persist.getItemCount();
        if (length == 0)
            return null;

        HashtableEx options = new HashtableEx(length/2);

        for (int index=0; index< length; index++)
        {
            // Same pairwise layout as the unnamed reader above.
            String name =(String)persist.read(index++);

            Object defaultValue = persist.read(index);

            options.put(name,defaultValue);
        }

        return new OptionDefaults(options);
    }

    /**
     * Create a copy of the specified object; not supported, always returns null.
     */
    public Object createValue(Object sourceToCopy)
    {
        return null;
    }

    /**
     * Compare two objects to each other
     * @param left Object to perform comparison against
     * @param right The object performing the comparison with
     * @param nested recursive descent comparing nested object data-structures.
     * 
     * @return always 0
     */
    public int compare(Object left, Object right, ICompareValueClass nested)
    {
        return 0;
    }
    
    /**
     * Returns the canonical name of the "IManageValueClass" implementing class.
     */
    public String getCanonicalName()
    {
        return CANONICALNAME;
    }
    
    /**
     * Returns the class of the value object which is managed by the "IManageValueClass"
     * implementing class.
     */
    public String getClassName()
    {
        return CLASSNAME;
    }
}
