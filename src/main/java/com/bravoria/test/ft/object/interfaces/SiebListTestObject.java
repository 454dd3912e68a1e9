package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * List proxy. Rows are addressed by int index and columns by name, where some methods take the
 * repository name and others the UI name.
 */
public class SiebListTestObject extends SiebTestObject {

	/** Creates a SiebListTestObject using an existing SpyMappedTestObject
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebListTestObject(SpyMappedTestObject obj)
	{
		super(obj);
	}


	/** Creates a SiebListTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level
	 */
	public SiebListTestObject(SpyMappedTestObject mappedObj, TestObject testObj)
	{
		super(mappedObj, testObj);
	}


	/** Creates a SiebListTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level, with a retry timeout
	 */
	public SiebListTestObject(SpyMappedTestObject mappedObj, TestObject testObj, long retryTimeout)
	{
		super(mappedObj, testObj, retryTimeout);
	}


	/** Creates a SiebListTestObject using an existing TestObjectReference 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebListTestObject(TestObjectReference testObjRef)
	{
		super(testObjRef);
	}


	/** Creates a SiebListTestObject using an existing TestObject 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebListTestObject(TestObject testObj)
	{
		super(testObj);
	}


	/**
	 * Moves to the next set of rows.
	 * Parameter = none
	 * Return    = none
	 */
	public void nextRowSet() {
		// Row-set moves (next, last, previous, first) change the set of rows shown, while nextRow
		// and previousRow move one row.
		invokeProxyWithGuiDelay("NextRowSet");
	}


	/**
	 * Moves to the last set of rows within the control object.
	 * Parameter = none
	 * Return    = none
	 */
	public void lastRowSet() {
		invokeProxyWithGuiDelay("LastRowSet");
	}


	/**
	 * Moves one row forward.
	 * Parameter = none
	 * Return    = none
	 */
	public void nextRow() {
		invokeProxyWithGuiDelay("NextRow");
	}


	/**
	 * Moves to the previous set of rows.
	 * Parameter = none
	 * Return    = none
	 */
	public void previousRowSet() {
		invokeProxyWithGuiDelay("PreviousRowSet");
	}


	/**
	 * Moves to the first set of rows within the control object.
	 * Parameter = none
	 * Return    = none
	 */
	public void firstRowSet() {
		invokeProxyWithGuiDelay("FirstRowSet");
	}


	/**
	 * Moves one row back.
	 * Parameter = none
	 * Return    = none
	 */
	public void previousRow() {
		invokeProxyWithGuiDelay("PreviousRow");
	}


	/**
	 * Click the Hierarchical column.
	 * Parameter = none
	 * Return    = none
	 */
	public void clickHier() {
		invokeProxyWithGuiDelay("ClickHier");
	}


	/**
	 * Open up a record to access the lower level information.
	 * Parameter = integer - index of row to be activated
	 * Return    = none
	 */
	public void activateRow(int rowNum) {
		// rowNum is not range-checked here and goes to the proxy unchanged.
		invokeProxyWithGuiDelay(
				"ActivateRow", 
				"(I;)", 
				new Object[] {new Integer(rowNum)});
	}


	/**
	 * Checks if a row is in an expanded state.
	 * Parameter = integer - row number index
	 * Return    = boolean - true if row is expanded
	 */
	public boolean isRowExpanded(int rowNum) {
		Object o = invokeProxyWithGuiDelay(
				"IsRowExpanded", 
				"(I;)", 
				new Object[] {new Integer(rowNum)});
		return ((Boolean)o).booleanValue();
	}


	/**
	 * Invokes selection of drilldown link in the specified column and row.
	 * Parameter = string - column name
	 * 			 = integer - row number index
	 * Return    = none
	 */
	public void drillDownColumn(String colName, int rowNum) {
		// The signature is String then int, matching colName then rowNum in the array.
		invokeProxyWithGuiDelay(
				"DrillDownColumn", 
				"(L.String;I;)", 
				new Object[] {new String(colName), new Integer(rowNum)});
	}


	/**
	 * Sort by ascend selection.
	 * Parameter = string - column name UI name
	 * Return    = none
	 */
	public void ascendSort(String colUIName) {
		// The sort methods take the column UI name, not the repository name, and getColumnUIName
		// converts one to the other.
		invokeProxyWithGuiDelay(
				"AscendSort", 
				"(L.String;)", 
				new Object[] {new String(colUIName)});
	}


	/**
	 * Sort by descend selection.
	 * Parameter = string - column name UI name
	 * Return    = none
	 */
	public void descendSort(String colUIName) {
		invokeProxyWithGuiDelay(
				"DescendSort", 
				"(L.String;)", 
				new Object[] {new String(colUIName)});
	}


