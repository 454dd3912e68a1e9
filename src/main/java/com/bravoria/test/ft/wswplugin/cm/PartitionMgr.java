/*
 * Groups selection items into lists keyed by the directory part of each item's key.
 */
package com.bravoria.test.ft.wswplugin.cm;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PartitionMgr
{
  Hashtable m_table = new Hashtable();

  public Enumeration keys()
  {
    return m_table.keys();
  }
  
  public Enumeration elements()
  {
    return m_table.elements();
  }
  
  String makeKey(ISelectionItem isi)
  {
    String s = isi.makeKey();
    // For example, with '/' as separator, a/b/c.x gives a/b; a key with no separator is kept
    // whole.
    int loc = s.lastIndexOf(File.separatorChar);
 
    if (loc!=-1)
    {
     s = s.substring(0, loc);
    }
    
    return s;
  }
  
 
  public void add(ISelectionItem isi)
  {
    String s = makeKey(isi);
    ArrayList list = null;
    
    // The first item for a key creates its list, and later ones append to it.
    if (!m_table.containsKey(s))
    {
      list = new ArrayList();
  		m_table.put(s, list);
     }
    else
      list = (ArrayList)m_table.get(s);
   
    list.add(isi);  
}
}
