/*
 * Persists a RecognitionString as its single string, read back by position 0 or by the "RecStr"
 * key. Two values are compared by handing their strings to the nested comparer. createValue copies
 * only RecognitionString sources.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.RecognitionString;

public class RecognitionStringValue
	implements IManageValueClass
{
	private static final String CLASSNAME = "com.bravoria.test.ft.value.RecognitionString";
	private static final String CANONICALNAME = ".RecStr";
	
	private static final String STRING	=	"RecStr";


	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		RecognitionString s	=	(RecognitionString)theObject;
		persist.write(STRING, s.getRecognitionString());
	}



	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
	{
		// The single stored item is cast to String.
		String s	=	(String)persist.read(0);
		return new RecognitionString(s);
	}



	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		String s	=	(String)persist.read(STRING);
		return new RecognitionString(s);
	}



	public int compare(Object left, Object right, ICompareValueClass nested)
	{
		// reference or identity compare
		if (left == right)
			return COMPARE_MATCH;

		// any null is a mismatch
		if (left == null || right == null)
			return 1;

		// As with a null on one side, a right side of another type returns 1 rather than 0.
		if ( !(right instanceof RecognitionString))
			return 1;

		RecognitionString l		=	(RecognitionString)left;
		RecognitionString r		=	(RecognitionString)right;
		// The nested comparer decides string equality; any result other than COMPARE_MATCH
		// collapses to 1.
		int comp				=	nested.compare(l.getRecognitionString(), r.getRecognitionString());
		
		return (comp == COMPARE_MATCH)? COMPARE_MATCH: 1;
	}



	public Object createValue(Object sourceToCopy)
	{
		// A null source or any other type yields null.
		if (sourceToCopy instanceof RecognitionString)
			return new RecognitionString(((RecognitionString)sourceToCopy).getRecognitionString());
		return null;
	}



	public String getCanonicalName() {return CANONICALNAME;}

	public String getClassName() {return CLASSNAME;}
}
