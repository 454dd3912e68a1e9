package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.UIColor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestDataTable;
import com.bravoria.test.ft.vp.ITestDataTableRegion;
import com.bravoria.test.ft.vp.impl.IMaskedProperty;
import com.bravoria.test.ft.vp.impl.MaskedProperty;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataBufferedImage;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataTable;
import com.bravoria.test.ft.vp.impl.TestDataTableHeaders;
import com.bravoria.test.ft.vp.impl.TestDataTableKeys;
import com.bravoria.test.ft.vp.impl.TestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataTableRegions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** 
 *
 * A comparison sheet used to compare the properties of test data
 */
public class MetadataComparatorSheet extends JPanel implements CellEditorListener
{
	// debug
	private static final FtDebug debug = new FtDebug("ui");
	
	TestData testData1 = null;
	TestData testData2 = null;
	private MaskedPropertySet data1 = null;
	private MaskedPropertySet data2 = null;
	
	boolean isEditable = true; // tells whether table is editable
	DirtyBit dirtyBit = null; // tells whether data was changed
	
	private JDialog dialog = null;  // the first JDialog in the tree above this
	private JFrame frame = null;
	
	/**
	 * When true, the value renderer skips icons, tooltips and difference colouring.
	 */
	boolean masked = false;
  
	private JTable table= null;  
	/**
	 * Rows parallel to the model: column 0 is the comparator, 1 the expected value, 2 the actual
	 * value.
	 */
	Object[][] cells = null;
	/**
	 * The row last handed to the expected column editor.
	 */
	private int editingRow = -1;
	/**
	 * Any border set on the scroll pane, including one from the look and feel, is ignored.
	 */
	private JScrollPane pane1 = new JScrollPane() {
		// doesn't paint the border
		public void setBorder(Border b) {
		}
	};
  
	private DefaultTableModel model;
	private Component right = null;
  
	private JPanel display = null;
	// boolean isBaseline
	boolean isBaseline = false;
 
  private static final String COLUMNHEADERS = "columnHeaders";
  private static final String ROWHEADERS = "rowHeaders";
  private static final String COLUMNKEYS = "columnKeys";
  private static final String ROWKEYS = "rowKeys";
  private static final String COMPAREREGIONS = "compareRegions";
		 
