/*
 * Persists a RecognitionIndex as a single integer read back by position 0 or by the "Index" key.
 * compare scores two indexes by how far apart they are. createValue copies only RecognitionIndex
 * sources.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.RecognitionIndex;

public class RecognitionIndexValue
	implements IManageValueClass
{
	private static final String CLASSNAME =	"com.bravoria.test.ft.value.RecognitionIndex";
	private static final String CANONICALNAME = ".Index";
	
	private static final String INDEX	=	"Index";


	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		RecognitionIndex index	=	(RecognitionIndex)theObject;
		persist.write(INDEX, index.getRecognitionIndex());
	}



	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
	{
		int index	=	persist.readInt(0);
		return new RecognitionIndex(index);
	}



	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		int index	=	persist.readInt(INDEX);
		return new RecognitionIndex(index);
	}



	/**
	 * Identical references match; a null on one side, or a right side of another type, returns 1
	 * rather than 0.
	 */
	public int compare(Object left, Object right, ICompareValueClass nested)
	{
		// reference or identity compare
		if (left == right)
			return COMPARE_MATCH;

		// any null is a mismatch
		if (left == null || right == null)
			return 1;

		if ( !(right instanceof RecognitionIndex))
			return 1;

		RecognitionIndex l		=	(RecognitionIndex)left;
		RecognitionIndex r		=	(RecognitionIndex)right;

		// Scores by the absolute difference: 0 gives 100, 1 gives 50, 2 gives 25, and 3 or more
		// gives 1. For indexes 4 and 6 the difference is 2, so the score is 25. The exact-match
		// score is the literal 100, not COMPARE_MATCH.
		switch (Math.abs (l.getRecognitionIndex() - r.getRecognitionIndex()))
		{
			case 0:	//exact match
				return 100;
			case 1:	//one off
				return 50;
			case 2:
				return 25;
			default:
				return 1;
		}
	}



	public Object createValue(Object sourceToCopy)
	{
		// A null source or any other type yields null.
		if (sourceToCopy instanceof RecognitionIndex)
			return new RecognitionIndex(((RecognitionIndex)sourceToCopy).getRecognitionIndex());
		return null;
	}



	public String getCanonicalName() {return CANONICALNAME;}

	public String getClassName() {return CLASSNAME;}
}
