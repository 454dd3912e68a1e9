/*
 * Wraps the internal RE engine behind a small public API and turns its RESyntaxException into
 * RegexSyntaxException. A Regex compiles its pattern once, in a constructor, and keeps it in re.
 * The matches method runs that pattern against a string. getMatch and getMatchCount then read the
 * group results that re holds from that last match, so they are meaningful only after matches
 * returned true. Match options are the integer flags declared below, and they can be combined by
 * OR-ing them.
 */
package com.bravoria.test.util.regex;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.util.regex.internal.RE;
import com.bravoria.test.util.regex.internal.RESyntaxException;

/**
 * This class is used for regular
 * expression pattern matching:  It supports the following
 * patten types:
 *
 * <P><TABLE>
 *
 * <TR CLASS="TableHeadingColor">
 * <TD><B>Format</B></TD>
 * <TD><B>Use</B></TD>
 * <TD><B>Exception</B></TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> . </TD>
 * <TD> wildcard, matches any character</TD>
 * <TD> </TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> * </TD>
 * <TD> Matches any number of the preceding expression.
 * For example: 4* matches 4, 44 and 4444, a*b*
 * matches ab, aaabb, etc.  .* gets back
 * any number of any characters.</TD>
 * <TD> </TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> + </TD>
 * <TD> Matches at one of the preceding expression</TD>
 * <TD> </TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> | </TD>
 * <TD> Allows expression on one side or another:  a|b matches a or b</TD>
 * <TD> </TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> [ ... ] </TD>
 * <TD> matches any of the characters between the
 * braces.  Ranges can be specified by using dashes
 * within braces.  For example, [abc] matches a, b, or, c;
 * [a-zA-Z]
 * matches all upper and lower case letters.
 * </TD>
 * <TD> </TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> [^...] </TD>
 * <TD> Negation of []; matches any character
 * not between the brackets</TD>
 * <TD> </TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> { <I>min</I>, <I>max</I>} </TD>
 * <TD> Specifies the minimum and maximum number
 * of times a character or set of characters must satisfy the expression. E.g.,
 * a{5,10} requires there are between 5 and 10 occurrences of the character
 * a.
 * </TD>
 * <TD>  Missing numeric arguments results in a
 * com.bravoria.test.util.regex.RegexSyntaxException.</TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> \ </TD>
 * <TD> Matches on the next character without
 * taking into account its role in regular expressions.   For example, .
 * matches on
 * any character, while \. only matches a period.  Characters *,
 * +, |, $, [, ],
 * and ^ must follow backslash to match a literal character. </TD>
 * <TD> </TD>
 * </TR>
 *
 * </TABLE>
 *
 * <P>Group Matching
 *
 * <P><TABLE>
 *
 * <TR CLASS="TableHeadingColor">
 * <TD><B>Format</B></TD>
 * <TD><B>Use</B></TD>
 * <TD><B>Exception</B></TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> ( </TD>
 * <TD> Begins a group. All repetition operations apply to a group.      </TD>
 * <TD> missing right parenthesis results in a com.bravoria.test.util.regex.RegexSyntaxException</TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> ) </TD>
 * <TD> ends a group.</TD>
 * <TD> Missing left parenthesis results in a com.bravoria.test.util.regex.RegexSyntaxException</TD>
 * </TR>
 *
 * </TABLE>
 *
 * <P>Character Classes
 *
 * <TABLE><TR><TD>  <TABLE>
 *
 * <TR CLASS="TableHeadingColor">
 * <TD><B>Format</B></TD>
 * <TD><B>Use</B></TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> [:alpha:] </TD>
 * <TD> Any alphabetic or numeric character.</TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> [:alnum:] </TD>
 * <TD> Any alphabetic or numeric character.</TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> [:digit:] </TD>
 * <TD> Any numeric character.</TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> [:upper:] </TD>
 * <TD> Any uppercase character.</TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> [:lower:] </TD>
 * <TD> Any lowercase character.</TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> [:xdigit:] </TD>
 * <TD> Allows hexadecimal digits plus "x".</TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> [:punct:] </TD>
 * <TD> Any punctuation character.</TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> [:blank:] </TD>
 * <TD> Space and tab characters.</TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> [:space:] </TD>
 * <TD> Any whitespace character.</TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> [:cntrl:] </TD>
 * <TD> Any character whose code is between 0 and 31.</TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> [:graph:] </TD>
 * <TD> Non-blank (not spaces, control characters, or the like).</TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> [:print:] </TD>
 * <TD> Like [[:graph:]] except that spaces are included.</TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> [:word:] </TD>
 * <TD> Alphabetic characters.</TD>
 * </TR>
 *
 * </TABLE>
 * </TD></TR></TABLE>
 *
 * <P><TABLE>
 *
 * <TR CLASS="TableHeadingColor">
 * <TD><B>Format</B></TD>
 * <TD><B>Use</B></TD>
 * <TD><B>Exception</B></TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> \b </TD>
 * <TD> <i>boundary</i> matches $ or ^</TD>
 * <TD> </TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> \&lt;</TD>
 * <TD> <i>beginning-of-word</i> boundary</TD>
 * <TD> malformed if not followed by an opening brace</TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> \&gt; </TD>
 * <TD> <i>end-of-word</i> boundary</TD>
 * <TD> malformed if not follwed by an opening brace</TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> $ </TD>
 * <TD> Matches at end of string</TD>
 * <TD> </TD>
 * </TR>
 *
 * <TR ALIGN="LEFT" VALIGN="TOP">
 * <TD> ^ </TD>
 * <TD> Matches at start of string</TD>
 * <TD> </TD>
 * </TR>
 *
 * </TABLE>
 */
