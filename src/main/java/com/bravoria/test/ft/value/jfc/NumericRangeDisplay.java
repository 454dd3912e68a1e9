/*
 * Shows and edits a NumericRange as three rows: a lower bound, an upper bound and a compare-bounds
 * code chosen from a combo box. getValueDisplay and getChildren build that PropertySet, and
 * getDifferenceDisplay puts the expected and actual ranges side by side. getUpdatedObject reads
 * the sheet back through the private getProperty, getValue and setProperty helpers. The compare
 * code is an index from 0 to 3 that matches the combo's item order, so it is read and written
 * through getSelectedIndex and setSelectedIndex. An edit that would turn a valid range invalid is
 * refused with a warning dialog, and the sheet is reset to the old values.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.MaskedPropertyComparatorTreeTableSheet;
import com.bravoria.test.ft.ui.jfc.PropertySheet;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.NumericRange;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Displays a NumericRange object.
 */

public class NumericRangeDisplay implements IDisplayValueClass
{
    private static final FtDebug debug = new FtDebug("ui");

    /**
     * Row keys shared by every method here; building a sheet and reading it back must use the same
     * three names.
     */
    private static final String LOWER = "lower";
    private static final String UPPER = "upper";
    private static final String COMP = "compareBounds";

    /** 
     * Returns a string description of the specified object.
     */

    public String getPropertyDescription(Object obj)
    {
        NumericRange  nrange = (NumericRange) obj;
        String lb = "&lt;";
        String ub = "&gt;";
        // The compare code picks the brackets: LOWER_AND_UPPER gives [lower .. upper], LOWER gives
        // [lower .. upper&gt;, UPPER gives &lt;lower .. upper], and any other code keeps both entities, which
        // render as < and > inside the HTML text.
        int cb = nrange.getCompareBounds();
        if ((cb == NumericRange.LOWER_AND_UPPER) || (cb == NumericRange.LOWER))
            lb = "[";
        if ((cb == NumericRange.LOWER_AND_UPPER) || (cb == NumericRange.UPPER))
            ub = "]";
        
        // The NR: tag takes the font name of the look and feel's table font when one is defined,
        // otherwise Dialog.
        Font f = UIManager.getFont("Table.font");
        String base = "<html><font size=-2><font color=red face=\"";
        base += (f != null) ? f.getFontName() : "Dialog";
        base += "\"><b>NR:</b></font> ";

        boolean isValid = nrange.isValidRange();
        // Validity is only shown in the text, so an invalid range is still described rather than
        // rejected; for example, code 0 with bounds 1 and 5 reads Range[1 .. 5] after the tag.
        String validRange = isValid ? "Range" : "Invalid Range";
        
        String desc = base + validRange + lb
            + nrange.getLower()
            + " .. "
            + nrange.getUpper() + ub
            + "</html>";
        return desc;
    }

    /** 
     * Returns a component contining a concise description of the specified object.
     */

    public java.awt.Component getPropertyDisplay(Object obj, boolean isEditable)
    {
        return null;
    }
    
    
    /** 
     * Returns a component which shows the value of the specified object.
     */

    public java.awt.Component getValueDisplay(Object obj, boolean isEditable, DirtyBit dirtyBit)
    {
        NumericRange nrange = (NumericRange) obj;
        PropertySet propertySet = new PropertySet();
        propertySet.addProperty(LOWER, nrange.getLower());
        propertySet.addProperty(UPPER, nrange.getUpper());
        JComboBox compareBox = getCompareCombo(nrange.getCompareBounds());
        propertySet.addProperty(COMP, compareBox);
         
        return new PropertySheet(propertySet, isEditable, dirtyBit);
    }

    /** 
     * Returns a component which compares the value of the specified object to the 
     * value of the actual object.
     */

    public java.awt.Component getDifferenceDisplay(Object obj, Object actualObj, boolean isEditable, DirtyBit dirtyBit, boolean ignoreCase)
    {
        NumericRange expected = (NumericRange) obj;
        MaskedPropertySet expectedSet = new MaskedPropertySet();
        expectedSet.addProperty(LOWER, expected.getLower(), false);
        expectedSet.addProperty(UPPER, expected.getUpper(), false);
        JComboBox eCompareBox = getCompareCombo(expected.getCompareBounds());
        expectedSet.addProperty(COMP, eCompareBox, false);
        
        NumericRange actual = (NumericRange) actualObj;
        MaskedPropertySet actualSet = new MaskedPropertySet();
        actualSet.addProperty(LOWER, actual.getLower(), false);
        actualSet.addProperty(UPPER, actual.getUpper(), false);
        // The actual side shows the compare code as plain text from NumericRange.getText instead
        // of as a combo box, so only the expected side offers a choice.
        actualSet.addProperty(COMP, NumericRange.getText(actual.getCompareBounds()), false);
        
        return new MaskedPropertyComparatorTreeTableSheet(expectedSet, actualSet, isEditable, dirtyBit, ignoreCase);
    }

    /** 
     * Returns an object updated from the component.
     * If the new range is not valid while the current one is, the previous values are restored in the display. 
     */

