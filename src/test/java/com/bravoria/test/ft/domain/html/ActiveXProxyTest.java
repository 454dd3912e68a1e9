package com.bravoria.test.ft.domain.html;

import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

public class ActiveXProxyTest {

   @BeforeClass
   public static void install() {
      ClientSession.install();
   }

   @Test
   public void detachedProxyEqualsNoOtherProxy() {
      ActiveXProxy detached = new ActiveXProxy(5L);
      detached.detach();

      assertFalse(detached.equals(new ActiveXProxy(6L)));
   }
}
