/*
 * Proxy for a Flex menu bar that offers its top-level menu labels as test data, records any menu
 * event as a click with a Text argument, and replays that click as a remote "Show" event. Labels
 * come from FlexListLabelProxy children. The selectedIndex string property is decoded to an int,
 * or -1 when it is absent or unreadable. Data-driven commands combine the two by taking the label
 * at the selected child position, or the first menu when nothing is selected.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

public class FlexMenuBarProxy extends FlexObjectProxy
{

   private static final String PROPERTY_SELINDEX = "selectedIndex";
   public FlexMenuBarProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID)
   {
      super(theDomain, channel, theAutomationID);
   }

   public FlexMenuBarProxy(FlexTestDomainImplementation theDomain, String theAutomationID)
   {
      super(theDomain, theAutomationID);
   }

   public String getRole()
   {
      return "MenuBar";
   }

   public String getTestObjectClassName()
   {
      return "FlexMenuBarTestObject";
   }

   public Hashtable getTestDataTypes()
   {
      Hashtable types = super.getTestDataTypes();
      types.put("menus", "Menu Items");

      return types;
   }

   /**
    * Children that are not label proxies throw ClassCastException and are skipped, as are null
    * labels, so the result can be shorter than the child list. The result is an empty array when
    * no child qualifies and null when there are no children.
    */
   public String[] getMenus() {
      ProxyTestObject[] children = getChildren();
      FlexListLabelProxy item = null;
      String[] menus = (String[])null;
      Vector items = null;
      int numItems = 0;

      if (children != null && children.length > 0) {
         items = new Vector();
         for (int i = 0; i < children.length; i++) {
            try {
               item = (FlexListLabelProxy)children[i];
               if (item != null) {
                  String label = item.getLabel();
                  //Check with null value before apply to vector
                  if (label != null) {
                     items.addElement(label);
                     numItems ++;
                  }
               }
            } catch (Exception e) {
               // skip children that are not labels
            }
         }

         menus = new String[items.size()];
         for (int i = 0; i < items.size(); i++) {
            menus[i] = (String)items.elementAt(i);
         }

         return menus;
      }

      return menus;
   }

   /**
    * Every type argument returns the same menu list.
    */
   public ITestData getTestData(String type) {
      ITestData testData = null;
      String [] menus = this.getMenus();
      if (menus != null) {
         testData = new TestDataList(new TestDataElementList(menus));
      }
      return testData;
   }

   /**
    * With no selection the first menu is used. Otherwise the label comes from the child at the
    * selected index, which counts every child, not just labels. An index out of range or pointing
    * to a non-label child gives null. The result has the form click(atText(datapoolRef(text,
    * menus))).
    */
   public MethodSpecification getDataDrivableCommand() {
      String [] menus = getMenus();
      String text = null;

      if (menus != null && menus.length > 0) {
         int selIndex = this.getSelectedIndex();
         if (selIndex < 0) {
            text = menus[0];
         } else {
            ProxyTestObject[] children = getChildren();
            if (children != null && selIndex < children.length && children[selIndex] instanceof FlexListLabelProxy) {
               text = ((FlexListLabelProxy)children[selIndex]).getLabel();
            }
         }

         if (text != null) {
            MethodSpecification scriptMethodArg = MethodSpecification.datapoolRef(text, menus);
            MethodSpecification scriptMethod = MethodSpecification.scriptMethod("atText", new Object[] { scriptMethodArg });
            return MethodSpecification.proxyMethod(this, "click", new Object[] { scriptMethod });
         }
      }

      return null;
   }


   public Object getChildAtPoint(Point pt)
   {
      return null;
   }

   public Hashtable getProperties()
   {
      Hashtable propertyTable = super.getProperties();
      int selectedIndex = this.getSelectedIndex();
      if (selectedIndex < 0) {
         propertyTable.put(PROPERTY_SELINDEX, null);
      } else {
         propertyTable.put(PROPERTY_SELINDEX, new Integer(selectedIndex));
      }
      return propertyTable;
   }

   public int getSelectedIndex() {
      int index = -1;
      try {
         index =  Integer.decode((String)this.getProperty(PROPERTY_SELINDEX)).intValue();
      } catch (Exception e) {
         //do nothing
      }
      return index;
   }

   /**
    * The whole eventArgs string becomes a single Text without splitting on "_RFT_SEP_". Any
    * failure is logged and gives null.
    */
   public MethodSpecification GetMethodSpec(String eventName, String eventArgs) {
      debug.debug("GetMethodSpec called for FlexMenuBarProxy");
      try {
         preDownState = this.getScriptCommandFlags();
         Object [] argsArr = (Object[]) null;
         argsArr = new Object[1];

         argsArr[0] = new Text(eventArgs);

         return MethodSpecification.proxyMethod(this, "click", argsArr, preDownState);
      } catch(Throwable exc) {
         debug.error("Exception constructing proxy method spec["+exc+"]");
      }

      return null;
   }

   /**
    * A script click is replayed as the remote Show event with the menu text.
    */
   public void click(Subitem path) {
      Text menuText = (Text)path;
      String eventArgs = menuText.getText();

      domain.playback(getPlayerId(), (String)theTestObject, "Show", eventArgs);
   }

   public ProxyTestObject[] getMappableChildren()
   {
      return null;
   }
}
