package com.bravoria.test.util.regex;

/**
 * Chooses the engine that compiles the patterns of Regex: the java.util.regex one.
 */
public class RegExFactory
{
    private static RegExFactory factory = new RegExFactory();

    public static RegExFactory getRegExFactory()
    {
        return factory;
    }

    public IRegEx getRegEx(String pattern)
    {
        return new JavaRegExp(pattern);
    }

    public IRegEx getRegEx(String pattern, int matchFlags)
    {
        return new JavaRegExp(pattern, matchFlags);
    }
}
