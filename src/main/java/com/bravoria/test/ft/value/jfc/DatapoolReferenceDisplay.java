/*
 * Displays and edits a DatapoolReference, which names a datapool column. Column choices appear in
 * a combo box, free edits in a TextEditor, and comparisons in a TextComparator. getUpdatedObject
 * applies an edit to the reference alone. getDpRefUpdatedObject also writes the result into a
 * given IDatapool: it adds the column as a variable when it does not exist yet, optionally stores
 * the reference's original value in the new values record, and saves. It refuses to touch a
 * datapool that is open in the IDE.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.JfcUtilities;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.ui.jfc.PropertySheet;
import com.bravoria.test.ft.ui.jfc.TextComparator;
import com.bravoria.test.ft.ui.jfc.TextEditor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.ft.value.ExpandableList;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.hyades.edit.datapool.IDatapoolCell;

/**
 * Displays a <code>DatapoolReference</code> object.
 *
 * <p><code><bold>NOTE !!!</bold> DO NOT MODIFY THIS CLASS UNLESS YOU REALLY MEAN
 * TO !!!</code></p>
 */
public class DatapoolReferenceDisplay implements IDisplayValueClass
{
    private static final FtDebug debug = new FtDebug("ui");

    public DatapoolReferenceDisplay() {}

    /**
     * Strings describe themselves, references are described through JfcUtilities, and null stays
     * null.
     */
    public String getPropertyDescription(final Object scriptVer)
    {
      if (scriptVer instanceof String ) 
        return (String)scriptVer;
      
      if (scriptVer instanceof DatapoolReference ) 
        return JfcUtilities.getDescription((DatapoolReference)scriptVer);
      
      return scriptVer!=null?scriptVer.toString():null;
    }

    public Component getPropertyDisplay(final Object obj, final boolean isEditable)
    {
        return null;
    }

    public Component getValueDisplay(final Object obj, final boolean isEditable, final DirtyBit dirtyBit)
    {
        return new TextEditor(obj, isEditable, dirtyBit);
    }

    /**
     * Preselects the entry equal to the reference's column: column "b" among {"a","b","c"} gives
     * index 1. With no match, or with no values, index 0 is used.
     */
    public Component getDpRefPropertyDisplay(final Object obj, final boolean isEditable, final String[] datapoolValues)
    {
        final DatapoolReference dpRef = (DatapoolReference)obj;
        int defValue = 0;
        String dpColumn = dpRef.getColumn();
        if (datapoolValues != null)
        {
            for (int i=0; i<datapoolValues.length; i++)
            {
                if (dpColumn.equals(datapoolValues[i]))
                {
                    defValue = i;
                    break;
                }
            }
        }
        ExpandableList list = new ExpandableList(defValue, datapoolValues, true);
        if (isEditable )
        {
            JComboBox item = null;
            // An empty list yields an empty combo box, since there is no entry to select.
            if (list.size() == 0)
                item = new JComboBox();
            else 
            {
                item = new JComboBox(list.elementArray());
                item.setSelectedIndex(list.getCurrentIndex());
            }
            // Whether the user may type a new column name is taken from the list, which was built
            // with true.
            item.setEditable(list.getEditable());
            return item;
        }
        else 
        {
            return new JLabel(getPropertyDescription(obj));
        }
    }

    public Component getDpRefValueDisplay(final Object obj, final boolean isEditable, final DirtyBit dirtyBit, final String[] datapoolValues)
    {
        return new TextEditor(obj, isEditable, dirtyBit);
    }

    public Component getDifferenceDisplay(final Object obj1, final Object obj2, final boolean isEditable, DirtyBit dirtyBit, 
                                        boolean local){ 
        return new TextComparator(String.valueOf(obj1), String.valueOf(obj2), isEditable, dirtyBit, local);
    }

