/*
 * Represents a subitem control whose items are chosen by label or by index, such as a list or a
 * combo box that cannot be edited. Each operation forwards to the inherited
 * invokeProxyWithGuiDelay; the proxies that answer "SelectGuiSubitemTestObject" serve them.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * The public <code>SelectGuiSubitemTestObject</code> class represents a Select Subitem test
 * object.
 *
 * @see GuiSubitemTestObject
 * @see ISelect
 */
public class SelectGuiSubitemTestObject extends GuiSubitemTestObject implements ISelect
{
  public SelectGuiSubitemTestObject(SpyMappedTestObject to)
  {
    super(to);
  }

  public SelectGuiSubitemTestObject(SpyMappedTestObject to, TestObject parent)
  {
    super(to, parent);
  }

  public SelectGuiSubitemTestObject(SpyMappedTestObject to, TestObject parent, long timeout)
  {
    super(to, parent, timeout);
  }

  public SelectGuiSubitemTestObject(TestObjectReference tor)
  {
    super(tor);
  }

  public SelectGuiSubitemTestObject(TestObject to)
  {
    super(to);
  }

  public String getSelectedText()
  {
    return (String)invokeProxyWithGuiDelay("getSelectedText");
  }

  public String getText()
  {
    return (String)invokeProxyWithGuiDelay("getText");
  }

  public void select(String label)
  {
    invokeProxyWithGuiDelay("select", "(L.String;)V", new Object[]{label});
  }

  public void select(int i)
  {
    invokeProxyWithGuiDelay("select", "(I)V", new Object[]{Integer.valueOf(i)});
  }
}
