/*
 * Exposes a Spark data grid under test as verification-point data, reading column count, column
 * names and cell text from the remote grid through getProperty. getTestData picks its source by
 * data type. "contents" groups child proxies into rows via getRows and turns them into a table via
 * getTestDataTable, falling back to the "sparkTabularData" property when no rows can be built.
 * "visible Contents" parses "visibleTabularData". "selected" takes headers from getColumnNames and
 * rows from the "selectedItems" property.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.InvalidTestDataTypeException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataTable;
import com.bravoria.test.ft.vp.impl.TestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataText;

public class SparkDataGridProxy extends FlexDataGridProxy
{
	public SparkDataGridProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID) {
		super(theDomain, channel, theAutomationID);
	}
		
	public SparkDataGridProxy(FlexTestDomainImplementation theDomain, String theAutomationID) {
		super(theDomain, theAutomationID);
	}
	
	/**
	 * Spark data grid support column count
	 * @return the number of columns, or 0 if it cannot be read
	 */
	public int getColCount(){
		// Stays 0 when the property is missing, is not a String (the cast throws) or is not a
		// number; getRows then returns null.
		int colCount = 0;
		try{
			Object retObj = getProperty("columnsLength");
			String valStr = (String)retObj;
			colCount = Integer.parseInt(valStr);
		}catch(Exception e){
			debug.debug("exception while trying to get columncount " + e);
		}
		
		return colCount;
	}
	
	public ITestData getTestData(String strDataType){
		TestDataTable table = new TestDataTable((String)getProperty("id"), Message.fmt("flex.datagridproxy.datavp_table"), strDataType);

		if (strDataType.equals("contents")) {

			// Null here means getRows found no columns or fewer children than columns.
			table = getTestDataTable(getRows(), table);
			
			if (table == null) {
				
				String gridItems = (String)getProperty("sparkTabularData"); 
				
				if (gridItems!=null){
					// The fallback result is returned as built, without the all-cells comparison
					// region added below.
					return getGridData(gridItems); 
				}
			}			
				
			if (table != null) {
				table.addComparisonRegion(TestDataTableRegion.allCells());
				return table;
			}
			else {
				return table;
			}
		}	
		else if (strDataType.equals("visible Contents")) {
			String gridItems = (String)getProperty("visibleTabularData"); 
			if(gridItems == null)
				return null;
			else
				return getGridData(gridItems);			
		}
		else if (strDataType.equals("selected")) {
			TestDataTable datagridTable = null;

			String[] colNames = getColumnNames(); 
			if (colNames == null || colNames.length == 0)
				return null;

			TestDataText[] rowText = new TestDataText[colNames.length];					

			datagridTable = new TestDataTable();

			for(int j=0;j<colNames.length;j++){
				rowText[j] = new TestDataText(colNames[j]);
			}

			datagridTable.setColumnHeaders(rowText);

			String[] strGridRows = null;
			String[] strSelectedRows = null;

			String selectedItems = (String)getProperty("selectedItems");
			 
			if (selectedItems == null)
				return null;
			
			// Rows are separated by ";" and cells by "|", so "a|1;b|2" gives two rows of two
			// cells; a row's cell count is not checked against the header count.
			strGridRows = HtmlProxy.split(selectedItems,";"); 
			
 		 	debug.debug("INSIDE THE GETTESTDATA_SELECTED VALUES IN DATAGRID" + selectedItems); 

			if (strGridRows != null) {
				for (int i = 0; i < strGridRows.length; i++) {

					strSelectedRows = HtmlProxy.split(strGridRows[i],"|");  													
					Object rowElements[] = new Object[strSelectedRows.length];

					for (int j = 0; j < strSelectedRows.length; j++) {
						rowElements[j] = new TestDataText(strSelectedRows[j]);
					}

					datagridTable.add(rowElements);

				}
			}

			if (datagridTable != null) {
				datagridTable.addComparisonRegion(TestDataTableRegion.allCells());
				return datagridTable;
			}
			else
				return new TestDataText("");			
		}
		else {
			// Matching is case-sensitive, so "Contents" or "Selected" also ends here.
			throw new InvalidTestDataTypeException(Message.fmt("proxy.test_data.invalid_type", //$NON-NLS-N$
																strDataType));
		}			
		
	}	
	
	public FlexDataGridRow[] getRows(){
		ProxyTestObject[] children = getChildren();
		int rowCount = getRowCount();
		int colCount = getColCount();
		
		if(colCount == 0)
			return null;
		
		FlexDataGridRow[] rows = null;
		
		debug.debug("Datagridproxy: rowCount colCOunt " + rowCount + colCount);		
		
		if(children != null && children.length >= colCount){
			// create a row for colCount num of children.
			int numRows = children.length/colCount;
			rows = new FlexDataGridRow[numRows];
			int curIndex = 0;
			FlexObjectProxy[] rowItems = null;
			for(int i=0;i<numRows;i++){
				rowItems = new FlexObjectProxy[colCount];
				for(int j=0;j<colCount;j++)
					rowItems[j] = (FlexObjectProxy)children[curIndex++];
				FlexDataGridRow row = new FlexDataGridRow(rowItems);
				rows[i] = row;
			}
		}
		return rows;
	}		
	
	protected TestDataTable getTestDataTable(FlexDataGridRow[] rows, TestDataTable table){
		FlexObjectProxy[] cols = null;
		TestDataText[] rowText;	
		
		if(rows == null)
			return null;

		// The first row's cells become the headers, using each cell's value or, when that is null,
		// its automationName.
		cols = rows[0].getColumns();
		
		TestDataText[] colHeaders = new TestDataText[cols.length];		
		
		for(int i=0;i<cols.length;i++){
			String colName = cols[i].getValue();
			if(colName == null)
				colName = (String)cols[i].getProperty("automationName");
			colHeaders[i] = new TestDataText(colName);
		}
		table.setColumnHeaders(colHeaders);		
		
		// skip the first row. column names are in the first.
		for(int i=1;i<rows.length;i++){
			// Each remaining row becomes one table row, so 3 built rows give 2 data rows under the
			// headers.
			cols = rows[i].getColumns();
			
			rowText = new TestDataText[cols.length];			
			
			for(int j=0;j<cols.length;j++){
				rowText[j] = new TestDataText(cols[j].getValue());
			}
			table.add(rowText);
			if(i==0)
				table.setRowHeader(0, rowText);
		}
		return table;
	}		

	public String[] getColumnNames() {
		String[] names = null;
		try{
			// A null property or a failed split is caught and yields null, which makes the
			// "selected" data type return null.
			names = HtmlProxy.split((String)getProperty("internalColumnNames"), "_RFT_SEP_");
		}catch(Exception e){
			debug.debug("Exception while trying to get ColumnHeaders " + e);
		}

		return names;
	}	
}
