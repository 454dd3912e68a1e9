package com.bravoria.test.ft.domain.flex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.sys.MethodSpecUtility;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.vp.ITestDataList;

public class FlexListProxyTest {

   @ClassRule
   public static TemporaryFolder temp = new TemporaryFolder();

   @BeforeClass
   public static void session() throws Exception {
      ClientSession.start(temp.newFolder("home"), temp.newFolder("datastore"));
      // Specs name the proxy itself, as no recording maps it to a test object here.
      MethodSpecification.setMethodSpecUtility(new MethodSpecUtility() {
         public Object convertProxyToMto(ProxyTestObject objRef) {
            return objRef;
         }
      });
   }

   @Test
   public void typingAfterKeyboardSelectionRecordsTheTypedKey() {
      FlexListProxy list = new FlexListProxy(null, "id{list1 string}") {
         public Object getProperty(String name) {
            return null;
         }
      };
      // A selection made with the keyboard (trigger 2), then an arrow key typed in the list.
      list.GetMethodSpec("select", "Apple_RFT_SEP_2");
      MethodSpecification spec = list.GetMethodSpec("type", "UP");

      assertEquals("inputKeys", spec.getMethod());
      assertArrayEquals(new Object[] {"{UP}"}, spec.getArgs());
   }

   @Test
   public void selectedDataOfAScrolledListNamesTheSelectedRow() {
      FlexListProxy list = new FlexListProxy(null, "id{list1 string}") {
         public Object getProperty(String name) {
            return name.equals("selectedIndices") ? "3" : "A_RFT_SEP_B_RFT_SEP_C_RFT_SEP_D";
         }
         public Object[] getItems() {
            return new String[] {"C", "D"};
         }
      };
      ITestDataList data = (ITestDataList) list.getTestData("selected");

      assertEquals(1, data.getElementCount());
      assertEquals("D", data.getElements().getElement(0).getElement());
   }
}
