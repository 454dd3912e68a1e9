package com.bravoria.test.ft;

/**
 * It indicates a problem during the loading of the Common Language Runtime (CLR).
 */

public class UnableToLoadCLRException extends RationalTestException implements IAutomaticRetry
{
    /**
     * 0 when no type is given. The field is public, so callers may also change it after
     * construction.
     */
    public int errorType = 0;

    /**
     * Create an object of this class.
     */

    public UnableToLoadCLRException()
    {
    }

    /**
     * Create an object of this class.
     * 
     * @param msg
     *            error description
     */

    public UnableToLoadCLRException(String msg)
    {
        super(msg);
    }

    /**
     * Create an object of this class.
     * 
     * @param msg
     *            error description
     * @param type
     *            error type
     */

    public UnableToLoadCLRException(String msg, int type)
    {
        super(msg);

        errorType = type;
    }

    /**
     * Returns the type given to the two-argument constructor, or 0.
     */
    public int getErrorType()
    {
        return errorType;
    }
}
