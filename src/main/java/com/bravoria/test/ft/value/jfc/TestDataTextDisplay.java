/*
 * Adapts a TestDataText verification value to the display framework: its mask-aware property set
 * is shown in a tree-table sheet, either alone or side by side with a second value.
 * getValueDisplay or getDifferenceDisplay builds the component, and getUpdatedObject later reads
 * that same component back to write the edited property set into the original object.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.JfcUtilities;
import com.bravoria.test.ft.ui.jfc.MaskedPropertyComparatorTreeTableSheet;
import com.bravoria.test.ft.ui.jfc.MaskedPropertyTreeTableSheet;
import com.bravoria.test.ft.value.Pattern;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Component;

public class TestDataTextDisplay implements IDisplayValueClass
{
 
  /**
   * Uses the stored description when there is one; otherwise only a Pattern text object gets a
   * description from JfcUtilities, so any other text object, or none, yields null.
   */
  public String getPropertyDescription(Object data) 
  {
    TestDataText value = (TestDataText) data;
    String description = value.getDescription();
    if (description == null)
    {
      Object obj = value.getTextObject();
      if (obj != null && obj instanceof Pattern)
      {
        description = JfcUtilities.getDescription((Pattern)obj);
      }
    }
    return description;
  }

  public Component getPropertyDisplay(Object data, boolean editable) 
  {
    return null;
  }

  public Component getValueDisplay(Object data, boolean editable, DirtyBit dirtyBit) 
  {
    MaskedPropertySet ps = null;
    // Null data still yields a sheet, built on a null property set.
    if (data != null)
      ps = ((TestDataText) data).getPropertySet();
    return new MaskedPropertyTreeTableSheet(ps, editable, dirtyBit);  
  }

  public Component getDifferenceDisplay(Object actualData, Object expectedData, boolean editable, DirtyBit dirtyBit, boolean compareDetail) 
  {
    TestDataText actual = (TestDataText) actualData;
    TestDataText expected = (TestDataText) expectedData;
  
    return new MaskedPropertyComparatorTreeTableSheet(actual != null ? actual.getPropertySet() : null, expected != null ? expected.getPropertySet() : null, editable, dirtyBit, compareDetail);
  }

  public Object getUpdatedObject(Object originalData, Component propertyDisplay)
  {
    TestDataText text = (TestDataText)originalData;
    // The single sheet supplies its data directly, while the comparator supplies its left side,
    // which is the actual value given to getDifferenceDisplay; a null result leaves the current
    // property set as it is, and the same object is returned, changed in place.
    if (propertyDisplay instanceof MaskedPropertyTreeTableSheet)
    {      
      MaskedPropertySet data = null;
      MaskedPropertyTreeTableSheet rcd = (MaskedPropertyTreeTableSheet)propertyDisplay;
      data = rcd.getData();
      if (data != null)
        text.setPropertySet(data);
    }
    if (propertyDisplay instanceof MaskedPropertyComparatorTreeTableSheet)
    {
      MaskedPropertySet data = null;
      MaskedPropertyComparatorTreeTableSheet rcd = (MaskedPropertyComparatorTreeTableSheet)propertyDisplay;
      data = rcd.getLeftData();
      if (data != null)
        text.setPropertySet(data);
    }
    return text;
  }  

  /**
   * No child properties are exposed, so updateFromChildren has nothing to apply and also returns
   * null.
   */
  public PropertySet getChildren(Object data)
  {
    return null;
  }
  
  public Object updateFromChildren(Object data, Object property, Object value)
  {
    return null;
  }


}
