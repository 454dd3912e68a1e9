/*
 * Combo box model that keeps its String items in ascending compareTo order with no duplicates;
 * non-String elements passed to addElement are ignored.
 */
package com.bravoria.test.ft.recorder;

import javax.swing.DefaultComboBoxModel;

public class ScriptTimers extends DefaultComboBoxModel
{
	public ScriptTimers()
	{
		super();
	}

	public void addElement(Object element)
	{
		if (!(element instanceof String))
			return;
		String string_element = (String) element;
		int size = super.getSize();

		for (int i = 0; i < size; ++i)
		{
			Object item = super.getElementAt(i);
			if (!(item instanceof String))
				continue;
			String string_item = (String) item;

			// Inserts before the first larger item, or appends when no item is larger.
			int value = string_element.compareTo(string_item);
			if (value == 0)
				return; // do not add
			else if (value < 0)
			{
				super.insertElementAt(element, i);
				return;
			}
		}
		super.addElement(element);
	}
}
