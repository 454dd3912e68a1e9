/*
 * Declares what a radio-button proxy must supply: its group object, data-driven recognition
 * properties, and whether it is selected.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.script.Property;

import java.util.Hashtable;

public interface IRadioButtonProxy
{
  public Object getRadioButtonGroup();
  public Property[] getDataDrivenRecognitionProperties( Hashtable vpTable );
  public String getVariableDataDrivenRecognitionProperty( Property[] props );
  public boolean isRadioSelected();
}
