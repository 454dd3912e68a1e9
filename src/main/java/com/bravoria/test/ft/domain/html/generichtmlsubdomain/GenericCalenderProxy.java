/*
 * Gives a calendar element in the generic HTML subdomain its own test object class name and the
 * role Calendar. It declines a data-driven command and mappable children, and inherits everything
 * else from the generic HTML proxy.
 */
package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.sys.MethodSpecification;

public class GenericCalenderProxy extends GenericHtmlGuiProxy
{

  public GenericCalenderProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle)
  {
    super(domain, channel, handle);
  }

  public final static String GENERIC_CALENDER_TESTOBJECT_CLASSNAME = "GenericCalenderTestObject"; //$NON-NLS-1$

  public String getTestObjectClassName()
  {
    return GENERIC_CALENDER_TESTOBJECT_CLASSNAME;
  }


  public String getRole()
  {
    return "Calendar";
  }


   /*
   * @return An object to generate a datapool reference, which is used to reuse
   *         the recorded command during playback.
   */
  public MethodSpecification getDataDrivableCommand()
  {
    // A null result leaves recorded actions on the calendar without a datapool-driven form.
    return null;
  }

  public ProxyTestObject[] getMappableChildren()
  {
    // Null, not an empty array: no child of the calendar is offered for mapping.
    return null;
  }

}
