/*
 * Displays a NetCheckedState as one of the texts from NetCheckedState.getStateText(), and edits it
 * through a combo box or the enumeration editors. The number from getState is used both as an
 * index into that text array and as the combo box's selected index. State numbers and text order
 * must therefore line up. getUpdatedObject reverses the mapping by passing the selected index back
 * to updateState.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.script.NetCheckedState;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.EnumerationComparator;
import com.bravoria.test.ft.ui.jfc.EnumerationEditor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * A concrete implementation of IDisplayValueClass interface to display com.bravoria.test.ft.script.NetCheckedState object.
 */
public class ScriptNetCheckedStateDisplay extends EnumerationTypeDisplay implements IDisplayValueClass
{
	//---------------------------------------------------------------------------
	//                        Static constants
	//--------------------------------------------------------------------------

    private static final FtDebug debug = new FtDebug("value");    
	
	// ------------------------------------------------------------------------
	//                            Public methods
	// ------------------------------------------------------------------------

	/**
	 * Returns the description of property value component. Should not be NULL.
	 */
	public String getPropertyDescription(Object value)
	{
		String[] stateText = NetCheckedState.getStateText();
		if ( value != null ) {
			// A state of 1 shows stateText[1], while a null value shows the first entry.
			return stateText[((NetCheckedState) value).getState()];
		}

		return stateText[0];
	}

	/**
	 * Returns the property display component. The component is data type specific.
	 */
	public Component getPropertyDisplay(Object value, boolean isEditable)
	{
		Component result = null;

		if (!isEditable) {
			result = new JLabel(this.getPropertyDescription(value));
		}
		else {
			// The editable combo box needs a non-null value, because the value's state sets the
			// initial selection.
			JComboBox comboBox = new JComboBox(NetCheckedState.getStateText());
			comboBox.setSelectedIndex(((NetCheckedState) value).getState());
			result = comboBox;
		}

		return result;
	}

	/**
	 * Returns the value display component. The component is data type specific.
	 */
	public Component getValueDisplay(Object value, boolean isEditable, DirtyBit dirtyBit)
	{
		// No value display is offered for this type; only the inline and difference components
		// exist.
		return null;
	}

	/**
	 * Returns the difference display component. The component is data type specific.
	 */
	public Component getDifferenceDisplay(Object expectedValue, Object actualValue, boolean isEditable, DirtyBit dirtyBit, boolean showDifferences)
	{
		return new EnumerationComparator(expectedValue, actualValue, isEditable, dirtyBit, showDifferences);
	}

	/**
	 * Returns the updated value object from the data type specific property display component.
	 */
	public Object getUpdatedObject(Object originalValue, Component value)
	{
		// A null component means there is nothing to read, so the original comes back unchanged.
		if ( value == null ) {
    		return originalValue;
    	}
		NetCheckedState result = (NetCheckedState) originalValue;
		// With no original, an indeterminate state becomes the starting object. That object is
		// also what an unrecognised component returns.
		if ( result == null ) {
			result = NetCheckedState.indeterminate();
		}
		if (value instanceof JComboBox) {
        	// The selected index is applied through updateState, which changes the existing object
        	// in place.
        	int state = ((JComboBox) value).getSelectedIndex();
			result.updateState(state);
		} else if (value instanceof EnumerationEditor) {
			// The enumeration editor's data replaces the result, and the comparator's left data is
			// returned at once. Both are cast to NetCheckedState.
			result = (NetCheckedState) (((EnumerationEditor) value).getData());
		} else if (value instanceof EnumerationComparator) {
			return (NetCheckedState) (((EnumerationComparator) value).getLeftData());
		}
		return result;
	}

	/**
	 * Returns a PropertySet of all the children. Return NULL if there is either no child or the child can't be editted.
	 */
	public PropertySet getChildren(Object value)
	{
		return null;
	}

	/**
	 * Used to update the parent object when the child value changed.
	 */
	public Object updateFromChildren(Object childKey, Object childValue, Object parentValue)
	{
		return null;
	}
}
