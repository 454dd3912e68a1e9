/*
 * Base for Flex list-style proxies that turns a recorded list event and its split arguments into a
 * playback method name and the modifier arguments that lead that call. A subclass first fills
 * argsArray with the selection text, then a trigger code, then an optional key-modifier code. It
 * then calls getMethodName, which also sets spacePressed, and after that getModifiers, which reads
 * both fields. Both calls must therefore run in that order on the same argsArray. Selection state
 * is read from the remote object's string properties and decoded to ints, with -1 or null meaning
 * nothing is selected.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.script.FlexKeyModifiers;
import com.bravoria.test.ft.script.MouseModifiers;

import java.util.Hashtable;
import java.util.Vector;

public abstract class FlexListBaseProxy extends FlexScrollControlBaseProxy
{
   /**
    * Positions are 0 for the selection text, 1 for the trigger code and 2 for the key-modifier
    * code. The array's length alone decides isEventTriggerPresent and isKeyModifierPresent.
    */
   protected String[] argsArray = null;

   /**
    * Set when a select-type event came from the keyboard. getModifiers then appends {SPACE}
    * instead of translating the selection text, and the subclass also adds the option itself as an
    * argument.
    */
   protected boolean spacePressed = false;

   /**
    * Trigger codes are compared against argsArray[1] when recording and appended to playback
    * arguments when replaying.
    */
   protected int EVENTTRIGGER_MOUSE = 1;
   protected int EVENTTRIGGER_KEYBOARD = 2;

   protected static final String PROPERTY_SELINDICES = "selectedIndices";
   protected static final String PROPERTY_SELITEM = "selectedItem";
   protected static final String PROPERTY_SELITEMS = "selectedItems";
   protected static final String PROPERTY_ROWCOUNT = "rowCount";
   protected static final String PROPERTY_COLCOUNT = "columnCount";
   protected static final String PROPERTY_SHOWDATATIPS = "showDataTips";
   protected static final String PROPERTY_WORDWRAP = "wordWrap";
   protected static final String PROPERTY_SELECTABLE = "selectable";
   protected static final String PROPERTY_SELINDEX = "selectedIndex";
   protected static final String PROPERTY_NUMCHILDREN = "numAutomationChildren";
   protected static final String PROPERTY_LOCKEDCOLCOUNT = "lockedColumnCount";
   protected static final String PROPERTY_LOCKEDROWCOUNT = "lockedRowCount";
   protected static final String PROPERTY_ALLOWMULTISELECT = "allowMultipleSelection";

   public FlexListBaseProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID)
   {
      super(theDomain, channel, theAutomationID);
   }

   public FlexListBaseProxy(FlexTestDomainImplementation theDomain, String theAutomationID)
   {
      super(theDomain, theAutomationID);
   }

   public String getTestObjectClassName()
   {
      return "FlexListBaseTestObject";
   }

   public Hashtable getProperties() {
      Hashtable props = super.getProperties();
      props.put("selectedIndex", new Integer(getSelectedIndex()));
      return props;
   }

   /**
    * Any failure, whether a missing property, a null value or text Integer.decode rejects, leaves
    * the result at -1.
    */
   public int getSelectedIndex() {
      int selected = -1;
      String selectedIndex = null;
      try {
         selectedIndex = (String) this.getProperty(PROPERTY_SELINDEX);
         selected = Integer.decode(selectedIndex).intValue();
      } catch (Exception e) {
         // do nothing
      }
      return selected;
   }

   /**
    * A property of "0,3" gives {0, 3}. An empty property splits into one empty piece and returns
    * null. A non-numeric piece lets NumberFormatException escape.
    */
   public int[] getSelectedIndices() {
      String selected = (String) this.getProperty(PROPERTY_SELINDICES);

      String[] strIndices = selected.split(",");
      int[] indices = (int[]) null;
      if (strIndices != null && strIndices.length > 0) {
         if (strIndices[0] == null || strIndices[0].equals("")) {
            return null;
         }
         indices = new int[strIndices.length];
         for (int i = 0; i < strIndices.length; i++) {
            indices[i] = Integer.decode(strIndices[i]).intValue();
         }
         return indices;
      }

      return indices;
   }

   /**
    * A failed read or a missing property counts as not allowed. Only a case-insensitive "true"
    * allows multiple selection.
    */
   protected boolean isMultiSelectAllowed() {
      String allow = null;
      try {
         allow = (String)this.getProperty(PROPERTY_ALLOWMULTISELECT);
      } catch (Exception e) {
         // do nothing
      }
      if (allow != null) {
         return allow.equalsIgnoreCase("true");
      }

      return false;
   }

   protected String getMethodName(String eventName) {
      // Reset on every call so that a keyboard select recorded earlier cannot change how a later
      // event builds its arguments.
      spacePressed = false;
      if (eventName.equalsIgnoreCase("type")) {
         return new String("inputKeys");
      } else if (eventName.equalsIgnoreCase("select")
            || eventName.equalsIgnoreCase("deselect")
            || eventName.equalsIgnoreCase("multiselect")) {
         if (this.isEventTriggerPresent() &&
               this.isTriggerKeyBoard(argsArray[1])) {
            spacePressed = true;
            return new String("inputKeys");
         }
         return new String("click");
      }
      // Other events give null, which the caller takes as the signal to defer to its superclass.
      return null;
   }

   /**
    * For inputKeys with {"Apple","2","1"}, the trigger is the keyboard, so spacePressed is true
    * and the modifier sits at index 2. The result is the key string for code 1 followed by
    * "{SPACE}". For click, code 1 maps to MouseModifiers(65), code 2 maps to MouseModifiers(33),
    * and any other code or no code adds nothing. The returned vector holds at most one element.
    */
   protected Vector getModifiers(String methodName) {
      int curIndex = 0;
      int keyModIndex = -1;
      MouseModifiers mouseModifiers = null;
      String eventArgs = argsArray[0];

      Vector args = new Vector();

      if (methodName.equalsIgnoreCase("inputKeys")) {
         if (this.isKeyModifierPresent()) {
            keyModIndex = 2;
         } else if (!spacePressed) {
            keyModIndex = 1;
         }
         String keyModifiers = new String();
         // keyModIndex stays -1 for a keyboard select with no modifier, which skips the prefix.
         // The bound check covers a type event that carries only the selection text.
         if (keyModIndex > 0 && keyModIndex < argsArray.length) {
            int keyNum = Integer.decode(argsArray[keyModIndex]).intValue();
            String key = FlexKeyModifiers.getKeyString(keyNum);
            if (key != null) {
               keyModifiers = keyModifiers.concat(key);
            }
         }
         if (spacePressed) {
            keyModifiers = keyModifiers.concat("{SPACE}");
         } else {
            keyModifiers = keyModifiers.concat(FlexKeyModifiers.getKeyString(eventArgs));
         }
         args.insertElementAt(keyModifiers, curIndex);
      } else {
         if (this.isKeyModifierPresent()) {
            int key = Integer.decode(argsArray[2]).intValue();
            if (key == 1) {
               mouseModifiers = new MouseModifiers(65);
            } else if (key == 2) {
               mouseModifiers = new MouseModifiers(33);
            }
         }
         if (mouseModifiers != null) {
            args.insertElementAt(mouseModifiers, curIndex);
         }
      }

      return args;
   }

   protected boolean isKeyModifierPresent() {
      if (argsArray.length > 2) {
         return true;
      }

      return false;
   }

   protected boolean isEventTriggerPresent() {
      if (argsArray.length > 1) {
         return true;
      }

      return false;
   }

   protected boolean isTriggerKeyBoard(String trigger) {
      int triggerCode = Integer.decode(trigger).intValue();
      if (triggerCode == EVENTTRIGGER_KEYBOARD) {
         return true;
      }

      return false;
   }
}
