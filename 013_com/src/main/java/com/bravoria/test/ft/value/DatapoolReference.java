/*
 * Pattern that ties a value to a named datapool column. The original value goes through Pattern's
 * setOriginalValue, and a separate activeValue holds the current one.
 */
package com.bravoria.test.ft.value;

public class DatapoolReference extends Pattern
 {
    String column = null;
    Object activeValue = null;

    /**
     * Column and active value stay null until set.
     */
    public DatapoolReference(){
       super();
    }

    /**
     * activeValue stays null until setActiveValue is called.
     */
    public DatapoolReference(String column, Object originalValue)
    {
       setOriginalValue(originalValue);
       this.column = column;
    }

    public DatapoolReference(String column, Object activeValue, Object originalValue){
       setOriginalValue(originalValue);
       this.column = column;
       this.activeValue = activeValue;
    }

    public String getColumn(){
       return column;
    }

    public void setColumn(String column){
       this.column = column;
    }
    /**
     * Current value inside DatapoolReference
     **/
    public Object getActiveValue(){
       return activeValue;
    }
    /**
     * Current value inside DatapoolReference
     **/
    public void setActiveValue(Object activeValue){
       this.activeValue = activeValue;
    }
 }
