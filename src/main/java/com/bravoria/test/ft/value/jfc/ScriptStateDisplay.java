/*
 * Shows a script State as one of the names from State.getStateText, chosen by the state's number,
 * and lets it be edited as a combo box, an enumeration editor or a comparator. getUpdatedObject
 * reads the result back from whichever of these components it is given.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.EnumerationComparator;
import com.bravoria.test.ft.ui.jfc.EnumerationEditor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class ScriptStateDisplay extends EnumerationTypeDisplay implements IDisplayValueClass {

	private static final FtDebug debug = new FtDebug("value");

	public String getPropertyDescription(Object value) {
		// The state number is used directly as an index into the text array, so state 0 maps to
		// the first name; a null value shows that same first name.
		String[] stateText = State.getStateText();
		if (value == null) {
			return stateText[0];
		}
		return stateText[((State)value).getState()];
	}

	public Component getPropertyDisplay(Object value, boolean editable) {
		if( editable == false)
			return new JLabel(getPropertyDescription(value));
		// Should be a combobox
		JComboBox cb = new JComboBox(State.getStateText());
		// Items follow the text array order, so the selected index is the state number, which
		// getUpdatedObject passes back through updateState.
		cb.setSelectedIndex(value == null ? 0 : ((State)value).getState());
		return cb;
	}

	public Component getValueDisplay(Object value, boolean editable, DirtyBit dirtyBit)
	{
        return new EnumerationEditor(value, editable, dirtyBit);
    }

    public Component getDifferenceDisplay(Object left, Object right, boolean editable, DirtyBit dirtyBit, boolean valleft)
	{
        return new EnumerationComparator(left, right, editable, dirtyBit, valleft);
    }

	public Object getUpdatedObject(Object value, Component component)
	{
    	if (component == null) {
		    return value;
        }
        State d = (State)value;

        // A null value becomes State.indeterminate() so that a combo box selection has an object
        // to update. Editor and comparator results replace the object entirely, and the comparator
        // supplies its left data.
        if (d == null) {
            d = State.indeterminate();
        }
		if (component instanceof JComboBox) {
			d.updateState(((JComboBox)component).getSelectedIndex());
        } else if (component instanceof EnumerationEditor) {
            d = (State)((EnumerationEditor)component).getData();
        } else if (component instanceof EnumerationComparator) {
            d = (State)((EnumerationComparator)component).getLeftData();
        }
        return d;
	}

    public PropertySet getChildren(Object value) {
        return null;
    }

    public Object updateFromChildren(Object field, Object data, Object parent) {
        return null;
    }
}