	/** Creates an empty sheet
	 *
	 */
	public MetadataComparatorSheet(boolean isEditable, DirtyBit dirtyBit)
	{
		super();
		
		this.isEditable = isEditable;
		this.dirtyBit = dirtyBit;
	
		setLayout(new BorderLayout());
		table = new JTable();
		pane1.setViewportView(table);
    
		pane1.setHorizontalScrollBarPolicy(
		JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane1.setVerticalScrollBarPolicy(
		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    
		add(pane1, BorderLayout.CENTER);
		
		model= new DefaultTableModel()
		{
			// Only the expected column can be edited. The property and actual columns are always
			// read-only.
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				// modify to make certain columns uneditable
				if (columnIndex == 1) // column 1 is editable
					return true;
				else
					return false;                            
			}
		};
    
		table.setModel(model);
    
		// set column headers
		model.addColumn(Message.fmt("vp.ui.metadatacomparatorsheet.property"));
		model.addColumn(Message.fmt("vp.ui.expectedvalue"));
		model.addColumn(Message.fmt("vp.ui.actualvalue"));
    	
    	debug.debug("+++ Inside MettadataComparator Sheet ");
			
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setCellSelectionEnabled(false);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setShowGrid(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		JTableHeader tableheader = table.getTableHeader();
		tableheader.setReorderingAllowed(false);
		table.setIntercellSpacing(new Dimension());
		DefaultTableCellRenderer tableRenderer = (DefaultTableCellRenderer)tableheader.getDefaultRenderer();
		tableRenderer.setHorizontalAlignment(JLabel.LEFT);
		tableRenderer.setVerticalAlignment(JLabel.BOTTOM);    
    
		// table columns
		TableColumnModel colModel = table.getColumnModel();
		TableColumn column0 = colModel.getColumn(0);
		TableColumn column1 = colModel.getColumn(1);
		TableColumn column2 = colModel.getColumn(2); 
    
		// set property column cell renderer
		column0.setCellRenderer(new DefaultTableCellRenderer()
		{      
			public void setValue(Object value)
			{
				if (value instanceof ValueComparatorObject)
				{
					ValueComparatorObject val = (ValueComparatorObject)value;
					val.getLeftObject();
					
					// set text to property
					setText(val.getProperty().toString());
				}
				else
					super.setValue(value);         
			}
		});
     
		// set expected column cell renderer
		column1.setCellRenderer(new DefaultTableCellRenderer()
		{
			private ValueObject current = null;
		 
			public Component getTableCellRendererComponent(JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column)
			{
				// The super call formats the text through setValue below. cells is indexed by the
				// view row, so it must stay in the same order as the model.
				super.getTableCellRendererComponent(table,value,isSelected,hasFocus,
					row,column);      
         
				// check if masked
				if (masked)
					return this;
         
				// update icon
				ValueComparatorObject comparator = (ValueComparatorObject)cells[row][0];
				boolean equal = true;
        
				ValueObject left = comparator.getLeftObject();
        
				if ((left != null) && (column == 1))
				{
					// table text label
					Icon icon = left.getIcon();
					setIcon(icon);
          
					// table text label
					String tooltip = left.getToolTipText();
					setToolTipText(tooltip);
				}
				else
				{
					setIcon(null);
					setToolTipText("");
				} // end if
        
				// update table text color
				// get the left object
				Object leftObject = (left!=null) ? left.getObject() : null;
					
				// An element list row is judged by comparing the whole expected and actual test
				// data, not just this row's values. Any result other than 100 is shown as a
				// difference.
				if ((leftObject != null) && (leftObject instanceof TestDataElementList))
				{
					int compare = RegisteredConverters.doCompare(testData1, testData2);

					if (compare != 100)
						equal = false;
				}
				else
				{
					// equal
					equal = comparator.getEqual();
					
					// A masked property is never drawn in the difference colour.
					if (comparator.getMasked())
						equal = true;
				} // enf if
        
				if (!equal)
					setForeground(UIColor.getColor("compDifference"));
				else if (!isSelected)
					setForeground(new Color(SystemColor.textText.getRGB()));
				else if (!hasFocus)
					setForeground(new Color(SystemColor.textHighlightText.getRGB()));
				else
					setForeground(new Color(SystemColor.textText.getRGB()));       
        
				return this;
			}
      
			public void setValue(Object value)
			{
				if (value instanceof ValueObject)
				{
					ValueObject val = (ValueObject)value;
					// makes value of ValueObject GUI dependent as well
					val.updateObject();
					// table text label
					setText(val.getDescription());
				}
				else
					super.setValue(value);         
			}
		}); // set cell renderer
     
     
		// set expected column cell editor
		column1.setCellEditor(new DefaultCellEditor(new JTextField())
		{
			private ValueComparatorObject current = null;
      
			public Component getTableCellEditorComponent(JTable table,Object value,
				boolean isSelected,int row,int column)
			{
				// initialize current
				current = null;
				editingRow = row;
        
				if (row < 0)
					return super.getTableCellEditorComponent(table, value, isSelected,row,column);

				if (column != 1)
					return super.getTableCellEditorComponent(table, value, isSelected,row,column);
        
				// check for a valid current
				current= (ValueComparatorObject)cells[row][0];
				if (current == null)
					return super.getTableCellEditorComponent(table, value, isSelected,row,column);
        
				// get the current property
				Object property = current.getProperty();
				ValueObject left = current.getLeftObject(); 
        
				// get editor
				Component display = null;
        
				// property string
				String name = property.toString();
        
				// check for metadata properties with a value
				if ((name.equals(COLUMNHEADERS) || 
					name.equals(ROWHEADERS) || 
					name.equals(COLUMNKEYS) || 
					name.equals(ROWKEYS) ||  
					name.equals(COMPAREREGIONS)) && (left != null))
				{
					// modified to save dirtyBit if this is the actual value
					boolean metaEditable = false;
					DirtyBit metaDirtyBit = null;
          
					// A metadata dialog is editable, and shares the sheet's dirty bit, only for an
					// editable baseline. Otherwise it gets a private DirtyBit, so changes made in
					// it never mark the sheet dirty.
					if (isEditable && isBaseline)
					{
						metaEditable = true;
						metaDirtyBit = dirtyBit;
					}
					else
						metaDirtyBit = new DirtyBit();
          
					// table text label
					display = left.getDialogDisplay(name,getFrame(),getParentDialog(),
						metaEditable,metaDirtyBit);
          
					return display;
				} // end if
        
				// check for property editor
				// table text label
				display = left.getPropertyDisplay(name,getFrame(),getParentDialog(),
					isEditable,dirtyBit);
        
				// Only a text field or combo box on an editable baseline is kept as an editor.
				// Anything else becomes a read-only label. Opening a kept editor marks the data
				// dirty even if nothing is typed.
				if ((!isEditable) || (!isBaseline) ||
					!((display instanceof JTextField)
						|| (display instanceof JComboBox)))
				{
					// reset display to a text only label
					display = new JLabel(((ValueObject)cells[row][1]).getDescription());
				}
				else
					dirtyBit.makeDirty();
           
				return display;
			}
      
			// effective click count is always set to 0
			public int getClickCountToStart()
			{
				// Zero makes any mouse event on a cell start editing, because the event's click
				// count is always at least zero.
				return 0;
			}
       
			public Object getCellEditorValue()
			{
				ValueObject left = current.updateLeftObject();
        
				return left;
			}
		}); //end set cell editor
    
		// add cell editor listener
		column1.getCellEditor().addCellEditorListener(this);
    
		// set actual column cell renderer
		column2.setCellRenderer(new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column)
			{        
				// use cell renderer of Expected
				DefaultTableCellRenderer renderer = (DefaultTableCellRenderer)
					table.getColumnModel().getColumn(1).getCellRenderer();
        
				return renderer.getTableCellRendererComponent(table,value,isSelected,
					hasFocus,row,column);
        
			} // end getTableCellRendererComponent
      
			public void setValue(Object value)
			{
				if (value instanceof ValueObject)
				{
					ValueObject val = (ValueObject)value;
					val.getObject();
					// table text label
					setText(val.getDescription());
				}
				else
					super.setValue(value);         
			}
		}); // set cell renderer
		
	} // end constructor
	
