/*
 * A mutable record of one proxy: its class name, the name of the proxy it replaces, and a Vector
 * of the class names that use it. ProxyManager builds one per proxy when it enumerates a domain,
 * and Proxy2Value persists and restores it. Both replaces and classes may be null. toString shows
 * the classes as a comma-separated list, or as a placeholder when there are none.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Vector;

/**
 * Proxy2 holds a proxy class name, the proxy it replaces and the
 * classes that use it.
 */
public class Proxy2 {
    
    private static FtDebug debug = new FtDebug("proxy2");

    private String proxy = null;
    private String replaces = null;
    /**
     * This is either the Vector a constructor was given, stored as it is, or one that addClass
     * creates lazily. It stays null until one of those happens.
     */
    private Vector classes = null;

    public Proxy2() {
    }
    public Proxy2(String proxy) {
        this.proxy = proxy;
    }
    public Proxy2(String proxy, String replaces) {
        this(proxy);
        this.replaces = replaces;
    }    
    /**
     * The caller's Vector is stored itself, so later changes made through either reference affect
     * the same list. Entries already in it never went through addClass's duplicate check.
     */
    public Proxy2(String proxy, Vector classes) {
        this(proxy);
        this.classes = classes;
    }
    public Proxy2(String proxy, String replaces, Vector classes) {
        this(proxy, replaces);
        this.classes = classes;
    }
    
    //----------------------------------------
    //      mutator methods
    //----------------------------------------    
    public void setProxy(String proxy) {
        this.proxy = proxy;
    }
    public void setReplaces(String replaces) {
        this.replaces = replaces;
    }
    public void addClass(String clazz) {
        //------------------------------------------
        //  Add only if the class is not already
        //  in the list.
        //------------------------------------------
        if (classes == null)
            classes = new Vector();
        // Vector.contains compares with equals, so adding the same class name twice keeps one
        // copy. A null name is accepted and is also kept only once.
        if (!classes.contains(clazz))
            classes.addElement(clazz);
    }
    
    //---------------------------------------
    //      accessor methods
    //---------------------------------------
    public String getProxy() {
        return proxy;
    }
    public String getReplaces() {
        return replaces;
    }
    /**
     * Returns the internal Vector, or null when no class was ever set. Proxy2Value treats null as
     * having no classes.
     */
    public Vector getClasses() {
        return classes;
    }
    
    //----------------------------------------
    //      object lifecycle methods
    //----------------------------------------    
    public String toString() {
        StringBuffer sb = new StringBuffer("Proxy2");
        sb.append(" proxy=" + getProxy() );
        sb.append(" replaces=" + getReplaces() );
        sb.append(" classes=" + getClassesToString() );
        return sb.toString();
    }
    private String getClassesToString() {
        StringBuffer sb = new StringBuffer();        
        if (classes != null) {
            int len = classes.size();
            for (int i = 0; i < len; i++) {
                if (i > 0)
                    sb.append(",");
                // For example, classes [a.A, b.B] prints as "a.A,b.B". An empty Vector prints as
                // an empty string, while a null one prints the placeholder.
                sb.append(classes.elementAt(i));
            }
        } else {
            sb.append("<no classes specified>");
        }
        return sb.toString();
    }
}