	/** 
	 * Checks if column exists.
	 * Parameter = string - column name to search
	 * Return    = boolean - true if column exists
	 */
	public boolean isColumnExists(String colName) {
		Object o = invokeProxyWithGuiDelay(
				"IsColumnExists", 
				"(L.String;)", 
				new Object[] {new String(colName)});
		// A null reply throws NullPointerException on unboxing instead of reporting false.
		return ((Boolean)o).booleanValue();
	}


	/**
	 * Checks if column is a drillable column. (Has a drill down link)
	 * Parameter = string - column name
	 * Return    = boolean - true if column is drillable
	 */
	public boolean isColumnDrillDown(String colNameUI) {
		Object o = invokeProxyWithGuiDelay(
				"IsColumnDrillDown", 
				"(L.String;)", 
				new Object[] {new String(colNameUI)});
		return ((Boolean)o).booleanValue();
	}


	/** 
	 * Returns the column repository name.
	 * Parameter = string - column name of interest
	 * Return    = string - column repository name
	 */
	public String getColumnRepositoryName(String colName) {
		// getColumnRepositoryName and getColumnUIName convert between the two naming forms in
		// opposite directions.
		Object o = invokeProxyWithGuiDelay(
				"GetColumnRepositoryName", 
				"(L.String;)", 
				new Object[] {new String(colName)});
		return ((String)o).toString();
	}


	/**
	 * Returns UI name of specified column.
	 * Parameter = string - column name of interest
	 * Return    = string - column UI name
	 */
	public String getColumnUIName(String colNameRepos) {
		Object o = invokeProxyWithGuiDelay(
				"GetColumnUIName", 
				"(L.String;)", 
				new Object[] {new String(colNameRepos)});
		return ((String)o).toString();
	}


	/**
	 * Get column type based on name.
	 * Parameter = string - column repository name
	 * Return    = string - column type
	 * Notes:  For example: Self, Drilldown, Control
	 */
	public String getColumnType(String colName) {
		// The type is plain text such as Self, Drilldown or Control, so compare strings.
		Object o = invokeProxyWithGuiDelay(
				"GetColumnType", 
				"(L.String;)", 
				new Object[] {new String(colName)});
		return ((String)o).toString();
	}


	/**
	 * Get column repository name based on column index.
	 * Parameter = integer - column index
	 * Return    = string - column repository name
	 */
	public String getColumnRepositoryNameByIndex(int colIndex) {
		// The index base is the proxy's, and no bounds check is made here.
		Object o = invokeProxyWithGuiDelay(
				"GetColumnRepositoryNameByIndex", 
				"(I;)", 
				new Object[] {new Integer(colIndex)}); 
		return ((String)o).toString();
	}


	/**
	 * Get sort order of column with repository name.
	 * Parameter = string - column repository name
	 * Return    = string - column sort order
	 */
	public String getColumnSort(String colName) {
		Object o = invokeProxyWithGuiDelay(
				"GetColumnSort", 
				"(L.String;)", 
				new Object[] {new String(colName)});
		return ((String)o).toString();
	}


	/**
	 * Selects row by given index and column repository name.
	 * Parameter = integer - row number index
	 * 			 = string - repository name
	 * Return    = none
	 */
	public void selectRow(int rowNum, String colName) {
		// The row index comes first and the column name second, the reverse of getCellText and
		// drillDownColumn. "(I;L.String;)" must follow the same order.
		invokeProxyWithGuiDelay(
				"SelectRow", 
				"(I;L.String;)", 
				new Object[] {new Integer(rowNum), new String(colName)});
	}


	/**
	 * Gets cell text based on row index and column repository name.
	 * Parameter = string - column repository name
	 * 			 = integer - row number index
	 * Return    = string - text from specified cell
	 */
	public String getCellText(String colName, int rowNum) {
		// Column name first, then row index. Any change to the array order must be matched in the
		// signature string.
		Object o = invokeProxyWithGuiDelay(
				"GetCellText", 
				"(L.String;I;)", 
				new Object[] {new String(colName), new Integer(rowNum)});
		return ((String)o).toString();
	}


	/**
	 * Gets totals value based on column name.
	 * Parameter = string - column repository name
	 * Return    = string - totals value
	 */
	public String getTotalsValue(String colName) {
		Object o = invokeProxyWithGuiDelay(
				"GetTotalsValue", 
				"(L.String;)", 
				new Object[] {new String(colName)});
		return ((String)o).toString();
	}


    //********************************************************************
    // Constants
    //********************************************************************
    /**
     * SiebListTestObject is an internal class used in the Siebel proxy
     * 		hierarchy to represent a Siebel UI object representing a list.
     */
	public static final String CLASSNAME = "SiebList";
}
