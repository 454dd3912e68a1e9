/*
 * Converts RegularExpression objects to and from a persisted form as a pattern string plus an
 * original value. It also scores either two expressions against each other or an expression
 * against a plain value. persistOut writes the pattern and then the original value, which is the
 * order the positional persistIn expects at positions 0 and 1. compare chooses its path by the
 * type of the second argument: pattern-to-pattern scoring through the cv callback, or an
 * all-or-nothing regex match against the second value's string form. createValue copies both
 * fields, while getConstructorMethodSpecification passes only the pattern.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.IConstructorMethodSpecification;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.util.regex.Regex;
import com.bravoria.test.util.regex.RegexSyntaxException;

/**
 * This class provide serialization operations for RegularExpression objects
 * 
 * @see RegularExpression
 */
public class RegularExpressionManager
    implements IManageValueClass, IConstructorMethodSpecification
{
    // names we give to written data elements
    private static final String CLASSNAME       = "com.bravoria.test.ft.value.RegularExpression";

    // the name to use for the value container in a persisted form
    private static final String VALUECLASSNAME  = ".RegExp";

    // values used in persistent form
    private static final String PATTERN         = "Pattern";
    private static final String ORIGINAL        = "Original";
    private static final String CASESENSITIVE   = "CaseSensitive";

    private static FtDebug debug = new FtDebug("regexp");


    /**
     * Construct a new marshaller object
     */
    public RegularExpressionManager ()
    {
    }

    /**
     * Write out the object state to the given persistence object
     * 
     * @param obj Object to persist
     * @param pOut the abstract destination that the data will be written to
     */
    public void persistOut(Object obj, IPersistOut pOut, IAuxiliaryDataManager parentManager)
    {
        RegularExpression re = (RegularExpression) obj;
        // The pattern is written first and the original second, because the positional persistIn
        // reads them back by position in this order.
        pOut.write(PATTERN, re.getPattern());
        pOut.write(ORIGINAL, re.getOriginalValue(), true);
        pOut.write(CASESENSITIVE, re.isCaseSensitiveComparison());
    }

    /**
     * Read the object state from the given persistence object
     * 
     * @param pIn abstract data source to read from
     * return a reconstructed object graph built from the persistence data
     */
    public Object persistIn(IPersistIn pIn, IAuxiliaryDataManager parentManager)
    {
        // Position 0 must hold a String or null, or the cast throws ClassCastException.
        String pattern = (String) pIn.read(0);
        Object original = pIn.read(1);
        return new RegularExpression(pattern, pIn.getItemCount() < 3 || pIn.readBoolean(2), original);
    }

    /**
     * @copy persistIn
     */
    public Object persistIn(IPersistInNamed pIn, IAuxiliaryDataManager parentManager)
    {
        String pattern = (String) pIn.read(PATTERN);
        Object original = pIn.read(ORIGINAL);
        return new RegularExpression(pattern, !"false".equals(String.valueOf(pIn.read(CASESENSITIVE))), original);
    }

    /**
     * Inspect an object graph and compare to the last persisted object graph.
     * Return a number that indicates the degree that the first object matches the second object.
     * 
     * @param first an object to inspect
     * @param second the previously persisted object graph to compare against
     * @param cv if the object being verified contains objects that also implement IVerificationEngine
     *           then the 2 object graphs shall be inspected via the 'cv' callback in order to compare
     *           the embedded object graphs
     * return an integer value in the range 0..100 
     */
    public int compare(Object first, Object second, ICompareValueClass cv)
    {
        // first must always be a RegularExpression; only second may be of another type.
        RegularExpression re1 = (RegularExpression) first;

        // if second object is RegularExpression then compare only patterns

        if( second != null && second instanceof RegularExpression )
        { 
            // When both are expressions, only their patterns are scored, through cv, so the
            // original values play no part in the result.
            RegularExpression re2 = (RegularExpression) second;
            return cv.compare(re1.getPattern(), re2.getPattern());
        }

        // if second object is not RegularExpression then determine if it matches the pattern
        // represented by the first object.
        //
        try
        { 
            // The pattern is compiled on every call. A syntax error surfaces below as a
            // RationalTestException with a localized message, in place of the
            // RegexSyntaxException.
            Regex re = new Regex(re1.getPattern(), re1.isCaseSensitiveComparison() ? Regex.MATCH_NORMAL : Regex.MATCH_CASEINDEPENDENT);
            // A null second leaves value null, and it is still passed to matches rather than being
            // handled separately.
            String value = null;
            if( second != null)
            {
                // A non-expression value of any type is first turned into a string by
                // RegularExpression.toString, so the pattern is always tested against text.
                value = RegularExpression.toString(second);
            }
            // The match is all-or-nothing: 100 on a match and 0 otherwise, with no partial scores.
            return (re.matches(value)) ? 100 : 0;
        }
        catch( RegexSyntaxException ex)
        {
            // report error with localized string
            String msg = Message.fmt("regularexpressionmanager.resyntaxerror", ex.getMessage());
            // The message comes from the localized key "regularexpressionmanager.resyntaxerror",
            // filled in with the syntax error's own message.
            throw new RationalTestException(msg);
        }
    }

    /**
     * Create a value object out of an original value object that is not a value object itself. 
     */
    public Object createValue(Object obj)
    {
        RegularExpression re = (RegularExpression) obj;
        // Builds a new RegularExpression with the same pattern and original value instead of
        // returning obj itself.
        return new RegularExpression(re.getPattern(), re.isCaseSensitiveComparison(), re.getOriginalValue());
    }

    /**
     * @return name of the value class
     */
    public String getCanonicalName()
    {
        return VALUECLASSNAME;
    }

    /**
     * @return name of the real class this marshaller represents
     */
    public String getClassName()
    {
        return CLASSNAME;
    }

    /**
     * Return a string method specification that when executed will return an instance of a
     * constructor object of this kind
     */
    public MethodSpecification getConstructorMethodSpecification(Object obj)
    {
        RegularExpression re = (RegularExpression) obj;
        // Only the pattern goes into the constructor specification; the original value is not
        // included.
        return MethodSpecification.valueConstructor("com.bravoria.test.ft.value.RegularExpression", 
                                                    new Object[] { re.getPattern() } );
    }
}
