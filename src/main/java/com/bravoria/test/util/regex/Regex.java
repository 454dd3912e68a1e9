package com.bravoria.test.util.regex;

import com.bravoria.test.ft.util.Message;

/**
 *  An object of type Regex parses and matches against a string a regular expression.
 */
public class Regex
{
    // Class fields ///////////////////////////////////////////////////////////////////////////

    private IRegEx	re = null;
    /**
     * The pattern is kept as given, including null, because toString returns it.
     */
    private String	pattern = null;
    private int		matchFlags = 0;

    // match flags ////////////////////////////////////////////////////
    public static final int	MATCH_NORMAL = 0;	// normal match mode
    /**
     * Each flag is a single bit so the flags can be or-ed together. validateMatchFlags accepts
     * only the combinations 0 to 3.
     */
    public static final int	MATCH_CASEINDEPENDENT = 1;	// case-independent match
    public static final int	MATCH_MULTILINE = 2;	// newline match mode

    // Constructors ///////////////////////////////////////////////////////////////////////////

    /**
        Instantiates a new Regex object with the pattern specified.
        Parsing occurs at instantiation.
        To handle syntax exceptions, catch the RegexSyntaxException.
        @pattern Reg-ex pattern used for matching
        @throws RegexSyntaxException If an invalid pattern is specified or has syntax errors
    */
    public Regex( String pattern )
    throws RegexSyntaxException {
        this.pattern = pattern;
        try
	  {
            // The factory chooses the IRegEx implementation. Any exception it raises becomes a
            // RegexSyntaxException.
            re = RegExFactory.getRegExFactory().getRegEx( pattern );
	  }
        catch( Exception e )
	  {
	      throw new RegexSyntaxException( e.getMessage());
	  }
    }

    /**
        Instantiates a new Regex object with the specified pattern and match flags.
        Parsing occurs at instantiation.
        To handle syntax exceptions, catch RegexSyntaxException.
        @pattern Regular expression pattern used for matching
        @matchFlags A bitwise 'or' of one or more of the following match flags:
	  <br><ul><li>Regex.MATCH_NORMAL 
	          <li>Regex.MATCH_CASEINDEPENDENT 
	          <li>Regex.MATCH_MULTILINE</ul>
        @throws RegexSyntaxException If an invalid pattern is specified or has syntax errors
    */
    public Regex( String pattern, int matchFlags )
    throws RegexSyntaxException {
	  // The flags are checked before any field is assigned or any pattern is compiled, so invalid
	  // flags throw without doing any work.
	  validateMatchFlags( matchFlags );
        this.pattern = pattern;
        this.matchFlags = matchFlags;
        try
	  {
            re = RegExFactory.getRegExFactory().getRegEx( pattern, matchFlags );
	  }
        catch( Exception e )
	  {
	      throw new RegexSyntaxException( e.getMessage());
	  }
    }

    // Methods ///////////////////////////////////////////////////////////////////////////////

    /*
     *  Used to validate match flags.
     */
    private void validateMatchFlags( int matchFlags )
    {
    	// Only the four combinations of the defined flags pass. Any other value, such as 4 or -1,
    	// throws a RegexSyntaxException.
    	switch( matchFlags )
	    {
        	case MATCH_NORMAL:
        	case MATCH_CASEINDEPENDENT:
        	case MATCH_MULTILINE:
        	case MATCH_CASEINDEPENDENT | MATCH_MULTILINE:
        	    break;
        	default:
        	    throw new RegexSyntaxException(
        	        Message.fmt( "regex.invalidmatchflags" ));
	    }
    }

    /**
     *  Parses and instantiates a new Regex object with this regular expression 
     *  <i>re</i>. Parsing occurs at instantiation. To handle syntax exceptions, 
     *  catch RegexSyntaxException. supportMatches is ignored.
     */
    public Regex( String pattern, boolean supportMatches )
    throws RegexSyntaxException {
        this( pattern );
    }
    
    
    /**
     * Compares the value of a String to the regular expression represented 
     * by this Regex.
     * @param stringToCompare the string to be compared
     * @return true if the string matches the pattern
     */
    public boolean matches( String stringToCompare ) {
        // getMatch and getMatchCount report on the string given to the latest call of this method.
        return re.matches( stringToCompare );
    }

    /**
     * Return a String matched by this Regex.
     * @return the matched string
     */
    public String getMatch() {
        return re.getMatch();
    }

    /**
     * Return a String matched by this Regex that is within a specified 
     * match of parentheses in the pattern. 
     * @param index the match of parentheses in the Regex pattern being applied to
     * @return the matched String
     */
    public String getMatch(int index) {
        return re.getMatch( index );
    }

    /**
     * Returns the number of parenthesized groups of the last match
     * @return the number of groups as an int
     */
    public int getMatchCount() {
        return re.getMatchCount();
    }
    
    /**
     * Returns a string representation of this Regex
     * @return a string representation of this Regex
     */
    
    public String toString()
    {
        return pattern;
    }
    
    /**
     * Returns the flags as passed in. The constructors that take no flags leave this at 0.
     */
    public int getMatchFlags()
    {
        return matchFlags;
    }
}