	// testData1 = expected
	// testData2 = actual
	public MetadataComparatorSheet(TestData testData1, TestData testData2,
		boolean isEditable, DirtyBit dirtyBit, boolean masked)
	{
		this(isEditable, dirtyBit);
		
		setData(testData1, testData2, masked); // this.testData1 and this.testData2 are set
	}
	
	boolean tableSizeAdjusted = false;
	
	public void addNotify()
	{
    	// call super method
    	super.addNotify();
 
    	// addNotify runs again whenever the sheet is re-added to a hierarchy. The preferred size
    	// is set only the first time, so a size the user has changed is kept.
    	if (!tableSizeAdjusted)
    	{
    		tableSizeAdjusted = true;
    		int tableHeight = JfcUtilities.getTableHeight(table);

    		// 36 pixels of room for the header and insets. For example, a 160 pixel table gives a
    		// preferred size of 400 by 196.
    		int pad = 4*9;
    		
    		Dimension dim = new Dimension(400, tableHeight + pad);
    		setPreferredSize(dim);
    		
    		// if the row height is less than the font size
    		// set it to the correct row height
    		if (table.getRowHeight() < getFont().getSize())
    			table.setRowHeight(getFont().getSize()+2);
    				
    		table.sizeColumnsToFit(JTable.AUTO_RESIZE_ALL_COLUMNS);
    	} // end if
    	
	} // end addNotify
	
	
	final JDialog getParentDialog()
	{
		// A found dialog is cached. A null result is not, so a call made before the sheet is
		// attached searches again later.
		if (dialog != null)
			return dialog; // return dialog if not null
			
		// -- tree traversal
		Component c = getParent();
		while (c != null)
		{
			if ((c instanceof RegisteredDialog) || (c instanceof JDialog))
				break;
			c = c.getParent();
		}
		dialog = (JDialog)c;
		
		return dialog;
	}
	
	public JFrame getFrame() 
	{
		// Cached the same way as the dialog: a missing frame is looked up again on the next call.
		if (frame != null)
			return frame;
    
		// tree traversal
		Component c = getParent();

		while (c != null)
		{
			if (c instanceof JFrame)
				break;
			c = c.getParent();
		} // end while

		frame = (JFrame)c;
    
		return frame; 
	}
	
	/**
	 * The expected column header is relabelled on every call, whatever the flag.
	 */
	public void setBaseline(boolean isBaseline)
	{
		this.isBaseline = isBaseline;
		
		TableColumnModel columnModel = table.getColumnModel();
		TableColumn column = columnModel.getColumn(1);
		
		// rename the expected column header
		column.setHeaderValue(Message.fmt("vp.ui.baselinevalue"));
	} // end setBaseline
	
