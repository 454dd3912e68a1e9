/*
 * Displays and edits plain strings: a label or text field for property cells, a TextEditor for the
 * full value and a TextComparator for two values. getUpdatedObject reads the text back from
 * whichever of these components it receives.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.JfcUtilities;
import com.bravoria.test.ft.ui.jfc.TextComparator;
import com.bravoria.test.ft.ui.jfc.TextEditor;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class StringDisplay implements IDisplayValueClass {
    public String getPropertyDescription(Object object) {
        // A null object is shown as the word "null", and HTML tags are stripped so the label shows
        // the text instead of rendering it.
        return JfcUtilities.removeHtmlTag(object != null ? object.toString() : "null");
    }

    /**
     * The editable text field gets the raw toString text with its tags kept, while the read-only
     * label uses the stripped description.
     */
    public Component getPropertyDisplay(Object object, boolean editable) {

        if( editable == true)
           return new JTextField(object != null ? object.toString() : "null");
        else
           return new JLabel(getPropertyDescription(object));
    }
    public Component getValueDisplay(Object object, boolean editable, DirtyBit dirty)
    {
        return new TextEditor((String)object,editable,dirty);
    }
    public Component getDifferenceDisplay(Object left, Object right, boolean editable, DirtyBit dirty,boolean valleft)
	{
        String l = (String) left;
        String r = (String) right;
        return new TextComparator(l,r,editable,dirty,valleft);
    }
    public Object getUpdatedObject(Object origionalObject, Component newObject) {

        // A null component, or one of a type not matched below, returns the original string; a
        // comparator gives back its left data.
        if (newObject == null)
		    return origionalObject;

        if (newObject instanceof JTextField) {
            return((JTextField)newObject).getText();
        } else if (newObject instanceof TextEditor) {
            return ((TextEditor)newObject).getData();
        } else if (newObject instanceof TextComparator) {
            return ((TextComparator)newObject).getLeftData();
        }
		return origionalObject;
	}

    public PropertySet getChildren(Object value) {
        return null;
    }

    public Object updateFromChildren(Object field, Object data, Object parent){
        return null;
    }
}
