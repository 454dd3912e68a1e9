package com.bravoria.test.util.regex;

/**
 * Thrown when a regular expression pattern or its match flags are not valid.
 */
public class RegexSyntaxException extends RuntimeException
{
    public RegexSyntaxException(String message)
    {
        super(message);
    }
}
