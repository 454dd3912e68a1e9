package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.MergedOption;
import com.bravoria.test.ft.util.MergedOptions;
import com.bravoria.test.ft.util.OptionDefinition;
import com.bravoria.test.ft.util.OptionDefinitions;
import com.bravoria.test.ft.util.OptionManager;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Builds ObjectMapPropertySets from options in the "Object_Mapping_Properties" category. Sources
 * are merged defaults, current option values, or "original" values (the first legal value of each
 * option).
 */
public class ObjectMapPropertySetManager
{
    private static FtDebug debug = new FtDebug("ObjectMapPropertySet");

    public ObjectMapPropertySetManager()
    {
    }

    // Get the current default propertySet
    public ObjectMapPropertySet getDefaultObjectMapProperties()
    {
        if(FtDebug.DEBUG) debug.verbose("ObjectMapPropertyManager.getUserDefaultObjectMapProperties");

        ObjectMapPropertySet retSet = new ObjectMapPropertySet();

        // Get all the category=Object_Mapping_Properties option definitions
        Vector optDefs = MergedOptions.getOptions("Object_Mapping_Properties");
        // With no merged options in the category, an empty set is returned.
        if(optDefs == null) 
	{
	    return retSet;
	}

	int size = optDefs.size();
        for(int i=0; i < size; i++)
        {
            MergedOption optDef = (MergedOption)optDefs.elementAt(i);
            String name = optDef.getName();
            retSet.addProperty(name,optDef.getDefaultValue());
            if(FtDebug.DEBUG)
                debug.verbose("adding name="+name+" value="+OptionManager.getString(name));
        }

        return retSet;
    }

    // Get the current propertySet
    public ObjectMapPropertySet getCurrentObjectMapProperties()
    {
        if(FtDebug.DEBUG) debug.verbose("ObjectMapPropertyManager.getObjectMapProperties");

        ObjectMapPropertySet retSet = new ObjectMapPropertySet();

        // Get all the category=Object_Mapping_Properties option definitions
        Vector options = OptionDefinitions.getOptionsAsVector();
        int size = options.size();
        for(int i=0; i < size; i++)
        {
            OptionDefinition option = (OptionDefinition)options.elementAt(i);
            if(option.getCategory().equals("Object_Mapping_Properties"))
            {
                String name = option.getName();
                // Current values are read back as strings, whatever type the option holds.
                retSet.addProperty(name,OptionManager.getString(name));
                if(FtDebug.DEBUG)
                    debug.verbose("adding name="+name+" value="+OptionManager.getString(name));
            }
        }

        return retSet;
    }

    /**
     * Writes each property into OptionManager as is. A null set is ignored, and names are not
     * checked against the defined options.
     */
    public void setCurrentObjectMapProperties(ObjectMapPropertySet properties)
    {
        if (properties == null)
            return;

        Enumeration enm = properties.getPropertyEnumeration();
        while (enm.hasMoreElements())
        {
            ObjectMapProperty property = (ObjectMapProperty)enm.nextElement();
            OptionManager.set(property.getName(), property.getValue());
        }
    }

    // Get the original propertySet
    public ObjectMapPropertySet getOriginalObjectMapProperties()
    {
        if(FtDebug.DEBUG) debug.verbose("ObjectMapPropertyManager.getOriginalObjectMapProperties");

        ObjectMapPropertySet retSet = new ObjectMapPropertySet();

        // Get all the category=Object_Mapping_Properties option definitions
        Vector options = OptionDefinitions.getOptionsAsVector();
        int size = options.size();
        for(int i=0; i < size; i++)
        {
            OptionDefinition option = (OptionDefinition)options.elementAt(i);
            if(option.getCategory().equals("Object_Mapping_Properties"))
            {
                String name = option.getName();
                Vector valuesVector = option.getLegalValuesAsVector();
                // Every option in the category must have at least one legal value, because
                // firstElement fails on an empty Vector.
                String value = (String)valuesVector.firstElement();
                retSet.addProperty(name, value);
                if(FtDebug.DEBUG)
                    debug.verbose("adding name="+name+" value="+value);
            }
        }

        return retSet;
    }

