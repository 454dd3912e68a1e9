/*
 * Proxy for a Flex list that records user events as script calls and replays script calls as
 * remote events. When recording, GetMethodSpec splits the event arguments on "_RFT_SEP_" into the
 * inherited argsArray, picks a method with getMethodName and builds its arguments through
 * getActionArgs and getModifiers. When replaying, the click and inputKeys overloads rebuild an
 * "_RFT_SEP_"-separated argument string and send a named event through the domain; the click
 * overloads first check the option against the child labels. Verification data and data-driven
 * commands come from child labels or from the tabularData property, indexed by the selection. For
 * the FlexMenu class, extra properties are left out and the modifier click and keyboard select
 * overloads return without doing anything.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.FlexKeyModifiers;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

public class FlexListProxy extends FlexListBaseProxy
{
   protected static final String FLEXMENUCLASSNAME = "FlexMenu";

   private static final String TESTDATA_LIST = "list";
   private static final String TESTDATA_SELECTED = "selected";
   private static final String TESTDATA_VISIBLE_LIST = "visibleList";

   public FlexListProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID)
   {
      super(theDomain, channel, theAutomationID);
   }

   public FlexListProxy(FlexTestDomainImplementation theDomain, String theAutomationID)
   {
      super(theDomain, theAutomationID);
   }

   public String getRole()
   {
      return "List";
   }

   public Object getChildAtPoint(Point pt)
   {
      return null;
   }

   public Hashtable getProperties() {
      Hashtable props = super.getProperties();
      // Menus leave out the selection and column properties.
      if (!getObjectClassName().equals(FLEXMENUCLASSNAME)) {
         props.put("selectedIndices", this.getProperty("selectedIndices"));
         props.put("allowMultipleSelection", this.getProperty("allowMultipleSelection"));
         props.put("columnCount", this.getProperty("columnCount"));
      }
      return props;
   }

   public Hashtable getTestDataTypes()
   {
      Hashtable types = super.getTestDataTypes();
      types.put(TESTDATA_LIST, Message.fmt("flex.listproxy.datavp_list"));
      types.put(TESTDATA_SELECTED, Message.fmt("flex.listproxy.datavp_selectedlist"));
      types.put(TESTDATA_VISIBLE_LIST, Message.fmt("flex.listproxy.datavp_visiblelist"));
      return types;
   }


   /**
    * "visibleList" gives the labels of the current children. "list" gives the full tabularData
    * property split on "_RFT_SEP_". "selected" gives the labels of that full list at the selected
    * indices, or every visible label when nothing is selected. Any other type returns null.
    */
   public ITestData getTestData(String type)
   {
      ITestData testData = null;
      String[] items = (String[])null;
      int [] indices = (int[]) null;
      // The visible labels are read up front because both "visibleList" and the fallback for an
      // empty selection use them.
      String[] options = (String[])this.getItems();
      if (type.equals(TESTDATA_VISIBLE_LIST)) {
         items = options;
      } else if (type.equals(TESTDATA_LIST)) {
         String ListData = (String) getProperty("tabularData");
         items = ListData.split("_RFT_SEP_");
      } else if (type.equals(TESTDATA_SELECTED)) {
         indices = getSelectedIndices();
         if (indices != null) {
            // Selected indices point into the full list, not the visible children, so index 10
            // picks the eleventh tabularData entry even when the list is scrolled.
            String[] allItems = ((String) getProperty("tabularData")).split("_RFT_SEP_");
            items = new String[indices.length];
            debug.debug("Selected indices ");
            for (int i = 0; i < indices.length; i++) {
               debug.debug(indices[i] + " ");
               items[i] = allItems[indices[i]];
            }
         } else {
            items = options;
         }
      }
      // An unknown type, or a list with no children, leaves items null, so null is returned
      // instead of an empty list.
      if (items != null ) {
         debug.debug("Number of items " + items.length);
         testData = new TestDataList(new TestDataElementList(items));
      }
      return testData;
   }

   public MethodSpecification getDataDrivableCommand() {
      debug.verbose("FlexListProxy.getDataDriveableCommand: start");

      int selectedIndex = getSelectedIndex();
      String text = null;
      String[] items = (String[])getItems();
      if (items != null && items.length > 0) {
         // An index above 0 is read from tabularData. Both 0 and -1 (no selection) take the first
         // visible label. The datapool reference offers the visible labels as its choices.
         if (selectedIndex > 0) {
            String[] allItems = ((String) getProperty("tabularData")).split("_RFT_SEP_");
            text = allItems[selectedIndex];
         } else {
            text = items[0];
         }
         if (text != null) {
            debug.verbose("FlexListProxy.getDataDriveableCommand: text = "+text);
            return MethodSpecification.proxyMethod(this, "select", new Object[]{MethodSpecification.datapoolRef(text, items)});
         }
         return null;
      }

      debug.verbose(this.getClass().getName()+".getDataDriveableCommand: no options found!");

      return null;
   }

   public ProxyTestObject[] getMappableChildren() {
      return null;
   }

   /**
    * A child that is not a FlexListLabelProxy is cast to FlexObjectProxy for its label. A null
    * child array gives null.
    */
   public Object[] getItems() {
      debug.debug("getOptionItems() called for FlexListProxy");
      ProxyTestObject []children = getChildren();
      String[] items = (String[])null;
      FlexListLabelProxy item = null;
      FlexObjectProxy objItem = null;

      if (children != null) {
         items = new String[children.length];
         for (int i = 0; i < items.length; i++) {
            if (children[i] instanceof FlexListLabelProxy) {
               item = (FlexListLabelProxy)children[i];
               items[i] = item.getLabel();
               debug.debug("The child is ListLabel" + items[i]);
            } else {
               objItem = (FlexObjectProxy)children[i];
               items[i] = objItem.getLabel();
               debug.debug("The child is OBJECT" +items[i]);
            }
         }

         return items;
      }

      return items;
   }

   /**
    * Returns null when nothing is selected. The indices are positions within the full tabularData
    * list.
    */
   public String[] getSelectedOptions() {
      int[] indices = getSelectedIndices();
      String[] options = (String[])null;

      if (indices != null) {
         String[] items = ((String) getProperty("tabularData")).split("_RFT_SEP_");
         options = new String[indices.length];
         for (int i = 0; i < indices.length; i++) {
            options[i] = items[indices[i]];
         }
         return options;
      }

      return options;
   }

   public MethodSpecification GetMethodSpec(String eventName, String eventArgs) {
      debug.debug("GetMethodSpec called for " + getObjectClassName());
      debug.debug("eventName " + eventName + " args [" + eventArgs + "]");
      try {
         // The modifier flags are captured at record time and passed along with the generated
         // method.
         preDownState = this.getScriptCommandFlags();
         Object [] argsArr = (Object[]) null;
         /* eventArgs contain selection value string and trigger information
          * separated by "_RFT_SEP_".
          * the array would look like following:
          * argsArray[0] = String with selection values
          * argsArray[1] = integer code for trigger action key_board or mouse
          * argsArray[2] = 1 Ctrl key modifier
          */

         argsArray = eventArgs.split("_RFT_SEP_");

         String methodName = getMethodName(eventName);
         // Events other than type, select, deselect and multiselect are handled by the superclass.
         if (methodName == null) {
            return super.GetMethodSpec(eventName, eventArgs);
         }

         //if methodName is inputKeys then modification would require
         //manipulation on the String. So the string is return as part of args vector.
         Vector args = this.getActionArgs(methodName);

         argsArr = new Object[args.size()];
         for (int i = 0; i < args.size(); i++) {
            argsArr[i] = args.elementAt(i);
         }
         return MethodSpecification.proxyMethod(this, methodName, argsArr, preDownState);
      } catch(Throwable exc) {
         debug.error("Exception constructing proxy method spec["+exc+"]");
      }

      return null;
   }

   /**
    * A mouse multiselect with modifier code 1 yields [MouseModifiers(65), Text("Apple")]. A
    * keyboard select yields [prefix + "{SPACE}", Text("Apple")]. A type event yields only the key
    * string.
    */
   public Vector getActionArgs(String methodName) {
      String eventArgs = argsArray[0];
      //Any key or mouse modifier comes first in the vector,
      //followed by the Subitem when one is needed
      Vector args = this.getModifiers(methodName);

      if (!methodName.equals("inputKeys") || spacePressed) {
         Text option = new Text(eventArgs);

         args.add(option);
      }

      return args;
   }

   /**
    * A plain click replays as Select with only the option text and no trigger code.
    */
   public void click(Subitem opt) {
      Text option = (Text) opt;
      String args = option.getText();

      if (this.isValidOption(args)) {
         this.playback("Select", args);
      } else {
         throw new SubitemNotFoundException(args);
      }
   }

   public void click(MouseModifiers modifiers, Subitem opt) {
      if (getObjectClassName().equals(FLEXMENUCLASSNAME)) {
         return;
      }
      if (!isMultiSelectAllowed()) {
         debug.warning("Multiselect is disabled, this action will select single item only");
      }

      Text option = (Text) opt;
      String args = option.getText();
      if (!isValidOption(args)) {
         throw new SubitemNotFoundException(args);
      }

      // For example, "Apple" with MouseModifiers(65) sends "Apple_RFT_SEP_1_RFT_SEP_1". The codes
      // 1 and 2 are the reverse of the mapping in getModifiers, so recording and playback
      // round-trip. Any other modifier sends no modifier code.
      args = args.concat("_RFT_SEP_" + EVENTTRIGGER_MOUSE);

      //the mouse modifier is passed on as a key modifier code
      if (modifiers.equals(new MouseModifiers(65))) {
         args = args.concat("_RFT_SEP_1");
      } else if (modifiers.equals(new MouseModifiers(33))) {
         args = args.concat("_RFT_SEP_2");
      }
      playback("MultiSelect", args);
   }

   /**
    * The key string is split on "}". "{CTRL}{x}" gives {"{CTRL","{x"}, so the text "x" is sent
    * followed by the number of "{CTRL}" when that number is positive. "{x}" sends just "x". Pieces
    * after the second are not sent.
    */
   public void inputKeys(String keyCode)
   {
      String eventName = "Type";
      String [] keys = keyCode.split("}");
      String args = new String();
      String keyMod = null;

      if (keys != null) {
         if (keys.length > 1) {
            args = args.concat(keys[1].substring(1));
            int keyNum = FlexKeyModifiers.getKeyNumber(keys[0] + "}");
            if (keyNum > 0) {
               keyMod = new String().concat(String.valueOf(keyNum));
               if (keyMod != null) {
                  args = args.concat("_RFT_SEP_" + keyMod);
               }
            } else {
               debug.debug("No key for " + keys[0]);
            }
         } else {
            args = args.concat(keys[0].substring(1));
         }

         playback(eventName, args);
      }
   }

   public void inputKeys(String keyCode, Subitem opt)
   {
      String keyMod = null;

      if (getObjectClassName().equals(FLEXMENUCLASSNAME)) {
         return;
      }
      String eventName;
      // Only these two key strings replay. "{CTRL}{SPACE}" sends Select with code 1, for example
      // "Apple_RFT_SEP_2_RFT_SEP_1", and "{SPACE}" sends Deselect with no modifier. Any other key
      // returns silently.
      if (keyCode.equals("{CTRL}{SPACE}")) {
         eventName = "Select";
         keyMod = new String().concat(String.valueOf(1));
      } else if (keyCode.equals("{SPACE}")) {
         eventName = "Deselect";
      } else {
         return;
      }

      Text option = (Text)opt;
      String args = option.getText();
      args = args.concat("_RFT_SEP_" + EVENTTRIGGER_KEYBOARD);
      if (keyMod != null) {
         args = args.concat("_RFT_SEP_" + keyMod);
      }
      playback(eventName, args);
   }

   private void playback(String methodName, String args) {
      debug.verbose("Calling " + methodName + " with args [" + args + "]");
      domain.playback(getPlayerId(), (String)theTestObject, methodName, args);
   }

   /**
    * The option matches either a label as it stands or that label after FlexUtil.decodeURL. A null
    * option, no children or no match gives false.
    */
   protected boolean isValidOption(String option) {
      if (option == null) {
         return false;
      }
      String[] options = (String[])getItems();

      if (options != null && options.length > 0) {
         for (int i = 0; i < options.length; i++) {
            String optionText = options[i];
            if (option.equals(optionText)) {
               return true;
            }
            //decode the text and compare
            String decodedValue = FlexUtil.decodeURL(optionText);
            if (option.equals(decodedValue)) {
               return true;
            }
         }
         return false;
      }

      return false;
   }
}
