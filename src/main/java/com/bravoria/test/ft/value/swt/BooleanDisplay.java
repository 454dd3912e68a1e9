/*
 * Shows a Boolean property either as a read-only label or as a two-item drop-down editor, and
 * turns the editor's selection back into a Boolean. The editor's value is an index into the fixed
 * choices {"true", "false"}. getPropertyDisplay writes index 0 or 1, and getUpdatedObject reads it
 * back. No separate value editor is supplied.
 */
package com.bravoria.test.ft.value.swt;

import org.eclipse.hyades.test.ui.datapool.internal.interfaces.IDisplayValueClass;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
    This is a private implementation of the IDisplayValueClass that does
    not provide a value editor and always returns null for the getValueDisplay()
    method.
  */
public class BooleanDisplay implements IDisplayValueClass {
	/**
  * Returns the value of o as a String. If o is null, "false" is returned.
  *<br>
  * @param Object o;
	  * the object to be described
  *<br>
  * @returns String;
  *          String representation of the value of o
  */
	public String getPropertyDescription(Object o) {
		// Any non-null object is shown through toString, so a Boolean reads "true" or "false".
		// null is shown as "false", which matches the editor's default choice.
		if (o != null) {
			return o.toString();
		}
		return "false";
	}
	/**
  * Returns a Boolean PropertyDisplay for o.
  * @param Object o;
	  * the object to be displayed
  * @param Composite composite;
	  * parent Composite of the returned display object, if appropriate
  * @param boolean editable;
	  *  iff true, returned display should be editable
  *<br>
  * @returns Object;
	  *          A Boolean display for o. The object returned if editable is
	  *          a ComboBoxCellEditor, otherwise it's a Label.
  */
	public Object getPropertyDisplay(Object o, Composite composite, boolean editable) {
		if (editable) {
			String[] items = {"true", "false"};
			// READ_ONLY keeps the user to the two listed items, so no free text can be entered.
			// The initial value compares o by equality with Boolean.TRUE, so any true Boolean
			// starts at index 0; null and everything else start at index 1.
			ComboBoxCellEditor editor = new ComboBoxCellEditor(composite, items, SWT.DROP_DOWN | SWT.READ_ONLY);
			// value is 0-based index into array of choices (i.e., into items).
			editor.setValue(Boolean.TRUE.equals(o) ? new Integer(0) : new Integer(1));
			return editor;
		} else {
			Label label = new Label(composite, SWT.NONE);
			label.setText(getPropertyDescription(o));
			return label;
		}
	}
	/**
  * No value display is provided for Boolean values.
  *<br>
  * @param object Object;
	  * the object being displayed.
  * @param parent Composite;
	  * the parent Composite for the Display, if appropriate
  * @param editable boolean;
	  * iff true, editor object should allow value to be edited
  *<br>
  * @returns Object;
	  * always null.
  *<br>
  */
	public Object getValueDisplay(Object object, Composite parent, boolean editable) {
		return null;
	}
	/**
  * Returns a Boolean representation of the selection in the given editor.
  *<br>
  * @param object Object;
	  * the object being displayed.
  * @param value Object;
	  * the editor holding the new value
  *<br>
  * @returns Object;
	  * the updated Boolean representation of the selection. If value is null or not
	  * a ComboBoxCellEditor, object is returned unchanged.
  */
	public Object getUpdatedObject(Object object, Object value) {
		// The editor's value is cast to Integer. Index 0 maps to TRUE and any other index to
		// FALSE. A null or non-combo value returns the original object untouched.
		if (value != null && value instanceof ComboBoxCellEditor) {
			// value is 0-based index into array of choices (i.e., into items).
			if (((Integer) ((ComboBoxCellEditor) value).getValue()).intValue() == 0)
				return Boolean.TRUE;
			return Boolean.FALSE;
		} else {
			return object;
		}
	}
}