    public Object getUpdatedObject(Object obj, java.awt.Component component)
    {
        NumericRange nrange = (NumericRange) obj;
    
        // Start from the current values so that any row left null in the sheet keeps its old
        // value.
        Number lower = nrange.getLower();
        Number upper = nrange.getUpper();
        int compare = nrange.getCompareBounds();

        if (component instanceof PropertySheet)
        {
            PropertySet propertySet = ((PropertySheet) component).getData();
            if (propertySet != null)
            {
                lower = getProperty(propertySet, LOWER, lower);
                upper = getProperty(propertySet, UPPER, upper);
                compare = getProperty(propertySet, COMP, compare);            
            }
        }

        // The edit is taken if the new values form a valid range, or if the current range is
        // already invalid, so an invalid range can still be edited one step at a time; only a
        // change from valid to invalid is refused.
        if (NumericRange.isValidRange(lower, upper, compare) || !nrange.isValidRange())
        {
            nrange.setLower(lower);
            nrange.setUpper(upper);
            nrange.setCompareBounds(compare);
        }
        else
        {
            // Restore the previous values 
            NumericRange errorRange = new NumericRange(lower, upper, compare);
            warnUser(
                Message.fmt("value.numeric_range.invlaid_range",
                        getPropertyDescription(errorRange)),
                Message.fmt( "value.numeric_range.invlaid_range.title"));
            // The old values are written back into the sheet so that the display agrees again with
            // nrange, which is returned unchanged.
            setProperty(component, LOWER, nrange.getLower());
            setProperty(component, UPPER, nrange.getUpper());
            setProperty(component, COMP, nrange.getCompareBounds());
        }
        return nrange;
    }

    private Number getProperty(Object obj, String key, Number defaultValue)
    {
        Object value = getValue(obj, key);
        if (value == null)
            return defaultValue;
        return (Number) value;
    }

    /**
     * Reads the compare code: a combo box yields its selected index, otherwise the value must be
     * an Integer; a null value keeps the default.
     */
    private int getProperty(Object obj, String key, int defaultValue)
    {
        Object value = getValue(obj, key);
        if (value == null)
            return defaultValue;
        if (value instanceof JComboBox)
            return ((JComboBox) value).getSelectedIndex();
        return ((Integer) value).intValue();
    }

    /**
     * Adds the value under the key again and reloads the sheet with the updated set; a component
     * that is not a PropertySheet is only logged.
     */
    private void setProperty(Object obj, String key, Number number)
    {
        if (obj instanceof PropertySheet)
        {
            PropertySet propertySet = ((PropertySheet) obj).getData();
            propertySet.addProperty(key, number);
            ((PropertySheet) obj).setData(propertySet, false);
        }
        else
            debug.debug("*** setProperty: Display unknown: " + obj);
    }

    /**
     * When the row holds a combo box, only its selection moves to the index and the combo stays in
     * the row; otherwise the index is stored as an Integer through the Number overload.
     */
    private void setProperty(Object obj, String key, int index)
    {
        PropertySet propertySet = null;
        if (obj instanceof PropertySheet)
            propertySet = ((PropertySheet) obj).getData();
        if (propertySet != null)
        {
            Object value = getValue(propertySet, key);
            if (value instanceof JComboBox)
                ((JComboBox) value).setSelectedIndex(index);
            else
                setProperty(obj, key, new Integer(index));
        }
    }

    /**
     * Returns the row value from the sheet's data, or the text <no set> when the component is not
     * a PropertySheet or has no data.
     */
    private Object getDisplayValue(Object obj, String key)
    {
        PropertySet propertySet = null;
        if (obj instanceof PropertySheet)
            propertySet = ((PropertySheet) obj).getData();
        if (propertySet != null)
            return getValue(propertySet, key);
        return "<no set>";
    }
    
    /**
     * An object that is neither a PropertySet nor a MaskedPropertySet yields null, which the
     * getProperty overloads turn into their default.
     */
    private Object getValue(Object obj, String key)
    {
        Object value = null;
        if (obj instanceof PropertySet)
            value = ((PropertySet) obj).getProperty(key).getValue();
        else if (obj instanceof MaskedPropertySet)
            value = ((MaskedPropertySet) obj).getProperty(key).getValue();

        return value;
    }
    
    private void warnUser(String warning, String description)
    {
        JOptionPane.showMessageDialog(null, warning, description, JOptionPane.WARNING_MESSAGE);
    }

    /** 
     * Returns a PropertySet of the children.
     */

    public PropertySet getChildren(Object obj)
    {
        NumericRange nrange = (NumericRange) obj;
        PropertySet propertySet = new PropertySet();
        propertySet.addProperty(LOWER, nrange.getLower());
        propertySet.addProperty(UPPER, nrange.getUpper());
        JComboBox compareBox = getCompareCombo(nrange.getCompareBounds());
        propertySet.addProperty(COMP, compareBox);

        return propertySet;
    }
    
    /**
     * Modify the value of the property from the value in the object.
     */

    public Object updateFromChildren(Object key, Object value, Object obj)
    {
        NumericRange nrange = (NumericRange) obj;
    
        // A value of the wrong type for its key, or an unknown key, leaves the range unchanged;
        // unlike getUpdatedObject, no validity check is made here.
        if (key.toString().equals(LOWER) && (value instanceof Number))
        {
            nrange.setLower((Number) value);
        }
        else if (key.toString().equals(UPPER) && (value instanceof Number))
        {
            nrange.setUpper((Number) value);
        }
        else if (key.toString().equals(COMP))
        {
            // Accepts either a stored Integer code or a combo box's selected index; any other
            // value applies the current code again.
            int compare = nrange.getCompareBounds();
            if (value instanceof Integer)
                compare = ((Integer) value).intValue();
            else if (value instanceof JComboBox)
                compare = ((JComboBox) value).getSelectedIndex();
            nrange.setCompareBounds(compare);
        }

        return nrange;
    }

    private JComboBox getCompareCombo(int value)
    {
        JComboBox result = new JComboBox();
        // Items are added in code order 0 to 3, so the combo index and the compare code are the
        // same number; setSelectedIndex throws IllegalArgumentException for a code above 3 or
        // below -1.
        for (int i = 0; i < 4; i++)
            result.addItem(NumericRange.getText(i));
        result.setSelectedIndex(value);
        return result;
    }
}
