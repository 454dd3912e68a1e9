/*
 * Edits cells of the keyword datapool table. Column 4 is edited through a dialog component
 * supplied by that row's ValueObject. The dialog is configured with column 3's MethodSpecification
 * datapool column, the wizard's top frame when it is a JFrame, the parent dialog and the page's
 * dirty bit. Other columns use the wrapped text field.
 */
package com.bravoria.test.ft.keyword;

import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.ui.jfc.ValueObject;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

class KeywordDatapoolWizard$3 extends DefaultCellEditor
{
    final KeywordDatapoolWizard.KeywordDatapoolWizardPage keywordPage;

    KeywordDatapoolWizard$3(KeywordDatapoolWizard.KeywordDatapoolWizardPage  wizpage, JTextField tf )
    {
        super(tf);
        keywordPage = wizpage;
        current = null;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
    	
        // Cleared on every edit so that a value from an earlier column-4 edit is not returned when
        // a text cell is edited.
        current = null;
        Component editor = null;        
    	if (column == 4)
    	{
    		current = (ValueObject)table.getModel().getValueAt(row, 4);
    		MethodSpecification ms = (MethodSpecification)table.getModel().getValueAt(row,3);
    		editor = current.getDialogDisplay( ms.getDatapoolColumn(), 
				     (JFrame) ( keywordPage.wizard.topFrame instanceof JFrame ? (JFrame)keywordPage.wizard.topFrame:null ),   
    			       keywordPage.wizard.parentDialog, true, keywordPage.dirtyBit);
    	}     			       
    	else
    	    editor = super.getTableCellEditorComponent(table, value, isSelected, row, column);
    	return editor;

    }
    public int getClickCountToStart() { return 0; }
    /**
     * When a column-4 edit is active, updateObject runs before the ValueObject itself is returned
     * as the cell's value; otherwise the text field's value is returned.
     */
    public Object getCellEditorValue() { if (current == null) return super.getCellEditorValue(); current.updateObject(); return current;}

    private ValueObject current;
}