public class Regex {

	/**
	 * The compiled pattern, set once by a constructor; it also carries the results of the latest
	 * matches call that getMatch reads.
	 */
	private RE re;

	/**
	 * Normal matching. This value is the default.
	 */
	public static final int MATCH_NORMAL = 0;

	/**
	 * Case independent matching.
	 */
	public static final int MATCH_CASEINDEPENDENT = 1;

	/**
	 * Multiline matching.
	 */
	public static final int MATCH_MULTILINE = 2;

	/**
	 * Constructor.
	 * @param expr  A regular
	 * expression.
	 * @exception RegexSyntaxException When the regular expression
	 * is severly malformed (e.g. ///, [[[]]])
	 */
	public Regex(String expr) throws RegexSyntaxException {
		// Compiles with RE's default flags; there is nothing to validate because no flags are
		// passed.
		try {
         re = new RE(expr);
		} catch (RESyntaxException ex) {
			// Only the message is carried over; the RESyntaxException itself is not attached as
			// the cause.
			throw new RegexSyntaxException( ex.getMessage());
		}
	}

	//@cd/xxconstructor/

	/**
	 * Constructor.
	 * @param expr  A regular expression.
	 * @param type is the flag for matching types that
	 * run from MATCH_NORMAL to MATCH_MULTILINE.
	 * @exception RegexSyntaxException When the regular
	 * expression is severly malformed
	 */
	public Regex(String expr, int type) throws RegexSyntaxException {
		// Flags are checked before compiling, so an out-of-range type such as 4 or -1 fails with
		// RegexSyntaxException even when the pattern itself is valid.
		validateMatchFlags(type);
		try {
			re = new RE(expr, type);
		} catch (RESyntaxException ex) {
			throw new RegexSyntaxException( ex.getMessage());
		}
	}

	/*
	 * Accepts any combination of MATCH_CASEINDEPENDENT and MATCH_MULTILINE.
	 */
	private void validateMatchFlags(int type) {
		// The accepted values are exactly the combinations of the two bit flags: 0 normal, 1
		// case-independent, 2 multiline, 3 both (1|2). Because this method declares no throws
		// clause, RegexSyntaxException must be an unchecked exception.
		switch (type) {
			case 0:
			case 1:
			case 2:
			case 3:
				return;
			default:
				// The message text comes from the Message resource key, not from the pattern, so
				// it does not say which value was rejected.
				throw new RegexSyntaxException(Message.fmt("regex.invalidmatchflags"));
		}
	}

	/**
	 * Constructor.
	 * @param expr  A regular expression.
	 * @param isPerl An unused flag.
	 * @exception RegexSyntaxException When the regular expression
	 * is severly malformed
	 */
	public Regex(String expr, boolean isPerl) throws RegexSyntaxException {
		// isPerl is ignored; this behaves exactly like the single-argument constructor, with
		// default matching.
		this(expr);
	}

	/**
	 * @return true a value to indicate the regular expression
	 *  matches.
	 * @param source is string to match the regular expression
	 * against.
	 */
	public boolean matches(String source) {
		// Delegates to RE.match; the groups captured during this call are what the getMatch
		// methods return afterwards.
		return re.match(source);
	}

	/**
	 * @return String that matched
	 * previous call to matches. Call this function
	 * only when matches(String pattern) returns true.
	 */
	public String getMatch() {
		// Group 0 stands for the text matched by the whole expression.
		return getMatch(0);
	}

	/**
	 * @return String that matched
	 * previous call to matches. The parameter is the
	 * capturable group with which this string matches.
	 * Call this function only when matches(String pattern) returns true.
	 * @param index is an integer representing the capturable
	 * group whose canditate string you are attempting to
	 * fetch.
	 */
	public String getMatch(int index) {
		// Index 0 is the whole match, which getMatch() relies on; higher indexes are the
		// expression's capturing groups.
		return re.getParen(index);
	}

	/**
	 * @return the number of capturable groups in
	 * this regular expression.
	 */
	public int getMatchCount() {
		// Subtracts one so the whole-match entry at index 0 is not counted; for example, if
		// getParenCount reports 3 for a pattern with two groups, this returns 2.
		return re.getParenCount()-1;
	}
}
