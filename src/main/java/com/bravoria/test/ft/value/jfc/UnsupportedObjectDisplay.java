/*
 * Gives a generic view of an UnsupportedObject, which carries a canonical name and a set of named
 * properties. Each display path flattens the object into a property set whose first entry is the
 * canonical name under the CANONICAL_NAME key, followed by one entry per property.
 * getUpdatedObject and updateFromChildren reverse this, using that key to tell the name apart from
 * ordinary properties, so building and reading back must use the same key.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.MaskedPropertyComparatorTreeTableSheet;
import com.bravoria.test.ft.ui.jfc.PropertySheet;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.UnsupportedObject;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

public class UnsupportedObjectDisplay implements IDisplayValueClass
{
  private static final FtDebug debug = new FtDebug ("value");
   
  /**
   * Shared key for the canonical-name row in every property set built here, and the key checked
   * when edits come back.
   */
  private static final String CANONICAL_NAME = ".canonicalName"; // display name for canonical name property
  
  /**
   * Produces the canonical name followed by a bracketed, comma-separated property list; for name
   * Foo with properties a=1 and b=2 the result is Foo[a=1, b=2], and with no properties just
   * Foo[].
   */
  public String getPropertyDescription(Object data) 
  {
    UnsupportedObject uo = (UnsupportedObject) data;
    StringBuffer buffer = new StringBuffer (uo.getCanonicalName());
    buffer.append("["); // property list follows the canonical name

    // iterate over properties of unsupported data
    String [] propertyNames = uo.getPropertyNames();
    for (int i = 0; i < propertyNames.length; i++)
    {
      if (i != 0)
        buffer.append(", ");
      buffer.append(propertyNames[i]);
      buffer.append("=");
      buffer.append(uo.getProperty(propertyNames[i]));
    }
    buffer.append("]"); // end property list
    
    return buffer.toString();
  }


  public Component getPropertyDisplay(Object data, boolean editable) 
  {
    return null; // return rcd in getValueDisplay
  }

  public Component getValueDisplay(Object data, boolean editable, DirtyBit dirtyBit) 
  {
    UnsupportedObject uo = (UnsupportedObject) data;

    // Unlike getDifferenceDisplay, a plain PropertySheet is built here, which is why
    // getUpdatedObject also checks for PropertySheet.
    PropertySet ps = new PropertySet();
    ps.addProperty(CANONICAL_NAME, uo.getCanonicalName());

    // iterate over properties of unsupported data
    String [] propertyNames = uo.getPropertyNames();
    for (int i = 0; i < propertyNames.length; i++)
    {
      ps.addProperty(propertyNames[i], uo.getProperty(propertyNames[i]));
    }
    
    return new PropertySheet (ps, editable, dirtyBit);  
  }


  public Component getDifferenceDisplay(Object actualData, Object expectedData, boolean editable, DirtyBit dirtyBit, boolean compareDetail) 
  {
    UnsupportedObject uoActual = (UnsupportedObject) actualData;
    MaskedPropertySet ps = null;
    // A null side stays a null set; each non-null side gets the same layout as getValueDisplay,
    // with every entry added with false as its third argument.
    if (uoActual != null)
    {
      ps = new MaskedPropertySet();
      ps.addProperty(CANONICAL_NAME, uoActual.getCanonicalName(), false);
      // iterate over properties of unsupported data
      String [] propertyNames = uoActual.getPropertyNames();
      for (int i = 0; i < propertyNames.length; i++)
      {
        ps.addProperty(propertyNames[i], uoActual.getProperty(propertyNames[i]), false);
      }
    }
    

    UnsupportedObject uoExpected = (UnsupportedObject) expectedData;
    MaskedPropertySet ps2 = null;
    if (uoExpected != null)
    {
      ps2 = new MaskedPropertySet();
      ps2.addProperty(CANONICAL_NAME, uoExpected.getCanonicalName(), false);
      // iterate over properties of unsupported data
      String [] propertyNames = uoExpected.getPropertyNames();
      for (int i = 0; i < propertyNames.length; i++)
      {
        ps2.addProperty(propertyNames[i], uoExpected.getProperty(propertyNames[i]), false);
      }
    }
    
    return new MaskedPropertyComparatorTreeTableSheet(ps, ps2, editable, dirtyBit, compareDetail);

  }


  public Object getUpdatedObject(Object originalData, Component propertyDisplay)
  {
    UnsupportedObject uo = (UnsupportedObject)originalData;
    // Without an original there is nothing to update, whichever component is passed.
    if (uo == null)
      return null;
      
    Object data = null;
    
    if (propertyDisplay instanceof PropertySheet)
    {
      PropertySheet rcd = (PropertySheet)propertyDisplay;
      data = rcd.getData();
    }

    if (propertyDisplay instanceof MaskedPropertyComparatorTreeTableSheet)
    {
      MaskedPropertyComparatorTreeTableSheet rcd = (MaskedPropertyComparatorTreeTableSheet)propertyDisplay;
      data = rcd.getLeftData();
    }

    // Only property names the object already has are copied back, and an entry that is missing
    // from the edited data or holds null keeps its current value through getProperty's default; if
    // the component is neither sheet type, data stays null and the object comes back unchanged.
    if (data != null)
    {
      uo.setCanonicalName((String)getProperty(data, CANONICAL_NAME, uo.getCanonicalName()));
      String [] propertyNames = uo.getPropertyNames();
      for (int i = 0; i < propertyNames.length; i++)
      {
        uo.setProperty(propertyNames[i], getProperty(data, propertyNames[i], uo.getProperty(propertyNames[i])));
      }
    }
      
    return uo;
	}


  /**
   * Reads one entry's value from either set type; a null value, or data of neither type, returns
   * defaultValue instead.
   */
  private Object getProperty(Object data, String propertyName, Object defaultValue)
  {
    Object value = null;
    // data objects may have different APIs for getting props
    if (data instanceof PropertySet)
      value = ((PropertySet)data).getProperty(propertyName).getValue();
    else
      if (data instanceof MaskedPropertySet)
        value = ((MaskedPropertySet)data).getProperty(propertyName).getValue();
    if (value == null)
      value = defaultValue;
    return value;
  }
      
  /**
   * Builds the same flattened set as getValueDisplay, canonical name first, without wrapping it in
   * a component.
   */
  public PropertySet getChildren(Object data)
  {
    UnsupportedObject uo = (UnsupportedObject) data;
    PropertySet ps = new PropertySet();
    ps.addProperty(CANONICAL_NAME, uo.getCanonicalName());

    // iterate over properties of unsupported data
    String [] propertyNames = uo.getPropertyNames();
    for (int i = 0; i < propertyNames.length; i++)
    {
      ps.addProperty(propertyNames[i], uo.getProperty(propertyNames[i]));
    }
    
    return ps;
  }
  
  /**
   * Applies one edited child to the object passed as the third argument: the CANONICAL_NAME key
   * renames it, any other key sets that property, and the same object is returned, changed in
   * place.
   */
  public Object updateFromChildren(Object property, Object value, Object data)
  {
    UnsupportedObject uo = (UnsupportedObject)data;
    if (CANONICAL_NAME.equals(property))
      uo.setCanonicalName((String)value);
    else
      uo.setProperty((String)property, value);
    return uo;
  }
}
