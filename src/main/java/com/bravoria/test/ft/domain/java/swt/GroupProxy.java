/*
 * Proxies an SWT Group and uses its title text for mapping, recognition and the script name. A
 * Group is mapped only when its text is non-empty. The text joins the inherited recognition
 * properties at weight 50. getDescriptiveName prefers the text and falls back to the control's
 * name logic.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.sys.FtReflection;

import java.util.Hashtable;

import org.eclipse.swt.widgets.Group;

public class GroupProxy extends ControlProxy {

////////////////////////////////////////////////////////////
// Constructor

   public GroupProxy(Object testObject) {
      super(testObject);
   }
   public boolean shouldBeMapped() {
      // A Group with null or empty text is not mapped, so a child's getMappableParent walks past
      // it.
      return (getText() != null && getText().length() > 0);
   }
   public String getRole() {
      return "Panel";
   }
////////////////////////////////////////////////////////////
// Recognition

   public Hashtable getRecognitionProperties() {
      Hashtable h = super.getRecognitionProperties();
      try {
         // Failures reading text are ignored and leave the inherited properties; a null text is
         // left out, since Hashtable rejects null values.
         Object s = getProperty("text");
         if (s != null) {
            h.put("text", s);
         }
      } catch (Exception ex) {
      }
      return h;
   }
   public int getRecognitionPropertyWeight(String name) {
      if (name != null && name.equals("text")) {
         return 50;
      } else {
         return super.getRecognitionPropertyWeight(name);
      }
   }
   public Object getProperty(String name) {
      if (name.equals("text")) {
         return getText();
      } else {
         return super.getProperty(name);
      }
   }
   public String getText() {
      try {
         // Non-Group objects get getText invoked reflectively by name.
         return ((Group)theTestObject).getText();
      } catch (ClassCastException cce) {
         return FtReflection.invokeStringMethod("getText", theTestObject);
      }
   }

    public String getDescriptiveName() {
      String retStr = getText();
      // Empty text falls back to ControlProxy's name logic; otherwise the text goes through
      // getIdentifier with the MAX_NAME limit of 32.
      if (retStr == null || retStr.equals("")) {
         return super.getDescriptiveName();
      }
      return ProxyUtilities.getIdentifier(retStr, MAX_NAME);
   }


}
