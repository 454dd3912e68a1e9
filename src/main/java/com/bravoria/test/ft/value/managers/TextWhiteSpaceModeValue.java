package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.TextWhiteSpaceMode;

/**
 * This class represents the Value Mangager for TextWhiteSpaceMode
 */
public class TextWhiteSpaceModeValue implements IManageValueClass
{
	/**
	 * Manager for TextWhiteSpaceMode. The whole value is one int mode stored under MODE.
	 */
	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TextWhiteSpaceMode";
	private static final String CANONICALNAME = ".TextWhiteSpace";

	private static final String MODE = "Mode";

	public TextWhiteSpaceModeValue()
	{
	}

	/**
	 * Output the object
	 *
	 * @param	theObject	The object to be output
	 * @param	persist		Interface Used to output the persistent data
	 * @param	auxData		Interface Use to output any auxiliary data (e.g, images)
	 */
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		TextWhiteSpaceMode mode = (TextWhiteSpaceMode) theObject;
	 // theObject must be non-null, since its mode is read directly.
	 persist.write(MODE, mode.getMode());
	}

	/**
	 * Input the object
	 *
	 * @param	persist		Interface Used to input the persistent data
	 * @param	auxData		Interface Use to input any auxiliary data (e.g, images)
	 */
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
	{
		// Position 0 is the only entry persistOut writes.
		int mode = persist.readInt(0);
		return new TextWhiteSpaceMode(mode);
	}

	/**
	 * Input the object
	 *
	 * @param	persist		Interface Used to input the persistent data
	 * @param	auxData		Interface Use to input any auxiliary data (e.g, images)
	 */
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		int mode = persist.readInt(MODE);
		return new TextWhiteSpaceMode(mode);
	}

	/**
	 * Compare the two objects
	 *
	 * @param	left		The object on the left side of the compare
	 * @param	right		The object on the right side of the compare
	 * @param	compareClass	Interface used to compare any child objects
	 * @return	An integer that indicates how closely the objects compare: 100 for an exact match.
	 */
	public int compare(Object left, Object right, ICompareValueClass compareClass)
	{
		// Two nulls score 100 and one null scores 0.
		if ((left != null) && (right != null)) {

		 if (!(right instanceof TextWhiteSpaceMode)) {
			return 0;
		 }

		 // All-or-nothing: 100 when equal, otherwise 0, with no partial score. Only right is
		 // type-checked; left is cast directly.
		 return ((TextWhiteSpaceMode) left).equals((TextWhiteSpaceMode) right) ?
		 			 100 : 0;
		} else {
			return (left == right) ? 100 : 0;
		}
	}

	/**
	 * Create a copy of the sourceToCopy object
	 *
	 * @param sourceToCopy	The object to be copied, if null create new instance
	 * @return	Created object
	 */
	public Object createValue(Object sourceToCopy)
	{
		return null;
	}

	/**
	 * @return	The canonical name for this object
	 */
	public String getCanonicalName()
	{
		return CANONICALNAME;
	}

	/**
	 * @return	The name of the class that this object manages
	 */
	public String getClassName()
	{
		return CLASSNAME;
	}

}
