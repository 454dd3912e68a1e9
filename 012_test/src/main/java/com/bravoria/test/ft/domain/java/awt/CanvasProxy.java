/*
 * Proxy for AWT canvases that adds only the "Canvas" role to ComponentProxy.
 */
package com.bravoria.test.ft.domain.java.awt;

public class CanvasProxy extends ComponentProxy
{
  public CanvasProxy  (Object theObjectInTheSUT)
  {
    super(theObjectInTheSUT);
  }

  public String getRole()
  {
    return "Canvas";
  }
}
