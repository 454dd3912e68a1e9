/*
 * Turns an SWT Font into a FontInfo built from the name, style and height of its first FontData,
 * returning null when the font has no font data; the two class names it reports identify the
 * source and target types of the conversion.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.value.FontInfo;
import com.bravoria.test.ft.value.property.IConvertPropertyClass;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public class FontPropertyConverter implements IConvertPropertyClass {

    private static final String SOURCE_CLASSNAME = "org.eclipse.swt.graphics.Font";
    private static final String TARGET_CLASSNAME = "com.bravoria.test.ft.value.FontInfo";

    /**
     * @see com.bravoria.test.ft.value.property.IConvertPropertyClass#getSourceClassName()
     */
    public String getSourceClassName() {
        return SOURCE_CLASSNAME;
    }
    /**
     * @see com.bravoria.test.ft.value.property.IConvertPropertyClass#getTargetClassName()
     */
    public String getTargetClassName() {
        return TARGET_CLASSNAME;
    }
    /**
     * @see com.bravoria.test.ft.value.property.IConvertPropertyClass#convert(java.lang.Object)
     */
    public Object convert(Object theObject) {
        // A non-Font argument throws ClassCastException here.
        Font swtFont = (Font) theObject;
        FontData[] swtFontData = swtFont.getFontData();
        // Null or empty font data yields null instead of a FontInfo.
        if (swtFontData == null || swtFontData.length == 0) {
            return null;
        }
        
        // Only the first FontData is converted. 
        FontData fd = swtFontData[0];
        
        return new FontInfo(fd.getName(), fd.getStyle(), fd.getHeight());
    }
        
}
