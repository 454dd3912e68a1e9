package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * This object interface represents a BC/list combination. It provides methods 
 * that are useful for manipulating lists of Business Components 
 *
 */
public class SiebListTestObject extends SiebTestObject 
{
	/**
	 * Type name string for this class; SiebScreenTestObject looks up children by strings of this
	 * kind, such as "SiebScreenViews".
	 */
	public static final String CLASSNAME = "SiebList" ;
	
	/**
	 * All five constructors only forward to the matching SiebTestObject constructor. This class
	 * keeps no state of its own beyond CLASSNAME.
	 */
	public SiebListTestObject(SpyMappedTestObject mappedObject) 
    {
		super(mappedObject);
	}

    public SiebListTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		super(mappedObject, anchor) ;
	}
	
    public SiebListTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		super(mappedObject, anchor, scriptCommandFlags ) ;
	}
    
	public SiebListTestObject(TestObjectReference ref)
    {
		super(ref) ;
	}

	public SiebListTestObject(TestObject obj)
    {
    	super(obj) ;
    }
		
    /**
     * This method corresponds to the  "NextRowSet" method of the Siebel's ListUIObject class. 
     * It navigates to the next row set in the list.
     * <br>
     *
     */
    public void nextRowSet()
    {        	
        // Parameterless proxy actions use the name-only overload. Any result is discarded, so the
        // navigation methods return nothing.
        invokeProxyWithGuiDelay("NextRowSet") ;
    } 
    
    /**
     * This method corresponds to the "LastRowSet" method of the Siebel's ListUIObject class. 
     * It navigates to the last row set in the list.
     * Note that when you use this method, no value is returned.
     * <br>
     *
     */
    public void lastRowSet()
    {        	
        invokeProxyWithGuiDelay("LastRowSet") ;
    } 
    
    /**
     * This method corresponds to the "NextRow" method of the Siebel'e ListUIObject class. 
     * It navigates to the next row in the list.
     * Note that when you use this method, no value is returned.
     * <br>
     *
     */
    public void nextRow()
    {
        invokeProxyWithGuiDelay("NextRow") ;
    } 
    
    /**
     * This method corresponds to the "PreviousRowSet" method of the Siebel's ListUIObject class. 
     * It navigates to the previous row set in the list.
     * Note that when you use this method, no value is returned.
     * <br>
     *
     */
    public void previousRowSet()
    {        	
        invokeProxyWithGuiDelay("PreviousRowSet") ;
    } 
    
    /**
     * This method corresponds to the  "FirstRowSet" method of the Siebel's ListUIObject class. 
     * It navigates to the first row set in the list.
     * Note that when you use this method, no value is returned.
     * <br>
     *
     */
    public void firstRowSet()
    {        	
        invokeProxyWithGuiDelay("FirstRowSet") ;
    }
    
    /**
     * This method corresponds to the  "PreviousRow" method of the Siebel's ListUIObject class. 
     * It navigates to the previous row in the list.
     * <br>
     *
     */
    public void previousRow()
    {
        invokeProxyWithGuiDelay("PreviousRow") ;
    }  
	
    /**
     * This method corresponds to the "ClickHier" method of the Siebel's ListUIObject class. 
     * It clicks on the hierarchy of expandable and collapsible rows in the list.
     * <br>
     *
     */
    public void clickHier()
    {
        invokeProxyWithGuiDelay("ClickHier") ;
    } 
	
    /**
     * This method corresponds to the "ActivateRow" method of the Siebel's ListUIObject class. 
     * It activates the row specified.
     * <br>
     *
     * @param rowId		Specifies the row to activate.
     */
    public void activateRow(int rowId)
    {
        // The int is boxed so it can sit in the Object[] argument array. It pairs with the "I;"
        // entry of the descriptor.
        Object[] args = {new Integer(rowId)};
        // The descriptor lists one entry per element of args, in the same order: "I;" for an
        // Integer, "L.String;" for a String. Changing one without the other breaks the pairing.
        invokeProxyWithGuiDelay("ActivateRow", "(I;)", args) ;
    }   
    
    /**
     * This method corresponds to the "IsRowExpanded" method of the Siebel's ListUIObject class. 
     * It checks the status of the row specified. TRUE indicates expanded. FALSE indicates collapsed.
     * <br>
     *
     * @param rowId	the row to check
     * @return True if the row is explanded, false otherwise.
     */
    public boolean isRowExpanded(int rowId)
    {
		Object[] args = {new Integer(rowId)};
		{
	        // The proxy result must be a Boolean. A null result makes booleanValue throw
	        // NullPointerException, and any other type throws ClassCastException.
	        Object result = invokeProxyWithGuiDelay("IsRowExpanded", "(I;)", args) ;
	        return ((Boolean)result).booleanValue() ;        	
        }        
    }    
    
    /**
     * This method corresponds to the "DrillDownColumn" method of the Siebel's ListUIObject class. 
     * It drills down on the column specified. 
     * <br>
     *
     * @param columnName 	Specifies the column name. Use the repository name of the column.
     * @param rowId			Specifies the row number. Note: The first visible row is 1, not 0.
     */
    public void drillDownColumn(String columnName, int rowId)
    {
        // Column name comes first and row second, matching "(L.String;I;)". A null columnName
        // throws NullPointerException in the String constructor before the proxy is called.
        Object[] args = {new String(columnName), new Integer(rowId)};
        invokeProxyWithGuiDelay("DrillDownColumn", "(L.String;I;)", args) ;
    }
    
    /**
     * This method corresponds to the "AscendSort" method of the Siebel's ListUIObject class. 
     * It sets the column sort on the specified column in ascending order.
     * <br>
     *
     * @param columnName 	Specifies the column name. Use the repository name of the column.
     */
    public void ascendSort(String columnName)
    {
        Object[] args = {new String(columnName)};
        // Same call as descendSort except for the method name; the sort direction is chosen by
        // that name alone.
        invokeProxyWithGuiDelay("AscendSort", "(L.String;)", args) ;
    }
    
    /**
     * This method corresponds to the "DescendSort" method of the Siebel's ListUIObject class. 
     * It sets the column sort on the specified column in descending order.
     * <br>
     *
     * @param columnName 	Specifies the column name. Use the repository name of the column.
     */
    public void descendSort(String columnName)
    {
        Object[] args = {new String(columnName)};
        invokeProxyWithGuiDelay("DescendSort", "(L.String;)", args) ;
    }

    /**
     * This method corresponds to the "IsColumnExists" method of the Siebel's ListUIObject class. 
     * It checks if the column exists.
     * <br>
     *
     * @param columnName   Specifies the name of the column to check. 
     * This must be the repository name of the column, not the UI name. 
     * To return the external name, append .EXT to the repository name.
     * @return true if the column is exists, false otherwise.
     */
    public boolean isColumnExists(String columnName)
    {
		Object[] args = {new String(columnName)};
		{
	        // Same Boolean handling as isRowExpanded: null or non-Boolean results throw instead of
	        // returning false.
	        Object result = invokeProxyWithGuiDelay("IsColumnExists", "(L.String;)", args) ;
	        return ((Boolean)result).booleanValue() ;
        }        
    }
    
    /**
     * This method corresponds to the "IsColumnDrillDown" method of the Siebel's ListUIObject class. 
     * It checks if the column can be drilled down.
     * <br>
     *
     * @param columnName   Specifies the name of the column to check. 
     * This must be the repository name of the column, not the UI name. 
     * To return the external name, append .EXT to the repository name.
     * @return true if the column can be drilled, false otherwise.
     */
	public boolean isColumnDrillDown(String columnName)
	{
		Object[] args = {new String(columnName)};
		{
	        Object result = invokeProxyWithGuiDelay("IsColumnDrillDown", "(L.String;)", args) ;
	        return ((Boolean)result).booleanValue() ;
        }
	}

	/**
	 * This method corresponds to the "GetColumnRepositoryName" method of the Siebel's ListUIObject class. 
	 * It returns the repository name of the column.
	 * <br>
	 *
     * @param columnKey   Specifies the name of the column to retrieve. 
     * This must be the repository name of the column, not the UI name. 
     * To return the external name, append .EXT to the repository name.
     * @return Repository name of the column, or an empty string on failure.
	 */
	public String getColumnRepositoryName(String columnKey)
	{
		Object[] args = {new String(columnKey)};
		{
	        Object result = invokeProxyWithGuiDelay("GetColumnRepositoryName", "(L.String;)", args) ;
	        // The cast already gives a String, so toString returns that same object. A null result
	        // throws NullPointerException; nothing here turns it into an empty string.
	        return ((String)result).toString() ;
		}
	}
	
	/**
	 * This method corresponds to the "GetColumnUIName" method of the Siebel's ListUIObject class. 
	 * It returns the UI name of the column.
	 * <br>
	 *
     * @param columnKey   Specifies the name of the column to retrieve. 
     * This must be the repository name of the column, not the UI name. 
     * To return the external name, append .EXT to the repository name.
     * @return UI name of the column, or an empty string on failure.
	 */
	public String getColumnUIName(String columnKey)
	{
		Object[] args = {new String(columnKey)};
		{
	        Object result = invokeProxyWithGuiDelay("GetColumnUIName", "(L.String;)", args) ;
	        return ((String)result).toString() ;
		}
		
	}

	/**
	 * This method corresponds to the "GetColumnType" method of the Siebel's ListUIObject class. 
     * It returns the type of the name column
	 * <br>
	 *
     * @param columnKey   Specifies the name of the column to retrieve. 
     * This must be the repository name of the column, not the UI name. 
     * To return the external name, append .EXT to the repository name.
     * @return type of the column.
	 */
	public String getColumnType(String columnKey)
	{
		Object[] args = {new String(columnKey)};
		{
	        Object result = invokeProxyWithGuiDelay("GetColumnType", "(L.String;)", args) ;
	        return ((String)result).toString() ;
		}
	}
	
	/**
	 * This method corresponds to the "GetColumnRepositoryNameByIndex" method of the Siebel's ListUIObject class. 
	 * It returns the repository name of a column of the list based on the index.
	 * <br>
	 *
	 * @param columnKey 	Specifies the column position in the list.
     * @return Name of the column, or an empty string on failure.

	 */
	public String getColumnRepositoryNameByIndex(int columnKey)
	{
		// Index lookup uses the int form "(I;)", unlike the name lookups above, which send the
		// column key as a String.
		Object[] args = {new Integer(columnKey)};
		{
	        Object result = invokeProxyWithGuiDelay("GetColumnRepositoryNameByIndex", "(I;)", args) ;
	        return ((String)result).toString() ;
		}
	}
	
 	/**
	 * This method corresponds to the "GetColumnSort" method of the Siebel's ListUIObject class. 
	 * It returns the column sort on the specified column.
	 * <br>
	 *
     * @param columnKey   Specifies the name of the column to retrieve. 
     * This must be the repository name of the column, not the UI name. 
     * To return the external name, append .EXT to the repository name.
     * @return Indicates how the column is sorted: "ASCENDING," "DESCENDING," or "NONE."
	 */
	public String getColumnSort(String columnKey)
	{
		Object[] args = {new String(columnKey)};
		{
	        Object result = invokeProxyWithGuiDelay("GetColumnSort", "(L.String;)", args) ;
	        // The sort text is returned unchanged, so callers must compare against "ASCENDING",
	        // "DESCENDING" or "NONE" exactly as the proxy spells them.
	        return ((String)result).toString() ;
		}
	}

	/**
	 * This method corresponds to the "SelectRow" method of the Siebel's ListUIObject class. 
	 * It selects, deselects, or checks the status of a row in the list.
	 * <br>
	 *
     * @param rowId   Specifies the row number. Note: The first visible row is 1, not 0.
     * @param itemKey	Specifies the selection.
     */
	public void selectRow(int rowId, String itemKey)
	{
		 // Row comes first, then itemKey, matching "(I;L.String;)". This is the reverse of
		 // drillDownColumn and getCellText, which take the column before the row.
		 Object[] args = {new Integer(rowId), new String(itemKey)};
        invokeProxyWithGuiDelay("SelectRow", "(I;L.String;)", args) ;
	}
	
	/**
	 * This method corresponds to the "GetCellText" method of the Siebel's ListUIObject class. 
	 * It returns the text of a cell in the list at the specified coordinates.
	 *
     * @param columnKey	Specifies the column. Use the repository name of the column.
     * To include the external name, append .EXT to the repository name.
     * @param rowId		Specifies the row number. Note: The first row is 1.
     * @return Text of the cell, or an empty string on failure.
     */
	public String getCellText(String columnKey, int rowId)
	{
		{
			// Column key first, row second. Rows are 1-based as documented, so rowId 1 addresses
			// the first row and a 0-based index would be off by one.
			Object[] args = {new String(columnKey), new Integer(rowId)};
	        Object result = invokeProxyWithGuiDelay("GetCellText", "(L.String;I;)", args) ;
	        return ((String)result).toString() ;			
		} 		
	}
	
	/**
	 * This method corresponds to the "GetTotalsValue" method of the Siebel's ListUIObject class. 
	 * It returns the total value of the current column
	 * <br>
	 *
     * @param columnKey  Specifies the name of the column to retrieve. 
     * This must be the repository name of the column, not the UI name. 
     * To return the external name, append .EXT to the repository name.
     * @return Total value text of the column, or an empty string on failure.

	 */
	public String getTotalsValue(String columnKey)
	{
		Object[] args = {new String(columnKey)};
		{
	        Object result = invokeProxyWithGuiDelay("GetTotalsValue", "(L.String;)", args) ;
	        return ((String)result).toString() ;
		}		
	}
    
	/**
	 * This method corresponds to the "GetActiveControlName" method of the Siebel's ListUIObject class. 
	 * It returns the name of the active control in the listarea
	 * <br>
	 *
     * @return Name of the active control, or an empty string on failure.

	 */
	public String getActiveControlName()
	{
		{
	        // No arguments are sent. As in the other String getters, a null result throws
	        // NullPointerException.
	        Object result = invokeProxyWithGuiDelay("GetActiveControlName") ;
	        return ((String)result).toString() ;
		}		
	}
	
	/**
	 * This method corresponds to the "SetActiveControl" method of the Siebel's ListUIObject class. 
	 * It sets the active control.
	 * <br>
	 *
     * @param controlRepName   Specifies the repository name of the control to activate.
     */
	public void setActiveControl(String controlRepName)
	{
		Object[] args = {new String(controlRepName)};
        invokeProxyWithGuiDelay("SetActiveControl", "(L.String;)", args) ;
	}		
	
	/**
	 * This method corresponds to the "ToggleFrozenColumns" method of the Siebel's SiebList class. 
	 * It toggles the frozen status of a column in a list applet.
	 * <br>
	 * <p><b>Note: </b> Not applicable for hierarchy columns.</p>
     * 
     * @param columnRepName Internal repository name of the column to toggle freeze. This is not case sensitive or wild card enabled.
	 */
	public void toggleFrozenColumns(String columnRepName){
		// The C-style "Object args[]" declares the same Object[] type as in the other methods.
		Object args[] = {new String(columnRepName)};
		invokeProxyWithGuiDelay("ToggleFrozenColumns", "(L.String;)",args);
	}
	
	/**
	 * This method corresponds to the "DoubleClick" method of the Siebel's SiebList class. 
	 * It simulates the user activity of double-clicking on a cell.
	 * <br>
	 * <p><b>Note: </b> If the cell of a drilldown column is not in edit mode, 
	 * the drilldown link is activated, that is: the double-click has the same effect as the click. </p>
     * 
     * @param rowNumber The row number of the cell to double-click. The first row is row number 1, not 0.
     * @param columnRepName Internal repository name of column that is to be double-clicked.
	 */
	public void doubleClick(int rowNumber, String columnRepName){
		// Row number first, column name second, as in selectRow; getCellText takes them the other
		// way round. Row 1 is the first row.
		Object args[] = {new Integer(rowNumber), new String(columnRepName)};
		invokeProxyWithGuiDelay("DoubleClick","(I;L.String;)",args);
	}
}
