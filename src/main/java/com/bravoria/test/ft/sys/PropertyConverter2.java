/*
 * An immutable pair that links a property name to the class name of its converter. Neither value
 * is checked here, so either one may be null.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

/**
 * PropertyConverter2 holds a property to converter classname association.
 */
public class PropertyConverter2 {
    
    private static FtDebug debug = new FtDebug("propertyConverter2");

    private String property = null;
    private String classname = null;

    public PropertyConverter2(String property, String converterClassname) {
        this.property = property;
        this.classname = converterClassname;
    }
    
    public String getProperty() {
        return property;
    }
    public String getClassname() {
        return classname;
    }    
    
    //----------------------------------------
    //      object lifecycle methods
    //----------------------------------------    
    public String toString() {
        // For example, this produces "PropertyConverter2 property=a.B classname=c.D", and a null
        // field prints as null.
        StringBuffer sb = new StringBuffer("PropertyConverter2");
        sb.append(" property=" + getProperty() );
        sb.append(" classname=" + getClassname() );
        return sb.toString();
    }
}
