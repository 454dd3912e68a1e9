/*
 * Acts as the test proxy for a Flex data grid: it reads grid properties through the domain, builds
 * verification-point tables from delimited strings, and plays back cell clicks, multi-selects, key
 * presses, header clicks and shifts, and column resizes by passing a method name and a
 * "_RFT_SEP_"-joined argument string to domain.playback. During recording, GetMethodSpec splits
 * the event arguments into argsArray, getMethodName maps event names to proxy methods, and
 * getActionArgs rebuilds Cell, Index or Position arguments from argsArray. Cell playback relies on
 * getColCount and getRow, which treat automation children as one flat row-by-row list with a
 * header row of colCount items first. getClickArgs renders a row with the target cell wrapped in
 * asterisks, and convertClickArgs reads that marker back as a column index.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.InvalidTestDataTypeException;
import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.FlexKeyModifiers;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Position;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataTable;
import com.bravoria.test.ft.vp.impl.TestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents the DataGrid
 */
public class FlexDataGridProxy extends FlexListBaseProxy {
	/**
	 * Extra property names that getProperties adds on top of the superclass table.
	 */
	private static final String PROPERTY_COLNAMES = "columnNames";
	private static final String PROPERTY_EDITABLE = "editable";
	private static final String PROPERTY_MINCOLWIDTH = "minColumnWidth";
	private static final String PROPERTY_RESIZABLECOLS = "resizableColumns";
	private static final String PROPERTY_ROWCOUNT = "rowCount";
	private static final String PROPERTY_SORTABLECOLS = "sortableColumns";
	
	/**
	 * Test data type keys; getTestData matches these exact strings, including the space in
	 * "visible Contents".
	 */
	private static final String TESTDATA_CONTENTS = "contents";
	private static final String TESTDATA_VISIBLECONTENTS = "visible Contents";
	private static final String TESTDATA_SELECTED = "selected";


