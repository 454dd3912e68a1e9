/*
 * Proxies an AWT label, or any object with a getText method reached by reflection. The label text
 * serves as its own label text, as a "text" recognition property with weight 75, as a readable
 * property and as the source of the descriptive name.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.sys.FtReflection;

import java.util.Hashtable;

public class LabelProxy extends ComponentProxy {
    public LabelProxy(Object theTestObject) {
        super(theTestObject);
    }

    public String getText() {
        String text = null; 
        try {
            // Non-Label objects fall back to a reflective getText call.
            text = ((java.awt.Label)(theTestObject)).getText();
        } catch (ClassCastException e) {
            text = FtReflection.invokeStringMethod("getText", theTestObject);
        }
        return text;
    }

    protected boolean isLabelled() {
        return true;
    }

    protected String getLabelText() { 
        return getText();
    }
    
    public String getDescriptiveName() {
        String name = getText();
        // Non-empty text is shortened to an identifier of at most 32 characters. Null or empty
        // text uses the superclass name instead.
        if (name != null && !name.equals(""))
            return ProxyUtilities.getIdentifier(name, 32);
        return super.getDescriptiveName();

    }

    public String getRole() {
        return "Label";
    }
    
    public Hashtable getRecognitionProperties() {
        Hashtable recProps = super.getRecognitionProperties();
        String text = getText();
        if (text != null)
            recProps.put("text", text);
        return recProps;
    }
    
    public int getRecognitionPropertyWeight(String propName) {
        if (propName.equals("text"))
            return 75;
        return super.getRecognitionPropertyWeight(propName);
    }

    public Object getProperty(String property) {
        if (property.equals("text"))
            return getText();
        return super.getProperty(property);
    }
}
