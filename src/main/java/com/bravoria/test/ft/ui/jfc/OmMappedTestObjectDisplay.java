/*
 * Shows one mapped test object's properties in two tabbed tables and writes table edits back into
 * that object. setData is the hub: it can first write the current rows back into the previous
 * object, then it clears both models and rebuilds them. The recognition table is built from
 * non-artificial properties and the administrative table from artificial persistent ones, each
 * sorted by name. Dialog results, paste, delete, setProperty and pattern conversions change the
 * object and then call setData with update false, so rows are reloaded without a second
 * write-back. An optional icon specifier adds a leading icon column, and columnBias shifts every
 * other column index by one to match.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObjectProperty;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.PropertyWeight;
import com.bravoria.test.ft.value.ReadOnlyString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
* Display all the properties of the specified mapped test object.
*/

public class OmMappedTestObjectDisplay extends DataPanel implements CellEditorListener {

    /**
     * Debug channel for this display; errors during write-back and icon loading are logged here
     * rather than thrown.
     */
    private static final FtDebug debug = new FtDebug("ui");

    /**
     * Set only by the constructor that takes an object map editor; while it is null, setModified
     * and setObjectModified skip marking the object in the object map.
     */
    private IOmObjectMapEditor editor = null;
    // the mto whose properties are displayed
    private IMappedTestObject data = null;
    /**
     * Shared with the right-click and context menu listeners; most edits call makeDirty on it.
     */
    DirtyBit dirtyBit = null;
    /**
     * Tab 0 holds the recognition table and tab 1 the administrative table; getVisibleTable and
     * setFocusTo rely on that order.
     */
    private DialogTabbedPane tabbedPane = null;
    private JTable recogTable = null;
    /**
     * Rows built by setData for the recognition table, in the same sorted order they were added to
     * the model, so a model row index also indexes this array (editingStopped and convertPattern
     * depend on it). It may hold more rows than were filled.
     */
    Object[][] recogCells = null;
    private JTable adminTable = null;
    /**
     * Administrative rows in the same sorted order as the administrative model; sized like
     * recogCells, with only the first count rows filled.
     */
    Object[][] adminCells = null;
    /**
     * When non-null, supplies the image shown in the leading icon column of both tables.
     */
    private MtoIconSpecifier icons = null;
    /**
     * Offset added to every data column index: 0 without icons, 1 with icons. For example, with
     * icons the recognition columns are icon 0, property 1, value 2, weight 3, so the value column
     * is 1 + 1 = 2.
     */
    int columnBias = 0;

    // modify listener
    private Vector modifyListeners = null;

    /**
     * Another display that receives properties through addToMerged; when set, the popup menus gain
     * an extra item and a double click copies rows into it.
     */
    protected OmMappedTestObjectDisplay mergedDisplay = null;

    /**
     * Popup handlers attached to both tables; setEditable forwards the editable state to both.
     */
    private ThisRightMouseListener rightMouseListener = null;
    private ThisContextMenuListener contextMenuListener = null;

    /**
     * Chooses the icon for a property row; called for every row each time setData rebuilds the
     * tables and after each recognition edit.
     */
    public interface MtoIconSpecifier {
	public abstract ImageIcon getIcon(MappedTestObjectProperty prop);
    }
    

    /**
     * Builds the display without an icon column; no data is shown until setData is called.
     */
    public OmMappedTestObjectDisplay(JFrame parent, boolean isEditable, DirtyBit dirtyBit, OmMappedTestObjectDisplay mergedDisplay) {
	this(parent, isEditable, dirtyBit, mergedDisplay, null);
    }

    /**
     * Builds both tables, their models, renderers and editors, and the popup listeners. columnBias
     * is fixed here from whether icons is null, and every later column index depends on it, so the
     * icon choice cannot change afterwards.
     */
    public OmMappedTestObjectDisplay(JFrame parent, boolean isEditable, DirtyBit dirtyBit, OmMappedTestObjectDisplay mergedDisplay, MtoIconSpecifier icons) {
	super(isEditable);
	this.frame      = parent;
	this.dirtyBit   = dirtyBit;
	this.mergedDisplay = mergedDisplay;
        this.icons = icons;
	// Decided before any model column is added, because the models' isCellEditable overrides read
	// columnBias.
	this.columnBias = (icons == null) ? 0 : 1;
	
	
	setLayout(new BorderLayout());
	
	// Table with two tabs
	// recognition properties
	recogTable = new JTable();
	// Scroll pane that, on a look-and-feel update, resizes the table header to the pane width
	// minus the scroll pane border insets, with a height of 10. Nothing is changed when the look
	// and feel has no such border.
	JScrollPane recogPane = new JScrollPane() {
	    public void updateUI() {
		super.updateUI();
		// Guarded because JScrollPane's constructor calls updateUI, and the table or its header
		// may not be available then.
		JTableHeader header = (recogTable == null) ? null : recogTable.getTableHeader();
		if(header != null) {
		    Dimension size = this.getSize();
		    Border b = UIManager.getBorder("Table.scrollPaneBorder");
		    Insets insets = null;
		    if(b != null) {
			insets = b.getBorderInsets(this);
			if(insets == null) {
			    insets = new Insets(0, 0, 0, 0);
			}
			// Width is the pane width minus left and right insets; for example, a 300-wide pane
			// with 1-pixel insets gives a 298-wide header.
			header.setBounds(insets.left, insets.top, size.width - insets.left - insets.right, 10);
		    }
		}
	    }
	};
	recogPane.setViewportView(recogTable);
	recogPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	recogPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
	
	// administrative properties
	adminTable = new JTable();
	// Same header adjustment as the recognition pane, but with a height of 20.
	JScrollPane adminPane = new JScrollPane() {
	    public void updateUI() {
		super.updateUI();
		JTableHeader header = (adminTable == null) ? null : adminTable.getTableHeader();
		if(header != null) {
			Dimension size = this.getSize();
			Border b = UIManager.getBorder("Table.scrollPaneBorder");
			Insets insets = null;
			if(b != null) {
				insets = b.getBorderInsets(this);
				if(insets == null) {
					insets = new Insets(0, 0, 0, 0);
				}
				header.setBounds(insets.left, insets.top, size.width - insets.left - insets.right, 20);
			}
		}
	    }
	};
	
	adminPane.setViewportView(adminTable);
	adminPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	adminPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
	
	// add the tabbed pane
	tabbedPane = new DialogTabbedPane(
		new String [] { "om.ui.mto.recognition.tab", "om.ui.mto.administrative.tab"},
		new String [] { "om.ui.mto.recognition.tab.mnemonic", "om.ui.mto.administrative.tab.mnemonic"},
		new Component [] { recogPane, adminPane});
	
	// DialogTabbedPane gets message keys for titles and mnemonics, in the same order as the panes.
	add(tabbedPane, BorderLayout.CENTER);
	
	// configure the recognition table
	DefaultTableModel recogModel = new DefaultTableModel() {
	    // Every column except the property name column follows the panel's isEditable flag, so
	    // setEditable changes recognition editing immediately.
	    public boolean isCellEditable(int row, int column) {
		if (column != (0 + columnBias)) {
		    return OmMappedTestObjectDisplay.this.isEditable;
		}
		return false;
	    }
	};
	recogTable.setModel(recogModel);
	
	// icon column
	if(icons != null) {
		// Added first so the icon occupies column 0 and the remaining columns sit at 0 +
		// columnBias onward.
		recogModel.addColumn("<>");
	}
	
	// property key column header
	recogModel.addColumn(Message.fmt("om.ui.mto.property"));
	
	// property value column header
	recogModel.addColumn(Message.fmt("om.ui.mto.value"));
	
	// property weight column header
	recogModel.addColumn(Message.fmt("om.ui.mto.weight"));
	
	// configure the table header
	JTableHeader header = recogTable.getTableHeader();
	// Reordering is turned off because all cell access uses fixed model column indexes.
	header.setReorderingAllowed(false);
	
	// configure the grid
	recogTable.setShowGrid(true);
	// Only one column is resized when the table width changes; addNotify later caps the weight
	// column.
	recogTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
	recogTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	recogTable.setColumnSelectionAllowed(false);
	recogTable.setCellSelectionEnabled(false);
	recogTable.setRowSelectionAllowed(true);
	// A zero Dimension removes the gaps between cells.
	recogTable.setIntercellSpacing(new Dimension());
	
	// header cell alignment
	DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) header.getDefaultRenderer();
	// Changes the header's shared default renderer, so it applies to every header cell of this
	// table.
	renderer.setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
	renderer.setVerticalAlignment(DefaultTableCellRenderer.BOTTOM);
	
