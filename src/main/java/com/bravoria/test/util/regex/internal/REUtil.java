/*
 * Creates an RE, stripping a leading "complex:" and compiling the rest as a full regular
 * expression; any other string is first converted by simplePatternToFullRegularExpression, so
 * "complex:a+b" compiles "a+b" unchanged.
 */
package com.bravoria.test.util.regex.internal;

/**
 * The REUtil class supports "complex" regular expression prefix.  By
 * default, rational regular expression matching supports simple regular
 * expression.
 */
public class REUtil {
	private final static String complexPrefix = "complex:";


	public static RE createRE(String expression, int matchFlags) throws RESyntaxException {
     if ( expression.startsWith(complexPrefix) )
        return new RE( expression.substring( complexPrefix.length()), matchFlags);
     else
        return new RE(RE.simplePatternToFullRegularExpression(expression), matchFlags);
   }

  /**
   * Flags 0 mean normal matching.
   */
  public static RE createRE(String expression) throws RESyntaxException {
    return createRE(expression,0);
  }
}
