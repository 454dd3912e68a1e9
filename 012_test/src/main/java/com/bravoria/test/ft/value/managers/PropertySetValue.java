/*
 * Persists a PropertySet as one "Prop" entry per property and rebuilds it by reading the items
 * back by index. compare grades how closely two sets match, and replace merges a right set onto a
 * left one. Each property value is handed to the nested comparer or replacer, so the rules for
 * each value come from the managers of those value types.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.util.Enumeration;

public class PropertySetValue
	implements IManageValueClass, IReplace
{
	private static FtDebug debug		=	new FtDebug("value");
	private static final String CLASSNAME =	"com.bravoria.test.ft.vp.impl.PropertySet";
	private static final String CANONICALNAME = ".PropSet";

	private static final String PROPERTY = "Prop";



	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		PropertySet set	=	(PropertySet)theObject;
		// A null set writes no entries.
		int count		=	(set != null)? set.getPropertyCount(): 0;

		for (int index=0; index < count; index++)
		{
			IProperty property			=	set.getProperty(index);
			persist.write(PROPERTY, property);
		}
	}



	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
	{
		int count	=	persist.getItemCount();

		// An entry with no items reads back as null, not as an empty PropertySet.
		if (count == 0)
			return null;
			
		PropertySet result	=	new PropertySet();

		for (int index=0; index < count; index++)
		{
			IProperty property	=	(IProperty)persist.read(index);
			result.addProperty(property);
		}

		return result;
	}



	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		int count	=	persist.getItemCount();

		if (count == 0)
			return null;
			
		PropertySet result	=	new PropertySet();

		for (int index=0; index < count; index++)
		{
			IProperty property	=	(IProperty)persist.read(index);
			result.addProperty(property);
		}

		return result;
	}



	public int compare(Object left, Object right, ICompareValueClass nested)
	{
		// Two nulls match; exactly one null scores 0.
		if (left == null || right == null)
			return (left == right)? COMPARE_MATCH: 0;

		if ( !(right instanceof PropertySet))
			return 0;

		PropertySet l		=	(PropertySet)left;
		PropertySet r		=	(PropertySet)right;
		
		int result			=	COMPARE_MATCH;
		int lSize			=	l.getPropertyCount();
		int rSize			=	r.getPropertyCount();
		int min				=	Math.min(lSize, rSize);
		int max				=	Math.max(lSize, rSize);
		// Each mismatch costs one chunk, COMPARE_MATCH/max, floored at 1 when that division is 0.
		// If COMPARE_MATCH were 100 and the sizes were 3 and 5, chunk would be 20 and the size gap
		// would subtract 40, leaving 60. Each differing property in the smaller set would then
		// subtract 20 more. Two empty sets keep the full COMPARE_MATCH.
		int chunk			=	(max > 0 && COMPARE_MATCH/max != 0)? COMPARE_MATCH/max: 1;


		// count the difference between sets as a total mismatch
		if (lSize != rSize)
			result			-=	(chunk * (max - min));

		//enumerate the properties of the smaller set and compare
		Enumeration e		=	(lSize <= rSize)? l.getProperties(): r.getProperties();
		// Only the smaller set's keys are walked, with the left set used when sizes are equal. A
		// key found in only one set costs one chunk.
		while (e.hasMoreElements())
		{
			Object key		=	e.nextElement();

			IProperty lElement	=	l.getProperty(key);
			IProperty rElement	=	r.getProperty(key);

			if (lElement == null || rElement == null)
			{
				result		=	(lElement == rElement)? result: result - chunk;
			}
			else
			{
				// Only an exact COMPARE_MATCH from the nested comparer counts; any partial score
				// costs a full chunk.
				int comp	=	nested.compare(lElement.getValue(), rElement.getValue());
				if (comp != COMPARE_MATCH)
				{
					result	-=	chunk;
				}
			}

			// Stops as soon as the score reaches zero, since further mismatches cannot lower the
			// clamped result.
			if (result <= 0)
				break;
		}

		if (result < 0)
			result			=	0;

		return result;
	}


	
	public Object createValue(Object sourceToCopy)
	{
		return null;
	}


	
	public String getCanonicalName() {return CANONICALNAME;}
	
	public String getClassName() {return CLASSNAME;}

	
	
	/**
	*
	* Handle replacing properties carefully to be sure not to replace missing
	* properties with NULL (unless ommitted property value is actually NULL)
	*
	*/
	public Object replace(Object left, Object right, IReplaceValueClass nested)
	{
		// If either side is null, the right side is returned as it is.
		if (left == null || right == null)
			return right;

		PropertySet l		=	(PropertySet)left;
		PropertySet r		=	(PropertySet)right;
		PropertySet set		=	new PropertySet();

		// The result holds only right's properties, in right's order, so properties that exist
		// only on the left are dropped.
		for (int i=0; i < r.getPropertyCount(); i++)
		{
			IProperty rElement	=	r.getProperty(i);
			Object property	=	rElement.getProperty();
			// When the left set has the same property, its value is merged with right's through
			// the nested replacer; otherwise right's value is taken as it is.
			IProperty lElement	=	l.getProperty(property);
			
			// Do not replace property of left with NULL if left is missing so it doesn't appear
			Object value	=	(lElement != null)? nested.replace(lElement.getValue(), rElement.getValue()): rElement.getValue();
			set.addProperty(property, value);
		}


		return set;
	}
}
