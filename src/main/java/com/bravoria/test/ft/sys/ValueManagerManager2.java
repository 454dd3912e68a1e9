/*
 * Groups ValueManager2 objects by component-model name, using a HashtableEx that maps each name to
 * a Vector of managers. Only managers whose isValid returns true are stored. The constructor that
 * takes a table rebuilds it through add, so invalid managers are filtered out. getComponentModels
 * walks the table and wraps each name and its list in a ComponentModel, which ValueManagerManager
 * and ValueManagerManager2Value consume.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Vector;

public class ValueManagerManager2 {
  private static FtDebug debug = new FtDebug("valueManagerManager2");
  
  // ComponentModel enumeration
  class ValueManagerManager2Enumerator implements Enumeration {
    /**
     * This refers to the manager's live table, not a copy, so adding during enumeration affects
     * the table being walked.
     */
    HashtableEx componentModels = null; // elements are vectors of ValueManager2
    Enumeration componentModelNames = null;
    
    ValueManagerManager2Enumerator(ValueManagerManager2 mgr) {
      componentModels = mgr.componentModels;
      if (componentModels != null) {
        componentModelNames = componentModels.keys();
      }
    }
    public boolean hasMoreElements() {
      return (componentModelNames == null) ? false : componentModelNames.hasMoreElements();
    }
    
    public Object nextElement() {
      // With no table (default constructor and nothing added), hasMoreElements is false and
      // nextElement returns null.
      if (componentModelNames == null) {
        return null;
      }
      String componentModelName = (String)componentModelNames.nextElement();
      Vector  v = (Vector)componentModels.get(componentModelName);
      return new ComponentModel(componentModelName, v);
    }
  };
  
  private HashtableEx componentModels = null;  // elements are bindingNames, vectors of ValueManager2 
   
  public ValueManagerManager2() {
  }
  
  public ValueManagerManager2(HashtableEx compModelBindings) {
    componentModels = validateManagers(compModelBindings);
  }
  
  public void add(String domain, ValueManager2 manager) {
    if (componentModels == null) {
      componentModels = new HashtableEx();
    }
    Vector v = (Vector)componentModels.get(domain);
    // The domain list is created before validation, so adding an invalid manager still leaves an
    // empty list under that domain.
    if (v == null) {
      v = addDomain(domain);
    }
    if (isValidManager(manager)) {
        v.addElement(manager);
    }
  }
  
  public Enumeration getComponentModels() {
    return new ValueManagerManager2Enumerator(this);
  }
  
  private Vector addDomain(String domain) {
    if (componentModels == null) {
      componentModels = new HashtableEx();
    }
    Vector v = new Vector();
    componentModels.put(domain, v);
    return v;
  }
  
  private HashtableEx validateManagers(HashtableEx validList) {
    // A null table leaves componentModels null. A domain whose managers are all invalid is left
    // out entirely, since good.add is only reached for valid managers.
    if (validList == null) {
      return null;
    }
    ValueManagerManager2 good = new ValueManagerManager2();
    Enumeration e = validList.keys();
    while (e.hasMoreElements()) {
      String name = (String)e.nextElement();
      Vector v    = (Vector)validList.get(name);
      int len = v.size();
      for (int i = 0; i < len; i++) {
        ValueManager2 mgr = (ValueManager2)v.elementAt(i);
        if (isValidManager(mgr)) {
          good.add(name, mgr);
        }
      }
    }
    return good.componentModels;
  }
  
  public static boolean isValidManager(ValueManager2 manager) {
    // The manager must be non-null, since isValid is called on it directly.
    return manager.isValid();
  }
  
  /**
   * Requires a non-null table. Output is the header line, then each domain name on its own line
   * followed by its managers' toString values joined by commas.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer("ValueManagerManager2\r\n");
    Enumeration e = componentModels.keys();
    while (e.hasMoreElements()) {
      String name = (String)e.nextElement();
      buf.append(name + "\r\n");
      Vector v = (Vector)componentModels.get(name);
      int len = v.size();
      for (int i = 0; i < len; i++) {
        Object manager = v.elementAt(i);
        if (i > 0) {
          buf.append(",");
        }
        buf.append(manager.toString());
      }
    }
    return buf.toString();
  }
}
