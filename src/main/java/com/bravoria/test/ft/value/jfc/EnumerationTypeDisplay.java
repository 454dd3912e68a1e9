/*
 * Presents an EnumerationType property in one of four forms: its current text, a non-editable
 * combo box of its literals, a dedicated editor, or a side-by-side comparator. getUpdatedObject
 * reads the chosen value back from whichever of these components it receives. The combo path
 * writes the selection into the original object, while the editor and comparator paths return the
 * object held by the component.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.EnumerationComparator;
import com.bravoria.test.ft.ui.jfc.EnumerationEditor;
import com.bravoria.test.ft.value.EnumerationType;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class EnumerationTypeDisplay implements IDisplayValueClass
{
	/**
	 * Constructor for EnumerationTypeDisplay.
	 */
	public EnumerationTypeDisplay()
	{
		super();
	}

	/**
	 * @see IDisplayValueClass#getPropertyDescription(Object)
	 */
	public String getPropertyDescription(Object obj)
	{
		// Casts without a null check, so obj must be an EnumerationType.
		EnumerationType enumType = (EnumerationType) obj;
		return enumType.getCurrentText();
	}

	/**
	 * @see IDisplayValueClass#getPropertyDisplay(Object, boolean)
	 */
	public Component getPropertyDisplay(Object obj, boolean editable)
	{
		EnumerationType enumType = (EnumerationType) obj;
		if (editable)
		{
			// The combo lists the value's literals with its current index selected, and
			// setEditable(false) limits the choice to those literals.
			JComboBox ctl = new JComboBox<Object>(enumType.getEnumerationLiterals());
			ctl.setSelectedIndex(enumType.getCurrentIndex());
			ctl.setEditable(false);
			return ctl;
		} else
		{
			return new JLabel(getPropertyDescription(obj));
		}
	}

	/**
	 * @see IDisplayValueClass#getValueDisplay(Object, boolean, DirtyBit)
	 */
	public Component getValueDisplay(Object initialData, boolean activeRepository, DirtyBit counter)
	{
		return new EnumerationEditor(initialData, activeRepository, counter);
	}

	/**
	 * @see IDisplayValueClass#getDifferenceDisplay(Object, Object, boolean, DirtyBit, boolean)
	 */
	public Component getDifferenceDisplay(Object entityData, Object repositoryData, boolean active, DirtyBit dirtyness, boolean showDiff)
	{
		return new EnumerationComparator(entityData, repositoryData, active, dirtyness, showDiff);
	}

	/**
	 * @see IDisplayValueClass#getUpdatedObject(Object, Component)
	 */
	public Object getUpdatedObject(Object originalObject, Component editedValues)
	{
		EnumerationType enumType = (EnumerationType) originalObject;
		// A combo selection updates the original's index in place and returns that same object. A
		// selected index of -1, meaning no selection, is passed on unchanged.
		if (editedValues != null && editedValues instanceof JComboBox)
		{
			int selECIndex = ((JComboBox) editedValues).getSelectedIndex();
			enumType.setSelectedLiteral(selECIndex);
			return enumType;
		} else
		{
			if (editedValues instanceof EnumerationEditor)
			{
				return (EnumerationType) ((EnumerationEditor) editedValues).getData();
			} else
			{
				if (editedValues instanceof EnumerationComparator)
				{
					// In the comparator, the left side holds the edited value.
					return (EnumerationType) ((EnumerationComparator) editedValues).getLeftData();
				}
			}
		}

		// Any other component, including null, leaves the value untouched.
		return enumType;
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
