package com.bravoria.test.ft.services;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * The helper class used to persist in and out Datapool values.
 * 
 */
public class DatapoolStoreValue implements IManageValueClass
{
    private static FtDebug debug = new FtDebug("log"); // $NON-NLS-1$
    
    /**
     * Must match the fully qualified name of DatapoolStore so that this manager is chosen for it.
     */
    private static final String CLASSNAME = "com.bravoria.test.ft.services.DatapoolStore";
    private static final String CANONICALNAME = ".DpStore";    
    
    private static final String DP_VARIABLE   = "dpvariable";
    private static final String DP_VALUE   = "dpvalue";
    
    /**
     * Constructor used to create a manager used to read in and write out
     * the data for DatapoolStore objects.
    */
    public DatapoolStoreValue()
    {
    }

    /**
     * @see IManageValueClass#compare(Object, Object, ICompareValueClass)
     */
    public int compare(Object left, Object right, ICompareValueClass nested)
    {
        // Scores are all or nothing: 100 for a full match, and 0 otherwise. Null or
        // non-DatapoolStore operands also score 0.
        if (left == null || right == null || !(left instanceof DatapoolStore) || !(right instanceof DatapoolStore))
        {
            return 0;
        }
        
        // Prepare default variables to compare
        int dpLeftcount = ((DatapoolStore)left).getTotalRecords();
        int dpRightcount = ((DatapoolStore)right).getTotalRecords();

        // Must have same amount of dpvariables
        if (dpLeftcount != dpRightcount)
            return 0;
        // Compare each variable name and value in order
        String leftDpVariable = null;
        String rightDpVariable = null;
        String leftDpValue = null;
        String rightDpValue = null;
        
        // Comparison is by position. The same pairs in a different order score 0.
        for (int i=0; i < dpLeftcount; i++)
        {
            leftDpVariable = ((DatapoolStore)left).getDpVariableNameAtIndex(i);
            rightDpVariable = ((DatapoolStore)right).getDpVariableNameAtIndex(i);
            // Names and values are non-null here, because addDpVariable rejects null names,
            // replaces null values with "", and i stays below count.
            if (!leftDpVariable.equals(rightDpVariable))
            {
                return 0; // both don't match
            }
            leftDpValue = ((DatapoolStore)left).getDpVariableValueAtIndex(i);
            rightDpValue = ((DatapoolStore)right).getDpVariableValueAtIndex(i);
            
            if (!leftDpValue.equals(rightDpValue))
            {
                return 0; // both don't match
            }
        }
        return 100; // everything matched
    }
    
    /**
     * @see IManageValueClass#createValue(Object)
    */
    public Object createValue(Object sourceToCopy)
    {
        // Returns the same reference; no copy is made.
        return sourceToCopy;
    }

    /**
     * @see IManageValueClass#getCanonicalName()
     */
    public String getCanonicalName()
    {
        return CANONICALNAME;
    }

    /**
     * @see IManageValueClass#getClassName()
     */
    public String getClassName()
    {
        return CLASSNAME ;
    }

    /**
     * @see IManageValueClass#persistIn(IPersistIn, IAuxiliaryDataManager)
     */
    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        
        // Item 2k is a name and item 2k+1 is its value, matching the write order in persistOut.
        int variableCount = persist.getItemCount();
        DatapoolStore dpStore = new DatapoolStore();
        
        // read the var names and values in pairs
        // i.e i when even value is DpVariable and when odd Dpvalue as String.
        // persist pool contains items in {dpvar,dpvalue} format.
        for (int i=0; i < variableCount ; i=i+2)
        {
            if(FtDebug.DEBUG)
                debug.debug("Persisting in Datapool values at zero index " + i);
            // Pairs pass through addDpVariable, so a pair with an empty name is dropped on read.
            dpStore.addDpVariable((String)persist.read(i), (String)persist.read(i+1));
        }
        
        return dpStore;
    }

    /**
     * @see IManageValueClass#persistIn(IPersistInNamed, IAuxiliaryDataManager)
     */
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        int variableCount = persist.getItemCount();
        DatapoolStore dpStore = new DatapoolStore();
        
        for (int i=0; i < variableCount; i=i+2)
        {
            if(FtDebug.DEBUG)
                debug.debug("Persisting in Datapool values at index " + i);
            dpStore.addDpVariable((String)persist.read(i), (String)persist.read(i+1));
        }
        return dpStore;
    }

    /**
    * @see IManageValueClass#persistOut(Object, IPersistOut, IAuxiliaryDataManager)
    */
    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        if (theObject == null || ! (theObject instanceof DatapoolStore))
            return; // nothing to persist
        
        // Handling DatapoolStore object here   
        DatapoolStore dpStore = (DatapoolStore)theObject;
        
        int dpCount = dpStore.getTotalRecords();
        // An empty store writes no items and reads back as an empty store.
        if (dpCount > 0)
        { // persist out only if Dp variables are registered
            if(FtDebug.DEBUG) 
                debug.debug("Persisting out Datapool values for count" + dpCount);
            // write out each Dp variable and its value to persist
            for (int i=0; i < dpCount; i++)
            {
                // The name must be written before its value, because persistIn reads the items
                // back as name/value pairs.
                persist.write(DP_VARIABLE, dpStore.getDpVariableNameAtIndex(i));
                persist.write(DP_VALUE, dpStore.getDpVariableValueAtIndex(i));
            }
        }
    }
}
