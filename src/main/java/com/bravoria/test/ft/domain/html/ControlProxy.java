package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;

/**
 * <p>
 * Proxy for an HTML control element. Proxies can never be directly
 * instantiated by script code.
 */
public class ControlProxy
   extends ElementProxy
{
/**
 * <p>
 * Constructor invoked with the instantiation of this class by
 * the HtmlTestDomainImplementation. Scripts never directly construct
 * proxy objects.
 */
   public ControlProxy (HtmlTestDomainImplementation d, IChannel c, long handle)
   {
      super (d, c, handle);
   }

   /**
    * Always reports enabled, whatever the element's attributes.
    */
   public boolean isEnabled()
   {
      return true;
   }

   /**
    * Controls have no data for form submission.
    * @return null
    */
   public String[] getSubmitData()
   {
      // Returning null means this element adds nothing to form submission.
      return null;
   }
}