	public void setEditable(boolean isEditable)
	{
		this.isEditable = isEditable;
	}
	 
	// get data property
	private ValueComparatorObject getValueComparatorObjectFromData()
	{
		ValueComparatorObject comparator = null;
		boolean isImage = false;

		// An image pair gets a comparator built from the two test data objects. If building it
		// throws, the sheet falls back to searching for a row named "data".
		if ( (testData1 != null &&  testData2 != null) &&
			(testData1 instanceof TestDataBufferedImage &&
			testData2 instanceof TestDataBufferedImage) )
		{
			try
			{		
				comparator = new ValueComparatorObject("BaselineFileName", //$NON-NLS-1$
					new ValueObject(testData1), new ValueObject(testData2),
					true);

				isImage = true;
			}
			catch (Exception e)
			{	
				isImage = false;
			} // end try catch
		}

		if(!isImage)
		{
			for (int row=0; row < table.getRowCount();row++)
			{
				ValueComparatorObject propertyObject = (ValueComparatorObject) table.getValueAt(row, 0);
				Object property = propertyObject.getProperty();
				// The "data" row is matched without regard to case.
				if ((property != null) && (property instanceof String) && (((String)property).equalsIgnoreCase("data"))) //$NON-NLS-1$
				{	
					comparator = (ValueComparatorObject)table.getValueAt(row,0);
					break;
				} // end if
			}// end for
		}

		return comparator;
	}

	// get the data property panel, an empty panel for no data, left data if exists
	public Component getDataPropertyComponent(boolean isBaseline)
	{
		this.isBaseline = isBaseline;
		int rowCount = table.getRowCount();
	  
		// if the row height is less than the font size
		// set it to the correct row height
		if (table.getRowHeight() < getFont().getSize())
			table.setRowHeight(getFont().getSize()+2);
	   
		// get data property
		if ((data1 != null || data2 != null) && (rowCount > 0))
		{
			ValueComparatorObject comparator = getValueComparatorObjectFromData();
		   
			if (comparator == null)
			{
				// default the data property to the first value in the first row
				comparator = (ValueComparatorObject)table.getValueAt(0,0);
			}
           
			right = comparator.getDataDifferenceDisplay(getFrame(),getParentDialog(),
				isEditable,dirtyBit,isBaseline);
		}
		else
			right = null;

		// Callers never get null. With no data they get an empty panel.
		if (right == null)
			return new JPanel();
		
		// return right side component of data property
		return right;
	}

	/**
	 * This component is used by saveData and by the navigation and check methods below.
	 */
	public void setDataPropertyComponent(Component right)
	{
		this.right = right;
	}
	
	public void setDataProperty(Object obj)
	{
		if (data1 != null)
		{
		    ValueComparatorObject comparator = getValueComparatorObjectFromData();
		   
		    // get data property
		    if (comparator == null)
		    {
		      // default the data property to the first value in the first row
		      comparator = (ValueComparatorObject)table.getValueAt(0, 0);
		    }

		    // get prop
		    Object property = comparator.getProperty();
		    // The value is stored unmasked under the data property's key.
		    data1.addProperty(property, obj, false);
		} // end if
	}
	
	public void saveData()
	{
		// remove editor before getting data
		if (table.isEditing())
			table.removeEditor();
		
		// save Leftdata
		if ((isEditable) && (isBaseline) && (data1 != null))
		{
			int rowCount = table.getRowCount();
			
			for (int i=0;i<rowCount;i++)
			{ 
				MaskedProperty p = getTableRowAt(i);
				
				data1.addProperty(p.getProperty(), p.getValue(), p.getMasked());				
            } // end for
		} // end if
		
		// save data for property tree table
		if (right instanceof MaskedPropertyComparatorTreeTableSheet)
			((MaskedPropertyComparatorTreeTableSheet)right).getLeftData();
			
		// save data for object property
		if (right instanceof MaskedObjectComparatorSheet)
			((MaskedObjectComparatorSheet)right).getLeftData();
				
		// save data component also if it contains data
		// e.g. TextComparator
		if (right instanceof TextComparator)
		{
			Object textData = ((TextComparator)right).getLeftData();
			
			// set data
			setDataProperty(textData);
		} // end if
		
		// save data for ComparatorTestDataTable
		if (right instanceof ComparatorTestDataTable)
			((ComparatorTestDataTable)right).getLeftData();
			
		if (right instanceof ComparatorTestDataTree)
			((ComparatorTestDataTree)right).getLeftData();
			
		if (right instanceof EnumerationComparator)
			((EnumerationComparator)right).getLeftData();
			
		// repaint table
		table.repaint();
	} // end saveData
 
