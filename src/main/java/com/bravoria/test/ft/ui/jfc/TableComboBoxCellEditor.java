package com.bravoria.test.ft.ui.jfc;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * A table cell editor built on a combo box whose editing component a subclass can replace with
 * the display it returns for a cell (a dialog launcher, a datapool reference chooser).
 */
public class TableComboBoxCellEditor extends DefaultCellEditor
{
	public TableComboBoxCellEditor(JComboBox comboBox)
	{
		super(comboBox);
	}

	/**
	 * Makes the component the one this editor edits with.
	 */
	public void setEditorComponent(JComponent component)
	{
		editorComponent = component;
	}
}
