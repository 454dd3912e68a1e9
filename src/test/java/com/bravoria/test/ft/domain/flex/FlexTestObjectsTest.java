package com.bravoria.test.ft.domain.flex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FlexTestObjectsTest {

   @Test
   public void textInputClassNameKeepsTextStem() {
      assertEquals("FlexTextInputTestObject", FlexTestObjects.FLEXTEXTINPUTTESTOBJECT_CLASSNAME);
   }
}
