/*
 * Persists Size values as a width and a height double, scores two sizes 100 only when both match
 * exactly, and creates copies of a size.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.Size;

public class SizeValueManager implements IManageValueClass
{
	private static final FtDebug debug = new FtDebug("value");
	
	private static final String CLASSNAME = "com.bravoria.test.ft.value.Size";
	private static final String CANONICALNAME = ".Size";
	
	private static final String WIDTH = "Width";
	private static final String HEIGHT = "Height";
	
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		Size size = (Size)theObject;
		
		persist.write(WIDTH, size.getWidth());
		persist.write(HEIGHT, size.getHeight());
	}

	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
	{
		double width = persist.readDouble(0);
		double height = persist.readDouble(1);
		return new Size(width, height);
	}
	
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		double width = persist.readDouble(WIDTH);
		double height = persist.readDouble(HEIGHT);
		return new Size(width, height);
	}
	
	public int compare(Object left, Object right, ICompareValueClass nested)
	{
		// Both sides are type-checked and there is no identity shortcut, so even the same object
		// is compared field by field.
		if(right == null || !(right instanceof Size)) return 0;
		if(left == null || !(left instanceof Size)) return 0;
		
		Size l = (Size)left;
		Size r = (Size)right;
		
		// Uses exact double equality with no tolerance, so widths of 10.0 and 10.0000001 score 0,
		// and a NaN field makes even the same object score 0.
		if((l.getWidth() == r.getWidth()) && (l.getHeight() == r.getHeight()))
		{
			return 100;
		}
		return 0;
	}
	
	public Object createValue(Object sourceToCopy)
	{
		// Builds a new Size from the source's width and height, and the cast requires the source
		// to be a Size.
		Size size = (Size)sourceToCopy;
		return new Size(size.getWidth(), size.getHeight());
	}

	public String getCanonicalName()
	{
		return CANONICALNAME;
	}

	public String getClassName()
	{
		return CLASSNAME;
	}
}
