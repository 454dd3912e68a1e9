/*
 * Persists, restores, copies, compares and updates regular-expression values. persistOut writes
 * the pattern, the case-sensitivity flag and the original value, in that order, and both persistIn
 * methods rebuild the object from those three items, one by position and one by key. compare
 * matches the pattern against a plain candidate, or compares two patterns through the supplied
 * comparator, scoring 100 or 0. replace changes the base object in place instead of building a new
 * one.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.util.regex.Regex;
import com.bravoria.test.util.regex.RegexSyntaxException;

public class RegularExpressionManager implements IManageValueClass, IReplace
{

	private static final String CLASSNAME 	 = "com.bravoria.test.ft.value.RegularExpression";
	private static final String CANONICALNAME	 = ".RegExp";
	private static final String PATTERN		 = "Pattern";
	private static final String CASESENSITIVE = "CaseSensitive";
	private static final String ORIGINAL 		= "Original";

	private static  FtDebug debug 	 = new FtDebug("value");

	public void persistOut( Object theObject, IPersistOut pout, IAuxiliaryDataManager auxData)
	{
		// The write order here fixes the positions that the positional persistIn reads back.
		RegularExpression regExp  = (RegularExpression)theObject;
			pout.write(PATTERN, regExp.getPattern());
			pout.write(CASESENSITIVE, regExp.isCaseSensitiveComparison());
			pout.write(ORIGINAL, regExp.getOriginalValue(), true );
	}

	public Object persistIn(IPersistIn pin, IAuxiliaryDataManager auxData)
	{
		// Positions follow persistOut's write order: 0 is the pattern, 1 the flag and 2 the
		// original value.
		int itemList = 0;
		String patternStr = (String)pin.read(itemList++);
		if (FtDebug.DEBUG)
			debug.verbose("persistin: "+ patternStr);
		boolean caseSenstive = pin.readBoolean(itemList++);
		Object originalValue = pin.read(itemList);
		RegularExpression patternValue =	new RegularExpression(patternStr, caseSenstive,originalValue);
		return patternValue;
	}

	public Object persistIn(IPersistInNamed pin, IAuxiliaryDataManager auxData)
	{
		String patternStr  = (String)pin.read(PATTERN);
		if (FtDebug.DEBUG)
			debug.verbose("persistinNamed: "+ patternStr);
		// Case-sensitive is the default, and the stored flag is read only when the entry holds
		// exactly three items, so an entry without CaseSensitive restores as case sensitive.
		boolean caseSenstive = true;
		if( pin.getItemCount() == 3)
			caseSenstive = pin.readBoolean(CASESENSITIVE);
		Object originalValue = pin.read(ORIGINAL);
		RegularExpression patternValue =	new RegularExpression(patternStr, caseSenstive,originalValue);
		return patternValue;

	}

	public int compare(Object base, Object toCompare ,ICompareValueClass comparator)
	{

		RegularExpression pat1 = (RegularExpression)base;

		// A null or non-pattern candidate is matched against this pattern as text, while two
		// pattern objects are compared by their pattern strings instead.
		if( toCompare == null || !(toCompare instanceof RegularExpression) )
		{
			try
			{
				// 1 selects case-insensitive matching
				int flags = pat1.isCaseSensitiveComparison() ?  0 : 1;

				Regex r = new Regex(pat1.getPattern(),flags);
				if (FtDebug.DEBUG)
					debug.verbose("compare(" + pat1.getPattern() + ") to: " + toCompare);
				// A null candidate is passed to matches as null rather than turned into text.
				boolean match = r.matches( (toCompare==null) ? null : RegularExpression.toString(toCompare) );

				return  match  ? 100 : 0;
			}
			catch(RegexSyntaxException e)
			{
				String msg = Message.fmt("regularexpressionmanager.resyntaxerror",e.getMessage());
				if (FtDebug.DEBUG) debug.debug(msg);
				// A malformed pattern ends the comparison with an unchecked exception that carries
				// the formatted message, rather than a score of 0.
				throw new RationalTestException(msg);
			}
		}
		else
		{
			RegularExpression pat2 = (RegularExpression)toCompare;
			// Only the pattern strings are compared here, so the case-sensitivity flags and
			// original values have no effect on the score.
			return comparator.compare(pat1.getPattern(),pat2.getPattern());
		}
	}

	public Object createValue(Object sourceToCopy)
	{
		RegularExpression rexSource = (RegularExpression) sourceToCopy;
		// The copy is a new object built from the source's three fields, so a later replace on the
		// copy sets only the copy's original value.
		RegularExpression cloneRExp = new RegularExpression( rexSource.getPattern(),rexSource.isCaseSensitiveComparison(),rexSource.getOriginalValue() );
		return cloneRExp;
	}

	public String getCanonicalName()
	{
		return CANONICALNAME;
	}

	public String getClassName()
	{
		return CLASSNAME;
	}

	public Object replace(Object base, Object actualResult, IReplaceValueClass replacer)
	{

		// The base itself is modified and returned, so anyone holding the base sees the new
		// original value.
		RegularExpression regExpValue = (RegularExpression)base;

		debug.debug("regExpValue replace......");
		/*
		   The actual result need not be a RegularExpression; a plain value is
		   stored as the original value of the base pattern.
		   */
		if( actualResult instanceof RegularExpression )
			regExpValue.setOriginalValue( ((RegularExpression)actualResult).getOriginalValue() );
		else
			regExpValue.setOriginalValue( actualResult );

		return regExpValue;
	}

}
