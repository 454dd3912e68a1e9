package com.bravoria.test.ft.domain.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

public class FlexObjectProxyTest {

   @BeforeClass
   public static void install() {
      ClientSession.install();
   }

   @Test
   public void addedRecognitionPropertyIsReportedAndReadBack() {
      FlexObjectProxy proxy = new FlexObjectProxy(null, "id{button1 string}");
      proxy.addRecognitionProperty(".classIndex", Integer.valueOf(2), 100);

      assertTrue(proxy.hasAddedRecognitionProperties());
      assertEquals(Integer.valueOf(2), proxy.getAddedRecognitionPropertyValue(".classIndex"));
   }
}
