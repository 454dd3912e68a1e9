/*
 * Shows a PropertySet as a two-column Swing table of property names and values, and lets the user
 * edit values and cut, copy, paste, delete or insert rows when the sheet is editable. setData
 * copies the set into the cells array, wraps each non-null value in a ValueObject, sorts the rows
 * by name and pushes them into the DefaultTableModel. getData and the clipboard operations read
 * rows back through getTableRowAt and write them into the same PropertySet. Every mutating
 * operation marks the shared DirtyBit and then rebuilds the whole table with setData(data, false).
 * The value-column editor looks up cells by table row, so cells and the model rows must stay in
 * the same order.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.IPasteBuffer;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.MaskedProperty;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.DefaultCellEditor;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The toolbar comes from ToolbarPanel, and the class listens to the value column's cell editor so
 * it hears when an edit ends.
 */
public class PropertySheet extends ToolbarPanel
                           implements CellEditorListener {


    private static final FtDebug debug = new FtDebug( "ui" );


    //
    // PropertySheet data deffinition
    //   The key data object
    //

    private PropertySet data = null;
    /**
     * Package-visible so the table model and KeyHandler can read it; it gates value editing,
     * write-back in getData and setData, and the keyboard shortcuts.
     */
    boolean       isEditable = false;
    /**
     * When true the toolbar is taken off the panel and KeyHandler ignores every key.
     */
    private boolean hideToolbar = true;
    /**
     * Marked dirty when any value edit starts and after every paste, delete and insert; cleanup
     * sets it to null.
     */
    DirtyBit      dirtyBit;

    //
    // PropertySheet visual object definitions
    //

    private int col0Width = -1;
    /**
     * Set to null by cleanup; almost every other method dereferences it.
     */
    private JTable table = null;
    private JFrame frame = null;
    /**
     * Cache for getParentDialog; it stays null until an enclosing dialog is found.
     */
    private JDialog dialog = null;

    //
    // Local data definitions
    //

    Object[][] cells = null;

    /**
     * Sits in the CENTER of the panel's BorderLayout and holds the table so the column headers are
     * shown.
     */
    JScrollPane pane1 = new JScrollPane();

    /**
     * Column 0 holds property names and column 1 holds ValueObject or null; every index in this
     * class assumes that layout.
     */
    DefaultTableModel model;

    /**
     * Makes the sizing in addNotify run only once, even if the panel is removed and added again.
     */
    boolean tableSizeAdjusted = false;
    /**
     * The first construction loads the Object class through loadClass into the static objectClass,
     * and later instances reuse it.
     */
    final Class[] objectClassArray = new Class[] { 
        objectClass == null ? (objectClass = PropertySheet.loadClass("java.lang.Object")) : objectClass
    };
    Object[] objectArray = new Object[ 1 ];
    static Class objectClass;



    //
    // Class constructor
    //

    public PropertySheet( boolean isEditable, DirtyBit dirtyBit ) {
        // Defaults hideToolbar to true, which also turns off the keyboard shortcuts.
        this( isEditable, true, dirtyBit );
    }

    public PropertySheet( boolean isEditable, boolean hideToolbar, DirtyBit dirtyBit ) {
        super( isEditable );

        this.isEditable = isEditable;

        // Save the dirtyBit manager
        this.dirtyBit = dirtyBit;
        this.hideToolbar = hideToolbar;

        // The inherited check and uncheck buttons are always removed, whatever the mode.
        toolBar.remove( checkButton );
        toolBar.remove( uncheckButton );

        // A read-only or hidden-toolbar sheet loses the whole toolbar.
        if ( ( !isEditable ) || ( hideToolbar ) ) {
            remove( toolBar );
        }

        //
        // Create the table display
        //

        table = new JTable();

        //
        // Stash the table in a scrollpane so as to
        // ensure the column headers are displayed
        //

        pane1.setViewportView( table );
        pane1.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        pane1.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );

        //
        // Stash the scrollpane in the CENTER region of the extended panel
        //

        add( pane1, BorderLayout.CENTER );

        // Use the default table model
        model = new DefaultTableModel() {
            // detect cell editability on cell index basis - 0 is not editable
            public boolean isCellEditable( int row, int column ) {
                // The name column is never editable, and the value column is editable only in
                // editable mode.
                return ((PropertySheet.this.isEditable) && (column != 0));
            }
        };

        // Assign the model to the visual table
        table.setModel( model );

        // Add the two columns
        model.addColumn( Message.fmt( "vp.ui.propertysheet.property" ));
        model.addColumn( Message.fmt( "vp.ui.propertysheet.value" ));

        //
        // Adjust the visual characteristics of the table
        //
        // Do not allow the user to move columns around
        table.getTableHeader().setReorderingAllowed( false );
        // Do not allow the user to select columns
        table.setColumnSelectionAllowed( false );
        // Do allow the user to select rows
        table.setRowSelectionAllowed( true );
        // Do not allow the user to select single cells
        table.setCellSelectionEnabled( false );
        // Allow the user to select multiple rows
        table.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        // Force the display of row grid lines
        table.setShowGrid( true );
        // Column resizing is absorbed by the columns to the right of the one being dragged.
        table.setAutoResizeMode( JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS );


        // Only the value column gets the custom renderer and editor; names use JTable defaults.
        TableColumn column = table.getColumnModel().getColumn(1);

        //
        // Set the cell renderer object to correctly display the
        // second column non-string objects objects
        //
        column.setCellRenderer( new DefaultTableCellRenderer() {
            // A ValueObject is drawn as its description text, and anything else, including an
            // empty cell, falls back to the default rendering.
            public void setValue( Object o) {
                if ( o instanceof ValueObject ) {
                    ValueObject vo = (ValueObject)o;
                    vo.getObject();
                    setText( vo.getDescription() );
                }
                else {
                    super.setValue( o );
                }        
            }
        });
        //
        // Set the cellEditor object to support the launching of the
        // proper dialogs for editing the second column non-string objects
        //
        column.setCellEditor( new DefaultCellEditor( new JTextField() ) {
            // The ValueObject of the row being edited, or null; getCellEditorValue hands this same
            // object back to the model.
            private ValueObject current = null;
            public Component getTableCellEditorComponent( JTable table, 
                                                          Object value, 
                                                          boolean isSelected, 
                                                          int row,
                                                          int column ) {

                // Starting an edit marks the sheet dirty before any value has actually changed.
                PropertySheet.this.dirtyBit.makeDirty();

                current = null;
  
                // Start edit session only if this is column 1
  
                if ( column == 1 ) {

                    // Reads the cells array by table row, which only works because setData fills
                    // cells and the model in the same sorted order.
                    current = (ValueObject)cells[row][1];
  
                    // A non-null value supplies its own editing component, given the property
                    // name, the frame, the enclosing dialog, the edit mode and the dirty bit; a
                    // null value gets an empty label, so nothing can be edited.
                    return ( current != null ? 
                              current.getDialogDisplay( cells[row][0].toString(), getFrame(), getParentDialog(), PropertySheet.this.isEditable, PropertySheet.this.dirtyBit ) :
                              new JLabel() );
  
                }
  
                // For column 0, return the original and start 
                // standard cell editing

                return super.getTableCellEditorComponent( table, value, isSelected, row, column );
  
            }

            // Override the number of clicks needed to start editing
            public int getClickCountToStart() {
                // DefaultCellEditor compares the event's click count with this value, so with 0
                // any mouse event on the value column starts editing.
                return 0;
            }

            // For the given column substitute an instance of our ValueObject

            public Object getCellEditorValue() {

                if ( current != null ) {
                    // Pulls the edited value into the ValueObject before the model stores it back
                    // in the cell.
                    current.updateObject();
                }

                // Returning null leaves a row that had no value still empty.
                return current;

            }
  
        });


        // Add ourselves as a cell edit listener -
        // we can retrieve any ValueObject modifed values
        // when the dialog closes

        column.getCellEditor().addCellEditorListener( this );

        // One handler is attached to both the table and the panel, so the shortcuts work whichever
        // of them has focus.
        KeyHandler kh = new KeyHandler( this );
        table.addKeyListener( kh );
        this.addKeyListener( kh );

    }

    //
    // Additional convenience methods
    //

    public PropertySheet( PropertySet set, boolean isEditable, DirtyBit dirtyBit ) {

        this( isEditable, dirtyBit );

        // Fills the table right away, before the panel is shown.
        setData( set );

    }

    public PropertySheet( PropertySet set, boolean isEditable, DirtyBit dirtyBit, int col0Width ) {

        this( isEditable, dirtyBit );

        setData( set );
        // Takes effect only because addNotify applies col0Width later, when the panel is first
        // shown.
        this.col0Width = col0Width;

    }

    public PropertySheet( PropertySet set, boolean isEditable, boolean hideToolbar, DirtyBit dirtyBit, int col0Width ) {

        this( isEditable, hideToolbar, dirtyBit );

        setData( set );
        this.col0Width = col0Width;

    }

    //
    // Special method to facilitate cleanup of circular references
    //

    public void cleanup() {

        // Drops references to the data, dirty bit, toolbar, table, buttons, scroll pane and model
        // so they can be reclaimed; the sheet is unusable afterwards.
        data     = null;
        dirtyBit = null;

        if ( toolBar != null ) {
            toolBar.removeAll();
            toolBar = null;
        }

        if ( table != null ) {
            DefaultTableModel dtm = (DefaultTableModel)table.getModel();
            int nRows = table.getRowCount();
            // Always removes row 0, because each removal shifts the remaining rows up by one.
            for ( int ii = 0; ii < nRows; ii++ ) {
                dtm.removeRow(0);
            }
            table.removeAll();
            table = null;
        }

        cells = null;

        cutButton   = null;
        copyButton  = null;
        pasteButton = null;
        deleteButton = null;

        if ( pane1 != null ) {
            pane1.removeAll();
            pane1 = null;
        }

        model  = null;

    }

    //
    // Allow sibling derivations to change their column names
    //

    public void changeColumn( Object col0Header, Object col1Header ) {

        // Changes only the header labels; the column indices and their roles stay the same.
        TableColumnModel tcm = table.getColumnModel();

        tcm.getColumn(0).setHeaderValue( col0Header );
        tcm.getColumn(1).setHeaderValue( col1Header );

    }

    //
    // We ensure we size ourselves based upon the size of the
    // data which is assigned to the table
    //

    public void addNotify() {
        super.addNotify();

        // Runs the first time the panel gets a peer, when col0Width and the current rows are
        // known.
        if ( !tableSizeAdjusted ) {
            tableSizeAdjusted = true;

            // A positive width pins column 0 to exactly that width by making its minimum equal its
            // maximum.
            if ( col0Width > 0 ) {
                TableColumn tc = table.getColumnModel().getColumn(0);
                tc.setMinWidth( col0Width );
                tc.setMaxWidth( col0Width );
            }

            int tableHeight = JfcUtilities.getTableHeight( table );
            int toolBarHeight  = JfcUtilities.getToolbarHeight( toolBar );
 
            // Preferred width is fixed at 250, and height is 36 plus the table and toolbar
            // heights; for example a 160-pixel table and a 25-pixel toolbar give 221.
            setPreferredSize( new Dimension( 250, 4*9 + tableHeight + toolBarHeight ) );

            table.sizeColumnsToFit(4);          

        }

    }

    //
    // Based on our use.. if we are being used in
    // within the context of a parent frame or dialog
    //

    final JDialog getParentDialog() {

        // Returns the cached dialog once one has been found.
        if ( dialog != null ) return dialog;

        Component parent = getParent();
        // Walks up the containment chain until it reaches a RegisteredDialog or a JDialog.
        // RegisteredDialog.getParent reports its parent dialog or frame, so the walk can cross
        // into enclosing windows. If it reaches the top, parent is null, the cache stays null and
        // the next call searches again.
        while ( parent != null ) {
            if ((parent instanceof com.bravoria.test.ft.ui.jfc.RegisteredDialog) ||
                (parent instanceof JDialog) ) break;
            parent = parent.getParent();
        }

        dialog = (JDialog)parent;

        return dialog;
    }

    //
    // Allow access to the data which is stored in the
    // property table
    //

    public PropertySet getData() {

        // Removes any open editor without committing it through the model; values edited inside a
        // ValueObject's own component are read back by updateObject in getTableRowAt.
        if ( table.isEditing() ) table.removeEditor();

        DefaultTableModel dtm = (DefaultTableModel)table.getModel();
        int nRows = table.getRowCount();
        // A read-only sheet returns the set untouched; an editable one writes every row back into
        // it by property name.
        if ( isEditable && nRows != 0 ) {
            for ( int i = 0; i < nRows; i++ ) {
                MaskedProperty mp = getTableRowAt(i);
                data.addProperty( mp.getProperty(), mp.getValue() );
            }
        }

        // This is the same PropertySet instance that was passed to setData, not a copy.
        return data;
    }

    public void setData( PropertySet set ) {
        // By default the rows on screen are saved into the old set before the new one replaces it.
        setData( set, true );
    }

    public void setData( PropertySet set, boolean saveOld ) {

        if ( table.isEditing() ) table.removeEditor();

        DefaultTableModel dtm = (DefaultTableModel)table.getModel();
        // Remove existing rows from model but keep them in 'shadow copy'
        if ( saveOld && (data != null) ) {
            int nRows = table.getRowCount();
            for ( int ii = 0; ii < nRows; ii++ ) {
                if ( isEditable ) {
                // Always reads row 0, because each pass removes that row.
                Object prop = table.getValueAt(0,0);
                ValueObject vo = (ValueObject)table.getValueAt(0,1);
                // An empty value cell is saved as a null value.
                Object value = ( vo != null ) ? vo.getObject() : null;

                data.addProperty( prop, value );
                }
                dtm.removeRow(0);
            }
        }
        // Remove existing rows from model simply
        else if ( data != null ) {
            int nRows = table.getRowCount();
            for ( int ii = 0; ii < nRows; ii++ ) {
                dtm.removeRow(0);
            }
        }

        // Empty out the editor screen
        // and initialize the cell array
        data = set;
        // With a null set the table is left empty and cells stays null.
        cells = null;

        if ( set != null ) {
            int nValues = 0;
            nValues = set.getPropertyCount();
            cells = new Object[nValues][2];
            int count = 0;

            //
            // Add each property name/value combination as a single
            // row within the table model
            //
    
            for ( Enumeration e = set.getProperties(); e.hasMoreElements() ; count++ ) {
                IProperty iprop = (IProperty)e.nextElement();
                cells[count][0] = iprop.getProperty();
                // A null value keeps the cell empty, so the renderer falls back and the editor
                // shows only an empty label.
                if ( iprop.getValue() == null ) {
                    cells[count][1] = null;
                }
                else {
                    cells[count][1] = new ValueObject( iprop.getValue() );
                }
            }

            // Bubble sort the cells by name
            for ( int ii = 0; ii < nValues-1; ii++ ) {
                for ( int jj = ii+1; jj < nValues; jj++ ) {
                    if ( JfcUtilities.gt( cells[ii][0], cells[jj][0] ) ) {
                        Object[] obj = cells[ii];
                        cells[ii] = cells[jj];
                        cells[jj] = obj;
                    }
                }
            }

            objectArray[0] = null;
            // Push all the sorted rows into the model
            for ( int ii = 0; ii < nValues; ii++ ) {
                // The rows go in already sorted, so model row i matches cells[i].
                dtm.addRow( cells[ii] );
            }
    
        }
    
    }

    //
    // Implementation of the CellEditorListener interface - this method
    // is called via the DefaultCellEditor when the row is closed
    //
    // NOTE that this entire mechanism is not dependent upon the existence of this
    // code because the ValueObject is actually bound into the table model. However
    // on those occasions where the PropertySheet may be called upon to modify (e.g. dialog save)
    // the cell array needs to be 'in synch' (of course, calling to {get,set}Data././. synchs
    // both arrays).
    //

    public void editingStopped( ChangeEvent e ) {

        if ( table != null ) {
            int row = table.getSelectedRow();
            if ( row >= 0 ) {
                // getTableRowAt calls updateObject on the row's ValueObject, so the edited value
                // is pulled into it when the editor closes.
                MaskedProperty prop = getTableRowAt( row );
            }
        }

    }

    public void editingCanceled( ChangeEvent e ) {
        // A cancelled edit is handled the same way as a finished one.
        editingStopped(e);
    }

    /**
     * Builds a MaskedProperty from the row's name and its refreshed value; an empty value cell
     * gives a null value.
     */
    private MaskedProperty getTableRowAt( int row ) {
        Object p0 = table.getValueAt( row, 0 );
        ValueObject p1 = (ValueObject)table.getValueAt( row, 1 );
        Object vv = null;
        if ( p1 != null ) {
            vv = p1.updateObject();
        }
        return new MaskedProperty( p0, vv, true );
    }

    //
    // Cut/Copy/Paste/Delete ... Insert methods
    //

    public void cut() {
        // Copies before deleting, so the paste buffer holds the rows as they were before removal.
        copy();
        delete();
    }

    public void copy() {
        int nRows = table.getSelectedRowCount();
        if ( nRows == 0 ) return; // Done if nothing there...
        int[] sel = table.getSelectedRows();

        MaskedProperty[] props = new MaskedProperty[ nRows ];
        for ( int ii = 0; ii < nRows; ii++ ) {
            // Each copied row takes its value from updateObject, so edits made in value dialogs
            // are included.
            props[ii] = getTableRowAt(sel[ii]);
        }

        // The buffer comes from UiUtil, so the rows can be pasted into another sheet.
        UiUtil.getPasteBuffer().set( props );
        table.requestFocus();
    }

    public void paste() {
        MaskedProperty mp;
        IPasteBuffer vp = UiUtil.getPasteBuffer();
        // Nothing to paste - we are done
        if ( vp.get() == null ) return;

        // Put the objects into the incoming table
        Object[] objs = (Object[])vp.get();
        for ( int ii = 0; ii < objs.length; ii++ ) {
            mp = (MaskedProperty)objs[ii];
            // The buffer is expected to hold the MaskedProperty array that copy stores; each
            // property is added to data by name before the table is rebuilt.
            data.addProperty( mp.getProperty(), mp.getValue() );
        }

        dirtyBit.makeDirty();

        // Write the data back to the screen
        setData( data, false );
        table.requestFocus();
    }

    public void delete() {
        int nRows = table.getSelectedRowCount();
        if ( nRows == 0 ) return; // Done if nothing there..
        int[] sel = table.getSelectedRows();

        Object prop;
        for ( int ii = 0; ii < nRows; ii++ ) {
            // Every name is read before any property is removed, and the table only changes in
            // setData, so the selected indices stay valid through the loop.
            prop = table.getValueAt( sel[ii], 0 );
            data.deleteProperty( prop );
        }

        dirtyBit.makeDirty();

        // Write the data back to the screen
        setData( data, false );
        table.requestFocus();
    }

    public void insert() {

        Object prop = null;
        Object value = null;

        if ( table.getRowCount() != 0 ) {
            // The new value's type is taken from the first row's value and built with its
            // no-argument constructor; if that fails, an empty string is used instead.
            try {
                Class valueType = ((ValueObject)table.getValueAt(0,1)).getObject().getClass();
                value = valueType.newInstance();
            }
            catch ( Throwable e ) {
                value = "";
            }
        }
        else {
            value = "";
        }

        // Returns -1 when no row is selected.
        int rowIndex = table.getSelectedRow();
        // The new property's name is the Integer rowIndex+1, so with no selection it is 0.
        MaskedProperty mp = new MaskedProperty( new Integer(rowIndex+1), value, false );
        // With a selection, the values are gathered into n+1 slots with the new value at the
        // selected index, and all slots are written back under keys 0 to n.
        if ( rowIndex >= 0 ) {
            int i, n;
            n = data.getPropertyCount();
            Object[] oldValues = new Object[ n+1 ];

            for ( i = 0; i < n+1; i++ ) {
                if ( i == rowIndex ) {
                    oldValues[i] = value;
                    oldValues[i+1] = data.getProperty(i).getValue();
                    i++;
                }
                else {
                    oldValues[i] = data.getProperty( i > rowIndex ? i-1 : i ).getValue();
                }
            }
            for ( i = 0; i < n+1; i++ ) {
                data.addProperty( new Integer(i), oldValues[i] );
            }
        }
        else {
            // With no selection the new value is added under the key 0.
            data.addProperty( mp.getProperty(), mp.getValue() );
        }

        dirtyBit.makeDirty();

        // Write the data back to the screen
        setData( data, false );
        // Focus goes back to the table so the keyboard shortcuts keep working.
        table.requestFocus();

    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError so it can be used in a
     * field initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Gives Ctrl+X, Ctrl+C and Ctrl+V shortcuts for cut, copy and paste on its owning sheet.
     */
    public static class KeyHandler extends KeyAdapter {

        private final PropertySheet owner;

        public KeyHandler( PropertySheet owner ) {
            this.owner = owner;
        }

        public void keyPressed( KeyEvent evt ) {

            // Shortcuts work only when the sheet is enabled, editable and showing its toolbar.
            if ( owner.isEnabled() == false ) return;

            if ( owner.isEditable == false ) return;

            if ( owner.hideToolbar == true ) return;

            // Perform cut-copy-paste and other stuff
            // if control key was pressed and editable
            if ( isTypeAheadKey( evt ) ) {
                // Compares the key's text name, so the letters are matched by key code, not by the
                // typed character.
                String keyChar = evt.getKeyText( evt.getKeyCode() );
                if ( keyChar.equals( "X" ) ) {
                    owner.cut();
                }
                else if (keyChar.equals( "C" ) ) {
                    owner.copy();
                }
                else if (keyChar.equals( "V" ) ) {
                    owner.paste();
                }
                return;
            }

        }

        boolean isTypeAheadKey( KeyEvent evt ) {
            // Uses exact equality, so Ctrl combined with Shift or Alt is not treated as a
            // shortcut.
            return evt.getModifiers() == KeyEvent.CTRL_MASK;
        }

    }

}
