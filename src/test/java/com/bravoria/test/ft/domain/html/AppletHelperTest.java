package com.bravoria.test.ft.domain.html;

import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

public class AppletHelperTest {

   @BeforeClass
   public static void install() {
      ClientSession.install();
   }

   @Test(timeout = 20000)
   public void interruptEndsTheHelperThread() throws Exception {
      AppletHelper helper = AppletHelper.create();
      while (helper.getState() != Thread.State.WAITING)
         Thread.sleep(10);
      helper.interrupt();
      helper.join(5000);

      assertFalse(helper.isAlive());
   }
}