    /**
     * A text field updates the column of the existing reference in place. When the reference is
     * null, a new one with an empty column is created instead, and the field text is not applied
     * to it. TextEditor and TextComparator supply their own data, the comparator from its left
     * side.
     */
    public Object getUpdatedObject(final Object appScript, final java.awt.Component disp)
    {
        Object newEditedDpRef = appScript;
            
        if ( disp != null && (disp instanceof JTextField))
        {
            
            final String currentText = ((JTextField) disp).getText();
            
            DatapoolReference dpRef = (DatapoolReference)newEditedDpRef;
            if (dpRef == null) // must be a new one
                dpRef = new DatapoolReference("", null);  
            else
                dpRef.setColumn(currentText);
                
            
            newEditedDpRef = dpRef;
        }
        else if ( disp != null && (disp instanceof TextEditor) ){
            newEditedDpRef = ((TextEditor)disp).getData();
        } else if (disp != null && (disp instanceof TextComparator )) { 
            newEditedDpRef = ((TextComparator)disp).getLeftData();
        }
        
        return newEditedDpRef;
    }



    /**
     * Returns the input unchanged when there is no datapool or the value is not a
     * DatapoolReference. The original value written into the datapool always comes from the input
     * reference dpRef, even when a TextEditor supplies a different object.
     */
    public Object getDpRefUpdatedObject(final Object appScript,final java.awt.Component disp, final IDatapool db)
    {
        Object newEditedDpRef = appScript;
        
        if ( db == null ) 
            return newEditedDpRef;

        if (! (newEditedDpRef instanceof DatapoolReference) ) 
            return newEditedDpRef;
            
        DatapoolReference dpRef = (DatapoolReference)newEditedDpRef;
        dpRef.getOriginalValue();
        
        // An open datapool gets only a message; the reference is returned unedited and nothing is
        // written.
        if(UiUtil.isDatapoolOpenInIDE(DatapoolFactory.get().getLoadFileName(db)) )
        {
        	// the datapool is open in the IDE, so it cannot be updated here
        	MessageDialog.show(
        			disp, 
        			new String[]{Message.fmt("ui.datapoolreferencedisplay.datapoolopeninide")},
					new String(Message.fmt("ui.datapoolreferencedisplay.datapoolopeninide.title")), // Title
					1, 
					1,
					null, 
					false);
        	
        	return appScript;
        }
        boolean addToDatapool = false;
        String currentText = null;
        // The checks below run in sequence. Each matching display type supplies the column text,
        // and only the property sheet can request adding the value to the datapool.
        if ( disp != null &&(disp instanceof com.bravoria.test.ft.ui.jfc.PropertySheet)) 
        {
            final ExpandableList value = (ExpandableList)((com.bravoria.test.ft.ui.jfc.PropertySheet)disp).getData().getProperty(Message.fmt("vp.ui.datapoolreference.columnname")).getValue();
            currentText = value .getCurrentText();
            addToDatapool = (((com.bravoria.test.ft.ui.jfc.PropertySheet)disp).getAddToDp() );
        }

        if ( disp != null &&(disp instanceof JComboBox))
        {
            currentText = (String)((JComboBox) disp).getSelectedItem();
        }

        if ( disp != null &&(disp instanceof TextEditor))
        {
            newEditedDpRef = ((TextEditor)disp).getData();
            if (!(newEditedDpRef instanceof DatapoolReference) )
                return newEditedDpRef;
            currentText = ((DatapoolReference)newEditedDpRef).getColumn();
        }

    
        // A null currentText means the display gave no column, so neither the reference nor the
        // datapool is changed.
        if ( currentText != null) 
        { 
            ((DatapoolReference)newEditedDpRef).setColumn(currentText);
            boolean update = false;
            int index = db.getVariableIndex(currentText);
            
            debug.debug("dpRefDisplay update currentText="+currentText+" index="+index+" datapool="+db+" cellValue="+dpRef.getOriginalValue()+" addTodp="+addToDatapool);

            // if the variable does not already exist, then add it to the datapool
            if (index < 0)
            {
                DatapoolFactory.get().addVariable(db, currentText, dpRef.getOriginalValue());
                index = db.getVariableIndex(currentText);
                update = true;
            }                
            if ( addToDatapool )
            { 
                IDatapoolCell cell = (IDatapoolCell)DatapoolFactory.get().getNewValuesRecord(db).getCell(index);
                cell.setCellValue(dpRef.getOriginalValue());
                update = true;
            }
            // Saves only when a variable was added or a cell was written, so an existing column
            // with no add request leaves the file alone.
            if ( update ) 
                DatapoolFactory.get().save(db);
        }
        
        return newEditedDpRef;
    }

	public PropertySet getChildren(Object obj) {
		return null;
	}

	public Object updateFromChildren(Object child, Object childValue, Object obj) {
		return null;
	}
}
