package com.bravoria.test.ft.services;

/**
 * An exception class for the errors thrown by TestManager.
 *
**/
public class TestManagerException extends RuntimeException {
	
	/* Error codes */
    public static final int EDSDNULL       = 1;
    public static final int ECREATEST      = 2;
    public static final int EDELETEST      = 3;
    public static final int EDSDPJNMNULL   = 4;
    public static final int EPJNMNULL      = 5;
    public static final int EDSDSSIDNULL   = 6;
    public static final int ESSNULL        = 7;
    public static final int EDELETESS      = 8;
    public static final int ERESETDATAPATH = 9;
    public static final int ECREATESS      = 10;
    /**
     * Not-logged-in sits at 100, apart from the 1 to 10 sequence above.
     */
    public static final int ENOTLOGGEDIN   = 100;
	
	/** Error code */
    public int errorCode;

    /**
     * Create a new exception.
    **/
    public TestManagerException() { }
	
    /**
     * Create a new exception with a message.
     * @param msg The error message.
    **/
    public TestManagerException(String msg) {
        // errorCode stays 0 here and in the no-argument constructor. 0 matches none of the
        // constants above.
        super(msg);
    }
	
    /**
     * Create a new exception with a message and error code.
     * @param errorCode The error code for this exception.
     * @param msg The error message.
    **/
    public TestManagerException( int errorCode, String msg ) {
        super(msg);
        // Callers compare this field against the constants above.
        this.errorCode = errorCode;
    }
}
