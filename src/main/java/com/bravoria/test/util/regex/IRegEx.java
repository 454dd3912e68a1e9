package com.bravoria.test.util.regex;

/**
 * A compiled regular expression of one engine, as Regex uses it.
 */
public interface IRegEx
{
    public boolean matches(String stringToCompare);

    public String getMatch();

    public String getMatch(int index);

    public int getMatchCount();

    public int getMatchFlags();
}