	// tweak the columns
	TableColumnModel colModel = recogTable.getColumnModel();
	if(icons != null) {
		TableColumn iconColumn = colModel.getColumn(0);
		// Shows an ImageIcon through one reused JLabel; any other value falls back to a blank
		// default cell.
		iconColumn.setCellRenderer(new TableCellRenderer() {
			JLabel jLabel = new JLabel();
			DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
			public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				if(value instanceof ImageIcon) {
					jLabel.setIcon((ImageIcon) value);
					return jLabel;
				}
				return dtcr.getTableCellRendererComponent(t, null, isSelected, hasFocus, row, column);
			}
		});
	}
	
	// property value column
	TableColumn propValueColumn = colModel.getColumn(1 + columnBias);
	// Renders a ValueObject by its wrapped object's text. Calling super with null keeps the
	// default colours and focus border while giving empty text, so cells that do not hold a
	// ValueObject show as blank.
	propValueColumn.setCellRenderer(new DefaultTableCellRenderer() {
	    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		if (value instanceof ValueObject) { 
		    value = ((ValueObject)value).getObject();
		    // ReadOnlyString is converted to its own string form before display.
		    if(value instanceof ReadOnlyString) {
			value = value.toString();
		    }
		    this.setText(value == null ? "" : value.toString());
		}
		return this;
	    }
	});
	// text field editor that shows the edited value as tool tip
	propValueColumn.setCellEditor(new DefaultCellEditor(new JTextField()) {
	    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		JComponent editComponent = (JComponent)super.getTableCellEditorComponent(table, value, isSelected, row, column);
		editComponent.setToolTipText(value == null ? null : value.toString());
		return this.getComponent();
	    }
	});
	// The display listens to this editor so a finished edit is written into the object by
	// editingStopped.
	propValueColumn.getCellEditor().addCellEditorListener(this);

        // property weight column
        TableColumn propWeightColumn = colModel.getColumn(2 + columnBias );
	// Same as the value renderer, but centred; weight cells wrap a PropertyWeight.
	propWeightColumn.setCellRenderer(new DefaultTableCellRenderer() {
	    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		if (value instanceof ValueObject) { 
		    value = ((ValueObject)value).getObject();
		    if(value instanceof ReadOnlyString) {
			value = value.toString();
		    }

		    this.setHorizontalAlignment(JLabel.CENTER);
		    this.setText(value == null ? "" : value.toString());
		}
		return this;
	    }
	});
	propWeightColumn.setCellEditor(new DefaultCellEditor(new JTextField()) {
	    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		JComponent editComponent = (JComponent)super.getTableCellEditorComponent(table, value, isSelected, row, column);
		editComponent.setToolTipText(value == null ? null : value.toString());
		return this.getComponent();
	    }
	});
	// Weight edits also reach editingStopped, which writes value and weight together.
	propWeightColumn.getCellEditor().addCellEditorListener(this);

	// configure administrative table

	DefaultTableModel adminModel = new DefaultTableModel() {
	    public boolean isCellEditable(int row, int column) {
			if(column != (0 + columnBias)) {
				// The value is read from the value column even when the queried column is another
				// one, so that column's editability follows the value cell.
				Object value = super.getValueAt(row, 1 + columnBias);
				if(value instanceof ValueObject) value = ((ValueObject)value).getObject();
				return (value != null) && !(value instanceof ReadOnlyString);
			}
			// never allow editing of property name, even if isEditable is true
		return false;
	    }
	};
	
	adminTable.setModel(adminModel);
	
	// icon column
	if(this.icons != null) {
		adminModel.addColumn("<>");
	}
	
	// property key column header
	adminModel.addColumn(Message.fmt("om.ui.mto.property"));
	
	// property value column header
	adminModel.addColumn(Message.fmt("om.ui.mto.value"));
	
	// configure the table header
	JTableHeader adminheader = adminTable.getTableHeader();
	adminheader.setReorderingAllowed(false);
	
	// configure the grid
	adminTable.setShowGrid(true);
	// Unlike the recognition table, all columns share width changes here.
	adminTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	adminTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	adminTable.setColumnSelectionAllowed(false);
	adminTable.setCellSelectionEnabled(false);
	adminTable.setRowSelectionAllowed(true);
	adminTable.setIntercellSpacing(new Dimension());
	
	// header cell alignment
	DefaultTableCellRenderer adminRenderer = (DefaultTableCellRenderer) adminheader.getDefaultRenderer();
	adminRenderer.setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
	adminRenderer.setVerticalAlignment(DefaultTableCellRenderer.BOTTOM);
	
	// tweak the admin table column model
	colModel = adminTable.getColumnModel();
	// Icon column renderer identical to the recognition table's one.
	if(icons != null) {
		TableColumn iconColumn = colModel.getColumn(0);
		iconColumn.setCellRenderer(new TableCellRenderer() {
			JLabel jLabel = new JLabel();
			DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
			public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				if(value instanceof ImageIcon) {
					jLabel.setIcon((ImageIcon) value);
					return jLabel;
				}
				return dtcr.getTableCellRendererComponent(t, null, isSelected, hasFocus, row, column);
			}
		});
	}
	
	// property value column
	propValueColumn = colModel.getColumn(1 + columnBias);
	propValueColumn.setCellRenderer(new DefaultTableCellRenderer() {
	    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		if (value instanceof ValueObject) { 
		    value = ((ValueObject)value).getObject();
		    if(value instanceof ReadOnlyString) {
			value = value.toString();
		    }
		    this.setText(value == null ? "" : value.toString());
		}
		return this;
	    }
	});
	propValueColumn.setCellEditor(new DefaultCellEditor(new JTextField()) {
	    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		JComponent editComponent = (JComponent)super.getTableCellEditorComponent(table, value, isSelected, row, column);
		editComponent.setToolTipText(value == null ? null : value.toString());
		return this.getComponent();
	    }
	});
	
	// Only the value column is listened to here, since the administrative table has no weight
	// column.
	propValueColumn.getCellEditor().addCellEditorListener(this);
	

	// The display is passed both as the target and as the parent panel, so menu actions act on
	// this display.
	this.rightMouseListener = new ThisRightMouseListener(this, isEditable, dirtyBit, this);
	this.contextMenuListener = new ThisContextMenuListener(this, isEditable, dirtyBit, this);

	// Both tables share one mouse listener and one key listener; the listeners find the source
	// table from the event.
	recogTable.addMouseListener(rightMouseListener);
	recogTable.addKeyListener(contextMenuListener);
	adminTable.addMouseListener(rightMouseListener);
	adminTable.addKeyListener(contextMenuListener);
    }


    /**
    * Construct a Mapped Test Objects Display.
    * @param parent the object map editor
    */
    public OmMappedTestObjectDisplay(IOmObjectMapEditor parent, boolean isEditable, DirtyBit dirtyBit){
	// Delegates with no merged display and no icons; editor is assigned after the delegate
	// returns, so it is still null during construction.
	this((JFrame) parent.getFrame(), isEditable, dirtyBit, null);
	this.editor = parent;
    }
    /**
    * Construct a Mapped Test Objects Display.
    * @param mto the specified mapped test object
    */
    public OmMappedTestObjectDisplay(IMappedTestObject mto, JFrame parent, boolean isEditable, DirtyBit dirtyBit){
	this(parent, isEditable, dirtyBit, null);
        // Loads the rows immediately; no earlier object exists, so nothing is written back.
        setData(mto);
    }

    /**
    * Construct a Mapped Test Objects Display.
    * @param mto the specified mapped test object
    */
    public OmMappedTestObjectDisplay(IMappedTestObject mto, JFrame parent, boolean isEditable, DirtyBit dirtyBit, MtoIconSpecifier icons){
	this(parent, isEditable, dirtyBit, null, icons);
        setData(mto);
    }

    /**
    * Construct a Mapped Test Objects Display.
    * @param mto the specified mapped test object
    */
    public OmMappedTestObjectDisplay(IMappedTestObject mto, JFrame parent, boolean isEditable, DirtyBit dirtyBit, OmMappedTestObjectDisplay mergedDisplay) {
	this(parent, isEditable, dirtyBit, mergedDisplay);
        setData(mto);
    }

    /**
    * Add a modify listener.
    * @param listener the modify listener to add
    */
    public void addModifyListener(IModifyListener listener) {
	// The listener list is created on first use; the same listener can be added twice and would
	// then be notified twice.
	if(modifyListeners == null) {
	    modifyListeners = new Vector(10);
	}
	modifyListeners.add(listener);
    }

    /**
     *  change to editable status
     *	param editable editable status
     */
    protected void setEditable(boolean editable){
	// Recognition table editability follows this flag through its model; administrative
	// editability does not depend on it.
	this.isEditable = editable;
	rightMouseListener.setEditable(editable);
	contextMenuListener.setEditable(editable);
    }

    /**
     * Overridden with an empty body, so any border set on this panel is ignored.
     */
    public void setBorder(Border b) {
    }

    /**
    * Cleanup the data and widget references in this viewer
    */
    protected void cleanup() {
	// update is false, so pending table values are discarded rather than written into the object
	// before the references are dropped.
	setData(null, false);
	data = null;
	dirtyBit = null;
	if(tabbedPane != null)      {
	    tabbedPane.removeAll();
	}
	tabbedPane = null;
	
	if(recogTable != null)        {
	    recogTable.removeAll();
	}
	recogTable = null;
	recogCells = null;
	
	if(adminTable != null)        {
	    adminTable.removeAll();
	}
	adminTable = null;
	adminCells = null;
	
	if(frame != null)            {
	    // Removes all components from the parent frame, not only this panel.
	    frame.removeAll();
	}
	frame = null;
        // After cleanup most widget fields are null, so calls that touch the tables would fail;
        // cleanup is meant to be last.
        icons = null;
    }


    /**
     * Returns null instead of propagating any Throwable from icon creation, logging the exception
     * text.
     */
    private ImageIcon loadIcon(String name) {
	try {
	    return UiUtil.createImageIcon(name);
	} catch(Throwable e) {
	    debug.error("loadIcon exception: name: "+e);
	    return null;
	}
    } 			

    /**
     * Sizes the columns once, the first time the panel gets a native peer, when the tables can
     * measure themselves. The flag stops a second add from resetting column widths the user may
     * have changed.
     */
    public void addNotify() {
    	super.addNotify();
    	if(!tableSizeAdjusted) {
			tableSizeAdjusted = true;
			TableColumnModel tcm = this.recogTable.getColumnModel();
			// Weight column index: 2 without icons, 3 with icons.
			TableColumn col3 = tcm.getColumn(2 + columnBias); //weights
			final int MIN_WEIGHT_WIDTH = 64;
			int iconWidth = 24;
			col3.setMinWidth(MIN_WEIGHT_WIDTH);
			if(this.icons != null) {
				TableColumn tc = tcm.getColumn(0);
				// Min and max both 24 fixes the icon column width in both tables.
				tc.setMinWidth(iconWidth);
				tc.setMaxWidth(iconWidth);
				TableColumnModel atcm = this.adminTable.getColumnModel();
				tc = atcm.getColumn(0);
				tc.setMinWidth(iconWidth);
				tc.setMaxWidth(iconWidth);
			}
			// Preferred height comes from the recognition table's content; the preferred width is
			// a fixed 250.
			int tablePreferredHeight = JfcUtilities.getTableHeight(this.recogTable);
			int MAX_VALUE_WIDTH = 250;
			int tablePreferredWidth = MAX_VALUE_WIDTH;
			Dimension dim = new Dimension(tablePreferredWidth, tablePreferredHeight);
			this.setPreferredSize(dim);
			
			// cap the weight column while fitting so the remaining width goes to the other columns
			col3.setMaxWidth(MIN_WEIGHT_WIDTH);
			// With the weight column held at 64, fitting gives the spare width to the name and
			// value columns; the maximum is then raised to 250 so users can widen it.
			this.recogTable.sizeColumnsToFit(JTable.AUTO_RESIZE_ALL_COLUMNS);
			col3.setMaxWidth(MAX_VALUE_WIDTH);
		}
	}
	/**
	 * Set by addNotify so the sizing runs only once per display.
	 */
	boolean tableSizeAdjusted = false;
    /**
    * Constant to represent the ".class" property key
    */
    private static final String CLASS_PROPERTY = ".class";

    /**
    * Add a list selection listener to the panel.
    * @param listener the selection listener
    */
    protected void addListSelectionListener(ListSelectionListener listener) {
	// Only recognition table selections are reported; the administrative table's selection model
	// is not connected.
	recogTable.getSelectionModel().addListSelectionListener(listener);
    }

    /**
    * Return a reference to the mapped test object being displayed
    * @return the mapped test object
    */
    public IMappedTestObject getData() {
	// Writes pending cell values into the object, and rebuilds the tables, before handing the
	// object out, so callers see the current edits.
	saveData();
	return data;
    }

    public void saveData() {
	// Writes the rows back into the current object and reloads it; if the display is not editable
	// or has no object, this only reloads.
	setData(data, true);
    }

    /**
    * Set the specified mapped test object data to display.
    * @param data the mapped test object data
    */
    public void setData(IMappedTestObject data) {
        // With update true, the rows of the object shown until now are first saved into that
        // object, not into the new one.
        setData(data, true);
    }

    /**
     * Replaces the displayed object. When update is true, the display is editable and an object is
     * already shown, each table row is written back into the old object before the rows are
     * removed. The tables are then filled from the new object. A null object leaves both tables
     * empty.
     */
    public void setData(IMappedTestObject data, boolean update) {
    	
	// removeEditor drops an active edit without committing it, so text still being typed is lost
	// rather than written back.
	if(recogTable.isEditing()) {
	    recogTable.removeEditor();
	}
	if(adminTable.isEditing()) {
	    adminTable.removeEditor();
	}

	// Both models are DefaultTableModel instances created in the constructor.
	DefaultTableModel recogModel = (DefaultTableModel)recogTable.getModel();
	DefaultTableModel adminModel = (DefaultTableModel)adminTable.getModel();

        if(update && (this.data != null) && isEditable){
            // update table cell data into the old mto
	    int rowCount = recogTable.getRowCount();
           // update recognition property data
	    for(int i = 0; i < rowCount; i++){
			Object value;
			try {
				// Row 0 is read on every pass because each pass removes row 0 at its end; rowCount
				// was captured before the loop so every original row is visited.
				String property = (String)recogTable.getValueAt(0, 0 + columnBias);
				value = ((ValueObject)recogTable.getValueAt(0, 1 + columnBias)).updateObject();
				Object w = ((ValueObject)recogTable.getValueAt(0, 2 + columnBias)).updateObject();
				// The weight cell must wrap a PropertyWeight; any cast or update failure is logged
				// and that row is skipped.
				int weight = ((PropertyWeight)w).getWeight();
				this.data.setProperty(property, value, weight);				
			} catch(Exception e) {
				debug.error("Exception updating property from display: " + recogTable.getValueAt(0, 0 + columnBias)+": " + e);
			} 
			// Removed even when the write failed, so the loop always empties the model.
			recogModel.removeRow(0);
		}
	    rowCount = adminTable.getRowCount();
            // update administrative property data
	    for(int i = 0; i < rowCount; i++){
			Object value;
			try {
				// Administrative names are shown in display form and must be mapped back to the
				// real property key before writing.
				String property = JfcUtilities.mapToAdminRealName(adminTable.getValueAt(0, 0 + columnBias));
				value = ((ValueObject)adminTable.getValueAt(0, 1 + columnBias)).updateObject();
				if(value == null || !(value instanceof ReadOnlyString)) {
					// Read-only values such as #id, #state and #owner are not written back;
					// administrative properties are written with weight 0.
					this.data.setProperty(property, value, 0);
				}
			} catch(Exception e) {
				debug.error("Exception updating administrative property from display: " + adminTable.getValueAt(0, 0 + columnBias) + ": " + e);
			}
			adminModel.removeRow(0);
		}
	}else{
	    // Not saving: rows are removed without touching any object.
	    int rowCount = recogTable.getRowCount();
	    for(int i = 0; i < rowCount; i++){
			recogModel.removeRow(0);
		}
		rowCount = adminTable.getRowCount();
		for(int i = 0; i < rowCount; i++){
			adminModel.removeRow(0);
		}
	}
	this.data = data;
	// Cleared before rebuilding so a null object leaves no stale rows for editingStopped or
	// convertPattern.
	this.recogCells = null;
	this.adminCells = null;

	if(data != null) {
	    String[] propNames = data.getPropertyNames();
	    int length = propNames.length;
	    // Sized for all property names although only non-artificial ones are stored, so trailing
	    // rows may stay null; count tracks how many were filled.
	    this.recogCells = new Object[length][3 + columnBias];
	    this.adminCells = new Object[length][2 + columnBias];

	    String name;
	    Object value;
	    MappedTestObjectProperty prop;
	    Object key;
	    int count = 0;
	    for(int i = 0; i < length; i++){
			name = propNames[i];
			// Artificial properties are left to the administrative table.
			if(data.isArtificialProperty(name)) continue;			
			prop = data.getPropertyData(name);
			key = prop.getKey();
	    	if(this.icons != null) {
	    		this.recogCells[count][0] = this.icons.getIcon(prop);
	    	}
			this.recogCells[count][0 + columnBias] = key;
			this.recogCells[count][1 + columnBias] = new ValueObject(prop.getValue());
			// The weight wrapper gets true only for the .class property; PropertyWeight may treat
			// that property specially.
			this.recogCells[count][2 + columnBias] = new ValueObject(new PropertyWeight(prop.getWeight(), key.equals(CLASS_PROPERTY)));
			count++;
	    }
	    // Only the first count rows are sorted and added, which skips the unused null rows.
	    sort(this.recogCells, count);
	    for(int i = 0; i < count; i++) {
	    	recogModel.addRow(this.recogCells[i]);
	    }

	    // load administrative page with the persistent artificial properties; id/state/owner are read-only
	    count = 0;
	    // Second pass over the same names, so each name is checked for artificial and persistent
	    // and lands in at most one table.
	    for(int i = 0; i < length; i++){
			name = propNames[i];
			// Non-persistent artificial properties appear in neither table.
			if(data.isArtificialProperty(name) && data.isPersistentProperty(name)) {
				prop = data.getPropertyData(name);
		    	if(this.icons != null) {
		    		this.adminCells[count][0] = this.icons.getIcon(prop);
		    	}
				this.adminCells[count][0 + columnBias] = JfcUtilities.mapToAdminPrettyName(prop.getKey());
				value = prop.getValue();
				if(name.equals("#id")) {
					// Wrapping in ReadOnlyString blocks editing in the model, skips write-back in
					// setData, and disables editing in open.
					value = new ReadOnlyString(value, value.toString());
				} else if(name.equals("#state")) {
					value = new ReadOnlyString(value, value.toString());
				} else if(name.equals("#owner")) {
				    // An owner that is null or not a mapped test object gets no row at all,
				    // because continue runs before count is increased.
				    if(value == null || !(value instanceof IMappedTestObject)) continue;
					IMappedTestObject owner = (IMappedTestObject) value;
					// Shows the owner as its id and descriptive name; an owner with id 7 named
					// button is shown as 7: button.
					value = new ReadOnlyString(value, "" + owner.getId() + ": " + owner.getDescriptiveName());
				} else if(value == null && name.equals("#name")) {
					// A missing #name becomes an empty string so that it stays editable, since a
					// null value would make the administrative model lock the cell.
					value = "";
				}
				this.adminCells[count][1 + columnBias] = new ValueObject(value);
				count++;
			}			
		}
		sort(this.adminCells, count);
	    for(int i = 0; i < count; i++) {
	    	adminModel.addRow(this.adminCells[i]);
	    }
	}
    }

    /**
     * Orders the first count rows by the name column using pairwise compare-and-swap, O(n
     * squared). Whole row arrays are swapped so each row's icon, value and weight stay with its
     * name.
     */
    private void	sort(Object[][] cells, int count) {
    	// sort the rows by property name
    	int y = 0 + columnBias;
		for(int i = 0; i < count - 1; i++) {
			for(int j = i + 1; j < count; j++) {
				// JfcUtilities.gt decides the order; rows are swapped whenever it reports the
				// earlier name as greater.
				if(JfcUtilities.gt(cells[i][y], cells[j][y])) {
					Object[] temp = cells[i];
					cells[i] = cells[j];
					cells[j] = temp;
				}
			}
		}
    }
    /**
    * Event generated when a cell editor finishes editing.
    * @param e the event
    */
    public void editingStopped(ChangeEvent e) {

	// Uses the selected row as the edited row. Values are read from recogCells rather than the
	// model, relying on recogCells matching the model row order set up by setData.
	int row = -1;
	if(this.recogTable != null && (row = this.recogTable.getSelectedRow()) != -1) {
		// unmap real prop name from mapped name
	    MappedTestObjectProperty prop = getTableRowAt( this.recogTable, row );

	    // now update the prop in the mto
	    Object value  = ((ValueObject)recogCells[row][1 + columnBias]).updateObject();
	    // The weight is always read along with the value, so editing either column sets both on
	    // the object.
	    Object value2 = ((ValueObject)recogCells[row][2 + columnBias]).updateObject();
	    PropertyWeight weight = (PropertyWeight) value2;

	    // The key comes from the table row, mapped back to the real name by getTableRowAt.
	    data.setProperty( prop.getKey(), value, weight.getWeight() );
		if(this.icons != null) {
			// set the recognition table icon
			this.recogCells[row][0] = this.icons.getIcon(prop);
			((DefaultTableModel)this.recogTable.getModel()).setValueAt(this.recogCells[row][0], row, 0);
		}
		}
	// For the administrative table only updateObject is called on the cell; the object is not
	// given the new value here.
	if(this.adminTable != null && (row = this.adminTable.getSelectedRow()) != -1) {
	    ((ValueObject)this.adminCells[row][1 + columnBias]).updateObject();
	}	    
		// Marks the display dirty whenever editing stops, even if no row was selected.
		dirtyBit.makeDirty();		
	    return;
    }


    /**
    * Event generated when cell editor operations cancel.
    * @param e change event
    */
    public void editingCanceled(ChangeEvent e) { 

	// Cancelling is handled the same way as stopping, so it also runs the write and the dirty
	// marking.
	this.editingStopped(e);

    }

    /**
     * Opens the value's dialog for the selected row of the visible tab; nothing happens with no
     * selection or an empty value cell.
     */
    protected void open() {
        JTable table = this.getVisibleTable();
        int row = table.getSelectedRow();
        if(row < 0)  return;
        ValueObject valueObject = (ValueObject)table.getValueAt(row, 1 + columnBias);

        if(valueObject == null) return;

        Object prop = table.getValueAt(row, 0 + columnBias);
        boolean editable = this.isEditable;
        // On the administrative tab, editability depends only on the value: null or read-only
        // values open read-only even in an editable display.
        if (table == this.adminTable) {
            Object object = valueObject.getObject();
            // grayed out values are not editable
			editable = (object == null || (object instanceof ReadOnlyString)) ? false : true;
        }

		// The display passes itself to the dialog; updateAfterDialogClosed reads the row back once
		// the dialog closes.
		RegisteredDialog openDisplay = valueObject.getDialog(prop.toString(), getFrame(), null, editable, dirtyBit, this);
		Component child = (openDisplay != null) ? openDisplay.getChild() : null;
		// Text editors opened from the administrative table have conversion turned off.
		if((child instanceof TextEditor) && table == this.adminTable) {
			((TextEditor)child).setConversionEnabled(false);
		}
        if( openDisplay != null )
            openDisplay.setVisible(true);
    }

    /**
     * Writes the selected row's value back after a dialog closes, then reloads with update false
     * so the other rows are not written back a second time.
     */
    public void updateAfterDialogClosed() {
	if(!this.isEditable) return;
	JTable table = getVisibleTable();
	int row = table.getSelectedRow();
	if( row < 0 ) return;
	    ValueObject valueObject = (ValueObject)table.getValueAt(row, 1 + columnBias);
            Object object = (valueObject != null) ? valueObject.getObject() : null;
        MappedTestObjectProperty mtop = getTableRowAt(table, row);

        // Read-only values are never written; the weight comes from the table row, which is 0 on
        // the administrative tab.
        if(object == null || !(object instanceof ReadOnlyString)) 
        {  
            data.setProperty(mtop.getKey(),object, mtop.getWeight());
        }
	setData( data, false );
    }

    /**
     * Copy runs before delete so the paste buffer holds the rows before they are removed from the
     * object.
     */
    protected void cut(){
	if(FtDebug.DEBUG) debug.debug("OmMappedTestObjectDisplay: cut");
        copy();
        delete();
    }

    protected void copy(){

        JTable table = this.getVisibleTable();
	// Any open editor is dropped first, without committing its text.
	if(table.isEditing()) {
	    table.removeEditor();
	}

	int rowcount = table.getSelectedRowCount();
	if( rowcount == 0 )	{
		return;
	}

	if(FtDebug.DEBUG) debug.debug("OmMappedTestObjectDisplay: copy");

	int[] rows = table.getSelectedRows();
	MappedTestObjectProperty[] props = new MappedTestObjectProperty[rowcount];
	for(int i = 0; i < rowcount; i++){
	    // getTableRowAt builds a new property from the row, with the real name and the current
	    // value and weight.
	    props[i] = getTableRowAt(table, rows[i]);
	    if(FtDebug.DEBUG) debug.debug("OmMappedTestObjectDisplay: copy: " + props[i]);
	}
        // Replaces the shared paste buffer, which paste in this or another display reads.
        UiUtil.getPasteBuffer().set(props);
    }
    
    /**
     * Applies each buffered property to the current object, copying its value through
     * RegisteredConverters so the pasted object does not share the value with the source. Entries
     * that are not properties are skipped. An empty buffer (null) changes nothing and does not
     * mark the display modified.
     */
    protected void paste() {
		if(FtDebug.DEBUG) debug.debug("OmMappedTestObjectDisplay: paste");
			MappedTestObjectProperty prop;
			try {
				Object[] props = UiUtil.getPasteBuffer().get();
				if(props != null) {
					for(int i = 0; i < props.length; i++) {
						if(props[i] instanceof MappedTestObjectProperty) {
							prop = (MappedTestObjectProperty) props[i];
							this.data.setProperty(prop.getKey(), RegisteredConverters.copy(prop.getValue()), prop.getWeight());
							if(FtDebug.DEBUG) debug.debug("OmMappedTestObjectDisplay: paste: " + prop);
						}
					}
					this.setData(this.data, false);
			this.setModified(true);
				}			
			} catch(Exception se) {
				// Failures are only reported when debug output is enabled; properties set before
				// the failure stay set.
				if(FtDebug.DEBUG) debug.warning("OmMappedTestObjectDisplay: paste: " + se);
			}
  	}

    /**
     * Removes every selected property except .class, for which an error dialog is shown instead.
     * The table is only rebuilt after the loop, so the selected row indexes stay valid while
     * properties are removed.
     */
    protected void delete(){

	JTable table = this.getVisibleTable();
	int rowcount = table.getSelectedRowCount();
	if( rowcount == 0 )	{
		return;
	}

	if(FtDebug.DEBUG) debug.debug("OmMappedTestObjectDisplay: delete");

	int[] rows = table.getSelectedRows();
	for(int i = 0; i < rowcount; i++){	    
	    // Administrative display names are mapped back to real names before the comparison and
	    // removal.
	    String property = JfcUtilities.mapToAdminRealName(table.getValueAt(rows[i], 0 + columnBias));
	    if (property.equals(CLASS_PROPERTY) ) {
		MessageDialog.show(null, new String[]{Message.fmt("map.ui.find.modifypage.classproperty.error")}, Message.fmt("map.ui.display.error.title"), MessageDialog.OK, MessageDialog.ERROR_MSG, null);
	    } else {
	     
		data.removeProperty(property);
	    }
	}
	// Reloaded and marked modified even if only the .class property was selected and nothing was
	// removed.
	this.setData(this.data, false);
	this.setModified(true);
    }

    /**
     * Copies the selected rows into the paste buffer, makes the merged display save its own
     * pending rows, then pastes into it. Saving first keeps its unsaved cell values from being
     * overwritten when paste reloads it.
     */
    protected void addToMerged(){
	    this.copy();
	if(this.mergedDisplay != null) {
	    this.mergedDisplay.saveData();
	    this.mergedDisplay.paste();
	}
    }


    /**
     * Allow display with the specified property set to the
     * given value.
     *
     * @param property	property key to set
     * @param value		Object property value
     * @param weight	int property weight
     */
     protected void setProperty( String property, java.lang.Object value, int weight ) {

	// Marks the display dirty before changing the object, then reloads with update false so
	// existing rows are not written back over the new value.
	dirtyBit.makeDirty();
	this.data.setProperty(property, value, weight);
	this.setData(this.data, false);
    }

    /**
     * get the specified property value
     *
     * @param property	property key to get
     * @return property value
     */
     protected Object getPropertyValue( String property ) {
	 // Reads straight from the object, so a value still in a table cell and not yet saved is not
	 // returned.
	 return data.getProperty( property );
    }

    /**
     * Get the displayed table
     * @return JTable
     */
     private JTable getVisibleTable() {

	// Any tab index other than 0 maps to the administrative table.
	return (tabbedPane.getSelectedIndex() == 0) ?
	    recogTable : adminTable;
    }

	/**
	 * Retrieve the values for the MappedTestObjectProperty displayed
	 * at the specified row in the specified table.
	 *
	 * @param table	table to retrieve values from
	 * @param row	row number to retrieve values from
	 * @return a MappedTestObjectProperty that represents the values
	 */
	private MappedTestObjectProperty getTableRowAt(JTable table, int row) {
	// Calls updateObject on the value cell, so the value returned comes from that cell object.
	Object value;
	// The name is mapped back from the administrative display name. A weight is read only when the
	// table has a weight column; otherwise it is 0.
	String property = JfcUtilities.mapToAdminRealName(table.getValueAt(row, 0 + columnBias));	
	value = ((ValueObject)table.getValueAt(row, 1 + columnBias)).updateObject();

	int weight = 0;
	// The column count tells the tables apart: without icons the recognition table has 3 columns
	// and the administrative table 2, so only recognition rows get a weight.
	if(table.getColumnCount() == 3 + columnBias){
	    Object w = ((ValueObject)table.getValueAt(row, 2 + columnBias)).updateObject();
	    weight = ((PropertyWeight) w).getWeight();
	}

	
	MappedTestObjectProperty prop = new MappedTestObjectProperty(property, value, weight);

	return prop;
    }

    /**
     * tell the object map editor that the displayed object has been edited
     * @param isDirty modified state
     */
     public void setObjectModified(boolean isDirty) {

		// The isDirty argument is not read; when an object and an editor are present, the object's
		// id is marked user-modified in the editor's object map.
		if(this.data != null) {
	        if(this.editor != null) {
        	    ObjectMap objectMap = this.editor.getObjectMap();
        	    if(objectMap != null) {
        		    objectMap.setUserModified(this.data.getId());
        		}
        	}
		}
    }
    /**
     * tell the object map editor and the modify listeners that the displayed object has been edited
     * @param isDirty modified state
     */
     final void setModified(boolean isDirty) {
		// The dirty bit is only set, never cleared; false still notifies the object map and the
		// listeners.
		if(isDirty) {
			dirtyBit.makeDirty();
		}

		if(this.data != null) {
		    if(this.editor != null) {
        		ObjectMap objectMap = this.editor.getObjectMap();
        		if(objectMap != null) {
        		    objectMap.setUserModified(this.data.getId());
        		}
        	    }
		}

		// Every registered listener is told, in the order added, with this display as the source.
		if(this.modifyListeners != null) {
	    	for(Enumeration enumeration = this.modifyListeners.elements(); enumeration.hasMoreElements(); ) {
				((IModifyListener)enumeration.nextElement()).modified(OmMappedTestObjectDisplay.this);
	    	}
	    }
    }

     /**
     * Set the focus to the table cell for the specified property.
     * @param property property/value to focus
     */
     protected void setFocusTo(String property) {
			// Only artificial persistent properties have administrative rows, so any other name is
			// ignored.
			if(!this.data.isArtificialProperty(property) || !this.data.isPersistentProperty(property)) {
				return;
			}
			// Switches to the administrative tab before selecting, so the selection is visible.
			this.tabbedPane.setSelectedIndex(1);
			// Each match replaces the selection, so if names repeat the last matching row stays
			// selected.
			for(int i = 0; i < this.adminTable.getRowCount(); i++) {
					String tableProperty = JfcUtilities.mapToAdminRealName(adminTable.getValueAt(i, 0 + columnBias));	
					if(tableProperty.equals(property)) {
							adminTable.setRowSelectionInterval(i, i);
					}
			}
    }

	/**
	 * Mouse popup handling for both tables; it selects the clicked row, adjusts the menu items for
	 * its value and shows the menu, and supports double-click copying into a merged display.
	 */
	static class ThisRightMouseListener extends RightMouseListener {
		DirtyBit		dirtyBit;
		JMenuItem		addToMergedMenuItem;
		final OmMappedTestObjectDisplay		display;
		public ThisRightMouseListener(OmMappedTestObjectDisplay display, boolean isEditable, DirtyBit dirtyBit, DataPanel parentPanel) {
			// The listener is created before the display finishes construction, and
			// createTablePopupMenu is called only after display is set because it reads
			// display.mergedDisplay.
			super(isEditable, true, true,false, true, parentPanel);
			this.display = display;
			this.dirtyBit = dirtyBit;
			setShowConvertToDp(false);
			createTablePopupMenu();
		}
		/**
		 * Selects only the row under the pointer before showing the menu. Any exception, for
		 * example from a click below the last row where rowAtPoint gives -1 and the selection call
		 * rejects it, leaves the menu unshown.
		 */
		protected void activatePopupMenu(MouseEvent me) {
			try {
				JTable table = (JTable) me.getSource();
				int row  = table.rowAtPoint(me.getPoint());
				table.clearSelection();
				table.addRowSelectionInterval(row, row);
				Object value = table.getValueAt(row, 1+display.columnBias);
				// Item enabling from the value runs for the recognition table, or for any table
				// once a merged display exists.
				if(table == display.recogTable || display.mergedDisplay != null) {
					setPopupMenuItemEnabled(value);
				}
				boolean open = ((ValueObject)value).hasPopup();
				// On the administrative table, a value with its own dialog gets only the open item
				// enabled, and edit items only when a merged display exists.
				if(table == display.adminTable && open) {
					setMenuItemEnabled(value, open, false, false, false, false);
					setEditMenuItemEnabled((display.mergedDisplay != null));
				}
				MenuElement[] subs = tablePopupMenu.getSubElements();
				// The menu is not shown when it has no items.
				if(subs.length > 0) {
					tablePopupMenu.show(me.getComponent(), me.getX(), me.getY());
				}
			} catch(Throwable e) {
				// do nothing
			}
    	}
		/**
		 * The popup trigger is checked on both press and release because platforms differ in which
		 * event carries it.
		 */
		public void mouseReleased(MouseEvent me){
	    	if(me.isPopupTrigger()){
				activatePopupMenu(me);
            }else if(display.mergedDisplay != null && me.getClickCount() == 2){
		    	display.addToMerged();
			}
    	}
		public void mousePressed(MouseEvent me){    	
	    	if(me.isPopupTrigger()){
				activatePopupMenu(me);
			}
		}
		/**
		 * Puts the add-to-merged item and a separator ahead of the base menu items.
		 */
		protected void createTablePopupMenu(){
			if(this.display.mergedDisplay != null) {
				addToMergedMenuItem = addMenuItem(tablePopupMenu, "map.ui.mto.popup.addmerged", "add_property_16", "AddMerged", menuListener, true);
				tablePopupMenu.addSeparator();
			}
			super.createTablePopupMenu();
		}
	  	/**
	  	 * Returns null, so nothing is taken from the base class's row lookup.
	  	 */
	  	protected Object getValueObject(int row) {
			return null;
	    }

	   	/**
	   	 * Converts the selected row's value with the base converter and stores it. getData saves
	   	 * pending cell edits first, and the final setData with update false reloads the tables
	   	 * without a second write-back.
	   	 */
	   	protected void convertPattern(int which){
		JTable table;
		int row;
			boolean useRecTable = this.display.tabbedPane.getSelectedIndex() == 0;
			table = useRecTable ? this.display.recogTable : this.display.adminTable;
			row = table.getSelectedRow();
			if(row >= 0)	{
				IMappedTestObject data = this.display.getData();
				// Recognition names are stored as real keys in recogCells, while administrative
				// names are display names and need mapping back.
				Object name = useRecTable ? this.display.recogCells[row][0 + this.display.columnBias] : JfcUtilities.mapToAdminRealName(this.display.adminCells[row][0 + this.display.columnBias]);

				MappedTestObjectProperty property = data.getPropertyData((String) name);
				Object object = property.getValue();	
				object = super.convertPattern(which, object);
				this.dirtyBit.makeDirty();
		    	data.setProperty(property.getKey(), object, property.getWeight());
	    		this.display.setData(data, false);
			}
	    }
	}

	/**
	 * Keyboard counterpart of the mouse listener: the context menu key or Shift+F10 opens the same
	 * popup menu for the selected row.
	 */
	static class ThisContextMenuListener extends ContextMenuListener {
		DirtyBit		dirtyBit;
		JMenuItem		addToMergedMenuItem;
		final OmMappedTestObjectDisplay		display;
		public ThisContextMenuListener(OmMappedTestObjectDisplay display, boolean isEditable, DirtyBit dirtyBit, DataPanel parentPanel) {
			super(isEditable, true, true,false, true, parentPanel);
			this.display = display;
			this.dirtyBit = dirtyBit;
			setShowConvertToDp(false);
			createTablePopupMenu();
		}
		/**
		 * Shows the menu centred on the selected cell. For example, a cell at x 100 with width 80
		 * gives X = 100 + 40 = 140. Any exception, as with no selected row, leaves the menu
		 * unshown.
		 */
		protected void activatePopupMenu(KeyEvent ke) {
			try {
				JTable table = (JTable) ke.getSource();
				int row  = table.getSelectedRow();
				int col = table.getSelectedColumn();
				// show the menu at the center of the selected cell
				Rectangle cell = table.getCellRect(row, col, true);
				int X = cell.x + (cell.width/2);
				int Y = cell.y + (cell.height/2);
				// The selection is narrowed to the focused row so menu actions apply to that one
				// row.
				table.clearSelection();
				table.addRowSelectionInterval(row, row);
				Object value = table.getValueAt(row, 1+display.columnBias);
				if(table == display.recogTable || display.mergedDisplay != null) {
					setPopupMenuItemEnabled(value);
				}
				boolean open = ((ValueObject)value).hasPopup();
				if(table == display.adminTable && open) {
					setMenuItemEnabled(value, open, false, false, false, false);
					setEditMenuItemEnabled((display.mergedDisplay != null));
				}
				MenuElement[] subs = tablePopupMenu.getSubElements();
				if(subs.length > 0) {
					tablePopupMenu.show(ke.getComponent(), X, Y);
				}
			} catch(Throwable e) {
				// do nothing
			}
    	}
		/**
		 * Both press and release are checked; the event is consumed so the table does not also
		 * handle the key.
		 */
		public void keyPressed(KeyEvent ke) {
	    	if(isContextMenuTrigger(ke)) {
				activatePopupMenu(ke);
				ke.consume();
            }
    	}
		public void keyReleased(KeyEvent ke) {    	
	    	if(isContextMenuTrigger(ke)) {
				activatePopupMenu(ke);
				ke.consume();
			}
		}
		/**
		 * True for the key code held in VK_CONTEXT_MENU, or for F10 pressed with Shift; any other
		 * key gives false.
		 */
		private boolean isContextMenuTrigger(KeyEvent ke) {
			final int VK_CONTEXT_MENU = 525; // hex 0x20D
			int keyCode = ke.getKeyCode();
			if(keyCode != VK_CONTEXT_MENU) {
				if(!ke.isShiftDown()) {
					return false;
				}
				if(keyCode != KeyEvent.VK_F10) {
					return false;
				}
			}
			return true;
		}
		/**
		 * Same menu layout as the mouse listener, so both menus offer the same items.
		 */
		protected void createTablePopupMenu(){
			if(this.display.mergedDisplay != null) {
				this.addToMergedMenuItem = addMenuItem(tablePopupMenu, "map.ui.mto.popup.addmerged", "add_property_16", "AddMerged", menuListener, true);
				tablePopupMenu.addSeparator();
			}
			super.createTablePopupMenu();
		}
	  	/**
	  	 * Returns null, as in the mouse listener.
	  	 */
	  	protected Object getValueObject(int row) {
			return null;
	    }

	   	/**
	   	 * Same conversion as the mouse listener: it uses the selected row of the visible tab,
	   	 * saves pending edits through getData, converts the value, then stores it and reloads.
	   	 */
	   	protected void convertPattern(int which){
		JTable table;
		int row;
			boolean useRecTable = this.display.tabbedPane.getSelectedIndex() == 0;
			table = useRecTable ? this.display.recogTable : this.display.adminTable;
			row = table.getSelectedRow();
			if(row >= 0)	{
				IMappedTestObject data = this.display.getData();
				Object name = useRecTable ? this.display.recogCells[row][0 + this.display.columnBias] : JfcUtilities.mapToAdminRealName(this.display.adminCells[row][0 + this.display.columnBias]);

				MappedTestObjectProperty property = data.getPropertyData((String) name);
				Object object = property.getValue();	
				object = super.convertPattern(which, object);
				this.dirtyBit.makeDirty();
		    	data.setProperty(property.getKey(), object, property.getWeight());
	    		this.display.setData(data, false);
			}
	    }
	}
}
