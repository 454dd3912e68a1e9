/*
 * Persists java.awt.Color values as red, green and blue integers under keys R, G and B. It
 * rebuilds them by position or by key, and scores two colors 100 when they are equal and 0
 * otherwise.
 */
package com.bravoria.test.ft.value.managers;

import java.awt.Color;

public class ColorValue implements IManageValueClass
{
	private static final String CLASSNAME = "java.awt.Color";

    private static final String CANONICALNAME = ".Color";

    private static final String RED = "R";

    private static final String GREEN = "G";

    private static final String BLUE = "B";

	public void persistOut(Object theObject,
			               IPersistOut persist,
			               IAuxiliaryDataManager auxData)
	{
	    Color color = (Color)theObject;
	    // Only the three channels are written, so alpha is not persisted and colors read back are
	    // opaque.
	    persist.write(RED, color.getRed());
	    persist.write(GREEN, color.getGreen());
	    persist.write(BLUE, color.getBlue());
	}

    public Object persistIn(IPersistIn persist,
                            IAuxiliaryDataManager auxData)
    {
	    // Positional reads follow the write order R, G, B. The Color constructor throws
	    // IllegalArgumentException if any value falls outside 0 to 255.
	    int red = persist.readInt(0);
	    int green = persist.readInt(1);
	    int blue = persist.readInt(2);
	    return new Color(red, green, blue);
    }
    public Object persistIn(IPersistInNamed persist,
                            IAuxiliaryDataManager auxData)
    {
	    int red = persist.readInt(RED);
	    int green = persist.readInt(GREEN);
	    int blue = persist.readInt(BLUE);
	    return new Color(red, green, blue);
    }
    public int compare(Object left, Object right, ICompareValueClass nested)
    {
	    if (left != null && right != null && right instanceof Color) {
		    return ((Color)left).equals((Color)right) ? 100 : 0;
	    } else {
		    return 0;
	    }
    }

    public Object createValue(Object sourceToCopy)
    {
	Color c = (Color) sourceToCopy;
	// The int constructor ignores the alpha byte of getRGB, so the copy is opaque even when the
	// source is translucent.
	return new Color (c.getRGB());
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
