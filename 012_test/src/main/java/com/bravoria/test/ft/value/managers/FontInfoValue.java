package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.FontInfo;

import java.awt.Font;

/**
 * This class implements a manager for the FontInfo class.
 */
public class FontInfoValue implements IManageValueClass
{
    private static final String CLASSNAME = "com.bravoria.test.ft.value.FontInfo";
    private static final String CANONICALNAME = ".Font";

    /**
     * Only these two weights are ever written. On read, any weight of at least WEIGHT_BOLD counts
     * as bold.
     */
    private static final int WEIGHT_NORMAL = 0;
    private static final int WEIGHT_BOLD = 700;

    private static final String NAME = "Name";
    private static final String SIZE = "Sz";
    private static final String STYLE = "Style";
    private static final String WEIGHT = "Wt";

    public FontInfoValue()
    {
    }
    
    /**
     * Writes the provided FontInfo to the passed IPersistOut object.
     * @param theObject The object to be recorded.
     * @param persist The out object.
     */
    public void persistOut( Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData )
    {
        FontInfo fontInfo = (FontInfo)theObject;

        persist.write(NAME, fontInfo.getName());
        persist.write(SIZE, fontInfo.getSize());

        // Mask the bold bit (effectively, this eliminates a bit).
        int styleWithBoldMasked = fontInfo.getStyle();
        int boldWeightRepresentation = WEIGHT_NORMAL;
        // Example: Font.BOLD | Font.ITALIC (3) is stored as Style 2 and Wt 700, while Font.PLAIN
        // is stored as Style 0 and Wt 0.
        if ( (styleWithBoldMasked & Font.BOLD) == Font.BOLD )
        {
            boldWeightRepresentation = WEIGHT_BOLD;
            styleWithBoldMasked &= ~Font.BOLD;
        }

        // We now store the font style WITHOUT the bold attribute.
        persist.write(STYLE, styleWithBoldMasked);
        // We now also store the bold attribute separately, as a weight.
        persist.write(WEIGHT, boldWeightRepresentation);
    }

    /**
     * Converts the values read from the IPersistIn object into a FontInfo object.
     *
     * @param persist The IPersistIn object to get values from.
     * @param auxData
     * @return The FontInfo object to return.
     */
    public Object persistIn( IPersistIn persist, IAuxiliaryDataManager auxData )
    {
        String name = (String)persist.read(0);
        int size = persist.readInt(1);
        // The stored style never has the bold bit set, because persistOut clears it.
        int style = persist.readInt(2);

        // redo the complex bold->WEIGHT thing.
        int weight = persist.readInt(3);
        // Adding 1 restores Font.BOLD, which is bit value 1. This works only because the stored
        // style had that bit cleared. Example: Style 2 with Wt 700 becomes 3.
        if (weight >= WEIGHT_BOLD)
        {
            // add in the bold.
            style += 1;
        }
        
        return new FontInfo(name, style, size);
    }

    /**
     * Converts the values read from the IPersistInNamed object into a FontInfo object.
     *
     * @param persist The IPersistInNamed object to get values from.
     * @param auxData
     * @return The FontInfo object to return.
     */
    public Object persistIn( IPersistInNamed persist, IAuxiliaryDataManager auxData )
    {
        String name = (String)persist.read(NAME);
        int size = persist.readInt(SIZE);
        int style = persist.readInt(STYLE);

        // redo the complex bold->WEIGHT thing.
        int weight = persist.readInt(WEIGHT);
        if (weight >= WEIGHT_BOLD)
        {
            // add in the bold.
            style += 1;
        }

        return new FontInfo(name, style, size);
    }
    
    /**
     * Compares two FontInfo objects.
     * @param left        Left hand value to compare.
     * @param right       Right hand value to compare with.
     * @param compareChild   This parameter is used to allow complex objects to delegate
     *                       the comparison to a different ICompareValueClass object.
     * @return An integer value from 0-100 representing the similarity of the values. 0 for
     *         not at all similar, 100 for absolutely similar.
     */
    public int compare( Object left, Object right, ICompareValueClass compareChild )
    {
        if (right == null || !(right instanceof FontInfo))
        {
            return 0;
        }
        FontInfo l = (FontInfo)left;
        FontInfo r = (FontInfo)right;

        // Averages three scores with integer division. The name may score partially through
        // compareChild, but style and size score 100 or 0. Example: names 100, same style,
        // different size gives 200 / 3 = 66. left must be a FontInfo.
        return ( compareChild.compare(l.getName(), r.getName()) +
                 (l.getStyle() == r.getStyle() ? 100 : 0) +
                 (l.getSize() == r.getSize() ? 100 : 0) ) / 3;
    }

    /**
     * Creates a new FontInfo from an old.
     * @param sourceToCopy The old FontInfo
     * @return The new FontInfo
     */
    public Object createValue(Object sourceToCopy)
    {
        FontInfo font = (FontInfo)sourceToCopy;
        return new FontInfo(font.getName(), font.getStyle(), font.getSize());
    }

    /**
     * Returns .Font.
     */
    public String getCanonicalName()
    {
        return CANONICALNAME;
    }

    /**
     * Returns com.bravoria.test.ft.value.FontInfo.
     */
    public String getClassName()
    {
        return CLASSNAME;
    }
}
