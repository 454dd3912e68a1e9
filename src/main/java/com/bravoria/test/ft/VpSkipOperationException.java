package com.bravoria.test.ft;

/**
 * An exception used to skip a verification point operation if requested.
 */
public class VpSkipOperationException extends RationalTestException
{
    
/**
 * Both constructors only pass their argument, if any, to RationalTestException.
 */
public VpSkipOperationException()
{
    super();
}

public VpSkipOperationException(String description)
{
    super(description);
}

}