	public MaskedPropertySet getLeftData()
	{
		// Reading the left data first commits the table and the right-side component into data1.
		saveData();
		
		return data1;
	}

	public MaskedPropertySet getRightData()
	{
		return data2;
	}
	
	public TestData getLeftTestData()
	{
		return testData1;
	}
  
	// set data and its property sets
	public void setData(TestData testData1, TestData testData2, boolean masked)
	{
		this.testData1 = testData1;
		this.testData2 = testData2;
		this.masked = masked;
		setData(testData1 != null ? testData1.getPropertySet() : null,
			testData2 != null ? testData2.getPropertySet() : null);
	} 

	public void setData(MaskedPropertySet data1, MaskedPropertySet data2)
	{			
		if (table.isEditing())
			table.removeEditor();

		DefaultTableModel model= (DefaultTableModel)table.getModel();
    
		// The count is taken once and row 0 is removed that many times, because removing rows
		// shifts the indices of the ones that follow.
		int rowCount = table.getRowCount();
    
		for (int i=0;i<rowCount;i++)
		{
			model.removeRow(0);
		}   
  
		this.data1 = data1;
		this.data2 =data2;
	
		cells = null;

		// With both sets null, the table stays empty and cells stays null.
		if (data1 != null || data2 != null)
		{	 
			Vector vect= new Vector();
			int index = 0;
			
			// Vector of data
			IMaskedProperty prop1 = null;
			IMaskedProperty prop2 = null;
			Enumeration properties1 = data1 != null ? data1.getProperties() : null;
			Enumeration properties2 = data2 != null ? data2.getProperties() : null;
			
			Object property = null;
			Object left = null;
			Object right = null;
			Object[] obj = null;
		
			// add expected properties with their actual values
			while (properties1 != null &&
				properties1.hasMoreElements())
			{
				prop1 = (IMaskedProperty)properties1.nextElement();
			    property = prop1.getProperty();
				left = prop1.getValue();
		
				// null if actual value doesn't exist
				right = null;
			
				prop2 = data2 != null ? data2.getProperty(prop1.getProperty())
					: null;

				if (prop2 != null)
					right = prop2.getValue();

				obj= new Object[3];

				obj[0] = new ValueComparatorObject(property,
					new ValueObject(left),
					new ValueObject(right), prop1.getMasked());
									
				obj[1] = ((ValueComparatorObject)obj[0]).getLeftObject();
				obj[2] = ((ValueComparatorObject)obj[0]).getRightObject();
				vect.add(obj);

				index = index+1;
			}// end while
      
			// add actual properties that have no expected counterpart
			while (properties2 != null &&
				properties2.hasMoreElements())
			{
				// check if property exists in data1
				prop2 = (IMaskedProperty)properties2.nextElement();
				prop1 = data1 != null ? data1.getProperty(prop2.getProperty()) : null;

				// Actual properties that also exist in data1 already have a row. Only actual-only
				// properties are added, with a null expected value and no masked flag.
				if (prop1 == null)
				{
					// only add properties if expected doesn't exist
					property = prop2.getProperty();
					left = null; // null if left value doesnt exist
					right = prop2.getValue();

					obj = new Object[3];
					obj[0] = new ValueComparatorObject(property,
						new ValueObject(left),
						new ValueObject(right));
					
					obj[1] = ((ValueComparatorObject)obj[0]).getLeftObject();
					obj[2] = ((ValueComparatorObject)obj[0]).getRightObject();
					vect.add(obj);
				} // end if

				index = index+1;
          	} // end while

			// cells
			int count = vect.size();
			cells = new Object[count][3];
    
			for (int i=0;i<count;i++)
			{
				cells[i]= (Object[])vect.elementAt(i);
			}
      
			// Sort the cells 
			Object[] temp = (Object[])null;

			for (int i=0; i<vect.size()-1; i++)
			{
				for (int j=i+1; j<count; j++)
				{
					if (JfcUtilities.gt( ((ValueComparatorObject)cells[i][0]).getProperty(),
						((ValueComparatorObject)cells[j][0]).getProperty()) )                                       
					{
						// Exchange sort into ascending property order. The model rows are added
						// from this same sorted array, so cells[row] always describes table row
						// "row", which the renderers and the editor rely on.
						temp = cells[i];
						cells[i] = cells[j];
						cells[j] = temp;
					} //end if
				}// end inner
			} // end outer

			// Populate the table
			for (int i=0; i< count; i++)
			{
				model.addRow(cells[i]);
			}
		}//enf if
	}

