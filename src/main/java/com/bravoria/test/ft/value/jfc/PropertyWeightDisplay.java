/*
 * Edits a PropertyWeight as a number through LongDisplay, then applies the number to the weight
 * unless the weight is fixed.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.PropertyWeight;

import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

public class PropertyWeightDisplay extends LongDisplay implements IDisplayValueClass
{
    private static final FtDebug debug = new FtDebug("ui");

    public PropertyWeightDisplay()
    {
        super(0L, 100L);
    }
   
    public Object getUpdatedObject(Object obj, java.awt.Component component)
    {
        Object result = super.getUpdatedObject(obj, component);
        // Any result other than a Long is returned exactly as LongDisplay produced it. The Long is
        // narrowed with intValue, and when obj is not a PropertyWeight a new PropertyWeight is
        // made from that value.
        if (result instanceof Long)
        {
            int value = ((Long) result).intValue();
            if (obj instanceof PropertyWeight)
            {
                PropertyWeight pw = (PropertyWeight) obj;
                // A fixed weight may only keep its current value; a different value brings up an
                // error dialog and resets the component's text to the old weight, which is still
                // returned.
                if (pw.isFixedWeight() && (pw.getWeight() != value))
                {
                    JOptionPane.showMessageDialog(null,
                            Message.fmt("map.ui.weight_is_fixed", pw.toString()),
                            Message.fmt("map.ui.weight_is_fixed.title"), JOptionPane.ERROR_MESSAGE);
                    ((JTextComponent) component).setText(pw.toString());
                }
                else
                    pw.setWeight(value);
                result = pw;
            }
            else
                result = new PropertyWeight(value);
        }
        return result;
    }
}
