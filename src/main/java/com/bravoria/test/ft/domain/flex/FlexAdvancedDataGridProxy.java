/*
 * Proxies a Flex advanced data grid for functional testing. It reports grid properties and data
 * verification tables, turns recorded automation events into script method specifications, and
 * plays script actions back by sending delimited argument strings through domain.playback. When
 * recording, GetMethodSpec splits the event arguments into the shared argsArray field and maps the
 * event name with getMethodName; getActionArgs then reads argsArray to build Subitem arguments, so
 * it must run after that split. Playback resolves rows and columns from string properties of the
 * live control through getColumnNames, getColCount and getRow. It treats automation children as a
 * row-major array in which the first colCount children come before data row zero.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.InvalidSubitemException;
import com.bravoria.test.ft.InvalidTestDataTypeException;
import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.DPosition;
import com.bravoria.test.ft.script.FlexKeyModifiers;
import com.bravoria.test.ft.script.FlexTriggerEvents;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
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
 * Besides its own constants, the class uses the inherited fields argsArray, preDownState and
 * spacePressed while recording, and domain and theTestObject while playing back.
 */
public class FlexAdvancedDataGridProxy extends FlexListBaseProxy
{

	
	// Constant property names
	private static final String PROPERTY_DRAGSELECTION				        = "allowDragSelection";
	private static final String PROPERTY_MULTIPLESELECTION					= "allowMultipleSelection";
	/**
	 * columnCount and rowCount are parsed to integers by getColCount and getRowCount;
	 * getProperties copies the other properties unchanged.
	 */
	private static final String PROPERTY_COLCOUNT 							= "columnCount";
	private static final String PROPERTY_ITEMSEXPANDED	 					= "displayItemsExpanded";
	private static final String PROPERTY_EDITABLE	 						= "editable";
	private static final String PROPERTY_HASROOT		 					= "hasRoot";
	private static final String PROPERTY_RESIZABLECOLS 						= "resizableColumns";
	private static final String PROPERTY_ROWCOUNT	 						= "rowCount";
	private static final String PROPERTY_SHOWROOT	 						= "showRoot";
	private static final String PROPERTY_SHOWHEADERS						= "showHeaders";
	private static final String PROPERTY_VARIABLEROWHEIGHT 				 	= "variableRowHeight";
	private static final String PROPERTY_WORDWRAP			             	= "wordWrap";

	// Constant DataVP type names
	private static final String TESTDATA_CONTENTS				= "contents";
	private static final String TESTDATA_SELECTED				= "selected";
	/**
	 * visibleContents is offered only when the object class name is exactly FlexAdvancedDataGrid.
	 */
	private static final String TESTDATA_VISIBLECONTENTS		= "visibleContents";
	
	
		
