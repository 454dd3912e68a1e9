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

public class FlexDateChooserProxyTest {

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
   public void typeWithModifierIsRecordedAsInputKeys() {
      FlexDateChooserProxy chooser = new FlexDateChooserProxy(null, "id{date1 string}") {
         public Object getProperty(String name) {
            return null;
         }
      };
      MethodSpecification spec = chooser.GetMethodSpec("type", "a_RFT_SEP_1");

      assertEquals("inputKeys", spec.getMethod());
      assertArrayEquals(new Object[] {"a", Integer.valueOf(1)}, spec.getArgs());
   }
}