	// ----- CellEditorListener methods -------

	public void editingStopped(ChangeEvent e)
	{
		// JTable registers itself as an editor listener only when editing starts, after this
		// sheet, and AbstractCellEditor notifies the most recently added listener first. So by
		// this point the model already holds getCellEditorValue() for the edited cell. The edited
		// row is the one last handed to the expected column editor.
		if (table != null && isEditable && isBaseline && data1 != null)
		{
			int row = editingRow;
      
			if (row>=0)
			{
				ValueObject left = (ValueObject)table.getValueAt(row,1);
				left.updateObject(); // make value of ValueObject GUI dependent as well 
				ValueComparatorObject comparator = (ValueComparatorObject)table.getValueAt(row,0);
				comparator.setLeftObject(left);
                
				// update data set
				MaskedProperty prop = getTableRowAt(row);
				data1.addProperty(prop.getProperty(), prop.getValue(), prop.getMasked());
				
				// kick off repaint of icon
				table.repaint();
      		}
      } // end if
	}

	public void editingCanceled(ChangeEvent e)
	{
		// A cancel is handled like a stop, so the current column 1 value of the edited row is
		// still written back into data1.
		editingStopped(e);
	}

	private MaskedProperty getTableRowAt(int row)
	{
		ValueComparatorObject comparator = (ValueComparatorObject)table.getValueAt(row,0);
		Object property= comparator.getProperty( ); // get property with equals defined
		Object value = ((ValueObject)table.getValueAt(row, 1)).updateObject();

		// set masked last
		IMaskedProperty dataProperty = data1.getProperty(property);
		// A property not yet present in data1 is saved as masked.
		boolean masked = dataProperty != null ? dataProperty.getMasked() : true;
		
		// Create the masked property
		MaskedProperty prop = new MaskedProperty(property, value, masked);
		
		// check for metadata properties and set their values
		if (testData1 instanceof TestDataTable)
		{
			TestDataTable metaData = (TestDataTable)testData1;
			
			// column headers
			if ((property.toString().equals(COLUMNHEADERS)) &&
				(value instanceof TestDataTableHeaders))
			{
				Object[] headers = ((TestDataTableHeaders)value).getHeaders();
				changeComparisonRegionsForHeader(metaData, headers);
				metaData.changeColumnHeaders(headers);
			}
			
			// column keys
			if ((property.toString().equals(COLUMNKEYS)) &&
				(value instanceof TestDataTableKeys))
			{
				int[] keys = ((TestDataTableKeys)value).getKeys();
				metaData.setKeyColumns(keys);
			}
			
			// comparison region
			if ((property.toString().equals(COMPAREREGIONS)) && (value instanceof TestDataTableRegions))
			{
				// The existing regions are cleared before the new ones are set, so regions removed
				// in the dialog do not survive.
				TestDataTableRegion[] regions = ((TestDataTableRegions)value).getRegions();
				metaData.removeAllComparisonRegions();
				metaData.setComparisonRegions(regions);
			}
			
			// make sure a TestDataTable can access the MetaData
			if ((right != null) && (right instanceof ComparatorTestDataTable))
			{
				((ComparatorTestDataTable)right).setMetaData(metaData);
			}
		} // end TestDataTable
		
		return prop;
	}
	
	public void refresh()
	{
		table.repaint();
	}
	
	// reach right properties
	public void jumpToFirst()
	{
		// These navigation and check calls do nothing unless the right-side component is a
		// ComparatorToolbarPanel.
		if ( (right != null) &&
			(right instanceof ComparatorToolbarPanel) )
		{
			((ComparatorToolbarPanel)right).jumpToFirst();
		} // end if
	}

