/*
 * Converts rectangles both ways between SWT's org.eclipse.swt.graphics.Rectangle and
 * java.awt.Rectangle, copying x, y, width and height unchanged. The name getters tell the
 * value-conversion framework which class is the value form and which is the other form.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.value.converters.IConvertValueClass;

import org.eclipse.swt.graphics.Rectangle;

public class RectangleValueConverter implements IConvertValueClass
{

  public RectangleValueConverter()
  {
  }

  public String getValueClassName()
  {
     return( "java.awt.Rectangle" );
  }

  public String getOtherClassName()
  {
     return( "org.eclipse.swt.graphics.Rectangle" );
  }

  public Object convertToValue(Object theObject)
  {
     Object result = null;

     // Input that is not an SWT Rectangle causes a ClassCastException here.
     Rectangle swtrect = (Rectangle)theObject;
     result = new java.awt.Rectangle(swtrect.x, swtrect.y, swtrect.width, swtrect.height);
     return( result );
  }

  public Object convertToOther(Object theObject)
  {
     Object result = null;

     java.awt.Rectangle rect = (java.awt.Rectangle)theObject;
     result = new Rectangle(rect.x, rect.y, rect.width, rect.height);
     return( result );
  }

}