	/**
	 * Construct a FlexDataGridProxy with the specified DomainImplementation.
	 */
	public FlexDataGridProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID) {
		super(theDomain, channel, theAutomationID);
	}
	
	/**
	 * Construct a FlexDataGridProxy with the specified DomainImplementation.
	 */
	public FlexDataGridProxy(FlexTestDomainImplementation theDomain, String theAutomationID) {
		super(theDomain, theAutomationID); 
	}

	@Override
	public String getTestObjectClassName() {
		return "FlexDataGridTestObject";
	}

	@Override
	public String getRole() {
		return "Grid";
	}

	@Override
	public Hashtable getProperties() {
		Hashtable props = super.getProperties();
		props.put(PROPERTY_COLNAMES, getProperty(PROPERTY_COLNAMES));
		props.put(PROPERTY_EDITABLE, getProperty(PROPERTY_EDITABLE));
		props.put(PROPERTY_MINCOLWIDTH, getProperty(PROPERTY_MINCOLWIDTH));
		props.put(PROPERTY_RESIZABLECOLS, getProperty(PROPERTY_RESIZABLECOLS));
		props.put(PROPERTY_ROWCOUNT, getProperty(PROPERTY_ROWCOUNT));
		props.put(PROPERTY_SORTABLECOLS, getProperty(PROPERTY_SORTABLECOLS));
		return props;
	}
	
	/**
	 * Get the number of rows in the grid.
	 */
	public int getRowCount() {
		// getProperty turns rowCount into an Integer, so the cast holds whenever the domain
		// supplied the value.
		Object propRowCount = getProperty(PROPERTY_ROWCOUNT);
		
		if (propRowCount != null)
			return ((Integer)propRowCount).intValue();
		
		// -1 signals that no row count is available.
		return -1;
	}
	
	/**
	 * Gets the value of a specified property of this test object.
	 */
	public Object getProperty(String propertyName) {
		Object prop = null;

		// Try to get the property from the domain
		prop = this.domain.getProperty(this.getPlayerId(), (String) this.theTestObject, propertyName);
		
		// If no property is returned, try to get the additional recorded properties
		if (prop != null) {
			// rowCount is converted here; a non-numeric or non-String value is swallowed and
			// reported as -1 rather than throwing.
			if (propertyName.equals(PROPERTY_ROWCOUNT)) {
				int rowCount = -1;
				try {
					rowCount = Integer.parseInt((String)prop);
				} catch (Exception e) {
				}
				
				return new Integer(rowCount);
			}
			
			return prop;
		} else if (addedRecProps != null) {
			// Fallback to the additional recorded properties; yields null without throwing when
			// the name is absent there.
			prop = addedRecProps.get(propertyName);
			return prop;
		}

		// Reached only when the domain returns null and no additional recorded properties exist.
		throw new PropertyNotFoundException(getObjectClassName()
				+ "." + propertyName);
	}
	
	/**
	 * Parses the "columnCount" property; any failure (missing property, null, non-numeric) is
	 * logged and gives 0, which callers treat as "no columns".
	 */
	public int getColCount(){
		int colCount = 0;
		try{
			colCount = Integer.parseInt((String)getProperty("columnCount"));
		}catch(Exception e){
			debug.debug("exception while trying to get columncount "+e);
		}
		return colCount;
	}

	@Override
	public Hashtable getTestDataTypes() {
		// Maps each test data type key to its localized display label.
		HashtableEx types = new HashtableEx(); 
		types.put( TESTDATA_VISIBLECONTENTS, Message.fmt("flex.datagridproxy.datavp_visible_table") );
		types.put( TESTDATA_SELECTED, Message.fmt("flex.datagridproxy.datavp_selected") );
		types.put( TESTDATA_CONTENTS, Message.fmt("flex.datagridproxy.datavp_table" ) );
		return types; 
	}
	
	@Override
	public ITestData getTestData(String type) {
		ITestData data = null;
		TestDataTable datagridTable = new TestDataTable( (String) this.getProperty("id"), Message.fmt("flex.datagridproxy.datavp_table"), type );
		
		// Full and visible contents both go through getGridData, differing only in which
		// tabular-data property is read; a null property yields null.
		if (type.equals(TESTDATA_CONTENTS)) {
			String gridItems = (String) getProperty("tabularData");
			if (gridItems != null) {
				return getGridData(gridItems);
			}
			return null;
		}
		else if(type.equals(TESTDATA_VISIBLECONTENTS)) {
			String gridItems = (String) getProperty("visibleTabularData");
			if (gridItems != null) {
				return getGridData(gridItems);
			}
			return null;
		}
		else if (type.equals(TESTDATA_SELECTED)) {
			// The selected data uses the column names as headers and parses "selectedItems", where
			// rows are split on ';' and cells on '|': "a|b;c|d" gives rows [a,b] and [c,d].
			String [] colNames = getColumnNames();
			if(colNames ==null || colNames.length == 0){
				return null;
			}
			//Get the header names 
			TestDataText[] rowText = new TestDataText[colNames.length];
			datagridTable = new TestDataTable();
			for (int j = 0; j < colNames.length; j++) {
				rowText[j] = new TestDataText(colNames[j]);
			}
			datagridTable.setColumnHeaders(rowText);
			String [] strSelectedRows = null;
			String selectedItems = (String) getProperty("selectedItems");
			if(selectedItems==null){
				return null;
			}
			String [] strGridRows = selectedItems.split(";");
			debug.debug("INSIDE THE GETTESTDATA_SELECTED " +
					"VALUES IN DATAGRID"+selectedItems);
			if( strGridRows != null ) {
				for( int i=0; i < strGridRows.length; i++) {
					strSelectedRows = strGridRows[i].split("\\|");
					Object[] rowElements = new Object[strSelectedRows.length];
					for( int j=0; j < strSelectedRows.length; j++ ) {
						rowElements[j] = new TestDataText(strSelectedRows[j]);
					}
					datagridTable.add( rowElements );
				}
			}
		}else {
			// Any type outside the three keys is rejected.
			throw new InvalidTestDataTypeException(Message.fmt("proxy.test_data.invalid_type", type));			
		}
		// For the selected data, the table is compared over all cells.
		if ( datagridTable != null ) {
			datagridTable.addComparisonRegion( TestDataTableRegion.allCells() );
			data = datagridTable;	
		} else {
			data = new TestDataText( "" );				
		}
		return data;
	}	
	
	@Override
	public Object getChildAtPoint(Point pt) {
		// No child lookup by point for the grid.
		return null;
	}
	
	/**
	 * Get method spec
	 */
	@Override
	public MethodSpecification GetMethodSpec(String eventName, String eventArgs) {
		// Recording entry point: maps the event to a proxy method and rebuilds its arguments from
		// the event's argument string.
		debug.debug("GetMethodSpec called for " + this.getObjectClassName());
		debug.debug("eventName " + eventName + " args [" + eventArgs+"]");
		try {
			// Flags are captured before the arguments are processed and are passed into the
			// specification at the end.
			this.preDownState = getScriptCommandFlags();
    	    Object[] argsArr = (Object[]) null;
    	    // argsArray must be set here before getActionArgs runs, because that method reads it
    	    // from the field rather than taking a parameter.
    	    this.argsArray = eventArgs.split("_RFT_SEP_");
    	     
			// A null method name means this grid does not handle the event, so the superclass
			// builds the specification.
			String methodName = getMethodName(eventName);
			
			if (methodName == null)
				return super.GetMethodSpec(eventName, eventArgs);
					
			Vector args = getActionArgs(methodName);
			argsArr = new Object[args.size()];
			
			for (int i=0; i<args.size(); i++) {
				argsArr[i] = args.elementAt(i);
			}
			
			return MethodSpecification.proxyMethod(this, methodName, argsArr, this.preDownState);
		
		} catch (Throwable exc) {
			debug.error("Exception constructing proxy method spec[" + exc + "]");
		}
		
		// Any failure while building the specification is logged and null is returned.
		return null;
	}	
	
	/**
	 * Clicks the given cell: edits it when the grid is editable,
	 * otherwise selects its row.
	 */
	public void click(Subitem cell) {
		// Subitems that are not cells are ignored without error.
		if ( !(cell instanceof Cell))
			return;
		
		Row row = ((Cell)cell).getRow();
		Column col = ((Cell)cell).getColumn();
		
		Index rowIndex = row.getIndex();
		Index colIndex = col.getIndex();
		boolean isEditable = this.isEditable();
		// Because getColCount yields 0 on failure, every column index is rejected below in that
		// case.
		int colCount = getColCount();

		String methodName = "Select";
		debug.debug("The values are ROW= "+row.toString() +
				"COL = "+col.toString()+
				" ROWINDEX"+rowIndex + "CPLUMNINDEX"+ colIndex+
				"ColCOUNT"+ colCount);
		
		// Rejects a column index at or above the column count before any playback.
		if (colIndex.getIndex() >= colCount) {
			throw new SubitemNotFoundException(colIndex.toString());
		}
		if(!isEditable){
			// On a non-editable grid the click only sets selectedIndex to the row number; nothing
			// is played back.
			setProperty("selectedIndex", new StringBuffer().append(rowIndex.getIndex()).toString());
		}else{
			// getClickArgs throws SubitemNotFoundException when the row cannot be built.
			String args = getClickArgs(rowIndex,colIndex);		
			if(args != null) {
				if (isEditable) {
					methodName = "Edit";
					// Appends the row and column so getActionArgs can rebuild the cell; row 2,
					// column 1 over values a,b,c gives "a | *b* | c_RFT_SEP_2_RFT_SEP_1". "Edit"
					// maps back to click through getMethodName.
					args += "_RFT_SEP_" + rowIndex.getIndex()+"_RFT_SEP_"+colIndex.getIndex();
				}
				debug.debug("playing back with args " + args);
				this.domain.playback(this.getPlayerId(), (String)this.theTestObject,
						methodName, args);
			}
			
		}
			
	}
	
	/**
	 * Plays a multi-select on a cell with mouse modifiers, validating the column the same way as
	 * the plain click.
	 */
	public void click(MouseModifiers modifiers, Subitem cell) {

		if (!(cell instanceof Cell))
			return;

		// Disabled multi-select only produces a warning; playback continues.
		if (!isMultiSelectAllowed()) {
			debug.warning("Multiselect is disabled, this action will select single item only"); 
		}

		Row row = ((Cell)cell).getRow();
		Column col = ((Cell)cell).getColumn();
		
		Index rowIndex = row.getIndex();
		Index colIndex = col.getIndex();
		
		int colCount = getColCount();

		String methodName = "MultiSelect";
        String args = null;
		
		if (colIndex.getIndex() >= colCount) {
			throw new SubitemNotFoundException(colIndex.toString());
		}
		
		args = getClickArgs(rowIndex,colIndex);
		if(args != null) {
			debug.debug("playing back with args " + args);
			// Argument order is row text, mouse trigger, then an optional modifier flag.
			args = args.concat("_RFT_SEP_"+EVENTTRIGGER_MOUSE);
			
			// MouseModifiers(65) appends flag 1 and MouseModifiers(33) appends flag 2; any other
			// modifiers add no flag field.
			if (modifiers.equals(new MouseModifiers(65))) {
				args = args.concat("_RFT_SEP_1");					
			} else if (modifiers.equals(new MouseModifiers(33))) {
				args = args.concat("_RFT_SEP_2");
			}
			
			this.domain.playback(this.getPlayerId(), (String)this.theTestObject, methodName, args);
		}
	
	}
	

	/**
	 * Basic text input playback
	 */
	public void inputKeys(String keyCode) {
		
		String eventName = "Type";
		// Splitting on "}" splits braced tokens: "{CTRL}{a}" gives "{CTRL" and "{a".
		String [] keys = keyCode.split("}");
        String args = new String();
        String keyMod = null;
        
		if( keys != null ) {
			if(keys.length > 1){
				// With a modifier, the second token minus its opening brace is the key ("a"), and
				// the modifier's number is appended when getKeyNumber returns a positive value.
				args = args.concat(keys[1].substring(1));
				int keyNum = FlexKeyModifiers.getKeyNumber(keys[0]+"}");
				if(keyNum > 0){
					keyMod = new String()+keyNum;
					if(keyMod != null){
						args = args.concat("_RFT_SEP_"+keyMod);
					}
				}else{
					debug.debug("No key for "+keys[0]);
				}
			}else{
				// Without a modifier, only the opening brace is stripped: "{ENTER}" plays "ENTER".
				args = args.concat(keys[0].substring(1));
			}
			this.domain.playback(this.getPlayerId(), (String)this.theTestObject, eventName, args);
		}
		
	}
	
	//---------------------------------------------------------------------
	// Plays {SPACE} (select) and {CTRL}{SPACE} (deselect) on a grid cell.
	//	
	public void inputKeys(String keyCode, Subitem cell) {

		String eventName = null;
		String keyMod = null;
		 
		if(keyCode.equals("{CTRL}{SPACE}")) {
			eventName = "Deselect";
			// Deselect carries modifier flag "1"; Select carries none.
			keyMod = new String()+1;
		}else if(keyCode.equals("{SPACE}")){
			eventName = "Select";
		}else{
			//Unsupported key code in the datagrid.
			return;
		}
        
		Row row = ((Cell)cell).getRow();
		Column col = ((Cell)cell).getColumn();
		
		Index rowIndex = row.getIndex();
		Index colIndex = col.getIndex();
		int colCount = getColCount();
		
		
		if (colIndex.getIndex() >= colCount) {
			throw new SubitemNotFoundException(colIndex.toString());
		}
		
		String args = getClickArgs(rowIndex,colIndex);
		if(args != null) {
			// Resulting layout: row text, keyboard trigger, then the optional modifier, such as "a
			// | *b*_RFT_SEP_<trigger>_RFT_SEP_1".
			args = args.concat("_RFT_SEP_"+EVENTTRIGGER_KEYBOARD);
			if(keyMod != null){				
				args = args.concat("_RFT_SEP_"+keyMod);
			}
			debug.debug("playing back event "+eventName+" with args " + args);
			this.domain.playback(this.getPlayerId(), (String)this.theTestObject, eventName, args);
		}
	}
	
	/**
	 * Plays a column move; arguments are the new index then the old one, such as "3_RFT_SEP_1",
	 * matching the order getActionArgs rebuilds for headerShift.
	 */
	public void headerShift(Subitem newIndex,Subitem oldIndex){
		Index newInd = (Index)newIndex;
		Index oldInd = (Index)oldIndex;
		
		String args = new String()+newInd.getIndex() + "_RFT_SEP_" + oldInd.getIndex();
		String methodName = "HeaderShift";
		this.domain.playback(this.getPlayerId(), (String)this.theTestObject,
				methodName, args);		
	}
	
	/**
	 * Plays a click on the header of the column at the given index.
	 */
	public void headerClick(Subitem index){
		Index ind = (Index)index;
		
		String args = new String()+ind.getIndex();
		String methodName = "HeaderClick";
		this.domain.playback(this.getPlayerId(), (String)this.theTestObject,
				methodName, args);		
	}
	
	/**
	 * Plays a column resize as "index_RFT_SEP_position", the same two fields getActionArgs parses
	 * for resizeColumns.
	 */
	public void resizeColumns(Subitem index,Subitem position){
		Index ind = (Index)index;
		Position pos = (Position)position;
		
		String args = new String()+ind.getIndex()+"_RFT_SEP_"+pos.getPosition();
		String methodName = "ColumnStretch";
		this.domain.playback(this.getPlayerId(), (String)this.theTestObject,
				methodName, args);
	}


	public Vector getActionArgs(String methodName) {
    	// argsArray comes from the last GetMethodSpec call; its first field is the row text for
    	// click and key events.
    	String eventArgs = argsArray[0];
    	Vector args = null; 
    	
    	//argsArray has the column index and the new position
    	if(methodName.equals("resizeColumns")){
    		args = new Vector();
    		args.addElement(new Index(Integer.parseInt(argsArray[0])));
    		args.addElement(new Position(Integer.parseInt(argsArray[1])));
    	}
      	else if(methodName.equals("headerShift")){
      		args = new Vector();
      		args.addElement(new Index(Integer.parseInt(argsArray[0])));
      		args.addElement(new Index(Integer.parseInt(argsArray[1])));
    	}else if(methodName.equals("headerClick")){
    		args = new Vector();
    		args.addElement(new Index(Integer.parseInt(argsArray[0])));
    	}  	
    	else if(methodName.equals("click") && isEditable()){	
    		args = new Vector();
    		// Three fields come from the "Edit" layout built by click, so row and column are
    		// parsed directly from fields 1 and 2.
    		if(argsArray.length==3){
    			int rowIndex = Integer.parseInt(argsArray[1]);
    			int colIndex = Integer.parseInt(argsArray[2]);
        		Row row = new Row(new Index(rowIndex)); 
        		Column col = new Column(new Index(colIndex));
        		Cell cell = new Cell(row, col);
        		args.addElement(cell);    			
    		}
    		else{
    			// Otherwise the row comes from the current selection and the column from the
    			// asterisk marker.
    			Cell cell = (Cell) convertClickArgs(eventArgs);
    			args.addElement(cell);    			
    		}
    	}else{
    		//playing back inputkeys or mouseClick on grid
        	args = getModifiers(methodName);
        	if(!methodName.equals("inputKeys")||spacePressed){
        		Cell cell = (Cell) convertClickArgs(eventArgs);
        		args.add(cell);        		
        		debug.debug("THE GETARGS CALLED" + args.toString());
        	}
        		
    	}
    	return args;
    }
	
	/**
	 * True only when the editable property is the string "true" in any case; a missing or failing
	 * property gives false.
	 */
	public boolean isEditable() {
		boolean editable = false;
		String str = null;
		
		try {
			str = (String) this.getProperty(PROPERTY_EDITABLE);
			if (str != null)
				editable = str.equalsIgnoreCase("true");	
		} catch(Exception e) { }

		return editable;
	}
	
	/**
	 * Returns a valid method name for this test object.
	 */
	@Override
	protected String getMethodName(String eventName) {
		// Maps grid event names to proxy methods: edit goes to click, and columnstretch goes to
		// resizeColumns.
		if ( eventName.equalsIgnoreCase("edit") )
			return new String( "click" );
		if (eventName.equalsIgnoreCase("headershift"))
			return new String("headerShift");
		if(eventName.equalsIgnoreCase("headerclick"))
			return new String("headerClick");
		if(eventName.equalsIgnoreCase("columnstretch"))
			return new String("resizeColumns");
		else
			return super.getMethodName(eventName);
	}
	
	/**
	 * Returns the Nth row
	 */
	public FlexDataGridRow getRow(int index) {
		// Children are counted as a header row followed by data rows, so data row N starts at
		// colCount + N*colCount.
		int colCount = getColCount();
		int rowItemIndex = colCount - 1;
		debug.debug("getRow called with index "+index);
				
		if (colCount > 0) {
			// With colCount 3 and index 2, rowItemIndex = 2 + (6 + 1) = 9, so children 9, 10 and
			// 11 form the row.
			rowItemIndex += ((index * colCount) + 1);
			FlexObjectProxy [] cols = new FlexObjectProxy[colCount];
			// Integer.decode also accepts hex or octal prefixes in the child count.
			int rowCount = Integer.decode(getProperty("numAutomationChildren").toString());	
			debug.debug("The VALUE OF NUMAUTOMATIONCHILDREN "+rowCount);
			// An index past the end is clamped to the last full row: with 12 children and 3
			// columns, start 12 becomes 9.
			if(rowItemIndex>=rowCount)
				rowItemIndex=rowCount - colCount;
			for (int i = 0; i < colCount; i++) {
				cols[i] = getAutomationChildAt(rowItemIndex++);
			}
			return new FlexDataGridRow(cols);
		}else{
			debug.debug("column count returned 0");
		}
		// Null when there are no columns; getClickArgs turns this into SubitemNotFoundException.
		return null;
	}
	
	public String [] getColumnNames(){
		String [] names = null;
		try{
			// A missing or null property is caught below, so the result is null rather than an
			// exception.
			names = ((String)getProperty(PROPERTY_COLNAMES)).split("_RFT_SEP_");
			
		}catch(Exception e){
			debug.debug("Exception while trying to get ColumnHeaders "+e);
		}
		return names;
	}
	
	/**
	 * Builds a header row from the first colCount children, then one row for each selected index.
	 */
	public FlexDataGridRow [] getSelectedRows(){
		ProxyTestObject[] children = this.getChildren();
		int[] indices = this.getSelectedIndices();
		
		int colCount = getColCount();
		if(colCount == 0 || indices == null || indices.length==0)
			return null;
		
		//Sort the indices array to play in order
		Arrays.sort(indices);
		
		FlexDataGridRow [] rows = null;
		FlexDataGridRow row = null;
		
		debug.debug("The selected ITEMS are in DATAGRID  "+getProperty("selectedItems"));
		FlexListLabelProxy[] rowItems = null;
		if (children != null && children.length > 0) {
			int numRows = indices.length;
			debug.debug("Number of selected rows "+numRows);
			//one header row followed by the selected rows
			rows = new FlexDataGridRow[numRows+1];
			rowItems = new FlexListLabelProxy[colCount];
			int curIndex = 0;
			for(int i =0 ; i< colCount;i++,curIndex++){
				rowItems[i] = (FlexListLabelProxy)children[curIndex];
			}
			row = new FlexDataGridRow(rowItems);
			rows[0]=row;
			for(int i =0 ; i< numRows;i++){
				// With colCount 2, selected row 1 starts at child 2 + 1*2 = 4 and uses children 4
				// and 5.
				curIndex = colCount + indices[i]*colCount;
				rowItems = new FlexListLabelProxy[colCount];
				for (int j = 0; j < colCount; j++,curIndex++) {
					rowItems[j] = (FlexListLabelProxy) children[curIndex];
				}
				row =new FlexDataGridRow(rowItems);
				rows[i+1]=row;
			}
		return rows;	
		}
		// Reached when there are no children, returning null.
		return rows;
	}
	
	/**
	 * Groups children into consecutive rows of colCount items, with the header items forming the
	 * first row.
	 */
	public FlexDataGridRow [] getRows(){
		ProxyTestObject[] children = this.getChildren();
		int rowCount = getRowCount();
		int colCount = getColCount();
		if(colCount == 0)
			return null;
		FlexDataGridRow [] rows = null;
		debug.debug("Datagridproxy: rowCount colCOunt "+ rowCount +colCount);
		FlexListLabelProxy[] rowItems = null;
		if (children != null && children.length > 0) {
			// Integer division drops a trailing partial row: 7 children over 3 columns give 2 rows
			// from children 0 to 5.
			int numRows = children.length / colCount;
			rows = new FlexDataGridRow[numRows];
			int curIndex = 0;
			for(int i =0 ; i< numRows;i++){
				rowItems = new FlexListLabelProxy[colCount];
				for (int j = 0; j < colCount; j++) {
					rowItems[j] = (FlexListLabelProxy) children[curIndex++];
				}
				FlexDataGridRow row =new FlexDataGridRow(rowItems);
				rows[i]=row;
			}
		return rows;	
		}
		return rows;
	}
	
	/**
	 * Holds one row's per-column proxies; the array reference is stored and returned as is.
	 */
	public class FlexDataGridRow {
		private FlexObjectProxy [] columns = null;
		public FlexDataGridRow(FlexObjectProxy [] cols) {
			this.columns = cols;
		}
		public FlexObjectProxy [] getColumns(){
			return columns;
		}
	}
	
	/**
	 * Expects at least one row: row 0's values become the column headers and later rows become
	 * table rows.
	 */
	private void getTestDataTable(FlexDataGridProxy.FlexDataGridRow[] rows,TestDataTable table){
		FlexObjectProxy[] cols = null;
		cols=rows[0].getColumns();
		TestDataText[] colHeaders = new TestDataText[cols.length];
		for(int i=0;i< cols.length;i++){
			colHeaders[i] = new TestDataText(cols[i].getValue());
		}
		table.setColumnHeaders(colHeaders);
		for (int i=1; i<rows.length;i++) {
			cols=rows[i].getColumns();
			TestDataText[] rowText = new TestDataText[cols.length];
			for( int j=0; j< cols.length; j++) {
				rowText[j] = new TestDataText(cols[j].getValue());
			}
			 table.add(rowText);
			if(i==0){
				 table.setRowHeader(0, rowText);
			}
		}
	}
	/**
	 * Renders the row's values joined by " | " with the target column wrapped in asterisks; values
	 * a,b,c with column 1 give "a | *b* | c".
	 */
	private String getClickArgs(Index rowIndex,Index colIndex){
		FlexDataGridRow rowAtIndex = getRow(rowIndex.getIndex());
		String args = new String();
		String selectedCol = null;
		
		if(rowAtIndex!=null){
			FlexObjectProxy [] cols = rowAtIndex.getColumns();
			for(int i=0;i<cols.length;i++){
				if(i==colIndex.getIndex())
					selectedCol="*"+cols[i].getValue()+"*";
				else
					selectedCol=cols[i].getValue();
				if(i==0)
					args= selectedCol;
				else
					args += " | "+selectedCol;
			}
		}else{
			// A row that cannot be built is reported with the row index.
			throw new SubitemNotFoundException(rowIndex.toString());
		}
		return args;
	}
	/**
	 * Reverses getClickArgs: the first trimmed token wrapped in asterisks gives the column, as in
	 * "a | *b* | c" giving column 1; the row always comes from the grid's current selected index.
	 */
	private Subitem convertClickArgs(String eventArgs){
		Row row = new Row(new Index(getSelectedIndex()));
		String[] text = eventArgs.split("\\|");
		int index = -1;
		for (int i = 0; i< text.length; i++) {
			text[i] = text[i].trim();
			if (text[i].startsWith("*") && text[i].endsWith("*")) {
				index=i;
				break;
			}
		}
		if(index >=0){
			Column col = new Column(new Index(index));
			Cell cell = new Cell(row, col);
			return cell;
		}
		// Null when no token carries the asterisk marker.
		return null;
	}
