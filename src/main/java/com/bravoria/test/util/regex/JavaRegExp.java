package com.bravoria.test.util.regex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* This class is a wrapper for the java.util.regex RegularExpression classes
*/
public class JavaRegExp implements IRegEx 
{
    /**
     * match and matchFound hold the result of the latest matches() call. getMatch and
     * getMatchCount read that state, so each call replaces the previous result.
     */
    Pattern pat = null;
    Matcher match = null;
    boolean supportMatches = true;
    boolean matchFound = false;

    /**
     * Constructor with a string
     */
    public JavaRegExp( String pattern ) {
        // A null pattern makes Pattern.compile throw, and that is reported as a
        // RegexSyntaxException, the same as a syntax error.
        try {
            pat = Pattern.compile( pattern );
        }
        catch( Exception e ) {
            throw new RegexSyntaxException( e.getMessage());
        }
    }

    /**
     * Constructor with a string
     */
    public JavaRegExp( String pattern, int matchFlags ) {
        try {
            int flag = parseFlags( matchFlags );

            // Without any flags the single-argument compile is used
            if( flag != 0 )
                pat = Pattern.compile( pattern, flag );
            else
                pat = Pattern.compile( pattern );
        }
        catch( Exception e ) {
            throw new RegexSyntaxException( e.getMessage());
        }
    }

    /**
     * Constructor with a string; supportMatches is ignored
     */
    public JavaRegExp( String pattern, boolean supportMatches ) {
        this( pattern );
    }

    public String getMatch() {
        if ( match != null && matchFound )
            return match.group();
        else
            return null;
    }

    public String getMatch( int index ) {
        // An index above getMatchCount() makes group throw IndexOutOfBoundsException.
        if ( match != null && matchFound )
            return match.group(index);
        else
            return null;
    }

    public int getMatchCount() {
        int count = -1;
        // groupCount does not count group 0, the whole match.
        if( match != null ) 
            count = match.groupCount();
        
        return count;
    }

    public boolean matches( String stringToCompare ) {
        boolean result = false;
        if( stringToCompare != null && pat != null) {
            match = pat.matcher( stringToCompare );
            // find() accepts a match anywhere in the string, not only a match of the whole string.
            matchFound = match.find();
            result = matchFound;
        }
        return result;
    }

    // Converts the match flags as defined in the Regex class into Java Flags
    private int parseFlags( int matchFlags ) {
        // Example: MATCH_CASEINDEPENDENT | MATCH_MULTILINE (3) gives MULTILINE | CASE_INSENSITIVE
        // | UNICODE_CASE. A value of 0 gives 0.
        int flag = 0;
        
        // The multiline flag comes first
        if( (matchFlags & Regex.MATCH_MULTILINE) != 0 )
            flag = Pattern.MULTILINE;
        
        // Then the case independent flag, together with the UNICODE flag
        if( (matchFlags & Regex.MATCH_CASEINDEPENDENT) != 0 )
            flag |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        
        return flag;
    }
    
    public int getMatchFlags()
    {
        int result = -1;
        
        // Returns java.util.regex flag bits, not the Regex MATCH_ values that were passed in.
        if( pat != null ) 
            result = pat.flags();
        
        return result;
    }
}
