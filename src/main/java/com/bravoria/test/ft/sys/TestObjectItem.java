/*
 * Holds an immutable pair, a canonical name and a class name describing one test object type;
 * toString prints both for tracing.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

public class TestObjectItem {
    
    private static FtDebug debug= new FtDebug("TestObjectItem");

    private String canonicalname = null;
    
    private String classname     = null;
    
    
    public TestObjectItem (String canonicalname,String classname) {
        this.canonicalname = canonicalname;
        this.classname     = classname;
    } 
    
    public String getCanonicalName() {
        return canonicalname;
    }
    
    public String getClassname() {
        return classname;
    }
    
    /**
     * A null field prints as "null" in the text.
     */
    public String toString() {
        StringBuffer text = new StringBuffer("TestObjectItem");
        text.append(" canonicalname=" + getCanonicalName());
        text.append(" classname=" + getClassname());
        return text.toString();
    }
}
