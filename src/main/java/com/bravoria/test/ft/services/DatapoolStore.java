package com.bravoria.test.ft.services;

import java.util.ArrayList;

/**
 * This is a container class, holding a pointer to each script's Datapool variable and value.
 * 
 */
public class DatapoolStore
{
    /**
     * count always equals the size of both lists. The lists are parallel, so the same index pairs
     * a name with its value.
     */
    private int count = 0; // total number of records
    private ArrayList dpVariableList = null; //the Datapool variable names
    private ArrayList dpValueList = null; // we create a temp list to hold the datapool values
    
    public DatapoolStore()
    {
        dpVariableList = new ArrayList();
        dpValueList = new ArrayList();
    }
    
    public DatapoolStore(String dpVariableName, Object dpVariableValue)
    {
        this();
        addDpVariable(dpVariableName, dpVariableValue);
    }
    
    /**
     * Registers a variable name and its value.
     */
    public void addDpVariable(String dpVariableName, Object dpVariableValue)
    {
        // Entries with a null or empty name are dropped and not counted. Duplicate names are kept
        // as separate entries.
        if (dpVariableName == null || dpVariableName.equals("")) //$NON-NLS-1$
        return; // do nothing if no Datapool variable name is defined
        // Values are always stored as Strings, which the String casts in the getters rely on. null
        // becomes "".
        if(dpVariableValue == null)
        dpVariableValue = "";
        // we persist out the values as a String.
        if (!(dpVariableValue instanceof String))
        dpVariableValue = dpVariableValue.toString();
        count++;
        dpVariableList.add(dpVariableName);
        dpValueList.add(dpVariableValue);
    }
    
    /**
     * Accessor method. Returns the Datapool variable name at index i.
     *
     * @param  index 
     *         starts at zero
     */
    public String getDpVariableNameAtIndex(int index)
    {
        // Any index at or above count returns null. A negative index reaches ArrayList.get and
        // throws IndexOutOfBoundsException.
        if (index < count)
            return (String)dpVariableList.get(index);
        return null;
    }
    
    /**
     * Accessor method. Returns the Datapool value at index i.
     *
     * @param  index 
     *         starts at zero
     */
    public String getDpVariableValueAtIndex(int index)
    {
        if (index < count)
            return (String)dpValueList.get(index);
        return null;
    }
    
    /**
     * Accessor method. Returns the total number of Datapool values registered
     */
    public int getTotalRecords()
    {
        return count;
    }
    
    /**
     * For debug only
     */
    public String toString()
    {
        // Produces text such as "{ a : 1 }, { b : 2 }".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++)
        {
            if (i > 0)
                sb.append(", ");
            sb.append("{ ");
            sb.append((String)dpVariableList.get(i));
            sb.append(" : ");
            sb.append(dpValueList.get(i).toString());
            sb.append(" }");
        }
        return sb.toString();
    }
}
