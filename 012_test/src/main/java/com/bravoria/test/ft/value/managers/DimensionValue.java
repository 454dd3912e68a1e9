/*
 * Persists java.awt.Dimension values as integer width and height under keys W and H. It rebuilds
 * them by position or by key, and scores 100 when Dimension.equals holds and 0 otherwise.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;

import java.awt.Dimension;

public class DimensionValue implements IManageValueClass
{
	private static final FtDebug debug = new FtDebug("ui");

	private static final String CLASSNAME = "java.awt.Dimension";

	private static final String CANONICALNAME = ".Dimension";

	private static final String WIDTH = "W";

	private static final String HEIGHT = "H";

	public void persistOut(Object theObject, IPersistOut persist,
			       IAuxiliaryDataManager auxData)
	{
	    Dimension dim = (Dimension)theObject;
	    persist.write(WIDTH, dim.width);
	    persist.write(HEIGHT, dim.height);
	}

	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
        {
	    // Index 0 is the width and index 1 the height, which matches the write order.
	    int width = persist.readInt(0);
	    int height = persist.readInt(1);
	    return new Dimension(width, height);
        }
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
        {
	    int width = persist.readInt(WIDTH);
	    int height = persist.readInt(HEIGHT);
	    return new Dimension(width, height);
        }

	public int compare(Object left, Object right, ICompareValueClass nested)
	{
		// Only right is type-checked. Left is cast directly, and equality compares width and
		// height.
		if (right != null && right instanceof Dimension) {
			return ((Dimension) left).equals((Dimension) right) ? 100 : 0;
		} else {
			return 0;
		}
	}

	public Object createValue(Object sourceToCopy)
	{
	    Dimension source = (Dimension) sourceToCopy;
	    // A new Dimension is built, so the copy and the source can change independently.
	    return new Dimension(source.width, source.height);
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