	public void jumpToLast()
	{
		if ( (right != null) &&
			(right instanceof ComparatorToolbarPanel) )
		{
			((ComparatorToolbarPanel)right).jumpToLast();
		} // end if
	}

	public void stepBackward()
	{
		if ( (right != null) &&
			(right instanceof ComparatorToolbarPanel) )
		{
			((ComparatorToolbarPanel)right).stepBackward();
		} // end if
	}

	public void stepForward()
	{
		if ( (right != null) &&
			(right instanceof ComparatorToolbarPanel) )
		{
			((ComparatorToolbarPanel)right).stepForward();
		} // end if
	}

	public void check()
	{
		if ( (right != null) &&
			(right instanceof ComparatorToolbarPanel) )
		{
			((ComparatorToolbarPanel)right).markChecked(true);
		} // end if
	}
	
	public void uncheck()
	{
		if ( (right != null) &&
			(right instanceof ComparatorToolbarPanel) )
		{
			((ComparatorToolbarPanel)right).markChecked(false);
		} // end if
	}

	public void hideOrShow()
	{
		if ( (right != null) &&
			(right instanceof MaskedPropertyComparatorTreeTableSheet) )
		{
			((MaskedPropertyComparatorTreeTableSheet)right).hideOrShow();
		} // end if
	}

	// update comparison regions if they have changed
	public void updateComparisonRegion(TestDataTableRegions regions)
	{
		// Any open editor is removed first so it cannot write an old region value back over the
		// new one.
		if (table.isEditing())
			table.removeEditor();		
		
		// don't do anything if metadata doesn't exists
		if (!(testData1 instanceof TestDataTable))
			return;

			ValueComparatorObject comparator = null;
			ValueObject value = null;
			
			// find the comparison regions property
			for (int row=0; row < table.getRowCount();row++)
			{
				ValueComparatorObject propertyObject = (ValueComparatorObject) table.getValueAt(row, 0);
				Object property = propertyObject.getProperty();
				if ((property != null) && (property instanceof String) &&
					(((String)property).equalsIgnoreCase(COMPAREREGIONS)))
				{
					comparator = propertyObject;					
					value = (ValueObject)table.getValueAt(row, 1);

					break;
				} // end if
			}// end for
			
			// check for comparator
			if (comparator == null)
				return;
		
			// update value
			if (value != null)
			{
				// set TestDataTableRegions
				value.setObject(regions);
				
				comparator.setLeftObject(value);
			} // end if
	} // end updateComparisonRegion
	
	public void changeComparisonRegionsForHeader(ITestDataTable metaData, Object[] newHeaders)
	{
		// An empty header array leaves every region unchanged.
		if (newHeaders.length <= 0)
			return;
			
		ITestDataTableRegion[] comparisonRegions = metaData.getComparisonRegions();
		
		for (int i=0; i < comparisonRegions.length; i++)
		{
			ITestDataTableRegion region = comparisonRegions[i];
			
			// Only column and cell regions are rebuilt. Other region kinds stay in the array as
			// they were.
			if (region.isColumn())
			{	
				Column column = region.getColumn();
				column = changeColumnForHeader(metaData, column, newHeaders);
				comparisonRegions[i] = TestDataTableRegion.column(column);
			} // end if - column
			
			if (region.isCell())
			{
				Cell cell = region.getCell();
				Column column = cell.getColumn();
				column = changeColumnForHeader(metaData, column, newHeaders);
				comparisonRegions[i] = TestDataTableRegion.oneCell(new Cell(column, cell.getRow()));
			} // end if - cell
		} // end for
		
		// update comparison regions
		updateComparisonRegion(new TestDataTableRegions((TestDataTableRegion[])comparisonRegions));
		
		// update comparison regions in metaData
		((TestDataTable)metaData).removeAllComparisonRegions();
		((TestDataTable)metaData).setComparisonRegions(comparisonRegions);
		
	} // end changeComparisonRegionsForHeader
	
	private Column changeColumnForHeader(ITestDataTable metaData, Column column, Object[] newHeaders)
	{
		// make sure column is a header index
		if (column.isHeader())
		{
			int index = metaData.getColumnIndex(column);
			
			if ( (index < newHeaders.length) && 
				(index >= 0) && (newHeaders[index]) != null)
			{
				column = new Column(newHeaders[index].toString());
			} // end if
		} // end if
		
		return column;
	} // changeColumnForHeader

} // end class
