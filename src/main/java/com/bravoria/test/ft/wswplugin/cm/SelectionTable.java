/*
 * Holds the ordered list of selection items shown in a source-control table and tracks which one
 * is selected. addToViewer and refreshViewer create table rows in list order, so a row index and a
 * list position name the same item, which selectBest and findByIndex rely on. The other methods
 * answer questions over all items: whether any has a problem, is hijacked, can be operated on or
 * wants mastership, and which label fits the mix of item types.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.util.Message;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

class SelectionTable
{
    private List m_selectionList = new LinkedList();
    private ISelectionItem m_selectedItem;
    
    SelectionTable()
    {
        
    }
    
    void add(ISelectionItem item)
    {
        // When we add the first item it implicitly becomes selected.
        if (m_selectedItem == null)
            m_selectedItem = item;
        m_selectionList.add(item);
    }
    List getSelectionList()
    {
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

    public void requestMastership()
    {
        ISelectionItem item;
        for (Iterator it = m_selectionList.iterator(); it.hasNext(); )
        {
            item = (ISelectionItem)it.next();
            item.requestMastership();
        }
    }
    /**
     * Stops at the first item that wants the request; an empty list gives false.
     */
    public boolean shouldDisplayRequestMastership()
    {
        boolean shouldDisplay = false;
        ISelectionItem item;
        for (Iterator it = m_selectionList.iterator(); it.hasNext(); )
        {
            item = (ISelectionItem)it.next();
            if(item.shouldDisplayRequestMastership())
            {
                shouldDisplay = true;
                break;
            }
        }
        return shouldDisplay;
    }    

    public void clear()
    {
        m_selectionList.clear();
    }

    public void selectBest(TableViewer viewer)
    {
        if(viewer != null)
        {
            Table table = viewer.getTable();
            int index = getIndexOfProblem(); 
            // When no item has a problem, -1 comes back, and both the table selection and
            // m_selectedItem stay as they were.
            if (index != -1)
            {
                table.select(index);
                m_selectedItem = findByIndex(index);
            }
        }
    }
    private ISelectionItem findByIndex(int nIndex)
    {
        Iterator it = m_selectionList.iterator();
        ISelectionItem item = null;
        int nCount = -1;
        // Advances until the counter reaches nIndex. Example: nIndex 2 moves the counter through
        // -1, 0, 1, 2 and returns the third item. An index past the end returns the last item, and
        // an empty list returns null.
        while(it.hasNext() && nCount < nIndex)
        {
            item = (ISelectionItem)it.next(); 
            nCount++;
        }
        return item;
    }
    private int getIndexOfProblem()
    {
        int nIndex = 0; 
        // Returns the position of the first item reporting a problem, or -1 if there is none; both
        // isProblemWithAnyItem and selectBest use it.
        for(Iterator it = m_selectionList.iterator() ; it.hasNext(); nIndex++)
        {
            ISelectionItem item = (ISelectionItem)it.next();
            if (item.isProblem())
                return nIndex;
        }
        
        return -1;
    }
    public boolean isProblemWithAnyItem()
    {
        return (getIndexOfProblem() != -1);
    }
    public boolean isHijacked()
    {
        // True as soon as one item is hijacked; an empty list gives false.
        for(Iterator it = m_selectionList.iterator(); it.hasNext(); )
        {
            ISelectionItem item = (ISelectionItem)it.next();
            if (item.isHijacked())
                return true;
        }
        return false;
    }
    public boolean canOperate()
    {
        // True as soon as one item can be operated on; an empty list gives false.
        for(Iterator it = m_selectionList.iterator(); it.hasNext(); )
        {
            ISelectionItem item = (ISelectionItem)it.next();
            if (item.canOperate())
                return true;
        }
        return false;
    }
    String getErrorMessage()
    {
        if(m_selectedItem != null)
            return m_selectedItem.getErrorMessage();
        return null;
    }
        
    void refreshViewer(TableViewer viewer, int nType)
    {
        if(viewer != null)
        {
            // All rows are removed and rebuilt, so each item gets a fresh TableItem, in list
            // order, after refresh(nType) updates it.
            viewer.getTable().removeAll();
            ISelectionItem prevItem = null, item = null;
            for (Iterator it = m_selectionList.iterator(); it.hasNext(); )
            {
                item = (ISelectionItem)it.next();
                if (item == m_selectedItem)
                    prevItem = item;
                item.refresh(nType);
                item.setTableItem(new TableItem(viewer.getTable(), SWT.NONE));         
            }
            // If the old selection is no longer in the list, the last item becomes selected, or
            // null when the list is empty.
            if(prevItem == null)
                m_selectedItem = item;
        }
    }
    
    void addToViewer(TableViewer viewer)
    {
        if(viewer != null)
        {
            ISelectionItem item;
            for (Iterator it = m_selectionList.iterator(); it.hasNext(); )
            {
                item = (ISelectionItem)it.next();
                item.setTableItem(new TableItem(viewer.getTable(), SWT.NONE));         
            }
        }
    }   
    public ISelectionItem findByName(String sDatastore, String sName)
    {
        ISelectionItem temp = null;
        for(Iterator it = m_selectionList.iterator(); it.hasNext(); )
        {
            temp = (ISelectionItem) it.next();
            // Matches are exact and case-sensitive on both name and datastore, and the first match
            // in list order wins. sName must not be null.
            if (sName.compareTo(temp.getElementName()) == 0 && 
            	sDatastore.compareTo(temp.getDatastore()) == 0)
                return temp;
        }        
        return null;
    }  
    /**
     * The label follows the type of the first item, unless item types differ, which gives the
     * element label. For example, two scripts give the script label and a script and a file give
     * the element label. An empty list counts as scripts and so returns the script label.
     * Datastores use the element label only when the mode is an update; unknown types keep the
     * element label.
     */
    public String getDisplayName(int mode)
    {   
        Iterator it = m_selectionList.iterator();
        String names = Message.fmt("wsw.common.element_name");
        boolean shortCircuit = true;
        boolean anotherType = false;

        ISelectionItem item;
        int prevType = ISelectionItem.SCRIPT;
        while(it.hasNext())
        {
            item = (ISelectionItem) it.next(); 
            // The first item's type is the reference. Each later item is compared to it, not to
            // its neighbour, and any difference sets anotherType.
            if(shortCircuit)
            {
                prevType = item.getType();
                shortCircuit = false;
            }
          
            if(prevType != item.getType())                
                anotherType = true;            
        }
      
        if(anotherType)
            names = Message.fmt("wsw.common.element_name"); //$NON-NLS-1$ 
        else if (prevType == ISelectionItem.FOLDER)
            names = Message.fmt("wsw.common.folder_name"); //$NON-NLS-1$ 
        else if  (prevType == ISelectionItem.SCRIPT)
            names = Message.fmt("wsw.common.script_name"); //$NON-NLS-1$ 
        else if  (prevType == ISelectionItem.FILE)
            names = Message.fmt("wsw.common.file_name"); //$NON-NLS-1$ 
        else if  (prevType == ISelectionItem.DATASTORE)
        {
            if(mode == ISelectionItem.UPDATE_OPERATION)
                names = Message.fmt("wsw.common.element_name"); //$NON-NLS-1$ 
            else
                names = Message.fmt("wsw.common.file_name"); //$NON-NLS-1$ 
        }
        return names;
    } 
}
