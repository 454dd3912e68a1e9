/*
 * Holds the selection items shown in a CM wizard's table, along with one selected item kept apart
 * from the list. The status checks (problem, hijacked, can operate) each return true if any single
 * item reports true, so an empty table gives false. refreshViewer and addToViewer create one SWT
 * TableItem per item in list order. getDisplayName picks a column label from the item types.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.util.Message;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableItem;

/**
 * SelectionTable contains a collection of ISelectionItems as a list
 * storing a selected item separate from that list.
 */
class SelectionTable
{
	/**
	 * Keeps insertion order and allows duplicates; table rows follow this order.
	 */
	private List m_selectionList = new LinkedList();
	private ISelectionItem m_selectedItem;
	
	void add(ISelectionItem item)
	{
		// The first item added becomes the default selection; later adds leave it unchanged.
		if(m_selectedItem == null)
			m_selectedItem = item;
		m_selectionList.add(item);
	}

	List getSelectionList()
	{
		// Returns the live list, so changes made by callers also change what the table shows.
		return m_selectionList;
	}

	public void setSelectedItem(ISelectionItem item)
	{
		m_selectedItem = item;
	}

	public ISelectionItem getSelectedItem()
	{
		return m_selectedItem;
	}

	public boolean isProblemWithAnyItem()
	{
		Iterator it = m_selectionList.iterator();
		while(it.hasNext())
			if( ((ISelectionItem)it.next()).isProblem())
				return true;
		return false;
	}

	public boolean isHijacked()
	{
		Iterator it = m_selectionList.iterator();
		while(it.hasNext())
			if( ((ISelectionItem)it.next()).isHijacked())
				return true;
		return false;
	}

	public boolean canOperate()
	{
		Iterator it = m_selectionList.iterator();
		while(it.hasNext())
			if( ((ISelectionItem)it.next()).canOperate())
				return true;
		return false;
	}

	String getErrorMessage()
	{
		// Null when nothing is selected, for example before any item has been added.
		if(m_selectedItem != null)
			return m_selectedItem.getErrorMessage();
		return null;
	}

	void refreshViewer(TableViewer tv, int operation)
	{
		// Clears every row first, then refreshes each item for the operation and gives it a new
		// row, so no row refers to a stale table item.
		tv.getTable().removeAll();
		boolean foundSelectedItem = false;
		ISelectionItem item = null;
		Iterator it = m_selectionList.iterator();
		while(it.hasNext())
		{
			item = (ISelectionItem)it.next();
			if(item == m_selectedItem)
				foundSelectedItem = true;
			item.refresh(operation);
			item.setTableItem(new TableItem(tv.getTable(), SWT.NONE));			
		}
		// If the selected item is no longer in the list, the selection falls back to the last
		// item, or to null when the list is empty.
		if(foundSelectedItem == false)
			m_selectedItem = item;
	}

	void addToViewer(TableViewer tv)
	{
		// Adds rows without clearing the table or refreshing the items, unlike refreshViewer.
		Iterator it = m_selectionList.iterator();
		while(it.hasNext())
		{
			ISelectionItem item = (ISelectionItem)it.next();
			item.setTableItem(new TableItem(tv.getTable(), SWT.NONE));			
		}
	}

	public ISelectionItem findByName(String datastore, String elementName)
	{
		for(Iterator anIterator = m_selectionList.iterator(); anIterator.hasNext();)
		{
			ISelectionItem item = (ISelectionItem)anIterator.next();
			//We have the item find it
			if( (elementName.compareTo(item.getElementName()) == 0) && (datastore.compareTo(item.getDatastore()) == 0))
				return item;
		}
		return null;
	}

	public String getDisplayName(int curOp)
	{
		// item types: 1 folder, 2 file, 3 script, 4 subproject
		boolean diffTypes = false;
		boolean firstGo = true;
		int type = 3;
		String displayName = Message.fmt("wsw.common.element_name");
		// The first item's type is taken as the reference; any later type that differs marks the
		// selection as mixed.
		for(Iterator anIterator = m_selectionList.iterator(); anIterator.hasNext();)
		{
			ISelectionItem item = (ISelectionItem)anIterator.next();
			if(firstGo)
			{
				type = item.getType();
				firstGo = false;
			}
			else
			{
				if( type != item.getType())
					diffTypes = true;
			}
		}
		// With an empty list the type stays 3, so the script label is shown. A folder mixed with a
		// file gives the generic element label. Type 4 gives the element label only when curOp is
		// 4, and the file label otherwise. Any unlisted type keeps the generic label.
		if (diffTypes)
			displayName= Message.fmt("wsw.common.element_name");
		else
		{
			if (type == 1)
				displayName = Message.fmt("wsw.common.folder_name");
			else if (type == 3)
				displayName = Message.fmt("wsw.common.script_name");
			else if (type == 2)
				displayName = Message.fmt("wsw.common.file_name");
			else if (type == 4)
			{
				if (curOp==4)
					displayName = Message.fmt("wsw.common.element_name");
				else
					displayName = Message.fmt("wsw.common.file_name");
			}
		}
		return displayName;
	}
}
