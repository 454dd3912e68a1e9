/*
 * Abstract base for proxies of SWT Items. The item's text serves as the text property, as the
 * descriptive name and as a recognition property weighted 75. Text and style come from the Item
 * directly, or reflectively when the object isn't an Item of this class.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.sys.FtReflection;

import java.util.Hashtable;

import org.eclipse.swt.widgets.Item;

abstract public class ItemProxy extends WidgetProxy {

////////////////////////////////////////////////////////////
// Constructor

   public ItemProxy(Object testObject)
   {
      super(testObject);
   }
   public String getRole() {
      return "Button";
   }

   public Object getProperty(String name) {
      if (name.equals("text")) {
         // text maps to getLabel, which reads the item's getText.
         return getLabel();
      } else {
         return super.getProperty(name);
      }
   }

   public String getDescriptiveName() {
      String retStr = getLabel();
      if (retStr == null || retStr.equals("")) {
         return super.getDescriptiveName();
      }
      // An empty label falls back to the superclass name; otherwise the label goes through
      // getIdentifier with a limit of 32.
      return ProxyUtilities.getIdentifier(retStr, 32);
   }

////////////////////////////////////////////////////////////
// Recognition

   public Hashtable getRecognitionProperties() {
      Hashtable d = super.getRecognitionProperties();
      // Put unconditionally, replacing any text value the superclass added.
      d.put("text", getLabel());
      return d;
   }
   public int getRecognitionPropertyWeight(String name) {
      if (name != null && name.equals("text")) {
         // Text weighs 75, more than the 50 that .classIndex and Group text get.
         return 75;
      } else {
         return super.getRecognitionPropertyWeight(name);
      }
   }
   /**
    * Get the label string from the Item.
    */
   public String getLabel() {
      try {
         return ((Item)theTestObject).getText();
      } catch (ClassCastException cce) {
         // Non-Item objects get getText invoked reflectively by name.
         return FtReflection.invokeStringMethod("getText", theTestObject);
      }
   }

   protected int getStyle() {
      try {
         return(((Item)theTestObject).getStyle());
      } catch (ClassCastException cce) {
         return FtReflection.invokeIntMethod("getStyle", theTestObject);
      }
  }

}
