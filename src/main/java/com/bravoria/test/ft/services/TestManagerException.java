/*
 * Carries one of the numeric codes below together with a formatted message, so callers of
 * TestManager can branch on errorCode instead of parsing text; being unchecked, it propagates
 * without throws clauses.
 */
package com.bravoria.test.ft.services;

/**
 * Test Management System related exceptions are wrapped in this exception.
 */
public class TestManagerException extends RuntimeException
{
    /**
     * Codes thrown by TestManager: missing definition, script type creation failed, definition
     * without project, not logged in, project names differ, no stored UID, no matching script
     * source, delete failed, root reset failed.
     */
    public static final int EDSDNULL = 1;
    public static final int ECREATEST = 2;
    public static final int EDSDPJNMNULL = 3;
    public static final int EPJNMNULL = 4;
    public static final int EPJNMNOMATCH = 5;
    public static final int EDSDSSIDNULL = 6;
    public static final int ESSNULL = 7;
    public static final int EDELSS = 8;
    public static final int ERESETDATAPATH = 9;
    /**
     * Stays 0, matching none of the codes, when built with a constructor that takes no code.
     */
    public int errorCode;
    
    /**
     * constructs a TM exception with no detail message.
     */
    public TestManagerException()
    {
        super();
    }

    /**
     * Constructs a TM exception with the specified
     * detail message.
     * @param msg message to write to the exception.
     */
    public TestManagerException(String msg)
    {
        super(msg);
    }

    public TestManagerException(int errorCode, String msg)
    {
        super(msg);
        this.errorCode = errorCode;
    }
}
