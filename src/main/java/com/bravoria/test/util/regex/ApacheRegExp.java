package com.bravoria.test.util.regex;

import com.bravoria.test.util.regex.internal.RE;
import com.bravoria.test.util.regex.internal.RESyntaxException;

/**
 * This class is a wrapper for the Jakarta RegularExpression classes
 */
public class ApacheRegExp implements IRegEx {

    /**
     * Stays null when the pattern is null, and every query then returns its default: null, -1 or
     * false.
     */
    private RE re = null;

    /**
     * Constructor with a string
     */
    public ApacheRegExp( String pattern ) {
        if (pattern != null)
	  {
            try
		{
                    re = new RE( pattern );
                }
            catch( RESyntaxException e )
		{
                    // A syntax error from RE is rethrown as RegexSyntaxException, keeping only its
                    // message.
                    throw new RegexSyntaxException( e.getMessage());
                }
	  }
    }

    /**
     * Constructor with a string
     */
    public ApacheRegExp( String pattern, int matchFlags ) {
        if (pattern != null)
	  {
            try
		{
                    re = new RE( pattern, matchFlags );
                }
            catch( RESyntaxException e )
		{
                    throw new RegexSyntaxException( e.getMessage());
                }
	  }
    }

    /**
     * Constructor with a string; supportMatches is ignored
     */
    public ApacheRegExp( String pattern, boolean supportMatches ) {
        this( pattern );
    }

    public String getMatch() 
    {
        // Index 0 is the text of the whole match.
        return getMatch( 0 );
    }

    public String getMatch(int index) 
    {
        String result = null;
        if ( re != null )
	{
            result = re.getParen( index );
        }
        return result;
    }

    /**
     * Returns the number of groups in any of the complete matches of the regular expession
     */
    public int getMatchCount() {
        int count = -1;
        if( re != null ) {
            // One less than the paren count of RE, so paren 0 is left out. The result is -1 when
            // no pattern was compiled.
            count = re.getParenCount() - 1;
        }
        return count;
    }

    public boolean matches( String stringToCompare ) {
        boolean result = false;
        if( re != null ) {
            result = re.match( stringToCompare );
        }
        return result;
    }

    public int getMatchFlags() {
        int result = - 1;
        if( re != null ) {
            result = re.getMatchFlags();
        }
        return result;
    }
}
