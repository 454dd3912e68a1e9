package com.bravoria.test.ft.ui.jfc;

import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * Base of the cell editors that hand a whole component to the table: editing always stops at
 * once and holds no value of its own. Listeners are told last-added first.
 */
public class AbstractCellEditor implements CellEditor
{
	protected EventListenerList listenerList = new EventListenerList();

	public Object getCellEditorValue()
	{
		return null;
	}

	public boolean isCellEditable(EventObject e)
	{
		return true;
	}

	public boolean shouldSelectCell(EventObject anEvent)
	{
		return false;
	}

	public boolean stopCellEditing()
	{
		return true;
	}

	public void cancelCellEditing()
	{
	}

	public void addCellEditorListener(CellEditorListener l)
	{
		listenerList.add(CellEditorListener.class, l);
	}

	public void removeCellEditorListener(CellEditorListener l)
	{
		listenerList.remove(CellEditorListener.class, l);
	}

	protected void fireEditingStopped()
	{
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2)
			if (listeners[i] == CellEditorListener.class)
				((CellEditorListener) listeners[i + 1]).editingStopped(new ChangeEvent(this));
	}

	protected void fireEditingCanceled()
	{
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2)
			if (listeners[i] == CellEditorListener.class)
				((CellEditorListener) listeners[i + 1]).editingCanceled(new ChangeEvent(this));
	}
}
