/*
 * Stores a regular expression as pattern text and keeps the source object through the Pattern
 * superclass. Text can be used as is, or have special characters escaped so it matches literally.
 * The static toString turns any object, including arrays, into text. The escaping constructor also
 * sets the original value last, so the other constructors that delegate to it must set their own
 * original value after the call.
 */
package com.bravoria.test.ft.value;

import com.bravoria.test.ft.util.FtDebug;

import java.lang.reflect.Array;

/**
 * Represents a regular expression value for use in scripts.
 */
public class RegularExpression extends Pattern{
	private String pattern;

    private static FtDebug debug = new FtDebug("regexp");

    /**
     * Whether the expression tells upper from lower case when it is matched; true unless set
     * otherwise.
     */
    private boolean caseSensitive = true;

    /**
     * Creates a RegularExpression.
     *
     * @param retextex The regular expression pattern
     * @param o Object associated with the RegularExpression
     */
    public RegularExpression(String retextex, Object o){
	pattern = retextex;
	setOriginalValue(o);
    }

    /**
     * Creates a RegularExpression with the specified expression.
     *
     * @param s The regular expression pattern
     */
    public RegularExpression(String s){
	// The cast makes the call resolve to the (String, Object) constructor, so the text is used as
	// a pattern without escaping.
	this(s,(Object)null);
    }

    /**
     * Creates a regular expression with the specified object and escape-setting.
     *
     * @param s The text the pattern is created from
     * @param o Object associated with this RegularExpression
     * @param literal <code>true</code> if special characters in <code>s</code>
     * should be escaped so it matches literally; <code>false</code> if
     * <code>s</code> is used as a regular expression as is.
     */
    public RegularExpression(String s, Object o, boolean literal){
        // The delegate records s as the original value, so setOriginalValue must run afterward to
        // replace it with o.
        this(s, literal);
      	setOriginalValue(o);
    }

    /**
     * Creates a RegularExpression with an object and an escape-setting.
     *
     * @param o Object that the RegularExpression is created from
     * @param escape <code>true</code> if the pattern should have special characters
     * escaped so it matches the text literally; <code>false</code> if no
     * escaping should be done.
     */
    public RegularExpression(Object o, boolean escape){
	// A null object gives an empty pattern. The later null check covers an object whose toString
	// returns null.
	pattern = (o != null) ? toString(o) : "";
	if (escape){
	    int i, len;
	    char c;
	    StringBuffer out = new StringBuffer("");

            len = (pattern != null) ? pattern.length() : 0;
	    for (i=0; i < len; i++){
		c = pattern.charAt(i);
		// Each listed special character gets a preceding backslash, and control characters become
		// two-character escapes. For example, "a.b" becomes "a\.b", and a tab becomes backslash-t.
		switch(c){
			case '+':
			case '.':
			case '*':
			case '[':
			case ']':
			case '(':
			case ')':
			case '$':
			case '^':
			case '|':
			case '?':
			case '\\':
			case '-':
			case ':':
			case '=':
			case '{':
			case '}':
			    out.append("\\" + c);
			    break;
			case '\n':
			    out.append("\\n");
			    break;
			case '\r':
		    	    out.append("\\r");
			    break;
			case '\t':
			    out.append("\\t");
			    break;
			case '\f':
			    out.append("\\f");
			    break;
			default:
			    out.append(c);
 	        }
	    }
	    pattern = out.toString();
        } else if (pattern == null) {
            pattern = "";
        }
        setOriginalValue(o);
    }

    /**
     * Creates a RegularExpression that matches with or without regard to case.
     *
     * @param s The regular expression pattern
     * @param caseSensitive <code>false</code> to match without regard to case
     * @param o Object associated with the RegularExpression
     */
    public RegularExpression(String s, boolean caseSensitive, Object o){
	this(s, o);
	this.caseSensitive = caseSensitive;
    }

    /**
     * Creates a RegularExpression from an object, escaped or not, that matches with or without
     * regard to case.
     */
    public RegularExpression(Object o, boolean escape, boolean caseSensitive){
	this(o, escape);
	this.caseSensitive = caseSensitive;
    }

    public boolean isCaseSensitiveComparison(){
	return caseSensitive;
    }

    public void setCaseSensitiveComparison(boolean caseSensitive){
	this.caseSensitive = caseSensitive;
    }

    public static String toString(Object o) {
	// Array elements are joined with ", " and nulls print as "null", so {1, null} gives "1, null".
	// The object itself must be non-null.
	if (o.getClass().isArray()) { // toString all elements (can be slow)
	    StringBuffer sb = new StringBuffer();
	    int length = Array.getLength(o);
	    for (int ix=0; ix < length; ix++) {
		if (ix != 0)
		    sb.append(", ");
		Object elem = Array.get(o, ix);
		if (elem != null)
		    sb.append(elem.toString());
		else 
		    sb.append("null");
		// Once the text passes 4096 characters, " ..." is appended and the rest is skipped, so the
		// result can run slightly over that length.
		if (sb.length() > 4096) {
		    sb.append(" ...");
		    break;
		}
	    }
	    return sb.toString();
	}
	return o.toString();
    }

    /**
     * Returns the regular expression as a String.
     */
    public String getPattern(){
        return pattern;
    }

    /**
     * Sets the regular expression pattern.
     */
    public void setPattern(String s){
        pattern = s;
    }

    /**
     * Returns a String representing the regular expression.
     */
    public String toString(){
        // The pattern is wrapped as RegularExpression(...), so this text differs from getPattern
        // and also from the static toString(Object).
        StringBuffer sb = new StringBuffer("RegularExpression(");
        sb.append(pattern);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Overrides Object.equals(Object). This regular expression and the passed
     * object are equal if both are RegularExpression instances
     * and their patterns are exactly equal.
     * They are not matched against each other as regular
     * expressions.
     * 
     * @param o the object to compare for equality.
     * @return whether <code>o</code> is a RegularExpression instance
     * with exactly the same pattern as this RegularExpression, <code>false</code> otherwise.
     */
    public boolean equals(Object o){
        if (o == null || !(o instanceof RegularExpression)) return false;
        String pat = ((RegularExpression)o).pattern;
        // Two null patterns count as equal, and a null pattern never equals a non-null one.
        if (pattern==null && pat==null) return true;
        if (pattern==null || pat==null) return false;
        return (pattern.equals(pat));
    }

    public int hashCode(){
	// The hash uses the same pattern text that equals compares, so equal instances hash alike.
	return (pattern != null) ? pattern.hashCode() : 0;
    }
}
