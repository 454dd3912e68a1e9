/*
 * Converts points both ways between SWT's org.eclipse.swt.graphics.Point and java.awt.Point,
 * copying x and y. The two name getters tell the value-conversion framework which class is the
 * value form and which is the other form.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.value.converters.IConvertValueClass;

import org.eclipse.swt.graphics.Point;

public class PointValueConverter implements IConvertValueClass
{

  public PointValueConverter()
  {
  }

  public String getValueClassName()
  {
     return( "java.awt.Point" );
  }

  public String getOtherClassName()
  {
     return( "org.eclipse.swt.graphics.Point" );
  }

  public Object convertToValue(Object theObject)
  {
     Object result = null;

     // Input that is not an SWT Point causes a ClassCastException here.
     Point swtpoint = (Point)theObject;
     result = new java.awt.Point(swtpoint.x, swtpoint.y);
     return( result );
  }

  public Object convertToOther(Object theObject)
  {
     Object result = null;

     java.awt.Point point = (java.awt.Point)theObject;
     result = new Point(point.x, point .y);
     return( result );
  }

}
