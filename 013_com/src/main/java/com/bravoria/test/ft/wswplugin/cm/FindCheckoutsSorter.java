/*
 * Orders the IResource rows of a table viewer by one of three columns: type, name or datastore.
 * compare picks a helper from the column number given at construction. Each helper turns both
 * resources into strings and compares them with the collator inherited from ViewerSorter. Reversal
 * is done by swapping the two arguments. Datastore ties fall back to the name comparison.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

class FindCheckoutsSorter extends ViewerSorter {
//INSTANCE FIELDS
  int    m_nSortColumn;           // The column on which to sort
  boolean m_bReversed;            // If true, indicates this sorter
                                  // should reverse the sort direction
                                  // on its column.  Call toggleReversed()
                                  // to change it.

// CONSTANTS / STATIC FIELDS
  // The column on which to store the resource's icon
  public static final int  TYPE_COLUMN = 0;
  // The column on which to store the resource's name
  public static final int  SCRIPT_COLUMN = 1;
  // The column on which to store the resource's datastore
  public static final int  DATASTORE_COLUMN = 2;

  /**
   * Used in place of the file extension for any resource PluginUtil.isScript accepts, so every
   * script sorts as one type whatever its extension.
   */
  public static final String SCRIPT = "@@@RobotJScript";
  
// METHODS
  /**
   *
   * @param nSortColumn The column on which to sort
   */
  public FindCheckoutsSorter(int nSortColumn)
  {
    m_nSortColumn = nSortColumn;
    m_bReversed = false;
  }

  void toggleReversed()
  {
    // Flips the direction; the viewer must be refreshed afterwards for the new order to show.
    m_bReversed = m_bReversed ? false : true;
  }
  
  int compareByName(IResource r1, IResource r2)
  {
    IResource res1 = null;
    IResource res2 = null;
    String s1, s2;
    int  nResult = 0;
    
    // Scripts are compared by RftUIPlugin.getScriptName rather than by their resource name.
    if (PluginUtil.isScript(r1))
      s1 = RftUIPlugin.getScriptName(r1);
    else
      s1 = r1.getName();
    if (PluginUtil.isScript(r2))
      s2 = RftUIPlugin.getScriptName(r2);
    else
      s2 = r2.getName();
    // Reversal swaps the arguments instead of negating the result, so the sort is descending while
    // the collator rules stay the same.
    if (m_bReversed)
      nResult = collator.compare(s2, s1);
    else
      nResult = collator.compare(s1, s2);

    return nResult;
  }
  
  int compareByType(IResource r1, IResource r2)
  {
    IResource res1 = null;
    IResource res2 = null;
    String s1, s2;
    int  nResult = 0;
    
    if (PluginUtil.isScript(r1))
    	 s1 = SCRIPT;
    else
    	 s1 = r1.getFileExtension() == null ? "" : r1.getFileExtension();
    if (PluginUtil.isScript(r2))
    	 s2 = SCRIPT;
   	 else
  		  s2 = r2.getFileExtension() == null ? "" : r2.getFileExtension();
    if (m_bReversed)
      nResult = collator.compare(s2, s1);
    else
      nResult = collator.compare(s1, s2);

    return nResult;
  }

  public int compareByDatastore(IResource r1, IResource r2)
  {
    IResource res1 = null;
    IResource res2 = null;
    String s1, s2;
    int  nResult = 0;
    
    // The datastore column compares project names; the cast only widens the project handle to
    // IResource.
    s1 = ((IResource) r1.getProject()).getName();
    s2 = ((IResource) r2.getProject()).getName();
    if (m_bReversed)
      nResult = collator.compare(s2, s1);
    else
      nResult = collator.compare(s1, s2);

    return nResult;
  }

  public int getColumnNumber() {
    return m_nSortColumn;
  }

  public int compare(Viewer viewer, Object e1, Object e2)
  {
    if ((e1 instanceof IResource) && (e2 instanceof IResource))
    {
      IResource res1 = (IResource)e1;
      IResource res2 = (IResource)e2;
    
      if (m_nSortColumn == SCRIPT_COLUMN)
        return (compareByName(res1, res2));
      if (m_nSortColumn == DATASTORE_COLUMN)
      {
        int nResult = compareByDatastore(res1, res2);
        // Rows in the same datastore are then ordered by name, and both levels honour m_bReversed,
        // so a reversed sort flips both.
        if (nResult == 0)
          nResult = compareByName(res1, res2);
        return nResult;
      }
      if (m_nSortColumn == TYPE_COLUMN)
        return (compareByType(res1, res2));  
    }
    // Non-resource elements, or a column number outside 0 to 2, compare equal and keep their
    // content order.
    return 0;
  }
}