public ProxyTestObject[] getMappableChildren() {
	ProxyTestObject[] children = this.getChildren();
	Vector mappableChildren = new Vector(); 

	//Keep only the children that should be mapped
	if (children != null && children.length > 0) {
		for (int i = 0 ; i<children.length ; i++){
			debug.debug("The MAP BEFORE Children is "+children[i]);
			// Null children and those that decline mapping are dropped.
			if(children[i]!=null && children[i].shouldBeMapped()){
				mappableChildren.add(children[i]);
			}
		}
	}

	if (mappableChildren!=null && mappableChildren.size() > 0 ){
	ProxyTestObject[] mapProxyChildren = new ProxyTestObject[mappableChildren.size()];
	for (int i = 0 ; i < mappableChildren.size(); i++){
		mapProxyChildren[i] = (ProxyTestObject) mappableChildren.elementAt(i);
	}
	return mapProxyChildren;
	}else{
		// No mappable children gives null rather than an empty array.
		return null;
	}

}

	/**
	 * Parses tabular data in which rows are separated by "_RFT_SEP_" and cells by "_RFT_COL_SEP_":
	 * "1_RFT_COL_SEP_x_RFT_SEP_2_RFT_COL_SEP_y" gives rows [1,x] and [2,y].
	 */
	protected ITestData getGridData(String strGridItems) {
		debug.debug("Create tableGrid from the data "+ strGridItems);
		TestDataTable datagridTable = new TestDataTable();
		int columnCount = getColCount();
		String[] colNames = getColumnNames();
		int colHeaders = colNames != null ? colNames.length : 0;
		// With no column count or no column names, no table is built.
		if(columnCount == 0 || colNames == null || colHeaders==0){
			return null;
		}
		//Get the header names 
		TestDataText[] rowText = new TestDataText[columnCount];
		datagridTable = new TestDataTable();
		for (int j = 0; j < colHeaders; j++) {
			rowText[j] = new TestDataText(colNames[j]);
		}
		// Headers are padded with empty text up to the column count: 3 columns with names [A,B]
		// give [A,B,""].
		if(colHeaders < columnCount){
			for(int c = colHeaders; c< columnCount; c++){
				rowText[c] = new TestDataText("");
			}
		}
		datagridTable.setColumnHeaders(rowText);
		
		String[] strGridContents = strGridItems.split("_RFT_SEP_");
		String[] strGridRows = null;
		
		if( strGridContents != null ) {
			
			for( int i=0; i < strGridContents.length; i++) {
				
				strGridRows = strGridContents[i].split("_RFT_COL_SEP_");
				// Each row is sized by its own cell count, not by the header count.
				Object[] rowElements = new Object[strGridRows.length];
				
				for( int j=0; j < strGridRows.length; j++ ) {
					rowElements[j] = new TestDataText(strGridRows[j]);
				}
				
				datagridTable.add( rowElements );
			}
			
			if ( datagridTable != null ) {
				datagridTable.addComparisonRegion( TestDataTableRegion.allCells() );
				return datagridTable;
			} else {
				return new TestDataText("");
			}
		}else{
			return null;
		}
	}

	
}
