package com.bravoria.test.ft.object.interfaces;

/**
 *       This is an interface that declares the Siebel-specific proxy methods
 *		 for the ISiebTestObject user interface proxies.
 */
public interface ISiebTestObject {
    /**
     * Every overload takes a String first and may throw any checked Exception, so each call site
     * must catch or declare it.
     */
    public Object submit(String param0)
        throws Exception;
    
    public Object submit(String param0, Object[] param1)
        throws Exception;
    
    public Object submit(String param0, int param1)
        throws Exception;

    public Object submit(String param0, int param1, int param2)
        throws Exception;

    public Object submit(String param0, String param1)
        throws Exception;

    public Object submit(String param0, String param1, String param2)
        throws Exception;
}
