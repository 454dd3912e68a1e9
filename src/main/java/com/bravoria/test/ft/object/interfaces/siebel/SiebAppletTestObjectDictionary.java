package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.sys.HashtableEx;

/**
 * A hashtable-derived dictionary class used to hold SiebAppletTestObject objects. 
 */
public class SiebAppletTestObjectDictionary extends HashtableEx {
    
    /**
     * Used internally as the key value
     */
    static final String REPOSITORY_NAME = "RepositoryName";
    
    /**
     * Private constructor
     */
    private SiebAppletTestObjectDictionary()
    {
    }
    
    /**
     * Creates a dictionary representing the given test object array
     * 
     * @param tos test object array whose contents to use to populate the dictionary
     * @return populated dictionary whose keys are the repository names of the given test objects
     */
    public static SiebAppletTestObjectDictionary createDictionary(TestObject[] tos)
    {
        SiebAppletTestObjectDictionary tod = new SiebAppletTestObjectDictionary();
        // A null array yields an empty dictionary, never null.
        if(tos != null)
        {
            for (int toIndex = 0; toIndex < tos.length; toIndex++) 
            {
                // Every element must be a SiebTestObject or the cast throws ClassCastException.
                // The key is the child's RepositoryName property.
                SiebTestObject to = (SiebTestObject)tos[toIndex];
                tod.put(to.getProperty(REPOSITORY_NAME), to);
            }
            return tod;
        }
        return tod;
    }
}
