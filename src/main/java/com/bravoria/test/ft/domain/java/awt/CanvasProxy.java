/*
 * Proxy for an AWT canvas that inherits all behavior from ComponentProxy and only reports its role
 * as "Canvas".
 */
package com.bravoria.test.ft.domain.java.awt;

/**
 * Implements a proxy for an AWT Canvas object.
 */
public class CanvasProxy
    extends ComponentProxy
{
    /** Constructor */
    public CanvasProxy(Object theTestObject)
    {
        super(theTestObject);
    }
    
    /** Returns the role for this component ("Canvas") */
    public String getRole()
    {
        return("Canvas");
    }
}
