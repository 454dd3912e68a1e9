/*
 * Keeps no state beyond the last viewer passed to inputChanged.
 */
package com.bravoria.test.ft.wswplugin.cm;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Supplies the history elements of an array input to a viewer.
 */
public class ShowHistoryContentProvider implements IStructuredContentProvider
{
    private Viewer	m_viewer;
    
    public ShowHistoryContentProvider()
    {
        m_viewer = null;
    }
    /**
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose()
    {    
    }
    public Object[] getElements(Object inputElement)
    {
        // The input itself is returned as the element array. The input must therefore be an Object
        // array or this cast throws ClassCastException; a null input returns null.
        return (Object[])inputElement;
    }
    
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        m_viewer = viewer;
    }
}
