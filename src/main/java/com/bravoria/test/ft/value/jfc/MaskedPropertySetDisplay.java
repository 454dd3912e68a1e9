/*
 * Shows a MaskedPropertySet only through tree-table sheets: a MaskedPropertyTreeTableSheet for one
 * set and a MaskedPropertyComparatorTreeTableSheet for two. getUpdatedObject takes the set back
 * from whichever sheet it receives, falling back to the original. There is no inline component,
 * and the description is a fixed label.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.MaskedPropertyComparatorTreeTableSheet;
import com.bravoria.test.ft.ui.jfc.MaskedPropertyTreeTableSheet;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

public class MaskedPropertySetDisplay implements IDisplayValueClass
{
	private final static FtDebug debug = new FtDebug("value"); // $NON-NLS-1$

	/**
	 * MaskedPropertySetDisplay constructor comment.
	 */
	public MaskedPropertySetDisplay()
	{
		super();
	}

	/**
	 * @see IDisplayValueClass#getPropertyDescription(Object)
	 */
	public String getPropertyDescription(Object obj)
	{
		// The cast checks the type only; the description never depends on the set's contents.
		MaskedPropertySet mps = (MaskedPropertySet) obj;
		return "Masked Property Sheet ...";
	}

	/**
	 * @see IDisplayValueClass#getPropertyDisplay(Object, boolean)
	 */
	public Component getPropertyDisplay(Object obj, boolean editable)
	{
		// There is no inline editor, so callers get null.
		return null;
	}

	/**
	 * @see IDisplayValueClass#getValueDisplay(Object, boolean, DirtyBit)
	 */
	public Component getValueDisplay(Object obj, boolean editable, DirtyBit initialData)
	{
		MaskedPropertySet mps = (MaskedPropertySet) obj;
		return new MaskedPropertyTreeTableSheet(mps, editable, initialData);
	}

	/**
	 * @see IDisplayValueClass#getDifferenceDisplay(Object, Object, boolean, DirtyBit, boolean)
	 */
	public Component getDifferenceDisplay(Object entityData, Object repositoryData, boolean editable, DirtyBit comparatorValues, boolean showDiff)
	{
		MaskedPropertySet mps = (MaskedPropertySet) entityData;
		MaskedPropertySet orps = (MaskedPropertySet) repositoryData;
		return new MaskedPropertyComparatorTreeTableSheet(mps, orps, editable, comparatorValues, showDiff);
	}

	/**
	 * @see IDisplayValueClass#getUpdatedObject(Object, Component)
	 */
	public Object getUpdatedObject(Object originalObject, Component editedValues)
	{
		// Either sheet's data replaces the original when it is non-null. In the comparator, the
		// left side is the edited set.
		if (editedValues instanceof MaskedPropertyTreeTableSheet)
		{
			MaskedPropertySet mps = ((MaskedPropertyTreeTableSheet) editedValues).getData();
			if (mps != null)
				return mps;
		} else if (editedValues instanceof MaskedPropertyComparatorTreeTableSheet)
		{
			MaskedPropertySet mps = ((MaskedPropertyComparatorTreeTableSheet) editedValues).getLeftData();
			if (mps != null)
				return mps;
		}

		// Any other component, or a sheet with no data, yields the original. The cast fails for a
		// non-null original of another type.
		return (MaskedPropertySet) originalObject;
	}

	/**
	 * @see IDisplayValueClass#getChildren(Object)
	 */
	public PropertySet getChildren(Object objectToBeExplored)
	{
		return null;
	}

	/**
	 * @see IDisplayValueClass#updateFromChildren(Object, Object, Object)
	 */
	public Object updateFromChildren(Object propertyName, Object propertyValue, Object originalObject)
	{
		return null;
	}
}
