/*
 * Presents an SWT ViewForm as a panel whose "text" property and descriptive name come from the
 * label in its top-left slot. getText reads that label, getProperty and getProperties expose it
 * under "text", and getDescriptiveName falls back to the superclass name when that text is empty.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.ProxyUtilities;

import java.util.Hashtable;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ViewForm;

/**
 * Proxy for org.eclipse.swt.custom.ViewForm
 */
public class ViewFormProxy extends ControlProxy
{
    public ViewFormProxy(final Object theObjectInTheSUT)
    {
        super(theObjectInTheSUT);
    }

    public String getRole()
    {
        return "Panel";
    }
    /**
     * Returns the "text" property from the top-left label; other properties come from the superclass
     */
    public Object getProperty(String propertyName)
    {
        if (propertyName.equals("text"))
        {
            return getText();
        }
        return super.getProperty(propertyName);
    }
    public String getText()
    {
        try
        {
            final ViewForm viewForm = (ViewForm) theTestObject;
            // A top-left control that is not a CLabel, or no top-left control at all, throws here,
            // and the catch below turns that into a null result.
            CLabel label = (CLabel) viewForm.getTopLeft();
            String result = label.getText();
            return result;
        }
        catch (Throwable e)
        {
        }
        return null;
    }
    public Hashtable getProperties()
    {
        Object obj;
        Hashtable result = super.getProperties();
        obj = getText();
        result.put("text", obj);
        return result;
    }
    public String getDescriptiveName()
    {
        String label = (String) getProperty("text");
        // Both a null and an empty label send the name to the superclass.
        if (label != null && !label.equals(""))
        {
            return ProxyUtilities.getIdentifier(label, 64);
        }
        else
        {
            return super.getDescriptiveName();
        }
    }
}
