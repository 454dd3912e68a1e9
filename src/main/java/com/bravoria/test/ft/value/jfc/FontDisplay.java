/*
 * Shows and edits a FontInfo by splitting it into three child properties, name, style and size,
 * keyed by the string constants at the bottom. getChildren builds that PropertySet for the value
 * sheet, and getDifferenceDisplay builds the same three properties twice as MaskedPropertySets for
 * the comparator. getUpdatedObject and updateFromChildren write edited children back into the
 * original FontInfo in place. Style travels as an EnumerationType whose index equals the AWT style
 * constant, and size as an EnumerationType over the texts "6" to "31".
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.MaskedPropertyComparatorTreeTableSheet;
import com.bravoria.test.ft.ui.jfc.PropertySheet;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.EnumerationType;
import com.bravoria.test.ft.value.FontInfo;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;
import java.awt.Font;

public class FontDisplay implements IDisplayValueClass
{
	private final static FtDebug debug = new FtDebug("ui"); // $NON-NLS-1$

	/**
	 * FontDisplay constructor comment.
	 */
	public FontDisplay()
	{
		super();
	}

	/**
	 * @see IDisplayValueClass#getPropertyDescription(Object)
	 */
	public String getPropertyDescription(Object obj)
	{
		FontInfo info = (FontInfo) obj;
		String style = null;
		int styleValue = info.getStyle();
		// Style values 0, 1 and 2 are Font.PLAIN, BOLD and ITALIC. Any other value, normally
		// BOLD|ITALIC (3), is shown as Bold&Italic, giving for example Font[Dialog,Bold,12].
		if (styleValue == Font.PLAIN)
			style = "Plain"; // $NON-NLS-1$
		else if (styleValue == Font.BOLD)
			style = "Bold"; // $NON-NLS-1$
		else if (styleValue == Font.ITALIC)
			style = "Italic"; // $NON-NLS-1$
		else
			style = "Bold" + '&' + "Italic"; // $NON-NLS-1$ //$NON-NLS-2$
		return "Font[" + info.getName() + "," + style + "," + info.getSize() + "]"; // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * @see IDisplayValueClass#getPropertyDisplay(Object, boolean)
	 */
	public Component getPropertyDisplay(Object obj, boolean editable)
	{
		return null;
	}

	/**
	 * @see IDisplayValueClass#getValueDisplay(Object, boolean, DirtyBit)
	 */
	public Component getValueDisplay(Object obj, boolean editable, DirtyBit initialData)
	{
		// The sheet edits the PropertySet built by getChildren, and getUpdatedObject reads it back
		// under the same keys.
		PropertySet ps = getChildren(obj);
		return new PropertySheet(ps, editable, initialData);
	}

	/**
	 * @see IDisplayValueClass#getDifferenceDisplay(Object, Object, boolean, DirtyBit, boolean)
	 */
	public Component getDifferenceDisplay(Object entityData, Object repositoryData, boolean editable, DirtyBit comparatorValues, boolean showDiff)
	{
		FontInfo info = (FontInfo) entityData;
		MaskedPropertySet mps = new MaskedPropertySet();
		// Both sides are built the same way from their FontInfo, so each key holds the same kind
		// of value on each side.
		mps.addProperty(NAME, info.getName(), false);
		mps.addProperty(STYLE, new EnumerationType(info.getStyle(), STYLEGROUP), false);
		EnumerationType sizeType = setSizeEnumeration(info);
		mps.addProperty(SIZE, sizeType, false);

		FontInfo repositoryInfo = (FontInfo) repositoryData;
		MaskedPropertySet orps = new MaskedPropertySet();
		orps.addProperty(NAME, repositoryInfo.getName(), false);
		orps.addProperty(STYLE, new EnumerationType(repositoryInfo.getStyle(), STYLEGROUP), false);
		EnumerationType osizeType = setSizeEnumeration(repositoryInfo);
		orps.addProperty(SIZE, osizeType, false);

		return new MaskedPropertyComparatorTreeTableSheet(mps, orps, editable, comparatorValues, showDiff);
	}

	/**
	 * @see IDisplayValueClass#getUpdatedObject(Object, Component)
	 */
	public Object getUpdatedObject(Object originalObject, Component editedValues)
	{
		// Mutates and returns the original FontInfo. Each field keeps its current value when the
		// sheet supplies none.
		FontInfo info = (FontInfo) originalObject;

		PropertySet pset = null;
		// Only a PropertySheet is read; any other component returns the original unchanged.
		if (editedValues instanceof PropertySheet)
			pset = ((PropertySheet) editedValues).getData();

		if (pset != null)
		{
			info.setName(getProperty(pset, NAME, info.getName()));
			info.setStyle(getProperty(pset, STYLE, info.getStyle()));
			info.setSize(getProperty(pset, SIZE, info.getSize()));
		}
		return info;
	}

	/**
	 * Reads the value stored under a key from either kind of property set, and returns null for
	 * any other object. The key must be present in the set.
	 */
	private Object getValue(Object pset, String uiString)
	{
		Object propertyResult = null;
		if (pset instanceof PropertySet)
			propertyResult = ((PropertySet) pset).getProperty(uiString).getValue();
		else if (pset instanceof MaskedPropertySet)
			propertyResult = ((MaskedPropertySet) pset).getProperty(uiString).getValue();

		return propertyResult;
	}

	private int getProperty(Object pset, String uiString, int defaultValue)
	{
		Object propertyResult = getValue(pset, uiString);
		int result = 0;

		if (propertyResult == null)
			result = defaultValue;
		else
		{
			// Style comes back as the enumeration index, which equals the AWT style value because
			// STYLEGROUP is ordered plain, bold, italic, bold-italic. Size is parsed from the
			// selected text, so index 6 shows "12" and yields 12.
			if (uiString.equals(STYLE))
				result = ((EnumerationType) propertyResult).getCurrentIndex();
			else if (uiString.equals(SIZE))
				result = new Integer(((EnumerationType) propertyResult).getCurrentText()).intValue();
			else
				result = ((Integer) propertyResult).intValue();
		}

		return result;
	}

	/**
	 * String variant used for the name; a non-null value must be a String.
	 */
	private String getProperty(Object pset, String uiString, String defaultValue)
	{
		Object propertyResult = getValue(pset, uiString);
		String result = null;

		if (propertyResult == null)
			result = defaultValue;
		else
			result = (String) propertyResult;

		return result;
	}

	/**
	 * @see IDisplayValueClass#getChildren(Object)
	 */
	public PropertySet getChildren(Object objectToBeExplored)
	{
		FontInfo info = (FontInfo) objectToBeExplored;
		PropertySet pset = new PropertySet();
		pset.addProperty(NAME, info.getName());
		pset.addProperty(STYLE, new EnumerationType(info.getStyle(), STYLEGROUP));
		EnumerationType sizeType = setSizeEnumeration(info);
		pset.addProperty(SIZE, sizeType);
		return pset;
	}

	/**
	 * @see IDisplayValueClass#updateFromChildren(Object, Object, Object)
	 */
	public Object updateFromChildren(Object propertyName, Object propertyValue, Object originalObject)
	{
		FontInfo info = (FontInfo) originalObject;
		// Child names are compared as text against the three keys, and an unknown name changes
		// nothing.
		if (propertyName.toString().equals(NAME))
			info.setName(propertyValue.toString());
		else if (propertyName.toString().equals(STYLE))
		{
			// Falls back to plain (0) when the value is neither an Integer nor an EnumerationType.
			int initial = 0;
			if (propertyValue instanceof Integer)
				initial = ((Integer) propertyValue).intValue();
			else if (propertyValue instanceof EnumerationType)
				initial = ((EnumerationType) propertyValue).getCurrentIndex();
			info.setStyle(initial);
		} else if (propertyName.toString().equals(SIZE))
		{
			// Falls back to 12 for unrecognised value types. Enumeration text must parse as an
			// integer.
			int initial = 12;
			if (propertyValue instanceof Integer)
				initial = ((Integer) propertyValue).intValue();
			else if (propertyValue instanceof EnumerationType)
			{
				String str = ((EnumerationType) propertyValue).getCurrentText();
				initial = new Integer(str).intValue();
			}
			info.setSize(initial);
		}
		return info;
	}

	/**
	 * Maps sizes 6 through 32 onto indexes 0 through 26: the index is the size minus 6, so size 12
	 * selects index 6.
	 */
	private EnumerationType setSizeEnumeration(FontInfo info)
	{
		String[] ec = new String[27];
		for (int i = 6; i <= 32; i++)
			ec[i - 6] = new Integer(i).toString();
		return new EnumerationType(info.getSize() - 6, ec);
	}

	static private final String NAME = "name"; // $NON-NLS-1$
	static private final String STYLE = "style"; // $NON-NLS-1$
	static private final String SIZE = "size"; // $NON-NLS-1$
	/**
	 * The labels are HTML so Swing draws each in its own style. Their order must stay aligned with
	 * the Font style constants used as indexes.
	 */
	static private final String[] STYLEGROUP = { "<html>Plain</html>", "<html><B>Bold</B></html>", "<html><i>Italic</i></html>", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"<html><B><i>Bold&Italic</i></B></html>" };
}
