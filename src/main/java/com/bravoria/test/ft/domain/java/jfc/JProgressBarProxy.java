/*
 * Exposes a Swing progress bar to the test tool as a childless control with the role ProgressBar,
 * adding its orientation as a recognition property. Each int getter casts to JProgressBar directly
 * and, when that cast fails, calls the method of the same name by reflection.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.sys.FtReflection;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JProgressBar;

public class JProgressBarProxy extends JComponentProxy 
{
  public JProgressBarProxy(Object o ) 
  {
    super(o);
  }
  
  public String getRole() 
  { return "ProgressBar";}

  public java.util.Hashtable getRecognitionProperties()
  {
    Hashtable result = super.getRecognitionProperties();
    // Orientation comes through getProperty, which boxes the int from getOrientation; it is added
    // only when non-null.
    Object o = getProperty("orientation");
    if(o != null)
        result.put("orientation", o);
    return result;
  }

  public int getRecognitionPropertyWeight(String propName)
    {
    // Orientation weighs 50; other names keep the superclass weight.
    if((propName != null) && propName.equals("orientation"))
        return 50; 
    return super.getRecognitionPropertyWeight(propName);
  } 

  public Object getProperty(String propName)
  {
    if(propName.equals("orientation"))
        return new Integer(getOrientation());
    return super.getProperty(propName);
  }

  /**
   * Both child accessors return null, so the progress bar reports no children.
   */
  public java.util.Enumeration getChildrenEnumeration()
  { return null; }

  public ProxyTestObject[] getChildren()
  { return null; }

  protected int getOrientation()  
  { 
    try {
      return ((JProgressBar)theTestObject).getOrientation(); 
    } catch(ClassCastException e) {
      // do this using reflection.
      return FtReflection.invokeIntMethod( "getOrientation", this.theTestObject);
    }
  }
  
  /**
   * Maximum, minimum and value use the same cast-then-reflection fallback as getOrientation.
   */
  protected int getMaximum()
  {
    try {
      return ((JProgressBar)theTestObject).getMaximum();
    } catch(ClassCastException e) {
      // do this using reflection.
      return FtReflection.invokeIntMethod( "getMaximum", this.theTestObject);
    }
  }

  protected int getMinimum()
  {
    try {
      return ((JProgressBar)theTestObject).getMinimum();
    } catch(ClassCastException e) {
      // do this using reflection.
      return FtReflection.invokeIntMethod( "getMinimum", this.theTestObject);
    }    
  }

  protected int getValue()
  {
    try {
      return ((JProgressBar)theTestObject).getValue();
    } catch(ClassCastException e) {
      // do this using reflection.
      return FtReflection.invokeIntMethod( "getValue", this.theTestObject);
    }  
  }
  
}
