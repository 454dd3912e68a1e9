/*
 * Shows an Href as its string form and edits only its target text. Editing happens through a plain
 * text field, a TextEditor, or a TextComparator that contrasts two Hrefs. getUpdatedObject pulls
 * the text from whichever of these components it receives and writes it into the original Href,
 * creating one when there is none.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.script.Href;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.TextComparator;
import com.bravoria.test.ft.ui.jfc.TextEditor;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class HrefDisplay implements IDisplayValueClass
{
	/**
	 * Constructor for HrefDisplay.
	 */
	public HrefDisplay()
	{
		super();
	}

	/**
	 * @see IDisplayValueClass#getPropertyDescription(Object)
	 */
	public String getPropertyDescription(Object obj)
	{
		// A null value is described as href("null").
		return (obj != null) ? obj.toString() : "href(\"null\")"; // $NON-NLS-1$
	}

	/**
	 * @see IDisplayValueClass#getPropertyDisplay(Object, boolean)
	 */
	public Component getPropertyDisplay(Object obj, boolean editable)
	{
		if (editable)
		{
			// The field holds getHref()'s text rather than the description, and a null value
			// starts with an empty field.
			JTextField propertyField = new JTextField((obj != null) ? ((Href) obj).getHref() : ""); // $NON-NLS-1$
			return propertyField;
		} else
		{
			return new JLabel(getPropertyDescription(obj));
		}
	}

	/**
	 * @see IDisplayValueClass#getValueDisplay(Object, boolean, DirtyBit)
	 */
	public Component getValueDisplay(Object obj, boolean editable, DirtyBit initialData)
	{
		// Unlike the other views, this one needs a non-null Href.
		return new TextEditor(((Href) obj).getHref(), editable, initialData);
	}

	/**
	 * @see IDisplayValueClass#getDifferenceDisplay(Object, Object, boolean, DirtyBit, boolean)
	 */
	public Component getDifferenceDisplay(Object entityData, Object repositoryData, boolean editable, DirtyBit comparatorValues, boolean showDiff)
	{
		Href entityHref = (Href) entityData;
		Href repositoryHref = (Href) repositoryData;
		return new TextComparator(entityHref.getHref(), repositoryHref.getHref(), editable, comparatorValues, showDiff);
	}

	/**
	 * @see IDisplayValueClass#getUpdatedObject(Object, Component)
	 */
	public Object getUpdatedObject(Object originalObject, Component editedValues)
	{
		if (editedValues == null)
			return originalObject;

		String treatedHref = null;

		if (editedValues instanceof JTextField)
		{
			treatedHref = ((JTextField) editedValues).getText();
		} else
		{
			if (editedValues instanceof TextEditor)
				treatedHref = String.valueOf(((TextEditor) editedValues).getData());
			else
			{
				// In the comparator, the left side carries the edited text.
				if (editedValues instanceof TextComparator)
					treatedHref = ((TextComparator) editedValues).getLeftData();
			}
		}

		Href result = (Href) originalObject;
		// With no original, a new Href is built even if treatedHref is still null because the
		// component type was not recognised. Otherwise a null text leaves the existing target
		// untouched.
		if (result == null)
			result = new Href(treatedHref);
		else
		{
			if (treatedHref != null)
				result.setHref(treatedHref);
		}
		return result;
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