    // Get the Original property value, based on a given Property name
    public ObjectMapProperty getObjectMapPropertyOriginalValue(String propName)
    {
        if(FtDebug.DEBUG) debug.verbose("ObjectMapPropertyManager.getObjectMapPropertyOriginalValue");

        ObjectMapProperty retProp = null;

        // Get all the category=Object_Mapping_Properties option definitions
        Vector options = OptionDefinitions.getOptionsAsVector();
        int size = options.size();
        // Stops at the first option whose name matches. Returns null when the name is not a
        // defined object-map property.
        for(int i=0; (i < size) && (retProp == null) ; i++)
        {
            OptionDefinition option = (OptionDefinition)options.elementAt(i);
            if(option.getCategory().equals("Object_Mapping_Properties"))
            {
                if (propName.equals(option.getName()))
                {
                    String name = propName;
                    Vector valuesVector = option.getLegalValuesAsVector();
                    String value = (String)valuesVector.firstElement();
                    retProp = new ObjectMapProperty(name, value);
                    if(FtDebug.DEBUG)
                        debug.verbose("Original Value name="+name+" value="+value);
                }
            }
        }

        return retProp;
    }

    public ObjectMapPropertySet updateExistingObjectMapPropertySet(ObjectMapPropertySet setIn)
    {
        //Description: Creates and returns a complete set of object map properties
        //             using the propertySet passed in to provide the defined values.
        //             If a property is added to or removed from the set, then the
        //             revised set of object map properties may become out of sync with
        //             the saved existing inputed set of properties that need updating.
        //             This method will fill/set out the new incomplete set of properties
        //             such that when an old set is loaded it will be filled with defaults
        //             for missing set properties and will ignore additional properties
        //             now outdated and no longer defined.
        if(FtDebug.DEBUG) debug.verbose("ObjectMapPropertyManager.updateObjectMapPropertySet");

        ObjectMapPropertySet retSet = null;

        // With no usable input, the whole set comes from original values.
        if ((setIn == null) || (setIn.isEmpty()))
            retSet = getOriginalObjectMapProperties(); //use app default set as seed set, any revised defaults will be used, ignore any existing old header set
        else
        {
            retSet = new ObjectMapPropertySet(); //create new blank set

            // Get current set of object map property definitions
            Vector options = OptionDefinitions.getOptionsAsVector();
            int size = options.size();
            for(int i=0; i < size; i++)
            {
                OptionDefinition option = (OptionDefinition)options.elementAt(i);

                //Extract property if category Object Map Properties
                if(option.getCategory().equals("Object_Mapping_Properties"))
                {
                    // Extract the property from the applicable proplist, set to default if not in applicable proplist
                    String name = option.getName();
                    // Keeps only currently defined names. For example, input {A, X} with defined
                    // {A, B} gives A from the input and B from its original value, and X is
                    // dropped.
                    ObjectMapProperty objPropDefined = setIn.getProperty(name);
                    if ((objPropDefined == null) || (objPropDefined.getName()==null))
                        objPropDefined = getObjectMapPropertyOriginalValue(name);

                    retSet.addProperty(objPropDefined);
                }
            }
        }

        return retSet;
    }

    /**
     * tryName must be non-null. The scan visits every option, even after a match.
     */
    public boolean isObjectMapPropertyName(String tryName)
    {
        //Returns:  T/F if name of property is in allowed defined set of property names
        boolean retVal = false;
        Vector options = OptionDefinitions.getOptionsAsVector();
        int size = options.size();
        for(int i=0; i < size; i++)
        {
            OptionDefinition option = (OptionDefinition)options.elementAt(i);
            if(option.getCategory().equals("Object_Mapping_Properties"))
            {
                String cmpName = option.getName();
                if (tryName.equals(cmpName))
                {
                    retVal = true;
                }
            }
        }
        return retVal;
    }

}
