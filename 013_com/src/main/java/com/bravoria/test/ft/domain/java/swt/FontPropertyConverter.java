/*
 * Converts an SWT Font into a FontInfo value and names the source and target classes of that
 * conversion. Only the font's first FontData is used.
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
    * Return the source class name.
    */
   public String getSourceClassName() {
         return SOURCE_CLASSNAME;
   }
   
   /**
    * Return the target class name.
    */
   public String getTargetClassName() {
         return TARGET_CLASSNAME;
   }
   
   /**
    *  Convert an SWT font to a FontInfo, using its first FontData.
    */
   public Object convert(Object source) {
      Font f = (Font)source;
      FontData fda[] = f.getFontData();
      // A font with no FontData converts to null; otherwise the first entry's name, style bits and
      // height go straight into FontInfo and any further entries are ignored.
      if (fda == null || fda.length == 0) {
         return null;
      }
      FontData fd = fda[0];
      return new FontInfo(fd.getName(), fd.getStyle(), fd.getHeight());
   }
   
}
