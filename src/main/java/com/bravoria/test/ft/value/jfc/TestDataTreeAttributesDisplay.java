/*
 * Adapts a TestDataTreeAttributes verification value to the display framework, showing its
 * mask-aware property set in a tree-table sheet on its own or against a second value. The
 * component built by getValueDisplay or getDifferenceDisplay is later handed to getUpdatedObject,
 * which copies the edited property set back into the original object.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.JfcUtilities;
import com.bravoria.test.ft.ui.jfc.MaskedPropertyComparatorTreeTableSheet;
import com.bravoria.test.ft.ui.jfc.MaskedPropertyTreeTableSheet;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.Pattern;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestDataTreeAttributes;

import java.awt.Component;

public class TestDataTreeAttributesDisplay implements IDisplayValueClass
{
  private static FtDebug debug = new FtDebug("value");
 
  /**
   * The stored description wins; when it is null, only a Pattern text object is turned into a
   * description by JfcUtilities, and any other text object, or none, gives null.
   */
  public String getPropertyDescription(Object data) 
  {
    TestDataTreeAttributes value = (TestDataTreeAttributes) data;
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
    // There is no null check here, so data must be a non-null TestDataTreeAttributes.
    TestDataTreeAttributes value = (TestDataTreeAttributes) data;
  
    return new MaskedPropertyTreeTableSheet(value.getPropertySet(), editable, dirtyBit);  
  }

  public Component getDifferenceDisplay(Object actualData, Object expectedData, boolean editable, DirtyBit dirtyBit, boolean compareDetail) 
  {
    TestDataTreeAttributes actual = (TestDataTreeAttributes) actualData;
    TestDataTreeAttributes expected = (TestDataTreeAttributes) expectedData;
  
    // Either side may be null; that side of the comparator then gets a null property set.
    return new MaskedPropertyComparatorTreeTableSheet(actual != null ? actual.getPropertySet() : null, expected != null ? expected.getPropertySet() : null, editable, dirtyBit, compareDetail);
  }
  
  public Object getUpdatedObject(Object originalData, Component propertyDisplay)
  {
    TestDataTreeAttributes value = (TestDataTreeAttributes)originalData;
    // A plain sheet gives back its whole data and the comparator its left, actual side; when the
    // component returns null, the current property set is kept, and the original object is
    // returned, changed in place.
    if (propertyDisplay instanceof MaskedPropertyTreeTableSheet)
    {
      MaskedPropertySet data = null;
      MaskedPropertyTreeTableSheet rcd = (MaskedPropertyTreeTableSheet)propertyDisplay;
      data = rcd.getData();
      if (data != null)
        value.setPropertySet(data);
    }
    if (propertyDisplay instanceof MaskedPropertyComparatorTreeTableSheet)
    {
      MaskedPropertySet data = null;
      MaskedPropertyComparatorTreeTableSheet rcd = (MaskedPropertyComparatorTreeTableSheet)propertyDisplay;
      data = rcd.getLeftData();
      if (data != null)
        value.setPropertySet(data);
    }
    return value;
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
