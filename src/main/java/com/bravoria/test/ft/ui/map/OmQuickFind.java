/*
 * Decides whether a mapped test object matches a quick-search string. match walks every property
 * of the object and, depending on quickFindAttr, looks for the string inside the property name,
 * the value's toString text or either, stopping at the first hit. Case is ignored unless
 * isMatchCase is set.
 */
package com.bravoria.test.ft.ui.map;

import com.bravoria.test.ft.object.map.IMappedTestObject;

/**
 * A class describing the string used for quick searches and its attributes.
 */
public class OmQuickFind
{
	protected static final com.bravoria.test.ft.util.FtDebug debug = 
		new com.bravoria.test.ft.util.FtDebug("ui");

	protected String quickFindString;
	/**
	 * Holds one of the QUICKFIND_ constants. match treats any other number like QUICKFIND_EITHER.
	 */
	protected int quickFindAttr;
	protected boolean isMatchCase;

	// quickFindAttr constants
	public final static int QUICKFIND_PROPERTY = 0;
	public final static int QUICKFIND_VALUE = 1;
	public final static int QUICKFIND_EITHER = 2;

	public OmQuickFind(String quickFindString, int quickFindAttr, boolean isMatchCase)
	{
		this.quickFindString = quickFindString;
		this.quickFindAttr = quickFindAttr;
		this.isMatchCase = isMatchCase;
	}

	public OmQuickFind(String quickFindString)
	{
		// Defaults to searching property names without regard to case.
		this(quickFindString, QUICKFIND_PROPERTY, false);
	}

	public boolean match(IMappedTestObject mappedTestObject)
	{
		// gather the object's property names
		String[] propertyNames = mappedTestObject.getPropertyNames();

		// find the string with the current attributes
		for(int i = 0; i < propertyNames.length; i++)
		{
			// get the property name and value
			String propertyName = propertyNames[i];
			Object propertyValueObject = mappedTestObject.getProperty(propertyName);

			// Attempt to match the property name.
			if(quickFindAttr == QUICKFIND_PROPERTY)
			{
				// isMatchCase is negated because the helper takes an ignore-case flag.
				if(match(propertyName, quickFindString, !isMatchCase))
					return true;
			}
			// Attempt to match the property value.
			else if(quickFindAttr == QUICKFIND_VALUE)
			{
				// A null property value never matches, though in the either mode its name still
				// can.
				if((propertyValueObject != null) &&
					(match(propertyValueObject.toString(), quickFindString, !isMatchCase)))
					return true;
			}
			// Attempt to match either.
			else
			{
				if(	(match(propertyName, quickFindString, !isMatchCase)) ||
					((propertyValueObject != null) &&
					(match(propertyValueObject.toString(), quickFindString, !isMatchCase))))
					return true;
			}
		}

		return false;
	}

	private boolean match(String searchString, String match, boolean ignoreCase)
	{
		if((searchString == null) || (match == null))
			return false;

		int searchStringLength = searchString.length();
		int matchLength = match.length();

		// Tries every start position where match still fits. For "abcde" and "cd", i runs from 0
		// to 3 and succeeds at 2. If match is longer than searchString the loop never runs and the
		// result is false, while an empty match succeeds at i = 0.
		for(int i = 0; i < searchStringLength - matchLength + 1; i++)
		{
			if(searchString.regionMatches(ignoreCase, i, match, 0, matchLength))
				return true;
		}

		return false;
	}
}
