/*
 * Menu item proxy for checkbox menu items. It reports the plain MenuItem role and reads the
 * checked state by direct cast, or by reflection when the cast fails.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.sys.FtReflection;

import java.awt.CheckboxMenuItem;

public class CheckboxMenuItemProxy extends MenuItemProxy
{
  public CheckboxMenuItemProxy(Object theObjectInTheSUT)
  {
    super(theObjectInTheSUT);
  }

  public String getRole() {
      return "MenuItem";
  }

  public boolean getState() {
      try {
          return(((CheckboxMenuItem)theTestObject).getState());
      } catch (ClassCastException e) {
          return(FtReflection.invokeBooleanMethod("getState", theTestObject));
      }
  }
}