	/**
	 * Both constructors forward to the list proxy; this variant also passes the communication
	 * channel through.
	 */
	public FlexAdvancedDataGridProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID) {
		super(theDomain, channel, theAutomationID);
	}

	public FlexAdvancedDataGridProxy(FlexTestDomainImplementation theDomain, String theAutomationID) {
		super(theDomain, theAutomationID);
	}
	

	public String getTestObjectClassName()
	{
		return "FlexAdvancedDataGridTestObject";
	}

	// Abstract method implementations
	public String getRole() 
	{
		return "Grid";
	}
	
	// Add FlexGrid specific properties
	public Hashtable getProperties()
	{
		// Starts from the inherited property table and adds the grid entries; the two counts are
		// stored as Integer values, which are -1 when unreadable.
		Hashtable props = super.getProperties();
		props.put( PROPERTY_COLCOUNT, new Integer(getColCount()));
		props.put( PROPERTY_EDITABLE, getProperty( PROPERTY_EDITABLE ));
		props.put( PROPERTY_ITEMSEXPANDED, getProperty( PROPERTY_ITEMSEXPANDED ));
		props.put( PROPERTY_RESIZABLECOLS, getProperty( PROPERTY_RESIZABLECOLS ));
		props.put( PROPERTY_ROWCOUNT, new Integer( getRowCount() ));
		props.put( PROPERTY_WORDWRAP, getProperty( PROPERTY_WORDWRAP ));
		props.put( PROPERTY_DRAGSELECTION, getProperty( PROPERTY_DRAGSELECTION ));
		props.put( PROPERTY_MULTIPLESELECTION, getProperty( PROPERTY_MULTIPLESELECTION));
		props.put( PROPERTY_HASROOT, getProperty( PROPERTY_HASROOT ));
		props.put( PROPERTY_SHOWROOT, getProperty( PROPERTY_SHOWROOT ));
		props.put( PROPERTY_SHOWHEADERS, getProperty (PROPERTY_SHOWHEADERS ));
		props.put( PROPERTY_VARIABLEROWHEIGHT,getProperty ( PROPERTY_VARIABLEROWHEIGHT)); 
		
		return props;
	}
	
	// Get the number of rows.
	private int getRowCount()
	{
		// Stays -1 when the property is missing, not a String, or not a decimal integer, because
		// every such failure is caught and only logged.
		int rowCount= -1;
		
		try
		{
		    rowCount = Integer.parseInt((String) getProperty(PROPERTY_ROWCOUNT));
		}
		catch (Exception e)
		{
		    debug.debug( "Exception while trying to get RowCount " + e );
		}
		
		return rowCount;
	}
	
	// Get the number of columns
	private int getColCount()
	{
		// Same -1 fallback as getRowCount, applied to the column count property.
		int colCount= -1;
		
		try
		{
		    colCount = Integer.parseInt((String) getProperty(PROPERTY_COLCOUNT));
		}
		catch (Exception  e)
		{
		    debug.debug( "exception while trying to get columncount " + e);
		}

		return colCount;

	}

	
	// Return the DataVP Types
	public java.util.Hashtable getTestDataTypes()
	{
	    // Keys are the type names that getTestData accepts; values are localized display strings.
	    HashtableEx types = new HashtableEx();
	    
	    String className = getObjectClassName();
	    debug.debug("THE CLASSNAME IN ADVANCEDDATAGRID" + className);
	    // The match is exact and case-sensitive, so any other class name gets only the selected
	    // and contents types.
	    if(className.equals("FlexAdvancedDataGrid")){
	    	types.put(TESTDATA_VISIBLECONTENTS, Message.fmt ("flex.advanceddatagridproxy.datavp_visible_table"));
	    }
	    
	    types.put(TESTDATA_SELECTED, Message.fmt ("flex.advanceddatagridproxy.datavp_selected"));	
	    types.put(TESTDATA_CONTENTS, Message.fmt ("flex.advanceddatagridproxy.datavp_table"));
		return types;
	}
	
	// Get the DataVP objects for the given type
	public ITestData getTestData(String type)
	{
	    // Stays null until headers can be built; when there are no headers the method returns null
	    // for every type, without checking the type name.
	    TestDataTable datagridTable = null;
	    
	    String[] colNames	= getColumnNames();
	    int columnCount	= getColCount();
	    // Example: columnCount 4 with names A and B gives headerCount 2, so the headers become A,
	    // B, empty, empty.
	    int headerCount	= (colNames == null) ? 0 : colNames.length;
	    

	    // Proceeds only when the column count is positive and at least one column name was read.
	    if (!((columnCount <= 0) || (colNames == null) || (headerCount == 0) ))
		{
		    // set the headers
		    TestDataText[] rowText = new TestDataText[columnCount];
		    datagridTable = new TestDataTable();
		    for (int j=0; j < headerCount; j++)
			rowText[j] = new TestDataText(colNames[j]);
	
		    // fill remaining column headers with empty strings
		    if (headerCount < columnCount)
		    {
				for (int c=headerCount; c<columnCount; c++)
			    	rowText[c] = new TestDataText("");
		    }

	    	datagridTable.setColumnHeaders(rowText);
		    // Get the rows contents if the the type is CONTENTS
		    if(type.equals(TESTDATA_CONTENTS))
		    {
		    	// tabularData holds rows joined by _RFT_SEP_, with the cells of each row joined by
		    	// _RFT_COL_SEP_, the form that getGridData splits.
		    	String gridItems = (String) getProperty("tabularData");
			    if(gridItems == null)
					return null;

			    String strGridContents[] = gridItems.split("_RFT_SEP_");
			    if(strGridContents != null) {
					// Replaces the header-only table with a new table built by getGridData, which
					// sets no column headers.
					datagridTable = getGridData( strGridContents);
				}
	    	 }
	    	 else if(type.equals(TESTDATA_VISIBLECONTENTS))
	    	 {
				// Same format as tabularData, taken from the visibleTabularData property instead.
				String gridItems = (String) getProperty("visibleTabularData");
			    if(gridItems == null)
					return null;

			   	String strGridContents[] = gridItems.split("_RFT_SEP_");
			    if(strGridContents != null)
				{
					datagridTable = getGridData( strGridContents );
		   	    }
		     }
		    else if (type.equals(TESTDATA_SELECTED))
		    {
				String[] strSelectedRows = null;
				
				// selectedItems uses a different format, with rows separated by semicolons and
				// cells by a vertical bar; these rows are appended to the table that already
				// carries the headers.
				String selectedItems = (String) getProperty( "selectedItems" );
				if (selectedItems == null)
					return null;
				
				String[] strGridRows = selectedItems.split(";");
			    if( strGridRows != null )
				{
					for(int i_row=0; i_row<strGridRows.length; i_row++)
					{
					    strSelectedRows = strGridRows[i_row].split("\\|");
					    Object[] rowElements = new Object[ strSelectedRows.length ];
					    for (int j = 0; j < strSelectedRows.length; j++)
					    {
							rowElements[j] = new TestDataText( strSelectedRows[j] );
					    }
					    datagridTable.add(rowElements);
					    datagridTable.addComparisonRegion(TestDataTableRegion.allCells());
					}
				}
	    	 }
	    	 else
	    	 {
				// Any other type name is rejected with a localized error, but only when the
				// headers were readable.
				throw new InvalidTestDataTypeException(Message.fmt("proxy.test_data.invalid_type", type) );
	    	 }
		
		    // The all-cells comparison region makes verification compare the whole table.
		    if (datagridTable != null)
		    {
			datagridTable.addComparisonRegion(TestDataTableRegion.allCells());
			return datagridTable;
		    }
		    
			return new TestDataText("");

	    }
    	return null;

	}


	/**
	 * Point hit-testing is not supported for this grid; callers always get null.
	 */
	public Object getChildAtPoint(Point pt) 
	{
		return null;
	}

	
	// Construct the method spec
	public MethodSpecification GetMethodSpec(String eventName, String eventArgs)
	{
		
		try
		{
			// The script command flags at recording time are kept in preDownState and passed on to
			// MethodSpecification.proxyMethod.
			preDownState = getScriptCommandFlags();
			MethodSpecification methodSpec;
			Object[] argsArr = null;

			String methodName;
			Vector  args;
			// Example: "3_RFT_SEP_120.5" becomes ["3", "120.5"] in the shared argsArray, which
			// getActionArgs reads.
			argsArray = eventArgs.split("_RFT_SEP_");		    
	
			methodName= getMethodName(eventName);
			// When neither this class nor the base class maps the event name, the base class
			// builds the spec itself.
			if(methodName == null)
				return super.GetMethodSpec(eventName, eventArgs);			
				args = getActionArgs(methodName);
						
				// The Vector is copied in element order, and that order becomes the script
				// method's argument list.
				argsArr = new Object[args.size()];
			
				for(int i=0; i< args.size(); i++)
					argsArr[i] = args.elementAt(i);
					
				methodSpec = MethodSpecification.proxyMethod(this, methodName, argsArr, preDownState);
				return methodSpec;
		}
		catch (Throwable exc) 
		{
			// Any failure, including parse errors in recorded arguments, is logged and yields null
			// instead of propagating.
			debug.error("Exception constructing proxy method spec[" + exc + "]"); 
			return null;
		}
	}
	

	// Playback for click
	public void click(Subitem cell)
	{
		
		// Only Cell subitems are played back; any other subitem is ignored without error.
		if(!(cell instanceof Cell))
			return ;		
		
	    	Row row = ((Cell) cell).getRow();
			Column col = ((Cell) cell).getColumn();
			Index  rowIndex = row.getIndex();
			// getArgIndex turns a header-text column into its position, so text columns and index
			// columns both end up as a number; an unknown header gives -1.
			Index  colIndex = getArgIndex(col);
			boolean isEditable = isEditable();
			int colCount = getColCount();
			String methodName = "Select";
			// A column index at or above the column count is rejected before any row lookup.
			if(colIndex.getIndex() >= colCount)
			{
				throw new SubitemNotFoundException(colIndex.toString());
			}
			
			// A non-editable grid is driven by setting selectedIndex directly, with no playback
			// event; the column only matters for the range check above.
			if(!isEditable)
			{
				setProperty( "selectedIndex", rowIndex.getIndex() +"");
			}
			else
			{
				// Example: row values Ann, 30, NY with column 1 give "Ann | *30* | NY";
				// getClickArgs throws SubitemNotFoundException when the row cannot be built.
				String args = getClickArgs(rowIndex,colIndex);
				if(args != null)
				{
					if(isEditable)
					{
						methodName = "Edit";
						// Append the index values
						args= args +"_RFT_SEP_"+rowIndex.getIndex()+"_RFT_SEP_"+colIndex.getIndex();
					}
					debug.debug("playing back with args "+args);
					// Edit arguments end with the row and column indices, e.g. "Ann | *30* |
					// NY_RFT_SEP_2_RFT_SEP_1", which getActionArgs later reads back as fields 1
					// and 2.
					domain.playback(getPlayerId(), (String)theTestObject, methodName, args);
				}	
			}
			return;
	}
	
	// Playback for clicking with multiple selection (ctrl or shift)
	public void click (MouseModifiers modifiers,  Subitem cell)
	{
		if(!(cell instanceof Cell))
			return;
		
		// Only a warning is logged; the action still plays back with its modifiers.
		if(!(isMultiSelectAllowed()))
		{
			debug.warning("Multiselect is disabled, this action will select single item only");
		}	
		
	    	Row row = ((Cell) cell).getRow();
			Column col = ((Cell) cell).getColumn();
			Index  rowIndex = row.getIndex();
			Index  colIndex = getArgIndex(col);
			
			int colCount = getColCount();
			String methodName = "MultiSelect";
			if(colIndex.getIndex() >= colCount)
			{
				throw new SubitemNotFoundException(colIndex.toString());
			}
			
			String args = getClickArgs(rowIndex,colIndex);
			if(args != null)
			{	
				debug.debug("playing back with args "+args);
				// The trigger value sits right after the cell text; inputKeys(String, Subitem)
				// puts EVENTTRIGGER_KEYBOARD in the same position.
				args = args.concat("_RFT_SEP_"+EVENTTRIGGER_MOUSE);
				// Append the event modifiers to the args
				// CTRL appends 1, SHIFT appends 2
				if(modifiers.equals(new MouseModifiers(65)))
				{
					args = args.concat("_RFT_SEP_"+"1");
				}
				else if(modifiers.equals(new MouseModifiers(33)))
				{
	 				args = args.concat("_RFT_SEP_"+"2");
				}
				// For any other modifier, the arguments end after the trigger value.
				domain.playback(getPlayerId(), (String)theTestObject, methodName, args);
			}	
			return;

	}

	// Playback for keyboard inputs
	public void inputKeys(String keyCode)
	{
			// Splits on closing braces: "{CTRL}{A}" becomes ["{CTRL", "{A"], which sends "A" with
			// the CTRL key number, while "{ENTER}" alone becomes "ENTER" with no modifier.
			String eventName = "Type";
			String[] keys=keyCode.split("}"); 
			String args = new String();
			String keyMod = null;
			if(keys != null)
			{
				if(keys.length>1)
				{
					args=args.concat(keys[1].substring(1));
					// The brace is added back so the lookup sees "{CTRL}"; a result of 0 or less
					// adds no modifier field.
					int keyNum = FlexKeyModifiers.getKeyNumber(keys[0]+"}");
					if(keyNum > 0)
					{
						keyMod= new String()+keyNum;
					}
					else
					{
						debug.debug("No key for " + keys[0]);	
					}
					if(keyMod != null)
					{	
						args = args.concat("_RFT_SEP_" + keyMod );
					}
				}	
				else
				{
			 		args=args.concat(keys[0].substring(1));
				}
				domain.playback(getPlayerId(), (String)theTestObject, eventName, args);
		}	
		return;
	}

	// Playback for keyboard input along with modifiers
	public void inputKeys(String keyCode,Subitem cell)
	{
		
		// Only the exact strings "{SPACE}" and "{CTRL}{SPACE}" play back; any other key string
		// returns without action.
		String keyMod = null;
		String eventName ;
		if(keyCode.equals("{CTRL}{SPACE}")) // CTRL+SPACE deselects
		{
			eventName = "Deselect";
			keyMod = new String() +"1";
		}
		else if(keyCode.equals("{SPACE}")) // SPACE selects
		{
			eventName = "Select";
		}
		else
		{
			return;
		}
		 	Row row = ((Cell) cell).getRow();
			Column col = ((Cell) cell).getColumn();
			Index  rowIndex = row.getIndex();
			// Unlike click, this uses the column's own index directly and does not resolve header
			// text through getArgIndex.
			Index  colIndex = col.getIndex();
			int colCount = getColCount();
			if(colIndex.getIndex() >= colCount)
			{
				throw new SubitemNotFoundException(colIndex.toString());
			}
			
			String args = getClickArgs(rowIndex, colIndex);
			if(args != null)
			{
				// The arguments end with the keyboard trigger and, for Deselect only, the modifier
				// value 1.
				args = args.concat("_RFT_SEP_"+EVENTTRIGGER_KEYBOARD);
				if(keyMod != null)
				{	
					args = args.concat("_RFT_SEP_" + keyMod );
				}
				debug.debug("playing back event "+eventName+" with args "+args);
				domain.playback(getPlayerId(), (String)theTestObject, eventName, args);
			}
			return;
	}
	
	// Playback for shifting of header
	public void headerShift(Subitem newIndex,Subitem oldIndex)
	{
	
		// The destination goes before the source: moving column 0 to 2 sends "2_RFT_SEP_0", the
		// same order that getActionArgs reads back.
		int toIndex = getColumnIndex( newIndex );
		int fromIndex = getColumnIndex(oldIndex);
		String args = "" + toIndex + "_RFT_SEP_" +fromIndex;
		domain.playback(getPlayerId(), (String)theTestObject, "HeaderShift", args);
	}
	
	// Playback for headerclick
	public void headerClick(Subitem colHeader)
	{	
			try
			{	
				String args = null;
				// Text, Column and Index subitems all resolve through getColumnIndex; any failure,
				// including InvalidSubitemException, is logged and the click is skipped.
				int index = getColumnIndex(colHeader);
				args = new String()+index;
				domain.playback(getPlayerId(), (String)theTestObject, "HeaderClick", args);
			}	
			catch(Exception e)
			{
				debug.debug("Exception while playback of HeaderClick"+e );	
			}
			return;
	}
	
	// Playback for headerclick with modifiers
	public void headerClick(Subitem colHeader, String fKeyModifier, Subitem headerPart,String  triggerEvent)
	{	
			try
			{	
				String args = null;
				int index=0;
				String colText="";
				// An Index header is sent with its display header text, while a Text header is
				// sent with the internal column name at the resolved position.
				if(colHeader instanceof Index)
				{
					index = ((Index)colHeader).getIndex();
					colText = getColumnHeader(index);
				}
				else if(colHeader instanceof Text)
				{
					index = getColumnIndex(colHeader);
					colText = getInternalColumnName(index);	
				}
				else
				{
					throw new InvalidSubitemException(colHeader.toString());
				}
					// Append the event modifiers to the args
					int intKeyModifier = FlexKeyModifiers.getKeyNumber(fKeyModifier);
					// headerPart must be a Location; when it reports the icon part, headerIconPart
					// is sent in place of headerTextPart.
					Location cLocPart = (Location)headerPart;
					String colHeaderPart = "headerTextPart";
					if(cLocPart.isHeaderIconPart())
						colHeaderPart ="headerIconPart";
					int intTrigger = FlexTriggerEvents.getKeyNumber(triggerEvent);
					// Five fields, in the order getActionArgs reads them: index, column text, key
					// modifier number, header part name and trigger number, e.g.
					// "2_RFT_SEP_Price_RFT_SEP_0_RFT_SEP_headerTextPart_RFT_SEP_0".
					args =""+index+"_RFT_SEP_"+colText+"_RFT_SEP_"+intKeyModifier+"_RFT_SEP_"+colHeaderPart+"_RFT_SEP_"+intTrigger;	
					domain.playback(getPlayerId(), (String)theTestObject, "HeaderClick", args);
			}	
			catch(Exception e)
			{
				debug.debug("Exception while playback of HeaderClick"+e );	
			}
			return;
	}

	// Playback for resize columns
	public void resizeColumns(Subitem index, Subitem position)
	{
		// Both casts are unchecked, so the subitems must be an Index and a DPosition; the
		// arguments are the column index and then the position, e.g. "3_RFT_SEP_120.5".
		Index ind = (Index)index;
		DPosition pos = (DPosition)position;
		String args = new String() + ind.getIndex() +"_RFT_SEP_"+ pos.getPosition();
		domain.playback(getPlayerId(), (String)theTestObject, "ColumnStretch", args);
	}
	

	// Playback for column shift
	public void columnShift(Subitem columnTo, Subitem columnFrom)
	{
	
		Column colTo = (Column)columnTo;
		int toIndex;
		
		// The target can be given by header text, resolved by first case-insensitive match, or by
		// index; the source must be an Index.
		if(colTo.getSubitem() instanceof Text)
		{
			Text newColText = (Text) colTo.getSubitem();
			String toColumn = newColText.getText();
			toIndex = getColumnIndex( toColumn );

		}
		else
		{
			Index newIndex = colTo.getIndex();
			toIndex = newIndex.getIndex();
	
		}
		int fromIndex = ((Index)columnFrom).getIndex();
		// Sends the source index twice, followed by the target index.
		String args = "" + fromIndex+ "_RFT_SEP_" +fromIndex+ "_RFT_SEP_" +toIndex;
		debug.debug("The arguments for COLUMNSHIFT "+args);
		domain.playback(getPlayerId(), (String)theTestObject, "ColumnGroupedADGHeaderShift", args);
	}
	

	/**
	 * Both collapse and expand need a Text subitem naming a group; they send the same row form
	 * from getExpandArgs as a Close or an Open event.
	 */
	public void collapse(Subitem atText)
	{
		String groupName = ((Text) atText).getText();
		String args = getExpandArgs(groupName);
		domain.playback(getPlayerId(), (String) theTestObject, "Close", args);
	}
	
	// Playback for expand
	public void expand(Subitem atText)
	{
		String groupName = ((Text) atText).getText();
		String args = getExpandArgs(groupName);
		domain.playback(getPlayerId(), (String) theTestObject, "Open", args);
	}
	
	public String getExpandArgs(String groupName)
	{
			String groupClickArgs = null;
			// Example: group Fruit in a 3-column grid gives "*Fruit* |   |  "; an unreadable
			// column count of -1 adds no padding.
			groupClickArgs = "*"+groupName+"*";
			int columnCount = this.getColCount()-1;
			for(int i=0;i<columnCount;i++)
			{
				groupClickArgs = groupClickArgs + " |  ";
			}	
		
			return groupClickArgs;
		
	}
	
	// Constructs the VPs for actions
	public Vector getActionArgs(String methodName)
	{
		// argsArray must already be filled by GetMethodSpec; eventArgs, the first field, is used
		// only by the fallback branch at the end.
		String eventArgs = argsArray[0];					
		Vector args = null;
		if(methodName.equals("resizeColumns"))
		{
			// Playback for resizeColumns
			args = new Vector();
			// A malformed index or position throws NumberFormatException, which GetMethodSpec
			// catches.
			args.addElement(new Index (Integer.parseInt(argsArray[0])));
			args.addElement(new DPosition (Double.parseDouble(argsArray[1])));
		}
		else if(methodName.equals("headerShift"))
		{
			// Playback for headerShift
			args = new Vector();
			int headerNewIndex = Integer.parseInt(argsArray[0]);	
			int headerOldIndex = Integer.parseInt(argsArray[1]);
			// getArgsToAdd prefers a Column named by header text and falls back to an Index when
			// the header is empty.
			args.addElement(getArgsToAdd(headerNewIndex));
			args.addElement(getArgsToAdd(headerOldIndex));

		}
		else if(methodName.equals("headerClick"))
		{
			// Playback for headerClick
			args = new Vector();
			// One field is the short form sent by headerClick(Subitem); longer forms carry the
			// extra fields built by the four-argument headerClick.
			if(argsArray.length == 1)
			{
				debug.debug("The number of arguments for Advanced DataGrid HEADERCLICK is "+argsArray.length);
				int headerIndex = Integer.parseInt(argsArray[0]);
				args.addElement(getArgsToAdd(headerIndex));
			}
			else
			{
				debug.debug("The number of arguments for Advanced DataGrid in HEADERCLICK ELSE is "+argsArray.length);
				int numArgs = argsArray.length;
				int columnIndex = Integer.parseInt(argsArray[0]);

				Index colIndex = new Index(columnIndex);
				if(numArgs > 1)
				{
					String strColumnName = getColumnHeader(columnIndex);
					if(strColumnName != null && strColumnName != "" & strColumnName.length() > 0)
					{
						// A repeated header is told apart by counting earlier columns with the
						// same name; e.g. with headers Qty, Price, Qty, index 2 records
						// Text("Qty", 1).
						int colOccursAt = getColumnOccurrence(columnIndex, strColumnName);
						if( colOccursAt > 0)
							args.addElement(new Text(strColumnName, colOccursAt));
						else
							args.addElement(new Text(strColumnName));
					}
					else
					{
						args.addElement(colIndex);
					}

				}
				if(numArgs > 2)
				{
					// A modifier number of 0 adds no argument, so the argument count depends on
					// the recorded event.
					if((Integer.parseInt(
							argsArray[2])) != 0)
					args.addElement(FlexKeyModifiers.getKeyString( Integer.parseInt( argsArray[2] ) ) );
				}
				if(numArgs > 3)
				{
					// Only the icon part adds a Location; the text part is the default and adds
					// nothing.
					if(argsArray[3].toString().equalsIgnoreCase("headerIconPart"))
					args.addElement(Location.getHeaderIcon());
				}
				if(numArgs > 4)
					args.addElement(FlexTriggerEvents.getKeyString( Integer.parseInt( argsArray[4] ) ) );
			}
		
		}
		else if(methodName.equals("expand") || methodName.equals("collapse"))
		{
			// Playback for expand or collapse
			args = new Vector();
			// The group name is the text between the first and last asterisk, e.g. "*Fruit* |  "
			// gives Fruit; without asterisks substring throws, and GetMethodSpec catches the
			// exception.
			int startStar = argsArray[0].indexOf("*");	
			int secondStar = argsArray[0].lastIndexOf("*");
			String argsArr = argsArray[0].substring(startStar+1, secondStar);
			debug.debug("The ARGUMENT FOR EXPAND IS SUBSTRING "+argsArr);
			Text argText = new Text(argsArr);
			args.addElement(argText);	
					
		}
		
		// This block is for constructing the VPs for column shift of a grouped column in advancedDataGrid
		else if(methodName.equals("columnShift"))
		{
			args = new Vector();
			// Reads the second and third fields as the new and old positions; the first field is
			// not used here.
			int newIndex = Integer.parseInt(argsArray[1]);
			int oldIndex = Integer.parseInt(argsArray[2]);
			String newHeader = getColumnHeader(newIndex);
			// With a header name, records a Column named by text plus the new index; without one,
			// records both positions as Index values.
			if(newHeader != null && !newHeader.equals("") && newHeader.length() > 0)
			{
				args.addElement(new Column(new Text(newHeader)));
				args.addElement(new Index(newIndex));
			}
			else
			{
				args.addElement(new Index(newIndex));
				args.addElement(new Index(oldIndex));
			}
		}				
		else if(methodName.equals( "click") && isEditable()  )
		{
			// Constructs the VPs for click on an editable grid
			int rowIndex = Integer.parseInt(argsArray[1]);
			// Edit events reach here as click only on editable grids; the row and column come from
			// the two trailing fields that click(Subitem) appends.
			int colIndex = Integer.parseInt(argsArray[2]);
			args = new Vector();
			Row row = new Row(new Index(rowIndex));
			Column col = null;
			String columnName = getColumnHeader(colIndex);
			String propHeaderVisible = getHeaderVisibility();

			// The column is named by its header only when the header is non-empty and showHeaders
			// reads true, ignoring case; otherwise it is named by index.
			if(columnName != null && !(columnName.equals("")) && columnName.length() > 0 && propHeaderVisible.equalsIgnoreCase("true"))
				col = new Column(new Text(columnName));
			else
				col = new Column(new Index(colIndex));

			Cell cell = new Cell(row, col);
			args.addElement(cell);
		
		}
		else 
		{
			// Constructor VPs for click or type 
			args = getModifiers(methodName);
			// Typing recorded without the spacePressed flag returns only what getModifiers gave.
			if(methodName.equals("inputKeys") && spacePressed == false)
			{
				// Typing without space adds no cell args
			}
			else
			{
				// The row comes from the current selectedIndex, and the column from the
				// asterisk-marked cell: "Ann | *30* | NY" gives column 1.
				Row row = new Row(new Index(getSelectedIndex()));
				String[] text = eventArgs.split("\\|");
				int colIndex = -1;
				for(int i=0;i<text.length;i++)
				{
					text[i] = text[i].trim();
					if(text[i].startsWith("*") && (text[i].endsWith("*")))
					{
						colIndex = i;
						break;
					}
				}
				// When no cell is marked, only the modifiers are returned.
				if ( colIndex >= 0)
				{
					String colHeader = getColumnHeader(colIndex);
					Column col = null;
					String propShowHeader = getHeaderVisibility();

					if(colHeader != null && !(colHeader.equals("")) && colHeader.length() > 0 && propShowHeader.equalsIgnoreCase("true"))
						col = new Column(new Text(colHeader));
					else
						col = new Column(new Index(colIndex));
					Cell cell = new Cell(row, col);
					args.add(cell);
				} 
				debug.debug("THE GETARGS CALLED"+args.toString());
			}
		}
		return args;
	}
	
	// Checks if the grid is editable are not
	public boolean isEditable()
	{
		// Defaults to false when the property is absent or unreadable; "true" in any letter case
		// counts as editable.
		boolean editable=  false;
		String str = null;
		try
		{
			str = (String) getProperty(PROPERTY_EDITABLE);
			if (str != null)
		    {
				editable = str.equalsIgnoreCase("true");
		    }
		}
		catch (Exception e)
		 {
		    debug.debug("Exception while trying to get the property EDITABLE"+ e );	
		 }

		return editable;
	}
	
	// Get the API method name 
	protected String getMethodName(String eventName)
	{
		// Maps recorded event names, ignoring case, to the script method names that getActionArgs
		// handles; unmatched names go to the base mapping.
		if( eventName.equalsIgnoreCase( "edit" ))
			return new String("click");
		if( eventName.equalsIgnoreCase("headershift"))
			return new String("headerShift");
		if(eventName.equalsIgnoreCase("headerclick"))
			return new String("headerClick");
		if( eventName.equalsIgnoreCase("columnstretch") )
			return new String("resizeColumns");
		if(eventName.equalsIgnoreCase("open"))
			return new String("expand");
		if(eventName.equalsIgnoreCase("close"))
			return new String("collapse");
		if(eventName.equalsIgnoreCase("columnGroupedADGHeaderShift"))
			return new String( "columnShift");
		return super.getMethodName(eventName);
		
	}
	
	// Constructs the flexgrid row for a given index
	public FlexDataGridRow getRow(int index)
	{
		debug.debug("getRow called with index "+index);
		try
		{	
			// numAutomationChildren counts child objects, not rows; row index plus one, times
			// colCount, gives the first child of a row, e.g. colCount 3 and index 2 start at child
			// 9.
			Integer localInt = Integer.decode(getProperty("numAutomationChildren").toString());
			int rowCount = localInt.intValue();
			if(rowCount >0)
			{	
				int colCount = getColCount();
				int rowItemIndex = colCount + ((index)*colCount);
				FlexObjectProxy[] cols = new FlexObjectProxy[colCount];
				debug.debug("The VALUE OF NUMAUTOMATIONCHILDREN IN FLEXADG" + rowCount);
				// An index past the end is clamped to the last full group, e.g. 12 children and
				// colCount 3 clamp the start to 9.
				if(rowItemIndex >= rowCount)
					rowItemIndex = rowCount - colCount;
				for(int i=0;i<colCount;i++)
				{
					cols[i] = getAutomationChildAt(rowItemIndex++);
				}
				return new FlexDataGridRow(cols);
			}
			else
			{
				debug.debug("row count returned 0");
			}
		}
		catch(Exception e)
		{
			debug.debug("Exception while getting the rowCount "+e);
				
		}
		// Null, returned when there are no children or on any failure, makes getClickArgs throw
		// SubitemNotFoundException.
		return null;	
	}
	
	// Constructs the selected items array
	public FlexDataGridRow[] getSelectedRows()
	{
		// Returns groups of colCount children: slot 0 holds the first colCount children, then one
		// group follows for each selected index in ascending order.
		ProxyTestObject[] children = getChildren();
		int[] indices = this.getSelectedIndices();
		int colCount = getColCount();
		if((colCount == 0) || (indices == null) ||  (indices.length == 0)) 		
			return null;

		// Sorting makes the output independent of the order of selection; the array is sorted in
		// place.
		Arrays.sort(indices);
		
		FlexDataGridRow[] rows = null;
		debug.debug("The selected ITEMS are in DATAGRID  "+ getProperty("selectedItems"));
		FlexListLabelProxy[] rowItems = null;
		if(children != null && children.length > 0 )
		{
			int numRows = indices.length;
			debug.debug("Number of selected rows "+numRows);
			// There is one extra slot for the leading group, so n selections give n+1 entries.
			rows = new FlexDataGridRow[numRows+1];
			rowItems = new FlexListLabelProxy[colCount];
			int curIndex = 0;
			for(int i=0;i<colCount;i++)
			{
				rowItems[i] = (FlexListLabelProxy)children[i];
			}
			FlexDataGridRow row = new FlexDataGridRow(rowItems);
			rows[0] = row;
			for(int i=0; i< numRows; i++)
			{
				// Same offset rule as getRow but without clamping: selected index 1 with 4 columns
				// starts at child 8.
				curIndex = colCount + (indices[i] * colCount);
				rowItems = new FlexListLabelProxy[colCount];
				for(int j=0; j< colCount ; j++)
				{
					rowItems[j] = (FlexListLabelProxy)children[curIndex++];
				}
				row = new FlexDataGridRow(rowItems);
				rows[i+1] = row;
			}

			return rows;
		}
	return rows;
	}

	
	// Constructs the rows array
	public FlexDataGridRow[] getRows()
	{
		// Groups every child, including the leading group, into rows of colCount.
		ProxyTestObject[] children = getChildren();
		int rowCount = getRowCount();
		int colCount = getColCount();
		if(colCount == 0)
			return null;
		FlexDataGridRow[] rows = null;
		debug.debug("Datagridproxy: rowCount colCOunt " + rowCount + colCount+"Children" + children.length);
		FlexListLabelProxy[] rowItems = null;
		if(children != null && children.length > 0 )
		{
			// Integer division drops a trailing partial group: 10 children with 3 columns give 3
			// rows.
			int numRows = children.length / colCount;
			rows = new FlexDataGridRow[numRows];
			int curIndex = 0;
			for(int i=0; i< numRows; i++)
			{
				debug.debug("The children type ");
				rowItems = new FlexListLabelProxy[colCount];
				for(int j=0; j< colCount ; j++)
				{
					rowItems[j] = (FlexListLabelProxy)children[curIndex++];
				}
				FlexDataGridRow row = new FlexDataGridRow(rowItems);
				rows[i] = row;
			}
			return rows;
			
		}
	return rows;
	}

	// Gets the playback arguments for click 
	private String getClickArgs(Index rowIndex, Index colIndex)
	{
			// The marker asterisks around the target value are what getActionArgs searches for to
			// find the column when the event is recorded again.
			FlexDataGridRow rowAtIndex = getRow(rowIndex.getIndex());
			String args = new String();
			String selectedCol = null;
			if ( rowAtIndex != null)
			{
				FlexObjectProxy[] cols =rowAtIndex.getColumns();
				for(int i=0; i < cols.length; i++)
				{	
					if(i == colIndex.getIndex())
						selectedCol = "*"+cols[i].getValue()+"*";
					else 
						selectedCol = cols[i].getValue();
					if ( i == 0 )
						args = selectedCol;
					else
						args = args + " | " + selectedCol;
				}
				return args;
			}
				// Reached only when getRow returned null.
				throw new SubitemNotFoundException(rowIndex.toString());
	}
	
	// Get the column index
	private Index getArgIndex(Column colArg)
	{
			// A Text column resolves by first case-insensitive header match, or -1 if there is
			// none; any other subitem uses the Column's own index.
			Index colIndex = null;
			if(colArg.getSubitem() instanceof Text)
			{
				Text colName = (Text) colArg.getSubitem();
				String colHeader = colName.getText();
				colIndex = new Index(getColumnIndex(colHeader));
			}
			else
			{
				colIndex = colArg.getIndex();
			}
		return colIndex;
	}
	
	// Constructs the args for VP used by playback	
	private Subitem getArgsToAdd(int colIndex)
	{
			// Used while recording header events, so scripts name columns by header text where one
			// exists.
			String newHeader = getColumnHeader(colIndex);
			if(newHeader != null && !newHeader.equals("") && newHeader.length() > 0)
				return new Column(new Text(newHeader));
			else
				return new Index(colIndex);
	}
	

	// If the same header appears more than once for particular columnIndex
	private int getColumnOccurrence(int columnIndex, String strColumnName)
	{
			// Counts only columns before columnIndex whose header matches ignoring case; 0 means
			// this is the first column with that name.
			int colOccursAt = 0;
			String arrHeaders[] = getColumnNames();
			if(arrHeaders != null && arrHeaders.length > 0 )
			{
				for(int i = 0;i < columnIndex; i++)
				{
					if(arrHeaders[i].equalsIgnoreCase(strColumnName))
					{
						colOccursAt++;
					}
				}
				return colOccursAt;
			}
		return colOccursAt;
	}
	
	// Get the Column index
	private int getColumnIndex(Subitem colHeader)
	{
	    // Text resolves by name and occurrence, a Column resolves through its Text or Index, and
	    // an Index is used as is; a Column holding anything else stays -1, and other subitems
	    // throw.
	    int index = -1;
	    
	    if (colHeader instanceof Text)
	    {
		Text colText = (Text) colHeader;
				
		String columnName = colText.getText();
	
		int colOccurrence = colText.getIndex();
		
		// Occurrence 0 selects the first matching header, and occurrence n the (n+1)th.
		if (colOccurrence == 0)
		{
		    index = getColumnIndex(columnName);
		}
		else
		{
		    index = getColumnIndex(columnName, colOccurrence);
		}
		
	    }
	    else if (colHeader instanceof Column)
	    {
		Subitem sColumn = ((Column)colHeader).getSubitem();
		if (sColumn instanceof Text)
		{
		    Text colText = (Text) sColumn;
		    index = getColumnIndex(colText);
		}
		else if (sColumn instanceof Index)
		{
		    index = ((Index)sColumn).getIndex();
		}
	    }
	    else if (colHeader instanceof Index)
	    {
		Index colIndex = (Index) colHeader;
		index = colIndex.getIndex();
	    }
	    else
	    {
		throw new InvalidSubitemException(colHeader.toString());
	    }
	    return index;
	}
	
	private String[] getColumnNames()
	{
		String names[] = null;		
		try
		{	
			// A missing columnNames property causes an exception that is caught here, so the
			// method returns null.
			names = ((String) getProperty("columnNames")).split("_RFT_SEP_");
		}
		catch (Exception e)
		{
		    debug.debug("Exception while trying to get ColumnHeaders " + e );
		}
		
		return names;
	}
	private String getInternalColumnName( int colIndex )
	{
		String colNames[] = null;
		String internalColHeader = null;
		try
		{
			// Returns null, after logging, when the property is missing or colIndex is out of
			// range.
			colNames = ((String) getProperty("internalColumnNames")).split("_RFT_SEP_");
			if((colNames.length) > 0)
			{
				internalColHeader = colNames[colIndex];
			}
		}
		catch (Exception e)
		{
		    debug.debug("Exception while trying to get InternalColumnHeaders " + e );
		}
		return internalColHeader;
	}
	/**
	 * Out-of-range or unreadable lookups are caught; only an index greater than the column count
	 * throws SubitemNotFoundException, and the rest return null.
	 */
	private String getColumnHeader(int index)
	{
		String columnNames[] = null;

		String columnHeader = null;
		int colCount = getColCount();
		try
		{
			 columnNames = getColumnNames();
			if((columnNames.length) > 0)
				columnHeader = columnNames[index];
		}
		catch (Exception e)
		{
			if(index > colCount)
			{
				debug.debug("Index is beyond the column count");
				throw new SubitemNotFoundException("at Index"+index);
			}
		    debug.debug( "Exception while trying to get ColumnHeaders " + e );
		}
		
		return columnHeader;
	}
	
	private int getColumnIndex(String columnName)
	{
		return getColumnIndex(columnName, 0);
	}
	
	/**
	 * Returns the position of the match numbered columnOccurrence, counting from zero and ignoring
	 * case; e.g. headers Qty, Price, Qty with occurrence 1 give 2, and too few matches give -1.
	 */
	private int getColumnIndex(String columnName, int columnOccurrence)
	{		
		int index = -1;
		int occurs =0;
		try
		{
			String arrHeaders[] = getColumnNames();
			if (arrHeaders !=null && arrHeaders.length > 0 )
			{
				for (int i=0;i<arrHeaders.length;i++)
				{
					if(arrHeaders[i].equalsIgnoreCase(columnName))
					{
						if (occurs == columnOccurrence)
						{
							index =i;
							break;
						}
					occurs++;	
					}
				}
			}
		}
		catch(Exception e)
		{
		    debug.debug( "Exception while trying to get the column Index" + e );
			return -1;
		}
		return index;
		
	}
	
	private String getHeaderVisibility()
	{
		// The initial "true" is overwritten by whatever getProperty returns, including null; an
		// exception also yields null.
		String propHeaderVisible = "true";
		try
		{
			propHeaderVisible = (String) getProperty( PROPERTY_SHOWHEADERS );
		}
		catch (Exception e)
		{
		    debug.debug("Exception while trying to get the property SHOWHEADERS " + e );	
			return null;
		}
		return propHeaderVisible;
	}

	
	/**
	 * Holds one row's cell proxies in column order; the array is stored as given.
	 */
	public class FlexDataGridRow 
	{
		private FlexObjectProxy[] columns = null;
		public FlexDataGridRow(FlexObjectProxy[] cols)
		{
			this.columns = cols;
			
		}
		public FlexObjectProxy[] getColumns()
		{
			return columns;
		}
	}
	
	// Getting the children and filter the children to be mapped and returns them
	public ProxyTestObject[] getMappableChildren() 
	{
		
		// Keeps the children whose shouldBeMapped returns true, in their original order, and
		// returns null instead of an empty array when none qualify.
		ProxyTestObject[] children = getChildren();
	
		Vector mappableChildren = new Vector();
		if(children != null && children.length > 0)
		{
				for(int i=0; i< children.length;i++)
				{
					debug.debug("The MAP BEFORE Children is "+children[i]);
					if(children[i].shouldBeMapped())
					{
						mappableChildren.add(children[i]);
					}
				}
		}		
		if( mappableChildren != null && mappableChildren.size() > 0)
		{
				ProxyTestObject[] mapProxyChildren = new ProxyTestObject[mappableChildren.size()];
				for(int i=0;i < mappableChildren.size(); i++)
				{
					mapProxyChildren[i]= (ProxyTestObject)mappableChildren.elementAt(i);
				}
				return mapProxyChildren;
		}
		return null;
	}
	
	
	// Get the DataVP for columns,rows and selected rows from the arrays
	private TestDataTable getGridData( String[] strGridData )
	{
	    // Each element is one row, split on _RFT_COL_SEP_ into cells, so "a_RFT_COL_SEP_b" gives
	    // two cells and rows may differ in width.
	    TestDataTable datagridTable = new TestDataTable();
	    String[] strGridRows = null;
	    for(int i_row=0; i_row<strGridData.length; i_row++)
	    {
		strGridRows = strGridData[i_row].split("_RFT_COL_SEP_");
		Object[] rowElements = new Object[ strGridRows.length ];
		for (int j = 0; j < strGridRows.length; j++)
		{
		    rowElements[j] = new TestDataText( strGridRows[j] );
		}
		datagridTable.add(rowElements);
	    }
	    if (datagridTable != null)
	    {
		datagridTable.addComparisonRegion(TestDataTableRegion.allCells());
		return datagridTable;
	    }
	    else
		return null;
	}

	
}
